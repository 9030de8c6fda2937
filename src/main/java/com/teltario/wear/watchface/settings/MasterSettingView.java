/*
 * Gives the shared settings view base the TYPE_A3 preview background list from ConstValue,
 * together with the watch face id 2.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class MasterSettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return ConstValue.TYPE_A3_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 2;
    }
}

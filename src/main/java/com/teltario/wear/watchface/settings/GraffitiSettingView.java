/*
 * Gives the shared settings view base the TYPE_49 preview background list from ConstValue,
 * together with the watch face id 48.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class GraffitiSettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return ConstValue.TYPE_49_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 48;
    }
}

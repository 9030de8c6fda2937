/*
 * Gives the shared settings view base the WatchFace67 preview background list from ConstValue,
 * together with the numeric watch face id 66.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class WatchFace67SettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return ConstValue.WatchFace67_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 66;
    }
}

/*
 * Gives the shared settings view base the WatchFace36 preview background list from ConstValue,
 * together with the watch face id 36.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class SolarSettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return ConstValue.WatchFace36_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 36;
    }

}

/*
 * Gives the shared settings view base the GRAVITY preview background list from ConstValue,
 * together with the watch face id 11.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class GravitySettingView extends WatchFaceSettingViewBase {
    @Override
    protected String[] getBackgroundIds() {
        return ConstValue.GRAVITY_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 11;
    }
}

/*
 * Gives the shared settings view base the TYPE_A2 preview background list from ConstValue,
 * together with the watch face id 1.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class OrbitSettingView extends WatchFaceSettingViewBase{
    @Override
    protected String[] getBackgroundIds() {
    	return ConstValue.TYPE_A2_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 1;
    }
}

/*
 * Gives the shared settings view base the SUPREME preview background list from ConstValue,
 * together with the watch face id 53.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class SupremeSettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return ConstValue.SUPREME_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 53;
    }
}

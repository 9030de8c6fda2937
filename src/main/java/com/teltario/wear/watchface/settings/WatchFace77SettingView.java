/*
 * Gives the shared settings view base the WatchFace77 preview background list from ConstValue,
 * together with the numeric watch face id 76.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class WatchFace77SettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return ConstValue.WatchFace77_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 76;
    }
}

/*
 * Gives the shared settings view base three movement preview background ids, listed inline, and
 * the watch face id 14.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;

public class MovementSettingView extends WatchFaceSettingViewBase {
    @Override
    protected String[] getBackgroundIds() {
        return new String[]{"movement_preview_0","movement_preview_1","movement_preview_2"};
    }

    @Override
    protected int getWatchFaceId() {
        return 14;
    }
}

/*
 * Gives the shared settings view base three clockwork preview background ids, listed inline, and
 * the watch face id 15.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;

public class ClockworkSettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return new String[]{"clockwork_preview_0","clockwork_preview_1","clockwork_preview_2"};
    }

    @Override
    protected int getWatchFaceId() {
        return 15;
    }
}

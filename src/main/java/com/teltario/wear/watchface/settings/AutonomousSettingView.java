/*
 * Gives the shared settings view base three preview background ids, listed inline, and the watch
 * face id 51.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;

public class AutonomousSettingView extends WatchFaceSettingViewBase{
    @Override
    protected String[] getBackgroundIds() {
    	return new String[]{"preview_0","preview_1", "preview_2"};
    }

    @Override
    protected int getWatchFaceId() {
        return 51;
    }
}

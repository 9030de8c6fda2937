/*
 * Gives the shared settings view base four b4 background ids, listed inline, and the watch face id
 * 27.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;

public class DialSettingView extends WatchFaceSettingViewBase{
    @Override
    protected String[] getBackgroundIds() {
    	return new String[]{"b4_1", "b4_2", "b4_3", "b4_4"};
    }

    @Override
    protected int getWatchFaceId() {
        return 27;
    }

}

/*
 * Gives the shared settings view base three e4 preview background ids, listed inline, and the
 * watch face id 22.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;

public class CogsSettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return new String[]{"e4_preview_01" ,"e4_preview_02" ,"e4_preview_03"};
    }

    @Override
    protected int getWatchFaceId() {
        return 22;
    }

}

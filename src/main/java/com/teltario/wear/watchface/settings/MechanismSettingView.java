/*
 * Gives the shared settings view base four e3 preview background ids, listed inline, and the watch
 * face id 21.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;

public class MechanismSettingView extends WatchFaceSettingViewBase{

    @Override
    protected String[] getBackgroundIds() {
        return new String[]{"e3_preview_1","e3_preview_2","e3_preview_3","e3_preview_4"};
    }

    @Override
    protected int getWatchFaceId() {
        return 21;
    }

}

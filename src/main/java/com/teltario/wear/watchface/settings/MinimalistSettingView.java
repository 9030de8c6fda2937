/*
 * Gives the shared settings view base a TYPE_A4 preview list chosen by screen shape, the circle
 * list when DataCenterHelper reports a round watch and the plain one otherwise, plus id 10.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class MinimalistSettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return DataCenterHelper.getWatchIsRound() ? ConstValue.TYPE_A4_BACKGROUND_PREVIEW_CIRCLE : ConstValue.TYPE_A4_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 10;
    }
}

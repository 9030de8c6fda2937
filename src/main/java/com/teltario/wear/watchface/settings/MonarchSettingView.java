/*
 * Gives the shared settings view base a MONARCH preview list chosen by screen shape, the circle
 * list when DataCenterHelper reports a round watch and the plain one otherwise, plus id 54.
 */
package com.teltario.wear.watchface.settings;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingViewBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class MonarchSettingView extends WatchFaceSettingViewBase {

    @Override
    protected String[] getBackgroundIds() {
        return DataCenterHelper.getWatchIsRound() ? ConstValue.MONARCH_BACKGROUND_PREVIEW_CIRCLE : ConstValue.MONARCH_BACKGROUND_PREVIEW;
    }

    @Override
    protected int getWatchFaceId() {
        return 54;
    }
}

/*
 * Reacts to messages under the /emergency/ path prefix that is given to the base class. Contact
 * dismissal is forwarded as a local broadcast. The three network problems vibrate the watch and
 * show a toast. fall_on and fall_off start or stop the fall detection service, and data items are
 * ignored.
 */
package com.teltario.wear.watchface.localMode;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.Common.Utils;
import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.main.services.FallDetectionService;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public class LocalModeDataComingListener extends DataComingListenerBase {
    @Override
    public String getPathPrefix() {
        return "/emergency/";
    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent messageEvent) {
        String messagePath = messageEvent.getPath();

        // Paths must match exactly, each check is separate, and an unknown path under the prefix
        // does nothing.
        if (messagePath.equals("/emergency/message/dismiss_contacts")) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("emergency_exist_alarm"));
        }
        if (messagePath.equals("/emergency/message/no_sim")) {
            Utils.doVibra(context);
            showHandleToast(context.getString(R.string.em_abc_no_sim));
        }
        if (messagePath.equals("/emergency/message/no_service")) {
            Utils.doVibra(context);
            showHandleToast(context.getString(R.string.em_abc_no_service));
        }
        if (messagePath.equals("/emergency/message/radio_off")) {
            Utils.doVibra(context);
            showHandleToast(context.getString(R.string.em_abc_radio_off));
        }
        // The phone's fall switch starts or stops fall detection, as the watch's own switch does.
        if (messagePath.equals("/emergency/message/fall_on")) {
            context.startService(new Intent(context, FallDetectionService.class));
        }
        if (messagePath.equals("/emergency/message/fall_off")) {
            context.stopService(new Intent(context, FallDetectionService.class));
        }
    }

    /**
     * Routes the toast through the application instance rather than the incoming context.
     */
    private void showHandleToast(String string) {
        ((WearApplication) WearApplication.getInstance()).showHandleToast(string);
    }

    /**
     * Data items under this prefix are received but have no effect.
     */
    @Override
    protected void onMyDataItemComing(Context context, DataEvent dataEvent) {

    }
}

/*
 * On whichever broadcast it is registered for, shows the ChargingUtils toast, calls
 * changeLocalMode when the watch face is in local mode, and then starts MFButtonService.
 */
package com.teltario.wear.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.wear.main.Utils.ChargingUtils;
import com.teltario.wear.mfbutton.MFButtonService;
import com.teltario.wear.watchface.localMode.LocalMode;

public class WMBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ChargingUtils.showToastForWMBootReceiver(context);

        if(LocalMode.getLocalMode(context).inLocalMode()) {
            LocalMode.getLocalMode(context).changeLocalMode();
        }

        context.startService(new Intent(context, MFButtonService.class));
    }
}

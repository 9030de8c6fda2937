package com.teltario.wear.compass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.wear.utils.BroadcastSenderUtils;

public class CompassStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // state_on sends true and state_off sends false, as for the flashlight. An intent without
        // an action would throw here.
        if (intent.getAction().equals("com.teltario.wear.compass.state_off")) {
            BroadcastSenderUtils.sendActionBoradcastToSettings(context, CompassActivity.class.getName(), false);
        } else if (intent.getAction().equals("com.teltario.wear.compass.state_on")) {
            BroadcastSenderUtils.sendActionBoradcastToSettings(context, CompassActivity.class.getName(), true);
        }
    }

}

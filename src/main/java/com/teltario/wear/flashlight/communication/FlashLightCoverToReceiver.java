/*
 * Reacts to any broadcast it receives: it makes sure the flashlight state manager exists and, when
 * the manager reports the flashlight as shown, broadcasts the turn-off action.
 */
package com.teltario.wear.flashlight.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.flashlight.activities.FlashlightWearStateManager;

/**
 * BroadcastReceiver that asks the flashlight to turn off while it is shown.
 */
public class FlashLightCoverToReceiver extends BroadcastReceiver {
    static final String TAG  = "FlashLight** FlashLightCoverToReceiver **";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, ">> onReceive action (" + intent.getAction() + ")");
        // Creates the manager only when isCreated reports it absent, so getShowState below reads
        // from a set-up manager.
        if (!FlashlightWearStateManager.isCreated()) {
            FlashlightWearStateManager.create(context);
        }

        if (FlashlightWearStateManager.getShowState()) {
            // This action string is the same message path that FlashLightWearComingListener
            // rebroadcasts for its turn_off message.
            Intent i = new Intent("/flashlight/message/turn_off");
            context.sendBroadcast(i);
        }

    }

}

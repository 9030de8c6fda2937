/*
 * Handles Wear messages for the flashlight and maps each message path to one action. turn_on wakes
 * the device and opens FlashLightWearActivity. turn_off rebroadcasts the path as an intent action.
 * get_state sends back the current shown state. Any other path clears the state. getPathPrefix
 * gives the base listener the /flashlight prefix, and data item events are ignored.
 */
package com.teltario.wear.flashlight.communication;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.findmyphone.utils.ActiveModeMgr;
import com.teltario.wear.flashlight.activities.FlashLightWearActivity;
import com.teltario.wear.flashlight.activities.FlashlightWearStateManager;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public class FlashLightWearComingListener extends DataComingListenerBase {
    private static final String TAG = "FlashLight**FlashLightWearComingListener**";


    @Override
    protected void onMyDataItemComing(Context context, DataEvent event) {

    }


    @Override
    public String getPathPrefix() {
        return "/flashlight";
    }


    @Override
    protected void onMyMessageComing(Context context, MessageEvent event) {
        // Called on every message, before any branch reads or changes the manager's state.
        FlashlightWearStateManager.create(context);
        String path = event.getPath();
        if(path == null)
            return;
        Log.w(TAG, ">> onMyMessageComing path (" + path + ")");
        if (path.equals("/flashlight/message/turn_on")) {
            ActiveModeMgr.WakeupSystem(context, "FlashLight");
            Intent i = new Intent(context, FlashLightWearActivity.class);
            // NEW_TASK lets the activity start from a context that is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else if (path.equals("/flashlight/message/turn_off")) {
            // The message path itself becomes the broadcast action.
            Intent i = new Intent(path);
            context.sendBroadcast(i);
        } else if (path.equals("/flashlight/message/get_state")) {
            boolean curState = FlashlightWearStateManager.getShowState();
            FlashlightWearStateManager.feedbackFlashLightState(curState);

        } else {
            // Any other path, including an unknown one under the prefix, resets the stored state.
            FlashlightWearStateManager.clearState();
        }
    }
}

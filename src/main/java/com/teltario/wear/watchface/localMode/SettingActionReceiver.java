/*
 * Reacts to a settings broadcast for the local-mode module by recording an analytics event and
 * opening an explanation screen. Only the "action_value_changed" action is handled, and only when
 * its "model_name" extra names the local-mode module; anything else is ignored. A "value" extra of
 * exactly "true" counts as on; any other value, including a missing one, counts as off.
 */
package com.teltario.wear.watchface.localMode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

public class SettingActionReceiver extends BroadcastReceiver {
    private static final String TAG = "localMode";

    @Override
    public void onReceive(Context context, Intent data) {
        String action = data.getAction();

        if ("action_value_changed".equals(action)) {
            String bValue = data.getStringExtra("value");
            String moduleName = data.getStringExtra("model_name");
            Log.d(TAG, "setting change,model:" + moduleName + " bValue:" + bValue);
            if ("module_name_localmode".equals(moduleName)) {
                boolean localModeStatus = "true".equals(bValue);
                if (localModeStatus){
                    // This key is set by ShowTurnOnDialogActivity when the user ticks its
                    // checkbox; once set, neither the on event nor the dialog happens again.
                    boolean doNoShow = PhoneSettingDataStore.getInstance(context).getEventFired("localMode_show_again");
                    if (!doNoShow){
                        AsusTracker.sendOnEvent(context,"event-set-local-mode");
                        Intent intent = new Intent();
                        intent.setClass(context, ShowTurnOnDialogActivity.class);
                        // A receiver's context is not an activity, so starting one needs a new
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }else{
                    // Turning off always tracks the event and shows its dialog, with no opt-out.
                    AsusTracker.sendOffEvent(context,"event-set-local-mode");
                    Intent intent = new Intent();
                    intent.setClass(context, ShowTurnOffDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }
}

/*
 * Sends the intents that settings screens and their listeners use to signal actions, clicks,
 * switch changes and dynamic property changes. Every intent carries the activity name under
 * "extra_key_settings_activity_name", so receivers can tell which screen it concerns. The "from
 * settings" senders use Context.sendBroadcast, which reaches registered receivers system-wide. The
 * "to settings" and property senders use LocalBroadcastManager, which delivers only to receivers
 * registered with it inside this process. A receiver hears a message only if it is registered on
 * the matching channel with the exact action string.
 */
package com.teltario.wear.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class BroadcastSenderUtils {
    private static final String TAG = "BroadcastSenderUtils";
    /**
     * isOn is stored as a boolean extra under "extra_key_settings_action_start".
     */
    public static void sendActionBoradcastFromSettings(Context context, String activityName, boolean isOn) {
        Intent callChangedIntent = new Intent("watchmanager.intent.action.settings.action");
        callChangedIntent.putExtra("extra_key_settings_activity_name", activityName);
        callChangedIntent.putExtra("extra_key_settings_action_start", isOn);
        context.sendBroadcast(callChangedIntent);
        Log.d(TAG, "sendSettingsActionBoradcast");
    }

    public static void sendActionBoradcastToSettings(Context context, String activityName, boolean isOn) {
        Intent callChangedIntent = new Intent("watchmanager.intent.action.settings.action.to.settings");
        callChangedIntent.putExtra("extra_key_settings_activity_name", activityName);
        callChangedIntent.putExtra("extra_key_settings_action_start", isOn);
        // This is local delivery, so receivers registered only through Context.registerReceiver
        // won't see this intent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(callChangedIntent);
        Log.d(TAG, "sendActionBoradcastToSettings");
    }

    public static void sendClickBoradcastFromSettings(Context context, String activityName) {
        Intent clickEventIntent = new Intent("watchmanager.intent.action.settings.click");
        clickEventIntent.putExtra("extra_key_settings_activity_name", activityName);
        context.sendBroadcast(clickEventIntent);
        Log.d(TAG, "sendClickBoradcastFromSettings");
    }

    public static void sendDynamicPropertyChanged(Context context, String activityName, String propertyName) {
        Intent propertyChangeIntent = new Intent("watchmanager.intent.action.dynamic.propery.changed");
        propertyChangeIntent.putExtra("extra_key_settings_activity_name", activityName);
        propertyChangeIntent.putExtra("extra_key_property_name", propertyName);
        // Sent locally like sendActionBoradcastToSettings, but it carries the property name
        // instead of a boolean.
        LocalBroadcastManager.getInstance(context).sendBroadcast(propertyChangeIntent);
        Log.d(TAG, "sendActionBoradcastToSettings");
    }

    public static void sendSwitchChangedFromSettings(Context context, String activityName, boolean isCheck) {
        Intent switchChangedIntent = new Intent("watchmanager.intent.action.settings.switch.changed");
        switchChangedIntent.putExtra("extra_key_settings_activity_name", activityName);
        // Uses its own key rather than the action key, so switch receivers must read
        // "extra_key_settings_switch_enabled".
        switchChangedIntent.putExtra("extra_key_settings_switch_enabled", isCheck);
        context.sendBroadcast(switchChangedIntent);
        Log.d(TAG, "sendSwitchChangedFromSettings");
    }
}

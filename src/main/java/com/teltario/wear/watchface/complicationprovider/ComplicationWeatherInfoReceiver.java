/*
 * Receives the phone-data broadcast and caches its values in the "sp_complication_data"
 * preferences that the complication providers read. For each broadcast it first stores the
 * missed-call, calendar, battery and Gmail values and refreshes their providers. Then, if a
 * non-empty weather JSON is present, it stores that too and asks all five weather providers to
 * refresh. Providers never receive the data directly; they read it back from the preferences when
 * their update runs.
 */
package com.teltario.wear.watchface.complicationprovider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.wearable.complications.ProviderUpdateRequester;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class ComplicationWeatherInfoReceiver extends BroadcastReceiver {
    static final String TAG = ComplicationWeatherInfoReceiver.class.getSimpleName();

    private void requestUpdateComplications(Context context) {

        // Every weather-based provider must be listed here, or it will not refresh when new
        // weather arrives.
        ArrayList<Class<?>> providerServiceList = new ArrayList<>(
                Arrays.asList(
                        TemperatureProviderService.class,
                        UltravioletProviderService.class,
                        SunRiseSunSetProviderService.class,
                        HumidityProviderService.class,
                        AQIProviderService.class
                )
        );

        for (Class<?> providerService : providerServiceList) {
            ComponentName uvProviderService = new ComponentName(context, providerService);
            ProviderUpdateRequester requester = new ProviderUpdateRequester(context, uvProviderService);
            // requestUpdateAll asks the system to call onComplicationUpdate for every active
            // complication of that provider.
            requester.requestUpdateAll();
        }
    }

    private void updateWeatherInfoToPreference(String weatherInfoJson, Context context) {
        context.getSharedPreferences("sp_complication_data", 0)
                .edit()
                .putString("complication_weather_info", weatherInfoJson)
                .commit();
    }

    /**
     * Keeps the phone's missed calls, calendar, battery and unread Gmail for their providers and
     * asks the provider of each value that came to update.
     */
    private void updateOtherInfoToPreference(Bundle data, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sp_complication_data", 0).edit();
        ArrayList<Class<?>> providers = new ArrayList<>();
        if (data.containsKey("MissedCall")) {
            editor.putInt("complication_missed_call", data.getInt("MissedCall"));
            providers.add(MissedCallProviderService.class);
        }
        if (data.containsKey("CalendarInfo")) {
            editor.putString("complication_calendar", data.getString("CalendarInfo"));
            providers.add(CalendarNumberProviderService.class);
        }
        if (data.containsKey("PhoneBattery")) {
            editor.putInt("complication_phone_battery", data.getInt("PhoneBattery"))
                    .putBoolean("complication_phone_battery_status", data.getBoolean("PhoneBatteryStatus"));
            providers.add(PhoneBatteryProviderService.class);
        }
        if (data.containsKey("UnReadGMail")) {
            editor.putInt("complication_unread_gmail", data.getInt("UnReadGMail"));
            providers.add(UnReadGmailProviderService.class);
        }
        // The commit happens before any update is requested, so each provider's
        // onComplicationUpdate reads the new values. A bundle with none of these keys commits
        // nothing and requests no update.
        editor.commit();
        for (Class<?> provider : providers) {
            new ProviderUpdateRequester(context, new ComponentName(context, provider)).requestUpdateAll();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        String actionString = intent.getAction();
        if(!"com.teltario.wear.watchface.senddata".equals(actionString)) {
            return;
        }

        Bundle data = intent.getExtras();
        // Non-weather values are stored on every broadcast, even when the weather part is missing
        // or empty.
        updateOtherInfoToPreference(data, context);

        if(!data.containsKey("otherWeatherInfos")) {
            Log.d(TAG, "does not contain key otherWeatherInfos");
            return;
        }

        String jsonWeatherInfo = intent.getExtras().getString("otherWeatherInfos");

        // An empty string is not stored, so the last stored weather JSON stays in place.
        if(jsonWeatherInfo.isEmpty()) {
            Log.d(TAG, " weather info is empty don't save it");
            return;
        }

        Log.d(TAG, "set weather info to preference");
        updateWeatherInfoToPreference(jsonWeatherInfo, context);
        requestUpdateComplications(context);
    }
}

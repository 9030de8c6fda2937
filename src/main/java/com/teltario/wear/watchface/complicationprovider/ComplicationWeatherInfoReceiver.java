package com.teltario.wear.watchface.complicationprovider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.complications.ProviderUpdateRequester;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class ComplicationWeatherInfoReceiver extends BroadcastReceiver {
    static final String TAG = ComplicationWeatherInfoReceiver.class.getSimpleName();

    private void requestUpdateComplications(Context context) {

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
            requester.requestUpdateAll();
        }
    }

    private void updateWeatherInfoToPreference(String weatherInfoJson, Context context) {
        context.getSharedPreferences("sp_complication_data", 0)
                .edit()
                .putString("complication_weather_info", weatherInfoJson)
                .commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        String actionString = intent.getAction();
        if(!"com.teltario.wear.watchface.senddata".equals(actionString)) {
            return;
        }

        Bundle data = intent.getExtras();

        if(!data.containsKey("otherWeatherInfos")) {
            Log.d(TAG, "does not contain key otherWeatherInfos");
            return;
        }

        String jsonWeatherInfo = intent.getExtras().getString("otherWeatherInfos");

        if(jsonWeatherInfo.isEmpty()) {
            Log.d(TAG, " weather info is empty don't save it");
            return;
        }

        Log.d(TAG, "set weather info to preference");
        updateWeatherInfoToPreference(jsonWeatherInfo, context);
        requestUpdateComplications(context);
    }
}

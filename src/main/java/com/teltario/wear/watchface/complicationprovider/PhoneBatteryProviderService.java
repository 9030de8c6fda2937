/*
 * Complication provider that shows the phone's battery level. Activation enables the phone-battery
 * setting for the current node and starts phone-battery capture. Each update reads the level and
 * charging flag that ComplicationWeatherInfoReceiver stores, then publishes a percentage as short
 * text with an icon chosen from both. No tap action is set.
 */
package com.teltario.wear.watchface.complicationprovider;

import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchface.utils.CapturePhoneDataUtils;
import com.teltario.wear.watchfacemodulemgr.utils.FontIconUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;

public class PhoneBatteryProviderService extends ComplicationProviderService {
    private static final String TAG = PhoneBatteryProviderService.class.getSimpleName();

    @Override
    public void onComplicationActivated(int complicationId, int dataType, ComplicationManager complicationManager) {
        Log.d(TAG, "onComplicationActivated(): " + complicationId + ", dataType:" + dataType);

        super.onComplicationActivated(complicationId, dataType, complicationManager);

        String nodeId = NodesManager.getInstance(getApplicationContext())
                .getCurrentNodeId();

        WearDataManager.getInstance(getApplicationContext()).writeSetting(
                nodeId, "phone_battery_provider_enabled",
                "model_enable",
                true);

        CapturePhoneDataUtils.StartPhoneBattery(getApplicationContext());
    }

    @Override
    public void onComplicationDeactivated(int complicationId) {
        Log.d(TAG, "onComplicationDeactivated(): " + complicationId);
        super.onComplicationDeactivated(complicationId);
    }

    @Override
    public void onComplicationUpdate(int complicationId, int dataType, ComplicationManager complicationManager) {
        Log.d(TAG, "onComplicationUpdate() id : " + complicationId + ", dataType : "+ dataType);

        ComplicationData complicationData = null;
        SharedPreferences sharedPreferences = getSharedPreferences("sp_complication_data", 0);
        // Integer.MIN_VALUE marks a level that was never stored.
        int phoneBattery = sharedPreferences.getInt("complication_phone_battery", Integer.MIN_VALUE);
        Log.d(TAG, "phoneBattery: "+phoneBattery);

        String unit;
        // Only 0..100 counts as valid: 87 shows "87%", while 120, -5 or an unset level show "-/-".
        if(phoneBattery != Integer.MIN_VALUE && phoneBattery >= 0 && phoneBattery <= 100){
            unit = String.valueOf(phoneBattery) + "%";
        }else {
            unit = "-/-";
        }

        // Defaults to not charging when the status was never stored.
        boolean isPhoneBatteryCharging = sharedPreferences.getBoolean("complication_phone_battery_status",
                false);
        Log.d(TAG, "phoneBatteryStatus: "+isPhoneBatteryCharging);

        switch (dataType) {
            case ComplicationData.TYPE_SHORT_TEXT:
                // The icon is picked from both the charging flag and the formatted text, so it
                // receives "-/-" when the level is invalid.
                int phoneBatteryIcon = FontIconUtils.getPhoneBatteryType(isPhoneBatteryCharging, unit);

                complicationData = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                        .setShortText(ComplicationText.plainText(unit))
                        .setIcon(Icon.createWithBitmap(
                                ImageUtils.iconTextToBitmap(getApplicationContext(),
                                        getResources().getText(phoneBatteryIcon).toString(),
                                        30.0F)))
                        .build();
                break;

            // Any type other than short text is logged and complicationData stays null, so nothing
            // is published.
            default:
                Log.w(TAG, "Unexpected complication type " + dataType);
                break;
        }

        if (complicationData != null) {
            complicationManager.updateComplicationData(complicationId, complicationData);
        }
    }
}

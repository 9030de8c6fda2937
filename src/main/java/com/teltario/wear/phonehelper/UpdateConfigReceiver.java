/*
 * Applies phone settings that arrive as broadcasts for the m_phonepler model, choosing an action
 * by the key extra and reading the new value from the value extra. Wi-Fi, volume and screen-dim
 * keys change the phone's Wi-Fi radio, its ringer mode and the watch face global config, while
 * mobile_state is only logged. Wi-Fi changes are skipped when the shared who_change_wifi flag says
 * the phone itself made the change.
 */
package com.teltario.wear.phonehelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;

public class UpdateConfigReceiver extends BroadcastReceiver {

    private static final String TAG = UpdateConfigReceiver.class.getSimpleName();

    private void changeDim(Context context, String state) {
        Log.d(TAG, "change mobile dim: " + state);
        int time;
        // Maps the option to milliseconds; for example, dim_seconds_30 gives 30000. Unknown
        // strings fall back to 5000, the same as dim_default.
        if (state.equals("dim_default")) {
            time = 5000;
        } else if (state.equals("dim_seconds_10")) {
            time = 10000;
        } else if (state.equals("dim_seconds_30")) {
            time = 30000;
        } else if (state.equals("dim_seconds_180")) {
            time = 180000;
        } else {
            time = 5000;
        }
        // The new time is saved to the phone store before the updated config is sent on through
        // MyMediator.
        GlobalConfig globalConfig = PhoneSettingDataStore.getInstance(context).getGlobalConfig();
        globalConfig.setDimAfterTime(time);
        PhoneSettingDataStore.getInstance(context).saveGlobalConfig(globalConfig);
        MyMediator.getInstance().sendWatchFaceGlobalConfig(globalConfig);
    }

    private void changeMobileState(Context context, boolean state) {
        Log.d(TAG, "change mobile date state: " + state);
    }

    private void changeVolume(Context context, String vol) {
        Log.d(TAG, "change mobile volume: " + vol);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Log.d(TAG, "can't get AudioManager");
            return;
        }
        // These strings match the ones RingerModeReceiver writes; an unrecognized value leaves the
        // ringer mode unchanged.
        if (vol.equals("v_normal")) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else if (vol.equals("v_mute")){
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (vol.equals("v_vibration")) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }

    private void changeWifiHospotState(Context context, boolean state) {
        Log.d(TAG, "change wifihospot state: " + state);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiApControl wifiApControl = WifiApControl.getApControl(wifiManager);
        if (wifiApControl != null) {
            // Reuses the current hotspot configuration so that only the enabled state changes.
            wifiApControl.setWifiApEnabled(wifiApControl.getWifiApConfiguration(), state);
        }
    }

    private void changeWifiState(Context context, boolean state) {
        Log.d(TAG, "change wifi state: " + state);
        enableWifi(context, state);
    }

    public void enableWifi(Context context, Boolean enable) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Does nothing when Wi-Fi is already in the requested state.
        if (enable != wifiManager.isWifiEnabled()) {
            // turn off wifiap first
            if (enable) {
                // Turning Wi-Fi on first switches off an active hotspot; turning it off leaves the
                // hotspot alone.
                WifiApControl wifiApControl = WifiApControl.getApControl(wifiManager);
                if (wifiApControl != null && wifiApControl.isEnabeWifiAp()) {
                    wifiApControl.setWifiApEnabled(wifiApControl.getWifiApConfiguration(), false);
                }
            }
            wifiManager.setWifiEnabled(enable);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String modelName = intent.getStringExtra("model_name");
        // Broadcasts for other models, or without a key, are ignored.
        if (modelName == null	|| !modelName.equals("m_phonepler")){
            return;
        }
        String key = intent.getStringExtra("key");
        if( key == null ){
            return;
        }
        Log.d(TAG, "get data change :" + modelName);
        if (key.equals("wifi_state")){
            // WifiAndWifiApReceiver sets this flag to true locally just before it publishes the
            // phone's own Wi-Fi state. The received value is applied only when the flag reads
            // false, and a missing flag counts as true.
            boolean who_change_wifi = DataManager.getInstance(context).getBooleanSetting("node_to_all",
                    "m_phonepler", "who_change_wifi", true);

            // 如果是手机端发的，则不需要再做设置wifi的动作
            if (who_change_wifi) {
                Log.d(TAG, "wifi  change event come from phone");
            } else {
                // Boolean.valueOf yields true only for the text true in any letter case; null or
                // any other text gives false.
                boolean state = Boolean.valueOf(intent.getStringExtra("value"));
                Log.d(TAG, "change wifi state: " + state);
                changeWifiState(context, state);
            }
        } else if (key.equals("mobile_state")){
            boolean state = Boolean.valueOf(intent.getStringExtra("value"));
            changeMobileState(context, state);
        } else if (key.equals("volume_option")) {
            String vol = intent.getStringExtra("value");
            Log.d(TAG, "change volume option: " + vol);
            if( vol != null ){
                changeVolume(context, vol);
            }
        } else if (key.equals("dim_option")) {
            String state = intent.getStringExtra("value");
            Log.d(TAG, "change dim option: " + state);
            if (state != null) {
                changeDim(context, state);
            }
        }
    }
}

/*
 * Publishes the phone's Wi-Fi and hotspot on/off state as DataManager settings under node_to_all
 * and m_phonepler. Transitional states count as their end state, so disabling reports off and
 * enabling reports on.
 */
package com.teltario.wear.phonehelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.DataManager;

public class WifiAndWifiApReceiver extends BroadcastReceiver {
    private static final String TAG = WifiAndWifiApReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "wifi state receiver");
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra defaults to disabling, so it is reported as Wi-Fi off; unknown
            // states write nothing.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_DISABLING);
            Log.d(TAG, "wifi ap state change to: " + wifiState);
            if (wifiState == WifiManager.WIFI_STATE_DISABLED
                    || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                // who_change_wifi is written locally and before wifi_state, so
                // UpdateConfigReceiver, which reads this flag, skips a wifi_state it receives
                // while the flag is true.
                DataManager.getInstance(context).writeLocalSetting("node_to_all",
                        "m_phonepler", "who_change_wifi", true);
                DataManager.getInstance(context).writeSetting("node_to_all",
                        "m_phonepler", "wifi_state", false);
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED
                    || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                DataManager.getInstance(context).writeLocalSetting("node_to_all",
                        "m_phonepler", "who_change_wifi", true);
                DataManager.getInstance(context).writeSetting("node_to_all",
                        "m_phonepler", "wifi_state", true);
            }
        } else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
            // Hotspot state is read by its raw action and extra names. A missing extra gives 0,
            // which matches no branch, so nothing is written.
            int wifiState = intent.getIntExtra("wifi_state", 0);
            Log.d(TAG, "wifi state change to: " + wifiState);
            // hotspot states: 10 disabling, 11 disabled, 12 enabling, 13 enabled
            if (wifiState == 11
                    || wifiState == 10) {
                // Unlike the Wi-Fi branch, hotspot updates do not touch who_change_wifi.
                DataManager.getInstance(context).writeSetting("node_to_all",
                        "m_phonepler", "wifihospot_state", false);
            } else if (wifiState == 13
                    || wifiState == 12) {
                DataManager.getInstance(context).writeSetting("node_to_all",
                        "m_phonepler", "wifihospot_state", true);
            }
        }
    }
}

/*
 * Sends fitness and battery values held in DataCenterHelper to the phone, but only for data kinds
 * selected in a face's config. Each public sender first checks that the stored value is set. It
 * then builds a Bundle with a private helper that scans the EventCenter config for a matching item
 * name, and passes the bundle to sendDataToPhone. That method forwards it to
 * WatchFaceDataSendService only while the phone preview is on and is showing this watch's node.
 * Calorie, energy and step data are sent only when isWear20 is false; the minimum version is sent
 * only when it is true.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.typeBase.EventCenter;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;

public class WearDataSendUtils {

    /**
     * Returns null when the config is missing, has no selected items, or has none named "Calorie".
     * Otherwise it returns a bundle tagged data_type_calorie with the count and target. The first
     * match returns at once, so duplicate items change nothing.
     */
    private static Bundle getCalorieData(int configId, int calorieCount, int calorieTarget) {
        SingleConfig1 config =
                EventCenter.getConfig(configId);
        Bundle bundle = null;
        if (config != null) {
            int[] item = config.getSelectItems();
            if (item != null) {
                for (int itemNum : item) {
                    String name = config.getSelectedString(itemNum);
                    if (name.equals("Calorie")) {
                        bundle = new Bundle();
                        bundle.putString(
                                "data_type_",
                                "data_type_calorie");
                        bundle.putInt("calorie", calorieCount);
                        bundle.putInt("target_calorie", calorieTarget);
                        return bundle;
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Same scan as getCalorieData, matching "Energy level" and carrying only the level.
     */
    private static Bundle getEnergyData(int configId, int energyLevel) {
        SingleConfig1 config =
                EventCenter.getConfig(configId);
        Bundle bundle = null;
        if (config != null) {
            int[] item = config.getSelectItems();
            if (item != null) {
                for (int itemNum : item) {
                    String name = config.getSelectedString(itemNum);
                    if (name.equals("Energy level")) {
                        bundle = new Bundle();
                        bundle.putString(
                                "data_type_",
                                "data_type_energy_level");
                        bundle.putInt("energy_level", energyLevel);
                        return bundle;
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Same scan, matching "Daily steps" and carrying the step count and the target.
     */
    private static Bundle getStepsData(int configId, int dailySteps, int dailyStepsTarget) {
        SingleConfig1 config =
                EventCenter.getConfig(configId);
        Bundle bundle = null;
        if (config != null) {
            int[] item = config.getSelectItems();
            if (item != null) {
                for (int itemNum : item) {
                    String name = config.getSelectedString(itemNum);
                    if (name.equals("Daily steps")) {
                        bundle = new Bundle();
                        bundle.putString(
                                "data_type_", "data_type_steps");
                        bundle.putInt("steps", dailySteps);
                        bundle.putInt("target_steps", dailyStepsTarget);
                        return bundle;
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Also requires getPhoneNeedWatchBattery to be true before scanning for "Watch battery". The
     * bundle carries the level and the status boolean.
     */
    private static Bundle getWatchBatteryData(int configId, int watchBattery, boolean watchBatteryStatus) {
        SingleConfig1 config =
            EventCenter.getConfig(configId);
        Bundle bundle = null;
        if (config != null && DataCenterHelper.getPhoneNeedWatchBattery()) {
            int[] item = config.getSelectItems();
            if (item != null) {
                for (int itemNum : item) {
                    String name = config.getSelectedString(itemNum);
                    if (name.equals("Watch battery")) {
                        bundle = new Bundle();
                        bundle.putString("data_type_", "data_type_watch_battery");
                        bundle.putInt("watch_battery", watchBattery);
                        bundle.putBoolean("watch_battery_status", watchBatteryStatus);
                        return bundle;
                    }
                }
            }
        }
        return null;
    }

    public static void sendCalorieData(Context context , int configId) {
        // A calorie value of Integer.MIN_VALUE is treated as not set, so nothing is built or sent.
        if (!WearApplication.isWear20()
                && DataCenterHelper.getInstance().getCalorie() != Integer.MIN_VALUE) {
            Bundle bundle =
                    getCalorieData(
                            configId,
                            DataCenterHelper.getInstance().getCalorie(),
                            DataCenterHelper.getInstance().getTargetCalorie());
            if (bundle != null) {
                sendDataToPhone(context, bundle);
            }
        }
    }

    private static void sendDataToPhone(Context context, Bundle bundle) {
        // Both conditions must hold: the preview is active, and the phone's shown node id equals
        // this watch's local node id, ignoring case. Otherwise the bundle is dropped without any
        // log.
        if (DataCenterHelper.getPhonePreviewStatus() && DataCenterHelper.getPhoneCurrentShowNodeId().equalsIgnoreCase(NodesManager.getInstance(context).getLocalNodeId())) {
            Intent intent = new Intent(context, WatchFaceDataSendService.class);
            intent.setAction("command.send_data_to_phone");
            intent.putExtras(bundle);
            WatchFaceDataSendService.startSendData(context, intent);
        }
    }

    public static void sendEnergyData(Context context , int configId) {
        // Energy level uses -1 rather than Integer.MIN_VALUE as its not-set marker.
        if (!WearApplication.isWear20()
                && DataCenterHelper.getInstance().getEnergyLevel() != -1) {
            Bundle bundle =
                    getEnergyData(configId, DataCenterHelper.getInstance().getEnergyLevel());
            if (bundle != null) {
                sendDataToPhone(context, bundle);
            }
        }
    }

    public static void sendStepsData(Context context , int configId) {
        if (!WearApplication.isWear20()
                && DataCenterHelper.getInstance().getDailySteps() != Integer.MIN_VALUE) {
            Bundle bundle =
                    getStepsData(
                            configId,
                            DataCenterHelper.getInstance().getDailySteps(),
                            DataCenterHelper.getInstance().getTargetDailySteps());
            if (bundle != null) {
                sendDataToPhone(context, bundle);
            }
        }
    }

    public static void sendWatchBattery(Context context, int configId) {
        // Unlike the other senders, this one does not check isWear20, so battery data can go out
        // on either version.
        if (DataCenterHelper.getInstance().getWatchBattery() != Integer.MIN_VALUE) {
            Bundle bundle = getWatchBatteryData(configId, DataCenterHelper.getInstance().getWatchBattery(), DataCenterHelper.getInstance().getWatchBatterStatus());
            if (bundle != null) {
                sendDataToPhone(context, bundle);
            }
        }
    }

    /**
     * Every bundle uses the same "data_type_" key, so the receiver tells the kinds apart by that
     * key's value.
     */
    public static void sendWearRequiredMinimumVersion(Context context) {    
        Log.d("WearDataSendUtils", "sendWearRequiredMinimumVersion");
        if (!WearApplication.isWear20()) {
            Log.d("WearDataSendUtils", "sendWearRequiredMinimumVersion is not wear 20");
            return;
        }
        
        Bundle bundle =  new Bundle();
        // The string resource must hold a plain integer, for example "5" gives 5; anything else
        // makes Integer.valueOf throw NumberFormatException.
        int version = Integer.valueOf(context.getString(R.string.wear_required_minimum_version)); 
        bundle.putString("data_type_", "data_type_minimum_version");
        bundle.putInt("minimum_version", version);
        Log.d("WearDataSendUtils", "sendWearRequiredMinimumVersion version=" + version);
        sendDataToPhone(context, bundle);
    }
}

/*
 * Streams watch readings to the phone while a watch face with data items is selected. A start
 * action reads the selected face index, loads its config, subscribes to reading changes and to the
 * face-type broadcast, and then pushes the readings it already has. Later changes arrive through
 * the listener callbacks and take the same path. Each reading is sent only when the config's
 * selected items include its label. A stop action or destruction clears the config and undoes both
 * subscriptions.
 */
package com.teltario.wear.watchface.communication;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.typeBase.EventCenter;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;

/**
 * Implementing the helper's listener lets the on*Change callbacks below feed new readings into the
 * same send path as the start-time push.
 */
public class WearDataSendService extends Service implements DataCenterHelper.IWatchDataCenterListener {

    private static final String TAG = "Service";
    /**
     * Guards the receiver so it is registered and unregistered at most once; Android throws if an
     * unregistered receiver is unregistered.
     */
    private boolean mRegistered;

    /**
     * Stays null until a start action succeeds; while null, every bundle builder returns null and
     * nothing is sent.
     */
    private SingleConfig1 mCurrentConfig = null;

    /**
     * Starts true; when false, sendDataToPhone drops every bundle.
     */
    private boolean mPhonePreviewStatus = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper gets the application context before any start action uses it.
        DataCenterHelper.getInstance().setApplicationContext(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action.equals("watchface.intent.action.start_capture_wear_data")){
            int index =  DataCenterHelper.getInstance().getSelectType();
            // An index of -1 means no face is selected, so capture is torn down instead of
            // started.
            if (index == -1) {
                stopAllGetDataAction();
            } else {
                // Order matters: the listener and receiver come first and the config is loaded
                // last, because the builders below need mCurrentConfig.
                DataCenterHelper.getInstance().initDataHandler();
                DataCenterHelper.getInstance().registerDataCenterListener(this);
                registerReceiver();
                getSelections(index);
                //send all current data to phone first;
               /* watch battery data */
                if(DataCenterHelper.getInstance().getWatchBattery() != Integer.MIN_VALUE) {
                    // Integer.MIN_VALUE marks a reading that is not yet available, so that reading
                    // is skipped.
                    Bundle data = getWeatherData(DataCenterHelper.getInstance().getWatchBattery(), DataCenterHelper.getInstance().getWatchBatterStatus());
                    if (data != null) {
                        sendDataToPhone(data);
                    }
                }
               /* steps data */
                if(DataCenterHelper.getInstance().getDailySteps() != Integer.MIN_VALUE) {
                    Bundle data = getStepsData(DataCenterHelper.getInstance().getDailySteps(), DataCenterHelper.getInstance().getTargetDailySteps());
                    if (data != null) {
                        sendDataToPhone(data);
                    }
                }
               /* Energy level data */
                if(DataCenterHelper.getInstance().getEnergyLevel() != -1) {
                    // Energy uses -1 rather than Integer.MIN_VALUE as its "no reading" value.
                    Bundle data = getEnergyData(DataCenterHelper.getInstance().getEnergyLevel());
                    if (data != null) {
                        sendDataToPhone(data);
                    }
                }
               /* calorie */
                if(DataCenterHelper.getInstance().getCalorie() != Integer.MIN_VALUE) {
                    Bundle data = getCalorieData(DataCenterHelper.getInstance().getCalorie(),DataCenterHelper.getInstance().getTargetCalorie());
                    if (data != null) {
                        sendDataToPhone(data);
                    }
                }
            }
        } else if (action.equals("watchface.intent.action.stop_capture_wear_data")){
            stopAllGetDataAction();
        }
        // The two flags are 1 and 2, so this returns 3, which the system reads as
        // START_REDELIVER_INTENT: a killed service is restarted with its last intent.
        return START_FLAG_REDELIVERY | START_FLAG_RETRY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the listener and receiver even when no stop action arrived.
        stopAllGetDataAction();
    }
    /**
     * Can run more than once: the mRegistered flag skips a second receiver unregister.
     */
    private void stopAllGetDataAction(){
        if (mCurrentConfig != null) {
            mCurrentConfig = null;
        }
        DataCenterHelper.getInstance().unRegisterDataCenterListener(this);
        DataCenterHelper.getInstance().unInitDataHandler();
        unregisterReceiver();
    }



    private void getSelections(int index) {
        // Replaces the current config; a null result stops all sends until the next lookup.
        mCurrentConfig = EventCenter.getConfig(index);
    }

    /**
     * Scans the selected item ids, maps each to its label, and builds a battery bundle on the
     * first "Watch battery" match. For example, with items {2, 5} where 5 is "Watch battery", the
     * loop ends at 5. Without a match it returns null.
     */
    private Bundle getWeatherData(int watchBatteryData,boolean watchBatteryStatus) {
        Bundle data = null;
        if (mCurrentConfig != null) {
            int[] selectedInt = mCurrentConfig.getSelectItems();
            if (selectedInt != null) {
                for (int i = 0; i < selectedInt.length; i++) {
                    String temp = mCurrentConfig.getSelectedString(selectedInt[i]);
                    if (temp.equals("Watch battery")) {
                        data = new Bundle();
                        data.putString("data_type_", "data_type_watch_battery");
                        data.putInt("watch_battery", watchBatteryData);
                        data.putBoolean("watch_battery_status", watchBatteryStatus);
                        break;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Same scan as the battery builder, matching "Daily steps" and carrying both the count and its
     * target.
     */
    private Bundle getStepsData(int steps,int targetSteps){
        Bundle data =null;
        if(mCurrentConfig !=null){
            int[] selectedInt = mCurrentConfig.getSelectItems();
            if (selectedInt != null){
                for (int i = 0; i < selectedInt.length; i++){
                    String temp = mCurrentConfig.getSelectedString(selectedInt[i]);
                    if (temp.equals("Daily steps")){
                        data = new Bundle();
                        data.putString("data_type_", "data_type_steps");
                        data.putInt("steps",steps);
                        data.putInt("target_steps",targetSteps);
                        break;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Same scan, matching "Energy level"; only the level is sent.
     */
    private Bundle getEnergyData(int energy){
        Bundle data = null;
        if (mCurrentConfig != null){
            int[] selectedInt = mCurrentConfig.getSelectItems();
            if (selectedInt != null){
                for (int i = 0; i < selectedInt.length; i++){
                    String temp = mCurrentConfig.getSelectedString(selectedInt[i]);
                    if (temp.equals("Energy level")){
                        data = new Bundle();
                        data.putString("data_type_","data_type_energy_level");
                        data.putInt("energy_level",energy);
                        break;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Same scan, matching "Calorie" and carrying the value and its target.
     */
    private Bundle getCalorieData(int cal,int targetCal){
        Bundle data = null;
        if (mCurrentConfig != null){
            int[] selectedInt = mCurrentConfig.getSelectItems();
            if (selectedInt != null){
                for (int i = 0; i < selectedInt.length; i++){
                    String temp = mCurrentConfig.getSelectedString(selectedInt[i]);
                    if (temp.equals("Calorie")){
                        data = new Bundle();
                        data.putString("data_type_","data_type_calorie");
                        data.putInt("calorie",cal);
                        data.putInt("target_calorie",targetCal);
                        break;
                    }
                }
            }
        }
        return data;
    }

    /**
     * The bundle's keys become intent extras; the "data_type_" entry tells the receiving service
     * which reading the other extras hold.
     */
    private void sendDataToPhone(Bundle data){
        if(mPhonePreviewStatus){
            Intent intent = new Intent(this,WatchFaceDataSendService.class);
            intent.setAction("command.send_data_to_phone");
            intent.putExtras(data);
            WatchFaceDataSendService.startSendData(getApplicationContext(),intent);
        }
    }

    @Override
    public void onWatchBatteryChange(int batteryLevel, boolean status) {
        // A null bundle means the face does not show battery, so the change is ignored.
        Bundle data = getWeatherData(batteryLevel,status);
        if(data != null) {
            sendDataToPhone(data);
        }
    }

    @Override
    public void onDailyStepsChange(int steps, int targetDailySteps) {
        Bundle data = getStepsData(steps, targetDailySteps);
        if(data != null) {
            sendDataToPhone(data);
        }
    }

    @Override
    public void onEnergyLevelChange(int energy) {
        Bundle data = getEnergyData(energy);
        if(data != null) {
            sendDataToPhone(data);
        }
    }

    @Override
    public void onCalorieChange(int calorie, int targetCalorie) {
        Bundle data =  getCalorieData(calorie, targetCalorie);
        if(data != null) {
            sendDataToPhone(data);
        }
    }

    private void registerReceiver() {
        if ( !mRegistered ){
            // This broadcast signals a watch-face type change; the receiver reloads the config so
            // later sends follow the new selection.
            registerReceiver(mStateReceiver, new IntentFilter("com.teltario.wear.watchface.sendfacetype"));
            mRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if ( mRegistered ) {
            unregisterReceiver(mStateReceiver);
            mRegistered = false;
        }
    }

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG," mStateReceiver action ="+action);
            if (action.equalsIgnoreCase("com.teltario.wear.watchface.sendfacetype")){
                // The index is re-read from the helper rather than taken from the intent.
                int index = DataCenterHelper.getInstance().getSelectType();
                getSelections(index);
            }
        }

    };
}

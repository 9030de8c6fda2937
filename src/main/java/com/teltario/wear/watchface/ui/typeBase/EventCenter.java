package com.teltario.wear.watchface.ui.typeBase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.teltario.wear.findmyphone.utils.ActiveModeMgr;
import com.teltario.wear.watchface.communication.WatchFaceDataCommingListener;
import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchface.datacenter.DataCenterConstant;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigsParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

public class EventCenter implements DataCenterHelper.IWatchDataCenterListener {

    private static final String TAG = "WatchFace_EC";
    private Context mContext = null;
    private int mWatchFaceID = 1;

    private IEventDelegate mDelegate = null;

    private final Runnable runnable = new Runnable() {
        public void run() {
            int id = DataCenterHelper.getInstance().getSelectType();
            if (id == -1) {
                sendConfigChange_json(mContext, id, false);
                mContext = null;
            }
        }
    };

    /**
     * if low memory coming, wait for a period to issue new switch id request
     */
    private static final int delay_send_config_duration = 300 * 1000;
    private final Runnable delaySendConfigRunnable = new Runnable() {
        @Override
        public void run() {
            int id = DataCenterHelper.getInstance().getSelectType();
            sendConfigChange_json(mContext, id);
        }
    };

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("WatchFaceConfig", "WatchFaceActivityBase mStateReceiver action =" + action);

            if (action.equalsIgnoreCase("com.teltario.wear.watchface.sendfacetype")) {
                if (mDelegate != null) {
                    String type = intent.getStringExtra("type");
                    mDelegate.onItemChange(type, intent.getExtras());
                    if (intent.hasExtra("isSwicthFromPhone"))
                        sendConfigChange_json(mContext, mWatchFaceID, false);
                    else
                        sendConfigChange_json(mContext, mWatchFaceID);

                    ActiveModeMgr.WakeupSystem(mContext, "WatchFaceChangeItem");
                }
            } else if (action.equalsIgnoreCase("com.teltario.wear.watchface.senddata")) {
                if (mDelegate != null) {
                    saveData(intent.getExtras());
                    mDelegate.onItemData("com.teltario.wear.watchface.senddata", intent.getExtras());
                }
            } else if (action.equalsIgnoreCase("android.intent.action.TIME_SET")
                    || action.equalsIgnoreCase("android.intent.action.DATE_CHANGED")
                    || action.equalsIgnoreCase("android.intent.action.TIMEZONE_CHANGED")) {

                ActiveModeMgr.WakeupSystem(mContext, "checkDateChange");

                if (action.equalsIgnoreCase("android.intent.action.DATE_CHANGED")
                        || action.equalsIgnoreCase("android.intent.action.TIMEZONE_CHANGED")) {

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkDateChange();
                        }
                    });
                    thread.start();
                }

            } else if (action.equalsIgnoreCase("com.teltario.wear.watchface.chrismas")) {
                if (mDelegate != null) {
                    String type = intent.getStringExtra("type");
                    boolean bChristmas = TimeUtils.isSpecialHoliday(context);
                    mDelegate.onChristmasDate(type, bChristmas);
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_DEVICE_STORAGE_LOW)) {
                DataCenterHelper.getInstance().saveLastLowMemory(System.currentTimeMillis());
            }
        }
    };

    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.teltario.wear.watchface.sendfacetype");
        mIntentFilter.addAction("com.teltario.wear.watchface.senddata");
        mIntentFilter.addAction("com.teltario.wear.watchface.chrismas");
        mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        mContext.registerReceiver(mStateReceiver, mIntentFilter);
    }

    private void saveData(Bundle bundle) {
        if (bundle.containsKey("weather")) {
            DataCenterHelper.getInstance().setWhether(bundle.getInt("weather"));
        }
        if (bundle.containsKey("temperature")) {
            DataCenterHelper.getInstance().setTemperature(bundle.getInt("temperature"));
        }
        if (bundle.containsKey("humidity")) {
            DataCenterHelper.getInstance().setHumidity(bundle.getInt("humidity"));
        }
        if (bundle.containsKey("UltravioletIndex")) {
            DataCenterHelper.getInstance().setUltraviolet(bundle.getInt("UltravioletIndex"));
        }
        if (bundle.containsKey("MissedCall")) {
            DataCenterHelper.getInstance().setMissedCall(bundle.getInt("MissedCall"));
        }
        if (bundle.containsKey("UnReadEmail")) {
            DataCenterHelper.getInstance().setUnReadEmail(bundle.getInt("UnReadEmail"));
        }
        if (bundle.containsKey("UnReadGMail")) {
            DataCenterHelper.getInstance().setUnReadGMail(bundle.getInt("UnReadGMail"));
        }
        if (bundle.containsKey("CalendarInfo")) {
            DataCenterHelper.getInstance().setCalenderEvent(bundle.getString("CalendarInfo"));
        }
        if (bundle.containsKey("PhoneBattery")) {
            DataCenterHelper.getInstance().setPhoneBattery(bundle.getInt("PhoneBattery"));
            DataCenterHelper.getInstance().setPhoneBatteryStatus(bundle.getBoolean("PhoneBatteryStatus"));
        }
        if (bundle.containsKey("otherWeatherInfos")) {
            DataCenterHelper.getInstance().setOtherWeatherInfo(bundle.getString("otherWeatherInfos"));
            float temperatureF = WeatherInfo.parser(bundle.getString("otherWeatherInfos")).getTemperatureF();
            Log.d(TAG, "tempF=" + temperatureF);
            DataCenterHelper.getInstance().setTemperatureF(temperatureF);
        }
    }

    private static void sendConfigChange_json(Context context, int type) {
        Log.d(TAG, "switch_id_list_by_phone before=" + WatchFaceDataCommingListener.mSwitchIdByPhoneArray.toString() + " type=" + type);
        boolean bFromPhone = WatchFaceDataCommingListener.mSwitchIdByPhoneArray.indexOfValue(type) >= 0 ? true : false;
        sendConfigChange_json(context, type, bFromPhone);
    }

    public static SingleConfig1 getConfig(final int id) {
        String tag = "";
        if (id >= 0 && id < DataCenterConstant.old_configs_tag.length) {
            tag = DataCenterConstant.old_configs_tag[id];
        }
        String singleConfig = DataCenterHelper.getInstance().getConfig(tag, id);
        if (singleConfig.equals("")) {
            return new SingleConfig1(id);
        } else {
            return SingleConfig1Parser.parser(singleConfig);
        }
    }

    public static void sendConfigChange_json(Context context, int type, boolean bFromPhone) {
        Log.d(TAG, "sendConfigChange_json type" + type + " b=" + bFromPhone);
        Intent mIntent = new Intent(context, WatchFaceDataSendService.class);
        SingleConfig1 config = getConfig(type);
        AllConfigs allConfig = new AllConfigs(config);
        allConfig.setCurrentSelection(type);
        String jsonString = AllConfigsParser.toJson(allConfig);
        Bundle mBundle = new Bundle();
        mBundle.putString("WatchFaceConfig", jsonString);
        mBundle.putBoolean("isSwicthFromPhone", bFromPhone);
        mIntent.setAction("SendConfigCommand");
        mIntent.putExtras(mBundle);
        WatchFaceDataSendService.startSendData(context, mIntent);
    }

    public void checkDateChange() {
        if (mDelegate != null) {
            mDelegate.onDateChange();
        }
    }

    public void init(IEventDelegate delegate, Context context, int watchFaceID) {
        mContext = context;
        mDelegate = delegate;
        mWatchFaceID = watchFaceID;

        DataCenterHelper.getInstance().setApplicationContext(mContext.getApplicationContext());
        DataCenterHelper.getInstance().saveSelectType(watchFaceID);
        DataCenterHelper.getInstance().initDataHandler();

        if ((System.currentTimeMillis() - DataCenterHelper.getInstance().getLastLowMemory()) < delay_send_config_duration) {
            new Handler().postDelayed(delaySendConfigRunnable, delay_send_config_duration);
        } else {
            sendConfigChange_json(mContext, watchFaceID);
        }

        registerReceiver();
        DataCenterHelper.getInstance().registerDataCenterListener(this);

        WatchFaceDataCommingListener.captureWearData(mContext.getApplicationContext(),
                DataCenterHelper.getPhonePreviewStatus());
    }

    @Override
    public void onEnergyLevelChange(int newEnergyLevel) {
        if (mDelegate != null) {
            mDelegate.onEnergyLevelChange(newEnergyLevel);
        } else {
            Log.e(TAG, "onEnergyLevelChange receive data center notification but delegate is null");
        }
    }

    @Override
    public void onDailyStepsChange(int newDailyStepsValue, int newDailyStepsGoal) {
        if (mDelegate != null) {
            mDelegate.onDailyStepsChange(newDailyStepsValue, newDailyStepsGoal);
        } else {
            Log.e(TAG, "onDailyStepsChange receive data center notification but delegate is null");
        }
    }

    @Override
    public void onWatchBatteryChange(int newWatchBatteryValue, boolean newWatchBatteryStatus) {
        if (mDelegate != null) {
            mDelegate.onWatchBatteryChange(newWatchBatteryValue, newWatchBatteryStatus);
        } else {
            Log.e(TAG, "onWatchBatteryChange receive data center notification but delegate is null");
        }
    }

    @Override
    public void onCalorieChange(int newCalorieValue, int newCalorieGoal) {
        if (mDelegate != null) {
            mDelegate.onCalorieChange(newCalorieValue, newCalorieGoal);
        } else {
            Log.e(TAG, "onEnergyLevelChange receive data center notification but delegate is null");
        }
    }

    public void unInit(int id) {
        mContext.unregisterReceiver(mStateReceiver);
        DataCenterHelper.getInstance().unRegisterDataCenterListener(this);
        DataCenterHelper.getInstance().saveLastSelectType(id);
        DataCenterHelper.getInstance().saveSelectType(-1);
        if (WatchFaceDataCommingListener.mSwitchIdByPhoneArray.size() == 0) {
            new Handler().postDelayed(runnable, 2000);
        }
        DataCenterHelper.getInstance().unInitDataHandler();
        WatchFaceDataCommingListener.captureWearData(mContext.getApplicationContext(), false);
        mDelegate = null;
    }

    public interface IEventDelegate {
        void onItemChange(String action, Bundle extras);

        boolean onItemData(String action, Bundle extras);

        void onChristmasDate(String action, boolean bChristmasDate);

        void onEnergyLevelChange(int newEnergyLevel);

        void onDailyStepsChange(int newDailyStepsValue, int newDailyStepsGoal);

        void onCalorieChange(int newCalorieValue, int newCalorieGoal);

        void onWatchBatteryChange(int newWatchBatteryValue, boolean newWatchBatteryStatus);

        void onDateChange();
    }
}

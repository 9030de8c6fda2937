package com.teltario.wear.watchface.dataprocess;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.teltario.wear.datalayer.complication.ComplicationConfig;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.utils.PackageUtils;
import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchface.dataprocess.userTask.getAutoTimeStatus;
import com.teltario.wear.watchface.hub.IMyMediator;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;

import java.util.Locale;

/**
 * Captures the phone data the watch shows: weather, missed calls, calendar, phone battery,
 * automatic-time state and unread mail. Each start works out which data is wanted, from the
 * current watch face's items, the requests the watch sent (startcapture/stopcapture, counted by
 * TaskManager) and the complications switched on on the watch, and lets TaskManager run exactly
 * those tasks. Results reach the watch through the mediator.
 */
public class DataService extends Service {
    private static final String TAG = "DataService";

    /**
     * Capture bits, the same as the startcapture masks of the watch: 0x1 weather, 0x2 missed call,
     * 0x4 calendar, 0x8 phone battery, 0x10 auto time, 0x20 unread Gmail (0x40 is the watch's
     * minimum-version request). 0x80 is the unread e-mail of the vendor mail app.
     */
    public static final int CAPTURE_WEATHER = 0x1;
    public static final int CAPTURE_MISSED_CALL = 0x2;
    public static final int CAPTURE_CALENDAR = 0x4;
    public static final int CAPTURE_PHONE_BATTERY = 0x8;
    public static final int CAPTURE_AUTO_TIME = 0x10;
    public static final int CAPTURE_UNREAD_GMAIL = 0x20;
    public static final int CAPTURE_UNREAD_EMAIL = 0x80;

    /**
     * The watch's complication-provider switches and the data each one needs.
     */
    private static final String[] PROVIDER_SWITCHES = {ComplicationConfig.WEATHER_PROVIDER_ENABLED,
            ComplicationConfig.MISSED_CALL_PROVIDER_ENABLED, ComplicationConfig.CALENDAR_NUMBER_PROVIDER_ENALBED,
            ComplicationConfig.PHONE_BATTERY_PROVIDER_ENABLED, ComplicationConfig.UNREAD_GMAIL_PROVIDER_ENABLED};
    private static final int[] PROVIDER_CAPTURES = {CAPTURE_WEATHER, CAPTURE_MISSED_CALL, CAPTURE_CALENDAR,
            CAPTURE_PHONE_BATTERY, CAPTURE_UNREAD_GMAIL};

    private static IMyMediator mMyMediator = null;

    public static void setMyMediator(MyMediator myMediator) {
        mMyMediator = myMediator;
    }

    /**
     * ORs into type the capture bits of the config's selected items. The e-mail count needs the
     * vendor mail app on this phone.
     */
    public static int getCaptureTypeByConfig(SingleConfig1 config, int type, Context context) {
        if (config == null) {
            return type;
        }
        for (int item : config.getSelectItems()) {
            String name = config.getSelectedString(item);
            if ("Weather".equals(name) || "Ultraviolet index".equals(name) || "Humidity".equals(name)
                    || "air_pollution".equals(name) || "sun_rise_set".equals(name)) {
                type |= CAPTURE_WEATHER;
            } else if ("Missed call".equals(name)) {
                type |= CAPTURE_MISSED_CALL;
            } else if ("calendar_event_num".equals(name) || "calendar_event_detail".equals(name)) {
                type |= CAPTURE_CALENDAR;
            } else if ("Phone battery".equals(name)) {
                type |= CAPTURE_PHONE_BATTERY;
            } else if ("un_read_gmail".equals(name)) {
                type |= CAPTURE_UNREAD_GMAIL;
            } else if ("un_read_email".equals(name)
                    && PackageUtils.isAppIstalled(context, ConstValue.PACKAGE_ASUS_EMAIL)) {
                type |= CAPTURE_UNREAD_EMAIL;
            }
        }
        return type;
    }

    /**
     * Sends the phone's locale ("language-COUNTRY", as GlobalConfig keeps it) to the watch, which
     * saves it as its synced locale.
     */
    public static void syncLocal(Context context) {
        Locale locale = Locale.getDefault();
        Intent intent = new Intent(context, WatchFaceDataSendService.class);
        intent.setAction("watchface.intent.action.send_phone_local");
        intent.putExtra("syncedLocal", String.format("%s-%s", locale.getLanguage(), locale.getCountry()));
        WatchFaceDataSendService.startSendData(context, intent);
    }

    private static int getCaptureType(Context context) {
        PhoneSettingDataStore store = PhoneSettingDataStore.getInstance(context);
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        int type = getCaptureTypeByConfig(
                store.getSpecConfigByNodeId(nodeId, store.getCurrentWatchIDByNodeId(nodeId)), 0, context);

        // data the watch asked for with startcapture
        type |= TaskManager.getRequestedCaptureType(context);
        if (getAutoTimeStatus.mTaskNum > 0) {
            type |= CAPTURE_AUTO_TIME;
        }

        // complications switched on on the watch, synced to the phone's settings of that watch
        DataManager dataManager = DataManager.getInstance(context);
        for (int i = 0; i < PROVIDER_SWITCHES.length; i++) {
            if (dataManager.getBooleanSetting(nodeId, PROVIDER_SWITCHES[i], "model_enable",
                    ComplicationConfig.DEFAULT_VALUE_SWITCH)) {
                type |= PROVIDER_CAPTURES[i];
            }
        }
        return type;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IMyMediator mediator = mMyMediator != null ? mMyMediator : MyMediator.getInstance();
        if (mediator.getContext() == null) {
            mediator.setContext(getApplicationContext());
        }
        int type = getCaptureType(this);
        int refreshTime = PhoneSettingDataStore.getInstance(this).getGlobalConfig().getWeatherRefreshTime();
        Log.d(TAG, "onStartCommand captureType=" + type);
        TaskManager.getInstance().runTasks(mediator, type, refreshTime);
        if (type == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TaskManager.getInstance().stopAll();
        super.onDestroy();
    }
}

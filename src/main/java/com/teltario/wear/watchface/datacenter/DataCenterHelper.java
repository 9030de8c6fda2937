/*
 * Keeps the watch face's live data in one lazily created singleton. It tracks the watch battery
 * from battery broadcasts and observes the step, profile and ECG content URIs. It holds weather,
 * phone battery and notification values that callers set, and it passes settings calls straight to
 * WatchFaceConfigDataManager. Observers and the update methods post numbered messages to a
 * DataHandler, which works out steps, calories and energy level and passes them to the registered
 * IWatchDataCenterListener objects. update methods post nothing until initDataHandler has run, and
 * registerStepObserver hands the step observer whatever handler exists at that moment, so
 * initDataHandler should run before setApplicationContext. Most health paths are skipped when
 * WearApplication.isWear20() returns true.
 */
package com.teltario.wear.watchface.datacenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.app.WearApplication;
import com.teltario.wear.watchface.communication.WatchFaceDataCommingListener;
import com.teltario.wear.watchface.utils.stepsUtils;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

import java.util.ArrayList;

public class DataCenterHelper {
    /**
     * checkDataCenterVersion compares this with the version saved in preferences; any other saved
     * value wipes the preferences file.
     */
    private static final String WATCH_FACE_VERSION = "1.0.0";
    private static DataCenterHelper mDataCenterHelper = null;
    /**
     * Listeners told about battery changes by onWatchBatteryChange and about step, calorie and
     * energy changes by DataHandler; the same object is only added once, compared by identity.
     */
    private ArrayList<IWatchDataCenterListener> mListener2 = null;
    private Context mContext;
    private ECGContentObserver ecgContentObserver;
    /**
     * Null until initDataHandler and again after unInitDataHandler; the update methods drop their
     * data while it is null.
     */
    private Handler dataHandler;
    private boolean watchBatteryStatus;
    /**
     * Integer.MIN_VALUE means no reading yet, so the first real reading passed to
     * onWatchBatteryChange counts as a change.
     */
    private int watchBattery;
    /**
     * True while the step observer and its receiver are registered; the constructor resets it, and
     * registerStepObserver checks it before registering again.
     */
    private static boolean hasRegister;
    private final WatchBatteryReceiver watchBatteryReceiver;
    /**
     * The weather and phone-battery fields start at Integer.MIN_VALUE as an unknown marker;
     * mTemperatureF gets the same value widened to float.
     */
    private int mWhether;
    private int mTemperature;
    private int mHumidity;
    private int mUltraviolet;
    private int mMissedCallNumber;
    private int mUnreadEmail;
    private int mUnreadGMail;
    private String mCalenderEvent;
    private String mOtherWeatherInfo;
    private boolean mPhoneBatteryStatus;
    private int mPhoneBattery;
    private float mTemperatureF;
    /**
     * Concrete type chosen in registerStepObserver; null before that, after
     * unRegisterStepObserver, and always when isWear20() is true.
     */
    private DailyStepBase dailyStepContentObserver;
    private ProfileContentObserver profileContentObserver;

    /**
     * Compares by reference, so calling this twice with the same listener leaves a single entry.
     */
    public void registerDataCenterListener(IWatchDataCenterListener listener) {
        for (IWatchDataCenterListener mListener : mListener2) {
            if (mListener == listener) {
                return;
            }
        }

        mListener2.add(listener);
    }

    /**
     * Breaks right after remove, so the for-each iterator never advances over the modified list
     * and no ConcurrentModificationException is raised.
     */
    public void unRegisterDataCenterListener(IWatchDataCenterListener listener) {
        for (IWatchDataCenterListener mListener : mListener2) {
            if (mListener == listener) {
                mListener2.remove(mListener);
                break;
            }
        }
    }

    /**
     * Calling this again tears down the current observer first, so a changed step source takes
     * effect without two observers on the same URI.
     */
    public void registerStepObserver() {
        if (!WearApplication.isWear20()) {
            if (hasRegister) {
                unRegisterStepObserver();
            }

            hasRegister = true;

            int stepSource = getStepSource();


            // Step source 1 together with stepsUtils.useWellnessSteps selects
            // DailyStepContentObserver; any other case falls back to fitnessCallback, and both
            // watch the same step_count URI.
            if (stepSource == 1 && stepsUtils.useWellnessSteps(mContext)) {
                dailyStepContentObserver = new DailyStepContentObserver(dataHandler);
            } else {
                dailyStepContentObserver = new fitnessCallback(dataHandler);
            }

            mContext.getContentResolver().registerContentObserver(Uri.parse("content://com.teltario" +
                    ".wear.wellness.provider/step_count"), false, dailyStepContentObserver);

            // The observer also registers its own receiver for daily step changes;
            // unRegisterStepObserver undoes both registrations.
            dailyStepContentObserver.registerDailyStepChangeReceiver();
        }
    }

    private void unRegisterStepObserver() {
        if (!WearApplication.isWear20()) {
            if (hasRegister) {
                hasRegister = false;
                mContext.getContentResolver().unregisterContentObserver(dailyStepContentObserver);

                dailyStepContentObserver.unRegisterDailyStepChangeReceiver();

                dailyStepContentObserver = null;
            }
        }
    }

    /**
     * Message 3 carries steps in arg1 and calorie in arg2, and DataHandler passes both on as they
     * are.
     */
    public void updateStepsAndCalorie(int steps, int calorie) {
        if (dataHandler != null) {
            dataHandler.obtainMessage(3, steps, calorie).sendToTarget();
        }
    }

    public void updateDailySteps(int step) {
        if (dataHandler != null) {
            // Message 0 carries only the step count; arg2 is set to -1 and never read.
            dataHandler.obtainMessage(0, step, -1).sendToTarget();
        }
    }

    /**
     * Message 2 carries the ECG object, from which DataHandler derives only the energy level.
     */
    public void updateECG(ECG ecg) {
        if (dataHandler != null) {

            dataHandler.obtainMessage(2, ecg).sendToTarget();
        }
    }

    /**
     * Message 1 carries the new Profile, which supplies the target and the height and weight for
     * the calorie maths.
     */
    public void updateProfile(Profile profile) {
        if (dataHandler != null) {
            dataHandler.obtainMessage(1, profile).sendToTarget();
        }
    }

    /**
     * Stores the new values on every call but notifies listeners only when the level or the
     * charging flag differs from the stored one. The callbacks run on the caller's thread, not
     * through dataHandler.
     */
    public void onWatchBatteryChange(int battery, boolean charging) {
        int origin = watchBattery;
        boolean originCharging = watchBatteryStatus;

        watchBattery = battery;
        watchBatteryStatus = charging;

        if ((origin != battery) || (originCharging != charging)) {
            Log.d("WatchFaceConfig", "watch battery:" + battery + " is charging: " +
                    charging);

            for (IWatchDataCenterListener e : mListener2) {
                e.onWatchBatteryChange(battery, charging);
            }
        }
    }

    /**
     * dataHandler is still null here, so the profile and ECG observers are built with a null
     * Handler.
     */
    private DataCenterHelper() {
        watchBatteryStatus = false;
        watchBattery = Integer.MIN_VALUE;
        hasRegister = false;
        dataHandler = null;
        mWhether = Integer.MIN_VALUE;
        mTemperature = Integer.MIN_VALUE;
        mTemperatureF = Integer.MIN_VALUE;
        mHumidity = Integer.MIN_VALUE;
        mUltraviolet = Integer.MIN_VALUE;
        mMissedCallNumber = 0;
        mUnreadEmail = 0;
        mUnreadGMail = 0;
        mCalenderEvent = "-/-";
        mOtherWeatherInfo = "";
        mPhoneBatteryStatus = false;
        mPhoneBattery = Integer.MIN_VALUE;

        // On isWear20() these observers stay null; the public getters that use them check
        // isWear20() before touching them.
        if (!WearApplication.isWear20()) {
            profileContentObserver = new ProfileContentObserver(dataHandler);

            ecgContentObserver = new ECGContentObserver(dataHandler);
        } else {
            profileContentObserver = null;

            ecgContentObserver = null;
        }

        watchBatteryReceiver = new WatchBatteryReceiver();

        mListener2 = new ArrayList<>();
    }

    public static DataCenterHelper getInstance() {
        if (mDataCenterHelper == null) {
            mDataCenterHelper = new DataCenterHelper();
        }

        return mDataCenterHelper;
    }

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so this must run on
     * a thread that has one. A second call keeps the existing handler.
     */
    public void initDataHandler() {
        if (!WearApplication.isWear20()) {
            if (dataHandler == null) {
                dataHandler = new DataHandler();
            }
        }
    }

    /**
     * Only stops new messages; listeners, observers and the battery receiver stay registered.
     */
    public void unInitDataHandler() {
        dataHandler = null;
    }

    /**
     * Only the first call does anything, since mContext is set once. The version check runs before
     * any registration so that stale preferences are cleared first. An exception from any
     * registration skips the steps after it in the try block.
     */
    public void setApplicationContext(Context parentContext) {
        if (mContext == null) {
            mContext = parentContext.getApplicationContext();

            //CheckVersion
            checkDataCenterVersion();

            try {
                if (!WearApplication.isWear20()) {
                    mContext.getContentResolver().registerContentObserver(Uri.parse
                            ("content://com.teltario.wear.wellness.provider/profile"), false, profileContentObserver);
                    mContext.getContentResolver().registerContentObserver(Uri.parse
                            ("content://com.teltario.wear.wellness.provider/ecg"), false, ecgContentObserver);
                }
                // Keeps watchBattery current through later broadcasts; the sticky read below seeds
                // the initial value.
                mContext.registerReceiver(watchBatteryReceiver, new IntentFilter
                        (Intent.ACTION_BATTERY_CHANGED));


                registerStepObserver();

                // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED just returns
                // the last broadcast intent. These values are stored without notifying listeners.
                Intent intent = mContext.registerReceiver(null, new IntentFilter(Intent
                        .ACTION_BATTERY_CHANGED));
                if (intent != null) {
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                    // Guards against a missing level or a zero scale before dividing; for example,
                    // level 45 and scale 50 give 45 * 100 / 50 = 90.
                    if (level >= 0 && scale > 0) {
                        watchBattery = level * 100 / scale;
                        // Only BATTERY_STATUS_CHARGING counts as charging; any other status,
                        // including full, stores false.
                        watchBatteryStatus = status == BatteryManager.BATTERY_STATUS_CHARGING;
                        Log.d("WatchFaceConfig", "get watch battery watchBattery=" +
                                watchBattery + " watchBatteryStatus=" + watchBatteryStatus);
                    }
                }
            } catch (Exception e) {
                Log.e("WatchFaceConfig", "data center register listener Error");
                e.printStackTrace();
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    public boolean getWatchBatterStatus() {
        return watchBatteryStatus;
    }

    public int getWatchBattery() {
        return watchBattery;
    }

    /**
     * Returns -1 when isWear20() is true or the ECG query yields no record.
     */
    public int getEnergyLevel() {
        int energyLevel = -1;

        if (!WearApplication.isWear20()) {
            ECG stressData = ecgContentObserver.getECG();

            if (stressData != null) {
                energyLevel = computeEnergyLevel(stressData.getRelax(), stressData.getStress());
            }
        }

        return energyLevel;
    }

    /**
     * Averages relax with the inverse of stress using integer division; relax 60 and stress 30
     * give (60 + 70) / 2 = 65.
     */
    private int computeEnergyLevel(int relax, int stress) {
        int energyLevel = (relax + (100 - stress)) / 2;

        return energyLevel;
    }

    /**
     * Negative readings from the step observer are reported as 0, as is any reading on isWear20().
     */
    public int getDailySteps() {
        int steps = 0;

        if (!WearApplication.isWear20()) {
            int steps2 = getDailyStepContentObserver().getDailySteps();

            Log.v("WatchFaceConfig", "getDailySteps steps=" + steps2);

            if (steps2 >= 0) {
                steps = steps2;
            }
        }

        return steps;
    }

    /**
     * Falls back to 7000 when no profile can be read.
     */
    public int getTargetDailySteps() {
        int targetStep = 7000;
        if (!WearApplication.isWear20()) {
            Profile profile = profileContentObserver.getProfile();

            if (profile != null) {
                targetStep = profile.getTargetStep();
            }
        }

        return targetStep;
    }

    /**
     * Prefers the calorie reported by the step observer. If it reports -1, the value is estimated
     * from today's steps and the profile, and it stays -1 when there is no profile either.
     */
    public int getCalorie() {
        int calorie = -1;

        if (!WearApplication.isWear20()) {
            calorie = getDailyStepContentObserver().getCalorie();

            if (calorie == -1) {
                Profile profile = profileContentObserver.getProfile();

                if (profile != null) {
                    calorie = computeCalorie(getDailySteps(), profile.getHeight(), profile.getWeight());
                }
            }
        }

        return calorie;
    }

    /**
     * Always estimates from steps and profile and ignores any calorie the step observer reports.
     */
    public int getCalorie_1() {
        int calorie = -1;
        if (!WearApplication.isWear20()) {
            Profile profile = profileContentObserver.getProfile();

            if (profile != null) {
                calorie = computeCalorie(getDailySteps(), profile.getHeight(), profile.getWeight());
            }
        }
        return calorie;
    }

    /**
     * Uses the same formula as current calories, applied to the profile's target step count.
     */
    public int getTargetCalorie() {
        int calorie = -1;

        if (!WearApplication.isWear20()) {
            Profile profile = profileContentObserver.getProfile();

            if (profile != null) {
                calorie = computeCalorie(profile.getTargetStep(), profile.getHeight(), profile.getWeight());
            }
        }

        return calorie;
    }

    /**
     * If either height or weight is 0, both are replaced with 170 and 70. For example, height 170,
     * weight 70 and 10000 steps give stride 70, distance 70 * 10000 / 100000 = 7.0 and 70 * 0.76 *
     * 7.0 = 372.4, which the cast truncates to 372.
     */
    private int computeCalorie(int step, int height, int weight) {
        if (height == 0 || weight == 0) {
            height = 170;
            weight = 70;
        }

        int stride = height - 100;
        float distance = (float) stride * step / 100000.0F;

        return (int) ((float) weight * 0.76 * distance);
    }

    /**
     * This method and the ones that follow, down to getLastLowMemory, hand straight over to the
     * WatchFaceConfigDataManager singleton; the static ones work without a DataCenterHelper
     * instance.
     */
    public void saveConfig(int type, String format, boolean isSelect) {
        WatchFaceConfigDataManager.getInstance().saveConfig(type, format, isSelect);
    }

    public String getConfig(String def, int number) {
        return WatchFaceConfigDataManager.getInstance().getConfig(def, number);
    }

    public void saveSelectType(int state) {
        WatchFaceConfigDataManager.getInstance().saveSelectType(state);
    }

    public int getSelectType() {
        return WatchFaceConfigDataManager.getInstance().getSelectType();
    }

    public void saveLastSelectType(int state) {
        WatchFaceConfigDataManager.getInstance().saveLastSelectType(state);
    }

    public int getLastSelectType() {
        return WatchFaceConfigDataManager.getInstance().getLastSelectType();
    }

    public static boolean isIntValueExist(String tag) {
        return WatchFaceConfigDataManager.getInstance().isIntValueExist(tag);
    }

    public static void setHolidayNotificationShowed(String mTag, boolean showed) {
        WatchFaceConfigDataManager.getInstance().setHolidayNotificationShowed(mTag, showed);
    }

    public static boolean getHolidayNotificationShowed(String mTag) {
        return WatchFaceConfigDataManager.getInstance().getHolidayNotificationShowed(mTag);
    }

    public static void setIntValueWithTag(String mTag, int value) {
        WatchFaceConfigDataManager.getInstance().setIntValueWithTag(mTag, value);
    }

    public static int getIntValueWithTag(String mTag) {
        return WatchFaceConfigDataManager.getInstance().getIntValueWithTag(mTag);
    }

    public static boolean containsWatchIsRound() {
        return WatchFaceConfigDataManager.getInstance().containsWatchIsRound();
    }

    public static boolean getWatchIsRound() {
        return WatchFaceConfigDataManager.getInstance().getWatchIsRound();
    }

    public static void saveWatchIsRound(boolean watchIsRound) {
        WatchFaceConfigDataManager.getInstance().saveWatchIsRound(watchIsRound);
    }

    public static void saveAutoTimeStatus(boolean isAutoTimeEnable) {
        WatchFaceConfigDataManager.getInstance().saveAutoTimeStatus(isAutoTimeEnable);
    }

    public static boolean getPhonePreviewStatus() {
        return WatchFaceConfigDataManager.getInstance().getPhonePreviewStatus();
    }

    public static void savePhonePreviewStatus(boolean preview_nolmal) {
        WatchFaceConfigDataManager.getInstance().savePhonePreviewStatus(preview_nolmal);
    }

    public static boolean getPhoneNeedWatchBattery() {
        return WatchFaceConfigDataManager.getInstance().getPhoneNeedWatchBattery();
    }

    public static void savePhoneNeedWatchBattery(boolean need) {
        WatchFaceConfigDataManager.getInstance().savePhoneNeedWatchBattery(need);
    }

    public static void savePhoneCurrentShowNodeId(String id) {
        WatchFaceConfigDataManager.getInstance().savePhoneCurrentShowNodeId(id);
    }

    public static String getPhoneCurrentShowNodeId() {
        return WatchFaceConfigDataManager.getInstance().getPhoneCurrentShowNodeId();
    }

    public void saveLocal(String local) {
        WatchFaceConfigDataManager.getInstance().saveLocal(local);
    }

    private String getLocal() {
        return WatchFaceConfigDataManager.getInstance().getLocal();
    }

    public boolean getIsHolidayTheme() {
        return WatchFaceConfigDataManager.getInstance().getIsHolidayTheme();
    }

    /**
     * Comes from TimeUtils for the current date, not from saved settings; getGlobalConfigFromSp
     * uses it as the default holiday index.
     */
    private int getHolidayIndex() {
        return TimeUtils.getSpecialHoliday(mContext);
    }

    public int getMotionType() {
        return WatchFaceConfigDataManager.getInstance().getMotionType();
    }

    public boolean getIsPeekPreview() {
        return WatchFaceConfigDataManager.getInstance().getIsPeekPreview();
    }

    public boolean getIsPeekBackground() {
        return WatchFaceConfigDataManager.getInstance().getIsPeekBackground();
    }

    public int getDimAfterTime() {
        return WatchFaceConfigDataManager.getInstance().getDimAfterTime();
    }

    private long getGlobalLastModifyTime() {
        return WatchFaceConfigDataManager.getInstance().getGlobalLastModifyTime();
    }

    private int getTemperatureDegree() {
        return WatchFaceConfigDataManager.getInstance().getTemperatureDegree();
    }

    private int getWeatherRefreshRate() {
        return WatchFaceConfigDataManager.getInstance().getWeatherRefreshRate();
    }

    /**
     * registerStepObserver compares this value with 1 to pick the step observer type.
     */
    private int getStepSource() {
        return WatchFaceConfigDataManager.getInstance().getStepCountsDataSource();
    }

    public void saveDimAfterTime(int str) {
        Log.d("DataCenterHelper", "DataCenterHelper ->" + " saveDimAfterTime str= " + str);
        WatchFaceConfigDataManager.getInstance().saveDimAfterTime(str);
    }

    public void saveGlobalConfigs() {
        WatchFaceConfigDataManager.getInstance().saveGlobalConfigs();
    }

    /**
     * Marks that a config was applied during a special holiday before saving it;
     * getGlobalConfigFromSp reads that flag to stop forcing the holiday theme.
     */
    public void saveGlobalConfigs(String result) {
        if (TimeUtils.isSpecialHoliday(mContext)) {
            WatchFaceDataCommingListener.saveHasApplyD3onSpecialHoliday(mContext, true);
        }
        WatchFaceConfigDataManager.getInstance().saveGlobalConfigs(result);
    }

    public void saveLastStartTime(long time) {
        WatchFaceConfigDataManager.getInstance().saveLastStartTime(time);
    }

    public long getLastStartTime() {
        return WatchFaceConfigDataManager.getInstance().getLastStartTime();
    }

    public void saveLastLowMemory(long time) {
        WatchFaceConfigDataManager.getInstance().saveLastLowMemory(time);
    }

    public long getLastLowMemory() {
        return WatchFaceConfigDataManager.getInstance().getLastLowMemory();
    }

    /**
     * The weather, notification and phone-battery values below live only in memory and are not
     * saved; until a setter runs they keep the constructor's defaults.
     */
    public int getWhether() {
        return mWhether;
    }

    public void setWhether(int mWhether) {
        this.mWhether = mWhether;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public float getTemperatureF() {
        return mTemperatureF;
    }


    public void setTemperature(int temperature) {
        this.mTemperature = temperature;
    }

    public void setTemperatureF(float temperatureF) {
        this.mTemperatureF = temperatureF;
    }

    public int getHumidity() {
        return mHumidity;
    }

    public void setHumidity(int mHumidity) {
        this.mHumidity = mHumidity;
    }

    public int getUltraviolet() {
        return mUltraviolet;
    }

    public void setUltraviolet(int mUltraviolet) {
        this.mUltraviolet = mUltraviolet;
    }

    public int getMissedCall() {
        return mMissedCallNumber;
    }

    public void setMissedCall(int mMissedCallNumber) {
        this.mMissedCallNumber = mMissedCallNumber;
    }

    public int getUnReadEmail() {
        return mUnreadEmail;
    }

    public void setUnReadEmail(int mUnreadEmail) {
        this.mUnreadEmail = mUnreadEmail;
    }

    public int getUnReadGMail() {
        return mUnreadGMail;
    }

    public void setUnReadGMail(int mUnreadGMail) {
        this.mUnreadGMail = mUnreadGMail;
    }

    public String getCalenderEvent() {
        return mCalenderEvent;
    }

    public void setCalenderEvent(String mCalenderEvent) {
        this.mCalenderEvent = mCalenderEvent;
    }

    public String getOtherWeatherInfo() {
        return mOtherWeatherInfo;
    }

    public void setOtherWeatherInfo(String mOtherWeatherInfo) {
        this.mOtherWeatherInfo = mOtherWeatherInfo;
    }

    public boolean getPhoneBatteryStatus() {
        return mPhoneBatteryStatus;
    }

    public void setPhoneBatteryStatus(boolean mPhoneBatteryStatus) {
        this.mPhoneBatteryStatus = mPhoneBatteryStatus;
    }

    public int getPhoneBattery() {
        return mPhoneBattery;
    }

    public void setPhoneBattery(int mPhoneBattery) {
        this.mPhoneBattery = mPhoneBattery;
    }

    /**
     * A missing or different saved version clears every key in the WatchFaceConfig preferences
     * file, then saves the current version as a separate apply.
     */
    private void checkDataCenterVersion() {
        SharedPreferences sp = mContext.getSharedPreferences
                ("WatchFaceConfig", Context.MODE_PRIVATE);
        String version = sp.getString("watchface_version", "");
        if (version.equalsIgnoreCase("") || !version.equalsIgnoreCase(WATCH_FACE_VERSION)) {
            sp.edit().clear().apply();
            sp.edit().putString("watchface_version", WATCH_FACE_VERSION).apply();
        }
    }

    /**
     * Starts from the saved holiday flag and the index for today. On a special holiday for which
     * no config has been applied yet, the holiday theme is forced on with that holiday's index.
     * The result is serialised as GlobalConfig JSON along with the other saved settings.
     */
    public String getGlobalConfigFromSp() {
        boolean isHolidayTheme = DataCenterHelper.getInstance().getIsHolidayTheme();
        int holidayIndex = DataCenterHelper.getInstance().getHolidayIndex();
        if (TimeUtils.isSpecialHoliday(mContext) && !WatchFaceDataCommingListener
                .getHasApplyD3onSpecialHoliday(mContext)) {
            isHolidayTheme = true;
            holidayIndex = TimeUtils.getSpecialHoliday(mContext);
        }

        return GlobalConfigParser.toJson(new GlobalConfig(getTemperatureDegree(), getWeatherRefreshRate(), getDimAfterTime(),
                getIsPeekPreview(), getIsPeekBackground(), isHolidayTheme, holidayIndex,
                getMotionType(), getLocal(), getGlobalLastModifyTime(), getStepSource()));
    }

    /**
     * Null until registerStepObserver has run and always on isWear20(); getDailySteps, getCalorie
     * and DataHandler call it without a null check.
     */
    public DailyStepBase getDailyStepContentObserver() {
        return dailyStepContentObserver;
    }

    /**
     * The step, calorie and energy callbacks run on dataHandler's thread; onWatchBatteryChange
     * runs on whichever thread reported the battery change.
     */
    public interface IWatchDataCenterListener {
        void onDailyStepsChange(int steps, int targetSteps);

        void onCalorieChange(int calorie, int targetCalorie);

        void onEnergyLevelChange(int energyLevel);

        void onWatchBatteryChange(int battery, boolean charging);
    }

    /**
     * Message codes: 0 is a step count, 1 a new profile, 2 an ECG reading, and 3 steps with
     * calories.
     */
    private class DataHandler extends Handler {
        private DataHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d("WatchFaceConfig", "DataHandler,msg.what:" +
                    msg.what);

            // -1 marks a value this message does not produce; the loop below fires a callback only
            // for groups that contain a produced value.
            int newSteps = -1;
            int targetSteps = -1;
            int newCalorie = -1;
            int targetCalorie = -1;
            int energyLevel = -1;
            Profile profile;
            switch (msg.what) {
                // The target comes from the current profile. When
                // DailyStepContentObserver.getWellnessVersion() is -1, calories are estimated from
                // steps and profile; otherwise they come from the step observer.
                case 0:
                    newSteps = msg.arg1;
                    profile = DataCenterHelper.this
                            .profileContentObserver.getProfile();
                    targetSteps = profile.getTargetStep();
                    if (DailyStepContentObserver.getWellnessVersion() == -1) {
                        newCalorie = DataCenterHelper.this.computeCalorie(newSteps,
                                profile.getHeight(), profile.getWeight());
                    } else {
                        newCalorie = DataCenterHelper.this.dailyStepContentObserver.getCalorie();
                    }
                    targetCalorie = DataCenterHelper.this.computeCalorie(targetSteps,
                            profile.getHeight(), profile.getWeight());
                    break;
                // The new profile changes the target and the calorie inputs, so the current step
                // count is read again from the step observer.
                case 1:
                    profile = (Profile) msg.obj;
                    targetSteps = profile.getTargetStep();
                    newSteps = DataCenterHelper.this.dailyStepContentObserver.getDailySteps();
                    if (DailyStepContentObserver.getWellnessVersion() == -1) {
                        newCalorie = DataCenterHelper.this.computeCalorie(newSteps,
                                profile.getHeight(), profile.getWeight());
                    } else {
                        newCalorie = DataCenterHelper.this.dailyStepContentObserver.getCalorie();
                    }
                    targetCalorie = DataCenterHelper.this.computeCalorie(targetSteps,
                            profile.getHeight(), profile.getWeight());
                    break;
                // Only the energy level is set, so listeners get onEnergyLevelChange and no step
                // or calorie callback.
                case 2:
                    ECG stressData = (ECG) msg.obj;
                    energyLevel = DataCenterHelper.this.computeEnergyLevel(stressData.getRelax(),
                            stressData.getStress());
                    break;
                // Steps and calories come directly from the message arguments; only the target
                // values use the profile.
                case 3:
                    profile = DataCenterHelper.this.profileContentObserver.getProfile();
                    newSteps = msg.arg1;
                    targetSteps = profile.getTargetStep();
                    newCalorie = msg.arg2;
                    targetCalorie = DataCenterHelper.this.computeCalorie(targetSteps,
                            profile.getHeight(), profile.getWeight());
            }

            Log.d("WatchFaceConfig", "calorie change,calorie:" +
                newCalorie + " target:" + targetCalorie);
            Log.d("WatchFaceConfig", "daily step change,steps:" +
                newSteps + " target:" + targetSteps);

            if (energyLevel != -1) {
                Log.d("WatchFaceConfig", "energy level change: " +
                    energyLevel);
            }

            // The -1 replacements write back to the shared local variables, so the first pass
            // fixes the values and every later listener receives the same ones.
            for (IWatchDataCenterListener e : mListener2) {
                if (newSteps != -1 || targetSteps != -1) {
                    if (newSteps == -1) {
                        newSteps = 0;
                    }

                    if (targetSteps == -1) {
                        targetSteps = 7000;
                    }
                    e.onDailyStepsChange(newSteps, targetSteps);
                }

                if (newCalorie != -1 || targetCalorie != -1) {
                    if (newCalorie == -1) {
                        newCalorie = 0;
                    }

                    if (targetCalorie == -1) {
                        // Reached when the step group did not run, so targetSteps is still -1 and
                        // 7000 is used. With height and weight passed as 0, computeCalorie uses
                        // 170 and 70, giving 70 * 7000 / 100000 = 4.9 and 70 * 0.76 * 4.9 =
                        // 260.68, truncated to 260.
                        targetCalorie = DataCenterHelper.this.computeCalorie(targetSteps == -1 ? 7000 : targetSteps,
                                0, 0);
                    }
                    e.onCalorieChange(newCalorie, targetCalorie);
                }

                if (energyLevel != -1) {
                    e.onEnergyLevelChange(energyLevel);
                }
            }

        }
    }
}

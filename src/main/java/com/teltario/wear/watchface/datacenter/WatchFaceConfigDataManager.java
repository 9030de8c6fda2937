/*
 * Keeps watch-face settings in two stores. Global options and small flags live in a private
 * SharedPreferences file named after TAG. Per-type config JSON lives in WearDataManager under the
 * local node id, section "m_watchface" and key "TYPE" plus the type number. Global getters read
 * the preference when its key exists and otherwise fall back to the type 13 config from
 * getD3Config, which getConfig may build or migrate on demand. Global setters commit one key and
 * then stamp globalConfigLastModiftTime, so getGlobalLastModifyTime reflects the latest global
 * change.
 */
package com.teltario.wear.watchface.datacenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfigParser;

public class WatchFaceConfigDataManager {

    private static final String TAG = "WatchFaceConfig";
    private static final String SELECT = "select";
    private static final String LASTSELECT = "lastselect";
    private static final String LASTSTARTTIME = "lastStartTime";
    private static final String SYNEDLocal= "synedLocal";
    private static final String CACHELIST = "cachelist";
    private static final String PHONE_NODE_ID = "phonePreviewNodeId";
    private static final String PHONE_STATUS = "phonePreviewStatus";
    private static final String PHONE_NEED_WATCH_BATTERY = "phonePreviewNeedWatchBattery";
    private static final String IS_TEMPERATURE = "IsCTemperature";
    private static final String MOTION_TYPE = "MotionType";
    private static final String STEP_SOURCE = "StepSource";
    private static final String WEATHER_REFRESH_TIME = "WeatherRefreshTime";
    private static final String INTERACTIVE_TIME = "WearInteractiveTime";

    private static final String IS_PEEK_ENABLED = "IsPeekEnabled";
    private static final String IS_PEEK_BACKGROUND_ENABLED = "IsPeekBackgroundEnabled";
    private static final String IS_AUTO_CHANGE = "IsAutoChange";

    private static final String WATCH_IS_ROUND = "watch_is_round";
    private static final String IS_LOCAL_MODE_FIRED = "first_localMode";

    private final static String PREFERENCE_GLOBAL_CONFIG_LAST_MODIFY_TIME = "globalConfigLastModiftTime";

    private final static String TYPE_TYPE = "TYPE";

    /**
     * Lazily created; every instance method shares the one cached SharedPreferences held in sp.
     */
    private static WatchFaceConfigDataManager mWatchFaceConfigDataManager = null;
    private SharedPreferences sp;

    private WatchFaceConfigDataManager(){}

    public static WatchFaceConfigDataManager getInstance() {
        if (mWatchFaceConfigDataManager == null) {
            mWatchFaceConfigDataManager = new WatchFaceConfigDataManager();
        }
        return mWatchFaceConfigDataManager;
    }

    /**
     * Opens the preference file once and caches it, but returns null while DataCenterHelper has no
     * context, so that context must be set before the first read or write.
     */
    private SharedPreferences getSp(){
        Context context = DataCenterHelper.getInstance().getContext();
        if(context != null && sp == null){
            sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Called after each global-setting save, so saveGlobalConfigs issues one extra commit per
     * value, each overwriting the stamp with the current time.
     */
    private void saveGlobalLastModifyTime(){
        getSp().edit().putLong(PREFERENCE_GLOBAL_CONFIG_LAST_MODIFY_TIME, System.currentTimeMillis()).commit();
    }

    public long getGlobalLastModifyTime() {
        return getSp().getLong(PREFERENCE_GLOBAL_CONFIG_LAST_MODIFY_TIME, 0);
    }

    private void saveIsPeekBackground(boolean isPeekBackground) {
        getSp().edit().putBoolean(IS_PEEK_BACKGROUND_ENABLED, isPeekBackground).commit();
        saveGlobalLastModifyTime();
    }

    private void saveIsPeekPreview(boolean isPeekPreview) {
        getSp().edit().putBoolean(IS_PEEK_ENABLED, isPeekPreview).commit();
        saveGlobalLastModifyTime();
    }

    private void saveMotionType(int type) {
        getSp().edit().putInt(MOTION_TYPE, type).commit();
        saveGlobalLastModifyTime();
    }

    private void saveStepCountsDataSource(int source) {
        getSp().edit().putInt(STEP_SOURCE, source).commit();
        saveGlobalLastModifyTime();
    }

    private void saveTemperatureDegree(int type) {
        getSp().edit().putInt(IS_TEMPERATURE, type).commit();
        saveGlobalLastModifyTime();
    }

    private void saveWeatherRefreshRate(int fps) {
        getSp().edit().putInt(WEATHER_REFRESH_TIME, fps).commit();
        saveGlobalLastModifyTime();
    }


    /**
     * Lets callers tell a stored false apart from the default false that getWatchIsRound returns
     * when nothing was saved.
     */
    public boolean containsWatchIsRound() {
        return getSp().contains(WATCH_IS_ROUND);
    }

    public boolean isFiredLocalMode(){
        return getSp().getBoolean(IS_LOCAL_MODE_FIRED, false);
    }

    /**
     * Reads the config of the given type from the data layer; when missing, converts the
     * old config stored under the old key, or falls back to a default config.
     */
    public String getConfig(String OldSpKey,int type) {
        // For type 13 this gives the key "TYPE13".
        String spKey = TYPE_TYPE + String.valueOf(type);
        String configKey = "";
        Context context = DataCenterHelper.getInstance().getContext();
        NodesManager mNodesManager = NodesManager.getInstance(context);
        // An empty string, the default for a missing entry, means no config of this type has been
        // written to the data layer yet.
        if (WearDataManager.getInstance(context).getSetting(mNodesManager.getLocalNodeId(),
                "m_watchface", spKey, "").equalsIgnoreCase("")) {
            // An empty old key, as saveSelectType passes, skips the lookup of an old-format
            // config.
            if (!OldSpKey.equalsIgnoreCase("")) {
                configKey = getSp().getString(OldSpKey, "");
            }
            if (configKey.equals("")) {
                Log.d(TAG, " no old tag exist ,so use default ole_tag="+OldSpKey+" type="+type);
                // The default config is only returned, not stored, so it is rebuilt on each call
                // until a caller saves it.
                SingleConfig1 sc1 = new SingleConfig1(type);
                configKey = SingleConfig1Parser.toJson(sc1);
            } else {
                // An old-format config is converted with the current global config and written
                // back with a fresh modify time, so later calls take the data-layer branch and
                // skip this migration.
                GlobalConfig gc = GlobalConfigParser.parser(DataCenterHelper.getInstance().getGlobalConfigFromSp());
                SingleConfig1 sc1 = SingleConfig1Parser.parseOldConfigToNew(SingleConfigParser.parser(configKey),gc);
                configKey = SingleConfig1Parser.toJson(sc1);
                saveConfig(type,configKey,true);
            }
        } else {
            // Reads the setting a second time rather than reusing the result of the check above.
            configKey = WearDataManager.getInstance(context).getSetting(
                    mNodesManager.getLocalNodeId(), "m_watchface", spKey, "");
        }
        return configKey;
    }

    /**
     * Defaults for getInt; the getters below read these keys only after contains() has confirmed
     * they exist.
     */
    private int IS_TEMPERATURE_DEFAULT_VALUE = -1;
    private int WEATHER_REFRESH_TIME_DEFAULT_VALUE = 14400000;
    private int INTERACTIVE_TIME_DEFAULT_VALUE = 5000;

    public int getTemperatureDegree() {
        // A missing key means the global value was never saved; the type 13 config supplies it
        // instead, parsed again on each call. The peek, dim and holiday getters follow the same
        // pattern.
        if(!getSp().contains(IS_TEMPERATURE)){
            String sc = getD3Config();
            SingleConfig1 config = SingleConfig1Parser.parser(sc);
            return config.getCTemperatureValue();
        }else{
            return  getSp().getInt(IS_TEMPERATURE, IS_TEMPERATURE_DEFAULT_VALUE);
        }
    }

    /**
     * Unlike the other global getters, motion type and step source have no config fallback: absent
     * keys give 0 and 1.
     */
    public int getMotionType() {
        return getSp().getInt(MOTION_TYPE, 0);
    }

    public int getStepCountsDataSource() {
        return getSp().getInt(STEP_SOURCE, 1);
    }

    public int getWeatherRefreshRate() {
        if(!getSp().contains(WEATHER_REFRESH_TIME)){
            String sc = getD3Config();
            SingleConfig1 config = SingleConfig1Parser.parser(sc);
            return config.getWeatherRefreshTime();
        }else{
            return  getSp().getInt(WEATHER_REFRESH_TIME, WEATHER_REFRESH_TIME_DEFAULT_VALUE);
        }
    }

    /**
     * Each call also pushes the value into WearApplication, so reading refreshes the application's
     * dim time as a side effect.
     */
    public int getDimAfterTime() {
        int interActiveTime = 0;
        if(!getSp().contains(INTERACTIVE_TIME)){
            String sc = getD3Config();
            SingleConfig1 config = SingleConfig1Parser.parser(sc);
            interActiveTime = config.getWearInterActiveTime();
        }else{
            interActiveTime = getSp().getInt(INTERACTIVE_TIME, INTERACTIVE_TIME_DEFAULT_VALUE);
        }
        WearApplication.setDimAfterTime(interActiveTime);
        Log.d(TAG, "getDimAfterTime: " + interActiveTime);
        return interActiveTime;
    }

    public boolean getIsPeekPreview() {
        if(!getSp().contains(IS_PEEK_ENABLED)){
            String sc = getD3Config();
            SingleConfig1 config = SingleConfig1Parser.parser(sc);
            return config.getIsPeekCardPreviewEnabled();
        }else{
            return  getSp().getBoolean(IS_PEEK_ENABLED, true);
        }
    }

    public boolean getIsPeekBackground() {
        if(!getSp().contains(IS_PEEK_BACKGROUND_ENABLED)){
            String sc = getD3Config();
            SingleConfig1 config = SingleConfig1Parser.parser(sc);
            return config.getIsPeekCardBackgroundEnabled();
        }else{
            return  getSp().getBoolean(IS_PEEK_BACKGROUND_ENABLED, false);
        }
    }

    public boolean getIsHolidayTheme() {
        if(!getSp().contains(IS_AUTO_CHANGE)){
            String sc = getD3Config();
            SingleConfig1 config = SingleConfig1Parser.parser(sc);
            return config.getIsAutoChange();
        }else{
            return  getSp().getBoolean(IS_AUTO_CHANGE, false);
        }
    }

    /**
     * Public setter that, like the private ones, commits and then updates the global modify time.
     */
    public void saveIsHolidayTheme(boolean isHolidayTheme) {
        getSp().edit().putBoolean(IS_AUTO_CHANGE, isHolidayTheme).commit();
        saveGlobalLastModifyTime();
    }

    /**
     * Updates WearApplication at once as well as the stored value, matching what getDimAfterTime
     * pushes on read.
     */
    public void saveDimAfterTime(int time) {
        Log.d(TAG, "saveDimAfterTime: " + time);
        getSp().edit().putInt(INTERACTIVE_TIME, time).commit();
        WearApplication.setDimAfterTime(time);
        saveGlobalLastModifyTime();
    }

    /**
     * Overwrites every global option from a GlobalConfig JSON, each in its own commit. The step
     * source is handled last and is compared with the stored value before it is saved.
     */
    public void saveGlobalConfigs(String json) {
        GlobalConfig gc = GlobalConfigParser.parser(json);
        saveTemperatureDegree(gc.getCTemperatureValue());
        saveWeatherRefreshRate(gc.getWeatherRefreshTime());
        Log.d(TAG, "saveGlobalConfigs(string) -> saveDimAfterTime= " + gc.getDimAfterTime());
        saveDimAfterTime(gc.getDimAfterTime());
        saveIsPeekPreview(gc.getIsPeekCardPreviewEnabled());
        saveIsPeekBackground(gc.getIsPeekCardBackgroundEnabled());
        saveIsHolidayTheme(gc.getIsHolidayTheme());
        saveMotionType(gc.getMotionType());
        saveLocal(gc.getSync_local());

        // The comparison must come before saveStepCountsDataSource; otherwise the stored value
        // would already match, and no notice or observer registration would happen.
        int stepSource = gc.getStepCountsDataSource();
        if(stepSource != getStepCountsDataSource()){
            Context context = DataCenterHelper.getInstance().getContext();
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String message = "";
            // Source 1 selects one success message; any other value selects the other.
            if(stepSource == 1){
                //toast use asus wellness
                message = context.getString(R.string.toast_set_asus_wellness_success);
            }else{
                //toast use google fit
                message = context.getString(R.string.toast_set_google_fit_success);
            }
            // Sets an ID for the notification, so it can be updated
            int notifyID = 1;
            // Every change reuses notification id 1, so a new notice replaces the previous one
            // instead of stacking.
            Notification.Builder notificationBuilder =
                    new Notification.Builder(context)
                            .setSmallIcon(R.drawable.asus_icon_app_watch_manager)
                            .setContentText(message);
            mNotificationManager.notify(
                    notifyID,
                    notificationBuilder.build());

            saveStepCountsDataSource(stepSource);
            NodesManager mNodesManager = NodesManager.getInstance(context);
            int nodeCount = mNodesManager.getAllNodes().size();
            Log.d(TAG, "check registerStepObserver nodes count=" + nodeCount);
            // The step observer is registered only when NodesManager reports at least one node;
            // with none, the new source is saved but no observer is set up here.
            if (nodeCount > 0){
                DataCenterHelper.getInstance().registerStepObserver();
            }
        }
    }

    /**
     * Seeds global preferences from the type 13 config, writing only keys that are absent so
     * values already saved are kept; motion type and step source are not seeded.
     */
    public void saveGlobalConfigs() {
        String sc = getD3Config();
        SingleConfig1 config = SingleConfig1Parser.parser(sc);

        // A config that fails to parse leaves the preferences unchanged.
        if(config == null){
            return;
        }
        if(!getSp().contains(IS_TEMPERATURE)){
            saveTemperatureDegree(config.getCTemperatureValue());
        }
        if(!getSp().contains(WEATHER_REFRESH_TIME)){
            saveWeatherRefreshRate(config.getWeatherRefreshTime());
        }
        if(!getSp().contains(INTERACTIVE_TIME)){
            Log.d(TAG, "saveGlobalConfigs() -> saveDimAfterTime= " + config.getWearInterActiveTime());
            saveDimAfterTime(config.getWearInterActiveTime());
        }
        if(!getSp().contains(IS_PEEK_ENABLED)){
            saveIsPeekPreview(config.getIsPeekCardPreviewEnabled());
        }
        if(!getSp().contains(IS_PEEK_BACKGROUND_ENABLED)){
            saveIsPeekBackground(config.getIsPeekCardBackgroundEnabled());
        }
        if(!getSp().contains(IS_AUTO_CHANGE)){
            saveIsHolidayTheme(config.getIsAutoChange());
        }
    }

    /**
     * Parses and re-serializes the JSON before writing, so stored text is in SingleConfig1Parser's
     * format; input that does not parse is dropped without a write or a log line.
     */
    public void saveConfig(int type, String json, boolean isNeedUpdatesModifyTime) {
        String spKey = TYPE_TYPE + String.valueOf(type);
        Context context = DataCenterHelper.getInstance().getContext();
        NodesManager mNodesManager = NodesManager.getInstance(context);
        SingleConfig1 currentConfig = SingleConfig1Parser.parser(json);
        if(currentConfig != null) {
            // Passing true stamps the current time; false keeps whatever modify time the JSON
            // already carried.
            if (isNeedUpdatesModifyTime) {
                currentConfig.setLastModifyTime(System.currentTimeMillis());
            }
            WearDataManager.getInstance(context).writeLocalSetting(mNodesManager.getLocalNodeId(),
                    "m_watchface", spKey, SingleConfig1Parser.toJson(currentConfig));
        }
    }

    public void saveD3Config(String json) {
        // Type 13 is the config that the global getters fall back to.
        saveConfig(13, json ,true);
    }

    public String getD3Config() {
        // "typeD3" is the old preference key that getConfig migrates from when the data layer has
        // no TYPE13 entry.
        return getConfig("typeD3", 13);
    }

    public void saveLocal(String localConfig){
        getSp().edit().putString(SYNEDLocal,localConfig).commit();
        saveGlobalLastModifyTime();
    }

    public String getLocal(){
        return getSp().getString(SYNEDLocal, "");
    }

    public void saveLastStartTime(long time) {
        getSp().edit().putLong(LASTSTARTTIME, time).commit();
    }

    public long getLastStartTime() {
        // -1 signals that no start time was ever saved.
        return getSp().getLong(LASTSTARTTIME, -1L);
    }

    public void saveSelectType(int type) {
        // -1 only records that nothing is selected. Any other type first has its config loaded,
        // migrated or defaulted by getConfig and written back with a new modify time, so the
        // selected type gets a stored config.
        if(type!=-1){
            String config = getConfig("",type);
            saveConfig(type,config,true);
        }
        // The selection is stored after the config is written, so a reader that sees the new type
        // finds its config already in place.
        getSp().edit().putInt(SELECT, type).commit();
    }

    public int getSelectType() {
        return getSp().getInt(SELECT, -1);
    }

    public void saveLastSelectType(int type) {
        getSp().edit().putInt(LASTSELECT, type).commit();
    }

    public int getLastSelectType() {
        return getSp().getInt(LASTSELECT, -1);
    }

    public void saveModuleCacheList(String cachelist){
        getSp().edit().putString(CACHELIST,cachelist).commit();
    }

    public String getModuleCacheList(){
        return getSp().getString(CACHELIST, "");
    }


    /**
     * -1 is returned both for a stored -1 and for a missing key; isIntValueExist tells them apart.
     */
    public int getIntValueWithTag(String oTag){
        return getSp().getInt(oTag,-1);
    }

    public void setIntValueWithTag(String oTag,int value){
        getSp().edit().putInt(oTag,value).commit();
    }

    public long getLastLowMemory() {
        return getSp().getLong("lastLowMemory",-1L);
    }

    public void saveLastLowMemory(long time) {
        getSp().edit().putLong("lastLowMemory",time).commit();
    }

    public void savePhonePreviewStatus(boolean status) {
        getSp().edit().putBoolean(PHONE_STATUS, status).commit();
    }
    public boolean getPhonePreviewStatus() {
        return getSp().getBoolean(PHONE_STATUS, false);
    }

    public void savePhoneCurrentShowNodeId(String nodeId) {
        getSp().edit().putString(PHONE_NODE_ID, nodeId).commit();
    }
    public String getPhoneCurrentShowNodeId() {
        return getSp().getString(PHONE_NODE_ID, "");
    }

    public void savePhoneNeedWatchBattery(boolean need) {
        getSp().edit().putBoolean(PHONE_NEED_WATCH_BATTERY, need).commit();
    }
    public boolean getPhoneNeedWatchBattery() {
        return getSp().getBoolean(PHONE_NEED_WATCH_BATTERY, false);
    }

    private static final String IF_AUTO_TIME_STATUS = "autoTimeStatus";
    public void saveAutoTimeStatus(boolean isAuto) {
        getSp().edit().putBoolean(IF_AUTO_TIME_STATUS, isAuto).commit();
    }

    public boolean isIntValueExist(String oTag){
        return getSp().contains(oTag);
    }

    public void saveWatchIsRound(Boolean isRound){
        getSp().edit().putBoolean(WATCH_IS_ROUND, isRound).commit();
    }

    public boolean getWatchIsRound(){
        return getSp().getBoolean(WATCH_IS_ROUND, false);
    }

    /**
     * @param oTag : notificationTag
     * @param status : true=show notification before; false = not show
     */
    public void setHolidayNotificationShowed(String oTag, boolean status){
        // Null or empty tags are ignored with a log line, because the tag itself is used as the
        // preference key.
        if(oTag != null && !oTag.equalsIgnoreCase("")) {
            getSp().edit().putBoolean(oTag, status).commit();
        }else{
            Log.d(TAG,"setHolidayNotificationShowed tag is null");
        }
    }

    /**
     * @param oTag : notificationTag
     * @return status : true=show notification before; false = not show
     */
    public boolean getHolidayNotificationShowed(String oTag){
        // Tags that were never set read as false, meaning the notification has not been shown.
        return getSp().getBoolean(oTag, false);
    }

    /**
     * Only sets the flag to true; nothing here clears it, so isFiredLocalMode stays true once this
     * has run.
     */
    public void setLocalModeFired(){
        getSp().edit().putBoolean(IS_LOCAL_MODE_FIRED, true).commit();
    }

}

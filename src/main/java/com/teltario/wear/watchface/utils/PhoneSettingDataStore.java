/*
 * Stores the phone-side watch-face settings for each paired node and reads them back. Values go to
 * DataManager settings under "phonewatchdata" (battery under "module_name_main"), and phone-only
 * flags go to the private SharedPreferences file "watchface_phone_only_config". Methods without a
 * node id look up the current node through NodesManager and pass it to their ByNodeId partner.
 * Per-face configs are JSON under "TYPE"+id: they are read through getSpecConfigByNodeId, changed,
 * and written back by saveSpecConfigWitchNodeId, which stamps the last-modify time. Writes that
 * switch the current face or change its items may also restart the data service.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.dataprocess.DataService;
import com.teltario.wear.watchface.dataprocess.SyncDataConnectionChangeReceiver;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;

import java.util.ArrayList;

public class PhoneSettingDataStore {
    private static final String TAG = "PhoneSettingDataStore";
    /**
     * Shared instance, built on the first getInstance call and reused after that.
     */
    private static PhoneSettingDataStore mPhoneSettingDataStore = null;
    /**
     * Static and kept only in memory, so it starts as false in each new process and is never
     * written to storage.
     */
    private static boolean needSync = false;

    /**
     * Always the application context, because getInstance passes context.getApplicationContext()
     * to the constructor.
     */
    private final Context mContext;
    private final NodesManager mNodesManager;
    private final DataManager mDataManager;

	private PhoneSettingDataStore(Context context) {
        mContext = context;
	    mDataManager = DataManager.getInstance(context);
        mNodesManager = NodesManager.getInstance(context);
	}
	
    /**
     * Only the first caller's context builds the instance. Later calls ignore their argument and
     * return the same object.
     */
    public static PhoneSettingDataStore getInstance(Context context) {   
        if (mPhoneSettingDataStore == null) {
        	mPhoneSettingDataStore = new PhoneSettingDataStore(context.getApplicationContext());
        }
        return mPhoneSettingDataStore;
    }

    public String[] getConfig(int id) {
        return getConfigByNodeId(mNodesManager.getCurrentNodeId(), id);
    }

    /**
     * Maps each selected index to its string through getSelectedString, so indices {2,0} give two
     * strings in that order. The result is never null or empty: when id is -1 (no config) or
     * nothing is selected, it is the one-element array {""}.
     */
    public String[] getConfigByNodeId(String nodeId, int id) {
        String[] selectedStrings;
        SingleConfig1 singleConfig = getSpecConfigByNodeId(nodeId, id);
        if (singleConfig != null) {
            int[] indices = singleConfig.getSelectItems();
            if (indices != null && indices.length > 0) {
                selectedStrings = new String[indices.length];
                for (int i = 0; i < indices.length; i++) {
                    selectedStrings[i] = singleConfig.getSelectedString(indices[i]);
                }
            } else {
                selectedStrings = new String[] {""};
            }
        } else {
            selectedStrings = new String[] {""};
        }
        return selectedStrings;
    }

    public String getBackground(int id) {
        return getBackgroundByNodeId(mNodesManager.getCurrentNodeId(), id);
    }

    public int getColor(int id) {
        return getColorByNodeId(mNodesManager.getCurrentNodeId(), id);
    }

    /**
     * White is returned only when id is -1. For any other id, getSpecConfigByNodeId yields a
     * stored or freshly built config, and its color is used.
     */
    public int getColorByNodeId(String nodeId, int id) {
        int color = Color.WHITE;
        SingleConfig1 singleConfig = getSpecConfigByNodeId(nodeId, id);
        if (singleConfig != null) {
            color = singleConfig.getColor();
        }
        return color;
    }

    public int getCurrentWatchID() {
        return getCurrentWatchIDByNodeId(mNodesManager.getCurrentNodeId());
    }

    /**
     * Returns 0 when the node has no stored current watch id, so an unset id reads the same as
     * face 0. hasWatchIdConfig tells the two apart.
     */
    public int getCurrentWatchIDByNodeId(String nodeId) {
        return mDataManager.getIntSetting(nodeId, "phonewatchdata", "currentwatchid", 0);
    }

    /**
     * Kept in the phone-only preferences file, so this flag is not per node, unlike the
     * DataManager settings.
     */
    public boolean getAQIStatus() {
        return mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).getBoolean("aqiOk", false);
    }

    public void setAQIStatus(Context context, boolean status) {
        context.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).edit().putBoolean("aqiOk", status).apply();
    }

    public void setCaptureWearDataStatus(boolean status) {
        mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).edit().putBoolean(ConstValue.GET_WEAR_STATUS, status).apply();
    }

    /**
     * A null time is stored as "", so getUpdateTime never returns null from this writer. The key
     * "all" sits in the node-id position, so the value is shared by every node.
     */
    public void setUpdateTime(String time) {
        String value = time == null ? "" : time;
        mDataManager.writeLocalSetting("all", "phonewatchdata", "updatetime", value);
    }

    public String getUpdateTime() {
        return mDataManager.getSetting("all", "phonewatchdata", "updatetime", "");
    }

    public void setNeedSyncStatus(boolean status) {
        needSync = status;
    }

    public boolean getNeedSyncStatus() {
        return needSync;
    }

    public boolean getCaptureWearDataStatus() {
        return mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).getBoolean(ConstValue.GET_WEAR_STATUS, false);
    }

    public void setColor(int id, int color) {
        setColorByNodeId(mNodesManager.getCurrentNodeId(), id, color);
    }

    /**
     * Does nothing when watchId is -1. It saves through the object overload, which stamps the
     * modify time, and it never restarts the data service.
     */
    public void setColorByNodeId(String nodeId, int watchId, int color) {
        SingleConfig1 singleConfig = getSpecConfigByNodeId(nodeId, watchId);
        if (singleConfig != null) {
            singleConfig.setColor(color);
            saveSpecConfigWitchNodeId(nodeId, watchId, singleConfig);
        }
    }

    public void setConfig(int id, String[] config) {
        setConfigByNodeId(mNodesManager.getCurrentNodeId(), id, config);
    }

    /**
     * The old JSON is captured before setSelectItems changes the object. Because watchId is passed
     * as both the new and the last id, the data service restarts only if the new selection changes
     * the capture type.
     */
    public void setConfigByNodeId(String nodeId, int watchId, String[] config) {
        SingleConfig1 singleConfig = getSpecConfigByNodeId(nodeId, watchId);
        String lastConfigJson = SingleConfig1Parser.toJson(singleConfig);
        if (singleConfig != null) {
            singleConfig.setSelectItems(config);
            //after set new config, we may need to change capture strategy
            saveSpecConfigWitchNodeIdAndCaptureData(nodeId, watchId, SingleConfig1Parser.toJson(singleConfig), watchId, lastConfigJson);
        }
    }

    public void setBackground(int id, String data, long bgModifyTime) {
        setBackgroundByNodeId(mNodesManager.getCurrentNodeId(), id, data, bgModifyTime);
    }

    /**
     * Removes the image tagged with the old modify time before replacing the URI. The tag is
     * "/"+time, or "" when the time is -1. Only a non-empty URI other than
     * "typed_backgroud_default" updates the time and sets hasChangeBg, so a reset keeps the
     * previous time and flag. data must be non-null, since equalsIgnoreCase is called on it.
     */
    public void setBackgroundByNodeId(String nodeId, int watchId, String data, long bgModifyTime) {
        SingleConfig1 singleConfig = getSpecConfigByNodeId(nodeId, watchId);
        if (singleConfig != null) {
            String time = "";
            if (singleConfig.getLmBgTime() != -1) {
                time = "/" + String.valueOf(singleConfig.getLmBgTime());
            }
            ImageUtils.deleteImageWithTag(mContext, watchId, time);
            singleConfig.setBackgroundURI(data);
            if (!data.equalsIgnoreCase("") && !data.equalsIgnoreCase("typed_backgroud_default")) {
                singleConfig.setLmBgTime(bgModifyTime);
                singleConfig.setHasChangeBg(true);
            }
            saveSpecConfigWitchNodeId(nodeId, watchId, SingleConfig1Parser.toJson(singleConfig));
        }

    }

    /**
     * The string argument fills the same key position that a node id fills in the other
     * DataManager calls.
     */
    public void setCalorie(String calorieString, int calorieValue) {
        mDataManager.writeLocalSetting(calorieString, "phonewatchdata", "Kcalories", calorieValue);
    }

    /**
     * Integer.MIN_VALUE means no value has been stored. getDailySteps uses the same sentinel.
     */
    public int getCalorie(String calorieString) {
        return mDataManager.getIntSetting(calorieString, "phonewatchdata", "Kcalories", Integer.MIN_VALUE);
    }

    /**
     * When nothing is stored, the fallback is getDefaultTargetCalorie, which works out to 260.
     */
    public int getTargetCalorie(String calorieString) {
        int defaultCalorie = getDefaultTargetCalorie();
        return mDataManager.getIntSetting(calorieString, "phonewatchdata", "target_Kcalories", defaultCalorie);
    }

    public void setTargetCalorie(String calorieString, int calorieValue) {
        mDataManager.writeLocalSetting(calorieString, "phonewatchdata", "target_Kcalories", calorieValue);
    }

    public void setDailySteps(String calorieString, int calorieValue) {
        mDataManager.writeLocalSetting(calorieString, "phonewatchdata", "daily_steps", calorieValue);
    }

    public int getDailySteps(String calorieString) {
        return mDataManager.getIntSetting(calorieString, "phonewatchdata", "daily_steps", Integer.MIN_VALUE);
    }

    public void setEnergyLevel(String calorieString, int energyLevelValue) {
        mDataManager.writeLocalSetting(calorieString, "phonewatchdata", "energy_level", energyLevelValue);
    }

    /**
     * -1, not Integer.MIN_VALUE, is this setting's "not stored" value.
     */
    public int getEnergyLevel(String energyLevelString) {
        return mDataManager.getIntSetting(energyLevelString, "phonewatchdata", "energy_level", -1);
    }

    /**
     * Falls back to 7000 steps when no target has been stored.
     */
    public int getTargetDailySteps(String calorieString) {
        return mDataManager.getIntSetting(calorieString, "phonewatchdata", "target_steps", 7000);
    }

    public void setTargetDailySteps(String calorieString, int calorieValue) {
        mDataManager.writeLocalSetting(calorieString, "phonewatchdata", "target_steps", calorieValue);
    }

    /**
     * Writes through the passed context, while getEmailCount reads through mContext. Both name the
     * same preferences file and key.
     */
    public void setEmailCount(Context context, int count) {
        context.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).edit().putInt("emailCount", count).apply();
    }

    /**
     * Integer.MIN_VALUE means no count has been stored. getEmailCount uses the same sentinel.
     */
    public int getGMailCount() {
        return mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).getInt("gmailCount", Integer.MIN_VALUE);
    }

    public void setGMailCount(Context context, int count) {
        context.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).edit().putInt("gmailCount", count).apply();
    }

    public int getEmailCount() {
        return mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).getInt("emailCount", Integer.MIN_VALUE);
    }

    /**
     * Same lookup as getCurrentWatchIDByNodeId for the current node, except the caller picks the
     * value returned when nothing is stored.
     */
    public int getCurrentWatchID(int defaultWatchId) {
        return mDataManager.getIntSetting(mNodesManager.getCurrentNodeId(), "phonewatchdata", "currentwatchid", defaultWatchId);
    }

    public void setCurrentWatch(int id) {
        setCurrentWatchByNodeId(mNodesManager.getCurrentNodeId(), id);
    }

    /**
     * Reads the previous id and its JSON before overwriting currentwatchid, so the capture
     * comparison sees the old face. With watchId -1 it only records -1. Otherwise it re-saves the
     * target's config (a default one if none was stored) and restarts the data service whenever
     * the id changed.
     */
    public void setCurrentWatchByNodeId(String nodeId, int watchId) {
        int currentWatchIDByNodeId = getCurrentWatchIDByNodeId(nodeId);
        String lastJson = SingleConfig1Parser.toJson(getSpecConfigByNodeId(nodeId, currentWatchIDByNodeId));
        mDataManager.writeLocalSetting(nodeId, "phonewatchdata", "currentwatchid", watchId);
        if (watchId != -1) {
            saveSpecConfigWitchNodeIdAndCaptureData(nodeId, watchId, SingleConfig1Parser.toJson(getSpecConfigByNodeId(nodeId, watchId)), currentWatchIDByNodeId, lastJson);
        }
    }

    /**
     * Records the new id even when the incoming JSON does not parse; in that case nothing else is
     * saved. For a face whose background can change, a newer background time with an existing file
     * goes through setBackgroundByNodeId, and the incoming JSON is then saved over that entry.
     * Otherwise the stored time and URL replace the incoming ones before saving.
     */
    public void setCurrentWatchByNodeId(String nodeId, int watchId, String config) {
        int lastId = getCurrentWatchIDByNodeId(nodeId);
        String lastJson = SingleConfig1Parser.toJson(getSpecConfigByNodeId(nodeId, lastId));
        mDataManager.writeLocalSetting(nodeId, "phonewatchdata", "currentwatchid", watchId);
        SingleConfig1 curSingleConfig = SingleConfig1Parser.parser(config);
        SingleConfig1 lastSingleConfig = getSpecConfigByNodeId(nodeId, watchId);
        if (curSingleConfig != null) {
            if (lastSingleConfig != null && SingleConfig1.canChangeBackground(watchId)) {
                if (curSingleConfig.getLmBgTime() != lastSingleConfig.getLmBgTime() && ImageUtils.isFileExist(curSingleConfig.getBackgroundURL())) {
                    setBackgroundByNodeId(nodeId, watchId, curSingleConfig.getBackgroundURL(), curSingleConfig.getLmBgTime());
                } else {
                    curSingleConfig.setLmBgTime(lastSingleConfig.getLmBgTime());
                    curSingleConfig.setBackgroundURI(lastSingleConfig.getBackgroundURL());
                    config = SingleConfig1Parser.toJson(curSingleConfig);
                }
            }
            saveSpecConfigWitchNodeIdAndCaptureData(nodeId, watchId, config, lastId, lastJson);

        }
    }

    /**
     * Always targets the current node, including when getMyWatchListByNodeId was called with
     * another node id.
     */
    private void setMyWatchList(int[] list) {
        setMyWatchListByNodeId(mNodesManager.getCurrentNodeId(), list);
    }

    /**
     * Joins the ids with commas and no trailing separator: {0,1,2} gives "0,1,2", and an empty
     * array gives "".
     */
    public void setMyWatchListByNodeId(String nodeId, int[] list) {
        String tmp = "";
        for (int i = 0; i < list.length; i++) {
            tmp += list[i] + (i == list.length - 1 ? "" : ",");
        }
        Log.d(TAG, "in setMyWatchList:list string=" + tmp);
        mDataManager.writeLocalSetting(nodeId, "phonewatchdata", "my watch list", tmp);
    }

    // Both branches reset the list to every known watch face.
    public int[] getMyWatchListByNodeId(String nodeId) {
        String defaultWatchList = "FIRST";
        String tmp = mDataManager.getSetting(nodeId, "phonewatchdata", "my watch list", defaultWatchList);
        Log.d(TAG, "in getMyWatchList, tmp=" + tmp);

        // The stored string is only logged and compared. For N names in WATCH_FACE_GA_NAME the
        // result is always {0,…,N-1}, for example {0,1,2} for N=3, and that list is written to the
        // current node.
        int[] intList;
        if (!tmp.equals(defaultWatchList)) {
            intList = new int[ConstValue.WATCH_FACE_GA_NAME.length];
            for (int i = 0; i < intList.length; i++) {
                intList[i] = i;
            }
            setMyWatchList(intList);
        } else {
            intList = new int[ConstValue.WATCH_FACE_GA_NAME.length];
            for (int i = 0; i < intList.length; i++) {
                intList[i] = i;
            }
            setMyWatchList(intList);
        }
        return intList;
    }

    /**
     * Case-insensitive linear search that returns the first matching index, or -1. Passing -1 on
     * to getSpecConfigByNodeId yields null.
     */
    public int getIDFromWatchName(String watchName) {
        for (int i = 0; i < ConstValue.WATCH_FACE_GA_NAME.length; i++) {
            if (ConstValue.WATCH_FACE_GA_NAME[i].equalsIgnoreCase(watchName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null or empty nodeId falls back to the current node. Id -1 returns null. A face with no
     * stored JSON gets a new SingleConfig1(id), which is not written until a save call does so.
     */
    public SingleConfig1 getSpecConfigByNodeId(String nodeId, int id) {
        if (nodeId == null || (nodeId != null && nodeId.equals(""))) {
            nodeId = mNodesManager.getCurrentNodeId();
        }
        SingleConfig1 singleConfig = null;
        if (id != -1) {
            String config = mDataManager.getSetting(nodeId, "phonewatchdata", "TYPE" + id, "");
            if (!config.equals("")) {
                singleConfig = SingleConfig1Parser.parser(config);
            } else {
                singleConfig = new SingleConfig1(id);
            }
        }
        return singleConfig;
    }

    public GlobalConfig getGlobalConfig() {
        return getGlobalConfigByNodeId(mNodesManager.getCurrentNodeId());
    }

    /**
     * Each node has its own global config under "Global". A missing entry yields a new default
     * GlobalConfig, which is not stored.
     */
    public GlobalConfig getGlobalConfigByNodeId(String nodeId) {
        String globalConfig = mDataManager.getSetting(nodeId, "phonewatchdata", "Global", "");
        return globalConfig.equals("") ? new GlobalConfig() : GlobalConfigParser.parser(globalConfig);
    }

    /**
     * Changes the caller's object by setting its modify time, then serializes it twice: once to
     * store and once to log.
     */
    public void saveSpecConfigWitchNodeId(String nodeId, int id, SingleConfig1 singleConfig) {
        singleConfig.setLastModifyTime(System.currentTimeMillis());
        mDataManager.writeLocalSetting(nodeId, "phonewatchdata", "TYPE" + id,
                SingleConfig1Parser.toJson(singleConfig));
        Log.d(TAG, "saveSpecConfigWitchNodeId() " + SingleConfig1Parser.toJson(singleConfig));
    }

    /**
     * A null or empty config is ignored. Otherwise it parses, restamps and re-serializes, so the
     * stored JSON carries the current time, not the one in the incoming string.
     */
    public void saveSpecConfigWitchNodeId(String nodeId, int id, String config) {
        if (config != null && !config.equalsIgnoreCase("")) {
            SingleConfig1 singleConfig = SingleConfig1Parser.parser(config);
            singleConfig.setLastModifyTime(System.currentTimeMillis());
            mDataManager.writeLocalSetting(nodeId, "phonewatchdata", "TYPE" + id,
                    SingleConfig1Parser.toJson(singleConfig));
            Log.d(TAG, "saveConfigWitchId:id=" + id + " config=" + config);
        }
    }

    /**
     * A different id always means restart. For the same id, both JSONs are parsed and their
     * capture types compared through DataService with 0 as the second argument; types 1 and 2 give
     * true. If either parse yields null, the answer is false.
     */
    private boolean needRestartDataServiceToCaptureData(int id, String config, int lastId, String lastConfig) {
        Log.d(TAG, "needRestartDataServiceToCaptureData:id=" + id + " last_id=" + lastId);
        if (id == lastId) {
            SingleConfig1 singleConfig = SingleConfig1Parser.parser(config);
            SingleConfig1 singleConfig2 = SingleConfig1Parser.parser(lastConfig);
            if (singleConfig != null && singleConfig2 != null) {
                int type = DataService.getCaptureTypeByConfig(singleConfig, 0, mContext);
                int type2 = DataService.getCaptureTypeByConfig(singleConfig2, 0, mContext);
                Log.d(TAG, "needRestartDataServiceToCaptureData:type=" + type + " type2=" + type2);
                return type != type2;
            }
            return false;
        }
        return true;
    }

    /**
     * Saves before deciding, so the stored config is already updated when startDataService is
     * called.
     */
    private void saveSpecConfigWitchNodeIdAndCaptureData(String nodeId, int id, String config, int lastId, String lastConfig) {
        saveSpecConfigWitchNodeId(nodeId, id, config);
        if (needRestartDataServiceToCaptureData(id, config, lastId, lastConfig)) {
            SyncDataConnectionChangeReceiver.startDataService(mContext);
        }
    }

    private String getBackgroundByNodeId(String nodeId, int id) {
        String path = "";
        SingleConfig1 singleConfig = getSpecConfigByNodeId(nodeId, id);
        if (singleConfig != null) {
            path = singleConfig.getBackgroundURL();
        }
        return path;
    }

    /**
     * Caller-chosen tags share one file with fixed keys such as "aqiOk" and "findmyphone_on", so a
     * tag equal to one of those reads and writes that same value.
     */
    public void setHasCheckPermissionByTag(String tag, boolean state) {
        mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).edit().putBoolean(tag, state).apply();
    }

    public boolean getHasCheckPermissionByTag(String tag) {
        boolean state = mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).getBoolean(tag, false);
        Log.d(TAG, "getHasCheckPermissionByTag, get " + tag + " result:" + state);
        return state;
    }

    /**
     * Only ever stores true, and it uses the tag itself as the log tag.
     */
    public void setEventFired(String tag) {
        mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).edit().putBoolean(tag, true).apply();
        Log.d(tag, "set " + tag);
    }

    public boolean getEventFired(String tag) {
        boolean result = mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).getBoolean(tag, false);
        Log.d(tag, "get " + tag + " result:" + result);
        return result;
    }

    /**
     * lastId is the current face, but lastJson is the stored config of id. So saving a face other
     * than the current one always restarts the service, and saving the current face restarts it
     * only if the capture type changes.
     */
    public void saveConfigWitchId(int id, String config) {
        int lastId = getCurrentWatchID();
        String lastJson = SingleConfig1Parser.toJson(getSpecConfigByNodeId(mNodesManager.getCurrentNodeId(), id));
        saveSpecConfigWitchNodeIdAndCaptureData(mNodesManager.getCurrentNodeId(), id, config, lastId, lastJson);
    }

    public void setWatchIsRound(String nodeId, boolean isRound) {
        mDataManager.writeLocalSetting(nodeId, "phonewatchdata", "watch_is_round", isRound);
    }

    /**
     * The boolean is stored under "watch_is_20" for the given node, whatever the parameter is
     * named.
     */
    public void setWatchIs20(String nodeId, boolean isRound) {
        mDataManager.writeLocalSetting(nodeId, "phonewatchdata", "watch_is_20", isRound);
    }


    public void setIsTiltToWakeCheckboxChecked(Context context, boolean checked) {
        context.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).edit().putBoolean("IsTiltToWakeCheckboxChecked", checked).apply();
    }

    public boolean getIsTiltToWakeCheckboxChecked(Context context) {
        return context.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).getBoolean("IsTiltToWakeCheckboxChecked", false);
    }

    public void setIsPeekPreviewCheckboxChecked(Context context, boolean checked) {
        context.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).edit().putBoolean("IsPeekPreviewCheckboxChecked", checked).apply();
    }

    public boolean getIsPeekPreviewCheckboxChecked(Context context) {
        return context.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).getBoolean("IsPeekPreviewCheckboxChecked", false);
    }

    /**
     * Does nothing for id -1. Otherwise it saves through the string overload, which restamps the
     * modify time.
     */
    public void saveHasChangeBgWidthNodeId(String nodeId, int watchID, boolean hasChangeBg) {
        SingleConfig1 singleConfig = getSpecConfigByNodeId(nodeId, watchID);
        if (singleConfig != null) {
            singleConfig.setHasChangeBg(hasChangeBg);
            saveSpecConfigWitchNodeId(nodeId, watchID, SingleConfig1Parser.toJson(singleConfig));
        }

    }

    public void setFindMyPhoneStatus(boolean status) {
        mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).edit().putBoolean("findmyphone_on", status).apply();
    }

    public boolean getFindMyPhoneStatus() {
        return mContext.getSharedPreferences("watchface_phone_only_config", Context.MODE_PRIVATE).getBoolean("findmyphone_on", false);
    }

    /**
     * Reads the current node's global config each time it is called, parsing the stored JSON or
     * building a default.
     */
    public boolean getTempDegree() {
        return getGlobalConfig().getIsCTemperature();
    }

    public void saveGlobalConfig(GlobalConfig config) {
        saveGlobalConfigByNodeId(mNodesManager.getCurrentNodeId(), config);
    }

    /**
     * A null config is ignored. The object's modify time is set to now before it is serialized.
     */
    public void saveGlobalConfigByNodeId(String nodeId, GlobalConfig config) {
        if (config != null) {
            config.setLastModifyTime(System.currentTimeMillis());
            String configJson = GlobalConfigParser.toJson(config);
            mDataManager.writeLocalSetting(nodeId, "phonewatchdata", "Global", configJson);
        }
    }

    public long setFavoriteId(String nodeId, int id, boolean isFavorite) {
        return mDataManager.setFavorite(nodeId, id, isFavorite);
    }

    public int getFavoriteIdCount(String nodeId) {
        return mDataManager.getFavoriteIdCount(nodeId);
    }

    public int[] getFavoriteIds(String nodeId) {
        return mDataManager.getFavoriteId(nodeId);
    }

    /**
     * Copies the DataManager array into a list of the same size, keeping its order.
     */
    public ArrayList<Integer> getFavoriteIdList(String nodeId) {
        int[] ids = getFavoriteIds(nodeId);
        ArrayList<Integer> favoriteList = new ArrayList<Integer>(ids.length);
        for (int id : ids) {
            favoriteList.add(id);
        }
        return favoriteList;
    }

    public boolean isFavorite(String nodeId, int id) {
        return mDataManager.isFavoriteId(nodeId, id);
    }

    public boolean isFavorite(int id) {
        return isFavorite(mNodesManager.getCurrentNodeId(), id);
    }

    public boolean getWatchIsRound(String nodeId) {
        return mDataManager.getBooleanSetting(nodeId, "phonewatchdata", "watch_is_round", false);
    }

    /**
     * 70*7000f/100000f is 4.9, and 0.76*70 is 53.2. Their product, about 260.68, is truncated by
     * the cast to 260.
     */
    private int getDefaultTargetCalorie() {
        return (int) (70 * 7000f / 100000f * ((0.76) * 70));
    }

    public void setWristColor(int color) {
        setWristColorByNodeId(mNodesManager.getCurrentNodeId(), color);
    }

    public int getWristColor() {
        return getWristColorByNodeId(mNodesManager.getCurrentNodeId());
    }

    public void setWristColorByNodeId(String nodeId, int color) {
        mDataManager.writeLocalSetting(nodeId, "phonewatchdata", "watch_wrist_color", color);
    }

    /**
     * Returns white when the node has no stored wrist color. The log label reads "getColor".
     */
    public int getWristColorByNodeId(String nodeId) {
        int color = mDataManager.getIntSetting(nodeId, "phonewatchdata", "watch_wrist_color", Color.WHITE);
        Log.d(TAG, "getColor:" + color);
        return color;
    }


    /**
     * Unlike the other writers it uses writeSetting, not writeLocalSetting, and the
     * "module_name_main" module.
     */
    public void setWatchBatterStatus(String nodeId, boolean status) {
        mDataManager.writeSetting(nodeId, "module_name_main", "key_main_watchinfo_battery_charging", status);
    }

    public boolean getWatchBatterStatus(String nodeId) {
        return mDataManager.getBooleanSetting(nodeId, "module_name_main", "key_main_watchinfo_battery_charging", false);
    }

    public void setWatchBattery(String nodeId, int value) {
        mDataManager.writeSetting(nodeId, "module_name_main", "key_main_watchinfo_battery", value);
    }

    /**
     * Any value outside 0..100, such as 101 or an unset value, is returned as Integer.MIN_VALUE,
     * so callers check only one sentinel.
     */
    public int getWatchBattery(String nodeId) {
        int batteryValue = mDataManager.getIntSetting(nodeId, "module_name_main", "key_main_watchinfo_battery", Integer.MIN_VALUE);

        if (batteryValue < 0 || batteryValue > 100) {
            batteryValue = Integer.MIN_VALUE;
        }
        return batteryValue;
    }

    /**
     * True for any stored id, including 0 and -1. This uses Integer.MIN_VALUE because the default
     * 0 in getCurrentWatchIDByNodeId cannot tell an unset id from face 0.
     */
    public boolean hasWatchIdConfig(String nodeId) {
        return mDataManager.getIntSetting(nodeId, "phonewatchdata", "currentwatchid", Integer.MIN_VALUE) != Integer.MIN_VALUE;
    }
}

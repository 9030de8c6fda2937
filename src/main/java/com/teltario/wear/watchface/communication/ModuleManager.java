/*
 * Tracks which watch face modules the watch holds and sends it missing or newer ones one at a time
 * through WatchFaceDataSendService. A cache table, persisted as JSON in SharedPreferences, is
 * filled by saveCacheTable and compared with the update table to build a task queue.
 * confirmCacheTable updates the cache as the watch acknowledges each module, then sends the next
 * queue head. Module resources come from an expansion zip: downloadRes starts one download at a
 * time until initOBB reports completion, loads the zip and broadcasts ResResolved. State is static
 * or held by the single instance from getInstance.
 */
package com.teltario.wear.watchface.communication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teltario.wear.watchface.apkExpansion.WatchFaceDownloadClient;
import com.teltario.wear.watchface.apkExpansion.zipFile.APKExpansionSupport;
import com.teltario.wear.watchface.apkExpansion.zipFile.ZipResourceFile;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigsParser;
import com.teltario.wear.watchfacedatalayer.watchface.ModuleInfo;
import com.teltario.wear.watchfacedatalayer.watchface.ModuleTable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleManager {

    private static final String TAG = "ModuleManager";


    /**
     * Set only by the constructor, which getInstance calls once, so the context from the first
     * call is the one used afterwards.
     */
    private static Context mContext = null;
    private static ModuleManager mModuleManager = null;

    /**
     * Modules recorded as present on the watch, with their versions; saved to SharedPreferences
     * whenever this class changes it.
     */
    private static ModuleTable mCacheTable = new ModuleTable();
    /**
     * Compared against mCacheTable in pushModuleToWear to decide which modules to queue.
     */
    private static final ModuleTable mUpdateTable = new ModuleTable();


    /**
     * Modules still to send; only index 0 is sent at a time, and confirmCacheTable removes it once
     * the watch confirms it.
     */
    private final ArrayList<ModuleTask> mTaskList = new ArrayList<>();

    private static final String SP_TABLE_NAME = "watchface_module_table";
    private static final String SP_CACHE_TABLE = "cache_table";


    /**
     * Cleared by downloadRes and set again by initOBB, so further download requests are ignored
     * while one is running.
     */
    private static boolean mHasDownloadFinished = true;
    private static ZipResourceFile mZipRes;


    /**
     * Pairs a queued module with whether sending it has been requested; mInfo is final, so
     * reordering copies field values instead.
     */
    class ModuleTask {
        final ModuleInfo mInfo;
        boolean mStatus;    //FALSE: task not start

        ModuleTask(ModuleInfo info, boolean status) {
            mInfo = info;
            mStatus = status;
        }
    }

    /**
     * Asks the send service to push the module table to the watch.
     */
    private void PushModuleTableToWear() {
        Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
        intent.setAction("action.getupdateTableFromPhone");

        WatchFaceDataSendService.startSendData(mContext, intent);
    }

    /**
     * Swaps id, name, version and status of two tasks in place rather than swapping list slots.
     * tmp holds a copy because src is overwritten before dst reads the old values; e.g. tasks with
     * ids 7 and 3 end up as 3 and 7.
     */
    private void exchangeTask(ModuleTask src, ModuleTask dst) {
        Log.v(TAG, "exchange task id1 = " + src.mInfo.getId() + " task2=" + dst.mInfo.getId());
        ModuleTask tmp = new ModuleTask(new ModuleInfo(src.mInfo.getId(), src.mInfo.getName(), src.mInfo.getVersion()), src.mStatus);

        src.mInfo.setId(dst.mInfo.getId());
        src.mInfo.setName(dst.mInfo.getName());
        src.mInfo.setVersion(dst.mInfo.getVersion());
        src.mStatus = dst.mStatus;

        dst.mInfo.setId(tmp.mInfo.getId());
        dst.mInfo.setName(tmp.mInfo.getName());
        dst.mInfo.setVersion(tmp.mInfo.getVersion());
        dst.mStatus = tmp.mStatus;
    }

    /**
     * Lazily creates the single instance; later calls ignore their context argument.
     */
    public static ModuleManager getInstance(Context context) {
        if (mModuleManager == null) {
            mModuleManager = new ModuleManager(context);
        }

        return mModuleManager;
    }

    private ModuleManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the watch's current selection from the stored configs JSON, or -1 when the parser
     * gives no configs, in which case pushModuleToWear moves no task.
     */
    private int getWearCurrentSelection() {
        SharedPreferences sharedPreferences;
        sharedPreferences = mContext.getSharedPreferences("watchface.configs.table", 0);
        String config_json = sharedPreferences.getString("watchface.configs.content", "");

        Log.d(TAG, "config_json: " + config_json);

        AllConfigs configs = AllConfigsParser.parserConfig(config_json);
        if(configs != null){
            return configs.getCurrentSelection();
        }

        return -1;
    }

    /**
     * Builds the send queue from the two tables and starts sending its head. For each update entry
     * the inner loop looks for the same id in the cache: a match with a higher update version is
     * queued, an equal or lower one is skipped, and no match (j reaching the cache size) is queued
     * too. E.g. update {1:v2, 4:v1} against cache {1:v1} queues 1 and 4. Tasks are appended to
     * whatever is already queued.
     */
    private void pushModuleToWear() {

        //queue modules that are missing from the cache or newer than the cached version
        for (int i = 0; i < mUpdateTable.getConfigs().size(); i++) {
            int j;
            for (j = 0; j < mCacheTable.getConfigs().size(); j++) {
                if (mUpdateTable.getConfigs().get(i).getId() == mCacheTable.getConfigs().get(j).getId()) {
                    //found id in cache table, check version
                    if (mUpdateTable.getConfigs().get(i).getVersion() > mCacheTable.getConfigs().get(j).getVersion()) {
                        Log.v(TAG, "add1 id=" + mUpdateTable.getConfigs().get(i).getId());
                        mTaskList.add(new ModuleTask(new ModuleInfo(mUpdateTable.getConfigs().get(i).getId(), mUpdateTable.getConfigs().get(i).getName(),
                                mUpdateTable.getConfigs().get(i).getVersion()), false));
                    }

                    break;
                }
            }

            if (i == mUpdateTable.getConfigs().size()) {
                continue;
            }

            if (j == mCacheTable.getConfigs().size()) {
                Log.v(TAG, "add2 id=" + mUpdateTable.getConfigs().get(i).getId());
                mTaskList.add(new ModuleTask(new ModuleInfo(mUpdateTable.getConfigs().get(i).getId(), mUpdateTable.getConfigs().get(i).getName(),
                        mUpdateTable.getConfigs().get(i).getVersion()), false));
            }
        }

        //move current watch face to the first[index=0], and make sure it will be send to watch
        int current = getWearCurrentSelection();

        // Puts the watch's current face first so it is sent before the others; if it is already
        // first or not queued, nothing moves.
        for (int i = 0; i < mTaskList.size(); i++) {
            if (mTaskList.get(i).mInfo.getId() == current && i != 0) {
                exchangeTask(mTaskList.get(0), mTaskList.get(i));
                break;
            }
        }

        //send expired mudule to watch
        if (mTaskList.size() > 0) {
            // Only the head is sent here; the rest follow one by one as confirmCacheTable handles
            // each confirmation.
            if (mTaskList.get(0) != null) {
                mTaskList.get(0).mStatus = true;
                sendModuleToWear(mTaskList.get(0).mInfo.getId());
            }
        }
    }

    /**
     * Writes the whole cache table with apply(), which saves asynchronously; nothing is written
     * when context is null.
     */
    private void saveModuleTableToSp(Context context) {
        SharedPreferences sp;

        if (context != null && mCacheTable != null) {
            sp = context.getSharedPreferences(SP_TABLE_NAME, 0);
            sp.edit().putString(SP_CACHE_TABLE, ModuleTable.toJason(mCacheTable)).apply();
        }
    }

    /**
     * Starts an automatic download when the expansion files are not delivered or no zip has been
     * loaded; downloadRes ignores this if a download is already running.
     */
    public void DownloadIfNeeded() {
        boolean isResourceResoveld = WatchFaceDownloadClient.expansionFilesDelivered();

        if (!isResourceResoveld || (isResourceResoveld && mZipRes == null)) {
            //oob file destryed, start download again
            Log.v("test", "cannot get module apk,so oob may destroyed, we should download again!");
            downloadRes(false, true);
        }
    }


    /**
     * Called with the id the watch has received. The first queued task with that id updates the
     * cache: its version replaces the cached one if the id is cached, otherwise a new entry is
     * added; the table is saved and the task removed. The new head is then sent even if nothing
     * matched, so queue [3, 7] confirming 3 leaves [7] and sends 7.
     */
    public void confirmCacheTable(int id) {
        boolean found = false;

        Iterator<ModuleTask> it = mTaskList.iterator();

        while (it.hasNext()) {
            ModuleTask task = it.next();

            for (int i = 0; i < mCacheTable.getConfigs().size(); i++) {
                if (task != null && task.mInfo.getId() == mCacheTable.getConfigs().get(i).getId() && task.mInfo.getId() == id) {
                    //found id in cache table, save new id version
                    Log.v(TAG, "found task id=" + id);
                    mCacheTable.getConfigs().get(i).setVersion(task.mInfo.getVersion());
                    //remove finished item from task list
                    saveModuleTableToSp(mContext);
                    it.remove();
                    found = true;
                    break;
                }
            }

            // Stops after the first matching task, so a later task with the same id stays queued.
            if (found) {
                break;
            }

            // Reached for a matching task only when its id was not found in the cache table.
            if (task != null && task.mInfo.getId() == id) {
                Log.v(TAG, "cache table mot found task id=" + id);
                mCacheTable.setModule(new ModuleInfo(task.mInfo.getId(), task.mInfo.getName(), task.mInfo.getVersion()));
                //remove finished item from task list
                saveModuleTableToSp(mContext);
                it.remove();
                break;
            }
        }

        if (mTaskList.size() > 0) {
            if (mTaskList.get(0) != null) {
                //send the head element to watch
                Log.v(TAG, "taskList size=" + mTaskList.size() + " mTaskList.get(0),id=" + mTaskList.get(0).mInfo.getId());
                mTaskList.get(0).mStatus = true;
                sendModuleToWear(mTaskList.get(0).mInfo.getId());
            }
        }

    }

    /**
     * The ResDownloadStarted broadcast goes out only when a download is actually started, not when
     * the call is ignored.
     */
    public void downloadRes(boolean isCoverInstall, boolean isAutoDownload) {
        if (mHasDownloadFinished) {
            mHasDownloadFinished = false;
            WatchFaceDownloadClient.startDownload(mContext, isCoverInstall, isAutoDownload);

            Intent intent = new Intent();
            intent.setAction("ResDownloadStarted");
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
        }
    }

    public ZipResourceFile getZipRes() {
        return mZipRes;
    }

    /**
     * A non-null apkz is used as is; otherwise the zip is opened from the module path. If that
     * fails, the download restarts and the method returns without pushing the table or
     * broadcasting ResResolved.
     */
    public void initOBB(ZipResourceFile apkz) {
        // Set first so the downloadRes call below is not blocked by the flag.
        mHasDownloadFinished = true;

        if (apkz != null) {
            mZipRes = apkz;
        } else {
            try {
                mZipRes = APKExpansionSupport.getResourceZipFile(WatchFaceDownloadClient.getModulePath());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mZipRes == null) {
                Log.v(TAG, "init oob error ,start download again!");
                //oob file destryed, start download again
                downloadRes(false, false);
                return;
            }
        }

        // 5: download completed
        if (WatchFaceDownloadClient.getDownloadStatus() == 5) {
            PushModuleTableToWear();
        }

        Log.v(TAG, "init oob ok ,notify ACTION_DOWNLOAD_RES_FINISHED");
        Intent intent = new Intent();
        intent.setAction("ResResolved");
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Merges a JSON object of parallel arrays into the cache, e.g.
     * {"id":[1,2],"name":["a","b"],"version":[3,1]} adds modules 1 and 2. The name array's length
     * drives the loop, so a shorter id or version array throws JSONException; entries merged
     * before the error are kept, and the table is still saved and the queue still built.
     */
    public void saveCacheTable(String cacheTable) {
        Log.v(TAG, "cacheTable1=" + cacheTable);

        JSONObject obj = null;
        try {
            obj = new JSONObject(cacheTable);

            JSONArray payloadsNameArray = obj.getJSONArray("name");
            JSONArray payloadsVersionArray = obj.getJSONArray("version");
            JSONArray payloadsIDArray = obj.getJSONArray("id");

            ModuleInfo module;

            for (int i = 0; i < payloadsNameArray.length(); i++) {
                module = new ModuleInfo(payloadsIDArray.getInt(i), payloadsNameArray.getString(i), payloadsVersionArray.getInt(i));

                if (mCacheTable == null) {
                    mCacheTable = new ModuleTable();
                }

                mCacheTable.setModule(module);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.v(TAG, "cache_table2=" + ModuleTable.toJason(mCacheTable));
        saveModuleTableToSp(mContext);
        //Compare cache table and update version ,and start download moudle
        pushModuleToWear();

    }

    public void sendModuleToWear(int id) {
        Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
        intent.setAction("action.updateWatchfaceModule");
        intent.putExtra("moduleId", id);

        WatchFaceDataSendService.startSendData(mContext, intent);
    }

    /**
     * Same request as sendModuleToWear(int), plus a round-shape flag and a target node id for the
     * send service.
     */
    public void sendModuleToWear(int id, boolean needRound, String node) {
        Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
        intent.setAction("action.updateWatchfaceModule");
        intent.putExtra("moduleId", id);
        intent.putExtra("transportmoduleNeedRound", needRound);
        intent.putExtra("node_id", node);

        WatchFaceDataSendService.startSendData(mContext, intent);
    }

    /**
     * Uses its own action, asking the send service for one specific watch face on the given node.
     */
    public void sendOneModuleToWear(int id, String node) {
        Log.d("kakaya", "sendOneModuleToWear");
        Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
        intent.setAction("watchface.intent.action.send_specific_watchface");
        intent.putExtra("moduleId", id);
        intent.putExtra("node_id", node);

        WatchFaceDataSendService.startSendData(mContext, intent);
    }
}

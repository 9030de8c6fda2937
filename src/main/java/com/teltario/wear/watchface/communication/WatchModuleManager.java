/*
 * Keeps watch-face module zip files in the app's library directory matched to a table of target
 * versions. The update table of name, version, hex digest and index is filled from a bundled asset
 * at construction, or from a local file once the phone has supplied one. A cache table of
 * installed versions is stored as JSON through WatchFaceConfigDataManager. startCheckModuleVersion
 * compares the two tables and the zips on disk, queues the modules that are out of date with the
 * selected face first, and asks WatchFaceDataSendService for one at a time; finishModuleTransport
 * records each success, notifies a Handler and moves to the next task. resetFactory instead copies
 * the zips out of the app's assets on background threads.
 */
package com.teltario.wear.watchface.communication;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.datacenter.WatchFaceConfigDataManager;
import com.teltario.wear.watchface.utils.ConfigFactory;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchModuleManager {
    /**
     * One module waiting for transfer; isUpdating is set once its request has gone out, so
     * finishModuleTransport does not send it again.
     */
    public class UpdateTask {
        final int id;
        boolean isUpdating = false;

        public UpdateTask(int id) {
            this.id = id;
        }
    }

    /**
     * Row of the update table or the cache table; the parsers set id to the module's index in
     * ConstValue.WATCH_FACE_GA_NAME, and MD5 holds lowercase hex in update rows and "0" in cache
     * rows.
     */
    public class WatchModuleInfo {
        final int id;
        final String MD5;
        String name;
        int version;

        public WatchModuleInfo(String name, int version, String MD5, int id) {
            this.name = name;
            this.version = version;
            this.MD5 = MD5;
            this.id = id;
        }

        /**
         * Builds a new row so that resetFactory's cache rows can later have their version and name
         * changed by finishModuleTransport without altering the update table rows.
         */
        @Override
        public WatchModuleInfo clone() {
            return new WatchModuleInfo(name, version, MD5, id);
        }
    }

    /**
     * Runs loadzip on its own thread; the boolean picks the circle or the plain asset folder.
     */
    private class AssetsLoaderThread extends Thread {
        private boolean isRound = true;
        private String fileName;

        public AssetsLoaderThread(String fileName, boolean isRound) {
            this.fileName = fileName;
            this.isRound = isRound;
        }

        @Override
        public void run() {
            super.run();
            Log.d(TAG, "running AssetsLoaderThread, load assets: " + fileName);
            WatchModuleManager.this.loadzip(fileName, isRound);
        }
    }

    private static final String TAG = "WatchModuleManager";
    /**
     * Process-wide instance; the Context passed on the first call is the one kept.
     */
    private static WatchModuleManager mWatchModuleManager = null;
    /**
     * Installed version per module, loaded by readCacheTable and saved by saveCacheTable; version
     * -1 marks a module that modifyCacheTable added and that has never been installed.
     */
    private final List<WatchModuleInfo> mCacheTable;
    private final Context mContext;
    /**
     * Receives what=1 with arg1 set to the module id after each recorded success; null means no
     * notification.
     */
    private Handler mModuleDownloadFinishNotifyHandler;
    /**
     * Transfer queue; sendUpdateMessage is called on the head first, and the selected face is
     * moved there.
     */
    private final List<UpdateTask> mTaskList;
    /**
     * Target versions and digests that installed modules are checked against.
     */
    private final List<WatchModuleInfo> mUpdateTable;

    /**
     * Loads the update table straight away, so the table stays empty when the watch shape has not
     * yet been stored.
     */
    private WatchModuleManager(Context context) {
        this.mTaskList = new ArrayList<>();
        this.mCacheTable = new ArrayList<>();
        this.mUpdateTable = new ArrayList<>();
        this.mContext = context;
        getUpdateTableFromAsset();
    }

    /**
     * Appends to mTaskList without clearing it, so callers clear it first. A module is queued when
     * no cache row has its id, the cached version differs (update 3 against cache 2 queues it),
     * its zip lacks the version entry, or StaticMethod.checkVersion rejects the zip. selectId is
     * moved to the front only if it was queued; it is never added by this method on its own.
     */
    private void CheckAndAddUpdateModuleTask(int selectId) {
        int i;
        if (!this.mUpdateTable.isEmpty()) {
            for (int h = 0; h < this.mUpdateTable.size(); h++) {
                int j;
                int id = this.mUpdateTable.get(h).id;
                int version = this.mUpdateTable.get(h).version;
                // The empty body leaves j at the matching cache index, or at size() when no row
                // matches.
                for (j = 0; j < this.mCacheTable.size() && id != this.mCacheTable.get(j).id; j++) {
                }
                if (j == this.mCacheTable.size() || version != this.mCacheTable.get(j).version || !isWatchFaceModuleExists(this.mContext, id) || !StaticMethod.checkVersion(this.mContext, DataCenterHelper.getWatchIsRound(), id, ConstValue.getLibPath(this.mContext) + getWatchfaceResourceFileName(id) + ".zip")) {
                    this.mTaskList.add(new UpdateTask(id));
                }
            }
        }
        for (int j = 0; j < this.mTaskList.size(); j++) {
            if (this.mTaskList.get(j).id == selectId) {
                this.mTaskList.remove(j);
                // A fresh task replaces the old one, so isUpdating starts as false again.
                this.mTaskList.add(0, new UpdateTask(selectId));
                break;
            }
        }
        for (i = 0; i < this.mTaskList.size(); i++) {
            Log.d(TAG, "index=" + i + " id=" + this.mTaskList.get(i).id);
        }
    }

    /**
     * Tests only that the zip exists and holds the shape's version entry; the version number
     * itself is not compared.
     */
    public static boolean checkModuleUpdateStatus(Context context, int moduleId) {
        if (isWatchFaceModuleExists(context, moduleId)) {
            Log.d(TAG, "OK module id:" + moduleId + " has been downloaded");
            return true;
        }
        Log.d(TAG, "module id:" + moduleId + " hasn't downloaded yet2");
        return false;
    }

    /**
     * Saves the cache before notifying, so a handler that reads the stored list already sees the
     * new version.
     */
    private void finishUpdateModule(int id) {
        saveCacheTable();
        if (this.mModuleDownloadFinishNotifyHandler != null) {
            this.mModuleDownloadFinishNotifyHandler.sendMessage(this.mModuleDownloadFinishNotifyHandler.obtainMessage(1, id, 0));
        }
    }

    /**
     * Created lazily on first call; later calls return the same object and ignore their Context.
     */
    public static WatchModuleManager getInstance(Context context) {
        if (mWatchModuleManager == null) {
            mWatchModuleManager = new WatchModuleManager(context);
        }
        return mWatchModuleManager;
    }

    /**
     * Replaces the update table from module_update_table30 in the lib directory. When that file is
     * absent it only asks the phone, leaving the table empty, so AfterGetUpdateTable then queues
     * nothing and stops the send service.
     */
    private void getUpdateTableFromLocal() {
        this.mUpdateTable.clear();
        InputStream inputStream = null;
        File file = new File(ConstValue.getLibPath(this.mContext) + "/module_update_table30");
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
                byte[] buf = new byte[inputStream.available()];
                inputStream.read(buf);
                String str = new String(buf);
                // Entries look like [name,version,md5 bytes as space separated decimals]
                Matcher matcher = Pattern.compile("\\[(.*?)\\]").matcher(str);
                // Group 1 drops the brackets, so indexOf('[') gives -1 and the name starts at
                // index 0. For "Alpha,4,1 171 255" the name is Alpha, the version is 4 (the text
                // between the first and last comma), and the digest is "01abff".
                while (matcher.find()) {
                    String item = matcher.group(1);
                    String name = item.substring(item.indexOf('[') + 1, item.indexOf(','));
                    Log.v(TAG, " item=" + item + " name=" + name);
                    // Only names equal, ignoring case, to a known resource file name are kept, and
                    // the matching index k becomes the id; other entries are skipped.
                    for (int k = 0; k < ConstValue.WATCH_FACE_GA_NAME.length; k++) {
                        if (name.equalsIgnoreCase(getWatchfaceResourceFileName(k))) {
                            int version = Integer.parseInt(item.substring(item.indexOf(',') + 1, item.lastIndexOf(',')));
                            String[] decimalBytes = item.substring(item.lastIndexOf(',') + 1).split(" ");
                            String[] hexBytes = new String[decimalBytes.length];
                            String md5 = "";
                            for (int i = 0; i < decimalBytes.length; i++) {
                                int byteValue = Integer.parseInt(decimalBytes[i]);
                                // Pads to two digits so that each byte gives two hex characters,
                                // for example 10 becomes "0a".
                                if (byteValue < 16) {
                                    hexBytes[i] = "0" + Integer.toHexString(byteValue);
                                } else {
                                    hexBytes[i] = Integer.toHexString(byteValue);
                                }
                                md5 = md5 + hexBytes[i];
                            }
                            Log.v(TAG, "k=" + k + " m[k]=" + md5);
                            this.mUpdateTable.add(new WatchModuleInfo(name, version, md5, k));
                            break;
                        }
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            } catch (Throwable th) {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                throw th;
            }
        } else {
            getUpdateTableFromPhone();
        }
    }

    private void getUpdateTableFromPhone() {
        // Asks the send service to request the update table from the phone.
        Intent msgIntent = new Intent(this.mContext, WatchFaceDataSendService.class);
        msgIntent.setAction("action.getupdateTableFromPhone");
        WatchFaceDataSendService.startSendData(this.mContext, msgIntent);
    }

    /**
     * The zip base name is the display name with ö replaced by o; this same base is used for zip
     * paths and for matching table names, so id must be a valid index into the array.
     */
    private static String getWatchfaceResourceFileName(int id) {
        return ConstValue.WATCH_FACE_GA_NAME[id].replace("\u00f6", "o");
    }

    /**
     * True only when the zip exists and has an entry named circle_version.txt on round watches or
     * version.txt otherwise; any read error gives false.
     */
    public static boolean isWatchFaceModuleExists(Context context, int faceid) {
        String zipfileName = getWatchfaceResourceFileName(faceid) + ".zip";
        String destination_dir = ConstValue.getLibPath(context) + zipfileName;
        File zipFile = new File(destination_dir);
        // The returned instance is not used; only the static getter on the next line supplies the
        // shape.
        DataCenterHelper.getInstance();
        boolean isRound = DataCenterHelper.getWatchIsRound();
        if (!zipFile.exists()) {
            return false;
        }
        boolean found = false;
        FileInputStream in = null;
        ZipInputStream zin = null;
        try {
            in = new FileInputStream(destination_dir);
            zin = new ZipInputStream(in);
            String chkfile = isRound ? "circle_version.txt" : "version.txt";
            // Stops at the first matching entry, so the rest of the archive is not read.
            while (true) {
                ZipEntry ze = zin.getNextEntry();
                if (ze == null) {
                    break;
                } else if (ze.getName().equals(chkfile)) {
                    found = true;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return found;
    }

    /**
     * Copies watchface_module/circle_drawables/ or drawables/ plus the name and .zip from the
     * assets into the lib directory. Returns true on failure and false on success; it also returns
     * false when the target already exists, so an existing zip is never overwritten.
     */
    private boolean loadzip(String fileName, boolean isRound) {
        boolean failed = false;
        OutputStream out = null;
        String destination_dir = ConstValue.getLibPath(this.mContext) + "/";
        File dir = new File(destination_dir);
        // A mkdirs failure is only logged; the FileOutputStream below then throws, which sets
        // failed.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d(TAG, "mkdirs fail!!!");
        }
        File zipFile = new File(dir.getAbsolutePath() + "/" + fileName + ".zip");
        if (zipFile.exists()) {
            Log.d(TAG, "zip file " + fileName + " is exist");
            return failed;
        }
        InputStream in = null;
        try {
            String assetPath = "watchface_module/" + (isRound ? "circle_drawables/" : "drawables/") + fileName + ".zip";
            in = this.mContext.getResources().getAssets().open(assetPath);
            Log.d(TAG, "ready to load zip " + assetPath);
            // The whole asset is read into one buffer sized by available().
            byte[] buf = new byte[in.available()];
            in.read(buf);
            out = new FileOutputStream(zipFile.getAbsolutePath());
            out.write(buf);
            out.close();
        } catch (Exception e) {
            Log.d(TAG, "load zip " + fileName + " fail");
            e.printStackTrace();
            failed = true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return failed;
    }

    /**
     * Reloads the stored cache, then adds a version -1 placeholder for each update-table module
     * whose name, ignoring case, has no cache row, so CheckAndAddUpdateModuleTask will queue it.
     * The additions are not saved until finishUpdateModule or resetFactory calls saveCacheTable.
     */
    private void modifyCacheTable() {
        readCacheTable();
        for (int i = 0; i < this.mUpdateTable.size(); i++) {
            int j = 0;
            while (j < this.mCacheTable.size() && !this.mUpdateTable.get(i).name.equalsIgnoreCase(this.mCacheTable.get(j).name)) {
                j++;
            }
            if (j == this.mCacheTable.size()) {
                this.mCacheTable.add(new WatchModuleInfo(this.mUpdateTable.get(i).name, -1, "0", this.mUpdateTable.get(i).id));
            }
        }
    }

    /**
     * Expects {"name":[...],"version":[...],"id":[...]} as parallel arrays, indexed by the length
     * of name; on malformed JSON the rows added before the error remain.
     */
    private void readCacheTable() {
        String cacheList = WatchFaceConfigDataManager.getInstance().getModuleCacheList();
        this.mCacheTable.clear();
        try {
            JSONObject obj = new JSONObject(cacheList);
            JSONArray name = obj.getJSONArray("name");
            JSONArray version = obj.getJSONArray("version");
            JSONArray id = obj.getJSONArray("id");
            for (int i = 0; i < name.length(); i++) {
                this.mCacheTable.add(new WatchModuleInfo(name.getString(i), version.getInt(i), "0", id.getInt(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same three parallel arrays that readCacheTable reads; digests are not stored,
     * which is why rows read back carry "0".
     */
    private void saveCacheTable() {
        Log.d(TAG, "in saveCacheTable.");
        JSONArray name = new JSONArray();
        JSONArray version = new JSONArray();
        JSONArray id = new JSONArray();
        for (int i = 0; i < this.mCacheTable.size(); i++) {
            Log.d(TAG, "Name: " + this.mCacheTable.get(i).name + " id:" + this.mCacheTable.get(i).id + " version:" + this.mCacheTable.get(i).version);
            name.put(this.mCacheTable.get(i).name);
            version.put(this.mCacheTable.get(i).version);
            id.put(this.mCacheTable.get(i).id);
        }
        JSONObject toPhoneJson = new JSONObject();
        try {
            toPhoneJson.put("name", name);
            toPhoneJson.put("version", version);
            toPhoneJson.put("id", id);
            WatchFaceConfigDataManager.getInstance().saveModuleCacheList(toPhoneJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the task as updating before the request goes out; the service receives the id in the
     * moduleId extra.
     */
    private void sendUpdateMessage(UpdateTask updateTask) {
        Log.d(TAG, "in sendUpdateMessage.update id=" + updateTask.id);
        updateTask.isUpdating = true;
        Intent msgIntent = new Intent(this.mContext, WatchFaceDataSendService.class);
        msgIntent.setAction("action.updateWatchfaceModule");
        msgIntent.putExtra("moduleId", updateTask.id);
        WatchFaceDataSendService.startSendData(this.mContext, msgIntent);
    }

    private void stopUpdateTask() {
        this.mContext.stopService(new Intent(this.mContext, WatchFaceDataSendService.class));
    }

    /**
     * Reloads the update table from the local file and then runs the full version check again.
     */
    public void AfterGetUpdateTable() {
        getUpdateTableFromLocal();
        startCheckModuleVersion();
    }

    /**
     * -1 means no transfer succeeded, so only the queue moves on. On success, the cache row with
     * the same id takes the update row's version and name, the cache is saved, the handler is
     * notified and the task is removed. Then the first task not yet updating is sent. Example:
     * queue [7 updating, 3 idle] with success 7 removes 7 and sends 3. If every remaining task is
     * already updating, nothing is sent and the service keeps running.
     */
    public void finishModuleTransport(int updateSuccessModuleId) {
        int i = 0;
        Log.d(TAG, "in finishModuleTransport.");
        if (updateSuccessModuleId != -1) {
            WatchModuleInfo successInfo = null;
            String md5 = "";
            for (int tableIndex = 0; tableIndex < this.mUpdateTable.size(); tableIndex++) {
                if (updateSuccessModuleId == this.mUpdateTable.get(tableIndex).id) {
                    md5 = this.mUpdateTable.get(tableIndex).MD5;
                    successInfo = this.mUpdateTable.get(tableIndex);
                    break;
                }
            }
            try {
                // The digest is only logged here, not compared with the file.
                Log.d(TAG, "file on wear MD5 = ,id=" + updateSuccessModuleId + ",md5 = " + md5);
                if (successInfo != null) {
                    for (int j = 0; j < this.mCacheTable.size(); j++) {
                        if (updateSuccessModuleId == this.mCacheTable.get(j).id) {
                            this.mCacheTable.get(j).version = successInfo.version;
                            this.mCacheTable.get(j).name = successInfo.name;
                            break;
                        }
                    }
                }
                // Runs even when the id has no update row, so the cache is saved and the handler
                // notified anyway.
                finishUpdateModule(updateSuccessModuleId);
                for (int taskIndex = 0; taskIndex < this.mTaskList.size(); taskIndex++) {
                    if (updateSuccessModuleId == this.mTaskList.get(taskIndex).id) {
                        Log.d(TAG, updateSuccessModuleId + " have update success,remove it from task queue");
                        this.mTaskList.remove(taskIndex);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty queue ends the transfer session by stopping the send service.
        if (this.mTaskList.isEmpty()) {
            stopUpdateTask();
            return;
        }
        Log.d(TAG, "mTaskList size=" + this.mTaskList.size());
        while (i < this.mTaskList.size()) {
            if (this.mTaskList.get(i).isUpdating) {
                i++;
            } else {
                sendUpdateMessage(this.mTaskList.get(i));
                return;
            }
        }
    }

    /**
     * Appends rows, without clearing, from circle_module_update_table or module_update_table
     * depending on the stored watch shape, using the same entry format as getUpdateTableFromLocal;
     * it does nothing when no shape is stored.
     */
    public void getUpdateTableFromAsset() {
        if (!DataCenterHelper.containsWatchIsRound()) {
            return;
        }
        InputStream inputStream = null;
        try {
            if (DataCenterHelper.getWatchIsRound()) {
                inputStream = this.mContext.getResources().getAssets().open("circle_module_update_table");
            } else {
                inputStream = this.mContext.getResources().getAssets().open("module_update_table");
            }
            byte[] buf = new byte[inputStream.available()];
            inputStream.read(buf);
            String str = new String(buf);
            // Entries look like [name,version,md5 bytes as space separated decimals]
            Matcher matcher = Pattern.compile("\\[(.*?)\\]").matcher(str);
            while (matcher.find()) {
                String item = matcher.group(1);
                String name = item.substring(item.indexOf('[') + 1, item.indexOf(','));
                Log.v(TAG, "item=" + item + " name=" + name);
                for (int k = 0; k < ConstValue.WATCH_FACE_GA_NAME.length; k++) {
                    if (name.equalsIgnoreCase(getWatchfaceResourceFileName(k))) {
                        int version = Integer.parseInt(item.substring(item.indexOf(',') + 1, item.lastIndexOf(',')));
                        String[] decimalBytes = item.substring(item.lastIndexOf(',') + 1).split(" ");
                        String[] hexBytes = new String[decimalBytes.length];
                        String md5 = "";
                        for (int i = 0; i < decimalBytes.length; i++) {
                            int byteValue = Integer.parseInt(decimalBytes[i]);
                            if (byteValue < 16) {
                                hexBytes[i] = "0" + Integer.toHexString(byteValue);
                            } else {
                                hexBytes[i] = Integer.toHexString(byteValue);
                            }
                            md5 = md5 + hexBytes[i];
                        }
                        Log.v(TAG, "k=" + k + " m[k]=" + md5);
                        this.mUpdateTable.add(new WatchModuleInfo(name, version, md5, k));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a dedicated thread for each of three fixed asset names chosen by
     * ConfigFactory.isSwift, and queues every other update-table module on a two-thread pool. The
     * cache table becomes a copy of the update table and is saved at once, without waiting for any
     * copy to finish.
     */
    public void resetFactory() {
        Log.d(TAG, "resetFactory()");
        boolean isSwift = ConfigFactory.isSwift();
        List<String> assetsList = new ArrayList<>();
        if (isSwift) {
            Log.d(TAG, "device is swift, add 3 promoted watchface");
            assetsList.add("WatchFace76");
            assetsList.add("WatchFace69");
            assetsList.add("WatchFace63");
        } else {
            assetsList.add("Autonomous");
            assetsList.add("Supreme");
            assetsList.add("Monarch");
        }
        for (String s : assetsList) {
            Log.d(TAG, "create assetsLoaderThread, filename: " + s);
            AssetsLoaderThread assetLoader = new AssetsLoaderThread(s, isSwift);
            // 10 is Thread.MAX_PRIORITY, so these three copies are favoured over the pooled ones.
            assetLoader.setPriority(10);
            assetLoader.start();
        }
        ExecutorService exeService = Executors.newFixedThreadPool(2);
        for (int i = 0; i < this.mUpdateTable.size(); i++) {
            String assetName = this.mUpdateTable.get(i).name;
            // Names that already have a dedicated thread are skipped here; loadzip also skips any
            // zip that already exists.
            if (!assetsList.contains(assetName)) {
                Log.d(TAG, "adding assetsLoaderThread into pool, filename: " + assetName);
                exeService.execute(new AssetsLoaderThread(assetName, isSwift));
            }
        }
        this.mCacheTable.clear();
        for (int j = 0; j < this.mUpdateTable.size(); j++) {
            this.mCacheTable.add(this.mUpdateTable.get(j).clone());
        }
        saveCacheTable();
        // Queued copies still run to the end; shutdown only refuses new tasks and does not wait
        // for them.
        exeService.shutdown();
    }

    public void setModuleDownloadFinishEventHandler(Handler mHandler) {
        this.mModuleDownloadFinishNotifyHandler = mHandler;
    }

    /**
     * Clears the queue, adds placeholders, rebuilds the queue with the selected face first, then
     * sends its head or stops the service when nothing is out of date.
     */
    public void startCheckModuleVersion() {
        Log.d(TAG, "startCheckModuleVersion()");
        this.mTaskList.clear();
        int select_id = WatchFaceConfigDataManager.getInstance().getSelectType();
        modifyCacheTable();
        CheckAndAddUpdateModuleTask(select_id);
        if (this.mTaskList.isEmpty()) {
            Log.d(TAG, "mTaskList size is 0.");
            stopUpdateTask();
            return;
        }
        Log.d(TAG, "mTaskList size = " + this.mTaskList.size());
        sendUpdateMessage(this.mTaskList.get(0));
    }

    /**
     * With an empty queue this runs the full check instead. A queued id is sent again even when it
     * is already updating. An unqueued id is put at the front and sent unless its zip exists and
     * passes checkVersion.
     */
    public void updateThisModuleFirst(int id) {
        int i = 0;
        if (this.mTaskList.isEmpty()) {
            startCheckModuleVersion();
            return;
        }
        Log.d(TAG, "in updateThisModuleFirst,update id = " + id);
        while (i < this.mTaskList.size()) {
            if (this.mTaskList.get(i).id == id) {
                Log.d(TAG, "update now id:" + id + " updating:" + this.mTaskList.get(i).isUpdating);
                sendUpdateMessage(this.mTaskList.get(i));
                return;
            }
            i++;
        }
        Log.w(TAG, "This module don't in the download task queue, add it now");
        // Same installed-and-current test as in CheckAndAddUpdateModuleTask, with the zip name
        // built inline.
        if (isWatchFaceModuleExists(this.mContext, id) && StaticMethod.checkVersion(this.mContext, DataCenterHelper.getWatchIsRound(), id, ConstValue.getLibPath(this.mContext) + ConstValue.WATCH_FACE_GA_NAME[id].replace("\u00f6", "o") + ".zip")) {
            return;
        }
        this.mTaskList.add(0, new UpdateTask(id));
        sendUpdateMessage(this.mTaskList.get(0));
    }
}

/*
 * Process-wide singleton that builds a parsed NewVersionCheckManager from two stored XML copies,
 * caches it, and refreshes it by downloading on an AsyncTask. getRecommendedAppsManager loads the
 * downloaded copy and the default copy from NewVersionCheckFileStore and keeps the newer one.
 * tryToUpdateRecommendedAppsXml starts a download. When the download finishes, its result is
 * stored and cached if its timestamps beat the current manager's, and notifications are posted for
 * a newer app version or a newer wearable companion version. A separate preferences file holds two
 * flags, and only getInstance is synchronized.
 */
package com.teltario.wear.main.NewVersionCheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.teltario.wear.recommendedapp.web.model.LogHelper;
import com.teltario.wear.recommendedapp.web.network.DownloadXmlFileAsyncTask;
import com.teltario.wear.utils.PackageUtils;

public class NewVersionCheckDownLoadManager {
    private static final String TAG = "NewVersionCheckDownLoadManager";
    /**
     * Created lazily by getInstance and never cleared.
     */
    private static NewVersionCheckDownLoadManager sRecAppsDownLoadManager;
    /**
     * Always the application context (see getInstance), so the singleton does not keep an Activity
     * alive.
     */
    private Context mContext;
    /**
     * Cached manager. Null means the next getRecommendedAppsManager call reparses from the file
     * store; the download callback also replaces it.
     */
    private NewVersionCheckManager mRecommendedAppsManager;
    private static final String CONFIG_NAME = "new_version_check_config";
    /**
     * Read with a default of true; no method in this class writes it.
     */
    private static final String CONFIG_NEW_REC_XML = "new_version_check_xml_new";
    /**
     * Read with a default of false; written only through setTheLocalRecommendedAppsInited.
     */
    private static final String CONFIG_REC_APPS_INIT = "new_version_check_xml_init";

    /**
     * The only download this manager tracks; a new one replaces it, and stopAllTask clears it.
     */
    private DownloadXmlFileAsyncTask mDownloadXmlFileAsyncTask;

    private NewVersionCheckDownLoadManager(Context context) {
        mContext = context;
    }

    private SharedPreferences getConfig(){
        return mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call still get one instance. The context
     * passed on later calls is ignored.
     */
    public static synchronized NewVersionCheckDownLoadManager getInstance(Context context) {
        if (sRecAppsDownLoadManager == null) {
            sRecAppsDownLoadManager = new NewVersionCheckDownLoadManager(context.getApplicationContext());
        }
        return sRecAppsDownLoadManager;
    }

    /**
     * Parses the default XML on every call and never caches. It returns null when that XML is
     * null, empty or fails to parse.
     */
    public NewVersionCheckManager getDefaultNewVersionCheckManger() {
        NewVersionCheckManager result;
        NewVersionCheckFileStore fileStore = NewVersionCheckFileStore.getInstance(mContext);
        String defaultXmlData = fileStore.loadDefaultRecAppXml();
        if (defaultXmlData == null || defaultXmlData.isEmpty()) {
            result = null;
        } else {
            result = new NewVersionCheckManager();
            if (! result.parseFromXml(defaultXmlData)) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Returns the cache when set. If no downloaded XML is stored, it parses the default copy alone
     * and caches the result only on success. Otherwise both copies must parse, or it returns null
     * without caching, so the next call tries again.
     */
    public NewVersionCheckManager getRecommendedAppsManager(){
        if (mRecommendedAppsManager == null) {
            NewVersionCheckFileStore fileStore = NewVersionCheckFileStore.getInstance(mContext);
            String recAppsXml = fileStore.loadRecAppXml();
            String defaultRecAppsXml = fileStore.loadDefaultRecAppXml();
            NewVersionCheckManager recAppsManager = null;
            if (recAppsXml == null || recAppsXml.isEmpty()) {
                mRecommendedAppsManager = new NewVersionCheckManager();
                if (!mRecommendedAppsManager.parseFromXml(defaultRecAppsXml)) {
                    mRecommendedAppsManager = null;
                }
                return mRecommendedAppsManager;
            }
            NewVersionCheckManager r = new NewVersionCheckManager();
            NewVersionCheckManager d = new NewVersionCheckManager();
            if(r.parseFromXml(recAppsXml) && d.parseFromXml(defaultRecAppsXml)) {
                // The downloaded copy wins only if neither timestamp is older. Example: downloaded
                // (200, 50) against default (150, 60) picks the default, because 50 < 60.
                if(r.getUpdateTime() >= d.getUpdateTime() && r.getAndroidWearUpdateTime() >= d.getAndroidWearUpdateTime()) {
                    recAppsManager = r;
                } else {
                    recAppsManager = d;
                }
            } else {
                return null;
            }

            mRecommendedAppsManager = recAppsManager;
            Log.d("getRecommendedAppsManager", "mRecommendedAppsManager:" + mRecommendedAppsManager.toString());
        }

        return mRecommendedAppsManager;
    }

    /**
     * False before any download has started, after stopAllTask, and once the task reaches
     * FINISHED.
     */
    public boolean isDownloadRecappXmlRunning(){
        return mDownloadXmlFileAsyncTask != null && mDownloadXmlFileAsyncTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    public boolean isDownloadTaskRunning(){
        return isDownloadRecappXmlRunning();
    }

    public boolean isTheLocalRecommendedAppsInited(){
        SharedPreferences config = getConfig();
        return config.getBoolean(CONFIG_REC_APPS_INIT, false);
    }

    public boolean isTheRecommendedAppsNew(){
        SharedPreferences config = getConfig();
        return config.getBoolean(CONFIG_NEW_REC_XML, true);
    }

    /**
     * A manager that cannot be built counts as needing an update, just as one that isOutOfDate
     * does.
     */
    public boolean needToUpdateRecommendedAppsXml(){
        NewVersionCheckManager manager = getRecommendedAppsManager();
        return manager == null || manager.isOutOfDate();
    }

    /**
     * The next getRecommendedAppsManager call reloads from the file store, and until then
     * tryToUpdateRecommendedAppsXml uses the default URL.
     */
    public void resetRecommendedAppsManager(){
        mRecommendedAppsManager = null;
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws a NullPointerException on unboxing.
     */
    public void setTheLocalRecommendedAppsInited(Boolean flag){
        SharedPreferences config = getConfig();
        config.edit().putBoolean(CONFIG_REC_APPS_INIT, flag).commit();
    }

    /**
     * Clears the reference even if the task has already finished, so isDownloadRecappXmlRunning
     * then returns false.
     */
    public void stopAllTask() {
        LogHelper.logDebug("Stop all async task");
        if (mDownloadXmlFileAsyncTask != null) {
            mDownloadXmlFileAsyncTask.cancel(true);
        }
        mDownloadXmlFileAsyncTask = null;
    }

    /**
     * Any earlier download is cancelled first, so only the newest task's result is handled. The
     * URL comes from the cached field directly, without calling getRecommendedAppsManager, so the
     * default URL is used while the cache is empty.
     */
    public void tryToUpdateRecommendedAppsXml(){
        Log.d(TAG, "tryToUpdateRecommendedAppsXml");
        if (mDownloadXmlFileAsyncTask != null) {
            mDownloadXmlFileAsyncTask.cancel(true);
        }
        mDownloadXmlFileAsyncTask = new DownloadRecAppXmlAsyncTask();

        String url = NewVersionCheckManager.DEFAULT_RECOMMENDEDAPPS_XML_URL;
        if(mRecommendedAppsManager != null) {
            url = mRecommendedAppsManager.getRecommendedAppsDownloadURL();
        }

        LogHelper.logDebug("Execute download recommended apps xml");
        mDownloadXmlFileAsyncTask.execute(url);
    }

    /**
     * A non-static inner class, so its callback writes the outer manager's cache and reads its
     * context.
     */
    private class DownloadRecAppXmlAsyncTask extends DownloadXmlFileAsyncTask {
        /**
         * Left empty on purpose: nothing is done on the worker thread after the download.
         */
        @Override
        protected void onPostExecuteInThread(String downloadResult) {
        }

        @Override
        protected void onPostExecute(String downloadResult) {
            super.onPostExecute(downloadResult);
            if(downloadResult == null || downloadResult.isEmpty()) {
                return;
            }

            NewVersionCheckManager recommendedAppsManager = new NewVersionCheckManager();
            if (recommendedAppsManager.parseFromXml(downloadResult)) {
                // May load and cache from the file store if the cache is empty. That loaded
                // manager is the baseline for both comparisons below.
                NewVersionCheckManager curRecommendedAppsManager = getRecommendedAppsManager();
                if (curRecommendedAppsManager == null
                    || curRecommendedAppsManager.getUpdateTime() < recommendedAppsManager.getUpdateTime()) {
                    NewVersionCheckFileStore.getInstance(mContext).storeRecAppXml(downloadResult);
                    mRecommendedAppsManager = recommendedAppsManager;
                    // deal with notification
                    Log.d(TAG, "mRecommendedAppsManager.getNewVersionCode=" + mRecommendedAppsManager.getNewVersionCode());
                    Log.d(TAG, "PackageUtils.getVersionCode=" + PackageUtils.getVersionCode(mContext));
                    Log.d(TAG, "WMSPUtils.readNewVersionNotificationVersionCode=" + CheckNewSPUtils.readNewVersionNotificationVersionCode(mContext));
                    // Example: installed app version code 10, downloaded code 12, stored code 0.
                    // The notification is posted and 12 is stored, so a later download still
                    // carrying 12 fails 12 > 12 and posts nothing more.
                    if(mRecommendedAppsManager.getNewVersionCode() > PackageUtils.getVersionCode(mContext)
                            && mRecommendedAppsManager.getNewVersionCode() > CheckNewSPUtils.readNewVersionNotificationVersionCode(mContext)) {
                        NotificationUtils.showNewVersionNotification(mContext);
                        CheckNewSPUtils.writeNewVersionNotificationVersionCode(mContext, mRecommendedAppsManager.getNewVersionCode());
                        Log.d(TAG, "MainActivity.showNewVersionNotification");
                    }
                    Log.d(TAG, "new_version_check xml download completed\n"
                            + recommendedAppsManager.toString());
                }

                // Compared against the manager captured before the first block, so a download
                // newer in both timestamps passes both checks and is stored and cached twice.
                if(curRecommendedAppsManager == null
                        || curRecommendedAppsManager.getAndroidWearUpdateTime() < recommendedAppsManager.getAndroidWearUpdateTime()) {
                    NewVersionCheckFileStore.getInstance(mContext).storeRecAppXml(downloadResult);
                    mRecommendedAppsManager = recommendedAppsManager;
                    // deal with notification
                    Log.d(TAG, "mRecommendedAppsManager.getAndroidWearNewVersionCode=" + mRecommendedAppsManager.getAndroidWearNewVersionCode());
                    Log.d(TAG, "PackageUtils.getAndroidWearVersionCode=" + PackageUtils.getAndroidWearVersionCode(mContext));

                    // No stored code guards this notification, so each later download with a newer
                    // wear update time and a version above the installed one posts it again.
                    if(mRecommendedAppsManager.getAndroidWearNewVersionCode() > PackageUtils.getAndroidWearVersionCode(mContext)) {
                        NotificationUtils.showNewAndroidWearNotification(mContext);
                        Log.d(TAG, "MainActivity.showNewAndroidWearNotification");
                    }
                    Log.d(TAG, "new_version_check xml download completed\n"
                            + recommendedAppsManager.toString());
                }
            }
        }
    }
}

/*
 * Keeps the recommended-apps list up to date: it chooses between the stored and the default XML,
 * downloads a fresh XML, and then downloads the icons that list needs. One process-wide instance
 * caches the parsed list in mRecommendedAppsManager and holds at most one XML task and one icon
 * task at a time. RecommendedAppFileStore keeps the XML, the icons, the queue of icons still to
 * fetch and the set of apps already read. Two flags live in SharedPreferences. An update runs from
 * tryToUpdateRecommendedAppsXml to the XML task's onPostExecute, which keeps the newer list,
 * prunes and queues icons, posts RecAppsUpdateEvent and calls tryToDownLoadAppICons.
 */
package com.teltario.wear.recommendedapp.web.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.teltario.wear.common.InnerCNN;
import com.teltario.wear.recommendedapp.fragements.apps.model.RecommenedAppInfo;
import com.teltario.wear.recommendedapp.utils.RecommendedAppInfoUtils;
import com.teltario.wear.recommendedapp.web.events.NewAppIconComeEvent;
import com.teltario.wear.recommendedapp.web.events.RecAppsUpdateEvent;
import com.teltario.wear.recommendedapp.web.network.DownloadBitmapsAsyncTask;
import com.teltario.wear.recommendedapp.web.network.DownloadXmlFileAsyncTask;
import com.teltario.wear.recommendedapp.web.network.NetworkHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecAppsDownLoadManager {

    private static final String TAG = "RecAppsDownLoadManager";

    /**
     * Name of the private SharedPreferences file that holds the two flags below.
     */
    private static final String CONFIG_NAME = "recommended_apps_config";
    /**
     * Read with a default of true, so the list counts as new until setTheRecommendedAppsNew(false)
     * is called.
     */
    private static final String CONFIG_NEW_REC_XML = "rec_apps_xml_new";
    /**
     * Read with a default of false until setTheLocalRecommendedAppsInited stores a value.
     */
    private static final String CONFIG_REC_APPS_INIT = "rec_apps_xml_init";

    private static RecAppsDownLoadManager sRecAppsDownLoadManager;
    private Context mContext;
    private RecommendedAppsManager mRecommendedAppsManager;
    /**
     * Each start replaces this task reference, and stopAllTask sets it to null, so it points to
     * the latest XML download or to nothing.
     */
    private DownloadXmlFileAsyncTask mDownloadXmlFileAsyncTask;
    /**
     * At most one icon task runs at a time, because tryToDownLoadAppICons returns while this one
     * is RUNNING.
     */
    private DownloadBitmapsAsyncTask mDownloadBitmapsAsyncTask;

    private RecAppsDownLoadManager(Context context) {
        mContext = context;
    }

    private SharedPreferences getConfig() {
        return mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This use to get all default recommended applications' package name
     *
     * @return array of package name
     */
    private String[] getDefaultRecommendedAppPackages() {
        // The names come out in the same order as the default list, and count fills the array from
        // index 0 up to its size.
        List<RecommenedAppInfo> recommenedAppInfos =
                RecommendedAppInfoUtils.loadDefaultRecommenedAppInos(mContext);
        String[] packageNames = new String[recommenedAppInfos.size()];
        int count = 0;
        for (RecommenedAppInfo recommenedAppInfo : recommenedAppInfos) {
            packageNames[count++] = recommenedAppInfo.getPkgName();
        }
        return packageNames;
    }

    /**
     * Synchronized so two threads cannot create two instances. Only the application context is
     * kept, so the context passed on later calls is ignored.
     */
    public static synchronized RecAppsDownLoadManager getRecAppsDownLoadManagerInstance(Context
            context) {
        if (sRecAppsDownLoadManager == null) {
            sRecAppsDownLoadManager = new RecAppsDownLoadManager(context.getApplicationContext());
        }
        return sRecAppsDownLoadManager;
    }

    private void reuseAppIconsCache(RecommendedAppFileStore recommendedAppFileStore,
                                    RecommendedAppsManager recommendedAppsManager) {
        Set<String> appIconNameCacheSet = recommendedAppFileStore.getTheAppIconsNameCacheSet();
        List<RecApp> recApps = recommendedAppsManager.getRecommendedApps();
        // No icons are cached yet, so the icon of every app in the list is queued for download.
        if (appIconNameCacheSet == null || appIconNameCacheSet.size() == 0) {
            if (recApps != null && recApps.size() != 0) {
                recommendedAppFileStore.storeUndownloadIcons(recApps);
            }
            return;
        }

        //remove no used Icons
        Set<String> recIconsName = new HashSet<>();
        for (RecApp recApp : recApps) {
            recIconsName.add(recApp.getImageName());
        }

        // After removeAll, the cache set holds only names the new list no longer uses, and those
        // icons are deleted from the store. Example: cached {a,b} and a new list {b,c} leave {a},
        // so icon a is deleted.
        if (appIconNameCacheSet.removeAll(recIconsName)) {
            for (String iconName : appIconNameCacheSet) {
                recommendedAppFileStore.removeIcon(iconName);
            }
        }
        //reset the new icons
        recIconsName.removeAll(recommendedAppFileStore.getTheAppIconsNameCacheSet());
        if (!recIconsName.isEmpty()) {
            List<RecApp> newIconApps = new LinkedList<>();
            for (RecApp recApp : recApps) {
                if (recIconsName.contains(recApp.getImageName())) {
                    newIconApps.add(recApp);
                }
            }
            recommendedAppFileStore.storeUndownloadIcons(newIconApps);
        }

    }

    /**
     * The old flag is read before the write below, so the else branch can tell a change from true
     * to false.
     */
    private void setTheRecommendedAppsNewInner(boolean newRecommendedApps) {
        boolean isDefaultRecXmlInUsing = isTheRecommendedAppsNew();
        // commit() writes synchronously, so the flag is on disk before the have-read set is
        // touched.
        getConfig().edit().putBoolean(CONFIG_NEW_REC_XML, newRecommendedApps).commit();
        // This call may lazily load and cache the list from the store.
        RecommendedAppsManager currentRecommendedAppsManager = getRecommendedAppsManager();
        RecommendedAppFileStore recommendedAppFileStore = RecommendedAppFileStore
                .getRecommendAppFileStoreInstance(mContext);
        if (currentRecommendedAppsManager != null) {
            List<RecApp> recApps = currentRecommendedAppsManager.getRecommendedApps();
            if (recApps != null) {
                // For a new list, read state carries over only for apps whose package name was in
                // the old have-read set.
                if (newRecommendedApps) {
                    Set<String> oldHaveReadAppSet = recommendedAppFileStore.getHaveReadAppSet();
                    if (oldHaveReadAppSet != null && oldHaveReadAppSet.size() > 0 && recApps.size() > 0) {
                        List<RecApp> newHaveRead = new LinkedList<>();
                        for (RecApp recApp : recApps) {
                            if (oldHaveReadAppSet.contains(recApp.getPackageName())) {
                                newHaveRead.add(recApp);
                            }
                        }

                        if (newHaveRead.size() > 0) {
                            recommendedAppFileStore.storeHaveReadApps(newHaveRead);
                        }
                    }

                } else {
                    // Marking the list as not new counts every app in the current list as read.
                    recommendedAppFileStore.storeHaveReadApps(recApps);
                }
            }
        } else {
            // No list could be loaded, so on a change from true to false the default apps' package
            // names are marked as read.
            if (isDefaultRecXmlInUsing && !newRecommendedApps) {
                //set the default recommended apps have read
                recommendedAppFileStore.storeHaveReadApps(getDefaultRecommendedAppPackages());
            }
        }
    }

    /**
     * Builds a fresh manager on each call and never touches the cached one. It returns null when
     * the default XML is empty or fails to parse.
     */
    public RecommendedAppsManager getDefaultRecommendedAppsManger() {
        RecommendedAppFileStore recommendedAppFileStore
                = RecommendedAppFileStore.getRecommendAppFileStoreInstance(mContext);
        String defaultRecommendedAppsXml = recommendedAppFileStore.loadDefaultRecAppXml();
        RecommendedAppsManager returnRecommendedAppsManager = null;
        if (defaultRecommendedAppsXml != null && !defaultRecommendedAppsXml.isEmpty()) {
            returnRecommendedAppsManager = new RecommendedAppsManager();
            if (!returnRecommendedAppsManager.parseFromXml(defaultRecommendedAppsXml)) {
                returnRecommendedAppsManager = null;
            }
        }
        return returnRecommendedAppsManager;
    }

    /**
     * Loaded lazily and cached until resetRecommendedAppsManager or a newer download replaces it.
     * A null result is not cached, so the next call tries again.
     */
    public RecommendedAppsManager getRecommendedAppsManager() {
        if (mRecommendedAppsManager == null) {
            RecommendedAppFileStore recommendedAppFileStore
                    = RecommendedAppFileStore.getRecommendAppFileStoreInstance(mContext);
            String currentRecommendedAppsXml = recommendedAppFileStore.loadRecAppXml();
            String defaultRecommendedAppsXml = recommendedAppFileStore.loadDefaultRecAppXml();
            // With no stored XML the default XML is used. A parse failure leaves the field null.
            if (currentRecommendedAppsXml == null || currentRecommendedAppsXml.isEmpty()) {
                mRecommendedAppsManager = new RecommendedAppsManager();
                if (!mRecommendedAppsManager.parseFromXml(defaultRecommendedAppsXml)) {
                    mRecommendedAppsManager = null;
                }
            } else {
                RecommendedAppsManager currentRecommendedAppsManager =
                        new RecommendedAppsManager();
                RecommendedAppsManager defaultRecommendedAppsManager =
                        new RecommendedAppsManager();
                // Both XMLs must parse. If either fails, the field stays null and the method
                // returns null.
                if (currentRecommendedAppsManager.parseFromXml(currentRecommendedAppsXml) &&
                        defaultRecommendedAppsManager.parseFromXml(defaultRecommendedAppsXml)) {
                    // The later update time wins, and a tie keeps the stored list. Example: stored
                    // 100 and default 200 give the default list.
                    if (currentRecommendedAppsManager.getUpdateTime() <
                            defaultRecommendedAppsManager.getUpdateTime()) {
                        mRecommendedAppsManager = defaultRecommendedAppsManager;
                    } else {
                        mRecommendedAppsManager = currentRecommendedAppsManager;
                    }
                    Log.d("getRecommendedAppsManager", "mRecommendedAppsManager:" +
                            mRecommendedAppsManager.toString());
                }
            }
        }
        return mRecommendedAppsManager;
    }

    public boolean isDownloadRecappXmlRunning() {
        // Only RUNNING counts. A task that is pending, finished or null reports false.
        return mDownloadXmlFileAsyncTask != null && mDownloadXmlFileAsyncTask.getStatus()
                == AsyncTask.Status.RUNNING;
    }

    public boolean isDownloadTaskRunning() {
        return (mDownloadBitmapsAsyncTask != null
                && mDownloadBitmapsAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
                || (mDownloadXmlFileAsyncTask != null
                && mDownloadXmlFileAsyncTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    public boolean isTheAppHaveRead(RecApp recApp) {
        if (recApp == null) {
            return false;
        } else {
            // The have-read set is checked by the app's image name, not by its package name.
            return isTheAppHaveRead(recApp.getImageName());
        }
    }

    public boolean isTheAppHaveRead(String iconName) {
        if (iconName == null) {
            return false;
        } else {
            RecommendedAppFileStore recommendedAppFileStore
                    = RecommendedAppFileStore.getRecommendAppFileStoreInstance(mContext);
            Set<String> appHaveReadSet = recommendedAppFileStore.getHaveReadAppSet();
            boolean result = false;
            if (appHaveReadSet != null) {
                result = appHaveReadSet.contains(iconName);
            }
            return result;
        }
    }


    public boolean isTheLocalRecommendedAppsInited() {
        return getConfig().getBoolean(CONFIG_REC_APPS_INIT, false);
    }

    public boolean isTheRecommendedAppsNew() {
        return getConfig().getBoolean(CONFIG_NEW_REC_XML, true);
    }

    public boolean needToUpdateRecommendedAppsXml() {
        RecommendedAppsManager currentRecommendedAppsManager = getRecommendedAppsManager();
        // When no list can be loaded this returns true, so the caller goes on to download one.
        return (currentRecommendedAppsManager != null) ? currentRecommendedAppsManager
                .isOutOfDate() : true;
    }

    public AppIconCache newAppIconCache() {
        return new AppIconCache(mContext);
    }

    public void resetRecommendedAppsManager() {
        // The next getRecommendedAppsManager call parses the XML from the store again.
        mRecommendedAppsManager = null;
    }

    public void setTheLocalRecommendedAppsInited(Boolean inited) {
        getConfig().edit().putBoolean(CONFIG_REC_APPS_INIT, inited).commit();
    }

    public void setTheRecommendedAppsNew(boolean newRecommendedApps) {
        setTheRecommendedAppsNewInner(newRecommendedApps);
    }

    public void stopAllTask() {
        // cancel(true) may interrupt the running work. Both fields are then set to null so the
        // running checks report false and the next try starts a fresh task.
        LogHelper.logDebug("Stop all async task");
        if (mDownloadBitmapsAsyncTask != null) {
            mDownloadBitmapsAsyncTask.cancel(true);
        }
        mDownloadBitmapsAsyncTask = null;

        if (mDownloadXmlFileAsyncTask != null) {
            mDownloadXmlFileAsyncTask.cancel(true);
        }
        mDownloadXmlFileAsyncTask = null;
    }

    public void tryToDownLoadAppICons(RecommendedAppsManager recommendedAppsManager) {
        Log.d(TAG, "tryToDownLoadAppICons");
        // While an icon task is RUNNING the call returns at once, and the request is not queued
        // for later.
        if (mDownloadBitmapsAsyncTask != null && mDownloadBitmapsAsyncTask.getStatus() ==
                AsyncTask
                        .Status.RUNNING) {
            return;
        }
        if (recommendedAppsManager == null) {
            return;
        }
        if (!NetworkHelper.getNetworkHepler(mContext).isNetworkAvailable()) {
            return;
        }
        RecommendedAppFileStore recommendedAppFileStore
                = RecommendedAppFileStore.getRecommendAppFileStoreInstance(mContext);
        // Maps each icon name to a path that is resolved against the list's base URL.
        final Map<String, String> unDownloadAppIcons = recommendedAppFileStore
                .getUnDownloadIcons();
        if (unDownloadAppIcons != null && unDownloadAppIcons.size() >= 1) {
            mDownloadBitmapsAsyncTask = new DownloadAppIconsAsyncTask();
            String baseUrl = recommendedAppsManager.getBaseUrl();
            Set<String> iconsName = unDownloadAppIcons.keySet();
            List<String> needDownIconsUrls = new ArrayList<>(iconsName.size());

            for (String iconName : iconsName) {
                // Each URL is the base URL followed by the stored path. Example: base "B/" and
                // path "i/x.png" give "B/i/x.png".
                needDownIconsUrls.add(baseUrl + unDownloadAppIcons.get(iconName));
                Log.d(TAG, "tryToDownLoadAppICons,url=" + baseUrl + unDownloadAppIcons.get
                        (iconName));
            }
            LogHelper.logDebug("Execute download app icons");
            mDownloadBitmapsAsyncTask.execute(needDownIconsUrls);
        }
    }

    public void tryToUpdateRecommendedAppsXml() {
        Log.d(TAG, "tryToUpdateRecommendedAppsXml");
        // The running icon download belongs to the list being replaced, so it is cancelled. Any
        // earlier XML task is cancelled too, so only the newest download's result is handled.
        if (mDownloadBitmapsAsyncTask != null) {
            mDownloadBitmapsAsyncTask.cancel(true);
        }
        mDownloadBitmapsAsyncTask = null;

        if (mDownloadXmlFileAsyncTask != null) {
            mDownloadXmlFileAsyncTask.cancel(true);
        }
        mDownloadXmlFileAsyncTask = new DownloadRecAppXmlAsyncTask();
        // The field is used here, not the getter, so if no list has been loaded yet the default
        // URL is requested.
        mDownloadXmlFileAsyncTask.execute(mRecommendedAppsManager != null
                ? mRecommendedAppsManager.getRecommendedAppsDownloadURL()
                : RecommendedAppsManager.DEFAULT_RECOMMENDEDAPPS_XML_URL);
    }

    private class DownloadAppIconsAsyncTask extends DownloadBitmapsAsyncTask {
        @Override
        protected void onPostExecute(List<String> urls) {
            super.onPostExecute(urls);
        }

        @Override
        protected void onPostExecuteInThread(Bitmap bitmap, String url) {
            // A failed bitmap or a missing list skips the icon, so it stays in the undownloaded
            // queue for a later try.
            if (bitmap == null || mRecommendedAppsManager == null) {
                return;
            }
            RecommendedAppFileStore recommendedAppFileStore
                    = RecommendedAppFileStore.getRecommendAppFileStoreInstance(mContext);
            // The name is whatever follows the base URL: "B/i/x.png" with base "B/" gives
            // "i/x.png". This works only while the cached list's base URL matches the one used to
            // build the URL.
            String iconName = getIconNameFromUrl(url, mRecommendedAppsManager.getBaseUrl());
            recommendedAppFileStore.storeRecAppIcon(iconName, bitmap);
            // The icon leaves the queue only after it is stored, so a failure before this point
            // keeps it queued.
            recommendedAppFileStore.removeUndownloadIcon(iconName);
            InnerCNN.postToMain(new NewAppIconComeEvent(mRecommendedAppsManager.findRecAppByIconName
                    (iconName)));
            LogHelper.logDebug("Bitmap " + iconName + " download completed");
            // The bitmap is unusable after recycle(), so nothing after the store call may keep
            // using it.
            bitmap.recycle();
        }

        private String getIconNameFromUrl(String url, String baseUrl) {
            return url.replace(baseUrl, "");
        }
    }

    private class DownloadRecAppXmlAsyncTask extends DownloadXmlFileAsyncTask {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty or failed download leaves the stored XML, the cached list and the flags
            // unchanged.
            if (s == null || s.isEmpty()) {
                return;
            }
            RecommendedAppsManager downloadRecommendedAppsManager
                    = new RecommendedAppsManager();
            if (!downloadRecommendedAppsManager.parseFromXml(s)) {
                return;
            }
            RecommendedAppsManager currentRecommendedAppsManager = getRecommendedAppsManager();
            // The stored list is as new as the download or newer, so it is kept and only the
            // pending icon downloads resume.
            if (currentRecommendedAppsManager != null && currentRecommendedAppsManager
                    .getUpdateTime() >= downloadRecommendedAppsManager
                    .getUpdateTime()) {
                if (currentRecommendedAppsManager != null) {
                    tryToDownLoadAppICons(currentRecommendedAppsManager);
                }
            } else {
                RecommendedAppFileStore recommendedAppFileStore
                        = RecommendedAppFileStore.getRecommendAppFileStoreInstance(mContext);
                // The XML is saved before the cached list is swapped, so a later reload from the
                // store gives the same list.
                recommendedAppFileStore.storeRecAppXml(s);
                mRecommendedAppsManager = downloadRecommendedAppsManager;
                // mRecommendedAppsManager already points to the downloaded list, so this call
                // carries the have-read set over to the new apps.
                setTheRecommendedAppsNew(true);

                // The cache is pruned and the queue filled before the icon download starts, so
                // that download fetches only the icons that are missing.
                reuseAppIconsCache(recommendedAppFileStore, downloadRecommendedAppsManager);

                // Listeners get the update event before any NewAppIconComeEvent for the new list.
                InnerCNN.postToMain(new RecAppsUpdateEvent());
                // The icon task was cancelled and cleared when this download started, so this call
                // is blocked only if an icon task has started since.
                tryToDownLoadAppICons(downloadRecommendedAppsManager);
                LogHelper.logDebug("New recommended app xml download completed\n"
                        + downloadRecommendedAppsManager.toString());

            }

        }

        /**
         * Left empty, so all handling of the XML result happens in onPostExecute.
         */
        @Override
        protected void onPostExecuteInThread(String s) {

        }

    }
}

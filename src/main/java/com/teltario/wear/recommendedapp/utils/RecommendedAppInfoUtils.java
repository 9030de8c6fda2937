/*
 * Builds the RecommenedAppInfo lists the recommended-apps screens show, either from a fixed
 * built-in set or from the RecApp list held by the download manager's RecommendedAppsManager. Each
 * entry's installed flag is read through PackageUtils at build time, so a list is a snapshot that
 * goes stale once the user installs something. isDownloadedFromWeb tells whether a downloaded list
 * exists at all, the two haveRecommendedAppsNotDownloaded methods ask whether any entry is still
 * missing, and getDefaultImages maps package names to bundled icons.
 */
package com.teltario.wear.recommendedapp.utils;

import android.content.Context;

import com.teltario.watchmanager.R;
import com.teltario.wear.recommendedapp.fragements.apps.model.RecommenedAppInfo;
import com.teltario.wear.recommendedapp.web.model.RecApp;
import com.teltario.wear.recommendedapp.web.model.RecAppsDownLoadManager;
import com.teltario.wear.recommendedapp.web.model.RecommendedAppsManager;
import com.teltario.wear.utils.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendedAppInfoUtils {

    //
    // constants
    //

    //
    // package names of application
    //

    private static final String PKG_NAME_REMOTE_CAM = "com.teltario.rcamera2";

    private static final String PKG_NAME_REMOTE_LINK = "com.teltario.remotelink.full";

    private static final String PKG_NAME_ASUS_MY_WATER = "com.teltario.livewallpaper.asusmywater";

    private static final String PKG_NAME_ASUS_MICRO_FILM = "com.teltario.microfilm";

    private static final String PKG_NAME_JAWBONE = "com.jawbone.upopen";
    
        /**
         * Has a bundled icon in getDefaultImages, but no create method builds an entry for it.
         */
        private static final String PKG_NAME_WELLNESS = "com.teltario.wellness";
        
    private static final String PKG_NAME_RUNKEEPER = "com.fitnesskeeper.runkeeper.pro";

    //
    // static methods area
    //

    private static RecommenedAppInfo createAsusMicoFilm(Context context) {

        // When the package is missing, installed keeps its false default; createJawbone sets false
        // explicitly, with the same result.
        RecommenedAppInfo info = new RecommenedAppInfo();
        if (PackageUtils.isAppIstalled(context, PKG_NAME_ASUS_MICRO_FILM)) {
            info.setInstalled(true);
        }
        // The create methods use the distinct indices 2, 3, 4, 6 and 7, so their entries keep a
        // fixed relative order if a caller sorts by getIndex.
        info.setIndex(7);
        info.setPkgName(PKG_NAME_ASUS_MICRO_FILM);
        info
                .setAppName(context.getResources()
                        .getString(R.string.wm_asus_microfilm_name));
        // The description slot holds the vendor name string, which createAsusMyWater reuses.
        info
                .setAppDes(context.getResources()
                        .getString(R.string.wm_asus_vendor_name));
        info.setIconId(R.drawable.icon_asus_microfilm);
        // Marked not watch-related, unlike the three create methods that set true.
        info.setWatchRelated(false);

        return info;
    }

    private static RecommenedAppInfo createAsusMyWater(Context context) {

        RecommenedAppInfo info = new RecommenedAppInfo();
        if (PackageUtils.isAppIstalled(context, PKG_NAME_ASUS_MY_WATER)) {
            info.setInstalled(true);
        }
        info.setIndex(6);
        info.setPkgName(PKG_NAME_ASUS_MY_WATER);
        info.setAppName(context.getResources().getString(
                R.string.wm_asus_mywater_name));
        info.setAppDes(context.getResources().getString(
                R.string.wm_asus_vendor_name));
        info.setIconId(R.drawable.icon_asus_mywater);
        info.setWatchRelated(false);

        return info;
    }

    private static RecommenedAppInfo createJawbone(Context context) {

        RecommenedAppInfo info = new RecommenedAppInfo();
        if (PackageUtils.isAppIstalled(context, PKG_NAME_JAWBONE)) {
            info.setInstalled(true);
        } else {
            info.setInstalled(false);
        }
        info.setIndex(4);
        info.setPkgName(PKG_NAME_JAWBONE);
        info.setAppName(context.getResources().getString(R.string.wm_jawbone_name));
        info.setAppDes(context.getResources().getString(R.string.wm_jawbone_vendor_name));
        info.setIconId(R.drawable.icon_jawbone);
        info.setWatchRelated(true);

        return info;
    }

    private static RecommenedAppInfo createRemoteCam(Context context) {

        RecommenedAppInfo info = new RecommenedAppInfo();
        if (PackageUtils.isAppIstalled(context, PKG_NAME_REMOTE_CAM)) {
            info.setInstalled(true);
        }
        info.setIndex(2);
        info.setPkgName(PKG_NAME_REMOTE_CAM);
        info.setAppName(context.getResources().getString(
                R.string.wm_remote_camera_name));
        info.setAppDes(context.getResources().getString(
                R.string.wm_remote_camera_vendor_name));
        info.setIconId(R.drawable.icon_remote_camera);
        info.setWatchRelated(true);

        return info;
    }

    private static RecommenedAppInfo createRemoteLink(Context context) {

        RecommenedAppInfo info = new RecommenedAppInfo();
        if (PackageUtils.isAppIstalled(context, PKG_NAME_REMOTE_LINK)) {
            info.setInstalled(true);
        }
        info.setIndex(3);
        info.setPkgName(PKG_NAME_REMOTE_LINK);
        info.setAppName(context.getResources().getString(
                R.string.wm_remote_link_name));
        info.setAppDes(context.getResources().getString(
                R.string.wm_remote_link_vendor_name));
        info.setIconId(R.drawable.icon_remote_link);
        info.setWatchRelated(true);

        return info;
    }

    /**
     * Returns a new map on each call, keyed by package name, so a caller may change it without
     * affecting other callers. It covers six packages, including one that has no built-in entry.
     */
    public static HashMap<String, Integer> getDefaultImages() {

        HashMap<String, Integer> images = new HashMap<String, Integer>();

        images.put(PKG_NAME_WELLNESS, R.drawable.icon_wellness);

        images.put(PKG_NAME_REMOTE_CAM, R.drawable.icon_remote_camera);

        images.put(PKG_NAME_REMOTE_LINK, R.drawable.icon_remote_link);

        images.put(PKG_NAME_JAWBONE, R.drawable.icon_jawbone);

        images.put(PKG_NAME_ASUS_MY_WATER, R.drawable.icon_asus_mywater);

        images.put(PKG_NAME_ASUS_MICRO_FILM, R.drawable.icon_asus_microfilm);

        return images;
    }

    /**
     * Rebuilds the built-in list, which checks installation for every entry, then returns true at
     * the first entry that is not installed. If all of them are installed it returns false.
     * Downloaded entries are never looked at here.
     */
    public static boolean haveRecommendedAppsNotDownloaded(Context context) {

        boolean haveNewApps = false;

        List<RecommenedAppInfo> allApps = loadDefaultRecommenedAppInos(context);

        for (RecommenedAppInfo appInfo : allApps) {

            if (!(appInfo.isInstalled())) {
                haveNewApps = true;
                break;
            }
        }

        return haveNewApps;
    }

    /**
     * Same test over a list the caller already holds, such as the downloaded one. An empty list
     * gives false, and a null list throws NullPointerException in the for-each.
     */
    public static boolean haveRecommendedAppsNotDownloaded(List<RecommenedAppInfo> allApps) {
        boolean haveNewApps = false;

        for (RecommenedAppInfo appInfo : allApps) {

            if (!(appInfo.isInstalled())) {
                haveNewApps = true;
                break;
            }
        }

        return haveNewApps;
    }

    /**
     * True when the download manager currently holds a RecommendedAppsManager, which
     * loadRecommenedAppInosFromWeb needs in order to return anything.
     */
    public static boolean isDownloadedFromWeb(Context context) {

        RecAppsDownLoadManager downLoadManager = RecAppsDownLoadManager
                .getRecAppsDownLoadManagerInstance(context);
        RecommendedAppsManager recommendedAppsManager = downLoadManager
                .getRecommendedAppsManager();

        return recommendedAppsManager == null ? false : true;
    }

    public static boolean isUpdateNew(Context context) {

        return RecAppsDownLoadManager.getRecAppsDownLoadManagerInstance(context)
                .isTheRecommendedAppsNew();
    }

    /**
     * Adds four entries in call order: camera, link, then the two vendor apps. createJawbone is
     * not called here, so its entry does not appear in this list.
     */
    public static List<RecommenedAppInfo> loadDefaultRecommenedAppInos(Context context) {

        List<RecommenedAppInfo> recommenedAppInfos = new ArrayList<RecommenedAppInfo>();

        RecommenedAppInfo info;

        info = createRemoteCam(context);
        if (null != info) {
            recommenedAppInfos.add(info);
        }

        info = createRemoteLink(context);
        if (null != info) {
            recommenedAppInfos.add(info);
        }

        info = createAsusMyWater(context);
        if (null != info) {
            recommenedAppInfos.add(info);
        }

        info = createAsusMicoFilm(context);
        if (null != info) {
            recommenedAppInfos.add(info);
        }

        return recommenedAppInfos;
    }

    /**
     * Converts each downloaded RecApp into a RecommenedAppInfo in list order, copying index, name,
     * description, package and image name; the icon id stays 0. With no manager or no app list it
     * returns an empty list, not null.
     */
    public static List<RecommenedAppInfo> loadRecommenedAppInosFromWeb(Context context) {

        List<RecommenedAppInfo> recommenedAppInfos = new ArrayList<RecommenedAppInfo>();

        RecAppsDownLoadManager downLoadManager = RecAppsDownLoadManager
                .getRecAppsDownLoadManagerInstance(context);
        RecommendedAppsManager recommendedAppsManager = downLoadManager
                .getRecommendedAppsManager();

        if (recommendedAppsManager != null) {

            List<RecApp> recApps = recommendedAppsManager.getRecommendedApps();

            if (recApps != null) {
                for (RecApp recApp : recApps) {

                    RecommenedAppInfo newApp = new RecommenedAppInfo();
                    newApp.setIndex(recApp.getAppIndex());
                    newApp.setAppName(recApp.getAppName());
                    newApp.setAppDes(recApp.getAppDescription());
                    newApp.setPkgName(recApp.getPackageName());
                    newApp.setImageName(recApp.getImageName());
                    
                    String type = recApp.getAppType();
                    
                    // The type is compared case-insensitively, so "Watch" or "WATCH" mark the
                    // entry watch-related, while null or any other value, "phone" included, leaves
                    // it false.
                    if (type != null && type != ""){
                        
                        if (type.toLowerCase().equals(RecApp.APP_TYPE_WATCH.toLowerCase())) {
                            newApp.setWatchRelated(true);
                        } else {
                            newApp.setWatchRelated(false);
                        }
                    } else {
                            newApp.setWatchRelated(false);
                    }

                    // Installed state is looked up for each entry while the list is built, so
                    // every call costs one lookup per downloaded app.
                    if (PackageUtils.isAppIstalled(context, newApp.getPkgName())) {
                        newApp.setInstalled(true);
                    } else {
                        newApp.setInstalled(false);
                    }

                    recommenedAppInfos.add(newApp);
                }
            }
        }

        return recommenedAppInfos;
    }
}

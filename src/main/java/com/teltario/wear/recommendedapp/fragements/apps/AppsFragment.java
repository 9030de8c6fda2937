/*
 * Lists recommended apps in two lists, one for entries flagged as watch-related and one for the
 * rest, and swaps in an empty layout when both are empty. update() reloads the full list (bundled
 * defaults until a web download has happened, then the downloaded list), optionally keeps only
 * installed apps, splits it and hands each part to its RecommendedAppAdapter. It reruns on a
 * RecAppsUpdateEvent from the inner event bus and on package install or removal reported by
 * PackageWatcher, while NewAppIconComeEvent patches only one row's icon. Tapping a row launches an
 * installed app or opens its store page. Subclasses change the filter and analytics event name
 * through protected hooks.
 */
package com.teltario.wear.recommendedapp.fragements.apps;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.teltario.watchmanager.R;
import com.teltario.wear.common.InnerCNN;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.recommendedapp.PackageWatcher;
import com.teltario.wear.recommendedapp.fragements.apps.model.RecommenedAppInfo;
import com.teltario.wear.recommendedapp.utils.RecommendedAppInfoUtils;
import com.teltario.wear.recommendedapp.web.events.NewAppIconComeEvent;
import com.teltario.wear.recommendedapp.web.events.RecAppsUpdateEvent;
import com.teltario.wear.recommendedapp.web.model.AppIconCache;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends Fragment {

    private static final String TAG = "AppsFragment";

    protected AbsListView mZenWatchListView;
    protected AbsListView mOthersListView;
    protected RecommendedAppAdapter mZenWatchAdapter;
    protected RecommendedAppAdapter mOthersAdapter;

    protected View mContentLayout;
    protected View mEmptyLayout;

    protected List<RecommenedAppInfo> mAllRecommenedAppInfoList = new ArrayList<RecommenedAppInfo>();
    protected List<RecommenedAppInfo> mZenWatchList = new ArrayList<RecommenedAppInfo>();
    protected List<RecommenedAppInfo> mOthersList = new ArrayList<RecommenedAppInfo>();

    protected AppIconCache mAppIconCache;
    protected PackageWatcher mPackageWatcher;

    /**
     * Keeps input order; with getZenWatchList it splits allApps so that each entry lands in
     * exactly one of the two lists.
     */
    static List<RecommenedAppInfo> getOthersList(List<RecommenedAppInfo> allApps) {
        List<RecommenedAppInfo> res = new ArrayList<RecommenedAppInfo>();
        for (RecommenedAppInfo appInfo : allApps) {
            if (!appInfo.isWatchRelated()) {
                res.add(appInfo);
            }
        }
        return res;
    }

    static List<RecommenedAppInfo> getZenWatchList(List<RecommenedAppInfo> allApps) {
        List<RecommenedAppInfo> res = new ArrayList<RecommenedAppInfo>();
        for (RecommenedAppInfo appInfo : allApps) {
            if (appInfo.isWatchRelated()) {
                res.add(appInfo);
            }
        }
        return res;
    }

    /**
     * Keeps only entries whose isInstalled() is true, in their original order.
     */
    static List<RecommenedAppInfo> getInstallledList(List<RecommenedAppInfo> allApps) {
        List<RecommenedAppInfo> res = new ArrayList<RecommenedAppInfo>();
        for (RecommenedAppInfo appInfo : allApps) {
            if (appInfo.isInstalled()) {
                res.add(appInfo);
            }
        }
        return res;
    }

    /**
     * Finds the package's ACTION_MAIN activities and starts the first one returned. getPackageInfo
     * throws NameNotFoundException for a package that is not installed, and next() throws
     * NoSuchElementException when no activity matches; both are caught and logged, so the tap does
     * nothing.
     */
    private void runApp(String pkgName) {
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(pkgName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Starts the other app in a task of its own rather than on top of this activity's
                // back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            Log.d(TAG, "runApp exception");
            e.printStackTrace();
        }
    }

    /**
     * Opens the market details page for the package through an ACTION_VIEW intent; a null or empty
     * package name does nothing.
     */
    private void startDownload(String pkgName) {
        if ((pkgName != null) && !pkgName.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("market://details?id=" + pkgName);
            intent.setData(content_url);
            getActivity().startActivity(intent);
        }
    }

    /**
     * forWatchListView holds the watch-related list and forZenUIListView holds the other one,
     * matching the adapters assigned in initAllViews.
     */
    protected void findAllViews(View parent) {
        mZenWatchListView = (AbsListView) parent.findViewById(R.id.forWatchListView);
        mOthersListView = (AbsListView) parent.findViewById(R.id.forZenUIListView);
        mContentLayout = parent.findViewById(R.id.contentLayout);
        mEmptyLayout = parent.findViewById(R.id.emptyLayout);
    }

    /**
     * Analytics event name sent on every row tap; subclasses override it to tell their screens
     * apart.
     */
    protected String getClickEvent() {
        return "event_apps_click_recommended";
    }

    /**
     * Both adapters share one icon cache and one click listener. The update() call at the end
     * fills them, since update() returns early until both adapters exist.
     */
    protected void initAllViews() {
        mAppIconCache = new AppIconCache(getActivity());
        mZenWatchListView.setFocusable(false);
        mOthersListView.setFocusable(false);
        mZenWatchAdapter = new RecommendedAppAdapter(getActivity(), mAppIconCache);
        mZenWatchListView.setAdapter(mZenWatchAdapter);
        mZenWatchListView.setOnItemClickListener(mOnItemClickListener);
        mOthersAdapter = new RecommendedAppAdapter(getActivity(), mAppIconCache);
        mOthersListView.setAdapter(mOthersAdapter);
        mOthersListView.setOnItemClickListener(mOnItemClickListener);
        update();
    }

    /**
     * Hook for subclasses; when it returns true, updateData drops every app that is not installed
     * before splitting.
     */
    protected boolean isOnlyShowInstalled() {
        return false;
    }

    /**
     * The adapter tags each row view with its package name, so the row is found by tag in either
     * list. Only rows currently built can be found; an app without one gets the icon when getView
     * next reads the cache. The icon is replaced only if the cache now returns a bitmap.
     */
    @Subscribe
    public void onAppIconDownload(NewAppIconComeEvent event) {
        String packageName = event.getIconRecApp().getPackageName();
        View view = mZenWatchListView.findViewWithTag(packageName);
        if (view == null) {
            view = mOthersListView.findViewWithTag(packageName);
        }
        if (view != null) {
            View imageView = view.findViewById(R.id.appIconView);
            Bitmap bitmap = mAppIconCache.getAppIcon(event.getIconRecApp().getImageName());
            if (bitmap != null) {
                imageView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
            }
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommendedapp_fragment_apps, container, false);
        return view;
    }

    /**
     * Undoes onViewCreated: package callbacks and bus delivery are stopped before quitOut is
     * called on the icon cache, so no further event handler runs against the views being
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        mPackageWatcher.stopWatch();
        InnerCNN.getInnerBus().unregister(this);
        mAppIconCache.quitOut();
        super.onDestroyView();
    }

    @Subscribe
    public void onRecommendedAppUpdate(RecAppsUpdateEvent event) {
        update();
    }

    /**
     * Views and adapters must exist before the fragment registers on the bus and starts the
     * package watcher, because both event paths call update() or search the list views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findAllViews(view);
        initAllViews();
        InnerCNN.getInnerBus().register(this);
        mPackageWatcher = new PackageWatcher(getActivity().getApplicationContext());
        mPackageWatcher.setPackageListener(mPackageListener);
        mPackageWatcher.startWatch();
    }

    /**
     * Returns early until initAllViews has built the adapters. The adapters are given the new list
     * objects, and notifyDataSetChanged redraws them. Example: 3 watch-related and 0 other apps
     * show the content layout, while 0 and 0 show the empty layout.
     */
    public void update() {
        if ((mZenWatchAdapter == null) || (mOthersAdapter == null)) {
            return;
        }
        updateData();
        mZenWatchAdapter.setList(mZenWatchList);
        mZenWatchAdapter.notifyDataSetChanged();
        mOthersAdapter.setList(mOthersList);
        mOthersAdapter.notifyDataSetChanged();
        if ((mZenWatchList.size() <= 0) && (mOthersList.size() <= 0)) {
            mContentLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mContentLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the three lists rather than clearing them, so the adapters keep their old lists
     * until update() passes the new ones. The source switches from the bundled defaults to the web
     * copy once isDownloadedFromWeb reports true.
     */
    protected void updateData() {
        if (!RecommendedAppInfoUtils.isDownloadedFromWeb(getActivity())) {
            mAllRecommenedAppInfoList = RecommendedAppInfoUtils.loadDefaultRecommenedAppInos(getActivity());
        } else {
            mAllRecommenedAppInfoList = RecommendedAppInfoUtils.loadRecommenedAppInosFromWeb(getActivity());
        }
        if (isOnlyShowInstalled()) {
            mAllRecommenedAppInfoList = getInstallledList(mAllRecommenedAppInfoList);
        }
        mZenWatchList = getZenWatchList(mAllRecommenedAppInfoList);
        mOthersList = getOthersList(mAllRecommenedAppInfoList);
    }

    /**
     * Install and removal both trigger the same refresh, since either can change isInstalled() for
     * a listed app; the package name is passed on for subclasses.
     */
    protected PackageWatcher.PackageListener mPackageListener = new PackageWatcher.PackageListener() {

        @Override
        public void onPackageAdded(String pkg) {
            updateWhenPackageChanged(pkg);

        }

        @Override
        public void onPackageRemoved(String pkg) {
            updateWhenPackageChanged(pkg);
        }
    };

    /**
     * Called on every package change; this version ignores pkg and rebuilds both lists.
     */
    protected void updateWhenPackageChanged(String pkg) {
        update();
    }


    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter of whichever list was tapped supplies the row's RecommenedAppInfo, so
            // one listener serves both lists.
            RecommenedAppInfo recommenedAppInfo =(RecommenedAppInfo) parent.getAdapter().getItem(position);
            // The tap is tracked before launching, using the subclass's event name and the app
            // name as the label.
            AsusTracker.sendEvent(getActivity().getApplication(), getClickEvent(), recommenedAppInfo.getAppName());
            if (recommenedAppInfo.isInstalled()) {
                runApp(recommenedAppInfo.getPkgName());
            } else {
                startDownload(recommenedAppInfo.getPkgName());
            }
        }
    };
}

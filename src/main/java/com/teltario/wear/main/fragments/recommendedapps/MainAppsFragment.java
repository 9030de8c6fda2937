/*
 * Shows the first five recommended apps on the main screen and keeps them current. onViewCreated
 * wires the views, builds the icon cache and adapter, loads the data, then registers on the inner
 * event bus and starts a package watcher; onDestroyView undoes those three steps. Each update
 * reloads the full list from either the bundled defaults or the web-downloaded copy and hands its
 * first five entries to the adapter. It then reports how many apps in the full list are installed
 * to the FunctionsFragment held by MainActivity. Tapping a row launches an installed app or opens
 * its store page, and icon events repaint rows already in the list.
 */
package com.teltario.wear.main.fragments.recommendedapps;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.common.InnerCNN;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.main.fragments.functions.FunctionsFragment;
import com.teltario.wear.recommendedapp.PackageWatcher;
import com.teltario.wear.recommendedapp.RecommendedAppsActivity;
import com.teltario.wear.recommendedapp.fragements.apps.RecommendedAppAdapter;
import com.teltario.wear.recommendedapp.fragements.apps.model.RecommenedAppInfo;
import com.teltario.wear.recommendedapp.utils.RecommendedAppInfoUtils;
import com.teltario.wear.recommendedapp.web.events.NewAppIconComeEvent;
import com.teltario.wear.recommendedapp.web.events.RecAppsUpdateEvent;
import com.teltario.wear.recommendedapp.web.model.AppIconCache;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MainAppsFragment extends Fragment {
    private static final String TAG = "MainAppsFragment";

    /**
     * Maximum number of rows shown; getSubList caps the list at this size.
     */
    public static final int COUNT_SHOW_APPS = 5;

    protected TextView mRecommendedTextView;
    protected View mRecommendedLayout;

    protected ListView mZenWatchListView;

    protected RecommendedAppAdapter mZenWatchAdapter;

    /**
     * The visible slice given to the adapter; after an update it is a view over
     * mAllRecommenedAppInfoList, not a separate copy.
     */
    protected List<RecommenedAppInfo> mZenWatchList;

    protected AppIconCache mAppIconCache;

    /**
     * The full recommended list from the last update; installed counts are taken over all of it,
     * not just the visible rows.
     */
    protected List<RecommenedAppInfo> mAllRecommenedAppInfoList = new ArrayList<RecommenedAppInfo>();

    protected PackageWatcher mPackageWatcher;
    /**
     * Each add or remove the watcher reports triggers a full reload, so install state and the
     * installed count follow the change.
     */
    protected PackageWatcher.PackageListener mPackageListener = new PackageWatcher.PackageListener() {
        @Override
        public void onPackageAdded(String pkg) {
            update();
        }

        @Override
        public void onPackageRemoved(String pkg) {
            update();
        }
    };

    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's item is read back from the adapter, and the click is tracked with its
            // package name before the code chooses between launch and store.
            RecommenedAppInfo info = (RecommenedAppInfo) parent.getAdapter().getItem(position);
            AsusTracker
                    .sendClickEvent(getActivity(), "recommended-apps-package", info.getPkgName());
            if (info.isInstalled()) {
                runApp(info.getPkgName());
            } else {
                startDownload(info.getPkgName());
            }
        }
    };

    public MainAppsFragment() {
        mZenWatchList = new ArrayList<RecommenedAppInfo>();
    }

    /**
     * Counts the entries flagged installed; an empty list gives 0.
     */
    static int getInstalledNum(List<RecommenedAppInfo> recommenedAppInfoList) {
        int result = 0;
        for (RecommenedAppInfo info : recommenedAppInfoList) {
            if ((info.isInstalled())) {
                result++;
            }
        }

        return result;
    }

    /**
     * Returns the first min(size, 5) entries, for example 3 for a 3-item list and 5 for an 8-item
     * one, as a subList backed by the input list.
     */
    static List<RecommenedAppInfo> getSubList(List<RecommenedAppInfo> recommenedAppInfos) {
        List<RecommenedAppInfo> result = new ArrayList<RecommenedAppInfo>();

        int total = recommenedAppInfos.size();
        int end = (total < COUNT_SHOW_APPS ? total : COUNT_SHOW_APPS);
        result = recommenedAppInfos.subList(0, end);

        return result;
    }

    /**
     * Finds the package's launcher activities, takes the first one returned and starts it by
     * explicit component in a new task. An unknown package, or a package with no launcher activity
     * (next() throws on an empty list), lands in the catch and is only logged.
     */
    private void runApp(String packageName) {
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(
                    resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String pkg = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(pkg, className);
                intent.setComponent(cn);
                getActivity().startActivity(intent);
            } else {
                Log.e(TAG, "ResolveInfo=null,packageName:" + packageName);
            }

        } catch (Exception e) {
            Log.e(TAG, "runApp Exception,packageName:" + packageName);
            e.printStackTrace();
        }
    }

    private void startDownload(String packageName) {
        if ((packageName != null) && !packageName.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_uri = Uri.parse("market://details?id=" + packageName);
            intent.setData(content_uri);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Replaces the full list from the bundled defaults until a web copy has been downloaded, and
     * from the web copy after that; the visible slice is rebuilt from whichever list was loaded.
     */
    private void updateData() {
        if (!RecommendedAppInfoUtils.isDownloadedFromWeb(getActivity())) {
            mAllRecommenedAppInfoList = RecommendedAppInfoUtils
                    .loadDefaultRecommenedAppInos(getActivity());
        } else {
            mAllRecommenedAppInfoList = RecommendedAppInfoUtils
                    .loadRecommenedAppInosFromWeb(getActivity());
        }

        mZenWatchList = getSubList(mAllRecommenedAppInfoList);
    }

    private void updateInstalledAppNum() {
        // Requires the host to be MainActivity; if its FunctionsFragment is not available yet, the
        // count is simply not pushed.
        FunctionsFragment fragment = ((MainActivity) getActivity()).getFunctionsFragment();
        if (fragment != null) {
            fragment.setNumApps(getInstalledNum(mAllRecommenedAppInfoList));
        }
    }

    protected void findAllViews(View rootView) {
        mZenWatchListView = (ListView) rootView.findViewById(R.id.forWatchListView);
        mRecommendedTextView = (TextView) rootView.findViewById(R.id.recommededTextView);
        mRecommendedLayout = rootView.findViewById(R.id.recommendedLayout);
    }

    /**
     * The adapter must exist before the update() call at the end, since update does nothing while
     * the adapter is null.
     */
    protected void initAllViews() {
        mAppIconCache = new AppIconCache(getActivity());

        mZenWatchListView.setFocusable(false);

        mZenWatchAdapter = new MainAppsAdapter(getActivity(), mAppIconCache);
        mZenWatchListView.setAdapter(mZenWatchAdapter);
        mZenWatchListView.setOnItemClickListener(mOnItemClickListener);

        mRecommendedTextView.setText(getActivity().getResources().getString(R.string.recommended_tab_recommended));

        mRecommendedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsusTracker
                        .sendClickEvent(getActivity().getApplicationContext(), "more-recommended-apps");
                RecommendedAppsActivity.startRecommendedActivity(getActivity());
            }
        });

        update();
    }

    protected boolean isOnlyShowInstalled() {
        return false;
    }

    @Subscribe
    public void onAppIconDownload(NewAppIconComeEvent event) {
        String packageName = event.getIconRecApp().getPackageName();
        // Rows are looked up by a tag equal to the package name; if no such row is in the list,
        // the event is ignored. A null bitmap from the cache leaves the current icon.
        View downAppView = mZenWatchListView.findViewWithTag(packageName);

        if (downAppView != null) {
            View iconView = downAppView.findViewById(R.id.appIconView);
            Bitmap bitmap = mAppIconCache.getAppIcon(event.getIconRecApp().getImageName());
            if (bitmap != null) {
                iconView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_recommendedapp, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Mirrors onViewCreated: the watcher, the bus registration and the icon cache all come
        // from there, so this relies on that method having run.
        mPackageWatcher.stopWatch();
        InnerCNN.getInnerBus().unregister(this);
        mAppIconCache.quitOut();

        super.onDestroyView();
    }

    @Subscribe
    public void onRecommendedAppUpdate(RecAppsUpdateEvent event) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findAllViews(view);
        initAllViews();

        // Registration comes after initAllViews, so icon events only arrive once mZenWatchListView
        // and mAppIconCache exist.
        InnerCNN.getInnerBus().register(this);
        mPackageWatcher = new PackageWatcher(getActivity().getApplicationContext());
        mPackageWatcher.setPackageListener(mPackageListener);
        mPackageWatcher.startWatch();
    }

    /**
     * Does nothing before initAllViews; otherwise it reloads the data, swaps the adapter's list,
     * refreshes the rows and then the installed count.
     */
    public void update() {
        if (mZenWatchAdapter != null) {
            updateData();
            mZenWatchAdapter.setList(mZenWatchList);
            mZenWatchAdapter.notifyDataSetChanged();
            updateInstalledAppNum();
        }
    }
}

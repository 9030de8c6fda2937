/*
 * Fills the main screen's app list with five placeholder rows instead of real recommendations.
 * onViewCreated finds the list, attaches a MainFakeAppsAdapter and fills it through update, then
 * registers on the inner event bus; onDestroyView removes that registration. The rows come from
 * blank RecommenedAppInfo objects, and the fake adapter draws only its fixed layout, so no app
 * data or icons are read.
 */
package com.teltario.wear.main.fragments.recommendedapps;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teltario.watchmanager.R;
import com.teltario.wear.common.InnerCNN;
import com.teltario.wear.recommendedapp.fragements.apps.RecommendedAppAdapter;
import com.teltario.wear.recommendedapp.fragements.apps.model.RecommenedAppInfo;
import com.teltario.wear.recommendedapp.web.events.RecAppsUpdateEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MainFakeAppsFragment extends Fragment {
    /**
     * Number of placeholder rows that updateData creates.
     */
    public static final int COUNT_SHOW_APPS = 5;

    protected ListView mZenWatchListView;

    protected RecommendedAppAdapter mZenWatchAdapter;

    protected List<RecommenedAppInfo> mZenWatchList;

    protected List<RecommenedAppInfo> mAllRecommenedAppInfoList = new ArrayList<RecommenedAppInfo>();

    public MainFakeAppsFragment() {
        mZenWatchList = new ArrayList<RecommenedAppInfo>();
    }

    /**
     * Always takes the first five entries, so the input must hold at least five; a shorter list
     * makes subList throw IndexOutOfBoundsException.
     */
    static List<RecommenedAppInfo> getSubList(List<RecommenedAppInfo> recommenedAppInfos) {
        List<RecommenedAppInfo> result = new ArrayList<RecommenedAppInfo>();

        result = recommenedAppInfos.subList(0, COUNT_SHOW_APPS);

        return result;
    }

    /**
     * Starts the first activity the package manager lists for ACTION_MAIN in the package, as an
     * explicit component in a new task; any exception, including an unknown package, ends the
     * attempt with no launch and nothing logged.
     */
    private void runApp(String packageName) {
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(
                    resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String pkg = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(pkg, className);
                intent.setComponent(cn);
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    private void startDownload(String packageName) {
        if ((packageName != null) && (packageName != "")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_uri = Uri.parse("market://details?id=" + packageName);
            intent.setData(content_uri);
            getActivity().startActivity(intent);
        }
    }

    private void updateData() {
        // Clearing first keeps the list at exactly five entries however often update runs.
        mZenWatchList.clear();
        for (int index = 0; index < COUNT_SHOW_APPS; index++) {
            RecommenedAppInfo info = new RecommenedAppInfo();
            mZenWatchList.add(info);
        }
    }

    protected void findAllViews(View rootView) {
        mZenWatchListView = (ListView) rootView.findViewById(R.id.forWatchListView);
    }

    protected void initAllViews() {
        // No icon cache is passed; the fake adapter's getView never reads item data or icons.
        mZenWatchAdapter = new MainFakeAppsAdapter(getActivity(), null);
        mZenWatchListView.setAdapter(mZenWatchAdapter);
        update();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_recommendedapp_fake, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        InnerCNN.getInnerBus().unregister(this);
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

        // Registered after the list is set up; onDestroyView removes this registration.
        InnerCNN.getInnerBus().register(this);
    }

    /**
     * Does nothing before initAllViews has built the adapter; otherwise it refills the five
     * placeholders and redraws the list.
     */
    public void update() {
        if (mZenWatchAdapter != null) {
            updateData();
            mZenWatchAdapter.setList(mZenWatchList);
            mZenWatchAdapter.notifyDataSetChanged();
        }
    }
}

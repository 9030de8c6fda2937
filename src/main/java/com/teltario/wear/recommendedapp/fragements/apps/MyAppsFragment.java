/*
 * Narrows the recommended-apps screen to installed apps and adds usage analytics. The first data
 * load reports once whether the list is empty and sends one event per installed app, split into
 * watch and phone events. After that, a package change that takes the screen from empty to
 * non-empty reports a single change event.
 */
package com.teltario.wear.recommendedapp.fragements.apps;

import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.recommendedapp.fragements.apps.model.RecommenedAppInfo;

public class MyAppsFragment extends AppsFragment {

    /**
     * Each flag limits its report to one send per fragment instance; nothing in this class resets
     * them.
     */
    private boolean mEmptyEventSent = false;
    private boolean mInstalledEventSent = false;

    private void sendEmptyEvent() {
        if ((mZenWatchAdapter == null) || (mOthersAdapter == null)) {
            return;
        }
        if ((mZenWatchList.size() <= 0) && (mOthersList.size() <= 0)) {
            AsusTracker.sendEvent(getActivity().getApplication(), "event_apps_statistics_empty", "apps_empty");
        } else {
            AsusTracker.sendEvent(getActivity().getApplication(), "event_apps_statistics_empty", "apps_not_empty");
        }
    }

    private void sendInstalledEvent() {
        if ((mZenWatchAdapter == null) || (mOthersAdapter == null)) {
            return;
        }
        // One event per app, so 2 watch-related and 3 other installed apps send 5 events.
        for (RecommenedAppInfo recommenedAppInfo : mZenWatchList) {
            AsusTracker.sendEvent(getActivity().getApplication(), "event_apps_installed_for_watch", recommenedAppInfo.getAppName());
        }
        for (RecommenedAppInfo recommenedAppInfo : mOthersList) {
            AsusTracker.sendEvent(getActivity().getApplication(), "event_apps_installed_for_phone", recommenedAppInfo.getAppName());
        }
    }

    protected String getClickEvent() {
        return "event_apps_click_myapps";
    }

    @Override
    protected boolean isOnlyShowInstalled() {
        return true;
    }

    /**
     * updateData runs from initAllViews and again on every bus or package refresh; without the
     * flags each refresh would resend the statistics.
     */
    @Override
    protected void updateData() {
        super.updateData();
        if (!mEmptyEventSent) {
            sendEmptyEvent();
            mEmptyEventSent = true;
        }
        if (!mInstalledEventSent) {
            sendInstalledEvent();
            mInstalledEventSent = true;
        }
    }

    /**
     * Emptiness is captured before the refresh: missing adapters count as empty, as do two empty
     * lists.
     */
    @Override
    protected void updateWhenPackageChanged(String pkg) {
        boolean preEmpty = false;
        if ((mZenWatchAdapter == null) || (mOthersAdapter == null)) {
            preEmpty = true;
        } else if ((mZenWatchList.size() > 0) || (mOthersList.size() > 0)) {
            preEmpty = false;
        } else {
            preEmpty = true;
        }
        super.updateWhenPackageChanged(pkg);
        // Only the empty-to-non-empty transition is reported; going from non-empty to empty sends
        // nothing.
        if (((mZenWatchList.size() > 0) || (mOthersList.size() > 0)) && preEmpty) {
            AsusTracker.sendEvent(getActivity().getApplication(), "event_apps_statistics_empty", "apps_empty_changed");
        }
    }
}

/*
 * Registers one BroadcastReceiver for package added and removed broadcasts and passes the package
 * name of each to the current listener. mWatching records whether the receiver is registered.
 * Repeated startWatch or stopWatch calls therefore do nothing, rather than registering twice or
 * unregistering a receiver that is not registered, which throws. The listener can be swapped or
 * cleared at any time, and events that arrive with no listener are dropped.
 */
package com.teltario.wear.recommendedapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener the package name of each app installed on or removed from the phone, between
 * startWatch() and stopWatch().
 */
public class PackageWatcher {
    public interface PackageListener {
        void onPackageAdded(String pkg);

        void onPackageRemoved(String pkg);
    }

    private final Context mContext;
    private PackageListener mPackageListener;
    private boolean mWatching = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPackageListener == null || intent.getData() == null) {
                return;
            }
            // The intent data is a package: URI, whose scheme-specific part is the bare package
            // name.
            String pkg = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                mPackageListener.onPackageAdded(pkg);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                mPackageListener.onPackageRemoved(pkg);
            }
        }
    };

    public PackageWatcher(Context context) {
        mContext = context;
    }

    public void setPackageListener(PackageListener listener) {
        mPackageListener = listener;
    }

    public void startWatch() {
        if (!mWatching) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry that package: URI as data, so a filter without this scheme
            // would match none of them.
            filter.addDataScheme("package");
            mContext.registerReceiver(mReceiver, filter);
            mWatching = true;
        }
    }

    public void stopWatch() {
        if (mWatching) {
            mContext.unregisterReceiver(mReceiver);
            mWatching = false;
        }
    }
}

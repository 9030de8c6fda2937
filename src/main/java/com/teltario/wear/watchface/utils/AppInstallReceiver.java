/*
 * Reacts to package-added, package-removed and package-replaced broadcasts by taking the package
 * name from the intent data, sending install and uninstall events to the tracker, and, when this
 * app itself was replaced, asking WatchModuleManager to start its module version check.
 */
package com.teltario.wear.watchface.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.watchface.communication.WatchModuleManager;

public class AppInstallReceiver extends BroadcastReceiver {

	private static final String TAG = "InstallAppBroadReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// strip the "package:" scheme prefix from the data string
		String packageName = intent.getDataString() == null ? "" : intent
				.getDataString().substring(8);

		Log.d(TAG, "Install APP package name:" + packageName);
		if (!"".equals(packageName)) {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				AsusTracker.sendEvent(context.getApplicationContext(),
						"event-install", packageName);
			} else if (Intent.ACTION_PACKAGE_REMOVED
					.equals(intent.getAction())) {

				AsusTracker.sendEvent(context.getApplicationContext(),
						"event-uninstall", packageName);
			} else if (Intent.ACTION_PACKAGE_REPLACED
					.equals(intent.getAction())) {
				// Only a replacement of this very package starts the version check; replaced
				// packages of other apps are ignored.
				if (packageName.equals(context.getPackageName()))
					WatchModuleManager.getInstance(context)
							.startCheckModuleVersion();
			}
		}
	}
}

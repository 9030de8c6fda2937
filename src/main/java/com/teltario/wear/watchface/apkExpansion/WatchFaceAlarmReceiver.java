/*
 * Broadcast receiver that, for any intent it receives, asks DownloaderClientMarshaller to start
 * WatchFaceDownloadService if required. If the package lookup fails, the stack trace is printed
 * and nothing else happens.
 */
package com.teltario.wear.watchface.apkExpansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.teltario.wear.watchface.apkExpansion.downloader.DownloaderClientMarshaller;

public class WatchFaceAlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
					com.teltario.wear.watchface.apkExpansion.WatchFaceDownloadService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}

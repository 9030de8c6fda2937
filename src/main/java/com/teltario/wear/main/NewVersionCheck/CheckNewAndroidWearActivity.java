/*
 * An Activity started with a boolean extra. Each time it becomes visible it may open the store
 * page for the wearable companion app, then cancels the fixed-id notification and finishes itself.
 * Screen orientation is chosen once in onCreate.
 */
package com.teltario.wear.main.NewVersionCheck;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.teltario.wear.DeviceConfigurationHelper;

/**
 * Has no layout of its own: all of its work happens in handle() during onStart, and then it
 * finishes.
 */
public class CheckNewAndroidWearActivity extends Activity {

    public static final String EXTRA_VALUE_GO_DOWNLOAD = "extra_value_go_download";
    /**
     * handle() cancels the notification under this id, so a notification has to be posted with the
     * same id to be removed here.
     */
    public static final int NOTIFICATION_ID_CHECK_NEW_ANDROID_WEAR = 13571;
    private static final String TAG = "CheckNewAndroidWearReceiver";

    /**
     * Runs on every onStart, not only on first creation. A failed store launch, such as no app
     * handling the market scheme, is caught and printed, and the notification is still cancelled
     * and the activity still finishes.
     */
    private void handle() {
        boolean goDownload = getIntent().getBooleanExtra(EXTRA_VALUE_GO_DOWNLOAD, false);
        Log.d(TAG, "onReceive, goDownload = " + goDownload);
        if(goDownload) {
            try {
                startDownloadAndroidWear(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID_CHECK_NEW_ANDROID_WEAR);
        // The guard skips a second finish() call when the activity is already finishing.
        if(! isFinishing()) {
            finish();
        }
    }

    private void startDownloadAndroidWear(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the store open in its own task, which survives this activity finishing
        // right after the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("market://details?id=com.google.android.wearable.app");
        intent.setData(content_url);
        context.startActivity(intent);
        Log.d(TAG, "startDownloadAndroidWear");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getMode returning false selects landscape, and true selects portrait.
        if (! DeviceConfigurationHelper.getMode(getApplicationContext())) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handle();
    }
}

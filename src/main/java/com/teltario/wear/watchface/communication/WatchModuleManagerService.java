/*
 * Background service that connects broadcasts to the shared WatchModuleManager. On creation it
 * registers a receiver and then either resets the manager or starts a module version check. The
 * receiver passes finished transports and download requests on to the manager, and turns a
 * watch-face switch request into a system broadcast. The receiver stays registered from onCreate
 * until onDestroy.
 */
package com.teltario.wear.watchface.communication;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.teltario.wear.app.WearApplication;

public class WatchModuleManagerService extends Service {
    private static final String TAG = "ModuleManagerService";

    private static final String SWITCH_FACE_DESIGNER_WATCH_FACE
            = "SWITCH_FACEDESIGNER_WATCH_FACE";

    private WatchModuleManager moduleManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        moduleManager = WatchModuleManager.getInstance(getApplicationContext());
        registerBroadcastReceiver();

        try {
            // A version code equal to the fixed value, or isWear20 returning true, leads to
            // resetFactory; any other case starts the version check. If the app's own package is
            // not found, neither runs and only the stack trace is printed.
            if (getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0).versionCode
                    == 1900000 || WearApplication.isWear20()) {
                moduleManager.resetFactory();
            } else {
                moduleManager.startCheckModuleVersion();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is held in a field, so the same
        // instance that was registered is the one removed.
        unregisterReceiver(mBroadcastReceiver);
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mBroadcastReceiver action:" + action);

            if ("finishtransportmodule".equals(action)) {
                // A missing id arrives as -1 and is still passed to the manager; the path is only
                // logged.
                int id = intent.getIntExtra("transportmoduleid", -1);
                String path = intent.getStringExtra("transportmodulepath");
                Log.d(TAG, "GOT file-- id:" + id + " file:" + path);
                moduleManager.finishModuleTransport(id);
            } else if ("com.teltario.wear.watchface.module.need.download".equals(action)) {
                int id = intent.getIntExtra("module_type", -1);
                Log.d(TAG, "need to download this module first, id:" + id);
                moduleManager.updateThisModuleFirst(id);
            } else if (SWITCH_FACE_DESIGNER_WATCH_FACE.equals(action)) {

                String packageName = intent.getStringExtra("package");
                String className = intent.getStringExtra("class");
                Log.d(TAG, "packageName:" + packageName + ", className:" + className);
                // Switches only when a class name is given and the package is either this app's
                // own or the one fixed designer package; any other request is dropped.
                if (className == null || !(getPackageName().equals(packageName)
                        || "com.teltario.facedesigner".equals(packageName))) {
                    return;
                }

                sendWatchFaceBroadcast(packageName, className);
            }
        }
    };

    private void registerBroadcastReceiver() {
        Log.d(TAG, "registerBroadcastReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishtransportmodule");
        filter.addAction("com.teltario.wear.watchface.module.need.download");
        filter.addAction(SWITCH_FACE_DESIGNER_WATCH_FACE);
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void sendWatchFaceBroadcast(String packageName, String className) {
        // Broadcasts the privileged set-watch-face action with a component built from the two
        // names.
        Intent intent = new Intent("com.google.android.wearable.watchface.action.SET_WATCH_FACE_PRIVILEGED");
        intent.putExtra("watch_face_component", new ComponentName(packageName, className));
        sendBroadcast(intent);
    }
}

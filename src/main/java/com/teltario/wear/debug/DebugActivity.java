/*
 * Wear debug screen that binds to FallDetectionService when created and offers two buttons, one to
 * start or stop log recording and one to switch the service's debug flag. Both labels are
 * refreshed once the service connects and after each click, and each click handler does nothing
 * until the service is known. The log button also requires the storage and wake-lock permissions
 * first. The binding is released in onDestroy only if it was made.
 */
package com.teltario.wear.debug;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.teltario.watchmanager.R;
import com.teltario.wear.main.services.FallDetectionService;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends WearableActivity {

    private static final String TAG = DebugActivity.class.getSimpleName();

    private FallDetectionService mService;
    private boolean mBound = false;

    /**
     * Returns true only when every listed permission is already granted, or always below API 23;
     * otherwise it asks for the missing ones with request code 123 and returns false, so that
     * click has no effect and the user has to tap again after granting.
     */
    private boolean checkPermission() {

        List<String> requestPermission = new ArrayList<>();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // Manifest.permission.READ_EXTERNAL_STORAGE
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Manifest.permission.WAKE_LOCK
            if (checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(Manifest.permission.WAKE_LOCK);
            }


            if(requestPermission.size() > 0) {
                requestPermissions(requestPermission.toArray(new String[requestPermission.size()]), 123);
                return false;
            }
        }

        return true;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because the service hands back its own local binder, which gives
            // direct access to the service object.
            FallDetectionService.FallDetectionBinder binder = (FallDetectionService.FallDetectionBinder) service;
            mService = binder.getService();
            mBound = true;
            updateLogBtn();
            updateDebugBtn();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mService is not cleared here, so the click handlers keep using the last service
            // instance.
            mBound = false;
        }
    };

    Button btnLog;
    Button btnDebug;

    private void updateDebugBtn() {
        if (null == btnDebug || null == mService)
            return;

        if (mService.isDebug()) {
            btnDebug.setText("DISABLE DEBUG FLAG");
        } else {
            btnDebug.setText("ENABLE DEBUG FLAG");
        }
    }

    private void updateLogBtn() {
        if (null == btnLog || null == mService)
            return;

        if (mService.isRecordingLog()) {
            btnLog.setText("STOP WRITE LOG");
        } else {
            btnLog.setText("START WRITE LOG");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_main);
        Intent intent = new Intent(DebugActivity.this, FallDetectionService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        btnLog = (Button) findViewById(R.id.log_btn);
        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!checkPermission())
                    return;

                if (null == mService)
                    return;

                if (mService.isRecordingLog()) {
                    mService.stopRecording();
                } else {
                    mService.startRecording();
                }
                updateLogBtn();
            }
        });

        btnDebug = (Button) findViewById(R.id.debug_btn);
        btnDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mService)
                    return;

                // The flag is passed as an int, 1 to turn debug on and 0 to turn it off, chosen as
                // the opposite of the current state.
                int debug = 0;
                if (!mService.isDebug()) {
                    debug = 1;
                }
                mService.setDebug(debug);

                Intent intent = new Intent(DebugActivity.this, FallDetectionService.class);
                // startService puts the service in the started state, so it keeps running after
                // this activity unbinds.
                startService(intent);
                updateDebugBtn();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[onDestroy] mBound: " + mBound);
        // Unbinding a connection that is not bound throws, so the mBound check guards the call.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }
}

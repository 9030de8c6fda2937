/*
 * Waits on the first-run screen until a watch connects. A NodesChangedWatcher started in onCreate
 * and stopped in onDestroy reports node changes, and each report asks NodesManager whether any
 * node is connected. CheckWearNodeService runs only between onResume and onPause. Connection is
 * also checked at creation and on every resume, so a watch paired while the Wear app was in front
 * ends this step on return. The buttons open the Wear app or its store page, or cancel.
 */
package com.teltario.wear.connectingprocess;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.NodesChangedWatcher;
import com.teltario.wear.utils.AppUtils;
import com.teltario.wear.utils.PackageUtils;

/**
 * First-run step that waits for a connected watch. It finishes with RESULT_OK as soon as
 * NodesManager knows a connected node; cancel or back finishes with RESULT_CANCELED.
 */
public class ConnectingProcessActivity extends Activity {
    private static final String TAG = "ConnectingProcess";

    private static final String WEAR_APP_PACKAGE = "com.google.android.wearable.app";

    private NodesChangedWatcher mNodesChangedWatcher;

    /**
     * Every callback does the same check, since any node or connecting change may be the one that
     * leaves a node connected.
     */
    private NodesChangedWatcher.BroadcastComingListener mNodeChangedListener =
            new NodesChangedWatcher.BroadcastComingListener() {
        @Override
        public void onNodesChanged() {
            finishIfConnected();
        }

        @Override
        public void onCurrentNodeChanged() {
            finishIfConnected();
        }

        @Override
        public void onConnectingChanged(boolean isNodeConnecting) {
            finishIfConnected();
        }

        @Override
        public void onCurrentNodeConnectingChanged() {
            finishIfConnected();
        }
    };

    private void finishIfConnected() {
        // isFinishing keeps a burst of broadcasts from setting the result and finishing more than
        // once.
        if (!isFinishing() && NodesManager.getInstance(getApplicationContext()).isAnyNodeConnected()) {
            Log.d(TAG, "watch connected");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Pairing itself happens in the Wear app. If it is missing, the store page opens instead.
     */
    private void launchAndroidWear() {
        Intent intent;
        if (PackageUtils.isAppIstalled(getApplicationContext(), WEAR_APP_PACKAGE)) {
            intent = getPackageManager().getLaunchIntentForPackage(WEAR_APP_PACKAGE);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + WEAR_APP_PACKAGE));
        }
        // The launch intent can be null, and without a store app the market link resolves to
        // nothing; either way the tap does nothing instead of throwing ActivityNotFoundException.
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setActivityScreenOrientation(this);
        setContentView(R.layout.connecting_process_activity);
        findViewById(R.id.connecting_open_wear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAndroidWear();
            }
        });
        findViewById(R.id.connecting_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mNodesChangedWatcher = new NodesChangedWatcher(getApplicationContext());
        mNodesChangedWatcher.setListener(mNodeChangedListener);
        // Watching starts before the first check, so a connection made between the two still
        // arrives as a broadcast.
        mNodesChangedWatcher.startWacth();
        finishIfConnected();
    }

    @Override
    protected void onDestroy() {
        // Pairs with startWacth in onCreate so the watcher stops calling back into a destroyed
        // activity.
        mNodesChangedWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CheckWearNodeService.stopCheckWearNodesService(getApplicationContext());
    }

    /**
     * Polls for nodes while this step is in front; the node broadcasts then end the step.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CheckWearNodeService.startCheckWearNodesService(getApplicationContext());
        finishIfConnected();
    }
}

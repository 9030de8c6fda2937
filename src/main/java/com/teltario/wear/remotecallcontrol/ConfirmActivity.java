/*
 * Asks the user on the watch to confirm or cancel, and returns RESULT_OK or RESULT_CANCELED to the
 * caller that started it for a result. It closes itself when an end-phone broadcast arrives while
 * it is started, and cancels itself when the current node reports that it is no longer connected.
 * The end-phone watcher is registered only between onStart and onStop, while the node watcher
 * lives from onCreate to onDestroy.
 */
package com.teltario.wear.remotecallcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.View;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class ConfirmActivity extends WearableActivity {
    private final String TAG = "HandleCallActivity";
    private View mNobutton;
    private View mYesButton;
    private EndPhoneWatcher mEndPhoneWatcher;
    /**
     * Finishes without setting a result, so the caller gets Android's default RESULT_CANCELED for
     * an ended call.
     */
    private EndPhoneWatcher.BroadcastComingListener mBroadcastComingListener = new EndPhoneWatcher.BroadcastComingListener() {

        @Override
        public void onEnd() {
            // The isFinishing check skips a second finish when a button tap has already closed the
            // activity.
            if (!isFinishing()) {
                finish();
            }
        }
    };

    private NodesChangedWatcher mNodesChangedWatcher;
    private NodesChangedWatcher.BroadcastComingListener mNodeChangedListener = new NodesChangedWatcher.BroadcastComingListener() {

        // Changes to the node list and the general connecting flag are ignored; only the current
        // node's connection decides anything here.
        @Override
        public void onNodesChanged() {
        }

        @Override
        public void onConnectinChanged(boolean isNodeConnecting) {
        }

        @Override
        public void onCurrentNodeChanged() {
            Log.d(TAG, "onCurrentNodeChanged,isCurrentNodeConnected:" + NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected());
        }

        @Override
        public void onCurrentNodeConnectingChanged() {
            Log.d(TAG, "onCurrentNodeConnectingChanged,isCurrentNodeConnected:" + NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected());
            // Cancels as soon as the current node drops, so the caller never receives RESULT_OK
            // for a phone it can no longer send the hang-up to.
            if (!NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected()) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remotecallcontrol_activity_confirm);
        setAmbientEnabled();
        // findAllViews must run first, because initViews sets click listeners on the fields it
        // fills.
        findAllViews();
        initViews();

        // Listen end phone
        mEndPhoneWatcher = new EndPhoneWatcher(getApplicationContext());
        mEndPhoneWatcher.setListener(mBroadcastComingListener);

        mNodesChangedWatcher = new NodesChangedWatcher(getApplicationContext());
        mNodesChangedWatcher.setListener(mNodeChangedListener);
        // Node watching spans the whole lifetime and is stopped in onDestroy, unlike the end-phone
        // watcher, which follows onStart and onStop.
        mNodesChangedWatcher.startWacth();

        Log.d(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        mNodesChangedWatcher.stopWatch();
        super.onDestroy();
    }

    private void findAllViews() {
        mNobutton = findViewById(R.id.noButton);
        mYesButton = findViewById(R.id.yesButton);
    }

    private void initViews() {
        mNobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        mYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with stopWatch in onStop, so each start registers the receiver once and each stop
        // unregisters it.
        mEndPhoneWatcher.startWacth();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mEndPhoneWatcher.stopWatch();
    }
}

/*
 * Sends one Wearable message or data item for each incoming Intent, on the IntentService worker
 * thread, which handles intents one at a time. Each intent names the target node, the type
 * ("message" or "dataitem") and the path, and its payload comes from the value extra for that
 * type. The GoogleApiClient built in onCreate is connected on demand with a blocking wait of up to
 * timeOut seconds and disconnected in onDestroy. Each outcome is reported later by a local
 * broadcast carrying the path and a success flag, and a failed emergency message can also show a
 * toast.
 */
package com.teltario.wear.datalayer.services;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.teltario.watchmanager.wear.datalayer.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class TransService extends IntentService {
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_PATH = "key_path";
    public static final String KEY_MESSAGE_VALUE = "key_dataitem_value";
    public static final String KEY_DATAITEM_VALUE = "key_message_value";
    public static final String KEY_NODE = "key_node";

    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_DATAITEM = "dataitem";

    /**
     * Shared by every intent the service handles during its life; created once in onCreate.
     */
    GoogleApiClient mClient;
    int timeOut = 5;

    private static final String TAG = TransService.class.getSimpleName();

    public TransService() {
        super(TransService.class.getSimpleName());
    }

    /**
     * Broadcast with action "action_dataitem_result" and extras "path" and "result"; only
     * receivers registered through LocalBroadcastManager in this process get it.
     */
    private void sendDataitemResutl(String dataItemPath, boolean isSuccess) {
        Intent intent = new Intent("action_dataitem_result");
        intent.putExtra("path", dataItemPath);
        intent.putExtra("result", isSuccess);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Same shape as the data item result, but with the action "action_message_result".
     */
    private void sendMessageResult(String messagePath, boolean isSuccess) {
        Intent intent = new Intent("action_message_result");
        intent.putExtra("path", messagePath);
        intent.putExtra("result", isSuccess);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mClient == null) {
            mClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mClient.isConnected()) {
            mClient.disconnect();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!mClient.isConnected()) {
            // The ConnectionResult is not checked, so a failed or timed-out connect still goes on
            // to the send: sendMessage then sends nothing, while sendDataItem still calls
            // putDataItem.
            mClient.blockingConnect(timeOut, TimeUnit.SECONDS);
        }

        if (intent == null) {
            return;
        }

        String nodeId = intent.getStringExtra(KEY_NODE);
        String type = intent.getStringExtra(KEY_TYPE);
        String path = intent.getStringExtra(KEY_PATH);

        if (type.equals(TYPE_MESSAGE)) {
            String value = intent.getStringExtra(KEY_MESSAGE_VALUE);
            Log.d(TAG, "sendMessage " + path);
            // A missing value sends an empty payload; otherwise the string is encoded with the
            // platform default charset, which is UTF-8 on Android.
            if (value == null) {
                sendMessage(nodeId, path, new byte[0]);
            } else {
                sendMessage(nodeId, path, value.getBytes());
            }
        } else if (type.equals(TYPE_DATAITEM)) {
            Log.d(TAG, "sendDataItem " + path);
            DataMap dataMap = DataMap.fromBundle(intent.getBundleExtra(KEY_DATAITEM_VALUE));
            sendDataItem(nodeId, path, dataMap);
        } else {
            Log.d(TAG, "unknow type");
        }
    }

    /**
     * Data items sync to all connected nodes, so the node id is not a destination and travels only
     * as the "key_nodeid" entry. That entry is written into the caller's map before putAll, so any
     * "key_nodeid" the caller passed in is overwritten.
     */
    protected void sendDataItem(String nodeId, final String dataItemPath, DataMap dataMap) {
        PutDataMapRequest dataItemMapRequest = PutDataMapRequest.create(dataItemPath);
        DataMap keyDataMap = dataItemMapRequest.getDataMap();
        dataMap.putString("key_nodeid", nodeId);
        keyDataMap.putAll(dataMap);
        Wearable.DataApi.putDataItem(mClient, dataItemMapRequest.asPutDataRequest()).setResultCallback(
                new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        if (dataItemResult.getStatus().isSuccess()) {
                            Log.d(TAG, "send dataitem successful: " + dataItemResult.getStatus().getStatusMessage());
                            sendDataitemResutl(dataItemPath, true);
                        } else {
                            Log.d(TAG, "send dataitem failed: " + dataItemResult.getStatus().getStatusMessage());
                            sendDataitemResutl(dataItemPath, false);
                        }
                    }
                });
    }

    protected void sendMessage(String nodeId, final String messgePath, byte[] data) {
        // When the client is not connected nothing is sent and no result broadcast follows, so
        // receivers of "action_message_result" hear nothing.
        if (mClient.isConnected()) {
            Log.d(TAG, "send message: " + messgePath);

            // Only logs whether the path is an emergency message; neither branch changes anything.
            if (messgePath.contains("/emergency/message/")) {
                Log.d(TAG, "EMERGENCY_MSG_PREFIX");
            } else {
                Log.d(TAG, "NO EMERGENCY_MSG_PREFIX");
            }

            Wearable.MessageApi.sendMessage(mClient, nodeId, messgePath, data).setResultCallback(
                    new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                            if (sendMessageResult.getStatus().isSuccess()) {
                                Log.d(TAG, "send message successful: " + sendMessageResult.getStatus()
                                        .getStatusMessage());
                                sendMessageResult(messgePath, true);
                            } else {
                                Log.d(TAG, "send message failed: " + sendMessageResult.getStatus().getStatusMessage());
                                sendMessageResult(messgePath, false);
                                if (messgePath.contains("/emergency/message/")) {
                                    ComponentName emergencyActivityName = new ComponentName(getPackageName(),
                                            "com.teltario.wear.sos.EmergencyMain");
                                    // The toast appears only when the emergency activity's state
                                    // was explicitly set to enabled; a component left at its
                                    // manifest default reports COMPONENT_ENABLED_STATE_DEFAULT and
                                    // shows no toast.
                                    if (getPackageManager().getComponentEnabledSetting(emergencyActivityName) ==
                                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                                        Toast.makeText(TransService.this,
                                                getString(R.string.emergency_no_connection), Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }
}

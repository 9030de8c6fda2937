/*
 * Each intent runs on the IntentService worker thread, one at a time. The Wearable client is
 * connected with a 100 ms limit, the action picks one message path, the path is sent to each
 * connected node, and the client is disconnected. The client is built once in onCreate and
 * released in onDestroy, so onHandleIntent relies on onCreate having run. A connection failure
 * that has a resolution starts it once, and mResolvingError blocks a second attempt until
 * onConnected clears it.
 */
package com.teltario.wear.findmyphone;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Sends a find-my-phone message for each of five intent actions, connecting a Wearable client
 * around each intent.
 */
public class FindMyPhoneDataSendService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient mClient = null;
    /**
     * True while a resolution PendingIntent started by onConnectionFailed is pending; onConnected
     * resets it.
     */
    private boolean mResolvingError = false;

    public FindMyPhoneDataSendService() {
        // The no-argument constructor lets the system create the service; it names the worker
        // thread CompanionSendService.
        this("CompanionSendService");
    }

    public FindMyPhoneDataSendService(String name) {
        super(name);
    }

    private void sendMessage(String nodeid, String path) {
        Log.d("findmyphone", "sendMessage");
        List<MyNode> connectNodeList = NodesManager.getInstance(getApplicationContext()).getConnectedNodes();
        // With no connected node, nothing is sent.
        for (MyNode node : connectNodeList) {
            TransHelper.sendMessage(getApplicationContext(), node.getNode().getId(), path);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("findmyphone", "onConnected");
        mResolvingError = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("findmyphone", "onConnectionFailed");

        if (!mResolvingError) {
            if (result.hasResolution()) {
                try {
                    mResolvingError = true;
                    // Sending the resolution intent can be cancelled; in that case the client
                    // simply tries to connect again.
                    result.getResolution().send();
                } catch (PendingIntent.CanceledException e) {
                    mClient.connect();
                }
            } else {
                mResolvingError = false;
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("findmyphone", "onConnectionSuspended");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(Wearable.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClient != null) {
            // The connected state is checked first because onHandleIntent disconnects at the end
            // of each intent.
            if (mClient.isConnected()) {
                mClient.disconnect();
            }
            mClient.unregisterConnectionCallbacks(this);
            mClient.unregisterConnectionFailedListener(this);
            mClient = null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The connect result is ignored, so a timeout still lets the message sends below go ahead.
        mClient.blockingConnect(100, TimeUnit.MILLISECONDS);
        // Each action is checked with an independent if on an exact string; an action matching
        // none sends nothing but still connects and disconnects.
        if ("com.teltario.wear.findmyphone.phone.twinkling".equals(intent.getAction())) {
            Log.d("findmyphone", "onHandleIntent FINDMYPHONE_PHONE_TWINKLING");
            sendMessage("phone_node", "/findmyphone/message/phone/twinkling");
        }
        if ("com.teltario.wear.findmyphone.phone.twinkling.dismiss".equals(intent.getAction())) {
            Log.d("findmyphone", "onHandleIntent FINDMYPHONE_PHONE_TWINKLING_DISMISS");
            sendMessage("phone_node", "/findmyphone/message/phone/dismiss_twinkling");
        }
        if ("com.teltario.wear.findmyphone.knockknock.phone.twinkling".equals(intent.getAction())) {
            Log.d("findmyphone", "onHandleIntent FINDMYPHONE_KNOCKKCOCK_PHONE_TWINKLING");
            sendMessage("phone_node", "/findmyphone/message/knockknock/phone/twinkling");
        }
        if ("com.teltario.wear.findmyphone.wear.twinkling".equals(intent.getAction())) {
            Log.d("findmyphone", "onHandleIntent FINDMYPHONE_WEAR_TWINKLING");
            sendMessage("phone_node", "/findmyphone/message/wear/twinkling");
        }
        if ("com.teltario.wear.findmyphone.wear.twinkling.dismiss".equals(intent.getAction())) {
            Log.d("findmyphone", "onHandleIntent FINDMYPHONE_WEAR_TWINKLING_DISMISS");
            sendMessage("phone_node", "/findmyphone/message/wear/dismiss_twinkling");
        }
        // Disconnects after every intent; the next intent connects again.
        mClient.disconnect();
    }

}

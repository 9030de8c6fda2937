// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/**
 * Service Play services would start to hand data-layer events to the app. Nothing binds it here:
 * a run that plays the other device calls the callbacks itself. The callbacks do nothing.
 */
public abstract class WearableListenerService extends Service implements DataApi.DataListener,
        MessageApi.MessageListener, NodeApi.NodeListener, CapabilityApi.CapabilityListener {

    /**
     * Null here; the real service returns the binder that Play services uses to deliver events.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public void onPeerConnected(Node peer) {
    }

    @Override
    public void onPeerDisconnected(Node peer) {
    }

    public void onConnectedNodes(List<Node> connectedNodes) {
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
    }
}

/*
 * Receives Wearable data and message events and passes each one along a chain of
 * IDataComingListener objects that a subclass's factory builds in onCreate. Events without a path,
 * deleted data items and null messages are dropped before dispatch. Listeners are asked in list
 * order and the first one that returns true ends the chain, so their order sets priority. The list
 * is cleared on create and destroy, and add and remove can change it between events.
 */
package com.teltario.wear.datalayer.services;

import android.util.Log;

import com.teltario.wear.datalayer.datacoming.IDataComingListener;
import com.teltario.wear.datalayer.datacoming.IDataComingListenerListFactory;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.List;

public abstract class DataListenerService extends WearableListenerService {
    protected List<IDataComingListener> mDataComingListeners = new ArrayList<IDataComingListener>();

    private static final String TAG = DataListenerService.class.getSimpleName();

    public void addDataComingListener(IDataComingListener listener) {
        // Null and already present listeners are ignored, so a listener added here appears at most
        // once; onCreate adds the factory's entries without this check.
        if (listener != null && !mDataComingListeners.contains(listener)) {
            mDataComingListeners.add(listener);
        }
    }

    protected void fireOnDataChanged(DataEvent event) {
        // Iterates over a snapshot, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException; such changes take effect from the next event.
        List<IDataComingListener> listenerListCopy = new ArrayList<IDataComingListener>();
        listenerListCopy.addAll(mDataComingListeners);
        for (IDataComingListener listener : listenerListCopy) {
            boolean isCompleted = listener.onDataChanged(this, event);
            if (isCompleted) {
                break;
            }
        }
    }

    protected void fireOnMessageReceived(MessageEvent event) {
        List<IDataComingListener> listenerListCopy = new ArrayList<IDataComingListener>();
        listenerListCopy.addAll(mDataComingListeners);
        for (IDataComingListener listener : listenerListCopy) {
            if (listener.onMessageReceived(this, event)) {
                break;
            }
        }
    }

    protected abstract IDataComingListenerListFactory getDataComingListenerListFactory();

    /**
     * Only clears the list; it does not refill it from the factory.
     */
    protected void initDataComingListeners() {
        mDataComingListeners.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Clears first, then appends the factory's listeners in the order the factory returns
        // them.
        mDataComingListeners.clear();
        List<IDataComingListener> listenerList = getDataComingListenerListFactory().createDataComingListenerList();
        for (IDataComingListener listener : listenerList) {
            mDataComingListeners.add(listener);
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        Log.d(TAG, "onDataChanged");

        // freezeIterable makes frozen copies of the events, so they stay usable after the buffer
        // is released below.
        for (DataEvent event : FreezableUtils.freezeIterable(dataEvents)) {
            String path = event.getDataItem().getUri().getPath();
            if (path == null || path == "") {
                continue;
            }
            // Deletions are skipped, so listeners see only changed items.
            if (event.getType() == DataEvent.TYPE_DELETED) {
                continue;
            }
            fireOnDataChanged(event);
        }

        if (!dataEvents.isClosed()) {
            dataEvents.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDataComingListeners.clear();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        if (messageEvent == null) {
            return;
        }
        String path = messageEvent.getPath();
        if (path == null || path == "") {
            return;
        }
        Log.d(TAG, "onMessageReceived,path=" + path);
        fireOnMessageReceived(messageEvent);
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        Log.d(TAG, "onPeerConnected");
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        Log.d(TAG, "onPeerDisconnected");
    }

    public void removeDataComingListener(IDataComingListener listener) {
        if (listener != null) {
            mDataComingListeners.remove(listener);
        }
    }

}

/*
 * Contract for handlers of Wearable data and message events; in DataComingListenerBase, false
 * means the event's path was not its own.
 */
package com.teltario.wear.datalayer.datacoming;

import android.content.Context;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public interface IDataComingListener {
    boolean onDataChanged(Context context, DataEvent event);

    boolean onMessageReceived(Context context, MessageEvent event);
}

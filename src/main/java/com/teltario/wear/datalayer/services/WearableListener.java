/*
 * Combines the data, message and node listener interfaces of the Wearable API into one type and
 * adds no methods of its own.
 */
package com.teltario.wear.datalayer.services;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.NodeApi;

public interface WearableListener extends DataApi.DataListener, MessageApi.MessageListener, NodeApi.NodeListener {

}

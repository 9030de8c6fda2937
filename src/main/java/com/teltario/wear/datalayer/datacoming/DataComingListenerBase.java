/*
 * Base for listeners that claim Wearable data and message events by path prefix. Each event's path
 * is tested with startsWith against getPathPrefix(); on a match the subclass hook runs and the
 * method returns true. A non-empty path that does not match returns false. Data items are also
 * filtered by an optional "key_nodeid" entry in their DataMap, checked against the local node id.
 * Messages get no node filter.
 */
package com.teltario.wear.datalayer.datacoming;

import android.content.Context;
import android.util.Log;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;

public abstract class DataComingListenerBase implements IDataComingListener {
    private static final String TAG = "DataComingListenerBase";

    @Override
    public boolean onDataChanged(Context context, DataEvent event) {
        String path = event.getDataItem().getUri().getPath();
        // A null path skips every check and still returns true, so the event counts as claimed
        // without reaching a hook.
        if (path != null && path != "") {
            if (path.startsWith(getPathPrefix())) {
                final DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                final String nodeId = dataMap.getString("key_nodeid");
                // Three outcomes. An item with no node id, or tagged "node_to_all", always reaches
                // the hook. Any other id reaches it only when it matches the local id. For
                // example, an item tagged "a1" arriving where the local id is "b2" is dropped, yet
                // still returns true.
                if (nodeId == null) {
                    onMyDataItemComing(context, event);
                } else if(!nodeId.equals("node_to_all")){
                    Log.d(TAG, "get DataItem node: " + nodeId);
                    Log.d(TAG, "get dataitem path: " + path);
                    // If NodesManager does not know the local node id yet (null), the item is let
                    // through rather than dropped.
                    final String localNodeId = NodesManager.getInstance(context).getLocalNodeId();
                    if (localNodeId == null || localNodeId.equals(nodeId)) {
                        onMyDataItemComing(context, event);
                    } else{
                        Log.d(TAG, "node id not match return");
                        return true;
                    }
                } else{
                    onMyDataItemComing(context, event);
                }
                Log.d(TAG, "onDataChanged:" + this.getClass().getName() + ",path=" + path + "");
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onMessageReceived(Context context, MessageEvent event) {
        String path = event.getPath();
        if (path != null && path != "") {
            if (path.startsWith(getPathPrefix())) {
                onMyMessageComing(context, event);
                Log.d(TAG, "onMessageReceived:" + this.getClass().getName() + ",path=" + path + "");
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Matched with String.startsWith, so "/compass" would also match a path such as "/compassX".
     */
    public abstract String getPathPrefix();

    protected abstract void onMyDataItemComing(Context context, DataEvent event);

    protected abstract void onMyMessageComing(Context context, MessageEvent event);
}

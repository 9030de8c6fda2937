/*
 * A plain, settable implementation of the Wearable Node interface: the three getters return
 * whatever the setters last stored, starting from an empty id and name and a nearby flag of true,
 * and toString prints all three for logging.
 */
package com.teltario.wear.datalayer.nodesmanager;

import com.google.android.gms.wearable.Node;

public class WearableNode implements Node {
    private String mId = "";
    private String mDisplayName = "";
    /**
     * Starts true, so a node never given setIsNearby reports itself as nearby.
     */
    private boolean mIsNearby = true;

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public boolean isNearby() {
        return mIsNearby;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setIsNearby(boolean isNearby) {
        mIsNearby = isNearby;
    }

    @Override
    public String toString() {
        return "WearableNode{" +
                "mId='" + mId + '\'' +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mIsNearby=" + mIsNearby +
                '}';
    }
}

/*
 * Declares /watchunlock as its path prefix. Each message handed to onMyMessageComing is forwarded,
 * with its full path, to the shared WUWearProtocol's startHandle, while data item events are
 * accepted and ignored.
 */
package com.teltario.wear.watchunlock;

import android.content.Context;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public class WatchUnlockWearDataCommingListener extends DataComingListenerBase {
    @Override
    public String getPathPrefix() {
        return "/watchunlock";
    }

    @Override
    protected void onMyDataItemComing(Context context, DataEvent dataEvent) {

    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent messageEvent) {
        WUWearProtocol.getWUWearProtocolInstance(context).startHandle(messageEvent.getPath());
    }
}

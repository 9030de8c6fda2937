/*
 * Supplies HandsetDataComingListenerListFactory to the DataListenerService base class and adds
 * wear-node tracking on top. Whenever the base class reports connected nodes, the service asks the
 * capability API through CapabilitiesUtils.findAllWearNodes and stores the nodes it returns in
 * NodesManager. updateWearNodes is static, so running the same refresh needs only a
 * GoogleApiClient and no service instance.
 */
package com.teltario.wear.services;

import android.util.Log;

import com.teltario.wear.datalayer.app.MyApplicationBase;
import com.teltario.wear.datalayer.datacoming.IDataComingListenerListFactory;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.services.DataListenerService;
import com.teltario.wear.utils.CapabilitiesUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone-side listener service: hands watch messages and data items to the phone listeners, and
 * keeps the list of watches that advertise "common_is_wear_device_2" up to date.
 */
public class HandsetDataListenerService extends DataListenerService {
    private static final String TAG = HandsetDataListenerService.class.getSimpleName();

    @Override
    protected IDataComingListenerListFactory getDataComingListenerListFactory() {
        return new HandsetDataComingListenerListFactory();
    }

    /**
     * Does nothing for a null client. The node list is updated when the result arrives.
     */
    public static void updateWearNodes(GoogleApiClient googleApiClient) {
        if (null != googleApiClient) {
            CapabilitiesUtils.findAllWearNodes(googleApiClient, new ResultCallback<CapabilityApi.GetCapabilityResult>() {
                @Override
                public void onResult(CapabilityApi.GetCapabilityResult getCapabilityResult) {
                    if (getCapabilityResult != null && getCapabilityResult.getCapability() != null) {
                        // getNodes returns a Set, so the nodes are copied into a List for
                        // NodesManager. A null result or capability leaves the stored list as it
                        // was.
                        List<Node> connectedNodes = new ArrayList<Node>(getCapabilityResult.getCapability().getNodes());
                        Log.d(TAG, "getCapability, nodes.size = " + connectedNodes.size());
                        // The application instance serves as the Context, since this static
                        // callback has no service to hand.
                        NodesManager.getInstance(MyApplicationBase.getInstance()).updateWearNodes(connectedNodes);
                    }
                }
            });
        }
    }

    @Override
    public void onConnectedNodes(List<Node> connectedNodes) {
        // super runs first; the refresh that follows is asynchronous. The list stored is the
        // capability result, not the connectedNodes passed in.
        super.onConnectedNodes(connectedNodes);
        Log.d(TAG, "onConnectedNodes");
        updateWearNodes(MyApplicationBase.getGoogleApiClient());
    }
}

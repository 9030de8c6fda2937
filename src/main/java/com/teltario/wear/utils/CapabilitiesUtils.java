/*
 * Asks the Wearable capability API, asynchronously, for reachable nodes that advertise
 * "common_is_wear_device_2", and passes the result to the caller's callback.
 */
package com.teltario.wear.utils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class CapabilitiesUtils {
    public static void findAllWearNodes(GoogleApiClient client,
                                        ResultCallback<CapabilityApi.GetCapabilityResult> resultCallback){
        Wearable.CapabilityApi.getCapability(
                client,
                "common_is_wear_device_2",
                CapabilityApi.FILTER_REACHABLE
        ).setResultCallback(
                resultCallback,
                10L,
                TimeUnit.SECONDS
        );
    }
}

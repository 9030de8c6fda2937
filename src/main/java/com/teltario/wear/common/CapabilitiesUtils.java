/*
 * Asks the Wearable capability API which currently reachable nodes advertise the handheld
 * capability, and hands the asynchronous answer to the caller's callback.
 */
package com.teltario.wear.common;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class CapabilitiesUtils {

    public static void findAllHandsetNodes(GoogleApiClient client, ResultCallback<CapabilityApi.GetCapabilityResult> result) {
        PendingResult<CapabilityApi.GetCapabilityResult> pending = null;

        pending = Wearable.CapabilityApi.getCapability(client, "common_is_handheld_device_2", CapabilityApi.FILTER_REACHABLE);
        // The callback gets a result even if no node answers: after ten seconds it runs with a
        // timed-out status.
        pending.setResultCallback(result, 10, TimeUnit.SECONDS);
    }
}

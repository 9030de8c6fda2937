// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/** Entry points of the data layer; all of them are the in-process WearableStandIn. */
public class Wearable {
    public static final Api<WearableOptions> API = new Api<WearableOptions>("Wearable.API");
    public static final CapabilityApi CapabilityApi = WearableStandIn.INSTANCE;
    public static final DataApi DataApi = WearableStandIn.INSTANCE;
    public static final MessageApi MessageApi = WearableStandIn.INSTANCE;
    public static final NodeApi NodeApi = WearableStandIn.INSTANCE;

    private Wearable() {
    }

    public static final class WearableOptions implements Api.ApiOptions.NotRequiredOptions {
    }
}

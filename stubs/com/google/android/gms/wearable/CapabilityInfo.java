// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.wearable;

import java.util.Set;

public interface CapabilityInfo {
    String getName();

    Set<Node> getNodes();
}

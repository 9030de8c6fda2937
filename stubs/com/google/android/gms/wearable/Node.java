// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.wearable;

public interface Node {
    String getDisplayName();

    String getId();

    boolean isNearby();
}

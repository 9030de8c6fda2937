// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}

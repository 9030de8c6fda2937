// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.analytics;

import android.content.Context;

/** Analytics entry point. Its trackers send nothing: no analytics service is here. */
public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * The tracking ID is ignored in this stub; the library sends the tracker's hits to it.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** Nothing is sent either way. */
    public void setAppOptOut(boolean optOut) {
    }
}

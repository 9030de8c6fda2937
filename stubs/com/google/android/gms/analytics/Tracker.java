// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.analytics;

import java.util.Map;

/** Takes hits and drops them: it sends nothing and keeps nothing. */
public class Tracker {
    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}

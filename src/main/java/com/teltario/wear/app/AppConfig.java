/*
 * Holds fixed application switches, a hard-coded download base URL, and a lookup of the
 * device_size integer resource from the given context.
 */
package com.teltario.wear.app;

import android.content.Context;

import com.teltario.watchmanager.R;

public class AppConfig {
    public static final boolean SWITCH_USE_TEST_CDN = false;
    public static final boolean SWITCH_WM_CHECK = true;

    public static String getCDNBaseUrl() {
        return "http://downloads.example/Rel/App/WatchManager/";
    }

    public static int getDeviceSize(Context context) {
        return context.getResources().getInteger(R.integer.device_size);
    }
}

/*
 * Reads the watchface_orientation_port boolean resource, so the result follows whichever resource
 * qualifiers match the device.
 */
package com.teltario.wear;

import android.content.Context;

import com.teltario.watchmanager.R;

public class DeviceConfigurationHelper {
    private static final String TAG = "WatchFaceConfig**DeviceConfigurationHelper**";

    public static boolean getMode(Context context) {
        return context.getResources().getBoolean(R.bool.watchface_orientation_port);
    }
}

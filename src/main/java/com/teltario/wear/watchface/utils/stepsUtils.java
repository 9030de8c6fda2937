package com.teltario.wear.watchface.utils;

import android.content.Context;

/**
 * Step source helpers.
 */
public class stepsUtils {

    /**
     * The wellness steps can be used only when the wellness step provider is on the watch.
     */
    public static boolean useWellnessSteps(Context context) {
        return context.getPackageManager().resolveContentProvider(
                "com.teltario.wear.wellness.provider", 0) != null;
    }
}

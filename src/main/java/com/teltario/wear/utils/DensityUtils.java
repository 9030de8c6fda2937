/*
 * Static helpers that look up the WindowManager from any Context and fill a new Point with the
 * default display's size: either the full physical size or the part applications may use.
 */
package com.teltario.wear.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen sizes in pixels, read from the default display.
 */
public class DensityUtils {

    /**
     * The whole display, including the areas taken by the status and navigation bars.
     */
    public static Point getScreenRealSize(Context context) {
        Point size = new Point();
        // Example: on a display with a navigation bar, this size is larger than the one from
        // getScreenSize by the height of the bar.
        getWindowManager(context).getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * The area left to applications, without the system decorations.
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        getWindowManager(context).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * The cast is needed because getSystemService returns Object.
     */
    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}

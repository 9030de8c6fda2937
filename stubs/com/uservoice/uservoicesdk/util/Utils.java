// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.util;

import android.graphics.Color;

/**
 * Colour helper.
 */
public class Utils {

    /** True for colours too light to read on a white background (luminance above 90%). */
    public static boolean isSimilarToWhite(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 0.9 * 255;
    }
}

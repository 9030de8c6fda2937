// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.encourageus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user to the app's store page to rate it.
 */
public class EncourageUsUtils {

    /**
     * Opens the store page of packageName, or its web page when no store app is there. The one
     * caller passes false for both flags, whose meaning it does not show; they change nothing here.
     */
    public static void encourageus(Context context, String packageName, boolean option1, boolean option2) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

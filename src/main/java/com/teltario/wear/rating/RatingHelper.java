/*
 * Builds the rating prompt as an AlertDialog with a rate button and a later button. Only the rate
 * button acts, starting a view intent for the app's store listing. The later button has a null
 * listener, so it just closes the dialog.
 */
package com.teltario.wear.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.teltario.watchmanager.R;

/**
 * The "rate this app" dialog of the More menu. Rating opens the app's page in the store app.
 */
public class RatingHelper {
    private static final String TAG = RatingHelper.class.getSimpleName();

    /**
     * The dialog is built once by the caller and shown again on later clicks, so it keeps no
     * state of its own.
     */
    public static Dialog CreateRatingDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        builder.setTitle(R.string.rating_dialog_title);
        builder.setMessage(R.string.rating_dialog_message);
        builder.setPositiveButton(R.string.rating_dialog_rate_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStorePage(activity);
            }
        });
        builder.setNegativeButton(R.string.rating_dialog_later, null);
        return builder.create();
    }

    /**
     * Failures, such as no store app on the phone, are only logged.
     */
    private static void openStorePage(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "openStorePage failed: " + e);
        }
    }
}

/*
 * Shows the ECO on or off toast through one static Toast shared across callers. Any toast it
 * showed earlier is cancelled before the new one is created, so quick toggles show only the latest
 * message.
 */
package com.teltario.wear.eco;

import android.content.Context;
import android.widget.Toast;

import com.teltario.watchmanager.R;

public class EcoToast {
    private static Toast mToast;

    public static void showToast(Context context, boolean turnOn) {

        String msg;
        if (turnOn) {
            msg = context.getString(R.string.eco_mode_on_toast);
        } else {
            msg = context.getString(R.string.eco_mode_off_toast);
        }

        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        if (mToast != null) {
            mToast.show();
        }
    }
}

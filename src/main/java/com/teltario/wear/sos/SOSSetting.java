/*
 * Forwards the request for SOS settings to the phone and exits. It sends the opensetting message
 * through TransHelper, starts the system confirmation screen with the open-on-phone animation, and
 * finishes itself.
 */
package com.teltario.wear.sos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;

/**
 * Watch launcher entry for the SOS settings while the phone has the companion app (the pair of
 * SOSSettingPreload). The settings, watch alarm and countdown included, are kept on the phone, so
 * this asks the phone to open its SOS screen and confirms with the open-on-phone animation.
 */
public class SOSSetting extends Activity {
    private static final String TAG = SOSSetting.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "send /emergency/message/opensetting");
        TransHelper.sendMessage(this, "/emergency/message/opensetting");

        Intent intent = new Intent(this, ConfirmationActivity.class);
        // The key is the confirmation screen's animation-type extra, written out as a literal
        // string.
        intent.putExtra("android.support.wearable.activity.extra.ANIMATION_TYPE",
                ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
        startActivity(intent);
        // Finishing right away means that leaving the confirmation screen does not return to this
        // activity, which has no view of its own.
        finish();
    }
}

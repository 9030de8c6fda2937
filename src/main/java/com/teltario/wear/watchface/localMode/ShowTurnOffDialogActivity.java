/*
 * Shows a one-button layout and closes when OK is pressed, without storing anything or returning a
 * result.
 */
package com.teltario.wear.watchface.localMode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teltario.watchmanager.R;

/**
 * Tells the user that local mode was switched off. Unlike the turn-on dialog it always appears and
 * has no "don't show again".
 */
public class ShowTurnOffDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_turn_off_dialog_activity);
        findViewById(R.id.show_turn_off_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the OK button's only action; no result is set for the caller.
                finish();
            }
        });
    }
}

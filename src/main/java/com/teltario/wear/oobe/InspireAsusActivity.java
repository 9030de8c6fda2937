/*
 * Shows the improve-service screen with one checkbox bound to the stored option. The box starts
 * from InspireAsusUtils.readIsInspiring, and every toggle is written straight back with
 * writeIsInspiring, with no save step or confirmation.
 */
package com.teltario.wear.oobe;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.AppUtils;
import com.teltario.wear.utils.InspireAsusUtils;

/**
 * Explains what the improve-service option sends and lets the user change it. FinishFragment and
 * the More menu read the option again when they come back to the front.
 */
public class InspireAsusActivity extends Activity {

    private CheckBox mInspireCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setActivityScreenOrientation(this);
        setContentView(R.layout.inspire_asus_activity);
        mInspireCheckBox = (CheckBox) findViewById(R.id.inspire_asus_checkbox);
        // The stored value is set before the listener is attached, so this first setChecked does
        // not write the same value back.
        mInspireCheckBox.setChecked(InspireAsusUtils.readIsInspiring(this));
        mInspireCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                InspireAsusUtils.writeIsInspiring(InspireAsusActivity.this, isChecked);
            }
        });
    }
}

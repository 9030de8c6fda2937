/*
 * Asks the user to confirm flipping the ECO state preference that EcoActivity displays and
 * ECOmodeToggle reads. The message states whether confirming will enable or disable it. The OK
 * callback inverts the stored value and closes, and cancel closes without writing. Colors follow
 * the system SKU type, as in EcoActivity.
 */
package com.teltario.wear.eco;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.view.View;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.utils.WatchInfoUtils;

public class EcoSettingActivity extends WearableActivity {

    private TextView mTextView;
    private BoxInsetLayout mBoxInsetLayout;

    /**
     * Button pressed callback.
     */
    public void cancelButtonPressed(View v) {
        finish();
    }

    /**
     * Button pressed callback.
     */
    public void okButtonPressed(View v) {
        // Inverts whatever is stored; with the key unset the read is false, so OK writes true.
        setEcoState(!getEcoState());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eco_setting);

        initView();
    }

    private void initView() {

        mTextView = (TextView) findViewById(R.id.eco_setting_message);
        mBoxInsetLayout = (BoxInsetLayout) findViewById(R.id.box_inset_layout);

        // Type 3 uses the same colors as the default branch.
        switch (WatchInfoUtils.getInstance().getSystemSkuType()){
            case 1:
                mBoxInsetLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
                mTextView.setTextColor(Color.parseColor("#918f8d"));
                break;

            case 2:
                mBoxInsetLayout.setBackgroundColor(Color.parseColor("#fcece1"));
                mTextView.setTextColor(Color.parseColor("#948c85"));
                break;

            case 3:
                mBoxInsetLayout.setBackgroundColor(Color.parseColor("#1d1d1d"));
                mTextView.setTextColor(Color.parseColor("#d6b39b"));
                break;

            default:
                mBoxInsetLayout.setBackgroundColor(Color.parseColor("#1d1d1d"));
                mTextView.setTextColor(Color.parseColor("#d6b39b"));
                break;
        }

        // Chosen from the current state, so a stored true shows the disable wording for OK.
        mTextView.setText(getEcoState() ? R.string.eco_setting_disable_message : R.string.eco_setting_enable_message);
    }

    /**
     * The preference for eco state
     */
    private boolean getEcoState() {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        return mSharedPreferences.getBoolean(EcoActivity.ECO_STATE_SP, false);
    }

    /*
     * Saves the eco state in the preferences.
     */
    private void setEcoState(boolean isEnable) {
        // Writes under EcoActivity.ECO_STATE_SP, the key EcoActivity and ECOmodeToggle read.
        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        mEditor.putBoolean(EcoActivity.ECO_STATE_SP, isEnable);
        mEditor.apply();
        mEditor.commit();
    }
}

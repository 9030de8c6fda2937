/*
 * Shows the ECO entry screen and holds the preference keys shared with ECOmodeToggle and
 * EcoSettingActivity. The message reflects the stored ECO state, and colors follow the system SKU
 * type. Tapping the entry opens EcoSettingActivity, which flips the state. onResume re-reads the
 * preference so the text is current on return.
 */
package com.teltario.wear.eco;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.CircledImageView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.utils.WatchInfoUtils;

public class EcoActivity extends WearableActivity {
    private static final String TAG = EcoActivity.class.getSimpleName();

    /**
     * The key of ECO state in pref
     */
    public static final String ECO_STATE_SP = "eco_state";
    /**
     * Preference key for a display-on timestamp that ECOmodeToggle.onStart compares against its
     * debounce window.
     */
    public static final String ECO_LAST_ONDISPLAY_STATE_ON_TIME = "eco_last_ondisplay_state_on_time";
    /**
     * Written by ECOmodeToggle.onKeyDown while in local mode and read back by its onStart.
     */
    public static final String ECO_LAST_KEYEVENT_TIME_IN_ECO_MODE = "eco_last_keyevent_time";

    private TextView mTextView;
    private TextView mHeadTextView;
    private CircledImageView mCircledImageView;
    private FrameLayout mFrameLayout;

    /**
     * The preference for eco state
     */
    private boolean getEcoState() {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // An unset preference reads as false, which shows the enable message.
        return mSharedPreferences.getBoolean(ECO_STATE_SP, false);
    }

    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        mTextView = (TextView) findViewById(R.id.eco_state);
        mHeadTextView= (TextView) findViewById(R.id.header);
        mCircledImageView = (CircledImageView) findViewById(R.id.circle_image);

        // The image's own drawable is tinted in place below, along with the border color.
        Drawable drawable = mCircledImageView.getImageDrawable();

        // SKU types 1 and 2 have their own palettes, and any other value falls back to the dark
        // palette.
        switch (WatchInfoUtils.getInstance().getSystemSkuType()){
            case 1:
                mFrameLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
                mTextView.setTextColor(Color.parseColor("#918f8d"));
                mHeadTextView.setTextColor(Color.parseColor("#918f8d"));
                DrawableCompat.setTint(drawable, Color.parseColor("#918f8d"));
                mCircledImageView.setCircleBorderColor(Color.parseColor("#918f8d"));
                break;

            case 2:
                mFrameLayout.setBackgroundColor(Color.parseColor("#fcece1"));
                mTextView.setTextColor(Color.parseColor("#948c85"));
                mHeadTextView.setTextColor(Color.parseColor("#948c85"));
                DrawableCompat.setTint(drawable, Color.parseColor("#948c85"));
                mCircledImageView.setCircleBorderColor(Color.parseColor("#948c85"));
                break;

            default:
                mFrameLayout.setBackgroundColor(Color.parseColor("#1d1d1d"));
                mTextView.setTextColor(Color.parseColor("#d6b39b"));
                mHeadTextView.setTextColor(Color.parseColor("#d6b39b"));
                DrawableCompat.setTint(drawable, Color.parseColor("#d6b39b"));
                mCircledImageView.setCircleBorderColor(Color.parseColor("#d6b39b"));
                break;
        }


        // A stored true shows the disable message, and false shows the enable message.
        mTextView.setText(getEcoState() ? R.string.eco_disable_message : R.string.eco_enable_message);

        LinearLayout ll_entry = (LinearLayout) findViewById(R.id.eco_entry);
        ll_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick");

                Intent intent = new Intent();

                // No task flags are needed because this is the activity's own startActivity.
                intent.setClass(getApplicationContext(), EcoSettingActivity.class);

                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eco_main);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated from initView so a change made in EcoSettingActivity shows when the user
        // returns.
        mTextView.setText(getEcoState() ? R.string.eco_disable_message : R.string.eco_enable_message);
    }
}

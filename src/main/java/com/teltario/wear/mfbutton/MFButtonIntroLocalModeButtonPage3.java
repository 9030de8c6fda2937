/*
 * Draws the third local-mode page, which the adapter adds only when isWear20 is false. Tapping the
 * tick stores two flags in "sp_mf_button" and enables the InstantPickerActivity component of this
 * package. It then runs the same LocalMode sequence as the second page, shows a toast and finishes
 * the hosting activity. The body text is built from a format string filled with the quick-launch
 * label, and its colour follows the colour variant.
 */
package com.teltario.wear.mfbutton;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.wearable.view.CircledImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.eco.EcoToast;
import com.teltario.wear.watchface.localMode.LocalMode;

public class MFButtonIntroLocalModeButtonPage3 extends Fragment {
    TextView content;
    CircledImageView mfIntroOK;
    private static final String TAG = "MFIntroLocalModePage3";
    int colorType = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle lacking the key yields 0, which falls to the default colour branch.
            colorType = bundle.getInt("mf_intro_color_type");
            Log.d(TAG, "colorType:" + colorType);
        } else {
            Log.d(TAG, "colorType use default type");
        }

        View view = inflater.inflate(
                R.layout.fragment_mfbutton_intro_local_mode_button_page3, container, false);
        mfIntroOK = (CircledImageView) view.findViewById(R.id.mfIntroOK);
        // The tick bitmap is scaled to 36 by 36 pixels without filtering before being wrapped as a
        // drawable.
        final Bitmap bm = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                this.getActivity().getResources(), R.drawable.ic_tick_white),
                36, 36, false);
        final BitmapDrawable tickDrawable = new BitmapDrawable(
                this.getActivity().getResources(), bm);
        mfIntroOK.setImageDrawable(tickDrawable);

        mfIntroOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                SharedPreferences sharedPreferences = MFButtonIntroLocalModeButtonPage3.this.getActivity()
                        .getApplicationContext()
                        .getSharedPreferences("sp_mf_button", 0);
                // Each edit and commit pair is a separate synchronous write, so both flags are
                // stored before the component is enabled.
                sharedPreferences.edit().putBoolean("has_pressed_local_mode", true).commit();
                sharedPreferences.edit().putBoolean("button_setting_has_launched", true).commit();
                // Enabling the component with DONT_KILL_APP changes its state without stopping the
                // running process, so the remaining steps still execute; the enabled state
                // persists after the activity ends.
                MFButtonIntroLocalModeButtonPage3.this.getActivity().getPackageManager()
                        .setComponentEnabledSetting(new ComponentName(
                                MFButtonIntroLocalModeButtonPage3.this.getActivity().getPackageName(),
                                "com.teltario.wear.instantlaunch.InstantPickerActivity"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                final SharedPreferences defaultPreferences = PreferenceManager
                        .getDefaultSharedPreferences(MFButtonIntroLocalModeButtonPage3.this.getActivity());
                // A missing eco_state reads as false, giving setTo true; the value is taken before
                // the mode change below.
                final boolean nowState = defaultPreferences.getBoolean("eco_state", false);
                final boolean setTo = !nowState;

                EcoToast.showToast(MFButtonIntroLocalModeButtonPage3.this.getActivity(), true);
                LocalMode.getLocalMode(MFButtonIntroLocalModeButtonPage3.this.getActivity()).changeLocalModeByStem();
                Log.d(TAG, "changeLocalModeByStem4");
                LocalMode.getLocalMode(MFButtonIntroLocalModeButtonPage3.this.getActivity()).setTilt2Wake(setTo);
                Log.d(TAG, "setTilt2Wake5");
                LocalMode.getLocalMode(MFButtonIntroLocalModeButtonPage3.this.getActivity()).enableTouch(false);
                Log.d(TAG, "disableTouch35");
                // finish comes last and closes the tutorial activity; the stored flags and
                // component state remain.
                MFButtonIntroLocalModeButtonPage3.this.getActivity().finish();
            }
        });

        content = (TextView) view.findViewById(R.id.content);
        // Unlike the other pages, no typeface is applied here, so the body keeps the one from the
        // layout.
        content.scrollTo(0, 0);
        // String.format uses the default locale. Any argument beyond the placeholders in the
        // format is ignored, while a missing one would throw.
        String localMode = String.format(
                this.getActivity().getString(R.string.tutorial_eco_mode_page_3), this.getActivity().getString(R.string.quick_launch));
        content.setText(localMode);

        switch(colorType) {
            case 1: //silver
                content.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_silver));
                break;
            case 2: //rose gold
                content.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_rose_gold));
                break;
            default: //gun metal
                content.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_gunmetal));
                break;
        }

        return view;
    }

}

/*
 * Draws the last page of the non-local-mode sequence: a body text and a tick button. Tapping the
 * tick stores two flags in "sp_mf_button" and enables the InstantPickerActivity component of this
 * package. It then starts a workout-selection activity of another package in a new task and
 * finishes the hosting activity. The body text comes from a format string filled with the
 * quick-launch label and is tinted by the colour variant.
 */
package com.teltario.wear.mfbutton;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

public class MFButtonIntroZenfitButtonPage2 extends Fragment {
    TextView content;
    CircledImageView mfIntroOK;
    private static final String TAG = "MFIntroZenfitPage2";
    int colorType = 3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle lacking the key yields 0, which takes the default colour branch.
            colorType = bundle.getInt("mf_intro_color_type");
            Log.d(TAG, "colorType:" + colorType);
        } else {
            Log.d(TAG, "colorType use default type");
        }

        View view = inflater.inflate(
                R.layout.fragment_mfbutton_intro_zenfit_button_page2, container, false);
        mfIntroOK = (CircledImageView) view.findViewById(R.id.mfIntroOK);
        // The tick icon is scaled to 36 by 36 pixels with filtering off.
        final Bitmap bm = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                this.getActivity().getResources(), R.drawable.ic_tick_white),
                36, 36, false);
        final BitmapDrawable ipmg = new BitmapDrawable(
                this.getActivity().getResources(), bm);
        mfIntroOK.setImageDrawable(ipmg);
        mfIntroOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                SharedPreferences sharedPreferences =
                        MFButtonIntroZenfitButtonPage2.this.getActivity().getApplicationContext()
                                .getSharedPreferences("sp_mf_button",
                                        0);
                // Two separate synchronous commits, so both flags are written before the component
                // change and the launch.
                sharedPreferences.edit()
                        .putBoolean("has_pressed_quick_launch", true)
                        .commit();
                sharedPreferences.edit()
                        .putBoolean("button_setting_has_launched", true)
                        .commit();
                // DONT_KILL_APP keeps the process running through the component change, so the
                // launch below still happens.
                MFButtonIntroZenfitButtonPage2.this.getActivity().getPackageManager()
                        .setComponentEnabledSetting(new ComponentName(
                                        MFButtonIntroZenfitButtonPage2.this.getActivity().getPackageName(),
                                        "com.teltario.wear.instantlaunch.InstantPickerActivity"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);

                // The target belongs to the com.teltario.wellness package. If it is not installed,
                // startActivity throws ActivityNotFoundException and finish is never reached.
                Intent intent = new Intent();
                // An explicit component names the exact activity, so no intent resolution across
                // other apps takes place.
                intent.setComponent(new ComponentName("com.teltario.wellness","com.teltario.wellness.coach.SelectWorkoutActivity"));
                // FLAG_ACTIVITY_NEW_TASK starts the target in its own task rather than stacking it
                // on the tutorial's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MFButtonIntroZenfitButtonPage2.this.getActivity().startActivity(intent);
                // finish runs after the launch, so the tutorial closes and is not left behind the
                // started activity.
                MFButtonIntroZenfitButtonPage2.this.getActivity().finish();
            }
        });

        content = (TextView) view.findViewById(R.id.content);
        content.setTypeface(
                TypefaceUtils.getInstance(this.getActivity().getApplicationContext()).getRobotoCondensedFace(),
                Typeface.NORMAL);
        // String.format fills the page text with the quick-launch label using the default locale;
        // a format with no placeholder ignores the label.
        String quickLaunch = String.format(
                this.getActivity().getString(R.string.tutorial_quick_launch_page_2), this.getActivity().getString(R.string.quick_launch));
        content.setText(quickLaunch);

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

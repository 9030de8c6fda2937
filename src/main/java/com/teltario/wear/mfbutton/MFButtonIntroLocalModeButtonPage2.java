/*
 * Draws the second local-mode page: a body text and a tick button. Tapping the tick stores that
 * the local-mode button was pressed and refreshes an icon through a helper. It then shows a toast
 * and asks LocalMode to switch mode, to set tilt-to-wake and to disable touch, in that order, and
 * finishes the hosting activity. On Wear 2.0 the body is resized, aligned to the bottom and the
 * tick button is made visible.
 */
package com.teltario.wear.mfbutton;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.wearable.view.CircledImageView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.PreloadAppEnableHelper;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.eco.EcoToast;
import com.teltario.wear.watchface.localMode.LocalMode;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

public class MFButtonIntroLocalModeButtonPage2 extends Fragment{
    TextView content;
    CircledImageView mfIntroOK;
    private static final String TAG = "MFIntroLocalModePage2";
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
                R.layout.fragment_mfbutton_intro_local_mode_button_page2, container, false);
        mfIntroOK = (CircledImageView) view.findViewById(R.id.intro_page2_mfIntroOK);
        // The tick icon is decoded from resources and scaled to 36 by 36 pixels with filtering
        // off, so scaling uses nearest-neighbour sampling.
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
                // commit writes synchronously, so the flag is stored before the later calls run
                // and before the activity finishes; its boolean result is ignored.
                MFButtonIntroLocalModeButtonPage2.this.getActivity()
                        .getApplicationContext().getSharedPreferences("sp_mf_button", 0)
                        .edit().putBoolean("has_pressed_local_mode", true).commit();
                PreloadAppEnableHelper.updateEcoIcon(
                        MFButtonIntroLocalModeButtonPage2.this.getActivity().getApplicationContext());
                final SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(MFButtonIntroLocalModeButtonPage2.this.getActivity());
                // eco_state is read from the default preferences, not from "sp_mf_button". A
                // missing key reads as false, so setTo becomes true; a stored true gives setTo
                // false. It is read before changeLocalModeByStem, so it reflects the state before
                // that call.
                final boolean nowState = sharedPreferences.getBoolean("eco_state", false);
                final boolean setTo = !nowState;

                EcoToast.showToast(MFButtonIntroLocalModeButtonPage2.this.getActivity(), true);
                // Each step fetches LocalMode afresh through getLocalMode; the order is mode
                // change, then tilt-to-wake, then touch off.
                LocalMode.getLocalMode(MFButtonIntroLocalModeButtonPage2.this.getActivity()).changeLocalModeByStem();
                Log.d(TAG, "changeLocalModeByStem4");
                LocalMode.getLocalMode(MFButtonIntroLocalModeButtonPage2.this.getActivity()).setTilt2Wake(setTo);
                Log.d(TAG, "setTilt2Wake5");
                LocalMode.getLocalMode(MFButtonIntroLocalModeButtonPage2.this.getActivity()).enableTouch(false);
                Log.d(TAG, "disableTouch35");
                // finish closes the whole tutorial activity, not just this page, so the pager is
                // gone once the tick is tapped.
                MFButtonIntroLocalModeButtonPage2.this.getActivity().finish();
            }
        });

        content = (TextView) view.findViewById(R.id.intro_page2_content);
        content.setTypeface(
                TypefaceUtils.getInstance(this.getActivity().getApplicationContext()).getRobotoCondensedFace(),
                Typeface.NORMAL);
        content.scrollTo(0, 0);

        if (WearApplication.isWear20()) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            // The content height is taken from a dimension resource, and bottom gravity then
            // places the text against the lower edge of that box.
            params.height = getResources().getDimensionPixelSize(R.dimen.eco_mode_tutorial_page2_content_height);
            content.setLayoutParams(params);

            content.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Only the bottom padding is replaced; left, top and right keep their layout values.
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop()
                    , content.getPaddingRight(),
                    getResources().getDimensionPixelSize(R.dimen.eco_mode_tutorial_page2_content_padding_bottom));

            // This is the same view already held in mfIntroOK. It is made visible only on Wear
            // 2.0, and elsewhere its visibility comes from the layout.
            View okButton = view.findViewById(R.id.intro_page2_mfIntroOK);
            okButton.setVisibility(View.VISIBLE);
        }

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

/*
 * Draws the first page of the non-local-mode sequence. It reads the colour variant and arrow flag
 * from the arguments, gives the title and body a condensed typeface and lets hideArrow choose
 * which arrow shows. It then tints the text and chooses the arrow drawables by colour. Unlike the
 * local-mode first page it has no Wear 2.0 check and no scroll reset on resume.
 */
package com.teltario.wear.mfbutton;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

public class MFButtonIntroZenfitButtonPage1 extends Fragment {
    private static final String TAG = "MFIntroZenfitPage1";
    TextView title;
    TextView content;
    ImageView arrow;
    ImageView arrow2;
    boolean hideArrow=false;
    int colorType = 3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the colour key gives 0, which takes the default branch below.
            colorType = bundle.getInt("mf_intro_color_type");
            hideArrow = bundle.getBoolean("mf_hide_arrow");
            Log.d(TAG, "colorType:" + colorType);
        } else {
            Log.d(TAG, "colorType use default type");
        }

        View v = inflater.inflate(
                R.layout.fragment_mfbutton_intro_zenfit_button_page1, container, false);

        title = (TextView) v.findViewById(R.id.title);
        title.setTypeface(
                TypefaceUtils.getInstance(this.getActivity().getApplicationContext()).getRobotoCondensedFace(),
                Typeface.NORMAL);

        content = (TextView) v.findViewById(R.id.content);
        content.setTypeface(
                TypefaceUtils.getInstance(this.getActivity().getApplicationContext()).getRobotoCondensedFace(),
                Typeface.NORMAL);


        arrow = (ImageView) v.findViewById(R.id.arrow);
        arrow2 = (ImageView) v.findViewById(R.id.arrow2);
        // Only hideArrow decides here: when true, the first arrow is hidden and the second shown,
        // and otherwise both keep their layout visibility.
        if(hideArrow) {
            arrow.setVisibility(View.INVISIBLE);
            arrow2.setVisibility(View.VISIBLE);
        }


        // Drawables are set even on a hidden arrow, so both arrows always match the chosen colour.
        switch(colorType) {
            case 1: //silver
                title.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_silver));
                content.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_silver));
                // The first arrow gets the quick-launch image and the second the time-telling
                // image, the opposite pairing to the local-mode first page.
                arrow.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_quicklaunch_arrow_silver));
                arrow2.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_timetelling_arrow_silver));
                break;
            case 2: //rose gold
                title.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_rose_gold));
                content.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_rose_gold));
                arrow.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_quicklaunch_arrow_rose_gold));
                arrow2.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_timetelling_arrow_rose_gold));
                break;
            default: //gun metal
                title.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_gunmetal));
                content.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_gunmetal));
                arrow.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_quicklaunch_arrow_gunmetal));
                arrow2.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_timetelling_arrow_gunmetal));
                break;
        }

        return v;
    }

}

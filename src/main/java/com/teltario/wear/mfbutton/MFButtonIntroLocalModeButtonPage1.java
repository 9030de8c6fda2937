/*
 * Draws the first local-mode tutorial page. It reads the colour variant and arrow flag from the
 * arguments, inflates the layout and gives the title and body a condensed typeface. It then
 * decides which of two arrow images may show and tints the text and chooses arrow drawables by
 * colour. onResume scrolls the body back to the top each time the page returns to the foreground.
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
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

public class MFButtonIntroLocalModeButtonPage1 extends Fragment {

    private static final String TAG = "MFIntroLocalModePage1";
    TextView title;
    TextView content;
    ImageView arrow;
    ImageView arrow2;
    /**
     * Defaults stay in effect only when no arguments bundle was set.
     */
    boolean hideArrow=false;
    int colorType = 3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so a bundle without the colour key gives
            // colorType 0 rather than the field default 3; both end in the default branch.
            colorType = bundle.getInt("mf_intro_color_type");
            hideArrow = bundle.getBoolean("mf_hide_arrow");
            Log.d(TAG, "colorType:" + colorType);
        } else {
            Log.d(TAG, "colorType use default type");
        }

        View v = inflater.inflate(
                R.layout.fragment_mfbutton_intro_local_mode_button_page1, container, false);

        title = (TextView) v.findViewById(R.id.title);
        title.setTypeface(
                TypefaceUtils.getInstance(this.getActivity().getApplicationContext()).getRobotoCondensedFace(),
                Typeface.NORMAL);

        content = (TextView) v.findViewById(R.id.content);
        content.setTypeface(
                TypefaceUtils.getInstance(this.getActivity().getApplicationContext()).getRobotoCondensedFace(),
                Typeface.NORMAL);
        // Resets any scroll offset so the text starts at its first line.
        content.scrollTo(0, 0);


        arrow = (ImageView) v.findViewById(R.id.arrow);
        arrow2 = (ImageView) v.findViewById(R.id.arrow2);
        // On Wear 2.0 both arrows are hidden whatever hideArrow says. Otherwise hideArrow swaps
        // them: the first is hidden and the second shown. When neither applies, visibility is left
        // as the layout defines it.
        if (WearApplication.isWear20()) {
            arrow.setVisibility(View.INVISIBLE);
            arrow2.setVisibility(View.INVISIBLE);
        }
        else if (hideArrow) {
            arrow.setVisibility(View.INVISIBLE);
            arrow2.setVisibility(View.VISIBLE);
        }

        // Drawables are set even on arrows made invisible above, so each arrow always carries the
        // image matching the colour.
        switch(colorType) {
            case 1: //silver
                title.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_silver));
                content.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_silver));
                // Here the first arrow gets the time-telling image and the second the quick-launch
                // image, the reverse of the pairing on the other sequence's first page.
                arrow.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_timetelling_arrow_silver));
                arrow2.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_quicklaunch_arrow_silver));
                break;
            case 2: //rose gold
                title.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_rose_gold));
                content.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_rose_gold));
                arrow.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_timetelling_arrow_rose_gold));
                arrow2.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_quicklaunch_arrow_rose_gold));
                break;
            default: //gun metal
                title.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_gunmetal));
                content.setTextColor(getResources().getColor(R.color.mfbutton_intro_text_gunmetal));
                arrow.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_timetelling_arrow_gunmetal));
                arrow2.setImageDrawable(getResources().getDrawable(R.drawable.asus_microapp_tutorial_quicklaunch_arrow_gunmetal));
                break;
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The null check covers a resume where onCreateView never assigned content. When a view
        // exists, the scroll reset runs again so an offset left from before the pause does not
        // carry over.
        if (content != null) {
            content.scrollTo(0, 0);
        }
    }

}

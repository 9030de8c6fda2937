/*
 * Shows two choice items, top and bottom, and opens InstantLaunchActivity for whichever is tapped,
 * passing 1 or 2 under the MF_BUTTON_CLICK extra. The layout is set up on each resume rather than
 * in onCreate, and the WatchViewStub callback binds the items and their click listener only once
 * its layout has been inflated.
 */
package com.teltario.wear.instantlaunch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

public class InstantPickerActivity extends Activity {
    private static final String TAG = "InstantPickerActivity";
    public final static String CHOOSE_BUTTON_ID = "MF_BUTTON_CLICK";

    TextView mHeader;

    ChoseItemLayout choseTop;
    ChoseItemLayout choseBottom;
    public final static int CHOOSE_TOP_BUTTON = 1;
    public final static int CHOOSE_BOTTOM_Button = 2;

    /**
     * Matches the clicked view by id; a view matching neither item starts the activity with no
     * extra, which the adapter then treats as the eco-mode slot.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(InstantPickerActivity.this, InstantLaunchActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (v.getId() == choseTop.getId()){
                i.putExtra(CHOOSE_BUTTON_ID, CHOOSE_TOP_BUTTON);
            }else if(v.getId() == choseBottom.getId()){
                i.putExtra(CHOOSE_BUTTON_ID, CHOOSE_BOTTOM_Button);
            }
            startActivity(i);
        }
    };


    /**
     * Called from onResume, so the content view and stub are rebuilt each time the screen returns
     * to the foreground.
     */
    private void initView (){
        setContentView(R.layout.activity_instant_picker);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.quick_watch_picker_view_stub);
        stub.setOnLayoutInflatedListener((new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {

                // Runs only after the stub has inflated, so choseTop and choseBottom stay null
                // until then.
                RelativeLayout mLayout = (RelativeLayout)stub.findViewById(R.id.instantPickerLayout);

                mLayout.setBackground(getResources().getDrawable(R.drawable.instant_launch_background));
                mHeader = (TextView)mLayout.findViewById(R.id.picker_header);
                mHeader.setTypeface(TypefaceUtils.getInstance(getApplicationContext()).getRobotoThinTypeFace(), Typeface.NORMAL);

                choseTop = (ChoseItemLayout)mLayout.findViewById(R.id.chose_top_button);
                choseBottom = (ChoseItemLayout)mLayout.findViewById(R.id.chose_bottom_button);
                choseTop.setOnClickListener(mOnClickListener);
                choseBottom.setOnClickListener(mOnClickListener);

                TextView textView = (TextView)choseTop.findViewById(R.id.text_top);
                TextView textView1 = (TextView)choseTop.findViewById(R.id.text_bottom);
                TextView txtTop = (TextView)choseTop.findViewById(R.id.text_top);
                // Only the top item's upper text and the bottom item's lower text get the thin
                // typeface here.
                txtTop.setTypeface(TypefaceUtils.getInstance(getApplicationContext()).getRobotoThinTypeFace(), Typeface.NORMAL);

                TextView txtBottom = (TextView)choseBottom.findViewById(R.id.text_bottom);
                txtBottom.setTypeface(TypefaceUtils.getInstance(getApplicationContext()).getRobotoThinTypeFace(), Typeface.NORMAL);

            }
        }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}

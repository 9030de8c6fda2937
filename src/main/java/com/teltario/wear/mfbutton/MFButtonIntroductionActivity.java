/*
 * Shows the multi-function button introduction as a swipeable pager with a dot indicator, and
 * tints the background by the watch's SKU colour. onCreate reads the show type and the arrow flag
 * from the launching intent, sets the background colour, and passes all of these to the pager
 * adapter. On Wear 2.0 with the ECO mode micro app enabled, it also starts the ECO mode toggle and
 * finishes. The activity finishes whenever it is paused, and a new intent carrying a different
 * show type restarts it.
 */
package com.teltario.wear.mfbutton;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.widget.FrameLayout;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.PreloadAppEnableHelper;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.eco.ECOmodeToggle;
import com.teltario.wear.watchface.utils.WatchInfoUtils;

public class MFButtonIntroductionActivity extends WearableActivity {

    private static final String TAG = "MFIntroductionActivity";

    private GridViewPager gridViewPager;
    private DotsPageIndicator mDotsIndicator;
    private MFButtonIntroGridPagerAdapter mfButtonIntroGridPagerAdapter;
    /**
     * Holds 0 or 1 as read from the launch extra; passed to the adapter and compared in
     * onNewIntent.
     */
    private int showType = 0;
    /**
     * The initial value 3 falls to the gunmetal default in setLayoutBackground; onCreate replaces
     * it with the SKU type before the background or the adapter uses it.
     */
    public int colorType = 3;
    private FrameLayout mfbutton_intro_layout;

    /**
     * Maps colorType to a background: 1 is silver, 2 is rose gold, and any other value, including
     * the initial 3, is gunmetal. mfbutton_intro_layout must already be looked up, so onCreate
     * calls this only after findViewById.
     */
    private void setLayoutBackground() {
        switch (colorType) {
            case 1:
                mfbutton_intro_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.mfbutton_intro_bg_silver));
                break;
            case 2:
                mfbutton_intro_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.mfbutton_intro_bg_rose_gold));
                break;
            default:
                mfbutton_intro_layout.setBackgroundColor(this.getResources()
                        .getColor(R.color.mfbutton_intro_bg_gunmetal));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfbutton_introduction);
        // On Wear 2.0 with the ECO mode micro app enabled, hand over to the ECO mode toggle
        if (WearApplication.isWear20() &&
                PreloadAppEnableHelper.shouldEnableEcoModeMicroApp(this)) {
            PreloadAppEnableHelper.updateEcoIcon(getApplicationContext());
            Intent ecoModeIntent = new Intent(this, ECOmodeToggle.class);
            startActivity(ecoModeIntent);
            finish();
        }
        // When the extra is absent, the default is 1 on Wear 2.0 and 0 otherwise, so older watches
        // get the quick launch intro.
        showType = getIntent().getIntExtra("mf_intro_show_type", WearApplication.isWear20() ? 1 : 0);
        boolean needHiddenArrow = getIntent().getBooleanExtra("mf_hide_arrow", false);
        Log.d(TAG, "showType:" + showType);
        colorType = WatchInfoUtils.getInstance().getSystemSkuType();
        mfbutton_intro_layout = (FrameLayout) findViewById(R.id.mfbutton_intro_layout);
        setLayoutBackground();
        mfButtonIntroGridPagerAdapter = new MFButtonIntroGridPagerAdapter(getFragmentManager(), showType, colorType, needHiddenArrow);
        gridViewPager = (GridViewPager) findViewById(R.id.gridViewPager);
        gridViewPager.setAdapter(mfButtonIntroGridPagerAdapter);
        //Always set default to first page
        gridViewPager.scrollTo(0, 0);
        mDotsIndicator = (DotsPageIndicator) findViewById(R.id.dotsPageIndicator);
        // With fading disabled, the dots stay visible while the pager is idle.
        mDotsIndicator.setDotFadeWhenIdle(false);
        mDotsIndicator.setPager(gridViewPager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        // The receiver launches with SINGLE_TOP and CLEAR_TOP, so a running instance arrives here.
        // A different show type (default 0 here) is relaunched as a fresh start and this instance
        // finishes. The same type keeps the current pages.
        if (showType != intent.getIntExtra("mf_intro_show_type", 0)) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the intro from lingering in the background, so the next
        // first-use press builds it again.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground rewinds to the first page and rebinds the indicator to
        // match.
        if (gridViewPager != null) {
            gridViewPager.scrollTo(0, 0);
            mDotsIndicator.setPager(gridViewPager);
        }
    }
}

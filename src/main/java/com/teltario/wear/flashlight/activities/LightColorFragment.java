/*
 * Hosts the full-screen light on a watch and turns touch gestures into color changes and blinking,
 * with one-time tutorial overlays. When the stub layout inflates, it reads the saved tutorial
 * flags, saves the brightness state, wires the views in findView and registers a touch listener
 * with the host activity. A mostly vertical swipe steps the LightView color, and any other
 * touch-up toggles twinkling. The first such action of each kind can show a tutorial instead.
 * onDestroy saves the color index, restores brightness, saves the tutorial flags, stops blinking
 * and unregisters the listener.
 */
package com.teltario.wear.flashlight.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.flashlight.utils.TextTypefaceUtils;

public class LightColorFragment extends Fragment{
    private static final String TAG = "FlashLight**FlashLightColorFragment**";
    /**
     * Touch coordinates are static, so every instance of this fragment shares them; the
     * ACTION_DOWN position stays here until the matching ACTION_UP reads it.
     */
    private static float startX = 0;
    private static float startY = 0;
    private static float endX = 0;
    private static float endY = 0;
    /**
     * True once a vertical swipe has dismissed the swipe tutorial; it is loaded from
     * FlashlightWearStateManager and saved back to it.
     */
    private boolean bTipSwipeUpDownShowed;
    /**
     * Set to true when the tap tutorial is shown, not when it is dismissed, so that tutorial
     * appears at most once per saved state.
     */
    private boolean bTipTwinklingShowed;
    private View   mGlobalView;
    private RelativeLayout mTutorialUpDown;
    private RelativeLayout mTutorialLeft;
    private TextView mTutorialForTwinkle;
    private LightView mFlashView;
    /**
     * Created in onLayoutInflated and registered with the activity, so it stays null until the
     * stub inflates; onDestroy unregisters it.
     */
    FlashLightWearActivity.MyOnTouchListener  myOnTouchListener;

    /**
     * Called from onLayoutInflated after the tutorial flags are loaded, because the starting
     * visibility depends on bTipSwipeUpDownShowed.
     */
    private void findView(View view){

        mFlashView = (LightView) view.findViewById(R.id.id_flash_view);
        mTutorialUpDown = (RelativeLayout) view.findViewById(R.id.id_tutorial_updown);
        TextView description = (TextView) mTutorialUpDown.findViewById(R.id.id_tutorial_updown_description);
        ImageView imageView = (ImageView) mTutorialUpDown.findViewById(R.id.id_tutorial_updown_imageview);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();

        description.setText(TextTypefaceUtils.HightlightSelectdString(getActivity().getApplicationContext(),
                getString(R.string.flashlight_tutorial_updown),getString(R.string.flashlight_tutorial_updown_highlight)));
        mTutorialLeft = (RelativeLayout) view.findViewById(R.id.id_tutorial_left);
        mTutorialForTwinkle = (TextView) mTutorialLeft.findViewById(R.id.id_tutorial_left_description);
        mTutorialForTwinkle.setText(TextTypefaceUtils.HightlightSelectdString(getActivity().getApplicationContext(),
                getString(R.string.flashlight_tutorial_tap), getString(R.string.flashlight_tutorial_tap_highlight)));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Width is measured in physical pixels. A 320 px screen gets 21 dip text. A 280 px screen
        // gets 18 dip text and a 35 px top margin on the swipe image, and requestLayout applies
        // the new margin.
        if (width >= 320) {
            description.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
            mTutorialForTwinkle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
        } else {
            description.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            mTutorialForTwinkle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            lp.setMargins(0, 35, 0, 0);
            imageView.requestLayout();
        }
        // If any of these views is missing, visibility setup is skipped and every view keeps its
        // layout default.
        if (mFlashView == null || mTutorialUpDown == null || mTutorialLeft == null){
            Log.e(TAG,"Error: View is null!!");
            return;
        }
        if (bTipSwipeUpDownShowed){
            mTutorialUpDown.setVisibility(View.GONE);
            mFlashView.setVisibility(View.VISIBLE);
        }else {
            // First launch: the swipe tutorial covers the screen in the current light color, and
            // the light view is hidden.
            mTutorialUpDown.setVisibility(View.VISIBLE);
            mTutorialUpDown.setBackgroundColor(mFlashView.getFlashLight());
            mFlashView.setVisibility(View.GONE);
        }
        mTutorialLeft.setVisibility(View.GONE);
    }

    /**
     * Steps the color. The first time, it swaps the light view for the tap tutorial tinted with
     * the new color; later calls just keep the light view visible.
     */
    public void changeFlashLightColor(boolean isDefault, boolean isSwipeUp) {
        mFlashView.changeFlashLightColor(isDefault, isSwipeUp);
        if (bTipTwinklingShowed){
            mTutorialLeft.setVisibility(View.GONE);
            mFlashView.setVisibility(View.VISIBLE);
        } else {
            mFlashView.setVisibility(View.GONE);
            mTutorialLeft.setVisibility(View.VISIBLE);
            mTutorialLeft.setBackgroundColor(mFlashView.getFlashLight());
            mTutorialForTwinkle.requestFocus();
            bTipTwinklingShowed = true;
        }
    }

    public void disableTwiklingMode(){
        mFlashView.disableFlashLight();
    }

    /**
     * A tap hides the swipe tutorial. If the tap tutorial has not been shown yet, this tap only
     * shows it and marks it shown, so blinking starts on the next tap.
     */
    public void enableTwiklingMode(){
        mTutorialUpDown.setVisibility(View.GONE);
        if (bTipTwinklingShowed){
            mTutorialLeft.setVisibility(View.GONE);
            mFlashView.setVisibility(View.VISIBLE);
            mFlashView.enableFlashLight();
        }else {
            mTutorialLeft.setVisibility(View.VISIBLE);
            mTutorialLeft.setBackgroundColor(mFlashView.getFlashLight());
            mFlashView.setVisibility(View.GONE);
            bTipTwinklingShowed = true;
        }

    }

    public boolean isTwinkling(){
        return  mFlashView.isTwikling();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGlobalView = inflater.inflate(R.layout.flashlight_lights, container, false);
        final WatchViewStub stub = (WatchViewStub) mGlobalView.findViewById(R.id.watch_flashlight_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // The flags are read before findView because findView uses them to choose which
                // overlay to show.
                bTipTwinklingShowed = FlashlightWearStateManager.getTwinklingState();
                bTipSwipeUpDownShowed = FlashlightWearStateManager.getSwipeUpDownState();
                // The brightness state saved here is restored in onDestroy.
                FlashlightWearStateManager.saveBrightState();
                Log.d(TAG,">>  onCreateView");
                Log.d(TAG,"bTipTwinklingShowed:               " + bTipTwinklingShowed);
                Log.d(TAG,"bTipSwipeUpDownShowed:            " + bTipSwipeUpDownShowed);
                findView(mGlobalView);
                myOnTouchListener = new FlashLightWearActivity.MyOnTouchListener() {

                    @Override
                    public boolean onTouch(MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN){
                            startX = event.getX();
                            startY = event.getY();
                        }else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Example: a touch down at (100,200) and up at (110,120) gives dx 10 <
                            // 50 and dy 80 > 20, which is a swipe up. A touch down at (100,200)
                            // and up at (130,190) gives dy 10, so it counts as a tap.
                            endX = event.getX();
                            endY = event.getY();
                            // A mostly vertical move changes the color; anything else is a tap that toggles twinkling
                            if (Math.abs(startX - endX) < 50 && Math.abs(startY - endY) > 20){
                                mTutorialUpDown.setVisibility(View.GONE);
                                bTipSwipeUpDownShowed = true;
                                // Screen Y grows downward, so startY > endY is an upward swipe,
                                // which steps to the previous color index.
                                if (startY > endY){
                                    Log.d(TAG,">>> swipe up");
                                    changeFlashLightColor(false, true);
                                } else if (startY < endY){
                                    Log.d(TAG,">>> swipe down");
                                    changeFlashLightColor(false, false);
                                }
                            }else if (isTwinkling()){
                                disableTwiklingMode();
                            }else {
                                enableTwiklingMode();
                            }
                        }
                    // Returns false for every event, including swipes and taps it has handled.
                    return false;
                    }
                };
                ((FlashLightWearActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
            }
        });
        return mGlobalView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFlashView != null) {
            // The color index must be saved before quitTwiklingMode, because quitFlashLight resets
            // the index to -1.
            FlashlightWearStateManager.saveColorState(mFlashView.getFlashLightIndex());
            FlashlightWearStateManager.restoreBrightState();
            quitTwiklingMode();
            mFlashView = null;
        }
        if (myOnTouchListener != null) {
            ((FlashLightWearActivity) getActivity()).unregisterMyOnTouchListener(myOnTouchListener);
            myOnTouchListener = null;
        }

        if (mTutorialUpDown != null) {
            mTutorialUpDown = null;
        }

        if (mTutorialLeft != null) {
            mTutorialLeft = null;
        }
    }
    /**
     * Saves both tutorial flags and stops blinking. It dereferences mFlashView, so onDestroy calls
     * it only while that view is non-null.
     */
    public void quitTwiklingMode() {
        FlashlightWearStateManager.saveTwinklingState(bTipTwinklingShowed);
        FlashlightWearStateManager.savetSwipeUpDownState(bTipSwipeUpDownShowed);
        mFlashView.quitFlashLight();

    }
}

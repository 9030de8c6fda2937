/*
 * Shows weather data for a wearable as four stacked fragments in one container, driven by
 * broadcasts and vertical swipes. onCreate starts phone-side capture, registers a receiver, builds
 * the fragments and arms a 15-second timeout that reports a failure if no data arrives. Each
 * matching broadcast cancels the pending timeout and passes its extras to every added fragment.
 * Touches on the top view move one step through the fragments in the order FragmentMain,
 * FragmentDetail, FragmentPSI, FragmentPrediction. onDestroy reverses the setup, and onStop
 * finishes the activity.
 */
package com.teltario.wear.weather;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.findmyphone.utils.ActiveModeMgr;
import com.teltario.wear.watchface.utils.CapturePhoneDataUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class WeatherActivity extends Activity implements View.OnTouchListener{
    /**
     * Exactly one of these four fragments is shown at a time; switchFragment works out which step
     * to take by checking which one is visible.
     */
    private FragmentMain mFragmentTypeA;
    private FragmentDetail mFragmentTypeB;
    private FragmentPSI mFragmentTypeC;
    private FragmentPrediction mFragmentTypeD;


    private ProgressBar mProgress;
    private View topView;
    private GoogleApiClient mClient = null;

    /**
     * These are static, so the touch coordinates are shared by every instance of this activity
     * rather than held per instance.
     */
    private static float startX = 0, startY = 0;
    private static float endX = 0, endY = 0;
    private static final long FETCH_TIMEOUT = 15000;
    private Runnable mRunnable;
    private Handler mHandler;
    private static final int UP = 1;
    private static final int DOWN = 2;
    /**
     * Set for 600 ms after each switch so that gestures arriving during the slide animation are
     * ignored.
     */
    private boolean isSwitching = false;


    /**
     * All four fragments go into the same container in one transaction, with only the first shown.
     * commitAllowingStateLoss lets the commit go ahead even if the activity's state has already
     * been saved.
     */
    private void addFragments(){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        mFragmentTypeA = new FragmentMain();
        fragmentTransaction.add(R.id.weather_frame_container, mFragmentTypeA);


        mFragmentTypeB = new FragmentDetail();
        fragmentTransaction.add(R.id.weather_frame_container, mFragmentTypeB);

        mFragmentTypeC = new FragmentPSI();
        fragmentTransaction.add(R.id.weather_frame_container, mFragmentTypeC);

        mFragmentTypeD = new FragmentPrediction();
        fragmentTransaction.add(R.id.weather_frame_container, mFragmentTypeD);

        fragmentTransaction.show(mFragmentTypeA);
        fragmentTransaction.hide(mFragmentTypeB);
        fragmentTransaction.hide(mFragmentTypeC);
        fragmentTransaction.hide(mFragmentTypeD);

        fragmentTransaction.commitAllowingStateLoss();
    }

    private BroadcastReceiver weatherInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled; it is the same string the filter in regReceiver
            // registers.
            if ("com.teltario.wear.watchface.senddata".equals(intent.getAction())) {

                // Any broadcast with this action counts as a reply, so the fetch timeout is
                // cancelled even when the extras carry no weather data.
                mHandler.removeCallbacks(mRunnable);
                if (mProgress.getVisibility() == View.VISIBLE) {
                    mProgress.setVisibility(View.INVISIBLE);
                }

                Bundle extras = intent.getExtras();
                if (extras.containsKey("otherWeatherInfos")) {
                    mHandler.removeCallbacks(mRunnable);

                    // This replaces mRunnable, so later removeCallbacks calls, including the one
                    // in onDestroy, cancel this 2-second hide and not the original timeout.
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mProgress.getVisibility() == View.VISIBLE) {
                                mProgress.setVisibility(View.INVISIBLE);
                            }
                            mHandler.removeCallbacks(this);
                        }
                    };
                    mHandler.postDelayed(mRunnable, 2000);

                    // The isAdded checks skip any fragment that is not attached yet, so setData is
                    // only called on fragments that have been added to the activity.
                    if (mFragmentTypeA.isAdded()) {
                        mFragmentTypeA.setData(extras);
                    }
                    if (mFragmentTypeB.isAdded()) {
                        mFragmentTypeB.setData(extras);
                    }
                    if (mFragmentTypeC.isAdded()) {
                        mFragmentTypeC.setData(extras);
                    }
                    if (mFragmentTypeD.isAdded()) {
                        mFragmentTypeD.setData(extras);
                    }

                }
            }
        }
    };


    /**
     * The receiver is registered on the main thread, so onReceive cannot run until onCreate has
     * returned and mHandler and mProgress are set.
     */
    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.wear.watchface.senddata");
        registerReceiver(weatherInfoReceiver, filter);
    }

    private void unregReceiver() {
        unregisterReceiver(weatherInfoReceiver);
    }


    private void showToast(Context context, String stringToshow) {
        Toast.makeText(context, stringToshow, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Capture is started here and stopped in onDestroy, so each start is matched by a stop
        // when the activity is destroyed.
        CapturePhoneDataUtils.StartCaptureWeather(this);
        regReceiver();
        setContentView(R.layout.weather_activity_main);
        mProgress = (ProgressBar) findViewById(R.id.weather_progress);
        topView = findViewById(R.id.weather_top_view);
        topView.setOnTouchListener(this);
        addFragments();
        // Reports a failure if no weather data arrived before the timeout
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mProgress.getVisibility() == View.VISIBLE) {
                    mProgress.setVisibility(View.INVISIBLE);
                    showToast(getApplicationContext(), "Fetch weather info failed.");
                }
            }
        };
        mHandler = new Handler();
        // If no broadcast cancels this within 15000 ms and the progress bar is still visible, the
        // bar is hidden and a failure toast is shown.
        mHandler.postDelayed(mRunnable, FETCH_TIMEOUT);
        mClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        // connect() returns without waiting, and the node query below is issued straight after it.
        mClient.connect();

        Wearable.NodeApi.getConnectedNodes(mClient).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult result) {
                        // With no connected node, the user is told at once, and the timeout is
                        // cancelled so that the failure toast does not follow later.
                        if (result.getNodes().size() == 0) {
                            showToast(getApplicationContext(), getString(R.string.disconnect_content));
                            if (mProgress != null) {
                                mProgress.setVisibility(View.INVISIBLE);
                                mHandler.removeCallbacks(mRunnable);
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        CapturePhoneDataUtils.StopCaptureWeather(this);
        unregReceiver();
        // mRunnable may be the original timeout or the 2-second hide posted by the receiver;
        // whichever was assigned last is the one removed.
        mHandler.removeCallbacks(mRunnable);
        if (mProgress != null) {
            mProgress = null;
        }
        mClient.disconnect();

        // The label identifies this caller to ActiveModeMgr when leaving active mode.
        ActiveModeMgr.ExitActiveMode("weather-MainActivity");

        super.onDestroy();
    }

    // The activity is closed as soon as it is no longer visible
    @Override
    protected void onStop(){
        super.onStop();
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the progress bar is visible, all touches are swallowed without switching, so the
        // fragments cannot change before data arrives.
        if (mProgress.getVisibility() != View.VISIBLE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                startY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                endX = event.getX();
                endY = event.getY();
                // A vertical swipe needs less than 120 px of horizontal travel and more than 5 px
                // of vertical travel. For example, a touch from (100,200) to (110,50) moves 10 px
                // across and 150 px up, so startY > endY and the result is UP.
                if ((Math.abs(startX - endX) < 120) && Math.abs(startY -endY)>5) {
                    if (startY > endY) {
                        if (!isSwitching) {
                            switchFragment(UP);
                        }
                    }
                    else if (startY < endY) {
                        if (!isSwitching) {
                            switchFragment(DOWN);
                        }
                    }
                }
                else {
                    if (!isSwitching) {
                        switchFragment(UP);
                    }
                }
            }
        }
        // Returning true consumes ACTION_DOWN, which is what makes the view deliver the matching
        // ACTION_UP to this listener.
        return true;
    }

    /**
     * Moves one step with no wraparound. UP goes A→B→C→D and DOWN goes D→C→B→A. At either end no
     * branch matches, so the transaction is never committed and nothing changes, although the
     * debounce still runs.
     */
    private void switchFragment(int direction) {
        isSwitching = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSwitching = false;
            }
        }, 600);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        switch (direction) {
            case UP:
                // Animation resources are given in enter/exit order: for UP the new fragment
                // slides in from the bottom while the old one leaves through the top.
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_bottom, R.animator.slide_out_top);
                if (mFragmentTypeA.isVisible()) {
                    fragmentTransaction.hide(mFragmentTypeA);
                    fragmentTransaction.show(mFragmentTypeB);
                    fragmentTransaction.hide(mFragmentTypeC);
                    fragmentTransaction.hide(mFragmentTypeD);
                    // Plain commit() is used here, unlike the commitAllowingStateLoss in
                    // addFragments.
                    fragmentTransaction.commit();
                } else {
                    if (mFragmentTypeB.isVisible()) {
                        fragmentTransaction.hide(mFragmentTypeA);
                        fragmentTransaction.hide(mFragmentTypeB);
                        fragmentTransaction.show(mFragmentTypeC);
                        fragmentTransaction.hide(mFragmentTypeD);
                        fragmentTransaction.commit();
                    } else {
                        if (mFragmentTypeC.isVisible()) {
                            fragmentTransaction.hide(mFragmentTypeA);
                            fragmentTransaction.hide(mFragmentTypeB);
                            fragmentTransaction.hide(mFragmentTypeC);
                            fragmentTransaction.show(mFragmentTypeD);
                            fragmentTransaction.commit();
                        }
                    }
                }
                break;

            case DOWN:
                // For DOWN the animations are reversed: the new fragment enters from the top and
                // the old one exits at the bottom.
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_bottom);
                if (mFragmentTypeB.isVisible()) {
                    fragmentTransaction.show(mFragmentTypeA);
                    fragmentTransaction.hide(mFragmentTypeB);
                    fragmentTransaction.hide(mFragmentTypeC);
                    fragmentTransaction.hide(mFragmentTypeD);
                    fragmentTransaction.commit();
                } else if (mFragmentTypeC.isVisible()) {
                    fragmentTransaction.hide(mFragmentTypeA);
                    fragmentTransaction.show(mFragmentTypeB);
                    fragmentTransaction.hide(mFragmentTypeC);
                    fragmentTransaction.hide(mFragmentTypeD);
                    fragmentTransaction.commit();
                } else {
                    if (mFragmentTypeD.isVisible()) {
                        fragmentTransaction.hide(mFragmentTypeA);
                        fragmentTransaction.hide(mFragmentTypeB);
                        fragmentTransaction.show(mFragmentTypeC);
                        fragmentTransaction.hide(mFragmentTypeD);
                        fragmentTransaction.commit();
                    }
                }
                break;
        }
    }

    // Sample weather data
    private static final boolean USE_FAKE = false;
    /**
     * A JSON object written as an escaped Java string. Each entry in its "forcast" array is itself
     * a JSON object stored as a string, which is why those entries carry a second level of
     * escaping.
     */
    private static final String FAKE_INFO = "{\"weather\":3,\"humidity\":51,\"temperature\":33,\"ultraviolet\":6,\"sunrise_time\":\"05:17\",\"sunset_time\":\"18:44\",\"AQILevel\":1,\"AQIValue\":\"47\",\"PM10Value\":\"49\",\"PM25Value\":\"18\",\"NO2Value\":\"14\",\"SO2Value\":\"4.2\",\"CityWeatherId\":13,\"O3\":\"57\",\"CO\":\"0.35\",\"local_city\":\"\u5317\u6295\u5340\",\"day_hightemperature\":\"34\",\"day_lowtemperature\":\"27\",\"night_hightemperature\":\"34\",\"night_lowtemperature\":\"27\",\"rainProbablity\":\"56\",\"forcast\":[\"{\\\"index\\\":1,\\\"day_high\\\":\\\"34\\\",\\\"day_low\\\":\\\"28\\\",\\\"night_high\\\":\\\"34\\\",\\\"night_low\\\":\\\"28\\\",\\\"rainProbablity\\\":\\\"56\\\",\\\"weather\\\":\\\"17\\\",\\\"weather_text\\\":\\\"MOSTLY CLOUDY\\\"}\",\"{\\\"index\\\":2,\\\"day_high\\\":\\\"35\\\",\\\"day_low\\\":\\\"28\\\",\\\"night_high\\\":\\\"34\\\",\\\"night_low\\\":\\\"28\\\",\\\"rainProbablity\\\":\\\"52\\\",\\\"weather\\\":\\\"17\\\",\\\"weather_text\\\":\\\"\u591a\u96f2?\ufffd\u6674\\\"}\",\"{\\\"index\\\":3,\\\"day_high\\\":\\\"36\\\",\\\"day_low\\\":\\\"28\\\",\\\"night_high\\\":\\\"34\\\",\\\"night_low\\\":\\\"28\\\",\\\"rainProbablity\\\":\\\"53\\\",\\\"weather\\\":\\\"4\\\",\\\"weather_text\\\":\\\"\u591a\u96f2?\ufffd\u6674\\\"}\",\"{\\\"index\\\":4,\\\"day_high\\\":\\\"34\\\",\\\"day_low\\\":\\\"27\\\",\\\"night_high\\\":\\\"34\\\",\\\"night_low\\\":\\\"27\\\",\\\"rainProbablity\\\":\\\"56\\\",\\\"weather\\\":\\\"4\\\",\\\"weather_text\\\":\\\"\u591a\u96f2?\ufffd\u6674\\\"}\"],\"weather_text\":\"MOSTLY CLOUDY\"}";

}

/*
 * Ringing screen for the watch that plays a ringtone and loops a pulse animation over four
 * circles, each starting 400 ms after the previous one. It finishes either on the
 * stop_twinklingactivity broadcast, which FindMyPhoneWearReceiver sends, or on a swipe across the
 * top view. Whenever it stops, onStop cancels the alarm, stops vibration, sends the wear dismiss
 * action to FindMyPhoneDataSendService, stops the ringtone and finishes, so the screen does not
 * survive being hidden. onDestroy then unregisters the receiver, leaves active mode, clears the
 * animations and stops the tick loops before dropping the view references.
 */
package com.teltario.wear.findmyphone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.common.RingtoneHelper;
import com.teltario.wear.findmyphone.utils.ActiveModeMgr;
import com.teltario.wear.findmyphone.utils.FindMyPhoneAlarmManagerUtils;
import com.teltario.wear.findmyphone.utils.TwinklingWearUtils;
import com.teltario.wear.findmyphone.utils.TypeFaceUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.Locale;

public class TwinklingActivity extends Activity implements View.OnTouchListener {

    private View circle1;
    private View circle2;
    private View circle3;
    private View circle4;
    private View top_view;
    private Animation animation1;
    private Animation animation2;
    private Animation animation3;
    private Animation animation4;
    private TextView twinkling_tv;
    /**
     * Filled in onStart and written back in onDestroy.
     */
    private int currentBrightness = 255;
    private int brightnessMode;
    private RingtoneHelper ringtoneHelper;
    private final int BLACK = 0;
    private final int GRAY = 1;
    private int currentColor = BLACK;

    // touch state: NONE after a press, FLING once the finger moves
    private int mode = NONE;
    private static final int NONE = 0;
    private static final int FLING = 1;
    /**
     * Press position stored on ACTION_DOWN and compared with the release point on ACTION_UP.
     */
    PointF start = new PointF();

    /**
     * Registered in onCreate and unregistered in onDestroy, so it is active for the activity's
     * whole life.
     */
    private BroadcastReceiver twinklingActivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teltario.wear.findmyphone.stop_twinklingactivity".equals(intent.getAction())) {
                finish();
            }
        }

    };

    /**
     * Each ticker reposts itself every 2900 ms before starting its circle's animation, so the loop
     * runs until onDestroy removes message 0. onStart offsets the first ticks by 0, 400, 800 and
     * 1200 ms.
     */
    private Handler mTick1 = new Handler() {
        public void handleMessage(Message msg) {
            mTick1.sendEmptyMessageDelayed(0, 2900);

            circle1.startAnimation(animation1);
        }
    };
    private Handler mTick2 = new Handler() {
        public void handleMessage(Message msg) {
            mTick2.sendEmptyMessageDelayed(0, 2900);

            circle2.startAnimation(animation2);
        }
    };
    private Handler mTick3 = new Handler() {
        public void handleMessage(Message msg) {
            mTick3.sendEmptyMessageDelayed(0, 2900);

            circle3.startAnimation(animation3);
        }
    };
    private Handler mTick4 = new Handler() {
        public void handleMessage(Message msg) {
            mTick4.sendEmptyMessageDelayed(0, 2900);

            circle4.startAnimation(animation4);
        }
    };

    private int getBrightnessMode() {
        return -1;
    }

    private int getScreenBrightness() {
        return 255;
    }

    private void setBrightnessMode(int brightnessMode) {
    }
    private void setScreenBrightness(int screenBrightness) {
    }

    private void registReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teltario.wear.findmyphone.stop_twinklingactivity");
        registerReceiver(twinklingActivityReceiver, intentFilter);
    }

    private void unregistReceiver() {
        unregisterReceiver(twinklingActivityReceiver);
    }

    /**
     * Must run after the tickers are stopped in onDestroy; otherwise a tick arriving afterwards
     * would call startAnimation on a null circle.
     */
    private void unInitView() {
        circle1 = null;
        circle2 = null;
        circle3 = null;
        circle4 = null;
        top_view = null;

        animation1 = null;
        animation2 = null;
        animation3 = null;
        animation4 = null;
        twinkling_tv = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ExitActiveMode in onDestroy under the same tag.
        ActiveModeMgr.EnterActiveMode(this, "findmywatch-Twinkling");

        registReceiver();
        getWindow().setFlags(128, 128);
        setContentView(R.layout.findmyphone_activity_twinkling);
        top_view = findViewById(R.id.twinkling_top_view);
        top_view.setOnTouchListener(this);

        twinkling_tv = (TextView) findViewById(R.id.twinkling_tv);
        String mlanguage = Locale.getDefault().getLanguage();
        // The third argument to setTypeFace depends on the language code of the default locale.
        // For example, German and French both pass 13, and any language not matched below falls
        // back to 5.
        if (mlanguage.equalsIgnoreCase("de")) {
            TypeFaceUtils.setTypeFace(twinkling_tv, 0, 13, TypefaceUtils
                    .getInstance(this).getMediumTypeface());
        } else if (mlanguage.equalsIgnoreCase("es")) {
            TypeFaceUtils.setTypeFace(twinkling_tv, 0, 8, TypefaceUtils
                    .getInstance(this).getMediumTypeface());
        } else if (mlanguage.equalsIgnoreCase("fr")) {
            TypeFaceUtils.setTypeFace(twinkling_tv, 0, 13, TypefaceUtils
                    .getInstance(this).getMediumTypeface());
        } else if (mlanguage.equalsIgnoreCase("it")) {
            TypeFaceUtils.setTypeFace(twinkling_tv, 0, 6, TypefaceUtils
                    .getInstance(this).getMediumTypeface());
        } else if (mlanguage.equalsIgnoreCase("ja")) {
            TypeFaceUtils.setTypeFace(twinkling_tv, 0, 4, TypefaceUtils
                    .getInstance(this).getMediumTypeface());
        } else if (mlanguage.equalsIgnoreCase("ko")) {
            TypeFaceUtils.setTypeFace(twinkling_tv, 0, 3, TypefaceUtils
                    .getInstance(this).getMediumTypeface());
        } else if (mlanguage.equalsIgnoreCase("pt-rBR")) {
            TypeFaceUtils.setTypeFace(twinkling_tv, 0, 8, TypefaceUtils
                    .getInstance(this).getMediumTypeface());
        } else if (mlanguage.equalsIgnoreCase("ru")) {
            TypeFaceUtils.setTypeFace(twinkling_tv, 0, 17, TypefaceUtils
                    .getInstance(this).getMediumTypeface());
        } else {
            TypeFaceUtils.setTypeFace(twinkling_tv, 0, 5, TypefaceUtils
                    .getInstance(this).getMediumTypeface());
        }

        // Each circle gets its own Animation instance from the same resource, so the four circles
        // can each start at their own time.
        animation1 = AnimationUtils.loadAnimation(this,
                R.anim.wm_anim_find_my_phone);
        animation2 = AnimationUtils.loadAnimation(this,
                R.anim.wm_anim_find_my_phone);
        animation3 = AnimationUtils.loadAnimation(this,
                R.anim.wm_anim_find_my_phone);
        animation4 = AnimationUtils.loadAnimation(this,
                R.anim.wm_anim_find_my_phone);

        circle1 = findViewById(R.id.iv_findmywatch_circle1);
        circle2 = findViewById(R.id.iv_findmywatch_circle2);
        circle3 = findViewById(R.id.iv_findmywatch_circle3);
        circle4 = findViewById(R.id.iv_findmywatch_circle4);

        // Created once here, played in onStart and stopped in onStop.
        ringtoneHelper = new RingtoneHelper();
    }

    @Override
    protected void onDestroy() {
        // Writes back the brightness value and mode captured in onStart.
        setScreenBrightness(currentBrightness);
        setBrightnessMode(brightnessMode);
        unregistReceiver();
        ActiveModeMgr.ExitActiveMode("findmywatch-Twinkling");
        // Animations are cleared and messages removed before unInitView nulls these fields.
        circle1.clearAnimation();
        circle2.clearAnimation();
        circle3.clearAnimation();
        circle4.clearAnimation();

        mTick1.removeMessages(0);
        mTick2.removeMessages(0);
        mTick3.removeMessages(0);
        mTick4.removeMessages(0);

        unInitView();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The values read here are kept so onDestroy can pass them back to the setters.
        currentBrightness = getScreenBrightness();
        brightnessMode = getBrightnessMode();
        setScreenBrightness(255);
        setBrightnessMode(0);
        // The first circle starts right away, and the others follow 400 ms apart.
        mTick1.sendEmptyMessage(0);
        mTick2.sendEmptyMessageDelayed(0, 400);
        mTick3.sendEmptyMessageDelayed(0, 800);
        mTick4.sendEmptyMessageDelayed(0, 1200);

        ringtoneHelper.play(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen for any reason counts as a dismissal with false as the flag. finish
        // follows, so the activity is not restarted in a ringing state.
        dismissTwinkling(this, false);
        ringtoneHelper.stop();
        finish();
    }

    /**
     * Cancels the alarm and vibration, then starts FindMyPhoneDataSendService with the wear
     * dismiss action, carrying isDismissedByCorsssView in the "twinkling" extra. In this class it
     * is called only from onStop, with false.
     */
    private void dismissTwinkling(Context context, boolean isDismissedByCorsssView) {
        FindMyPhoneAlarmManagerUtils.getInstantce(context).cancelAlarm();

        TwinklingWearUtils.getInstance().stopVibrate();
        Intent service = new Intent(context, FindMyPhoneDataSendService.class);
        service.setAction("com.teltario.wear.findmyphone.wear.twinkling.dismiss");
        service.putExtra("twinkling", isDismissedByCorsssView);
        startService(service);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking drops the pointer-index bits before comparing the action.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                start.set(motionEvent.getX(), motionEvent.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Computes the straight-line distance between press and release. For example, 12
                // px across and 16 px down gives sqrt(144 + 256) = 20, which just meets the
                // threshold.
                float x0 = Math.abs(motionEvent.getX() - start.x);
                float y0 = Math.abs(motionEvent.getY() - start.y);
                double swipe_xy = Math.sqrt(x0 * x0 + y0 * y0);
                // A press with no ACTION_MOVE leaves mode at NONE and never closes the screen,
                // however long it is held.
                if (mode == FLING && swipe_xy >= 20.0) {
                    finish();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mode = FLING;
                break;
        }

        // Returning true consumes every event, so MOVE and UP keep arriving after DOWN.
        return true;
    }
}

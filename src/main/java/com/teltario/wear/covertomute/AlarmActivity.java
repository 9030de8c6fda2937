/*
 * Shows a full-screen alarm with four circles pulsing in a staggered ripple. While the alarm is
 * visible it forces the screen to full manual brightness and holds a screen-bright wake lock for
 * up to one minute. It also listens to the cover sensor. The activity closes on a swipe of at
 * least 20 pixels, on a local end-alarm broadcast, or whenever it stops. On stop, if the wake lock
 * is still held, it sends the cover-mute message to the phone. onDestroy restores brightness,
 * unregisters the receiver and stops the pulse timers.
 */
package com.teltario.wear.covertomute;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class AlarmActivity extends Activity implements View.OnTouchListener{
	
	private static final String TAG = AlarmActivity.class.getSimpleName();
	
	/**
	 * Local receiver that closes the alarm when the end-alarm broadcast arrives; it is registered
	 * in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver finishBroadCastRecv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    
    /**
     * Brightness written back in onDestroy; getScreenBrightness returns 0xff, so 255 is what gets
     * restored.
     */
    private int currentBrightness = 0xff;
	/**
	 * Mode captured in onStart; -1 means it could not be read, and setBrightnessMode then skips
	 * the restore.
	 */
	private int brightnessMode;
    
    /**
     * Gesture state for onTouch: reset to NONE on finger down, set to FLING once any move event
     * arrives.
     */
    private int mode = NONE;
    private String curNodeId = "";
    private CoverSensorManager mCoverSensorManager;
    private static final int NONE = 0;
    private static final int FLING = 1;
    
    private int getBrightnessMode(){
    	// -1 remains when the setting is missing, marking the mode as unknown.
    	int m = -1;
    	ContentResolver cr = getContentResolver();
    	try{
    		m = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE);
    	}catch(Settings.SettingNotFoundException e){
    		e.printStackTrace();
    	}
    	return m;
    }
    
    private void setBrightnessMode(int mode){
    	// A negative mode is the unknown marker from getBrightnessMode, so nothing is written.
    	if(mode < 0){
    		return;
    	}
    	try {
    		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private int getScreenBrightness(){
    	return 0xff;
    }
    
    /**
     * Settings.System writes need the write-settings permission, and any failure is only logged.
     */
    private void setScreenBrightness(int brightness){
		try {
			ContentResolver cr = getContentResolver();
	    	Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only senders using LocalBroadcastManager in this process with this exact action string
        // can end the alarm.
        filter.addAction("/covertomute/message/action_end_alarm_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishBroadCastRecv, filter);
    }
    
    private void unregistReceiver () {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishBroadCastRecv);
    }
    
    private View circle1;
    private View circle2;
    private View circle3;
    private View circle4;
    private View top_view;
    
    private TextView twinkling_tv;
    
    private Animation animation1;
    private Animation animation2;
    private Animation animation3;
    private Animation animation4;
    
    /**
     * One minute in milliseconds (1 × 60 × 1000 = 60,000), used as the wake lock timeout.
     */
    long timeOut = 1 * 60 * 1000;
    protected PowerManager.WakeLock mWakeLock;
	public static final String DEVICE_ANTHIAS="anthias";
	    
    /**
     * Always true, so the wake lock and stop-message branches always run.
     */
    boolean needSendStopAlarm(){
    	return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registReceiver();
        setContentView(R.layout.covertomute_alarm);
        top_view = findViewById(R.id.twinkling_top_view);
        top_view.setOnTouchListener(this);
        
        if(needSendStopAlarm()){
	        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	        // ACQUIRE_CAUSES_WAKEUP makes acquiring this lock turn the screen on, not only keep it
	        // on.
	        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "alarm_wait");
        }
        // Each circle gets its own Animation instance so the four can run at different phases.
        animation1 = AnimationUtils.loadAnimation(this, R.anim.wm_anim_find_my_phone);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.wm_anim_find_my_phone);
        animation3 = AnimationUtils.loadAnimation(this, R.anim.wm_anim_find_my_phone);
        animation4 = AnimationUtils.loadAnimation(this, R.anim.wm_anim_find_my_phone);

        circle1 = findViewById(R.id.iv_findmywatch_circle1);
        circle2 = findViewById(R.id.iv_findmywatch_circle2);
        circle3 = findViewById(R.id.iv_findmywatch_circle3);
        circle4 = findViewById(R.id.iv_findmywatch_circle4);

        // The node id is cached here and used in onStop when the cover-mute message is sent.
        curNodeId = NodesManager.getInstance(AlarmActivity.this).getCurrentNodeId();
        mCoverSensorManager = new CoverSensorManager(this);
    }
    
    @Override
    protected void onDestroy(){
    	setScreenBrightness(currentBrightness);
    	setBrightnessMode(brightnessMode);
    	unregistReceiver();
    	
    	circle1.clearAnimation();
        circle2.clearAnimation();
        circle3.clearAnimation();
        circle4.clearAnimation();
        
        // Pending ticks must be removed before unInitView nulls the circles; otherwise a queued
        // tick would call startAnimation on a null view.
        mTick1.removeMessages(0);
        mTick2.removeMessages(0);
        mTick3.removeMessages(0);
        mTick4.removeMessages(0);
        
    	unInitView();
    	super.onDestroy();
    }
    
    private void unInitView(){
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
    protected void onStart(){
    	super.onStart();
    	// Current values are saved before being overwritten below, so onDestroy can put them back.
    	currentBrightness = getScreenBrightness();
    	brightnessMode = getBrightnessMode();
    	// 0xff is 255, full brightness; switching to manual mode stops automatic brightness from
    	// changing it.
    	setScreenBrightness(0xff);
    	setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    	// Covering the watch while the alarm is shown mutes it too.
    	mCoverSensorManager.register();
    	
    	// Staggered start: the circles begin at 0, 400, 800 and 1200 ms, and each then repeats
    	// every 2900 ms, so the offsets are kept.
    	mTick1.sendEmptyMessage(0);
        mTick2.sendEmptyMessageDelayed(0, 400);
        mTick3.sendEmptyMessageDelayed(0, 800);
        mTick4.sendEmptyMessageDelayed(0, 1200);
        
        if(needSendStopAlarm() && mWakeLock != null){
        	// The timeout releases the lock by itself after 60 seconds if the activity has not
        	// stopped by then.
        	mWakeLock.acquire(timeOut);
        }
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    	mCoverSensorManager.unregister();
    	// If the timed lock has already expired, isHeld is false, so no message is sent and
    	// release is not called on an unheld lock.
    	if(needSendStopAlarm() && mWakeLock != null && mWakeLock.isHeld()){
    		Log.d(TAG, "send cover message and release wakelock");
    		CovertomuteReceiver.sendCoverMuteMessage(this, curNodeId);
    		mWakeLock.release();
    	}
    	// Stopping always ends the alarm, so it never stays in the back stack once hidden.
    	finish();
    }
    
    private Handler mTick1 = new Handler(){
        @Override
        public void handleMessage(Message m) {
        	// Each tick re-posts itself before animating, so the loop runs until onDestroy removes
        	// the messages.
        	mTick1.sendEmptyMessageDelayed(0, 2900);
            circle1.startAnimation(animation1);
        }
    };

    private Handler mTick2 = new Handler(){
        @Override
        public void handleMessage(Message m) {
        	mTick2.sendEmptyMessageDelayed(0, 2900);
            circle2.startAnimation(animation2);
        }
    };

    private Handler mTick3 = new Handler(){
        @Override
        public void handleMessage(Message m) {
        	mTick3.sendEmptyMessageDelayed(0, 2900);
            circle3.startAnimation(animation3);
        }
    };

    private Handler mTick4 = new Handler(){
        @Override
        public void handleMessage(Message m) {
        	mTick4.sendEmptyMessageDelayed(0, 2900);
            circle4.startAnimation(animation4);
        }
    };
    
    /**
     * Touch-down position, used on finger up to measure the swipe length.
     */
    PointF start = new PointF();
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_MASK removes the pointer-index bits, so multi-touch events still match the plain
        // action constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                start.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mode = FLING;
                break;
            case MotionEvent.ACTION_UP:
                float disX = Math.abs(event.getX() - start.x);
                float disY = Math.abs(event.getY() - start.y);
                // Straight-line distance: down at (10,10) and up at (22,26) gives dx 12 and dy 16,
                // so dis is 20, which is enough to finish if a move came in between.
                double dis = Math.sqrt(disX * disX + disY * disY);
                if (mode == FLING && dis >= 20) {
                    finish();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Every event is consumed, so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }
}

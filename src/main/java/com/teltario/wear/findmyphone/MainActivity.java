/*
 * Shows a full-screen watch screen with four pulsing circles while the phone is ringing, and lets
 * the wearer dismiss the ringing. Four Handlers each restart their own circle animation every 2900
 * ms, and onStart staggers their first ticks by 400 ms. A swipe on the transparent overlay
 * restores the saved ringer mode and volume on this device and starts FindMyPhoneDataSendService
 * with a dismiss action. Volume keys, screen-off and onStop instead send a dismiss message to the
 * current node through TransHelper. onCreate registers the receiver and acquires a wake lock, and
 * onDestroy undoes both, so the two methods must stay paired.
 */
package com.teltario.wear.findmyphone;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teltario.watchmanager.R;
import com.teltario.wear.DeviceConfigurationHelper;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.findmyphone.utils.FindMyPhoneAlarmManagerUtils;
import com.teltario.wear.findmyphone.utils.RingPhoneUtils;

public class MainActivity extends Activity implements View.OnTouchListener {

    /**
     * Touch state for onTouch: ACTION_DOWN resets it to NONE and any ACTION_MOVE sets FLING, and
     * ACTION_UP dismisses only when it is FLING.
     */
    private static final int NONE = 0;
    private static final int FLING = 1;
    private Animation animation1;
    private Animation animation2;
    private Animation animation3;
    private Animation animation4;
    private View circle1;
    private View circle2;
    private View circle3;
    private View circle4;
    private int mode = NONE;
    private View trans_view;
    /**
     * Set by the first onStop that happens while the keyguard is locked and never cleared
     * afterwards, so only that single stop is skipped.
     */
    private boolean mIsStoppedByMySelf = false;
    /**
     * Touch-down position; ACTION_UP measures the swipe length from here.
     */
    PointF start = new PointF();
    /**
     * Acquired in onCreate with no timeout, so it stays held until onDestroy releases it.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Handles the three actions added in registReceiver; the other actions from the filter never
     * reach here.
     */
    private BroadcastReceiver stopMainActivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A plain stop request only closes the screen and leaves ringtone, volume and
            // vibration as they are.
            if("com.teltario.wear.findmyphone.stop_mainactivity".equals(intent.getAction())) {
                finish();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                // A screen turning off counts as a dismiss and is forwarded to the node, but the
                // screen itself stays open.
                sendRingAndVibrateMessage();
            } else if ("com.teltario.wear.findmyphone.stop.twinkling".equals(intent.getAction())){
                // Repeats the restore steps of stopRingTone but starts no service: cancel the
                // alarm scheduled by setAlarm, reapply the ringer mode and music volume saved
                // under "ring_mode" (0 for either if missing), clear isRinging, then stop any
                // ringtone and vibration held by RingPhoneUtils.
                FindMyPhoneAlarmManagerUtils.getInstantce(context).cancelAlarm();
                SharedPreferences preferences = context.getSharedPreferences("ring_mode", Context.MODE_PRIVATE);
                int ringerMode = preferences.getInt("ringerMode", 0);
                int volum = preferences.getInt("currentVolum", 0);
                // commit writes synchronously, so isRinging is false in storage before the audio
                // settings change.
                preferences.edit().putInt("currentVolum", volum).putBoolean("isRinging", false).commit();
                RingPhoneUtils.getInstance().setVolume(context, volum);
                RingPhoneUtils.getInstance().setRingerMode(context, ringerMode);
                RingPhoneUtils.getInstance().stopRingTone();
                RingPhoneUtils.getInstance().stopVibrate();
                finish();
            }
        }
        
    };
    
    /**
     * Each tick drops any queued tick before queuing the next one 2900 ms later, so every handler
     * has at most one pending message; because all four use the same period, the offsets set in
     * onStart are kept.
     */
    private Handler mTick1 = new Handler(){  
        public void handleMessage(Message msg) {  
        	mTick1.removeMessages(0);
        	mTick1.sendEmptyMessageDelayed(0, 2900) ;
        	circle1.startAnimation(animation1);
        }  
    };  
    
    private Handler mTick2 = new Handler(){  
        public void handleMessage(Message msg) {
            mTick2.removeMessages(0);  
            mTick2.sendEmptyMessageDelayed(0, 2900) ;
            circle2.startAnimation(animation2);
        }  
    };  
    
    private Handler mTick3 = new Handler(){  
        public void handleMessage(Message msg) {  
			mTick3.removeMessages(0);  
			mTick3.sendEmptyMessageDelayed(0, 2900) ;  
			circle3.startAnimation(animation3);
        }  
    };
    
    private Handler mTick4 = new Handler(){  
        public void handleMessage(Message msg) {  
			mTick4.removeMessages(0);  
	        mTick4.sendEmptyMessageDelayed(0, 2900) ;  
            circle4.startAnimation(animation4);
        }  
    }; 
    
    /**
     * The same receiver object must be unregistered in onDestroy; unregisterReceiver throws if it
     * was never registered.
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.wear.findmyphone.stop_mainactivity");
        filter.addAction("com.teltario.wear.findmyphone.stop.twinkling");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(stopMainActivityReceiver, filter);
    }
    
    /**
     * Only sends the dismiss path to the node id from NodesManager; audio on this device is left
     * untouched.
     */
    private void sendRingAndVibrateMessage() {
        TransHelper.sendMessage(getApplicationContext(), 
                NodesManager.getInstance(getApplicationContext()).getCurrentNodeId(), 
                "/findmyphone/message/phone/dismiss_twinkling");
    }
    
    /**
     * Used by the swipe: restores the saved audio state here, then starts
     * FindMyPhoneDataSendService with the dismiss action.
     */
    private void stopRingTone(){
        FindMyPhoneAlarmManagerUtils.getInstantce(this).cancelAlarm();
        SharedPreferences preferences = getSharedPreferences("ring_mode", Context.MODE_PRIVATE);
        int ringerMode = preferences.getInt("ringerMode", 0);
        int volum = preferences.getInt("currentVolum", 0);
        preferences.edit().putInt("currentVolum", volum).putBoolean("isRinging", false).commit();
        RingPhoneUtils.getInstance().setVolume(this, volum);
        RingPhoneUtils.getInstance().setRingerMode(this, ringerMode);
        RingPhoneUtils.getInstance().stopRingTone();
        RingPhoneUtils.getInstance().stopVibrate();
        Intent it = new Intent(getApplicationContext(), FindMyPhoneDataSendService.class);
        it.setAction("com.teltario.wear.findmyphone.phone.twinkling.dismiss");
        startService(it);

    }
    
    
    private void unregistReceiver() {
        unregisterReceiver(stopMainActivityReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("findmyphone","MainActivity onCreate");
        
		// requestWindowFeature has to run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|  
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        registReceiver();
        
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and SCREEN_BRIGHT keeps it
        // lit.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
        wakeLock.acquire();
        
        setContentView(R.layout.findmyphone_activity_main);
        
        // Four separate Animation objects loaded from one resource, so each circle can be
        // restarted on its own schedule without resetting the others.
        animation1 = AnimationUtils.loadAnimation(this, R.anim.wm_anim_find_my_phone);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.wm_anim_find_my_phone);
        animation3 = AnimationUtils.loadAnimation(this, R.anim.wm_anim_find_my_phone);
        animation4 = AnimationUtils.loadAnimation(this, R.anim.wm_anim_find_my_phone);
        
        circle1  = findViewById(R.id.iv_findmyphone_circle1);
        circle2 = findViewById(R.id.iv_findmyphone_circle2);
        circle3 = findViewById(R.id.iv_findmyphone_circle3);
        circle4 = findViewById(R.id.iv_findmyphone_circle4);
        trans_view = findViewById(R.id.transparence_view); 
        trans_view.setOnTouchListener(this);
        // A false getMode result selects landscape and true selects portrait.
        if(!DeviceConfigurationHelper.getMode(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AsusTracker.sendUsedEvent(getApplicationContext(), "find-phone");
    }
    
    @Override
    protected void onDestroy() {
        Log.d("findmyphone","onDestroy");
        unregistReceiver();
        // Pending ticks are removed before the views and handlers are nulled; a tick delivered
        // afterwards would dereference a null circle.
        mTick1.removeMessages(0);
        mTick2.removeMessages(0);
        mTick3.removeMessages(0);
        mTick4.removeMessages(0);
        circle1.clearAnimation();
        circle2.clearAnimation();
        circle3.clearAnimation();
        circle4.clearAnimation();
        animation1 = null;
        animation2 = null;
        animation3 = null;
        animation4 = null;
        circle1 = null;
        circle2 = null;
        circle3 = null;
        circle4 = null;
        trans_view = null;
        mTick1 = null;
        mTick2 = null;
        mTick3 = null;
        mTick4 = null;
        // Pairs with the single acquire in onCreate.
        wakeLock.release();
        wakeLock = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed and send a dismiss message but leave the screen open; all other
        // keys keep their default handling.
        boolean stop = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                stop = true;
                sendRingAndVibrateMessage();
                break;
            default :
                stop = super.onKeyDown(keyCode, event);
                break;
        }
        return stop;
    }
    
    @Override  
    protected void onStart() {  
        super.onStart();  
        Log.d("findmyphone", "MainActivity onStart");  
        // Example schedule: circle 1 at 0 ms, circle 2 at 400, circle 3 at 800 and circle 4 at
        // 1200, each then repeating every 2900 ms; clearing first means a repeated onStart never
        // doubles a handler's ticks.
        if(mTick1.hasMessages(0)){  
            mTick1.removeMessages(0);  
        }  
        mTick1.sendEmptyMessage(0);
        
        if(mTick2.hasMessages(0)){  
            mTick2.removeMessages(0);  
        }  
        mTick2.sendEmptyMessageDelayed(0, 400);

        if(mTick3.hasMessages(0)){  
            mTick3.removeMessages(0);  
        }  
        mTick3.sendEmptyMessageDelayed(0, 800);
        
        if(mTick4.hasMessages(0)){  
            mTick4.removeMessages(0);  
        }  
        mTick4.sendEmptyMessageDelayed(0, 1200);
    }
    
	@Override  
	protected void onStop() {  
		super.onStop(); 
		
		Log.d("findmyphone","onStop");
		// The first stop while the keyguard is locked is ignored; any other stop dismisses the ringing
		KeyguardManager km= (KeyguardManager) getSystemService(KEYGUARD_SERVICE); 
		// Example: locked screen, first onStop sets the flag and sends nothing; a second onStop,
		// or any onStop while unlocked, sends the dismiss message.
		if (km.isKeyguardLocked() && !mIsStoppedByMySelf) mIsStoppedByMySelf = true;
		else sendRingAndVibrateMessage();
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index, so secondary-pointer actions match no case and are
        // ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:  
            mode = NONE;  
            start.set(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            // Any move at all sets FLING; the distance check at ACTION_UP filters out small
            // jitters.
            mode = FLING;
            break; 
        case MotionEvent.ACTION_UP: 
            float x = Math.abs(event.getX() - start.x);
            float y = Math.abs(event.getY() - start.y);
            // Example: down at (100,100) and up at (112,116) gives 12 and 16, so a length of 20,
            // which dismisses; up at (110,110) gives about 14.1 and does nothing.
            double slide = Math.sqrt(x * x + y * y);
            if (mode == FLING && slide >= 20) {
                stopRingTone();
                finish();
            }
            break;  
        }
        // Always returning true keeps the overlay receiving MOVE and UP after DOWN.
        return true;
    }
}

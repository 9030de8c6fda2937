/*
 * Reference-counts requests to keep the screen awake through one shared dim wake lock, which also
 * turns the screen on when it is acquired. EnterActiveMode raises the counter and acquires the
 * lock. ExitActiveMode lowers it and releases the lock once it reaches zero, so each enter should
 * be paired with one exit. Counter and lock changes in those two methods happen under mLock.
 * WakeupSystem briefly pulses a separate per-call lock, and changeFullBright toggles an
 * independent bright lock that the counter does not track.
 */
package com.teltario.wear.findmyphone.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class ActiveModeMgr {
	static final String TAG = "ActiveModeMgr";
	static Object mLock = new Object();
	static PowerManager.WakeLock mWakeLock = null;
	static PowerManager.WakeLock mFullBrightWakeLock = null;
	/**
	 * Outstanding enter calls not yet matched by an exit; it is clamped so it never stays below
	 * zero.
	 */
	static int mActiveModeCounter = 0;

	public static void EnterActiveMode(Context context, String name){
		Context mContext = context.getApplicationContext();
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        Log.w(TAG, name + " request enter active mode");
        synchronized (mLock){
        	// if exist active mode counter, just add counter
        	if (mActiveModeCounter > 0){
        		Log.w(TAG, "already in the active mode");

        		// counter++ first
        		mActiveModeCounter++;

        		// if device already switch to not interactive mode,recreate the wake lock
        		if (!powerManager.isInteractive()){
        			Log.w(TAG, "isn't in Interactive,so re-create wake lock");
        			if (mWakeLock != null)
        				mWakeLock.release();
        			mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"ActiveModeMgr");
                	mWakeLock.acquire();
        		}
        	}else {
        		mActiveModeCounter++;
        		// ExitActiveMode nulls the field at zero, so the first enter after that builds a
        		// new lock.
        		if (mWakeLock == null){
        			mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"ActiveModeMgr");
        		}

        		// check the screen is wake up?
        		boolean isActiveMode = powerManager.isInteractive();

        		// acquire wake lock
    			mWakeLock.acquire();

    			// waiting for system enter active mode if the screen wasn't awake yet
    			if (!isActiveMode){
    				try {
    					Log.w(TAG, "wait about 50ms to ensure the system enter active mode");
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    			}
    		}
        }
	}
	
	public static void ExitActiveMode(String name){
		Log.w(TAG, name + " request exit active mode");
		synchronized (mLock) {
			mActiveModeCounter--;
			// Example: two enters then three exits give 1, 0, -1; the -1 is clamped to 0 and
			// reaches the zero branch with the lock already null.
			if (mActiveModeCounter < 0) {
				Log.e(TAG, "somebody exit active mode more than enter active mode!!!");
				mActiveModeCounter = 0;
			}

			if (mActiveModeCounter == 0) {
				Log.w(TAG, name + " nobody want the active mode,so exit active mode");
				if (mWakeLock != null) {
					Log.w(TAG, "release the wake lock");
					mWakeLock.release();
				}
				mWakeLock = null;
			}
		}
	}

	public static void WakeupSystem(Context context, String name){
        Log.w(TAG, name + " want to wake up system");

		Context mContext = context.getApplicationContext();
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        boolean isActiveMode = powerManager.isInteractive();
        if (isActiveMode){
        	Log.w(TAG, " already in the active mode,no need to wake up system");
        	return;
        }

        // Local lock named per caller and held only across the 5 ms sleep; the shared counter is
        // untouched.
        PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"ActiveModeMgr-" + name);
        try {
        	Log.w(TAG, "wait about 5ms to ensure the system is wake up");
            mWakeLock.acquire();
			Thread.sleep(5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        mWakeLock.release();
	}
	
	public static void changeFullBright(Context context){
		Context mContext = context.getApplicationContext();
		PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		
		// Toggles: one call acquires the bright lock, and the next releases it and clears the
		// field.
		if(mFullBrightWakeLock==null){
			mFullBrightWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"full_bright");
			mFullBrightWakeLock.acquire();			
		}else{
        	mFullBrightWakeLock.release();
        	mFullBrightWakeLock = null;			
		}		
	}

}

/*
 * Full-screen local-mode watch face activity that hosts a WatchFaceView, passes the ambient
 * lifecycle to it, and handles touches. One receiver finishes the activity on the
 * "exit_local_mode_watch_face" action. While ambient, the same receiver redraws on time ticks once
 * a minute has passed since the last system ambient update. A press starting right of x = 40 arms
 * a 3-second message on mLongPressHandler, and the handler and the touch listener share
 * mTouchEventType to decide whether that press still counts. Releases are classified as swipes.
 * Long presses and up, down or left swipes call showUnSupportMessage, which restarts the indicator
 * drawing.
 */
package com.teltario.wear.watchface.localMode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.activity.WearableActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.watchmanager.R;

public class LocalModeWatchFace extends WearableActivity {

	private static final String TAG = "LocalMode";
	private WatchFaceView mWatchFace;
	/**
	 * Set only by onUpdateAmbient, and the time-tick path redraws once 60000 ms have passed since
	 * it. For example, after a system update at 1,000,000 ms, a tick at 1,030,000 is skipped and
	 * one at 1,060,000 redraws. The tick path does not update this field, so later ticks keep
	 * redrawing until the next system update.
	 */
	private long mLastUpdateAmbient = 0L;

	private final BroadcastReceiver lmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("exit_local_mode_watch_face")) {
                Log.d(TAG, "receive cmd to exit watch face activity");
                LocalModeWatchFace.this.finish();
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                if (isAmbient()
                        && (System.currentTimeMillis() >= (mLastUpdateAmbient + 60000))) {
                    Log.d(TAG, "onUpdateAmbient in ACTION_TIME_TICK");
                    mWatchFace.onUpdateAmbient();
                }
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_mode_watch_face);

		setAmbientEnabled();
		mWatchFace = (WatchFaceView) findViewById(R.id.localmode_watchface_view);

		Log.d(TAG, "onCreate watch face activity");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both filters register the same receiver. The single unregisterReceiver in onDestroy
		// removes every filter registered for it.
		registerReceiver(lmReceiver, new IntentFilter("exit_local_mode_watch_face"));
		registerReceiver(lmReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

		mWatchFace.start();

		mWatchFace.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(TAG, "event:" + event.getAction());
				// Each touch event first drops any pending long-press message and resets the
				// state. A move or release within 3 seconds of the press therefore cancels the
				// long press.
				mTouchEventType = LOCAL_TOUCH_NO_EVENT;
				mLongPressHandler.removeMessages(PRESS_DOWN_EVENT);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mStartX = event.getX();
					mStartY = event.getY();
					// long press is only tracked away from the left edge
					if (mStartX> 40){
						mTouchEventType = LOCAL_TOUCH_DOWN;
						mLongPressHandler.sendEmptyMessageDelayed(PRESS_DOWN_EVENT,3000);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float x = event.getX();
					float y = event.getY();
					// The direction is only logged here. Any visible effect comes from
					// showUnSupportMessage inside GetSlideDirection.
					int gesture = GetSlideDirection(mStartX, mStartY, x, y);
					Log.d(TAG, "gesture:" + gesture);
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWatchFace.startDrawIndicator();
	}

	private void showUnSupportMessage() {
		mWatchFace.startDrawIndicator();
	}

	private static final int LOCAL_TOUCH_NO_EVENT = -1;
	private static final int LOCAL_TOUCH_DOWN = 0;

	private final int PRESS_DOWN_EVENT = 1;

	private float mStartX;
	private float mStartY;
	private int mTouchEventType = LOCAL_TOUCH_NO_EVENT;

	/**
	 * Returns 0 for movement under 2 px on both axes, otherwise 1 for up, 2 for down, 3 for left
	 * and 4 for right. dy is flipped so that upward is positive. For example, going from (100,200)
	 * to (100,100) gives dx 0, dy 100, angle 90 and result 1. Only right swipes skip
	 * showUnSupportMessage.
	 */
	private int GetSlideDirection(float startx, float starty, float endx, float endy) {
		float dy = starty - endy;
		float dx = endx - startx;
		int result = 0;

		// slide distance too short
		if (Math.abs(dx) < 2 && Math.abs(dy) < 2) {
			return result;
		}

		double angle = Math.atan2(dy, dx) * 180 / Math.PI;
		if (angle >= -45.0f && angle < 45.0f) {
			 result = 4;
			 return result;
		} else if (angle >= 45.0f && angle < 135.0f) {
			result = 1;
			showUnSupportMessage();
			return result;
		} else if (angle >= -135 && angle < -45.0f) {
			result = 2;
			showUnSupportMessage();
			return result;
		} else if ((angle >= 135 && angle <= 180) || (angle >= -180 && angle < -135)) {
			result = 3;
			showUnSupportMessage();
			return result;
		}

		return result;
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        mWatchFace.onFinish();
        unregisterReceiver(lmReceiver);
    }

	@Override
	public void onEnterAmbient(Bundle ambientDetails) {
	    mWatchFace.onEnterAmbient();
	    super.onEnterAmbient(ambientDetails);
	}

	@Override
	public void onUpdateAmbient() {
	    mWatchFace.onUpdateAmbient();
	    mLastUpdateAmbient = System.currentTimeMillis();
	    super.onUpdateAmbient();
	}

	@Override
	public void onExitAmbient() {
	    mWatchFace.onExitAmbient();
	    super.onExitAmbient();
	}

    private final Handler mLongPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The state is reset so that one press triggers at most one notice.
            if (msg.what == PRESS_DOWN_EVENT && mTouchEventType == LOCAL_TOUCH_DOWN) {
                Log.d(TAG, "long press event");
                showUnSupportMessage();
                mTouchEventType = LOCAL_TOUCH_NO_EVENT;
            }
        }
    };
}

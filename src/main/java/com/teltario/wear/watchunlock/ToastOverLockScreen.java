/*
 * Shows a short message in a system overlay window centred on the screen. It reuses the standard
 * Toast view but attaches it directly through the WindowManager. Each message fades in over 300
 * ms, stays for SHOW_DURATION seconds, then fades out and removes its window, for about 2.6 s in
 * total. A main-looper Handler runs the delayed fade-out. It also re-posts messages that arrive
 * while a toast is still attached, until the current toast has been removed. removeToast tears the
 * window down at once without animation.
 */
package com.teltario.wear.watchunlock;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltario.wear.watchunlock.customview.LinearlayoutW;

public class ToastOverLockScreen {

	private static final int ANIMATION_DURATION = 300;
	/**
	 * In seconds; converted to 2000 ms when the fade-out is scheduled.
	 */
	private static final int SHOW_DURATION = 2;
	
	private static ToastOverLockScreen sToastOverLockScreen = null;
	
	private ObjectAnimator mAnimator;
	private WindowManager.LayoutParams mLayoutParams;
	private Context mContext;
    private LinearlayoutW mToastParent;
    private WindowManager mWindowManager;
    private Handler mHandler;

	private ToastOverLockScreen(Context context) {

    	mContext = context;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        initParams();
        // Bound to the main looper, so fades and re-posted messages run on the UI thread whatever
        // thread calls showToast.
        mHandler = new Handler(Looper.getMainLooper(), new HandlerCallback());
    }
    
    private void fadein() {

		if (null == mToastParent || (null != mAnimator && mAnimator.isRunning())) {
    		return;
    	}
    	
		mToastParent.setAlpha(0f);
		mToastParent.setVisibility(View.VISIBLE);
    	mAnimator = ObjectAnimator.ofFloat(mToastParent, "alpha", 0f, 1f);
    	mAnimator.setDuration(ANIMATION_DURATION);
    	mAnimator.addListener(new MyAniFadeInListener());
    	mAnimator.start();
    }
    
    private void fadeout() {

		// Skips if nothing is shown or an animation is still running, so a fade-out never
		// interrupts a fade-in.
		if (null == mToastParent || (null != mAnimator && mAnimator.isRunning())) {
    		return;
    	}
    	
		mToastParent.setAlpha(1f);
		mToastParent.setVisibility(View.VISIBLE);
    	mAnimator = ObjectAnimator.ofFloat(mToastParent, "alpha", 1f, 0f);
    	mAnimator.setDuration(ANIMATION_DURATION);
    	mAnimator.addListener(new MyAniFadeOutListener());
    	mAnimator.start();
    }
    
    public static ToastOverLockScreen getToastOverLockScreen(Context context) {
    	
    	if (sToastOverLockScreen == null) {
			sToastOverLockScreen = new ToastOverLockScreen(context);
    	}
    	
    	return sToastOverLockScreen;
    }

	private void initParams() {

		// Sized to the toast view and centred. NOT_FOCUSABLE keeps key input with the window
		// below.
		mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		mLayoutParams.gravity = Gravity.CENTER;
	}
    
	/**
	 * Immediate removal with no fade. Any pending FADEOUT message later finds mToastParent null
	 * and returns.
	 */
	public void removeToast() {

		if (null != mAnimator && mAnimator.isRunning()) {
			mAnimator.cancel();
		}

		mAnimator = null;

		if (null != mToastParent) {
			mWindowManager.removeView(mToastParent);
		}

		mToastParent = null;
	}

	public void showToast(String msg) {

		if (null != mToastParent) {

    		// A toast is still attached, so the new message is re-posted to the handler. It keeps
    		// cycling through showToast until the fade-out listener clears mToastParent, then
    		// takes the else branch and is shown.
    		mHandler.sendMessage(mHandler.obtainMessage(HandlerCallback.SHOW, msg));
    	} else {

    		// The Toast object is never shown itself; only its view is taken and placed in this
    		// class's own overlay window.
    		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			View view = toast.getView();

    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		params.gravity = Gravity.CENTER;

    		mToastParent = new LinearlayoutW(mContext);
    		mToastParent.addView(view, params);
    		mToastParent.setOrientation(LinearLayout.VERTICAL);
    		mToastParent.setVisibility(View.INVISIBLE);

    		mWindowManager.addView(mToastParent, mLayoutParams);
    		fadein();
    	}
    }
	
	private class MyAniFadeInListener implements AnimatorListener {
		
		@Override
		public void onAnimationStart(Animator animation) {

		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {

		}
		
		@Override
		public void onAnimationEnd(Animator animation) {

			if (null != mAnimator && null != mToastParent) {
				// keep the toast visible for a while, then fade it out
				mHandler.sendEmptyMessageDelayed(HandlerCallback.FADEOUT, SHOW_DURATION * 1000);
			}
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {

		}
	}
    
    private class MyAniFadeOutListener implements AnimatorListener {
		
		@Override
		public void onAnimationStart(Animator animation) {

		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {

		}
		
		@Override
		public void onAnimationEnd(Animator animation) {

			// Runs when the fade-out finishes. Clearing both fields lets the next showToast build
			// a fresh window.
			if (null != mToastParent) {
				mWindowManager.removeView(mToastParent);
			}
			
			mToastParent = null;
			mAnimator = null;
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {

		}
	}

	private class HandlerCallback implements Handler.Callback {

		public static final int SHOW = 1;
		public static final int HIDE = 2;
		public static final int FADEIN = 3;
		public static final int FADEOUT = 4;

		@Override
		public boolean handleMessage(Message msg) {

			// Only SHOW, FADEIN and FADEOUT do anything; any other code is ignored. Returning true
			// marks every message as handled.
			switch (msg.what) {
			case SHOW:
				showToast((String) msg.obj);
				break;
			case FADEIN:
				fadein();
				break;
			case FADEOUT:
				fadeout();
				break;
			default:
				break;
			}

			return true;
		}
	}

}

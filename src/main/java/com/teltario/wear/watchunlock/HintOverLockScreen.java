/*
 * Shows a system overlay banner across the top of the screen, drawn above the lock screen, with
 * the app icon and a hint asking for the PIN. showHint builds the view, adds it to the
 * WindowManager invisible and fades it in. removeHint either fades it out or removes it right
 * away. mHintView and mAnimator are shared state: mHintView is non-null exactly while the view is
 * attached, and the animator listeners clear both fields when an animation finishes or is
 * cancelled.
 */
package com.teltario.wear.watchunlock;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchunlock.customview.LinearlayoutW;

/**
 * Overlays the lock screen and shows a hint.
 */
public class HintOverLockScreen {
	
	private static final int ANIMATION_DURATION = 300;
	
	private static HintOverLockScreen sHintOverLockScreen = null;
	
	private ObjectAnimator mAnimator;
	private WindowManager.LayoutParams mLayoutParams;
	private Context mContext;
	private LinearlayoutW mHintView;
    private WindowManager mWindowManager;
    
    private HintOverLockScreen(Context context) {
    	mContext = context;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        initParams();
    }
    
    private void fadeIn() {
    	// Does nothing if there is no view or an animation is already running, so a second call
    	// cannot restart the fade-in part way through.
    	if (null == mHintView || (null != mAnimator && mAnimator.isRunning())) {
    		return;
    	}
    	
    	mHintView.setAlpha(0f);
        mHintView.setVisibility(View.VISIBLE);
    	mAnimator = ObjectAnimator.ofFloat(mHintView, "alpha", 0f, 1f);
    	mAnimator.setDuration(ANIMATION_DURATION);
    	mAnimator.addListener(new MyAniFadeInListener());
    	mAnimator.start();
    }
    
    /**
     * Cancels any running fade-in first and then fades out from full opacity. The fade-out
     * listener removes the view whether the animation ends or is cancelled.
     */
    private void fadeOut() {
    	if (null != mAnimator && mAnimator.isRunning()) {
    		mAnimator.cancel();
    	}
    	
    	if (null != mHintView) {
    		mHintView.setAlpha(1f);
            mHintView.setVisibility(View.VISIBLE);
    		mAnimator = ObjectAnimator.ofFloat(mHintView, "alpha", 1f, 0f);
        	mAnimator.setDuration(ANIMATION_DURATION);
        	mAnimator.addListener(new MyAniFadeOutListener());
        	mAnimator.start();
    	}
    }
    
    public static HintOverLockScreen getHintOverLockScreen(Context context) {
    	
    	if (sHintOverLockScreen == null) {
    		
    		synchronized (HintOverLockScreen.class) {
    			
    			if (sHintOverLockScreen == null) {
    				
    				sHintOverLockScreen = new HintOverLockScreen(context);
    			}
			}
		}
    	
    	return sHintOverLockScreen;
    }
    
    private void initParams() {

        Resources resources = mContext.getResources();
        
        // Full-width band with its height taken from a resource. It cannot take focus or touches,
        // so input passes through to the lock screen beneath. TRANSLUCENT lets the
        // semi-transparent background show what is behind it.
        mLayoutParams = new WindowManager.LayoutParams(
        		WindowManager.LayoutParams.MATCH_PARENT, 
        		resources.getDimensionPixelSize(R.dimen.wu_hint_over_height), 
        		WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 
        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
    			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
    			PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
    }
    
    /**
     * Safe to call when nothing is attached. Removing the listeners stops late callbacks from the
     * discarded animator from touching the fields reset here.
     */
    private void removeView() {
    	
    	if (null != mHintView) {
    		mWindowManager.removeView(mHintView);
    	}
    	
    	if (null != mAnimator) {
    		mAnimator.removeAllListeners();
    	}
    	
    	mHintView = null;
    	mAnimator = null;
    }
    
	protected void fillContentView(LinearLayout parent) {
		
		parent.setOrientation(LinearLayout.HORIZONTAL);
		parent.setGravity(Gravity.CENTER_VERTICAL);
		// ARGB value: alpha 0xb3 (179 of 255, about 70% opaque) over black.
		parent.setBackgroundColor(0xb3000000);

		Resources resources = getContext().getResources();
		
		ImageView icon = new ImageView(mContext);
		int width = resources.getDimensionPixelSize(R.dimen.wu_hint_over_icon_size);
		int height = width;
		
		Bitmap appIcon = BitmapFactory.decodeResource(resources, R.mipmap.asus_watchmanager_appicon);
		icon.setScaleType(ScaleType.CENTER_INSIDE);
		icon.setImageDrawable(new BitmapDrawable(resources, appIcon));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.leftMargin = resources.getDimensionPixelOffset(R.dimen.wu_hint_over_margin_left);
		parent.addView(icon, params);

        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setText(mContext.getString(R.string.wu_hint_lockscreen_input_pin));
        text.setTextColor(0xffffffff);
        text.setTypeface(Typeface.create("sans-serif",  Typeface.NORMAL));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.wu_hint_over_text_size));
        text.setSingleLine(false);

		LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLayout.leftMargin = resources.getDimensionPixelOffset(R.dimen.wu_hint_over_text_margin_left);
		// The text's right margin is set to the icon's left margin, so the content has equal
		// padding on both sides.
		paramsLayout.rightMargin = params.leftMargin;
		parent.addView(text, paramsLayout);
	}
	
	protected final Context getContext() {
        return mContext;
    }

	/**
	 * Checks if the hint is showing.
	 * 
	 * @return true, if the hint is showing. false if not
	 */
    public boolean isShowing() {
    	if (null != mHintView) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Animation is used only when a view exists; in every other case it falls through to immediate
     * removal, which is a no-op when nothing is shown.
     */
    public void removeHint(boolean hasAnim) {
    	
    	if (hasAnim && null != mHintView) {
    		fadeOut();
    	} else {
    		removeView();
		}
    }
    
    /**
	 * Shows the hint view on the lock screen.
	 */
    public void showHint() {
    	
    	// Repeated calls while the hint is attached do nothing. The view is added INVISIBLE so it
    	// does not flash at full opacity before fadeIn sets its alpha to 0.
    	if (null == mHintView) {
    		mHintView = new LinearlayoutW(getContext());
    		fillContentView(mHintView);
    		mHintView.setVisibility(View.INVISIBLE);
    		
    		mWindowManager.addView(mHintView, mLayoutParams);
    		fadeIn();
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
			
			// Clearing mAnimator when the fade-in completes lets a later fadeIn guard pass again.
			mAnimator.removeAllListeners();
			mAnimator = null;
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			
			// Detaches listeners from the cancelled fade-in, so its end callback does not clear
			// mAnimator after fadeOut has already assigned the new fade-out animator.
			animation.removeAllListeners();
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
			
			// The end and cancel callbacks both tear down the view, so the hint is removed even if
			// the fade-out is interrupted.
			removeView();
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			
			removeView();
		}
	}
}

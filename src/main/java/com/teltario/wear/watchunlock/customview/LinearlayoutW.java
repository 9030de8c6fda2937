/*
 * A LinearLayout whose setAlpha also writes the alpha into its WindowManager.LayoutParams and
 * calls updateViewLayout, so a view added straight to the window manager fades as a whole window.
 * The window manager is fetched once at construction; the window params are taken from
 * getLayoutParams on the first setAlpha and cached for later calls.
 */
package com.teltario.wear.watchunlock.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class LinearlayoutW extends LinearLayout {

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	
	public LinearlayoutW(Context context) {
		super(context);
		init();
	}
	
	public LinearlayoutW(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public LinearlayoutW(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		}
	}
	
	@Override
    public void setAlpha(float alpha) {
        // also apply alpha to the window manager
	    try {
            if (mLayoutParams != null) {
                mLayoutParams.alpha = alpha;
                mWindowManager.updateViewLayout(this, mLayoutParams);
            } else {
                // Only window params qualify; inside an ordinary parent this branch is skipped and
                // just the view alpha below changes.
                if (getLayoutParams() instanceof WindowManager.LayoutParams) {
                    mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                    mLayoutParams.alpha = alpha;
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                }
            }
	    } catch (Exception e) {
	        // Dropping the cached params makes the next call read them again from getLayoutParams.
	        mLayoutParams = null;
	    }
        // Runs in every case, including after a caught exception.
        super.setAlpha(alpha);
    }
}

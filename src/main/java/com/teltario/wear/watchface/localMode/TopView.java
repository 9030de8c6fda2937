/*
 * Puts a transparent, non-focusable system-alert window over the top-left corner of the display, a
 * quarter of its width by a quarter of its height. When a touch on it ends after a rightward drag
 * of at least three quarters of that window's width, it starts SwitchActivity in a new task. init
 * sets up the window manager, size and view, and must run before touches arrive or unInit is
 * called. unInit removes the view and clears the fields, so init has to run again before reuse.
 */
package com.teltario.wear.watchface.localMode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * This is a view which will stay on the top of any other views.
 * Used to intercept intent to enter local mode
 */
public class TopView {

    private static final String TAG = "LocalMode";
    /**
     * Raw screen X at the press and at the latest move. ACTION_UP and ACTION_CANCEL compare the
     * two.
     */
    private float mStartX;
    private float mLastX;
    private WindowManager mWindowManager = null;
    private Rect mDragRegion = null;
    private WindowManager.LayoutParams mLayoutParams = null;
    private View mDragView;
    private Context mContext = null;

    public void init(Context context) {
        Log.d(TAG, "init");
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // full screen
        mDragRegion = new Rect();
        mWindowManager.getDefaultDisplay().getRectSize(mDragRegion);
        initLayoutParams();
        mDragView = new View(mContext);
        // Fully transparent, so the corner content stays visible while this view still receives
        // touches there.
        mDragView.setBackgroundColor(0x00000000);
        mDragView.setOnTouchListener(new myTouchEventListener());
        mWindowManager.addView(mDragView, mLayoutParams);
    }

    public void unInit() {
        if (mDragView != null) {
            mWindowManager.removeView(mDragView);
        }
        mDragView = null;
        mLayoutParams = null;
        mWindowManager = null;
    }

    private class myTouchEventListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            float x = event.getRawX();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Both values are reset on each press, so a tap with no move gives a distance
                    // of 0 and never switches.
                    mStartX = mLastX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mLastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "ACTION_UP mStartX-mLastX:" + (mStartX - mLastX) + " mLayoutParams.width:"
                            + mLayoutParams.width);
                    // slide right beyond 3/4 of the view width will implement local mode
                    if ((mLastX - mStartX) >= (mLayoutParams.width * 3 / 4)) {
                        switchLocalMode();
                    }
                    break;
                // A cancelled gesture is judged the same way as a release, so a long enough drag
                // switches even when the system takes over the touch.
                case MotionEvent.ACTION_CANCEL:
                    Log.d(TAG, "ACTION_CANCEL mStartX-mLastX:" + (mStartX - mLastX));
                    // slide right beyond 3/4 of the view width will implement local mode
                    if ((mLastX - mStartX) >= (mLayoutParams.width * 3 / 4)) {
                        switchLocalMode();
                    }
                    break;
                default:
                    break;
            }
            // Returns true for every action, so this view keeps receiving the rest of each gesture
            // after ACTION_DOWN.
            return true;
        }
    }

    private void initLayoutParams() {
        // For example, a 360 by 360 display gives a 90 by 90 window. The switch threshold is then
        // 90 * 3 / 4 = 67 px in integer math, so a drag from x 10 to x 80 (70 px) switches.
        int width = mDragRegion.width()/4;
        int height = mDragRegion.height()/4;
        Log.d(TAG, "Width:" + width + " height:" + height);

        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Not focusable, so key input keeps going to the window behind it.
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mLayoutParams.height = height;
        mLayoutParams.width = width;
        // set it on the left-top corner
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
    }

    private void switchLocalMode() {
        Intent intent = new Intent(mContext, SwitchActivity.class);
        // NEW_TASK is required when starting an activity from a Context that is not an Activity,
        // and init accepts any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}

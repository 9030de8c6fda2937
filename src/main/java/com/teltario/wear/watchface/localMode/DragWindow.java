/*
 * Adds a transparent touch strip to the window manager and turns drags on it into horizontal
 * slides of a second, hosted view. setUpDragWindow must run before setHostedTarget, because
 * setHostedTarget installs the touch handler on the strip that setUpDragWindow creates. The pull
 * listener maps each touch x to an offset from minus the display width to zero. It adds the hosted
 * view on the first pull or fling, and on release animates it to zero (fully open) or to minus the
 * width (fully closed). mTargetParams is handed to each WindowAnimation, so only the newest
 * animation is kept.
 */
package com.teltario.wear.watchface.localMode;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class DragWindow implements IReleaseable {
    public static final String TAG = "LocalMode";
    public static final String DRAG_BEGIN_ACTION = "com.athz.wear.action.drag_begin";
    public static final String DRAG_END_ACTION = "com.athz.wear.action.drag_end";
    /**
     * Duration passed to the animation when a fling opens the hosted view; drag releases pass 400
     * instead.
     */
    public static final int COMPLETE_DURATION = 600;

    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager.LayoutParams mTargetParams;
    private View mHostedTagetView;
    private View mDragView;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowAnimation mWindowAnimation;
    private PullControl mPullControl;
    /**
     * Filled with the display size in the constructor. Its width is both the slide distance and
     * the clamp range, and a quarter of each side sizes the touch strip.
     */
    private Rect mDragRegion;

    /**
     * The previous animation is cancelled first, so only the newest one is left running on the
     * shared mTargetParams.
     */
    private void beginXAnimation(int from, int to, int duration) {
        if (mWindowAnimation != null) {
            mWindowAnimation.cancel();
        }
        mWindowAnimation = new WindowAnimation(mContext, mHostedTagetView, mTargetParams);

        mWindowAnimation.startAnimationY(from, to, duration);
    }

    private PullControl.IPullListener mPullListener = new PullControl.IPullListener() {

        @Override
        public void onBeginPull(float nowX, float nowY) {
            if (mHostedTagetView != null ) {
                SwitchView.getInstance(mContext).changeIndication();
                // The first pull jumps the view to the touch position; addView is used only when
                // the view is not attached yet, otherwise the existing layout is moved.
                mTargetParams.x = restrictYValueInValidateRegion((int) nowX);
                if (mHostedTagetView.getParent() == null) {
                    mWindowManager.addView(mHostedTagetView, mTargetParams);
                } else {
                    mWindowManager.updateViewLayout(mHostedTagetView, mTargetParams);
                }
            }
        }

        @Override
        public void onMove(float offsetX, float offsetY) {

            if (mHostedTagetView != null) {
                // offsetX goes through the same clamp as the absolute positions, so it is treated
                // here as a touch x.
                mTargetParams.x = restrictYValueInValidateRegion((int) offsetX);
                mWindowManager.updateViewLayout(mHostedTagetView, mTargetParams);
                Log.d(TAG,"x:"+mTargetParams.x);
            }
        }

        @Override
        public void onEndPull(float nowX, float nowY, boolean isSucceed, boolean accelerate) {
            if (mHostedTagetView != null) {
                mTargetParams.x = restrictYValueInValidateRegion((int) nowX);
                mWindowManager.updateViewLayout(mHostedTagetView, mTargetParams);
                // After a successful pull the accelerate flag alone decides; otherwise the view
                // opens when at least half of it shows. With width 400, x = -150 gives 250 >= 200
                // and opens to 0, while x = -300 gives 100 and closes to -400.
                boolean toOpen = isSucceed ? accelerate | accelerate
                        : (mTargetParams.x + mDragRegion.width()) >= (mDragRegion.width() / 2);
                if (toOpen) {
                    beginXAnimation(mTargetParams.x, 0, 400);
                } else {
                    beginXAnimation(mTargetParams.x, -mDragRegion.width(), 400);
                }
            }
        }

        @Override
        public void flingToggle(boolean open) {
            if (mHostedTagetView != null) {
                // A fling can come without a prior pull, so the view is attached here if needed; a
                // closing fling only attaches it and starts no animation.
                if (mHostedTagetView.getParent() == null) {
                    mWindowManager.addView(mHostedTagetView, mTargetParams);
                }
                if (open) {
                    openTargetedView();
                }
            }
        }

    };

    /**
     * Shifts a coordinate left by the display width and clamps it to [-width, 0]. With width 400:
     * 100 gives -300, 500 gives 0, and -50 gives -400.
     */
    private int restrictYValueInValidateRegion(int y) {
        int preY = y - mDragRegion.width();
        Log.d(TAG, "detaY: " + y + "preY: " + preY);
        if (preY < -mDragRegion.width()) {
            preY = -mDragRegion.width();
        } else if (preY > 0) {
            preY = 0;
        }
        return preY;
    }

    /**
     * Always starts from the fully closed position, whatever the view's current offset.
     */
    private void openTargetedView() {
        if (mWindowAnimation != null){
            mWindowAnimation.cancel();
        }
        mWindowAnimation = new WindowAnimation(mContext, mHostedTagetView, mTargetParams);
        mWindowAnimation.startAnimationY(-mDragRegion.width(), 0, COMPLETE_DURATION);
    }

    private void initLayoutParams() {
        // The strip covers a quarter of the display in each direction at the top-left corner and
        // never takes key focus.
        int width = mDragRegion.width()/4;
        int height = mDragRegion.height()/4;
        mLayoutParams = new WindowManager.LayoutParams(2003);
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mLayoutParams.height = height;
        mLayoutParams.width = width;
        mLayoutParams.alpha = -2.0f;
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
    }

    public DragWindow(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDragRegion = new Rect();
        mWindowManager.getDefaultDisplay().getRectSize(mDragRegion);
    }

    @Override
    public void release() {
        Log.d(TAG, "release DragWindows");
        // Only the strip is removed; the hosted view and its params stay. The listener is detached
        // from the old control before the reference is dropped.
        if (mDragView != null) {
            mWindowManager.removeView(mDragView);
        }
        if (mPullControl != null) {
            mPullControl.setPullListener(null);
        }
        mDragView = null;
        mLayoutParams = null;
        mPullControl = null;
    }

    public void setHostedTarget(View view, WindowManager.LayoutParams params) {
        mHostedTagetView = view;
        mTargetParams = params;
        // A null view detaches the listener so later touches move nothing; a non-null view needs
        // mDragView already set.
        if (mHostedTagetView == null && mPullControl != null) {
            mPullControl.setPullListener(null);
        }
        if (mHostedTagetView != null) {
            if (mPullControl == null) {
                mPullControl = new PullControl(mContext);
            }
            mPullControl.setPullListener(mPullListener);
            mDragView.setOnTouchListener(mPullControl);
        }
    }

    public void setUpDragWindow() {
        // release() runs first so repeated calls never leave two strips attached. It also drops
        // mPullControl, so a fresh control is made here with no listener until setHostedTarget
        // supplies one.
        release();
        initLayoutParams();
        mDragView = new View(mContext);
        mDragView.setBackgroundColor(0);
        if (mPullControl == null) {
            mPullControl = new PullControl(mContext);
        }
        mDragView.setOnTouchListener(mPullControl);
        mWindowManager.addView(mDragView, mLayoutParams);
    }

}

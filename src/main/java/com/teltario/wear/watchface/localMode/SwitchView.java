/*
 * Keeps one full-screen system overlay that toggles local mode. The overlay is parked off-screen
 * to the left at x = -width, and a horizontal pull handled by PullControl adds the window and
 * moves its x with the finger. On release, a pull of at least half the display width hands the
 * window to WindowAnimation toward the display width, and a shorter pull sends it toward 0. A
 * leftward fling starts the collapse from 0 to -width. Tapping the image flips local mode, updates
 * the label, starts or stops the local-mode watch face and removes the window.
 */
package com.teltario.wear.watchface.localMode;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.wearable.view.BoxInsetLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.watchmanager.R;

public class SwitchView implements IReleaseable {
    final String TAG = "LocalMode";
    private static SwitchView mSwitchView = null;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private BoxInsetLayout mParentView;
    private View mContentView;
    private PullControl mPullControl;
    private Rect mDragRegion;
    private WindowAnimation mWindowAnimation;
    /**
     * All four callbacks work on the same layout params and window, so each update goes through
     * updateViewLayout.
     */
    private PullControl.IPullListener mPullListener = new PullControl.IPullListener() {
        @Override
        public void onEndPull(float cx, float cy, boolean fling, boolean right) {

            // The distance is measured from the down x saved in onBeginPull. A release at or left
            // of that point does nothing here.
            int delta = (int) (cx - mStartX);
            if (mParentView != null && delta > 0) {
                mLayoutParams.x = restrictYValueInValidateRegion(delta);
                mWindowManager.updateViewLayout(mParentView, mLayoutParams);

                // Integer half of the display width. Example: a width of 320 means a release at a
                // delta of 160 or more takes the open branch.
                boolean open = delta >= mDragRegion.width() * (1) / 2;
                if (open) {
                    beginYAnimation(mLayoutParams.x, mDragRegion.width(), 400);
                } else {
                    beginYAnimation(mLayoutParams.x, 0, 400);
                }
            }
        }

        @Override
        public void onBeginPull(float cx, float cy) {
            // The window is added on the first valid pull. If it is already attached, its current
            // params are reapplied instead.
            mStartX = cx;
            if (mParentView != null) {
                if (mParentView.getParent() == null) {
                    mWindowManager.addView(mParentView, mLayoutParams);
                } else {
                    mWindowManager.updateViewLayout(mParentView, mLayoutParams);
                }
            }
        }

        @Override
        public void onMove(float cx, float cy) {
            if (mParentView != null) {
                // Negative offsets are clamped to 0, so the window never follows the finger left
                // of x = 0 while dragging.
                mLayoutParams.x = restrictYValueInValidateRegion((int) (cx - mStartX));
                mWindowManager.updateViewLayout(mParentView, mLayoutParams);
            }
        }

        @Override
        public void flingToggle(boolean right) {
            if (mParentView != null) {
                if (!right) {
                    collapseView();
                }
            }
        }
    };
    /**
     * Down x of the current pull, set in onBeginPull.
     */
    float mStartX;

    /**
     * The singleton stores the application context, not the caller's context.
     */
    public static SwitchView getInstance(Context context) {
        if (mSwitchView == null) {
            mSwitchView = new SwitchView(context.getApplicationContext());
        }
        return mSwitchView;
    }

    /**
     * mDragRegion receives the default display's size, and its width sets both the open threshold
     * and the collapse distance.
     */
    public SwitchView(Context context) {
        Log.d(TAG, "switchView create");
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext = context;

        mDragRegion = new Rect();
        mWindowManager.getDefaultDisplay().getRectSize(mDragRegion);
        initUI();
    }

    /**
     * Targets x = 0. A duration of 0 is used when anim is false.
     */
    private void expandView(boolean anim) {
        beginYAnimation(mLayoutParams.x, 0, anim ? 400 : 0);
    }

    /**
     * Always starts from 0 rather than the current x, and runs to -width over 600 ms.
     */
    private void collapseView() {
        if(mWindowAnimation != null) {
            mWindowAnimation.cancel();
        }
        mWindowAnimation = new WindowAnimation(mContext, mParentView, mLayoutParams);
        mWindowAnimation.startAnimationY(0, -mDragRegion.width(), 600);
    }

    /**
     * With anim false, the same collapse runs with a duration of 0.
     */
    private void collpaseView(boolean anim) {
        if (anim) {
            collapseView();
        } else {
            if (mWindowAnimation != null)
                mWindowAnimation.cancel();
            mWindowAnimation = new WindowAnimation(mContext, mParentView, mLayoutParams);
            mWindowAnimation.startAnimationY(0, -mDragRegion.width(), 0);
        }
    }

    /**
     * Any running animation is cancelled first so that two animations never drive the same params
     * at once.
     */
    private void beginYAnimation(int x, int desX, int duration) {
        if (mWindowAnimation != null) {
            mWindowAnimation.cancel();
        }
        mWindowAnimation = new WindowAnimation(mContext, mParentView, mLayoutParams);
        mWindowAnimation.startAnimationY(x, desX, duration);
    }

    /**
     * Clamps only the lower bound, so there is no upper limit.
     */
    private int restrictYValueInValidateRegion(int delta) {

        if (delta <= 0) {
            delta = 0;
        }
        return delta;
    }

    /**
     * The view is removed only when attached, because WindowManager.removeView throws for a view
     * it does not hold. Clearing the static instance makes the next getInstance build a new
     * SwitchView.
     */
    private void releaseWindowResource() {
        if (mParentView != null && mParentView.getParent() != null) {
            mWindowManager.removeView(mParentView);
        }
        mParentView = null;
        mLayoutParams = null;
        mContentView = null;
        // initUI calls this from inside the constructor, before getInstance assigns the static, so
        // the instance under construction is not dropped.
        mSwitchView = null;
    }

    private void initParams() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // TYPE_SYSTEM_ALERT windows need the system alert window permission.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        mLayoutParams.flags |=
                   WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                 | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                 | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        mLayoutParams.width = displayMetrics.widthPixels;
        mLayoutParams.height = displayMetrics.heightPixels;
        mLayoutParams.format = PixelFormat.TRANSPARENT;

        mLayoutParams.y = 0;
        // The window starts fully off-screen to the left, so adding it shows nothing until x is
        // moved.
        mLayoutParams.x = -mLayoutParams.width;
    }

    private void initUI() {
        Log.d(TAG, "switchView initUI");
        releaseWindowResource();
        initParams();

        mPullControl = new PullControl(mContext);
        mPullControl.setPullListener(mPullListener);

        // Inflated without a parent and attached to the BoxInsetLayout below.
        mContentView = View.inflate(mContext, R.layout.activity_switch, null);
        changeIndication();

        ImageView imageView = (ImageView) mContentView.findViewById(R.id.localmode_imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, so both the label and the watch-face choice reflect
                // the new mode.
                LocalMode.getLocalMode(mContext).changeLocalMode();
                changeIndication();
                if(LocalMode.getLocalMode(mContext).inLocalMode()) {
                    LocalMode.getLocalMode(mContext).startLocalModeWatchFace();
                }else {
                    LocalMode.getLocalMode(mContext).stopLocalModeWatchFace();
                }
                mWindowManager.removeView(mParentView);
            }
        });
        // Pull gestures are read from the content view, which sits inside the overlay window.
        mContentView.setOnTouchListener(mPullControl);

        mParentView = new BoxInsetLayout(mContext);
        BoxInsetLayout.LayoutParams params = new BoxInsetLayout.LayoutParams(BoxInsetLayout.LayoutParams.MATCH_PARENT, BoxInsetLayout.LayoutParams.MATCH_PARENT);
        mParentView.addView(mContentView, params);
        // Opaque black fills the overlay behind the content.
        mParentView.setBackgroundColor(0xff000000);

        Log.d(TAG, "switchView initUI finish");
    }

    /**
     * The label names the action a tap would take. The image is fully opaque while local mode is
     * on and dimmed to alpha 50 when it is off.
     */
    public void changeIndication() {
        TextView textView = (TextView) mContentView.findViewById(R.id.localmode_state);
        ImageView imageView = (ImageView) mContentView.findViewById(R.id.localmode_imageView);
        if (LocalMode.getLocalMode(mContext).inLocalMode()) {
            textView.setText(R.string.local_mode_turn_off);
            imageView.setImageAlpha(255);
        } else {
            textView.setText(R.string.local_mode_turn_on);
            imageView.setImageAlpha(50);
        }
    }

    public WindowManager.LayoutParams getMainLayoutParams() {
        return mLayoutParams;
    }

    public View getMainView() {
        return mParentView;
    }

    /**
     * Open means attached to the window manager and pulled to x = 0 or further right.
     */
    public boolean isOpenState() {
        return (mParentView != null) && (mParentView.getParent() != null) && (mLayoutParams.x
                >= 0);
    }

    /**
     * Only screen-off is handled: any animation is stopped, x is reset to the parked position and
     * the window is detached, so the next pull starts hidden.
     */
    public void onScreenStateChange(boolean open) {
        if (!open) {
            if (mWindowAnimation != null && mWindowAnimation.isRunning()) {
                mWindowAnimation.cancel();
            }
            if (mParentView != null && mParentView.getParent() != null) {
                mLayoutParams.x = -mLayoutParams.width;
                mWindowManager.removeView(mParentView);
            }
        }
    }

    @Override
    public void release() {
        Log.d(TAG, "release SwitchView");
        releaseWindowResource();
    }
}

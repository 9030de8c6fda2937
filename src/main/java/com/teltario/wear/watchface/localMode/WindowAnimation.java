/*
 * Moves an overlay window sideways by animating the x field of its WindowManager layout params and
 * pushing each frame through updateViewLayout. Only one ValueAnimator is kept at a time. Each
 * start cancels the previous run, and cancel removes the listeners, so a dropped animator stops
 * touching the view. The view is disabled from the start of a run until that run ends or is
 * cancelled.
 */
package com.teltario.wear.watchface.localMode;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

public class WindowAnimation {
    public static final String TAG = "QLAWindowAnimation";

    private WindowManager mWindowManager;
    private Context mContext;
    /**
     * Set to null when a layout update throws. After that every listener skips its work, and
     * nothing here sets it again.
     */
    private View mAniView;
    /**
     * The same params object is changed on every frame, so the caller's object ends up holding the
     * last animated x.
     */
    private WindowManager.LayoutParams mLayoutParams;

    public WindowAnimation(Context context, View view, WindowManager.LayoutParams layoutParams) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext = context;
        mAniView = view;
        mLayoutParams = layoutParams;
    }

    /**
     * Null when idle or after cancel; each startAnimationY call replaces it.
     */
    private ValueAnimator mValueAnimator;

    /**
     * Listeners are removed only while the animator is still running. Cancelling fires
     * onAnimationCancel first, so the view is enabled again before the listeners go.
     */
    public void cancel() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.removeAllListeners();
        }
        mValueAnimator = null;
    }

    public boolean isRunning() {
        return mValueAnimator != null && mValueAnimator.isRunning();
    }

    public static final int DEFALUT_ANI_TIME = 400;

    /**
     * startY and endY become the animated x values, and mode is the duration in milliseconds; for
     * example, (0, 200, 400) moves x from 0 to 200 over 400 ms.
     */
    public void startAnimationY(int startY, int endY, int mode) {
        // Stops any earlier run first, so two animators never write to the same params.
        cancel();
        mValueAnimator = ValueAnimator.ofInt(startY, endY);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int tempX = (Integer) animation.getAnimatedValue();

                if (mAniView != null) {
                    // The animated value is written to the x coordinate.
                    mLayoutParams.x = tempX;
                    try {
                        mWindowManager.updateViewLayout(mAniView, mLayoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // cancel fires onAnimationCancel while mAniView is still set, so the view
                        // is enabled again before it is released.
                        cancel();
                        mAniView = null;
                    }
                }
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAniView != null)
                    mAniView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAniView != null)
                    mAniView.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mAniView != null)
                    mAniView.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // a negative duration means no animation time
        mValueAnimator.setDuration((mode < 0) ? 0 : mode);
        // A factor of 2 gives 1-(1-t)^4, a strong ease-out; halfway through the time, x has
        // covered 93.75% of the distance.
        mValueAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        mValueAnimator.start();
    }
}

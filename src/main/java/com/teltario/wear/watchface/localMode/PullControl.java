/*
 * Turns a touch stream into pull and fling callbacks for a horizontal drag. A drag becomes valid
 * once the finger has moved farther along x than the touch slop in the configured direction. After
 * that, moves are reported to the listener until release. On release or cancel, the x velocity
 * decides whether the gesture was a fling and in which direction. A completed valid drag ends with
 * onEndPull, and otherwise a fast enough swipe alone produces flingToggle.
 */
package com.teltario.wear.watchface.localMode;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class PullControl implements View.OnTouchListener {

    public static final String TAG = "QLAPullControl";
    private ViewConfiguration mViewConfiguration;
    private float mDownMotionX;
    private float mDownMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * True accepts only drags to the right, and false only drags to the left.
     */
    private boolean mDirectionRight = true;
    /**
     * Latched true by the first qualifying move and cleared at the end of each gesture.
     */
    private boolean mDragValidate = false;
    private boolean mAutoMove = false;
    private Rect mValidateRect;
    private Context mContext;
    private VelocityTracker mVelocityTracker;
    private IPullListener mPullListener;

    public PullControl(Context context) {
        this(context, null);
    }

    public PullControl(Context context, Rect validate) {
        mContext = context;
        mViewConfiguration = ViewConfiguration.get(mContext);
        if (validate == null || validate.isEmpty()) {
            mValidateRect = new Rect(0, 0, 0, 0);
        } else {
            mValidateRect = new Rect(validate);
        }
    }

    /**
     * The velocity is computed in pixels per second and compared with the system's scaled minimum
     * fling speed. If no tracker exists, for instance when no DOWN was seen, fling stays false and
     * right stays true. The tracker is recycled and nulled here so the next DOWN obtains a fresh
     * one.
     */
    protected void handEndEvent(float cx, float cy) {
        boolean fling = false;
        boolean right = true;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            int minFlingX = mViewConfiguration.getScaledMinimumFlingVelocity();
            int scrollX = (int) mVelocityTracker.getXVelocity();
            right = scrollX > 0;
            fling = Math.abs(scrollX) >= minFlingX;
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            Log.d(TAG, "fling?" + fling);
        }

        // A valid drag always reports its end, whether or not it was a fling. Without a valid
        // drag, only a fling is reported.
        if (this.mDragValidate) {
            Log.d(TAG, "onEndPull");
            if (this.mPullListener != null) {
                this.mPullListener.onEndPull(cx, cy, fling, right);
            }
        } else {
            Log.d(TAG, "flingToggle");
            if (this.mPullListener != null && fling) {
                this.mPullListener.flingToggle(right);
            }
        }
        this.mDragValidate = false;
    }

    /**
     * Only horizontal travel counts, and cy plays no part. Example: with a slop of 8 px and a down
     * x of 100, a move to 105 fails and a move to 110 passes when the direction is right.
     */
    protected boolean onCheckValidate(float cx, float cy) {

        boolean thresholdDelta = Math.abs(cx - mDownMotionX) > mViewConfiguration.
                getScaledTouchSlop();
        boolean directionValid;
        if (mDirectionRight) {
            directionValid = (cx > mDownMotionX);
        } else {
            directionValid = (cx < mDownMotionX);
        }

        return thresholdDelta && directionValid;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {

        int action = e.getActionMasked();
        // Raw screen coordinates stay stable even while the window that receives the events is
        // being moved.
        float cx = e.getRawX();
        float cy = e.getRawY();

        switch (action) {
            // A cancelled gesture ends the same way as a lift.
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "pull event cancel");
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(e);
                }
                handEndEvent(cx, cy);
                break;
            case MotionEvent.ACTION_DOWN: {

                Log.d(TAG, "pull event down");
                mDownMotionX = cx;
                mDownMotionY = cy;
                mLastMotionX = cx;
                mLastMotionY = cy;

                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(e);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(e);
                }
                // The begin callback gets the down point rather than the current one. Only moves
                // after validation are passed to onMove.
                if (!mDragValidate) {
                    mDragValidate = onCheckValidate(cx, cy);
                    if (mDragValidate) {
                        if (this.mPullListener != null) {
                            this.mPullListener.onBeginPull(mDownMotionX, mDownMotionY);
                        }
                    }
                } else {
                    if (this.mPullListener != null) {
                        this.mPullListener.onMove(cx, cy);
                    }
                }

                mLastMotionX = cx;
                mLastMotionY = cy;
            }
            break;

            case MotionEvent.ACTION_UP:
                Log.d(TAG, "pull event up");
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(e);
                }
                handEndEvent(cx, cy);
                break;
        }

        // Returning true for every action keeps the whole gesture, from DOWN to UP, coming to this
        // listener.
        return true;
    }

    public void setDirection(boolean right) {
        this.mDirectionRight = right;
    }

    public void setPullListener(IPullListener listener) {
        mPullListener = listener;
    }

    /**
     * Receives gesture results in raw screen coordinates.
     */
    public interface IPullListener {
        void onEndPull(float cx, float cy, boolean fling, boolean right);

        void onBeginPull(float cx, float cy);

        void onMove(float cx, float cy);

        void flingToggle(boolean right);
    }


}

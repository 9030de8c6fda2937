/*
 * Extends the watch face preview with two external band views, one round and one rectangular, and
 * keeps the band that matches the current watch shape visible while this view is visible. Both
 * band views must be supplied through the setters before the first draw or visibility change,
 * because those paths use them directly.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class RealTimeWatchView extends RealTimeWatchFaceView{
    private static final String TAG = "RealTimeWatchView";
    private View mWatchBandRectangle;
    private View mWatchBandRound;
    /**
     * Last visibility passed to setVisibility; onDraw uses it to decide whether any band is shown.
     */
    private int mWathcVisibility = View.VISIBLE;

    public RealTimeWatchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private void setVisibilityInternal(int visibility) {
        if (visibility != View.VISIBLE) {
            mWatchBandRound.setVisibility(View.INVISIBLE);
            mWatchBandRectangle.setVisibility(View.INVISIBLE);
        } else {
            // On becoming visible, a band is shown only if the other band is already hidden;
            // onDraw completes any swap on the next frame.
            if (mIsRound && mWatchBandRectangle.getVisibility() == View.INVISIBLE) {
                mWatchBandRound.setVisibility(View.VISIBLE);
            } else if (!mIsRound && mWatchBandRound.getVisibility() == View.INVISIBLE) {
                mWatchBandRectangle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The parent draw refreshes mIsRound from the store first, so the band choice below uses
        // the shape just read.
        super.onDraw(canvas);
        if (mWathcVisibility == View.VISIBLE) {
            if (mIsRound) {
                // Visibility is changed only when the bands are not already in the wanted state,
                // which avoids a visibility update on every frame.
                if (mWatchBandRectangle.getVisibility() != View.INVISIBLE
                        || mWatchBandRound.getVisibility() != View.VISIBLE) {
                    mWatchBandRectangle.setVisibility(View.INVISIBLE);
                    mWatchBandRound.setVisibility(View.VISIBLE);
                }
            } else {
                if (mWatchBandRound.getVisibility() != View.INVISIBLE
                        || mWatchBandRectangle.getVisibility() != View.VISIBLE) {
                    mWatchBandRound.setVisibility(View.INVISIBLE);
                    mWatchBandRectangle.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mWatchBandRound.setVisibility(View.INVISIBLE);
            mWatchBandRectangle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Log.d(TAG, "setVisibility() " + visibility);
        mWathcVisibility = visibility;
        setVisibilityInternal(mWathcVisibility);
    }

    public void setWatchBandRectangle(View rectangle) {
        mWatchBandRectangle = rectangle;
    }

    public void setWatchBandRound(View round) {
        mWatchBandRound = round;
    }
}

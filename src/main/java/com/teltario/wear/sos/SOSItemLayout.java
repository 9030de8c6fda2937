/*
 * A list row that highlights the centered item in a WearableListView. In the center, its circle
 * image is at full size and its text fully opaque. Anywhere else, the image shrinks to 80 percent
 * and the text fades.
 */
package com.teltario.wear.sos;

import android.content.Context;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;

public class SOSItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {


    /**
     * Scale applied to the circle image when the row is off center.
     */
    private float mScale = 0.8f;
    CircledImageView mCycleImage = null;
    TextView mItemText = null;
    private final int mFadedCircleColor = getResources().getColor(R.color.wl_gray);
    private final int mChosenCircleColor = getResources().getColor(R.color.wl_blue);
    /**
     * The resource holds a percentage. For example, 40 gives an alpha of 0.4.
     */
    private final float mFadedTextAlpha =
            getResources().getInteger(R.integer.action_text_faded_alpha) / 100f;
    public SOSItemLayout(Context context) {
        this(context, null);
    }

    public SOSItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SOSItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onCenterPosition(boolean b) {
        // Null checks cover a callback that arrives before onFinishInflate, or a layout that lacks
        // these ids.
        if (mCycleImage  != null) {
            mCycleImage.setScaleX(1.0f);
            mCycleImage.setScaleY(1.0f);
        }
        if (mItemText != null) {
            mItemText.setAlpha(1.0f);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found only after inflation finishes, because the constructors run before
        // the XML children exist.
        mCycleImage = (CircledImageView) findViewById(R.id.circle_image);
        mItemText = (TextView) findViewById(R.id.text_info);
    }

    @Override
    public void onNonCenterPosition(boolean b) {
        if (mCycleImage  != null) {
            mCycleImage.setScaleX(mScale);
            mCycleImage.setScaleY(mScale);
        }
        if (mItemText != null) {
            mItemText.setAlpha(mFadedTextAlpha);
        }
    }
}

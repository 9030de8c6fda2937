package com.teltario.wear.phonehelper;

import android.content.Context;
import android.content.res.Resources;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;

/**
 * List row that shows the icon at full size and the text fully opaque when centered, and shrinks
 * the icon and fades the text otherwise.
 */
public class ChoseItemLayout extends LinearLayout implements
        WearableListView.OnCenterProximityListener {

    /**
     * The alpha of the text when the item is not centered.
     */
    private final float mFadedTextAlpha;

    /**
     * The color of the circle when the item is not being chosed.
     */
    private final int mFadedCircleColor;

    /**
     * The color of the circle when the item is being chosed.
     */
    private final int mChosenCircleColor;

    /**
     * The circle background of the item.
     */
    ImageView mCycleImage = null;

    /**
     * The text of the item.
     */
    TextView mItemText = null;

    /**
     * The view scale for display.
     */
    private float mScale = (float)0.8;

    public ChoseItemLayout(Context context) {
        this(context, null);
    }

    public ChoseItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /* defStyle */);
    }

    public ChoseItemLayout(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        final Resources res = getResources();
        mFadedCircleColor = res.getColor(R.color.wl_gray);
        mChosenCircleColor = res.getColor(R.color.wl_blue);

        // The resource holds a percentage. For example, 40 gives an alpha of 0.4.
        mFadedTextAlpha = res.getInteger(R.integer.action_text_faded_alpha)/100f;
    }

    @Override
    public void onCenterPosition(boolean animate) {
        // Both views stay null until onFinishInflate finds them, so proximity callbacks before
        // then change nothing.
        if (mCycleImage != null) {
            mCycleImage.setScaleX(1f);
            mCycleImage.setScaleY(1f);
        }
        if (mItemText != null) {
            mItemText.setAlpha(1f);
        }
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        if (mCycleImage != null) {
            // Off-center icons are drawn at 0.8 of full size on both axes.
            mCycleImage.setScaleX(mScale);
            mCycleImage.setScaleY(mScale);
        }
        if (mItemText != null) {
            mItemText.setAlpha(mFadedTextAlpha);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCycleImage = (ImageView) findViewById(R.id.icon);
        mItemText = (TextView) findViewById(R.id.text_info);
    }
}

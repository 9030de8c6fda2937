/*
 * Row view for the instant-launch WearableListView that restyles its icon and label as it moves
 * toward or away from the centre. The centred row is scaled to 1.1, fully opaque and in the
 * default typeface. Other rows are scaled to 0.8, faded and set in Roboto Thin. The child views
 * are found once in onFinishInflate, and both callbacks do nothing until then.
 */
package com.teltario.wear.instantlaunch;

import android.content.Context;
import android.graphics.Typeface;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

public class ChoseItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {
    /**
     * Text alpha runs from 0 to 1 while image alpha runs from 0 to 255; 77 is about 30% of 255,
     * matching the 0.3 text fade.
     */
    private final float mFadedTextAlpha = 0.3f;
    private final int mFadedImageAlpha = 77;
    ImageView mCycleImage = null;
    TextView mItemText = null;

    public ChoseItemLayout(Context context) {
        this(context, null);
    }

    public ChoseItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoseItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onCenterPosition(boolean animate) {
        // The null checks cover callbacks that arrive before onFinishInflate has found the views.
        if(mCycleImage != null) {
            mCycleImage.setScaleX(1.1f);
            mCycleImage.setScaleY(1.1f);
            mCycleImage.setImageAlpha(255);
        }
        if(mItemText != null) {
            mItemText.setAlpha(1.0f);
            mItemText.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the row layout lacks icon or text_info, findViewById returns null and that view's
        // styling is skipped.
        mCycleImage = (ImageView) findViewById(R.id.icon);
        mItemText = (TextView) findViewById(R.id.text_info);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
       if(mCycleImage != null) {
           mCycleImage.setScaleX(0.8f);
           mCycleImage.setScaleY(0.8f);
           mCycleImage.setImageAlpha(mFadedImageAlpha);
       }
        if(mItemText != null) {
            mItemText.setAlpha(mFadedTextAlpha);
            // Thin typeface with NORMAL style, set back to Typeface.DEFAULT when the row reaches
            // the centre.
            mItemText.setTypeface(TypefaceUtils.getInstance(getContext()).getRobotoThinTypeFace(), Typeface.NORMAL);
        }
    }
}

/*
 * Draws one color swatch: a bitmap for the christmas theme, or a colored disc inside a ring whose
 * shade marks the selected state. The owner sets the color name and the selected state through
 * setColorTheme, which triggers a redraw. Until a name is set, the view draws nothing.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.watchmanager.R;

public class ColorView extends View {

    private final Context mContext;
    private final Paint mPaint;
    private final float mInnerRound;
    private final float mOuterRound;

    private String mColorTheme = null;
    /**
     * Swatch diameter in whole pixels; the bitmap is scaled to this size.
     */
    private final int mDirect;
    private boolean mIsClicked = false;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mInnerRound = getResources().getDimensionPixelSize(
                R.dimen.colortheme_inner_r);
        mOuterRound = getResources().getDimensionPixelSize(
                R.dimen.colortheme_outter_r);
        mDirect = (int) (2 * mOuterRound);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mColorTheme != null) {
            canvas.save();
            // The bitmap is loaded, scaled, drawn and recycled within this one draw, so no bitmap
            // outlives the frame.
            if ("christmas".equals(mColorTheme)) {
                Bitmap b;
                if (mIsClicked) {
                    b = StaticHelper.readBitMap(mContext,
                            R.drawable.asus_watchmanager_xmas_icon_click);
                } else {
                    b = StaticHelper.readBitMap(mContext,
                            R.drawable.asus_watchmanager_xmas_icon);
                }

                Bitmap m = null;
                if (b != null) {
                    m = StaticHelper.getScaledBitmap(b, mDirect);
                }

                if (m != null) {
                    canvas.drawBitmap(m, 0, 0, null);
                    m.recycle();
                }
                if (b != null) {
                    b.recycle();
                }
            } else {
                // The ring is drawn first, white when selected and dark otherwise, then the
                // smaller color disc over it. Both are centred one outer radius from the top-left,
                // so the swatch fits a square of side mDirect.
                if (mIsClicked) {
                    mPaint.setColor(Color.parseColor("#FFFFFF"));
                } else {
                    mPaint.setColor(Color.parseColor("#252525"));
                }
                mPaint.setAntiAlias(true);
                final float x = mOuterRound;
                canvas.drawCircle(x, mOuterRound, mOuterRound, mPaint);
                mPaint.setColor(StaticHelper.getColorValue(mColorTheme));
                canvas.drawCircle(x, mOuterRound, mInnerRound, mPaint);
            }
            canvas.restore();
        }
    }

    /**
     * A null color keeps the previous name, so a call can change only the selected state. The
     * selected state itself is always replaced.
     */
    public void setColorTheme(String color, boolean isClicked) {
        if (color != null) {
            mColorTheme = color;
        }
        mIsClicked = isClicked;
        invalidate();
    }
}

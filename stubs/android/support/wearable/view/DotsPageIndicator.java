// Replaces the Wearable Support Library's DotsPageIndicator (not served here), written from the
// callers in this tree: one dot per column of the GridViewPager's current row, the current column
// lit; unless told otherwise the dots fade out when the pager has rested for a while.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotsPageIndicator extends View {
    private static final long FADE_DELAY_MS = 2000;
    private GridViewPager mPager;
    private boolean mFadeWhenIdle = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private final Runnable mPageChanged = new Runnable() {
        @Override
        public void run() {
            onPageChanged();
        }
    };
    private final Runnable mFade = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(300);
        }
    };

    public DotsPageIndicator(Context context) {
        this(context, null);
    }

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Dot radius and spacing are fixed here; the library class reads XML attributes such as
        // dotRadius, dotSpacing and dotFadeWhenIdle, which this stub ignores.
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
    }

    public void setPager(GridViewPager pager) {
        if (mPager != null) {
            mPager.removePageListener(mPageChanged);
        }
        mPager = pager;
        if (pager != null) {
            pager.addPageListener(mPageChanged);
        }
        onPageChanged();
    }

    public void setDotFadeWhenIdle(boolean fade) {
        mFadeWhenIdle = fade;
        onPageChanged();
    }

    private void onPageChanged() {
        removeCallbacks(mFade);
        animate().cancel();
        setAlpha(1f);
        if (mFadeWhenIdle) {
            postDelayed(mFade, FADE_DELAY_MS);
        }
        requestLayout();
        invalidate();
    }

    private int dotCount() {
        return mPager == null ? 0 : mPager.getColumnCount(mPager.getCurrentRow());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = dotCount();
        int width = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mSpacing);
        int height = (int) Math.ceil(2 * mRadius);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = dotCount();
        float width = count * 2 * mRadius + Math.max(0, count - 1) * mSpacing;
        float x = (getWidth() - width) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mPager.getCurrentColumn() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}

/*
 * Flows its children into rows. onMeasure measures each visible child and wraps to a new row when
 * the next child would pass the inner width. It sums the tallest child of each row into the
 * height, and onLayout repeats the same wrapping rule to place the children. The two loops must
 * stay in step: changing the rule in only one places children where no space was measured. GONE
 * children take no space in either pass.
 */
package com.teltario.wear.sos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when one is full. Each child
 * is as wide as its content; a fixed layout height is kept, as SosSettingFragment gives its
 * contact buttons.
 */
public class ContactViewGroup extends ViewGroup {

    public ContactViewGroup(Context context) {
        super(context);
    }

    public ContactViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inner width is the spec size minus horizontal padding. Take 300 with 10 on each side,
        // leaving 280, and children 120, 120 and 100 wide and 40, 40 and 50 high. The first row is
        // 240; the third child wraps (240 + 100 > 280). The height is 40 + 50 = 90, plus vertical
        // padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureFlowChild(child, maxWidth);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 check keeps a child that alone exceeds the width on the current empty row
            // instead of leaving an empty row before it.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, h);
        }
        height += rowHeight;
        // With a limited width (EXACTLY or AT_MOST) the full offered width is taken. Only under
        // UNSPECIFIED does the view shrink to its widest row plus padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? widest + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * The width always follows the content (the callers' layout width is only a placeholder); a
     * positive layout height is used as it is.
     */
    private void measureFlowChild(View child, int maxWidth) {
        int widthSpec = maxWidth > 0
                ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int lpHeight = child.getLayoutParams().height;
        // MATCH_PARENT and WRAP_CONTENT are negative, so both fall to UNSPECIFIED and the child
        // picks its own height.
        int heightSpec = lpHeight > 0
                ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same inner width as in onMeasure, here taken from the laid-out bounds.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

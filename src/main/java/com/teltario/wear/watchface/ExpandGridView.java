/*
 * GridView whose onMeasure replaces the height constraint with a very large AT_MOST bound, so the
 * grid measures every row and reports their total height. The constructors only pass through to
 * GridView.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that takes the height of all its rows instead of scrolling, for grids placed inside a
 * scrolling page.
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec can carry, so every row is laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width constraint is passed on unchanged; only the height is widened. A measure spec
        // keeps its mode in the top two bits of the int, so the size is shifted right by two to
        // stay clear of them.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

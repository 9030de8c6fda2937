/*
 * Configures a NumberPicker from attributes read without a namespace. A "default" value of 50
 * makes it show a single ":" entry; otherwise "min" and "max" set the range, defaulting to 0 and
 * 23. Each EditText child gets its text size in sp from the my_numberpicker_text_size integer
 * resource. The selection divider is tinted orange through reflection.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.teltario.watchmanager.R;

import java.lang.reflect.Field;

public class MyNumberPicker extends NumberPicker {

    /**
     * Only this constructor installs the two-digit formatter, so 7 shows as "07"; the
     * three-argument constructor keeps the default formatting.
     */
    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        processAttributeSet(attrs);
        setFormatter(new Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        processAttributeSet(attrs);
    }

    private void processAttributeSet(AttributeSet attrs) {
        // A null namespace matches attributes written without a prefix, such as default="50" in
        // the layout.
        int keyboardValue = attrs.getAttributeIntValue(null, "default", 0);
        if (keyboardValue == 50) {
            String[] array = new String[1];
            array[0] = ":";
            setDisplayedValues(array);
        } else {
            int minValue = attrs.getAttributeIntValue(null, "min", 0);
            int maxValue = attrs.getAttributeIntValue(null, "max", 23);
            setMinValue(minValue);
            setMaxValue(maxValue);
        }
        setDividerColor(0xFFFF9000);
    }

    private void updateView(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.my_numberpicker_text_size));
        }
    }

    /**
     * Each addView overload passes the child to updateView, so an EditText is resized whichever
     * overload adds it.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Reflection reaches the base class's private divider drawable. If the field is absent or
     * null, the exception is printed and the divider keeps its existing colour. SRC_ATOP tints
     * only the drawable's opaque pixels, and postInvalidate requests a redraw from any thread.
     */
    public void setDividerColor(@ColorInt int color) {
        try {
            // Set divider color through the picker's private divider drawable
            Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");
            pf.setAccessible(true);
            Drawable selectionDivider = (Drawable) pf.get(this);
            selectionDivider.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            selectionDivider.invalidateSelf();
            this.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Makes a span render its text in a supplied Typeface rather than one looked up by family name.
 * The draw hook and the measure hook both run the same helper. Text is therefore measured with the
 * same face, fake bold and skew that it is drawn with, so widths match what appears on screen.
 */
package com.teltario.wear.flashlight.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws with a given Typeface object instead of a family name. The family
 * passed to the constructor is kept only for TypefaceSpan; the typeface decides the drawing.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    /**
     * Keeps a bold or italic style the text already had but the typeface lacks, by faking it on
     * the paint.
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // These are the style bits the text had that the new face lacks. With an old BOLD_ITALIC
        // (3) and a BOLD face (1), fake is 3 & ~1 = 2, so only italic is imitated, by skewing.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}

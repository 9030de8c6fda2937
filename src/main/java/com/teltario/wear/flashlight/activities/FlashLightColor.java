/*
 * Fixed palette of flashlight colors, each backed by a lowercase hex string that toString returns.
 * fromString maps a hex string back to a constant, and toColorValue turns a constant into an ARGB
 * int. toColorIndex finds a constant's position in the array that getFlashLightColorList fills, so
 * that list must be fetched first.
 */
package com.teltario.wear.flashlight.activities;

import android.graphics.Color;

public enum FlashLightColor {

    PURPLE("#935ae1"),
    WHITE("#ffffff"),
    RED("#ff0000"),
    ORANGE("#ff6420"),
    BLUE("#0ca9fa"),
    GREEN("#91cc32"),
    YELLOW("#f1fd37");

    private final String color;

    private FlashLightColor(String color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return color;
    }

    public static FlashLightColor fromString (String text) {
        for (FlashLightColor c : FlashLightColor.values()) {
            // Matching is case-sensitive: "#FF0000" matches nothing and falls through to WHITE; a
            // null text throws.
            if (text.equals(c.toString())) {
                return c;
            }
        }
        // fail safe
        return WHITE;
    }

    private static FlashLightColor[] mLightColorList =  new FlashLightColor[FlashLightColor.values().length];

    private int getColor(float fraction, int startInt, int endInt) {
        int a0 = (startInt >> 24) & 0xff;
        int r0 = (startInt >> 16) & 0xff;
        int g0 = (startInt >> 8) & 0xff;
        int b0 = startInt & 0xff;
        int a1 = (endInt >> 24) & 0xff;
        int r1 = (endInt >> 16) & 0xff;
        int g1 = (endInt >> 8) & 0xff;
        int b1 = endInt & 0xff;
        // Moves each channel toward the end value by fraction; for example, 0.5 from 0xFF000000 to
        // 0xFFFFFFFF gives red 0 + (int)(255 * 0.5) = 127.
        a0 += (int) ((a1 - a0) * fraction);
        r0 += (int) ((r1 - r0) * fraction);
        g0 += (int) ((g1 - g0) * fraction);
        b0 += (int) ((b1 - b0) * fraction);
        return a0 << 24 | r0 << 16 | g0 << 8 | b0;
    }

    public static FlashLightColor[] getFlashLightColorList() {

        for (int i = 0; i < FlashLightColor.values().length; i++) {

            mLightColorList[i] = FlashLightColor.values()[i];

        }

        return mLightColorList;
    }

    public int toColorIndex() {

        int index = -1;
        for (int i = 0; i < mLightColorList.length; i++) {

            if (this.color.equals(mLightColorList[i].color)) {

                index = i;

            }
        }

        return index;
    }

    public int toColorValue (){
        // The strings have six hex digits, so the result is fully opaque; for example, "#ff0000"
        // gives 0xFFFF0000.
        return Color.parseColor(this.color);
    }
}

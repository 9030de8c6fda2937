/*
 * Builds styled SpannableStrings for watch text. The whole string is coloured white, and then one
 * or three substrings are set in a TypefaceUtils typeface to stand out. Each highlight is found by
 * the first occurrence that indexOf returns, so only that occurrence is styled.
 */
package com.teltario.wear.flashlight.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

public class TextTypefaceUtils {

    /**
     * Lays white colour and the light typeface over the full string, then adds a Roboto bold span
     * over the first occurrence of each of the three highlights. Inside those ranges the bold span
     * is added after the full-string span. The method expects each highlight to occur in s_string.
     */
    public static SpannableString HightlightMultiSelectdString(Context context, String s_string, String hightlight, String hightlight2, String hightlight3){
        int hightlightBorder = s_string.indexOf(hightlight);
        // The tail is exclusive. For s_string "Tap 3 times" and hightlight "3", the border is 4
        // and the tail is 5, so the span covers only the "3".
        int hightlightTail   = hightlightBorder + hightlight.length();

        int hightlightBorder2 = s_string.indexOf(hightlight2);
        int hightlightTail2   = hightlightBorder2 + hightlight2.length();

        int hightlightBorder3 = s_string.indexOf(hightlight3);
        int hightlightTail3   = hightlightBorder3 + hightlight3.length();

        SpannableString spStr = new SpannableString(s_string);
        Typeface mfontweightFocus = TypefaceUtils.getInstance(context).getLightTypeface();

        spStr.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new CustomTypefaceSpan("", mfontweightFocus), 0, s_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spStr.setSpan(new CustomTypefaceSpan("", TypefaceUtils.getInstance(context).getRobotoBoldface()), hightlightBorder, hightlightTail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new CustomTypefaceSpan("", TypefaceUtils.getInstance(context).getRobotoBoldface()), hightlightBorder2, hightlightTail2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new CustomTypefaceSpan("", TypefaceUtils.getInstance(context).getRobotoBoldface()), hightlightBorder3, hightlightTail3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spStr;
    }


    public static SpannableString HightlightSelectdString(Context context, String s_string, String hightlight){

        int hightlightBorder = s_string.indexOf(hightlight);
        // A missing highlight makes indexOf return -1, which is clamped to 0. The medium span then
        // covers the first hightlight.length() characters instead.
        hightlightBorder = (hightlightBorder < 0) ? 0 : hightlightBorder;
        int hightlightTail   = hightlightBorder + hightlight.length();
        SpannableString spStr = new SpannableString(s_string);
        Typeface mfontweightFocus = TypefaceUtils.getInstance(context).getMediumTypeface();

        spStr.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the highlight gets a typeface span; the rest of the text keeps the view's own
        // typeface.
        spStr.setSpan(new CustomTypefaceSpan("", mfontweightFocus), hightlightBorder, hightlightTail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

}

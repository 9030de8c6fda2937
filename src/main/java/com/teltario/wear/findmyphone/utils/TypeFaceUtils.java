/*
 * Rebuilds a TextView's text with a CustomTypefaceSpan that applies the given typeface from start
 * up to end (end exclusive), then sets the styled text back on the view.
 */
package com.teltario.wear.findmyphone.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.teltario.wear.flashlight.utils.CustomTypefaceSpan;

public class TypeFaceUtils {

	public static void setTypeFace(TextView tv, int start, int end, Typeface tf){
		SpannableStringBuilder style = new SpannableStringBuilder(tv.getText());   
		style.setSpan(new CustomTypefaceSpan("", tf), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);   
		tv.setText(style); 
	}
	
}

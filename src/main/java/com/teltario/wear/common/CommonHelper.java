/*
 * Stateless helpers that detect telephony support, detect on-screen navigation keys by comparing
 * display sizes, and set a title view's vertical margins from dimension resources.
 */
package com.teltario.wear.common;

import android.content.Context;
import android.graphics.Point;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.teltario.watchmanager.R;

public class CommonHelper {
    /**
     * Check if the device have phone feature
     */
    public static boolean hasPhoneFeature(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        int type = tm.getPhoneType();
        // Only PHONE_TYPE_NONE counts as having no phone; GSM, CDMA and SIP types all return true.
        if (type == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        }
        return true;
    }

    public static boolean hasSoftBackMenu(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Point realSize = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        windowManager.getDefaultDisplay().getRealSize(realSize);
        // getSize leaves out system decorations such as an on-screen navigation bar while
        // getRealSize includes them, so any height gap returns true; a gap in width only, as with
        // a navigation bar at the side, returns false.
        return !(size.y == realSize.y);
    }

    public static void relayoutTitlePic(Context context, View mTittleTextView) {
        if (mTittleTextView != null) {
            int title_pic_margin_top = (int) context.getResources().getDimension(R.dimen.emergency_titlebar_margin);
            int title_pic_margin_bottom = (int) context.getResources().getDimension(R.dimen.sub_com_bottom);
            ViewGroup.LayoutParams layoutParams = mTittleTextView.getLayoutParams();
            // Views under any other parent layout type keep their margins, and a null view is
            // ignored; setLayoutParams applies the changed params so the new margins take effect.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, title_pic_margin_top, 0, title_pic_margin_bottom);
                mTittleTextView.setLayoutParams(layoutParams);
            }
        }
    }
}

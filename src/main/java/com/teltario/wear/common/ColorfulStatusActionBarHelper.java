/*
 * Wraps an activity's content view in a frame whose colorful TextView fills the status bar area,
 * and optionally the action bar area as well. The setContentView methods inflate a layout, pass it
 * through the fill methods and set the result as the activity's content. The fill methods build
 * the frame with attchView, then paint it through updateViewWithColor or updateViewWithDrawable.
 * Both update methods finish by sizing the strip in setViewHeight, and they can be called again on
 * a frame that is already built to change its background.
 */
package com.teltario.wear.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;

/**
 * The helper class for adding a colorful view in statusBar area.
 * <p>
 * We use <code>LinearLayout</code>(R.layout.common_colorful_layout) with <code>TextView</code>(R.id.textViewColorful).
 * </p>
 */
public class ColorfulStatusActionBarHelper {
    /**
     * Opaque black as an ARGB value; unlike the colorId parameters below, it is a color and not a
     * resource ID.
     */
    static final int COLOR_STATUS_ACTION_BAR_DEFAULT = 0xff000000;

    /**
     * The frame is inflated without a parent, so the layout params on its own root are not
     * applied. The given view is appended after the frame's existing children and fills the frame
     * in both directions.
     */
    private static View attchView(LayoutInflater inflateActivity, View view) {
        LinearLayout vStatusActionFrame = (LinearLayout) inflateActivity.inflate(R.layout.common_colorful_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        vStatusActionFrame.addView(view, lp);
        return vStatusActionFrame;
    }

    public static View fillStatusbarWithColor(LayoutInflater inflateActivity, View view,
                                              boolean bIsActionBar, Activity rootActivity,
                                              int colorId) {
        View vStatusActionFrame = attchView(inflateActivity, view);
        updateViewWithColor(rootActivity, bIsActionBar, vStatusActionFrame, colorId);
        return vStatusActionFrame;
    }

    public static View fillStatusbarWithDrawable(LayoutInflater inflateActivity, View view,
                                                 boolean bIsActionBar, Activity rootActivity,
                                                 int drawableId) {
        View vStatusActionFrame = attchView(inflateActivity, view);
        updateViewWithDrawable(rootActivity, bIsActionBar, vStatusActionFrame, drawableId);
        return vStatusActionFrame;
    }

    /**
     * Reads the theme's actionBarSize attribute and converts it through typedValue.resourceId, so
     * the attribute must resolve to a dimension resource reference rather than an inline value.
     */
    private static int getActionBarHeight(Context context) {
        int mActionBarSize;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        mActionBarSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);
        return mActionBarSize;
    }

    private static int getStatusBarHeight(Context context) {
        // The context must be an Activity, so every caller of setViewHeight and of the update
        // methods must pass one, or this cast throws.
        Activity a = (Activity) context;
        int result = 0;
        Display defaultDisplay = a.getWindowManager().getDefaultDisplay();
        // Only the default display, or a null one, gets the system status_bar_height dimension; on
        // any other display, or when that dimension is absent, the height stays 0.
        if (defaultDisplay == null || defaultDisplay.getDisplayId() == Display.DEFAULT_DISPLAY) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().
                        getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static boolean isColorfulTextViewNeeded() {
        Log.d("ColorfulStatusActionBarHelper", "SDK_INT=" + Build.VERSION.SDK_INT);
        // True only below API 21 (Lollipop); the SDK level is logged on every call.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setContentViewWithColor(int layoutID, boolean bIsActionBar,
                                               Activity rootActivity, int colorId) {
        final LayoutInflater inflateActivity = (LayoutInflater) rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflateActivity.inflate(layoutID, null);
        view = fillStatusbarWithColor(inflateActivity, view,
                bIsActionBar, rootActivity,
                colorId);
        rootActivity.setContentView(view);
    }

    public static void setContentViewWithDrawable(int layoutID, boolean bIsActionBar,
                                                  Activity rootActivity, int drawableId) {
        LayoutInflater inflateActivity = (LayoutInflater) rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflateActivity.inflate(layoutID, null);
        view = fillStatusbarWithDrawable(inflateActivity, view,
                bIsActionBar, rootActivity,
                drawableId);
        rootActivity.setContentView(view);
    }

    private static void setViewHeight(Context context, boolean bIsActionBar, View vStatusActionFrame) {
        TextView vStatusBar = (TextView) vStatusActionFrame.findViewById(R.id.textViewColorful);
        int statusBarheight = getStatusBarHeight(context);
        int actionBarheight = getActionBarHeight(context);

        // With the action bar, the strip covers both bars, e.g. a 24 px status bar plus a 56 px
        // action bar gives 80 px; otherwise it is just the status bar height.
        if (bIsActionBar) {
            vStatusBar.setHeight(statusBarheight + actionBarheight);
        } else {
            vStatusBar.setHeight(statusBarheight);
        }
    }

    public static void updateViewWithColor(Context context, boolean bIsActionBar,
                                           View vStatusActionFrame, int colorId) {
        TextView vStatusBar = (TextView) vStatusActionFrame.findViewById(R.id.textViewColorful);
        // colorId is a color resource ID that is resolved through the resources, not a raw ARGB
        // value.
        vStatusBar.setBackgroundColor(context.getResources().getColor(colorId));

        setViewHeight(context, bIsActionBar, vStatusActionFrame);
    }

    public static void updateViewWithDrawable(Context context, boolean bIsActionBar,
                                              View vStatusActionFrame, int drawableId) {
        TextView vStatusBar = (TextView) vStatusActionFrame.findViewById(R.id.textViewColorful);
        vStatusBar.setBackgroundResource(drawableId);

        setViewHeight(context, bIsActionBar, vStatusActionFrame);
    }
}

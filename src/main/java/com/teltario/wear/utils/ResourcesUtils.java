/*
 * Loads strings and drawables from another installed package through that package's Resources, and
 * measures the status bar height. Lookup failures give null, an empty string or 0 rather than
 * throwing.
 */
package com.teltario.wear.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Display;

public class ResourcesUtils {

    public static Resources getResources(Context ctx, String packageName) {
        Resources resources = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            // The result is null when the package isn't installed.
            resources = pm.getResourcesForApplication(packageName);
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e) {
        }
        return resources;
    }

    public static String getResString(Context ctx, int resid, String resPackage) {
        String resString = "";
        try {
            Resources res = getResources(ctx.getApplicationContext(), resPackage);
            // A null Resources or an unknown resid throws here, and the catch leaves "" as the
            // result.
            resString = res.getString(resid);
        } catch (Exception e) {
        }
        return resString;
    }

    public static Drawable getResDrawable(Context ctx, int resid, String resPackage) {
        Drawable resDrawable = null;
        try {
            Resources res = getResources(ctx.getApplicationContext(), resPackage);
            // Negative ids are skipped and give null.
            if (resid >= 0) resDrawable = res.getDrawable(resid);
        } catch (Exception e) {
        }
        return resDrawable;
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        Display d = activity.getWindowManager().getDefaultDisplay();
        // Only the default display (id 0), or a missing display, gets a height; other displays
        // give 0.
        if (d == null || d.getDisplayId() == 0) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // An id of 0 means the framework dimension wasn't found, so the result stays 0.
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
}

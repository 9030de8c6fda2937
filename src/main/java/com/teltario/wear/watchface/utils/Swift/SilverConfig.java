/*
 * Silver member of the Swift configs. It uses the same circle default watch face service and Swift
 * intro and ending images as the gunmetal and rose gold configs, returns the silver hero image and
 * the silver color bundle from ConfigBase, and reports 0 as the watch frame id.
 */
package com.teltario.wear.watchface.utils.Swift;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcelable;

import com.teltario.wear.watchface.utils.ConfigBase;
import com.teltario.wear.watchface.utils.Constants;

public class SilverConfig extends ConfigBase {
    @Override
    public Parcelable getDefaultWatchface() {
        return new ComponentName("com.teltario.watchmanager",
                "com.teltario.wear.watchface.ui.circle.WatchFace76Service");
    }

    @Override
    public int getIntroImageResId() {
        return  Constants.INTRODUCING_IMAGE_SWIFT;
    }

    @Override
    public int getEndingResId() {
        return Constants.ENDING_IMAGE_SWIFT;
    }

    @Override
    public int getImageResId() {
        return Constants.SWIFT_SILVER_HERO_IMAGE;
    }

    @Override
    public Bundle getColorConfig() {
        return getSilverColorConfig();
    }

    @Override
    public int getWatchFrameResId() {
        return 0;
    }
}

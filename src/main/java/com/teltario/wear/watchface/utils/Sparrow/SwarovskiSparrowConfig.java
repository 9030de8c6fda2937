/*
 * Supplies fixed setup values for a variant that uses a typeE default watch face service. It
 * returns the 320p intro image, a variant-specific 320p ending image, a hero image shared with
 * SwarovskiWrenConfig, the silver color bundle from ConfigBase, and 0 for the watch frame id.
 */
package com.teltario.wear.watchface.utils.Sparrow;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcelable;

import com.teltario.wear.watchface.utils.ConfigBase;
import com.teltario.wear.watchface.utils.Constants;

public class SwarovskiSparrowConfig extends ConfigBase {
    @Override
    public Parcelable getDefaultWatchface() {
        return new ComponentName("com.teltario.watchmanager",
                "com.teltario.wear.watchface.ui.typeE.WatchFace61Service");
    }

    @Override
    public int getIntroImageResId() {
        return  Constants.INTRODUCING_IMAGE_320P;
    }

    @Override
    public int getEndingResId() {
        return Constants.ENDING_IMAGE_SWAROVSKI_320P;
    }

    @Override
    public int getImageResId() {
        return Constants.SWAROVSKI_HERO_IMAGE;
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

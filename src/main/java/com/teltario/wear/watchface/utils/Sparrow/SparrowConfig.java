/*
 * Returns the same 320p intro and ending images and the same gunmetal colors as AnthiasConfig, and
 * differs only in its default watch face class and hero image. Each getter returns a constant or a
 * freshly built ComponentName, and the class keeps no state between calls.
 */
package com.teltario.wear.watchface.utils.Sparrow;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcelable;

import com.teltario.wear.watchface.utils.ConfigBase;
import com.teltario.wear.watchface.utils.Constants;

public class SparrowConfig extends ConfigBase {
    @Override
    public Parcelable getDefaultWatchface() {
        return new ComponentName("com.teltario.watchmanager",
                "com.teltario.wear.watchface.ui.typeA.MonarchService");
    }

    @Override
    public int getIntroImageResId() {
        return  Constants.INTRODUCING_IMAGE_320P;
    }

    @Override
    public int getEndingResId() {
        return Constants.ENDING_IMAGE_320P;
    }

    @Override
    public int getImageResId() {
        return Constants.SPARROW_HERO_IMAGE;
    }

    @Override
    public Bundle getColorConfig() {
        return getGunmetalColorConfig();
    }

    @Override
    public int getWatchFrameResId() {
        return 0;
    }
}

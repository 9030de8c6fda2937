/*
 * Supplies fixed setup values for a 280p variant: a typeA default watch face service, the 280p
 * intro and ending images, its own hero image, the silver color bundle inherited from ConfigBase,
 * and 0 for the watch frame id. No state is kept between calls.
 */
package com.teltario.wear.watchface.utils.Sparrow;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcelable;

import com.teltario.wear.watchface.utils.ConfigBase;
import com.teltario.wear.watchface.utils.Constants;

public class WrenConfig extends ConfigBase {
    @Override
    public Parcelable getDefaultWatchface() {
        return new ComponentName("com.teltario.watchmanager",
                "com.teltario.wear.watchface.ui.typeA.SupremeService");
    }

    @Override
    public int getIntroImageResId() {
        return  Constants.INTRODUCING_IMAGE_280P;
    }

    @Override
    public int getEndingResId() {
        return Constants.ENDING_IMAGE_280P;
    }

    @Override
    public int getImageResId() {
        return Constants.WREN_HERO_IMAGE;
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

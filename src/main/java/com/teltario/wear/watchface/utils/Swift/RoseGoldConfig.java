/*
 * Rose gold member of the Swift configs. It shares the circle default watch face and the Swift
 * intro and ending images with the gunmetal and silver configs and has its own hero image. Unlike
 * those two, it builds its whole color bundle here instead of taking one from a ConfigBase helper.
 */
package com.teltario.wear.watchface.utils.Swift;

import android.content.ComponentName;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;

import com.teltario.wear.watchface.utils.ConfigBase;
import com.teltario.wear.watchface.utils.Constants;

public class RoseGoldConfig extends ConfigBase {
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
        return Constants.SWIFT_ROSE_GOLD_HERO_IMAGE;
    }

    @Override
    public Bundle getColorConfig() {
        // Builds a new Bundle on every call, so a caller that changes it does not affect later
        // results. Each key maps to an int produced by Color.parseColor; every string is a
        // six-digit #RRGGBB value, which parseColor turns into a fully opaque ARGB int, and a
        // malformed string would throw IllegalArgumentException.
        Bundle bundle = new Bundle();
        bundle.putInt("header_background_color", Color.parseColor("#403732"));
        bundle.putInt("header_font_color", Color.parseColor("#ffffff"));
        bundle.putInt("watchface_tile_background_color",
                Color.parseColor("#e1d4cb"));
        bundle.putInt("watchface_title_watch_name_color",
                Color.parseColor("#3f3f3f"));
        bundle.putInt("main_page_module_title_text_color",
                Color.parseColor("#403b37"));
        bundle.putInt("main_button_color", Color.parseColor("#daa57f"));
        bundle.putInt("main_button_text_color", Color.parseColor("#ffffff"));
        bundle.putInt("selected_watchface_highlight_color",
                Color.parseColor("#fff9f5"));
        bundle.putInt("module_title_color", Color.parseColor("#3f3f3f"));
        bundle.putInt("module_detail_color", Color.parseColor("#404040"));
        bundle.putInt("secondary_module_action_text_color",
                Color.parseColor("#403325"));
        bundle.putInt("primary_module_action_text_color",
                Color.parseColor("#daa57f"));
        bundle.putInt("module_background_color", Color.parseColor("#ffffff"));
        bundle.putInt("main_background_color", Color.parseColor("#332621"));
        bundle.putInt("overflow_icon_color", Color.parseColor("#948c85"));
        bundle.putInt("main_foreground_color", Color.parseColor("#ffac80"));
        // Sixteen keys are set here; a reader calling getInt for any other key gets the Bundle
        // default of 0.
        return bundle;
    }

    @Override
    public int getWatchFrameResId() {
        return 0;
    }
}

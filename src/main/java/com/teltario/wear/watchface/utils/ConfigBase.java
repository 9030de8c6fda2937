/*
 * Supplies the parts of IConfig common to every device config: the companion package name, the
 * companion display name from resources, the product name from Utils, and doze disabling off by
 * default. Subclasses provide the images, default watch face and colour Bundle, and can return one
 * of the two ready-made palettes built here, gunmetal or silver. getWatchFrameResId is not
 * implemented here, so each concrete subclass must provide it.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;

import com.teltario.watchmanager.R;

public abstract class ConfigBase implements IConfig {

	/**
	 * Also returned by getProductImagePackage, because the image ids come from the companion's R
	 * class.
	 */
	public static final String COMPANION_PACKAGENAME = "com.teltario.watchmanager";

	@Override
	public boolean disableDoze() {
		// ConfigFactory stores this under "default_disable_doze"; a subclass overrides it to turn
		// doze disabling on.
		return false;
	}

	@Override
	public abstract Bundle getColorConfig();

	@Override
	public String getCompanionName(Context context) {
		// Resolved through the given Context, so the text follows that context's resources and
		// locale.
		return context.getResources().getString(R.string.companion_name);
	}

	public String getCompanionPkg() {
		return COMPANION_PACKAGENAME;
	}

	@Override
	public abstract Parcelable getDefaultWatchface();

	@Override
	public abstract int getEndingResId();

	/**
	 * Builds a new Bundle on each call that maps sixteen UI colour keys to ARGB ints; a six-digit
	 * string gets full alpha, so "#0f0e0e" becomes 0xFF0F0E0E.
	 */
	protected Bundle getGunmetalColorConfig() {
		Bundle colorConfig = new Bundle();
		colorConfig.putInt("header_background_color",
				Color.parseColor("#0f0e0e"));
		colorConfig.putInt("header_font_color", Color.parseColor("#ffffff"));
		colorConfig.putInt("watchface_tile_background_color",
				Color.parseColor("#303030"));
		colorConfig.putInt("watchface_title_watch_name_color",
				Color.parseColor("#ffffff"));
		colorConfig.putInt("main_page_module_title_text_color",
				Color.parseColor("#cccccc"));
		// The button colour and primary_module_action_text_color share the same accent value, and
		// the silver palette keeps the same pairing with its own accent.
		colorConfig.putInt("main_button_color", Color.parseColor("#e3ad89"));
		colorConfig.putInt("main_button_text_color",
				Color.parseColor("#ffffff"));
		colorConfig.putInt("selected_watchface_highlight_color",
				Color.parseColor("#646464"));
		colorConfig
				.putInt("module_title_color", Color.parseColor("#3f3f3f"));
		colorConfig
				.putInt("module_detail_color", Color.parseColor("#404040"));
		colorConfig.putInt("secondary_module_action_text_color",
				Color.parseColor("#403325"));
		colorConfig.putInt("primary_module_action_text_color",
				Color.parseColor("#e3ad89"));
		colorConfig.putInt("module_background_color",
				Color.parseColor("#ffffff"));
		colorConfig
				.putInt("main_background_color", Color.parseColor("#1d1d1d"));
		colorConfig.putInt("overflow_icon_color", Color.parseColor("#d6b39b"));
		colorConfig.putInt("main_foreground_color", Color.parseColor("#d6b39b"));
		return colorConfig;
	}

	@Override
	public abstract int getImageResId();

	@Override
	public abstract int getIntroImageResId();

	/**
	 * The image resource ids come from com.teltario.watchmanager.R, so they are resolved against the
	 * companion package.
	 */
	@Override
	public String getProductImagePackage() {
		return COMPANION_PACKAGENAME;
	}

	@Override
	public String getProductName() {
		return Utils.getProductName();
	}

	/**
	 * Uses the same sixteen keys as getGunmetalColorConfig, so either palette can be swapped in
	 * for the other. The module title, module detail, secondary action and module background
	 * colours are identical in both palettes.
	 */
	protected Bundle getSilverColorConfig() {
		Bundle colorConfig = new Bundle();
		colorConfig.putInt("header_background_color",
				Color.parseColor("#404040"));
		colorConfig.putInt("header_font_color", Color.parseColor("#ffffff"));
		colorConfig.putInt("watchface_tile_background_color",
				Color.parseColor("#e4e4e4"));
		colorConfig.putInt("watchface_title_watch_name_color",
				Color.parseColor("#3f3f3f"));
		colorConfig.putInt("main_page_module_title_text_color",
				Color.parseColor("#403e3d"));
		colorConfig.putInt("main_button_color", Color.parseColor("#dca47e"));
		colorConfig.putInt("main_button_text_color",
				Color.parseColor("#ffffff"));
		colorConfig.putInt("selected_watchface_highlight_color",
				Color.parseColor("#ffffff"));
		colorConfig
				.putInt("module_title_color", Color.parseColor("#3f3f3f"));
		colorConfig
				.putInt("module_detail_color", Color.parseColor("#404040"));
		colorConfig.putInt("secondary_module_action_text_color",
				Color.parseColor("#403325"));
		colorConfig.putInt("primary_module_action_text_color",
				Color.parseColor("#dca47e"));
		colorConfig.putInt("module_background_color",
				Color.parseColor("#ffffff"));
		colorConfig
				.putInt("main_background_color", Color.parseColor("#332e2c"));
		colorConfig.putInt("overflow_icon_color", Color.parseColor("#918f8d"));
		colorConfig.putInt("main_foreground_color", Color.parseColor("#f6f6f6"));
		return colorConfig;
	}
}

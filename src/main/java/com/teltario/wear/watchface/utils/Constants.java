/*
 * Holds the device-family names, the default watch-face class names, drawable ids for hero, ending
 * and intro images, and the store package and web links used for LE devices. The family strings
 * repeat those in ConfigFactory with equal values, so a change must be made in both places;
 * ConfigFactory also defines the Swift name, which is not repeated here.
 */
package com.teltario.wear.watchface.utils;

import com.teltario.watchmanager.R;

public class Constants {
	public static final String DEVICES_WREN = "wren";
	public static final String DEVICES_SPARROW = "sparrow";
	public static final String DEVICE_ANTHIAS = "anthias";
	public static final String SPARROW_LE = "sparrow_sw";
	public static final String WREN_LE = "wren_sw";
	
	/**
	 * These are bare class names in the companion package; a caller pairs one with a package name
	 * to build a ComponentName.
	 */
	public static final String SPARROW_DEFAULT_WATCH_FACE = "com.teltario.wear.watchface.ui.typeA.MonarchService";
	public static final String WREN_DEFAULT_WATCH_FACE = "com.teltario.wear.watchface.ui.typeA.SupremeService";
	public static final String ANTHIAS_DEFAULT_WATCH_FACE = "com.teltario.wear.watchface.ui.typeA.WatchFaceActivityTypeA1";
	public static final String SWIFT_DEFAULT_WATCH_FACE = "com.teltario.wear.watchface.ui.circle.WatchFace76Service";
	public static final String SWAROVSKI_DEFAULT_WATCH_FACE = "com.teltario.wear.watchface.ui.typeE.WatchFace61Service";
	
	/**
	 * The image ids are non-final, so unlike the strings above they can be reassigned at runtime.
	 * They come from the companion's R class, matching the package returned by
	 * ConfigBase.getProductImagePackage.
	 */
	public static int SWIFT_GUNMETAL_HERO_IMAGE = R.drawable.hero_asusz3_gunmetal_image_resid;
	public static int SWIFT_SILVER_HERO_IMAGE = R.drawable.hero_asusz3_silver_image_resid;
	public static int SWIFT_ROSE_GOLD_HERO_IMAGE = R.drawable.hero_asusz3_rose_image_resid;
	public static int ANTHIAS_HERO_IMAGE = R.drawable.asus_zenwatch;
	public static int SPARROW_HERO_IMAGE = R.drawable.hero_sparrow_0511;
	public static int WREN_HERO_IMAGE = R.drawable.hero_wren_0511;
	public static int SWAROVSKI_HERO_IMAGE = R.drawable.ui_swarovski_0511;
	
	public static int ENDING_IMAGE_SWIFT = R.drawable.asusz3_intro_resid2;
	/**
	 * Ending and intro images come in 320 and 280 variants, named after their drawables, while
	 * Swift has a single image of each kind.
	 */
	public static int ENDING_IMAGE_320P = R.drawable.screen_320;
	public static int ENDING_IMAGE_280P = R.drawable.screen_280;
	public static int ENDING_IMAGE_SWAROVSKI_320P = R.drawable.screen_swarovski;
	public static int ENDING_IMAGE_SWAROVSKI_280P = R.drawable.screen_swarovski_280;
	
	public static int INTRODUCING_IMAGE_SWIFT = R.drawable.asusz3_intro_resid;
	public static int INTRODUCING_IMAGE_320P = R.drawable.screen4_320;
	public static int INTRODUCING_IMAGE_280P = R.drawable.screen4_280;

	/**
	 * The store package and plain http links that an LE config can supply through ILEConfig.
	 */
	public static final String OEM_STORE_APP_PKG = "com.wandoujia.phoenix2";
	public static final String FEATURED_WATCH_FACE_URL = "http://www.wandoujia.com/search?key=ZenWatch";
	public static final String FEATURED_APPS_URL = "http://www.wandoujia.com/search?key=zenwatch";
	public static final String GET_UPDATE_CONPANION = "http://www.wandoujia.com/apps/com.google.android.wearable.app.cn";
	
}

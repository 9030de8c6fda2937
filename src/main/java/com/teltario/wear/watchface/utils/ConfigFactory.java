/*
 * Assembles the Bundle of device setup values read by the watch setup flow. getConfig picks an
 * IConfig through getDeviceConfig from the product name, SKU and edition, and copies its values
 * into the Bundle under fixed keys. It also adds Swift-only disabled features, a promoted
 * watch-face list on Wear 2.0 builds, and store and update links for LE devices. The family tests
 * read two sources: isSwift, isWren and isSparrow search the lowercased
 * SystemBuildUtils.getProduct(), while getDeviceConfig and isLEDevice test Utils.getProductName().
 */
package com.teltario.wear.watchface.utils;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.watchface.utils.Sparrow.AnthiasConfig;
import com.teltario.wear.watchface.utils.Sparrow.SparrowConfig;
import com.teltario.wear.watchface.utils.Sparrow.SwarovskiSparrowConfig;
import com.teltario.wear.watchface.utils.Sparrow.SwarovskiWrenConfig;
import com.teltario.wear.watchface.utils.Sparrow.WrenConfig;
import com.teltario.wear.watchface.utils.Swift.GunmetalConfig;
import com.teltario.wear.watchface.utils.Swift.RoseGoldConfig;
import com.teltario.wear.watchface.utils.Swift.SilverConfig;

public class ConfigFactory {
	
	public static final String DEVICES_WREN = "wren";
	public static final String DEVICES_SPARROW = "sparrow";
	public static final String DEVICES_SWIFT = "swift";
	public static final String DEVICE_ANTHIAS = "anthias";
	/**
	 * "sparrow_sw" and "wren_sw" begin with the family names, so an LE product also passes the
	 * startsWith checks in getDeviceConfig; for example "wren_sw" picks a Wren config.
	 */
	public static final String SPARROW_LE = "sparrow_sw";
	public static final String WREN_LE = "wren_sw";
	
	private static final String TAG = ConfigFactory.class.getSimpleName();
	
	/**
	 * Returns an empty Bundle when getDeviceConfig yields null; otherwise each IConfig value is
	 * stored under its key.
	 */
	public static Bundle getConfig(Context context) {
		Bundle config = new Bundle();
		IConfig iconfig = getDeviceConfig();
		if (iconfig != null){
			Log.d(TAG, "config name:" +iconfig.getClass().getSimpleName());
			// Each getter is called twice, once to store and once to log, so implementations
			// should return the same value on every call.
			config.putString("product_name", iconfig.getProductName());
			Log.d(TAG, "product_name:" + iconfig.getProductName());
			config.putString("oem_companion_name",
					iconfig.getCompanionName(context));
			Log.d(TAG, "oem_companion_name:" + iconfig.getCompanionName(context));
			// Only Swift products get oem_disabled_features; on other products the key is absent.
			if (isSwift()) {
				String[] disabledFeature = { "watch_face_simple",
						"watch_face_increment", "watch_face_communication" };
				config.putStringArray("oem_disabled_features", disabledFeature);
				Log.d(TAG,
						"oem_disabled_features: watch_face_simple, watch_face_increment, watch_face_communication");
			} 
			config.putInt("product_image_resid", iconfig.getImageResId());
			Log.d(TAG, "product_image_resid:" + iconfig.getImageResId());
			config.putString("product_image_package",
					iconfig.getProductImagePackage());
			Log.d(TAG,
					"product_image_package:"
							+ iconfig.getProductImagePackage());
			config.putBoolean("default_disable_doze", iconfig.disableDoze());
			Log.d(TAG, "default_disable_doze:" + iconfig.disableDoze());
			config.putString("oem_companion_pkg",
					iconfig.getCompanionPkg());
			Log.d(TAG, "getCompanionPkg:" +iconfig.getCompanionPkg());
			config.putInt("product_ending_image_resid",
					iconfig.getEndingResId());
			Log.d(TAG, "product_ending_image_resid:" + iconfig.getEndingResId());
			config.putInt("product_intro_image_resid",
					iconfig.getIntroImageResId());
			Log.d(TAG,
					"product_intro_image_resid:" + iconfig.getIntroImageResId());
			config.putParcelable("default_watchface",
					iconfig.getDefaultWatchface());
			Log.d(TAG, "default_watchface:"+iconfig.getDefaultWatchface());
			Bundle colors = iconfig.getColorConfig();
			// A null colour Bundle leaves oem_colors unset rather than storing null.
			if (colors != null) {
				config.putBundle("oem_colors", colors);
			} else {
				Log.d(TAG, "Fashion design is null.");
			}
			// Zero means no frame, so the key is written only for a real resource id.
			if(iconfig.getWatchFrameResId() != 0){
				config.putInt("watch_frame_resid", iconfig.getWatchFrameResId());
			}
			if (WearApplication.isWear20()) {
				// Swift is tested first, so a product string containing both "swift" and another
				// family name gets the Swift list. A product matching none of the three families
				// gets no promoted list.
				if (isSwift()) {
					ComponentName[] promotedWftList = getSwiftPromotedWatchFaceList();
					config.putParcelableArray("promoted_watchfaces", promotedWftList);
				} else if (isSparrow()) {
					ComponentName[] promotedWftList;
					// The special edition gets the same promoted list on Sparrow and on Wren.
					if (Utils.getWatchedition().equals("swarovski"))
						promotedWftList =  getSwarvoskiPromotedWatchFaceList();
					else
						promotedWftList = getSparrowPromotedWatchFaceList();
					config.putParcelableArray("promoted_watchfaces", promotedWftList);
				} else if (ConfigFactory.isWren()) {
					ComponentName[] promotedWftList; 
					if (Utils.getWatchedition().equals("swarovski"))
						promotedWftList = getSwarvoskiPromotedWatchFaceList();
					else
						promotedWftList = getWrenPromotedWatchFaceList();
					config.putParcelableArray("promoted_watchfaces", promotedWftList);
				}
			}
			if(isLEDevice()) {
				Log.d(TAG, "config LE device");
				// A new LEConfig is created on each call, and its four values fill the LE-only
				// keys.
				ILEConfig leConfig = getLEConfig();
				config.putString("product_companion_update_url",
						leConfig.getUpdateCompanion());
				config.putString("product_featured_apps_url",
						leConfig.getFeaturedAppsUri());
				config.putString("product_oem_appstore_package",
						leConfig.getOemAppStorePkg());
				config.putString("product_featured_watch_faces_url",
						leConfig.getFeaturedWatchfaceUri());
			}
		}
		return config;
	}
	
	/**
	 * Checks run in a fixed order: Swift by SKU, then the "anthias" prefix, then the "wren"
	 * prefix, and any other product falls through to a Sparrow config. For example, SKU "3E" gives
	 * RoseGoldConfig, and an unlisted SKU such as "1A" gives GunmetalConfig and is logged.
	 */
	static IConfig getDeviceConfig() {
		final String productName = Utils.getProductName();
		final String skuName = Utils.getSKUName();
		IConfig config = null;
		if (isSwift()) {
			if (skuName.equals("2C") || skuName.equals("2D")) {
				config = new SilverConfig();
			} else if (skuName.equals("3E") || skuName.equals("3F")) {
				config = new RoseGoldConfig();
			} else {
				config = new GunmetalConfig();
				Log.d(TAG, "SKU name:" + skuName);
			}
		} else if (productName.startsWith(DEVICE_ANTHIAS)) {
			config = new AnthiasConfig();
		} else if (productName.startsWith(DEVICES_WREN)) {
			if (Utils.getWatchedition().equals("swarovski")) {
				config = new SwarovskiWrenConfig();
			} else {
				config = new WrenConfig();
			}
		} else {
			if (Utils.getWatchedition().equals("swarovski")) {
				config = new SwarovskiSparrowConfig();
			} else {
				config = new SparrowConfig();
			}
		}
		return config;		
	}
	static ILEConfig getLEConfig() {
		return new LEConfig();
	}
	
	/**
	 * Uses exact equality, so only the names "sparrow_sw" and "wren_sw" count as LE devices.
	 */
	public static boolean isLEDevice() {
		return (Utils.getProductName().equals(ConfigFactory.SPARROW_LE)
				|| Utils.getProductName().equals(ConfigFactory.WREN_LE));
	}
	
	public static boolean isSwift() {
		// Lowercasing first makes the test case-insensitive, so "Swift" and "XSWIFT2" both match.
		return SystemBuildUtils.getProduct().toLowerCase()
				.contains(DEVICES_SWIFT);
	}
	
	public static boolean isWren() {
		return SystemBuildUtils.getProduct().toLowerCase()
				.contains(DEVICES_WREN);
	}
	
	public static boolean isSparrow() {
		return SystemBuildUtils.getProduct().toLowerCase()
				.contains(DEVICES_SPARROW);
	}
	
	private static ComponentName[] getSwiftPromotedWatchFaceList() {
		// Each list holds three ComponentNames in the companion package. The Wren and Sparrow
		// lists hold the same services and differ only in which of the first two comes first; the
		// special-edition list leads with Watchface51Service.
		ComponentName[] promotedWftList = new ComponentName[3];
		promotedWftList[0] = new ComponentName("com.teltario.watchmanager",
				"com.teltario.wear.watchface.ui.circle.WatchFace76Service");
		promotedWftList[1] = new ComponentName("com.teltario.watchmanager",
				"com.teltario.wear.watchface.ui.circle.WatchFace69Service");
		promotedWftList[2] = new ComponentName("com.teltario.watchmanager",
				"com.teltario.wear.watchface.ui.circle.WatchFace63Service");
		return promotedWftList;
	}

	private static ComponentName[] getWrenPromotedWatchFaceList() {
		ComponentName[] promotedWftList = new ComponentName[3];
		promotedWftList[0] = new ComponentName("com.teltario.watchmanager",
				"com.teltario.wear.watchface.ui.typeA.SupremeService");
		promotedWftList[1] = new ComponentName("com.teltario.watchmanager",
				"com.teltario.wear.watchface.ui.typeA.MonarchService");
		promotedWftList[2] = new ComponentName("com.teltario.watchmanager", 
				"com.teltario.wear.watchface.ui.typeE.Watchface51Service");
		return promotedWftList;
	}

	private static ComponentName[] getSparrowPromotedWatchFaceList() {
		ComponentName[] promotedWftList = new ComponentName[3];
		promotedWftList[0] = new ComponentName("com.teltario.watchmanager",
				"com.teltario.wear.watchface.ui.typeA.MonarchService");
		promotedWftList[1] = new ComponentName("com.teltario.watchmanager",
				"com.teltario.wear.watchface.ui.typeA.SupremeService");
		promotedWftList[2] = new ComponentName("com.teltario.watchmanager", 
				"com.teltario.wear.watchface.ui.typeE.Watchface51Service");
		return promotedWftList;
	}

	private static ComponentName[] getSwarvoskiPromotedWatchFaceList() {
		ComponentName[] promotedWftList = new ComponentName[3];
		promotedWftList[0] = new ComponentName("com.teltario.watchmanager", 
				"com.teltario.wear.watchface.ui.typeE.Watchface51Service");
		promotedWftList[1] = new ComponentName("com.teltario.watchmanager",
				"com.teltario.wear.watchface.ui.typeA.MonarchService");
		promotedWftList[2] = new ComponentName("com.teltario.watchmanager",
				"com.teltario.wear.watchface.ui.typeA.SupremeService");
		return promotedWftList;
	}
}

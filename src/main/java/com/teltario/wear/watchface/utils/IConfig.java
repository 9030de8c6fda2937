/*
 * Lists the per-device values ConfigFactory.getConfig copies into its Bundle; a zero frame id
 * means no frame, and a null colour Bundle leaves colours unset.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

public interface IConfig {
	public boolean disableDoze();
	public String getCompanionPkg();
	public String getCompanionName(Context context);
	public Bundle getColorConfig();
	public int getEndingResId();
	public Parcelable getDefaultWatchface();
	public String getProductName();
	public int getImageResId();
	public String getProductImagePackage();
    public int getIntroImageResId();
    public int getWatchFrameResId();
}

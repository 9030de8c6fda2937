/*
 * Supplies the update link, featured apps and watch-face links and store package that getConfig
 * adds for LE devices.
 */
package com.teltario.wear.watchface.utils;

public interface ILEConfig {
	public String getUpdateCompanion();
	public String getFeaturedAppsUri();
	public String getFeaturedWatchfaceUri();
	public String getOemAppStorePkg();
}

/*
 * Implements the config interface with fixed answers: three web page URIs and the package name of
 * one app store, each returned as a constant string.
 */
package com.teltario.wear.watchface.utils;

public class LEConfig implements ILEConfig {
    public String getFeaturedWatchfaceUri() {
        return "http://www.wandoujia.com/search?key=ZenWatch";
    }

    public String getFeaturedAppsUri() {
        return "http://www.wandoujia.com/search?key=zenwatch";
    }

    public String getOemAppStorePkg() {
        return "com.wandoujia.phoenix2";
    }

    public String getUpdateCompanion() {
        return "http://www.wandoujia.com/apps/com.google.android.wearable.app.cn";
    }
}

/*
 * Plain data holder for one entry in the recommended-apps list: package name, display name,
 * description, icon resource id, image name, ordering index, installed flag and watch flag.
 * RecommendedAppInfoUtils fills it through the setters, either from fixed built-in values or from
 * a downloaded RecApp, and screens read it back through the getters.
 */
package com.teltario.wear.recommendedapp.fragements.apps.model;

public class RecommenedAppInfo {

   

    //
    // constants
    //

    public static final double INDEX_MAX_VALUE = 9999;

    public static final double INDEX_MIN_VALUE = 0;

    //
    // store application's package name
    //
    protected String mPkgName = null;

    private String mAppName = null;

    private String mAppDes = null;

    /**
     * Drawable resource id; it stays 0 for entries built from downloaded data, which set an image
     * name instead.
     */
    private int mIconId;

    private boolean mInstalled = false;

    /**
     * Set only from downloaded data; built-in entries leave it null.
     */
    private String mImageName = null;

    /**
     * Starts at INDEX_MAX_VALUE, so an entry whose index is never set carries 9999 rather than 0.
     */
    private double mIndex = INDEX_MAX_VALUE;

    private boolean mIsWatchRelated = false;

    //
    // public methods area
    //
    
    public String getAppDes() {
        return mAppDes;
    }

    public String getAppName() {
        return mAppName;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getImageName() {
        return mImageName;
    }

    public double getIndex() {
        return mIndex;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public boolean isInstalled() {
        return mInstalled;
    }

    public boolean isWatchRelated() {
        return mIsWatchRelated;
    }

    public void setAppDes(String appDes) {
        mAppDes = appDes;
    }
    
    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }

    public void setIndex(double index) {
        mIndex = index;
    }

    public void setInstalled(boolean installed) {
        mInstalled = installed;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public void setWatchRelated(boolean isWatchRelated) {
        mIsWatchRelated = isWatchRelated;
    }

}

// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk;

/**
 * The configuration the SDK screens read, kept from the {@link NewConfigInterface} given to init.
 */
public class Config {
    private final NewConfigInterface mConfig;
    private final String mCatalogName;

    Config(NewConfigInterface config, String catalogName) {
        mConfig = config;
        mCatalogName = catalogName;
    }

    public int getActionBarColor() {
        return mConfig.getPrimaryColor();
    }

    /** The help-centre catalog of the app; the app's package name. */
    public String getAppCatalogName() {
        return mCatalogName;
    }

    /** The app gives no title, so the screens show their own. */
    public String getAppTitle() {
        return null;
    }

    public String getForumId() {
        return String.valueOf(mConfig.getForumID());
    }

    /** The contact form is always offered. */
    public boolean shouldShowContactUs() {
        return true;
    }
}

package com.teltario.wear.watchunlock.identifyuser;

/**
 * IIdentify is a interface to make sure user is expected person.
 */

public abstract interface IIdentifyUser {
    /**
     * enum of RSSI identify result
     */
    enum RSSIResult {
        /**
         * Reported as the failure argument of onIdentifyResult, together with the cookie set
         * through setCookie.
         */
        NONE,
        TIME_OUT,
        CONN_FAILURE,
        OUT_RANGE,
        NO_WATCH
    }

    /**
     * interface with defined callback api of identify result
     */
    public interface IIdentifyResult {
        /**
         * event trigger when receive the result
         * @param isIdentify
         * @param failure
         * @param cookie
         */
        public void onIdentifyResult(boolean isIdentify, RSSIResult failure, long cookie);
    }

    /**
     * Set a listener to listening the result
     * @param listener
     */
    public abstract void setOnIdentifyResult(IIdentifyResult listener);

    /**
     * Set a cookie to identify this action id or other info that you can read back when receiving
     * result
     * @param cookie
     */
    public abstract void setCookie(long cookie);

    /**
     * Get the cookie
     * @return long
     */
    public abstract long getCookie();

    /**
     * Begin indentify
     * @param timeoutMillis
     */
    public abstract void beginIIdentify(int timeoutMillis);
}

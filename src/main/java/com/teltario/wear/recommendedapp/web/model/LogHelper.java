package com.teltario.wear.recommendedapp.web.model;

import android.util.Log;

/**
 * this is a logHelper with the "TAG"
 * you can easily change the TAG, then filter the log by it
 * 
 *
 */
public class LogHelper {
    
    //
    // constants
    // 
    public static final String TAG = "RecommendApps";
    
    
    /**
     * log debug, contains TAG
     * @param msg the msg you want to debug
     */
    public static  void logDebug(String msg) {
        
        // Every message goes to debug level under the shared TAG, so one filter shows them all.
        Log.d(TAG, msg);
    } 

}

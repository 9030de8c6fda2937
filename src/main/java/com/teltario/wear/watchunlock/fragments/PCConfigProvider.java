/*
 * Process-wide singleton over a private SharedPreferences file that holds PC unlock state: an
 * initialised flag, a reset flag and a PC name. Every getter reads the preferences fresh, and
 * every setter commits synchronously.
 */
package com.teltario.wear.watchunlock.fragments;

import android.content.Context;
import android.content.SharedPreferences;

public class PCConfigProvider {
    static final String CONFIG_NAME = "PC_UNLOCK_CONFIG_NAME";
    private static final String CONFIG_INIT = "PC_UNLOCK_INIT";
    private static final String CONFIG_RESET = "PC_UNLOCK_RESET";
    private static final String CONFIG_PC_NAME = "PC_UNLOCK_PC_NAME";
    private static final String CONFIG_PC_ACCOUNT = "PC_UNLOCK_PC_ACCOUNT";
    
    /**
     * The first Context passed in is kept for the life of the process; later contexts are ignored.
     */
    private static PCConfigProvider sPCConfigProvider;
    private Context mContext;
    
    private PCConfigProvider(Context context) {
        mContext = context;
    }
    
    /**
     * Fetched again per call, so no preference state is cached in this object.
     */
    private SharedPreferences getConfig() {
        return mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }
    
    public static PCConfigProvider getPCConfigProvider(Context context) {
        if (sPCConfigProvider == null) {
            synchronized(PCConfigProvider.class) {
                if (sPCConfigProvider == null) {
                    sPCConfigProvider = new PCConfigProvider(context);
                }
            }
        }
        return sPCConfigProvider;
    }

    public String getPCUnlockPCName() {
        // Returns an empty string when no name has been stored.
        return getConfig().getString(CONFIG_PC_NAME, "");
    }
    
    public boolean isPCUnlockInited() {
        return getConfig().getBoolean(CONFIG_INIT, false);
    }
    
    public boolean isPCUnlockResetStatus() {
        return getConfig().getBoolean(CONFIG_RESET, false);
    }
    
    public void setPCUnlockInited(boolean inited) {
        // commit() writes synchronously; its success result is not checked.
        getConfig().edit().putBoolean(CONFIG_INIT, inited).commit();
    }
    
    public void setPCUnlockPCName(String pcName) {
        getConfig().edit().putString(CONFIG_PC_NAME, pcName).commit();
    }
}

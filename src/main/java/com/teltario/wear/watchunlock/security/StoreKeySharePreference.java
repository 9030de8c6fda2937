/*
 * Keeps the lock-screen key as one string in a private preferences file, with an in-memory copy so
 * that repeated reads can skip the file.
 */
package com.teltario.wear.watchunlock.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store key with Shared Preference
 */
@SuppressLint("CommitPrefEdits")
class StoreKeySharePreference implements IStoreKey{
    private static final String KEY_CONFIG_NAME = "WU_KEY_STORE_CONFIG";
    private static final String KEY_CONFIG_KEY = "WU_PWD_KEY";
    private String mCacheKey = "";
    private Context mContext;

    /**
     * Constructor with Context for initialize
     * @param ctx the context of application
     */
    public StoreKeySharePreference(Context ctx){
        mContext = ctx;
    }

    private SharedPreferences getConfig() {
        return mContext.getSharedPreferences(KEY_CONFIG_NAME,Context.MODE_PRIVATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getKey() {
        // Compares by reference. The cache starts as the empty literal, so the first call loads
        // the key from the file, and a stored empty key keeps it reloading on each call.
        if (mCacheKey == ""){
            mCacheKey = getConfig().getString(KEY_CONFIG_KEY, "");
        }
        return mCacheKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void storeKey(String key) {
        // Null is stored as an empty key. The file is written only when the value differs from the
        // current one, and commit writes synchronously before returning.
        key = key == null ? "" : key;
        if (!getKey().equals(key)){
            mCacheKey = key;
            getConfig().edit().putString(KEY_CONFIG_KEY, mCacheKey).commit();
        }
    }

}

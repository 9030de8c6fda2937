package com.teltario.wear.watchunlock.security;

/**
 * The named class must implement this interface and have a public constructor taking a Context.
 */
@DefaultImplClass(defaultValue=StoreKeySharePreference.class)
/**
 * Base API for store key
 */
interface IStoreKey {
    /**
     * read key
     * @return info of key
     */
    String getKey();

    /**
     * store given string of key
     * @param key
     */
    void storeKey(String key);
}

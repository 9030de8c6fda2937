/*
 * Result of a cache lookup: file path and stored hash, both null on a miss.
 */
package com.teltario.wear.watchface.downloadmanager;

public class DownloadCacheData {
    protected String cachePath = null;
    protected String md5 = null;
}

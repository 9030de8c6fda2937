/*
 * Keeps decoded icon bitmaps in a size-bounded LruCache keyed by string. On a miss it loads the
 * bitmap from RecommendedAppFileStore and caches it. The budget is an eighth of the VM's maximum
 * heap, counted in kilobytes. quitOut empties the cache and nulls it, after which getAppIcon
 * returns null and addBitmpToCache does nothing.
 */
package com.teltario.wear.recommendedapp.web.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class AppIconCache {
    

    //
    // member variables area
    //
    
    private LruCache<String, Bitmap> mLruCache;
    
    private RecommendedAppFileStore mRecommendedAppFileStore;
    

    //
    // constructor
    //
    
    public AppIconCache(Context context) {
        
        // cache sizes are measured in kilobytes
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Example: a 256 MB heap gives maxMemory 262144 KB and a cache budget of 32768 KB.
        int cacheSize = maxMemory / 8;
        
        mLruCache = new LruCache<String, Bitmap>(cacheSize){
            
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each bitmap in KB to match the budget's unit; a bitmap under 1 KB counts
                // as 0.
                return value.getByteCount() / 1024;
            }
        };  
        
        mRecommendedAppFileStore = RecommendedAppFileStore.getRecommendAppFileStoreInstance(context);
        
    }
    
    //
    // normal methods area

    void addBitmpToCache(String key, Bitmap bitmap) {
        
        if (null != mLruCache) {
            
            // An existing bitmap for the key is kept, not replaced.
            if (mLruCache.get(key) == null) {
                mLruCache.put(key, bitmap);
            }
        }
    }

    public Bitmap getAppIcon(String key) {
        
        if (null == mLruCache) {
            return null;
        }
        
        Bitmap icon = mLruCache.get(key);
        
        if (null == icon) {
            
            icon = mRecommendedAppFileStore.loadRecAppBitmp(key);
            if (null == icon) {
                return null;
            }
            addBitmpToCache(key, icon);
        }

        return icon;
    }

    public void quitOut() {
        
        if (null != mLruCache) {
            mLruCache.evictAll();
        }
        
        mLruCache = null;
    }

}

/*
 * Decodes drawable resources by id on a pool of three threads and keeps them in a memory-bounded
 * LRU cache keyed by resource id. loadDrawable returns a cached drawable at once; otherwise it
 * returns null, queues a decode, and later hands the result to an ImageCallback through a Handler
 * bound to the calling thread's Looper. clear empties the cache, drops the context and shuts the
 * pool down, and queued tasks then return without decoding.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
    private ExecutorService mImageThreadPool = null;
    
    private Context mContext = null;

    private LruCache<Integer, Drawable> mImageCache;
    public AsyncImageLoader(Context aContext) {
        mContext = aContext;
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is in bytes to match sizeOf: with a 256 MB heap limit the cache may hold
        // about 32 MB of drawables.
        int cacheSize = maxMemory / 8;
        mImageCache = new LruCache<Integer, Drawable>(cacheSize) {
         @Override
         protected int sizeOf(Integer key, Drawable d) {
             // Counts two bytes per pixel, the RGB_565 cost, so a 100x100 drawable weighs 20000.
             return d.getIntrinsicHeight() * d.getIntrinsicWidth() * 2;
         }
        };
   }
	
	public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, int resId);
    }
	/**
	 * shutdownNow interrupts running decodes; nulling the field lets getThreadPool build a new
	 * pool later.
	 */
	private synchronized void cancelTask() {
        if (mImageThreadPool != null) {
            mImageThreadPool.shutdownNow();
            mImageThreadPool = null;
        }
    }

    /**
     * Double-checked lazy creation, so concurrent first calls share one fixed pool of three
     * threads.
     */
    private ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(3);
                }
            }
        }
        return mImageThreadPool;
    }
	
	private Drawable loadImageFromUrl(int reId) {
        Drawable bitmap = null;
        // Ids of zero or below skip decoding and yield null.
        if (reId > 0) {
            int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
            float density = mContext.getResources().getDisplayMetrics().density;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inScaled = true;
            opts.inTargetDensity = densityDpi;
            // Source density is set above the screen density to shrink bitmaps: 480 dpi gives 960,
            // a half-size decode; 560 dpi caps at 1080; 320 dpi at density 2.0 gives 640.
            if(densityDpi > 360) {
                opts.inDensity = densityDpi * 2 <= 1080 ? densityDpi * 2 : 1080;
            } else {
                opts.inDensity = (densityDpi * density > 640.0F) ? 640 :(int)(densityDpi * density); 
            }
            opts.inJustDecodeBounds = false;
            InputStream input = null;
            try {
                input = mContext.getResources().openRawResource(reId);
                // Any decode error is printed and leaves the result null.
                bitmap = Drawable.createFromResourceStream(mContext.getResources(), null, input, null, opts);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return bitmap;
    }
	public void clear() {
        if (mImageCache != null) {
            mImageCache.evictAll();
            mImageCache = null;
        }
        mContext = null;
        cancelTask();
    }
	 /**
	  * The callback fires only for a fresh, non-null decode, never for a cache hit.
	  */
	 public Drawable loadDrawable(final int id,final ImageCallback imageCallback) {
	        try {
	            Drawable drawable = mImageCache.get(id);
		        if (drawable != null) {
		        	return drawable;
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
	        // handle the complete message
	        class IncomingHandlerCallback implements Handler.Callback {
	            @Override
	            public boolean handleMessage(Message message) {
	                imageCallback.imageLoaded((Drawable)message.obj, id);
	                return true;
	            }
	        };
	        // Built on the calling thread, so that thread needs a Looper and receives the
	        // callback.
	        final Handler mIncomingHandler= new Handler(new IncomingHandlerCallback());
	        // start loading the resource
	        getThreadPool().execute(new Runnable() {
	            @Override
	            public void run() {
	            	try {
						// clear may run after the task was queued, so this check stops a decode
						// against dropped state.
						if(mContext == null || mImageCache == null) {
						    return;
						}
		            	Drawable drawable = loadImageFromUrl(id);
		        		if (drawable != null) {
		        		    mImageCache.put(id, drawable);
		                    Message message = mIncomingHandler.obtainMessage(0, drawable);
		                    mIncomingHandler.sendMessage(message);
		        		}
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        });
	        return null;
	    }
}

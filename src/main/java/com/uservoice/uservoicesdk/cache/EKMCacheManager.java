/*
 * Keeps strings in a 10 MB least-recently-used disk cache, keyed by the MD5 hex of the caller's
 * key and stored with Java object serialization. A single cache instance is opened lazily and
 * shared. It lives in an "articles" folder under the external cache directory when external
 * storage is usable, and under the internal cache directory otherwise. Reads run on the caller's
 * thread, while saveCache only opens the cache there and queues the write on a ten-thread pool, so
 * a get right after a save may still miss.
 */
package com.uservoice.uservoicesdk.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;
import com.uservoice.uservoicesdk.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EKMCacheManager {
    private static final String TAG = EKMCacheManager.class.getSimpleName();
    /**
     * Pool for background cache writes; only saveCache submits to it.
     */
    private static ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(10);
    private static final String CACHE_DIR_NAME = "articles";
    private static final int VALUES_PER_KEY = 1;
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes; the library evicts least-recently-used entries once the
     * total exceeds this.
     */
    private static final int CACHE_SIZE_LIMIT = 1024 * 1024 * 10;

    /**
     * Shared across calls and reopened whenever it is null or closed; access goes through the
     * synchronized getter.
     */
    private static DiskLruCache sDiskLruCache;

    /**
     * Each byte becomes exactly two lowercase hex digits. Masking with 0xFF turns byte -1 into
     * 255, giving "ff", and byte 10 gives "a", which is padded to "0a". A 16-byte MD5 digest
     * therefore yields a 32-character key.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Returns null when the cache cannot be opened, the key is absent, or reading or deserializing
     * fails. The url is hashed the same way saveCache hashes its key, so both must receive the
     * same string.
     */
    public static String get(Context context, String url) {
        String dataStr = null;

        DiskLruCache diskLruCache = getAvailableDiskLruCache(context);
        if (diskLruCache == null) {
            LogUtils.w(TAG, "Invalid disk LRU cache instance!");
        } else {
            try {
                String key = hashKeyForDisk(url);
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot != null) {
                    try {
                        ObjectInputStream ois = new ObjectInputStream(snapshot.getInputStream(0));
                        dataStr = (String) ois.readObject();
                    } finally {
                        // Closing the snapshot in finally releases the entry even when
                        // deserialization throws.
                        snapshot.close();
                    }
                }
            } catch (IOException e) {
                LogUtils.w(TAG, "Unable to get data from cache!", e);
            } catch (ClassNotFoundException e) {
                LogUtils.w(TAG, "Unable to get data from cache!", e);
            }
        }
        return dataStr;
    }

    /**
     * Falls back to 1 when the package lookup fails. The value is passed to DiskLruCache.open,
     * which discards existing entries when the version differs from the recorded one, so a new
     * versionCode starts with an empty cache.
     */
    private static int getAppVersion(Context c) {
        int versionCode = 1;
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Synchronized so concurrent callers share one instance instead of opening the same directory
     * twice.
     */
    private static synchronized DiskLruCache getAvailableDiskLruCache(Context context) {
        if (sDiskLruCache != null && !sDiskLruCache.isClosed()) {
            return sDiskLruCache;
        }
        DiskLruCache diskLruCache = null;
        int appVersion = getAppVersion(context);

        // External storage is tried when it is mounted, or when it is built in and cannot be
        // removed.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            LogUtils.v(TAG, "Open LRU cache from external storage...");
            try {
                // getExternalCacheDir can return null; the resulting exception is caught below and
                // the internal directory is tried instead.
                final String cachePath = context.getExternalCacheDir().getPath();
                File file = new File(cachePath + File.separator + CACHE_DIR_NAME);
                if (!file.exists()) {
                    file.mkdirs();
                }
                diskLruCache = DiskLruCache.open(file, appVersion, VALUES_PER_KEY, CACHE_SIZE_LIMIT);
            } catch (IOException e) {
                LogUtils.w(TAG, "Open disk LRU cache failed!", e);
            } catch (Exception e) {
                LogUtils.w(TAG, "Something goes wrong!", e);
            }
        }

        if (diskLruCache == null) {
            LogUtils.v(TAG, "Open LRU cache from internal storage...");
            try {
                final String cachePath = context.getCacheDir().getPath();
                File file = new File(cachePath + File.separator + CACHE_DIR_NAME);
                if (!file.exists()) {
                    file.mkdirs();
                }
                diskLruCache = DiskLruCache.open(file, appVersion, VALUES_PER_KEY, CACHE_SIZE_LIMIT);
            } catch (IOException e) {
                LogUtils.w(TAG, "Open disk LRU cache failed!", e);
            } catch (Exception e) {
                LogUtils.w(TAG, "Something goes wrong!", e);
            }
        }
        // If both attempts failed this stores null, so the next call tries to open the cache
        // again.
        sDiskLruCache = diskLruCache;
        return diskLruCache;
    }

    /**
     * If MD5 is unavailable, falls back to the decimal String.hashCode of the key, which collides
     * far more easily.
     */
    private static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public static void saveCache(Context context, final String key, final String data) {
        // Null key or data are rejected up front because the key is hashed and the data serialized
        // later, on another thread.
        if (key == null || data == null) {
            LogUtils.v(TAG, "saveCache abort!");
            return;
        }
        final DiskLruCache diskLruCache = getAvailableDiskLruCache(context);
        if (diskLruCache == null) {
            LogUtils.w(TAG, "Invalid disk LRU cache instance!");
        } else {
            try {
                mFixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String diskKey = hashKeyForDisk(key);
                            // edit returns null while another edit on the same entry is still
                            // open, and in that case this write is skipped.
                            DiskLruCache.Editor editor = diskLruCache.edit(diskKey);
                            if (editor != null) {
                                ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
                                oos.writeObject(data);
                                oos.close();
                                editor.commit();
                            }
                            // flush persists the journal so the committed entry survives a process
                            // restart.
                            diskLruCache.flush();
                        } catch (IOException e) {
                            LogUtils.w(TAG, "Unable to write data to cache!", e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

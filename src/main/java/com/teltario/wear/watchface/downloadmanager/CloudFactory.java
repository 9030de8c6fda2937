/*
 * Maps an integer storage type to the single shared CDN back end and to the display name, icon and
 * notification id for that type. TYPE_CDN_STORAGE (6) is the only type any method here tells apart
 * from the defaults.
 */
package com.teltario.wear.watchface.downloadmanager;

import android.content.Context;

import com.teltario.watchmanager.R;

import java.util.ArrayList;

public class CloudFactory {
    /**
     * Created once when the class loads and returned by both getCloud and getCloudList, so
     * listeners registered on it are shared by every caller.
     */
    private static final CloudBase mCdn = new CDN();

    /**
     * Returns null for any type other than TYPE_CDN_STORAGE, so callers must check before use.
     */
    public static CloudBase getCloud(int type) {
        CloudBase cloud = null;
        switch (type) {
            case ConstantValue.TYPE_CDN_STORAGE:
                cloud = mCdn;
                break;

            default:
                break;
        }
        return cloud;
    }

    public static ArrayList<CloudBase> getCloudList() {
        ArrayList<CloudBase> cloudList = new ArrayList<CloudBase>();
        cloudList.add(mCdn);
        return cloudList;
    }

    public static ArrayList<Integer> getStorageTypeList() {
        ArrayList<Integer> storageTypeList = new ArrayList<Integer>();
        storageTypeList.add(ConstantValue.TYPE_CDN_STORAGE);
        return storageTypeList;
    }

    /**
     * Falls back to the Default string resource for unknown types.
     */
    public static String getCloudStorageName(Context context, int type) {
        String storageName = context.getString(R.string.Default);
        switch(type) {
            case ConstantValue.TYPE_CDN_STORAGE:
                storageName = context.getString(R.string.CDN);
                break;

            default:
                break;
        }
        return storageName;
    }

    public static int getSmallIcon(int type) {
        int icon = R.drawable.asus_notification_ic_homebox;
        switch(type) {
            case ConstantValue.TYPE_CDN_STORAGE:
                icon = R.drawable.asus_notification_ic_homebox;
                break;

            default:
                break;
        }
        return icon;
    }

    /**
     * Picks the id from the storage type and netType. For TYPE_CDN_STORAGE, netType equal to
     * ONLY_WIFI (1) gives 1013 and any other netType gives 1012. An unknown type gives 0 in either
     * case.
     */
    public static int getNotificationId(int type, final int netType) {
        int notificationId = 0;
        if (netType == ConstantValue.ONLY_WIFI) {
            switch(type) {
                case ConstantValue.TYPE_CDN_STORAGE:
                    notificationId = ConstantValue.NOTIFICATION_ONLY_WIFI_CDN;
                    break;

                default:
                    break;
            }

        } else {
            switch(type) {
                case ConstantValue.TYPE_CDN_STORAGE:
                    notificationId = ConstantValue.NOTIFICATION_CDN;
                    break;

                default:
                    break;
            }
        }
        return notificationId;
    }
}

// Stand-in for the Play Store availability part of the Google Play services / Wear client library (not the real library), written from the callers in this project.
package com.google.android.wearable.playstore;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks the Wear settings provider whether the paired phone has the Play Store. The provider answers
 * rows of (key, value); the row with key "play_store_availability" holds the availability
 * (1 available, 2 unavailable). With no provider, or no such row, the answer is 0 (unknown).
 */
public class PlayStoreAvailability {
    private static final Uri SETTINGS_URI = Uri.parse("content://com.google.android.wearable.settings/play_store_availability");
    private static final String KEY = "play_store_availability";

    public static int getPlayStoreAvailabilityOnPhone(Context context) {
        Cursor cursor = context.getContentResolver().query(SETTINGS_URI, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            while (cursor.moveToNext()) {
                if (KEY.equals(cursor.getString(0))) {
                    return cursor.getInt(1);
                }
            }
            return 0;
        } finally {
            cursor.close();
        }
    }
}

package com.teltario.wear.watchunlock;

import android.util.Log;

/**
 * Helps to output the log.
 */
public class Logger {

	public static final String TAG = "unlock_phone";

	public static void logDebug(String msg) {

		// Null messages are logged as empty strings.
		Log.d(TAG, null == msg ? "" : msg);
	}
}

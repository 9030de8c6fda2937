/*
 * Keeps one shared NetworkHelper behind a weak reference and answers whether an active network is
 * connected. Once that instance has been collected, the next call builds a new one around the
 * context passed then; while it lives, later contexts are ignored.
 */
package com.teltario.wear.recommendedapp.web.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

public class NetworkHelper {
	
	private static WeakReference<NetworkHelper> sNetworkHelperWeak;
	private Context mContext;
	
	private NetworkHelper(Context context) {
		mContext = context;
	}
	
	public static synchronized NetworkHelper getNetworkHepler(Context context) { 
		NetworkHelper networkHelper = null;
		if (sNetworkHelperWeak != null) {
			networkHelper = sNetworkHelperWeak.get();
		}
		if (networkHelper == null) {
			networkHelper = new NetworkHelper(context);
			sNetworkHelperWeak = new WeakReference<NetworkHelper>(networkHelper);
		}
		return networkHelper;
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// When there is no active network the lookup gives null, which counts as unavailable.
		return activeNetInfo != null && activeNetInfo.isConnected();
	}
}

/*
 * Wraps DevicePolicyManager for one device-admin component, the receiver nested in
 * WatchUnlockService. It checks and removes that admin, reads the storage encryption status, and
 * starts the system screen that asks the user to activate the admin. The instance is a lazily
 * created singleton.
 */
package com.teltario.wear.watchunlock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Helps to access device policy.
 */
public class DevicePolicyHelper {
	
	/**
	 * Request code passed to startActivityForResult; the calling Activity matches it in
	 * onActivityResult to handle the admin activation result.
	 */
	public static final int REQUEST_ADMIN_CODE = 1;
	
	private static DevicePolicyHelper sDevicePolicyHelper = null;
	
	private Context mContext;
	private DevicePolicyManager mDManager;
	private ComponentName mComponentName;
	
	private DevicePolicyHelper(Context context) {
		mContext = context;
		// Every admin query and change below refers to this one receiver component.
		mComponentName = new ComponentName(mContext, WatchUnlockService.DeviceAdminReceiverImpl.class);
		mDManager = (DevicePolicyManager)mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}
	
	public static DevicePolicyHelper getDevicePolicyHelperInstance(Context context) {
		
		if (null == sDevicePolicyHelper) {
			
			synchronized (DevicePolicyHelper.class) {
				
				if (null == sDevicePolicyHelper) {
					
					sDevicePolicyHelper = new DevicePolicyHelper(context);
				}
			}
		}
		
		return sDevicePolicyHelper;
	}
	
	public DevicePolicyManager getDManager() {
		return mDManager;
	}
	
	public boolean isActive() {
		return mDManager.isAdminActive(mComponentName);
	}
	
	/**
	 * Both "being encrypted" and "already encrypted" count as secure; any other status returns
	 * false.
	 */
	public boolean isPhoneStorageSecure() {
		int status = mDManager.getStorageEncryptionStatus();
		return status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING
				|| status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE;
	}
	
	/**
	 * The admin is removed only if it is currently active, so calling this when it is inactive
	 * does nothing.
	 */
	public void removeThePolicy() {
		 if (mDManager.isAdminActive(mComponentName)) {
			 mDManager.removeActiveAdmin(mComponentName);
		 }
	}
	
	/**
	 * Opens the system add-device-admin screen for this component. The result comes back to the
	 * given Activity, not to this helper.
	 */
	public void requestGetThePolicy(Activity activity) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentName);
		activity.startActivityForResult(intent, REQUEST_ADMIN_CODE);
	}
}

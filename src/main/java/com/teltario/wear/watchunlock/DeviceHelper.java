package com.teltario.wear.watchunlock;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

/**
 * Helps to access device info.
 */
public class DeviceHelper {
	
	/**
	 * Held weakly, so the helper can be collected once no caller holds it, and a new one is built
	 * on the next request.
	 */
	private static WeakReference<DeviceHelper> sDeviceHelperWeak = null;
    
	private Context mContext;
    private KeyguardManager mKeyguardManager;
    
    private DeviceHelper(Context context) {
    	mContext = context;
    	mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
    }
    
    /**
     * The weak reference is read again inside the class lock because another thread may have built
     * the helper in between. The local strong reference keeps the result alive until it is
     * returned.
     */
    public static DeviceHelper getDeviceHelperInstance(Context context) {
    	
    	DeviceHelper deviceHelper = null == sDeviceHelperWeak ? null : sDeviceHelperWeak.get();
    	
    	if (null == deviceHelper) {
    		
    		synchronized (DeviceHelper.class) {
    			
    			deviceHelper = null == sDeviceHelperWeak ? null : sDeviceHelperWeak.get();
    			
    			if (null == deviceHelper) {
    				
    				deviceHelper = new DeviceHelper(context);
    				sDeviceHelperWeak = new WeakReference<DeviceHelper>(deviceHelper);
    			}
			}
		}
    	
    	return deviceHelper;
    }

    public KeyguardManager getKeyguardManager() {
		return mKeyguardManager;
	}
	
	/**
	 * Checks if the lock screen unlock mechanism is secured (using PIN, 
	 * a pattern, or a password).
	 * 
	 * @return true, if the lock screen unlock mechanism is secured.
	 */
	public boolean isKeyguardSecure() {
        boolean ret = mKeyguardManager.isKeyguardSecure();
        Logger.logDebug("Keyguard is secure: " + ret);

        return ret;
    }
	
    /**
	 * Checks if the lock screen is showing.
	 * 
	 * @return true, if the lock screen is showing.
	 */
	public boolean isLockScreenShowing() {
        // A keyguard without PIN, pattern or password counts as not showing, even while it is
        // displayed.
        boolean ret = mKeyguardManager.isKeyguardSecure() && mKeyguardManager.inKeyguardRestrictedInputMode();
        Logger.logDebug("Keyguard is showing: " + ret);

        return ret;
	}
    
	/**
	 * Checks if the screen is turned on.
	 * 
	 * @return true if the screen is turned on.
	 */
	public boolean isScreenOn() {
    	PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    	boolean ret = powerManager.isScreenOn();
    	Logger.logDebug("Screen is on: " + ret);
    	
    	return ret;
    }
}

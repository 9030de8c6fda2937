/*
 * Locks or unlocks the phone according to whether the paired watch is connected, by changing the
 * lock-screen password through the device policy manager. Locking sets the password held by
 * SecurityInfoProvider, and unlocking sets an empty one. enable gates both directions on an active
 * device admin and an initialised, enabled feature. Each outcome is recorded in LockerStatus. When
 * the lock screen is visible with the screen on, unlocking is deferred: the need-to-unlock flag is
 * set and WatchUnlockService is asked to finish once the screen turns off.
 */
package com.teltario.wear.watchunlock.lockpolicy;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Handler;

import com.teltario.wear.watchunlock.DeviceHelper;
import com.teltario.wear.watchunlock.DevicePolicyHelper;
import com.teltario.wear.watchunlock.Logger;
import com.teltario.wear.watchunlock.PeerInfoProvider;
import com.teltario.wear.watchunlock.WatchUnlockService;
import com.teltario.wear.watchunlock.fragments.WUConfigProvider;
import com.teltario.wear.watchunlock.security.SecurityInfoProvider;

/**
 * Lock phone to phone or unlock it from phone
 */

public class PhoneLocker {
    /**
     * Lazily created singleton; the Context of the first caller is kept for all later calls.
     */
    private static PhoneLocker sPhoneLocker = null;
    private Context mContext;

    private PhoneLocker(Context ctx){
        mContext = ctx;
    }

    public static PhoneLocker getPhoneLockerInstance(Context ctx){
        if (sPhoneLocker == null){
            synchronized (PhoneLocker.class){
                if (sPhoneLocker == null){
                    sPhoneLocker = new PhoneLocker(ctx);
                }
            }
        }
        return sPhoneLocker;
    }

    /**
     * Returns true only when clearing the password returns true without throwing. A false return
     * still marks the phone unlocked.
     */
    private boolean resetPasswordEmpty(){
        DevicePolicyManager dManager = DevicePolicyHelper.getDevicePolicyHelperInstance(mContext)
                .getDManager();
        LockerStatus lockerStatus = LockerStatus.getLockerStatusInstance(mContext);
        SecurityInfoProvider securityInfo =
                SecurityInfoProvider.getSecurityInfoProviderInstance(mContext);
        boolean result = false;
        try{
            result = dManager.resetPassword("", DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
            lockerStatus.setPhoneIsLocked(false);
        } catch (Exception e){
            // If clearing throws, the stored password is set again when there is one, and the
            // phone is recorded as locked whether or not that succeeded.
            boolean extensionResult = false;
            if (securityInfo.getLockScreenPassword() != null) {
                extensionResult = dManager.resetPassword(securityInfo.getLockScreenPassword(),
                        DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
            }
            lockerStatus.setPhoneIsLocked(true);
            Logger.logDebug("Reset Password to empty failure,then set the password back " +
                    "success: "+extensionResult);
            e.printStackTrace();
        }
        return result;
    }

    public void autoHandleLock(){
        PeerInfoProvider peerInfoProvider = PeerInfoProvider.getPeerInfoProviderInstance(mContext);
        // Opposite defaults decide what an unset flag means. With the watch connected it counts as
        // locked, so unlock runs; with the watch gone it counts as unlocked, so lock runs. A state
        // that already matches does nothing.
        if(peerInfoProvider.isPeerConnected() &&
                LockerStatus.getLockerStatusInstance(mContext).isPhoneLocked(true)){
            unlockPhone();
        } else if (!peerInfoProvider.isPeerConnected() &&
                !LockerStatus.getLockerStatusInstance(mContext).isPhoneLocked(false)) {
            lockPhone();
        }
    }

    public boolean enable(){
        DevicePolicyHelper devicePolicyHelper = DevicePolicyHelper
                .getDevicePolicyHelperInstance(mContext);
        WUConfigProvider wuConfigProvider = WUConfigProvider.getWUConfigProviderInstance(mContext);
        boolean isDeviceActive = devicePolicyHelper.isActive();
        if (!isDeviceActive)Logger.logDebug("Device policy not be active");
        // The feature counts as active only if it has been set up, is not in reset status, and is
        // switched on.
        boolean isUnlockPhoneActive = wuConfigProvider.isWatchUnlockInited() &&
                !wuConfigProvider.isWatchUnlockResetStatus() &&
                wuConfigProvider.isWatchUnlockFeatureEnable();
        if (!isUnlockPhoneActive)Logger.logDebug("Unlock phone feature is disable");
        return isDeviceActive && isUnlockPhoneActive;
    }

    /**
     * Unlike autoHandleLock, ignores the recorded state and acts on the connection alone.
     */
    public void forceHandleLock() {
        PeerInfoProvider peerInfoProvider = PeerInfoProvider.getPeerInfoProviderInstance(mContext);
        if(peerInfoProvider.isPeerConnected()){
            unlockPhone();
        } else
            lockPhone();
    }

    public void lockPhone(){
        if(enable()) {
            SecurityInfoProvider securityInfoProvider = SecurityInfoProvider
                    .getSecurityInfoProviderInstance(mContext);
            LockerStatus lockerStatus = LockerStatus.getLockerStatusInstance(mContext);
            DevicePolicyManager dpm = DevicePolicyHelper
                    .getDevicePolicyHelperInstance(mContext).getDManager();
            boolean result = dpm.resetPassword(
                    securityInfoProvider.getLockScreenPassword(),
                    DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
            // The phone is recorded as locked, and any pending unlock is cleared, whatever
            // resetPassword returns; that result is only logged.
            lockerStatus.setPhoneIsLocked(true)
                    .setNeedToUnlockPhone(false);
            Logger.logDebug("Lock phone successfully: "+result);
        }
    }

    public void unlockPhone(){
        if(enable()) {
            DeviceHelper deviceHelper = DeviceHelper.getDeviceHelperInstance(mContext);
            // The password is not changed while the lock screen is on display. The flag records
            // that an unlock is still owed.
            if (deviceHelper.isScreenOn() && deviceHelper.isLockScreenShowing()) {
                LockerStatus lockerStatus = LockerStatus.getLockerStatusInstance(mContext);
                lockerStatus.setNeedToUnlockPhone(true);
                WatchUnlockService.unlockPhoneWhenScreenOff(mContext);
                Logger.logDebug("Cause of lock screen is showing and screen is on,the phone " +
                        "need unlock when screen is off or user present action send");
            }else {
                boolean screenOn = deviceHelper.isScreenOn();
                LockerStatus lockerStatus = LockerStatus.getLockerStatusInstance(mContext);
                boolean enhanceResult = resetPasswordEmpty();
                // If the screen was off when the password was cleared, a check 100 ms later locks
                // the device when the screen has since come on. new Handler() binds to the calling
                // thread's Looper, so this must run on a thread that has one.
                if (enhanceResult && (!screenOn)) {
                    Handler mHandler = new Handler();
                    Runnable r = new Runnable() {

                        @Override
                        public void run() {
                            if (DeviceHelper.getDeviceHelperInstance(mContext).isScreenOn()) {
                                DevicePolicyHelper.getDevicePolicyHelperInstance(mContext)
                                        .getDManager().lockNow();
                            }
                        }
                    };
                    mHandler.postDelayed(r, 100);
                }
                // Cleared even when the reset failed.
                lockerStatus.setNeedToUnlockPhone(false);
                Logger.logDebug("Phone is unlocked: " + enhanceResult);
            }
        }
    }
}

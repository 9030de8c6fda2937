package com.teltario.wear.watchunlock;

import android.app.Service;
import android.app.admin.DeviceAdminReceiver;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.watchunlock.WatchUnlockProtocol;
import com.teltario.wear.watchunlock.fragments.WUConfigProvider;
import com.teltario.wear.watchunlock.lockpolicy.LockerStatus;
import com.teltario.wear.watchunlock.lockpolicy.PhoneLocker;

/**
 * Watch-unlock engine. Each heartbeat from HeartRateUtil's repeating alarm lets PhoneLocker match
 * the phone's lock to the watch connection. An unlock put off while the lock screen was showing
 * is done when the screen goes off or the user gets past the lock screen. When the phone is
 * unlocked and the vibrate option is on, the watch is told to vibrate.
 */
public class WatchUnlockService extends Service {

    /**
     * Device admin that lets PhoneLocker set and clear the lock screen password. DevicePolicyHelper
     * names it when asking the user to activate it.
     */
    public static class DeviceAdminReceiverImpl extends DeviceAdminReceiver {
    }

    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("screen event: " + intent.getAction());
            handleLock(true);
        }
    };

    /**
     * Starting the service is enough: while it runs, its receiver waits for the screen to go off or
     * for the user to unlock, and then does the unlock flagged in LockerStatus.
     */
    public static void unlockPhoneWhenScreenOff(Context context) {
        context.startService(new Intent(context, WatchUnlockService.class));
    }

    /**
     * With isDeferredUnlock only a pending unlock is done; otherwise the lock follows the
     * connection.
     */
    private void handleLock(boolean isDeferredUnlock) {
        Context context = getApplicationContext();
        LockerStatus lockerStatus = LockerStatus.getLockerStatusInstance(context);
        PhoneLocker phoneLocker = PhoneLocker.getPhoneLockerInstance(context);
        boolean wasLocked = lockerStatus.isPhoneLocked(false);
        if (isDeferredUnlock) {
            if (lockerStatus.needToUnlockPhone()) {
                phoneLocker.unlockPhone();
            }
        } else {
            phoneLocker.autoHandleLock();
        }
        if (wasLocked && !lockerStatus.isPhoneLocked(false)
                && WUConfigProvider.getWUConfigProviderInstance(context).isVibrationWhenUnlock()) {
            Logger.logDebug("phone unlocked, vibrate the watch");
            TransHelper.sendMessage(context, WatchUnlockProtocol.FUNC_VIBRATE_UNLOCK);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && HeartRateUtil.HEARTRATEACTION.equals(intent.getAction())) {
            handleLock(false);
        }
        // Sticky, so the screen receiver is back after the system restarts the service.
        return START_STICKY;
    }
}

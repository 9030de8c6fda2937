/*
 * Persists two flags in a private preferences file: whether the phone is currently locked, and
 * whether an unlock is still owed. The shared instance is held only through a weak reference, so
 * getLockerStatusInstance may build a new one after garbage collection. Every read goes straight
 * to the preferences file, so a rebuilt instance still sees the same values.
 */
package com.teltario.wear.watchunlock.lockpolicy;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

/**
 * Record the status of phone locker
 */

public class LockerStatus {
    private static final String CONFIG_NAME = "lockerstatus";
    private static final String NEED_UNLOCK = "need_to_unlock";
    private static final String IS_LOCKED = "is_locked";
    private Context mContext;
    private static WeakReference<LockerStatus> sLockerStatusWeak = null;

    private LockerStatus(Context ctx) {
        mContext = ctx;
    }

    private SharedPreferences getConfig() {
        return mContext.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);
    }

    public static LockerStatus getLockerStatusInstance(Context ctx){
        LockerStatus inst = sLockerStatusWeak == null ? null : sLockerStatusWeak.get();
        if ( inst == null) {
            synchronized (LockerStatus.class) {
                // Re-reads the weak reference under the class lock, so two threads that both
                // passed the first check don't each create an instance.
                inst = sLockerStatusWeak == null ?  null : sLockerStatusWeak.get();
                if (inst == null) {
                    inst = new LockerStatus(ctx);
                    sLockerStatusWeak = new WeakReference<LockerStatus>(inst);
                }
            }
        }
        return inst;
    }

    /**
     * The caller picks the value for a never-written flag. PhoneLocker passes true or false
     * depending on which transition an unknown state should allow.
     */
    public boolean isPhoneLocked(boolean defaultValue){
        return getConfig().getBoolean(IS_LOCKED,defaultValue);
    }

    public boolean needToUnlockPhone(){
        return getConfig().getBoolean(NEED_UNLOCK,false);
    }

    public LockerStatus setNeedToUnlockPhone(boolean needUnlock){
        // apply writes to disk in the background, but reads in this process see the new value at
        // once. Both setters return this so calls can be chained, as lockPhone does.
        getConfig().edit().putBoolean(NEED_UNLOCK,needUnlock).apply();
        return this;
    }

    public LockerStatus setPhoneIsLocked(boolean isLocked){
        getConfig().edit().putBoolean(IS_LOCKED,isLocked).apply();
        return this;
    }
}

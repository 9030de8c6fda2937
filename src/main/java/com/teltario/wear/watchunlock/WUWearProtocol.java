/*
 * Handles watch-unlock actions on the wearable through one process-wide instance. The data
 * listener passes each incoming message path to startHandle, which logs the path and vibrates
 * briefly when it carries the vibrate-unlock prefix. onTransact records the latest action, and a
 * private check reports whether the display is on.
 */
package com.teltario.wear.watchunlock;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.teltario.wear.datalayer.watchunlock.WatchUnlockProtocol;

public class WUWearProtocol extends WatchUnlockProtocol {
    private String mCurrentAction;
    private Context mContext;
    private static WUWearProtocol sWUWearProtocol = null;

    /**
     * Creates the singleton lazily using double-checked locking. Only the context from the first
     * call is stored; later calls return the existing instance and ignore their argument.
     */
    public static WUWearProtocol getWUWearProtocolInstance(Context context) {
        if (sWUWearProtocol == null) {
            synchronized (WUWearProtocol.class) {
                if (sWUWearProtocol == null) {
                    sWUWearProtocol = new WUWearProtocol(context);
                }
            }
        }
        return sWUWearProtocol;
    }

    private WUWearProtocol(Context context) {
        mContext = context;
    }

    /**
     * Return if the screen is not off; true when no display is available.
     */
    private boolean needShow() {
        Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        boolean awake = true;
        if (display != null) {
            // Any display state other than STATE_OFF, including doze, counts as awake.
            awake = display.getState() != Display.STATE_OFF;
        }
        return awake;
    }

    public void onTransact(String action) {
        mCurrentAction = action;
    }

    public void startHandle(String action) {
        Log.d("ASUS_WEAR",  "ACTION:"+action);
        // A prefix match, so longer paths under the same prefix also trigger the 300 ms vibration;
        // a null action only gets logged.
        if (action != null && action.startsWith("/watchunlock/virbateunlock")) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300L);
        }
    }
}

/*
 * Broadcast receiver base that warns the user when the current peer node disconnects. onReceive
 * reacts to one connection-changed action, reads the live state from NodesManager and passes it to
 * handleConnectChanged. On a disconnect that the subclass's isEnable allows, it holds a partial
 * wake lock and posts two delayed checks: a toast with a long vibration, then a short vibration,
 * each only if the peer is still disconnected. Subclasses supply only the toast text and the
 * enable check.
 */
package com.teltario.wear.datalayer.forgotphonewarning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public abstract class NodeConnectChangedReceiverBase extends BroadcastReceiver {

    private static final String TAG = "NodeConnectChangedReceiverBase";
    protected static final long VIBRATE_INTERVAL_TIME = 200;
    protected static final long VIBRATE_LENGTH_LONG = 400;
    protected static final long VIBRATE_LENGTH_SHORT = 200;
    /**
     * The first buzz uses the long length, 400 ms.
     */
    protected static final long VIBRATE_LENGTH = VIBRATE_LENGTH_LONG;
    protected static final long LENGTH_SHOW_TOAST_DELAY = 3000; // 3s

    private static final String WAKELOCK_TAG = "dw_wakelock";
    private PowerManager.WakeLock mWakeLock;

    protected abstract String getToastMessage(Context context);

    protected abstract boolean isEnable(Context context);

    protected boolean isPeerConnected(Context context) {
        return NodesManager.getInstance(context.getApplicationContext()).isCurrentNodeConnected();
    }

    protected void handleConnectChanged(final Context context, boolean state) {
        // state : if it is connected state, then state is true;
        if (!state) {
            boolean enable = isEnable(context);
            Log.d(TAG, "handleConnectChanged, enable=" + enable);
            if (enable) {
                final String text = getToastMessage(context);
                PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A new wake lock replaces the field on each disconnect; with reference counting
                // off, one release drops it however many times it was acquired.
                mWakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);
                // The wakeLock is not reference counted.
                mWakeLock.setReferenceCounted(false);
                // The 5000 ms timeout outlasts both posted checks, the last at 3600 ms, and lets
                // the lock drop by itself.
                mWakeLock.acquire(5000); // 5 second
                Log.d(TAG, "new wakelock=" + WAKELOCK_TAG);

                // The Handler binds to the calling thread's looper, the main thread inside
                // onReceive, so both runnables run there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecking at run time means a reconnect within the 3 s delay cancels
                        // the warning.
                        if (!isPeerConnected(context)) {
                            showDisconnectedToast(context, text);
                            vibrate(context, VIBRATE_LENGTH);
                        }
                    }
                }, LENGTH_SHOW_TOAST_DELAY);

                // Vibrate a second time, shortly after the first one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPeerConnected(context)) {
                            vibrate(context, VIBRATE_LENGTH_SHORT);
                        }
                    }

                }, LENGTH_SHOW_TOAST_DELAY + VIBRATE_LENGTH + VIBRATE_INTERVAL_TIME);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive,action = " + action);
        // Only this action triggers handling; any other action is just logged.
        if ("watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED".equals(action)) {
            boolean state = isPeerConnected(context);
            handleConnectChanged(context, state);

            Log.d(TAG, "onReceive,state = " + state);
        }
    }

    protected void showDisconnectedToast(Context context, String text) {
        // A null or empty message skips the toast, but the vibrations still run.
        if (text != null && !text.isEmpty()) {
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
            Log.d(TAG, "showDisconnectedToast:" + text);
        }
    }

    protected void vibrate(Context context, long length) {
        Log.d(TAG, "vibrate");
        Vibrator myVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        myVibrator.vibrate(length);
    }

}

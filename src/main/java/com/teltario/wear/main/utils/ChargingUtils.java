/*
 * Tracks charger and battery changes and reacts with a charging screen and sounds.
 * showToastForBatteryListeningService reads the sticky battery intent and compares plug type,
 * charging flag and status with the values kept from the previous call; on a relevant change it
 * queues one TOAST_MESSAGE on mHandler. The handler runs handleChargingState, which checks
 * lastChargingStatus so each transition acts once: becoming charging starts
 * CheckShowChargingUITask and plays the charging sound, and leaving charging plays the other
 * sound. CheckShowChargingUITask runs three checks in parallel and opens ChargingActivity only if
 * all pass and retail mode is off. showToastForWMBootReceiver seeds lastChargingStatus, and
 * stopShowChargingUI cancels a pending check.
 */
package com.teltario.wear.main.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.charging.ChargingActivity;
import com.teltario.wear.charging.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ChargingUtils {
    private static String TAG = "ChargingUtils";

    private static final int TOAST_MESSAGE = 1000;
    private static final int DEFAULT_INVALID_PLUGGING_TYPE = -1;
    public static final int UNKNOWN  = -1;
    public static final int CHARGING  = 1;
    public static final int NOTCHARGING  = 0;

    private static CheckShowChargingUITask taskCheckShowCharging = null;
    /**
     * Holds the previous EXTRA_STATUS reading, used to skip a charging message that comes right
     * after a FULL status.
     */
    private static int mLastBatteryStatus = 0;

    /**
     * Holds the previous EXTRA_PLUGGED value. It starts at 0, the unplugged value, so the first
     * call made while on a charger counts as a plug change.
     */
    private static int mLastChargePlug = 0;
    /**
     * Holds the charging flag from the latest battery reading; handleChargingState reads it when
     * the queued message is handled.
     */
    private static boolean mLastChargingState = false;
    private static int mCurrentLevel = 0;

    private static boolean isWren= SystemBuildUtils.getProduct().toLowerCase().contains("wren");
    public static boolean isInRetailMode = false;
    private static long lastPlayChargingSoundTime = 0;

    /**
     * Holds the last state for which a sound was played or a boot reading was stored. It is
     * UNKNOWN until then, afterwards CHARGING or NOTCHARGING, and handleChargingState acts only
     * when the new state differs from it.
     */
    private static int lastChargingStatus = UNKNOWN;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that initializes
     * this class, and messages run there.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TOAST_MESSAGE:
                    Context ctx = (Context) msg.obj;
                    handleChargingState(ctx);
                    break;
            }

        }
    };

    /**
     * Returns the EXTRA_PLUGGED value of the sticky battery intent, or -1 when there is no intent
     * or the extra is missing. It is called from a pool thread inside CheckShowChargingUITask.
     */
    private static int getBatteryPluggingType(Context mContext) {
        Intent batteryIntent = mContext.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));

        if (batteryIntent != null) {
            return batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                    DEFAULT_INVALID_PLUGGING_TYPE);
        }

        return DEFAULT_INVALID_PLUGGING_TYPE;
    }

    private static void handleChargingState(Context mContext){
        Log.d(TAG, "[handleChargingState] mLastChargingState: " + mLastChargingState + " readChargingStatus: " + lastChargingStatus);
        long currentTime =  System.currentTimeMillis();
        Log.d(TAG, "[handleChargingState] currentTime: " + currentTime + " lastPlayChargingSoundTime: " + lastPlayChargingSoundTime + " diff: "+(currentTime - lastPlayChargingSoundTime));

        // sendNewToastMessage only queues, so the fields read here reflect whatever
        // showToastForBatteryListeningService stored before the message was handled.
        if(mLastChargingState){
            if(lastChargingStatus != CHARGING){
                Log.d(TAG, "[handleChargingState] readChargingStatus was not CHARGING");
                Log.d(TAG, "[handleChargingState] current level= "+mCurrentLevel);
                Log.d(TAG, "[handleChargingState] showChargingUI");
                showChargingUI(mContext);

                // when battery level is 99 or above, avoid playing the sound again within 30 secs
                if(mCurrentLevel >= 99){
                    if((currentTime - lastPlayChargingSoundTime) >= 30000){
                        lastPlayChargingSoundTime = currentTime;
                        playChargingSound(mContext);
                    }else{
                        Log.d(TAG, "[handleChargingState] avoid frequently play sound within 30 secs");
                    }
                }else{
                    lastPlayChargingSoundTime = currentTime;
                    playChargingSound(mContext);
                }

                // Recording CHARGING here stops repeated messages with the same state from showing
                // the screen or playing the sound again.
                lastChargingStatus = CHARGING;
            }
        }else{
            // Leaving charging only plays the other sound; the charging screen is not touched
            // here.
            if(lastChargingStatus != NOTCHARGING){
                Log.d(TAG, "[handleChargingState] readChargingStatus was CHARGING");
                playNotChargingSound(mContext);
                lastChargingStatus = NOTCHARGING;
            }
        }
    }

    private static void playChargingSound(Context mContext){
        Log.d(TAG, " ++++++ playChargingSound ++++++");
        playSound(mContext, true);
    }

    private static void playNotChargingSound(Context mContext){
        Log.d(TAG, " ------ playNotChargingSound ------");
        playSound(mContext, false);
    }

    private static void playSound(Context mContext, boolean isCharging){
        // Sounds play only on API 23 or later and never when the product name contains "wren". On
        // older non-wren builds nothing happens and nothing is logged.
        if(android.os.Build.VERSION.SDK_INT >= 23 && !isWren) {
           new PlayChargingSoundThread(mContext, isCharging).start();
        }else if(isWren){
            Log.d(TAG, "Do not play sound because device is Wren");
        }
    }

    private static void sendNewToastMessage(Context ctx) {
        // Removing any pending TOAST_MESSAGE first merges rapid battery changes into a single
        // handling of the latest state.
        mHandler.removeMessages(TOAST_MESSAGE);
        Message msg = new Message();
        msg.what = TOAST_MESSAGE;
        // The context travels in msg.obj and is handed to handleChargingState.
        msg.obj = ctx;
        mHandler.sendMessage(msg);
    }

    public static void setInRetailMode(){
        isInRetailMode = true;
    }

    private static void showChargingUI(Context mContext){
        //decide for needing show charging or not
        taskCheckShowCharging = new CheckShowChargingUITask(mContext);

        if (taskCheckShowCharging != null) {
            Log.d(TAG, "[showChargingUI] execute task");
            taskCheckShowCharging.execute();
        }
    }
    /**
     * Meant to run on each battery broadcast. A change of plug type always queues a message.
     * Otherwise only a flip of the charging flag does, and then only for CHARGING (unless the
     * previous status was FULL), DISCHARGING or NOT_CHARGING.
     */
    public static void showToastForBatteryListeningService(Context ctx) {
        Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));

        boolean isCharging;
        int status = -1;
        int chargePlug = -1;

        if (batteryIntent != null) {
            chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            mCurrentLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            Log.d(TAG, "showToastForBatteryListeningService: chargePlug: " + chargePlug + " status: " + status + " isCharging: " + isCharging + " mCurrentLevel: "+mCurrentLevel);

            if(mLastChargePlug != chargePlug) {
                Log.d(TAG, "plug status changed, mLastChargePlug : " + mLastChargePlug + ", chargePlug : " + chargePlug);
                sendNewToastMessage(ctx);
            } else if (isCharging != mLastChargingState) {
                // A switch into FULL queues nothing, and neither does CHARGING right after FULL,
                // such as a charger topping up a full battery.
                if(status == BatteryManager.BATTERY_STATUS_FULL){
                    Log.d(TAG, "battery status = BATTERY_STATUS_FULL");
                }else if(status == BatteryManager.BATTERY_STATUS_CHARGING){
                    Log.d(TAG, "battery status = BATTERY_STATUS_CHARGING");
                    if(mLastBatteryStatus != BatteryManager.BATTERY_STATUS_FULL) {
                        sendNewToastMessage(ctx);
                    }else{
                        Log.d(TAG, "Last Battery Status was FULL ! DONT PLAY SOUND ! mLastBatteryStatus="+mLastBatteryStatus);
                    }
                }else if(status == BatteryManager.BATTERY_STATUS_DISCHARGING){
                    Log.d(TAG, "battery status = BATTERY_STATUS_DISCHARGING");
                    sendNewToastMessage(ctx);
                }else if(status == BatteryManager.BATTERY_STATUS_NOT_CHARGING){
                    Log.d(TAG, "battery status = BATTERY_STATUS_NOT_CHARGING");
                    sendNewToastMessage(ctx);
                }

            }

            // The stored values are updated on every reading that had an intent, whether or not a
            // message was queued.
            mLastChargePlug = chargePlug;
            mLastChargingState = isCharging;
            mLastBatteryStatus = status;

        }
    }

    /**
     * Seeds lastChargingStatus from the current reading without playing anything or opening the
     * screen, so a later transition to that same state stays silent.
     */
    public static void showToastForWMBootReceiver(Context ctx){
        Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        boolean isCharging = false;

        Log.d(TAG, "[showToastForWMBootReceiver] batteryIntent is " + (batteryIntent == null ? "" : "not ") + "NULL");
        if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            Log.d(TAG, "[showToastForWMBootReceiver] isCharging: "+isCharging);

            if(isCharging){
                lastChargingStatus = CHARGING;
            }else{
                lastChargingStatus = NOTCHARGING;
            }
        }
    }

    /**
     * Runs the three checks off the main thread. It starts ChargingActivity from onPostExecute, on
     * the main thread, when all of them pass.
     */
    private static class CheckShowChargingUITask extends AsyncTask<Void, Void, Boolean> {
        private Context mContext = null;
        /**
         * The pool is static so that stopShowChargingUI, through shutdownPoolNow, reaches the pool
         * of the latest check; each run assigns a new pool.
         */
        private static ExecutorService exeThreadPool = null;

        public CheckShowChargingUITask(Context context) {
            mContext = context;
        }

        private boolean checkShouldShowChargingUI(final Context context) {
            Log.d(TAG, "profile 1");

            Callable<Boolean> checkTaskTheaterMode;
            Callable<Boolean> checkTaskShowCharging;
            Callable<Boolean> checkTaskPlugginType;

            // Three threads let the three checks run at the same time.
            exeThreadPool = Executors.newFixedThreadPool(3);
            final List<Callable<Boolean>> taskList = new ArrayList<Callable<Boolean>>();

            // TASK #1 : check theater_mode_on
            checkTaskTheaterMode = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Log.d(TAG, "profile 2 CheckTheaterMode");
                    String theaterMode = null;
                    theaterMode = Settings.Global.getString(context.getContentResolver(), "theater_mode_on");
                    // Only the string "1" blocks; a missing setting (null) or any other value
                    // passes.
                    if ("1".equals(theaterMode)) {
                        Log.d(TAG, "Don't show charging UI in theater mode");
                        Log.d(TAG, "profile 2 CheckTheaterMode return false");
                        return false;
                    } else {
                        Log.d(TAG, "profile 2 CheckTheaterMode return true");
                        return true;
                    }
                }
            };

            // TASK #2 : check if shold show charging activity
            checkTaskShowCharging = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Log.d(TAG, "profile 3 checkShouldShowChargingUI");
                    if (Utils.shouldShowCharging(context)) {
                        Log.d(TAG, "profile 3 checkShouldShowChargingUI: true");
                        return true;
                    } else {
                        Log.d(TAG, "profile 3 checkShouldShowChargingUI: false");
                    }

                    return false;
                }
            };

            // TASK #3 : check plugging type, no charging activity for wireless charging
            checkTaskPlugginType = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Log.d(TAG, "profile 4 CheckPluggingType");
                    final int pluggingType = getBatteryPluggingType(context);
                    Log.d(TAG, "getBatteryPluggingType: " + pluggingType);
                    // Wireless charging blocks the screen. Any other value passes, including -1
                    // when no battery intent was found.
                    if (pluggingType == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                        Log.d(TAG, "power pack charging, don't show charging activity");
                    } else {
                        Log.d(TAG, "profile 4 CheckPluggingType: true");
                        return true;
                    }
                    Log.d(TAG, "profile 4 CheckPluggingType: false");
                    return false;
                }
            };

            taskList.add(checkTaskTheaterMode);
            taskList.add(checkTaskShowCharging);
            taskList.add(checkTaskPlugginType);

            final long time = System.currentTimeMillis();
            try {
                // invokeAll waits until all three checks finish. The results are then checked in
                // list order, and the first false returns false.
                List<Future<Boolean>> resultList = exeThreadPool.invokeAll(taskList);
                for (Future<Boolean> res : resultList) {
                    if (res.get() == false) {
                        return false;
                    }
                }
            } catch (InterruptedException e) {
                // After an interrupt, such as one from cancel(true), the remaining checks are
                // stopped and the interrupt flag is restored. The method then falls through to
                // return true.
                Log.d(TAG, "[InterruptedException] shutdownNow");
                exeThreadPool.shutdownNow();
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                // An exception thrown inside a check is only logged, and the method also returns
                // true.
                Log.d(TAG, "[ExecutionException]");
            } finally {
                // The pool is shut down on every path, so its threads end once the checks are
                // done.
                exeThreadPool.shutdown();
                final long profileTime = System.currentTimeMillis() - time;
                Log.d(TAG, "all profile spend " + profileTime + "ms");
                Log.d(TAG, "profile checkShouldShowChargingUI end");
            }

            return true;
        }

        private void shutdownPoolNow() {
            if (exeThreadPool != null) {
                exeThreadPool.shutdownNow();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // check theater_mode_on & check need to show charging activity
            return checkShouldShowChargingUI(mContext);
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, "[CheckShowChargingUITask][onCancelled]");
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Retail mode suppresses the screen regardless of the checks; setInRetailMode sets it
            // and nothing here clears it.
            if (!isInRetailMode && result){
                // Launch charging activity
                Log.d(TAG, "[startActivity] ChargingActivity");
                final Intent intent = new Intent();
                intent.setClass(mContext, ChargingActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context.
                // SINGLE_TOP avoids stacking a second copy when one is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Passes the value of Utils.getChargingState() under is_fastcharging.
                intent.putExtra("is_fastcharging", Utils.getChargingState());
                mContext.startActivity(intent);
            }

        }
    }

    /**
     * Stops the pool threads, then cancels the task with interruption so doInBackground stops and
     * onPostExecute is not called. Clearing the field means the next showChargingUI starts fresh.
     */
    public static void stopShowChargingUI() {
        if (taskCheckShowCharging != null && !taskCheckShowCharging.isCancelled()) {
            Log.d(TAG, "[stopShowChargingUI]");
            taskCheckShowCharging.shutdownPoolNow();
            taskCheckShowCharging.cancel(true);
            taskCheckShowCharging = null;
        }
    }
}

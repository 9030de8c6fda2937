/*
 * Tells the watch whether the phone sets its time automatically. The constructor registers a
 * TimeObserver on the AUTO_TIME setting. Both run and every observer change call
 * sendIsAutoTimeToWear, which reads the setting and starts WatchFaceDataSendService with an
 * IsAutoTime flag only when the value differs from the last one sent. stop unregisters the
 * observer.
 */
package com.teltario.wear.watchface.dataprocess.userTask;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchface.hub.IMyMediator;

public class getAutoTimeStatus extends UserTask {
    private static final String TAG = "getAutoTimeStatus";
    /**
     * It starts at Integer.MIN_VALUE so that a first read of 0 or 1 is sent.
     */
    private int lastAutoGetTime = Integer.MIN_VALUE;
    public static int mTaskNum=0;
    private TimeObserver mAutoTimeObserver = null;

    public getAutoTimeStatus(IMyMediator myMediator) {
        super(myMediator);
        lastAutoGetTime = Integer.MIN_VALUE;
        mAutoTimeObserver = new TimeObserver(mMyMediator.getContext().getApplicationContext());
        // The observer is registered on the application context with descendants included, and
        // removed in stop.
        mMyMediator.getContext().getApplicationContext().getContentResolver().
                registerContentObserver(Settings.System.getUriFor(
                                Settings.Global.AUTO_TIME), true,
                        mAutoTimeObserver);

    }

    private void sendIsAutoTimeToWear(Context context){
        // If the setting is missing, getInt throws and the catch skips the send, leaving
        // lastAutoGetTime unchanged.
        try {
            int autoTime = android.provider.Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Global.AUTO_TIME);
            // For example, reads of 1, 1 and 0 send true, then nothing, then false.
            if (autoTime != lastAutoGetTime) {
                Log.d(TAG, "SyncDataConnectionChangeReceiver sendIsAutoTimeToWear: " + autoTime);
                lastAutoGetTime = autoTime;
                Intent sendIntent = new Intent(context, WatchFaceDataSendService.class);
                sendIntent.setAction("watchface.intent.action.send_time_status");
                Bundle bundle = new Bundle();
                // Only 1 counts as automatic; any other value is sent as false.
                bundle.putBoolean("IsAutoTime", (autoTime == 1));
                sendIntent.putExtras(bundle);
                WatchFaceDataSendService.startSendData(context, sendIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getResponseType() {
        return ConstValue.TaskType.GET_AUTO_TIME_STATUS;
    }

    @Override
    public void run() {
        sendIsAutoTimeToWear(mMyMediator.getContext().getApplicationContext());
    }

    @Override
    public void stop() {
        try {
            Context context = mMyMediator.getContext().getApplicationContext();
            context.getContentResolver().unregisterContentObserver(mAutoTimeObserver);
            mAutoTimeObserver = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class TimeObserver extends ContentObserver {
        private final Context mContext;

        public TimeObserver(Context ctx) {
            // With no Handler, onChange runs on a thread the system picks rather than a looper
            // thread of this task.
            super(null);
            mContext = ctx;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.i(TAG, "TimeObserver onChange");
            sendIsAutoTimeToWear(mContext);
        }
    }



}

package com.teltario.wear.watchface.dataprocess.userTask;

import android.Manifest;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.watchface.hub.IMyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

/**
 * Counts the missed calls of the call log that are still marked new, and sends the count whenever
 * it changes. The call log is watched from construction until stop().
 */
public class getMissedCall extends UserTask {
    private static final String TAG = "getMissedCall";
    private static final String[] permissions = {Manifest.permission.READ_CALL_LOG};
    public static int mTaskNum = 0;
    /**
     * MIN_INT matches no count, so the first read is always sent.
     */
    private int lastCount = ConstValue.MIN_INT;
    private final ContentObserver mCallLogObserver;

    public getMissedCall(IMyMediator myMediator) {
        super(myMediator);
        mCallLogObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                Log.i(TAG, "call log onChange");
                sendMissedCallCount();
            }
        };
        mMyMediator.getContext().getApplicationContext().getContentResolver()
                .registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
    }

    @Override
    public int getResponseType() {
        return ConstValue.TaskType.GET_MISSED_CALL;
    }

    /**
     * Asks once for the call-log permission, as getCalendarEvent does for the calendar;
     * permissionReceiver clears the flag and restarts DataService once it is granted.
     */
    @Override
    public void run() {
        if (!PhoneSettingDataStore.getInstance(mMyMediator.getContext()).getHasCheckPermissionByTag(ConstValue.HAS_SHOW_CALL_PERMISSION)
                && PermissionUtils.shouldLauncherRequestPermissionActivity(mMyMediator.getContext(), permissions)) {
            PermissionUtils.launcherRequestPermissionActivity(mMyMediator.getContext(), permissions,
                    mMyMediator.getContext().getResources().getString(R.string.permissions_title_phone_1),
                    mMyMediator.getContext().getResources().getString(R.string.permissions_des_phone_3),
                    getMissedCall.class.getName());
            PhoneSettingDataStore.getInstance(mMyMediator.getContext()).setHasCheckPermissionByTag(ConstValue.HAS_SHOW_CALL_PERMISSION, true);
        } else {
            sendMissedCallCount();
        }
    }

    @Override
    public void stop() {
        try {
            mMyMediator.getContext().getApplicationContext().getContentResolver().unregisterContentObserver(mCallLogObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent when the call log cannot be read (no permission or no provider).
     */
    private synchronized void sendMissedCallCount() {
        Cursor cursor = null;
        try {
            cursor = mMyMediator.getContext().getApplicationContext().getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID},
                    CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                    new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, null);
            if (cursor == null) {
                Log.w(TAG, "call log not readable");
                return;
            }
            int count = cursor.getCount();
            if (count != lastCount) {
                lastCount = count;
                ResponseData data = ResponseData.getInstance();
                data.setMissedCallCount(count);
                send(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

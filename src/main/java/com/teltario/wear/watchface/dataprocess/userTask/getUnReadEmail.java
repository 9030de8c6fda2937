package com.teltario.wear.watchface.dataprocess.userTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teltario.wear.watchface.hub.IMyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

/**
 * Sums the unread messages of the inbox mailboxes of the vendor e-mail app (com.teltario.email),
 * read from its mailbox table, and sends the sum whenever it changes. The table and the local
 * EMAIL_CHANGE_BROADCAST trigger a new read.
 */
public class getUnReadEmail extends UserTask {
    private static final String TAG = "getUnReadEmail";
    private static final Uri MAILBOX_URI = Uri.parse("content://com.teltario.email.provider/mailbox");
    private static final String MAILBOX_TYPE = "type";
    private static final String MAILBOX_UNREAD_COUNT = "unreadCount";
    private static final int TYPE_INBOX = 0;

    private int lastCount = ConstValue.MIN_INT;
    private final ContentObserver mMailboxObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            sendUnReadCount();
        }
    };
    private final BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendUnReadCount();
        }
    };

    public getUnReadEmail(IMyMediator myMediator) {
        super(myMediator);
        Context context = mMyMediator.getContext().getApplicationContext();
        LocalBroadcastManager.getInstance(context).registerReceiver(
                mChangeReceiver, new IntentFilter(ConstValue.EMAIL_CHANGE_BROADCAST));
        try {
            context.getContentResolver().registerContentObserver(MAILBOX_URI, true, mMailboxObserver);
        } catch (Exception e) {
            // the mail app is not installed: nothing to watch
            Log.w(TAG, "mailbox not observable: " + e);
        }
    }

    @Override
    public int getResponseType() {
        return ConstValue.TaskType.GET_UN_READ_EMAIL;
    }

    @Override
    public void run() {
        sendUnReadCount();
    }

    @Override
    public void stop() {
        Context context = mMyMediator.getContext().getApplicationContext();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mChangeReceiver);
        try {
            context.getContentResolver().unregisterContentObserver(mMailboxObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent when the mail app's table cannot be read.
     */
    private synchronized void sendUnReadCount() {
        Context context = mMyMediator.getContext().getApplicationContext();
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MAILBOX_URI, new String[]{MAILBOX_UNREAD_COUNT},
                    MAILBOX_TYPE + " = ?", new String[]{String.valueOf(TYPE_INBOX)}, null);
            if (cursor == null) {
                Log.w(TAG, "mailbox not readable");
                return;
            }
            while (cursor.moveToNext()) {
                count += cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        PhoneSettingDataStore.getInstance(context).setEmailCount(context, count);
        if (count != lastCount) {
            lastCount = count;
            ResponseData data = ResponseData.getInstance();
            data.setUnReadEmailCount(count);
            send(data);
        }
    }
}

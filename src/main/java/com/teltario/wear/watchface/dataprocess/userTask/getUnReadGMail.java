package com.teltario.wear.watchface.dataprocess.userTask;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.watchface.hub.IMyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

/**
 * Sums the unread conversations of the inbox label of every Google account, read from the Gmail
 * app's content provider, and sends the sum whenever it changes. Each account's labels are watched,
 * and the local GMAIL_CHANGE_BROADCAST (sent when the item is picked) reads again.
 */
public class getUnReadGMail extends UserTask {
    private static final String TAG = "getUnReadGMail";
    private static final String[] permissions = {"com.google.android.gm.permission.READ_CONTENT_PROVIDER",
            Manifest.permission.GET_ACCOUNTS};
    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    private static final String GMAIL_AUTHORITY = "content://com.google.android.gm/";
    private static final String LABEL_CANONICAL_NAME = "canonicalName";
    private static final String LABEL_UNREAD_CONVERSATIONS = "numUnreadConversations";
    private static final String INBOX_CANONICAL_NAME = "^i";

    private int lastCount = ConstValue.MIN_INT;
    private final ContentObserver mLabelObserver = new ContentObserver(null) {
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

    public getUnReadGMail(IMyMediator myMediator) {
        super(myMediator);
        LocalBroadcastManager.getInstance(mMyMediator.getContext().getApplicationContext()).registerReceiver(
                mChangeReceiver, new IntentFilter(ConstValue.GMAIL_CHANGE_BROADCAST));
    }

    @Override
    public int getResponseType() {
        return ConstValue.TaskType.GET_UN_READ_GMAIL;
    }

    @Override
    public void run() {
        if (!PhoneSettingDataStore.getInstance(mMyMediator.getContext()).getHasCheckPermissionByTag(ConstValue.HAS_SHOW_G_MAIL_PERMISSION)
                && PermissionUtils.shouldLauncherRequestPermissionActivity(mMyMediator.getContext(), permissions)) {
            PermissionUtils.launcherRequestPermissionActivity(mMyMediator.getContext(), permissions,
                    mMyMediator.getContext().getResources().getString(R.string.permissions_title_mail_1),
                    mMyMediator.getContext().getResources().getString(R.string.permissions_des_mail_1),
                    getUnReadGMail.class.getName());
            PhoneSettingDataStore.getInstance(mMyMediator.getContext()).setHasCheckPermissionByTag(ConstValue.HAS_SHOW_G_MAIL_PERMISSION, true);
        } else {
            sendUnReadCount();
        }
    }

    @Override
    public void stop() {
        Context context = mMyMediator.getContext().getApplicationContext();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mChangeReceiver);
        try {
            context.getContentResolver().unregisterContentObserver(mLabelObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent when the accounts or the labels cannot be read.
     */
    private synchronized void sendUnReadCount() {
        Context context = mMyMediator.getContext().getApplicationContext();
        int count = 0;
        try {
            context.getContentResolver().unregisterContentObserver(mLabelObserver);
            Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE_GOOGLE);
            for (Account account : accounts) {
                Uri labels = Uri.parse(GMAIL_AUTHORITY + account.name + "/labels");
                Cursor cursor = context.getContentResolver().query(labels,
                        new String[]{LABEL_CANONICAL_NAME, LABEL_UNREAD_CONVERSATIONS}, null, null, null);
                if (cursor == null) {
                    Log.w(TAG, "labels not readable for an account");
                    return;
                }
                try {
                    while (cursor.moveToNext()) {
                        if (INBOX_CANONICAL_NAME.equals(cursor.getString(0))) {
                            count += cursor.getInt(1);
                        }
                    }
                } finally {
                    cursor.close();
                }
                context.getContentResolver().registerContentObserver(labels, true, mLabelObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        PhoneSettingDataStore.getInstance(context).setGMailCount(context, count);
        if (count != lastCount) {
            lastCount = count;
            ResponseData data = ResponseData.getInstance();
            data.setUnReadGMailCount(count);
            send(data);
        }
    }
}

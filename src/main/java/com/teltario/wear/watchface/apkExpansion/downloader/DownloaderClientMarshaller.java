/*
 * Connects the app and the download service over Messengers. The app calls
 * startDownloadServiceIfRequired, which reads DownloadsDB and starts the service only when a file
 * is missing or the last run did not end with status 0. The app then builds a stub with CreateStub
 * and calls connect; the binding delivers the service's Messenger to the client. The service wraps
 * the client's Messenger with CreateProxy, and each proxy call becomes a message with a numbered
 * code and named bundle keys. The stub's main-thread handler turns each message back into the
 * matching client call.
 */
package com.teltario.wear.watchface.apkExpansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.wear.watchface.apkExpansion.downloader.impl.DownloadInfo;
import com.teltario.wear.watchface.apkExpansion.downloader.impl.DownloadsDB;

/**
 * The app's side of the download service: starting the service when files are missing, and
 * turning the service's messages into IDownloaderClient calls (CreateStub) and those calls into
 * messages (CreateProxy, used by the service).
 */
public class DownloaderClientMarshaller {
    private static final String TAG = "DownloaderClientMarshaller";

    /**
     * Return values of startDownloadServiceIfRequired: nothing needed to start, or the service was
     * started.
     */
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    /**
     * Extra of the service's start intent (and of its alarm intents): the PendingIntent that opens
     * the app's download client again.
     */
    public static final String EXTRA_PENDING_INTENT = "pending_intent";

    /**
     * Message codes and PARAM_ keys shared by CreateProxy and CreateStub; both sides must agree on
     * them, or messages fall through to the default handler.
     */
    static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    static final int MSG_ONDOWNLOADPROGRESS = 11;
    static final int MSG_ONSERVICECONNECTED = 12;
    static final String PARAM_NEW_STATE = "new_state";
    static final String PARAM_OVERALL_TOTAL = "overall_total";
    static final String PARAM_OVERALL_PROGRESS = "overall_progress";
    static final String PARAM_TIME_REMAINING = "time_remaining";
    static final String PARAM_CURRENT_SPEED = "current_speed";
    static final String PARAM_MESSENGER = "messenger";

    /**
     * For the service: calls made on the result are sent as messages to the client's stub.
     */
    public static IDownloaderClient CreateProxy(final Messenger messenger) {
        return new IDownloaderClient() {
            // Message.obtain reuses a pooled message, and the null target is fine because the
            // messenger addresses the message itself. A RemoteException, for example when the
            // receiving process is gone, is printed and the call is dropped, so callers never see
            // it.
            private void send(int what, Bundle params) {
                Message msg = Message.obtain(null, what);
                msg.setData(params);
                try {
                    messenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceConnected(Messenger m) {
                Bundle params = new Bundle();
                // A Messenger is Parcelable, so it crosses processes inside the bundle.
                params.putParcelable(PARAM_MESSENGER, m);
                send(MSG_ONSERVICECONNECTED, params);
            }

            @Override
            public void onDownloadStateChanged(int newState) {
                Bundle params = new Bundle();
                params.putInt(PARAM_NEW_STATE, newState);
                send(MSG_ONDOWNLOADSTATE_CHANGED, params);
            }

            @Override
            public void onDownloadProgress(DownloadProgressInfo progress) {
                Bundle params = new Bundle();
                // Each field goes under its own key, and the stub reads the same keys to rebuild a
                // DownloadProgressInfo.
                params.putLong(PARAM_OVERALL_TOTAL, progress.mOverallTotal);
                params.putLong(PARAM_OVERALL_PROGRESS, progress.mOverallProgress);
                params.putLong(PARAM_TIME_REMAINING, progress.mTimeRemaining);
                params.putFloat(PARAM_CURRENT_SPEED, progress.mCurrentSpeed);
                send(MSG_ONDOWNLOADPROGRESS, params);
            }
        };
    }

    /**
     * For the app: the stub's messenger receives the service's messages on the main thread and
     * calls client; connect() binds the download service and hands the client its messenger.
     */
    public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
        return new IStub() {
            // Records whether connect bound successfully, so disconnect unbinds only a live
            // binding and only once.
            private boolean mBound = false;

            // The handler runs on the main looper, so every client callback happens on the UI
            // thread, whatever thread sent the message.
            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Bundle params = msg.getData();
                    switch (msg.what) {
                        case MSG_ONDOWNLOADSTATE_CHANGED:
                            client.onDownloadStateChanged(params.getInt(PARAM_NEW_STATE));
                            break;
                        case MSG_ONDOWNLOADPROGRESS:
                            client.onDownloadProgress(new DownloadProgressInfo(params.getLong(PARAM_OVERALL_TOTAL),
                                    params.getLong(PARAM_OVERALL_PROGRESS), params.getLong(PARAM_TIME_REMAINING),
                                    params.getFloat(PARAM_CURRENT_SPEED)));
                            break;
                        case MSG_ONSERVICECONNECTED:
                            client.onServiceConnected((Messenger) params.getParcelable(PARAM_MESSENGER));
                            break;
                        default:
                            // Unknown codes go to the base Handler, whose default handleMessage
                            // does nothing.
                            super.handleMessage(msg);
                    }
                }
            });

            private final ServiceConnection mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The IBinder comes from the service's Messenger. The client wraps the
                    // Messenger it receives with DownloaderServiceMarshaller.CreateProxy to send
                    // requests back.
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Nothing is reset here. mBound stays true, so a later disconnect still
                    // unbinds.
                    Log.d(TAG, "download service disconnected");
                }
            };

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            @Override
            public void connect(Context c) {
                Intent bindIntent = new Intent(c, downloaderService);
                // BIND_AUTO_CREATE starts the service if it is not running. A false result means
                // the binding failed, and disconnect will then skip unbinding.
                mBound = c.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
                if (!mBound) {
                    Log.e(TAG, "cannot bind " + downloaderService.getName());
                }
            }

            @Override
            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(mConnection);
                    mBound = false;
                }
            }
        };
    }

    /**
     * Starts the download service unless every file the downloads table lists is there and the
     * last run ended well (status 0). The service then checks the licence and fetches the files.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // Example: status 0 with every listed file present at its recorded size returns
        // NO_DOWNLOAD_REQUIRED. A file one byte short, an empty table, or any other status starts
        // the service.
        DownloadsDB db = DownloadsDB.getDB(context);
        // The status is checked first, so the file scan is skipped when the last run did not
        // succeed.
        if (db.getStatus() == 0 && filesPresent(context, db.getDownloads())) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return LVL_CHECK_REQUIRED;
    }

    /**
     * For an intent that carries the client's PendingIntent, such as the service's retry alarm.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // If the extra is missing, the PendingIntent is null and is passed on as it is.
        PendingIntent pendingIntent = notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT);
        return startDownloadServiceIfRequired(context, pendingIntent, serviceClass);
    }

    private static boolean filesPresent(Context context, DownloadInfo[] downloads) {
        // An empty table counts as missing files, so it never reads as complete.
        if (downloads == null) {
            return false;
        }
        for (DownloadInfo info : downloads) {
            // deleteFileOnMismatch is false, so a file of the wrong size is reported missing but
            // left in place here.
            if (!Helpers.doesFileExist(context, info.mFileName, info.mTotalBytes, false)) {
                return false;
            }
        }
        return true;
    }
}

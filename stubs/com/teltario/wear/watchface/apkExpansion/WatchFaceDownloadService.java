// Stands in for the app store's side of the expansion-file download: the licence check against
// the store and the download of the files the store lists for this app. The store is not here, so
// this service answers as a store that refuses the licence: each start (and each request to go on)
// ends in the "unlicensed" failure state, recorded in the downloads table and reported to the
// client through the marshalled callbacks. Binding and messaging are the real ones.
package com.teltario.wear.watchface.apkExpansion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.teltario.wear.watchface.apkExpansion.downloader.DownloaderClientMarshaller;
import com.teltario.wear.watchface.apkExpansion.downloader.DownloaderServiceMarshaller;
import com.teltario.wear.watchface.apkExpansion.downloader.IDownloaderClient;
import com.teltario.wear.watchface.apkExpansion.downloader.IDownloaderService;
import com.teltario.wear.watchface.apkExpansion.downloader.IStub;
import com.teltario.wear.watchface.apkExpansion.downloader.impl.DownloadsDB;

public class WatchFaceDownloadService extends Service implements IDownloaderService {
    private static final String TAG = "WatchFaceDownloadService";
    /**
     * Client state: the download failed because the store did not license the app.
     */
    static final int STATE_FAILED_UNLICENSED = 15;

    private IStub mServiceStub;
    private IDownloaderClient mClient;
    /**
     * 0 until the licence check has answered.
     */
    private int mState = 0;
    private int mFlags = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mServiceStub = DownloaderServiceMarshaller.CreateStub(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceStub.getMessenger().getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkLicence();
        return START_NOT_STICKY;
    }

    private void checkLicence() {
        Log.w(TAG, "licence refused by the store, flags=" + mFlags);
        mState = STATE_FAILED_UNLICENSED;
        DownloadsDB.getDB(this).updateStatus(mState);
        if (mClient != null) {
            mClient.onDownloadStateChanged(mState);
        }
        stopSelf();
    }

    @Override
    public void requestContinueDownload() {
        checkLicence();
    }

    @Override
    public void setDownloadFlags(int flags) {
        mFlags = flags;
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClient = DownloaderClientMarshaller.CreateProxy(clientMessenger);
        if (mState != 0) {
            mClient.onDownloadStateChanged(mState);
        }
    }
}

/*
 * Callback interface of the app for the download service. DownloaderClientMarshaller.CreateProxy
 * implements it on the service's side, turning each call into a message.
 */
package com.teltario.wear.watchface.apkExpansion.downloader;

import android.os.Messenger;

/**
 * What the download service reports to the app while it fetches the expansion files. The calls
 * arrive through the stub of DownloaderClientMarshaller.CreateStub.
 */
public interface IDownloaderClient {
    int STATE_COMPLETED = 5;

    /**
     * The service is bound; m reaches it (wrap it with DownloaderServiceMarshaller.CreateProxy).
     */
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    /**
     * Receives a new DownloadProgressInfo, rebuilt from the message bundle for each report.
     */
    void onDownloadProgress(DownloadProgressInfo progress);
}

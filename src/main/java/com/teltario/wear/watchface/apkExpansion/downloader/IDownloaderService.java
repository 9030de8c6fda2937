/*
 * Requests the app can send to the download service. The stub from
 * DownloaderServiceMarshaller.CreateStub turns incoming messages into these calls.
 */
package com.teltario.wear.watchface.apkExpansion.downloader;

import android.os.Messenger;

/**
 * What the app may ask of the download service, through DownloaderServiceMarshaller.CreateProxy.
 */
public interface IDownloaderService {
    /**
     * Allows the download over a mobile network.
     */
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestContinueDownload();

    /**
     * The flags travel as a single int, for example FLAGS_DOWNLOAD_OVER_CELLULAR.
     */
    void setDownloadFlags(int flags);

    /**
     * Tells the service where to send its state and progress; it answers with its current state.
     */
    void onClientUpdated(Messenger clientMessenger);
}

/*
 * Plain holder of download progress, which DownloaderClientMarshaller copies field by field into a
 * message bundle and rebuilds on the client's side.
 */
package com.teltario.wear.watchface.apkExpansion.downloader;

/**
 * Progress of a download or of a check of the files: bytes in all, bytes done, milliseconds
 * left and bytes per millisecond.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    /**
     * The arguments follow the field order, which is also the order in which the client stub
     * passes the bundle values back.
     */
    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}

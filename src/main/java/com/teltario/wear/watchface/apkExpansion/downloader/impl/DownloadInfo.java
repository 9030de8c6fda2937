/*
 * Row holder built by DownloadsDB.getDownloads and checked by DownloaderClientMarshaller against
 * the file on disk.
 */
package com.teltario.wear.watchface.apkExpansion.downloader.impl;

/**
 * One expansion file of the downloads table: its name in the obb folder and its full size.
 */
public class DownloadInfo {
    public String mFileName;
    /**
     * Compared with the file's length; any difference means the file is treated as missing.
     */
    public long mTotalBytes;

    public DownloadInfo(String fileName, long totalBytes) {
        mFileName = fileName;
        mTotalBytes = totalBytes;
    }
}

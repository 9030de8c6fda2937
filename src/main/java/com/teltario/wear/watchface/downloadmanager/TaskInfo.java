package com.teltario.wear.watchface.downloadmanager;

import android.content.Context;

/**
 * One download of the CDN engine. Fields are read directly by CDN and DownloadManager, and the
 * same values through the getters. status uses the ConstantValue.STATUS_* codes.
 */
public class TaskInfo {
    public Context context;
    public String taskId;
    public int status = ConstantValue.STATUS_NONE;
    public String srcPath;
    public String tmpPath;
    public String dstPath;
    public String fileName;
    public long size;
    public long progress;
    public int netType;
    public int isShowNotificationBar;
    public String lastModifiedTime;
    public int tryCounter;
    public boolean isDirectory = false;
    private final int storageType;
    private boolean isRename = false;
    private int errorCode = ConstantValue.ErrMsg.NONE;
    private String errorMsg;

    public TaskInfo(int storageType) {
        this.storageType = storageType;
    }

    public Context getContext() {
        return context;
    }

    public String getDstPath() {
        return dstPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public int getNetType() {
        return netType;
    }

    public long getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public int getStatus() {
        return status;
    }

    public int getStorageType() {
        return storageType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTmpPath() {
        return tmpPath;
    }

    public int getTryCounter() {
        return tryCounter;
    }

    public boolean isError() {
        return status == ConstantValue.STATUS_ERROR;
    }

    public boolean isRename() {
        return isRename;
    }

    public boolean isRunning() {
        return status == ConstantValue.STATUS_RUNNING;
    }

    /**
     * ConstantValue.NOT_SHOW_NOTIFICATION_BAR (1) hides the task from the notification bar.
     */
    public int isShowNotificationBar() {
        return isShowNotificationBar;
    }

    public void setDstPath(String dstPath) {
        this.dstPath = dstPath;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setRename(boolean isRename) {
        this.isRename = isRename;
    }

    public void setShowNotificationBar(int isShowNotificationBar) {
        this.isShowNotificationBar = isShowNotificationBar;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTmpPath(String tmpPath) {
        this.tmpPath = tmpPath;
    }

    public void setTryCounter(int tryCounter) {
        this.tryCounter = tryCounter;
    }
}

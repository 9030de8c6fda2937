/*
 * Carries one download task's settings and progress between Android components as a Parcelable.
 * writeToParcel packs every instance field into a single JSON string, and the private Parcel
 * constructor reads that string back with the same keys, so the two key lists must stay in step.
 * Equality and hashing use only taskId, so two objects for the same task at different progress
 * compare equal. Callers fill the object through the setters before it is parceled.
 */
package com.teltario.wear.watchface.downloadmanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgObj implements Parcelable {
    private static final String TAG = "MsgObj.java";
    /**
     * Android rebuilds MsgObj from a parcel through this creator, which hands the parcel straight
     * to the private constructor.
     */
    public static final Creator<MsgObj> CREATOR = new Creator<MsgObj>() {
	@Override
	    public MsgObj[] newArray(int size) {
	    return new MsgObj[size];
	}

	@Override
	    public MsgObj createFromParcel(Parcel source) {
	    return new MsgObj(source);
	}
    };

    public MsgObj() {
    }

    /**
     * Expects exactly the one string written by writeToParcel. The opt calls return 0, false or
     * the given null for a missing key instead of throwing. A JSONException from parsing is caught
     * and logged, leaving every field at its default.
     */
    private MsgObj(Parcel in) {
	try {
	    String jsonStr = in.readString();
	    JSONObject jsonObj = new JSONObject(jsonStr);
	    storageType = jsonObj.optInt("storageType");
	    netType = jsonObj.optInt("netType");
	    isShowNotificationBar = jsonObj.optInt("isShowNotificationBar");
	    // A null string field has no key in the written JSON, so the null fallback turns it back
	    // into null instead of an empty string.
	    taskId = jsonObj.optString("taskId", null);
	    fileName = jsonObj.optString("fileName", null);
	    srcPath = jsonObj.optString("srcPath", null);
	    destPath = jsonObj.optString("destPath", null);
	    progress = jsonObj.optLong("progress");
	    size = jsonObj.optLong("size");
	    downloadProgress = jsonObj.optInt("downloadProgress");
	    status = jsonObj.optInt("status");
	    resultCode = jsonObj.optInt("resultCode");
	    // errMsg is stored as a number, not text, so it is read with optInt to match the int
	    // field.
	    errMsg = jsonObj.optInt("errMsg");
	    isRename = jsonObj.optBoolean("isRename");
	    lastModifiedTime = jsonObj.optString("lastModifiedTime", null);
	} catch (JSONException e) {
	    e.printStackTrace();
	    Log.d(TAG, "Json exception: " + e.toString());
	}
    }

    private int storageType;

    public int getStorageType() {
	return storageType;
    }

    public void setStorageType(int storageType) {
	this.storageType = storageType;
    }

    private int netType;

    public int getNetType() {
	return netType;
    }

    public void setNetType(int netType) {
	this.netType = netType;
    }

    private int isShowNotificationBar = 0;

    public int getIsShowNotificationBar() {
	return isShowNotificationBar;
    }

    public void setIsShowNotificationBar(int isNeedNotification) {
	this.isShowNotificationBar = isNeedNotification;
    }

    private int resultCode;

    public int getResultCode() {
	return resultCode;
    }

    public void setResultCode(int resultCode) {
	this.resultCode = resultCode;
    }

    private String taskId;

    public String getTaskId() {
	return taskId;
    }

    public void setTaskId(String taskId) {
	this.taskId = taskId;
    }

    private String fileName;

    public String getFileName() {
	return fileName;
    }

    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    private String srcPath;

    public String getSrcPath() {
	return srcPath;
    }

    public void setSrcPath(String srcPath) {
	this.srcPath = srcPath;
    }
    
    private String  lastModifiedTime;

    public String getLastModifiedTime() {
	return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
	this.lastModifiedTime = lastModifiedTime;
    }

    private String destPath;

    public String getDestPath() {
	return destPath;
    }

    public void setDestPath(String destPath) {
	this.destPath = destPath;
    }

    private long progress;

    public void setProgress(long progress) {
	this.progress = progress;
    }

    private long size;

    public void setSize(long size) {
	this.size = size;
    }

    private int downloadProgress;

    public void setDownloadProgress(int downloadProgress) {
	this.downloadProgress = downloadProgress;
    }

    private int status;

    public void setStatus(int status) {
	this.status = status;
    }

    private int errMsg;

    public void setErrMsg(int errMsg) {
	this.errMsg = errMsg;
    }
    
    private boolean isRename = false;

    public boolean isRename() {
        return isRename;
    }

    public void setRename(boolean isRename) {
        this.isRename = isRename;
    }

    /**
     * Hashes only taskId to stay consistent with equals; a null taskId gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((taskId == null) ? 0 : taskId.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	// Comparing runtime classes means a subclass instance is never equal to a plain MsgObj, even
	// with the same taskId.
	if (getClass() != obj.getClass()) {
	    return false;
	}
	MsgObj other = (MsgObj) obj;
	// Two objects with null taskIds count as equal, which matches the shared hash of 31.
	if (taskId == null) {
	    if (other.taskId != null) {
		return false;
	    }
	} else if (!taskId.equals(other.taskId)) {
	    return false;
	}
	return true;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	JSONObject jsonObj = new JSONObject();
	try {
	    jsonObj.put("storageType", storageType);
	    jsonObj.put("netType", netType);
	    jsonObj.put("isShowNotificationBar", isShowNotificationBar);
	    // The reading constructor uses these exact key strings, so renaming one here without
	    // changing it there silently drops the value.
	    jsonObj.put("taskId", taskId);
	    jsonObj.put("fileName", fileName);
	    jsonObj.put("srcPath", srcPath);
	    jsonObj.put("destPath", destPath);
	    jsonObj.put("progress", progress);
	    jsonObj.put("size", size);
	    jsonObj.put("downloadProgress", downloadProgress);
	    jsonObj.put("status", status);
	    jsonObj.put("resultCode", resultCode);
	    jsonObj.put("errMsg", errMsg);
	    jsonObj.put("isRename", isRename);
	    jsonObj.put("lastModifiedTime", lastModifiedTime);
	} catch (JSONException e) {
	    e.printStackTrace();
	    Log.d(TAG, "JSONException: " + e.toString());
	}
	// The string is written even when a put failed, so the reader gets whatever keys were added
	// before the exception.
	dest.writeString(jsonObj.toString());
    }

}

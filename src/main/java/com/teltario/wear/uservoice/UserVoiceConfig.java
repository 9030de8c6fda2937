/*
 * Supplies UserVoice SDK settings (topic, forum, colour and attachment path) read from app
 * resources, and builds a bug report attachment. A single shared instance is created on first use
 * through getInstance and handed to the SDK by init. sendBugReport dumps logcat into a log folder
 * under the app data directory, zips that folder into an archive in the cache directory whose path
 * the SDK reads as its attachment, then initialises the SDK and opens the bug report screen;
 * dumping and zipping come first so the archive exists before launch.
 */
package com.teltario.wear.uservoice;

import android.content.Context;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.log.CompressFiles;
import com.uservoice.uservoicesdk.NewConfigInterface;
import com.uservoice.uservoicesdk.UserVoice;

import java.io.File;
import java.io.IOException;

public class UserVoiceConfig extends NewConfigInterface {

	private final static String TAG = "UserVoiceConfig";
	String mAppName;
	int mTopicId = 0;
	int mFormId = 0;
	int mColor = 0;

	private final String mLogcatPath;
	private final String mLogDirectory;
	private final String mArchivePath;

	/**
	 * Created on the first getInstance call and reused afterwards, so resource values are read
	 * once per process.
	 */
	private static UserVoiceConfig sInstance;

	public static UserVoiceConfig getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserVoiceConfig(context);
		}
		return sInstance;
	}
	public static void init(Context context) {
		String appName = context.getString(R.string.app_name);
		int topicId = context.getResources().getInteger(R.integer.topic_id);
		int forumId = context.getResources().getInteger(R.integer.forum_id);
		int color = context.getResources().getColor(R.color.main_tab_settings_bg);
		UserVoiceConfig userVoiceConfig = UserVoiceConfig.getInstance(context);
		UserVoice.init(userVoiceConfig, context);
	}

	public UserVoiceConfig(Context context) {
		String appName = context.getString(R.string.app_name);
		int topicId = context.getResources().getInteger(R.integer.topic_id);
		int forumId = context.getResources().getInteger(R.integer.forum_id);
		int color = context.getResources().getColor(R.color.main_tab_settings_bg);
		mTopicId = topicId;
		mFormId = forumId;
		mColor = color;
		mAppName = appName;
		// The archive lives in the cache directory, outside the zipped log folder, so it is not
		// packed into itself.
		mLogDirectory = context.getApplicationInfo().dataDir + "/WatchManagerLog";
		mLogcatPath = mLogDirectory + "/logcat_watchmanager.txt";
		mArchivePath = context.getCacheDir() + "/watchmanager_logs.zip";
	}

	public void sendBugReport(Context context) {
		dumpLogcatToFile();
		// Failures in dumping or zipping are logged and swallowed, so the report screen still
		// opens without a fresh archive.
		makeArchive();
		init(context);
		UserVoice.launchBugReport(context);
	}

	@Override
	public int getTopicID() {
		return mTopicId;
	}

	@Override
	public int getForumID() {
		return mFormId;
	}

	@Override
	public int getPrimaryColor() {
		return mColor;
	}

	@Override
	public String getAttachmentPath() {
		return mArchivePath;
	}

	private static final int MAX_LOGCAT_FILE_SIZE = 250;
	private static final int MAX_ROTATED_FILE_COUNT = 1;

	private void dumpLogcatToFile() {
		dumpLogcatToFile(MAX_LOGCAT_FILE_SIZE, MAX_ROTATED_FILE_COUNT, mLogcatPath);
	}

	public static boolean dumpLogcatToFile(int maxFileSizeInMB, int maxRotateFileNum, String fileName) {
		try {
			// The -d flag makes logcat dump the current buffer and exit instead of streaming, and
			// -f writes it to the given file.
			String cmd = "logcat -v time -d -f " + fileName;
			Process p = Runtime.getRuntime().exec(cmd);
			try {
				p.waitFor();
			} catch (Exception e) {
				Log.e(TAG, "DumpLogcatToFile process waitFor exception: " + e);
				e.printStackTrace();
			}
			// True once the process started, even if waiting for it failed; false only when
			// starting it threw.
			return true;
		} catch (IOException e) {
			Log.e(TAG, "DumpLogcatToFile IOexception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "DumpLogcatToFile exception: " + e);
			e.printStackTrace();
		}
		return false;
	}

	private boolean makeArchive() {
		try {
			File file = new CompressFiles().ZipFiles(mLogDirectory, mArchivePath);
			// A null result from the zip helper counts as failure, as does any exception.
			if (file == null) {
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}

/*
 * Runs as a started Service that finds, downloads and CRC-checks the app's expansion files, then
 * hands them to ModuleManager. A caller first uses startDownload, which stores the Context
 * statically and sends the startDownloadOOB intent. onStartCommand then uses the existing files,
 * deletes them to force a download, runs the CRC check, or asks WatchFaceDownloadService to
 * download. State changes arrive through the client stub connected in onCreate, and a completed
 * download leads to path refresh and validation. Static fields share the context, paths, last
 * state and opened zip, so the static helpers only work after startDownload.
 */
package com.teltario.wear.watchface.apkExpansion;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import com.teltario.wear.watchface.apkExpansion.downloader.DownloadProgressInfo;
import com.teltario.wear.watchface.apkExpansion.downloader.DownloaderClientMarshaller;
import com.teltario.wear.watchface.apkExpansion.downloader.DownloaderServiceMarshaller;
import com.teltario.wear.watchface.apkExpansion.downloader.Helpers;
import com.teltario.wear.watchface.apkExpansion.downloader.IDownloaderClient;
import com.teltario.wear.watchface.apkExpansion.downloader.IDownloaderService;
import com.teltario.wear.watchface.apkExpansion.downloader.IStub;
import com.teltario.wear.watchface.apkExpansion.downloader.impl.DownloadInfo;
import com.teltario.wear.watchface.apkExpansion.downloader.impl.DownloadsDB;
import com.teltario.wear.watchface.apkExpansion.zipFile.APKExpansionSupport;
import com.teltario.wear.watchface.apkExpansion.zipFile.ZipResourceFile;
import com.teltario.wear.watchface.communication.ModuleManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.CRC32;

public class WatchFaceDownloadClient extends Service implements IDownloaderClient{
	private static final String TAG = "WatchFaceDownloadClient";

	/**
	 * Weight of each new speed sample in the moving average kept during validation; the smoothing
	 * step below shows worked numbers.
	 */
	private static final float SMOOTHING_FACTOR = 0.005f;
	
    /**
     * Set only by startDownload. expansionFilesDelivered returns false while it is null, and every
     * ModuleManager lookup here uses it.
     */
    private static Context mContext = null;

    private IDownloaderService mRemoteService;
    private IStub mDownloaderClientStub;
    /**
     * Absolute expansion file paths, filled either by expansionFilesDelivered from the download
     * database or by onStartCommand from APKExpansionSupport; null until one of them runs.
     */
    private static String modulePath[];
    
    /**
     * Last state passed to onDownloadStateChanged, or 1 after a validation succeeds.
     */
    private static int DownloadStatus;
    
    /**
     * Lets only one validation task run at a time; set when a task starts and cleared in its
     * onPostExecute.
     */
    private static boolean isCRCStarted = false;
        
    
    public WatchFaceDownloadClient() {
    }

    public static int getDownloadStatus(){
        return DownloadStatus;
    } 
    /**
     * Fills the paths lazily, but the result can still be null when expansionFilesDelivered finds
     * no context, no download records or a missing file.
     */
    public static String[] getModulePath(){
        if(modulePath == null){
            expansionFilesDelivered();
        }
        
        return modulePath;
    }    
    
    /**
     * Must be called before the static helpers, since it sets mContext. Both flags travel as
     * intent extras and are read back in onStartCommand.
     */
    public static void startDownload(Context c, boolean forceDownloadTemp, boolean forceCRCTemp){
        mContext = c;
        
        Intent intent = new Intent(c, WatchFaceDownloadClient.class);
        
        intent.setAction("startDownloadOOB");
        intent.putExtra("forceDownloadOOB", forceDownloadTemp);
        intent.putExtra("forceCRCOOB", forceCRCTemp);
        
        c.startService(intent);
    }   
    
    public void onCreate() {
        super.onCreate(); 
        
        // Registers this service as the client of WatchFaceDownloadService; onServiceConnected
        // later sends the stub's messenger to the remote side.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, WatchFaceDownloadService.class);
        
        if(mDownloaderClientStub != null){
            mDownloaderClientStub.connect(getApplicationContext()); 
        }   
    }
    
    /**
     * Reads every entry of each file in modulePath, computes its CRC32 and compares it with the
     * value in the zip directory, publishing progress as it goes. On success ModuleManager gets
     * zrf, which holds the last file opened. On a mismatch or IOException it asks ModuleManager
     * for a new download.
     */
    void validateXAPKZipFiles() {
        AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {

            @Override
            protected void onPreExecute() {
                Log.v(TAG, "validateXAPKZipFiles onPreExecute start_time=" + System.currentTimeMillis());
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                Log.v(TAG, "validateXAPKZipFiles doInBackground");
                if(null != modulePath) {
                    for (String fileName : modulePath) {
                        // Chunk buffer of 262144 bytes (32768 * 8). An entry of 600000 bytes is
                        // read as chunks of 262144, 262144 and 75712.
                        byte[] mBuffer = new byte[32768 * 8];
                        try {
                            zrf = new ZipResourceFile(fileName);
                            ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                            
                            /**
                             * First calculate the total compressed length
                             */
                            long totalCompressedLength = 0;
                            for (ZipResourceFile.ZipEntryRO entry : entries) {
                                totalCompressedLength += entry.mCompressedLength;
                            }
                            
                            float averageVerifySpeed = 0;
                            // Counts down as chunks are read and feeds both the progress value and
                            // the time estimate.
                            long totalBytesRemainingToVerify = totalCompressedLength;
                            long timeRemaining;

                            /**
                             * Then calculate a CRC for every file in the
                             * Zip file, comparing it to what is stored in
                             * the Zip directory. 
                             */
                            for (ZipResourceFile.ZipEntryRO entry : entries) {
                                // Entries whose stored CRC is -1 are skipped without being read.
                                if (-1 != entry.mCRC32) {
                                    long length = entry.mUncompressedLength;
                                    CRC32 crc = new CRC32();
                                    DataInputStream dis = null;
                                    try {
                                        dis = new DataInputStream(zrf.getInputStream(entry.mFileName)
                                        );
    
                                        long startTime = SystemClock.uptimeMillis();
                                        while (length > 0) {
                                            // At most one buffer per read. readFully throws an
                                            // EOFException, which is an IOException, if the entry
                                            // ends early, and that fails the whole check.
                                            int seek = (int) (length > mBuffer.length ? mBuffer.length
                                                    : length);
                                            dis.readFully(mBuffer, 0, seek);
                                            crc.update(mBuffer, 0, seek);
                                            length -= seek;
                                            long currentTime = SystemClock.uptimeMillis();
                                            long timePassed = currentTime - startTime;
                                            // Only chunks with measurable elapsed time update the
                                            // speed, the remaining count and the progress, so the
                                            // division by timePassed never sees zero.
                                            if (timePassed > 0) {
                                                float currentSpeedSample = (float)seek / (float)timePassed;
                                                // Exponential smoothing, with the first sample taken
                                                // as is. Example: 262144 bytes in 100 ms gives
                                                // 2621.44 bytes/ms; a next sample of 3000 gives
                                                // 0.005*3000 + 0.995*2621.44, about 2623.33.
                                                if (0 != averageVerifySpeed) {
                                                    averageVerifySpeed = SMOOTHING_FACTOR * currentSpeedSample 
                                                            + (1 - SMOOTHING_FACTOR) * averageVerifySpeed; 
                                                } else {
                                                    averageVerifySpeed = currentSpeedSample;
                                                }
                                                totalBytesRemainingToVerify -= seek;
                                                // Remaining bytes divided by bytes per millisecond,
                                                // so the estimate is in milliseconds.
                                                timeRemaining = (long) (totalBytesRemainingToVerify / averageVerifySpeed);
                                                this.publishProgress(
                                                        new DownloadProgressInfo(
                                                                totalCompressedLength,
                                                                totalCompressedLength
                                                                        - totalBytesRemainingToVerify,
                                                                timeRemaining,
                                                                averageVerifySpeed));
                                            }
                                            // Resets the clock so each sample measures only the
                                            // latest chunk.
                                            startTime = currentTime;
                                        }
                                    } finally {
                                        if (null != dis) {
                                            dis.close();
                                        }
                                    }
                                    // One mismatch ends the task with false, so later entries and
                                    // files are not checked.
                                    if (crc.getValue() != entry.mCRC32) {
                                        Log.e("LVLDL",
                                                "CRC does not match for entry: "
                                                        + entry.mFileName);
                                        Log.e("LVLDL",
                                                "In file: " + entry.getZipFileName());
                                        return false;
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        } 
                    }
                }
                return true;
                
            }

            @Override
            protected void onProgressUpdate(DownloadProgressInfo... values) {
                // Sends the sample to the same logging used for real download progress before
                // logging it again with the validation tag.
                onDownloadProgress(values[0]);
                String progressString = Long
                        .toString(values[0].mOverallProgress
                                * 100 / values[0].mOverallTotal) + "%" ;
                Log.v(TAG, "validateXAPKZipFiles process=" + progressString + " speed=" + values[0].mCurrentSpeed 
                        + " time remain=" + values[0].mTimeRemaining);

                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                Log.v(TAG, "validateXAPKZipFiles onProgressUpdate result=" + result + " end_time=" + System.currentTimeMillis());
                // zrf is the ZipResourceFile opened for the last path in modulePath.
                if(result){
                    ModuleManager.getInstance(mContext).initOBB(zrf);
                    DownloadStatus = 1;
                } else {
                    Log.v("test", "LVLDL check failed,wo should download again!");
                    // On failure, ModuleManager.downloadRes is called with true and false to fetch
                    // the files again.
                    ModuleManager.getInstance(mContext).downloadRes(true, false);
                }    
                // Cleared only here, so a task that never reaches this point keeps any later
                // validation from starting.
                isCRCStarted = false;

                super.onPostExecute(result);
            }

        };

        if(!isCRCStarted){
            isCRCStarted = true;
            validationTask.execute(new Object());
        }
    }
    
    /**
     * Zip opened by the validation task. It stays set across calls and is passed to ModuleManager
     * after a successful check.
     */
    private static ZipResourceFile zrf = null;
    /**
     * Rebuilds modulePath from the download database, checking each recorded download with
     * Helpers.doesFileExist against its recorded total bytes. The first missing file sets status
     * -1 in the database and returns false at once, leaving modulePath unchanged. A null context
     * or a null download array also gives false. An empty array gives true with an empty
     * modulePath.
     */
    public static boolean expansionFilesDelivered() {
        boolean flag = true;
        if(mContext != null){
            Vector<String> modulePathList = new Vector<String>();
            DownloadsDB db = DownloadsDB.getDB(mContext);
            DownloadInfo[] downloadInfos = db.getDownloads();
            if(downloadInfos != null){
                for (DownloadInfo di : downloadInfos) {
                    if (!Helpers.doesFileExist(mContext, di.mFileName,
                            di.mTotalBytes, true)){
                        db.updateStatus(-1);
                        return false;
                    } else {
                        File f1 = new File(Helpers.generateSaveFileName(mContext, di.mFileName));
                        modulePathList.add(f1.getAbsolutePath());
                        Log.v(TAG, "obb1 path=" + f1.getAbsolutePath());
                    }
                }
    
                // modulePath is replaced only after every record has passed.
                modulePath = new String[modulePathList.size()];
                modulePathList.toArray(modulePath);
            } else {
                flag = false;                
            }
        } else {
            flag = false;
        }
        return flag;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the connect made in onCreate.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(getApplicationContext());
        }

    }
        
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Integer percent: mOverallProgress 50000 with mOverallTotal 200000 logs 25%.
        String progressString = Long.toString(progress.mOverallProgress
                * 100 / progress.mOverallTotal) + "%" ;
        Log.v(TAG, "onDownloadProgress process=" + progressString + " speed=" + progress.mCurrentSpeed 
                + " time remain=" + progress.mTimeRemaining);
    }

    @Override
    public void onDownloadStateChanged(int newState) { 
        Log.v(TAG, "onDownloadStateChanged newState=" + newState);
        // Stored before the switch so getDownloadStatus reflects every state, including ones with
        // no action.
        DownloadStatus = newState;
        switch (DownloadStatus) {
            case IDownloaderClient.STATE_COMPLETED:
                // Paths are reloaded from the database first, because validateXAPKZipFiles reads
                // modulePath.
                expansionFilesDelivered();
                validateXAPKZipFiles();
                break;
            // For states 8 and 9 the client allows downloads over cellular and asks the service to
            // continue. mRemoteService is only set in onServiceConnected, so these calls depend on
            // that connection having been made.
            case 8:
            case 9:
                mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                mRemoteService.requestContinueDownload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        Log.v(TAG, "onServiceConnected m =" + m);
        // Keeps a proxy to the download service and gives it this client's messenger, which is how
        // state and progress callbacks reach this object.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only through startService.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without the startDownloadOOB action do no work and fall through to the default
        // return.
        if(intent != null && intent.getAction() != null  
                && intent.getAction().equals("startDownloadOOB")){
            
            boolean forceDownload = intent.getBooleanExtra("forceDownloadOOB", false);
            boolean forceCRC = intent.getBooleanExtra("forceCRCOOB", false);
            // Also fills modulePath when every recorded file is present.
            boolean expfileExist = expansionFilesDelivered();
            
            Log.v(TAG, "action=" + intent.getAction() + " forceDownload=" + forceDownload + " forceCRC=" + forceCRC + " expfileExist=" + expfileExist);

            // Forcing a download deletes every file listed in modulePath and then continues as if
            // none existed.
            if(forceDownload && expfileExist) {
                for (String fileName : modulePath) {
                    File f = new File(fileName);
                    f.delete();
                }
                expfileExist = false;
            }
            
            if(!expfileExist){            
                // Paths now come from APKExpansionSupport. If any are found, ModuleManager is set
                // up with no zip before the download check.
                modulePath = APKExpansionSupport.getAPKExpansionFilesFromPath(mContext);
                
                if (null != modulePath && 0 < modulePath.length) {
                    for (String path : modulePath) {
                        Log.v(TAG, "obb2 path=" + path);
                    }
                    ModuleManager.getInstance(mContext).initOBB(null);
                }
    
                try {
                    // Pending intent that relaunches this service with the same action and
                    // categories. It is passed to startDownloadServiceIfRequired, and
                    // FLAG_UPDATE_CURRENT reuses any existing one with request code 0.
                    Intent launchIntent = new Intent(this, getClass());
                    launchIntent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.setAction(intent.getAction());
                    if(intent.getCategories() != null){
                        for(String cat : intent.getCategories() ){
                            launchIntent.addCategory(cat);
                        }
                    }
                    PendingIntent pendingIntent = PendingIntent.getService(
                            this, 0, launchIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                    int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,pendingIntent, WatchFaceDownloadService.class);
                    Log.v(TAG, "start result=" + result);
                    // If no download is needed, the paths are read from the database again and
                    // ModuleManager is initialised; any other result returns at once.
                    if (result == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) { 
                        expansionFilesDelivered();
                        ModuleManager.getInstance(mContext).initOBB(null);
                    } else {
                        return super.onStartCommand(intent, flags, startId);
                    }
                } catch (PackageManager.NameNotFoundException  e) {
                    Log.e(TAG, "Cannot find own package! MAYDAY!");
                    e.printStackTrace();
                }
            } else if(forceCRC){ 
                validateXAPKZipFiles();
            } else {
                ModuleManager.getInstance(mContext).initOBB(null);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

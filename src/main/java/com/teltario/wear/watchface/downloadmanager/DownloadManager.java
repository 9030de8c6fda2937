/*
 * Singleton hub between the cloud backends listed by CloudFactory and the rest of the app. init
 * stores the context and the app's handler, opens the cache, subscribes to every cloud's task
 * events and registers three broadcast receivers; destroy undoes the registrations and clears the
 * notifications. Each task event is fanned out three ways: a progress notification built on
 * mIncomingHandler, a package-local broadcast for ProgressInfoActivity, and a Message posted to
 * the app's handler. Commands come back as broadcasts (cancel, pause, resume, begin, stop,
 * getUnFinishTask). Network and storage changes are forwarded to each cloud.
 */
package com.teltario.wear.watchface.downloadmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.teltario.watchmanager.R;

import java.util.ArrayList;

/**
 * Also the EventCallback every cloud reports to. mIncomingHandler is a field initializer, so it
 * binds to the Looper of whichever thread first calls getInstance. That thread must have a Looper,
 * and all notification work later runs on it.
 */
public class DownloadManager implements CloudBase.EventCallback{
    private static final boolean DBG = MyLog.DBG;
    /**
     * Built on the first getInstance call and kept for the rest of the process; destroy does not
     * clear it.
     */
    private static DownloadManager mDownloadManager=null;
    private static final String TAG="DownloadManager";

    private Context mContext = null;
    private Handler mDownloadHandler = null;

    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder builder = null;

    /**
     * Set only as the last step of init and never reset, not even by destroy.
     */
    private boolean isInit = false;

    /**
     * Toggled by the begin and stop command broadcasts. While false, only the complete action
     * reaches ProgressInfoActivity.
     */
    private Boolean isBroadcastToProgressInfoActivity = false;
    /**
     * Read on the handler thread when a queued notification message is handled, not when it is
     * sent. destroy turns it off, so progress messages still queued after destroy post nothing,
     * while cancellations (what=2) still run.
     */
    private Boolean isUpdateNotification = true;



    private DownloadManager(){
        
    }

    public static DownloadManager getInstance(){
        if(mDownloadManager == null) {
            mDownloadManager = new DownloadManager();
        }
        return mDownloadManager;
    }

    /**
     * Order matters: notificationManager and builder exist before the clouds are subscribed, so an
     * event arriving right after registration finds them ready. isInit flips only once everything
     * is registered. handle receives every responseToApp message.
     */
    public void init(Context context, Handler handle){
        mContext = context;
        mDownloadHandler = handle;
        isUpdateNotification = true;

        DownloadCache.getCacheInstance().initCache(mContext);

        notificationManager = (NotificationManager)mContext.
                getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(mContext);
        registerEventCallback();
        registerBroadCastReceiver();
        isInit = true;
    }
    
    public void download(MsgObj msgObj){

    }

    /**
     * Returns silently when msgObj or its task id is null. Otherwise the cancel goes to the cloud
     * matching the message's storage type.
     */
    public void cancel(MsgObj msgObj){

        Log.d(TAG, "cancel");
        String taskId = null;
        if(msgObj != null){
            taskId = msgObj.getTaskId();
        }
        else{
            return;
        }
        if(taskId == null) {
            return;
        }
        int storageType = msgObj.getStorageType();
        if(DBG) {
            Log.d(TAG, "cancel taskId:" + taskId + " storageType:" + storageType);
        }
        onCancel(taskId, storageType);
    }

    /**
     * Looks up the backend for storageType and delegates. When the factory yields no cloud, the
     * request is dropped without a log.
     */
    private void onCancel(String taskId, int storageType){
        CloudBase cloud = CloudFactory.getCloud(storageType);
        if(cloud != null) {
            cloud.cancel(taskId);
        }
    }

    /**
     * Same lookup-and-delegate pattern as onCancel; onResume below follows it too.
     */
    private void onPause(String taskId, int storageType){
        CloudBase cloud = CloudFactory.getCloud(storageType);
        if(cloud != null){
            cloud.pause(taskId);
        }        
    }
    
    private void onResume(String taskId, int storageType){
        CloudBase cloud = CloudFactory.getCloud(storageType);
        if(cloud != null){
            cloud.resume(taskId);
        }        
    }

    /**
     * Asks every cloud to report its unfinished tasks. Replies come back through
     * onResponseUnFinishTask and are turned into broadcasts there.
     */
    private void onGetUnFinishTask(){
        Log.d(TAG, "getUnFinishTask");
        ArrayList<CloudBase> clouds = CloudFactory.getCloudList();
        for(int i=0; i<clouds.size(); i++){
            CloudBase cloud = clouds.get(i);
            cloud.onGetUnFinishTask();
        }        
    }
    
    /**
     * Unregistration errors, including those from calling destroy before init, are caught and
     * logged, so the flag reset and the cancel messages below still run.
     */
    public void destroy(){
        try {
            unregisterBroadCastReceiver();
            unregisterEventCallback();
        }
        catch(Exception ex) {
            Log.e(TAG, "destroy unregister exception");
        }
        // Cleared before the cancel messages are queued; see isUpdateNotification.
        isUpdateNotification = false;
        ArrayList<Integer> storageTypes = CloudFactory.getStorageTypeList();
        for(int i=0; i<storageTypes.size(); i++) {
            int storageType = storageTypes.get(i);
            // One what=2 message per storage type cancels that type's notification. The bundle has
            // no "netType", so the handler's getInt returns 0 and the id becomes
            // CloudFactory.getNotificationId(type, 0).
            Message message = mIncomingHandler.obtainMessage();
            message.what = 2;

            Bundle param = new Bundle();
            param.putString("taskId", "");
            param.putInt("type", storageType);
            param.putInt("progress", 0);
            param.putString("fileName", "");
            param.putInt("status", -1);
            param.putString("description", "");

            message.setData(param);
            message.sendToTarget();
        }
        // The cancel messages are only queued at this point and are handled later on the handler's
        // thread; that handler reads nothing from the cache.
        DownloadCache.getCacheInstance().closeDb();
    }

    /**
     * Returns false when the service lookup, the Wi-Fi entry or the call itself fails, so callers
     * can treat any error as "no Wi-Fi". mContext is read, so init must come first.
     */
    public boolean isWifiConnected(){
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetInfo != null) {
                    return wifiNetInfo.isConnected();
                }
            }
        }
        catch(Exception ex){
            Log.e(TAG, "isWifiConnected Exception:"+ex.toString());
        }
        return false;
    }

    /**
     * Needs init for mContext. Shows the no_wifi_when_wifionly text as a long toast.
     */
    public void showToast(){
        Toast.makeText(mContext,
                mContext.getString(R.string.no_wifi_when_wifionly),
                Toast.LENGTH_LONG).show();
    }
    
    /**
     * Each cloud gets the application context for its database, not the context passed to init, so
     * the database does not depend on that context staying alive.
     */
    private void registerEventCallback(){
        ArrayList<CloudBase> clouds = CloudFactory.getCloudList();
        for(int i=0; i<clouds.size(); i++){
            CloudBase cloud = clouds.get(i);
            cloud.addEventListener(this);
            cloud.initDb(mContext.getApplicationContext());
        }
    }

    /**
     * Only removes the listeners. The cloud databases opened in registerEventCallback are left as
     * they are.
     */
    private void unregisterEventCallback(){
        ArrayList<CloudBase> clouds = CloudFactory.getCloudList();
        for(int i=0; i<clouds.size(); i++){
            CloudBase cloud = clouds.get(i);
            cloud.removeEventListener(this);
        }
    }
    
    /**
     * Percentage is taken against taskInfo.size, and total is only logged. Example: progress 512
     * with size 2048 gives 100*512/2048 = 25. A size of 0 leaves the value at 0 instead of
     * dividing by zero. Values of 100 or more are dropped entirely, so this path never shows 100%.
     */
    @Override
    public void onTaskProgress(TaskInfo taskInfo, long total, long progress){
        int _progress = 0;
        if(taskInfo.size != 0){
            _progress = (int)(100*progress/taskInfo.size);
        }
        if(_progress < 100){
            if(DBG) {
                Log.d(TAG, "onTaskProcess total:" + total + " progress:" + progress
                        + " size:" + taskInfo.size + " _progress:" + _progress);
            }

            // what=1 redraws the bar without refreshing the notification time.
            sendToNotification(1, taskInfo, _progress, _progress + "%");
            broadcastToProgressInfoActivity("broadcast_action_download_manager_notification_activity_update_progress",
                    taskInfo, _progress, _progress + "%");

            MsgObj obj = new MsgObj();
            obj.setTaskId(taskInfo.getTaskId());
            obj.setFileName(taskInfo.fileName);
            obj.setSize(taskInfo.size);
            obj.setProgress(progress);
            obj.setDownloadProgress(_progress);
            obj.setStorageType(taskInfo.getStorageType());
            obj.setSrcPath(taskInfo.srcPath);
            obj.setDestPath(taskInfo.dstPath);
            obj.setNetType(taskInfo.netType);
            obj.setStatus(taskInfo.status);
            obj.setLastModifiedTime(taskInfo.lastModifiedTime);
            obj.setIsShowNotificationBar(taskInfo.isShowNotificationBar());

            // Result code 2 marks a progress report. The raw byte count and the percentage travel
            // together in the same MsgObj.
            obj.setResultCode(2);
            responseToApp(obj);
        }
    }

    @Override
    public void onTaskStateChanged(TaskInfo taskInfo, int newState){

        // This percentage uses the task's stored getProgress(), not a value passed in. States not
        // matched below are ignored.
        int _progress = 0;
        if(taskInfo.size != 0){
            _progress = (int)(100*taskInfo.getProgress()/taskInfo.size);
        }
        // what=0 also stamps the notification with the current time, unlike the what=1 updates.
        if(newState == 1){        	  
            sendToNotification(0, taskInfo, _progress, _progress + "%");                    
            broadcastToProgressInfoActivity("broadcast_action_download_manager_notification_activity_update_progress",
                    taskInfo, _progress, _progress+"%");
        }
        else if(newState == 7) {
            broadcastToProgressInfoActivity("broadcast_action_download_manager_notification_activity_responseUnFinishTask",
                    taskInfo, _progress, _progress + "%");
        }
        else if(newState == 5){
            // what=2 cancels the notification. The complete action bypasses the begin/stop gate in
            // broadcastToProgressInfoActivity. The app is answered with result code 1.
            sendToNotification(2, taskInfo, _progress, _progress + "%");        	        
            broadcastToProgressInfoActivity("broadcast_action_download_manager_notification_activity_complete",
                    taskInfo, _progress, _progress+"%");
            if(DBG) {
                Log.d(TAG, "notify app to download/upload completely");
            }
            
            MsgObj obj = new MsgObj();
            obj.setTaskId(taskInfo.getTaskId());
            obj.setFileName(taskInfo.fileName);
            obj.setSize(taskInfo.size);
            obj.setProgress(taskInfo.progress);
            obj.setDownloadProgress(_progress);
            obj.setStorageType(taskInfo.getStorageType());
            obj.setSrcPath(taskInfo.srcPath);
            obj.setDestPath(taskInfo.dstPath);
            obj.setNetType(taskInfo.netType);
            obj.setStatus(taskInfo.status);
            obj.setLastModifiedTime(taskInfo.lastModifiedTime);
            obj.setIsShowNotificationBar(taskInfo.isShowNotificationBar());

            obj.setResultCode(1);
            responseToApp(obj);
        }
        else if(newState == 6){
            // In this state the download_fail string replaces the percentage text in both the
            // notification and the broadcast, and the app gets result code -1.
            String fail = mContext.getString(R.string.download_fail);
            sendToNotification(3, taskInfo, _progress, fail);                    
            broadcastToProgressInfoActivity("broadcast_action_download_manager_notification_activity_update_progress",
                    taskInfo, _progress, fail);            
            MsgObj obj = new MsgObj();
            obj.setTaskId(taskInfo.getTaskId());
            obj.setFileName(taskInfo.fileName);
            obj.setSize(taskInfo.size);
            obj.setProgress(taskInfo.progress);
            obj.setDownloadProgress(_progress);
            obj.setStorageType(taskInfo.getStorageType());
            obj.setSrcPath(taskInfo.srcPath);
            obj.setDestPath(taskInfo.dstPath);
            obj.setNetType(taskInfo.netType);
            obj.setStatus(taskInfo.status);
            obj.setLastModifiedTime(taskInfo.lastModifiedTime);
            obj.setIsShowNotificationBar(taskInfo.isShowNotificationBar());

            obj.setResultCode(-1);
            responseToApp(obj);
        }
        else if(newState == 3) {
            sendToNotification(1, taskInfo, _progress, _progress + "%");
            broadcastToProgressInfoActivity("broadcast_action_download_manager_notification_activity_update_progress",
                    taskInfo, _progress, _progress + "%");
        }
        else if(newState == 2){
            sendToNotification(2, taskInfo, _progress, _progress + "%");
            broadcastToProgressInfoActivity("broadcast_action_download_manager_notification_activity_complete",
                    taskInfo, _progress, _progress + "%");
            MsgObj obj = new MsgObj();
            obj.setTaskId(taskInfo.getTaskId());
            obj.setFileName(taskInfo.fileName);
            obj.setSize(taskInfo.size);
            obj.setProgress(taskInfo.progress);
            obj.setDownloadProgress(_progress);
            obj.setStorageType(taskInfo.getStorageType());
            obj.setSrcPath(taskInfo.srcPath);
            obj.setDestPath(taskInfo.dstPath);
            obj.setNetType(taskInfo.netType);
            obj.setStatus(taskInfo.status);
            obj.setLastModifiedTime(taskInfo.lastModifiedTime);
            obj.setIsShowNotificationBar(taskInfo.isShowNotificationBar());

            obj.setResultCode(3);
            responseToApp(obj);
        }
    }
    
    /**
     * Reuses the caller's MsgObj, storing errorCode through setErrMsg and result code -1. No
     * notification or broadcast is produced.
     */
    @Override
    public void onAddTaskError(MsgObj msgObj, int errorCode, String errorString){
        if(DBG){
            Log.d(TAG, "onAddTaskError errorCode:"+errorCode+" errorString:"+errorString);
        }
        msgObj.setErrMsg(errorCode);
        msgObj.setResultCode(-1);
        responseToApp(msgObj);        
    }
    
    /**
     * Percentage comes from the passed progress against the size, with 0 for a zero size. Status 6
     * swaps in the download_fail text. These broadcasts are still gated by the begin/stop flag.
     */
    @Override
    public void onResponseUnFinishTask(TaskInfo taskInfo, long progress){
        int _progress = 0;
        if(taskInfo.size != 0) {
            _progress = (int)(100*progress/taskInfo.size);
        }
        if(taskInfo.getStatus() == 6){
            broadcastToProgressInfoActivity("broadcast_action_download_manager_notification_activity_responseUnFinishTask",
                    taskInfo, _progress, mContext.getString(R.string.download_fail));
        }
        else {
            broadcastToProgressInfoActivity("broadcast_action_download_manager_notification_activity_responseUnFinishTask",
                    taskInfo, _progress, _progress + "%");
        }
    }

// ------ component to notice apk -------

    private void responseToApp(MsgObj msgObj){
        // Every reply uses what=1 with the MsgObj as obj, so the receiver tells replies apart only
        // by result code. When no handler was given, the message is dropped and logged only in
        // debug builds.
        Message msg = Message.obtain(null, 1, msgObj);
        if(mDownloadHandler != null){
            mDownloadHandler.sendMessage(msg);
        }
        else{
            if(DBG){
                Log.d(TAG,"responseToApp mDownloadHandler is null and can't send message");
            }
        }
    }

// ------ component to notice notification -------

    private final Handler mIncomingHandler = new Handler(new IncomingHandlerCallback());

    /**
     * The single shared builder is only used here, on the thread mIncomingHandler is bound to.
     */
    private class IncomingHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle parm = msg.getData();
            int type = parm.getInt("type");
            int progress = parm.getInt("progress");
            String fileName = parm.getString("fileName");
            String description = parm.getString("description");
            int netType = parm.getInt("netType");
            // Tasks sharing both storage type and network type map to the same id, so they update
            // one notification.
            int notificationId = CloudFactory.getNotificationId(type, netType);

            Intent intent = new Intent(mContext, ProgressInfoActivity.class);
            // A new action for each message makes every Intent distinct. That way
            // PendingIntent.getActivity with flags 0 creates a fresh PendingIntent instead of
            // returning a matching one from an earlier message.
            intent.setAction(String.valueOf(System.currentTimeMillis()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

            // The builder is reused across messages. Fields set earlier stay unless overwritten,
            // so what=3, which sets no progress, keeps the last bar drawn for any task.
            builder.setContentTitle(
                    mContext.getResources()
                    .getString(R.string.app_name))
                    .setContentText(fileName)
                    .setContentInfo(description)
                    .setSmallIcon(CloudFactory.getSmallIcon(type))
                    .setContentIntent(pendingIntent);

            Notification notification = null;
            switch (msg.what) {
                // what=0 draws the bar and refreshes the time stamp.
                case 0:
                    if(isUpdateNotification) {
                        builder.setProgress(100, progress, false)
                                .setWhen(System.currentTimeMillis());
                        notification = builder.build();
                        // Assigning flags replaces everything the builder set with FLAG_LOCAL_ONLY
                        // alone. That flag keeps the notification on this device rather than
                        // bridging it to others.
                        notification.flags = Notification.FLAG_LOCAL_ONLY;
                        notificationManager.notify(notificationId, notification);
                    }
                    break;

                case 1:
                    if(isUpdateNotification) {
                        // Progress above 100 first cancels the existing notification, then posts
                        // it again with the same id.
                        if(progress>100) { // special case
                            notificationManager.cancel(notificationId);
                        }
                        builder.setProgress(100, progress, false);
                        notification = builder.build();
                        notification.flags = Notification.FLAG_LOCAL_ONLY;
                        notificationManager.notify(notificationId, notification);
                    }
                    break;

                // Not gated by isUpdateNotification, so the cancellations queued by destroy still
                // take effect.
                case 2:
                    notificationManager.cancel(notificationId);
                    break;
                    
                // Used for failures; description carries the failure text, shown as content info.
                case 3:
                    if(isUpdateNotification){
                        notification = builder.build();
                        notification.flags = Notification.FLAG_LOCAL_ONLY;
                        notificationManager.notify(notificationId, notification);
                    }
                    break;
            }
            return true;
        }
    }

// ------ component to notice ProgressInfoActivity -------

    private void broadcastToProgressInfoActivity(String action, TaskInfo taskInfo, 
                    int progress, String description){
        // Tasks whose isShowNotificationBar() is 1 produce neither broadcasts nor notifications;
        // sendToNotification applies the same check.
        if(taskInfo.isShowNotificationBar() == 1) {
            return;
        }
        // The complete action always passes. Every other action is sent only between the begin and
        // stop commands.
        if(isBroadcastToProgressInfoActivity
                || "broadcast_action_download_manager_notification_activity_complete".equals(action)) {
            if(DBG) {
                Log.d(TAG, "broadcastToProgressInfoActivity display description:" + description);
            }
            Intent intent = new Intent();
            intent.setAction(action);
            // setPackage keeps delivery inside this app's own package.
            intent.setPackage(mContext.getPackageName());

            intent.putExtra("taskId", taskInfo.getTaskId());
            intent.putExtra("type", taskInfo.getStorageType());
            intent.putExtra("progress", progress);
            intent.putExtra("fileName", taskInfo.getFileName());
            intent.putExtra("status", taskInfo.getStatus());
            intent.putExtra("description", description);

            mContext.sendBroadcast(intent);
        }
    }

    private void sendToNotification(int msgWhat, TaskInfo taskInfo,
                                    int progress, String description){
        if(taskInfo.isShowNotificationBar() == 1) {
            return;
        }
        // obtainMessage targets mIncomingHandler, so sendToTarget only queues the work. The
        // notification is built later on that handler's thread, not inside the cloud callback.
        Message message = mIncomingHandler.obtainMessage();
        message.what = msgWhat;

        Bundle param = new Bundle();
        param.putInt("type", taskInfo.getStorageType());
        param.putInt("progress", progress);
        param.putString("fileName", taskInfo.getFileName());
        param.putInt("status", taskInfo.getStatus());
        param.putString("description", description);
        param.putInt("netType", taskInfo.getNetType());

        message.setData(param);
        message.sendToTarget();
    }

    /**
     * Handles commands sent from ProgressInfoActivity. compareTo(...)==0 is an exact string match.
     * A missing "type" extra becomes -1 before the cloud lookup.
     */
    private final BroadcastReceiver mCommandReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            String act = intent.getAction();
            Log.d(TAG, "mCommandReceiver act:"+act);
            if(act.compareTo("broadcast_action_download_manager_notification_activity_cancel")==0){
                String taskId = intent.getStringExtra("taskId");
                int storageType = intent.getIntExtra("type", -1);
                onCancel(taskId, storageType);
            }
            else if(act.compareTo("broadcast_action_download_manager_notification_activity_pause")==0){
                String taskId = intent.getStringExtra("taskId");
                int storageType = intent.getIntExtra("type", -1);
                onPause(taskId, storageType);
            }
            else if(act.compareTo("broadcast_action_download_manager_notification_activity_resume")==0){
                String taskId = intent.getStringExtra("taskId");
                int storageType = intent.getIntExtra("type", -1);
                onResume(taskId, storageType);
            }
            else if(act.compareTo("broadcast_action_download_manager_notification_activity_begin") == 0){
                isBroadcastToProgressInfoActivity = true;
            }
            else if(act.compareTo("broadcast_action_download_manager_notification_activity_stop") == 0){
                isBroadcastToProgressInfoActivity = false;
            }
            else if(act.compareTo("broadcast_action_download_manager_notification_activity_getUnFinishTask") == 0){
                onGetUnFinishTask();
            }
        }
    };

    private void registerBroadCastReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_action_download_manager_notification_activity_cancel");
        intentFilter.addAction("broadcast_action_download_manager_notification_activity_pause");
        intentFilter.addAction("broadcast_action_download_manager_notification_activity_resume");
        intentFilter.addAction("broadcast_action_download_manager_notification_activity_begin");
        intentFilter.addAction("broadcast_action_download_manager_notification_activity_stop");
        intentFilter.addAction("broadcast_action_download_manager_notification_activity_getUnFinishTask");

        // On API 33 and above, RECEIVER_NOT_EXPORTED blocks other apps. Earlier versions instead
        // require senders to hold the named permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mCommandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mCommandReceiver, intentFilter,
                    "com.teltario.watchmanager.permission.DYNAMIC_RECEIVER_NOT_EXPORTED", null);
        }

        // The connectivity and media receivers below are registered with no flag or permission.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkConnectionChangeReceiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI, and a filter without a data scheme only matches
        // intents that have no data, so none of these would arrive without this line.
        intentFilter.addDataScheme("file");
        mContext.registerReceiver(mSdcardChangeReceiver, intentFilter);
    }
    
    /**
     * unregisterReceiver throws for a receiver that is not registered. destroy catches that.
     */
    private void unregisterBroadCastReceiver(){
        mContext.unregisterReceiver(mCommandReceiver);
        mContext.unregisterReceiver(mNetworkConnectionChangeReceiver);
        mContext.unregisterReceiver(mSdcardChangeReceiver);
    }

    /**
     * oldState is CONNECTED once a connection has been reported and UNKNOWN otherwise. The two
     * history fields keep the states seen on the previous broadcast.
     */
    private NetworkInfo.State oldState = NetworkInfo.State.UNKNOWN;
    private NetworkInfo.State hisWifiState = NetworkInfo.State.UNKNOWN;
    private NetworkInfo.State hisMobileState = NetworkInfo.State.UNKNOWN;
    private final BroadcastReceiver mNetworkConnectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {          
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo.State wifiState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
                // A device without a mobile network returns null here, and mobileState stays
                // UNKNOWN.
                NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if(mobileInfo != null){
                     mobileState = mobileInfo.getState();
                }
                Log.d(TAG, "onReceive wifiState:"+wifiState+", mobileState:"+mobileState+", oldState:"+oldState);
                // Example: Wi-Fi and mobile are both up and Wi-Fi drops. oldState is already
                // CONNECTED, so the first branch skips. But hisWifiState is CONNECTED and
                // wifiState is DISCONNECTED, so the second branch notifies the clouds again.
                if(NetworkInfo.State.CONNECTED == wifiState 
                  || NetworkInfo.State.CONNECTED == mobileState){
                    if(NetworkInfo.State.CONNECTED != oldState){  // only notify on a fresh connection
                        oldState = NetworkInfo.State.CONNECTED;
                        onNetworkConnection();
                    }
                    if((hisWifiState == NetworkInfo.State.CONNECTED && wifiState == NetworkInfo.State.DISCONNECTED)
                        || (hisMobileState == NetworkInfo.State.CONNECTED && mobileState == NetworkInfo.State.DISCONNECTED)){
                        // one network dropped while the other is still connected
                        oldState = NetworkInfo.State.CONNECTED;
                        onNetworkConnection();
                    }                
                }
                else{
                    // Losing both networks resets the state, so the next connection counts as
                    // fresh.
                    oldState = NetworkInfo.State.UNKNOWN;
                }
                // Updated last, because the checks above compare against the previous broadcast's
                // states.
                hisWifiState = wifiState;
                hisMobileState = mobileState;
            }
        }        
    };
        
    /**
     * Each cloud decides for itself what to do on reconnection.
     */
    private void onNetworkConnection(){
        ArrayList<CloudBase> clouds = CloudFactory.getCloudList();
        for(int i=0; i<clouds.size(); i++){
            CloudBase cloud = clouds.get(i);
            cloud.onNetworkConnection();
        }
    }
    
    private final BroadcastReceiver mSdcardChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(DBG) {
                Log.d(TAG, "mSdcardReceiver intent.getAction():" + intent.getAction());
            }
            // Eject and unmount are handled the same way: each cloud receives the path list. If
            // reading the path fails, the error is logged and an empty list is still passed on.
            if(intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                ArrayList<String> unmountedList = new ArrayList<String>();
                try {
                    String path = intent.getData().getPath();
                    if(DBG) {
                        Log.d(TAG, "get ACTION_MEDIA_EJECT path:" + path);
                    }
                    unmountedList.add(path);
                }
                catch(Exception ex) {
                    Log.e(TAG, "ACTION_MEDIA_EJECT isRemoveGroup exception:" + ex.toString());
                }
                ArrayList<CloudBase> clouds = CloudFactory.getCloudList();
                for(int i=0; i<clouds.size(); i++) {
                    CloudBase cloud = clouds.get(i);
                    cloud.onSdcardRemoved(unmountedList);
                }
            }
            else if(intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)){
                ArrayList<String> unmountedList = new ArrayList<String>();
                try {
                    String path = intent.getData().getPath();
                    Log.d(TAG, "ACTION_MEDIA_UNMOUNTED unmounted path:" + path);
                    unmountedList.add(path);
                }
                catch(Exception ex) {
                    Log.e(TAG, "ACTION_MEDIA_UNMOUNTED isRemoveGroup exception:" + ex.toString());
                }
                ArrayList<CloudBase> clouds = CloudFactory.getCloudList();
                for(int i=0; i<clouds.size(); i++) {
                    CloudBase cloud = clouds.get(i);
                    cloud.onSdcardRemoved(unmountedList);
                }
            }
            else if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)){
                if(DBG) {
                    Log.d(TAG, "get ACTION_MEDIA_MOUNTED");
                }
            }
        }
    };

    /**
     * True once init has finished. destroy leaves it true.
     */
    public boolean isInit(){
        return isInit;
    }
}

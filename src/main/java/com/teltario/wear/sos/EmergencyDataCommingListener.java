/*
 * Handles emergency data items and messages from a connected node whose paths start with
 * "/emergency/". A connection-info data item sent within the last minute starts an external helper
 * service, but only if the show_zenbo setting is on. An SOS or falling message with no SIM sends
 * "/emergency/message/no_sim" back to the current node. Otherwise it may open the alarm activity
 * and then checks permissions before starting GpsService or sending one plain SMS. Every setting
 * is read from DataManager under the current node id and the "m_sos" group, so all the helpers
 * below depend on NodesManager's current node.
 */
package com.teltario.wear.sos;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.mpermission.MRequestedPermission;
import com.teltario.wear.mpermission.PermissionUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;

import java.util.ArrayList;

public class EmergencyDataCommingListener extends DataComingListenerBase {

    private final static String TAG ="EmergencyData";
    /**
     * Tag handed to launcherRequestPermissionActivity to identify this permission request.
     */
    private final static String GPS_PERMISSION = "get_gps_permission";

    @Override
    protected void onMyDataItemComing(final Context context, final DataEvent dataEvent) {
        // Only "/emergency/connection_info" is acted on here; any other data item under the prefix
        // is ignored.
        String path = dataEvent.getDataItem().getUri().getPath();
        if (path.equals("/emergency/connection_info")) {
            DataMap dataMap = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
            String connectionId = dataMap.getString("connection_id");
            int uuid = dataMap.getInt("uuid");
            // A missing "time" defaults to 0, which makes diff the whole current epoch time, so
            // such an item is always treated as expired.
            long sendTime = dataMap.getLong("time", 0);
            Log.i(TAG, "[onMyDataItemComing] connectionId: " + connectionId + ", uuid: " + uuid + ", sendTime: " + sendTime);
            long diff = System.currentTimeMillis() - sendTime;
            // Math.abs also rejects send times more than a minute in the future, such as under
            // clock skew between devices. For example, sent 61 000 ms ago gives 61000 > 60000 and
            // the item is dropped, while 59 000 ms ago passes.
            if (Math.abs(diff) > (60 * 1000)) {
                Log.d(TAG, "send time > 60 sec, message is expired");
                return;
            }
            if (isShowZenBo(context)) {
                Log.d(TAG, "show ZenBo");
                // The int uuid is passed as its decimal String form, e.g. 42 becomes "42", so the
                // extra arrives as a String.
                sendMsgToHomeCam(context, connectionId, String.valueOf(uuid));
            } else {
                Log.d(TAG, "Do not show ZenBo");
            }
        }
    }

    @Override
    protected void onMyMessageComing(final Context context, MessageEvent messageEvent) {

        String path = messageEvent.getPath();


        if (path.equals("/emergency/message/sendmessage")) {
            Log.d(TAG, "get sos message: " + path);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any state other than SIM_STATE_ABSENT, including unknown or locked states, falls to
            // the default branch and carries on as if a SIM were present.
            switch (telephonyManager.getSimState()) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    sendNoSIMMsg(context);
                    Log.d(TAG, "no sim card");
                    break;
                default:
                    Log.w(TAG, "get message: /emergency/message/sendmessage");
                    // isShowAlarm defaults to true and isShowContact to false, so with no stored
                    // settings the alarm activity is opened.
                    if(isShowAlarm(context) || isShowContact(context)) {
                        Intent intent = new Intent(context, EmergencyAlarmActivity.class);
                        // NEW_TASK is required because startActivity is called from a Context that
                        // is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    // false means a plain SOS, so any message sent later carries no fall-down
                    // title prefix.
                    checkPermissionAndRequestGPS(context, false);
                    break;
            }

        }else if (path.equals("/emergency/message/falling")) {
            Log.d(TAG, "get falling message: " + path);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (telephonyManager.getSimState()) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    sendNoSIMMsg(context);
                    Log.d(TAG, "no sim card");
                    break;
                default:
                    Log.w(TAG, "get falling message: /emergency/message/falling");
                    if (isShowAlarm(context) || isShowContact(context)) {
                        Intent intent = new Intent(context, EmergencyAlarmActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    // true makes the stored message get the bracketed fall-down title prefix,
                    // whether it is sent by GpsService or directly.
                    checkPermissionAndRequestGPS(context, true);
                    break;
            }
        } else if (path.equals("/emergency/message/dismiss_contacts")) {
            // Sent through LocalBroadcastManager, so only receivers in this process registered for
            // "emergency_exist_alarm" get it.
            Intent intent = new Intent("emergency_exist_alarm");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if(path.equals("/emergency/message/opensetting")){
            Intent intent = new Intent();
            intent.setClass(context, SOSActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Collects the SEND_SMS and ACCESS_FINE_LOCATION requests that still need granting. If any are
     * missing, only the permission activity is launched and neither GPS nor SMS starts from this
     * call. For example, with just location missing the list size is 1, the activity opens and no
     * SMS is sent. requestGPSService runs only when both permissions are already granted.
     */
    private static void checkPermissionAndRequestGPS(Context context, boolean isFalling){
            // check sms permission first
            ArrayList<MRequestedPermission> requestedPermissions = new ArrayList<>();
            String[] smsPermission = {Manifest.permission.SEND_SMS};

            if (PermissionUtils.shouldLauncherRequestPermissionActivity(context, smsPermission)) {
                MRequestedPermission mRequestedPermission = PermissionUtils.createMRequestedPermission(
                        smsPermission,
                        context.getString(R.string.permissions_title_sms_1),
                        context.getString(R.string.permissions_des_sms_1));
                requestedPermissions.add(mRequestedPermission);
            }

            String[] gpsPermission = {Manifest.permission.ACCESS_FINE_LOCATION};

            if (PermissionUtils.shouldLauncherRequestPermissionActivity(context, gpsPermission)) {
                MRequestedPermission mRequestedPermission = PermissionUtils.createMRequestedPermission(
                        gpsPermission,
                        context.getString(R.string.permissions_title_location_1),
                        context.getString(R.string.permissions_des_location_2));
                requestedPermissions.add(mRequestedPermission);
            }

            if (requestedPermissions.size() > 0) {
                PermissionUtils.launcherRequestPermissionActivity(context, requestedPermissions, GPS_PERMISSION);
            } else {
                requestGPSService(context, isFalling);
            }

    }

    /**
     * Returns the connection id stored for the current node, or "" when none is stored.
     */
    private static String getConnectionId(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        Log.i(TAG, "[getConnectionId] curNodeId: " + curNodeId);
        DataManager dataManager = DataManager.getInstance(context);
        String connectionId = dataManager.getSetting(curNodeId, "m_sos", "connection_id", "");
        return connectionId;
    }

    /**
     * Returns the uuid stored for the current node, or -1 when none is stored.
     */
    private static int getUuid(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        int uuid = dataManager.getIntSetting(curNodeId, "m_sos", "uuid", -1);
        return uuid;
    }

    /**
     * show_zenbo defaults to false, so the helper service starts only when the setting has been
     * stored as true.
     */
    private static boolean isShowZenBo(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        return dataManager.getBooleanSetting(curNodeId, "m_sos", "show_zenbo", false);
    }

    private boolean isShowAlarm(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        boolean showAlarm = dataManager.getBooleanSetting(curNodeId, "m_sos", "show_alarm", true);
        return showAlarm;
    }

    private boolean isShowContact(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        return dataManager.getBooleanSetting(curNodeId, "m_sos", "show_conctacts", false);
    }

    /**
     * show_gps defaults to true, so without a stored setting the location path through GpsService
     * is used.
     */
    private static boolean isShowGPS(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        return dataManager.getBooleanSetting(curNodeId, "m_sos", "show_gps", true);
    }

    /**
     * Same result as GpsService.getMessage, but isFalling is a parameter because this static path
     * has no service instance. For example, a stored "Help" with isFalling true becomes "[" +
     * fall-down title + "]Help".
     */
    private static String getMessage(Context context, boolean isFalling) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        String msg = dataManager.getSetting(curNodeId, "m_sos", "message", "");
        if (isFalling) {
            msg = "["+context.getString(R.string.emergency_fall_down_title)+"]" + msg ;
        }
        return msg;
    }

    /**
     * Starts a service in another package by explicit package and class name, with type 1 and
     * fixed category and devicetype extras alongside the received connection id and uuid.
     */
    private void sendMsgToHomeCam(Context context, String connectionId, String uuid) {
        Log.i(TAG, "[sendMsgToHomeCam]");
        Intent intent = new Intent();
        intent.setClassName("com.teltario.robot.avatar"
                , "com.teltario.robot.avatar.service.HelperService");
        intent.putExtra("type", 1);
        intent.putExtra("category", "NOTIFICATION_FALLING");
        intent.putExtra("devicetype","ZENWATCH");
        intent.putExtra("connectionid", connectionId);
        intent.putExtra("uuid", uuid);
        context.startService(intent);
    }

    /**
     * With show_gps on, GpsService starts and polls for a location before texting contacts.
     * Otherwise one SMS with only the stored message is sent at once, with no coordinates.
     */
    private static void requestGPSService(Context context, boolean isFalling) {
        if (isShowGPS(context)) {
            Intent intent = new Intent(context, GpsService.class);
            intent.putExtra("falling", isFalling);
            context.startService(intent);
        }else{
            // Each sent part reports through an ACTION_SMS_RESULT broadcast, the same action
            // GpsService uses for its own sends.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(GpsService.ACTION_SMS_RESULT), 0);
            GpsService.sendMessage(context, getMessage(context, isFalling), sentPI);
        }
    }

    /**
     * Tells the current node that no SIM is present; in that case no alarm activity, permission
     * check or SMS follows.
     */
    private void sendNoSIMMsg(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        TransHelper.sendMessage(context, curNodeId, "/emergency/message/no_sim");
    }

    @Override
    public String getPathPrefix() {
        return "/emergency/";
    }
}

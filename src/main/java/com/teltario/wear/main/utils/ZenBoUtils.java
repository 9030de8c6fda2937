/*
 * Builds explicit intents for the service named by ZENBO_PACKAGE_NAME and
 * ZENBO_WATCH_SERVICE_NAME. One kind asks for a bind state. The other uploads two index-aligned
 * arrays for every node NodesManager knows: an id parsed from the node's device name, and an
 * "on"/"off" flag read from that node's settings. Both retry methods share one fail counter kept
 * on HandsetApplication, which only a non-retry getZenBoState call resets, and they stop resending
 * once it reaches 3. Connection ids can also be kept as a string set in default SharedPreferences
 * under CONNECTION_ID.
 */
package com.teltario.wear.main.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZenBoUtils {

    public static final String ZENBO_PACKAGE_NAME = "com.teltario.robot.avatar";

    public static final String ZENBO_WATCH_SERVICE_NAME = "com.teltario.robot.avatar.service.WatchService";

    public static final String UPLOAD_RESPONSE_ACTION = "com.teltario.robot.avatar.intent.action.UPLOAD_RESPONSE";

    public static final String NOTIFY_UPLOAD_CONNECTIONID_ACTION = "com.teltario.robot.avatar.intent.action.NOTIFY_UPLOAD_CONNECTIONID";

    public static final String RESPONSE_BIND_STATE_ACTION = "com.teltario.robot.avatar.intent.action.GET_BIND_STATUS_RESPONSE";

    public static final String REQUEST_BIND_STATE_ACTION = "com.teltario.robot.avatar.intent.action.GET_BIND_STATUS";

    public static final String UPLOAD_CONNECTIONID_ACTION = "com.teltario.robot.avatar.intent.action.UPLOAD_CONNECTIONID";

    public static final String UPLOAD_CONNECTIONID_AND_STATE_ACTION = "com.teltario.robot.avatar.intent.action.UPLOAD_CONNECTIONID_AND_STATE";

    public static final String RESPONSE_BIND_ACTION = "com.teltario.wear.action.BIND_RESPONSE";

    public static final String RESPONSE_SET_UP_ACTION = "com.teltario.wear.action.SET_UP_RESPONSE";

    public static final String RESPONSE_SUCCESS = "success";
    public static final String RESPONSE_FAIL = "fail";
    public static final String RESPONSE_UNPAIRED = "unpaired";

    public static final String CONNECTION_ID = "connection_id";

    private static final String TAG = ZenBoUtils.class.getSimpleName();

    /**
     * Returns one id per node, in the list's order. A node whose name yields no id gets "".
     * Index i matches grabConnectionState index i only while getAllNodes returns the same nodes in
     * the same order on both calls.
     */
    public static String[] getConnectionId(Context context){
        List<MyNode> nodes = NodesManager.getInstance(context).getAllNodes();
        MyNode[] myNodes = nodes.toArray(new MyNode[]{});
        int size = myNodes.length;
        String[] ids = new String[size];
        String btName;
        String id;
        for(int i = 0; i < size; i++){
            // The name comes from NodesManager for this node; grabConnectionId turns it into a
            // four-character id or "".
            btName =  NodesManager.getWearDeviceName(context, myNodes[i]);
            id = grabConnectionId(btName);
            ids[i] = id;
        }
        return ids;
    }

    /**
     * Splits on single spaces and keeps the third token only if it is exactly four characters
     * long. For example "A B 1a2b" yields "1a2b", while "A B 12345" or the two-token "A B" yields
     * "". Null or empty input also gives "". Because the separator is one space, two spaces in a
     * row produce an empty token that shifts which token counts as the third.
     */
    private static String grabConnectionId(String str) {
        Log.i(TAG,"[grabConnectionId] btName: "+str);
        String tmp[] = null;

        if (!TextUtils.isEmpty(str)) {
            tmp = str.split(" ");    //使用空格鍵當成分隔符
            if (tmp.length > 2 && tmp[2].length() == 4) {
                return tmp[2];
            }
        }
        return "";
    }

    /**
     * For each node id, reads the boolean "show_zenbo" under "m_sos", defaulting to false, and
     * maps it to "on" or "off" in node order. The node list is fetched again here, separately from
     * getConnectionId.
     */
    public static String[] grabConnectionState(Context context) {
        List<MyNode> nodes = NodesManager.getInstance(context).getAllNodes();
        MyNode[] myNodes = nodes.toArray(new MyNode[]{});
        int size = myNodes.length;
        String nodeId;
        String[] states = new String[size];

        DataManager dataManager = DataManager.getInstance(context);
        for (int i = 0; i < size; i++) {
            nodeId = myNodes[i].getNode().getId();
            boolean state = dataManager.getBooleanSetting(nodeId, "m_sos", "show_zenbo", false);
            states[i] = state?"on":"off";
        }
        return states;
    }

    /**
     * Reads the current node's setting and passes it on, but the overload below does not use its
     * state parameter. The states it sends always come from grabConnectionState for every node.
     */
    public static void notifyConnectionId(Context context) {
        Log.i(TAG,"[notifyConnectionId]");
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        boolean state = dataManager.getBooleanSetting(nodeId, "m_sos", "show_zenbo", false);
        notifyConnectionId(context, state);
    }

    /**
     * One explicit service intent carries both arrays: "connectionid" holds the ids and "state"
     * holds the on/off flags.
     */
    public static void notifyConnectionId(Context context, boolean state) {
        Log.i(TAG,"[notifyConnectionId2]");
        Intent responseIntent = new Intent();
        responseIntent.setClassName(ZENBO_PACKAGE_NAME, ZENBO_WATCH_SERVICE_NAME);
        responseIntent.setAction(UPLOAD_CONNECTIONID_AND_STATE_ACTION);

        responseIntent.putExtra("connectionid",getConnectionId(context) );
        responseIntent.putExtra("state",grabConnectionState(context) );

        context.startService(responseIntent);
    }

    /**
     * A first request (isFromRetry false) zeroes the shared counter so the retry methods get a
     * fresh budget of three. Retries pass true so the count they are about to write is not reset
     * first.
     */
    public static void getZenBoState(HandsetApplication handsetApplication, boolean isFromRetry) {
        if (!isFromRetry) {
            handsetApplication.setFailCount(0);
        }
        Intent responseIntent = new Intent(REQUEST_BIND_STATE_ACTION);
        responseIntent.setClassName(ZENBO_PACKAGE_NAME, ZENBO_WATCH_SERVICE_NAME);
        handsetApplication.startService(responseIntent);
    }

    /**
     * Resends only while fewer than 3 failures are recorded, then stores fails + 1. Example: with
     * stored counts of 0, 1 and 2, each call resends and stores 1, 2 and 3; at 3 nothing is sent.
     * The counter is shared with retryNotifyConnectionId, so both kinds of retry draw on the same
     * three attempts.
     */
    public static void retryGetZenBoState(HandsetApplication handsetApplication) {
        int fails =  handsetApplication.getFailCont();
        Log.i(TAG,"[retryGetZenBoState] fails: "+fails);
        if (fails < 3) {
            getZenBoState(handsetApplication, true);
            handsetApplication.setFailCount(++fails);
        }
    }

    /**
     * Same three-attempt limit, but nothing here resets the counter. Its budget therefore depends
     * on an earlier getZenBoState(..., false) call or on the application's initial count.
     */
    public static void retryNotifyConnectionId(HandsetApplication handsetApplication) {
        int fails =  handsetApplication.getFailCont();
        Log.i(TAG,"[retryNotifyConnectionId] fails: "+fails);
        if (fails < 3) {
            notifyConnectionId(handsetApplication.getApplicationContext());
            handsetApplication.setFailCount(++fails);
        }
    }

    /**
     * The loop only logs the entries. commit writes synchronously on the calling thread, and an
     * empty set is stored as an empty set rather than removing the key.
     */
    public static void setSpConnectionId(Context context, Set<String> cids) {
        for(String s : cids) {
            Log.i(TAG,"[setSpConnectionId] s: "+s);

        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(CONNECTION_ID, cids);
        editor.commit();
    }

    public static Set<String> getSpConnectionId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns a new empty HashSet, so callers get a set even when nothing was
        // ever stored.
        return sharedPreferences.getStringSet(CONNECTION_ID, new HashSet<String>());
    }



}

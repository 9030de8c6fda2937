/*
 * Turns phone call broadcasts into messages for the current node. Outgoing-call broadcasts are
 * only logged. For every other broadcast the state extra is mapped to a TelephonyManager call
 * state and saved through HandleCallSPUtils. When the remote call control switch is on, answering
 * then sends the current mute and speaker config and hanging up sends a message with no payload.
 * Ringing is only recorded.
 */
package com.teltario.wear.remotecallcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.remotecallcontrol.MCallingConfig;
import com.teltario.wear.datalayer.remotecallcontrol.MCallingConfigJsonHelper;

public class OutGoingCallReceiver extends BroadcastReceiver {

    private static final String TAG = "OutGoingCallReceiver";

    /**
     * Takes a TelephonyManager CALL_STATE value; any other value is ignored without storing
     * anything.
     */
    private void handleCall(Context mcontext, int phoneState) {
        switch (phoneState) {
            case TelephonyManager.CALL_STATE_RINGING:
                HandleCallSPUtils.writePhoneState(mcontext, TelephonyManager.CALL_STATE_RINGING);
                Log.d(TAG, "ringing");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d(TAG, "Answer ");
                HandleCallSPUtils.writePhoneState(mcontext,
                        TelephonyManager.CALL_STATE_OFFHOOK);
                // The state is stored before the switch check, so it stays current even while the
                // module is off.
                if (mcontext != null && HandleCallSPUtils.readSwitchWearHandleCall(mcontext)) {
                    sendAnswerPhoneMsg(mcontext.getApplicationContext());
                    Log.d(TAG, "sendAnswerPhoneMsg");

                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Log.d(TAG, "hang up");
                HandleCallSPUtils.writePhoneState(mcontext, TelephonyManager.CALL_STATE_IDLE);
                if (mcontext != null && HandleCallSPUtils.readSwitchWearHandleCall(mcontext)) {
                    sendHungUpPhoneMsg(mcontext.getApplicationContext());
                    Log.d(TAG, "sendHungUpPhoneMsg");
                }
                break;

            default:
                break;
        }

    }

    /**
     * Matching is case-insensitive; a null or unrecognised state string does nothing.
     */
    private void handleCall(Context mcontext, String stateStr) {
        if (stateStr != null && stateStr != "") {
            if (stateStr.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                handleCall(mcontext, TelephonyManager.CALL_STATE_RINGING);

            } else if (stateStr.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                handleCall(mcontext, TelephonyManager.CALL_STATE_OFFHOOK);

            } else if (stateStr.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                handleCall(mcontext, TelephonyManager.CALL_STATE_IDLE);
            }
        }
    }

    public static void sendAnswerPhoneMsg(Context mcontext) {
        String nodeId = NodesManager.getInstance(mcontext).getCurrentNodeId();
        // An empty current node id skips sending; the payload is the JSON form of the phone's mute
        // and speaker state at the moment of answering.
        if (!nodeId.isEmpty()) {
            MCallingConfig config = AudioManagerUtils
                    .getMCallingConfig(mcontext);
            TransHelper.sendMessage(mcontext.getApplicationContext(), nodeId,
                    "/remote_call_control/message/msg_answer_ringing_call",
                    MCallingConfigJsonHelper.toJson(config));
        }
    }

    /**
     * Sends the hang-up path with no payload; the data listener also uses it to reply to
     * ask_phone_state when no call is being handled.
     */
    public static void sendHungUpPhoneMsg(Context mcontext) {
        String nodeId = NodesManager.getInstance(mcontext).getCurrentNodeId();
        if (!nodeId.isEmpty()) {
            TransHelper.sendMessage(mcontext.getApplicationContext(), nodeId,
                    "/remote_call_control/message/hung_up_phone");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("action" + intent.getAction());
        // Every action other than a new outgoing call is handled as a call state change.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {// 去电广播
            Log.d(TAG, "call out");

        } else {
            // 来电广播
            Log.d(TAG, "call in");
            TelephonyManager telMag = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // The queried call state is only logged; handling relies on the broadcast's state
            // extra instead.
            int callState = telMag.getCallState();
            Log.d(TAG, "getCallState=" + callState);
            String stateStr = intent.getStringExtra("state");
            Log.d(TAG, "stateStr=" + stateStr);

            handleCall(context, stateStr);

        }
    }

}

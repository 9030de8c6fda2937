/*
 * Handles wearable messages under the remote call control path prefix. Each command (hang up,
 * speaker on or off, mute on or off) acts on the phone only when a call is in progress and the
 * remote call control switch is on. An ask_phone_state request is answered with a hang-up message
 * whenever either condition fails. Data items are ignored.
 */
package com.teltario.wear.remotecallcontrol;

import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public class RemoteCallControlDataCommingListener extends DataComingListenerBase {
    public final static String TAG = "RemoteCallControlDataCommingListener";

    @Override
    protected void onMyDataItemComing(Context context, DataEvent dataEvent) {

    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        Log.d(TAG, "" + path);
        // Paths are compared exactly; an unknown path under the prefix is ignored.
        if (path.equals("/remote_call_control/message/hung_up_phone")) {

            // Both checks guard every command, so a message that arrives after the call ends, or
            // while the module is off, does nothing.
            if (TelephonyUtils.isCalling(context) && HandleCallSPUtils.readSwitchWearHandleCall(context)) {
                TelephonyUtils.endPhone(context);
            }
        } else if (path.equals("/remote_call_control/message/msg_speaker_on")) {
            if (TelephonyUtils.isCalling(context) && HandleCallSPUtils.readSwitchWearHandleCall(context)) {
                // openSpeaker also raises the voice-call volume to its maximum.
                AudioManagerUtils.openSpeaker(context);
            }
        } else if (path.equals("/remote_call_control/message/msg_speaker_off")) {
            if (TelephonyUtils.isCalling(context) && HandleCallSPUtils.readSwitchWearHandleCall(context)) {
                AudioManagerUtils.closeSpeaker(context);
            }
        } else if (path.equals("/remote_call_control/message/msg_mute_yes")) {
            if (TelephonyUtils.isCalling(context) && HandleCallSPUtils.readSwitchWearHandleCall(context)) {
                AudioManagerUtils.mute(context);
            }
        } else if (path.equals("/remote_call_control/message/msg_mute_no")) {
            if (TelephonyUtils.isCalling(context) && HandleCallSPUtils.readSwitchWearHandleCall(context)) {
                AudioManagerUtils.recoveryFromMute(context);
            }
        } else if (path.equals("/remote_call_control/message/ask_phone_state")) {

            // No reply is sent while a call is active; the reply uses the same path that
            // OutGoingCallReceiver sends when a call goes idle.
            if (TelephonyUtils.isCalling(context) && HandleCallSPUtils.readSwitchWearHandleCall(context)) {
                Log.d(TAG, "is calling");
            } else {
                OutGoingCallReceiver.sendHungUpPhoneMsg(context.getApplicationContext());
                Log.d(TAG, "not calling, sendHungUpPhoneMsg");
            }
        }

    }

    /**
     * Tries TelecomManager.acceptRingingCall first and, on any exception, falls back to headset-hook
     * key broadcasts. It returns false only when no ITelephony is available; the fallbacks return
     * true without confirming the call was answered.
     */
    private boolean answerRingingCall(Context context) {
        ITelephony itelephony = TelephonyUtils.getITelephony(context);
        if (itelephony == null) {
            Log.d(TAG, "answer RingingCall fail");
            return false;
        }

        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
            Log.d(TAG, "answer RingingCall successful");
        } catch (Exception e2) {
            try {
                Log.e(TAG, "for version 4.1 or larger");

                // Simulates a headset-hook button release: the first broadcast reaches only
                // receivers holding CALL_PRIVILEGED, and the second goes to any MEDIA_BUTTON
                // receiver.
                Intent privilegedIntent = new Intent("android.intent.action.MEDIA_BUTTON");
                // The same KeyEvent is reused for both intents.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                privilegedIntent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
                context.sendOrderedBroadcast(privilegedIntent, "android.permission.CALL_PRIVILEGED");

                Intent plainIntent = new Intent("android.intent.action.MEDIA_BUTTON");
                plainIntent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
                context.sendOrderedBroadcast(plainIntent, null);

            } catch (Exception e) {
                Log.d(TAG, "", e);
                // 两种方式都不行就这样咯。
                Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                intent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
                context.sendOrderedBroadcast(intent, null);
            }
        }
        return true;
    }

    @Override
    public String getPathPrefix() {
        // Every path compared in onMyMessageComing starts with this prefix.
        return "/remote_call_control/";
    }

}

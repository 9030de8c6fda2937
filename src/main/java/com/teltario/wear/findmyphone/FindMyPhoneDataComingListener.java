/*
 * Handles find-my-phone messages on both ends. A phone-side twinkling saves the ringer mode and
 * volume in the ring_mode preferences, forces normal mode at maximum volume, plays the ringtone,
 * vibrates, arms an alarm and opens MainActivity. The matching dismiss cancels the alarm, restores
 * the saved values from those preferences and broadcasts a stop action. Watch-side messages open
 * or close TwinklingActivity, and a watch dismiss also clears the stored search status with a
 * toast. The isRinging flag links each twinkling to its dismiss.
 */
package com.teltario.wear.findmyphone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.findmyphone.utils.FindMyPhoneAlarmManagerUtils;
import com.teltario.wear.findmyphone.utils.RingPhoneUtils;
import com.teltario.wear.utils.BroadcastSenderUtils;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

/**
 * Rings the phone, restores it, starts the watch's search screen or ends a watch search depending
 * on the message path; data items are only logged.
 */
public class FindMyPhoneDataComingListener extends DataComingListenerBase {
    @Override
    public String getPathPrefix() {
        return "/findmyphone";
    }

    @Override
    protected void onMyDataItemComing(Context context, DataEvent event) {
        Log.d("findmyphone", "onMyMessageComing,path=" + event.getDataItem().getUri().getPath());
    }


    @Override
    protected void onMyMessageComing(final Context context, MessageEvent event) {
        // The four paths are checked separately rather than with else, but each message matches
        // at most one of them.
        if(event.getPath().equals("/findmyphone/message/phone/dismiss_twinkling")) {
            Log.d("findmyphone", "onMessageReceived FINDMYPHONE_MESSAGE_PHONE_DISMISS_TWINKLING");
            FindMyPhoneAlarmManagerUtils.getInstantce(context).cancelAlarm();
            // Reads the mode and volume saved by the first twinkling message; 0 is used for either
            // if nothing was saved.
            SharedPreferences pref = context.getSharedPreferences("ring_mode", 0);
            int current_mode = pref.getInt("ringerMode", 0);
            int current_volume = pref.getInt("currentVolum", 0);
            // Clearing isRinging lets the next twinkling message save fresh values.
            pref.edit().putInt("currentVolum", current_volume).putBoolean("isRinging", false).commit();
            //set volume
            RingPhoneUtils.getInstance().setVolume(context, current_volume);
            //set ring mode silent/vibration/normal
            RingPhoneUtils.getInstance().setRingerMode(context, current_mode);
            //stop ringtone and vibration
            RingPhoneUtils.getInstance().stopRingTone();
            RingPhoneUtils.getInstance().stopVibrate();
            stopActivity(context, "com.teltario.wear.findmyphone.stop_mainactivity");
        }

        if (event.getPath().equals("/findmyphone/message/phone/twinkling")) {
            Log.d("findmyphone", "onMessageReceived FINDMYPHONE_MESSAGE_PHONE_TWINKLING");
            int current_mode = RingPhoneUtils.getInstance().getRingerMode(context);
            int current_volume = RingPhoneUtils.getInstance().getCurrentVolume(context);
            SharedPreferences pref = context.getSharedPreferences("ring_mode", 0);
            // Values are saved only on the first twinkling of a search. For example, with vibrate
            // mode and volume 3 saved, a repeated message sees isRinging true and keeps them,
            // rather than saving the normal mode and maximum volume set below.
            if (!pref.getBoolean("isRinging", false)) {
                pref.edit().putInt("ringerMode", current_mode).putBoolean("isRinging", true).commit();
                pref.edit().putInt("currentVolum", current_volume).commit();
            }
            //set ring mode silent/vibration/normal
            RingPhoneUtils.getInstance().setRingerMode(context, AudioManager.RINGER_MODE_NORMAL);
            //set volume
            RingPhoneUtils.getInstance().setVolume(context, RingPhoneUtils.getInstance().getMaxVolume(context));
            RingPhoneUtils.getInstance().playRingTone(context, 1);
            RingPhoneUtils.getInstance().vibrate(context);
            // Armed after ringing starts; the dismiss branch cancels it.
            FindMyPhoneAlarmManagerUtils.getInstantce(context).setAlarm();
            startMainActivity(context);
        }

        // A knock on the phone asks the watch to ring, as the phone's own search does.
        if (event.getPath().equals("/findmyphone/message/wear/twinkling")
                || event.getPath().equals("/findmyphone/message/knockknock/phone/twinkling")) {
            Log.d("findmyphone", "onMessageReceived FINDMYPHONE_MESSAGE_WEAR_TWINKLING");
            // NEW_TASK is required because the context here is not an activity.
            context.startActivity(new Intent(context, TwinklingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        if (event.getPath().equals("/findmyphone/message/wear/dismiss_twinkling")) {
            Log.d("findmyphone", "onMessageReceived FINDMYPHONE_MESSAGE_WEAR_DISMISS_TWINKLING");
            // Closes the watch's search screen when the phone ends the search.
            stopActivity(context, "com.teltario.wear.findmyphone.stop_twinklingactivity");
            BroadcastSenderUtils.sendActionBoradcastToSettings(context, MainActivity.class.getName(), false);
            boolean status = PhoneSettingDataStore.getInstance(context).getFindMyPhoneStatus();
            Log.d("findmyphone", "find Myphone On/off status:" + status);
            // The toast appears only if a search was still marked active, so a dismiss for an
            // already cleared search is silent.
            if(status) {
                PhoneSettingDataStore.getInstance(context).setFindMyPhoneStatus(false);
                showToast(context.getApplicationContext(), context.getResources().getString(R.string.stop_search));
            }
        }
    }

    private void startMainActivity(Context context) {
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // together with it drops any existing task so the screen opens fresh.
        Intent startActivityIntent = new Intent(context, MainActivity.class);
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(startActivityIntent);
    }

    private void stopActivity(Context context, String action) {
        Log.d("findmyphone", "stopMainActivity");
        Intent intent = new Intent();
        // Sent as a global broadcast with the given action; the log text is the same for either
        // action.
        intent.setAction(action);
        context.sendBroadcast(intent);
    }


    private void showToast(final Context context, final String str){
        // Posting to the main looper lets this be called from any thread, since a Toast needs a
        // thread with a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override
            public void run() {
                Log.d("findmyphone", "Show toast in UI thread");
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

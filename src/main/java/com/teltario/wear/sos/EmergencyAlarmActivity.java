/*
 * Raises a full-screen alert on the phone over the lock screen. onCreate reads the current watch's
 * SOS settings from DataManager and fills the contact line. It hooks the stop button and the
 * cancel broadcast to finish, then starts the looping alarm sound. onDestroy removes the receiver
 * and releases the player, so every way of closing ends in the same cleanup.
 */
package com.teltario.wear.sos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.sos.Contact;
import com.teltario.wear.datalayer.sos.ContactManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone screen raised by an SOS from the watch. It sounds the alarm when show_alarm is on and
 * names the contacts being texted when show_conctacts is on. The stop button, or the watch
 * cancelling (local emergency_exist_alarm), closes it.
 */
public class EmergencyAlarmActivity extends Activity {
    private static final String TAG = EmergencyAlarmActivity.class.getSimpleName();

    private MediaPlayer mMediaPlayer;

    private BroadcastReceiver mExistAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "alarm dismissed on the watch");
            finish();
        }
    };

    /**
     * Settings are kept per watch: they are read under the current node id in the "m_sos" group,
     * with defValue passed to DataManager as the fallback.
     */
    private boolean getSosSetting(String key, boolean defValue) {
        String nodeId = NodesManager.getInstance(this).getCurrentNodeId();
        return DataManager.getInstance(this).getBooleanSetting(nodeId, "m_sos", key, defValue);
    }

    /**
     * Parses the stored contacts JSON into a ContactManager and joins each contact's mPhoneName
     * with ", ". Contacts named A and B give "A, B"; no contacts give an empty string.
     */
    private String getContactNames() {
        String nodeId = NodesManager.getInstance(this).getCurrentNodeId();
        ContactManager contactManager = new ContactManager();
        contactManager.initFromJSON(DataManager.getInstance(this)
                .getSetting(nodeId, "m_sos", "sos_key_contacts", ""));
        List<String> names = new ArrayList<>();
        for (Contact contact : contactManager.getContacts()) {
            names.add(contact.mPhoneName);
        }
        return TextUtils.join(", ", names);
    }

    /**
     * The alarm loops on the alarm stream until the screen closes. create returns null when the
     * sound cannot be opened, and then the screen stays silent.
     */
    private void startAlarm() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // This create overload takes AudioAttributes and a session id, generated fresh here.
        // USAGE_ALARM makes the sound follow the alarm volume rather than the media volume.
        mMediaPlayer = MediaPlayer.create(this, R.raw.sound_sos, attributes,
                audioManager.generateAudioSessionId());
        if (mMediaPlayer == null) {
            Log.d(TAG, "alarm sound not available");
            return;
        }
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
    }

    private void stopAlarm() {
        if (mMediaPlayer != null) {
            // stop is called only while playing. release frees the player, and clearing the field
            // makes a second stopAlarm do nothing.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown over the lock screen, with the screen woken and kept on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.emergency_alarm_activity);

        TextView contactsView = (TextView) findViewById(R.id.emergency_alarm_contacts);
        // The names are read even when show_conctacts is off. The texting line appears only when
        // that setting is on and at least one name exists; otherwise the plain sent message is
        // shown.
        String names = getContactNames();
        if (getSosSetting("show_conctacts", false) && !names.isEmpty()) {
            contactsView.setText(getString(R.string.em_setup3_texting, names));
        } else {
            contactsView.setText(R.string.em_setup2_sent);
        }

        findViewById(R.id.emergency_alarm_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A LocalBroadcastManager receiver hears only broadcasts sent within this app's process.
        // It is registered before the alarm starts and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mExistAlarmReceiver,
                new IntentFilter(EmergencyMain.ACTION_EXIST_ALARM));

        // show_alarm defaults to true, so with no stored setting the alarm sounds; show_conctacts
        // above defaults to false.
        if (getSosSetting("show_alarm", true)) {
            startAlarm();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mExistAlarmReceiver);
        // Runs whichever way the screen closes (stop button, watch cancel or system finish), so
        // the looping sound stops with the screen.
        stopAlarm();
        super.onDestroy();
    }
}

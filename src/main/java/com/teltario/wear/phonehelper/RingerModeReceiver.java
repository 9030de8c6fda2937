/*
 * Mirrors the phone's ringer mode into the DataManager setting volume_option_from_phone, under
 * node_to_all and m_phonepler, whenever the system reports a ringer mode change.
 */
package com.teltario.wear.phonehelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.DataManager;

public class RingerModeReceiver extends BroadcastReceiver {

    private static final String TAG = RingerModeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "Ringer mode changed receiver");
        if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The mode is read from AudioManager rather than from the intent extras.
            int ringerMode = audioManager.getRingerMode();
            Log.d(TAG, "Ringer mode change to: " + ringerMode);
            // Normal, vibrate and silent map to v_normal, v_vibration and v_mute, the same strings
            // UpdateConfigReceiver.changeVolume turns back into ringer modes. Any other mode
            // writes nothing.
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                DataManager.getInstance(context).writeSetting("node_to_all",
                        "m_phonepler", "volume_option_from_phone", "v_normal");
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                DataManager.getInstance(context).writeSetting("node_to_all",
                        "m_phonepler", "volume_option_from_phone", "v_vibration");
            } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                DataManager.getInstance(context).writeSetting("node_to_all",
                        "m_phonepler", "volume_option_from_phone", "v_mute");
            }
        }
    }

}

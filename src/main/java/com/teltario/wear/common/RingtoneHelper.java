/*
 * Owns at most one looping alarm-usage Ringtone: play builds and starts it, stop halts it and
 * drops the reference so the next play builds a fresh one.
 */
package com.teltario.wear.common;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

/**
 * Plays the default alarm sound in a loop until stop is called. Falls back to the default
 * ringtone when no alarm sound is set.
 */
public class RingtoneHelper {
    private static final String TAG = "RingtoneHelper";

    private Ringtone mRingtone;

    public RingtoneHelper() {
    }

    /**
     * A second call while playing restarts nothing; the sound already playing goes on.
     */
    public void play(Context context) {
        if (mRingtone != null && mRingtone.isPlaying()) {
            return;
        }
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        mRingtone = RingtoneManager.getRingtone(context, uri);
        // RingtoneManager can return null here; the field then stays null, so stop does nothing
        // and the next play tries again.
        if (mRingtone == null) {
            Log.d(TAG, "no ringtone for " + uri);
            return;
        }
        // Alarm usage is set before play starts, so the sound is played as alarm audio from its
        // first moment.
        mRingtone.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM).build());
        mRingtone.setLooping(true);
        mRingtone.play();
    }

    public void stop() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }
}

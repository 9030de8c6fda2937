/*
 * Single shared instance that plays the default ringtone, vibrates, and reads or changes ringer
 * mode and music-stream volume. The AudioManager is fetched lazily from whichever context reaches
 * it first, and all volume methods act on STREAM_MUSIC. stopRingTone and stopVibrate act only on
 * the player and vibrator this instance created. Stopping therefore works only through the same
 * singleton that started playback or vibration.
 */
package com.teltario.wear.findmyphone.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

public class RingPhoneUtils {
    private AudioManager am = null;
    private MediaPlayer mMediaPlayer = null;
    private static RingPhoneUtils rpu = null;
    private Vibrator vb = null;
    private RingPhoneUtils() {

    }

    public static Uri getDefaultRingtoneUri(Context context, int ringtoneType) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);
    }

    public static RingPhoneUtils getInstance() {
        if (rpu == null) {
            rpu = new RingPhoneUtils();
        }
        return rpu;
    }

    public int getCurrentVolume(Context context) {
        if (am == null) {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public Ringtone getDefaultRingtone(Context context, int type) {
        return RingtoneManager.getRingtone(context, getDefaultRingtoneUri(context, type));
    }

    public int getMaxVolume(Context context) {
        if (am == null) {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getRingerMode(Context context) {
        if (am == null) {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return am.getRingerMode();
    }

    /**
     * Does nothing when the type has no default ringtone URI. reset lets an existing player be
     * reused, and on any failure the player is released and nulled, so the next call builds a
     * fresh one.
     */
    public void playRingTone(Context context, int type) {
        Uri ringUri = getDefaultRingtoneUri(context, type);
        if (ringUri != null) {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(context, ringUri);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                Log.e("findmyphone", "playRingTone error");
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    public void setRingerMode(Context context, int mode) {
        if (am == null) {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        am.setRingerMode(mode);
    }

    /**
     * FLAG_PLAY_SOUND makes the system play a feedback sound when the volume changes.
     */
    public void setVolume(Context context, int volume) {
        Log.d("WatchFaceConfig", "setVolume volume=" + volume);
        if (am == null) {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * The reference is cleared after stop, so a second call is a no-op.
     */
    public void stopRingTone() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer = null;
        }
    }

    public void stopVibrate() {
        Log.d("findmyphone", "stopVibrate");
        if (vb != null) {
            vb.cancel();
            vb = null;
        }
    }

    public void vibrate(Context context) {
        // Off 1000 ms, on 500, off 1000, on 500; repeat index 0 loops the whole pattern until
        // stopVibrate cancels it.
        long pattern[] = { 1000, 500, 1000, 500 };
        if (vb == null) {
            vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vb.vibrate(pattern, 0);
    }
}

/*
 * Plays a one-shot sound on its own thread: the charging sound for true and another raw resource
 * for false, at a volume derived from the music stream level. run creates the MediaPlayer, starts
 * it and returns. The completion listener later stops and releases the player.
 */
package com.teltario.wear.main.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.teltario.watchmanager.R;

public class PlayChargingSoundThread extends Thread {
    private static final String TAG = PlayChargingSoundThread.class.getSimpleName();

    private boolean mIsCharging = false;
    private Context mContext = null;

    public PlayChargingSoundThread(Context context, boolean isAlively) {
        Log.d(TAG, "PlayChargingSoundThread isCharging : " + isAlively);
        this.mContext = context;
        this.mIsCharging = isAlively;
    }

    private int getChargingSoundResId(boolean isAlively) {
        if (isAlively) {
            return R.raw.usb_pp;
        }
        return R.raw.iapetus;
    }

    private float getVolume(Context context) {
        AudioManager audioSystem = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);

        int nVolumeCurrent = audioSystem.getStreamVolume(AudioManager.STREAM_MUSIC);
        int nVolumeMax = audioSystem.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Maps the music stream level to a gain from 0 to 1 on a logarithmic curve. With a maximum
        // of 15, level 0 gives 0, level 8 gives about 0.19 and level 15 about 0.51.
        float fDB = 0.75f * (float) nVolumeCurrent;

        float volumeRatio = (float) (1 - Math.log(nVolumeMax - fDB) / Math.log(nVolumeMax));

        return volumeRatio;
    }

    /**
     * Errors from stopping or releasing are logged instead of thrown, because this runs inside the
     * completion callback.
     */
    private void safeClose(MediaPlayer mp) {
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
            } catch (Exception e) {
                Log.w(TAG, "Failed to release media player", e);
            }
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "PlayChargingSoundThread run ++ isCharging : " + mIsCharging);
        MediaPlayer mp = MediaPlayer.create(mContext, getChargingSoundResId(mIsCharging));
        // Holds a partial wake lock during playback so the CPU stays awake until the sound ends.
        mp.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
        mp.setLooping(false);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                safeClose(mp);
            }
        });
        float volumeRatio = getVolume(mContext);
        mp.setVolume(volumeRatio, volumeRatio);
        mp.start();
        Log.d(TAG, "PlayChargingSoundThread run -- isCharging : " + mIsCharging);
    }
}

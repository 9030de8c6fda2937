/*
 * Reads and changes phone-call audio through the system AudioManager: speakerphone, microphone
 * mute and voice-call volume. Each static helper fetches the AudioManager from the given context
 * and acts at once, doing nothing when that context is null. The exception is getMCallingConfig,
 * which snapshots mute and speaker state into an MCallingConfig.
 */
package com.teltario.wear.remotecallcontrol;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.teltario.wear.datalayer.remotecallcontrol.MCallingConfig;

public class AudioManagerUtils {

    private static final String TAG = "AudioManagerUtils";

    private AudioManager audioManager;

    private Context mcontext;

    /**
     * Voice-call volume captured when the object is built; the static helpers never read or change
     * it.
     */
    private int currVolume = 0;

    public AudioManagerUtils(Context context) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        mcontext = context;
        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

    }

    public static void openSpeaker(Context mcontext) {
        if (mcontext != null) {
            AudioManager audioManager = (AudioManager) mcontext
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(true);

            // Raises the voice-call stream to its maximum; flag 0 means no volume UI or sound is
            // shown.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0);
        }
    }

    public static void closeSpeaker(Context mcontext) {
        if (mcontext != null) {
            AudioManager audioManager = (AudioManager) mcontext
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(false);

        }
    }

    public static void mute(Context mcontext) {
        if (mcontext != null) {
            AudioManager audioManager = (AudioManager) mcontext
                    .getSystemService(Context.AUDIO_SERVICE);
            // Mute acts on the microphone, not on the call's output, so the other party stops
            // hearing this device.
            audioManager.setMicrophoneMute(true);
            Log.d(TAG, "audioMgr.setMicrophoneMute(true)");
        }

    }

    /**
     * Unlike the other helpers this has no null check, so the context must be non-null.
     */
    public static MCallingConfig getMCallingConfig(Context mcontext) {
        MCallingConfig config = new MCallingConfig();
        AudioManager audioMgr = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
        config.setMute(audioMgr.isMicrophoneMute());
        config.setSpeakerOn(audioMgr.isSpeakerphoneOn());
        Log.d(TAG, "audioMgr.isMicrophoneMute()=" + audioMgr.isMicrophoneMute());
        Log.d(TAG, "audioMgr.isSpeakerphoneOn()=" + audioMgr.isSpeakerphoneOn());
        return config;
    }

    public static void recoveryFromMute(Context mcontext) {
        if (mcontext != null) {
            AudioManager audioManager = (AudioManager) mcontext
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
            Log.d(TAG, "audioMgr.setMicrophoneMute(false)");
        }

    }

}

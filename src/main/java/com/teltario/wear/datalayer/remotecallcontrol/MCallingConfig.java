/*
 * Holds two mutable call flags, mute and speaker, both false until set; MCallingConfigJsonHelper
 * converts it to and from JSON.
 */
package com.teltario.wear.datalayer.remotecallcontrol;

public class MCallingConfig {
    /**
     * The field initialisers below read these, so a new instance reports both flags off.
     */
    public static final boolean DEFAULT_IS_MUTE = false;
    public static final boolean DEFAULT_IS_SPEAKERON = false;

    private boolean mIsMute = DEFAULT_IS_MUTE;
    private boolean mIsSpeakerOn = DEFAULT_IS_SPEAKERON;

    public boolean isMute() {
        return mIsMute;
    }

    public boolean isSpeakerOn() {
        return mIsSpeakerOn;
    }

    public void setMute(boolean isMute) {
        mIsMute = isMute;
    }

    public void setSpeakerOn(boolean isSpeakerOn) {
        mIsSpeakerOn = isSpeakerOn;
    }
}

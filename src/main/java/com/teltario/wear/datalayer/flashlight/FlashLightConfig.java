/*
 * Constant strings for the flashlight feature: five message paths for turning on, turning off,
 * asking for the state and reporting it on or off, plus keys for fields of the flashlight state.
 */
package com.teltario.wear.datalayer.flashlight;

public class FlashLightConfig {
    public static final String TAG = "FlashLight";
    /**
     * All five paths start with FlashLight_PATH_PREFIX, so one prefix check covers them.
     */
    public static final String FlashLight_MESSAGE_TURN_ON = "/flashlight/message/turn_on";
    public static final String FlashLight_MESSAGE_TURN_OFF = "/flashlight/message/turn_off";
    public static final String FlashLight_MESSAGE_GET_STATE = "/flashlight/message/get_state";
    public static final String FlashLight_MESSAGE_STATE_ON = "/flashlight/message/state_on";
    public static final String FlashLight_MESSAGE_STATE_OFF = "/flashlight/message/state_off";

    public static final String FlashLight_PATH_PREFIX = "/flashlight";

    /**
     * Every state key starts with "flashlight_state", which keeps them distinct from other stored
     * keys.
     */
    public static final String FlashLight_STATE = "flashlight_state";
    public static final String FlashLight_STATE_FLAG = "flashlight_state_flag";
    public static final String FlashLight_STATE_COLOR_STATE = "flashlight_state_color";
    public static final String FlashLight_STATE_BRIGHT = "flashlight_state_bright";
    public static final String FlashLight_STATE_TWINKLING = "flashlight_state_twinkling";
    public static final String FlashLight_STATE_SWIPE_UPDOWN = "flashlight_state_swipe_updown";

}

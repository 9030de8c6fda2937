/*
 * Constants for the compass feature: message paths under "/compass" to switch it on or off and to
 * query or report its state, broadcast action strings, and two key names.
 */
package com.teltario.wear.datalayer.compass;

public class CompassConfig {
    public static final String TAG = "Compass";

    /**
     * Every message path below starts with this string, so a DataComingListenerBase returning it
     * from getPathPrefix would claim all of them.
     */
    public static final String Compass_PATH_PREFIX = "/compass";
    public static final String Compass_MESSAGE_TURN_ON = "/compass/message/turn_on";
    public static final String Compass_MESSAGE_TURN_OFF= "/compass/message/turn_off";
    public static final String Compass_MESSAGE_GET_STATE = "/compass/message/get_state";
    public static final String Compass_MESSAGE_STATE_ON = "/compass/message/state_on";
    public static final String Compass_MESSAGE_STATE_OFF = "/compass/message/state_off";

    //service broadcast
    public static final String ACTION_STATE_ON = "com.teltario.wear.compass.state_on";
    public static final String ACTION_STATE_OFF = "com.teltario.wear.compass.state_off";

    public static final String Compass_STATE = "compass_state";
    public static final String Compass_STATE_FLAG = "compass_state_flag";
}

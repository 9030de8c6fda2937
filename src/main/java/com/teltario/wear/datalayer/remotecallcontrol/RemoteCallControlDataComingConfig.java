/*
 * Defines the remote call control message paths, each built as "/remote_call_control/message/"
 * plus a suffix; for example, ACTION_SPEAKER_ON is "/remote_call_control/message/msg_speaker_on".
 */
package com.teltario.wear.datalayer.remotecallcontrol;

public class RemoteCallControlDataComingConfig {
    public static final String REMOTE_CALL_CONTROL_PREFIX = "/remote_call_control/";

    public static final String REMOTE_CALL_CONTROL_MSG_PREFIX = REMOTE_CALL_CONTROL_PREFIX + "message/";

    public static final String ACTION_SPEAKER_ON = REMOTE_CALL_CONTROL_MSG_PREFIX + "msg_speaker_on";
    public static final String ACTION_SPEAKER_OFF = REMOTE_CALL_CONTROL_MSG_PREFIX + "msg_speaker_off";

    public static final String ACTION_REQUEST_CALLING_PARAMS = REMOTE_CALL_CONTROL_MSG_PREFIX + "msg_request_calling_params";

    /**
     * Mute on and off are two separate paths rather than one path with a value.
     */
    public static final String ACTION_MUTE_YES = REMOTE_CALL_CONTROL_MSG_PREFIX + "msg_mute_yes";
    public static final String ACTION_MUTE_NO = REMOTE_CALL_CONTROL_MSG_PREFIX + "msg_mute_no";

    public static final String ACTION_ANSWER_RINGING_CALL = REMOTE_CALL_CONTROL_MSG_PREFIX + "msg_answer_ringing_call";

    /**
     * This suffix and the two after it lack the "msg_" part, giving for example
     * "/remote_call_control/message/hung_up_phone", so matching on "msg_" would miss them.
     */
    public static final String ACTION_HUNG_UP_PHONE = REMOTE_CALL_CONTROL_MSG_PREFIX + "hung_up_phone";

    public static final String ACTION_ASK_PHONE_STATE = REMOTE_CALL_CONTROL_MSG_PREFIX + "ask_phone_state";

    public static final String ACTION_END_PHONEACTIVITY = REMOTE_CALL_CONTROL_MSG_PREFIX + "end_phone_activity";
}

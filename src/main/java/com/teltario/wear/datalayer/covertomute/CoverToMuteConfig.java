/*
 * Message paths and setting keys for the cover-to-mute feature. Every path is built from
 * "/covertomute/message/", so all of them share one prefix. Because only final String
 * concatenation is used, each path is still a compile-time constant.
 */
package com.teltario.wear.datalayer.covertomute;

public class CoverToMuteConfig {
    //for every watch app config
    public static final String COVERTOMUTE_PREFIX = "/covertomute/";
    /**
     * Worked value: "/covertomute/" + "message/" gives "/covertomute/message/", so
     * ACTION_COVERTOMUTE is "/covertomute/message/msg_covertomute".
     */
    public static final String COVERTOMUTE_MSG_PREFIX = COVERTOMUTE_PREFIX + "message/";
    public static final String ACTION_ALARM_COVERTOMUTE = COVERTOMUTE_MSG_PREFIX + "msg_alarm_covertomute";
    public static final String ACTION_PHONE_COVERTOMUTE = COVERTOMUTE_MSG_PREFIX + "msg_phone_convertomute";
    public static final String ACTION_COVERTOMUTE = COVERTOMUTE_MSG_PREFIX + "msg_covertomute";

    public static final String ACTION_START_PHONE_ACTIVITY = COVERTOMUTE_MSG_PREFIX + "action_start_phone_activity";
    public static final String ACTION_END_PHONEACTIVITY = COVERTOMUTE_MSG_PREFIX + "action_end_phone_activity";

    public static final String ACTION_START_ALERM_ACTIVITY = COVERTOMUTE_MSG_PREFIX + "action_start_alarm_activity";
    public static final String ACTION_END_ALERM_ACTIVITY = COVERTOMUTE_MSG_PREFIX + "action_end_alarm_activity";

    //for every action
    public static String KEY_SHOW_OPTION = "show_option";
    /**
     * This default and the other non-final boolean defaults below are plain static fields, so a
     * reassignment anywhere changes them for every later reader in the process.
     */
    public static boolean KEY_SHOW_DEFAULT = true;

    //for alert
    public static boolean KEY_ALARM_ENABLE_DEFAULT = false;

    public static final String KEY_ALARM_OPTION = "alarm_option";
    public static boolean KEY_ALARM_OPTION_DEFAULT = true;
}

/*
 * Shared constants for the find-my-phone feature: slash-separated message paths under one prefix,
 * node keys, a shared preference file name and key, dotted intent action strings and timing
 * values. Nothing here holds state, and each value must match wherever the same string or number
 * is sent, filtered or stored elsewhere.
 */
package com.teltario.wear.datalayer.findmyphone;

public class FindMyPhoneConfig {

    public static final String TAG = "findmyphone";
    /**
     * Being a compile-time constant, DBG is inlined into callers, so changing it only takes effect
     * once those callers are recompiled.
     */
    public static final boolean DBG = true;

    /**
     * Each FINDMYPHONE_MESSAGE_* path below begins with this prefix, so a single startsWith check
     * on it matches all six.
     */
    public static final String FINDMYPHONE_PATH_PREFIX = "/findmyphone";

    /**
     * The segment after "message" names the device side, and each twinkling path has a matching
     * dismiss_twinkling path.
     */
    public static final String FINDMYPHONE_MESSAGE_WEAR_TWINKLING = "/findmyphone/message/wear/twinkling";
    public static final String FINDMYPHONE_MESSAGE_WEAR_DISMISS_TWINKLING = "/findmyphone/message/wear/dismiss_twinkling";
    public static final String FINDMYPHONE_MESSAGE_PHONE_TWINKLING = "/findmyphone/message/phone/twinkling";
    public static final String FINDMYPHONE_MESSAGE_PHONE_DISMISS_TWINKLING = "/findmyphone/message/phone/dismiss_twinkling";
    public static final String FINDMYPHONE_MESSAGE_KNOCKKNOCK_PHONE_TWINKLING = "/findmyphone/message/knockknock/phone/twinkling";
    public static final String FINDMYPHONE_MESSAGE_TEST = "/findmyphone/message/test";

    public static final String FINDMYPHONE_WEAR_NODE = "wear_node";
    public static final String FINDMYPHONE_HANDSET_NODE = "phone_node";
    public static final String FINDMYPHONE_RECEIVER_NAME = "com.teltario.wear.findmyphone.FindMyPhoneHandsetReceiver";

    public static final int FINDMYPHONE_REQUEST_RESOLVE_ERROR = 1000;

    /**
     * Preference file name, and the key inside it for the enable setting; the key string is
     * spelled exactly as stored, so renaming it would orphan saved values.
     */
    public static final String FINDMYPHONE_SHAREDPREFERENCE_NAME = "findmyphone_sharedpreference_name";
    public static final String FINDMYPHONE_SETTING_ENABLE = "settting_enable";

    /**
     * Both values are 100 as long; no unit is fixed by this class, so it is set by whoever reads
     * them.
     */
    public static final long FINDMYPHONE_TIME_OUT = 100l;
    public static final long FINDMYPHONE_TWINGLING_TIME = 100l;

    public static final String FINDMYPHONE_TWINKLING = "twinkling";

    public static final String FINDMYPHONE_STATUS_ON = "findmyphone_on";

    /**
     * Intent action strings, kept apart from the slash paths above; a receiver only matches them
     * if its filter uses the identical string.
     */
    public static final String FINDMYPHONE_STOP_TWINKLING = "com.teltario.wear.findmyphone.stop.twinkling";
    public static final String FINDMYPHONE_STOP_TWINKLINGACTIVITY = "com.teltario.wear.findmyphone.stop_twinklingactivity";
    public static final String FINDMYPHONE_STOP_MAINACTIVITY = "com.teltario.wear.findmyphone.stop_mainactivity";
    public static final String FINDMYPHONE_WEAR_TWINKLING = "com.teltario.wear.findmyphone.wear.twinkling";
    public static final String FINDMYPHONE_WEAR_TWINKLING_DISMISS = "com.teltario.wear.findmyphone.wear.twinkling.dismiss";
    public static final String FINDMYPHONE_PHONE_TWINKLING = "com.teltario.wear.findmyphone.phone.twinkling";
    public static final String FINDMYPHONE_PHONE_TWINKLING_AGAIN = "com.teltario.wear.findmyphone.phone.twinkling.again";
    public static final String FINDMYPHONE_PHONE_TWINKLING_DISMISS = "com.teltario.wear.findmyphone.phone.twinkling.dismiss";

    public static final String FINDMYPHONE_NOTIFY_TWINKLING_STOP = "com.teltario.wear.findmyphone.notify.twinkling.stop";
    public static final String FINDMYPHONE_KNOCKKCOCK_PHONE_TWINKLING = "com.teltario.wear.findmyphone.knockknock.phone.twinkling";

    public static final String FINDMYPHONE_TWINKLING_ALARM = "com.teltario.wear.findmyphone.twinkling.alarm";
    public static final String FINDMYPHONE_SET_ALARM = "com.teltario.wear.findmyphone.set_alarm";
    public static final String FINDMYPHONE_CANCEL_ALARM = "com.teltario.wear.findmyphone.cancel_alarm";
    //30s
    public static final long FINDMYPHONE_ALARM_TIME = 30 * 1000;
}

/*
 * Collects the shared setting keys, message paths and default values used by the SOS feature; it
 * holds only constants and no logic.
 */
package com.teltario.wear.datalayer.sos;

public class SOSConfig {
    /**
     * Setting keys; the string value, not the constant name, is the key text, so
     * SOS_KEY_SHOW_CONTACTS is "show_conctacts".
     */
    public static final String SOS_KEY_CONTACT = "sos_key_contacts";
    public static final String SOS_KEY_SUB_CONTACT = "sos_key_sub_contacts";
    public static final String SOS_KEY_SENSITIVITY = "sensitivity";
    public static final String SOS_KEY_SHOW_ZENBO = "show_zenbo";
    public static final String SOS_KEY_SHOW_FALL = "show_fall";
    public static final String SOS_KEY_SHOW_CONTACTS = "show_conctacts";
    public static final String SOS_KEY_SHOW_ALARM = "show_alarm";
    public static final String SOS_KEY_SHOW_GPS = "show_gps";
    public static final String SOS_KEY_SHOW_WEAR_ALARM = "show_wear_alarm";
    public static final String SOS_KEY_SHOW_WEAR_COUNTDOWN = "show_wear_countdown";

    /**
     * Keys for values carried with an SOS intent or message: option, connection id, uuid, message
     * text and time.
     */
    public static final String SOS_INTENT_KEY_OPTION = "model_option";
    public static final String SOS_KEY_CONNECTION_ID = "connection_id";
    public static final String SOS_KEY_UUID = "uuid";
    public static final String SOS_KEY_MESSAGE = "message";
    public static final String SOS_KEY_TIME = "time";

    /**
     * The paths are nested: every /emergency/message/ path starts with EMERGENCY_MSG_PREFIX, which
     * itself starts with EMERGENCY_PREFIX. EMERGENCY_CONNECTION_INFO sits under EMERGENCY_PREFIX
     * only, so a prefix test on the message prefix does not match it.
     */
    public static final String EMERGENCY_PREFIX = "/emergency/";
    public static final String EMERGENCY_MSG_PREFIX = "/emergency/message/";
    public static final String EMERGENCY_CONNECTION_INFO = "/emergency/connection_info";
    public static final String EMERGENCY_SEND_MESSAGE = "/emergency/message/sendmessage";
    public static final String EMERGENCY_FALL_ON = "/emergency/message/fall_on";
    public static final String EMERGENCY_FALL_OFF = "/emergency/message/fall_off";
    public static final String EMERGENCY_OPEN_SETTING = "/emergency/message/opensetting";
    public static final String EMREGENCY_NO_SERVICE = "/emergency/message/no_service";
    public static final String EMERGENCY_NO_SIM = "/emergency/message/no_sim";
    public static final String EMRGENCY_RADIO_OFF = "/emergency/message/radio_off";
    public static final String EMERGENCY_SEND_FALLING_MESSAGE = "/emergency/message/falling";
    public static final String EMERGENCY_DISSMISS_CONTACT = "/emergency/message/dismiss_contacts";

    /**
     * Defaults cover only some of the keys above; SOS_KEY_SHOW_GPS, for one, has no default in
     * this class.
     */
    public static final boolean SOS_DEFAULT_ENABLE_FALL = false;
    public static final boolean SOS_DEFAULT_ENABLE_ZENBO = false;
    public static final int SOS_DEFAULT_SENSITIVITY = 2;
    public static final boolean SOS_DEFAULT_SHOW_CONTACTS = false;
    public static final boolean SOS_DEFAULT_SHOW_ALARM = true;
    public static final boolean SOS_DEFAULT_SHOW_WEAR_ALARM = true;
    public static final boolean SOS_DEFAULT_SHOW_WEAR_COUNTDOWN = true;
}

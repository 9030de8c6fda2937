/*
 * Collects the constants of the phone-helper feature: data-layer paths grown from one root prefix,
 * state identifiers, option values, key names and defaults. Every field is a compile-time constant
 * built only by concatenating literals, so Java inlines the values into classes that use them, and
 * changing one means recompiling those classes too.
 */
package com.teltario.wear.datalayer.phonehelper;

public class PhoneHelperConfig {
    public static final String PHONEHELPER_PREFIX = "/phonehelper/";

    /**
     * Message and data item paths both sit under the root; for example, the message prefix
     * resolves to "/phonehelper/message/".
     */
    public static final String PHONEHELPER_MSG_PREFIX = PHONEHELPER_PREFIX + "message/";
    public static final String PHONEHELPER_DATAITEM_PREFIX = PHONEHELPER_PREFIX + "dataitem/";

    /**
     * Resolves to "/phonehelper/dataitem/update_state", and the next one to
     * "/phonehelper/dataitem/update_phone_state".
     */
    public static final String PHONEHELPER_UPDATE_STATE = PHONEHELPER_DATAITEM_PREFIX + "update_state";
    public static final String PHONEHELPER_UPDATE_PHONE_STATE = PHONEHELPER_DATAITEM_PREFIX + "update_phone_state";

    /**
     * The first three identifiers start with a longer prefix than the "ph_update_" ones, so no
     * single prefix matches all of these states.
     */
    public static final String PHONEHELPER_NO_STATE = "phonehelper_update_no";
    public static final String PHONEHELPER_CTV_STATE = "phonehelper_update_ctv";
    public static final String PHONEHLPER_FGW_STATE = "phonehlper_update_fgw";
    public static final String PHONEHELPER_WIFI_STATA = "ph_update_wifi";
    public static final String PHONEHELPER_MOBILE_STATE = "ph_update_mobile";
    public static final String PHONEHELPER_WIFHOSPOT_STATE = "ph_update_wifihospot";
    public static final String PHONEHELPER_VOLUME_STATE = "ph_update_volume";


    /**
     * The volume and dim defaults below reuse VOLUME_NORMAL and DIM_DEFAULT, so editing these
     * literals also changes those defaults.
     */
    public static final String VOLUME_NORMAL = "v_normal";
    public static final String VOLUME_MUTE = "v_mute";
    public static final String VOLUME_VIBRATION = "v_vibration";
    public static final String DIM_DEFAULT = "dim_default";
    public static final String DIM_SECONDS_30 = "dim_seconds_30";
    public static final String DIM_SECONDS_10 = "dim_seconds_10";
    public static final String DIM_SECONDS_180 = "dim_seconds_180";

    public static final String PH_PRF_NAME = "phone_helper";
    public static final String PH_KEY_DIM = "dim_option";
    public static final String PH_KEY_DIM_DEFAULT = DIM_DEFAULT;
    public static final String PH_KEY_COVERTOMUTE = "cover_to_mute";
    public static final String PH_KEY_FORGOTWARING = "forgot_waring";
    public static final String PH_KEY_WIFI = "wifi_state";
    public static final String PH_KEY_MOBILE = "mobile_state";
    public static final String PH_KEY_WIFIHOSPOT = "wifihospot_state";
    public static final String PH_KEY_WHO_CHANGE = "who_change_wifi";
    public static final String PH_KEY_VOLUME = "volume_option";
    public static final String PH_KEY_VOLUME_DEFAULT = VOLUME_NORMAL;
    public static final String PH_KEY_VOLUME_FROM_PHONE = "volume_option_from_phone";
    /**
     * These two defaults are booleans, unlike the string defaults above: wifi defaults to true and
     * the hotspot to false.
     */
    public static final boolean PH_KEY_WIFI_DEFAULT = true;
    public static final boolean PH_KEY_WIFIHOSTPOT_DEFAULT = false;
    public static final String PH_KEY_WRITE_SETTING = "phone_helper_could_write_setting";

    /**
     * Action and extra key names are matched as exact strings, so senders and receivers should
     * share these constants.
     */
    public static final String PH_ACTION_UPDATE = "phone_helper_action_update";
    public static final String PH_INTENT_KEY_NAME = "model_name";
    public static final String PH_INTENT_KEY_STATE = "modle_state";
    public static final String PH_INTENT_KEY_OPTION = "modle_option";
}

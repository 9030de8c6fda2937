/*
 * String keys for boolean feature switches, one per provider plus a main one, and the shared
 * default of false used when a switch has no stored value.
 */
package com.teltario.wear.datalayer.complication;

public class ComplicationConfig {
    public static final String MODULE_NAME_MAIN = "module_name_is_support_wear_20_feature";
    public static final String UNREAD_GMAIL_PROVIDER_ENABLED = "module_name_unread_gmail_provider_enabled";
    public static final String CALENDAR_NUMBER_PROVIDER_ENALBED = "module_name_calendar_number_provider_enabled";
    public static final String WEATHER_PROVIDER_ENABLED = "module_name_weather_provider_enabled";
    public static final String MISSED_CALL_PROVIDER_ENABLED = "module_name_missed_call_provider_enabled";
    public static final String PHONE_BATTERY_PROVIDER_ENABLED=  "phone_battery_provider_enabled";
    /**
     * A single default serves every key above, so all switches start off until a value is written.
     */
    public static final boolean DEFAULT_VALUE_SWITCH = false;
}

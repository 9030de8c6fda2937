/*
 * Defines public string constants only, with no behaviour of its own: names for a state and four
 * enabled flags, names that mirror the fields of MyTime and MyEvent, and two path prefixes. Any
 * code that compares against these exact values depends on the string itself, so changing a value
 * changes what matches, while renaming a constant does not.
 */
package com.teltario.wear.datalayer.localmode;

public class LocalModeConfig {
    public static final String LOCAL_MODE_STATE = "local_mode_state";
    public static final String LOCALMODE_KEY_TIME = "localmode_key_time";
    public static final String LOCALMODE_KEY_CALENDAR = "localmode_key_calendar";
    public static final String LOCALMODE_KEY_EVENT = "localmode_key_event";
    public static final String LOCALMODE_KEY_TILT_TO_WAKE_ENABLED = "localmode_key_tilt_to_wake_enabled";
    public static final String LOCALMODE_KEY_TIME_ENABLED = "localmode_key_time_enabled";
    public static final String LOCALMODE_KEY_CALENDAR_ENABLED = "localmode_key_calendar_enabled";
    public static final String LOCALMODE_KEY_EVENT_ENABLED = "localmode_key_event_enabled";

    /**
     * _ID matches the _id field of MyEvent, and START_HOUR through END_MINS match the four hour
     * and minute fields of MyTime.
     */
    public static final String _ID = "_id";
    public static final String START_HOUR = "start_hour";
    public static final String START_MINS = "start_mins";
    public static final String END_HOUR = "end_hour";
    public static final String END_MINS = "end_mins";

    /**
     * Matches MyTime's dayOfWeek field, which holds a list of integers rather than a single value.
     */
    public static final String DAY_OF_WEEK = "day_of_week";

    /**
     * Each name from NODE_ID to SYNC_TIME has a field of the same name in MyEvent, written there
     * in camel case, such as nodeId and syncTime.
     */
    public static final String NODE_ID = "node_id";
    public static final String EVENT_ID = "event_id";
    public static final String STATUS = "status";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String DURATION = "duration";
    public static final String RRULE = "rrule";
    public static final String RDATE = "rdate";
    public static final String EXRULE = "exrule";
    public static final String EXDATE = "exdate";
    public static final String FLAG = "flag";
    public static final String SYNC_TIME = "sync_time";

    public static final String PAIR_ID = "pair_id";
    /**
     * These two values begin with a slash, unlike every other constant here.
     */
    public static final String TIME_DATA_ITEM_PATH_PREFIX = "/time";
    public static final String CAL_DATA_ITEM_PATH_PREFIX = "/event";

    public static final String FREQ = "freq";
}

package com.teltario.wear.watchface.dataprocess.userTask;

/**
 * Holds shared constants: the unset default for counters, preference keys recording whether each
 * permission prompt was shown, weather cache and preference names, broadcast actions and the task
 * type codes.
 */
public class ConstValue {
    /**
     * As an int this literal equals Integer.MIN_VALUE. ResponseData uses it as the start value of
     * its counters, so reading it back means no setter has run.
     */
    public static final int MIN_INT = 0x80000000;
    public static final String NULL_STRING = "";
    public static final String CUCC = "cucc_";
    public static final String CMCC = "cmcc_";
    public static final String HAS_SHOW_WEATHER_PERMISSION = "has_show_weather_permission";
    public static final String HAS_SHOW_CALL_PERMISSION = "has_show_call_permission";
    public static final String HAS_SHOW_G_MAIL_PERMISSION = "has_show_g_mail_permission";
    public static final String HAS_SHOW_CALENDAR_PERMISSION = "has_show_calendar_permission";
    public static final String PSI_CACHE = "/psicache.txt";
    public static final String PREF_FILE_AQI = "weatherApi";
    public static final String API_LAST_HOUR = "aqilasthour";
    public static final int WEATHER_FORECAST_DATE = 4;
    public static final String EMAIL_CHANGE_BROADCAST = "com.teltario.watchmanager.emaiChanged";
    public static final String GMAIL_CHANGE_BROADCAST = "com.teltario.watchmanager.gmaiChanged";
    public static final double EARTH_RADIUS = 6378.137;// 地球半径

    /**
     * These are the codes returned by each task's getResponseType, for example 104 for
     * getCalendarEvent and 107 for getAutoTimeStatus.
     */
    public static class TaskType {
        public static final int GET_WEATHER = 101;
        public static final int GET_MISSED_CALL = 102;
        public static final int GET_CALENDAR_EVENT = 104;
        public static final int GET_PHONE_BATTERY = 105;
        public static final int GET_UN_READ_EMAIL = 108;
        public static final int GET_UN_READ_GMAIL = 109;
        public static final int GET_AUTO_TIME_STATUS = 107;
    }
}

/*
 * Static helpers that read, write and remove values in three separate private SharedPreferences
 * files for gesture, time and calendar settings, with each method naming its file through one
 * constant. Reads return the caller's default when a key is absent, and writes go through an
 * editor committed with apply(). Every method is static synchronized, so all calls take turns on
 * one class lock, whichever file they touch. Because the files are separate, the same key in the
 * time file and the calendar file names two independent values.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * Name of the preferences file for gesture settings; renaming it makes values saved under the
     * old name unreachable.
     */
    private static final String PREF_GESTURE_NAME = "pref_gesture";
    /**
     * Public key name stored as a boolean; reading a key with a getter of another type, such as
     * getLong, makes SharedPreferences throw ClassCastException, so each key must keep one value
     * type.
     */
    public static final String KEY_BOOLEAN_GESTURE_SWITCH_ON = "gesture_switch_on";

    private static final String PREF_TIME_NAME = "pref_time";
    public static final String  KEY_BOOLEAN_TIME_SWITCH_ON = "time_switch_on";


    /**
     * Name of the calendar preferences file, which the calendar helpers below use for booleans,
     * longs, ints and strings alike.
     */
    private static final String PREF_CALNEDAR_NAME = "pref_calendar";

    public static final String KEY_BOOLEAN_CALENDAR_SWITCH_ON = "calendar_switch_on";

    /**
     * Returns defaultValue when the gesture file has no entry for key; the file is opened by name
     * on each call rather than held in a field.
     */
    public static synchronized boolean readGestureBoolean(Context context,
                                                          String key, boolean defaultValue) {
        return context.getSharedPreferences(PREF_GESTURE_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    public static synchronized void writeGestureBoolean(
            Context context, String key, boolean value) {
        SharedPreferences.Editor editor
                = context.getSharedPreferences(PREF_GESTURE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // apply() changes the in-memory copy before returning, so a read right after sees the new
        // value, while the disk write happens later and any failure is not reported here.
        editor.apply();
    }

    public static synchronized boolean readTimeBoolean(Context context,
                                                          String key, boolean defaultValue) {
        return context.getSharedPreferences(PREF_TIME_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    public static synchronized void writeTimeBoolean(
            Context context, String key, boolean value) {
        SharedPreferences.Editor editor
                = context.getSharedPreferences(PREF_TIME_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Long counterpart of readTimeBoolean for the time file; pair it with writeTimeLong, since a
     * key saved as another type throws ClassCastException here.
     */
    public static synchronized long readTimeLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(PREF_TIME_NAME, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    public static synchronized void writeTimeLong(Context context,
                                                     String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_TIME_NAME
                , Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Reads a string from the time file; with a null defaultValue, an absent key yields null,
     * which callers must handle.
     */
    public static synchronized String readTimeGson(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREF_TIME_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static synchronized void writeTimeGson(Context context,
                                                     String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_TIME_NAME
                , Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Deletes key from the time file so later reads return the caller's default; removing a key
     * that is not there changes nothing.
     */
    public static synchronized void removeTimeGson(
            Context context, String key) {
        SharedPreferences.Editor editor
                = context.getSharedPreferences(PREF_TIME_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }


    public static synchronized boolean readCalendarBoolean(Context context,
                                                          String key, boolean defaultValue) {
        return context.getSharedPreferences(PREF_CALNEDAR_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    public static synchronized void writeCalendarBoolean(
            Context context, String key, boolean value) {
        SharedPreferences.Editor editor
                = context.getSharedPreferences(PREF_CALNEDAR_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static synchronized long readCalendarLong(Context context,
                                                     String key, long defaultValue) {
        return context.getSharedPreferences(PREF_CALNEDAR_NAME, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    /**
     * Reads an int from the calendar file and widens it to the long return type, e.g. a stored 7
     * comes back as 7; a key written with writeCalendarLong throws ClassCastException here, so use
     * writeCalendarInt for it.
     */
    public static synchronized long readCalendarInt(Context context,
                                                            String key, int defaultValue) {
        return context.getSharedPreferences(PREF_CALNEDAR_NAME, Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    public static synchronized void writeCalendarLong(Context context,
                                                     String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_CALNEDAR_NAME
                , Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static synchronized void writeCalendarInt(Context context,
                                                         String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_CALNEDAR_NAME
                , Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static synchronized String readCalendarGson(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREF_CALNEDAR_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static synchronized void writeCalendarGson(Context context,
                                                     String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_CALNEDAR_NAME
                , Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static synchronized void removeCalendarGson(
            Context context, String key) {
        SharedPreferences.Editor editor
                = context.getSharedPreferences(PREF_CALNEDAR_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }
}

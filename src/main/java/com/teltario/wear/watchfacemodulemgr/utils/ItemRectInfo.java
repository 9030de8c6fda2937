/*
 * Mutable record that pairs a screen rectangle with an optional PendingIntent to fire on tap and
 * the kind of item drawn there. It also has a static helper that maps option strings to that kind.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.app.PendingIntent;
import android.graphics.Rect;

public class ItemRectInfo {
    public PendingIntent tapAction;
    /**
     * The constructor does not set rect, so it stays null until a caller assigns it.
     */
    public Rect rect;
    public ItemType type = ItemType.UNKNOWN;

    public ItemRectInfo() {
        tapAction = null;
    }

    public enum ItemType {
        UNKNOWN,
        DailySteps,
        Calorie,
        Relaxation,
        ExerciseGoal,
        Weather,
        UV,
        Humidity,
        AQI,
        SunRise,
        SunSet,
        MissedCall,
        CalenderEventNumber,
        CalenderDetail,
        Email,
        GMail
    }

    /**
     * Matches the option exactly and case-sensitively. A null or unknown option returns UNKNOWN.
     * No option string yields Relaxation or SunSet, and "sun_rise_set" maps only to SunRise.
     */
    public static ItemType option2ItemType(String option) {
        ItemType result = ItemType.UNKNOWN;
        if ("Daily steps".equals(option)) {
            result = ItemType.DailySteps;
        } else if ("Calorie".equals(option)) {
            result = ItemType.Calorie;
        } else if ("sport_finish_target".equals(option)) {
            result = ItemType.ExerciseGoal;
        } else if ("Weather".equals(option)) {
            result = ItemType.Weather;
        } else if ("Ultraviolet index".equals(option)) {
            result = ItemType.UV;
        } else if ("Humidity".equals(option)) {
            result = ItemType.Humidity;
        } else if ("air_pollution".equals(option)) {
            result = ItemType.AQI;
        } else if ("sun_rise_set".equals(option)) {
            result = ItemType.SunRise;
        } else if ("Missed call".equals(option)) {
            result = ItemType.MissedCall;
        } else if ("calendar_event_num".equals(option)) {
            result = ItemType.CalenderEventNumber;
        } else if ("calendar_event_detail".equals(option)) {
            result = ItemType.CalenderDetail;
        } else if ("un_read_email".equals(option)) {
            result = ItemType.Email;
        } else if ("un_read_gmail".equals(option)) {
            result = ItemType.GMail;
        } else if ("Day".equals(option)) {
            result = ItemType.CalenderDetail;
        }
        return result;
    }
}

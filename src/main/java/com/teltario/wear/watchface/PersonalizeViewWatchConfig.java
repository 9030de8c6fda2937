/*
 * Builds the lists of watch-face widget entries offered for personalization, grouped into four
 * categories selected by the codes 1000 to 1003. getSettingList picks a category's name,
 * default-icon and clicked-icon tables and passes them to getSettingDetail, which walks them in
 * parallel by index and keeps only the entries that isShow accepts for the given watch type. Each
 * kept PersonalizeInfo also gets a string key from getName, looked up by that same index. The
 * productivity tables are rebuilt on each call and hold four or five entries depending on
 * AppUtils.isLEVersion, so its key and resource tables must branch on the same check.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.content.pm.PackageManager;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.AppUtils;
import com.teltario.wear.watchface.utils.WearInformation;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class PersonalizeViewWatchConfig {
    /**
     * The string keys of each category line up by position with that category's *_NAME_ID and icon
     * arrays; getName reads them by the index into the resource table, so reordering one array
     * without the others pairs wrong keys with entries.
     */
    private static final String[] BASIC = {
            "Phone battery",
            "Watch battery"
    };
    private static final String[] FITNESS = {
            "sport_finish_target",
            "Daily steps",
            "Calorie",
            "Energy level"
    };
    private static final String[] WEATHER = {
            "sun_rise_set",
            "Weather",
            "Ultraviolet index",
            "Humidity",
            "air_pollution"
    };
    /**
     * Each category has three int arrays (name, default icon, clicked icon) that must keep equal
     * length and the same order, since getSettingDetail reads all three with the loop index of the
     * name array.
     */
    private static final int[] BASIC_NAME_ID = {
            R.string.phone_battery,
            R.string.watch_battery
    };
    private static final int[] BASIC_DEFAULT_ICON_ID = {
            R.drawable.asus_widges_phone_battery,
            R.drawable.asus_widges_watch_battery
    };
    private static final int[] BASIC_CLICKED_ICON_ID = {
            R.drawable.asus_widges_phone_battery_y,
            R.drawable.asus_widges_watch_battery_y
    };
    private static final int[] FITNESS_NAME_ID = {
            R.string.exercise_goal,
            R.string.daily_steps,
            R.string.calories,
            R.string.relaxation
    };
    private static final int[] FITNESS_DEFAULT_ICON_ID = {
            R.drawable.asus_widges_excersisegoal,
            R.drawable.asus_widges_dailysteps,
            R.drawable.asus_widges_calorie,
            R.drawable.asus_widges_relaxation
    };
    private static final int[] FITNESS_CLICKED_ICON_ID = {
            R.drawable.asus_widges_excersisegoal_y,
            R.drawable.asus_widges_dailysteps_y,
            R.drawable.asus_widges_calorie_y,
            R.drawable.asus_widges_relaxation_y
    };
    private static final int[] WEATHER_NAME_ID = {
            R.string.sunrise_sunset,
            R.string.weather,
            R.string.uv,
            R.string.humidity,
            R.string.air_pollution
    };
    private static final int[] WEATHER_DEFAULT_ICON_ID = {
            R.drawable.asus_widges_sunrise,
            R.drawable.asus_widges_watch_weather,
            R.drawable.asus_widges_uv,
            R.drawable.asus_widges_watch_humility,
            R.drawable.asus_widges_airpollution
    };
    private static final int[] WEATHER_CLICKED_ICON_ID = {
            R.drawable.asus_widges_sunrise_y,
            R.drawable.asus_widges_watch_weather_y,
            R.drawable.asus_widges_uv_y,
            R.drawable.asus_widges_watch_humility_y,
            R.drawable.asus_widges_airpollution_y
    };
    /**
     * The hide lists hold string resource ids that isShow compares against each entry's name id; a
     * match drops the entry only for watch types that SingleConfig reports as the matching type.
     */
    private static final int[] HIDE_ITEM_D5 = {
            R.string.weather
    };
    private static final int[] HIDE_ITEM_E = {
            R.string.watch_battery
    };
    private static final int[] HIDE_ITEM_A6 = {
            R.string.watch_battery
    };
    /**
     * Entries listed here are dropped unless WearInformation.isRobinWear2 reports true.
     */
    private static final int[] HIDE_DEVICE = {
            R.string.relaxation
    };
    /**
     * Created eagerly at class load; the class keeps no mutable state, so every call builds fresh
     * lists.
     */
    private static final PersonalizeViewWatchConfig mSettingConfig = new PersonalizeViewWatchConfig();
    /**
     * isShow checks only the first element, dropping that entry when the email package is not
     * found.
     */
    private static final int[] HIDE_EMAIL = {
            R.string.unread_email
    };

    private PersonalizeViewWatchConfig() {
    }

    public static PersonalizeViewWatchConfig getInstance() {
        return mSettingConfig;
    }

    /**
     * The index is the position in the category's full name-id table, not in the filtered list;
     * for example settingType 1002 with index 2 gives "Ultraviolet index". Unknown types give an
     * empty string, and an index past the array end throws ArrayIndexOutOfBoundsException.
     */
    private String getName(Context context, int type, int index) {
        if (type == 1000) {
            return BASIC[index];
        } else if (type == 1001) {
            return FITNESS[index];
        } else if (type == 1002) {
            return WEATHER[index];
        } else if (type == 1003) {
            return getProductivity(context)[index];
        } else {
            return "";
        }
    }

    /**
     * The non-LE list inserts "un_read_gmail" at index 3, which moves "un_read_email" from index 3
     * to 4; this must match the order in getProductivity_name_id.
     */
    private String[] getProductivity(Context context) {
        if (AppUtils.isLEVersion(context)) {
            return new String[]{
                    "Second time zone",
                    "Missed call",
                    "calendar_event_num",
                    "un_read_email"};
        } else {
            return new String[]{
                    "Second time zone",
                    "Missed call",
                    "calendar_event_num",
                    "un_read_gmail", "un_read_email"};
        }
    }

    /**
     * Presence is judged by getApplicationInfo returning without NameNotFoundException; any other
     * exception propagates to the caller.
     */
    private boolean checkEmailInstalled(Context context) {
        boolean installed = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo("com.teltario.email", PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * Same LE branching and order as getProductivity, with the Gmail entry at index 3 only outside
     * LE.
     */
    private int[] getProductivity_name_id(Context context) {
        if (AppUtils.isLEVersion(context)) {
            return new int[]{
                    R.string.second_timezone,
                    R.string.missed_call,
                    R.string.calendar_event_number,
                    R.string.unread_email
            };
        } else {
            return new int[]{
                    R.string.second_timezone,
                    R.string.missed_call,
                    R.string.calendar_event_number,
                    R.string.unread_gmail,
                    R.string.unread_email
            };
        }
    }

    /**
     * Must stay the same length and order as getProductivity_name_id for the same context.
     */
    private int[] getProductivity_default_icon_id(Context context) {
        if (AppUtils.isLEVersion(context)) {
            return new int[]{
                    R.drawable.asus_widges_watch_secondtimezone,
                    R.drawable.asus_widges_watch_missedcall,
                    R.drawable.asus_widges_watch_eventnumber,
                    R.drawable.asus_widges_email
            };
        } else {
            return new int[]{
                    R.drawable.asus_widges_watch_secondtimezone,
                    R.drawable.asus_widges_watch_missedcall,
                    R.drawable.asus_widges_watch_eventnumber,
                    R.drawable.asus_widges_gmail,
                    R.drawable.asus_widges_email
            };
        }
    }

    /**
     * Must stay the same length and order as getProductivity_name_id for the same context.
     */
    private int[] getProductivity_clicked_icon_id(Context context) {
        if (AppUtils.isLEVersion(context)) {
            return new int[]{
                    R.drawable.asus_widges_watch_secondtimezone_y,
                    R.drawable.asus_widges_watch_missedcall_y,
                    R.drawable.asus_widges_watch_eventnumber_y,
                    R.drawable.asus_widges_email_y
            };
        } else {
            return new int[]{
                    R.drawable.asus_widges_watch_secondtimezone_y,
                    R.drawable.asus_widges_watch_missedcall_y,
                    R.drawable.asus_widges_watch_eventnumber_y,
                    R.drawable.asus_widges_gmail_y,
                    R.drawable.asus_widges_email_y
            };
        }
    }

    /**
     * type is the watch type used for filtering, while settingType is the category code used for
     * the name lookup; the result may be empty if every entry is filtered out.
     */
    private List<PersonalizeInfo> getSettingDetail(Context context, int type, int settingType, int[] nameId, int[] defaultIconId, int[] clickedIconId) {
        List<PersonalizeInfo> infoList = new ArrayList<PersonalizeInfo>();
        for (int i = 0; i < nameId.length; i++) {
            if (isShow(context, type, nameId[i])) {
                PersonalizeInfo info = new PersonalizeInfo();
                info.setNameId(nameId[i]);
                info.setGridType(settingType);
                info.setDefaultIconId(defaultIconId[i]);
                info.setClickedIconId(clickedIconId[i]);
                // Every entry built here gets icon type 1.
                info.setIconType(1);
                // Passing the unfiltered index i keeps the string key aligned with the resource
                // ids even after earlier entries were skipped.
                info.setName(getName(context, settingType, i));
                infoList.add(info);
            }
        }
        return infoList;
    }

    /**
     * Applies its checks in order: at most one watch-type hide list, then the email install check,
     * then the device hide list, then the air-pollution time-zone rule; an entry that passes them
     * all is shown.
     */
    private boolean isShow(Context context, int type, int nameId) {
        if (SingleConfig.isTypeD5(type)) {
            for (int i : HIDE_ITEM_D5) {
                if (nameId == i) {
                    return false;
                }
            }
        } else if (SingleConfig.isTypeE(type)) {
            for (int i : HIDE_ITEM_E) {
                if (nameId == i) {
                    return false;
                }
            }
        } else if (SingleConfig.isTypeA6(type)) {
            for (int i : HIDE_ITEM_A6) {
                if (nameId == i) {
                    return false;
                }
            }
        }
        // The package lookup runs only for the unread-email entry, so other entries cost no
        // PackageManager call.
        if (nameId == HIDE_EMAIL[0] && !checkEmailInstalled(context)) {
            return false;
        }
        // When this returns true the device hide list is skipped, so the relaxation entry stays
        // visible.
        if (WearInformation.isRobinWear2(context)) {
            // didn't hide Relaxation
        } else {
            for (int i : HIDE_DEVICE) {
                if (nameId == i) {
                    return false;
                }
            }
        }
        // Air pollution is shown only when the default time zone ID is exactly one of the three
        // listed; the zone is read on every call, so a zone change affects the next list built.
        if (nameId == R.string.air_pollution) {
            String timeZone = TimeZone.getDefault().getID();
            return "Asia/Shanghai".equals(timeZone)
                    || "Asia/Hong_Kong".equals(timeZone)
                    || "Asia/Taipei".equals(timeZone);
        }
        return true;
    }

    /**
     * Returns null rather than an empty list for any settingType other than 1000 to 1003, so
     * callers must handle null.
     */
    public List<PersonalizeInfo> getSettingList(Context context, int type, int settingType) {
        List<PersonalizeInfo> infoList = null;
        if (settingType == 1000) {
            infoList = getSettingDetail(context, type, settingType, BASIC_NAME_ID, BASIC_DEFAULT_ICON_ID, BASIC_CLICKED_ICON_ID);
        } else if (settingType == 1001) {
            infoList = getSettingDetail(context, type, settingType, FITNESS_NAME_ID, FITNESS_DEFAULT_ICON_ID, FITNESS_CLICKED_ICON_ID);
        } else if (settingType == 1002) {
            infoList = getSettingDetail(context, type, settingType, WEATHER_NAME_ID, WEATHER_DEFAULT_ICON_ID, WEATHER_CLICKED_ICON_ID);
        } else if (settingType == 1003) {
            infoList = getSettingDetail(context, type, settingType, getProductivity_name_id(context), getProductivity_default_icon_id(context), getProductivity_clicked_icon_id(context));
        }
        return infoList;
    }
}

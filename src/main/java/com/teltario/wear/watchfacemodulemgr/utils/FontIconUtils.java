/*
 * Static lookups that turn watch-face data (fixed labels, energy scores, message types, battery
 * strings, temperatures and weather codes) into Android string resource ids, or into a formatted
 * temperature string. No state is kept. Apart from the temperature formatter, which reads strings
 * through the given Context, each method only chooses an id from its arguments. The caller
 * resolves that id to text. The two weather methods share one grouping of codes and differ only in
 * which set of ids they return.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.content.Context;

import com.teltario.wear.watchfacemodulemgr.R;

public class FontIconUtils {

    /**
     * Each parameterless getter returns one fixed id, so callers depend only on the method and not
     * on the resource name behind it.
     */
    public static int getSunRise() {
        return R.string.sun_rise;
    }

    public static int getSunSet() {
        return R.string.sun_set;
    }

    public static int getAm() {
        return R.string.am;
    }

    public static int getPm() {
        return R.string.pm;
    }

    public static int getCaloriesType() {
        return R.string.calories_2;
    }

    public static int getFinishGoal() {
        return R.string.exprices_goal;
    }

    public static int getStepsType() {
        return R.string.steps;
    }

    public static int getUltravioletType() {
        return R.string.ultraviolet_index;
    }

    /**
     * Picks one of five energy-level ids by bucketing the score in steps of 10. The buckets run in
     * reverse, so a higher score gets a lower-numbered level.
     */
    public static int getEnergyLevelType(int score) {
        // -1 is handled before the division and shares level_02 with scores 60 to 79.
        if (score == -1) {
            return R.string.energy_level_02;
        }
        // Integer division truncates toward zero, so a score of 37 gives 3 and returns level_04,
        // and a score of 79 gives 7 and returns level_02.
        int value = score / 10;
        // lower scores map to higher-numbered level icons
        switch (value) {
            case 0:
            case 1:
                return R.string.energy_level_05;
            case 2:
            case 3:
                return R.string.energy_level_04;
            case 4:
            case 5:
                return R.string.energy_level_03;
            case 6:
            case 7:
                return R.string.energy_level_02;
            // A value of 8 or more falls through to level_01, which covers scores from 80 up. So
            // does any negative value, for example -15, which gives -1. Scores from -9 to -2 give
            // 0 instead and return level_05.
            default:
                break;
        }
        return R.string.energy_level_01;
    }

    public static int getHumidityType() {
        return R.string.humidity_0;
    }

    public static int getAirPollution() {
        return R.string.air_pollutant;
    }

    public static int getMissedCallType() {
        return R.string.missed_call_8;
    }

    /**
     * The lunar calendar has no id of its own and reuses the event id.
     */
    public static int getLunarCalendar() {
        return getEvent();
    }

    public static int getUnreadEmail() {
        return R.string.mail;
    }

    public static int getEvent() {
        return R.string.event;
    }

    /**
     * Types 52, 55 and 56 return the same id as getUnreadEmail. Every other type value returns the
     * Gmail id.
     */
    public static int getUnreadGMail(int type) {
        int result;
        switch (type) {
            case 55:
            case 56:
            case 52:
                result = getUnreadEmail();
                break;
            default:
                result = R.string.Gmail;
        }
        return result;
    }

    /**
     * Charging always wins over the percentage. The string is accepted in the form "45" or "45%",
     * or as the "-/-" placeholder.
     */
    public static int getPhoneBatteryType(boolean isCharging, String strBatteryPercent) {
        if (isCharging) {
            return R.string.phone_battery_charge;
        }
        // equalsIgnoreCase on the literal returns false for null, so a null string gets past this
        // check and then throws NullPointerException at contains.
        if ("-/-".equalsIgnoreCase(strBatteryPercent)) {
            return R.string.phone_battery_100;
        }

        String str = strBatteryPercent;
        // This drops the last character, not the '%' itself, so the sign must sit at the end of
        // the string. For example, "45%" becomes "45".
        if (str.contains("%")) {
            str = str.substring(0, str.length() - 1);
        }
        // Integer.valueOf throws NumberFormatException on text that is not a plain integer, such
        // as an empty string or "45 %".
        int percent = Integer.valueOf(str);
        // Bands: up to 30 gives 25, 31 to 50 gives 50, 51 to 90 gives 75, and 91 or more gives
        // 100. For example, 90 returns phone_battery_75 and 91 returns phone_battery_100. Negative
        // values land in the 25 band.
        if (percent >= 51 && percent <= 90) {
            return R.string.phone_battery_75;
        } else if (percent >= 31 && percent <= 50) {
            return R.string.phone_battery_50;
        } else if (percent <= 30) {
            return R.string.phone_battery_25;
        } else {
            return R.string.phone_battery_100;
        }
    }

    /**
     * Same parsing, bands and exceptions as getPhoneBatteryType, but it returns the watch_battery
     * ids.
     */
    public static int getWatchBatteryType(boolean isCharging, String strBatteryPercent) {
        if (isCharging) {
            return R.string.watch_battery_charge;
        }
        if ("-/-".equalsIgnoreCase(strBatteryPercent)) {
            return R.string.watch_battery_100;
        }

        String str = strBatteryPercent;
        if (str.contains("%")) {
            str = str.substring(0, str.length() - 1);
        }
        int percent = Integer.valueOf(str);
        if (percent >= 51 && percent <= 90) {
            return R.string.watch_battery_75;
        } else if (percent >= 31 && percent <= 50) {
            return R.string.watch_battery_50;
        } else if (percent <= 30) {
            return R.string.watch_battery_25;
        } else {
            return R.string.watch_battery_100;
        }
    }

    /**
     * Returns "-/-" when degree is out of range. Otherwise it returns a number followed by the
     * unit suffix read from resources through the context.
     */
    public static String getTemeratureString(Context context, boolean isCelsiusDegree, int degree, float accuweatherCurTemperature) {
        String temperatureStr = "";

        //check degree ranger
        if(degree == Integer.MIN_VALUE || degree >100 || degree <-100) {
            temperatureStr = "-/-";
        }
        else if (isCelsiusDegree) {
            temperatureStr = String.valueOf(degree) + context.getString(R.string.temp_degree);
        } else {
            // The Fahrenheit branch formats the float argument converted by CommonUtils.c2f, not
            // degree, so here degree only decides between this branch and "-/-".
            temperatureStr = String.valueOf(CommonUtils.c2f(accuweatherCurTemperature)) +
                    context.getString(R.string.temp_degree_f);
        }
        return temperatureStr;
    }

    /**
     * Maps a numeric weather code to an id, with several codes sharing a group. For example, 13,
     * 39 and 40 all return mostly_cloudy_with_showers.
     */
    public static int getEntityWeather(int weatherCode) {
        int weatherSrcPath;
        switch (weatherCode) {
            case 1:
            case 33:
                weatherSrcPath = R.string.sunny;
                break;
            case 6:
            case 35:
            case 38:
                weatherSrcPath = R.string.mostly_cloudy;
                break;
            case 7:
                weatherSrcPath = R.string.cloudy;
                break;
            case 2:
            case 34:
                weatherSrcPath = R.string.mostly_sunny;
                break;
            case 12:
                weatherSrcPath = R.string.shower;
                break;
            case 18:
                weatherSrcPath = R.string.rain;
                break;
            case 21:
                weatherSrcPath = R.string.partly_sunny_with_flurries;
                break;
            case 4:
            case 36:
                weatherSrcPath = R.string.inter_mittent_clouds;
                break;
            case 15:
                weatherSrcPath = R.string.thunderstorm;
                break;
            case 22:
                weatherSrcPath = R.string.snow;
                break;
            case 19:
                weatherSrcPath = R.string.flurries;
                break;
            case 5:
            case 37:
                weatherSrcPath = R.string.hazysunshine;
                break;
            case 11:
                weatherSrcPath = R.string.fog;
                break;
            case 32:
                weatherSrcPath = R.string.windy;
                break;
            case 25:
                weatherSrcPath = R.string.freezingrain;
                break;
            case 24:
                weatherSrcPath = R.string.ice;
                break;
            case 3:
                weatherSrcPath = R.string.partly_sunny;
                break;
            case 23:
            case 44:
                weatherSrcPath = R.string.mostly_cloudy_with_snow;
                break;
            case 13:
            case 39:
            case 40:
                weatherSrcPath = R.string.mostly_cloudy_with_showers;
                break;
            case 43:
            case 20:
                weatherSrcPath = R.string.mostly_cloudy_with_flurries;
                break;
            case 16:
            case 41:
            case 42:
                weatherSrcPath = R.string.mostly_cloudy_with_thunder_showers;
                break;
            case 17:
                weatherSrcPath = R.string.partly_sunny_with_thundershowers;
                break;
            case 14:
                weatherSrcPath = R.string.partly_sunny_with_showers;
                break;
            case 8:
                weatherSrcPath = R.string.dreary;
                break;
            // Any code not listed, including negatives and zero, returns mostly_cloudy, the same
            // id as codes 6, 35 and 38.
            default:
                weatherSrcPath = R.string.mostly_cloudy;
                break;
        }
        return weatherSrcPath;
    }

    /**
     * Uses exactly the same code grouping and fallback as getEntityWeather, but returns the line_
     * ids. A change to one mapping needs the same change in the other.
     */
    public static int getLinearWeather(int weatherCode) {
        // This initial value is overwritten on every path, including the default case.
        int weatherSrcPath = R.string.line_sunny;
        switch (weatherCode) {
            case 1:
            case 33:
                weatherSrcPath = R.string.line_sunny;
                break;
            case 6:
            case 35:
            case 38:
                weatherSrcPath = R.string.line_mostly_cloudy;
                break;
            case 7:
                weatherSrcPath = R.string.line_cloudy;
                break;
            case 2:
            case 34:
                weatherSrcPath = R.string.line_mostly_sunny;
                break;
            case 12:
                weatherSrcPath = R.string.line_shower;
                break;
            case 18:
                weatherSrcPath = R.string.line_rain;
                break;
            case 21:
                weatherSrcPath = R.string.line_partly_sunny_with_flurries;
                break;
            case 4:
            case 36:
                weatherSrcPath = R.string.line_inter_mittent_clouds;
                break;
            case 15:
                weatherSrcPath = R.string.line_thunderstorm;
                break;
            case 22:
                weatherSrcPath = R.string.line_snow;
                break;
            case 19:
                weatherSrcPath = R.string.line_flurries;
                break;
            case 5:
            case 37:
                weatherSrcPath = R.string.line_hazysunshine;
                break;
            case 11:
                weatherSrcPath = R.string.line_fog;
                break;
            case 32:
                weatherSrcPath = R.string.line_windy;
                break;
            case 25:
                weatherSrcPath = R.string.line_freezingrain;
                break;
            case 24:
                weatherSrcPath = R.string.line_ice;
                break;
            case 3:
                weatherSrcPath = R.string.line_partly_sunny;
                break;
            case 23:
            case 44:
                weatherSrcPath = R.string.line_mostly_cloudy_with_snow;
                break;
            case 13:
            case 39:
            case 40:
                weatherSrcPath = R.string.line_mostly_cloudy_with_showers;
                break;
            case 43:
            case 20:
                weatherSrcPath = R.string.line_mostly_cloudy_with_flurries;
                break;
            case 16:
            case 41:
            case 42:
                weatherSrcPath = R.string.line_mostly_cloudy_with_thunder_showers;
                break;
            case 17:
                weatherSrcPath = R.string.line_partly_sunny_with_thundershowers;
                break;
            case 14:
                weatherSrcPath = R.string.line_partly_sunny_with_showers;
                break;
            case 8:
                weatherSrcPath = R.string.line_dreary;
                break;
            default:
                weatherSrcPath = R.string.line_mostly_cloudy;
                break;
        }
        return weatherSrcPath;
    }
}

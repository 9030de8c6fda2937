/*
 * Resolves weather condition codes to drawable resource IDs. A code is first mapped to a base
 * resource name, then a suffix for the view (current or weekly) and for day or night is appended,
 * and the result is looked up by name. The class also reports whether the device's product string
 * marks it as a swift build.
 */
package com.teltario.wear.weather.utils;

import android.content.res.Resources;

import com.teltario.wear.Utils.SystemBuildUtils;

public class WeatherUtil {
    public static final String WEATHER_SP_NAME = "weather_preferences";

    // Maps a weather condition code to the base name of its drawable resources.
    static String getWeatherIdentifier(int weatherCode) {
        // Several codes share one name through case fall-through, e.g. 1 and 33 both give the
        // sunny base. Codes with no case, such as 9 or 10, drop to the default and get the same
        // cloudy base as 7, so the method never returns null.
        switch (weatherCode) {
            case 1:
            case 33:
                return "asus_weather_sunny";
            case 2:
            case 34:
                return "asus_weather_mostlysunny";
            case 3:
                return "asus_weather_partlysunny";
            case 4:
            case 36:
                return "asus_weather_intermittentclouds";
            case 5:
            case 37:
                return "asus_weather_hazysunshine";
            case 6:
            case 35:
            case 38:
                return "asus_weather_mostlycloudy";
            case 7:
                return "asus_weather_cloudy";
            case 8:
                return "asus_weather_dreary";
            case 11:
                return "asus_weather_fog";
            case 12:
                return "asus_weather_shower";
            case 13:
            case 39:
            case 40:
                return "asus_weather_mostlycloudywithshowers";
            case 14:
                return "asus_weather_partlysunnywithshowers";
            case 15:
                return "asus_weather_thunderstorm";
            case 16:
            case 41:
            case 42:
                return "asus_weather_mostlycloudywiththundershowers";
            case 17:
                return "asus_weather_partlysunnywiththundershowers";
            case 18:
                return "asus_weather_rain";
            case 19:
                return "asus_weather_flurries";
            case 20:
            case 43:
                return "asus_weather_mostlycloudywithflurries";
            case 21:
                return "asus_weather_partlysunnywithflurries";
            case 22:
                return "asus_weather_snow";
            case 23:
            case 44:
                return "asus_weather_mostlycloudywithsnow";
            case 24:
                return "asus_weather_ice";
            case 25:
                return "asus_weather_freezingrain";
            case 32:
                return "asus_weather_windy";
            default:
                return "asus_weather_cloudy";
        }
    }

    /**
     * Builds the name from the base plus "_day" or "_night" and asks Resources for its ID.
     * getIdentifier returns 0 when no drawable by that name exists, so callers should check for 0
     * before using the result. Example: code 7 by day looks up the cloudy base followed by "_day".
     */
    public static int getWeatherNowIcon(Resources resources, int weatherCode, boolean isDaytime) {
        String weatherIdentifier = getWeatherIdentifier(weatherCode);
        if (isDaytime) {
            // The lookup always uses the fixed package "com.teltario.watchmanager", whatever package
            // the calling app has.
            return resources.getIdentifier(weatherIdentifier + "_day", "drawable", "com.teltario.watchmanager");
        }
        return resources.getIdentifier(weatherIdentifier + "_night", "drawable", "com.teltario.watchmanager");
    }

    /**
     * Same lookup as getWeatherNowIcon but with the longer "_week_day" or "_week_night" suffix, so
     * the weekly icons are separate drawables. It likewise returns 0 when the name is absent.
     */
    public static int getWeatherWeekIcon(Resources resources, int weatherCode, boolean isDaytime) {
        String weatherIdentifier = getWeatherIdentifier(weatherCode);
        if (isDaytime) {
            return resources.getIdentifier(weatherIdentifier + "_week_day", "drawable", "com.teltario.watchmanager");
        }
        return resources.getIdentifier(weatherIdentifier + "_week_night", "drawable", "com.teltario.watchmanager");
    }

    public static boolean isSwift() {
        // Matching is case-insensitive and by substring, so any product name containing swift in
        // any letter case, even with other text before or after it, counts as a match.
        return SystemBuildUtils.getProduct().toLowerCase().contains("swift");
    }
}

/*
 * Static helpers for the watch-face module manager: temperature and dp-to-pixel conversion,
 * weather text for air quality and the next sunrise or sunset, calendar event overlap, merging and
 * formatting, package and time-zone lookups, and a factory that builds a watch face module from an
 * index. The only state is the static mDensity, which setDensity writes and both dp2px overloads
 * read, so set it before converting sizes if 280 is not wanted. Within this class, c2f relies on
 * halfGradeFloatToInt and getCalendarInfoFromStringOld relies on getMinDelayTime; every other
 * method stands alone.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.Log;

import com.teltario.wear.watchface.ui.circle.Airfighter_c;
import com.teltario.wear.watchface.ui.circle.Autonomous_c;
import com.teltario.wear.watchface.ui.circle.Avant_c;
import com.teltario.wear.watchface.ui.circle.Clockwork_c;
import com.teltario.wear.watchface.ui.circle.Cogs_c;
import com.teltario.wear.watchface.ui.circle.Cosmography_c;
import com.teltario.wear.watchface.ui.circle.Diamond_c;
import com.teltario.wear.watchface.ui.circle.Estate_c;
import com.teltario.wear.watchface.ui.circle.Explorer_c;
import com.teltario.wear.watchface.ui.circle.Freelauncher_c;
import com.teltario.wear.watchface.ui.circle.Galaxy_c;
import com.teltario.wear.watchface.ui.circle.Gravity_c;
import com.teltario.wear.watchface.ui.circle.HideAndSeek_c;
import com.teltario.wear.watchface.ui.circle.Illusion_c;
import com.teltario.wear.watchface.ui.circle.Master_c;
import com.teltario.wear.watchface.ui.circle.Matrix_c;
import com.teltario.wear.watchface.ui.circle.Mechanism_c;
import com.teltario.wear.watchface.ui.circle.Minimalist_c;
import com.teltario.wear.watchface.ui.circle.Monarch_c;
import com.teltario.wear.watchface.ui.circle.Movement_c;
import com.teltario.wear.watchface.ui.circle.Oceanfront_c;
import com.teltario.wear.watchface.ui.circle.Orbit_c;
import com.teltario.wear.watchface.ui.circle.Primero_c;
import com.teltario.wear.watchface.ui.circle.Professional_c;
import com.teltario.wear.watchface.ui.circle.Rotor_c;
import com.teltario.wear.watchface.ui.circle.Samuel_c;
import com.teltario.wear.watchface.ui.circle.Slices_c;
import com.teltario.wear.watchface.ui.circle.Sovereign_c;
import com.teltario.wear.watchface.ui.circle.Supreme_c;
import com.teltario.wear.watchface.ui.circle.TedChen_c;
import com.teltario.wear.watchface.ui.circle.TheFace_c;
import com.teltario.wear.watchface.ui.circle.TheHead_c;
import com.teltario.wear.watchface.ui.circle.Unlimited_c;
import com.teltario.wear.watchface.ui.circle.WatchFace62;
import com.teltario.wear.watchface.ui.circle.WatchFace63;
import com.teltario.wear.watchface.ui.circle.WatchFace64;
import com.teltario.wear.watchface.ui.circle.WatchFace65;
import com.teltario.wear.watchface.ui.circle.WatchFace66;
import com.teltario.wear.watchface.ui.circle.WatchFace67;
import com.teltario.wear.watchface.ui.circle.WatchFace68;
import com.teltario.wear.watchface.ui.circle.WatchFace69;
import com.teltario.wear.watchface.ui.circle.WatchFace70;
import com.teltario.wear.watchface.ui.circle.WatchFace71;
import com.teltario.wear.watchface.ui.circle.WatchFace72;
import com.teltario.wear.watchface.ui.circle.WatchFace73;
import com.teltario.wear.watchface.ui.circle.WatchFace74;
import com.teltario.wear.watchface.ui.circle.WatchFace75;
import com.teltario.wear.watchface.ui.circle.WatchFace76;
import com.teltario.wear.watchface.ui.circle.WatchFace77;
import com.teltario.wear.watchface.ui.circle.WatchFace78;
import com.teltario.wear.watchface.ui.circle.WatchFace79;
import com.teltario.wear.watchface.ui.circle.WatchFace80;
import com.teltario.wear.watchface.ui.circle.live_c;
import com.teltario.wear.watchface.ui.circle.paul1_c;
import com.teltario.wear.watchface.ui.circle.perfection_c;
import com.teltario.wear.watchface.ui.modules.Airfighter;
import com.teltario.wear.watchface.ui.modules.Autonomous;
import com.teltario.wear.watchface.ui.modules.Avant;
import com.teltario.wear.watchface.ui.modules.Azure;
import com.teltario.wear.watchface.ui.modules.Citrus;
import com.teltario.wear.watchface.ui.modules.Clockwork;
import com.teltario.wear.watchface.ui.modules.Cogs;
import com.teltario.wear.watchface.ui.modules.Cosmography;
import com.teltario.wear.watchface.ui.modules.Dial;
import com.teltario.wear.watchface.ui.modules.Diamond;
import com.teltario.wear.watchface.ui.modules.Digit;
import com.teltario.wear.watchface.ui.modules.Duet;
import com.teltario.wear.watchface.ui.modules.Estate;
import com.teltario.wear.watchface.ui.modules.Explorer;
import com.teltario.wear.watchface.ui.modules.Freelauncher;
import com.teltario.wear.watchface.ui.modules.Galaxy;
import com.teltario.wear.watchface.ui.modules.Glance;
import com.teltario.wear.watchface.ui.modules.Graffiti;
import com.teltario.wear.watchface.ui.modules.Gravity;
import com.teltario.wear.watchface.ui.modules.HideAndSeek;
import com.teltario.wear.watchface.ui.modules.Illusion;
import com.teltario.wear.watchface.ui.modules.Imperial;
import com.teltario.wear.watchface.ui.modules.Industrial;
import com.teltario.wear.watchface.ui.modules.Jubilee;
import com.teltario.wear.watchface.ui.modules.Lateral;
import com.teltario.wear.watchface.ui.modules.Master;
import com.teltario.wear.watchface.ui.modules.Matrix;
import com.teltario.wear.watchface.ui.modules.Mechanism;
import com.teltario.wear.watchface.ui.modules.Minimalist;
import com.teltario.wear.watchface.ui.modules.Monarch;
import com.teltario.wear.watchface.ui.modules.Movement;
import com.teltario.wear.watchface.ui.modules.Oceanfront;
import com.teltario.wear.watchface.ui.modules.Orbit;
import com.teltario.wear.watchface.ui.modules.Paul2;
import com.teltario.wear.watchface.ui.modules.Perfection;
import com.teltario.wear.watchface.ui.modules.Perpetual;
import com.teltario.wear.watchface.ui.modules.Piotr;
import com.teltario.wear.watchface.ui.modules.Primero;
import com.teltario.wear.watchface.ui.modules.Professional;
import com.teltario.wear.watchface.ui.modules.Rotor;
import com.teltario.wear.watchface.ui.modules.Samuel;
import com.teltario.wear.watchface.ui.modules.Sebastian;
import com.teltario.wear.watchface.ui.modules.Sheen;
import com.teltario.wear.watchface.ui.modules.Slices;
import com.teltario.wear.watchface.ui.modules.Solar;
import com.teltario.wear.watchface.ui.modules.Sovereign;
import com.teltario.wear.watchface.ui.modules.Supreme;
import com.teltario.wear.watchface.ui.modules.TedChen;
import com.teltario.wear.watchface.ui.modules.TheFace;
import com.teltario.wear.watchface.ui.modules.TheHead;
import com.teltario.wear.watchface.ui.modules.Tint;
import com.teltario.wear.watchface.ui.modules.Twilight;
import com.teltario.wear.watchface.ui.modules.Type;
import com.teltario.wear.watchface.ui.modules.Unlimited;
import com.teltario.wear.watchface.ui.modules.Vigor;
import com.teltario.wear.watchface.ui.modules.Vincenzo;
import com.teltario.wear.watchface.ui.modules.Voyage;
import com.teltario.wear.watchface.ui.modules.Zhang;
import com.teltario.wear.watchface.ui.modules.gent;
import com.teltario.wear.watchface.ui.modules.holiday.HolidayNormal;
import com.teltario.wear.watchface.ui.modules.paul1;
import com.teltario.wear.watchfacedatalayer.watchface.CalendarInfo;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacedatalayer.watchface.ForecastWeatherInfo;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.watchfacemodulemgr.R;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class CommonUtils {
    /**
     * Density divisor for dp2px, shared by every caller in the process; any value other than 240
     * rescales the result by 240 / mDensity.
     */
    private static int mDensity = 280;
    /**
     * Returns a value from min to max - 1: nextInt(max) draws 0..max-1, the modulo folds it into a
     * span of max - min, and min shifts it up. Example: min 2, max 5 gives 0..4, then 0..2 after %
     * 3, then 2..4. max must be positive and larger than min; max <= 0 makes nextInt throw
     * IllegalArgumentException, and max == min divides by zero.
     */
    public static int getRandom(int min, int max) {
        Random random = new Random();

        return random.nextInt(max) % (max - min) + min;
    }

    /**
     * Converts Celsius to Fahrenheit and rounds half away from zero. Example: 21.5 becomes 21.5 *
     * 9 / 5 + 32 = 70.7, which rounds to 71.
     */
    public static int c2f(float fTemp) {
        float fTempF = fTemp * 9.0f / 5.0f + 32.0f;
        return halfGradeFloatToInt(fTempF);
    }

    /**
     * Rounds to the nearest int with halves going away from zero, so 2.5 gives 3, -2.5 gives -3
     * and 2.4 gives 2.
     */
    public static int halfGradeFloatToInt(float value) {
        int sign = 0;
        int quo = 0;
        // The cast truncates toward zero, so the fractional part value - sign has the same sign as
        // value, and the two branches below test it against +0.5 or -0.5.
        sign = (int) value;
        if (value >= 0 && value - sign >= 0.5) {
            quo = sign + 1;
        } else if (value < 0 && value - sign <= -0.5) {
            quo = sign - 1;
        } else {
            quo = sign;
        }
        return quo;
    }

    public static int getDensity() {
        return mDensity;
    }

    /**
     * Changes the divisor for all later dp2px calls; 0 would make dp2px divide by zero unless the
     * 240 shortcut applies.
     */
    public static void setDensity(int density) {
        mDensity = density;
    }

    /**
     * Converts dp to pixels using the display density, an optional size ratio and the shared
     * mDensity correction. Example: 10 dp, ratio 1, screen density 1.5 and mDensity 280 gives (15
     * + 0.5) * 240 / 280 + 0.5 = 13.79, so 13.
     */
    public static int dp2px(Context context, float dpValue, float ratio) {
        final float scale = context.getResources().getDisplayMetrics().density;
        if (ratio != 1) {
            // The ratio-scaled size is rounded to whole dp before density is applied, so 10 dp at
            // ratio 1.25 becomes 13 dp (12.5 + 0.5), not 12.5.
            dpValue = (int) (dpValue * ratio + 0.5f);
        }

        // Adds a second rescale by 240 / mDensity with its own rounding; at exactly 240 the plain
        // dp * density rounding below is used.
        if (mDensity != 240) {
            return (int) ((dpValue * scale + 0.5f) * 240 / mDensity
                    + 0.5f);
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Int overload with the same steps as the float version; the ratio result is truncated back
     * into an int dp value before scaling.
     */
    public static int dp2px(Context context, int dpValue, float ratio) {
        final float scale = context.getResources().getDisplayMetrics().density;
        if (ratio != 1) {
            dpValue = (int) (dpValue * ratio + 0.5f);
        }

        if (mDensity != 240) {
            return (int) ((dpValue * scale + 0.5f) * 240 / mDensity
                    + 0.5f);
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * extract the AQI Value from the result
     */
    public static String getAirPollution(String aqiStr) {
        // "-/-" is the placeholder shown when there is no usable AQI, both for null or empty input
        // and for an empty parsed value.
        String aqi = "-/-";
        if (aqiStr != null && !aqiStr.equals("")) {
            // The raw string is handed to WeatherInfo.parser, and only its AQI field is read.
            WeatherInfo weatherInfo = WeatherInfo.parser(aqiStr);
            aqi = weatherInfo.getAQIValue();
        }
        if (aqi.equals("")) {
            aqi = "-/-";
        }
        return aqi;
    }

    /**
     * extract the next sun rise or sun set time from the result
     */
    public static String getSunRiseSet(String weatherInfoStr) {
        // Returns the next sun event time as text: today's sunrise if it has not happened,
        // otherwise today's sunset, and after sunset the following day's sunrise. Any missing or
        // unparsable data falls back to "-/-".
        String rise = "-/-";
        if (weatherInfoStr != null && !weatherInfoStr.equals("")) {
            // The current hour and minute are read before parsing and are compared with the "H:mm"
            // sun times further down.
            int hour = TimeUtils.getCurrentHour();
            int min = TimeUtils.getCurrentMinute();

            WeatherInfo weatherInfo = WeatherInfo.parser(weatherInfoStr);
            List<ForecastWeatherInfo> forecastList = weatherInfo.getForecast();
            boolean isValid = false;
            int index = 0;
            // Today's date in yyyy-MM-dd is matched against the observation time and the forecast
            // dates to decide which record holds today's sun times.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long currentTimestamp = System.currentTimeMillis();
            String date = sDateFormat.format(currentTimestamp);
            // When the observation is not dated today, the forecast is searched for today's entry
            // and its index is kept. If no entry matches, isValid stays false and the result stays
            // "-/-".
            if (!date.equalsIgnoreCase(weatherInfo.getTime())) {
                for (int j = 0; j < forecastList.size(); j++) {
                    if (date.equalsIgnoreCase(forecastList.get(j)
                            .getDate())) {
                        isValid = true;
                        index = forecastList.get(j).getIndex();
                        break;
                    }
                }
            } else {
                isValid = true;
                // index 0: today's times come from the current observation
                index = 0;
            }
            if (isValid) {
                String sunRise = "-/-";
                String sunSet = "-/-";
                // A non-zero index selects the forecast entry with that index. A matching forecast
                // entry whose own index is 0 falls to the else branch and uses the observation's
                // times.
                if (index != 0) {
                    for (int j = 0; j < forecastList.size(); j++) {
                        if (forecastList.get(j).getIndex() == index) {
                            sunRise = forecastList.get(j).getSunRise();
                            sunSet = forecastList.get(j).getSunSet();
                            break;
                        }
                    }
                } else {
                    sunRise = weatherInfo.getSunrise_time();
                    sunSet = weatherInfo.getSunset_time();
                }
                // Both times need a colon to be split into hour and minute. Without one, the
                // placeholder is kept and no parsing is tried.
                if (!sunRise.contains(":") || !sunSet.contains(":")) {
                    rise = "-/-";
                } else {
                    // Hour is the text before the first colon and minute the text after it;
                    // non-numeric parts throw NumberFormatException out of this method.
                    int riseHour = Integer.parseInt(sunRise.substring(0, sunRise.indexOf(":")));
                    int riseMin = Integer.parseInt(sunRise.substring(sunRise.indexOf(":") + 1));
                    int setHour = Integer.parseInt(sunSet.substring(0, sunSet.indexOf(":")));
                    int setMin = Integer.parseInt(sunSet.substring(sunSet.indexOf(":") + 1));
                    String nextSun = "-/-";
                    // Looks up the entry for the day after the selected one (index + 1) so that an
                    // evening call can report tomorrow's sunrise; with no such entry nextSun stays
                    // "-/-".
                    for (int j = 0; j < forecastList.size(); j++) {
                        if (forecastList.get(j).getIndex() == (index + 1)) {
                            nextSun = forecastList.get(j).getSunRise();
                            break;
                        }
                    }
                    // Example: at 19:30 with sunrise 06:12 and sunset 18:45, both tests fail and
                    // nextSun is returned; at 12:00 the second test matches and the sunset text is
                    // returned.
                    if (hour < riseHour || (hour == riseHour && min < riseMin)) {
                        rise = sunRise;
                    } else if (hour < setHour || (hour == setHour && min < setMin)) {
                        rise = sunSet;
                    } else {
                        rise = nextSun;
                    }
                }
            }
        }
        // A record that supplied an empty time string is mapped back to the placeholder.
        if (rise.equals("")) {
            rise = "-/-";
        }
        return rise;
    }


    /**
     * pick the sun rise or sun set icon for the current time
     */
    public static int getSunRiseSetIcon(String weatherInfoStr) {
        // Picks the icon that goes with the getSunRiseSet text, using the same day selection and
        // time comparison. Invalid or empty input keeps the sunrise icon.
        int iconFlag = FontIconUtils.getSunRise();
        if (weatherInfoStr == null || weatherInfoStr.equals("")) {
            return iconFlag;
        }
        int hour = TimeUtils.getCurrentHour();
        int min = TimeUtils.getCurrentMinute();

        WeatherInfo weatherInfo = WeatherInfo.parser(weatherInfoStr);
        List<ForecastWeatherInfo> forecastList = weatherInfo.getForecast();
        boolean isValid = false;
        int index = 0;
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long currentTimestamp = System.currentTimeMillis();
        String date = sDateFormat.format(currentTimestamp);
        // The day selection mirrors getSunRiseSet step for step; change both together or the icon
        // and text can disagree.
        if (!date.equalsIgnoreCase(weatherInfo.getTime())) {
            for (int j = 0; j < forecastList.size(); j++) {
                if (date.equalsIgnoreCase(forecastList.get(j)
                        .getDate())) {
                    isValid = true;
                    index = forecastList.get(j).getIndex();
                    break;
                }
            }
        } else {
            isValid = true;
            index = 0;
        }
        if (isValid) {
            String sunRise = "-/-";
            String sunSet = "-/-";
            if (index != 0) {
                for (int j = 0; j < forecastList.size(); j++) {
                    if (forecastList.get(j).getIndex() == index) {
                        sunRise = forecastList.get(j).getSunRise();
                        sunSet = forecastList.get(j).getSunSet();
                        break;
                    }
                }
            } else {
                sunRise = weatherInfo.getSunrise_time();
                sunSet = weatherInfo.getSunset_time();
            }
            // Unlike getSunRiseSet, no next-day lookup is needed, because the icon only depends on
            // whether the next event is a rise or a set.
            if (sunRise.contains(":") && sunSet.contains(":")) {
                int riseHour = Integer.parseInt(sunRise.substring(0, sunRise.indexOf(":")));
                int riseMin = Integer.parseInt(sunRise.substring(sunRise.indexOf(":") + 1));
                int setHour = Integer.parseInt(sunSet.substring(0, sunSet.indexOf(":")));
                int setMin = Integer.parseInt(sunSet.substring(sunSet.indexOf(":") + 1));
                // Before sunrise and after sunset the next event is a sunrise, so both of those
                // cases give the sunrise icon and only daytime gives the sunset icon.
                if (hour < riseHour || (hour == riseHour && min < riseMin)) {
                    iconFlag = FontIconUtils.getSunRise();
                } else if (hour < setHour || (hour == setHour && min < setMin)) {
                    iconFlag = FontIconUtils.getSunSet();
                } else {
                    iconFlag = FontIconUtils.getSunRise();
                }
            }
        }
        return iconFlag;
    }

    /**
     * Maps a 0 to 100 percentage onto a 0 to 255 alpha, truncating the result; 50 gives 127 (127.5
     * cut down).
     */
    public static int getAlphaValue(int option) {
        return (int) (option / 100.0f * 255);
    }

    /**
     * Treats option as a transparency percentage: alpha is (1 - option / 100) * 255, so 0 is
     * opaque, 100 is fully clear and 25 gives 191. The RGB channels of color are kept.
     */
    public static int getShadowColor(int option, int color) {
        return Color.argb((int) ((1 - option / 100.0f) * 0xff), Color.red(color),
                Color.green(color), Color.blue(color));
    }
    /**
     * 43,199,000 ms is 43,199 seconds, one second short of twelve hours. It is the look-ahead
     * window for calendar arcs and the longest delay getMinDelayTime returns.
     */
    private static final long TIME_1 = 43199000;
    /**
     * One minute in milliseconds: the fallback delay, the minimum arc length and the grace period
     * after an event ends.
     */
    private static final long TIME_2 = 60000;
    /**
     * Returns milliseconds until the nearest event start, capped at TIME_1. Example: now 1,000
     * with starts at 61,000 and 500 gives deltas 60,000 and -500; the minimum -500 is not
     * positive, so TIME_2 is returned. Each start must parse as a long.
     */
    private static long getMinDelayTime(ArrayList<EventTime> eventList,
                                        long time_current) {
        long delay = TIME_1;
        if (eventList != null && eventList.size() > 0) {
            for (int i = 0; i < eventList.size(); i++) {
                long start_l = Long.parseLong(eventList.get(i).getStart());
                if (start_l - time_current < delay) {
                    delay = start_l - time_current;
                }
            }
        }
        // A zero or negative delay means an event has already started, so a one-minute refresh is
        // used instead.
        if (delay <= 0) {
            delay = TIME_2;
        }

        return delay;
    }

    /**
     * caps the missed call count at "99+".
     */
    public static String getMissedCall(int missCallsCount) {
        // Counts up to 99 are returned as their digits, and negative counts also pass through
        // unchanged.
        String missCall = String.valueOf(missCallsCount);
        if (missCallsCount > 99) {
            missCall = "99+";
        }
        return missCall;
    }

    /**
     * Returns true only when this app's own package info is found and its versionCode equals
     * 1900000. A failed lookup is logged and gives false.
     */
    public static boolean getIsFactory(Context context) {
        boolean result = false;
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            Log.d("tina", "version code=" + pi.versionCode);
            if (pi.versionCode == 1900000) {
                result = true;
            } else
                result = false;
        }
        return result;
    }

    /**
     * Returns the first line of a fixed test file read as GBK text. The result is "" when the file
     * is missing or not a regular file, null when the file is empty, and "" when an exception
     * happens before the line is read.
     */
    public static String readDateFromFileForTest() {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        String line = "";
        try {
            File file = null;
            file = new File("/storage/emulated/legacy/sqtest");
            if (file.exists() && file.isFile()) {
                inputReader = new InputStreamReader(new FileInputStream(file),
                        "GBK");
                bufReader = new BufferedReader(inputReader);
                line = bufReader.readLine();
                inputReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return line;
    }

    /**
     * Collects the overlapping parts of every pair of events: each overlap is added with the later
     * entry's title and the shared start and end. Returns null for a null list or fewer than two
     * events. Start and end must parse as int, or NumberFormatException is thrown.
     */
    public static ArrayList<EventTime> getConflictEventFromString(
            ArrayList<EventTime> eventArray) {

        CalendarInfo calendarInfoFinal = null;
        if (eventArray != null && eventArray.size() > 1) {
            int size = eventArray.size();
            calendarInfoFinal = new CalendarInfo();
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    // Visiting only j > i compares each unordered pair once; with three events the
                    // pairs are (0,1), (0,2) and (1,2).
                    if (i < j) {
                        // When event i starts no later than j, the overlap begins at j's start; it
                        // ends at j's end if i reaches at least that far, otherwise at i's end.
                        if (Integer.parseInt(eventArray.get(i).getStart()) <= Integer
                                .parseInt(eventArray.get(j).getStart())) {
                            if (Integer.parseInt(eventArray.get(i).getEnd()) >= Integer
                                    .parseInt(eventArray.get(j).getEnd())) {
                                // j lies wholly inside i, so the whole of j is the overlap.
                                // Example: i 10–40 and j 20–30 give 20–30.
                                calendarInfoFinal.addInfo(eventArray.get(j)
                                                .getTitle(), eventArray.get(j).getStart(),
                                        eventArray.get(j).getEnd());
                            } else if (Integer.parseInt(eventArray.get(j)
                                    .getStart()) < Integer.parseInt(eventArray
                                    .get(i).getEnd())) {
                                // Partial overlap with i first: i 10–30 and j 20–40 give 20–30. If
                                // j starts at or after i's end, nothing is added.
                                calendarInfoFinal.addInfo(eventArray.get(j)
                                                .getTitle(), eventArray.get(j).getStart(),
                                        eventArray.get(i).getEnd());
                            }
                        } else {
                            // Mirror case with j starting first: the overlap starts at i's start
                            // and ends at whichever end is earlier. The title still comes from j.
                            if (Integer.parseInt(eventArray.get(i).getEnd()) <= Integer
                                    .parseInt(eventArray.get(j).getEnd())) {
                                calendarInfoFinal.addInfo(eventArray.get(j)
                                                .getTitle(), eventArray.get(i)
                                                .getStart(),
                                        eventArray.get(i).getEnd());
                            } else if (Integer.parseInt(eventArray.get(i)
                                    .getStart()) < Integer.parseInt(eventArray
                                    .get(j).getEnd())) {
                                calendarInfoFinal.addInfo(eventArray.get(j)
                                                .getTitle(), eventArray.get(i)
                                                .getStart(),
                                        eventArray.get(j).getEnd());
                            }
                        }
                    }
                }
            }
        }

        // This loop only logs each overlap found and does not change the result.
        if (calendarInfoFinal != null
                && calendarInfoFinal.getInfoList().size() > 0) {
            for (int i = 0; i < calendarInfoFinal.getInfoList().size(); i++) {

                Log.v("tina",
                        "getConflictEventFromString start="
                                + calendarInfoFinal.getInfoList().get(i)
                                .getStart()
                                + " end="
                                + calendarInfoFinal.getInfoList().get(i)
                                .getEnd());
            }
        }

        // A list of two or more events with no overlaps still returns the info list of a
        // CalendarInfo that received no entries, not null.
        return calendarInfoFinal == null ? null : calendarInfoFinal
                .getInfoList();
    }

    /**
     * Merges overlapping events into single spans. It returns null for a null or empty list and
     * returns a single event as it is. Absorbed entries are marked removed instead of deleted, so
     * indexes i and j stay aligned with eventArray.
     */
    public static ArrayList<EventTime> getDeConflictEventFromString(
            ArrayList<EventTime> eventArray) {

        // calendarInfoDeConflict is the working list that gets merged in place, and
        // calendarInfoFinal receives only the entries still unmarked at the end.
        CalendarInfo calendarInfoFinal = null;
        CalendarInfo calendarInfoDeConflict = null;
        // Each event's title, start and end are added to the working list, and the merge steps
        // below adjust those entries, not the events in eventArray.
        if (eventArray != null && eventArray.size() > 0) {
            calendarInfoDeConflict = new CalendarInfo();
            calendarInfoFinal = new CalendarInfo();
            for (int i = 0; i < eventArray.size(); i++) {
                calendarInfoDeConflict.addInfo(eventArray.get(i).getTitle(),
                        eventArray.get(i).getStart(), eventArray.get(i).getEnd());
            }
        }
        // Merging is only needed for two or more events; a single entry goes straight to the final
        // list unchanged.
        if (calendarInfoDeConflict != null && eventArray.size() > 1) {
            int size = eventArray.size();

            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    if (i < j) {
                        if (Integer.parseInt(calendarInfoDeConflict
                                .getInfoList().get(i).getStart()) <= Integer
                                .parseInt(calendarInfoDeConflict.getInfoList()
                                        .get(j).getStart())) {
                            if (Integer
                                    .parseInt(calendarInfoDeConflict
                                            .getInfoList().get(i).getEnd()) >= Integer
                                    .parseInt(calendarInfoDeConflict
                                            .getInfoList().get(j).getEnd())) {
                                // i starts first and ends no earlier than j, so j is absorbed: i
                                // 10–40 and j 20–30 leave i as 10–40 and mark j removed.
                                calendarInfoDeConflict.getInfoList().get(j)
                                        .setIsRemoved(true);
                            } else {
                                if (Integer.parseInt(calendarInfoDeConflict.getInfoList().get(j)
                                        .getStart()) < Integer
                                        .parseInt(calendarInfoDeConflict.getInfoList().get(i).getEnd())) {
                                    // Partial overlap with i first: j's start is pulled back to
                                    // i's start so that j covers the union, and i is marked
                                    // removed. Example: i 10–30 and j 20–40 leave j as 10–40.
                                    calendarInfoDeConflict.getInfoList().get(j)
                                            .setStart(calendarInfoDeConflict
                                                    .getInfoList().get(i)
                                                    .getStart());
                                    calendarInfoDeConflict.getInfoList().get(i)
                                            .setIsRemoved(true);
                                }
                            }
                        } else {
                            // j starts first and i ends no later than j, so i lies inside j and is
                            // marked removed.
                            if (Integer
                                    .parseInt(calendarInfoDeConflict
                                            .getInfoList().get(i).getEnd()) <= Integer
                                    .parseInt(calendarInfoDeConflict
                                            .getInfoList().get(j).getEnd())) {
                                calendarInfoDeConflict.getInfoList().get(i)
                                        .setIsRemoved(true);
                            } else {
                                if (Integer.parseInt(calendarInfoDeConflict.getInfoList().get(i)
                                        .getStart()) < Integer
                                        .parseInt(calendarInfoDeConflict.getInfoList().get(j).getEnd())) {
                                    // j starts first but i ends later: j's end is pushed out to
                                    // i's end and i is marked removed. Example: j 10–30 and i
                                    // 20–40 leave j as 10–40. The pair loop does not check
                                    // isRemoved, so later pairs still compare against entries
                                    // already marked.
                                    calendarInfoDeConflict.getInfoList().get(j)
                                            .setEnd(calendarInfoDeConflict
                                                    .getInfoList().get(i)
                                                    .getEnd());
                                    calendarInfoDeConflict.getInfoList().get(i)
                                            .setIsRemoved(true);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Logs the caller's original events with their isRemoved flags; this has no effect on the
        // result.
        if (eventArray != null && eventArray.size() > 0) {
            for (int i = 0; i < eventArray.size(); i++) {

                Log.v("tina", "getEventFromString start="
                        + eventArray.get(i).getStart() + " end=" + eventArray.get(i)
                        .getEnd() + " isR=" + eventArray.get(i).getIsRemoved());
            }
        }

        if (calendarInfoDeConflict != null
                && calendarInfoDeConflict.getInfoList().size() > 0) {
            for (int i = 0; i < calendarInfoDeConflict.getInfoList().size(); i++) {
                // Only entries left unmarked after all pairs are added to the final list, in their
                // original order.
                if (!calendarInfoDeConflict.getInfoList().get(i).getIsRemoved())
                    calendarInfoFinal.addInfo(calendarInfoDeConflict.getInfoList().get(
                            i).getTitle(), calendarInfoDeConflict.getInfoList().get(
                            i).getStart(), calendarInfoDeConflict.getInfoList().get(
                            i).getEnd());

                Log.v("tina",
                        "getConflictEventFromString start="
                                + calendarInfoDeConflict.getInfoList().get(i)
                                .getStart()
                                + " end="
                                + calendarInfoDeConflict.getInfoList().get(i)
                                .getEnd()
                                + " isR="
                                + calendarInfoDeConflict.getInfoList().get(i)
                                .getIsRemoved());
            }
        }

        // The working list is emptied once the survivors have been added to calendarInfoFinal,
        // whose list is what gets returned.
        if (calendarInfoDeConflict != null) {
            calendarInfoDeConflict.getInfoList().clear();
        }
        return calendarInfoFinal == null ? null : calendarInfoFinal
                .getInfoList();
    }

    /**
     * @return -1: invalid input or parse failure, 0: calendar text was set
     */

    public static long getCalendarInfoFromString(Context context,
                                                 ArrayList<EventTime> eventArrayOld, String infoStr) {
        // A caller-supplied list is emptied first and then refilled. When null is passed, a local
        // list is created instead, so the results never reach the caller.
        if (eventArrayOld != null) {
            eventArrayOld.clear();
        } else {
            eventArrayOld = new ArrayList<EventTime>();
        }
        // "-/-" is the placeholder for no data and, like null, returns -1 with the list already
        // cleared.
        if (null == infoStr || infoStr.equals("-/-")) {
            return -1;
        }

        CalendarInfo calendarInfo = null;
        // "" and "0" skip parsing, so the method returns 0 with an empty list. Any exception from
        // CalendarInfo.FromString returns -1.
        if (!infoStr.equals("") && !infoStr.equals("0")) {
            try {
                calendarInfo = CalendarInfo
                        .FromString(infoStr);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("WatchFaceConfig", "exception in get calendar info");
                return -1;
            }
        }

        // The display pattern follows the device's 24-hour setting; in 12-hour mode an AM or PM
        // suffix is appended further down.
        boolean is24 = DateFormat.is24HourFormat(context);
        SimpleDateFormat sdf = null;
        if (is24) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("hh:mm");
        }
        Calendar mCalendar = Calendar.getInstance();

        if (calendarInfo != null && calendarInfo.getInfoList().size() > 0) {
            for (int i = 0; i < calendarInfo.getInfoList().size(); i++) {
                long start_L = Long.parseLong(calendarInfo.getInfoList().get(i).getStart());
                mCalendar.setTimeInMillis(start_L);
                // AM or PM is worked out from the 24-hour hour of day before the 12-hour text is
                // made, since "hh:mm" alone loses that.
                String ampm_start_text = mCalendar.get(Calendar.HOUR_OF_DAY) >= 12 ? "PM" : "AM";
                long end_L = Long.parseLong(calendarInfo.getInfoList().get(i).getEnd());
                mCalendar.setTimeInMillis(end_L);
                String ampm_end_text = mCalendar.get(Calendar.HOUR_OF_DAY) >= 12 ? "PM" : "AM";

                // An event spanning exactly 86,400,000 ms (24 hours) is flagged all-day; any other
                // length is left as it is.
                if ((end_L - start_L) == (60 * 24 * 60 * 1000)) {
                    calendarInfo.getInfoList().get(i).setIsAllDay(true);
                }
                // Events are kept until one minute after they end; older ones are dropped from the
                // list.
                if (System.currentTimeMillis() < (end_L + TIME_2)) {
                    // Example: a start at 14:05 formats as "14:05" in 24-hour mode and "02:05PM"
                    // in 12-hour mode.
                    String start_text = new SimpleDateFormat(sdf.toPattern()).format(start_L);
                    if (sdf.toPattern().equals("hh:mm")) {
                        start_text += ampm_start_text;
                    }
                    String end_text = new SimpleDateFormat(sdf.toPattern()).format(end_L);
                    if (sdf.toPattern().equals("hh:mm")) {
                        end_text += ampm_end_text;
                    }
                    // Start and end are overwritten with display text, so these entries no longer
                    // hold millisecond values and cannot be passed to methods here that parse
                    // their times as numbers.
                    calendarInfo.getInfoList().get(i).setStart(start_text);
                    calendarInfo.getInfoList().get(i).setEnd(end_text);
                    eventArrayOld.add(calendarInfo.getInfoList().get(i));
                }
            }

        }
        return 0;
    }

    /**
     * Converts events into minute arcs on a 12-hour dial for the next TIME_1 window, appending
     * them to eventArrayOld without clearing it first. Returns -1 when nothing is parsed,
     * otherwise the delay before the next refresh. eventArrayOld must be non-null whenever an arc
     * is produced.
     */
    public static long getCalendarInfoFromStringOld(
            ArrayList<EventTime> eventArrayOld, String infoStr) {

        // -1 is kept when the string is null, empty or "0", when parsing throws, or when the
        // parsed list is empty.
        long bret = -1;
        ArrayList<EventTime> eventList = null;
        if (infoStr != null && !infoStr.equals("") && !infoStr.equals("0")) {
            try {
                CalendarInfo calendarInfo = CalendarInfo
                        .FromString(infoStr);
                if (calendarInfo != null) {
                    eventList = calendarInfo.getInfoList();
                }
            } catch (Exception e) {
                Log.e("WatchFaceConfig", "exception in get calendar info");
                eventList = null;
            }
        }
        CalendarInfo calendarInfoCurrent = null;

        java.util.Date dt = new java.util.Date();
        long current_l = dt.getTime();
        // The window runs from now to TIME_1 later, which is one second under a full turn of a
        // 12-hour dial.
        long after12hour = current_l + TIME_1;

        Log.v("tina", "current=" + current_l + " after12hour=" + after12hour);

        if ((eventList != null) && (eventList.size() > 0)) {
            // Starts from the delay until the nearest event start; clipping below can replace it
            // with TIME_2.
            bret = getMinDelayTime(eventList, current_l);

            Log.v("tina", " bret=" + bret);
            calendarInfoCurrent = new CalendarInfo();
            for (int i = 0; i < eventList.size(); i++) {
                long start_l = Long.parseLong(eventList.get(i).getStart());
                long end_l = Long.parseLong(eventList.get(i).getEnd());
                String sata = eventList.get(i).getTitle();
                // Only events that end after now and start before the horizon are drawn.
                if (end_l > current_l && start_l < after12hour) {
                    // A running event is clipped to start now, and the refresh drops to one minute
                    // so the arc shrinks as time passes; clipping at the horizon does the same.
                    if (start_l < current_l) {
                        start_l = current_l;
                        bret = TIME_2;
                    }

                    if (end_l > after12hour) {
                        end_l = after12hour;
                        bret = TIME_2;
                    }

                    Log.v("tina", "start_l=" + start_l + " end_l=" + end_l);
                    // Clipped spans of one minute or less are skipped and produce no arc.
                    if ((end_l - start_l) > (TIME_2)) {
                        java.util.Date startDate_str = new java.util.Date(start_l);
                        java.util.Date endDate_str = new java.util.Date(end_l);
                        // "hh:mm" gives a two-digit hour from 01 to 12, so substring(0, 2) is the
                        // hour and substring(3, 5) the minute.
                        String start_str = new SimpleDateFormat("hh:mm",
                                Locale.getDefault()).format(startDate_str);
                        String end_str = new SimpleDateFormat("hh:mm",
                                Locale.getDefault()).format(endDate_str);

                        int start_hour = Integer.parseInt(start_str.substring(
                                0, 2));
                        if (start_hour > 12)
                            start_hour -= 12;

                        // Minutes past twelve o'clock on the dial: 02:15 gives 135, and 12:30
                        // gives 750, which the step below folds to 30.
                        start_hour *= 60;
                        int start_min = start_hour
                                + Integer.parseInt(start_str.substring(3, 5));

                        int end_hour = Integer.parseInt(end_str.substring(0, 2));
                        if (end_hour > 12)
                            end_hour -= 12;

                        end_hour *= 60;
                        int end_min = end_hour
                                + Integer.parseInt(end_str.substring(3, 5));

                        int dur_start =  start_min;
                        int dur_end =  end_min;

                        // A 12 o'clock hour lands on 720 or more and is shifted down so every
                        // position is in 0..719.
                        if (dur_start >= 720)
                            dur_start -= 720;
                        if (dur_end >= 720)
                            dur_end -= 720;

                        // An arc whose start is not before its end crosses twelve o'clock and is
                        // split in two. Example: 11:30 to 12:45 gives start 690 and end 45, so the
                        // arcs are 690–720 and 0–45.
                        if (dur_start >= dur_end) {
                            calendarInfoCurrent.addInfo(sata,
                                    String.valueOf(dur_start),
                                    String.valueOf(720));
                            // When the end sits exactly on twelve, the first piece already reaches
                            // 720 and the empty 0–0 piece is skipped.
                            if (dur_end != 0)
                                calendarInfoCurrent
                                        .addInfo(sata, String.valueOf(0),
                                                String.valueOf(dur_end));
                        } else {
                            calendarInfoCurrent.addInfo(sata,
                                    String.valueOf(dur_start),
                                    String.valueOf(dur_end));
                        }
                    }
                }
            }
        }
        // The arcs are appended after anything already in eventArrayOld, with start and end held
        // as minute counts in text.
        if (calendarInfoCurrent != null
                && calendarInfoCurrent.getInfoList().size() > 0) {
            for (int i = 0; i < calendarInfoCurrent.getInfoList().size(); i++) {
                eventArrayOld.add(calendarInfoCurrent.getInfoList().get(i));
                Log.v("tina",
                        "getCalendarInfoFromString start="
                                + calendarInfoCurrent.getInfoList().get(i)
                                .getStart()
                                + " end="
                                + calendarInfoCurrent.getInfoList().get(i)
                                .getEnd());
            }
        }

        return bret;
    }

    /**
     * Returns false for a null or empty name or for a package the PackageManager cannot find.
     * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but whose data was
     * kept.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @param layout_id 5 keeps the offset part of the short name
     */
    public static String getShortNameFromTimeZone(Context context, String original_timezoneID, int layout_id) {
        String shortName = "";
        // The two resource arrays are parallel: the entry at index i of cities_name_sh is the
        // short name for the zone at index i of cities_tz.
        String[] timezone = context.getApplicationContext().getResources().getStringArray(R.array.cities_tz);
        String[] timezone_shortName = context.getApplicationContext().getResources().getStringArray(R.array.cities_name_sh);
        String timezoneID = "";
        // An empty ID falls back to the device's default zone. A null ID throws
        // NullPointerException here.
        if (original_timezoneID.equalsIgnoreCase("")) {
            TimeZone tz = TimeZone.getDefault();
            timezoneID = tz.getID();
        } else {
            timezoneID = original_timezoneID;
        }
        for (int i = 0; i < timezone.length; i++) {
            // Zone IDs are matched ignoring case, and only the first match is used.
            if (timezone[i].equalsIgnoreCase(timezoneID)) {
                shortName = timezone_shortName[i];
                if (layout_id == 5) {
                    if (shortName.contains("-")) {
                        // Joining the text before the sign to the text from the sign onward
                        // rebuilds the full short name, so layout 5 returns it unchanged.
                        shortName = shortName.substring(0, shortName.indexOf("-")) + shortName.substring(shortName.indexOf("-"));
                    } else if (shortName.contains("+")) {
                        shortName = shortName.substring(0, shortName.indexOf("+")) + shortName.substring(shortName.indexOf("+"));
                    }
                } else {
                    // Other layouts cut the name at the first '-', or at the first '+' when there
                    // is no '-'. For example, "XYZ+3" becomes "XYZ".
                    if (shortName.contains("-")) {
                        shortName = shortName.substring(0, shortName.indexOf("-"));
                    } else if (shortName.contains("+")) {
                        shortName = shortName.substring(0, shortName.indexOf("+"));
                    }
                }
                break;
            }
        }
        // "" is returned when no zone in cities_tz matches.
        return shortName;

    }

    /**
     * Treats cityID as an index into cities_tz and returns that zone ID. Example: "3" gives the
     * fourth entry.
     */
    public static String getTimezoneFromCity(Context context, String cityID) {
        String timezone_id = "";
        // An empty ID gives the device's default zone ID.
        if (cityID.equals("")) {
            TimeZone tz = TimeZone.getDefault();
            timezone_id = tz.getID();
        } else {
            String[] timezone = context.getApplicationContext().getResources().getStringArray(R.array.cities_tz);
            try {
                // A numeric ID outside the array's bounds returns "".
                int index = Integer.parseInt(cityID);
                if (index >= 0
                        && index < timezone.length) {
                    timezone_id = timezone[index];
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Text that does not parse as an int is returned unchanged as the zone ID.
                return cityID;
            }
        }

        return timezone_id;
    }


    /**
     * Creates a new watch face module for moduleIndex on each call, with separate tables for round
     * (isCircle) and non-round screens. An index with no case in the chosen table returns null.
     */
    public static WatchFaceModuleBase getWatchFaceModuleBase(boolean isCircle, int moduleIndex) {

        WatchFaceModuleBase watchFaceModuleBase = null;
        // The non-round table has a case for every index from 0 to 60.
        if (!isCircle) {
            switch (moduleIndex) {
                case 0:
                    watchFaceModuleBase = new Perfection();
                    break;
                case 1:
                    watchFaceModuleBase = new Orbit();
                    break;
                case 2:
                    watchFaceModuleBase = new Master();
                    break;
                case 3:
                    watchFaceModuleBase = new Citrus();
                    break;
                case 4:
                    watchFaceModuleBase = new Sheen();
                    break;
                case 5:
                    watchFaceModuleBase = new Professional();
                    break;
                case 6:
                    watchFaceModuleBase = new Explorer();
                    break;
                case 7:
                    watchFaceModuleBase = new Vigor();
                    break;
                case 8:
                    watchFaceModuleBase = new Duet();
                    break;
                case 9:
                    watchFaceModuleBase = new Freelauncher();
                    break;
                case 10:
                    watchFaceModuleBase = new Minimalist();
                    break;
                case 11:
                    watchFaceModuleBase = new Gravity();
                    break;
                case 12:
                    watchFaceModuleBase = new Lateral();
                    break;
                case 13:
                    // Index 13 builds HolidayNormal on non-round screens but live_c on round ones,
                    // so the same index can give different face types.
                    watchFaceModuleBase = new HolidayNormal();
                    break;
                case 14:
                    watchFaceModuleBase = new Movement();
                    break;
                case 15:
                    watchFaceModuleBase = new Clockwork();
                    break;
                case 16:
                    watchFaceModuleBase = new Illusion();
                    break;
                case 17:
                    watchFaceModuleBase = new paul1();
                    break;
                case 18:
                    watchFaceModuleBase = new Paul2();
                    break;
                case 19:
                    watchFaceModuleBase = new Samuel();
                    break;
                case 20:
                    watchFaceModuleBase = new Vincenzo();
                    break;
                case 21:
                    watchFaceModuleBase = new Mechanism();
                    break;
                case 22:
                    watchFaceModuleBase = new Cogs();
                    break;
                case 23:
                    watchFaceModuleBase = new TedChen();
                    break;
                case 24:
                    watchFaceModuleBase = new Industrial();
                    break;
                case 25:
                    watchFaceModuleBase = new Primero();
                    break;
                case 26:
                    watchFaceModuleBase = new Matrix();
                    break;
                case 27:
                    watchFaceModuleBase = new Dial();
                    break;
                case 28:
                    watchFaceModuleBase = new Airfighter();
                    break;
                case 29:
                    watchFaceModuleBase = new Cosmography();
                    break;
                case 30:
                    watchFaceModuleBase = new Twilight();
                    break;
                case 31:
                    watchFaceModuleBase = new Avant();
                    break;
                case 32:
                    watchFaceModuleBase = new Estate();
                    break;
                case 33:
                    watchFaceModuleBase = new Diamond();
                    break;
                case 34:
                    watchFaceModuleBase = new Zhang();
                    break;
                case 35:
                    watchFaceModuleBase = new Voyage();
                    break;
                case 36:
                    watchFaceModuleBase = new Solar();
                    break;
                case 37:
                    watchFaceModuleBase = new Tint();
                    break;
                case 38:
                    watchFaceModuleBase = new Digit();
                    break;
                case 39:
                    watchFaceModuleBase = new Type();
                    break;
                case 40:
                    watchFaceModuleBase = new Imperial();
                    break;
                case 41:
                    watchFaceModuleBase = new Galaxy();
                    break;
                case 42:
                    watchFaceModuleBase = new Sebastian();
                    break;
                case 43:
                    watchFaceModuleBase = new Unlimited();
                    break;
                case 44:
                    watchFaceModuleBase = new gent();
                    break;
                case 45:
                    watchFaceModuleBase = new Glance();
                    break;
                case 46:
                    watchFaceModuleBase = new Oceanfront();
                    break;
                case 47:
                    watchFaceModuleBase = new Slices();
                    break;
                case 48:
                    watchFaceModuleBase = new Graffiti();
                    break;
                case 49:
                    watchFaceModuleBase = new Piotr();
                    break;
                case 50:
                    watchFaceModuleBase = new Sovereign();
                    break;
                case 51:
                    watchFaceModuleBase = new Autonomous();
                    break;
                case 52:
                    watchFaceModuleBase = new TheFace();
                    break;
                case 53:
                    watchFaceModuleBase = new Supreme();
                    break;
                case 54:
                    watchFaceModuleBase = new Monarch();
                    break;
                case 55:
                    watchFaceModuleBase = new TheHead();
                    break;
                case 56:
                    watchFaceModuleBase = new HideAndSeek();
                    break;
                case 57:
                    watchFaceModuleBase = new Rotor();
                    break;
                case 58:
                    watchFaceModuleBase = new Perpetual();
                    break;
                case 59:
                    watchFaceModuleBase = new Jubilee();
                    break;
                case 60:
                    watchFaceModuleBase = new Azure();
                    break;
            }
        } else {
            // The round table skips many indexes, for example 3, 4, 7, 8, 12 and 58 to 60, which
            // return null here even though the non-round table has them.
            switch (moduleIndex) {
                case 0:
                    watchFaceModuleBase = new perfection_c();
                    break;
                case 1:
                    watchFaceModuleBase = new Orbit_c();
                    break;
                case 2:
                    watchFaceModuleBase = new Master_c();
                    break;
                case 5:
                    watchFaceModuleBase = new Professional_c();
                    break;
                case 6:
                    watchFaceModuleBase = new Explorer_c();
                    break;
                case 9:
                    watchFaceModuleBase = new Freelauncher_c();
                    break;
                case 10:
                    watchFaceModuleBase = new Minimalist_c();
                    break;
                case 11:
                    watchFaceModuleBase = new Gravity_c();
                    break;
                case 13:
                    watchFaceModuleBase = new live_c();
                    break;
                case 14:
                    watchFaceModuleBase = new Movement_c();
                    break;
                case 15:
                    watchFaceModuleBase = new Clockwork_c();
                    break;
                case 16:
                    watchFaceModuleBase = new Illusion_c();
                    break;
                case 17:
                    watchFaceModuleBase = new paul1_c();
                    break;
                case 19:
                    watchFaceModuleBase = new Samuel_c();
                    break;
                case 21:
                    watchFaceModuleBase = new Mechanism_c();
                    break;
                case 22:
                    watchFaceModuleBase = new Cogs_c();
                    break;
                case 23:
                    watchFaceModuleBase = new TedChen_c();
                    break;
                case 25:
                    watchFaceModuleBase = new Primero_c();
                    break;
                case 26:
                    watchFaceModuleBase = new Matrix_c();
                    break;
                case 28:
                    watchFaceModuleBase = new Airfighter_c();
                    break;
                case 29:
                    watchFaceModuleBase = new Cosmography_c();
                    break;
                case 31:
                    watchFaceModuleBase = new Avant_c();
                    break;
                case 32:
                    watchFaceModuleBase = new Estate_c();
                    break;
                case 33:
                    watchFaceModuleBase = new Diamond_c();
                    break;
                case 41:
                    watchFaceModuleBase = new Galaxy_c();
                    break;
                case 43:
                    watchFaceModuleBase = new Unlimited_c();
                    break;
                case 46:
                    watchFaceModuleBase = new Oceanfront_c();
                    break;
                case 47:
                    watchFaceModuleBase = new Slices_c();
                    break;
                case 50:
                    watchFaceModuleBase = new Sovereign_c();
                    break;
                case 51:
                    watchFaceModuleBase = new Autonomous_c();
                    break;
                case 52:
                    watchFaceModuleBase = new TheFace_c();
                    break;
                case 53:
                    watchFaceModuleBase = new Supreme_c();
                    break;
                case 54:
                    watchFaceModuleBase = new Monarch_c();
                    break;
                case 55:
                    watchFaceModuleBase = new TheHead_c();
                    break;
                case 56:
                    watchFaceModuleBase = new HideAndSeek_c();
                    break;
                case 57:
                    watchFaceModuleBase = new Rotor_c();
                    break;
                // Indexes 61 to 79 exist only in the round table, and each maps to the WatchFace
                // class numbered one higher than the index.
                case 61:
                    watchFaceModuleBase = new WatchFace62();
                    break;
                case 62:
                    watchFaceModuleBase = new WatchFace63();
                    break;
                case 63:
                    watchFaceModuleBase = new WatchFace64();
                    break;
                case 64:
                    watchFaceModuleBase = new WatchFace65();
                    break;
                case 65:
                    watchFaceModuleBase = new WatchFace66();
                    break;
                case 66:
                    watchFaceModuleBase = new WatchFace67();
                    break;
                case 67:
                    watchFaceModuleBase = new WatchFace68();
                    break;
                case 68:
                    watchFaceModuleBase = new WatchFace69();
                    break;
                case 69:
                    watchFaceModuleBase = new WatchFace70();
                    break;
                case 70:
                    watchFaceModuleBase = new WatchFace71();
                    break;
                case 71:
                    watchFaceModuleBase = new WatchFace72();
                    break;
                case 72:
                    watchFaceModuleBase = new WatchFace73();
                    break;
                case 73:
                    watchFaceModuleBase = new WatchFace74();
                    break;
                case 74:
                    watchFaceModuleBase = new WatchFace75();
                    break;
                case 75:
                    watchFaceModuleBase = new WatchFace76();
                    break;
                case 76:
                    watchFaceModuleBase = new WatchFace77();
                    break;
                case 77:
                    watchFaceModuleBase = new WatchFace78();
                    break;
                case 78:
                    watchFaceModuleBase = new WatchFace79();
                    break;
                case 79:
                    watchFaceModuleBase = new WatchFace80();
                    break;
            }
        }
        // Callers must handle null for an unmapped index or an index in a gap of the round table.
        return watchFaceModuleBase;
    }
}

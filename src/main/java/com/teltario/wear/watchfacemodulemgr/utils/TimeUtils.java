/*
 * Supplies time and date values for drawing watch faces: most getters build a fresh Calendar in
 * the default zone or a given zone ID and turn one field into a number, a hand angle in degrees, a
 * tens-and-units split stored in a Date object, or a text label. Label getters choose between the
 * English arrays here and translated resources or locale formatting through
 * canSupportMultiLanguage, which reads the static mWatchFaceId and mIsRound. Callers set these
 * with setWatchFaceId and setWatchIsRound first, since the default id of -1 selects English.
 * setIsTick switches the second hand between stepped and smooth angles, and the special-holiday
 * index lives in a private SharedPreferences file.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * English labels used when canSupportMultiLanguage is false; week arrays are indexed by
     * DAY_OF_WEEK minus 1, Sunday first, and month arrays by the zero-based Calendar.MONTH.
     */
    private static final String[] SHORT_UPPER_WEEK = { "SUN", "MON", "TUE",
            "WED", "THU", "FRI", "SAT" };

    private static final String[] FULL_UPPER_WEEK = { "SUNDAY", "MONDAY",
            "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };

    private static final String[] FIRST_UPPER_WEEK = { "Sunday", "Monday",
            "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

    private static final String[] SHORT_UPPER_MONTH = { "JAN", "FEB", "MAR",
            "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

    private static final String[] SHORT_LOWER_MONTH = { "Jan", "Feb", "Mar",
            "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    private static final String[] FULL_UPPER_MONTH = { "JANUARY", "FEBRUARY",
            "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER",
            "OCTOBER", "NOVEMBER", "DECEMBER" };

    /**
     * canSupportMultiLanguage looks for each code as a substring of the "language-COUNTRY" string
     * of the default locale.
     */
    private static final String[] CAN_TRANSLATE_LOCALE = { "en", "de", "es",
            "fr", "it", "ko", "pt", "ru",
            "th", "pl"};


    /**
     * Resource ids in the same order as the matching English arrays, so one index serves both.
     */
    private static final int[] TRANSLATE_SHORT_UPPER_WEEK = {
            R.string.wear_sunday_abbr, R.string.wear_monday_abbr,
            R.string.wear_tuesday_abbr, R.string.wear_wednesday_abbr,
            R.string.wear_thursday_abbr, R.string.wear_friday_abbr,
            R.string.wear_saturday_abbr };

    private static final int[] TRANSLATE_SHORT_UPPER_MONTH = {
            R.string.wear_january_abbr, R.string.wear_february_abbr,
            R.string.wear_march_abbr, R.string.wear_april_abbr,
            R.string.wear_may_abbr, R.string.wear_june_abbr,
            R.string.wear_july_abbr, R.string.wear_august_abbr,
            R.string.wear_september_abbr, R.string.wear_october_abbr,
            R.string.wear_november_abbr, R.string.wear_december_abbr };

    private static final int[] TRANSLATE_SHORT_LOWER_MONTH = {
            R.string.wear_january_fabbr, R.string.wear_february_fabbr,
            R.string.wear_march_fabbr, R.string.wear_april_fabbr,
            R.string.wear_may_fabbr, R.string.wear_june_fabbr,
            R.string.wear_july_fabbr, R.string.wear_august_fabbr,
            R.string.wear_september_fabbr, R.string.wear_october_fabbr,
            R.string.wear_november_fabbr, R.string.wear_december_fabbr };

    /**
     * True makes getSecRot step whole seconds; false adds milliseconds for a smooth sweep.
     */
    private static boolean mIsTick = false;

    private static boolean mIsRound = false;

    /**
     * Index into ConstValue.WATCH_FACE_GA_NAME; while it is -1, canSupportMultiLanguage returns
     * false.
     */
    private static int mWatchFaceId = -1;

    /**
     * Calendar.HOUR runs 0 to 11, so noon and midnight both give 0.
     */
    public static int get12FormatHour() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        return calendar.get(Calendar.HOUR);
    }

    /**
     * Afternoon starts at HOUR_OF_DAY 12, so 12:00 gives PM and 00:30 gives AM. An unrecognised
     * zone ID makes TimeZone.getTimeZone fall back to GMT.
     */
    public static String getAmPmForSpecTimeZone(String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            return "PM";
        }
        return "AM";
    }

    /**
     * Same noon split as getAmPmForSpecTimeZone, returning the text of the resources FontIconUtils
     * picks.
     */
    public static String getAmPmForSpecTimeZoneIcon(Context context, String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            return context.getResources().getText(FontIconUtils.getPm()).toString();
        }
        return context.getResources().getText(FontIconUtils.getAm()).toString();
    }

    /**
     * Each of these getters reads its own Calendar, so fields taken by separate calls can belong
     * to different moments if a second or day boundary passes between them.
     */
    public static int getCurrentDay() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentHour() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMillSecond() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        return calendar.get(Calendar.MILLISECOND);
    }

    public static int getCurrentMinute() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Zero-based, January is 0, which is why it can index the month arrays directly.
     */
    public static int getCurrentMonth() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        return calendar.get(Calendar.MONTH);
    }

    public static int getCurrentSecond() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Returns 1 for Sunday through 7 for Saturday.
     */
    public static int getCurrentWeek() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getCurrentYear() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Splits the day of month into tens and units, e.g. 27 gives 2 and 7, and 5 gives 0 and 5;
     * getHour, getMinute and getSecond split the same way.
     */
    public static Date getDay() {
        int day = getCurrentDay();
        Date date = new Date();
        date.setLeft_date(day / 10);
        date.setRight_date(day % 10);
        return date;
    }

    /**
     * Upper-cases only the first character, so "monday" becomes "Monday"; null or empty input
     * gives an empty string.
     */
    private static String getFirstLetterUp(String str) {
        if (str != null && str.length() >= 1) {
            String dest = str.toUpperCase().substring(0, 1)
                    + str.substring(1);
            return dest;
        }
        return "";
    }

    /**
     * Returns the translated short month as stored, without the upper-casing getMonth applies.
     */
    public static String getFirstLetterUpMonth(Context context) {
        String sReturn = "";
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        int month = calendar.get(Calendar.MONTH);
        if (!canSupportMultiLanguage(mWatchFaceId, mIsRound)) {
            sReturn = SHORT_LOWER_MONTH[month];
        } else {
            sReturn = context.getResources().getText(TRANSLATE_SHORT_LOWER_MONTH[month]).toString();
        }


        return sReturn;
    }

    /**
     * DateUtils uses the same 1-to-7 numbering as DAY_OF_WEEK, so the value is passed straight
     * through before the first letter is capitalized.
     */
    public static String getFirstUpperWeekFull() {
        String sReturn = "";

        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (!canSupportMultiLanguage(mWatchFaceId, mIsRound)) {
            sReturn = FIRST_UPPER_WEEK[week - 1];
        } else {
            sReturn = getFirstLetterUp(DateUtils.getDayOfWeekString(week,
                    DateUtils.LENGTH_LONG));

        }
        return sReturn;
    }

    public static Date getHour(int hour) {
        Date date = new Date();
        date.setLeftHour(hour / 10);
        date.setRightHour(hour % 10);
        return date;
    }

    /**
     * Callers compare this string against "12" to choose Calendar.HOUR over HOUR_OF_DAY.
     */
    public static String getHourFormat(Context context) {
        if (DateFormat.is24HourFormat(context)) {
            return "24";
        } else {
            return "12";
        }
    }

    public static float getHrRot() {
        String id = TimeZone.getDefault().getID();
        return getHrRotForSpecTimeZone(id);
    }

    /**
     * The parameter named TimeZone hides the class, hence the fully qualified name below. The hand
     * moves 30 degrees per hour plus half a degree per minute using integer division: 3:45 gives
     * 90 + 22 = 112, so odd minutes drop the half degree.
     */
    public static float getHrRotForSpecTimeZone(String TimeZone) {
        Calendar calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone(TimeZone));
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR);
        return 30 * hour + (minute / 2);
    }

    public static boolean getIsTick() {
        return mIsTick;
    }

    /**
     * Returns the English literal unless canSupportMultiLanguage allows the translated resource;
     * getSteps follows the same rule.
     */
    public static String getKCal(Context context) {
        String sReturn = "";
        if (!canSupportMultiLanguage(mWatchFaceId, mIsRound)) {
            sReturn = "Kcal";
        } else {
            sReturn = context.getResources().getText(R.string.kcal_ui).toString();
        }
        return sReturn;
    }

    public static float getMinRot() {
        String id = TimeZone.getDefault().getID();
        return getMinRotForSpecTimeZone(id);
    }

    /**
     * Six degrees per minute with no seconds part, so the hand jumps once a minute: minute 45
     * gives 270.
     */
    public static float getMinRotForSpecTimeZone(String TimeZone) {
        Calendar calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone(TimeZone));
        int minute = calendar.get(Calendar.MINUTE);
        return minute * 6f;
    }

    public static Date getMinute() {
        int minute = getCurrentMinute();
        Date date = new Date();
        date.setLeftMinute(minute / 10);
        date.setRightMinute(minute % 10);
        return date;
    }

    /**
     * The translated abbreviation is upper-cased to match the English SHORT_UPPER_MONTH style.
     */
    public static String getMonth(Context context) {
        String sReturn = "";
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        int month = calendar.get(Calendar.MONTH);
        if (!canSupportMultiLanguage(mWatchFaceId, mIsRound)) {
            sReturn = SHORT_UPPER_MONTH[month];
        } else {
            sReturn = context.getResources().getText(TRANSLATE_SHORT_UPPER_MONTH[month]).toString().toUpperCase();
        }


        return sReturn;
    }

    /**
     * The localized branch formats a new Calendar in the default locale with pattern MMMM and
     * upper-cases it; the month read above is used only to index the English array.
     */
    public static String getMonthFull() {
        String sReturn = "";
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        int month = calendar.get(Calendar.MONTH);
        if (!canSupportMultiLanguage(mWatchFaceId, mIsRound)) {
            sReturn = FULL_UPPER_MONTH[month];
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MMMM");
            String s = format.format(Calendar.getInstance().getTime());
            sReturn = s.toUpperCase();
        }
        return sReturn;
    }

    /**
     * Six degrees per second. In tick mode milliseconds are left out, so 15.5 s gives 90;
     * otherwise 15500 * 6 / 1000 gives 93.
     */
    public static float getSecRot() {
        String id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        if (mIsTick) {
            float sec = calendar.get(Calendar.SECOND) * 1000;
            return sec * 6f / 1000;
        }
        float sec = (float) (calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND));
        return sec * 6f / 1000;
    }

    public static Date getSecond(int sec) {
        Date date = new Date();
        date.setLeftSecond(sec / 10);
        date.setRightSecond(sec % 10);
        return date;
    }

    /**
     * Builds HH:MM with both parts zero-padded. In 12-hour mode an hour of 0 is shown as 12, so
     * 00:07 gives "12:07"; in 24-hour mode 9:05 gives "09:05".
     */
    public static String getSecondTimeStr(Context context, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        int min = calendar.get(Calendar.MINUTE);
        int hour = 0;
        String format = getHourFormat(context);
        if (format.equalsIgnoreCase("12")) {
            hour = calendar.get(Calendar.HOUR);
        } else {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        //in 12 hour format, hour 0 shows as 12
        if (format.equalsIgnoreCase("12") && hour == 0) hour = 12;
        String strHour = String.valueOf(hour / 10) + String.valueOf(hour % 10);
        String strMin = String.valueOf(min / 10) + String.valueOf(min % 10);
        return strHour + ":" + strMin;
    }

    /**
     * Same result as getSecondTimeStr without the colon, e.g. "0905".
     */
    public static String getSecondTimeStrNose(Context context, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        int min = calendar.get(Calendar.MINUTE);
        int hour = 0;
        String format = getHourFormat(context);
        if (format.equalsIgnoreCase("12")) {
            hour = calendar.get(Calendar.HOUR);
        } else {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        //in 12 hour format, hour 0 shows as 12
        if (format.equalsIgnoreCase("12") && hour == 0) hour = 12;
        String strHour = String.valueOf(hour / 10) + String.valueOf(hour % 10);
        String strMin = String.valueOf(min / 10) + String.valueOf(min % 10);
        return strHour + strMin;
    }

    /**
     * Returns the stored holiday index, or -1 when nothing is stored or context is null.
     */
    public static int getSpecialHoliday(Context context) {
        int sReturn;
        if(context != null) {
            sReturn = context.getSharedPreferences("holidayIndexName", Context.MODE_PRIVATE).getInt("holidayIndexValue", -1);
        }else {
            sReturn =  -1;
        }
        return sReturn;
    }

    public static String getSteps(Context context) {
        String sReturn;
        if (!canSupportMultiLanguage(mWatchFaceId, mIsRound)) {
            sReturn = "Steps";
        } else {
            sReturn = context.getResources().getText(R.string.steps_ui).toString();
        }
        return sReturn;
    }

    /**
     * Calendar.add carries into the next month, so on the 31st of a 31-day month this returns 1.
     */
    public static int getTomorrow() {
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The translated abbreviation is upper-cased to match the English SHORT_UPPER_WEEK style.
     */
    public static String getWeek(Context context) {
        String sReturn;
        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (!canSupportMultiLanguage(mWatchFaceId, mIsRound)) {
            sReturn = SHORT_UPPER_WEEK[week - 1];
        } else {
            Resources resources = context.getResources();
            sReturn = resources.getText(TRANSLATE_SHORT_UPPER_WEEK[week - 1]).toString();
            sReturn = sReturn.toUpperCase();
        }

        return sReturn;
    }

    /**
     * Like getMonthFull, with pattern EEEE for the weekday name.
     */
    public static String getWeekFull() {
        String sReturn = "";

        String id = "";
        id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (!canSupportMultiLanguage(mWatchFaceId, mIsRound)) {
            sReturn = FULL_UPPER_WEEK[week - 1];
        } else {
            SimpleDateFormat format = new SimpleDateFormat("EEEE");
            String s = format.format(Calendar.getInstance().getTime());
            sReturn = s.toUpperCase();
        }
        return sReturn;
    }

    /**
     * Hour angle without the minute offset: any time from 3:00 to 3:59 gives 90.
     */
    public static float getWholeHrRot() {
        String id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        int hour = calendar.get(Calendar.HOUR);
        return hour * 30;
    }

    /**
     * Rolls back across month ends: on 1 March of a non-leap year it returns 28.
     */
    public static int getYesterday() {
        String id = TimeZone.getDefault().getID();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Locale.getCountry gives upper-case codes, so the lower-case "pt" can only match the language
     * part; isRussianWeek does the same with "ru".
     */
    public static boolean isPortuguesWeek() {
        Locale current = Locale.getDefault();
        String curLang = String.format("%s-%s", current.getLanguage(), current.getCountry());
        if (curLang.contains("pt")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRussianWeek() {
        Locale current = Locale.getDefault();
        String curLang = String.format("%s-%s", current.getLanguage(), current.getCountry());
        if (curLang.contains("ru")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for any stored index other than -1, including 0.
     */
    public static boolean isSpecialHoliday(Context context) {
        boolean sReturn;
        sReturn = false;
        if(getSpecialHoliday(context) != -1)
            sReturn = true;
        return  sReturn;
    }

    public static void setIsTick(boolean isTick) {
        TimeUtils.mIsTick = isTick;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background; a
     * null context stores nothing.
     */
    public static void setSpecialHoliday(Context context,int index) {
        if(context != null) {
            context.getSharedPreferences("holidayIndexName", Context.MODE_PRIVATE).edit().
                    putInt("holidayIndexValue",index).apply();
        }
    }

    /**
     * An id outside WATCH_FACE_GA_NAME, including the default -1, gives false. A face found in the
     * exclusion list for the current shape also gives false. Any other face gives true only when a
     * CAN_TRANSLATE_LOCALE code appears in "language-COUNTRY": "de-AT" gives true, "ja-JP" false.
     */
    public static boolean canSupportMultiLanguage( int watchFaceId,boolean isRound){
        boolean isCanSupport = false;
        String watchFaceName = "";

        if (watchFaceId< 0 || watchFaceId>= ConstValue.WATCH_FACE_GA_NAME.length){
            return false;
        }

        watchFaceName = ConstValue.WATCH_FACE_GA_NAME[watchFaceId];
        String[] facelist;
        if(isRound == true){
            facelist = ConstValue.NOT_SUPPORT_MULTI_LANGUAGE_WATCH_FACE_NAME_FOR_ROUND;
        } else {
            facelist = ConstValue.NOT_SUPPORT_MULTI_LANGUAGE_WATCH_FACE_NAME;
        }
        int i;
        for(i = 0;i<facelist.length;i++){
            if(watchFaceName.equalsIgnoreCase(facelist[i])) {
                break;
            }
        }
        // supported only when the face is not in the unsupported list
        if (i == facelist.length) {
            isCanSupport = true;
        }
        if(isCanSupport) {
            Locale current = Locale.getDefault();
            String curLang = String.format("%s-%s",
                    current.getLanguage(), current.getCountry());
            for(String language : CAN_TRANSLATE_LOCALE){
               if(curLang.contains(language)){
                   return  true;
               }
            }
            return false;
        }else {
            return isCanSupport;
        }
    }

    /**
     * Picks which exclusion list canSupportMultiLanguage uses; set it before calling the label
     * getters.
     */
    public static void setWatchIsRound(boolean isRound) {
        TimeUtils.mIsRound = isRound;

    }

    public static void setWatchFaceId(int watchFaceId) {
        TimeUtils.mWatchFaceId = watchFaceId;
    }
}

/*
 * Holds the settings of one watch face: its type id, the data items it shows, time zone,
 * background, weather and screen timing, peek card flags, holiday theme and sync bookkeeping.
 * Shown items are stored as integer ids, each id being a position in ALL_SELECTIONS, so text tags
 * are turned into ids on input and back into tags through getSelectedString. The typed constructor
 * fills in a default item list for the given watch face type. Setters for the weather refresh and
 * interactive times normalise their input against tables in ConstValue, and isValid checks the
 * type id and every stored item id against their ranges.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import java.util.ArrayList;
import java.util.List;

public class SingleConfig1 {
    private static final String TAG = "SingleConfig1";
    private int mWatchFaceTypeId;
    /**
     * The position of each tag in this array is the item id kept in mShowItems, so "Watch battery"
     * is 0, "Daily steps" 2 and "Calorie" 3; reordering or inserting entries changes the meaning
     * of ids already stored or serialized.
     */
    private static final String[] ALL_SELECTIONS = {"Watch battery", "Phone battery",
            "Daily steps", "Calorie", "Energy level", "sport_finish_target",
            "Weather", "Ultraviolet index", "Humidity",
            "air_pollution", "sun_rise_set", "Second time zone",
            "Missed call", "calendar_event_num", "calendar_event_detail", "un_read_email",
            "un_read_gmail"};

    /**
     * The DEFAULT_ITEM arrays hold tags rather than ids; setSelectItems(String[]) resolves each
     * one through getSelectionIndexFromTag, so every tag must match an ALL_SELECTIONS entry
     * (ignoring case) or it is stored as -1.
     */
    private static final String[] DEFAULT_ITEM_50 = {"Daily steps", "Calorie", "Watch battery",
            "sport_finish_target"};

    private static final String[] DEFAULT_ITEM_STEP = {"Daily steps"};
    private static final String[] DEFAULT_ITEM_STEP_CALORIE = {"Daily steps", "Calorie"};
    private static final String[] DEFAULT_ITEM_CALORIE_STEP = {"Calorie", "Daily steps"};
    private static final String[] DEFAULT_ITEM_CALORIE_STEP_BATTERY = {"Calorie", "Daily steps", "Watch battery"};
    private static final String[] DEFAULT_ITEM_CALORIE_BATTERY_STEP = {"Calorie", "Watch battery", "Daily steps"};
    private static final String[] DEFAULT_ITEM_BATTERY_STEP_CALORIE = {"Watch battery", "Daily steps", "Calorie"};
    private static final String[] DEFAULT_ITEM_STEP_CALORIE_BATTERY = {"Daily steps", "Calorie", "Watch battery"};
    private static final String[] DEFAULT_ITEM_BATTERY = {"Watch battery"};
    private static final String[] DEFAULT_ITEM_ROUND_STEP = {"Daily steps"};
    private static final String[] DEFAULT_ITEM_ROUND_STEP_BATTERY = {"Daily steps", "Watch battery"};
    private static final String[] DEFAULT_ITEM_ROUND_STEP_BATTERY_CALORIE = {"Daily steps",
            "Watch battery", "Calorie"};

    public static final String[] HolidaysEndTime = {
        "12/25/2015 23:59:59"
    };
    /**
     * An index into this array is what mHolidayIndex holds and what getHolidayName looks up.
     */
    public static final String[] HolidaysName = {
        "Xmas"
    };

    /**
     * Item ids in display order; getSelectItemsList hands out this same list, so a caller's
     * changes to it change this config.
     */
    private List<Integer> mShowItems;
    private String mSelectedTimeZone;

    /**
     * Stays -1 until a value is set through setCTemperature.
     */
    private int mIsCTemperature = -1;
    private String mBackgroundURL;
    private int mBackgroundColor;
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms; the setter falls back to the same value for input it
     * cannot match.
     */
    private int mWeatherRefreshTime = 4 * 60 * 60 * 1000;//Default is four hours.
    private int mWearInterActiveTime = 5 * 1000;//Default is 5 seconds.
    private boolean mIsPeekCardPreviewEnabled = true;
    private boolean mIsPeekCardBackgroundEnabled = false;
    private boolean mIsAutoChange;
    /**
     * -1 means no holiday is selected; setHolidayIndexFromString also sets it when the name is not
     * found.
     */
    private int mHolidayIndex = -1;

    private boolean mIsIndividual;
    private boolean mIsRemoved;
    private long mLastModifyTime;
    private long mLastModifyBgTime;
    private boolean mHasChangeBg;
    private boolean bEnabled;

    /**
     * Gives every field a known starting value; the type id is not set here and keeps the int
     * default of 0, and the item list starts empty.
     */
    public SingleConfig1() {
        mShowItems = new ArrayList<Integer>();
        mSelectedTimeZone = "";
        mBackgroundURL = "typed_backgroud_default";
        mBackgroundColor = -1;
        mIsCTemperature = -1;
        mWeatherRefreshTime = 4 * 60 * 60 * 1000;//4 hours
        mWearInterActiveTime = 5 * 1000;//5 seconds
        mIsPeekCardPreviewEnabled = true;
        mIsPeekCardBackgroundEnabled = false;
        mIsAutoChange = false;
        mHolidayIndex = -1;
        bEnabled = false;

        mIsIndividual = true;
        mIsRemoved = false;
        mLastModifyTime = -1;
        mLastModifyBgTime = -1;
        mHasChangeBg = false;
    }

    /**
     * Sets the default items for the given type, then records the type. For type 5 the tags
     * Calorie, Daily steps and Watch battery become ids {3, 2, 0}. The first matching branch wins,
     * and a type not named in any branch keeps the empty list, so getSelectItems then reports
     * {-1}.
     */
    public SingleConfig1(int watchFaceType) {
        this();
        if (watchFaceType == 38
                || watchFaceType == 24
                || watchFaceType == 14
                || watchFaceType == 15
                || watchFaceType == 13
                || watchFaceType == 9
                || watchFaceType == 28
                || watchFaceType == 17) {
            this.setSelectItems(DEFAULT_ITEM_CALORIE_STEP);
        } else if (watchFaceType == 21) {
            this.setSelectItems(DEFAULT_ITEM_STEP_CALORIE);
        } else if (watchFaceType == 22) {
            this.setSelectItems(DEFAULT_ITEM_STEP);
        } else if (watchFaceType == 5) {
            this.setSelectItems(DEFAULT_ITEM_CALORIE_STEP_BATTERY);
        } else if (watchFaceType == 6
                || watchFaceType == 25
                || watchFaceType == 31) {
            this.setSelectItems(DEFAULT_ITEM_CALORIE_BATTERY_STEP);
        } else if (watchFaceType == 45) {
            this.setSelectItems(DEFAULT_ITEM_50);
        } else if (watchFaceType == 20
                || watchFaceType == 29) {
            this.setSelectItems(DEFAULT_ITEM_BATTERY_STEP_CALORIE);
        } else if (watchFaceType == 7
                || watchFaceType == 12
                || watchFaceType == 13
                || watchFaceType == 16
                || watchFaceType == 30) {
            this.setSelectItems(DEFAULT_ITEM_STEP_CALORIE_BATTERY);
        } else if (watchFaceType == 19) {
            this.setSelectItems(DEFAULT_ITEM_BATTERY);
        } else if (watchFaceType == 69) {
            this.setSelectItems(DEFAULT_ITEM_ROUND_STEP);
        } else if (watchFaceType == 61
                || watchFaceType == 67
                || watchFaceType == 68
                || watchFaceType == 76) {
            this.setSelectItems(DEFAULT_ITEM_ROUND_STEP_BATTERY_CALORIE);
        }
        mWatchFaceTypeId = watchFaceType;
    }

    /**
     * True only for types 7, 12, 16, 19, 30 and 35; any other value gives false.
     */
    public static boolean canChangeBackground(int nType) {
        return(nType == 7
                || nType == 12
                || nType == 35
                || nType == 16
                || nType == 19
                || nType == 30);
    }

    /**
     * Set holiday index from holiday name.
     */
    public void setHolidayIndexFromString(String holidayName) {
        // The match is exact and case-sensitive, and the first equal entry wins; holidayName must
        // not be null because equals is called on it.
        for (int i = 0; i < HolidaysName.length; i++) {
            if (holidayName.equals(HolidaysName[i])) {
                mHolidayIndex = i;
                return;
            }
        }
        // Reached only when no entry matched, so a previously stored index is cleared.
        mHolidayIndex = -1;
    }

    /**
     * Check if this theme index is xmas.
     * @return true if this theme index is xmas.
     */
    public static boolean checkThemeIsXmas(Boolean isParagonTheme, int n1st, int n2nd) {
        // isParagonTheme must not be null, because the test unboxes it. The result is true only
        // when it is false and the pair is one of those listed; for example (3, 6) gives true and
        // (3, 4) gives false.
        boolean ret = false;
        if (!isParagonTheme) {
            if ((n1st == 0 && n2nd == 4) || (n1st == 1 && n2nd == 4)
                    || (n1st == 2 && n2nd == 4) || (n1st == 3 && n2nd == 6)
                    || (n1st == 4 && n2nd == 5) || (n1st == 8 && n2nd == 6)
                    || (n1st == 20 && n2nd == 1) || (n1st == 36 && n2nd == 1)
                    || (n1st == 37 && n2nd == 1)) {
                ret = true;
            }
        }
        return ret;
    }

    public String getBackgroundURL() {
        // A null URL is reported as an empty string; the constructor's default value is returned
        // unchanged.
        return mBackgroundURL == null ? "" : mBackgroundURL;
    }

    public int getColor() {
        // The -1 set by the constructor is reported as 0, so a new config reads back colour 0.
        return mBackgroundColor == -1 ? 0 : mBackgroundColor;
    }

    public int[] getSelectItems() {
        int[] items;
        // Copies the list into a new array, so changing the array does not touch the config; an
        // empty list gives the one-element array {-1} rather than an empty array.
        if (mShowItems.size() > 0) {
            items = new int[mShowItems.size()];
            for (int i = 0; i < mShowItems.size(); i++) {
                items[i] = mShowItems.get(i);
            }
        } else {
            items = new int[]{-1};
        }
        return items;
    }

    public String getSelectedString(int select) {
        // Ids outside the table, including the -1 used for unknown tags, give an empty string.
        if (select < 0 || select >= ALL_SELECTIONS.length) {
            return "";
        } else {
            return ALL_SELECTIONS[select];
        }
    }

    /**
     * Compares without regard to case and returns the first match, so "daily steps" gives 2; a
     * null or unknown tag gives -1.
     */
    public static int getSelectionIndexFromTag(String tag) {
        for (int i = 0; i < ALL_SELECTIONS.length; i++) {
            if (ALL_SELECTIONS[i].equalsIgnoreCase(tag)) {
                return i;
            }
        }
        return -1;
    }

    public static String getHolidayName(int index) {
        if (index < 0 || index >= HolidaysName.length) {
            return "";
        } else {
            return HolidaysName[index];
        }
    }

    public int getType() {
        return mWatchFaceTypeId;
    }

    public String getSelectedTimeZone() {
        // Replaces a stored null with "" so that later calls return the same non-null value.
        if (mSelectedTimeZone == null) {
            mSelectedTimeZone = "";
        }
        return mSelectedTimeZone;
    }

    public int getCTemperatureValue() {
        return mIsCTemperature;
    }

    /**
     * get weather refresh time.
     * @return weather refresh time in milliseconds.
     */
    public int getWeatherRefreshTime() {
        return mWeatherRefreshTime;
    }

    public int getWearInterActiveTime() {
        return mWearInterActiveTime;
    }

    public boolean getIsPeekCardPreviewEnabled() {
        return mIsPeekCardPreviewEnabled;
    }

    public boolean getIsPeekCardBackgroundEnabled() {
        return mIsPeekCardBackgroundEnabled;
    }

    public boolean getIsAutoChange() {
        return mIsAutoChange;
    }

    public int getHolidayIndex() {
        return mHolidayIndex;
    }

    public boolean getIsSyncWithCalendar() {
        // True when any shown item resolves to "calendar_event_num" (id 13) or
        // "calendar_event_detail" (id 14). An empty config yields {-1}, which resolves to "" and
        // gives false.
        int[] array = getSelectItems();
        if (array != null && array.length > 0) {
            for (int item : array) {
                if (getSelectedString(item).equalsIgnoreCase("calendar_event_num")
                        || getSelectedString(item).equalsIgnoreCase("calendar_event_detail")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean getIsIndividual() {
        return mIsIndividual;
    }

    public boolean getIsRemoved() {
        return mIsRemoved;
    }

    public long getLastModifyTime() {
        return mLastModifyTime;
    }

    public long getLmBgTime() {
        return mLastModifyBgTime;
    }

    public boolean getHasChangeBg() {
        return mHasChangeBg;
    }

    public List<Integer> getSelectItemsList() {
        return mShowItems;
    }

    public boolean getIsEnabled() {
        return bEnabled;
    }

    public void setId(int watchFaceTypeId) {
        mWatchFaceTypeId = watchFaceTypeId;
    }

    /**
     * Replaces the whole list. A null or empty argument returns before clearing, so the previous
     * items stay in place.
     */
    public void setSelectItems(int[] args) {
        if (null == args || args.length <= 0) {
            return;
        }
        initShowItems();
        for (int arg : args) {
            mShowItems.add(arg);
        }
    }

    public void setSelectItems(List<Integer> args) {
        if (null == args || args.size() <= 0) {
            return;
        }
        initShowItems();
        for (int i = 0; i < args.size(); i++) {
            mShowItems.add(args.get(i));
        }
    }

    /**
     * Each tag is resolved to its id; a tag with no match is still added, as -1, which isValid
     * later rejects.
     */
    public void setSelectItems(String[] tags) {
        if (tags == null || tags.length <= 0) {
            return;
        }
        initShowItems();
        for (String tag : tags) {
            mShowItems.add(getSelectionIndexFromTag(tag));
        }
    }

    private void initShowItems() {
        if (mShowItems != null) {
            mShowItems.clear();
        } else {
            mShowItems = new ArrayList<Integer>();
        }
    }

    public void setSelectedTimeZone(String time) {
        mSelectedTimeZone = time;
    }

    public void setColor(int color) {
        mBackgroundColor = color;
    }

    public void setBackgroundURI(String imageUri) {
        mBackgroundURL = imageUri;
    }

    public void setCTemperature(int isC) {
        mIsCTemperature = isC;
    }

    /**
     * Set Weather refresh time for watch face.
     * @param seconds one of the allowed refresh times, or an index into that list.
     */
    public void setWeatherRefreshTime(int seconds) {
        // An exact match with a table entry is stored as it is. This check runs first, so a value
        // that is both an entry and a valid index is taken as an entry.
        for (int i = 0; i < ConstValue.WEATHER_REFRESH_TIME.length; i++) {
            if (seconds == ConstValue.WEATHER_REFRESH_TIME[i]) {
                mWeatherRefreshTime = seconds;
                return;
            }
        }

        // Otherwise a value from 0 up to the table length minus one selects an entry by position;
        // for example 1, if it is not itself an entry, stores WEATHER_REFRESH_TIME[1]. Any other
        // value resets to four hours.
        if (seconds >= 0 && seconds < ConstValue.WEATHER_REFRESH_TIME.length) {
            mWeatherRefreshTime = ConstValue.WEATHER_REFRESH_TIME[seconds];
        } else {
            mWeatherRefreshTime = 4 * 60 * 60 * 1000;
        }
    }

    /**
     * Set after interactive mode time (dim screen).
     * @param milliseconds one of the allowed dim times, or an index into that list.
     */
    public void setWearInterActiveTime(int milliseconds) {
        // Same scheme as setWeatherRefreshTime: an exact entry of DIM_SCREEN_AFTER is kept, else
        // the value is used as a position in that table, else 5,000 ms is stored.
        for (int i = 0; i < ConstValue.DIM_SCREEN_AFTER.length; i++) {
            if (milliseconds == ConstValue.DIM_SCREEN_AFTER[i]) {
                mWearInterActiveTime = milliseconds;
                return;
            }
        }

        if (milliseconds >= 0 && milliseconds < ConstValue.DIM_SCREEN_AFTER.length) {
            mWearInterActiveTime = ConstValue.DIM_SCREEN_AFTER[milliseconds];
        } else {
            mWearInterActiveTime = 5 * 1000;
        }
    }

    /**
     * Set peek card preview enabler.
     */
    public void setIsPeekCardPreviewEnabled(boolean enabled) {
        mIsPeekCardPreviewEnabled = enabled;
    }

    /**
     * Set peek card background enabler.
     */
    public void setIsPeekCardBackgroundEnabled(boolean enabled) {
        mIsPeekCardBackgroundEnabled = enabled;
    }

    public void setIsAutoChange(boolean enabled) {
        mIsAutoChange = enabled;
    }

    public void setHolidayIndex(int index) {
        mHolidayIndex = index;
    }

    public void setIndividual(boolean enabled){
        mIsIndividual = enabled;
    }

    public void setRemoved(boolean enabled) {
        mIsRemoved = enabled;
    }

    public void setLastModifyTime(long time) {
        mLastModifyTime = time;
    }

    public void setLmBgTime(long time) {
        mLastModifyBgTime = time;
    }

    public void setHasChangeBg(boolean enabled) {
        mHasChangeBg = enabled;
    }

    public boolean isValid(){
        boolean ret = false;
        // The type id must be a position in ConstValue.WATCH_FACE_GA_NAME; for example 0 passes
        // only if that table is not empty.
        if(mWatchFaceTypeId < 0 || mWatchFaceTypeId >= ConstValue.WATCH_FACE_GA_NAME.length){
            return ret;
        }
        // Every item id must lie within ALL_SELECTIONS, so a stored -1 or null makes the config
        // invalid; an empty or null list passes.
        if(mShowItems != null){
            for(int i=0;i<mShowItems.size();i++){
                Integer select = mShowItems.get(i);
                if(select == null || select < 0 || select >= ALL_SELECTIONS.length){
                    return ret;
                }
            }
        }
        ret = true;
        return ret;
    }

    public void setIsEnabled(boolean enabled) {
        bEnabled = enabled;
    }
}

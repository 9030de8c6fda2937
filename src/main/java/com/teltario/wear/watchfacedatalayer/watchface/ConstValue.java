/*
 * Holds the watch-face app's shared constants and a few lookups built on them. Integer watch-face
 * ids from 0 to 79 double as positions in three 80-entry arrays: WATCH_FACE_GA_NAME,
 * WATCH_FACE_COMPONENT_NAME and WATCH_FACE_CONFIG_NAME. getGaName turns an id into a name, while
 * getIdFromAction and getIdFromComponentName turn a config action or a component class back into
 * an id. The KIND and Type arrays group ids, and supportXmas and getTotalSlotNumber answer per-id
 * questions. The remaining strings are keys, data-layer paths and intent actions, plus getLibPath
 * and isShowChristmasIcon, which reach storage and preferences through a Context.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static. The public static final primitives and strings are compile-time
 * constants, so javac copies their values into each class that uses them. A changed value
 * therefore takes effect only in classes rebuilt against the new one.
 */
public class ConstValue {

    /**
     * These are plain name strings. WATCH_FACE_CONFIG is also the log tag that getLibPath passes
     * to every Log.d call.
     */
    public static final String WATCH_FACE_GLOBAL_CONFIG = "WatchFaceGlobalConfig";

    public static final String WATCH_FACE_CONFIG = "WatchFaceConfig";


    /**
     * These are lookup keys for targets, calories, background-change state and modification times.
     * Code that writes a key and code that reads it must share the same string, so change a value
     * only together with both sides.
     */
    public static final String TARGET_K_CALORIE = "target_Kcalories";
    public static final String TARGET_STEPS = "target_steps";
    public static final String K_CALORIE = "Kcalories";
    public static final String HAS_CHANGE_BG = "hasChangeBg";
    public static final String LAST_MODIFY_TIME = "lmTime";
    public static final String LAST_MODIFY_BG_TIME = "lmBgTime";
    public static final String SYNC_LOCAL = "synclocal";
    /**
     * Each of these keys has a _ROUND twin just below with its own string. This lets two versions
     * of each list be kept side by side without one overwriting the other.
     */
    public static final String POPULAR_CDN_WATCH_FACE_NAMES = "popular_cdn_watchface_names";
    public static final String RECOMMEND_CDN_WATCH_FACE_NAMES = "recommend_cdn_watchface_names";

    public static final String POPULAR_CDN_WATCH_FACE_NAMES_ROUND = "popular_cdn_watchface_names_round";
    public static final String RECOMMEND_CDN_WATCH_FACE_NAMES_ROUND = "recommend_cdn_watchface_names_round";

    /**
     * There are three distinct icon states, numbered 1 to 3. Zero is not among them, so an int
     * left at its default value matches none.
     */
    public static final int ICON_DEFAULT = 1;
    public static final int ICON_CLICKED = 2;
    public static final int ICON_LOCKED = 3;




    public static final String FINISH_TRANSPORT_MODULE = "finishtransportmodule";
    public static final String NODE_ID = "nodeId";
    public static final String CACHE_TABLE = "cacheTable";
    /**
     * These are keys. isShowChristmasIcon reads CHRISTMAS_ICON_HIDE_DATE from the OTHER_CDN
     * preference file and parses it with the pattern yyyy-MM-dd, so a value stored under it must
     * be in that form.
     */
    public static final String LAST_SHOW_CHRISTMAS_NOTIFY_DATE = "lastShowChristmasDate";
    public static final String CHRISTMAS_ICON_HIDE_DATE = "christmasIconHideDate";


    /**
     * These are boolean-setting and count keys. The strings are case-sensitive, for example
     * IsCTemperature, so they must be copied exactly wherever they are read.
     */
    public static final String IS_C_TEMPERATURE = "IsCTemperature";
    public static final String IS_AUTO_TIME = "IsAutoTime";
    public static final String IS_REMOVED = "removed";


    public static final String GMAIL_COUNT = "gmailCount";
    public static final String EMAIL_COUNT = "emailCount";


    /**
     * COLOR_* values are theme names compared as strings. supportXmas matches COLOR_CHRISTMAS with
     * equalsIgnoreCase, so either "Christmas" or "christmas" in a theme array counts as a match.
     */
    public static final String IS_AQI_OK = "aqiOk";
    public static final String COLOR_PRIMARY = "primary";
    public static final String COLOR_TINT = "tint";
    public static final String COLOR_YELLOW = "yellow";
    public static final String COLOR_LIGHT_YELLOW = "white_yellow";
    public static final String COLOR_ORANGE = "orange";
    public static final String COLOR_CHRISTMAS = "christmas";
    public static final String COLOR_RED = "red";
    public static final String COLOR_WHITE_BROWN = "white_brown";
    public static final String COLOR_BROWN = "brown";
    public static final String COLOR_LIGHT_BROWN = "light_brown";
    public static final String COLOR_BLACK = "black";
    public static final String COLOR_BLUE = "blue";
    public static final String COLOR_GRAY = "gray";
    public static final String COLOR_PINK = "pink";
    public static final String COLOR_MAGENTA = "magenta";
    public static final String COLOR_PURPLE = "purple";
    public static final String COLOR_LIGHT_PURPLE = "light_purple";
    public static final String COLOR_NAVY = "navy";
    public static final String COLOR_VINCENZO = "vincenzo";
    public static final String COLOR_GREEN = "green";
    public static final String COLOR_SILVER = "silver";
    public static final String COLOR_BLUE_GREEN = "blue_green";
    public static final String COLOR_LIGHT_SILVER = "light_silver";
    public static final String COLOR_SOLAR = "solar";
    public static final String COLOR_GLANCE = "glance";

    /**
     * These are nine consecutive indices, 0 to 8. The names let a switch or an array access read
     * by name rather than by bare number.
     */
    public static final int COLOR_TYPE_INDEX_0 = 0;
    public static final int COLOR_TYPE_INDEX_1 = 1;
    public static final int COLOR_TYPE_INDEX_2 = 2;
    public static final int COLOR_TYPE_INDEX_3 = 3;
    public static final int COLOR_TYPE_INDEX_4 = 4;
    public static final int COLOR_TYPE_INDEX_5 = 5;
    public static final int COLOR_TYPE_INDEX_6 = 6;
    public static final int COLOR_TYPE_INDEX_7 = 7;
    public static final int COLOR_TYPE_INDEX_8 = 8;


    /**
     * Round and square id lists get separate keys, so storing one never replaces the other.
     */
    public static final String CDN_ROUND_WATCH_FACE_IDS = "cdn_round_watchface_names";
    public static final String CDN_SQUARE_WATCH_FACE_IDS = "cdn_square_watchface_names";

    public static final String CURRENT_WATCH_ID = "currentwatchid";

    public static final String PHONE_WATCH_DATA = "phonewatchdata";

    /**
     * This is the slot count that getTotalSlotNumber returns for any id it does not list. It is
     * private, so callers see it only through that method's result.
     */
    private static final int DEFAULT_SLOT_NUMBER = 3;

    public static final String HAVE_ACTIVITY = "com.teltario.wellness.haveactivity";

    public static final String LOCAL_MODE_SETTING_NAME = "module_name_localmode";
    public static final String TRANSPORT_MODULE_NEED_ROUND = "transportmoduleNeedRound";

    /**
     * These are five notification action strings with a shared prefix. Receivers match actions by
     * exact text, so a sender must use the very same constant.
     */
    public static final String NOTIFICATION_ACTION_SUC = "watchface.intent.notification.successful";
    public static final String NOTIFICATION_ACTION_FAILED = "watchface.intent.notification.failed";
    public static final String NOTIFICATION_ACTION = "watchface.intent.notification";
    public static final String NOTIFICATION_ACTION_APPLY = "watchface.intent.notification_apply";
    public static final String NOTIFICATION_ACTION_NO = "watchface.intent.notification_no";



    /**
     * Both strings point to the same store details page. The first uses the market: scheme, and
     * the second is the http form of that page.
     */
    public static final String URL_WELLNESS_1 = "market://details?id=com.teltario.wellness";
    public static final String URL_WELLNESS_2 = "http://play.google.com/store/apps/details?id=com.teltario.wellness";

    public static final String URL_TEST_CDN = "http://cdn-test.example/WatchManager/";
    public static final String URL_RELEASE_CDN = "http://cdn.example/pub/LiveUpdate/Services/AMAX/Rel/App/WatchManager/";

    public static final String CDN_DOWNLOAD_FILE = "watchfaces.xml";

    public static final String CDN_WATCHFACE_LIST_FILE = "watchface_list.xml";

    public static final String OTHER_CDN = "other_cdn";
    public static final String CDN_DATA_SUCCESS = "cdndata_sucess";
    /**
     * These are compile-time boolean switches. Because they are constants, javac inlines them, and
     * a branch guarded by a false constant is dropped from the compiled code. Changing either one
     * requires rebuilding every class that reads it.
     */
    public static final boolean IS_TEST_CDN = false;
    public static final boolean ENABLE_LOCAL_MODE = true;

    public static final String CDN_DATA_UPDATE_TIME = "updatetime";

    /**
     * NONE is the literal "None". Compare it with equals, not ==, because strings built at run
     * time are separate objects.
     */
    public static final String NONE = "None";

    /**
     * These are permission request codes 101 to 109, each one distinct, so a permission result can
     * be routed back by its code. A new request needs a value not already in this range.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 101;
    public static final int REQUEST_CALENDAR_PERMISSION = 102;
    public static final int REQUEST_MISS_CALL_PERMISSION = 103;
    public static final int REQUEST_WEATHER_PERMISSION_WEATHER = 104;
    public static final int REQUEST_WEATHER_PERMISSION_SUN_RISE_SET = 105;
    public static final int REQUEST_WEATHER_PERMISSION_ULTRAVIOLET_INDEX = 106;
    public static final int REQUEST_WEATHER_PERMISSION_HUMIDITY = 107;
    public static final int REQUEST_G_MAIL_PERMISSION = 108;
    public static final int REQUEST_WEATHER_PERMISSION_AIR_POLLUTION = 109;


    /**
     * These are watch-face ids. The number in a WATCH_FACE_nn name is not its value: WATCH_FACE_55
     * is 52, WATCH_FACE_48 is 46, and GRAFFITI is 48. Always use the constant, never the digits in
     * the name. The ids from 0 to 79 index the three name arrays. For example, SPORT = 31 is the
     * position of SportService and of CONFIG_WATCHFACE_SPORT.
     */
    public static final int DUNCAN2 = 55;
    public static final int DUNCAN3 = 56;
    public static final int MONARCH = 54;
    public static final int SUPREME = 53;
    public static final int WATCH_FACE_55 = 52;
    public static final int AUTONOMOUS = 51;
    public static final int SOVEREIGN = 50;
    public static final int WATCH_FACE_48 = 46;
    public static final int SLICES = 47;
    public static final int GRAFFITI = 48;
    public static final int WATCH_FACE_32 = 49;
    public static final int URBAN2 = 33;
    public static final int URBAN = 32;
    public static final int WATCH_FACE_45 = 44;
    public static final int WATCH_FACE_44 = 43;
    public static final int WATCH_FACE_43 = 41;
    public static final int WATCH_FACE_42 = 40;
    public static final int WATCH_FACE_40 = 39;
    public static final int WATCH_FACE_41 = 38;
    public static final int WATCH_FACE_46 = 37;
    public static final int WATCH_FACE_36 = 36;
    public static final int WATCH_FACE_35 = 35;
    public static final int JUNE003 = 34;
    public static final int WATCH_FACE_33 = 42;

    public static final int SPORT = 31;

    /**
     * The TYPE_* ids fill 0 to 30 and are declared from highest to lowest. TYPE_A1 = 0 is the
     * first entry of each name array, so getGaName(TYPE_A1) returns "Perfection".
     */
    public static final int TYPE_D7 = 30;
    public static final int TYPE_C7 = 29;
    public static final int TYPE_C6 = 28;
    public static final int TYPE_B5 = 27;
    public static final int TYPE_A7 = 26;
    public static final int TYPE_C5 = 25;
    public static final int TYPE_E5 = 24;
    public static final int TYPE_A6 = 23;
    public static final int TYPE_E4 = 22;
    public static final int TYPE_E3 = 21;
    public static final int TYPE_D6 = 20;
    public static final int TYPE_D5 = 19;
    public static final int TYPE_B4 = 18;
    public static final int TYPE_C4 = 17;
    public static final int TYPE_D4 = 16;
    public static final int TYPE_E2 = 15;
    public static final int TYPE_E1 = 14;
    public static final int TYPE_D3 = 13;
    public static final int TYPE_D2 = 12;
    public static final int TYPE_A5 = 11;
    public static final int TYPE_A4 = 10;
    public static final int TYPE_C3 = 9;
    public static final int TYPE_B3 = 8;
    public static final int TYPE_D1 = 7;
    public static final int TYPE_C2 = 6;
    public static final int TYPE_C1 = 5;
    public static final int TYPE_B2 = 4;
    public static final int TYPE_B1 = 3;
    public static final int TYPE_A3 = 2;
    public static final int TYPE_A2 = 1;
    public static final int TYPE_A1 = 0;


    /**
     * This array holds the same two strings as VALENTINES and MONTHERS, at positions 0 and 1. An
     * index into it and a name comparison against those constants therefore select the same
     * holiday.
     */
    public static final String[] HOLIDAY_NAMES = {"Valentines","Monthers"};


    /**
     * Only two motion styles are defined, 0 and 1. Any other int is outside this set.
     */
    public static final int TYPE_MOTION_SMOOTH = 0;
    public static final int TYPE_MOTION_TICK = 1;


    public static final String FRAG_HEIGHT = "fragheight";


    public static final int SHOW_STEP_SOURCE_ITEM=1;

    public static final String HOLIDAY_INDEX = "HolidayIndex";


    public static final String COMMAND_SEND_CONFIG = "SendConfigCommand";
    public static final int  DEFAULT_HEIGHT = 170;
    public static final int  DEFAULT_WEIGHT = 70;



    public static final String WATCH_FACE_MODULE = "watchface_module";

    /**
     * These are dim delays in milliseconds. DIM_AFTER_DEFAULT has the same value as
     * DIM_AFTER_FIVE_SECOND, 5000, which is also element 0 of DIM_SCREEN_AFTER.
     */
    public static final int DIM_AFTER_DEFAULT = 5 * 1000;
    public static final int DIM_AFTER_FIVE_SECOND = 5 * 1000;
    public static final int DIM_AFTER_TEN_SECOND = 10 * 1000;
    public static final int DIM_AFTER_THIRTY_SECOND = 30 * 1000;
    public static final int DIM_AFTER_THREE_MINUTES = 3 * 60 * 1000;

    /**
     * The choices are in ascending order: 5000, 10000, 30000 and 180000 ms, where the last is 3 *
     * 60 * 1000. The array is read by position, so indices 0 to 3 are valid and index 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] DIM_SCREEN_AFTER = {DIM_AFTER_FIVE_SECOND, DIM_AFTER_TEN_SECOND,
            DIM_AFTER_THIRTY_SECOND, DIM_AFTER_THREE_MINUTES};

    public static final String COMMAND_SEND_GLOBAL_CONFIG = "SenGlobalConfigCommand";
    public static final String COMMAND_WATCH_IS_ROUND = "sendWatchIsRound";
    /**
     * Every entry in WATCH_FACE_COMPONENT_NAME and WATCH_FACE_CONFIG_NAME begins with this prefix.
     * The config entries continue it with CONFIG_.
     */
    public static final String WATCH_FACE_UI = "com.teltario.wear.watchface.ui.";



    /**
     * These group ids by the letter in the TYPE_ names; for example, TypeA holds 0, 1, 2, 10, 11,
     * 23 and 26. TypeC also takes SPORT, URBAN and URBAN2 (31, 32 and 33), which have no letter,
     * and no other Type group contains them.
     */
    public static final int[] TypeA = new int[] {TYPE_A1, TYPE_A2, TYPE_A3,TYPE_A4,TYPE_A5,TYPE_A6,TYPE_A7};
    public static final int[] TypeB = new int[] {TYPE_B1, TYPE_B2,TYPE_B3,TYPE_B4,TYPE_B5};

    public static final int[] TypeC = new int[] {TYPE_C1, TYPE_C2,TYPE_C3,TYPE_C4,TYPE_C5,TYPE_C6,TYPE_C7,SPORT,URBAN,URBAN2};
    public static final int[] TypeD = new int[] {TYPE_D1, TYPE_D2,TYPE_D3,TYPE_D4,TYPE_D5,TYPE_D6,TYPE_D7};

    public static final int[] TypeE = new int[] {TYPE_E1, TYPE_E2,TYPE_E3,TYPE_E4,TYPE_E5};


    /**
     * The value 1000 lies outside 0 to 79. getGaName returns "" for it, supportXmas returns false,
     * and neither id lookup can ever produce it, so it must be handled before those methods are
     * called.
     */
    public static final int FACE_DESIGNER_ID = 1000;

    /**
     * These later ids continue the sequence after DUNCAN3 = 56, filling 57 to 60 without gaps.
     */
    public static final int WATCH_FACE_61 = 60;
    public static final int WATCH_FACE_60 = 59;


    public static final int WATCH_FACE_59 = 58;
    public static final int WATCH_FACE_58 = 57;

    public static final int WATCH_FACE_50 = 45;

    /**
     * These are ids 61 to 79. Each value is the number in its name minus one; for example,
     * CIRCLE_80 = 79, the last index of the 80-entry name arrays.
     */
    public static final int WATCH_FACE_CIRCLE_62 = 61;
    public static final int WATCH_FACE_CIRCLE_63 = 62;
    public static final int WATCH_FACE_CIRCLE_64 = 63;
    public static final int WATCH_FACE_CIRCLE_65 = 64;
    public static final int WATCH_FACE_CIRCLE_66 = 65;
    public static final int WATCH_FACE_CIRCLE_67 = 66;
    public static final int WATCH_FACE_CIRCLE_68 = 67;
    public static final int WATCH_FACE_CIRCLE_69 = 68;
    public static final int WATCH_FACE_CIRCLE_70 = 69;
    public static final int WATCH_FACE_CIRCLE_71 = 70;
    public static final int WATCH_FACE_CIRCLE_72 = 71;
    public static final int WATCH_FACE_CIRCLE_73 = 72;
    public static final int WATCH_FACE_CIRCLE_74 = 73;
    public static final int WATCH_FACE_CIRCLE_75 = 74;
    public static final int WATCH_FACE_CIRCLE_76 = 75;
    public static final int WATCH_FACE_CIRCLE_77 = 76;
    public static final int WATCH_FACE_CIRCLE_78 = 77;
    public static final int WATCH_FACE_CIRCLE_79 = 78;
    public static final int WATCH_FACE_CIRCLE_80 = 79;

    /**
     * Checked one by one, the six WATCH_FACE_KIND_n arrays hold 61 entries that cover ids 0 to 60
     * exactly once each. None of them contains a WATCH_FACE_CIRCLE id. Putting an id into two
     * groups, or leaving one out, would break that one-to-one split.
     */
    public static final int[] WATCH_FACE_KIND_1 =new int[]{
            WATCH_FACE_42,
            WATCH_FACE_43,
            URBAN,
            URBAN2,
            SOVEREIGN,
            AUTONOMOUS,
            SUPREME,
            MONARCH,
            WATCH_FACE_60,
            WATCH_FACE_61
    };

    public static final int[] WATCH_FACE_KIND_2 =new int[]{
            SPORT,
            WATCH_FACE_44,
            WATCH_FACE_45,
            TYPE_C1,
            TYPE_C2
    };


    public static final int[] WATCH_FACE_KIND_3 =new int[]{
            TYPE_A1,
            TYPE_A3,
            TYPE_A4,
            TYPE_A6,
            TYPE_A7,
            TYPE_C6,
            TYPE_C4,
            WATCH_FACE_46,
            TYPE_C7,
            TYPE_D3,
            TYPE_A2,
            TYPE_B1,
            WATCH_FACE_32
    };

    public static final int[] WATCH_FACE_KIND_4 =new int[]{
            TYPE_A5,
            TYPE_C5,
            TYPE_C3,
            TYPE_E2,
            TYPE_E3,
            TYPE_E4,
            TYPE_E5,
            TYPE_E1,
            WATCH_FACE_58,
            WATCH_FACE_59
    };

    public static final int[] WATCH_FACE_KIND_5 =new int[]{
            TYPE_B4,
            TYPE_D1,
            TYPE_D2,
            TYPE_D7,
            TYPE_B5,
            WATCH_FACE_36,
            WATCH_FACE_33,
            TYPE_D5,
            TYPE_D4,
            WATCH_FACE_35,
            JUNE003,
            WATCH_FACE_50,
            SLICES
    };

    public static final int[] WATCH_FACE_KIND_6 =new int[]{
            WATCH_FACE_41,
            WATCH_FACE_40,
            TYPE_D6,
            TYPE_B2,
            TYPE_B3,
            WATCH_FACE_48,
            GRAFFITI,
            WATCH_FACE_55,
            DUNCAN2,
            DUNCAN3
    };

    /**
     * These counterparts mix WATCH_FACE_CIRCLE ids with ids from the plain lists. For example,
     * KIND_1_CIRCLE drops WATCH_FACE_42, WATCH_FACE_60 and WATCH_FACE_61 from KIND_1 and adds
     * CIRCLE_63, CIRCLE_64 and CIRCLE_65. Unlike the plain lists, these do not cover 0 to 60; for
     * instance, WATCH_FACE_42 appears in none of them.
     */
    public static final int[] WATCH_FACE_KIND_1_CIRCLE =new int[]{
            WATCH_FACE_CIRCLE_63,
            WATCH_FACE_CIRCLE_64,
            WATCH_FACE_CIRCLE_65,
            WATCH_FACE_43,
            URBAN,
            URBAN2,
            SOVEREIGN,
            AUTONOMOUS,
            SUPREME,
            MONARCH
    };


    public static final int[] WATCH_FACE_KIND_2_CIRCLE =new int[]{
            WATCH_FACE_CIRCLE_69,
            WATCH_FACE_CIRCLE_77,
            WATCH_FACE_CIRCLE_80,
            SPORT,
            WATCH_FACE_44,
            TYPE_C1,
            TYPE_C2
    };

    public static final int[] WATCH_FACE_KIND_3_CIRCLE =new int[]{
            WATCH_FACE_CIRCLE_76,
            WATCH_FACE_CIRCLE_68,
            WATCH_FACE_CIRCLE_70,
            TYPE_A1,
            TYPE_A3,
            TYPE_A4,
            TYPE_A6,
            TYPE_A7,
            TYPE_C6,
            TYPE_C4,
            TYPE_C7,
            TYPE_D3,
            TYPE_A2
    };

    public static final int[] WATCH_FACE_KIND_4_CIRCLE =new int[]{
            WATCH_FACE_CIRCLE_78,
            WATCH_FACE_CIRCLE_62,
            WATCH_FACE_CIRCLE_71,
            TYPE_A5,
            TYPE_C5,
            TYPE_C3,
            TYPE_E2,
            TYPE_E3,
            TYPE_E4,
            TYPE_E1,
            WATCH_FACE_58
    };

    public static final int[] WATCH_FACE_KIND_5_CIRCLE =new int[]{
            WATCH_FACE_CIRCLE_66,
            WATCH_FACE_CIRCLE_67,
            WATCH_FACE_CIRCLE_79,
            TYPE_D5,
            TYPE_D4,
            SLICES
    };

    public static final int[] WATCH_FACE_KIND_6_CIRCLE =new int[]{
            WATCH_FACE_48,
            WATCH_FACE_55,
            DUNCAN2,
            DUNCAN3,
            WATCH_FACE_CIRCLE_72,
            WATCH_FACE_CIRCLE_73,
            WATCH_FACE_CIRCLE_74,
            WATCH_FACE_CIRCLE_75
    };

    /**
     * Each entry is a value of WATCH_FACE_GA_NAME, so a name returned by getGaName can be tested
     * against this list with equals. Unlike NOT_SUPPORT_MULTI_LANGUAGE_WATCH_FACE_NAME, it also
     * holds WatchFaceNN names.
     */
    public static final String NOT_SUPPORT_MULTI_LANGUAGE_WATCH_FACE_NAME_FOR_ROUND[] = {
            "Orbit", "Minimalist", "Gravity", "Freelauncher", "Clockwork", "Mechanism",
            "Diamond", "Sovereign", "Autonomous", "Monarch", "Rotor",
            "WatchFace62", "WatchFace65", "WatchFace68","WatchFace70","WatchFace71","WatchFace72","WatchFace75","WatchFace76","WatchFace77","WatchFace78","WatchFace80"
    };



    /**
     * MIN_INT has the same value as Integer.MIN_VALUE. Negating it overflows back to itself, so
     * Math.abs(MIN_INT) is still negative.
     */
    public static final int MIN_INT = -2147483648;
    /**
     * This array holds 80 names at positions 0 to 79, one per id. getGaName and supportXmas take
     * their upper bound from its length, so adding an id means appending a name here at the
     * matching position.
     */
    public static final String[] WATCH_FACE_GA_NAME = new String[] {
            "Perfection", "Orbit", "Master", "Citrus", "Sheen", "Professional",
            "Explorer", "Vigor", "Duet", "Freelauncher", "Minimalist", "Gravity",
            "Lateral", "Live", "Movement", "Clockwork", "Illusion", "Designer One #1",
            "Designer One #2", "Designer Two", "Designer Three", "Mechanism", "Cogs", "Designer Four",
            "Industrial", "Primero", "Matrix", "Dial", "Airfighter", "Cosmography",
            "Twilight", "Avant", "Estate", "Diamond", "Designer Five", "Voyage",
            "Solar", "Tint", "Digit", "Type", "Imperial", "Galaxy",
            "Designer Six", "Unlimited", "Gent", "Glance", "Oceanfront", "Slices",
            "Graffiti", "Designer Seven", "Sovereign", "Autonomous", "The Face", "Supreme",
            "Monarch", "The Head", "Hide and Seek", "Rotor", "Perpetual", "Jubilee",
            "Azure","WatchFace62","WatchFace63","WatchFace64","WatchFace65","WatchFace66","WatchFace67","WatchFace68","WatchFace69","WatchFace70",
            "WatchFace71","WatchFace72","WatchFace73","WatchFace74","WatchFace75","WatchFace76","WatchFace77","WatchFace78","WatchFace79","WatchFace80"
    };

    /**
     * This list holds 14 names. Each also appears in WATCH_FACE_GA_NAME, and all are of the
     * WatchFaceNN form between 62 and 80.
     */
    public static final String[] PRELOAD_WATCHFACE_GA_NAME = new String[] {
             "WatchFace62","WatchFace64","WatchFace65","WatchFace66","WatchFace67",
             "WatchFace68","WatchFace69","WatchFace70","WatchFace71","WatchFace73",
             "WatchFace74","WatchFace76","WatchFace78","WatchFace80"
    };


    /**
     * This array maps ids to component class names: position i belongs to id i. For example,
     * position 3 is CitrusService for TYPE_B1, and position 61 is WatchFace62Service for
     * WATCH_FACE_CIRCLE_62. getIdFromComponentName searches it linearly, so the order, not the
     * content, carries the id, and inserting an entry shifts every later id.
     */
    public static final String[] WATCH_FACE_COMPONENT_NAME = new String[]{
            "com.teltario.wear.watchface.ui.typeA.WatchFaceActivityTypeA1",
            "com.teltario.wear.watchface.ui.typeA.WatchFaceActivityTypeA2",
            "com.teltario.wear.watchface.ui.typeA.WatchFaceActivityTypeA3",
            "com.teltario.wear.watchface.ui.typeB.CitrusService",
            "com.teltario.wear.watchface.ui.typeB.WatchFaceActivityTypeB2",
            "com.teltario.wear.watchface.ui.typeC.WatchFaceActivityTypeC1",
            "com.teltario.wear.watchface.ui.typeC.WatchFaceActivityTypeC2",
            "com.teltario.wear.watchface.ui.typeD.WatchFaceActivityTypeD1",
            "com.teltario.wear.watchface.ui.typeB.DuetService",
            "com.teltario.wear.watchface.ui.typeC.FreelancerService",
            "com.teltario.wear.watchface.ui.typeA.MinimalistService",
            "com.teltario.wear.watchface.ui.typeA.GravityService",
            "com.teltario.wear.watchface.ui.typeD.LateralService",
            "com.teltario.wear.watchface.ui.holiday.HolidayService",
            "com.teltario.wear.watchface.ui.typeE.MovementService",
            "com.teltario.wear.watchface.ui.typeE.ClockworkService",
            "com.teltario.wear.watchface.ui.typeD.IllusionService",
            "com.teltario.wear.watchface.ui.typeC.AirfighterService",
            "com.teltario.wear.watchface.ui.typeB.TypeB4Service",
            "com.teltario.wear.watchface.ui.typeD.D5Service",
            "com.teltario.wear.watchface.ui.typeD.D6Service",
            "com.teltario.wear.watchface.ui.typeE.MechanismService",
            "com.teltario.wear.watchface.ui.typeE.CogsService",

            "com.teltario.wear.watchface.ui.typeA.A6Service",
            "com.teltario.wear.watchface.ui.typeE.IndustrialService",
            "com.teltario.wear.watchface.ui.typeC.PrimeroService",
            "com.teltario.wear.watchface.ui.typeA.MatrixService",
            "com.teltario.wear.watchface.ui.typeB.DialService",
            "com.teltario.wear.watchface.ui.typeC.C6Service",
            "com.teltario.wear.watchface.ui.typeC.CosmographyService",
            "com.teltario.wear.watchface.ui.typeD.TwilightService",
            "com.teltario.wear.watchface.ui.typeC.SportService",
            "com.teltario.wear.watchface.ui.typeC.UrbanService",
            "com.teltario.wear.watchface.ui.typeC.Urban2Service",

                "com.teltario.wear.watchface.ui.typeD.June003Service",
                "com.teltario.wear.watchface.ui.typeD.Watchface35Service",
                "com.teltario.wear.watchface.ui.typeC.Watchface36Service",
                "com.teltario.wear.watchface.ui.typeA.Watchface46Service",

                "com.teltario.wear.watchface.ui.typeA.Watchface41Service",
                "com.teltario.wear.watchface.ui.typeD.Watchface40Service",

            "com.teltario.wear.watchface.ui.typeE.Watchface42Service",
            "com.teltario.wear.watchface.ui.typeA.Watchface043Service",
            "com.teltario.wear.watchface.ui.typeD.Watchface33Service",
            "com.teltario.wear.watchface.ui.typeA.Watchface044Service",
            "com.teltario.wear.watchface.ui.typeC.GentService",

            "com.teltario.wear.watchface.ui.typeD.Watchface50Service",
            "com.teltario.wear.watchface.ui.typeD.Watchface48Service",
                "com.teltario.wear.watchface.ui.typeD.SlicesService",
                "com.teltario.wear.watchface.ui.typeD.GraffitiService",
            "com.teltario.wear.watchface.ui.typeA.Watchface32Service",

            "com.teltario.wear.watchface.ui.typeD.SovereignService",
            "com.teltario.wear.watchface.ui.typeE.Watchface51Service",
            "com.teltario.wear.watchface.ui.typeD.Watchface55Service",

            "com.teltario.wear.watchface.ui.typeA.SupremeService",
            "com.teltario.wear.watchface.ui.typeA.MonarchService",
                "com.teltario.wear.watchface.ui.typeD.Duncan2Service",
                "com.teltario.wear.watchface.ui.typeD.Duncan3Service",
            "com.teltario.wear.watchface.ui.typeE.WatchFace58Service",
            "com.teltario.wear.watchface.ui.typeE.WatchFace59Service",
            "com.teltario.wear.watchface.ui.typeE.WatchFace60Service",
            "com.teltario.wear.watchface.ui.typeE.WatchFace61Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace62Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace63Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace64Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace65Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace66Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace67Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace68Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace69Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace70Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace71Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace72Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace73Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace74Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace75Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace76Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace77Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace78Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace79Service",
            "com.teltario.wear.watchface.ui.circle.WatchFace80Service"


    };
    /**
     * Config action strings follow the same id order. Position 8 is CONFIG_WATCHFACE_TYPEB3 for
     * TYPE_B3 = 8, and position 31 is CONFIG_WATCHFACE_SPORT for SPORT. Position 13 holds the
     * holiday entry, the slot of id 13, TYPE_D3.
     */
    public static final String[] WATCH_FACE_CONFIG_NAME = new String[]{
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA1",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA2",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA3",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEB1",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEB2",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC1",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC2",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPED1",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEB3",//B3
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC3",//C3
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA4",//A4
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA5",//A5
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPED2",//D2
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_HOLIDAY",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_MOVEMENT",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_CLOCKWORK",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_ILLUSION",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_AIRFIGHTER",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_B4",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_D5",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_D6",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEE3",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEE4",

            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_A6",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEE5",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC5",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA7",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_B5",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC6",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC7",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPED7",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_SPORT",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_URBAN",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_URBAN2",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_034",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_035",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_036",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_046",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_041",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_040",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_042",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_043",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_033",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_044",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_045",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_050",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Oceanfront",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_SLICES",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Graffiti",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_032",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Sovereign",

            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Autonomous",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_55",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Supreme",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_MONARCH",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_DUNCAN2",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_DUNCAN3",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_58",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_59",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_60",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_61",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_62",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_63",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_64",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_65",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_66",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_67",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_68",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_69",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_70",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_71",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_72",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_73",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_74",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_75",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_76",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_77",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_78",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_79",
            "com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_80"

    };
    /**
     * Every entry here is also a WATCH_FACE_GA_NAME value. Compared with the _FOR_ROUND list, it
     * adds names such as Perfection, Citrus and Duet and has none of the WatchFaceNN names.
     */
    public static final String NOT_SUPPORT_MULTI_LANGUAGE_WATCH_FACE_NAME[] = {
            "Perfection", "Orbit", "Minimalist", "Gravity", "Citrus",
            "Sheen", "Duet", "Dial", "Freelauncher", "Vigor",
            "Clockwork", "Mechanism", "Voyage", "Solar",
            "Avant", "Estate", "Diamond", "Imperial",
            "Gent", "Galaxy", "Unlimited",
            "Sovereign", "Autonomous", "Monarch",
            "Rotor"
    };

    /**
     * These setting keys are case-sensitive mixed-case strings, for example IsAutoChange, so
     * readers and writers must use the constants rather than retyped text.
     */
    public static final String IS_AUTO_CHANGE ="IsAutoChange" ;
    public static final String SELECTED_TIME_ZONE = "SelectedTimeZone";
    public static final String IS_SYNC_WITH_CALENDAR = "IsSyncWithCalendar";
    public static final String BACKGROUND_COLOR = "BackgroundColor";
    public static final String BACKGROUND_URI = "BackgroundURI";
    public static final String SHOW_ITEM = "ShowItem";

    public static final int TEMPERATURE_C = 0;
    public static final int TEMPERATURE_F = 1;


    /**
     * Energy level, temperature and calorie default to -1, daily steps to 0, and the step target
     * to 7000. A -1 default stays distinguishable from a real reading of 0.
     */
    public static final int DEFAULT_ENERGY_LEVEL = -1;
    public static final int DEFAULT_TEMPERATURE_DEGREE = -1;
    public static final int DEFAULT_CALORIE = -1;
    public static final int DEFAULT_DAILY_STEPS = 0;
    public static final int DEFAULT_TARGET_STEPS = 7000;
    public static final boolean DEFAULT_PEEK_PREVIEW = true;
    public static final boolean DEFAULT_PEEK_BACKGROUND = false;

    /**
     * isShowChristmasIcon reads this default hide date when no value is stored. Its text must fit
     * the yyyy-MM-dd pattern used there; otherwise parsing fails and the icon stays hidden.
     */
    public static final String DEFAULT_XMAS_EXPIRED_DATE = "2017-01-05";



    public static final boolean DEFAULT_HOLIDAY_THEME=false;


    public static final String WATCH_MANAGER_PACKAGE = "com.teltario.watchmanager";
    public static final String WATCH_MANAGER_2 = "watchmanager2";
    public static final String NORMAL = "Normal";
    public static final String XMAS = "Xmas";
    public static final String VALENTINES = "Valentines";

    /**
     * These are item labels. Some are human text with spaces, such as "Daily steps" and "Missed
     * call", while others use underscores, such as "air_pollution", so each must be matched
     * exactly.
     */
    public static final String MONTHERS = "Monthers";
    public static final String DAY = "Day";
    public static final String MONTH = "Month";
    public static final String MISSED_CALL = "Missed call";
    public static final String AIR_POLLUTION = "air_pollution";
    public static final String DAILY_STEPS = "Daily steps";
    public static final String PHONE_BATTERY = "Phone battery";
    public static final String ENERGY_LEVEL = "Energy level";
    public static final String TIME_ZONE = "Second time zone";
    public static final String WATCH_BATTERY = "Watch battery";
    public static final String UNREAD_GMAIL = "un_read_gmail";
    public static final String UNREAD_EMAIL = "un_read_email";
    public static final String SUN_RISE_SET = "sun_rise_set";
    public static final String WEATHER = "Weather";
    public static final String ULTRAVIOLET_INDEX = "Ultraviolet index";
    public static final String HUMIDITY = "Humidity";

    public static final String CALORIE = "Calorie";

    public static final String AFTER_SYNC_WATCH = "aftersyncwatch";

    public static final String WEAR_APP_VERSION = "wearAppVersion";
    public static final String HANDSET_APP_VERSION = "handsetAppVersion";

    public static final String IS_INDIVIDUAL = "indi";
    public static final String WATCH_PREVIEW = "asus_watchpreview";

    public static final String ENABLED = "enabled";


    public static final String TRANSPORT_MODULE_PATH = "transportmodulepath";
    public static final String TRANSPORT_MODULE_ID = "transportmoduleid";
    public static final String TYPE_ID = "TypeId";
    public static final String PACKAGE_FACE_DESIGNER= "com.teltario.facedesigner";
    public static final String CLASS_FACE_DESIGNER= "com.teltario.facedesigner.activities.WatchFaceActivity";
    /**
     * Each _1 variant is a different string from its unsuffixed namesake. For example, DAILY_STEPS
     * is "Daily steps" but DAILY_STEPS_1 is "daily_steps", so the two never compare equal.
     */
    public static final String DAILY_STEPS_1 = "daily_steps";
    public static final String WATCH_BATTERY_1 = "watch_battery";
    public static final String ENERGY_LEVEL_1 = "energy_level";
    public static final String STEP_COUNTS_DATA_SOURCE_1 = "stepCountsDataSource";
    public static final String WEATHER_REFRESH_TIME_1 = "WeatherRefreshTime";
    public static final String WATCH_BATTERY_STATUS = "watch_battery_status";

    /**
     * These are durations in milliseconds, stored as int. The largest, TwelveHour, is 43,200,000,
     * well under Integer.MAX_VALUE. However, 1000 * 3600 * 24 * 25 would already overflow int, so
     * spans of 25 days or more need long arithmetic.
     */
    public static final int OneSecond = 1000;
    public static final int OneHour = 1000 * 3600;
    public static final int TwoHour = 1000 * 3600 * 2;
    public static final int FourHour = 1000 * 3600 * 4;
    public static final int EightHour = 1000 * 3600 * 8;
    public static final int TwelveHour = 1000 * 3600 * 12;

    /**
     * WEATHER_REFRESH_DEFAULT equals FourHour and WEATHER_REFRESH_TIME[2].
     */
    public static final int WEATHER_REFRESH_DEFAULT = 1000 * 3600 *4;

    /**
     * These are ascending choices from one hour to twelve, read by position, so indices 0 to 4 are
     * valid. Each product is built in int and stays below Integer.MAX_VALUE.
     */
    public static final int[] WEATHER_REFRESH_TIME={
            1000 * 3600,   // 1 hour
            1000 * 3600*2, // 2 hour
            1000 * 3600*4, // 4 hour
            1000 * 3600*8, // 8 hour
            1000 * 3600*12 // half day
    };

    public static final String CALENDAR_DETAIL = "calendar_event_detail";

    public static final String CALENDAR_NUM = "calendar_event_num";
    public static final String STEP_COUNTS_DATA_SOURCE = "step_counts_data_source";
    /**
     * These are the two values, 0 and 1, meant for the STEP_COUNTS_DATA_SOURCE setting.
     */
    public static final int STEP_COUNTS_DATA_SOURCE_GOOGLE_FIT = 0;
    public static final int STEP_COUNTS_DATA_SOURCE_ASUS_WELLNESS = 1;
    public static final String WATCH_WRIST_COLOR = "watch_wrist_color";


    public static final String TRANSPORT_IS_WEAR_20 = "transportiswear20";
    public static final String WATCH_IS_20 = "watch_is_20";
    public static final String WATCH_IS_ROUND = "watch_is_round";
    public static final String WATCH_IS_SWITCH_FROM_PHONE = "isSwicthFromPhone";
    public static final String WEAR_INTERACTIVE_TIME = "WearInteractiveTime";
    /**
     * The grid view ids 1000 to 1003 are declared out of order: BASIC is 1000, FITNESS 1001,
     * WEATHER 1002 and PRODUCTIVITY 1003.
     */
    public static final int WEATHER_GRID_VIEW = 1002;
    public static final int  FITNESS_GRID_VIEW  = 1001;
    public static final int PRODUCTIVITY_GRID_VIEW  = 1003;
    public static final int BASIC_GRID_VIEW  = 1000;


    public static final String TYPE_OF_WATCH_MOTION = "TypeOfWatchMotion";

    /**
     * These are platform watch-face intent strings. They must match the platform's text exactly,
     * or intents built from them will not resolve.
     */
    public static final String SET_WATCH_FACE_PRIVILEGED ="com.google.android.wearable.watchface.action.SET_WATCH_FACE_PRIVILEGED";

    public static final String COMPANION_CONFIGURATION = "com.google.android.wearable.watchface.category.COMPANION_CONFIGURATION";

    public static final String K_NODE_ID = "k_nodeid";


    public static final String FORCE_DOWNLOAD_OOB = "forceDownloadOOB";
    public static final String FORCE_CRC_OOB = "forceCRCOOB";

    public static final String PACKAGE_ASUS_WELLNESS = "com.teltario.wellness";

    public static final String REC_WATCH_FACE_MODULE = "RecvWatchFaceModule";

    public static final String SHARED_PREFERENCE_MF_BUTTON = "sp_mf_button";

    public static final String SHARED_PREFERENCE_HAS_PRESSED_QUICK_LAUNCH = "has_pressed_quick_launch";

    public static final String SHARED_PREFERENCE_HAS_PRESSED_LOCAL_MODE = "has_pressed_local_mode";
    public static final String SHARED_PREFERENCE_BUTTON_SETTING_HAS_LAUNCHED = "button_setting_has_launched";
    public static final String SHARED_PREFERENCE_CURRENT_DIM_VALUE = "current_dim_value";


    public static final String SHARED_PREFERENCE_MF1_PACKAGE = "stem_zenfit_package";
    public static final String SHARED_PREFERENCE_MF1_COMPONENT = "stem_zenfit_component";

    public static final String SHARED_PREFERENCE_MF2_PACKAGE = "stem_ecomode_package";
    public static final String SHARED_PREFERENCE_MF2_COMPONENT = "stem_ecomode_component";

    public static final String PACKAGE_ASUS_EMAIL = "com.teltario.email";
    public static final String CALL_UI = "com.teltario.asusincallui";

    public static final String INTENT_MFBUTTON_INTRO_SHOW_TYPE = "mf_intro_show_type"; // key
    public static final int INTENT_MFBUTTON_SHOW_ZENFIT_INTRO = 0;         // Value of intro type show ZENFIT intro
    public static final int INTENT_MFBUTTON_SHOW_LOCAL_MODE_INTRO = 1;     // Value of intro type show local mode intro

    public static final String INTENT_MFBUTTON_HIDE_ARROW = "mf_hide_arrow";  // key

    public static final String MFBUTTON_INTRO_COLOR_TYPE = "mf_intro_color_type"; // key
    public static final int MFBUTTON_INTRO_COLOR_TYPE_SILVER = 1;  // Value of gesture-intro color silver
    public static final int MFBUTTON_INTRO_COLOR_TYPE_ROSEGOLD = 2;// Value of gesture-intro color rosegold
    public static final int MFBUTTON_INTRO_COLOR_TYPE_GUNMETAL = 3;// Value of gesture-intro color gunmetal

    /**
     * The default intro color is the gunmetal value, 3.
     */
    public static final int MFBUTTON_INTRO_COLOR_TYPE_DEFAULT = MFBUTTON_INTRO_COLOR_TYPE_GUNMETAL;

    public static final String SHOW_STEP_SOURCE = "show_step_source";


    /**
     * These data-layer paths all start with /watchface/data/. Paths match as exact strings, so
     * sender and receiver must use the same constant.
     */
    public static final String PATH_START_CAPTURE_DATA = "/watchface/data/startcapture";
    public static final String PATH_STOP_CAPTURE_DATA = "/watchface/data/stopcapture";

    public static final String SHARD_PREFERENCE_WATCHFACE_COMPLICATION_IDS = "watchface_complication_ids_";
    public static final String SHARD_PREFERENCE_MISSED_CALL = "complication_missed_call";
    public static final String SHARD_PREFERENCE_CALENDAR = "complication_calendar";
    public static final String SHARD_PREFERENCE_PHONE_BATTERY = "complication_phone_battery";
    public static final String SHARD_PREFERENCE_PHONE_BATTERY_STATUS = "complication_phone_battery_status";
    public static final String SHARD_PREFERENCE_IS_INSTALL_WATCHMANAGER_ON_PHONE = "complication_is_install_watchmanager_on_phone";
    public static final String SHARD_PREFERENCE_WEATHER_INFO = "complication_weather_info";
    public static final String SHARD_PREFERENCE_UNREAD_GMAIL = "complication_unread_gmail";
    public static final String SHARD_PREFERENCE_COMPLICATION_DATA = "sp_complication_data";
    public static final String SHARD_PREFERENCE_ECO = "sp_eco";
    public static final String SHARD_PREFERENCE_ECO_TOUCH = "eco_touch";
    public static final String SHARD_PREFERENCE_ECO_TILT = "eco_tilt";
    public static final String SHARD_PREFERENCE_ECO_STATE = "eco_state";

    public static final String SHARD_PREFERENCE_IS_COMPLICATION_SET_BY_USER_ID_ = "complication_is_set_by_user_id_";



    /**
     * These are local action names. ACTION_DEV_INFO_UPDATE's text differs from its constant name,
     * so always send and compare through the constant.
     */
    public static final String ACTION_CONFIG_CHANGED = "action_config_changed";
    public static final String ACTION_TIME_AND_DATE_CHANGED = "action_time_and_date_changed";
    public static final String ACTION_DEV_INFO_UPDATE = "action_devinfo_udpate";

    public static final String CHECK_DATE_CHANGE = "watchface.intent.action.check_date_change";
    public static final String IS_TILT_TO_WAKE_DIALOG_CHECKED = "IsTiltToWakeCheckboxChecked";
    public static final String IS_PEEK_PREVIEW_ENABLE = "IsPeekEnabled";
    public static final String IS_PEEK_BACKGROUND_ENABLE = "IsPeekBackgroundEnabled";
    public static final String IS_PEEK_CHECKED = "IsPeekPreviewCheckboxChecked";
    public static final String WEAR_BUILD_WI500Q = "anthias";
    public static final String ACTION_REQUEST_WEAR_MODULE_CACHE_TABLE = "rquestWearCacheTable";
    public static final String ACTION_START_DOWNLOAD_OOB = "startDownloadOOB";
    public static final String ACTION_DOWNLOAD_RES_STARTED = "ResDownloadStarted";
    public static final String ACTION_DOWNLOAD_RES_FINISHED = "ResResolved";
    public static final String PATH_REQUEST_WEAR_MODULE_CACHE_TABLE = "/watchface/data/rquestWearCacheTable";
    public static final String PATH_RESPONSE_WEAR_MODULE_CACHE_TABLE = "/watchface/data/responseWearCacheTable";

    /**
     * Each acknowledgement name is paired with a path under /watchface/data/ just below. Both
     * sides of an exchange must use the same pair.
     */
    public static final String GLOBAL_ACK_FROM_WEAR = "GlobalApplySuccess";
    public static final String ACTION_WEAR_RECEIVE_MODULE_ACK = "ModuleACK";

    public static final String PATH_GLOBAL_ACK = "/watchface/data/global/ack";
    public static final String PATH_WEAR_RECEIVE_MODULE_ACK = "/watchface/data/wearRecwiveModuleACK";
    public static final String PATH_WATCH_IS_ROUND = "/watchface/data/watchIsRound";

    public static final String PATH_WATCH_FACE_SETTING_PAGE = "/watchface/data/watchface_setting_page";


    /**
     * Version requests and replies use separate paths and separate intent actions. This keeps a
     * listener for one direction from receiving the other.
     */
    public static final String PATH_REPLY_WEAR_SYSTEM_VERSION = "/watchface/data/replyWearVersion";
    public static final String PATH_REQUEST_WEAR_SYSTEM_VERSION = "/watchface/data/requestWearVersion";
    public static final String REQUEST_WEAR_SYSTEM_VERSION = "watchface.intent.action.request_wear_system_version";
    public static final String REPLY_WEAR_SYSTEM_VERSION = "watchface.intent.action.reply_wear_system_version";
    public static final String WEAR_SYSTEM_VERSION = "WesrSystemVersion";
    public static final String REQUEST_XMAS_STATUS_FROM_PHONE = "watchface.intent.action.request_xmas_status_feom_phone";
    public static final String SEND_XMAS_STATUS_TO_PHONE = "watchface.intent.action.send_xmas_status_to_phone";
    public static final String XMAS_STATUS = "XmasStatus";

    public static final String PATH_SEND_AUTO_TIME_STATUS = "/watchface/data/autoTimeStatus";
    public static final String SEND_TIME_STATUS = "watchface.intent.action.send_time_status";


    public static final String WATCH_FACE_SETTING_PAGE = "watchface.intent.action.setting_page";


    /**
     * There are four distinct config paths: one per face and one global, each with a /wear/ twin.
     * Mixing a twin with its plain form routes data to a different listener.
     */
    public static final String PATH_SEND_CONFIG = "/watchface/data/watchfaceconfig";
    public static final String PATH_SEND_GLOBAL_CONFIG =  "/watchface/data/global/watchfaceconfig";

    public static final String PATH_SEND_CONFIG_WEAR = "/watchface/data/wear/watchfaceconfig";
    public static final String PATH_SEND_GLOBAL_CONFIG_WEAR =  "/watchface/data/global/wear/watchfaceconfig";


    /**
     * The Christmas-status request and reply paths are separate, so each direction has its own
     * listener.
     */
    public static final String PATH_REQUEST_XMAS_STATUS = "/watchface/data/requestXmasStatus";
    public static final String PATH_REPLY_XMAS_STATUS = "/watchface/data/replyXmasStatus";


    public static final String SHARD_PREFERENCE_IS_WATCHFACE76_DEFAULT_COLOR_SET = "is_watchface76_default_color_set";
    public static final String SHARD_PREFERENCE_DEFAULT_WATCHFACE_COLOR_THEME = "sp_default_watchface_color_theme";


    public static final String LOCAL_MODE = "localmode";

    public static final String LOCAL_MODE_FLAG = "localMode_show_again";

    public static final String FALLING_DOWN_FLAG = "fallingDown_show_again";

    public static final String HAS_SHOW_NOTIFICATION = "has_show_notification";

    public static final String IS_XMAS = "IsXmas";

    public static final String FINISH_GOAL = "sport_finish_target";

    public static final String SP_NAME_PHONE_ONLY_CONFIG = "watchface_phone_only_config";

    /**
     * These flags are mutable static fields, not constants, so any code in the process can change
     * them and the change is seen everywhere. Their values live only in memory and start at false
     * in each new process.
     */
    public static boolean CHANGE_WATCH_IN_EDIT_FOR_MOST = false;
    public static boolean CHANGE_WATCH_IN_EDIT_FOR_NEW = false;
    public static boolean CHANGE_WATCH_IN_EDIT_FOR_FAV = false;

    /**
     * GET_WEAR_STATUS is a non-final static String. Unlike the constants, it is read at run time
     * and can be reassigned.
     */
    public static String GET_WEAR_STATUS = "get_wear_status";




    /**
     * supportXmas consults the color theme only for ids in this list. It mixes TYPE ids such as
     * TYPE_A1 with WATCH_FACE_CIRCLE ids, and each id appears once.
     */
    public static final int[] support_xmas_watchface_id=
            {TYPE_A1,TYPE_A2,TYPE_A3,TYPE_B1,TYPE_B2,TYPE_B3,TYPE_D6,WATCH_FACE_36,WATCH_FACE_46,WATCH_FACE_50,
                    WATCH_FACE_CIRCLE_63,WATCH_FACE_CIRCLE_65,WATCH_FACE_CIRCLE_66,WATCH_FACE_CIRCLE_67,WATCH_FACE_CIRCLE_71,
                    WATCH_FACE_CIRCLE_72,WATCH_FACE_CIRCLE_74,WATCH_FACE_CIRCLE_76,WATCH_FACE_CIRCLE_78};

    /**
     * Returns true when the id is in support_xmas_watchface_id and its color theme for the given
     * shape contains COLOR_CHRISTMAS in any case. For example, TYPE_B1 = 3 is listed, so the theme
     * from WatchFaceColorTheme.getWatchColorTheme(3, isRound) is scanned, and a "Christmas" entry
     * gives true. SPORT = 31 is not listed and returns false without any theme lookup.
     */
    public static boolean supportXmas(int watchId, boolean isRound)
    {
        // The bound comes from WATCH_FACE_GA_NAME's length, 80, so the valid range is 0 to 79.
        // Negative ids and FACE_DESIGNER_ID (1000) return false here.
        if(watchId < 0 || watchId > WATCH_FACE_GA_NAME.length -1){
            return false;
        }

        boolean isSupport = false;

        for(int i=0;i<support_xmas_watchface_id.length;i++){
            if(watchId == support_xmas_watchface_id[i]){
                // This lookup runs only for a listed id. The theme depends on isRound, so the same
                // id can answer differently for round and square screens.
                String currentTheme[] = WatchFaceColorTheme.getWatchColorTheme(watchId, isRound);

                int xmasColorIndex = -1;
                // A null or empty theme leaves the marker at -1, so the id reports no support.
                if(currentTheme != null && currentTheme.length > 0){
                    for(int j=0;j<currentTheme.length;j++){
                        if(COLOR_CHRISTMAS.equalsIgnoreCase(currentTheme[j])){
                            // Any match sets the marker to a non-negative value and ends the inner
                            // scan. The stored value is only compared with -1 below.
                            xmasColorIndex = i;
                            break;
                        }
                    }
                }

                // A match also stops the outer loop. Each id appears once in the list, so
                // continuing would find nothing more.
                if(xmasColorIndex!=-1)
                {
                    isSupport = true;
                    break;
                }
            }
        }

        return isSupport;
    }

    /**
     * Maps an id to its WATCH_FACE_GA_NAME entry. Ids outside 0 to 79 return an empty string
     * instead of throwing. For example, 0 gives "Perfection", 31 (SPORT) gives "Avant", and 80
     * gives "".
     */
    public static String getGaName(int watchId){
        if(watchId < 0 || watchId > WATCH_FACE_GA_NAME.length -1){
            return "";
        }
        else{
            return WATCH_FACE_GA_NAME[watchId];
        }
    }

    /**
     * Searches WATCH_FACE_CONFIG_NAME linearly, and the position found is the id; break keeps the
     * first match. It returns -1 when nothing matches, including for null, because
     * String.equals(null) is false. For example, the CONFIG_WATCHFACE_SPORT action returns 31,
     * equal to SPORT.
     */
    public static int getIdFromAction(String action){

        int actionId = -1;

        for(int i=0;i<WATCH_FACE_CONFIG_NAME.length;i++){

            if(WATCH_FACE_CONFIG_NAME[i].equals(action)){
                actionId = i;
                break;
            }
        }
        return actionId;
    }

    /**
     * Runs the same search over WATCH_FACE_COMPONENT_NAME. A full class name ending in
     * typeB.CitrusService gives 3 (TYPE_B1), and an unknown or null name gives -1. The match is
     * exact, so a simple class name without its package never matches.
     */
    public static int getIdFromComponentName(String componentName){

        int actionId = -1;

        for(int i=0;i<WATCH_FACE_COMPONENT_NAME.length;i++){

            if(WATCH_FACE_COMPONENT_NAME[i].equals(componentName)){
                actionId = i;
                break;
            }
        }
        return actionId;
    }

    /**
     * Returns a directory path ending in "/" for watch-face files. It prefers watchface under the
     * internal path /data/data/<package>/files. If that folder is missing and cannot be created,
     * it falls back to watchface under getExternalFilesDir(null). The path is returned whether or
     * not the directory it names was finally created, so failures show only in the log.
     */
    public static String getLibPath(Context context)
    {
            String path = "/data/data/" + context.getPackageName() + "/files" + "/watchface" + "/";
            File directory = new File(path);

            // mkdirs runs only when the directory is missing. An existing internal directory is
            // used without touching external storage.
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.d(WATCH_FACE_CONFIG, "create " + path + " fail 0");

                    // Fall back to the app's external files directory
                    File directory2 = context.getExternalFilesDir(null);
                    // Both branches set path to the external watchface folder. Only when the
                    // external root itself cannot be created does path keep its internal value.
                    if (!directory2.exists()) {
                        if (!directory2.mkdirs()) {
                            Log.d(WATCH_FACE_CONFIG, "create " + directory2.getAbsolutePath() + " fail 1");
                        } else {
                            path = directory2.getAbsolutePath() + "/watchface" + "/";
                            File directory3 = new File(path);
                            if (!directory3.exists()) {
                                if (!directory3.mkdirs()) {
                                    Log.d(WATCH_FACE_CONFIG, "create " + directory3.getAbsolutePath() + " fail 2");
                                }
                            }
                        }
                    } else {
                        path = directory2.getAbsolutePath() + "/watchface" + "/";
                        File directory3 = new File(path);
                        if (!directory3.exists()) {
                            if (!directory3.mkdirs()) {
                                Log.d(WATCH_FACE_CONFIG, "create " + directory3.getAbsolutePath() + " fail 3");
                            }
                        }
                    }
                }
            }
            // This is logged on every call with the final choice, which is the only record of
            // which location was picked.
            Log.d(WATCH_FACE_CONFIG, "getLibPath path= " + path);
            return path;
    }


    /**
     * Returns the slot count per id: 2 for WATCH_FACE_CIRCLE_63, WATCH_FACE_CIRCLE_75 and TYPE_E1
     * to TYPE_E4, and 6 for WATCH_FACE_50. Every other int, including unknown or negative values,
     * gets DEFAULT_SLOT_NUMBER, 3. For example, TYPE_E3 = 21 gives 2, while TYPE_E5 = 24 is not
     * listed and gives 3.
     */
    public static int getTotalSlotNumber(int watchNumber) {

        int slotNumber = DEFAULT_SLOT_NUMBER;

        switch (watchNumber) {
            case WATCH_FACE_CIRCLE_63:
            case WATCH_FACE_CIRCLE_75:
            case TYPE_E3:
            case TYPE_E1:
            case TYPE_E2:
            case TYPE_E4:
                slotNumber = 2;
                break;
            case WATCH_FACE_50:
                slotNumber = 6;
                break;

            default:
                break;
        }
        return slotNumber;
    }
    /**
     * In this shape-aware variant, only DUNCAN3 depends on shape: 3 slots when round and 2
     * otherwise. Every other id falls through to the one-argument version, so WATCH_FACE_50 still
     * gives 6 for either shape.
     */
    public static int getTotalSlotNumber(int watchNumber,boolean isWearRound) {
        switch (watchNumber) {
            case DUNCAN3:
                return isWearRound ? 3 : 2;
        }
        return getTotalSlotNumber(watchNumber);
    }

    /**
     * Returns true only while the stored hide date lies in the future. The date comes from
     * CHRISTMAS_ICON_HIDE_DATE in the OTHER_CDN preference file and defaults to
     * DEFAULT_XMAS_EXPIRED_DATE. An empty string, an unparsable value or a past date each give
     * false. The text parses to midnight at the start of that day, so the icon is hidden for the
     * whole stored day.
     */
    public static boolean isShowChristmasIcon(Context context) {
        boolean isShow = false;
        String hideDate = context.getSharedPreferences(OTHER_CDN, Context.MODE_PRIVATE)
                .getString(CHRISTMAS_ICON_HIDE_DATE, DEFAULT_XMAS_EXPIRED_DATE);
        if (!hideDate.isEmpty()) {
            // A new formatter is created on each call. SimpleDateFormat holds mutable state while
            // parsing, so a single shared instance would need locking.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                // parse throws ParseException on malformed text. The catch turns that, or any
                // other exception, into false after printing the stack trace.
                if (format.parse(hideDate).getTime() > new Date().getTime()) {
                    isShow = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isShow;
    }

    /**
     * These preview name lists are read by position, and their lengths range from 2 to 7 entries.
     * An index valid for one list may therefore be out of range for another.
     */
    public static final String[] TYPE_B1_BACKGROUND_PREVIEW = {
            "asus_watchface_typeb1_bg_preview_0",
            "asus_watchface_typeb1_bg_preview_1",
            "asus_watchface_typeb1_bg_preview_2",
            "asus_watchface_typeb1_bg_preview_3",
            "asus_watchface_typeb1_bg_preview_4",
            "asus_watchface_typeb1_bg_preview_5",
            "asus_watchface_typeb1_bg_preview_6",
    };

    public static final String[] TYPE_B3_BACKGROUND_PREVIEW = {
            "asus_watchface_typeb3_bg_preview_0",
            "asus_watchface_typeb3_bg_preview_1",
            "asus_watchface_typeb3_bg_preview_2",
            "asus_watchface_typeb3_bg_preview_3",
            "asus_watchface_typeb3_bg_preview_4",
            "asus_watchface_typeb3_bg_preview_5",
            "asus_watchface_typeb3_bg_preview_6",
    };

    public static  final String[] TYPE_49_BACKGROUND_PREVIEW = {
            "49_asus_watchface_gui-0",
            "49_asus_watchface_gui-01",
            "49_asus_watchface_gui-02",
    };

    /**
     * This list uses typea5 names. TYPE_A5 is id 11, the position of Gravity in
     * WATCH_FACE_GA_NAME.
     */
    public static final String[] GRAVITY_BACKGROUND_PREVIEW = {
            "asus_watchface_typea5_bg_preview_0",
            "asus_watchface_typea5_bg_preview_1",
            "asus_watchface_typea5_bg_preview_2",
            "asus_watchface_typea5_bg_preview_3",
    };

    public static final String[] TYPE_A3_BACKGROUND_PREVIEW = {
            "asus_watchface_typea3_bg_preview_0",
            "asus_watchface_typea3_bg_preview_1",
            "asus_watchface_typea3_bg_preview_2",
            "asus_watchface_typea3_bg_preview_3",
            "asus_watchface_typea3_bg_preview_4",
    };

    public static final String[] TYPE_A7_BACKGROUND_PREVIEW = {
            "asus_a7_preview_0",
            "asus_a7_preview_1",
            "asus_a7_preview_2",
            "asus_a7_preview_3",
    };

    public static final String[] TYPE_A4_BACKGROUND_PREVIEW = {
            "asus_watch_a4_preview_0",
            "asus_watch_a4_preview_1",
            "asus_watch_a4_preview_2",
            "asus_watch_a4_preview_3",
            "asus_watch_a4_preview_4",
    };
    /**
     * The round list repeats the first four A4 names and leaves out the fifth.
     * MONARCH_BACKGROUND_PREVIEW_CIRCLE trims MONARCH's list in the same way.
     */
    public static final String[] TYPE_A4_BACKGROUND_PREVIEW_CIRCLE = {
            "asus_watch_a4_preview_0",
            "asus_watch_a4_preview_1",
            "asus_watch_a4_preview_2",
            "asus_watch_a4_preview_3",
    };

    public static final String[] MONARCH_BACKGROUND_PREVIEW = {
            "watchface_preview_01",
            "watchface_preview_02",
            "watchface_preview_03",
            "watchface_preview_04",
            "watchface_preview_05",
    };
    public static final String[] MONARCH_BACKGROUND_PREVIEW_CIRCLE = {
            "watchface_preview_01",
            "watchface_preview_02",
            "watchface_preview_03",
            "watchface_preview_04",
    };

    /**
     * The suffixes run 1, 7, 4, 0, 8, so a position here is not the number in the name. For
     * example, position 0 holds the name ending in _preview_1.
     */
    public static final String[] TYPE_A2_BACKGROUND_PREVIEW = {
            "asus_watchface_typea2_bg_preview_1",
            "asus_watchface_typea2_bg_preview_7",
            "asus_watchface_typea2_bg_preview_4",
            "asus_watchface_typea2_bg_preview_0",
            "asus_watchface_typea2_bg_preview_8",
    };

    public static final String[] TYPE_A1_BACKGROUND_PREVIEW = {
            "asus_watchface_typea1_bg_preview_0",
            "asus_watchface_typea1_bg_preview_1",
            "asus_watchface_typea1_bg_preview_2",
            "asus_watchface_typea1_bg_preview_3",
            "asus_watchface_typea1_bg_preview_4",
    };

    public static final String[] TYPE_B2_BACKGROUND_PREVIEW = {
            "asus_watchface_typeb2_bg_preview_0",
            "asus_watchface_typeb2_bg_preview_1",
            "asus_watchface_typeb2_bg_preview_2",
            "asus_watchface_typeb2_bg_preview_3",
            "asus_watchface_typeb2_bg_preview_4",
            "asus_watchface_typeb2_bg_preview_5",
    };

    public static final String[] TYPE_47_BACKGROUND_PREVIEW = {
            "47_asus_watchface_gui_0",
            "47_asus_watchface_gui_magenta-0",
    };

    /**
     * This list reuses the first three A4 preview names rather than having names of its own.
     */
    public static final String[] SUPREME_BACKGROUND_PREVIEW = {
            "asus_watch_a4_preview_0",
            "asus_watch_a4_preview_1",
            "asus_watch_a4_preview_2",
    };

    /**
     * The WatchFaceNN lists share the plain names preview_0, preview_1 and so on. The name alone
     * does not tell faces apart; only the chosen list does.
     */
    public static final String[] WatchFace25_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
    };

    public static final String[] WatchFace36_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
    };

    public static final String[] WatchFace46_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
    };

    public static final String[] WatchFace63_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
    };

    public static final String[] WatchFace64_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
            "preview_2"
    };

    public static final String[] WatchFace65_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
    };

    public static final String[] WatchFace66_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
    };

    public static final String[] WatchFace67_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
    };

    public static final String[] WatchFace71_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
            "preview_2",
            "preview_3",
    };

    public static final String[] WatchFace72_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
    };

    public static final String[] WatchFace74_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
    };

    /**
     * With six entries at positions 0 to 5, this is the longest of the WatchFaceNN lists.
     */
    public static final String[] WatchFace76_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
            "preview_2",
            "preview_3",
            "preview_4",
            "preview_5",
    };

    public static final String[] WatchFace77_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
            "preview_2",
            "preview_3",
    };

    public static final String[] WatchFace78_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
            "preview_2",
            "preview_3",
    };

    public static final String[] WatchFace79_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
            "preview_2",
    };

    public static final String[] WatchFace80_BACKGROUND_PREVIEW = {
            "preview_0",
            "preview_1",
            "preview_2",
    };

}

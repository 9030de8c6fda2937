/*
 * Holds string constants for the data center: key names grouped as status and sync values, watch
 * face type tags, and the content URIs and column names of the wellness provider.
 * DailyStepContentObserver combines STEP_URI with COL_START and COL_END for its time-window query
 * and reads COLUMN_TOTAL_STEP and COLUMN_CALORIES_BURNED from TOTAL_STEPS. The class has only
 * static final fields and no methods.
 */
package com.teltario.wear.watchface.datacenter;

/**
 * DataCenterConstant
 * Constants used by DataCenter
 */
public class DataCenterConstant {
  //Status
  public static final String AUTO_TIME_STATUS = "autoTimeStatus";
  /**
   * Key names for status values; the quoted strings are what callers pass around, so editing a
   * value, not renaming the field, changes the key.
   */
  public static final String PHONE_PREVIEW_STATUS = "phonePreviewStatus";
  public static final String PHONE_PREVIEW_NEED_WATCH_BATTERY = "phonePreviewNeedWatchBattery";
  public static final String PHONE_PREVIEW_NodeId = "phonePreviewNodeId";
  public static final String LOCAL_MODE = "localMode";
  public static final String FIRST_FIRED_LOCAL_MODE = "first_localMode";
  public static final String SYNC_LOCAL = "synedLocal";
  public static final String WATCH_FACE_TYPE = "TYPE";
  public static final String IS_C_TEMPERATURE = "IsCTemperature";
  public static final String IS_AUTO_CHANGE = "IsAutoChange";
  public static final String MOTION_TYPE = "MotionType";
  public static final String GLOBAL_CONFIG_LAST_MODIFY = "globalConfigLastModiftTime";
  public static final String MODULE_CACHE_LIST = "cachelist";
  public static final String WATCH_FACE_LAST_SELECT = "lastselect";
  public static final String WATCH_FACE_LAST_START_TIME = "lastStartTime";
  public static final String WATCH_FACE_LAST_LOW_MEMORY = "lastLowMemory";
  public static final String IS_PEEK_PREVIEW_ENABLE = "IsPeekEnabled";
  public static final String IS_PEEK_BACKGROUND_ENABLE ="IsPeekBackgroundEnabled" ;
  public static final String STEP_SOURCE ="StepSource" ;
  public static final String WEATHER_REFRESH_TIMR ="WeatherRefreshTime" ;
  public static final String WEAR_INTERACTIVE_TIME ="WearInteractiveTime" ;

  //Sync data
  public static final String WATCH_FACE_VERSION = "watchface_version";
  /**
   * Its value is the same text DailyStepContentObserver uses as its log tag.
   */
  public static final String WATCH_FACE_SP_NAME = "WatchFaceConfig";
  public static final String WATCH_IS_ROUND = "watch_is_round";
  public static final String WATCH_IS_SUPPORT_20_FEATURE = "watch_is_support_20_feature";

  //select by customer
  public static final String WATCH_FACE_SELECT = "select";

  /**
   * Tags for each watch face type, A1 to A7, B1 to B5, C1 to C7, D1 to D7 and E1 to E5; only D3 is
   * public, the rest are reachable from outside solely through old_configs_tag.
   */
  private static final String WATCH_FACE_TYPE_A1 = "typeA1";
  private static final String WATCH_FACE_TYPE_A2 = "typeA2";
  private static final String WATCH_FACE_TYPE_A3 = "typeA3";
  private static final String WATCH_FACE_TYPE_A4 = "typeA4";
  private static final String WATCH_FACE_TYPE_A5 = "typeA5";
  private static final String WATCH_FACE_TYPE_A6 = "typeA6";
  private static final String WATCH_FACE_TYPE_A7 = "typeA7";
  private static final String WATCH_FACE_TYPE_B1 = "typeB1";
  private static final String WATCH_FACE_TYPE_B2 = "typeB2";
  private static final String WATCH_FACE_TYPE_B3 = "typeB3";
  private static final String WATCH_FACE_TYPE_B4 = "typeB4";
  private static final String WATCH_FACE_TYPE_B5 = "typeB5";
  private static final String WATCH_FACE_TYPE_C1 = "typeC1";
  private static final String WATCH_FACE_TYPE_C2 = "typeC2";
  private static final String WATCH_FACE_TYPE_C3 = "typeC3";
  private static final String WATCH_FACE_TYPE_C4 = "typeC4";
  private static final String WATCH_FACE_TYPE_C5 = "typeC5";
  private static final String WATCH_FACE_TYPE_C6 = "typeC6";
  private static final String WATCH_FACE_TYPE_C7 = "typeC7";
  private static final String WATCH_FACE_TYPE_D1 = "typeD1";
  private static final String WATCH_FACE_TYPE_D2 = "typeD2";
  public static final String WATCH_FACE_TYPE_D3 = "typeD3";
  private static final String WATCH_FACE_TYPE_D4 = "typeD4";
  private static final String WATCH_FACE_TYPE_D5 = "typeD5";
  private static final String WATCH_FACE_TYPE_D6 = "typeD6";
  private static final String WATCH_FACE_TYPE_D7 = "typeD7";
  private static final String WATCH_FACE_TYPE_E1 = "typeE1";
  private static final String WATCH_FACE_TYPE_E2 = "typeE2";
  private static final String WATCH_FACE_TYPE_E3 = "typeE3";
  private static final String WATCH_FACE_TYPE_E4 = "typeE4";
  private static final String WATCH_FACE_TYPE_E5 = "typeE5";

  /**
   * Lists all 31 type tags plus the literals sport, urban and urban2, 34 entries in total, in a
   * fixed order that is not alphabetical.
   */
  public static final String[] old_configs_tag = new String[]{
      WATCH_FACE_TYPE_A1, WATCH_FACE_TYPE_A2, WATCH_FACE_TYPE_A3,
      WATCH_FACE_TYPE_B1, WATCH_FACE_TYPE_B2,
      WATCH_FACE_TYPE_C1, WATCH_FACE_TYPE_C2,
      WATCH_FACE_TYPE_D1,
      WATCH_FACE_TYPE_B3, WATCH_FACE_TYPE_C3,
      WATCH_FACE_TYPE_A4, WATCH_FACE_TYPE_A5,
      WATCH_FACE_TYPE_D2,
      WATCH_FACE_TYPE_D3,
      WATCH_FACE_TYPE_E1, WATCH_FACE_TYPE_E2,
      WATCH_FACE_TYPE_D4, WATCH_FACE_TYPE_C4,
      WATCH_FACE_TYPE_B4, WATCH_FACE_TYPE_D5,
      WATCH_FACE_TYPE_D6, WATCH_FACE_TYPE_E3, WATCH_FACE_TYPE_E4,
      WATCH_FACE_TYPE_A6, WATCH_FACE_TYPE_E5, WATCH_FACE_TYPE_C5,
      WATCH_FACE_TYPE_A7, WATCH_FACE_TYPE_B5, WATCH_FACE_TYPE_C6, WATCH_FACE_TYPE_C7,
      WATCH_FACE_TYPE_D7, "sport", "urban", "urban2"};
  /**
   * Content URIs of the wellness provider, all under one authority; STEP_URI holds per-interval
   * rows with start, end and step_count columns that DailyStepContentObserver reads.
   */
  public static final String ECG_URI = "content://com.teltario.wear.wellness.provider/ecg";
  public static final String STEP_URI = "content://com.teltario.wear.wellness.provider/step_count";
  public static final String PROFILE_URI = "content://com.teltario.wear.wellness.provider/profile";
  /**
   * Path segment appended to the provider authority to form TOTAL_STEPS; editing its spelling
   * changes the URI that getDailySteps and getCalorie query.
   */
  private static final String COUNT_STEP_CALORIE_PATH = "count_step_colaries";
  public static final String TOTAL_STEPS = "content://com.teltario.wear.wellness.provider/" +
      COUNT_STEP_CALORIE_PATH;
  /**
   * Column names bound into the observer's selection start>=? and end<? and into its ascending
   * sort on start.
   */
  public static final String COL_START = "start";
  public static final String COL_END = "end";

  /**
   * Columns read from the first row returned by TOTAL_STEPS: total steps for getDailySteps and
   * calories for getCalorie.
   */
  public static final String COLUMN_TOTAL_STEP = "total_step";
  public static final String COLUMN_CALORIES_BURNED = "calories_burned";

  /**
   * Private names whose values equal the three literals placed at the end of old_configs_tag.
   */
  private static final String SPORT = "sport";
  private static final String URBAN = "urban";
  private static final String URBAN2 = "urban2";
}

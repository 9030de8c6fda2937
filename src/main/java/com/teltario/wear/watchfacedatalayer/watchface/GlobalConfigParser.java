/*
 * Converts between GlobalConfig and its JSON form under a fixed set of keys. parser reads each key
 * if present and otherwise uses a default, then passes everything to the full GlobalConfig
 * constructor, which normalizes refresh and dim times. toJson writes the same keys from the
 * config's getters, so its output can be read back by parser.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigParser {
  /**
   * Returns null for a null or empty string, and for any text the JSON library rejects, since the
   * JSONException is only printed. A present key whose value cannot be read as the expected type
   * also throws, which makes the whole result null and not just that field.
   */
  public static GlobalConfig parser(String data) {
    GlobalConfig config = null;

    if (data != null) {
      if (!data.equals("")) {
        try {
          JSONObject json = new JSONObject(data);
          if (!json.toString().equals("null")) {
            int isCTemperature;
            int weatherRefreshTime;
            int wearInterActiveTime;
            boolean isPeekCardEnabled;
            boolean isPeekCardBackgroundEnabled;
            boolean isAutoChange = false;
            int holidayIndex = -1;
            int isTick=0;
            String synclocal="";
            long lmt=-1;
            int stepCountsDataSource = 1;

            if (json.has("IsCTemperature")) {
              isCTemperature = json.getInt("IsCTemperature");
            } else {
              isCTemperature = -1;
            }

            if (json.has("WeatherRefreshTime")) {
              // Not checked here: a stored -3 reaches setWeatherRefreshTime in the constructor and
              // becomes 14400000.
              weatherRefreshTime = json.getInt("WeatherRefreshTime");
            } else {
              weatherRefreshTime = 14400000;
            }

            if (json.has("WearInteractiveTime")) {
              wearInterActiveTime = json.getInt("WearInteractiveTime");
            } else {
              wearInterActiveTime = 5000;
            }

            if (json.has("IsPeekEnabled")) {
              isPeekCardEnabled = json.getBoolean("IsPeekEnabled");
            } else {
              // A missing IsPeekEnabled yields false, while the no-arg GlobalConfig constructor
              // starts this flag at true.
              isPeekCardEnabled = false;
            }

            if (json.has("IsPeekBackgroundEnabled")) {
              isPeekCardBackgroundEnabled = json.getBoolean("IsPeekBackgroundEnabled");
            } else {
              isPeekCardBackgroundEnabled = false;
            }

            if (json.has("IsAutoChange")) {
              isAutoChange = json.getBoolean("IsAutoChange");
            } else {
              isAutoChange = false;
            }

            if (json.has("HolidayIndex")) {
              holidayIndex = json.getInt("HolidayIndex");
            } else {
              holidayIndex = -1;
            }
            if (json.has("TypeOfWatchMotion")) {
              // Stored as read; a value other than 0 or 1 is only replaced when getMotionType is
              // called.
              isTick = json.getInt("TypeOfWatchMotion");
            } else {
              isTick = 0;
            }
            if (json.has("synclocal")) {
              synclocal = json.getString("synclocal");
            } else {
             synclocal="";
            }
            if (json.has("lmTime")) {
              lmt = json.getLong("lmTime");
            } else {
              lmt = -1;
            }

            if (json.has("stepCountsDataSource")) {
              stepCountsDataSource = json.getInt("stepCountsDataSource");
            } else {
              stepCountsDataSource = 1;
            }

            config = new GlobalConfig(isCTemperature, weatherRefreshTime, wearInterActiveTime,
              isPeekCardEnabled, isPeekCardBackgroundEnabled, isAutoChange, holidayIndex,isTick,synclocal,lmt,stepCountsDataSource);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    return config;
  }

  /**
   * Returns an empty string for null. IsCTemperature is written raw, so -1 survives a round trip
   * instead of being resolved to a unit. Calling getMotionType and getStepCountsDataSource here
   * can rewrite those fields on the passed config.
   */
  public static String toJson(GlobalConfig data) {
    String config = "";
    if (data != null) {
      try {

        JSONObject object = new JSONObject();
        object.put("IsCTemperature", data.getCTemperatureValue());
        object.put("WeatherRefreshTime", data.getWeatherRefreshTime());
        object.put("WearInteractiveTime", data.getDimAfterTime());
        object.put("IsPeekEnabled", data.getIsPeekCardPreviewEnabled());
        object.put("IsPeekBackgroundEnabled", data.getIsPeekCardBackgroundEnabled());
        object.put("IsAutoChange", data.getIsHolidayTheme());
        object.put("HolidayIndex", data.getHolidayIndex());
        object.put("TypeOfWatchMotion", data.getMotionType());
        object.put("synclocal", data.getSync_local());
        object.put("lmTime", data.getLastModifyTime());
        object.put("stepCountsDataSource", data.getStepCountsDataSource());

        config = object.toString();
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }

    return config;
  }
}

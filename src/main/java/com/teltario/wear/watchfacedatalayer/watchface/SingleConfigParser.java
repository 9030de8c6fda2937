/*
 * Converts a watch-face configuration between its JSON string form and a SingleConfig object, in
 * both directions. parser reads every known key, falling back to a default for each missing one,
 * then picks a factory by the TypeId value and applies the type-independent settings through
 * setters. toJson writes the same keys back, adding the time zone, color, calendar and background
 * keys only for the types that use them, so its output can be read again by parser. Neither method
 * throws on bad input: a malformed or incomplete string yields null from parser, and a failed
 * write yields an empty string from toJson.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleConfigParser {

    /**
     * Returns null for a null or empty string, for text that is not a JSON object, for a missing
     * or unreadable TypeId, or for a TypeId that none of the type checks accept; the object is
     * built only after every key has been read, so a bad value in any key aborts before
     * construction.
     */
    public static SingleConfig parser(String config) {
        SingleConfig singleConfig = null;
        // Defaults used for any key absent from the JSON; an empty show-item or time-zone array
        // means none were given.
        int[] showItems = new int[0];
        String[] selectedTimeZones = new String[0];
        int color = 0;
        String backgroundURL = "";
        boolean isSyncWithCalendar = true;
        int cTemperatureValue = -1;
        boolean isXmas = false;
        int weatherRefreshTime = 14400000; // 4 hours in milliseconds
        int wearInterActiveTime = 5000;
        boolean isPeekCardPreviewEnabled = true;//default is true
        boolean isAutoChange = false;
        int holidayIndex = -1;

        if (config != null && !config.equals("")) {
            try {
                JSONObject json = new JSONObject(config);
                if (!json.toString().equals("null")) {
                    // TypeId is the only required key: getInt throws if it is absent, which lands
                    // in the catch below and leaves the result null.
                    int selectType = json.getInt("TypeId");
                    if (json.has("ShowItem")) {
                        JSONArray jsonArray = json.getJSONArray("ShowItem");
                        showItems = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is an object keyed by its own position, e.g.
                            // [{"ShowItem0":3},{"ShowItem1":5}] gives {3, 5}; an element whose key
                            // does not match its index makes getInt throw.
                            showItems[i] = jsonArray.getJSONObject(i).getInt("ShowItem" + i);
                        }
                    }
                    if (json.has("SelectedTimeZone")) {
                        // The array form is read when the value is a JSON array; otherwise the
                        // value is read as one string.
                        if (json.optJSONArray("SelectedTimeZone") != null) {
                            JSONArray jsonArray = json.getJSONArray("SelectedTimeZone");
                            selectedTimeZones = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Same per-index key pattern as ShowItem, e.g.
                                // [{"SelectedTimeZone0":"X"}] gives a one-element array.
                                selectedTimeZones[i] = jsonArray.getJSONObject(i).getString("SelectedTimeZone" + i);
                            }
                        } else { // a single time zone string is copied to every world clock slot
                            String timeZone = json.getString("SelectedTimeZone");
                            selectedTimeZones = new String[3];
                            for(int i = 0; i< 3; i++) {
                                selectedTimeZones[i] = timeZone;
                            }
                        }
                    }
                    if (json.has("BackgroundColor")) {
                        color = json.getInt("BackgroundColor");
                    }
                    if (json.has("BackgroundURI")) {
                        backgroundURL = json.getString("BackgroundURI");
                    }
                    if (json.has("IsSyncWithCalendar")) {
                        isSyncWithCalendar = json.getBoolean("IsSyncWithCalendar");
                    }
                    if (json.has("IsCTemperature")) {
                        cTemperatureValue = json.getInt("IsCTemperature");
                    }
                    if (json.has("IsXmas")) {
                        isXmas = json.getBoolean("IsXmas");
                    }
                    if (json.has("WeatherRefreshTime")) {
                        weatherRefreshTime = json.getInt("WeatherRefreshTime");
                    }
                    if (json.has("WearInteractiveTime")) {
                        wearInterActiveTime = json.getInt("WearInteractiveTime");
                    }
                    if (json.has("IsPeekEnabled")) {
                        isPeekCardPreviewEnabled = json.getBoolean("IsPeekEnabled");
                    }
                    if (json.has("IsAutoChange")) {
                        isAutoChange = json.getBoolean("IsAutoChange");
                    }
                    if (json.has("HolidayIndex")) {
                        holidayIndex = json.getInt("HolidayIndex");
                    }

                    // The first matching check wins, and each factory takes only some of the
                    // values read above; values a type does not take, such as backgroundURL for
                    // type A, are dropped.
                    if (SingleConfig.isTypeA(selectType)) {
                        singleConfig = SingleConfig.newTypeAConfig(selectType, showItems, selectedTimeZones, color, isXmas);
                    } else if (SingleConfig.isTypeB(selectType)) {
                        singleConfig = SingleConfig.newTypeBConfig(selectType, showItems, color, isXmas);
                    } else if (SingleConfig.isTypeC(selectType)) {
                        singleConfig = SingleConfig.newTypeCConfig(selectType, showItems, selectedTimeZones, isSyncWithCalendar, isXmas);
                    } else if (SingleConfig.isTypeD(selectType)) {
                        singleConfig = SingleConfig.newTypeDConfig(selectType, showItems, backgroundURL, isXmas);
                    } else if (SingleConfig.isTypeE(selectType)) {
                        // E5 is tested only inside the E branch and is the E variant that also
                        // keeps the time zones.
                        if(SingleConfig.isTypeE5(selectType)) {
                            singleConfig = SingleConfig.newTypeE5Config(selectType, showItems, selectedTimeZones, color, isXmas);
                        } else {
                            singleConfig = SingleConfig.newTypeEConfig(selectType, showItems, color, isXmas);
                        }
                    }

                    // Settings shared by every type are applied after construction and are skipped
                    // when no type matched, so null is returned.
                    if(singleConfig != null){
                        singleConfig.setCTemperature(cTemperatureValue);
                        singleConfig.setWeatherRefreshTime(weatherRefreshTime);
                        singleConfig.setWearInterActiveTime(wearInterActiveTime);
                        singleConfig.setIsPeekCardPreviewEnabled(isPeekCardPreviewEnabled);
                        singleConfig.setIsAutoChange(isAutoChange);
                        singleConfig.setHolidayIndex(holidayIndex);
                    }
                }
            } catch (Exception e){
                // Any exception, JSONException or a runtime error from the factories or setters,
                // is only printed, and the method then returns whatever singleConfig holds at that
                // point.
                e.printStackTrace();
            }
        }

        return singleConfig;
    }

    /**
     * Returns an empty string for a null config or when a put fails; otherwise writes keys in the
     * shapes parser reads.
     */
    public static String toJson(SingleConfig config){
        if(config != null){
            try {
                JSONObject json = new JSONObject();
                json.put("TypeId",config.getType());
                if(config.getSelectItems() != null){
                    JSONArray jsonArray = new JSONArray();
                    for(int i=0;i<config.getSelectItems().length;i++){
                        JSONObject jsonObject = new JSONObject();
                        // Mirrors the parser's per-index key, e.g. items {7, 2} become
                        // [{"ShowItem0":7},{"ShowItem1":2}].
                        jsonObject.put("ShowItem"+i,config.getSelectItems()[i]);
                        jsonArray.put(i,jsonObject);
                    }
                    json.put("ShowItem",jsonArray);
                }

                // Time zones are written in array form, one of the two forms parser accepts, and
                // only for types A, C and E5, whose parser factories take time zones.
                if(config.isTypeA() || config.isTypeC() || config.isTypeE5()) {
                    JSONArray jsonArray;
                    JSONObject jsonObject;
                    jsonArray = new JSONArray();
                    for(int i = 0; i < config.getAllTimeZone().length; i++) {
                        jsonObject = new JSONObject();
                        jsonObject.put("SelectedTimeZone" + i, config.getAllTimeZone()[i]);
                        jsonArray.put(i, jsonObject);
                    }
                    json.put("SelectedTimeZone", jsonArray);
                }
                // BackgroundColor is written only for the types whose parser factories take a
                // color.
                if(config.isTypeA() || config.isTypeB() || config.isTypeE()){
                    json.put("BackgroundColor",config.getColor());
                }

                if(config.isTypeC()){
                    json.put("IsSyncWithCalendar",config.getIsSyncWithCalendar());
                }

                if(config.isTypeD()){
                    json.put("BackgroundURI",config.getBackgroundURL());
                }

                // The shared settings are written for every type, so a round trip through parser
                // restores them instead of falling back to defaults.
                json.put("IsCTemperature", config.getCTemperatureValue());
                json.put("IsXmas", config.getIsXmas());
                json.put("WeatherRefreshTime", config.getWeatherRefreshTime());
                json.put("WearInteractiveTime", config.getWearInterActiveTime());
                json.put("IsPeekEnabled", config.getIsPeekCardPreviewEnabled());
                json.put("IsAutoChange", config.getIsAutoChange());
                json.put("HolidayIndex", config.getHolidayIndex());

                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null config or after a JSONException.
        return "";
    }
}

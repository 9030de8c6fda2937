/*
 * Moves SingleConfig1 between forms: JSON text and back, and from an older SingleConfig plus a
 * GlobalConfig. parser starts from a default SingleConfig1 and applies only the keys present,
 * passing each value through the matching setter, so the time values get the same normalisation as
 * direct calls. toJson writes every key that parser reads, with the shown items as an array of
 * one-entry objects. parseOldConfigToNew copies the global settings, then the per-face ones,
 * re-mapping the colour by watch face type and item ids by tag.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleConfig1Parser {
    private static final String TAG = "SingleConfig1Parser";

    /**
     * The colour tables, one per watch face type 0 to 4: the position of an old colour value in
     * the table becomes its new colour value.
     */
    private static final int [] color_A1 = {0,4,1,7};

    private static final int [] color_A2 = {1,7,4,0};

    private static final int [] color_A3 = {0,4,1,7};

    private static final int [] color_B1 = {5,6,4,2,1,7};

    private static final int [] color_B2 = {5,8,1,6,4};

    /**
     * Returns the position of oldColor in the table chosen by type; for type 1 an old colour of 4
     * is found at position 2 of color_A2 and becomes 2.
     */
    private static int getNewColor(int oldColor, int type) {
        if (type == 0) {
            for (int i = 0;i < color_A1.length; i++) {
                if (color_A1[i] == oldColor) {
                    return i;
                }
            }
        } else if (type == 1) {
            for (int i = 0;i < color_A2.length; i++) {
                if (color_A2[i] == oldColor) {
                    return i;
                }
            }

        } else if (type == 2) {
            for (int i = 0;i < color_A3.length; i++) {
                if (color_A3[i] == oldColor) {
                    return i;
                }
            }
        } else if (type == 3) {
            for (int i = 0;i < color_B1.length; i++) {
                if (color_B1[i] == oldColor) {
                    return i;
                }
            }
        } else if (type == 4) {
            for (int i = 0;i < color_B2.length; i++) {
                if (color_B2[i] == oldColor) {
                    return i;
                }
            }
        }
        // Reached when the type has no table or the colour is not in it, so the old value passes
        // through unchanged.
        return oldColor;
    }

    public static SingleConfig1 parseOldConfigToNew(SingleConfig singleConfig,
                                                    GlobalConfig globalConfig) {
        // The log line needs both configs to build its message, so it is written only when both
        // are present.
        if (globalConfig != null && singleConfig != null) {
            Log.d(TAG, "parseOldConfigToNew,sf="
                    + SingleConfigParser.toJson(singleConfig)
                    + " gc=" + GlobalConfigParser.toJson(globalConfig));
        }
        SingleConfig1 newSingleConfig = new SingleConfig1();
        // Global settings go through the normal setters, so the refresh and dim times are
        // normalised as for any other input.
        if (globalConfig != null) {
            newSingleConfig.setCTemperature(globalConfig.getCTemperatureValue());
            newSingleConfig.setWeatherRefreshTime(globalConfig.getWeatherRefreshTime());
            newSingleConfig.setWearInterActiveTime(globalConfig.getDimAfterTime());
            newSingleConfig.setIsPeekCardPreviewEnabled(globalConfig.getIsPeekCardPreviewEnabled());
            newSingleConfig.setIsPeekCardBackgroundEnabled(
                    globalConfig.getIsPeekCardBackgroundEnabled());
            newSingleConfig.setIsAutoChange(globalConfig.getIsHolidayTheme());
            newSingleConfig.setHolidayIndex(globalConfig.getHolidayIndex());
        }
        if (singleConfig != null) {
            // Without an old per-face config, the result keeps the type id 0 from the no-argument
            // constructor and an empty item list.
            newSingleConfig.setId(singleConfig.getType());
            newSingleConfig.setSelectedTimeZone(singleConfig.getSelectedTimeZone());
            newSingleConfig.setColor(getNewColor(singleConfig.getColor(), singleConfig.getType()));
            newSingleConfig.setBackgroundURI(singleConfig.getBackgroundURL());
            // Each old item id is turned into a tag by the old config, then into a new id by tag;
            // a tag with no match in ALL_SELECTIONS becomes -1.
            List<Integer> showItems = new ArrayList<Integer>();
            int[] array = singleConfig.getSelectItems();
            if (array != null && array.length > 0) {
                for (int anArray : array) {
                    showItems.add(SingleConfig1.getSelectionIndexFromTag(
                            singleConfig.getSelectedString(anArray)));
                }
            }
            // Calendar sync in the old config becomes an extra shown item,
            // "calendar_event_detail", which is id 14.
            if (singleConfig.getIsSyncWithCalendar()) {
                showItems.add(SingleConfig1.getSelectionIndexFromTag(
                        "calendar_event_detail"));
            }
            // If no items were collected, setSelectItems returns early and the new config keeps
            // its empty list.
            newSingleConfig.setSelectItems(showItems);
            newSingleConfig.setIndividual(true);
            // Stamps the converted config with the current time in milliseconds.
            newSingleConfig.setLastModifyTime(System.currentTimeMillis());
        }
        return newSingleConfig;
    }

    /**
     * Always returns a config: null or empty text gives the constructor's defaults, and keys that
     * are missing keep those defaults.
     */
    public static SingleConfig1 parser(String jsonStr) {
        SingleConfig1 result = new SingleConfig1();
        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                JSONObject sfJObj = new JSONObject(jsonStr);
                if (!sfJObj.toString().equals("null")) {
                    if (sfJObj.has("TypeId")) {
                        result.setId(sfJObj.getInt("TypeId"));
                    }
                    if (sfJObj.has("ShowItem")) {
                        JSONArray selectedArray = sfJObj.getJSONArray("ShowItem");
                        int[] selectedItems = new int[selectedArray.length()];
                        for (int i = 0; i < selectedArray.length(); i++) {
                            // Expects each array entry to be an object whose key carries its own
                            // position, such as [{"ShowItem0":3},{"ShowItem1":2}], the shape
                            // toJson writes.
                            selectedItems[i] = selectedArray.getJSONObject(i).getInt("ShowItem" + i);
                        }
                        result.setSelectItems(selectedItems);
                    }
                    if (sfJObj.has("SelectedTimeZone")) {
                        result.setSelectedTimeZone(sfJObj.getString("SelectedTimeZone"));
                    }
                    if (sfJObj.has("BackgroundColor")) {
                        result.setColor(sfJObj.getInt("BackgroundColor"));
                    }
                    if (sfJObj.has("BackgroundURI")) {
                        result.setBackgroundURI(sfJObj.getString("BackgroundURI"));
                    }
                    if (sfJObj.has("IsCTemperature")) {
                        result.setCTemperature(sfJObj.getInt("IsCTemperature"));
                    }
                    if (sfJObj.has("WeatherRefreshTime")) {
                        result.setWeatherRefreshTime(sfJObj.getInt("WeatherRefreshTime"));
                    }
                    if (sfJObj.has("WearInteractiveTime")) {
                        result.setWearInterActiveTime(sfJObj.getInt("WearInteractiveTime"));
                    }
                    if (sfJObj.has("IsPeekEnabled")) {
                        result.setIsPeekCardPreviewEnabled(sfJObj.getBoolean("IsPeekEnabled"));
                    }
                    if (sfJObj.has("IsPeekBackgroundEnabled")) {
                        result.setIsPeekCardBackgroundEnabled(
                                sfJObj.getBoolean("IsPeekBackgroundEnabled"));
                    }

                    if (sfJObj.has("IsAutoChange")) {
                        result.setIsAutoChange(sfJObj.getBoolean("IsAutoChange"));
                    }
                    if (sfJObj.has("HolidayIndex")) {
                        result.setHolidayIndex(sfJObj.getInt("HolidayIndex"));
                    }
                    if (sfJObj.has("indi")) {
                        result.setIndividual(sfJObj.getBoolean("indi"));
                    }
                    if (sfJObj.has("removed")) {
                        result.setRemoved(sfJObj.getBoolean("removed"));
                    }
                    if (sfJObj.has("lmTime")) {
                        result.setLastModifyTime(sfJObj.getLong("lmTime"));
                    }
                    if (sfJObj.has("lmBgTime")) {
                        result.setLmBgTime(sfJObj.getLong("lmBgTime"));
                    }
                    if (sfJObj.has("hasChangeBg")) {
                        result.setHasChangeBg(sfJObj.getBoolean("hasChangeBg"));
                    }
                    if (sfJObj.has("enabled")) {
                        result.setIsEnabled(sfJObj.getBoolean("enabled"));
                    }
                }
            } catch (Exception e) {
                // Any failure stops parsing at that key; fields set before it are kept, and the
                // partly filled config is returned.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns an empty string for a null config or when building the JSON fails.
     */
    public static String toJson(SingleConfig1 config) {
        String result = "";
        if (config != null) {
            try {
                JSONObject singleConfig = new JSONObject();
                singleConfig.put("TypeId", config.getType());

                // Items are written in list order under keys "ShowItem0", "ShowItem1" and so on,
                // matching what parser reads.
                if (config.getSelectItemsList() != null) {
                    JSONArray selectedItems = new JSONArray();
                    for (int i = 0; i < config.getSelectItemsList().size(); i++) {
                        JSONObject showItem = new JSONObject();
                        showItem.put("ShowItem" + i, config.getSelectItemsList().get(i));
                        selectedItems.put(i, showItem);
                    }
                    singleConfig.put("ShowItem", selectedItems);
                }
                singleConfig.put("SelectedTimeZone", config.getSelectedTimeZone());
                // Goes through the getters, so a colour of -1 is written as 0 and a null URL or
                // time zone as "", and reading the JSON back yields those values.
                singleConfig.put("BackgroundColor", config.getColor());
                singleConfig.put("BackgroundURI", config.getBackgroundURL());
                singleConfig.put("lmBgTime", config.getLmBgTime());
                singleConfig.put("hasChangeBg", config.getHasChangeBg());
                singleConfig.put("IsCTemperature", config.getCTemperatureValue());
                singleConfig.put("WeatherRefreshTime", config.getWeatherRefreshTime());
                singleConfig.put("WearInteractiveTime", config.getWearInterActiveTime());
                singleConfig.put("IsPeekEnabled", config.getIsPeekCardPreviewEnabled());
                singleConfig.put("IsPeekBackgroundEnabled",
                        config.getIsPeekCardBackgroundEnabled());
                singleConfig.put("IsAutoChange", config.getIsAutoChange());
                singleConfig.put("HolidayIndex", config.getHolidayIndex());

                singleConfig.put("indi", config.getIsIndividual());
                singleConfig.put("removed", config.getIsRemoved());
                singleConfig.put("lmTime", config.getLastModifyTime());
                singleConfig.put("enabled", config.getIsEnabled());

                result = singleConfig.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

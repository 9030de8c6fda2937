/*
 * Sends an HTTP GET for a city search when constructed and turns the JSON reply into a list of
 * City objects. Each City gets nested Region, Country, AdminArea, TimeZone and GeoPosition values.
 * All network and parsing work runs synchronously in the constructor, so the caller blocks until
 * it ends, and getCityList only hands back the result. parserCity handles each entry and passes
 * each nested object to its own parser method. Errors are caught and printed rather than rethrown,
 * so a bad reply gives a shorter or empty list, not an exception.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

import android.util.Log;

import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.HttpRequester;
import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.MyHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityParser {
    private static final String TAG = "CityParser";
    /**
     * Filled only by the constructor, in response order, with one entry for each array element
     * that parserCity could build.
     */
    private List<City> mCityList;

    public CityParser(String strURL) {
        String cityURL = "";
        mCityList = new ArrayList<City>();
        if (strURL.length() > 0) {
            cityURL = strURL;
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        HttpRequester conn = new HttpRequester();
        MyHttpResponse response = conn.sendGet(cityURL, null, headers);
        String strRet = "";

        try {
            // A null response, or a null or empty body, leaves mCityList empty.
            if (response != null ) {
                strRet = response.getContent();
                if (strRet != null && strRet.length() != 0) {
                    // a single object like "{...}" is wrapped into an array
                    if( !strRet.substring(0,1).equalsIgnoreCase("[")) {
                        strRet = String.format("[%s]", strRet);
                    }
                    // Example: a body {"Key":"1",...} becomes [{"Key":"1",...}] and parses as a
                    // one-element array, so single results and search lists share the loop below.
                    JSONArray jsonArray = new JSONArray(strRet);
                    JSONObject obj;

                    // getJSONObject throws if an element is not an object. The outer catch then
                    // ends the loop, and cities added before it are kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        obj = jsonArray.getJSONObject(i);
                        City city = parserCity(obj);
                        // A null here means the entry lacked a required key or nested object, so
                        // it is skipped rather than added.
                        if (city != null) {
                            mCityList.add(city);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are read in order inside one try, so the first missing key stops reading and every
     * later field stays "". Example: with no "EnglishName", id and localizedName are kept but both
     * types and the country ID are empty. A non-null AdminArea is returned even then.
     */
    private AdminArea parserAdminArea(JSONObject jsonObj) {
        String id = "";
        String localizedName = "";
        String englishName = "";
        String localizedType = "";
        String englishType = "";
        String countryID = "";
        try {
            id = jsonObj.getString("ID");
            localizedName = jsonObj.getString("LocalizedName");
            englishName = jsonObj.getString("EnglishName");
            if(localizedName.length() == 0) {
                localizedName = englishName;
            }
            localizedType = jsonObj.getString("LocalizedType");
            englishType = jsonObj.getString("EnglishType");
            countryID = jsonObj.getString("CountryID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdminArea adminArea = new AdminArea(id, localizedName, englishName,
                localizedType, englishType, countryID);
        return adminArea;
    }

    /**
     * Returns null if Key, EnglishName, LocalizedName or any of the five nested objects is absent,
     * because city is only created after all of them are read. A missing field inside a nested
     * object does not cause null, since each nested parser catches its own errors.
     */
    private City parserCity(JSONObject jsonObj) {
        String key = "";
        String localizedName = "";
        String englishName = "";
        City city = null;

        try {
            key = jsonObj.getString("Key");
            englishName = jsonObj.getString("EnglishName");
            localizedName = jsonObj.getString("LocalizedName");
            if (localizedName.length() == 0) {
                localizedName = englishName;
            }

            Region region = parserRegion(jsonObj.getJSONObject("Region"));
            Country country = parserCountry(jsonObj.getJSONObject("Country"));
            AdminArea adminArea = parserAdminArea(jsonObj
                    .getJSONObject("AdministrativeArea"));
            TimeZone timeZone = parserTimeZone(jsonObj
                    .getJSONObject("TimeZone"));
            GeoPosition geoPosition = parserGeoPosition(jsonObj
                    .getJSONObject("GeoPosition"));
            CSupplementalAdminAreas supplementalAdminArea = null;
            // Optional. Only the first array element is used, and an empty array gives null, so
            // the setter below is skipped.
            if (jsonObj.has("SupplementalAdminAreas")) {
                JSONArray tmpObj = jsonObj.getJSONArray("SupplementalAdminAreas");
                supplementalAdminArea = parserSupplementalAdminAreas(tmpObj.length() > 0 ? tmpObj.getJSONObject(0) : null);
            }

            city = new City(key, englishName, localizedName, region, country,
                    adminArea, timeZone, geoPosition);
            if(null != supplementalAdminArea) {
                city.setSupplementalAdminAreas(supplementalAdminArea);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * Missing keys leave later fields as "", and the Country is still returned. An empty localized
     * name takes the English name.
     */
    private Country parserCountry(JSONObject jsonObj) {
        String id = "";
        String localizedName = "";
        String englishName = "";
        try {
            id = jsonObj.getString("ID");
            localizedName = jsonObj.getString("LocalizedName");
            englishName = jsonObj.getString("EnglishName");
            if(localizedName.length() == 0) {
                localizedName = englishName;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Country country = new Country(id, localizedName, englishName);
        return country;
    }

    private GeoPosition parserGeoPosition(JSONObject jsonObj) {
        String latitude = "";
        String longitude = "";
        try {
            latitude = jsonObj.getString("Latitude");
            longitude = jsonObj.getString("Longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GeoPosition geoPosition = new GeoPosition(latitude, longitude);
        return geoPosition;
    }

    /**
     * Unlike the other name parsers, an empty localized name here is not replaced by the English
     * one.
     */
    private Region parserRegion(JSONObject jsonObj) {
        String id = "";
        String englishName = "";
        String localizedName = "";
        try {
            id = jsonObj.getString("ID");
            localizedName = jsonObj.getString("LocalizedName");
            englishName = jsonObj.getString("EnglishName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Region region = new Region(id, localizedName, englishName);
        return region;
    }

    /**
     * Returns null only for null input. Otherwise it builds an object even when keys are missing,
     * with those fields left "".
     */
    private CSupplementalAdminAreas parserSupplementalAdminAreas(JSONObject jsonObj) {
        CSupplementalAdminAreas obj = null;

        if (jsonObj != null) {
            String level = "";
            String localizedName = "";
            String englishName = "";

            try {
                level = jsonObj.getString("Level");
                localizedName = jsonObj.getString("LocalizedName");
                englishName = jsonObj.getString("EnglishName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            obj = new CSupplementalAdminAreas(level, localizedName, englishName);
        }

        return obj;
    }

    /**
     * A missing Code leaves all three fields "". The GmtOffset is kept as the text getString
     * returns, not as a number.
     */
    private TimeZone parserTimeZone(JSONObject jsonObj) {
        String code = "";
        String gmtOffset = "";
        String name = "";
        try {
            code = jsonObj.getString("Code");
            name = jsonObj.getString("Name");
            gmtOffset = jsonObj.getString("GmtOffset");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TimeZone timeZone = new TimeZone(code, name, gmtOffset);
        return timeZone;
    }

    /**
     * Returns the parser's own list, not a copy, so changes a caller makes are seen by later
     * callers.
     */
    public List<City> getCityList() {
        Log.d(TAG , "getCityList size" + mCityList.size());
        return mCityList;
    }
}

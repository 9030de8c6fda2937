/*
 * Sends an HTTP GET for current weather conditions when constructed and parses the first element
 * of the returned JSON array into a Condition. The request and parsing run synchronously in the
 * constructor, and getCondition then returns the result. parseCondition reads each top-level field
 * in its own try block, so one missing key only leaves that field at its default. Small helper
 * methods build the nested wind, speed, direction and temperature values.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

import android.util.Log;

import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.HttpRequester;
import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.MyHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionParser {
    private static final String TAG = "WeatherConditionParser";
    /**
     * Stays null for a null response, a body that is not an array, or an empty array.
     */
    private Condition mCondition;
    private String mGetConditionURL;
    
    public ConditionParser(String strURL){
        mGetConditionURL = "";
        mCondition = null;
        if (strURL.length() > 0) {
            setGetConditionURL(strURL);
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        HttpRequester conn = new HttpRequester();
        MyHttpResponse response = conn.sendGet(mGetConditionURL, null, headers);
        if( response != null ) {
            try {
                String strRet = response.getContent();
                // Unlike CityParser, a bare object body is not wrapped in an array, so it throws
                // here and leaves mCondition null.
                JSONArray arrayObj = new JSONArray(strRet);
                // Any further array elements are ignored.
                JSONObject jsonObj = arrayObj.getJSONObject(0);
                mCondition = parseCondition(jsonObj);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * A missing key is logged and its default kept: "" for text, false for IsDayTime, null for
     * nested values. Example: a reply without "Wind" still yields a Condition whose getWind()
     * returns null. Only an exception other than JSONException reaches the outer catch, and then
     * the method returns null.
     */
    private Condition parseCondition(JSONObject jsonObj){
        String LocalObservationDateTime = "";
        String EpochDate = "";
        String WeatherText = "";
        String WeatherIcon = "";
        String RelativeHumidity = "";
        boolean IsDayTime = false;
        String URL = "";
        Temperature Temperature = null;
        Temperature RealFeelTemperature = null;
        Wind Wind = null;
        Quality UVIndex = null;
        Condition condition = null;
        try {
            try {
                LocalObservationDateTime = jsonObj.getString("LocalObservationDateTime");
            } catch (JSONException e) {
                Log.e(TAG, "LocalObservationDateTime parse JSONException!");
            }
            
            try {
                EpochDate = jsonObj.getString("EpochTime");
            } catch (JSONException e) {
                Log.e(TAG, "EpochTime parse JSONException!");
            }
            
            try {
                WeatherText = jsonObj.getString("WeatherText");
            } catch (JSONException e) {
                Log.e(TAG, "WeatherText parse JSONException!");
            }
            
            try {
                WeatherIcon = jsonObj.getString("WeatherIcon");
            } catch (JSONException e) {
                Log.e(TAG, "WeatherIcon parse JSONException!");
            }
            
            try {
                RelativeHumidity = jsonObj.getString("RelativeHumidity");
            } catch (JSONException e) {
                Log.e(TAG, "RelativeHumidity parse JSONException!");
            }
                        
            try {
                // The value is read as text and compared to "true" ignoring case, so any other
                // value gives false.
                IsDayTime = jsonObj.getString("IsDayTime").equalsIgnoreCase("true");
            } catch (JSONException e) {
                Log.e(TAG, "IsDayTime parse JSONException!");
            }

            try {
                URL = jsonObj.getString("MobileLink");
            } catch (JSONException e) {
                Log.e(TAG, "MobileLink parse JSONException!");
            }
            
            try {
                // parserTemperature catches a missing Metric itself, so only a missing
                // "Temperature" object lands in this catch.
                Temperature = parserTemperature(jsonObj.getJSONObject("Temperature"));
            } catch (JSONException e) {
                Log.e(TAG, "Temperature parse JSONException!");
            }
            
            try {
                RealFeelTemperature = parserTemperature(jsonObj.getJSONObject("RealFeelTemperature"));
            } catch (JSONException e) {
                Log.e(TAG, "RealFeelTemperature parse JSONException!");
            }
            
            try {
                Wind = parserWind(jsonObj.getJSONObject("Wind"));
            } catch (JSONException e) {
                Log.e(TAG, "Wind parse JSONException!");
            }
            
            try {
                // Both keys must be present. If UVIndexText is missing, the UV index stays null
                // even when UVIndex exists. The index text is passed as both the first and third
                // Quality arguments.
                String UVIndexBuf = jsonObj.getString("UVIndex");
                String UVIndexTextBuf = jsonObj.getString("UVIndexText");
                UVIndex = new Quality(UVIndexBuf, UVIndexTextBuf, UVIndexBuf);
        
            } catch (JSONException e) {
                Log.e(TAG, "Wind parse JSONException!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return condition;
        }

        condition = new Condition(LocalObservationDateTime, EpochDate, WeatherText, WeatherIcon,
                                				RelativeHumidity, IsDayTime, Temperature, RealFeelTemperature, Wind);
        // URL and UV index go through setters because the constructor has no parameters for them.
        // Air quality is not set here.
        condition.setURL(URL);
        condition.setUVIndex(UVIndex);
     
        return condition;
    }
    
    private Direction parserDirection(JSONObject jsonObj) {
        String degrees = "";
        String localized = "";
        String english = "";
        try {
            degrees = jsonObj.getString("Degrees");
            english = jsonObj.getString("English");
            localized = jsonObj.getString("Localized");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Direction direction = new Direction(degrees, english, localized);
        return direction;
    }
    
    private Metric parserMetric(JSONObject jsonObj) {
        String value = "";
        String unit = "";
        String unitType = "";
        try {
            value = jsonObj.getString("Value");
            unit = jsonObj.getString("Unit");
            unitType = jsonObj.getString("UnitType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Metric metric = new Metric(value, unit, unitType);
        return metric;
    }
    
    /**
     * Metric is read before Imperial in one try, so a missing Metric leaves both null. A Speed is
     * still returned.
     */
    private Speed parserSpeed(JSONObject jsonObj) {
        Metric metric = null;
        Metric imperial = null;
        try {
            metric = parserMetric(jsonObj.getJSONObject("Metric"));
            imperial = parserMetric(jsonObj.getJSONObject("Imperial"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Speed(metric, imperial);
    }
    
    /**
     * Only the metric reading is used. A missing Metric gives a Temperature holding null rather
     * than a null Temperature.
     */
    private Temperature parserTemperature(JSONObject jsonObj) {
        try {
            return new Temperature(parserMetric(jsonObj.getJSONObject("Metric")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Temperature(null);
    }
    
    /**
     * A missing Direction stops the try before Speed is read, leaving both null in the returned
     * Wind.
     */
    private Wind parserWind(JSONObject jsonObj) {
        Direction direction = null;
        Speed speed = null;
        try {
            direction = parserDirection(jsonObj.getJSONObject("Direction"));
            speed = parserSpeed(jsonObj.getJSONObject("Speed"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Wind(direction, speed);
    }
    
    private void setGetConditionURL(String strUrl) {
        mGetConditionURL = strUrl;
    }
    
    public Condition getCondition() {
        return mCondition;
    }
}

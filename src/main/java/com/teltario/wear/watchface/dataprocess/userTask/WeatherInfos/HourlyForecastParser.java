/*
 * Fetches an hourly forecast with one HTTP GET during construction and parses the body as a
 * top-level JSON array, adding one HourlyForecast per element. Each element needs both MobileLink
 * and Temperature; otherwise parserForecast returns null and the element is skipped. Results are
 * read through getForecasts.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.HttpRequester;
import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.MyHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HourlyForecastParser {
    private String mGetForecastURL;
    private final List<HourlyForecast> mHourlyForecasts;

    public HourlyForecastParser(String forecastUrl) {
        mGetForecastURL = "";
        mHourlyForecasts = new ArrayList<HourlyForecast>();
        // A null or empty URL is accepted here and leaves mGetForecastURL as "".
        if (forecastUrl != null && forecastUrl.length() > 0) {
            setGetForecastURL(forecastUrl);
        }
        
        Map<String, String> headerList = new HashMap<String, String>();
        headerList.put("Accept-Encoding", "gzip");
        HttpRequester ar = new HttpRequester();
        MyHttpResponse myHttpResponse = ar.sendGet(mGetForecastURL, null, headerList);
        
        // A null response makes getContent throw NullPointerException, which the catch absorbs and
        // leaves the list empty; a failure partway through the array keeps the earlier entries.
        try {
            String responseText = myHttpResponse.getContent();
            JSONArray jsonArray = new JSONArray(responseText);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonForecast = jsonArray.getJSONObject(i);
                HourlyForecast forecast = parserForecast(jsonForecast);
                if (forecast != null)
                    mHourlyForecasts.add(forecast);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads MobileLink first; if it or Temperature is missing, no HourlyForecast is built and null
     * is returned.
     */
    private HourlyForecast parserForecast(JSONObject jsonObject) {
        HourlyForecast forecast = null;
        String mMobileLink = null;
        Metric mTemperature = null;
        
        try {
            mMobileLink = jsonObject.getString("MobileLink");
            mTemperature = parserMetric(jsonObject.getJSONObject("Temperature"));
            forecast = new HourlyForecast(mTemperature);
            forecast.setMobileLink(mMobileLink);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forecast;
    }
    
    /**
     * Fills keys in order, and those from the first missing one onward stay ""; a Metric is still
     * returned.
     */
    private Metric parserMetric(JSONObject jsonObject) {
        String mValue = "", mUnit = "", mUnitType = "";
        try {
            mValue = jsonObject.getString("Value");
            mUnit = jsonObject.getString("Unit");
            mUnitType = jsonObject.getString("UnitType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Metric metric = new Metric(mValue,mUnit,mUnitType);
        return metric;
    }
    
    private void setGetForecastURL(String getForecastURL) {
        mGetForecastURL = getForecastURL;
    }
    
    /**
     * Returns the internal list itself, not a copy.
     */
    public List<HourlyForecast> getForecasts(){
        return mHourlyForecasts;
    }
}

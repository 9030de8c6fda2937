/*
 * Fetches a daily forecast with one HTTP GET during construction and turns it into a list of
 * Forecast objects. The constructor parses the top-level JSON object and reads the headline link
 * first, so that parseData can copy it into every Forecast. It then walks the DailyForecasts
 * array. parseData puts each group of keys in its own try block, so a missing key leaves an empty
 * string or null instead of dropping the day. The parser helpers build IconPhrase, Metric and
 * Temperature values from nested objects, and callers read the result through getForecasts.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

import android.text.TextUtils;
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

public class ForecastParser {
    private static final String TAG = "WeatherForecastParser";
    /**
     * Request URL; it stays empty when the constructor receives an empty string.
     */
    private String mGetForecastURL;
    private final List<Forecast> mForecasts;
    /**
     * Set from Headline.MobileLink before any day is parsed, then copied into each Forecast; it
     * stays empty if that key is missing.
     */
    private String mHeadlineMobileLink;

    public ForecastParser(String forecastUrl) {
        mGetForecastURL = "";
        mForecasts = new ArrayList<Forecast>();
        mHeadlineMobileLink = "";
        // forecastUrl must not be null, since length() is called on it directly; an empty string
        // leaves mGetForecastURL as "".
        if (forecastUrl.length() > 0) {
            setGetForecastURL(forecastUrl);
        }
        Map<String, String> headerList = new HashMap<String, String>();
        headerList.put("Accept-Encoding", "gzip");
        HttpRequester ar = new HttpRequester();
        // The header map asks for gzip, and the request is made inside the constructor, so the
        // list is already filled, or left empty, once construction returns.
        MyHttpResponse myHttpResponse = ar.sendGet(mGetForecastURL, null, headerList);
        // A null response skips parsing and leaves getForecasts() empty.
        if(myHttpResponse != null){
            try {
                String responseText = myHttpResponse.getContent();
                JSONObject json = new JSONObject(responseText);
                // Headline is read before DailyForecasts; if it is missing, the JSONException
                // jumps to the catch and no days are parsed.
                JSONObject jsonHeadline = json.getJSONObject("Headline");
                parserHeadlineMobileLink(jsonHeadline);

                JSONArray jsonArray = json.getJSONArray("DailyForecasts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonForecast = jsonArray.getJSONObject(i);
                    Forecast forecast = parseData(jsonForecast);
                    // parseData returns null only when an exception escapes its per-field
                    // handlers, for example a sunrise string too short for the time slice.
                    if (forecast != null)
                        mForecasts.add(forecast);
                }
            } catch (Exception e) {
                // A failure partway through the array keeps the days already added.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the part before the first 'T', so "xT06:42:00" gives "x"; null, empty or T-less
     * input is returned as it is.
     */
    private String getDateFromFormatDataTime(String formatDataTime) {
        String retString = formatDataTime;
        if(TextUtils.isEmpty(formatDataTime))
            return retString;
        if(!formatDataTime.contains("T"))
            return retString;
        retString = formatDataTime.substring(0,formatDataTime.indexOf("T"));
        return retString;
    }

    /**
     * Uses the same guards as getDateFromFormatDataTime, so "xT06:42:00" gives "06:42" and input
     * without a 'T' comes back unchanged.
     */
    private String getTimeFromFormatDataTime(String formatDataTime) {
        String retString = formatDataTime;
        if(TextUtils.isEmpty(formatDataTime))
            return retString;
        if(!formatDataTime.contains("T"))
            return retString;
        // Keeps the five characters (HH:mm) following the 'T' separator.
        int tIndex = formatDataTime.indexOf("T");
        // With fewer than five characters after the 'T', as in "xT6:4", substring throws
        // StringIndexOutOfBoundsException, which is not a JSONException.
        retString = formatDataTime.substring(tIndex + 1,tIndex + 6);
        return retString;
    }

    /**
     * Builds one Forecast from a DailyForecasts entry; a missing key is logged and keeps its
     * default ("" or null) while the other keys still parse.
     */
    private Forecast parseData(JSONObject jsonObject) {
        Forecast forecast = null;
        try {
            String mDate = "";
            String mEpochDate = "";
            String mMobileLink = "";
            Temperature mTemperature = null, mRealFeelTemperature = null;
            IconPhrase mIconPhraseOfDay = null, mIconPhraseOfNight = null;
            String mSunRise = "", mSunSet = "";
            Metric mRain = null;
            String mRainProbability = "";

            try {
                mDate = getDateFromFormatDataTime(jsonObject.getString("Date"));
            } catch(JSONException e) {
                Log.e(TAG, "Date parse JSONException!");
            }

            try {
                // The value goes through the same 'T' split as Date; text without a 'T' passes
                // through unchanged.
                mEpochDate = getDateFromFormatDataTime(jsonObject.getString("EpochDate"));
            } catch(JSONException e) {
                Log.e(TAG, "EpochDate parse JSONException!");
            }

            try {
                mMobileLink = getDateFromFormatDataTime(jsonObject.getString("MobileLink"));
            } catch(JSONException e) {
                Log.e(TAG, "EpochDate parse JSONException!");
            }

            try {
                // Rise and Set are cut to their five-character time part; if Set is missing, Rise
                // keeps its parsed value.
                JSONObject mSun = jsonObject.getJSONObject("Sun");
                if(!mSun.equals(null)){
                    mSunRise = mSun.getString("Rise");
                    mSunRise =  getTimeFromFormatDataTime(mSunRise);
                    mSunSet = mSun.getString("Set");
                    mSunSet =  getTimeFromFormatDataTime(mSunSet);
                }
            } catch(JSONException e) {
                Log.e(TAG, "Sun parse JSONException!");
            }

            try {
                mTemperature = parserTemperature(jsonObject.getJSONObject("Temperature"));
            } catch(JSONException e) {
                Log.e(TAG, "Temperature parse JSONException!");
            }

            try {
                mRealFeelTemperature = parserTemperature(jsonObject.getJSONObject("RealFeelTemperature"));
            } catch(JSONException e) {
                Log.e(TAG, "RealFeelTemperature parse JSONException!");
            }

            try {
                // Day is read in order: icon phrase, Rain, RainProbability; a missing Rain leaves
                // the icon set but mRain null and mRainProbability empty.
                JSONObject mDay = jsonObject.getJSONObject("Day");
                mIconPhraseOfDay = parserIconPhrase(mDay);
                mRain = parserMetric(mDay.getJSONObject("Rain"));

                mRainProbability = mDay.getString("RainProbability");

            } catch(JSONException e) {
                Log.e(TAG, "Day parse JSONException!");
            }

            // The array itself is not used; only its lookup is attempted.
            try {
                jsonObject.getJSONArray("AirAndPollen");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                mIconPhraseOfNight = parserIconPhrase(jsonObject.getJSONObject("Night"));
            } catch(JSONException e) {
                Log.e(TAG, "Night parse JSONException!");
            }

            // Reached unless a non-JSON exception escapes above, so a day with every key missing
            // still yields a Forecast of empty strings and nulls.
            forecast = new Forecast(mDate,mEpochDate,mTemperature,mRealFeelTemperature,mIconPhraseOfDay,mIconPhraseOfNight,
                mSunRise,mSunSet,mRain,mRainProbability);
            forecast.setMobileLink(mMobileLink);
            forecast.setHeadlineMobileLink(mHeadlineMobileLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forecast;
    }

    /**
     * Null input leaves mHeadlineMobileLink unchanged.
     */
    private void parserHeadlineMobileLink(JSONObject jsonObject) {
        if (jsonObject != null){
            try {
                mHeadlineMobileLink = jsonObject.getString("MobileLink");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null; Icon is read before IconPhrase, so a missing IconPhrase keeps the icon,
     * while a missing Icon leaves both empty.
     */
    private IconPhrase parserIconPhrase(JSONObject jsonObject) {
        String mIcon = "", mIconPhrase = "";
        try {
            mIcon = jsonObject.getString("Icon");
            mIconPhrase = jsonObject.getString("IconPhrase");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IconPhrase iconPhrase = new IconPhrase(mIcon,mIconPhrase);
        return iconPhrase;
    }

    /**
     * Fills Value, Unit and UnitType in that order and stops at the first missing key, which
     * leaves it and the later ones as ""; a Metric is still returned.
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

    /**
     * Same partial-fill rule as parserMetric, applied to Value, Category and CategoryValue.
     */
    private Quality parserQuality(JSONObject jsonObject) {
        String mValue = "", mCategory = "", mCategoryValue = "";
        try {
            mValue = jsonObject.getString("Value");
            mCategory = jsonObject.getString("Category");
            mCategoryValue = jsonObject.getString("CategoryValue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Quality quality = new Quality(mValue,mCategory,mCategoryValue);
        return quality;
    }

    /**
     * Minimum is parsed before Maximum, so a missing Maximum keeps the minimum and leaves the
     * maximum null.
     */
    private Temperature parserTemperature(JSONObject jsonObject) {
        Metric mMinimum = null, mMaximum = null;
        try {
            mMinimum = parserMetric(jsonObject.getJSONObject("Minimum"));
            mMaximum = parserMetric(jsonObject.getJSONObject("Maximum"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Temperature temperature = new Temperature(mMinimum,mMaximum);
        return temperature;
    }

    private void setGetForecastURL(String getForecastURL) {
        mGetForecastURL = getForecastURL;
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect this parser's list.
     */
    public List<Forecast> getForecasts(){
        return mForecasts;
    }
    
}

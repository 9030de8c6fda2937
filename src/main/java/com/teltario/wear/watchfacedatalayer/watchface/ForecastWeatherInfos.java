/*
 * Holds one forecast record (an int index plus day and night high/low temperatures, rain
 * probability, weather code and text, sunrise, sunset and date, all as strings) and converts it
 * into two serial forms. toJason turns a record into JSON object text, and parser rebuilds a
 * record from that text using the same key constants, so the two must stay in step. writeToParcel
 * flattens the same fields into an Android Parcel in a fixed order that any reader of that parcel
 * has to follow. Records are plain mutable holders with no checks on values.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastWeatherInfos implements Parcelable {
    /**
     * Key names shared by toJason and parser; renaming one changes the JSON written, and parser
     * stops at that key when it reads text written under the other name.
     */
    private static String index_json = "index";
    private static String day_high_json = "day_high";
    private static String day_low_json = "day_low";
    private static String night_high_json = "night_high";
    private static String night_low_json = "night_low";
    private static String rainProbablity_json = "rainProbablity";
    private static String weather_json = "weather";
    private static String weather_text_json = "weather_text";
    private static String sun_rise_json = "sun_rise";
    private static String sun_set_json = "sun_set";
    private static String date_json = "date";

    private int forecast_index;
    private String forecast_day_hightemperature;
    private String forecast_day_lowtemperature;
    private String forecast_night_hightemperature;
    private String forecast_night_lowtemperature;
    private String forecast_rainProbablity;
    private String forecast_weather;
    private String forecast_weather_text;
    /**
     * These three start as "" while the other strings start as null, so a record from the
     * no-argument constructor or an early parse failure returns "" here but null from the
     * temperature and weather getters.
     */
    private String sunrise_time = "";
    private String sunset_time = "";
    private String mDate = "";

    public ForecastWeatherInfos(){
    }

    /**
     * All ten text arguments are Strings taken by position, so swapping two (for example sun_rise
     * and sun_set) still compiles and stores them in the wrong fields; date comes first here but
     * is written last to the parcel.
     */
    public ForecastWeatherInfos(String date,int index,String day_hightemperature, String day_lowtemperature, String night_hightemperature,
                                String night_lowtemperature, String rainProbablity, String weather, String weather_text, String sun_rise, String sun_set) {

        mDate = date;
        forecast_index = index;
        forecast_weather = weather;
        forecast_rainProbablity = rainProbablity;
        forecast_night_lowtemperature = night_lowtemperature;
        forecast_night_hightemperature = night_hightemperature;
        forecast_day_lowtemperature = day_lowtemperature;
        forecast_day_hightemperature = day_hightemperature;
        forecast_weather_text = weather_text;
        sunrise_time = sun_rise;
        sunset_time = sun_set;

    }

    public int getIndex(){
        return forecast_index;
    }

    public String getWeather(){
        return forecast_weather;
    }

    public String getDayHighTemp(){
        return forecast_day_hightemperature;
    }

    public String getDayLowTemp(){
        return forecast_day_lowtemperature;
    }

    public String getNightHighTemp(){
        return forecast_night_hightemperature;
    }

    public String getNightLowTemp(){
        return forecast_night_lowtemperature;
    }

    public String getRainProbablity(){
        return forecast_rainProbablity;
    }

    public String getWeatherText(){
        return forecast_weather_text;
    }

    public String getSunRise() {
        return sunrise_time;
    }

    public String getSunSet() {
        return sunset_time;
    }

    public String getDate() {
        return mDate;
    }

    public void setIndex(int index){
        forecast_index = index;
    }

    public void setWeather(String weather){
        forecast_weather = weather;
    }

    public void setDayHighTemp(String dayHighTemp){
        forecast_day_hightemperature = dayHighTemp;
    }

    public void setDayLowTemp(String dayLowTemp){
        forecast_day_lowtemperature = dayLowTemp;
    }

    public void setNightHighTemp(String nightHighTemp){
        forecast_night_hightemperature = nightHighTemp;
    }

    public void setNightLowTemp(String nightLowTemp){
        forecast_night_lowtemperature = nightLowTemp;
    }

    public void setRainProbablity(String rainProbablity){
        forecast_rainProbablity = rainProbablity;
    }

    public void setWeatherText(String weatherText){
        forecast_weather_text = weatherText;
    }

    public void setSunRise(String sunRise){
        sunrise_time = sunRise;
    }

    public void setSunset(String sunset){
        sunset_time = sunset;
    }

    public void setDate(String date){
        mDate = date;
    }

    /**
     * Returns "" for a null info. Android's JSONObject leaves out a field holding null, and parser
     * then fails at that key, so every string field must be non-null for the text to read back
     * whole. A JSONException is rethrown unchecked instead of yielding "".
     */
    public static String toJason(ForecastWeatherInfos info) {
        String ret = "";
        if (info != null) {
            try {
                JSONObject obj = new JSONObject();

                obj.put(index_json, info.forecast_index);
                obj.put(day_high_json, info.forecast_day_hightemperature);
                obj.put(day_low_json, info.forecast_day_lowtemperature);
                obj.put(night_high_json, info.forecast_night_hightemperature);
                obj.put(night_low_json, info.forecast_night_lowtemperature);
                obj.put(rainProbablity_json, info.forecast_rainProbablity);
                obj.put(weather_json, info.forecast_weather);
                obj.put(weather_text_json, info.forecast_weather_text);
                obj.put(sun_rise_json, info.sunrise_time);
                obj.put(sun_set_json, info.sunset_time);
                obj.put(date_json, info.mDate);
                ret = obj.toString();
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
        return ret;
    }

    /**
     * Always returns a record, never null: null or "" input gives the no-argument defaults (index
     * 0, temperatures null, sunrise, sunset and date ""). Every key is required and read in the
     * order below, with sun_set before sun_rise; the first missing or wrongly typed key throws,
     * the catch logs it, and fields read before it are kept. For example, text lacking
     * weather_text comes back with index, temperatures, rain and weather filled, and weather text,
     * sunset, sunrise and date left at their defaults.
     */
    public static ForecastWeatherInfos parser(String json) {
        ForecastWeatherInfos ret = new ForecastWeatherInfos();
        if (json != null && !json.equals("")) {
            try {
                JSONObject metricobject = new JSONObject(json);
                if (!metricobject.toString().equals("null")) {
                    ret.forecast_index = metricobject.getInt(index_json);
                    ret.forecast_day_hightemperature = metricobject.getString(day_high_json);
                    ret.forecast_day_lowtemperature = metricobject.getString(day_low_json);
                    ret.forecast_night_hightemperature = metricobject.getString(night_high_json);
                    ret.forecast_night_lowtemperature = metricobject.getString(night_low_json);
                    ret.forecast_rainProbablity = metricobject.getString(rainProbablity_json);
                    ret.forecast_weather = metricobject.getString(weather_json);
                    ret.forecast_weather_text = metricobject.getString(weather_text_json);
                    ret.sunset_time = metricobject.getString(sun_set_json);
                    ret.sunrise_time = metricobject.getString(sun_rise_json);
                    ret.mDate = metricobject.getString(date_json);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the int index and then ten strings in this exact order, ending with date; the flags
     * argument is unused. A reader must take the values back in the same order and types, or every
     * later field shifts.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(forecast_index);
        parcel.writeString(forecast_day_hightemperature);
        parcel.writeString(forecast_day_lowtemperature);
        parcel.writeString(forecast_night_hightemperature);
        parcel.writeString(forecast_night_lowtemperature);
        parcel.writeString(forecast_rainProbablity);
        parcel.writeString(forecast_weather);
        parcel.writeString(forecast_weather_text);
        parcel.writeString(sunrise_time);
        parcel.writeString(sunset_time);
        parcel.writeString(mDate);
    }
}

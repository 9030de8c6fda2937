/*
 * Holds the current weather for the watch face (condition code, temperature, humidity, UV, sunrise
 * and sunset, air-quality readings, city, day/night temperatures, rain probability, a text and a
 * timestamp) plus a list of ForecastWeatherInfos, and carries it as JSON text. toJason writes the
 * fields and embeds each forecast as its own JSON string inside an array; parser reverses this
 * through ForecastWeatherInfos.parser, and isValid runs parser and checks one field. Unset values
 * are marked by sentinels, Integer.MIN_VALUE for ints and "-/-" for most strings, which both
 * methods pass through unchanged. clone copies every field into a new instance that shares the
 * forecast entries.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weather information for the watch face, with its JSON form.
 */
public class WeatherInfos {

    /**
     * Public key names used by toJason and parser; renaming one changes the JSON both write and
     * expect, and parser stops on text that still uses the other name for a required key.
     */
    public final static String time_json = "time";
    public final static String weather_json = "weather";
    public final static String humidity_json = "humidity";
    public final static String temperature_json = "temperature";
    public final static String ultraviolet_json = "ultraviolet";
    public final static String local_city_json = "local_city";
    public final static String sunrise_time_json = "sunrise_time";
    public final static String sunset_time_json = "sunset_time";
    public final static String forcast_json = "forcast";
    public final static String weather_text_json = "weather_text";
    public final static String day_hightemperature_json = "day_hightemperature";
    public final static String day_lowtemperature_json = "day_lowtemperature";
    public final static String night_hightemperature_json = "night_hightemperature";
    public final static String night_lowtemperature_json = "night_lowtemperature";
    public final static String rainProbablity_json = "rainProbablity";

    public final static String AQIValue_json = "AQIValue";
    public final static String AQILevel_json = "AQILevel";
    public final static String PM10Value_json = "PM10Value";
    public final static String PM25Value_json = "PM25Value";
    public final static String NO2Value_json = "NO2Value";
    public final static String SO2Value_json = "SO2Value";
    public final static String CityWeatherId_json = "CityWeatherId";
    public final static String O3_json = "O3";
    public final static String CO_json = "CO";

    /**
     * Integer.MIN_VALUE means no value was set or parsed; isValid treats a temperature still at
     * this value as invalid, so a payload whose temperature really is Integer.MIN_VALUE is
     * reported invalid too.
     */
    private int weather = Integer.MIN_VALUE;
    private int temperature = Integer.MIN_VALUE;
    private int humidity = Integer.MIN_VALUE;
    private int ultraviolet = Integer.MIN_VALUE;
    /**
     * Stamped with the current epoch milliseconds as text when the object is built, so an instance
     * from a failed or partial parse carries the moment of parsing, not a received time.
     */
    private String mTime = String.valueOf(System.currentTimeMillis());
    /**
     * The "-/-" placeholder marks these strings as unset and is serialised as-is, so a receiver
     * sees "-/-" rather than a missing key.
     */
    private String sunrise_time = "-/-";
    private String sunset_time = "-/-";
    private String AQIValue = "-/-";
    private int AQILevel = Integer.MIN_VALUE;
    private String PM10Value = "-/-";
    private String PM25Value = "-/-";
    private String NO2Value = "-/-";
    private String SO2Value = "-/-";
    private int CityWeatherId = Integer.MIN_VALUE;
    private String O3 = "-/-";
    private String CO = "-/-";
    private String local_city = "-/-";
    /**
     * Unlike the other strings these start as null, which is why parser reads them as optional.
     */
    private String day_hightemperature;
    private String day_lowtemperature;
    private String night_hightemperature;
    private String night_lowtemperature;
    private String rainProbablity;
    /**
     * Never reassigned: setForcecast copies into this list and getForcecast hands it out directly,
     * so a caller that edits the returned list edits this object.
     */
    private List<ForecastWeatherInfos> mForecasts = new ArrayList<>();
    private String weather_text = "";

    public WeatherInfos(){

    }

    public int getWeather(){
        return weather;
    }

    public int getTemperature(){
        return temperature;
    }

    public int getHumidity(){
        return humidity;
    }

    public int getUltraviolet() {
        return ultraviolet;
    }

    public String getSunrise_time() {
        return sunrise_time;
    }

    public String getSunset_time() {
        return sunset_time;
    }

    public String getAQIValue() {return AQIValue;}

    public int getAQILevel() {return AQILevel;}

    public String getPM10Value() {return PM10Value;}

    public String getPM25Value() {return PM25Value;}

    public String getNO2Value() {return NO2Value;}

    public String getSO2Value() {return SO2Value;}

    public int getCityWeatherId() {return CityWeatherId;}

    public String getO3() {return O3;}

    public String getCO() {return CO;}

    public String getlocal_city() {return local_city;}

    public String getDayHighTemp() {return day_hightemperature;}

    public String getDayLowTemp() {return day_lowtemperature;}

    public String getNightHighTemp() {return night_hightemperature;}

    public String getNightLowTemp() {return night_lowtemperature;}

    public String getRainProbablity() {return rainProbablity;}

    public List<ForecastWeatherInfos> getForcecast(){
        return mForecasts;
    }

    public String getWeatherText(){
        return weather_text;
    }

    public String getTime() {return mTime;}

    public void setSunrise_time(String sunrise) {
        sunrise_time = sunrise;
    }

    public void setSunset_time(String sunset) {
        sunset_time = sunset;
    }

    public void setAQIValue(String aqiValue) {
        AQIValue = aqiValue;
    }

    public void setAQILevel(int aqiLevel) {
         AQILevel = aqiLevel;
    }

    public void setPM10Value(String pm10Value) {
        PM10Value = pm10Value;
    }

    public void setPM25Value(String pm25Value) {
        PM25Value = pm25Value;
    }

    public void setNO2Value(String no2Value) {
        NO2Value = no2Value;
    }

    public void setSO2Value(String so2Value) {
        SO2Value = so2Value;
    }

    public void setCityWeatherId(int cityWeatherId) {
        CityWeatherId = cityWeatherId;
    }

    public void setO3(String o3) {
        O3 = o3;
    }

    public void setCO(String co) {
        CO = co;
    }

    public void setlocal_city(String city) {local_city = city;}

    public void setWeather(int weather){
        this.weather = weather;
    }

    public void setTemperature(int temperature){
        this.temperature = temperature;
    }

    public void setHumidity(int humidity){
        this.humidity = humidity;
    }

    public void setUltraviolet(int ultraviolet) {
        this.ultraviolet = ultraviolet;
    }

    public void setDayHighTemp(String dayHighTemp){
        day_hightemperature = dayHighTemp;
    }

    public void setDayLowTemp(String dayLowTemp){
        day_lowtemperature = dayLowTemp;
    }

    public void setNightHighTemp(String nightHighTemp){
        night_hightemperature = nightHighTemp;
    }

    public void setNightLowTemp(String nightLowTemp){
        night_lowtemperature = nightLowTemp;
    }

    public void setRainProbablity(String rainProbablity){
        this.rainProbablity = rainProbablity;
    }

    /**
     * Clears the current entries and then appends each element of infos in order, so null or an
     * empty list leaves no forecasts. Because it clears first, passing the list returned by this
     * object's own getForcecast leaves it empty. The ForecastWeatherInfos objects are shared, not
     * copied.
     */
    public void setForcecast(List<ForecastWeatherInfos> infos){
        if (mForecasts != null){
            mForecasts.clear();
        }
        if (infos != null && infos.size() > 0){
            for (int i = 0; i < infos.size(); i++){
                mForecasts.add(infos.get(i));
            }
        }
    }

    public void setWeatherText(String weatherText){
        weather_text = weatherText;
    }

    public void settime(String time) {mTime = time;}

    /**
     * Builds a new instance through the constructor rather than Object.clone, so no Cloneable
     * check applies. Ints are primitives and Strings immutable, so sharing them has no effect; the
     * forecast list is a new list holding the same ForecastWeatherInfos objects, so a setter
     * called on an entry shows in both. mTime is copied last, replacing the time stamped by the
     * new instance's constructor.
     */
    @Override
    public WeatherInfos clone(){
        WeatherInfos ret = new WeatherInfos();
        ret.weather = weather;
        ret.humidity = humidity;
        ret.temperature = temperature;
        ret.ultraviolet = ultraviolet;
        ret.sunrise_time = sunrise_time;
        ret.sunset_time = sunset_time;
        ret.AQILevel = AQILevel;
        ret.AQIValue = AQIValue;
        ret.PM10Value = PM10Value;
        ret.PM25Value = PM25Value;
        ret.NO2Value = NO2Value;
        ret.SO2Value = SO2Value;
        ret.CityWeatherId = CityWeatherId;
        ret.O3 = O3;
        ret.CO = CO;
        ret.local_city = local_city;
        ret.day_hightemperature = day_hightemperature;
        ret.day_lowtemperature = day_lowtemperature;
        ret.night_hightemperature = night_hightemperature;
        ret.night_lowtemperature = night_lowtemperature;
        ret.rainProbablity = rainProbablity;
        ret.setForcecast(getForcecast());
        ret.weather_text = weather_text;
        ret.mTime = mTime;
        return ret;
    }

    /**
     * Returns "" for a null info. Android's JSONObject drops keys whose value is null. When the
     * day/night temperatures or rain probability are unset, their keys are left out and parser
     * reads them back as null.
     */
    public static String toJason(WeatherInfos info){
        String ret = "";
        if (info != null){
            try {
                JSONObject obj=new JSONObject();
                // Every required string field must be non-null here: a null one is dropped and
                // parser then stops at that key. Ints, including the Integer.MIN_VALUE sentinel,
                // are always written.
                obj.put(weather_json,info.weather);
                obj.put(humidity_json,info.humidity);
                obj.put(temperature_json,info.temperature);
                obj.put(ultraviolet_json,info.ultraviolet);
                obj.put(sunrise_time_json,info.sunrise_time);
                obj.put(sunset_time_json,info.sunset_time);
                obj.put(AQILevel_json,info.AQILevel);
                obj.put(AQIValue_json,info.AQIValue);
                obj.put(PM10Value_json,info.PM10Value);
                obj.put(PM25Value_json,info.PM25Value);
                obj.put(NO2Value_json,info.NO2Value);
                obj.put(SO2Value_json,info.SO2Value);
                obj.put(CityWeatherId_json,info.CityWeatherId);
                obj.put(O3_json,info.O3);
                obj.put(CO_json,info.CO);
                obj.put(local_city_json,info.local_city);
                obj.put(day_hightemperature_json, info.day_hightemperature);
                obj.put(day_lowtemperature_json, info.day_lowtemperature);
                obj.put(night_hightemperature_json, info.night_hightemperature);
                obj.put(night_lowtemperature_json, info.night_lowtemperature);
                obj.put(rainProbablity_json, info.rainProbablity);
                // The forcast key is written only for a non-empty list, and parser reads its
                // absence as no forecasts. Each entry goes in as a JSON string rather than a
                // nested object, e.g. ["{\"index\":0,...}"], so parser reads entries with
                // getString and parses each again. A null entry is skipped, yet a later entry
                // still goes to its own index i, leaving a null in the skipped slot.
                if (info.getForcecast() != null && info.getForcecast().size() > 0){
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < info.getForcecast().size();i++){
                        if (info.getForcecast().get(i) != null) {
                            ja.put(i, ForecastWeatherInfos.toJason(info.getForcecast().get(i)));
                        }
                    }
                    obj.put(forcast_json, ja);
                }

                // weather_text must be non-null for parser to reach the time key, since a dropped
                // weather_text key stops parsing before mTime is read.
                obj.put(weather_text_json, info.weather_text);
                obj.put(time_json,info.mTime);
                ret=obj.toString();
            } catch(JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return ret;
    }

    /**
     * Never throws and never returns null: null, "" or bad JSON yield the defaults. Every key
     * except forcast, the day/night temperatures and rain probability is required and read in this
     * order. A failure keeps the fields read before it and defaults for the rest, including mTime.
     */
    public static WeatherInfos parser(String json){
        WeatherInfos ret = new WeatherInfos();
        if (json != null && !json.equals("")) {
            try {
                JSONObject metricobject = new JSONObject(json);
                if (!metricobject.toString().equals("null")){
                    ret.weather =  metricobject.getInt(weather_json);
                    ret.humidity = metricobject.getInt(humidity_json);
                    ret.ultraviolet = metricobject.getInt(ultraviolet_json);
                    ret.temperature = metricobject.getInt(temperature_json);
                    ret.sunset_time = metricobject.getString(sunset_time_json);
                    ret.sunrise_time = metricobject.getString(sunrise_time_json);
                    ret.AQIValue = metricobject.getString(AQIValue_json);
                    ret.AQILevel = metricobject.getInt(AQILevel_json);
                    ret.PM25Value = metricobject.getString(PM25Value_json);
                    ret.PM10Value = metricobject.getString(PM10Value_json);
                    ret.NO2Value = metricobject.getString(NO2Value_json);
                    ret.SO2Value = metricobject.getString(SO2Value_json);
                    ret.CityWeatherId = metricobject.getInt(CityWeatherId_json);
                    ret.O3 = metricobject.getString(O3_json);
                    ret.CO = metricobject.getString(CO_json);
                    ret.local_city = metricobject.getString(local_city_json);
                    // optString with a null fallback turns a missing key into null, matching how
                    // toJason omits these fields when they are null, so a round trip keeps null.
                    ret.day_hightemperature = metricobject.optString(day_hightemperature_json, null);
                    ret.day_lowtemperature = metricobject.optString(day_lowtemperature_json, null);
                    ret.night_hightemperature = metricobject.optString(night_hightemperature_json, null);
                    ret.night_lowtemperature = metricobject.optString(night_lowtemperature_json, null);
                    ret.rainProbablity = metricobject.optString(rainProbablity_json, null);
                    List<ForecastWeatherInfos> forcast = new ArrayList<>();
                    JSONArray ja ;
                    // getJSONArray throws if forcast holds something other than an array, and the
                    // outer catch then returns the partly filled result.
                    if (metricobject.has(forcast_json)) {
                        ja = metricobject.getJSONArray(forcast_json);
                        if (ja != null && ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                // Skip null entries left by toJason for missing forecasts
                                if (ja.get(i) != null && !ja.get(i).toString().equals("null")) {
                                    // Each entry is parsed on its own by
                                    // ForecastWeatherInfos.parser, which catches its own errors,
                                    // so a malformed entry adds a partly filled forecast instead
                                    // of ending this parse.
                                    forcast.add(ForecastWeatherInfos.parser(ja.getString(i)));
                                }
                            }
                        }
                    }
                    // Forecasts are stored before weather_text and time are read, so if either of
                    // those keys is missing the forecasts are kept while mTime stays at its
                    // construction time.
                    ret.setForcecast(forcast);
                    ret.weather_text = metricobject.getString(weather_text_json);
                    ret.mTime = metricobject.getString(time_json);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Parses info with parser and reports whether temperature left its Integer.MIN_VALUE sentinel.
     * Because temperature is the fourth required key read, true only proves weather, humidity,
     * ultraviolet and temperature were present:
     * {"weather":1,"humidity":50,"ultraviolet":3,"temperature":21} gives true although every later
     * key is missing, while null or "" gives false.
     */
    public static boolean isValid(String info){
        WeatherInfos temp = WeatherInfos.parser(info);
        return temp.temperature == Integer.MIN_VALUE ? false : true;
    }
}

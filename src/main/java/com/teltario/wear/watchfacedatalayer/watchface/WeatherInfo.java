/*
 * Holds one snapshot of weather and air-quality readings and moves it to and from a JSON string.
 * parser fills a new instance from JSON, toJason writes one back using the same keys, and isValid
 * runs parser and checks whether a temperature was read. Any field the JSON did not supply keeps
 * its default placeholder or sentinel. clone copies each field and gives the copy its own forecast
 * list holding the same entries.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data structure to get and save weather information.
 */
public class WeatherInfo {
    /**
     * Wire keys for the JSON form, repeating the literals that parser and toJason use, including
     * the spellings forcast and rainProbablity, which must match the incoming JSON exactly for
     * getX to find them.
     */
    private static final String CO_json = "CO";
    private static final String CityWeatherId_json = "CityWeatherId";
    private static final String O3_json = "O3";
    private static final String PM10Value_json = "PM10Value";
    private static final String PM25Value_json = "PM25Value";
    private static final String NO2Value_json = "NO2Value";
    private static final String SO2Value_json = "SO2Value";
    private static final String AQIValue_json = "AQIValue";
    private static final String AQILevel_json = "AQILevel";
    private static final String forecast_json = "forcast";
    private static final String humidity_json = "humidity";
    private static final String ultraviolet_json = "ultraviolet";
    private static final String local_city_json = "local_city";
    private static final String sunrise_time_json = "sunrise_time";
    private static final String sunset_time_json = "sunset_time";
    private static final String temperature_f_json = "temperaturef";
    private static final String temperature_json = "temperature";
    private static final String time_json = "time";
    private static final String weather_json = "weather";
    private static final String weather_text_json = "weather_text";
    private static final String day_high_temperature_json = "day_hightemperature";
    private static final String day_low_temperature_json = "day_lowtemperature";
    private static final String night_high_temperature_json = "night_hightemperature";
    private static final String night_low_temperature_json = "night_lowtemperature";
    private static final String rain_probability_json = "rainProbablity";
    /**
     * String readings default to the "-/-" placeholder so a display has text even when nothing was
     * parsed.
     */
    private String CO = "-/-";
    /**
     * Integer.MIN_VALUE marks an int reading that was never set; isValid relies on this for
     * temperature.
     */
    private int CityWeatherId = Integer.MIN_VALUE;
    private String O3 = "-/-";
    private String PM10Value = "-/-";
    private String PM25Value = "-/-";
    private String NO2Value = "-/-";
    private String SO2Value = "-/-";
    private String AQIValue = "-/-";
    private int AQILevel = Integer.MIN_VALUE;
    /**
     * Final and created here, so setForecast refills this one list in place instead of replacing
     * it.
     */
    private final List<ForecastWeatherInfo> mForecasts = new ArrayList<>();
    private int humidity = Integer.MIN_VALUE;
    private int ultraviolet = Integer.MIN_VALUE;
    private String local_city = "-/-";
    private String sunrise_time = "-/-";
    private String sunset_time = "-/-";
    private int temperature = Integer.MIN_VALUE;
    /**
     * A large negative default, far below any real temperature, meaning no Fahrenheit value has
     * been read.
     */
    private float temperatureF = -2.1474836E09F;
    /**
     * Defaults to this object's creation time as decimal milliseconds; a complete parse replaces
     * it with the "time" value.
     */
    private String mTime = String.valueOf(System.currentTimeMillis());
    private int weather = Integer.MIN_VALUE;
    private String weather_text = "";
    /**
     * These five stay null until parsed or set, unlike the placeholder strings above.
     */
    private String day_high_temperature;
    private String day_low_temperature;
    private String night_high_temperature;
    private String night_low_temperature;
    private String rain_probability;

    /**
     * Valid means the string parses far enough for temperature to be assigned.
     */
    public static boolean isValid(String s) {
        WeatherInfo info = parser(s);
        boolean valid;
        // In parser, temperature is read after weather, humidity, ultraviolet and temperaturef. If
        // any of those keys is missing or has the wrong type, an exception is thrown first. For
        // example, {"weather":1} sets weather to 1, fails on humidity, and leaves temperature at
        // Integer.MIN_VALUE, so this returns false.
        if (info.temperature != Integer.MIN_VALUE) {
            valid = true;
        } else {
            valid = false;
        }

        return valid;
    }

    /**
     * Returns an all-default instance for null or empty input. Otherwise it reads keys in a fixed
     * order, and any exception is caught and printed. The result keeps the values assigned before
     * the failing key, and every later field stays at its default.
     */
    public static WeatherInfo parser(String s) {
        WeatherInfo info = new WeatherInfo();
        if (s != null && !s.equals("")) {
            try {
                JSONObject object = new JSONObject(s);
                // Only a parse that gets past this check assigns fields; otherwise the defaults
                // are returned.
                if (!object.toString().equals("null")) {
                    // Each getX throws when its key is missing or cannot be converted, which stops
                    // all assignments below it.
                    info.weather = object.getInt("weather");
                    info.humidity = object.getInt("humidity");
                    info.ultraviolet = object.getInt("ultraviolet");
                    // Read as a double and narrowed to float to match the field.
                    info.temperatureF = (float)object.getDouble("temperaturef");
                    info.temperature = object.getInt("temperature");
                    info.sunset_time = object.getString("sunset_time");
                    info.sunrise_time = object.getString("sunrise_time");
                    info.AQIValue = object.getString("AQIValue");
                    info.AQILevel = object.getInt("AQILevel");
                    info.PM25Value = object.getString("PM25Value");
                    info.PM10Value = object.getString("PM10Value");
                    info.NO2Value = object.getString("NO2Value");
                    info.SO2Value = object.getString("SO2Value");
                    info.CityWeatherId = object.getInt("CityWeatherId");
                    info.O3 = object.getString("O3");
                    info.CO = object.getString("CO");
                    info.local_city = object.getString("local_city");
                    info.day_high_temperature = object.getString("day_hightemperature");
                    info.day_low_temperature = object.getString("day_lowtemperature");
                    info.night_high_temperature = object.getString("night_hightemperature");
                    info.night_low_temperature = object.getString("night_lowtemperature");
                    info.rain_probability = object.getString("rainProbablity");
                    // Built separately and copied in by setForecast, so a failure partway through
                    // the array leaves the previous, empty forecast list untouched.
                    List<ForecastWeatherInfo> list = new ArrayList<>();
                    // A missing forcast key is not an error and gives an empty forecast list, but
                    // weather_text and time below are still required.
                    if (object.has("forcast")) {
                        JSONArray jsonArray = object.getJSONArray("forcast");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                // JSON null entries are dropped, so list positions can be lower
                                // than array positions. For example, [a, null, b] yields a list of
                                // two.
                                if (jsonArray.get(i) != null && !jsonArray.get(i).toString().equals("null")) {
                                    // Null entries are skipped, so append instead of inserting at index i
                                    list.add(ForecastWeatherInfo.parser(jsonArray.getString(i)));
                                }
                            }
                        }
                    }

                    info.setForecast(list);
                    // Read after the forecast, so a bad forecast entry that throws leaves
                    // weather_text and mTime at their defaults.
                    info.weather_text = object.getString("weather_text");
                    info.mTime = object.getString("time");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * Writes the same keys that parser reads, so parser can rebuild an instance from the result.
     * Returns "" for a null info or when a put throws JSONException.
     */
    public static String toJason(WeatherInfo info) {
        if (info != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("weather", info.weather);
                object.put("humidity", info.humidity);
                // The float is widened to a double. A NaN or infinite value makes put throw, and
                // the method then returns "".
                object.put("temperaturef", info.temperatureF);
                object.put("temperature", info.temperature);
                object.put("ultraviolet", info.ultraviolet);
                object.put("sunrise_time", info.sunrise_time);
                object.put("sunset_time", info.sunset_time);
                object.put("AQILevel", info.AQILevel);
                object.put("AQIValue", info.AQIValue);
                object.put("PM10Value", info.PM10Value);
                object.put("PM25Value", info.PM25Value);
                object.put("NO2Value", info.NO2Value);
                object.put("SO2Value", info.SO2Value);
                object.put("CityWeatherId", info.CityWeatherId);
                object.put("O3", info.O3);
                object.put("CO", info.CO);
                object.put("local_city", info.local_city);
                object.put("day_hightemperature", info.day_high_temperature);
                object.put("day_lowtemperature", info.day_low_temperature);
                object.put("night_hightemperature", info.night_high_temperature);
                object.put("night_lowtemperature", info.night_low_temperature);
                object.put("rainProbablity", info.rain_probability);
                // The forcast key is written only for a non-empty list, and parser turns a missing
                // key back into an empty list.
                if (info.getForecast() != null && info.getForecast().size() > 0) {
                    JSONArray array = new JSONArray();

                    for (int i = 0; i < info.getForecast().size(); ++i) {
                        if (info.getForecast().get(i) != null) {
                            // Uses the list index as the array position, so each non-null entry
                            // keeps its place.
                            array.put(i, ForecastWeatherInfo.toJason(info.getForecast().get(i)));
                        }
                    }

                    object.put("forcast", array);
                }

                object.put("weather_text", info.weather_text);
                object.put("time", info.mTime);
                // Returned only after every put has succeeded.
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    @Override
    public WeatherInfo clone() {
        WeatherInfo info = new WeatherInfo();
        info.weather = this.weather;
        info.humidity = this.humidity;
        info.temperatureF = this.temperatureF;
        info.temperature = this.temperature;
        info.ultraviolet = this.ultraviolet;
        info.sunrise_time = this.sunrise_time;
        info.sunset_time = this.sunset_time;
        info.AQILevel = this.AQILevel;
        info.AQIValue = this.AQIValue;
        info.PM10Value = this.PM10Value;
        info.PM25Value = this.PM25Value;
        info.NO2Value = this.NO2Value;
        info.SO2Value = this.SO2Value;
        info.CityWeatherId = this.CityWeatherId;
        info.O3 = this.O3;
        info.CO = this.CO;
        info.local_city = this.local_city;
        info.day_high_temperature = this.day_high_temperature;
        info.day_low_temperature = this.day_low_temperature;
        info.night_high_temperature = this.night_high_temperature;
        info.night_low_temperature = this.night_low_temperature;
        info.rain_probability = this.rain_probability;
        // setForecast copies the entries into the new instance's own list, so later changes to
        // either list do not affect the other, while the ForecastWeatherInfo objects themselves
        // are shared.
        info.setForecast(this.getForecast());
        info.weather_text = this.weather_text;
        info.mTime = this.mTime;
        return info;
    }

    public int getAQILevel() {
        return this.AQILevel;
    }

    public String getAQIValue() {
        return this.AQIValue;
    }

    public String getCO() {
        return this.CO;
    }

    public int getCityWeatherId() {
        return this.CityWeatherId;
    }

    public String getDayHighTemp() {
        return this.day_high_temperature;
    }

    public String getDayLowTemp() {
        return this.day_low_temperature;
    }

    /**
     * Returns the internal list itself, so changes made by a caller change this instance.
     */
    public List<ForecastWeatherInfo> getForecast() {
        return this.mForecasts;
    }

    public int getHumidity() {
        return this.humidity;
    }

    public String getLocalCity() {
        return this.local_city;
    }

    public String getNO2Value() {
        return this.NO2Value;
    }

    public String getNightHighTemp() {
        return this.night_high_temperature;
    }

    public String getNightLowTemp() {
        return this.night_low_temperature;
    }

    public String getO3() {
        return this.O3;
    }

    public String getPM10Value() {
        return this.PM10Value;
    }

    public String getPM25Value() {
        return this.PM25Value;
    }

    public String getRainProbability() {
        return this.rain_probability;
    }

    public String getSO2Value() {
        return this.SO2Value;
    }

    public String getSunrise_time() {
        return this.sunrise_time;
    }

    public String getSunset_time() {
        return this.sunset_time;
    }

    public int getTemperature() {
        return this.temperature;
    }

    public float getTemperatureF() {
        return this.temperatureF;
    }

    public String getTime() {
        return this.mTime;
    }

    public int getUltraviolet() {
        return this.ultraviolet;
    }

    public int getWeather() {
        return this.weather;
    }

    public String getWeatherText() {
        return this.weather_text;
    }

    public void setAQILevel(int level) {
        this.AQILevel = level;
    }

    public void setAQIValue(String value) {
        this.AQIValue = value;
    }

    public void setCO(String value) {
        this.CO = value;
    }

    public void setCityWeatherId(int id) {
        this.CityWeatherId = id;
    }

    public void setDayHighTemp(String day_high_temperature) {
        this.day_high_temperature = day_high_temperature;
    }

    public void setDayLowTemp(String day_low_temperature) {
        this.day_low_temperature = day_low_temperature;
    }

    /**
     * Replaces the contents with the entries of the given list, in order. A null or empty list
     * leaves the forecast empty.
     */
    public void setForecast(List<ForecastWeatherInfo> list) {
        // mForecasts is final and initialised at declaration, so this check always passes.
        if (this.mForecasts != null) {
            this.mForecasts.clear();
        }

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); ++i) {
                this.mForecasts.add(list.get(i));
            }
        }

    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setLocalCity(String local_city) {
        this.local_city = local_city;
    }

    public void setNO2Value(String value) {
        this.NO2Value = value;
    }

    public void setNightHighTemp(String night_high_temperature) {
        this.night_high_temperature = night_high_temperature;
    }

    public void setNightLowTemp(String night_low_temperature) {
        this.night_low_temperature = night_low_temperature;
    }

    public void setO3(String value) {
        this.O3 = value;
    }

    public void setPM10Value(String value) {
        this.PM10Value = value;
    }

    public void setPM25Value(String value) {
        this.PM25Value = value;
    }

    public void setRainProbability(String rain_probability) {
        this.rain_probability = rain_probability;
    }

    public void setSO2Value(String value) {
        this.SO2Value = value;
    }

    public void setSunrise_time(String sunrise_time) {
        this.sunrise_time = sunrise_time;
    }

    public void setSunset_time(String sunset_time) {
        this.sunset_time = sunset_time;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureF(float temperatureF) {
        this.temperatureF = temperatureF;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public void setUltraviolet(int ultraviolet) {
        this.ultraviolet = ultraviolet;
    }

    public void setWeather(int weather) {
        this.weather = weather;
    }

    public void setWeatherText(String weather_text) {
        this.weather_text = weather_text;
    }
}

/*
 * Carries one weather forecast entry, with its date, index, day and night high and low
 * temperatures, rain probability, weather and weather text, sunrise and sunset, all kept as
 * strings except the int index. It moves between three forms: direct construction, JSON text
 * through parser and toJason, and an Android Parcel through writeToParcel and CREATOR. The JSON
 * keys written by toJason must match those parser reads, and the field order in writeToParcel must
 * match the read order in CREATOR, or values land in the wrong fields.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastWeatherInfo implements Parcelable {
  private static final String date_json = "date";
  private static final String day_high_json = "day_high";
  private static final String day_low_json = "day_low";
  private static final String index_json = "index";
  private static final String night_high_json = "night_high";
  private static final String night_low_json = "night_low";
  private static final String rain_probability_json = "rainProbablity";
  private static final String sun_rise_json = "sun_rise";
  private static final String sun_set_json = "sun_set";
  private static final String weather_json = "weather";
  private static final String weather_text_json = "weather_text";
  private String forecast_date;
  private String forecast_day_high_temperature;
  private String forecast_day_low_temperature;
  /**
   * Starts at 0, which parser keeps when its input is empty or unparsable.
   */
  private int forecast_index = 0;
  private String forecast_night_high_temperature;
  private String forecast_night_low_temperature;
  private String forecast_rain_probability;
  /**
   * Sunrise and sunset start as "", as does date in the private constructor; the other strings
   * start null.
   */
  private String forecast_sunrise_time = "";
  private String forecast_sunset_time = "";
  private String forecast_weather;
  private String forecast_weather_text;

  /**
   * Used by parser for a blank instance whose fields are then filled from JSON.
   */
  private ForecastWeatherInfo() {
    this.forecast_date = "";
  }

  /**
   * Arguments come in the order date, index, day high, day low, night high, night low, rain
   * probability, weather, weather text, sunrise, sunset; CREATOR relies on this order, not on the
   * parcel's.
   */
  public ForecastWeatherInfo(String date, int index, String dayHighTemp, String dayLowTemp, String nightHighTemp, String nightLowTemp, String rainProbability, String weather, String weatherText, String sunRise, String sunSet) {
    this.forecast_date = date;
    this.forecast_index = index;
    this.forecast_weather = weather;
    this.forecast_rain_probability = rainProbability;
    this.forecast_night_low_temperature = nightLowTemp;
    this.forecast_night_high_temperature = nightHighTemp;
    this.forecast_day_low_temperature = dayLowTemp;
    this.forecast_day_high_temperature = dayHighTemp;
    this.forecast_weather_text = weatherText;
    this.forecast_sunrise_time = sunRise;
    this.forecast_sunset_time = sunSet;
  }

  /**
   * Never returns null: null or empty input gives the blank instance rather than an exception.
   */
  public static ForecastWeatherInfo parser(String json) {
    ForecastWeatherInfo info = new ForecastWeatherInfo();
    if ((json == null) || (json.equals(""))) {
      return info;
    }
    try {
      JSONObject jsonObj = new JSONObject(json);
      if (!jsonObj.toString().equals("null")) {
        // Every getter here throws when its key is missing or unconvertible, and the catch stops
        // at that point, so earlier fields keep their parsed values and later ones keep defaults;
        // getString turns numbers into text, so "day_high":25 gives "25".
        info.forecast_index = jsonObj.getInt("index");
        info.forecast_day_high_temperature = jsonObj.getString("day_high");
        info.forecast_day_low_temperature = jsonObj.getString("day_low");
        info.forecast_night_high_temperature = jsonObj.getString("night_high");
        info.forecast_night_low_temperature = jsonObj.getString("night_low");
        // The key text "rainProbablity" must stay identical here and in toJason, or parsing stops
        // at this key.
        info.forecast_rain_probability = jsonObj.getString("rainProbablity");
        info.forecast_weather = jsonObj.getString("weather");
        info.forecast_weather_text = jsonObj.getString("weather_text");
        info.forecast_sunset_time = jsonObj.getString("sun_set");
        info.forecast_sunrise_time = jsonObj.getString("sun_rise");
        info.forecast_date = jsonObj.getString("date");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  /**
   * Returns "" for a null info. A null field is left out, because JSONObject.put with a null value
   * removes the key; e.g. a null weather text drops "weather_text", so parser reads index through
   * weather and then stops, leaving sunset, sunrise and date as "".
   */
  public static String toJason(ForecastWeatherInfo info) {
    String result = "";
    if (info == null) {
      return result;
    }
    try {
      JSONObject jsonObj = new org.json.JSONObject();

      jsonObj.put("index", info.forecast_index);
      jsonObj.put("day_high", info.forecast_day_high_temperature);
      jsonObj.put("day_low", info.forecast_day_low_temperature);
      jsonObj.put("night_high", info.forecast_night_high_temperature);
      jsonObj.put("night_low", info.forecast_night_low_temperature);
      jsonObj.put("rainProbablity", info.forecast_rain_probability);
      jsonObj.put("weather", info.forecast_weather);
      jsonObj.put("weather_text", info.forecast_weather_text);
      jsonObj.put("sun_rise", info.forecast_sunrise_time);
      jsonObj.put("sun_set", info.forecast_sunset_time);
      jsonObj.put("date", info.forecast_date);
      result = jsonObj.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;

  }

  /**
   * Returns 0 because the parcel holds only an int and strings, no file descriptors.
   */
  public int describeContents() {
    return 0;
  }

  public String getDate() {
    return this.forecast_date;
  }

  public String getDayHighTemp() {
    return this.forecast_day_high_temperature;
  }

  public String getDayLowTemp() {
    return this.forecast_day_low_temperature;
  }

  public int getIndex() {
    return this.forecast_index;
  }

  public String getNightHighTemp() {
    return this.forecast_night_high_temperature;
  }

  public String getNightLowTemp() {
    return this.forecast_night_low_temperature;
  }

  public String getRainProbability() {
    return this.forecast_rain_probability;
  }

  public String getSunRise() {
    return this.forecast_sunrise_time;
  }

  public String getSunSet() {
    return this.forecast_sunset_time;
  }

  public String getWeather() {
    return this.forecast_weather;
  }

  public String getWeatherText() {
    return this.forecast_weather_text;
  }

  public void setDate(String date) {
    this.forecast_date = date;
  }

  public void setDayHighTemp(String dayHighTemp) {
    this.forecast_day_high_temperature = dayHighTemp;
  }

  public void setDayLowTemp(String dayLowTemp) {
    this.forecast_day_low_temperature = dayLowTemp;
  }

  public void setIndex(int index) {
    this.forecast_index = index;
  }

  public void setNightHighTemp(String nightHighTemp) {
    this.forecast_night_high_temperature = nightHighTemp;
  }

  public void setNightLowTemp(String nightLowTemp) {
    this.forecast_night_low_temperature = nightLowTemp;
  }

  public void setRainProbability(String rainProbability) {
    this.forecast_rain_probability = rainProbability;
  }

  public void setSunRise(String sunRise) {
    this.forecast_sunrise_time = sunRise;
  }

  public void setSunset(String sunSet) {
    this.forecast_sunset_time = sunSet;
  }

  public void setWeather(String weather) {
    this.forecast_weather = weather;
  }

  public void setWeatherText(String weatherText) {
    this.forecast_weather_text = weatherText;
  }

  /**
   * Writes index first, then ten strings in a fixed order; flags are not used, and null strings
   * are allowed since writeString and readString carry null.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(this.forecast_index);
    parcel.writeString(this.forecast_day_high_temperature);
    parcel.writeString(this.forecast_day_low_temperature);
    parcel.writeString(this.forecast_night_high_temperature);
    parcel.writeString(this.forecast_night_low_temperature);
    parcel.writeString(this.forecast_rain_probability);
    parcel.writeString(this.forecast_weather);
    parcel.writeString(this.forecast_weather_text);
    parcel.writeString(this.forecast_sunrise_time);
    parcel.writeString(this.forecast_sunset_time);
    parcel.writeString(this.forecast_date);
  }

  public static final Parcelable.Creator<ForecastWeatherInfo> CREATOR = new Parcelable.Creator<ForecastWeatherInfo>() {
    @Override
    public ForecastWeatherInfo createFromParcel(Parcel in) {
      // Reads in exactly the order writeToParcel wrote; a new field must be added at the same
      // position in both places.
      int index = in.readInt();
      String dayHighTemp = in.readString();
      String dayLowTemp = in.readString();
      String nightHighTemp = in.readString();
      String nightLowTemp = in.readString();
      String rainProbability = in.readString();
      String weather = in.readString();
      String weatherText = in.readString();
      String sunRise = in.readString();
      String sunSet = in.readString();
      String date = in.readString();
      // Reordered here into the constructor's argument order, with date first.
      return new ForecastWeatherInfo(date, index, dayHighTemp, dayLowTemp, nightHighTemp, nightLowTemp, rainProbability, weather, weatherText, sunRise, sunSet);
    }

    @Override
    public ForecastWeatherInfo[] newArray(int size) {
      return new ForecastWeatherInfo[size];
    }
  };
}

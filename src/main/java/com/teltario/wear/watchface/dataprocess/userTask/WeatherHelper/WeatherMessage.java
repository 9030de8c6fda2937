/*
 * Holds one weather report as strings, in a form that can pass through an Android Parcel. The
 * report covers location, current conditions, day and night forecast values, sun times, forecast
 * links and coordinates, plus an attached AQIInfo. A Parcel carries no field names, so
 * writeToParcel and the private Parcel constructor must visit the fields in exactly the same
 * order, and CREATOR routes unparceling into that constructor. copy builds a field-by-field
 * duplicate starting from the no-argument constructor. Setters either trim their input or store it
 * unchanged, and getters return what was stored, so no value is parsed or validated here.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper;

import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.AQIInfo;

public class WeatherMessage implements Parcelable, Comparable<Message> {
    /**
     * Required by the Parcelable contract. createFromParcel delegates to the private constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<WeatherMessage> CREATOR = new Parcelable.Creator<WeatherMessage>() {
        public WeatherMessage createFromParcel(Parcel in) {
            return new WeatherMessage(in);
        }

        public WeatherMessage[] newArray(int size) {
            return new WeatherMessage[size];
        }
    };
    /**
     * Every text field is kept as a raw string, including numbers such as temperatures and
     * coordinates. No unit or format is enforced, and a field that is never set stays null.
     */
    private String date;
    private String day;
    private String current_humidity;
    /**
     * Day or night is held as a string, not a boolean, and is passed through untouched.
     */
    private String is_daytime;
    private String units_speed;
    private String current_real_feel;
    private String forecast_day_weather_icon;
    private String current_weather_text;
    private String forecast_short_weather_text;
    private String forecast_short_weather_night_text;
    private String latitude;
    private String longitude;
    private String current_weather_icon;
    private String forecast_day_high_temperature;
    private String forecast_day_low_temperature;
    private String forecast_night_weather_icon;
    private String forecast_night_high_temperature;
    private String forecast_night_low_temperature;
    private String forecast_feel_high_temperature;
    private String forecast_feel_low_temperature;
    private String sunrise_time;
    private String sunset_time;
    private String current_temperature;
    private String uvIndex;
    private String rain;
    private String rainProbability;
    private String current_wind_direction;
    private String wind_direction_us;
    private String current_wind_speed;
    private String current_url;
    private String local_city_origin;
    private String local_adminArea;
    private String local_country;
    private String local_country_code;
    private String local_city;
    private String local_city_id;
    private String current_time;
    private String current_timezone;
    private String current_date;
    private String units_temp;
    /**
     * A nested Parcelable sent with writeParcelable; copy shares this same object instead of
     * duplicating it.
     */
    private AQIInfo aqiInfo;
    /**
     * Travels through the Parcel as an int: 1 for true, 0 for false.
     */
    private boolean bNoRequestWeather = false;
    private String daily_forecast_link;
    private String extended_forecast_link;
    private String hourly_forecast_link;
    /**
     * Public and writable from outside, but neither writeToParcel nor copy includes it, so a
     * copied or unparceled instance always has it false.
     */
    public boolean isFromAsus = false;

    /**
     * Leaves every field null except the two booleans, which start false; copy starts from this
     * state.
     */
    public WeatherMessage() {
    }

    /**
     * Reads in the same order writeToParcel writes, so adding, removing or moving a field on one
     * side only misaligns the rest. For example, if the writer gained a string right after
     * local_city, local_city_origin here would receive that new value and every later field would
     * be off by one.
     */
    private WeatherMessage(Parcel in) {
        this.local_city = in.readString();
        this.local_city_origin = in.readString();
        this.local_adminArea = in.readString();
        this.local_country = in.readString();
        this.local_country_code = in.readString();
        this.local_city_id = in.readString();
        this.current_time = in.readString();
        this.current_timezone = in.readString();
        this.current_date = in.readString();
        this.current_weather_text = in.readString();
        this.current_temperature = in.readString();
        this.current_weather_icon = in.readString();
        this.current_real_feel = in.readString();
        this.current_wind_speed = in.readString();
        this.current_wind_direction = in.readString();
        this.current_humidity = in.readString();
        this.current_url = in.readString();
        this.units_temp = in.readString();
        this.units_speed = in.readString();
        this.day = in.readString();
        this.forecast_day_high_temperature = in.readString();
        this.forecast_day_low_temperature = in.readString();
        this.forecast_day_weather_icon = in.readString();
        this.forecast_night_weather_icon = in.readString();
        this.forecast_night_high_temperature = in.readString();
        this.forecast_night_low_temperature = in.readString();
        this.forecast_feel_high_temperature = in.readString();
        this.forecast_feel_low_temperature = in.readString();
        this.forecast_short_weather_text = in.readString();
        this.sunrise_time = in.readString();
        this.sunset_time = in.readString();
        this.uvIndex = in.readString();
        this.rain = in.readString();
        this.rainProbability = in.readString();
        this.wind_direction_us = in.readString();
        this.date = in.readString();
        // The AQIInfo class loader lets readParcelable instantiate that type from the class name
        // written by the other side.
        this.aqiInfo = (AQIInfo)in.readParcelable(AQIInfo.class.getClassLoader());
        // Any nonzero int reads as true; writeToParcel only ever writes 0 or 1.
        this.bNoRequestWeather = in.readInt() != 0;
        this.is_daytime = in.readString();
        this.forecast_short_weather_night_text = in.readString();
        // These three values go through setters that store them untrimmed, so the effect equals
        // direct assignment. Their order (hourly, daily, extended) matches the writer.
        this.setHourly_forecast_link(in.readString());
        this.setDaily_forecast_link(in.readString());
        this.setExtended_forecast_link(in.readString());
        this.latitude = in.readString();
        this.longitude = in.readString();
    }

    /**
     * Compares against android.os.Message, not WeatherMessage, and reports every pair as equal, so
     * a stable sort leaves a list in its original order.
     */
    public int compareTo(Message another) {
        return 0;
    }

    /**
     * Shallow copy. Sharing the strings is harmless because they are immutable, but aqiInfo is the
     * same object in both instances, so changes made through one show through the other. The
     * public boolean flag is not copied and starts false.
     */
    public WeatherMessage copy() {
        WeatherMessage value = new WeatherMessage();
        value.local_city = this.local_city;
        value.local_city_origin = this.local_city_origin;
        value.local_adminArea = this.local_adminArea;
        value.local_country = this.local_country;
        value.local_country_code = this.local_country_code;
        value.local_city_id = this.local_city_id;
        value.current_time = this.current_time;
        value.current_timezone = this.current_timezone;
        value.current_date = this.current_date;
        value.current_weather_text = this.current_weather_text;
        value.current_temperature = this.current_temperature;
        value.current_weather_icon = this.current_weather_icon;
        value.current_real_feel = this.current_real_feel;
        value.current_wind_speed = this.current_wind_speed;
        value.current_wind_direction = this.current_wind_direction;
        value.current_humidity = this.current_humidity;
        value.current_url = this.current_url;
        value.units_temp = this.units_temp;
        value.units_speed = this.units_speed;
        value.day = this.day;
        value.forecast_day_high_temperature = this.forecast_day_high_temperature;
        value.forecast_day_low_temperature = this.forecast_day_low_temperature;
        value.forecast_day_weather_icon = this.forecast_day_weather_icon;
        value.forecast_night_weather_icon = this.forecast_night_weather_icon;
        value.forecast_night_high_temperature = this.forecast_night_high_temperature;
        value.forecast_night_low_temperature = this.forecast_night_low_temperature;
        value.forecast_feel_high_temperature = this.forecast_feel_high_temperature;
        value.forecast_feel_low_temperature = this.forecast_feel_low_temperature;
        value.sunrise_time = this.sunrise_time;
        value.sunset_time = this.sunset_time;
        value.uvIndex = this.uvIndex;
        value.rain = this.rain;
        value.rainProbability = this.rainProbability;
        value.wind_direction_us = this.wind_direction_us;
        value.date = this.date;
        value.aqiInfo = this.aqiInfo;
        value.bNoRequestWeather = this.bNoRequestWeather;
        value.is_daytime = this.is_daytime;
        value.hourly_forecast_link = this.hourly_forecast_link;
        value.daily_forecast_link = this.daily_forecast_link;
        value.extended_forecast_link = this.extended_forecast_link;
        value.forecast_short_weather_text = this.forecast_short_weather_text;
        value.forecast_short_weather_night_text = this.forecast_short_weather_night_text;
        value.latitude = this.latitude;
        value.longitude = this.longitude;
        return value;
    }

    /**
     * 0 states that the flattened form contains no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Getters return the stored reference as is; a value that was never set, or that was
     * unparceled as null, comes back null.
     */
    public AQIInfo getAQIInfo() {
        return this.aqiInfo;
    }

    public String getCity() {
        return this.local_city;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * Forecast temperatures are whatever text the setter received, after trimming. No unit is
     * attached here; units_temp is a separate field.
     */
    public String getFC_Day_HighTemp() {
        return this.forecast_day_high_temperature;
    }

    public String getFC_Day_LowTemp() {
        return this.forecast_day_low_temperature;
    }

    public String getFC_Night_HighTemp() {
        return this.forecast_night_high_temperature;
    }

    public String getFC_Night_LowTemp() {
        return this.forecast_night_low_temperature;
    }

    public String getHumidity() {
        return this.current_humidity;
    }

    public String getIsDaytime() {
        return this.is_daytime;
    }

    public String getRainProbability() {
        return this.rainProbability;
    }

    public String getSunrise() {
        return this.sunrise_time;
    }

    public String getSunset() {
        return this.sunset_time;
    }

    public String getTemperature() {
        return this.current_temperature;
    }

    public String getUVIndex() {
        return this.uvIndex;
    }

    public String getWeatherIcon() {
        return this.current_weather_icon;
    }

    public String getWeatherText() {
        return this.current_weather_text;
    }

    public void setAQIInfo(AQIInfo info) {
        this.aqiInfo = info;
    }

    /**
     * Setters that call trim throw NullPointerException on null input, so callers must pass a
     * string. Setters that skip trim, such as setCityOrigin and setCountryCode, accept null.
     */
    public void setAdminArea(String adminArea) {
        this.local_adminArea = adminArea.trim();
    }

    public void setCity(String city) {
        this.local_city = city.trim();
    }

    public void setCityId(String cityId) {
        this.local_city_id = cityId.trim();
    }

    /**
     * Stored without trimming, unlike setCity, so surrounding spaces survive.
     */
    public void setCityOrigin(String origin) {
        this.local_city_origin = origin;
    }

    public void setCountry(String country) {
        this.local_country = country.trim();
    }

    public void setCountryCode(String code) {
        this.local_country_code = code;
    }

    public void setCurrentTime(String currentTime) {
        this.current_time = currentTime.trim();
    }

    public void setCurrentTimeZone(String currentTimeZone) {
        this.current_timezone = currentTimeZone.trim();
    }

    /**
     * The three forecast links are stored untrimmed and may be null; the Parcel constructor fills
     * them through these setters.
     */
    public void setDaily_forecast_link(String daily_forecast_link) {
        this.daily_forecast_link = daily_forecast_link;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day.trim();
    }

    public void setExtended_forecast_link(String extended_forecast_link) {
        this.extended_forecast_link = extended_forecast_link;
    }

    public void setFC_Day_HighTemp(String highTemp) {
        this.forecast_day_high_temperature = highTemp.trim();
    }

    public void setFC_Day_LowTemp(String lowTemp) {
        this.forecast_day_low_temperature = lowTemp.trim();
    }

    public void setFC_Day_WeatherIcon(String weatherIcon) {
        this.forecast_day_weather_icon = weatherIcon.trim();
    }

    public void setFC_Feel_HighTemp(String highTemp) {
        this.forecast_feel_high_temperature = highTemp.trim();
    }

    public void setFC_Feel_LowTemp(String lowTemp) {
        this.forecast_feel_low_temperature = lowTemp.trim();
    }

    public void setFC_Night_HighTemp(String highTemp) {
        this.forecast_night_high_temperature = highTemp.trim();
    }

    public void setFC_Night_LowTemp(String lowTemp) {
        this.forecast_night_low_temperature = lowTemp.trim();
    }

    public void setFC_Night_Short_WeatherText(String weatherText) {
        this.forecast_short_weather_night_text = weatherText.trim();
    }

    public void setFC_Night_WeatherIcon(String weatherIcon) {
        this.forecast_night_weather_icon = weatherIcon.trim();
    }

    public void setFC_Short_WeatherText(String weatherText) {
        this.forecast_short_weather_text = weatherText.trim();
    }

    public void setHourly_forecast_link(String hourly_forecast_link) {
        this.hourly_forecast_link = hourly_forecast_link;
    }

    public void setHumidity(String humidity) {
        this.current_humidity = humidity.trim();
    }

    /**
     * Stored exactly as given, with no trimming or check.
     */
    public void setIsDaytime(String time) {
        this.is_daytime = time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String lon) {
        this.longitude = lon;
    }

    /**
     * Besides copy and writeToParcel, nothing in this class reads the flag, and it has no getter
     * here.
     */
    public void setNoRequestWeather(boolean bNoRequestWeather) {
        this.bNoRequestWeather = bNoRequestWeather;
    }

    public void setRain(String rain) {
        this.rain = rain;
    }

    public void setRainProbability(String rainProbability) {
        this.rainProbability = rainProbability;
    }

    public void setRealFeel(String realFeel) {
        this.current_real_feel = realFeel.trim();
    }

    public void setSunrise(String sunrise) {
        this.sunrise_time = sunrise.trim();
    }

    public void setSunset(String sunset) {
        this.sunset_time = sunset.trim();
    }

    public void setTemperature(String temperature) {
        this.current_temperature = temperature.trim();
    }

    /**
     * Unlike most setters, those for uvIndex, rain, rainProbability, latitude and longitude store
     * the value untrimmed.
     */
    public void setUVIndex(String uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setUnits_speed(String unitsSpeed) {
        this.units_speed = unitsSpeed.trim();
    }

    public void setUrl(String url) {
        this.current_url = url.trim();
    }

    public void setWeatherIcon(String weatherIcon) {
        this.current_weather_icon = weatherIcon.trim();
    }

    public void setWeatherText(String weatherText) {
        this.current_weather_text = weatherText.trim();
    }

    public void setWindDirection(String windDirection) {
        this.current_wind_direction = windDirection.trim();
    }

    public void setWindDirectionUS(String wind_direction_us) {
        this.wind_direction_us = wind_direction_us;
    }

    public void setWindSpeed(String windSpeed) {
        this.current_wind_speed = windSpeed.trim();
    }

    /**
     * Writes in the fixed order the Parcel constructor reads. flags is passed on only to the
     * nested AQIInfo, and the public boolean flag is not written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.local_city);
        dest.writeString(this.local_city_origin);
        dest.writeString(this.local_adminArea);
        dest.writeString(this.local_country);
        dest.writeString(this.local_country_code);
        dest.writeString(this.local_city_id);
        dest.writeString(this.current_time);
        dest.writeString(this.current_timezone);
        dest.writeString(this.current_date);
        dest.writeString(this.current_weather_text);
        dest.writeString(this.current_temperature);
        dest.writeString(this.current_weather_icon);
        dest.writeString(this.current_real_feel);
        dest.writeString(this.current_wind_speed);
        dest.writeString(this.current_wind_direction);
        dest.writeString(this.current_humidity);
        dest.writeString(this.current_url);
        dest.writeString(this.units_temp);
        dest.writeString(this.units_speed);
        dest.writeString(this.day);
        dest.writeString(this.forecast_day_high_temperature);
        dest.writeString(this.forecast_day_low_temperature);
        dest.writeString(this.forecast_day_weather_icon);
        dest.writeString(this.forecast_night_weather_icon);
        dest.writeString(this.forecast_night_high_temperature);
        dest.writeString(this.forecast_night_low_temperature);
        dest.writeString(this.forecast_feel_high_temperature);
        dest.writeString(this.forecast_feel_low_temperature);
        dest.writeString(this.forecast_short_weather_text);
        dest.writeString(this.sunrise_time);
        dest.writeString(this.sunset_time);
        dest.writeString(this.uvIndex);
        dest.writeString(this.rain);
        dest.writeString(this.rainProbability);
        dest.writeString(this.wind_direction_us);
        dest.writeString(this.date);
        // writeParcelable writes the AQIInfo class name before its data, which is why the reader
        // supplies a class loader.
        dest.writeParcelable(this.aqiInfo, flags);
        // The boolean goes out as int 1 or 0 to match readInt on the reading side.
        dest.writeInt(this.bNoRequestWeather ? 1 : 0);
        dest.writeString(this.is_daytime);
        dest.writeString(this.forecast_short_weather_night_text);
        // The order hourly, daily, extended must stay in step with the setter calls in the Parcel
        // constructor.
        dest.writeString(this.hourly_forecast_link);
        dest.writeString(this.daily_forecast_link);
        dest.writeString(this.extended_forecast_link);
        // Coordinates come last on both sides, so a new field appended here must also be read
        // after longitude.
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
    }
}

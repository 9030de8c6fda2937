package com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.AQIInfo;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.Forecast;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.IconPhrase;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.Temperature;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the weather provider's city, air quality and forecast tables and builds one WeatherMessage
 * per forecast day.
 */
public class AsusWeatherHelper {
    private static final Uri AQI_URI;
    private static final Uri CITY_URI;
    private static final int FORECAST_DAY_COUNT = 7;
    private static final Uri FORECAST_URI;
    private static final Uri SETTING_URI;
    private static final String TAG;

    static {
        TAG = AsusWeatherHelper.class.getSimpleName();
        CITY_URI = Uri.parse("content://com.teltario.weathertime.provider/cityweather");
        AQI_URI = Uri.parse("content://com.teltario.weathertime.provider/aqiinfo");
        FORECAST_URI = Uri.parse("content://com.teltario.weathertime.provider/forecast");
        SETTING_URI = Uri.parse("content://com.teltario.weathertime.provider/widgetcity");
    }

    /**
     * Never returns null: with no resolver or no matching row the AQIInfo is empty, and with
     * several rows the last one wins.
     */
    private static AQIInfo getAQIInfo(ContentResolver resolver, int cityId) {
        AQIInfo info = new AQIInfo();
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(AQI_URI, null, "cityId is ?", new String[]{String.valueOf(cityId)}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        info.setAQIValue(cursor.getString(cursor.getColumnIndex("aqi_value")));
                        // A non-numeric aqi_level stops the loop at this row; fields set before it
                        // are kept and the object is still returned.
                        info.setAQILevel(Integer.parseInt(cursor.getString(cursor.getColumnIndex("aqi_level"))));
                        info.setPM10Value(cursor.getString(cursor.getColumnIndex("pm10_value")));
                        info.setPM25Value(cursor.getString(cursor.getColumnIndex("pm25_value")));
                        info.setNO2Value(cursor.getString(cursor.getColumnIndex("no2_value")));
                        info.setSO2Value(cursor.getString(cursor.getColumnIndex("so2_value")));
                        info.setO3Value(cursor.getString(cursor.getColumnIndex("o3_value")));
                        info.setCOValue(cursor.getString(cursor.getColumnIndex("co_value")));
                        // Any other exception closes the cursor and propagates to the caller.
                        info.setCityWeatherId(cursor.getInt(cursor.getColumnIndex("CITY_WEATHER_RID_LONG")));
                    }
                } else {
                    Log.w(TAG, "[getAQIInfo], query cursor is null");
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (NumberFormatException numberException) {
                numberException.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        Log.d(TAG, "[getAQIInfo], return " + info.toString());
        return info;
    }

    /**
     * One Forecast per provider row, in cursor order; an empty list when there is no resolver or
     * no cursor.
     */
    private static List<Forecast> getForecasts(ContentResolver resolver, int cityId) {
        String date;
        String longDate;
        String dayIcon;
        String dayShortPhrase;
        Forecast forecast = null;
        String sunrise = null;
        String sunset = null;
        // Stays "0" when the provider has no RAIN_PROBABLITY column.
        String rainProbability = "0";
        List<Forecast> forecasts = new ArrayList<>();
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(FORECAST_URI, null, "CITY_ID_TEXT is ?", new String[]{String.valueOf(cityId)}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        date = cursor.getString(cursor.getColumnIndex("DATE_TEXT"));
                        longDate = cursor.getString(cursor.getColumnIndex("DATE_TEXT"));
                        sunrise = parseTime(cursor.getString(cursor.getColumnIndex("SUNRISE_TEXT")));
                        sunset = parseTime(cursor.getString(cursor.getColumnIndex("SUNSET_TEXT")));
                        int probabilityIndex = cursor.getColumnIndex("RAIN_PROBABLITY");
                        if (probabilityIndex > 0) {
                            rainProbability = cursor.getString(probabilityIndex);
                        }
                        dayIcon = cursor.getString(cursor.getColumnIndex("ICON_DAY_TEXT"));
                        dayShortPhrase = cursor.getString(cursor.getColumnIndex("DAY_TEXT"));
                        // The same phrase object is passed as both day and night, so night icon
                        // and text always equal the day's.
                        IconPhrase iconPhrase = new IconPhrase(dayIcon, dayShortPhrase);
                        Temperature temperature = new Temperature(null, null);
                        Temperature realFeelTemperature = new Temperature(null, null);
                        forecast = new Forecast(date, longDate, temperature, realFeelTemperature, iconPhrase, iconPhrase, sunrise, sunset, null, rainProbability);
                        forecast.setHighTemp(cursor.getString(cursor.getColumnIndex("HIGHTEMP_DAY_TEXT")));
                        forecast.setLowTemp(cursor.getString(cursor.getColumnIndex("LOWTEMP_DAY_TEXT")));
                        forecasts.add(forecast);
                    }
                } else {
                    Log.w(TAG, "[getForecasts], query cursor is null");
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (NumberFormatException numberException) {
                numberException.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (IllegalStateException sqlException) {
                sqlException.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return forecasts;
    }

    /**
     * Keeps the last whitespace-separated token, e.g. "2016-05-01 06:12" gives "06:12"; null input
     * throws NullPointerException.
     */
    private static String parseTime(String time) {
        String[] s = time.split("\\s+");
        return s[s.length - 1];
    }

    /**
     * Returns an empty list when context is null, the provider returns nothing, or any exception
     * occurs before the entries are added.
     */
    public static List<WeatherMessage> getWeatherInfo(Context context) {
        ContentResolver resolver = null;
        if (context != null) {
            resolver = context.getContentResolver();
        }
        List<WeatherMessage> weatherInfos = new ArrayList<>();
        List<Forecast> forecasts = new ArrayList<>();
        if (resolver != null) {
            Cursor cursor = null;
            try {
                // Only the first row with currentLocation 0 is used; further rows are ignored.
                cursor = resolver.query(CITY_URI, null, "currentLocation is 0", null, null);
                if (cursor == null || !cursor.moveToNext()) {
                    Log.w(TAG, "[getWeatherInfo], query cursor is null");
                    if (cursor != null) {
                        cursor.close();
                    }
                    return weatherInfos;
                }
                WeatherMessage weather2;
                weather2 = new WeatherMessage();
                weather2.isFromAsus = true;
                weather2.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
                weather2.setUVIndex(cursor.getString(cursor.getColumnIndex("uvindex")));
                int _id = cursor.getInt(cursor.getColumnIndex("cityId"));
                weather2.setCityId(String.valueOf(_id));
                AQIInfo aqiInfo = getAQIInfo(resolver, _id);
                if (aqiInfo != null) {
                    weather2.setAQIInfo(aqiInfo);
                }
                forecasts = getForecasts(resolver, _id);
                weather2.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                weather2.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                weather2.setCity(cursor.getString(cursor.getColumnIndex("cityname")));
                weather2.setAdminArea(cursor.getString(cursor.getColumnIndex("adminArea")));
                weather2.setWeatherText(cursor.getString(cursor.getColumnIndex("weathertext")));
                weather2.setRealFeel(cursor.getString(cursor.getColumnIndex("realfeel")));
                weather2.setWeatherText(cursor.getString(cursor.getColumnIndex("weathertext")));
                weather2.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
                weather2.setWindSpeed(cursor.getString(cursor.getColumnIndex("windspeed")));
                weather2.setWindDirection(cursor.getString(cursor.getColumnIndex("winddirection")));
                weather2.setUnits_speed(cursor.getString(cursor.getColumnIndex("speedunits")));
                weather2.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                weather2.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                weather2.setCurrentTime(cursor.getString(cursor.getColumnIndex("currenttime")));
                weather2.setCurrentTimeZone(cursor.getString(cursor.getColumnIndex("timezone")));
                weather2.setWeatherIcon(cursor.getString(cursor.getColumnIndex("weathericon")));
                weather2.setIsDaytime(cursor.getString(cursor.getColumnIndex("is_daytime")));
                // With no forecast rows, get(0) throws; the catch below then returns the
                // still-empty list.
                weather2.setRainProbability(forecasts.get(0).getRainProbability());
                weather2.setFC_Day_HighTemp(forecasts.get(0).getHighTemp());
                weather2.setFC_Day_LowTemp(forecasts.get(0).getLowTemp());
                weather2.setFC_Night_HighTemp(forecasts.get(0).getHighTemp());
                weather2.setFC_Night_LowTemp(forecasts.get(0).getLowTemp());
                weather2.setFC_Feel_HighTemp(forecasts.get(0).getHighTemp());
                weather2.setFC_Feel_LowTemp(forecasts.get(0).getLowTemp());
                weather2.setSunrise(forecasts.get(0).getSunRise());
                weather2.setSunset(forecasts.get(0).getSunSet());
                weather2.setDate(forecasts.get(0).getDate());
                weather2.setFC_Day_WeatherIcon(forecasts.get(0).getDay().getIcon());
                weather2.setFC_Short_WeatherText(forecasts.get(0).getDay().getIconPhrase());
                weather2.setDay(forecasts.get(0).getDay().getIconPhrase());
                weather2.setFC_Night_WeatherIcon(forecasts.get(0).getNight().getIcon());
                weather2.setFC_Night_Short_WeatherText(forecasts.get(0).getNight().getIconPhrase());
                weather2.setDaily_forecast_link(forecasts.get(0).getMobileLink());
                weather2.setExtended_forecast_link(forecasts.get(0).getHeadlineMobileLink());
                // At least 8 entries; more when the provider has more forecasts, e.g. 10 forecasts
                // give 10 entries.
                int length = 8;
                if (forecasts.size() > 8) {
                    length = forecasts.size();
                }
                // Every entry starts as a copy of the current conditions plus forecast 0.
                for (int i = 0; i < length; i++) {
                    weatherInfos.add(weather2.copy());
                }
                // Entry 0 keeps the current weather icon; entries from 1 on take their day's
                // forecast and use the day icon as the weather icon.
                for (int i2 = 1; i2 < length; i2++) {
                    int index = i2;
                    // Days past the last forecast repeat it, e.g. 7 forecasts fill entry 7 from
                    // forecast 6.
                    if (i2 >= forecasts.size()) {
                        index = forecasts.size() - 1;
                    }
                    weatherInfos.get(i2).setDay(forecasts.get(index).getDay().getIconPhrase());
                    weatherInfos.get(i2).setWeatherIcon(forecasts.get(index).getDay().getIcon());
                    weatherInfos.get(i2).setFC_Day_WeatherIcon(forecasts.get(index).getDay().getIcon());
                    weatherInfos.get(i2).setFC_Short_WeatherText(forecasts.get(index).getDay().getIconPhrase());
                    weatherInfos.get(i2).setFC_Night_WeatherIcon(forecasts.get(index).getNight().getIcon());
                    weatherInfos.get(i2).setFC_Night_Short_WeatherText(forecasts.get(index).getNight().getIconPhrase());
                    weatherInfos.get(i2).setFC_Day_HighTemp(forecasts.get(index).getHighTemp());
                    weatherInfos.get(i2).setFC_Day_LowTemp(forecasts.get(index).getLowTemp());
                    weatherInfos.get(i2).setFC_Night_HighTemp(forecasts.get(index).getHighTemp());
                    weatherInfos.get(i2).setFC_Night_LowTemp(forecasts.get(index).getLowTemp());
                    weatherInfos.get(i2).setFC_Feel_HighTemp(forecasts.get(index).getHighTemp());
                    weatherInfos.get(i2).setFC_Feel_LowTemp(forecasts.get(index).getLowTemp());
                    weatherInfos.get(i2).setSunrise(forecasts.get(index).getSunRise());
                    weatherInfos.get(i2).setSunset(forecasts.get(index).getSunSet());
                    weatherInfos.get(i2).setDate(forecasts.get(index).getDate());
                    weatherInfos.get(i2).setRainProbability(forecasts.get(index).getRainProbability());
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return weatherInfos;
    }
}

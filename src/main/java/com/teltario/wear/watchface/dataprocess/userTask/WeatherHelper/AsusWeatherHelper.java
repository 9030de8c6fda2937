/*
 * Reads weather data from content provider tables under the com.teltario.weathertime.provider
 * authority and packs it into WeatherMessage objects. getWeatherInfo takes the first city row
 * whose currentLocation is 0. It uses that row's cityId to fetch air quality through getAQIInfo
 * and daily forecasts through getForecasts. It returns one message per forecast day, at least
 * eight, each a copy of the current conditions with that day's forecast fields written over it.
 * Each query closes its cursor on both normal and failing paths.
 */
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

public class AsusWeatherHelper {
    /**
     * Provider tables for city weather, air quality, daily forecasts and widget city settings, all
     * parsed once when the class loads.
     */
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
     * Builds an AQIInfo for one city. When several rows match, the last row's values win; with no
     * rows, a null cursor or a null resolver, a new AQIInfo with no fields set is returned.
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
                        // A non-numeric aqi_level throws NumberFormatException. The catch below
                        // closes the cursor, and the info keeps whatever fields were set before
                        // the failure, including those from earlier rows.
                        info.setAQILevel(Integer.parseInt(cursor.getString(cursor.getColumnIndex("aqi_level"))));
                        info.setPM10Value(cursor.getString(cursor.getColumnIndex("pm10_value")));
                        info.setPM25Value(cursor.getString(cursor.getColumnIndex("pm25_value")));
                        info.setNO2Value(cursor.getString(cursor.getColumnIndex("no2_value")));
                        info.setSO2Value(cursor.getString(cursor.getColumnIndex("so2_value")));
                        info.setO3Value(cursor.getString(cursor.getColumnIndex("o3_value")));
                        info.setCOValue(cursor.getString(cursor.getColumnIndex("co_value")));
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
                // Any other error closes the cursor and propagates to the caller.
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
     * Returns one Forecast per row in provider order, or an empty list when the resolver or cursor
     * is null. A NumberFormatException or IllegalStateException stops reading but keeps the rows
     * already added.
     */
    private static List<Forecast> getForecasts(ContentResolver resolver, int cityId) {
        String date;
        String longDate;
        String dayIcon;
        String dayShortPhrase;
        Forecast forecast = null;
        String sunrise = null;
        String sunset = null;
        String rainProbability = "0";
        List<Forecast> forecasts = new ArrayList<>();
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(FORECAST_URI, null, "CITY_ID_TEXT is ?", new String[]{String.valueOf(cityId)}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Both date fields are read from the same DATE_TEXT column.
                        date = cursor.getString(cursor.getColumnIndex("DATE_TEXT"));
                        longDate = cursor.getString(cursor.getColumnIndex("DATE_TEXT"));
                        sunrise = parseTime(cursor.getString(cursor.getColumnIndex("SUNRISE_TEXT")));
                        sunset = parseTime(cursor.getString(cursor.getColumnIndex("SUNSET_TEXT")));
                        // rainProbability is declared outside the loop, so when this index is not
                        // positive a row keeps the previous row's value, or "0" for the first row.
                        int probabilityIndex = cursor.getColumnIndex("RAIN_PROBABLITY");
                        if (probabilityIndex > 0) {
                            rainProbability = cursor.getString(probabilityIndex);
                        }
                        dayIcon = cursor.getString(cursor.getColumnIndex("ICON_DAY_TEXT"));
                        dayShortPhrase = cursor.getString(cursor.getColumnIndex("DAY_TEXT"));
                        IconPhrase iconPhrase = new IconPhrase(dayIcon, dayShortPhrase);
                        // The Temperature objects are left empty; the high and low values are
                        // stored as strings through setHighTemp and setLowTemp below.
                        Temperature temperature = new Temperature(null, null);
                        Temperature realFeelTemperature = new Temperature(null, null);
                        // The same IconPhrase, built from ICON_DAY_TEXT and DAY_TEXT, is passed
                        // for both phrase arguments.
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
     * Keeps the last whitespace-separated token, so "Mon 06:30" gives "06:30" and a value without
     * spaces is returned whole. A null input throws NullPointerException, which getForecasts
     * rethrows after closing its cursor.
     */
    private static String parseTime(String time) {
        String[] s = time.split("\\s+");
        return s[s.length - 1];
    }

    /**
     * Returns the message list for the first city row that is not the current location. The list
     * is empty when the context is null, the query finds no row, or an exception occurs before the
     * copies are added; a later failure leaves the copies already added in the list.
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
                // Only the first row of this query is read.
                cursor = resolver.query(CITY_URI, null, "currentLocation is 0", null, null);
                if (cursor == null || !cursor.moveToNext()) {
                    Log.w(TAG, "[getWeatherInfo], query cursor is null");
                    if (cursor != null) {
                        cursor.close();
                    }
                    return weatherInfos;
                }
                WeatherMessage weather;
                weather = new WeatherMessage();
                weather.isFromAsus = true;
                weather.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
                weather.setUVIndex(cursor.getString(cursor.getColumnIndex("uvindex")));
                int cityId = cursor.getInt(cursor.getColumnIndex("cityId"));
                weather.setCityId(String.valueOf(cityId));
                AQIInfo aqiInfo = getAQIInfo(resolver, cityId);
                if (aqiInfo != null) {
                    weather.setAQIInfo(aqiInfo);
                }
                forecasts = getForecasts(resolver, cityId);
                weather.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                weather.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                weather.setCity(cursor.getString(cursor.getColumnIndex("cityname")));
                weather.setAdminArea(cursor.getString(cursor.getColumnIndex("adminArea")));
                weather.setWeatherText(cursor.getString(cursor.getColumnIndex("weathertext")));
                weather.setRealFeel(cursor.getString(cursor.getColumnIndex("realfeel")));
                weather.setWeatherText(cursor.getString(cursor.getColumnIndex("weathertext")));
                weather.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
                weather.setWindSpeed(cursor.getString(cursor.getColumnIndex("windspeed")));
                weather.setWindDirection(cursor.getString(cursor.getColumnIndex("winddirection")));
                weather.setUnits_speed(cursor.getString(cursor.getColumnIndex("speedunits")));
                weather.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                weather.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                weather.setCurrentTime(cursor.getString(cursor.getColumnIndex("currenttime")));
                weather.setCurrentTimeZone(cursor.getString(cursor.getColumnIndex("timezone")));
                weather.setWeatherIcon(cursor.getString(cursor.getColumnIndex("weathericon")));
                weather.setIsDaytime(cursor.getString(cursor.getColumnIndex("is_daytime")));
                // Forecast index 0 supplies the headline fields. With no forecast rows, get(0)
                // throws, the catch below closes the cursor, and the list is returned empty.
                weather.setRainProbability(forecasts.get(0).getRainProbability());
                weather.setFC_Day_HighTemp(forecasts.get(0).getHighTemp());
                weather.setFC_Day_LowTemp(forecasts.get(0).getLowTemp());
                // The night and feel high/low fields reuse the day-0 high and low values.
                weather.setFC_Night_HighTemp(forecasts.get(0).getHighTemp());
                weather.setFC_Night_LowTemp(forecasts.get(0).getLowTemp());
                weather.setFC_Feel_HighTemp(forecasts.get(0).getHighTemp());
                weather.setFC_Feel_LowTemp(forecasts.get(0).getLowTemp());
                weather.setSunrise(forecasts.get(0).getSunRise());
                weather.setSunset(forecasts.get(0).getSunSet());
                weather.setDate(forecasts.get(0).getDate());
                weather.setFC_Day_WeatherIcon(forecasts.get(0).getDay().getIcon());
                weather.setFC_Short_WeatherText(forecasts.get(0).getDay().getIconPhrase());
                weather.setDay(forecasts.get(0).getDay().getIconPhrase());
                weather.setFC_Night_WeatherIcon(forecasts.get(0).getNight().getIcon());
                weather.setFC_Night_Short_WeatherText(forecasts.get(0).getNight().getIconPhrase());
                weather.setDaily_forecast_link(forecasts.get(0).getMobileLink());
                weather.setExtended_forecast_link(forecasts.get(0).getHeadlineMobileLink());
                // The output length is at least 8: with 7 forecast rows it stays 8, and with 10
                // rows it becomes 10.
                int length = 8;
                if (forecasts.size() > 8) {
                    length = forecasts.size();
                }
                for (int i = 0; i < length; i++) {
                    // Every entry starts as a copy of the message built above; entry 0 is never
                    // overwritten, so it keeps the current conditions plus day-0 forecast fields.
                    weatherInfos.add(weather.copy());
                }
                for (int i = 1; i < length; i++) {
                    int index = i;
                    // Entries past the last forecast repeat the last one: with 7 rows, entry 7
                    // uses index 6.
                    if (i >= forecasts.size()) {
                        index = forecasts.size() - 1;
                    }
                    weatherInfos.get(i).setDay(forecasts.get(index).getDay().getIconPhrase());
                    // For forecast entries, the main weather icon is replaced by that day's icon,
                    // while temperature, humidity and the other current fields stay as copied.
                    weatherInfos.get(i).setWeatherIcon(forecasts.get(index).getDay().getIcon());
                    weatherInfos.get(i).setFC_Day_WeatherIcon(forecasts.get(index).getDay().getIcon());
                    weatherInfos.get(i).setFC_Short_WeatherText(forecasts.get(index).getDay().getIconPhrase());
                    weatherInfos.get(i).setFC_Night_WeatherIcon(forecasts.get(index).getNight().getIcon());
                    weatherInfos.get(i).setFC_Night_Short_WeatherText(forecasts.get(index).getNight().getIconPhrase());
                    weatherInfos.get(i).setFC_Day_HighTemp(forecasts.get(index).getHighTemp());
                    weatherInfos.get(i).setFC_Day_LowTemp(forecasts.get(index).getLowTemp());
                    weatherInfos.get(i).setFC_Night_HighTemp(forecasts.get(index).getHighTemp());
                    weatherInfos.get(i).setFC_Night_LowTemp(forecasts.get(index).getLowTemp());
                    weatherInfos.get(i).setFC_Feel_HighTemp(forecasts.get(index).getHighTemp());
                    weatherInfos.get(i).setFC_Feel_LowTemp(forecasts.get(index).getLowTemp());
                    weatherInfos.get(i).setSunrise(forecasts.get(index).getSunRise());
                    weatherInfos.get(i).setSunset(forecasts.get(index).getSunSet());
                    weatherInfos.get(i).setDate(forecasts.get(index).getDate());
                    weatherInfos.get(i).setRainProbability(forecasts.get(index).getRainProbability());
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

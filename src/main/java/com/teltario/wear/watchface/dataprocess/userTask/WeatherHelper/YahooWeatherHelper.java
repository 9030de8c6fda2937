/*
 * Fetches current, tomorrow's and multi-day weather for a latitude and longitude from a remote
 * JSON service and turns it into a list of WeatherMessage objects. queryFromYahoo builds the URL
 * with getQueryString and reads the whole response body into one string. It then walks
 * items.result[0]: location gives the city, current fills today's message, tomorrow fills a copy
 * of it, and the forecast array, parsed by getForecasts, fills three more copies. Condition codes
 * from all three sections pass through getWeatherIcon, which maps them via WEATHER_CODE_MAP to
 * icon values as strings. No instance fields exist; only the static table and constants are
 * shared.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper;

import android.content.Context;
import android.location.Criteria;
import android.util.Log;

import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.Forecast;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.IconPhrase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YahooWeatherHelper {
    private static final String TAG = YahooWeatherHelper.class.getSimpleName();
    /**
     * Number of forecast-based messages appended after today and tomorrow, so a fully successful
     * query returns five messages.
     */
    private static final int FORECAST_DAY_COUNT = 3;

    /**
     * Indexed by the service's condition code from 0 to 47 (48 entries); each entry becomes the
     * icon value stored on a message. Codes outside the table are handled by getWeatherIcon, not
     * here.
     */
    private static final int[] WEATHER_CODE_MAP = {
        0, 0, 0,                // 0-2
        15, 15,                 // 3, 4
        22, 25,                 // 5, 6
        25, 26, 13, 26,         // 7-10
        12, 12, 22,             // 11, 12, 13
        22, 22, 22,             // 14, 15, 16
        25, 25, 15,             // 17-19
        11, 5, 11, 32, 32,      // 20-24
        31, 7, 6, 6, 35,        // 25-29
        35, 33, 1, 33, 33,      // 30-34
        25, 30, 15, 15, 15,     // 35-39
        12, 22, 22, 22, 35,     // 40-44
        15, 29, 15              // 45-47
    };


    public YahooWeatherHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("input context should not be null");
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
    }


    /**
     * Parsing stops at the first bad element because both catches sit outside the loop, so the
     * returned list keeps only the elements read before it, and is empty rather than null if the
     * first one fails. Slots other than date, day-of-week, day condition and rain probability are
     * passed as null.
     */
    private static List<Forecast> getForecasts(JSONArray Jforecast) {
        List<Forecast> forecast = new ArrayList<Forecast>();
        try {
            for (int i = 0; i < Jforecast.length();i++) {
                JSONObject jday = Jforecast.getJSONObject(i);
                // No separate day of week is given, so the date is used for both.
                String date = jday.getString("date");
                String dayofWeek = jday.getString("date");
                
                JSONObject condition = jday.getJSONObject("condition");
                String list_popToday = condition.getString("pop");
                // A non-numeric code ends in the NumberFormatException catch. A code outside 0 to
                // 47 gives the icon "-1".
                String day_weather_icon = getWeatherIcon(Integer.parseInt(condition.getString("code")));
                String day_weather_phrase = condition.getString("title");
                IconPhrase day = new IconPhrase(day_weather_icon, day_weather_phrase);
                forecast.add(new Forecast(date, dayofWeek, null, null, day, null, null, null, null,
                        list_popToday));
            }
            
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forecast;
    }

    /**
     * The coordinates are appended as Java's default double text with no rounding or encoding, so
     * lat 31.2 and lon 121.5 give a query ending in ?lat=31.2&lon=121.5.
     */
    public static String getQueryString(double lat, double lon) {
        String index = "https://americano-yql.media.yahoo.com/v1/weather?lat=" + lat + "&lon=" + lon;
        return index;
    }

    /**
     * Codes below 0 or above 47 give "-1", the same value used for unavailable data.
     */
    private static String getWeatherIcon(int weatherCode) {
        // For example, code 32 reads WEATHER_CODE_MAP[32], which is 1, and returns "1"; code 48
        // equals the table length and returns "-1".
        if (weatherCode < 0 || weatherCode >= WEATHER_CODE_MAP.length) {
            return "-1";
        }
        return String.valueOf(WEATHER_CODE_MAP[weatherCode]);
    }

    /**
     * Returns null for an empty array and an empty list when the URL cannot be built. Otherwise it
     * returns whatever messages were added before the first exception: index 0 is today, 1 is
     * tomorrow, and 2 to 4 come from forecast entries 2 to 4. location[0] is latitude and
     * location[1] longitude; a one-element array throws ArrayIndexOutOfBoundsException here, since
     * that try catches only MalformedURLException.
     */
    public List<WeatherMessage> queryFromYahoo(double location[]) {
        List<WeatherMessage> weatherMessages = new ArrayList<WeatherMessage>();
        if (location.length == 0) {
            Log.w(TAG, "[queryFromYahoo]  input Location is null");
            return null;
        }
        
        URL index = null;
        try {
            index = new URL(getQueryString(location[0], location[1]));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (index != null) {
            HttpURLConnection conn = null;
            BufferedReader in = null;
            InputStreamReader inputReader = null;
            // All network and parsing work sits in this try, so any failure (I/O, JSON, number
            // format, index) only logs and leaves the list as it stood at that point.
            try {
                WeatherMessage weatherMessage = new WeatherMessage();
                conn = (HttpURLConnection) index.openConnection();
                inputReader = new InputStreamReader(conn.getInputStream());
                in = new BufferedReader(inputReader);
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks, which the JSON parser does not need.
                while ((line = in.readLine()) != null) {
                    builder.append(line);
                }
                String yahooJsonOrign = builder.toString();
                JSONObject jYahoojObject = new JSONObject(yahooJsonOrign);
                JSONObject YahooItem = jYahoojObject.getJSONObject("items");

                // getString throws when the key is absent, so a response without an error field
                // ends in the catch with an empty list.
                String error = YahooItem.getString("error");
                if (error != null) {
                    Log.w(TAG, "[queryFromYahoo]  error = " + error);
                }

                // Only the first result is read; an empty result array throws here and leaves the
                // list empty.
                JSONObject tmpRoot = YahooItem.getJSONArray("result").getJSONObject(0);

                // set common data
                weatherMessage.setCity(tmpRoot.getJSONObject("location").getString("city"));
                JSONArray Jforecast = tmpRoot.getJSONArray("forecast");
                // Entry 0 of this list supplies today's date further down; an empty list makes
                // that get(0) throw before today's message is added, so the result is empty.
                List<Forecast> allforecasts = getForecasts(Jforecast);


                // set for today
                JSONObject tmpCur = tmpRoot.getJSONObject("current");
                weatherMessage.setSunrise(tmpCur.getString("sunrise_local_time"));
                weatherMessage.setSunset(tmpCur.getString("sunset_local_time"));
                weatherMessage.setCurrentTime(tmpCur.getString("time24"));
                weatherMessage.setTemperature(tmpCur.getString("temperature"));

                JSONObject Weather = tmpCur.getJSONObject("condition");
                weatherMessage.setRainProbability(Weather.getString("pop"));
                weatherMessage.setWeatherText(Weather.getString("title"));
                weatherMessage.setWeatherIcon(getWeatherIcon(Integer.parseInt(Weather
                        .getString("code"))));

                // The response gives one high/low range per day, so the day, night and feel-like
                // pairs all receive the same two values.
                JSONObject list_tmpToday = tmpCur.getJSONObject("temperature_range");
                weatherMessage.setFC_Day_HighTemp(list_tmpToday.getString("high"));
                weatherMessage.setFC_Day_LowTemp(list_tmpToday.getString("low"));
                weatherMessage.setFC_Night_HighTemp(list_tmpToday.getString("high"));
                weatherMessage.setFC_Night_LowTemp(list_tmpToday.getString("low"));
                weatherMessage.setFC_Feel_HighTemp(list_tmpToday.getString("high"));
                weatherMessage.setFC_Feel_LowTemp(list_tmpToday.getString("low"));
                
                // "-1" marks data the service does not supply, the same value getWeatherIcon
                // returns for an unknown code.
                weatherMessage.setHumidity("-1");
                weatherMessage.setUVIndex("-1");
                
                weatherMessage.setDate(allforecasts.get(0).getDate());
                weatherMessages.add(weatherMessage);

                //for tomorrow
                JSONObject tmpTom = tmpRoot.getJSONObject("tomorrow");
                // Fields not set below keep whatever copy() carried over from today's message.
                WeatherMessage weatherMessage1 = weatherMessage.copy();
                weatherMessage1.setSunrise(tmpTom.getString("sunrise_local_time"));
                weatherMessage1.setSunset(tmpTom.getString("sunset_local_time"));

                Weather = tmpTom.getJSONObject("condition");
                weatherMessage1.setRainProbability(Weather.getString("pop"));
                weatherMessage1.setWeatherText(Weather.getString("title"));
                weatherMessage1.setWeatherIcon(getWeatherIcon(Integer.parseInt(Weather
                        .getString("code"))));

                JSONObject list_tmpTomorrow = tmpTom.getJSONObject("temperature_range");
                weatherMessage1.setFC_Day_HighTemp(list_tmpTomorrow.getString("high"));
                weatherMessage1.setFC_Day_LowTemp(list_tmpTomorrow.getString("low"));
                weatherMessage1.setFC_Night_HighTemp(list_tmpTomorrow.getString("high"));
                weatherMessage1.setFC_Night_LowTemp(list_tmpTomorrow.getString("low"));
                weatherMessage1.setFC_Feel_HighTemp(list_tmpTomorrow.getString("high"));
                weatherMessage1.setFC_Feel_LowTemp(list_tmpTomorrow.getString("low"));

                weatherMessages.add(weatherMessage1);

                int i = 0;
                // Three more copies of today bring the list to five entries, so the next loop
                // visits indices 2 to 4.
                for (i = 0; i < FORECAST_DAY_COUNT; i++) {
                    weatherMessages.add(weatherMessage.copy());
                }

                // 3 day's forecast
                for (i = 2; i < weatherMessages.size(); i++) {
                    weatherMessages.get(i).setWeatherIcon(
                            allforecasts.get(i).getDay().getIcon());
                    weatherMessages.get(i).setWeatherText(allforecasts.get(i).getDay().getIconPhrase());

                    weatherMessages.get(i).setDate(allforecasts.get(i).getDate());
                    weatherMessages.get(i).setRainProbability(
                            allforecasts.get(i).getRainProbability());
                }

            } catch (Exception e) {
                Log.w(TAG, "[queryFromYahoo] exception = " + e.getMessage());
                e.printStackTrace();
            } finally {
                // The readers are closed before the connection is disconnected; an IOException
                // from closing only prints and does not stop the disconnect.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (inputReader != null) {
                        inputReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null)
                    conn.disconnect();
            }
        }
        return weatherMessages;
    }
}

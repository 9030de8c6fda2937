/*
 * Checks the watch weather screen against data fed in from the phone side. setUp resets Host,
 * attaches a phone peer, writes the watch's local node id and gives MyMediator the application
 * context. The test then builds WeatherActivity, collects the capture request it makes through
 * TransService, and calls phoneSends twice, reading TextViews after each call. phoneSends pushes a
 * WeatherInfo through MyMediator, runs TransService and delivers data items to
 * WearDataListenerService, so the screen can be checked after each send.
 */
package com.teltario.wear.weather;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.dataprocess.userTask.ResponseData;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchfacedatalayer.watchface.ForecastWeatherInfo;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The weather app asks for weather and shows current, forecast and air quality as they come. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class WeatherActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.reset();
        WearableStandIn.attachPeer("phone-node", "Phone");
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        MyMediator.getInstance().setContext(app);
    }

    @Test
    public void showsWeatherAndFollowsNewData() {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Capture types are bit flags, so they are ORed across every started capture intent. A
        // repeated request for weather still leaves 1, while any other bit set would change the
        // result and fail.
        int asked = 0;
        for (Intent started : Host.runServices(TransService.class)) {
            if ("stratCaptureSpecData".equals(started.getAction())) {
                asked |= started.getIntExtra("watchface.intent.action.capture_data_types", 0);
            }
        }
        assertEquals(1, asked); // weather

        // Both temperature fields carry 21, and the expected 70°F matches 21 °C converted: 21 × 9
        // / 5 + 32 = 69.8, rounded to 70. The forecast high of 26 gives 78.8, shown as 79, and 42
        // is the AQI string as sent.
        phoneSends(21, "42", 4);
        assertEquals("70°F/SUNNY", text(activity, R.id.weather_main_summary));
        assertEquals("64", text(activity, R.id.weather_humidity_value));
        assertEquals("42", text(activity, R.id.weather_psi_value));
        assertEquals("79", text(activity, R.id.day1_temp_high));
        assertEquals("Taipei", text(activity, R.id.weather_location));

        phoneSends(25, "130", 2); // a forecast of two days
        // 25 °C converts to exactly 77°F. The PSI now shows the new AQI, so the second send
        // replaces the values on screen rather than keeping the first.
        assertEquals("77°F/SUNNY", text(activity, R.id.weather_main_summary));
        assertEquals("130", text(activity, R.id.weather_psi_value));
    }

    /** The phone's weather reaches the watch's listener, which broadcasts it. */
    private void phoneSends(int temperature, String aqi, int forecastDays) {
        // The same temperature fills both temperaturef and temperature, and the AQI argument goes
        // into AQIValue as a string; every other field is fixed.
        WeatherInfo weather = WeatherInfo.parser(String.format("{\"weather\":1,\"humidity\":64,\"temperaturef\":%d,"
                + "\"temperature\":%d,\"ultraviolet\":5,\"sunrise_time\":\"05:30\",\"sunset_time\":\"18:20\",\"AQILevel\":1,"
                + "\"AQIValue\":\"%s\",\"PM10Value\":\"20\",\"PM25Value\":\"12\",\"NO2Value\":\"9\",\"SO2Value\":\"2\","
                + "\"CityWeatherId\":7,\"O3\":\"30\",\"CO\":\"0.3\",\"local_city\":\"Taipei\",\"day_hightemperature\":\"25\","
                + "\"day_lowtemperature\":\"17\",\"night_hightemperature\":\"25\",\"night_lowtemperature\":\"17\","
                + "\"rainProbablity\":\"10\",\"weather_text\":\"Sunny\",\"time\":\"\"}", temperature, temperature, aqi));
        List<ForecastWeatherInfo> days = new ArrayList<>();
        // Days are numbered from 1 up to forecastDays, and every day carries the same values, with
        // a high of 26.
        for (int i = 1; i <= forecastDays; i++) {
            days.add(new ForecastWeatherInfo("", i, "26", "18", "26", "18", "20", "4", "Cloudy", "05:31", "18:19"));
        }
        weather.setForecast(days);
        ResponseData data = ResponseData.getInstance();
        data.setWeatherInfo(weather);
        MyMediator.getInstance().onGetWhetherData(data);
        // TransService is run before the data items are delivered, and the delivery targets the
        // weather data path on WearDataListenerService.
        Host.runServices(TransService.class);
        Host.deliverDataItems("/watchface/data/sendweatherdata", WearDataListenerService.class);
    }

    private static String text(WeatherActivity activity, int id) {
        // Throws a ClassCastException if the id is not a TextView, or a NullPointerException if no
        // view has that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

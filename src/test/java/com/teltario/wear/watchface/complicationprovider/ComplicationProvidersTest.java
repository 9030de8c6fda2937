/*
 * Checks that each complication provider shows values the watch received from the phone. The test
 * feeds weather, missed calls, battery, Gmail and calendar data through MyMediator, sends it over
 * TransService, and delivers it to the watch listener. It then activates each provider on its own
 * slot and reads the short text and tap targets back from ComplicationManager. A second weather
 * push, with the weather providers run again, must change the temperature text.
 */
package com.teltario.wear.watchface.complicationprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;

import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.dataprocess.userTask.ResponseData;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.weather.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;

/** Each provider on a slot answers from the phone data the watch keeps; new weather updates them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplicationProvidersTest {
    /**
     * The array index is the slot id, and texts in the test follows the same order.
     */
    private static final Class<?>[] PROVIDERS = {TemperatureProviderService.class, UltravioletProviderService.class,
            HumidityProviderService.class, AQIProviderService.class, SunRiseSunSetProviderService.class,
            CalendarNumberProviderService.class, MissedCallProviderService.class, PhoneBatteryProviderService.class,
            UnReadGmailProviderService.class};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.reset();
        WearableStandIn.attachPeer("phone-node", "Phone");
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        // The mediator needs a context before any onGet call below.
        MyMediator.getInstance().setContext(app);
    }

    @Test
    public void providersShowPhoneDataAndFollowNewWeather() {
        // 21 is used for both the Celsius and Fahrenheit fields.
        phoneSends(21);
        MyMediator.getInstance().onGetMissedCall(3);
        MyMediator.getInstance().onGetPhoneBattery(80, true);
        MyMediator.getInstance().onGetUnReadGMail(2);
        // The event list is a JSON array of escaped JSON strings; the single event starts one hour
        // from now and ends two hours from now.
        MyMediator.getInstance().onGetCalendarEvent("{\"all_events\":[\"{\\\"title\\\":\\\"Dentist\\\",\\\"start_time\\\":\\\""
                + (System.currentTimeMillis() + 3600000) + "\\\",\\\"end_time\\\":\\\"" + (System.currentTimeMillis() + 7200000)
                + "\\\",\\\"isRemoved\\\":false}\"]}");
        Host.runServices(TransService.class);
        // The path prefix delivers every item under /watchface/data/ to the watch listener.
        Host.deliverDataItems("/watchface/data/", WearDataListenerService.class);

        for (int slot = 0; slot < PROVIDERS.length; slot++) {
            ComplicationProviderService provider = (ComplicationProviderService) Robolectric
                    .buildService(PROVIDERS[slot].asSubclass(ComplicationProviderService.class)).create().get();
            // Every provider is asked for short text on the slot equal to its index.
            provider.activateComplication(slot, ComplicationData.TYPE_SHORT_TEXT);
        }
        // The expected temperature text is 70°F for 21, which matches 21×9/5+32 = 69.8 rounded.
        // The other texts repeat the fed values: UV 5, humidity 64, AQI 42, the sunset time, one
        // calendar event, 3 missed calls, 80% battery and 2 unread mails.
        String[] texts = {"70°F", "5", "64", "42", "23:59", "1", "3", "80%", "2"};
        for (int slot = 0; slot < PROVIDERS.length; slot++) {
            assertEquals(PROVIDERS[slot].getSimpleName(), texts[slot], text(slot));
        }
        // Slot 3 (AQI) opens WeatherActivity and slot 5 (calendar) opens the agenda activity.
        assertEquals(WeatherActivity.class.getName(), tapTarget(3));
        assertEquals("com.google.android.clockwork.home.calendar.AgendaActivity", tapTarget(5));

        // new weather: the weather providers are asked again
        phoneSends(25);
        Host.runServices(TransService.class);
        Host.deliverDataItems("/watchface/data/sendweatherdata", WearDataListenerService.class);
        // Only the weather providers are run again; with 25, the same conversion gives 77
        // (25×9/5+32).
        Host.runServices(TemperatureProviderService.class, UltravioletProviderService.class, HumidityProviderService.class,
                AQIProviderService.class, SunRiseSunSetProviderService.class);
        assertEquals("77°F", text(0));
    }

    private void phoneSends(int temperature) {
        // The time field is today's date; every other weather field is fixed apart from the two
        // temperatures.
        WeatherInfo weather = WeatherInfo.parser(String.format("{\"weather\":1,\"humidity\":64,\"temperaturef\":%d,"
                + "\"temperature\":%d,\"ultraviolet\":5,\"sunrise_time\":\"00:00\",\"sunset_time\":\"23:59\",\"AQILevel\":1,"
                + "\"AQIValue\":\"42\",\"PM10Value\":\"20\",\"PM25Value\":\"12\",\"NO2Value\":\"9\",\"SO2Value\":\"2\","
                + "\"CityWeatherId\":7,\"O3\":\"30\",\"CO\":\"0.3\",\"local_city\":\"Taipei\",\"day_hightemperature\":\"25\","
                + "\"day_lowtemperature\":\"17\",\"night_hightemperature\":\"25\",\"night_lowtemperature\":\"17\","
                + "\"rainProbablity\":\"10\",\"weather_text\":\"Sunny\",\"time\":\"%s\"}", temperature, temperature,
                new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())));
        ResponseData data = ResponseData.getInstance();
        data.setWeatherInfo(weather);
        MyMediator.getInstance().onGetWhetherData(data);
    }

    private String text(int slot) {
        // The 0 is the time argument of ComplicationText.getText; the expected texts do not depend
        // on it.
        return ComplicationManager.getComplicationData(slot).getShortText().getText(app, 0).toString();
    }

    private String tapTarget(int slot) {
        PendingIntent tap = ComplicationManager.getComplicationData(slot).getTapAction();
        // The tap target is read from the intent saved inside the shadowed PendingIntent.
        return shadowOf(tap).getSavedIntent().getComponent().getClassName();
    }
}

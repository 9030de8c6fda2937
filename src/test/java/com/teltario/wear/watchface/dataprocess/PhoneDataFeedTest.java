/*
 * Tests the phone-data feed end to end in one process, with the node id switched between watch and
 * phone. The watch face and its Gmail complication ask for data, and each capture request is
 * turned into a data item before the next one. The phone side then reads stubbed content
 * providers, a fake account, an installed weather package and a sticky battery broadcast, and
 * sends the results back. The watch's DataCenterHelper must hold the values. A preview request
 * then carries the watch battery to the phone's OptionDataCenter.
 */
package com.teltario.wear.watchface.dataprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.watchface.WatchFaceService;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchface.communication.WearDataSendService;
import com.teltario.wear.watchface.complicationprovider.UnReadGmailProviderService;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.datacenter.WatchFaceConfigDataManager;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.ui.typeC.WatchFaceActivityTypeC1;
import com.teltario.wear.watchface.utils.CapturePhoneDataUtils;
import com.teltario.wear.watchface.utils.OptionDataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The watch asks for phone data; the phone gathers it and sends it; the face's store keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneDataFeedTest {
    /** The phone's data sources that are other apps (call log, calendar, vendor weather app). */
    public static class Rows extends ContentProvider {
        /**
         * Keys are URI prefixes. In each table, row 0 holds the column names and the later rows
         * hold the data. The map is static, so it lasts across tests, and a later put replaces a
         * table.
         */
        public static final Map<String, String[][]> TABLES = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The first table whose key prefixes the URI answers; a URI that no key matches gets a
            // null cursor.
            for (Map.Entry<String, String[][]> table : TABLES.entrySet()) {
                if (uri.toString().startsWith(table.getKey())) {
                    MatrixCursor cursor = new MatrixCursor(table.getValue()[0]);
                    for (int i = 1; i < table.getValue().length; i++) cursor.addRow(table.getValue()[i]);
                    return cursor;
                }
            }
            return null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.reset();
        WearableStandIn.attachPeer("watch-node", "Watch");
        WearableStandIn.attachPeer("phone-node", "Phone");
        // Sends from the phone side go to the watch node.
        NodesManagerSPUtils.writeLastConnectedNodeId(app, "watch-node");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_ACCOUNTS,
                "com.google.android.gm.permission.READ_CONTENT_PROVIDER");
        // A Google account is added for the Gmail unread query.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
        PackageInfo weatherApp = new PackageInfo();
        weatherApp.packageName = "com.teltario.weathertime";
        // Installing this package makes the phone side see the weather app as present.
        shadowOf(app.getPackageManager()).installPackage(weatherApp);
        long now = System.currentTimeMillis();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(now);
        Rows.TABLES.put("content://com.teltario.weathertime.provider/cityweather", new String[][]{
                {"temperature", "uvindex", "cityId", "latitude", "longitude", "cityname", "adminArea", "weathertext",
                        "realfeel", "humidity", "windspeed", "winddirection", "speedunits", "country", "country_code",
                        "currenttime", "timezone", "weathericon", "is_daytime"},
                {"21", "5", "7", "25.0", "121.5", "Taipei", "TP", "Sunny", "22", "64", "3", "N", "km/h", "TW", "TW",
                        "10:00", "Asia/Taipei", "1", "1"}});
        Rows.TABLES.put("content://com.teltario.weathertime.provider/aqiinfo", new String[][]{
                {"aqi_value", "aqi_level", "pm10_value", "pm25_value", "no2_value", "so2_value", "o3_value", "co_value",
                        "CITY_WEATHER_RID_LONG"}, {"42", "1", "20", "12", "9", "2", "30", "0.3", "7"}});
        Rows.TABLES.put("content://com.teltario.weathertime.provider/forecast", new String[][]{
                {"DATE_TEXT", "SUNRISE_TEXT", "SUNSET_TEXT", "RAIN_PROBABLITY", "ICON_DAY_TEXT", "DAY_TEXT",
                        "HIGHTEMP_DAY_TEXT", "LOWTEMP_DAY_TEXT"},
                {today, today + " 05:30", today + " 18:20", "10", "1", "Sunny", "25", "17"}});
        // Three call log rows give the missed-call count of 3 asserted later.
        Rows.TABLES.put("content://call_log", new String[][]{{"_id"}, {"1"}, {"2"}, {"3"}});
        Rows.TABLES.put("content://com.android.calendar", new String[][]{{"event_id", "begin", "end", "title"},
                {"1", String.valueOf(now + 3600000), String.valueOf(now + 7200000), "Dentist"}});
        // The assertion expects 4, the value in the "^i" row, not the 9 in the "^s" row.
        Rows.TABLES.put("content://com.google.android.gm", new String[][]{{"canonicalName", "numUnreadConversations"},
                {"^i", "4"}, {"^s", "9"}});
        for (String authority : new String[]{"com.teltario.weathertime.provider", "call_log", "com.android.calendar",
                "com.google.android.gm"}) {
            // One Rows instance is registered per authority, so all four share TABLES.
            Robolectric.setupContentProvider(Rows.class, authority);
        }
        // Level 57 on a scale of 100 is the 57 asserted for both the phone battery and the watch
        // battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void watchAsksPhoneGathersWatchStores() throws Exception {
        // the face runs on the watch; its Gmail complication and its weather, missed-call, calendar
        // and phone-battery data are asked from the phone
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        WatchFaceService.Engine engine = Robolectric.buildService(WatchFaceActivityTypeC1.class).create().get().onCreateEngine();
        engine.onCreate(null);
        Robolectric.buildService(UnReadGmailProviderService.class).create().get().activateComplication(1, ComplicationData.TYPE_SHORT_TEXT);
        // Running the send services after each capture request makes every request a data item
        // before the next request is made.
        Host.runServices(WatchFaceDataSendService.class, TransService.class);
        CapturePhoneDataUtils.StartCaptureWeather(app);
        Host.runServices(WatchFaceDataSendService.class, TransService.class);
        CapturePhoneDataUtils.StartCaptureMissedCall(app);
        Host.runServices(WatchFaceDataSendService.class, TransService.class);
        CapturePhoneDataUtils.StartCaptureCalendar(app);
        Host.runServices(WatchFaceDataSendService.class, TransService.class);
        CapturePhoneDataUtils.StartPhoneBattery(app);
        Host.runServices(WatchFaceDataSendService.class, TransService.class);

        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        Host.deliverDataItems("/datamanager/dataitem/wear_update", HandsetDataListenerService.class);
        Host.deliverDataItems("/watchface/data/startcapture", HandsetDataListenerService.class);
        // DataService gathers the phone data, and TransService sends the results.
        Host.runServices(DataService.class, TransService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // no location fix comes
        // Waits at most 100 rounds of 50 ms, about five seconds, for the weather item. Each round
        // re-runs the services, since gathering may start more of them.
        for (int i = 0; i < 100 && !sent("/watchface/data/sendweatherdata"); i++) {
            Thread.sleep(50);
            Host.runServices(DataService.class, TransService.class);
        }
        DataService.syncLocal(app);
        Host.runServices(WatchFaceDataSendService.class, TransService.class);

        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        // The prefix delivers every item the phone sent under /watchface/data/.
        Host.deliverDataItems("/watchface/data/", WearDataListenerService.class);
        DataCenterHelper store = DataCenterHelper.getInstance();
        assertEquals(3, store.getMissedCall());
        assertEquals(57, store.getPhoneBattery());
        assertEquals(4, store.getUnReadGMail());
        assertEquals(21, store.getTemperature());
        assertTrue(store.getCalenderEvent(), store.getCalenderEvent().contains("Dentist"));
        assertTrue(store.getOtherWeatherInfo(), store.getOtherWeatherInfo().contains("\"AQIValue\":\"42\""));
        // The stored locale has the form language-country built from the default Locale.
        assertEquals(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry(),
                WatchFaceConfigDataManager.getInstance().getLocal());

        // the phone's preview asks the watch for its live data
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        // The phone asks the watch node for its data; the reply travels back through
        // WearDataSendService and WatchFaceDataSendService.
        MyMediator.getInstance().requestWearData(true, "watch-node", true);
        Host.runServices(TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.deliverDataItems("/watchface/data/request_wear_data", WearDataListenerService.class);
        Host.runServices(WearDataSendService.class, WatchFaceDataSendService.class, TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        Host.deliverDataItems("/watchface/data/send_data_to_phone", HandsetDataListenerService.class);
        assertEquals(57, OptionDataCenter.getInstance(app).getWatchBattery("watch-node"));
    }

    private static boolean sent(String path) {
        for (DataItem item : WearableStandIn.getDataItems()) {
            if (item.getUri().getPath().startsWith(path)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Robolectric tests of the holiday theme offer, with the first holiday end moved to today so the
 * offer is due. On the watch, DateChangeService posts notification 1001, and its apply action, run
 * back through the service, sets face 5's holiday index to 0. On the phone, WatchFaceNotification
 * shows the offer and its "Try it" broadcast sends the watch face config, which the watch's
 * listener applies to face 3. A second test clears the service's static holiday name before
 * applying, and the apply still works. The static holiday table is changed in setUp and restored
 * in tearDown.
 */
package com.teltario.wear.watchface.chrismas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.Notifications.WatchFaceNotification;
import com.teltario.wear.watchface.communication.WatchFaceDataCommingListener;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.ui.typeBase.EventCenter;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** On a holiday the watch offers its theme and applying it puts it on the face; the phone likewise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class HolidayThemeTest {
    /**
     * The shipped end time of the first holiday, kept so tearDown can restore the shared static
     * array.
     */
    private final String holidayEnd = SingleConfig1.HolidaysEndTime[0];
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.reset();
        WearableStandIn.attachPeer("watch-node", "Watch");
        WearableStandIn.attachPeer("phone-node", "Phone");
        // today is the holiday
        SingleConfig1.HolidaysEndTime[0] = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()) + " 23:59:59";
    }

    @After
    public void tearDown() {
        // Restoring the entry stops the changed date from leaking into other tests that read the
        // static array.
        SingleConfig1.HolidaysEndTime[0] = holidayEnd;
    }

    @Test
    public void holidayThemeOfferedAndApplied() throws Exception {
        // the watch offers it
        DataCenterHelper.getInstance().saveSelectType(5); // the face on the watch
        // The service started here posts the offer once DateChangeService is run below.
        BootReceiver.startXmasService(app);
        Host.runServices(DateChangeService.class);
        // The offer is notification 1001, and the first action holds the apply intent.
        Notification offer = shadowOf(notifications).getNotification(1001);

        Intent apply = shadowOf(offer.actions[0].actionIntent).getSavedIntent();
        assertEquals("watchface.intent.notification_apply", apply.getAction());
        // The apply intent is a service intent and goes back to DateChangeService, which sets the
        // holiday on face 5.
        app.startService(apply);
        Host.runServices(DateChangeService.class);
        assertEquals(0, EventCenter.getConfig(5).getHolidayIndex()); // "Xmas"
        // Applying removes the offer.
        assertNull(shadowOf(notifications).getNotification(1001));

        // the phone offers it too; "Try it" puts it on the watch's current face
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        MyMediator.getInstance().setContext(app);
        PhoneSettingDataStore.getInstance(app).setCurrentWatchByNodeId("watch-node", 3,
                SingleConfig1Parser.toJson(new SingleConfig1(3)));
        WatchFaceNotification.showNotification(app, "Xmas", "watch-node");
        offer = shadowOf(notifications).getAllNotifications().get(0);
        // The broadcast is handled after an idle, and TransService then sends the resulting config
        // out.
        app.sendBroadcast(shadowOf(offer.actions[1].actionIntent).getSavedIntent()); // "Try it"
        Host.idle();
        Host.runServices(TransService.class);
        // As the watch again, the config data item is delivered to the watch's listener, which
        // applies holiday index 0 to face 3 and clears its notifications.
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.deliverDataItems("/watchface/data/watchfaceconfig", WearDataListenerService.class);
        assertEquals(0, EventCenter.getConfig(3).getHolidayIndex());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // saving the holiday face's config records the stored special holiday, here none
        SingleConfig1 holidayFace = new SingleConfig1(13);
        holidayFace.setHolidayIndex(0);
        // The false argument is passed as in the watch-side save; the stored holiday index comes
        // out as -1 rather than the 0 set just above.
        WatchFaceDataCommingListener.saveConfig(app, holidayFace, false);
        assertEquals(-1, EventCenter.getConfig(13).getHolidayIndex());
    }

    @Test
    public void holidayThemeAppliedAfterProcessRestart() throws Exception {
        // Face 6 is selected, so the holiday is expected on config 6.
        DataCenterHelper.getInstance().saveSelectType(6);
        BootReceiver.startXmasService(app);
        Host.runServices(DateChangeService.class);
        // The apply intent is taken before the static state is cleared, as a still-shown
        // notification would hold it.
        Intent apply = shadowOf(shadowOf(notifications).getNotification(1001).actions[0].actionIntent).getSavedIntent();

        // the process is killed while the offer stays shown, so the service's static state is lost
        Field holidayName = DateChangeService.class.getDeclaredField("mHolidayName");
        // mHolidayName is a private static field, so it is made accessible and set with a null
        // target.
        holidayName.setAccessible(true);
        holidayName.set(null, "");
        // With the name blank, applying must still resolve the holiday, here index 0 on face 6.
        app.startService(apply);
        Host.runServices(DateChangeService.class);
        assertEquals(0, EventCenter.getConfig(6).getHolidayIndex()); // "Xmas"
    }
}

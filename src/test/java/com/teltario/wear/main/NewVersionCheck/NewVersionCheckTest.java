/*
 * Tests three version paths on the phone, with both nodes attached in one process. The first
 * serves a version file from a temporary folder through FileServer and polls until the new-version
 * notification appears. The second plays the watch sending its minimum version, delivers it to the
 * phone, and expects the forced-update dialog when MainActivity opens. The third sends a
 * wear-version request and the watch's reply, ending with the version stored on the phone.
 * Switching the local node id before each delivery is what makes the same process act as sender or
 * receiver.
 */
package com.teltario.wear.main.NewVersionCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.standin.FileServer;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchface.dataprocess.SyncDataConnectionChangeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** New-version check from the CDN, the watch's minimum version, and the wear-version request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class NewVersionCheckTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by the first test; tearDown stops it only when it was started.
     */
    private FileServer server;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestRuns.reset();
        WearableStandIn.attachPeer("watch-node", "Watch");
        WearableStandIn.attachPeer("phone-node", "Phone");
        // The phone is the default side; tests switch to the watch only for its steps.
        NodesManagerSPUtils.writeLocalNodeId(context, "phone-node");
        // the process-wide singletons keep the context of an earlier test's application
        ReflectionHelpers.setStaticField(NewVersionCheckDownLoadManager.class, "sRecAppsDownLoadManager", null);
        ReflectionHelpers.setStaticField(NewVersionCheckFileStore.class, "sRecommmendAppFileStoreWeak", null);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void newerVersionOnCdnShowsStoreNotification() throws Exception {
        // The nested folders sit under the temporary root that is served, so the file is reached
        // by this relative path.
        File cdn = tmp.newFolder("Rel", "App", "WatchManager");
        // The file's new_version_code is 9, the value later expected as the stored notification
        // version code. The android_wear version is empty with code 0.
        Files.write(new File(cdn, "new_version_check.xml").toPath(), ("<new_version_check><new_version>9.0</new_version>"
                + "<new_version_code>9</new_version_code><updatetime>2030-01-01-00-00</updatetime>"
                + "<android_wear_new_version></android_wear_new_version><android_wear_new_version_code>0"
                + "</android_wear_new_version_code><android_wear_updatetime>2030-01-01-00-00</android_wear_updatetime>"
                + "</new_version_check>").getBytes(StandardCharsets.UTF_8));
        // Serves the temporary root on port 80. tearDown stops it even when the test fails.
        server = FileServer.start(tmp.getRoot(), 80);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The check runs off the main thread, so the loop below polls for its result.
        Host.runServices(NewVersionCheckService.class);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Up to 200 rounds of idling plus a 50 ms sleep, about 10 s in all, stopping as soon as
        // the notification is there.
        for (int i = 0; i < 200 && shown == null; i++) {
            Host.idle();
            Thread.sleep(50);
            shown = shadowOf(manager).getNotification(NotificationUtils.NOTIFICATION_ID_NEW_VERSION);
        }
        // The notification opens the market details page for this package.
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        // Version code 9 from the served file is remembered as the one already notified.
        assertEquals(9, CheckNewSPUtils.readNewVersionNotificationVersionCode(context));
    }

    @Test
    public void watchMinimumVersionForcesUpdateDialog() {
        // Acting as the watch while its minimum version, 2, is sent.
        NodesManagerSPUtils.writeLocalNodeId(context, "watch-node");
        // what the watch's WearDataSendUtils sends while the phone previews it
        context.startService(new Intent(context, WatchFaceDataSendService.class).setAction("command.send_data_to_phone")
                .putExtra("data_type_", "data_type_minimum_version").putExtra("minimum_version", 2));
        // The send service runs first and TransService after it, in the order given.
        Host.runServices(WatchFaceDataSendService.class, TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(context, "phone-node");
        // Back as the phone, the item is delivered before MainActivity opens, so the minimum
        // version is already known when it starts.
        Host.deliverDataItems("/watchface/data/send_data_to_phone", HandsetDataListenerService.class);

        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        boolean forced = false;
        // Every dialog shown so far is checked by title, so other dialogs opened at start don't
        // affect the result.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            forced |= context.getString(R.string.need_update_title).equals(shadowOf(dialog).getTitle().toString());
        }
        assertTrue(forced);
    }

    @Test
    public void watchAnswersWearVersionRequest() {
        // Sent as the phone, the local side set in setUp.
        SyncDataConnectionChangeReceiver.requestWearSystemVersion(context);
        Host.runServices(WatchFaceDataSendService.class, TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(context, "watch-node");
        // Delivered as the watch, which answers; the services then run again to send the reply.
        Host.deliverDataItems("/watchface/data/requestWearVersion", WearDataListenerService.class);
        Host.runServices(WatchFaceDataSendService.class, TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(context, "phone-node");
        Host.deliverDataItems("/watchface/data/replyWearVersion", HandsetDataListenerService.class);

        // Both sides run in this process, so the stored version is this process's SDK level; 0 is
        // the default if nothing was stored.
        assertEquals(Build.VERSION.SDK_INT, context.getSharedPreferences("WearSystemVersion", 0).getInt("Version", 0));
    }
}

/*
 * Runs a whole watch-to-phone round trip for a missing face module in one Robolectric process,
 * where the local node id decides whether the watch side or the phone side handles each step. The
 * module is written into a phone expansion file and deleted from the watch. The face then starts
 * and sends a request, runOnPhone drains the phone's started services, and the response is
 * delivered back to the watch listener.
 */
package com.teltario.wear.watchface.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.support.wearable.watchface.WatchFaceService;

import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.apkExpansion.WatchFaceDownloadClient;
import com.teltario.wear.watchface.apkExpansion.WatchFaceDownloadService;
import com.teltario.wear.watchface.apkExpansion.downloader.impl.DownloadsDB;
import com.teltario.wear.watchface.ui.typeA.SupremeService;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A face misses its module; the watch asks the phone, which takes it from its expansion file
 * (the store still refuses the download), sends it, and the watch saves it and the face reloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class ModuleTransferTest {
    @Test
    public void watchGetsMissingModuleFromPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Shared host state and the managers' static instances are cleared so nothing from another
        // test is reused.
        Host.reset();
        WearableStandIn.attachPeer("watch-node", "Watch");
        WearableStandIn.attachPeer("phone-node", "Phone");
        reset(WatchModuleManager.class, "mWatchModuleManager");
        reset(ModuleManager.class, "mModuleManager");
        reset(ModuleManager.class, "mZipRes");

        // the phone's expansion file, as the store would deliver it, holds the module
        byte[] module;
        // These asset bytes are both the expansion entry and the expected result of the final byte
        // comparison.
        try (InputStream in = app.getAssets().open("watchface_module/drawables/Supreme.zip")) {
            module = in.readAllBytes();
        }
        // Creates the Android/obb/<package> directories under a Robolectric external root so the
        // expansion file written next has a parent.
        new File(ShadowEnvironment.addExternalDir("sdcard"), "Android/obb/" + app.getPackageName()).mkdirs();
        // The name follows the main.<version>.<package>.obb pattern with version 1.
        try (ZipOutputStream obb = new ZipOutputStream(new FileOutputStream(
                new File(app.getObbDir(), "main.1." + app.getPackageName() + ".obb")))) {
            obb.putNextEntry(new ZipEntry("Supreme.zip"));
            obb.write(module);
        }

        // the watch's module manager starts; then the Supreme module is gone
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.runServices(WatchModuleManagerService.class);
        File saved = new File(ConstValue.getLibPath(app), "Supreme.zip");
        // Polls at most 100 times at 20 ms, about two seconds, and stops as soon as the module
        // manager has created the file.
        for (int i = 0; i < 100 && !saved.exists(); i++) {
            Thread.sleep(20);
        }
        // Existence only shows that the file was created, so a further pause comes before deleting
        // it.
        Thread.sleep(100);
        // Without the file the face has no module and must ask the phone for it.
        saved.delete();

        // the Supreme face starts without it and asks for it
        WatchFaceService.Engine face = Robolectric.buildService(SupremeService.class).create().get().onCreateEngine();
        face.onCreate(null);
        // These services turn the face's request into a data item.
        Host.runServices(WatchFaceDataSendService.class, TransService.class);

        // The same process now plays the phone.
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        Host.deliverDataItems("/watchface/data/RequestUpdateWatchfaceModule", HandsetDataListenerService.class);
        runOnPhone(app);

        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.deliverDataItems("/watchface/data/ResponseUpdateWatchfaceModule", WearDataListenerService.class);
        Host.idle();
        // Byte equality shows the module went from the expansion file, through the phone, to the
        // watch unchanged.
        assertArrayEquals(module, Files.readAllBytes(saved.toPath()));
        assertEquals("Supreme", moduleOf(face));
        assertEquals(15, DownloadsDB.getDB(app).getStatus()); // the store refused: unlicensed
    }

    /** Runs what the phone started, in the phone's application; binding goes to the one store service. */
    private static void runOnPhone(Application app) throws Exception {
        // A single store instance answers both binds and start commands.
        WatchFaceDownloadService store = Robolectric.buildService(WatchFaceDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WatchFaceDownloadService.class),
                store.onBind(null));
        // Each round takes the next started-service intent, runs it, then idles. Services started
        // meanwhile are handled in later rounds, and intents for other classes are consumed and
        // ignored.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; Host.idle()) {
            String name = intent.getComponent().getClassName();
            if (name.equals(WatchFaceDataSendService.class.getName())) {
                WatchFaceDataSendService service = Robolectric.buildIntentService(WatchFaceDataSendService.class, intent).create().get();
                // The send service gets a HandsetApplication so it acts as the phone, although the
                // test application is WearApplication.
                Field application = Service.class.getDeclaredField("mApplication");
                application.setAccessible(true);
                application.set(service, new HandsetApplication());
                service.onHandleIntent(intent);
            } else if (name.equals(WatchFaceDownloadClient.class.getName())) {
                Robolectric.buildService(WatchFaceDownloadClient.class, intent).create().startCommand(0, 1);
            } else if (name.equals(WatchFaceDownloadService.class.getName())) {
                store.onStartCommand(intent, 0, 1);
            } else if (name.equals(TransService.class.getName())) {
                Robolectric.buildService(TransService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private static String moduleOf(Object engine) throws Exception {
        // The field is declared on the engine's superclass; only the simple class name of the
        // object that getModuleBase returns is reported.
        Field mgr = engine.getClass().getSuperclass().getDeclaredField("mWatchFaceModuleMgr");
        mgr.setAccessible(true);
        Object module = mgr.get(engine).getClass().getMethod("getModuleBase").invoke(mgr.get(engine));
        return module.getClass().getSimpleName();
    }

    /**
     * The field must be static, since it is set with a null owner.
     */
    private static void reset(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}

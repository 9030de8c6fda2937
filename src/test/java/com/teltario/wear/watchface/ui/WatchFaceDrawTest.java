/*
 * Checks every face id in ConstValue with its module zip removed. Each face must be listed by the
 * system's watch-face picker and must draw through DefaultWatchfaceModule, both interactive and
 * ambient. Each must also broadcast a download request for its own module.
 */
package com.teltario.wear.watchface.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.teltario.wear.app.WearApplication;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The system picks face N; its engine draws through the loading module until its module is there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class, qualifiers = "w320dp-h320dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceDrawTest {

    @Before
    public void setUp() {
        // Reset runs once for the whole loop, so all faces share one set of stores.
        Faces.reset(false);
    }

    @Test
    public void everyFaceWithoutItsModuleAsksForItAndDrawsTheLoadingModule() throws Exception {
        int loadingBackground = Color.parseColor("#49647a");
        // Collects the service names returned for the wallpaper action with the watch-face
        // category, which is what the picker resolves.
        Set<String> picker = new HashSet<String>(); // what the system's watch-face picker lists
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent("android.service.wallpaper.WallpaperService")
                        .addCategory("com.google.android.wearable.watchface.category.WATCH_FACE"), 0)) {
            picker.add(info.serviceInfo.name);
        }
        for (int id = 0; id < ConstValue.WATCH_FACE_COMPONENT_NAME.length; id++) {
            // The zip is deleted before each start, so a file left by another test cannot supply a
            // module.
            new File(ConstValue.getLibPath(RuntimeEnvironment.getApplication())
                    + ConstValue.WATCH_FACE_GA_NAME[id].replace("ö", "o") + ".zip").delete();
            Faces face = Faces.start(id, 320);
            String name = ConstValue.WATCH_FACE_COMPONENT_NAME[id];
            assertTrue(name, picker.contains(name));
            assertTrue(name, WatchFaceModuleMgr.getInstance().getModuleBase() instanceof DefaultWatchfaceModule);
            // In interactive mode the corner shows the loading colour, and some sampled pixel is
            // white.
            assertEquals(name, loadingBackground, face.frame.getPixel(0, 0));
            assertTrue(name, Faces.shows(face.frame, Color.WHITE));
            Bitmap ambient = face.ambient(true);
            // In ambient mode the corner turns black, and white must still appear somewhere in the
            // sampled pixels.
            assertEquals(name, Color.BLACK, ambient.getPixel(0, 0));
            assertTrue(name, Faces.shows(ambient, Color.WHITE));
            // The face is stopped only after its request arrives, so each request is checked
            // against its own id.
            Faces.awaitNeedDownload(id);
            face.stop();
        }
    }
}

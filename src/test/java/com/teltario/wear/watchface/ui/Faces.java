/*
 * Stands in for the watch system in the watch-face tests: it builds a face's service from
 * ConstValue, creates the engine on a bitmap-backed surface and lets the tests read each drawn
 * frame. It also writes module zips where a finished download leaves them, reads the download
 * requests sent as broadcasts, and resets the static watch-face stores. Tests call reset first,
 * then putModule or putPackagedModule, then start. ambient switches modes on the same bitmap, and
 * stop ends the engine. All drawing lands in one bitmap per face, because Holder hands out
 * canvases over that bitmap and posts nothing.
 */
package com.teltario.wear.watchface.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.teltario.wear.Host;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.watchface.communication.WatchModuleManager;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchface.datacenter.WatchFaceConfigDataManager;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleMgr;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The watch system's part for the watch-face tests: creates face N's engine on a surface of its own,
 * shows it and switches it between interactive and ambient; puts a module zip where a finished
 * download leaves it.
 */
public final class Faces {
    /**
     * Every image putModule writes is filled with this colour, so finding it in a frame shows that
     * a module image was drawn.
     */
    public static final int PLACEHOLDER = Color.MAGENTA;

    public final WatchFaceServiceBase.Engine engine;
    /**
     * The only surface the engine draws into; ambient returns this same object rather than a copy.
     */
    public final Bitmap frame;

    private Faces(int id, int size) throws Exception {
        // The face id indexes WATCH_FACE_COMPONENT_NAME to get the service class, which must
        // extend WatchFaceServiceBase.
        Class<?> service = Class.forName(ConstValue.WATCH_FACE_COMPONENT_NAME[id]);
        WatchFaceServiceBase face = (WatchFaceServiceBase) Robolectric
                .buildService(service.asSubclass(WatchFaceServiceBase.class)).create().get();
        frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        engine = (WatchFaceServiceBase.Engine) face.onCreateEngine();
        Holder holder = new Holder(frame);
        // Calls are made in the system's order: create, surface size, visible, then a time tick.
        // That tick comes after the size is set, so the first frame is drawn into a surface with
        // its final size.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, size, size);
        engine.onVisibilityChanged(true);
        engine.onTimeTick();
    }

    /** Face {@code id} picked on the watch: its engine created, shown and drawn. */
    public static Faces start(int id, int size) throws Exception {
        return new Faces(id, size);
    }

    public Bitmap ambient(boolean on) {
        // The frame is cleared first, so pixels left over from the previous mode cannot satisfy
        // the checks made on the ambient frame.
        frame.eraseColor(Color.TRANSPARENT);
        engine.onAmbientModeChanged(on);
        engine.onTimeTick();
        engine.invalidate();
        return frame;
    }

    public void stop() {
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    public static boolean shows(Bitmap bitmap, int color) {
        // Samples every second pixel in both directions, 25600 of a 320 by 320 frame; a match must
        // be exact, alpha included.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The module zip of face {@code id} as a download leaves it: version file and placeholder images. */
    public static File putModule(int id, boolean round, String... images) throws IOException {
        // The path is the lib directory plus the face's WATCH_FACE_GA_NAME with "ö" replaced by
        // "o", then ".zip", the same name putPackagedModule writes.
        File zip = new File(ConstValue.getLibPath(RuntimeEnvironment.getApplication())
                + ConstValue.WATCH_FACE_GA_NAME[id].replace("ö", "o") + ".zip");
        zip.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(PLACEHOLDER);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The version entry's name marks the module's shape, circle_version.txt for round and
            // version.txt for square; it always holds "1".
            out.putNextEntry(new ZipEntry(round ? "circle_version.txt" : "version.txt"));
            out.write("1".getBytes());
            for (String name : images) {
                // Each name becomes a .png entry holding the same 64 by 64 PNG filled with
                // PLACEHOLDER; the try block closes the stream, which finishes the zip.
                out.putNextEntry(new ZipEntry(name + ".png"));
                out.write(png.toByteArray());
            }
        }
        return zip;
    }

    /** A packaged placeholder module (src/main/assets/watchface_module) put where a download leaves it. */
    public static File putPackagedModule(int id, boolean round) throws IOException {
        String name = ConstValue.WATCH_FACE_GA_NAME[id].replace("ö", "o") + ".zip";
        File zip = new File(ConstValue.getLibPath(RuntimeEnvironment.getApplication()) + name);
        zip.getParentFile().mkdirs();
        // Copies the asset from the round or square folder, chosen by round, in 8192-byte chunks
        // to the same path putModule uses.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets()
                .open("watchface_module/" + (round ? "circle_drawables/" : "drawables/") + name);
                FileOutputStream out = new FileOutputStream(zip)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return zip;
    }

    /** Waits for the module manager's thread to ask for face {@code id}'s module. */
    public static void awaitNeedDownload(int id) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about three seconds, then asserts, so a missing request
        // fails the test.
        for (int i = 0; i < 300 && !askedFor(id); i++) {
            Thread.sleep(10);
        }
        assertTrue("module " + id + " asked for", askedFor(id));
    }

    public static boolean askedFor(int id) {
        // a copy, taken under the list's lock: the module manager's own thread may be sending meanwhile
        for (Intent intent : new java.util.ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            // Both the action and module_type must match; the -1 default means a broadcast without
            // that extra never matches a face id of 0 or more.
            if ("com.teltario.wear.watchface.module.need.download".equals(intent.getAction())
                    && intent.getIntExtra("module_type", -1) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fresh data layer and watch-face stores: Robolectric gives each test a new application but
     * keeps static fields, which would still hold the previous test's.
     */
    public static void reset(boolean round) {
        TestRuns.reset();
        // Only static, non-final fields are cleared, and only those whose type is the class itself
        // or one of its supertypes, or Context; static fields of any other type keep their values.
        for (Class<?> c : new Class<?>[] {DataCenterHelper.class, WatchFaceConfigDataManager.class,
                OptionDataCenter.class, WatchFaceModuleMgr.class, WatchModuleManager.class,
                com.teltario.wear.watchface.hub.MyMediator.class,
                com.teltario.wear.watchface.utils.OptionDataCenter.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (field.getType().isAssignableFrom(c) || field.getType() == android.content.Context.class)) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        Host.idle();
        // This has to come after the loop, because the loop clears static Context fields and would
        // wipe the context just set.
        DataCenterHelper.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
        DataCenterHelper.saveWatchIsRound(round);
    }

    /** The surface the watch system hands the engine: a bitmap. */
    private static final class Holder implements SurfaceHolder {
        private final Bitmap mBitmap;

        Holder(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        public Canvas lockCanvas() {
            // Each call returns a new Canvas over the same bitmap, so every draw writes into frame
            // directly.
            return new Canvas(mBitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}

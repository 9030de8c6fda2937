/*
 * Robolectric tests that render watch faces with NATIVE graphics against module zips built by
 * Faces. Each zip is recorded in zips and deleted in tearDown. assertDrawsOwn is the common check:
 * the module manager holds the expected module class, interactive and ambient frames are not the
 * loading background, and no download is asked for. Separate tests cover round faces, in ambient
 * and with a slot that has no data. They also cover a round-only module on a square watch, which
 * falls back to the default module and asks for a download, and a zip with no images, which is
 * deleted and asked for again.
 */
package com.teltario.wear.watchface.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.util.SparseArray;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.watchface.ui.circle.Primero_c;
import com.teltario.wear.watchface.ui.circle.WatchFace76;
import com.teltario.wear.watchface.ui.modules.Autonomous;
import com.teltario.wear.watchface.ui.modules.Dial;
import com.teltario.wear.watchface.ui.modules.Explorer;
import com.teltario.wear.watchface.ui.modules.Samuel;
import com.teltario.wear.watchface.ui.modules.Supreme;
import com.teltario.wear.watchface.ui.modules.holiday.HolidayNormal;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleMgr;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * With the module downloaded, one face of each family (typeA-E, holiday, circle) draws through its
 * own module from the zip at ConstValue.getLibPath: its images, not the loading screen, and asks for no
 * download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class, qualifiers = "w320dp-h320dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceModuleDrawTest {
    /**
     * The loading screen's background colour; a face showing it is not drawing through its own
     * module.
     */
    private static final int LOADING_BACKGROUND = Color.parseColor("#49647a");
    /**
     * Each module zip written during a test, deleted after it so a later test starts without it.
     */
    private final List<File> zips = new ArrayList<File>();

    @After
    public void tearDown() {
        for (File zip : zips) {
            zip.delete();
        }
    }

    @Test
    public void squareFamiliesDrawTheirOwnModules() throws Exception {
        // Each square test resets Faces for a square watch first, before any module is written.
        Faces.reset(false);
        // typeA and typeE: the packaged placeholder modules
        zips.add(Faces.putPackagedModule(53, false));
        assertDrawsOwn(53, Supreme.class, false);
        zips.add(Faces.putPackagedModule(51, false));
        assertDrawsOwn(51, Autonomous.class, false);
        // typeB, typeC, typeD, holiday: zips of plain images under the names their modules read
        zips.add(Faces.putModule(27, false, names(new String[] {"asus_watch_bg_am", "asus_watch_bg1", "asus_watch_bg2",
                "asus_watch_bg3", "asus_watch_bg4"}, "asus_watch_date_nom", "asus_watch_date_")));
        assertDrawsOwn(27, Dial.class, true);
        zips.add(Faces.putModule(6, false, names(new String[] {"asus_watchface_typec2_circle_10",
                "asus_watchface_typec2_circle_12", "asus_watch_bg_am", "asus_watchface_typec2_bg",
                "asus_watchface_typec2_calibration", "asus_watchface_typec2_circle_bg",
                "asus_watchface_typec2_pointer_hour", "asus_watchface_typec2_pointer_minute",
                "asus_watchface_typec2_pointer_second", "asus_watchface_typec2_pointer_little_hour",
                "asus_watchface_typec2_pointer_little_minute"}, "asus_watchface_typea2_date_nom", null)));
        assertDrawsOwn(6, Explorer.class, true);
        // This module's images are only fixed names, so they are passed directly, with no numbered
        // or month ones.
        zips.add(Faces.putModule(19, false, "asus_watchface_typed5_am_bg", "asus_watchface_typed5_pointer_hour",
                "asus_watchface_typed5_pointer_minute", "asus_watchface_typed5_pointer_second",
                "asus_watchface_typed5_am_pointer_hour", "asus_watchface_typed5_am_pointer_minute",
                "asus_watchface_typed5_bg"));
        assertDrawsOwn(19, Samuel.class, true);
        zips.add(Faces.putModule(13, false, names(new String[] {"asus_watchface_holiday_bg1",
                "asus_watchface_holiday_bg", "asus_watchface_holiday_pointer_hour",
                "asus_watchface_holiday_pointer_minute", "asus_watchface_holiday_pointer_second",
                "asus_watchface_holiday_am_bg", "asus_watch_am_holiday_pointer_hour",
                "asus_watch_am_holiday_pointer_minute"}, "asus_watchface_holiday_month_nom", null)));
        assertDrawsOwn(13, HolidayNormal.class, true);
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp-round")
    public void circleFaceDrawsItsOwnModule() throws Exception {
        // Round tests reset for a round watch, matching the round qualifier on the test.
        Faces.reset(true);
        zips.add(Faces.putPackagedModule(75, true));
        assertDrawsOwn(75, WatchFace76.class, false);
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp-round")
    public void circleFaceDrawsTheSecondTimeZoneInAmbientWhite() throws Exception {
        Faces.reset(true);
        zips.add(Faces.putModule(25, true, "asus_watch_Pointer_hour", "asus_watch_Pointer_minute",
                "asus_watch_Pointer_second", "asus_watch_bg", "asus_watch_bg_am", "asus_watch_bg_info_1",
                "asus_watch_bg_info_1_am", "asus_watch_bg_info_2", "asus_watch_bg_info_2_am", "asus_watch_bg_info_3",
                "asus_watch_bg_info_3_am", "asus_watch_calendar1", "asus_watch_calendar2"));
        Faces face = Faces.start(25, 320);
        WatchFaceModuleBase module = WatchFaceModuleMgr.getInstance().getModuleBase();
        assertEquals(Primero_c.class, module.getClass());
        // Wear 2.0: calories, the second time zone and the watch battery are chosen for slots 1-3
        SparseArray<ComplicationProviderInfo> providers = new SparseArray<ComplicationProviderInfo>();
        // Slots 1-3 map to names[0]-names[2], so slot 2 gets the second time zone string.
        int[] names = {R.string.calories, R.string.second_timezone, R.string.watch_battery};
        for (int slot = 1; slot <= 3; slot++) {
            providers.put(slot, new ComplicationProviderInfo("ZenWatch",
                    RuntimeEnvironment.getApplication().getString(names[slot - 1]), null));
        }
        module.setProviderInfo(providers);
        module.setComplicationData(new SparseArray<ComplicationData>());
        module.setIsProviderInfoValid(true);
        module.updateComplicationData();
        // getConfig with an empty string is called after the complication setup, before the
        // ambient frames are drawn.
        module.getConfig("");
        // The first ambient frame queues work on the main looper; the frame drawn after idling it
        // is the one checked.
        face.ambient(true);
        ShadowLooper.idleMainLooper();
        Bitmap ambient = face.ambient(true);
        assertTrue(Faces.shows(ambient, Color.WHITE));
        // In ambient, the second time zone is drawn white and not in the grey used on the
        // interactive face.
        assertFalse(Faces.shows(ambient, Color.parseColor("#bdbdbd"))); // the interactive grey
        face.stop();
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp-round")
    public void circleFaceKeepsItsTapAreasWhileASlotHasNoDataYet() throws Exception {
        Faces.reset(true);
        zips.add(Faces.putPackagedModule(75, true));
        Faces face = Faces.start(75, 320);
        WatchFaceModuleBase module = WatchFaceModuleMgr.getInstance().getModuleBase();
        assertEquals(WatchFace76.class, module.getClass());
        // Wear 2.0: a provider is chosen for slot 1, and its first data has not arrived yet
        SparseArray<ComplicationProviderInfo> providers = new SparseArray<ComplicationProviderInfo>();
        providers.put(1, new ComplicationProviderInfo("ZenWatch", "Daily steps", null));
        // Wear 2.0 features are switched on here; slot 1 has a provider but an empty data array.
        module.setIsSupportWear20Feature(true);
        module.setProviderInfo(providers);
        module.setComplicationData(new SparseArray<ComplicationData>());
        module.setIsProviderInfoValid(true);
        module.updateComplicationData();
        List<ItemRectInfo> items = WatchFaceModuleMgr.getInstance().getItemsInfo();
        assertEquals(2, items.size()); // the date and slot 1
        // The slot's tap area is kept, with no tap action yet.
        assertNull(items.get(1).tapAction);
        face.stop();
    }

    @Test
    public void moduleOfTheOtherShapeIsNotUsed() throws Exception {
        Faces.reset(false);
        File zip = Faces.putPackagedModule(75, true); // the round-only module on a square watch
        zips.add(zip);
        Faces face = Faces.start(75, 320);
        // The square watch does not use the round module and falls back to DefaultWatchfaceModule.
        assertTrue(WatchFaceModuleMgr.getInstance().getModuleBase() instanceof DefaultWatchfaceModule);
        Faces.awaitNeedDownload(75);
        face.stop();
    }

    @Test
    public void brokenModuleIsDroppedAndAskedForAgain() throws Exception {
        Faces.reset(false);
        File zip = Faces.putModule(27, false); // version file only: no images
        zips.add(zip);
        Faces face = Faces.start(27, 320);
        face.ambient(true);
        Faces.awaitNeedDownload(27);
        // Waits up to 100 times at 10 ms, about 1 s, for the broken zip to be removed.
        for (int i = 0; i < 100 && zip.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(zip.exists());
        face.stop();
    }

    private static void assertDrawsOwn(int id, Class<? extends WatchFaceModuleBase> module, boolean placeholders)
            throws Exception {
        // Checks run in order: module class, first pixel of the interactive frame, placeholder
        // image if flagged, the ambient frame, then the class again after leaving ambient.
        Faces face = Faces.start(id, 320);
        assertEquals(module, WatchFaceModuleMgr.getInstance().getModuleBase().getClass());
        assertNotEquals(module.getName(), LOADING_BACKGROUND, face.frame.getPixel(0, 0));
        if (placeholders) {
            assertTrue(module.getName(), Faces.shows(face.frame, Faces.PLACEHOLDER));
        }
        Bitmap ambient = face.ambient(true);
        assertFalse(module.getName(), Faces.shows(ambient, LOADING_BACKGROUND));
        // An ambient frame passes if it shows black or the placeholder image.
        assertTrue(module.getName(), Faces.shows(ambient, Color.BLACK) || Faces.shows(ambient, Faces.PLACEHOLDER));
        face.ambient(false);
        assertEquals(module, WatchFaceModuleMgr.getInstance().getModuleBase().getClass());
        // The 50 ms sleep gives a download request time to arrive before askedFor is checked.
        Thread.sleep(50);
        assertFalse(module.getName() + " asked for a download", Faces.askedFor(id));
        face.stop();
    }

    /** The fixed names plus the numbered ones 0-12 and, when given, the month ones. */
    private static String[] names(String[] fixed, String numbered, String month) {
        // For example, names({"a"}, "n", "m_") gives a, n0 to n12 and m_jan to m_dec: 1 + 13 + 12
        // = 26 names; with month null it gives 14.
        List<String> names = new ArrayList<String>(Arrays.asList(fixed));
        for (int i = 0; i <= 12; i++) {
            names.add(numbered + i);
        }
        if (month != null) {
            for (String m : new String[] {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct",
                    "nov", "dec"}) {
                names.add(month + m);
            }
        }
        return names.toArray(new String[0]);
    }
}

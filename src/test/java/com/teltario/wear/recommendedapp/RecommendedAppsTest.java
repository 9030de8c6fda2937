/*
 * Serves a recommended-apps list and two PNG icons from a temporary folder through a local
 * FileServer. It then checks that the screen's two lists fill with icons and that each row either
 * launches the installed app or opens its store page. The static singletons are cleared first, so
 * they are rebuilt around this test's application. One listed package is installed with a MAIN
 * activity and the other is not, which decides whether a row shows its download mark and what a
 * click opens. Building the screen a second time and rerunning the service checks that the file
 * store keeps the downloaded list.
 */
package com.teltario.wear.recommendedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.teltario.standin.FileServer;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.recommendedapp.web.model.RecAppsDownLoadManager;
import com.teltario.wear.recommendedapp.web.model.RecommendedAppFileStore;
import com.teltario.wear.recommendedapp.web.server.RecommendedAppsService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The recommended-apps list and its icons come from the CDN; a row opens the app or its store page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class RecommendedAppsTest {
    /**
     * Its root is served as the document root and is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * It stays null when the test fails before the server starts, which is why tearDown checks for
     * null.
     */
    private FileServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void cdnListShowsIconsAndOpensAppOrStore() throws Exception {
        // the process-wide instances keep the context of an earlier test's application
        ReflectionHelpers.setStaticField(RecAppsDownLoadManager.class, "sRecAppsDownLoadManager", null);
        // Both static instances have to be cleared, because either one can still hold the earlier
        // application's context.
        ReflectionHelpers.setStaticField(RecommendedAppFileStore.class, "sRecommmendAppFileStoreWeak", null);
        // The nested folders form the path under the served root where the list file and its icons
        // are placed.
        File cdn = tmp.newFolder("Rel", "App", "WatchManager");
        // The XML holds one watch-type app and one phone-type app, each pointing at an icon file
        // name placed in the same folder.
        Files.write(new File(cdn, "recommendedapps.xml").toPath(), ("<recommendedapps><version>2</version>"
                + "<updatetime>2030-01-01-00-00</updatetime><apps>"
                + "<app type=\"watch\" index=\"1\"><name>Step Game</name><package>com.example.steps</package>"
                + "<imgurl>steps.png</imgurl><description>Walk</description></app>"
                + "<app type=\"phone\" index=\"2\"><name>Sky Map</name><package>com.example.sky</package>"
                + "<imgurl>sky.png</imgurl><description>Stars</description></app>"
                + "</apps></recommendedapps>").getBytes(StandardCharsets.UTF_8));
        // Real 8x8 PNG files let the icon loading decode them into bitmaps, which is what waitFor
        // checks for.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(cdn, "steps.png"));
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(cdn, "sky.png"));
        // Serves the temporary root on port 80, the default HTTP port.
        server = FileServer.start(tmp.getRoot(), 80);

        // Only the steps package is installed, and it gets a MAIN activity so it counts as
        // launchable, while the sky package stays uninstalled.
        PackageInfo steps = new PackageInfo();
        steps.packageName = "com.example.steps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(steps);
        ComponentName stepsMain = new ComponentName("com.example.steps", "com.example.steps.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(stepsMain);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(stepsMain, new IntentFilter(Intent.ACTION_MAIN));

        RecommendedAppsActivity activity = Robolectric.buildActivity(RecommendedAppsActivity.class).setup().get();
        // Runs the service that fetches the list from the server.
        Host.runServices(RecommendedAppsService.class);
        ((TabHost) activity.findViewById(R.id.tabHost)).setCurrentTab(1);
        View page = activity.getFragmentManager().findFragmentById(R.id.recommendedView).getView();
        final ListView watchList = (ListView) page.findViewById(R.id.forWatchListView);
        final ListView phoneList = (ListView) page.findViewById(R.id.forZenUIListView);
        // The list and its icons arrive asynchronously, so the check polls until each list has one
        // row and both icons are bitmaps.
        waitFor(() -> watchList.getChildCount() == 1 && phoneList.getChildCount() == 1
                && watchList.getChildAt(0).findViewById(R.id.appIconView).getBackground() instanceof BitmapDrawable
                && phoneList.getChildAt(0).findViewById(R.id.appIconView).getBackground() instanceof BitmapDrawable);

        View stepsRow = watchList.getChildAt(0);
        assertEquals("Step Game", ((TextView) stepsRow.findViewById(R.id.nameTextView)).getText().toString());
        // The download mark is hidden for the installed package.
        assertEquals(View.GONE, stepsRow.findViewById(R.id.downloadView).getVisibility());
        watchList.performItemClick(stepsRow, 0, 0);
        // A click on the installed app's row starts its MAIN component.
        assertEquals(stepsMain, shadowOf(activity).getNextStartedActivity().getComponent());

        View skyRow = phoneList.getChildAt(0);
        // The download mark shows for the uninstalled package, and a click opens its store details
        // page with the package id.
        assertEquals(View.VISIBLE, skyRow.findViewById(R.id.downloadView).getVisibility());
        phoneList.performItemClick(skyRow, 0, 0);
        assertEquals("market://details?id=com.example.sky",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // opened again, the screen keeps the downloaded list rather than the bundled one
        Robolectric.buildActivity(RecommendedAppsActivity.class).setup();
        // Runs the service again after a second screen is built.
        Host.runServices(RecommendedAppsService.class);
        // The stored list still contains the downloaded package, so the bundled list has not
        // replaced it.
        assertTrue(RecommendedAppFileStore.getRecommendAppFileStoreInstance(RuntimeEnvironment.getApplication())
                .loadRecAppXml().contains("com.example.steps"));
    }

    /**
     * Polls up to 200 rounds of idle plus a 50 ms sleep, about 10 seconds in all, and then asserts
     * once more so a timeout fails with a clear check.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Host.idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}

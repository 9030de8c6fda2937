/*
 * Exercises the entries of the main screen's "more" popup. Each test starts from a newly set up
 * MainActivity with both started-activity queues cleared. It opens the menu through menu(), then
 * follows each started intent into the next screen: UserVoiceActivity for help and for a bug
 * report, the store's details page for rating, and AboutActivity on to OpenLicenseActivity.
 */
package com.teltario.wear.main.fragments.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.main.MainActivity;
import com.uservoice.uservoicesdk.fragment.UserVoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The title menu's help portal, bug report with the zipped logs, rating dialog and About. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class TitleMenuTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestRuns.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both queues are cleared because some entries start activities from the activity and
        // others from the application context, and only starts caused by the menu should be seen.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(app).clearNextStartedActivities();
    }

    /** Opens the "more" menu and taps one of its entries. */
    private void menu(int item) {
        activity.findViewById(R.id.moreView).performClick();
        // The assertion makes sure the popup read here is the one this click opened and still
        // showing, not one left from earlier.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        // Lets posted work from the tapped entry run before the caller looks for dialogs or
        // started activities.
        Host.idle();
    }

    @Test
    public void helpPortalOpensWithNoArticles() {
        menu(R.id.feedbackTextView);
        Intent portal = shadowOf(app).getNextStartedActivity();
        assertEquals(UserVoiceActivity.class.getName(), portal.getComponent().getClassName());

        // The portal is built with the very intent the menu started, so it runs with the same
        // extras.
        UserVoiceActivity screen = Robolectric.buildActivity(UserVoiceActivity.class, portal).setup().get();
        Host.idle();
        // Searches all visible text, since the empty-results message is not looked up by view id.
        assertTrue(texts(screen.getWindow().getDecorView()).contains(
                screen.getString(com.uservoice.uservoicesdk.R.string.uf_sdk_nothing_found)));
    }

    @Test
    public void bugReportAttachesZippedLogs() throws Exception {
        menu(R.id.bugReportTextView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the "others" option of the bug-report dialog, which is the path that starts the
        // report screen with an attachment.
        dialog.findViewById(R.id.othersLayout).performClick();

        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserVoiceActivity.class.getName(), report.getComponent().getClassName());
        // The extra is a file path; ZipFile throws if it is missing or not a zip, and that fails
        // the test.
        String attachment = report.getStringExtra(UserVoiceActivity.EXTRA_ATTACHMENT);
        List<String> names = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(attachment)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
        }
        // The list of names is the failure message, so a miss shows which entries the zip did
        // hold.
        assertTrue(names.toString(), names.contains("WatchManagerLog/watchmanager_log.txt"));
    }

    @Test
    public void ratingOpensStoreAndAboutOpensLicences() {
        menu(R.id.ratingLayout);
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rating_dialog_title), shadowOf(rating).getTitle().toString());
        // The positive button is the one that leads to the store.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The expected data is the store's details URI built from this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        menu(R.id.aboutTextView);
        Intent about = shadowOf(activity).getNextStartedActivity();
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The fragment is found by its tag "about"; a null here means the screen did not add it
        // under that tag.
        PreferenceFragment prefs = (PreferenceFragment) aboutScreen.getFragmentManager().findFragmentByTag("about");
        // Calls the preference's click listener directly instead of clicking a list row; this
        // throws if "terms" has no listener.
        prefs.findPreference("terms").getOnPreferenceClickListener().onPreferenceClick(prefs.findPreference("terms"));
        assertEquals(OpenLicenseActivity.class.getName(),
                shadowOf(aboutScreen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first walk that adds each TextView's text and a newline, recursing into every
     * ViewGroup child. Buttons count too, since they are TextViews.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}

/*
 * Robolectric tests of local-mode scheduling. Each test sets a schedule on the phone, either
 * through the settings screen or by writing the local-mode setting for the watch node. Running
 * MFButtonService and TransService sends the setting, and delivering the data item to
 * WatchDataListenerService hands it to the watch. The watch's alarms are then checked through the
 * shadow AlarmManager, and firing them checks entering or leaving local mode and the watch face's
 * card peek mode. setUp starts the process as the phone with the watch as last connected. Each
 * test switches to the watch before delivery, and started drains started activities to find a
 * given dialog screen.
 */
package com.teltario.wear.watchface.localMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.support.wearable.watchface.WatchFaceStyle;
import android.widget.Switch;

import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.mfbutton.MFButtonService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.TimeTellingSettingActivity;
import com.teltario.wear.watchface.ui.Faces;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/**
 * A time range or calendar event set on the phone reaches the watch, whose alarms enter and leave local
 * mode and keep the next occurrence; the phone's local-mode switch shows its turn-on and turn-off dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class LocalModeScheduleTest {
    /**
     * Day buttons in Calendar order: DAY_OF_WEEK runs from SUNDAY = 1, so index DAY_OF_WEEK - 1
     * picks today's button, for example Tuesday, 3, gives index 2, the tuesday button.
     */
    private static final int[] DAYS = {R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Local-mode run state is reset before each test, ahead of the peers and node ids that
        // follow.
        LocalModeRuns.reset();
        WearableStandIn.attachPeer("watch-node", "Watch");
        WearableStandIn.attachPeer("phone-node", "Phone");
        // The process starts as the phone, and the watch is recorded as last connected, so
        // settings go to watch-node.
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        NodesManagerSPUtils.writeLastConnectedNodeId(app, "watch-node");
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void phoneTimeRangeEntersAndLeavesLocalModeOnWatch() throws Exception {
        // The local-mode screen starts the time-telling settings screen, which is taken from the
        // next started activity.
        Robolectric.buildActivity(LocalModeActivity.class).setup();
        TimeTellingSettingActivity screen = Robolectric.buildActivity(TimeTellingSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((Switch) screen.findViewById(R.id.id_scheduled_by_time_switch)).setChecked(true);
        ListView times = (ListView) screen.findViewById(R.id.id_scheduled_by_time_list);
        // A click on the list's last row opens the picker dialog, read below as the latest dialog.
        times.getAdapter().getView(times.getCount() - 1, null, times).performClick();
        Host.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.end_time_hour_picker)).setValue(23);
        ((NumberPicker) picker.findViewById(R.id.end_time_mins_picker)).setValue(59);
        picker.findViewById(DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving the screen asks for confirmation, and the positive button sends the setting.
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        // The watch's services run, then each setting the phone sent reaches the watch in turn.
        List<Intent> sends = Host.runServices(MFButtonService.class);
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        for (Intent send : sends) {
            if (!TransService.class.getName().equals(send.getComponent().getClassName())) {
                continue;
            }
            Robolectric.buildIntentService(TransService.class, send).create().handleIntent();
            Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);
        }
        // The settings leave exactly one alarm scheduled on the watch.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // A running face is needed to read the card peek mode it sets on entering and leaving
        // local mode.
        Faces face = Faces.start(0, 320);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Host.idle();
        assertTrue(LocalMode.getLocalMode(app).inLocalMode());
        assertEquals(WatchFaceStyle.PEEK_MODE_NONE, face.engine.getWatchFaceStyle().toBundle().getInt("cardPeekMode"));
        // Entering local mode leaves two alarms, and one of them carries local_mode_state false,
        // the end of the range.
        assertEquals(2, alarms.getScheduledAlarms().size());

        ShadowAlarmManager.ScheduledAlarm end = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The extra defaults to true, so an alarm without it is never taken as the end alarm.
            if (!shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("local_mode_state", true)) {
                end = alarm;
            }
        }
        alarms.fireAlarm(end);
        Host.idle();
        assertFalse(LocalMode.getLocalMode(app).inLocalMode());
        // Leaving local mode sets the peek mode back to short.
        assertEquals(WatchFaceStyle.PEEK_MODE_SHORT, face.engine.getWatchFaceStyle().toBundle().getInt("cardPeekMode"));
    }

    @Test
    public void weeklyCalendarEventEntersLocalModeAndKeepsItsNextOccurrence() throws Exception {
        long start = System.currentTimeMillis() + 2000; // the first occurrence, just ahead
        // One weekly Tuesday event lasting two hours, written as the watch's setting; its first
        // start is two seconds ahead.
        DataManager.getInstance(app).writeSetting("watch-node", "m_localmode", "localmode_key_event",
                "[{\"startTime\":" + start + ",\"duration\":\"PT2H\",\"rrule\":\"FREQ=WEEKLY;BYDAY=TU\"}]");
        Host.idle();
        // Both services run, so the setting is queued and then sent, before it is delivered as the
        // watch.
        Host.runServices(MFButtonService.class, TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);
        ShadowAlarmManager.ScheduledAlarm occurrence = alarms.peekNextScheduledAlarm();
        // The first alarm fires exactly at the event's first start.
        assertEquals(start, occurrence.getTriggerAtMs());

        // The sleep runs until 50 ms past the start, for example 1750 ms if 300 ms have already
        // passed since start was taken, so the occurrence is underway when the alarm fires.
        Thread.sleep(Math.max(0, start - System.currentTimeMillis() + 50));
        alarms.fireAlarm(occurrence);
        Host.idle();
        assertTrue(LocalMode.getLocalMode(app).inLocalMode());
        // After entering, two alarms are kept, as in the time-range test.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void monthlyAndYearlyCalendarEventsKeepThisPeriodsOccurrence() throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR_OF_DAY, 1); // this month's and this year's occurrence, an hour ahead
        Calendar first = (Calendar) due.clone();
        first.add(Calendar.YEAR, -4); // the same date four years back, so even 29 February exists
        long start = first.getTimeInMillis();
        // the monthly event's exclusion rule (its first day only) is no occurrence of its own
        DataManager.getInstance(app).writeSetting("watch-node", "m_localmode", "localmode_key_event",
                "[{\"startTime\":" + start + ",\"duration\":\"PT1H\",\"rrule\":\"FREQ=MONTHLY\","
                        + "\"exrule\":\"FREQ=DAILY;COUNT=1\"},"
                        + "{\"startTime\":" + start + ",\"duration\":\"PT1H\",\"rrule\":\"FREQ=YEARLY\"}]");
        Host.idle();
        Host.runServices(MFButtonService.class, TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);

        // Both events keep an alarm at due. For example, at 10:00 on 15 March 2024, due is 11:00
        // on 15 March 2024 and first is 11:00 on 15 March 2020, so the monthly and the yearly rule
        // both land on due.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(due.getTimeInMillis(), alarm.getTriggerAtMs());
        }
    }

    @Test
    public void oneShotRangeAlreadyUnderwayEntersLocalModeNow() throws Exception {
        long now = System.currentTimeMillis();
        // A range from 00:00 to 23:59 with no weekdays, set up now, is a one-shot range that is
        // already underway.
        DataManager.getInstance(app).writeSetting("watch-node", "m_localmode", "localmode_key_time",
                "[{\"startHour\":0,\"startMins\":0,\"endHour\":23,\"endMins\":59,\"dayOfWeek\":[],\"setupTime\":"
                        + now + "}]");
        Host.idle();
        Host.runServices(MFButtonService.class, TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);

        ShadowAlarmManager.ScheduledAlarm range = alarms.peekNextScheduledAlarm();
        assertTrue(range.getTriggerAtMs() <= System.currentTimeMillis()); // today's start, not a week on
        alarms.fireAlarm(range);
        Host.idle();
        // Firing today's alarm enters local mode at once.
        assertTrue(LocalMode.getLocalMode(app).inLocalMode());
    }

    @Test
    public void localModeSwitchShowsTurnOnAndTurnOffDialogs() {
        // Switching gesture control on starts the turn-on dialog screen and switching it off
        // starts the turn-off one; started fails the test if either is missing.
        TimeTellingSettingActivity screen = Robolectric.buildActivity(TimeTellingSettingActivity.class).setup().get();
        Switch gesture = (Switch) screen.findViewById(R.id.id_control_by_gesture_switch);
        gesture.setChecked(true);
        Host.idle();
        Robolectric.buildActivity(ShowTurnOnDialogActivity.class, started(ShowTurnOnDialogActivity.class)).setup();
        gesture.setChecked(false);
        Host.idle();
        Robolectric.buildActivity(ShowTurnOffDialogActivity.class, started(ShowTurnOffDialogActivity.class)).setup();
    }

    private Intent started(Class<?> activity) {
        // Started activities are taken in order until one matches; the ones skipped, including
        // those with no component, are consumed and lost.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getSimpleName() + " not started");
    }
}

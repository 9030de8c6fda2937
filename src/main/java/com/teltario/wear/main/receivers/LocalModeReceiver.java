/*
 * Schedules and handles the alarms that switch the watch face into and out of local mode, for
 * weekly time windows (ENTER_LOCAL_MODE) and for dated events with a duration and repeat frequency
 * (ENTER_LOCAL_MODE_EVENT). When a start alarm fires, onReceive first books its next occurrence.
 * Then, if now lies inside the window, it enters local mode, marks the entry as automatic and
 * books an end alarm. End alarms carry local_mode_state false and leave local mode only while the
 * automatic flag is set. Start alarms use request code pair and end alarms a negated code, so both
 * can be pending for one pair.
 */
package com.teltario.wear.main.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.eco.EcoToast;
import com.teltario.wear.watchface.localMode.LocalMode;

import java.util.Calendar;

public class LocalModeReceiver extends BroadcastReceiver {
    private final static String TAG = LocalModeReceiver.class.getSimpleName();

    /**
     * Books today's end time with seconds and millis zeroed, e.g. end 18:30 gives today
     * 18:30:00.000. The intent has no start extras and no day_of_week, which keeps onReceive from
     * rebooking it or treating it as a start.
     */
    private void setEndAlarm(Context context, int pair, int end_hour, int end_mins) {

        Calendar updateTime = Calendar.getInstance();

        updateTime.set(Calendar.HOUR_OF_DAY, end_hour);
        updateTime.set(Calendar.MINUTE, end_mins);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent("com.teltario.wear.ENTER_LOCAL_MODE");
        intent.putExtra("end_hour", end_hour);
        intent.putExtra("end_mins", end_mins);
        intent.putExtra("pair_id", pair);
        intent.putExtra("local_mode_state", false);

        Log.i(TAG, "[setEndAlarm] getTimeInMillis = " + updateTime.getTimeInMillis());
        Log.i(TAG, "[setEndAlarm] getTime = " + updateTime.getTime());

        // The end alarm gets its own request code (-pair, or Integer.MIN_VALUE for pair 0), so it does
        // not replace the next start alarm set under pair.
        PendingIntent pending = PendingIntent.getBroadcast(context, pair == 0 ? Integer.MIN_VALUE : -pair, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC, updateTime.getTimeInMillis(), pending);
    }

    /**
     * The event end intent carries no extras, so onReceive reads start_time and duration as -1.
     * The rebooking test fails, and the window test (-1 up to -2) fails too, so only the
     * leave-local-mode branch can act on it.
     */
    private void setEndEventAlarm(Context context, int pair, long end) {

        Intent intent = new Intent("com.teltario.wear.ENTER_LOCAL_MODE_EVENT");
        PendingIntent pending = PendingIntent.getBroadcast(context, -pair, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC, end, pending);
    }

    /**
     * The calendar keeps today's date, so the trigger is today's start time plus seven days, and
     * day_of_week records today's weekday. For example, a 09:00 rule fired on a Monday is rebooked
     * for the next Monday at 09:00. Request code pair with FLAG_UPDATE_CURRENT replaces any
     * earlier start alarm for the same pair.
     */
    private void setNextAlarm(Context context, int pair, int start_hour, int start_mins, int end_hour, int end_mins) {

        Calendar updateTime = Calendar.getInstance();

        updateTime.set(Calendar.HOUR_OF_DAY, start_hour);
        updateTime.set(Calendar.MINUTE, start_mins);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent("com.teltario.wear.ENTER_LOCAL_MODE");
        intent.putExtra("start_hour", start_hour);
        intent.putExtra("start_mins", start_mins);
        intent.putExtra("end_hour", end_hour);
        intent.putExtra("end_mins", end_mins);
        intent.putExtra("pair_id", pair);
        intent.putExtra("day_of_week", updateTime.get(Calendar.DAY_OF_WEEK));
        intent.putExtra("local_mode_state", true);
        PendingIntent pending = PendingIntent.getBroadcast(context, pair, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // same time one week later
        long nextTrigger = updateTime.getTimeInMillis() + 604800000L;
        Log.i(TAG, "[setNextAlarm] nextTriggerTime = " + nextTrigger);
        am.setExact(AlarmManager.RTC, nextTrigger, pending);
    }

    /**
     * Moves start forward to the first occurrence at or after now and books it there. Frequency 0,
     * or any value outside 1 to 7, keeps start as given.
     */
    private void setNextEventAlarm(Context context, int pair, long start,long duration, int frequency) {

        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(start);
        int year = updateTime.get(Calendar.YEAR);
        int month = updateTime.get(Calendar.MONTH);

        switch (frequency) {
            case 0:
                break;
            // Cases 1 to 5 add one second, minute, hour, day or week per pass until start is no
            // longer in the past.
            case 1:
                while (start < System.currentTimeMillis()) {
                    start += 1000L;
                }
                break;
            case 2:
                while (start < System.currentTimeMillis()) {
                    start += 60000L;
                }
                break;
            case 3:
                while (start < System.currentTimeMillis()) {
                    start += 3600000L;
                }
                break;
            case 4:
                while (start < System.currentTimeMillis()) {
                    start += 86400000L;
                }
                break;
            case 5:
                while (start < System.currentTimeMillis()) {
                    start += 604800000L;
                }
                break;
            // Months are stepped on the calendar, which keeps the original day and time of day and
            // rolls month 12 into January of the next year. For example, a 10:00 event on 5 March
            // checked on 20 May moves to 5 April, then 5 May, then 5 June at 10:00.
            case 6:

                while (start < System.currentTimeMillis()) {
                    month++;
                    updateTime.set(Calendar.YEAR, year);
                    updateTime.set(Calendar.MONTH, month);
                    start = updateTime.getTimeInMillis();
                }
                break;
            // Yearly events keep their month, day and time and add one year per pass.
            case 7:
                while (start < System.currentTimeMillis()) {
                    year++;
                    updateTime.set(Calendar.YEAR, year);
                    start = updateTime.getTimeInMillis();
                }
                break;
        }

        Intent intent = new Intent("com.teltario.wear.ENTER_LOCAL_MODE_EVENT");
        intent.putExtra("start_time", start);
        intent.putExtra("duration", duration);
        intent.putExtra("freq", frequency);
        intent.putExtra("pair_id", pair);
        intent.putExtra("local_mode_state", true);
        // Same request code and action as the alarm that just fired, so FLAG_UPDATE_CURRENT
        // replaces that alarm's extras with the new start_time.
        PendingIntent pending = PendingIntent.getBroadcast(context, pair, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC, start, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both start alarms and the end alarms from setEndAlarm use this action; they are told
        // apart by local_mode_state and by whether start extras are present.
        if (intent.getAction().equalsIgnoreCase("com.teltario.wear.ENTER_LOCAL_MODE")) {
            // Missing extras read as -1, so end alarms arrive with start_hour, start_mins and
            // day_of_week all set to -1.
            int hour1 = intent.getIntExtra("start_hour", -1);
            int min1 = intent.getIntExtra("start_mins", -1);
            int hour2 = intent.getIntExtra("end_hour", -1);
            int min2 = intent.getIntExtra("end_mins", -1);
            int pair_num = intent.getIntExtra("pair_id", -1);
            int start_day = intent.getIntExtra("day_of_week", -1);
            boolean state = intent.getBooleanExtra("local_mode_state", false);
            Calendar now = Calendar.getInstance();
            int d = now.get(Calendar.DAY_OF_WEEK);
            int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int m = Calendar.getInstance().get(Calendar.MINUTE);

            Log.i(TAG, "[LocalModeReceiver] state = " + state);
            Log.i(TAG, "[LocalModeReceiver] curDayWeek = " + d);
            Log.i(TAG, "[LocalModeReceiver] curHour = " + h);
            Log.i(TAG, "[LocalModeReceiver] curMins = " + m);
            Log.i(TAG, "[LocalModeReceiver] dayWeek = " + start_day);
            Log.i(TAG, "[LocalModeReceiver] startHour = " + hour1);
            Log.i(TAG, "[LocalModeReceiver] startMins = " + min1);
            Log.i(TAG, "[LocalModeReceiver] endHour = " + hour2);
            Log.i(TAG, "[LocalModeReceiver] endMins = " + min2);
            Log.i(TAG, "[LocalModeReceiver] pair = " + pair_num);

            // minutes since midnight
            int cur = h * 60 + m;
            int start = hour1 * 60 + min1;
            int end = hour2 * 60 + min2;

            // Only start alarms with a real day_of_week are rebooked a week ahead. A day_of_week
            // of 0 skips rebooking here and, below, matches every weekday.
            if (hour1 != -1 && min1 != -1 && start_day != 0) {
                setNextAlarm(context, pair_num, hour1, min1, hour2, min2);
            }

            // Local mode is left only for an end alarm (state false) while the automatic flag is
            // set, so local mode entered by other means is not ended here.
            if (LocalMode.getLocalMode(context).inLocalMode()) {
                if (!state && LocalMode.getLocalMode(context).getFlagAuto()){
                    EcoToast.showToast(context, false);
                    LocalMode.getLocalMode(context).changeLocalModeByStem();
                    LocalMode.getLocalMode(context).stopLocalModeWatchFaceByStem();
                }
            } else {
                // The window is compared within one day: start 09:00 (540), end 17:30 (1050) and
                // now 14:05 (845) is inside. A window whose end is earlier than its start never
                // matches. End alarms reach this test with start -61, but they fail the weekday
                // check because start_day is -1.
                if (start <= cur && cur <= end) {
                    if((start_day == d || start_day == 0)) {
                        EcoToast.showToast(context, true);
                        LocalMode.getLocalMode(context).changeLocalModeByStem();
                        LocalMode.getLocalMode(context).startLocalModeWatchFaceByStem();
                        // Marks the entry as automatic, which is what lets the end alarm booked
                        // next switch local mode off again.
                        LocalMode.getLocalMode(context).setFlagAuto(true);
                        setEndAlarm(context, pair_num, hour2, min2);
                    }
                }
            }

        } else if (intent.getAction().equalsIgnoreCase("com.teltario.wear.ENTER_LOCAL_MODE_EVENT")) {
            boolean state = intent.getBooleanExtra("local_mode_state", false);

            long date1 = intent.getLongExtra("start_time", -1L);
            long duration = intent.getLongExtra("duration", -1L);
            int pair_num = intent.getIntExtra("pair_id", -1);
            int freq = intent.getIntExtra("freq", -1);

            // Only repeating events (freq above 0) with all extras present are rebooked. The event
            // end intent carries none, so it never is.
            if (date1 != -1L && pair_num != -1 && duration != -1L && freq > 0) {
                setNextEventAlarm(context, pair_num, date1, duration, freq);
            }

            if (LocalMode.getLocalMode(context).inLocalMode()) {
                if (!state && LocalMode.getLocalMode(context).getFlagAuto()){
                    EcoToast.showToast(context, false);
                    LocalMode.getLocalMode(context).changeLocalModeByStem();
                    LocalMode.getLocalMode(context).stopLocalModeWatchFaceByStem();
                }
            } else {
                // Counts as inside when now lies from start_time to start_time plus duration, both
                // ends included, e.g. a 10:00 start with a one-hour duration covers 10:00 to
                // 11:00.
                if (date1 <= System.currentTimeMillis() && System.currentTimeMillis() <= date1 + duration) {
                    EcoToast.showToast(context, true);
                    LocalMode.getLocalMode(context).changeLocalModeByStem();
                    LocalMode.getLocalMode(context).startLocalModeWatchFaceByStem();
                    LocalMode.getLocalMode(context).setFlagAuto(true);
                    setEndEventAlarm(context, pair_num, date1 + duration);
                }
            }
        }
    }
}

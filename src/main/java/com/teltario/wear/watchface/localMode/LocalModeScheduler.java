/*
 * Schedules exact wall-clock alarms for local mode from JSON lists. One kind of list holds daily
 * time windows, optionally repeated on weekdays, and another holds calendar-style events with
 * recurrence rules. Each alarm is a broadcast PendingIntent whose request code is a running id:
 * time-window alarms count up from 2000 and event alarms from 6000. The stop methods re-read the
 * stored list for an owner, recompute how many ids were handed out and cancel that id range.
 * Cancelling relies on the same action and request code being rebuilt, since extras play no part
 * in PendingIntent matching.
 */
package com.teltario.wear.watchface.localMode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.localmode.MyEvent;
import com.teltario.wear.datalayer.localmode.MyTime;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.DateException;
import com.teltario.wear.datamanager.Duration;
import com.teltario.wear.datamanager.EventRecurrence;
import com.teltario.wear.datamanager.RecurrenceSet;
import com.teltario.wear.datamanager.WearDataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

public class LocalModeScheduler {
    private static final String TAG = LocalModeScheduler.class.getSimpleName();
    /**
     * First request code for time-window alarms. Every one-shot entry and every repeated weekday
     * takes the next id, and stopAllAlarm recounts them the same way.
     */
    private static final int INIT_ALARM_ID = 2000;
    /**
     * First request code for event alarms, counted up per alarm set by setEventAlarm.
     */
    private static final int INIT_EVENT_ALARM_ID = 6000;
    /**
     * Process-wide instance. The context from the first getInstance call is kept, and contexts
     * passed later are ignored.
     */
    private static LocalModeScheduler mLocalModeScheduler = null;
    private Context mContext;

    public static final String ACTION_ENTER_LOCAL_MODE = "com.teltario.wear.ENTER_LOCAL_MODE";
    public static final String ACTION_ENTER_LOCAL_MODE_EVENT = "com.teltario.wear.ENTER_LOCAL_MODE_EVENT";

    private LocalModeScheduler(Context context) {
        mContext = context;
    }

    /**
     * Used only for log output. Formats in the default time zone with Date.toString.
     */
    private String convertMillisToDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.getTime().toString();
    }

    public static LocalModeScheduler getInstance(Context context) {
        if (mLocalModeScheduler == null) {
            Log.d(TAG, "create mLocalModeScheduler instance");
            mLocalModeScheduler = new LocalModeScheduler(context);
        }
        return mLocalModeScheduler;
    }

    /**
     * Keeps the calendar day of setupTimeInMillies in the default zone and replaces the clock
     * time. For example, a setup time of 08:15 with hour 17 and mins 30 gives 17:30:00.000 on that
     * same day.
     */
    private long getOneShotTimeInMillis(long setupTimeInMillies, int hour, int mins) {
        Calendar one_shot = Calendar.getInstance();
        one_shot.setTimeInMillis(setupTimeInMillies);
        one_shot.set(Calendar.HOUR_OF_DAY, hour);
        one_shot.set(Calendar.MINUTE, mins);
        one_shot.set(Calendar.SECOND, 0);
        one_shot.set(Calendar.MILLISECOND, 0);
        Log.i(TAG, "[getOneShotTimeInMillis]: " + one_shot.getTimeInMillis());
        return one_shot.getTimeInMillis();
    }

    /**
     * Rolls the event start forward by the step that freq selects until it is no earlier than now,
     * then arms an exact alarm under alarmId. A freq of 0 or any value outside 1..7 leaves the
     * start time unchanged. Example: freq 2 with a start of 10:00:00 and a current time of
     * 10:02:30 gives 10:03:00.
     */
    private void setEvent(int freq, MyEvent event, long duration, int alarmId) {
        Calendar c = Calendar.getInstance();
        // The current year and month are read before c is moved to the event start, so the month
        // and year cases begin their search from today's month or year.
        int calendar_year = c.get(Calendar.YEAR);
        int calendar_month = c.get(Calendar.MONTH);
        long triggerTime = event.getStartTime();
        c.setTimeInMillis(triggerTime);
        long oneSecond = 1000;
        long oneMin = 60 * oneSecond;
        long oneHour = 60 * oneMin;
        long oneDay = 24 * oneHour;
        long oneWeek = 7 * oneDay;

        switch (freq) {
            // sec
            case 1:
                // Steps one interval per iteration, so a start far in the past costs one loop pass
                // per elapsed interval.
                while (triggerTime < System.currentTimeMillis()) {
                    triggerTime += oneSecond;
                }
                break;

            // min
            case 2:
                while (triggerTime < System.currentTimeMillis()) {
                    triggerTime += oneMin;
                }
                break;

            // hour
            case 3:
                while (triggerTime < System.currentTimeMillis()) {
                    triggerTime += oneHour;
                }
                break;

            // day
            case 4:
                while (triggerTime < System.currentTimeMillis()) {
                    triggerTime += oneDay;
                }
                break;

            // week
            case 5:
                while (triggerTime < System.currentTimeMillis()) {
                    triggerTime += oneWeek;
                }
                break;

            // month
            case 6:
                // Keeps the start's day of month and time of day, trying the current month first
                // and then each later month. A month too short for that day is skipped. Example: a
                // start of Jan 31 09:00 evaluated on Apr 10 skips April, which has 30 days, and
                // lands on May 31 09:00.
                int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                while (triggerTime < System.currentTimeMillis()) {
                    // Setting the day to 1 before changing year and month stops a day such as 31
                    // from rolling into the following month when the target month is shorter.
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.set(Calendar.YEAR, calendar_year);
                    c.set(Calendar.MONTH, calendar_month);
                    if (dayOfMonth <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        triggerTime = c.getTimeInMillis();
                    }
                    if (calendar_month == 11) {
                        calendar_year += 1;
                        calendar_month = 0;
                    } else {
                        calendar_month += 1;
                    }
                }
                break;

            // year
            case 7:
                // Tries the start's month, day and time in the current year, then in each later
                // year. Under lenient Calendar rules, a Feb 29 start in a non-leap year resolves
                // to Mar 1.
                while (triggerTime < System.currentTimeMillis()) {
                    c.set(Calendar.YEAR, calendar_year);
                    triggerTime = c.getTimeInMillis();
                    calendar_year += 1;
                }
                break;
        }

        // The receiver gets the adjusted trigger time along with the duration and freq. pair_id
        // repeats the request code.
        Intent intent = new Intent(ACTION_ENTER_LOCAL_MODE_EVENT);
        intent.putExtra("start_time", triggerTime);
        intent.putExtra("duration", duration);
        intent.putExtra("freq", freq);
        intent.putExtra("pair_id", alarmId);
        intent.putExtra("local_mode_state", true);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so
        // re-arming an id replaces its previous alarm.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, alarmId, intent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC means the alarm does not wake a sleeping device. The time is wall-clock
        // milliseconds.
        am.setExact(AlarmManager.RTC, triggerTime, pi);
    }

    /**
     * dayOfWeek 0 means a one-shot window. Any other value is used as a Calendar.DAY_OF_WEEK value
     * (1 = Sunday through 7 = Saturday). The base date is now, or setupTime if that is later.
     */
    private void setWeek(int pairId, int dayOfWeek, int startHour, int startMins, int endHour,
                         int endMins, long setupTime) {
        Calendar firstTrigger = Calendar.getInstance();
        Log.i(TAG, "[setWeek] setupTime: " + convertMillisToDate(setupTime));

        if (setupTime > firstTrigger.getTimeInMillis()) {
            // Schedule setup date time is after now.
            firstTrigger.setTimeInMillis(setupTime);
        }

        // A one-shot is dropped when its end time on the setup day has already passed. The start
        // time it fires at is still taken from the base date chosen above.
        if (dayOfWeek == 0) {
            // One shot
            if (getOneShotTimeInMillis(setupTime, endHour, endMins) < System.currentTimeMillis()) {
                Log.i(TAG, "Current time after one shot event time: " + System.currentTimeMillis());
                return;
            }
        } else {
            // Repeat
            firstTrigger.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        }
        // Both modes fire at startHour:startMins with zero seconds. The end time only travels in
        // the intent.
        firstTrigger.set(Calendar.HOUR_OF_DAY, startHour);
        firstTrigger.set(Calendar.MINUTE, startMins);
        firstTrigger.set(Calendar.SECOND, 0);
        firstTrigger.set(Calendar.MILLISECOND, 0);
        long triggerTime = firstTrigger.getTimeInMillis();
        // Setting DAY_OF_WEEK stays within the current calendar week, so the result can lie in the
        // past. Whole weeks are added until it does not. Example: on Wednesday at 12:00, dayOfWeek
        // 2 at 09:00 first gives this week's Monday, and one added week gives next Monday.
        while (dayOfWeek != 0 && triggerTime < System.currentTimeMillis()) {
            triggerTime += AlarmManager.INTERVAL_DAY * 7;
        }
        Log.i(TAG, "[setWeek] triggerTime = " + convertMillisToDate(triggerTime));
        Intent intent = new Intent(ACTION_ENTER_LOCAL_MODE);
        intent.putExtra("start_hour", startHour);
        intent.putExtra("start_mins", startMins);
        intent.putExtra("end_hour", endHour);
        intent.putExtra("end_mins", endMins);
        intent.putExtra("pair_id", pairId);
        intent.putExtra("day_of_week", dayOfWeek);
        intent.putExtra("local_mode_state", true);
        // pairId is the request code that stopAllAlarm later rebuilds to cancel this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, pairId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC, triggerTime, pi);
    }

    /**
     * Arms one alarm per one-shot entry and one per listed weekday, with ids consecutive from
     * 2000. Example: entries with days [] and [2, 4] use ids 2000, 2001 and 2002. An id is
     * consumed even when setWeek skips an expired one-shot, which keeps the numbering in step with
     * stopAllAlarm.
     */
    public void setAlarm(String jsonString) {
        Gson gson = new Gson();
        List<MyTime> times = gson.fromJson(jsonString, new TypeToken<List<MyTime>>() {}.getType());
        int alarmId = INIT_ALARM_ID;

        for (MyTime time : times) {
            List<Integer> day_of_week = time.getDayOfWeek();

            if (day_of_week.isEmpty()) {
                // One shot
                setWeek(alarmId, 0, time.getStartHour(), time.getStartMins(), time.getEndHour()
                        , time.getEndMins(), time.getSetupTime());
                alarmId++;
            } else {
                for (int dayOfWeek : day_of_week) {
                    // Repeat
                    setWeek(alarmId, dayOfWeek, time.getStartHour(), time.getStartMins(), time.getEndHour()
                            , time.getEndMins(), time.getSetupTime());
                    alarmId++;
                }
            }
        }
    }

    /**
     * Each event can produce one single alarm for its start-to-end span, when end is positive, and
     * then one alarm per recurrence rule, using that rule's freq. The ids run from 6000 across all
     * events in the list, not per event.
     */
    public void setEventAlarm(String jsonString) {
        Gson gson = new Gson();
        List<MyEvent> events = gson.fromJson(jsonString, new TypeToken<List<MyEvent>>
                () {}.getType());
        Log.i(TAG, "json = " + jsonString);
        int alarmId = INIT_EVENT_ALARM_ID;
        for (MyEvent event : events) {
            String duration = event.getDuration();
            String rrule = event.getRrule();
            String rdate = event.getRdate();
            String exrule = event.getExrule();
            String exdate = event.getExdate();
            long start = event.getStartTime();
            long end = event.getEndTime();
            // Bundles the four rule and date strings of the event, and the arrays read below are
            // taken from it.
            RecurrenceSet recurrence = new RecurrenceSet(rrule, rdate, exrule, exdate);

            // An event with an end time is scheduled once, lasting from start to end.
            if (end > 0) {
                setEvent(0, event, end - start, alarmId);
                alarmId++;
            }

            EventRecurrence[] rrules = recurrence.rrules;
            if (rrules != null) {
                for (EventRecurrence r : rrules) {
                    Log.i(TAG, "rrule = " + r);
                    Duration d = new Duration();
                    try {
                        // If parsing fails, the trace is printed and the Duration's value is used
                        // as it stands.
                        d.parse(duration);
                    } catch (DateException e) {
                        e.printStackTrace();
                    }
                    long mduration = d.getMillis();
                    Log.i(TAG, "duration in millis = " + mduration);
                    setEvent(r.freq, event, mduration, alarmId);
                    alarmId++;
                }
            }
            // Extra dates are only logged and schedule nothing.
            long[] rdates = recurrence.rdates;
            if (rdates != null) {
                for (long rd : rdates) {
                    Log.i(TAG, "rdate = " + rd);
                }
            }
            // Exclusion rules and dates are only logged and do not affect the alarms set above.
            EventRecurrence[] exrules = recurrence.exrules;
            if (exrules != null) {
                for (EventRecurrence r : exrules) {
                    Log.i(TAG, "exrule = " + r);
                    Duration d = new Duration();
                    try {
                        d.parse(duration);
                    } catch (DateException e) {
                        e.printStackTrace();
                    }
                    long mduration = d.getMillis();
                    Log.i(TAG, "duration in millis = " + mduration);
                }
            }
            long[] exdates = recurrence.exdates;
            if (exdates != null) {
                for (long ex : exdates) {
                    Log.i(TAG, "exdate = " + ex);
                }
            }
        }
    }

    /**
     * Reads the stored time list for owner, counts the ids that setAlarm would have assigned for
     * it, and cancels request codes from 2000 up to that count.
     */
    public void stopAllAlarm(String owner) {
        int alarmId = INIT_ALARM_ID;
        int needStopAlarmId = INIT_ALARM_ID;

        Gson gson = new Gson();
        Type type = new TypeToken<List<MyTime>>() {}.getType();

        // The node id is only logged.
        String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        Log.i(TAG, "[stopAllAlarm] nodeId: " + nodeId);
        WearDataManager dataManager = WearDataManager.getInstance(mContext);
        // A list never stored reads as an empty one.
        String json = dataManager.getSetting(owner, "m_localmode", "localmode_key_time", "[]");
        List<MyTime> display = gson.fromJson(json, type);

        Log.i(TAG, "[stopAllAlarm] stopAllAlarm: " + json);

        // Mirrors the counting in setAlarm: one id per one-shot entry and one per weekday of a
        // repeated entry. Example: days [] and [1, 7] give an end value of 2003, so ids 2000 to
        // 2002 are cancelled.
        for (MyTime time : display) {
            List<Integer> day_of_week = time.getDayOfWeek();

            if (day_of_week.isEmpty()) {
                // One shot
                needStopAlarmId++;
            } else {
                for (int dayOfWeek : day_of_week) {
                    // Repeat
                    needStopAlarmId++;
                }
            }
        }
        for (; alarmId < needStopAlarmId; alarmId++) {
            // The rebuilt intent carries no extras. That is enough to match, because extras are
            // ignored when PendingIntents are compared.
            Intent intent = new Intent(ACTION_ENTER_LOCAL_MODE);
            PendingIntent pi = PendingIntent.getBroadcast(mContext, alarmId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        }
    }

    /**
     * Cancels event request codes from 6000, one per stored event entry, using the event action.
     */
    public void stopAllEventAlarm(String owner) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<MyEvent>>() {}.getType();

        String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        Log.i(TAG, "[stopAllEventAlarm] nodeId: " + nodeId);
        WearDataManager dataManager = WearDataManager.getInstance(mContext);
        String json = dataManager.getSetting(owner, "m_localmode", "localmode_key_event", "[]");
        List<MyEvent> display = gson.fromJson(json, type);

        Log.i(TAG, "[stopAllEventAlarm] stopAllEventAlarm: " + json);

        int alarmId = INIT_EVENT_ALARM_ID;
        int needStopAlarmId = INIT_EVENT_ALARM_ID + display.size();

        for (; alarmId < needStopAlarmId; alarmId++) {
            Intent intent = new Intent(ACTION_ENTER_LOCAL_MODE_EVENT);
            PendingIntent pi = PendingIntent.getBroadcast(mContext, alarmId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        }
    }
}

/*
 * Feeds the mediator the calendar events of the next 12 hours. run either asks once for the
 * calendar permission or posts REFRESH_COMMAND to mIncomingHandler, and a CalendarObserver calls
 * run on any change to calendar instances. The handler reads instances into mCalendarInfoList and
 * hands a copy to MyWorkThread. Its getCalendarInfo sorts them and sends the result through
 * UserTask.send when it differs from lastInfo. It then schedules two follow-ups:
 * REFRESH_EXPIRE_COMMAND a minute after the first event ends, and REFRESH_COMMAND after the delay
 * from getNextTimeToRefresh. stop cancels both and unregisters the observer.
 */
package com.teltario.wear.watchface.dataprocess.userTask;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.watchface.hub.IMyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.CalendarInfo;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class getCalendarEvent extends UserTask {
    private static final String TAG = "getCalendarEvent";

    private final static String[] permissions = new String[]{Manifest.permission.READ_CALENDAR};
    private static final int REFRESH_COMMAND = 100;
    private static final int REFRESH_EXPIRE_COMMAND = 101;

    /**
     * Holds the text of the last CalendarInfo sent. getCalendarInfo compares against it so an
     * unchanged list is not sent again.
     */
    private String lastInfo = "";
    public static int mTaskNum=0;
    /**
     * Each event takes three entries here: start and end as epoch-millisecond strings, then the
     * title.
     */
    private ArrayList<String> mCalendarInfoList = new ArrayList<String>();

    private CalendarObserver calObserver = null;

    /**
     * The handler is bound to the Looper of the thread that constructs the task, so that thread
     * must have one. Every refresh passes through it, and removing a message before sending keeps
     * at most one of each kind pending.
     */
    private final Handler mIncomingHandler = new Handler(new IncomingHandlerCallback());

    private class IncomingHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                Log.d(TAG, "mHandler handler what=" + msg.what + " -time=" + System.currentTimeMillis());
                switch (msg.what) {
                    // Both messages trigger the same full refresh; they differ only in when
                    // getCalendarInfo schedules them.
                    case REFRESH_COMMAND:
                    case REFRESH_EXPIRE_COMMAND:
                        // The query and the copy run on the handler's thread; only sorting and
                        // sending run on the worker.
                        getEventsFromInstance();
                        (new MyWorkThread(mCalendarInfoList)).start();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error Type:" + e.getMessage());
            }
            return true;
        }
    }

    public getCalendarEvent(IMyMediator myMediator) {
        super(myMediator);
        lastInfo = "";
        if (null != calObserver) {
            calObserver = null;
        }
        // With a null Handler, onChange runs on a system-chosen thread; the real work still goes
        // through mIncomingHandler because run only posts a message.
        calObserver = new CalendarObserver(null);
        mMyMediator.getContext().getApplicationContext().getContentResolver().
                registerContentObserver(CalendarContract.Instances.CONTENT_URI, true, calObserver);
    }

    @Override
    public int getResponseType() {
        return ConstValue.TaskType.GET_CALENDAR_EVENT;
    }

    @Override
    public void run() {
        // The prompt is shown only while the stored flag is false and the permission is still
        // needed. The flag is then set, so later runs refresh instead of prompting until
        // permissionReceiver resets it. If permission is still missing, the refresh runs anyway
        // and the query's exception is caught in getEventsFromInstance.
        if (!PhoneSettingDataStore.getInstance(mMyMediator.getContext()).getHasCheckPermissionByTag(ConstValue.HAS_SHOW_CALENDAR_PERMISSION)
                && PermissionUtils.shouldLauncherRequestPermissionActivity(mMyMediator.getContext(), permissions)) {
            PermissionUtils.launcherRequestPermissionActivity(mMyMediator.getContext(), permissions, mMyMediator.getContext().getResources().getString(R.string.permissions_title_calendar_1), mMyMediator.getContext().getResources().getString(R.string.permissions_des_calendar_2), getCalendarEvent.class.getName());
            PhoneSettingDataStore.getInstance(mMyMediator.getContext()).setHasCheckPermissionByTag(ConstValue.HAS_SHOW_CALENDAR_PERMISSION, true);
        } else {
            mIncomingHandler.removeMessages(REFRESH_COMMAND);
            mIncomingHandler.sendEmptyMessage(REFRESH_COMMAND);
        }
    }

    @Override
    public void stop() {
        // Removing both message kinds ends the cycle in which getCalendarInfo keeps reposting
        // REFRESH_COMMAND.
        mIncomingHandler.removeMessages(REFRESH_COMMAND);
        mIncomingHandler.removeMessages(REFRESH_EXPIRE_COMMAND);
        if (mCalendarInfoList != null) {
            mCalendarInfoList.clear();
            mCalendarInfoList = null;
        }

        try {
            mMyMediator.getContext().getApplicationContext().getContentResolver().unregisterContentObserver(calObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the delay before the next REFRESH_COMMAND. It queries instances from 12 to 24 hours
     * after now, each bound less one second, and returns the smallest gap between the window start
     * and a later event start, capped at 12 hours. Example: for one event 13 hours from now, the
     * result is 46,800,000 - 43,199,000 = 3,601,000 ms. With no events the result stays 43,200,000
     * ms.
     */
    private long getNextTimeToRefresh() {
        Uri.Builder builder;
        long begin;
        long end;
        long diff = 12 * 60 * 60 * 1000;

        ContentResolver resolver = mMyMediator.getContext().getApplicationContext().getContentResolver();
        builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        begin = (new Date()).getTime();
        end = begin + 24 * 60 * 60 * 1000 - 1000;
        // begin is moved only after end is computed, because end is based on the current time
        // still held in begin.
        begin = begin + 12 * 60 * 60 * 1000 - 1000;
        ContentUris.appendId(builder, begin);
        ContentUris.appendId(builder, end);

        try {
            Cursor cursor = resolver.query(builder.build(),
                    new String[]{"event_id", "begin"},
                    null,
                    null,
                    null);

            // A null cursor or an unparsable start throws into the catch, and the diff found so
            // far is returned.
            while (cursor.moveToNext()) {
                String start = cursor.getString(1);

                long startL = Long.parseLong(start);

                // Starts at or before the window start are ignored, as is any gap not smaller than
                // the current diff.
                if ((startL > begin) && (startL - begin) < diff) {
                    diff = startL - begin;
                }
            }
            Log.v("rowan", "getNextTimeToRefresh ret=" + diff);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * The list is copied in the constructor, on the handler's thread, so getCalendarInfo works on
     * a snapshot while mCalendarInfoList is cleared and refilled. A null list makes run do
     * nothing.
     */
    class MyWorkThread extends Thread {
        private ArrayList<String> list = null;

        public MyWorkThread(ArrayList<String> info) {
            if (info != null) {
                list = new ArrayList<String>();
                for (int i = 0; i < info.size(); i++) {
                    list.add(info.get(i));
                }
            }
        }

        @Override
        public void run() {
            if (list != null) {
                getCalendarInfo(list);
                list.clear();
                list = null;
            }
        }
    }


    /**
     * Any change under the instances URI, descendants included, calls the outer run, so calendar
     * edits lead to a permission check and a refresh.
     */
    public class CalendarObserver extends ContentObserver {

        public CalendarObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.i("getCalendarEvent", "onChange");
            run();
        }
    }

    /**
     * Runs on MyWorkThread. All-day events keep their arrival order and go after the timed events,
     * which are insertion-sorted by start.
     */
    private void getCalendarInfo(ArrayList<String> list) {
        synchronized (lastInfo) {
            if ((list != null) && list.size() > 0) {
                LinkedList<EventTime> timedList = new LinkedList<EventTime>();
                LinkedList<EventTime> allDayEventList = new LinkedList<EventTime>();

                // The list size must be a multiple of three; getEventsFromInstance adds each row's
                // three entries together.
                for (int i = 0; i < list.size(); i += 3) {
                    boolean isAllday = false;
                    String start = list.get(i);
                    long startL = Long.parseLong(start);
                    String end = list.get(i + 1);
                    long endL = Long.parseLong(end);
                    // an event lasting exactly one day counts as all-day
                    if ((endL - startL) == 86400000) {
                        isAllday = true;
                    }
                    String title = list.get(i + 2);
                    if (isAllday) {
                        allDayEventList.add(new EventTime(title, start, end));
                    } else {
                        // A timed event goes before the first entry that starts later. On an equal
                        // start it goes before an entry ending no earlier, or right after the
                        // first entry ending earlier. Example: inserting 10:00-11:00 into
                        // [9:00-10:00, 11:00-12:00] passes the first entry, stops at the second
                        // and lands at index 1.
                        if (timedList.size() != 0) {
                            int index = timedList.size();
                            for (int j = 0; j < timedList.size(); j++) {
                                long startTime = Long.parseLong(timedList.get(j).getStart());
                                long endTime = Long.parseLong(timedList.get(j).getEnd());

                                if ((startTime <= startL) && (!(startTime == startL && endL <= endTime))) {
                                    if ((startTime == startL && endL > endTime)) {
                                        index = (j + 1);
                                        break;
                                    }
                                    continue;
                                } else {
                                    index = j;
                                    break;
                                }
                            }
                            timedList.add(index, new EventTime(title, start, end));
                        } else {
                            timedList.addFirst(new EventTime(title, start, end));
                        }
                    }
                }

                CalendarInfo info = new CalendarInfo();
                for (int x = 0; x < timedList.size(); x++) {
                    Log.d(TAG, "sorted start=" + timedList.get(x).getStart() + " end=" + timedList.get(x).getEnd());
                    info.addInfo(timedList.get(x).getTitle(), timedList.get(x).getStart(), timedList.get(x).getEnd());
                }
                timedList.clear();

                for (int x = 0; x < allDayEventList.size(); x++) {
                    Log.d(TAG, "sorted start=" + allDayEventList.get(x).getStart() + " end=" + allDayEventList.get(x).getEnd());
                    info.addInfo(allDayEventList.get(x).getTitle(), allDayEventList.get(x).getStart(), allDayEventList.get(x).getEnd());
                }
                allDayEventList.clear();

                // The first entry is the earliest-starting timed event, or the first all-day event
                // if there is no timed one. For example, if it ends 30 minutes from now, the delay
                // is 1,860,000 ms. An end already past gives a negative delay, which Handler
                // treats as immediate.
                if (info.getInfoList().size() > 0) {
                    mIncomingHandler.removeMessages(REFRESH_EXPIRE_COMMAND);
                    mIncomingHandler.sendEmptyMessageDelayed(REFRESH_EXPIRE_COMMAND, Long.parseLong(info.getInfoList().get(0).getEnd()) - System.currentTimeMillis() + 1 * 60 * 1000);
                }

                // Sending only on change keeps repeated refreshes from notifying the mediator
                // again with the same text.
                if (!info.toString().equals(lastInfo)) {
                    ResponseData data = ResponseData.getInstance();
                    data.setCalendarInfo(info.toString());
                    send(data);
                    lastInfo = info.toString();
                } else {
                    Log.d(TAG, "calendar not changed");
                }
            } else {
                ResponseData data = ResponseData.getInstance();
                data.setCalendarInfo("");
                send(data);
                lastInfo = "";
            }
        }
        // This runs after every pass, empty or not, so the refresh cycle continues until stop
        // removes it.
        mIncomingHandler.removeMessages(REFRESH_COMMAND);
        mIncomingHandler.sendEmptyMessageDelayed(REFRESH_COMMAND, getNextTimeToRefresh());
    }

    /**
     * Queries instances overlapping the range from now to 12 hours less one second, passing begin
     * and end as the two appended ids that CalendarContract.Instances expects. The list is
     * refilled with one triple per row in the provider's order.
     */
    private void getEventsFromInstance() {
        Uri.Builder builder;
        long begin;
        long end;

        if (null != mCalendarInfoList) {
            mCalendarInfoList.clear();
        }
        ContentResolver resolver = mMyMediator.getContext().getApplicationContext().getContentResolver();
        builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        begin = (new Date()).getTime();
        end = begin + 12 * 60 * 60 * 1000 - 1000;
        ContentUris.appendId(builder, begin);
        ContentUris.appendId(builder, end);

        try {
            Cursor cursor = resolver.query(builder.build(),
                    new String[]{"event_id", "begin", "end", "title"},
                    null,
                    null,
                    null);

            while (cursor.moveToNext()) {
                final String start = cursor.getString(1);
                final String end1 = cursor.getString(2);
                final String titel = cursor.getString(3);
                // The hh:mm format serves only the log line, but a non-numeric start or end makes
                // parseLong throw, which ends the read through the catch.
                Log.v(TAG, "rec start=" + new SimpleDateFormat("hh:mm", Locale.getDefault()).format(Long.parseLong(start)) + " end=" + new SimpleDateFormat("hh:mm", Locale.getDefault()).format(Long.parseLong(end1))
                        + "title=" + titel);
                mCalendarInfoList.add(start);
                mCalendarInfoList.add(end1);
                mCalendarInfoList.add(titel);

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

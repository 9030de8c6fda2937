/*
 * Reads the device calendar provider off the main thread and hands results back through callbacks
 * tagged with the caller's request code. queryCalendars lists every calendar with its account,
 * name, colour and checked state. queryEvents selects events with an alarm in a chosen set of
 * calendar ids, stores each one not yet known in the local events table under the current node id,
 * and returns them as MyEvent objects. Both tasks return an empty list when READ_CALENDAR is not
 * granted. Both deliver their result in onPostExecute on the main thread.
 */
package com.teltario.wear.watchface.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.wear.datalayer.localmode.MyCalendar;
import com.teltario.wear.datalayer.localmode.MyEvent;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

import java.util.ArrayList;
import java.util.List;

public class MyCalendars {
    private static final String TAG = MyCalendars.class.getSimpleName();
    private static MyCalendars myCalendar = null;
    /*
     * CalendarContract.Calendar table projection index
     */
    private static final int CALENDAR_PROJECTION_ID_INDEX = 0;
    private static final int CALENDAR_PROJECTION_ACCOUNT_NAME_INDEX = 1;
    private static final int CALENDAR_PROJECTION_ACCOUNT_TYPE_INDEX = 2;
    private static final int CALENDAR_PROJECTION_DISPLAY_NAME_INDEX = 3;
    private static final int CALENDAR_PROJECTION_COLOR_INDEX = 4;
    /**
     * The index constants above are positions in this array, and the cursor's columns follow this
     * order. Adding or reordering an entry means updating the matching constant.
     */
    public static final String[] CALENDAR_PROJECTION = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
    };
    /*
     * CalendarContract.Event table projection index
     */
    private static final int EVENT_PROJECTION_EVENT_ID_INDEX = 0;
    private static final int EVENT_PROJECTION_CALENDAR_ID_INDEX = 1;
    private static final int EVENT_PROJECTION_STATUS_INDEX = 2;
    private static final int EVENT_PROJECTION_DTSTART_INDEX = 3;
    private static final int EVENT_PROJECTION_DTEND_INDEX = 4;
    private static final int EVENT_PROJECTION_DURATION_INDEX = 5;
    private static final int EVENT_PROJECTION_RRULE_INDEX = 6;
    private static final int EVENT_PROJECTION_RDATE_INDEX = 7;
    private static final int EVENT_PROJECTION_EXRULE_INDEX = 8;
    private static final int EVENT_PROJECTION_EXDATE_INDEX = 9;
    /**
     * The EVENT_PROJECTION_*_INDEX values are positions in this array. insert, update and
     * doInBackground read the cursor through them.
     */
    public static final String[] EVENT_PROJECTION = {
            CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.STATUS,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.DURATION,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.RDATE,
            CalendarContract.Events.EXRULE,
            CalendarContract.Events.EXDATE,
    };


    /**
     * Creates the instance on the first call. The method is synchronized, so two threads calling
     * at once still get a single object.
     */
    public static synchronized MyCalendars getInstance() {
        if (myCalendar == null) {
            myCalendar = new MyCalendars();
        }
        return myCalendar;
    }


    /**
     * Starts a fresh background task for each call, and the result arrives after this method
     * returns. With a null context nothing runs and the callback is never called.
     */
    public synchronized void queryCalendars(Context context, int requestCode, @NonNull QueryCalendarsCallback callback) {
        if (context != null) {
            new QueryCalendarsTask(context, requestCode, callback).execute();
        }
    }

    public interface QueryCalendarsCallback {
        void onCalendarsLoaded(int requestCode, List<MyCalendar> calendars);
    }

    /**
     * An AsyncTask instance can execute only once, so queryCalendars builds a new one for every
     * request.
     */
    private static class QueryCalendarsTask extends AsyncTask<Void, Void, List<MyCalendar>> {
        private final int mRequestCode;
        private final Context mContext;
        private final QueryCalendarsCallback mQueryCalendarsCallback;
        private List<MyCalendar> myCalendars;

        public QueryCalendarsTask(Context context, int requestCode, QueryCalendarsCallback callback) {
            this.mContext = context;
            this.mQueryCalendarsCallback = callback;
            this.mRequestCode = requestCode;
        }

        @Override
        protected List<MyCalendar> doInBackground(Void... params) {
            myCalendars = new ArrayList<>();
            if (myCalendars == null) return myCalendars;
            // Without the runtime permission the provider is not queried, and the callback
            // receives an empty list rather than an error.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                return myCalendars;

            ContentResolver cr = mContext.getContentResolver();
            // With no selection or sort order, every calendar row the provider exposes comes back,
            // in the provider's order.
            Cursor calendarCursor = cr.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, null, null, null);

            while (calendarCursor.moveToNext()) {
                long calendarId = calendarCursor.getLong(CALENDAR_PROJECTION_ID_INDEX);
                // The checked state is read through Preferences, keyed by the calendar id as a
                // decimal string with true as the third argument. For calendar id 4 the key is
                // "4".
                boolean checkState = Preferences.readCalendarBoolean(mContext, String.valueOf(calendarId), true);
                String calendarDisplayName = calendarCursor.getString(CALENDAR_PROJECTION_DISPLAY_NAME_INDEX);
                String calendarAccountName = calendarCursor.getString(CALENDAR_PROJECTION_ACCOUNT_NAME_INDEX);
                String calendarAccountType = calendarCursor.getString(CALENDAR_PROJECTION_ACCOUNT_TYPE_INDEX);
                // CALENDAR_COLOR is a packed ARGB int, which the adapter passes straight to
                // Paint.setColor.
                int calendarColor = calendarCursor.getInt(CALENDAR_PROJECTION_COLOR_INDEX);

                myCalendars.add(new MyCalendar(
                        checkState,
                        calendarId,
                        calendarColor,
                        calendarDisplayName,
                        calendarAccountName,
                        calendarAccountType
                ));
            }
            calendarCursor.close();
            return myCalendars;
        }

        @Override
        protected void onPostExecute(List<MyCalendar> calendarList) {
            if (mQueryCalendarsCallback == null) {
                Log.e(TAG, "onPostExecute, callback function is null!");
            } else {
                mQueryCalendarsCallback.onCalendarsLoaded(mRequestCode, calendarList);
                Log.d(TAG, "onPostExecute, activity record count = " + calendarList.size() + ", Request code = " + mRequestCode);
            }
        }
    }


    /**
     * The filter holds calendar ids as strings and becomes the task's only parameter. The task
     * appends "1" to this same list, so afterwards it holds one more element than the caller
     * passed.
     */
    public synchronized void queryEvents(Context context, int requestCode, List<String> filter, @NonNull QueryEventsCallback callback) {
        if (context != null) {
            new QueryEventsTask(context, requestCode, callback).execute(filter);
        }
    }

    public interface QueryEventsCallback {
        void onEventsLoaded(int requestCode, List<MyEvent> myEvents);
    }

    private static class QueryEventsTask extends AsyncTask<List<String>, Void, List<MyEvent>> {
        private final int mRequestCode;
        private final Context mContext;
        private final QueryEventsCallback mQueryEventsCallback;
        private List<MyEvent> myEvents;

        /**
         * The data source is created in the constructor but opened only inside the row loop of
         * doInBackground. insert, update and delete all depend on that open() having run first.
         */
        MyEventsDataSource mDatasource;

        public QueryEventsTask(Context context, int requestCode, QueryEventsCallback callback) {
            this.mContext = context;
            this.mQueryEventsCallback = callback;
            this.mRequestCode = requestCode;
            mDatasource = new MyEventsDataSource(mContext);
        }


        /**
         * Copies the cursor's current row into a new local row keyed by nodeId and the provider
         * event id. It stamps flag 1 and the current time as sync time, so the cursor must already
         * sit on a row.
         */
        private void insert(Cursor cursor, String nodeId) {
            Log.i(TAG, "insert");
            Log.i(TAG, "nodeId = " + nodeId);
            int eventId = cursor.getInt(EVENT_PROJECTION_EVENT_ID_INDEX);
            long calendarId = cursor.getLong(EVENT_PROJECTION_CALENDAR_ID_INDEX);
            int status = cursor.getInt(EVENT_PROJECTION_STATUS_INDEX);
            long dtstart = cursor.getLong(EVENT_PROJECTION_DTSTART_INDEX);
            long dtend = cursor.getLong(EVENT_PROJECTION_DTEND_INDEX);
            String duration = cursor.getString(EVENT_PROJECTION_DURATION_INDEX);
            String rrule = cursor.getString(EVENT_PROJECTION_RRULE_INDEX);
            String rdate = cursor.getString(EVENT_PROJECTION_RDATE_INDEX);
            String exrule = cursor.getString(EVENT_PROJECTION_EXRULE_INDEX);
            String exdate = cursor.getString(EVENT_PROJECTION_EXDATE_INDEX);

            mDatasource.createEvent(nodeId, eventId, status, dtstart, dtend, duration, rrule, rdate, exrule, exdate, 1, System.currentTimeMillis());
        }

        /**
         * Removes the local row whose _id matches the event's local id, not its provider event id.
         */
        private void delete(MyEvent myEvent) {
            Log.i(TAG, "delete");
            mDatasource.deleteEvent(myEvent);
        }

        /**
         * Overwrites the local row with id myEvent.getId() using the cursor's current values,
         * keeps myEvent's node id, and stamps flag 1 and the current time. The return value is
         * false on every path.
         */
        private boolean update(Cursor cursor, MyEvent myEvent) {
            Log.i(TAG, "update");
            int eventId = cursor.getInt(EVENT_PROJECTION_EVENT_ID_INDEX);
            long calendarId = cursor.getLong(EVENT_PROJECTION_CALENDAR_ID_INDEX);
            int status = cursor.getInt(EVENT_PROJECTION_STATUS_INDEX);
            long dtstart = cursor.getLong(EVENT_PROJECTION_DTSTART_INDEX);
            long dtend = cursor.getLong(EVENT_PROJECTION_DTEND_INDEX);
            String duration = cursor.getString(EVENT_PROJECTION_DURATION_INDEX);
            String rrule = cursor.getString(EVENT_PROJECTION_RRULE_INDEX);
            String rdate = cursor.getString(EVENT_PROJECTION_RDATE_INDEX);
            String exrule = cursor.getString(EVENT_PROJECTION_EXRULE_INDEX);
            String exdate = cursor.getString(EVENT_PROJECTION_EXDATE_INDEX);

            if (dtstart != myEvent.getStartTime() ||
                    dtend != myEvent.getEndTime() ||
                    (!TextUtils.isEmpty(duration) ?
                            !duration.equals(myEvent.getDuration()) :
                            !TextUtils.isEmpty(myEvent.getDuration()))) {

            }
            mDatasource.updateEvent(myEvent.getId(), myEvent.getNodeId(), eventId, status, dtstart, dtend, duration, rrule, rdate, exrule, exdate, 1, System.currentTimeMillis());
            return false;
        }


        /**
         * Builds one placeholder per calendar id joined by OR, then ANDs that group with an alarm
         * test whose value is bound separately. For two ids the result is (((calendar_id = ?) OR
         * (calendar_id = ?)) AND (hasAlarm = ?)). With an empty list the AND clause is never
         * written and the brackets do not balance, so doInBackground returns before calling this
         * on an empty filter.
         */
        private String buildSelection(List<String> filters) {
            StringBuilder selection = new StringBuilder();
            selection.append("(");

            selection.append("((");
            for (int i = 0; i < filters.size(); i++) {
                if (i == filters.size() - 1) {
                    selection.append(CalendarContract.Events.CALENDAR_ID)
                            .append(" = ")
                            .append("?)) AND (");
                } else {
                    selection.append(CalendarContract.Events.CALENDAR_ID)
                            .append(" = ")
                            .append("?) OR (");
                }
            }

            selection.append(CalendarContract.Events.HAS_ALARM)
                    .append(" = ")
                    .append("?)");

            selection.append(")");
            return selection.toString();
        }

        @Override
        protected List<MyEvent> doInBackground(List<String>... filters) {
            List<String> eventFilter = filters[0];
            myEvents = new ArrayList<>();
            // An empty filter or a missing READ_CALENDAR permission ends the task with an empty
            // list before any query, and the callback still receives that empty list.
            if (eventFilter.isEmpty() || myEvents == null || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                return myEvents;

            String selection = buildSelection(eventFilter);
            // Adds the HAS_ALARM value after the ids so the argument order matches the
            // placeholders: ["3", "7"] becomes ["3", "7", "1"] for three question marks. This must
            // come after buildSelection, which counts placeholders from the list size and would
            // otherwise emit an extra id test.
            eventFilter.add("1");
            String[] selectionArgs = eventFilter.toArray(new String[0]);
            // The node id is used together with the provider event id as the key for rows in the
            // local table.
            String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
            Log.d(TAG, "nodeId = " + nodeId);

            ContentResolver cr = mContext.getContentResolver();
            Cursor eventCursor = cr.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, selection, selectionArgs, null);
            Log.i(TAG, "cursor = " + eventCursor.getCount());


            List<Integer> eventIds = new ArrayList<>();
            while (eventCursor.moveToNext()) {
                eventIds.add(eventCursor.getInt(0));
            }

            // Rewind before the first row so the loop below visits every row
            eventCursor.moveToPosition(-1);
            while (eventCursor.moveToNext()) {
                int eventId = eventCursor.getInt(EVENT_PROJECTION_EVENT_ID_INDEX);
                long calendarId = eventCursor.getLong(EVENT_PROJECTION_CALENDAR_ID_INDEX);
                int status = eventCursor.getInt(EVENT_PROJECTION_STATUS_INDEX);
                long dtstart = eventCursor.getLong(EVENT_PROJECTION_DTSTART_INDEX);
                long dtend = eventCursor.getLong(EVENT_PROJECTION_DTEND_INDEX);
                String duration = eventCursor.getString(EVENT_PROJECTION_DURATION_INDEX);
                String rrule = eventCursor.getString(EVENT_PROJECTION_RRULE_INDEX);
                String rdate = eventCursor.getString(EVENT_PROJECTION_RDATE_INDEX);
                String exrule = eventCursor.getString(EVENT_PROJECTION_EXRULE_INDEX);
                String exdate = eventCursor.getString(EVENT_PROJECTION_EXDATE_INDEX);

                // open() sets the data source's database handle, so it must precede getEvents and
                // insert. Repeated calls get the helper's cached writable database again.
                mDatasource.open();
                List<MyEvent> myEventList = mDatasource.getEvents("(node_id = ?) AND (event_id = ?)", new String[]{nodeId, String.valueOf(eventId)});
                // Only events with no local row for this node are inserted. An existing row is
                // left as it is, without comparing it to the provider's values.
                if (myEventList.isEmpty()) insert(eventCursor, nodeId);

                // The returned object is built from provider values, not from the local row, so it
                // carries no local _id. Every matching provider row appears in the result, whether
                // or not it was just inserted.
                MyEvent myEvent = new MyEvent();
                myEvent.setNodeId(nodeId);
                myEvent.setEventId(eventId);
                myEvent.setStatus(status);
                myEvent.setStartTime(dtstart);
                myEvent.setEndTime(dtend);
                myEvent.setDuration(duration);
                myEvent.setRrule(rrule);
                myEvent.setRdate(rdate);
                myEvent.setExrule(exrule);
                myEvent.setExdate(exdate);
                myEvent.setFlag(1);
                myEvent.setSyncTime(System.currentTimeMillis());
                myEvents.add(myEvent);
                Log.d(TAG, "myEvent = " + myEvent);
            }
            eventCursor.close();
            return myEvents;
        }

        @Override
        protected void onPostExecute(List<MyEvent> calendarList) {
            if (mQueryEventsCallback == null) {
                Log.e(TAG, "onPostExecute, callback function is null!");
            } else {
                mQueryEventsCallback.onEventsLoaded(mRequestCode, calendarList);
                Log.d(TAG, "onPostExecute, activity record count = " + calendarList.size() + ", Request code = " + mRequestCode);
            }
        }
    }
}

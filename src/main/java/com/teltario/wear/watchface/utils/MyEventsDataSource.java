package com.teltario.wear.watchface.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.teltario.wear.datalayer.localmode.MyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the events table. Call open() before any query or write, because database stays
 * null until then.
 */
public class MyEventsDataSource {
    private SQLiteDatabase database;
    private MyDatabaseHelper dbHelper;
    private String[] allColumns = {
            MyDatabaseHelper.COLUMN_ID,
            MyDatabaseHelper.COLUMN_NODE_ID,
            MyDatabaseHelper.COLUMN_EVENT_ID,
            MyDatabaseHelper.COLUMN_STATUS,
            MyDatabaseHelper.COLUMN_START_TIME,
            MyDatabaseHelper.COLUMN_END_TIME,
            MyDatabaseHelper.COLUMN_DURATION,
            MyDatabaseHelper.COLUMN_RRULE,
            MyDatabaseHelper.COLUMN_RDATE,
            MyDatabaseHelper.COLUMN_EXRULE,
            MyDatabaseHelper.COLUMN_EXDATE,
            MyDatabaseHelper.COLUMN_FLAG,
            MyDatabaseHelper.COLUMN_SYNC_TIME
    };


    /**
     * Creates its own helper instead of the shared getInstance one.
     */
    public MyEventsDataSource(Context context) {
        dbHelper = new MyDatabaseHelper(context);
    }

    /**
     * Close the database connection
     */
    public void close() {
        // Closes the helper's database. Call open() again before further use.
        dbHelper.close();
    }

    /**
     * Create an event
     *
     * @param nodeId node id
     * @param eventId event id
     * @param status event status
     * @param dtstart start time
     * @param dtend end time
     * @param duration duration
     * @param rrule recurring rule
     * @param rdate recurring date
     * @param exrule exception rule
     * @param exdate exception date
     * @param flag flag
     * @param syncTime sync time
     * @return the event just created
     */
    public MyEvent createEvent(String nodeId, int eventId, int status, long dtstart, long dtend, String duration, String rrule, String rdate, String exrule, String exdate, int flag, long syncTime) {
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.COLUMN_NODE_ID, nodeId);
        values.put(MyDatabaseHelper.COLUMN_EVENT_ID, eventId);
        values.put(MyDatabaseHelper.COLUMN_STATUS, status);
        values.put(MyDatabaseHelper.COLUMN_START_TIME, dtstart);
        values.put(MyDatabaseHelper.COLUMN_END_TIME, dtend);
        values.put(MyDatabaseHelper.COLUMN_DURATION, duration);
        values.put(MyDatabaseHelper.COLUMN_RRULE, rrule);
        values.put(MyDatabaseHelper.COLUMN_RDATE, rdate);
        values.put(MyDatabaseHelper.COLUMN_EXRULE, exrule);
        values.put(MyDatabaseHelper.COLUMN_EXDATE, exdate);
        values.put(MyDatabaseHelper.COLUMN_FLAG, flag);
        values.put(MyDatabaseHelper.COLUMN_SYNC_TIME, syncTime);
        // insert returns the new _id, or -1 on failure.
        long insertId = database.insert(MyDatabaseHelper.TABLE_EVENTS, null, values);

        // Reads the row back so the returned event carries its assigned _id.
        Cursor cursor = database.query(MyDatabaseHelper.TABLE_EVENTS,
                allColumns, MyDatabaseHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        MyEvent myEvent = cursorToEvent(cursor);
        cursor.close();
        return myEvent;
    }

    /**
     * Delete an event
     *
     * @param event event to be deleted
     */
    public void deleteEvent(MyEvent event) {
        long id = event.getId();
        System.out.println("Comment deleted with id: " + id);
        // Matches on the local _id, not on the provider event id.
        database.delete(MyDatabaseHelper.TABLE_EVENTS, MyDatabaseHelper.COLUMN_ID + " = " + id, null);
    }


    /**
     * Get the events matching a selection
     *
     * @param column selection clause
     * @param filters selection arguments
     * @return the matching events
     */
    public List<MyEvent> getEvents(String column, String[] filters) {
        List<MyEvent> myEvents = new ArrayList<>();
        Cursor cursor = database.query(
                MyDatabaseHelper.TABLE_EVENTS,
                allColumns, column, filters, null, null, null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MyEvent myEvent = cursorToEvent(cursor);
            myEvents.add(myEvent);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return myEvents;
    }

    /**
     * open the database connection
     */
    public void open() throws SQLException {
        // getWritableDatabase may create or upgrade the file, and throws if it cannot be opened.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Update an event
     *
     * @param id id
     * @param nodeId node id
     * @param eventId event id
     * @param status status
     * @param dtstart DTSTART
     * @param dtend DTEND
     * @param duration duration
     * @param rrule RRULE
     * @param rdate RDATE
     * @param exrule EXRULE
     * @param exdate EXDATE
     * @param flag flag
     * @param syncTime sync time
     */
    public void updateEvent(long id, String nodeId, int eventId, int status, long dtstart, long dtend, String duration, String rrule, String rdate, String exrule, String exdate, int flag,  long syncTime) {
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.COLUMN_NODE_ID, nodeId);
        values.put(MyDatabaseHelper.COLUMN_EVENT_ID, eventId);
        values.put(MyDatabaseHelper.COLUMN_STATUS, status);
        values.put(MyDatabaseHelper.COLUMN_START_TIME, dtstart);
        values.put(MyDatabaseHelper.COLUMN_END_TIME, dtend);
        values.put(MyDatabaseHelper.COLUMN_DURATION, duration);
        values.put(MyDatabaseHelper.COLUMN_RRULE, rrule);
        values.put(MyDatabaseHelper.COLUMN_RDATE, rdate);
        values.put(MyDatabaseHelper.COLUMN_EXRULE, exrule);
        values.put(MyDatabaseHelper.COLUMN_EXDATE, exdate);
        values.put(MyDatabaseHelper.COLUMN_FLAG, flag);
        values.put(MyDatabaseHelper.COLUMN_SYNC_TIME, syncTime);
        database.update(MyDatabaseHelper.TABLE_EVENTS, values, MyDatabaseHelper.COLUMN_ID + " = " + id, null);
    }

    /**
     * Reads by position, so the cursor must come from allColumns in its order.
     */
    private MyEvent cursorToEvent(Cursor cursor) {
        MyEvent event = new MyEvent();
        event.setId(cursor.getLong(0));
        event.setNodeId(cursor.getString(1));
        event.setEventId(cursor.getInt(2));
        event.setStatus(cursor.getInt(3));
        event.setStartTime(cursor.getLong(4));
        event.setEndTime(cursor.getLong(5));
        event.setDuration(cursor.getString(6));
        event.setRrule(cursor.getString(7));
        event.setRdate(cursor.getString(8));
        event.setExrule(cursor.getString(9));
        event.setExdate(cursor.getString(10));
        event.setFlag(cursor.getInt(11));
        event.setSyncTime(cursor.getLong(12));
        return event;
    }

}

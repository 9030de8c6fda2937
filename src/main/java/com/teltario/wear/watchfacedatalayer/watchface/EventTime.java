/*
 * Holds one calendar event's title, start and end strings plus all-day and removed flags, and
 * converts it to and from a flat JSON object with keys title, start_time, end_time and isRemoved.
 * The all-day flag is not written by toString, so after a round trip through fromString it is
 * always false.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTime {
    private String mEventTitle;
    private static final String TITLE = "title";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    private static final String IS_REMOVER = "isRemoved";
    private String mStart;
    private String mend;
    private boolean mIsAllDay;
    private boolean mIsRemoved = false;

    /**
     * Start and end are kept as the given strings; no format, and no order between them, is
     * checked.
     */
    public EventTime(String title, String start, String end) {
        mEventTitle = title;
        mStart = start;
        mend = end;
        mIsRemoved = false;
        mIsAllDay = false;
    }

    private EventTime() {
    }

    /**
     * Never returns null: null or empty text gives an event with all strings null and both flags
     * false, and unparsable text does the same.
     */
    public static EventTime fromString(String time) {
        EventTime event = new EventTime();
        if (time == null || time.equals("")) return event;
        try {
            JSONObject parser = new JSONObject(time);
            if (!parser.toString().equals("null")) {
                // Each key is optional; a present key whose value cannot be converted, e.g.
                // "isRemoved":"maybe", throws and leaves that field and any later ones unset.
                if (parser.has(TITLE)) {
                    event.setTitle(parser.getString(TITLE));
                }
                if (parser.has(START_TIME)) {
                    event.setStart(parser.getString(START_TIME));
                }
                if (parser.has(END_TIME)) {
                    event.setEnd(parser.getString(END_TIME));
                }
                if (parser.has(IS_REMOVER)) {
                    event.setIsRemoved(parser.getBoolean(IS_REMOVER));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event;
    }

    private void setTitle(String title) {
        mEventTitle = title;
    }

    public String getEnd() {
        return mend;
    }

    public boolean getIsAllDay() {
        return mIsAllDay;
    }

    public boolean getIsRemoved() {
        return mIsRemoved;
    }

    public String getStart() {
        return mStart;
    }

    public String getTitle() {
        return mEventTitle;
    }

    public void setEnd(String end) {
        mend = end;
    }

    public void setIsAllDay(boolean isAllDay) {
        mIsAllDay = isAllDay;
    }

    public void setIsRemoved(boolean isremove) {
        mIsRemoved = isremove;
    }

    public void setStart(String start) {
        mStart = start;
    }

    /**
     * A null title, start or end is left out, since JSONObject.put with a null value removes the
     * key, and fromString then leaves that field null. Returns "" if building the JSON fails.
     */
    @Override
    public String toString() {
        String output = "";
        try {
            JSONObject json = new JSONObject();
            json.put(TITLE, getTitle());
            json.put(START_TIME, getStart());
            json.put(END_TIME, getEnd());
            json.put(IS_REMOVER, getIsRemoved());
            output = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }
}

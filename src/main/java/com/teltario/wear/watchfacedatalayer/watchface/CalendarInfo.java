/*
 * Keeps a list of EventTime entries and turns it into and out of JSON text, storing each event as
 * its own JSON string inside the "all_events" array. toString and FromString are the two ends of
 * that round trip; addInfo and getInfoList change and read the list in between.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CalendarInfo {
    private static final String  ALL_EVENTS = "all_events";
    private ArrayList<EventTime> mInfoList;

    public CalendarInfo() {
        if (mInfoList != null) {
            mInfoList.clear();
            mInfoList = null;
        }
        mInfoList = new ArrayList<>();
    }

    /**
     * Returns null, not an empty object, for null or empty text or unparsable JSON; "{}" gives a
     * CalendarInfo with no events.
     */
    public static CalendarInfo FromString(String CalendarInfoJson) {
        ArrayList<EventTime> infoList = new ArrayList<>();
        if (CalendarInfoJson == null || CalendarInfoJson.equals("")) return null;

        try {
            JSONObject parser = new JSONObject(CalendarInfoJson);
            if (parser.has(ALL_EVENTS)) {
                JSONArray allEvent = parser.getJSONArray(ALL_EVENTS);
                if (allEvent != null && allEvent.length() > 0) {
                    for (int i = 0; i < allEvent.length(); i++) {
                        // Null array slots are dropped, so unlike AllConfigsParser the parsed list
                        // can be shorter than the array.
                        if (!allEvent.get(i).toString().equals("null")) {
                            // getString returns the nested event text, which EventTime.fromString
                            // parses on its own; a malformed event still adds an entry holding
                            // whatever fields it managed to read.
                            infoList.add(EventTime.fromString(allEvent.getString(i)));
                        }
                    }
                }

            }
            return new CalendarInfo(infoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies element references into a new list, so later changes to the argument's list do not
     * show here.
     */
    private CalendarInfo(ArrayList<EventTime> infoList) {
        if (mInfoList != null) {
            mInfoList.clear();
            mInfoList = null;
        }
        mInfoList = new ArrayList<>();
        if (infoList != null && infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                mInfoList.add(infoList.get(i));
            }
        }
    }

    public void addInfo(String title, String start, String end) {
        mInfoList.add(new EventTime(title, start, end));
    }

    public ArrayList<EventTime> getInfoList() {
        return mInfoList;
    }

    /**
     * An empty list gives "{}"; a null entry followed by others leaves a JSON null in its slot,
     * which FromString skips.
     */
    @Override
    public String toString() {
        JSONStringer stringer = null;
        if (mInfoList != null) {
            try {
                stringer = new JSONStringer();
                stringer.object();
                if (mInfoList.size() > 0) {
                    JSONArray allEvents = new JSONArray();
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i) != null) {
                            allEvents.put(i, mInfoList.get(i).toString());
                        }
                    }
                    stringer.key(ALL_EVENTS);
                    stringer.value(allEvents);
                }
                stringer.endObject();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return stringer != null ? stringer.toString() : "";
    }
}

/*
 * Presents a list of MyTime schedule entries in an Android list using the platform's built-in
 * two-line row layout. The first line shows the start and end time and the second shows the days
 * of the week. getView reuses a recycled row when one is given, otherwise inflates a new one, then
 * fills both text views from the entry at that position. The day line comes from
 * convertDateString, which sorts the entry's day list in place, so the caller's list order changes
 * once a row is drawn.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.wear.datalayer.localmode.MyTime;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MyTimeAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied, so getCount sees later changes to it on
     * each refresh.
     */
    private List<MyTime> myTimes;
    private Context context;

    public MyTimeAdapter(Context context, List<MyTime> myTimes) {
        this.context = context;
        this.myTimes = myTimes;
    }

    @Override
    public int getCount() {
        return this.myTimes.size();
    }

    @Override
    public MyTime getItem(int position) {
        // Returns null for a null or empty list instead of indexing it; a non-empty list with an
        // out-of-range position still throws from List.get.
        if (myTimes != null && !myTimes.isEmpty()) {
            return this.myTimes.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup oarent) {
        MyTime myTime = myTimes.get(position);
        View view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving attaching the row to the ListView.
            view = inflater.inflate(android.R.layout.simple_list_item_2, oarent, false);
        } else {
            view = convertView;
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                formatTwoDigits(myTime.getStartHour()) + ":" + formatTwoDigits(myTime.getStartMins()) + " ~ " +
                        formatTwoDigits(myTime.getEndHour()) + ":" + formatTwoDigits(myTime.getEndMins()));
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                convertDateString(myTime.getDayOfWeek()));
        return view;
    }

    private String formatTwoDigits(int time) {
        // Pads to at least two digits, so a start of 7:5 and an end of 19:30 show as "07:05 ~
        // 19:30".
        return String.format("%02d", time);
    }

    private String convertDateString(List<Integer> dayOfWeek) {
        StringBuilder dateString = new StringBuilder();

        // A null list skips all labelling and yields an empty string.
        if (dayOfWeek != null) {
            Collections.sort(dayOfWeek);
            // Only the count is checked, so any seven entries give "Every day".
            if (dayOfWeek.size() == 7) {
                dateString.append("Every day");
            } else {
                // size counts down the items still to come, and a separator is added while more
                // than one remains. For example, [4, 2] sorts to Calendar.MONDAY,
                // Calendar.WEDNESDAY and becomes "Mon, Wed" with no trailing comma. A value
                // outside the Calendar day constants adds no name but still takes a separator.
                int size = dayOfWeek.size();
                for (int i = 0; i < dayOfWeek.size(); ++i) {
                    switch (dayOfWeek.get(i)) {
                        case Calendar.SUNDAY:
                            dateString.append("Sun");
                            break;
                        case Calendar.MONDAY:
                            dateString.append("Mon");
                            break;
                        case Calendar.TUESDAY:
                            dateString.append("Tue");
                            break;
                        case Calendar.WEDNESDAY:
                            dateString.append("Wed");
                            break;
                        case Calendar.THURSDAY:
                            dateString.append("Thu");
                            break;
                        case Calendar.FRIDAY:
                            dateString.append("Fri");
                            break;
                        case Calendar.SATURDAY:
                            dateString.append("Sat");
                            break;
                    }

                    if (size > 1) {
                        dateString.append(", ");
                        --size;
                    }
                }
            }
        }
        return dateString.toString();
    }


}

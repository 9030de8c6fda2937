/*
 * Renders calendar rows for a list. Each row shows the calendar's display name in a recycled
 * two-line system layout, using the list supplied at construction and reading it by position. A
 * calendar whose account type is "com.google" and whose account name differs from its display name
 * gets black text and a square marker left of the name. The square is filled with the calendar's
 * colour when its checked state is true, and is a black outline otherwise. Every other row has its
 * marker cleared and orange text.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.wear.datalayer.localmode.MyCalendar;

import java.util.List;

public class MyCalendarAdapter extends BaseAdapter {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEMS = 1;
    private Context context;
    private List<MyCalendar> calendars;

    /**
     * The list reference is stored as given, not copied, and getCount calls size() on it, so it
     * must not be null.
     */
    public MyCalendarAdapter(Context context, List<MyCalendar> calendars) {
        this.context = context;
        this.calendars = calendars;
    }

    @Override
    public int getCount() {
        return calendars.size();
    }

    @Override
    public MyCalendar getItem(int location) {
        // An empty or null list yields null instead of throwing; an out-of-range position on a
        // non-empty list still throws from List.get.
        if (calendars == null || calendars.isEmpty()) return null;

        return calendars.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyCalendar calendar = calendars.get(position);

        // A layout is inflated only when no recycled row is offered. A reused row still carries
        // the text colour and marker of the calendar it last showed, which is why both branches
        // below set both again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        // Converts a 15 dp marker side and a 1 dp outline stroke to pixels. At density 2.0 that is
        // a 30 x 30 px square with a 2 px stroke; at density 1.5 the cast truncates 22.5 to 22 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(calendar.getCalendarDisplayName());
        textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        if (calendar.getCalendarAccountType().equals("com.google") && !calendar.getCalendarAccountName().equals(calendar.getCalendarDisplayName())) {
            if (calendar.getCheckedState()) {
                Paint paint = new Paint();
                paint.setColor(calendar.getCalendarColor());
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawRect(0, 0, size, size, paint);
                textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), bitmap), null, null, null);
                // The padding of 20 is in pixels, not dp, so the gap between marker and name
                // changes with screen density.
                textView.setCompoundDrawablePadding(20);
            } else {
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(width);
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawRect(0, 0, size, size, paint);
                textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), bitmap), null, null, null);
                textView.setCompoundDrawablePadding(20);
            }
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setTextColor(0xFFFF9000);
        }
        return convertView;
    }
}

/*
 * Lets the user set a local mode on the current node: up to seven time windows with weekdays, a
 * set of calendars to follow, a gesture switch and a tilt-to-wake option. Time entries and
 * calendars live in two in-memory lists behind two ListViews, and each view is resized to fit its
 * rows. Edits change only those lists until the user leaves. On back, the lists and switch states
 * are compared with what DataManager and Preferences hold, and a dialog offers to write them;
 * after that the events of the checked calendars are queried and written too. The gesture switch
 * and the tilt checkbox instead write their values as soon as they are toggled.
 */
package com.teltario.wear.watchface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.localmode.MyCalendar;
import com.teltario.wear.datalayer.localmode.MyEvent;
import com.teltario.wear.datalayer.localmode.MyTime;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.utils.DisconnectedDialogUtils;
import com.teltario.wear.main.utils.RemoteCallControlDialogUtils;
import com.teltario.wear.mpermission.MRequestedPermission;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.utils.BroadcastSenderUtils;
import com.teltario.wear.utils.DataManagerUtils;
import com.teltario.wear.watchface.utils.MyCalendarAdapter;
import com.teltario.wear.watchface.utils.MyCalendars;
import com.teltario.wear.watchface.utils.MyNumberPicker;
import com.teltario.wear.watchface.utils.MyTimeAdapter;
import com.teltario.wear.watchface.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TimeTellingSettingActivity extends Activity {

    private static final String TAG = "TimeTelling";

    private ListView mTimeLv;
    private ListView mCalendarLv;

    /**
     * Backing list of the time adapter; add, edit and delete change it in place, and isTimeChanged
     * compares it with the stored copy.
     */
    private List<MyTime> myTimeList;
    /**
     * Backing list of the calendar adapter; it is replaced whole when a calendar query or a
     * permission grant rebuilds it, and row clicks toggle each item's checked state.
     */
    private List<MyCalendar> myCalendarList;
    private List<MyEvent> myEventList;
    /**
     * Holds the last MyCalendars.getInstance() result, used for the asynchronous calendar and
     * event queries.
     */
    private MyCalendars myCalendars;

    private MyTimeAdapter myTimeAdapter;
    private MyCalendarAdapter myCalendarAdapter;

    private Switch mTimeSwitch;
    private Switch mCalendarSwitch;
    private Switch mGestureSwitch;
    private CheckBox mTiltCheckBox;
    private boolean mTiltToWakeCheckbox = false;

    private LayoutInflater mInflater;

    /**
     * Cap on time windows: adding is refused once the list holds this many, while editing an
     * existing entry is always allowed.
     */
    private static final int MAX_TIME_PREF_COUNT = 7;

    /**
     * Tokens passed to the asynchronous queries and checked in their callbacks, so each callback
     * acts only on its own query's result.
     */
    private static final int QUERY_CALENDARS_TABLE = 200;
    private static final int QUERY_EVENTS_TABLE = 300;
    /**
     * Fully qualified class name passed to the broadcast helper and to the remote-call dialog
     * check when the gesture switch changes.
     */
    private static final String LOCAL_MODE_ACTIVITY = "com.teltario.wear.watchface.localMode.LocalModeActivity";

    /**
     * Request code for the permission activity; onActivityResult handles only results that carry
     * it.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSIONS = 5001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // picks it up.
        setTheme(R.style.WatchfacesPersonalizeTheme);
        setContentView(R.layout.watchfaces_time_telling_setting_item);
        // Must be set before initView, because timeFooterView inflates through it.
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The permission request only starts another activity, and initView still runs now.
        // Without READ_CALENDAR and without a stored calendar list, the calendar list starts empty
        // and onActivityResult fills it later.
        checkCalendarPermission();
        initView();

        StaticHelper.updateStatusBar(this);

        // The layout has its own back button, so the action bar is hidden when present.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    /**
     * Starts the permission activity for READ_CALENDAR, with a title and description for the
     * prompt, only when PermissionUtils reports the permission still needs asking. Otherwise it
     * does nothing.
     */
    private void checkCalendarPermission() {
        String[] permissions = {
                Manifest.permission.READ_CALENDAR
        };

        ArrayList<MRequestedPermission> mRequestedPermissions = new ArrayList<>();

        if(PermissionUtils.shouldLauncherRequestPermissionActivity(this, permissions)){
            MRequestedPermission mcalendar_permissions = PermissionUtils.createMRequestedPermission(
                    permissions,
                    getString(R.string.permissions_title_calendar_1),
                    getString(R.string.permissions_des_calendar_2));

            mRequestedPermissions.add(mcalendar_permissions);
        }

        // The list holds at most the one calendar entry, so this fires only when the check above
        // added it.
        if(mRequestedPermissions.size() > 0) {
            PermissionUtils.launcherRequestPermissionActivityForResult(this, REQUEST_CODE_REQUEST_PERMISSIONS, mRequestedPermissions);

        }
    }

    /**
     * Handles only the permission request code. On success it rebuilds the calendar list, which
     * can now query the calendar database, gives it a fresh adapter and re-measures the list
     * height. Any other result closes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE_REQUEST_PERMISSIONS) {
            if(resultCode == RESULT_OK) {
                Log.d(TAG, "get permission successfull");
                // If nothing is stored, this yields an empty list at once, and the query callback
                // later swaps in its own list and adapter.
                myCalendarList = new ArrayList<MyCalendar>(getSavedCalendarSettings());
                myCalendarAdapter = new MyCalendarAdapter(this, myCalendarList);
                mCalendarLv.setAdapter(myCalendarAdapter);
                requestCalendarLayout();
                return;
            } else {
                Log.d(TAG, "get permission failed");
                // After finish(), control still falls through to super.onActivityResult.
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // Scheduled-by-time related
    private void createTimePickerDialog(final boolean isEditing, final int position) {
        // Shows the add/edit dialog for one time window. isEditing false with position -1 adds a
        // new entry; true prefills from the row at position and replaces it on save. The four
        // pickers are linked so the end cannot fall before the start. OK validates before saving
        // and leaves the dialog open on failure.
        View view = getLayoutInflater().inflate(R.layout.watchfaces_time_telling_set_time_dialog, null);

        final MyNumberPicker startHour = (MyNumberPicker) view.findViewById(R.id.start_time_hour_picker);
        final MyNumberPicker startMins = (MyNumberPicker) view.findViewById(R.id.start_time_mins_picker);
        final MyNumberPicker endHour = (MyNumberPicker) view.findViewById(R.id.end_time_hour_picker);
        final MyNumberPicker endMins = (MyNumberPicker) view.findViewById(R.id.end_time_mins_picker);

        // Each weekday toggle recolors its own label, orange when checked and black when not; the
        // seven blocks differ only in the view they use.
        final ToggleButton sunday = (ToggleButton) view.findViewById(R.id.sunday);
        sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    sunday.setTextColor(0xFFFF9000);
                } else {
                    sunday.setTextColor(0xFF000000);
                }
            }
        });
        final ToggleButton monday = (ToggleButton) view.findViewById(R.id.monday);
        monday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    monday.setTextColor(0xFFFF9000);
                } else {
                    monday.setTextColor(0xFF000000);
                }
            }
        });
        final ToggleButton tuesday = (ToggleButton) view.findViewById(R.id.tuesday);
        tuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    tuesday.setTextColor(0xFFFF9000);
                } else {
                    tuesday.setTextColor(0xFF000000);
                }
            }
        });
        final ToggleButton wednesday = (ToggleButton) view.findViewById(R.id.wednesday);
        wednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    wednesday.setTextColor(0xFFFF9000);
                } else {
                    wednesday.setTextColor(0xFF000000);
                }
            }
        });
        final ToggleButton thursday = (ToggleButton) view.findViewById(R.id.thursday);
        thursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    thursday.setTextColor(0xFFFF9000);
                } else {
                    thursday.setTextColor(0xFF000000);
                }
            }
        });
        final ToggleButton friday = (ToggleButton) view.findViewById(R.id.friday);
        friday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    friday.setTextColor(0xFFFF9000);
                } else {
                    friday.setTextColor(0xFF000000);
                }
            }
        });
        final ToggleButton saturday = (ToggleButton) view.findViewById(R.id.saturday);
        saturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    saturday.setTextColor(0xFFFF9000);
                } else {
                    saturday.setTextColor(0xFF000000);
                }
            }
        });

        // Restrict the selected time between start time and end time
        startHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            // Moving the start hour raises the end hour's minimum, so the end can't be an earlier
            // hour. While the hours coincide, the end minutes can't go below the start minutes.
            // For example, start 09:30 with end hour 9 gives the end minutes a minimum of 30,
            // while end hour 10 resets it to 0.
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                endHour.setMinValue(newVal);

                if (startHour.getValue() >= endHour.getValue()) {
                    endMins.setMinValue(startMins.getValue());
                } else {
                    endMins.setMinValue(00);
                }

            }
        });
        startMins.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The same rule applies when only the start minutes move; it matters only while
                // the start hour is at or past the end hour.
                if (startHour.getValue() >= endHour.getValue()) {
                    endMins.setMinValue(newVal);
                } else {
                    endMins.setMinValue(00);
                }

            }
        });
        endHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Moving the end hour past the start hour frees the end minutes down to 0; moving
                // it back to the start hour restores the start-minute floor.
                if (endHour.getValue() > startHour.getValue()) {
                    endMins.setMinValue(00);
                } else {
                    endMins.setMinValue(startMins.getValue());
                }
            }
        });

        // position comes from the list view. The list has a footer but no header, so position
        // equals the index in myTimeList that saveTimeSettings later replaces.
        if (isEditing) {
            // Prefill the pickers and weekday toggles with the entry being edited
            MyTime time = (MyTime) mTimeLv.getItemAtPosition(position);
            startHour.setValue(time.getStartHour());
            startMins.setValue(time.getStartMins());
            endHour.setValue(time.getEndHour());
            endMins.setValue(time.getEndMins());

            Iterator<Integer> iter = time.getDayOfWeek().iterator();
            int dayOfWeek;
            while (iter.hasNext()) {
                dayOfWeek = iter.next();
                // Day numbers follow java.util.Calendar's DAY_OF_WEEK values, 1 for Sunday through
                // 7 for Saturday; any other value is ignored.
                switch (dayOfWeek) {
                    case 1: sunday.setChecked(true); break;
                    case 2: monday.setChecked(true); break;
                    case 3: tuesday.setChecked(true); break;
                    case 4: wednesday.setChecked(true); break;
                    case 5: thursday.setChecked(true); break;
                    case 6: friday.setChecked(true); break;
                    case 7: saturday.setChecked(true); break;
                    default: break;
                }
            }
        }

        // The OK button gets a null listener here and its real one in onShow, because a builder
        // listener would dismiss the dialog on every click, even when validation fails.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_set_time_title))
                .setView(view)
                .setPositiveButton(getString(android.R.string.ok), null)
                .setNegativeButton(getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing here.
                            }
                        }).create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                // The button exists only once the dialog is shown, which is why its listener is
                // attached here.
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Rebuilds the day list from the toggles in Sunday-to-Saturday order,
                        // using the same 1–7 numbering as the prefill.
                        List<Integer> dayOfWeek = new ArrayList<Integer>();
                        if (sunday.isChecked()) dayOfWeek.add(1);
                        if (monday.isChecked()) dayOfWeek.add(2);
                        if (tuesday.isChecked()) dayOfWeek.add(3);
                        if (wednesday.isChecked()) dayOfWeek.add(4);
                        if (thursday.isChecked()) dayOfWeek.add(5);
                        if (friday.isChecked()) dayOfWeek.add(6);
                        if (saturday.isChecked()) dayOfWeek.add(7);

                        // Times are compared as minutes since midnight, so 14:05 becomes 14*60+5 =
                        // 845.
                        int currentTimeToMins = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
                        int startTimeToMins = startHour.getValue() * 60 + startMins.getValue();

                        // A repeating entry is always accepted, while a one-off entry needs a
                        // start no earlier than now. At 14:05 with no day checked, a 14:00 start
                        // (840) is rejected with a toast and the dialog stays open; a 14:05 start
                        // (845) is accepted.
                        if (!dayOfWeek.isEmpty() || startTimeToMins >= currentTimeToMins) {
                            saveTimeSettings(startHour.getValue(), startMins.getValue(), endHour.getValue(), endMins.getValue(),
                                    dayOfWeek, isEditing, position);
                            alertDialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "Change the start time to be after current time if there has no repeat item selected.",
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                });
            }
        });

        alertDialog.show();

    }

    /**
     * Builds the MyTime stamped with the current time in milliseconds. A new entry is appended
     * only while fewer than MAX_TIME_PREF_COUNT exist; with seven already present it shows a toast
     * instead. Editing removes and re-inserts at the same index, so the row keeps its place and
     * the cap never applies. Changes stay in memory until the save dialog writes them.
     */
    private void saveTimeSettings(int startHour, int startMins, int endHour, int endMins, List<Integer> dayOfWeek, boolean isEditing, int position) {

        MyTime time = new MyTime(startHour, startMins, endHour, endMins, dayOfWeek, System.currentTimeMillis());

        if (myTimeList.size() < MAX_TIME_PREF_COUNT && !isEditing) {
            myTimeList.add(time);
            notifyDataSetChanged();
        } else if (isEditing) {
            myTimeList.remove(position);
            myTimeList.add(position, time);
            notifyDataSetChanged();
        } else {
            Toast.makeText(this, "Has reached maximum records", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes by list index; the long-clicked row's position maps straight to it because the list
     * has no header.
     */
    private void deleteTimeSettings(int position) {
        myTimeList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Serializes the whole time list to JSON with Gson, using a TypeToken so the list's element
     * type is kept, and writes it for the current node under the m_localmode module.
     */
    private void syncTimeSettings() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<MyTime>>(){}.getType();
        String json = gson.toJson(myTimeList, type);

        String nodeId = NodesManager.getInstance(getApplicationContext()).getCurrentNodeId();

        DataManager.getInstance(getApplicationContext()).writeSetting(
                nodeId,
                "m_localmode",
                "localmode_key_time",
                json);
    }

    /**
     * Reads the stored JSON for the current node. With nothing stored (the empty-string default)
     * it returns a new empty list, otherwise the list Gson parses. Called at startup and again by
     * isTimeChanged to get the stored copy for comparison.
     */
    private List<MyTime> getSavedTimeSettings() {
        List<MyTime> list = new ArrayList<>();

        Gson gson = new Gson();
        Type type = new TypeToken<List<MyTime>>(){}.getType();

        String nodeId = NodesManager.getInstance(getApplicationContext()).getCurrentNodeId();
        String json = DataManager.getInstance(getApplicationContext()).getSetting(
                nodeId,
                "m_localmode",
                "localmode_key_time",
                "");

        if(!TextUtils.isEmpty(json)) {
            Log.i(TAG, "[getSavedTimeSettings] from sharedpreferences!");
            list = gson.fromJson(json, type);
        }

        return list;
    }

    /**
     * Stores the flag as the string "true" or "false"; getTimeSettingEnabled reads it back by
     * exact string match.
     */
    private void syncTimeSettingEnabled(boolean enabled) {
        String strEnabled = enabled ? "true" : "false";

        String nodeId = NodesManager.getInstance(getApplicationContext()).getCurrentNodeId();

        DataManager.getInstance(getApplicationContext()).writeSetting(
                nodeId,
                "m_localmode",
                "localmode_key_time_enabled",
                strEnabled);
    }

    /**
     * Any value other than exactly "true" reads as disabled, including the "false" default when
     * nothing is stored.
     */
    private boolean getTimeSettingEnabled(Context context) {

        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        String value = DataManager.getInstance(context).getSetting(
                nodeId,
                "m_localmode",
                "localmode_key_time_enabled",
                "false");

        return value.equals("true");
    }

    /**
     * Builds a fresh "add" row on each call: at least 60dp high, with an add icon padded by 10dp,
     * and a click opens the picker in add mode. initView attaches one as the list footer;
     * requestTimeLayout builds another only to measure its height.
     */
    private View timeFooterView() {
        View view = mInflater.inflate(android.R.layout.simple_list_item_1, null);

        int minHeightInPixels = Math.round(dipToPixels(this, 60));
        view.setMinimumHeight(minHeightInPixels);

        String noTimeTitle = getString(R.string.footer_time_title);
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        tv.setText(noTimeTitle);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asus_watchmanager_sos_add, 0, 0, 0);
        tv.setCompoundDrawablePadding(Math.round(dipToPixels(this, 10)));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createTimePickerDialog(false, -1);
            }
        });

        return view;
    }

    /**
     * Long-press menu for one time row, titled with its range such as "08:05 ~ 17:30". The order
     * of the adapter items fixes the click indexes: 0 is Edit and 1 is Delete.
     */
    private void promptActionDialog(final MyTime time, final int position) {
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
        arrayAdapter.add("Edit");
        arrayAdapter.add("Delete");

        String startHourStr = formatTwoDigits(time.getStartHour());
        String startMinsStr = formatTwoDigits(time.getStartMins());
        String endHourStr = formatTwoDigits(time.getEndHour());
        String endMinsStr = formatTwoDigits(time.getEndMins());

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(startHourStr + ":" + startMinsStr + " ~ " + endHourStr + ":" + endMinsStr);

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        createTimePickerDialog(true, position);
                        break;
                    case 1:
                        deleteTimeSettings(position);
                        break;
                    default:
                        break;
                }
            }
        });

        builderSingle.show();
    }
    // End - Scheduled-by-time related



    // Scheduled-by-calendar related
    private void syncCalendarSettings() {
        // Writes the whole calendar list as JSON under localmode_key_calendar for the current
        // node, including each calendar's checked state.
        Gson gson = new Gson();
        Type type = new TypeToken<List<MyCalendar>>(){}.getType();
        String json = gson.toJson(myCalendarList, type);

        String nodeId = NodesManager.getInstance(getApplicationContext()).getCurrentNodeId();

        DataManager.getInstance(getApplicationContext()).writeSetting(
                nodeId,
                "m_localmode",
                "localmode_key_calendar",
                json);
    }

    /**
     * Returns the stored calendar list, or starts a database query when none is stored. In the
     * query case it returns an empty list at once, and the callback later replaces myCalendarList
     * and the adapter itself. Without READ_CALENDAR it returns an empty list and skips the query.
     * Both paths order calendars by account name and lift the account's own calendar to the head
     * of its group.
     */
    private List<MyCalendar> getSavedCalendarSettings() {
        List<MyCalendar> list;

        Gson gson = new Gson();
        Type type = new TypeToken<List<MyCalendar>>(){}.getType();

        String nodeId = NodesManager.getInstance(getApplicationContext()).getCurrentNodeId();
        String json = DataManager.getInstance(getApplicationContext()).getSetting(
                nodeId,
                "m_localmode",
                "localmode_key_calendar",
                "");

        // Query the database because there is no stored record
        if (TextUtils.isEmpty(json)) {
            Log.i(TAG, "[getSavedCalendarSettings] from database!");
            // While the permission is still missing the query can't run; after a grant,
            // onActivityResult calls this method again.
            if (PermissionUtils.shouldLauncherRequestPermissionActivity(this,
                    new String[]{Manifest.permission.READ_CALENDAR})) {
                return new ArrayList<MyCalendar>();
            }

            // Query the calendar-related table; the result arrives in the callback
            myCalendars = MyCalendars.getInstance();
            myCalendars.queryCalendars(this, QUERY_CALENDARS_TABLE, new MyCalendars.QueryCalendarsCallback() {
                @Override
                public void onCalendarsLoaded(int token, List<MyCalendar> list) {
                    // Results tagged with any other token are ignored.
                    if (token == QUERY_CALENDARS_TABLE) {
                        myCalendarList = new ArrayList<MyCalendar>(list);

                        // Sort the list by the CalendarAccountName
                        // The calendar with the same CalendarAccountName and CalendarDisplayName is moved to the top of its account group
                        Collections.sort(myCalendarList, new Comparator<MyCalendar>() {
                            // Sorts by account only, ignoring case, so calendars of one account
                            // end up next to each other; Collections.sort is stable, so their
                            // order is otherwise kept.
                            @Override
                            public int compare(MyCalendar c1, MyCalendar c2) {
                                return c1.getCalendarAccountName().compareToIgnoreCase(c2.getCalendarAccountName());
                            }
                        });
                        // One pass over the sorted list, where sameGroupStart marks the first
                        // index of the current account. A later calendar whose display name equals
                        // its account name is swapped into that first slot. With account:display
                        // entries [A:Work, A:A, B:X], index 1 matches and the result is [A:A,
                        // A:Work, B:X]. Index 0 always opens a new group because sameGroup starts
                        // empty.
                        String sameGroup = "";
                        int sameGroupStart = 0;
                        for (int i = 0; i < myCalendarList.size(); i++) {
                            MyCalendar curCal = myCalendarList.get(i);

                            if (curCal.getCalendarAccountName().equals(sameGroup)) {
                                if (curCal.getCalendarAccountName().equals(curCal.getCalendarDisplayName())) {
                                    Collections.swap(myCalendarList, sameGroupStart, i);
                                }
                            } else {
                                sameGroup = curCal.getCalendarAccountName();
                                sameGroupStart = i;
                            }
                        }

                        // The calendar list displays all the calendars in the table
                        // No matter the calendar is checked or not
                        myCalendarAdapter = new MyCalendarAdapter(TimeTellingSettingActivity.this, myCalendarList);
                        // This adapter replaces the one the caller set, whose list was the empty
                        // placeholder.
                        mCalendarLv.setAdapter(myCalendarAdapter);
                        // Also re-measures the list height now that rows exist.
                        notifyCalendarChanged();
                    }
                }
            });
            list = new ArrayList<MyCalendar>();
        } else {
            // Retrieve the stored record
            // No need to query the database
            Log.i(TAG, "[getSavedCalendarSettings] from sharedpreferences!");
            list = gson.fromJson(json, type);

            // Do the same thing as above
            // Make the calendar with the same CalendarAccountName and CalendarDisplayName on the top of its account group
            Collections.sort(list, new Comparator<MyCalendar>() {
                @Override
                public int compare(MyCalendar c1, MyCalendar c2) {
                    return c1.getCalendarAccountName().compareToIgnoreCase(c2.getCalendarAccountName());
                }
            });
            // The same head-of-group pass as in the callback, applied to the stored list.
            String sameGroup = "";
            int sameGroupStart = 0;
            for (int i = 0; i < list.size(); i++) {
                MyCalendar curCal = list.get(i);

                if (curCal.getCalendarAccountName().equals(sameGroup)) {
                    if (curCal.getCalendarAccountName().equals(curCal.getCalendarDisplayName())) {
                        Collections.swap(list, sameGroupStart, i);
                    }
                } else {
                    sameGroup = curCal.getCalendarAccountName();
                    sameGroupStart = i;
                }
            }
        }

        return list;
    }

    /**
     * Writes the queried event list as JSON under localmode_key_event; it is called only from the
     * events callback that the save path starts.
     */
    private void syncEventSettings(List<MyEvent> myEvents) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<MyEvent>>(){}.getType();
        String json = gson.toJson(myEvents, type);

        String nodeId = NodesManager.getInstance(getApplicationContext()).getCurrentNodeId();

        DataManager.getInstance(getApplicationContext()).writeSetting(
                nodeId,
                "m_localmode",
                "localmode_key_event",
                json);
    }

    /**
     * Uses the same "true"/"false" string convention as the time flag, under its own key.
     */
    private void syncCalendarSettingEnabled(boolean enabled) {
        String strEnabled = enabled ? "true" : "false";

        String nodeId = NodesManager.getInstance(getApplicationContext()).getCurrentNodeId();

        DataManager.getInstance(getApplicationContext()).writeSetting(
                nodeId,
                "m_localmode",
                "localmode_key_calendar_enabled",
                strEnabled);
    }

    /**
     * Reads as enabled only for an exact "true"; with nothing stored it reads as disabled.
     */
    private boolean getCalendarSettingEnabled(Context context) {

        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        String value = DataManager.getInstance(context).getSetting(
                nodeId,
                "m_localmode",
                "localmode_key_calendar_enabled",
                "false");

        return value.equals("true");
    }
    // End - Scheduled-by-calendar related



    // General functions
    private boolean isSettingChange() {
        // True when anything differs from storage: the time list, either switch flag, any
        // calendar's checked state, or the gesture switch compared with its module flag. Every
        // check runs, and each reads storage again.
        boolean hasSettingChanged = false;
        boolean bGestureSwitch = mGestureSwitch.isChecked();

        hasSettingChanged |= isTimeChanged();
        hasSettingChanged |= isTimeSettingChanged();
        hasSettingChanged |= isCalendarChanged();
        hasSettingChanged |= isCalendarSettingChanged();

        hasSettingChanged |= bGestureSwitch != DataManagerUtils.readModuleEnable(
                getApplicationContext(),
                "module_name_localmode",
                false);

        return hasSettingChanged;
    }

    /**
     * Compares the stored and in-memory time lists without regard to order. Different sizes mean a
     * change. Otherwise each stored entry needs some entry in the new list with equal start and
     * end hours and minutes and the same set of days, checked by containment both ways. The inner
     * loop breaks on a match and flags a change when it reaches the last index without one. The
     * creation stamps are not compared. Two empty lists skip the loop and count as equal.
     */
    private boolean isTimeChanged() {
        boolean isTimeChanged = false;

        List<MyTime> pre = getSavedTimeSettings();
        List<MyTime> newList = myTimeList;

        if (pre.size() != newList.size()) {
            isTimeChanged = true;
        } else {
            for (int i = 0; i < pre.size() && !isTimeChanged; i++) {
                MyTime storedTime = pre.get(i);
                for (int j = 0; j < newList.size(); j++) {
                    MyTime viewTime = newList.get(j);

                    if (storedTime.getStartHour() == viewTime.getStartHour() &&
                            storedTime.getStartMins() == viewTime.getStartMins() &&
                            storedTime.getEndHour() == viewTime.getEndHour() &&
                            storedTime.getEndMins() == viewTime.getEndMins() &&
                            storedTime.getDayOfWeek().containsAll(viewTime.getDayOfWeek()) &&
                            viewTime.getDayOfWeek().containsAll(storedTime.getDayOfWeek())) {
                        // A matching item exists
                        // Don't need to check the other items in newList
                        break;
                    }
                    if (j == newList.size() - 1) {
                        isTimeChanged = true;
                        // Don't need to check other items in pre
                        break;
                    }
                }
            }
        }

        return isTimeChanged;
    }

    /**
     * Compares the switch with the stored flag, not with the switch's state when the screen
     * opened.
     */
    private boolean isTimeSettingChanged() {
        return mTimeSwitch.isChecked() != getTimeSettingEnabled(getApplicationContext());
    }

    /**
     * A calendar never written to Preferences counts as checked (default true), so an unchecked
     * calendar with no stored entry counts as a change. The loop stops at the first difference.
     */
    private boolean isCalendarChanged() {
        boolean isCalendarChanged = false;

        for (int i = 0; i < myCalendarList.size(); i++) {
            MyCalendar viewCalendar = myCalendarList.get(i);

            // Stored checked state of this calendar
            boolean storedCal = Preferences.readCalendarBoolean(
                    this,
                    String.valueOf(viewCalendar.getCalendarId()),
                    true);

            if (storedCal != viewCalendar.getCheckedState()) {
                isCalendarChanged = true;
                break;
            }
        }

        return isCalendarChanged;
    }

    private boolean isCalendarSettingChanged() {
        return mCalendarSwitch.isChecked() != getCalendarSettingEnabled(getApplicationContext());
    }

    /**
     * Runs on the UI thread so callers need not be on it; it refreshes the time rows and then
     * resizes the list to their new total height.
     */
    private void notifyDataSetChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myTimeAdapter.notifyDataSetChanged();
                requestTimeLayout();
            }
        });
    }

    /**
     * Does the same as notifyDataSetChanged, for the calendar list and its height.
     */
    private void notifyCalendarChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myCalendarAdapter.notifyDataSetChanged();
                requestCalendarLayout();
            }
        });
    }

    /**
     * Zero-pads to two digits: 5 becomes "05" and 12 stays "12".
     */
    private String formatTwoDigits(int digit) {
        return String.format("%02d", digit);
    }

    /**
     * Converts dp to pixels using the display density; at density 2.0, 60dp becomes 120px. Callers
     * round the result.
     */
    private static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Sets the list's height to the sum of its measured rows plus the footer, so every time entry
     * shows at once instead of scrolling inside the list. Each row is built fresh from the adapter
     * and measured with an unspecified spec, which gives its natural size. spaceHeight stays 0.
     * The params are RelativeLayout ones, so the list must sit in a RelativeLayout.
     */
    private void requestTimeLayout() {

        int totalItemsHeight = 0;
        int spaceHeight = 0;
        int size = myTimeList.size();

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = widthMeasureSpec;

        for (int i = 0; i < size; i++) {
            View item = myTimeAdapter.getView(i, null, mTimeLv);
            item.measure(widthMeasureSpec, heightMeasureSpec);
            totalItemsHeight += item.getMeasuredHeight();
        }

        // A separate footer instance is measured in place of the attached one, which has the same
        // layout.
        View item = timeFooterView();
        item.measure(widthMeasureSpec, heightMeasureSpec);
        totalItemsHeight += item.getMeasuredHeight();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                totalItemsHeight + spaceHeight);
        mTimeLv.setLayoutParams(params);
        mTimeLv.requestLayout();
    }

    /**
     * Sizes the calendar list the same way as requestTimeLayout, but with no footer to add; an
     * empty calendar list gets height 0.
     */
    private void requestCalendarLayout() {

        int totalItemsHeight = 0;
        int spaceHeight = 0;
        int size = myCalendarList.size();

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = widthMeasureSpec;

        for (int i = 0; i < size; i++) {
            View item = myCalendarAdapter.getView(i, null, mCalendarLv);
            item.measure(widthMeasureSpec, heightMeasureSpec);
            totalItemsHeight += item.getMeasuredHeight();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                totalItemsHeight + spaceHeight);
        mCalendarLv.setLayoutParams(params);
        mCalendarLv.requestLayout();
    }

    /**
     * Wires every control: both lists with their data and handlers, the two switches whose states
     * come from storage, the gesture switch and tilt checkbox that write on change, and the back
     * button. It runs once from onCreate, after the permission check has started.
     */
    private void initView() {
        // Scheduled-by-time related
        mTimeLv = (ListView) findViewById(R.id.id_scheduled_by_time_list);
        // The footer is added before setAdapter, which older platform versions require.
        mTimeLv.addFooterView(timeFooterView());

        mTimeLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                MyTime time = (MyTime) mTimeLv.getItemAtPosition(position);
                promptActionDialog(time, position);

                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });

        myTimeList = new ArrayList<MyTime>(getSavedTimeSettings());
        myTimeAdapter = new MyTimeAdapter(this, myTimeList);
        mTimeLv.setAdapter(myTimeAdapter);
        requestTimeLayout();

        mCalendarLv = (ListView) findViewById(R.id.id_scheduled_by_calendar_list);
        // May be an empty placeholder; see getSavedCalendarSettings.
        myCalendarList = new ArrayList<MyCalendar>(getSavedCalendarSettings());

        myCalendarAdapter = new MyCalendarAdapter(this, myCalendarList);
        mCalendarLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Toggles only the in-memory checked state, which reaches Preferences and storage
                // only through the save dialog.
                MyCalendar calendar = (MyCalendar) mCalendarLv.getItemAtPosition(position);
                boolean willBeSelected = !calendar.getCheckedState();
                // Reverse the current checked state of the calendar that we click
                calendar.setCheckedState(willBeSelected);

                notifyCalendarChanged();
            }
        });
        mCalendarLv.setAdapter(myCalendarAdapter);
        requestCalendarLayout();

        // The "time" and "calendar" switches show or hide their lists
        // The Switch status should be consistent with the checked state stored in the table
        final RelativeLayout llCalendar = (RelativeLayout) findViewById(R.id.id_scheduled_by_calendar_list_layout);

        // The listener is set before setChecked, so a stored true shows the list through the
        // listener. A stored false causes no change event, hence the explicit hide below.
        mCalendarSwitch = (Switch) findViewById(R.id.id_scheduled_by_calendar_switch);
        mCalendarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    llCalendar.setVisibility(View.VISIBLE);
                } else {
                    llCalendar.setVisibility(View.GONE);
                }
            }
        });

        mCalendarSwitch.setChecked(getCalendarSettingEnabled(getApplicationContext()));
        if (!mCalendarSwitch.isChecked()) {
            llCalendar.setVisibility(View.GONE);
        }

        final RelativeLayout llTime = (RelativeLayout) findViewById(R.id.id_scheduled_by_time_list_layout);
        final View lineView = findViewById(R.id.id_line3);

        // Follows the same pattern as the calendar switch; the time switch also hides or shows the
        // divider line.
        mTimeSwitch = (Switch) findViewById(R.id.id_scheduled_by_time_switch);
        mTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    llTime.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    llTime.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                }
            }
        });
        // End - Scheduled-by-time related

        mTimeSwitch.setChecked(getTimeSettingEnabled(getApplicationContext()));
        if (!mTimeSwitch.isChecked()) {
            llTime.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        // Control-by-gesture related
        mGestureSwitch = (Switch) findViewById(R.id.id_control_by_gesture_switch);

        // The gesture switch shows the module flag, read with a default of false.
        boolean gestureSwitchIsChecked = DataManagerUtils.readModuleEnable(
                getApplicationContext(),
                "module_name_localmode",
                false);

        mGestureSwitch.setChecked(gestureSwitchIsChecked);

        // Attached after the initial setChecked, so loading the stored value neither writes it
        // back nor broadcasts. A user toggle writes the module flag immediately and broadcasts the
        // change. It may then show the disconnected dialog, and after that dialog's button the
        // remote-call dialog; without the disconnected dialog, the remote-call check runs at once.
        mGestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                DataManagerUtils.writeModuleEnable(getApplicationContext(),
                        "module_name_localmode",
                        isChecked);

                BroadcastSenderUtils.sendSwitchChangedFromSettings(getApplicationContext(), LOCAL_MODE_ACTIVITY, isChecked);

                if (DisconnectedDialogUtils.needShowDisconnectedDialog(getApplicationContext())) {

                    DisconnectedDialogUtils.showDisconnectedDialog(getApplicationContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (RemoteCallControlDialogUtils.needShowDialog(getApplicationContext(), isChecked, LOCAL_MODE_ACTIVITY)) {
                                RemoteCallControlDialogUtils.showDialog(getApplicationContext(), null);
                            }
                        }
                    });

                } else {
                    if (RemoteCallControlDialogUtils.needShowDialog(getApplicationContext(), isChecked, LOCAL_MODE_ACTIVITY)) {
                        RemoteCallControlDialogUtils.showDialog(getApplicationContext(), null);
                    }
                }
            }
        });


        // The checkbox is inverted: checked means tilt-to-wake is off. When the current node isn't
        // connected, the box is disabled and a hint is shown.
        mTiltCheckBox = (CheckBox) findViewById(R.id.id_tilt_to_wake_checkbox);
        boolean deviceConnected = NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected();
        Log.d(TAG, "device connected:" + deviceConnected);
        if (!deviceConnected){
            mTiltCheckBox.setEnabled(false);
            findViewById(R.id.id_tilt_to_wake_disconnect_hint).setVisibility(View.VISIBLE);
        }
        // The stored default is true, so with nothing stored the box starts unchecked.
        boolean disableTiltToWake = !getTiltToWakeSettingEnabled(getApplicationContext());

        mTiltCheckBox.setChecked(disableTiltToWake);
        // Set after the initial state, so only user changes write. It stores the negation of the
        // box immediately, bypassing the save dialog.
        mTiltCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged isChecked:" + isChecked);
                DataManager.getInstance(getApplicationContext()).writeSetting(
                        NodesManager.getInstance(getApplicationContext()).getCurrentNodeId(),
                        "m_localmode",
                        "localmode_key_tilt_to_wake_enabled",
                        !isChecked);
            }
        });

        // End - Control-by-gesture related

         // Back button
         ImageView backButton = (ImageView)findViewById(R.id.iv_back);
         // Back goes through onBackPressed so the unsaved-changes check applies.
         backButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 onBackPressed();
             }
         });
    }

    /**
     * Reads the boolean flag for the current node; it is true when unset.
     */
    private boolean getTiltToWakeSettingEnabled(Context context) {
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        boolean value = DataManager.getInstance(context).getBooleanSetting(
                nodeId,
                "m_localmode",
                "localmode_key_tilt_to_wake_enabled",
                true);

        return value;
    }

    /**
     * Save path from the dialog. Each enabled flag is always written, but its list only when the
     * switch is on, so turning a switch off keeps the previously stored list. Calendar checked
     * states go to Preferences, and the ids of the checked calendars select which events to query.
     */
    private void saveTimeSettings() {
        syncTimeSettingEnabled(mTimeSwitch.isChecked());
        if (mTimeSwitch.isChecked()) {
            syncTimeSettings();
        }

        syncCalendarSettingEnabled(mCalendarSwitch.isChecked());
        if (mCalendarSwitch.isChecked()) {
            syncCalendarSettings();
        }

        // Only writes the gesture state to Preferences; the switch listener has already written
        // the module flag.
        Preferences.writeGestureBoolean(this, "gesture_switch_on", mGestureSwitch.isChecked());

        // Store the checked state of each calendar in preferences
        List<String> calList = new ArrayList<>();
        // Every calendar's state is written, checked or not, so the next isCalendarChanged
        // compares against these values.
        for (int i = 0; i < myCalendarList.size(); i++) {
            MyCalendar curCalendar = myCalendarList.get(i);
            long curCalendarId = curCalendar.getCalendarId();
            final boolean curCalendarChecked = curCalendar.getCheckedState();
            Preferences.writeCalendarBoolean(
                    this,
                    String.valueOf(curCalendarId),
                    curCalendarChecked);

            if (curCalendarChecked) {
                calList.add(String.valueOf(curCalendar.getCalendarId()));
            }
        }

        // Query the events of the checked calendars and sync them
        myCalendars = MyCalendars.getInstance();
        // The event query is asynchronous, and finish() below doesn't wait for it; the callback
        // writes through the application context.
        myCalendars.queryEvents(this, QUERY_EVENTS_TABLE, calList, new MyCalendars.QueryEventsCallback() {
            @Override
            public void onEventsLoaded(int token, List<MyEvent> list) {
                // Results tagged with another token are dropped.
                if (token == QUERY_EVENTS_TABLE) {
                    syncEventSettings(list);
                }
            }
        });

        finish();
    }

    @Override
    public void onBackPressed() {
        // When anything differs from storage, back offers to save; otherwise it just closes.
        if (isSettingChange()) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    private void showSaveDialog() {
        AlertDialog dialog;

        // 1. Begin an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Begin the message string
        builder.setMessage(getString(R.string.dialog_save_settings_title));

        // 3. Function of the buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            // OK saves, and the save path also finishes; Cancel finishes without writing. Either
            // way the activity ends.
            public void onClick(DialogInterface dialog, int id) {
                saveTimeSettings();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        // 4. Get the AlertDialog object
        dialog = builder.create();

        // 5. Show the AlertDialog object
        if (dialog != null) {
            dialog.show();
        }
    }

}

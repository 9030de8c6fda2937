/*
 * Serializable holder for one calendar: its id, colour, display name, account name and account
 * type, plus a checked flag. The constructor passes every argument through its setter, so
 * validation later added to a setter also covers construction.
 */
package com.teltario.wear.datalayer.localmode;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape. Adding, removing
 * or retyping members breaks the reading of objects that were serialized earlier.
 */
public class MyCalendar implements Serializable {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * directly, bypassing the setters.
     */
    boolean checked;
    long calendarId;
    int calendarColor;
    String calendarDisplayName;
    String calendarAccountName;
    String calendarAccountType;

    public MyCalendar(boolean checked, long calendarId, int calendarColor, String calendarDisplayName, String calendarAccountName, String calendarAccountType) {
        setCheckedState(checked);
        setCalendarId(calendarId);
        setCalendarColor(calendarColor);
        setCalendarDisplayName(calendarDisplayName);
        setCalendarAccountName(calendarAccountName);
        setCalendarAccountType(calendarAccountType);
    }

    public String getCalendarAccountName() {
        return calendarAccountName;
    }

    public String getCalendarAccountType() {
        return calendarAccountType;
    }

    public int getCalendarColor() {
        return calendarColor;
    }

    public String getCalendarDisplayName() {
        return calendarDisplayName;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public boolean getCheckedState() {
        return checked;
    }

    public void setCalendarAccountName(String name) {
        calendarAccountName = name;
    }

    public void setCalendarAccountType(String type) {
        calendarAccountType = type;
    }

    public void setCalendarColor(int color) {
        calendarColor = color;
    }

    public void setCalendarDisplayName(String name) {
        calendarDisplayName = name;
    }

    public void setCalendarId(long id) {
        calendarId = id;
    }

    public void setCheckedState(boolean s) {
        checked = s;
    }

    /**
     * Prints all six fields. Null strings appear as "null" because string concatenation converts
     * them.
     */
    public String toString() {
        return "calId = " + calendarId + ", displayName = " + calendarDisplayName + ", accountName = " +
                calendarAccountName + ", accountType = " + calendarAccountType + ", color = " + calendarColor + ", checked = " + checked;
    }
}

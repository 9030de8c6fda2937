/*
 * Serializable time window: a start and end given as hour and minute, a list of day-of-week
 * integers and a setup time, each stored through its setter from the constructor. Nothing checks
 * ranges or requires the start to come before the end, so values are kept as given.
 */
package com.teltario.wear.datalayer.localmode;

import java.io.Serializable;
import java.util.List;

public class MyTime implements Serializable{
    int startHour;
    int startMins;
    int endHour;
    int endMins;
    /**
     * The constructor and setDayOfWeek store the caller's list reference, and getDayOfWeek returns
     * that same reference. Edits the caller makes to the list later show up here.
     */
    List<Integer> dayOfWeek;
    long setupTime;

    public MyTime(int startHour, int startMins, int endHour, int endMins, List<Integer> dayOfWeek, long setupTime){
        setStartHour(startHour);
        setStartMins(startMins);
        setEndHour(endHour);
        setEndMins(endMins);
        setDayOfWeek(dayOfWeek);
        setSetupTime(setupTime);
    }

    public List<Integer> getDayOfWeek() {
        return dayOfWeek;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMins() {
        return endMins;
    }

    public long getSetupTime() {
        return setupTime;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMins() {
        return startMins;
    }

    public void setDayOfWeek(List<Integer> days) {
        dayOfWeek = days;
    }

    public void setEndHour(int hour) {
        endHour = hour;
    }

    public void setEndMins(int min) {
        endMins = min;
    }

    public void setSetupTime(long time) {
        setupTime = time;
    }

    public void setStartHour(int hour) {
        startHour = hour;
    }

    public void setStartMins(int min) {
        startMins = min;
    }

    /**
     * Puts the day list after the other fields, with each day followed by ", ". For days [1, 3]
     * the tail is ", dayOfWeek = 1, 3, ".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", dayOfWeek = ");
        // Each element is unboxed to int, so a null list or a null element throws
        // NullPointerException.
        for (int day: dayOfWeek) {
            builder.append(String.valueOf(day));
            builder.append(",");
            builder.append(" ");
        }
        return "startHour = " + startHour + ", startMins = " + startMins +
                ", endHour = " + endHour + ", endMins = " + endMins + ", setupTime = " + setupTime +
                builder.toString();
    }
}

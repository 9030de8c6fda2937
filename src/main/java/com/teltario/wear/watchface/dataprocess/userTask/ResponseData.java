/*
 * Carries the phone data that tasks hand to UserTask.send: counters, calendar text, weather, and
 * the battery value and status. getInstance creates one shared instance on first use. Each task
 * sets its own field and passes that same instance on, so values set earlier by other tasks stay
 * in it.
 */
package com.teltario.wear.watchface.dataprocess.userTask;

import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;

public class ResponseData {
    /**
     * Counters start at ConstValue.MIN_INT and the calendar text at the empty string until a
     * setter runs.
     */
    private int missedCallCount =ConstValue.MIN_INT;
    private int unReadEmailCount =ConstValue.MIN_INT;
    private int unReadGMailCount=ConstValue.MIN_INT;
    private String calendarInfo = ConstValue.NULL_STRING;
    private WeatherInfo mWeatherInfo = null;
    private int phoneBattery = ConstValue.MIN_INT;
    private boolean phoneBatteryStatus = false;
    private static ResponseData mResponseData = null;

    /**
     * The instance is created on first call with no locking. Every caller, including the calendar
     * work thread, gets the same object.
     */
    public static ResponseData getInstance() {
        if (null == mResponseData) {
            mResponseData = new ResponseData();
        }
        return mResponseData;
    }

    public String getCalendarInfo() {
        return calendarInfo;
    }

    public int getMissedCallCount() {
        return missedCallCount;
    }

    public int getPhoneBattery()
    {
        return phoneBattery;
    }

    public boolean getPhoneBatteryStatus()
    {
        return phoneBatteryStatus;
    }

    public int getUnReadEmailCount()
    {
        return unReadEmailCount;
    }

    public int getUnReadGMailCount()
    {
        return unReadGMailCount;
    }

    public WeatherInfo getWeatherInfo() {
        return mWeatherInfo;
    }

    public void setCalendarInfo(String info) {
        calendarInfo = info;
    }

    public void setMissedCallCount(int count) {
        missedCallCount = count;
    }

    public void setPhoneBattery(int value) {
        phoneBattery = value;
    }

    public void setPhoneBatteryStatus(boolean status) {
        phoneBatteryStatus = status;
    }

    public void setUnReadEmailCount(int count) {
        unReadEmailCount = count;
    }

    public void setUnReadGMailCount(int count) {
        unReadGMailCount = count;
    }

    /**
     * A clone is stored, so later changes to the caller's object are not seen here. The info must
     * not be null.
     */
    public void setWeatherInfo(WeatherInfo info) {
        this.mWeatherInfo = info.clone();
    }
}

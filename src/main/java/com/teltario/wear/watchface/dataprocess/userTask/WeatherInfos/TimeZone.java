package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

/**
 * Time zone of a city as the feed names it: code (e.g. "CST"), name (e.g. "Asia/Taipei") and the
 * offset from GMT in hours as text (e.g. "8.0"). Not java.util.TimeZone.
 */
public class TimeZone {
    private String mCode;
    private String mName;
    private String mGmtOffset;

    public TimeZone(String code, String name, String gmtOffset) {
        mCode = code;
        mName = name;
        mGmtOffset = gmtOffset;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getGmtOffset() {
        return mGmtOffset;
    }
}

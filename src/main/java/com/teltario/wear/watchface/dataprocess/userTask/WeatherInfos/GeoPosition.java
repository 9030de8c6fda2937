package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

/**
 * Latitude and longitude of a city, kept as the text the feed sent, e.g. "25.04".
 */
public class GeoPosition {
    private String mLatitude;
    private String mLongitude;

    public GeoPosition(String latitude, String longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }
}

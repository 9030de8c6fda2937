/*
 * Read-only holder for a wind direction's degrees and its English and localized labels, all kept
 * as text.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Direction {
    private String mDegrees;
    private String mLocalized;
    private String mEnglish;

    /**
     * The arguments come in the order degrees, English, localized, unlike the field order;
     * ConditionParser calls it in this order.
     */
    public Direction(String degrees, String english, String localized) {
        setDegrees(degrees);
        setEnglish(english);
        setLocalized(localized);
    }

    private void setDegrees(String degrees) {
        mDegrees = degrees;
    }

    private void setEnglish(String english) {
        mEnglish = english;
    }

    private void setLocalized(String localized) {
        mLocalized = localized;
    }

    public String getDegrees() {
        return mDegrees;
    }

    public String getEnglish() {
        return mEnglish;
    }

    public String getLocalized() {
        return mLocalized;
    }
}

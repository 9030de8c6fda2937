/*
 * Holds a value, a category and a category value as strings; the private setters run only from the
 * constructor, so an instance does not change after creation.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Quality {
    private String mCategory;
    private String mCategoryValue;
    private String mValue;

    /**
     * Argument order is value, category, categoryValue, matching ForecastParser.parserQuality.
     */
    public Quality(String value, String category, String categoryValue) {
        setValue(value);
        setCategory(category);
        setCategoryValue(categoryValue);
    }

    private void setCategory(String category) {
        mCategory = category;
    }

    private void setCategoryValue(String categoryValue) {
        mCategoryValue = categoryValue;
    }

    private void setValue(String value) {
        mValue = value;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getCategoryValue() {
        return mCategoryValue;
    }

    public String getValue() {
        return mValue;
    }
}

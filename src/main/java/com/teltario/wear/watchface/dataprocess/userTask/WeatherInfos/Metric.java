/*
 * Holds a value with its unit and unit type, all strings exactly as read from the JSON, so callers
 * must parse numbers themselves; the private setters run only from the constructor.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Metric {
    private String mUnit;
    private String mUnitType;
    private String mValue;

    public Metric(String value, String unit, String unitType) {
        setValue(value);
        setUnit(unit);
        setUnitType(unitType);
    }

    private void setUnit(String unit) {
        mUnit = unit;
    }

    private void setUnitType(String unitType) {
        mUnitType = unitType;
    }

    private void setValue(String value) {
        mValue = value;
    }

    public String getUnit() {
        return mUnit;
    }

    public String getUnitType() {
        return mUnitType;
    }

    public String getValue() {
        return mValue;
    }
}

/*
 * Holds either a single Metric or a minimum and maximum pair, depending on which constructor ran;
 * the fields that constructor does not set stay null.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Temperature {
    private Metric mMaximum;
    private Metric mMetric;
    private Metric mMinimum;
    
    /**
     * Single-value form: getMinimum and getMaximum return null.
     */
    public Temperature(Metric metric) {
        setMetric(metric);
    }

    /**
     * Range form, used by ForecastParser.parserTemperature; getMetric returns null.
     */
    public Temperature(Metric minimum, Metric maximum){
        setMinimum(minimum);
        setMaximum(maximum);
    }
    
    private void setMaximum(Metric maximum) {
        mMaximum = maximum;
    }

    private void setMetric(Metric metric) {
        mMetric = metric;
    }

    private void setMinimum(Metric minimum) {
        mMinimum = minimum;
    }

    public Metric getMaximum() {
        return mMaximum;
    }

    public Metric getMetric() {
        return mMetric;
    }

    public Metric getMinimum() {
        return mMinimum;
    }
}

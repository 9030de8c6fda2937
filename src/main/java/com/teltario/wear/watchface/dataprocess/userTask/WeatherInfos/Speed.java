/*
 * Pairs a metric and an imperial Metric for one speed; both are set once by the constructor, and
 * either is null if passed as null.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Speed {
    private Metric mImperial;
    private Metric mMetric;
    
    /**
     * The metric value comes first, the imperial value second.
     */
    public Speed(Metric metric, Metric imperial) {
        setMetric(metric);
        setImperial(imperial);
    }

    private void setImperial(Metric imperial) {
        mImperial = imperial;
    }

    private void setMetric(Metric metric) {
        mMetric = metric;
    }

    public Metric getImperial() {
        return mImperial;
    }

    public Metric getMetric() {
        return mMetric;
    }
}

/*
 * Holds one hour's temperature Metric and mobile link; the temperature is fixed at construction,
 * while the link stays null until setMobileLink is called.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class HourlyForecast {
    private String mMobileLink;
    private Metric mTemperature;
    
    public HourlyForecast(Metric temperature) {
        setTemperature(temperature);
    }
    
    private void setTemperature(Metric temperature) {
        mTemperature = temperature;
    }
    
    public String getMobileLink() {
        return mMobileLink;
    }

    public Metric getTemperature() {
        return mTemperature;
    }
    
    public void setMobileLink(String mobileLink) {
        mMobileLink = mobileLink;
    }
}

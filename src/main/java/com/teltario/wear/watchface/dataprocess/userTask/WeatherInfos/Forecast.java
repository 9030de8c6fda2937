/*
 * Holds one forecast entry. The constructor fixes the date, temperatures, day and night icon
 * phrases, sun times and rain. High and low temperature and the two mobile links are attached
 * later through the only public setters. Values are stored as given, with no checks or conversion,
 * so times and probabilities stay text.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Forecast {
    private String mDate;
    private String mEpochDate;
    private Temperature mTemperature;
    private Temperature mRealFeelTemperature;
    private IconPhrase mDay;
    private IconPhrase mNight;
    private String mSunRise;
    private String mSunSet;
    /**
     * High and low are plain strings kept apart from mTemperature. They stay null until
     * setHighTemp and setLowTemp run.
     */
    private String mHighTemp;
    private String mLowTemp;
    /**
     * The rain amount reuses Metric, so it carries a value, a unit and a unit type.
     */
    private Metric mRain;
    private String mRainProbability;
    /**
     * The entry's own link and the headline link; both stay null until set.
     */
    private String mMobileLink;
    private String mHeadlineMobileLink;

    /**
     * The two Temperature arguments share a type, as do Day and Night, and SunRise and SunSet.
     * Swapped arguments compile without error, so keep the order shown.
     */
    public Forecast(String Date, String EpochDate, Temperature Temperature,
            Temperature RealFeelTemperature, IconPhrase Day,
            IconPhrase Night, String SunRise, String SunSet,
            Metric Rain, String RainProbability) {
        setDate(Date);
        setEpochDate(EpochDate);
        setTemperature(Temperature);
        setRealFeelTemperature(RealFeelTemperature);
        setDay(Day);
        setNight(Night);
        setSunRise(SunRise);
        setSunSet(SunSet);
        setRain(Rain);
        setRainProbability(RainProbability);
    }

    private void setDate(String Date) {
        mDate = Date;
    }

    private void setEpochDate(String EpochDate) {
        mEpochDate = EpochDate;
    }

    private void setTemperature(Temperature Temperature) {
        mTemperature = Temperature;
    }

    private void setRealFeelTemperature(Temperature RealFeelTemperature) {
        mRealFeelTemperature = RealFeelTemperature;
    }

    private void setDay(IconPhrase Day) {
        mDay = Day;
    }

    private void setNight(IconPhrase Night) {
        mNight = Night;
    }

    private void setSunRise(String SunRise) {
        mSunRise = SunRise;
    }

    private void setSunSet(String SunSet) {
        mSunSet = SunSet;
    }

    private void setRain(Metric Rain) {
        mRain = Rain;
    }
    
    private void setRainProbability(String RainProbability) {
        mRainProbability = RainProbability;
    }
        
    /**
     * These four setters are the only way to change a Forecast after it is built. Each call
     * replaces the earlier value.
     */
    public void setMobileLink(String MobileLink) {
        mMobileLink = MobileLink;
    }
    
    public void setHighTemp(String HighTemp) {
        mHighTemp = HighTemp;
    }
    
    public void setLowTemp(String LowTemp) {
        mLowTemp = LowTemp;
    }
    
    public void setHeadlineMobileLink(String HeadlineMobileLink) {
        mHeadlineMobileLink = HeadlineMobileLink;
    }
     
    public String getDate() {
        return mDate;
    }

    public String getEpochDate() {
        return mEpochDate;
    }

    public Temperature getTemperature() {
        return mTemperature;
    }

    public Temperature getRealFeelTemperature() {
        return mRealFeelTemperature;
    }

    public IconPhrase getDay() {
        return mDay;
    }

    public IconPhrase getNight() {
        return mNight;
    }
    
    public String getSunRise() {
        return mSunRise;
    }

    public String getSunSet() {
        return mSunSet;
    }

    /**
     * Null if the caller passed null for Rain.
     */
    public Metric getRain() {
        return mRain;
    }
    
    public String getRainProbability() {
        return mRainProbability;
    }
    
    public String getMobileLink() {
        return mMobileLink;
    }
    
    /**
     * Returns null unless setHighTemp was called.
     */
    public String getHighTemp() {
        return mHighTemp;
    }
    
    public String getLowTemp() {
        return mLowTemp;
    }
    
    public String getHeadlineMobileLink() {
        return mHeadlineMobileLink;
    }
}

/*
 * Holds one current-conditions reading. The constructor fixes the observation fields and the
 * nested temperature and wind values. The link, UV index and air quality can be attached later
 * through the only public setters. Every value is stored as given, with no parsing or checks, so
 * humidity and epoch time stay text.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Condition {
    private String mLocalObservationDateTime;
    private String mEpochDate;
    private String mWeatherText;
    private String mWeatherIcon;
    private String mRelativeHumidity;
    /**
     * ConditionParser passes true only when the source text equals "true", ignoring case.
     */
    private boolean mIsDayTime;
    private Temperature mTemperature;
    private Temperature mRealFeelTemperature;
    private Wind mWind;
    /**
     * These three fields stay null until their public setters run, so readers must allow for null.
     */
    private String mURL;
    private Quality mUVIndex;
    private Air mAir;
    /**
     * The two Temperature arguments are the measured and the felt value, in that order; swapping
     * them would still compile.
     */
    public Condition(String LocalObservationDateTime, String EpochDate, String WeatherText,
            String WeatherIcon, String RelativeHumidity, boolean IsDayTime,
            Temperature Temperature, Temperature RealFeelTemperature, Wind Wind) {
        setLocalObservationDateTime(LocalObservationDateTime);
        setEpochDate(EpochDate);
        setWeatherText(WeatherText);
        setWeatherIcon(WeatherIcon);
        setRelativeHumidity(RelativeHumidity);
        setIsDayTime(IsDayTime);
        setTemperature(Temperature);
        setRealFeelTemperature(RealFeelTemperature);
        setWind(Wind);
    }
    private void setLocalObservationDateTime(String LocalObservationDateTime){
        mLocalObservationDateTime = LocalObservationDateTime;
    }
    
    private void setEpochDate(String EpochDate){
        mEpochDate = EpochDate;
    }
    
    private void setWeatherText(String WeatherText){
        mWeatherText = WeatherText;
    }

    private void setWeatherIcon(String WeatherIcon){
        mWeatherIcon = WeatherIcon;
    }
    
    private void setRelativeHumidity(String RelativeHumidity){
        mRelativeHumidity = RelativeHumidity;
    }
    
    private void setIsDayTime(boolean IsDayTime) {
        mIsDayTime = IsDayTime;
    }
    private void setTemperature(Temperature Temperature){
        mTemperature = Temperature;
    }
    
    private void setRealFeelTemperature(Temperature RealFeelTemperature){
        mRealFeelTemperature = RealFeelTemperature;
    }
    
    private void setWind(Wind Wind){
        mWind = Wind;
    }
    
    public void setURL(String URL){
        mURL = URL;
    }
    
    public void setUVIndex(Quality UVIndex){
        mUVIndex = UVIndex;
    }
    
    public void setAir(Air air){
        mAir = air;
    }
    
    public String getLocalObservationDateTime(){
        return mLocalObservationDateTime;
    }
    
    public String getEpochDate(){
        return mEpochDate;
    }
    
    public String getWeatherText(){
        return mWeatherText;
    }
    
    public String getWeatherIcon(){
        return mWeatherIcon;
    }
    
    public String getRelativeHumidity(){
        return mRelativeHumidity;
    }
    
    /**
     * Returns false both when the source said so and when the flag was missing.
     */
    public boolean isIsDayTime() {
        return mIsDayTime;
    }
    
    public Temperature getTemperature(){
        return mTemperature;
    }
    
    public Temperature getRealFeelTemperature(){
        return mRealFeelTemperature;
    }
    
    public Wind getWind(){
        return mWind;
    }
    
    /**
     * Null unless setURL ran. ConditionParser sets it to the MobileLink text, or to "" when that
     * key is missing.
     */
    public String getURL(){
        return mURL;
    }
    
    public Quality getUVIndex(){
        return mUVIndex;
    }
    
    public Air getAir(){
        return mAir;
    }
}

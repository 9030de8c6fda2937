/*
 * Declares, without implementing, the readings a concrete subclass must supply to watch-face code.
 * Methods taking a String id answer for that id, while the others return one shared value such as
 * temperature, humidity or phone battery. getConfigFromId, saveThisIdConfig and sendConfig read,
 * store and send SingleConfig1 configurations, and the last two also need a Context.
 */
package com.teltario.wear.watchfacemodulemgr;

import android.content.Context;

import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;

/**
 * OptionDataBase is an abstract class through which phone and watch information
 * (steps, weather, notifications, battery, configuration) is retrieved.
 */
public abstract class OptionDataBase {
    public abstract int getDailySteps(String id);
    public abstract int getTargetDailySteps(String id);
    public abstract int getCalorie(String id);
    public abstract int getHumidity();
    public abstract int getUltraviolet();
    /**
     * Returns an int code, in the same form as the weather field kept by WeatherInfo.
     */
    public abstract int getWhether();
    public abstract int getEnergyLevel(String id);
    public abstract int getTemperature();
    public abstract float getTemperatureF();
    public abstract boolean getTempDegree();
    public abstract int getUnReadGMail();
    public abstract int getUnReadEmail();
    public abstract int getMissedCall();
    public abstract String getCalenderEvent();
    public abstract boolean getWatchBatterStatus(String id);
    public abstract boolean getPhoneBatteryStatus();
    public abstract int getWatchBattery(String id);
    public abstract int getPhoneBattery();
    public abstract boolean getWatchIsRound(String id);
    public abstract String getOtherWeatherInfo();
    /**
     * The type argument is passed along with the id; what it selects is decided by the
     * implementing class.
     */
    public abstract SingleConfig1 getConfigFromId(String id,int type);
    public abstract void saveThisIdConfig(Context context, SingleConfig1 configuration);
    /**
     * Takes an int id, unlike the String ids used by the other per-id methods.
     */
    public abstract void sendConfig(Context context, int id);
}

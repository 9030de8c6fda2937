/*
 * Supplies the option values that OptionDataBase asks for, from one shared instance. Per-watch
 * values keyed by node id are read from and written to PhoneSettingDataStore on every call: energy
 * level, steps, calories, watch battery and round shape. Weather, phone battery, missed calls,
 * unread mail, calendar event and extra weather text are held only in this object's fields. Each
 * of those getters returns whatever its setter last stored, or the field's start value until then.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;

import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.OptionDataBase;

public class OptionDataCenter extends OptionDataBase {

    /**
     * Held statically and created lazily by getInstance.
     */
    private static OptionDataCenter mOptionDataCenter = null;
    /**
     * This is the context from the first getInstance call. It is reused for every
     * PhoneSettingDataStore lookup, and contexts passed to later getInstance calls are ignored.
     */
    private final Context mContext;

    /**
     * Starts at Integer.MIN_VALUE, which getWhether returns until setWhether is called; the other
     * int readings below use the same start value.
     */
    private int mWhether = Integer.MIN_VALUE;
    private int mTemperature = Integer.MIN_VALUE;
    /**
     * The int start value is widened to float, giving -2147483648.0f, which is exact because it is
     * a power of two.
     */
    private float mTemperatureF = Integer.MIN_VALUE;
    private int mHumidity = Integer.MIN_VALUE;
    private int mUltraviolet = Integer.MIN_VALUE;
    private boolean mPhoneBatteryStatus = false;
    private int mPhoneBattery = Integer.MIN_VALUE;
    /**
     * The counts start at zero rather than Integer.MIN_VALUE, so an unset count reads the same as
     * none.
     */
    private int mMissedCallNumber = 0;
    private int mUnreadEmail = 0;
    private int mUnreadGMail = 0;
    /**
     * The text fields start empty rather than null and stay non-null unless a setter passes null.
     */
    private String mCalenderEvent = "";
    private String mOtherWeatherInfo = "";

    private OptionDataCenter(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call only; every later call returns that same object
     * whatever context it is given.
     */
    public static OptionDataCenter getInstance(Context context) {
        if (mOptionDataCenter == null) {
            mOptionDataCenter = new OptionDataCenter(context);
        }
        return mOptionDataCenter;
    }

    @Override
    public SingleConfig1 getConfigFromId(String nodeId, int id) {
        // Reads the config from PhoneSettingDataStore for this node and id on every call; nothing
        // is cached here.
        return PhoneSettingDataStore.getInstance(mContext).getSpecConfigByNodeId(nodeId, id);
    }

    @Override
    public void saveThisIdConfig(Context context, SingleConfig1 config) {

    }

    @Override
    public void sendConfig(Context context, int id) {

    }

    /**
     * This getter and the per-node getters after it forward to PhoneSettingDataStore on each call
     * instead of keeping a copy in this object.
     */
    @Override
    public int getEnergyLevel(String nodeId) {
        return PhoneSettingDataStore.getInstance(mContext).getEnergyLevel(nodeId);
    }

    @Override
    public int getDailySteps(String nodeId) {
        return PhoneSettingDataStore.getInstance(mContext).getDailySteps(nodeId);
    }

    @Override
    public int getTargetDailySteps(String nodeId) {
        return PhoneSettingDataStore.getInstance(mContext).getTargetDailySteps(nodeId);
    }

    @Override
    public int getCalorie(String nodeId) {
        return PhoneSettingDataStore.getInstance(mContext).getCalorie(nodeId);
    }

    public int getTargetCalorie(String nodeId) {
        return PhoneSettingDataStore.getInstance(mContext).getTargetCalorie(nodeId);
    }

    @Override
    public boolean getTempDegree() {
        return PhoneSettingDataStore.getInstance(mContext).getTempDegree();
    }

    @Override
    public boolean getWatchIsRound(String nodeId) {
        return PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(nodeId);
    }

    @Override
    public int getWatchBattery(String nodeId) {
        return PhoneSettingDataStore.getInstance(mContext).getWatchBattery(nodeId);
    }

    @Override
    public boolean getWatchBatterStatus(String nodeId) {
        return PhoneSettingDataStore.getInstance(mContext).getWatchBatterStatus(nodeId);
    }

    /**
     * From here on, the weather and phone getters read this object's fields rather than the store,
     * so those values exist only in this instance's memory.
     */
    @Override
    public int getWhether() {
        return mWhether;
    }

    public void setWhether(int whether) {
        mWhether = whether;
    }

    @Override
    public int getTemperature() {
        return mTemperature;
    }

    public void setTemperature(int temperature) {
        mTemperature = temperature;
    }

    @Override
    public float getTemperatureF() {
        return mTemperatureF;
    }

    public void setTemperatureF(float temperatureF) {
        mTemperatureF = temperatureF;
    }

    @Override
    public int getHumidity() {
        return mHumidity;
    }

    public void setHumidity(int humidity) {
        mHumidity = humidity;
    }

    @Override
    public int getUltraviolet() {
        return mUltraviolet;
    }

    public void setUltraviolet(int ultraviolet) {
        mUltraviolet = ultraviolet;
    }

    @Override
    public boolean getPhoneBatteryStatus() {
        return mPhoneBatteryStatus;
    }

    public void setPhoneBatteryStatus(boolean phoneBatteryStatus) {
        mPhoneBatteryStatus = phoneBatteryStatus;
    }

    @Override
    public int getPhoneBattery() {
        return mPhoneBattery;
    }

    public void setPhoneBattery(int phoneBattery) {
        mPhoneBattery = phoneBattery;
    }

    @Override
    public int getMissedCall() {
        return mMissedCallNumber;
    }

    public void setMissedCall(int missedCall) {
        mMissedCallNumber = missedCall;
    }

    @Override
    public int getUnReadEmail() {
        return mUnreadEmail;
    }

    public void setUnreadEmail(int unreadEmail) {
        mUnreadEmail = unreadEmail;
    }

    @Override
    public int getUnReadGMail() {
        return mUnreadGMail;
    }

    public void setUnreadGMail(int unreadGMail) {
        mUnreadGMail = unreadGMail;
    }

    @Override
    public String getCalenderEvent() {
        return mCalenderEvent;
    }

    public void setCalenderEvent(String calenderEvent) {
        mCalenderEvent = calenderEvent;
    }

    @Override
    public String getOtherWeatherInfo() {
        return mOtherWeatherInfo;
    }

    public void setOtherWeatherInfo(String otherWeatherInfo) {
        mOtherWeatherInfo = otherWeatherInfo;
    }

    /**
     * These per-node setters pass values to PhoneSettingDataStore under the same node id that the
     * matching getters above query.
     */
    public void setEnergyLevel(String nodeId, int energyLevel) {
        PhoneSettingDataStore.getInstance(mContext).setEnergyLevel(nodeId, energyLevel);
    }

    public void setTargetCalorie(String nodeId, int targetCalorie) {
        PhoneSettingDataStore.getInstance(mContext).setTargetCalorie(nodeId, targetCalorie);
    }

    public void setDailySteps(String nodeId, int dailySteps) {
        PhoneSettingDataStore.getInstance(mContext).setDailySteps(nodeId, dailySteps);
    }

    public void setTargetDailySteps(String nodeId, int targetDailySteps) {
        PhoneSettingDataStore.getInstance(mContext).setTargetDailySteps(nodeId, targetDailySteps);
    }

    public void setCalorie(String nodeId, int calorie) {
        PhoneSettingDataStore.getInstance(mContext).setCalorie(nodeId, calorie);
    }

    public void setWatchBatterStatus(String nodeId, boolean watchBatterStatus) {
        PhoneSettingDataStore.getInstance(mContext).setWatchBatterStatus(nodeId, watchBatterStatus);
    }

    public void setWatchBattery(String nodeId, int watchBattery) {
        PhoneSettingDataStore.getInstance(mContext).setWatchBattery(nodeId, watchBattery);
    }
}

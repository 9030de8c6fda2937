/*
 * Supplies watch-face modules with live data and config access by implementing OptionDataBase as a
 * lazily created singleton. Almost every data getter forwards to the DataCenterHelper singleton
 * captured in the constructor, so the values come from whatever that helper currently holds. The
 * tag and node id parameters are part of the interface but are never passed on, so every caller
 * gets the same values. Config lookups, saves and change notices go to EventCenter and
 * WatchFaceDataCommingListener rather than to the helper.
 */
package com.teltario.wear.watchface.datacenter;

import android.content.Context;

import com.teltario.wear.watchface.communication.WatchFaceDataCommingListener;
import com.teltario.wear.watchface.ui.typeBase.EventCenter;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.OptionDataBase;

public class OptionDataCenter extends OptionDataBase {

    /**
     * Created on the first getInstance call and reused after that; nothing in this class clears
     * it, so the helper reference taken in the constructor stays fixed for the life of the
     * process.
     */
    private static OptionDataCenter mOptionDataCenter = null;
    private DataCenterHelper mDataCenterHelper = null;

    private OptionDataCenter() {
        mDataCenterHelper = DataCenterHelper.getInstance();
    }

    public static OptionDataCenter getInstance() {
        if (mOptionDataCenter == null) {
            return mOptionDataCenter = new OptionDataCenter();
        }
        return mOptionDataCenter;
    }

    @Override
    public String getCalenderEvent() {
        return mDataCenterHelper.getCalenderEvent();
    }

    @Override
    public int getCalorie(String tag) {
        // Like the other tag and node id parameters in this class, the argument is dropped and the
        // helper's single value is returned.
        return mDataCenterHelper.getCalorie();
    }

    /**
     * Gets the config of the given type; the config id is not used.
     */
    @Override
    public SingleConfig1 getConfigFromId(String configId, int type) {
        return EventCenter.getConfig(type);
    }

    @Override
    public int getDailySteps(String tag) {
        return mDataCenterHelper.getDailySteps();
    }

    @Override
    public int getEnergyLevel(String tag) {
        return mDataCenterHelper.getEnergyLevel();
    }

    @Override
    public int getHumidity() {
        return mDataCenterHelper.getHumidity();
    }

    @Override
    public int getMissedCall() {
        return mDataCenterHelper.getMissedCall();
    }

    @Override
    public String getOtherWeatherInfo() {
        return mDataCenterHelper.getOtherWeatherInfo();
    }

    @Override
    public int getPhoneBattery() {
        return mDataCenterHelper.getPhoneBattery();
    }

    @Override
    public boolean getPhoneBatteryStatus() {
        return mDataCenterHelper.getPhoneBatteryStatus();
    }

    @Override
    public int getTargetDailySteps(String tag) {
        return mDataCenterHelper.getTargetDailySteps();
    }

    @Override
    public boolean getTempDegree() {
        // Parses the global config JSON read from the helper's stored preferences on every call,
        // so a newly saved value is seen at once, and returns its getIsCTemperature flag.
        String jsonStr = mDataCenterHelper.getGlobalConfigFromSp();
        GlobalConfig gc = GlobalConfigParser.parser(jsonStr);
        return gc.getIsCTemperature();
    }

    @Override
    public int getTemperature() {
        return mDataCenterHelper.getTemperature();
    }

    @Override
    public float getTemperatureF() {
        return mDataCenterHelper.getTemperatureF();
    }

    @Override
    public int getUltraviolet() {
        return mDataCenterHelper.getUltraviolet();
    }

    @Override
    public int getUnReadEmail() {
        return mDataCenterHelper.getUnReadEmail();
    }

    @Override
    public int getUnReadGMail() {
        return mDataCenterHelper.getUnReadGMail();
    }

    @Override
    public boolean getWatchBatterStatus(String currentNodeId) {
        return mDataCenterHelper.getWatchBatterStatus();
    }

    @Override
    public int getWatchBattery(String currentNodeId) {
        return mDataCenterHelper.getWatchBattery();
    }
    @Override
    public boolean getWatchIsRound(String currentNodeId) {
        // Static call on DataCenterHelper, unlike the instance calls around it; the node id is not
        // used.
        return DataCenterHelper.getWatchIsRound();
    }

    @Override
    public int getWhether() {
        return mDataCenterHelper.getWhether();
    }

    @Override
    public void saveThisIdConfig(Context context, SingleConfig1 config) {
        // Delegates to WatchFaceDataCommingListener.saveConfig with its flag set to true, while
        // sendConfig below passes false to EventCenter.
        WatchFaceDataCommingListener.saveConfig(context, config, true);
    }

    @Override
    public void sendConfig(Context context, int type) {
        EventCenter.sendConfigChange_json(context, type , false);
    }

}

/*
 * Lists the sends the mediator makes to the watch, with Communication as the implementation.
 */
package com.teltario.wear.watchface.communication;

import com.teltario.wear.watchface.dataprocess.userTask.ResponseData;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;

/**
 * What the phone's mediator sends to the watch faces on the watch.
 */
public interface ICommunication {
    void getWearWatchFace();

    /**
     * status starts or stops the watch's data capture for the phone's preview; nodeId names the
     * watch the preview shows (null for all).
     */
    void requestWearData(boolean status, String nodeId, boolean needWatchBattery);

    void requestWearRequiredMinimumVersion();

    void sendCalendarEvent(String calendarInfo);

    void sendMissedCall(int missedCall);

    void sendPhoneBattery(int battery, boolean isCharging);

    void sendUnReadGMail(int number);

    void sendUnReadMail(int number);

    /**
     * In Communication, a null nodeId sends to every watch and is written as "" in "node_id".
     */
    void sendWatchFaceConfig(String nodeId, AllConfigs allConfigs);

    void sendWatchFaceGlobalConfig(GlobalConfig globalConfig);

    /**
     * In Communication, nothing is sent unless the data holds a WeatherInfo.
     */
    void sendWhetherData(ResponseData data);
}

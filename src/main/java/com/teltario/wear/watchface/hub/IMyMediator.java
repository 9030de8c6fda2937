/*
 * Declares the hub that sits between a communication layer, the data-capture service and
 * registered IWearEvent listeners. The onGet..., onWatchRound and watchFaceInstalled methods carry
 * results in, while the send..., request... and getWearWatchFace methods pass requests out.
 * Listeners added with addWearEventListener receive the config, round-shape and install callbacks.
 * A context must be supplied through setContext before any method that uses one is called.
 */
package com.teltario.wear.watchface.hub;

import android.content.Context;

import com.teltario.wear.watchface.dataprocess.userTask.ResponseData;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;

public interface IMyMediator {
    void addWearEventListener(IWearEvent eventListener);

    Context getContext();

    int getWatchFaceType();

    void getWearWatchFace();

    void onGetCalendarEvent(String events);

    void onGetMissedCall(int missedCall);

    void onGetPhoneBattery(int battery, boolean isCharging);

    void onGetUnReadGMail(int number);

    void onGetUnReadMail(int number);

    void onGetWearFaceConfig(String watchFaceName, boolean modeError, String configData);

    void onGetWearFaceGlobalConfig(String watchFaceName, boolean deviceSupportPayment);

    void onGetWhetherData(ResponseData data);

    /**
     * taskMask selects capture tasks bit by bit; enableAutoTime decides whether the count of each
     * selected task is raised or lowered.
     */
    void onStopCaptureData(int taskMask, boolean enableAutoTime);

    void onWatchRound(String watchRound);

    void removeWearEventListener(IWearEvent eventListener);

    void requestWearData(boolean change, String dataType, boolean isConfig);

    void requestWearRequiredMinimumVersion();

    void sendWatchFaceConfig(String watchFaceName, AllConfigs allConfigs);

    void sendWatchFaceGlobalConfig(GlobalConfig globalConfig);

    void setContext(Context context);

    void setWearSystemVersion(int versionCode);

    void watchFaceInstalled(String watchFaceName);
}

/*
 * Base for the phone-data tasks. Each task keeps the mediator it was built with. run and stop are
 * empty hooks that subclasses override to start and stop their work, and getResponseType returns
 * the task's ConstValue.TaskType code. send is the shared exit: it picks a branch by the runtime
 * class of this, caches the values in OptionDataCenter through the mediator's context, and then
 * calls the matching mediator callback.
 */
package com.teltario.wear.watchface.dataprocess.userTask;

import android.util.Log;

import com.teltario.wear.watchface.hub.IMyMediator;
import com.teltario.wear.watchface.utils.OptionDataCenter;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;

public abstract class UserTask {
    private static final String TAG = "UserTask";
    /**
     * The mediator supplies the Context used for every cache write and system service lookup.
     */
    public final IMyMediator mMyMediator;

    public UserTask(IMyMediator myMediator) {
        this.mMyMediator = myMediator;
    }

    public void run() {

    }

    public void stop() {

    }

    abstract public int getResponseType();

    /**
     * Only the six listed task classes are handled, and each branch reads only its own field of
     * the shared ResponseData. getAutoTimeStatus never calls send and reports through its own
     * service instead.
     */
    public void send(ResponseData data) {
        if (this instanceof getWeather) {
            // A null data skips the cache update, but onGetWhetherData is still called, with null.
            if (null != data) {
                OptionDataCenter.getInstance(mMyMediator.getContext()).setWhether(data.getWeatherInfo().getWeather());
                OptionDataCenter.getInstance(mMyMediator.getContext()).setTemperature(data.getWeatherInfo().getTemperature());
                OptionDataCenter.getInstance(mMyMediator.getContext()).setHumidity(data.getWeatherInfo().getHumidity());
                OptionDataCenter.getInstance(mMyMediator.getContext()).setUltraviolet(data.getWeatherInfo().getUltraviolet());
                // Besides the single values, the whole WeatherInfo is cached as the string built
                // by WeatherInfo.toJason.
                OptionDataCenter.getInstance(mMyMediator.getContext()).setOtherWeatherInfo(WeatherInfo.toJason(data.getWeatherInfo()));
                OptionDataCenter.getInstance(mMyMediator.getContext()).setTemperatureF(data.getWeatherInfo().getTemperatureF());
            }
            mMyMediator.onGetWhetherData(data);
        } else if (this instanceof getCalendarEvent) {
            Log.d(TAG, "calendar event");
            if (null != data) {
                OptionDataCenter.getInstance(mMyMediator.getContext()).setCalenderEvent(data.getCalendarInfo());
            }
            // The calendar callback receives the text form of the CalendarInfo built by
            // getCalendarEvent, or the empty string when no events were found.
            mMyMediator.onGetCalendarEvent(data.getCalendarInfo());
        } else if (this instanceof getMissedCall) {
            Log.d(TAG, "missedCall=" + data.getMissedCallCount());
            if (null != data) {
                OptionDataCenter.getInstance(mMyMediator.getContext()).setMissedCall(data.getMissedCallCount());
            }
            mMyMediator.onGetMissedCall(data.getMissedCallCount());
        } else if (this instanceof getPhoneBattery) {
            Log.d(TAG, "phoneBattery=" + data.getPhoneBattery() + " status=" + data.getPhoneBatteryStatus());
            if (null != data) {
                OptionDataCenter.getInstance(mMyMediator.getContext()).setPhoneBattery(data.getPhoneBattery());
                OptionDataCenter.getInstance(mMyMediator.getContext()).setPhoneBatteryStatus(data.getPhoneBatteryStatus());
            }
            mMyMediator.onGetPhoneBattery(data.getPhoneBattery(), data.getPhoneBatteryStatus());
        } else if (this instanceof getUnReadEmail) {
            Log.d(TAG, "unReadMailCount=" + data.getUnReadEmailCount());
            if (null != data) {
                OptionDataCenter.getInstance(mMyMediator.getContext()).setUnreadEmail(data.getUnReadEmailCount());
            }
            mMyMediator.onGetUnReadMail(data.getUnReadEmailCount());
        } else if (this instanceof getUnReadGMail) {
            Log.d(TAG, "unReadGMailCount=" + data.getUnReadGMailCount());
            if (null != data) {
                OptionDataCenter.getInstance(mMyMediator.getContext()).setUnreadGMail(data.getUnReadGMailCount());
            }
            mMyMediator.onGetUnReadGMail(data.getUnReadGMailCount());
        }
    }
}

/*
 * Provides the single mediator that links a Communication instance, DataService and a list of
 * IWearEvent listeners. Phone data (calendar, missed calls, battery, unread mail, weather) and
 * outgoing requests are handed straight to the ICommunication object. The config, round-shape and
 * install callbacks fan out to every registered listener, under the list's own lock.
 * onStopCaptureData turns a bit mask into changes to static per-task counters, stores four of them
 * through TaskManager and then starts DataService, so setContext must be called with a non-null
 * context first.
 */
package com.teltario.wear.watchface.hub;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.watchface.communication.Communication;
import com.teltario.wear.watchface.communication.ICommunication;
import com.teltario.wear.watchface.dataprocess.DataService;
import com.teltario.wear.watchface.dataprocess.TaskManager;
import com.teltario.wear.watchface.dataprocess.userTask.ResponseData;
import com.teltario.wear.watchface.dataprocess.userTask.getAutoTimeStatus;
import com.teltario.wear.watchface.dataprocess.userTask.getCalendarEvent;
import com.teltario.wear.watchface.dataprocess.userTask.getMissedCall;
import com.teltario.wear.watchface.dataprocess.userTask.getPhoneBattery;
import com.teltario.wear.watchface.dataprocess.userTask.getWeather;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;

import java.util.ArrayList;

public class MyMediator implements IMyMediator {
    /**
     * Created lazily by getInstance; later calls return this same object.
     */
    private static IMyMediator mMyMediator = null;

    private int mWatchFaceType = 5;
    private ICommunication mCommunication = null;
    private Context mContext = null;

    /**
     * Also used as the lock for every add, remove and notify; it is final, so the lock object
     * never changes.
     */
    private final ArrayList<IWearEvent> mWearEventListeners;

    /**
     * Private, so instances come only from getInstance; it hands this mediator to the new
     * Communication and to DataService so both can call back into it.
     */
    private MyMediator() {
        mCommunication = new Communication();
        ((Communication) mCommunication).setMyMediator(this);

        DataService.setMyMediator(this);
        mWatchFaceType = 5;

        mWearEventListeners = new ArrayList<>();
    }

    public static IMyMediator getInstance() {
        if (mMyMediator == null) {
            mMyMediator = new MyMediator();
        }
        return mMyMediator;
    }

    @Override
    public void addWearEventListener(IWearEvent eventListener) {
        synchronized (mWearEventListeners) {
            // Matches by identity, so adding the same listener twice leaves only one entry.
            for (IWearEvent e : mWearEventListeners) {
                if (e == eventListener) {
                    return;
                }
            }
            mWearEventListeners.add(eventListener);
        }

    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getWatchFaceType() {
        return mWatchFaceType;
    }

    @Override
    public void getWearWatchFace() {
        mCommunication.getWearWatchFace();
    }

    @Override
    public void onGetCalendarEvent(String events) {
        mCommunication.sendCalendarEvent(events);
    }

    @Override
    public void onGetMissedCall(int missedCall) {
        mCommunication.sendMissedCall(missedCall);
    }

    @Override
    public void onGetPhoneBattery(int battery, boolean isCharging) {
        mCommunication.sendPhoneBattery(battery, isCharging);
    }

    @Override
    public void onGetUnReadGMail(int number) {
        mCommunication.sendUnReadGMail(number);
    }

    @Override
    public void onGetUnReadMail(int number) {
        mCommunication.sendUnReadMail(number);
    }

    @Override
    public void onGetWearFaceConfig(String watchFaceName, boolean modeError, String configData) {
        // When modeError is true the config is dropped, and listeners never see the flag itself.
        if (!modeError) {
            synchronized (mWearEventListeners)
            {
                // Listeners run while the lock is held, so a listener must not add or remove
                // listeners from inside this callback, or the list would change mid-iteration.
                for (IWearEvent e : mWearEventListeners) {
                    e.onGetWearFaceConfig(watchFaceName, configData);
                }
            }
        }
    }

    @Override
    public void onGetWearFaceGlobalConfig(String watchFaceName, boolean deviceSupportPayment) {
        synchronized (mWearEventListeners)
        {
            for (IWearEvent e : mWearEventListeners) {
                e.onGetWearFaceGlobalConfig(watchFaceName, deviceSupportPayment);
            }
        }
    }

    @Override
    public void onGetWhetherData(ResponseData data) {
        mCommunication.sendWhetherData(data);
    }

    @Override
    public void onStopCaptureData(int taskMask, boolean enableAutoTime) {
        Log.v("tina", "stop all data capture");
        // Both this constructor and the later getApplicationContext calls use mContext, so a null
        // context fails here.
        Intent worker = new Intent(mContext, DataService.class);

        // Mask bits: 0x1 weather, 0x2 missed call, 0x8 phone battery, 0x4 calendar, 0x10 auto time
        if ((taskMask & 1) != 0) {
            // True raises the counter and false lowers it, never below zero; for example, mask 0x5
            // with false turns weather 2 into 1 and leaves calendar 0 at 0.
            if (enableAutoTime) {
                getWeather.mTaskNum++;
            } else {
                if (getWeather.mTaskNum > 0) {
                    getWeather.mTaskNum--;
                }
            }
        }

        if ((taskMask & 2) != 0) {
            if (enableAutoTime) {
                getMissedCall.mTaskNum++;
            } else {
                 if (getMissedCall.mTaskNum > 0) {
                    getMissedCall.mTaskNum--;
                 }
            }
        }

        if ((taskMask & 8) != 0) {
            if (enableAutoTime) {
                getPhoneBattery.mTaskNum++;
            } else {
                if (getPhoneBattery.mTaskNum > 0) {
                    getPhoneBattery.mTaskNum--;
                }
            }
        }

        if ((taskMask & 4) != 0) {
            if (enableAutoTime) {
                getCalendarEvent.mTaskNum++;
            } else {
                if (getCalendarEvent.mTaskNum > 0) {
                    getCalendarEvent.mTaskNum--;
                }
            }
        }

        if ((taskMask & 0x10) != 0) {
            if (enableAutoTime) {
                getAutoTimeStatus.mTaskNum++;
            } else {
                if (getAutoTimeStatus.mTaskNum > 0) {
                    getAutoTimeStatus.mTaskNum--;
                }
            }
        }

        Log.d("tina", "stop capture weather=" + getWeather.mTaskNum + " missedCall=" + getMissedCall.mTaskNum + " battery=" + getPhoneBattery.mTaskNum + " calendar=" + getCalendarEvent.mTaskNum);

        // Task ids: 101 weather, 102 missed call, 105 phone battery, 104 calendar
        TaskManager.setTaskNumById(mContext.getApplicationContext(), 101, getWeather.mTaskNum);
        TaskManager.setTaskNumById(mContext.getApplicationContext(), 102, getMissedCall.mTaskNum);
        TaskManager.setTaskNumById(mContext.getApplicationContext(), 105, getPhoneBattery.mTaskNum);
        TaskManager.setTaskNumById(mContext.getApplicationContext(), 104, getCalendarEvent.mTaskNum);
        DataService.setMyMediator(this);
        // The service is started only after the counters are stored, so it runs with the values
        // just written.
        mContext.getApplicationContext().startService(worker);
    }

    @Override
    public void onWatchRound(String watchRound) {
        synchronized (mWearEventListeners)
        {
            for (IWearEvent e : mWearEventListeners) {
                e.onWatchRound(watchRound);
            }
        }
    }

    @Override
    public void removeWearEventListener(IWearEvent eventListener) {
        synchronized (mWearEventListeners)
        {
            // The break right after remove stops the loop at once; carrying on would iterate a
            // list that has just changed.
            for (IWearEvent e : mWearEventListeners) {
                if (e == eventListener) {
                    mWearEventListeners.remove(e);
                    break;
                }
            }
        }
    }

    @Override
    public void requestWearData(boolean change, String dataType, boolean isConfig) {
        mCommunication.requestWearData(change, dataType, isConfig);
    }

    @Override
    public void requestWearRequiredMinimumVersion() {
        mCommunication.requestWearRequiredMinimumVersion();
    }

    @Override
    public void sendWatchFaceConfig(String watchFaceName, AllConfigs allConfigs) {
        mCommunication.sendWatchFaceConfig(watchFaceName, allConfigs);
    }

    @Override
    public void sendWatchFaceGlobalConfig(GlobalConfig globalConfig) {
        mCommunication.sendWatchFaceGlobalConfig(globalConfig);
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setWearSystemVersion(int versionCode) {
        // Without a context the version is silently discarded.
        if (mContext != null) {
            // Mode 0 is MODE_PRIVATE, and apply writes to disk in the background without reporting
            // failure.
            mContext.getSharedPreferences("WearSystemVersion", 0).edit()
                .putInt("Version", versionCode)
                .apply();
        }
    }

    @Override
    public void watchFaceInstalled(String watchFaceName) {
        synchronized (mWearEventListeners)
        {
            for (IWearEvent e : mWearEventListeners) {
                e.watchFaceInstalled(watchFaceName);
            }
        }
    }
}

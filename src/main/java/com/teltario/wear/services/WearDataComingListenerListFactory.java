/*
 * Builds the list of incoming-data listeners that WearDataListenerService receives from
 * getDataComingListenerList. Each private helper constructs one concrete listener.
 * createDataComingListenerList puts all ten into a list, in a fixed order that differs from the
 * order the helpers are declared.
 */
package com.teltario.wear.services;

import com.teltario.wear.compass.CompassWearComingListener;
import com.teltario.wear.covertomute.CoverToMuteDataCommingListener;
import com.teltario.wear.datalayer.datacoming.IDataComingListener;
import com.teltario.wear.datalayer.datacoming.IDataComingListenerListFactory;
import com.teltario.wear.datamanager.DMDataComingListener;
import com.teltario.wear.findmyphone.FindMyPhoneDataComingListener;
import com.teltario.wear.flashlight.communication.FlashLightWearComingListener;
import com.teltario.wear.main.MainDataComingListener;
import com.teltario.wear.remotecallcontrol.RemoteCallDataCommingListener;
import com.teltario.wear.watchface.communication.WatchFaceDataCommingListener;
import com.teltario.wear.watchface.localMode.LocalModeDataComingListener;
import com.teltario.wear.watchunlock.WatchUnlockWearDataCommingListener;

import java.util.ArrayList;
import java.util.List;

public class WearDataComingListenerListFactory implements IDataComingListenerListFactory {

    private IDataComingListener createCompass() {
        return new CompassWearComingListener();
    }

    private IDataComingListener createCoverToMute() {
        return new CoverToMuteDataCommingListener();
    }

    private IDataComingListener createDataManager() {
        return new DMDataComingListener();
    }

    /**
     * Despite the method name, this returns the watch-face local-mode listener.
     */
    private IDataComingListener createEmergency() {
        return new LocalModeDataComingListener();
    }

    private IDataComingListener createFindMyPhone() {
        return new FindMyPhoneDataComingListener();
    }

    private IDataComingListener createFlashLight() {
        return new FlashLightWearComingListener();
    }

    private IDataComingListener createMain() {
        return new MainDataComingListener();
    }

    private IDataComingListener createRemoteCallControl() {
        return new RemoteCallDataCommingListener();
    }

    private IDataComingListener createWatchFace() {
        return new WatchFaceDataCommingListener();
    }

    private IDataComingListener createWatchUnlock() {
        return new WatchUnlockWearDataCommingListener();
    }

    @Override
    public List<IDataComingListener> createDataComingListenerList() {
        List<IDataComingListener> list = new ArrayList<IDataComingListener>();

        list.add(createCoverToMute());
        list.add(createFindMyPhone());
        list.add(createFlashLight());
        list.add(createWatchFace());
        list.add(createWatchUnlock());
        list.add(createEmergency());
        list.add(createCompass());

        list.add(createDataManager());
        list.add(createMain());
        list.add(createRemoteCallControl());
        return list;
    }
}

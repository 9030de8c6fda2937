/*
 * Builds the list of phone-side data listeners that HandsetDataListenerService obtains through
 * getDataComingListenerListFactory. There are nine: cover-to-mute, find my phone, flashlight,
 * watch face, SOS, compass, data manager, connection info and remote call control.
 */
package com.teltario.wear.services;

import com.teltario.wear.compass.CompassComingListener;
import com.teltario.wear.covertomute.CoverToMuteDataCommingListener;
import com.teltario.wear.datalayer.datacoming.IDataComingListener;
import com.teltario.wear.datalayer.datacoming.IDataComingListenerListFactory;
import com.teltario.wear.datamanager.DataManagerDataCommingListener;
import com.teltario.wear.findmyphone.FindMyPhoneDataComingListener;
import com.teltario.wear.flashlight.communication.FlashLightComingListener;
import com.teltario.wear.main.fragments.connectioninfo.ConnectionInfoDataComingListener;
import com.teltario.wear.remotecallcontrol.RemoteCallControlDataCommingListener;
import com.teltario.wear.sos.EmergencyDataCommingListener;
import com.teltario.wear.watchface.communication.WatchFaceDataComingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the phone-side listeners for HandsetDataListenerService, the counterpart of
 * WearDataComingListenerListFactory. Each listener owns its own path prefix.
 */
public class HandsetDataComingListenerListFactory implements IDataComingListenerListFactory {

    @Override
    public List<IDataComingListener> createDataComingListenerList() {
        // A new list with new listener instances on every call, in the order added below.
        List<IDataComingListener> list = new ArrayList<IDataComingListener>();

        // Each listener is created with its no-argument constructor, so none receives a Context or
        // any shared object from the factory.
        list.add(new CoverToMuteDataCommingListener());
        list.add(new FindMyPhoneDataComingListener());
        list.add(new FlashLightComingListener());
        list.add(new WatchFaceDataComingListener());
        list.add(new EmergencyDataCommingListener());
        list.add(new CompassComingListener());

        list.add(new DataManagerDataCommingListener());
        list.add(new ConnectionInfoDataComingListener());
        list.add(new RemoteCallControlDataCommingListener());
        return list;
    }
}

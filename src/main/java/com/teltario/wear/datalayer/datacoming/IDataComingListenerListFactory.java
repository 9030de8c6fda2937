/*
 * Supplies the full list of data and message listeners in one call.
 */
package com.teltario.wear.datalayer.datacoming;

import java.util.List;

public interface IDataComingListenerListFactory {
    List<IDataComingListener> createDataComingListenerList();
}

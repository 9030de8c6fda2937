// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The data events handed to a listener in one call. */
public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> mEvents;
    private boolean mClosed;

    DataEventBuffer(List<DataEvent> events) {
        mEvents = new ArrayList<DataEvent>(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }

    public boolean isClosed() {
        return mClosed;
    }

    /**
     * Only flags the buffer here; the real release frees its events.
     */
    public void release() {
        mClosed = true;
    }
}

// Replaces the Wearable Support Library's ComplicationManager (not served here), written from the
// callers in this tree. The watch system that carries complication data to the watch face is the
// host; here the data goes, within the process, to every registered display (a watch face engine
// registers itself) and is kept per complication id for displays that come later.
package android.support.wearable.complications;

import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComplicationManager {
    /** Whoever shows complication data in this process. */
    public interface OnComplicationDataListener {
        void onComplicationDataUpdate(int complicationId, ComplicationData data);
    }

    private static final List<OnComplicationDataListener> sListeners = new CopyOnWriteArrayList<>();
    private static final SparseArray<ComplicationData> sData = new SparseArray<>();

    ComplicationManager() {
    }

    /**
     * Delivers to listeners in this process on the caller's thread, unlike the library, which
     * hands the data to the watch system for the watch face.
     */
    public void updateComplicationData(int complicationId, ComplicationData data) {
        synchronized (sData) {
            sData.put(complicationId, data);
        }
        for (OnComplicationDataListener listener : sListeners) {
            listener.onComplicationDataUpdate(complicationId, data);
        }
    }

    public static void addListener(OnComplicationDataListener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(OnComplicationDataListener listener) {
        sListeners.remove(listener);
    }

    /** The last data sent for the id, or null. */
    public static ComplicationData getComplicationData(int complicationId) {
        synchronized (sData) {
            return sData.get(complicationId);
        }
    }
}

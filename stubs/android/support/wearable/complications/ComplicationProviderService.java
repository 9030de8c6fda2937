// Replaces the Wearable Support Library's ComplicationProviderService (not served here), written
// from the callers in this tree. The watch system that activates complications and asks providers
// for data is the host; here it is asked in process: activateComplication/deactivateComplication
// (called by whoever plays the host), and an update request for all of the provider's active
// complications arrives as a started intent with ACTION_COMPLICATION_UPDATE_REQUEST (see
// ProviderUpdateRequester). Active complications are kept per provider class for the process.
package android.support.wearable.complications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ComplicationProviderService extends Service {
    public static final String ACTION_COMPLICATION_UPDATE_REQUEST =
            "android.support.wearable.complications.ACTION_COMPLICATION_UPDATE_REQUEST";

    /** Provider class name -> (complication id -> type). */
    private static final Map<String, Map<Integer, Integer>> sActive = new HashMap<>();

    private Map<Integer, Integer> active() {
        synchronized (sActive) {
            Map<Integer, Integer> map = sActive.get(getClass().getName());
            if (map == null) {
                map = new LinkedHashMap<>();
                sActive.put(getClass().getName(), map);
            }
            return map;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder here, unlike the library, where the watch system binds to the service to
        // activate complications and request updates.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_COMPLICATION_UPDATE_REQUEST.equals(intent.getAction())) {
            ComplicationManager manager = new ComplicationManager();
            for (Map.Entry<Integer, Integer> e : new HashMap<>(active()).entrySet()) {
                onComplicationUpdate(e.getKey(), e.getValue(), manager);
            }
        }
        return START_NOT_STICKY;
    }

    /** The host gives this provider the complication; it is activated and asked for its data. */
    public void activateComplication(int complicationId, int type) {
        active().put(complicationId, type);
        ComplicationManager manager = new ComplicationManager();
        onComplicationActivated(complicationId, type, manager);
        onComplicationUpdate(complicationId, type, manager);
    }

    /** The host takes the complication from this provider. */
    public void deactivateComplication(int complicationId) {
        if (active().remove(complicationId) != null) {
            onComplicationDeactivated(complicationId);
        }
    }

    public void onComplicationActivated(int complicationId, int type, ComplicationManager manager) {
    }

    public abstract void onComplicationUpdate(int complicationId, int type, ComplicationManager manager);

    public void onComplicationDeactivated(int complicationId) {
    }
}

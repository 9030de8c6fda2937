package com.teltario.wear;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.WearableStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part in the job tests: runs the services the code starts (the system would), and
 * plays Play services between the two sides (hands what the data-layer stand-in kept for the peer to
 * the other side's listener service).
 */
public final class Host {
    private static final Map<String, Integer> sDelivered = new HashMap<String, Integer>();

    private Host() {
    }

    /** A fresh data layer: no peers, items or messages. */
    public static void reset() {
        WearableStandIn.reset();
        sDelivered.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs every started service of the given classes, as often as the code starts them (also
     * those they start in turn); returns the other started intents, which no run handles.
     */
    @SafeVarargs
    public static List<Intent> runServices(Class<? extends Service>... classes) {
        List<Intent> others = new ArrayList<Intent>();
        for (int round = 0; round < 100; round++) {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null) {
                return others;
            }
            Class<? extends Service> service = null;
            for (Class<? extends Service> c : classes) {
                if (intent.getComponent() != null && c.getName().equals(intent.getComponent().getClassName())) {
                    service = c;
                }
            }
            if (service == null) {
                others.add(intent);
            } else if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
        }
        return others;
    }

    /** Hands the messages sent to {@code peer} since the last call to the given listener service. */
    public static List<MessageEvent> deliverMessages(String peer, Class<? extends WearableListenerService> to) {
        List<MessageEvent> sent = WearableStandIn.getSentMessages(peer);
        Integer done = sDelivered.get(peer);
        List<MessageEvent> fresh = new ArrayList<MessageEvent>(sent.subList(done == null ? 0 : done, sent.size()));
        sDelivered.put(peer, sent.size());
        WearableListenerService service = Robolectric.buildService(to).create().get();
        for (MessageEvent event : fresh) {
            service.onMessageReceived(event);
        }
        idle();
        return fresh;
    }

    /** Hands the stored data items whose path starts with {@code pathPrefix} to the listener service. */
    public static List<DataItem> deliverDataItems(String pathPrefix, Class<? extends WearableListenerService> to) {
        List<DataItem> items = new ArrayList<DataItem>();
        for (DataItem item : WearableStandIn.getDataItems()) {
            if (item.getUri().getPath().startsWith(pathPrefix)) {
                items.add(item);
            }
        }
        WearableListenerService service = Robolectric.buildService(to).create().get();
        service.onDataChanged(WearableStandIn.dataEvents(DataEvent.TYPE_CHANGED, items.toArray(new DataItem[0])));
        idle();
        return items;
    }
}

// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-process "Play services": one static state for the whole process, behind the data, message,
 * node and capability APIs of {@link Wearable}. The local node is "local-node" unless a run sets
 * another id; connected nodes are only the peers a run attaches. Listener calls go to the main looper.
 * The static methods are the hooks by which a run plays the peer device.
 */
public final class WearableStandIn implements DataApi, MessageApi, NodeApi, CapabilityApi {
    static final WearableStandIn INSTANCE = new WearableStandIn();

    private static final Status SUCCESS = new Status(0, "SUCCESS");
    private static final Status NOT_CONNECTED = new Status(4000, "TARGET_NODE_NOT_CONNECTED");

    private static String sLocalNodeId = "local-node";
    private static final Map<String, Peer> sPeers = new LinkedHashMap<String, Peer>();
    private static final Map<String, List<MessageEvent>> sSentMessages = new LinkedHashMap<String, List<MessageEvent>>();
    private static final Map<String, DataItem> sItems = new LinkedHashMap<String, DataItem>();
    private static final List<DataListener> sDataListeners = new ArrayList<DataListener>();
    private static final List<MessageListener> sMessageListeners = new ArrayList<MessageListener>();
    private static int sRequestId;

    private WearableStandIn() {
    }

    // ---- hooks for a run ----

    /** Forgets peers, data items, kept messages and listeners; the local node is "local-node" again. */
    public static synchronized void reset() {
        sLocalNodeId = "local-node";
        sPeers.clear();
        sSentMessages.clear();
        sItems.clear();
        sDataListeners.clear();
        sMessageListeners.clear();
    }

    public static synchronized void setLocalNodeId(String nodeId) {
        sLocalNodeId = nodeId;
    }

    public static synchronized String getLocalNodeId() {
        return sLocalNodeId;
    }

    /** Connects a peer node that has the given capabilities. */
    public static synchronized Node attachPeer(String nodeId, String displayName, String... capabilities) {
        Peer peer = new Peer(nodeId, displayName, new HashSet<String>(Arrays.asList(capabilities)));
        sPeers.put(nodeId, peer);
        return peer;
    }

    public static synchronized void detachPeer(String nodeId) {
        sPeers.remove(nodeId);
    }

    /** The messages sent to this peer so far, oldest first (the source node is the local node). */
    public static synchronized List<MessageEvent> getSentMessages(String nodeId) {
        List<MessageEvent> messages = sSentMessages.get(nodeId);
        return messages == null ? new ArrayList<MessageEvent>() : new ArrayList<MessageEvent>(messages);
    }

    /** Delivers a message from sourceNodeId to the local node's message listeners. */
    public static MessageEvent deliverMessage(String sourceNodeId, String path, byte[] data) {
        final Message message = new Message(sourceNodeId, path, data);
        final List<MessageListener> listeners;
        synchronized (WearableStandIn.class) {
            listeners = new ArrayList<MessageListener>(sMessageListeners);
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessageReceived(message);
                }
            }
        });
        return message;
    }

    /** All stored data items. */
    public static synchronized List<DataItem> getDataItems() {
        return new ArrayList<DataItem>(sItems.values());
    }

    /** The stored items matching the uri as deleteDataItems matches it with FILTER_LITERAL. */
    public static synchronized List<DataItem> getDataItems(Uri uri) {
        List<DataItem> found = new ArrayList<DataItem>();
        for (DataItem item : sItems.values()) {
            if (matches(item.getUri(), uri, FILTER_LITERAL)) {
                found.add(item);
            }
        }
        return found;
    }

    /** A buffer of events of one type (DataEvent.TYPE_CHANGED or TYPE_DELETED) for the given items. */
    public static DataEventBuffer dataEvents(int type, DataItem... items) {
        List<DataEvent> events = new ArrayList<DataEvent>();
        for (DataItem item : items) {
            events.add(new Event(item, type));
        }
        return new DataEventBuffer(events);
    }

    // ---- the APIs ----

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        // Every API method here ignores the client argument, so calls succeed whether or not it is
        // connected, unlike the real API, which needs a connected client.
        synchronized (WearableStandIn.class) {
            sDataListeners.add(listener);
        }
        return answer(SUCCESS);
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        synchronized (WearableStandIn.class) {
            sDataListeners.remove(listener);
        }
        return answer(SUCCESS);
    }

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
        synchronized (WearableStandIn.class) {
            sMessageListeners.add(listener);
        }
        return answer(SUCCESS);
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
        synchronized (WearableStandIn.class) {
            sMessageListeners.remove(listener);
        }
        return answer(SUCCESS);
    }

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataItem item;
        synchronized (WearableStandIn.class) {
            Uri uri = new Uri.Builder().scheme("wear").authority(sLocalNodeId).path(request.mPath).build();
            item = new Item(uri, request.mData);
            sItems.put(uri.toString(), item);
        }
        // Every put fires a TYPE_CHANGED event, even when the bytes equal the stored item's; the
        // real Data API raises no event for an unchanged item.
        fireDataEvents(dataEvents(DataEvent.TYPE_CHANGED, item));
        Answer answer = new Answer(SUCCESS);
        answer.mDataItem = item;
        return answer(answer);
    }

    @Override
    public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri, int filterType) {
        List<DataItem> deleted = new ArrayList<DataItem>();
        synchronized (WearableStandIn.class) {
            for (DataItem item : new ArrayList<DataItem>(sItems.values())) {
                if (matches(item.getUri(), uri, filterType)) {
                    sItems.remove(item.getUri().toString());
                    deleted.add(item);
                }
            }
        }
        if (!deleted.isEmpty()) {
            fireDataEvents(dataEvents(DataEvent.TYPE_DELETED, deleted.toArray(new DataItem[0])));
        }
        return answer(new Answer(SUCCESS));
    }

    @Override
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        Answer answer = new Answer(SUCCESS);
        // This reads the bytes held in the Asset object itself; the real call looks the asset up
        // in the data layer and opens a file descriptor to it.
        answer.mInputStream = new ByteArrayInputStream(asset.getData());
        return answer(answer);
    }

    @Override
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        synchronized (WearableStandIn.class) {
            if (!sPeers.containsKey(nodeId)) {
                Answer answer = new Answer(NOT_CONNECTED);
                answer.mRequestId = -1;
                return answer(answer);
            }
            List<MessageEvent> messages = sSentMessages.get(nodeId);
            if (messages == null) {
                messages = new ArrayList<MessageEvent>();
                sSentMessages.put(nodeId, messages);
            }
            // The message is only kept for getSentMessages and never reaches any listener of the
            // peer; the real call transmits it to that node.
            messages.add(new Message(sLocalNodeId, path, data));
            Answer answer = new Answer(SUCCESS);
            answer.mRequestId = ++sRequestId;
            return answer(answer);
        }
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        Answer answer = new Answer(SUCCESS);
        synchronized (WearableStandIn.class) {
            answer.mNodes = new ArrayList<Node>(sPeers.values());
        }
        return answer(answer);
    }

    @Override
    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        Answer answer = new Answer(SUCCESS);
        synchronized (WearableStandIn.class) {
            // The display name is the node id here; the real local node carries the device's name.
            answer.mNode = new Peer(sLocalNodeId, sLocalNodeId, Collections.<String>emptySet());
        }
        return answer(answer);
    }

    @Override
    public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, String capability, int nodeFilter) {
        // nodeFilter is ignored, so every attached peer with the capability comes back, unlike the
        // real API, where FILTER_REACHABLE leaves out nodes that cannot be reached.
        Set<Node> nodes = new HashSet<Node>();
        synchronized (WearableStandIn.class) {
            for (Peer peer : sPeers.values()) {
                if (peer.mCapabilities.contains(capability)) {
                    nodes.add(peer);
                }
            }
        }
        Answer answer = new Answer(SUCCESS);
        answer.mCapability = new Capability(capability, nodes);
        return answer(answer);
    }

    // ---- helpers ----

    /** Host of the uri (if any) must be the item's node; path equal, or a prefix with FILTER_PREFIX. */
    private static boolean matches(Uri itemUri, Uri uri, int filterType) {
        String host = uri.getAuthority();
        if (host != null && !host.isEmpty() && !host.equals(itemUri.getAuthority())) {
            return false;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return filterType == FILTER_PREFIX ? itemUri.getPath().startsWith(path) : itemUri.getPath().equals(path);
    }

    private static void fireDataEvents(final DataEventBuffer buffer) {
        final List<DataListener> listeners;
        synchronized (WearableStandIn.class) {
            listeners = new ArrayList<DataListener>(sDataListeners);
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DataListener listener : listeners) {
                    listener.onDataChanged(buffer);
                }
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <R extends com.google.android.gms.common.api.Result> PendingResult<R> answer(final R result) {
        return new PendingResult<R>() {
            @Override
            public R await() {
                // await returns at once on any thread here; the real await blocks until the result
                // arrives and throws when called on the main thread.
                return result;
            }
        };
    }

    /** One answer type for all calls; each call fills the fields its result interface reads. */
    private static final class Answer implements DataItemResult, DeleteDataItemsResult, GetFdForAssetResult,
            SendMessageResult, GetConnectedNodesResult, GetLocalNodeResult, GetCapabilityResult {
        final Status mStatus;
        DataItem mDataItem;
        InputStream mInputStream;
        int mRequestId;
        List<Node> mNodes;
        Node mNode;
        CapabilityInfo mCapability;

        Answer(Status status) {
            mStatus = status;
        }

        @Override public Status getStatus() { return mStatus; }
        @Override public DataItem getDataItem() { return mDataItem; }
        @Override public InputStream getInputStream() { return mInputStream; }
        @Override public int getRequestId() { return mRequestId; }
        @Override public List<Node> getNodes() { return mNodes; }
        @Override public Node getNode() { return mNode; }
        @Override public CapabilityInfo getCapability() { return mCapability; }
    }

    private static final class Peer implements Node {
        final String mId;
        final String mDisplayName;
        final Set<String> mCapabilities;

        Peer(String id, String displayName, Set<String> capabilities) {
            mId = id;
            mDisplayName = displayName;
            mCapabilities = capabilities;
        }

        @Override public String getDisplayName() { return mDisplayName; }
        @Override public String getId() { return mId; }
        /**
         * Always true here; the real isNearby is false for a node reached only through the cloud.
         */
        @Override public boolean isNearby() { return true; }

        @Override
        public String toString() {
            return "Node{id=" + mId + ", displayName=" + mDisplayName + "}";
        }
    }

    private static final class Capability implements CapabilityInfo {
        final String mName;
        final Set<Node> mNodes;

        Capability(String name, Set<Node> nodes) {
            mName = name;
            mNodes = nodes;
        }

        @Override public String getName() { return mName; }
        @Override public Set<Node> getNodes() { return mNodes; }

        @Override
        public String toString() {
            return "CapabilityInfo{name=" + mName + ", nodes=" + mNodes + "}";
        }
    }

    private static final class Message implements MessageEvent {
        final String mSourceNodeId;
        final String mPath;
        final byte[] mData;

        Message(String sourceNodeId, String path, byte[] data) {
            mSourceNodeId = sourceNodeId;
            mPath = path;
            mData = data;
        }

        @Override public byte[] getData() { return mData; }
        @Override public String getPath() { return mPath; }
        @Override public String getSourceNodeId() { return mSourceNodeId; }
    }

    private static final class Item implements DataItem {
        final Uri mUri;
        final byte[] mData;

        Item(Uri uri, byte[] data) {
            mUri = uri;
            mData = data;
        }

        @Override public Uri getUri() { return mUri; }
        @Override public byte[] getData() { return mData; }
        /**
         * Returns the item itself; the real freeze gives a copy that stays valid after the event
         * buffer is released.
         */
        @Override public DataItem freeze() { return this; }
    }

    private static final class Event implements DataEvent {
        final DataItem mItem;
        final int mType;

        Event(DataItem item, int type) {
            mItem = item;
            mType = type;
        }

        @Override public DataItem getDataItem() { return mItem; }
        @Override public int getType() { return mType; }
        @Override public DataEvent freeze() { return this; }
    }
}

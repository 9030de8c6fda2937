/*
 * Lets one Robolectric process act as phone or watch. start() resets the shared test state, clears
 * the static instances and contexts the features keep, waits for the application's first node
 * broadcast, and then attaches both peers. play() rewrites the local node id and makes the other
 * device the only connected and current node. The other helpers open a pulsing screen without
 * drawing it, record settings-toggle broadcasts and dispatch a swipe. start() must come before any
 * play(), since play() reads the peers it stores.
 */
package com.teltario.wear.findmyphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.wear.Host;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.findmyphone.utils.FindMyPhoneAlarmManagerUtils;
import com.teltario.wear.findmyphone.utils.RingPhoneUtils;
import com.teltario.wear.findmyphone.utils.TwinklingWearUtils;
import com.teltario.wear.flashlight.activities.FlashlightWearStateManager;
import com.teltario.wear.main.fragments.settings.ToSettingsWatcher;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One process plays both devices in the helper-feature job tests:
 * a fresh start of the phone's application with both devices attached, then each step is played as
 * one side, whose only connected and current node is the other device.
 */
public final class TwoDevices {
    /**
     * Each id serves both as the local node id when playing that side and as the peer's id when
     * playing the other.
     */
    public static final String WATCH = "watch-node";
    public static final String PHONE = "phone-node";
    /**
     * Set only by start(); until then play() has no peer to connect to.
     */
    private static Node sWatch;
    private static Node sPhone;

    private TwoDevices() {
    }

    /** TestRuns.reset() plus the features' own process-wide instances; waits for the phone's start. */
    public static void start() {
        TestRuns.reset();
        // For each class, every static field whose type is the class itself or Context is set to
        // null. Each test then builds instances bound to its own application.
        for (Class<?> c : new Class<?>[] {RingPhoneUtils.class, FindMyPhoneAlarmManagerUtils.class,
                TwinklingWearUtils.class, DataCenterHelper.class, FlashlightWearStateManager.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == c || field.getType() == Context.class)) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        // A field that cannot be cleared fails the test rather than letting it run
                        // on stale state.
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // Idling runs the application's start. Waiting for its nodes-changed broadcast makes sure
        // the peers are attached only after that first scan.
        Host.idle();
        TestRuns.awaitBroadcast("watchmanager.intent.action.NODES.CHANGED");
        sWatch = WearableStandIn.attachPeer(WATCH, "Watch", "common_is_wear_device_2");
        sPhone = WearableStandIn.attachPeer(PHONE, "Phone", "common_is_handheld_device_2");
    }

    /** From now on "we" are {@code local} (WATCH or PHONE), connected to the other device. */
    public static void play(String local) {
        // Any value other than WATCH is treated as the phone, which makes the watch the peer.
        Node peer = WATCH.equals(local) ? sPhone : sWatch;
        Context app = RuntimeEnvironment.getApplication();
        // The local id is written in both places it is read from: the app's own preferences and
        // WearableStandIn.
        NodesManagerSPUtils.writeLocalNodeId(app, local);
        WearableStandIn.setLocalNodeId(local);
        NodesManager nodes = NodesManager.getInstance(app);
        nodes.updateWearNodes(Collections.singletonList(peer));
        // updateWearNodes finishes on another thread, so this polls up to 500 times at 10 ms,
        // about 5 s, until the peer is the sole connected node. On timeout it carries on without
        // failing.
        for (int i = 0; i < 500 && !connectedTo(nodes, peer.getId()); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        nodes.setCurrentMyNode(peer.getId()); // waits for the update thread to end
        // Runs any main-thread work the switch posted, so the next step sees the new side settled.
        Host.idle();
    }

    /**
     * Opens a screen with pulsing circles, undrawn, and stops the frames: its circles restart every
     * 2.9 s for ever, and each frame runs the clock on, so idling would never end. Screens drawn
     * (setup()) must come before.
     */
    public static <T extends Activity> ActivityController<T> openUndrawn(Class<T> screen, Intent intent) {
        // With the choreographer paused, no frame callback runs and the animation clock never
        // advances. Nothing here unpauses it, so any screen that needs drawing must be set up
        // before this call.
        ShadowChoreographer.setPaused(true);
        // The lifecycle is driven by hand up to resume, skipping visible(), which setup() would
        // call. The window is therefore never attached or drawn.
        return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume();
    }

    /** What the phone's settings list is told from now on about the action toggle of the given screen. */
    public static List<Boolean> settingsToggle(final Class<?> screen) {
        // Only actions for the given screen's class name are kept, in arrival order. The list
        // fills as the watcher is told, so callers read it after delivering.
        final List<Boolean> states = new ArrayList<Boolean>();
        ToSettingsWatcher watcher = new ToSettingsWatcher(RuntimeEnvironment.getApplication());
        watcher.setListener(new ToSettingsWatcher.BroadcastComingListener() {
            @Override
            public void onAction(String activityName, boolean start) {
                if (screen.getName().equals(activityName)) {
                    states.add(start);
                }
            }

            @Override
            public void onDynamicPropertyChanged(String activityName, String propertyName) {
            }
        });
        // Watching starts here; anything sent before this call is not in the list.
        watcher.startWacth();
        return states;
    }

    /** A finger drawn 70 px down the view. */
    public static void swipe(View view) {
        // All three events share down time 0, at event times 0, 10 and 20 ms. x stays at 10 while
        // y goes 10, 40, 80: a 70 px drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 80, 0));
    }

    private static boolean connectedTo(NodesManager nodes, String id) {
        List<MyNode> connected = new ArrayList<MyNode>(nodes.getConnectedNodes());
        // True only when exactly one node is connected and it is the peer. For example, an empty
        // list or one that still holds the old node both return false and keep the loop polling.
        return connected.size() == 1 && connected.get(0) != null && id.equals(connected.get(0).getNode().getId());
    }
}

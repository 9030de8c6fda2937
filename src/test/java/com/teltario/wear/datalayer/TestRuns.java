/*
 * Shared helpers for tests that start from the program's process-wide singletons. reset nulls
 * their static self-typed fields and then calls Host.reset, so it has to run before a test first
 * asks for an instance. awaitBroadcast polls the application's recorded broadcasts and idles the
 * main looper between tries, because the node update runs on another thread. sent is the check
 * that both awaitBroadcast and the tests use.
 */
package com.teltario.wear.datalayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.teltario.wear.Host;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Extras for the job tests of the phone shell. */
public final class TestRuns {
    private TestRuns() {
    }

    /**
     * Host.reset(), and drops the program's process-wide instances: Robolectric gives each test a fresh
     * application but keeps static fields, which would still hold the previous test's application.
     */
    public static void reset() {
        // Only static fields whose declared type is exactly the class are nulled; a field typed as
        // a subclass, as an interface or as Object is left in place.
        for (Class<?> c : new Class<?>[] {NodesManager.class, DataManager.class, WearDataManager.class,
                PhoneSettingDataStore.class, LocalBroadcastManager.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == c) {
                    try {
                        // setAccessible covers private fields; a failure stops the test as an
                        // AssertionError instead of a checked exception.
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        Host.reset();
    }

    /** NodesManager updates on a thread of its own: runs the main looper until the broadcast is sent. */
    public static void awaitBroadcast(String action) {
        // At most 500 tries 10 ms apart, about five seconds, idling the main looper each time so
        // posted work can send the broadcast.
        for (int i = 0; i < 500 && !sent(action); i++) {
            Host.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The action is the failure message, so a timeout names the broadcast that never came.
        assertTrue(action, sent(action));
        // One more idle lets the receivers of that broadcast run before the caller goes on.
        Host.idle();
    }

    public static boolean sent(String action) {
        // a copy, taken under the list's lock: NodesManager's own thread may be sending meanwhile
        for (Intent intent : new java.util.ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}

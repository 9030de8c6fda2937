/*
 * Test helpers that reset the NodesManager singleton and poll it until its node list reaches a
 * wanted state. fresh() must run before a test's first NodesManager.getInstance call so that
 * await() reads the current test's context. await() copies the list before walking it because
 * NodesManager may change it on its own threads. It retries on a ConcurrentModificationException
 * and gives up with an AssertionError after 300 rounds.
 */
package com.teltario.wear.sos;

import android.content.Context;

import com.teltario.wear.Host;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;

/** The program's node list, as in a fresh process; NodesManager updates it on threads of its own. */
public final class NodesPlay {
    private NodesPlay() {
    }

    /**
     * Forgets the NodesManager of an earlier test: it keeps the first test's context, so it would read
     * that test's preferences (the local node id written by NodesManagerSPUtils, the last node).
     */
    public static void fresh() {
        ReflectionHelpers.setStaticField(NodesManager.class, "sNodesManager", null);
    }

    /**
     * Waits until the program knows the nodes {@code ids} (and, if {@code connected}, lists exactly
     * them as connected), then makes {@code current} the current node.
     */
    public static void await(Context context, boolean connected, String current, String... ids) throws InterruptedException {
        NodesManager manager = NodesManager.getInstance(context);
        Set<String> want = new HashSet<String>(Arrays.asList(ids));
        // Up to 300 rounds with a 10 ms sleep each, so about three seconds plus idle time before
        // the AssertionError below.
        for (int i = 0; i < 300; i++) {
            Host.idle();
            Set<String> have = new HashSet<String>();
            try {
                // The list is copied into an ArrayList first; if an update changes it during the
                // copy, the ConcurrentModificationException sends the loop straight to its next
                // round, skipping the sleep.
                for (MyNode node : new ArrayList<MyNode>(connected ? manager.getConnectedNodes() : manager.getAllNodes())) {
                    have.add(node.getNode().getId());
                }
            } catch (ConcurrentModificationException busy) {
                continue;
            }
            // With connected the sets must match exactly, e.g. want {watch-node} fails against
            // have {watch-node, other}; without it, extra known nodes are allowed.
            if (connected ? want.equals(have) : have.containsAll(want)) {
                manager.setCurrentMyNode(current); // takes the lock of a running update, so it waits for it
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nodes never became " + want);
    }
}

/*
 * Holds one lazily created Otto event bus that is restricted to the main thread. postToMain lets
 * any thread post by queuing the post on the main looper, since a direct post from another thread
 * fails the enforcer's check.
 */
package com.teltario.wear.common;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class InnerCNN {
    private static Bus sBus;

    public static synchronized Bus getInnerBus() {
        if (sBus == null) {
            sBus = new Bus(ThreadEnforcer.MAIN);
        }
        return sBus;
    }


    public static void postToMain(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InnerCNN.getInnerBus().post(event);
            }
        });
    }

}

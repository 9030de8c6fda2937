// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * The result of a call. The stand-in answers every call at once, so the result is already here:
 * await() returns it and a callback gets it on the main looper, as callbacks of a client built on
 * the main thread do.
 */
public abstract class PendingResult<R extends Result> {
    public abstract R await();

    public void setResultCallback(final ResultCallback<? super R> callback) {
        final R result = await();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /** The result is there before any timeout could run out. */
    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }
}

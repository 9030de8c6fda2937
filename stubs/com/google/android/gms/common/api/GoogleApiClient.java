// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Client of the in-process Play services stand-in. Connecting always succeeds: connect() marks the
 * client connecting and completes on the main looper, calling onConnected there; blockingConnect()
 * completes at once (the callbacks still run on the main looper).
 */
public abstract class GoogleApiClient {
    public abstract ConnectionResult blockingConnect(long timeout, TimeUnit unit);

    public abstract void connect();

    public abstract void disconnect();

    public abstract Context getContext();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract void unregisterConnectionCallbacks(ConnectionCallbacks callbacks);

    public abstract void unregisterConnectionFailedListener(OnConnectionFailedListener listener);

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Api<?>> mApis = new ArrayList<Api<?>>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            // The APIs added to the builder are not passed on, and this client never uses them;
            // the real client connects each added API.
            return new Client(this);
        }
    }

    private static final class Client extends GoogleApiClient {
        private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks;
        /**
         * These failure listeners are kept but never called, because no connection fails in this
         * stub; the real client calls them with the failure result.
         */
        private final List<OnConnectionFailedListener> mFailedListeners;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private int mState = DISCONNECTED;

        Client(Builder builder) {
            mContext = builder.mContext;
            mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
            mFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.mFailedListeners);
        }

        @Override
        public synchronized void connect() {
            if (mState != DISCONNECTED) {
                return;
            }
            mState = CONNECTING;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (Client.this) {
                        if (mState != CONNECTING) {
                            return; // disconnected meanwhile, or blockingConnect finished it
                        }
                        mState = CONNECTED;
                    }
                    notifyConnected();
                }
            });
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
            synchronized (this) {
                if (mState == CONNECTED) {
                    return new ConnectionResult(ConnectionResult.SUCCESS);
                }
                mState = CONNECTED;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyConnected();
                }
            });
            return new ConnectionResult(ConnectionResult.SUCCESS);
        }

        private void notifyConnected() {
            List<ConnectionCallbacks> callbacks;
            synchronized (this) {
                callbacks = new ArrayList<ConnectionCallbacks>(mCallbacks);
            }
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        }

        @Override
        public synchronized void disconnect() {
            mState = DISCONNECTED;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public synchronized boolean isConnected() {
            return mState == CONNECTED;
        }

        @Override
        public synchronized boolean isConnecting() {
            return mState == CONNECTING;
        }

        @Override
        public synchronized void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.remove(callbacks);
        }

        @Override
        public synchronized void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.remove(listener);
        }
    }
}

/*
 * Application subclass that holds one process-wide GoogleApiClient for the Wearable API, plus a
 * static reference to itself. onCreate builds the client and starts connecting it, then calls
 * initNodes. onConnected calls initNodes again once the connection completes. A subclass that
 * overrides initNodes therefore sees it run once before the client is connected and again on each
 * onConnected.
 */
package com.teltario.wear.datalayer.app;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

public class MyApplicationBase extends Application implements GoogleApiClient.ConnectionCallbacks{
    private static final String TAG = "HandsetApplication";
    private static MyApplicationBase sApplication;
    protected static GoogleApiClient sGoogleApiClient;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the client is built, so getInstance returns this object for the rest of the
        // process; before onCreate runs, both static getters return null.
        sApplication = this;
        sGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
        sGoogleApiClient.connect();

        // connect() only starts the connection, so this call usually runs while the client is
        // still connecting; initNodes must cope with an unconnected client.
        initNodes();
    }

    @Override
    public void onTerminate() {
        // The null check covers the case where onCreate never built the client; disconnect is only
        // called while a connection exists or is in progress.
        if(sGoogleApiClient != null && (sGoogleApiClient.isConnected() || sGoogleApiClient.isConnecting())) {
            sGoogleApiClient.disconnect();

        }

        super.onTerminate();
    }

    public static GoogleApiClient getGoogleApiClient() {
        return sGoogleApiClient;
    }
    public static MyApplicationBase getInstance() {
        return sApplication;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected");
        initNodes();
    }

    /**
     * Empty hook for subclasses, called from onCreate and from every onConnected.
     */
    protected void initNodes() {

    }
    @Override
    public void onConnectionSuspended(int cause) {

    }
}

package com.teltario.wear.watchface.downloadmanager;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HTTP client per download step; the step calls shutDown() in its finally block, which also
 * aborts a transfer still running.
 */
public class HttpHelper {
    /**
     * 30 s to connect and 30 s of silence before a read fails.
     */
    private static final int TIMEOUT = 30 * 1000;
    private final DefaultHttpClient mHttpClient;

    public HttpHelper() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        mHttpClient = new DefaultHttpClient(params);
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    public void shutDown() {
        mHttpClient.getConnectionManager().shutdown();
    }
}

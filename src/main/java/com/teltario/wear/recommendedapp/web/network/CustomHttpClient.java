/*
 * Lazily builds one DefaultHttpClient with a 20-second connect timeout and a 20-second socket read
 * timeout, then returns that same instance on every later call. The method is synchronized so that
 * two threads calling it first at once cannot each build a client.
 */
package com.teltario.wear.recommendedapp.web.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HTTP client shared by the list and icon downloads; its pooled connection manager lets
 * several AsyncTasks use it at once.
 */
public class CustomHttpClient {
    /**
     * In milliseconds: 20 * 1000 is 20 seconds.
     */
    private static final int TIMEOUT = 20 * 1000;
    private static HttpClient sHttpClient = null;

    public static synchronized HttpClient getHttpClient() {
        if (sHttpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
            sHttpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
        }
        return sHttpClient;
    }
}

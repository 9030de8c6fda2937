package com.teltario.wear.watchface.dataprocess.userTask.HttpHelper;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.impl.client.DefaultHttpClient;

public class PubMethod {
    /**
     * 20 s to connect and 20 s between two packets of the answer.
     */
    private static final int TIMEOUT = 20 * 1000;

    /**
     * A new client for each request; HttpRequester shuts its connection manager down when done.
     */
    public static DefaultHttpClient getDefaultHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        return new DefaultHttpClient(params);
    }
}

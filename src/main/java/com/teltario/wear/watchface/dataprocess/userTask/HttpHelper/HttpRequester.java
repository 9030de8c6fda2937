/*
 * Sends HTTP GET or POST requests through Apache's DefaultHttpClient and turns the reply into a
 * MyHttpResponse holding the status code, detected charset and body text. The constructor reads
 * the system default proxy once. getHttpResponse builds and executes each request, routing it
 * through that proxy when one exists. send then decodes the entity (charset, gzip) and calls
 * closeConnection. The httpClient field is reassigned on every request, and closeConnection shuts
 * down whichever client was assigned last, so it must follow getHttpResponse.
 */
package com.teltario.wear.watchface.dataprocess.userTask.HttpHelper;

import android.net.Proxy;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.nio.BufferOverflowException;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpRequester {
    /**
     * Values for the result argument: GET_COOKIES makes getHttpResponse return the client's cookie
     * list, and GET_RESPONSE makes it return the raw HttpResponse.
     */
    private static final int GET_COOKIES = 0;
    private static final int GET_RESPONSE = 1;
    private DefaultHttpClient httpClient = null;
    private HttpHost httpHost = null;

    public HttpRequester() {
        // Proxy.getDefaultHost returns null when no system proxy is set; httpHost then stays null
        // and the proxy route parameter is never set.
        String proxyHost = Proxy.getDefaultHost();
        if (proxyHost != null) {
            this.httpHost = new HttpHost(proxyHost, Proxy.getDefaultPort());
        } else {
            this.httpHost = null;
        }
    }

    /**
     * Shuts down the connection manager of the client created by the most recent request; failures
     * are only printed, so send still returns its result.
     */
    private void closeConnection() {
        try {
            this.httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // requestMethod: 0 = GET, 1 = POST; result: 0 = return cookies, otherwise the raw response
    private Object getHttpResponse(String url, int requestMethod, Map<String, String> params, Map<String, String> header, String jsonStr, int result) {
        Object response = null;
        try {
            // A new client comes from PubMethod for each request and replaces the previous one in
            // the field.
            this.httpClient = PubMethod.getDefaultHttpClient();
            try {
                if (this.httpHost != null) {
                    this.httpClient.getParams().setParameter("http.route.default-proxy", this.httpHost);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only GET puts params in the URL; for POST the map is ignored and the body comes from
            // jsonStr. Keys follow the map's iteration order and values are appended as they are,
            // so {a=1, b=null} appends ?a=1&b=.
            if (params != null && requestMethod == 0) {
                StringBuffer tempString = new StringBuffer(256);
                Iterator<String> i = params.keySet().iterator();
                int temp = 0;
                while (i.hasNext()) {
                    String keyws = i.next();
                    if (temp == 0) {
                        tempString.append("?");
                    } else {
                        tempString.append("&");
                    }
                    tempString.append(keyws).append("=");
                    if (params.get(keyws) != null) {
                        tempString.append(params.get(keyws));
                    }
                    temp++;
                }
                url = url + tempString.toString();
            }
            Uri urlParse = Uri.parse(url);
            // Uri.getPort gives -1 when the URL names no port, and HttpHost treats -1 as the
            // scheme's default port.
            HttpHost targetHost = new HttpHost(urlParse.getHost(), urlParse.getPort(), urlParse.getScheme());
            if (requestMethod == 1) {
                HttpPost httpPost = new HttpPost(url);
                if (header != null) {
                    for (String key : header.keySet()) {
                        String value = header.get(key);
                        // A header with a null value is still sent, with an empty string as its
                        // value.
                        if (value == null) {
                            httpPost.addHeader(key, "");
                        } else {
                            httpPost.addHeader(key, value);
                        }
                    }
                }
                if (jsonStr != null) {
                    httpPost.setEntity(new StringEntity(jsonStr, "UTF-8"));
                }
                try {
                    // An unknown host leaves response null, and the check below turns that into a
                    // null return; other exceptions reach the outer catch and also yield null.
                    response = this.httpClient.execute(targetHost, httpPost);
                } catch (UnknownHostException e2) {
                }
            } else if (requestMethod != 0) {
                // A method code other than 0 or 1 sends nothing.
                return null;
            } else {
                HttpGet httpGet = new HttpGet(url);
                if (header != null) {
                    for (String key2 : header.keySet()) {
                        String value2 = header.get(key2);
                        if (value2 == null) {
                            httpGet.addHeader(key2, "");
                        } else {
                            httpGet.addHeader(key2, value2);
                        }
                    }
                }
                try {
                    response = this.httpClient.execute(targetHost, httpGet);
                } catch (UnknownHostException e3) {
                }
            }
            if (response == null) {
                return null;
            }
            // In cookie mode only a 200 status yields the client's stored cookies; any other
            // status, or a missing cookie store, gives null.
            if (result == 0) {
                HttpResponse res = (HttpResponse) response;
                if (res.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                CookieStore cookieStore = this.httpClient.getCookieStore();
                if (cookieStore == null) {
                    return null;
                }
                return cookieStore.getCookies();
            }
            return response;
        } catch (Exception e4) {
            e4.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the cookie list when result is 0, otherwise a MyHttpResponse. It returns null when
     * no response arrived; if a failure happens after the response object exists, that object
     * comes back with code -1.
     */
    private Object send(String url, int requestMethod, Map<String, String> params, Map<String, String> header, String jsonStr, int result) {
        MyHttpResponse res = null;
        InputStream streamInput;
        Header encoding;
        try {
            if (result == 0) {
                return getHttpResponse(url, requestMethod, params, header, jsonStr, result);
            }
            Object response = getHttpResponse(url, requestMethod, params, header, jsonStr, result);
            if (response == null) {
                return null;
            }
            HttpResponse resp = (HttpResponse) response;
            res = new MyHttpResponse();
            // The charset comes from the charset parameter of the first Content-Type element, so
            // text/html; charset=ISO-8859-1 gives ISO-8859-1. A missing header, element or
            // parameter falls back to UTF-8.
            Header contentTypeHd = resp.getEntity().getContentType();
            if (contentTypeHd == null) {
                res.setContentEncoding("UTF-8");
            } else {
                HeaderElement[] elements = contentTypeHd.getElements();
                if (elements != null && elements.length > 0) {
                    NameValuePair nvp = elements[0].getParameterByName("charset");
                    if (nvp != null) {
                        res.setContentEncoding(nvp.getValue());
                    } else {
                        res.setContentEncoding("UTF-8");
                    }
                } else {
                    res.setContentEncoding("UTF-8");
                }
            }
            res.setCode(resp.getStatusLine().getStatusCode());
            streamInput = resp.getEntity().getContent();
            encoding = resp.getEntity().getContentEncoding();
            // A gzip Content-Encoding wraps the raw stream so the reader sees decompressed bytes.
            if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
                streamInput = new GZIPInputStream(streamInput);
            }
            StringBuffer buf = new StringBuffer(4096);
            // An unsupported charset name throws here, and the caller gets a response with code -1
            // and no content set.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(streamInput, res.getContentEncoding()));
            try {
                while (true) {
                    String rl = bufReader.readLine();
                    if (rl == null) {
                        break;
                    }
                    // Each line is trimmed and joined with no separator, so a body of "a",
                    // newline, "  b" becomes "ab".
                    buf.append(rl.trim());
                }
            } catch (BufferOverflowException e) {
                e.printStackTrace();
            }
            res.setContent(buf.toString());
            try {
                bufReader.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                streamInput.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            closeConnection();
        } catch (Exception e4) {
            e4.printStackTrace();
            if (res != null) {
                res.setCode(-1);
            }
            if (result != 0) {
                return res;
            }
            return null;
        }
        return res;
    }

    /**
     * Performs a GET and returns a MyHttpResponse, or null when the request fails before a
     * response object exists.
     */
    public MyHttpResponse sendGet(String url, Map<String, String> params, Map<String, String> header) {
        MyHttpResponse res = null;
        try {
            res = (MyHttpResponse) send(url, 0, params, header, null, GET_RESPONSE);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Sends the same request as sendGet; the only difference is that an exception from the call or
     * the cast is printed before null is returned.
     */
    public MyHttpResponse sendGetOneTime(String url, Map<String, String> params, Map<String, String> header) {
        MyHttpResponse res = null;
        try {
            res = (MyHttpResponse) send(url, 0, params, header, null, GET_RESPONSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}

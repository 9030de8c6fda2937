/*
 * Caches HTTP response bodies as files named from the request URL, so a later request for the same
 * URL can be answered from disk. save(Response) first buffers the body into bytes, returns a
 * response whose body can still be read, and queues the file write on a shared pool of ten
 * threads. get(Request) reads the file back and wraps it in a synthetic 200 JSON response. Both
 * paths derive the file name from the URL the same way, so the two derivations must stay
 * identical.
 */
package com.uservoice.uservoicesdk.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class CacheMgr {
    /**
     * Ten worker threads shared by every save(Response) call, so file writes never run on the
     * caller's thread.
     */
    private static ExecutorService sFixedThreadPool = Executors.newFixedThreadPool(10);

    private static final int BUFFER_SIZE = 4096;

    private CacheMgr() {
    }

    private static Response copyResponse(Response response, final ByteArrayOutputStream backup) {
        final TypedInput oldTypedInput = response.getBody();
        TypedInput newBody = new TypedInput() {
            @Override
            public long length() {
                return oldTypedInput.length();
            }
            @Override
            public InputStream in() throws IOException {
                return new ByteArrayInputStream(backup.toByteArray());
            }
            @Override
            public String mimeType() {
                return oldTypedInput.mimeType();
            }
        };
        return new Response(response.getUrl(), response.getStatus(),
                response.getReason(), response.getHeaders(), newBody);
    }

    /**
     * Returns null when no context is available, nothing was saved for this URL, or the read
     * fails. The file name is the Base64 of the URL bytes with '/' swapped for '$', because '/'
     * would otherwise be read as a directory separator.
     */
    public static String get(String url) {
        String retval = null;
        if (getContext() != null) {
            try {
                String key = Base64.encodeToString(url.getBytes(), Base64.DEFAULT).replace("/", "$");
                retval = IOUtils.readStringFromFile(getContext(), key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return retval;
    }

    /**
     * Returns null on a cache miss or any failure, and an empty cached string counts as a miss.
     * The built response always reports status 200 with an empty reason and reuses the request's
     * own headers, since the stored file holds only the body.
     */
    public static Response get(final Request request) {
        String jsonString = CacheMgr.get(request.getUrl());
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                final InputStream inputStream = IOUtils.StringToInputStream(jsonString);
                final int length = inputStream.available();
                TypedInput body = new TypedInput() {
                    @Override
                    public long length() {
                        return length;
                    }

                    @Override
                    public InputStream in() throws IOException {
                        // The same stream instance is returned on every call, so the body can be
                        // consumed only once.
                        return inputStream;
                    }

                    @Override
                    public String mimeType() {
                        return "application/json; charset=utf-8";
                    }
                };
                Response response = new Response(request.getUrl(), 200, "", request.getHeaders(), body);
                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static Context getContext() {
        return UserVoice.getContext();
    }

    /**
     * A streamed body can be read only once, so it is copied into a TypedByteArray that both the
     * cache writer and the caller can read. A null body, or one already backed by bytes, is
     * returned unchanged.
     */
    static Response readBodyToBytesIfNecessary(Response response) throws IOException {
        TypedInput body = response.getBody();
        if (body == null || body instanceof TypedByteArray) {
            return response;
        }
        String mimeType = body.mimeType();
        InputStream stream = body.in();

        try {
            byte[] bodyBytes = streamToBytes(stream);
            body = new TypedByteArray(mimeType, bodyBytes);
            return replaceResponseBody(response, body);
        } finally {
            // Close errors are ignored so they cannot replace the buffered result or the original
            // read error.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static Response replaceResponseBody(Response response, TypedInput body) {
        return new Response(response.getUrl(), response.getStatus(),
                response.getReason(), response.getHeaders(), body);
    }

    /**
     * Callers must use the returned response instead of the one passed in, because buffering has
     * already drained the original body stream.
     */
    public static Response save(Response response) {
        Response savedResponse = null;
        try {
            // Buffering happens synchronously here so the background task below gets a stable byte
            // array, not a live stream.
            savedResponse = readBodyToBytesIfNecessary(response);
            final String url = savedResponse.getUrl();
            final TypedInput body = savedResponse.getBody();
            sFixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null body passes through buffering unchanged, so this check skips
                        // writing anything for responses without a body.
                        if (body instanceof TypedByteArray) {
                            TypedByteArray buffer = (TypedByteArray) body;
                            InputStream inputStream = new ByteArrayInputStream(buffer.getBytes());
                            String json = IOUtils.InputStreamToString(inputStream);
                            save(url, json);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Once the body has been buffered, hand back the buffered copy
            return savedResponse != null ? savedResponse : response;
        }
        return savedResponse;
    }

    /**
     * Nothing is written when no context is available, and write failures are dropped silently.
     */
    public static void save(String url, String result) {
        String key = Base64.encodeToString(url.getBytes(), Base64.DEFAULT).replace("/", "$");
        if (getContext() != null) {
            try {
                IOUtils.writeStringAsFile(getContext(), result, key);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; a null stream yields an empty array rather
     * than an exception.
     */
    static byte[] streamToBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return out.toByteArray();
    }
}

// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text to and from streams and the app's private files.
 */
public class IOUtils {

    public static String InputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static InputStream StringToInputStream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String readStringFromFile(Context context, String fileName) throws IOException {
        InputStream in = context.openFileInput(fileName);
        try {
            return InputStreamToString(in);
        } finally {
            in.close();
        }
    }

    public static void writeStringAsFile(Context context, String text, String fileName) throws IOException {
        OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}

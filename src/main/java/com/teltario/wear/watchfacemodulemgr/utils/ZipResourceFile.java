package com.teltario.wear.watchfacemodulemgr.utils;

import android.content.Context;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A watch face module zip (or any zip, such as an APK) opened by path. Entries are read by name.
 */
public class ZipResourceFile {

    private final ZipFile mZipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFile = new ZipFile(zipFileName);
    }

    /**
     * Opens the module zip of face id in the lib folder. When it is not there yet, it is first
     * copied from the assets folder for the watch shape, as WatchFaceModuleMgr does.
     */
    public ZipResourceFile(Context context, int id, boolean isRound) throws IOException {
        String name = ConstValue.WATCH_FACE_GA_NAME[id].replace("ö", "o") + ".zip";
        File file = new File(ConstValue.getLibPath(context) + name);
        if (!file.exists()) {
            InputStream is = context.getAssets().open("watchface_module/"
                    + (isRound ? "circle_drawables/" : "drawables/") + name);
            OutputStream os = new FileOutputStream(file);
            boolean copied = false;
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                copied = true;
            } finally {
                try {
                    is.close();
                    os.close();
                } finally {
                    if (!copied) {
                        file.delete();
                    }
                }
            }
        }
        mZipFile = new ZipFile(file);
    }

    /**
     * Returns null when the zip has no entry of that name.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : mZipFile.getInputStream(entry);
    }
}

/*
 * Builds paths under getObbDir and checks whether an expansion file there has its expected byte
 * size.
 */
package com.teltario.wear.watchface.apkExpansion.downloader;

import android.content.Context;

import java.io.File;

/**
 * Where the expansion files live: the app's obb folder.
 */
public class Helpers {

    public static String generateSaveFileName(Context c, String fileName) {
        // Example: the file name x.obb becomes the obb folder path, a separator, then x.obb; the
        // name is appended unchanged.
        return c.getObbDir().getPath() + File.separator + fileName;
    }

    /**
     * True when the file is there with the expected size. A file of another size is deleted when
     * deleteFileOnMismatch is set, so it is fetched anew.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            // Size is the only check; the content is not compared.
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                // The result of delete is ignored; the method returns false either way.
                file.delete();
            }
        }
        return false;
    }
}

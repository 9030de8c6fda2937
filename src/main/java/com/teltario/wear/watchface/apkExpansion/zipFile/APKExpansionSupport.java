/*
 * getAPKExpansionFilesFromPath scans the obb folder for main and patch files named after the
 * package and keeps the highest version of each. getResourceZipFile opens the first path as a
 * ZipResourceFile and adds the others as patches. The main-then-patch order of the returned array
 * therefore decides which entries win.
 */
package com.teltario.wear.watchface.apkExpansion.zipFile;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the expansion files in the app's obb folder and opens them as one ZipResourceFile.
 */
public class APKExpansionSupport {

    /**
     * Paths of the newest main file (main.&lt;version&gt;.&lt;package&gt;.obb) and then of the
     * newest patch file, as far as they exist; an empty array when there are none.
     */
    public static String[] getAPKExpansionFilesFromPath(Context ctx) {
        // The package name is quoted so its dots match literally; the version is one or more
        // digits, captured as group 2.
        Pattern pattern = Pattern.compile("(main|patch)\\.(\\d+)\\." + Pattern.quote(ctx.getPackageName()) + "\\.obb");
        // listFiles returns null when the folder cannot be listed, and the check below turns that
        // into an empty result.
        File[] files = ctx.getObbDir().listFiles();
        File main = null;
        File patch = null;
        long mainVersion = -1;
        long patchVersion = -1;
        if (files != null) {
            for (File file : files) {
                Matcher matcher = pattern.matcher(file.getName());
                // Example: files main.3 and main.5 leave main.5 with version 5. A directory with a
                // matching name is skipped.
                if (file.isFile() && matcher.matches()) {
                    // parseLong throws NumberFormatException for a run of digits beyond the range
                    // of a long.
                    long version = Long.parseLong(matcher.group(2));
                    if ("main".equals(matcher.group(1)) && version > mainVersion) {
                        main = file;
                        mainVersion = version;
                    } else if ("patch".equals(matcher.group(1)) && version > patchVersion) {
                        patch = file;
                        patchVersion = version;
                    }
                }
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        if (main != null) {
            paths.add(main.getAbsolutePath());
        }
        if (patch != null) {
            paths.add(patch.getAbsolutePath());
        }
        return paths.toArray(new String[0]);
    }

    /**
     * The first file is the base, the following ones are laid over it. Null for no files.
     */
    public static ZipResourceFile getResourceZipFile(String[] expansionFiles) throws IOException {
        if (expansionFiles == null || expansionFiles.length == 0) {
            return null;
        }
        ZipResourceFile zipFile = new ZipResourceFile(expansionFiles[0]);
        // Each later file is laid over the earlier ones, so with a main and a patch file the
        // patch's entries replace the main's.
        for (int i = 1; i < expansionFiles.length; i++) {
            zipFile.addPatchFile(expansionFiles[i]);
        }
        return zipFile;
    }
}

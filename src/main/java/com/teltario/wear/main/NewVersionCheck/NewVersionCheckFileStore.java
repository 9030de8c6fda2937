/*
 * Keeps the version-check XML on disk: one XML file sits in a lazily created folder under the
 * app's private files directory, and callers can check for it, read it into a string or overwrite
 * it, while the packaged raw resource gives a default copy of the same XML. Every path to the file
 * goes through getRecommendAppsDir first, so the folder is resolved before any read or write. Both
 * readers join lines without their line breaks. Failures are printed and swallowed, so callers get
 * null, an empty string or false, not an exception.
 */
package com.teltario.wear.main.NewVersionCheck;

import android.content.Context;

import com.teltario.watchmanager.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.Set;

public class NewVersionCheckFileStore {
    private final String NEW_VERSION_CHECK_DIR = "new_version_check";
    public final String NEW_VERSION_CHECK_XML = "new_version_check.xml";
    /**
     * Held weakly so the store can be collected when no caller keeps it; getInstance then builds a
     * new one.
     */
    private static WeakReference<NewVersionCheckFileStore> sRecommmendAppFileStoreWeak;

    private Context mContext;
    private File mRecAppsDir;
    /**
     * apps have read.
     */
    private Set<String> mHaveReadApps;

    private NewVersionCheckFileStore(Context context) {
        mContext = context;
    }

    /**
     * Returns the live instance if the weak reference still holds one, or else creates one bound
     * to the context passed in this call; a context passed while an instance is alive is not used.
     */
    public static synchronized NewVersionCheckFileStore getInstance(Context context) {
        NewVersionCheckFileStore fileStore = null;
        if (sRecommmendAppFileStoreWeak != null) {
            fileStore = sRecommmendAppFileStoreWeak.get();
        }
        if (fileStore == null) {
            fileStore = new NewVersionCheckFileStore(context);
            sRecommmendAppFileStoreWeak = new WeakReference<NewVersionCheckFileStore>(fileStore);
        }
        return fileStore;
    }

    /**
     * Resolves the folder once and caches it; if the cached folder is later deleted, it is
     * recreated at the same path and not rebuilt from the context.
     */
    synchronized File getRecommendAppsDir() throws IOException {
        if (mRecAppsDir == null || !mRecAppsDir.exists()) {
            if (mRecAppsDir != null) {
                mRecAppsDir.mkdir();
            } else {
                File fdir = mContext.getFilesDir();
                File ver_dir = new File(fdir.getAbsolutePath() + File.separator + NEW_VERSION_CHECK_DIR);
                ver_dir.mkdir();
                mRecAppsDir = ver_dir;
            }
        }
        return mRecAppsDir;
    }

    public boolean isRecAppXmlExists() {
        boolean fileExists = false;
        try {
            File dir = getRecommendAppsDir();
            if (dir != null) {
                File f = new File(dir.getAbsolutePath() + File.separator + NEW_VERSION_CHECK_XML);
                fileExists = f.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileExists;
    }

    public String loadDefaultRecAppXml() {
        InputStream is = mContext.getResources().openRawResource(R.raw.new_version_check);
        StringBuilder sb = new StringBuilder("");
        if (is != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Lines are appended with no separator, so a resource holding "a" and "b" on
                    // two lines comes back as "ab"; on a read error the lines read so far are
                    // returned, possibly an empty string.
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the file does not exist, but an empty string from loadFileToString when it
     * exists and cannot be read, so callers can tell a missing file from a failed read.
     */
    public String loadRecAppXml() {
        String recAppXml = null;
        try {
            File dir = getRecommendAppsDir();
            if (dir != null) {
                File f = new File(dir.getAbsolutePath() + File.separator + NEW_VERSION_CHECK_XML);
                if (f.exists()) {
                    recAppXml = loadFileToString(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recAppXml;
    }

    /**
     * Synchronized so that two calls never write the file at the same time.
     */
    public synchronized void storeRecAppXml(String xml) {
        try {
            File dir = getRecommendAppsDir();
            if (dir != null) {
                File f = new File(dir.getAbsolutePath() + File.separator + NEW_VERSION_CHECK_XML);

                storeStringToFile(f, xml);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String loadFileToString(File file) {
        String result = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));

            String line = null;
            StringBuffer sb = new StringBuffer("");
            while((line = reader.readLine()) != null){
                // As with the raw resource, line breaks are dropped: "a\nb" is returned as "ab".
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void storeStringToFile(File f, String content) {
        BufferedWriter bw = null;
        try {
            // A FileOutputStream opened without append truncates the old content, so each store
            // replaces the whole file; characters are encoded in the platform default charset.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
            bw.write(content);
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

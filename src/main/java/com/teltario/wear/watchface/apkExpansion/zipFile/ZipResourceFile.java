/*
 * Keeps every opened ZipFile by path, and a map from each entry name to the ZipEntryRO of the zip
 * that last supplied it. addPatchFile opens a zip and puts its non-directory entries into that
 * map, so later zips replace earlier ones by name. getInputStream looks the name up, finds the
 * owning ZipFile and streams from it. The zips stay open for as long as this object is used.
 */
package com.teltario.wear.watchface.apkExpansion.zipFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The entries of one expansion zip, or of a main zip with patch zips laid over it: an entry of a
 * later zip replaces the one of the same name.
 */
public class ZipResourceFile {

    /**
     * One file of the zip, with the sizes and CRC its directory records (mCRC32 is -1 when the
     * directory has none).
     */
    public static final class ZipEntryRO {
        public final String mFileName;
        public final long mCRC32;
        public final long mCompressedLength;
        public final long mUncompressedLength;
        private final String mZipFileName;

        /**
         * The sizes and CRC come from java.util.zip.ZipEntry, which reports -1 for any value the
         * zip does not record.
         */
        ZipEntryRO(String zipFileName, ZipEntry entry) {
            mZipFileName = zipFileName;
            mFileName = entry.getName();
            mCRC32 = entry.getCrc();
            mCompressedLength = entry.getCompressedSize();
            mUncompressedLength = entry.getSize();
        }

        public String getZipFileName() {
            return mZipFileName;
        }
    }

    /**
     * Insertion-ordered, so getAllEntries lists names in the order they were first added; a
     * replaced name keeps its first position.
     */
    private final LinkedHashMap<String, ZipEntryRO> mEntries = new LinkedHashMap<>();
    /**
     * Keyed by the path given to addPatchFile, which each ZipEntryRO stores so it can find its zip
     * again.
     */
    private final LinkedHashMap<String, ZipFile> mZipFiles = new LinkedHashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        ZipFile zipFile = new ZipFile(zipFileName);
        mZipFiles.put(zipFileName, zipFile);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // Directories are left out, so only files can be looked up.
            if (!entry.isDirectory()) {
                mEntries.put(entry.getName(), new ZipEntryRO(zipFileName, entry));
            }
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return mEntries.values().toArray(new ZipEntryRO[0]);
    }

    /**
     * The uncompressed bytes of the entry; null when no zip has it.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntryRO entry = mEntries.get(assetPath);
        if (entry == null) {
            return null;
        }
        ZipFile zipFile = mZipFiles.get(entry.getZipFileName());
        // The name is looked up again in the owning zip, because ZipEntryRO keeps no ZipEntry.
        return zipFile.getInputStream(zipFile.getEntry(assetPath));
    }
}

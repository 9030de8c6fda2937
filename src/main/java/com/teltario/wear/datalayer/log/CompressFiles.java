/*
 * Zips a directory tree into a single archive. ZipFiles checks that the source exists, creates the
 * parent folder of the target, opens the output streams into two instance fields, and then walks
 * the tree. addFolderToZip hands each child of a folder to addFileToZip, which recurses into
 * subfolders and copies file bytes in 1 KB chunks. Because those stream fields are overwritten on
 * every call, one instance must not run two zips at the same time.
 */
package com.teltario.wear.datalayer.log;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressFiles {
    public static final String DEFAULT_ZIP_FILE_NAME = "default.zip";
    private ZipOutputStream mZipWriter = null;
    private FileOutputStream mFileWriter = null;

    /**
     * A directory is passed back to addFolderToZip. A file becomes one entry named path + "/" +
     * its name, so the folder prefix built by addFolderToZip decides where it sits in the archive.
     */
    private void addFileToZip(String path, String srcFile, ZipOutputStream zipOutputStream) throws Exception {
        File folder = new File(srcFile);
        if (folder.isDirectory()) {
            this.addFolderToZip(path, srcFile, zipOutputStream);
        } else {
            byte[] buffer = new byte[1024];
            FileInputStream inputStream = new FileInputStream(srcFile);
            try {
                int length;
                // putNextEntry closes the previous entry itself, which is why no entry is closed
                // explicitly here.
                zipOutputStream.putNextEntry(new ZipEntry(path + "/" + folder.getName()));

                while ((length = inputStream.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, length);
                }
            } finally {
                // Closes the input even when writing throws, and the exception still propagates to
                // ZipFiles.
                inputStream.close();
            }
        }
    }

    /**
     * The archive's top level is the source folder's own name. For "/d/logs" holding a.txt and
     * sub/b.txt, the entries become "logs/a.txt" and "logs/sub/b.txt". An empty folder adds no
     * entry.
     */
    private void addFolderToZip(String path, String srcFolder, ZipOutputStream zipOutputStream) throws Exception {
        File folder = new File(srcFolder);
        // File.list returns null when the folder can't be listed. The resulting
        // NullPointerException is caught in ZipFiles, which then returns null.
        for (String filename : folder.list()) {
            if (path.equals(""))
                addFileToZip(folder.getName(), srcFolder + "/" + filename, zipOutputStream);
            else {
                addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + filename, zipOutputStream);
            }
        }
    }

    /**
     * Opens the target file and wraps it in the zip stream. Any exception is only printed, leaving
     * both fields as they were.
     */
    private void initialCompressProcess(String srcFolder, String desFolder) throws FileNotFoundException {
        try {
            mFileWriter = new FileOutputStream(desFolder);
            mZipWriter = new ZipOutputStream(mFileWriter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder part of a file path, which is everything before the last slash, so
     * "/d/x/out.zip" makes "/d/x". mkdirs also creates missing parents. The result is true
     * whenever the folder exists afterwards, including when it already existed. An empty path
     * returns false.
     */
    public static boolean initializeFileFolder(String filePathString) {
        boolean bReturn = false;
        if (filePathString.isEmpty()) {
            return bReturn;
        }
        int lastIndexOfSlash = filePathString.lastIndexOf('/');
        String folderString = filePathString;
        if (lastIndexOfSlash < filePathString.length()) {
            folderString = filePathString.substring(0, lastIndexOfSlash);
        }
        File folder = new File(folderString);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        bReturn = folder.exists();
        return bReturn;
    }

    /**
     * desFolder is the path of the zip file itself. The method throws FileNotFoundException if the
     * source is missing, returns null if the folder can't be made or zipping fails, and otherwise
     * returns the zip File.
     */
    public File ZipFiles(String srcFolder, String desFolder) throws FileNotFoundException {
        File dstFile = null;
        boolean bReturn = false;
        File srcFile = new File(srcFolder);
        if (srcFile.exists() == false) {
            Log.w(Logging.LOG_TAG, "Source folder of log files doesn't exist. Stop compressing log files.");
            throw new FileNotFoundException();
        }
        if (initializeFileFolder(desFolder) == false) {
            Log.w(Logging.LOG_TAG, "Fail to initialize the folder of zip file. Stop compressing log files.");
            return dstFile;
        }
        try {
            initialCompressProcess(srcFolder, desFolder);
            addFolderToZip("", srcFolder, mZipWriter);
            mZipWriter.flush();
            dstFile = new File(desFolder);
            if (dstFile.exists() == true) {
                bReturn = true;
            }
        } catch (Exception e) {
            Log.e(Logging.LOG_TAG, "CompressFiles zip exception: " + e);
        } finally {
            try {
                // Closing the zip stream also closes the underlying FileOutputStream, so there is
                // no separate close for mFileWriter.
                mZipWriter.close();
            } catch (Exception e) {
                Log.e(Logging.LOG_TAG, "CompressFiles close writer exception: " + e);
            }
        }
        // Any exception above leaves bReturn false, so the caller receives null instead of a
        // partly written file.
        if (bReturn == false) {
            dstFile = null;
        }
        return dstFile;
    }
}

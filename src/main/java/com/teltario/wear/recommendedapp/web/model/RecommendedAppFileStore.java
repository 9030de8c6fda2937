/*
 * Persists recommended-app data in a "recommendedapps" folder under the app's files directory. It
 * holds the recommended-apps XML, downloaded icon PNGs in an "icons" subfolder, a JSON object of
 * icons still to download keyed by package name, and a JSON array of image names already read. One
 * instance is shared through a weakly held static reference and is built on the application
 * context. Both directories are resolved lazily and recreated if deleted, and the two JSON files
 * are mirrored in in-memory caches that their writers invalidate after rewriting the file. Most
 * methods catch and print exceptions and return null, false, empty or partial results instead of
 * throwing.
 */
package com.teltario.wear.recommendedapp.web.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendedAppFileStore {
    /**
     * The weak reference lets the shared store be collected when no caller holds it; the next
     * getRecommendAppFileStoreInstance call then builds a new one with empty caches.
     */
    private static WeakReference<RecommendedAppFileStore> sRecommmendAppFileStoreWeak = null;

    private final String RECOMMENDAPP_DIR = "recommendedapps";
    private final String RECOMMENDAPP_ICONS = "icons";
    /**
     * Public so other code can refer to the XML file name; the same name is used for the file
     * under the recommended-apps directory.
     */
    public final String RECOMMENDAPP_XML = "recommendedapps.xml";
    private final String UNDOWNLOAD_ICON = "undownloadicons.json";
    private final String HAVE_READ_APPS = "hasreadapps.json";

    private Context mContext;
    /**
     * Cache of undownloadicons.json; null means it is not loaded yet, or the file is missing or
     * empty.
     */
    private Map<String, String> mUnDownloadIconsCache;
    private File mRecAppsDir;
    private File mIconsDir;
    /**
     * Cache of hasreadapps.json; when this is null or empty, getHaveReadAppSet reads the file
     * again.
     */
    private Set<String> mHaveReadApps;

    private RecommendedAppFileStore(Context context) {
        mContext = context;
    }

    /**
     * Synchronized on the class so concurrent callers share one instance; the application context
     * is stored rather than the caller's, so an activity passed in is not kept alive by the store.
     */
    public static synchronized RecommendedAppFileStore getRecommendAppFileStoreInstance(Context context) {
        RecommendedAppFileStore recommmendAppFileStore = null;
        if (sRecommmendAppFileStoreWeak != null) {
            recommmendAppFileStore = sRecommmendAppFileStoreWeak.get();
        }

        // Null either on the first call or after the previous instance was garbage collected.
        if (recommmendAppFileStore == null) {
            recommmendAppFileStore = new RecommendedAppFileStore(context.getApplicationContext());
            sRecommmendAppFileStoreWeak = new WeakReference<RecommendedAppFileStore>(recommmendAppFileStore);
        }

        return recommmendAppFileStore;
    }

    /**
     * Deletes only plain files in the icons directory; subdirectories and the directory itself
     * remain. Unlike removeIcon, this method is not synchronized.
     */
    public void clearIcons() {
        try {
            File icondir =  getIconsDir();
            if(icondir != null){
                File[] imgs = icondir.listFiles();
                for(File img : imgs){
                    if(img.exists() && img.isFile()){
                        img.delete();
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * After the file is deleted the reload finds nothing, so the cache ends up null and
     * getUnDownloadIcons returns null until new entries are stored.
     */
    public synchronized void clearUndownloadIcons(){
        try {
            File dir = getRecommendAppsDir();
            if(dir != null) {
                File file = new File(dir.getAbsolutePath() + File.separator + UNDOWNLOAD_ICON);
                if (file.exists()) file.delete();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        mUnDownloadIconsCache = null;
        getUnDownloadIcons();
    }

    /**
     * Joins all lines with their line breaks dropped, e.g. a file holding "[\"a\"," and "\"b\"]"
     * on two lines gives "[\"a\",\"b\"]". On a read error it returns "", because result is
     * assigned only after the loop completes.
     */
    private String loadFileToString (File file) {
        StringBuffer buffer = new StringBuffer("");
        BufferedReader reader = null;
        String result = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String str = null;
            while ((str = reader.readLine()) != null) {
                buffer.append(str);
            }
            result = buffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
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

    /**
     * An empty cached set counts as not loaded, so while nothing has been read, every call rereads
     * the file.
     */
    public synchronized Set<String> getHaveReadAppSet(){
        if(mHaveReadApps != null && mHaveReadApps.size() > 0){
            return  mHaveReadApps;
        }else{
            Set<String> apps = new HashSet<String>();
            try{
                File dir = getRecommendAppsDir();
                if(dir != null){
                    String absolutePath = dir.getAbsolutePath() + File.separator + HAVE_READ_APPS;
                    File haveReadAppsFile = new File(absolutePath);
                    if(haveReadAppsFile.exists()){
                        String jsonString = loadFileToString(haveReadAppsFile);
                        if(jsonString != null && !jsonString.isEmpty()){

                            // Each element is an image name as written by storeHaveReadApps.
                            JSONArray jsonarry = new JSONArray(jsonString);
                            for (int i = 0 ; i < jsonarry.length(); i++){
                                String imgUrl = jsonarry.getString(i);
                                apps.add(imgUrl);
                            }
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // Cached even when empty, or when parsing failed part-way, in which case it keeps
            // whichever names were added before the exception.
            mHaveReadApps = apps;
            return mHaveReadApps;
        }
    }

    /**
     * Removes every ".png" occurrence, not just a suffix: "icon.png" becomes "icon". Null and
     * empty input are returned unchanged.
     */
    private String removePNGStr(String src){
        String result = src;
        if(!TextUtils.isEmpty(src) && src.contains(".png")){
            result = src.replace(".png", "");
        }

        return result;
    }

    /**
     * Uses the same three-way logic as getRecommendAppsDir: a cached, existing directory is
     * returned; a cached but deleted one is recreated with mkdir; otherwise the path is built
     * under the recommended-apps directory and cached.
     */
    synchronized File getIconsDir() throws IOException {
        if(mIconsDir != null && mIconsDir.exists()){
            return mIconsDir;
        }else if(mIconsDir != null){
            mIconsDir.mkdir();
            return mIconsDir;
        }else {
            File dir = getRecommendAppsDir();
            if(dir != null){
                String absolutePath = dir.getAbsolutePath();
                File iconsDir = new File(absolutePath + File.separator + RECOMMENDAPP_ICONS);
                iconsDir.mkdir();
                mIconsDir = iconsDir;
            }

            return mIconsDir;
        }
    }

    /**
     * The file name is used verbatim, so loadRecAppBitmp finds this icon only when asked for
     * exactly the same name.
     */
    public void storeRecAppIcon(String name, Bitmap bitmap){
        FileOutputStream fos = null;
        if(name == null || name.isEmpty())return;
        if(bitmap == null)return;

        try {
            File dir = getIconsDir();
            if (dir != null && name != null && !name.isEmpty()) {
                File file = new File(dir.getAbsolutePath() + File.separator + name);
                // An existing icon with the same name is replaced.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                // The quality argument has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();


            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            try {
                if(fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name is joined to the icons path as given, so it has to match the stored file name
     * exactly, extension included.
     */
    public synchronized void removeIcon(String icon){
        try {
            File dir = getIconsDir();
            if (dir != null) {
                String absolutePath = dir.getAbsolutePath() + File.separator + icon;
                File file = new File(absolutePath);
                if (file.exists()) file.delete();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Checks only for the stored copy written by storeRecAppXml; the bundled default read by
     * loadDefaultRecAppXml is not counted.
     */
    public boolean isRecAppXmlExists() {
        boolean ret = false;
        try {
            File dir = getRecommendAppsDir();
            if (dir != null) {
                File file = new File(dir.getAbsolutePath() + File.separator + RECOMMENDAPP_XML);
                ret = file.exists();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Overwrites any previous content and encodes the text with the platform's default charset.
     */
    private void storeStringToFile(File file, String value) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            bw.write(value);
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void storeRecAppXml(String xml){
        try {
            File dir = getRecommendAppsDir();
            if (dir != null) {
                File file = new File(dir.getAbsolutePath() + File.separator + RECOMMENDAPP_XML);
                storeStringToFile(file, xml);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the file is absent or the directory lookup fails, but returns "" when the
     * file exists and cannot be read, because loadFileToString returns "" in that case.
     */
    public String loadRecAppXml(){
        String xml = null;
        try {
            File dir = getRecommendAppsDir();
            if (dir != null) {
                File file = new File(dir.getAbsolutePath() + File.separator + RECOMMENDAPP_XML);
                if(file.exists()){
                    xml = loadFileToString(file);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return xml;
    }

    /**
     * Reads the XML bundled in the app as raw resource recommendedapps, dropping line breaks in
     * the same way loadFileToString does.
     */
    public String loadDefaultRecAppXml() {
        String ret = "";
        InputStream is = mContext.getResources().openRawResource(R.raw.recommendedapps);
        StringBuilder sb = new StringBuilder("");
        if (is != null) {
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            try {
                String currLine;
                while ((currLine = r.readLine()) != null) {
                    sb.append(currLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ret = sb.toString();

        return ret;
    }


    /**
     * Delegates using the app's image name; unlike the String overload, this one catches nothing
     * itself.
     */
    public Bitmap loadRecAppBitmp(RecApp app){
        return loadRecAppBitmp(app.getImageName());
    }

    /**
     * A downloaded icon of that name is read from the icons directory; otherwise the image name is
     * looked up as a drawable in this package once ".png" is removed. Null or empty names give
     * null, and any exception is caught and also gives null.
     */
    public Bitmap loadRecAppBitmp(String name){
        Bitmap bitmap = null;
        if(name != null && !name.isEmpty()){
            String resName = removePNGStr(name);
            try {
                File icon = new File(getIconsDir(), name);
                if (icon.isFile()) {
                    return BitmapFactory.decodeFile(icon.getPath());
                }
                // The extension is stripped before the lookup, e.g. "weather.png" is looked up as
                // drawable "weather" in this package.
                int resId = mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Builds a new set on every call from the names of all entries in the icons directory,
     * extensions included, so callers can change it without affecting the store.
     */
    public synchronized Set<String> getTheAppIconsNameCacheSet(){
        Set<String> set = new HashSet<String>();
        try{
            File dir = getIconsDir();
            if(dir != null ){
                String[] files = dir.list();
                if(files != null && files.length > 0){
                    List<String> list = Arrays.asList(files);
                    set.addAll(list);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return set;
    }


    /**
     * Removes the first entry whose icon name matches, rewrites undownloadicons.json from the
     * remaining map, then reloads the cache from that file. The map from getUnDownloadIcons is the
     * cache itself, so the removal changes it before the rewrite.
     */
    public synchronized void removeUndownloadIcon(String icon){
        // get exist undownload icons
        Map<String, String> map = getUnDownloadIcons();
        // If the file is missing or empty, there is nothing to remove and nothing is written.
        if (map == null) return;

        String deleteUrl = null;
        for (String url : map.keySet()){
            String iconname = map.get(url);
            if(iconname != null && iconname.equals(icon)){
                deleteUrl = url;
                break;
            }
        }

        // An unknown icon name leaves the map unchanged, but the file is still rewritten from it.
        if(deleteUrl != null){
            map.remove(deleteUrl);
        }

        // store to file
        try{
            File dir = getRecommendAppsDir();
            if(dir != null){
                String absolutePath = dir.getAbsolutePath() + File.separator + UNDOWNLOAD_ICON;
                File file = new File(absolutePath);
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                JSONObject json = new JSONObject();
                for(String url : map.keySet()){
                    String iconName = map.get(url);
                    json.put(url, iconName);
                }
                storeStringToFile(file, json.toString());
                // The cache is rebuilt from the file just written, so memory matches disk.
                mUnDownloadIconsCache = null;
                getUnDownloadIcons();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns the cached map itself, not a copy. The result is null when the file is missing,
     * empty or not a JSON object; an error while copying entries leaves a partly filled map
     * cached.
     */
    public synchronized Map<String, String> getUnDownloadIcons(){
        if(mUnDownloadIconsCache != null){
            return mUnDownloadIconsCache;
        }else{
            try{
                File dir = getRecommendAppsDir();
                if(dir != null){
                    String absolutePath = dir.getAbsolutePath() + File.separator + UNDOWNLOAD_ICON;
                    File file = new File(absolutePath);
                    if(file.exists()){
                        String jsonString = loadFileToString(file);
                        if(jsonString != null && !jsonString.isEmpty()){
                            JSONObject json = new JSONObject(jsonString);
                            // A ConcurrentHashMap lets callers iterate the returned map while
                            // other threads change it.
                            mUnDownloadIconsCache = new ConcurrentHashMap<String, String>();
                            Iterator<String> keys = json.keys();
                            while(keys.hasNext()){
                                String key = keys.next();
                                String value = json.getString(key);
                                mUnDownloadIconsCache.put(key, value);
                            }
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            return mUnDownloadIconsCache;
        }
    }

    /**
     * Creates "recommendedapps" under Context.getFilesDir() on first use. A failed mkdir is
     * ignored and the File is cached anyway, so this method returns a non-null File.
     */
    synchronized File getRecommendAppsDir() throws IOException {
        if(mRecAppsDir != null && mRecAppsDir.exists()){
            return mRecAppsDir;
        }else if(mRecAppsDir != null){
            mRecAppsDir.mkdir();
            return mRecAppsDir;
        }else {
            File filesdir = mContext.getFilesDir();
            String path = filesdir.getAbsolutePath();
            File dir = new File(path + File.separator + RECOMMENDAPP_DIR);
            dir.mkdir();

            mRecAppsDir = dir;
            return mRecAppsDir;
        }
    }

    /**
     * Replaces the whole file with one entry per app, with the package name as key and the image
     * name as value. If two apps share a package name, the later image name wins, because
     * JSONObject.put overwrites.
     */
    public synchronized void storeUndownloadIcons(List<RecApp> mNeedDownRecApps){
        try{
            File dir = getRecommendAppsDir();
            if(dir != null){
                String absolutePath = dir.getAbsolutePath() + File.separator + UNDOWNLOAD_ICON;
                File file = new File(absolutePath);
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                JSONObject json = new JSONObject();
                for(RecApp app : mNeedDownRecApps){
                    String url = app.getPackageName();
                    String iconName = app.getImageName();
                    json.put(url, iconName);
                }
                storeStringToFile(file, json.toString());

                // Reloading right after writing keeps the cache equal to the new file.
                mUnDownloadIconsCache = null;
                getUnDownloadIcons();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Stores only the image names. A null or empty list writes nothing and leaves the existing
     * file and cache untouched.
     */
    public synchronized void storeHaveReadApps(List<RecApp> haveReadApps){
        if(haveReadApps != null && haveReadApps.size() > 0) {
            String[] appIcons = new String[haveReadApps.size()];
            int i = 0;
            for (RecApp recapp: haveReadApps) {
                appIcons[i] = recapp.getImageName();
                i ++;
            }

            storeHaveReadApps(appIcons);
        }
    }

    /**
     * Overwrites hasreadapps.json with exactly these names, so earlier names not in the array are
     * dropped. Clearing mHaveReadApps makes the next getHaveReadAppSet reload from this file.
     */
    public synchronized void storeHaveReadApps(String[] appsIcons){
        try{

            File dir = getRecommendAppsDir();

            if(dir != null){
                String absolutePath = dir.getAbsolutePath() + File.separator + HAVE_READ_APPS;
                File file = new File(absolutePath);
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                JSONArray jsonArray = new JSONArray();
                for(String appIcon : appsIcons){
                    jsonArray.put(appIcon);
                }
                storeStringToFile(file, jsonArray.toString());
                mHaveReadApps = null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}

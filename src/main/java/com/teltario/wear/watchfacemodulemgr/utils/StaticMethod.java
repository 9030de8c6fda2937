/*
 * Checks whether a downloaded module zip matches the version a watch face needs, counts the
 * distinct selections in a face configuration, and offers small package and string helpers. The
 * String overload of checkVersion only opens the zip and hands it to the ZipResourceFile overload,
 * which reads a version number from inside the zip and compares it with the version listed for
 * that face in a bundled asset table. All methods are static and keep no state between calls.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StaticMethod {
    private static final String TAG = "StaticMethod";

    /**
     * Returns true only when both versions are found and are equal; fav of -1 or a null file leave
     * both at -1 and give false. isForAll picks the circle_ file names, both in the zip and in the
     * asset table. An exception in either stage is printed and leaves that version at -1, so the
     * result is false rather than an error.
     */
    public static boolean checkVersion(Context context, boolean isForAll, int fav, ZipResourceFile file){
        int needVersion = -1;
        int zipVersion = -1;
        int offset_start;
        int offset_end;
        InputStream inputStream = null;
        InputStream buffer = null;

        if(fav != -1 && file != null){
            //get version from zip file
            try {
                if(isForAll){
                    buffer = file.getInputStream("circle_version.txt");
                }else{
                    buffer = file.getInputStream("version.txt");
                }
                if(buffer != null){
                    // The whole entry is read at once and parsed as one integer, so it must hold
                    // only digits; any other character makes parseInt throw and zipVersion stays
                    // -1.
                    byte[] versionbuffer = new byte[buffer.available()];
                    buffer.read(versionbuffer);
                    zipVersion = Integer.parseInt(new String(versionbuffer));
                }else{
                    //no version file for this shape: true only if the zip has none for the other shape either
                    buffer = file.getInputStream((isForAll)?"version.txt":"circle_version.txt");
                    // Returning here still runs the finally block, which closes whichever stream
                    // buffer now holds.
                    if (null == buffer) return true;
                    return false;
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if(buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            //get required version from asset table
            try {
                inputStream = context.getResources().getAssets().open((isForAll)? "circle_module_update_table":"module_update_table");
                byte[] buffer1 = new byte[inputStream.available()];
                inputStream.read(buffer1);

                String config = new String(buffer1); // config is like "[Animal,14,500]"

                Pattern p = Pattern.compile("\\[(.*?)\\]"); // Regex for each bracketed entry
                Matcher m = p.matcher(config);
                String str;
                // group(1) excludes the brackets, so indexOf('[') is -1 and the name starts at
                // index 0. For "[Animal,14,500]" the name is Animal, and the required version is
                // the text between the first and last commas, 14; the last field is not read.
                while (m.find()) {
                    str = m.group(1);
                    String currentFace = str.substring(str.indexOf('[') + 1, str // Get watch face name
                            .indexOf(','));
                    // Compares ignoring case, with ö in the stored name replaced by o. An
                    // out-of-range fav throws here, which is caught and gives false. Only the
                    // first matching entry counts.
                    if (currentFace.equalsIgnoreCase(ConstValue.WATCH_FACE_GA_NAME[fav].replace("ö", "o"))) {
                        offset_start = str.indexOf(',') + 1;
                        offset_end = str.lastIndexOf(',');
                        needVersion = Integer.parseInt(str.substring(offset_start, offset_end));
                        break;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }finally {
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        Log.v(TAG, "needVersion="+needVersion + " zipVersion="+zipVersion);
        return needVersion != -1 && needVersion == zipVersion;
    }

    /**
     * A path that cannot be opened as a ZipResourceFile is printed and gives false.
     */
    public static boolean checkVersion(Context context, boolean isForAll, int fav, String zipFile){
        boolean checkVersion = false;
        try{
            ZipResourceFile zipResourceFile = new ZipResourceFile(zipFile);
            checkVersion = checkVersion(context, isForAll, fav, zipResourceFile);
        } catch (Exception e){
            e.printStackTrace();
        }

        return checkVersion;
    }

    /**
     * Treats null, empty and the placeholder selections None, Day and Month as no selection.
     */
    private static boolean isConfigNull(String value){
        return value == null || value.equals("") || value.equals("None") || value.equals("Day") || value.equals("Month");
    }

    /**
     * Counts distinct set values among the selections. With two items, both unset gives 0, one set
     * or both equal gives 1, and two different set values give 2. More than three items returns
     * the item count without reading selections, and a null array gives 0.
     */
    public static int getConfigNum(SingleConfig1 config){
        if(config.getSelectItems() == null){
            return 0;
        }
        else if(config.getSelectItems().length == 1){
            return !isConfigNull(config.getSelectedString(config.getSelectItems()[0])) ? 1 : 0;
        }else if(config.getSelectItems().length == 2){
            String idx0 = config.getSelectedString(config.getSelectItems()[0]);
            String idx1 = config.getSelectedString(config.getSelectItems()[1]);
            if(isConfigNull(idx0) || isConfigNull(idx1) || (!(idx0.equals(idx1)))){
                if(isConfigNull(idx0) || isConfigNull(idx1) || (idx0.equals(idx1))){
                    if(isConfigNull(idx0) && isConfigNull(idx1)){
                        return 0;
                    }else{
                        return 1;
                    }
                }else{
                    return 2;
                }
            }else{
                return 1;
            }
        }else if(config.getSelectItems().length == 3){
            String idx0 = config.getSelectedString(config.getSelectItems()[0]);
            String idx1 = config.getSelectedString(config.getSelectItems()[1]);
            String idx2 = config.getSelectedString(config.getSelectItems()[2]);
            if(isConfigNull(idx0) || isConfigNull(idx1) || isConfigNull(idx2) || (!idx0.equals(idx1)) || (!idx0.equals(idx2))){
                if(!isConfigNull(idx0) && !isConfigNull(idx1) && !isConfigNull(idx2) && (!idx0.equals(idx1)) && (!idx0.equals(idx2)) && (!idx1.equals(idx2))){
                    return 3;
                }

                if(!isConfigNull(idx0) && !isConfigNull(idx1) && !isConfigNull(idx2)){
                    return 2;
                }

                if(isConfigNull(idx0) && isConfigNull(idx1) && isConfigNull(idx2)){
                    return 0;
                }else {
                    // Reached with one or two unset values. The first three clauses demand exactly
                    // one unset value and the rest that the other two differ ignoring case. Steps,
                    // Battery, None gives 2; Steps, steps, None gives 1.
                    if((!isConfigNull(idx0) || !isConfigNull(idx1)) && (!isConfigNull(idx1) || !isConfigNull(idx2)) && (!isConfigNull(idx0) || !isConfigNull(idx2)) && ((!isConfigNull(idx0) || !idx2.equalsIgnoreCase(idx1)) && ((!isConfigNull(idx1) || !idx2.equalsIgnoreCase(idx0)) && (!isConfigNull(idx2) || !idx0.equalsIgnoreCase(idx1))))){
                        return 2;
                    }else{
                        return 1;
                    }
                }
            }else{
                return 1;
            }
        }else{
            return config.getSelectItems().length;
        }
    }

    /**
     * Returns 0 when the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context){
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static String getPackageName(Context context){
        String name = "com.teltario.watchmanager";
        try {
            name = context.getPackageName();
        } catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Null or empty input is returned unchanged; otherwise only '+', the degree Celsius sign and
     * the degree Fahrenheit sign are swapped, so "1+2" becomes "1,2".
     */
    public static String getRegularString(String tempString) {
        if(tempString != null && !tempString.equalsIgnoreCase("")){
            char[] bytes = tempString.toCharArray();
            for (int i = 0; i < tempString.length(); i++) {
                if (tempString.substring(i, i + 1).equalsIgnoreCase("+")) {
                    bytes[i] = ',';
                }else if(tempString.substring(i, i + 1).equalsIgnoreCase("\u2103")){
                    bytes[i] = '@';
                }else if(tempString.substring(i, i + 1).equalsIgnoreCase("\u2109")){
                    bytes[i] = '?';
                }
            }
            return String.copyValueOf(bytes);
        }else{
            return tempString;
        }
    }
}

/*
 * Holds static helpers for watch face modules. getConfigNum counts how many distinct information
 * items a SingleConfig1 shows across up to three slots. The checkVersion overloads compare the
 * version number in a module zip's version.txt with the number listed for a watch face type in the
 * module_update_table asset. The two remaining methods read this app's version code and package
 * name from the Context.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StaticMathod {

    /**
     * A slot counts as empty when its value is null, "" or exactly "None", "Day" or "Month". The
     * comparison is case-sensitive.
     */
    private static boolean isConfigNull(String opt){
        if (opt == null || opt.equals("")|| opt.equals("None")|| opt.equals("Day")|| opt.equals("Month")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns 0 when getSelectItems() is null. With one to three slots it counts distinct
     * non-empty selections. With more than three slots it returns the slot count without looking
     * at the values.
     */
    public static int getConfigNum(SingleConfig1 singleConfig){
        String opt_left;
        String opt_right;
        String opt_bottom;
        int info_num = 0;
        if (singleConfig.getSelectItems() != null) {
            if (singleConfig.getSelectItems().length == 1){
                opt_left = singleConfig.getSelectedString(singleConfig.getSelectItems()[0]);
                if(!isConfigNull(opt_left)){
                    info_num = 1;
                }else{
                    info_num = 0;
                }
            }else if(singleConfig.getSelectItems().length == 2){
                opt_left = singleConfig.getSelectedString(singleConfig.getSelectItems()[0]);
                opt_right = singleConfig.getSelectedString(singleConfig.getSelectItems()[1]);
                // With two slots, "Steps","Steps" gives 1 and "Steps","Battery" gives 2. Both
                // empty gives 0, and exactly one empty falls to the final else and gives 1.
                if(!isConfigNull(opt_left)&&!isConfigNull(opt_right)&&opt_left.equals(opt_right)){
                    info_num = 1;
                }else if(!isConfigNull(opt_left)&&!isConfigNull(opt_right)&&!opt_left.equals(opt_right)){
                    info_num = 2;
                }else if(isConfigNull(opt_left)&&isConfigNull(opt_right)){
                    info_num = 0;
                }else{
                    info_num = 1;
                }
            }else if(singleConfig.getSelectItems().length == 3){
                opt_left = singleConfig.getSelectedString(singleConfig.getSelectItems()[0]);
                opt_right = singleConfig.getSelectedString(singleConfig.getSelectItems()[1]);
                opt_bottom = singleConfig.getSelectedString(singleConfig.getSelectItems()[2]);
                // All three set and equal gives 1, and all three pairwise different gives 3. Any
                // other all-set case, such as "A","A","B", reaches the next branch and gives 2.
                // These equality checks are case-sensitive.
                if(!isConfigNull(opt_left)&&!isConfigNull(opt_right)&&!isConfigNull(opt_bottom)
                        &&opt_left.equals(opt_right)&&opt_left.equals(opt_bottom)){
                    info_num = 1;
                }else if(!isConfigNull(opt_left)&&!isConfigNull(opt_right)&&!isConfigNull(opt_bottom)
                        &&!opt_left.equals(opt_right)&&!opt_left.equals(opt_bottom)&&!opt_right.equals(opt_bottom)){
                    info_num = 3;
                }else if(!isConfigNull(opt_left)&&!isConfigNull(opt_right)&&!isConfigNull(opt_bottom)){
                    info_num = 2;
                }else if(isConfigNull(opt_left)&&isConfigNull(opt_right)&&isConfigNull(opt_bottom)){
                    info_num = 0;
                }else if((isConfigNull(opt_left)&&isConfigNull(opt_right))
                        ||(isConfigNull(opt_right)&&isConfigNull(opt_bottom))
                        ||(isConfigNull(opt_left)&&isConfigNull(opt_bottom))){
                    info_num = 1;
                }else if((isConfigNull(opt_left)&& opt_bottom.equalsIgnoreCase(opt_right))
                        ||(isConfigNull(opt_right)&& opt_bottom.equalsIgnoreCase(opt_left))
                        ||(isConfigNull(opt_bottom)&& opt_left.equalsIgnoreCase(opt_right))){
                    info_num = 1;
                }else{
                    info_num = 2;
                }
            }else {
                info_num = singleConfig.getSelectItems().length;
            }
        }
        return info_num;
    }
    /**
     * Any failure while opening the zip, or inside the check, yields false.
     */
    public static boolean checkVersion(Context context,int type,String filename){
        boolean result = false;
        try {
            ZipResourceFile zipres = new ZipResourceFile(filename);
            result = checkVersion(context,type,zipres);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * If type is -1 or zipres is null, need_version stays -1 and the result is false. A zip
     * without version.txt returns true immediately, and the update table is never read.
     */
    public static boolean checkVersion(Context context,int type,ZipResourceFile zipres){
        boolean result = false;
        InputStream in = null;
        int zip_version = -1;
        int need_version = -1;
        if (type != -1 && zipres != null){
            try {
                in = zipres.getInputStream("version.txt");
                if (in == null){
                    return true;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                // The whole entry is collected first and trimmed before parsing. A non-numeric
                // value leaves zip_version at -1, so it cannot match a listed version.
                zip_version = Integer.parseInt(new String(bytes.toByteArray()).trim());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // look up the version this watchface needs in the update table
            in = null;
            try {
                in = context.getResources().getAssets().open("module_update_table");
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                String content = new String(buffer);
                Pattern p = Pattern.compile("\\[(.*?)\\]");
                Matcher m = p.matcher(content);
                while (m.find()) {
                    String zip_item = m.group(1);
                    String item_packagename = zip_item.substring(zip_item.indexOf('[') + 1, zip_item.indexOf(','));
                    // Names are compared ignoring case against the type's Watchface_GA_Name, with
                    // "ö" replaced by "o". The first match wins.
                    if (item_packagename
                            .equalsIgnoreCase(ConstValue.Watchface_GA_Name[type].replace("ö", "o"))) {
                        need_version = Integer.parseInt(zip_item.substring(zip_item.indexOf(',') + 1,
                                zip_item.lastIndexOf(',')));
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.v("mira", "needVersion=" + need_version + " zipVersion=" + zip_version);

        // The check passes only when the table lists the type and its number equals the zip's.
        result = (need_version == -1)? false:(need_version == zip_version);
        return  result;
    }

    /**
     * Returns 0 if the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context) {
        int result = 0;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            result = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getPackageName(Context context) {
        // This literal is returned only if getPackageName() throws.
        String ret = "com.teltario.watchmanager";
        try {
            ret = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}

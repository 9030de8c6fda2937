/*
 * Finds settings entries offered as activities that answer the
 * "watchmanager.intent.action.SETTINGS.ITEM" action with the default category. Each match becomes
 * an MSettingItem holding its package, its class name and metadata parsed by
 * MSettingItem.MetaData.create. Only items whose metadata says to show them are kept.
 * queryAllSettingActivities returns them sorted by MSettingItemComparator, and
 * querySettingActivityByName narrows the same query to one class in this app's package.
 * createSettingIntent builds the launch intent from an item's package and the settings activity
 * named in its metadata.
 */
package com.teltario.wear.main.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.teltario.wear.main.fragments.settings.model.MSettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingItemUtils {

    private static final String TAG = "SettingItemUtils";

    public static List<MSettingItem> queryAllSettingActivities(Context context) {
        List<MSettingItem> SettingActivityInfos = new ArrayList<MSettingItem>();
        Intent intent = new Intent("watchmanager.intent.action.SETTINGS.ITEM");

        intent.addCategory(Intent.CATEGORY_DEFAULT);


        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities whose intent filter declares CATEGORY_DEFAULT.
        List<ResolveInfo> allSettings = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        if (allSettings != null) {
            for (ResolveInfo activity : allSettings) {
                MSettingItem info = new MSettingItem();
                info.setPkgName(activity.activityInfo.packageName);
                info.setActivityName(activity.activityInfo.name);

                MSettingItem.MetaData md = null;
                try {
                    // The activity is looked up again with GET_META_DATA because the ResolveInfo
                    // from the query was fetched without that flag and carries no metaData.
                    ActivityInfo activityInfo = pm.getActivityInfo(new ComponentName(activity.activityInfo.packageName, activity.activityInfo.name), PackageManager.GET_META_DATA);
                    md = MSettingItem.MetaData.create(activityInfo.metaData,info);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                info.setMetaData(md);
                // Items with null metadata or a false show flag are skipped, so every item in the
                // sorted list has metadata.
                if(info.getMetaData()!=null&&info.getMetaData().isItemShow()){
                    SettingActivityInfos.add(info);
                }
            }

            // The sort puts entries in order by their metadata index, then by activity name.
            Collections.sort(SettingActivityInfos,new MSettingItemComparator());

        }
        return SettingActivityInfos;
    }

    public static MSettingItem querySettingActivityByName(Context context,String activityName) {
        MSettingItem retSetting = null;
        List<MSettingItem> SettingActivityInfos = new ArrayList<MSettingItem>();
        Intent intent = new Intent("watchmanager.intent.action.SETTINGS.ITEM");
        // setClassName with a Context fixes the package to this app's, so only an activity in this
        // package with that class name can match.
        intent.setClassName(context,activityName);

        intent.addCategory(Intent.CATEGORY_DEFAULT);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> allSettings = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        if (allSettings != null) {
            for (ResolveInfo activity : allSettings) {
                MSettingItem info = new MSettingItem();
                info.setPkgName(activity.activityInfo.packageName);
                info.setActivityName(activity.activityInfo.name);

                MSettingItem.MetaData md = null;
                try {
                    ActivityInfo activityInfo = pm.getActivityInfo(new ComponentName(activity.activityInfo.packageName, activity.activityInfo.name), PackageManager.GET_META_DATA);
                    md = MSettingItem.MetaData.create(activityInfo.metaData,info);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                info.setMetaData(md);
                if(info.getMetaData()!=null&&info.getMetaData().isItemShow()){
                    SettingActivityInfos.add(info);
                }

            }

            // If several activities match, the first visible one is returned; if none match, the
            // result is null.
            if(SettingActivityInfos.size()>=1){
                Log.d(TAG,"settingActivityInfos:"+SettingActivityInfos.toString());
                retSetting = SettingActivityInfos.get(0);
            }
        }
        return retSetting;
    }

    public static Intent createSettingIntent(MSettingItem item) {
        // Returns null when the item has no metadata or its settings activity name is empty.
        if(item.getMetaData()==null||item.getMetaData().getSettingActivity().isEmpty()){
            return null;
        }

        Intent intent = new Intent();
        intent.setAction("watchmanager.intent.action.SETTINGS.ITEM");
        // Setting the component explicitly makes the intent start that one activity in the item's
        // package.
        intent.setClassName(item.getPkgName(),item.getMetaData().getSettingActivity());

        return intent;
    }



    /**
     * Orders items that have metadata before items without it. Items with metadata sort ascending
     * by their double index, with ties broken by activity name, and two items without metadata
     * sort by name. For example, indexes 2.0 and 1.5 put the 1.5 item first. Two items with index
     * 1.0 named "a.A" and "a.B" put "a.A" first.
     */
    public static class MSettingItemComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {


            MSettingItem lSettingItem = (MSettingItem) lhs;
            MSettingItem rSettingItem = (MSettingItem) rhs;

            if(lSettingItem.getMetaData()==null&&rSettingItem.getMetaData()==null){
                return lSettingItem.getActivityName().compareTo(rSettingItem.getActivityName());
            }else if(lSettingItem.getMetaData()==null&&rSettingItem.getMetaData()!=null){
                return 1;
            }else if(lSettingItem.getMetaData()!=null&&rSettingItem.getMetaData()==null){
                return -1;
            }

            double ll = lSettingItem.getMetaData().getIndex();
            double rr = rSettingItem.getMetaData().getIndex();

            if(ll==rr){
                return lSettingItem.getActivityName().compareTo(rSettingItem.getActivityName());
            }else if(ll>rr){
                return 1;
            }else{
                return -1 ;
            }
        }
    }
}

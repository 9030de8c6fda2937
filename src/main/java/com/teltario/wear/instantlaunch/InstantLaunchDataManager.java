/*
 * Builds and caches, as one shared instance, the ordered list of entries a shortcut button can be
 * set to. Index 0 is a fixed eco-mode entry and index 1 is the ZenFit workout entry. After them
 * come the other launcher activities that resolve to an icon and a non-empty label, sorted by
 * label. The list is built when getInstance first creates the instance and rebuilt by
 * packageChanged, and getComponentList hands out that live list itself. getPackageLabel and
 * getPackageIcon resolve an entry's component through the package manager and fall back to the
 * eco-mode name and icon when resolution throws, which is how the ECO_MODE entry gets its display.
 */
package com.teltario.wear.instantlaunch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InstantLaunchDataManager {
    private static InstantLaunchDataManager mInstance;
    private List<InstantLaunchData> mComponentNameList;
    private static final String TAG = "InstantLaunch";
    /**
     * Instance initializers run before the constructor body, so the context and package manager
     * are already set when the constructor calls syncAllapps.
     */
    Context mContext = DataCenterHelper.getInstance().getContext();
    PackageManager mPackageManager = mContext.getPackageManager();

    /**
     * Judges by the label and icon resolved through resolveActivity, not the label read in
     * syncAllapps, so an activity whose resolution throws gets the eco-mode fallbacks and still
     * passes as long as that fallback name is non-empty.
     */
    private boolean checkPackageIsValid (InstantLaunchData data){
        String appName = getPackageLabel(data);
        Drawable icon = getPackageIcon(data);
        return icon != null && !appName.isEmpty();
    }

    public static InstantLaunchDataManager getInstance (){
        if (mInstance == null) {
            mInstance = new InstantLaunchDataManager();
        }
        return mInstance;
    }

    private InstantLaunchDataManager(){
        Log.d(TAG, "InstantLaunchDataManager // syncAllapps");
        syncAllapps();
    }

    /**
     * ECO_MODE serves as both package and component name; when nothing resolves for that pair,
     * resolveActivity returns null and the label and icon lookups take their fallback path.
     */
    public String getECOmodePackageName (){
        return "ECO_MODE";
    }

    public String getECOmodComponentName (){
        return "ECO_MODE";
    }

    public String getZenFitPackageName (){
        return "com.teltario.wellness";
    }

    public String getZenFitComponentName (){
        return "com.teltario.wellness.coach.SelectWorkoutActivity";
    }

    public String getZenFitEntryComponentName (){
        return "com.teltario.wellness.StartActivity";
    }

    /*
     *  rebuild the list of launchable apps on the watch
     */
    private void syncAllapps (){

        // Clearing empties the list previously returned by getComponentList before a new list
        // replaces it, so holders of the old reference, such as the adapter, see an empty list
        // until they fetch it again.
        if (mComponentNameList != null){
            mComponentNameList.clear();
        }
        mComponentNameList = new ArrayList<InstantLaunchData>();

        List<InstantLaunchData> mFilterList = new ArrayList<InstantLaunchData> ();
        ComponentName tmpComponent;
        InstantLaunchData ecomodeData;

        ecomodeData = new InstantLaunchData(getECOmodePackageName(), getECOmodComponentName(), mContext.getResources().getString(R.string.local_mode_name));

        tmpComponent = new ComponentName(getZenFitPackageName(),getZenFitComponentName());
        String zenfitName = "";
        try {
            zenfitName = mPackageManager.getActivityInfo(tmpComponent, 0).loadLabel(mPackageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The ZenFit entry is always added, installed or not, because the adapter relies on index 1.
        // A failed lookup leaves its label empty.
        InstantLaunchData zenfitData = new InstantLaunchData(getZenFitPackageName(),getZenFitComponentName(),zenfitName);

        // installed apps with a launcher entry
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> pkgAppsList = mPackageManager.queryIntentActivities( mainIntent, 0);
        for(ResolveInfo temp : pkgAppsList) {
            String packageName = temp.activityInfo.packageName;
            String componentName = temp.activityInfo.name;
            ComponentName cname = new ComponentName(packageName, componentName);
            String appName = "";

            try {
                appName = mPackageManager.getActivityInfo(cname, 0).loadLabel(mPackageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            InstantLaunchData filtered = new InstantLaunchData(packageName,componentName,appName);

            if (checkPackageIsValid(filtered)){
                Log.d(TAG, "packageName =" + packageName);
                Log.d(TAG, "componentName =" + componentName);
                Log.d(TAG, "appName =" + appName);
            }else {
                Log.d(TAG, "invalid packageName =" + packageName);
                Log.d(TAG, "invalid componentName =" + componentName);
                Log.d(TAG, "invalid appName =" + appName);
                continue;
            }

            // Skips the picker activity of this app and every activity of the ZenFit package,
            // since ZenFit already sits at index 1.
            if ((packageName.equals("com.teltario.watchmanager")
                    &&componentName.equals("com.teltario.wear.instantlaunch.InstantPickerActivity"))
                    ||packageName.equals(getZenFitPackageName())){
                //do nothing...
            } else {
                mFilterList.add(filtered);
            }
        }

        /* sort by appName */
        Collections.sort(mFilterList, new Comparator<InstantLaunchData>() {
            @Override
            public int compare(InstantLaunchData l, InstantLaunchData r) {

                // String.compareTo orders by UTF-16 code units, so case matters: "Zoo" sorts
                // before "alarm".
                return l.getAppName ().compareTo(r.getAppName ());
            }
        });

        // Fixed order: the adapter's onClick treats position 1 as the ZenFit entry, so nothing may
        // be inserted ahead of it.
        mComponentNameList.add(ecomodeData);
        mComponentNameList.add(zenfitData);
        mComponentNameList.addAll(mFilterList);

        int i = 0;
        for (InstantLaunchData filtered :mComponentNameList) {
            Log.d(TAG, "sorted(" +i +"): app:" + filtered.getAppName ());
            i ++;
        }
    }

    public List <InstantLaunchData> getComponentList (){

        return mComponentNameList;
    }


    /**
     * Any exception, including the null dereference when resolveActivity finds nothing, yields the
     * eco-mode icon instead of null.
     */
    public Drawable getPackageIcon (InstantLaunchData data){

        Drawable ret = null;

        try {

            Intent intent = new Intent();
            intent.setComponent(data.getComponentName());
            PackageManager pm = mContext.getPackageManager();

            ResolveInfo info = pm.resolveActivity(intent, 0);
            ret = info.loadIcon(pm);

        } catch (Exception e) {
            Log.e(TAG, "getPackageIcon Exception!!");
            ret = mContext.getResources().getDrawable(R.drawable.ic_ecomode);
        }

        return ret;
    }

    /**
     * Same resolution as getPackageIcon; if the label is a CharSequence other than String the cast
     * throws, which also lands in the catch and returns the eco-mode name.
     */
    public String getPackageLabel (InstantLaunchData data){

        String ret = null;


        try {

            Intent intent = new Intent();
            intent.setComponent(data.getComponentName());
            PackageManager pm = mContext.getPackageManager();

            ResolveInfo info = pm.resolveActivity(intent, 0);
            ret = (String) info.loadLabel(pm);

        } catch (Exception e) {
            Log.e(TAG, "getPackageLabel Exception!!");
            ret = mContext.getResources().getString(R.string.local_mode_name);
        }

        return ret;
    }

    /**
     * Rebuilds synchronously on the calling thread, repeating the launcher query and every
     * per-activity lookup.
     */
    public void packageChanged (){

        mComponentNameList.clear();
        Log.d(TAG, "packageChanged // syncAllapps");

        syncAllapps();

    }

}

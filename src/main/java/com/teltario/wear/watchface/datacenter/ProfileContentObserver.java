/*
 * Reloads the user profile from a content provider whenever the observed data changes and hands it
 * to DataCenterHelper. getProfile queries the provider with no filter or sort order, keeps the
 * height, weight and step goal of the last row, converts units flagged as 1 to metric, and wraps
 * the result in a Profile. onChange, delivered through the Handler given to the constructor,
 * rebuilds the profile and pushes it through updateProfile.
 */
package com.teltario.wear.watchface.datacenter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class ProfileContentObserver extends ContentObserver {

    public ProfileContentObserver(Handler handler) {
        super(handler);
    }

    public Profile getProfile(){
        Context context = DataCenterHelper.getInstance().getContext();
        Uri profileUri = Uri.parse("content://com.teltario.wear.wellness.provider/profile");
        String[] projection =  null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // Stays null if the query throws, and the defaults below are then returned: height and
        // weight 0, step goal 7000.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(profileUri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int height = 0;
        int height_unit = 0;
        int weight = 0;
        int weight_unit = 0;
        int step_goal = 7000;//default value is 7000

        if(cursor != null){
            // Each row overwrites the previous values, so with several rows the last one wins.
            while(cursor.moveToNext()){
                height = cursor.getInt(cursor.getColumnIndex("height"));
                height_unit = cursor.getInt(cursor.getColumnIndex("height_unit"));
                weight = cursor.getInt(cursor.getColumnIndex("weight"));
                weight_unit = cursor.getInt(cursor.getColumnIndex("weight_unit"));
                step_goal = cursor.getInt(cursor.getColumnIndex("step_goal"));
            }
            cursor.close();
        }
        // Example: height 6 with unit 1 gives (int)(6 * 30.5) = 183; weight 150 with unit 1 gives
        // (int)(150 * 0.4532) = 67, because the cast truncates 67.98.
        if(height_unit == 1){
            //convert height to centimeter
            height = (int) (height * 30.5);
        }
        //0 represent kg, 1 represent pound
        if(weight_unit == 1){//if weight unit is pound
            //convert weight to kg
            weight = (int) (weight * 0.4532);
        }

        Profile profile = new Profile(height, weight, step_goal);
        return profile;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Profile profile = getProfile();
        Log.v("WatchFaceConfig", "ProfileContentObserver onChange.profile=" + profile.getTargetStep());
        DataCenterHelper.getInstance().updateProfile(profile);
    }
}

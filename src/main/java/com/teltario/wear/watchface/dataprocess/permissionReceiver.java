/*
 * Reacts to the broadcast that ends a permission request, keyed by the tag extra naming the task
 * class that asked. For the weather, missed-call and calendar tasks it checks whether the matching
 * permission still needs requesting. It also clears that task's "has shown" flag in
 * PhoneSettingDataStore, so the task's next run may prompt again. When no further request is
 * called for, it starts DataService so the phone data is captured again.
 */
package com.teltario.wear.watchface.dataprocess;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.watchface.dataprocess.userTask.ConstValue;
import com.teltario.wear.watchface.dataprocess.userTask.getCalendarEvent;
import com.teltario.wear.watchface.dataprocess.userTask.getMissedCall;
import com.teltario.wear.watchface.dataprocess.userTask.getWeather;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

public class permissionReceiver extends BroadcastReceiver {
    private static final String TAG ="permissionReceiver";
    @Override
    public void onReceive(Context context, Intent receivedIntent)
    {
        boolean isPermissionError = false;
        String action = receivedIntent.getAction();
        Log.d(TAG, "onReceive,action=" + action);
        // Any other action is ignored.
        if("watchmanager.intent.action.requestpemissions.finished".equals(action))
        {
            String tag = receivedIntent.getStringExtra("extra_key_requested_tag");
            // A null tag is skipped, so a broadcast without the extra has no effect.
            if (null != tag && "" != tag) {
                Log.d(TAG, "onReceive,tag=" + tag);
                // Tags are matched against the full class name, which is what getCalendarEvent
                // passes as the tag when it launches the request.
                if(tag.equals(getWeather.class.getName())) {
                    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                    // The flag is true only when shouldLauncherRequestPermissionActivity returns
                    // false. As the log line shows, it really means the phone data should be
                    // refreshed.
                    isPermissionError = PermissionUtils.shouldLauncherRequestPermissionActivity(context.getApplicationContext(), permissions) ? false : true;
                    // This undoes the flag the task set when it showed the request, letting a
                    // later run prompt again.
                    PhoneSettingDataStore.getInstance(context).setHasCheckPermissionByTag(ConstValue.HAS_SHOW_WEATHER_PERMISSION, false);
                }else if(tag.equals(getMissedCall.class.getName())){
                    String[] permissions = new String[]{Manifest.permission.READ_CALL_LOG};
                    isPermissionError = PermissionUtils.shouldLauncherRequestPermissionActivity(context.getApplicationContext(), permissions) ? false : true;
                    PhoneSettingDataStore.getInstance(context).setHasCheckPermissionByTag(ConstValue.HAS_SHOW_CALL_PERMISSION, false);
                }else if(tag.equals(getCalendarEvent.class.getName())){
                    String[] permissions = new String[]{Manifest.permission.READ_CALENDAR};
                    isPermissionError = PermissionUtils.shouldLauncherRequestPermissionActivity(context.getApplicationContext(), permissions) ? false : true;
                    PhoneSettingDataStore.getInstance(context).setHasCheckPermissionByTag(ConstValue.HAS_SHOW_CALENDAR_PERMISSION, false);
                }

                Log.d(TAG, "onReceive,needRefreshCapturePhoneData=" + isPermissionError);
                // A tag matching none of the three classes leaves the flag false, so no service is
                // started.
                if (isPermissionError)
                {
                    Intent intent = new Intent();
                    intent.setClass(context,DataService.class);
                    context.startService(intent);
                }
            }
        }
    }
}

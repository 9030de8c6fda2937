/*
 * Turns package-change messages from ButtonSettingReceiver into a data refresh. It runs on the
 * looper of the thread that built it, which is the activity's thread in initView. All three event
 * codes do the same thing: they tell InstantLaunchDataManager that the packages changed, then ask
 * the owning InstantLaunchActivity to rebuild its list.
 */
package com.teltario.wear.instantlaunch;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ButtonSettingHandler extends Handler {
    private final String TAG = "ButtonSetting";
    private final InstantLaunchActivity mActivity;
    public final static int EVENT_BUTTONSETTING_PACKAGE_ADDED = 1001;
    public final static int EVENT_BUTTONSETTING_PACKAGE_REMOVED = 1002;
    public final static int EVENT_BUTTONSETTING_PACKAGE_REPLACEED = 1003;

    public ButtonSettingHandler(InstantLaunchActivity activity) {
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_BUTTONSETTING_PACKAGE_ADDED:
                Log.d(TAG, "ButtonSettingHandler msg=" + EVENT_BUTTONSETTING_PACKAGE_ADDED);
                // The data manager is told first, so the list that refreshList reads reflects the
                // change.
                InstantLaunchDataManager.getInstance().packageChanged();
                mActivity.refreshList();
                break;

            case EVENT_BUTTONSETTING_PACKAGE_REMOVED:
                Log.d(TAG, "ButtonSettingHandler msg=" + EVENT_BUTTONSETTING_PACKAGE_REMOVED);
                InstantLaunchDataManager.getInstance().packageChanged();
                mActivity.refreshList();
                break;

            case EVENT_BUTTONSETTING_PACKAGE_REPLACEED:
                Log.d(TAG, "ButtonSettingHandler msg=" + EVENT_BUTTONSETTING_PACKAGE_REPLACEED);
                InstantLaunchDataManager.getInstance().packageChanged();
                mActivity.refreshList();
                break;
        }
        // Unknown codes get no handling here; the base Handler is called for every code, known or
        // not.
        super.handleMessage(msg);
    }
}

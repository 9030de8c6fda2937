/*
 * Turns package added, removed and replaced broadcasts into ButtonSettingHandler messages with
 * matching event codes. The data string is only logged. The handler sits in a static field set by
 * the one-argument constructor. An instance made with the no-argument constructor therefore
 * forwards to the most recently set handler, and events are dropped while none has been set.
 */
package com.teltario.wear.instantlaunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

public class ButtonSettingReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance shares it; each new ButtonSettingReceiver(handler) replaces it.
     */
    private static ButtonSettingHandler buttonSettingHandler;
    private final String TAG = "ButtonSettingReceiver";

    public ButtonSettingReceiver(){};

    public ButtonSettingReceiver(ButtonSettingHandler mHandler) {
        buttonSettingHandler = mHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String data;
        data = intent.getDataString();
        // getAction() is dereferenced directly, so the intent must carry an action. Actions other
        // than the three package ones are ignored.
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
            Log.d(TAG,"PACKAGE_ADDED=" + data);
            Message msg = new Message();
            msg.what = ButtonSettingHandler.EVENT_BUTTONSETTING_PACKAGE_ADDED;
            if ( buttonSettingHandler != null) {
                buttonSettingHandler.sendMessage(msg);
            }
        } else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
            Log.d(TAG,"PACKAGE_REMOVED=" + data);
            Message msg = new Message();
            msg.what = ButtonSettingHandler.EVENT_BUTTONSETTING_PACKAGE_REMOVED;
            if ( buttonSettingHandler != null) {
                buttonSettingHandler.sendMessage(msg);
            }
        } else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
            Log.d(TAG,"PACKAGE_REPLACED=" + data);
            Message msg = new Message();
            msg.what = ButtonSettingHandler.EVENT_BUTTONSETTING_PACKAGE_REPLACEED;
            if ( buttonSettingHandler != null) {
                buttonSettingHandler.sendMessage(msg);
            }
        }
    }
}

/*
 * Receives the compass micro-app's open/close broadcast and tells the current phone node the
 * compass state. An open also logs a usage event and stamps a start time. A close logs the time
 * elapsed since that stamp, which is kept in an instance field.
 */
package com.teltario.wear.compass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class CompassWearReceiver extends BroadcastReceiver {
	static final String TAG = CompassWearReceiver.class.getSimpleName();
	static final String BROADCAST_RECEIVER = "com.teltario.wear.compassmicroapp";
	private static final String Action_PARA = "action_para";
    private static final String Action_PARA_OPEN = "open";
    private static final String Action_PARA_CLOSE = "close";

    private long startTime = 0;
    private long stopTime = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">> onReceive action (" + intent.getAction() + ")");
		if (intent.getAction().equalsIgnoreCase(BROADCAST_RECEIVER)) {
			Bundle extras = intent.getExtras();
			String action_para = extras.getString(Action_PARA);
			// Only "open", in any letter case, counts as open; every other value, including other
			// words, is handled as a close.
			boolean is_open = action_para.equalsIgnoreCase(Action_PARA_OPEN);
			Log.d(TAG, ">> parse action_para string =  " + (is_open));
			if (is_open) {
				sendCompassMsg(context, "/compass/message/state_on");
				AsusTracker.sendUsedEvent(context.getApplicationContext(), "compass");
				startTime = System.currentTimeMillis();
			} else {
				sendCompassMsg(context, "/compass/message/state_off");
				stopTime = System.currentTimeMillis();
				// Duration is the stop stamp minus the start stamp, e.g. started at 10,000 ms and
				// stopped at 13,500 ms reports 3,500 ms.
				AsusTracker.sendTiming(context, "compass", stopTime - startTime);
			}
		}
	}
	
	 /**
	  * Sends the given path as a message to the node NodesManager reports as current.
	  */
	 public void sendCompassMsg(Context context, String action) {
			String curNodeId = NodesManager.getInstance(context).getCurrentNodeId();
			Log.d(TAG, "sending Compass Msg, action =" + action);
			TransHelper.sendMessage(context, curNodeId, action );
	    }
}

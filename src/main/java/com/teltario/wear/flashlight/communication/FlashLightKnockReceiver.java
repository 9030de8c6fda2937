/*
 * Sends turn_on to the current node when it receives the DOKNOCKKNOCK action; other actions are
 * ignored.
 */
package com.teltario.wear.flashlight.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class FlashLightKnockReceiver extends BroadcastReceiver {
	private static final String TAG = "FlashLight**FlashLightKnockReceiver**";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">> onReceive");
		if (intent.getAction().equals("com.teltario.wear.knockknock.DOKNOCKKNOCK")) {
			TransHelper.sendMessage(context, NodesManager.getInstance(context)
					.getCurrentNodeId(), "/flashlight/message/turn_on");
		}
	}
}

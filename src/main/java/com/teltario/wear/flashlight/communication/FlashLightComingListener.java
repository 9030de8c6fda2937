/*
 * Handles Wearable messages for the "/flashlight" prefix and ignores data items. State replies are
 * rebroadcast as intents for FlashLightActivity and reported to settings. Any other message path
 * gets a fresh state request sent back to the current node.
 */
package com.teltario.wear.flashlight.communication;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.flashlight.activities.FlashLightActivity;
import com.teltario.wear.utils.BroadcastSenderUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public class FlashLightComingListener extends DataComingListenerBase {
	private static final String TAG = "FlashLightComingListener";

	@Override
	protected void onMyDataItemComing(Context context, DataEvent event) {
	}

	@Override
	protected void onMyMessageComing(Context context, MessageEvent messageEvent) {
		String strPath = messageEvent.getPath();
		if (null != strPath) {
			Log.w(TAG, ">>>onMyMessageComing path ("+strPath+")");
			if (strPath.equals("/flashlight/message/state_on")
				|| strPath.equals("/flashlight/message/state_off")) {
				// The path itself is the intent action, which matches the actions
				// FlashLightActivity registers for.
				context.sendBroadcast(new Intent(strPath));
				// The boolean is true only for state_on.
				BroadcastSenderUtils.sendActionBoradcastToSettings(context,
	                    FlashLightActivity.class.getName(),
	                    strPath.equals("/flashlight/message/state_on"));
			} else {
				// For example, an incoming "/flashlight/message/turn_on" is not acted on here and
				// only causes a get_state request.
				TransHelper.sendMessage(context,
					NodesManager.getInstance(context).getCurrentNodeId(),
					"/flashlight/message/get_state");
			}
		}
	}

	@Override
	public String getPathPrefix() {
		return "/flashlight";
	}
}

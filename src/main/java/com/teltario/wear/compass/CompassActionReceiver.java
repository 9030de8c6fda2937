/*
 * Compass hooks for the shared watch-manager action receiver: it names CompassActivity as its
 * target and turns the start and end actions into turn_on and turn_off messages, sent through
 * TransHelper to the currently selected wear node.
 */
package com.teltario.wear.compass;

import android.content.Context;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.receivers.WatchManagerActionReceiverBase;

public class CompassActionReceiver extends WatchManagerActionReceiverBase{

	@Override
	protected String getActivityFullName(){
		return CompassActivity.class.getName();
	}

	@Override
	protected void endAction(Context context){
        TransHelper.sendMessage(context, NodesManager.getInstance(context).getCurrentNodeId(),
                "/compass/message/turn_off");
	}

	@Override
	protected void startAction(Context context){
		TransHelper.sendMessage(context, NodesManager.getInstance(context).getCurrentNodeId(),
                "/compass/message/turn_on");
	}

}

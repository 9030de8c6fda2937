/*
 * Lazily creates a singleton holding the application context. It reports whether NodesManager
 * currently lists any connected peer node.
 */
package com.teltario.wear.watchunlock;

import android.content.Context;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;

/**
 * Helps to access peer info.
 */
public class PeerInfoProvider {
	
	private static PeerInfoProvider sPeerInfoProvider = null;
	
	private Context mContext;
	
	private PeerInfoProvider(Context context) {
		mContext = context;
	}
	
	public static PeerInfoProvider getPeerInfoProviderInstance(Context context) {
		
		if (null == sPeerInfoProvider) {
			
			synchronized (PeerInfoProvider.class) {
				
				sPeerInfoProvider = new PeerInfoProvider(context.getApplicationContext());
			}
		}
		
		return sPeerInfoProvider;
	}
	
	public boolean isPeerConnected() {
		// True when at least one node is connected.
		return NodesManager.getInstance(mContext).getConnectedNodes().size() > 0;
	}
	
}

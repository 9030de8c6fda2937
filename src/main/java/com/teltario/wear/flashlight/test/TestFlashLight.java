/*
 * Runs an endless stress loop on a background thread. The loop alternates turn_on and turn_off
 * commands to the current node with random pauses between them.
 */
package com.teltario.wear.flashlight.test;

import android.content.Context;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

import java.util.Random;

public class TestFlashLight {
	private static final String TAG = "TEST";
	private Context mCtx = null;
	
	public TestFlashLight(Context c) {
		mCtx = c;
	}

	/**
	 * Computes nextInt(max) % (max - min) + min. For (1, 120), nextInt gives 0–119; 119 % 119
	 * wraps to 0, so results run from 1 to 119. For (1, 10) they run from 1 to 9.
	 */
	int getRandom(int min, int max) {
		int random = new Random().nextInt(max);
		int t = random % (max - min);
		t = t + min;
		return t;
	}

	void sendCommand(String strcmd) {
		// Sends nothing when there is no context or command.
		if(mCtx == null || strcmd == null)
			return;
		NodesManager mNodesManager = NodesManager.getInstance(mCtx);
		String currentNodeId = mNodesManager.getCurrentNodeId();
		TransHelper.sendMessage(mCtx, currentNodeId, strcmd);
	}
	public void starTestFlashLight(){
		myTestThread test = new myTestThread();
		test.start();
	}
	class myTestThread extends Thread {
		public void run() {
			Log.d(TAG, "start to test");
			int round = 0;
			long sleep_time = 0;
			// Has no exit condition; an interrupt only cuts short the current sleep, and the loop
			// goes on.
			while (true) {
				round++;
				Log.d(TAG, "Start test Round:" + round);
				sendCommand("/flashlight/message/turn_on");
				// The on phase lasts 1–119 seconds.
				sleep_time = getRandom(1, 120) * 1000;
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				sendCommand("/flashlight/message/turn_off");
				// The off phase lasts 1–9 seconds.
				sleep_time = getRandom(1, 10) * 1000;
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				

			}// while(true)

		}
	}

}

/*
 * Opens the UserVoice feedback screen on any broadcast, configuring the SDK first so the launch
 * has settings to use.
 */
package com.teltario.wear.uservoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uservoice.uservoicesdk.UserVoice;

public class FeedbackReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		UserVoiceConfig.init(context);
		UserVoice.launchUserVoice(context);
	}
}

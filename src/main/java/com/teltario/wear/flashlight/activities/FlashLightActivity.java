/*
 * Shows the flashlight's on/off state and lets the user flip it by sending message paths to the
 * current node. It starts by asking for the state, and it changes its displayed state only when a
 * "/flashlight/message/state_on" or "state_off" broadcast comes back. Each request disables the
 * switch button, and each reply enables it again. One receiver instance handles the global state
 * broadcasts and a local "peerconnection" broadcast that closes the activity.
 */
package com.teltario.wear.flashlight.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.watchmanager.R;
import com.teltario.wear.DeviceConfigurationHelper;
import com.teltario.wear.common.CommonHelper;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class FlashLightActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "FlashLight**FlashLightActivity**";

	private Button mSwitchButton;
	private ImageView mPreviewImageView;
	/**
	 * Starts as true, so until the first state reply the button reads "turn off" and shows the
	 * "on" picture; only the receiver changes it afterwards.
	 */
	private boolean bIsFlashLightOn = true;


	/**
	 * Finds all views.
	 */
	private void findview() {
		mSwitchButton = (Button) findViewById(R.id.ID_SWITCH_BUTTON);
        mPreviewImageView = (ImageView) findViewById(R.id.ID_PREVIEW);
		if (mSwitchButton == null || mPreviewImageView == null) {
			Log.e(TAG, "Error!!!");
		}

        // The preview margins change only when getMode returns true and the device has no
        // permanent menu key; both margins are read as float dimensions and cut down to int
        // pixels.
        if (DeviceConfigurationHelper.getMode(getApplicationContext()) &&
            !ViewConfiguration.get(this).hasPermanentMenuKey()) {
            float margin_top =
                getResources().getDimension(R.dimen.watchface_hasPermanentMenuKey_margin_top);
            float margin_bottom =
                getResources().getDimension(R.dimen.watchface_hasPermanentMenuKey_margin_bottom);
            ViewGroup.LayoutParams params = mPreviewImageView.getLayoutParams();
            // Margins are set only when the preview sits in a RelativeLayout; any other parent
            // type keeps the layout margins.
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams l =(RelativeLayout.LayoutParams) params;
                l.setMargins(0, (int)margin_top, 0, (int)margin_bottom);
                mPreviewImageView.setLayoutParams(params);
            }
        }
		// Called here so the button text and picture match the starting value of bIsFlashLightOn
		// before any reply arrives.
		updateTextOfButton();
	}

	/**
	 * Updates the corresponding text of button.
	 */
	private void updateTextOfButton() {
		Log.d(TAG, ">> updateTextOfButton()");
		if (mSwitchButton != null) {
			if (bIsFlashLightOn) {
				mSwitchButton.setText(getResources().getString(R.string.flashlight_turn_off));
                mPreviewImageView.setBackground(getResources().
                    getDrawable(R.drawable.asus_ic_flashlight_on));
			} else {
				mSwitchButton.setText(getResources().getString(R.string.flashlight_turn_on));
                mPreviewImageView.setBackground(getResources().
                    getDrawable(R.drawable.asus_ic_flashlight_off));
			}
		}
	}

	/**
	 * Gets the current status of flashlight from Wear device.
	 */
	public void getStateFromWear() {
		Log.d(TAG, ">> getStateFromWear");
		// The reply comes back as a state_on or state_off broadcast handled by mReceiver, which
		// makes the button clickable again.
		sendFlashLightMsg("/flashlight/message/get_state");
		if (mSwitchButton != null) {
			mSwitchButton.setClickable(false);
		}
	}

    @Override
	public void onClick(View v) {
		if (v.getId() == R.id.ID_SWITCH_BUTTON) {
			// The command is the opposite of the current flag, and the flag itself is not touched
			// here. For example, when the flag is true, turn_off is sent and the display stays
			// "on" until a state_off reply arrives.
			if (!bIsFlashLightOn) {
				/// flashlight is off, so turn it on.
				sendFlashLightMsg("/flashlight/message/turn_on");
			} else {
				/// flashlight is on, so turn it off.
				sendFlashLightMsg("/flashlight/message/turn_off");
			}
			// Blocks repeated taps while a command is pending; only a state reply in mReceiver
			// re-enables the button.
			mSwitchButton.setClickable(false);
		}
	}

    @Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flashlight_activity_main);
		findview();
		mSwitchButton.setOnClickListener(this);

		// The same receiver is registered twice: with the local manager for the peerconnection
		// action, and with the context for the two state actions. The state actions arrive through
		// Context.sendBroadcast, so a local registration alone would not receive them.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver,
			new IntentFilter("watchmanager.intent.action.peerconnection"));
		IntentFilter tempfilter = new IntentFilter();
		tempfilter.addAction("/flashlight/message/state_on");
		tempfilter.addAction("/flashlight/message/state_off");
		registerReceiver(mReceiver, tempfilter);

		// getMode false gives landscape. Otherwise the activity uses portrait and CommonHelper
		// re-lays out the scroll view's title picture.
		if (!DeviceConfigurationHelper.getMode(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            View scrollViewLayout = findViewById(R.id.flashlight_scrollview);
            CommonHelper.relayoutTitlePic(this, scrollViewLayout);
        }
	}

    @Override
	protected void onDestroy() {
		if (mSwitchButton != null) {
			mSwitchButton = null;
		}
        if (mPreviewImageView != null) {
            mPreviewImageView = null;
        }
		// Both registrations made in onCreate must be removed here. Setting the field to null then
		// stops a second pass from unregistering again.
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

    @Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the shown state is refreshed each time the activity becomes
		// visible.
		getStateFromWear();
	}

    @Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sends flashlight message to the current node.
	 * @param strPath	the message path
	 */
	public void sendFlashLightMsg(String strPath) {
		NodesManager mNodesManager = NodesManager.getInstance(getApplicationContext());
		// The node is looked up on every send, so commands go to whichever node NodesManager
		// reports as current at that moment.
		String currentNodeId = mNodesManager.getCurrentNodeId();
		TransHelper.sendMessage(getApplicationContext(), currentNodeId, strPath);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (null != action) {
				Log.d(TAG, ">>> onReceive action ("+action+")");
				// A peerconnection broadcast closes the activity.
				if (action.equals("watchmanager.intent.action.peerconnection")) {
					FlashLightActivity.this.finish();
				} else if (action.equals("/flashlight/message/state_on")) {
					// The state replies set the flag, redraw the button and picture, and end the
					// wait started by a send.
					bIsFlashLightOn = true;
					updateTextOfButton();
					if (mSwitchButton != null) {
						mSwitchButton.setClickable(true);
					}
				} else if (action.equals("/flashlight/message/state_off")) {
					bIsFlashLightOn = false;
					updateTextOfButton();
					if (mSwitchButton != null) {
						mSwitchButton.setClickable(true);
					}
				}
			}
		}
	};
}

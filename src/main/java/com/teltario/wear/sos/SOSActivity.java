/*
 * Hosts the SOS screen: on creation it starts a node-change watcher, registers a receiver for bind
 * and set-up responses, and checks contacts, SMS and location permissions before building the UI.
 * Building the UI reads the saved SOS contacts JSON for the current node and shows the
 * introduction fragment when that list is empty, otherwise the settings fragment; the
 * introduction's next action later swaps in the settings fragment. Node callbacks and broadcast
 * responses reach the settings fragment only once it exists, so events arriving while it is null
 * are dropped. The watcher and receiver started in onCreate are released in onDestroy, and the
 * node-check service runs only between onResume and onPause.
 */
package com.teltario.wear.sos;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.teltario.watchmanager.R;
import com.teltario.wear.connectingprocess.CheckWearNodeService;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.sos.ContactManager;
import com.teltario.wear.main.BaseConnectionPopupActivity;
import com.teltario.wear.main.NodesChangedWatcher;
import com.teltario.wear.mpermission.MRequestedPermission;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.utils.AppUtils;

import java.util.ArrayList;

public class SOSActivity extends BaseConnectionPopupActivity implements
		SosIntroduceFragment.OnClick, SosSettingFragment.IOnClick {

	private static final String TAG = SOSActivity.class.getSimpleName();
	/**
	 * Both fragment fields stay null until setupView or onNextClick creates one, which is why
	 * every forwarding path checks for null first.
	 */
	SosIntroduceFragment sosIntroduceFragment;
	SosSettingFragment sosSettingFragment;
	/**
	 * Passed to the permission activity and matched again in onActivityResult to recognise its
	 * answer.
	 */
	private static final int REQUEST_CODE_REQUEST_PERMISSIONS = 10000001;
	/**
	 * Cached id of the current node, refreshed from NodesManager on node callbacks.
	 */
	private String mCurrentNodeId = new String();
	private NodesChangedWatcher mNodesChangedWatcher;
	private View mExtraHeightView;
	/**
	 * Keeps the settings fragment's sync item enabled state in step with the connectivity of the
	 * current node.
	 */
	private NodesChangedWatcher.BroadcastComingListener mNodeChangedListener = new NodesChangedWatcher.BroadcastComingListener() {
		@Override
		public void onConnectingChanged(boolean connecting) {
			// The connecting flag is used directly as the sync item's enabled state.
			Log.d(TAG, "onConnectingChanged() " + connecting);
			if (sosSettingFragment != null) {
				sosSettingFragment.setSyncItemEnabled(connecting);
			}
		}

		@Override
		public void onCurrentNodeChanged() {
			mCurrentNodeId = NodesManager.getInstance(getApplicationContext()).getCurrentNodeId();
			Log.d(TAG, "onCurrentNodeChanged() " + mCurrentNodeId);
		}

		@Override
		public void onCurrentNodeConnectingChanged() {

		}

		@Override
		public void onNodesChanged() {
		   // Connectivity is recomputed from the current node: a missing node or one that is not
		   // connected disables the sync item.
		   mCurrentNodeId = NodesManager.getInstance(getApplicationContext()).getCurrentNodeId();
		   Log.d(TAG, "onNodesChanged() " + mCurrentNodeId);
		   MyNode node = NodesManager.getInstance(getApplicationContext()).getCurrentMyNode();
		   boolean connected = false;
		   if (node != null && node.isConnected()) {
		       connected = true;
		   }
		   if (sosSettingFragment != null) {
		       sosSettingFragment.setSyncItemEnabled(connected);
		   }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sos);
		AppUtils.setActivityScreenOrientation(this);
		// The watcher starts before permissions are checked, so node events can arrive before any
		// fragment exists; the listener's null checks cover that case.
		mNodesChangedWatcher = new NodesChangedWatcher(SOSActivity.this);
		mNodesChangedWatcher.setListener(mNodeChangedListener);
		mNodesChangedWatcher.startWacth();

		// Either builds the UI now or defers it until the permission activity returns.
		checkContactPermissionAndSetup();
		mExtraHeightView = findViewById(R.id.extraHeightView);

		// Both actions are unregistered together in onDestroy, pairing with this single
		// registration.
		IntentFilter intentFilter = new IntentFilter(
				"com.teltario.wear.action.BIND_RESPONSE");
		intentFilter.addAction("com.teltario.wear.action.SET_UP_RESPONSE");
		registerReceiver(myReceiver, intentFilter);
	}

	private void checkContactPermissionAndSetup() {

		// One request is collected per missing permission, each with its own title and
		// description; for example, if only SEND_SMS is missing the list has one entry and the
		// permission activity is launched for it.
		ArrayList<MRequestedPermission> mRequestedPermissions = new ArrayList<>();
		if (PermissionUtils.shouldLauncherRequestPermissionActivity(SOSActivity.this,
				new String[] {Manifest.permission.GET_ACCOUNTS })) {
			mRequestedPermissions.add(PermissionUtils.createMRequestedPermission(
					new String[]{Manifest.permission.GET_ACCOUNTS},
					getString(R.string.permissions_title_contacts_1),
					getString(R.string.permissions_des_contacts_2)));
		}
		if (PermissionUtils.shouldLauncherRequestPermissionActivity(SOSActivity.this,
				new String[]{Manifest.permission.SEND_SMS})) {
			mRequestedPermissions.add(PermissionUtils.createMRequestedPermission(
					new String[]{Manifest.permission.SEND_SMS},
					getString(R.string.permissions_title_sms_1),
					getString(R.string.permissions_des_sms_1)));
		}
		if (PermissionUtils.shouldLauncherRequestPermissionActivity(SOSActivity.this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
			mRequestedPermissions.add(PermissionUtils.createMRequestedPermission(
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					getString(R.string.permissions_title_location_1),
					getString(R.string.permissions_des_location_2)));
		}
		// Ask for any missing permissions first, otherwise show the UI directly
		if (mRequestedPermissions.size() > 0) {
			PermissionUtils.launcherRequestPermissionActivityForResult(
					SOSActivity.this, REQUEST_CODE_REQUEST_PERMISSIONS, mRequestedPermissions);
		} else {
			setupView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the permission request is handled here: success builds the UI and returns early,
		// any other result closes the activity.
		if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS) {
			if (resultCode == Activity.RESULT_OK) {
				setupView();
				Log.d(TAG, "get permission successfull");
				return;
			} else {
				Log.d(TAG, "get permission failed");
				this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The lookup throws NameNotFoundException when the package is absent, which is mapped to
	 * false.
	 */
	private boolean isPackageInstalled(String pkgName) {
		try {
			PackageManager pm = getPackageManager();
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void setupView() {
		// Contacts are stored per node under the m_sos group and sos_key_contacts key, with an
		// empty string as the fallback when nothing is saved.
		String nodeID = NodesManager.getInstance(SOSActivity.this).getCurrentNodeId();
		String json = DataManager.getInstance(SOSActivity.this)
				.getSetting(nodeID, "m_sos", "sos_key_contacts",
						"");
		ContactManager contactManager = new ContactManager();
		contactManager.initFromJSON(json);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// No contacts means first use: show the introduction with the action bar hidden; otherwise
		// go straight to settings with the action bar shown.
		if (contactManager.getSize() == 0) {
			getActionBar().hide();
			sosIntroduceFragment = new SosIntroduceFragment();
			transaction.replace(R.id.sos_fragment_container,
					sosIntroduceFragment);
		} else {
			getActionBar().show();
			sosSettingFragment = new SosSettingFragment();
			transaction.replace(R.id.sos_fragment_container,
					sosSettingFragment);
		}
		transaction.commit();
		AsusTracker.sendScreenName(SOSActivity.this, "SOS");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home button behaves like the back key.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onApplyClick() {
		// Apply closes the activity.
		this.finish();
	}

	@Override
	public void onNextClick() {
		// An existing settings fragment is reused rather than recreated, then the action bar
		// hidden for the introduction is shown again.
		if (sosSettingFragment == null) {
			sosSettingFragment = new SosSettingFragment();
		}
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.sos_fragment_container, sosSettingFragment);
		transaction.commit();
		getActionBar().show();
	}

	@Override
	public void onCancleClick() {
		// Cancel closes the activity.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the watcher and receiver that onCreate set up.
		mNodesChangedWatcher.stopWatch();
		unregisterReceiver(myReceiver);
	}

	@Override
	protected void onDismissConnectionPopup() {
		Log.d(TAG, "[onDismissConnectionPopup]");
		super.onDismissConnectionPopup();
		// The extra-height view is visible only while the connection popup is shown.
		mExtraHeightView.setVisibility(View.GONE);
	}

	@Override
	protected void onShowConnectionPopup() {
		Log.d(TAG, "[onShowConnectionPopup]");
		super.onShowConnectionPopup();
		mExtraHeightView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The node-check service runs only while the activity is in the foreground, stopping here
		// and restarting in onResume.
		CheckWearNodeService
				.stopCheckWearNodesService(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");
		CheckWearNodeService
				.startCheckWearNodesService(getApplicationContext());
	}

	/**
	 * Both actions are handled the same way: the "response" extra and the action name are handed
	 * to the settings fragment.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "[onReceive] action: " + action);
			if ("com.teltario.wear.action.BIND_RESPONSE".equals(intent.getAction())) {
				Log.i(TAG, "[onReceive] Handle RESPONSE_BIND_ACTION!!");
				String result = intent.getStringExtra("response");
				Log.i(TAG, "[onResultCallback] result: " + result);
				if (sosSettingFragment != null) {
					sosSettingFragment.updateUI(result, action);
				}
			} else if ("com.teltario.wear.action.SET_UP_RESPONSE".equals(intent.getAction())) {
				Log.i(TAG, "[onReceive] Handle RESPONSE_SET_UP_ACTION!!");
				String result = intent.getStringExtra("response");
				Log.i(TAG, "[onResultCallback] result: " + result);
				if (sosSettingFragment != null) {
					sosSettingFragment.updateUI(result, action);
				}
			}
		}
	};
}

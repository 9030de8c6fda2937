/*
 * Hosts the settings screen for one watch face. onCreate turns the launching intent's action into
 * a numeric id and picks the matching setting fragment. It gives the fragment the application
 * resources, the face's zip archive and the shared option data center, then places it in the
 * layout container. A dynamically registered receiver listens for the finish action that the
 * fragment broadcasts after a selection, so picking an item closes this activity. The fm, ft and
 * viewBase fields carry the fragment and its transaction from onCreate to onDestroy, and
 * mRegistered keeps register and unregister paired.
 */
package com.teltario.wear.watchface.ui.typeBase;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchface.settings.AutonomousSettingView;
import com.teltario.wear.watchface.settings.CitrusSettingView;
import com.teltario.wear.watchface.settings.ClockworkSettingView;
import com.teltario.wear.watchface.settings.CogsSettingView;
import com.teltario.wear.watchface.settings.DialSettingView;
import com.teltario.wear.watchface.settings.DuetSettingView;
import com.teltario.wear.watchface.settings.GraffitiSettingView;
import com.teltario.wear.watchface.settings.GravitySettingView;
import com.teltario.wear.watchface.settings.MasterSettingView;
import com.teltario.wear.watchface.settings.MatrixSettingView;
import com.teltario.wear.watchface.settings.MechanismSettingView;
import com.teltario.wear.watchface.settings.MinimalistSettingView;
import com.teltario.wear.watchface.settings.MonarchSettingView;
import com.teltario.wear.watchface.settings.MovementSettingView;
import com.teltario.wear.watchface.settings.OrbitSettingView;
import com.teltario.wear.watchface.settings.PerfectionSettingView;
import com.teltario.wear.watchface.settings.SheenSettingView;
import com.teltario.wear.watchface.settings.SlicesSettingView;
import com.teltario.wear.watchface.settings.SolarSettingView;
import com.teltario.wear.watchface.settings.SovereignSettingView;
import com.teltario.wear.watchface.settings.SupremeSettingView;
import com.teltario.wear.watchface.settings.TintSettingView;
import com.teltario.wear.watchface.settings.VincenzoSettingView;
import com.teltario.wear.watchface.settings.WatchFace63SettingView;
import com.teltario.wear.watchface.settings.WatchFace64SettingView;
import com.teltario.wear.watchface.settings.WatchFace65SettingView;
import com.teltario.wear.watchface.settings.WatchFace66SettingView;
import com.teltario.wear.watchface.settings.WatchFace67SettingView;
import com.teltario.wear.watchface.settings.WatchFace71SettingView;
import com.teltario.wear.watchface.settings.WatchFace72SettingView;
import com.teltario.wear.watchface.settings.WatchFace74SettingView;
import com.teltario.wear.watchface.settings.WatchFace76SettingView;
import com.teltario.wear.watchface.settings.WatchFace77SettingView;
import com.teltario.wear.watchface.settings.WatchFace78SettingView;
import com.teltario.wear.watchface.settings.WatchFace79SettingView;
import com.teltario.wear.watchface.settings.WatchFace80SettingView;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.utils.ZipResourceFile;

public class WatchFaceSettingActivity extends Activity {
	private static final String TAG = WatchFaceSettingActivity.class.getSimpleName();
	private FragmentManager fm = null;
	private FragmentTransaction ft = null;
	/**
	 * Fragment shown by this activity; it stays null when the action maps to no known face, and
	 * then onCreate adds nothing and onDestroy skips its fragment cleanup.
	 */
	private WatchFaceSettingViewBase viewBase = null;
	/**
	 * True only between registerReceiver and unregisterReceiver; it keeps the receiver from being
	 * registered twice or unregistered when never registered, which the platform rejects with an
	 * exception.
	 */
	private boolean mRegistered;

	private void addActiveFragment(WatchFaceSettingViewBase viewBase) {
		Log.v(TAG, "addActiveFragment begin");
		fm = getFragmentManager();
		ft = fm.beginTransaction();
		// Replace rather than add, so a fragment already in the container is swapped out instead
		// of stacked on top of it.
		ft.replace(R.id.watchface_setting_view, viewBase);
		// Commits even if the activity's state has already been saved, accepting that the change
		// may be lost on restore instead of throwing.
		ft.commitAllowingStateLoss();
		Log.v(TAG, "addActiveFragment end");
	}

	private WatchFaceSettingViewBase getSettingViewFromAction(int WatchFaceId) {
		WatchFaceSettingViewBase settingView = null;
		// The static id is stored before the switch, even when no case matches, so it is already
		// set when the fragment is built and later used by its image loading.
		WatchFaceSettingViewBase.setId(WatchFaceId);
		// Each listed id maps to exactly one fragment class; ids without a case, e.g. 5 or 60,
		// fall to default and the method returns null.
		switch (WatchFaceId) {
			case 0 :
				settingView = new PerfectionSettingView();
				break;
			case 1 :
				settingView = new OrbitSettingView();
				break;
			case 2 :
				settingView = new MasterSettingView();
				break;
			case 3 :
				settingView = new CitrusSettingView();
				break;
			case 4 :
				settingView = new SheenSettingView();
				break;
			case 8 :
				settingView = new DuetSettingView();
				break;
			case 10 :
				settingView = new MinimalistSettingView();
				break;
			case 11 :
				settingView = new GravitySettingView();
				break;
			case 14 :
				settingView = new MovementSettingView();
				break;
			case 15 :
				settingView = new ClockworkSettingView();
				break;
			case 20 :
				settingView = new VincenzoSettingView();
				break;
			case 21 :
				settingView = new MechanismSettingView();
				break;
			case 22 :
				settingView = new CogsSettingView();
				break;
			case 26 :
				settingView = new MatrixSettingView();
				break;
			case 27 :
				settingView = new DialSettingView();
				break;
			case 36 :
				settingView = new SolarSettingView();
				break;
			case 37 :
				settingView = new TintSettingView();
				break;
			case 47 :
				settingView = new SlicesSettingView();
				break;
			case 48 :
				settingView = new GraffitiSettingView();
				break;
			case 50 :
				settingView = new SovereignSettingView();
				break;
			case 51 :
				settingView = new AutonomousSettingView();
				break;
			case 53 :
				settingView = new SupremeSettingView();
				break;
			case 54 :
				settingView = new MonarchSettingView();
				break;
			case 62 :
				settingView = new WatchFace63SettingView();
				break;
			case 63 :
				settingView = new WatchFace64SettingView();
				break;
			case 64 :
				settingView = new WatchFace65SettingView();
				break;
			case 65 :
				settingView = new WatchFace66SettingView();
				break;
			case 66 :
				settingView = new WatchFace67SettingView();
				break;
			case 70 :
				settingView = new WatchFace71SettingView();
				break;
			case 71 :
				settingView = new WatchFace72SettingView();
				break;
			case 73 :
				settingView = new WatchFace74SettingView();
				break;
			case 75 :
				settingView = new WatchFace76SettingView();
				break;
			case 76 :
				settingView = new WatchFace77SettingView();
				break;
			case 77 :
				settingView = new WatchFace78SettingView();
				break;
			case 78 :
				settingView = new WatchFace79SettingView();
				break;
			case 79 :
				settingView = new WatchFace80SettingView();
				break;
			default :
				break;
		}
		return settingView;
	}

	private ZipResourceFile getZipRes(int index) {
		ZipResourceFile zip = null;
		try {
			// The path is the library directory, then the face's name at this index with each "ö"
			// turned into "o", then ".zip"; for a name Abc the file is the library path followed
			// by Abc.zip.
			zip = new ZipResourceFile(ConstValue.getLibPath(this.getApplicationContext())
					+ ConstValue.WATCH_FACE_GA_NAME[index].replace("ö", "o") + ".zip");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zip;
	}

	private void registerReceiver() {
		if (!mRegistered) {
			registerReceiver(mStateReceiver,
					new IntentFilter("com.teltario.wear.watchface.finish.settingactivity"));
			mRegistered = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.watchface_setting_activity);
		// Registered even when no fragment is created below; onDestroy unregisters it either way.
		registerReceiver();
		String action = this.getIntent().getAction();
		// The id comes from the action the activity was launched with; the same conversion is
		// repeated below to choose the zip archive.
		viewBase = getSettingViewFromAction(ConstValue.getIdFromAction(action));
		if (viewBase != null) {
			// All three setters must run before the fragment is added, because its onCreateView
			// reads the resources and its onActivityCreated reads the archive and the option data.
			viewBase.setResources(this.getApplicationContext().getResources());
			viewBase.setZipRes(getZipRes(ConstValue.getIdFromAction(action)));
			viewBase.setOptionBase(OptionDataCenter.getInstance());
			addActiveFragment(viewBase);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering first means a late finish broadcast is not delivered to an activity that
		// is already being torn down.
		unregisterReceiver();
		// Drops the references held to the fragment and its transaction; both are set only when
		// onCreate found a matching face.
		if (ft != null && viewBase != null) {
			ft.remove(viewBase);
			viewBase = null;
			ft = null;
		}
		if (fm != null) {
			fm = null;
		}
		super.onDestroy();
	}

	private void unregisterReceiver() {
		if (mRegistered) {
			unregisterReceiver(mStateReceiver);
			mRegistered = false;
		}
	}

	private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Compared without regard to case; any other action delivered to this receiver is
			// ignored.
			if (action.equalsIgnoreCase("com.teltario.wear.watchface.finish.settingactivity")) {
				finish();
			}
		}
	};
}

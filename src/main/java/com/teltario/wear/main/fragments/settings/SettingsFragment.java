/*
 * Shows the settings items in three lists (general, helper and tools), each with its own
 * SettingItemAdapter. update queries all setting activities again, splits them by metadata type
 * into three sub-lists and hands each to its adapter. Three watchers are started in onViewCreated
 * and stopped in onDestroyView. A property or visibility broadcast leads either to a full update
 * or to rebinding one row. Any node change leads to a full update, and a model_enable value for
 * the current node rebinds the matching row. To rebind a single row, the item's index in mList is
 * mapped to its index in the right sub-list and then to the on-screen child.
 */
package com.teltario.wear.main.fragments.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ToggleButton;

import com.teltario.watchmanager.R;
import com.teltario.wear.covertomute.CoverToMuteSetting;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.NodesChangedWatcher;
import com.teltario.wear.main.fragments.settings.model.MSettingItem;
import com.teltario.wear.main.utils.SettingItemUtils;
import com.teltario.wear.utils.PackageUtils;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment 
{
	/**
	 * Holds the full query result. The three sub-lists hold the same item objects, so changing an
	 * item found in mList also changes it in the sub-list.
	 */
	private List    <MSettingItem> mList = new ArrayList<MSettingItem> ();
	private List<MSettingItem> mHelperList = new ArrayList<MSettingItem> ();
	private List<MSettingItem> mToolsList = new ArrayList<MSettingItem> ();
	private List<MSettingItem> mGeneralList = new ArrayList<MSettingItem> ();

	private AbsListView mPhoneHelperListView;
	private AbsListView mToolsListView;
	private AbsListView mGeneralListView;
	private SettingItemAdapter mHelperAdapter;  
	private SettingItemAdapter mToolsAdapter;
	private SettingItemAdapter mGeneralAdapter;

	private ToSettingsWatcher mToSettingsWatcher;
    private NodesChangedWatcher mNodesChangedWatcher;
    private ValueChangedWatcher mValueChangedWatcher;
	private final static String TAG = "SettingsFragment";

	/**
	 * Only items whose activity name contains CoverToMuteActivity depend on the clock package
	 * being enabled; every other item passes.
	 */
	private boolean checkCoverToMuteNeedASUSClockInstalledAndEnabled(MSettingItem msettingItem) {
		if (msettingItem.getActivityName().contains("CoverToMuteActivity")) {
			return PackageUtils.isAppIsEnabled(getActivity(), CoverToMuteSetting.ClockPackageName);
		}
		return true;
	}
	/**
	 * Returns the index of the first item whose activity name matches, or -1 when none does.
	 */
	private int findItemIndexByActivityName(String activityName) {
		for (MSettingItem msettingItem : mList) {
			if (msettingItem.getActivityName().equals(activityName)) {
				return mList.indexOf(msettingItem);
			}
		}
		return -1;
	}
	/**
	 * Each item checked before a match must have metadata and a module name, or this throws.
	 * Returns -1 when no item matches.
	 */
	private int findItemIndexByModuleName(String moduleName) {
		for (MSettingItem msettingItem : mList) {
			if (msettingItem.getMetaData().getModuleName().equals(moduleName)) {
				return mList.indexOf(msettingItem);
			}
		}
		return -1;
	}
	/**
	 * Translates an mList index into the index within the sub-list that holds the item, checked in
	 * the order general, helper, tools. getChildAt indexes laid-out children, so the index is
	 * offset by the first visible position; a row that is not laid out gives null.
	 */
	private View findRootView(String activityName) {
		if (activityName == null || activityName.isEmpty()) {
			return null;
		}
		int index = findItemIndexByActivityName(activityName);
		if (index < 0) {
			return null;
		}
		MSettingItem msettingItem = mList.get(index);
		int generalIndex = mGeneralList.indexOf(msettingItem);
		int helpIndex = mHelperList.indexOf(msettingItem);
		int toolsIndex = mToolsList.indexOf(msettingItem);
		AbsListView absListView = null;
		if (generalIndex >= 0) {
			index = generalIndex;
			absListView = mGeneralListView;
		}else if (helpIndex >= 0) {
			index = helpIndex;
			absListView = mPhoneHelperListView;
		}else if (toolsIndex >= 0) {
			index = toolsIndex;
			absListView = mToolsListView;
		}else {
			return null;
		}
		if (absListView == null) {
			return null;
		}
		return absListView.getChildAt(index - absListView.getFirstVisiblePosition());
	}
	/**
	 * Only the action-module layout has a toggle button, so this is null for other rows and for
	 * rows not currently laid out.
	 */
	private ToggleButton findToggleButton(String activityName) {
		View rootView = findRootView(activityName);
		if (rootView != null && rootView.findViewById(R.id.toggleButton) != null) {
			return (ToggleButton)rootView.findViewById(R.id.toggleButton);
		}
		return null;
	}
	/**
	 * Keeps items whose type equals "general", ignoring case, in their original order. Items
	 * without metadata or type are skipped, and a null list gives null.
	 */
	static List<MSettingItem> getGeneralList(List<MSettingItem> list) {
		if (list == null) {
			return null;
		}else {
			List<MSettingItem> list2 = new ArrayList<MSettingItem>();
			for (MSettingItem msettingItem : list) {
				if (msettingItem.getMetaData() != null) {
					if (msettingItem.getMetaData().getType() != null && msettingItem.getMetaData().getType() != "") {
						if (msettingItem.getMetaData().getType().equalsIgnoreCase("general")) {
							list2.add(msettingItem);
						}
					}
				}
			}
			return list2;
		}
	}
	/**
	 * Same filter as getGeneralList, but for the type "tools".
	 */
	static List<MSettingItem> getToolsList(List<MSettingItem> list) {

		if (list == null) {
			return null;
		}else {
			List<MSettingItem> list2 = new ArrayList<MSettingItem>();
			for (MSettingItem msettingItem : list) {
				if (msettingItem.getMetaData() != null) {
					if (msettingItem.getMetaData().getType() != null && msettingItem.getMetaData().getType() != "") {
						if (msettingItem.getMetaData().getType().equalsIgnoreCase("tools")) {
							list2.add(msettingItem);
						}
					}
				}
			}
			return list2;
		}
	}
	/**
	 * Uses the stored round flag for the current node; when there is no current node the watch
	 * counts as not round.
	 */
	private boolean isRound() {
		String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
		if (nodeId == null) {
			return false;
		}
		return PhoneSettingDataStore.getInstance(getActivity()).getWatchIsRound(nodeId);
	}
	/**
	 * Rebinds a single row in place, without a full update. The index is mapped to its sub-list
	 * and visible child the same way findRootView does it, and rows not laid out are skipped.
	 */
	private void resetViewValue(int index) {
		if (index < 0) {
			return;
		}
		MSettingItem msettingItem = mList.get(index);
		int generalIndex = mGeneralList.indexOf(msettingItem);
		int helpIndex = mHelperList.indexOf(msettingItem);
		int toolsIndex = mToolsList.indexOf(msettingItem);
		AbsListView absListView = null;
		if (generalIndex >= 0) {
			index = generalIndex;
			absListView = mGeneralListView;
		}else if (helpIndex >= 0) {
			index = helpIndex;
			absListView = mPhoneHelperListView;
		}else if (toolsIndex >= 0) {
			index = toolsIndex;
			absListView = mToolsListView;
		}else {
			return;
		}
		if (absListView == null) {
			return;
		}
		View view = absListView.getChildAt(index - absListView.getFirstVisiblePosition());
		if (view == null) {
			return;
		}
		// Metadata is queried again by activity name. It is copied onto the existing item, which
		// the sub-list shares, and the row is then bound again from it.
		MSettingItem msettingItem2 = SettingItemUtils.querySettingActivityByName(getActivity(), msettingItem.getActivityName());

		if (msettingItem2 != null) {
			msettingItem.setMetaData(msettingItem2.getMetaData());
			SettingItemAdapter.setViewValue(getActivity(), view, msettingItem);
		}else {
			Log.d(TAG, "resetViewValue,settingItem.getActivityName():" + msettingItem.getActivityName());
			Log.d(TAG, "resetViewValue,querySettingActivityByName=null");
		}
	}
    private void resetViewValueByActivityName(String activityName) {
    	if (activityName == null) {
    		return;
    	}
    	if (activityName.isEmpty()) {
    		return;
    	}
    	int index = findItemIndexByActivityName(activityName);
    	resetViewValue(index);
    }
    private void resetViewValueByModuleName(String moduleName) {
    	if (moduleName == null) {
    		return;
    	}
    	if (moduleName.isEmpty()) {
    		return;
    	}
    	int index = findItemIndexByModuleName(moduleName);
    	resetViewValue(index);
	}
    /**
     * When the fragment is no longer attached, nothing changes. Otherwise all four lists are
     * replaced by new list objects built from a fresh query.
     */
    private void updateData() {
		if (getActivity() == null) {
			Log.w(TAG, "SettingsFragment attached MainActivity was recycled. Stop update data.");
		} else {
        mList = SettingItemUtils.queryAllSettingActivities(getActivity().getApplicationContext());
        Log.d(TAG, "mList=" + mList.toString());
        // A round watch gets its helper list from getHelperListNoGesture; any other watch,
        // including when there is no current node, uses getHelperList.
        if (isRound()) {
			mHelperList =  getHelperListNoGesture(mList);
		}else {
			mHelperList =  getHelperList(mList);
		}
		mToolsList = getToolsList(mList);
		mGeneralList = getGeneralList(mList);
		}
	}
	private ToSettingsWatcher.BroadcastComingListener mSettingsBroadcastComingListener = new ToSettingsWatcher.BroadcastComingListener() {
		
		public void onDynamicPropertyChanged(String activityName, String propertyName) {
			if (activityName.isEmpty()) {
				return;
			}
			if (propertyName.isEmpty()) {
				return;
			}
			// These two properties decide whether an item shows and which layout it uses, so the
			// lists are rebuilt. Any other property only needs the row rebound.
			if (propertyName.equals("isItemShow") || propertyName.equals("isHasSwitch")) {
				update();
			}else {
				resetViewValueByActivityName(activityName);
			}
		}
		
		@Override
		public void onAction(String activityName, boolean isChecked) {
			if (activityName.isEmpty()) {
				return;
			}
			ToggleButton toggleButton = findToggleButton(activityName);
			if (toggleButton != null) {
				toggleButton.setChecked(!isChecked);
			}
		}
	};
	private NodesChangedWatcher.BroadcastComingListener mNodeChangedListener = new NodesChangedWatcher.BroadcastComingListener() {
		
		@Override
		public void onNodesChanged() {
			update();
		}
		
		@Override
		public void onCurrentNodeConnectingChanged() {
			update();
		}
		
		@Override
		public void onCurrentNodeChanged() {
			update();
		}

		// Changes in the connecting state are ignored here; the other three node events all
		// rebuild the lists.
		@Override
		public void onConnectingChanged(boolean connecting) {

		}
	};
	private ValueChangedWatcher.BroadcastComingListener mValueChangedListener = new ValueChangedWatcher.BroadcastComingListener() {

		@Override
		public void onValueChanged(String nodeId, String module, String key, String value) {
			// Only a model_enable change for the current node causes a rebind, and the module name
			// identifies the row. Values for any other node, or an empty node id or key, are
			// dropped.
			String currentNodeId = NodesManager.getInstance(getActivity().getApplicationContext()).getCurrentNodeId();
			if (nodeId.isEmpty() || currentNodeId == null || currentNodeId.isEmpty()) {
				return;
			}
			if (currentNodeId.equals(nodeId)) {
				if (key.isEmpty()) {
					return;
				}
				if (key.equals("model_enable")) {
					resetViewValueByModuleName(module);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment_settings, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onDestroyView() {
		// All three watchers are created in onViewCreated, so this relies on that method having
		// run first.
		mValueChangedWatcher.stopWatch();
		mNodesChangedWatcher.stopWatch();
		mToSettingsWatcher.stopWatch();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findAllViews(view);
		initAllViews();
		mNodesChangedWatcher = new NodesChangedWatcher(getActivity().getApplicationContext());
		mNodesChangedWatcher.setListener(mNodeChangedListener);
		mNodesChangedWatcher.startWacth();

        mToSettingsWatcher = new ToSettingsWatcher(getActivity().getApplicationContext());
        mToSettingsWatcher.setListener(mSettingsBroadcastComingListener);
        mToSettingsWatcher.startWacth();

        mValueChangedWatcher = new ValueChangedWatcher(getActivity().getApplicationContext());
		mValueChangedWatcher.setListener(mValueChangedListener);
		mValueChangedWatcher.startWacth();
	}

	protected void findAllViews(View view) {
		mGeneralListView = (AbsListView) view.findViewById(R.id.generalListView);
		mPhoneHelperListView = (AbsListView) view.findViewById(R.id.phoneHelperListView);
		mToolsListView = (AbsListView) view.findViewById(R.id.toolsListView);
	}
	/**
	 * Keeps items of type "helper", ignoring case, whose name matches neither the localized local
	 * mode name nor the eco mode name, and that pass the cover-to-mute check. Both names are read
	 * from resources for each item.
	 */
	List<MSettingItem> getHelperList(List<MSettingItem> list) {

		if (list == null) {
			return null;
		}else {
			List<MSettingItem> list2 = new ArrayList<MSettingItem>();
			for (MSettingItem msettingItem : list) {
				if (msettingItem.getMetaData() != null) {
					if (msettingItem.getMetaData().getType() != null && msettingItem.getMetaData().getType() != "") {
						String myModeName = getActivity().getResources().getString(
								R.string.local_mode_name);
						String ecoModeName = getActivity().getResources().getString(
								R.string.eco_mode_name);
						if (msettingItem.getMetaData().getType().equalsIgnoreCase("helper") &&
								!msettingItem.getMetaData().getName().equals(myModeName) &&
								!msettingItem.getMetaData().getName().equals(ecoModeName) &&
								checkCoverToMuteNeedASUSClockInstalledAndEnabled(msettingItem)) {
							list2.add(msettingItem);
						}
					}
				}
			}
			return list2;
		}
	}
	/**
	 * Used for round watches; it applies the same type, name and cover-to-mute filter as
	 * getHelperList.
	 */
	List<MSettingItem>   getHelperListNoGesture(List<MSettingItem> list) {
		if (list == null) {
			return null;
		}else {
			List<MSettingItem> list2 = new ArrayList<MSettingItem>();
			for (MSettingItem msettingItem : list) {
				if (msettingItem.getMetaData() != null) {
					if (msettingItem.getMetaData().getType() != null && msettingItem.getMetaData().getType() != "") {
						String myModeName = getActivity().getResources().getString(
								R.string.local_mode_name);
						String ecoModeName = getActivity().getResources().getString(
								R.string.eco_mode_name);
						if (msettingItem.getMetaData().getType().equalsIgnoreCase("helper") &&
								!msettingItem.getMetaData().getName().equals(myModeName) &&
								!msettingItem.getMetaData().getName().equals(ecoModeName) &&
								checkCoverToMuteNeedASUSClockInstalledAndEnabled(msettingItem)) {
							list2.add(msettingItem);
						}
					}
				}
			}
			return list2;
		}
	}
	protected void initAllViews() {
		// The list views are made non-focusable, so focus goes to the widgets inside the rows.
		mPhoneHelperListView.setFocusable(false);
		mToolsListView.setFocusable(false);
		mGeneralListView.setFocusable(false);
		mGeneralAdapter = new SettingItemAdapter(getActivity());
		mHelperAdapter = new SettingItemAdapter(getActivity());
		mToolsAdapter = new SettingItemAdapter(getActivity());
		mPhoneHelperListView.setAdapter(mHelperAdapter);
		mToolsListView.setAdapter(mToolsAdapter);
		mGeneralListView.setAdapter(mGeneralAdapter);
		update();

	}
    /**
     * Returns early when the adapters do not exist yet, which is the case for any callback that
     * runs before initAllViews. notifyDataSetChanged makes every visible row inflate and bind
     * again, because the adapter never reuses views.
     */
    public void update() {
		if (mHelperAdapter == null || mToolsAdapter == null || mGeneralAdapter == null) {
			return;
		}
        updateData();
        mHelperAdapter.setList(mHelperList);
        mHelperAdapter.notifyDataSetChanged();
        
        mToolsAdapter.setList(mToolsList);
        mToolsAdapter.notifyDataSetChanged();

        mGeneralAdapter.setList(mGeneralList);
        mGeneralAdapter.notifyDataSetChanged();
    }

}

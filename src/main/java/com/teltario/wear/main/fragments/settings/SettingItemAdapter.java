/*
 * Turns each settings item into a list row. getView picks one of five row layouts from the item's
 * metadata flags, inflates a new view and hands it to setViewValue. setViewValue fills in the
 * name, description and icon and attaches handlers to whichever controls that layout contains. It
 * is static so the fragment can also rebind a row that is already on screen. Switch changes are
 * stored through DataManagerUtils and broadcast; the action toggle and the checked button only
 * broadcast. The settings control opens the item's activity through startSettingActivity, after a
 * disconnected dialog when one is needed.
 */
package com.teltario.wear.main.fragments.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.fragments.settings.model.MSettingItem;
import com.teltario.wear.main.utils.DisconnectedDialogUtils;
import com.teltario.wear.main.utils.RemoteCallControlDialogUtils;
import com.teltario.wear.main.utils.SettingItemUtils;
import com.teltario.wear.utils.BroadcastSenderUtils;
import com.teltario.wear.utils.DataManagerUtils;
import com.teltario.wear.utils.ResourcesUtils;
import com.teltario.wear.watchface.PersonalizeSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingItemAdapter extends BaseAdapter {
	public static final String TAG = "SettingItemAdapter";
	/**
	 * setList replaces this with the caller's list without copying it, so later changes the caller
	 * makes to that list show up in getCount and getView.
	 */
	private List<MSettingItem> mList = new ArrayList<MSettingItem>();
	private Context mContext;

	public SettingItemAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Each layout holds only some of these widgets, so each lookup may return null and each
	 * binding step below checks for it. A new ViewHolder is built and stored as the view's tag on
	 * every call, and each listener set here replaces the previous one.
	 */
	public static void setViewValue(final Context context, View view, final MSettingItem settingItem) {
		if (view == null || settingItem == null) {
			return;
		}

		ViewHolder holder = new ViewHolder();
		holder.iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
		holder.nametTextView = (TextView) view.findViewById(R.id.nameTextView);
		holder.desTextView = (TextView) view.findViewById(R.id.desTextView);
		holder.settingView = view.findViewById(R.id.settingImageView);
		holder.mySwitch = (Switch) view.findViewById(R.id.mySwitch);
		View toggleView = view.findViewById(R.id.toggleButton);
		final String textOn;
		final String textOff;
		// The on and off labels come from the platform's own string resources, looked up by name.
		// Both the switch and the action toggle use them.
		int capitalAResId = Resources.getSystem().getIdentifier("capital_on", "string", "android");
		textOn = Resources.getSystem().getString(capitalAResId);
		int capitalBResId = Resources.getSystem().getIdentifier("capital_off", "string", "android");
		textOff = Resources.getSystem().getString(capitalBResId);

		if (toggleView != null) {
			holder.toggleButton = (ToggleButton) toggleView;
		}
		View checkedView = view.findViewById(R.id.checkedButton);
		if (checkedView != null) {
			holder.checkedButton = (Button) checkedView;
		}

		view.setTag(holder);

		if (holder.nametTextView != null) {
			holder.nametTextView.setText(settingItem.getMetaData().getName());
		}

		if (holder.desTextView != null) {
			holder.desTextView.setText(settingItem.getMetaData().getDes());
		}

		if (holder.iconImageView != null) {
			holder.iconImageView.setImageDrawable(ResourcesUtils.getResDrawable(context, settingItem
					.getMetaData().getIconId(), settingItem.getPkgName()));
		}

		// The switch is bound only when the layout has one and the metadata says the item has a
		// switch.
		if (holder.mySwitch != null && settingItem.getMetaData().isHasSwitch()) {

			// Reads the stored enable flag for the item's module, falling back to the item's
			// default switch value when nothing is stored.
			boolean switchValue = DataManagerUtils.readModuleEnable(context.getApplicationContext(), settingItem
					.getMetaData().getModuleName(), settingItem.getMetaData().getSwitchDefaultValue());

			// On a newly inflated view no listener is attached yet, so this does not store or
			// broadcast anything. On a view being rebound, the listener from the earlier binding
			// is still attached when this runs.
			holder.mySwitch.setChecked(switchValue);

			holder.mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				// Stores the new value, broadcasts it, then decides on dialogs. When the
				// disconnected dialog is shown, the remote call control check waits until that
				// dialog's button is clicked; otherwise it runs at once.
				public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
					DataManagerUtils.writeModuleEnable(context.getApplicationContext(), settingItem.getMetaData()
							.getModuleName(), isChecked);

					BroadcastSenderUtils.sendSwitchChangedFromSettings(context, settingItem.getActivityName(),
							isChecked);
					if (DisconnectedDialogUtils.needShowDisconnectedDialog(context)) {

						DisconnectedDialogUtils.showDisconnectedDialog(context, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (RemoteCallControlDialogUtils.needShowDialog(context, isChecked,
										settingItem.getActivityName())) {
									RemoteCallControlDialogUtils.showDialog(context, null);
								}
							}

						});
					} else {
						if (RemoteCallControlDialogUtils.needShowDialog(context, isChecked,
								settingItem.getActivityName())) {
							RemoteCallControlDialogUtils.showDialog(context, null);
						}

					}

				}
			});

			holder.mySwitch.setTextOn(textOn);
			holder.mySwitch.setTextOff(textOff);
		}

		if (holder.toggleButton != null && settingItem.getMetaData().isActionModule()) {

			// The toggle can be used only while the current node is connected, and it is always
			// drawn as checked. Its broadcast sends the opposite of the new state: unchecking
			// sends true. The fragment's onAction then sets the toggle to the opposite of that
			// value, which checks it again.
			boolean isCurrentNodeConnected = NodesManager.getInstance(context.getApplicationContext())
					.isCurrentNodeConnected();
			holder.toggleButton.setEnabled(isCurrentNodeConnected);
			holder.toggleButton.setTextOn(textOn);
			holder.toggleButton.setTextOff(textOff);
			holder.toggleButton.setChecked(true);
			holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					BroadcastSenderUtils.sendActionBoradcastFromSettings(context, settingItem.getActivityName(),
							!isChecked);
				}
			});
		}

		if (holder.settingView != null) {
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (DisconnectedDialogUtils.needShowDisconnectedDialog(context)) {
						DisconnectedDialogUtils.showDisconnectedDialog(context, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startSettingActivity(context, settingItem);
							}

						});
					} else {
						startSettingActivity(context, settingItem);
					}

				}
			};
			// The same listener goes on the settings control and on its parent view, so a tap
			// anywhere in that parent opens the item's activity.
			holder.settingView.setOnClickListener(onClickListener);
			((View) holder.settingView.getParent()).setOnClickListener(onClickListener);
		}

		// The label shows the opposite of the stored state. When the module is enabled the button
		// reads getTextOff on the unchecked background; when it is disabled it reads getTextOn on
		// the checked background.
		if (holder.checkedButton != null && settingItem.getMetaData().isChekedActionModule()) {

			if (DataManagerUtils.readModuleEnable(context.getApplicationContext(), settingItem.getMetaData()
					.getModuleName(), settingItem.getMetaData().getSwitchDefaultValue())) {
				holder.checkedButton.setText(settingItem.getMetaData().getTextOff());
				holder.checkedButton.setBackgroundResource(R.drawable.main_settings_togglebutton_bg_unchecked);
			} else {
				holder.checkedButton.setText(settingItem.getMetaData().getTextOn());
				holder.checkedButton.setBackgroundResource(R.drawable.main_settings_togglebutton_bg_checked);
			}

			// A click only broadcasts. The label changes only when this row is bound again, for
			// example after a model_enable value change reaches the fragment.
			holder.checkedButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BroadcastSenderUtils.sendClickBoradcastFromSettings(context, settingItem.getActivityName());
				}
			});
		}

	}

	/**
	 * Does nothing for a null item or a null intent. Any exception thrown while building or
	 * starting the intent is printed and not rethrown. The analytics event is sent only after the
	 * personalize watch face activity has been started.
	 */
	public static void startSettingActivity(Context context, MSettingItem msettingItem) {
		if (msettingItem != null) {
			try {
				Intent intent = SettingItemUtils.createSettingIntent(msettingItem);
				if (intent != null) {
					context.startActivity(intent);
					if (msettingItem.getActivityName().equals(PersonalizeSettingActivity.class.getName())) {
						AsusTracker.sendEvent(context.getApplicationContext(), "event_into_watchface_settings",
								"from_main_tools");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setList(List<MSettingItem> list) {
		this.mList = list;
	}

	/**
	 * Rows report themselves as not enabled, so the list does not treat a row as clickable or
	 * selectable. All interaction goes through the widgets inside the row.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every call inflates a new view and binds it from scratch. A
		// null is returned when the item has no metadata, or when it is neither an action type nor
		// has a setting or a switch.
		MSettingItem settingItem = mList.get(position);
		MSettingItem.MetaData metaData = settingItem.getMetaData();
		if (metaData == null) {
			return null;
		}

		int viewId = -1;
		// Action modules come first, then checked-action modules, then the setting and switch
		// combinations. For example, setting plus switch gives layout 1, switch only gives layout
		// 2, setting only gives layout 3, and neither gives no view.
		if (metaData.isActionModule()) {
			viewId = R.layout.main_setting_item_4;// button
		} else if (metaData.isChekedActionModule()) {
			viewId = R.layout.main_setting_item_5;// checkedbutton
		} else {
			if (metaData.isHasSetting()) {
				if (metaData.isHasSwitch()) {
					viewId = R.layout.main_setting_item_1;
				} else {
					viewId = R.layout.main_setting_item_3;

				}
			} else {
				if (metaData.isHasSwitch()) {
					viewId = R.layout.main_setting_item_2;
				} else {
					return null;
				}

			}
		}

		View settingItemView = View.inflate(mContext, viewId, null);

		SettingItemAdapter.setViewValue(mContext, settingItemView, settingItem);

		return settingItemView;
	}

	/**
	 * Filled in and attached as the view's tag by setViewValue. The fields are package-private.
	 */
	public static class ViewHolder {
		ImageView iconImageView;
		TextView nametTextView;
		TextView desTextView;
		View settingView;
		Switch mySwitch;
		ToggleButton toggleButton;
		Button checkedButton;
	}
}

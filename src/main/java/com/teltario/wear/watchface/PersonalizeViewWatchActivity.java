/*
 * Shows a personalization screen where the user picks which data items a watch face on one
 * connected watch displays, from four grids (basic, fitness, weather, productivity), while a live
 * preview redraws the face. onCreate finds the node and watch id and loads the stored name list.
 * initSelectedItem rebuilds mClickedList from that list and marks those grid items selected, and
 * the four adapters draw the grids from the same PersonalizeInfo lists. A tap toggles an item,
 * capped by isShowWarningView, and some items first need a permission, notification access or an
 * installed companion package. Every change goes through updateWatchView, which saves the names,
 * refreshes the preview and sends the config to the watch through MyMediator. Local broadcasts
 * feed live data into the preview, and onActivityResult finishes selections that waited for a
 * permission grant.
 */
package com.teltario.wear.watchface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.main.utils.DisconnectedDialogUtils;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.utils.AppUtils;
import com.teltario.wear.watchface.hub.IWearEvent;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.OptionDataCenter;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IWearEvent, but onWatchRound is the only callback that does anything; it re-runs the
 * shape check. The other three callbacks are left empty.
 */
public class PersonalizeViewWatchActivity extends Activity implements IWearEvent {
    private static final String TAG = "personalize";
    /**
     * The three possible selection caps. getMaxSelected picks one of them per watch id and shape,
     * and both isShowWarningView and the hint text use the result.
     */
    private static final int MAX_SELECTED_NUM_SIX = 6;
    private static final int MAX_SELECTED_NUM_TWO = 2;
    private static final int MAX_SELECTED_NUM_THREE = 3;
    private TextView mHint;
    private LinearLayout mSelectedHint;
    private LinearLayout mSelectedWarning;
    private TextView mSelected;
    private TextView mWarning;
    private ImageView mWatchView;
    private View mSquare_clippingmask;
    private LayoutInflater mInflater;
    /**
     * Each list backs one grid, and its adapter holds the same list object (setNameList just
     * assigns it). Calling setIconType on an element and then notifyDataSetChanged is therefore
     * enough to redraw the grid: 2 draws the clicked icon, 3 shows the lock, and anything else is
     * drawn as idle.
     */
    private List<PersonalizeInfo> mBasicList;
    private List<PersonalizeInfo> mFitList;
    private List<PersonalizeInfo> mWeatherList;
    private List<PersonalizeInfo> mProductivityList;
    /**
     * The current selection, in the order it was made, with each entry keyed by grid type and
     * position. updateWatchView copies the names into mConfigs in this order, and its size is the
     * count checked against the cap.
     */
    private List<ClickedItem> mClickedList;
    /**
     * The selected item names as saved for this node and watch. It is read in onCreate, and
     * updateWatchView writes a single "-1" entry when nothing is selected.
     */
    private String[] mConfigs;
    private int mCurrentWatchId = 0;
    private String mCurrentNodeId;
    private PersonalizeGridViewAdapter mBasicAdapter;
    private PersonalizeGridViewAdapter mFitAdapter;
    private PersonalizeGridViewAdapter mWeatherAdapter;
    private PersonalizeGridViewAdapter mProductivityAdapter;
    private RealTimeWatchFaceView mRealTimeWatchFaceView;
    private Context mContext;

    /**
     * The name of the last locked item tapped. It is cleared on every grid click, and
     * showWarningView(true) reads it to choose between the region-only message and the cap
     * message.
     */
    private String mName = "";

    private static final int MSG_HIDE_WARNING_VIEW = 1;
    /**
     * The warning panel stays up for this many milliseconds (3000) before the handler switches
     * back to the hint panel.
     */
    private static final int SHOW_TIME_FOR_WARNING = 3000;

    /**
     * Created without an explicit Looper, so it runs its callback on the thread that builds the
     * activity. It only ever handles MSG_HIDE_WARNING_VIEW.
     */
    private final Handler mIncomingHandler = new Handler(new IncomingHandlerCallback());

    /**
     * Registered with LocalBroadcastManager in onCreate for exactly the eight actions tested
     * below. One branch finishes the city/time-zone selection; the others push new values into the
     * live preview.
     */
    private final BroadcastReceiver mDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("watchface.intent.action.timezone_feedback".equals(action)) {
                Bundle bundle = intent.getExtras();
                // Both extras default to an empty string, but nodeId has no default and may be
                // null. A missing extras bundle would fail on this line.
                String mSelectedCity = bundle.getString("watchface.customzied.city", "");
                String mSelectedZone = bundle.getString("watchface.customzied.timezone", "");
                String mNodeId = bundle.getString("nodeId");
                Log.d(TAG, "mTimeZoneReceiver mSelectedCity:" + mSelectedCity
                        + ", mSelectedZone:" + mSelectedZone);
                // Only a non-empty time zone completes the selection. An empty or missing zone
                // leaves the productivity grid and the stored config unchanged.
                if (mSelectedZone != null && mSelectedZone.length() > 0) {
                    if (mProductivityList != null && mProductivityList.size() > 0) {
                        //update ic_local time text view status
                        mProductivityList.get(0).setIconType(2);
                        ClickedItem item = new ClickedItem();
                        item.gridType = 1003;
                        item.id = 0;
                        item.name = mProductivityList.get(0).getName();
                        mClickedList.add(item);

                        //Update config list, save and upload
                        updateWatchView();
                        mProductivityAdapter.notifyDataSetChanged();

                        // The spec config is looked up with the nodeId carried by the broadcast,
                        // but the preview refresh and the upload use mCurrentNodeId. If the config
                        // is not found, the zone is not saved.
                        SingleConfig1 config1 = PhoneSettingDataStore.getInstance(mContext)
                                .getSpecConfigByNodeId(mNodeId, mCurrentWatchId);
                        if(null != config1) {
                            config1.setSelectedTimeZone(mSelectedZone);
                            PhoneSettingDataStore.getInstance(mContext).saveSpecConfigWitchNodeId(
                                    mNodeId, mCurrentWatchId, SingleConfig1Parser.toJson(config1));
                            mRealTimeWatchFaceView.refreshConfigs(mCurrentNodeId);
                            AllConfigs allConfigs = new AllConfigs(config1);
                            MyMediator.getInstance().sendWatchFaceConfig(mCurrentNodeId, allConfigs);
                        }
                    }
                }
            } else if ("watchface.intent.action.data_change".equals(action)) {
                Bundle data = intent.getExtras();
                // Ignored while the preview is null, which is the case after onDestroy has
                // released it.
                if (data != null && mRealTimeWatchFaceView != null) {
                    mRealTimeWatchFaceView.onDataChange(data);
                }
            } else if ("data_type_watch_battery".equals(action)) {
                // The battery values come from OptionDataCenter for the current node rather than
                // from the intent. The broadcast only signals that they changed, and the steps,
                // calorie and energy branches work the same way.
                if (mRealTimeWatchFaceView != null)
                    mRealTimeWatchFaceView.onWatchBatteryChange(
                            OptionDataCenter.getInstance(context).getWatchBattery(mCurrentNodeId),
                            OptionDataCenter.getInstance(context).getWatchBatterStatus(mCurrentNodeId));
            } else if ("action_time_and_date_changed".equals(action)) {
                if (mRealTimeWatchFaceView != null) mRealTimeWatchFaceView.onDateChange();
            } else if ("action_config_changed".equals(action)) {
                if (mRealTimeWatchFaceView != null) {
                    mRealTimeWatchFaceView.refreshConfigs(mCurrentNodeId);
                }
            } else if ("data_type_steps".equals(action)) {
                if (mRealTimeWatchFaceView != null) {
                    mRealTimeWatchFaceView.onDailyStepsChange(
                            OptionDataCenter.getInstance(context).getDailySteps(mCurrentNodeId),
                            OptionDataCenter.getInstance(context).getTargetDailySteps(mCurrentNodeId));
                }
            } else if ("data_type_calorie".equals(action)) {
                if (mRealTimeWatchFaceView != null) {
                    mRealTimeWatchFaceView.onCalorieChange(
                            OptionDataCenter.getInstance(context).getCalorie(mCurrentNodeId),
                            OptionDataCenter.getInstance(context).getTargetCalorie(mCurrentNodeId));
                }
            } else if ("data_type_energy_level".equals(action)) {
                if (mRealTimeWatchFaceView != null) mRealTimeWatchFaceView.onEnergyLevelChange(
                        OptionDataCenter.getInstance(context).getEnergyLevel(mCurrentNodeId));
            }
        }
    };

    /**
     * One listener serves all four grids. The grid is identified by the tapped item's getGridType
     * (1000 basic, 1001 fitness, 1002 weather, 1003 productivity), not by which GridView raised
     * the event.
     */
    private final AdapterView.OnItemClickListener mGridViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            Log.d(TAG, "onItemClick position:" + position + ", id:" + id
                    + ", mClickedList.size:" + mClickedList.size());
            // getItem returns the PersonalizeInfo at this position from the adapter's list, so
            // info is the same object as the matching list element used below.
            PersonalizeInfo info = (PersonalizeInfo) parent.getAdapter().getItem(position);
            if (info != null) {
                Log.d(TAG, "onItemClick getNameId:" + info.getNameId()
                        + ", getIconType:" + info.getIconType()
                        + ", type:" + info.getGridType());
                // Reset on each tap, so a later cap warning does not show the region message left
                // over from an earlier locked tap.
                mName = "";
//              For basic list:
//                  If touch idle item, then check the condition of selected item num,
//                  If selected item num is greater than MAX_SELETED_NUM, should show
//                  warning, otherwise, should change this item status to click.
//                  If touch click item, then change this item status to idle and
//                  update watch view
//              For fitness list:
//                  If touch idle item, then check the condition of selected item num,
//                  If selected item num is greater than MAX_SELETED_NUM, should show
//                  warning, otherwise, should change this item status to click.
//                  If touch click item, then change this item status to idle and
//                  update watch view
//              For weather list:
//                  If touch idle item, then check the condition of selected item num,
//                  If selected item num is greater than MAX_SELETED_NUM, should show
//                  warning, otherwise, should change this item status to click.
//                  If touch click item, then change this item status to idle and
//                  update watch view
//              For productivity list:
//                  If touch idle item, then check the condition of selected item num,
//                  If selected item num is greater than MAX_SELETED_NUM, should show
//                  warning, otherwise, should change this item status to click.
//                  If touch click item, then change this item status to idle and
//                  update watch view
                if (info.getGridType() == 1000) {
                    // Guards the list lookups below. A position outside the list only logs an
                    // error.
                    if (position >= 0 && position < mBasicList.size()) {
                        // State 3 is drawn with the lock icon. Tapping such an item never selects
                        // it, and showLockWarningView shows a message only for "air_pollution".
                        if (info.getIconType() == 3) {
                            //touch lock item, should show prompt.
                            mName = mBasicList.get(position).getName();
                            showLockWarningView(mBasicList.get(position).getName());
                        } else if (mBasicList.get(position).getIconType() == 2) {
                            //touch click item, should update watch view and change icon type of item
                            mBasicList.get(position).setIconType(1);
                            // Drops the (1000, position) entry so the saved name list no longer
                            // contains this item. updateWatchView then rewrites the list,
                            // refreshes the preview and uploads.
                            removeFromLickedList(1000, position);
                            updateWatchView();
                            mBasicAdapter.notifyDataSetChanged();
                        } else {//IDLE
                            //touch idle item, should check the condition of selected item num:
                            // if greater than MAX_SELETED_NUM, show warning, otherwise, change icon type
                            if (isShowWarningView()) {
                                // The cap is already reached, for example 3 selected with a cap of
                                // 3. The tap is refused and the warning is shown for three
                                // seconds.
                                showWarningView(true);
                            } else {
                                mBasicList.get(position).setIconType(2);
                                ClickedItem item = new ClickedItem();
                                item.gridType = 1000;
                                item.id = position;
                                item.name = mBasicList.get(position).getName();
                                // Appending puts this name last in mConfigs, so the saved order
                                // follows the order of taps.
                                mClickedList.add(item);
                                updateWatchView();
                                mBasicAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Log.e(TAG, "onItemClick BASIC GRID VIEW exception");
                    }
                } else if (info.getGridType() == 1001) {
                    if (position >= 0 && position < mFitList.size()) {
                        if (info.getIconType() == 3) {
                            mName = mFitList.get(position).getName();
                            showLockWarningView(mFitList.get(position).getName());
                        } else if (mFitList.get(position).getIconType() == 2) {
                            mFitList.get(position).setIconType(1);
                            removeFromLickedList(1001, position);
                            updateWatchView();
                            mFitAdapter.notifyDataSetChanged();
                        } else {//IDLE
                            if (isShowWarningView()) {
                                showWarningView(true);
                            } else {
                                // "Energy level" cannot be selected until the companion package is
                                // installed. The user only gets the download dialog, and the item
                                // stays idle.
                                if ("Energy level".equals(mFitList.get(position).getName()) &&
                                        checkWellnessNotInstalled()) {
                                    createDownloadWellnessDialog();
                                } else {
                                    mFitList.get(position).setIconType(2);
                                    ClickedItem item = new ClickedItem();
                                    item.gridType = 1001;
                                    item.id = position;
                                    item.name = mFitList.get(position).getName();
                                    // For any other fitness item the selection still goes through.
                                    // If the companion package is missing, a second dialog only
                                    // suggests installing it.
                                    if (checkWellnessNotInstalled()) {
                                        createDownloadWellnessDialogForFitness();
                                    }
                                    mClickedList.add(item);
                                    updateWatchView();
                                    mFitAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "onItemClick FITNESS GRID VIEW exception");
                    }
                } else if (info.getGridType() == 1002) {
                    if (position >= 0 && position < mWeatherList.size()) {
                        if (info.getIconType() == 3) {
                            mName = mWeatherList.get(position).getName();
                            showLockWarningView(mWeatherList.get(position).getName());
                        } else if (mWeatherList.get(position).getIconType() == 2) {
                            mWeatherList.get(position).setIconType(1);
                            removeFromLickedList(1002, position);
                            updateWatchView();
                            mWeatherAdapter.notifyDataSetChanged();
                        } else {//IDLE
                            if (isShowWarningView()) {
                                showWarningView(true);
                            } else {
                                // Every weather item needs fine location. When PermissionUtils
                                // says the request activity must be launched, nothing is selected
                                // now; the request code tells onActivityResult which item to mark
                                // once the user grants it.
                                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                                if (PermissionUtils.shouldLauncherRequestPermissionActivity(PersonalizeViewWatchActivity.this, permissions)) {
                                    String resource = mWeatherList.get(position).getName();
                                    if ("Weather".equals(resource)) {
                                        // Request codes per item: Weather 104, sun_rise_set 105,
                                        // Ultraviolet index 106, Humidity 107, air_pollution 109.
                                        // A name that matches none of these gets no request and no
                                        // selection.
                                        PermissionUtils.launcherRequestPermissionActivityForResult(PersonalizeViewWatchActivity.this,
                                                104, permissions,
                                                getResources().getString(R.string.permissions_title_location_1),
                                                getResources().getString(R.string.permissions_des_location_1));
                                    } else if ("sun_rise_set".equals(resource)) {
                                        PermissionUtils.launcherRequestPermissionActivityForResult(PersonalizeViewWatchActivity.this,
                                                105, permissions,
                                                getResources().getString(R.string.permissions_title_location_1),
                                                getResources().getString(R.string.permissions_des_location_1));
                                    } else if ("Ultraviolet index".equals(resource)) {
                                        PermissionUtils.launcherRequestPermissionActivityForResult(PersonalizeViewWatchActivity.this,
                                                106, permissions,
                                                getResources().getString(R.string.permissions_title_location_1),
                                                getResources().getString(R.string.permissions_des_location_1));
                                    } else if ("air_pollution".equals(resource)) {
                                        PermissionUtils.launcherRequestPermissionActivityForResult(PersonalizeViewWatchActivity.this,
                                                109, permissions,
                                                getResources().getString(R.string.permissions_title_location_1),
                                                getResources().getString(R.string.permissions_des_location_1));
                                    } else if ("Humidity".equals(resource)) {
                                        PermissionUtils.launcherRequestPermissionActivityForResult(PersonalizeViewWatchActivity.this,
                                                107, permissions,
                                                getResources().getString(R.string.permissions_title_location_1),
                                                getResources().getString(R.string.permissions_des_location_1));
                                    }
                                } else {
                                    // Location is already granted, so the item is selected right
                                    // away in the same way as a basic item.
                                    mWeatherList.get(position).setIconType(2);
                                    ClickedItem item = new ClickedItem();
                                    item.gridType = 1002;
                                    item.id = position;
                                    item.name = mWeatherList.get(position).getName();
                                    mClickedList.add(item);
                                    updateWatchView();
                                    mWeatherAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "onItemClick WEATHER GRID VIEW exception");
                    }
                } else if (info.getGridType() == 1003) {
                    if (position >= 0 && position < mProductivityList.size()) {
                        if (info.getIconType() == 3) {
                            mName = mProductivityList.get(position).getName();
                            showLockWarningView(mProductivityList.get(position).getName());
                        } else if (mProductivityList.get(position).getIconType() == 2) {
                            mProductivityList.get(position).setIconType(1);
                            removeFromLickedList(1003, position);
                            updateWatchView();
                            mProductivityAdapter.notifyDataSetChanged();
                        } else {//IDLE
                            if (isShowWarningView()) {
                                showWarningView(true);
                            } else {
                                // If begin to choose the city
                                if (position == 0) {
                                    Log.d(TAG, "begin to select the city!");
                                    // Position 0 is not marked here. The city screen receives the
                                    // node id, and the selection is completed by the
                                    // timezone_feedback broadcast handled in mDataChangeReceiver.
                                    Intent intent = new Intent(PersonalizeViewWatchActivity.this, PersonalizeSelectCityActivity.class);
                                    intent.putExtra("nodeId", mCurrentNodeId);
                                    startActivity(intent);
                                } else {
                                    String resource = mProductivityList.get(position).getName();
                                    String[] missCallPermissions = {Manifest.permission.READ_CALL_LOG};
                                    String[] calendarPermissions = {Manifest.permission.READ_CALENDAR};
                                    String[] gmailPermissions = {"com.google.android.gm.permission.READ_CONTENT_PROVIDER", Manifest.permission.GET_ACCOUNTS};
                                    String[] gmailPermissions_1 = {Manifest.permission.GET_ACCOUNTS};
                                    String[] gmailPermissions_2 = {"com.google.android.gm.permission.READ_CONTENT_PROVIDER"};
                                    // checkNotificationEnabled returns true when this package is
                                    // not in the enabled notification listeners. So "Missed call"
                                    // first asks for notification access, and only after that for
                                    // the call-log permission (request 103).
                                    if ("Missed call".equals(resource) && checkNotificationEnabled()) {
                                        createNotificationEnableDialog();

                                    } else if ("Missed call".equals(resource) && PermissionUtils.shouldLauncherRequestPermissionActivity(PersonalizeViewWatchActivity.this, missCallPermissions)) {
                                        PermissionUtils.launcherRequestPermissionActivityForResult(PersonalizeViewWatchActivity.this, 103, missCallPermissions, getResources().getString(R.string.permissions_title_phone_1), getResources().getString(R.string.permissions_des_phone_3));
                                    } else if ("calendar_event_num".equals(resource) && PermissionUtils.shouldLauncherRequestPermissionActivity(PersonalizeViewWatchActivity.this, calendarPermissions)) {
                                        PermissionUtils.launcherRequestPermissionActivityForResult(PersonalizeViewWatchActivity.this, 102, calendarPermissions, getResources().getString(R.string.permissions_title_calendar_1), getResources().getString(R.string.permissions_des_calendar_2));
                                    } else if ("un_read_gmail".equals(resource) && PermissionUtils.shouldLauncherRequestPermissionActivity(PersonalizeViewWatchActivity.this, gmailPermissions_1)) {
                                        PermissionUtils.launcherRequestPermissionActivityForResult(PersonalizeViewWatchActivity.this, 108, gmailPermissions, getResources().getString(R.string.permissions_title_mail_1), getResources().getString(R.string.permissions_des_mail_1));
                                    } else if ("un_read_gmail".equals(resource) && PermissionUtils.shouldLauncherRequestPermissionActivity(PersonalizeViewWatchActivity.this, gmailPermissions_2)) {
                                        PermissionUtils.launcherRequestPermissionActivityForResult(PersonalizeViewWatchActivity.this, 108, gmailPermissions_2, getResources().getString(R.string.permissions_title_mail_2), getResources().getString(R.string.permissions_des_mail_2));
                                    } else {
                                        // Once the mail item is allowed, a local broadcast with
                                        // this action goes out before the item is selected.
                                        if ("un_read_gmail".equals(resource)) {
                                            Intent intent = new Intent();
                                            intent.setAction("com.teltario.watchmanager.gmaiChanged");
                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                        }
                                        mProductivityList.get(position).setIconType(2);
                                        ClickedItem item = new ClickedItem();
                                        item.gridType = 1003;
                                        item.id = position;
                                        item.name = resource;
                                        mClickedList.add(item);
                                        updateWatchView();
                                        mProductivityAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "onItemClick PRODUCTIVITY GRID VIEW exception");
                    }
                } else {
                    Log.e(TAG, "onItemClick other");
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 104 || requestCode == 105 || requestCode == 106 || requestCode == 107 || requestCode==109) {
                int index;
                if (requestCode==105){
                    index=0;
                }else if(requestCode ==104){
                    index=1;
                }else if(requestCode ==106){
                    index=2;
                }else if(requestCode ==107){
                    index=3;
                }else{
                    index=4;
                }
                // Uses the fixed index, not the tapped position. The item marked is whichever one
                // sits at that index in mWeatherList.
                mWeatherList.get(index).setIconType(2);
                ClickedItem item = new ClickedItem();
                item.gridType = 1002;
                item.id = index;
                item.name = mWeatherList.get(index).getName();
                mClickedList.add(item);

                //Update config list, save and upload
                updateWatchView();
                mWeatherAdapter.notifyDataSetChanged();
            } else if (requestCode == 103 || requestCode == 102 || requestCode == 108) {
                int index;
                if (requestCode==103){
                    index=1;
                }else if(requestCode==102){
                    index=2;
                }else{
                    index=3;
                }
                // The same fixed-index scheme as for weather, applied to mProductivityList with
                // grid type 1003.
                mProductivityList.get(index).setIconType(2);
                ClickedItem item = new ClickedItem();
                item.gridType = 1003;
                item.id = index;
                item.name = mProductivityList.get(index).getName();
                mClickedList.add(item);

                //Update config list, save and upload
                updateWatchView();
                mProductivityAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchfaces_personalize_main);
        AppUtils.setActivityScreenOrientation(this);
        StaticHelper.updateStatusBar(this);
        mInflater = LayoutInflater.from(this);
        mContext = getApplicationContext();
//      Init views to show selection and watchface status
        mHint = (TextView) findViewById(R.id.tv_hint);
        mSelected = (TextView) findViewById(R.id.tv_selected);
        mWarning = (TextView) findViewById(R.id.tv_warning);
        mSelectedHint = (LinearLayout) findViewById(R.id.id_selected_hint);
        mSelectedWarning = (LinearLayout) findViewById(R.id.id_selected_warning);
        mWatchView = (ImageView) findViewById(R.id.watchView);
        mSquare_clippingmask = findViewById(R.id.square_clippingmask);
        mClickedList = new ArrayList<ClickedItem>();

        mCurrentNodeId = StaticHelper.getCurrentNodeId(getIntent(), mContext);
        mCurrentWatchId = PhoneSettingDataStore.getInstance(mContext)
                .getCurrentWatchIDByNodeId(mCurrentNodeId);
        // Any watch id below zero or above ConstValue.WATCH_FACE_GA_NAME.length closes the screen
        // at once. The return skips all the setup below, so the preview, lists and adapters stay
        // null for onDestroy.
        if(mCurrentWatchId < 0 || mCurrentWatchId > ConstValue.WATCH_FACE_GA_NAME.length) {
            Log.e(TAG, "Close personalize view, mCurrentWatchId:" + mCurrentWatchId);
            finish();
            return;
        }
        // Get current watchface configs
        mConfigs = PhoneSettingDataStore.getInstance(mContext)
                .getConfigByNodeId(mCurrentNodeId, mCurrentWatchId);

//      Set title
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(StaticHelper.getWatchName(mContext, mCurrentWatchId));

//      Init "Back" ImageView
        ImageView backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

//      Init "Settings" ImageView
        ImageView settings = (ImageView) findViewById(R.id.iv_setting);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent on every tap, before any check for a connection.
                AsusTracker.sendEvent(mContext, "event_into_watchface_settings",
                        "from_personalize");
                // When the disconnected dialog is needed, the settings screen opens only from that
                // dialog's button.
                if (DisconnectedDialogUtils.needShowDisconnectedDialog(PersonalizeViewWatchActivity.this)) {
                    DisconnectedDialogUtils.showDisconnectedDialog(PersonalizeViewWatchActivity.this,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startPersonalizeSettingActivity();
                                }
                            });
                } else {
                    startPersonalizeSettingActivity();
                }
            }
        });

        mRealTimeWatchFaceView = (RealTimeWatchFaceView) findViewById(R.id.personalize_realtime);
        // The preview is bound to this node and watch face first; refreshConfigs then loads the
        // saved configs for that node.
        mRealTimeWatchFaceView.setWatchFace(mCurrentNodeId, mCurrentWatchId);
        mRealTimeWatchFaceView.refreshConfigs(mCurrentNodeId);

        // Each list is requested for the same watch id with its grid-type code. The grid type
        // stored on each item is what the click listener switches on.
        mBasicList = PersonalizeViewWatchConfig.getInstance().
                getSettingList(this, mCurrentWatchId, 1000);
        mFitList = PersonalizeViewWatchConfig.getInstance().
                getSettingList(this, mCurrentWatchId, 1001);
        mWeatherList = PersonalizeViewWatchConfig.getInstance().
                getSettingList(this, mCurrentWatchId, 1002);
        mProductivityList = PersonalizeViewWatchConfig.getInstance().
                getSettingList(this, mCurrentWatchId, 1003);

        // Must run after all four lists are loaded, because it searches them by name and sets
        // their icon types.
        initSelectedItem(mConfigs);

//      Init basic grid view
        GridView basicGridView = (GridView) findViewById(R.id.basicGridView);
        basicGridView.setOnItemClickListener(mGridViewItemClickListener);

        // false selects the standard item layout; weather and productivity pass true for the
        // alternate layout.
        mBasicAdapter = new PersonalizeGridViewAdapter(false);
        basicGridView.setAdapter(mBasicAdapter);
        mBasicAdapter.setNameList(mBasicList);
        mBasicAdapter.notifyDataSetChanged();

//      Init fitness grid view
        GridView fitnessGridView = (GridView) findViewById(R.id.fitnessGridView);
        fitnessGridView.setOnItemClickListener(mGridViewItemClickListener);

        mFitAdapter = new PersonalizeGridViewAdapter(false);
        fitnessGridView.setAdapter(mFitAdapter);
        mFitAdapter.setNameList(mFitList);
        mFitAdapter.notifyDataSetChanged();

//      Init weather grid view
        GridView weatherGridView = (GridView) findViewById(R.id.weatherGridView);
        weatherGridView.setOnItemClickListener(mGridViewItemClickListener);

        mWeatherAdapter = new PersonalizeGridViewAdapter(true);
        weatherGridView.setAdapter(mWeatherAdapter);
        mWeatherAdapter.setNameList(mWeatherList);
        mWeatherAdapter.notifyDataSetChanged();

//      Init productivity grid view
        GridView productivityGridView = (GridView) findViewById(R.id.productivityGridView);
        productivityGridView.setOnItemClickListener(mGridViewItemClickListener);

        mProductivityAdapter = new PersonalizeGridViewAdapter(true);
        productivityGridView.setAdapter(mProductivityAdapter);
        mProductivityAdapter.setNameList(mProductivityList);
        mProductivityAdapter.notifyDataSetChanged();

        // These eight actions are the ones mDataChangeReceiver tests for. An action added here
        // without a branch there is ignored.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("watchface.intent.action.timezone_feedback");
        intentFilter.addAction("watchface.intent.action.data_change");
        intentFilter.addAction("data_type_watch_battery");
        intentFilter.addAction("action_time_and_date_changed");
        intentFilter.addAction("data_type_steps");
        intentFilter.addAction("data_type_calorie");
        intentFilter.addAction("data_type_energy_level");
        intentFilter.addAction("action_config_changed");
        // Unregistered both in onDestroy and in onNewIntent, before onCreate registers the
        // receiver again.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mDataChangeReceiver, intentFilter);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Starts in hint mode, showing the cap and the count of selections restored from the saved
        // config.
        showWarningView(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealTimeWatchFaceView != null) {
            mRealTimeWatchFaceView.destroyWatchFace();
            mRealTimeWatchFaceView = null;
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDataChangeReceiver);
        mIncomingHandler.removeMessages(MSG_HIDE_WARNING_VIEW);

        if (null != mBasicList) {
            mBasicList.clear();
            mBasicList = null;
        }

        if (null != mFitList) {
            mFitList.clear();
            mFitList = null;
        }

        if (null != mWeatherList) {
            mWeatherList.clear();
            mWeatherList = null;
        }

        if (null != mProductivityList) {
            mProductivityList.clear();
            mProductivityList = null;
        }

        if (null != mClickedList) {
            mClickedList.clear();
            mClickedList = null;
        }

        mHint = null;
        mSelected = null;
        mWarning = null;
        mSelectedHint = null;
        mSelectedWarning = null;
        mConfigs = null;
        mInflater = null;
        mContext = null;

        // Each adapter's clear empties and nulls its own list, so no adapter can be queried after
        // this point.
        if (mBasicAdapter != null) {
            mBasicAdapter.clear();
            mBasicAdapter = null;
        }

        if (mFitAdapter != null) {
            mFitAdapter.clear();
            mFitAdapter = null;
        }

        if (mWeatherAdapter != null) {
            mWeatherAdapter.clear();
            mWeatherAdapter = null;
        }

        if (mProductivityAdapter != null) {
            mProductivityAdapter.clear();
            mProductivityAdapter = null;
        }

        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDataChangeReceiver);
            onCreate(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the wear data requests and the preview's timer while the screen is hidden.
        // onResume starts both again for mCurrentNodeId.
        MyMediator.getInstance().requestWearData(false, null, false);

        if (mRealTimeWatchFaceView != null) {
            mRealTimeWatchFaceView.stopUpdateTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shape is re-applied on every resume, and also when onWatchRound reports the watch
        // shape.
        checkWatchShape();
        MyMediator.getInstance().requestWearData(true, mCurrentNodeId, true);
        if (mRealTimeWatchFaceView != null) {
            mRealTimeWatchFaceView.updateTimer();
        }
    }

    /**
     * These three callbacks are left empty, so this screen ignores them.
     */
    @Override
    public void watchFaceInstalled(String nodeId) {
    }

    @Override
    public void onWatchRound(String nodeId) {
        Log.d(TAG, "onWatchRound()");
        checkWatchShape();
    }

    @Override
    public void onGetWearFaceConfig(String nodeId, String config) {
    }

    @Override
    public void onGetWearFaceGlobalConfig(String nodeId, boolean syncPackage) {

    }

    private void startPersonalizeSettingActivity() {
        Intent intent = new Intent(this, PersonalizeSettingActivity.class);
        startActivity(intent);
    }

    /**
     * With no node id the watch is treated as square.
     */
    private boolean isRound() {
        Log.d(TAG, "isRound() mCurrentNodeId: " + mCurrentNodeId);
        if (mCurrentNodeId
                == null) return false;
        return PhoneSettingDataStore.getInstance(getApplicationContext()).getWatchIsRound(mCurrentNodeId);
    }

    /**
     * Returns the selection cap for a watch id. 45 gives 6; type E ids, 62, 74, and 56 on a square
     * watch give 2; every other case gives 3. For example, id 56 gives 3 on a round watch and 2 on
     * a square one.
     */
    private int getMaxSelected(int watchType, boolean watchIsRound) {
        int result;
        if (watchType == 45) {
            result = MAX_SELECTED_NUM_SIX;
        } else if (SingleConfig.isTypeE(watchType) || (!watchIsRound && watchType == 56)
                || watchType == 62 ||watchType==74) {
            result = MAX_SELECTED_NUM_TWO;
        } else {
            result = MAX_SELECTED_NUM_THREE;
        }
        return result;
    }

    /**
     * Fits the preview to the watch shape. The round and square cases differ only in the
     * background image, the dimension resources and the mask: INVISIBLE hides the mask but keeps
     * its space in the layout. In both cases the layout params are replaced with a centered square
     * of the chosen width and a top margin, which assumes the preview's parent is a
     * RelativeLayout.
     */
    private void checkWatchShape() {
        if (isRound()) {
            int size = (int) getResources().getDimension(R.dimen.realtime_personalize_width_round);
            mWatchView.setImageResource(R.drawable.asus_watchmanager_zw3_personalize_watchbg);
            int top = (int) getResources().getDimension(R.dimen.realtime_personalize_top_round);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.setMargins(0, top, 0, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRealTimeWatchFaceView.setLayoutParams(params);
            mSquare_clippingmask.setVisibility(View.INVISIBLE);
        } else {
            int realtimeWidth = (int) getResources().getDimension(R.dimen.realtime_personalize_width);
            mWatchView.setImageResource(R.drawable.asus_watchmanager_watch_2);
            int top = (int) getResources().getDimension(R.dimen.realtime_personalize_top);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realtimeWidth, realtimeWidth);
            params.setMargins(0, top, 0, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRealTimeWatchFaceView.setLayoutParams(params);
            mSquare_clippingmask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between two panels. true shows the warning and schedules the switch back after
     * SHOW_TIME_FOR_WARNING; the earlier message is removed first, so repeated refusals restart
     * the 3-second timer. false rewrites the cap hint and the selected count, then shows the hint
     * panel.
     */
    private void showWarningView(boolean show) {
        if (show) {
            // mName is "air_pollution" only after a locked tap on that item, and in that case the
            // region message replaces the cap text.
            if ("air_pollution".equals(mName)) {
                mWarning.setText(getResources().getString(R.string.only_for_taiwan_and_china));
            } else {
                mWarning.setText(getResources().getString(R.string.selected_warning_1)
                        + " " + getMaxSelected(mCurrentWatchId, PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(mCurrentNodeId))
                        + " " + getResources().getString(R.string.selected_warning_2));
            }
            mSelectedHint.setVisibility(View.GONE);
            mSelectedWarning.setVisibility(View.VISIBLE);

            mIncomingHandler.removeMessages(MSG_HIDE_WARNING_VIEW);
            mIncomingHandler.sendEmptyMessageDelayed(MSG_HIDE_WARNING_VIEW, SHOW_TIME_FOR_WARNING);
        } else {
            mHint.setText(getResources().getString(R.string.selected_warning_1)
                    + " " + getMaxSelected(mCurrentWatchId, PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(mCurrentNodeId))
                    + " " + getResources().getString(R.string.selected_warning_2));
            // The selected count picks its trailing string by plural form. For example, 2 selected
            // uses selected_warning_2, while 0 or 1 uses selected_warning_4.
            if (mClickedList.size() > 1) {
                mSelected.setText(getResources().getString(R.string.selected_warning_3)
                        + " " + mClickedList.size() + " " + getResources().getString(R.string.selected_warning_2));
            } else {
                mSelected.setText(getResources().getString(R.string.selected_warning_3)
                        + " " + mClickedList.size() + " " + getResources().getString(R.string.selected_warning_4));
            }

            mSelectedWarning.setVisibility(View.GONE);
            mSelectedHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every selection change ends here, and it also resets the panel to hint mode. The names are
     * rebuilt from mClickedList in order, saved for this node and watch, and the preview is
     * refreshed. The spec config is read only after that save and is sent to the watch only when
     * it is not null.
     */
    private void updateWatchView() {//Change watchview status
        showWarningView(false);
        int size = mClickedList.size();
        if (size > 0) {
            mConfigs = new String[size];
            for (int i = 0; i < size; i++) {
                mConfigs[i] = mClickedList.get(i).name;
            }
        } else {
            // An empty selection is saved as one "-1" entry rather than as an empty array.
            mConfigs = new String[]{"-1"};
        }

        PhoneSettingDataStore.getInstance(PersonalizeViewWatchActivity.this)
                .setConfigByNodeId(mCurrentNodeId, mCurrentWatchId, mConfigs);
        mRealTimeWatchFaceView.refreshConfigs(mCurrentNodeId);

        SingleConfig1 config1 = PhoneSettingDataStore.getInstance(mContext)
                .getSpecConfigByNodeId(mCurrentNodeId, mCurrentWatchId);
        if(null != config1) {
            AllConfigs allConfigs = new AllConfigs(config1);
            MyMediator.getInstance().sendWatchFaceConfig(mCurrentNodeId, allConfigs);
        }
    }

    /**
     * Returns true once the selection count has reached the cap, since size > cap - 1 means size
     * >= cap. For example, with a cap of 2 and 2 selected, 2 > 1 gives true. getMaxSelected only
     * returns 6, 3 or 2, so the default branch is never reached.
     */
    private boolean isShowWarningView() {
        boolean result = false;
        int maxSelected = getMaxSelected(mCurrentWatchId, PhoneSettingDataStore
                .getInstance(mContext).getWatchIsRound(mCurrentNodeId));

        switch (maxSelected) {
            case PersonalizeViewWatchActivity.MAX_SELECTED_NUM_SIX:
                if (mClickedList.size() > PersonalizeViewWatchActivity.MAX_SELECTED_NUM_SIX - 1) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case PersonalizeViewWatchActivity.MAX_SELECTED_NUM_THREE:
                if (mClickedList.size() > PersonalizeViewWatchActivity.MAX_SELECTED_NUM_THREE - 1) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case PersonalizeViewWatchActivity.MAX_SELECTED_NUM_TWO:
                if (mClickedList.size() > PersonalizeViewWatchActivity.MAX_SELECTED_NUM_TWO - 1) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Rebuilds mClickedList from the saved names. Each name is looked up in the basic, fitness,
     * weather and productivity lists in that order, and the first list containing it wins. Entries
     * whose grid type and position are already present are skipped, and a name found in no list is
     * dropped. A second pass then marks every kept item as selected (icon type 2).
     */
    private void initSelectedItem(String[] mConfig) {
        Log.d(TAG, "initSelectedItem mConfigs.length:" + mConfig.length);
        for (String s : mConfig) {
            Log.d(TAG, "initSelectedItem str:" + s);
            // A fresh item for every name, so entries added earlier in the loop are never
            // overwritten.
            ClickedItem item = new ClickedItem();
            boolean flag = false;
            for (int i = 0; i < mBasicList.size(); i++) {
                if (mBasicList.get(i).getName().equals(s)) {
                    item.gridType = 1000;
                    item.id = i;
                    item.name = s;
                    if (isNotContainInLickedList(item)) {
                        mClickedList.add(item);
                    }
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                for (int i = 0; i < mFitList.size(); i++) {
                    if (mFitList.get(i).getName().equals(s)) {
                        item.gridType = 1001;
                        item.id = i;
                        item.name = s;
                        if (isNotContainInLickedList(item)) {
                            mClickedList.add(item);
                        }
                        flag = true;
                        break;
                    }
                }
            }

            if (!flag) {
                for (int i = 0; i < mWeatherList.size(); i++) {
                    if (mWeatherList.get(i).getName().equals(s)) {
                        item.gridType = 1002;
                        item.id = i;
                        item.name = s;
                        if (isNotContainInLickedList(item)) {
                            mClickedList.add(item);
                        }
                        flag = true;
                        break;
                    }
                }
            }

            if (!flag) {
                for (int i = 0; i < mProductivityList.size(); i++) {
                    if (mProductivityList.get(i).getName().equals(s)) {
                        item.gridType = 1003;
                        item.id = i;
                        item.name = s;
                        if (isNotContainInLickedList(item)) {
                            mClickedList.add(item);
                        }
                        // The productivity list is searched last, so the flag is not set here.
                        break;
                    }
                }
            }
        }

        Log.d(TAG, "initSelectedItem mClickedList.size():" + mClickedList.size());
        for (int i = 0; i < mClickedList.size(); i++) {
            ClickedItem clickItem = mClickedList.get(i);
            Log.d(TAG, "initSelectedItem clickedItem.id:" + clickItem.id
                    + ", clickedItem grid type:" + (clickItem.gridType) + ", clickedItem.name:" + clickItem.name);
            // The id is a position in the list that matches the grid type, found by the search
            // above, so the lookup stays in range.
            if (clickItem.gridType == 1000) {
                mBasicList.get(clickItem.id).setIconType(2);
            } else if (clickItem.gridType == 1001) {
                mFitList.get(clickItem.id).setIconType(2);
            } else if (clickItem.gridType == 1002) {
                mWeatherList.get(clickItem.id).setIconType(2);
            } else if (clickItem.gridType == 1003) {
                mProductivityList.get(clickItem.id).setIconType(2);
            }
        }
    }

    /**
     * Drops the entry keyed by this grid type and position from mClickedList. The name is not
     * compared.
     */
    private void removeFromLickedList(int gridType, int id) {
        for (int i = 0; i < mClickedList.size(); i++) {
            ClickedItem clickItem = mClickedList.get(i);
            if (gridType == clickItem.gridType && id == clickItem.id) {
                mClickedList.remove(i);
            }
        }
    }

    /**
     * Two entries count as the same when their grid type and position match; the names are
     * ignored.
     */
    private boolean isNotContainInLickedList(ClickedItem item) {
        for (int i = 0; i < mClickedList.size(); i++) {
            ClickedItem clickItem = mClickedList.get(i);
            if (item.gridType == clickItem.gridType && item.id == clickItem.id) {
                return false;
            }
        }
        return true;
    }

    /**
     * A locked item gives feedback only for "air_pollution". Tapping any other locked item does
     * nothing visible.
     */
    private void showLockWarningView(String name) {
        if ("air_pollution".equals(name)) {
            showWarningView(true);
        }
    }

    /**
     * One selected item: gridType is the list code (1000–1003), id is the position in that list,
     * and name is the string saved in mConfigs.
     */
    class ClickedItem {
        public int gridType;
        public int id;
        public String name;
    }

    /**
     * Adapter for one of the four grids. It reads icon type and name resources from the
     * PersonalizeInfo list it shares with the activity.
     */
    class PersonalizeGridViewAdapter extends BaseAdapter {
        private final int mResource;
        private List<PersonalizeInfo> mDataList = new ArrayList<PersonalizeInfo>();

        /**
         * The constructor flag only picks the item layout; the data and the binding are the same
         * for both layouts.
         */
        public PersonalizeGridViewAdapter(boolean isWeather) {
            if (isWeather) {
                mResource = R.layout.watchfaces_personalize_gridview_item_1;
            } else {
                mResource = R.layout.watchfaces_personalize_gridview_item;
            }
        }

        /**
         * Empties and nulls the list, so after this the adapter must not be asked for a count or
         * views. Only onDestroy calls it.
         */
        public void clear() {
            mDataList.clear();
            mDataList = null;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through a ViewHolder kept as the view's tag, so findViewById runs
         * only when an item view is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.lock = (ImageView) convertView.findViewById(R.id.iv_lock);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PersonalizeInfo info = mDataList.get(position);
            // getNameId is a string resource for the shown label, while getName is the key matched
            // against saved configs and used in the click logic.
            viewHolder.name.setText(getResources().getString(info.getNameId()));
            // Only state 2 gets the clicked icon and colour; idle and locked items share the
            // default look.
            if (info.getIconType() == 2) {
                viewHolder.icon.setImageResource(info.getClickedIconId());
                viewHolder.name.setTextColor(getResources().getColor(R.color.personalize_textview_clicked));
            } else {
                viewHolder.icon.setImageResource(info.getDefaultIconId());
                viewHolder.name.setTextColor(getResources().getColor(R.color.personalize_textview_default));
            }

            // The lock image shows only for state 3 and is hidden otherwise, so a recycled view
            // does not keep an old lock.
            if (info.getIconType() == 3) {
                viewHolder.lock.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lock.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Stores the caller's list itself, not a copy, so the activity's setIconType calls show
         * after notifyDataSetChanged.
         */
        public void setNameList(List<PersonalizeInfo> list) {
            this.mDataList = list;
        }

        class ViewHolder {
            TextView name;
            ImageView icon;
            ImageView lock;
        }
    }

    /**
     * Returns true when the package manager cannot find the companion package.
     * GET_UNINSTALLED_PACKAGES lets the lookup also find packages that were removed but kept their
     * data.
     */
    private boolean checkWellnessNotInstalled() {
        boolean notInstalled = true;
        try {
            getPackageManager().getApplicationInfo("com.teltario.wellness",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            notInstalled = false;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return notInstalled;
    }

    /**
     * Shown when "Energy level" is tapped without the companion package. Download opens the store
     * page, and either button only dismisses; no item is selected.
     */
    private void createDownloadWellnessDialog() {
        new AlertDialog.Builder(PersonalizeViewWatchActivity.this)
                .setTitle(R.string.wellness_tutorial_title)
                .setMessage(R.string.wellness_tutorial)
                .setPositiveButton(getResources().getString(R.string.wellness_tutorial_download),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadWellness();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getResources().getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Shown after a fitness item has already been selected without the companion package. It only
     * offers the download now or later.
     */
    private void createDownloadWellnessDialogForFitness() {
        new AlertDialog.Builder(PersonalizeViewWatchActivity.this)
                .setTitle(R.string.wellness_tutorial_title_1)
                .setMessage(R.string.wellness_tutorial_1)
                .setPositiveButton(getResources().getString(R.string.wellness_tutorial_download_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadWellness();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.wellness_tutorial_next_time),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Tries the store app's market: link first. If no activity handles it, it falls back to the
     * web store page for the same package; this second start is not guarded.
     */
    private void downloadWellness() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.teltario.wellness")));
        } catch (ActivityNotFoundException anf) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.teltario.wellness")));
        }
    }

    /**
     * Always returns true, so messages are consumed here. Only MSG_HIDE_WARNING_VIEW triggers any
     * work.
     */
    private class IncomingHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_WARNING_VIEW:
                    showWarningView(false);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Returns true when notification access is NOT granted: the secure setting is missing, or its
     * text does not contain this package name. It is a plain substring test on that setting.
     */
    private boolean checkNotificationEnabled() {
        String setting = Settings.Secure.getString(getContentResolver(), ENABLE_NOTIFICATION_LISTENERS);
        return (setting == null || !setting.contains(getPackageName()));
    }

    /**
     * The platform action that opens the notification-listener access settings, and the
     * secure-settings key that lists the enabled listeners.
     */
    private static final String INTENT_OPEN_NOTIFICATION_SETTING = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private static final String ENABLE_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    /**
     * Explains why "Missed call" needs notification access. OK opens the settings page, and
     * neither button selects the item.
     */
    private void createNotificationEnableDialog() {
        new AlertDialog.Builder(PersonalizeViewWatchActivity.this)
                .setTitle(R.string.reset_notice_title)
                .setMessage(R.string.notification_tutorial)
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openNotificationSetting();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getResources().getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void openNotificationSetting() {
        Intent notificationIntent = new Intent(INTENT_OPEN_NOTIFICATION_SETTING);
        // NEW_TASK starts the settings screen in its own task.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(notificationIntent);
    }
}

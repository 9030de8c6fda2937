/*
 * Runs the main two-tab screen: the first tab holds a watch-face preview and the recommended,
 * popular and favorite watch-face lists, and the second holds tools. onCreate runs one-time checks
 * (a seasonal notification and a daily update check), starts the first-run setup flow if it is
 * still pending, builds the tabs, and starts a NodesChangedWatcher whose callbacks refresh the
 * current node id and the views. Whether DataManager holds device info for the current node is
 * cached in mSyncedDeviceIno, and that flag decides whether the list fragments or a loading
 * message are shown. While any node lacks info, syncDeviceInfo re-posts mDoSyncDeviceInfo every
 * two seconds. onResume restarts node checking, refreshes the lists and may show a forced-update
 * dialog.
 */
package com.teltario.wear.main;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.connectingprocess.CheckWearNodeService;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.NewVersionCheck.NewVersionCheckService;
import com.teltario.wear.main.fragments.functions.FunctionsFragment;
import com.teltario.wear.main.utils.MainSPUtils;
import com.teltario.wear.oobe.OOBEActivity;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.uservoice.UserVoiceConfig;
import com.teltario.wear.utils.AppUtils;
import com.teltario.wear.utils.DataManagerUtils;
import com.teltario.wear.utils.PackageUtils;
import com.teltario.wear.utils.ResourcesUtils;
import com.teltario.wear.watchface.MostPopularWatchFragment;
import com.teltario.wear.watchface.MyFavoriteWatchFragment;
import com.teltario.wear.watchface.Notifications.WatchFaceNotification;
import com.teltario.wear.watchface.RealTimeWatchView;
import com.teltario.wear.watchface.RecommendedWatchFaceFragment;
import com.teltario.wear.watchface.WatchFacePreviewFragment;
import com.teltario.wear.watchface.backgroundhelper.WallPaperHelper;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import java.util.List;

public class MainActivity extends BaseConnectionPopupActivity {
    private static final String TAG = "MainActivity";

    /**
     * Sent with the setup activity launch; onActivityResult matches it to decide whether to clear
     * the setup flag or finish.
     */
    private static final int REQUEST_CODE_START_OOBE = 1001;

    private static final int REQUEST_CODE_BASE = 1000;

    /**
     * Created while the activity is constructed on the main thread, so the delayed sync runnable
     * runs on that looper and may update views.
     */
    private Handler mHandler = new Handler();

    private TabHost mTabHost;

    private View mWatchView;

    private ImageView mWatchViewRound;

    private boolean mIsRound = false;

    private View mMaskView;

    private View mExtraHeightView1;

    private View mExtraHeightView2;

    private AlertDialog mReleaseNoteDialog;

    private TextView mLoadingMessage;

    private View mInfoContainer;

    /**
     * Only one listener is held; setting a new one replaces the old, and fireOnTabChanged skips
     * notifying when it is null.
     */
    private onTabChangedListener mOnTabChangedListener;

    /**
     * isInTab1 is true when tab index 0 is current and false for any other index.
     */
    public interface onTabChangedListener {
        void onTabChanged(boolean isInTab1);
    }

    public void setOnTabChangedListener(onTabChangedListener l) {
        mOnTabChangedListener = l;
    }

    /**
     * Starts as an empty string and is replaced only by the node callbacks below, so favorites and
     * device-info lookups use that initial value until a node broadcast arrives.
     */
    private String mCurrentNodeId = new String();

    private NodesChangedWatcher mNodesChangedWatcher;

    /**
     * The two connecting callbacks are left empty; only node-list and current-node changes refresh
     * the id, the views and the retry loop.
     */
    private NodesChangedWatcher.BroadcastComingListener mNodeChangedListener =
            new NodesChangedWatcher.BroadcastComingListener() {
        @Override
        public void onNodesChanged() {
            // The id must be re-read before updateViewByDeviceInfo, because that method looks up
            // device info by mCurrentNodeId.
            mCurrentNodeId = NodesManager.getInstance(getApplicationContext())
                    .getCurrentNodeId();
            Log.d(TAG, "onNodesChanged() " + mCurrentNodeId);
            updateViewByDeviceInfo();
            syncDeviceInfo();
        };

        @Override
        public void onCurrentNodeChanged() {
            mCurrentNodeId = NodesManager.getInstance(getApplicationContext())
                    .getCurrentNodeId();
            Log.d(TAG, "onCurrentNodeChanged() " + mCurrentNodeId);
            updateViewByDeviceInfo();
            syncDeviceInfo();
        };

        @Override
        public void onConnectingChanged(boolean isNodeConnecting) {
        };

        @Override
        public void onCurrentNodeConnectingChanged() {

        };
    };

    /**
     * Set only in updateViewByDeviceInfo; it is true when DataManager has info for the current
     * node, and it gates fragment visibility and the loading message.
     */
    private boolean mSyncedDeviceIno = false;

    /**
     * Checks isFinishing so no views are touched after the activity ends; it calls syncDeviceInfo
     * again, which re-posts this runnable while info is still missing, forming a polling loop.
     */
    private Runnable mDoSyncDeviceInfo = new Runnable() {

        public void run() {
            if (!isFinishing()) {
                updateViewByDeviceInfo();
                syncDeviceInfo();
            }
        }
    };

    public boolean isDeviceInfoSynced() {
        return mSyncedDeviceIno;
    }

    // Retries later while any connected node has no device info yet
    private void syncDeviceInfo() {
        Log.d(TAG, "syncDeviceInfo()");
        // Checks every node, not just the current one. For example, with two nodes where the
        // current one has info and the other does not, the loading message is hidden but retries
        // keep running.
        List<MyNode> allNodes = NodesManager.getInstance(getApplicationContext()).getAllNodes();
        boolean needSync = false;
        final int nodeCount = allNodes.size();
        for (int i = 0; i < nodeCount; i++) {
            MyNode myNode = allNodes.get(i);
            String nodeId = myNode.getNode().getId();
            // There is no early exit; one node without info is enough to set needSync.
            if (DataManager.getInstance(getApplicationContext()).getNodeInfo(nodeId) == null) {
                needSync = true;
            }
        }
        if (needSync) {
            // Removing before posting keeps at most one pending run, so repeated node callbacks
            // don't stack several retries.
            mHandler.removeCallbacks(mDoSyncDeviceInfo);
            mHandler.postDelayed(mDoSyncDeviceInfo, 2 * 1000);
        }
    }

    private static final int REQUEST_CODE_FROM_GALLERY = 2001;

    /**
     * Favorites are counted per node, keyed by the current node id.
     */
    private int getFavoriteIdCount() {
        return PhoneSettingDataStore.getInstance(this).getFavoriteIdCount(
                mCurrentNodeId);
    }

    private View getWatchBandRectangle() {
        return mWatchView;
    }

    private View getWatchBandRound() {
        return mWatchViewRound;
    }

    /**
     * Also returns true before the tab host is found, so callers treat startup as the first tab.
     */
    public boolean isShowingMyZenWatch() {
        return (mTabHost == null || mTabHost.getCurrentTab() == 0);
    }

    private void fireOnTabChanged() {
        int index = mTabHost.getCurrentTab();
        if (mOnTabChangedListener != null) {
            if (index == 0) {
                mOnTabChangedListener.onTabChanged(true);
            } else {
                mOnTabChangedListener.onTabChanged(false);
            }
        }
    }

    /**
     * The positive button opens the store and closes the activity. Back dismisses and closes
     * without opening the store. Touching outside cannot dismiss the dialog.
     */
    private void showForceUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Opens the store if the dialog is cancelled; dismissing through the key listener does not
        // count as a cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                startPlayStore();
            }
        });
        builder.setTitle(R.string.need_update_title);
        builder.setMessage(R.string.need_update_description);

        builder.setPositiveButton(com.teltario.commonui.R.string.asus_commonui_done_label,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {

                        startPlayStore();

                        // close Watchmanager
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dialog.dismiss();
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
                }
                // Returning true consumes every key, not only back, so no key reaches the dialog's
                // default handling.
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Tries the store app's URI scheme first; if no activity handles it, the
     * ActivityNotFoundException falls back to opening the web page for the same package.
     */
    private void startPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.teltario.watchmanager")));
        } catch (ActivityNotFoundException exp) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.teltario.watchmanager")));
        }
    }

    /**
     * Compares the installed versionCode with a minimum stored in preferences. It runs on every
     * resume, so the dialog comes back each time while the app is still too old. A lookup failure
     * is only printed.
     */
    private void checkNeedUpdatePlayStore() {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            int minRequiredVersionCode = MainSPUtils.readMinimumRequiredVersionCode(getApplicationContext());

            if (versionCode < minRequiredVersionCode) {
                showForceUpdateDialog();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void checkWatchManagerNeedUpdate() {
        // For example, a last check 25 hours ago gives 90,000,000 ms, which is more than
        // 86,400,000, so the check runs; 23 hours gives 82,800,000 and the check is skipped.
        long lastCheckTime = MainSPUtils.readCheckUpdate(this);

        long currentTime = System.currentTimeMillis();
        // 86,400,000 ms fits in an int, and it is widened to long in the subtraction comparison.
        int day = 24 * 60 * 60 * 1000;
        if ((currentTime - lastCheckTime) > day) {
            // The timestamp is written before the service call, so a failing check still waits a
            // full day before the next try.
            MainSPUtils.writeCheckUpdate(this, currentTime);
            NewVersionCheckService.checkNeedUpdate(getApplicationContext());
        }
    }

    private static final String KEY_LAST_SHOW = "lastShowChristmasDate";
    private static final String KEY_FILE = "other_cdn";
    private static final String TODAY_2017 = "2017-01-05";

    /**
     * Shows the notification at most once: after it is shown, the fixed marker string is saved
     * under KEY_LAST_SHOW, and later calls skip while the stored value matches.
     */
    private void checkXMasEvent() {
        SharedPreferences sp = getSharedPreferences(KEY_FILE, MODE_PRIVATE);
        String lastShowDate = sp.getString(KEY_LAST_SHOW, "");
        if (ConstValue.isShowChristmasIcon(this) && !TODAY_2017.equals(lastShowDate)) {
            Log.d(TAG, "show Christmas notify,isShowChristmasIcon:" + ConstValue.isShowChristmasIcon(this) + ",LAST_SHOW:" + lastShowDate);
            WatchFaceNotification.showNotification(this, "Xmas", NodesManager
                    .getInstance(this).getCurrentNodeId());
            sp.edit().putString(KEY_LAST_SHOW, TODAY_2017).apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        Log.d(TAG, "onCreate watchmanager app version:" + getResources().getInteger(R.integer.watchmanager_share_app_version));

        // The layout must be set before updateStatusBar and findAllViews, which look views up by
        // id.
        setContentView(R.layout.main_activity);
        updateStatusBar();

        hideActionbar();
        AppUtils.setActivityScreenOrientation(this);

        checkXMasEvent();
        checkWatchManagerNeedUpdate();

        UserVoiceConfig.init(getApplicationContext());

        // If setup is pending, it is started for a result while this activity keeps building its
        // own views behind it.
        startOOBE();

        // set view
        findAllViews();
        initAllViews();

        // The watcher starts after the views exist, because its callbacks update views and
        // fragments.
        mNodesChangedWatcher = new NodesChangedWatcher(this);
        mNodesChangedWatcher.setListener(mNodeChangedListener);
        mNodesChangedWatcher.startWacth();

        Log.d(TAG, "Complication is isAW20Enable:"
                + DataManagerUtils.readModuleEnable(getApplicationContext(), "module_name_is_support_wear_20_feature", false));

        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver that onCreate registered, so callbacks stop reaching a
        // destroyed activity.
        mNodesChangedWatcher.stopWatch();
    }

    @Override
    protected void onShowConnectionPopup() {
        super.onShowConnectionPopup();
        // The extra-height spacers are visible only while the connection popup is shown.
        mExtraHeightView1.setVisibility(View.VISIBLE);
        mExtraHeightView2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDismissConnectionPopup() {
        super.onDismissConnectionPopup();
        mExtraHeightView1.setVisibility(View.GONE);
        mExtraHeightView2.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The node-check service runs only between onResume and onPause.
        CheckWearNodeService.stopCheckWearNodesService(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        CheckWearNodeService.startCheckWearNodesService(getApplicationContext());

        HandsetDataListenerService.updateWearNodes(HandsetApplication.getGoogleApiClient());

        // While setup is still pending, release notes wait until setup returns RESULT_OK.
        if (!MainSPUtils.readNeedOOBE(this)) {
            showReleaseNoteDialog();
        }
        updateRecommendedView();
        updatePopularView();
        updateFavoriteView();

        checkNeedUpdatePlayStore();
        return;
    }

    private void showReleaseNoteDialog() {
        // Saving the current version code after showing the dialog limits it to once per version.
        if (MainSPUtils.needShowReleaseNoteDialog(getApplicationContext())) {
            WhatsNewDialogFragment.newInstance().show(getFragmentManager(), "whatsnew_dialog");
            MainSPUtils.writeReleaseNoteDialogShowedVersionCode(this, PackageUtils.getVersionCode(this));
        }
    }

    private void updateStatusBar() {
        TextView tvStatusBar = (TextView) findViewById(R.id.tv_statusbar);
        tvStatusBar.setHeight(ResourcesUtils.getStatusBarHeight(this));
        tvStatusBar.setBackgroundColor(getResources().getColor(R.color.main_statusbar_color));
    }

    private AlertDialog createReleaseNoteDialog() {
        View view = (View) LayoutInflater.from(this).inflate(
                R.layout.wm_dialog_release_note, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setTitle(R.string.wm_release_note_dialog_title);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mReleaseNoteDialog.dismiss();
            }
        });
        return builder.create();
    }

    private void startOOBE() {
        boolean needOOBE = MainSPUtils.readNeedOOBE(this);
        if (needOOBE) {
            Intent intent = new Intent();
            intent.setClass(this, OOBEActivity.class);
            // Launches setup for a result with CLEAR_TOP and SINGLE_TOP, which reuse an existing
            // setup instance in the task instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST_CODE_START_OOBE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, ">> onActivityResult resultCode:"+resultCode);

        // A gallery pick is handled only when it carries a data Uri; resultCode is not checked
        // here.
        if (requestCode == REQUEST_CODE_FROM_GALLERY) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                WallPaperHelper.adjustPicture(uri, MainActivity.this, null);
            }
        } else if (requestCode == REQUEST_CODE_START_OOBE) {
            // On success the setup flag is cleared. Any other result, such as backing out of
            // setup, finishes this activity too.
            if (resultCode == RESULT_OK) {
                MainSPUtils.writeNeedOOBE(this, false);
                showReleaseNoteDialog();
            } else {
                finish();
            }
        }
    }

    private void findAllViews() {
        mTabHost = (TabHost) findViewById(R.id.tabHost);

        mWatchView = findViewById(R.id.watchView);
        mWatchViewRound = (ImageView) findViewById(R.id.watchViewRound);

        mMaskView = findViewById(R.id.maskView);

        mExtraHeightView1 = findViewById(R.id.extraHeightView1);
        mExtraHeightView2 = findViewById(R.id.extraHeightView2);

        mLoadingMessage = (TextView) findViewById(android.R.id.message);

        mInfoContainer = findViewById(R.id.info_container);
        // The info area starts invisible and appears only when showLoadingMessage(false) runs.
        mInfoContainer.setVisibility(View.INVISIBLE);
    }

    private void initAllViews() {
        initTabHost();
        updateMaskBg();

        // Needs findAllViews to have run, because it passes both band views into the preview
        // fragment's watch view.
        RealTimeWatchView watchPreview = getWatchFacePreviewFragment().getWatchView();
        watchPreview.setWatchBandRound(getWatchBandRound());
        watchPreview.setWatchBandRectangle(getWatchBandRectangle());

    }

    private void initTabHost() {
        // setup() is needed before addTab when the TabHost is not hosted by a TabActivity.
        mTabHost.setup();

        TabHost.TabSpec tabSpec = createTab("0", R.string.main_tab_my_zenwatch, R.id.myZenWatchView);
        mTabHost.addTab(tabSpec);

        tabSpec = createTab("1", R.string.main_tab_tools, R.id.settingsView);
        mTabHost.addTab(tabSpec);

        // Styles the first tab now because the change listener below fires only on later tab
        // switches.
        updateTabSpec();

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                updateTabSpec();
                updateMaskBg();
                fireOnTabChanged();
            }
        });
    }


    public WatchFacePreviewFragment getWatchFacePreviewFragment() {
        return (WatchFacePreviewFragment) getFragmentManager().findFragmentById(R.id.watchpreview);
    }

    public RecommendedWatchFaceFragment getNewWatchFacesFragment() {
        return (RecommendedWatchFaceFragment) getFragmentManager().findFragmentById(
                R.id.newWatchFacesLayout);
    }

    public MostPopularWatchFragment getMostPopularFragment() {
        return (MostPopularWatchFragment) getFragmentManager().findFragmentById(
                R.id.mostPopularWatchFacesLayout);
    }

    public MyFavoriteWatchFragment getMyFavoriteFragment() {
        return (MyFavoriteWatchFragment) getFragmentManager().findFragmentById(
                R.id.myFavoriteWatchFacesLayout);
    }

    public FunctionsFragment getFunctionsFragment() {
        return (FunctionsFragment) getFragmentManager().findFragmentById(R.id.functionsFragment);
    }

    private void updateMaskBg() {
        int index = mTabHost.getCurrentTab();
        if (index == 0) {
            mMaskView.setBackgroundColor(getResources().getColor(R.color.main_tab_transparent));
        } else {
            mMaskView.setBackgroundColor(getResources().getColor(R.color.main_tab_settings_bg));
        }
    }

    private void updateTabSpec() {
        TabWidget tabWidget = mTabHost.getTabWidget();
        int index = mTabHost.getCurrentTab();
        int count = tabWidget.getTabCount();

        // Dims every tab to 0.6 alpha with the unselected line color, then gives only the current
        // tab full alpha and the selected line. It then sends an analytics screen name for index 0
        // or 1.
        for (int i = 0; i <= count - 1; i++) {
            View tabView = tabWidget.getChildTabViewAt(i);
            tabView.findViewById(R.id.layout).setAlpha(0.6f);
            tabView.findViewById(R.id.lineView).setBackgroundColor(
                    getResources().getColor(R.color.main_tab_line_unselected));
        }

        final View tabView = tabWidget.getChildTabViewAt(index);
        tabView.findViewById(R.id.layout).setAlpha(1.0f);
        tabView.findViewById(R.id.lineView).setBackgroundColor(
                getResources().getColor(R.color.main_tab_line_selected));

        //Google analytics report start.
        if (index == 0) {
            AsusTracker.sendScreenName(this, "main_myzenwatch");
        } else if (index == 1) {
            AsusTracker.sendScreenName(this, "main_tools");
        }
        //Google analytics report end.
    }

    /**
     * Hides favorites when device info is not synced or the current node has no favorites, and
     * shows them otherwise. Unlike the popular and recommended updates, it tolerates a missing
     * fragment.
     */
    public void updateFavoriteView() {
        MyFavoriteWatchFragment fragment = getMyFavoriteFragment();
        Log.d(TAG, "updateFavoriteView() " + fragment);
        if (fragment != null&& fragment.isAdded()) {
            int count = getFavoriteIdCount();
            Log.d(TAG, "updateFavoriteView: " + count);
            if (isDeviceInfoSynced()) {
                if (count == 0) {
                    if (!fragment.isHidden()) {
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        // commitAllowingStateLoss lets this run from broadcast callbacks after
                        // state has been saved, but the change may be lost if the activity is
                        // later restored from that state.
                        transaction.hide(fragment).commitAllowingStateLoss();
                    }
                } else {
                    if (fragment.isHidden()) {
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        transaction.show(fragment).commitAllowingStateLoss();
                    }
                    // When an item is selected (index not -1), setSelectedIndex is called again
                    // with that same index.
                    int selectedIndex = fragment.getSelectedIndex();
                    if (selectedIndex != -1) {
                        fragment.setSelectedIndex(selectedIndex);
                    }
                }
            } else {
                if (!fragment.isHidden()) {
                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    transaction.hide(fragment).commitAllowingStateLoss();
                }
            }
        }

    }

    private void updateViewByDeviceInfo() {
        // Only the current node is checked here, while syncDeviceInfo checks all nodes.
        mSyncedDeviceIno = DataManager.getInstance(getApplicationContext()).getNodeInfo(mCurrentNodeId) != null;
        Log.d(TAG, "updateViewByDeviceInfo()  " + mSyncedDeviceIno);
        updateRecommendedView();
        updatePopularView();
        updateFavoriteView();
        // The loading message is shown exactly when the current node has no device info.
        showLoadingMessage(!mSyncedDeviceIno);
    }

    private void showLoadingMessage(boolean show) {
        Log.d(TAG, "showLoadingMessage() " + show);
        // Exactly one of the two views is visible at a time: either the loading message or the
        // info container.
        if (show) {
            mInfoContainer.setVisibility(View.INVISIBLE);
            mLoadingMessage.setVisibility(View.VISIBLE);
        } else {
            mLoadingMessage.setVisibility(View.INVISIBLE);
            mInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    public void updatePopularView() {

        MostPopularWatchFragment fragment = getMostPopularFragment();

        // Calls getSelectedIndex directly, so the fragment must already be in the layout when this
        // runs.
        int selectedIndex = fragment.getSelectedIndex();
        if (selectedIndex != -1) {
            fragment.setSelectedIndex(selectedIndex);
        }
        setFragmentVisibiliyByDeviceInfo(fragment);
    }

    private void setFragmentVisibiliyByDeviceInfo(Fragment fragment) {
        Log.d(TAG, "setFragmentVisibiliyByDeviceInfo() ," + fragment.isAdded() + ", " + fragment);
        // Fragments not yet added are skipped. The isHidden checks mean a transaction is committed
        // only when visibility actually changes.
        if (fragment.isAdded()) {
            if (isDeviceInfoSynced()) {
                if (fragment.isHidden()) {
                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    transaction.show(fragment).commitAllowingStateLoss();
                }
            } else {
                if (!fragment.isHidden()) {
                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    transaction.hide(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    public void updateRecommendedView() {

        RecommendedWatchFaceFragment fragment = getNewWatchFacesFragment();
        int selectedIndex = fragment.getSelectedIndex();
        if (selectedIndex != -1) {
            fragment.setSelectedIndex(selectedIndex);
        }
        setFragmentVisibiliyByDeviceInfo(fragment);
    }

    private TabHost.TabSpec createTab(final String tag, int lableId, int contentResId) {
        // The tag is the tab id passed to the change listener; contentResId names the view in the
        // layout shown for the tab.
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setContent(contentResId);

        View view = View.inflate(this, R.layout.main_tab_spec, null);
        TextView textView = (TextView) view.findViewById(R.id.indicatorTextView);
        textView.setText(getResources().getString(lableId));
        tabSpec.setIndicator(view);
        return tabSpec;
    }

    private void hideActionbar() {
        ActionBar actionBar = getActionBar();
        // Hides the action bar and its home affordances when the window has one; otherwise does
        // nothing.
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}

/*
 * Shows the connection state, battery level, charging indicator and storage of the currently
 * selected watch node. All values are read back from DataManager settings under the current node's
 * id. updateUi redraws on the fragment's Handler and is triggered in four cases: when the view is
 * created, when NodesChangedWatcher reports a current-node or connection change, when
 * WatchInfoWatcher reports new watch info, and while resumed. In that last case a single-thread
 * executor also asks the watch for fresh info once a minute. The watchers and executor are created
 * in onViewCreated and stopped in onDestroyView. The scheduled future is created in onResume and
 * cancelled in onPause, so onResume must run after onViewCreated. A one-time dialog points the
 * user to the phone's language settings when the watch locale differs.
 */
package com.teltario.wear.main.fragments.connectioninfo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.NodesChangedWatcher;
import com.teltario.wear.main.utils.DataLayerUtils;
import com.teltario.wear.main.utils.LanguageUtils;
import com.teltario.wear.main.utils.MainSPUtils;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConnectionInfoFragment extends Fragment {

    public static final String TAG = "ConnectionInfoFragment";
    public static final String SUFFIX_STORAGE_INFO_MB = "MB";
    public static final String SUFFIX_STORAGE_INFO_GB = "GB";
    /**
     * Delay in milliseconds: 60 * 1000 = 60,000 ms, one minute between the end of one request and
     * the start of the next.
     */
    public static final int FIXED_DELAY_BATTERY = 60 * 1000;
    /**
     * This Handler is bound to the Looper of the thread that constructs the fragment. updateUi
     * posts through it, so views are touched on that thread even when a callback arrives on
     * another.
     */
    private Handler mHandler = new Handler();

    private NodesChangedWatcher mNodesChangedWatcher;
    private TextView mConnectedTextView;
    private TextView mBatteryTextView;
    private TextView mStorageTextView;
    private View mDisconnectedImageView;
    private View mChargingView;

    private WatchInfoWatcher mWatchInfoWatcher;

    private ScheduledExecutorService mBatteryExecutor;
    private ScheduledFuture<?> mBatteryFuture;

    /**
     * True only between onResume and onPause. It stops the notice dialog from appearing while the
     * fragment is not in the foreground.
     */
    private boolean mResumend = false;

    /**
     * Built on first use with the locale passed at that time, then reused for every later show.
     */
    private AlertDialog mNoticeAlertDialog;

    private NodesChangedWatcher.BroadcastComingListener mNodeChangedListener = new NodesChangedWatcher.BroadcastComingListener() {

        @Override
        public void onCurrentNodeChanged() {
            // On a node switch, the stored values for the new node are drawn first. A refresh is
            // then requested whether or not the new node is connected.
            updateUi();
            DataLayerUtils.putGetWatchInfoDataItem(getActivity());
        }

        @Override
        public void onCurrentNodeConnectingChanged() {
            updateUi();

            // Fresh info is requested only after the node has become connected; a disconnect just
            // redraws the placeholders.
            if (isCurrentNodeConnected()) {
                DataLayerUtils.putGetWatchInfoDataItem(getActivity());
            }
        }

        @Override
        public void onNodesChanged() {

        }

        @Override
        public void onConnectingChanged(boolean isConnecting) {

        }
    };

    private WatchInfoWatcher.BroadcastComingListener mWatchInfoBroadcastComingListener = new WatchInfoWatcher.BroadcastComingListener() {
        @Override
        public void onWatchInfoChanged() {
            updateUi();
        }
    };


    private void findAllViews(View view) {
        mDisconnectedImageView = view.findViewById(R.id.disconnectedImageView);
        mConnectedTextView = (TextView) view.findViewById(R.id.connectedTextView);
        mBatteryTextView = (TextView) view.findViewById(R.id.batteryTextView);
        mStorageTextView = (TextView) view.findViewById(R.id.storageTextView);
        mChargingView = view.findViewById(R.id.chargingView);
    }

    /**
     * Returns false when the fragment is detached or no current node exists, so callers never need
     * their own null checks.
     */
    private boolean isCurrentNodeConnected() {

        if (getActivity() != null &&
                getActivity().getApplicationContext() != null) {

            NodesManager nodesManager = NodesManager.getInstance(getActivity().getApplicationContext());

            if (nodesManager.getCurrentMyNode() != null &&
                    nodesManager.getCurrentMyNode().isConnected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns "" instead of touching resources once the activity is gone or finishing.
     */
    private String getResourcesString(int resId) {

        String res;
        if (getActivity() != null && !getActivity().isFinishing()) {
            res = getActivity().getResources().getString(resId);
        } else {
            res = "";
        }

        return res;
    }

    /**
     * When connected, the image is hidden and the text is shown. When disconnected, the image is
     * shown but the text's visibility is left unchanged. With no paired nodes at all, both are
     * hidden, whatever the connection state.
     */
    private void updateConnectionState(boolean isConnected) {
        if (isConnected) {
            String connected = getResourcesString(R.string.main_connected);
            mConnectedTextView.setText(connected);

            mDisconnectedImageView.setVisibility(View.GONE);
            mConnectedTextView.setVisibility(View.VISIBLE);
        } else {
            String disconnected = getResourcesString(R.string.main_disconnected);
            mConnectedTextView.setText(disconnected);

            mDisconnectedImageView.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            NodesManager nodesManager = NodesManager.getInstance(getActivity().getApplicationContext());
            if(nodesManager.getAllNodes().size() <= 0) {
                mConnectedTextView.setVisibility(View.GONE);
                mDisconnectedImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts bytes to MB, rounding up. Example: 1,500,000 / 1,048,576 = 1.43, which becomes 2
     * MB.
     */
    private long computerMB(double value) {
        return (long)Math.ceil(value / 1024 / 1024);
    }

    /**
     * Rounds half-up to two decimals. Example: 7.4512 becomes 7.45.
     */
    private double convert(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    private void updateInfo(boolean isConnected) {

        if (getActivity() != null &&
                getActivity().getApplicationContext() != null &&
                !getActivity().isFinishing()) {
            DataManager dataManager = DataManager.getInstance(getActivity().getApplicationContext());

            String currentNodeId = NodesManager.getInstance(getActivity().getApplicationContext()).getCurrentNodeId();
            // Battery becomes -1 when there is no current node or it is disconnected, and -1 is
            // shown as "--%".
            int battery = 0;

            if (!currentNodeId.isEmpty() && isConnected) {
                battery = dataManager.getIntSetting(currentNodeId, "module_name_main", "key_main_watchinfo_battery", -1);
            } else {
                battery = -1;
            }

            String batteryString = null;
            if (battery >= 0) {
                batteryString = battery + "%";
            } else {
                batteryString = "--%";
            }

            // Storage is read even when disconnected; -1 means never received. Disconnection is
            // handled only when the string is built below.
            double totalStorage = dataManager.getLongSetting(currentNodeId, "module_name_main", "key_main_watchinfo_storage_total", -1);
            double usedStorage = dataManager.getLongSetting(currentNodeId, "module_name_main", "key_main_watchinfo_storage_used", -1);

            Log.d(TAG, "updateInfo,totalStorage=" + totalStorage);
            Log.d(TAG, "updateInfo,usedStorage=" + usedStorage);

            String totalStorageSuffix =  SUFFIX_STORAGE_INFO_MB;
            String usedStorageSuffix = SUFFIX_STORAGE_INFO_MB;

            String totalStorageString = "";
            String usedStorageString = "";

            String storageString = "";

            // Example: 8,000,000,000 bytes gives ceil(7629.39) = 7630 MB. Because that is at least
            // 1024, the next step turns it into 7630 / 1024 = 7.45, shown as "7.45GB". A value of
            // -1 skips both steps.
            if (totalStorage >= 0) {
                totalStorage = computerMB(totalStorage);
                totalStorageSuffix = SUFFIX_STORAGE_INFO_MB;
                totalStorageString = "" + (long)totalStorage;
            }

            if (totalStorage >= 1024) {
                totalStorage = convert(totalStorage/1024);
                totalStorageSuffix = SUFFIX_STORAGE_INFO_GB;
                totalStorageString = "" + totalStorage;
            }

            if (usedStorage >= 0) {
                usedStorage = computerMB(usedStorage);
                usedStorageSuffix = SUFFIX_STORAGE_INFO_MB;
                usedStorageString = "" + (long)usedStorage;
            }

            if (usedStorage >= 1024) {
                usedStorage = convert(usedStorage / 1024);
                usedStorageSuffix = SUFFIX_STORAGE_INFO_GB;
                usedStorageString = "" + usedStorage;
            }

            // Real numbers are shown only when both values were received and the node is
            // connected. Otherwise "--" placeholders are shown. Their suffixes follow the
            // conversions above, so stored GB values while disconnected display as "--GB / --GB".
            if (totalStorage >= 0 && usedStorage >= 0 && isConnected) {
                storageString = usedStorageString + usedStorageSuffix +
                        " / " +
                        totalStorageString + totalStorageSuffix;
            } else {
                storageString = "--" + usedStorageSuffix +
                        " / " +
                        "--" + totalStorageSuffix;
            }

            String battery_string = batteryString + " " + getResourcesString(R.string.main_battery);

            mBatteryTextView.setText(battery_string);
            mStorageTextView.setText(storageString);

            boolean batteryCharging = dataManager.getBooleanSetting(currentNodeId, "module_name_main", "key_main_watchinfo_battery_charging", false);

            // The charging icon needs both a live connection and the stored flag. onDestroy resets
            // that flag.
            if (isConnected && batteryCharging) {
                mChargingView.setVisibility(View.VISIBLE);
            } else {
                mChargingView.setVisibility(View.GONE);;
            }

            // This check runs on every refresh until the shown flag is saved. The dialog therefore
            // appears on the first refresh where the locales differ while the fragment is resumed.
            boolean isNoticeShow = MainSPUtils.readNoticeShowed(getActivity());

            if (!isNoticeShow) {
                String wearLanguage = dataManager.getSetting(currentNodeId, "module_name_main", "key_dataitem_locale_language", "");;
                String wearCountry = dataManager.getSetting(currentNodeId, "module_name_main", "key_dataitem_locale_country", "");;

                showNoticeDialog(wearLanguage, wearCountry);
            }
        }
    }

    private void updateUiInternal() {

        // The connection state is read once and passed to both updates, so the label and the
        // numbers cannot disagree within one redraw.
        boolean isConnected = isCurrentNodeConnected();

        updateConnectionState(isConnected);
        updateInfo(isConnected);
    }

    public void updateUi() {

        // Posting defers the redraw to the Handler's thread. Watcher callbacks can therefore call
        // updateUi directly.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateUiInternal();
            }
        });
    }

    private void initAllViews() {
        // Draws the last stored values at once, before any watcher is registered.
        updateUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the stored charging flag for the current node. The next time this screen is
        // built, it shows no charging icon until the watch reports again.
        if (getActivity() != null &&
                getActivity().getApplicationContext() != null) {
            DataManager.getInstance(getActivity().getApplicationContext()).writeSetting(NodesManager.getInstance(getActivity().getApplicationContext()).getCurrentNodeId(),
                                                                                        "module_name_main",
                                                                                        "key_main_watchinfo_battery_charging", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_connection_info, container, false);
    }

    @Override
    public void onDestroyView() {

        // Relies on onViewCreated having created all three objects. shutdownNow also interrupts a
        // request that is already running.
        mNodesChangedWatcher.stopWatch();
        mWatchInfoWatcher.stopWatch();
        mBatteryExecutor.shutdownNow();

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findAllViews(view);
        // Runs before the watchers start, so the first frame shows stored data without waiting for
        // a broadcast.
        initAllViews();

        mNodesChangedWatcher = new NodesChangedWatcher(getActivity().getApplicationContext());
        mNodesChangedWatcher.setListener(mNodeChangedListener);
        mNodesChangedWatcher.startWacth();

        mWatchInfoWatcher = new WatchInfoWatcher(getActivity().getApplicationContext());
        mWatchInfoWatcher.setListener(mWatchInfoBroadcastComingListener);
        mWatchInfoWatcher.startWacth();

        // A single thread is created here, but no task is scheduled until onResume.
        mBatteryExecutor = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * Runs on the executor thread and only asks the watch to publish its info again. The reply is
     * shown by a later updateUi once it has been stored.
     */
    public class GetBatteryRunnable implements Runnable {

        @Override
        public void run() {
            DataLayerUtils.putGetWatchInfoDataItem(getActivity());
            Log.d(TAG, "GetBatteryRunnable.run");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // cancel(true) interrupts a run that is in progress. The future always comes from the
        // preceding onResume.
        mBatteryFuture.cancel(true);
        mResumend = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With an initial delay of 0, a request goes out immediately on every resume, then 60 s
        // after each run finishes.
        mBatteryFuture = mBatteryExecutor.scheduleWithFixedDelay(new GetBatteryRunnable(), 0, FIXED_DELAY_BATTERY, TimeUnit.MILLISECONDS);
        mResumend = true;
    }

    private void showNoticeDialog(String wearLanguage, String wearCountry) {

        if (!mResumend) {
            return;
        }

        // If either watch value is missing, nothing is shown and the flag is not written, so the
        // check repeats on the next refresh.
        if (wearLanguage != null && wearCountry != null &&
                !wearLanguage.isEmpty() && !wearCountry.isEmpty()) {
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            Log.d(TAG, "language=" + language);
            Log.d(TAG, "country=" + country);

            Log.d(TAG, "wearLanguage=" + wearLanguage);
            Log.d(TAG, "wearCountry=" + wearCountry);

            // Any English pair counts as a match regardless of country. For example, a phone set
            // to en-US with a watch set to en-GB shows no notice.
            if (language.toLowerCase().equals("en") &&
                    wearLanguage.toLowerCase().equals("en")) {
                return;
            }

            // Otherwise language and country must both match, ignoring case. For example, a phone
            // set to fr-FR with a watch set to fr-CA does show the dialog.
            if (language.toLowerCase().equals(wearLanguage.toLowerCase()) &&
                    country.toLowerCase().equals(wearCountry.toLowerCase())) {
                return;
            }

            // The dialog is built once, so a later call with a different watch locale reuses the
            // first one.
            if (mNoticeAlertDialog == null) {
                mNoticeAlertDialog = createNoticeDialog(wearLanguage, wearCountry);
            }
            mNoticeAlertDialog.show();
            // The flag is saved right after showing, so readNoticeShowed stops every later
            // attempt.
            MainSPUtils.writeNoticeShowed(getActivity(), true);
        }
    }

    private AlertDialog createNoticeDialog(String wearLanguage, String wearCountry) {


        LanguageUtils.getDisplayName(wearLanguage, wearCountry);

        String notice_des = getResources().getString(R.string.wm_dialog_notice_des);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        builder.setTitle(R.string.main_dialog_disconnected_title);
        builder.setMessage(notice_des);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mNoticeAlertDialog.dismiss();
            }
        });
        // OK closes the dialog and opens the system's locale settings screen. Cancel only closes
        // it.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mNoticeAlertDialog.dismiss();
                startLanguageSettingActivity();
            }
        });

        return builder.create();
    }

    private void startLanguageSettingActivity() {

        Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
        startActivity(intent);
    }
}

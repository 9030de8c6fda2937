/*
 * Shows a live preview of the selected watch face for the current wear node, and keeps that face's
 * selection, color, background and configuration in step between the phone store and the watch.
 * Lifecycle methods wire it up: onCreate sets up the store, download helper and node watcher;
 * onCreateView binds the views and registers a local broadcast receiver; onResume registers for
 * wear events and runs refresh; onPause and onDestroy undo these steps. Node changes, wear
 * callbacks and broadcasts mostly post message codes to one Handler, whose callback redraws the
 * face, updates the controls or sends a deferred config. User edits reach the watch through
 * sendWatchConfigToWear, which limits how often configs are sent.
 */
package com.teltario.wear.watchface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.main.NodesChangedWatcher;
import com.teltario.wear.main.fragments.functions.FunctionsFragment;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.utils.DataManagerUtils;
import com.teltario.wear.watchface.backgroundhelper.WallPaperHelper;
import com.teltario.wear.watchface.dataprocess.SyncDataConnectionChangeReceiver;
import com.teltario.wear.watchface.hub.IWearEvent;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.CDNDownloadHelper;
import com.teltario.wear.watchface.utils.OptionDataCenter;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigsParser;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;
import com.teltario.wear.watchfacedatalayer.watchface.WatchFaceColorTheme;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;

public class WatchFacePreviewFragment extends Fragment implements IWearEvent {

	private final static String TAG = "WatchFacePreview";
	/**
	 * Window in milliseconds used by sendWatchConfigToWear. A send that comes more than this long
	 * after the previous call goes out at once; a closer one is deferred.
	 */
	private static final int MAX_DELAY = 3000;
	/**
	 * What-codes handled by IncomingHandlerCallback. Work posted with these codes runs later on
	 * the handler's looper, not inside the caller.
	 */
	private static final int MSG_REFRESH_WATCH_FACE = 1000;
	private static final int MSG_REFRESH_UI = 1001;
	private static final int MSG_SEND_CONFIG = 1002;
	private static final int MSG_REFRESH_WATCH_FACE_ISROUND = 1003;
	private static final int MSG_REFRESH_WATCH_FACE_ENABLED = 1004;

	/**
	 * The start value of -1 makes the first delta the current time plus one, far above MAX_DELAY,
	 * so the first config is sent at once. The field is updated on every call, including deferred
	 * ones.
	 */
	private long mLastSendConfigTime = -1;
	/**
	 * Built with only a callback, so it binds to the looper of the thread that constructs the
	 * fragment. All the MSG_ codes are processed there, one at a time.
	 */
	private final Handler mIncomingHandler = new Handler(
			new IncomingHandlerCallback());
	private PhoneSettingDataStore mStore;
	private Context mContext;

	private RealTimeWatchView mRealTimeWatchFaceView;
	private NodesChangedWatcher mNodesChangedWatcher;

	/**
	 * -1 means no watch face is selected. In that case refreshUI disables customizing and the
	 * preview click does nothing.
	 */
	private int mCurrentWatchId = -1;
	private ColorListView mColorListView;
	private int mColor = 0;
	private int mWristColor = 0;
	/**
	 * Selected item strings for mCurrentWatchId, loaded from the store or rebuilt from a config
	 * the watch reports.
	 */
	private String[] mConfigs;
	/**
	 * Set by the main activity's tab listener. While it is false, the preview stays invisible even
	 * when device info is synced.
	 */
	private boolean mMyZenWatchShowing = true;
	private View mBackground;
	private View mRtBackground;
	private CDNDownloadHelper mCdnDownloadHelper;
	private ImageView mResetBackground;

	// refresh watch face when nodes changed
	private final NodesChangedWatcher.BroadcastComingListener mNodeChangedListener = new NodesChangedWatcher.BroadcastComingListener() {

		@Override
		public void onCurrentNodeChanged() {
			Log.d(TAG, "onCurrentNodeChanged()");
			// With the flag cleared, onGetWearFaceConfig skips its compare-and-push branch for the
			// coming reply, so the watch's config for the new node is stored rather than
			// overwritten.
			mStore.setNeedSyncStatus(false);
			MyMediator.getInstance().getWearWatchFace(); // request watch face
															// data
			refresh();
			refreshWatchFace();
			// Posted rather than called, so the three list fragments refresh after this callback
			// returns.
			mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE_ENABLED);
		}

		@Override
		public void onNodesChanged() {
			Log.d(TAG, "onNodesChanged()");
			// Unlike onCurrentNodeChanged, the sync flag is left as it is and no watch face
			// request is made beyond what refresh itself does.
			refresh();
			updateViewBySyncedDeviceInfo();
			refreshWatchFace();

			mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE_ENABLED);
		}

		@Override
		public void onCurrentNodeConnectingChanged() {
			Log.d(TAG, "onCurrentNodeConnectingChanged!");
			StaticHelper.handleNodeConnectingChanged(mContext);
		}

		@Override
		public void onConnectingChanged(boolean connected) {
		}

	};

	/**
	 * Number of square-face entries across the six kind arrays, fixed when the class loads; the
	 * _CIRCLE sum below is the round counterpart. The ISROUND message passes one of the two to the
	 * functions fragment, chosen by the current node's shape.
	 */
	private final static int WATCH_FACE_SUM = ConstValue.WATCH_FACE_KIND_1.length
			+ ConstValue.WATCH_FACE_KIND_2.length
			+ ConstValue.WATCH_FACE_KIND_3.length
			+ ConstValue.WATCH_FACE_KIND_4.length
			+ ConstValue.WATCH_FACE_KIND_5.length
			+ ConstValue.WATCH_FACE_KIND_6.length;

	private final static int WATCH_FACE_SUM_CIRCLE = ConstValue.WATCH_FACE_KIND_1_CIRCLE.length
			+ ConstValue.WATCH_FACE_KIND_2_CIRCLE.length
			+ ConstValue.WATCH_FACE_KIND_3_CIRCLE.length
			+ ConstValue.WATCH_FACE_KIND_4_CIRCLE.length
			+ ConstValue.WATCH_FACE_KIND_5_CIRCLE.length
			+ ConstValue.WATCH_FACE_KIND_6_CIRCLE.length;

	/**
	 * Dispatches every posted message and returns true, so the handler does no further processing
	 * of it.
	 */
	private class IncomingHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message message) {
			Log.d(TAG, "Enter handleMessage() " + message.what);
			switch (message.what) {
			case MSG_REFRESH_WATCH_FACE:
				refreshWatchFace();
				break;
			case MSG_REFRESH_UI: {
				refreshUI();
				break;
			}
			case MSG_SEND_CONFIG: {
				// The deferred config goes to whichever node is current when this message runs,
				// not the node that was current when it was posted.
				final AllConfigs config = (AllConfigs) message.obj;
				MyMediator.getInstance().sendWatchFaceConfig(
						NodesManager.getInstance(mContext).getCurrentNodeId(),
						config);
				break;
			}
			case MSG_REFRESH_WATCH_FACE_ISROUND: {
				// Both a null and a finishing activity are checked because this message can run
				// after the fragment is detached or while the activity is closing.
				MainActivity activity = (MainActivity) getActivity();
				if (activity != null && !activity.isFinishing()) {
                    refreshWatchFace();
                    String currentNodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
                    boolean isRound = mStore.getWatchIsRound(currentNodeId);
                    boolean isAW20Enable = DataManagerUtils.readModuleEnable(mContext, "module_name_is_support_wear_20_feature", false);
                    Log.d(TAG, "isAW20Enable:" + isAW20Enable);
                    FunctionsFragment functionsFragment = activity.getFunctionsFragment();
                    if (functionsFragment != null){
                        // Example: a round watch gives the functions fragment the sum of the six
                        // _CIRCLE array lengths, and setRound(true) switches the preview to the
                        // round sizes.
                        if (isRound){
                            functionsFragment.setNumWatchFaces(WATCH_FACE_SUM_CIRCLE);
                            setRound(true);
                        } else {
                            functionsFragment.setNumWatchFaces(WATCH_FACE_SUM);
                            setRound(false);
                        }
                        functionsFragment.setCustomizedButtonText(isAW20Enable);
                    }
                    // Runs after setRound, so the preview visibility and the color and background
                    // controls match the shape just applied.
                    updateViewBySyncedDeviceInfo();
                    refreshUI();
                }
				break;
			}
			case MSG_REFRESH_WATCH_FACE_ENABLED: {
				refreshFragment();
				break;
			}
			}
			Log.d(TAG, "Leave handleMessage() " + message.what);
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept instead of the activity. Every later mContext use,
		// including the singletons below, gets this context.
		mContext = getActivity().getApplicationContext();
		mStore = PhoneSettingDataStore.getInstance(mContext);
		initWearCommunication();
		mCdnDownloadHelper = CDNDownloadHelper.getInstance(mContext);
		// Paired with destroy() in onDestroy, which also clears the reference.
		mCdnDownloadHelper.init("watchfaces.xml");

		// 初始化nodes检测
		mNodesChangedWatcher = new NodesChangedWatcher(mContext);
		// Only the listener is set here. Watching starts in onResume and stops in onPause.
		mNodesChangedWatcher.setListener(mNodeChangedListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.watchface_preview, container, false);
		mRealTimeWatchFaceView = (RealTimeWatchView) v
				.findViewById(R.id.watchface);
		mRealTimeWatchFaceView.setClickable(true);
		mRealTimeWatchFaceView
				.setOnRealTimeClickListener(new RealTimeWatchFaceView.OnRealTimeClickListener() {
					@Override
					public void onClick() {
                        // Reads the persisted id rather than mCurrentWatchId, so the click follows
                        // the last stored selection.
                        int id = mStore.getCurrentWatchID();
                        // Id 1000 starts the external activity named below, and only when
                        // StaticHelper reports it installed; otherwise the click does nothing.
                        if (id == 1000) {
                            if (StaticHelper.checkFaceDesignerInstalled(mContext)) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ComponentName component = new ComponentName(
                                        "com.teltario.facedesigner",
                                        "com.teltario.facedesigner.activities.WatchFaceActivity");
                                intent.setComponent(component);
                                intent.setAction("android.intent.action.VIEW");
                                startActivity(intent);
                            }
                        } else if (id != -1) {
                            // Any other id except -1 opens PersonalizeViewWatchActivity for the
                            // current node, but only while the module flag read here is false;
                            // with the flag on, the click has no effect.
                            boolean isAW20Enable = DataManagerUtils.readModuleEnable(mContext, "module_name_is_support_wear_20_feature", false);
                            if (!isAW20Enable) {
                                int currentWatchID = PhoneSettingDataStore
                                        .getInstance(getActivity().getApplicationContext())
                                        .getCurrentWatchID();
                                AsusTracker.sendClickEvent(mContext,
                                        "wf-preview",
                                        ConstValue.getGaName(currentWatchID));
                                Intent intent = new Intent(mContext,
                                        PersonalizeViewWatchActivity.class);
                                intent.putExtra("nodeId", NodesManager.getInstance(mContext).getCurrentNodeId());
                                startActivity(intent);
                            }
                        }
					}
				});
		((MainActivity) getActivity())
				.setOnTabChangedListener(new MainActivity.onTabChangedListener() {
					@Override
					public void onTabChanged(boolean showing) {
						// Showing the tab restarts the preview timer and makes the preview visible
						// only if device info is synced. Hiding the tab stops the timer and hides
						// the preview.
						mMyZenWatchShowing = showing;
						if (showing) {
							mRealTimeWatchFaceView.updateTimer();
							if (((MainActivity) getActivity())
									.isDeviceInfoSynced()) {
								mRealTimeWatchFaceView.setVisibility(View.VISIBLE);
							} else {
								mRealTimeWatchFaceView.setVisibility(View.INVISIBLE);
							}
						} else {
							mRealTimeWatchFaceView.stopUpdateTimer();
							mRealTimeWatchFaceView.setVisibility(View.INVISIBLE);
						}
					}
				});
		mColorListView = (ColorListView) v.findViewById(R.id.colorlist);

		mColorListView.setVisibility(View.INVISIBLE);
		mColorListView
				.setOnItemClickListener(new ColorListView.OnMyClickListener() {
					@Override
					public void onMyClickListener(int position) {
						// position is the index in the color list. For faces with a holiday theme
						// it is shifted below, so the holiday entry is not counted as a color.
						int color = position;
						int holidayIndex = -1;
						final SingleConfig1 config = mStore
								.getSpecConfigByNodeId(
										NodesManager.getInstance(mContext)
												.getCurrentNodeId(),
										mCurrentWatchId);
						// The holiday handling applies only when ConstValue reports Xmas support
						// for this face id and the current node's shape.
						if (ConstValue.supportXmas(mCurrentWatchId, mStore
								.getWatchIsRound(NodesManager.getInstance(
										mContext).getCurrentNodeId()))) {

							String[] colorThemeStrs = WatchFaceColorTheme
									.getWatchColorTheme(
											mCurrentWatchId,
											mStore.getWatchIsRound(NodesManager
													.getInstance(mContext)
													.getCurrentNodeId()));
							if (colorThemeStrs != null
									&& colorThemeStrs.length > 0) {
								// Finds the first theme named "christmas", ignoring case.
								// holidayIndex stays -1 when none is found.
								for (int i = 0; i < colorThemeStrs.length; i++) {
									if ("christmas"
											.equalsIgnoreCase(colorThemeStrs[i])) {
										holidayIndex = i;
										break;
									}
								}
							}
							if (position == holidayIndex) {
								config.setHolidayIndexFromString("Xmas");
							} else {
								config.setHolidayIndexFromString("");
							}

							mStore.saveConfigWitchId(mCurrentWatchId,
									SingleConfig1Parser.toJson(config));

							// Example: themes {a, christmas, b} give holidayIndex 1. Tapping 2
							// stores color 1, tapping 1 sets the holiday and keeps color 1, and
							// tapping 0 keeps 0. The holiday choice is saved to the store before
							// the color is adjusted.
							if (color > holidayIndex) {
								color = color - 1;
							}
							config.setColor(color);
						}

						// The color is written to the store for the face and into the config. The
						// preview then reloads the current node's configs, and the edited config
						// is sent through the send throttle.
						mColor = color;
						mStore.setColor(mCurrentWatchId, mColor);
						config.setColor(mColor);

						mRealTimeWatchFaceView.refreshConfigs(NodesManager
								.getInstance(mContext).getCurrentNodeId());
						sendWatchConfigToWear(config);
					}

				});
		mBackground = v.findViewById(R.id.background);
		mRtBackground = v.findViewById(R.id.rt_background);
		View changeBackground = v.findViewById(R.id.changeBackground);
		changeBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Both storage permissions are needed. When PermissionUtils says a request is
                // required, its activity is launched with request code 101, and onActivityResult
                // goes on to the gallery only on success.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionUtils.shouldLauncherRequestPermissionActivity(getActivity(), perms)) {
                    PermissionUtils.launcherRequestPermissionActivityForResult(getActivity(), 101, perms, getResources().getString(R.string.permissions_title_storage_1), getResources().getString(R.string.permissions_des_storage_4));
                } else {
                    // pick a background image from the gallery
                    int currentWatchID = PhoneSettingDataStore.getInstance(mContext)
                            .getCurrentWatchID();
                    Log.d(TAG,
                            "WatchFacePreviewFragment goto change background" +
                                    ", watch face Id:" + currentWatchID);
                    AsusTracker.sendChangeBackgroundToGA(mContext, currentWatchID);
                    WallPaperHelper.selectPictureFromGallery(getActivity(),
                            NodesManager.getInstance(mContext).getCurrentNodeId());
                }

			}
		});

		// The reset asks for confirmation before it changes anything.
		mResetBackground = (ImageView) v.findViewById(R.id.resetBackground);
		mResetBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createResetDialog();
			}
		});

		// Local broadcast actions that feed live data into the preview. The receiver is registered
		// here through the application context and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("watchface.intent.action.data_change");
		filter.addAction("data_type_watch_battery");
		filter.addAction("action_time_and_date_changed");
		filter.addAction("data_type_steps");
		filter.addAction("data_type_calorie");
		filter.addAction("data_type_energy_level");
		filter.addAction("action_devinfo_udpate");
		filter.addAction("action_config_changed");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				myBroadcastReceiver, filter);

		return v;
	}

	private void createResetDialog() {
		new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
				.setTitle(getString(R.string.reset_notice_title))
				.setMessage(getString(R.string.reset_notice_content))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// reset watch face background to default.
								if (isRoundCurrentNode()) {
									// Matches refreshUI: INVISIBLE on a round watch keeps the
									// button's layout space, while GONE on a square watch gives it
									// up.
									mResetBackground
											.setVisibility(View.INVISIBLE);
								} else {
									mResetBackground.setVisibility(View.GONE);
								}
								// The default marker is stored with the current time. The preview
								// and the current node's config are then refreshed and resent, so
								// the watch also shows the default background.
								mStore.setBackground(mCurrentWatchId,
										"typed_backgroud_default",
										System.currentTimeMillis());
								mRealTimeWatchFaceView.refreshConfigs(NodesManager.getInstance(mContext).getCurrentNodeId());
								SingleConfig1 singleConfig1 = mStore.getSpecConfigByNodeId(NodesManager.getInstance(mContext).getCurrentNodeId(), mCurrentWatchId);
								sendWatchConfigToWear(singleConfig1);
								dialog.dismiss();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}

	private boolean isRoundCurrentNode() {
		// Reads the shape recorded for whichever node is current at the time of the call.
		return PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(
				NodesManager.getInstance(mContext).getCurrentNodeId());
	}

	private void initWearCommunication() {
		// 检查wear通信通路是否存在
		Log.d(TAG, ">> initWearCommunication");
		// Sets the mediator's context only when none is set, so an existing context is kept.
		if (MyMediator.getInstance().getContext() == null) {
			MyMediator.getInstance().setContext(mContext);
		}
		SyncDataConnectionChangeReceiver.requestWearSystemVersion(mContext);
	}

	private void refresh() {
		Log.d(TAG, "refresh()");
		((MainActivity) getActivity()).updateFavoriteView();
		// Using -2 as the default tells a missing entry apart from a stored -1. In that case
		// mCurrentWatchId keeps its previous value, and the color and config below are loaded for
		// that value.
		int currentId = mStore.getCurrentWatchID(-2);
		if (currentId == -2) {
			// no stored watch face yet: ask the wear for it
			MyMediator.getInstance().getWearWatchFace();
		} else {
			this.mCurrentWatchId = currentId;
		}
		mColor = mStore.getColor(mCurrentWatchId);
		mWristColor = mStore.getWristColor();
		mConfigs = mStore.getConfig(mCurrentWatchId);

		// Posted, so the shape-dependent layout, face counts and controls update after refresh
		// returns.
		mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE_ISROUND);
        mRealTimeWatchFaceView.updateTimer();

		// Starts data requests for the current node. onPause stops them by calling with false.
		MyMediator.getInstance().requestWearData(true, NodesManager.getInstance(mContext)
				.getCurrentNodeId(), false);
		updateViewBySyncedDeviceInfo();

	}
	
	/**
	 * update watch face , background  path.
	 */
	private void refreshWatchFace(){
		if (mRealTimeWatchFaceView != null) {
			String currentNodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
			// Old module data is cleared before the face is rebuilt for the current node and id.
			// Configs are reloaded last so they apply to the new face.
			mRealTimeWatchFaceView.clearModuelBase();
			mRealTimeWatchFaceView.setWatchFace(currentNodeId,
					mCurrentWatchId);
			mRealTimeWatchFaceView.refreshConfigs(currentNodeId);
		}
	}

	private void updateViewBySyncedDeviceInfo() {
		// The preview is visible only when device info is synced and mMyZenWatchShowing is true.
		// Every other case gives INVISIBLE, which keeps its layout space.
		int visible = ((MainActivity) getActivity()).isDeviceInfoSynced() ? View.VISIBLE
				: View.INVISIBLE;
		if (mMyZenWatchShowing) {
			mRealTimeWatchFaceView.setVisibility(visible);
		} else {
			mRealTimeWatchFaceView.setVisibility(View.INVISIBLE);
		}
	}

	private void refreshFragment() {
		MainActivity activity = (MainActivity) getActivity();
		// Each list fragment is refreshed only if the activity returns it; missing ones are
		// skipped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		MostPopularWatchFragment mostpopularfragment = activity
				.getMostPopularFragment();
		if (mostpopularfragment != null) {
			mostpopularfragment.refreshWatchfaces();
		}

		RecommendedWatchFaceFragment neswwatchfacefragment = activity
				.getNewWatchFacesFragment();
		if (neswwatchfacefragment != null) {
			neswwatchfacefragment.refreshWatchfaces();
		}

		MyFavoriteWatchFragment myfavoritefragment = activity
				.getMyFavoriteFragment();
		if (myfavoritefragment != null) {
			myfavoritefragment.refreshWatchfaces();
		}
	}

	private void refreshUI() {

		if (getActivity() != null) {
			FunctionsFragment ff = ((MainActivity) getActivity())
					.getFunctionsFragment();
			// Customizing is enabled whenever a watch face is selected, that is, when the id is
			// not -1.
			if (mCurrentWatchId != -1) {
				if (ff != null) {
					ff.setEnableCustomize(true);
				}
			} else {
				if (ff != null) {
					ff.setEnableCustomize(false);
				}
			}
		}

		MainActivity activity = (MainActivity) getActivity();
		// Faces that allow a custom background show the background controls and hide the color
		// list. All other faces show the color list instead.
		if (SingleConfig1.canChangeBackground(mCurrentWatchId)) {
			mColorListView.setVisibility(View.INVISIBLE);

			if (activity != null && activity.isDeviceInfoSynced()) {
				mBackground.setVisibility(View.VISIBLE);
			} else {
				mBackground.setVisibility(View.INVISIBLE);
			}
			String path = mStore.getBackground(mCurrentWatchId);
			Log.d(TAG, "mUpdateUiHandler path:" + path);
			// The reset button is shown only when the stored background path points to an existing
			// file and device info is synced.
			if (ImageUtils.isFileExist(path)) {// 自定义背景
				if (activity != null && activity.isDeviceInfoSynced()) {
					mResetBackground.setVisibility(View.VISIBLE);
				} else {
					if (isRoundCurrentNode()) {
						mResetBackground.setVisibility(View.INVISIBLE);
					} else {
						mResetBackground.setVisibility(View.GONE);
					}
				}
			} else {// 默认背景
				if (isRoundCurrentNode()) {
					mResetBackground.setVisibility(View.INVISIBLE);
				} else {
					mResetBackground.setVisibility(View.GONE);
				}
			}
		} else {
			mBackground.setVisibility(View.INVISIBLE);
			// The color list is shown only when device info is synced, and it is then configured
			// with the current node, face id and mColor.
			if (mColorListView != null && activity != null
					&& activity.isDeviceInfoSynced()) {
				mColorListView.setVisibility(View.VISIBLE);
				mColorListView.setWatchFace(NodesManager
						.getInstance(mContext).getCurrentNodeId(),
						mCurrentWatchId, mColor);// setWatchFace(配置色盘)
			} else {
				mColorListView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void changeWatchID(int id) {
		// The UI refresh is posted, so it runs after mColor below is reloaded for the new id. The
		// store is updated before the new face's config is sent to the watch.
		mCurrentWatchId = id;
		refreshWatchFace();
		mIncomingHandler.sendEmptyMessage(MSG_REFRESH_UI);
		mStore.setCurrentWatch(mCurrentWatchId);
		mConfigs = mStore.getConfig(mCurrentWatchId);
		mColor = mStore.getColor(mCurrentWatchId);

		SingleConfig1 config = mStore.getSpecConfigByNodeId(NodesManager
				.getInstance(mContext).getCurrentNodeId(), mCurrentWatchId);
		sendWatchConfigToWear(config);
	}

	private void sendWatchConfigToWear(SingleConfig1 config) {
		if (config != null) {
			AllConfigs configs = new AllConfigs(config);
			long curTime = System.currentTimeMillis();
			// delta is measured from the previous call, whether that call sent at once or was
			// deferred.
			long delta = curTime - mLastSendConfigTime;
			mLastSendConfigTime = curTime;

			// Example: the first call sends at once. A call 500 ms later is queued with a 500 ms
			// delay. Another call 200 ms after that removes the queued one and queues its own
			// configs with a 200 ms delay, so only the latest deferred config is kept.
			if (delta > MAX_DELAY) {
				Log.d(TAG, ">> applyConfig configs("
						+ AllConfigsParser.toJson(configs));
				MyMediator.getInstance().sendWatchFaceConfig(
						NodesManager.getInstance(mContext).getCurrentNodeId(),
						configs);
			} else {
				mIncomingHandler.removeMessages(MSG_SEND_CONFIG);
				Message msg = new Message();
				msg.what = MSG_SEND_CONFIG;
				msg.obj = configs;
				mIncomingHandler.sendMessageDelayed(msg, delta);
			}
		}
	}

	private void setRound(boolean isRound) {
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			if (isRound) {
				// Round layout: a square box of the round preview width, aligned right, with top
				// and end margins taken from dimens.
				int width = (int) activity
						.getResources().getDimension(
								R.dimen.preview_watchface_width_round);
				int end = (int) activity.getResources().getDimension(
						R.dimen.realtime_round_end);
				int top = (int) activity
						.getResources().getDimension(
								R.dimen.realtime_round_top);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
				params.setMargins(0, top, end, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mRealTimeWatchFaceView.setLayoutParams(params);
				mRtBackground.setVisibility(View.INVISIBLE);
				// -19 dp converted to pixels; for example, a density of 2.0 gives -38 px.
				mColorListView
						.setStartPadding(-19.0F * getResources().getDisplayMetrics().density);
			} else {
				int width = (int) activity
						.getResources().getDimension(
								R.dimen.preview_watchface_width);
				int end = (int) getActivity().getResources().getDimension(
						R.dimen.realtime_end);
				int top = (int) getActivity().getResources().getDimension(
						R.dimen.realtime_top);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
				params.setMargins(0, top, end, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mRealTimeWatchFaceView.setLayoutParams(params);
				// On square watches the rt background is shown only when device info is synced.
				if (activity.isDeviceInfoSynced()) {
					mRtBackground.setVisibility(View.VISIBLE);
				} else {
					mRtBackground.setVisibility(View.INVISIBLE);
				}
				mColorListView.setStartPadding(0.0F);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreateView.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				myBroadcastReceiver);
		// Pending redraws, UI updates and deferred config sends are dropped so they do not run
		// against a destroyed fragment.
		mIncomingHandler.removeMessages(MSG_REFRESH_UI);
		mIncomingHandler.removeMessages(MSG_REFRESH_WATCH_FACE);
		mIncomingHandler.removeMessages(MSG_SEND_CONFIG);
		mIncomingHandler.removeMessages(MSG_REFRESH_WATCH_FACE_ISROUND);
		if (mCdnDownloadHelper != null) {
			mCdnDownloadHelper.destroy();
			mCdnDownloadHelper = null;
		}

		if (mRealTimeWatchFaceView != null) {
			mRealTimeWatchFaceView.destroyWatchFace();
			// With the view nulled, the broadcast receiver's null checks skip any later updates.
			mRealTimeWatchFaceView = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Node watching stops here and restarts in onResume. The preview is torn down, and data
		// requests and the wear event listener are released.
		mNodesChangedWatcher.stopWatch();
		if (mRealTimeWatchFaceView != null) {
			mRealTimeWatchFaceView.destroyWatchFace();
		}
		MyMediator.getInstance().requestWearData(false, null, false);
		MyMediator.getInstance().removeWearEventListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is added before refresh, so replies to the requests refresh makes reach
		// this fragment.
		MyMediator.getInstance().addWearEventListener(this);
		refresh();
		mNodesChangedWatcher.startWacth();
	}

	private final BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each data action redraws only its own part of the preview, using values
			// OptionDataCenter holds for the current node.
			String action = intent.getAction();
			if ("watchface.intent.action.data_change".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (null != bundle && mRealTimeWatchFaceView != null) {
					mRealTimeWatchFaceView.onDataChange(bundle);// 天气、温度、图标回传
				}
			} else if ("data_type_watch_battery".equals(action)) {

				if (mRealTimeWatchFaceView != null) {
					mRealTimeWatchFaceView
							.onWatchBatteryChange(
									OptionDataCenter.getInstance(context)
											.getWatchBattery(
													NodesManager
															.getInstance(
																	mContext)
															.getCurrentNodeId()),
									OptionDataCenter.getInstance(context)
											.getWatchBatterStatus(
													NodesManager
															.getInstance(
																	mContext)
															.getCurrentNodeId()));// 电池回传
				}
			} else if ("action_time_and_date_changed".equals(action)) {
				if (mRealTimeWatchFaceView != null) {
					mRealTimeWatchFaceView.onDateChange();
				}
			} else if ("action_config_changed".equals(action)) {
				// Removing before sending collapses repeated config-change broadcasts into one
				// pending redraw.
				mIncomingHandler.removeMessages(MSG_REFRESH_WATCH_FACE);
				mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE);
			} else if ("data_type_steps".equals(action)) {
				if (mRealTimeWatchFaceView != null) {
					mRealTimeWatchFaceView.onDailyStepsChange(OptionDataCenter
							.getInstance(context).getDailySteps(
									NodesManager.getInstance(mContext)
											.getCurrentNodeId()),
							OptionDataCenter.getInstance(context)
									.getTargetDailySteps(
											NodesManager.getInstance(mContext)
													.getCurrentNodeId()));// 计步回传
				}
			} else if ("data_type_calorie".equals(action)) {
				if (mRealTimeWatchFaceView != null) {
					mRealTimeWatchFaceView.onCalorieChange(OptionDataCenter
							.getInstance(context).getCalorie(
									NodesManager.getInstance(mContext)
											.getCurrentNodeId()),
							OptionDataCenter.getInstance(context)
									.getTargetCalorie(
											NodesManager.getInstance(mContext)
													.getCurrentNodeId()));// 卡路里回传
				}
			} else if ("data_type_energy_level".equals(action)) {
				if (mRealTimeWatchFaceView != null) {
					mRealTimeWatchFaceView.onEnergyLevelChange(OptionDataCenter
							.getInstance(context).getEnergyLevel(
									NodesManager.getInstance(mContext)
											.getCurrentNodeId()));// 能量回传
				}
			} else if ("action_devinfo_udpate".equals(action)) {
				try {
					Bundle bundle = intent.getExtras();
					// Any exception here, for example from a missing extras bundle, is caught and
					// logged.
					String nodeId = bundle.getString("k_nodeid");
					String currentNodeId = NodesManager.getInstance(context)
							.getCurrentNodeId();
					Log.d(TAG, "In myBroadcastReceiver,receive nodeId="
							+ nodeId + ",currentId=" + currentNodeId);
					// Runs refresh only when the reported node id is set and differs from the
					// current node, ignoring case.
					if (nodeId != null && !nodeId.equalsIgnoreCase(currentNodeId)) {
						refresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onWatchRound(String nodeId) {
		Log.d(TAG, "onWatchRound() " + nodeId);
		// The round/square refresh is posted only when the reporting node is the current one.
		if (nodeId.equalsIgnoreCase(NodesManager.getInstance(mContext)
				.getCurrentNodeId())) {
			mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE_ISROUND);
		}
	}

	@Override
	public void watchFaceInstalled(String nodeId) {
		Log.d(TAG, "watchFaceInstalled() " + nodeId);
		// Installs reported for any node other than the current one are ignored.
		if (nodeId.equalsIgnoreCase(NodesManager.getInstance(mContext)
				.getCurrentNodeId())) {
			mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE_ENABLED);
		}
	}

	@Override
	public void onGetWearFaceConfig(String config_json, String replyNote) {

		// Parsed before the node check so the log line can show the reply.
		AllConfigs tmp = AllConfigsParser.parserConfig(config_json);
		Log.d(TAG, "onGetWearFaceConfig! CURRENT WATCH ID=" + mCurrentWatchId
				+ " replyNodeId=" + tmp.getCurrentSelection()
				+ " tmp.getConfigs().size()=" + tmp.getConfigs().size()
				+ "currentConfig="
				+ SingleConfig1Parser.toJson(mStore.getSpecConfigByNodeId(
						NodesManager.getInstance(mContext).getCurrentNodeId(),
						mCurrentWatchId)) + " replyConfig="
				+ SingleConfig1Parser.toJson(tmp.getSelectedConfig()));
		// The reply is accepted when replyNote is set and either matches the current node ignoring
		// case, or the current node id is empty.
		if (replyNote != null
				&& (NodesManager.getInstance(mContext).getCurrentNodeId()
						.equalsIgnoreCase("") || replyNote
						.equalsIgnoreCase(NodesManager.getInstance(mContext)
								.getCurrentNodeId()))) {

			// The compare runs once per flag, because the flag is cleared first. When isSyncData
			// says so, the phone's config is pushed back to the watch and the reply is not stored.
			if (tmp.getConfigs().size() >= 1 && mStore.getNeedSyncStatus()) {
				mStore.setNeedSyncStatus(false);
				SingleConfig1 currentConfig = mStore.getSpecConfigByNodeId(
						NodesManager.getInstance(mContext).getCurrentNodeId(),
						mCurrentWatchId);
				SingleConfig1 replyConfig = tmp.getSelectedConfig();
				if (StaticHelper.isSyncData(mContext, currentConfig,
						replyConfig)) {
					sendWatchConfigToWear(currentConfig);
					return;
				}
			}

			// Other components learn of a changed selection through the "aftersyncwatch" local
			// broadcast, which is sent only while the fragment is attached.
			if (mCurrentWatchId != tmp.getCurrentSelection()) {
				// change watch face
				Intent intent = new Intent();
				intent.setAction("aftersyncwatch");
				if (getActivity() != null) {
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							intent);
				}
			}

			// From here the watch's selection wins: its id and selected config are persisted.
			mCurrentWatchId = tmp.getCurrentSelection();
			mStore.setCurrentWatch(mCurrentWatchId);
			mStore.saveConfigWitchId(mCurrentWatchId,
					SingleConfig1Parser.toJson(tmp.getSelectedConfig()));

			mIncomingHandler.sendEmptyMessage(MSG_REFRESH_UI);
			if (mCurrentWatchId != -1) {
				// Id 1000 only triggers a redraw. Other ids copy the color and the selected
				// strings; for example, select items {2, 5} give mConfigs of
				// {getSelectedString(2), getSelectedString(5)}. A null selected config leaves the
				// face undrawn.
				if (mCurrentWatchId == 1000) {
					mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE);
				} else {
					SingleConfig1 selectedConfig = tmp.getSelectedConfig();
					if (null != selectedConfig) {
						mColor = selectedConfig.getColor();
						int[] items = selectedConfig.getSelectItems();
						int size = items.length;
						mConfigs = new String[size];
						for (int i = 0; i < size; i++) {
							mConfigs[i] = selectedConfig
									.getSelectedString(items[i]);
						}
						mStore.setColor(mCurrentWatchId, mColor);
						mStore.setConfig(mCurrentWatchId, mConfigs);

						mIncomingHandler
								.sendEmptyMessage(MSG_REFRESH_WATCH_FACE);
					}
				}
			} else {
				mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE);
			}
		}
	}

	@Override
	public void onGetWearFaceGlobalConfig(String config_json, boolean needCompare) {
		Log.d(TAG, "onGetWearFaceGlobalConfig! needCompare=" + needCompare
				+ " config_json=" + config_json);
		GlobalConfig tmp = GlobalConfigParser.parser(config_json);
		// When a compare is requested and isSyncData says so, the stored global config is pushed
		// to the watch. Otherwise the received config replaces the stored one and the face is
		// redrawn.
		if (needCompare
				&& StaticHelper.isSyncData(mStore.getGlobalConfig(), tmp)) {
			GlobalConfig currentConfig = mStore.getGlobalConfig();
			if (currentConfig != null) {
				Log.d(TAG, "applyConfig global configs("
						+ GlobalConfigParser.toJson(currentConfig));
				MyMediator.getInstance().sendWatchFaceGlobalConfig(
						currentConfig);
			}
		} else {
			mStore.saveGlobalConfig(tmp);
			mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, ">> onActivityResult resultCode:" + resultCode);

		switch (requestCode) {
		// 101 is the request code the change-background click passes to PermissionUtils.
		case (101): {
			if (resultCode == Activity.RESULT_OK) {
				// storage permission granted: pick a background image
				int currentWatchID = PhoneSettingDataStore.getInstance(
						getActivity().getApplicationContext())
						.getCurrentWatchID();
				Log.d(TAG, "WatchFacePreviewFragment goto change background"
						+ ", watch face Id:" + currentWatchID);
				AsusTracker.sendChangeBackgroundToGA(mContext,
						currentWatchID);
				WallPaperHelper.selectPictureFromGallery(getActivity(),
						NodesManager.getInstance(mContext).getCurrentNodeId());
			}
			break;
		}
		}
	}

	public RealTimeWatchView getWatchView() {
		// Returns null after onDestroy.
		return mRealTimeWatchFaceView;
	}
}

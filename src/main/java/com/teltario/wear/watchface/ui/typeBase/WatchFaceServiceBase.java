/*
 * Provides the shared engine for canvas watch faces. Each concrete service supplies a module
 * object and an ID through getWatchFaceObject and getWatchFaceID. The engine loads that module's
 * zip resources into the singleton WatchFaceModuleMgr and forwards lifecycle, sensor, time and tap
 * callbacks to it. onDraw picks the ambient or interactive path and adds a tap highlight or a
 * peek-card background; one handler drives periodic redraws, delayed tap intents and local-mode
 * checks. When isWear20() is true, the engine also sets default complication providers and active
 * IDs, and collects provider info and complication data for the module. onCreate must run first,
 * because it creates the manager, style builder, receivers and click proxy that later callbacks
 * use.
 */
package com.teltario.wear.watchface.ui.typeBase;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.findmyphone.utils.ActiveModeMgr;
import com.teltario.wear.main.Utils.ChargingUtils;
import com.teltario.wear.watchface.communication.WatchFaceDataCommingListener;
import com.teltario.wear.watchface.communication.WatchModuleManager;
import com.teltario.wear.watchface.datacenter.ComplicationSelectionHelper;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchface.localMode.LocalMode;
import com.teltario.wear.watchface.ui.DefaultWatchfaceModule;
import com.teltario.wear.watchface.ui.RefreshModule;
import com.teltario.wear.watchface.ui.modules.Citrus;
import com.teltario.wear.watchface.utils.ClickAction;
import com.teltario.wear.watchface.utils.WearDataSendUtils;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleMgr;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ZipResourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Executor;

/**
 * onCreateEngine returns null here, so a concrete service must override it and return its own
 * Engine subclass. The fields below belong to the service and are reached by the inner Engine
 * instances.
 */
public class WatchFaceServiceBase extends CanvasWatchFaceService {
    private static final String TAG = WatchFaceServiceBase.class.getSimpleName();
    /**
     * A tap highlight stays drawn for 150 ms after the tap. Watch faces 74 and 79 use the longer
     * value, 150 + 220 = 370 ms, as chosen in inClickEffectTime.
     */
    private static final long CLICK_EFFECT_REMAIN_TIME = 150;
    private static final long CLICK_EFFECT_LONG_REMAIN_TIME = CLICK_EFFECT_REMAIN_TIME + 220;
    private ZipResourceFile mZipRes = null;
    /**
     * An unstarted thread, so isAlive() is false on the first onTimeTick and the first background
     * data refresh can start. Later ticks skip the refresh while the previous worker is still
     * running.
     */
    private Thread mThread = new Thread();
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. onCreate sends the usage event when a different face was last
     * selected, or when this face starts more than 30 minutes after the stored last start time.
     */
    private static final int need_send_ga_onCreate_duration = 30 * 60 * 1000;
    /**
     * A tapped item's PendingIntent is sent this many milliseconds after the tap, through
     * MSG_SEND_TAP_COMMAND. It matches CLICK_EFFECT_REMAIN_TIME, so the 150 ms highlight window
     * has run before the intent fires.
     */
    private static final long CLICK_SEND_DELAY_TIME = 150;
    /**
     * Starting at TAP_TYPE_TOUCH_CANCEL means the isWear20 path draws no highlight until a tap
     * arrives. mTapTime is only refreshed in onTapCommand when isWear20() is true.
     */
    private int mCurrentTapType = TAP_TYPE_TOUCH_CANCEL;
    private long mTapTime = 0;

    @Override
    public Engine onCreateEngine() {
        //onCreateEngine is implemented by real class
        return null;
    }

    /**
     * Subclasses supply the module and the ID. The engine relays EventCenter delegate callbacks
     * (steps, calories, battery, energy, date, item changes) to the module manager and redraws.
     */
    public abstract class Engine extends CanvasWatchFaceService.Engine implements EventCenter.IEventDelegate {
        /**
         * Message to update the time periodically in interactive mode.
         */
        private static final int MSG_UPDATE_TIME = 0;
        /**
         * MSG_DOWNLOAD_FINISH is handled by mWatchFaceDownloadFinishHandler. The other codes go to
         * mUpdateTimeHandler.
         */
        private static final int MSG_DOWNLOAD_FINISH = 1;
        private static final int MSG_LOCAL_MODE_CHK_VISIBLE = 2;
        private static final int MSG_START_LOCAL_MODE_WATCH_FACE = 4;
        private static final int MSG_SEND_TAP_COMMAND = 5;
        /**
         * Offsets used to sample a complication's short text at three instants: 1 s and 2 s ahead
         * in checkIsTimerRunning, and 1 min and 2 min ahead in checkIsTimeDependentWidget.
         */
        private static final int COMPARE_DIFFERNCE_TIME_TWO_SECOND = 2 * 1000;
        private static final int COMPARE_DIFFERNCE_TIME_TWO_MINUTES = 2 * 60 * 1000;
        private static final int COMPARE_DIFFERNCE_TIME_ONE_SECOND = 1 * 1000;
	private static final int COMPARE_DIFFERNCE_TIME_ONE_MINUTES = 1 * 60 * 1000;
        private EventCenter myEvent = new EventCenter();
        /**
         * Guards the time-zone and locale receivers so that registerReceiver and
         * unregisterReceiver run at most once per visible period, even when visibility callbacks
         * repeat.
         */
        private boolean mRegisteredTimeZoneReceiver = false;//timezoon
        private boolean mAmbient = false;
	private boolean mVisible = false;
	private boolean mLowBitAmbient = false;
        private boolean mIsPeekEnabled = false;
        /**
         * startTime marks the start of the current usage period and startActTime the start of the
         * current interactive stretch. inActTime sums interactive time within the period. All
         * three are fed to the tracker in onDateChange and onDestroy.
         */
        private long startTime = 0;
        private long startActTime = 0;
        private long inActTime = 0;
        /**
         * Filled by getTraceName in onCreate. It stays empty when the ID falls outside
         * WATCH_FACE_GA_NAME.
         */
        private String trackName = "";
	/**
	 * Filled lazily by getWatchFace and reused afterwards, so the scale set there is computed only
	 * once per engine.
	 */
	private WatchFaceModuleBase mWatchFaceModuleBase;
        protected WatchFaceStyle.Builder mWatchFaceBuilder;
	private WatchFaceModuleMgr mWatchFaceModuleMgr = null;
        private OptionDataCenter mOptionDataCenter = null;
	private NinePatchDrawable mClickDrawable = null;
        private ItemRectInfo mClickItem;
        private ClickAction mClickActionProxy = null;
        /**
         * mPeekAm is the tile repeated under the peek card in ambient mode. mTempBitmap is a
         * full-display buffer that a screenshot frame is drawn into.
         */
        private Bitmap mPeekAm;
        private Bitmap mTempBitmap;
        private ProviderInfoRetriever mProviderInfoRetriever = null;
        /**
         * These arrays are keyed by complication ID: provider info, latest data, whether that
         * complication's text changes every second, and whether it changes every minute.
         */
        private SparseArray<ComplicationProviderInfo> mComplicationProviderInfoSparseArray = new SparseArray<ComplicationProviderInfo>();
        private SparseArray<ComplicationData> mComplicationDataSparseArray = new SparseArray<ComplicationData>();
        private SparseArray<Boolean> mWidgetNeedUpdatePerSecondArray = new SparseArray<>();
        private SparseArray<Boolean> mWidgetNeedUpdatePerMinutesArray = new SparseArray<>();
        /**
         * Records which complication IDs have answered the current provider-info round.
         * ProviderInfoReceivedCallback compares its size with the number of selected IDs.
         */
        private SparseArray<Integer> mRetrievedProviderArray = new SparseArray<>();
        /**
         * Set on every draw. The tap transforms use it as both the x and y coordinate of the
         * centre, so they assume a square canvas.
         */
        private int mCanvasWidth;
	/**
	 * Only registered while visible. A time, date or time-zone change re-checks the date and
	 * restarts the tick chain aligned to the new clock.
	 */
	final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                myEvent.checkDateChange();
                Log.d(TAG, "[mTimeZoneReceiver] updateTimer");
                updateTimer();
            }
        };
	/**
	 * Reloads the module only when the downloaded module ID matches this face. The system is woken
	 * first so the reload is not stalled.
	 */
	final BroadcastReceiver mDownLoadSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null) {
                    int id = intent.getIntExtra("moduleId", -1);
                    Log.d(TAG, "id=" + id + " getWatchFaceID()=" + getWatchFaceID());
                    if(id == getWatchFaceID()) {
                        ActiveModeMgr.WakeupSystem(mContext, "RecvWatchFaceModule");
                        dynamicLoadWatchFaceModule();
                    }
                }
            }
        };
	/**
	 * Reinitialises the manager with a placeholder module while new content arrives.
	 * DefaultWatchfaceModule is used when showLoading is true, and RefreshModule otherwise.
	 */
	final BroadcastReceiver mChangeModuleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null) {
                    boolean showLoading = intent.getBooleanExtra("showLoading", false);
                    ActiveModeMgr.WakeupSystem(mContext, "RecvWatchFaceModule");
                    if (showLoading) {
                        mWatchFaceModuleMgr.init(mContext, mZipRes,
                                new DefaultWatchfaceModule(mContext), getWatchFaceID(), true, mOptionDataCenter);
                    } else {
                        mWatchFaceModuleMgr.init(mContext, mZipRes,
                                new RefreshModule(mContext), getWatchFaceID(), true, mOptionDataCenter);
                    }
                    // Re-applying the current visibility re-registers receivers and restarts the
                    // timer against the freshly initialised module.
                    onVisibilityChanged(mVisible);
                }
            }
        };
	final BroadcastReceiver mLocalChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
		myEvent.checkDateChange();
		postInvalidate();
            }
        };
        /**
         * One receiver handles two actions. The data-capture action pushes battery, calorie,
         * energy and step values; the other sends the minimum required version.
         */
        final BroadcastReceiver mSendDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action.equals("watchface.intent.action.start_capture_wear_data")) {
                    WearDataSendUtils.sendWatchBattery(mContext, getWatchFaceID());
                    WearDataSendUtils.sendCalorieData(mContext, getWatchFaceID());
                    WearDataSendUtils.sendEnergyData(mContext, getWatchFaceID());
                    WearDataSendUtils.sendStepsData(mContext, getWatchFaceID());
                } else if (action.equals("watchface.intent.action.start_capture_wear_minimum_version")) {
                    WearDataSendUtils.sendWearRequiredMinimumVersion(mContext);
                }
            }
        };
        /**
         * Rebuilds the style from the broadcast's local-mode state and applies it at once. The
         * builder is created here if onCreate has not created it yet.
         */
        final BroadcastReceiver mLocalModeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "mLocalModeChangeReceiver");
                boolean state = intent.getBooleanExtra("localmode_change_state", false);
                Log.d(TAG, "state:" + state + " ,IsPeekEnabled:" + mIsPeekEnabled);
                if(mWatchFaceBuilder == null) {
                    mWatchFaceBuilder = new WatchFaceStyle.Builder(WatchFaceServiceBase.this);
                }
                setWatchFaceBuilderWithLocalMode(mWatchFaceBuilder , state, mIsPeekEnabled);
                setWatchFaceStyle(mWatchFaceBuilder.build());
            }
        };
        final BroadcastReceiver mCapabilityChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "mCapabilityChangedReceiver");
                retrieveProviderInfo();
            }
        };

        /**
         * Only raises the screenshot flag and requests a frame. The capture itself happens in
         * onDraw, and saveScreenShotBitmap clears the flag afterwards.
         */
        final BroadcastReceiver mScreenShotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "mScreenShotReceiver onReceive");
                mWatchFaceModuleBase.setIsScreenShotModeEnabled(true);
                invalidate();
            }
        };

	/**
	 * Applied to every canvas in onDraw, turning on anti-aliasing, bitmap filtering and dithering
	 * regardless of each Paint's own flags.
	 */
	private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        // The manager advances first; the next tick is scheduled before
                        // invalidate. The chain keeps running only while shouldTimerBeRunning
                        // holds; once the face is hidden or ambient, it stops until updateTimer
                        // restarts it.
                        mWatchFaceModuleMgr.onActiveTimeTick();
                        if(shouldTimerBeRunning()) {
                            updateFreshTimeMessage();
                        }
                        invalidate();
                        break;
                    // Posted 3 s after becoming visible in local mode. It re-checks visibility and
                    // both local-mode flags before starting the local-mode face, so a face hidden
                    // in the meantime does nothing.
                    case MSG_LOCAL_MODE_CHK_VISIBLE:
                        Log.d(TAG, "CHK if need to start local mode watch face");
                        if(isVisible()) {
                            if (!WearApplication.isWear20()) {
                                DataCenterHelper.getInstance().getDailyStepContentObserver().registerDailyStepChangeReceiver();
                            }
                            boolean isLocalModeEnable = LocalMode.getLocalMode(mContext).isLocalModeEnable();
                            boolean inLocalMode = LocalMode.getLocalMode(mContext).inLocalMode();
                            if(isLocalModeEnable && inLocalMode) {
                                LocalMode.getLocalMode(mContext).startLocalModeWatchFace();
                            }
                        }
                        break;
                    case MSG_START_LOCAL_MODE_WATCH_FACE:
                        LocalMode.getLocalMode(mContext).changeLocalMode();
                        LocalMode.getLocalMode(mContext).startLocalModeWatchFace();
                        break;
                    // message.obj carries the tapped item's PendingIntent. mClickItem is cleared
                    // only after a successful send; if the intent was cancelled, the item stays
                    // selected.
                    case MSG_SEND_TAP_COMMAND:
                        Log.d(TAG, "get ontap message command");
                        try {
                            PendingIntent pIntent = (PendingIntent) message.obj;
                            if (pIntent != null) {
                                pIntent.send();
                            }
                            mClickItem = null;
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

	/**
	 * Taken from the service's application context when the engine is constructed. It is used for
	 * every receiver registration and for the singletons.
	 */
	protected final Context mContext = WatchFaceServiceBase.this.getApplicationContext();
	/**
	 * WatchModuleManager gets this handler in onCreate and loses it in onDestroy. arg1 carries the
	 * finished module's ID, which must equal this face's ID to trigger a reload.
	 */
	final Handler mWatchFaceDownloadFinishHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case MSG_DOWNLOAD_FINISH:
                    int id = msg.arg1;
                    Log.d("WatchFaceConfig", "handle by message handler id=" + id + " getWatchFaceID()=" + getWatchFaceID());
                    if(id == getWatchFaceID()) {
                        ActiveModeMgr.WakeupSystem(mContext, "RecvWatchFaceModule");
                        dynamicLoadWatchFaceModule();
                    }
                    break;
                }
            }
        };

	public Engine() {
	}
	protected abstract WatchFaceModuleBase getWatchFaceObject();
	protected abstract int getWatchFaceID();
	@Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            Log.d(TAG, "onAmbientModeChanged inAmbientMode=" + inAmbientMode + " mAmbient=" + mAmbient + " mLowBitAmbient=" + mLowBitAmbient);
	    mAmbient = inAmbientMode;
	    if (inAmbientMode) {
		mWatchFaceModuleMgr.onAmbientTimeTick();
		invalidate();
	    }
            if(!inAmbientMode) {
                startActTime = AsusTracker.startTiming();
            } else if (startActTime != 0) {
                inActTime = (AsusTracker.stopTiming() - startActTime) + inActTime;
            } else {
                return;
            }
	    mWatchFaceModuleMgr.onAmbientModeChanged(inAmbientMode);
	    updateTimer();
        }

	@Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            Log.d(TAG, "onApplyWindowInsets mIsRound=" + insets.isRound());
            DataCenterHelper.getInstance().saveWatchIsRound(insets.isRound());
            WatchFaceDataCommingListener.sendWatchIsRound(mContext);
        }

	@Override
        public void onCalorieChange(int calorie, int dailyCalorie) {
            Log.d(TAG, "onCalorieChange");
	    boolean is_access_to_onCalorieChange = false;
	    for (int j = 0; j<WatchFaceModuleMgr.getInstance().getModuleBase().getWidgetNumber(); j++) {
		String tempSport = WatchFaceModuleMgr.getInstance().getModuleBase().getOptString(
                    j);
		if(tempSport.equalsIgnoreCase("Calorie") || tempSport.equalsIgnoreCase("sport_finish_target")) {
		    is_access_to_onCalorieChange = true;
		}
	    }
	    if (is_access_to_onCalorieChange) {
		Log.d(TAG, "access to onCalorieChange");
		mWatchFaceModuleMgr.onCalorieChange(calorie, dailyCalorie);
		if (isInAmbientMode() == false) {
                    WearDataSendUtils.sendCalorieData(mContext, getWatchFaceID());
		}
	    }
	    else {
		Log.d(TAG, "skip onCalorieChange");
	    }
        }

	@Override
        public void onChristmasDate(String dateStr, boolean isChristmas) {
            Log.d(TAG, "onChristmasDate");
            mWatchFaceModuleMgr.onChristmasDate(dateStr, isChristmas);
	    postInvalidate();
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
                boolean resultRequested) {
            if ("com.google.android.wearable.action.COMPLICATION_DATA".equals(action)) {
                Log.d(TAG, "onCommand action:COMMAND_COMPLICATION_DATA"
                        + ", x:" +  x + ", y:" + y + ",z:" + z + ", visible:" + isVisible());
                retrieveProviderInfo();
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }
        @Override
        public void onComplicationDataUpdate(int watchFaceComplicationId,
                                                    ComplicationData complicationData) {
            Log.d(TAG, "onComplicationDataUpdate() id: " + watchFaceComplicationId);
            if (complicationData != null) {
                mComplicationDataSparseArray.put(watchFaceComplicationId, complicationData);
                mWidgetNeedUpdatePerSecondArray.put(watchFaceComplicationId, checkIsTimerRunning(complicationData));
                mWidgetNeedUpdatePerMinutesArray.put(watchFaceComplicationId, checkIsTimeDependentWidget(complicationData));
            } else {
                Log.d(TAG, "onComplicationDataUpdate() id: " + watchFaceComplicationId
                        + ", complicationData is null");
                mComplicationDataSparseArray.delete(watchFaceComplicationId);
                mWidgetNeedUpdatePerSecondArray.delete(watchFaceComplicationId);
                mWidgetNeedUpdatePerMinutesArray.delete(watchFaceComplicationId);
            }
            checkAllWidgetNeedUpdatePerSecond();
            checkAllWidgetNeedUpdatePerMinutes();
            mWatchFaceModuleBase.setComplicationData(mComplicationDataSparseArray);
            invalidate();
        }

      @Override
       public void onCreate(SurfaceHolder holder) {
           super.onCreate(holder);
           mPeekAm = BitmapFactory.decodeResource(getResources(), R.drawable.peek_card_am);
           myEvent.init(this, getBaseContext(),getWatchFaceID());
           // The manager must exist before refreshDimTimeout, which may schedule a tick using the
           // manager's fresh time.
           mWatchFaceModuleMgr = WatchFaceModuleMgr.getInstance();
           refreshDimTimeout();
           mWatchFaceBuilder = new WatchFaceStyle.Builder(WatchFaceServiceBase.this);
           // Taps are accepted here, so onTapCommand receives them. The local-mode and peek
           // settings below only change the builder.
           mWatchFaceBuilder.setViewProtectionMode(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR)
                   .setPeekOpacityMode(WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT)
                   .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                   .setShowSystemUiTime(false)
                   .setAcceptsTapEvents(true);
           setWatchFaceBuilderWithLocalMode(mWatchFaceBuilder,LocalMode.getLocalMode(mContext).inLocalMode(), mIsPeekEnabled);

           // These receivers stay registered for the engine's life and are removed in onDestroy.
           // The time-zone and locale receivers follow visibility instead.
           mContext.registerReceiver(mDownLoadSuccessReceiver, new IntentFilter("com.teltario.wear.watchface.module.download.success"));
           mContext.registerReceiver(mChangeModuleReceiver, new IntentFilter("com.teltario.wear.watchface.loading.referesh.change"));
           IntentFilter stickyIntent = new IntentFilter("watchface.intent.action.start_capture_wear_data");
           stickyIntent.addAction("watchface.intent.action.start_capture_wear_minimum_version");
           mContext.registerReceiver(mSendDataReceiver, stickyIntent);

           mContext.registerReceiver(mLocalModeChangeReceiver, new IntentFilter("com.teltario.wear.watchface.localmode.change"));
           mContext.registerReceiver(mCapabilityChangedReceiver, new IntentFilter("com.teltario.watchmanager.CAPABILITY_CHANGED"));
           LocalBroadcastManager.getInstance(mContext).registerReceiver(mScreenShotReceiver, new IntentFilter("com.teltario.watchmanager.ACTION_SCREENSHOT"));

           trackName = getTraceName();
           Log.v(TAG, "name=" + trackName);

           // Example: if the same face restarts 10 minutes after its last start, no event is sent;
           // after 40 minutes, or when a different face was last selected, the event is sent.
           if (getWatchFaceID() != DataCenterHelper.getInstance().getLastSelectType()
                   || System.currentTimeMillis() - DataCenterHelper.getInstance().getLastStartTime() > need_send_ga_onCreate_duration )
               AsusTracker.sendEvent(mContext, "event-used-watch", trackName);

           startTime = AsusTracker.startTiming();
           startActTime = AsusTracker.startTiming();
           // The display density is stored globally through CommonUtils before the module is
           // created, so the module's sizing sees it.
           int density = getResources().getDisplayMetrics().densityDpi;
           Log.v(TAG, "density=" + density);
           CommonUtils.setDensity(density);

	   // This has to come before dynamicLoadWatchFaceModule, which passes getWatchFace() to the
	   // manager. The scale is fixed here from the round flag stored at this point.
	   mWatchFaceModuleBase = getWatchFace();
	   mWatchFaceModuleBase.setIsSupportWear20Feature(WearApplication.isWear20());

           String localNodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
           WearDataManager.getInstance(mContext).writeSetting(localNodeId,"module_name_is_support_wear_20_feature", "model_enable", WearApplication.isWear20());

           mOptionDataCenter = OptionDataCenter.getInstance();
	   // mOptionDataCenter must be set first, because the manager's init receives it. The last
	   // start time is saved only afterwards, so the event check above sees the previous value.
	   dynamicLoadWatchFaceModule();

           DataCenterHelper.getInstance().saveLastStartTime(System.currentTimeMillis());

           mWatchFaceModuleMgr.onUnreadCountChanged(getUnreadCount());

           WatchModuleManager.getInstance(mContext)
                   .setModuleDownloadFinishEventHandler(mWatchFaceDownloadFinishHandler);

            mClickActionProxy = new ClickAction();
            mClickActionProxy.init(mContext);

            // Local mode is only restored for downloaded modules, and only if the last face was in
            // local mode. The start is delayed by 1.5 s.
            if (LocalMode.getLocalMode(mContext).isLocalModeEnable()) {
                if(mWatchFaceModuleMgr.getModuleBase() instanceof DefaultWatchfaceModule) {
                    Log.d(TAG, "Default watch face do not enable local mode.");
                } else {
                    if(LocalMode.getLocalMode(mContext).isLastWatchFaceInLocalMode()) {
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_START_LOCAL_MODE_WATCH_FACE, 1500);
                    }
                }
            }
            // Default providers are stored first, so initializeComplication sees a configured set
            // when it computes active IDs and requests provider info.
            if (WearApplication.isWear20()) {
                setDefaultWidgetByWatchFace();
                initializeComplication();
            }
            // The screenshot buffer matches the display size read here. onDraw draws it at 0,0
            // without scaling.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mTempBitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        }

        /**
         * The ID indexes WATCH_FACE_GA_NAME. A negative or too-large ID gives an empty name
         * instead of an exception.
         */
        private String getTraceName() {
            if (getWatchFaceID() >= 0 && getWatchFaceID() < ConstValue.WATCH_FACE_GA_NAME.length) {
                return ConstValue.WATCH_FACE_GA_NAME[getWatchFaceID()];
            }
            return "";
        }

	@Override
	 public void onDailyStepsChange(int dailySteps, int extra) {
	     Log.d(TAG, "onDailyStepsChange");
	     boolean is_access_to_onDailyStepsChange = false;
	     for (int j = 0; j<WatchFaceModuleMgr.getInstance().getModuleBase().getWidgetNumber(); j++) {
		 String tempSport = WatchFaceModuleMgr.getInstance().getModuleBase().getOptString(
                                             j);
		 if(tempSport.equalsIgnoreCase("Daily steps") || tempSport.equalsIgnoreCase("sport_finish_target")) {
		     is_access_to_onDailyStepsChange = true;
		 }
	     }
	     if(is_access_to_onDailyStepsChange) {
		 Log.d(TAG, "access to onDailyStepsChange");
		 mWatchFaceModuleMgr.onDailyStepsChange(dailySteps, extra);
		 if (isInAmbientMode() == false) {
                     WearDataSendUtils.sendStepsData(mContext, getWatchFaceID());
		 }
	     }
	     else {
		 Log.d(TAG, "skip onDailyStepsChange");
	     }
        }

	@Override
        public void onDateChange() {
            Log.d(TAG, "onDateChange");
            // The usage timing sent is half of (stopTiming() - startTime). If the face is
            // interactive, the current interactive stretch is added to inActTime and restarted
            // before the total is sent; both counters then reset for the new day.
            AsusTracker.sendTiming(mContext, "time-using-watchface", trackName, (AsusTracker.stopTiming() - startTime) / 2);
            if(!isInAmbientMode()) {
		inActTime = inActTime + (AsusTracker.stopTiming() - startActTime);
                startActTime = AsusTracker.startTiming();
            }
            AsusTracker.sendTiming(mContext, "time-watchface-interaction", trackName, inActTime);
            inActTime = 0;
            startTime = AsusTracker.startTiming();
            // The background task refreshes step data off the main thread. Its onPostExecute
            // notifies the manager and redraws.
            new RefreshDataOnDateChangeAsyncTask().execute();
            LocalMode.getLocalMode(mContext).onDateChange();
        }

	@Override
        public void onDestroy() {
            // The event center is torn down and nulled first, then final timings are sent. Later
            // code only touches the manager, handlers, receivers and bitmaps.
            myEvent.unInit(getWatchFaceID());
	    myEvent = null;
            AsusTracker.sendTiming(mContext, "time-using-watchface", trackName, AsusTracker.stopTiming() - startTime);
            AsusTracker.sendTiming(mContext, "time-watchface-interaction", trackName, inActTime);
	    super.onDestroy();
	    if (mWatchFaceModuleMgr != null) {
		mWatchFaceModuleMgr.unInit();
		mWatchFaceModuleMgr = null;
	    }
            // Pending tick and local-mode-check messages are dropped so they cannot fire against
            // the released manager.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
	    mUpdateTimeHandler.removeMessages(MSG_LOCAL_MODE_CHK_VISIBLE);
            WatchModuleManager.getInstance(mContext).setModuleDownloadFinishEventHandler(null);
	    mContext.unregisterReceiver(mDownLoadSuccessReceiver);
            mContext.unregisterReceiver(mChangeModuleReceiver);
            mContext.unregisterReceiver(mSendDataReceiver);
            mContext.unregisterReceiver(mLocalModeChangeReceiver);
            mContext.unregisterReceiver(mCapabilityChangedReceiver);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mScreenShotReceiver);
            mWatchFaceDownloadFinishHandler.removeMessages(MSG_DOWNLOAD_FINISH);
	    mClickActionProxy.unInit();
	    mClickActionProxy = null;
            mClickDrawable = null;
            if (mPeekAm != null) {
                mPeekAm.recycle();
                mPeekAm = null;
            }
            // Releases the provider-info retriever so that no further callbacks start from this
            // engine.
            releaseProviderInfoRetriever();
            System.gc();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // The unread count and the peek flag are pushed to the manager before every frame, so
            // the module draws with current values.
            mWatchFaceModuleMgr.onUnreadCountChanged(getUnreadCount());
            mWatchFaceModuleMgr.setIsPeekCardEnable(mIsPeekEnabled);
            mCanvasWidth = canvas.getWidth();
            canvas.setDrawFilter(mPaintFlagsDrawFilter);
            // A screenshot frame is drawn into mTempBitmap, cleared to transparent first so the
            // previous capture does not show through, then copied to the screen and saved. This
            // branch does not draw the ambient peek background.
            if (mWatchFaceModuleBase.getIsScreenShotModeEnabled() && WearApplication.isWear20()) {
                mTempBitmap.eraseColor(Color.TRANSPARENT);
                Canvas tempCanvas = new Canvas(mTempBitmap);
                tempCanvas.setDrawFilter(mPaintFlagsDrawFilter);
                drawView(tempCanvas);
                canvas.drawBitmap(mTempBitmap, 0f, 0f, null);
                saveScreenShotBitmap(mTempBitmap);
            } else {
                drawView(canvas);
                if (mAmbient) {
                    Rect b = getPeekCardPosition();
                    drawPeekCardBackground(canvas, b.height());

                }
            }
        }
        /**
         * The tile is repeated to fill the bottom band of the canvas, peekCardHeight tall, only
         * when isWear20() is false and the setting is on. Example: a 320 px canvas, a 100 px band
         * and a 50 px tile give 100/50+1 = 3 rows starting at y 220, 270 and 320, and 320/50+1 = 7
         * columns.
         */
        private void drawPeekCardBackground(Canvas canvas, int peekCardHeight) {
            if(!WearApplication.isWear20() && DataCenterHelper.getInstance().getIsPeekBackground()) {
                int lastTopDistance = canvas.getHeight() - peekCardHeight;
                //draw background
                for(int j = 0; j < (peekCardHeight / mPeekAm.getHeight()) + 1; j++) {
                    int xDistanceLasting = 0;
                    for(int i = 0; i < (canvas.getWidth() / mPeekAm.getWidth()) + 1; i++) {
                        canvas.drawBitmap(mPeekAm, xDistanceLasting, lastTopDistance, null);
                        xDistanceLasting += mPeekAm.getWidth();
                    }
                    lastTopDistance += mPeekAm.getHeight();
                }
            }
        }
        /**
         * Each load first asks the config activity to close, then reopens the zip. The module
         * counts as downloaded only if both the update status and the opened zip say so.
         * Visibility is re-applied afterwards so receivers and the timer match the new module.
         */
        private void dynamicLoadWatchFaceModule() {
            leaveConfigActivity();
            boolean hasModuleDownloaded = WatchModuleManager.checkModuleUpdateStatus(mContext, getWatchFaceID());

	    loadResources();
            if(mZipRes == null) {
                hasModuleDownloaded = false;
            }
	    mWatchFaceModuleMgr.init(mContext, mZipRes, getWatchFace(), getWatchFaceID(), hasModuleDownloaded, mOptionDataCenter);
	    onVisibilityChanged(mVisible);
	}

        private void drawAmbientView(Canvas canvas) {
	   mWatchFaceModuleMgr.drawAmbientView(canvas);
	}

	/**
	 * item is always mClickItem at the call sites. When isWear20() is true, only items with a tap
	 * action, or a calendar event count, get a highlight. The drawable bounds come from the item's
	 * rectangle.
	 */
	private void drawClickEffect(Canvas canvas, ItemRectInfo item) {
	    if(mClickItem != null) {
                if(WearApplication.isWear20()) {
                    if(mClickItem.tapAction == null && mClickItem.type != ItemRectInfo.ItemType.CalenderEventNumber) {
                        return;
                    }
                }
		canvas.save();
		Rect rect = item.rect;
		int id = R.drawable.watchface_click_effect;

		createNinePatchDrawableIfNeed(rect, id);
		// Face 47 draws its items rotated 25 degrees about the centre and offset by a 400 (round)
		// or 427 (square) base size times the scale. getSlicesP maps taps into this frame.
		if(getWatchFaceID() == 47) {
                    canvas.rotate(25, canvas.getWidth()/2, canvas.getHeight()/2);
		    if (DataCenterHelper.getInstance().getWatchIsRound()) {
			canvas.translate(canvas.getWidth()/2-400 * getScale()/2, canvas.getHeight()/2-400 * getScale()/2);
		    }
		    else {
			canvas.translate(canvas.getWidth()/2-427* getScale()/2, canvas.getHeight()/2-427* getScale()/2);
		    }
		} else if(getWatchFaceID() == 68) {
                    if(rect.width() != dp2px(mContext, 83)) {
                        canvas.rotate(30, canvas.getWidth() / 2, canvas.getHeight() / 2);
                    }
                }
		if (mClickDrawable != null)
		    mClickDrawable.draw(canvas);
		canvas.restore();
	    }
	}

	/**
	 * Both helpers go through getWatchFace, so they create and scale the module if it does not
	 * exist yet.
	 */
	private float getScale() {
	    return getWatchFace().getScale();
	}

	private int dp2px(Context context, int dp) {
            return getWatchFace().dp2px(context, dp);
        }

	/**
	 * The nine-patch is decoded once as RGB_565 and kept. Later calls only move its bounds. If
	 * decoding fails, the error is logged and the drawable stays null, so drawClickEffect draws
	 * nothing.
	 */
	public void createNinePatchDrawableIfNeed(Rect rectTemp, int id) {
	    if(mClickDrawable == null) {
		InputStream is = getResources().openRawResource(id);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		mClickDrawable = (NinePatchDrawable) Drawable.createFromResourceStream(getResources(), null, is, null, opts);
		try {
		    is.close();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    if (mClickDrawable == null) {
		Log.e(TAG,"OOP,create click drawable fail!!");
	    }
	    else {
		mClickDrawable.setBounds(rectTemp);
	    }
	}

        private void drawInteractiveView(Canvas canvas) {
            if (SingleConfig1.canChangeBackground(getWatchFaceID())) {
                // Faces whose background can change are cleared to black first, so the module
                // draws over a known base.
                canvas.drawColor(Color.BLACK);
            }
            mWatchFaceModuleMgr.drawInteractiveView(canvas);
            // Once the highlight window has passed, the tap type is reset. A later redraw then
            // skips the highlight even though mClickItem may still be set.
            if (!inClickEffectTime(mTapTime)){
                mCurrentTapType = TAP_TYPE_TOUCH_CANCEL;
            }
            // Without isWear20(), the highlight depends only on mClickItem. With it, a live tap
            // type inside the time window is also required.
            if (!WearApplication.isWear20()) {
                drawClickEffect(canvas, mClickItem);
                return;
            }
            if (mCurrentTapType == TAP_TYPE_TOUCH_CANCEL || !inClickEffectTime(mTapTime) ){
                return;
            }
            drawClickEffect(canvas, mClickItem);
        }

        private void drawView(Canvas canvas) {
            if(mAmbient) {
                drawAmbientView(canvas);
            } else {
                drawInteractiveView(canvas);
            }
        }
		
	/**
	 * Aligns the next tick to a multiple of the fresh time. Example: with a fresh time of 1000 ms
	 * and the clock at ...12,345 ms, delayMs = 1000 - 345 = 655, so the tick lands on ...13,000.
	 * Any pending tick is replaced.
	 */
	private void updateFreshTimeMessage() {
            long currentTimeMillis = System.currentTimeMillis();
            long delayMs = (mWatchFaceModuleMgr.getFreshTime()) -
                    (currentTimeMillis % (mWatchFaceModuleMgr.getFreshTime()));
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
        }
		
	private WatchFaceModuleBase getWatchFace() {
            if (mWatchFaceModuleBase != null) {
                return mWatchFaceModuleBase;
            } else {
                mWatchFaceModuleBase = getWatchFaceObject();
                int screenWidth = WatchFaceServiceBase.this.getResources().getDisplayMetrics().widthPixels;
                Log.d(TAG, "getWatchFace() isRound="+DataCenterHelper.getInstance().getWatchIsRound());
                // The scale is screen width over a base of 320 px for square screens or 400 px for
                // round ones. Example: a round 454 px screen gives 454 / 400 = 1.135.
                if(!DataCenterHelper.getInstance().getWatchIsRound()) {
                    mWatchFaceModuleBase.setScale(screenWidth / 320f);
                } else {
                    mWatchFaceModuleBase.setScale(screenWidth / 400f);
                }
                return mWatchFaceModuleBase;
            }
        }

	/**
	 * Moves the tap to centre-relative coordinates, applies an angle of PI/6 (30 degrees) with the
	 * y term flipped in newY, then shifts back. Example: width 400, tap (300,200) gives x=100,
	 * y=0, so newX≈86.6+200, newY=50+200, giving (286,250).
	 */
	private Point getWatchFace69CalendarP(int x, int y) {
            final double angle = Math.PI / 6;
            Point p = new Point();
            x -= mCanvasWidth / 2;
            y -= mCanvasWidth / 2;
            double newX = x * Math.cos(angle) + y * Math.sin(angle);
            double newY = x * Math.sin(angle) - y * Math.cos(angle);
            newX += mCanvasWidth / 2;
            newY += mCanvasWidth / 2;
            p.set((int) newX, (int) newY);
            return p;
        }

	/**
	 * Rotates the tap by -25 degrees about the centre, reversing the 25-degree rotation in
	 * drawClickEffect. It then adds half of (base*scale - width). Example: a round 400 px canvas
	 * at scale 1 adds (400-400)/2 = 0.
	 */
	private Point getSlicesP(int x, int y) {
            final double angle = Math.toRadians(-25);
            Point p = new Point();

	    int newx = (int) ((x-mCanvasWidth/2) * Math.cos(angle) - (y-mCanvasWidth/2) * Math.sin(angle)+mCanvasWidth/2);
	    int newy = (int) ((x-mCanvasWidth/2) * Math.sin(angle) + (y-mCanvasWidth/2) * Math.cos(angle)+mCanvasWidth/2);
	    
	    if (DataCenterHelper.getInstance().getWatchIsRound()) {
		newx = (int)(newx + (400*getScale() - mCanvasWidth)/2);
		newy = (int)(newy + (400*getScale() - mCanvasWidth)/2);
	    }
	    else {
		newx = (int)(newx + (427*getScale() - mCanvasWidth)/2);
		newy = (int)(newy + (427*getScale() - mCanvasWidth)/2);
	    }
            p.set(newx, newy);
	    
            return p;
        }

        /**
         * Health, mail and call items are actionable only if the package manager returns a launch
         * intent for the matching companion package. Weather, air-quality, sun and calendar items
         * are always actionable. Any other type gives false.
         */
        private boolean hasMicroAppSupport(ItemRectInfo.ItemType itemType) {
            boolean result = false;
            switch (itemType) {
                case DailySteps:
                case Calorie:
                case Relaxation:
                case ExerciseGoal:
                    result = mContext.getPackageManager().getLaunchIntentForPackage("com.teltario.wellness")
                            != null;
                    break;
                case Email:
                    result = mContext.getPackageManager().getLaunchIntentForPackage("com.teltario.email")
                            != null;
                    break;
                case MissedCall:
                    result = mContext.getPackageManager().getLaunchIntentForPackage("com.teltario.asusincallui")
                            != null;
                    break;
		case Weather:
		case UV:
		case Humidity:
		case AQI:
		case SunRise:
		case SunSet:
		case CalenderEventNumber:
		case CalenderDetail:
		    result = true;
                default:
                    break;
            }

            return result;
        }

	@Override
	public void onTapCommand(int tapType, int x, int y, long eventTime) {
            Log.d(TAG, "onTapCommand, tapType:" + tapType);
            // When isWear20() is true, every tap restarts the highlight clock and drops the
            // previous item. A new hit test must find an item again.
            mCurrentTapType = tapType;
            if(WearApplication.isWear20()) {
                mTapTime = System.currentTimeMillis();
                mClickItem = null;
            }
	    // When the module handles taps itself, the whole hit test below is skipped.
	    if(mWatchFaceModuleMgr.isHandleTapEvent()) {
	        mWatchFaceModuleMgr.onTapCommand(tapType, x, y, eventTime);
	    }
	    else {
                // In active local mode, taps are ignored entirely, and the highlight state is left
                // as it was.
                if (LocalMode.getLocalMode(mContext).isLocalModeEnable() == true
                    && LocalMode.getLocalMode(mContext).inLocalMode() == true) {
                    return;
                }

	        if (tapType == TAP_TYPE_TOUCH_CANCEL) {
	            mClickItem = null;
	            invalidate();
                }
	        else {
		    // A failure to get the item list is logged and treated like an empty result, so the
		    // tap is dropped.
		    ArrayList<ItemRectInfo> items = null;
                    try {
                        items = mWatchFaceModuleMgr.getItemsInfo();
                    } catch (Exception e) {
                        Log.d(TAG, "mWatchFaceModuleMgr.getItemsInfo() ERROR");
                        e.printStackTrace();
                    }
		    if(items != null) {

			boolean findItem = false;
			// The first item whose rectangle contains the tap wins. Faces 47 and 68 transform the
			// tap into the rotated frame their items are drawn in; face 68's 83 dp-wide items stay
			// unrotated.
			for(ItemRectInfo item:items) {
			    if(getWatchFaceID() == 47) {
				Point newXY = getSlicesP(x, y);
				if(item.rect.contains(newXY.x, newXY.y)) {
				    findItem = true;
				    mClickItem = item;
				    break;
				}
				
			    }
                            else if(getWatchFaceID() == 68) {
                                if (item.rect.width() != dp2px(mContext, 83)) {
                                    Point newXY = getWatchFace69CalendarP(x, y);
                                    if(item.rect.contains(newXY.x, newXY.y)) {
                                        findItem = true;
                                        mClickItem = item;
                                        break;
                                    }
                                } else {
                                    if(item.rect.contains(x, y)) {
				        findItem = true;
				        mClickItem = item;
				        break;
                                    }
				}
                            }
                            else {
				if(item.rect.contains(x, y)) {
				    findItem = true;
				    mClickItem = item;
				    break;
				}
			    }
			}
			if (!findItem) {
	                    Log.d(TAG, "no click on item,click tapType:" + tapType + " x:" + x + " y:" + y);
	       		    return;
			}
                        // Without isWear20(), an item whose companion app is missing is deselected
                        // and the tap ends. With it, the item's own tap action is used instead.
                        if(!WearApplication.isWear20()) {
                            if (!hasMicroAppSupport(mClickItem.type)) {
                                Log.d(TAG, "don't handle this info widget,because of MicroAPP hasn't installed, type:" + mClickItem.type);
                                mClickItem = null;
                                return;
                            }
                        }
                        PendingIntent pIntent = null;
                        if(WearApplication.isWear20()) {
                            pIntent = mClickItem.tapAction;
                        }
                        if(pIntent == null) {
                            Log.d(TAG, "tapAction is null, mClickItem.type:" + mClickItem.type);
                        }
                        // On touch down, an UNKNOWN item with no intent gets no highlight. Any
                        // other item triggers a redraw so drawClickEffect shows it.
                        if (tapType == TAP_TYPE_TOUCH) {
                            if((mClickItem.type == ItemRectInfo.ItemType.UNKNOWN) && (pIntent == null)) {
                                if(!WearApplication.isWear20()) {
                                    mClickItem = null;
                                }
			        return;
                            }
			    invalidate();
			}
                        else if (tapType == TAP_TYPE_TAP) {
                            if(WearApplication.isWear20()) {
                                sendClickMessageDelay(pIntent);
                            }
			    mClickActionProxy.onClickItem(mClickItem.type);
			    if(!WearApplication.isWear20()) {
                                mClickItem = null;
                            }
                            return;
			}
		    }
                    else {
		       Log.d(TAG, "no item");
		    }
		    
		}
		
	    }
	}

	/**
	 * Nothing is queued when the item has no intent. In that case mClickItem is not cleared by the
	 * handler.
	 */
	private void sendClickMessageDelay(PendingIntent pIntent) {
            if(pIntent != null) {
                Log.d(TAG, "sendMessage ontap");
                Message msg = new Message();
                msg.obj = pIntent;
                msg.what = MSG_SEND_TAP_COMMAND;
                mUpdateTimeHandler.sendMessageDelayed(msg, CLICK_SEND_DELAY_TIME);
            }
        }

	/**
	 * Both forwarders update the module every time, but push data out only when not ambient.
	 */
	public void onEnergyLevelChange(int energyLevel) {
            Log.d(TAG, "onEnergyLevelChange");
	    mWatchFaceModuleMgr.onEnergyLevelChange(energyLevel);
	    if (isInAmbientMode() == false) {
               WearDataSendUtils.sendEnergyData(mContext, getWatchFaceID());
	    }
	}

	public void onWatchBatteryChange(int battery, boolean charging) {
            Log.d(TAG, "onWatchBatteryChange");
	    mWatchFaceModuleMgr.onWatchBatteryChange(battery, charging);
	    if (isInAmbientMode() == false) {
               WearDataSendUtils.sendWatchBattery(mContext, getWatchFaceID());
	    }
	}

        /**
         * Re-reads the peek preference and tick mode, then applies the matching ambient peek mode
         * to the style before the module refreshes.
         */
        public void onItemChange(String id, Bundle result) {
            Log.d(TAG, "onItemChange");
            refreshDimTimeout();
	    if(!mIsPeekEnabled) {
                mWatchFaceBuilder.setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN);
            } else {
                mWatchFaceBuilder.setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE);
            }
            setWatchFaceStyle(mWatchFaceBuilder.build());
	    mWatchFaceModuleMgr.onItemChange();
	    postInvalidate();
        }

        /**
         * Every item payload is forwarded to the manager, and the method always reports it as
         * handled.
         */
        public boolean onItemData(String path, Bundle result) {
            Log.d(TAG, "onItemData");
            mWatchFaceModuleMgr.onItemData(result);
            postInvalidate();
            return true;
        }

	@Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
	    mWatchFaceModuleMgr.onPropertiesChanged(mLowBitAmbient);
            Log.d(TAG, "onPropertiesChanged mLowBitAmbient=" + mLowBitAmbient);
            setChargingState(properties);
        }
	
	@Override
	 public void onSurfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
             super.onSurfaceChanged(holder, format, width, height);
             Log.d(TAG, "onSurfaceChanged holder=" + holder.toString() + " format="+format+" width="+width+" height="+height);
	}
	
	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
	    super.onSurfaceCreated(holder);
	    Log.d(TAG, "onSurfaceCreated holder=" + holder.toString());
	}

      @Override
      public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
          super.onSurfaceRedrawNeeded(holder);
          Log.d(TAG, "onSurfaceRedrawNeeded holder=" + holder.toString());
      }

	@Override
        public void onTimeTick() {
            super.onTimeTick();
            Log.d(TAG, "onTimeTick mAmbient=" + mAmbient + " mWatchFaceModuleBase.getWidgetNumber()" + mWatchFaceModuleBase.getWidgetNumber());
            // The ambient tick redraws once a minute. Interactive redraws come from
            // mUpdateTimeHandler instead.
            if (mAmbient == true) {
		mWatchFaceModuleMgr.onAmbientTimeTick();
		invalidate();
            }
            // Without isWear20(), and when the module has widgets, step totals are refreshed on a
            // worker thread and calorie, energy and step data are sent. At most one worker runs at
            // a time.
            if(!WearApplication.isWear20()) {
                if(mWatchFaceModuleBase.getWidgetNumber() > 0) {
                    if(mThread != null && !mThread.isAlive()) {
                        mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DataCenterHelper.getInstance().getDailyStepContentObserver().getTotalSteps();

                                WearDataSendUtils.sendCalorieData(mContext, getWatchFaceID());
                                WearDataSendUtils.sendEnergyData(mContext, getWatchFaceID());
                                WearDataSendUtils.sendStepsData(mContext, getWatchFaceID());
                            }
                        });
                        mThread.start();
                    }
                }
            }
        }

	@Override
        public void onUnreadCountChanged(int unreadCount) {
            super.onUnreadCountChanged(unreadCount);
	    mWatchFaceModuleMgr.onUnreadCountChanged(unreadCount);
            Log.d(TAG, "onUnreadCountChanged count "+unreadCount);
	}

	@Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.d(TAG, "onVisibilityChanged visible=" + visible);
            setActiveComplication(ComplicationUtils.getIsComplicationSet(getWatchFaceID(), getApplicationContext()));
	    mVisible = visible;
	    if (mVisible) {
		registerReceiver();
	    } else {
		unregisterReceiver();
	    }
	    mWatchFaceModuleMgr.onVisibilityChanged(visible);
	    invalidate();
	    updateTimer();
            if (!visible) {
                mClickItem = null;
            }
            if (visible) {
                if (!WearApplication.isWear20()) {
                    DataCenterHelper.getInstance().getDailyStepContentObserver().registerDailyStepChangeReceiver();
                }
		boolean isLocalModeEnable = LocalMode.getLocalMode(mContext).isLocalModeEnable();
		boolean inLocalMode = LocalMode.getLocalMode(mContext).inLocalMode();
				
                Log.d(TAG, "isLocalModeEnable:" + isLocalModeEnable + " inLocalMode:" + inLocalMode);
		// In local mode, showing the face schedules a single check 3 s later. Any earlier pending
		// check is replaced, so rapid visibility flips do not stack.
		if(isLocalModeEnable && inLocalMode) {
		    mUpdateTimeHandler.removeMessages(MSG_LOCAL_MODE_CHK_VISIBLE);
		    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_LOCAL_MODE_CHK_VISIBLE, 3000);
                    Log.d(TAG, "delay to check to start LocalMode watch face");
                }
            } else {
                if (!WearApplication.isWear20()) {
                    DataCenterHelper.getInstance().getDailyStepContentObserver().unRegisterDailyStepChangeReceiver();
                }
            }
	}

	/**
	 * In local mode, card peeking is off and ambient peek is hidden. Otherwise cards peek short,
	 * and ambient peek follows isPeekEnabled. Only the builder changes; callers pass build() to
	 * setWatchFaceStyle.
	 */
	private void setWatchFaceBuilderWithLocalMode(WatchFaceStyle.Builder builder, Boolean inLocalMode, Boolean isPeekEnabled) {
            if(inLocalMode) {
                builder.setCardPeekMode(WatchFaceStyle.PEEK_MODE_NONE)
                       .setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN);
            } else{
                builder.setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT);
                int ambient = isPeekEnabled ? WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE : WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN;
                builder.setAmbientPeekMode(ambient);
            }
        }

	private void registerReceiver() {
	    // A repeat call while already registered returns early, keeping the registration and flag
	    // in step.
	    if (mRegisteredTimeZoneReceiver) {
		Log.d("WatchFaceConfig", "has been register receiver");
		return;
	    }
	    mRegisteredTimeZoneReceiver = true;
	    IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
	    filter.addAction(Intent.ACTION_DATE_CHANGED);
	    filter.addAction(Intent.ACTION_TIME_CHANGED);
	    mContext.registerReceiver(mTimeZoneReceiver, filter);
            mContext.registerReceiver(mLocalChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
	}

	/**
	 * Factory devices always count as peek-enabled. A motion type of 1 switches TimeUtils to tick
	 * mode, and the tick is rescheduled at once if the timer should be running.
	 */
	private void refreshDimTimeout () {
            mIsPeekEnabled = getPeekStatus();
	    int motionType =
                    DataCenterHelper.getInstance().getMotionType();
	    TimeUtils.setIsTick(motionType == 1);
	    if(this.shouldTimerBeRunning()) {
		this.updateFreshTimeMessage();
	    }
	}
	
	private void unregisterReceiver() {
	    // Unregisters only if registerReceiver ran, so hiding twice does not unregister a receiver
	    // that is not registered.
	    if (mRegisteredTimeZoneReceiver) {
		mRegisteredTimeZoneReceiver = false;
		mContext.unregisterReceiver(mTimeZoneReceiver);
                mContext.unregisterReceiver(mLocalChangeReceiver);
	    }
	}

        public void updateTimer() {
            Log.d(TAG, "updateTimer");
	    // The pending tick is dropped and, if needed, one is sent immediately. That tick then
	    // re-aligns itself through updateFreshTimeMessage.
	    mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
		mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
	    }
        }

        private boolean shouldTimerBeRunning() {
            // Face 3 running a Citrus module keeps ticking in ambient mode too. Every other face
            // ticks only when visible and not ambient.
            if(getWatchFaceID() == 3) {
                if(mWatchFaceModuleMgr != null) {
                    if(mWatchFaceModuleMgr.getModuleBase() != null &&
                            mWatchFaceModuleMgr.getModuleBase() instanceof Citrus) {
                        return isVisible();
                    }
                }
            }
            return isVisible() && !mAmbient;
        }

        /**
         * Starts a fresh round: the module is marked invalid, and answered IDs and provider info
         * are cleared. The retriever is replaced, and one request is sent per selected ID.
         * Per-second and per-minute flags for IDs no longer selected are pruned.
         */
        private void retrieveProviderInfo() {
            mWatchFaceModuleBase.setIsProviderInfoValid(false);
            mRetrievedProviderArray.clear();
            releaseProviderInfoRetriever();
            if (mProviderInfoRetriever == null) {
                mProviderInfoRetriever =
                        new ProviderInfoRetriever(getApplicationContext(), new ThreadPerTaskExecutor());
                mProviderInfoRetriever.init();
            }
            mComplicationProviderInfoSparseArray.clear();
            Set<String> selectedWatchFaceIds = ComplicationUtils.getSelectedWatchFaceIds(getWatchFaceID(), getApplicationContext());
            // A TreeSet of strings orders IDs as text. Example: {"10","2","0"} becomes
            // ["0","10","2"]. Only the request order depends on this.
            SortedSet<String> set= new TreeSet<>();
            for (String ele:selectedWatchFaceIds){
                set.add(ele);
            }
            List<String> list = new ArrayList<String>(set);
            for (int i = 0; i < selectedWatchFaceIds.size(); i++) {
                Log.d(TAG, "retrieveProviderInfo list.get(i):"+list.get(i));
                mProviderInfoRetriever.retrieveProviderInfo(
                        new ProviderInfoReceivedCallback(),
                        new ComponentName(getApplicationContext(),
                                ConstValue.WATCH_FACE_COMPONENT_NAME[getWatchFaceID()]),
                        Integer.parseInt(list.get(i)));
            }

            // The loop iterates over a clone, so deleting from the live array does not shift the
            // indices being read.
            SparseArray<Boolean> cloneArray = mWidgetNeedUpdatePerSecondArray.clone();
            for (int i = 0; i < cloneArray.size(); i++) {
                boolean needDelete = true;
                int arrayId = cloneArray.keyAt(i);
                for (String selectedId : list) {
                    if (selectedId.equals(String.valueOf(arrayId))) {
                        needDelete = false;
                        break;
                    }
                }
                if (needDelete) {
                    mWidgetNeedUpdatePerSecondArray.delete(arrayId);
                }
            }
            checkAllWidgetNeedUpdatePerSecond();

            cloneArray = mWidgetNeedUpdatePerMinutesArray.clone();
            for (int i = 0; i < cloneArray.size(); i++) {
                boolean needDelete = true;
                int arrayId = cloneArray.keyAt(i);
                for (String selectedId : list) {
                    if (selectedId.equals(String.valueOf(arrayId))) {
                        needDelete = false;
                        break;
                    }
                }
                if (needDelete) {
                    mWidgetNeedUpdatePerMinutesArray.delete(arrayId);
                }
            }
            checkAllWidgetNeedUpdatePerMinutes();
            // With no selected IDs, no callback will arrive. The module is marked valid and
            // refreshed here, and the tick is rescheduled.
            if (selectedWatchFaceIds.size() == 0) {
                mWatchFaceModuleBase.setIsProviderInfoValid(true);
                mWatchFaceModuleBase.updateComplicationData();
                updateFreshTimeMessage();
            }
        }

        private void releaseProviderInfoRetriever() {
            if (mProviderInfoRetriever != null) {
                mProviderInfoRetriever.release();
                mProviderInfoRetriever = null;
            }
        }

        /**
         * Each instance answers one request. The module is only reached if the engine has not been
         * torn down.
         */
        private class ProviderInfoReceivedCallback
                extends ProviderInfoRetriever.OnProviderInfoReceivedCallback {
            private int getSelectedProviderSize() {
                Set<String> selectedWatchFaceIds = ComplicationUtils.getSelectedWatchFaceIds(getWatchFaceID(), getApplicationContext());
                return selectedWatchFaceIds.size();
            }
            @Override
            public void onProviderInfoReceived(
                    int watchFaceComplicationId,
                    @Nullable ComplicationProviderInfo complicationProviderInfo) {
                if (mWatchFaceModuleMgr == null || mWatchFaceModuleBase == null) {
                    Log.d(TAG, "onProviderInfoReceived object is null return ");
                    return;
                }
                if (complicationProviderInfo != null) {
                    Log.d(TAG, "onProviderInfoReceived watchFaceComplicationId : " + watchFaceComplicationId
                            + ", ComplicationProviderInfo name : " + complicationProviderInfo.providerName);
                    mComplicationProviderInfoSparseArray.put(watchFaceComplicationId,
                            complicationProviderInfo);
                } else {
                    // A missing provider removes that ID's info, data and update flags, and both
                    // aggregate flags are recomputed.
                    mComplicationProviderInfoSparseArray.delete(watchFaceComplicationId);
                    mComplicationDataSparseArray.delete(watchFaceComplicationId);
                    mWidgetNeedUpdatePerSecondArray.delete(watchFaceComplicationId);
                    checkAllWidgetNeedUpdatePerSecond();
                    mWidgetNeedUpdatePerMinutesArray.delete(watchFaceComplicationId);
                    checkAllWidgetNeedUpdatePerMinutes();
                }
                int providerSize = getSelectedProviderSize();

                // The ID is stored as its own key, so a repeated answer for the same ID does not
                // raise the count. The module becomes valid, and its widget options are set up,
                // once every currently selected ID has answered.
                mRetrievedProviderArray.put(watchFaceComplicationId, watchFaceComplicationId);
                if (mRetrievedProviderArray.size() == providerSize) {
                    mWatchFaceModuleBase.setIsProviderInfoValid(true);
                    mWatchFaceModuleBase.initSFAndupdateWidgetOpt(NodesManager.getInstance(mContext).getCurrentNodeId());
                }
                mWatchFaceModuleBase.setProviderInfo(mComplicationProviderInfoSparseArray);
                mWatchFaceModuleBase.setComplicationData(mComplicationDataSparseArray);
                // Provider info and data are always handed over. The refresh, bitmap reload,
                // redraw and tick reschedule run only when the module's assets are marked as
                // downloaded.
                if(WatchModuleManager.checkModuleUpdateStatus(mContext, getWatchFaceID())) {
                    mWatchFaceModuleBase.updateComplicationData();
                    mWatchFaceModuleBase.refreshBitmaps();
                    postInvalidate();
                    updateFreshTimeMessage();
                }
                else {
                    Log.d(TAG,"assert isn't ready , skip upadteProviderInfo");
                }

            }
            @Override
            public void onRetrievalFailed() {
                Log.i(TAG, "onRetrievalFailed");
            }
        }

        /**
         * Each retrieval task gets its own new thread.
         */
        private class ThreadPerTaskExecutor implements Executor {
            @Override
            public void execute(Runnable r) {
                new Thread(r).start();
            }
        }

        /**
         * Example: a tap at t=1000 ms counts as inside the window until t=1149 for most faces, and
         * until t=1369 for faces 74 and 79.
         */
        private boolean inClickEffectTime(long time) {
            if(getWatchFaceID() == 74 || getWatchFaceID() == 79) {
                return System.currentTimeMillis() - time < CLICK_EFFECT_LONG_REMAIN_TIME;
            } else {
                return System.currentTimeMillis() - time < CLICK_EFFECT_REMAIN_TIME;
            }
        }

        /**
         * A logical OR over all stored flags. An empty array gives false, and the module is told
         * whether any complication needs per-second redraws.
         */
        private void checkAllWidgetNeedUpdatePerSecond() {
            Boolean isTimerRunning = false;
            for (int i = 0; i < mWidgetNeedUpdatePerSecondArray.size(); i++) {
                Boolean needUpdate = mWidgetNeedUpdatePerSecondArray.get(mWidgetNeedUpdatePerSecondArray.keyAt(i));
                if (needUpdate != null && needUpdate) {
                    isTimerRunning = true;
                    break;
                }
            }
            mWatchFaceModuleBase.setWidgetNeedUpdatePerSecond(isTimerRunning);
        }

        private void checkAllWidgetNeedUpdatePerMinutes() {
            Boolean isTimeDependentWidget = false;
            for (int i = 0; i < mWidgetNeedUpdatePerMinutesArray.size(); i++) {
                Boolean dependOnTime = mWidgetNeedUpdatePerMinutesArray.get(mWidgetNeedUpdatePerMinutesArray.keyAt(i));
                if (dependOnTime != null && dependOnTime) {
                    isTimeDependentWidget = true;
                    break;
                }
            }
            mWatchFaceModuleBase.setWidgetNeedUpdatePerMinutes(isTimeDependentWidget);
        }

        /**
         * The short text is rendered at now, +1 s and +2 s. The complication counts as per-second
         * only if all three differ. Example: a countdown "0:10", "0:09", "0:08" gives true; "5",
         * "5", "6" gives false. Data without short text gives false.
         */
        private Boolean checkIsTimerRunning(ComplicationData data){
            if(data.getShortText() != null) {
                long now = System.currentTimeMillis();
                String time1 = ComplicationUtils.getShortTextString(data, now, mContext);
                String time2 = ComplicationUtils.getShortTextString(data, now + COMPARE_DIFFERNCE_TIME_ONE_SECOND, mContext);
                String time3 = ComplicationUtils.getShortTextString(data, now + COMPARE_DIFFERNCE_TIME_TWO_SECOND, mContext);

                if (!time1.equals(time2) && !time1.equals(time3) && !time2.equals(time3)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Same test with 1-minute steps. Example: "12 min", "11 min", "10 min" marks a per-minute
         * complication; text that changes at most once in two minutes does not.
         */
        private Boolean checkIsTimeDependentWidget(ComplicationData data) {
            if(data.getShortText() != null) {
                long now = System.currentTimeMillis();
                String time1 = ComplicationUtils.getShortTextString(data, now, mContext);
                String time2 = ComplicationUtils.getShortTextString(data, now + COMPARE_DIFFERNCE_TIME_ONE_MINUTES, mContext);
                String time3 = ComplicationUtils.getShortTextString(data, now + COMPARE_DIFFERNCE_TIME_TWO_MINUTES, mContext);

                if (!time1.equals(time2) && !time1.equals(time3) && !time2.equals(time3)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * With a saved configuration, the active IDs are the selected IDs in text order, parsed as
         * integers. Otherwise they are 0 to count-1. Example: selection {"0","2","5"} gives
         * [0,2,5] if set, or [0,1,2] if not.
         */
        private void setActiveComplication(boolean isComplicationSet){
            Set<String> selectedWatchFaceIds = ComplicationUtils.getSelectedWatchFaceIds(getWatchFaceID(), getApplicationContext());
            final int selectedComplicationCount = selectedWatchFaceIds.size();
            Log.d(TAG, "initializeComplication selectedComplicationCount: " + selectedComplicationCount);
            int[] ids = new int[selectedComplicationCount];
            if (isComplicationSet) {
                SortedSet<String> set= new TreeSet<>();
                for (String ele:selectedWatchFaceIds){
                    set.add(ele);
                }
                List list = new ArrayList(set);
                for (int i = 0; i < selectedComplicationCount; i++) {
                    ids[i] = Integer.parseInt((String) list.get(i));
                    Log.d(TAG, "setactiveComplicationids : " + ids[i]);
                }
                setActiveComplications(ids);
            }else {
                for (int i = 0;i<selectedComplicationCount;i++){
                    ids[i] = i;
                    Log.d(TAG, "setactiveComplicationids : " + ids[i]);
                }
                setActiveComplications(ids);
            }
        }

        /**
         * Runs only before any configuration exists. The i-th default provider becomes the
         * short-text default for complication ID i, and the provider count is stored as the
         * default ID set.
         */
        private void setDefaultWidgetByWatchFace() {
            if (!ComplicationUtils.getIsComplicationSet(getWatchFaceID(), getApplicationContext())) {
                ArrayList<ComponentName> providerList =
                        new ComplicationSelectionHelper(getWatchFaceID()).getDefaultProviderList();
                for (int i = 0 ; i < providerList.size();i++){
                    Log.d(TAG, "setDefaultProvider:" + providerList.get(i).getClassName() + ", watchfaceid:" + getWatchFaceID());
                    setDefaultComplicationProvider(i,
                            providerList.get(i),
                            ComplicationData.TYPE_SHORT_TEXT);
                }
                ComplicationUtils.setDefaultComplicationIds(getWatchFaceID(), providerList.size(), getApplicationContext());
            }
        }

        /**
         * Active IDs must be set before provider info is requested, so both describe the same
         * selection.
         */
        private void initializeComplication() {
            boolean isComplicationSet = ComplicationUtils.getIsComplicationSet(getWatchFaceID(), getApplicationContext());
            setActiveComplication(isComplicationSet);
            retrieveProviderInfo();
        }

        /**
         * Sent over the local broadcast manager before each module load, with leave_activity set
         * to true.
         */
        private void leaveConfigActivity() {
            Intent intent = new Intent("com.teltario.watchmanager.LEAVE_CONFIG_ACTIVITY");
            intent.putExtra("leave_activity", true);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            localBroadcastManager.sendBroadcast(intent);
        }

        /**
         * Only a true retail flag is acted on. A false or missing flag leaves ChargingUtils
         * unchanged.
         */
        private void setChargingState(Bundle extras) {
            if (!WearApplication.isWear20()) {
                return;
            }
            Boolean inRetailMode = extras.getBoolean("in_retail_mode", false);
            if (inRetailMode) {
                ChargingUtils.setInRetailMode();
            }
        }

        /**
         * The zip path is the lib directory plus this face's name from WATCH_FACE_GA_NAME, with
         * one character replaced, plus ".zip". Whether mZipRes is kept depends on which version
         * file the zip holds for this screen shape.
         */
        private void loadResources() {
            final String path = ConstValue.getLibPath(mContext) + ConstValue.WATCH_FACE_GA_NAME[getWatchFaceID()].replace("ö", "o") + ".zip";
            try {
                mZipRes = new ZipResourceFile(path);
                InputStream versionStream = null;
                try {
                    versionStream = mZipRes.getInputStream(DataCenterHelper.getWatchIsRound() ? "circle_version.txt" : "version.txt");
                    if (versionStream == null) {
                        // only the other screen shape's version file exists: the module doesn't fit this watch
                        versionStream = mZipRes.getInputStream(!DataCenterHelper.getWatchIsRound() ? "circle_version.txt" : "version.txt");
                        // If neither version file is found, the method returns with the opened zip
                        // still in mZipRes.
                        if (versionStream == null) {
                            return;
                        }
                        mZipRes = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (versionStream != null) {
                            versionStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * The frame is copied because mTempBitmap is reused on the next screenshot. Clearing the
         * flag limits the capture to this one frame.
         */
        private void saveScreenShotBitmap(Bitmap bitmap) {
            if(WearApplication.isWear20() && mWatchFaceModuleBase.getIsScreenShotModeEnabled()){
                WearApplication wearApplication = (WearApplication) getApplicationContext();
                wearApplication.mScreenShotBitmap = bitmap.copy(
                        bitmap.getConfig(), bitmap.isMutable());
                mWatchFaceModuleBase.setIsScreenShotModeEnabled(false);
            }
        }


        private boolean getPeekStatus() {
            boolean isPeekEnabled = DataCenterHelper.getInstance().getIsPeekPreview();
            if (CommonUtils.getIsFactory(getApplicationContext())) {
                isPeekEnabled = true;
            }
            return isPeekEnabled;
        }
	/**
	 * The step data refresh runs in the background only when isWear20() is false. The manager's
	 * date change and the redraw run afterwards on the main thread in onPostExecute.
	 */
	public class RefreshDataOnDateChangeAsyncTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                if (!WearApplication.isWear20()) {
                    DataCenterHelper.getInstance().getDailyStepContentObserver()
                            .refreshDataOnDateChange();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mWatchFaceModuleMgr.onDateChange();
                postInvalidate();
            }
        }
    }
}

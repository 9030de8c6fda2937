/*
 * Runs the phone-side editor for the watch face of the selected wearable node. It shows a live
 * preview, a color strip, background and favorite controls, and grids of selectable faces: six
 * local kind grids plus popular, recommended and favorite grids. A grid tap calls changeWatchFace,
 * which stores the choice in PhoneSettingDataStore, refreshes the preview and controls, and sends
 * the config to the watch through MyMediator, with sends in quick succession deferred. Configs
 * coming back from the watch arrive through the IWearEvent callbacks, which either push the
 * phone's copy or adopt and store the watch's. UI updates go through mIncomingHandler messages,
 * and local broadcasts feed live battery, step and date data into the preview.
 */
package com.teltario.wear.watchface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.NodesChangedWatcher;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.utils.AppUtils;
import com.teltario.wear.utils.DataManagerUtils;
import com.teltario.wear.watchface.Notifications.WatchFaceNotification;
import com.teltario.wear.watchface.backgroundhelper.WallPaperHelper;
import com.teltario.wear.watchface.dataprocess.SyncDataConnectionChangeReceiver;
import com.teltario.wear.watchface.hub.IWearEvent;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.AsyncImageLoader;
import com.teltario.wear.watchface.utils.CDNDownloadHelper;
import com.teltario.wear.watchface.utils.OptionDataCenter;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchface.utils.WearInformation;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigsParser;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;
import com.teltario.wear.watchfacedatalayer.watchface.WatchFaceColorTheme;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WatchFacesEditActivity extends Activity implements IWearEvent
{

    private static final String TAG = "WatchFacesEditActivity";

    /**
     * Message codes handled by IncomingHandlerCallback, numbered 1000 to 1004 in declaration
     * order; onDestroy removes every one of them so none runs after the activity is gone.
     */
    private static final int MSG_REFRESH_WATCH_FACE = 1000;

    private static final int MSG_REFRESH_UI = MSG_REFRESH_WATCH_FACE + 1;

    private static final int MSG_CANCEL_ALL = MSG_REFRESH_UI +1;

    private static final int MSG_SEND_CONFIG = MSG_CANCEL_ALL +1;

    private static final int MSG_REFRESH_WATCH_FACE_ISROUND = MSG_SEND_CONFIG +1;

    /**
     * Window in milliseconds used twice by changeWatchFace: a send closer than this to the
     * previous one is deferred, and the deferred send waits this long.
     */
    private static final int MAX_DELAY = 1000;

    /**
     * time of the last config send, used to throttle sending configs to the wear
     */
    private long mLastSendConfigTime = -1;

    /**
     * Grid kind codes. Codes 0 to 5 index mMyWatchesAdapter and equal each kind adapter's
     * mGridType. Codes 6 to 8 mark the popular, recommended and favorite grids in mLastClickType,
     * so all nine must stay distinct.
     */
    private static final int GRID_LUXURY = 0;

    private static final int GRID_SPORT = GRID_LUXURY + 1;

    private static final int GRID_SIMPLICITY = GRID_SPORT + 1;

    private static final int GRID_URBAN = GRID_SIMPLICITY + 1;

    private static final int GRID_DIGITAL = GRID_URBAN + 1;

    private static final int GRID_YOUTH = GRID_DIGITAL + 1;

    private static final int GRID_MOST_POPULAR = GRID_YOUTH + 1;

    private static final int GRID_RECOMMEND = GRID_MOST_POPULAR +1;

    private static final int GRID_FAVORITE = GRID_RECOMMEND +1;

    /**
     * Only the length of this array is read here, and it sets how many kind grids and adapters are
     * built (six). It must match WATCH_FACE_GRID_VIEW_ID and the six entries put into
     * mWatchFaceKinds, or the loops index past one of them.
     */
    private static final int[] WATCH_FACE_KIND_NAME = { R.string.watchkind1, R.string.watchkind2, R.string.watchkind3,
        R.string.watchkind4, R.string.watchkind5, R.string.watchkind6 };

    /**
     * Layout ids of the kind grids, in the same order as the GRID_LUXURY to GRID_YOUTH codes, so
     * grid i shows the ids from mWatchFaceKinds entry i.
     */
    private static final int[] WATCH_FACE_GRID_VIEW_ID = { R.id.mywatchespagegrid0, R.id.mywatchespagegrid1,
        R.id.mywatchespagegrid2, R.id.mywatchespagegrid3, R.id.mywatchespagegrid4, R.id.mywatchespagegrid5 };

    private ExpandGridView[] mMyWatchesGridView;

    private GridItemAdapter mMyFavoriteAdapter;

    private GridItemAdapter mMostPopularAdapter;

    private ExpandGridView mMostPopularGridView;

    private GridItemAdapter mNewWatchAdapter;

    private LinearLayout mFavLayout;

    /**
     * Holds the same value as the literal limit of 10 checked in clickFavoriteView.
     */
    private  static final int MAX_FAVORITE_SIZE = 10;

    private ExpandGridView mNewWatchGridView;

    private ExpandGridView mMyFavoriteGridView;

    /**
     * Favorite face ids of the current node, reloaded from the store after each favorite toggle
     * and in every refreshWatchFace.
     */
    private ArrayList<Integer> mFavIds;

    private GridItemAdapter[] mMyWatchesAdapter;

    private RealTimeWatchFaceView mRealTimeWatchFaceView;

    private RelativeLayout mSettingBackground;

    private View mRealtimeView_Frame;

    private View mBackground;

    private ImageView mResetBackground;

    private TextView mWatchNameText;

    private TextView mMultilingualText;

    private TextView mSettingTextView;

    private HorizontalColorListView mHorizontalColorListView;

    private TextView mUpdateTimeText;

    private Context mContext;

    private AsyncImageLoader mImageLoader;

    private Resources mResources;

    private String mPackageName;

    private CDNDownloadHelper mCdnDownloadHelper;

    private PhoneSettingDataStore mStore;

    /**
     * Node whose settings are shown. handleGoogleNodeId may replace it, and so may
     * onGetWearFaceConfig for companion launches and onWatchRound while it is still empty.
     */
    private String mCurrentNodeId = "";//id of the current watch node

    private String mMultilingualString = "";

    private NodesChangedWatcher mNodesChangedWatcher;

    /**
     * Selected option strings of the current face, rebuilt from a watch config in
     * onGetWearFaceConfig and saved back with setConfigByNodeId.
     */
    private String[] mConfigs;

    /**
     * Selected face id. -1 means no face and 1000 is the face designer entry; refreshUI hides the
     * per-face controls for both.
     */
    private int mCurrentWatchId = 0;

    private int[] mWatchFaceIds;

    /**
     * Color index of the current face, stored per node and face by the color strip listener and by
     * onGetWearFaceConfig.
     */
    private int mColor = 1;

    private LayoutInflater mInflater;

    private ScrollView mScrollView;

    /**
     * Set from the launching intent's "fragheight" extra. onCreate uses it only as a nonzero flag
     * to schedule the auto-scroll, then resets it to 0.
     */
    private int mScrollY = 0;

    private boolean mFavorite;

    /**
     * Code and position of the last grid tap. cancelSelectedItem uses them to clear the highlight
     * in the previous grid when a different grid is tapped.
     */
    private int mLastClickType = -1;

    private int mLastClickPosition = -1;

    /**
     * Measured tab text widths plus 5dp. The zero check in onCreate computes them once per
     * instance, so a second onCreate run from onNewIntent reuses them.
     */
    private float mSettingWidth = 0;

    private float mBackgroundWidth = 0;

    /**
     * Six id arrays, one per kind grid, holding the round or square variants from ConstValue
     * according to the node's stored shape. Both initGridViewData and the shape-change message
     * rebuild it in index order.
     */
    private final List<int[]> mWatchFaceKinds = new ArrayList<int[]>();

    /**
     * True when the activity was opened from the wearable companion's configuration category. It
     * lets onGetWearFaceConfig accept configs from any node and adopt that node's id. onDestroy
     * resets it.
     */
    private boolean mCreateByGoogleWear;

    private ImageView mFavoriteView;//Favorite button

    /**
     * When true, the settings tab works as the favorite toggle instead of opening
     * PersonalizeViewWatchActivity, and refreshUI hides the separate favorite icon.
     */
    boolean mIsAW20Enable = false;//whether the wear 2.0 feature module is enabled

    /**
     * Every UI action posted by this activity runs here on the handler's thread. Returning true
     * marks each message as handled, unknown codes included.
     */
    private class IncomingHandlerCallback implements Handler.Callback
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            Log.d(TAG, "handleMessage() " + msg.what);

            switch (msg.what)
            {

            case MSG_REFRESH_WATCH_FACE:
                refreshWatchFace();
                break;

            case MSG_REFRESH_UI:
                // The shape is read again on every refresh because onWatchRound can report a
                // change while the screen is open.
                refreshUI(PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(mCurrentNodeId));
                break;

            case MSG_CANCEL_ALL:
                // Posted after a watch config is adopted, so no grid keeps highlighting a face the
                // watch did not select.
                cancelSelectedItem();

                break;

            case MSG_SEND_CONFIG:
                sendWatchConfigToWear();
                break;
                
           // The node's shape has just been reported. The preview, labels and every grid are
           // rebuilt so that round or square preview drawables and strokes are used.
           case MSG_REFRESH_WATCH_FACE_ISROUND:
            	refreshWatchFace();
                refreshUI(PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(mCurrentNodeId));
                
                // The popular and recommended lists are reloaded because setData picks the preview
                // drawable by shape while building its items.
                if(mMostPopularAdapter != null){
                   mMostPopularAdapter.setData(mCdnDownloadHelper.getPopularIDList());
                   mMostPopularAdapter.notifyDataSetInvalidated();
                }
                if(mNewWatchAdapter != null){
                   mNewWatchAdapter.setData(mCdnDownloadHelper.getRecommendIDList());
                   mNewWatchAdapter.notifyDataSetInvalidated();
                }
                // Same rebuild as in initGridViewData. The six arrays must be added at indexes 0
                // to 5, because the loop below reads entry i for grid i.
                mWatchFaceKinds.clear();
                if(PhoneSettingDataStore.getInstance(getApplicationContext()).getWatchIsRound(mCurrentNodeId))
                {
                	mWatchFaceKinds.add(0, ConstValue.WATCH_FACE_KIND_1_CIRCLE);
                	mWatchFaceKinds.add(1, ConstValue.WATCH_FACE_KIND_2_CIRCLE);
                	mWatchFaceKinds.add(2, ConstValue.WATCH_FACE_KIND_3_CIRCLE);
                	mWatchFaceKinds.add(3, ConstValue.WATCH_FACE_KIND_4_CIRCLE);
                	mWatchFaceKinds.add(4, ConstValue.WATCH_FACE_KIND_5_CIRCLE);
                	mWatchFaceKinds.add(5, ConstValue.WATCH_FACE_KIND_6_CIRCLE);
                } 
                else 
                {
                	mWatchFaceKinds.add(0, ConstValue.WATCH_FACE_KIND_1);
                	mWatchFaceKinds.add(1, ConstValue.WATCH_FACE_KIND_2);
                	mWatchFaceKinds.add(2, ConstValue.WATCH_FACE_KIND_3);
                	mWatchFaceKinds.add(3, ConstValue.WATCH_FACE_KIND_4);
                	mWatchFaceKinds.add(4, ConstValue.WATCH_FACE_KIND_5);
                	mWatchFaceKinds.add(5, ConstValue.WATCH_FACE_KIND_6);
                }
                
                int gridViewLength =  WATCH_FACE_KIND_NAME.length;
                if(mMyWatchesAdapter != null)
                {
                    // Each kind adapter gets a fresh list copied from its array. The null checks
                    // allow for adapters that were never created.
                    for (int i = 0; i < gridViewLength; i++) 
                    {
                        final ArrayList<Integer> ids = new ArrayList<Integer>();
                        int length = mWatchFaceKinds.get(i).length;
                        for (int j = 0; j < length; j++) 
                        {
                        	ids.add(mWatchFaceKinds.get(i)[j]);
                        }
                        GridItemAdapter gridAdapter = mMyWatchesAdapter[i];
                        if(gridAdapter != null)
                        {
                           gridAdapter.setData(ids);
                           gridAdapter.notifyDataSetInvalidated();
                        }
                        // Clearing the list does not empty the adapter, because setData copies
                        // each id into its own ItemInfo list.
                        ids.clear();
                    }
                }

                break;
            default:
                break;
            }

            return true;
        }

    }

    /**
     * Created while the activity object is constructed, on the main thread for an Activity, so
     * handleMessage may touch views.
     */
    private final Handler mIncomingHandler = new Handler(new IncomingHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Density dpi: " + this.getResources().getConfiguration().densityDpi);
        AppUtils.setActivityScreenOrientation(this);
        mContext = this.getApplicationContext();
        mResources = this.getResources();
        mPackageName = this.getPackageName();

        mInflater = LayoutInflater.from(mContext);
        mMultilingualString = getString(R.string.multilingual);
        
        // Starts from the manager's current node. handleGoogleNodeId below may switch to the node
        // the companion points at.
        mCurrentNodeId = NodesManager.getInstance(mContext).getCurrentNodeId();

        mCdnDownloadHelper = CDNDownloadHelper.getInstance(mContext);

        setContentView(R.layout.watchface_edit);
        StaticHelper.updateStatusBar(this);
        // Runs after the node id is loaded and before initGridViewData, so the grids, color and
        // favorites load for the node it picks. It reads the store through getInstance because
        // mStore is only assigned on the next line.
        handleGoogleNodeId();
        mStore = PhoneSettingDataStore.getInstance(this);

        // Must exist before any grid adapter draws, because getView loads every preview image
        // through it.
        mImageLoader = new AsyncImageLoader(mContext);

        initWearCommunication();

        // Needs mStore and mCdnDownloadHelper from above, and sets mScrollY, which is checked
        // later in this method.
        initGridViewData();

        // onNewIntent calls onCreate again, so an existing watcher is stopped before a new one
        // replaces it.
        if (mNodesChangedWatcher != null)
        {
            mNodesChangedWatcher.stopWatch();
        }
        mNodesChangedWatcher = new NodesChangedWatcher(mContext);
        mNodesChangedWatcher.setListener(mNodeChangedListener);
        mNodesChangedWatcher.startWacth();

        mWatchNameText = (TextView) findViewById(R.id.watchfacename);
        mMultilingualText = (TextView) findViewById(R.id.multilingual);
        mScrollView = (ScrollView) findViewById(R.id.discoverypage);
        findViewById(R.id.id_edit_actionbar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        if (getActionBar() != null)
        {
            getActionBar().hide();
        }

        mSettingBackground = (RelativeLayout) findViewById(R.id.settingtextbg);

        mSettingTextView = (TextView) findViewById(R.id.customtxt);

        //Add Favorite button
        mIsAW20Enable = DataManagerUtils.readModuleEnable(mContext, "module_name_is_support_wear_20_feature", false);
        Log.d(TAG,"mIsAW20Enable:"+mIsAW20Enable);
        // The feature flag comes from the stored module settings and defaults to false. When it is
        // on, the settings tab is restyled as a favorite toggle; the SDK branch uses the
        // theme-aware getColorStateList from API 23 onward.
        if (mIsAW20Enable) {
            mSettingBackground.setBackgroundResource(R.drawable.asus_watchmanager_favorite_bg_selector);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mSettingTextView.setTextColor(getResources().getColorStateList(R.color.text_color_favorite_selector, mContext.getTheme()));
            } else {
                mSettingTextView.setTextColor(getResources().getColorStateList(R.color.text_color_favorite_selector));
            }
        }

        // Tab tap. Without the feature it opens personalization only when a face is selected (id
        // not -1). With the feature it toggles the favorite state of the current face.
        mSettingBackground.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(!mIsAW20Enable){
                    int watchId = PhoneSettingDataStore.getInstance(mContext).getCurrentWatchIDByNodeId(mCurrentNodeId);
                    Log.d(TAG, "WatchFacesEdit Activity setting btn goto watch faces personalize watch face Id:" + watchId);
                    if(watchId != -1)
                    {
                        Intent intent = new Intent(WatchFacesEditActivity.this, PersonalizeViewWatchActivity.class);
                        intent.putExtra("nodeId", mCurrentNodeId);
                        startActivity(intent);
                    }
                }else{
                    clickFavoriteView(v);//A&W 2.0
                }
            }

        });

        // The frame drawable follows the node's stored shape. The view may be absent from the
        // layout, hence the null check.
        mRealtimeView_Frame = findViewById(R.id.realtimeview_frame);
        if(mRealtimeView_Frame!=null)
        {
            if(mStore.getWatchIsRound(mCurrentNodeId))
            {
            	mRealtimeView_Frame.setBackgroundResource(R.drawable.circle_frame_oragne);
            }
            else
            {
            	mRealtimeView_Frame.setBackgroundResource(R.drawable.rectangle_frame);
            }
        }
        mRealTimeWatchFaceView = (RealTimeWatchFaceView) findViewById(R.id.realtimeview);
        mRealTimeWatchFaceView.setClickable(true);
        // Preview tap. Id 1000 opens the external face designer activity by explicit component in
        // a cleared task, only if StaticHelper reports it installed. Any other selected id opens
        // personalization, unless the favorite feature is on.
        mRealTimeWatchFaceView.setOnRealTimeClickListener(new RealTimeWatchFaceView.OnRealTimeClickListener()
        {

            @Override
            public void onClick()
            {
                int watchId = PhoneSettingDataStore.getInstance(mContext).getCurrentWatchIDByNodeId(mCurrentNodeId);
                Log.d(TAG, "WatchFacesEdit Activity goto watch faces personalize watch face Id:" + watchId);

                if (watchId == 1000)//for face designer
                {
                    if (StaticHelper.checkFaceDesignerInstalled(mContext))
                    {
                        Intent startWatchFaceActivity = new Intent();
                        startWatchFaceActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startWatchFaceActivity.setComponent(new ComponentName("com.teltario.facedesigner",
                            "com.teltario.facedesigner.activities.WatchFaceActivity"));
                        startWatchFaceActivity.setAction(Intent.ACTION_VIEW);
                        startActivity(startWatchFaceActivity);
                    }
                }
                else if (watchId != -1&&!mIsAW20Enable)// will go to the PersonalizeViewWatchActivity
                {
                    Intent intent = new Intent(WatchFacesEditActivity.this, PersonalizeViewWatchActivity.class);
                    intent.putExtra("nodeId", mCurrentNodeId);
                    startActivity(intent);

                }
            }

        });

        mHorizontalColorListView = (HorizontalColorListView) findViewById(R.id.colorlist);
        mHorizontalColorListView.setOnItemClickListener(new HorizontalColorListView.OnItemClickListener()
        {

            @Override
            public void onClick(int index)
            {
                // For faces with a Christmas theme the strip includes a slot named "christmas".
                // The tapped index is then split into a holiday flag and a color index that skips
                // that slot, and both are written into the face's stored config.
                if (ConstValue.supportXmas(mCurrentWatchId,
                        PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(mCurrentNodeId)))
                {
                    int colorXmasId = -1;
                    String[] colorListTheme = WatchFaceColorTheme.getWatchColorTheme(mCurrentWatchId,
                        PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(mCurrentNodeId));
                    if (colorListTheme != null && colorListTheme.length > 0)
                    {
                        for (int i = 0; i < colorListTheme.length; i++)
                        {
                            // The match ignores case, and the first entry found marks the holiday
                            // slot.
                            if (colorListTheme[i].equalsIgnoreCase("christmas"))
                            {
                                colorXmasId = i;
                                break;
                            }
                        }
                    }

                    String holidayString = "";
                    if (index == colorXmasId)
                    {
                        holidayString = "Xmas";
                    }

                    SingleConfig1 config1 = mStore.getSpecConfigByNodeId(mCurrentNodeId, mCurrentWatchId);
                    config1.setHolidayIndexFromString(holidayString);

                    // Example: with "christmas" at position 3, tapping 3 sets holiday "Xmas" and
                    // color 3, and tapping 5 clears the holiday and stores color 4. Colors after
                    // the slot are shifted down by one so they stay contiguous.
                    if (index > colorXmasId)
                    {
                        index = index - 1;
                    }
                    config1.setColor(index);
                    mStore.saveSpecConfigWitchNodeId(mCurrentNodeId, mCurrentWatchId, SingleConfig1Parser
                        .toJson(config1));
                }

                // mColor takes the possibly shifted index. The color is saved, the preview reloads
                // its configs, and the config is sent at once, without the deferral used by
                // changeWatchFace.
                mColor = index;
                Log.d(TAG, "Choose Color: " + mCurrentNodeId + "," + mCurrentWatchId + ", " + mColor);
                mStore.setColorByNodeId(mCurrentNodeId, mCurrentWatchId, mColor);
                mRealTimeWatchFaceView.refreshConfigs(mCurrentNodeId);
                sendWatchConfigToWear();
            }
        });

        mUpdateTimeText = (TextView) findViewById(R.id.service_update_time);
        // Fills the last-update label from the store, which mStore now holds.
        setUpdateTimeText();

        mBackground = findViewById(R.id.background);
        View changeBackgroundView = findViewById(R.id.changeBackground);
        // Changing the background needs storage read and write permission. If PermissionUtils
        // reports that a request is needed, the permission screen is launched with request code
        // 101, and onActivityResult continues to the gallery on RESULT_OK.
        changeBackgroundView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE };
                if (PermissionUtils.shouldLauncherRequestPermissionActivity(WatchFacesEditActivity.this, permissions))
                {
                    PermissionUtils.launcherRequestPermissionActivityForResult(
                        WatchFacesEditActivity.this,
                        101, permissions, getString(R.string.permissions_title_storage_1), getString(R.string.permissions_des_storage_4));
                }
                else
                {
                    int watchId = PhoneSettingDataStore.getInstance(mContext).getCurrentWatchIDByNodeId(mCurrentNodeId);
                    Log.d(TAG, "WatchFacesEdit Activity goto change background, watch face Id:" + watchId);
                    // Records the background change with analytics before opening the gallery
                    // picker for this node.
                    AsusTracker.sendChangeBackgroundToGA(mContext, watchId);//for ga send data
                    WallPaperHelper.selectPictureFromGallery(WatchFacesEditActivity.this, mCurrentNodeId);
                }
            }

        });

        mResetBackground = (ImageView) findViewById(R.id.resetBackground);
        // The reset icon opens a confirmation dialog instead of resetting at once.
        mResetBackground.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                createResetDialog();
            }

        });

        // Filter receive broadcast
        IntentFilter mIntentFilter = new IntentFilter();
        // Registered through LocalBroadcastManager, so only in-process broadcasts arrive.
        // onNewIntent unregisters before running onCreate again, which keeps the receiver from
        // being registered twice.
        mIntentFilter.addAction("watchface.intent.action.data_change");
        mIntentFilter.addAction("data_type_watch_battery");
        mIntentFilter.addAction("action_time_and_date_changed");
        mIntentFilter.addAction("data_type_steps");
        mIntentFilter.addAction("data_type_calorie");
        mIntentFilter.addAction("data_type_energy_level");
        mIntentFilter.addAction("cdndata_sucess");
        mIntentFilter.addAction("action_config_changed");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myBroadcastReceiver, mIntentFilter);


        // Send the screen name to analytics
        AsusTracker.sendScreenName(mContext, "WatchFacesEditAvtivity");
        // The scroll is posted 200 ms later so the grids have been laid out and getHeight returns
        // their real size.
        if (mScrollY != 0)
        {
            mCheckGridSizeHandler.postDelayed(runnable, 200);
            mScrollY = 0;
        }

        //Fix tab width do not match actual text width
        TextView customize_text = (TextView) findViewById(R.id.customtxt);
        TextView background_text = (TextView) findViewById(R.id.backgroundtxt);
        String favoriteTextStr = getString(R.string.myfavorite);
        // In feature mode the settings tab shows the favorite text, and that text is the one
        // measured.
        if (mIsAW20Enable) customize_text.setText(favoriteTextStr);
        // Both tabs get the larger of the two widths as a minimum. Example: at density 2, setting
        // text of 100 px and background text of 80 px give 110 and 90, so the background tab gets
        // a minimum width of 110.
        if (mSettingWidth == 0 || mBackgroundWidth == 0)
        {
            if (!mIsAW20Enable) {
                mSettingWidth = customize_text.getPaint().measureText(getString(R.string.customize)) +
                        getResources().getDisplayMetrics().density * 5;
            } else {
                mSettingWidth = customize_text.getPaint().measureText(favoriteTextStr) +
                        getResources().getDisplayMetrics().density * 5;
            }

            mBackgroundWidth = background_text.getPaint().measureText(getString(R.string.background)) +
                    getResources().getDisplayMetrics().density * 5;
        }
        if (mSettingWidth > mBackgroundWidth)
        {
            background_text.setMinimumWidth((int)mSettingWidth);
        }
        else
        {
            customize_text.setMinimumWidth((int)mBackgroundWidth);
        }

        // The separate favorite icon uses the same toggle as the tab in feature mode.
        mFavoriteView = (ImageView) findViewById(R.id.favorite);
        mFavoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFavoriteView(v);
            }
        });

    }

    /**
     * Toggles the favorite state of the current face, using the tapped view's selected state as
     * the current state. Adding is refused with a toast once the node has 10 favorites, while
     * removing is always allowed. The new state is copied to the tab text and stored, and the
     * favorites grid is reloaded, or hidden when the list becomes empty.
     */
    private void clickFavoriteView(View v) {
        if(mStore.getFavoriteIdCount(mCurrentNodeId) >= 10 && !v.isSelected()){
            Toast.makeText(mContext, getResources().getString(R.string.the_upper_limit_exceeded), Toast.LENGTH_SHORT).show();
        }else {
            v.setSelected(!v.isSelected());
            mSettingTextView.setSelected(v.isSelected());
            mStore.setFavoriteId(mCurrentNodeId,mCurrentWatchId,v.isSelected());
            mFavorite = v.isSelected();
            //refresh my favorite view
            mFavIds = mStore.getFavoriteIdList(mCurrentNodeId);
            if(mFavIds.size() == 0){
                mFavLayout.setVisibility(View.GONE);
            }else{
                mMyFavoriteAdapter.setData(mFavIds);
                mMyFavoriteAdapter.notifyDataSetInvalidated();
                mFavLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows when data was last downloaded. Characters 5 to 10 and 12 to 15 of the stored string
     * are joined with ", ", so a non-empty value needs at least 16 characters. A missing or empty
     * value, or a missing store, shows the no-update text instead.
     */
    private void setUpdateTimeText()
    {
        if (mStore != null)
        {
            String updateTime = mStore.getUpdateTime();
            if (updateTime != null && !updateTime.equals(""))
            {
                Log.d(TAG, "setUpdateTimeText updateTime:" + updateTime);
                if (mUpdateTimeText != null)
                {
                    mUpdateTimeText.setText(getString(R.string.update) + " " + updateTime.substring(5, 11) + ", "
                        + updateTime.substring(12, 16));
                }
            }
            else
            {
                if (mUpdateTimeText != null)
                {
                    mUpdateTimeText.setText(getString(R.string.noupdatenow));
                }
            }

        }
        else
        {
            if (mUpdateTimeText != null)
            {
                mUpdateTimeText.setText(getString(R.string.noupdatenow));
            }
        }

    }

    /**
     * Receives the data updates broadcast by the modules
     */
    private final BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each action routes one kind of data to the preview. Values are read fresh from
            // OptionDataCenter for the current node, not taken from the intent, and every branch
            // skips the work while the preview is null.
            final String action = intent.getAction();
            if ("watchface.intent.action.data_change".equals(action))
            {
                /* update data */
                Bundle bundle = intent.getExtras();
                if (bundle != null)
                {
                    if (mRealTimeWatchFaceView != null)
                    {
                        mRealTimeWatchFaceView.onDataChange(bundle);
                    }
                }
            }
            else if ("data_type_watch_battery".equals(action))
            {
                if (mRealTimeWatchFaceView != null)
                {
                    mRealTimeWatchFaceView.onWatchBatteryChange(
                        OptionDataCenter.getInstance(context).getWatchBattery(mCurrentNodeId),
                        OptionDataCenter.getInstance(context).getWatchBatterStatus(mCurrentNodeId));
                }
            }
            else if ("action_time_and_date_changed".equals(action))
            {
                if (mRealTimeWatchFaceView != null)
                {
                    mRealTimeWatchFaceView.onDateChange();
                }
            }

            else if("action_config_changed".equals(action))
            {
            	// Removing a pending refresh first merges a burst of config-change broadcasts into
            	// a single refresh.
            	mIncomingHandler.removeMessages(MSG_REFRESH_WATCH_FACE);
            	mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE);
            }
            else if ("data_type_steps".equals(action)) 
            {
                if (mRealTimeWatchFaceView != null) {
                    mRealTimeWatchFaceView.onDailyStepsChange(
                            OptionDataCenter.getInstance(context).getDailySteps(mCurrentNodeId),
                            OptionDataCenter.getInstance(context).getTargetDailySteps(mCurrentNodeId));
                }
            }
            else if ("data_type_calorie".equals(action)) 
            {
                if (mRealTimeWatchFaceView != null) {
                    mRealTimeWatchFaceView.onCalorieChange(
                            OptionDataCenter.getInstance(context).getCalorie(mCurrentNodeId),
                            OptionDataCenter.getInstance(context).getTargetCalorie(mCurrentNodeId));
                }
            }
            else if ("data_type_energy_level".equals(action)) 
            {
                if (mRealTimeWatchFaceView != null) {
                    mRealTimeWatchFaceView.onEnergyLevelChange(
                            OptionDataCenter.getInstance(context).getEnergyLevel(mCurrentNodeId));
                }
            }
            else if ("cdndata_sucess".equals(action))
            {
                Log.d(TAG, "receive the cdn success data");
                try {
                    setUpdateTimeText();
                    // The popular and recommended ids come from the download helper, so they are
                    // reloaded here. The kind grids keep their local ids and are only redrawn. Any
                    // exception is logged rather than thrown from the receiver.
                    if(mMostPopularAdapter != null){
                        mMostPopularAdapter.setData(mCdnDownloadHelper.getPopularIDList());
                        mMostPopularAdapter.notifyDataSetInvalidated();
                    }
                    if(mNewWatchAdapter != null){
                        mNewWatchAdapter.setData(mCdnDownloadHelper.getRecommendIDList());
                        mNewWatchAdapter.notifyDataSetInvalidated();
                    }
                    if(mMyWatchesAdapter != null)
                    {
                        for (GridItemAdapter Temp : mMyWatchesAdapter) 
                        {
                            if(Temp != null)
                            {
                                Temp.notifyDataSetInvalidated();
                            }
                        }
                    }
                }catch (Exception e)
                {
                   e.printStackTrace();
                }
            }
        }
    };

    private final NodesChangedWatcher.BroadcastComingListener mNodeChangedListener = new NodesChangedWatcher.BroadcastComingListener()
    {

        @Override
        public void onNodesChanged()
        {

        }

        @Override
        public void onCurrentNodeConnectingChanged()
        {

            Log.v(TAG, "onCurrentNodeConnectingChanged");
            // Connection changes of the current node are handed to StaticHelper. The empty
            // callbacks ignore the other node events.
            StaticHelper.handleNodeConnectingChanged(mContext);
        }

        @Override
        public void onConnectingChanged(boolean isNeedResendData)
        {

        }

        @Override
        public void onCurrentNodeChanged()
        {
            if (mStore != null)
            {
                // Clears the pending-sync flag, so the next onGetWearFaceConfig adopts the watch's
                // config instead of pushing the phone's.
                mStore.setNeedSyncStatus(false);
            }
        }

    };

    /**
     * Registers this activity for watch events, which onDestroy removes again. The shared mediator
     * gets a context only if it has none, then the watch's system version is requested.
     */
    private void initWearCommunication()
    {
        Log.d(TAG, ">> initWearCommunication");
        MyMediator.getInstance().addWearEventListener(this);
        if (MyMediator.getInstance().getContext() == null)
        {
            MyMediator.getInstance().setContext(mContext);
        }
        SyncDataConnectionChangeReceiver.requestWearSystemVersion(mContext);
    }

    /**
     * Loads the grid data and sets up the grid views
     */
    private void initGridViewData()
    {
        // Loads the node's current face, color, options, watch list and favorite flag from the
        // store, then builds and wires every grid. All grid listeners follow one path: clear the
        // previous grid's highlight if the tap is in another grid, record the position, redraw,
        // and call changeWatchFace.
        mCurrentWatchId = mStore.getCurrentWatchIDByNodeId(mCurrentNodeId);
        mColor = mStore.getColorByNodeId(mCurrentNodeId, mCurrentWatchId);
        mConfigs = mStore.getConfigByNodeId(mCurrentNodeId, mCurrentWatchId);
        mWatchFaceIds = mStore.getMyWatchListByNodeId(mCurrentNodeId);
        mFavorite = mStore.isFavorite(mCurrentWatchId);

        mFavLayout = (LinearLayout) findViewById(R.id.myfavorite_layout);

        Bundle extra = this.getIntent().getExtras();
        if (extra != null)
        {
            // Only checked for nonzero in onCreate; the scroll distance itself comes from the
            // popular grid's height.
            mScrollY = extra.getInt("fragheight");
        }
        mWatchFaceKinds.clear();
        if(PhoneSettingDataStore.getInstance(getApplicationContext()).getWatchIsRound(mCurrentNodeId)){
            mWatchFaceKinds.add(0, ConstValue.WATCH_FACE_KIND_1_CIRCLE);
            mWatchFaceKinds.add(1, ConstValue.WATCH_FACE_KIND_2_CIRCLE);
            mWatchFaceKinds.add(2, ConstValue.WATCH_FACE_KIND_3_CIRCLE);
            mWatchFaceKinds.add(3, ConstValue.WATCH_FACE_KIND_4_CIRCLE);
            mWatchFaceKinds.add(4, ConstValue.WATCH_FACE_KIND_5_CIRCLE);
            mWatchFaceKinds.add(5, ConstValue.WATCH_FACE_KIND_6_CIRCLE);
        } else {
            mWatchFaceKinds.add(0, ConstValue.WATCH_FACE_KIND_1);
            mWatchFaceKinds.add(1, ConstValue.WATCH_FACE_KIND_2);
            mWatchFaceKinds.add(2, ConstValue.WATCH_FACE_KIND_3);
            mWatchFaceKinds.add(3, ConstValue.WATCH_FACE_KIND_4);
            mWatchFaceKinds.add(4, ConstValue.WATCH_FACE_KIND_5);
            mWatchFaceKinds.add(5, ConstValue.WATCH_FACE_KIND_6);
        }

        // get watch face view and data.
        int gridViewLength =  WATCH_FACE_KIND_NAME.length;
        // One view and one adapter per kind. mGridType set to i lets the shared click listener
        // know which grid was tapped.
        mMyWatchesGridView = new ExpandGridView[gridViewLength];
        mMyWatchesAdapter = new GridItemAdapter[gridViewLength];
        for (int i = 0; i < gridViewLength; i++)
        {
            mMyWatchesGridView[i] = (ExpandGridView) findViewById(WATCH_FACE_GRID_VIEW_ID[i]);
            mMyWatchesAdapter[i] = new GridItemAdapter();

            // create the id list for each view data.
            final ArrayList<Integer> ids = new ArrayList<Integer>();
            int length = mWatchFaceKinds.get(i).length;
            for (int j = 0; j < length; j++) 
            {
                ids.add(mWatchFaceKinds.get(i)[j]);
            }
            mMyWatchesAdapter[i].mGridType = i;
            mMyWatchesAdapter[i].setData(ids);
            mMyWatchesGridView[i].setAdapter(mMyWatchesAdapter[i]);
            mMyWatchesAdapter[i].setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int pos, int watchId, int kindId) {
                    Log.d(TAG, "mostPopularAdapter.onClick() pos:" + pos + ", watchFaceId:" + watchId + ", kind:" + kindId);
                    // Taps whose position is outside the adapter's current count are ignored.
                    if (pos < 0 || pos >= mMyWatchesAdapter[kindId].getCount() || kindId == -1)
                    {
                        return;
                    }

                    if ( mLastClickType != kindId)
                    {
                        cancelSelectedItem();
                        mLastClickType = kindId;
                    }

                    mLastClickPosition = pos;
                    mMyWatchesAdapter[kindId].notifyDataSetInvalidated();
                    changeWatchFace(watchId);
                    // Sends analytics events with the face id and the watch type name.
                    AsusTracker.sendEvent(mContext, "event-used-watch", ConstValue.getGaName(mCurrentWatchId));//for ga send data
                    AsusTracker.sendWatchfaceTypeToGA(mContext,watchId,WearInformation.getWatchTypeName(mContext,mCurrentNodeId));
                }
            });
        }
        mMostPopularGridView = (ExpandGridView) findViewById(R.id.discoverypagegrid);
        mMostPopularGridView.setFocusable(false);
        mMostPopularAdapter = new GridItemAdapter();
        // The popular ids come from downloaded data, and the download-success broadcast may
        // replace them later.
        mMostPopularAdapter.setData(mCdnDownloadHelper.getPopularIDList());
        mMostPopularGridView.setAdapter(mMostPopularAdapter);
        mMostPopularAdapter.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onClick(int pos, int watchId, int kindId)
            {
                Log.d(TAG, "mMostPopularAdapter onClick pos:" + pos + ", watchFaceId:" + watchId);
                if (mLastClickType != GRID_MOST_POPULAR)
                {
                    cancelSelectedItem();
                    mLastClickType = GRID_MOST_POPULAR;
                }

                mLastClickPosition = pos;
                changeWatchFace(watchId);
                mMostPopularAdapter.notifyDataSetInvalidated();
            }
        });

        mNewWatchGridView = (ExpandGridView) findViewById(R.id.discoverypagegrid2);
        mNewWatchAdapter = new GridItemAdapter();
        mNewWatchAdapter.setData(mCdnDownloadHelper.getRecommendIDList());
        mNewWatchGridView.setAdapter(mNewWatchAdapter);
        mNewWatchAdapter.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onClick(int pos, int watchId, int kindId)
            {
                Log.d(TAG, "mNewWatchAdapter onClick pos:" + pos + ", watchFaceId:" + watchId);
                if (mLastClickType != GRID_RECOMMEND)
                {
                    cancelSelectedItem();
                    mLastClickType = GRID_RECOMMEND;
                }

                mLastClickPosition = pos;
                changeWatchFace(watchId);
                mNewWatchAdapter.notifyDataSetInvalidated();
            }
        });

        //Add favorite view
        mFavIds = mStore.getFavoriteIdList(mCurrentNodeId);
        // The favorites section is shown only while the node has at least one favorite.
        if(mFavIds.size() == 0){
            mFavLayout.setVisibility(View.GONE);
        }else{
            mFavLayout.setVisibility(View.VISIBLE);
        }

        mMyFavoriteGridView = (ExpandGridView) findViewById(R.id.discoverypagegrid0);
        mMyFavoriteAdapter = new GridItemAdapter();
        // The adapter is created even when the list is empty, because clickFavoriteView and
        // refreshWatchFace use it unconditionally.
        mMyFavoriteAdapter.setData(mFavIds);

        mMyFavoriteGridView.setAdapter(mMyFavoriteAdapter);
        mMyFavoriteAdapter.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onClick(int pos, int watchId, int kindId) {
                Log.d(TAG, "MyFavoriteAdapter.onClick() pos:" + pos + ", watchFaceId:" + watchId);
                if (mLastClickType != GRID_FAVORITE)
                {
                    cancelSelectedItem();
                    mLastClickType = GRID_FAVORITE;
                }

                mLastClickPosition = pos;
                changeWatchFace(watchId);
                mMyFavoriteAdapter.notifyDataSetInvalidated();
            }
        });

    }

    /**
     * Clears the highlight in the last tapped grid, and only when the stored position is still
     * inside that adapter's current count. Setting mSelectedIndex to -1 makes getView draw every
     * stroke unselected. A type of -1 or any unknown code does nothing.
     */
    private void cancelSelectedItem()
    {
        switch (mLastClickType)
        {
        case GRID_LUXURY:
        case GRID_SPORT:
        case GRID_SIMPLICITY:
        case GRID_URBAN:
        case GRID_DIGITAL:
        case GRID_YOUTH:
            if (mLastClickPosition > -1 &&
            		mLastClickPosition < mMyWatchesAdapter[mLastClickType].getCount())
            {
                mMyWatchesAdapter[mLastClickType].mSelectedIndex = -1;
                mMyWatchesAdapter[mLastClickType].notifyDataSetInvalidated();
            }
            break;
        case GRID_MOST_POPULAR:
            if (mLastClickPosition > -1 && mLastClickPosition < mMostPopularAdapter.getCount())
            {
            	mMostPopularAdapter.mSelectedIndex = -1;
            	mMostPopularAdapter.notifyDataSetInvalidated();
            }
            break;
        case GRID_RECOMMEND:
        	if (mLastClickPosition > -1 && mLastClickPosition < mNewWatchAdapter.getCount())
        	{
        		mNewWatchAdapter.mSelectedIndex = -1;
        		mNewWatchAdapter.notifyDataSetInvalidated();
        	}
        	break;
        case GRID_FAVORITE:
            if (mLastClickPosition > -1 && mLastClickPosition < mMyFavoriteAdapter.getCount())
            {
                mMyFavoriteAdapter.mSelectedIndex = -1;
                mMyFavoriteAdapter.notifyDataSetInvalidated();
            }
            break;
        default:
            break;
        }
    }

    /**
     * set the watch by well selection
     *
     * @param id
     */
    private void changeWatchFace(int id)
    {
        Log.d(TAG, "changeWatchFace() id: " + id);
        // The choice is stored first, because sendWatchConfigToWear reads the current face id from
        // the store, not from this field.
        mCurrentWatchId = id;
        mStore.setCurrentWatchByNodeId(mCurrentNodeId, mCurrentWatchId);

        // Posted rather than called. Handler messages run after this method returns, so refreshUI
        // sees the mFavorite and mColor loaded below.
        mIncomingHandler.sendEmptyMessage(MSG_REFRESH_UI);
        if (mCurrentWatchId != -1)
        {
        	mFavorite = mStore.isFavorite(mCurrentWatchId);
        	Log.d(TAG, "changeWatchFace is favorite: " + mFavorite);
            mColor = mStore.getColorByNodeId(mCurrentNodeId, mCurrentWatchId);
            mConfigs = mStore.getConfigByNodeId(mCurrentNodeId, mCurrentWatchId);
            mWatchFaceIds = mStore.getMyWatchListByNodeId(mCurrentNodeId);

            // All three flags are raised in ConstValue whenever a real face (not -1) is chosen
            // here.
            ConstValue.CHANGE_WATCH_IN_EDIT_FOR_MOST = true;
            ConstValue.CHANGE_WATCH_IN_EDIT_FOR_NEW = true;
            ConstValue.CHANGE_WATCH_IN_EDIT_FOR_FAV = true;
        }
        refreshWatchFace();

        //send at once, or delay the send when changes come in quick succession
        long currentTime = System.currentTimeMillis();
        long deLTime = currentTime - mLastSendConfigTime;
        mLastSendConfigTime = currentTime;
        if(deLTime > MAX_DELAY){
           sendWatchConfigToWear();
        }else{
            mIncomingHandler.removeMessages(MSG_SEND_CONFIG);
            Message msg = new Message();
            msg.what = MSG_SEND_CONFIG;
            mIncomingHandler.sendMessageDelayed(msg, MAX_DELAY);
        }
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();

        // The image loader is cleared and dropped before the listeners and the receiver are
        // released.
        if (mImageLoader != null)
        {
            mImageLoader.clear();
            mImageLoader = null;
        }
        mCreateByGoogleWear = false;
        MyMediator.getInstance().removeWearEventListener(this);
        mNodesChangedWatcher.stopWatch();

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myBroadcastReceiver);

        // Pending messages and the auto-scroll callback are removed so none of them runs against
        // the destroyed activity.
        mIncomingHandler.removeMessages(MSG_REFRESH_WATCH_FACE);
        mIncomingHandler.removeMessages(MSG_REFRESH_UI);
        mIncomingHandler.removeMessages(MSG_CANCEL_ALL);
        mIncomingHandler.removeMessages(MSG_SEND_CONFIG);
        mIncomingHandler.removeMessages(MSG_REFRESH_WATCH_FACE_ISROUND);

        mCheckGridSizeHandler.removeCallbacks(runnable);
    }

    @Override
    public void watchFaceInstalled(String nodeId)
    {

    }

    /**
     * Called when the watch sends its watch face config
     */
    @Override
    public void onGetWearFaceConfig(String configJson, String nodeId)
    {
        // Accepts a config whose node id is null, matches the current node, or arrives after a
        // companion launch. Configs for other nodes are dropped.
        Log.d(TAG, "onGetWearFaceConfig! ");
         //compare the nodeId if differen will disgard.
         if(nodeId==null ||  nodeId.equals(mCurrentNodeId) || mCreateByGoogleWear)
         {
            AllConfigs config = AllConfigsParser.parserConfig(configJson);
            // After a companion launch, the sending node becomes the current one if it has an id.
            if(nodeId != null && !nodeId.equalsIgnoreCase("") && mCreateByGoogleWear)
            {
                mCurrentNodeId = nodeId;
            }
            // The flag is cleared before comparing, so at most one phone-to-watch push happens per
            // sync request. When StaticHelper finds a difference, the phone's config is sent and
            // the watch's is not applied.
            if(config.getConfigs().size() >= 1 && mStore.getNeedSyncStatus())
            {
                mStore.setNeedSyncStatus(false);
               //push the phone's config to the watch when it should be synchronized
               SingleConfig1 oldConfig = mStore.getSpecConfigByNodeId(mCurrentNodeId, mCurrentWatchId);
               SingleConfig1 newConfig = config.getSelectedConfig();
               if(StaticHelper.isSyncData(mContext, oldConfig, newConfig))
               {
                  sendWatchConfigToWear();
                  return;
               }
            }
            // Otherwise the watch's selection is adopted and its config stored under that face id.
            mCurrentWatchId = config.getCurrentSelection();
            mStore.saveConfigWitchId(mCurrentWatchId, SingleConfig1Parser.toJson(config.getSelectedConfig()));
            // For -1 and 1000 the color and option strings keep their previous values.
            if (mCurrentWatchId != -1 && mCurrentWatchId != 1000)
            {
                SingleConfig1 mConfig1 = config.getSelectedConfig();
                if(mConfig1!=null)
                {
                	mColor = mConfig1.getColor();
                
                	// One option string per selected item, in the order of getSelectItems.
                	mConfigs = new String[mConfig1.getSelectItems().length];
                	for (int i = 0; i < mConfigs.length; i++)
                	{
                        mConfigs[i] = mConfig1.getSelectedString(mConfig1.getSelectItems()[i]);
                	}
                }
            }
            // Both refreshes run after the store writes below, because the handler processes them
            // only once this method has returned.
            mIncomingHandler.sendEmptyMessage(MSG_REFRESH_UI);
            mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE);
            mStore.setCurrentWatchByNodeId(mCurrentNodeId, mCurrentWatchId);
            mStore.setColorByNodeId(mCurrentNodeId, mCurrentWatchId, mColor);
            mStore.setConfigByNodeId(mCurrentNodeId, mCurrentWatchId, mConfigs);
            mStore.setMyWatchListByNodeId(mCurrentNodeId, mWatchFaceIds);
            /**
             * notify that the sync with the watch is done
             */

            Intent Intent = new Intent();
            // "aftersyncwatch" is broadcast locally to signal that the watch's config has been
            // taken in.
            Intent.setAction("aftersyncwatch");
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent);

            /**
             * cancel all the selected items
             */
            mIncomingHandler.sendEmptyMessage(MSG_CANCEL_ALL);

        }
    }

    @Override
    public void onGetWearFaceGlobalConfig(String jsonConfig, boolean isSync)
    {
        Log.d(TAG, "onGetWearFaceGlobalConfig! ");
        GlobalConfig config = GlobalConfigParser.parser(jsonConfig);
        // During a sync, a global config that StaticHelper finds different from the stored one is
        // answered by pushing the phone's copy. Otherwise the watch's copy is stored for this node
        // and the preview refreshes.
        if(isSync && StaticHelper.isSyncData(mStore.getGlobalConfig(), config))
        {
            sendWatchGlobalConfigToWear();
        }
        else
        {
            mStore.saveGlobalConfigByNodeId(mCurrentNodeId, config);
            mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE);
        }
    }

    /**
     * Main-thread handler used only for the delayed auto-scroll posted in onCreate.
     */
    private final Handler mCheckGridSizeHandler = new Handler();

    private final Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            // Scrolls past the popular grid and its header.
            if (mMostPopularGridView != null)
            {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // scroll past the most popular grid and its header
                int margin = (int) (43 * metrics.density);
                // Example: a popular grid 600 px tall at density 2 gives 600 + 86 = 686 px of
                // scroll.
                int height = mMostPopularGridView.getHeight() + margin;
                mScrollView.scrollTo(0, height);
            }
        }

    };

    /**
     * Sends the current watch face config to the wear
     */
    private void sendWatchConfigToWear()
    {
        Log.d(TAG, "in sendWatchConfigToWear,id=" + mStore.getCurrentWatchIDByNodeId(mCurrentNodeId));

        // Uses the face the store records as current for the node. changeWatchFace and
        // onGetWearFaceConfig keep that equal to mCurrentWatchId. Nothing is sent when the store
        // has no config for that face.
        SingleConfig1 SingleConfig = mStore.getSpecConfigByNodeId(mCurrentNodeId, mStore
            .getCurrentWatchIDByNodeId(mCurrentNodeId));
        AllConfigs configs = new AllConfigs(SingleConfig);
        /* send to watch */
        if (SingleConfig != null)
        {
            Log.d(TAG, ">> applyConfig configs(" + AllConfigsParser.toJson(configs));
            MyMediator.getInstance().sendWatchFaceConfig(mCurrentNodeId, configs);
        }
    }

    private void sendWatchGlobalConfigToWear()
    {
        Log.d(TAG, "in sendWatchGlobalConfigToWear.");

        // Sends the node's stored global config, and only if one exists.
        GlobalConfig GlobalConfig = mStore.getGlobalConfigByNodeId(mCurrentNodeId);
        if (GlobalConfig != null)
        {
            Log.d(TAG, ">> applyConfig global configs(" + GlobalConfigParser.toJson(GlobalConfig));
            MyMediator.getInstance().sendWatchFaceGlobalConfig(GlobalConfig);
        }
    }

    private void refreshUI(boolean isRound)
    {
        Log.d(TAG, "refreshUI()");
        // The multilingual suffix is shown only for faces that TimeUtils reports as multilingual
        // for this shape.
        if (TimeUtils.canSupportMultiLanguage(mCurrentWatchId, isRound) == true)
        {
            mMultilingualText.setText("(" + mMultilingualString + ")");
        }
        else
        {
            mMultilingualText.setText("");
        }
        // Per-face controls appear only for a real face. Ids -1 and 1000 clear the name and hide
        // the settings tab, background panel and favorite icon.
        if (mCurrentWatchId != -1 && mCurrentWatchId != 1000)
        {
            if (mWatchNameText != null)
            {
                mWatchNameText.setText(StaticHelper.getWatchName(mContext, mCurrentWatchId));
            }
            if (mSettingBackground != null)
            {
                mSettingBackground.setVisibility(View.VISIBLE);
            }

            // In feature mode the tab is the favorite toggle, so the separate icon is hidden to
            // avoid two toggles.
            if (!mIsAW20Enable) {
                mFavoriteView.setVisibility(View.VISIBLE);
            }else{
                mFavoriteView.setVisibility(View.INVISIBLE);
            }

            //favorite icon change
            mSettingBackground.setSelected(mFavorite);
            // The tab, its text and the icon all show the favorite state loaded for the current
            // face.
            mSettingTextView.setSelected(mFavorite);
            mFavoriteView.setSelected(mFavorite);

            // Faces that allow a custom background show the background panel instead of the color
            // strip.
            if (SingleConfig1.canChangeBackground(mCurrentWatchId))// can change  background
            {
                if (mBackground != null)
                {
                    mBackground.setVisibility(View.VISIBLE);
                }
                if (mHorizontalColorListView != null)
                {
                    mHorizontalColorListView.setVisibility(View.GONE);
                }
                // The reset icon shows only when a non-default background is stored for this face.
                if ("typed_backgroud_default".equals(mStore.getBackground(mCurrentWatchId)))
                {
                    if (mResetBackground != null)
                    {
                        mResetBackground.setVisibility(View.GONE);
                    }
                }
                else
                {
                    if (mResetBackground != null)
                    {
                        mResetBackground.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                // Faces without custom backgrounds show the color strip and hide the background
                // panel.
                if (mHorizontalColorListView != null)
                {
                    mHorizontalColorListView.setVisibility(View.VISIBLE);
                }
                if (mBackground != null)
                {
                    mBackground.setVisibility(View.INVISIBLE);
                }

            }
        }
        else
        {
            if (mWatchNameText != null)
            {
                mWatchNameText.setText("");
            }
            if (mSettingBackground != null)
            {
                mSettingBackground.setVisibility(View.INVISIBLE);
            }
            if (mBackground != null)
            {
                mBackground.setVisibility(View.INVISIBLE);
            }
            mFavoriteView.setVisibility(View.INVISIBLE);
        }

        // Runs for every id, so the strip always matches the current node, face and color.
        if (mHorizontalColorListView != null)
        {
            mHorizontalColorListView.setWatchFace(mCurrentNodeId, mCurrentWatchId, mColor);
        }
    }

    private void refreshWatchFace()
    {
        if (mRealTimeWatchFaceView != null)
        {
            // The preview's modules are cleared, then the face and configs are set again.
            mRealTimeWatchFaceView.clearModuelBase();
            mRealTimeWatchFaceView.setWatchFace(mCurrentNodeId, mCurrentWatchId);
            mRealTimeWatchFaceView.refreshConfigs(mCurrentNodeId);

        }
        // Uses the favorite adapter without a null check, so this must not run before
        // initGridViewData; onCreate keeps that order.
        mFavIds = mStore.getFavoriteIdList(mCurrentNodeId);
        mMyFavoriteAdapter.setData(mFavIds);
        mMyFavoriteAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Live data from the current node is requested only while the screen is in front; onPause
        // stops the request.
        MyMediator.getInstance().requestWearData(true, mCurrentNodeId, true);
        // Rebuilds the preview that onPause destroyed, then restarts its timer.
        refreshWatchFace();
        mRealTimeWatchFaceView.updateTimer();
        refreshUI(PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(mCurrentNodeId));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MyMediator.getInstance().requestWearData(false, null, false);
        if (mRealTimeWatchFaceView != null)
        {
            // The preview is torn down on pause and rebuilt by refreshWatchFace in onResume.
            mRealTimeWatchFaceView.destroyWatchFace();
        }
    }

    /**
     * Adapter behind every grid. It turns face ids into items with a preview drawable and a name,
     * draws the selection stroke, and reports taps to its listener along with mGridType.
     */
    private class GridItemAdapter extends BaseAdapter
    {
        class ItemInfo
        {
            int watchFaceId;

            int previewIconId;

            String watchFaceName;
        }

        /**
         * Holds only ids whose preview drawable exists, so positions can differ from the id list
         * passed in.
         */
        private final List<ItemInfo> mDataInfoList = new ArrayList<ItemInfo>();

        private OnItemClickListener mOnClickListener;

        /**
         * Position drawn as selected, or -1 for none. A tap on an image sets it, and
         * cancelSelectedItem clears it.
         */
        public int mSelectedIndex = -1;

        /**
         * Kind index 0 to 5 for kind grids. The popular, recommended and favorite adapters keep
         * -1, and their listeners ignore it.
         */
        public int mGridType = -1;

        private int mStrokeResId;

        private boolean mRound;

        public void clear()
        {
            mDataInfoList.clear();
            mOnClickListener = null;
        }

        class ViewHolder
        {
            TextView title;

            ImageView image;
            
            ImageView downloadIcon;

            ImageView stroke;

            ImageView christmasIcon;
        }

        /**
         * A null list keeps the previous data. The shape is read once per call: on a round watch
         * the drawable name gets a "_circle" suffix, and the stroke selector is the round one.
         */
        public void setData(ArrayList<Integer> ids)
        {
            if (ids != null)
            {
                mDataInfoList.clear();
                mRound = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(mCurrentNodeId);
                for (int id : ids)
                {
                    ItemInfo item = new ItemInfo();
                    item.watchFaceId = id;
                    if(mRound)
                    {
                        item.previewIconId = mResources.getIdentifier("asus_watchpreview" + id + "_circle",
                            "drawable", mPackageName);
                    }
                    else
                    {
                        item.previewIconId = mResources.getIdentifier("asus_watchpreview" + id, "drawable", mPackageName);
                    }
                    item.watchFaceName = StaticHelper.getWatchName(mContext, id);
                    // getIdentifier returns 0 when no drawable has that name, so such ids are
                    // skipped.
                    if (item.previewIconId != 0)
                    {
                        mDataInfoList.add(item);
                    }
                }
                if(mRound)
                {
                	mStrokeResId = R.drawable.stroke_selector_round;
                }
                else
                {
            	    mStrokeResId = R.drawable.stroke_selector;
                }
            }
        }

        @Override
        public int getCount()
        {
            return mDataInfoList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mDataInfoList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // Recycled views keep their ViewHolder in the tag, so the child lookups run only when
            // a row is inflated.
            final ViewHolder viewHolder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.watchface_grid_item, parent, false);
                convertView.setClickable(true);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.grid_watch);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.grid_img);
                viewHolder.stroke = (ImageView) convertView.findViewById(R.id.grid_stroke);
                viewHolder.christmasIcon = (ImageView) convertView.findViewById(R.id.iv_christmas_icon);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(mDataInfoList.get(position).watchFaceName);
            // set picture
            final Integer imageId = Integer.valueOf(mDataInfoList.get(position).previewIconId);
            viewHolder.image.setTag(imageId);
            Drawable cachedImage = mImageLoader.loadDrawable(mDataInfoList.get(position).previewIconId, new AsyncImageLoader.ImageCallback()
            {

                @Override
                public void imageLoaded(Drawable imageDrawable, int imageViewId)
                {
                    if (viewHolder.image != null && imageId.equals(viewHolder.image.getTag()))
                    {
                        viewHolder.image.setImageDrawable(imageDrawable);
                    }
                }

            });

            // Whatever loadDrawable returns is shown at once, and the callback replaces it when
            // its image is ready.
            viewHolder.image.setImageDrawable(cachedImage);
            viewHolder.image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // The listener receives the item's face id and this adapter's mGridType.
                    // mSelectedIndex is set before the callback, so the listener's redraw shows
                    // the new stroke.
                    if (position < 0 || position >= mDataInfoList.size())
                    {
                        return;
                    }
                    else
                    {
                        mSelectedIndex = position;

                        if (mOnClickListener != null)
                        {
                            mOnClickListener.onClick(position, mDataInfoList.get(position).watchFaceId, mGridType);
                        }
                    }
                }
            });

            viewHolder.stroke.setImageResource(mStrokeResId);
            // Only the item at mSelectedIndex is drawn with a selected stroke.
            viewHolder.stroke.setSelected(mSelectedIndex == position);

            // The holiday badge shows for faces with Christmas support when ConstValue allows the
            // icon. Margins are 0 on round watches and 4 px right and bottom on square ones,
            // because setMargins takes pixels.
            if(ConstValue.supportXmas(
                    mDataInfoList.get(position).watchFaceId,
                    PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(mCurrentNodeId))
                    && ConstValue.isShowChristmasIcon(mContext))
            {
                viewHolder.christmasIcon.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params  = (ViewGroup.MarginLayoutParams) viewHolder.christmasIcon.getLayoutParams();
                if(PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(NodesManager.getInstance(mContext).getCurrentNodeId()))
                {
                    params.setMargins(0, 0, 0, 0);
                }
                else
                {
                    params.setMargins(0, 0, 4, 4);
                }
                viewHolder.christmasIcon.setLayoutParams(params);
            }
            else
            {
                viewHolder.christmasIcon.setVisibility(View.GONE);
            }
            
            // The download icon is looked up on each call and always hidden.
            viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.downloadIcon);//A&W20
            viewHolder.downloadIcon.setVisibility(View.GONE);

            return convertView;
        }

        public void setOnItemClickListener(OnItemClickListener onClicklistener)
        {
            mOnClickListener = onClicklistener;
        }
    }

    private interface OnItemClickListener
    {
        /**
         * kindId carries the adapter's mGridType, so it is -1 for the popular, recommended and
         * favorite grids.
         */
        void onClick(int pos, int id, int kindId);
    }

    private void handleGoogleNodeId()
    {
        // Picks the node to edit from the launch intent. A notification launch clears the
        // notification. A companion configuration launch sets mCreateByGoogleWear, takes the face
        // id from the action and the device key from the companion's preferences, and then looks
        // for a matching node.
        boolean gotWearFace = false;
        final Intent intent = getIntent();
        final Set<String> categories = intent.getCategories();
        final String actionString = intent.getAction();
        String googleNodeId = "";
        int wearId = -1;
        if(actionString != null && actionString.equalsIgnoreCase("watchface.intent.notification"))
        {
            WatchFaceNotification.clearNotification(mContext);
        }
        // launched from the Google wear watch face picker
        if (categories != null && categories.size() > 0)
        {
            // Only the companion configuration category counts; other categories are ignored.
            Iterator<String> iter = categories.iterator();
            while (iter.hasNext())
            {
                String action = iter.next();
                if (action.equalsIgnoreCase("com.google.android.wearable.watchface.category.COMPANION_CONFIGURATION"))
                {
                    gotWearFace = true;
                    break;
                }
            }
            if (gotWearFace)
            {
                mCreateByGoogleWear = true;
                wearId = ConstValue.getIdFromAction(actionString);
                googleNodeId = getGoogleWearNodeId();
            }
        }
        if(wearId != -1){
            boolean foundNode = false;
            List<MyNode> nodeList = NodesManager.getInstance(mContext).getAllNodes();
            // Nodes are searched only when more than one is known. A node matches when its display
            // name contains the companion key or when its stored current face equals the requested
            // id. The first match wins.
            if (nodeList != null && nodeList.size()>1)
            {
                for (int i = 0; i < nodeList.size(); i++)
                {
                    if (nodeList.get(i).getNode() != null)
                    {
                        String currentNodeId = nodeList.get(i).getNode().getId();
                        if (!googleNodeId.equals("") && nodeList.get(i).getNode().getDisplayName().contains(googleNodeId))
                        {
                            mCurrentNodeId = currentNodeId;
                            foundNode = true;
                            break;
                        }
                        if (PhoneSettingDataStore.getInstance(mContext).hasWatchIdConfig(currentNodeId)){
                            if(wearId == PhoneSettingDataStore.getInstance(mContext).getCurrentWatchIDByNodeId(currentNodeId)){
                                mCurrentNodeId = currentNodeId;
                                foundNode = true;
                                break;
                            }
                        }
                    }
                }
            }
            // If no node matched, the requested face becomes the current face of the node already
            // selected.
            if (!foundNode)
            {
                PhoneSettingDataStore.getInstance(mContext).setCurrentWatchByNodeId(mCurrentNodeId, wearId);
            }
        }
        Log.d(TAG, "handleGoogleNodeId mCurrentNodeId=" + mCurrentNodeId);
    }

    private String getGoogleWearNodeId()
    {
        // Reads the companion app's preferences file under the data directory, and returns "" when
        // the file is missing, unreadable or has no matching line. From the matching line, the
        // text from its first '<' up to one character before its last '>' is kept.
        String googleNodeId = "";
        String path = Environment.getDataDirectory()
            + "/data/com.google.android.wearable.app/shared_prefs/com.google.android.wearable.app_preferences.xml";
        File file = new File(path);
        if (file.exists() && file.canRead())
        {
            BufferedReader buf = null;
            InputStream fis = null;
            try
            {
                fis = new FileInputStream(file);
                buf = new BufferedReader(new InputStreamReader(fis));
                String line = null;
                while ((line = buf.readLine()) != null)
                {
                    if (line.equalsIgnoreCase("PREF_CURRENT_DEVICE_ADDRESS"))
                    {
                        int start = line.indexOf("<");
                        int end = line.lastIndexOf(">");
                        googleNodeId = line.substring(start, end - 1);
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.d(TAG, "getGoogleWearNodeId=" + googleNodeId);
        // The result is the tail of the key part joined to the value part. Example: "aa:bb:cc"
        // gives value ":cc" and key part "aa:b", whose tail is ":b", so the result is ":b:cc".
        // handleGoogleNodeId matches this result against node display names with contains.
        if (!googleNodeId.equals(""))
        {
            // join the tail of the key part with the value part
            String valuePart = googleNodeId.substring(googleNodeId.lastIndexOf(":"));
            String keyPart = googleNodeId.substring(0, googleNodeId.lastIndexOf(":") - 1);
            String preKeyPart = keyPart.substring(keyPart.lastIndexOf(":"));
            googleNodeId = preKeyPart + valuePart;
        }
        Log.d(TAG, "getGoogleWearNodeId=" + googleNodeId);
        return googleNodeId;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        if (intent != null)
        {
            String actionString = intent.getAction();
            // Notification intents only clear the notification. Other intents replace the current
            // intent and run onCreate again, with the receiver unregistered first because onCreate
            // registers it again.
            if(actionString != null && actionString.equals("watchface.intent.notification")){//new msg notification
                WatchFaceNotification.clearNotification(mContext);//Clear Notification
                return;
            }
            setIntent(intent);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myBroadcastReceiver);
            this.onCreate(null);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, ">> onActivityResult resultCode:" + resultCode);
        // Request 2001 returns a picture Uri, which WallPaperHelper applies for the current node.
        // Request 101 is the storage permission screen; on RESULT_OK it continues to the gallery
        // picker.
        if (requestCode == 2001)
        {
            /* get cropped data */
            if (data != null && data.getData() != null)
            {
                WallPaperHelper.adjustPicture(data.getData(), WatchFacesEditActivity.this, mCurrentNodeId);
            }
        }
        else if (requestCode == 101)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                int watchId = PhoneSettingDataStore.getInstance(mContext).getCurrentWatchIDByNodeId(mCurrentNodeId);
                Log.d(TAG, "WatchFacesEdit Activity goto change background, watch face Id:" + watchId);
                AsusTracker.sendChangeBackgroundToGA(mContext, watchId);//for send ga data
                WallPaperHelper.selectPictureFromGallery(WatchFacesEditActivity.this, mCurrentNodeId);
            }
        }
    }

    @Override
    public void onWatchRound(String nodeId)
    {
    	Log.d(TAG, "onWatchRound! mCurrentNodeId=" + mCurrentNodeId +" nodeId=" + nodeId);
    	// Acts on the current node, or adopts the reporting node when none is set yet. The posted
    	// message rebuilds the preview and every grid for the reported shape.
    	if(mCurrentNodeId.equals("") || nodeId.equalsIgnoreCase(mCurrentNodeId))
    	{
    		if (mCurrentNodeId.equals(""))
            {
                mCurrentNodeId = nodeId;
            }
    	    mIncomingHandler.sendEmptyMessage(MSG_REFRESH_WATCH_FACE_ISROUND);
    	}
    }
    
    /**
     * The background is reset only on confirmation. The default background is stored with the
     * current time, then the preview reloads and the config is sent to the watch at once.
     */
    private void createResetDialog(){
    	new AlertDialog.Builder(this).setTitle(getString(R.string.reset_notice_title))
    	.setMessage(getString(R.string.reset_notice_content))
    	.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichOne) {
            	mResetBackground.setVisibility(View.GONE);
                mStore.setBackgroundByNodeId(mCurrentNodeId, mCurrentWatchId, "typed_backgroud_default", System.currentTimeMillis());
                mRealTimeWatchFaceView.refreshConfigs(mCurrentNodeId);
                sendWatchConfigToWear();
                dialog.dismiss();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichOne) {
                dialog.dismiss();
            }
        }).show();
    }

}

/*
 * Shows a WearableListView of launchable components for a stem button and scrolls it to the entry
 * assigned to that button. Every resume calls initView. initView reads the button ID from the
 * intent, creates a new handler, adapter and package receiver, and sets the layout. Once the
 * WatchViewStub has inflated, it wires up the list and picks the start position. Package changes
 * reach refreshList through ButtonSettingReceiver and ButtonSettingHandler, and refreshList
 * rebuilds the view centred on the entry the adapter last reported. Pausing finishes the activity,
 * and so does tapping an item once its onClick has run.
 */
package com.teltario.wear.instantlaunch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.Iterator;

public class InstantLaunchActivity extends Activity {

    private static final String TAG = "InstantLaunchActivity";
    private InstantLaunchDataManager mDataManager;
    /**
     * 1 selects the zenfit preference keys; every other value, including the default 0, selects
     * the ecomode keys.
     */
    public int mButtonID = 0; // ID of the stem button that opened the list
    public ButtonSettingHandler mHandler = null;
    /**
     * Static, so it outlives one activity instance; each initView call replaces it.
     */
    private static ButtonSettingReceiver mReceiver = null;

    //UI
    InstantLaunchViewAdapter mAdapter;
    WearableListView mWearableListView;
    RelativeLayout minstantlayout;
    TextView mHeader;
    /**
     * The header's Y read just after inflation; the scroll listener never lets the header move
     * below this value.
     */
    float startY;

    /**
     * Rebuilds the whole screen. With needScroll true, it scrolls to the component saved for the
     * current button in the sp_mf_button preferences. If that component is no longer listed, it
     * saves defaults. With needScroll false, it scrolls to cn instead. All list work runs in the
     * stub's inflated callback, because the views exist only once inflation is done.
     */
    private void initView(boolean needScroll, ComponentName cn) {
        Log.d(TAG, "initView() - needScroll:" + needScroll);
        Bundle bundle = InstantLaunchActivity.this.getIntent().getExtras();
        if (bundle != null) {
            // A missing key gives 0, which is handled like any button other than 1.
            mButtonID = bundle.getInt("MF_BUTTON_CLICK");
        }
        // A new handler and adapter are made on every call, so a refresh replaces the adapter the
        // list was showing.
        mHandler = new ButtonSettingHandler(InstantLaunchActivity.this);
        mAdapter = new InstantLaunchViewAdapter(InstantLaunchActivity.this);
        mReceiver = new ButtonSettingReceiver(mHandler);
        mDataManager = InstantLaunchDataManager.getInstance();
        setContentView(R.layout.activity_instant_launch);
        WatchViewStub stub = (WatchViewStub) findViewById(R.id.quick_watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                minstantlayout = (RelativeLayout) stub.findViewById(R.id.instantlayout);
                minstantlayout.setBackground(getResources().getDrawable(R.drawable.instant_launch_background));
                mWearableListView = (WearableListView) stub.findViewById(R.id.listview);
                mWearableListView.setAdapter(mAdapter);
                mHeader = (TextView)stub.findViewById(R.id.quick_header);
                mHeader.setTypeface(TypefaceUtils.getInstance(InstantLaunchActivity.this.getApplicationContext()).getRobotoThinTypeFace(), Typeface.NORMAL);
                startY = mHeader.getY();
                Log.d(TAG, "mHeader.getY():" + startY);
                mWearableListView.setClickListener(new WearableListView.ClickListener() {
                    public void onClick(WearableListView.ViewHolder v) {
                        InstantLaunchViewAdapter.InstantLaunchViewHold item = (InstantLaunchViewAdapter.InstantLaunchViewHold) v;
                        // The item's own action runs before the activity closes.
                        item.onClick();
                        InstantLaunchActivity.this.finish();
                    }

                    @Override
                    public void onTopEmptyRegionClick() {
                    }

                });
                mWearableListView.addOnScrollListener(new WearableListView.OnScrollListener() {
                    @Override
                    public void onCentralPositionChanged(int position) {
                    }

                    @Override
                    public void onScroll(int scroll) {
                    }

                    @Override
                    public void onAbsoluteScrollChange(int scroll) {
                        // The header moves up with the list: an absolute scroll of 40 puts it at
                        // -40. A negative scroll would push it down, so the clamp below resets it.
                        // For example, with startY 0 and scroll -10, Y becomes 10 and is reset to
                        // 0.
                        mHeader.setY(-scroll);
                        if (mHeader.getY() > startY) {
                            mHeader.setY(startY);
                        }
                    }

                    @Override
                    public void onScrollStateChanged(int scrollState) {
                    }
                });

                mWearableListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning false leaves the touch to the list's own scrolling and click
                        // handling.
                        return false;
                    }
                });

                if (needScroll) {
                    SharedPreferences mSharedPrefrences = InstantLaunchActivity.this.getApplicationContext().getSharedPreferences("sp_mf_button", Context.MODE_PRIVATE);
                    boolean findComponent = false;
                    final String packageName;
                    final String componentName;

                    // Button 1 reads the zenfit keys with ZenFit defaults; every other ID reads
                    // the ecomode keys.
                    if (mButtonID == 1) {
                        packageName = mSharedPrefrences.getString("stem_zenfit_package", mDataManager.getZenFitPackageName());
                        componentName = mSharedPrefrences.getString("stem_zenfit_component", mDataManager.getZenFitComponentName());
                    } else {
                        packageName = mSharedPrefrences.getString("stem_ecomode_package", mDataManager.getECOmodePackageName());
                        componentName = mSharedPrefrences.getString("stem_ecomode_component", mDataManager.getECOmodePackageName());
                    }

                    // A linear search on package and class together; index counts entries in
                    // getComponentList order and is used directly as the list position.
                    int index = 0;
                    Iterator iter = mDataManager.getComponentList().iterator();
                    while (iter.hasNext()) {
                        InstantLaunchData entry = (InstantLaunchData) iter.next();
                        if (entry.getPackageName().equals(packageName) && entry.getClassName().equals(componentName)) {
                            mWearableListView.scrollToPosition(index);
                            findComponent = true;
                            break;
                        }
                        index++;
                    }
                    // When the saved component is missing, the list falls back to position 1 for
                    // button 1 and 0 otherwise. The saved choice is overwritten with defaults, so
                    // the next open finds a valid entry or falls back the same way.
                    if (findComponent == false) {
                        if (mButtonID == 1) {
                            mWearableListView.scrollToPosition(1);
                        } else {
                            mWearableListView.scrollToPosition(0);
                        }
                        final SharedPreferences.Editor editor = mSharedPrefrences.edit();
                        if (mButtonID == 1) {
                            editor.putString("stem_zenfit_package", mDataManager.getZenFitPackageName());
                            editor.putString("stem_zenfit_component", mDataManager.getZenFitComponentName());
                            editor.apply();
                        } else {
                            editor.putString("stem_ecomode_package", "ECO_MODE");
                            editor.putString("stem_ecomode_component", "ECO_MODE");
                            editor.apply();
                        }
                    }
                } else {
                    // Refresh path: looks for cn, the entry the adapter was on, with the same
                    // fallback positions but without touching preferences; cn must be non-null
                    // here.
                    boolean mFindCNComponent = false;
                    int index = 0;
                    Iterator iter = mDataManager.getComponentList().iterator();
                    while (iter.hasNext()) {
                        InstantLaunchData entry = (InstantLaunchData) iter.next();
                        if (entry.getPackageName().equals(cn.getPackageName()) && entry.getClassName().equals(cn.getClassName())) {
                            mWearableListView.scrollToPosition(index);
                            mFindCNComponent = true;
                            break;
                        }
                        index++;
                    }
                    if (mFindCNComponent == false) {
                        if (mButtonID == 1) {
                            mWearableListView.scrollToPosition(1);
                        } else {
                            mWearableListView.scrollToPosition(0);
                        }
                    }
                }
            }
        });
    }

    private void initViewNoScroll(ComponentName cn) {
        initView(false, cn);
    }

    private void initViewScroll() {
        initView(true, null);
    }

    public InstantLaunchViewAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the activity never returns from the background; each launch
        // runs initView again from scratch.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() // initView()");
        // The view is built on resume, not in onCreate, so the layout and intent extras are
        // re-read each time the activity shows.
        initViewScroll();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void refreshList() {
        // The adapter's position counts only if it still indexes the current component list; after
        // a removal, position 5 with 5 entries fails the check and takes the else branch.
        if ((mAdapter.getPosition() >= 0) && (mAdapter.getPosition() < mDataManager.getComponentList().size())) {
            final String packageName = mDataManager.getComponentList().get(mAdapter.getPosition()).getPackageName();
            final String className = mDataManager.getComponentList().get(mAdapter.getPosition()).getClassName();
            ComponentName cn = new ComponentName(packageName, className);
            Log.d(TAG, "++ pkg =  = " + packageName);
            Log.d(TAG, "++ cls =  = " + className);
            // Marks every row as changed, then rebuilds the view centred on the component captured
            // above.
            mAdapter.notifyItemRangeChanged(0, mDataManager.getComponentList().size());
            Log.d(TAG, "refreshList() // initView()");
            initViewNoScroll(cn);
        } else {
            // With no valid position, the rows are reported as inserted and the view is rebuilt at
            // the saved preference entry.
            mAdapter.notifyItemRangeInserted(0, mDataManager.getComponentList().size());
            initViewScroll();
        }
    }
}

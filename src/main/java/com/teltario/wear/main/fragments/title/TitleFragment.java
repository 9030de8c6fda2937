/*
 * Drives a title bar that shows the current watch's name and a dropdown popup listing every node
 * from NodesManager. Two watchers, started in onCreate and stopped in onDestroy, deliver node and
 * device-info broadcasts. These refresh the list through updateListView and the title through
 * updateWatchNameTextView, and onResume does the same refresh. The popup is built lazily on the
 * first title tap and shares mWatchesItemAdapter with those refreshes. Choosing a row hands the
 * node id to NodesManager as the current node.
 */
package com.teltario.wear.main.fragments.title;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.DeviceInfoChangedWatcher;
import com.teltario.wear.main.NodesChangedWatcher;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.utils.DensityUtils;
import com.teltario.wear.utils.PackageUtils;

import java.util.List;

public class TitleFragment extends Fragment {
    private static final String TAG = "TitleFragment";
    protected View mMoreView;
    protected View mWatchNameLayout;
    protected TextView mWatchNameTextView;


    protected ListView mWatchesListView;

    protected WatchesItemAdapter mWatchesItemAdapter;

    Spinner mWatchSpinner;
    
    
    /**
     * Stays null until the first title tap builds it, which is why onPause checks for null before
     * dismissing.
     */
    private PopupWindow mWatchesPopupWindow;

    /**
     * Assigned only when the popup is built. It is shown when the adapter list is empty at the
     * moment the popup opens.
     */
    private TextView mNoWatchTV ;

    private NodesChangedWatcher mNodesChangedWatcher;
    private DeviceInfoChangedWatcher mDeviceInfoChangedWatcher;
    /**
     * Set when an outside touch that dismissed the popup landed on the title. The next title click
     * then only clears it, so that tap closes the popup instead of closing and reopening it.
     */
    private boolean mCancelOnce = false;

    /**
     * True when NodesManager has no current node. A title click then launches the companion app
     * instead of opening the popup.
     */
    private Boolean isNoPaired = false;
    
    /**
     * Inflates the popup content and binds its list to the shared adapter. Rows and the empty-list
     * hint each dismiss the popup after acting. Focusable plus outside-touchable lets outside
     * touches reach the interceptor below.
     */
    private PopupWindow createWatchesPopupWindow() {

        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.main_popup_watches, null);
        mNoWatchTV = (TextView) contentView.findViewById(R.id.no_paired_watch_hint);
        mNoWatchTV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                launchAndroidWear();
                mWatchesPopupWindow.dismiss();
            }
        });
        mWatchesListView = (ListView) contentView.findViewById(R.id.watchesListView);
        mWatchesListView.setAdapter(mWatchesItemAdapter);

        mWatchesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MyNode node = (MyNode) mWatchesItemAdapter.getItem(position);

                NodesManager.getInstance(getActivity().getApplicationContext()).setCurrentMyNode(node.getNode().getId());
                mWatchesPopupWindow.dismiss();
            }
        });

        Point size = DensityUtils.getScreenSize(getActivity());

        // Width is capped at the screen width. For example, a 480 px wide screen gives 480, and a
        // 1080 px screen keeps 700.
        int width = 700;
        if(width > size.x)
            width = size.x ;

        final PopupWindow popupWindow = new PopupWindow(contentView,
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used so they can be compared with the on-screen
                // rectangle that hitInView builds.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int processed = MotionEvent.ACTION_OUTSIDE;
                if (event.getActionMasked() == processed) {
                    popupWindow.dismiss();
                    // An outside touch on the title would otherwise reopen the popup right away
                    if(hitInView(mWatchNameLayout, x, y)){
                        mCancelOnce = true;
                    }
                    // Returning true consumes the outside touch. Other events return false and go
                    // on to the popup normally.
                    return true;
                }
                return false;
            }
        });
        return popupWindow;
    }
    
    

    /**
     * If the wear companion package is not installed, opens a market search for it. Otherwise it
     * starts the package's launch intent, and does nothing when the package has none.
     */
    private void launchAndroidWear(){
        if (!PackageUtils.isAppIstalled(getActivity().getApplicationContext(), "com.google.android.wearable.app")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://search?q=pname:com.google.android.wearable.app"));
            startActivity(i);
        }else {
            Intent wearIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.google.android.wearable.app"); 
            if (wearIntent !=null) {
                startActivity(wearIntent); 
            }   
        }
    
    }



    
    /**
     * Returns early when detached or finishing, since the NodesManager lookup needs the activity.
     * Otherwise it replaces the adapter's list with all nodes and redraws.
     */
    private void updateListView(){
    	Log.d(TAG, "updateListView()");
    	if(getActivity()==null||getActivity().isFinishing())
            return;

        List<MyNode> list = NodesManager.getInstance(getActivity()).getAllNodes();
    	mWatchesItemAdapter.setList(list);
        mWatchesItemAdapter.notifyDataSetChanged();
    }

    /**
     * Retry step for a title stuck on "syncing". It does nothing once the fragment is not resumed
     * or its activity is finishing. Otherwise it calls updateWatchNameTextView again, which
     * reposts this runnable while the node info is still missing, so the check repeats every 2000
     * ms.
     */
    private Runnable mDeviceInfoChecker = new Runnable(){
        @Override
        public void run() {
            Log.d(TAG, "DeviceInfoChecker.run()");
            if(!isResumed() || (getActivity()!=null && getActivity().isFinishing()))
                return;
            updateWatchNameTextView();
        }
    };
    
    /**
     * Picks one of three title states: no current node shows the no-paired text and sets
     * isNoPaired. A current node without DataManager info shows "syncing" and schedules
     * mDeviceInfoChecker. A node with info shows its deviceName.
     */
    private void updateWatchNameTextView(){
        Log.d(TAG, "updateWatchNameTextView()");
        if(getActivity()==null||getActivity().isFinishing())
            return;
        MyNode node = NodesManager.getInstance(getActivity().getApplicationContext()).getCurrentMyNode();
    	if(node==null){
            Log.d(TAG, "node == null show no_paired_watch");
    		this.isNoPaired = true;
    		mWatchNameTextView.setText(R.string.main_no_paired_watch);
    	}else{
            this.isNoPaired = false;
            mWatchNameTextView.setText("");
            DataManager.NodeInfo nodeInfo =  DataManager.getInstance(getActivity()).getNodeInfo(node.getNode().getId());
            if(nodeInfo==null){
                mWatchNameTextView.setText(R.string.syncing_paired_watch);
                // A new Handler binds to the calling thread's looper, so the retry runs on that
                // same thread.
                new Handler().postDelayed(mDeviceInfoChecker, 2000);
            }else {
                mWatchNameTextView.setText(nodeInfo.deviceName);
            }
        }
    }

    protected void findAllViews(View view){
    	mMoreView = view.findViewById(R.id.moreView);
    	mWatchSpinner = (Spinner)view.findViewById(R.id.watchSpinner);
    	mWatchNameLayout = view.findViewById(R.id.watchNameLayout);
    	mWatchNameTextView = (TextView)view.findViewById(R.id.watchNameTextView);
    }

    /**
     * Linear search of the adapter's current list by node id. Returns null when no entry matches.
     */
    public MyNode findNodeById(String nodeId) {
        for (MyNode n : mWatchesItemAdapter.getList()) {
            if (n.getNode().getId().equals(nodeId)) {
                return n;
            }
        }
        return null;
    }

    /**
     * Builds a screen rectangle from the view's on-screen top-left and its visible size. For
     * example, location (100,50) and visible size 200x80 give (100,50)-(300,130), which contains
     * (150,60). Rect.contains excludes the right and bottom edges.
     */
    public boolean hitInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);

        Rect rect1 = new Rect(location[0],location[1],location[0]+rect.width(),location[1]+rect.height());
        return rect1.contains(x,y);
    }
    
    protected void initAllViews(){
    	if(getActivity()==null||getActivity().isFinishing())
            return;

    	// The adapter is created here, before onResume's first updateListView. Both updateListView
    	// and the popup depend on it.
    	mWatchesItemAdapter = new WatchesItemAdapter(getActivity());
        mMoreView.setVisibility(View.GONE);
    	mWatchNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes the flag set by the popup's touch interceptor, skipping exactly one
                // click.
                if (TitleFragment.this.mCancelOnce) {
                    TitleFragment.this.mCancelOnce = false;
                    return;
                }
                if (TitleFragment.this.mWatchesPopupWindow == null) {
                    TitleFragment.this.mWatchesPopupWindow = TitleFragment.this
                            .createWatchesPopupWindow();
                }
                if (TitleFragment.this.mWatchesPopupWindow.isShowing()) {
                    TitleFragment.this.mWatchesPopupWindow.dismiss();
                } else if (TitleFragment.this.isNoPaired.booleanValue()) {
                    TitleFragment.this.launchAndroidWear();
                } else {
                    TitleFragment.this.mWatchesPopupWindow.showAsDropDown(
                            TitleFragment.this.mWatchNameLayout, 0, 0);
                    // The empty hint is decided each time the popup opens, from the adapter list
                    // as it stands then.
                    if (TitleFragment.this.mWatchesItemAdapter.getList().size() == 0) {
                        TitleFragment.this.mNoWatchTV.setVisibility(View.VISIBLE);
                    } else {
                        TitleFragment.this.mNoWatchTV.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both watchers use the application context and run from onCreate until onDestroy, so
        // their listeners can fire while the fragment is paused.
        this.mNodesChangedWatcher = new NodesChangedWatcher(getActivity().getApplicationContext());
        this.mNodesChangedWatcher.setListener(mNodeChangedListener);
        this.mNodesChangedWatcher.startWacth();


        this.mDeviceInfoChangedWatcher = new DeviceInfoChangedWatcher(getActivity().getApplicationContext());
        this.mDeviceInfoChangedWatcher.setListener(mDeviceInfoChangedListener);
        this.mDeviceInfoChangedWatcher.startWacth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_title, container, false);
    }



    @Override
    public void onDestroy() {
        mNodesChangedWatcher.stopWatch();
        this.mDeviceInfoChangedWatcher.stopWatch();
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mWatchesPopupWindow!=null && mWatchesPopupWindow.isShowing()){
        	mWatchesPopupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings both the list and the title up to date each time the fragment returns to the
        // foreground.
        updateListView();
        updateWatchNameTextView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// findAllViews must run before initAllViews, which uses mWatchNameLayout and mMoreView.
    	findAllViews(view);
    	initAllViews();
    }
    
    /**
     * Only the current-node and node-list events act. The two connecting callbacks are left empty.
     */
    private NodesChangedWatcher.BroadcastComingListener mNodeChangedListener = new NodesChangedWatcher.BroadcastComingListener() {
        @Override
        public void onConnectingChanged(boolean isConnecting) {

        }

        @Override
        public void onCurrentNodeChanged() {

            updateWatchNameTextView();
        }

        @Override
        public void onCurrentNodeConnectingChanged() {
        }

        @Override
        public void onNodesChanged() {
            Log.d(TAG, "onNodesChanged");
            updateListView();
        }
    };


    private DeviceInfoChangedWatcher.BroadcastComingListener mDeviceInfoChangedListener = new DeviceInfoChangedWatcher.BroadcastComingListener() {
        @Override
        public void onDeviceInfoChanged(String messageEventPath) {
            Log.d(TAG, "onDeviceInfoChanged");
            // Refreshes the wear nodes through HandsetDataListenerService with the application's
            // API client before redrawing the list and the title.
            HandsetDataListenerService.updateWearNodes(HandsetApplication.getGoogleApiClient());
            updateListView();
            updateWatchNameTextView();
        }
    };
    
}

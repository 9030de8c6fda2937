/*
 * Shows the favourite watch face IDs for the node that NodesManager reports as current, in a
 * WatchPreviewListView highlighted in orange. The ID list is loaded in onCreate, bound to the view
 * in onCreateView, and reloaded by refreshWatchfaces or on resume when
 * ConstValue.CHANGE_WATCH_IN_EDIT_FOR_FAV is set. Tapping an item records its watch face ID,
 * cancels the selections in MainActivity's recommended and most-popular fragments, switches the
 * preview fragment to that ID and sends analytics events. Tapping the title opens
 * WatchFacesEditActivity. The hosting activity must be MainActivity, because every item tap casts
 * getActivity() to it.
 */
package com.teltario.wear.watchface;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchface.utils.WearInformation;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class MyFavoriteWatchFragment extends Fragment  {
	private static final String TAG = "MyFavorite";
	
	private WatchPreviewListView mWatchPreview = null;
	private int[] mWatchIDs;
	private int mCurrentWatchId = 0;
	private int mSelectedIndex = -1;
	/**
	 * Keyed by the current node ID, so a different connected watch yields a different list; needs
	 * an attached activity for the context.
	 */
	private int[] getFavoriteIds() {
    	return PhoneSettingDataStore.getInstance(getActivity().getApplicationContext())
                .getFavoriteIds(NodesManager.getInstance(getActivity().getApplicationContext()).getCurrentNodeId());
    }
	/**
	 * Makes this fragment's tap the only visible selection by clearing the two sibling lists, then
	 * points the preview fragment at mCurrentWatchId and logs that face and the watch type name.
	 * It reads mCurrentWatchId, so that field must be set first.
	 */
	private void sendSelectedStatusBroadCast() {
    	RecommendedWatchFaceFragment recommandFrag = ((MainActivity)getActivity()).getNewWatchFacesFragment();
   	 	if(recommandFrag != null)	recommandFrag.cancelAll();
   	 	MostPopularWatchFragment mostpoularFrag = ((MainActivity)getActivity()).getMostPopularFragment();
   	 	if(mostpoularFrag != null)	mostpoularFrag.cancelAll();
   	 	WatchFacePreviewFragment previewfrag = ((MainActivity)getActivity()).getWatchFacePreviewFragment();
   	 	if(previewfrag != null) previewfrag.changeWatchID(mCurrentWatchId);  
   	 	AsusTracker.sendEvent(getActivity().getApplicationContext(),
   	 			"event-used-watch",ConstValue.getGaName(mCurrentWatchId));
   	 	String watchtype = WearInformation.getWatchTypeName(getActivity().getApplicationContext(),
   	 			NodesManager.getInstance(getActivity().getApplicationContext()).getCurrentNodeId());
		AsusTracker.sendWatchfaceTypeToGA(getActivity().getApplicationContext(),mCurrentWatchId,watchtype);
    }
	/**
	 * mWatchPreview exists only between onCreateView and onDestroy, so callers must stay inside
	 * that window.
	 */
	public void cancelAll() { 
		mWatchPreview.cancelAllSelected();
    }
	/**
	 * Returns -1 when the view has not been created yet or has been destroyed.
	 */
	public int getSelectedIndex() {
		return (mWatchPreview != null) ? mWatchPreview.getSelectedIndex() : -1;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, before onCreateView, so the list can be filled as soon as the view is
        // inflated.
        mWatchIDs = getFavoriteIds();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.watchface_myfavorite_list, container, false);
        mWatchPreview = (WatchPreviewListView) view.findViewById(R.id.myfavoritelist);
        mWatchPreview.setWatchPreviewImageList(mWatchIDs,Color.parseColor("#ff9000"));
        mWatchPreview.setOnItemClickListener( new WatchPreviewListView.OnItemClickListener() {  
    	   @Override
    	   public void onClick(int position) { 
    		 Log.d("MyFavorite", "MyFavorite onClick,position="+position);
    		 AsusTracker.sendClickEvent(getActivity().getApplicationContext(), "index-favorite-watch-faces",String.valueOf(position));

    		 // The ID comes from the view's own data list at the tapped position, not from
    		 // mWatchIDs.
    		 mCurrentWatchId = mWatchPreview.getDataInfoList().get(position).watchFaceId;
    		 sendSelectedStatusBroadCast();
    	   }
        }); 
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.myfavoritetitle);
        rl.setOnClickListener(new View.OnClickListener() {        	
			@Override
            public void onClick(View v) {
				AsusTracker.sendClickEvent(getActivity().getApplicationContext(), "my-favorite");
				Intent watchfacesIntent = new Intent(getActivity().getApplicationContext(), WatchFacesEditActivity.class);
				Bundle bundle = new  Bundle(); 
				bundle.putInt("fragheight", 0);
				watchfacesIntent.putExtras(bundle);  	            
				startActivity(watchfacesIntent);	
			}
		});
        return view;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Releases the preview's contents and the ID array.
    	if(mWatchPreview != null){
    		mWatchPreview.clear();
    		mWatchPreview = null;
    	}
    	mWatchIDs = null;
    }
    	    
    @Override
    public void onResume() {
        super.onResume(); 
        // The flag is a static shared with the edit screen; clearing it here makes the reload
        // happen once per change. Selections are cancelled before the new IDs are bound, and the
        // stored index is dropped because it may not match the new list.
        if (ConstValue.CHANGE_WATCH_IN_EDIT_FOR_FAV){
        	ConstValue.CHANGE_WATCH_IN_EDIT_FOR_FAV = false;
        	mSelectedIndex = -1;
        	mWatchPreview.cancelAllSelected();
        	mWatchIDs = getFavoriteIds();
        	mWatchPreview.setWatchPreviewImageList(mWatchIDs,Color.parseColor("#ff9000"));
        }
		// mSelectedIndex is reset above after a change in the edit screen; otherwise the last
		// stored index is applied again on every resume.
		if(mSelectedIndex != -1) mWatchPreview.setSelectedIndex(mSelectedIndex);
    }
    public void refreshWatchfaces() {
    	 mWatchIDs = getFavoriteIds();
    	 if(mWatchPreview !=null) mWatchPreview.setWatchPreviewImageList(mWatchIDs,Color.parseColor("#ff9000"));
    }
    /**
     * An index of -1, or a call made while the view does not exist, is ignored and the previous
     * index is kept.
     */
    public void setSelectedIndex(int index) {
    	if(mWatchPreview != null && index != -1){
    		// applied to the preview list on the next onResume
    		mSelectedIndex = index;
    	}
    }
}

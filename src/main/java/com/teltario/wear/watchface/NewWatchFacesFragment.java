/*
 * Shows a list of watch-face ids with a downloaded flag for each id from PhoneSettingDataStore.
 * Local broadcasts drive it. "aftersyncwatch" and "cancelallselected" clear the list's selection.
 * "devicekind" rebuilds the ids, filtered by WatchFace_FOR_ROBIN when isrobin is true, pushes them
 * to the list and publishes them in ConstValue.RECOMMENDWATCHFACEIDS. A row click records the id,
 * clears the host MainActivity's most-popular selection and sends the id to its preview fragment.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.teltario.wear.watchface;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.watchmanager.R;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import java.util.ArrayList;

public class NewWatchFacesFragment extends Fragment {

	private final static String TAG = "NewWatchFacesFragment";
	private WatchPreviewListView wp;
	private int [] mWatchIDs;
	/**
	 * Downloaded flag per entry, index-aligned with mWatchIDs.
	 */
	private boolean [] HASDOWNLOADLIST;
	/**
	 * Id of the most recently clicked row; 0 until a click happens.
	 */
	private int CURRENTWATCHID = 0;
	PhoneSettingDataStore mStore;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate.");
		// Takes the top length-34 ids in descending order. For example, a length of 40 gives ids
		// 39, 38, …, 34.
		mWatchIDs = new int[ConstValue.Watchface_GA_Name.length - 34];
		for (int i=0; i<ConstValue.Watchface_GA_Name.length - 34; i++){
			mWatchIDs[i] = ConstValue.Watchface_GA_Name.length - i -1;
		}

		HASDOWNLOADLIST = new boolean[mWatchIDs.length];
		
		mStore = PhoneSettingDataStore.getInstance(getActivity().getApplicationContext());
		
		for (int i=0; i<mWatchIDs.length; i++){
			HASDOWNLOADLIST[i]=mStore.hasWatchDownloaded(mWatchIDs[i]);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("aftersyncwatch");
		filter.addAction("cancelallselected");
		filter.addAction("devicekind");
		// Registered on the application context's local manager; onDestroy must unregister this
		// same receiver instance.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(myBroadcastReceiver, filter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.watchface_newwatch_list, container, false);

		wp = (WatchPreviewListView)rootView.findViewById(R.id.newwatches);		
		// Both arrays are indexed like mWatchIDs, so they must stay the same length.
		wp.setHasDownloadList(HASDOWNLOADLIST);
		wp.setWatchPreviewImageList(mWatchIDs,Color.parseColor("#3e2200"));
		wp.setOnItemClickListener(new WatchPreviewListView.OnItemClickListener() {
			@Override
			public void onClick(View holder, int position) {
				Log.d(TAG,"NewWatchList onClick,position=" +position);
				// The list position indexes mWatchIDs, which the devicekind handler may have
				// replaced.
				CURRENTWATCHID= mWatchIDs[position];
				sendSelectedStausBroadCast();
			}	
		});

        RelativeLayout newwatch = (RelativeLayout)rootView.findViewById(R.id.newwatchtitle);
        newwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(),WatchFacesEditAcitivty.class);
                Bundle bundle = new Bundle();

                // The fragment's height is passed to the edit activity only when the view exists.
                if (getView()!=null){
                    bundle.putInt("fragheight",getView().getHeight());
                }
                intent.putExtras(bundle);
                startActivity(intent);

            }});
		
		return rootView;
		
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); 
			if ("aftersyncwatch".equals(action)){
				wp.cancelAllSelected();
			}
			if ("cancelallselected".equals(action)){
				Log.d(TAG,"in new list,Cancel all!");
				wp.cancelAllSelected();
			}
			if ("devicekind".equals(action)){
				Log.d(TAG,"in new list,device kind!");
				Bundle bundle = intent.getExtras();
				if (bundle!=null){
					if (bundle.getBoolean("isrobin")){
						Log.d(TAG,"this device is robin!");
						
						ArrayList<Integer> watchNamesForRobin = new ArrayList<Integer>();

						// Walks the same descending range as onCreate and keeps only ids found in
						// WatchFace_FOR_ROBIN, so the descending order is preserved. The break
						// adds each id once, even if the robin array repeats it.
						final int lenth = ConstValue.Watchface_GA_Name.length - 34;
						for (int i=0; i<lenth; i++){
							final int waychId = ConstValue.Watchface_GA_Name.length - i -1;
							for(int j = 0; j < ConstValue.WatchFace_FOR_ROBIN.length; ++j){
								if(waychId == ConstValue.WatchFace_FOR_ROBIN[j]){
									watchNamesForRobin.add(waychId);
									break;
								}
							}
						}

						final int len = watchNamesForRobin.size();
						mWatchIDs = new int[len]; 
						for (int i = 0; i < len; i++){
							mWatchIDs[i] = watchNamesForRobin.get(i);
						}
					}
					else{
						Log.d(TAG,"this device is not robin!");
						mWatchIDs = new int[ConstValue.Watchface_GA_Name.length - 34];
						for (int i=0; i<ConstValue.Watchface_GA_Name.length - 34; i++){
							mWatchIDs[i] = ConstValue.Watchface_GA_Name.length - i -1;
						}
					}

					// Flags are recomputed because the id array may have changed length.
					HASDOWNLOADLIST = new boolean[mWatchIDs.length];
					
					for (int i=0; i<mWatchIDs.length; i++){
						HASDOWNLOADLIST[i]=mStore.hasWatchDownloaded(mWatchIDs[i]);
					}
					
					wp.setHasDownloadList(HASDOWNLOADLIST);
					wp.setWatchPreviewImageList(mWatchIDs,Color.parseColor("#3e2200"));
					
					// Publishes this same array reference through a static field, so the other
					// code reading it sees this list.
					ConstValue.RECOMMENDWATCHFACEIDS = mWatchIDs;					
				}							
			}
		}
	};

	public void sendSelectedStausBroadCast(){
		// Casts the host activity; either fragment may be null and is then skipped.
		MostPopularWatchFragment mostFrag = ((MainActivity)getActivity()).getMostPopularFragment();
		WatchFacePreviewFragment watchDetailFrag =  ((MainActivity)getActivity()).getWatchFacePreviewFragment();
		if (mostFrag!=null){
			mostFrag.cancelAll();
		}
		if(watchDetailFrag !=null){
			watchDetailFrag.changeWatchID(CURRENTWATCHID);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset here, so one change made in the edit screen clears the selection only
		// once.
		if (ConstValue.CHANGEWATCHINEDIT){
			ConstValue.CHANGEWATCHINEDIT = false;
			wp.cancelAllSelected();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"onDestroy.");
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(myBroadcastReceiver);
		if (wp!=null){
			wp.clear();
			wp = null;
		}
	}

	/**
	 * Lets other fragments clear this list's selection.
	 */
	public void cancelAll(){
		wp.cancelAllSelected();
	}

}

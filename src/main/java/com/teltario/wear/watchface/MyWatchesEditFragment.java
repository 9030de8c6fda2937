/*
 * Lets the user mark watch faces from an id list passed in the launching intent and delete them.
 * On the first onResume the "watchids" int array from the extras is appended to the adapter and
 * setData builds its display arrays; the grid is attached only if at least one id exists. Image
 * clicks toggle a row's selected flag and restyle it in place. The delete text removes selected
 * ids, and the cancel text clears the selection. Back returns the remaining ids as "lastwatchids".
 */
package com.teltario.wear.watchface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.utils.AsyncImageLoader;

public class MyWatchesEditFragment extends Activity {

	private final static String TAG = "MyWatchesEditFragment";
	private ExpandGridView mMyWatchesGrideView;
	private GridItemAdapter mMyWatchesAdapter;
	/**
	 * Stops later resumes from appending the same ids a second time.
	 */
	private boolean mWatchIdsLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watchface_mywatch_fragment);
		mMyWatchesGrideView = (ExpandGridView)findViewById(R.id.mywatchsgrid);
		mMyWatchesAdapter = new GridItemAdapter(this) {
			@Override
			public AsyncImageLoader getImageLoader() {
				return null;
			}
		};
		// Edit mode makes every row show a checkbox and shadow.
		mMyWatchesAdapter.editmode = true;
		mMyWatchesAdapter.setOnItemClickListener(new GridItemAdapter.OnItemClickListener() {

			@Override
			public void onClick(GridItemAdapter.ViewHolder holder, int position) {
				// Toggles the flag and updates only this row's views. Selected rows get the orange
				// box and lose the shadow.
				if(mMyWatchesAdapter.selected[position]){
					mMyWatchesAdapter.selected[position] = false;
					holder.shadow.setVisibility(View.VISIBLE);
					holder.selectbox.setImageResource(R.drawable.asus_watchmanager_checkbox_white);
				}
				else{
					mMyWatchesAdapter.selected[position] = true;
					holder.shadow.setVisibility(View.GONE);
					holder.selectbox.setImageResource(R.drawable.asus_watchmanager_checkbox_orange);
				}

			}});

		TextView deletetx = (TextView)findViewById(R.id.deletetext);
		deletetx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int countnum = mMyWatchesAdapter.getCount();
				// walk backwards so removals don't shift the indices still to check
				for(int i=countnum-1;i>=0;i--){
					if(mMyWatchesAdapter.selected[i]){
						mMyWatchesAdapter.watchids.remove(i);
					}
				}
				// Rebuilds the parallel arrays for the shorter list and resets all flags. For
				// example, ids [5, 8, 9] with index 1 selected become [5, 9] with two unselected
				// rows.
				mMyWatchesAdapter.setData();
				mMyWatchesAdapter.notifyDataSetInvalidated();
			}
		});

		TextView canceltx = (TextView)findViewById(R.id.canceltext);
		canceltx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int countnum = mMyWatchesAdapter.getCount();
				for(int i=0;i<countnum;i++){
					mMyWatchesAdapter.selected[i] = false;
				}
				// setData also sets every flag back to false.
				mMyWatchesAdapter.setData();
				mMyWatchesAdapter.notifyDataSetInvalidated();

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMyWatchesAdapter!=null){
			mMyWatchesAdapter.clear();
			mMyWatchesAdapter=null;
		}
		if (mMyWatchesGrideView!=null){
			mMyWatchesGrideView=null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle bundle = this.getIntent().getExtras();
		// Appends the extra's ids to watchids on the first resume only.
		if (!mWatchIdsLoaded && bundle.getIntArray("watchids")!=null){
			mWatchIdsLoaded = true;

			int[] watchids = bundle.getIntArray("watchids");
			for (int i=0;i<watchids.length;i++){
				mMyWatchesAdapter.watchids.add(watchids[i]);
			}
			mMyWatchesAdapter.setData();
		}
		// Attaches the adapter only once imageids holds at least one entry.
		if (mMyWatchesAdapter.imageids.length!=0){
			mMyWatchesGrideView.setAdapter(mMyWatchesAdapter);
		}
	}


	@Override
	public void onBackPressed(){

		// Returns the result on the same intent that started this activity.
		Intent intent=this.getIntent(); 
		Bundle bundle=new Bundle();
		int countnum = mMyWatchesAdapter.getCount();
		int [] lastwatchids = new int [countnum]; 
		for(int i=0;i<countnum;i++){
			lastwatchids[i] = mMyWatchesAdapter.watchids.get(i);
		}
		bundle.putIntArray("lastwatchids", lastwatchids);
		intent.putExtras(bundle); 
		// The remaining ids go back with RESULT_CANCELED.
		setResult(RESULT_CANCELED, intent);
		finish();

	}
}

/*
 * Backs a grid of watch-face previews from a list of integer ids held in watchids. Callers fill
 * watchids and then call setData, which builds parallel arrays of drawable resource ids, display
 * names and selection flags, all indexed like watchids. getView reads those arrays by position, so
 * setData must run after every change to watchids. Images come through the loader returned by the
 * subclass's getImageLoader, which is fetched on the first getView. Image clicks go to the
 * registered listener together with the row's holder and position.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.utils.AsyncImageLoader;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import java.util.ArrayList;

public abstract class GridItemAdapter extends BaseAdapter {

	private OnItemClickListener mOnClickListener;
	private Context mContext;

	private LayoutInflater inflater;
	/**
	 * Source list of ids; its size is getCount, and imageids, watchnames and selected are rebuilt
	 * to the same length by setData.
	 */
	public ArrayList<Integer> watchids;
	public int[] imageids;
	public String[] watchnames;
	public boolean[] selected;
	/**
	 * True shows the checkbox and the shadow on every row; false hides both and shows selection
	 * through the stroke frame instead.
	 */
	public boolean editmode = false;
	private AsyncImageLoader asyncImageLoader;

	public GridItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		watchids = new ArrayList<Integer>();
	}

	public int getCount() {
		return watchids != null ? watchids.size(): 0;
	}

	public Object getItem(int position) {
		return watchids.size();
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView title;
		public ImageView image;
		public ImageView selectbox;
		public ImageView shadow;
		public ImageView stroke;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches child views only for a new row; a recycled row reuses the ViewHolder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.watchface_grid_item,
					parent, false);
			convertView.setClickable(true);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.grid_watch);
			holder.image = (ImageView) convertView
					.findViewById(R.id.grid_img);
			holder.selectbox = (ImageView) convertView
					.findViewById(R.id.grid_select);
			holder.shadow = (ImageView) convertView
					.findViewById(R.id.grid_shadow);
			holder.stroke = (ImageView) convertView
					.findViewById(R.id.grid_stroke);			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(watchnames[position]);
		
		if (asyncImageLoader == null) {
			asyncImageLoader = getImageLoader();
		}

		// Tags the image with its id so the async callback sets the drawable only if this recycled
		// view still shows the same id. For example, if a view showing id 12 is rebound to id 7
		// before 12 loads, the tag is 7 and the late image is dropped.
		final Integer imageId = Integer.valueOf(imageids[position]);
		holder.image.setTag(imageId);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageids[position], new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, int id) {
				if (holder.image != null && imageId.equals(holder.image.getTag())) {
					holder.image.setImageDrawable(imageDrawable);
				}
			}
		});
        // Shows whatever loadDrawable returned right away; the callback above sets the image if it
        // arrives later.
        holder.image.setImageDrawable(cachedImage);

		// Set on every bind so the captured position matches the row currently shown.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(holder, position);
				}
			}
		});

		if (editmode) {
			holder.selectbox.setVisibility(View.VISIBLE);
			if (selected[position]) {
				holder.selectbox
						.setImageResource(R.drawable.asus_watchmanager_checkbox_orange);
			} else {
				holder.selectbox
						.setImageResource(R.drawable.asus_watchmanager_checkbox_white);
			}
			holder.shadow.setVisibility(View.VISIBLE);
		} else {
			holder.selectbox.setVisibility(View.GONE);
			holder.shadow.setVisibility(View.GONE);
			if (selected[position]) {
				holder.stroke
						.setImageResource(R.drawable.asus_watchpreview_selected);
			} else {
				holder.stroke
						.setImageResource(R.drawable.asus_watchpreview_unselected);
			}
		}
		return convertView;
	}

	public interface OnItemClickListener {
		public void onClick(ViewHolder holder, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnClickListener = listener;
	}

	public void setData(){
		// On a null or empty list this returns without touching the arrays, so they keep their
		// previous contents.
		if (watchids == null || watchids.size() == 0) return;

		int len = watchids.size();
		imageids = new int[len];
		watchnames = new String[len];
		selected = new boolean[len];
		for (int i = 0; i < len; i++) {
			// Looks up a drawable named from the id, e.g. id 12 gives "asus_watchpreview12";
			// getIdentifier yields 0 when no such resource exists.
			imageids[i] = mContext
					.getResources()
					.getIdentifier(
							"asus_watchpreview"
									+ String.valueOf(watchids.get(i)),
							"drawable", mContext.getPackageName());
			// The id indexes WATCH_FACE_GA_NAME directly, so every id must be inside that array.
			watchnames[i] = ConstValue.WATCH_FACE_GA_NAME[watchids.get(i)];
			selected[i] = false;
		}
	}

	/**
	 * Releases the inflater, context, arrays and loader. Afterwards getCount returns 0 because
	 * watchids is null.
	 */
	public void clear(){
		if (inflater!=null){
			inflater = null;
		}
		if (imageids!=null){
			imageids = null;
		}
		if (watchnames!=null){
			watchnames = null;
		}
		if (selected!=null){
			selected = null;
		}
		if (watchids!=null){
			watchids.clear();
			watchids = null;
		}

		mContext=null;
		if (asyncImageLoader!=null){
			asyncImageLoader.clear();
			asyncImageLoader=null;
		}
	}

	/**
	 * Clears every flag and invalidates the data set so the grid redraws unselected.
	 */
	public void cancelAllSelected(){
		for(int i = 0; i < getCount(); i++) {
			selected[i] = false;
		}
		notifyDataSetInvalidated();
	}

	/**
	 * Called at most once per adapter until clear, from the first getView.
	 */
	public abstract AsyncImageLoader getImageLoader();
}

/*
 * Shows watch face color swatches as a scrollable row of ColorView items and keeps one selected.
 * setWatchFace loads the names and works out the selected index. It then builds one inflated item
 * per name into the LinearLayout that must be the scroll view's first child, recording each item
 * by position in posArray. A click resolves the item's position through posArray, moves the
 * highlight from the old item to the new one and tells the listener. clear drops every reference
 * and child view.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.WatchFaceColorTheme;

public class HorizontalColorListView extends HorizontalScrollView implements
        View.OnClickListener {

    private static final String TAG = "HorizontalColorList";
    /**
     * Color names in display order; the inner adapter reads this same array.
     */
    private String[] mColorTheme;
    private Context mContext;
    private LinearLayout mContainer;
    private OnItemClickListener mOnClickListener;
    /**
     * Position of the highlighted item, or -1. The adapter reads it while items are built, so
     * setWatchFace sets it before the loop.
     */
    private int mOnClickId = -1;

    /**
     * Maps each position to its item view. Keys are added as 0, 1, 2 and so on in order, so a
     * value's index equals its position.
     */
    private final SparseArray<View> posArray = new SparseArray<>();

    public HorizontalColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Releases the listener, context, names and child views. setWatchFace needs the context, so
     * the view cannot be filled again after this.
     */
    public void clear() {
        mOnClickListener = null;
        mContext = null;
        mColorTheme = null;
        posArray.clear();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (mColorTheme != null) {
            try {
                if (mOnClickId != -1) {
                    // The previous item is un-highlighted first, so at most one swatch shows as
                    // selected.
                    View old = mContainer.getChildAt(mOnClickId);
                    if (old != null) {
                        ColorView view = (ColorView) old.findViewById(R.id.color_view);
                        view.setColorTheme(mColorTheme[mOnClickId], false);
                    }
                }
                // indexOfValue compares by reference, so it finds the exact view that was clicked.
                // A view not in the array gives -1, which means no selection and no callback.
                mOnClickId = posArray.indexOfValue(v);
                Log.d(TAG, "onClick mOnClickId:" + mOnClickId);
                if (mOnClickId != -1) {
                    View now = mContainer.getChildAt(mOnClickId);
                    if (now != null) {
                        ColorView view = (ColorView) now.findViewById(R.id.color_view);
                        view.setColorTheme(mColorTheme[mOnClickId], true);
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(mOnClickId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    public void setWatchFace(String path, int id, int selectedId) {
        mOnClickId = selectedId;
        mColorTheme = WatchFaceColorTheme.getWatchColorTheme(id, PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(path));
        mOnClickId = StaticHelper.getClickId(mContext, path, id,
                selectedId, mColorTheme);
        HorizontalScrollViewAdapter adapter = new HorizontalScrollViewAdapter(
                mContext);

        posArray.clear();
        // The scroll view's first child must be a LinearLayout. Its old items are removed before
        // the new ones are added.
        mContainer = (LinearLayout) getChildAt(0);
        mContainer.removeAllViews();

        // Each item is built without a recycled view, attached to the row and recorded under its
        // position.
        for (int i = 0, size = adapter.getCount(); i < size; i++) {
            try {
                final View v = adapter.getView(i, null,
                        mContainer);
                v.setOnClickListener(this);
                mContainer.addView(v);
                posArray.put(i, v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the position of the clicked item.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Serves only as an item factory over mColorTheme; no list view recycles its views.
     */
    public class HorizontalScrollViewAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public HorizontalScrollViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mColorTheme == null ? 0 : mColorTheme.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns an empty string when no names are loaded.
            return mColorTheme == null ? "" : mColorTheme[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The item is inflated with the parent for layout params but not attached; the
                // caller adds it to the row.
                convertView = mInflater.inflate(
                        R.layout.watchface_color_list_item, parent, false);
                holder.colorView = (ColorView) convertView
                        .findViewById(R.id.color_view);
                holder.colorSpace = convertView.findViewById(R.id.color_space);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d(TAG, "getView position:" + position + ", mOnClickId:" + mOnClickId);
            // Positions outside the names array leave the item unconfigured.
            if (position > -1 && position < mColorTheme.length) {
                Log.d(TAG, "getView mColorTheme[position]:" + mColorTheme[position]);
                holder.colorView.setColorTheme(mColorTheme[position],
                        position == mOnClickId);

                // The spacer after each swatch is hidden on the last one, so the row ends without
                // a gap.
                if (position == mColorTheme.length - 1) {
                    holder.colorSpace.setVisibility(View.GONE);
                } else {
                    holder.colorSpace.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ColorView colorView;
            View colorSpace;
        }

    }
}

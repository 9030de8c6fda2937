/*
 * Shows a horizontal strip of watch face previews with at most one selected.
 * setWatchPreviewImageList turns the ids into DataInfo entries, keeping only ids whose preview
 * drawable exists, and uses the inner adapter to inflate one item view per entry into the first
 * child LinearLayout. onClick maps the tapped view back to its position, moves the selection mark
 * and reports the position to OnItemClickListener. The watch shape is read from
 * PhoneSettingDataStore for the current node wherever it is needed, and the name colour chooses
 * between two sets of selection images. clear releases the context, views and image loader.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.utils.AsyncImageLoader;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import java.util.ArrayList;
import java.util.List;

public class WatchPreviewListView  extends HorizontalScrollView implements View.OnClickListener {
    private static final String TAG = "WatchPreviewListView";

    /**
     * -1 means nothing is selected. Otherwise the value indexes mDataInfoList, posArray and the
     * children of mContainer alike, because all three are filled in the same order.
     */
    private int mSelectedIndex = -1;
    private final String mPackageName;
    private final List<DataInfo> mDataInfoList = new ArrayList<>();
    /**
     * Keys are positions 0..n-1, added in order. onClick uses indexOfValue, which compares values
     * with ==, so only the exact view instances stored here are found.
     */
    private final SparseArray<View> posArray = new SparseArray<>();
    private LinearLayout mContainer;
    private AsyncImageLoader mAsyncImageLoader;
    private OnItemClickListener mOnClickListener;
    private Context mContext;
    /**
     * Compared against #3e2200 to pick the alternate selection images, both in onClick and in
     * getView.
     */
    private int mWatchNameColor;

    public WatchPreviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPackageName = mContext.getPackageName();
        mAsyncImageLoader = new AsyncImageLoader(mContext);
    }

    /**
     * Hides the mark but leaves mSelectedIndex unchanged, so getSelectedIndex still reports the
     * old position. This needs mContainer to be set and the index to be a real child.
     */
    public void cancelAllSelected() {
        if(mSelectedIndex != -1) {
            View v = mContainer.getChildAt(mSelectedIndex);
            View iv = v.findViewById(R.id.iv_selected);
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * After this, mContext and mAsyncImageLoader are null, so later calls that read settings or
     * load images would find them missing.
     */
    public void clear () {
        mContext = null;
        this.posArray.clear();
        this.mDataInfoList.clear();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }

        if(mAsyncImageLoader != null) {
            mAsyncImageLoader.clear();
            mAsyncImageLoader = null;
        }
    }

    /**
     * Returns the live list that the adapter reads, not a copy.
     */
    public List<DataInfo> getDataInfoList() {
        return mDataInfoList;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    @Override
    public void onClick(View v) {
        if (mSelectedIndex != -1) {
            //first cancel selected
            View oldView = mContainer.getChildAt(mSelectedIndex);
            View img = oldView.findViewById(R.id.iv_selected);
            img.setVisibility(View.GONE);
        }

        // Looks up the tapped view by identity. It yields -1 when the view is not among the stored
        // items, and then no mark is shown and the listener is not called.
        mSelectedIndex = posArray.indexOfValue(v);
        Log.d(TAG, "onClick  selected index: "+mSelectedIndex);
        if (mSelectedIndex != -1) {
            //then show selected
            View newView = mContainer.getChildAt(mSelectedIndex);
            ImageView img = (ImageView) newView.findViewById(R.id.iv_selected);
            img.setVisibility(View.VISIBLE);

            boolean bRoundCircle = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(NodesManager
                    .getInstance(mContext).getCurrentNodeId());

            // Color.parseColor gives the opaque value 0xFF3E2200. A colour passed without full
            // alpha, such as 0x3E2200, does not match and takes the else branch.
            if(mWatchNameColor == Color.parseColor("#3e2200")){
                if(bRoundCircle){
                    img.setImageResource(R.drawable.asus_watchpreview_selected2_zw3);
                }else{
                    img.setImageResource(R.drawable.asus_watchpreview_selected_2);
                }
            }else{
                if(bRoundCircle) {
                    img.setImageResource(R.drawable.asus_watchpreview_selected_zw3);
                }else{
                    img.setImageResource(R.drawable.asus_watchpreview_selected);
                }
            }

            // The listener receives the position in getDataInfoList, not a watch face id.
            if (this.mOnClickListener != null) {
                this.mOnClickListener.onClick(mSelectedIndex);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * Only stores the index; no mark changes here. setWatchPreviewImageList resets it to -1, and
     * onClick or cancelAllSelected will later try to hide the mark at whatever index is stored.
     */
    public void setSelectedIndex(int index) {
        this.mSelectedIndex = index;
    }

    /**
     * Rebuilds everything from scratch, in the order of the given ids. The preview name is
     * "asus_watchpreview" plus the id, with "_circle" added on round watches. For example, ids {3,
     * 7} on a round watch look up "asus_watchpreview3_circle" and "asus_watchpreview7_circle". If
     * the second has no drawable, getIdentifier returns 0 and only id 3 is kept. The first child
     * of this view must be a LinearLayout.
     */
    public void setWatchPreviewImageList(int[] watchFaceIdlist, int color) {
        this.mSelectedIndex = -1;
        mDataInfoList.clear();
        this.posArray.clear();
        mContainer = (LinearLayout)this.getChildAt(0);
        mContainer.removeAllViews();
        mWatchNameColor = color;
        for(int watchfaceId: watchFaceIdlist) {
            DataInfo info = new DataInfo();
            info.watchFaceId = watchfaceId;
            // The shape is read again for each id, but with the same node, so all entries use the
            // same variant.
            boolean isCircleWatch = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(NodesManager
                    .getInstance(mContext).getCurrentNodeId());
            if(isCircleWatch) {
                String resName = "asus_watchpreview" + watchfaceId + "_circle";
                info.previewIconId = getResources().getIdentifier(resName, "drawable", mPackageName);
            }
            else {
                String resName = "asus_watchpreview" + watchfaceId;
                info.previewIconId = getResources().getIdentifier(resName, "drawable", mPackageName);
            }
            if (info.previewIconId != 0) {
                mDataInfoList.add(info);
            }
        }

        // The adapter is never attached to a list widget. It only builds each view once here,
        // always with a null convertView, so views are never recycled.
        HorizontalScrollViewAdapter adapter = new HorizontalScrollViewAdapter(mContext);

        //add initial views
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            try {
                View view = adapter.getView(i, null, mContainer);
                view.setOnClickListener(this);
                mContainer.addView(view);
                // A view whose creation throws is skipped after the stack trace is printed, so it
                // is never added and never put in posArray.
                posArray.put(i, view);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    /**
     * Adapter
     */
    public class HorizontalScrollViewAdapter extends BaseAdapter {
        /**
         * Inflater from the context given at construction; item views are inflated with the
         * container as parent but not attached to it.
         */
        private final LayoutInflater mInflater;

        public HorizontalScrollViewAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }
        /**
         * Caches the child lookups on each item view via setTag. All fields except downloadIcon
         * are filled when the view is inflated.
         */
        private class ViewHolder {
            ImageView mImg;
            TextView mText;
            ImageView mSplit;
            ImageView mFirstSpace;
            ImageView mSelected;
            ImageView christmasIcon;
            ImageView downloadIcon;
        }

        @Override
        public int getCount() {
            return mDataInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one entry: preview image, selection mark, name, leading space, splitter, Christmas
         * icon and download icon. The name colour is applied only when a view is freshly inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new HorizontalScrollViewAdapter.ViewHolder();
                convertView = mInflater.inflate(R.layout.watchface_preview_list_item,
                        parent, false);

                viewHolder.mImg = (ImageView) convertView
                        .findViewById(R.id.preimg);
                viewHolder.mText = (TextView) convertView
                        .findViewById(R.id.prename);
                viewHolder.mSplit = (ImageView)convertView
                        .findViewById(R.id.spliter);
                viewHolder.mFirstSpace = (ImageView)convertView
                        .findViewById(R.id.firstSpace);
                viewHolder.mText.setTextColor(mWatchNameColor);

                viewHolder.christmasIcon = (ImageView)convertView
                        .findViewById(R.id.iv_christmas_icon);

                viewHolder.mSelected = (ImageView)convertView
                        .findViewById(R.id.iv_selected);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (HorizontalScrollViewAdapter.ViewHolder) convertView
                        .getTag();
            }

            // The image is requested only while the view has none. Whatever loadDrawable returns
            // is set at once, and the callback sets any drawable it delivers later.
            if (viewHolder.mImg.getDrawable() == null) {
                Drawable cachedImage = mAsyncImageLoader.loadDrawable(mDataInfoList.get(position).previewIconId,
                        new AsyncImageLoader.ImageCallback() {
                            public void imageLoaded(Drawable bitmap, int imageId) {
                                if (viewHolder.mImg != null) {
                                    viewHolder.mImg.setImageDrawable(bitmap);
                                }
                            }
                        });
                viewHolder.mImg.setImageDrawable(cachedImage);
            }

            // The mark follows mSelectedIndex. During setWatchPreviewImageList that value is -1,
            // so every new item starts unmarked.
            if(position != mSelectedIndex){
                viewHolder.mSelected.setVisibility(View.GONE);
            }else{
                viewHolder.mSelected.setVisibility(View.VISIBLE);
            }

            boolean bRoundCircle = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(NodesManager
                    .getInstance(mContext).getCurrentNodeId());

            // Uses the same colour and shape choice as onClick, so the mark looks the same whether
            // it is shown here or by a tap.
            if(mWatchNameColor == Color.parseColor("#3e2200")){
                if(bRoundCircle){
                    viewHolder.mSelected.setImageResource(R.drawable.asus_watchpreview_selected2_zw3);
                }else{
                    viewHolder.mSelected.setImageResource(R.drawable.asus_watchpreview_selected_2);
                }
            }else{
                if(bRoundCircle) {
                    viewHolder.mSelected.setImageResource(R.drawable.asus_watchpreview_selected_zw3);
                }else{
                    viewHolder.mSelected.setImageResource(R.drawable.asus_watchpreview_selected);
                }
            }


            viewHolder.mText.setText(StaticHelper.getWatchName(mContext,mDataInfoList.get(position).watchFaceId));
            // With three items, position 0 shows the leading space and a splitter, position 1
            // shows a splitter, and position 2 shows neither. A single item gets the space and no
            // splitter.
            if (position == 0) {
                viewHolder.mFirstSpace.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mFirstSpace.setVisibility(View.GONE);
            }

            // if it's the last element in the list, then hide split line
            if (position == mDataInfoList.size() - 1) {
                viewHolder.mSplit.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.mSplit.setVisibility(View.VISIBLE);
            }
            // show christmas icon when supported by config and user enable it
            boolean supportXmas = ConstValue.supportXmas(mDataInfoList.get(position).watchFaceId, bRoundCircle);
            // The icon appears only when the face supports Christmas for this shape and the icon
            // setting is on. Round watches get no margins and others get 4 pixels on the right and
            // bottom, since setMargins takes pixels.
            if ( supportXmas && ConstValue.isShowChristmasIcon(mContext)) {
                viewHolder.christmasIcon.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams)viewHolder.christmasIcon.getLayoutParams();
                boolean isCircleWatch = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(NodesManager
                        .getInstance(mContext).getCurrentNodeId());
                if(isCircleWatch)
                    layout.setMargins(0, 0, 0, 0);
                else
                    layout.setMargins(0, 0, 4*1, 4*1);
                viewHolder.christmasIcon.setLayoutParams(layout);
            } else
                viewHolder.christmasIcon.setVisibility(View.GONE);

            // This is looked up on every bind rather than at inflation, and it is always hidden.
            viewHolder.downloadIcon = (ImageView)convertView.findViewById(R.id.downloadIcon);
            viewHolder.downloadIcon.setVisibility(View.GONE);
            return convertView;
        }

    }
    /**
     * previewIconId stays 0 when no drawable was found, and such entries are never added to the
     * list.
     */
    class DataInfo {
        int watchFaceId = 0;
        int previewIconId = 0;
    }
    /**
     * position is the index into getDataInfoList of the item that was tapped.
     */
    public interface OnItemClickListener {
        void onClick (int position);
    }
}

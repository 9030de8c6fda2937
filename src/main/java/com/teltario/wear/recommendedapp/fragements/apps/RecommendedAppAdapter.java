/*
 * Backs one list of recommended apps, building each row from a RecommenedAppInfo: name,
 * description, icon and a download badge shown only for apps not installed. The list is replaced
 * through setList, and the caller then calls notifyDataSetChanged. Icons come from bundled
 * resources until web data is in use; after that they come from the shared AppIconCache, with a
 * bundled per-package fallback.
 */
package com.teltario.wear.recommendedapp.fragements.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.recommendedapp.fragements.apps.model.RecommenedAppInfo;
import com.teltario.wear.recommendedapp.utils.RecommendedAppInfoUtils;
import com.teltario.wear.recommendedapp.web.model.AppIconCache;

import java.util.ArrayList;
import java.util.List;

public class RecommendedAppAdapter extends BaseAdapter {
    protected Context mContext;
    protected AppIconCache mAppIconCache;
    /**
     * Starts empty, so getCount is 0 before the first setList; setList stores the caller's list
     * object itself rather than copying it.
     */
    private List<RecommenedAppInfo> mList = new ArrayList<RecommenedAppInfo>();

    private class ViewHolder {
        View appIconView;
        TextView nameTextView;
        TextView desTextView;
        View downloadView;
    }

    public List<RecommenedAppInfo> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Ids are row positions, so the same id can refer to a different app after setList.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Subclasses can supply another row layout, which must still contain the four view ids looked
     * up in getView.
     */
    protected int getItemLayoutId() {
        return R.layout.recommended_item_recommended_app;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = View.inflate(mContext, getItemLayoutId(), null);
        ViewHolder holder = new ViewHolder();
        holder.appIconView = itemView.findViewById(R.id.appIconView);
        holder.downloadView = itemView.findViewById(R.id.downloadView);
        holder.nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
        holder.desTextView = (TextView) itemView.findViewById(R.id.desTextView);

        RecommenedAppInfo info = mList.get(position);
        // This package-name tag is how AppsFragment finds the row when its downloaded icon arrives
        // later.
        itemView.setTag(info.getPkgName());

        holder.nameTextView.setText(info.getAppName());
        holder.desTextView.setText(info.getAppDes());
        // Before a web download each entry carries a bundled drawable id; afterwards icons are
        // looked up by image name in the cache.
        if (!RecommendedAppInfoUtils.isDownloadedFromWeb(mContext)) {
            holder.appIconView.setBackgroundResource(info.getIconId());
        } else {
            Bitmap bitmap = mAppIconCache.getAppIcon(info.getImageName());
            if (bitmap == null) {
                // Icon not cached yet: fall back to the bundled default image, if any
                Integer defaultImageId = RecommendedAppInfoUtils.getDefaultImages().get(info.getPkgName());
                if (defaultImageId != null) {
                    holder.appIconView.setBackgroundResource(defaultImageId);
                }
            } else {
                BitmapDrawable d = new BitmapDrawable(mContext.getResources(), bitmap);
                holder.appIconView.setBackground(d);
            }
        }

        // The download badge appears only for apps not yet installed, matching the click handler
        // that opens the store page for them.
        if (info.isInstalled()) {
            holder.downloadView.setVisibility(View.GONE);
        } else {
            holder.downloadView.setVisibility(View.VISIBLE);
        }

        return itemView;
    }

    public RecommendedAppAdapter(Context context, AppIconCache appIconCache) {
        mContext = context;
        mAppIconCache = appIconCache;
    }

    public void setList(List<RecommenedAppInfo> list) {
        mList = list;
    }
}

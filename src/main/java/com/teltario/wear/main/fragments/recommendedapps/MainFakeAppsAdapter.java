package com.teltario.wear.main.fragments.recommendedapps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.teltario.watchmanager.R;
import com.teltario.wear.recommendedapp.fragements.apps.RecommendedAppAdapter;
import com.teltario.wear.recommendedapp.web.model.AppIconCache;

/**
 * Placeholder adapter: every row inflates the fake item layout fresh, ignoring convertView and the
 * item at that position, and isEnabled returning false makes no row clickable or selectable.
 */
public class MainFakeAppsAdapter extends RecommendedAppAdapter {

    public MainFakeAppsAdapter(Context context, AppIconCache iconCache) {
        super(context, iconCache);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.main_fragment_recommendedapp_item_fake;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated anew without a parent on each call, so no row view is reused.
        View rootView = View.inflate(mContext, getItemLayoutId(), null);

        return rootView;
    }
}

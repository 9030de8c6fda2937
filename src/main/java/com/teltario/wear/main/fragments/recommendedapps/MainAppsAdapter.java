/*
 * Reuses RecommendedAppAdapter unchanged except for the row layout, which it switches to the main
 * screen's recommended-app item layout.
 */
package com.teltario.wear.main.fragments.recommendedapps;

import android.content.Context;

import com.teltario.watchmanager.R;
import com.teltario.wear.recommendedapp.fragements.apps.RecommendedAppAdapter;
import com.teltario.wear.recommendedapp.web.model.AppIconCache;

public class MainAppsAdapter extends RecommendedAppAdapter {

    public MainAppsAdapter(Context context, AppIconCache iconCache) {
        super(context, iconCache);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.main_fragment_recommendedapp_item;
    }
}

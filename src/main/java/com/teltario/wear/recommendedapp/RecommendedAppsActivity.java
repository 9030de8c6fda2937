/*
 * Shows a two-tab screen, one tab for the user's apps and one for recommended apps, each backed by
 * a content view already in the activity layout. onCreate inflates the layout, finds the TabHost
 * and builds both tabs with custom indicator views. It restyles the indicators on every tab switch
 * so the selected one is fully opaque and uses the selected line colour. Finally it asks
 * RecommendedAppsService whether its data needs refreshing.
 */
package com.teltario.wear.recommendedapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.recommendedapp.web.server.RecommendedAppsService;
import com.teltario.wear.utils.AppUtils;

public class RecommendedAppsActivity extends Activity {

    private static final String TAG = "RecommendedAppsActivity";

    private TabHost mTabHost;

    /**
     * Tab content is an existing view id in the activity layout, not an intent or factory; the
     * indicator is a freshly inflated main_tab_spec view whose text comes from the string resource
     * resId.
     */
    private TabHost.TabSpec createTab(String tag, int resId, int contentId) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setContent(contentId);
        View indivator = View.inflate(this, R.layout.main_tab_spec, null);
        TextView textView = (TextView) indivator.findViewById(R.id.indicatorTextView);
        textView.setText(getResources().getString(resId));
        tabSpec.setIndicator(indivator);
        return tabSpec;
    }

    private void findAllViews() {
        mTabHost = (TabHost) findViewById(R.id.tabHost);
    }

    private void initAllViews() {
        initTabHost();
    }

    private void initTabHost() {
        // Required before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity; without it adding tabs fails.
        mTabHost.setup();

        // Tags "0" and "1" become the tab ids passed to onTabChanged; the order of addTab calls
        // gives the indices 0 and 1 used by updateTabSpec.
        TabHost.TabSpec apps = createTab("0", R.string.recommendedapp_tab_my_apps, R.id.myAppsView);
        mTabHost.addTab(apps);

        TabHost.TabSpec recommended = createTab("1", R.string.recommended_tab_recommended, R.id.recommendedView);
        mTabHost.addTab(recommended);

        // Called directly because the listener is attached afterwards and fires only on later
        // changes, so the initial tab needs its styling applied here.
        updateTabSpec();

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabSpec();
            }
        });
    }

    public static void startRecommendedActivity(Context context) {
        Intent intent = new Intent(context, RecommendedAppsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Dims every indicator to alpha 0.6 with the unselected line colour, then restores the current
     * one. With two tabs and tab 1 current, tab 0 ends at 0.6 and tab 1 at 1.0 with the selected
     * colour.
     */
    private void updateTabSpec() {
        TabWidget tabWidget = mTabHost.getTabWidget();
        int selectedIndex = mTabHost.getCurrentTab();
        int tabCount = tabWidget.getTabCount();
        for (int i = 0; i <= tabCount - 1; i++) {
            View tabView = tabWidget.getChildTabViewAt(i);
            View v = tabView.findViewById(R.id.layout);
            v.setAlpha(0.6f);
            View lineView = tabView.findViewById(R.id.lineView);
            lineView.setBackgroundColor(getResources().getColor(R.color.main_tab_line_unselected));
        }
        View tabView = tabWidget.getChildTabViewAt(selectedIndex);
        View v = tabView.findViewById(R.id.layout);
        v.setAlpha(1.0f);
        View lineView = tabView.findViewById(R.id.lineView);
        lineView.setBackgroundColor(getResources().getColor(R.color.main_tab_line_selected));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommendedapp_activity);
        AppUtils.setActivityScreenOrientation(this);

        findAllViews();
        initAllViews();
        // Runs after the tabs exist, so the screen is built before any refresh work starts.
        RecommendedAppsService.checkNeedUpdate(this);

        Log.d(TAG, "onCreate");
    }
}

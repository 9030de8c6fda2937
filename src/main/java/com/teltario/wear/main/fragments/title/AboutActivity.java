/*
 * Builds the about screen: it sets the layout, applies the orientation from AppUtils and hosts an
 * AboutPreferenceFragment in R.id.about_fragment. Tapping the back layout finishes the activity.
 */
package com.teltario.wear.main.fragments.title;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.AppUtils;

public class AboutActivity extends Activity {
    private View mBackLayout;

    /**
     * Looks up the view only, and needs the content view already set, so it runs after
     * setContentView. If it ran earlier, findViewById would return null and initAllViews would
     * throw.
     */
    private void findAllViews() {
        this.mBackLayout = findViewById(R.id.backLayout);
    }

    private void initAllViews() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_about);
        AppUtils.setActivityScreenOrientation(this);

        // The fragment is added with the tag "about" only when there is no saved state, so
        // R.id.about_fragment holds one AboutPreferenceFragment across re-creations.
        if (savedInstanceState == null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.about_fragment, new AboutPreferenceFragment(),
                    "about");
            transaction.commit();
        }
        // findAllViews must come before initAllViews, because initAllViews dereferences the
        // mBackLayout that findAllViews assigns.
        findAllViews();
        initAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}

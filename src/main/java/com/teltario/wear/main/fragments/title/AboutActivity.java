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

        // The fragment is added with the tag "about" on every onCreate call, so each creation of
        // this activity adds one AboutPreferenceFragment to R.id.about_fragment.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.about_fragment, new AboutPreferenceFragment(),
                "about");
        transaction.commit();
        // Views are looked up only after setContentView, because findViewById returns null before
        // the layout is set.
        findAllViews();
        initAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}

/*
 * Shows the open-license screen with the orientation from AppUtils. Tapping the back layout
 * finishes it, which returns to whatever started it, such as the "terms" entry of
 * AboutPreferenceFragment.
 */
package com.teltario.wear.main.fragments.title;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.AppUtils;

public class OpenLicenseActivity extends Activity {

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_open_license);
		AppUtils.setActivityScreenOrientation(this);
		// Runs after setContentView so the lookup finds the layout. initAllViews needs the
		// mBackLayout that findAllViews assigns.
		findAllViews();
        initAllViews();
	}

}

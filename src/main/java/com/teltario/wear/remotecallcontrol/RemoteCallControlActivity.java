/*
 * Screen for remote call control: onCreate applies the app's orientation setting through AppUtils
 * and then runs the view lookup and view setup steps in that order.
 */
package com.teltario.wear.remotecallcontrol;

import android.app.Activity;
import android.os.Bundle;

import com.teltario.wear.utils.AppUtils;

public class RemoteCallControlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setActivityScreenOrientation(this);
        findAllViews();
        initAllViews();

    }

    private void findAllViews() {
    }

    private void initAllViews() {

    }

}

/*
 * Sets the screen orientation through AppUtils, then calls two view setup methods that have empty
 * bodies.
 */
package com.teltario.wear.forgotphonewarning;

import android.app.Activity;
import android.os.Bundle;

import com.teltario.wear.utils.AppUtils;

public class ForgotPhoneWarningActivity extends Activity {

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

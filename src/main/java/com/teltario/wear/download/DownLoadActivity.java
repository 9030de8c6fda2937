/*
 * A single-button screen: a tap asks PlayStoreHelper to open this package's store page on the
 * phone, shows the system open-on-phone confirmation and closes itself.
 */
package com.teltario.wear.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.View;

import com.teltario.watchmanager.R;

/**
 * Watch launcher entry shown while the phone lacks the companion app. Its button opens the app's
 * store page on the phone and confirms with the open-on-phone animation.
 */
public class DownLoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        findViewById(R.id.download_install_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone app has the same package name as this one.
                PlayStoreHelper.downloadApk(DownLoadActivity.this, getPackageName());
                Intent intent = new Intent(DownLoadActivity.this, ConfirmationActivity.class);
                // This is the key ConfirmationActivity reads for its animation type.
                intent.putExtra("android.support.wearable.activity.extra.ANIMATION_TYPE",
                        ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
                startActivity(intent);
                // Finishing means back from the confirmation does not return to this screen.
                finish();
            }
        });
    }
}

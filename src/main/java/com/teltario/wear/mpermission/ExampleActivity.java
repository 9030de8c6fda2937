/*
 * Shows three ways to request the two phone permissions through PermissionUtils. The first starts
 * the permission screen without waiting. The second starts it for a result and runs the work in
 * onActivityResult. The third passes a tag so a broadcast receiver can recognise the finished
 * request. Each handler first asks whether the screen is needed, and otherwise runs doMyWork
 * straight away.
 */
package com.teltario.wear.mpermission;

import android.app.Activity;
import android.content.Intent;

import com.teltario.watchmanager.R;

public class ExampleActivity extends Activity {

    /**
     * Passed to startActivityForResult by the helper and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSIONS = 100;

    private void doMyWork() {

    }

    private void onClick1() {
        String[] permissions = new String[]{
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE};

        if (PermissionUtils.shouldLauncherRequestPermissionActivity(this, permissions)) {

            // Nothing comes back on this path, so doMyWork does not run after the user grants the
            // permissions here.
            PermissionUtils.launcherRequestPermissionActivity(this, permissions,
                    getResources().getString(R.string.permissions_title_phone_1),
                    getResources().getString(R.string.permissions_des_phone_1)
            );

        } else {

            doMyWork();
        }
    }

    private void onClick2() {
        String[] permissions = new String[]{
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE};

        if (PermissionUtils.shouldLauncherRequestPermissionActivity(this, permissions)) {

            PermissionUtils.launcherRequestPermissionActivityForResult(this,
                    REQUEST_CODE_REQUEST_PERMISSIONS,
                    permissions,
                    getResources().getString(R.string.permissions_title_phone_1),
                    getResources().getString(R.string.permissions_des_phone_1)
            );

        } else {

            doMyWork();
        }
    }

    private void onClick3() {
        String[] permissions = new String[]{
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE};

        if (PermissionUtils.shouldLauncherRequestPermissionActivity(this, permissions)) {

            // The class name serves as the tag. RequrestPermissionActivity echoes it in its
            // finished broadcast, and ExampleReceiver compares it with this same name.
            PermissionUtils.launcherRequestPermissionActivity(this, permissions,
                    getResources().getString(R.string.permissions_title_phone_1),
                    getResources().getString(R.string.permissions_des_phone_1),
                    ExampleActivity.class.getName());

        } else {

            doMyWork();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_REQUEST_PERMISSIONS:

                // RequrestPermissionActivity sets RESULT_OK once the permissions check out as
                // granted, or when it received no list. Backing out leaves RESULT_CANCELED, and
                // the work is skipped.
                if (resultCode == RESULT_OK) {

                    doMyWork();
                }

                break;
        }

    }


}

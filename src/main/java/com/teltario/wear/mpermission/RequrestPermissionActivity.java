/*
 * Displays the permission groups received in the launching intent, and when the button is pressed
 * asks the platform for all their names at once, finishing with RESULT_OK once everything is
 * granted. A denial arriving within 250 ms opens this app's details settings page; returning from
 * there finishes only if the permissions now check out. onDestroy sends the finished broadcast
 * with the request's tag. Intents delivered through onNewIntent are queued in a static list, one
 * per tag, and the oldest is started when the current instance is destroyed.
 */
package com.teltario.wear.mpermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RequrestPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "RequrestPermissionActivity";

    private static final int REQUEST_CODE_PERMISSIONS = 1000;
    private static final int REQUEST_CODE_SETTINGS = 2000;

    private ListView mListView;
    private Button mTurnOnButton;
    /**
     * onCreate replaces this with the intent's list, and the adapter is then given that same list
     * object.
     */
    private ArrayList<MRequestedPermission> mList = new ArrayList<MRequestedPermission>();
    private RequestedPermissionAdapter mRequestedPermissionAdapter;
    private String mTag = "";
    /**
     * elapsedRealtime at the moment of the last request. The result handler compares it with the
     * time the answer arrives to detect an immediate denial.
     */
    private long mStorageRequestTimeMillis = 0;

    /**
     * Static, so all instances share one queue and it outlives each of them. onDestroy takes
     * entries off one at a time.
     */
    private static ArrayList<Intent> mRequestedPermissionIntentList = new ArrayList<>();

    /**
     * true sets RESULT_OK and false sets RESULT_CANCELED. Within this class only true is passed,
     * so a user who backs out gets the platform default of RESULT_CANCELED.
     */
    private void finishThis(boolean session) {
        if (session) {

            setResult(RESULT_OK);

            finish();

        } else {

            setResult(RESULT_CANCELED);

            finish();
        }
    }

    private void initTurnOnButton() {
        mTurnOnButton.setText(R.string.mpermission_turn_on);
        mTurnOnButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                requestPermissions();
            }
        });
    }

    /**
     * Matches on the tag, ignoring case. A null new tag never matches because
     * equalsIgnoreCase(null) is false, so untagged intents are always queued, even if they repeat.
     */
    private boolean isExistInIntentList(Intent intent){
        String newTag = intent.getStringExtra(PermissionUtils.EXTRA_KEY_REQUESTED_TAG);
        for (Intent oldIntent : mRequestedPermissionIntentList){
            String oldTag = oldIntent.getStringExtra(PermissionUtils.EXTRA_KEY_REQUESTED_TAG);
            if (oldTag != null && oldTag.equalsIgnoreCase(newTag)){
                Log.d(TAG, "isExistInIntentList return true, newTag:" + newTag);
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the names of all groups in a single call, passing any duplicates across groups as
     * they are.
     */
    private void requestPermissions() {

        List<String> permissionsList = new ArrayList<String>();

        for (MRequestedPermission mRequestedPermission : mList) {
            for (String permission : mRequestedPermission.getPermissions()) {
                permissionsList.add(permission);
            }
        }

        Log.d(TAG, "requestPermissions, permissions=" + permissionsList.toString());

        // Stamped just before the request so that onRequestPermissionsResult can measure how
        // quickly the answer came back.
        mStorageRequestTimeMillis = SystemClock.elapsedRealtime();

        ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_PERMISSIONS);

    }

    private void startAppDetailSettings() {

        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));

        intent.putExtra(":settings:fragment_args_key", "permission_settings");
        intent.putExtra(":settings:fragment_args_key_highlight_times", 3);

        // If no activity can handle the settings intent, the exception is logged and the screen
        // stays open so the user can press the button again.
        try {
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);

        } catch (Exception e) {

            Log.d(TAG, "startAppDetailSettings, fail to start Detail Settings Activity");
            e.printStackTrace();
        }

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected void findAllViews() {
        mListView = (ListView) findViewById(R.id.permissionListView);
        mTurnOnButton = (Button) findViewById(R.id.turnOnButton);
    }

    protected void initAllViews() {
        initTurnOnButton();
        mListView.setFocusable(false);
        mRequestedPermissionAdapter = new RequestedPermissionAdapter(this);
        mRequestedPermissionAdapter.setList(mList);
        mListView.setAdapter(mRequestedPermissionAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case REQUEST_CODE_SETTINGS:

                // The settings screen's result code is ignored and the permissions are rechecked
                // directly. If any is still denied, this screen stays open.
                if (PermissionUtils.verifyPermissions(getApplicationContext(), mList)) {

                    Log.d(TAG, "onActivityResult, verifyPermissions=true");
                    finishThis(true);

                } else {
                    Log.d(TAG, "onActivityResult, verifyPermissions=false");
                }

                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ArrayList<MRequestedPermission> list = getIntent().getParcelableArrayListExtra(PermissionUtils.EXTRA_KEY_REQUESTED_PERMISSIONS);
        mTag = getIntent().getStringExtra(PermissionUtils.EXTRA_KEY_REQUESTED_TAG);

        // A missing tag becomes "", so the finished broadcast always carries a non-null string.
        if (mTag == null) {
            mTag = "";
        }

        Log.d(TAG, "mTag = " + mTag);

        if (list == null) {

            Log.d(TAG, "onCreate, list == null");
            // With no list there is nothing to ask, so the screen finishes as a success and never
            // shows its layout.
            finishThis(true);

        } else {

            Log.d(TAG, "onCreate, list=" + list.toString());

            mList = list;

            // Already granted, or running below API level M, also finishes at once without showing
            // the layout.
            if (PermissionUtils.verifyPermissions(getApplicationContext(), mList)) { /** 首先要判断是否需要Lancher */

                Log.d(TAG, "onCreate, verifyPermissions=true, no need launch");
                finishThis(true);

            } else {

                Log.d(TAG, "onCreate, verifyPermissions=false, no need launch");

                setContentView(R.layout.mpermission_activity_handlepermission);
                AppUtils.setActivityScreenOrientation(this);

                findAllViews();
                initAllViews();
            }
        }

    }

    @Override
    protected void onDestroy() {

        // This runs on every destroy, including the immediate finishes in onCreate, so the
        // broadcast also goes out when no dialog was shown.
        PermissionUtils.sendRequestPermissionFinishedBoradcast(getApplicationContext(), mTag);

        // Starts the oldest queued request so that queued screens appear one after another.
        // Because the list is static, the remaining entries wait for the next instance's
        // onDestroy.
        if (!mRequestedPermissionIntentList.isEmpty()){
            startActivity(mRequestedPermissionIntentList.get(0));
            mRequestedPermissionIntentList.remove(0);
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The intent is only queued. This screen keeps its own list and tag, and the queued
        // request starts after this instance is destroyed.
        if (!isExistInIntentList(intent)) {
            mRequestedPermissionIntentList.add(intent);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:

                long currentTimes = SystemClock.elapsedRealtime();

                // All granted finishes with RESULT_OK. Otherwise the screen stays open for another
                // try, apart from the quick-denial case below.
                if (PermissionUtils.verifyPermissions(grantResults)) {

                    Log.d(TAG, "onRequestPermissionsResult, verifyPermissions=true");
                    finishThis(true);

                } else {

                    Log.d(TAG, "onRequestPermissionsResult, verifyPermissions=false");

                    /** 请求后 250 毫秒内即被拒绝，视为 "never ask again"，跳转到应用详情设置页 */

                    if ((currentTimes - mStorageRequestTimeMillis) < 250) {
                        startAppDetailSettings();
                    }

                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds the button text and listener each time the screen comes back, for example after
        // returning from the settings page.
        initTurnOnButton();
    }
}

/*
 * Shows a watch list of phone-helper settings and keeps it in step with changes made elsewhere.
 * Once the stub inflates, the list gets a PhoneHelperViewAdapter, clicks go to each row's own
 * holder, and a header slides up with the scroll. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, listens for "action_value_changed" and makes the visible rows reload
 * their data. Volume and dim choices returned from sub-screens are saved through the adapter's
 * static helpers.
 */
package com.teltario.wear.phonehelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.View;

import com.teltario.watchmanager.R;

public class PhoneHelperActivity extends Activity {
    private static final String TAG = PhoneHelperActivity.class.getSimpleName();
    WearableListView mWearableListView;
    UpdateUIReceiver mReceiver;
    View mHeader;
    /**
     * Header Y recorded right after inflation; it is the lowest position the header may take while
     * scrolling.
     */
    float startY;

    /**
     * Reuses a single receiver instance. On API 33 and later it is registered as not exported;
     * earlier versions require senders to hold the named permission instead.
     */
    private void registerUpdateUI() {
        if (mReceiver == null) {
            mReceiver = new UpdateUIReceiver();
        }

        IntentFilter iFilter = new IntentFilter("action_value_changed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mReceiver, iFilter, "com.teltario.watchmanager.permission.DYNAMIC_RECEIVER_NOT_EXPORTED", null);
        }
    }

    private void unRegisterUpdateUI() {
        this.unregisterReceiver(mReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes come from the adapter; the chosen option arrives in the "modle_option"
        // extra, and a missing extra leaves the stored option unchanged.
        if (resultCode == RESULT_OK && requestCode == PhoneHelperViewAdapter.REQUEST_CODE_VOLUME) {
            String result = data.getStringExtra("modle_option");
            if (result != null) {
                PhoneHelperViewAdapter.saveVolumeOption(this, result);
            }
        } else if (resultCode == RESULT_OK && requestCode == PhoneHelperViewAdapter.REQUEST_CODE_DIM) {
            String result = data.getStringExtra("modle_option");
            if (result != null) {
                PhoneHelperViewAdapter.saveDimOption(this, result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_helper);

        // The round or square layout is inflated asynchronously, so the list and header fields
        // stay null until this callback runs; updateUI checks for that.
        WatchViewStub stub = (WatchViewStub) findViewById(R.id.phonehelper_watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mWearableListView = (WearableListView) stub.findViewById(R.id.listview);
                mWearableListView.setAdapter(new PhoneHelperViewAdapter(PhoneHelperActivity.this));
                try {
                    mHeader = stub.findViewById(R.id.phonehelper_header);
                    // Any exception while finding the header or reading its position is printed,
                    // and setup continues with the click and scroll listeners.
                    startY = mHeader.getY();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mWearableListView.setClickListener(new WearableListView.ClickListener() {
                    @Override
                    public void onClick(WearableListView.ViewHolder v) {
                        // Every row holder is expected to implement IPhoneHelperItem and handle
                        // its own click, using this activity as context.
                        PhoneHelperViewAdapter.IPhoneHelperItem holder = (PhoneHelperViewAdapter.IPhoneHelperItem) v;
                        if (holder != null) {
                            holder.onClick(PhoneHelperActivity.this);
                        }
                    }

                    @Override
                    public void onTopEmptyRegionClick() {
                    }
                });
                mWearableListView.addOnScrollListener(new WearableListView.OnScrollListener() {
                    @Override
                    public void onCentralPositionChanged(int i) {

                    }

                    @Override
                    public void onScroll(int i) {

                    }

                    @Override
                    public void onAbsoluteScrollChange(int i) {
                        // Move the header with the list, but never below its initial position
                        mHeader.setY((float) -i);
                        if (mHeader.getY() > startY) {
                            mHeader.setY(startY);
                        }
                    }

                    @Override
                    public void onScrollStateChanged(int i) {

                    }
                });
            }
        });
        // Registered in onCreate rather than onStart, so updates still arrive while the activity
        // is stopped.
        registerUpdateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver lives for the whole activity
        // lifetime.
        unRegisterUpdateUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class UpdateUIReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "model_name" selects the module that changed. "m_covertomute" and
            // "module_name_forgot_phone_warning" only trigger a refresh, while "m_phonepler" may
            // first carry a "dim_option" key and value to store.
            String moudleName = intent.getStringExtra("model_name");
            if (moudleName != null) {
                Log.d(TAG, "get Update: " + moudleName);
                if (moudleName.equals("m_covertomute") ||
                        moudleName.equals("module_name_forgot_phone_warning")) {
                    updateUI(context);
                }
                if (moudleName.equals("m_phonepler")) {
                    String key = intent.getStringExtra("key");
                    if (key.equals("dim_option")) {
                        String dimOption = intent.getStringExtra("value");
                        // Writes only when the incoming dim option differs from the stored one, so
                        // an unchanged value is not saved again.
                        if (!PhoneHelperViewAdapter.getDimOption(context).equals(dimOption)) {
                            PhoneHelperViewAdapter.saveDimOption(context, dimOption);
                        }
                    }
                    updateUI(context);
                }

            }

        }
    }

    /**
     * Walks only the rows currently attached to the list and asks each holder to reload its own
     * data; does nothing before the layout has inflated.
     */
    void updateUI(Context context) {
        if (mWearableListView != null) {
            int childCount = mWearableListView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View childView = mWearableListView.getChildAt(i);
                WearableListView.ViewHolder childHolder = mWearableListView.getChildViewHolder(childView);
                if (childHolder != null) {
                    PhoneHelperViewAdapter.IPhoneHelperItem holder = (PhoneHelperViewAdapter.IPhoneHelperItem) childHolder;
                    if (holder != null) {
                        holder.refreshData(context);
                    }
                }
            }
        }
    }
}

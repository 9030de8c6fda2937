/*
 * An activity that lists SOS settings in a WearableListView backed by SOSSettingViewAdapter. A tap
 * on a row is passed to that row's view holder, and the header moves up as the list scrolls. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy refreshes the visible
 * rows when the "m_sos" settings change. The result of the sensitivity picker is saved through the
 * adapter.
 */
package com.teltario.wear.sos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.View;

import com.teltario.watchmanager.R;

public class SOSSettingPreload extends Activity {
    private final static String TAG = SOSSettingPreload.class.getSimpleName();
    WearableListView mWearableListView;
    SOSSettingViewAdapter mAdapter;
    UpdateUIReceiver mReceiver;
    View mHeader;
    /**
     * The header's Y position at inflation, used as the lowest point it may return to.
     */
    float startY;

    /**
     * The receiver instance is reused. It is registered once in onCreate, and onDestroy
     * unregisters it.
     */
    private void registerUpdateUI() {
        if (mReceiver == null) {
            mReceiver = new UpdateUIReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("action_value_changed");
        registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterUpdateUI() {
        unregisterReceiver(mReceiver);
    }
    /**
     * Acts only on a successful sensitivity result. The option comes back as a string and is
     * parsed to an int, so a non-numeric value throws NumberFormatException.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == SOSSettingViewAdapter.REQUEST_CODE_SENSITIVITY) {
            String option = data.getStringExtra("model_option");
            if (option != null)
                SOSSettingViewAdapter.saveSensitivityOption(this, Integer.valueOf(option));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_setting_preload);

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.sos_setting_watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mWearableListView = (WearableListView) stub.findViewById(R.id.listview);
                mAdapter = new SOSSettingViewAdapter(SOSSettingPreload.this);

                mWearableListView.setAdapter(mAdapter);
                // If the header cannot be found or measured, the error is printed and startY stays
                // 0.
                try {
                    mHeader = stub.findViewById(R.id.sos_setting_header);
                    startY = mHeader.getY();
                }catch (Exception e){
                    e.printStackTrace();
                }
                mWearableListView.setClickListener(new WearableListView.ClickListener() {
                    @Override
                    public void onClick(WearableListView.ViewHolder viewHolder) {
                        // Every view holder the adapter creates must implement ISOSSettingItem, or
                        // this cast throws ClassCastException.
                        SOSSettingViewAdapter.ISOSSettingItem item = (SOSSettingViewAdapter.ISOSSettingItem) viewHolder;
                        if (item != null) {
                            item.onClick(SOSSettingPreload.this);
                        }
                    }

                    @Override
                    public void onTopEmptyRegionClick() {

                    }
                });
                mWearableListView.addOnScrollListener(new WearableListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(int scrollState) {

                    }

                    @Override
                    public void onCentralPositionChanged(int centralPosition) {

                    }

                    @Override
                    public void onScroll(int scroll) {

                    }

                    @Override
                    public void onAbsoluteScrollChange(int scroll) {
                        // Moves the header up by the list's total scroll offset, so a scroll of 30
                        // puts it at -30. The check then keeps it from going below startY.
                        mHeader.setY(- scroll);
                        if(mHeader.getY() > startY)
                            mHeader.setY(startY);
                    }
                });
            }
        });
        registerUpdateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    /**
     * Rebuilds the adapter's items and redraws only the first five positions, a fixed count.
     */
    public void updateItemList() {
        int startPosition = 0;
        int count = 5;
        mAdapter.initItem();
        mAdapter.notifyItemRangeChanged(startPosition, count);
    }

    private class UpdateUIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose "model_name" extra is "m_sos" cause a refresh; others are
            // logged or ignored.
            String modelName = intent.getStringExtra("model_name");
            if (modelName != null) {
                Log.d(TAG, "get Update: " + modelName);
                if (modelName.equals("m_sos")) {
                    updateUI(context);
                }
            }
        }
    }

    /**
     * Asks each row currently attached to the list to reload its data. It does nothing before the
     * stub has inflated the list.
     */
    void updateUI(Context context) {
        if (mWearableListView != null) {
            int count = mWearableListView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mWearableListView.getChildAt(i);
                WearableListView.ViewHolder vh = mWearableListView.getChildViewHolder(view);
                if (vh != null) {
                    SOSSettingViewAdapter.ISOSSettingItem item = (SOSSettingViewAdapter.ISOSSettingItem) vh;
                    if (item != null) {
                        item.refreshData(context);
                    }
                }
            }
        }
    }
}

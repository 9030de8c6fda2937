/*
 * Shows the volume options as a watch list and returns the picked one to the activity that started
 * it. A click reads the option string from the clicked row's view tag and sends it back under the
 * modle_option extra with RESULT_OK, or cancels when the tag is missing. The screen then closes
 * with a slide transition.
 */
package com.teltario.wear.phonehelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;

import com.teltario.watchmanager.R;

public class VolumeOptionActivity extends Activity implements WearableListView.ClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_option);
        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // List setup waits until the stub has inflated its layout.
                WearableListView listview = (WearableListView) stub.findViewById(R.id.listview);
                listview.setAdapter(new VolumeOptionAdpter(VolumeOptionActivity.this));
                listview.setClickListener(VolumeOptionActivity.this);
            }
        });
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The value read here is the one PhoneHelperActivity stores through saveVolumeOption.
        String option = (String) viewHolder.itemView.getTag();
        if (option != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("modle_option", option);
            setResult(RESULT_OK,returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onTopEmptyRegionClick() {

    }
}

/*
 * Shows the dim choices from DimOptionAdapter in a wearable list, returns the tapped one to the
 * caller as an activity result, then closes.
 */
package com.teltario.wear.phonehelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;

import com.teltario.watchmanager.R;

public class DimOptionActivity extends Activity implements WearableListView.ClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_option);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // WatchViewStub inflates its layout later, so the list can only be looked up and wired
        // inside this callback.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                WearableListView v = (WearableListView) stub.findViewById(R.id.listview);
                v.setAdapter(new DimOptionAdapter(DimOptionActivity.this));
                v.setClickListener(DimOptionActivity.this);
            }
        });
    }

    @Override
    public void onTopEmptyRegionClick() {

    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The tag is the string DimOptionAdapter set, such as "dim_seconds_10"; it goes back under
        // the "modle_option" extra with RESULT_OK, while a null tag gives RESULT_CANCELED.
        String result = (String) viewHolder.itemView.getTag();
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("modle_option", result);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        // Called after finish so the slide animation applies to this activity's exit.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}

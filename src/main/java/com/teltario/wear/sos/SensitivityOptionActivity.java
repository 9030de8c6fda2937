/*
 * Shows the sensitivity choices in a wearable list and returns the tapped one to the activity that
 * started it. Once the layout inflates, the list gets a SensitivityOptionAdapter and this activity
 * as its click listener. A tap reads the row's tag and sends it back as the "model_option" string
 * extra with RESULT_OK, or sends RESULT_CANCELED when there is no tag. The activity then finishes
 * with a slide animation.
 */
package com.teltario.wear.sos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;

import com.teltario.watchmanager.R;

public class SensitivityOptionActivity extends Activity implements WearableListView.ClickListener {

    @Override
    public void onTopEmptyRegionClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitivity_option);

        WatchViewStub watchViewStub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The list exists only after WatchViewStub inflates its shape-specific layout, so the
        // adapter and the click listener are attached in this callback.
        watchViewStub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                WearableListView listView = (WearableListView) stub.findViewById(R.id.listview);
                listView.setAdapter(new SensitivityOptionAdapter(SensitivityOptionActivity.this));
                listView.setClickListener(SensitivityOptionActivity.this);
            }
        });
    }


    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The tag is the option number string set in SensitivityOptionAdapter.onBindViewHolder,
        // such as "2" for the medium label.
        String option = (String) viewHolder.itemView.getTag();

        if (option != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("model_option", option);
            setResult(Activity.RESULT_OK, returnIntent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        this.finish();
        // Called right after finish so the closing transition uses these animations instead of the
        // default ones.
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}

/*
 * Lets the user choose whether covering the watch dismisses or snoozes an alarm, and stores that
 * choice per watch node. onCreate first checks that the clock package is enabled; if it is not,
 * ASUS phones get a toast and the store listing, and the screen closes. The radio buttons are
 * preset from whichOption for the current node. OK writes dismissRadio's state back under
 * m_covertomute/alarm_option and then announces a property change. whichOption is also read by
 * CoverToMuteSetting and by the message listener, and in each of them true means dismiss.
 */
package com.teltario.wear.covertomute;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.common.CommonActionBarActivity;
import com.teltario.wear.datalayer.covertomute.CoverToMuteConfig;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.utils.BroadcastSenderUtils;

public class CoverToMuteActivity extends CommonActionBarActivity {
    /**
     * Only dismissRadio's checked state is saved; snoozeRadio is set when the stored option is
     * false or when its label is tapped.
     */
    RadioButton dismissRadio;
    RadioButton snoozeRadio;

    /**
     * Opens the store listing for com.teltario.deskclock. The query tags this settings screen as the
     * source.
     */
    private void sendIntent(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.teltario.deskclock&utm_source=ZenWatchManager&utm_medium=setting&utm_campaign=ZenWatchManager"));
        startActivity(intent);
    }

    private void showToast(){
        Toast.makeText(this, getString(R.string.covertomute_toast_download), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the stored alarm option for nodeId, with CoverToMuteConfig.KEY_ALARM_OPTION_DEFAULT
     * as the fallback; true means dismiss and false means snooze.
     */
    public static boolean whichOption(Context context, String nodeId){
        DataManager dataManager = DataManager.getInstance(context);
        return dataManager.getBooleanSetting(nodeId, "m_covertomute",
                "alarm_option", CoverToMuteConfig.KEY_ALARM_OPTION_DEFAULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_to_mute);

        if(!CoverToMuteSetting.isASUSClockExisted()){
            // The store redirect is offered only when the manufacturer string contains ASUS in any
            // letter case; other devices just close.
            if(Build.MANUFACTURER.toUpperCase().contains("ASUS")) {
                showToast();
                sendIntent();
            }
            finish();
        }

        Button btnok = (Button) findViewById(R.id.btn_ok);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sourceNodeID = NodesManager.getInstance(getApplicationContext())
                        .getCurrentNodeId();
                // A checked dismiss radio saves true; anything else saves false, which reads back
                // as snooze.
                boolean option = dismissRadio.isChecked();
                DataManager dataManager = DataManager.getInstance(getApplicationContext());
                dataManager.writeSetting(sourceNodeID, "m_covertomute",
                        "alarm_option", option);
                finish();
                // Tells listeners that the des property tied to this activity's class name has
                // changed, so a shown summary can be rebuilt from the new option.
                BroadcastSenderUtils.sendDynamicPropertyChanged(getApplicationContext(),
                        "com.teltario.wear.covertomute.CoverToMuteActivity", "des");
            }
        });
        Button btncancel = (Button) findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dismissRadio = (RadioButton) findViewById(R.id.ra_dismiss);
        snoozeRadio = (RadioButton) findViewById(R.id.ra_snooze);
        if(whichOption(this,
                NodesManager.getInstance(getApplicationContext()).getCurrentNodeId())){
            dismissRadio.setChecked(true);
        } else {
            snoozeRadio.setChecked(true);
        }

        // Tapping a label checks its radio, which makes the text a larger touch target.
        findViewById(R.id.textView_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRadio.setChecked(true);
            }
        });

        findViewById(R.id.textView_snooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snoozeRadio.setChecked(true);
            }
        });

        AsusTracker.sendScreenName(this, "CoverToMute");

    }
}

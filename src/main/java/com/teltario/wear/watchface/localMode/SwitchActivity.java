/*
 * Activity that shows whether local mode is on and toggles it when the image is tapped. A tap
 * flips the mode through LocalMode, refreshes the indicator and finishes the activity. The
 * exception is when the mode is now on and WatchFaceConfigDataManager reports isFiredLocalMode():
 * a notice is shown instead, and the activity finishes once the notice is confirmed or cancelled.
 * onDestroy then starts or stops the local-mode watch face to match the mode at that moment, so
 * the watch face follows whatever state the activity ends in.
 */
package com.teltario.wear.watchface.localMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.datacenter.WatchFaceConfigDataManager;

public class SwitchActivity extends Activity {

    private final String TAG = "LocalMode";

    private TextView mLocalState;
    private ImageView mLocalImage;

    /**
     * When on, the image is fully opaque (255) with the turn-off text. When off, the image is
     * dimmed to alpha 50 with the turn-on text, so the text always offers the opposite of the
     * current mode.
     */
    private void changeIndication() {
        if (LocalMode.getLocalMode(this).inLocalMode()) {
            mLocalState.setText(R.string.local_mode_turn_off);
            mLocalImage.setImageAlpha(255);
        } else {
            mLocalImage.setImageAlpha(50);
            mLocalState.setText(R.string.local_mode_turn_on);
        }
    }

    @Override
    protected void onDestroy() {
        // Back navigation or any other finish also ends here, so the watch face is started or
        // stopped even when the mode was not toggled.
        super.onDestroy();
        // start watch face activity if enter local mode, or do stopping watch face activity
        if (LocalMode.getLocalMode(this).inLocalMode()) {
            LocalMode.getLocalMode(this).startLocalModeWatchFace();
        } else {
            LocalMode.getLocalMode(this).stopLocalModeWatchFace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        Log.d(TAG, "onCreate switch activity");

        mLocalState = (TextView) findViewById(R.id.localmode_state);
        mLocalImage = (ImageView) findViewById(R.id.localmode_imageView);

        changeIndication();

        mLocalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is toggled first so that changeIndication and the check below both see
                // the new mode.
                LocalMode.getLocalMode(getApplicationContext()).changeLocalMode();
                changeIndication();
                if (LocalMode.getLocalMode(getApplicationContext()).inLocalMode()
                        && WatchFaceConfigDataManager.getInstance().isFiredLocalMode()) {
                    WatchFaceConfigDataManager.getInstance().setLocalModeFired();
                    AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
                    alert.setMessage(R.string.local_mode_first_fired_context);
                    alert.setNeutralButton(R.string.local_mode_first_fired_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SwitchActivity.this.finish();
                                }
                            });
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SwitchActivity.this.finish();
                        }
                    });
                    alert.show();
                    // Returning leaves the activity open behind the notice. Finishing then happens
                    // in the notice's button or cancel listener.
                    return;
                }
                // Finishes in the same click when no notice was shown, otherwise when the notice
                // is closed. onDestroy then applies the mode.
                SwitchActivity.this.finish();
            }
        });
    }
}

/*
 * Shows a try-again screen whose button opens FindMyPhoneActivity and closes this one. The window
 * keeps the screen on from onStart, and a Handler message posted five minutes later clears that
 * flag. Each touch-down on the top view restarts the five-minute countdown, and onStop cancels it.
 * Views are bound only after the WatchViewStub inflates its layout, so those fields stay null
 * until then.
 */
package com.teltario.wear.findmyphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.findmyphone.utils.ActiveModeMgr;
import com.teltario.wear.phonehelper.FindMyPhoneActivity;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

public class TryAgainActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private Button mButton;
    private TextView tv_up;
    private TextView tv_down;
    private View top_view;
    /**
     * Delay in milliseconds: 1000 * 60 * 5 = 300000.
     */
    private long FIVE_MINUTE = 1000 * 60 * 5;
    /**
     * Any message clears the keep-screen-on flag, and this code only ever posts what 0. After that
     * the screen can time out as usual.
     */
    private Handler mTimer = new Handler() {
        public void handleMessage(Message msg) {
            Log.d("findmyphone", "clear flags") ;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        };
    };

    private void unInitView() {
        tv_up = null;
        tv_down = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens FindMyPhoneActivity, and finish removes this screen from the back stack so
            // Back does not return to it.
            case R.id.dismiss_try:
                startActivity(new Intent(this, FindMyPhoneActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActiveModeMgr.WakeupSystem(getApplicationContext(), "findmyphone tryagain");
        setContentView(R.layout.findmyphone_activity_tryagain);
        WatchViewStub stub = (WatchViewStub) findViewById(R.id.quick_watch_view_stub);
        // Child views exist only once the stub has inflated its layout, so all lookups and
        // listeners are set up inside this callback.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mButton = (Button)stub.findViewById(R.id.dismiss_try);
                mButton.setOnClickListener(TryAgainActivity.this);
                tv_up = (TextView)stub.findViewById(R.id.showmessage_up);
                tv_up.setTypeface(TypefaceUtils.getInstance(TryAgainActivity.this.getApplicationContext()).getMediumTypeface());
                tv_down = (TextView)stub.findViewById(R.id.showmessage_down);
                top_view = (View) stub.findViewById(R.id.tryagain_top_view);
                top_view.setOnTouchListener(TryAgainActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only the two text views are nulled; the button and top view keep their references.
        unInitView() ;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) ;
        // The countdown starts fresh on every onStart, and onStop removes it so a pending clear
        // cannot fire while the screen is hidden.
        mTimer.sendEmptyMessageDelayed(0, FIVE_MINUTE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTimer.removeMessages(0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking drops the pointer-index bits before comparing the action.
        switch ((motionEvent.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN:
                // Removing first leaves at most one pending clear, so the five minutes count from
                // the latest touch.
                mTimer.removeMessages(0);
                mTimer.sendEmptyMessageDelayed(0, FIVE_MINUTE);
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

}

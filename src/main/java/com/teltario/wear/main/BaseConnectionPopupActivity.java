/*
 * Gives subclass activities a popup at the bottom of the screen that shows watch connection state.
 * Node-change broadcasts and onResume call showPopup, which posts ShowPopupRunner after 500 ms.
 * While the activity is resumed, that runner picks the success or fail layout, shows the window
 * and slides its content up. When the watch is connected, it also schedules DismissPopupRunner
 * 3000 ms later, which slides the content down and dismisses the window when the animation ends.
 * The node watcher starts in onCreate and stops in onDestroy.
 */
package com.teltario.wear.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.utils.DensityUtils;

public abstract class BaseConnectionPopupActivity extends Activity {
    private static final String TAG = "BaseConnectionPopupActivity";
    /**
     * Milliseconds for each slide animation, also used as the delay before a posted show runs.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Milliseconds a connected popup stays up before the slide-down starts.
     */
    private static final int LENGTH_POPUP_SHOWING = 3000;

    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so both runners
     * run on it.
     */
    private Handler mHandler = new Handler();
    /**
     * True only between onResume and onPause; ShowPopupRunner checks it so the popup never opens
     * over a paused activity.
     */
    private boolean mIsResuming = false;
    private PopupWindow mConnectionPopupWindow;
    private View mContentLayout;
    private View mSuccessLayout;
    private View mFailLayout;
    /**
     * One instance of each runner is kept so that removeCallbacks can cancel a pending post.
     */
    private DismissPopupRunner mDismissPopupRunner = new DismissPopupRunner();
    private ShowPopupRunner mShowPopupRunner  = new ShowPopupRunner();
    private NodesChangedWatcher mNodesChangedWatcher;

    /**
     * Only current-node and current-node-connecting changes trigger the popup; the other callbacks
     * are ignored.
     */
    private NodesChangedWatcher.BroadcastComingListener mNodeChangedListener = new NodesChangedWatcher.BroadcastComingListener() {

        @Override
        public void onNodesChanged() {
        }

        @Override
        public void onCurrentNodeChanged() {
            Log.d(TAG, "onCurrentNodeChanged,isCurrentNodeConnected:" + NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected());
            showPopup();
        }

        @Override
        public void onCurrentNodeConnectingChanged() {
            Log.d(TAG, "onCurrentNodeConnectingChanged,isCurrentNodeConnected:" + NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected());
            showPopup();
        }

        @Override
        public void onConnectingChanged(boolean isConnecting) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the watcher starts, so any runner posted by a broadcast finds a window.
        mConnectionPopupWindow = createWatchesPopupWindow();

        mNodesChangedWatcher = new NodesChangedWatcher(getApplicationContext());
        mNodesChangedWatcher.setListener(mNodeChangedListener);
        mNodesChangedWatcher.startWacth();
    }

    @Override
    protected void onDestroy() {
        // Stopped first so no new broadcast posts a runner during teardown.
        mNodesChangedWatcher.stopWatch();

        // Any exception from dismissing during teardown is swallowed.
        try {
            if (mConnectionPopupWindow.isShowing()) {
                mConnectionPopupWindow.dismiss();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsResuming = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mIsResuming = true;

        // A disconnected watch asks for the popup, which is still subject to showPopup's checks; a
        // connected one closes it at once, without the slide-down.
        if (!NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected()) {
            showPopup();
        } else {
            dismissPopup();
        }
    }

    /**
     * Returns the layout set with setContentView, which is the first child of the content frame,
     * used as the window anchor; it is null if no content view was set.
     */
    private View getWindowRootView() {
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        View parent = vg.getChildAt(0);
        return parent;
    }

    /**
     * Each call replaces mContentLayout, mSuccessLayout and mFailLayout with views from a fresh
     * inflation, including the recovery call in ShowPopupRunner.
     */
    private PopupWindow createWatchesPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.main_popup_connection, null);
        mContentLayout = customView.findViewById(R.id.contentLayout);
        mSuccessLayout = customView.findViewById(R.id.successLayout);
        mFailLayout = customView.findViewById(R.id.failLayout);

        // Initialize a new instance of popup window
        PopupWindow customPopupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPopupHeihgt()
        );

        customPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Not focusable, so key input stays with the activity.
        customPopupWindow.setFocusable(false);
        customPopupWindow.setOutsideTouchable(false);

        return customPopupWindow;
    }

    /**
     * The same pixel height sets the window size, its y offset and the slide distance, so the
     * content moves exactly out of the window.
     */
    private int getPopupHeihgt() {
        return getResources().getDimensionPixelSize(R.dimen.main_connection_popup_height);
    }

    private void showPopup() {
        // With no known nodes nothing is posted. Repeated calls can queue several runners;
        // needUpdate turns the later ones into no-ops when the state has not changed.
        if (needShowConnectionPopup() && NodesManager.getInstance(getApplication()).getAllNodes().size() > 0) {
            mHandler.postDelayed(mShowPopupRunner, ANIMATION_DURATION);
        }
    }

    private void dismissPopup() {
        // The subclass hook runs only when a showing window is actually dismissed.
        if (mConnectionPopupWindow.isShowing()) {
            try {
                mConnectionPopupWindow.dismiss();
                onDismissConnectionPopup();
            } catch (Exception e) {
            }
        }
    }

    private void upAnimition(View view) {
        // Starts one popup height below its place and slides up; for example, with a height of 200
        // px, translationY goes from 200 to 0 over 500 ms.
        ObjectAnimator animitor = ObjectAnimator.ofFloat(view, "translationY", getPopupHeihgt(), 0).setDuration(ANIMATION_DURATION);
        animitor.start();
    }

    private void downAnimition(View view) {
        ObjectAnimator animitor = ObjectAnimator.ofFloat(view, "translationY", 0, getPopupHeihgt()).setDuration(ANIMATION_DURATION);
        animitor.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing waits for the end of the slide so the window disappears only after
                // its content has left.
                dismissPopup();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animitor.start();
    }

    private void updateUi() {
        updateUiInternal();
    }

    /**
     * Exactly one of the success and fail layouts is visible, chosen by the current connection
     * state.
     */
    private void updateUiInternal() {
        boolean connected = NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected();
        if (connected) {
            mFailLayout.setVisibility(View.GONE);
            mSuccessLayout.setVisibility(View.VISIBLE);
        } else {
            mFailLayout.setVisibility(View.VISIBLE);
            mSuccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the window is hidden, this always returns true. When it is showing with the success
     * layout and the watch is still connected, it returns false, so the runner does nothing and
     * any pending auto-dismiss is kept.
     */
    private boolean needUpdate() {
        boolean needUpdate = true;
        if (mConnectionPopupWindow.isShowing()) {
            boolean connected = NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected();

            // Don't update if previous connected status is same as current
            if ((connected && mSuccessLayout.getVisibility() == View.VISIBLE) ||
                    (!connected && mFailLayout.getVisibility() == View.VISIBLE)) {
                needUpdate = false;
            }
        }

        return needUpdate;
    }

    /**
     * Return true to show the connection popup when the connection status changes
     */
    protected boolean needShowConnectionPopup() {
        // Subclasses override this to return false to stop the popup from showing.
        return true;
    }

    protected void onShowConnectionPopup() {
    }

    protected void onDismissConnectionPopup() {
    }

    public class ShowPopupRunner implements Runnable {
        @Override
        public void run() {
            try {
                Log.d(TAG, "ShowPopupRunner,mIsResuming:" + mIsResuming);
                if (mIsResuming && needUpdate()) {
                    // A new state cancels any pending auto-dismiss; the timer restarts below only
                    // if the watch is connected.
                    mHandler.removeCallbacks(mDismissPopupRunner);

                    Log.d(TAG, "ShowPopupRunner,isCurrentNodeConnected:" + NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected());
                    updateUi();

                    View rootView = getWindowRootView();
                    // With Gravity.TOP, the y offset is the screen height minus the popup height,
                    // which puts the window at the bottom; for example, 1920 - 200 = 1720.
                    mConnectionPopupWindow.showAtLocation(rootView, Gravity.TOP, 0, DensityUtils.getScreenSize(BaseConnectionPopupActivity.this).y - getPopupHeihgt());
                    // The hook runs after the window appears and before the slide-up starts.
                    onShowConnectionPopup();
                    upAnimition(mContentLayout);

                    // A disconnected popup stays up until a later connected state or onResume
                    // closes it.
                    if (NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected()) {
                        // When connected, auto dismiss the popup after couple seconds
                        mHandler.postDelayed(mDismissPopupRunner, LENGTH_POPUP_SHOWING);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "ShowPopupRunner, ex=" + e.toString());
                // After any failure the window is rebuilt, so the next show uses fresh views.
                mConnectionPopupWindow = createWatchesPopupWindow();
            }
        }
    }

    public class DismissPopupRunner  implements Runnable {
        @Override
        public void run() {
            // If the connection dropped before this ran, the popup stays showing.
            if (NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected()) {
                downAnimition(mContentLayout);
            }
        }
    }
}

/*
 * Counts rapid taps on one view and calls a listener when a run of taps reaches the maximum count.
 * The constructor installs its own click listener on the view, replacing any listener set earlier.
 * A tap belongs to the current run only if it comes within INTERVAL_CLICK ms of the last one.
 * After the maximum is reached, taps are ignored for INTERVAL_NEXT ms, and then a new run begins.
 * From the fifth tap on, an optional centered toast shows the count.
 */
package com.teltario.wear.main.fragments.title;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * View被点击的次数计数助手
 */
public class ViewClickCountHelper {
    /**
     * 两次点击中间的最长时间，即在这时间内连续点击，才算数
     */
    public static final long INTERVAL_CLICK = 500;
    /**
     * 从点击达到最大次数到第一次次下次计数的时长
     */
    public static final long INTERVAL_NEXT = 5000;

    public static interface onClickMaxListener {
        public void onClickMax(View v);
    }

    /**
     * 被监听的目标View
     */
    private View mView;
    /**
     * toast使用的context
     */
    private Context mContext;
    /**
     * 监听最大点击次数的监听器
     */
    private onClickMaxListener mOnClickMaxListener;
    /**
     * 在View上显示次数的Toast
     */
    private Toast mToast;
    /**
     * 监听最大点击次数
     */
    private int mMaxCount = 7;
    /**
     * 是否显示View被点击第几次的toast
     */
    private boolean mShowingCountToast = true;
    /**
     * 被点击的次数
     */
    private int mCount = 0;
    /**
     * 上次被点击的时间
     */
    private long mLastClickTime = 0;

    public ViewClickCountHelper(Context context, View view) {
        mContext = context;
        mView = view;
        initView();
    }

    private void fireOnClickMax() {
        if (mOnClickMaxListener != null) {
            mOnClickMaxListener.onClickMax(mView);
        }
    }

    private void initView() {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // With the defaults: taps each within 500 ms of the last count up to seven, and
                // the seventh fires onClickMax and records its time. A tap 4 s later is ignored
                // without updating the time. A tap 6 s later resets the run and counts as 1.
                if (mCount >= mMaxCount) {
                    // 最大点击次数后，INTERVAL_NEXT毫秒内不能重新开始新的点击计数
                    if (currentTime - mLastClickTime <= INTERVAL_NEXT) {
                        return;
                    } else {
                        mCount = 0;
                        mLastClickTime = 0;
                    }
                }
                // A gap longer than INTERVAL_CLICK starts a fresh run at 1, not 0.
                if (currentTime - mLastClickTime > INTERVAL_CLICK) {
                    mCount = 1;
                    showCountToast();
                    mLastClickTime = currentTime;
                } else {
                    mCount++;
                    // The tap that reaches the maximum shows no toast; mCount stays at the maximum
                    // so the check above enforces the pause.
                    if (mCount >= mMaxCount) {
                        fireOnClickMax();
                        // 重置上次点击的时间
                        mLastClickTime = currentTime;
                    } else{
                        showCountToast();
                        mLastClickTime = currentTime;
                    }
                }
            }
        });
    }

    /**
     * 显示被点击第几次的toast
     */
    private void showCountToast() {
        // The toast appears only from the fifth tap onward; one instance is created and reused, so
        // each new count replaces the text of the same toast.
        if (mShowingCountToast && mCount >= 5) {
            if (mToast == null) {
                mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
            mToast.setText("" + mCount);
            mToast.show();
        }
    }

    /**
     * No setter exists, so this stays at its initial 7.
     */
    public int getMaxCount() {
        return mMaxCount;
    }

    public onClickMaxListener getOnClickMaxListener() {
        return mOnClickMaxListener;
    }

    /**
     * 是否显示View被点击第几次的toast
     */
    public boolean isShowingCountToast() {
        return mShowingCountToast;
    }

    public void setOnClickMaxListener(onClickMaxListener l) {
        mOnClickMaxListener = l;
    }

    public void setShowingCountToast(boolean showingToast) {
        mShowingCountToast = showingToast;
    }
}

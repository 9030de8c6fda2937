/*
 * Shows a refresh screen on black in both ambient and interactive modes: a refresh icon scaled to
 * half the canvas in each dimension, centred and raised 13 dp, with a localized caption near the
 * bottom. A tap of type 2 inside the icon's rectangle broadcasts a download request carrying mId,
 * then the loading-refresh action with showLoading true. That is the same action
 * DefaultWatchfaceModule sends with false when its wait runs out. Peek views draw nothing.
 */
package com.teltario.wear.watchface.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.R;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class RefreshModule extends WatchFaceModuleBase {

    private static final String TAG = "RefreshModule";
    /**
     * The only tap type that sends the refresh broadcasts.
     */
    private static final int TYPE_TAP = 2;


    private static final int TOAST_SIZE = 21;
    private static final int TOAST_BTM_MARGIN = 25;

    private Bitmap mRefreshBmp;
    private Bitmap mRefresh1Bmp;

    /**
     * Hit area, set on every draw; it stays null until the first draw, so taps before then are
     * ignored.
     */
    private Rect mRefreshRect;

    private Paint mToastPaint;
    private PowerManager.WakeLock mWakeLock;

    public RefreshModule(Context context) {
        mContext = context;
        initAllBitmaps();
    }

    private void initAllBitmaps() {
        mToastPaint = newPaint(Typeface.SANS_SERIF, TOAST_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        Resources res = mContext.getResources();
        mRefreshBmp = BitmapFactory.decodeResource(res, R.drawable.watchmanager_refresh_icon, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int screenWidth, int screenHeigh, int chin) {
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Centred half-size box: a 320x320 canvas gives l = t = 80 and w = h = 160, so the rect is
        // (80,80)-(240,240).
        int l = canvas.getWidth() / 4;
        int t = canvas.getHeight() / 4;
        int w = canvas.getWidth() / 2;
        int h = canvas.getHeight() / 2;
        mRefreshRect = new Rect(l, t, l + w, t + h);
        // The icon is scaled once, to the first canvas size, and then reused.
        if (mRefresh1Bmp == null) {
            mRefresh1Bmp = Bitmap.createScaledBitmap(mRefreshBmp, w, h, true);
        }
        // The icon is drawn 13 dp above the rect, while the hit area keeps the unshifted position.
        canvas.drawBitmap(mRefresh1Bmp, l, t - dp2px(mContext, 13), null);

        // Caption baseline sits TOAST_BTM_MARGIN dp above the bottom edge.
        canvas.drawText(mContext.getString(R.string.refresh), canvas.getWidth() / 2, canvas.getHeight() - dp2px(mContext, TOAST_BTM_MARGIN), mToastPaint);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int screenWidth, int screenHeigh, int chin) {
    }

    @Override
    public int getFreshTime() {
        // Redraws once a minute, since nothing drawn depends on the time.
        return 60000;
    }

    @Override
    public void init(boolean isRound, String timezone) {
        initAllBitmaps();
        PowerManager pw = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // A screen-bright, wake-causing lock held for 10 ms briefly wakes the screen; it is not
        // reference counted, so one release frees it.
        mWakeLock = pw.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DimAfter");
        mWakeLock.setReferenceCounted(false);
        try {
            mWakeLock.acquire(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isHandleTapEvent() {
        return true;
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
    }

    @Override
    public void onTapCommand(int tapType, int x, int y, long eventTime) {
        if (mRefreshRect != null && mRefreshRect.contains(x, y)) {
            Log.d(TAG,  "onTapCommand contains tapType=" + tapType);
            // Other tap types inside the area are only logged.
            if (tapType == TYPE_TAP) {
                Intent downloadExceedIntent = new Intent("com.teltario.wear.watchface.module.need.download");
                // Download request first, then the request to show the loading screen.
                downloadExceedIntent.putExtra("module_type", mId);
                mContext.sendBroadcast(downloadExceedIntent);
                Intent intent = new Intent("com.teltario.wear.watchface.loading.referesh.change");
                intent.putExtra("showLoading", true);
                mContext.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void refreshBitmaps() {
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void unInit() {
        recycleBmp(mRefreshBmp);
        recycleBmp(mRefresh1Bmp);
        if (mToastPaint != null) {
            mToastPaint = null;
        }
        // Afterwards mContext is null, so draws and taps need a new instance.
        mContext = null;
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
        mRefreshRect = null;
    }

}

/*
 * Draws a watch face showing the time, a "Loading" label and a row of five dots in which one
 * enlarged dot bounces left and right. Interactive and peek views paint a diagonal blue gradient,
 * ambient views paint black, and both then run the same dot, label and time drawing. The animation
 * frame comes from the time elapsed since mAnimStartTime, stepped every getFreshTime milliseconds.
 * init must run before drawing, since it creates the time paint and wake lock; uninit drops the
 * paints, the dot bitmap and the context.
 */
package com.teltario.wear.watchface.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

public class DeaultWactfhaceModule extends WatchFaceModuleBase {
    private static final String TAG = "DeaultWactfhaceModule";
    /**
     * Not reference counted, so the single release in uninit frees it however often it was
     * acquired.
     */
    protected PowerManager.WakeLock mWakeLock;
    private static final int TOAST_SIZE = 26;
    private static final int TIME_SIZE = 45;

    private Bitmap mBallsBmp;
    private Paint mToastPaint;
    private Paint mBallPaint;
    private Paint mInterBgPaint;
    /**
     * Wall-clock start the dot animation counts from; reset to 0 when the face becomes invisible
     * or on uninit.
     */
    private long mAnimStartTime;
    private static final int BIG_BALL_SIZE = 140;
    private static final int SMALL_BALL_SIZE = 9;
    private static final int BALL_MID_MARGIN = 12;
    private static final int BALL_TOP_MARGIN = 109;
    private static final int TOAST_BTM_MARGIN = 48;
    private static final int FPS = 10;
    private static final int TIME_TOP_MARGIN = 10;
    private static final int TIME_LEFT_MARGIN = 20;
    private static final int INTERACTIVE_UPDATE_RATE_MS = 1000;

    public DeaultWactfhaceModule(Context context) {
        this.mContext = context;
        initAllBitmaps();
    }

    @Override
    public void onItemChange() {

    }

    @Override
    public boolean onItemData(Bundle itemData) {
        return false;
    }

    /**
     * Created only in init, not in the constructor, so drawTime, and onAmbientModeChanged on
     * low-bit screens, need init to have run first.
     */
    Paint mTimePaint;

    @Override
    public void onDateChange() {

    }

    @Override
    public void onWatchBatteryChange(int batteryLevel, boolean isCharging) {

    }

    @Override
    public void onDailyStepsChange(int curStep, int goalStep) {

    }

    @Override
    public void onEnergyLevelChange(int activityLevel) {

    }

    @Override
    public void onCalorieChange(int curCal, int goalCal) {

    }

    @Override
    public void onChrismasDate(String type, boolean isOn) {

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        // Only on low-bit ambient screens is anti-aliasing turned off for the label and time in
        // ambient mode and back on when leaving it; the dot paint keeps its setting.
        if (this.mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mToastPaint.setAntiAlias(antiAlias);
            mTimePaint.setAntiAlias(antiAlias);
        }

    }

    @Override
    public void onVisibilityChanged(boolean mVisible) {
        if (mVisible) {
            mAnimStartTime = System.currentTimeMillis();
        } else {
            mAnimStartTime = 0;
        }
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {

    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // Fills the whole canvas with the gradient paint from initAllBitmaps before the shared
        // content.
        canvas.drawRect(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1, mInterBgPaint);
        drawInteractiveViewNobg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        drawAmbientViewNoBg(canvas);
    }

    private void drawTime(Canvas canvas) {
        String format = TimeUtils.getHourFormat(mContext);

        // In 12-hour mode an hour of 0 is shown as 12; in 24-hour mode 0 stays 0.
        int hour = format.equalsIgnoreCase("12") ? TimeUtils
                .get12FormatHour() : TimeUtils.getCurrentHour();
        if (format.equalsIgnoreCase("12"))
            if (hour == 0) {
                hour = 12;
            }
        // The hour is not padded while the minute is joined from two parts, giving text such as
        // 9:05.
        String sMinute = String.valueOf(TimeUtils.getMinute().getLeftMinute())
                + String.valueOf(TimeUtils.getMinute().getRightMinute());
        String mText = String.valueOf(hour) + ":" + sMinute;
        // The text baseline sits 55 dp from the top and its left edge 20 dp in, as mTimePaint is
        // left-aligned.
        int y = CommonUtils.dp2px(mContext, 55);
        int x = CommonUtils.dp2px(mContext, 20);
        canvas.drawText(mText, x, y, mTimePaint);
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int margin) {
        canvas.drawRect(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1, mInterBgPaint);
        Bitmap bmp = getWatchfaceBmp(width, height, margin);
        // The face bitmap is a square of width minus margin, so drawing it at margin/2 centres it
        // horizontally; with width 320 and margin 40 it is 280x280 at x 20.
        canvas.drawBitmap(bmp, margin / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int margin) {
        canvas.drawColor(Color.BLACK);
        Bitmap bmp = getWatchfaceAmbientBmp(width, height, margin);
        canvas.drawBitmap(bmp, margin / 2, 0, null);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawBalls(canvas);
        drawToast(canvas);
        drawTime(canvas);
    }

    private void drawInteractiveViewNobg(Canvas canvas) {
        drawBalls(canvas);
        drawToast(canvas);
        drawTime(canvas);
    }

    @Override
    public void init(boolean isPhoneDataExist) {
        mTimePaint = new Paint();
        mTimePaint.setColor(Color.parseColor("#ffffff"));
        mTimePaint.setTextSize(CommonUtils.dp2px(mContext, TIME_SIZE));
        mTimePaint.setTextAlign(Paint.Align.LEFT);
        mTimePaint.setAntiAlias(true);
        Typeface face = Typeface.SANS_SERIF;
        mTimePaint.setTypeface(face);
        initAllBitmaps();
        mAnimStartTime = System.currentTimeMillis();
        PowerManager powermanager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken instead of only keeping
        // it on.
        mWakeLock = powermanager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "DimAfter");
        mWakeLock.setReferenceCounted(false);
        // Wake the screen briefly; the lock times out after 10 ms
        try {
            mWakeLock.acquire(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uninit() {
        if (null != mBallsBmp) {
            mBallsBmp.recycle();
            mBallsBmp = null;
        }
        if (null != mToastPaint) {
            mToastPaint = null;
        }
        if (null != mBallPaint) {
            mBallPaint = null;
        }

        if (null != mInterBgPaint) {
            mInterBgPaint = null;
        }

        mAnimStartTime = 0;
        mContext = null;
        mTimePaint = null;
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
    }

    @Override
    public int getFreshTime() {
        // 1000 / 10 gives 100 ms; drawBalls also divides elapsed time by this to pick the frame.
        return 1000 / FPS;
    }

    private void initAllBitmaps() {
        // Called from both the constructor and init, so init replaces these paints and restarts
        // the animation.
        mToastPaint = new Paint();
        mToastPaint.setAntiAlias(true);
        mToastPaint.setColor(Color.parseColor("#ffffff"));
        mToastPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        mToastPaint.setTextAlign(Paint.Align.CENTER);
        mToastPaint.setTextSize(CommonUtils.dp2px(mContext, TOAST_SIZE));

        mBallPaint = new Paint();
        mBallPaint.setAntiAlias(true);
        mBallPaint.setColor(Color.parseColor("#ffffff"));

        mInterBgPaint = new Paint();
        mInterBgPaint.setAntiAlias(true);
        int color1 = Color.parseColor("#49647a");
        int color2 = Color.parseColor("#243e53");
        // The gradient runs from pixel (0,0) to (319,319) whatever the canvas size, and MIRROR
        // repeats it back and forth beyond that square.
        Shader mShader = new LinearGradient(0, 0, 319, 319,
                new int[]{color1, color2}, null, Shader.TileMode.MIRROR);
        mInterBgPaint.setShader(mShader);

        mAnimStartTime = System.currentTimeMillis();
    }

    private void drawToast(Canvas canvas) {
        int x = canvas.getWidth() / 2;
        // The label baseline sits TOAST_BTM_MARGIN dp above the bottom edge and is centred by the
        // paint's CENTER alignment.
        int y = canvas.getHeight()
                - CommonUtils.dp2px(mContext, TOAST_BTM_MARGIN);
        canvas.drawText("Loading", x, y, mToastPaint);

    }

    private void drawBalls(Canvas canvas) {
        long curTime = System.currentTimeMillis();
        long delTa = curTime - mAnimStartTime;
        // Frames 0..9 bounce the big ball forward over 0..4 and back again
        int frame = (int) ((delTa / getFreshTime()) % (2 * (FPS / 2)));
        // Example: 1,650 ms elapsed gives step 16, 16 % 10 is 6, folded to 9 - 6 = 3, so the
        // fourth dot is big. Frames 4 and 0 each last two steps, since 4 and 5 both give 4 and 9
        // and the next 0 both give 0.
        if (frame >= FPS / 2) {
            frame = FPS - 1 - frame;
        }
        // A new dot bitmap is rendered every frame; uninit recycles the last one held here.
        mBallsBmp = getBallsBmp(frame);
        // The strip is centred horizontally with its middle BALL_TOP_MARGIN dp from the top.
        int x = canvas.getWidth() / 2 - mBallsBmp.getWidth() / 2;
        int y = CommonUtils.dp2px(mContext, BALL_TOP_MARGIN)
                - mBallsBmp.getHeight() / 2;
        canvas.drawBitmap(mBallsBmp, x, y, null);

    }

    private Bitmap getBallsBmp(int left) {
        // Five small-dot widths plus four gaps; the height is the small dot scaled by
        // BIG_BALL_SIZE percent, so the big dot is 1.4 times a small one and fills the height.
        int width = CommonUtils.dp2px(mContext, SMALL_BALL_SIZE) * 5
                + CommonUtils.dp2px(mContext, BALL_MID_MARGIN) * 4;
        float height = CommonUtils.dp2px(mContext, SMALL_BALL_SIZE)
                * BIG_BALL_SIZE / 100.0f;
        Bitmap mScreenBitmap = Bitmap.createBitmap(width, (int) height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, mScreenBitmap.getWidth(),
                mScreenBitmap.getHeight(), clearPaint);
        float bigRadius = height / 2;
        float smallRadius = CommonUtils.dp2px(mContext, SMALL_BALL_SIZE) / 2;
        for (int i = 0; i < 5; i++) {
            float centerX = 0;
            float cirRadius = 0;
            if (i == left) {
                if (left != 4) {
                    // Dots sit 21 dp apart, the small size plus the gap, and a big dot keeps its
                    // left edge where the small one's would be; only a big last dot is pinned to
                    // the right edge so it stays inside the strip.
                    centerX = CommonUtils.dp2px(mContext, 21) * i + bigRadius;
                    cirRadius = bigRadius;
                } else {
                    centerX = width - bigRadius;
                    cirRadius = bigRadius;
                }
            } else {
                centerX = CommonUtils.dp2px(mContext, 21) * i + smallRadius;
                cirRadius = smallRadius;
            }
            canvas.drawCircle(centerX, height / 2, cirRadius, mBallPaint);
        }

        return mScreenBitmap;

    }


    @Override
    protected Bitmap getWatchfaceBmp(int width, int height, int margin) {
        Bitmap mScreenBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, mScreenBitmap.getWidth(),
                mScreenBitmap.getHeight(), clearPaint);
        drawInteractiveViewNobg(canvas);
        // The face is drawn at width by height, then scaled to a square of width minus margin, so
        // height only sets the drawing area.
        Bitmap ret = Bitmap.createScaledBitmap(mScreenBitmap, width - margin,
                width - margin, true);
        mScreenBitmap.recycle();
        return ret;
    }

    @Override
    protected Bitmap getWatchfaceAmbientBmp(int width, int height, int margin) {
        // Like getWatchfaceBmp, but without the anti-alias draw filter and with the ambient
        // drawing.
        Bitmap mScreenBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, mScreenBitmap.getWidth(),
                mScreenBitmap.getHeight(), clearPaint);
        drawAmbientViewNoBg(canvas);
        Bitmap ret = Bitmap.createScaledBitmap(mScreenBitmap, width - margin,
                width - margin, true);
        mScreenBitmap.recycle();
        return ret;
    }
}

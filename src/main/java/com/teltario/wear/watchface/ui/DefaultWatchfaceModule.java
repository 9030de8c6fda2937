/*
 * Draws a loading screen for the watch face. It shows a gradient background (black in ambient),
 * the current time, a row of five white balls in which one enlarged ball moves to the right end
 * and back, and a localized loading caption. init() must run before any draw, because the time
 * paint is created only there; unInit() tears the module down. From construction, a Handler
 * rechecks once per wall-clock second, and after 30 seconds it broadcasts the loading-refresh
 * action with showLoading false and stops. Peek views reuse the same drawing, rendered off-screen
 * and scaled into a square.
 */
package com.teltario.wear.watchface.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.R;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

public class DefaultWatchfaceModule extends WatchFaceModuleBase {
    private static final String TAG = "DefaultWatchfaceModule";

    /**
     * Text size of the time, and also the amount drawTime lifts its baseline above the screen
     * centre.
     */
    private static final int TIME_SIZE_HEIGHT_DP = 45;

    /**
     * The enlarged ball's diameter, and the height of each row bitmap, as a multiple of a normal
     * ball's diameter.
     */
    private static final float BIG_BALL_RATIO = 1.4f;

    private static final int MARGIN_BALL_TIME_DP = 45;
    /**
     * drawLoadingText doubles this, so the caption baseline sits 60 dp below the centre.
     */
    private static final int MARGIN_BALL_LOADING_DP = 30;

    private static final int MARGIN_BETWEEN_BALL_DP = 12;

    private static final int LOADING_BALL_SIZE_DP = 9;

    private static final int LOADING_TEXT_SIZE_DP = 26;

    /**
     * getFreshTime() derives a 100 ms frame from this, and drawBalls uses it as the cycle length
     * in frames, so it sets both the redraw rate and the animation speed.
     */
    private static final int FPS = 10;

    private Paint mBallPaint;

    private Paint mInterBgPaint;

    private Bitmap mBallsBmp;

    private Bitmap mAmBallsBmp;

    private Paint mToastPaint;

    private Paint mTimePaint;

    /**
     * Construction time, from which the handler measures the 30 s limit; init() does not reset it.
     */
    private long mShowTime;

    /**
     * Origin of the ball animation phase: reset on init and when shown, zero while hidden.
     */
    private long mAnimStartTime;

    private static final int MSG_CHECK_EXCEED = 1;
    private static final int EXCEED_TIME = 30000;
    private static final int INTERACTIVE_UPDATE_RATE_MS = 1000;
    private static final int INTERACTIVE_UPDATE_CHECK = 1000;
    private PowerManager.WakeLock mWakeLock;
    /**
     * No Looper is passed, so the Handler binds to the constructing thread's Looper, which must
     * exist.
     */
    private final Handler mCheckTimeHandler = new Handler(
            new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_EXCEED: {
                    // Once the limit has passed nothing is rescheduled, so the false broadcast
                    // goes out once and the checks end.
                    if (System.currentTimeMillis() - mShowTime >= EXCEED_TIME) {
                        /* do notify exceed */
                        Intent intent = new Intent(
                                "com.teltario.wear.watchface.loading.referesh.change");
                        intent.putExtra("showLoading", false);
                        mContext.sendBroadcast(intent);
                    } else {
                        long timeMs = System.currentTimeMillis();
                        // Waits until the next whole second of wall time: if timeMs ends in 250,
                        // the delay is 1000 - 250 = 750 ms.
                        long delayMs = (INTERACTIVE_UPDATE_RATE_MS - (timeMs % INTERACTIVE_UPDATE_RATE_MS));
                        // Clears any queued check first, so only one stays pending.
                        mCheckTimeHandler.removeMessages(MSG_CHECK_EXCEED);
                        mCheckTimeHandler.sendEmptyMessageDelayed(
                                MSG_CHECK_EXCEED, delayMs);
                    }
                    break;
                }

            }
            return true;
        }
    }

    public DefaultWatchfaceModule(Context context) {
        mContext = context;
        initAllBitmaps();
        mShowTime = System.currentTimeMillis();
        /* add loading-exceed check */
        mCheckTimeHandler.sendEmptyMessage(MSG_CHECK_EXCEED);
    }

    private void drawBalls(Canvas canvas) {
        /* for example, fps=4, it means 4 frame in 1 second, 1/4 = 250ms/frame */
        int animStep = (int) ((System.currentTimeMillis() - mAnimStartTime) / getFreshTime() % (FPS));
        // Folds 5..9 back onto 4..0, so the steps run 0,1,2,3,4,4,3,2,1,0 and the big ball bounces
        // between the ends, holding each position for 100 ms.
        if (animStep > 4) {
            animStep = 9 - animStep;
        }
        // A new row bitmap is built on every frame for the current step.
        mBallsBmp = getBallsBmp(animStep);

        int left = canvas.getWidth() / 2 - mBallsBmp.getWidth() / 2;
        int top = (canvas.getHeight() - mBallsBmp.getHeight()) / 2;

        if (!mAmbient) {
            canvas.drawBitmap(mBallsBmp, left, top, null);
        } else {
            // Ambient mode draws the prebuilt row of equal balls; both row bitmaps have the same
            // size, so the top taken from mBallsBmp centres this one too.
            canvas.drawBitmap(mAmBallsBmp, canvas.getWidth() / 2 - mAmBallsBmp.getWidth() / 2, top, null);
        }
    }

    private void drawInteractiveViewNoBg(Canvas canvas) {
        drawBalls(canvas);
        drawLoadingText(canvas);
        /* draw time */
        drawTime(canvas);
    }

    private void drawLoadingText(Canvas canvas) {
        int x = canvas.getWidth() / 2;
        int y = canvas.getHeight() / 2 + dp2px(mContext, MARGIN_BALL_LOADING_DP * 2);
        canvas.drawText(mContext.getString(R.string.loading), x, y, mToastPaint);
    }
    /**
     * Draw time
     * @param canvas to draw timestamp
     */
    private void drawTime(Canvas canvas) {

        String format = TimeUtils.getHourFormat(mContext);
        int hour;
        if (format.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        // A 12-hour value of 0 is shown as 12.
        if (format.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        // Minutes are joined from two digits so they keep a leading zero, e.g. 9:05; the hour is
        // not padded.
        String minute = String.valueOf(TimeUtils.getMinute().getLeftMinute())
                + String.valueOf(TimeUtils.getMinute().getRightMinute());
        String time = String.valueOf(hour) + ":" + minute;

        int x = canvas.getWidth() / 2;
        // The baseline sits 41 dp above the centre (4 dp minus the 45 dp text size), placing the
        // time above the balls.
        int y = canvas.getHeight() / 2 + dp2px(mContext, 4) - dp2px(mContext, TIME_SIZE_HEIGHT_DP);
        canvas.drawText(time, x, y, mTimePaint);
    }

    /**
     * Draws the ambient mode balls bitmap, all 5 balls at the same size
     * @return the Bitmap to draw on Canvas
     */
    private Bitmap getAmBallsBmp() {
        // Same size as in getBallsBmp (five diameters plus four gaps wide, 1.4 diameters high), so
        // the two rows can be swapped in place.
        int widthAm = dp2px(mContext, LOADING_BALL_SIZE_DP) * 5 + dp2px(mContext, MARGIN_BETWEEN_BALL_DP) * 4;
        int heightAm = (int) (dp2px(mContext,LOADING_BALL_SIZE_DP) * BIG_BALL_RATIO);
        Bitmap bmtem = Bitmap.createBitmap(widthAm, heightAm, Bitmap.Config.ARGB_8888);
        Canvas cstem = new Canvas(bmtem);
        cstem.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paintRect = new Paint();
        paintRect.setAlpha(0);
        // Filling with a zero-alpha paint leaves the new bitmap transparent.
        cstem.drawRect(0, 0, bmtem.getWidth(), bmtem.getHeight(), paintRect);
        for (int i = 0; i < 5; i++) {
            float y = dp2px(mContext, LOADING_BALL_SIZE_DP) * BIG_BALL_RATIO / 2.0f;
            // cy is not a y coordinate: it is the normal radius, d/2 with integer division, used
            // as the circle's radius.
            float cx = dp2px(mContext, LOADING_BALL_SIZE_DP) / 2 + dp2px(mContext, MARGIN_BETWEEN_BALL_DP + LOADING_BALL_SIZE_DP) * i;
            float cy = dp2px(mContext, LOADING_BALL_SIZE_DP) / 2;
            cstem.drawCircle(cx, y, cy, mBallPaint);
        }
        return bmtem;
    }

    /**
     * Builds the row for animation step index (0..4): ball index is drawn at radius 0.7 d and the
     * others at d/2, all centred vertically.
     */
    private Bitmap getBallsBmp(int index) {
        int width = dp2px(mContext, LOADING_BALL_SIZE_DP) * 5 + dp2px(mContext, MARGIN_BETWEEN_BALL_DP) * 4;
        int height = (int) (dp2px(mContext,LOADING_BALL_SIZE_DP) * BIG_BALL_RATIO);
        Bitmap bmtem = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cstem = new Canvas(bmtem);
        cstem.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paintRect = new Paint();
        paintRect.setAlpha(0);
        cstem.drawRect(0, 0, bmtem.getWidth(), bmtem.getHeight(), paintRect);

        for (int i = 0; i < 5; i++) {
            float y = dp2px(mContext, LOADING_BALL_SIZE_DP) * BIG_BALL_RATIO / 2.0f;
            float cx = dp2px(mContext, LOADING_BALL_SIZE_DP) / 2 + dp2px(mContext, MARGIN_BETWEEN_BALL_DP + LOADING_BALL_SIZE_DP) * i;
            float cy = dp2px(mContext, LOADING_BALL_SIZE_DP) / 2;
            // r is the big radius, half of 1.4 d, which equals the vertical centre y.
            float r = y;

            // With d = 18 px and a 42 px step per ball, ball 0 normally spans 0..18; enlarged, its
            // centre moves to 9 - 9 + 12.6 = 12.6, so it still starts at 0.
            if (i == index && index != 4) {
                /* the big ball keeps the left edge of the small one */
                cstem.drawCircle(cx - cy + r, y, r, mBallPaint);
            } else if (i == index) {
                // The last ball grows leftwards instead, because keeping its left edge would push
                // it past width; a centre of width - r puts its right edge exactly at width.
                cstem.drawCircle(width - r, y, r, mBallPaint);
            } else {
                cstem.drawCircle(cx, y, cy, mBallPaint);
            }
        }
        return bmtem;
    }

    private void initAllBitmaps() {
        mToastPaint = newPaint(Typeface.create("sans-serif-light", Typeface.NORMAL), LOADING_TEXT_SIZE_DP, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mBallPaint = new Paint();
        mBallPaint.setAntiAlias(true);
        mBallPaint.setColor(Color.parseColor("#ffffff"));

        mInterBgPaint = new Paint();
        mInterBgPaint.setAntiAlias(true);
        /* draw linear Gradient */
        LinearGradient lgShader = new LinearGradient(0, 0, 319, 319, new int[]{
                Color.parseColor("#49647a"), Color.parseColor("#243e53")}, null,
                Shader.TileMode.MIRROR);
        mInterBgPaint.setShader(lgShader);

        // Restarts the animation and builds the ambient row once; the animated row is rebuilt each
        // frame instead.
        mAnimStartTime = System.currentTimeMillis();
        mAmBallsBmp = getAmBallsBmp();
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int screenWidth, int screenHeigh,
            int chin) {
        canvas.drawColor(Color.BLACK);
        Bitmap peekModeBmp = getWatchFaceAmbientBmp(screenWidth, screenHeigh,
                chin);
        // The snapshot is a square of side screenWidth - chin, shifted chin / 2 right, which
        // centres it horizontally.
        canvas.drawBitmap(peekModeBmp, chin / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Ambient content equals interactive content; only drawBalls tells the two apart, through
        // mAmbient.
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawRect(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1,
                mInterBgPaint);
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int screenWidth, int screenHeigh,
            int chin) {
        canvas.drawRect(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1,
                mInterBgPaint);
        Bitmap peekModeBmp = getWatchFaceBmp(screenWidth, screenHeigh, chin);
        canvas.drawBitmap(peekModeBmp, chin / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        /* for example, fps=4, it means 4 frame in 1 second, 1/4 = 250ms/frame */
        return 1000 / FPS;
    }

    @Override
    protected Bitmap getWatchFaceAmbientBmp(int screenWidth, int screenHeigh,
            int chin) {
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeigh,
                Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(bitmap);
        Paint paintRect = new Paint();
        paintRect.setAlpha(0);
        ca.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paintRect);

        drawAmbientViewNoBg(ca);

        // Renders at full screen size, then scales to a (screenWidth - chin) square: a 320x290
        // source with chin 30 becomes 290x290, narrowing only the width. The full-size source is
        // recycled.
        Bitmap result = Bitmap.createScaledBitmap(bitmap, screenWidth - chin,
                screenWidth - chin, true);
        recycleBmp(bitmap);
        return result;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int screenWidth, int screenHeigh, int chin) {
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeigh,
                Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(bitmap);
        ca.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paintRect = new Paint();
        paintRect.setAlpha(0);
        ca.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paintRect);

        drawInteractiveViewNoBg(ca);
        Bitmap result = Bitmap.createScaledBitmap(bitmap, screenWidth - chin,
                screenWidth - chin, true);
        recycleBmp(bitmap);
        return result;
    }

    @Override
    public void init(boolean isRound, String timezone) {
        /* init time paint */
        mTimePaint = newPaint(Typeface.SANS_SERIF, TIME_SIZE_HEIGHT_DP,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);
        initAllBitmaps();
        mAnimStartTime = System.currentTimeMillis();
        PowerManager pw = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // A screen-bright, wake-causing lock held for 10 ms briefly turns the screen on; it is not
        // reference counted, so a single release frees it however many times it was acquired.
        mWakeLock = pw.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DimAfter");
        mWakeLock.setReferenceCounted(false);
        try {
            mWakeLock.acquire(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // Only low-bit ambient displays lose anti-aliasing, and only on the two text paints; the
        // balls keep it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mToastPaint.setAntiAlias(antiAlias);
            mTimePaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void onAmbientTimeTick() {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged " + visible);
        if (visible) {
            // Becoming visible restarts the animation at step 0.
            mAnimStartTime = System.currentTimeMillis();
        } else {
            mAnimStartTime = 0;
        }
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
        // Drops pending checks, so no broadcast fires after mContext is cleared below.
        mCheckTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBallsBmp);
        recycleBmp(mAmBallsBmp);
        if (mToastPaint != null) {
            mToastPaint = null;
        }
        if (mBallPaint != null) {
            mBallPaint = null;
        }
        if (mInterBgPaint != null) {
            mInterBgPaint = null;
        }
        mAnimStartTime = 0;
        // After this the instance can't draw or run init() again, because both read mContext.
        mContext = null;
        mTimePaint = null;
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
    }

}

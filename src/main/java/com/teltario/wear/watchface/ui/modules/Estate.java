/*
 * Draws an analog watch face with a date window, a month label and up to three circular info
 * slots, each in an interactive and an ambient style. init loads the bitmaps and paints, then
 * calls the base init, then sets up the complication paints. The draw methods read the current
 * time from TimeUtils and draw slot bitmaps that refreshBitmaps prebuilds and stores through
 * setOptBmp. mInfoNum picks the layout and the tap rectangles that getItemsInfo reports for it. A
 * Handler redraws the second-time-zone slot once a second while the face is visible, and rebuilds
 * all slots shortly after the face becomes visible.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Relies on fields inherited from WatchFaceModuleBase, such as mContext, mAmbient, mInfoNum, mOpt1
 * to mOpt3 and mVisible. Every position constant below is in dp and goes through dp2px at draw
 * time.
 */
public class Estate extends WatchFaceModuleBase {

    private static final String TAG = "Estate";

    /**
     * Period of the second-time-zone redraw loop. The handler also uses it to line each redraw up
     * with the next whole second.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1000L;

    /**
     * Used as the text size of the date and info paints, and through dp2px as a vertical step
     * inside the info bitmaps.
     */
    private static final int Text_size = 16;

    /**
     * Used as the icon paint size, and through dp2px as the icon baseline offset inside the info
     * bitmaps.
     */
    private static final int Icon_size = 18;

    private static final int TimeZone_size = 12;

    /**
     * Minus 4 gives the 12 dp top offset used by every info bitmap builder.
     */
    private static final int TEXT_INFO_ICON_SIZE = 16;

    /**
     * Top of the date window in interactive mode. Ambient mode draws the window 4 dp lower.
     */
    private static final int date_info_bg_top_margin = 161;

    /**
     * Baseline of the interactive month text. The ambient month bitmap is centred vertically on
     * this value.
     */
    private static final int month_top_margin = 58;

    /**
     * Baseline of the weekday text. The ambient weekday bitmap is centred near it.
     */
    private static final int week_top_margin = 161;

    /**
     * Baseline of the day number. The ambient day digits are placed so that their bottom edge sits
     * here.
     */
    private static final int day_top_margin = 185;

    /**
     * Message code for the second-time-zone loop. It must stay different from DELAY_INIT_RES_MSG,
     * because both codes share the handler's switch.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 3;

    /**
     * Top offset of the slot centred horizontally near the top. Used by layout 1 and by slot 3 of
     * the three-slot layout.
     */
    private static final int circle_top_circle_margin_top = 22;
    /**
     * Shared top offset of the left and right slots.
     */
    private static final int circle_left_circle_margin_top = 76;
    /**
     * Left offset of the left slot. The right slot is placed at the info background width plus 61
     * dp instead.
     */
    private static final int circle_left_circle_margin_left = 22;
    /**
     * Vertical gap between icon and text, passed to the complication layout as its middle margin.
     */
    private static final int INFO_mid_margin = 3;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Side of the empty transparent placeholder that is used when a slot has no complication data.
     */
    private static final int CIRCLE_WIDTH = 80;

    /**
     * Bitmaps for the date window, slot background, centre cap and little hands are swapped for
     * their ambient versions by exchangeAmbientActiveBitmap.
     */
    private Bitmap mDateInfoBackgroundBitmap;
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;

    /**
     * These hold the last peek renders so that unInit can recycle them.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mAmbientHourPointerBitmap;
    private Bitmap mAmbientMinutePointerBitmap;
    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;
    private Bitmap mSecondShadowBitmap;

    private Bitmap mAmbientMaskBitmap;
    private Bitmap mCentreRoundBitmap;
    /**
     * Unit and sign glyphs that getNumBmp attaches to ambient number strips.
     */
    private Bitmap minus, percent, degree_c, degree_f, plus;

    private Paint mIconPaint;
    private Paint mText1Paint;
    private Paint mTimeZonePaint;
    /**
     * Prebuilt slot images: Left is slot 1, Right is slot 2, Bottom is slot 3, and the Am fields
     * are the ambient versions. They are null until refreshBitmaps or a slot rebuild sets them,
     * and drawInterActiveInfo draws them without a null check.
     */
    private Bitmap mOptLeftBmp = null;
    private Bitmap mOptRightBmp = null;
    private Bitmap mOptBottomBmp = null;
    private Bitmap mAmOptLeftBmp = null;
    private Bitmap mAmOptRightBmp = null;
    private Bitmap mAmOptBottomBmp = null;
    private Paint mTextDatePaint;
    private Paint mTextDateShadowPaint;

    /**
     * A message code, despite the name. The handler answers it by rebuilding all slot bitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Ambient date glyph bitmaps, loaded by refreshDateRelatedBitmaps. mao is the colon glyph used
     * in number strips.
     */
    private Bitmap left_data_am;
    private Bitmap mao;
    private Bitmap right_data_am;
    private Bitmap no_data;
    private Bitmap week_am;
    private Bitmap month_am;

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so the loop and
     * the delayed rebuild run on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void init(boolean isAmbient, String currentColorName) {
        // mInfoBackgroundBitmap sets the size of every slot image and every slot tap rectangle. It
        // must be loaded before any slot is built.
        mInteractiveBackgroundBitmap = readBitMap("asus_watch_bg");
        mDateInfoBackgroundBitmap = readBitMap("asus_watch_info_date");
        mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg");

        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_point_second");
        mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute");

        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shadow");

        mCentreRoundBitmap = readBitMap("asus_watch_point_movement");

        mAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmbientMaskBitmap = readBitMap("asus_watch_point_mask_am");
        // With a null mask, getMaskBmp returns the pointer bitmap unchanged, so the ambient hands
        // are the plain resources.
        mAmbientHourPointerBitmap = getMaskBmp(null, readBitMap("asus_watch_point_hour_am"));
        mAmbientMinutePointerBitmap = getMaskBmp(null, readBitMap("asus_watch_point_minute_am"));

        no_data = readBitMap("asus_watch_no_data");
        minus = readBitMap("asus_watch_minus");
        mao = readBitMap("colon_am");
        plus = readBitMap("asus_watch_plus");
        percent = readBitMap("asus_watch_percent");
        degree_c = readBitMap("asus_watch_degree_c");
        degree_f = readBitMap("asus_watch_degree_f");

        // The date paint and the shadow paint start the same. Each shadow pass recolours the
        // shadow paint to near-opaque black before it draws.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.WHITE, Paint.Align.CENTER);
        mText1Paint = newPaint(Typeface.SANS_SERIF, Text_size, Color.rgb(172, 172, 172), Paint.Align.CENTER);
        mTextDatePaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), Text_size, Color.WHITE, Paint.Align.CENTER);
        mTextDateShadowPaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), Text_size, Color.WHITE, Paint.Align.CENTER);
        mTimeZonePaint = newPaint(Typeface.SANS_SERIF, 16, Color.rgb(172, 172, 172), Paint.Align.CENTER);
        // The base init runs only after every bitmap and paint above is set. Anything it calls
        // back into in this class therefore finds those fields loaded.
        super.init(isAmbient, currentColorName);
        // Needs mId and mNonAsusWidgetUIInfo from the base class, so it must come after
        // super.init.
        initComplication();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Removing any pending message before posting again means repeated visibility changes
        // within 50 ms cause a single refreshBitmaps call.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the second-time-zone loop while hidden. The handler also checks mVisible
            // before it posts again.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 ms when TimeUtils reports tick mode and 100 ms otherwise.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    //--------------------------------------------
    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int pixel) {
        // getWatchFaceBmp returns a square of side width - pixel. Drawing it at pixel / 2 centres
        // it horizontally: width 400 and pixel 40 give a 360 px square at x 20.
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, pixel);
        canvas.drawBitmap(mWatchFaceScaledBitmap, pixel / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int pixel) {
        // Same placement as the interactive peek: a square inset by half of pixel on the left.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, pixel);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, pixel / 2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        int viewWidth = canvas.getWidth();

        canvas.save();
        // Draws the background, then the date window centred horizontally, before the hands so
        // that the hands lie on top.
        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);
        //----------------------------------------  Date Info
        canvas.drawBitmap(mDateInfoBackgroundBitmap, viewWidth / 2 - mDateInfoBackgroundBitmap.getWidth() / 2, dp2px(mContext, date_info_bg_top_margin), null);
        canvas.restore();

        drawInteractiveViewNoBg(canvas);
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int pixel) {
        // Renders the dial without a background into an offscreen bitmap, then scales it down for
        // the peek view.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        // A paint with zero alpha draws nothing over the new bitmap, so the image stays
        // transparent wherever the dial content does not cover it.
        paint.setAlpha(0);
        canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paint);
        drawInteractiveViewNoBg(canvas);
        // Both sides use width - pixel, so the result is square whatever the height.
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, width - pixel, width - pixel, true);
        // Recycling is safe here because createScaledBitmap has already produced the copy that is
        // returned.
        recycleBmp(bmp);
        return scaled;
    }

    private void drawInteractiveViewNoBg(Canvas canvas) {
        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;

        // The bitmap width is halved in integer arithmetic before the subtraction, so an odd-sized
        // cap lands half a pixel left of the exact centre.
        float centerMovementLeft = centerX - (mCentreRoundBitmap.getWidth() / 2);
        float centerMovementTop = centerY - (mCentreRoundBitmap.getHeight() / 2);

        // Paint order sets the stacking: date, then slots, then all shadows, then the hands, then
        // the centre cap over the pivot. Drawing every shadow first keeps any shadow from falling
        // across a hand.
        drawDate(canvas);
        // Screenshot mode leaves the info slots out of the image.
        if (!getIsScreenShotModeEnabled())
            drawInterActiveInfo(canvas);

        //----------------------------------------  draw Shadow
        drawPointerShadow(canvas, mSecondShadowBitmap, TimeUtils.getSecRot(), centerX, centerY, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mHourShadowBitmap, TimeUtils.getHrRot(), centerX, centerY, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mMinuteShadowBitmap, TimeUtils.getMinRot(), centerX, centerY, dp2px(mContext, 3), null);

        //----------------------------------------  draw Pointers
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);

        //----------------------------------------  draw Centre Round
        canvas.drawBitmap(mCentreRoundBitmap, centerMovementLeft, centerMovementTop, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient date window is drawn 4 dp lower than in interactive mode, at 165 dp instead
        // of 161 dp.
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        //----------------------------------------  Date Info
        canvas.drawBitmap(mDateInfoBackgroundBitmap, canvas.getWidth() / 2 - mDateInfoBackgroundBitmap.getWidth() / 2, dp2px(mContext, date_info_bg_top_margin + 4), null);

        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;

        float centerMovementLeft = centerX - (mCentreRoundBitmap.getWidth() / 2);
        float centerMovementTop = centerY - (mCentreRoundBitmap.getHeight() / 2);

        // drawDate and drawInterActiveInfo choose ambient or interactive artwork from mAmbient,
        // not from which draw method called them.
        drawDate(canvas);
        drawInterActiveInfo(canvas);

        drawPointer(canvas, mAmbientHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmbientMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);

        //----------------------------------------  draw Centre Round
        canvas.drawBitmap(mCentreRoundBitmap, centerMovementLeft, centerMovementTop, null);

    }

    /**
     * Layouts by mInfoNum: 0 draws only the month. 1 draws slot 1 centred near the top. 2 draws
     * the left and right slots plus the month. Any other value draws the left, right and top
     * slots. The month is dropped in layouts 1 and 3 because a slot takes its place at the top.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        if (mInfoNum == 0) {
            drawMonth(canvas);
        } else if (mInfoNum == 1) {

            // Centres against the interactive background width, not the canvas width, so the
            // background is taken to span the canvas.
            float left = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            float top = dp2px(mContext, circle_top_circle_margin_top);

            if (mAmbient) {
                // Layout 1 draws slot 1's bitmap, stored in the Left fields, in the top-centre
                // position.
                canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }

        } else if (mInfoNum == 2) {
            //left circle
            float left = dp2px(mContext, circle_left_circle_margin_left);
            float top = dp2px(mContext, circle_left_circle_margin_top);

            if (mAmbient) {
                canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }
            //right circle
            left = mInfoBackgroundBitmap.getWidth() + dp2px(mContext, 61);
            top = dp2px(mContext, circle_left_circle_margin_top);

            if (mAmbient) {
                canvas.drawBitmap(mAmOptRightBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptRightBmp, left, top, null);
            }

            drawMonth(canvas);
        } else {
            //left circle
            float left = dp2px(mContext, circle_left_circle_margin_left);
            float top = dp2px(mContext, circle_left_circle_margin_top);

            if (mAmbient) {
                canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }
            //right circle
            left = mInfoBackgroundBitmap.getWidth() + dp2px(mContext, 61);
            top = dp2px(mContext, circle_left_circle_margin_top);

            if (mAmbient) {
                canvas.drawBitmap(mAmOptRightBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptRightBmp, left, top, null);
            }

            //bottom circle
            left = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            top = dp2px(mContext, circle_top_circle_margin_top);

            if (mAmbient) {
                canvas.drawBitmap(mAmOptBottomBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptBottomBmp, left, top, null);
            }
        }
    }

    private void drawMonth(Canvas canvas) {
        if (mAmbient) {
            // Ambient mode draws a prebuilt month image instead of text. It is centred
            // horizontally on the interactive background.
            canvas.drawBitmap(month_am, mInteractiveBackgroundBitmap.getWidth() / 2 - month_am.getWidth() / 2, dp2px(mContext, month_top_margin - (month_am.getHeight() / 2) - 1), null);
        } else {
            //Paint set shadow
            mTextDateShadowPaint.setColor(Color.parseColor("#f0000000"));
            canvas.drawText(TimeUtils.getMonthFull(), mInteractiveBackgroundBitmap.getWidth() / 2 - 1, dp2px(mContext, month_top_margin) + 2, mTextDateShadowPaint);
            //Paint principal
            mTextDatePaint.setShader(getInfoShader(phone_battery_s, mInteractiveBackgroundBitmap.getWidth() / 2, dp2px(mContext, month_top_margin), mTextDatePaint));
            canvas.drawText(TimeUtils.getMonthFull(), mInteractiveBackgroundBitmap.getWidth() / 2, dp2px(mContext, month_top_margin), mTextDatePaint);
        }
    }

    private void drawDate(Canvas canvas) {
        // Every date element is centred on half the interactive background width.
        float x = mInteractiveBackgroundBitmap.getWidth() / 2;

        if (mAmbient) {
            // When getLeft_date() is non-zero, the left bitmap ends at the centre line and the
            // right bitmap starts there. Otherwise only the right bitmap is drawn, shifted left by
            // half of the left bitmap's width.
            if (TimeUtils.getDay().getLeft_date() != 0) {
                // Both digit tops are the day baseline minus the left bitmap's height. Each
                // digit's bottom therefore sits on the day baseline, assuming both glyphs are the
                // same height.
                canvas.drawBitmap(left_data_am, x - left_data_am.getWidth(), dp2px(mContext, day_top_margin) - left_data_am.getHeight(), null);
                canvas.drawBitmap(right_data_am, x, dp2px(mContext, day_top_margin) - left_data_am.getHeight(), null);
            } else {
                canvas.drawBitmap(right_data_am, x - (left_data_am.getWidth() / 2), dp2px(mContext, day_top_margin) - left_data_am.getHeight(), null);
            }
            canvas.drawBitmap(week_am, x - (week_am.getWidth() / 2), dp2px(mContext, week_top_margin - (week_am.getHeight() / 2) - 2), null);
        } else {
            //Paint set shadow DAY
            mTextDateShadowPaint.setColor(Color.parseColor("#f0000000"));
            canvas.drawText(String.valueOf(TimeUtils.getCurrentDay()), x - 1, dp2px(mContext, day_top_margin) + 2, mTextDateShadowPaint);
            //Paint set shadow WEEK
            mTextDateShadowPaint.setColor(Color.parseColor("#f0000000"));
            canvas.drawText(String.valueOf(TimeUtils.getWeek(mContext)), x - 1, dp2px(mContext, week_top_margin) + 2, mTextDateShadowPaint);

            //Paint principal DAY
            mTextDatePaint.setShader(getInfoShader(phone_battery_s, x, dp2px(mContext, day_top_margin), mTextDatePaint));
            canvas.drawText(String.valueOf(TimeUtils.getCurrentDay()), x, dp2px(mContext, day_top_margin), mTextDatePaint);
            //Paint principal WEEK
            mTextDatePaint.setShader(getInfoShader(phone_battery_s, x, dp2px(mContext, week_top_margin), mTextDatePaint));
            canvas.drawText(String.valueOf(TimeUtils.getWeek(mContext)), x, dp2px(mContext, week_top_margin), mTextDatePaint);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);

        // On low-bit ambient screens, anti-aliasing is turned off for every paint while in ambient
        // mode and back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mText1Paint.setAntiAlias(antiAlias);
            mTextDatePaint.setAntiAlias(antiAlias);
            mTextDateShadowPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
        }

        // The swap must happen before refreshBitmaps, because slot images are drawn on
        // mInfoBackgroundBitmap and would otherwise keep the old mode's background.
        exchangeAmbientActiveBitmap(inAmbientMode);
        refreshBitmaps();
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first option, in slot order, that names the second time zone is rebuilt. This
        // matches the order the handler uses.
        if (mOpt1.equals("Second time zone"))
            setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        else if (mOpt2.equals("Second time zone"))
            setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        else if (mOpt3.equals("Second time zone"))
            setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
    }

    @Override
    public void refreshBitmaps() {
        // Rebuilds slots 1 through mInfoNum. A value of 0, or any value above 3, rebuilds none.
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }
        // Restarts the second-time-zone loop whenever any of the three options names it, even a
        // slot beyond mInfoNum. Removing first keeps a single pending message.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsArray = new ArrayList<ItemRectInfo>();

        //date config
        int y = dp2px(mContext, 145);
        int date_width = dp2px(mContext, 40);
        int date_height = dp2px(mContext, 50);
        itemsArray.add(createDateItemRectInfo(
                mAmbientBackgroundBitmap.getWidth() / 2 - date_width / 2,
                y, date_width, date_height));

        if (mInfoNum == 1) { // 1 bottom
            int x;
            // On the Wear 2.0 path, a slot tap carries the slot's PendingIntent, which may be null
            // without complication data. Otherwise the item type is derived from the option
            // string.
            if (getIsSupportWear20Feature()) {
                x = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
                y = dp2px(mContext, circle_top_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, getInfoAction(1)));
            } else {
                x = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
                y = dp2px(mContext, circle_top_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, mOpt1));
            }
        } else if (mInfoNum == 2) { // 2 left and right
            int x;
            if (getIsSupportWear20Feature()) {
                x = dp2px(mContext, circle_left_circle_margin_left);
                y = dp2px(mContext, circle_left_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, getInfoAction(1)));

                x = mInfoBackgroundBitmap.getWidth() + dp2px(mContext, 61);
                y = dp2px(mContext, circle_left_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, getInfoAction(2)));
            } else {
                x = dp2px(mContext, circle_left_circle_margin_left);
                y = dp2px(mContext, circle_left_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, mOpt1));

                x = mInfoBackgroundBitmap.getWidth() + dp2px(mContext, 61);
                y = dp2px(mContext, circle_left_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, mOpt2));
            }
        } else if (mInfoNum == 3) { // 3 left, right, bottom
            int x;
            if (getIsSupportWear20Feature()) {
                x = dp2px(mContext, circle_left_circle_margin_left);
                y = dp2px(mContext, circle_left_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, getInfoAction(1)));

                x = mInfoBackgroundBitmap.getWidth() + dp2px(mContext, 61);
                // y still holds the left slot's top from the previous step, so the right slot
                // shares its row.
                itemsArray.add(createItemRectInfo(x, y, getInfoAction(2)));

                x = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
                y = dp2px(mContext, circle_top_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, getInfoAction(3)));
            } else {
                x = dp2px(mContext, circle_left_circle_margin_left);
                y = dp2px(mContext, circle_left_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, mOpt1));

                x = mInfoBackgroundBitmap.getWidth() + dp2px(mContext, 61);
                itemsArray.add(createItemRectInfo(x, y, mOpt2));

                x = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
                y = dp2px(mContext, circle_top_circle_margin_top);
                itemsArray.add(createItemRectInfo(x, y, mOpt3));
            }
        }
        //month config
        if (mInfoNum == 0 || mInfoNum == 2) {
            y = dp2px(mContext, 42);
            date_width = dp2px(mContext, 80);
            date_height = dp2px(mContext, 20);
            itemsArray.add(createDateItemRectInfo(
                    mAmbientBackgroundBitmap.getWidth() / 2 - date_width / 2,
                    y, date_width, date_height));
        }
        return itemsArray;
    }

    @Override
    public void unInit() {
        // Clearing the queue first means no pending redraw or rebuild runs against bitmaps
        // recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mDateInfoBackgroundBitmap);
        recycleBmp(mInfoBackgroundBitmap);

        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);

        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mAmbientHourPointerBitmap);
        recycleBmp(mAmbientMinutePointerBitmap);

        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mAmOptLeftBmp);
        recycleBmp(mAmOptRightBmp);
        recycleBmp(mAmOptBottomBmp);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mCentreRoundBitmap);
        recycleBmp(mAmbientMaskBitmap);

        recycleBmp(left_data_am);
        recycleBmp(right_data_am);
        recycleBmp(week_am);
        recycleBmp(month_am);

        recycleBmp(mao);
        recycleBmp(no_data);
        recycleBmp(minus);
        recycleBmp(plus);
        recycleBmp(percent);
        recycleBmp(degree_c);

        recycleBmp(degree_f);

        recycleBmp(mHourShadowBitmap);
        recycleBmp(mMinuteShadowBitmap);
        recycleBmp(mSecondShadowBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // Paints hold no native resources to release here. Dropping the references is all that is
        // done.
        if (mIconPaint != null) {
            mIconPaint = null;
        }

        if (mText1Paint != null) {
            mText1Paint = null;
        }

        if (mTextDatePaint != null) {
            mTextDatePaint = null;
        }
        if (mTextDateShadowPaint != null) {
            mTextDateShadowPaint = null;
        }

        if (mTimeZonePaint != null) {
            mTimeZonePaint = null;
        }

    }

    //--------REFRESH

    private void refreshBitmapsDetail(String opt, int i) {
        if (getIsSupportWear20Feature()) {
            // A slot with no entry in mDrawingInfoArrayList, or no complication data, gets a
            // transparent placeholder instead.
            if (mDrawingInfoArrayList.size() > i - 1) {
                // only draw the slot when its complication has data
                if (getComplicationData().get(mDrawingInfoArrayList.get(i - 1).getComplicationId()) != null) {
                    if (getIsASUSWidget(i - 1)) {
                        // Icon and value text come from the slot's complication data, while opt
                        // still selects the special time-zone and air layouts.
                        String icon_text = getAsusIconString(i - 1);
                        String data_text = getAsusInfoString(i - 1);
                        if ("Second time zone".equals(opt)) {
                            setOptBmp(i, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                            // A slot set to second time zone also restarts the once-per-second
                            // loop, so its little hands keep moving.
                            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
                        } else if ("air_pollution".equals(opt)) {
                            setOptBmp(i, getAirIconInfoBmp(icon_text, data_text), getAmAirIconInfoBmp(icon_text, data_text));
                        } else {
                            setOptBmp(i, getIconInfoBmp(icon_text, data_text), getAmIconInfoBmp(icon_text, data_text));
                        }
                    } else {// non-ASUS complication
                        // The provider's bitmap is centred on the slot background: an 80 px
                        // background and a 60 px image give an offset of 10 px on each axis. The
                        // ambient copy is drawn the same way, so both modes show identical
                        // content.
                        Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                        Bitmap nonAsusBitmap = getNonAsusBitmap(i - 1);
                        canvas.drawBitmap(nonAsusBitmap, ((float) mInfoBackgroundBitmap.getWidth() - nonAsusBitmap.getWidth()) / 2, ((float) mInfoBackgroundBitmap.getHeight() - nonAsusBitmap.getHeight()) / 2, null);

                        Bitmap bmBitmap_am = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas_am = new Canvas(bmBitmap_am);
                        canvas_am.setDrawFilter(new PaintFlagsDrawFilter(0,
                                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                        canvas_am.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                        canvas_am.drawBitmap(nonAsusBitmap, ((float) mInfoBackgroundBitmap.getWidth() - nonAsusBitmap.getWidth()) / 2, ((float) mInfoBackgroundBitmap.getHeight() - nonAsusBitmap.getHeight()) / 2, null);

                        setOptBmp(i, bitmap, bmBitmap_am);
                    }
                } else {
                    // empty transparent placeholder
                    setOptBmp(i, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                }
            } else {
                // empty transparent placeholder
                setOptBmp(i, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
            }
        } else {
            // Without the Wear 2.0 feature, the icon and value both come from the option string
            // itself.
            String icon_text = getIconFromOption(opt);
            String ico_sum = getValueFromOption(opt);
            if ("Second time zone".equals(opt)) {
                setOptBmp(i, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
            } else if ("air_pollution".equals(opt)) {
                setOptBmp(i, getAirIconInfoBmp(icon_text, ico_sum), getAmAirIconInfoBmp(icon_text, ico_sum));
            } else {
                setOptBmp(i, getIconInfoBmp(icon_text, ico_sum), getAmIconInfoBmp(icon_text, ico_sum));
            }

        }
    }

    /**
     * Index 1 maps to the Left pair, 2 to Right and 3 to Bottom. Any other index changes nothing.
     */
    private void setOptBmp(int i, Bitmap cbmp, Bitmap abmp) {
        if (i == 1) {
            mOptLeftBmp = cbmp;
            mAmOptLeftBmp = abmp;
        } else if (i == 2) {
            mOptRightBmp = cbmp;
            mAmOptRightBmp = abmp;
        } else if (i == 3) {
            mOptBottomBmp = cbmp;
            mAmOptBottomBmp = abmp;
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The day bitmaps are chosen by the values getDay() returns, and the weekday bitmap by the
        // localized weekday name in lower case.
        left_data_am = getAmDate(TimeUtils.getDay().getLeft_date());
        right_data_am = getAmDate(TimeUtils.getDay().getRight_date());
        week_am = getAmWeek();
        // Adds 1 to getCurrentMonth() before building the name, so a value of 0 loads the month
        // resource numbered 1.
        month_am = readBitMap("asus_watch_mon_" + (TimeUtils.getCurrentMonth() + 1) + "_am");
    }

    /**
     * Loads the ambient or interactive versions of the date window, slot background, centre cap
     * and little time-zone hands. Slot images are then rebuilt by the caller.
     */
    private void exchangeAmbientActiveBitmap(boolean ambientMode) {
        if (ambientMode) {
            mDateInfoBackgroundBitmap = readBitMap("asus_watch_info_date_am");
            mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_am");
            mCentreRoundBitmap = readBitMap("asus_watch_point_movement_am");
            mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour_am");
            mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute_am");
        } else {
            mDateInfoBackgroundBitmap = readBitMap("asus_watch_info_date");
            mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg");
            mCentreRoundBitmap = readBitMap("asus_watch_point_movement");
            mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour");
            mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute");
        }
    }


    private Bitmap getAmWeek() {
        StringBuilder sb = new StringBuilder();
        // The resource name embeds the localized weekday in lower case. Every weekday string the
        // locale can return needs a matching resource.
        sb.append("asus_watch_week_").append(TimeUtils.getWeek(mContext).toLowerCase()).append("_am");
        return readBitMap(sb.toString());
    }

    private Bitmap getAmDate(int date) {
        StringBuilder sb = new StringBuilder();
        // The resource name is built from the number, so only values that have a resource can be
        // loaded.
        sb.append("asus_watch_date_num_").append(date).append("_am");
        return readBitMap(sb.toString());
    }

    private Bitmap getAmNom(int number) {
        StringBuilder sb = new StringBuilder();
        // Used for single digits 0 to 9 by getNumBmp.
        sb.append("asus_watch_num_").append(number).append("_am");
        return readBitMap(sb.toString());
    }

    /**
     * Builds an interactive slot image: the icon glyph above and the value text below, both
     * centred. At a dp2px factor of 1: top is 12, the icon baseline is 30, tempTop is 33 and the
     * value baseline is 49.
     */
    private Bitmap getIconInfoBmp(String icon_text, String info_text) {
        Bitmap infoBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(infoBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int x = mInfoBackgroundBitmap.getWidth() / 2;
        int top = dp2px(mContext, TEXT_INFO_ICON_SIZE - 4);
        //Paint App shadow
        mIconPaint.setShader(getInfoShader(icon_text, x, top, mIconPaint));
        int tempTop = dp2px(mContext, Icon_size + 3) + top;
        //Paint Info shadow
        mText1Paint.setShader(getInfoShader(info_text, x, top, mText1Paint));
        canvas.drawText(icon_text, x, top + dp2px(mContext, Icon_size), mIconPaint);
        canvas.drawText(info_text, x, tempTop + dp2px(mContext, Text_size), mText1Paint);
        return infoBitmap;
    }

    /**
     * Ambient slot image: the icon is drawn as text, and the value is drawn as a glyph strip from
     * getNumBmp, centred, with its top 26 dp below top.
     */
    private Bitmap getAmIconInfoBmp(String icon_text, String info_text) {
        Bitmap infoBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(infoBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int x = mInfoBackgroundBitmap.getWidth() / 2;
        int top = dp2px(mContext, TEXT_INFO_ICON_SIZE - 4);
        int tempTop = dp2px(mContext, Icon_size + 8) + top;
        canvas.drawText(icon_text, x, top + dp2px(mContext, Icon_size), mIconPaint);
        Bitmap bmBitmap = getNumBmp(0, 0, 0, info_text);

        x -= bmBitmap.getWidth() / 2;
        // If the strip is wider than the background, its left edge is clamped to 0 instead of
        // going negative.
        canvas.drawBitmap(bmBitmap, x >= 0 ? x : 0, tempTop, null);
        return infoBitmap;
    }

    /**
     * Like getIconInfoBmp, but it can put an air quality icon just before the value text.
     */
    private Bitmap getAirIconInfoBmp(String icon_text, String info_text) {
        Bitmap infoBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(infoBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int x = mInfoBackgroundBitmap.getWidth() / 2;
        int top = dp2px(mContext, TEXT_INFO_ICON_SIZE - 4);
        //Paint App shadow
        mIconPaint.setShader(getInfoShader(icon_text, x, top, mIconPaint));
        int tempTop = dp2px(mContext, Icon_size + 3) + top;
        //Paint Info shadow
        mText1Paint.setShader(getInfoShader(info_text, x, top, mText1Paint));
        canvas.drawText(icon_text, x, top + dp2px(mContext, Icon_size), mIconPaint);

        // The icon appears only when air_pollution holds a value other than the -/- placeholder
        // and ImageUtils allows air icons.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bounds = new Rect();
            mText1Paint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            // Width is measured from air_pollution, not from info_text. With x 40, icon 10 and
            // text 30, the icon is drawn at 20 and the text is centred at 45, spanning 30 to 60
            // right after the icon.
            int draw_width = mPmIcon.getWidth() + bounds.width();
            x -= draw_width / 2;
            canvas.drawBitmap(mPmIcon, x, tempTop + dp2px(mContext, INFO_DATA_MARGIN_TOP - 1), null);
            x += (draw_width / 2);
            x += (mPmIcon.getWidth() / 2);
        }
        canvas.drawText(info_text, x, tempTop + dp2px(mContext, Text_size), mText1Paint);
        return infoBitmap;
    }

    private Bitmap getAmAirIconInfoBmp(String icon_text, String info_text) {
        Bitmap infoBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(infoBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int x = mInfoBackgroundBitmap.getWidth() / 2;
        int top = dp2px(mContext, TEXT_INFO_ICON_SIZE - 4);
        int tempTop = dp2px(mContext, Icon_size + 8) + top;
        canvas.drawText(icon_text, x, top + dp2px(mContext, Icon_size), mIconPaint);
        Bitmap bmBitmap = getNumBmp(0, 0, 0, info_text);

        // Places the icon and the strip side by side, centred as a pair. With x 40, strip 30 and
        // icon 10, the icon goes at 20 and the strip at 30.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            x -= (bmBitmap.getWidth() + mAmPmIcon.getWidth()) / 2;
            canvas.drawBitmap(mAmPmIcon, x, tempTop - dp2px(mContext, 1), null);
            x += mAmPmIcon.getWidth();
        }

        canvas.drawBitmap(bmBitmap, x, tempTop, null);
        return infoBitmap;
    }

    /**
     * Interactive second-time-zone slot: the short zone name below the centre, AM/PM above it, and
     * little hands set to that zone's time.
     */
    private Bitmap getTimeZoneBitmap() {
        Bitmap infoBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(infoBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int x = mInfoBackgroundBitmap.getWidth() / 2;
        int y = mInfoBackgroundBitmap.getHeight() / 2;
        //Paint shadow
        mTimeZonePaint.setShader(getInfoShader(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), x, y, mTimeZonePaint));
        // The vertical positions use x, half the width, as the centre line, and the hands below
        // pivot at (x, y). The text therefore lines up with the pivot only on a square background.
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), x, x + dp2px(mContext, 17), mTimeZonePaint);

        int ampmY = x - dp2px(mContext, 8);

        mTimeZonePaint.setShader(getInfoShader(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), x, ampmY - dp2px(mContext, 12), mTimeZonePaint));
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), x, ampmY, mTimeZonePaint);


        // The little hands are drawn last, so they lie over both text lines.
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), x, y);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), x, y);
        return infoBitmap;
    }

    /**
     * Ambient version of the zone slot, built from per-letter glyph bitmaps instead of text.
     */
    private Bitmap getAmTimeZoneBitmap() {
        Bitmap infoBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(infoBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int x = mInfoBackgroundBitmap.getWidth() / 2;
        int y = mInfoBackgroundBitmap.getHeight() / 2;

        Bitmap bm2 = getAmString(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        // getAmString returns null for an empty string, so each line is skipped when its text is
        // empty.
        if (bm2 != null) {
            // The AM/PM strip's bottom edge sits 8 dp above the centre line. The zone name's top
            // edge sits 5 dp below it.
            canvas.drawBitmap(bm2, x - bm2.getWidth() / 2, x - dp2px(mContext, 8) - bm2.getHeight(), null);
        }

        Bitmap bm = getAmString(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6));
        if (bm != null) {
            canvas.drawBitmap(bm, x - bm.getWidth() / 2, x + dp2px(mContext, 5), null);
        }

        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), x, y);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), x, y);
        return infoBitmap;
    }

    /**
     * Returns a vertical gradient from y to y plus 0.8 times the text height: white, grey at 20%,
     * then white, mirrored beyond that band. For text 20 px tall at y 100 it runs from 100 to 116.
     * x only places the vertical line the gradient follows.
     */
    private Shader getInfoShader(String msg, float x, int y, Paint tPaint) {
        Rect rect = new Rect();
        tPaint.getTextBounds(msg, 0, msg.length(), rect);
        float circlePos1 = x + (rect.width() / 2);
        float circlePos2 = y + rect.height() * 0.8f;
        return new LinearGradient(circlePos1, y, circlePos1, circlePos2,
                new int[]{Color.parseColor("#ffffff"), Color.parseColor("#b8b8b8"), Color.parseColor("#ffffff")},
                new float[]{0, 0.2f, 1},
                Shader.TileMode.MIRROR);
    }

    /**
     * Sets how the base class renders the other providers' complications: one paint per slot, as
     * counted by ConstValue for this module id, all in a single inner list.
     */
    private void initComplication() {

        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> list = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint textPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 16,
                    Color.parseColor("#ececec"), Paint.Align.CENTER);
            // SRC_IN with the paint's own colour tints everything drawn with this paint to that
            // colour while keeping each pixel's alpha.
            textPaint.setColorFilter(
                    new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_IN)
            );
            list.add(textPaint);
        }
        paintList.add(list);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // These sizes are passed as raw numbers, unlike the dp2px-converted margins below.
        mNonAsusWidgetUIInfo.setBitmapWidth(80);
        mNonAsusWidgetUIInfo.setBitmapHeight(80);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));

    }

    /**
     * The item type is derived from the option string and no tap action is set. This is the path
     * used without the Wear 2.0 feature.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, String type) {
        ItemRectInfo item = getItemRect(x, y);
        item.type = ItemRectInfo.option2ItemType(type);
        return item;
    }

    /**
     * Complication taps carry only the PendingIntent and an UNKNOWN type.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent pi) {
        ItemRectInfo item = getItemRect(x, y);
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = pi;
        return item;
    }

    /**
     * Every slot rectangle has the slot background's size. Changing that bitmap, as the ambient
     * swap does, changes the hit area.
     */
    private ItemRectInfo getItemRect(int x, int y) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect(x, y, x + mInfoBackgroundBitmap.getWidth(), y + mInfoBackgroundBitmap.getHeight());
        return item;
    }

    private PendingIntent getInfoAction(int index) {
        // index is 1-based. Without complication data for that provider key there is no tap
        // action.
        return getSlotTapAction(index - 1);
    }

    /**
     * This class only calls it with a null mask, which returns the pointer unchanged. With a mask,
     * the upper half of the pointer column is cropped from a pointer-plus-mask composite and
     * placed in a pointer-sized bitmap whose lower half stays transparent.
     */
    private Bitmap getMaskBmp(Bitmap mask, Bitmap pointer) {
        if (mask != null) {
            Bitmap maskBitmap = Bitmap.createBitmap(mask.getWidth(),
                    pointer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            canvas.drawBitmap(pointer, canvas.getWidth() / 2 - pointer.getWidth() / 2,
                    0, null);
            canvas.drawBitmap(mask, 0, canvas.getHeight() / 2 - mask.getWidth() / 2, null);
            Bitmap twoPointerBitmap = Bitmap.createBitmap(maskBitmap, canvas.getWidth() / 2 - pointer.getWidth() / 2,
                    0, pointer.getWidth(), pointer.getHeight() / 2);
            // The crop is created before the composite is recycled, so recycling here does not
            // affect twoPointerBitmap.
            recycleBmp(maskBitmap);
            maskBitmap = Bitmap.createBitmap(pointer.getWidth(),
                    pointer.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(maskBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            canvas.drawBitmap(twoPointerBitmap, 0, 0, null);
            return maskBitmap;
        } else {
            return pointer;
        }
    }

    /**
     * Joins one glyph bitmap per character left to right. The strip's height is that of the first
     * glyph, and its width is the sum of all glyph widths. An empty string returns null, and
     * callers check for that.
     */
    private Bitmap getAmString(String s) {
        Bitmap bm = null;
        if (s.length() > 0) {
            Bitmap[] bitmaps = new Bitmap[s.length()];
            int total_length = 0;
            for (int i = 0; i < s.length(); i++) {
                bitmaps[i] = getAmLetter(s.substring(i, i + 1));
                // getAmLetter must find a resource for every character, or getWidth fails on a
                // missing bitmap.
                total_length += bitmaps[i].getWidth();
            }
            bm = Bitmap.createBitmap(total_length, bitmaps[0].getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bm);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            int tempX = 0;
            for (int i = 0; i < s.length(); i++) {
                canvas.drawBitmap(bitmaps[i], tempX, 0, null);
                tempX += bitmaps[i].getWidth();
            }

            // The per-character bitmaps are recycled only after they have been drawn into the
            // strip.
            for (int i = 0; i < s.length(); i++) {
                recycleBmp(bitmaps[i]);
                bitmaps[i] = null;
            }
        }

        return bm;
    }

    private Bitmap getAmLetter(String str) {
        StringBuilder sb = new StringBuilder();
        // Characters are lower-cased, so upper- and lower-case letters share the same glyph
        // resource.
        sb.append("asus_watch_").append(str.toLowerCase());
        return readBitMap(sb.toString());
    }

    /**
     * Turns a value string into an ambient glyph strip: an optional leading minus, then digits and
     * colons, then an optional trailing mark for percent, Celsius, Fahrenheit or plus. The three
     * spacing arguments are gaps in dp.
     */
    private Bitmap getNumBmp(int minus_space, int text_space, int mark_space, String numStr) {
        // These inputs return the shared no_data bitmap, not a new one.
        if (numStr == null || numStr.equals("-/-") || numStr.length() < 1 || numStr.equals("none")) {
            return no_data;
        }
        Bitmap minusBmp = null, mark = null;
        String digits = numStr;

        // A leading minus is removed from digits but not from numStr. The suffix check below
        // therefore still sees the original last character.
        if (numStr.substring(0, 1).equals("-")) {
            minusBmp = minus;
            digits = numStr.substring(1);
        }

        String percent_str = numStr.substring(numStr.length() - 1);
        if (percent_str.equals("%")) {
            mark = percent;
            digits = digits.substring(0, digits.length() - 1);
        } else if (percent_str.equals("\u2103")) {
            mark = degree_c;
            digits = digits.substring(0, digits.length() - 1);
        } else if (percent_str.equals("\u2109")) {
            mark = degree_f;
            digits = digits.substring(0, digits.length() - 1);
        } else if (percent_str.equals("+")) {
            mark = plus;
            digits = digits.substring(0, digits.length() - 1);
        }

        // Glyph 0 is loaded only to measure it. Every digit is taken to be as wide and tall as 0.
        Bitmap one = getAmNom(0);
        int Bmp_w = one.getWidth();
        int Bmp_h = one.getHeight();

        recycleBmp(one);
        // With no spacing, "-12%" is two digit widths plus the minus and percent widths, so 2 × 20
        // + 10 + 15 = 65 px for 20 px digits.
        int total_w = digits.length() * Bmp_w + (digits.length() - 1) * dp2px(mContext, text_space);

        if (minusBmp != null) {
            total_w += minusBmp.getWidth() + dp2px(mContext, minus_space);
        }

        if (mark != null) {
            total_w += dp2px(mContext, mark_space) + mark.getWidth();
        }
        // A colon counts as one digit above, so the difference between the colon and digit widths
        // is added once here.
        if (digits.contains(":")) {
            total_w += mao.getWidth() - Bmp_w;
        }

        Bitmap bm = Bitmap.createBitmap(total_w, Bmp_h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int tempX = 0;
        if (minusBmp != null) {
            canvas.drawBitmap(minusBmp, 0, 0, null);
            tempX += (minusBmp.getWidth() + dp2px(mContext, minus_space));
        }

        // A character that is neither a digit nor a colon makes Integer.parseInt throw. The whole
        // value then falls back to no_data.
        try {
            for (int i = 0; i < digits.length(); i++) {
                if (digits.substring(i, i + 1).equalsIgnoreCase(":")) {
                    canvas.drawBitmap(mao, tempX, 0, null);
                    tempX += mao.getWidth();
                } else {
                    canvas.drawBitmap(getAmNom(Integer.parseInt(digits.substring(i, i + 1))), tempX, 0, null);

                    // The last digit is followed by mark_space instead of text_space, which leaves
                    // the gap before the mark.
                    if (i < digits.length() - 1) {
                        tempX += Bmp_w + dp2px(mContext, text_space);
                    } else {
                        tempX += Bmp_w + dp2px(mContext, mark_space);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNumBmp error .str:" + numStr);
            e.printStackTrace();
            return no_data;
        }

        if (mark != null) {
            canvas.drawBitmap(mark, tempX, 0, null);
        }

        return bm;
    }

    /**
     * Handles both message codes on the handler's thread. It returns true for every message,
     * including codes it does not match.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Rebuilds only the first slot, in slot order, that is set to the second time
                    // zone.
                    if (mOpt1.equals("Second time zone"))
                        setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    else if (mOpt2.equals("Second time zone"))
                        setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    else if (mOpt3.equals("Second time zone"))
                        setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Waits until the next whole second: at a time ending in 250 ms, the delay
                        // is 1000 - 250 = 750 ms.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // The delayed rebuild posted 50 ms after the face becomes visible.
                    Estate.this.refreshBitmaps();
                    break;
            }

            return true;
        }
    }
}

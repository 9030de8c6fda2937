/*
 * Draws an analog watch face with a gradient-shaded day number, weekday and month label, plus up
 * to three square info slots whose contents are pre-rendered into bitmaps. init loads the
 * background, hand, hand-shadow and slot-background images and builds the paints. refreshBitmaps
 * runs 50 ms after the face becomes visible and again on every ambient change, and it renders each
 * configured option into the slot bitmaps. The draw methods then composite the background, the
 * date text, the slot bitmaps and the rotated hands in that order. While the face is visible, a
 * Handler re-renders a second-time-zone slot on each wall-clock second, and getItemsInfo reports
 * the same slot rectangles as tap targets.
 */
package com.teltario.wear.watchface.ui.circle;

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
 * Slot bitmaps and their positions are kept in fields, so the draw methods only blit images and
 * never build slot content while drawing.
 */
public class Estate_c extends WatchFaceModuleBase {
    private static final String TAG = "Estate";

    /**
     * Top edge, in dp, of the slot that sits centered at the top of the dial.
     */
    private final static int circle_top_circle_margin_top = 32;
    /**
     * Horizontal inset, in dp, of the left slot, and of the right slot measured from the right
     * edge.
     */
    private final static int circle_left_circle_margin_left = 32;
    /**
     * The month gradient is computed from this value, and the month baseline sits 16 dp below it.
     */
    private final static int month_top_margin = 59;

    private final static int INFO_top_margin = 12;
    private final static int INFO_mid_margin = 2;
    private final static int INFO_DATA_MARGIN_TOP = 4;
    private final static int Icon_size = 22;
    private final static int Text_size = 17;
    private final static int WEEK_SIZE = 16;
    /**
     * Used as the full side length, in dp, of every square slot bitmap and tap rectangle.
     */
    private final static int INFO_RADIUS = 72;
    private final static int week_top_margin = 182;
    private final static int date_info_bg_top_margin = 201;
    private final static int WEEK_DATE_MID_MARGIN = 7;
    /**
     * Slot side in pixels, set in init, and shared by every slot renderer, the slot placement math
     * and getItemsInfo.
     */
    private int mInfoLength;
    /**
     * Same pixel value as mInfoLength; handed to the complication layout info as the width and
     * height of its bitmaps.
     */
    private int mInfoWidth;
    private final static int TEXT_INFO_ICON_SIZE = 17;

    /**
     * Period of the second-time-zone refresh; the handler uses it to align each repost to the next
     * whole second.
     */
    private final static long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1000;

    private final static int MSG_UPDATE_SECOND_TIME = 3;

    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mDateInfoBackgroundBitmap;
    private Bitmap mInfoBackground1Bitmap;
    private Bitmap mInfoBackground2Bitmap;
    private Bitmap mInfoBackground3Bitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mCentreRoundBitmap;
    private Bitmap mAmbientBackgroundBitmap;

    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;
    private Bitmap mSecondShadowBitmap;

    private Bitmap mAmInfoBackground1Bitmap;
    private Bitmap mAmInfoBackground2Bitmap;
    private Bitmap mAmInfoBackground3Bitmap;

    private Paint mIconPaint, mTextPaint, mTextDatePaint;

    /**
     * Used as a message id, not a delay; its message triggers refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Slot bitmaps for slots 1, 2 and 3, filled by setOptBmp; the Am fields below hold the ambient
     * versions.
     */
    private Bitmap mOptLeftBmp = null, mOptRightBmp = null, mOptBottomBmp = null;
    private Bitmap mAmOptLeftBmp = null, mAmOptRightBmp = null, mAmOptBottomBmp = null;

    /**
     * Serves both message ids, so removeMessages on one id never cancels the other.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_SECOND_TIME: {
                    // Only the first option found holding "Second time zone" is re-rendered on
                    // each tick, because the checks form an else-if chain.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBitmap(), getTimeZoneBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBitmap(), getTimeZoneBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneBitmap(), getTimeZoneBitmap());
                    }
                    if (mVisible) {
                        // delay = 1000 - (now % 1000); for example, a time ending in 234 ms gives
                        // 766 ms, so the next run lands on the next whole second.
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Dropping any queued tick first keeps a single chain alive when
                        // refreshBitmaps also posts this message.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
            }
            // Returning true marks every message as handled, including ids this callback ignores.
            return true;
        }
    }

    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mDateInfoBackgroundBitmap);
        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);
        recycleBmp(mAmInfoBackground1Bitmap);
        recycleBmp(mAmInfoBackground2Bitmap);
        recycleBmp(mAmInfoBackground3Bitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mAmOptLeftBmp);
        recycleBmp(mAmOptRightBmp);
        recycleBmp(mAmOptBottomBmp);
        recycleBmp(mCentreRoundBitmap);
        recycleBmp(mHourShadowBitmap);
        recycleBmp(mMinuteShadowBitmap);
        recycleBmp(mSecondShadowBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // With the paints nulled, the draw and refresh methods need init to run again before they
        // are used.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mTextDatePaint != null) {
            mTextDatePaint = null;
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void init(boolean is12Hour, String timezone) {
        mInfoLength = dp2px(mContext, INFO_RADIUS);

        mInteractiveBackgroundBitmap = readBitMap("#38");
        mDateInfoBackgroundBitmap = readBitMap("asus_watch_info_date");
        mInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3");

        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shadow");

        mCentreRoundBitmap = readBitMap("asus_watch_Pointer_center");

        mAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am");

        mAmInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1_am");
        mAmInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2_am");
        mAmInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3_am");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.SANS_SERIF, Text_size, Color.WHITE, Paint.Align.CENTER);
        mTextDatePaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), Text_size, Color.BLACK, Paint.Align.CENTER);

        mInfoWidth = dp2px(mContext, INFO_RADIUS);

        initComplication();
        super.init(is12Hour, timezone);
    }

    /**
     * Builds one row of text paints, one per slot reported by ConstValue for this face id, and
     * registers them with the complication layout info along with a vertical alignment and the
     * icon sizes.
     */
    private void initComplication() {
        //add nonasus complication widget paint
        ArrayList<ArrayList<Paint>> listList = new ArrayList<>();
        ArrayList<Paint> oneLine = new ArrayList();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint tmp = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
            // An SRC_IN color filter set to the paint's own white keeps a drawn icon's alpha and
            // replaces its colors, so complication icons render as white silhouettes.
            tmp.setColorFilter(new PorterDuffColorFilter(tmp.getColor(), PorterDuff.Mode.SRC_IN));
            oneLine.add(tmp);
        }
        listList.add(oneLine);

        mNonAsusWidgetUIInfo.setPaintList(listList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);

        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);

        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        // Icon-only complications get a 45 dp icon, larger than the 22 dp icon used when text sits
        // beside it.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 45));
    }

    private Shader getWeekShader(String week, float centerX, int lineGap, Paint paint) {
        // The 12 is added in pixels, not converted from dp.
        int BIAS = 12;
        // Example: if lineGap is 273 px and dp2px(17) is 26 px, then textY is 273 - 26 + 12 = 259;
        // with text bounds 20 px high, the gradient runs from y 259 to 277.
        int textY = lineGap - dp2px(mContext, 17 * 1);
        textY += BIAS;

        Rect textRect = new Rect();
        paint.getTextBounds(week, 0, week.length(), textRect);
        int width = textRect.width();
        int height = textRect.height();
        // startx and endx are equal, so the gradient is purely vertical and the measured width has
        // no effect on the colors.
        float startx = width / 2 + centerX;
        int starty = textY;
        float endx = startx;
        int endy = starty + height - 2;
        // The stops go light grey to darker grey at 15% and then to white; MIRROR tiling reflects
        // the ramp above and below that span instead of clamping it.
        return new LinearGradient(startx, starty, endx, endy,
                new int[]{Color.parseColor("#b0b0b0"), Color.parseColor("#858585"), Color.parseColor("#ffffff")},
                new float[]{0, 0.15f, 1},
                Shader.TileMode.MIRROR);
    }

    //Create date
    private Shader getInfoShader(String date, float centerX, int baseY, Paint paint) {
        // Builds a vertical white-to-grey gradient that starts at baseY and spans 80% of the
        // measured text height, used for the day number.
        int textY = baseY;
        Rect textRect = new Rect();
        paint.getTextBounds(date, 0, date.length(), textRect);
        int width = textRect.width();
        int height = textRect.height();
        float startx = width / 2 + centerX;
        int starty = textY;
        float endx = startx;
        float endy = starty + height * 0.8f;
        return new LinearGradient(startx, starty, endx, endy,
                new int[]{Color.parseColor("#ffffff"), Color.parseColor("#bebebe"), Color.parseColor("#c4c4c4")},
                new float[]{0, 0.5f, 1},
                Shader.TileMode.MIRROR);
    }

    /**
     * Same gradient as the weekday, but offset by 10 px instead of 12 and ending 1 px short of the
     * text height instead of 2.
     */
    private Shader getMonthShader(String date, float centerX, int lineGap, Paint paint) {
        int textY = lineGap - dp2px(mContext, 17 * 1);
        textY += 10;
        Rect textRect = new Rect();
        paint.getTextBounds(date, 0, date.length(), textRect);
        int width = textRect.width();
        int height = textRect.height();
        float startx = width / 2 + centerX;
        int starty = textY;
        float endx = startx;
        int endy = starty + height - 1;

        return new LinearGradient(startx, starty, endx, endy,
                new int[]{Color.parseColor("#b0b0b0"), Color.parseColor("#858585"), Color.parseColor("#ffffff")},
                new float[]{0, 0.15f, 1},
                Shader.TileMode.MIRROR);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient background replaces the interactive one; the shared layer method then checks
        // mAmbient to pick ambient slot images and to leave out the second hand.
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }

    @Override
    public void drawPeekView(Canvas canvas, int startx, int starty, int width) {
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The background bitmap is drawn at 0,0 over whatever the base method drew, so it must
        // cover the whole canvas.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int startx, int starty, int width) {
    }

    /**
     * Layer order matters: date plate, date text, info slots, hand shadows, hands, then the center
     * cap last so it covers where the hands pivot.
     */
    private void drawInteractiveViewNoBg(Canvas canvas) {
        // Holds the full canvas width; it is halved on the next line to center the date plate
        // horizontally.
        int center_x = canvas.getWidth();
        int left = center_x / 2 - (mDateInfoBackgroundBitmap.getWidth() / 2);
        int top = dp2px(mContext, date_info_bg_top_margin);
        canvas.drawBitmap(mDateInfoBackgroundBitmap, left, top, null);

        float centerX = (float) canvas.getWidth() / 2.0F;
        float centerY = (float) canvas.getHeight() / 2.0F;
        float rounTopY, roundLeftX;

        // The center cap's top-left corner is offset by half its size, so the cap is centered on
        // the canvas.
        roundLeftX = centerX - (mCentreRoundBitmap.getWidth() / 2);
        rounTopY = centerY - (mCentreRoundBitmap.getHeight() / 2);

        drawDate(canvas);
        if (!getIsScreenShotModeEnabled())
            drawInterActiveInfo(canvas);

        // Each shadow is drawn offset by this many dp from its hand.
        int offsetDpValue = 3;// pointer shadow offset in dp

        // Shadows are drawn before any hand, so every hand overlaps its own shadow and the others'
        // shadows.
        if (!mAmbient) {
            drawPointerShadow(canvas, mSecondShadowBitmap, TimeUtils.getSecRot(), centerX, centerY, dp2px(mContext, offsetDpValue), null);
        }
        drawPointerShadow(canvas, mHourShadowBitmap, TimeUtils.getHrRot(), centerX, centerY, dp2px(mContext, offsetDpValue), null);
        drawPointerShadow(canvas, mMinuteShadowBitmap, TimeUtils.getMinRot(), centerX, centerY, dp2px(mContext, offsetDpValue), null);
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
        canvas.drawBitmap(mCentreRoundBitmap, roundLeftX, rounTopY, null);

    }

    private void drawInterActiveInfo(Canvas canvas) {
        // mInfoNum picks the layout: 0 shows only the month, 1 shows one slot at top center, 2
        // shows left and right slots plus the month, and any other value shows three slots. Each
        // layout has its own full-canvas background image, with an ambient variant.
        if (mInfoNum == 0 && !getIsScreenShotModeEnabled()) {
            drawMonth(canvas);
        } else if (mInfoNum == 1) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackground1Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBackground1Bitmap, 0, 0, null);
            }
            // Slot positions come from the background bitmap's width, so they line up only when
            // that bitmap spans the canvas.
            float left = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            float top = dp2px(mContext, circle_top_circle_margin_top);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
            } else if (!getIsScreenShotModeEnabled()) {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }
        } else if (mInfoNum == 2) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackground2Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBackground2Bitmap, 0, 0, null);
            }
            float left_1 = dp2px(mContext, circle_left_circle_margin_left);
            // Vertical centering also uses the background width, which treats the dial as square.
            float top_1 = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptLeftBmp, left_1, top_1, null);
            } else if (!getIsScreenShotModeEnabled()) {
                canvas.drawBitmap(mOptLeftBmp, left_1, top_1, null);
            }

            // Right slot x = width - inset - slot side - 3 px; for example, width 400, inset 48
            // and side 108 give 241.
            float left_2 = mInteractiveBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoLength - 3;
            float top_2 = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptRightBmp, left_2, top_2, null);
            } else if (!getIsScreenShotModeEnabled()) {
                canvas.drawBitmap(mOptRightBmp, left_2, top_2, null);
            }
            if (!getIsScreenShotModeEnabled())
                drawMonth(canvas);
        } else {// three info slots
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackground3Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBackground3Bitmap, 0, 0, null);
            }
            float left_1 = dp2px(mContext, circle_left_circle_margin_left);
            float top_1 = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptLeftBmp, left_1, top_1, null);
            } else if (!getIsScreenShotModeEnabled()) {
                canvas.drawBitmap(mOptLeftBmp, left_1, top_1, null);
            }

            float left_2 = mInteractiveBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoLength - 3;
            float top_2 = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptRightBmp, left_2, top_2, null);
            } else if (!getIsScreenShotModeEnabled()) {
                canvas.drawBitmap(mOptRightBmp, left_2, top_2, null);
            }

            // Slot 3 is the "bottom" bitmap, but it is drawn centered at the top of the dial, in
            // the same place as the single slot in the one-slot layout.
            float left_3 = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            float top_3 = dp2px(mContext, circle_top_circle_margin_top);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptBottomBmp, left_3, top_3, null);
            } else if (!getIsScreenShotModeEnabled()) {
                canvas.drawBitmap(mOptBottomBmp, left_3, top_3, null);
            }
        }
    }

    private void drawMonth(Canvas canvas) {
        // mTextDatePaint is shared with the day and weekday text, so the shader is cleared first.
        // The first pass then draws the month in the paint's plain black, 2 px lower, as a drop
        // shadow.
        mTextDatePaint.setShader(null);
        canvas.drawText(TimeUtils.getMonthFull(),
                mInteractiveBackgroundBitmap.getWidth() / 2,
                dp2px(mContext, month_top_margin + 16) + 2,
                mTextDatePaint);
        // The second pass draws the month with the gradient at the real baseline, over the black
        // copy.
        mTextDatePaint.setShader(getMonthShader(phone_battery_s,
                mInteractiveBackgroundBitmap.getWidth() / 2,
                dp2px(mContext, month_top_margin),
                mTextDatePaint));
        canvas.drawText(TimeUtils.getMonthFull(),
                mInteractiveBackgroundBitmap.getWidth() / 2,
                dp2px(mContext, month_top_margin + 16),
                mTextDatePaint);
    }

    private void drawDate(Canvas canvas) {
        // Centering uses half the background width, matching the slot math, and the paint's CENTER
        // alignment places each string around that point.
        float center = mInteractiveBackgroundBitmap.getWidth() / 2;
        // The day number's gradient starts 4 dp below the plate top, and the day's baseline sits
        // 20 dp below it.
        mTextDatePaint.setShader(getInfoShader(phone_battery_s, center, dp2px(mContext, date_info_bg_top_margin + 4 + 0), mTextDatePaint));
        canvas.drawText(String.valueOf(TimeUtils.getCurrentDay()), center, dp2px(mContext, date_info_bg_top_margin + 20), mTextDatePaint);

        //Week
        mTextDatePaint.setShader(null);
        canvas.drawText(String.valueOf(TimeUtils.getWeek(mContext)), center, dp2px(mContext, week_top_margin + 16) + 2, mTextDatePaint);
        mTextDatePaint.setShader(getWeekShader(phone_battery_s, center, dp2px(mContext, week_top_margin), mTextDatePaint));
        canvas.drawText(String.valueOf(TimeUtils.getWeek(mContext)), center, dp2px(mContext, week_top_margin + 16), mTextDatePaint);
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off while ambient and turned back on
        // when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mTextDatePaint.setAntiAlias(antiAlias);
        }
        // Slot bitmaps come in interactive and ambient pairs and are rebuilt here, so content
        // shown after the switch reflects current values.
        refreshBitmaps();//When enter or exit ambient mode, call refreshBitmaps;
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            // Removing any queued request first merges rapid visibility changes into one refresh
            // 50 ms later.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the second-time-zone chain when hidden; the handler's mVisible check also
            // stops a run that is already in flight.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 ms when TimeUtils reports tick mode, otherwise 100 ms.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // The first item is always a 50 x 50 dp date region, centered horizontally, with its top
        // at the weekday margin.
        ArrayList<ItemRectInfo> items = new ArrayList<>();
        int top_date, width_date, height_date;
        top_date = dp2px(mContext, week_top_margin);
        width_date = dp2px(mContext, 50);
        height_date = dp2px(mContext, 50);
        items.add(createDateItemRectInfo(mInteractiveBackgroundBitmap.getWidth() / 2 - width_date / 2,
                top_date, width_date, height_date));
        if (mInfoNum == 1) {
            int left = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            int top = dp2px(mContext, circle_top_circle_margin_top);
            // When the Wear 2.0 feature is supported, each slot carries its own tap intent, looked
            // up by 0-based slot index. Otherwise the slot type is derived from the option name.
            if (getIsSupportWear20Feature()) {
                PendingIntent pendingIntent = getSlotTapAction(0);
                items.add(getInterActiveDetails(left, top, left + mInfoLength, top + mInfoLength, pendingIntent));
            } else {
                items.add(getInterActiveDetails(left, top, left + mInfoLength, top + mInfoLength, mOpt1));
            }
        } else if (mInfoNum == 2) {

            int left = dp2px(mContext, circle_left_circle_margin_left);
            int top = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            if (getIsSupportWear20Feature()) {
                PendingIntent pendingIntent = getSlotTapAction(0);
                items.add(getInterActiveDetails(left, top, left + mInfoLength, top + mInfoLength, pendingIntent));
            } else {
                items.add(getInterActiveDetails(left, top, left + mInfoLength, top + mInfoLength, mOpt1));
            }
            int left_2 = mInteractiveBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoLength;
            int top_2 = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            if (getIsSupportWear20Feature()) {
                PendingIntent pendingIntent = getSlotTapAction(1);
                items.add(getInterActiveDetails(left_2, top_2, left_2 + mInfoLength, top_2 + mInfoLength, pendingIntent));
            } else {
                items.add(getInterActiveDetails(left_2, top_2, left_2 + mInfoLength, top_2 + mInfoLength, mOpt2));
            }
        } else if (mInfoNum == 3) {
            int left = dp2px(mContext, circle_left_circle_margin_left);
            int top = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            if (getIsSupportWear20Feature()) {
                PendingIntent pendingIntent = getSlotTapAction(0);
                items.add(getInterActiveDetails(left, top, left + mInfoLength, top + mInfoLength, pendingIntent));
            } else {
                items.add(getInterActiveDetails(left, top, left + mInfoLength, top + mInfoLength, mOpt1));
            }

            int left_2 = mInteractiveBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoLength;
            int top_2 = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            if (getIsSupportWear20Feature()) {
                PendingIntent pendingIntent = getSlotTapAction(1);
                items.add(getInterActiveDetails(left_2, top_2, left_2 + mInfoLength, top_2 + mInfoLength, pendingIntent));
            } else {
                items.add(getInterActiveDetails(left_2, top_2, left_2 + mInfoLength, top_2 + mInfoLength, mOpt2));
            }

            int left_3 = mInteractiveBackgroundBitmap.getWidth() / 2 - (mInfoLength / 2);
            int top_3 = dp2px(mContext, circle_top_circle_margin_top);
            if (getIsSupportWear20Feature()) {
                PendingIntent pendingIntent = getSlotTapAction(2);
                items.add(getInterActiveDetails(left_3, top_3, left_3 + mInfoLength, top_3 + mInfoLength, pendingIntent));
            } else {
                items.add(getInterActiveDetails(left_3, top_3, left_3 + mInfoLength, top_3 + mInfoLength, mOpt3));
            }
        }
        // The month label is a tap target only in the layouts that draw it, zero or two slots; it
        // is 80 x 20 dp.
        if (mInfoNum == 0 || mInfoNum == 2) {
            int top = dp2px(mContext, month_top_margin);
            int width = dp2px(mContext, 80);
            int height = dp2px(mContext, 20);
            items.add(createDateItemRectInfo(mInteractiveBackgroundBitmap.getWidth() / 2 - width / 2,
                    top, width, height));
        }
        return items;
    }

    /**
     * The float bounds are cast to int, which truncates toward zero, and the item type comes from
     * the option name.
     */
    private ItemRectInfo getInterActiveDetails(float Left, float Top, float right, float Bottom, String optName) {
        ItemRectInfo itemInfo = new ItemRectInfo();
        Rect SecondRect = new Rect();
        SecondRect.set((int) Left, (int) Top, (int) right, (int) Bottom);
        itemInfo.rect = SecondRect;
        itemInfo.type = ItemRectInfo.option2ItemType(optName);
        return itemInfo;
    }

    private ItemRectInfo getInterActiveDetails(float Left, float Top, float right, float Bottom, PendingIntent pendingIntent) {
        ItemRectInfo itemInfo = new ItemRectInfo();
        Rect SecondRect = new Rect();
        SecondRect.set((int) Left, (int) Top, (int) right, (int) Bottom);
        itemInfo.rect = SecondRect;
        // Tap-intent items have type UNKNOWN; the action travels in tapAction.
        itemInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemInfo.tapAction = pendingIntent;
        return itemInfo;
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void refreshBitmaps() {
        // Renders slots 1 through mInfoNum; with any other count, no slot bitmap is rebuilt.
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
        // All three option names are checked whatever the slot count, so mOpt1 to mOpt3 must be
        // non-null. A matching option starts the per-second chain right away.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // In ambient, the time-zone slot is re-rendered once per ambient tick; only the first
        // matching option is updated.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBitmap(), getTimeZoneBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBitmap(), getTimeZoneBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBitmap(), getTimeZoneBitmap());
        }
    }

    /**
     * Maps slot numbers 1, 2 and 3 to the left, right and bottom bitmap pairs; any other number
     * changes nothing.
     */
    private void setOptBmp(int number, Bitmap opt, Bitmap amOpt) {
        if (number == 1) {
            mOptLeftBmp = opt;
            mAmOptLeftBmp = amOpt;
        } else if (number == 2) {
            mOptRightBmp = opt;
            mAmOptRightBmp = amOpt;
        } else if (number == 3) {
            mOptBottomBmp = opt;
            mAmOptBottomBmp = amOpt;
        }
    }

    private void refreshBitmapsDetail(String name, int pos) {
        // The icon and value are looked up for every option, although the time-zone branch does
        // not use them.
        String icon = getIconFromOption(name);
        String info = getValueFromOption(name);
        if ("Second time zone".equals(name)) {
            setOptBmp(pos, getTimeZoneBitmap(), getTimeZoneBitmap());
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(name)) {
            // Air-pollution slots use separate interactive and ambient renderers, because the
            // ambient one uses a different PM icon and baseline.
            setOptBmp(pos, getAirIconInfoBmp(icon, info), getAmAirIconInfoBmp(icon, info));
        } else {
            // Every other option is rendered twice with the same inputs, so the interactive and
            // ambient bitmaps are separate but identical.
            setOptBmp(pos, getIconInfoBmp(pos, icon, info), getIconInfoBmp(pos, icon, info));
        }
    }

    private Bitmap getAirIconInfoBmp(String icon, String info) {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerx = mInfoLength / 2;
        int top = dp2px(mContext, INFO_top_margin);
        // Icon glyph baseline is top + 22 dp; value baseline is top + 24 dp + 17 dp.
        int texty = top + dp2px(mContext, 24) + dp2px(mContext, Text_size);
        canvas.drawText(icon, centerx, top + dp2px(mContext, Icon_size), mIconPaint);
        // The PM icon is added only when the pollution value is not "-/-" and the air icon flag is
        // enabled.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            // The icon and text are centered as one group. For example, with centerx 54, a 20 px
            // icon and 40 px of text, the group is 60 px wide and left is 24. centerx becomes 24 +
            // 30 + 10 = 64, so the center-aligned text spans 44 to 84, just right of the icon at
            // 24 to 44.
            int textWidth = mPmIcon.getWidth() + rect.width();
            int left = centerx - textWidth / 2;
            // The icon is centered vertically on a point about three quarters of the text size
            // above the baseline, which is roughly the middle of the glyphs.
            float temp = (dp2px(mContext, Text_size) * 0.75f + mPmIcon.getHeight()) / 2.0f;
            canvas.drawBitmap(mPmIcon, left, texty - temp, null);
            centerx = left + textWidth / 2 + mPmIcon.getWidth() / 2;
        }
        canvas.drawText(info, centerx, texty, mTextPaint);
        return bmp;
    }

    private Bitmap getAmAirIconInfoBmp(String icon, String info) {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerx = mInfoLength / 2;
        int top = dp2px(mContext, INFO_top_margin);
        // The ambient layout puts the value baseline at top + 41 dp, the same height as the
        // interactive layout when 24 + 17 dp converts without rounding.
        int texty = top + dp2px(mContext, 41);
        canvas.drawText(icon, centerx, top + dp2px(mContext, Icon_size), mIconPaint);
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mTextPaint.getTextBounds(info, 0, info.length(), rect);
            int textWidth = mAmPmIcon.getWidth() + rect.width();
            int left = centerx - textWidth / 2;
            float temp = (dp2px(mContext, Text_size) * 0.75f + mAmPmIcon.getHeight()) / 2.0f;
            canvas.drawBitmap(mAmPmIcon, left, texty - temp, null);
            centerx = left + textWidth / 2 + mPmIcon.getWidth() / 2;
        }
        canvas.drawText(info, centerx, texty, mTextPaint);
        return bmp;
    }

    /**
     * Draws an icon glyph with its baseline at top + 22 dp and the value with its baseline at top
     * + 41 dp, both centered in a slot-sized bitmap.
     */
    private Bitmap getIconInfoAsusStyleBmp(String icon, String info) {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerx = mInfoLength / 2;
        int top = dp2px(mContext, INFO_top_margin);
        int texty = top + dp2px(mContext, 24);
        canvas.drawText(icon, centerx, top + dp2px(mContext, Icon_size), mIconPaint);
        canvas.drawText(info, centerx, texty + dp2px(mContext, TEXT_INFO_ICON_SIZE), mTextPaint);
        return bmp;
    }

    private Bitmap getIconInfoBmp(int position, String icon, String info) {
        Bitmap bmp;
        // Without the Wear 2.0 feature, the option's own icon and value are drawn. With it, the
        // content comes from complication data for this slot.
        if (!getIsSupportWear20Feature()) {
            bmp = getIconInfoAsusStyleBmp(icon, info);
        } else {
            if (mDrawingInfoArrayList.size() > position - 1) {
                // position is 1-based, the drawing info list is 0-based
                if (getComplicationData().get(mDrawingInfoArrayList.get(position - 1).getComplicationId()) == null) {
                    // A slot with no complication data, or with no drawing info entry, gets a
                    // blank, fully transparent bitmap.
                    bmp = Bitmap.createBitmap(dp2px(mContext, mInfoLength), dp2px(mContext, mInfoLength),
                            Bitmap.Config.ARGB_4444);
                } else if (!getIsASUSWidget(position - 1)) {
                    // Complications that fail the widget-style check are rendered by the base
                    // class's complication renderer; the others reuse the icon-and-value layout
                    // with strings taken from the complication.
                    bmp = getNonAsusBitmap(position - 1);
                } else {
                    bmp = getIconInfoAsusStyleBmp(getAsusIconString(position - 1), getAsusInfoString(position - 1));
                }
            } else {
                bmp = Bitmap.createBitmap(dp2px(mContext, mInfoLength), dp2px(mContext, mInfoLength),
                        Bitmap.Config.ARGB_4444);
            }
        }
        return (bmp);
    }

    private Bitmap getTimeZoneBitmap() {
        // Renders the zone's short name at top + 17 dp and, below it, that zone's time followed by
        // an am/pm marker drawn with the icon font.
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        String timeZoneText = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int centerx = mInfoLength / 2;
        int top = dp2px(mContext, INFO_top_margin);
        int texty = top + dp2px(mContext, TEXT_INFO_ICON_SIZE);
        canvas.drawText(timeZoneText, centerx, texty, mTextPaint);

        String timeText = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        texty = top + dp2px(mContext, 19);
        String timeSuffix = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        // mIconPaint is shared with the other slot renderers, so its size is changed to 17 dp only
        // for the marker and set back to 22 dp before returning.
        mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        int suffix_middle_margin_px = dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;
        Rect rect = new Rect();
        mTextPaint.getTextBounds(timeText, 0, timeText.length(), rect);
        // The group width is the time text width plus a gap of half of 17 dp. For example, with 60
        // px of text, a 12 px gap and centerx 54, the group is 72 px and starts at 18. The time is
        // then centered at 48 and the marker at 54 + 36 - 6 = 84.
        int timeTextWidth = rect.width() + suffix_middle_margin_px;
        int timeTextStartX = centerx - timeTextWidth / 2;
        int timeTextCenterX = timeTextStartX + rect.width() / 2;
        int timeIconCenterX = centerx + timeTextWidth / 2 - suffix_middle_margin_px / 2;
        canvas.drawText(timeText, timeTextCenterX, texty + dp2px(mContext, TEXT_INFO_ICON_SIZE), mTextPaint);
        canvas.drawText(timeSuffix, timeIconCenterX, texty + dp2px(mContext, TEXT_INFO_ICON_SIZE), mIconPaint);
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        return bmp;
    }
}

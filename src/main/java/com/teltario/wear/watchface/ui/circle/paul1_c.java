/*
 * Draws an analog watch face with a dot ring, a date block, up to three information slots and a
 * second-time-zone dial. The init method loads bitmaps and paints, and unInit stops every handler
 * message and releases them. A Handler runs three self-rescheduling refresh loops: the dot ring
 * every second, the time-zone dial every minute and calendar events at the delay CommonUtils
 * returns. These loops run only while the face is visible. Each interactive draw records the slot
 * and date positions, and getItemsInfo later turns them into tap rectangles.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class paul1_c extends WatchFaceModuleBase {
    private static final String TAG = "Paul#1";
    /**
     * The first three constants are Handler message codes that select a case in MyHandlerCallback.
     * They are not drawing sizes.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int REFRESH_CALENDAR = 3;
    private static final int MSG_UPDATE_DOTS = 4;
    /**
     * The size and margin constants below are in dp and are converted with dp2px before use,
     * except where a call passes INFO_RADIUS directly.
     */
    private static final int DAY_size = 17;
    private static final int Month_size = 10;
    private static final int Icon_size = 24;
    private static final int Text_size = 13;
    private static final int TEXT_INFO_ICON_SIZE = 13;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO1_left_margin = 32;
    private static final int day_month_mid_margin = 6;
    private static final int dat_mid_margin = 6;
    private static final int INFO_RADIUS = 70;
    private static final int INFO2_top_margin = 167;
    private static final int INFO3_top_margin = 35;
    private static final int INFO_mid_margin = 4;
    private static final int INFO_top_margin = 9;
    private static final int month_Left_margin = 177;
    private static final int month_top_margin = 114;
    private static final int DELAY_INIT_RES_MSG = 1000;

    private Bitmap mBackgroundBitmap;
    private Bitmap mDotBitmap;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mSecondPointerBitmap;
    private Bitmap mLittleHourBitmap;
    private Bitmap mLittleMinuteBitmap;
    private Bitmap mCalendarBitmap;
    private Bitmap mCalendarHlBitmap;
    private Bitmap mRefreshCalendarBitmap;
    private Bitmap mRefreshCalendarHlBitmap;
    private Bitmap mSecondTimeBitmap;
    private Bitmap mRefreshDotBitmap;
    private Bitmap mInfo1Bitmap;
    private Bitmap mInfo2Bitmap;
    private Bitmap mInfo3Bitmap;
    private Bitmap mAmBackgroundBitmap;
    /**
     * The minute period aligns the time-zone dial refresh to wall-clock minute boundaries.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1000 * 60;
    /**
     * The one-second period aligns dot-ring redraws to wall-clock second boundaries.
     */
    private static final long INTERACTIVE_UPDATE_DOTS = 1000;

    private TextPaint mMonthPaint;
    private Paint mDayPaint;
    private Paint mWeekPaint;
    /**
     * Holds the events from the last calendar refresh. When it is non-null and non-empty, the face
     * draws the calendar overlay instead of the dot ring.
     */
    private ArrayList<EventTime> cal_array = null;
    private Paint mIconPaint;
    private Paint mTextPaint;

    /**
     * These fields are the top-left corners where the last interactive draw placed each slot, and
     * where it placed the date's left edge. They stay 0 until drawInterActiveInfo or drawDate has
     * run, and getItemsInfo builds its tap rectangles from them.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    private int mDateLeft = 0;
    /**
     * Pixel side of each square slot, derived from INFO_RADIUS in init.
     */
    private int mInfoLength;

    /**
     * All refresh loops share this handler. Each loop removes its pending message before posting a
     * new one, so only one message of each kind is ever queued.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            long delayMs;

            // Returning true below marks every message as consumed, including codes that no case
            // matches.
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // The time-zone dial is rebuilt only when at least one of the three slot
                    // options shows it.
                    if (mOpt1.equals("Second time zone") ||
                            mOpt2.equals("Second time zone") ||
                            mOpt3.equals("Second time zone")) {
                        mSecondTimeBitmap = getTimeZoneInfoBitmap();
                        if (mVisible) {
                            // This waits until the next whole minute. For example, if the current
                            // time mod 60000 is 45000, the delay is 15000 ms, and at exactly 0 it
                            // is a full 60000 ms.
                            delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS -
                                    (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                        }
                    }
                    break;
                case REFRESH_CALENDAR:
                    // Calendar refresh is skipped when hidden or not synced, so its loop ends
                    // until refreshBitmaps posts it again.
                    if (mVisible && mIsSyncWithCalendar) {
                        if (cal_array != null) {
                            cal_array.clear();
                            cal_array = null;
                        }
                        cal_array = new ArrayList<>();
                        // The returned value is used as the delay until the next refresh. The
                        // events are drawn onto mutable ARGB_8888 copies, which leaves the bitmaps
                        // loaded in init unchanged.
                        delayMs = CommonUtils.getCalendarInfoFromStringOld(cal_array, calendar);
                        mRefreshCalendarBitmap = ImageUtils.getCalendarInfo(cal_array,
                                mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        // The second layer is built only from the events that
                        // getConflictEventFromString picks from the same list.
                        mRefreshCalendarHlBitmap = ImageUtils.getCalendarInfo(
                                CommonUtils.getConflictEventFromString(cal_array),
                                mCalendarHlBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        // Rescheduling happens only for a delay from 0 up to 43,199,000 ms, just
                        // under twelve hours. A negative or longer delay ends the calendar loop.
                        if (delayMs >= 0 && delayMs < 43199 * 1000) {
                            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, delayMs);
                        }
                    }
                    break;
                case MSG_UPDATE_DOTS:
                    // The dot ring is rebuilt even when hidden, but the next tick is scheduled
                    // only while visible.
                    mRefreshDotBitmap = getDotsBmp();
                    if (mVisible) {
                        // This aligns to the next whole second. For example, a remainder of 250
                        // gives a 750 ms delay.
                        delayMs = INTERACTIVE_UPDATE_DOTS -
                                (System.currentTimeMillis() % INTERACTIVE_UPDATE_DOTS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOTS, delayMs);
                    }
                    break;

                // This code is posted 50 ms after the face becomes visible and then refreshes the
                // option bitmaps.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    }

    @Override
    public void init(boolean isFirstInit, String str) {
        // mDotBitmap must be loaded before getDotsBmp runs, because that method sizes its output
        // and copies pixels from it.
        mInfoLength = dp2px(mContext, INFO_RADIUS);
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mDotBitmap = readBitMap("asus_watch_bg_cal");
        mRefreshDotBitmap = getDotsBmp();
        mHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mCalendarBitmap = readBitMap("asus_watch_bg_calend1");
        mCalendarHlBitmap = readBitMap("asus_watch_bg_calend2");
        mLittleHourBitmap = readBitMap("asus_watch_Pointer_little_hour");
        mLittleMinuteBitmap = readBitMap("asus_watch_Pointer_little_minute");
        mInfo1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfo2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfo3Bitmap = readBitMap("asus_watch_bg_info_3");

        // Icon glyphs come from the icon-font typeface. Values use a centered light sans-serif, so
        // both are drawn centered on the x passed in.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-light", Typeface.NORMAL),
                Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        // The month uses a TextPaint because drawDate lays it out with StaticLayout. Its color is
        // reset on each draw depending on ambient mode.
        mMonthPaint = new TextPaint();
        mMonthPaint.setColor(Color.parseColor("#a0a0a0"));
        mMonthPaint.setTextSize(dp2px(mContext, Month_size));
        mMonthPaint.setTextAlign(Paint.Align.LEFT);
        mMonthPaint.setAntiAlias(true);
        mMonthPaint.setTypeface(Typeface.SANS_SERIF);
        mDayPaint = newPaint(Typeface.SANS_SERIF,DAY_size,
                Color.parseColor("#f0c34b"), Paint.Align.LEFT);
        mWeekPaint = newPaint(Typeface.SANS_SERIF,DAY_size,
                Color.parseColor("#ffffff"), Paint.Align.LEFT);
        // Complication paints are installed after the superclass init, so they apply to the state
        // the base class sets up.
        super.init(isFirstInit, str);
        initComplication();
    }

    private void initComplication() {
        // One white paint is created per slot that ConstValue reports for mId. The SRC_IN color
        // filter tints drawn icon pixels to the paint's white. The whole list is then wrapped as
        // the single entry of an outer list.
        ArrayList<ArrayList<Paint>> list = new ArrayList();
        ArrayList<Paint> list0 = new ArrayList();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint WeatherPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            WeatherPaint.setColorFilter(new PorterDuffColorFilter(WeatherPaint.getColor(), PorterDuff.Mode.SRC_IN));
            list0.add(WeatherPaint);
        }
        list.add(list0);
        mNonAsusWidgetUIInfo.setPaintList(list);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // Bitmap width and height get the raw INFO_RADIUS value, while the margin and icon sizes
        // below are converted to pixels.
        mNonAsusWidgetUIInfo.setBitmapWidth(INFO_RADIUS);
        mNonAsusWidgetUIInfo.setBitmapHeight(INFO_RADIUS);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_mid_margin));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 40));
    }

    @Override
    public void unInit() {
        // Pending messages are dropped first, so no refresh loop runs against the bitmaps recycled
        // next.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mDotBitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mLittleHourBitmap);
        recycleBmp(mLittleMinuteBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHlBitmap);
        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHlBitmap);
        recycleBmp(mSecondTimeBitmap);
        recycleBmp(mRefreshDotBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mInfo1Bitmap);
        recycleBmp(mInfo2Bitmap);
        recycleBmp(mInfo3Bitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        if (mMonthPaint != null) {
            mMonthPaint = null;
        }
        if (mDayPaint != null) {
            mDayPaint = null;
        }
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (cal_array != null) {
            cal_array.clear();
            cal_array = null;
        }
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The interactive view draws the full background and then the shared dial content. The
        // ambient view swaps in the ambient background and skips the superclass call.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
    }

    /**
     * Composes the cached layer and the live second hand onto the target canvas.
     */
    private void drawInterNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        // Slots, date, calendar or dot ring, and the minute and hour hands are redrawn into the
        // reuse canvas only when the base class allows an update. Otherwise the previously cached
        // reuseViewBitmap is drawn unchanged.
        if (getIsEnableUpdateReuseView(width, height)) {

            if (!getIsScreenShotModeEnabled()) {
                // In screenshot mode the date and info slots are left out of the cached layer.
                drawInterActiveInfo(reuseViewCanvas);
            }

            // With events present, the highlight layer is drawn first and the normal calendar
            // layer on top of it. With no events, the dot ring is shown instead.
            if (cal_array != null && cal_array.size() > 0) {
                if (mRefreshCalendarHlBitmap != null) {
                    reuseViewCanvas.drawBitmap(mRefreshCalendarHlBitmap, 0, 0, null);
                }
                if (mRefreshCalendarBitmap != null) {
                    reuseViewCanvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
                }
            } else {
                reuseViewCanvas.drawBitmap(mRefreshDotBitmap, 0, 0, null);
            }

            // The minute hand is drawn before the hour hand, so the hour hand lies on top.
            drawPointer(reuseViewCanvas, mMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);


            drawPointer(reuseViewCanvas, mHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        }

        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);
        // The second hand stays out of the cache and is drawn on each frame, except in ambient
        // mode, where it is not shown at all.
        if (!mAmbient) {
            drawPointer(canvas, mSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
    }


    // Shows the dot ring only within the sector swept from 12 o'clock to the current second angle.
    private Bitmap getDotsBmp() {
        // r is half the dot bitmap's width, so the sector's arc runs along the bitmap's inscribed
        // circle.
        int r = mDotBitmap.getWidth() / 2;
        int deg = 1;

        Bitmap bitmap = Bitmap.createBitmap(mDotBitmap.getWidth(), mDotBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|
                Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        // This alpha-0 paint fills the new bitmap and later traces the path, but it adds no
        // visible pixels. The dots come only from the clipped copy.
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.drawRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), paint);

        float center = mDotBitmap.getWidth() / 2;
        float startAngle = 0f;
        // One extra degree keeps the sector from being empty at the 12 o'clock position. For
        // example, a second rotation of 90 gives a sweep of 91 degrees.
        float finalAngle = TimeUtils.getSecRot() + deg;

        float startX = ImageUtils.getXPos(startAngle, r, center);
        float startY = ImageUtils.getYPos(startAngle, r, center);
        float endX = ImageUtils.getXPos(finalAngle, r, center);
        float endY = ImageUtils.getYPos(finalAngle, r, center);

        Bitmap effectBitmap = mDotBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas effectCanvas = new Canvas(effectBitmap);
        effectCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|
                Paint.FILTER_BITMAP_FLAG));

        Path path = new Path();
        path.moveTo(endX, endY);
        path.lineTo(center, center);
        path.lineTo(startX, startY);
        // Android measures arc angles from 3 o'clock, so startAngle - 90 starts the arc at 12
        // o'clock. The sweep adds 360 only if the end angle is not above the start.
        path.addArc(new RectF(center - r, center - r, center + r, center + r),
                startAngle - 90,
                finalAngle - startAngle > 0 ?
                        finalAngle - startAngle : (finalAngle + 360f) - startAngle);
        path.close();
        // Only the part of the dot copy inside the sector survives. The copy is drawn through the
        // same clip using its clip bounds as both source and destination rectangles, so it lands
        // at its original position.
        effectCanvas.clipPath(path, Region.Op.REPLACE);
        effectCanvas.drawPath(path, paint);

        Rect rect = effectCanvas.getClipBounds();
        canvas.clipPath(path, Region.Op.REPLACE);
        Paint dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawBitmap(effectBitmap, rect, rect, dotPaint);

        // The temporary copy is released at once. Only the sector bitmap is kept and returned.
        recycleBmp(effectBitmap);

        return bitmap;
    }

    /**
     * Lays out the info slots for the current slot count and records where each one went. When
     * mInfoNum is not 1, 2 or 3, only the date is drawn.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        drawDate(canvas);
        float left, right, top, bottom;
        if (mInfoNum == 2) {
            canvas.drawBitmap(mInfo2Bitmap, 0, 0, null);
            left = dp2px(mContext, INFO1_left_margin);
            // The slot is centered on the dial's middle using the background width for this
            // coordinate. For example, a width of 400 and a slot of 140 give 200 - 70 = 130.
            top = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            drawInformation(1, mOpt1, left, top, canvas);
            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;

            // The second slot is horizontally centered at the INFO2_top_margin height, below the
            // first slot.
            right = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            top = dp2px(mContext, INFO2_top_margin);
            drawInformation(2, mOpt2, right, top, canvas);
            mOptRight_left = (int) right;
            mOptRight_top = (int) top;
        } else if (mInfoNum == 3) {
            canvas.drawBitmap(mInfo3Bitmap, 0, 0, null);
            left = dp2px(mContext, INFO1_left_margin);
            top = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            drawInformation(1, mOpt1, left, top, canvas);
            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;

            right = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            top = dp2px(mContext, INFO2_top_margin);
            drawInformation(2, mOpt2, right, top, canvas);
            mOptRight_left = (int) right;
            mOptRight_top = (int) top;

            // The third slot is horizontally centered near the top, at INFO3_top_margin.
            top = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            bottom = dp2px(mContext, INFO3_top_margin);
            drawInformation(3, mOpt3, top, bottom, canvas);
            mOptTop_left = (int) top;
            mOptTop_top = (int) bottom;
        } else if (mInfoNum == 1) {
            canvas.drawBitmap(mInfo1Bitmap, 0, 0, null);
            // With a single slot, slot 1 takes the bottom-center position that slot 2 uses in the
            // other layouts.
            left = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            top = dp2px(mContext, INFO2_top_margin);
            drawInformation(1, mOpt1, left, top, canvas);
            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;
        }

    }


    /**
     * num is a 1-based slot number, so num - 1 indexes the per-slot lists of the base class.
     */
    private void drawInformation(int num, String opt, float x, float y, Canvas canvas) {
        String icon = getIconFromOption(opt);
        String data = getValueFromOption(opt);
        if (opt.equals("Second time zone")) {
            // The time-zone option draws the prebuilt dial bitmap with its top-left corner at the
            // slot origin.
            canvas.drawBitmap(mSecondTimeBitmap, x, y, null);
        } else if (opt.equals("air_pollution")) {
            float textX;
            textX = x + mInfoLength / 2;
            // The icon baseline sits Icon_size + INFO_top_margin dp below the slot top, and the
            // value is drawn below that.
            float textY = y + dp2px(mContext, Icon_size + INFO_top_margin);
            float offsetX = 0;
            canvas.drawText(icon, textX, textY, mIconPaint);
            // When a reading exists and the air icon is enabled, the icon and value are centered
            // as one group on textX.
            if (!data.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {

                Rect rect = new Rect();
                mTextPaint.getTextBounds(data, 0, data.length(), rect);
                // For example, with textX at 100, text width 30 and icon width 20, the group width
                // is 50 and the icon starts at 75. The centered text lands at 110 and spans 95 to
                // 125.
                int width = rect.width() + mPmIcon.getWidth();
                float offsetY = dp2px(mContext, 5);
                float iconX = textX - width / 2;
                canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, iconX, textY + offsetY,
                        null);
                offsetX = width / 2 + iconX + mPmIcon.getWidth() / 2;
            } else {
                // With no reading, the value text is simply centered under the icon glyph.
                offsetX = textX;
            }
            float offsetY = dp2px(mContext, 17);
            canvas.drawText(data, offsetX, textY + offsetY, mTextPaint);
        } else {
            float textX, textY;
            textX = x + mInfoLength / 2;
            textY = y + dp2px(mContext, Icon_size + INFO_top_margin);
            float height = textY + dp2px(mContext, TEXT_INFO_ICON_SIZE + INFO_DATA_MARGIN_TOP);
            // Without Wear 2.0 support, the slot shows the option's icon glyph and value text.
            // With support, it shows complication content.
            if (!getIsSupportWear20Feature()) {
                canvas.drawText(icon, textX, textY, mIconPaint);
                canvas.drawText(data, textX, height, mTextPaint);
            } else {
                // When a drawing-info entry exists for this slot but its complication data is
                // null, nothing is drawn in the slot.
                if (mDrawingInfoArrayList.size() > num - 1) {
                    ComplicationData complicationData =
                            getComplicationData().get(mDrawingInfoArrayList.get(num - 1).getComplicationId());
                    if (complicationData != null) {
                        // Some slots are drawn as icon and info strings in text. Others draw the
                        // slot's prepared bitmap, offset by fixed pixel amounts from the slot's
                        // center.
                        if (getIsASUSWidget(num - 1)) {
                            canvas.drawText(getAsusIconString(num - 1), textX, textY, mIconPaint);
                            canvas.drawText(getAsusInfoString(num - 1), textX, height, mTextPaint);
                        } else {
                            canvas.drawBitmap(getNonAsusBitmap(num - 1),
                                    textX - mInfoLength / 2 + 15,
                                    height - mInfoLength / 2 - 7,
                                    null);
                        }
                    }
                } else {
                    // With no drawing-info entry for this slot, the prepared bitmap is drawn at
                    // the same offset.
                    canvas.drawBitmap(getNonAsusBitmap(num - 1),
                            textX - mInfoLength / 2 + 15,
                            height - mInfoLength / 2 - 7,
                            null);
                }
            }
        }
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int dp) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int dp) {
    }

    @Override
    public void refreshBitmaps() {
        // Rebuilds the time-zone dial at once and restarts its minute loop.
        if (mOpt1.equals("Second time zone") ||
                mOpt2.equals("Second time zone") ||
                mOpt3.equals("Second time zone")) {
            mSecondTimeBitmap = getTimeZoneInfoBitmap();
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

        // Restarts the calendar loop only when calendar sync is enabled.
        if (mIsSyncWithCalendar) {
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    /**
     * Renders a square dial of side mInfoLength. The AM/PM text sits 8 dp above the center and the
     * short zone name 18 dp below it, with both small hands rotated for mTimeZoneStr.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // The bitmap is square, so cx also serves as the vertical center.
        int cx = mInfoLength / 2;
        int cy = mInfoLength / 2;
        float textY = cx + dp2px(mContext, 18);
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), cx, textY, mTextPaint);
        float cuiY = cx - dp2px(mContext, 8);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), cx, cuiY, mTextPaint);
        drawPointer(canvas, mLittleHourBitmap,
                TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), cx, cy);
        drawPointer(canvas, mLittleMinuteBitmap,
                TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), cx, cy);
        return bitmap;
    }

    /**
     * Every tap rectangle is a square of side mInfoLength whose top-left is the recorded slot
     * position.
     */
    private ItemRectInfo getItemRect(int x, int y) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(x, y, x + mInfoLength, y + mInfoLength);
        return itemRectInfo;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, String opt) {
        ItemRectInfo itemRectInfo = getItemRect(x, y);
        // In the older mode, the tap type comes from the option string.
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo;
        itemRectInfo = getItemRect(x, y);
        // In the complication mode, the rectangle gets type UNKNOWN and carries the complication's
        // tap action instead.
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * complicationId is 1-based and selects the key at index complicationId - 1 of the provider
     * info. The method returns null when that complication has no data.
     */
    private PendingIntent getInfoAction(int complicationId) {
        ComplicationData complicationData =
                getComplicationData().get(getProviderInfo().keyAt(complicationId - 1));
        return complicationData == null ? null : complicationData.getTapAction();
    }


    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();
        int left = mDateLeft;
        // The date rectangle is 67 by 34 dp, starting at the month position.
        int width = dp2px(mContext, 67);
        int top = dp2px(mContext, month_top_margin);
        int height = dp2px(mContext, 34);

        list.add(createDateItemRectInfo(left, top, width, height));
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,
                        getInfoAction(1)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,
                        getInfoAction(1)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top,
                        getInfoAction(2)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));

            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,
                        getInfoAction(1)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top,
                        getInfoAction(2)));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top,
                        getInfoAction(3)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));

            }
        }

        return list;
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d("Paul#1", "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off while in ambient mode and back
        // on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mMonthPaint.setAntiAlias(antiAlias);
            mDayPaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
        // mAmbient is read after the superclass call. Ambient mode stops the per-second dot loop,
        // and interactive mode restarts it and refreshes the option bitmaps.
        if (mAmbient) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_DOTS);
            refreshBitmaps();
        }

    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // The time-zone dial is rebuilt on each ambient tick, so ambient frames show the current
        // time for the other zone.
        if (mOpt1.equals("Second time zone") ||
                mOpt2.equals("Second time zone") ||
                mOpt3.equals("Second time zone")) {
            mSecondTimeBitmap = getTimeZoneInfoBitmap();
        }
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 ms when TimeUtils reports tick mode, otherwise 100 ms.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        Log.d("Paul#1", "onVisibilityChanged: " + visible);
        // Becoming visible starts the dot loop at once and delays the option refresh by 50 ms.
        // Hiding the face stops the dot, time-zone and calendar loops.
        if (visible) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_DOTS);

            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
        }
    }

    private void drawDate(Canvas canvas) {
        Rect mWeekRect = new Rect();
        String mWeekString = TimeUtils.getWeek(mContext);
        mWeekPaint.getTextBounds(mWeekString, 0, mWeekString.length(), mWeekRect);
        int monthLeft = dp2px(mContext, month_Left_margin);
        // The month's left edge is stored so that getItemsInfo can place the date tap rectangle.
        mDateLeft = monthLeft;
        int monthTop = dp2px(mContext, month_top_margin);
        Rect rectMontnSmall = new Rect();
        String mMonthStringSmall = TimeUtils.getMonthFull();
        if (mAmbient) {
            mMonthPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mMonthPaint.setColor(Color.parseColor("#a0a0a0"));
        }

        mMonthPaint.getTextBounds(mMonthStringSmall, 0, mMonthStringSmall.length(),
                rectMontnSmall);
        // The layout width is twice the month text's measured width, and 2.0 is the line-spacing
        // multiplier.
        StaticLayout sl = new StaticLayout(mMonthStringSmall, mMonthPaint,
                (int) (rectMontnSmall.width() * 2), Layout.Alignment.ALIGN_NORMAL,
                2.0f, 0.0f, true);
        // save and restore around the translation keep later drawing on this canvas at its
        // original origin.
        canvas.save();
        canvas.translate(monthLeft, monthTop);
        sl.draw(canvas);
        canvas.translate(-monthLeft, -monthTop);
        canvas.restore();

        int dateLeft = monthLeft;
        // Weekday and day share one baseline 33 dp below the month's top. The day starts after the
        // weekday's measured width plus dat_mid_margin dp.
        int weekTop = monthTop + dp2px(mContext, 33);
        int dayLeft = monthLeft + mWeekRect.width()
                + dp2px(mContext, dat_mid_margin);
        canvas.drawText(TimeUtils.getWeek(mContext), dateLeft, weekTop, mWeekPaint);

        // The day number is built by concatenating the left and right date parts from TimeUtils.
        canvas.drawText(String.valueOf(TimeUtils.getDay().getLeft_date()) +
                        String.valueOf(TimeUtils.getDay().getRight_date()),
                dayLeft, weekTop, mDayPaint);
    }
}

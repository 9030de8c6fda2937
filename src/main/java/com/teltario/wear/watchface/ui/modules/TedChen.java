/*
 * Draws an analog watch face with hour, minute and second hands, a battery wedge, weekday, date
 * and month text, and up to three info slots. init loads the artwork and paints, builds the
 * battery wedge and sets the complication layout. refreshBitmaps then prerenders each slot into an
 * interactive and ambient bitmap pair held in fields, which drawInteractiveView and
 * drawAmbientView put together with the background, text and hands each frame. drawInfo records
 * where it drew each slot, and getItemsInfo turns those positions into tap rectangles. A handler
 * redraws a second-time-zone slot at each minute boundary while visible and runs a delayed slot
 * refresh when the face becomes visible; unInit cancels that handler before recycling bitmaps.
 */
package com.teltario.wear.watchface.ui.modules;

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

public class TedChen extends WatchFaceModuleBase {

    /**
     * Log tag used by the ambient-mode and visibility callbacks.
     */
    private static final String TAG = "Mia Lin";

    /**
     * Last peek-view bitmap from drawPeekView, kept so unInit can recycle it; the ambient field
     * below plays the same role for drawAmPeekView.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    private Bitmap mBackgroundBitmap;

    private Bitmap mHourPointerBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mSecondPointerBitmap;
    private Bitmap mBatteryBitmap;
    /**
     * Battery art clipped to the current level by getBattery; rebuilt in init and on each battery
     * change, and drawn first in interactive frames.
     */
    private Bitmap mRefreshedBatteryBitmap;
    private Bitmap mAmBgBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;

    /**
     * Slot background art; its width and height size every prerendered slot bitmap and every slot
     * tap rectangle.
     */
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mAmInfoBackgroundBitmap;

    /**
     * Prerendered slot bitmaps set only through setOptBmp: index 1 fills the Left pair, 2 the
     * Right pair, 3 the Bottom pair, and drawInformation picks the ambient or interactive one of a
     * pair.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mBottomBitmap;
    private Bitmap mLeftAmBitmap;
    private Bitmap mRightAmBitmap;
    private Bitmap mBottomAmBitmap;

    private static final int ICON_SIZE = 18;

    /**
     * paint
     */
    private Paint mMonthPaint;
    private Paint mDatePaint;
    private Paint mWeekPaint;
    private Paint mIconPaint;
    private Paint mInfoPaint;
    private Paint mTimeZonePaint;

    private final static int MONTH_SIZE = 12;
    private final static int DATE_SIZE = 18;
    private final static int WEEK_SIZE = 18;
    private final static int TimeZone_size = 12;
    private final static int Text_info_icon_size = 18;
    private final static int Text_info_data_size = 16;
    private final static int MID_MARGIN = 2;

    private final static int circle_top_circle_margin_top = 40;

    private final static int circle_left_circle_margin_top = 83;
    private final static int circle_left_circle_margin_left = 30;

    private final static int circle_right_circle_margin_left = 68;

    private final static int WEEK_TOP_MARGIN = 17;
    private final static int DATE_TOP_MARGIN = 145;
    private final static int INFO_DATA_MARGIN_TOP = 4;

    private final static int TEXT_INFO_ICON_SIZE = 16;

    private final static int CIRCLE_WIDTH = 80;

    private final static int info_icon_top = 23;
    private final static int info_data_margin_top = 3;

    /**
     * Top-left corners of the slots as last drawn by drawInfo; getItemsInfo reads them, so they
     * stay 0 until the first frame that draws slots.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Runs on the thread that creates this object; carries the minute-aligned second-time-zone
     * redraw and the delayed slot refresh.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * 60000 ms period; the handler aligns the next redraw to the next multiple of it in wall-clock
     * time, not a fixed 60 s delay.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;

    /**
     * Used as a message code, not a delay: onVisibilityChanged posts it 50 ms ahead and the
     * handler answers it with refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    @Override
    public int getFreshTime() {
        // Asks for a 1000 ms refresh when ticking mode is reported, otherwise 100 ms for a
        // sweeping second hand.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    private void drawWeek(Canvas canvas) {
        // Baseline sits WEEK_TOP_MARGIN plus the text size below the top, dp2px(17 + 18) =
        // dp2px(35); the paint is centre-aligned, so half the canvas width centres the text.
        int y = dp2px(mContext, WEEK_TOP_MARGIN + WEEK_SIZE);
        canvas.drawText(TimeUtils.getWeek(mContext), canvas.getWidth() / 2, y, mWeekPaint);
    }

    private void drawDate(Canvas canvas) {
        // Joins the two date digits from getDay() into one string, e.g. 0 and 7 give "07", drawn
        // centred at baseline dp2px(145 + 18).
        String day = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        int y = dp2px(mContext, DATE_TOP_MARGIN + DATE_SIZE);
        canvas.drawText(day, canvas.getWidth() / 2, y, mDatePaint);
    }

    private void drawMonth(Canvas canvas) {
        // The month baseline is fixed at dp2px(177), just below the date text.
        int y = dp2px(mContext, 177);
        int x = canvas.getWidth() / 2;
        canvas.drawText(TimeUtils.getMonthFull(), x, y, mMonthPaint);
    }

    private void drawInfo(Canvas canvas) {
        // The slot count decides the layout: one slot goes in the top-centre spot, two go left and
        // right, and three use left, right and top. Each position is written to the mOpt fields so
        // that tap rectangles match what was drawn.
        if (mInfoNum == 1) {
            // Integer division happens before the float assignment, e.g. background 320 and slot
            // 100 give 160 - 50 = 110.
            float leftTopX = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth()
                    / 2;
            float leftTopY = dp2px(mContext, circle_top_circle_margin_top);
            // The single slot is drawn with the slot-1 (Left) bitmaps at the top position and
            // recorded in the Left fields, which getItemsInfo pairs with option 1.
            drawInformation(leftTopX, leftTopY, canvas, 1);
            mOptLeft_left = (int) leftTopX;
            mOptLeft_top = (int) leftTopY;
        } else if (mInfoNum == 2) {
            float leftX = dp2px(mContext, circle_left_circle_margin_left);
            float leftY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(leftX, leftY, canvas, 1);
            mOptLeft_left = (int) leftX;
            mOptLeft_top = (int) leftY;
            // The right slot's x is one slot width plus dp2px(68) from the left edge, not measured
            // from the right edge; both side slots share the same y.
            float rightX = mInfoBackgroundBitmap.getWidth()
                    + dp2px(mContext, circle_right_circle_margin_left);
            float rightY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(rightX, rightY, canvas, 2);
            mOptRight_left = (int) rightX;
            mOptRight_top = (int) rightY;
        } else if (mInfoNum == 3) {
            float rightX = mInfoBackgroundBitmap.getWidth()
                    + dp2px(mContext, circle_right_circle_margin_left);
            float rightY = dp2px(mContext, circle_left_circle_margin_top);
            float leftX = dp2px(mContext, circle_left_circle_margin_left);
            float leftY = dp2px(mContext, circle_left_circle_margin_top);
            float topX = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            float topY = dp2px(mContext, circle_top_circle_margin_top);

            drawInformation(leftX, leftY, canvas, 1);
            mOptLeft_left = (int) leftX;
            mOptLeft_top = (int) leftY;

            drawInformation(rightX, rightY, canvas, 2);
            mOptRight_left = (int) rightX;
            mOptRight_top = (int) rightY;

            // Slot 3 uses the Bottom bitmap pair but is placed at the top-centre spot.
            drawInformation(topX, topY, canvas, 3);
            mOptTop_left = (int) topX;
            mOptTop_top = (int) topY;
        }

    }

    /**
     * num picks the bitmap pair (1 Left, 2 Right, 3 Bottom) and mAmbient picks the ambient one of
     * the pair; any other num draws nothing.
     */
    private void drawInformation(float x, float y, Canvas canvas, int num) {
        if (num == 1) {
            canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, x, y, null);
        } else if (num == 2) {
            canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, x, y, null);
        } else if (num == 3) {
            canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, x, y, null);
        }
    }

    /**
     * Builds a slot image with the info background art: a glyph in the icon-font paint at baseline
     * dp2px(23), then the data text at dp2px(23) + dp2px(21), both centred on half the width.
     */
    private Bitmap getIconInfoBmp(String iconStr, String dataStr) {
        Bitmap icon_info_bmp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
                mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(icon_info_bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

        int x = mInfoBackgroundBitmap.getWidth() / 2;
        int icon_y = dp2px(mContext, info_icon_top);
        canvas.drawText(iconStr, x, icon_y, mIconPaint);

        int data_y = icon_y + dp2px(mContext, 21);
        // drawSingleInfo gets the background width less dp2px(12) and the data text size along
        // with the centred position.
        drawSingleInfo(canvas, dataStr, x, data_y,
                mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 12), Text_info_data_size,
                mInfoPaint);

        return icon_info_bmp;
    }

    /**
     * Same layout as getIconInfoBmp but drawn over the ambient background art.
     */
    private Bitmap getAmIconInfoBmp(String iconStr, String dataStr) {
        Bitmap icon_info_bmp = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(),
                mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(icon_info_bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);

        int x = mAmInfoBackgroundBitmap.getWidth() / 2;
        int icon_y = dp2px(mContext, info_icon_top);
        canvas.drawText(iconStr, x, icon_y, mIconPaint);

        int data_y = icon_y + dp2px(mContext, 21);
        drawSingleInfo(canvas, dataStr, x, data_y,
                mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 12), Text_info_data_size,
                mInfoPaint);

        return icon_info_bmp;
    }

    /**
     * Builds a small analog clock for the configured second time zone: short zone name and AM/PM
     * text over the slot background, then hour and minute mini hands turned about the bitmap
     * centre.
     */
    private Bitmap getTimeZoneBitmap() {
        Bitmap bmp;
        bmp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
                mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

        int w = mInfoBackgroundBitmap.getWidth() / 2;
        int h = mInfoBackgroundBitmap.getHeight() / 2;

        // Both text baselines are offset from half the width rather than the height: the zone name
        // sits dp2px(17) below that point and AM/PM dp2px(8) above it.
        float y_timezone = w + dp2px(mContext, 17);
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr,
                6), w, y_timezone, mTimeZonePaint);

        float y_am_pm = w - dp2px(mContext, 8);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), w, y_am_pm, mTimeZonePaint);

        // Hour then minute, so the minute hand is drawn over the hour hand; the angles come from
        // the same zone string as the text.
        drawPointer(canvas, mLittleHourPointerBitmap,
                TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), w, h);
        drawPointer(canvas, mLittleMinutePointerBitmap,
                TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), w, h);
        return bmp;
    }

    /**
     * Ambient version of getTimeZoneBitmap over the ambient slot background, using the same mini
     * hands.
     */
    private Bitmap getAmTimeZoneBitmap() {
        Bitmap timeZoneBmp;
        timeZoneBmp = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(),
                mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(timeZoneBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);

        int x = mAmInfoBackgroundBitmap.getWidth() / 2;
        int y = mAmInfoBackgroundBitmap.getHeight() / 2;

        float y_timezone = x + dp2px(mContext, 17);
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr,
                6), x, y_timezone, mTimeZonePaint);

        float y_am_pm = x - dp2px(mContext, 8);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), x, y_am_pm, mTimeZonePaint);

        drawPointer(canvas, mLittleHourPointerBitmap,
                TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), x, y);
        drawPointer(canvas, mLittleMinutePointerBitmap,
                TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), x, y);
        return timeZoneBmp;
    }

    /**
     * Chooses how to render slot num (1 to 3) from its option string and stores the interactive
     * and ambient result through setOptBmp.
     */
    private void RefreshBitmapDetail(String des, int num) {
        String iconStr = getIconFromOption(des);
        String valueStr = getValueFromOption(des);
        if ("Second time zone".equals(des)) {
            // Besides drawing the slot, restarts the minute redraw: pending copies are removed
            // first so only one chain of messages stays queued, and the immediate message then
            // schedules the next minute boundary.
            setOptBmp(num, getTimeZoneBitmap(), getAmTimeZoneBitmap());
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(des)) {
            setOptBmp(num, getAirIconInfoBmp(iconStr, valueStr), getAmAirIconInfoBmp(iconStr, valueStr));
        } else {
            // With the Wear 2.0 feature, a slot is drawn only if the drawing list has an entry at
            // index num - 1 and complication data exists for that entry's ID; e.g. num 3 needs a
            // list of at least 3.
            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > num - 1
                        && getComplicationData().get(
                                mDrawingInfoArrayList.get(num - 1).getComplicationId()) != null) {
                    // Slots accepted by the base widget check are drawn as glyph plus text; other
                    // slots get the complication bitmap centred on the slot background.
                    if (getIsASUSWidget(num - 1)) {
                        setOptBmp(num, getIconInfoBmp(getAsusIconString(num - 1),
                                getAsusInfoString(num - 1)), getAmIconInfoBmp(
                                getAsusIconString(num - 1), getAsusInfoString(num - 1)));
                    } else {
                        Bitmap bitmap;
                        Canvas canvas;
                        Bitmap nonAsusBitmap;
                        Bitmap amBitmap;

                        bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
                                mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

                        // center the complication bitmap on the info background
                        nonAsusBitmap = getNonAsusBitmap(num - 1);
                        // Centres by half the size difference in float, e.g. background 100 and
                        // bitmap 80 give an offset of 10 on each axis.
                        canvas.drawBitmap(nonAsusBitmap,
                                (float) (((float) mInfoBackgroundBitmap.getWidth() - nonAsusBitmap
                                        .getWidth()) / 2),
                                (float) (((float) mInfoBackgroundBitmap.getHeight() - nonAsusBitmap
                                        .getHeight()) / 2), null);

                        // The ambient copy reuses the same complication bitmap, drawn over the
                        // ambient background art.
                        amBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
                                mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                        canvas = new Canvas(amBitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);

                        canvas.drawBitmap(nonAsusBitmap,
                                (float) (((float) mAmInfoBackgroundBitmap.getWidth() - nonAsusBitmap
                                        .getWidth()) / 2),
                                (float) (((float) mAmInfoBackgroundBitmap.getHeight() - nonAsusBitmap
                                        .getHeight()) / 2), null);

                        setOptBmp(num, bitmap, amBitmap);
                    }
                } else {
                    // Without data, both bitmaps are fresh empty CIRCLE_WIDTH squares, so the slot
                    // shows nothing but still takes part in drawing.
                    setOptBmp(
                            num,
                            Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                                    dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                                    dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                }
            } else {
                // Without the Wear 2.0 feature, the glyph and value come straight from the option
                // string.
                setOptBmp(num, getIconInfoBmp(iconStr, valueStr), getAmIconInfoBmp(iconStr, valueStr));
            }
        }
    }

    /**
     * Replaces the stored references for one slot; values other than 1, 2 or 3 are ignored.
     */
    private void setOptBmp(int leftOrRightOrButtom, Bitmap iconInfoBmp, Bitmap amIconInfoBmp) {
        if (leftOrRightOrButtom == 1) {
            mLeftBitmap = iconInfoBmp;
            mLeftAmBitmap = amIconInfoBmp;
        } else if (leftOrRightOrButtom == 2) {
            mRightBitmap = iconInfoBmp;
            mRightAmBitmap = amIconInfoBmp;
        } else if (leftOrRightOrButtom == 3) {
            mBottomBitmap = iconInfoBmp;
            mBottomAmBitmap = amIconInfoBmp;
        }
    }

    /**
     * Builds a copy of the battery art clipped to a pie wedge whose arc covers watch_battery * 1.8
     * degrees from a start of 30, so 100 gives 180 degrees.
     */
    private Bitmap getBattery() {
        float circle_radius = 160 * getScale();
        float edge = circle_radius * 2;
        // Half of the diameter equals the radius, so the RectF below is the bounding square of the
        // 160-scaled circle.
        float edge_to_centralAnge45 = edge * 0.5f;

        Bitmap battery_bmp = Bitmap.createBitmap(mBatteryBitmap.getWidth(),
                mBatteryBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(battery_bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        // A fully transparent paint, so the rectangle leaves the new bitmap empty; the same paint
        // later traces the path without painting anything.
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawRect(0, 0, battery_bmp.getWidth(), battery_bmp.getHeight(), paint);

        float centerX = 160 * getScale();
        float centerY = 160 * getScale();
        float startAnge = 30;
        // e.g. a level of 50 gives an end angle of 30 + 90 = 120 and a sweep of 90.
        float endAnge = 30 + watch_battery * 1.8f;

        float x0 = ImageUtils.getXPos(startAnge, circle_radius, centerX);
        float y0 = ImageUtils.getYPos(startAnge, circle_radius, centerX);

        float x1 = ImageUtils.getXPos(endAnge, circle_radius, centerX);
        float y1 = ImageUtils.getYPos(endAnge, circle_radius, centerX);

        Bitmap battery = mBatteryBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas battery_canvas = new Canvas(battery);
        battery_canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        // The wedge runs from the end point on the circle to the centre and on to the start point,
        // then along the arc and closed.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(centerX, centerY);
        path.lineTo(x0, y0);

        RectF rectF = new RectF(centerX - edge_to_centralAnge45, centerY - edge_to_centralAnge45,
                centerX + edge_to_centralAnge45, centerY + edge_to_centralAnge45);
        float sweep = endAnge - startAnge;
        // Arc angles start at 3 o'clock, so subtracting 90 measures the 30-degree start from 12
        // o'clock; a non-positive sweep gets 360 added.
        path.addArc(rectF, startAnge - 90, sweep > 0 ? sweep : sweep + 360);
        path.close();
        battery_canvas.clipPath(path, Region.Op.REPLACE);
        battery_canvas.drawPath(path, paint);
        // The clip bounds are the wedge's bounding box; they serve as both source and destination
        // so only that box is copied, and the canvas clip trims it to the wedge.
        Rect dst = battery_canvas.getClipBounds();

        canvas.clipPath(path, Region.Op.REPLACE);
        Paint p_battery = new Paint();
        p_battery.setAntiAlias(true);
        p_battery.setDither(true);
        p_battery.setStrokeJoin(Paint.Join.ROUND);

        canvas.drawBitmap(battery, dst, dst, p_battery);
        // The temporary mutable copy is only needed for the clip bounds, so it is recycled before
        // returning.
        recycleBmp(battery);
        return battery_bmp;
    }

    private ItemRectInfo getItemRect(int x, int y) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        // Every slot rectangle is one slot-background size from its top-left corner, matching the
        // bitmaps drawInformation places there.
        Rect rect = new Rect(x, y, x + mInfoBackgroundBitmap.getWidth(), y
                + mInfoBackgroundBitmap.getHeight());
        rectInfo.rect = rect;
        return rectInfo;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, String des) {
        ItemRectInfo rectInfo = getItemRect(x, y);
        // Option-string variant: the tap type is derived from the option name.
        rectInfo.type = ItemRectInfo.option2ItemType(des);
        return rectInfo;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent pi) {
        ItemRectInfo rectInfo = getItemRect(x, y);
        // Complication variant: the type stays UNKNOWN and the tap is handled by the given
        // PendingIntent.
        rectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        rectInfo.tapAction = pi;
        return rectInfo;
    }

    /**
     * pos is 1-based and indexes getProviderInfo() by position. A key without complication data
     * has no tap action.
     */
    private PendingIntent getInfoAction(int pos) {
        // Shifts the 1-based position to the zero-based slot index, e.g. slot 3 asks for index 2.
        return getSlotTapAction(pos - 1);
    }

    /**
     * Configures how complication slots are rendered: one white, centred sans-serif paint per
     * slot, vertical icon-and-text layout, and target sizes for icons.
     */
    private void initComplication() {
        ArrayList<Paint> arrayList_paint = null;
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<ArrayList<Paint>>();
        arrayList_paint = new ArrayList<Paint>();
        // One paint per slot reported by ConstValue for this face ID, all held in a single inner
        // list.
        for (int count = 0; count < ConstValue.getTotalSlotNumber(mId); count++) {
            Paint paint_text = newPaint(Typeface.create("sans-serif", 0), 16, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            // SRC_IN tinting makes any bitmap drawn with this paint take the paint's white colour
            // while keeping its own alpha.
            paint_text.setColorFilter(new PorterDuffColorFilter(paint_text.getColor(), PorterDuff.Mode.SRC_IN));
            arrayList_paint.add(paint_text);
        }
        paintList.add(arrayList_paint);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // The 80 by 80 size is passed as a raw value, while CIRCLE_WIDTH elsewhere goes through
        // dp2px.
        mNonAsusWidgetUIInfo.setBitmapWidth(80);
        mNonAsusWidgetUIInfo.setBitmapHeight(80);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
    }

    /**
     * Like getIconInfoBmp, but when a reading is present and the air icon is enabled it puts a
     * small icon to the left of the value and centres the icon and text together.
     */
    private Bitmap getAirIconInfoBmp(String iconStr, String dataStr) {
        Bitmap icon_info_bmp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
                mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(icon_info_bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

        int x = mInfoBackgroundBitmap.getWidth() / 2;
        int icon_y = dp2px(mContext, info_icon_top);
        canvas.drawText(iconStr, x, icon_y, mIconPaint);

        int data_y = icon_y + dp2px(mContext, 21);

        // "-/-" marks a missing reading; then no icon is drawn and the value stays centred.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            // calculate bound
            Rect bound_rect = new Rect();
            // The width is measured from air_pollution with the paint as it stands before the text
            // size is set below.
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bound_rect);

            int text_icon_width = bound_rect.width() + mPmIcon.getWidth();
            int startPos_text_iconX = x - text_icon_width / 2;
            int startPos_iconY = icon_y + dp2px(mContext, 9);
            canvas.drawBitmap(mPmIcon, startPos_text_iconX, startPos_iconY, null);
            // Moves the text centre right by half the icon width. E.g. centre 50, text 30, icon
            // 10: total 40, icon at 30 to 40, text centred at 55 spans 40 to 70.
            x = startPos_text_iconX + text_icon_width / 2 + mPmIcon.getWidth() / 2;
        }

        // Sets the text size on the shared info paint, so later users of mInfoPaint see this size
        // too.
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(dataStr, x, data_y, mInfoPaint);

        return icon_info_bmp;
    }

    /**
     * Ambient counterpart of getAirIconInfoBmp, with the ambient background and the ambient icon.
     */
    private Bitmap getAmAirIconInfoBmp(String iconStr, String dataStr) {
        Bitmap icon_info_bmp = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(),
                mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(icon_info_bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);

        int x = mAmInfoBackgroundBitmap.getWidth() / 2;
        int icon_y = dp2px(mContext, info_icon_top);
        canvas.drawText(iconStr, x, icon_y, mIconPaint);

        int data_y = icon_y + dp2px(mContext, 21);
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            // calculate bound
            Rect bound_rect = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bound_rect);

            int text_icon_width = bound_rect.width() + mAmPmIcon.getWidth();
            int startPos_text_iconX = x - text_icon_width / 2;
            int startPos_iconY = icon_y + dp2px(mContext, 9);
            canvas.drawBitmap(mAmPmIcon, startPos_text_iconX, startPos_iconY, null);
            x = startPos_text_iconX + text_icon_width / 2 + mAmPmIcon.getWidth() / 2;
        }

        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(dataStr, x, data_y, mInfoPaint);

        return icon_info_bmp;
    }

    /**
     * Handles the two queued tasks: the minute-aligned second-time-zone redraw and the delayed
     * slot refresh.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_SECOND_TIME:
                // Only the first slot whose option is "Second time zone" is redrawn, checked in
                // the order 1, 2, 3.
                if (mOpt1.equals("Second time zone")) {
                    setOptBmp(1, getTimeZoneBitmap(),
                            getAmTimeZoneBitmap());
                } else if (mOpt2.equals("Second time zone")) {
                    setOptBmp(2, getTimeZoneBitmap(),
                            getAmTimeZoneBitmap());
                } else if (mOpt3.equals("Second time zone")) {
                    setOptBmp(3, getTimeZoneBitmap(),
                            getAmTimeZoneBitmap());
                }
                // The chain continues only while visible; e.g. at 45000 ms past the minute the
                // next run comes in 60000 - 45000 = 15000 ms.
                if (mVisible) {
                    long timeMs = System.currentTimeMillis();
                    long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                            - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                }
                break;
            case DELAY_INIT_RES_MSG:
                // A full rebuild also restarts the minute chain if any slot shows a second time
                // zone.
                refreshBitmaps();
                break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int peekCardHeight) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, peekCardHeight);
        // The scaled face is (width - peekCardHeight) square, so shifting it right by half the
        // peek height centres it; e.g. 320 and 60 give 260 at x = 30.
        canvas.drawBitmap(mWatchFaceScaledBitmap, peekCardHeight / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int peekCardHeight) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, peekCardHeight);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, peekCardHeight / 2, 0, null);
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int peekCardHeight) {
        // Draws the interactive content without background on a transparent full-size bitmap, then
        // scales it to a square whose side comes from width alone.
        Bitmap watchFaceBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(watchFaceBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, watchFaceBmp.getWidth(), watchFaceBmp.getHeight(), paint);

        drawInteractiveViewNoBg(canvas);
        Bitmap watchFaceBmp_resize = Bitmap.createScaledBitmap(watchFaceBmp, width
                - peekCardHeight, width - peekCardHeight, true);
        // Only the scaled result is returned, so the full-size source is recycled here.
        recycleBmp(watchFaceBmp);
        return watchFaceBmp_resize;
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Ambient frames draw text, then slots, then hour and minute hands, leaving out the
        // battery wedge and second hand.
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        drawWeek(canvas);
        drawDate(canvas);
        drawMonth(canvas);

        drawInfo(canvas);

        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
    }

    private void drawInteractiveViewNoBg(Canvas canvas) {
        // The battery wedge goes first so that text, slots and hands all draw over it.
        canvas.drawBitmap(mRefreshedBatteryBitmap, 0, 0, null);

        drawWeek(canvas);
        drawDate(canvas);
        drawMonth(canvas);

        // In screenshot mode no slots are drawn and the recorded slot positions keep their
        // previous values.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }

        float centerX = (float) canvas.getWidth() / 2f;
        float centerY = (float) canvas.getHeight() / 2f;

        // Second, minute, then hour, so the hour hand ends up on top.
        drawPointer(canvas, mSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
    }

    @Override
    public void init(boolean lowBitAmbient, String devicePclass) {
        // The artwork and paints must exist before the calls after super.init, since getBattery
        // copies the battery art.
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mBatteryBitmap = readBitMap("asus_watch_battery");
        mHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
        mSecondPointerBitmap = readBitMap("asus_watch_pointer_second");
        mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute");

        mAmBgBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watch_am_pointer_minute");

        mInfoBackgroundBitmap = readBitMap("asus_watch_bg_info");
        mAmInfoBackgroundBitmap = readBitMap("asus_watch_am_info");

        mMonthPaint = newPaint(Typeface.SANS_SERIF, MONTH_SIZE, Color.parseColor("#ffffff"),
                Paint.Align.CENTER);
        mDatePaint = newPaint(Typeface.SANS_SERIF, DATE_SIZE, Color.parseColor("#f3ff47"), Paint.Align.CENTER);
        mWeekPaint = newPaint(Typeface.SANS_SERIF, WEEK_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Text_info_icon_size,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);
        // A null typeface is handed to newPaint for the zone and data text, unlike the sans-serif
        // date paints.
        mTimeZonePaint = newPaint(null, TimeZone_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mInfoPaint = newPaint(null, Text_info_data_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        super.init(lowBitAmbient, devicePclass);

        // Built after super.init; getBattery reads the battery art loaded above and the current
        // watch_battery level.
        mRefreshedBatteryBitmap = getBattery();
        initComplication();
    }

    @Override
    public void unInit() {
        // Pending messages are cleared first so no handler run rebuilds slot bitmaps from artwork
        // that is about to be recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mBatteryBitmap);
        recycleBmp(mRefreshedBatteryBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mAmBgBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);

        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mLeftBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mBottomAmBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        mMonthPaint = null;
        mDatePaint = null;
        mWeekPaint = null;
        mIconPaint = null;
        mInfoPaint = null;
        mTimeZonePaint = null;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The base drawing runs first, then this face's background and content draw over it.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient frames use the ambient background; no base drawing call is made here.
        canvas.drawBitmap(mAmBgBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // Tap targets: the weekday box and the date box first, then one rectangle per slot in the
        // same order and positions drawInfo used.
        ArrayList<ItemRectInfo> mRectInfoList = new ArrayList<ItemRectInfo>();
        // The weekday box is 40 dp wide and the date box CIRCLE_WIDTH dp wide, both centred on
        // half the background width.
        int week_w = dp2px(mContext, 40);
        int date_w = dp2px(mContext, CIRCLE_WIDTH);
        mRectInfoList.add(createDateItemRectInfo(
                mBackgroundBitmap.getWidth() / 2 - week_w / 2,
                dp2px(mContext, WEEK_TOP_MARGIN),
                week_w,
                dp2px(mContext, 23)));
        mRectInfoList.add(createDateItemRectInfo(
                mBackgroundBitmap.getWidth() / 2 - date_w / 2,
                dp2px(mContext, DATE_TOP_MARGIN),
                date_w,
                dp2px(mContext, 36)));
        if (mInfoNum == 1) {
            // With the Wear 2.0 feature, taps go to the slot's complication action; otherwise the
            // option string sets the tap type.
            if (getIsSupportWear20Feature()) {
                mRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                mRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                mRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                mRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                mRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                mRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                mRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                mRectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                mRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                mRectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return mRectInfoList;
    }

    @Override
    public void onAmbientModeChanged(boolean newAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + newAmbientMode);
        super.onAmbientModeChanged(newAmbientMode);

        // On low-bit ambient screens, anti-aliasing is turned off for ambient and on again for
        // interactive; the info data paint is not toggled.
        if (mLowBitAmbient) {
            boolean antiAlias = !newAmbientMode;
            mMonthPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
        }

        // Leaving ambient rebuilds all slot bitmaps so they show current values.
        if (!newAmbientMode) {
            refreshBitmaps();
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // Ambient ticks redraw only the first second-time-zone slot so its mini hands advance
        // while in ambient.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        }
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // Becoming visible posts a slot refresh 50 ms ahead, dropping any pending one so repeated
        // changes give a single refresh; hiding stops the minute chain.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onWatchBatteryChange(int level, boolean batteryCharging) {
        super.onWatchBatteryChange(level, batteryCharging);
        // The wedge is rebuilt after the base handler runs, reading watch_battery at that point.
        mRefreshedBatteryBitmap = getBattery();
    }

    @Override
    public void refreshBitmaps() {
        // Slots are refreshed in order 1, 2, 3 up to mInfoNum; a count other than 1, 2 or 3
        // rebuilds nothing.
        if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

}

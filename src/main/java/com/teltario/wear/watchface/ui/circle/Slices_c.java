/*
 * Draws a digital watch face turned 25 degrees inside a circular clip. The face shows a themed
 * background, hour and minute digits taken from one bitmap per digit, the month and day, the
 * seconds while interactive, and up to three info slots or the weekday. Layout constants are
 * design units scaled by mDelta and converted with dp2px. initTimeBmp refreshes the digit bitmaps
 * on ticks, on visibility and on date refresh, while refreshColorAndBgRelatedBmp and
 * changePaintColors apply the theme selected by mColor. getItemsInfo builds tap rectangles in the
 * same coordinates, init must run before any drawing, and unInit releases bitmaps and paints.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Slices_c extends WatchFaceModuleBase {

    private final static String TAG = "Slices";
    /**
     * Width in dp of the design the layout constants refer to; init divides the background
     * bitmap's pixel width by dp2px of this to get mDelta.
     */
    private final static int width = 314;

    /**
     * Left hour digit gap; with RIGHT_HOUR_MARGIN it leaves an 8-unit space between the two hour
     * digits (see drawInteractiveView).
     */
    private final static int LEFT_HOUR_MARGIN = 32;
    private final static int RIGHT_HOUR_MARGIN = 24;
    /**
     * Baseline for the bottoms of the hour digits: their top is this line minus the digit bitmap
     * height.
     */
    private final static int HOUR_TOP_MARGIN = 212;
    private final static int MINUTE_MID_MARGIN = 5;
    private final static int INFO_DATA_MARGIN_TOP = 4;
    private final static int INFO1_TOP_MARGIN = 149;

    private final static int ICON_SIZE = 26;
    private final static int CIRCLE_WIDTH = 80;
    private final static int TEXT_SIZE = 17;

    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;

    private Bitmap mAmBackgroundBitmap;
    private Bitmap mBackgroundBitmap;
    private Paint mIconPaint;
    private Paint mDatePaint;
    private Paint mTextPaint;
    private Paint mSecPaint;
    private Paint mMonthPaint;
    private Paint mWeekPaint;

    /**
     * Bottom line of the minute digits, which are placed above it by subtracting the bitmap
     * height, like the hours.
     */
    private final static int MINUTE_TOP_MARGIN = 149;
    /**
     * Shared left edge for minutes, month/day, week text and the lower two info slots; the hour
     * digits are right-aligned against it.
     */
    private final static int MINUTE_Left_MARGIN = 130;
    private final static int INFO_MID_MARGIN1 = 8;
    private final static int INFO_MID_MARGIN2 = 9;
    private final static int MINUTE_INFO_MID_MARGIN = 13;
    private final static int INFO2_TOP_MARGIN = 212;
    private final static int WEEK_TOP_MARGIN = 212;
    private final static int DATE_TOP_MARGIN = 180;
    private final static int SEC_Left_MARGIN = 281;
    private final static int DATE_SIZE = 17;
    private final static int INFO3_TOP_MARGIN = 244;
    private final static int WEEK_SIZE = 31;
    private final static int SEC_TOP_MARGIN = 167;
    private final static int SEC_SIZE = 24;
    private final static int TEXT_INFO_ICON_SIZE = 17;

    /**
     * Extra padding added to the right edge of every tap rectangle; ver_margin pads the left and
     * bottom edges.
     */
    private final static int hor_margin = 10;
    private final static int ver_margin = 5;

    /**
     * Scale from design units to the actual background; static, so it is shared by every instance
     * and set by whichever init ran last.
     */
    private static float mDelta;
    /**
     * Square size in pixels for provider-drawn complication bitmaps, passed to
     * mNonAsusWidgetUIInfo in initComplication.
     */
    private int mInfoWidth;

    /**
     * Colors for the Wear 2.0 complication paints built in setWear20WidgetColor: white for slot
     * icons, green or pink by theme.
     */
    private static final int wear20WidgetWhiteColor = 0xffffffff;
    private static final int wear20WidgetGreenColor = 0xff8cc63f;
    private static final int wear20WidgetPinkColor = 0xffa63f96;


    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient uses the same drawing path; drawInteractiveView switches background and hides
        // seconds by checking mAmbient itself.
        drawInteractiveView(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int peekViewTireType, int offsetX, int offsetY) {

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Delegates to drawAmbientView, so this variant also draws the ambient background bitmap.
        drawAmbientView(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int peekViewTireType, int offsetX, int offsetY) {

    }

    /**
     * Draws the whole face each frame in this order: background, hours, minutes, month/day,
     * seconds when not ambient, then info slots unless screenshot mode is on. The save/restore
     * pair wraps the rotation, clip and translate so that none of them leaks to the caller's
     * canvas.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.save();
        // Everything below is drawn turned 25 degrees about the canvas center, so all x/y values
        // are in the rotated frame.
        canvas.rotate(25, canvas.getWidth() / 2, canvas.getHeight() / 2);
        Path path = new Path();
        path.reset();
        canvas.clipPath(path);
        // The clip is a circle of the canvas's half-width radius at its center, applied with
        // REPLACE so it overrides whatever clip was active.
        path.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, Path.Direction.CCW);
        canvas.clipPath(path, Region.Op.REPLACE);

        int bitSize = mBackgroundBitmap.getWidth();
        // Moves the origin so the square background is centered; all later coordinates are
        // relative to the background's top-left corner.
        canvas.translate(canvas.getWidth() / 2 - bitSize / 2, canvas.getHeight() / 2 - bitSize / 2);
        if (mAmbient) {
            canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        }

        // Worked example with mDelta = 1 and a 20px-wide right digit: right digit left edge =
        // hour_x - 24 - 20, left digit right edge = hour_x - 32 - 20, so the digits sit 8 units
        // apart and the pair ends 24 units left of the minutes' column.
        int hour_y = dp2px(mContext, HOUR_TOP_MARGIN * mDelta) - mLeftHourBitmap.getHeight();
        int hour_x = dp2px(mContext, MINUTE_Left_MARGIN * mDelta);
        int right_hour_margin = dp2px(mContext, RIGHT_HOUR_MARGIN * mDelta);
        int left_hour_margin = dp2px(mContext, LEFT_HOUR_MARGIN * mDelta);
        canvas.drawBitmap(mRightHourBitmap, hour_x - right_hour_margin - mRightHourBitmap.getWidth(), hour_y, null);
        canvas.drawBitmap(mLeftHourBitmap, hour_x - left_hour_margin - mRightHourBitmap.getWidth() - mLeftHourBitmap.getWidth(), hour_y, null);


        // Minutes start 3 dp left of the shared column; the offset is added after scaling, so it
        // does not grow with mDelta.
        float offset_hour = -3f;
        int minute_x = dp2px(mContext, MINUTE_Left_MARGIN * mDelta + offset_hour);
        int minute_y = dp2px(mContext, MINUTE_TOP_MARGIN * mDelta) - mLeftMinuteBitmap.getHeight();
        int minute_mid_margin = dp2px(mContext, MINUTE_MID_MARGIN * mDelta);

        canvas.drawBitmap(mLeftMinuteBitmap, minute_x, minute_y, null);
        canvas.drawBitmap(mRightMinuteBitmap, minute_x + mLeftMinuteBitmap.getWidth() + minute_mid_margin, minute_y, null);

        int date_y = dp2px(mContext, DATE_TOP_MARGIN * mDelta);
        String month = TimeUtils.getMonthFull();
        // Joins the two date digits as getDay reports them, e.g. left 0 and right 7 give "07".
        String date = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        canvas.drawText(month, minute_x, date_y, mMonthPaint);

        Rect rect_date = new Rect();
        mMonthPaint.getTextBounds(month, 0, month.length(), rect_date);
        int month_width = rect_date.width();
        // The day number follows the month text, whose pixel width is measured with the month
        // paint, plus a fixed 2 dp gap.
        canvas.drawText(date, minute_x + month_width + dp2px(mContext, 2), date_y, mDatePaint);

        if (!mAmbient) {
            // Splitting into tens and units zero-pads the value, e.g. 7 seconds gives "07".
            String second = String.valueOf(TimeUtils.getCurrentSecond() / 10) + String.valueOf(TimeUtils.getCurrentSecond() % 10);
            canvas.drawText(second, dp2px(mContext, SEC_Left_MARGIN * mDelta + 1f), dp2px(mContext, SEC_TOP_MARGIN * mDelta - 1f), mSecPaint);
        }

        if (!(getIsScreenShotModeEnabled())) {
            drawInfo(canvas);
        }
        canvas.restore();
    }

    /**
     * Places the info slots, adjusted for how many are enabled. With 3 slots, slot 1 sits right of
     * the minutes and slots 2 and 3 sit in the lower rows. With 2 slots they take the two lower
     * rows. With 1 slot it takes the upper position and the weekday fills the lower area, and with
     * 0 only the weekday is drawn.
     */
    private void drawInfo(Canvas canvas) {
        int info1_offset_x = 0;
        int info2_offset_x = 0;
        int info3_offset_x = 0;
        int info1_offset_y = 0;
        int info2_offset_y = 0;
        int info3_offset_y = 0;
        // Offsets apply only to Wear 2.0 slots not handled as built-in widgets. With mInfoNum 2
        // slot 1 is drawn at the info2 position, so this info1 shift does not affect what is drawn
        // then.
        if (isWear20AndNoneAsusWidget(1)) {
            //if infoNum = 2, can not change the offset
            info1_offset_x = -25;
            if (mInfoNum != 2) {
                info1_offset_x = -30;
                info1_offset_y = -75;
            }
        }

        // The info2 position holds slot 2 when three slots are shown and slot 1 when two are, so
        // the condition checks whichever slot lands there. With mDelta 1 the resulting y is
        // dp2px(212 - 60).
        if (isWear20AndNoneAsusWidget(2) && mInfoNum == 3 || isWear20AndNoneAsusWidget(1) && mInfoNum == 2) {
            info2_offset_x = -10;
            info2_offset_y = -60;
        }
        // Same shift for the info3 position, which holds slot 3 with three slots or slot 2 with
        // two.
        if (isWear20AndNoneAsusWidget(3) && mInfoNum == 3 || isWear20AndNoneAsusWidget(2) && mInfoNum == 2) {
            info3_offset_x = -10;
            info3_offset_y = -60;
        }

        // Slot 1 starts 148 scaled units plus both minute digit widths from the left, so it moves
        // with the width of the current minute glyphs.
        int info1_x = dp2px(mContext, (148 + info1_offset_x) * mDelta) + mLeftMinuteBitmap.getWidth() + mRightMinuteBitmap.getWidth();
        int info2_x = dp2px(mContext, (MINUTE_Left_MARGIN + info2_offset_x) * mDelta);
        int info3_x = dp2px(mContext, (MINUTE_Left_MARGIN + info3_offset_x) * mDelta);

        int info1_y = dp2px(mContext, (INFO1_TOP_MARGIN + info1_offset_y) * mDelta);
        int info2_y = dp2px(mContext, (INFO2_TOP_MARGIN + info2_offset_y) * mDelta);
        int info3_y = dp2px(mContext, (INFO3_TOP_MARGIN + info3_offset_y) * mDelta);

        if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                drawInfo20( 1,  canvas,  mOpt1,  info1_x,  info1_y);
                drawInfo20( 2,  canvas,  mOpt2,  info2_x,  info2_y);
                drawInfo20( 3,  canvas,  mOpt3,  info3_x,  info3_y);
            } else {
                drawVerInformation(canvas, mOpt1, info1_x, info1_y);
                drawInformation(canvas, mOpt2, info2_x, info2_y);
                drawInformation(canvas, mOpt3, info3_x, info3_y);
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                drawInfo20( 1,  canvas,  mOpt1,  info2_x,  info2_y);
                drawInfo20( 2,  canvas,  mOpt2,  info3_x,  info3_y);
            }else{
                drawInformation(canvas, mOpt1, info2_x, info2_y);
                drawInformation(canvas, mOpt2, info3_x, info3_y);
            }

        } else if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                drawInfo20( 1,  canvas,  mOpt1,  info1_x,  info1_y);
            }else{
                drawVerInformation(canvas, mOpt1, info1_x, info1_y);
            }
            drawWeek(canvas);
        } else if(mInfoNum == 0){
            drawWeek(canvas);
        }
    }

    /**
     * Takes a 1-based slot position, while getIsASUSWidget is indexed from 0.
     */
    private boolean isWear20AndNoneAsusWidget(int position) {
        return getIsSupportWear20Feature() && !getIsASUSWidget(position - 1);
    }

    /**
     * Draws one Wear 2.0 slot. Complication data is looked up through the slot's complication id
     * only when mDrawingInfoArrayList has that many entries; if it has fewer, or the data is null,
     * nothing is drawn. Built-in widget slots are drawn as text with the vertical style for the
     * upper slot 1 position, and other slots draw their prepared bitmap with its top-left corner
     * at (x, y).
     */
    private void drawInfo20(int position, Canvas canvas, String option, int x, int y) {
        ComplicationData complicationData = mDrawingInfoArrayList.size() > position - 1
                ? getComplicationData().get(mDrawingInfoArrayList.get(position - 1).getComplicationId())
                : null;
        if (complicationData != null) {
            if (getIsASUSWidget(position - 1)) {
                // Slot 1 uses the upper position only when one or three slots are shown; with two
                // it is a lower row, so it takes the horizontal style.
                if (position == 1 && (mInfoNum == 1 || mInfoNum == 3)) {
                    drawVerInformation(canvas, option, getAsusIconString(position - 1), getAsusInfoString(position - 1), x, y);
                } else {
                    drawInformation(canvas, option, getAsusIconString(position - 1), getAsusInfoString(position - 1), x, y);
                }
            } else {
                Bitmap bitmap = getNonAsusBitmap(position - 1);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, x, y, null);
                }

            }
        }
    }

    /**
     * Resolves the icon glyph and value text from the option name, then draws them with the
     * vertical layout.
     */
    private void drawVerInformation(Canvas canvas, String complication_name, int x, int y) {
        String icon = getIconFromOption(complication_name);
        String value = getValueFromOption(complication_name);
        drawVerInformation(canvas, complication_name, icon, value, x, y);
    }

    /**
     * Vertical style: the icon is drawn above the value, both centered on x + info_width / 2,
     * where info_width is getInfoVerWidth of the same option. Both paints are set to white and
     * center alignment, so earlier settings from drawInformation are overwritten on each call.
     */
    private void drawVerInformation(Canvas canvas, String complication_name, String icon, String value, int x, int y) {
        mIconPaint.setColor(Color.parseColor("#ffffff"));
        mTextPaint.setColor(Color.parseColor("#ffffff"));

        mIconPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        int info_width = getInfoVerWidth(complication_name);
        int start_x = x + info_width / 2;
        // Icon baseline is raised by 8 scaled units plus one TEXT_SIZE line above the value
        // baseline y.
        int icon_offset = dp2px(mContext, (mDelta * 8) + TEXT_SIZE);
        // In the time zone case the icon is drawn with the text paint, and the value plus a
        // smaller AM/PM glyph are centered as a pair.
        if (complication_name.equals("Second time zone")) {
            canvas.drawText(icon, start_x, y - icon_offset, mTextPaint);

            Rect rect = new Rect();
            mTextPaint.getTextBounds(value, 0, value.length(), rect);
            int value_width = rect.width();
            // Example in px: value 40 wide and icon size 17 give icon_margin 8 and offset_icon 48.
            // The value is then centered at start_x - 4 and the AM/PM glyph at start_x + 20.
            int value_margin = value_width / 2;
            String tBase_icon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            int icon_desc_size = dp2px(mContext, TEXT_INFO_ICON_SIZE);
            int icon_margin = icon_desc_size / 2;
            int offset_icon = value_width + icon_margin;
            // Shrinks the icon paint for the AM/PM glyph; the next call resets the size before
            // drawing its own icon.
            mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
            canvas.drawText(value, start_x - offset_icon / 2 + value_margin, y, mTextPaint);
            canvas.drawText(tBase_icon, start_x + offset_icon / 2 - icon_margin / 2, y, mIconPaint);
        } else if (complication_name.equals("air_pollution")) {
            canvas.drawText(icon, start_x, y - icon_offset, mIconPaint);
            String datas = value;
            // With the placeholder "-/-", or with the air icon disabled, the value is centered
            // alone without the PM bitmap.
            if (datas.equalsIgnoreCase("-/-") || !ImageUtils.isAirIconEnable) {
                canvas.drawText(datas, start_x, y, mTextPaint);
            } else {
                Rect rect = new Rect();
                mTextPaint.getTextBounds(datas, 0, datas.length(), rect);
                int data_width = rect.width();
                int pm_width = mPmIcon.getWidth();
                int offset_pm_txt = data_width + pm_width;
                // end_x is the left edge of the bitmap-plus-text group of width data_width +
                // pm_width, centered on start_x.
                int end_x = start_x - offset_pm_txt / 2;
                int ampm_line_offset = dp2px(mContext, TEXT_INFO_ICON_SIZE);
                if (mAmbient) {
                    // The bitmap is raised by half of its height plus three quarters of a text
                    // line, so it sits vertically beside the text baseline.
                    canvas.drawBitmap(mAmPmIcon, end_x, y - (mAmPmIcon.getHeight() + ampm_line_offset * 0.75f) / 2, null);
                } else {
                    canvas.drawBitmap(mPmIcon, end_x, y - (mPmIcon.getHeight() + ampm_line_offset * 0.75f) / 2, null);
                }
                // Leaves end_x at start_x + pm_width / 2; the centered text then begins right
                // where the bitmap ends, so the pair stays centered on start_x.
                end_x += offset_pm_txt / 2 + pm_width / 2;
                canvas.drawText(datas, end_x, y, mTextPaint);
            }
        } else {
            canvas.drawText(icon, start_x, y - icon_offset, mIconPaint);
            canvas.drawText(value, start_x, y, mTextPaint);
        }
    }

    /**
     * Draws the weekday at the shared left column on the 212 line; drawInfo calls it only when
     * zero or one slot is shown.
     */
    private void drawWeek(Canvas canvas) {
        int week_x = dp2px(mContext, mDelta * MINUTE_Left_MARGIN);
        int week_y = dp2px(mContext, mDelta * WEEK_TOP_MARGIN);
        String week = TimeUtils.getWeek(mContext);
        canvas.drawText(week, week_x, week_y, mWeekPaint);
    }

    /**
     * Resolves the icon and value from the option name, then draws them with the horizontal
     * layout.
     */
    private void drawInformation(Canvas canvas, String complication_name, int x, int y) {
        String icon = getIconFromOption(complication_name);
        String value = getValueFromOption(complication_name);
        drawInformation(canvas, complication_name, icon, value, x, y);
    }

    /**
     * Horizontal style: an icon at x and the value to its right, left-aligned, on a single
     * baseline y. Both paints take the theme color from mColor and the icon size is reset, undoing
     * the white, centered setup of drawVerInformation.
     */
    private void drawInformation(Canvas canvas, String complication_name, String icon, String value, int x, int y) {
        if (mColor == 0) {
            mIconPaint.setColor(Color.parseColor("#8cc63e"));
            mTextPaint.setColor(Color.parseColor("#8cc63e"));
        } else {
            mIconPaint.setColor(Color.parseColor("#a73e97"));
            mTextPaint.setColor(Color.parseColor("#a73e97"));
        }

        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        if (complication_name.equals("Second time zone")) {
            String tBase_icon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            canvas.drawText(icon, x, y, mTextPaint);
            // The value starts ICON_SIZE plus 9 scaled units right of x; only the 9 is scaled by
            // mDelta.
            int value_start_x = x + dp2px(mContext, INFO_MID_MARGIN2 * mDelta + ICON_SIZE);
            canvas.drawText(value, value_start_x, y, mTextPaint);

            int circle_x = value_start_x;
            Rect rect = new Rect();
            mTextPaint.getTextBounds(value, 0, value.length(), rect);
            // The AM/PM glyph uses the smaller TEXT_SIZE and follows directly after the measured
            // value width.
            mIconPaint.setTextSize(dp2px(mContext, TEXT_SIZE));

            canvas.drawText(tBase_icon, circle_x + rect.width(), y, mIconPaint);
        } else if (complication_name.equals("air_pollution")) {
            canvas.drawText(icon, x, y, mIconPaint);
            int start_x = x + dp2px(mContext, INFO_MID_MARGIN2 * mDelta + ICON_SIZE);
            String data = value;
            if (data.equalsIgnoreCase("-/-") || !ImageUtils.isAirIconEnable) {
                canvas.drawText(data, start_x, y, mTextPaint);
            } else {
                // The PM bitmap's top is placed 15 dp above the text baseline, and the value then
                // starts right after the bitmap's width.
                int pm_icon_y = y - dp2px(mContext, 15);
                if (mAmbient) {
                    canvas.drawBitmap(mAmPmIcon, start_x, pm_icon_y, null);
                } else {
                    canvas.drawBitmap(mPmIcon, start_x, pm_icon_y, null);
                }
                // Advances by the width of mPmIcon even when mAmPmIcon was drawn.
                start_x += mPmIcon.getWidth();
                canvas.drawText(data, start_x, y, mTextPaint);
            }
        } else {
            canvas.drawText(icon, x, y, mIconPaint);
            int start_x = x + dp2px(mContext, INFO_MID_MARGIN2 * mDelta + ICON_SIZE);
            canvas.drawText(value, start_x, y, mTextPaint);

        }
    }

    @Override
    public int getFreshTime() {
        return 1000;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is turned off while ambient and back on when
        // leaving ambient.
        if (mLowBitAmbient) {
            boolean aa = !inAmbientMode;
            mIconPaint.setAntiAlias(aa);
            mDatePaint.setAntiAlias(aa);
            mTextPaint.setAntiAlias(aa);
            mSecPaint.setAntiAlias(aa);
            mMonthPaint.setAntiAlias(aa);
            mWeekPaint.setAntiAlias(aa);
        }
        // Theme colors are reapplied after every ambient change, including the Wear 2.0
        // complication paints.
        changePaintColors();
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();

        int info1_x = dp2px(mContext, 148 * mDelta) + mLeftMinuteBitmap.getWidth() + mRightMinuteBitmap.getWidth();
        int info2_x = dp2px(mContext, MINUTE_Left_MARGIN * mDelta);
        int info3_x = dp2px(mContext, MINUTE_Left_MARGIN * mDelta);

        int info1_y = dp2px(mContext, INFO1_TOP_MARGIN * mDelta);
        int info2_y = dp2px(mContext, INFO2_TOP_MARGIN * mDelta);
        int info3_y = dp2px(mContext, INFO3_TOP_MARGIN * mDelta);

        if (mInfoNum == 3) {

            // Slot 1 in the upper position uses the vertical width, and the lower slots use the
            // single-line width.
            float width1 = getInfoVerWidth(mOpt1);
            float width2 = getInfoWidth(mOpt2);
            float width3 = getInfoWidth(mOpt3);
            if (getIsSupportWear20Feature()) {
                // Wear 2.0 entries expect getProviderInfo to hold at least mInfoNum keys. A key
                // without complication data gets no tap action.
                list.add(getInterActiveDetails20(info1_x + dp2px(mContext, 3), info1_y - mLeftMinuteBitmap.getHeight(), info1_x + width1, info1_y, getSlotTapAction(0)));
                // Lower slots get a fixed 26 dp tall area ending at their baseline; slot 1 uses
                // the height of the left minute digit instead.
                list.add(getInterActiveDetails20(info2_x, info2_y - dp2px(mContext, 26), info2_x + width2, info2_y, getSlotTapAction(1)));
                list.add(getInterActiveDetails20(info3_x, info3_y - dp2px(mContext, 26), info3_x + width3, info3_y, getSlotTapAction(2)));
            } else {
                list.add(getInterActiveDetails(info1_x + dp2px(mContext, 3), info1_y - mLeftMinuteBitmap.getHeight(), info1_x + width1, info1_y, mOpt1));
                list.add(getInterActiveDetails(info2_x, info2_y - dp2px(mContext, 26), info2_x + width2, info2_y, mOpt2));
                list.add(getInterActiveDetails(info3_x, info3_y - dp2px(mContext, 26), info3_x + width3, info3_y, mOpt3));
            }

        } else if (mInfoNum == 2) {

            // With two slots both use the lower rows, so both take horizontal widths, matching the
            // layout drawInfo picks.
            float width1 = getInfoWidth(mOpt1);
            float width2 = getInfoWidth(mOpt2);

            if (getIsSupportWear20Feature()) {
                list.add(getInterActiveDetails20(info2_x, info2_y - dp2px(mContext, 26), info2_x + width1, info2_y, getSlotTapAction(0)));
                list.add(getInterActiveDetails20(info3_x, info3_y - dp2px(mContext, 26), info3_x + width2, info3_y, getSlotTapAction(1)));
            } else {
                list.add(getInterActiveDetails(info2_x, info2_y - dp2px(mContext, 26), info2_x + width1, info2_y, mOpt1));
                list.add(getInterActiveDetails(info3_x, info3_y - dp2px(mContext, 26), info3_x + width2, info3_y, mOpt2));
            }

        } else if (mInfoNum == 1) {

            float width1 = getInfoVerWidth(mOpt1);

            if (getIsSupportWear20Feature()) {
                list.add(getInterActiveDetails20(info1_x + dp2px(mContext, 3), info1_y - mLeftMinuteBitmap.getHeight(), info1_x + width1, info1_y, getSlotTapAction(0)));
            } else {
                list.add(getInterActiveDetails(info1_x + dp2px(mContext, 3), info1_y - mLeftMinuteBitmap.getHeight(), info1_x + width1, info1_y, mOpt1));
            }

        }

        // The calendar entry is always added last, even when no slot is shown.
        addCalendarRelated(list);

        return list;
    }

    /**
     * Adds the tap area over the month and day text. Its width is the month width plus the day
     * width, both measured with the month paint, and its top is one TEXT_SIZE above the date
     * baseline. With two or more slots it is one text line tall; otherwise it extends down to the
     * 212 line, which also covers the weekday drawn in that case.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> list) {
        float tmp_y = dp2px(mContext, DATE_TOP_MARGIN * mDelta - TEXT_SIZE);
        int date_x = dp2px(mContext, MINUTE_Left_MARGIN * mDelta);

        String month = TimeUtils.getMonthFull();
        Rect rect_date = new Rect();
        mMonthPaint.getTextBounds(month, 0, month.length(), rect_date);
        String date = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        Rect rect_day = new Rect();
        mMonthPaint.getTextBounds(date, 0, date.length(), rect_day);
        int month_day_width = date_x + rect_date.width() + rect_day.width();

        if (mInfoNum >= 2) {
            list.add(getInterActiveDetails(date_x, tmp_y, month_day_width, tmp_y + dp2px(mContext, TEXT_SIZE), "calendar_event_num"));
        } else {
            int week_y = dp2px(mContext, mDelta * INFO2_TOP_MARGIN);
            list.add(getInterActiveDetails(date_x, tmp_y, month_day_width, week_y, "calendar_event_num"));
        }
    }

    @Override
    public void init(boolean isLowBitAmbientEnabled, String filePrefix) {
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), DATE_SIZE, Color.parseColor("#fbaf3f"), Paint.Align.LEFT);
        mMonthPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), DATE_SIZE, Color.parseColor("#8cc63e"), Paint.Align.LEFT);
        mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), WEEK_SIZE, Color.parseColor("#8cc63e"), Paint.Align.LEFT);
        mSecPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), SEC_SIZE, Color.parseColor("#000000"), Paint.Align.CENTER);

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#8cc63e"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#8cc63e"), Paint.Align.CENTER);

        super.init(isLowBitAmbientEnabled, filePrefix);

        // Example: a background exactly dp2px(314) wide gives mDelta 1.0, and one 10% larger gives
        // 1.1, scaling every layout constant.
        mDelta = mBackgroundBitmap.getWidth() * 1.0f / dp2px(mContext, width);

        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
    }


    @Override
    public void refreshColorAndBgRelatedBmp() {
        if (mColor == 0) {
            mBackgroundBitmap = readBitMap("47circle_asus_watchface_green-06");
            mAmBackgroundBitmap = readBitMap("47circle_asus_watchface_bg_green_am");
        } else {
            mBackgroundBitmap = readBitMap("47circle_asus_watchface_bg_magenta-06");
            mAmBackgroundBitmap = readBitMap("47circle_asus_watchface_bg_magenta_am");
        }
        changePaintColors();
    }

    /**
     * Sets the date, month and week colors for the theme and rebuilds the Wear 2.0 complication
     * paints. mIconPaint and mTextPaint are not changed here because the draw methods set their
     * colors on each call.
     */
    private void changePaintColors() {
        setWear20WidgetColor();
        if (mColor == 0) {
            mDatePaint.setColor(Color.parseColor("#fbaf3f"));
            mMonthPaint.setColor(Color.parseColor("#8cc63e"));
            mWeekPaint.setColor(Color.parseColor("#8cc63e"));
        } else {
            mDatePaint.setColor(Color.parseColor("#f4cb50"));
            mMonthPaint.setColor(Color.parseColor("#a73e97"));
            mWeekPaint.setColor(Color.parseColor("#a73e97"));
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        initTimeBmp();
    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public void onActiveTimeTick() {
        initTimeBmp();
    }

    @Override
    public void onAmbientTimeTick() {
        initTimeBmp();
    }

    /**
     * Loads four digit bitmaps for the current time. In 12-hour mode hour 0 becomes 12, so
     * midnight loads digits 1 and 2; in 24-hour mode 9 loads 0 and 9.
     */
    private void initTimeBmp() {
        String time = TimeUtils.getHourFormat(mContext);
        int hour;
        // getHourFormat is compared with "12" to tell 12-hour mode from 24-hour mode,
        // case-insensitively.
        if (time.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        if (time.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        mLeftHourBitmap = getHourNom(hour / 10);
        mRightHourBitmap = getHourNom(hour % 10);

        mLeftMinuteBitmap = getMinuteNom(TimeUtils.getCurrentMinute() / 10);
        mRightMinuteBitmap = getMinuteNom(TimeUtils.getCurrentMinute() % 10);
    }

    /**
     * Loads the hour digit bitmap for n, which must be 0 to 9 as produced by the tens/units split.
     */
    private Bitmap getHourNom(int n) {
        return readBitMap("hours/47_asus_watchface_digital_hour_font-" + n);
    }

    private Bitmap getMinuteNom(int n) {
        return readBitMap("minute/47_asus_watchface_digital_minute_font-" + n);
    }

    /**
     * Builds a tap entry typed from the option name. The rectangle grows by ver_margin on the left
     * and bottom and by hor_margin on the right, and its top is offset by dp2px(-1).
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String data) {
        ItemRectInfo detail = new ItemRectInfo();
        detail.rect = new Rect((int) left - dp2px(mContext, ver_margin), (int) top - dp2px(mContext, -1), (int) right + dp2px(mContext, hor_margin), (int) bottom + dp2px(mContext, ver_margin));
        detail.type = ItemRectInfo.option2ItemType(data);
        return detail;
    }

    /**
     * Same rectangle rule as getInterActiveDetails, but the type is UNKNOWN and the tap goes to
     * the given PendingIntent.
     */
    private ItemRectInfo getInterActiveDetails20(float left, float top, float right, float bottom, PendingIntent pendingIntent) {
        ItemRectInfo detail = new ItemRectInfo();
        detail.rect = new Rect((int) left - dp2px(mContext, ver_margin), (int) top - dp2px(mContext, -1), (int) right + dp2px(mContext, hor_margin), (int) bottom + dp2px(mContext, ver_margin));
        detail.type = ItemRectInfo.ItemType.UNKNOWN;
        detail.tapAction = pendingIntent;
        return detail;
    }

    /**
     * Single-line width of an option from the base helper, measured with the text paint and
     * ICON_SIZE.
     */
    private int getInfoWidth(String info) {
        return (int) getLinInfoWidth(info, mTextPaint, ICON_SIZE, 3);
    }

    /**
     * Vertical layout width is the larger of the value width and the icon width. The value width
     * includes the PM bitmap for air pollution when that icon is used. The time zone icon is
     * measured with the text paint because drawVerInformation draws it with that paint.
     */
    private int getInfoVerWidth(String complication_name) {
        String icon = getIconFromOption(complication_name);
        String value = getValueFromOption(complication_name);
        Rect rect = new Rect();
        mTextPaint.getTextBounds(value, 0, value.length(), rect);
        int info_width = rect.width();
        if (complication_name.equalsIgnoreCase("air_pollution") && !air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            info_width += mPmIcon.getWidth();
        }
        int icon_width = 0;
        Rect rect_icon = new Rect();
        if (!complication_name.equals("Second time zone")) {
            mIconPaint.getTextBounds(icon, 0, icon.length(), rect_icon);
            icon_width = rect_icon.width();
        } else {
            mTextPaint.getTextBounds(icon, 0, icon.length(), rect_icon);
            icon_width = rect_icon.width();
        }

        if (info_width < icon_width) {
            info_width = icon_width;
        }

        return info_width;
    }

    @Override
    public void unInit() {
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        mTextPaint = null;
        mIconPaint = null;
        mDatePaint = null;
        mWeekPaint = null;
        mSecPaint = null;
        mMonthPaint = null;
    }

    /**
     * Configures provider-drawn complications. It sets a mixed orientation with a table of three
     * rows of three orientations, a square mInfoWidth bitmap size, and icon sizes and margins in
     * dp. The first row matches the three-slot layout, where slot 1 is vertical and slots 2 and 3
     * are horizontal.
     */
    private void initComplication() {
        setWear20WidgetColor();
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_MIXED); //use supplement settings mAlignmentArrayList.
        ArrayList<ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING>> info2dArrayList = new ArrayList<>();
        ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING> info0 = new ArrayList<>();
        info0.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        info0.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        info0.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        info2dArrayList.add(info0);

        ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING> info1 = new ArrayList<>();
        info1.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        info1.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        info1.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        info2dArrayList.add(info1);

        ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING> info2 = new ArrayList<>();
        info2.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        info2.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        info2.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        info2dArrayList.add(info2);
        mNonAsusWidgetUIInfo.setAlignmentArrayList(info2dArrayList);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 26));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 30));
    }

    /**
     * Rebuilds the complication paint table for the current theme. It holds four lists of three
     * paints, for slots 1 to 3 followed by a background list, and each list ends in the theme
     * color. Slots 1 and 2 and the background list start with white, while slot 3 is entirely the
     * theme color.
     */
    private void setWear20WidgetColor() {
        ArrayList<ArrayList<Paint>> paintArrayList = new ArrayList<>();
        ArrayList<Paint> info1 = new ArrayList<>();
        ArrayList<Paint> info2 = new ArrayList<>();
        ArrayList<Paint> info3 = new ArrayList<>();
        ArrayList<Paint> backgroundPaint = new ArrayList<>();
        if (mColor == 0) {
            info1.add(createColorFilterPaint(wear20WidgetWhiteColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));//default icon
            info1.add(createColorFilterPaint(wear20WidgetGreenColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));//default text
            info1.add(createColorFilterPaint(wear20WidgetGreenColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));

            info2.add(createColorFilterPaint(wear20WidgetWhiteColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info2.add(createColorFilterPaint(wear20WidgetGreenColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info2.add(createColorFilterPaint(wear20WidgetGreenColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));

            info3.add(createColorFilterPaint(wear20WidgetGreenColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info3.add(createColorFilterPaint(wear20WidgetGreenColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info3.add(createColorFilterPaint(wear20WidgetGreenColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));

            backgroundPaint.add(createColorFilterPaint(wear20WidgetWhiteColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            backgroundPaint.add(createColorFilterPaint(wear20WidgetGreenColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            backgroundPaint.add(createColorFilterPaint(wear20WidgetGreenColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
        } else {

            info1.add(createColorFilterPaint(wear20WidgetWhiteColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info1.add(createColorFilterPaint(wear20WidgetPinkColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info1.add(createColorFilterPaint(wear20WidgetPinkColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));

            info2.add(createColorFilterPaint(wear20WidgetWhiteColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info2.add(createColorFilterPaint(wear20WidgetPinkColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info2.add(createColorFilterPaint(wear20WidgetPinkColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));

            info3.add(createColorFilterPaint(wear20WidgetPinkColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info3.add(createColorFilterPaint(wear20WidgetPinkColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            info3.add(createColorFilterPaint(wear20WidgetPinkColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));

            backgroundPaint.add(createColorFilterPaint(wear20WidgetWhiteColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            backgroundPaint.add(createColorFilterPaint(wear20WidgetPinkColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
            backgroundPaint.add(createColorFilterPaint(wear20WidgetPinkColor, 17, Typeface.create("sans-serif", Typeface.NORMAL)));
        }
        paintArrayList.add(info1);
        paintArrayList.add(info2);
        paintArrayList.add(info3);
        paintArrayList.add(backgroundPaint);
        mNonAsusWidgetUIInfo.setCurrentThemePaintList(paintArrayList);
    }

    /**
     * Creates a centered paint whose SRC_IN color filter tints any bitmap drawn with it to the
     * paint's color, keeping only the bitmap's alpha.
     */
    private Paint createColorFilterPaint(int color, int fontSize, Typeface typeface) {
        Paint textPaint = newPaint(typeface, fontSize, color, Paint.Align.CENTER);
        textPaint.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_IN));
        return textPaint;
    }
}

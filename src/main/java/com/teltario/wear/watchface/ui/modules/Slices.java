/*
 * Draws a rotated digital watch face with separate interactive and ambient image sets: hour and
 * minute digits come from per-digit bitmaps, the month, date, seconds and weekday are drawn as
 * text, and up to three information slots are drawn beside and below the minutes. Tick and
 * visibility callbacks rebuild the digit bitmaps, and color or ambient changes recolor the paints.
 * Each draw method sets the static scale mDelta, which drawInfo, getItemsInfo and
 * addCalendarRelated then read, so tap rectangles match the last drawn frame. getItemsInfo mirrors
 * the drawInfo layout to build touch rectangles, and unInit recycles the bitmaps and drops the
 * paints.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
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

public class Slices extends WatchFaceModuleBase {

    private static final String TAG = "Slices";

    /**
     * Interactive-mode images: the background chosen by mColor, plus one bitmap per hour and
     * minute digit, replaced by initTimeBmp.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;

    /**
     * Ambient-mode counterparts of the fields above, replaced by initAmTimeBmp and drawn only by
     * drawAmbientView.
     */
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmLeftHourBitmap;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mAmLeftMinuteBitmap;
    private Bitmap mAmRightMinuteBitmap;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDatePaint;
    private Paint mMonthPaint;
    private Paint mWeekPaint;
    private Paint mSecPaint;

    /**
     * Pixel size of CIRCLE_WIDTH dp, set in init and passed to initComplication as both the width
     * and height of complication bitmaps.
     */
    private int mInfoWidth;

    /**
     * Ratio of the current background bitmap width to the pixel size of the 142 dp design width; a
     * background exactly 142 dp wide gives 1. It is static, so it is shared by every instance, and
     * it keeps its default 0 until a draw method runs.
     */
    private static float mDelta;
    /**
     * Design width in dp of the layout grid; every *_MARGIN constant is a position on this grid
     * and is scaled by mDelta before dp2px.
     */
    private static final int width = 142;

    private final static int CIRCLE_WIDTH = 80;

    private final static  int hor_margin = 10;
    private final static  int ver_margin = 5;

    /**
     * Baseline-style anchors on the 142 dp grid: digit and text rows are positioned so their
     * bottoms or baselines sit at these offsets.
     */
    private final static int MINUTE_TOP_MARGIN = 69;
    private final static int MINUTE_Left_MARGIN = 63;

    private final static int HOUR_TOP_MARGIN = 97;
    private final static int DATE_TOP_MARGIN = 82;
    private final static int WEEK_TOP_MARGIN = 97;

    private final static int HOUR_MID_MARGIN = 5;

    private final static int INFO1_TOP_MARGIN = 69;
    private final static int INFO2_TOP_MARGIN = 94;
    private final static int INFO3_TOP_MARGIN = 106;

    private final static int INFO_MID_MARGIN1 = 3;
    private final static int INFO_MID_MARGIN2 = 4;

    private final static int SEC_Left_MARGIN = 116;
    private final static int SEC_TOP_MARGIN = 74;

    private final static int DATE_SIZE = 14;
    private final static int TEXT_SIZE = 14;
    private final static int TEXT_INFO_ICON_SIZE = 14;


    private final static int ICON_SIZE = 22;
    private final static int SEC_SIZE = 18;
    private final static int WEEK_SIZE = 32;


    /**
     * Loads the interactive hour image for one digit; index is expected to be 0 to 9, as produced
     * by the / 10 and % 10 splits in initTimeBmp.
     */
    private Bitmap getHourNom(int index) {
        return readBitMap("47_asus_watchface_digital_hour_font-" + index);
    }

    private Bitmap getMinuteNom(int index) {
        return readBitMap("47_asus_watchface_digital_minute_font-" + index);
    }

    /**
     * Ambient variant of getHourNom, loaded from the image set with the A_ prefix.
     */
    private Bitmap getAmHourNom(int index) {
        return readBitMap("A_47_asus_watchface_digital_hour_font-" + index);
    }

    private Bitmap getAmMinuteNom(int index) {
        return readBitMap("A_47_asus_watchface_digital_minute_font-" + index);
    }

    @Override
    public void init(boolean isLowBitAmbientMode, String color) {

        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                DATE_SIZE, Color.parseColor("#fbaf3f"), Paint.Align.LEFT);

        mMonthPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                TEXT_SIZE, Color.parseColor("#8cc63e"), Paint.Align.LEFT);

        mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                WEEK_SIZE, Color.parseColor("#8cc63e"), Paint.Align.LEFT);

        mSecPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                SEC_SIZE, Color.parseColor("#000000"), Paint.Align.CENTER);

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.parseColor("#8cc63e"), Paint.Align.CENTER);

        mTextPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL),
                TEXT_SIZE, Color.parseColor("#8cc63e"),Paint.Align.CENTER);

        super.init(isLowBitAmbientMode, color);
        // mInfoWidth must be set before initComplication, which hands it to the widget UI info as
        // the bitmap size.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);

        initComplication();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // mColor 0 picks one background pair and any other value picks the other; the paint colors
        // are then refreshed so text matches the chosen background.
        if(mColor == 0) {
            mBackgroundBitmap = readBitMap("47_asus_watchface_bg_green");
            mAmBackgroundBitmap = readBitMap("47_asus_watchface_bg_green_142dp_green");

        } else {
            mBackgroundBitmap = readBitMap("47_asus_watchface_bg_magenta");
            mAmBackgroundBitmap = readBitMap("47_asus_watchface_bg_green_142dp_magenta");
        }
        changePaintColors();
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Both digit sets are rebuilt, so a date or format change updates interactive and ambient
        // digits together.
        initTimeBmp();

        initAmTimeBmp();
    }

    @Override
    public void refreshBitmaps() {

    }

    private void initTimeBmp() {

        // In 12-hour format an hour of 0 is shown as 12, so 12:05 after midnight gives digits 1
        // and 2; in 24-hour format 9:05 gives left digit 0 and right digit 9, and minute 5 gives 0
        // and 5.
        String current_format = TimeUtils.getHourFormat(mContext);

        int hour;

        if(current_format.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }

        if (current_format.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }

        mLeftHourBitmap = getHourNom(hour / 10);
        mRightHourBitmap = getHourNom(hour % 10);

        // The minute is read twice; if it rolls over between the two calls, the two digits can
        // come from different minutes until the next tick.
        mLeftMinuteBitmap = getMinuteNom(TimeUtils.getCurrentMinute() / 10);
        mRightMinuteBitmap = getMinuteNom(TimeUtils.getCurrentMinute() % 10);

    }


    private void initAmTimeBmp() {

        // Same hour and minute rules as initTimeBmp, but the digits are loaded into the ambient
        // bitmap fields.
        String current_format = TimeUtils.getHourFormat(mContext);

        int hour;

        if(current_format.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }

        if (current_format.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }

        mAmLeftHourBitmap = getAmHourNom(hour / 10);
        mAmRightHourBitmap = getAmHourNom(hour % 10);

        mAmLeftMinuteBitmap = getAmMinuteNom(TimeUtils.getCurrentMinute() / 10);
        mAmRightMinuteBitmap = getAmMinuteNom(TimeUtils.getCurrentMinute() % 10);
    }
    
    /**
     * Draws nothing.
     */
    @Override
    public void drawPeekView(Canvas canvas, int x, int y, int width) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int x, int y, int width) {

    }

    @Override
    public void drawAmbientView(Canvas canvas) {

        canvas.save();

        // The canvas is filled black first so the corners left uncovered by the rotated background
        // stay black.
        canvas.drawColor(Color.BLACK);

        // The background width is used for both offsets, so it is centred as if it were square.
        int w = mAmBackgroundBitmap.getWidth();

        // All following drawing happens in a frame rotated 25 degrees about the canvas centre;
        // canvas.restore at the end undoes both the rotation and the translation.
        canvas.rotate(25f, canvas.getWidth() / 2, canvas.getHeight() / 2);

        canvas.translate(canvas.getWidth() / 2 - w / 2, canvas.getHeight() / 2 - w / 2);

        // Recomputed on every ambient draw from the ambient background width, and shared with
        // drawInfo and later tap-rectangle calculations.
        mDelta = w * 1f / dp2px(mContext,width);

        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);

        // The hour digits are right-aligned against the minute column: the right digit ends
        // hor_mid_margin left of MINUTE_Left_MARGIN, and the left digit sits a further gap plus
        // its own width to the left, with the bottoms of both at HOUR_TOP_MARGIN.
        int hor =  dp2px(mContext, mDelta * MINUTE_Left_MARGIN) - mAmRightHourBitmap.getWidth();

        int ver =  dp2px(mContext, mDelta * (HOUR_TOP_MARGIN)) - mAmLeftHourBitmap.getHeight();

        int hor_mid_margin = dp2px(mContext, mDelta * HOUR_MID_MARGIN);

        canvas.drawBitmap(mAmRightHourBitmap, hor - hor_mid_margin, ver, null);
        canvas.drawBitmap(mAmLeftHourBitmap, hor - hor_mid_margin - mAmLeftHourBitmap.getWidth() - hor_mid_margin, ver, null);

        hor =  dp2px(mContext, mDelta * (MINUTE_Left_MARGIN));

        // The minute row height is taken from an interactive minute bitmap, so both modes place
        // the minutes at the same height when the two image sets share a size.
        ver =  dp2px(mContext, mDelta * (MINUTE_TOP_MARGIN) ) - mLeftMinuteBitmap.getHeight();

        canvas.drawBitmap(mAmLeftMinuteBitmap, hor, ver, null);

        // The right minute digit follows the left one with a 1-unit gap on the scaled grid.
        hor =  dp2px(mContext, mDelta * MINUTE_Left_MARGIN) + mAmLeftMinuteBitmap.getWidth()
                + dp2px(mContext, mDelta * 1);

        canvas.drawBitmap(mAmRightMinuteBitmap, hor , ver, null);


        hor =  dp2px(mContext,  mDelta * MINUTE_Left_MARGIN);

        ver =  dp2px(mContext,  mDelta * (DATE_TOP_MARGIN) );

        // The day number follows the month name by its measured width plus a fixed 2 dp gap, which
        // is not scaled by mDelta.
        String month = TimeUtils.getMonthFull();

        canvas.drawText(month, hor, ver, mMonthPaint);

        Rect rect = new Rect();
        mMonthPaint.getTextBounds(month,0, month.length(), rect);

        // Two date digits are concatenated, e.g. 0 and 7 give "07".
        String date = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());

        hor =  dp2px(mContext,  mDelta * MINUTE_Left_MARGIN) + rect.width()
                + dp2px(mContext, 2);

        canvas.drawText(date, hor, ver, mDatePaint);

        // In ambient mode the information slots are always drawn, unlike the interactive view,
        // which skips them in screenshot mode.
        drawInfo(canvas);

        canvas.restore();

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

        // Uses the same drawing as the ambient view; that view already paints its own background.
        drawAmbientView(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {

        // The base class draws first, then the whole canvas is cleared to black before the rotated
        // face is drawn, so nothing the base class drew stays visible outside what is drawn
        // afterwards.
        super.drawInteractiveView(canvas);

        canvas.drawColor(Color.BLACK);

        canvas.save();

        canvas.rotate(25f, canvas.getWidth() / 2, canvas.getHeight() / 2);

        int w = mBackgroundBitmap.getWidth();

        canvas.translate(canvas.getWidth() / 2 - w / 2, canvas.getHeight() / 2 - w / 2);

        // mDelta is taken from the interactive background here, so tap areas computed afterwards
        // use this scale.
        mDelta = w * 1f / dp2px(mContext,width);

        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);

        // Same hour layout as the ambient view, using the interactive digit bitmaps.
        int hor =  dp2px(mContext, mDelta * MINUTE_Left_MARGIN) - mRightHourBitmap.getWidth();

        int ver =  dp2px(mContext, mDelta * (HOUR_TOP_MARGIN)) - mLeftHourBitmap.getHeight();

        int hor_mid_margin = dp2px(mContext, mDelta * HOUR_MID_MARGIN);

        canvas.drawBitmap(mRightHourBitmap, hor - hor_mid_margin, ver, null);
        canvas.drawBitmap(mLeftHourBitmap, hor - hor_mid_margin - mLeftHourBitmap.getWidth() - hor_mid_margin, ver, null);

        hor =  dp2px(mContext, mDelta * (MINUTE_Left_MARGIN));

        ver =  dp2px(mContext, mDelta * (MINUTE_TOP_MARGIN) ) - mLeftMinuteBitmap.getHeight();

        canvas.drawBitmap(mLeftMinuteBitmap, hor, ver, null);

        hor =  dp2px(mContext, mDelta * MINUTE_Left_MARGIN) + mLeftMinuteBitmap.getWidth()
                + dp2px(mContext, mDelta * 1);

        canvas.drawBitmap(mRightMinuteBitmap, hor , ver, null);


        // date
        hor =  dp2px(mContext,  mDelta * MINUTE_Left_MARGIN);

        ver =  dp2px(mContext,  mDelta * (DATE_TOP_MARGIN) );

        String month = TimeUtils.getMonthFull();

        canvas.drawText(month, hor, ver, mMonthPaint);

        Rect rect = new Rect();
        mMonthPaint.getTextBounds(month,0, month.length(), rect);

        String date = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());

        hor =  dp2px(mContext,  mDelta * MINUTE_Left_MARGIN) + rect.width()
                + dp2px(mContext, 2);

        canvas.drawText(date, hor, ver, mDatePaint);

        // sec
        String sec = String.valueOf(TimeUtils.getCurrentSecond() / 10) + String.valueOf(TimeUtils.getCurrentSecond() % 10);

        // The +1 and -1 are added inside the scaled value before dp2px, nudging the seconds text
        // right and up by one unit.
        hor = dp2px(mContext,  mDelta * SEC_Left_MARGIN + 1);
        ver = dp2px(mContext,  mDelta * SEC_TOP_MARGIN - 1);

        canvas.drawText(sec, hor, ver, mSecPaint);

        // Information slots are left out when screenshot mode is on.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }

        canvas.restore();

    }
    
    /**
     * infoIndex is 1-based; it selects the provider key at infoIndex - 1 and returns null when
     * that complication has no data.
     */
    private PendingIntent getInfoAction(int infoIndex) {
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(infoIndex - 1));
        return (data == null) ? null : data.getTapAction();
    }

    /**
     * Slot 1 can be a vertical block to the right of the minute digits (hor1, ver1); slots 2 and 3
     * are horizontal rows at the minute column's left edge (hor2) on baselines ver2 and ver3.
     */
    private void drawInfo(Canvas canvas) {

        // hor1 is the right end of the minute digits: the left margin plus one grid unit, then
        // both minute widths.
        int hor1 = dp2px(mContext,
                mDelta * (MINUTE_Left_MARGIN + 1)) + mLeftMinuteBitmap.getWidth() + mRightMinuteBitmap.getWidth();

        int hor2 = dp2px(mContext,
                mDelta * MINUTE_Left_MARGIN);

        int ver1 = dp2px(mContext,
                mDelta * (INFO1_TOP_MARGIN));

        int ver2 = dp2px(mContext,
                mDelta * (INFO2_TOP_MARGIN));

        int ver3 = dp2px(mContext,
                mDelta * (INFO3_TOP_MARGIN));

        // When the complication feature is on and slot 1 fails the widget check in
        // isWear20AndNoneAsusWidget, the block is shifted 38 dp left and 2 dp down to make room
        // for a complication bitmap.
        if (isWear20AndNoneAsusWidget(1)) {
            hor1 -= dp2px(mContext, 38);
            ver1 += dp2px(mContext, 2);
        }

        // mInfoNum picks the arrangement: 3 gives one vertical and two horizontal slots, 2 gives
        // two horizontal rows, 1 gives the vertical slot plus the weekday, and 0 gives only the
        // weekday; any other count draws nothing here.
        if (mInfoNum == 3) {
            drawVerInformation(canvas, 1, mOpt1, hor1, ver1);

            drawInformation(canvas, 2, mOpt2, hor2, ver2);
            drawInformation(canvas, 3, mOpt3, hor2, ver3);

        } else if (mInfoNum == 2) {
            drawInformation(canvas, 1, mOpt1, hor2, ver2);
            drawInformation(canvas, 2, mOpt2, hor2, ver3);

        } else if (mInfoNum == 1) {
            drawVerInformation(canvas, 1, mOpt1, hor1, ver1);
            drawWeek(canvas);
        } else if (mInfoNum == 0) {
            drawWeek(canvas);
        }
    }

    /**
     * Draws one slot as an icon followed 26 dp later by its value, left-aligned at (hor, ver),
     * where ver is the text baseline.
     */
    private void drawInformation(Canvas canvas, int pos, String option, int hor, int ver) {

        // Colors are reset on every call because drawVerInformation switches these shared paints
        // to white and to centre alignment.
        if(mColor == 0) {
            if(!mAmbient) {
                mIconPaint.setColor(Color.parseColor("#8cc63e"));
                mTextPaint.setColor(Color.parseColor("#8cc63e"));

            } else {
                mIconPaint.setColor(Color.parseColor("#00ff00"));
                mTextPaint.setColor(Color.parseColor("#00ff00"));
            }
        } else {
            if(!mAmbient) {
                mIconPaint.setColor(Color.parseColor("#a73e97"));
                mTextPaint.setColor(Color.parseColor("#a73e97"));

            } else {
                mIconPaint.setColor(Color.parseColor("#ff00ff"));
                mTextPaint.setColor(Color.parseColor("#ff00ff"));
            }
        }

        // The icon size is restored each time because the second-time-zone branches shrink
        // mIconPaint to TEXT_INFO_ICON_SIZE.
        mIconPaint.setTextSize(dp2px(mContext,ICON_SIZE));

        mIconPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        String icon = getIconFromOption(option);
        String value = getValueFromOption(option);

        // For a second time zone, the icon is drawn with the text paint, and the AM/PM marker is
        // drawn in the smaller icon size directly after the measured value width.
        if (option.equals("Second time zone")) {
            String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            canvas.drawText(icon, hor, ver, mTextPaint);
            canvas.drawText(value, hor + dp2px(mContext, 26), ver, mTextPaint);
            Rect b = new Rect();
            mTextPaint.getTextBounds(value, 0, value.length(), b);
            mIconPaint.setTextSize(dp2px(mContext,TEXT_INFO_ICON_SIZE));
            canvas.drawText(amPm , hor + dp2px(mContext, 26) + b.width(), ver, mIconPaint);

        } else if (option.equals("air_pollution")) {
            canvas.drawText(icon, hor, ver, mIconPaint);

            int offset = hor + dp2px(mContext, 26);

            // A value of "-/-" skips the air icon; when the icon is shown it is drawn 12 dp above
            // the baseline, and the value moves right by the icon's width.
            if (!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
                if (mAmbient) {
                    canvas.drawBitmap(mAmPmIcon, offset, ver - dp2px(mContext, 12), null);
                } else {
                    canvas.drawBitmap(mPmIcon, offset, ver - dp2px(mContext, 12), null);
                }
                offset += mPmIcon.getWidth();
            }

            canvas.drawText(value, offset, ver, mTextPaint);

        } else {
            // When the complication feature is on, the slot is drawn only if mDrawingInfoArrayList
            // has an entry for pos - 1 and that complication has data; otherwise the slot stays
            // empty.
            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > pos - 1) {
                    ComplicationData data = getComplicationData().get(
                            mDrawingInfoArrayList.get(pos - 1).getComplicationId());
                    if (data != null) {
                        if(getIsASUSWidget(pos - 1)) {
                            canvas.drawText(getAsusIconString(pos - 1), hor, ver, mIconPaint);
                            canvas.drawText(getAsusInfoString(pos - 1), hor + dp2px(mContext, 26), ver, mTextPaint);
                        } else {
                            // Other complications are drawn as a prebuilt bitmap offset 15 dp left
                            // and 50 dp up from the slot anchor.
                            canvas.drawBitmap(getNonAsusBitmap(pos - 1), dp2px(mContext, -15) + hor, dp2px(mContext, -50) + ver, null);
                        }
                    }
                }
            } else {
                canvas.drawText(icon, hor, ver, mIconPaint);
                canvas.drawText(value, hor + dp2px(mContext, 26), ver, mTextPaint);
            }
        }
    }

    /**
     * Draws one slot as a centred column, with the icon above and the value on the baseline ver,
     * all in white.
     */
    private void drawVerInformation(Canvas canvas, int pos, String option, int hor, int ver) {

        mIconPaint.setColor(Color.parseColor("#ffffff"));
        mTextPaint.setColor(Color.parseColor("#ffffff"));

        mIconPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mIconPaint.setTextSize(dp2px(mContext,ICON_SIZE));

        // x is the centre of the column: half the scaled measured width from getInfoVerWidth, plus
        // the left edge hor, plus 2 dp.
        int x = dp2px(mContext, getInfoVerWidth(option)) / 2 + hor + dp2px(mContext, 2);

        String icon = getIconFromOption(option);
        String value = getValueFromOption(option);

        // Value and AM/PM are centred together as a pair around x. With a value width of 40 px,
        // sep 10 and x 100: x_2 is 75, the value is centred at 95 (75 to 115), and the AM/PM is
        // centred at 120 in the 115 to 125 gap.
        if (option.equals("Second time zone")) {
            // The icon sits ICON_SIZE - 5 dp (17 dp) above the value baseline.
            canvas.drawText(icon, x, ver -  dp2px(mContext,ICON_SIZE-5), mTextPaint);

            Rect b = new Rect();
            mTextPaint.getTextBounds(value, 0, value.length(), b);
            String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

            int sep = dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;

            int x_2 = x - (b.width() + sep )/ 2;

            //text
            canvas.drawText(value, x_2 + b.width() / 2, ver, mTextPaint);

            mIconPaint.setTextSize(dp2px(mContext,TEXT_INFO_ICON_SIZE));
            //am or pm
            canvas.drawText(amPm, (b.width() + sep) / 2 + x - sep / 2, ver, mIconPaint);

        } else if (option.equals("air_pollution")) {
            canvas.drawText(icon, x, ver - dp2px(mContext,ICON_SIZE - 5), mIconPaint);

            // The air icon and value are centred as a pair. With a value width of 40 px, an icon
            // width of 20 and x 100: x_2 is 70, the icon covers 70 to 90, and x becomes 110, so
            // the centred value spans 90 to 130.
            if (!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {

                Rect b = new Rect();
                mTextPaint.getTextBounds(value, 0, value.length(), b);
                int sep = mPmIcon.getWidth();

                int x_2 = x - (b.width() + sep )/ 2;

                if (mAmbient) {
                    canvas.drawBitmap(mAmPmIcon, x_2 , ver - dp2px(mContext, 12), null);
                } else {
                    canvas.drawBitmap(mPmIcon, x_2 , ver - dp2px(mContext, 12), null);
                }
                x = x_2 + (b.width() + sep )/ 2 + mPmIcon.getWidth() / 2;
            }

            //text
            canvas.drawText(value, x, ver, mTextPaint);

        } else {
            // Same rules as the complication branch of drawInformation, except the bitmap is
            // offset 25 dp left and 65 dp up from the column centre.
            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > pos - 1) {
                    ComplicationData data = getComplicationData().get(
                            mDrawingInfoArrayList.get(pos - 1).getComplicationId());
                    if (data != null) {
                        if(getIsASUSWidget(pos - 1)) {
                            canvas.drawText(getAsusIconString(pos - 1), x, ver - dp2px(mContext, ICON_SIZE - 5), mIconPaint);
                            canvas.drawText(getAsusInfoString(pos - 1), x, ver, mTextPaint);
                        } else {
                            canvas.drawBitmap(getNonAsusBitmap(pos - 1), dp2px(mContext, -25) + x, dp2px(mContext, -65) + ver, null);
                        }
                    }
                }
            } else {
                canvas.drawText(icon, x, ver - dp2px(mContext,ICON_SIZE - 5), mIconPaint);
                canvas.drawText(value, x, ver, mTextPaint);
            }
        }
    }

    /**
     * Returns the column width in pixels: the larger of the value width (plus the air icon width
     * when the air icon is shown) and the icon width, measured with the paint used to draw that
     * icon.
     */
    private int getInfoVerWidth(String option) {

        String value = getValueFromOption(option);
        String icon = getIconFromOption(option);

        Rect textRect = new Rect();

        mTextPaint.getTextBounds(value, 0, value.length(), textRect);

        int textWidth = textRect.width();
        if (option.equalsIgnoreCase("air_pollution")
                && !air_pollution.equalsIgnoreCase("-/-")
                && ImageUtils.isAirIconEnable) {
            textWidth +=  mPmIcon.getWidth();
        }

        Rect textRect2 = new Rect();

        // Second-time-zone icons are drawn with mTextPaint, so they are measured with it too; all
        // other icons use mIconPaint.
        if (!option.equals("Second time zone")) {
            mIconPaint.getTextBounds(icon, 0, icon.length(), textRect2);
        } else {
            mTextPaint.getTextBounds(icon, 0, icon.length(), textRect2);
        }

        int textWidth2 = textRect2.width();

        if (textWidth <= textWidth2) {
            textWidth = textWidth2;
        }

        return textWidth;
    }

    /**
     * Width of a horizontal slot, measured by the base class helper from the text paint, ICON_SIZE
     * and INFO_MID_MARGIN1.
     */
    private int getInfoWidth(String option) {
        return (int) getLinInfoWidth(option, mTextPaint, ICON_SIZE, INFO_MID_MARGIN1);
    }

    /**
     * Draws the weekday text at the minute column's left edge with its baseline at
     * WEEK_TOP_MARGIN, in the slots that the layouts for 0 or 1 information slots leave free.
     */
    private void drawWeek(Canvas canvas) {

        int hor = dp2px(mContext,
                mDelta * MINUTE_Left_MARGIN);
        int ver = dp2px(mContext,
                mDelta * WEEK_TOP_MARGIN);

        canvas.drawText(TimeUtils.getWeek(mContext),hor, ver, mWeekPaint);

    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {

        ArrayList<ItemRectInfo> items = new ArrayList<>();

        int hor1 = dp2px(mContext,
                mDelta * (MINUTE_Left_MARGIN + 1)) + mLeftMinuteBitmap.getWidth() + mRightMinuteBitmap.getWidth();

        int hor2 = dp2px(mContext,
                mDelta * MINUTE_Left_MARGIN);

        int ver1 = dp2px(mContext,
                mDelta * (INFO1_TOP_MARGIN));

        int ver2 = dp2px(mContext,
                mDelta * (INFO2_TOP_MARGIN));

        int ver3 = dp2px(mContext,
                mDelta * (INFO3_TOP_MARGIN));

        if (mInfoNum == 3) {
            float width1 = getInfoVerWidth(mOpt1);
            float width2 = getInfoWidth(mOpt2);
            float width3 = getInfoWidth(mOpt3);

            // With the complication feature, each rectangle carries the complication tap action
            // from getInfoAction; otherwise it carries an item type derived from the option
            // string.
            if (getIsSupportWear20Feature()) {
                // The vertical slot's rectangle starts INFO_MID_MARGIN1 dp right of hor1 and
                // reaches up by one minute digit height from the slot baseline.
                items.add(getInterActiveDetails(hor1 + dp2px(mContext, INFO_MID_MARGIN1),
                        ver1 - mLeftMinuteBitmap.getHeight(), hor1 + width1, ver1, getInfoAction(1)));
                // Horizontal rows reach ICON_SIZE dp above their baseline and are as wide as
                // getInfoWidth reports.
                items.add(getInterActiveDetails(hor2, ver2 - dp2px(mContext, ICON_SIZE),
                        hor2 + width2, ver2, getInfoAction(2)));
                items.add(getInterActiveDetails(hor2, ver3 - dp2px(mContext, ICON_SIZE),
                        hor2 + width3, ver3, getInfoAction(3)));
            } else {
                items.add(getInterActiveDetails(hor1 + dp2px(mContext, INFO_MID_MARGIN1),
                        ver1 - mLeftMinuteBitmap.getHeight(), hor1 + width1, ver1, mOpt1));
                items.add(getInterActiveDetails(hor2, ver2 - dp2px(mContext, ICON_SIZE),
                        hor2 + width2, ver2, mOpt2));
                items.add(getInterActiveDetails(hor2, ver3 - dp2px(mContext, ICON_SIZE),
                        hor2 + width3, ver3, mOpt3));
            }

        } else if (mInfoNum == 2) {
            float width1 = getInfoWidth(mOpt1);
            float width2 = getInfoWidth(mOpt2);

            if (getIsSupportWear20Feature()) {
                items.add(getInterActiveDetails(hor2, ver2 - dp2px(mContext, ICON_SIZE),
                        hor2 + width1, ver2, getInfoAction(1)));
                items.add(getInterActiveDetails(hor2, ver3 - dp2px(mContext, ICON_SIZE),
                        hor2 + width2, ver3, getInfoAction(2)));
            } else {
                items.add(getInterActiveDetails(hor2, ver2 - dp2px(mContext, ICON_SIZE),
                        hor2 + width1, ver2, mOpt1));
                items.add(getInterActiveDetails(hor2, ver3 - dp2px(mContext, ICON_SIZE),
                        hor2 + width2, ver3, mOpt2));
            }

        } else if (mInfoNum == 1) {
            float width1 = getInfoVerWidth(mOpt1);

            if (getIsSupportWear20Feature()) {
                items.add(getInterActiveDetails(hor1 + dp2px(mContext, INFO_MID_MARGIN1),
                        ver1 - mLeftMinuteBitmap.getHeight(), hor1 + width1, ver1, getInfoAction(1)));
            } else {
                items.add(getInterActiveDetails(hor1 + dp2px(mContext, INFO_MID_MARGIN1),
                        ver1 - mLeftMinuteBitmap.getHeight(), hor1 + width1, ver1, mOpt1));
            }
        }

        // The calendar rectangle is always appended last, so a count of 0 or any unmatched count
        // yields a list with only that item.
        addCalendarRelated(items);

        return items;
    }

    /**
     * Complication variant: the type is left UNKNOWN, and the tap action (possibly null) decides
     * what a touch does.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent tapAction) {
        ItemRectInfo item = getInterActiveRect(left, top, right, bottom);
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = tapAction;
        return item;
    }

    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String option) {
        ItemRectInfo item = getInterActiveRect(left, top, right, bottom);
        item.type = ItemRectInfo.option2ItemType(option);
        return item;
    }

    // Touch area of an item, slightly enlarged around its drawn bounds
    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect((int) left - dp2px(mContext, 5), (int) top - dp2px(mContext, 0),
                (int) right + dp2px(mContext, 10), (int) bottom + dp2px(mContext, 5));
        return item;
    }

    @Override
    public void onActiveTimeTick() {
        // Only the interactive digits are rebuilt here; the seconds text needs no rebuild because
        // it is recomputed on each draw.
        initTimeBmp();
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the ambient digit set is rebuilt.
        initAmTimeBmp();
    }

    @Override
    public void unInit() {

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mAmBackgroundBitmap);

        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);

        recycleBmp(mAmLeftHourBitmap);
        recycleBmp(mAmRightHourBitmap);
        recycleBmp(mAmLeftMinuteBitmap);
        recycleBmp(mAmRightMinuteBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        mTextPaint = null;
        mIconPaint = null;
        mDatePaint = null;
        mWeekPaint = null;
        mSecPaint = null;
        mMonthPaint = null;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        if (visible) {
            // Rebuilds the digits on becoming visible so the first frame shows the current time
            // rather than the time from when the face was hidden.
            onActiveTimeTick();
        }
    }

    @Override
    public int getFreshTime() {
        // Fixed refresh value of 1000 reported to the base class.
        return 1000;
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        Log.d(TAG, "onAmbientModeChanged " + ambient);
        super.onAmbientModeChanged(ambient);
        // On low-bit ambient screens anti-aliasing is turned off while in ambient mode and turned
        // back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !ambient;
            mIconPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mSecPaint.setAntiAlias(antiAlias);
            mMonthPaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
        }
        // Colors are refreshed on every mode change because each theme uses different text colors
        // in ambient and interactive modes.
        changePaintColors();
    }

    /**
     * Recolors the complication widget paints first, then sets the date, month and weekday colors
     * for the current theme and mode; the slot paints are colored separately in drawInformation
     * and drawVerInformation.
     */
    private void changePaintColors() {
        setWear20WidgetColor();

        if(mColor == 0) {

            if(!mAmbient) {

                mDatePaint.setColor(Color.parseColor("#fbaf3f"));

                mMonthPaint.setColor(Color.parseColor("#8cc63e"));
                mWeekPaint.setColor(Color.parseColor("#8cc63e"));

            } else {

                mDatePaint.setColor(Color.parseColor("#ffff00"));

                mMonthPaint.setColor(Color.parseColor("#00ff00"));
                mWeekPaint.setColor(Color.parseColor("#00ff00"));
            }
        } else {
            if (!mAmbient) {

                mDatePaint.setColor(Color.parseColor("#f4cb50"));

                mMonthPaint.setColor(Color.parseColor("#a73e97"));
                mWeekPaint.setColor(Color.parseColor("#a73e97"));

            } else {

                mDatePaint.setColor(Color.parseColor("#ffff00"));

                mMonthPaint.setColor(Color.parseColor("#ff00ff"));
                mWeekPaint.setColor(Color.parseColor("#ff00ff"));
            }
        }
    }

    //======Wear 2.0 functions start======

    private void addCalendarRelated(ArrayList<ItemRectInfo> items) {

        // The tap area covers the month name and the day number drawn by the view methods.
        ItemRectInfo itemDate = null;

        int itemDate_left = dp2px(mContext,
                mDelta * MINUTE_Left_MARGIN);

        // DATE_SIZE is subtracted from the scaled grid value before dp2px, so the top sits that
        // many grid units above the date baseline.
        int itemDate_top = dp2px(mContext,
                mDelta * (DATE_TOP_MARGIN) - DATE_SIZE);

        String month = TimeUtils.getMonthFull();

        Rect rect = new Rect();
        mMonthPaint.getTextBounds(month,0, month.length(), rect);

        String date = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());

        Rect rect_date = new Rect();
        // The day number is measured with the month paint, not the date paint used to draw it.
        mMonthPaint.getTextBounds(date,0, date.length(), rect_date);

        int itemDate_right = itemDate_left + rect.width() + rect_date.width();

        int itemDate_bottom;

        // With two or more slots, rows sit below the date, so the area is one TEXT_SIZE tall; with
        // fewer, it stretches down to the weekday baseline.
        if (mInfoNum >= 2) {

            itemDate_bottom = itemDate_top + dp2px(mContext,
                    TEXT_SIZE);

            itemDate = getInterActiveDetails(itemDate_left, itemDate_top, itemDate_right,
                    itemDate_bottom, "calendar_event_num");

        } else {

            itemDate_bottom = dp2px(mContext,
                    mDelta * WEEK_TOP_MARGIN);

            itemDate = getInterActiveDetails(itemDate_left, itemDate_top, itemDate_right,
                    itemDate_bottom, "calendar_event_num");
        }

        items.add(itemDate);

    }

    /**
     * Colors for the complication widget paints: one shared white, plus one accent color per
     * theme.
     */
    private static final int wear20WidgetWhiteColor = 0xffffffff;
    private static final int wear20WidgetGreenColor = 0xff8cc63f;
    private static final int wear20WidgetPinkColor = 0xffa63f96;

    /**
     * Builds four lists of three paints each and hands them to the widget UI info as the current
     * theme paints. Under mColor 0 the accent is wear20WidgetGreenColor, otherwise
     * wear20WidgetPinkColor. The first paint of the red, green and yellow lists is white, while
     * all three in blue use the accent; fresh Paint objects are built on every call.
     */
    private void setWear20WidgetColor() {
        ArrayList<ArrayList<Paint>> paintsList = new ArrayList<>();
        ArrayList<Paint> red = new ArrayList<>();
        ArrayList<Paint> green = new ArrayList<>();
        ArrayList<Paint> blue = new ArrayList<>();
        ArrayList<Paint> yellow = new ArrayList<>();

        if (mColor == 0) {

            red.add(createColorFilterPaint(wear20WidgetWhiteColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            red.add(createColorFilterPaint(wear20WidgetGreenColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            red.add(createColorFilterPaint(wear20WidgetGreenColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));

            green.add(createColorFilterPaint(wear20WidgetWhiteColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            green.add(createColorFilterPaint(wear20WidgetGreenColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            green.add(createColorFilterPaint(wear20WidgetGreenColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));

            blue.add(createColorFilterPaint(wear20WidgetGreenColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            blue.add(createColorFilterPaint(wear20WidgetGreenColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            blue.add(createColorFilterPaint(wear20WidgetGreenColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));

            yellow.add(createColorFilterPaint(wear20WidgetWhiteColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            yellow.add(createColorFilterPaint(wear20WidgetGreenColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            yellow.add(createColorFilterPaint(wear20WidgetGreenColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
        } else {
            red.add(createColorFilterPaint(wear20WidgetWhiteColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            red.add(createColorFilterPaint(wear20WidgetPinkColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            red.add(createColorFilterPaint(wear20WidgetPinkColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));

            green.add(createColorFilterPaint(wear20WidgetWhiteColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            green.add(createColorFilterPaint(wear20WidgetPinkColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            green.add(createColorFilterPaint(wear20WidgetPinkColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));

            blue.add(createColorFilterPaint(wear20WidgetPinkColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            blue.add(createColorFilterPaint(wear20WidgetPinkColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            blue.add(createColorFilterPaint(wear20WidgetPinkColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));

            yellow.add(createColorFilterPaint(wear20WidgetWhiteColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            yellow.add(createColorFilterPaint(wear20WidgetPinkColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
            yellow.add(createColorFilterPaint(wear20WidgetPinkColor, TEXT_SIZE,
                    Typeface.create("sans-serif", Typeface.NORMAL)));
        }


        paintsList.add(red);
        paintsList.add(green);
        paintsList.add(blue);
        paintsList.add(yellow);

        mNonAsusWidgetUIInfo.setCurrentThemePaintList(paintsList);
    }

    /**
     * The SRC_IN color filter with the paint's own color draws any bitmap as that solid color
     * while keeping the bitmap's alpha, so complication icons take the theme color.
     */
    private Paint createColorFilterPaint(int color, int size, Typeface typeface) {
        Paint paint = newPaint(typeface, size, color, Paint.Align.CENTER);
        paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
        return paint;
    }

    private void initComplication() {
        // Sets up the widget UI info in mixed orientation, with three layout variants that each
        // give an orientation per slot. Two variants make slot 1 vertical and slots 2 and 3
        // horizontal; the other makes slots 1 and 2 horizontal and slot 3 vertical. Bitmaps are
        // square at mInfoWidth, and the icon target sizes are ICON_SIZE dp for icon-with-text and
        // ICON_SIZE + 8 dp for icon only.
        setWear20WidgetColor();
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_MIXED);
        ArrayList<ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING>> alignmentList = new ArrayList<>();
        ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING> verticalVariantAlignment = new ArrayList<>();
        verticalVariantAlignment.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        verticalVariantAlignment.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        verticalVariantAlignment.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        alignmentList.add(verticalVariantAlignment);
        ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING> horizontalTextLeftAlignment = new ArrayList<>();
        horizontalTextLeftAlignment.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        horizontalTextLeftAlignment.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        horizontalTextLeftAlignment.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        alignmentList.add(horizontalTextLeftAlignment);
        ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING> horizontalIconOnlyAlignment = new ArrayList<>();
        horizontalIconOnlyAlignment.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        horizontalIconOnlyAlignment.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        horizontalIconOnlyAlignment.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        alignmentList.add(horizontalIconOnlyAlignment);
        mNonAsusWidgetUIInfo.setAlignmentArrayList(alignmentList);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN2));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE + 8));
    }

    /**
     * pos is 1-based and is converted to the 0-based index expected by the widget check; the
     * result is true only when the complication feature is on and that check fails for the slot.
     */
    private boolean isWear20AndNoneAsusWidget(int pos) {
        return getIsSupportWear20Feature() && !getIsASUSWidget(pos - 1);
    }

}

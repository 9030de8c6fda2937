/*
 * Draws a digital watch face: a background bitmap, four digit bitmaps for the hour and minute, and
 * a top and bottom row of text or complication slots whose layout depends on mInfoNum. The tick
 * and refresh callbacks reload the digit bitmaps through initDateBmp. refreshColorAndBgRelatedBmp
 * must run before any draw, because it alone creates mWeekPaint and mBgBitmap. drawOption records
 * where each slot was drawn in the mOptN_left/top fields, and getItemsInfo reads those fields to
 * build tap rectangles, so tap areas follow the most recent frame. unInit recycles the bitmaps and
 * clears the paints, so nothing may be drawn after it.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.wearable.complications.ComplicationData;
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

public class WatchFace67 extends WatchFaceModuleBase {
    private static final int THEME_COUNT = 2;
    private static final String TAG = "WatchFace67";

    /**
     * Padding in dp, converted in init, that getInterActiveDetails adds around a text slot's tap
     * rectangle: horizontal on both sides and vertical below.
     */
    private static final int hor_margin = 10;
    private static final int ver_margin = 5;

    /**
     * Layout constants in dp; init converts each one to pixels once, with dp2px, into the matching
     * m-prefixed field.
     */
    private static final int INFO_TOP_MARGIN1 = 44;
    private static final int INFO_TOP_MARGIN2 = 197;
    private static final int INFO_DATA_MARGIN_TOP = -1;
    private static final int TIME_LEFT_MARGIN1 = 25;
    private static final int TIME_LEFT_MARGIN2 = 76;
    private static final int TIME_LEFT_MARGIN3 = 131;
    private static final int TIME_LEFT_MARGIN4 = 182;
    private static final int TIME_TOP_MARGIN = 77;
    private static final int INFO_MID_WIDTH = 24;
    private static final int ICON_SIZE = 18;
    private static final int DATE_SIZE = 18;
    private static final int TEXT_SIZE = 18;

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#c3c3c3");
    private static final int XMAS_TEXT_COLOR = Color.parseColor("#3c3d40");
    /**
     * Size in dp of a complication bitmap and of its tap rectangle. drawInfoDetails also subtracts
     * these numbers, unconverted, as pixel offsets.
     */
    private static final int CIRCLE_WIDTH = 75;
    private static final int CIRCLE_HEIGHT = 30;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final float WEEK_TEXT_SPACING = 0.35f;
    private static final float DATE_TEXT_SPACING = 0.2f;

    private int mInfoTop1;
    private int mInfoTop2;
    private int mTimeTop;
    private int mLeft1;
    private int mLeft2;
    private int mLeft3;
    private int mLeft4;
    private int mInfoMidWidth;
    private int mIconSize;
    private int mDateSize;
    private int mTextSize;
    private int mTextSizeSmall;

    /**
     * Row offsets that refreshColorAndBgRelatedBmp resets: -10 and 7 when mColor is 1, both 0
     * otherwise. The top row adds XMAS_MARGIN, which moves it up 10 px. The bottom row subtracts
     * it and adds XMAS_DOWN_MARGIN, which moves it down 17 px.
     */
    private int XMAS_MARGIN = -10;
    private int XMAS_DOWN_MARGIN = 7;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mWeekPaint;
    private Paint mDatePaint;

    private Bitmap mBgBitmap;

    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;

    /**
     * Slot positions from the last drawOption, read by getItemsInfo for tap rectangles. The tops
     * are stored without the row offsets that were applied when drawing.
     */
    private int mOpt1_left = 0;
    private int mOpt1_top = 0;
    private int mOpt2_left = 0;
    private int mOpt2_top = 0;
    private int mOpt3_left = 0;
    private int mOpt3_top = 0;

    private int mHorMargin;
    private int mVerMargin;

    /**
     * Builds one paint list for each of the THEME_COUNT themes, with one paint per slot. The
     * SRC_IN colour filter tints complication icon bitmaps to the paint colour. It also sets the
     * horizontal layout and the 75x30 dp bitmap size used by the complication renderer.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paints = new ArrayList<>();
        for (int k = 0; k < THEME_COUNT; k++) {
            ArrayList<Paint> list = new ArrayList<>();
            for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
                Paint pt = newPaint(Typeface.create("sans-serif", Typeface.NORMAL)
                        , TEXT_INFO_ICON_SIZE, DEFAULT_TEXT_COLOR, Paint.Align.CENTER);
                pt.setColorFilter(new PorterDuffColorFilter(pt.getColor(), PorterDuff.Mode.SRC_IN));
                list.add(pt);
            }
            paints.add(list);
        }
        mNonAsusWidgetUIInfo.setPaintList(paints);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_HEIGHT));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
    }

    @Override
    public void init(boolean isAmbient, String modulePath) {
        // mWeekPaint is not created here. refreshColorAndBgRelatedBmp creates it with a colour
        // that depends on the theme.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, DEFAULT_TEXT_COLOR, Paint.Align.LEFT);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), ICON_SIZE, DEFAULT_TEXT_COLOR, Paint.Align.LEFT);
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoCondensedFace(), TEXT_SIZE, DEFAULT_TEXT_COLOR, Paint.Align.LEFT);
        super.init(isAmbient, modulePath);

        mTimeTop = dp2px(mContext, TIME_TOP_MARGIN);
        mInfoTop1 = dp2px(mContext, INFO_TOP_MARGIN1);
        mInfoTop2 = dp2px(mContext, INFO_TOP_MARGIN2);
        mLeft1 = dp2px(mContext, TIME_LEFT_MARGIN1);
        mLeft2 = dp2px(mContext, TIME_LEFT_MARGIN2);
        mLeft3 = dp2px(mContext, TIME_LEFT_MARGIN3);
        mLeft4 = dp2px(mContext, TIME_LEFT_MARGIN4);
        mInfoMidWidth = dp2px(mContext, INFO_MID_WIDTH);
        mIconSize = dp2px(mContext, ICON_SIZE);
        mDateSize = dp2px(mContext, DATE_SIZE);
        mTextSize = dp2px(mContext, TEXT_SIZE);
        // 16 dp is the lift that drawPmInfoDetails applies to its bitmap above the text baseline.
        mTextSizeSmall = dp2px(mContext, 16);
        mHorMargin = dp2px(mContext, hor_margin);
        mVerMargin = dp2px(mContext, ver_margin);

        initComplication();
    }
    @Override
    public int getFreshTime() {
        // Redraws every 1000 ms when a slot needs per-second updates, otherwise every 60000 ms.
        return getWidgetNeedUpdatePerSecond() ? 1000 : 60000;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        Log.d(TAG, "onVisibilityChanged: " + isVisible);
        super.onVisibilityChanged(isVisible);
        // Reloads the digit bitmaps when the face becomes visible, so it does not show the minute
        // that was current when it was hidden.
        if (isVisible) {
            onActiveTimeTick();
        }
    }

    /**
     * Measures the whole month-and-day string to find the starting x that centres it. It then
     * draws the month at that x and the day 20 px past the month's measured width. For example, on
     * a 400 px canvas with a 160 px combined width, the month starts at 120. The letter spacing
     * stays set on mWeekPaint after the call.
     */
    private void drawDate(Canvas canvas) {
        String date = TimeUtils.getMonthFull().toUpperCase() + " " +
                TimeUtils.getDay().getLeft_date() + TimeUtils.getDay().getRight_date();
        Rect bounds = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWeekPaint.setLetterSpacing(DATE_TEXT_SPACING);
        }

        mWeekPaint.getTextBounds(date, 0, date.length(), bounds);
        int margin = canvas.getWidth() / 2 - bounds.width() / 2;
        date = TimeUtils.getMonthFull().toUpperCase();
        // The baseline is mInfoTop2 + mDateSize, shifted 17 px lower when mColor is 1 (-(-10) +
        // 7).
        canvas.drawText(date, margin, mInfoTop2 + mDateSize - XMAS_MARGIN + XMAS_DOWN_MARGIN, mWeekPaint);
        mWeekPaint.getTextBounds(date, 0, date.length(), bounds);

        date = TimeUtils.getDay().getLeft_date() + "" + TimeUtils.getDay().getRight_date();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWeekPaint.setLetterSpacing(DATE_TEXT_SPACING);
        }
        canvas.drawText(date, margin + bounds.width() + 20, mInfoTop2 + mDateSize - XMAS_MARGIN + XMAS_DOWN_MARGIN, mWeekPaint);
    }

    /**
     * Centres the full weekday name on the top row using mDatePaint with wide letter spacing. The
     * spacing stays on mDatePaint until addDateRelated or addWeekRelated sets it again.
     */
    private void drawWeek(Canvas canvas) {
        Rect bounds = new Rect();
        String week = TimeUtils.getWeekFull().toUpperCase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDatePaint.setLetterSpacing(WEEK_TEXT_SPACING);
        }
        mDatePaint.getTextBounds(week, 0, week.length(), bounds);
        int margin = canvas.getWidth() / 2 - bounds.width() / 2;
        canvas.drawText(week, margin, mInfoTop1 + mDateSize + XMAS_MARGIN, mDatePaint);
    }

    /**
     * The incoming top is the row's top edge. Adding mIconSize turns it into the text baseline
     * that every helper below draws on. The helper is chosen by the option's name string.
     */
    private void drawInformation(int tag, String show, float left, float top, Canvas canvas) {
        top = top + mIconSize;
        String icon = getIconFromOption(show);
        String text = getValueFromOption(show);
        if (show.equals("Second time zone")) {
            drawTimzoneDetails(canvas, icon, text, left, top);
        } else if (show.equals("air_pollution")) {
            drawPmInfoDetails(canvas, icon, text, left, top);
        } else {
            drawInfoDetails(tag, canvas, icon, text, left, top);
        }
    }

    /**
     * tag is the 1-based slot number, so tag - 1 indexes mDrawingInfoArrayList. Nothing is drawn
     * when that list is too short or the slot has no complication data. Platforms without the
     * newer feature draw the option's own icon and text.
     */
    private void drawInfoDetails(int tag, Canvas canvas, String icon, String text, float left, float top) {
        if (getIsSupportWear20Feature()) {
            if (mDrawingInfoArrayList.size() > tag - 1) {
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(tag - 1).getComplicationId());
                if (complicationData != null) {
                    int nonAsusX = 0;
                    if (!getIsASUSWidget(tag - 1)) {
                        Bitmap bitmap = getNonAsusBitmap(tag - 1);
                        // Each slot number has its own x shift for the bitmap: 35, 60 or 40 px.
                        // For example, slot 2 at left 150 places the bitmap at 150 - 75 + 60 =
                        // 135, and 30 px above the baseline.
                        if (tag == 1) {
                            nonAsusX = 35;
                        } else if (tag == 2) {
                            nonAsusX = 60;
                        } else if (tag == 3) {
                            nonAsusX = 40;
                        }
                        if (bitmap != null)
                            canvas.drawBitmap(bitmap, left - CIRCLE_WIDTH + nonAsusX, top - CIRCLE_HEIGHT, null);
                    } else {
                        String iconAsus = getAsusIconString(tag - 1);
                        String textAsus = getAsusInfoString(tag - 1);
                        // Text slots start 23 px left of the given x. Slot 2 ends up only 8 px
                        // left. Slot 1 moves to 33 px left unless it is the only slot.
                        int asusX = -23;
                        if (tag == 2) {
                            asusX += 15;
                        } else if (tag == 1) {
                            if (mInfoNum != 1) {
                                asusX += -10;
                            }
                        }
                        drawInfoDetailsAsusStyle(canvas, iconAsus, textAsus, left + asusX, top);
                    }
                }
            }
        } else {
            drawInfoDetailsAsusStyle(canvas, icon, text, left, top);
        }
    }

    /**
     * Draws the icon glyph at left and the text one icon width plus 6 px to its right, both on the
     * same baseline.
     */
    private void drawInfoDetailsAsusStyle(Canvas canvas, String icon, String text, float left, float top) {
        Rect textBounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(icon, left, top, mIconPaint);
        canvas.drawText(text, left + 6 + mIconSize, top, mTextPaint);
    }

    /**
     * The second-time-zone width is the width that was measured during its last draw. It is 0
     * until that slot has been drawn once.
     */
    private int getInfoWidth(String show) {
        if (!show.equals("Second time zone")) {
            return (int) getLinInfoWidth(show, mTextPaint, TEXT_SIZE, 0);
        } else {
            return mTimezoneWidth;
        }
    }

    /**
     * Written by drawTimzoneDetails and read by getInfoWidth to centre the row on the next frame.
     */
    private int mTimezoneWidth = 0;

    /**
     * Draws the shortened zone name one text line above the baseline, 5 dp smaller, with the time
     * on the baseline and an AM/PM icon after it. Both paint sizes are restored afterwards, so
     * later slots draw at normal size.
     */
    private void drawTimzoneDetails(Canvas canvas, String iconText, String text, float left, float top) {
        String tag = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        String time = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        int offsetDp = dp2px(mContext, 5);
        mTextPaint.setTextSize(mTextPaint.getTextSize() - offsetDp);
        canvas.drawText(tag, left, top - mTextSize, mTextPaint);
        mTextPaint.setTextSize(mTextPaint.getTextSize() + offsetDp);
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(time, 0, tag.length(), bounds);
        canvas.drawText(time, left, top, mTextPaint);
        mIconPaint.setTextSize(mIconPaint.getTextSize() - dp2px(mContext, 1));
        String amPmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        // The icon's x is twice the measured bounds width. The same doubled width, plus the icon
        // width, is stored as the slot's total width.
        canvas.drawText(amPmIcon, left + bounds.width() * 2, top, mIconPaint);
        mTimezoneWidth = (int) (mIconPaint.measureText(amPmIcon, 0, amPmIcon.length()) + bounds.width() * 2);
        mIconPaint.setTextSize(mIconPaint.getTextSize() + dp2px(mContext, 1));
    }

    /**
     * Draws the icon, then an optional pollution bitmap, then the value. The bitmap is skipped
     * when the value is the "-/-" placeholder or air icons are off. Ambient mode uses the
     * mAmPmIcon variant, but left always advances by mPmIcon's width.
     */
    private void drawPmInfoDetails(Canvas canvas, String icon, String text, float left, float top) {

        Rect textBounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(icon, left, top, mIconPaint);
        left += 6 + mIconSize;
        if (!text.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (mAmbient) {
                canvas.drawBitmap(mAmPmIcon, left, top - mTextSizeSmall, null);
            } else {
                canvas.drawBitmap(mPmIcon, left, top - mTextSizeSmall, null);
            }
            left += mPmIcon.getWidth();
        }
        canvas.drawText(text, left, top, mTextPaint);
    }

    private void drawOption(Canvas canvas) {
        // Resets the text size at the start of every frame, so each slot begins from mTextSize.
        mTextPaint.setTextSize(mTextSize);
        // 0 shows the weekday on the top row and the date on the bottom. 1 and 2 replace the
        // weekday with centred slots. 3 also replaces the date with a third slot.
        if (mInfoNum == 0) {
            drawWeek(canvas);
            drawDate(canvas);
        } else if (mInfoNum == 1) {
            drawDate(canvas);
            int width1 = getInfoWidth(mOpt1);
            int x = canvas.getWidth() / 2 - width1 / 2;
            drawInformation(1, mOpt1, x, mInfoTop1 + XMAS_MARGIN, canvas);
            mOpt1_left = x;
            mOpt1_top = mInfoTop1;
        } else if (mInfoNum == 2) {
            drawDate(canvas);
            int width1 = getInfoWidth(mOpt1);
            int width2 = getInfoWidth(mOpt2);
            // Two slots are centred as one group with mInfoMidWidth between them. For example,
            // with a 400 px canvas, widths 80 and 60 and a 24 px gap, the total is 164, slot 1
            // starts at 118 and slot 2 starts at 222.
            int totalWidth = width1 + width2 + mInfoMidWidth;
            int x = canvas.getWidth() / 2 - totalWidth / 2;
            drawInformation(1, mOpt1, x, mInfoTop1 + XMAS_MARGIN, canvas);
            mOpt1_left = x; mOpt1_top = mInfoTop1;
            drawInformation(2, mOpt2, x + mInfoMidWidth + width1, mInfoTop1 + XMAS_MARGIN, canvas);
            mOpt2_left = x + mInfoMidWidth + width1; mOpt2_top = mInfoTop1;
        } else if (mInfoNum == 3) {
            int width1 = getInfoWidth(mOpt1);
            int width2 = getInfoWidth(mOpt2);
            int totalWidth = width1 + width2 + mInfoMidWidth;
            int x = canvas.getWidth() / 2 - totalWidth / 2;
            drawInformation(1, mOpt1, x, mInfoTop1 + XMAS_MARGIN, canvas);
            mOpt1_left = x; mOpt1_top = mInfoTop1;
            drawInformation(2, mOpt2, x + mInfoMidWidth + width1, mInfoTop1 + XMAS_MARGIN, canvas);
            mOpt2_left = x + mInfoMidWidth + width1; mOpt2_top = mInfoTop1;
            // When mColor is 1, the bottom slot is drawn in the darker colour, and the default
            // colour is restored right after so the top row keeps it on the next frame.
            if(mColor == 1){
                mIconPaint.setColor(XMAS_TEXT_COLOR);
                mTextPaint.setColor(XMAS_TEXT_COLOR);
            }
            int width3 = getInfoWidth(mOpt3);
            x = canvas.getWidth() / 2 - width3 / 2;
            drawInformation(3, mOpt3, x, mInfoTop2 - XMAS_MARGIN + XMAS_DOWN_MARGIN, canvas);
            mOpt3_left = x; mOpt3_top = mInfoTop2;
            if(mColor == 1){
                mIconPaint.setColor(DEFAULT_TEXT_COLOR);
                mTextPaint.setColor(DEFAULT_TEXT_COLOR);
            }
        }
    }

    /**
     * The four digits share one top and sit at fixed x positions, in the order hour tens, hour
     * units, minute tens, minute units.
     */
    private void drawTime(Canvas canvas) {
        canvas.drawBitmap(mLeftHourBitmap, mLeft1, mTimeTop, null);
        canvas.drawBitmap(mRightHourBitmap, mLeft2, mTimeTop, null);
        canvas.drawBitmap(mLeftMinuteBitmap, mLeft3, mTimeTop, null);
        canvas.drawBitmap(mRightMinuteBitmap, mLeft4, mTimeTop, null);
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // mColor 1 selects the alternate background, a darker week/date paint and non-zero row
        // offsets. Any other value selects the default background with zero offsets.
        if (mColor == 1) {
            mBgBitmap = readBitMap("asus_watch_xmas_bg");
            mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoCondensedFace(), TEXT_SIZE, XMAS_TEXT_COLOR, Paint.Align.LEFT);
            XMAS_MARGIN = -10;
            XMAS_DOWN_MARGIN = 7;
        } else {
            mBgBitmap = readBitMap("asus_watch_bg");
            mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoCondensedFace(), TEXT_SIZE, DEFAULT_TEXT_COLOR, Paint.Align.LEFT);
            XMAS_MARGIN = 0;
            XMAS_DOWN_MARGIN = 0;
        }
    }

    @Override
    public void refreshBitmaps() {
        //No need
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        Log.d(TAG, "onAmbientModeChanged " + ambient);
        super.onAmbientModeChanged(ambient);
        // On low-bit ambient screens, anti-aliasing is turned off in ambient mode and back on when
        // the face leaves it.
        if (mLowBitAmbient) {
            boolean antiAlias = !ambient;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBgBitmap, 0, 0, null);
        drawTime(canvas);
        // In screenshot mode only the background and the time are drawn, and the slot positions
        // are not updated.
        if (!getIsScreenShotModeEnabled()) {
            drawOption(canvas);
        }
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mBgBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Ambient mode always draws the info rows, with no screenshot-mode check.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawTime(canvas);
        drawOption(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int peekViewWidth, int peekViewHeight, int peekViewRoundScaledRadius) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int peekViewWidth, int peekViewHeight, int peekViewRoundScaledRadius) {
    }

    /**
     * Tap rectangle for a complication slot. It has the 75x30 dp bitmap size at the recorded slot
     * position and carries the complication's own tap action.
     */
    private ItemRectInfo createItemRectInfo20(int left, int top, PendingIntent tapAction) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        rectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_HEIGHT));
        rectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        rectInfo.tapAction = tapAction;
        return rectInfo;
    }

    /**
     * Pads a text slot's bounds horizontally and below, and by 1 dp above. For example, bounds
     * 100..180 with a 10 px pad give a rectangle from 90 to 190.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String type) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        rectInfo.rect = new Rect((int) left-mHorMargin, (int) top - dp2px(mContext, 1), (int) right +mHorMargin, (int) bottom + mVerMargin);
        rectInfo.type = ItemRectInfo.option2ItemType(type);
        return rectInfo;
    }

    /**
     * Measures a year-month-day string with mDatePaint and centres it on the background bitmap's
     * width. The tap area spans one icon height down from the bottom row's top.
     */
    private void addDateRelated(ArrayList<ItemRectInfo> list) {
        String date = TimeUtils.getCurrentYear() + " " +
                TimeUtils.getMonthFull().toUpperCase() + " " +
                TimeUtils.getDay().getLeft_date() + "" + TimeUtils.getDay().getRight_date();
        Rect bounds = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDatePaint.setLetterSpacing(DATE_TEXT_SPACING);
        }
        mDatePaint.getTextBounds(date, 0, date.length(), bounds);
        int margin = mBgBitmap.getWidth() / 2 - bounds.width() / 2;
        list.add(getInterActiveDetails(margin, mInfoTop2, margin + bounds.width(),
                mInfoTop2 + mIconSize, "calendar_event_num"));
    }

    /**
     * Tap area for the weekday, centred on the background bitmap's width and mapped to the same
     * item type as the date.
     */
    private void addWeekRelated(ArrayList<ItemRectInfo> list) {
        Rect bounds = new Rect();
        String week = TimeUtils.getWeekFull().toUpperCase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDatePaint.setLetterSpacing(WEEK_TEXT_SPACING);
        }
        mDatePaint.getTextBounds(week, 0, week.length(), bounds);
        int margin = mBgBitmap.getWidth() / 2 - bounds.width() / 2;
        list.add(getInterActiveDetails(margin, mInfoTop1, bounds.width() + margin,
                mInfoTop1 + mIconSize, "calendar_event_num"));
    }

    /**
     * Follows drawOption's layout for each mInfoNum value and uses the positions recorded in the
     * last draw. Under mInfoNum 3 there is no date area. Complication slots without data get no
     * rectangle.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();
        if (mInfoNum == 0) {
            addWeekRelated(list);
            addDateRelated(list);
        } else if (mInfoNum == 1) {
            addDateRelated(list);

            if (!getIsSupportWear20Feature()) {
                int width1 = getInfoWidth(mOpt1);
                list.add(getInterActiveDetails(mOpt1_left, mOpt1_top, width1 + mOpt1_left, mOpt1_top + mIconSize, mOpt1));
            } else {
                // keyAt(i) expects getProviderInfo() to hold at least mInfoNum entries, and
                // getTapAction is read from each slot's data when that slot has data.
                ComplicationData complicationData1 = getComplicationData().get(getProviderInfo().keyAt(0));
                if (complicationData1 != null) {
                    list.add(createItemRectInfo20(mOpt1_left, mOpt1_top, complicationData1.getTapAction()));
                }
            }
        } else if (mInfoNum == 2) {
            addDateRelated(list);

            if (!getIsSupportWear20Feature()) {
                int width1 = getInfoWidth(mOpt1);
                list.add(getInterActiveDetails(mOpt1_left, mOpt1_top, width1 + mOpt1_left, mOpt1_top + mIconSize, mOpt1));
                int width2 = getInfoWidth(mOpt2);
                list.add(getInterActiveDetails(mOpt2_left, mOpt2_top, width2 + mOpt2_left, mOpt2_top + mIconSize, mOpt2));
            } else {
                ComplicationData complicationData1 = getComplicationData().get(getProviderInfo().keyAt(0));
                if (complicationData1 != null) {
                    list.add(createItemRectInfo20(mOpt1_left, mOpt1_top, complicationData1.getTapAction()));
                }

                ComplicationData complicationData2 = getComplicationData().get(getProviderInfo().keyAt(1));
                if (complicationData2 != null) {
                    list.add(createItemRectInfo20(mOpt2_left, mOpt2_top, complicationData2.getTapAction()));
                }
            }
        } else if (mInfoNum == 3) {
            int width1 = getInfoWidth(mOpt1);
            if (!getIsSupportWear20Feature()) {
                list.add(getInterActiveDetails(mOpt1_left, mOpt1_top, width1 + mOpt1_left, mOpt1_top + mIconSize, mOpt1));
                int width2 = getInfoWidth(mOpt2);
                list.add(getInterActiveDetails(mOpt2_left, mOpt2_top, width2 + mOpt2_left, mOpt2_top + mIconSize, mOpt2));
                int width3 = getInfoWidth(mOpt3);
                list.add(getInterActiveDetails(mOpt3_left, mOpt3_top, width3 + mOpt3_left, mOpt3_top + mIconSize, mOpt3));
            } else {
                ComplicationData complicationData1 = getComplicationData().get(getProviderInfo().keyAt(0));
                if (complicationData1 != null) {
                    list.add(createItemRectInfo20(mOpt1_left, mOpt1_top, complicationData1.getTapAction()));
                }

                ComplicationData complicationData2 = getComplicationData().get(getProviderInfo().keyAt(1));
                if (complicationData2 != null) {
                    list.add(createItemRectInfo20(mOpt2_left, mOpt2_top, complicationData2.getTapAction()));
                }

                ComplicationData complicationData3 = getComplicationData().get(getProviderInfo().keyAt(2));
                if (complicationData3 != null) {
                    list.add(createItemRectInfo20(mOpt3_left, mOpt3_top, complicationData3.getTapAction()));
                }
            }
        }
        return list;
    }

    /**
     * Loads the bitmap for one decimal digit, 0 to 9, from the num_assets folder.
     */
    private Bitmap getNom(int index) {
        String baseName = "num_assets/" + index;
        return readBitMap(baseName);
    }

    /**
     * In 12-hour format an hour of 0 is shown as 12. Each value is split into tens and units, so
     * 9:05 loads 0, 9, 0, 5, and 12 loads 1, 2.
     */
    private void initDateBmp() {
        String hourFormat = TimeUtils.getHourFormat(mContext);
        int hour = 0;
        if (hourFormat.equalsIgnoreCase("12")) {
            hour = (TimeUtils.get12FormatHour());
        } else {
            hour = (TimeUtils.getCurrentHour());
        }

        if (hourFormat.equalsIgnoreCase("12") && (hour == 0)) {
            hour = 12;
        }

        mLeftHourBitmap = getNom(hour/10);
        mRightHourBitmap = getNom(hour%10);
        mLeftMinuteBitmap = getNom(TimeUtils.getCurrentMinute() / 10);
        mRightMinuteBitmap = getNom(TimeUtils.getCurrentMinute() % 10);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Date and tick refreshes only reload the four digit bitmaps. The date text is computed
        // fresh on each draw.
        initDateBmp();
    }

    @Override
    public void onActiveTimeTick() {
        initDateBmp();
    }

    @Override
    public void onAmbientTimeTick() {
        initDateBmp();
    }

    @Override
    public void unInit() {
        // After these bitmaps are recycled and the paints cleared, init must run again before
        // anything is drawn.
        recycleBmp(mBgBitmap);
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        mIconPaint = null;
        mTextPaint = null;
        mDatePaint = null;
        mWeekPaint = null;
    }
}

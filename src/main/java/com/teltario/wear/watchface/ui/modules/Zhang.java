/*
 * Draws a digital watch face with a time row and an info row, and works out tap regions for the
 * info row. The time row is one bitmap built from four digit bitmaps and a separator. Interactive
 * and ambient modes each keep their own copy of that bitmap, rebuilt on ticks, on becoming visible
 * and on date refresh. The info row holds a weekday and date string plus up to three option
 * entries, centred at a fixed top margin; getItemsInfo repeats the layout of drawOption to produce
 * tap rectangles. init must run before any drawing, because it loads the background and separators
 * and creates both paints; unInit recycles the bitmaps and drops the paints.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Zhang extends WatchFaceModuleBase {
    private static final String TAG = "Zhang";
    private Bitmap mPointerBgBitmap;
    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;
    /**
     * Separator drawn between the hour pair and the minute pair in interactive mode; it is passed
     * as the middle bitmap to getTimeBmp.
     */
    private Bitmap mTimeNomBitmap;
    /**
     * Composed interactive time row; it is null until initDateBmp has run, and drawTime needs it.
     */
    private Bitmap mTimeBitmap;
    private Bitmap mAmLeftHourBitmap;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mAmLeftMinuteBitmap;
    private Bitmap mAmRightMinuteBitmap;
    /**
     * Ambient counterpart of mTimeNomBitmap. The other mAm fields mirror the interactive digit and
     * time bitmaps.
     */
    private Bitmap mAmTimeNomBitmap;
    private Bitmap mAmTimeBitmap;
    private Paint mIconPaint;
    private Paint mTextPaint;
    /**
     * Kept in a field only so that unInit can recycle the latest peek bitmap.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    /**
     * Gap in dp between the two digits of the hour pair and between the two digits of the minute
     * pair.
     */
    private static final int TIME_MID_MARGIN = 11;
    /**
     * Gap in dp on each side of the separator in the time row.
     */
    private static final int MAO_MID_MARGIN = 10;
    /**
     * Gap in dp between neighbouring entries of the info row.
     */
    private static final int INFO_MID_WIDTH = 14;
    /**
     * Starting text size in dp for the info row; the three-option layout may shrink it for one
     * pass.
     */
    private static final int Text_size = 14;
    /**
     * Used three ways: as the icon paint size, as the width of the icon slot before a value, and
     * as the downward offset from a row top to the text baseline.
     */
    private static final int ICON_SIZE = 13;
    private static final int ver_margin = 5;
    private static final int hor_margin = 10;

    private static final int TIME_TOP_MARGIN = 68;
    private static final int INFO_TOP_MARGIN = 188;
    @Override
    public void  refreshColorAndBgRelatedBmp () {

    }

    @Override
    public void refreshBitmaps() {

    }

    /**
     * Adds a tap region for the weekday/date string, which starts at the left edge of the centred
     * info row. The centring uses the same arithmetic as drawOption, but takes the background
     * width in place of the canvas width. With three options the date is not drawn, so no region
     * is added.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> list) {
        int left = 0;
        float top = dp2px(mContext, INFO_TOP_MARGIN);
        String infoStr = TimeUtils.getWeek(mContext).toUpperCase() + String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        infoStr = StaticMethod.getRegularString(infoStr);
        Rect infoRect = new Rect();
        mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), infoRect);
        if (mInfoNum == 2) {
            int width1 = getInfoWidth(mOpt1);
            int width2 = getInfoWidth(mOpt2);
            int totalWidth = infoRect.width() + width1 + width2 + dp2px(mContext, (2 * INFO_MID_WIDTH));
            left = mPointerBgBitmap.getWidth()/2 - totalWidth / 2;
        } else if (mInfoNum == 1) {
            int width1 = getInfoWidth(mOpt1);
            int totalWidth = infoRect.width() + width1 + dp2px(mContext, INFO_MID_WIDTH);
            left = mPointerBgBitmap.getWidth()/2 - totalWidth / 2;
        } else if (mInfoNum == 0) {
            left = mPointerBgBitmap.getWidth() / 2 - infoRect.width() / 2;
        }
        if (mInfoNum != 3) {
            list.add(getInterActiveDetails(left, top, left + infoRect.width(), top + dp2px(mContext, ICON_SIZE),
                    "calendar_event_num"));
        }
    }

    /**
     * Centres the ambient time bitmap horizontally; initAmDateBmp must have built it first.
     */
    private void drawAmTime(Canvas canvas) {
        int top = dp2px(mContext, TIME_TOP_MARGIN);
        int left = (canvas.getWidth() / 2) - (mAmTimeBitmap.getWidth() / 2);
        canvas.drawBitmap(mAmTimeBitmap, left, top, null);
    }

    /**
     * Draws the icon glyph at left and the value ICON_SIZE dp to its right, both on the same
     * baseline.
     */
    private void drawInfoDetails(Canvas canvas, String iconStr, String mainStr, float left, float top) {
        mainStr = StaticMethod.getRegularString(mainStr);
        Rect infoRect = new Rect();
        mTextPaint.getTextBounds(mainStr, 0, mainStr.length(), infoRect);
        canvas.drawText(iconStr, left, top, mIconPaint);
        canvas.drawText(mainStr, left + dp2px(mContext, ICON_SIZE), top, mTextPaint);
    }

    /**
     * Moves y down by ICON_SIZE dp so that it becomes a text baseline. Second-time-zone and
     * air-pollution entries are drawn their own way; any other option is drawn as icon plus value.
     */
    private void drawInformation(String option, float x, float y, Canvas canvas) {
        y = y + dp2px(mContext, ICON_SIZE);
        String iconStr = getIconFromOption(option);
        String mainStr = getValueFromOption(option);
        if (option.equals("Second time zone")) {
            String time = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6) + TimeUtils.getSecondTimeStr(mContext,
                    mTimeZoneStr);
            // drawStrings adds ICON_SIZE dp back, so the shift is taken off here to keep this text
            // on the same baseline.
            drawStrings(time, canvas, x, y - dp2px(mContext, ICON_SIZE));
            Rect infoRect = new Rect();
            mTextPaint.getTextBounds(time, 0, time.length(), infoRect);
            // The AM/PM glyph goes right after the measured width of the zone name and time.
            canvas.drawText(TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr), x + infoRect.width(), y, mIconPaint);
        } else if (option.equals("air_pollution")) {
            drawPmInfoDetails(canvas, iconStr, mainStr, x, y);
        } else {
            drawInfoDetails(canvas, iconStr, mainStr, x, y);
        }
    }

    /**
     * Resets the text size first, because an earlier three-option pass may have shrunk it. Each
     * branch centres its row using integer halves of the canvas width and the total width. For
     * example, with density 1, a 400 px canvas, a date 80 wide and options 60 and 70 wide, two
     * options give a total of 238, a left edge of 81, opt1 at 175 and opt2 at 249.
     */
    private void drawOption(Canvas canvas) {
        float top = dp2px(mContext, INFO_TOP_MARGIN);
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        String infoStr = TimeUtils.getWeek(mContext).toUpperCase() + String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        if (mInfoNum == 2) {
            Rect infoRect = new Rect();
            mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), infoRect);
            int infoTotalWidth = infoRect.width() + getInfoWidth(mOpt1) + getInfoWidth(mOpt2) + dp2px(mContext, (2 * INFO_MID_WIDTH));
            float left = canvas.getWidth() / 2 - infoTotalWidth / 2;
            drawStrings(infoStr, canvas, left, top);
            left = left + infoRect.width() + dp2px(mContext, INFO_MID_WIDTH);
            drawInformation(mOpt1, left, top, canvas);
            left = left + getInfoWidth(mOpt1) + dp2px(mContext, INFO_MID_WIDTH);
            drawInformation(mOpt2, left, top, canvas);
        } else if (mInfoNum == 3) {
            // Three options leave out the date string, so only the option widths and the two gaps
            // count.
            int infoTotalWidth = getInfoWidth(mOpt1) + getInfoWidth(mOpt2) + getInfoWidth(mOpt3) + dp2px(mContext, (2 * INFO_MID_WIDTH));
            int tmp = Text_size;
            // shrink the text until all three options fit on the canvas
            while (infoTotalWidth >= canvas.getWidth()) {
                // Each pass lowers the size by 1 dp and measures again, since getInfoWidth
                // measures with mTextPaint's current size.
                tmp = tmp - 1;
                mTextPaint.setTextSize(dp2px(mContext, tmp));
                infoTotalWidth = getInfoWidth(mOpt1) + getInfoWidth(mOpt2) + getInfoWidth(mOpt3) + dp2px(mContext,
                        (2 * INFO_MID_WIDTH));
            }
            float left = canvas.getWidth() / 2 - infoTotalWidth / 2;
            drawInformation(mOpt1, left, top, canvas);
            left = left + getInfoWidth(mOpt1) + dp2px(mContext, INFO_MID_WIDTH);
            drawInformation(mOpt2, left, top, canvas);
            left = left + getInfoWidth(mOpt2) + dp2px(mContext, INFO_MID_WIDTH);
            drawInformation(mOpt3, left, top, canvas);
        } else if (mInfoNum == 1) {
            Rect infoRect = new Rect();
            mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), infoRect);
            int infoTotalWidth = infoRect.width() + getInfoWidth(mOpt1) + dp2px(mContext, INFO_MID_WIDTH);
            float left = canvas.getWidth() / 2 - infoTotalWidth / 2;
            drawStrings(infoStr, canvas, (canvas.getWidth() / 2) - infoTotalWidth / 2, top);
            left = left + infoRect.width() + dp2px(mContext, INFO_MID_WIDTH);
            drawInformation(mOpt1, left, top, canvas);
        } else if (mInfoNum == 0) {
            Rect infoRect = new Rect();
            mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), infoRect);
            drawStrings(infoStr, canvas, canvas.getWidth() / 2 - infoRect.width() / 2, top);
        }
    }

    /**
     * Like drawInfoDetails, but it can insert the pollution bitmap between the icon and the value.
     * The bitmap is placed only when the value is not "-/-" and ImageUtils.isAirIconEnable is set.
     * Its top sits ICON_SIZE - 1 dp above the baseline, and the value then shifts right by the
     * bitmap's width.
     */
    private void drawPmInfoDetails(Canvas canvas, String iconStr, String mainStr, float left, float top) {
        mainStr = StaticMethod.getRegularString(mainStr);
        Rect infoRect = new Rect();
        mTextPaint.getTextBounds(mainStr, 0, mainStr.length(), infoRect);
        canvas.drawText(iconStr, left, top, mIconPaint);
        float offSet = left + dp2px(mContext, ICON_SIZE);
        if (!mainStr.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (mAmbient) {
                canvas.drawBitmap(mAmPmIcon, offSet, top - dp2px(mContext,ICON_SIZE - 1), null);
            } else {
                canvas.drawBitmap(mPmIcon, offSet, top - dp2px(mContext,ICON_SIZE - 1), null);
            }
            offSet = offSet + mPmIcon.getWidth();
        }
        canvas.drawText(mainStr, offSet, top, mTextPaint);
    }

    /**
     * The top argument is the row top; the baseline is ICON_SIZE dp below it.
     */
    private void drawStrings(String infoStr, Canvas canvas, float left, float top) {
        infoStr = StaticMethod.getRegularString(infoStr);
        Rect infoRect = new Rect();
        mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), infoRect);
        canvas.drawText(infoStr, left, top + dp2px(mContext, ICON_SIZE), mTextPaint);
    }

    /**
     * Centres the interactive time bitmap, which initDateBmp must have built.
     */
    private void drawTime(Canvas canvas) {
        int top = dp2px(mContext, TIME_TOP_MARGIN);
        int left = (canvas.getWidth() / 2) - (mTimeBitmap.getWidth() / 2);
        canvas.drawBitmap(mTimeBitmap, left, top, null);
    }

    /**
     * Loads the ambient digit bitmap whose resource name ends in pos (0 to 9).
     */
    private Bitmap getAmNom(int pos) {
        return readBitMap("asus_watch_am_" + pos);
    }

    /**
     * Width of one option entry as measured with mTextPaint at its current size, cut down to an
     * int.
     */
    private int getInfoWidth(String option) {
        return (int) getLinInfoWidth(option, mTextPaint, ICON_SIZE, 0);
    }

    /**
     * Pads the text bounds into a touch rectangle: hor_margin dp on each side, 2 dp above and
     * ver_margin dp below. At density 1, (100,188,160,201) becomes (90,186,170,206). The option
     * string is mapped to an item type.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String type) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect((int) left - dp2px(mContext, hor_margin), (int) top - dp2px(mContext, 2),
                (int) right + dp2px(mContext, hor_margin), (int) bottom + dp2px(mContext, ver_margin));
        info.type = ItemRectInfo.option2ItemType(type);
        return info;
    }

    private Bitmap getNom(int pos) {
        return readBitMap("asus_watch_" + pos);
    }

    /**
     * Lays out digit, digit, separator, digit, digit in one row. Every digit slot is assumed to be
     * as wide as bitMap1, and the height is taken from bitMap1. At density 1, with digits 40 wide
     * and a separator 10 wide, the width is 160+10+42=212. The x positions are 0, 51, 101, 121 and
     * 172, giving 11-dp gaps inside each pair and 10-dp gaps around the separator.
     */
    private Bitmap getTimeBmp(Bitmap bitMap1, Bitmap bitMap2, Bitmap bitMap3, Bitmap bitMap4, Bitmap bitMap5) {
        int timeWidth = bitMap1.getWidth() * 4 + bitMap3.getWidth() + dp2px(mContext, (MAO_MID_MARGIN + TIME_MID_MARGIN)) * 2;
        // A new ARGB_8888 bitmap starts fully transparent, so the space between digits stays
        // see-through over the background.
        Bitmap timeBmp = Bitmap.createBitmap(timeWidth, bitMap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(timeBmp);
        // Turns on anti-aliasing and bitmap filtering for everything drawn onto this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, timeBmp.getWidth(), timeBmp.getHeight(), paint);

        canvas.drawBitmap(bitMap1, 0, 0, null);
        canvas.drawBitmap(bitMap2, bitMap1.getWidth() + dp2px(mContext, TIME_MID_MARGIN), 0, null);
        canvas.drawBitmap(bitMap3, bitMap1.getWidth() * 2 + dp2px(mContext, (MAO_MID_MARGIN + TIME_MID_MARGIN)), 0, null);
        canvas.drawBitmap(bitMap4, bitMap1.getWidth() * 2 + bitMap3.getWidth() + dp2px(mContext, (2 * MAO_MID_MARGIN + TIME_MID_MARGIN)), 0,
                null);
        canvas.drawBitmap(bitMap5, bitMap1.getWidth() * 3 + bitMap3.getWidth() + 2 * dp2px(mContext, (MAO_MID_MARGIN + TIME_MID_MARGIN)), 0, null);
        return timeBmp;
    }

    /**
     * Same digit split as initDateBmp, but it uses the ambient digit set and separator.
     */
    private void initAmDateBmp() {
        String format = TimeUtils.getHourFormat(mContext);
        int curHour;
        if (format.equalsIgnoreCase("12")) {
            curHour = TimeUtils.get12FormatHour();
        } else {
            curHour = TimeUtils.getCurrentHour();
        }
        // In 12-hour format an hour of 0 is shown as 12.
        if (format.equalsIgnoreCase("12") && curHour == 0) {
            curHour = 12;
        }
        // The hour is always shown as two digits, so 7:05 becomes the digits 0, 7, 0 and 5, with a
        // leading zero digit bitmap.
        mAmLeftHourBitmap = getAmNom(curHour / 10);
        mAmRightHourBitmap = getAmNom(curHour % 10);
        mAmLeftMinuteBitmap = getAmNom(TimeUtils.getCurrentMinute() / 10);
        mAmRightMinuteBitmap = getAmNom(TimeUtils.getCurrentMinute() % 10);

        mAmTimeBitmap = getTimeBmp(mAmLeftHourBitmap, mAmRightHourBitmap, mAmTimeNomBitmap, mAmLeftMinuteBitmap, mAmRightMinuteBitmap);
    }

    /**
     * Reads the current hour and minute, picks a digit bitmap for each decimal digit and composes
     * them into mTimeBitmap.
     */
    private void initDateBmp() {
        String format = TimeUtils.getHourFormat(mContext);
        int curHour;
        if (format.equalsIgnoreCase("12")) {
            curHour = TimeUtils.get12FormatHour();
        } else {
            curHour = TimeUtils.getCurrentHour();
        }
        if (format.equalsIgnoreCase("12") && curHour == 0) {
            curHour = 12;
        }
        mLeftHourBitmap = getNom(curHour / 10);
        mRightHourBitmap = getNom(curHour % 10);
        mLeftMinuteBitmap = getNom(TimeUtils.getCurrentMinute() / 10);
        mRightMinuteBitmap = getNom(TimeUtils.getCurrentMinute() % 10);

        mTimeBitmap = getTimeBmp(mLeftHourBitmap, mRightHourBitmap, mTimeNomBitmap, mLeftMinuteBitmap, mRightMinuteBitmap);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Ambient mode draws no background image: it clears to black, then draws the ambient time
        // and the same info row.
        canvas.drawColor(Color.BLACK);
        drawAmTime(canvas);
        drawOption(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int peekCardPosition, int peekCardWidth, int peekCardHeight) {
        // The base class scales the ambient face for the peek card. The result is drawn at x =
        // peekCardHeight / 2 on black.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(peekCardPosition, peekCardWidth, peekCardHeight);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, peekCardHeight / 2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The background goes first so that the time and info row are drawn over it.
        canvas.drawBitmap(mPointerBgBitmap, 0, 0, null);
        drawTime(canvas);
        drawOption(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int peekCardPosition, int peekCardWidth, int peekCardHeight) {
        // Same as drawAmPeekView, but with the interactive scaled face.
        mWatchFaceScaledBitmap = getWatchFaceBmp(peekCardPosition, peekCardWidth, peekCardHeight);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceScaledBitmap, peekCardHeight / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // Sixty seconds, matching the minute resolution of the time row.
        return 60000;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<ItemRectInfo>();
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        float top = dp2px(mContext, INFO_TOP_MARGIN);
        String infoStr = TimeUtils.getWeek(mContext).toUpperCase() + String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        if (mInfoNum == 2) {
            Rect infoRect = new Rect();
            mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), infoRect);
            int width1 = getInfoWidth(mOpt1);
            int width2 = getInfoWidth(mOpt2);
            int totalWidth = infoRect.width() + width1 + width2 + dp2px(mContext, (2 * INFO_MID_WIDTH));
            float left = mPointerBgBitmap.getWidth() / 2 - totalWidth / 2;
            left = left + infoRect.width() + dp2px(mContext, INFO_MID_WIDTH);
            list.add(getInterActiveDetails(left, top, left + width1, top + dp2px(mContext, ICON_SIZE), mOpt1));
            left = left + width1 + dp2px(mContext, INFO_MID_WIDTH);
            list.add(getInterActiveDetails(left, top, left + width2, top + dp2px(mContext, ICON_SIZE), mOpt2));
        } else if (mInfoNum == 3) {
            int infoTotalWidth = getInfoWidth(mOpt1) + getInfoWidth(mOpt2) + getInfoWidth(mOpt3) + dp2px(mContext, (2 * INFO_MID_WIDTH));
            int tmp = Text_size;
            // Shrinks the text exactly as drawOption does, so that the widths below match what is
            // drawn.
            while (infoTotalWidth >= mPointerBgBitmap.getWidth()) {
                tmp = tmp - 1;
                mTextPaint.setTextSize(dp2px(mContext, tmp));
                infoTotalWidth = getInfoWidth(mOpt1) + getInfoWidth(mOpt2) + getInfoWidth(mOpt3) + dp2px(mContext, (2 * INFO_MID_WIDTH));
            }

            int width1 = getInfoWidth(mOpt1);
            int width2 = getInfoWidth(mOpt2);
            int width3 = getInfoWidth(mOpt3);

            float left = mPointerBgBitmap.getWidth() / 2 - infoTotalWidth / 2;
            list.add(getInterActiveDetails(left, top, left + width1, top + dp2px(mContext, ICON_SIZE), mOpt1));
            left = left + width1 + dp2px(mContext, INFO_MID_WIDTH);
            list.add(getInterActiveDetails(left, top, left + width2, top + dp2px(mContext, ICON_SIZE), mOpt2));
            left = left + width2 + dp2px(mContext, INFO_MID_WIDTH);
            list.add(getInterActiveDetails(left, top, left + width3, top + dp2px(mContext, ICON_SIZE), mOpt3));
        } else if (mInfoNum == 1) {
            Rect infoRect = new Rect();
            mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), infoRect);
            int width1 = getInfoWidth(mOpt1);
            int totalWidth = infoRect.width() + width1 + dp2px(mContext, INFO_MID_WIDTH);
            float left = mPointerBgBitmap.getWidth() / 2 - totalWidth / 2;
            left = left + infoRect.width() + dp2px(mContext, INFO_MID_WIDTH);
            list.add(getInterActiveDetails(left, top, left + width1, top + dp2px(mContext, ICON_SIZE), mOpt1));
        }
        // The date region is added last, after any option regions.
        addCalendarRelated(list);
        return list;
    }


    @Override
    public void init(boolean isInterActiveMode, String timeZoneStr) {
        // The background and both separators load before super.init; the digit bitmaps load later,
        // when the time bitmaps are built.
        mPointerBgBitmap = readBitMap("asus_watch_bg");
        mTimeNomBitmap = readBitMap("asus_watch");
        mAmTimeNomBitmap = readBitMap("asus_watch_am");
        super.init(isInterActiveMode, timeZoneStr);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffffff"),
                Paint.Align.LEFT);
        // The text paint starts at ICON_SIZE; drawOption and getItemsInfo set it to Text_size
        // before use.
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconRegularTypeface(), ICON_SIZE, Color.parseColor(
                "#ffffff"), Paint.Align.LEFT);
    }

    @Override
    public void onActiveTimeTick() {
        // Rebuilds only the interactive time bitmap on each interactive tick.
        initDateBmp();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is off while in ambient and back on when
        // leaving it.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
            mTextPaint.setAntiAlias(!inAmbientMode);
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // Rebuilds only the ambient time bitmap on each ambient tick.
        initAmDateBmp();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // Rebuilds the interactive time on becoming visible, so the time drawn is the current one.
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        initDateBmp();
        initAmDateBmp();
    }

    @Override
    public void unInit() {
        // Recycles every bitmap this class holds, including the pollution icons from the base
        // class.
        recycleBmp(mPointerBgBitmap);
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        recycleBmp(mTimeNomBitmap);
        recycleBmp(mTimeBitmap);
        recycleBmp(mAmLeftHourBitmap);
        recycleBmp(mAmRightHourBitmap);
        recycleBmp(mAmLeftMinuteBitmap);
        recycleBmp(mAmRightMinuteBitmap);
        recycleBmp(mAmTimeNomBitmap);
        recycleBmp(mAmTimeBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // The paints are dropped as well, so init must run again before the next draw or
        // getItemsInfo.
        mIconPaint = null;
        mTextPaint = null;
    }
}

/*
 * Draws an analog watch face: a background bitmap, hour and minute hand bitmaps rotated about the
 * canvas centre, a weekday image over a day-of-month built from two digit images near the bottom
 * edge, and up to three info slots in the corners. Bitmaps are loaded by resource name: the
 * ambient set in init, the colour set in refreshColorAndBgRelatedBmp and the date set in
 * refreshDateRelatedBitmaps, and every draw method dereferences them. The interactive and ambient
 * views share the same layout helpers. getItemsInfo repeats that geometry against the background
 * bitmap's size to build tap rectangles, and unInit recycles the bitmaps and drops the paints.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Duet extends WatchFaceModuleBase {
    /**
     * Matches the literal 6 that drawPeekView compares mColor with, and the value
     * refreshColorAndBgRelatedBmp forces for the Xmas holiday.
     */
    private static final int COLOR_THEME_XMAS = 6;
    private static final int click_margin = 2;
    private static final int hor_margin = 10;
    private static final int icon_size = 18;
    private static final int info_mid_margin = 5;
    private static final int left1_margin = 12;
    private static final int text_size = 12;
    private static final int timezone_size = 14;
    private static final int top_margin = 10;
    private static final int ver_margin = 5;
    /**
     * Ambient-mode images, loaded once from init by initAmbientBackgroundAndPointer rather than on
     * colour changes.
     */
    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mAmbientHourPointerBitmap;
    private Bitmap mAmbientMinutePointerBitmap;
    /**
     * Interactive background; its height and width also size the tap rectangles in getItemsInfo
     * and addCalendarRelated, and drawPeekView samples two of its corner pixels for the fill
     * colours.
     */
    private Bitmap mBackgroundBitmap;
    /**
     * Left and right digit images of the day of month, reloaded together with mWeekBitmap by
     * refreshDateRelatedBitmaps.
     */
    private Bitmap mDateLeftBitmap;
    private Bitmap mDateRightBitmap;
    private Bitmap mHourPointerBitmap;
    /**
     * Icon-font paint at 18dp; drawTimeZone shrinks it to 12dp for its AM/PM glyph and sets it
     * back before returning.
     */
    private Paint mIconPaint;
    private Bitmap mMinutePointerBitmap;
    private Paint mPicPaint;
    private Paint mTextPaint;
    private Paint mTimeZonePaint;
    /**
     * Last scaled peek bitmaps, kept in fields so unInit can recycle them.
     */
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWeekBitmap;

    /**
     * Builds one calendar tap rectangle spanning the weekday image and the date digits, using
     * drawDateAndWeek's formulas with the background bitmap height in place of the canvas height.
     * The two line up only when the canvas is as tall as that bitmap.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> mCurItems) {
        int mWeekheight = this.mWeekBitmap.getHeight();
        int mWeekwidth = this.mWeekBitmap.getWidth();
        int mDateheight = this.mDateLeftBitmap.getHeight();
        // Centres the weekday image on the seam between the digits, e.g. digit width 20, 33dp =
        // 50px and week width 60 give x = 20 + 50 + 0.5 - 30 = 40.5; the integer halving drops
        // half a pixel for odd widths.
        float x = ((((float) this.mDateLeftBitmap.getWidth()) + dp2px(this.mContext, 33)) + 0.5f) - ((float) (mWeekwidth / 2));
        float y1 = ((((float) this.mBackgroundBitmap.getHeight()) - ((float) mWeekheight)) - ((float) mDateheight)) - dp2px(this.mContext, 15);
        float y2 = (((float) this.mBackgroundBitmap.getHeight()) - ((float) mDateheight)) - dp2px(this.mContext, 10);
        float xRight = ((float) this.mWeekBitmap.getWidth()) + x;
        // The bottom edge uses the right digit's height, and the false flag selects the 2dp
        // padding instead of the wider option-slot padding.
        mCurItems.add(getInterActiveDetails(x, y1, xRight, ((float) this.mDateRightBitmap.getHeight()) + y2, "calendar_event_num", false));
    }

    /**
     * Anchors both rows to the canvas bottom: the digits sit 10dp above it and the weekday image
     * ends 5dp above the digits, because 15dp - 10dp = 5dp.
     */
    private void drawDateAndWeek(Canvas canvas) {
        int mWeekheight = this.mWeekBitmap.getHeight();
        int mWeekwidth = this.mWeekBitmap.getWidth();
        int mDateheight = this.mDateLeftBitmap.getHeight();
        int mDatewidth = this.mDateLeftBitmap.getWidth();
        // date_mid is the seam between the two digits; the left digit ends at date_mid - 0.5 and
        // the right one starts at date_mid + 0.5, leaving a one-pixel gap.
        float date_mid = ((float) mDatewidth) + dp2px(this.mContext, 33) + 0.5f;
        float x = date_mid - ((float) (mWeekwidth / 2));
        float y1 = ((((float) canvas.getHeight()) - ((float) mWeekheight)) - ((float) mDateheight)) - dp2px(this.mContext, 15);
        float y2 = (((float) canvas.getHeight()) - ((float) mDateheight)) - dp2px(this.mContext, 10);
        // x2 reduces to 33dp + 0.5, so after the - 0.5 below the left digit starts exactly 33dp
        // from the left edge whatever its width.
        float x2 = date_mid - ((float) mDatewidth);
        canvas.drawBitmap(this.mWeekBitmap, x, y1, null);
        canvas.drawBitmap(this.mDateLeftBitmap, x2 - 0.5f, y2, null);
        canvas.drawBitmap(this.mDateRightBitmap, date_mid + 0.5f, y2, null);
    }

    /**
     * Picks a layout by option key: the second time zone and air pollution slots have their own
     * layouts, and every other key draws an icon above a value. Icon and value are looked up first
     * even though the time-zone branch does not use them.
     */
    private void drawInfo(Canvas canvas, String infoStr, float startX, float startY) {
        String iconStr = getIconFromOption(infoStr);
        String value = getValueFromOption(infoStr);
        if ("Second time zone".equals(infoStr)) {
            drawTimeZone(canvas, startX, startY);
        } else if ("air_pollution".equals(infoStr)) {
            drawPmInfoDetails(canvas, startX, startY, iconStr, value);
        } else {
            drawInfoDetails(canvas, startX, startY, iconStr, value);
        }
    }

    /**
     * startX is the slot's left edge. Icon (baseline 18dp) and value (baseline 35dp) are both
     * centred on startX plus half the wider of the two, e.g. a 30px value and an 18px icon are
     * both centred at startX + 15.
     */
    private void drawInfoDetails(Canvas canvas, float startX, float startY, String iconStr, String infoStr) {
        Rect tmpRect = new Rect();
        this.mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), tmpRect);
        int tmpWidth = tmpRect.width();
        Rect tmpRect2 = new Rect();
        this.mIconPaint.getTextBounds(iconStr, 0, iconStr.length(), tmpRect2);
        int tmpWidth2 = tmpRect2.width();
        if (tmpWidth <= tmpWidth2) {
            tmpWidth = tmpWidth2;
        }
        canvas.drawText(iconStr, ((float) (tmpWidth / 2)) + startX, ((float) dp2px(this.mContext, 18)) + startY, this.mIconPaint);
        canvas.drawText(infoStr, ((float) (tmpWidth / 2)) + startX, ((float) dp2px(this.mContext, 35)) + startY, this.mTextPaint);
    }

    /**
     * Slot order is fixed: opt1 bottom-right, opt2 top-right, opt3 top-left. The right slots are
     * right-aligned 12dp from the edge using getInfoWidth, and any mInfoNum other than 1 to 3
     * draws no slot.
     */
    private void drawOption(Canvas canvas) {
        float x1 = dp2px(this.mContext, 12);
        float y1 = dp2px(this.mContext, 10);
        // With the 35dp value baseline, y2 puts the bottom slots' value baseline 10dp above the
        // canvas bottom.
        float y2 = ((float) canvas.getHeight()) - dp2px(this.mContext, 45);
        if (this.mInfoNum == 1) {
            drawInfo(canvas, this.mOpt1, (((float) canvas.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt1)), y2);
        } else if (this.mInfoNum == 2) {
            drawInfo(canvas, this.mOpt1, (((float) canvas.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt1)), y2);
            drawInfo(canvas, this.mOpt2, (((float) canvas.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt2)), y1);
        } else if (this.mInfoNum == 3) {
            drawInfo(canvas, this.mOpt1, (((float) canvas.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt1)), y2);
            drawInfo(canvas, this.mOpt2, (((float) canvas.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt2)), y1);
            drawInfo(canvas, this.mOpt3, x1, y1);
        }
    }

    /**
     * Lays out like drawInfoDetails, except that when the reading is not "-/-" and the air icon
     * flag is on, the slot widens by the icon bitmap's width. The bitmap is drawn at the slot's
     * left edge at 24dp and the value text shifts right by half that width, so the two sit side by
     * side under the centred icon.
     */
    private void drawPmInfoDetails(Canvas canvas, float startX, float startY, String iconStr, String infoStr) {
        Rect bounds = new Rect();
        this.mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), bounds);
        int textWidth = bounds.width();
        if (!this.air_pollution.equalsIgnoreCase("-/-")) {
            if (ImageUtils.isAirIconEnable) {
                textWidth += this.mPmIcon.getWidth();
            }
        }
        Rect tmpRect2 = new Rect();
        this.mIconPaint.getTextBounds(iconStr, 0, iconStr.length(), tmpRect2);
        int tmpWidth2 = tmpRect2.width();
        if (textWidth <= tmpWidth2) {
            textWidth = tmpWidth2;
        }
        canvas.drawText(iconStr, ((float) (textWidth / 2)) + startX, ((float) dp2px(this.mContext, 18)) + startY, this.mIconPaint);
        float textXCenter = ((float) (textWidth / 2)) + startX;
        if (!this.air_pollution.equalsIgnoreCase("-/-")) {
            if (ImageUtils.isAirIconEnable) {
                // Ambient mode swaps in mAmPmIcon, but the widening and the shift are still
                // measured from mPmIcon.
                canvas.drawBitmap(this.mAmbient ? this.mAmPmIcon : this.mPmIcon, startX, ((float) dp2px(this.mContext, 24)) + startY, null);
                textXCenter += ((float) (this.mPmIcon.getWidth() / 2));
            }
        }
        canvas.drawText(infoStr, textXCenter, ((float) dp2px(this.mContext, 35)) + startY, this.mTextPaint);
    }

    /**
     * Draws the short zone name (the utility is passed 6) on the top row and, on the second row,
     * the zone's time followed by an AM/PM glyph drawn with the icon font.
     */
    private void drawTimeZone(Canvas canvas, float startX, float startY) {
        int tmpWidth2;
        String timeZone = CommonUtils.getShortNameFromTimeZone(this.mContext, this.mTimeZoneStr, 6);
        String timeZoneStr = TimeUtils.getSecondTimeStr(this.mContext, this.mTimeZoneStr);
        String amPmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(this.mContext, this.mTimeZoneStr);
        // The shrink here and the 18dp reset at the end must stay paired, because the other slots
        // draw their icons with the same paint.
        this.mIconPaint.setTextSize((float) dp2px(this.mContext, 12));
        int marginWidth = dp2px(this.mContext, 12) / 2;
        Rect rectText = new Rect();
        this.mTextPaint.getTextBounds(timeZoneStr, 0, timeZoneStr.length(), rectText);
        // The name is centred on half the larger of this padded width and the name's own width,
        // e.g. 12dp = 18px gives marginWidth 9, so a 40px time gives 49 and a 30px name is centred
        // at startX + 24.
        int textWidth = rectText.width() + marginWidth;
        Rect rectText2 = new Rect();
        this.mTimeZonePaint.getTextBounds(timeZone, 0, timeZone.length(), rectText2);
        int tmpWidth = rectText2.width();
        if (textWidth <= tmpWidth) {
            tmpWidth2 = tmpWidth;
        } else {
            tmpWidth2 = textWidth;
        }
        canvas.drawText(timeZone, ((float) (tmpWidth2 / 2)) + startX, ((float) dp2px(this.mContext, 18)) + startY, this.mTimeZonePaint);
        // The time is centred on its own half width so that it starts at startX. The glyph centre
        // then lands at startX + time width + marginWidth / 2, e.g. 40 + 4 = 44px.
        canvas.drawText(timeZoneStr, ((float) (rectText.width() / 2)) + startX, ((float) dp2px(this.mContext, 35)) + startY, this.mTextPaint);
        int xTextStart = rectText.width();
        canvas.drawText(amPmIcon, ((float) xTextStart) + startX + ((float) (marginWidth / 2)), ((float) dp2px(this.mContext, 35)) + startY, this.mIconPaint);
        this.mIconPaint.setTextSize((float) dp2px(this.mContext, 18));
    }

    /**
     * Resource name ends in the digit value passed in.
     */
    private Bitmap getDateBitmap(int value) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("asus_");
        stringBuilder.append("watch_typeb3");
        stringBuilder.append("_date_nom");
        stringBuilder.append(value);
        return readBitMap(stringBuilder.toString());
    }

    /**
     * Shared by drawOption for right-aligning and by getItemsInfo for tap widths, so drawn slots
     * and their tap areas stay the same width.
     */
    private int getInfoWidth(String option) {
        return (int) getVerInfoWidth(option, this.mTextPaint, 18);
    }

    private ItemRectInfo getInterActiveDetails(float startX, float startY, float endX, float endY, String option) {
        return getInterActiveDetails(startX, startY, endX, endY, option, true);
    }

    /**
     * Casts truncate toward zero before padding. Option slots get 10dp sideways, 1dp above and 5dp
     * below; the no-margin case pads 2dp on every side. The tap type comes from the option key.
     */
    private ItemRectInfo getInterActiveDetails(float startX, float startY, float endX, float endY, String option, boolean needMargin) {
        ItemRectInfo detail = new ItemRectInfo();
        if (needMargin) {
            detail.rect = new Rect(((int) startX) - dp2px(this.mContext, 10), ((int) startY) - dp2px(this.mContext, 1), ((int) endX) + dp2px(this.mContext, 10), ((int) endY) + dp2px(this.mContext, 5));
        } else {
            detail.rect = new Rect(((int) startX) - dp2px(this.mContext, 2), ((int) startY) - dp2px(this.mContext, 2), ((int) endX) + dp2px(this.mContext, 2), ((int) endY) + dp2px(this.mContext, 2));
        }
        detail.type = ItemRectInfo.option2ItemType(option);
        return detail;
    }

    /**
     * Resource name is built from the current weekday string from TimeUtils, lowercased.
     */
    private Bitmap getWeekBitmap() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("asus_");
        stringBuilder.append("watch_typeb3");
        stringBuilder.append("_date_");
        stringBuilder.append(TimeUtils.getWeek(this.mContext).toLowerCase());
        return readBitMap(stringBuilder.toString());
    }

    private void initAmbientBackgroundAndPointer() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("asus_");
        stringBuilder.append("watch_typeb3");
        stringBuilder.append("_am_bg");
        this.mAmbientBackgroundBitmap = readBitMap(stringBuilder.toString());
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("asus_");
        stringBuilder2.append("watch_typeb3");
        stringBuilder2.append("_am_pointer_hour");
        this.mAmbientHourPointerBitmap = readBitMap(stringBuilder2.toString());
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("asus_");
        stringBuilder3.append("watch_typeb3");
        stringBuilder3.append("_am_pointer_minute");
        this.mAmbientMinutePointerBitmap = readBitMap(stringBuilder3.toString());
    }

    /**
     * All text paints are white and centre-aligned, so every x passed to drawText here is a
     * centre, not a left edge. mTimeZonePaint uses bold sans-serif (style 1 is Typeface.BOLD).
     */
    private void initPaint() {
        this.mIconPaint = new Paint();
        this.mIconPaint.setARGB(255, 255, 255, 255);
        this.mIconPaint.setTextSize((float) dp2px(this.mContext, 18));
        this.mIconPaint.setTypeface(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface());
        this.mIconPaint.setTextAlign(Paint.Align.CENTER);
        this.mIconPaint.setAntiAlias(true);
        this.mTextPaint = new Paint();
        this.mTextPaint.setARGB(255, 255, 255, 255);
        this.mTextPaint.setTextSize((float) dp2px(this.mContext, 12));
        this.mTextPaint.setTextAlign(Paint.Align.CENTER);
        this.mTextPaint.setAntiAlias(true);
        this.mTimeZonePaint = new Paint();
        this.mTimeZonePaint.setTypeface(Typeface.create("sans-serif", 1));
        this.mTimeZonePaint.setARGB(255, 255, 255, 255);
        this.mTimeZonePaint.setTextSize((float) dp2px(this.mContext, 14));
        this.mTimeZonePaint.setTextAlign(Paint.Align.CENTER);
        this.mTimeZonePaint.setAntiAlias(true);
        this.mPicPaint = new Paint();
        this.mPicPaint.setAntiAlias(true);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int scaleWidth, int scaleHeight, int xStart) {
        // Draws the scaled ambient face shifted right by half of xStart.
        this.mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(scaleWidth, scaleHeight, xStart);
        canvas.drawBitmap(this.mWatchFaceAmbientScaledBitmap, (float) (xStart / 2), 0.0f, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // drawAmbientViewNoBg is split out so the same content can also be drawn without the
        // background.
        canvas.drawBitmap(this.mAmbientBackgroundBitmap, 0.0f, 0.0f, this.mPicPaint);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawDateAndWeek(canvas);
        drawOption(canvas);
        // The minute hand is drawn before the hour hand so the hour hand lies on top; both pivot
        // at the canvas centre.
        drawPointer(canvas, this.mAmbientMinutePointerBitmap, TimeUtils.getMinRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        drawPointer(canvas, this.mAmbientHourPointerBitmap, TimeUtils.getHrRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawBitmap(this.mBackgroundBitmap, 0.0f, 0.0f, this.mPicPaint);
        drawDateAndWeek(canvas);
        drawOption(canvas);
        drawPointer(canvas, this.mMinutePointerBitmap, TimeUtils.getMinRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        drawPointer(canvas, this.mHourPointerBitmap, TimeUtils.getHrRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    @Override
    public void drawPeekView(Canvas canvas, int scaleWidth, int scaleHeight, int xStart) {
        // Fills around the scaled face with two polygons split along a slanted line: the left one
        // takes the background's top-left pixel colour and the right one its bottom-right pixel
        // colour. The scaled face is drawn last, over both.
        this.mWatchFaceScaledBitmap = getWatchFaceBmp(scaleWidth, scaleHeight, xStart);
        Paint colorPaint = new Paint();
        // Example: scaleWidth 300 and xStart 60 give offset = 30 + 240 * 103 / 300 = 112.4. The
        // split then runs from x = 187.6 at the top to 103 - 9.4 = 93.6 at the bottom, and
        // rectVerticalLayoutBottom = 100 - 13 = 87.
        float offset = ((float) (xStart / 2)) + (((float) ((scaleWidth - xStart) * 103)) / ((float) scaleWidth));
        float rectVerticalLayoutBottom = ((float) (scaleWidth / 3)) - 13.0f;
        colorPaint.setColor(this.mBackgroundBitmap.getPixel(0, 0));
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo(((float) scaleWidth) - offset, 0.0f);
        path.lineTo(103.0f - (offset - ((float) 103)), (float) scaleHeight);
        path.lineTo(0.0f, (float) scaleHeight);
        path.lineTo(0.0f, 0.0f);
        canvas.drawPath(path, colorPaint);
        // getPixel reads the unscaled background at scaled coordinates, so scaleWidth - 1 and
        // scaleHeight - 1 must fall inside that bitmap or Bitmap.getPixel throws
        // IllegalArgumentException.
        colorPaint.setColor(this.mBackgroundBitmap.getPixel(scaleWidth - 1, scaleHeight - 1));
        Path path_right = new Path();
        path_right.lineTo(((float) scaleWidth) - offset, 0.0f);
        path_right.lineTo((float) scaleWidth, 0.0f);
        path_right.lineTo((float) scaleWidth, (float) scaleHeight);
        path_right.lineTo(103.0f - (offset - ((float) 103)), (float) scaleHeight);
        path_right.lineTo(((float) scaleWidth) - offset, 0.0f);
        // For colour 6 the right polygon is replaced by a rectangle from offset to the right edge
        // down to rectVerticalLayoutBottom. Below it goes a strip xStart / 2 pixels wide, copied
        // from just left of the scaled face's last column.
        if (this.mColor != 6) {
            canvas.drawPath(path_right, colorPaint);
        } else {
            canvas.drawRect(offset, 0.0f, (float) scaleWidth, rectVerticalLayoutBottom, colorPaint);
            canvas.drawBitmap(Bitmap.createBitmap(this.mWatchFaceScaledBitmap, (this.mWatchFaceScaledBitmap.getWidth() - (xStart / 2)) - 1, 0, xStart / 2, this.mWatchFaceScaledBitmap.getWidth() - 1), (float) (scaleWidth - (xStart / 2)), rectVerticalLayoutBottom, null);
        }
        canvas.drawBitmap(this.mWatchFaceScaledBitmap, (float) (xStart / 2), 0.0f, null);
    }

    @Override
    public int getFreshTime() {
        return 60000;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> mCurItems = new ArrayList<>();
        float x1 = dp2px(this.mContext, 12);
        float y1 = dp2px(this.mContext, 10);
        float y2 = ((float) this.mBackgroundBitmap.getHeight()) - dp2px(this.mContext, 45);
        if (this.mInfoNum == 1) {
            float wallpaper_x = (((float) this.mBackgroundBitmap.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt1));
            mCurItems.add(getInterActiveDetails(wallpaper_x, y2, wallpaper_x + ((float) getInfoWidth(this.mOpt1)), y2 + dp2px(this.mContext, 35), this.mOpt1));
        } else if (this.mInfoNum == 2) {
            float wallpaper_x = (((float) this.mBackgroundBitmap.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt1));
            mCurItems.add(getInterActiveDetails(wallpaper_x, y2, wallpaper_x + ((float) getInfoWidth(this.mOpt1)), y2 + dp2px(this.mContext, 35), this.mOpt1));
            wallpaper_x = (((float) this.mBackgroundBitmap.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt2));
            mCurItems.add(getInterActiveDetails(wallpaper_x, y1, wallpaper_x + ((float) getInfoWidth(this.mOpt2)), y1 + dp2px(this.mContext, 35), this.mOpt2));
        } else if (this.mInfoNum == 3) {
            float wallpaper_x = (((float) this.mBackgroundBitmap.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt1));
            mCurItems.add(getInterActiveDetails(wallpaper_x, y2, wallpaper_x + ((float) getInfoWidth(this.mOpt1)), y2 + dp2px(this.mContext, 35), this.mOpt1));
            wallpaper_x = (((float) this.mBackgroundBitmap.getWidth()) - dp2px(this.mContext, 12)) - ((float) getInfoWidth(this.mOpt2));
            mCurItems.add(getInterActiveDetails(wallpaper_x, y1, wallpaper_x + ((float) getInfoWidth(this.mOpt2)), y1 + dp2px(this.mContext, 35), this.mOpt2));
            mCurItems.add(getInterActiveDetails(x1, y1, x1 + ((float) getInfoWidth(this.mOpt3)), y1 + dp2px(this.mContext, 35), this.mOpt3));
        }
        addCalendarRelated(mCurItems);
        return mCurItems;
    }

    @Override
    public void init(boolean showSecond, String activeColor) {
        initPaint();
        initAmbientBackgroundAndPointer();
        super.init(showSecond, activeColor);
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        // Only with low-bit ambient: antialiasing on every paint is turned off on entering ambient
        // mode and back on when leaving it.
        super.onAmbientModeChanged(inAmbientMode);
        boolean isLowBit = false;
        if (this.mLowBitAmbient) {
            isLowBit = !inAmbientMode;
            this.mIconPaint.setAntiAlias(isLowBit);
            this.mTextPaint.setAntiAlias(isLowBit);
            this.mTimeZonePaint.setAntiAlias(isLowBit);
            this.mPicPaint.setAntiAlias(isLowBit);
        }
    }

    @Override
    public void onAmbientTimeTick() {
    }

    @Override
    public void refreshBitmaps() {
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        int activeColorForLoadBitmap = this.mColor;
        if (this.mHolidayName.equals("Xmas")) {
            this.mColor = 6;
            activeColorForLoadBitmap = 1000;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("asus_");
        stringBuilder.append("watch_typeb3");
        stringBuilder.append("_bg_");
        stringBuilder.append(activeColorForLoadBitmap);
        this.mBackgroundBitmap = readBitMap(stringBuilder.toString());
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("asus_");
        stringBuilder2.append("watch_typeb3");
        stringBuilder2.append("_pointer_hour_");
        stringBuilder2.append(activeColorForLoadBitmap);
        this.mHourPointerBitmap = readBitMap(stringBuilder2.toString());
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("asus_");
        stringBuilder3.append("watch_typeb3");
        stringBuilder3.append("_pointer_minute_");
        stringBuilder3.append(activeColorForLoadBitmap);
        this.mMinutePointerBitmap = readBitMap(stringBuilder3.toString());
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // TimeUtils.getDay is called once per digit, so the two digits come from separate calls.
        this.mDateLeftBitmap = getDateBitmap(TimeUtils.getDay().getLeft_date());
        this.mDateRightBitmap = getDateBitmap(TimeUtils.getDay().getRight_date());
        this.mWeekBitmap = getWeekBitmap();
    }

    @Override
    public void unInit() {
        recycleBmp(this.mAmbientBackgroundBitmap);
        recycleBmp(this.mAmbientHourPointerBitmap);
        recycleBmp(this.mAmbientMinutePointerBitmap);
        recycleBmp(this.mBackgroundBitmap);
        recycleBmp(this.mHourPointerBitmap);
        recycleBmp(this.mMinutePointerBitmap);
        recycleBmp(this.mDateLeftBitmap);
        recycleBmp(this.mDateRightBitmap);
        recycleBmp(this.mWeekBitmap);
        recycleBmp(this.mWatchFaceScaledBitmap);
        recycleBmp(this.mWatchFaceAmbientScaledBitmap);
        recycleBmp(this.mPmIcon);
        recycleBmp(this.mAmPmIcon);
        this.mIconPaint = null;
        this.mTextPaint = null;
        this.mPicPaint = null;
        this.mTimeZonePaint = null;
    }
}

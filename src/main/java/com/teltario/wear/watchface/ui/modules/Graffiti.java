/*
 * Renders a digital-style watch face module with four layers: a background grid of large digit
 * bitmaps for hours, minutes and seconds, a weekday and date line, a row of up to three
 * configurable info items, and analog hands on top. Interactive and ambient modes have separate
 * digit bitmaps and paints. refreshDateRelatedBitmaps and onAmbientTimeTick load digits for the
 * current time, while onActiveTimeTick swaps in animation frames during the last second before a
 * digit changes. Colors come from three lookup tables indexed by mColor (0 to 2), and
 * RefreshPaintColor pushes them into shared Paint objects whenever the mode or color choice
 * changes. getItemsInfo repeats the drawing geometry to report tap rectangles, init must run
 * before any callback that touches the paints, and unInit recycles all bitmaps and drops the
 * paints.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Fields such as mContext, mColor, mInfoNum, mOpt1 to mOpt3, mAmbient, mPmIcon and mAmPmIcon, and
 * helpers such as dp2px, readBitMap and drawPointer, are not declared here and come from the
 * inherited base.
 */
public class Graffiti extends WatchFaceModuleBase {
    /**
     * Interactive background fill for each color choice, keyed 0 to 2 by mColor; filled in init
     * and cleared in unInit.
     */
    private final SparseArray<String> bgColorArray = new SparseArray<>();

    private static final String TAG = "Graffiti";
    /**
     * Interactive color for icon glyphs, info text and the day-of-month digits, with the same 0 to
     * 2 keys.
     */
    private final SparseArray<String> dateColorArray = new SparseArray<>();
    private static final int hor_margin = 10;
    /**
     * Ambient digits come in a light set (mAmLeft/Right Hour/Minute) and a dark set (mAmDark...);
     * initAmTimeBmp reloads both together from the current hour and minute.
     */
    private Bitmap mAmDarkLeftHourBitmap;
    private Bitmap mAmDarkLeftMinuteBitmap;
    private Bitmap mAmDarkRightHourBitmap;
    private Bitmap mAmDarkRightMinuteBitmap;
    private Bitmap mAmHourPointerBmp;
    private Bitmap mAmLeftHourBitmap;
    private Bitmap mAmLeftMinuteBitmap;
    /**
     * These two ambient second images are loaded once in init and do not follow the current
     * seconds value.
     */
    private Bitmap mAmLeftSecBmp;
    private Bitmap mAmMinutePointerBmp;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mAmRightMinuteBitmap;
    private Bitmap mAmRightSecBmp;
    private Paint mBgPaint;
    private Paint mDatePaint;
    private Bitmap mHourPointerBmp;
    private Paint mIconPaint;
    /**
     * Interactive digit bitmaps, which onActiveTimeTick replaces with transition frames near a
     * digit change; their heights also set the vertical position of the date line, the info row
     * and the tap areas.
     */
    private Bitmap mLeftHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mLeftSecBmp;
    private Bitmap mMinutePointerBmp;
    private static final int INFO_MID_MARGIN = 12;
    /**
     * Gap in dp between neighboring digit cells, and the basis of the 8dp gaps between grid rows.
     */
    private static final int MID_MARGIN = 8;
    private static final int INFO_DATE_MID_MARGIN = 3;
    /**
     * Used as both the left and the top offset in dp of the digit grid, and as the x start of the
     * date line and the info row.
     */
    private static final int LEFT_MARGIN = 4;
    private Bitmap mRightHourBitmap;
    private Bitmap mRightMinuteBitmap;
    private Bitmap mRightSecBmp;
    private static final int ver_margin = 5;
    private static final int week_size = 30;
    private static final int info_size = 16;
    /**
     * Interactive weekday text color, keyed 0 to 2 like the other two tables.
     */
    private final SparseArray<String> weekColorArray = new SparseArray<>();
    private Paint mTextPaint;
    private Paint mWeekPaint;

    /**
     * Ambient mode uses fixed colors for icons, text and date, and picks the weekday color from
     * mColor with three cases: 0, 1 and anything else. Interactive mode reads the color tables
     * instead, which have only the keys 0, 1 and 2. All four paints are dereferenced, so init must
     * have run first.
     */
    private void RefreshPaintColor() {
        if(mAmbient){
            mIconPaint.setColor(Color.parseColor("#ffff00"));
            mTextPaint.setColor(Color.parseColor("#ffff00"));
            mDatePaint.setColor(Color.parseColor("#ffff00"));
            if(mColor == 0) {
                mWeekPaint.setColor(Color.parseColor("#ff0000"));
            }else if(mColor == 1) {
                mWeekPaint.setColor(Color.parseColor("#ff00ff"));
            }else {
                mWeekPaint.setColor(Color.parseColor("#00ff00"));
            }
        }else {
            mIconPaint.setColor(Color.parseColor(this.dateColorArray.get(this.mColor)));
            mTextPaint.setColor(Color.parseColor(this.dateColorArray.get(this.mColor)));
            mDatePaint.setColor(Color.parseColor(this.dateColorArray.get(this.mColor)));
            mWeekPaint.setColor(Color.parseColor(this.weekColorArray.get(this.mColor)));
        }
    }

    /**
     * The tap rectangle for the calendar area starts 20dp below the stacked interactive digit
     * heights. With info items shown, it ends 30dp lower, at the date baseline 50dp below the
     * stack. With no info items, it ends 49dp lower, at 69dp, which is the month-name baseline
     * drawOption uses in that case, so that text is covered too.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> returnValues) {
        float primaryTextHeight = (float) (dp2px(this.mContext, 20) + ((this.mLeftHourBitmap.getHeight() + this.mLeftMinuteBitmap.getHeight()) + this.mLeftSecBmp.getHeight()));
        float startX = (float) dp2px(this.mContext, 4);
        if (this.mInfoNum == 0) {
            returnValues.add(getInterActiveDetails(startX, primaryTextHeight, ((float) dp2px(this.mContext, 8)) + ((startX + ((float) this.mLeftHourBitmap.getHeight())) + ((float) this.mLeftMinuteBitmap.getHeight())), (float) (dp2px(this.mContext, 49) + primaryTextHeight), "calendar_event_num"));
            return;
        }
        returnValues.add(getInterActiveDetails(startX, primaryTextHeight, ((float) dp2px(this.mContext, 8)) + ((startX + ((float) this.mLeftHourBitmap.getHeight())) + ((float) this.mLeftMinuteBitmap.getHeight())), (float) (dp2px(this.mContext, 30) + primaryTextHeight), "calendar_event_num"));
    }

    /**
     * Lays out the ambient grid in four rows from a 4dp origin; each cell advances by the previous
     * bitmap's width plus MID_MARGIN. Row one holds dark hour digits then light hour digits, and
     * row two does the same for minutes. Row three holds the two fixed ambient second images
     * followed by dark hour digits, and row four holds two dark minute digits shifted right. Every
     * draw uses a null paint, so no alpha or filtering applies.
     */
    private void drawAmBg(Canvas canvas) {
        int left_sec_start = dp2px(this.mContext, LEFT_MARGIN);
        int top_start = dp2px(this.mContext, LEFT_MARGIN);
        canvas.drawBitmap(this.mAmDarkLeftHourBitmap, (float) left_sec_start, (float) top_start, null);
        left_sec_start += this.mAmDarkLeftHourBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mAmDarkRightHourBitmap, (float) left_sec_start, (float) top_start, null);
        left_sec_start += this.mAmDarkRightHourBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mAmLeftHourBitmap, (float) left_sec_start, (float) top_start, null);
        canvas.drawBitmap(this.mAmRightHourBitmap, (float) (left_sec_start + (this.mAmLeftHourBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN))), (float) top_start, null);
        top_start += this.mAmDarkLeftHourBitmap.getHeight() + dp2px(this.mContext, MID_MARGIN);
        left_sec_start = dp2px(this.mContext, LEFT_MARGIN);
        canvas.drawBitmap(this.mAmDarkLeftMinuteBitmap, (float) left_sec_start, (float) top_start, null);
        left_sec_start += this.mAmDarkLeftMinuteBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mAmDarkRightMinuteBitmap, (float) left_sec_start, (float) top_start, null);
        left_sec_start += this.mAmDarkRightMinuteBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mAmLeftMinuteBitmap, (float) left_sec_start, (float) top_start, null);
        left_sec_start += this.mAmLeftMinuteBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mAmRightMinuteBitmap, (float) left_sec_start, (float) top_start, null);
        // 16dp plus the 4dp top margin leaves exactly 8dp between the bottom of row two and the
        // top of row three, the same gap as between rows one and two.
        top_start = dp2px(this.mContext, 16) + dp2px(this.mContext, LEFT_MARGIN) + this.mAmDarkLeftHourBitmap.getHeight() + this.mAmDarkLeftMinuteBitmap.getHeight();
        left_sec_start = dp2px(this.mContext, LEFT_MARGIN);
        canvas.drawBitmap(this.mAmLeftSecBmp, (float) left_sec_start, (float) top_start, null);
        canvas.drawBitmap(this.mAmRightSecBmp, (float) (left_sec_start + (this.mAmLeftSecBmp.getWidth() + dp2px(this.mContext, MID_MARGIN))), (float) top_start, null);
        left_sec_start += this.mAmLeftSecBmp.getWidth() + dp2px(this.mContext, MID_MARGIN);
        left_sec_start += this.mAmRightSecBmp.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mAmDarkLeftHourBitmap, (float) left_sec_start, (float) top_start, null);
        left_sec_start += this.mAmDarkLeftHourBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mAmDarkRightHourBitmap, (float) left_sec_start, (float) top_start, null);
        left_sec_start = dp2px(this.mContext, LEFT_MARGIN) + (dp2px(this.mContext, 16) + (this.mAmDarkLeftHourBitmap.getWidth() + this.mAmDarkLeftMinuteBitmap.getWidth()));
        // 28dp is the 4dp top margin plus three 8dp gaps, so row four sits 8dp below row three.
        top_start = ((dp2px(this.mContext, 28) + this.mAmDarkLeftHourBitmap.getHeight()) + this.mAmDarkLeftMinuteBitmap.getHeight()) + this.mAmLeftSecBmp.getHeight();
        canvas.drawBitmap(this.mAmDarkLeftMinuteBitmap, (float) left_sec_start, (float) top_start, null);
        left_sec_start += this.mAmDarkLeftMinuteBitmap.getWidth() + dp2px(this.mContext, 8);
        canvas.drawBitmap(this.mAmDarkRightMinuteBitmap, (float) left_sec_start, (float) top_start, null);
    }

    /**
     * The weekday is drawn in the larger week paint with its baseline 50dp below the stacked
     * interactive digit heights; it is then measured and the two day-of-month digits follow 2dp
     * after it in the date paint. Both modes call this method, so the position always follows the
     * interactive digit bitmaps, even in ambient mode.
     */
    private void drawDate(Canvas canvas) {
        int height = ((dp2px(this.mContext, 50) + this.mLeftHourBitmap.getHeight()) + this.mLeftMinuteBitmap.getHeight()) + this.mLeftSecBmp.getHeight();
        int startX = dp2px(this.mContext, 4);
        canvas.drawText(TimeUtils.getWeek(this.mContext), (float) startX, (float) height, this.mWeekPaint);
        Rect weekBounds = new Rect();
        this.mWeekPaint.getTextBounds(TimeUtils.getWeek(this.mContext), 0, TimeUtils.getWeek(this.mContext).length(), weekBounds);
        startX += weekBounds.width() + dp2px(this.mContext, 2);
        canvas.drawText(String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()), (float) startX, (float) height, this.mDatePaint);
    }

    /**
     * The icon glyph goes at startX and the value 16dp to its right on the same baseline; separate
     * paints let the icon font differ from the text font.
     */
    private void drawInfoDetails(Canvas canvas, String iconStr, String InfoStr, float startX, float startY) {
        Rect b = new Rect();
        this.mTextPaint.getTextBounds(InfoStr, 0, InfoStr.length(), b);
        canvas.drawText(iconStr, startX, startY, this.mIconPaint);
        canvas.drawText(InfoStr, dp2px(this.mContext, 16) + startX, startY, this.mTextPaint);
    }

    /**
     * Resolves the icon and value for an option key and draws them on a baseline 16dp below
     * primaryTextHeight. The second-time-zone option replaces both: it draws the short zone name
     * joined with the time in that zone, measures that string, and places the AM/PM icon
     * immediately after it. The air_pollution key goes through drawPmInfoDetails, and every other
     * key uses drawInfoDetails.
     */
    private void drawInformation(String opt, float startX, float primaryTextHeight, Canvas canvas) {
        String iconStr = getIconFromOption(opt);
        String info = getValueFromOption(opt);
        if (opt.equals("Second time zone")) {
            info = CommonUtils.getShortNameFromTimeZone(this.mContext, this.mTimeZoneStr, 6) + TimeUtils.getSecondTimeStr(this.mContext, this.mTimeZoneStr);
            canvas.drawText(info, startX, ((float) dp2px(this.mContext, 16)) + primaryTextHeight, this.mTextPaint);
            iconStr = TimeUtils.getAmPmForSpecTimeZoneIcon(this.mContext, this.mTimeZoneStr);
            Rect sBound = new Rect();
            this.mTextPaint.getTextBounds(info, 0, info.length(), sBound);
            canvas.drawText(iconStr, ((float) sBound.width()) + startX, primaryTextHeight + ((float) dp2px(this.mContext, 16)), this.mIconPaint);
            return;
        }
        if (opt.equals("air_pollution")) {
            drawPmInfoDetails(canvas, iconStr, info, startX, ((float) dp2px(this.mContext, 16)) + primaryTextHeight);
            return;
        }
        drawInfoDetails(canvas, iconStr, info, startX, ((float) dp2px(this.mContext, 16)) + primaryTextHeight);
    }

    /**
     * Builds the same four-row grid shape as drawAmBg, but only from the live interactive digits.
     * They are drawn through mBgPaint at low alpha, 10 or 25 depending on the cell pair, so they
     * read as a faint backdrop. mBgPaint is shared and its alpha persists between calls, so each
     * group sets the alpha it needs before drawing instead of relying on the previous value.
     */
    private void drawInterBg(Canvas canvas) {
        this.mBgPaint.setAlpha(10);
        int left_sec_start = dp2px(this.mContext, LEFT_MARGIN);
        int top_start = dp2px(this.mContext, LEFT_MARGIN);
        canvas.drawBitmap(this.mLeftHourBitmap, (float) left_sec_start, (float) top_start, this.mBgPaint);
        canvas.drawBitmap(this.mRightHourBitmap, (float) (left_sec_start + (this.mLeftHourBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN))), (float) top_start, this.mBgPaint);
        left_sec_start += this.mLeftHourBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        left_sec_start += this.mRightHourBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        this.mBgPaint.setAlpha(25);
        canvas.drawBitmap(this.mLeftHourBitmap, (float) left_sec_start, (float) top_start, this.mBgPaint);
        canvas.drawBitmap(this.mRightHourBitmap, (float) (left_sec_start + (this.mLeftHourBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN))), (float) top_start, this.mBgPaint);
        top_start += this.mLeftHourBitmap.getHeight() + dp2px(this.mContext, MID_MARGIN);
        left_sec_start = dp2px(this.mContext, LEFT_MARGIN);
        this.mBgPaint.setAlpha(10);
        canvas.drawBitmap(this.mLeftMinuteBitmap, (float) left_sec_start, (float) top_start, this.mBgPaint);
        left_sec_start += this.mLeftMinuteBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mRightMinuteBitmap, (float) left_sec_start, (float) top_start, this.mBgPaint);
        left_sec_start += this.mRightMinuteBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        this.mBgPaint.setAlpha(25);
        canvas.drawBitmap(this.mLeftMinuteBitmap, (float) left_sec_start, (float) top_start, this.mBgPaint);
        left_sec_start += this.mLeftMinuteBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mRightMinuteBitmap, (float) left_sec_start, (float) top_start, this.mBgPaint);
        this.mBgPaint.setAlpha(25);
        // Row three holds the current seconds digits at alpha 25 followed by the hour digits again
        // at alpha 10, with 8dp below row two.
        top_start = dp2px(this.mContext, 16) + dp2px(this.mContext, LEFT_MARGIN) + this.mLeftHourBitmap.getHeight() + this.mLeftMinuteBitmap.getHeight();
        left_sec_start = dp2px(this.mContext, LEFT_MARGIN);
        canvas.drawBitmap(this.mLeftSecBmp, (float) left_sec_start, (float) top_start, this.mBgPaint);
        canvas.drawBitmap(this.mRightSecBmp, (float) (left_sec_start + (this.mLeftSecBmp.getWidth() + dp2px(this.mContext, MID_MARGIN))), (float) top_start, this.mBgPaint);
        left_sec_start += this.mLeftSecBmp.getWidth() + dp2px(this.mContext, MID_MARGIN);
        left_sec_start += this.mRightSecBmp.getWidth() + dp2px(this.mContext, MID_MARGIN);
        this.mBgPaint.setAlpha(10);
        canvas.drawBitmap(this.mLeftHourBitmap, (float) left_sec_start, (float) top_start, this.mBgPaint);
        canvas.drawBitmap(this.mRightHourBitmap, (float) (left_sec_start + (this.mLeftHourBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN))), (float) top_start, this.mBgPaint);
        this.mBgPaint.setAlpha(10);
        // 4dp plus 16dp plus both seconds widths equals the x where row three's hour pair begins
        // (two widths plus two 8dp gaps after the margin), so row four lines up under that pair.
        left_sec_start = dp2px(this.mContext, LEFT_MARGIN) + (dp2px(this.mContext, 16) + (this.mLeftSecBmp.getWidth() + this.mRightSecBmp.getWidth()));
        top_start = ((dp2px(this.mContext, 28) + this.mLeftHourBitmap.getHeight()) + this.mLeftMinuteBitmap.getHeight()) + this.mLeftSecBmp.getHeight();
        canvas.drawBitmap(this.mLeftMinuteBitmap, (float) left_sec_start, (float) top_start, this.mBgPaint);
        left_sec_start += this.mLeftMinuteBitmap.getWidth() + dp2px(this.mContext, MID_MARGIN);
        canvas.drawBitmap(this.mRightMinuteBitmap, (float) left_sec_start, (float) top_start, this.mBgPaint);
    }

    /**
     * Draws the info row with its baseline 16dp under primaryTextHeight, which sits 53dp below the
     * stacked digit heights. Items go left to right from 4dp with 12dp between them, each advanced
     * by the getInfoWidth of the one before. With no items, the full month name is drawn instead.
     * The text size is reset to 16dp on every call because the three-item case may leave
     * mTextPaint smaller.
     */
    private void drawOption(Canvas canvas) {
        int fontsize = 16;
        float primaryTextHeight = (float) (dp2px(this.mContext, 53) + ((this.mLeftHourBitmap.getHeight() + this.mLeftMinuteBitmap.getHeight()) + this.mLeftSecBmp.getHeight()));
        float startX = (float) dp2px(this.mContext, 4);
        this.mTextPaint.setTextSize((float) dp2px(this.mContext, 16));
        if (this.mInfoNum == 2) {
            int InfoWidth1 = getInfoWidth(this.mOpt1);
            drawInformation(this.mOpt1, startX, primaryTextHeight, canvas);
            startX += (float) (InfoWidth1 + dp2px(this.mContext, 12));
            drawInformation(this.mOpt2, startX, primaryTextHeight, canvas);
        } else if (this.mInfoNum == 3) {
            // 28dp is the 4dp start plus two 12dp gaps, so the loop below compares the whole row
            // width with the canvas width and lowers the size 1dp per pass, remeasuring each time.
            // For example, widths of 100, 90 and 80 px with the spacing at 28px total 298 on a
            // 280px canvas, so the size keeps dropping until the sum falls below 280.
            int InfoWidth1 = getInfoWidth(this.mOpt1);
            int InfoWidth2 = getInfoWidth(this.mOpt2);
            int InfoWidth3 = getInfoWidth(this.mOpt3);
            // Shrink the text until all three items fit across the canvas
            while (InfoWidth1 + InfoWidth2 + InfoWidth3 + dp2px(this.mContext, 28) >= canvas.getWidth()) {
                fontsize--;
                this.mTextPaint.setTextSize((float) dp2px(this.mContext, fontsize));
                InfoWidth1 = getInfoWidth(this.mOpt1);
                InfoWidth2 = getInfoWidth(this.mOpt2);
                InfoWidth3 = getInfoWidth(this.mOpt3);
            }
            drawInformation(this.mOpt1, startX, primaryTextHeight, canvas);
            startX += (float) (InfoWidth1 + dp2px(this.mContext, 12));
            drawInformation(this.mOpt2, startX, primaryTextHeight, canvas);
            startX += (float) (InfoWidth2 + dp2px(this.mContext, 12));
            drawInformation(this.mOpt3, startX, primaryTextHeight, canvas);
        } else if (this.mInfoNum == 1) {
            drawInformation(this.mOpt1, startX, primaryTextHeight, canvas);
        } else if (this.mInfoNum == 0) {
            canvas.drawText(TimeUtils.getMonthFull(), startX, ((float) dp2px(this.mContext, 16)) + primaryTextHeight, this.mTextPaint);
        }
    }

    /**
     * Works like drawInfoDetails, except that a bitmap is drawn between the icon glyph and the
     * value when the value is not the -/- placeholder and the air icon is enabled. That bitmap's
     * top sits 12dp above the baseline, and the mode picks the ambient or the interactive one. The
     * value then shifts right by mPmIcon's width in both modes, so the two bitmaps are expected to
     * share a width.
     */
    private void drawPmInfoDetails(Canvas canvas, String iconStr, String InfoStr, float startX, float startY) {
        Rect b = new Rect();
        this.mTextPaint.getTextBounds(InfoStr, 0, InfoStr.length(), b);
        canvas.drawText(iconStr, startX, startY, this.mIconPaint);
        float pm25textStartX = ((float) dp2px(this.mContext, 16)) + startX;
        if (!InfoStr.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (this.mAmbient) {
                canvas.drawBitmap(this.mAmPmIcon, pm25textStartX, startY - ((float) dp2px(this.mContext, 12)), null);
            } else {
                canvas.drawBitmap(this.mPmIcon, pm25textStartX, startY - ((float) dp2px(this.mContext, 12)), null);
            }
            pm25textStartX += (float) this.mPmIcon.getWidth();
        }
        canvas.drawText(InfoStr, pm25textStartX, startY, this.mTextPaint);
    }

    /**
     * Loads the dark-variant image for one decimal digit; callers pass the tens or units of the
     * hour or minute, so index stays within 0 to 9.
     */
    private Bitmap getAmDarkNom(int index) {
        return readBitMap("asus_watchface_" + index + "_dark");
    }

    private Bitmap getAmLightNom(int index) {
        return readBitMap("asus_watchface_ambient_" + index + "_light");
    }

    // Picks the frame of the digit transition animation for the given tenth of a second
    private Bitmap getDetailNom(int hour, int nexthour, int millsec) {
        // Tenths 0 to 3 keep the current digit and tenth 9 shows the next one. Tenths 4 to 8 map
        // to frames 1 to 5, whose resource name is the base name followed by the current digit,
        // the next digit and the frame number. For a 3 to 4 change at tenth 6, those are the
        // digits 3, 4 and 3.
        if (millsec <= 3) {
            return getNom(hour);
        }
        if (millsec == 9) {
            return getNom(nexthour);
        }
        return readBitMap("asus_watchface_" + String.valueOf(hour) + String.valueOf(nexthour) + String.valueOf(millsec - 3));
    }

    /**
     * drawOption and getItemsInfo both space items with this width, so they must see the same
     * mTextPaint size for tap areas to line up with the drawn items.
     */
    private int getInfoWidth(String opt) {
        return (int) getLinInfoWidth(opt, this.mTextPaint, 16, 0);
    }

    /**
     * Builds a tap rectangle padded 10dp left and right, 1dp above and 5dp below the given bounds,
     * typed from the option key. If dp2px returned 10, 1 and 5 for those margins, bounds 4..120 by
     * 200..216 would give Rect(-6, 199, 130, 221).
     */
    private ItemRectInfo getInterActiveDetails(float x_start, float y_start, float x_end, float y_end, String option) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect(((int) x_start) - dp2px(this.mContext, 10), ((int) y_start) - dp2px(this.mContext, 1), ((int) x_end) + dp2px(this.mContext, 10), ((int) y_end) + dp2px(this.mContext, 5));
        item.type = ItemRectInfo.option2ItemType(option);
        return item;
    }

    /**
     * Loads the plain interactive image for one digit; getDetailNom falls back to this outside the
     * transition frames.
     */
    private Bitmap getNom(int n) {
        return readBitMap("asus_watchface_" + n);
    }

    /**
     * Reloads both ambient digit sets from the current hour and minute, splitting each into tens
     * and units. The ambient second images are not touched here and stay as loaded in init.
     */
    private void initAmTimeBmp() {
        this.mAmLeftHourBitmap = getAmLightNom(TimeUtils.getCurrentHour() / 10);
        this.mAmRightHourBitmap = getAmLightNom(TimeUtils.getCurrentHour() % 10);
        this.mAmLeftMinuteBitmap = getAmLightNom(TimeUtils.getCurrentMinute() / 10);
        this.mAmRightMinuteBitmap = getAmLightNom(TimeUtils.getCurrentMinute() % 10);
        this.mAmDarkLeftHourBitmap = getAmDarkNom(TimeUtils.getCurrentHour() / 10);
        this.mAmDarkRightHourBitmap = getAmDarkNom(TimeUtils.getCurrentHour() % 10);
        this.mAmDarkLeftMinuteBitmap = getAmDarkNom(TimeUtils.getCurrentMinute() / 10);
        this.mAmDarkRightMinuteBitmap = getAmDarkNom(TimeUtils.getCurrentMinute() % 10);
    }

    /**
     * Sets every interactive digit to the plain image for the current time, replacing any
     * transition frame left by onActiveTimeTick; hour 17 gives tens 1 and units 7.
     */
    private void initTimeBmp() {
        this.mLeftHourBitmap = getNom(TimeUtils.getCurrentHour() / 10);
        this.mRightHourBitmap = getNom(TimeUtils.getCurrentHour() % 10);
        this.mLeftMinuteBitmap = getNom(TimeUtils.getCurrentMinute() / 10);
        this.mRightMinuteBitmap = getNom(TimeUtils.getCurrentMinute() % 10);
        this.mLeftSecBmp = getNom(TimeUtils.getCurrentSecond() / 10);
        this.mRightSecBmp = getNom(TimeUtils.getCurrentSecond() % 10);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int position) {
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawAmbientViewNoBg(canvas);
    }

    /**
     * A solid fill comes first so the previous frame is fully covered. Then come the ambient grid,
     * the date, the info row, and finally the minute and hour hands, both rotating about the
     * canvas center, with the hour hand drawn last so it sits above the minute hand.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        canvas.drawColor(-16777216);
        drawAmBg(canvas);
        drawDate(canvas);
        drawOption(canvas);
        drawPointer(canvas, this.mAmMinutePointerBmp, TimeUtils.getMinRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        drawPointer(canvas, this.mAmHourPointerBmp, TimeUtils.getHrRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    /**
     * Follows the ambient order, but the fill comes from bgColorArray for mColor and the grid uses
     * the live interactive digits through the low-alpha background paint.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawColor(Color.parseColor(this.bgColorArray.get(this.mColor)));
        drawInterBg(canvas);
        drawDate(canvas);
        drawOption(canvas);
        drawPointer(canvas, this.mMinutePointerBmp, TimeUtils.getMinRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        drawPointer(canvas, this.mHourPointerBmp, TimeUtils.getHrRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int position) {
    }

    /**
     * The value 100 matches the divisor onActiveTimeTick applies to the current milliseconds,
     * which gives a tenth from 0 to 9 used as the animation frame index.
     */
    @Override
    public int getFreshTime() {
        return 100;
    }

    /**
     * Reports tap rectangles by replaying drawOption's geometry: rows start 53dp under the stacked
     * digit heights, each item is 16dp tall, and items advance by their measured width plus 12dp.
     * mTextPaint is reset to 16dp first so the widths match a fresh draw. The calendar rectangle
     * is always appended last, and with mInfoNum 0 it is the only entry.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> returnValues = new ArrayList<>();
        float primaryTextHeight = (float) (dp2px(this.mContext, 53) + ((this.mLeftHourBitmap.getHeight() + this.mLeftMinuteBitmap.getHeight()) + this.mLeftSecBmp.getHeight()));
        float startX = (float) dp2px(this.mContext, 4);
        this.mTextPaint.setTextSize((float) dp2px(this.mContext, 16));
        if (this.mInfoNum == 2) {
            int info1width = getInfoWidth(this.mOpt1);
            returnValues.add(getInterActiveDetails(startX, primaryTextHeight, startX + ((float) info1width), primaryTextHeight + ((float) dp2px(this.mContext, 16)), this.mOpt1));
            startX += (float) (dp2px(this.mContext, 12) + info1width);
            returnValues.add(getInterActiveDetails(startX, primaryTextHeight, startX + ((float) getInfoWidth(this.mOpt2)), primaryTextHeight + ((float) dp2px(this.mContext, 16)), this.mOpt2));
        } else if (this.mInfoNum == 3) {
            int info1width = getInfoWidth(this.mOpt1);
            int len = ((dp2px(this.mContext, 28) + info1width) + getInfoWidth(this.mOpt2)) + getInfoWidth(this.mOpt3);
            // In the three-item case the size drops once to 15dp when the combined width reaches
            // the hour pointer bitmap's height, instead of looping as drawOption does; every width
            // below is remeasured after that change.
            if (len >= this.mHourPointerBmp.getHeight()) {
                this.mTextPaint.setTextSize((float) dp2px(this.mContext, 15));
            }
            returnValues.add(getInterActiveDetails(startX, primaryTextHeight, startX + ((float) getInfoWidth(this.mOpt1)), primaryTextHeight + ((float) dp2px(this.mContext, 16)), this.mOpt1));
            startX += (float) (getInfoWidth(this.mOpt1) + dp2px(this.mContext, 12));
            returnValues.add(getInterActiveDetails(startX, primaryTextHeight, startX + ((float) getInfoWidth(this.mOpt2)), primaryTextHeight + ((float) dp2px(this.mContext, 16)), this.mOpt2));
            startX += (float) (getInfoWidth(this.mOpt2) + dp2px(this.mContext, 12));
            returnValues.add(getInterActiveDetails(startX, primaryTextHeight, startX + ((float) getInfoWidth(this.mOpt3)), primaryTextHeight + ((float) dp2px(this.mContext, 16)), this.mOpt3));
        } else if (this.mInfoNum == 1) {
            returnValues.add(getInterActiveDetails(startX, primaryTextHeight, startX + ((float) getInfoWidth(this.mOpt1)), primaryTextHeight + ((float) dp2px(this.mContext, 16)), this.mOpt1));
        }
        addCalendarRelated(returnValues);
        return returnValues;
    }

    /**
     * Loads the fixed ambient second images, fills the three color tables for keys 0 to 2, and
     * creates the four text paints and the bitmap paint, all before calling the base init. The
     * paints start with the key 0 colors until RefreshPaintColor replaces them. RefreshPaintColor
     * and onAmbientModeChanged dereference these paints, so init has to run before either.
     */
    @Override
    public void init(boolean isLowBitAmbient, String TimeZone) {
        this.mAmLeftSecBmp = readBitMap("asus_watchface_ambient_second_1_light");
        this.mAmRightSecBmp = readBitMap("asus_watchface_ambient_second_2_light");
        this.bgColorArray.append(0, "#261312");
        this.bgColorArray.append(1, "#270028");
        this.bgColorArray.append(2, "#011106");
        this.weekColorArray.append(0, "#ee826d");
        this.weekColorArray.append(1, "#c75da1");
        this.weekColorArray.append(2, "#5daa87");
        this.dateColorArray.append(0, "#e9c1b5");
        this.dateColorArray.append(1, "#f4e8d5");
        this.dateColorArray.append(2, "#f6eab6");
        this.mIconPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface(), 16, Color.parseColor("#e9c1b5"), Paint.Align.LEFT);
        this.mTextPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getMediumTypeface(), 16, Color.parseColor("#e9c1b5"), Paint.Align.LEFT);
        this.mWeekPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getMediumTypeface(), 30, Color.parseColor("#ee826d"), Paint.Align.LEFT);
        this.mDatePaint = newPaint(TypefaceUtils.getInstance(this.mContext).getMediumTypeface(), 30, Color.parseColor("#e9c1b5"), Paint.Align.LEFT);
        this.mBgPaint = new Paint();
        this.mBgPaint.setAntiAlias(true);
        this.mBgPaint.setDither(true);
        this.mBgPaint.setFilterBitmap(true);
        super.init(isLowBitAmbient, TimeZone);
    }

    /**
     * Advances the transition animation of whichever digits are about to change, using the current
     * tenth of a second as the frame index. The seconds units digit is updated on every tick, the
     * seconds tens digit only during an x9 second, and the minute digits only in second 59, with
     * the tens only at x9 minutes. Hour digits change only at minute 59, second 59. Each next
     * value wraps with plus range then modulo range, so minute 59 becomes 0 and hour 23 becomes 0.
     */
    @Override
    public void onActiveTimeTick() {
        int hour = TimeUtils.getCurrentHour();
        int mill = TimeUtils.getCurrentMillSecond() / 100;
        int min = TimeUtils.getCurrentMinute();
        int sec = TimeUtils.getCurrentSecond();
        if (sec == 59) {
            if (min == 59) {
                // The hour tens digit changes only for 09 to 10, 19 to 20 and 23 to 00; both
                // branches make the same call, split by which of these hours applies.
                if ((hour / 10 == 0 || hour / 10 == 1) && hour % 10 == 9) {
                    this.mLeftHourBitmap = getDetailNom(hour / 10, (((hour + 1) + 24) % 24) / 10, mill);
                } else if (hour / 10 == 2 && hour % 10 == 3) {
                    this.mLeftHourBitmap = getDetailNom(hour / 10, (((hour + 1) + 24) % 24) / 10, mill);
                }
                this.mRightHourBitmap = getDetailNom(hour % 10, (((hour + 1) + 24) % 24) % 10, mill);
            }
            if (min % 10 == 9) {
                this.mLeftMinuteBitmap = getDetailNom(min / 10, (((min + 1) + 60) % 60) / 10, mill);
            }
            this.mRightMinuteBitmap = getDetailNom(min % 10, (((min + 1) + 60) % 60) % 10, mill);
        }
        // Outside an x9 second the tens bitmap is left as it is; getDetailNom already switched it
        // to the next digit once the tenth reached 9.
        if (sec % 10 == 9) {
            this.mLeftSecBmp = getDetailNom(sec / 10, (((sec + 1) + 60) % 60) / 10, mill);
        }
        this.mRightSecBmp = getDetailNom(sec % 10, (((sec + 1) + 60) % 60) % 10, mill);
    }

    /**
     * On low-bit ambient screens, anti-aliasing is switched off on all five paints while ambient
     * and back on when interactive. In every case the colors are reapplied afterwards for the mode
     * that RefreshPaintColor sees in mAmbient.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        if (this.mLowBitAmbient) {
            this.mIconPaint.setAntiAlias(!inAmbientMode);
            this.mTextPaint.setAntiAlias(!inAmbientMode);
            this.mBgPaint.setAntiAlias(!inAmbientMode);
            this.mWeekPaint.setAntiAlias(!inAmbientMode);
            this.mDatePaint.setAntiAlias(!inAmbientMode);
        }
        RefreshPaintColor();
    }

    /**
     * Only the ambient digit sets are refreshed; the interactive digits stay untouched until
     * refreshDateRelatedBitmaps or onActiveTimeTick.
     */
    @Override
    public void onAmbientTimeTick() {
        initAmTimeBmp();
    }

    /**
     * On becoming visible, one active tick runs so the seconds units bitmap, and any digits
     * currently mid-transition, match the current time right away.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void refreshBitmaps() {
    }

    /**
     * Loads the hand bitmaps for the color choice. Values 0 and 1 have their own sets, and any
     * other value uses the third set, matching the else branch in RefreshPaintColor; the paint
     * colors are refreshed afterwards in the same call.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {
        if (this.mColor == 0) {
            this.mHourPointerBmp = readBitMap("49_watchface_hour_o");
            this.mMinutePointerBmp = readBitMap("49_watchface_minute_o");
            this.mAmHourPointerBmp = readBitMap("49_watchface_ambient_hour_r");
            this.mAmMinutePointerBmp = readBitMap("49_watchface_ambient_minute_r");
        } else if (this.mColor == 1) {
            this.mHourPointerBmp = readBitMap("49_watchface_hour_p");
            this.mMinutePointerBmp = readBitMap("49_watchface_minute_p");
            this.mAmHourPointerBmp = readBitMap("49_watchface_ambient_hour_m");
            this.mAmMinutePointerBmp = readBitMap("49_watchface_ambient_minute_m");
        } else {
            this.mHourPointerBmp = readBitMap("49_watchface_hour_g");
            this.mMinutePointerBmp = readBitMap("49_watchface_minute_g");
            this.mAmHourPointerBmp = readBitMap("49_watchface_ambient_hour_g");
            this.mAmMinutePointerBmp = readBitMap("49_watchface_ambient_minute_g");
        }
        RefreshPaintColor();
    }

    /**
     * Reloads both the interactive and the ambient digit sets from the current time.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        initTimeBmp();
        initAmTimeBmp();
    }

    /**
     * Recycles every bitmap the module holds, including the inherited air icons, then drops the
     * paints and empties the color tables. Any later drawing or color refresh would dereference
     * null paints, so init must run again before the module is reused.
     */
    @Override
    public void unInit() {
        recycleBmp(this.mHourPointerBmp);
        recycleBmp(this.mMinutePointerBmp);
        recycleBmp(this.mLeftHourBitmap);
        recycleBmp(this.mRightHourBitmap);
        recycleBmp(this.mLeftMinuteBitmap);
        recycleBmp(this.mRightMinuteBitmap);
        recycleBmp(this.mLeftSecBmp);
        recycleBmp(this.mRightSecBmp);
        recycleBmp(this.mAmLeftHourBitmap);
        recycleBmp(this.mAmRightHourBitmap);
        recycleBmp(this.mAmLeftMinuteBitmap);
        recycleBmp(this.mAmRightMinuteBitmap);
        recycleBmp(this.mAmDarkLeftHourBitmap);
        recycleBmp(this.mAmDarkRightHourBitmap);
        recycleBmp(this.mAmDarkLeftMinuteBitmap);
        recycleBmp(this.mAmDarkRightMinuteBitmap);
        recycleBmp(this.mAmLeftSecBmp);
        recycleBmp(this.mAmRightSecBmp);
        recycleBmp(this.mAmHourPointerBmp);
        recycleBmp(this.mAmMinutePointerBmp);
        recycleBmp(this.mPmIcon);
        recycleBmp(this.mAmPmIcon);
        this.mIconPaint = null;
        this.mTextPaint = null;
        this.mWeekPaint = null;
        this.mDatePaint = null;
        this.mBgPaint = null;
        if (this.bgColorArray != null) {
            this.bgColorArray.clear();
        }
        if (this.weekColorArray != null) {
            this.weekColorArray.clear();
        }
        if (this.dateColorArray != null) {
            this.dateColorArray.clear();
        }
    }
}

/*
 * Draws a watch face whose hour and minute numerals sit on two arcs that move with the time, with
 * a weekday label and, near the top, either a date or up to three option widgets. Time ticks,
 * color changes and date changes rebuild cached bitmaps: the arcs, the option widgets and the date
 * digits. The draw methods then only composite those caches onto a canvas. refreshBitmaps fills
 * the three option-slot bitmaps, and drawInfo and getItemsInfo read them with the same centering
 * arithmetic, so touch areas line up with what is drawn. init must run first to create the paints
 * and color tables, and unInit releases them again.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Dial extends WatchFaceModuleBase {
    private static final String TAG = "Dial";
    /**
     * The two highlight paints draw the current hour and minute. mOtherHourPaint, mMinute1Paint
     * and mMinute2Paint draw the neighbouring values and are recolored from color1 and color2 in
     * refreshColorAndBgRelatedBmp.
     */
    private Paint mHourHighlightPaint;
    private Paint mOtherHourPaint;
    private Paint mMinuteHighLightPaint;
    private Paint mMinute2Paint;
    private Paint mMinute1Paint;
    private Paint mWeekPaint;
    private Paint mTextPaint;
    private Paint mIconPaint;
    /**
     * Cached arc bitmaps for interactive mode (mHourBmp, mMinuteBmp) and ambient mode (the Am
     * pointer bitmaps), rebuilt on each minute tick.
     */
    private Bitmap mHourBmp;
    private Bitmap mMinuteBmp;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmBgBitmap;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    /**
     * Two day-digit bitmaps and the month bitmap, loaded in refreshDateRelatedBitmaps and laid out
     * by drawDate.
     */
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;
    private Bitmap mMonthBmp;
    /**
     * Option widget bitmaps for slots 1, 2 and 3 in that order, assigned only through setOptBmp.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;
    private Bitmap mBackgroundBitmap;

    private static final int ver_margin = 10;
    private static final int hor_margin = 10;
    // margin around small touch areas
    private static final int click_margin = 2;

    // text size
    private static final int HOUR_SIZE = 17;
    private static final int MINUTE_SIZE = 15;
    private static final int WEEK_SIZE = 25;
    private static final int TEXT_SIZE = 15;
    private static final int ICON_SIZE = 15;

    /**
     * Layout offsets in dp, each passed through dp2px before use: the top of the info row, the gap
     * between option widgets, the gap between day digits and month, and the top of the weekday
     * text.
     */
    private static final int INFO_TOP_MARGIN = 13;
    private static final int INFO_MID_MARGIN = 18;
    private static final int DATE_MID_MARGIN = 2;
    private static final int WEEK_TOP_MARGIN = 169;

    // lighter tone per color index
    private SparseArray<String> color1;
    // darker tone per color index
    private SparseArray<String> color2;

    /**
     * Picks the renderer by option key: the second time zone gets name, time and an am/pm glyph;
     * air pollution gets the optional reading icon; every other option gets an icon glyph plus its
     * value text. The result goes to slot pos.
     */
    private void refreshBitmapsDetail(String opt, int pos) {
        String icon = getIconFromOption(opt);
        String name = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(pos, getTimeZoneBmp());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(pos, getPmIconInfoBmp(icon, name));
        } else {
            setOptBmp(pos, getIconInfoBmp(icon, name));
        }
    }

    @Override
    public void refreshBitmaps() {
        // The text size restarts at TEXT_SIZE on every call, so a size shrunk for a crowded
        // three-widget row does not carry over when fewer widgets are shown.
        int textSize = TEXT_SIZE;
        mTextPaint.setTextSize(dp2px(mContext, textSize));
        // Values of mInfoNum other than 1, 2 or 3 build no option bitmaps; drawInfo then draws the
        // date for 0.
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
            return;
        } else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            return;
        } else if (mInfoNum == 3) {
            // Three widgets plus 36dp of spacing must fit within the background width. Each pass
            // lowers the text size by 1dp and measures again. This needs mBackgroundBitmap to be
            // loaded already, which refreshColorAndBgRelatedBmp does.
            int width = getInfoWidth(mOpt1) + getInfoWidth(mOpt2) + getInfoWidth(mOpt3) + dp2px(mContext, 36);
            while (width >= mBackgroundBitmap.getWidth()) {
                textSize--;
                mTextPaint.setTextSize(dp2px(mContext, textSize));
                width = getInfoWidth(mOpt1) + getInfoWidth(mOpt2) + getInfoWidth(mOpt3) + dp2px(mContext, 36);
            }
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }
    }

    @Override
    public void init(boolean isFirst, String tag) {
        // Index i of color1 and color2 matches mColor. Only keys 0 to 3 exist, so
        // refreshColorAndBgRelatedBmp needs mColor in that range: SparseArray.get returns null for
        // other keys, and Color.parseColor rejects null.
        color1 = new SparseArray<>();
        color1.append(0, "#8ea9ff");
        color1.append(1, "#8d8d8d");
        color1.append(2, "#49b369");
        color1.append(3, "#bf76ea");

        color2 = new SparseArray<>();
        color2.append(0, "#5670c7");
        color2.append(1, "#5d5d5d");
        color2.append(2, "#38814e");
        color2.append(3, "#8551a4");

        mHourHighlightPaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), HOUR_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mOtherHourPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), HOUR_SIZE, Color.parseColor("#728ad8"), Paint.Align.CENTER);
        mMinuteHighLightPaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), MINUTE_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mMinute1Paint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), MINUTE_SIZE, Color.parseColor("#8ea9ff"), Paint.Align.CENTER);
        mMinute2Paint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), MINUTE_SIZE, Color.parseColor("#5670c7"), Paint.Align.CENTER);
        // The ambient background and both sets of arc bitmaps are built here. Drawing can then
        // start even before the first tick or color refresh arrives.
        mAmBgBitmap = readBitMap("asus_watch_bg_am");
        mHourBmp = getHourBmp(false);
        mMinuteBmp = getMinuteBmp(false, 1, 0);
        mAmHourPointerBitmap = getHourBmp(true);
        mAmMinutePointerBitmap = getMinuteBmp(true, 1, 0);
        mWeekPaint = newPaint(Typeface.SANS_SERIF, WEEK_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        // Alpha 125 of 255 makes the weekday text roughly half transparent. drawWeek sets it again
        // on every draw, depending on mode.
        mWeekPaint.setAlpha(125);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        super.init(isFirst, tag);
    }

    @Override
    protected Bitmap getWatchFaceBmp(int maxWidth, int maxHeight, int margin) {
        // Renders a preview without the interactive background or minute arc: weekday, info row
        // and hour arc. The preview is scaled to a square of maxWidth minus margin, and the
        // full-size source is freed.
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), clearPaint);
        drawWeek(canvas);
        drawInfo(canvas);
        canvas.drawBitmap(mHourBmp, 0, 0, null);
        // Both sides use maxWidth - margin, so the result is square even when maxHeight differs;
        // for example, 400 wide with margin 40 gives 360 by 360.
        Bitmap scaledBm = Bitmap.createScaledBitmap(bitmap, maxWidth - margin, maxWidth - margin, true);
        recycleBmp(bitmap);
        return scaledBm;
    }

    @Override
    protected Bitmap getWatchFaceAmbientBmp(int maxWidth, int maxHeight, int margin) {
        // Ambient counterpart of getWatchFaceBmp. It adds the ambient background underneath and
        // uses the ambient hour arc, which holds only the current hour.
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), clearPaint);
        canvas.drawBitmap(mAmBgBitmap, 0, 0, null);
        drawWeek(canvas);
        drawInfo(canvas);
        canvas.drawBitmap(mAmHourPointerBitmap, 0, 0, null);
        Bitmap scaledBm = Bitmap.createScaledBitmap(bitmap, maxWidth - margin, maxWidth - margin, true);
        recycleBmp(bitmap);
        return scaledBm;
    }

    /**
     * The order sets the layering: weekday and info row first, then the hour arc, then the minute
     * arc on top.
     */
    private void drawInteractiveViewNoBg(Canvas canvas) {
        drawWeek(canvas);
        drawInfo(canvas);
        canvas.drawBitmap(mHourBmp, 0, 0, null);
        canvas.drawBitmap(mMinuteBmp, 0, 0, null);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawWeek(canvas);
        drawInfo(canvas);
        canvas.drawBitmap(mAmHourPointerBitmap, 0, 0, null);
        canvas.drawBitmap(mAmMinutePointerBitmap, 0, 0, null);
    }

    /**
     * Recreates the time dependent element bitmaps every minute.
     */
    @Override
    public void onActiveTimeTick() {
        // Only the first slot holding the second time zone, checked 1 then 2 then 3, gets its
        // widget rebuilt, because the branches are else-if.
        mMinuteBmp = getMinuteBmp(false, 1, 0);
        mHourBmp = getHourBmp(false);
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBmp());
        }
    }

    /**
     * Recreates the time dependent ambient element bitmaps every minute.
     */
    @Override
    public void onAmbientTimeTick() {
        mAmHourPointerBitmap = getHourBmp(true);
        mAmMinutePointerBitmap = getMinuteBmp(true, 1, 0);
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBmp());
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // mColor selects both the ring tones and the background resource: mColor 0 uses color1[0],
        // color2[0] and the background with suffix 1. The interactive arcs are rebuilt so their
        // text picks up the new paint colors.
        mOtherHourPaint.setColor(Color.parseColor(color1.get(mColor)));
        mMinute1Paint.setColor(Color.parseColor(color1.get(mColor)));
        mMinute2Paint.setColor(Color.parseColor(color2.get(mColor)));
        mHourBmp = getHourBmp(false);
        mMinuteBmp = getMinuteBmp(false, 1, 0);
        mBackgroundBitmap = readBitMap("asus_watch_bg" + (mColor + 1));
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The month name is lowercased to form the resource name. The day is split into left and
        // right digit values, each loaded as its own bitmap.
        mMonthBmp = getMonthBmp(TimeUtils.getMonth(mContext).toLowerCase());
        mLeftDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateNom(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        Log.d(TAG, "onVisibilityChanged: " + isVisible);
        super.onVisibilityChanged(isVisible);
        // The arcs change only on ticks, so becoming visible rebuilds them to show the current
        // time instead of the time they were last built at.
        if (isVisible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing on all eight text paints is turned off while
        // in ambient mode and back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mHourHighlightPaint.setAntiAlias(antiAlias);
            mOtherHourPaint.setAntiAlias(antiAlias);
            mMinuteHighLightPaint.setAntiAlias(antiAlias);
            mMinute1Paint.setAntiAlias(antiAlias);
            mMinute2Paint.setAntiAlias(antiAlias);

        }
        // Option widgets are baked bitmaps, so they are rendered again to pick up the paints'
        // current state. getPmIconInfoBmp also chooses its icon by mAmbient.
        refreshBitmaps();
    }

    /**
     * Releases the bitmaps, paints and color tables.
     */
    @Override
    public void unInit() {
        // After this the paints and tables are null, so init has to run again before any refresh
        // or draw call.
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mMonthBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmBgBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mMinuteBmp);
        recycleBmp(mHourBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        mIconPaint = null;
        mWeekPaint = null;
        mTextPaint = null;
        mHourHighlightPaint = null;
        mOtherHourPaint = null;
        mMinute2Paint = null;
        mMinute1Paint = null;
        mMinuteHighLightPaint = null;
        if (color1 != null) {
            color1.clear();
            color1 = null;
        }
        if (color2 != null) {
            color2.clear();
            color2 = null;
        }
    }

    /**
     * Slot numbers outside 1 to 3 are ignored and leave every slot unchanged.
     */
    private void setOptBmp(int optNum, Bitmap bitmap) {
        if (optNum == 1) {
            mOptLeftBmp = bitmap;
        } else if (optNum == 2) {
            mOptRightBmp = bitmap;
        } else if (optNum == 3) {
            mOptBottomBmp = bitmap;
        }
    }

    private Bitmap getDateNom(int num) {
        return readBitMap("asus_watch_date_nom" + num);
    }

    private Bitmap getHourBmp(boolean isAmbient) {
        // The hour arc is radius 94dp, lifted 10dp by offset. Seven labels sit 30 degrees apart
        // from -90 to 90, and index 3 at 0 degrees is the current hour.
        int radius = dp2px(mContext, 94);
        int offset = dp2px(mContext, 10);
        double[] angles = {-90, -60, -30, 0, 30, 60, 90};
        String hourFormat = TimeUtils.getHourFormat(mContext);
        int hour;
        if (hourFormat.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        // In 12-hour format a reading of 0 is shown as 12. This happens before the ring is built,
        // so target matches the converted label in ambient mode.
        if (hourFormat.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }

        int totalOneCycle = hourFormat.equalsIgnoreCase("12") ? 12 : 24;
        // Adding totalOneCycle before the modulo keeps the values non-negative. For example, at 1
        // o'clock in 12-hour format the ring is 10, 11, 0, 1, 2, 3, 4, and the loop below turns
        // the 0 into 12. In 24-hour format at hour 0 it is 21, 22, 23, 0, 1, 2, 3.
        int[] hours = {(hour - 3 + totalOneCycle) % totalOneCycle, (hour - 2 + totalOneCycle) % totalOneCycle, (hour - 1 + totalOneCycle) % totalOneCycle, (hour + +totalOneCycle) % totalOneCycle,
                (hour + 1 + totalOneCycle) % totalOneCycle, (hour + 2 + totalOneCycle) % totalOneCycle, (hour + 3 + totalOneCycle) % totalOneCycle};

        for (int i = 0; i < hours.length; i++) {
            if (hourFormat.equalsIgnoreCase("12") && hours[i] == 0) {
                hours[i] = 12;
            }
        }
        return getCircleBmp(radius, angles, hours, hour, offset, isAmbient, 0);
    }

    private Bitmap getMinuteBmp(boolean isAmbient, float transX, int type) {
        // transX scales the 143dp radius; callers here pass 1. Type 0 selects a 14dp offset, and
        // any other type 54dp.
        int radius = (int) (transX * (dp2px(mContext, 143)));
        int offset;
        if (type == 0) {
            offset = dp2px(mContext, 14);
        } else {
            offset = dp2px(mContext, 54);
        }
        double[] angles = {-50, -25, 0, 25, 50};
        int minute = TimeUtils.getCurrentMinute();
        // Five minutes 25 degrees apart, centered on the current minute at index 2. At minute 59
        // the ring is 57, 58, 59, 0, 1.
        int[] minutes = {(minute - 2 + 60) % 60, (minute - 1 + 60) % 60, (minute + 60) % 60, (minute + 1 + 60) % 60, (minute + 2 + 60) % 60};
        return getCircleBmp(radius, angles, minutes, minute, offset, isAmbient, 1);
    }

    private Bitmap getCircleBmp(int radius, double[] angles, int[] infos, int target, int offset, boolean isAmbient, int type) {
        int maxRadius = dp2px(mContext, 107);

        // The canvas is 214dp square (twice the 107dp maxRadius). Callers draw it at the origin of
        // the face canvas.
        Bitmap bitmap = Bitmap.createBitmap(maxRadius * 2, maxRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), clearPaint);
        for (int i = 0; i < angles.length; i++) {
            // in ambient mode only the current value is drawn
            if (isAmbient && infos[i] != target) {
                continue;
            }
            // The value is split into tens and units digits so getHourMinuteBmp can decide whether
            // to keep a leading zero.
            int h_2 = infos[i] / 10;
            int h_1 = infos[i] % 10;
            canvas.save();
            String time = getHourMinuteBmp(h_2, h_1, type);

            // x here is the vertical position and y the horizontal one: drawText and rotate both
            // take y first. The labels lie on a circle centered horizontally at maxRadius and
            // vertically at 2*maxRadius - offset. At angle 0 a label sits at horizontal maxRadius
            // and vertical 2*maxRadius - radius - offset.
            int x = maxRadius * 2 - (int) (radius * Math.cos(angles[i] * Math.PI / 180)) - offset;
            int y = maxRadius + (int) (radius * Math.sin(angles[i] * Math.PI / 180));
            // Rotating by the label's own angle about its anchor tilts each numeral to follow the
            // arc. save and restore keep each rotation from carrying into the next label.
            canvas.rotate((float) angles[i], y, x);
            Paint highlightPaint;
            if (type == 1) {
                // Minutes fade outward from the center: indices 0 and 4 use the darker color2
                // tone, 1 and 3 the lighter color1 tone, and index 2 the white highlight with
                // glow.
                if (i == 0 || i == 4) {
                    highlightPaint = mMinute2Paint;
                } else if (i == 1 || i == 3) {
                    highlightPaint = mMinute1Paint;
                } else {
                    Rect mRect2 = new Rect();
                    if (!isAmbient) {
                        mMinuteHighLightPaint.getTextBounds(time, 0, 1, mRect2);
                        // The white 2.4px glow is added only in interactive mode. It stays set on
                        // the paint afterwards.
                        mMinuteHighLightPaint.setShadowLayer(2.4f, 0, 0, Color.parseColor("#ffffff"));
                    }
                    highlightPaint = mMinuteHighLightPaint;
                }
            } else {
                if (i == 3) {
                    Rect mRect1 = new Rect();
                    if (!isAmbient) {
                        mHourHighlightPaint.getTextBounds(time, 0, 1, mRect1);
                        mHourHighlightPaint.setShadowLayer(2.4f, 0, 0, Color.parseColor("#ffffff"));
                    }
                    highlightPaint = mHourHighlightPaint;
                } else {
                    highlightPaint = mOtherHourPaint;
                }
            }
            // The baseline is moved down by one text size, so the top of the glyphs sits near the
            // computed anchor.
            canvas.drawText(time, y, x + highlightPaint.getTextSize(), highlightPaint);
            canvas.restore();
        }
        return bitmap;
    }

    private String getHourMinuteBmp(int h_2, int h_1, int type) {
        // Hours (type 0) drop a leading zero, so 9 shows as "9". Minutes always keep two digits,
        // so 5 shows as "05".
        if (type == 0 && h_2 == 0) {
            return String.valueOf(h_1);
        } else {
            return String.valueOf(h_2) + String.valueOf(h_1);
        }
    }

    /**
     * The lowercased month name from refreshDateRelatedBitmaps is appended to a fixed prefix to
     * form the resource name.
     */
    private Bitmap getMonthBmp(String month) {
        return readBitMap("asus_watch_date_" + month);
    }

    private Bitmap getIconInfoBmp(String icon, String name) {
        Rect mRect = new Rect();
        // The widget is iconSize + text width wide and at least iconSize tall. The glyph is
        // centered at iconSize/2 and the text at iconSize + textWidth/2, both with center-aligned
        // paints. For example, a 30px icon and 60px text give a 90px bitmap with the text centered
        // at 60.
        mTextPaint.getTextBounds(name, 0, name.length(), mRect);
        int textWidth = mRect.width();
        int textHeight = mRect.height();
        int iconSize = dp2px(mContext, ICON_SIZE);
        if (textHeight <= iconSize) {
            textHeight = iconSize;
        }
        Bitmap bitmap = Bitmap.createBitmap(dp2px(mContext, ICON_SIZE) + textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // Both glyph and text sit on a baseline 2dp above the icon height, so they line up
        // whatever the measured text height is.
        canvas.drawText(icon, iconSize / 2, iconSize - dp2px(mContext, 2), mIconPaint);
        int margin = dp2px(mContext, ICON_SIZE);
        canvas.drawText(name, margin + textWidth / 2, iconSize - dp2px(mContext, 2), mTextPaint);
        return bitmap;
    }

    private Bitmap getPmIconInfoBmp(String icon, String name) {
        Rect mRect = new Rect();
        mTextPaint.getTextBounds(name, 0, name.length(), mRect);
        int textWidth = mRect.width();
        // A real reading (anything other than "-/-") with the air icon enabled widens the bitmap
        // by the reading icon's width. The icon is then drawn between glyph and text, and the text
        // shifts right past it.
        if (!name.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            textWidth = textWidth + mPmIcon.getWidth();
        }
        int textHeight = mRect.height();
        int iconSize = dp2px(mContext, ICON_SIZE);
        if (textHeight <= iconSize) {
            textHeight = iconSize;
        }
        Bitmap bitmap = Bitmap.createBitmap(dp2px(mContext, ICON_SIZE) + textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawText(icon, iconSize / 2, iconSize - dp2px(mContext, 2), mIconPaint);
        int margin = dp2px(mContext, ICON_SIZE);
        int textMargin = margin + textWidth / 2;

        int top = iconSize - dp2px(mContext, 2);
        if (!name.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            int pmLeft = margin;
            int pmTop = dp2px(mContext, 2);
            if (mAmbient) {
                canvas.drawBitmap(mAmPmIcon, pmLeft, pmTop, null);
            } else {
                canvas.drawBitmap(mPmIcon, pmLeft, pmTop, null);
            }
            // Layout always uses mPmIcon's width, including in ambient mode when mAmPmIcon is
            // drawn in its place.
            textMargin = margin + mPmIcon.getWidth() + mRect.width() / 2;
        }

        canvas.drawText(name, textMargin, top, mTextPaint);
        return bitmap;
    }

    private Bitmap getTimeZoneBmp() {
        // The zone name is shortened with a limit of 6. Name and time are measured separately so
        // the time can start where the name ends.
        String name = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        String time = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String half = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        Rect mNameRect = new Rect();
        mTextPaint.getTextBounds(name, 0, name.length(), mNameRect);
        Rect mTimeRect = new Rect();
        mTextPaint.getTextBounds(time, 0, time.length(), mTimeRect);
        int timeWidth = mTimeRect.width();
        int timeHeight = mTimeRect.height();
        int iconSize = dp2px(mContext, ICON_SIZE);
        if (timeHeight <= iconSize) {
            timeHeight = iconSize;
        }
        // The extra iconSize/2 of width holds the am/pm glyph. Centering it at name + time +
        // iconSize/4 puts it in the middle of that trailing strip.
        Bitmap bitmap = Bitmap.createBitmap(mNameRect.width() + timeWidth + iconSize / 2, timeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawText(name, mNameRect.width() / 2, iconSize - dp2px(mContext, 2), mTextPaint);
        int margin = mNameRect.width();
        canvas.drawText(time, margin + timeWidth / 2, iconSize - dp2px(mContext, 2), mTextPaint);
        int key = mNameRect.width() + timeWidth + iconSize / 4;
        canvas.drawText(half, key, iconSize - dp2px(mContext, 2), mIconPaint);
        return bitmap;
    }

    /**
     * Total date width is both digit bitmaps plus the month bitmap plus the 2dp gap. The gap is
     * used only between the day digits and the month.
     */
    private int dateWidth() {
        int dateWidth = dp2px(mContext, DATE_MID_MARGIN);
        return dateWidth + mLeftDateBmp.getWidth() + mRightDateBmp.getWidth() + mMonthBmp.getWidth();
    }

    private void drawDate(Canvas canvas) {
        int dateWidth = dateWidth();
        // The date is centered horizontally on the canvas by starting half its width left of the
        // middle.
        int leftMargin = canvas.getWidth() / 2 - dateWidth / 2;
        int topMargin = dp2px(mContext, INFO_TOP_MARGIN);
        canvas.drawBitmap(mLeftDateBmp, leftMargin, topMargin, null);
        canvas.drawBitmap(mRightDateBmp, leftMargin + mLeftDateBmp.getWidth(), topMargin, null);
        canvas.drawBitmap(mMonthBmp, leftMargin + mLeftDateBmp.getWidth() + mRightDateBmp.getWidth() + dp2px(mContext, DATE_MID_MARGIN), topMargin, null);
    }

    /**
     * Every layout centers the whole row: widths plus 18dp gaps are summed and half is subtracted
     * from the canvas center. Each used slot must already hold a bitmap from refreshBitmaps.
     * Values other than 0 to 3 draw nothing.
     */
    private void drawInfo(Canvas canvas) {
        int top = dp2px(mContext, INFO_TOP_MARGIN);
        if (mInfoNum == 1) {
            canvas.drawBitmap(mOptLeftBmp, canvas.getWidth() / 2 - mOptLeftBmp.getWidth() / 2, top, null);
            return;
        } else if (mInfoNum == 2) {
            int left = canvas.getWidth() / 2 - (mOptLeftBmp.getWidth() + mOptRightBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN)) / 2;
            canvas.drawBitmap(mOptLeftBmp, left, top, null);
            canvas.drawBitmap(mOptRightBmp, left + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN), top, null);
            return;
        } else if (mInfoNum == 3) {
            int left = canvas.getWidth() / 2 - (mOptRightBmp.getWidth() + mOptLeftBmp.getWidth() + mOptBottomBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN * 2)) / 2;
            canvas.drawBitmap(mOptLeftBmp, left, top, null);
            canvas.drawBitmap(mOptRightBmp, left + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN), top, null);
            canvas.drawBitmap(mOptBottomBmp, left + mOptLeftBmp.getWidth() + mOptRightBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN * 2), top, null);
            return;
        } else if (mInfoNum == 0) {
            drawDate(canvas);
        }
    }

    private void drawWeek(Canvas canvas) {
        // The baseline sits at (169 + 25)dp, one text size below the weekday's top margin, which
        // is also the top that addCalendarRelated uses for its touch area.
        int top = dp2px(mContext, WEEK_TOP_MARGIN + WEEK_SIZE);
        int offset = canvas.getWidth() / 2;
        // Ambient mode draws the weekday fully opaque, interactive mode at alpha 125. The paint is
        // reset on every draw because both modes share it.
        if (mAmbient) {
            mWeekPaint.setAlpha(0xff);
        } else {
            mWeekPaint.setAlpha(125);
        }
        canvas.drawText(TimeUtils.getWeek(mContext), offset, top, mWeekPaint);
    }

    @Override
    public int getFreshTime() {
        // A refresh every 60,000 ms matches the minute resolution of both arcs.
        return 60 * 1000;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBgBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int bm_width, int bm_height, int margin) {
        // The result is kept in a field so unInit can free it. The black fill covers the margin
        // strips on either side of the scaled bitmap.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(bm_width, bm_height, margin);
        canvas.drawColor(Color.BLACK);
        // Drawing at margin/2 centers the (width - margin) wide preview horizontally; for example,
        // 400 wide with margin 40 draws at x = 20.
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, margin / 2, 0, null);
    }

    @Override
    public void drawPeekView(Canvas canvas, int bm_width, int bm_height, int margin) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(bm_width, bm_height, margin);
        canvas.drawBitmap(mWatchFaceScaledBitmap, margin / 2, 0, null);
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> mInfoRects = new ArrayList<>();

        int top = dp2px(mContext, INFO_TOP_MARGIN);
        if (mInfoNum == 1) {
            int left = mBackgroundBitmap.getWidth() / 2 - mOptLeftBmp.getWidth() / 2;
            mInfoRects.add(getInterActiveDetails(left, top, left + mOptLeftBmp.getWidth(), top + mOptLeftBmp.getHeight(), mOpt1));
        } else if (mInfoNum == 2) {
            int left = mBackgroundBitmap.getWidth() / 2 - (mOptLeftBmp.getWidth() + mOptRightBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN)) / 2;

            int left2 = left + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN);
            mInfoRects.add(getInterActiveDetails(left, top, left + mOptLeftBmp.getWidth(), top + mOptLeftBmp.getHeight(), mOpt1));
            mInfoRects.add(getInterActiveDetails(left2, top, left2 + mOptRightBmp.getWidth(), top + mOptRightBmp.getHeight(), mOpt2));
        } else if (mInfoNum == 3) {
            int left = mBackgroundBitmap.getWidth() / 2 - (mOptLeftBmp.getWidth() + mOptRightBmp.getWidth() + mOptBottomBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN * 2)) / 2;

            int left2 = left + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN);
            int left3 = left2 + mOptRightBmp.getWidth() + dp2px(mContext, INFO_MID_MARGIN);
            mInfoRects.add(getInterActiveDetails(left, top, left + mOptLeftBmp.getWidth(), top + mOptLeftBmp.getHeight(), mOpt1));
            mInfoRects.add(getInterActiveDetails(left2, top, left2 + mOptRightBmp.getWidth(), top + mOptRightBmp.getHeight(), mOpt2));
            mInfoRects.add(getInterActiveDetails(left3, top, left3 + mOptBottomBmp.getWidth(), top + mOptBottomBmp.getHeight(), mOpt3));
        }
        addCalendarRelated(mInfoRects);
        return mInfoRects;
    }

    private void addCalendarRelated(ArrayList<ItemRectInfo> mInfoRects) {
        // The date touch area exists only when no option widgets are shown. It uses the tight 2dp
        // margin, unlike the option and weekday areas.
        if (mInfoNum == 0) {
            int topMargin = dp2px(mContext, INFO_TOP_MARGIN);
            int width = dateWidth();
            int leftMargin = mBackgroundBitmap.getWidth() / 2 - width / 2;
            mInfoRects.add(getInterActiveDetails(leftMargin, topMargin, leftMargin + width, topMargin + mMonthBmp.getHeight(), "calendar_event_num", false));
        }

        int weekTop = dp2px(mContext, WEEK_TOP_MARGIN);
        Rect weekRect = new Rect();
        // The weekday area spans from its 169dp top down to the baseline at 194dp, with its width
        // measured from the text.
        mWeekPaint.getTextBounds(TimeUtils.getWeek(mContext), 0, TimeUtils.getWeek(mContext).length(), weekRect);
        int weekLeft = mBackgroundBitmap.getWidth() / 2 - weekRect.width() / 2;
        mInfoRects.add(getInterActiveDetails(weekLeft, weekTop, weekLeft + weekRect.width(), weekTop + dp2px(mContext, WEEK_SIZE), "calendar_event_num"));
    }

    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String itemInfo) {
        return getInterActiveDetails(left, top, right, bottom, itemInfo, true);
    }

    /**
     * With isAll the rect grows by 10dp on the left, right and bottom but only 7dp on top;
     * otherwise it grows by click_margin on each side. At density 2, a left edge of 100px becomes
     * 80px with isAll and 96px without.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String itemInfo, boolean isAll) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        if (isAll) {
            itemRectInfo.rect = new Rect((int) left - dp2px(mContext, hor_margin), (int) top - dp2px(mContext, 7), (int) right + dp2px(mContext, hor_margin), (int) bottom + dp2px(mContext, hor_margin));
        } else {
            itemRectInfo.rect = new Rect((int) left - dp2px(mContext, click_margin), (int) top - dp2px(mContext, click_margin), (int) right + dp2px(mContext, click_margin), (int) bottom + dp2px(mContext, click_margin));
        }
        itemRectInfo.type = ItemRectInfo.option2ItemType(itemInfo);
        return itemRectInfo;
    }

    /**
     * Measures with mTextPaint, so the text size set by the shrink loop in refreshBitmaps affects
     * the result.
     */
    private int getInfoWidth(String name) {
        return (int) getLinInfoWidth(name, mTextPaint, TEXT_SIZE, 0);
    }

}

/*
 * Renders an analog watch face module on top of its base class: one of ten background images, a
 * centered weekday and day number, a battery gauge hand, up to two complication slots, and hour
 * and minute hands, plus an ambient variant and scaled preview variants. init loads every bitmap
 * and paint. refreshBitmaps turns the slot options (mOpt1, mOpt2, mInfoNum) into pre-rendered slot
 * bitmaps, and the draw methods only copy those bitmaps onto the canvas. refreshDateRelatedBitmaps
 * supplies the day number that drawDate prints. A Handler rebuilds a second-time-zone slot at each
 * minute boundary while the face is visible, and runs refreshBitmaps shortly after the face
 * becomes visible. Active ticks advance the background index, and unInit cancels all queued
 * messages before recycling bitmaps.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Industrial extends WatchFaceModuleBase {
    private static final String TAG = "Industrial";
    /**
     * Day number from TimeUtils.getCurrentDay, set by refreshDateRelatedBitmaps and printed under
     * the weekday by drawDate; it stays 0 until the first refresh.
     */
    private int iDateNum;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so both
     * message codes below are handled on that thread by MyHandlerCallback.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    private static final int MSG_UPDATE_SECOND_TIME = 0x3;
    /**
     * This is a message code, not a delay: 1000 only needs to differ from MSG_UPDATE_SECOND_TIME,
     * and the real delay is the 50 ms passed in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * One minute, so the second-time-zone slot is rebuilt once per wall-clock minute.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final int WEEK_TEXT_SIZE = 12;
    private static final int DATE_TOP_MARGIN = 51;
    private static final int DATE_TEXT_SIZE = 18;
    /**
     * Pivot point of the battery hand in dp, converted with dp2px in drawBattery.
     */
    private static final int e5_battery_hand_x = 42;
    private static final int e5_battery_hand_y = 172;
    /**
     * Padding in dp that getInterActiveDetails adds on each side of every touch rectangle; at 0
     * the rectangles match the computed bounds exactly.
     */
    private static final int hor_margin = 0;
    private static final int ver_margin = 0;
    private static final int INFO_TEXT_SIZE = 14;
    private static final int INFO_ICON_SIZE = 15;
    private static final int option_margin_left = 6;
    /**
     * Top of the upper slot in dp for drawing; the touch rectangles in getItemsInfo start at 84dp,
     * so they reach 4dp above the drawn bitmap.
     */
    private static final int upper_option_margin_top = 88;
    private static final int BACKGROUND_IMG_NUM = 10;
    /**
     * One bitmap per bgList entry, loaded in list order by init and indexed by num in
     * drawInteractiveView.
     */
    private final Bitmap[] mBackgroundBitmap = new Bitmap[BACKGROUND_IMG_NUM];
    /**
     * Background index. onActiveTimeTick advances it, and the draw methods reset it to 0 once it
     * passes BACKGROUND_IMG_NUM - 1.
     */
    private int num = 0;

    public Industrial() {
    }

    /**
     * init reads exactly BACKGROUND_IMG_NUM names from this list through readBitMap, so the list
     * must hold at least that many entries.
     */
    private final String [] bgList = {
            "asus_watch_typee5_bg1",
            "asus_watch_typee5_bg2",
            "asus_watch_typee5_bg3",
            "asus_watch_typee5_bg4",
            "asus_watch_typee5_bg5",
            "asus_watch_typee5_bg6",
            "asus_watch_typee5_bg7",
            "asus_watch_typee5_bg8",
            "asus_watch_typee5_bg9",
            "asus_watch_typee5_bg10"
    };
    private Bitmap batteryHand;
    private Bitmap amBg;
    /**
     * Pre-rendered bitmaps for slot 1 and slot 2. setOptBmp replaces them, and drawInterActiveInfo
     * draws them as they are, so refreshBitmaps must build them before the first draw.
     */
    private Bitmap mOptTopBmp, mOptBottomBmp;
    private Paint iconPaint, ambientPaint, batteryPaint;
    private Paint mDatePaint;
    private Paint mNumPaint;
    private Bitmap hourHand;
    private Bitmap minuteHand;
    private Bitmap amHourHand;
    private Bitmap amMinuteHand;
    private Bitmap week;

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result;
            switch (msg.what) {
                // Posted 50 ms after the face becomes visible. It rebuilds the slot bitmaps and,
                // if a second time zone is selected, starts the minute loop again.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    result = true;
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Only one slot is rebuilt per tick: when both options are the second time
                    // zone, slot 1 wins and slot 2 keeps the bitmap from the last refreshBitmaps.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBmp());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBmp());
                    }
                    // The loop reschedules itself only while the face is visible;
                    // onVisibilityChanged also removes any pending copy when the face is hidden.
                    if (mVisible) {
                        // Delay to the next whole minute. For example, 45000 ms past the minute
                        // gives 60000 - 45000 = 15000 ms, so updates land on minute boundaries
                        // instead of drifting.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing pending copies first keeps a single update scheduled, even when
                        // refreshBitmaps has just posted one too.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    result = true;
                    break;
                default:
                    result = true;
                    break;
            }
            return result;
        }
    }

    /**
     * Draws the same layers as drawInteractiveView without the background, so getWatchFaceBmp can
     * render onto a transparent bitmap; the minute hand is drawn last and ends up on top.
     */
    private void drawInteractiveViewNoBg(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        final float centerX = width / 2f;
        final float centerY = height / 2f;
        drawDate(canvas);
        drawBattery(canvas);
        drawInterActiveInfo(canvas);
        drawPointer(canvas, hourHand, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, minuteHand, TimeUtils.getMinRot(), centerX, centerY);
    }

    /**
     * Centers a touch rectangle on half of amBg's width. At a scale where dp2px(n) equals n, the
     * text top is 39, the rectangle spans 34 to 39+12+16+5 = 72 vertically, and it is the weekday
     * width plus 5 on each side horizontally.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> interActiveList) {
        // 51 - 12 = 39dp is where the weekday text starts, because drawDate puts the weekday
        // baseline at 51dp.
        int margin = dp2px(mContext, DATE_TOP_MARGIN - WEEK_TEXT_SIZE);
        mDatePaint.setTextSize(dp2px(mContext, WEEK_TEXT_SIZE));
        Rect dateRect = new Rect();
        mDatePaint.getTextBounds(TimeUtils.getWeek(mContext), 0,
                TimeUtils.getWeek(mContext).length(), dateRect);
        int startX = amBg.getWidth() / 2 - dateRect.width() / 2;

        interActiveList.add(getInterActiveDetails(startX - dp2px(mContext, 5), margin
                - dp2px(mContext, 5), startX + dateRect.width() + dp2px(mContext, 5), margin
                + dp2px(mContext, WEEK_TEXT_SIZE) + dp2px(mContext, 16) + dp2px(mContext, 5),
                "calendar_event_num"));
    }

    /**
     * Integer casts drop fractions from the float corners, and the option string is mapped to an
     * item type by ItemRectInfo.option2ItemType.
     */
    private ItemRectInfo getInterActiveDetails(float topX, float topY, float bottomX, float bottomY,
                                               String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect((int) topX - dp2px(mContext, hor_margin),
                (int) topY - dp2px(mContext, ver_margin), (int) bottomX + dp2px(mContext, hor_margin),
                (int) bottomY + dp2px(mContext, ver_margin));
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Converts the battery level into the angle passed to drawPointer, which rotates batteryHand
     * about the fixed pivot.
     */
    private void drawBattery(Canvas canvas) {
        float x = dp2px(mContext, e5_battery_hand_x);
        float y = dp2px(mContext, e5_battery_hand_y);
        float battery_degree;
        // Levels from 0 to 92 map linearly onto 165 to 360; for example, 50 gives 50/92*195+165 ≈
        // 271. Levels from 93 to 100 continue past 360 from 1.875 up to 15; for example, 96 gives
        // 15 - 4/8*15 = 7.5. The hand therefore keeps turning the same way.
        if (watch_battery > 92 && watch_battery <= 100) {
            battery_degree = 15 - (100 - watch_battery) / 8.0f * 15;
        } else {
            // Every value outside 93 to 100, including anything above 100 or below 0, uses this
            // linear formula.
            battery_degree = watch_battery / 92f * 195f + 165;
        }
        drawPointer(canvas, batteryHand, battery_degree, x, y);
    }

    private void drawInterActiveInfo(Canvas canvas) {
        float topX, topY, bottomX;
        if (mInfoNum == 2) {
            topX = dp2px(mContext, option_margin_left);
            topY = dp2px(mContext, upper_option_margin_top);
            // A second-time-zone bitmap is drawn 1dp further left and 3dp lower than other slot
            // contents.
            if (mOpt1.equalsIgnoreCase("Second time zone")) {
                topX -= dp2px(mContext, 1);
                topY += dp2px(mContext, 3);
            }
            // Each bitmap is centered in a 44dp column that starts at topX; for example, left 6
            // and bitmap width 30 give x = 6 + (44 - 30) / 2 = 13.
            canvas.drawBitmap(mOptTopBmp, topX
                    + (dp2px(mContext, 44) - mOptTopBmp.getWidth()) / 2, topY, null);
            bottomX = dp2px(mContext, option_margin_left);
            if (mOpt2.equalsIgnoreCase("Second time zone")) {
                bottomX -= dp2px(mContext, 1);
                // topY is shared with the upper slot, so a lower time-zone slot adds its 3dp on
                // top of any shift already applied for the upper one.
                topY += dp2px(mContext, 3);
            }
            canvas.drawBitmap(mOptBottomBmp, bottomX + (dp2px(mContext, 44) -
                    mOptBottomBmp.getWidth()) / 2, topY + dp2px(mContext, 24), null);
        } else if (mInfoNum == 1) {
            topX = dp2px(mContext, option_margin_left);
            topY = dp2px(mContext, upper_option_margin_top);
            if (mOpt1.equalsIgnoreCase("Second time zone")) {
                topX -= dp2px(mContext, 1);
                topY += dp2px(mContext, 3);
            }
            // With one slot, its bitmap goes in the lower position 24dp down, which matches the
            // single touch rectangle in getItemsInfo.
            canvas.drawBitmap(mOptTopBmp, topX + (dp2px(mContext, 44) - mOptTopBmp.getWidth())
                    / 2, topY + dp2px(mContext, 24), null);
        }
    }

    private void drawDate(Canvas canvas) {
        final int centerX = canvas.getWidth() / 2;
        final int topY = dp2px(mContext, DATE_TOP_MARGIN);
        // The text is uppercased before measuring so that the width checked in the loop is the
        // width actually drawn.
        final String weekStr = TimeUtils.getWeek(mContext).toUpperCase();
        int textSize = WEEK_TEXT_SIZE;
        mDatePaint.setTextSize(dp2px(mContext, textSize));
        // If the text already fits at 12dp, the loop body never runs.
        int textWidth = (int) mDatePaint.measureText(weekStr);
        // shrink the week text until it fits into 30dp
        while (textWidth > dp2px(mContext, 30)) {
            textSize--;
            mDatePaint.setTextSize(dp2px(mContext, textSize));
            textWidth = (int) mDatePaint.measureText(weekStr);
        }
        canvas.drawText(weekStr, centerX, topY, mDatePaint);
        // mDatePaint keeps the 18dp size after this call; every user in this class sets a size
        // before measuring or drawing.
        mDatePaint.setTextSize(dp2px(mContext, DATE_TEXT_SIZE));
        canvas.drawText(String.valueOf(iDateNum), centerX,
                topY + dp2px(mContext, 16), mDatePaint);
    }

    /**
     * 1 selects the upper slot and 2 the lower one; any other number leaves both bitmaps
     * unchanged.
     */
    private void setOptBmp(int infoNum, Bitmap bitmap) {
        if (infoNum == 1) {
            mOptTopBmp = bitmap;
        } else if (infoNum == 2) {
            mOptBottomBmp = bitmap;
        }
    }

    /**
     * Draws the icon glyph at x = 6dp and the value through the base drawSingleInfo into a
     * 160x40dp scratch bitmap. It then crops to the painted pixels so drawInterActiveInfo can
     * center the result by its real width.
     */
    private Bitmap getIconInfoBmp(String icon, String info) {
        Bitmap bitmap = Bitmap.createBitmap(dp2px(mContext, 160),
                dp2px(mContext, 40), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG));
        iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE));
        canvas.drawText(icon, dp2px(mContext, 6),
                dp2px(mContext, INFO_TEXT_SIZE + 1), iconPaint);
        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        drawSingleInfo(canvas, info, dp2px(mContext, INFO_TEXT_SIZE + 1),
                dp2px(mContext, INFO_ICON_SIZE), dp2px(mContext, INFO_TEXT_SIZE + 18),
                INFO_TEXT_SIZE, mNumPaint);
        bitmap = createTrimmedBitmap(bitmap);
        return bitmap;
    }

    private Bitmap getPmIconInfoBmp(String icon, String info) {
        Bitmap bitmap = Bitmap.createBitmap(dp2px(mContext, 160),
                dp2px(mContext, 40), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG));
        iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE));
        canvas.drawText(icon, dp2px(mContext, 6), dp2px(mContext, INFO_TEXT_SIZE + 1), iconPaint);
        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        int startY = dp2px(mContext, INFO_TEXT_SIZE + 1);
        int startX = dp2px(mContext, INFO_ICON_SIZE);
        // The air-quality icon is added only when the value is not the "-/-" placeholder that
        // refreshBitmapsDetail uses for missing data and ImageUtils.isAirIconEnable is set.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            // Longer values get smaller, raised text: 3 characters use 10dp raised 2dp, 4
            // characters use 8dp raised 3dp, and any other length keeps 14dp.
            if (air_pollution.length() == 3) {
                mNumPaint.setTextSize(dp2px(mContext, 10));
                startY = startY - dp2px(mContext, 2);
            } else if (air_pollution.length() == 4) {
                mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE - 6));
                startY = startY - dp2px(mContext, 3);
            }
            // The icon bitmap depends on mAmbient, which is why onAmbientModeChanged rebuilds the
            // slot bitmaps.
            if (mAmbient) {
                canvas.drawBitmap(mAmPmIcon, startX, dp2px(mContext,
                        3), null);
            } else {
                canvas.drawBitmap(mPmIcon, startX, dp2px(mContext, 3), null);
            }
            // The value text starts right after the icon, and the width of mAmPmIcon is used in
            // both modes.
            startX = startX + mAmPmIcon.getWidth();
        }
        canvas.drawText(info, startX, startY, mNumPaint);
        // Restores the shared paint to 14dp because the branches above may have shrunk it.
        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        bitmap = createTrimmedBitmap(bitmap);
        return bitmap;
    }

    private Bitmap getTimeZoneBmp() {
        String timeZoneStr =  CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)
                + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String amPm =  TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        Rect rect = new Rect();
        // Both paints are shared, so the sizes set here are reset at the end of the method.
        mNumPaint.setTextSize(dp2px(mContext, 9));
        iconPaint.setTextSize(dp2px(mContext, 12));
        mNumPaint.getTextBounds(timeZoneStr, 0, timeZoneStr.length(), rect);
        int width = rect.width();
        int height = rect.height();
        // The width is the measured zone text plus half of 12dp for the AM/PM glyph; the height is
        // exactly the text height, with the baseline on the bottom row.
        Bitmap bitmap = Bitmap.createBitmap(width + dp2px(mContext, 12) / 2,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG));
        canvas.drawText(timeZoneStr, 0, height, mNumPaint);
        canvas.drawText(amPm, width + dp2px(mContext, 3), height + dp2px(mContext, 1), iconPaint);
        // Returns both shared paints to the sizes given in init.
        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE));
        return bitmap;
    }

    // crops the bitmap to the bounds of its non-transparent pixels
    private static Bitmap createTrimmedBitmap(Bitmap bmp) {
        // Scans every pixel once, so the cost grows with width times height; callers pass the
        // 160x40dp scratch bitmaps.
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // smallX and smallY track the first painted column and row. largeX and largeY track the
        // distance from the right and bottom edges to the last painted column and row, so all four
        // start at the full size and only shrink.
        int smallX = width, largeX = width, smallY = height, largeY = height;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Any non-zero ARGB value counts as painted, including nearly transparent
                // anti-aliasing pixels.
                if (bmp.getPixel(i, j) != 0) {
                    if (i < smallX) smallX = i;
                    if (width - i < largeX) largeX = width - i;
                    if (j < smallY) smallY = j;
                    if (height - j < largeY) largeY = height - j;
                }
            }
        }
        // Painted columns 10 to 50 and rows 5 to 20 give realw = 50 - 10 + 2 = 42 and realh = 20 -
        // 5 = 15, with the crop starting at (10, 5).
        int realw = width - smallX - largeX + 2;
        int realh = height - smallY - largeY;
        // When the rectangle is invalid, createBitmap throws and the uncropped input is returned
        // after logging; for example, a fully transparent input gives a width of 2 - width.
        try {
            return Bitmap.createBitmap(bmp, smallX, smallY, realw, realh);
        } catch (Exception e) {
            Log.e(TAG, "bmp.width():" + bmp.getWidth() + " bmp.getHeight():" + bmp.getHeight());
            Log.e(TAG, "left:" + smallX + " top:" + smallY);
            Log.e(TAG, "finalWidth:" + realw + " finalHeight:" + realh);
            e.printStackTrace();
        }
        return bmp;
    }

    private void refreshBitmapsDetail(String option, int infoNum) {
        String icon;
        String info;
        // On the complication path, slot data is read at index infoNum - 1, so slot 1 uses the
        // first drawing entry.
        if (getIsSupportWear20Feature()) {
            // The size check comes first so that get(infoNum - 1) is never reached on a list that
            // is too short.
            if (mDrawingInfoArrayList.size() > infoNum - 1 && getComplicationData()
                    .get(mDrawingInfoArrayList.get(infoNum - 1).getComplicationId()) != null) {
                icon = getAsusIconString(infoNum - 1);
                info = getAsusInfoString(infoNum - 1);
            } else {
                // With no list entry or no data for that complication id, the slot shows the "-/-"
                // placeholder without an icon.
                info = "-/-";
                icon = "";
            }
        } else {
            icon = getIconFromOption(option);
            info = getValueFromOption(option);
        }
        // The option string, not the data source, picks the builder: time zone text, air quality
        // with an icon, or plain icon and value.
        if ("Second time zone".equals(option)) {
            setOptBmp(infoNum, getTimeZoneBmp());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(infoNum, getPmIconInfoBmp(icon, info));
        } else {
            setOptBmp(infoNum, getIconInfoBmp(icon, info));
        }
    }

    @Override
    public void refreshBitmaps() {
        // A mInfoNum other than 1 or 2 builds no slot bitmaps.
        if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        }
        // Sends an immediate update, which then reschedules itself on minute boundaries while the
        // face is visible.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // drawDate reads only iDateNum, so this refresh must run before a new day appears on
        // screen.
        week = readBitMap("asus_watch_typee5_week_"
                + TimeUtils.getWeek(mContext).toLowerCase());
        iDateNum = TimeUtils.getCurrentDay();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void init(boolean isCurrent, String styleValue) {
        amBg = readBitMap("asus_watch_typee5_am_bg");
        // All backgrounds are loaded up front, and drawInteractiveView indexes them directly
        // during drawing.
        for (int i = 0; i < BACKGROUND_IMG_NUM; i++) {
            mBackgroundBitmap[i] = readBitMap(bgList[i]);
        }
        iconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);

        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        ambientPaint = new Paint();
        ambientPaint.setColor(Color.parseColor("#000000"));
        hourHand = readBitMap("asus_watch_typee5_pointer_hour");
        minuteHand = readBitMap("asus_watch_typee5_pointer_minute");
        amHourHand = readBitMap("asus_watch_typee5_pointer_am_hour");
        amMinuteHand = readBitMap("asus_watch_typee5_pointer_am_minute");
        batteryHand = readBitMap("asus_watch_typee5_pointer_battery");
        mNumPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                INFO_TEXT_SIZE, Color.WHITE, Paint.Align.LEFT);
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                WEEK_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
        super.init(isCurrent, styleValue);
    }

    @Override
    public int getFreshTime() {
        return 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfoList = new ArrayList<>();
        float infoTopX, infoTopY, infoBottomX, infoBottomY;
        // Touch rectangles for the slots. At a scale where dp2px(n) equals n, two slots give
        // (6,84)-(51,104) and (6,110)-(51,130).
        if (mInfoNum == 2) {
            infoTopX = dp2px(mContext, option_margin_left);
            infoTopY = dp2px(mContext, 84);
            itemRectInfoList.add(getInterActiveDetails(infoTopX, infoTopY, infoTopX +
                            dp2px(mContext, 45), infoTopY + dp2px(mContext, INFO_ICON_SIZE + 5),
                    mOpt1));
            infoBottomX = infoTopX;
            infoBottomY = infoTopY + dp2px(mContext, INFO_ICON_SIZE + 11);
            itemRectInfoList.add(getInterActiveDetails(infoBottomX, infoBottomY, infoBottomX +
                            dp2px(mContext, 45), infoBottomY + dp2px(mContext, INFO_ICON_SIZE + 5),
                    mOpt2));
        } else if (mInfoNum == 1) {
            infoTopX = dp2px(mContext, option_margin_left);
            // With one slot, its rectangle uses the lower position, starting at 84 + 26 = 110, to
            // match where drawInterActiveInfo draws it.
            infoTopY = dp2px(mContext, 84) + dp2px(mContext, INFO_ICON_SIZE + 11);
            itemRectInfoList.add(getInterActiveDetails(infoTopX, infoTopY, infoTopX +
                    dp2px(mContext, 45), infoTopY + dp2px(mContext, INFO_ICON_SIZE + 5), mOpt1));
        }

        // The calendar rectangle is always added last, whatever the slot count.
        addCalendarRelated(itemRectInfoList);
        return itemRectInfoList;
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // Anti-aliasing is turned off only on low-bit ambient screens, and only while in ambient
        // mode.
        if (mLowBitAmbient) {
            final boolean antiAlias = !inAmbientMode;
            iconPaint.setAntiAlias(antiAlias);
            batteryPaint.setAntiAlias(antiAlias);
            ambientPaint.setAntiAlias(antiAlias);
            mNumPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
        }
        // Rebuilds the slot bitmaps because getPmIconInfoBmp chooses its icon from mAmbient.
        refreshBitmaps();
    }

    @Override
    public void onActiveTimeTick() {
        // Each active tick moves to the next background; the reset to 0 happens at draw time, not
        // here.
        num ++;
    }

    @Override
    public void onAmbientTimeTick() {
        // The same one-slot rule as the handler: slot 1 is checked first, so slot 2 is rebuilt
        // only when slot 1 is not the second time zone.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Any earlier pending refresh is replaced, so quick visibility toggles run
            // refreshBitmaps once, 50 ms after the last show.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the minute loop while hidden; refreshBitmaps restarts it after the next show.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    // ambient mode related start
    private Bitmap mWatchFaceAmbientScaledBitmap;

    @Override
    public void drawAmbientViewNoBg(Canvas canvasAmbient) {
        // The ambient face has no battery hand and uses the ambient hand bitmaps.
        int widthContainer = canvasAmbient.getWidth();
        int heightContainer = canvasAmbient.getHeight();
        float centerXx = widthContainer / 2f;
        float centerYy = heightContainer / 2f;
        drawInterActiveInfo(canvasAmbient);
        drawDate(canvasAmbient);
        // The minute hand is drawn first here, so the hour hand lies on top, which is the reverse
        // of the interactive order.
        drawPointer(canvasAmbient, amMinuteHand, TimeUtils.getMinRot(), centerXx, centerYy);
        drawPointer(canvasAmbient, amHourHand, TimeUtils.getHrRot(), centerXx, centerYy);
    }

    @Override
    public void drawAmbientView(Canvas canvasAmbient) {
        canvasAmbient.drawBitmap(amBg, 0, 0, null);
        drawAmbientViewNoBg(canvasAmbient);
    }

    @Override
    public void drawAmPeekView(final Canvas canvas, final int phoneWidth, final int phoneHeight,
                               final int gapValue) {
        // Stores the result in a field so that unInit can recycle it.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(phoneWidth,
                phoneHeight, gapValue);
        // Shifting by half the gap centers a bitmap that is the gap narrower than the phone width.
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, gapValue / 2, 0, null);
    }
    // ambient mode related end

    // peek card related start
    private Bitmap mWatchFaceScaledBitmap;

    @Override
    protected Bitmap getWatchFaceBmp(final int phoneWidth, final int phoneHeight,
                                                               final int gapValue) {
        // Draws at full phone size first and scales afterwards, so the layout uses the same dp
        // offsets as on the watch.
        Bitmap bmp = Bitmap.createBitmap(phoneWidth, phoneHeight, Bitmap.Config.ARGB_8888);
        Canvas canvtmp = new Canvas(bmp);
        canvtmp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint tmpPaint = new Paint();
        tmpPaint.setAlpha(0);
        canvtmp.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), tmpPaint);
        drawInteractiveViewNoBg(canvtmp);
        // The output is square with side phoneWidth - gapValue, and phoneHeight does not affect
        // it; for example, width 400 and gap 40 give 360x360.
        Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, phoneWidth - gapValue,
                (phoneWidth - gapValue), true);
        // The full-size intermediate bitmap is recycled once the scaled copy exists.
        recycleBmp(bmp);
        return scaledBmp;
    }

    @Override
    public void drawPeekView(final Canvas canvas, final int phoneWidth, final int phoneHeight,
                             final int gapValue) {
        // Keeps num in range here as well, although the preview draws no background image.
        if(num > BACKGROUND_IMG_NUM -1){
            num = 0;
        }

        mWatchFaceScaledBitmap = getWatchFaceBmp(phoneWidth,
                phoneHeight, gapValue);
        // A gap/2 offset centers the square preview horizontally, as in drawAmPeekView.
        canvas.drawBitmap(mWatchFaceScaledBitmap, gapValue / 2, 0, null);
    }
    // peek card related end

    @Override
    public void drawInteractiveView(Canvas canvasInt) {
        // Unlike drawInteractiveViewNoBg, this draws the current background image first, then the
        // same layers in the same order.
        int widthContainer = canvasInt.getWidth();
        int heightContainer = canvasInt.getHeight();
        // After the tick that makes num 10, it resets to 0 so the first background shows again.
        if(num > BACKGROUND_IMG_NUM -1){
            num = 0;
        }
        canvasInt.drawBitmap(mBackgroundBitmap[num], 0, 0, null);
        float centerXx = widthContainer/ 2f;
        float centerYy = heightContainer / 2f;
        drawDate(canvasInt);
        drawBattery(canvasInt);
        drawInterActiveInfo(canvasInt);
        drawPointer(canvasInt, hourHand, TimeUtils.getHrRot(), centerXx, centerYy);
        drawPointer(canvasInt, minuteHand, TimeUtils.getMinRot(), centerXx, centerYy);
    }

    @Override
    public void unInit() {
        // Clears every queued message first, so no refresh runs against the bitmaps and paints
        // released below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        for(int i = 0; i <BACKGROUND_IMG_NUM; i++){
            recycleBmp(mBackgroundBitmap[i]);
        }

        recycleBmp(hourHand);
        recycleBmp(minuteHand);
        recycleBmp(amHourHand);
        recycleBmp(amMinuteHand);
        recycleBmp(week);
        recycleBmp(batteryHand);
        recycleBmp(amBg);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mOptTopBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // Paints are dropped after the bitmaps; init must run again before any draw or refresh.
        iconPaint = null;
        mNumPaint = null;
        batteryPaint = null;
        ambientPaint = null;
        mDatePaint = null;
    }
}

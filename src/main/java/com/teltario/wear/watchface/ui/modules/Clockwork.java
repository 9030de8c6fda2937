/*
 * Draws a square analog face on a background that cycles through 16 frames, one per active tick.
 * It adds theme images for the second hand and centre heart, the weekday, day and month built from
 * images, a battery bar cropped to the level, and up to two widget bitmaps aligned to the right
 * edge. init loads the theme-independent images and paints, sets up complication rendering, calls
 * the base init and then crops the battery bar. The three refresh methods fill the remaining
 * cached bitmaps that the draw methods read. A Handler re-renders second-time-zone widgets on
 * minute boundaries while visible and all widgets 50 ms after the face becomes visible; unInit
 * clears it and recycles everything.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Type E2, square twin of Clockwork_c, with the same images: a background animated through 16
 * frames, the jaw of the blue and purple themes, weekday, day and month images, a battery bar and
 * up to two one-line widgets in a column at the right, on the 320 layout.
 */
public class Clockwork extends WatchFaceModuleBase {
    private static final String TAG = "Clockwork";

    /**
     * refreshColorAndBgRelatedBmp treats mColor 0 as red, 1 as blue and any other value as purple.
     */
    private static final int RED = 0;
    private static final int BLUE = 1;
    private static final int THEME_COUNT = 3;
    /**
     * 3 * 5 + 1 = 16, which matches the background images BG/1 to BG/16.
     */
    private static final int FRAME_COUNT = THEME_COUNT * 5 + 1;

    private static final int INFO_RIGHT_MARGIN = 7;
    private static final int INFO_TOP_MARGIN = 81;
    private static final int INFO_MID_MARGIN = 6;
    private static final int DATE_LEFT_MARGIN = 111;
    private static final int MONTH_LEFT_MARGIN = 177;
    /**
     * Padding in dp added on each side of a widget to make its tap area.
     */
    private static final int HOR_MARGIN = 10;
    private static final int VER_MARGIN = 5;
    /**
     * Size in dp of the blank bitmap for an empty slot and of the bitmaps drawn for provider
     * complications.
     */
    private static final int CIRCLE_WIDTH = 120;
    private static final int CIRCLE_HEIGHT = 19;
    private static final int ICON_SIZE = 16;
    private static final int TEXT_SIZE = 16;

    private static final int MSG_UPDATE_SECOND_TIME = 3;
    /**
     * Used only as a message code; the delay is the 50 ms in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000L;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private int mIconSize;
    /**
     * jaw is read only for the blue and purple themes, so it stays null until one of them is
     * chosen. The draw checks mColor before using it.
     */
    private Bitmap amBg, hourHand, minuteHand, secondHand, mHeartBmp, week, dateLeft, dateRight,
            month, batteryBg, battery, batteryRefresh, jaw;
    private final Bitmap[] mBackgroundBitmap = new Bitmap[FRAME_COUNT];
    private final Bitmap[] mOptBmp = new Bitmap[2];
    /**
     * Index of the background frame. onActiveTimeTick raises it, and drawInteractiveView sets it
     * back to 0 once it passes 15.
     */
    private int num = 0;

    private final Handler mUpdateTimeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Only the second-time-zone slots are re-rendered. The next tick is aimed at
                    // the next minute boundary and is rescheduled only while the face is visible.
                    refreshSecondTimeZone();
                    if (mVisible) {
                        long delay = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        // Clearing first keeps a single pending tick. Example: at 08:30:12.000 the
                        // delay is 60000 - 12000 = 48000 ms.
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delay);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // The deferred widget render queued by onVisibilityChanged(true).
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    });

    public Clockwork() {
    }

    @Override
    protected Paint newPaint(Typeface typeface, int textSize, int textColor, Paint.Align align) {
        // By Java dispatch, every newPaint call made on this object goes through here, including
        // calls from the base class.
        Paint paint = super.newPaint(typeface, textSize, textColor, align);
        // As in Clockwork_c, every paint made here gets a dark drop shadow.
        paint.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#E4000000"));
        return paint;
    }

    @Override
    public void init(boolean isPhoneUsing, String nodeId) {
        amBg = readBitMap("am/bg_am");
        // Icon and text share one brown. The text paint is left-aligned, so in getIconInfoBmp the
        // x is where the text starts.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE,
                Color.parseColor("#665641"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.DEFAULT_BOLD, TEXT_SIZE, Color.parseColor("#665641"), Paint.Align.LEFT);
        // Frames BG/1 to BG/16 at indexes 0 to 15.
        for (int i = 0; i < FRAME_COUNT; i++) {
            mBackgroundBitmap[i] = readBitMap("BG/" + (i + 1));
        }
        hourHand = readBitMap("asus_watch_Pointer_hour");
        minuteHand = readBitMap("asus_watch_Pointer_minute");
        // battery is the full charged bar, which getBattery crops; batteryBg is the frame it is
        // drawn over.
        battery = readBitMap("asus_watch_battery_bg_h");
        batteryBg = readBitMap("asus_watch_battery_bg");
        // Icon size in pixels, used for the width and height of the icon box in getIconInfoBmp.
        mIconSize = dp2px(mContext, ICON_SIZE);
        initComplication();
        super.init(isPhoneUsing, nodeId);
        // Cropped after the base init, from whatever watch_battery holds at that point.
        batteryRefresh = getBattery();
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        // All three themes get the same colour, so the theme does not change how complications
        // look.
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> slotPaints = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                // The base paint, so complication text gets no shadow.
                Paint paint = super.newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE,
                        Color.parseColor("#7b6446"), Paint.Align.CENTER);
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                slotPaints.add(paint);
            }
            paintList.add(slotPaints);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        // Horizontal alignment lays out icon and text on one line, as the 120 by 19 dp slot needs.
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_HEIGHT));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 25));
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Each theme sets the second hand and heart. The previous theme's jaw stays loaded after
        // switching to red but is not drawn.
        if (mColor == RED) {
            secondHand = readBitMap("asus_watch_Pointer_second");
            mHeartBmp = readBitMap("asus_watch_heart_0");
        } else if (mColor == BLUE) {
            secondHand = readBitMap("asus_watch_Pointer_second_blue");
            mHeartBmp = readBitMap("asus_watch_heart_1");
            jaw = readBitMap("bg_blue");
        } else {
            secondHand = readBitMap("asus_watch_Pointer_second_purple");
            mHeartBmp = readBitMap("asus_watch_heart_2");
            jaw = readBitMap("bg_purple");
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Each date part chooses its own image from the num folder. The weekday is upper-cased and
        // the month lower-cased to build the image names.
        dateLeft = readBitMap("num/asus_watch_num_" + TimeUtils.getDay().getLeft_date());
        dateRight = readBitMap("num/asus_watch_num_" + TimeUtils.getDay().getRight_date());
        week = readBitMap("week/asus_watch_week_" + TimeUtils.getWeek(mContext).toUpperCase());
        month = readBitMap("mon/asus_watch_mon_" + TimeUtils.getMonth(mContext).toLowerCase());
    }

    @Override
    public void refreshBitmaps() {
        // Only two slots exist on this face, so the loop stops at 2 whatever mInfoNum is.
        for (int slot = 1; slot <= mInfoNum && slot <= 2; slot++) {
            mOptBmp[slot - 1] = getSlotBmp(slot, getOptString(slot - 1));
        }
        // Only mOpt1 and mOpt2 are checked, and both must be non-null.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void refreshSecondTimeZone() {
        for (int slot = 1; slot <= mInfoNum && slot <= 2; slot++) {
            if ("Second time zone".equals(getOptString(slot - 1))) {
                mOptBmp[slot - 1] = getSlotBmp(slot, getOptString(slot - 1));
            }
        }
    }

    @Override
    public void onWatchBatteryChange(int level, boolean isCharging) {
        super.onWatchBatteryChange(level, isCharging);
        // The bar is cropped again on every battery change, so drawBattery always shows the
        // current level.
        batteryRefresh = getBattery();
    }

    /**
     * The left part of the charged bar in proportion to the level; null outside 1 to 100.
     */
    private Bitmap getBattery() {
        // Zero, negative and over-100 levels give null, and drawBattery then draws only the empty
        // frame.
        if (watch_battery <= 0 || watch_battery > 100) {
            return null;
        }
        // Example: a 60 px bar at level 37 gives 22.2, which truncates to 22 px. Level 1 gives 0,
        // so Math.max keeps the width at 1, because createBitmap rejects a width of 0.
        int width = (int) (battery.getWidth() * (watch_battery / 100f));
        return Bitmap.createBitmap(battery, 0, 0, Math.max(1, width), battery.getHeight());
    }

    /**
     * slot counts from 1. Icon and value on one line; on Wear 2.0 the slot shows its complication.
     */
    private Bitmap getSlotBmp(int slot, String opt) {
        if (getIsSupportWear20Feature()) {
            if (mDrawingInfoArrayList.size() >= slot && getComplicationData()
                    .get(mDrawingInfoArrayList.get(slot - 1).getComplicationId()) != null) {
                if (!getIsASUSWidget(slot - 1)) {
                    return getNonAsusBitmap(slot - 1);
                }
                return getIconInfoBmp(getAsusIconString(slot - 1), getAsusInfoString(slot - 1), opt);
            }
            // A blank, fully transparent bitmap of the slot size when the slot has no data.
            return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_HEIGHT), Bitmap.Config.ARGB_4444);
        }
        if ("Second time zone".equals(opt)) {
            // The second time zone has no icon. Its short zone name and time share one line of
            // text.
            return getIconInfoBmp("", CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6) + " "
                    + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), opt);
        }
        return getIconInfoBmp(getIconFromOption(opt), getValueFromOption(opt), opt);
    }

    private Bitmap getIconInfoBmp(String icon, String value, String opt) {
        // The size is set to 16 dp in pixels on every render, before measuring.
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        Rect bound = new Rect();
        mTextPaint.getTextBounds(value, 0, value.length(), bound);
        boolean pm = "air_pollution".equals(opt) && !value.equalsIgnoreCase(iniData) && ImageUtils.isAirIconEnable;
        // Example at density 2: mIconSize 32 gives an icon box of 36. With a 40 px value and no PM
        // icon the width is 36 + 40 + 4 = 80, and with text 23 px high the height is max(32, 23) +
        // 8 = 40.
        int iconWidth = icon.isEmpty() ? 0 : mIconSize + dp2px(mContext, 2);
        int width = iconWidth + (pm ? mPmIcon.getWidth() : 0) + bound.width() + dp2px(mContext, 2);
        int height = Math.max(mIconSize, bound.height()) + dp2px(mContext, 4);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        if (!icon.isEmpty()) {
            // The glyph is centred in its box, with its baseline 2 dp above the bottom of the icon
            // size.
            canvas.drawText(icon, mIconSize / 2f, mIconSize - dp2px(mContext, 2), mIconPaint);
        }
        int x = iconWidth;
        if (pm) {
            // The PM icon is centred vertically and pushes the value to the right by its own
            // width.
            canvas.drawBitmap(mPmIcon, x, (height - mPmIcon.getHeight()) / 2f, null);
            x += mPmIcon.getWidth();
        }
        // Baseline at half the height plus half the text height, so the value sits roughly in the
        // vertical middle.
        canvas.drawText(value, x, height / 2f + bound.height() / 2f, mTextPaint);
        return bitmap;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // onActiveTimeTick moves the animation on by one frame.
        if (num > FRAME_COUNT - 1) {
            num = 0;
        }
        canvas.drawBitmap(mBackgroundBitmap[num], 0, 0, null);
        // Only the blue and purple themes have a jaw.
        if (mColor != RED) {
            canvas.drawBitmap(jaw, 0, 0, null);
        }
        // Screenshots leave the widgets out.
        if (!getIsScreenShotModeEnabled()) {
            drawOption(canvas);
        }
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        drawDate(canvas);
        drawBattery(canvas);
        drawPointer(canvas, hourHand, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, minuteHand, TimeUtils.getMinRot(), centerX, centerY);
        // The hands are drawn after the date and battery, and the heart last, over their pivot.
        drawPointer(canvas, secondHand, TimeUtils.getSecRot(), centerX, centerY);
        canvas.drawBitmap(mHeartBmp, centerX - mHeartBmp.getWidth() / 2f, centerY - mHeartBmp.getHeight() / 2f, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        super.drawAmbientView(canvas);
        canvas.drawBitmap(amBg, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        drawDate(canvas);
        drawBattery(canvas);
        // Unlike the interactive view, ambient mode draws the widgets even in screenshot mode.
        drawOption(canvas);
        // In ambient mode the hour hand goes over the minute hand and there is no second hand.
        drawPointer(canvas, minuteHand, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, hourHand, TimeUtils.getHrRot(), centerX, centerY);
        canvas.drawBitmap(mHeartBmp, centerX - mHeartBmp.getWidth() / 2f, centerY - mHeartBmp.getHeight() / 2f, null);
    }

    private float getDateY() {
        // The date row starts below the upper widget place: 81 + 6 + 19 = 106 dp. Each term is
        // converted to pixels on its own.
        return dp2px(mContext, INFO_TOP_MARGIN) + dp2px(mContext, INFO_MID_MARGIN) + dp2px(mContext, CIRCLE_HEIGHT);
    }

    private void drawDate(Canvas canvas) {
        float dateY = getDateY();
        int dateLeftX = dp2px(mContext, DATE_LEFT_MARGIN);
        float bottom = dateY + week.getHeight();
        canvas.drawBitmap(week, dateLeftX, dateY, null);
        // The digits are bottom-aligned with the weekday image. The first is 3 dp after it and the
        // second 4 dp after it plus the first digit's width, which leaves a 1 dp gap between them.
        canvas.drawBitmap(dateLeft, dateLeftX + week.getWidth() + dp2px(mContext, 3), bottom - dateLeft.getHeight(), null);
        canvas.drawBitmap(dateRight, dateLeftX + week.getWidth() + dp2px(mContext, 4) + dateLeft.getWidth(),
                bottom - dateRight.getHeight(), null);
        // The month has its own fixed x of 177 dp and the same bottom line.
        canvas.drawBitmap(month, dp2px(mContext, MONTH_LEFT_MARGIN), bottom - month.getHeight(), null);
    }

    private float getBatteryY() {
        // The battery row sits 6 dp below the bottom of the weekday image, so
        // refreshDateRelatedBitmaps must have run first.
        return getDateY() + week.getHeight() + dp2px(mContext, INFO_MID_MARGIN);
    }

    private void drawBattery(Canvas canvas) {
        float batteryY = getBatteryY();
        // The frame is right-aligned 7 dp from the canvas edge.
        float batteryBgX = canvas.getWidth() - dp2px(mContext, INFO_RIGHT_MARGIN) - batteryBg.getWidth();
        canvas.drawBitmap(batteryBg, batteryBgX, batteryY, null);
        // The bar ends at the right end of its background.
        if (batteryRefresh != null) {
            canvas.drawBitmap(batteryRefresh, batteryBgX + batteryBg.getWidth() - batteryRefresh.getWidth(), batteryY, null);
        }
    }

    /**
     * With two widgets slot 1 sits above the date and slot 2 below the battery; a single widget
     * takes the lower place.
     */
    private Rect getSlotRect(int slot, int canvasWidth) {
        // The slot's bitmap must not be null: drawOption checks this, but getItemsInfo does not.
        Bitmap bmp = mOptBmp[slot - 1];
        // Example: with mInfoNum 2, slot 1 starts at 81 dp. Otherwise the slot starts 6 dp below
        // the bottom of the battery frame.
        int top = (mInfoNum == 2 && slot == 1) ? dp2px(mContext, INFO_TOP_MARGIN)
                : (int) (getBatteryY() + batteryBg.getHeight() + dp2px(mContext, INFO_MID_MARGIN));
        int right = canvasWidth - dp2px(mContext, INFO_RIGHT_MARGIN);
        // The width comes from the rendered bitmap itself, so the widget stays right-aligned
        // however long its text is.
        return new Rect(right - bmp.getWidth(), top, right, top + bmp.getHeight());
    }

    private void drawOption(Canvas canvas) {
        for (int slot = 1; slot <= mInfoNum && slot <= 2; slot++) {
            if (mOptBmp[slot - 1] != null) {
                Rect rect = getSlotRect(slot, canvas.getWidth());
                canvas.drawBitmap(mOptBmp[slot - 1], rect.left, rect.top, null);
            }
        }
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
        for (int slot = 1; slot <= mInfoNum && slot <= 2; slot++) {
            ItemRectInfo info = new ItemRectInfo();
            // The touch area is the widget grown by the margins; the ambient background gives the
            // canvas width.
            Rect rect = getSlotRect(slot, amBg.getWidth());
            // The widget area grows by 10 dp on each side and by 5 dp above and below.
            info.rect = new Rect(rect.left - dp2px(mContext, HOR_MARGIN), rect.top - dp2px(mContext, VER_MARGIN),
                    rect.right + dp2px(mContext, HOR_MARGIN), rect.bottom + dp2px(mContext, VER_MARGIN));
            if (getIsSupportWear20Feature()) {
                // On Wear 2.0 a tap fires the slot's complication action, taken from the base
                // class.
                PendingIntent action = getSlotTapAction(slot - 1);
                info.type = ItemRectInfo.ItemType.UNKNOWN;
                info.tapAction = action;
            } else {
                info.type = ItemRectInfo.option2ItemType(getOptString(slot - 1));
            }
            itemRectInfos.add(info);
        }
        int dateX = dp2px(mContext, DATE_LEFT_MARGIN);
        // The date tap area runs from the weekday image to the right end of the month image, at
        // the weekday image's height.
        itemRectInfos.add(createDateItemRectInfo(dateX, (int) getDateY(),
                dp2px(mContext, MONTH_LEFT_MARGIN) + month.getWidth() - dateX, week.getHeight()));
        return itemRectInfos;
    }

    @Override
    public void drawPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int dialId) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int dialId) {
    }

    @Override
    public int getFreshTime() {
        // A fixed 100 ms, whether the second hand ticks or sweeps.
        return 100;
    }

    @Override
    public void onActiveTimeTick() {
        // Only the frame index moves here; the wrap back to 0 happens when the frame is drawn.
        num++;
    }

    @Override
    public void onAmbientTimeTick() {
        refreshSecondTimeZone();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
        }
        // On every ambient change the date images and all widget bitmaps are rebuilt.
        refreshDateRelatedBitmaps();
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Removing the pending message first merges quick visibility changes into one render,
            // 50 ms after the last one.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Hiding stops only the minute chain; a pending deferred render stays queued.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void unInit() {
        // The Handler is cleared first, so no queued message renders into the bitmaps recycled
        // below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        for (Bitmap bmp : mBackgroundBitmap) {
            recycleBmp(bmp);
        }
        recycleBmp(amBg);
        recycleBmp(hourHand);
        recycleBmp(minuteHand);
        recycleBmp(secondHand);
        recycleBmp(mHeartBmp);
        recycleBmp(week);
        recycleBmp(dateLeft);
        recycleBmp(dateRight);
        recycleBmp(month);
        recycleBmp(batteryBg);
        recycleBmp(battery);
        recycleBmp(batteryRefresh);
        recycleBmp(jaw);
        for (Bitmap bmp : mOptBmp) {
            recycleBmp(bmp);
        }
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // The paints are dropped, so no widget may be rendered after unInit.
        mIconPaint = null;
        mTextPaint = null;
    }
}

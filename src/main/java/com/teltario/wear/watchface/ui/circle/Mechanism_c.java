/*
 * Draws a circular analog watch face module. Interactive mode cycles through five background
 * frames, while ambient mode uses its own background; both draw the date arc, a battery gauge, up
 * to two info slots and the clock hands. init loads bitmaps and paints and converts dp layout
 * constants to pixels, so it must run before any draw call. refreshColorAndBgRelatedBmp and
 * refreshDateRelatedBitmaps supply the second hand, weekday image and day number that the draw
 * methods read. refreshBitmaps renders the slot bitmaps that drawOption blits, and a Handler
 * re-renders a second-time-zone slot at each minute boundary while visible. getItemsInfo reports
 * tap rectangles for the slots and the calendar area, and unInit cancels pending messages,
 * recycles bitmaps and drops the paints.
 */
package com.teltario.wear.watchface.ui.circle;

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

/**
 * Mechanism for circle.
 */

public class Mechanism_c extends WatchFaceModuleBase {
    private static final String TAG = "Mechanism";
    /**
     * One minute. The handler uses it to schedule the next second-time-zone refresh at the next
     * whole-minute boundary, not a fixed minute after the last one.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    private static final int MSG_UPDATE_SECOND_TIME = 1;       // For update second zone time.
    /**
     * Used as a Handler message code (what), not as a delay; the actual 50 ms delay is set in
     * onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Side length in dp of the square bitmaps rendered for each info slot, and of the complication
     * bitmaps configured in initComplication.
     */
    private static final int CIRCLE_WIDTH = 66;
    private static final int TEXT_INFO_ICON_SIZE = 15;
    private static final int INFO_ICON_SIZE = 18;
    private static final int INFO_TEXT_SIZE = 15;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Values of mColor matched in refreshColorAndBgRelatedBmp to pick the second-hand bitmap; any
     * other value leaves the previous second hand in place.
     */
    private static final int RED = 0;
    private static final int BLUE = 1;
    private static final int ORANGE = 2;
    private static final int PURPLE = 3;

    /**
     * Day of month set by refreshDateRelatedBitmaps and drawn at the centre of the date arc.
     */
    private int iDateNum;
    /**
     * Index of the interactive background frame. onActiveTimeTick increments it and
     * drawInteractiveView wraps it, so it is within 0..4 whenever a frame is drawn.
     */
    private int num = 0;
    /**
     * Number of per-theme paint lists built in initComplication; each list holds one paint per
     * slot.
     */
    private static final int THEME_COUNT = 4;
    /**
     * Interactive background frames, loaded in init from assets named "1" to "5".
     */
    private final Bitmap[] mBackgroundBitmap = new Bitmap[BACKGROUND_IMG_NUM];
    private Bitmap hourHand;
    private Bitmap minuteHand;
    private Bitmap amHourHand;
    private Bitmap amMinuteHand;
    private Bitmap secondHand;
    private Bitmap week;
    private Bitmap am_bg;
    private Bitmap batteryHand, ambatteryHand;
    private Paint batteryPaint;
    private Paint ambientPaint;
    private Paint iconPaint;

    /**
     * Text colour for ambient mode; every text-drawing method here uses white instead when not
     * ambient.
     */
    private String mAmTextColor = "#e6e6e6";

    // unit bitmaps
    private Bitmap mPlusBmp, mMinusBmp, mTempCBmp, mTempFBmp;
    private Bitmap mPercentBmp, mDotBmp, mNullBmp;

    private Bitmap mOptTopBmp, mOptBottomBmp;

    /**
     * mNumPaint is shared by the battery text and every slot renderer, and each of them overwrites
     * its colour or size, so each caller sets what it needs just before drawing.
     */
    private Paint mNumPaint, mAlphaPaint;

    private int mInfoIconSize;
    private int mInfoTextSize;
    private int mInfoTextSizeSmall;
    private int mInfoWidth;

    /**
     * Pixel values of 30, 40 and 37 dp computed in init; used as offsets for the yesterday and
     * tomorrow labels and as the baseline of the icon row in slot bitmaps.
     */
    private int mPx_30, mPx_40, mPx_37;

    /**
     * Raw pixel offset added to a slot's y position, not converted with dp2px; negative values
     * move the slot up.
     */
    private static final float infoBmpTopMargin = -25.0f;

    /**
     * Pixel positions derived from the e3_ dp constants in init.
     */
    private int mWeekTop, mWeekLeft, mDateTop, mDateLeft, mBatteryTop, mBatteryLeft;
    private float mBatteryHandY, mBatteryHandX;
    private Bitmap mAmBatteryLevelBmp;
    private Bitmap mAmWeekBmp, mAmCenterBmp;

    /**
     * The Small variants sit 5 dp higher and are used only for tap rectangles in getItemsInfo; the
     * others position the drawn slot bitmaps.
     */
    private int mUpperInfoTopMargin, mUpperInfoTopMarginSmall;
    private int mLowerInfoTopMargin, mLowerInfoTopMarginSmall;

    /**
     * Spacing fed through dp2px for digit gaps and tap-rectangle padding.
     */
    private static final int hor_margin = 0;
    private static final int ver_margin = 0;

    /**
     * Number of interactive frames; it matches the num > 4 wrap in drawInteractiveView.
     */
    private static final int BACKGROUND_IMG_NUM = 5;

    /**
     * Layout positions in dp for the date, weekday and battery elements, converted to pixels in
     * init.
     */
    private static final int e3_date_top = 139;
    private static final int e3_date_left = 54;
    private static final int e3_week_top = 129;
    private static final int e3_week_left = 81;
    private static final int e3_battery_top = 215;
    private static final int e3_battery_left = 218;
    private static final int e3_battery_hand_x = 214;
    private static final int e3_battery_hand_y = 189;
    /**
     * width is used as the half-width in dp of each slot tap rectangle, and doubled as the left
     * extension of the calendar tap area.
     */
    private static final int width = 20;
    private static final int height = 40;
    /**
     * Slot offsets from the top in dp, for the lower and upper info slots.
     */
    private static final int LOWER_INFO_TOP_MARGIN = 204;
    private static final int UPPER_INFO_TOP_MARGIN = 36;

    @Override
    public void drawPeekView(Canvas canvas, int h, int m, int s) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int h, int m, int s) {
    }


    @Override
    public int getFreshTime() {
        return 100;
    }

    /**
     * Advances the background frame on each active tick; the wrap back to 0 happens at draw time.
     */
    @Override
    public void onActiveTimeTick() {
        num++;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        int x = canvas.getWidth();
        int y = canvas.getHeight();
        // Wraps after the last frame, so successive ticks show frames 0,1,2,3,4,0. For example,
        // num = 5 becomes 0 before indexing.
        if (num > 4) {
            num = 0;
        }
        // Drawn first at the top-left so that every later layer sits above it.
        canvas.drawBitmap(mBackgroundBitmap[num], 0, 0, null);
        float centerX = x / 2f;
        float centerY = y / 2f;
        drawDate(canvas);
        drawBattery(canvas);

        // Info slots are left out of screenshot mode; the date, battery and hands are still drawn.
        if (!getIsScreenShotModeEnabled()) {
            drawOption(canvas);
        }

        // Hands are drawn hour, minute, second so the second hand is on top. Each rotates about
        // the canvas centre by the angle TimeUtils gives.
        drawPointer(canvas, hourHand, TimeUtils
                .getHrRot(), centerX, centerY);
        drawPointer(canvas, minuteHand, TimeUtils
                .getMinRot(), centerX, centerY);
        drawPointer(canvas, secondHand, TimeUtils
                .getSecRot(), centerX, centerY);
    }

    /**
     * Same layers as interactive mode minus the background and second hand, using the ambient hand
     * bitmaps. Minute is drawn before hour, and the centre cap is drawn last to cover the pivot.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int x = canvas.getWidth();
        int y = canvas.getHeight();
        float centerX = x / 2f;
        float centerY = y / 2f;
        drawDate(canvas);
        drawBattery(canvas);
        drawOption(canvas);
        drawPointer(canvas, amMinuteHand, TimeUtils
                .getMinRot(), centerX, centerY);
        drawPointer(canvas, amHourHand, TimeUtils
                .getHrRot(), centerX, centerY);
        // Centres the cap with integer division. For example, a 454 px canvas and a 30 px cap give
        // 227 - 15 = 212 on each axis.
        canvas.drawBitmap(mAmCenterBmp, canvas.getWidth()/2 - mAmCenterBmp.getWidth()/2,
                canvas.getHeight()/2 - mAmCenterBmp.getHeight()/2, null);
    }

    /**
     * Paints the ambient background before the shared ambient layers.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(am_bg, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Draws the battery percentage text and turns the battery hand about its own pivot according
     * to the level.
     */
    private void drawBattery(Canvas canvas) {
        int batteryX = mBatteryLeft;

        int batteryY = mBatteryTop;

        // Colour and size are reset on each call because the slot renderers change this shared
        // paint.
        mNumPaint.setColor(mAmbient ? Color.parseColor(mAmTextColor) : Color.WHITE);
        mNumPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        // Integer.MIN_VALUE marks a missing battery reading, shown as "-/-".
        if (watch_battery == Integer.MIN_VALUE) {
            canvas.drawText("-/-", batteryX, batteryY, mNumPaint);
        } else {
            canvas.drawText(watch_battery + "%", batteryX, batteryY, mNumPaint);
        }
        float pointerX = mBatteryHandX;
        float pointerY = mBatteryHandY;

        float battery;
        // Maps 0..100 onto a half-turn through 0 degrees: 0% gives 270, 50% gives 360 (equal to
        // 0), 75% gives 45 and 100% gives 90. The two branches meet at 50%, so the hand moves
        // continuously.
        if (watch_battery > 50) {
            battery = (watch_battery - 50) / 50f * 90;
        } else {
            battery = 270 + watch_battery / 50f * 90;
        }

        // The battery hand pivots at mBatteryHandX/Y, not at the canvas centre.
        drawPointer(canvas, batteryHand, battery, pointerX, pointerY);
    }

    /**
     * Draws the weekday image and three day numbers: today upright, yesterday rotated +15 degrees
     * and tomorrow -15 degrees. rotate(deg) with no pivot turns about the canvas origin, so the
     * offsets are applied in the rotated coordinates.
     */
    private void drawDate(Canvas canvas) {
        int left = mWeekLeft;

        int top = mWeekTop;

        canvas.drawBitmap(week, left, top, null);
        {
            int x = mDateLeft;
            int y = mDateTop;
            mAlphaPaint.setColor(mAmbient ? Color.parseColor(mAmTextColor) : Color.WHITE);
            canvas.drawText(String.valueOf(iDateNum), x, y, mAlphaPaint);

            // save/restore keeps each rotation from affecting later drawing on the same canvas.
            canvas.save();
            canvas.rotate(15);
            canvas.drawText(String.valueOf(getYesterday()), x + mPx_30, y - mPx_40, mAlphaPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(-15);
            canvas.drawText(String.valueOf(getTomorrow()), x - mPx_37, y + mPx_30, mAlphaPaint);
            canvas.restore();
        }
    }

    private int getTomorrow() {
        return TimeUtils.getTomorrow();
    }

    private int getYesterday() {
        return TimeUtils.getYesterday();
    }

    /**
     * Blits the pre-rendered slot bitmaps centred horizontally: both slots when mInfoNum is 2,
     * only the top slot when it is 1, and nothing otherwise.
     */
    private void drawOption(Canvas canvas) {
        if (mInfoNum == 2) {
            float top = mUpperInfoTopMargin;
            float bottom = mLowerInfoTopMargin;
            int left = canvas.getWidth() / 2 - mOptTopBmp.getWidth() / 2;
            int left2 = canvas.getWidth() / 2 - mOptBottomBmp.getWidth() / 2;
            // Slot indices are 1-based here; a slot that passes the check is raised by
            // infoBmpTopMargin pixels.
            if (isWear20AndNoneAsusWidget(1)) {
                top = top + infoBmpTopMargin;
            }
            if (isWear20AndNoneAsusWidget(2)) {
                bottom = bottom + infoBmpTopMargin;
            }
            canvas.drawBitmap(mOptTopBmp, left, top, null);
            canvas.drawBitmap(mOptBottomBmp, left2, bottom, null);
        } else if (mInfoNum == 1) {
            float top = mUpperInfoTopMargin;
            if (isWear20AndNoneAsusWidget(1)) {
                top = top + infoBmpTopMargin;
            }
            int left = canvas.getWidth() / 2 - mOptTopBmp.getWidth() / 2;
            canvas.drawBitmap(mOptTopBmp, left, top, null);
        }
    }

    private boolean isWear20AndNoneAsusWidget(int index) {
        // Converts the 1-based slot index to the 0-based index the base-class widget check
        // expects.
        boolean ret = getIsSupportWear20Feature() && !getIsASUSWidget(index - 1);
        return ret;
    }

    /**
     * Overload for option strings: the item type comes from ItemRectInfo.option2ItemType.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                               String option) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Builds the rectangle from the given bounds, widened on each side by the horizontal and
     * vertical margins converted to pixels.
     */
    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect((int) left - dp2px(mContext, hor_margin),
                (int) top - dp2px(mContext, ver_margin),
                (int) right + dp2px(mContext, hor_margin),
                (int) bottom + dp2px(mContext, ver_margin));
        return itemRectInfo;
    }

    /**
     * Overload for slot tap actions: the type is UNKNOWN and the PendingIntent is carried in
     * tapAction.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                               PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Calendar tap area: it starts 40 dp (width*2) left of the weekday position and ends 2 dp past
     * the ambient weekday bitmap's width, with 5 dp above and below. It reads mAmWeekBmp, so
     * refreshDateRelatedBitmaps must already have run.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> itemRectInfos) {
        int left = mWeekLeft;
        int top = mWeekTop;
        itemRectInfos.add(getInterActiveDetails(left -
                        dp2px(mContext, width*2), top - dp2px(mContext, 5),
                left + mAmWeekBmp.getWidth() + dp2px(mContext, 2),
                top + mAmWeekBmp.getHeight() + dp2px(mContext, 5),
                "calendar_event_num"));
    }

    /**
     * Each slot rectangle spans ±20 dp around the horizontal centre of the ambient background and
     * is 40 dp tall. With the Wear 2.0 feature the slots carry tap actions, otherwise option
     * strings. The calendar rectangle is always appended last, so mInfoNum 2 yields three items
     * and any value other than 1 or 2 yields one.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();

        int width_infocenter = dp2px(mContext, width);
        int height_infocenter = dp2px(mContext, 40);
        if (mInfoNum == 2) {
            float top = mUpperInfoTopMarginSmall;
            float bottom = mLowerInfoTopMarginSmall;
            // The centre x is taken from am_bg's width, since no canvas is available here.
            int left = am_bg.getWidth() / 2;
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(getInterActiveDetails(left - width_infocenter,
                        top,
                        left + width_infocenter,
                        top + height_infocenter,
                        getSlotTapAction(0)));
                itemRectInfos.add(getInterActiveDetails(left - width_infocenter,
                        bottom,
                        left + width_infocenter,
                        bottom + height_infocenter,
                        getSlotTapAction(1)));
            } else {
                itemRectInfos.add(getInterActiveDetails(left - width_infocenter,
                        top,
                        left + width_infocenter,
                        top + height_infocenter,
                        mOpt1));
                itemRectInfos.add(getInterActiveDetails(left - width_infocenter,
                        bottom,
                        left + width_infocenter,
                        bottom + height_infocenter,
                        mOpt2));
            }
        } else if (mInfoNum == 1) {

            float top = mUpperInfoTopMarginSmall;
            int left = am_bg.getWidth() / 2;
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(getInterActiveDetails(left - width_infocenter,
                        top,
                        left + width_infocenter,
                        top + height_infocenter,
                        getSlotTapAction(0)));
            } else {
                itemRectInfos.add(getInterActiveDetails(left - width_infocenter,
                        top,
                        left + width_infocenter,
                        top + height_infocenter,
                        mOpt1));
            }
        }
        addCalendarRelated(itemRectInfos);
        return itemRectInfos;
    }

    /**
     * Chooses a renderer by option: second time zone, air pollution, or the general icon-and-text
     * renderer. position 1 fills the top bitmap and 2 the bottom.
     */
    private void refreshBitmapsDetail(String opt, int position) {
        iconPaint.setTextSize(mInfoIconSize);
        mNumPaint.setTextSize(mInfoTextSize);

        String icon = getIconFromOption(opt);
        String info;
        info = getValueFromOption(opt);

        if ("Second time zone".equals(opt)) {
            setOptBmp(position, getTimeZoneBmp());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(position, getAirIconInfoBmp(icon, info, position));
        } else {
            setOptBmp(position, getIconInfoBmp(icon, info, position));
        }
    }

    /**
     * Positions other than 1 or 2 are ignored, and the previous bitmap stays.
     */
    private void setOptBmp(int position, Bitmap bitmap) {
        if (position == 1) {
            mOptTopBmp = bitmap;
        } else if (position == 2) {
            mOptBottomBmp = bitmap;
        }
    }

    /**
     * Without the Wear 2.0 feature it always uses the icon-and-text style. With it, a slot that
     * has complication data is rendered by getNonAsusBitmap when the widget check is false, or by
     * the icon-and-text style with strings from the base class. Otherwise it returns an empty
     * bitmap of slot size.
     */
    private Bitmap getIconInfoBmp(String infoIcon, String infoText, int position) {
        Bitmap infoBmp;
        if (!getIsSupportWear20Feature()) {
            infoBmp = getIconInfoAsusStyleBmp(infoIcon, infoText, position);
        } else {
            // The size test keeps get(position - 1) within bounds before the complication lookup.
            if (mDrawingInfoArrayList.size() > position - 1 &&
                    getComplicationData()
                    .get(mDrawingInfoArrayList
                    .get(position - 1).
                            getComplicationId()) != null) {
                if (!getIsASUSWidget(position - 1)) {
                    infoBmp = getNonAsusBitmap(position - 1);
                } else {
                    infoBmp = getIconInfoAsusStyleBmp(
                            getAsusIconString(position - 1),
                            getAsusInfoString(position - 1),
                            position
                    );
                }
            } else {
                infoBmp = Bitmap.createBitmap(
                        dp2px(mContext, CIRCLE_WIDTH),
                        dp2px(mContext, CIRCLE_WIDTH),
                        Bitmap.Config.ARGB_4444
                );
            }
        }
        return infoBmp;
    }

    /**
     * Renders the value text near the top (baseline 12 dp) and the icon glyph below it (baseline
     * 30 dp), both centred. The bottom slot routes its text through drawSingleInfo with a 45 dp
     * width and 15 instead of a plain drawText.
     */
    private Bitmap getIconInfoAsusStyleBmp(String infoIcon, String infoText, int position) {
        Bitmap infoBmp;
        infoBmp = Bitmap.createBitmap(
                dp2px(mContext, CIRCLE_WIDTH),
                dp2px(mContext, CIRCLE_WIDTH),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(infoBmp);
        // A PaintFlagsDrawFilter clearing no flags and setting these three turns on anti-aliasing,
        // bitmap filtering and dithering for every draw on this canvas.
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(
                        0, Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG
                        | Paint.DITHER_FLAG
                )
        );
        mNumPaint.setColor(mAmbient ? Color.parseColor(mAmTextColor) : Color.WHITE);
        mNumPaint.setTextSize(mInfoTextSize);
        if (position == 2) {
            drawSingleInfo(canvas, infoText,
                    canvas.getWidth() / 2, dp2px(mContext, 12),
                    dp2px(mContext, 45), 15, mNumPaint);
        } else {
            canvas.drawText(infoText, canvas.getWidth() / 2, dp2px(mContext, 12), mNumPaint);
        }
        iconPaint.setColor(
                mAmbient ? Color.parseColor(mAmTextColor) : Color.WHITE
        );
        iconPaint.setTextSize(mInfoIconSize);
        canvas.drawText(infoIcon, canvas.getWidth() / 2, mPx_30, iconPaint);
        return infoBmp;
    }

    /**
     * Falls back to the general renderer when the reading is "-/-" (any case) or air icons are
     * disabled. Otherwise it centres the PM icon and text as one group. The local width shadows
     * the class constant.
     */
    private Bitmap getAirIconInfoBmp(String infoIcon, String infoText, int position) {
        Bitmap infoBmp;

        if (air_pollution.equalsIgnoreCase("-/-") ||ImageUtils.isAirIconEnable == false) {
            infoBmp = getIconInfoBmp(infoIcon, infoText, position);
        } else {
            infoBmp = Bitmap.createBitmap(
                    dp2px(mContext, CIRCLE_WIDTH),
                    dp2px(mContext, CIRCLE_WIDTH),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(infoBmp);
            canvas.setDrawFilter(
                    new PaintFlagsDrawFilter(
                            0, Paint.ANTI_ALIAS_FLAG
                            | Paint.FILTER_BITMAP_FLAG
                            | Paint.DITHER_FLAG
                    )
            );
            mNumPaint.setTextSize(mInfoTextSize);
            Rect rect = new Rect();
            mNumPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            // Example: a 20 px icon and 40 px text give a 60 px group; on a 132 px canvas x = 66 -
            // 30 = 36, and the centre-aligned text sits at 30 + 36 + 10 = 76.
            int width = mPmIcon.getWidth() + rect.width();
            float x = canvas.getWidth() / 2 - width / 2;
            canvas.drawBitmap(mPmIcon, x, 0, null);
            canvas.drawText(infoText, (width / 2 + x + mPmIcon.getWidth() / 2),
                    dp2px(mContext, 12), mNumPaint);
            iconPaint.setColor(
                    mAmbient ? Color.parseColor(mAmTextColor) : Color.WHITE
            );
            iconPaint.setTextSize(mInfoIconSize);
            canvas.drawText(infoIcon, canvas.getWidth() / 2, mPx_30, iconPaint);
        }
        return infoBmp;
    }

    /**
     * Renders the second zone's time and AM/PM marker side by side as one centred group, with the
     * zone's short name on the icon row.
     */
    private Bitmap getTimeZoneBmp() {
        Bitmap infoBmp;
        int width;
        infoBmp = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(infoBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        String time = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String ampm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        iconPaint.setColor(
                mAmbient ? Color.parseColor(mAmTextColor) : Color.WHITE
        );
        mNumPaint.setColor(
                mAmbient ? Color.parseColor(mAmTextColor) : Color.WHITE
        );
        iconPaint.setTextSize(mInfoTextSizeSmall);

        // Example: a 26 px small size gives margin 13. A 60 px time makes width 73, so on a 132 px
        // canvas x = 66 - 36 = 30, the time is centred at 60 and the marker at 66 + 36 - 6 = 96.
        int margin = mInfoTextSizeSmall / 2;
        mNumPaint.setTextSize(mInfoTextSizeSmall);
        Rect rect = new Rect();
        mNumPaint.getTextBounds(time, 0, time.length(), rect);
        width = rect.width() + margin;
        int x = canvas.getWidth() / 2 - width / 2;
        canvas.drawText(time, x + rect.width() / 2, dp2px(mContext, 12), mNumPaint);
        canvas.drawText(ampm, canvas.getWidth() / 2 + width / 2 - margin / 2,
                dp2px(mContext, 12), iconPaint);
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), canvas.getWidth() / 2, mPx_30, mNumPaint);
        return infoBmp;
    }

    /**
     * Lays digit images side by side, one per character of date. The cell size comes from digit 0,
     * which is recycled right after measuring. Integer.parseInt throws on any non-digit character.
     * For example, "27" gives a width of 2 cells plus one margin.
     */
    private Bitmap getAmDateBmp(String date, boolean isHighLight) {
        Bitmap tmp;
        if (isHighLight) {
            tmp = getHighlightInfoNum(0);
        } else {
            tmp = getInfoNum(0);
        }
        int numWidth = tmp.getWidth();
        int numHeight = tmp.getHeight();
        recycleBmp(tmp);
        Bitmap numBmp = Bitmap.createBitmap(date.length()
                * numWidth + (date.length() - 1)
                * dp2px(mContext, hor_margin), numHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(numBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int left = 0;
        int top = 0;
        for (int i = 0; i < date.length(); i++) {
            canvas.drawBitmap(isHighLight ? getHighlightInfoNum(Integer.parseInt(date.substring(i, i + 1))) :
                    getInfoNum(Integer.parseInt(date.substring(i, i + 1))), left, top, null);
            if (i < date.length() - 1) {
                left += numWidth + dp2px(mContext, hor_margin);
            } else {
                left += numWidth + dp2px(mContext, hor_margin);
            }
        }
        return numBmp;
    }

    /**
     * Builds a bitmap for a reading from digit images. null, empty or "-/-" returns mNullBmp. A
     * leading "-" becomes a minus prefix, and a trailing %, ℃, ℉ or + becomes a suffix image. For
     * example, "-5℃" gives minus, digit 5 and the Celsius image.
     */
    private Bitmap getNumBmp(String str) {
        if (str == null || str.isEmpty() || str.equals("-/-")) {
            return mNullBmp;
        }

        Bitmap bmp = null;
        Bitmap units = null;
        String value = str;
        if (str.substring(0, 1).equals("-")) {
            units = mMinusBmp;
            value = str.substring(1);
        }

        // The suffix is read from str, but the character is removed from value, which the minus
        // step may already have shortened.
        String nend = str.substring(str.length() - 1);
        if (nend.equals("%")) {
            bmp = mPercentBmp;
            value = value.substring(0, value.length() - 1);
        } else if (nend.equals("\u2103")) {
            bmp = mTempCBmp;
            value = value.substring(0, value.length() - 1);
        } else if (nend.equals("\u2109")) {
            bmp = mTempFBmp;
            value = value.substring(0, value.length() - 1);
        } else if (nend.equals("+")) {
            bmp = mPlusBmp;
            value = value.substring(0, value.length() - 1);
        }

        // Every digit cell is given the width and height of digit 0.
        Bitmap tmp = getInfoNum(0);
        int width = tmp.getWidth();
        int height = tmp.getHeight();
        recycleBmp(tmp);
        int newBmpWidth = value.length() * width + (value.length() - 1) *
                dp2px(mContext, hor_margin);
        if (units != null) {
            newBmpWidth += units.getWidth() + dp2px(mContext, hor_margin);
        }
        if (bmp != null) {
            newBmpWidth += dp2px(mContext, hor_margin) + bmp.getWidth();
        }
        if (value.contains(":") || value.contains(".")) {
            newBmpWidth += mDotBmp.getWidth() - width;
        }
        Bitmap numBmp = Bitmap.createBitmap(newBmpWidth, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(numBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int left = 0;
        int top = 0;
        if (units != null) {
            canvas.drawBitmap(units, left, top, null);
            left += units.getWidth() + dp2px(mContext, hor_margin);
        }
        for (int i = 0; i < value.length(); i++) {
            if (value.substring(i, i + 1).equals(".") ||
                    value.substring(i, i + 1).equals(":")) {
                canvas.drawBitmap(mDotBmp, left, top, null);
                // The dot advances by its own width, as counted in newBmpWidth above.
                left += mDotBmp.getWidth() - width;
            } else {
                // A character that is neither a digit nor a separator makes parseInt throw, and
                // the whole result then becomes mNullBmp after logging.
                try {
                    canvas.drawBitmap(getInfoNum(Integer.parseInt(value.substring(i, i + 1))), left, top, null);
                } catch (Exception e) {
                    Log.e(TAG, "getNumBmp error ." + "str:" + str);
                    e.printStackTrace();

                    return mNullBmp;
                }
            }
            // Both branches advance by one cell plus margin, so after the loop left is where the
            // suffix goes.
            if (i < value.length() - 1) {
                left += width + dp2px(mContext, hor_margin);
            } else {
                left += width + dp2px(mContext, hor_margin);
            }
        }
        if (bmp != null) {
            canvas.drawBitmap(bmp, left, top, null);
        }
        return numBmp;
    }

    /**
     * Highlighted digit images come from a separate asset folder, indexed by digit.
     */
    private Bitmap getHighlightInfoNum(int i) {
        return readBitMap("AM/num_highlight/asus_watch_num_" + i);
    }

    private Bitmap getInfoNum(int i) {
        return readBitMap("AM/num/asus_watch_num_" + i);
    }

    /**
     * Builds THEME_COUNT lists with one white, centre-aligned sans-serif paint per slot. The
     * SRC_IN colour filter tints drawn icons with the paint colour while keeping their alpha. It
     * then sets the slot bitmap size, the icon-text gap and the icon sizes used for complication
     * rendering.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<ArrayList<Paint>>();
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> singlePaintList = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint mPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        TEXT_INFO_ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                mPaint.setColorFilter(new PorterDuffColorFilter(mPaint.getColor(), PorterDuff.Mode.SRC_IN));
                singlePaintList.add(mPaint);
            }
            paintList.add(singlePaintList);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL_INVERT);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext,INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext,INFO_ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext,40));
    }

    /**
     * Re-renders the slot bitmaps for the current mInfoNum, then restarts the minute updates when
     * either option is a second time zone. mOpt1 and mOpt2 are both dereferenced regardless of
     * mInfoNum.
     */
    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        }

        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")) {
            // Removing first leaves at most one pending update; sending immediately renders the
            // current time.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Loads bitmaps and paints before super.init, then computes the battery digit bitmap from the
     * base class's battery string and converts all dp layout values.
     */
    @Override
    public void init(boolean isTeleService, String teleServiceLabel) {

        am_bg = readBitMap("AM/bg_am");

        for (int i = 0; i < BACKGROUND_IMG_NUM; i++) {
            // Asset names run from "1" to "5", mapping to indices 0..4.
            mBackgroundBitmap[i] = readBitMap(String.valueOf(i+1));
        }

        iconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);

        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);

        ambientPaint = new Paint();
        ambientPaint.setColor(Color.parseColor("#000000"));

        hourHand = readBitMap("asus_watch_Pointer_hour");
        minuteHand = readBitMap("asus_watch_Pointer_minute");

        amHourHand = readBitMap("AM/asus_watch_Pointer_hour_am");
        amMinuteHand = readBitMap("AM/asus_watch_Pointer_minute_am");

        batteryHand = readBitMap("asus_watch_Pointer_battery");
        ambatteryHand = readBitMap("AM/asus_watch_Pointer_battery_am");

        mPlusBmp = readBitMap("AM/num/AmbientMode_plus");
        mMinusBmp = readBitMap("AM/num/asus_watch_minus");
        mTempCBmp = readBitMap("AM/num/asus_watch_degree_c");
        mTempFBmp = readBitMap("AM/num/asus_watch_degree_f");
        mPercentBmp = readBitMap("AM/num/asus_watch_%");
        mDotBmp = readBitMap("AM/num/asus_watch_num");
        mNullBmp = readBitMap("AM/num/AmbientMode_no_data");
        mAmCenterBmp = readBitMap("AM/asus_watch_Pointer_movement_am");


        mNumPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),
                TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);

        mAlphaPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),
                TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        // A soft semi-transparent black shadow (2 px blur, offset 1,1) under the date numbers.
        mAlphaPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#6B000000"));

        super.init(isTeleService, teleServiceLabel);
        mAmBatteryLevelBmp = getNumBmp(watch_battery_s);

        mInfoTextSize = dp2px(mContext, INFO_TEXT_SIZE);
        mInfoTextSizeSmall = dp2px(mContext, 13);
        mInfoIconSize = dp2px(mContext, INFO_ICON_SIZE);

        mWeekTop = dp2px(mContext, e3_week_top);
        mWeekLeft = dp2px(mContext, e3_week_left);
        mDateTop = dp2px(mContext, e3_date_top);
        mDateLeft = dp2px(mContext, e3_date_left);
        mBatteryTop = dp2px(mContext, e3_battery_top);
        mBatteryLeft = dp2px(mContext, e3_battery_left);

        mBatteryHandX = dp2px(mContext, e3_battery_hand_x);
        mBatteryHandY = dp2px(mContext, e3_battery_hand_y);

        mUpperInfoTopMargin = dp2px(mContext, UPPER_INFO_TOP_MARGIN);
        // The tap-rectangle tops sit 5 dp above the drawn slot tops.
        mUpperInfoTopMarginSmall = dp2px(mContext, UPPER_INFO_TOP_MARGIN - 5);
        mLowerInfoTopMargin = dp2px(mContext, LOWER_INFO_TOP_MARGIN);
        mLowerInfoTopMarginSmall = dp2px(mContext, LOWER_INFO_TOP_MARGIN - 5);

        mPx_30 = dp2px(mContext, 30);
        mPx_40 = dp2px(mContext, 40);
        mPx_37 = dp2px(mContext, 37);

        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        // Runs last because it reads mInfoWidth, which is set just above.
        initComplication();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

        // An mColor other than the four known values keeps whatever second-hand bitmap was loaded
        // before.
        switch (mColor) {
            case RED:
                secondHand = readBitMap("asus_watch_Pointer_second_r");
                break;
            case BLUE:
                secondHand = readBitMap("asus_watch_Pointer_second_b");
                break;
            case ORANGE:
                secondHand = readBitMap("asus_watch_Pointer_second_o");
                break;
            case PURPLE:
                secondHand = readBitMap("asus_watch_Pointer_second_p");
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {

        // The weekday string from TimeUtils is lowercased to form both the interactive and ambient
        // asset names.
        week = readBitMap("asus_watch_typee3_week_" + TimeUtils.getWeek(mContext)
                .toLowerCase());
        mAmWeekBmp = readBitMap("AM/week/asus_watch_week_" + TimeUtils.getWeek(mContext)
                .toLowerCase());

        iDateNum = TimeUtils.getCurrentDay();
    }

    @Override
    public void unInit() {
        // Pending messages are cancelled before recycling so no handler callback renders with
        // recycled bitmaps. Drawing again requires another init.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < BACKGROUND_IMG_NUM; i++) {
            recycleBmp(mBackgroundBitmap[i]);
        }
        recycleBmp(hourHand);
        recycleBmp(minuteHand);
        recycleBmp(secondHand);
        recycleBmp(amHourHand);
        recycleBmp(amMinuteHand);
        recycleBmp(week);
        recycleBmp(batteryHand);
        recycleBmp(ambatteryHand);
        recycleBmp(am_bg);
        recycleBmp(mOptTopBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPlusBmp);
        recycleBmp(mMinusBmp);
        recycleBmp(mTempCBmp);
        recycleBmp(mTempFBmp);
        recycleBmp(mPercentBmp);
        recycleBmp(mDotBmp);
        recycleBmp(mNullBmp);
        recycleBmp(mAmWeekBmp);
        recycleBmp(mAmBatteryLevelBmp);
        recycleBmp(mAmCenterBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        iconPaint = null;
        batteryPaint = null;
        ambientPaint = null;
        mNumPaint = null;
        mAlphaPaint = null;
    }

    // Handles the per-minute second time zone update and the delayed bitmap refresh
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME: {
                    // else-if: when both options are a second time zone, only the top slot is
                    // re-rendered.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBmp());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBmp());
                    }
                    // Reschedules only while visible. Example: if timeNow % 60000 is 45000, the
                    // next update fires in 15000 ms, on the minute.
                    if (mVisible) {
                        long timeNow = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS -
                                (timeNow % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }

                // Delayed full refresh posted by onVisibilityChanged.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;

                default:
                    break;
            }
            // Returning true marks every message as handled.
            return true;
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG,"onAmbientModeChanged() " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // In low-bit ambient, anti-aliasing is turned off while ambient and on again when leaving
        // it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            iconPaint.setAntiAlias(antiAlias);
            batteryPaint.setAntiAlias(antiAlias);
            ambientPaint.setAntiAlias(antiAlias);
            mNumPaint.setAntiAlias(antiAlias);
            mAlphaPaint.setAntiAlias(antiAlias);

        }
        // The slot bitmaps bake in the ambient or interactive text colour at render time, so they
        // are rebuilt after a mode change.
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Becoming visible schedules one refresh 50 ms later; that refresh also restarts the
        // minute updates. Becoming hidden stops them.
        if (visible) {
            // avoid 2 message
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // The ambient tick re-renders only the first slot showing a second time zone.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        }
    }

    @Override
    public void onWatchBatteryChange(int status, boolean isCharging) {
        super.onWatchBatteryChange(status, isCharging);
        // Rebuilds the battery digit bitmap after the base class has processed the new status.
        mAmBatteryLevelBmp = getNumBmp(watch_battery_s);
    }
}

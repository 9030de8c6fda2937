/*
 * Renders an analog watch face module on top of WatchFaceModuleBase: init loads the hand,
 * background and digit bitmaps and the paints, the draw methods compose them on each frame, and
 * unInit recycles them and clears the paints. Interactive frames cycle through five backgrounds
 * using a counter that each active tick advances. Ambient frames use their own background and
 * digit bitmaps pre-rendered by getNumBmp and getAmDateBmp. Up to two option slots, chosen by
 * mInfoNum, are rendered into cached bitmaps by refreshBitmaps and only copied onto the canvas by
 * drawOption, so refreshBitmaps must have run before any draw that shows options. A Handler runs
 * that refresh 50 ms after the face becomes visible and, while a slot shows a second time zone,
 * rebuilds that slot once a minute as long as the face is visible.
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

public class Mechanism extends WatchFaceModuleBase {
    private static final String TAG = "Mechanism";

    /**
     * Resource names of the interactive backgrounds, loaded by init into mBackgroundBitmap at the
     * same index; init reads exactly BACKGROUND_IMG_NUM entries, so this array and that constant
     * must stay the same length.
     */
    private final String[] bg_list = {"asus_watch_typee3_bg1","asus_watch_typee3_bg2","asus_watch_typee3_bg3","asus_watch_typee3_bg4","asus_watch_typee3_bg5"};

    /**
     * Values matched against mColor in refreshColorAndBgRelatedBmp; any other value leaves
     * secondHand and weekBg as they were, which is null before the first valid color.
     */
    private static final int RED = 0;
    private static final int BLUE = 1;
    private static final int ORANGE = 2;
    private static final int PURPLE = 3;

    /**
     * Used only as a Handler message code, not as a delay: the real delay is the 50 ms in
     * onVisibilityChanged. It must differ from MSG_UPDATE_SECOND_TIME (1), because handleMessage
     * tells the two apart by this value.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Both sizes are in dp and pass through dp2px before they are set on a paint.
     */
    private static final int INFO_ICON_SIZE = 18;
    private static final int INFO_TEXT_SIZE = 15;

    /**
     * Layout anchors in dp, converted with dp2px at draw time: the battery hand pivots at (178,
     * 158), the battery value is drawn at (180, 178), the date baseline is at (40, 113) and the
     * weekday bitmap's top-left corner is at (60, 102).
     */
    private static final int e3_battery_hand_x = 178;
    private static final int e3_battery_hand_y = 158;
    private static final int e3_battery_left = 180;
    private static final int e3_battery_top = 178;
    private static final int e3_date_left = 40;
    private static final int e3_date_top = 113;
    private static final int e3_week_left = 60;
    private static final int e3_week_top = 102;

    /**
     * Index of the current interactive background. onActiveTimeTick only increments it, and
     * drawInteractiveView and drawPeekView reset it to 0 once it passes 4, so the backgrounds
     * repeat 0, 1, 2, 3, 4, 0.
     */
    private int num = 0;
    private static final int BACKGROUND_IMG_NUM = 5;
    private final Bitmap[] mBackgroundBitmap = new Bitmap[BACKGROUND_IMG_NUM];

    private Bitmap secondHand;
    private Bitmap amHourHand;
    private Bitmap amMinuteHand;
    private Bitmap am_bg;
    private Bitmap hourHand;
    private Bitmap minuteHand;
    /**
     * Cached option bitmaps for slot 1 (top) and slot 2 (bottom), filled through setOptBmp and
     * drawn by drawOption.
     */
    private Bitmap mOptTopBmp;
    private Bitmap mOptBottomBmp;
    private Bitmap week;
    /**
     * Day of the month, cached by refreshDateRelatedBitmaps and drawn as text in drawDate and as a
     * bitmap in drawAmDate.
     */
    private int iDateNum;
    private Bitmap weekBg;
    private Bitmap batteryHand;
    private Bitmap ambatteryHand;
    private Paint iconPaint;
    private Paint batteryPaint;
    private Paint ambientPaint;
    private Paint mNumPaint;
    private Paint mAlphaPaint;

    /**
     * Peek bitmaps, replaced by a newly built bitmap on every drawPeekView or drawAmPeekView call.
     */
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mWatchFaceScaledBitmap;

    private Bitmap mPlusBmp;
    private Bitmap mMinusBmp;
    private Bitmap mTempCBmp;
    private Bitmap mTempFBmp;
    private Bitmap mPercentBmp;
    private Bitmap mDotBmp;
    private Bitmap mNullBmp;

    /**
     * Ambient bitmaps built ahead of time so that ambient frames only copy them: the date numerals
     * and weekday come from refreshDateRelatedBitmaps and the battery digits from init and
     * onWatchBatteryChange.
     */
    private Bitmap mAmTodayBmp;
    private Bitmap mAmYesterdayBmp;
    private Bitmap mAmTomorrowBmp;
    private Bitmap mAmWeekBmp;
    private Bitmap mAmBatteryLevelBmp;
    private Bitmap mAmCenterBmp;

    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * One minute in milliseconds, the period of the second-time-zone refresh chain.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private final Handler mUpdateTimeHandler;

    public Mechanism() {
        // Handler(Callback) binds to the Looper of the thread that runs this constructor, so every
        // queued refresh runs on that thread.
        mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    }

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Handles the two message codes; any other code falls through and is still reported as
            // handled, because the method returns true.
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Slot 1 is checked first, so when both slots show a second time zone only
                    // slot 1 is rebuilt by this tick.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBmp());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBmp());
                    }
                    // Rescheduling happens only while visible, and onVisibilityChanged(false)
                    // removes the pending message, which ends the chain. For example, at a time
                    // whose remainder mod 60000 is 45000 ms, the delay is 15000 ms and the next
                    // run lands on the minute boundary.
                    if (mVisible) {
                        // Reschedule at the start of the next minute
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing first keeps at most one refresh pending, even when
                        // refreshBitmaps has also just queued one.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
            }
            return true;
        }
    }

    @Override
    public int getFreshTime() {
        return 100;
    }

    @Override
    public void init(boolean isManagerInit, String typeFace) {

        // Every bitmap and paint used by the draw methods is created here, and the draw methods
        // dereference them without null checks, so init must run before any drawing.
        am_bg = readBitMap("asus_watch_typee3_am_bg");
        for (int i = 0; i < BACKGROUND_IMG_NUM; i++) {
            mBackgroundBitmap[i] = readBitMap(bg_list[i]);
        }

        iconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), INFO_ICON_SIZE,
                Color.WHITE, Paint.Align.CENTER);
        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        ambientPaint = new Paint();
        // ambientPaint is set to opaque black here, and its anti-aliasing is toggled in
        // onAmbientModeChanged.
        ambientPaint.setColor(Color.parseColor("#000000"));
        hourHand = readBitMap("asus_watch_typee3_pointer_hour");
        minuteHand = readBitMap("asus_watch_typee3_pointer_minute");
        amHourHand = readBitMap("asus_watch_typee3_pointer_am_hour");
        amMinuteHand = readBitMap("asus_watch_typee3_pointer_am_minute");
        batteryHand = readBitMap("asus_watch_typee3_pointer_battery");
        ambatteryHand = readBitMap("asus_watch_typee3_pointer_am_battery");

        mPlusBmp = readBitMap("asus_watch_am_plus");
        mMinusBmp = readBitMap("asus_watch_am_minus");
        mTempCBmp = readBitMap("asus_watch_am_degree_c");
        mTempFBmp = readBitMap("asus_watch_am_degree_f");
        mPercentBmp = readBitMap("asus_watch_am_percent");
        mDotBmp = readBitMap("asus_watch_num_dot");
        mNullBmp = readBitMap("asus_watch_am_nodata");
        mAmCenterBmp = readBitMap("asus_watch_pointer_movement_am");

        mNumPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), INFO_TEXT_SIZE, Color.WHITE,
                Paint.Align.CENTER);
        mAlphaPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), INFO_TEXT_SIZE, Color.WHITE,
                Paint.Align.CENTER);
        // Soft dark shadow under the date numerals drawn by drawDate.
        mAlphaPaint.setShadowLayer(2, 1, 1, Color.parseColor("#6B000000"));
        super.init(isManagerInit, typeFace);

        // getNumBmp reads mNullBmp, mMinusBmp and the unit bitmaps loaded above, so this call has
        // to stay after those loads.
        mAmBatteryLevelBmp = getNumBmp(0, 0, 0, watch_battery_s);

    }

    @Override
    public void unInit() {
        // Pending refreshes are dropped before any bitmap is recycled, so no queued message can
        // later render with recycled bitmaps.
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
        recycleBmp(weekBg);
        recycleBmp(batteryHand);
        recycleBmp(ambatteryHand);
        recycleBmp(am_bg);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mOptTopBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPlusBmp);
        recycleBmp(mMinusBmp);
        recycleBmp(mTempCBmp);
        recycleBmp(mTempFBmp);
        recycleBmp(mPercentBmp);
        recycleBmp(mDotBmp);
        recycleBmp(mNullBmp);

        recycleBmp(mAmTodayBmp);
        recycleBmp(mAmYesterdayBmp);
        recycleBmp(mAmTomorrowBmp);
        recycleBmp(mAmWeekBmp);
        recycleBmp(mAmBatteryLevelBmp);
        recycleBmp(mAmCenterBmp);

        // mPmIcon and mAmPmIcon are not loaded in this class but are recycled here along with the
        // rest.
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // The paints are nulled, so any draw or refresh after unInit fails until init runs again.
        iconPaint = null;
        batteryPaint = null;
        ambientPaint = null;
        mNumPaint = null;
        mAlphaPaint = null;

    }

    @Override
    public void onAmbientModeChanged(boolean isAmbient) {
        Log.d(TAG, "onAmbientModeChanged " + isAmbient);
        super.onAmbientModeChanged(isAmbient);
        // Only low-bit ambient screens turn anti-aliasing off in ambient mode, and it is turned
        // back on when ambient mode ends.
        if (mLowBitAmbient){
            boolean antiAlias = !isAmbient;
            iconPaint.setAntiAlias(antiAlias);
            batteryPaint.setAntiAlias(antiAlias);
            ambientPaint.setAntiAlias(antiAlias);
            mNumPaint.setAntiAlias(antiAlias);
            mAlphaPaint.setAntiAlias(antiAlias);
        }
        // The option bitmaps are rendered differently depending on mAmbient (text in interactive
        // mode, digit bitmaps in ambient mode), so they are rebuilt on every mode change.
        refreshBitmaps();

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible){
            // Clearing any pending refresh first means rapid visibility changes lead to a single
            // refresh 50 ms after the last one; that refresh also restarts the minute chain when a
            // second time zone is shown.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        }else {
            // Stops the per-minute time-zone chain while hidden.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onWatchBatteryChange(int battery, boolean charging) {
        super.onWatchBatteryChange(battery, charging);
        // Rebuilds the ambient battery digits from the battery text, so ambient frames show the
        // new level without rendering it again.
        mAmBatteryLevelBmp = getNumBmp(0, 0, 0, watch_battery_s);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The weekday bitmap is chosen by name from the lowercased weekday string that TimeUtils
        // returns, once for interactive mode and once for ambient mode.
        week = readBitMap("asus_watch_typee3_week_" + TimeUtils.getWeek(mContext).toLowerCase());
        mAmWeekBmp = readBitMap("asus_watch_typee3_week_am_" + TimeUtils.getWeek(mContext).toLowerCase());
        iDateNum = TimeUtils.getCurrentDay();
        // Today's number uses the highlight digit set (isBlue is true), while yesterday's and
        // tomorrow's use the plain set.
        mAmTodayBmp = getAmDateBmp(String.valueOf(iDateNum), true);
        mAmYesterdayBmp = getAmDateBmp(String.valueOf(getYesterday()), false);
        mAmTomorrowBmp = getAmDateBmp(String.valueOf(getTomorrow()), false);
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

        switch (mColor) {
            case RED:
                secondHand = readBitMap("asus_watch_typee3_pointer_second_red");
                weekBg = readBitMap("asus_watch_typee3_week_bg_red");
                break;
            case BLUE:
                secondHand = readBitMap("asus_watch_typee3_pointer_second_blue");
                weekBg = readBitMap("asus_watch_typee3_week_bg_blue");
                break;
            case ORANGE:
                secondHand = readBitMap("asus_watch_typee3_pointer_second_orange");
                weekBg = readBitMap("asus_watch_typee3_week_bg_orange");
                break;
            case PURPLE:
                secondHand = readBitMap("asus_watch_typee3_pointer_second_purple");
                weekBg = readBitMap("asus_watch_typee3_week_bg_purple");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActiveTimeTick() {
        // Only advances the background index; drawInteractiveView wraps it back to 0, so between
        // ticks it can briefly be 5.
        this.num ++;
    }

    @Override
    public void onAmbientTimeTick() {
        // Rebuilds the time-zone slot on each ambient tick so the ambient option shows the current
        // time, with slot 1 taking precedence as in the handler.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        }

    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient background is drawn first, and drawAmbientViewNoBg then draws all the
        // overlays on top of it.
        canvas.drawBitmap(am_bg, 0f, 0f, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas){
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;

        // Drawing order sets stacking: options, date and battery lie beneath the hands, the hour
        // hand covers the minute hand, and the center bitmap, centered with integer division, is
        // drawn last over both pivots.
        drawOption(canvas);
        drawAmDate(canvas);
        drawBattery(canvas);
        drawPointer(canvas, amMinuteHand, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, amHourHand, TimeUtils.getHrRot(), centerX, centerY);
        canvas.drawBitmap(mAmCenterBmp, canvas.getWidth() / 2 - mAmCenterBmp.getWidth() / 2
                , canvas.getHeight() / 2 - mAmCenterBmp.getHeight() / 2, null);
}

    @Override
    public void drawInteractiveView(Canvas canvas) {
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        // Wraps the background index, for example num 5 becomes 0, before it is used to index the
        // five-entry array.
        if (num > BACKGROUND_IMG_NUM - 1){
            num = 0;
        }
        canvas.drawBitmap(mBackgroundBitmap[num], 0f, 0f, null);
        // Layers bottom to top: background, weekday tab, date, battery, options, then the second,
        // hour and minute hands, so the minute hand sits on top here.
        drawWeekBg(canvas);
        drawDate(canvas);
        drawBattery(canvas);
        drawOption(canvas);
        drawPointer(canvas,secondHand ,TimeUtils.getSecRot(), centerX, centerY);
        drawPointer(canvas, hourHand, TimeUtils.getHrRot() , centerX, centerY);
        drawPointer(canvas, minuteHand, TimeUtils.getMinRot(), centerX, centerY);

    }

    @Override
    public void drawPeekView(Canvas canvas, int bitmapWidth, int bitmapHeight,
                             int border) {

        if (num > BACKGROUND_IMG_NUM - 1){
            num = 0;
        }
        // The scaled face is drawn shifted right by half the border. For example, a 320-pixel
        // width with a 40-pixel border gives a 280-pixel face placed at x = 20.
        mWatchFaceScaledBitmap = getWatchFaceBmp(bitmapWidth, bitmapHeight, border);
        canvas.drawBitmap(mWatchFaceScaledBitmap, border / 2, 0f, null);
    }

    @Override
    protected Bitmap getWatchFaceBmp(int bitmapWidth, int bitmapHeight,
                                     int border) {
        // Renders into a transparent full-size ARGB bitmap without the background, then scales it
        // to a square whose sides are bitmapWidth minus border; the height argument sets only the
        // intermediate canvas.
        Bitmap returnBitmap = Bitmap.createBitmap(bitmapWidth,
                bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);
        // The draw filter turns on anti-aliasing and bitmap filtering for every draw on this
        // temporary canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint mClearPaint = new Paint();
        mClearPaint.setAlpha(0);
        canvas.drawRect(0.0F, 0.0F, returnBitmap.getWidth(),
                returnBitmap.getHeight(), mClearPaint);

        drawInteractiveViewNoBg(canvas);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(returnBitmap,
                bitmapWidth - border, bitmapWidth - border, true);
        // The full-size intermediate is recycled once the scaled copy exists, and the caller owns
        // the returned bitmap.
        recycleBmp(returnBitmap);
        return scaledBitmap;
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int bitmapWidth, int bitmapHeight, int border) {
        // Uses the ambient peek bitmap from getWatchFaceAmbientBmp and places it the same way as
        // drawPeekView does.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(bitmapWidth, bitmapHeight, border);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, border / 2, 0f, null);
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();

            // Tap regions are 40 dp squares centered on the ambient background's horizontal
            // middle, starting at 19 dp and 160 dp, which is 5 dp above where drawOption places
            // the slot bitmaps (24 dp and 165 dp), so each region covers its slot's value line and
            // icon.
            if (mInfoNum == 2) {
                float option1_y = dp2px(mContext,19);
                float option2_y = dp2px(mContext,160);
                int x = am_bg.getWidth() / 2;
                itemRectInfos.add(getInterActiveDetails(x - dp2px(mContext, 20), option1_y,
                        x + dp2px(mContext, 20), option1_y + dp2px(mContext, 40), mOpt1));
                itemRectInfos.add(getInterActiveDetails(x - dp2px(mContext, 20), option2_y,
                        x + dp2px(mContext, 20), option2_y + dp2px(mContext, 40), mOpt2));
            } else if (mInfoNum == 1) {
                float option_y = dp2px(mContext,19);
                int x = am_bg.getWidth() / 2;
                itemRectInfos.add(getInterActiveDetails(x - dp2px(mContext, 20), option_y,
                        x + dp2px(mContext, 20), option_y + dp2px(mContext, 40), mOpt1));
            }

        // The calendar region is added whatever the value of mInfoNum, so the list always has at
        // least one entry.
        addCalendarRelated(itemRectInfos);
        return itemRectInfos;
    }

    private void addCalendarRelated(ArrayList<ItemRectInfo> itemRectInfos){
        // The region spans the weekday bitmap, widened by 30 dp on the left to reach the date
        // numerals, 2 dp on the right and 5 dp above and below. It reads the size of week, so
        // refreshDateRelatedBitmaps must have run first.
        int weekX = dp2px(mContext, e3_week_left);
        int weekY = dp2px(mContext ,e3_week_top);
        itemRectInfos.add(getInterActiveDetails(weekX - dp2px(mContext, 30), weekY - dp2px(mContext, 5),
                weekX + week.getWidth() + dp2px(mContext, 2), weekY
                        + week.getHeight()  + dp2px(mContext, 5), "calendar_event_num"));
    }


    /**
     * index is the 1-based slot number, so the complication list is read at index - 1. For
     * example, slot 2 needs at least two entries and data for the second entry's complication id;
     * otherwise it shows "-/-" with no icon.
     */
    private void refreshBitmapsDetail(String option, int index) {
        String iconString;
        String infoString;
        // Sizes are reset here because getTimeZoneBmp leaves both paints at other sizes.
        iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE));
        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));

            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > index - 1
                        && getComplicationData().get(mDrawingInfoArrayList.get(index-1).getComplicationId()) != null) {
                    iconString = getAsusIconString(index - 1);
                    infoString = getAsusInfoString(index - 1);
                } else {
                    infoString = "-/-";
                    iconString = "";
                }

            } else {
                iconString = getIconFromOption(option);
                infoString = getValueFromOption(option);
            }
            // The option name picks the renderer: second time zone, air pollution with its own
            // icon layout, or the generic icon-plus-value bitmap.
            if ("Second time zone".equals(option)) {
                setOptBmp(index, getTimeZoneBmp());
            } else if ("air_pollution".equals(option)) {
                setOptBmp(index, getAirIconInfoBmp(iconString, infoString, index));
            } else {
                setOptBmp(index, getIconInfoBmp(iconString, infoString, index));
            }
    }

    /**
     * Slot numbers other than 1 and 2 are ignored, and the previous bitmap is replaced without
     * being recycled.
     */
    private void setOptBmp(int index, Bitmap bmp) {
        if (index == 1) {
            mOptTopBmp = bmp;
        } else if (index == 2) {
            mOptBottomBmp = bmp;
        }
    }


    @Override
    public void refreshBitmaps() {
        // With mInfoNum equal to 0 or any value other than 1 or 2, no slot bitmap is built, and
        // drawOption draws nothing either.
        if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        }
        if (mOpt1.equals("Second time zone")||mOpt2.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            // Sends the first minute message right away; the handler then schedules each following
            // one at the next minute boundary while visible.
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void drawWeekBg(Canvas canvas) {
        // The colored tab sits 2 dp left of and 11 dp above the weekday bitmap so that it frames
        // it.
        int x = dp2px(mContext, e3_week_left) - dp2px(mContext, 2);
        int y = dp2px(mContext, e3_week_top) - dp2px(mContext, 11);
        canvas.drawBitmap(weekBg, x, y, null);
    }

    private void drawDate(Canvas canvas) {
        int x = dp2px(mContext, e3_week_left);
        int y = dp2px(mContext, e3_week_top);

        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        // The bitmap is drawn with mNumPaint, so only that paint's flags, not its text size,
        // affect it.
        canvas.drawBitmap(week, x, y, mNumPaint);

        int logoX = dp2px(mContext, e3_date_left);
        int logoY = dp2px(mContext, e3_date_top);
        // mAlphaPaint centers the text, so the date number is centered on x = 40 dp with its
        // baseline at 113 dp.
        canvas.drawText(String.valueOf(iDateNum), logoX, logoY, mAlphaPaint);

        if (!mAmbient) {
            canvas.save();
            // rotate turns the canvas about its top-left origin, so the offsets below are in
            // rotated coordinates: yesterday's number sits 15 degrees clockwise and tomorrow's 15
            // degrees counterclockwise. save and restore undo each rotation before the next draw.
            canvas.rotate(15);
            canvas.drawText(String.valueOf(getYesterday()), logoX + dp2px(mContext, 24),
                    logoY - dp2px(mContext, 32), mAlphaPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(-15);
            canvas.drawText(String.valueOf(getTomorrow()), logoX - dp2px(mContext, 30),
                    logoY + dp2px(mContext, 24), mAlphaPaint);
            canvas.restore();
        }


    }

    private int getYesterday() {
        return TimeUtils.getYesterday();
    }

    private int getTomorrow() {
        return TimeUtils.getTomorrow();
    }

    private void drawBattery(Canvas canvas) {
        int x = dp2px(mContext, e3_battery_left);
        int y = dp2px(mContext, e3_battery_top);

        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        if (!mAmbient) {
            // Integer.MIN_VALUE is the no-reading marker, shown as "-/-".
            if (watch_battery == Integer.MIN_VALUE) {
                canvas.drawText("-/-", x, y, mNumPaint);
            } else {
                canvas.drawText(watch_battery + "%", x, y, mNumPaint);
            }
        } else {
            // In ambient mode the digit bitmap is centered on the same x, and its top edge sits 10
            // dp above the text baseline used in interactive mode.
            canvas.drawBitmap(mAmBatteryLevelBmp, x - mAmBatteryLevelBmp.getWidth()/2, y - dp2px(mContext, 10), null);
        }

        int imageCenterX = dp2px(mContext, e3_battery_hand_x );
        int imageCenterY = dp2px(mContext, e3_battery_hand_y);

        // 0% points at 270 degrees, 50% at 0 degrees and 100% at 90 degrees
        float degree;
        // Worked values: 75% gives (25 / 50) * 90 = 45 degrees, 20% gives 270 + 36 = 306 degrees,
        // and 50% gives 360 degrees, the same as 0.
        if (watch_battery > 50) {
            degree = ((watch_battery - 50) / 50.0f * 90f);
        } else {
            degree = 270f + (watch_battery / 50.0f * 90f);
        }
        if (!mAmbient) {
            drawPointer(canvas, batteryHand, degree, imageCenterX, imageCenterY);
        } else{
            drawPointer(canvas, ambatteryHand, degree, imageCenterX, imageCenterY);
        }
    }

    private ItemRectInfo getInterActiveDetails(float leftX, float topY, float rightX, float bottomY,
                                               String opt) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // The dp2px(0) terms add no padding, so the rectangle is just the given edges cast to int.
        itemRectInfo.rect = new Rect((int) leftX - dp2px(mContext, 0), (int) topY - dp2px(mContext, 0),
                (int) rightX + dp2px(mContext, 0), (int) bottomY + dp2px(mContext, 0));
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    private void drawOption(Canvas canvas) {
        // Both slot bitmaps are centered on the canvas width at 24 dp and 165 dp from the top.
        // They are dereferenced directly, so refreshBitmaps must have built every slot that
        // mInfoNum enables.
        if (mInfoNum == 2) {
            float option1_y = dp2px(mContext,24);
            float option2_y = dp2px(mContext,165);
            int option1_x = canvas.getWidth()/2 - mOptTopBmp.getWidth()/2;
            int option2_x = canvas.getWidth()/2 - mOptBottomBmp.getWidth()/2;
            canvas.drawBitmap(mOptTopBmp, option1_x, option1_y, null);
            canvas.drawBitmap(mOptBottomBmp, option2_x, option2_y, null);
        }  else if (mInfoNum == 1) {
            float option_y = dp2px(mContext,24);
            int option_x = canvas.getWidth()/2 - mOptTopBmp.getWidth()/2;
            canvas.drawBitmap(mOptTopBmp, option_x, option_y, null);
        }
    }

    private Bitmap getAirIconInfoBmp(String icon, String info, int index) {
        Bitmap bitmap;
        // Falls back to the generic icon-plus-value bitmap when there is no air reading or the air
        // icon is disabled.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            bitmap = Bitmap.createBitmap(dp2px(mContext, 66),
                    dp2px(mContext, 66), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            if (!mAmbient) {
                mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
                Rect bounds = new Rect();
                mNumPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
                // The icon and text are centered as one group. For example, on a 132-pixel canvas
                // with a 20-pixel icon and 30-pixel text, the group is 50 pixels wide and starts
                // at x = 41, and the centered text lands at 41 + 25 + 10 = 76, which is 41 + 20 +
                // 15.
                int pm25Width = mPmIcon.getWidth() + bounds.width();
                float distanceX = canvas.getWidth() / 2 - pm25Width / 2;
                canvas.drawBitmap(mPmIcon, distanceX, 0, null);
                canvas.drawText(info, distanceX + pm25Width / 2 + mPmIcon.getWidth() / 2
                    ,dp2px(mContext, 12), mNumPaint);
            } else {
                Bitmap numBmp = getNumBmp(0, 0, 0, info);
                // In ambient mode the digit bitmap follows the ambient icon directly, with no gap,
                // and the pair is centered.
                int pm25Width = mAmPmIcon.getWidth() + numBmp.getWidth();
                float distanceX = canvas.getWidth() / 2 - pm25Width / 2;
                canvas.drawBitmap(mAmPmIcon, distanceX, 0, null);
                canvas.drawBitmap(numBmp, distanceX + mAmPmIcon.getWidth(), 0, null);
            }
            iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE));
            // The icon glyph is drawn in both modes, centered with its baseline at 30 dp, below
            // the value row.
            canvas.drawText(icon, canvas.getWidth() / 2, dp2px(mContext, 30), iconPaint);
        } else {
            bitmap = getIconInfoBmp(icon, info, index);
        }
        return bitmap;
    }

    private Bitmap getIconInfoBmp(String icon, String info, int index) {
        // Builds a 66 dp square with the value on a baseline at 12 dp and the icon glyph below it
        // at 30 dp. The result is a new bitmap owned by the caller.
        Bitmap bitmap = Bitmap.createBitmap(dp2px(mContext, 66),
                dp2px(mContext, 66), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        if (!mAmbient) {
            mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
            // Slot 2 passes through drawSingleInfo with a 45 dp width argument instead of a plain
            // centered drawText.
            if (index == 2) {
                drawSingleInfo(canvas, info, canvas.getWidth() / 2, dp2px(mContext, 12),
                        dp2px(mContext, 45), INFO_TEXT_SIZE, mNumPaint);
            } else {
                canvas.drawText(info, canvas.getWidth() / 2, dp2px(mContext, 12), mNumPaint);
            }
        } else {
            // In ambient mode the value is shown as pre-rendered digits, centered at the top of
            // the square.
            Bitmap numBmp = getNumBmp(0, 0, 0, info);
            canvas.drawBitmap(numBmp, canvas.getWidth() / 2 - numBmp.getWidth()/2, 0, null);
        }
        iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE));
        canvas.drawText(icon, canvas.getWidth() / 2, dp2px(mContext, 30), iconPaint);
        return bitmap;
    }

    private Bitmap getTimeZoneBmp() {
        Bitmap bitmap = Bitmap.createBitmap(dp2px(mContext, 66),
                dp2px(mContext, 66), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // In interactive mode the time text and the AM/PM marker are drawn 2 points smaller than
        // INFO_TEXT_SIZE. The marker width is estimated as half the text size, and time plus
        // marker are centered together.
        String secondTimeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String AmPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        if (!mAmbient) {
            iconPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE - 2));
            int AmPmWidth = dp2px(mContext, INFO_TEXT_SIZE - 2) / 2;
            mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE - 2));
            Rect bounds = new Rect();
            mNumPaint.getTextBounds(secondTimeStr, 0, secondTimeStr.length(), bounds);
            int timeZoneWidth =  AmPmWidth + bounds.width();
            int distanceX = canvas.getWidth() / 2 - timeZoneWidth / 2;
            canvas.drawText(secondTimeStr, distanceX + bounds.width() / 2 ,
                    dp2px(mContext, 12) , mNumPaint);
            canvas.drawText(AmPm, canvas.getWidth() / 2 + timeZoneWidth / 2 - AmPmWidth / 2,
                    dp2px(mContext, 12), iconPaint);
        } else {
            iconPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
            int AmPmWidth = dp2px(mContext, INFO_TEXT_SIZE) / 2;
            // The ambient time comes from getSecondTimeStrNose and is drawn as digit bitmaps, with
            // the AM/PM marker in iconPaint right after it.
            Bitmap numBmp = getNumBmp(0, 0, 0, TimeUtils.getSecondTimeStrNose(mContext, mTimeZoneStr));
            int timeZoneWidth =  AmPmWidth + numBmp.getWidth();
            canvas.drawBitmap(numBmp, canvas.getWidth() / 2 - timeZoneWidth/2, 0, null);
            canvas.drawText(AmPm, canvas.getWidth() / 2 + timeZoneWidth / 2 - AmPmWidth / 2,
                    dp2px(mContext, 12), iconPaint);
        }
        // The zone's short name, from a call given 6 as its third argument, is drawn under the
        // time at 30 dp. Both paints are left at the sizes set in this method.
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),
                canvas.getWidth() / 2, dp2px(mContext, 30), mNumPaint);
        return bitmap;
    }

    // Builds a bitmap of digit images with optional minus sign and unit suffix
    private Bitmap getNumBmp(int minusMargin, int distance, int unitMargin, String str) {
        int number_width, number_height;
        Bitmap nodataBmp, minusBmp, leftBmp, rightBmp;
        if (str == null || str.isEmpty()) {
            nodataBmp = mNullBmp;
            return nodataBmp;
        }

        if (str.equals("-/-")) {
            nodataBmp = mNullBmp;
            return nodataBmp;
        }

        String originalStr = str;
        rightBmp = null;

        // A leading minus sign is taken off and drawn as its own bitmap; the unit suffix is found
        // from the last character of the unmodified string.
        if (str.substring(0, 1).equals("-")) {
            minusBmp = mMinusBmp;
            str = str.substring(1);
        } else {
            minusBmp = null;
        }

        String leftStr = originalStr.substring(originalStr.length() - 1);

        if (leftStr.equals("%")) {
            rightBmp = mPercentBmp;
            str = str.substring(0, str.length() - 1);
        } else if (leftStr.equals("\u2103")) {
            rightBmp = mTempCBmp;
            str = str.substring(0, str.length() - 1);
        } else if (leftStr.equals("\u2109")) {
            rightBmp = mTempFBmp;
            str = str.substring(0, str.length() - 1);
        } else if (leftStr.equals("+")) {
            rightBmp = mPlusBmp;
            str = str.substring(0, str.length() - 1);
        }

        // Digit 0 is loaded only to measure a digit cell and is recycled at once; every digit is
        // assumed to share this size.
        Bitmap numBmp = getInfoNum(0);
        number_width = numBmp.getWidth();
        number_height = numBmp.getHeight();
        recycleBmp(numBmp);

        // Width example with all margins 0: for "-12%" it is 2 digit widths plus the minus and
        // percent widths. For "12:30" with 10-pixel digits and a 4-pixel dot it is 50 + 4 - 10 =
        // 44, because the adjustment below swaps one digit cell for one separator.
        int width = str.length() * number_width + (str.length() - 1) * dp2px(mContext, distance);
        if (minusBmp != null) {
            width += minusBmp.getWidth() + dp2px(mContext, minusMargin);
        }

        if (rightBmp != null) {
            width += dp2px(mContext, unitMargin) + rightBmp.getWidth();
        }

        if (str.contains(":") || str.contains(".")) {
            width += mDotBmp.getWidth() - number_width;
        }

        Bitmap bmp = Bitmap.createBitmap(width, number_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int sum = 0;
        if (minusBmp != null) {
            canvas.drawBitmap(minusBmp, 0, 0, null);
            sum += minusBmp.getWidth() + dp2px(mContext, minusMargin);
        }

        for (int i = 0; i < str.length(); i++) {
            if (str.substring(i, i + 1).equals(".") || str.substring(i, i + 1).equals(":")) {
                leftBmp = mDotBmp;
            } else {
                try {
                    leftBmp = getInfoNum(Integer.parseInt(str.substring(i, i + 1)));
                } catch (Exception e) {
                    Log.e(TAG, "getNumBmp error .str:" + originalStr);
                    e.printStackTrace();
                    leftBmp = mNullBmp;
                    return leftBmp;
                }
            }
            canvas.drawBitmap(leftBmp, sum, 0, null);
            // Separators advance by the dot width and digits by the digit cell, and after the last
            // character unitMargin is added before the unit bitmap.
            int advance = (leftBmp == mDotBmp) ? mDotBmp.getWidth() : number_width;
            if (i < str.length() - 1) {
                sum = sum + advance + dp2px(mContext, distance);
            } else {
                sum = sum + advance + dp2px(mContext, unitMargin);
            }
        }

        if (rightBmp != null) {
            canvas.drawBitmap(rightBmp, sum, 0, null);
        }
        return bmp;
    }

    private Bitmap getAmDateBmp(String str, boolean isBlue) {
        Bitmap numBmp, dateBmp;
        // Measures one digit cell from the chosen digit set. The numerals are packed with no gap,
        // so "23" produces a bitmap two digit cells wide.
        numBmp = isBlue ? getHighlightInfoNum(0): getInfoNum(0);
        int width = numBmp.getWidth();
        int height = numBmp.getHeight();
        recycleBmp(numBmp);
        int sum = 0;
        int totalLength = str.length() * width + (str.length() - 1) * dp2px(mContext, 0);
        dateBmp = Bitmap.createBitmap(totalLength, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dateBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        for (int i = 0; i < str.length(); i++) {
            Bitmap bitmap = isBlue ? getHighlightInfoNum(Integer.parseInt(str.substring(i, i + 1))) :
                    getInfoNum(Integer.parseInt(str.substring(i, i + 1)));
            canvas.drawBitmap(bitmap, sum, 0, null);
            if (i < str.length() - 1) {
                sum = sum + width + dp2px(mContext, 0);
            } else {
                sum = sum +  width + dp2px(mContext, 0);
            }
        }
        return dateBmp;
    }

    /**
     * Expects a single digit 0 to 9 and loads the matching highlight numeral. The parameter hides
     * the field num, which is left untouched.
     */
    private Bitmap getHighlightInfoNum(int num) {
        return readBitMap("asus_watch_am_h_num_" + num);
    }

    /**
     * Loads the plain ambient numeral for a single digit; the parameter hides the field num here
     * too.
     */
    private Bitmap getInfoNum(int num) {
        return readBitMap("asus_watch_am_num_" + num);
    }


    private void drawAmDate(Canvas canvas) {
        int x = dp2px(mContext, e3_week_left);
        int y = dp2px(mContext, e3_week_top);
        // The ambient weekday bitmap is offset 6 dp left and 2 dp up from the interactive one.
        canvas.drawBitmap(mAmWeekBmp, x - dp2px(mContext, 6), y - dp2px(mContext, 2), null);

        int logoX = dp2px(mContext, e3_date_left);
        int logoY = dp2px(mContext, e3_date_top);
        int length = String.valueOf(iDateNum).length();
        // Each number is placed so that it ends near logoX, right-aligned. For example, with
        // 20-pixel digits a one-digit day starts at logoX - 20, and a two-digit day, 40 pixels
        // wide, starts at logoX - 36 because of the 4 dp overlap.
        canvas.drawBitmap(mAmTodayBmp, logoX - (length > 1 ? mAmTodayBmp.getWidth() - dp2px(mContext, 4) : mAmTodayBmp.getWidth()), logoY - dp2px(mContext, 12), null);

        int length1 = String.valueOf(getYesterday()).length();
        // Yesterday's number sits 32 dp above today's and tomorrow's 8 dp below it. Two-digit
        // numbers shift by 6 dp, while single-digit numbers shift by 2 pixels, not dp.
        canvas.drawBitmap(mAmYesterdayBmp, logoX - (length1 > 1 ? mAmYesterdayBmp.getWidth() - dp2px(mContext, 6) : mAmYesterdayBmp.getWidth() - 2), logoY - dp2px(mContext, 32), null);

        int length2 = String.valueOf(getTomorrow()).length();
        canvas.drawBitmap(mAmTomorrowBmp, logoX - (length2 > 1 ? mAmTomorrowBmp.getWidth() - dp2px(mContext, 6) : mAmTomorrowBmp.getWidth() - 2), logoY + dp2px(mContext, 8), null);

    }

    /**
     * Used for peek rendering: the same layers as the interactive view without the background or
     * weekday tab, and here the second hand is drawn last, above the hour and minute hands.
     */
    private void drawInteractiveViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;

        drawDate(canvas);
        drawBattery(canvas);
        drawOption(canvas);
        drawPointer(canvas, hourHand, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, minuteHand, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, secondHand, TimeUtils.getSecRot(), centerX, centerY);
    }
}

/*
 * Renders an analog watch face with a date and weekday header, up to three round info slots and
 * hour, minute and second hands, and reports tappable regions for the date and each slot. init
 * loads paints and bitmaps, refreshBitmaps pre-renders one bitmap per slot, and drawOptions paints
 * those bitmaps while recording their positions for getItemsInfo. A Handler bound to the
 * constructing thread re-renders any "Second time zone" slot once per minute while the face is
 * visible and re-runs refreshBitmaps shortly after it becomes visible. unInit cancels pending
 * messages before releasing the bitmaps.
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
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.WidgetData;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Galaxy_c extends WatchFaceModuleBase {
    /**
     * One minute in milliseconds; the handler uses it to align second-time-zone redraws to
     * whole-minute boundaries.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final String TAG = "Galaxy";
    /**
     * Message code for the per-minute second-time-zone redraw, and also the what value removed or
     * sent in refreshBitmaps and onVisibilityChanged.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    private static final int ICON_SIZE = 22;
    private Bitmap mBackgroundBitmap;
    private Paint mIconPaint;
    private Paint mDatePaint;

    private static final int CIRCLE_TOP_MARGIN = 150;
    private static final int CIRCLE_LEFT_MARGIN = 31;
    private static final int INFO_TEXT_SIZE = 17;
    private static final int WEEK_TEXT_SIZE = 15;
    private static final int DATE_TEXT_SIZE = 33;
    private static final int DATE_TOP_MARGIN = 47;

    private static final int INFO_MID_MARGIN = 6;
    private static final int DATE_WEEK_MID_MARGIN = 5;
    private static final int INFO_TOP_MARGIN = 10;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Used as a Handler message code rather than a delay; onVisibilityChanged posts it with a 50
     * ms delay and the callback answers it by calling refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Slot size in dp; init converts it once to pixels in mInfoWidth, which initComplication then
     * uses as both sides of the complication bitmap.
     */
    private int CIRCLE_WIDTH = 65;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveMovementPointerBitmap;

    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;

    private Bitmap mAmBackgroundBitmap;

    /**
     * Pre-rendered slot images for slot indexes 1, 2 and 3, assigned only through setOptBmp and
     * drawn by drawOptions.
     */
    private Bitmap mOptLeftBmp,mOptRightBmp,mOptBottomBmp;
    /**
     * Last drawn slot origins in pixels, written by drawOptions and read by getItemsInfo, so they
     * stay 0 until the first options draw; mOptTop_left and mOptTop_top hold the third slot, the
     * one drawn from mOptBottomBmp.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private Bitmap mInfoBackgroundBitmap;

    private int mInfoWidth;
    private Paint mWeekPaint;
    private Paint mInfoTextPaint;

    @Override
    public void init(boolean isRound, String category) {
        // Paints come first because the per-slot renderers use mIconPaint and mInfoTextPaint, and
        // mInfoWidth must exist before initComplication reads it; super.init runs last, after
        // every resource is ready.
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),DATE_TEXT_SIZE, Color.parseColor("#bfcdda"),Paint.Align.CENTER);
        mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),WEEK_TEXT_SIZE, Color.parseColor("#bfcdda"),Paint.Align.CENTER);
        mInfoTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),INFO_TEXT_SIZE, Color.parseColor("#cfdbe6"),Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),ICON_SIZE, Color.parseColor("#cfdbe6"),Paint.Align.CENTER);
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");
        mInteractiveMovementPointerBitmap = readBitMap("asus_watch_Pointer_movement");
        mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg");
        mLittleHourPointerBitmap = readBitMap("asus_watch_Pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_Pointer_little_minute");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mInfoWidth = dp2px(mContext,CIRCLE_WIDTH);
        initComplication();
        super.init(isRound, category);
    }

    /**
     * Builds a single inner list holding one paint per slot, sized by
     * ConstValue.getTotalSlotNumber(mId), and gives it with scale and sizes to
     * mNonAsusWidgetUIInfo.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> lpl = new ArrayList<>();
        ArrayList<Paint> p = new ArrayList<>();
        for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
            Paint temp = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), INFO_TEXT_SIZE, Color.parseColor("#c5d4e1"), Paint.Align.CENTER);
            // SRC_IN with the paint's own color tints whatever is drawn through this paint to that
            // color, keeping only the source's alpha shape.
            temp.setColorFilter(new PorterDuffColorFilter(temp.getColor(), PorterDuff.Mode.SRC_IN));
            p.add(temp);
        }
        lpl.add(p);
        mNonAsusWidgetUIInfo.setPaintList(lpl);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        // Icon-with-text complications get a 4dp gap and a 22dp icon, while icon-only ones get a
        // larger 34dp icon.
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 34));
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void drawPeekView(Canvas canvas, int bounds, int centerX, int centerY) {

    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The interactive background is drawn before drawInterNoBkg, which paints everything else.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }


    /**
     * Shared by interactive and ambient drawing; only the background differs between the two
     * modes.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int width = canvas.getWidth() ;
        int height = canvas.getHeight();
        float hPadding = width / 2.0f;
        float vPadding = height / 2.0f;
        // The movement cap is centered by subtracting half its size; bitmap width uses integer
        // division, so a 25px cap gives an offset of 12, not 12.5.
        float movementPointerPadding_horizontal = hPadding - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float movementPointerPadding_vertical = vPadding - mInteractiveMovementPointerBitmap.getHeight() / 2;
        // Date, weekday, slots and the hour and minute hands are drawn into the reuse canvas only
        // when getIsEnableUpdateReuseView returns true; reuseViewBitmap itself is drawn every
        // frame.
        if (getIsEnableUpdateReuseView(width,height)) {
            drawDate(reuseViewCanvas);
            drawWeek(reuseViewCanvas);
            // In screenshot mode the info slots are left out of the reuse layer.
            if (!getIsScreenShotModeEnabled()) {
                drawOptions(reuseViewCanvas);
            }
            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), hPadding, vPadding);
            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), hPadding, vPadding);
        }
        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);
        // The second hand goes straight onto the frame canvas, outside the reuse layer, and only
        // outside ambient mode.
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), hPadding, vPadding);
        }
        // Drawn last so the center cap sits above every hand.
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, movementPointerPadding_horizontal, movementPointerPadding_vertical, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int bounds, int centerX, int centerY) {

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    /**
     * Chooses a renderer by option name: the second-time-zone dial, the air-pollution layout, or
     * the generic icon renderer, which also handles complication data; the result is stored by
     * slot index.
     */
    private void refreshBitmapsDetail(String opt,int index) {
        String icon = getIconFromOption(opt);
        String data = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(index, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(index, getAirIconInfoBmp(icon, data));
        } else {
            setOptBmp(index, getIconInfoBmp(index, icon, data));
        }
    }

    @Override
    public void refreshBitmaps() {
        // mInfoNum selects how many slots are rendered; any value other than 1, 2 or 3 renders
        // none.
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1,1);
        } else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1,1);
            refreshBitmapsDetail(mOpt2,2);
        } else if (mInfoNum == 3) {
            refreshBitmapsDetail(mOpt1,1);
            refreshBitmapsDetail(mOpt2,2);
            refreshBitmapsDetail(mOpt3,3);
        }
        // Any slot showing a second time zone restarts the per-minute loop; removing first keeps
        // at most one pending message so repeated refreshes do not stack loops.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Index 1 is the left slot, 2 the right and 3 the bottom; other indexes are ignored.
     */
    private void setOptBmp(int index, Bitmap icon) {
        if (index == 1) {
            mOptLeftBmp = icon;
        } else if (index == 2) {
            mOptRightBmp = icon;
        } else if (index == 3) {
            mOptBottomBmp = icon;
        }
    }

    @Override
    public void unInit() {
        // Pending messages are cleared before recycling so no queued update renders from bitmaps
        // that have just been released.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mInfoBackgroundBitmap);
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mDatePaint != null) {
            mDatePaint = null;
        }
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
        if (mInfoTextPaint != null) {
            mInfoTextPaint = null;
        }
    }

    private void drawWeek(Canvas canvas) {
        int x = canvas.getWidth() / 2;
        // Baseline sits below the date: 47 + 33 + 5 + 15 = 100dp from the top, converted by dp2px.
        int y = dp2px(mContext, DATE_TOP_MARGIN + DATE_TEXT_SIZE + DATE_WEEK_MID_MARGIN + WEEK_TEXT_SIZE);
        canvas.drawText(TimeUtils.getWeek(mContext).toUpperCase(), x, y, mWeekPaint);
    }

    private void drawDate(Canvas canvas) {
        int x = canvas.getWidth() / 2;
        // Baseline at 47 + 33 = 80dp, and the text concatenates the two digit parts from
        // TimeUtils.getDay().
        int y = dp2px(mContext, DATE_TOP_MARGIN + DATE_TEXT_SIZE);
        canvas.drawText(String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()), x, y, mDatePaint);
    }

    /**
     * Each branch draws the slot bitmaps and stores their origins, so getItemsInfo can only report
     * correct tap rectangles after this has run for the current mInfoNum.
     */
    private void drawOptions(Canvas canvas) {
        if (mInfoNum == 1) {
            // One slot: centered horizontally, 150dp from the top.
            float Option_top = dp2px(mContext,CIRCLE_TOP_MARGIN);
            int Option_left = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mOptLeftBmp, Option_left, Option_top, null);
            mOptLeft_left = Option_left;
            mOptLeft_top = (int) Option_top;
        } else if (mInfoNum == 2) {
            // Two slots share a top equal to half the background width minus half the slot width;
            // with a 400px background and a 130px slot that is 200 - 65 = 135.
            float Option_top = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            int Option_left = dp2px(mContext,CIRCLE_LEFT_MARGIN);
            // The right slot mirrors the left one, 31dp in from the right edge of the background.
            int Option_right = mBackgroundBitmap.getWidth() - dp2px(mContext,CIRCLE_LEFT_MARGIN) - mInfoBackgroundBitmap.getWidth();
            canvas.drawBitmap(mOptLeftBmp, Option_left, Option_top, null);
            mOptLeft_left = Option_left;
            mOptLeft_top = (int) Option_top;
            canvas.drawBitmap(mOptRightBmp, Option_right, Option_top, null);
            mOptRight_left = Option_right;
            mOptRight_top = (int) Option_top;
        } else if (mInfoNum == 3) {
            // Three slots: left and right as in the two-slot case, plus a third centered
            // horizontally at 150dp from the top.
            float Option_top = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            float Option_bottom = dp2px(mContext,CIRCLE_TOP_MARGIN);
            int Option_left = dp2px(mContext,CIRCLE_LEFT_MARGIN);
            int Option_right = mBackgroundBitmap.getWidth() - dp2px(mContext,CIRCLE_LEFT_MARGIN) - mInfoBackgroundBitmap.getWidth();
            int Option_bottom2 = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mOptLeftBmp, Option_left, Option_top, null);
            mOptLeft_left = Option_left;
            mOptLeft_top = (int) Option_top;
            canvas.drawBitmap(mOptRightBmp, Option_right, Option_top, null);
            mOptRight_left = Option_right;
            mOptRight_top = (int) Option_top;
            canvas.drawBitmap(mOptBottomBmp, Option_bottom2, Option_bottom, null);
            mOptTop_left = Option_bottom2;
            mOptTop_top = (int) Option_bottom;
        }

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            // Becoming visible schedules a refreshBitmaps call after 50 ms; hiding stops the
            // per-minute loop, and refreshBitmaps restarts it later if needed.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first slot, in order 1, 2, 3, that shows a second time zone is re-rendered on
        // each ambient tick.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    /**
     * Handles both the per-minute second-time-zone redraw and the delayed post-visibility refresh;
     * every message is reported as handled.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Same first-match rule as onAmbientTimeTick: only one second-time-zone slot
                    // is re-rendered per message.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    // The loop re-arms only while mVisible is true, so a hidden face lets it end
                    // after this run.
                    if (mVisible) {
                        // Schedule the next update at the start of the next minute
                        long timeMs = System.currentTimeMillis();
                        // At 12:00:45.000 the remainder is 45000, giving a delay of 60000 - 45000
                        // = 15000 ms, which lands on 12:01:00.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Built without an explicit Looper, so messages run on the looper of the thread that
     * constructs this object.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is turned off in ambient mode and back on when
        // leaving it.
        if (mLowBitAmbient) {
            final boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
            mInfoTextPaint.setAntiAlias(antiAlias);
        }

        // Slot bitmaps are re-rendered after the mode switch because the air-pollution slot
        // chooses between mAmPmIcon and mPmIcon from mAmbient.
        refreshBitmaps();
    }

    @Override
    public int getFreshTime() {
        // 1000 ms refresh when TimeUtils.getIsTick() is true, 100 ms otherwise.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    /**
     * The date area comes first, then one rectangle per slot using the positions last stored by
     * drawOptions.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
        int Date_top = dp2px(mContext,DATE_TOP_MARGIN);
        // The date box is dp2px(33 + 17 = 50) wide and dp2px(33 + 30 = 63) tall, centered on the
        // background width.
        int Date_width = dp2px(mContext,DATE_TEXT_SIZE + 17);
        int Date_height = dp2px(mContext,DATE_TEXT_SIZE + 30);
        int Date_left = mBackgroundBitmap.getWidth() / 2 - Date_width / 2;
        ItemRectInfo dateTimeItem = createDateItemRectInfo(Date_left, Date_top, Date_width, Date_height);
        itemRectInfos.add(dateTimeItem);
        if (mInfoNum == 1) {
            // With the Wear 2.0 feature each slot carries its complication tap action, with
            // zero-based slot indexes 0 to 2; otherwise the item type comes from the option name.
            if (getIsSupportWear20Feature()) {
                PendingIntent tapAction = getSlotTapAction(0);
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, tapAction));
            } else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
            } else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
                itemRectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, getSlotTapAction(2)));
            } else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemRectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return itemRectInfos;
    }

    /**
     * Rectangles take the size of mInfoBackgroundBitmap, matching the slot bitmaps the renderers
     * create.
     */
    private ItemRectInfo createItemRectInfo(int Option_left, int Option_top, String option_name) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(Option_left, Option_top, Option_left + mInfoBackgroundBitmap.getWidth(), Option_top + mInfoBackgroundBitmap.getHeight());
        itemRectInfo.type = ItemRectInfo.option2ItemType(option_name);
        return itemRectInfo;
    }

    private ItemRectInfo createItemRectInfo(int Option_left, int Option_top, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(Option_left, Option_top, Option_left + mInfoBackgroundBitmap.getWidth(), Option_top + mInfoBackgroundBitmap.getHeight());
        // Complication slots get type UNKNOWN, and the tap action decides what a tap does.
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Draws a small analog dial on the slot background: AM/PM text above the middle, the zone's
     * short name below, and little hour and minute hands turned to the time in mTimeZoneStr.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Log.d(TAG, "getTimeZoneInfoBitmap");
        Bitmap b = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        c.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int x = mInfoBackgroundBitmap.getWidth() / 2;
        int y = mInfoBackgroundBitmap.getHeight() / 2;
        // Both text baselines are offset from x, half the bitmap width: 22dp below it for the zone
        // name and 8dp above it for AM/PM.
        float Time_Y = x + dp2px(mContext,22);
        float Time_Y2 = x - dp2px(mContext,8);
        c.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), x, Time_Y, mInfoTextPaint);
        c.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), x, Time_Y2, mInfoTextPaint);
        drawPointer(c, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), x, y);
        drawPointer(c, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), x, y);
        return b;
    }

    /**
     * Draws the icon glyph at dp2px(10 + 22 = 32) and the value at dp2px(10 + 22 + 6 + 17 = 55),
     * adding a PM icon to the left of the value when a reading is present.
     */
    private Bitmap getAirIconInfoBmp(String Icon, String Data) {
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        c.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        float icon_Y = dp2px(mContext,(INFO_TOP_MARGIN + ICON_SIZE));
        c.drawText(Icon, width / 2, icon_Y, mIconPaint);
        float data_Y = dp2px(mContext,(INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + INFO_TEXT_SIZE));
        float data_X = width / 2;

            // The PM icon is added only when air_pollution is not "-/-" and
            // ImageUtils.isAirIconEnable is set; otherwise the value is drawn centered alone.
            if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
                // A "500+" reading sets mInfoTextPaint to 15dp and raises the baseline 1dp; the
                // paint is shared, so the smaller size stays on it for later text drawn with
                // mInfoTextPaint.
                if (air_pollution.equalsIgnoreCase("500+")){
                    mInfoTextPaint.setTextSize(dp2px(mContext,15));
                    data_Y = data_Y - (float)dp2px(mContext,1);
                }
                Rect rect = new Rect();
                mInfoTextPaint.getTextBounds(air_pollution,0,air_pollution.length(),rect);
                // Shifts left by half the combined width of the value and icon so the
                // icon-plus-text group is centered; the value is then placed at the icon's right
                // edge plus half the text width, because the paint is center-aligned.
                data_X = data_X - (rect.width() + mPmIcon.getWidth())/2;
                Bitmap pmIcon = mAmbient?mAmPmIcon:mPmIcon;
                float pmicon_Y = data_Y - (mAmPmIcon.getHeight() + dp2px(mContext,INFO_TEXT_SIZE)*(float)0.75)/2;
                c.drawBitmap(pmIcon,data_X,pmicon_Y,null);

                data_X = data_X + mPmIcon.getWidth() + rect.width()/2;
            }
        c.drawText(Data, data_X, data_Y, mInfoTextPaint);

        return b;
    }

    /**
     * Generic renderer: icon glyph at 32dp and the value through drawSingleInfo at 55dp, with a
     * width 12dp narrower than the slot.
     */
    private Bitmap getIconInfoBmp(String Icon, String Data) {
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        c.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        float icon_Y = dp2px(mContext,(INFO_TOP_MARGIN + ICON_SIZE));
        c.drawText(Icon, width / 2, icon_Y, mIconPaint);
        int data_Y = dp2px(mContext,(INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + INFO_TEXT_SIZE));
        int data_X = width / 2;
        drawSingleInfo(c, Data, data_X, data_Y, mInfoBackgroundBitmap.getWidth() - dp2px(mContext,12), INFO_TEXT_SIZE, mInfoTextPaint);
        return b;
    }

    /**
     * index is one-based and becomes index - 1 for mDrawingInfoArrayList; without the Wear 2.0
     * feature the given icon and data are drawn as they are.
     */
    private Bitmap getIconInfoBmp(int index,String Icon, String Data) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoBmp(Icon, Data);
        } else {
            if (mDrawingInfoArrayList.size() > index - 1) {
                ComplicationDrawingInfo info = mDrawingInfoArrayList.get(index - 1);
                ComplicationData data = getComplicationData().get(
                        mDrawingInfoArrayList.get(index - 1).getComplicationId());
                // Missing complication data, a list too short for the slot, or an unmatched
                // provider type all yield a blank transparent 22dp square.
                if (data == null) {
                    return Bitmap.createBitmap(dp2px(mContext, 22), dp2px(mContext, 22),
                            Bitmap.Config.ARGB_4444);
                }
                // Non-ASUS providers get their pre-rendered complication image composited over the
                // slot background at the origin.
                if (info.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                    Bitmap b = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas c = new Canvas(b);
                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                    c.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                    c.drawBitmap(getNonAsusBitmap(index - 1), 0, 0, null);
                    return b;
                } else if (info.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                    // ASUS providers have their icon and first-line text taken from the
                    // complication and then go through the generic renderer.
                    Icon = getIconFromProviderLabelName(info.getProviderLabelName(), mContext);
                    Data = WidgetData.getWidgetData(data, mContext).getFirstLineString();
                    return getIconInfoBmp(Icon, Data);
                }
            }
            return Bitmap.createBitmap(dp2px(mContext, 22), dp2px(mContext, 22),
                    Bitmap.Config.ARGB_4444);
        }
    }

}

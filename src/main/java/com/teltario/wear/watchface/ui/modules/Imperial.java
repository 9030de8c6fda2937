/*
 * Draws an analog watch face with sixteen interactive backgrounds that take turns, a
 * weekday-and-day date block, up to three information slots and a separate ambient look. init
 * loads the fixed bitmaps and paints, refreshDateRelatedBitmaps loads the date images, and the
 * draw methods layer gradient, date, slots, hands and centre cap in that order. Drawing the slots
 * also records their top-left corners, which getItemsInfo later turns into tap rectangles, so a
 * draw must run before those rectangles are right. When any slot shows the second time zone, a
 * handler rebuilds that slot's small dial once a minute while the face is visible, and unInit
 * clears the handler before recycling bitmaps.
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

public class Imperial extends WatchFaceModuleBase {

    private static final String TAG = "Imperial";
    /**
     * Index into mBgBitmaps for the interactive background; onActiveTimeTick advances it and the
     * draw methods wrap it back to 0 once it passes 15, so it cycles through the 16 images.
     */
    private int num = 0;
    /**
     * The sizes and offsets below are dp values passed through dp2px before use, except that
     * Icon_size and Text_size are also passed unconverted to newPaint and drawSingleInfo.
     */
    private static final int Icon_size = 18;
    private static final int Text_size = 16;
    private static final int info1_top_margin = 30;
    private static final int info2_top_margin = 80;
    private static final int info_left_margin = 32;
    private static final int info_mid_margin = 0;
    private static final int week_date_mid_margin = 2;
    private static final int week_top_margin = 142;
    private static final int CIRCLE_WIDTH = 64;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Used as a message code, not a delay: the message posted under this code in
     * onVisibilityChanged triggers refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * One minute; the minute loop aligns each zone refresh to the next multiple of this on the
     * system clock.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    /**
     * Resource names bg_1 through bg_16, filled in init; its length also sizes mBgBitmaps and
     * bounds the recycle loop in unInit.
     */
    private final String[] bgList = new String[16];
    private Bitmap[] mBgBitmaps;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mCenterBitmap;
    private Bitmap mHourBitmap;
    private Bitmap mMinuteBitmap;
    private Bitmap mSecondBitmap;
    private Bitmap mInfoBgBmp;
    private Bitmap mLittleCenterBmp;
    private Bitmap mLittleHourBmp;
    private Bitmap mLittleMinuteBmp;
    private Bitmap mAmLittleCenterBmp;
    private Bitmap mAmLittleHourBmp;
    private Bitmap mAmLittleMinuteBmp;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmMovementBitmap;
    private Bitmap mAmInfoBitmap;
    private Bitmap mTimezoneBmp;
    private Bitmap mAmLeftDateBmp;
    private Bitmap mAmRightDateBmp;
    private Bitmap mAmWeekBmp;
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;
    private Bitmap mWeekBmp;
    private Bitmap mGradBitmaps;
    private Bitmap mAmGradBitmaps;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Paint mIconPaint;
    private Paint mTextPaint;
    /**
     * Top-left corners of the slots as last drawn by drawInterActiveInfo; getItemsInfo reads them,
     * so they stay 0 until a draw has placed the slots. In the three-slot layout the second slot's
     * corner goes into mOptRight_* and the third's into mOptTop_*.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    /**
     * 64dp in pixels; initComplication uses it as the square size of prerendered slot bitmaps, and
     * drawInformation centres those bitmaps using the same 64dp.
     */
    private int mInfoWidth;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs this object, so both
     * message types are handled on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // Handles the per-minute zone refresh and the delayed resource refresh; returning true
            // marks each message as consumed.
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME: {
                    // The loop only continues while some slot shows the second time zone; once
                    // none does, no further message is posted and the loop ends.
                    if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                            || mOpt3.equals("Second time zone")) {
                        mTimezoneBmp = getTimeZoneInfoBitmap();
                        // Rescheduling only while visible lets onVisibilityChanged stop the loop
                        // by removing the pending message. Example: at 12345 ms past a whole
                        // minute the delay is 60000 - 12345 = 47655 ms; exactly on the minute it
                        // is a full 60000.
                        if (mVisible) {
                            // Schedule the next refresh at the start of the next minute
                            long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                    - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                            // Removing first keeps at most one pending minute message, even if
                            // refreshBitmaps has already queued one.
                            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                        }
                    }
                    break;
                }
                case DELAY_INIT_RES_MSG: {
                    refreshBitmaps();
                    break;
                }
            }
            return true;
        }
    }

    @Override
    public void init(boolean willMemoryOverflow, String driverMcuPlatform) {
        // Loads bg_1..bg_16 into matching positions of mBgBitmaps; bgList entries are null until
        // this loop fills them.
        mBgBitmaps = new Bitmap[bgList.length];
        for (int i = 0; i < bgList.length; i++) {
            bgList[i] = "bg_" + (i + 1);
            mBgBitmaps[i] = readBitMap(bgList[i]);
        }
        mGradBitmaps = readBitMap("asus_watch_bg_grad");
        mAmGradBitmaps = readBitMap("asus_watch_bg_grad_am");
        mCenterBitmap = readBitMap("asus_watch_oint_movement");
        mHourBitmap = readBitMap("asus_watch_point_hour");
        mMinuteBitmap = readBitMap("asus_watch_point_minute");
        mSecondBitmap = readBitMap("asus_watch_point_second");
        mInfoBgBmp = readBitMap("asus_watch_info_bg");
        mLittleCenterBmp = readBitMap("asus_watch_pointer_little_movement");
        mLittleHourBmp = readBitMap("asus_watch_pointer_little_hour");
        mLittleMinuteBmp = readBitMap("asus_watch_pointer_little_minute");
        mAmLittleCenterBmp = readBitMap("asus_watch_pointer_little_movement_am");
        mAmLittleHourBmp = readBitMap("asus_watch_pointer_little_hour_am");
        mAmLittleMinuteBmp = readBitMap("asus_watch_pointer_little_minute_am");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmInfoBitmap = readBitMap("asus_watch_info_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_point_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_point_minute_am");
        mAmMovementBitmap = readBitMap("asus_watch_point_movement_am");
        // Both paints centre text on the x given to drawText; the colour set here is replaced in
        // drawInformation and getTimeZoneInfoBitmap before each use.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size,
                Color.parseColor("#6c482a"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-light", Typeface.NORMAL), Text_size,
                Color.parseColor("#6c482a"), Paint.Align.CENTER);
        super.init(willMemoryOverflow, driverMcuPlatform);
        // Set before initComplication, which reads it; calling that first would hand the slot
        // renderer a width of 0.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
    }

    /**
     * Tap rectangle at (x, y) sized to the slot background bitmap, so a slot's hit area matches
     * its drawn background whatever the slot shows.
     */
    private ItemRectInfo getItemRect(int x, int y) {
        ItemRectInfo pAsusRect = new ItemRectInfo();
        pAsusRect.rect = new Rect(x, y, x + mInfoBgBmp.getWidth(), y
                + mInfoBgBmp.getHeight());
        return pAsusRect;
    }

    /**
     * Used when getIsSupportWear20Feature is false: the item type comes from the option string via
     * ItemRectInfo.option2ItemType and no tap action is set.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, String option) {
        ItemRectInfo pRect = getItemRect(x, y);
        pRect.type = ItemRectInfo.option2ItemType(option);
        return pRect;
    }

    /**
     * Slots are numbered from 1 here and in mOpt1..mOpt3, but getSlotTapAction takes a 0-based
     * index, so slot 1 maps to 0.
     */
    private PendingIntent getInfoAction(int infoNum) {
        return getSlotTapAction(infoNum - 1);
    }

    /**
     * Used when getIsSupportWear20Feature is true: the type is UNKNOWN and the tap is carried by
     * the given PendingIntent instead.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent pExtra) {
        ItemRectInfo pRect = getItemRect(x, y);
        pRect.type = ItemRectInfo.ItemType.UNKNOWN;
        pRect.tapAction = pExtra;
        return pRect;
    }

    @Override
    public int getFreshTime() {
        return 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> currentItemInfos = new ArrayList<>();
        int date_margin = dp2px(mContext, week_top_margin);
        int con_width;
        // Width is the wider of the week image and the two digits side by side. Example: week 60
        // px, digits 25 + 25 = 50, so 60; on a 320 px background x = 160 - 30 = 130.
        if (mWeekBmp.getWidth() > mLeftDateBmp.getWidth() + mRightDateBmp.getWidth()) {
            con_width = mWeekBmp.getWidth();
        }
        else {
            con_width = mLeftDateBmp.getWidth() + mRightDateBmp.getWidth();
        }
        // Height covers the week row, one digit row and the 2dp gap between them, matching
        // drawDate; x is centred on the ambient background's width, not the canvas.
        currentItemInfos.add(createDateItemRectInfo(mAmBackgroundBitmap.getWidth() / 2 - con_width / 2, date_margin,
                con_width, mWeekBmp.getHeight() + mLeftDateBmp.getHeight() + dp2px(mContext, week_date_mid_margin)));
        // Slot positions come from the fields written by the last drawInterActiveInfo call.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                currentItemInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            }
            else {
                currentItemInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        }
        else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                currentItemInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                currentItemInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            }
            else {
                currentItemInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                currentItemInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        }
        else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                currentItemInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                currentItemInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                currentItemInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            }
            else {
                currentItemInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                currentItemInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                currentItemInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return currentItemInfos;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int viewWidth, int viewHeight, int margin) {
        Bitmap mBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, including the
        // rotated hands.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), paint);
        drawInterNoBg(canvas);
        Bitmap mWatchFaceScaledBitmap = Bitmap.createScaledBitmap(mBitmap, viewWidth - margin, viewWidth - margin,
                true);
        recycleBmp(mBitmap);
        return mWatchFaceScaledBitmap;
    }

    /**
     * Builds one normal and one ambient paint group holding a paint per slot; the SRC_IN colour
     * filter tints whatever is drawn with them to the paint colour while keeping its alpha. The
     * slot renderer is then set to stack icon over text in square mInfoWidth bitmaps, with 4dp
     * between icon and text and icons sized 18dp beside text or 38dp alone.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintArrayListNormal = new ArrayList<>();
        ArrayList<Paint> paintListNormal = new ArrayList<>();
        // One paint per slot, as counted by ConstValue.getTotalSlotNumber for this face's mId.
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 16,
                    Color.parseColor("#8e5f37"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintListNormal.add(paint);
        }
        paintArrayListNormal.add(paintListNormal);
        mNonAsusWidgetUIInfo.setPaintList(paintArrayListNormal);

        ArrayList<ArrayList<Paint>> paintArrayListAmbient = new ArrayList<>();
        ArrayList<Paint> paintListAmbient = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 16,
                    Color.parseColor("#ffffff"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintListAmbient.add(paint);
        }
        paintArrayListAmbient.add(paintListAmbient);
        mNonAsusWidgetUIInfo.setAmbientPaintList(paintArrayListAmbient);
        mNonAsusWidgetUIInfo.
                setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 18));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
    }

    @Override
    public void drawPeekView(Canvas canvas, int viewWidth, int viewHeight, int margin) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(viewWidth, viewHeight, margin);
        // Same wrap as drawInteractiveView, since num may have passed 15 since the last draw.
        if (num > 15) {
            num = 0;
        }
        canvas.drawBitmap(mBgBitmaps[num], 0, 0, null);
        canvas.drawBitmap(mWatchFaceScaledBitmap, margin / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Ambient layering is gradient, date, slots, minute hand, hour hand, then the centre cap;
        // there is no second hand.
        final int canvasWidth = canvas.getWidth();
        final int canvasHeight = canvas.getHeight();

        final float centerX = canvasWidth / 2f;
        final float centerY = canvasHeight / 2f;

        canvas.drawBitmap(mAmGradBitmaps, 0, 0, null);
        drawAmDate(canvas);
        drawInterActiveInfo(canvas);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        // The centre cap goes last so it covers the point where the hands meet.
        canvas.drawBitmap(mAmMovementBitmap, canvas.getWidth() / 2 - mAmMovementBitmap.getWidth() / 2,
                canvas.getHeight() / 2 - mAmMovementBitmap.getHeight() / 2, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int canvasWidth, int canvasHeight, int margin) {
        // getWatchFaceAmbientBmp comes from the base class; keeping the result in a field lets
        // unInit recycle it.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(canvasWidth, canvasHeight, margin);
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, margin / 2, 0, null);

    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // num is wrapped here rather than in onActiveTimeTick; e.g. a tick from 15 to 16 makes
        // this draw reset it and use mBgBitmaps[0].
        if (num > 15) {
            num = 0;
        }
        canvas.drawBitmap(mBgBitmaps[num], 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void onActiveTimeTick() {
        // Only advances the counter; the wrap back to 0 happens at draw time.
        num += 1;
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        Log.d(TAG, "onAmbientModeChanged " + ambient);
        super.onAmbientModeChanged(ambient);
        // On low-bit ambient screens, anti-aliasing of the icon and text paints is turned off
        // while ambient and back on when interactive.
        if (mLowBitAmbient) {
            boolean antiAlias = !ambient;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
        // Rebuilds the zone dial after the base class has handled the change, so its colours and
        // hands follow the new mode.
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {

        // Ambient ticks rebuild the zone dial directly, without relying on the minute loop.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mTimezoneBmp = getTimeZoneInfoBitmap();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Becoming visible posts the resource refresh 50 ms later, first removing any pending one
        // so rapid changes collapse into one refresh; becoming hidden stops the minute loop.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        // Rebuilds the zone dial at once and restarts the minute loop by posting
        // MSG_UPDATE_SECOND_TIME with no delay; that handler rebuilds the dial again and schedules
        // the next whole-minute refresh. equals is called on mOpt1, mOpt2 and mOpt3, so all three
        // must be non-null.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mTimezoneBmp = getTimeZoneInfoBitmap();
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private Bitmap getAmWeek() {
        // The resource name is built from the lowercased weekday name from TimeUtils.getWeek, with
        // an _am suffix for the ambient set; the digit loaders below do the same with a number.
        String a = "asus_watch_week_" + TimeUtils.getWeek(mContext).toLowerCase() + "_am";
        return readBitMap(a);
    }

    private Bitmap getAmDate(int number) {
        String a = "asus_watch_num_" + number + "_am";
        return readBitMap(a);
    }

    private Bitmap getWeek() {
        String a = "asus_watch_" + TimeUtils.getWeek(mContext).toLowerCase();
        return readBitMap(a);
    }

    private Bitmap getDate(int number) {
        String a = "asus_watch_" + number;
        return readBitMap(a);
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    /**
     * Interactive layering is gradient, date, slots, minute, hour and second hands, then the
     * centre cap, so the second hand lies above the other two.
     */
    private void drawInterNoBg(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        float centerX = canvasWidth / 2f;
        float centerY = canvasHeight / 2f;

        canvas.drawBitmap(mGradBitmaps, 0, 0, null);
        drawDate(canvas);
        // In screenshot mode the slots are not drawn, and the recorded slot corners keep their
        // previous values.
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }
        drawPointer(canvas, mMinuteBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mHourBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mSecondBitmap, TimeUtils.getSecRot(), centerX, centerY);
        canvas.drawBitmap(mCenterBitmap, canvas.getWidth() / 2 - mCenterBitmap.getWidth() / 2,
                canvas.getHeight() / 2 - mCenterBitmap.getHeight() / 2, null);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Reloads the ambient and interactive weekday image and the two day digits for today; the
        // left and right digits are read from TimeUtils.getDay separately.
        mAmLeftDateBmp = getAmDate(TimeUtils.getDay().getLeft_date());
        mAmRightDateBmp = getAmDate(TimeUtils.getDay().getRight_date());
        mAmWeekBmp = getAmWeek();
        mLeftDateBmp = getDate(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDate(TimeUtils.getDay().getRight_date());
        mWeekBmp = getWeek();
    }

    private void drawAmDate(Canvas canvas) {
        // Same layout as drawDate, except the two ambient digits are pushed 1dp away from the
        // centre line on each side.
        int date_margin = dp2px(mContext, week_top_margin);
        canvas.drawBitmap(mAmWeekBmp,
                canvas.getWidth() / 2 - mAmWeekBmp.getWidth() / 2,
                date_margin, null);
        canvas.drawBitmap(mAmLeftDateBmp,
                canvas.getWidth() / 2 - mAmLeftDateBmp.getWidth() - dp2px(mContext, 1),
                date_margin + mAmWeekBmp.getHeight() + dp2px(mContext, week_date_mid_margin), null);
        canvas.drawBitmap(mAmRightDateBmp,
                canvas.getWidth() / 2 + dp2px(mContext, 1),
                date_margin + mAmWeekBmp.getHeight() + dp2px(mContext, week_date_mid_margin), null);
    }

    private void drawDate(Canvas canvas) {
        // The weekday image is centred 142dp from the top; the digits sit 2dp below it, the left
        // digit ending and the right digit starting on the vertical centre line. Example: 320 px
        // canvas and a 25 px left digit put it at x = 135 and the right digit at x = 160.
        int date_margin = dp2px(mContext, week_top_margin);
        canvas.drawBitmap(mWeekBmp,
                canvas.getWidth() / 2 - mWeekBmp.getWidth() / 2,
                date_margin, null);
        canvas.drawBitmap(mLeftDateBmp,
                canvas.getWidth() / 2 - mLeftDateBmp.getWidth(),
                date_margin + mWeekBmp.getHeight() + dp2px(mContext, week_date_mid_margin), null);
        canvas.drawBitmap(mRightDateBmp,
                canvas.getWidth() / 2,
                date_margin + mWeekBmp.getHeight() + dp2px(mContext, week_date_mid_margin), null);
    }

    /**
     * Draws each slot's background and content and records its corner for getItemsInfo; an
     * mInfoNum other than 1, 2 or 3 draws nothing and leaves the corners unchanged.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        
        // Two slots: the left one 32dp from the left edge, the right one mirrored from the right
        // edge, both 80dp from the top.
        if (mInfoNum == 2) {
            int infoMargin1 = dp2px(mContext, info_left_margin);
            int infoMargin2 = dp2px(mContext, info2_top_margin);
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBitmap, infoMargin1, infoMargin2, null);
            }
            else {
                canvas.drawBitmap(mInfoBgBmp, infoMargin1, infoMargin2, null);
            }
            drawInformation(1, mOpt1, infoMargin1, infoMargin2, canvas);
            mOptLeft_left = infoMargin1;
            mOptLeft_top = infoMargin2;
            // Example: 320 px canvas, 64 px background at density 1 gives 320 - 32 - 64 = 224. The
            // offset uses mInfoBgBmp's width in both modes.
            infoMargin1 = canvas.getWidth() - (dp2px(mContext, info_left_margin))
                    - mInfoBgBmp.getWidth();
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBitmap, infoMargin1, infoMargin2, null);
            }
            else {
                canvas.drawBitmap(mInfoBgBmp, infoMargin1, infoMargin2, null);
            }
            drawInformation(2, mOpt2, infoMargin1, infoMargin2, canvas);
            mOptRight_left = infoMargin1;
            mOptRight_top = infoMargin2;
        } else if (mInfoNum == 3) {
            int infoMargin1 = canvas.getWidth() / 2 - mInfoBgBmp.getWidth() / 2;
            int infoMargin2 = dp2px(mContext, info1_top_margin);
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBitmap, infoMargin1, infoMargin2, null);
            }
            else {
                canvas.drawBitmap(mInfoBgBmp, infoMargin1, infoMargin2, null);
            }
            drawInformation(1, mOpt1, infoMargin1, infoMargin2, canvas);
            mOptLeft_left = infoMargin1;
            mOptLeft_top = infoMargin2;

            infoMargin1 = dp2px(mContext, info_left_margin);
            infoMargin2 = dp2px(mContext, info2_top_margin);
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBitmap, infoMargin1, infoMargin2, null);
            }
            else {
                canvas.drawBitmap(mInfoBgBmp, infoMargin1, infoMargin2, null);
            }
            drawInformation(2, mOpt2, infoMargin1, infoMargin2, canvas);
            mOptRight_left = infoMargin1;
            mOptRight_top = infoMargin2;

            infoMargin1 = canvas.getWidth() - (dp2px(mContext, info_left_margin))
                    - mInfoBgBmp.getWidth();
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBitmap, infoMargin1, infoMargin2, null);
            }
            else {
                canvas.drawBitmap(mInfoBgBmp, infoMargin1, infoMargin2, null);
            }
            drawInformation(3, mOpt3, infoMargin1, infoMargin2, canvas);
            mOptTop_left = infoMargin1;
            mOptTop_top = infoMargin2;
        } else if (mInfoNum == 1) {
            int infoMargin1 = canvas.getWidth() / 2 - mInfoBgBmp.getWidth() / 2;
            int infoMargin2 = dp2px(mContext, info1_top_margin);
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBitmap, infoMargin1, infoMargin2, null);
            }
            else {
                canvas.drawBitmap(mInfoBgBmp, infoMargin1, infoMargin2, null);
            }
            drawInformation(1, mOpt1, infoMargin1, infoMargin2, canvas);
            mOptLeft_left = infoMargin1;
            mOptLeft_top = infoMargin2;
        }
    }

    /**
     * Draws one slot's content relative to its top-left corner, choosing between the zone dial,
     * the air-pollution layout, a complication and the plain icon-and-value layout; optNum is
     * 1-based.
     */
    private void drawInformation(int optNum, String option, float infoLeftMargin, float infoTopMargin, Canvas canvas) {
        // Baseline of the icon glyph, measured from the slot top. Example at density 1 with a 64
        // px background: 32 - 18 + 18 = 32. The value text sits Text_size dp below it.
        float extraBottom = (mInfoBgBmp.getHeight() / 2 - dp2px(mContext, 36) / 2
        + dp2px(mContext, Icon_size));
        // Horizontal centre of the slot; both paints are centre-aligned, so text drawn at this x
        // is centred in the slot.
        float info2Left = infoLeftMargin + mInfoBgBmp.getWidth() / 2;
        // Colours are set again for every slot because getTimeZoneInfoBitmap also changes
        // mTextPaint.
        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#ffffff"));
            mTextPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mIconPaint.setColor(Color.parseColor("#ce7e15"));
            mTextPaint.setColor(Color.parseColor("#ce7e15"));
        }

        String icon_text = getIconFromOption(option);
        String data_text = getValueFromOption(option);
        // The zone dial is a prebuilt bitmap drawn at the slot corner, not centred on the slot.
        if (option.equals("Second time zone")) {
            canvas.drawBitmap(mTimezoneBmp, infoLeftMargin, infoTopMargin, null);
        } else if (option.equals("air_pollution")) {
            canvas.drawText(icon_text, info2Left, infoTopMargin + extraBottom, mIconPaint);
            // When there is a value and the air icon is enabled, the small icon and the value are
            // centred as one group. Example: centre 100, icon 10, text 30 gives a group 40 wide
            // from 80; the icon is drawn at 80 and the text centre moves to 80 + 20 + 5 = 105, so
            // the text spans 90 to 120 right after the icon.
            if (!data_text.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {

                // Measure the value text so icon and text can be centered together.
                Rect textBounds = new Rect();
                mTextPaint.getTextBounds(data_text, 0, data_text.length(), textBounds);

                int width = mPmIcon.getWidth() + textBounds.width();
                // Center icon and text horizontally in the view.
                float textBaseLeft = ((info2Left - width / 2));

                // Layout uses mPmIcon's width in both modes; only the drawn bitmap switches for
                // ambient.
                canvas.drawBitmap((mAmbient ? mAmPmIcon : mPmIcon),textBaseLeft,
                        infoTopMargin + extraBottom + dp2px(mContext, 3), null);

                info2Left = textBaseLeft + width / 2 + mPmIcon.getWidth() / 2;
            }

            canvas.drawText(data_text, info2Left, infoTopMargin + extraBottom + dp2px(mContext, Text_size),
                    mTextPaint);
        } else {
            // Complication path: draws only when the slot index is within mDrawingInfoArrayList
            // and complication data exists for its id; otherwise the slot shows just its
            // background.
            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > optNum - 1
                        && getComplicationData().get(mDrawingInfoArrayList.get(optNum - 1).getComplicationId()) !=
                        null) {
                    // Slots passing the base class's widget check get an icon glyph plus a value,
                    // drawn with a width limit of the background width minus Text_size dp.
                    if (getIsASUSWidget(optNum - 1)) {
                        canvas.drawText(getAsusIconString(optNum - 1), info2Left, infoTopMargin + extraBottom,
                                mIconPaint);
                        String mDataText = getAsusInfoString(optNum - 1);
                        float dataTop = infoTopMargin + extraBottom + dp2px(mContext, Text_size);
                        drawSingleInfo(canvas, mDataText, info2Left, dataTop,
                                mInfoBgBmp.getWidth() - dp2px(mContext, Text_size), Text_size, mTextPaint);
                    } else {
                        // Other complications arrive as prerendered mInfoWidth bitmaps; shifting
                        // 32dp left and up from the slot centre and icon baseline centres that
                        // 64dp bitmap on that point.
                        canvas.drawBitmap(getNonAsusBitmap(optNum - 1),
                                info2Left - dp2px(mContext, CIRCLE_WIDTH / 2),
                                infoTopMargin + extraBottom - dp2px(mContext, CIRCLE_WIDTH / 2), null);
                    }
                }
            } else {
                // Plain path: icon glyph at the baseline and the value Text_size dp below it,
                // under the same width limit.
                canvas.drawText(icon_text, info2Left, infoTopMargin + extraBottom, mIconPaint);
                drawSingleInfo(canvas, data_text, info2Left,
                        infoTopMargin + extraBottom + dp2px(mContext, Text_size),
                        mInfoBgBmp.getWidth() - dp2px(mContext, Text_size), Text_size, mTextPaint);
            }
        }
    }

    /**
     * Renders the second-time-zone dial into a new square bitmap whose side is the little minute
     * hand's height, with the centre at half that side. It writes the short zone name 21dp below
     * the centre and AM/PM 8dp above, then the minute and hour hands for that zone and the centre
     * cap, choosing ambient or interactive variants from mAmbient. As a side effect it leaves
     * mTextPaint in this mode's colour.
     */
    private Bitmap getTimeZoneInfoBitmap() {

        Bitmap timeZoneBmp = Bitmap.createBitmap(mLittleMinuteBmp.getHeight(), mLittleMinuteBmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(timeZoneBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        if (mAmbient) {
            mTextPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mTextPaint.setColor(Color.parseColor("#ce7e15"));
        }

        int centerX = mLittleMinuteBmp.getHeight() / 2;
        int centerY = mLittleMinuteBmp.getHeight() / 2;
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), centerX, centerY +
                dp2px(mContext, 21), mTextPaint);

        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), centerX, centerY - dp2px(mContext, 8),
                mTextPaint);

        if (mAmbient) {
            drawPointer(canvas, mAmLittleMinuteBmp, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr),
                    centerX, centerY);
            drawPointer(canvas, mAmLittleHourBmp, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
            canvas.drawBitmap(mAmLittleCenterBmp, centerX - mAmLittleCenterBmp.getWidth() / 2,
                    centerY - mAmLittleCenterBmp.getHeight() / 2, null);
        } else {
            drawPointer(canvas, mLittleMinuteBmp, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr),
                    centerX, centerY);
            drawPointer(canvas, mLittleHourBmp, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
            canvas.drawBitmap(mLittleCenterBmp, centerX - mLittleCenterBmp.getWidth() / 2,
                    centerY - mLittleCenterBmp.getHeight() / 2, null);
        }
        return timeZoneBmp;
    }

    @Override
    public void unInit() {
        // Pending messages are removed first so no handler call can draw from the bitmaps recycled
        // below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mCenterBitmap);
        recycleBmp(mMinuteBitmap);
        recycleBmp(mSecondBitmap);
        recycleBmp(mHourBitmap);
        recycleBmp(mInfoBgBmp);
        recycleBmp(mLittleCenterBmp);
        recycleBmp(mLittleHourBmp);
        recycleBmp(mLittleMinuteBmp);
        recycleBmp(mAmLittleCenterBmp);
        recycleBmp(mAmLittleHourBmp);
        recycleBmp(mAmLittleMinuteBmp);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmMovementBitmap);
        recycleBmp(mAmInfoBitmap);
        recycleBmp(mAmLeftDateBmp);
        recycleBmp(mAmRightDateBmp);
        recycleBmp(mAmWeekBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);
        recycleBmp(mWeekBmp);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mTimezoneBmp);
        recycleBmp(mGradBitmaps);
        recycleBmp(mAmGradBitmaps);
        // Backgrounds are recycled by index over bgList's length, the same length used to create
        // mBgBitmaps.
        for (int i = 0; i < bgList.length; i++) {
            recycleBmp(mBgBitmaps[i]);
        }
        // The paints are dropped here and are created again only when init runs.
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
    }
}

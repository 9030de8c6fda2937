/*
 * Draws an analog watch face with a battery arc, week, day and month text, up to three circular
 * info slots, and optional second-time-zone dials, all as bitmaps on the provided Canvas. init
 * loads the art and paints, then builds the battery wedge and complication layout settings.
 * refreshBitmaps and RefreshBitmapDetail pre-render each slot into a square bitmap through
 * setOptBmp. The drawing methods then paint those cached bitmaps and record where each slot
 * landed, and getItemsInfo turns those recorded positions into tap rectangles. A Handler redraws
 * the time-zone slot at each minute boundary while the face is visible, and unInit cancels it
 * before recycling bitmaps.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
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

public class TedChen_c extends WatchFaceModuleBase {
    private static final String TAG = "Sam Rivera";
    private static final int circle_top_circle_margin_top = 47;
    private static final int circle_left_circle_margin_left = 43;
    private static final int circle_left_circle_margin_top = 102;
    private static final int info_top_margin = 10;
    private static final int info_mid_margin = 4;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int WEEK_TOP_MARGIN = 22;
    private static final int DATE_TOP_MARGIN = 185;
    private static final int MONTH_SIZE = 13;
    private static final int DATE_SIZE = 20;
    private static final int WEEK_SIZE = 20;
    private static final int MID_MARGIN = 5;
    private static final int Text_info_icon_size = 24;
    private static final int Text_info_data_size = 17;
    /**
     * Side length in dp of every square slot bitmap and tap rectangle. It is converted once into
     * mInfoLength.
     */
    private static final int INFO_RADIUS = 65;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1000 * 60; // 60 seconds
    /**
     * Message code for the deferred slot refresh, not a delay. The 50 ms delay is set in
     * onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Pixel size of INFO_RADIUS. It must be set before initComplication and any slot-bitmap
     * builder runs, since they all size their output from it.
     */
    private int mInfoLength;
    /* background drawable */
    private Bitmap mBackgroundBitmap;
    /**
     * Battery art cut to a wedge that matches the current charge. It is rebuilt by getBattery in
     * init and on every battery change, and drawn each frame instead of mBatteryBitmap.
     */
    private Bitmap mRefreshedBatteryBitmap;
    private Bitmap mBatteryBitmap;
    private Bitmap mHourPointerBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mSecondPointerBitmap;
    private Bitmap mInfoBackground1Bitmap;
    private Bitmap mInfoBackground2Bitmap;
    private Bitmap mInfoBackground3Bitmap;
    /**
     * Slot bitmaps come in interactive and ambient pairs: Left holds slot 1, Right slot 2 and
     * Bottom slot 3. setOptBmp writes them and drawInformation picks one of each pair by mAmbient.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mLeftAmBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mRightAmBitmap;
    private Bitmap mBottomBitmap;
    private Bitmap mBottomAmBitmap;
    private Bitmap mAmBgBitmap;

    private Paint mMonthPaint;
    private Paint mDatePaint;
    private Paint mWeekPaint;
    private Paint mIconPaint;
    private Paint mInfoPaint;
    /**
     * Top-left pixel of each slot as last drawn by drawInfo, later read by getItemsInfo. They stay
     * 0 until a frame with that slot has been drawn.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Built with only a Callback, so the Handler binds to the looper of the thread that constructs
     * this object, and both message codes run there.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Renders one slot (opt is 1, 2 or 3) for the chosen option and stores the result through
     * setOptBmp. Complication data is looked up by the slot's 0-based index opt - 1.
     */
    private void RefreshBitmapDetail(String curOption, int opt) {
        String icon = getIconFromOption(curOption);
        String info = getValueFromOption(curOption);

        if (("Second time zone").equals(curOption)) {
            setOptBmp(opt, getTimeZoneBitmap(), getTimeZoneBitmap());
            // Removing any pending tick before sending a new one keeps a single minute loop
            // running, even when several slots are refreshed in a row.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if (("air_pollution").equals(curOption)) {
            setOptBmp(opt, getAirIconInfoBmp(icon, info), getAmAirIconInfoBmp(icon, info));
        } else if (getIsSupportWear20Feature()) {
            // A slot with no drawing-info entry, or whose complication has no data, gets a blank
            // transparent square of the slot size. Slot drawing therefore always has a bitmap to
            // paint.
            if (mDrawingInfoArrayList.size() > (opt - 1)) {
                ComplicationData complicationData = getComplicationData().get(
                        mDrawingInfoArrayList.get(opt - 1).getComplicationId());
                if (complicationData != null) {
                    if (getIsASUSWidget(opt - 1)) {
                        // Each getIconInfoBmp or getNonAsusBitmap call creates its own bitmap, so
                        // the interactive and ambient fields never share one instance.
                        setOptBmp(opt, getIconInfoBmp(getAsusIconString(opt - 1), getAsusInfoString(opt - 1)),
                                getIconInfoBmp(getAsusIconString(opt - 1), getAsusInfoString(opt - 1)));
                    } else {
                        setOptBmp(opt, getNonAsusBitmap(opt - 1), getNonAsusBitmap(opt - 1));
                    }
                } else {
                    setOptBmp(opt, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(opt, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444),
                        Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
            }
        } else {
            // Without complication support, the icon glyph and value text are taken straight from
            // the option string.
            setOptBmp(opt, getIconInfoBmp(icon, info), getIconInfoBmp(icon, info));
        }
    }

    /**
     * Builds size white, centered sans-serif paints at the data text size, used for complication
     * text and images.
     */
    private ArrayList<Paint> initPaintList(int size) {
        ArrayList<Paint> mPaints = new ArrayList();
        String color = "#ffffff";
        for (int i = 0; i < size; i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_info_data_size, Color.parseColor(color), Paint.Align.CENTER);
            // SRC_IN keeps each drawn pixel's alpha but replaces its colour with the paint colour,
            // so complication images drawn with it come out tinted white.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            mPaints.add(paint);
        }
        return mPaints;
    }

    /**
     * Handles two message codes: the deferred full slot refresh, and the self-rescheduling
     * second-time-zone update.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    return true;
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first slot set to the second time zone is redrawn. Checking
                    // proceeds in order 1, 2, 3.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBitmap(), getTimeZoneBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBitmap(), getTimeZoneBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneBitmap(), getTimeZoneBitmap());
                    }
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // This delay lands on the next whole minute. For example, at 45,300 ms
                        // into a minute the remainder is 45,300, so the delay is 60,000 - 45,300 =
                        // 14,700 ms. When the face is not visible the loop stops, and
                        // onVisibilityChanged starts it again through refreshBitmaps.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    return true;
            }
            return true;
        }
    }

    @Override
    public void init(boolean ambientModeSupported, String complication_setting) {
        // Order matters: mInfoLength, the art and the paints are set up before super.init.
        // mBatteryBitmap must be loaded before getBattery reads its size.
        mInfoLength = dp2px(mContext, INFO_RADIUS);

        mBackgroundBitmap = readBitMap("asus_watch_bg");

        mBatteryBitmap = readBitMap("asus_watch_battery");

        mHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");

        mLittleHourPointerBitmap = readBitMap("asus_watch_Pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_Pointer_little_minute");

        mInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3");

        mAmBgBitmap = readBitMap("asus_watch_bg_am");

        mMonthPaint = newPaint(Typeface.SANS_SERIF, MONTH_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mDatePaint = newPaint(Typeface.SANS_SERIF, DATE_SIZE, Color.parseColor("#f3ff47"), Paint.Align.CENTER);
        mWeekPaint = newPaint(Typeface.SANS_SERIF, WEEK_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Text_info_icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mInfoPaint = newPaint(Typeface.SANS_SERIF, Text_info_data_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        super.init(ambientModeSupported, complication_setting);

        mRefreshedBatteryBitmap = getBattery();

        // initComplication reads mInfoLength, so it runs after that field is set.
        initComplication();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off while ambient and back on when
        // leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mMonthPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mInfoPaint.setAntiAlias(antiAlias);
        }
        // Slot bitmaps are rebuilt on return to interactive mode so they reflect data that changed
        // while ambient.
        if (!inAmbientMode) {
            refreshBitmaps();
        }
    }

    /**
     * Configures the shared complication renderer. It gets one list of paints holding one paint
     * per slot, a vertical icon-over-text layout sized to the slot square, a 4 dp icon-to-text
     * gap, 24 dp icons when text is present and 50 dp icons alone.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> mPaints = new ArrayList();
        ArrayList<Paint> mPaint = new ArrayList();
        // ConstValue.getTotalSlotNumber(mId) sets how many paints are added. Each paint comes from
        // its own one-element initPaintList call.
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            mPaint.add(initPaintList(1).get(0));
        }
        mPaints.add(mPaint);
        mNonAsusWidgetUIInfo.setPaintList(mPaints);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoLength);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoLength);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_info_icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 50));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        if (visible) {
            // Becoming visible schedules one slot refresh 50 ms later; any earlier pending refresh
            // is dropped first. Becoming hidden cancels the minute loop.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onWatchBatteryChange(int watchBatteryPercentage, boolean watchCharging) {
        super.onWatchBatteryChange(watchBatteryPercentage, watchCharging);
        // Rebuilt so the wedge follows the new charge level, which the base class call stores
        // first.
        mRefreshedBatteryBitmap = getBattery();
    }

    @Override
    public void unInit() {
        // Pending messages are cleared first so no handler callback renders into bitmaps recycled
        // below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mBatteryBitmap);
        recycleBmp(mRefreshedBatteryBitmap);

        recycleBmp(mAmBgBitmap);

        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);

        recycleBmp(mLeftBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mBottomAmBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // The paints are dropped, so init must run again before any drawing or slot rendering.
        mMonthPaint = null;
        mDatePaint = null;
        mWeekPaint = null;
        mIconPaint = null;
        mInfoPaint = null;
    }

    /**
     * drawText's y is the text baseline, so the top margin plus the text size puts the baseline 42
     * dp down.
     */
    private void drawWeek(Canvas canvas) {
        int center_x = canvas.getWidth() / 2;
        int top_margin = dp2px(mContext, WEEK_TOP_MARGIN + WEEK_SIZE);
        canvas.drawText(TimeUtils.getWeek(mContext), center_x, top_margin, mWeekPaint);
    }

    /**
     * mInfoNum picks the background art and how many slots are shown. One slot is centred at the
     * top. Two slots sit left and right. Three add the top-centred slot 3. Each drawn position is
     * saved for getItemsInfo.
     */
    private void drawInfo(Canvas canvas) {
        Bitmap bg;
        float x;
        float y;
        if (mInfoNum == 1) {
            bg = mInfoBackground1Bitmap;
            canvas.drawBitmap(bg, 0, 0, null);
            // Worked example at a 1:1 dp scale with a 320 px background: x = 160 - 65/2 = 160 - 32
            // = 128 (integer division) and y = 47.
            x = (float) (mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2);
            y = (float) (dp2px(mContext, circle_top_circle_margin_top));
            drawInformation(x, y, canvas, 1);
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
        } else if (mInfoNum == 2) {
            bg = mInfoBackground2Bitmap;
            canvas.drawBitmap(bg, 0, 0, null);
            x = (float) (dp2px(mContext, circle_left_circle_margin_left));
            y = (float) (dp2px(mContext, circle_left_circle_margin_top));
            drawInformation(x, y, canvas, 1);
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
            // The right slot mirrors the left one: with the same 320 px background, x = 320 - 43 -
            // 65 = 212, so both slots keep 43 px from their edge.
            int right_center_x = mBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoLength;
            x = (float) (right_center_x);
            y = (float) (dp2px(mContext, circle_left_circle_margin_top));
            drawInformation(x, y, canvas, 2);
            mOptRight_left = (int) x;
            mOptRight_top = (int) y;
        } else if (mInfoNum == 3) {
            bg = mInfoBackground3Bitmap;
            canvas.drawBitmap(bg, 0, 0, null);
            x = (float) (dp2px(mContext, circle_left_circle_margin_left));
            y = (float) (dp2px(mContext, circle_left_circle_margin_top));
            drawInformation(x, y, canvas, 1);
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
            int right_center_x = mBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoLength;
            x = (float) (right_center_x);
            y = (float) (dp2px(mContext, circle_left_circle_margin_top));
            drawInformation(x, y, canvas, 2);
            mOptRight_left = (int) x;
            mOptRight_top = (int) y;
            x = (float) (mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2);
            y = (float) (dp2px(mContext, circle_top_circle_margin_top));
            drawInformation(x, y, canvas, 3);
            mOptTop_left = (int) x;
            mOptTop_top = (int) y;
        }
    }

    /**
     * Draws the cached bitmap for slot opt, picking the ambient variant when mAmbient is set.
     * Values other than 1 to 3 draw nothing.
     */
    private void drawInformation(float x, float y, Canvas canvas, int opt) {
        Bitmap bg;
        if (opt == 1) {
            bg = mAmbient ? mLeftAmBitmap : mLeftBitmap;
            canvas.drawBitmap(bg, x, y, null);
        } else if (opt == 2) {
            bg = mAmbient ? mRightAmBitmap : mRightBitmap;
            canvas.drawBitmap(bg, x, y, null);
        } else if (opt == 3) {
            bg = mAmbient ? mBottomAmBitmap : mBottomBitmap;
            canvas.drawBitmap(bg, x, y, null);
        }
    }

    private void drawMonth(Canvas canvas) {
        // Baseline at 185 + 20 + 13 + 5 = 223 dp, which puts the month one month-size plus a 5 dp
        // gap below the date baseline at 205 dp.
        int top_margin = dp2px(mContext, DATE_TOP_MARGIN + DATE_SIZE + MONTH_SIZE + MID_MARGIN);
        int center_x = canvas.getWidth() / 2;
        canvas.drawText(TimeUtils.getMonthFull(), center_x, top_margin, mMonthPaint);
    }

    private void drawDate(Canvas canvas) {
        // The leading empty string forces string concatenation, so the two day parts join as text
        // and are not added as numbers.
        String date_new = "" + TimeUtils.getDay().getLeft_date() + TimeUtils.getDay().getRight_date();

        int top_margin = dp2px(mContext, DATE_TOP_MARGIN + DATE_SIZE);
        int center_x = canvas.getWidth() / 2;
        canvas.drawText(date_new, center_x, top_margin, mDatePaint);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient frames swap in the ambient background but share all other drawing with
        // interactive frames.
        canvas.drawBitmap(mAmBgBitmap, 0, 0, null);
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInteractiveViewNoBg(canvas);
    }

    /**
     * Layers paint in call order: battery, text, slots, then hands, with the hour hand drawn last
     * so it covers the minute hand.
     */
    private void drawInteractiveViewNoBg(Canvas canvas) {
        canvas.drawBitmap(mRefreshedBatteryBitmap, 0, 0, null);
        drawWeek(canvas);
        drawDate(canvas);
        drawMonth(canvas);
        // In screenshot mode the slots are skipped, and the recorded slot positions keep the
        // values from the last normal frame.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
        float center_x = canvas.getWidth() / 2f;
        float center_y = canvas.getHeight() / 2f;

        // The second hand is left out in ambient mode.
        if (!mAmbient) {
            drawPointer(canvas, mSecondPointerBitmap, TimeUtils.getSecRot(), center_x, center_y);
        }
        drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot(), center_x, center_y);
        drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), center_x, center_y);
    }

    @Override
    public void drawPeekView(Canvas canvas, int centeX, int centeY, int radius) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int centeX, int centeY, int radius) {

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }

    /**
     * Does nothing; the interactive second-time-zone refresh comes from the handler loop instead.
     */
    @Override
    public void onActiveTimeTick() {

    }

    /**
     * Ambient ticks redraw the first slot showing the second time zone, the same check the handler
     * loop makes.
     */
    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBitmap(), getTimeZoneBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBitmap(), getTimeZoneBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBitmap(), getTimeZoneBitmap());
        }
    }

    /**
     * Renders a slot as an icon glyph over a value line in a transparent square. The icon baseline
     * sits at (10 + 24) dp = 34 dp, and the value baseline is 21 dp lower, at 55 dp before
     * rounding. The value gets up to the slot width minus 12 dp.
     */
    private Bitmap getIconInfoBmp(String icon, String info) {
        Bitmap iconInfoBmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas mInfoCanvas = new Canvas(iconInfoBmp);
        mInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        int center_x = mInfoLength / 2;
        int y_pos_text = info_top_margin + Text_info_icon_size;
        y_pos_text = dp2px(mContext, y_pos_text);
        mInfoCanvas.drawText(icon, center_x, y_pos_text, mIconPaint);
        y_pos_text = y_pos_text + dp2px(mContext, INFO_DATA_MARGIN_TOP + Text_info_data_size);
        // mInfoPaint is shared, and getTimeZoneBitmap shrinks it to the month size. Each builder
        // therefore resets the size before drawing with it.
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        drawSingleInfo(mInfoCanvas, info, center_x, y_pos_text,
                mInfoLength - dp2px(mContext, 12), Text_info_data_size, mInfoPaint);
        return iconInfoBmp;
    }

    private Bitmap getAirIconInfoBmp(String icon, String info) {
        Bitmap iconInfoBmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas mInfoCanvas = new Canvas(iconInfoBmp);
        mInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        int center_x = mInfoLength / 2;
        int y_pos_text = info_top_margin + Text_info_icon_size;
        y_pos_text = dp2px(mContext, y_pos_text);
        mInfoCanvas.drawText(icon, center_x, y_pos_text, mIconPaint);
        y_pos_text = y_pos_text + dp2px(mContext, INFO_DATA_MARGIN_TOP + Text_info_data_size);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        // When an air-pollution value is present and the air icon is enabled, the icon and text
        // are centred together as one group. The width comes from the air_pollution field while
        // the drawn text is info.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect mBounds = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), mBounds);
            // Example: centre 32, text width 20 and icon width 10 give left_pos = 32 - 15 = 17.
            // The icon spans 17 to 27, and the text centre moves to 17 + 15 + 5 = 37, so the text
            // spans 27 to 47. The icon's top is offset from the baseline by half the sum of three
            // quarters of the text size and the icon height.
            int left_pos = center_x - (mBounds.width() + mPmIcon.getWidth()) / 2;
            mInfoCanvas.drawBitmap(mPmIcon, left_pos, y_pos_text - (dp2px(mContext, Text_info_data_size) * 0.75f + mPmIcon.getHeight()) / 2f, null);
            center_x = left_pos + (mBounds.width() + mPmIcon.getWidth()) / 2
                    + mPmIcon.getWidth() / 2;
        }
        mInfoCanvas.drawText(info, center_x, y_pos_text, mInfoPaint);
        return iconInfoBmp;
    }

    /**
     * Same layout as getAirIconInfoBmp, but uses the ambient icon mAmPmIcon.
     */
    private Bitmap getAmAirIconInfoBmp(String icon, String info) {
        Bitmap iconInfoBmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas mInfoCanvas = new Canvas(iconInfoBmp);
        mInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        int center_x = mInfoLength / 2;
        int y_pos_text = info_top_margin + Text_info_icon_size;
        y_pos_text = dp2px(mContext, y_pos_text);
        mInfoCanvas.drawText(icon, center_x, y_pos_text, mIconPaint);
        y_pos_text = y_pos_text + dp2px(mContext, INFO_DATA_MARGIN_TOP + Text_info_data_size);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect mBounds = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), mBounds);
            int left_pos = center_x - (mBounds.width() + mAmPmIcon.getWidth()) / 2;
            mInfoCanvas.drawBitmap(mAmPmIcon, left_pos, y_pos_text - (dp2px(mContext, Text_info_data_size) * 0.75f + mAmPmIcon.getHeight()) / 2f, null);
            center_x = left_pos + (mBounds.width() + mAmPmIcon.getWidth()) / 2
                    + mAmPmIcon.getWidth() / 2;
        }
        mInfoCanvas.drawText(info, center_x, y_pos_text, mInfoPaint);
        return iconInfoBmp;
    }

    /**
     * Stores the interactive and ambient bitmaps for slot opt. Other opt values are ignored, and
     * the bitmaps replaced are not recycled here.
     */
    private void setOptBmp(int opt, Bitmap bmp, Bitmap ambmp) {
        if (opt == 1) {
            mLeftBitmap = bmp;
            mLeftAmBitmap = ambmp;
        } else if (opt == 2) {
            mRightBitmap = bmp;
            mRightAmBitmap = ambmp;
        } else if (opt == 3) {
            mBottomBitmap = bmp;
            mBottomAmBitmap = ambmp;
        }
    }

    /**
     * Cuts the battery art to a pie wedge whose sweep grows with the charge, on a transparent
     * canvas the same size as the art. The wedge path is used as the clip, and the copied art is
     * drawn through it, so only that sector shows.
     */
    private Bitmap getBattery() {
        float bgRadius = mBatteryBitmap.getWidth() / 2;
        final Bitmap mapBackground = Bitmap.createBitmap(mBatteryBitmap.getWidth(), mBatteryBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mapCanvas = new Canvas(mapBackground);
        mapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        Paint mapPaint = new Paint();
        mapPaint.setAlpha(0);
        mapPaint.setAntiAlias(true);
        mapPaint.setDither(true);
        mapPaint.setStrokeJoin(Paint.Join.ROUND);

        mapCanvas.drawRect(0, 0, mapBackground.getWidth(), mapBackground.getHeight(), mapPaint);

        final float startAngle = 30f;
        // The wedge starts at 30 degrees and adds 1.8 degrees per percent. For example, 50 percent
        // ends at 120 degrees, a 90-degree sweep, and 100 percent ends at 210 degrees, a
        // 180-degree sweep.
        final float endAngle = watch_battery * 1.8f + startAngle;

        float mCenter = (float) (mBatteryBitmap.getWidth() / 2);

        float centerX = ImageUtils.getXPos(startAngle, bgRadius, mCenter);
        float centerY = ImageUtils.getYPos(startAngle, bgRadius, mCenter);

        float endX = ImageUtils.getXPos(endAngle, bgRadius, mCenter);
        float endY = ImageUtils.getYPos(endAngle, bgRadius, mCenter);

        final Bitmap maskBackground = mBatteryBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas maskCanvas = new Canvas(maskBackground);
        maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        Path maskPath = new Path();
        maskPath.moveTo(endX, endY);
        maskPath.lineTo(mCenter, mCenter); // center of circle
        maskPath.lineTo(centerX, centerY);
        final int gimbalCompass = 90;
        // A non-positive difference gets 360 added. At 0 percent the difference is 0, so the arc
        // sweeps 360 degrees.
        float arcAngle = (endAngle - startAngle > 0) ? (endAngle - startAngle) : (endAngle - startAngle) + 360;
        // addArc measures 0 degrees at three o'clock, so subtracting 90 makes the arc's start
        // angle count from twelve o'clock.
        maskPath.addArc(new RectF(mCenter - bgRadius, mCenter - bgRadius, mCenter + bgRadius, mCenter + bgRadius), startAngle - gimbalCompass,
                arcAngle);
        maskPath.close();
        // REPLACE makes the wedge the whole clip, not an intersection with the existing one.
        maskCanvas.clipPath(maskPath, Region.Op.REPLACE);
        maskCanvas.drawPath(maskPath, mapPaint);

        Rect clipRect = maskCanvas.getClipBounds();
        mapCanvas.clipPath(maskPath, Region.Op.REPLACE);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Source and destination are both the wedge's bounding box, so the art copies pixel for
        // pixel, and the destination clip trims it to the wedge.
        mapCanvas.drawBitmap(maskBackground, clipRect, clipRect, mPaint);

        // The mutable copy is only needed during this call. The returned bitmap becomes the
        // caller's to keep and later recycle.
        recycleBmp(maskBackground);
        return mapBackground;
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    /**
     * Rebuilds the bitmaps of slots 1 to mInfoNum from their current options. Any other mInfoNum
     * refreshes nothing.
     */
    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        }
    }

    /**
     * Renders a small analog dial for mTimeZoneStr on a transparent slot-sized square. The zone's
     * short name goes 22 dp below centre, the AM/PM label 8 dp above centre, and the two little
     * hands rotate about the centre.
     */
    private Bitmap getTimeZoneBitmap() {
        Bitmap timeZoneTimeContainer = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas datailTimeContainer = new Canvas(timeZoneTimeContainer);
        datailTimeContainer.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));

        int center_x = mInfoLength / 2;
        int center_y = mInfoLength / 2;

        // This changes the shared paint's size; the other slot builders reset it before their own
        // text.
        mInfoPaint.setTextSize(dp2px(mContext, MONTH_SIZE));

        String shortTimeZone = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        datailTimeContainer.drawText(shortTimeZone, center_x, center_x + dp2px(mContext, WEEK_TOP_MARGIN), mInfoPaint);
        datailTimeContainer.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), center_x, center_x - dp2px(mContext, 8), mInfoPaint);
        drawPointer(datailTimeContainer, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), center_x, center_y);
        drawPointer(datailTimeContainer, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), center_x, center_y);
        return timeZoneTimeContainer;
    }

    /**
     * Complication slots get a rectangle with the complication's own tap action and an UNKNOWN
     * item type.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent) {
        ItemRectInfo itemRect = getItemRect(left, top);
        itemRect.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRect.tapAction = pendingIntent;
        return itemRect;
    }

    /**
     * Without complications, the item type is derived from the option string, and no tap action is
     * set.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String opt) {
        ItemRectInfo itemRect = getItemRect(left, top);
        itemRect.type = ItemRectInfo.option2ItemType(opt);
        return itemRect;
    }

    private PendingIntent getInfoAction(int opt) {
        // opt is 1-based and selects by position in getProviderInfo(). A slot with no
        // complication data for that key has no tap action.
        ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(opt - 1));
        return complicationData == null ? null : complicationData.getTapAction();
    }

    /**
     * Tap area is the slot square anchored at the recorded top-left.
     */
    private ItemRectInfo getItemRect(int x, int y) {
        ItemRectInfo itemRect = new ItemRectInfo();
        itemRect.rect = new Rect(x, y, x + mInfoLength, y + mInfoLength);
        return itemRect;
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils reports tick mode, otherwise 100.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> mReturnItemRectList = new ArrayList<>();
        int dataHeight = dp2px(mContext, 45);
        int dataWidth = dp2px(mContext, 60);
        int weekHeight = dp2px(mContext, WEEK_TOP_MARGIN);
        int weekWidth = dp2px(mContext, 80);
        int dateTopMargin = dp2px(mContext, DATE_TOP_MARGIN);
        // The first two rectangles cover the text areas. One is 60 dp wide and 25 dp high (1.25 ×
        // 20 dp) at the 22 dp week margin, and one is 80 dp by 45 dp starting at the 185 dp date
        // margin. Both are centred horizontally.
        mReturnItemRectList.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - dataWidth / 2, weekHeight, dataWidth, (int) (1.25f * dp2px(mContext, DATE_SIZE))));
        mReturnItemRectList.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - weekWidth / 2, dateTopMargin, weekWidth, dataHeight));
        // Slot rectangles follow in slot order and use the positions recorded by the last
        // drawInfo. Calling this before any frame has drawn the slots yields rectangles at 0,0.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                mReturnItemRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                mReturnItemRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                mReturnItemRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                mReturnItemRectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                mReturnItemRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mReturnItemRectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                mReturnItemRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                mReturnItemRectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                mReturnItemRectList.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                mReturnItemRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mReturnItemRectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                mReturnItemRectList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return mReturnItemRectList;
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }
}

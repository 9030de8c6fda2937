/*
 * Draws an analog watch face onto an Android Canvas in interactive and ambient modes, with up to
 * three round info slots. init loads the bitmaps and paints, and refreshBitmaps rebuilds each
 * slot's bitmap, which the draw methods then blit at fixed dp positions. drawOptions records where
 * each slot was drawn, and getItemsInfo later turns those positions into tap rectangles. A Handler
 * re-renders a second-time-zone slot at every minute boundary while the face is visible, and
 * unInit cancels its messages before recycling the bitmaps.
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

public class Galaxy extends WatchFaceModuleBase {
    private static final String TAG = "Galaxy";

    private Bitmap mBackgroundBitmap;
    /**
     * Interactive hands and the centre cap, drawn over mBackgroundBitmap. The movement bitmap is
     * drawn unrotated on top of the hands.
     */
    private Bitmap mInteractiveHourPointerBitmap, mInteractiveMinutePointerBitmap,
            mInteractiveSecondPointerBitmap, mInteractiveMovementPointerBitmap;
    private Bitmap mInfoBackgroundBitmap;

    /**
     * Small hands drawn inside the second-time-zone slot by getTimeZoneInfoBitmap.
     */
    private Bitmap mLittleHourPointerBitmap, mLittleMinutePointerBitmap;

    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap, mAmMinutePointerBitmap, mAmMovementPointerBitmap;

    /**
     * Per-digit date bitmaps and a weekday bitmap for ambient mode, rebuilt by
     * refreshDateRelatedBitmaps.
     */
    private Bitmap mLeftDateBitmap, mRightDateBitmap;
    private Bitmap mAmWeekBitmap;

    /**
     * Current bitmaps for slots 1, 2 and 3, assigned through setOptBmp. Slot 3 is drawn at the
     * bottom position.
     */
    private Bitmap mOptLeftBmp, mOptRightBmp, mOptBottomBmp;
    /**
     * Peek bitmaps are kept in fields only so that unInit can recycle them.
     */
    private Bitmap mWatchFaceScaledBitmap, mWatchFaceAmbientScaledBitmap;
    // complication

    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * CIRCLE_WIDTH converted to pixels. initComplication reads it, so it must be set before that
     * call.
     */
    private int mInfoWidth;
    private Bitmap mAmInfoBackgroundBitmap;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mTimeZonePaint;

    private Paint mInfoTextPaint;
    /**
     * Values below are in dp and are passed through dp2px before use, except TimeZone_size and
     * INFO_TEXT_SIZE, which go straight to newPaint.
     */
    private static final int CIRCLE_WIDTH = 60;
    private static final int DATE_TOP_MARGIN = 62;
    private static final int WEEK_TOP_MARGIN = 76;

    /**
     * Upper row is used by the side slots in the two- and three-slot layouts. Lower row is used by
     * the single slot and by the third slot.
     */
    private static final int INFO_UPPER_MARGIN = 84;
    private static final int INFO_LOWER_MARGIN = 122;
    private static final int INFO_LEFT_MARGIN = 26;
    private static final int INFO_RIGHT_MARGIN = 126;

    private static final int TimeZone_size = 12;

    // position
    private int mOptLeft_left = 0;
    /**
     * Top-left corners recorded by drawOptions and read by getItemsInfo. They stay 0 until the
     * first draw. The mOptTop_ pair holds the bottom slot's position.
     */
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private static final int DATE_TEXT_SIZE = 28;
    private static final int WEEK_TEXT_SIZE = 13;
    private static final int INFO_TEXT_SIZE = 16;
    private static final int ICON_SIZE = 18;

    //message
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Serves both the per-minute time-zone refresh and the delayed refresh after the face becomes
     * visible.
     */
    private final Handler mUpdateTimeHandler;
    /**
     * Used as a message code in the handler, not as a delay. The actual delay for this message is
     * 50 ms, set in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Period of the second-time-zone refresh, one minute. The handler aligns each run to a
     * multiple of this value.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;

    @Override
    public void init(boolean isInitInMainThread, String classNameForDebug){
        // The four paints share the same text colour except the date and week paint. Their sizes
        // here are raw values, and drawDate and drawWeek overwrite mTextPaint's size with a
        // dp-scaled size on every draw.
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), DATE_TEXT_SIZE, Color.parseColor("#bacdd7"), Paint.Align.CENTER);
        mInfoTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), INFO_TEXT_SIZE, Color.parseColor("#c2d6e1"), Paint.Align.CENTER);
        mTimeZonePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), TimeZone_size, Color.parseColor("#c2d6e1"), Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#c2d6e1"), Paint.Align.CENTER);
        // interactive
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_point_second");
        mInteractiveMovementPointerBitmap = readBitMap("asus_watch_point_movement");
        mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg");
        mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute");
        // am_mode
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_point_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_point_minute_am");
        mAmMovementPointerBitmap = readBitMap("asus_watch_point_movement_am");
        mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_am");

        // All bitmaps are loaded before the base init runs. mInfoWidth is computed after it, so
        // dp2px is called once the base has set up its state.
        super.init(isInitInMainThread,classNameForDebug);

        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);

        //complication stuff
        initComplication();
    }

    public Galaxy() {
        super();
        // Handler(Callback) binds to the Looper of the thread that constructs this module, so
        // handler messages run on that thread.
        mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    }

    @Override
    protected Bitmap getWatchFaceBmp(int bmpWidth, int bmpHeight, int inset) {
        // A new ARGB_8888 bitmap starts fully transparent. Drawing a rect with an alpha-0 paint
        // leaves it transparent, so drawInterNoBkg paints the face without the background image.
        Bitmap watchFaceBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(watchFaceBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, watchFaceBmp.getWidth(), watchFaceBmp.getHeight(), paint);
        drawInterNoBkg(canvas);
        // The result is scaled to a square of side bmpWidth - inset. For example, bmpWidth 320 and
        // inset 40 give a 280×280 bitmap. The full-size source is recycled right after.
        Bitmap peekBmp = Bitmap.createScaledBitmap(watchFaceBmp, bmpWidth - inset, bmpWidth - inset, true);
        recycleBmp(watchFaceBmp);
        return peekBmp;
    }

    public void drawPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int inset) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(bmpWidth, bmpHeight, inset);
        // Drawing at x = inset / 2 centres the scaled face horizontally. With the numbers above,
        // the 280 px face starts at x 20 on a 320 px canvas.
        canvas.drawBitmap(mWatchFaceScaledBitmap, inset / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int inset) {
        // The ambient peek is drawn over black, while the interactive peek keeps whatever the
        // canvas already held.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(bmpWidth, bmpHeight, inset);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, inset / 2, 0, null);
    }

    public void onAmbientTimeTick(){
        // The else-if chain refreshes only the first slot set to the second time zone, even if
        // several slots use it.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    public void onActiveTimeTick() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Left and right date digits each get their own pre-rendered bitmap. The numeric digit is
        // appended to a fixed resource prefix in getAmDateBmp.
        mLeftDateBitmap = getAmDateBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getAmDateBmp(TimeUtils.getDay().getRight_date());
        mAmWeekBitmap = getAmWeekBmp(TimeUtils.getCurrentWeek());
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshBitmaps() {
        // Any mInfoNum other than 1, 2 or 3 rebuilds no slot. The slot bitmaps then keep their
        // previous content.
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }

        // Any slot showing the second time zone restarts the minute timer at once. The message is
        // removed first so that only one timer chain is pending.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    // Handler to update the second time zone once a minute.
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Same first-match rule as onAmbientTimeTick: only one time-zone slot is
                    // redrawn per message.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    // Only set a timer for the next minute if the watch face is visible.
                    if (mVisible) {
                        // The delay lands the next run on a minute boundary. If the clock is
                        // 12,345 ms into the current minute, then timeMs % 60000 = 12345 and
                        // delayMs = 47655. When the face is hidden, no new message is queued and
                        // the chain stops.
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Runs 50 ms after the face becomes visible, which rebuilds every slot and
                    // restarts the minute timer if a slot needs it.
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, unknown codes included.
            return true;
        }
    }

    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // Draws the full background first, then the shared foreground layers that the peek view
        // also uses.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);

        drawInterNoBkg(canvas);
    }

    private void drawInterNoBkg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        drawDate(canvas);
        drawWeek(canvas);
        float cx = (float) width / 2;
        float cy = (float) height / 2;
        // Offsets centre the cap bitmap on the dial centre. For example, a 320 px canvas and a 24
        // px cap give movementX = 160 - 12 = 148.
        float movementX = cx - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float movementY = cy - mInteractiveMovementPointerBitmap.getHeight() / 2;
        // In screenshot mode the info slots are left out of the interactive image.
        if (!getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }
        // Layer order is date, week, slots, hour, minute, second, then the cap. Each later layer
        // covers the earlier ones.
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), cx, cy);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), cx, cy);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), cx, cy);
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, movementX, movementY, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // In ambient mode the slots are drawn before the date, and there is no second hand. The
        // movement bitmap goes through drawPointer with rotation 0, so it stays upright at the
        // centre.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float cx = (float) width / 2;
        float cy = (float) height / 2;
        drawOptions(canvas);
        drawAmDate(canvas);
        drawAmWeek(canvas);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), cx, cy);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), cx, cy);
        drawPointer(canvas, mAmMovementPointerBitmap, 0, cx, cy);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // The ambient drawing always paints mAmBackgroundBitmap, so this variant draws the same
        // full image.
        drawAmbientView(canvas);
    }

    private void drawAmDate(Canvas canvas) {
        // Each digit bitmap sits 2 px from the vertical centre line. On a 320 px canvas with 20 px
        // digits, leftX = 160 - 20 - 2 = 138 and rightX = 162.
        int leftX = canvas.getWidth() / 2 - mLeftDateBitmap.getWidth() - 2;
        int rightX = canvas.getWidth() / 2 + 2;
        // Subtracting the bitmap height puts the digits' bottom edge on the DATE_TOP_MARGIN line,
        // the same line drawDate uses as its text baseline.
        int marginUp = dp2px(mContext, DATE_TOP_MARGIN) - mLeftDateBitmap.getHeight();
        canvas.drawBitmap(mLeftDateBitmap, leftX, marginUp, null);
        canvas.drawBitmap(mRightDateBitmap, rightX, marginUp, null);
    }


    private void drawAmWeek(Canvas canvas) {
        int x = canvas.getWidth() / 2 - mAmWeekBitmap.getWidth() / 2;
        // The weekday bitmap is centred horizontally, and its bottom edge sits 2 px below the
        // WEEK_TOP_MARGIN line.
        int y = dp2px(mContext, WEEK_TOP_MARGIN) - mAmWeekBitmap.getHeight() + 2;
        canvas.drawBitmap(mAmWeekBitmap, x, y, null);
    }

    private void drawDate(Canvas canvas) {
        int cx = canvas.getWidth() / 2;
        int cy = dp2px(mContext, DATE_TOP_MARGIN);
        // mTextPaint is shared with drawWeek, so the size must be set again on every call.
        mTextPaint.setTextSize(dp2px(mContext, DATE_TEXT_SIZE));
        // The two day digits are joined into one string. For example, 0 and 7 give "07", centred
        // at the canvas middle by the paint's CENTER alignment.
        canvas.drawText(String.valueOf(TimeUtils.getDay().getLeft_date()) +
                String.valueOf(TimeUtils.getDay().getRight_date()), cx, cy, mTextPaint);
    }

    private void drawWeek(Canvas canvas) {
        int cx = canvas.getWidth() / 2;
        int cy = dp2px(mContext, WEEK_TOP_MARGIN);
        // The size set by drawDate is replaced here before the weekday text is drawn.
        mTextPaint.setTextSize(dp2px(mContext, WEEK_TEXT_SIZE));
        canvas.drawText(TimeUtils.getWeek(mContext).toUpperCase(), cx, cy, mTextPaint);
    }


    private void drawOptions(Canvas canvas) {
        // Positions are recomputed and stored on every draw, so getItemsInfo reflects the layout
        // most recently drawn.
        if (mInfoNum == 1) {
            float y = dp2px(mContext, INFO_LOWER_MARGIN);
            // One slot goes on the lower row at 76 dp from the left.
            canvas.drawBitmap(mOptLeftBmp, dp2px(mContext, 76), y, null);
            mOptLeft_left = dp2px(mContext, 76);
            mOptLeft_top = (int) y;
        } else if (mInfoNum == 2) {
            // Two slots share the upper row at 26 dp and 126 dp from the left.
            float y = dp2px(mContext, INFO_UPPER_MARGIN);
            int leftX = dp2px(mContext, INFO_LEFT_MARGIN);
            int rightX = dp2px(mContext, INFO_RIGHT_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, leftX, y, null);
            mOptLeft_left = leftX;
            mOptLeft_top = (int) y;
            canvas.drawBitmap(mOptRightBmp, rightX, y, null);
            mOptRight_left = rightX;
            mOptRight_top = (int) y;
        } else if (mInfoNum == 3) {
            // Three slots use the two upper positions plus the lower one at 76 dp.
            float y = dp2px(mContext, INFO_UPPER_MARGIN);
            float yBottom = dp2px(mContext, INFO_LOWER_MARGIN);
            int leftX = dp2px(mContext, INFO_LEFT_MARGIN);
            int rightX = dp2px(mContext, INFO_RIGHT_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, leftX, y, null);
            mOptLeft_left = leftX;
            mOptLeft_top = (int) y;
            canvas.drawBitmap(mOptRightBmp, rightX, y, null);
            mOptRight_left = rightX;
            mOptRight_top = (int) y;
            canvas.drawBitmap(mOptBottomBmp, dp2px(mContext, 76), yBottom, null);
            mOptTop_left = dp2px(mContext, 76);
            mOptTop_top = (int) yBottom;
        }
    }

    /**
     * optIndex is 1-based, while mDrawingInfoArrayList and the base's slot helpers are 0-based,
     * hence optIndex - 1 throughout. Time-zone and air-pollution options are drawn here directly.
     * Other options use complication data when the Wear 2.0 features are supported, and the
     * option's icon and value otherwise.
     */
    private void refreshBitmapsDetail(String option, int optIndex) {
        String icon = getIconFromOption(option);
        String info = getValueFromOption(option);
        if ("Second time zone".equals(option)) {
            setOptBmp(optIndex, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(optIndex, getAirIconInfoBmp(icon, info));
        } else {
            if (getIsSupportWear20Feature()) {
                // A slot with no drawing-info entry, or with no complication data, gets an empty
                // transparent bitmap of CIRCLE_WIDTH dp square, so drawOptions still has something
                // to draw.
                if (mDrawingInfoArrayList.size() > (optIndex - 1)) {
                    ComplicationData cd = getComplicationData().get(mDrawingInfoArrayList.get(optIndex - 1).getComplicationId());
                    if (cd != null) {
                        // Slots that pass the base's widget check are drawn as an icon glyph plus
                        // text. Other providers' rendered bitmaps are centred on the ambient or
                        // interactive info circle.
                        if (getIsASUSWidget(optIndex - 1)) {
                            setOptBmp(optIndex, getIconInfoBmp(getAsusIconString(optIndex - 1), getAsusInfoString(optIndex - 1)));
                        } else {
                            if (mAmbient) {
                                setOptBmp(optIndex, getWidgetWithBackground(getNonAsusBitmap(optIndex - 1), mAmInfoBackgroundBitmap));
                            } else {
                                setOptBmp(optIndex, getWidgetWithBackground(getNonAsusBitmap(optIndex - 1), mInfoBackgroundBitmap));
                            }
                        }
                    } else {
                        setOptBmp(optIndex, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                    }

                } else {
                    setOptBmp(optIndex, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(optIndex, getIconInfoBmp(icon, info));
            }
        }
    }

    private void setOptBmp(int optIndex, Bitmap bmp) {
        // Indexes other than 1 to 3 are ignored. The previous bitmap in the field is replaced
        // without being recycled.
        if (optIndex == 1) {
            mOptLeftBmp = bmp;
        } else if (optIndex == 2) {
            mOptRightBmp = bmp;
        } else if (optIndex == 3) {
            mOptBottomBmp = bmp;
        }
    }

    private Bitmap getAmDateBmp(int index) {
        int amDateIndex = index;
        return readBitMap("asus_watch_am_date_" + amDateIndex);

    }

    private Bitmap getAmWeekBmp(int index) {
        int amWeekIndex = index;
        return readBitMap("asus_watch_am_week_" + amWeekIndex);
    }

    /**
     * The result is as large as the background, with the widget centred on it. For example, a
     * 60×60 background and a 40×40 widget place the widget at (10, 10).
     */
    private Bitmap getWidgetWithBackground(Bitmap widgetBmp, Bitmap backgroundBmp) {
        Bitmap resultBmp = Bitmap.createBitmap(backgroundBmp.getWidth(), backgroundBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(backgroundBmp, 0, 0, null);
        canvas.drawBitmap(widgetBmp, (float) (backgroundBmp.getWidth() - widgetBmp.getWidth()) / 2, (float) (backgroundBmp.getHeight() - widgetBmp.getHeight()) / 2, null);
        return resultBmp;
    }

    private Bitmap getIconInfoBmp(String icon, String info) {
        // The size always comes from the interactive info background, even in ambient mode, where
        // the ambient background is drawn into it.
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (mAmbient) {
            canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        }
        // draw icon
        canvas.drawText(icon, width / 2, height / 2 - dp2px(mContext, 3), mIconPaint);
        // draw string
        drawSingleInfo(canvas, info, width / 2, height / 2 + dp2px(mContext, INFO_DATA_MARGIN_TOP + 10), mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 12), 16, mInfoTextPaint);
        return result;
    }

    private Bitmap getAirIconInfoBmp(String icon, String info) {
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (mAmbient) {
            canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        }
        // draw icon
        canvas.drawText(icon, width / 2, height / 2 - dp2px(mContext, 3), mIconPaint);

        // draw string
        float dataX = width / 2;
        float dataY = height / 2 + dp2px(mContext, INFO_DATA_MARGIN_TOP + 10);
        // The PM icon is added only when the reading is not "-/-" and the air icon is enabled.
        // Otherwise the info text stays centred alone.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            float iconY = 0f;
            float iconX = 0f;
            if (air_pollution.equalsIgnoreCase("500+")) {
                // The "500+" case shrinks the text to 14 dp and raises it 1 dp. This size stays on
                // mInfoTextPaint for any later text drawn with it.
                mInfoTextPaint.setTextSize(dp2px(mContext, 14));
                dataY -= dp2px(mContext, 1);
            }
            Rect AirQualityValueRect = new Rect();
            mInfoTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), AirQualityValueRect);

            // center the value text together with the pm icon
            dataX = width / 2;
            // Icon and value are centred together as one group. For example, a centre at 30 with
            // text 20 wide and icon 10 wide gives iconX = 30 - 15 = 15. The text centre is then 15
            // + 10 + 10 = 35. The icon top sits 12 dp above the text baseline.
            iconX = dataX - (AirQualityValueRect.width() + mPmIcon.getWidth()) / 2;
            iconY = dataY - dp2px(mContext, 12);
            Bitmap tmpBitmap = mPmIcon;
            if (mAmbient)
                tmpBitmap = mAmPmIcon;
            canvas.drawBitmap(tmpBitmap, iconX, iconY, null);
            dataX = iconX + mPmIcon.getWidth() + AirQualityValueRect.width() / 2;
        }

        canvas.drawText(info, dataX, dataY, mInfoTextPaint);
        return result;
    }

    private Bitmap getTimeZoneInfoBitmap() {
        // The bitmap matches the info background size, with the ambient or interactive background
        // chosen by mAmbient.
        Bitmap result = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (!mAmbient) {
            canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        }
        int cx = mInfoBackgroundBitmap.getWidth() / 2;
        int cy = mInfoBackgroundBitmap.getHeight() / 2;
        // draw time
        float textY = cx + dp2px(mContext, 17);
        float ampmY = cx - dp2px(mContext, 8);
        // The zone's short name goes below the centre and the AM/PM marker above it. Then the
        // small hands are rotated for mTimeZoneStr around the slot centre.
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), cx, textY, mTimeZonePaint);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), cx, ampmY, mTimeZonePaint);
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), cx, cy);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), cx, cy);
        return result;
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils.getIsTick() is true, otherwise 100.
        if(TimeUtils.getIsTick())
            return 1000;
        else
            return 100;
    }

    @Override
    public void unInit() {
        // Pending messages are cleared first, so no handler callback can draw with bitmaps that
        // the following calls recycle.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);

        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);

        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);

        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmMovementPointerBitmap);

        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);

        recycleBmp(mAmWeekBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);

        // The paints are only dropped. Any draw after unInit needs a new init call.
        if (mIconPaint != null) {
            mIconPaint = null;
        }

        if (mTextPaint != null) {
            mTextPaint = null;
        }

        if (mTimeZonePaint != null) {
            mTimeZonePaint = null;
        }

        if (mInfoTextPaint != null) {
            mInfoTextPaint = null;
        }
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
        // The date tap area is 30×45 dp, starting 34 dp from the top and centred on the background
        // bitmap's width.
        int dateY = dp2px(mContext, 34);
        int dateW = dp2px(mContext, 30);
        int dateH = dp2px(mContext, 45);
        int dateX = mBackgroundBitmap.getWidth() / 2 - dateW / 2;
        itemRectInfos.add(createDateItemRectInfo(dateX, dateY, dateW, dateH));

        // Slot rectangles use the positions stored by the last drawOptions call. With Wear 2.0
        // support, each rectangle carries the complication's tap action. Without it, each carries
        // an item type derived from the option name.
        if (mInfoNum == 1) {
            if(getIsSupportWear20Feature()){
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            }else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if(getIsSupportWear20Feature()){
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            }else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if(getIsSupportWear20Feature()){
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                itemRectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            }else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemRectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return itemRectInfos;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, String item) {
        ItemRectInfo irf = getItemRect(x, y);
        // The option string is mapped to an ItemType by ItemRectInfo.option2ItemType.
        ItemRectInfo.ItemType type = ItemRectInfo.option2ItemType(item);
        irf.type = type;
        return irf;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent tapAction) {
        ItemRectInfo irf = getItemRect(x, y);
        // Complication slots are typed UNKNOWN, and the tap is handled through tapAction instead.
        ItemRectInfo.ItemType type = ItemRectInfo.ItemType.UNKNOWN;
        irf.type = type;
        irf.tapAction = tapAction;
        return irf;
    }

    private PendingIntent getInfoAction(int optIndex) {
        // The slot's complication id is taken from the base's provider info by 0-based position.
        // The result is null when that slot has no complication data.
        ComplicationData cd = getComplicationData().get(getProviderInfo().keyAt(optIndex - 1));
        return cd == null ? null : cd.getTapAction();
    }


    private ItemRectInfo getItemRect(int left, int top) {
        ItemRectInfo resultRect = new ItemRectInfo();
        // Every tap rectangle is the size of the info background, whatever bitmap the slot
        // actually shows.
        resultRect.rect = new Rect(left, top,
                left + mInfoBackgroundBitmap.getWidth(), top + mInfoBackgroundBitmap.getHeight());
        return resultRect;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Becoming visible schedules a full slot refresh 50 ms later, replacing any refresh
        // already pending. Becoming hidden stops the minute timer.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // In low-bit ambient mode anti-aliasing is turned off while ambient is on and turned back
        // on when it ends.
        if (mLowBitAmbient) {
            boolean isEnableAntiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(isEnableAntiAlias);
            mTextPaint.setAntiAlias(isEnableAntiAlias);
            mTimeZonePaint.setAntiAlias(isEnableAntiAlias);
            mInfoTextPaint.setAntiAlias(isEnableAntiAlias);
        }
        // Slot bitmaps bake in either the ambient or the interactive info background, so every
        // slot is rebuilt when the mode changes.
        refreshBitmaps();
    }

    //Complication Stuff
    private void initComplication() {
        // The layout info gets one inner list holding one paint per slot, with the slot count
        // taken from ConstValue for mId.
        ArrayList<ArrayList<Paint>> paintListList = new ArrayList<>();
        ArrayList<Paint> paintList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint tempPaint;
            tempPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 16, Color.parseColor("#c5d4e1"), Paint.Align.CENTER);
            // A SRC_IN colour filter in the paint's own colour tints any icon bitmap drawn with it
            // to that single colour.
            tempPaint.setColorFilter(new PorterDuffColorFilter(tempPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paintList.add(tempPaint);
        }
        paintListList.add(paintList);
        mNonAsusWidgetUIInfo.setPaintList(paintListList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);

        // Complication bitmaps are CIRCLE_WIDTH dp square, laid out vertically with a 4 dp gap.
        // Icons are 18 dp next to text and 38 dp when shown alone.
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 18));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
    }

}

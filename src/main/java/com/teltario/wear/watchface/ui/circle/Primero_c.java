/*
 * Draws an analog watch face in layers: a background, the weekday and month-day text, up to three
 * complication slots (left, right, bottom), calendar event overlays, then hour, minute and
 * (interactive only) second hands. Each slot keeps an icon bitmap and an info bitmap that
 * refreshBitmaps builds ahead of drawing. While interactive, a handler message starts a flip of
 * about 1.1 s, a Camera Y rotation that swaps every slot between its two bitmaps; the next flip
 * comes 1.5 s after the icon appears or 3.5 s after the info appears. The same handler rebuilds
 * the second-time-zone bitmaps at each minute boundary and the calendar overlays when events
 * change. These messages are cancelled on hide, on ambient entry and in unInit. Slot positions
 * recorded while drawing become the tap rectangles returned by getItemsInfo.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Primero_c extends WatchFaceModuleBase {
    private static final String TAG = "Primero";
    /**
     * Side length in dp of each square slot bitmap, not a radius; mInfoLength and mInfoWidth are
     * both dp2px of this value.
     */
    private static final int INFO_RADIUS = 87;
    /**
     * Top of the month tap rectangle. drawMonth puts the month baseline at 229 dp, and 211 +
     * MONTH_SIZE 18 = 229, so the 20 dp-high rect covers the text.
     */
    private static final int MONTH_TOP_MARGIN = 211;
    private static final int MSG_UPDATE_INFO = 1;
    private static final int REFRESH_CALENDAR = 2;
    private static final int MSG_UPDATE_SECOND_TIME = 3;
    /**
     * Serves only as a message code distinct from 1, 2 and 3; the delay actually sent with it is
     * 50 ms, in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Period for rescheduling MSG_UPDATE_SECOND_TIME; the handler waits until the next whole
     * minute rather than a flat 60 s.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000; //1 min
    /**
     * Subtracted from the display durations when the next flip is queued, so the wait is 2000 -
     * 500 = 1500 ms after the icon appears and 4000 - 500 = 3500 ms after the info appears.
     */
    private static final int ANIM_DURATION = 500;
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;

    /**
     * Base text size in dp for mText1Paint. Other builders change that paint's size, so
     * RefreshBitmapDetail and getAirInfoBmp reset it to this value.
     */
    private static final int TEXT_INFO_ICON_SIZE = 16;
    private static final int circle_left_circle_margin_left = 26;
    private static final int circle_bottom_circle_margin_top = 157;
    /**
     * Top of the weekday tap rectangle; drawDate's baseline at 73 dp equals 57 + WEEK_SIZE 16.
     */
    private static final int WEEK_TOP_MARGIN = 57;
    private static final int WEEK_SIZE = 16;
    private static final int MONTH_SIZE = 18;
    private static final int Icon_others_size = 24;

    private Paint mIconPaint;
    private Paint mText1Paint;
    private Paint mText2Paint;
    private Paint mWeekPaint;
    private Paint mMonthPaint;

    private Bitmap mInfoBg1Bmp;
    private Bitmap mInfoBg2Bmp;
    private Bitmap mInfoBg3Bmp;
    private Bitmap mAmInfoBg1Bmp;
    private Bitmap mAmInfoBg2Bmp;
    private Bitmap mAmInfoBg3Bmp;

    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;

    private Bitmap mCalendarBitmap;
    private Bitmap mCalendarHighlightBitmap;
    private Bitmap mRefreshCalendarBitmap;
    private Bitmap mRefreshCalendarHighlightBitmap;
    /**
     * Events parsed from the calendar string on each REFRESH_CALENDAR; a new list replaces it each
     * time.
     */
    private ArrayList<EventTime> cal_array = null;
    /**
     * Wall-clock deadline in ms until which drawCalendarInfo shows the overlays; only the handler
     * sets it, and only when it accepts the reported time left.
     */
    private long nextTimeToRefreshCalendar;

    private int mInfoWidth;
    private int mInfoLength;

    private Bitmap mRightIconBitmap;
    private Bitmap mRightInfoBitmap;

    /**
     * Top-left pixel corners of the slots as last drawn, read back by getItemsInfo; they stay 0
     * until the first draw. The Top pair holds the bottom slot, and in the one-slot layout the
     * Left pair holds the bottom slot.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    //---for animation------
    private boolean mShowIcon;
    /**
     * Wall-clock start of the current flip; drawInterActiveInfo turns the time since then into 100
     * ms animation steps. mShowIcon, declared above, says which face every slot shows outside a
     * flip.
     */
    private long AnimStartTime;
    /**
     * Switches a second-time-zone slot between its zone-name icon and the AM/PM bitmap on
     * alternate icon phases; drawOverturnAnim toggles it.
     */
    private boolean mShowAm = false;
    /**
     * Set while any slot draws its icon. The first slot that then draws its info consumes it, so
     * mShowAm flips once per icon-to-info change, not once per slot.
     */
    private boolean needChange = false;
    /**
     * Ensures mShowIcon is toggled only once in the middle of a flip; cleared when the flip ends.
     */
    private boolean shouldChange;
    private Bitmap mBottomIconBitmap;
    private Bitmap mBottomInfoBitmap;
    private Bitmap mLeftIconBitmap;
    private Bitmap mLeftInfoBitmap;
    private static final int Text_battery_size = 16;
    private static final int Text_timezone_size = 16;
    private static final int Text_weather_size = 16;
    private static final int Text_weather_unit_size = 14;
    private static final int Text_step_num_size = 16;
    private static final int Text_step_label_size = 8;
    private static final int circle_others_margin_top = 50;
    /**
     * AM/PM marker for the second time zone, rendered like the zone-name icon and shown in its
     * place on alternate icon phases.
     */
    private Bitmap mAmPmTimeZoneBmp;
    /**
     * The Handler(Callback) constructor binds to the Looper of the thread that constructs this
     * object, so every message below runs on that thread through MyHandlerCallback.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    /**
     * True while a flip runs; MSG_UPDATE_INFO sets it and drawInterActiveInfo clears it after step
     * 10.
     */
    private boolean shouldShowAnim = false;

    /**
     * Handles the four message codes. Each case either sets state that the next draw reads or
     * rebuilds bitmaps, and the periodic cases queue their own next run.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_INFO:
                    // Only arms the flip; the draw loop, running every 100 ms, advances it using
                    // AnimStartTime.
                    shouldShowAnim = true;
                    AnimStartTime = System.currentTimeMillis();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Rebuilds the AM/PM bitmap, then the zone-name icon and time text for the
                    // first of options 1 to 3 set to "Second time zone".
                    mAmPmTimeZoneBmp = getTimeZoneIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
                    }
                    // Reschedules only while visible, aligned to the next whole minute: if now %
                    // 60000 is 42500, the wait is 60000 - 42500 = 17500 ms. removeMessages keeps a
                    // single copy queued.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Runs 50 ms after the face becomes visible, as scheduled in
                    // onVisibilityChanged.
                    refreshBitmaps();
                    break;
                case REFRESH_CALENDAR:
                    if (mVisible && mIsSyncWithCalendar) {
                        if (cal_array != null) {
                            cal_array.clear();
                            cal_array = null;
                        }
                        cal_array = new ArrayList<>();
                        // Fills cal_array from the calendar string and returns how long in ms
                        // until the next refresh. The overlays are drawn onto mutable ARGB_8888
                        // copies, so the base calendar bitmaps stay unchanged for later refreshes.
                        long leftTime = CommonUtils.getCalendarInfoFromStringOld(cal_array, calendar);
                        mRefreshCalendarBitmap = ImageUtils.getCalendarInfo(cal_array, mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        // The highlight layer draws only the events returned by
                        // getConflictEventFromString.
                        mRefreshCalendarHighlightBitmap =
                                ImageUtils.getCalendarInfo(CommonUtils.getConflictEventFromString(cal_array),
                                        mCalendarHighlightBitmap.copy(Bitmap.Config.ARGB_8888, true));

                        // Accepts 0 up to, but not including, 12 h minus 1 s (43,199,000 ms). For
                        // example, 5,400,000 ms left moves the deadline 90 minutes ahead and
                        // queues the next refresh for then. A negative or larger value sets
                        // neither, so the overlays stay visible only until any deadline set
                        // earlier.
                        if (leftTime >= 0 && leftTime < 12 * 60 * 60 * 1000 - 1000L) {
                            nextTimeToRefreshCalendar = System.currentTimeMillis() + leftTime;
                            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, leftTime);
                        }
                    }
                    break;
            }
            // Returning true tells the Handler the callback consumed the message.
            return true;
        }
    }

    /**
     * Loads every static bitmap and creates the paints before super.init runs; mInfoLength and
     * mCamera1 are also ready by then. mInfoWidth is assigned before initComplication, which
     * passes it on as the complication bitmap size. The flags start cleared, so slots first show
     * their info side.
     */
    @Override
    public void init(boolean _isRound, String facePath) {
        mInfoLength = dp2px(mContext, INFO_RADIUS);

        mInteractiveBackgroundBitmap = readBitMap("asus_watch_bg");

        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");

        mCalendarBitmap = readBitMap("asus_watch_calendar1");
        mCalendarHighlightBitmap = readBitMap("asus_watch_calendar2");
        mInfoBg1Bmp = readBitMap("asus_watch_bg_info_1");
        mInfoBg2Bmp = readBitMap("asus_watch_bg_info_2");
        mInfoBg3Bmp = readBitMap("asus_watch_bg_info_3");

        mAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmInfoBg1Bmp = readBitMap("asus_watch_bg_info_1_am");
        mAmInfoBg2Bmp = readBitMap("asus_watch_bg_info_2_am");
        mAmInfoBg3Bmp = readBitMap("asus_watch_bg_info_3_am");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), 24, Color.WHITE, Paint.Align.CENTER);
        mText1Paint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mText2Paint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mWeekPaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), WEEK_SIZE, Color.WHITE, Paint.Align.CENTER);
        mMonthPaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), MONTH_SIZE, Color.WHITE, Paint.Align.CENTER);

        mCamera1 = new Camera();
        super.init(_isRound, facePath);

        mShowIcon = false;
        needChange = false;
        mShowAm = false;
        shouldChange = false;
        shouldShowAnim = false;
        mInfoWidth = dp2px(mContext, INFO_RADIUS);
        initComplication();
    }

    /**
     * Configures mNonAsusWidgetUIInfo for slots that RefreshBitmapDetail renders via
     * getNonAsusBitmap. That means one rank of three paints, a vertical icon-over-text layout, 87
     * dp square bitmaps, a 4 dp icon-text gap, 24 dp icons alongside text and 50 dp icons shown
     * alone.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintArrayList = new ArrayList<>();
        ArrayList<Paint> paintArrayListAtRank1 = new ArrayList<>();
        Paint paint;

        paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 16, Color.parseColor("#bdbdbd"), Paint.Align.CENTER);
        // A PorterDuffColorFilter in SRC_IN mode paints the filter colour wherever the source has
        // alpha, so anything drawn with this paint takes the paint's own colour.
        paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
        paintArrayListAtRank1.add(paint);

        // The middle entry is navy, the colour the other builders use for slot 2; the outer
        // entries use the grey.
        paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 16, Color.parseColor("#171b45"), Paint.Align.CENTER);
        paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
        paintArrayListAtRank1.add(paint);

        paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 16, Color.parseColor("#bdbdbd"), Paint.Align.CENTER);
        paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
        paintArrayListAtRank1.add(paint);

        /* Common Paint Setting
         */
        paintArrayList.add(paintArrayListAtRank1);
        mNonAsusWidgetUIInfo.setPaintList(paintArrayList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);

        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_others_size));
        // The icon-only size reuses circle_others_margin_top, the same 50 dp value used elsewhere
        // as the text baseline.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, circle_others_margin_top));
    }

    /**
     * Renders str centred at the slot's 50 dp baseline. Colour is white in ambient, navy when
     * option 2 is the second time zone, and light grey otherwise; the choice is made from mOpt2,
     * not from the slot the bitmap will fill. It also sets mText1Paint to sans-serif at 16 dp,
     * which getTimeZoneInfoBitmap then reuses.
     */
    private Bitmap getTimeZoneIconBitmap(String str) {
        if (mAmbient) {
            mText1Paint.setColor(Color.parseColor("#ffffff"));
        } else if (mOpt2.equals("Second time zone")) {
            mText1Paint.setColor(Color.parseColor("#171b45"));
        } else {
            mText1Paint.setColor(Color.parseColor("#c6c7c8"));
        }
        int[] iconInfo = {mInfoLength / 2, dp2px(mContext, circle_others_margin_top)};
        mText1Paint.setTypeface(Typeface.SANS_SERIF);
        mText1Paint.setTextSize(dp2px(mContext, Text_timezone_size));
        return getIconBitmap(str, iconInfo, mText1Paint);
    }

    /**
     * Draws the second zone's clock text from TimeUtils.getSecondTimeStr at the same centre and 50
     * dp baseline as the zone icon.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int[] info = {mInfoLength / 2, dp2px(mContext, circle_others_margin_top)};
        mText1Paint.setTextSize(dp2px(mContext, Text_timezone_size));
        // Relies on the paint state left by getTimeZoneIconBitmap (sans-serif, its colour). Java
        // evaluates arguments left to right, so in the setOptBmp calls the icon bitmap is always
        // built first. Swapping the argument order would change this bitmap's look.
        return getIconBitmap(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), info, mText1Paint);
    }

    /**
     * Colours follow mOpt2 being "Weather" rather than the index argument. The index only sets the
     * text width inside getInfoBitmap.
     */
    private Bitmap getWeatherInfoBitmap(int index) {
        if (mAmbient) {
            mText1Paint.setColor(Color.parseColor("#ffffff"));
            mText2Paint.setColor(Color.parseColor("#ffffff"));
        } else if (mOpt2.equals("Weather")) {
            mText1Paint.setColor(Color.parseColor("#171b45"));
            mText2Paint.setColor(Color.parseColor("#171b45"));
        } else {
            mText1Paint.setColor(Color.parseColor("#bdbdbd"));
            mText2Paint.setColor(Color.parseColor("#bdbdbd"));
        }
        Bitmap bitmap = null;
        // A "-/-" placeholder is drawn as a single line at 50 dp. A real reading gets the value at
        // a 41 dp baseline and, 15 dp lower at 14 dp size, the degree sign chosen by
        // mIsCTemperature: U+2103 for Celsius, U+2109 for Fahrenheit.
        if (temperatureS.equals("-/-")) {
            int[] iconInfo = {mInfoLength / 2, dp2px(mContext, circle_others_margin_top)};
            mText1Paint.setTextSize(dp2px(mContext, Text_weather_size));
            bitmap = getIconBitmap(temperatureS, iconInfo, mText1Paint);

        } else {
            int[] text_info = {mInfoLength / 2, dp2px(mContext, 41)};
            int[] unit_info = {mInfoLength / 2, dp2px(mContext, 41) + dp2px(mContext, 15)};
            mText1Paint.setTextSize(dp2px(mContext, Text_weather_size));
            mText2Paint.setTextSize(dp2px(mContext, Text_weather_unit_size));
            bitmap = getInfoBitmap(String.valueOf(mIsCTemperature ? temperature : CommonUtils.c2f(mOptionDataBase.getTemperatureF())), mIsCTemperature ? "\u2103" : "\u2109", text_info, unit_info, Text_weather_size, mText1Paint, Text_weather_unit_size, mText2Paint, index);
        }
        return bitmap;
    }


    /**
     * Two-line info: text1 at 8 dp size on a 36 dp baseline, text2 at 16 dp on 36 + 16 = 52 dp.
     * For steps and calories, text1 is the TimeUtils value and text2 the option's infoText.
     * Ambient uses black for slot 2 and white otherwise; interactive uses navy for slot 2 and grey
     * otherwise.
     */
    private Bitmap getInfo2Bmp(String text1, String text2, int index) {//index is to get the position for which the opt is set to.
        if (mAmbient) {
            if (index == 2) {
                mText1Paint.setColor(Color.parseColor("#000000"));
                mText2Paint.setColor(Color.parseColor("#000000"));
            } else {
                mText1Paint.setColor(Color.parseColor("#ffffff"));
                mText2Paint.setColor(Color.parseColor("#ffffff"));
            }
        } else if (index == 2) {
            mText1Paint.setColor(Color.parseColor("#171b45"));
            mText2Paint.setColor(Color.parseColor("#171b45"));
        } else {
            mText1Paint.setColor(Color.parseColor("#bdbdbd"));
            mText2Paint.setColor(Color.parseColor("#bdbdbd"));
        }

        int[] text1_info = {mInfoLength / 2, dp2px(mContext, 36)};
        int[] text2_info = {mInfoLength / 2, dp2px(mContext, 36) + dp2px(mContext, 16)};
        mText1Paint.setTextSize(dp2px(mContext, Text_step_label_size));//8
        mText2Paint.setTextSize(dp2px(mContext, Text_step_num_size));//16
        return getInfoBitmap(text1, text2, text1_info, text2_info, Text_step_label_size, mText1Paint, Text_step_num_size, mText2Paint, index);
    }

    /**
     * Creates a transparent slot-sized ARGB_8888 bitmap and draws both lines with drawSingleInfo.
     * The width passed shrinks by slot: dp2px(40) less for index 1, dp2px(30) less for index 2,
     * and dp2px(8) less for any other index.
     */
    private Bitmap getInfoBitmap(String text1, String text2, int[] text1_info,
                                 int[] text2_info, int textSize1, Paint p1, int textSize2, Paint p2, int index) {
        Bitmap bm = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        int width = 0;
        if (index == 1) {
            width = mInfoLength - dp2px(mContext, 40);
        } else if (index == 2) {
            width = mInfoLength - dp2px(mContext, 30);
        } else {
            width = mInfoLength - dp2px(mContext, 8);
        }

        Canvas canvas = new Canvas(bm);

        drawSingleInfo(canvas, text1, text1_info[0], text1_info[1], width, textSize1, p1);
        drawSingleInfo(canvas, text2, text2_info[0], text2_info[1], width, textSize2, p2);
        return bm;
    }

    /**
     * Returns a transparent mInfoLength square with str drawn once using info[0] as x and info[1]
     * as baseline. Horizontal placement comes from the paint's alignment, which init sets to
     * centre for each paint.
     */
    private Bitmap getIconBitmap(String str, int[] info, Paint p) {
        Bitmap bm = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawText(str, info[0], info[1], p);
        return bm;
    }

    /**
     * Index 1 fills the left pair, 2 the right pair and 3 the bottom pair; any other index changes
     * nothing.
     */
    private void setOptBmp(int index, Bitmap mIconBitmap, Bitmap mInfoBitmap) {
        if (index == 1) {
            mLeftIconBitmap = mIconBitmap;
            mLeftInfoBitmap = mInfoBitmap;
        } else if (index == 2) {
            mRightIconBitmap = mIconBitmap;
            mRightInfoBitmap = mInfoBitmap;
        } else if (index == 3) {
            mBottomIconBitmap = mIconBitmap;
            mBottomInfoBitmap = mInfoBitmap;
        }
    }

    /**
     * One Camera shared by all slot flips; drawOverturnAnim wraps each use in save and restore, so
     * no transform carries over to the next slot.
     */
    private Camera mCamera1;

    /**
     * After super updates the mode, in low-bit ambient anti-aliasing is turned off on all five
     * paints for ambient and back on for interactive.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        if (mLowBitAmbient) {
            boolean antiAliasFlag = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAliasFlag);
            mText1Paint.setAntiAlias(antiAliasFlag);
            mText2Paint.setAntiAlias(antiAliasFlag);
            mWeekPaint.setAntiAlias(antiAliasFlag);
            mMonthPaint.setAntiAlias(antiAliasFlag);
        }

        // Entering ambient resets the flip so the face shows info bitmaps. It drops the flip and
        // one-minute second-time messages; onAmbientTimeTick takes over the second-time updates.
        if (mAmbient) {
            mShowIcon = false;
            needChange = false;
            mShowAm = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        } else {
            // Back in interactive, the next flip is queued after 1500 or 3500 ms, depending on the
            // face currently shown.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
        }

        // Rebuilds the slot bitmaps in the colours for the new mode; this also restarts the
        // second-time and calendar messages where they apply.
        refreshBitmaps();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int screenW, int screenH, int mCardHeight){}
    @Override
    public void drawPeekView(Canvas canvas, int screenW, int screenH, int mCardHeight){}

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
    }


    /**
     * Ambient draws the ambient background and then the same layers as interactive; mAmbient
     * selects the ambient slot backgrounds and info-only slots, and leaves out the second hand.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(this.mAmbientBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(this.mInteractiveBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    /**
     * Layer order: weekday, slots (skipped in screenshot mode), calendar overlays, then hands last
     * so they sit on top. Hands pivot on the canvas centre.
     */
    private void drawInterNoBg(Canvas canvas) {
        int screenW = canvas.getWidth();
        int screenH = canvas.getHeight();

        drawDate(canvas, screenW);

        float centerX = screenW / 2f;
        float centerY = screenH / 2f;

        if (!getIsScreenShotModeEnabled()) {

            drawInterActiveInfo(canvas);
        }

        drawCalendarInfo(canvas);

        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);

        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
    }

    /**
     * Overlays are null until the first REFRESH_CALENDAR and are drawn at the origin only while
     * visible, syncing and before nextTimeToRefreshCalendar.
     */
    private void drawCalendarInfo(Canvas canvas) {
        if (mVisible && mIsSyncWithCalendar) {
            if (System.currentTimeMillis() < nextTimeToRefreshCalendar) {
                if (mRefreshCalendarBitmap != null) {
                    canvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
                }
                if (mRefreshCalendarHighlightBitmap != null) {
                    canvas.drawBitmap(mRefreshCalendarHighlightBitmap, 0, 0, null);
                }
            }
        }
    }

    /**
     * Advances any running flip and then draws the slots in the layout for mInfoNum, recording
     * each slot's position for getItemsInfo.
     */
    private void drawInterActiveInfo(Canvas canvas) {

        float rotY_angle = 0;
        if (shouldShowAnim) {
            // Steps are 100 ms long. Steps 0 to 5 turn the slot from 360 to 270 degrees (edge-on).
            // Steps 6 to 10 toggle mShowIcon once and turn the other face from 72 back to 0. At
            // 730 ms the step is 7, so the angle is 180 - 126 = 54.
            int offset = (int) ((System.currentTimeMillis() - AnimStartTime) / 100);
            if (offset >= 0 && offset <= 5) {
                rotY_angle = 360 - offset * 18;
            } else if (offset > 5 && offset <= 10) {
                if (!shouldChange) {
                    mShowIcon = !mShowIcon;
                    shouldChange = true;
                }
                rotY_angle = 180 - offset * 18;
            } else {
                // From step 11 (1100 ms) the flip ends and the next is queued: 1500 ms if the icon
                // now shows, 3500 ms if the info shows. This happens only on the first such frame,
                // because shouldShowAnim is now false.
                shouldShowAnim = false;
                shouldChange = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                        : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
                }
            }

        }

        int halfScreen_circle = canvas.getWidth() / 2;

        // Three slots: left and right sit 26 dp from the canvas edges, and the bottom slot is
        // centred at 157 dp from the top. Their vertical and horizontal centring uses half the
        // background bitmap's width, with integer division.
        if (mInfoNum == 3) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBg3Bmp, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBg3Bmp, 0, 0, null);
            }
            float x_left = dp2px(mContext, circle_left_circle_margin_left);
            float y_left = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;

            drawInformation(x_left, y_left, canvas, rotY_angle, 1);
            // Stored for getItemsInfo, so tap rectangles match where the slot was last drawn.
            mOptLeft_left = (int) x_left;
            mOptLeft_top = (int) y_left;

            float x_right = canvas.getWidth() - mInfoLength - dp2px(mContext, circle_left_circle_margin_left);
            float y_right = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;

            drawInformation(x_right, y_right, canvas, rotY_angle, 2);
            mOptRight_left = (int) x_right;
            mOptRight_top = (int) y_right;

            float x_bottom = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            float y_bottom = dp2px(mContext, circle_bottom_circle_margin_top);

            drawInformation(x_bottom, y_bottom, canvas, rotY_angle, 3);
            mOptTop_left = (int) x_bottom;
            mOptTop_top = (int) y_bottom;
        } else if (mInfoNum == 2) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBg2Bmp, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBg2Bmp, 0, 0, null);
            }
            float x_left = dp2px(mContext, circle_left_circle_margin_left);
            float y_left = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;

            drawInformation(x_left, y_left, canvas, rotY_angle, 1);
            mOptLeft_left = (int) x_left;
            mOptLeft_top = (int) y_left;

            float x_right = canvas.getWidth() - mInfoLength - dp2px(mContext, circle_left_circle_margin_left);

            drawInformation(x_right, y_left, canvas, rotY_angle, 2);
            mOptRight_left = (int) x_right;
            mOptRight_top = (int) y_left;

            drawMonth(canvas);
        } else if (mInfoNum == 1) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBg1Bmp, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBg1Bmp, 0, 0, null);
            }
            float x_bottom = halfScreen_circle - mInfoLength / 2;
            float y_bottom = dp2px(mContext, circle_bottom_circle_margin_top);

            drawInformation(x_bottom, y_bottom, canvas, rotY_angle, 1);
            mOptLeft_left = (int) x_bottom;
            mOptLeft_top = (int) y_bottom;
        } else if (mInfoNum == 0) {
            drawMonth(canvas);
        }

    }

    /**
     * Draws the upper-cased month name followed by the day's two digits, centred at a 229 dp
     * baseline.
     */
    private void drawMonth(Canvas canvas) {
        float centerX = canvas.getWidth() / 2;
        float centerY = dp2px(mContext, 229);
        String monthInfo = TimeUtils.getMonth(mContext).toUpperCase() + String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        canvas.drawText(monthInfo, centerX, centerY, mMonthPaint);
    }

    /**
     * Draws the full weekday name centred at a 73 dp baseline.
     */
    private void drawDate(Canvas canvas, int screenW) {
        float centerX = screenW / 2;
        float centerY = dp2px(mContext, 73);
        String weekInfo = TimeUtils.getWeekFull();
        canvas.drawText(weekInfo, centerX, centerY, mWeekPaint);
    }

    /**
     * In ambient the info bitmap is drawn flat with no flip or null check; interactive passes both
     * bitmaps and the slot's option to drawOverturnAnim.
     */
    private void drawInformation(float x, float y, Canvas canvas, float rotY_angle, int index) {//draw Information of each complication.
        if (index == 1) {
            if (mAmbient) {
                canvas.drawBitmap(mLeftInfoBitmap, x, y, null);
            } else {
                drawOverturnAnim(x, y, mLeftIconBitmap, mLeftInfoBitmap, canvas, rotY_angle, mOpt1);
            }
        } else if (index == 2) {
            if (mAmbient) {
                canvas.drawBitmap(mRightInfoBitmap, x, y, null);
            } else {
                drawOverturnAnim(x, y, mRightIconBitmap, mRightInfoBitmap, canvas, rotY_angle, mOpt2);
            }
        } else if (index == 3) {
            if (mAmbient) {
                canvas.drawBitmap(mBottomInfoBitmap, x, y, null);
            } else {
                drawOverturnAnim(x, y, mBottomIconBitmap, mBottomInfoBitmap, canvas, rotY_angle, mOpt3);
            }
        }

    }


    /**
     * Draws nothing unless both bitmaps exist. The camera matrix rotates the slot about the Y axis
     * by rotY_angle and places it at x, y.
     */
    private void drawOverturnAnim(float x, float y, Bitmap iconBitmap, Bitmap infoBitmap, Canvas canvas, float rotY_angle, String opt) {
        if (iconBitmap != null && infoBitmap != null) {
            float centerX = mInfoLength / 2;
            float centerY = mInfoLength / 2;
            Matrix matrix = new Matrix();
            mCamera1.save();
            // Camera's y axis points up, unlike the canvas, so y is negated to move the bitmap
            // down.
            mCamera1.translate(x, -y, 0);
            mCamera1.rotateY(rotY_angle);
            mCamera1.getMatrix(matrix);
            mCamera1.restore();
            // Shifting by minus half the slot size before the transform and adding it back after
            // is the usual way to rotate about the slot's centre instead of its corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            if (mShowIcon) {
                // During icon phases, a second-time-zone slot shows the AM/PM bitmap when mShowAm
                // is set and the zone name otherwise.
                if (opt.equalsIgnoreCase("Second time zone")) {
                    if (mShowAm) {
                        canvas.drawBitmap(mAmPmTimeZoneBmp, matrix, null);
                    } else {
                        canvas.drawBitmap(iconBitmap, matrix, null);
                    }
                } else {
                    canvas.drawBitmap(iconBitmap, matrix, null);
                }
                needChange = true;
            } else {
                // The first info draw after an icon phase flips mShowAm, so the next icon phase
                // shows the other bitmap.
                if (needChange) {
                    mShowAm = !mShowAm;
                    needChange = false;
                }

                canvas.drawBitmap(infoBitmap, matrix, null);
            }
        }
    }

    /**
     * Redraws every 1000 ms only in tick mode with no slots, since nothing animates then;
     * otherwise every 100 ms, one flip step per frame.
     */
    @Override
    public int getFreshTime() {
        if (TimeUtils.getIsTick() && mInfoNum == 0) {
            return 1000;
        }
        return 100;
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    /**
     * Rebuilds as many slots as mInfoNum says; other counts build none.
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

        // Any slot showing the second time zone triggers an immediate rebuild, which also starts
        // the one-minute cycle. removeMessages keeps a single copy queued; the calendar refresh
        // below works the same way.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

        if (mIsSyncWithCalendar) {
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }
    }

    /**
     * Positions are 1-based while mDrawingInfoArrayList and the slot helpers are 0-based, hence
     * position - 1. Under getIsSupportWear20Feature the bitmaps come from complication data;
     * otherwise from the option name.
     */
    private void RefreshBitmapDetail(String option, int position) {
        mText1Paint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        if (getIsSupportWear20Feature()) {
            if (mDrawingInfoArrayList.size() > position - 1) {
                if (getComplicationData().get(mDrawingInfoArrayList.get(position - 1).getComplicationId()) != null) {
                    if (getIsASUSWidget(position - 1)) {
                        setOptBmp(position, getIconBmp(getAsusIconString(position - 1), position), getInfoBmp(getAsusInfoString(position - 1), position));
                    } else {
                        // Slots that getIsASUSWidget rejects take their icon from the TYPE_FONT
                        // bitmap and their info from TYPE_BACK, both built with the settings from
                        // initComplication.
                        setOptBmp(position, getNonAsusBitmap(position - 1, ComplicationUtils.BitmapType.TYPE_FONT),
                                getNonAsusBitmap(position - 1, ComplicationUtils.BitmapType.TYPE_BACK));
                    }
                } else {
                    // With no data for the slot, two blank transparent 87 dp bitmaps are stored,
                    // so the ambient path, which draws the info bitmap without a null check,
                    // always has one.
                    setOptBmp(position, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(position, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
            }
        } else {
            getIconInfoAsusStyleBmp(option, position, getIconFromOption(option), getValueFromOption(option));
        }
    }

    /**
     * Picks the icon and info builders by option name; any name not listed gets the icon-font icon
     * over a single line of infoText.
     */
    private void getIconInfoAsusStyleBmp(String option, int position, String iconText, String infoText) {
        if ("Second time zone".equals(option)) {
            // The AM/PM bitmap is rebuilt alongside, so both icon phases of this slot show current
            // values.
            mAmPmTimeZoneBmp = getTimeZoneIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
            setOptBmp(position, getTimeZoneIconBitmap(iconText), getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(position, getIconBmp(iconText, position), getAirInfoBmp(infoText, position));
        } else if ("Weather".equals(option)) {
            setOptBmp(position, getIconBmp(iconText, position), getWeatherInfoBitmap(position));
        } else if ("Daily steps".equals(option)) {
            setOptBmp(position, getIconBmp(iconText, position), getInfo2Bmp(TimeUtils.getSteps(mContext), infoText, position));
        } else if ("Calorie".equals(option)) {
            setOptBmp(position, getIconBmp(iconText, position), getInfo2Bmp(TimeUtils.getKCal(mContext), infoText, position));
        } else {
            setOptBmp(position, getIconBmp(iconText, position), getInfoBmp(infoText, position));
        }
    }

    /**
     * Draws iconText in the icon font at 24 dp on the 50 dp baseline. Interactive colour is navy
     * for slot 2 and grey otherwise; ambient is white for slots other than 2.
     */
    private Bitmap getIconBmp(String str, int index) {
        if (mAmbient) {
            if (index == 2)
                mText1Paint.setColor(Color.parseColor("#000000"));
            else
                mIconPaint.setColor(Color.parseColor("#ffffff"));
        } else if (index == 2) {
            mIconPaint.setColor(Color.parseColor("#171b45"));
        } else {
            mIconPaint.setColor(Color.parseColor("#bdbdbd"));
        }

        int[] iconInfo = {mInfoLength / 2, dp2px(mContext, circle_others_margin_top)};
        mIconPaint.setTextSize(dp2px(mContext, Icon_others_size));
        return getIconBitmap(str, iconInfo, mIconPaint);
    }

    /**
     * Draws the air value at the 50 dp baseline, in black, white, navy or grey using the same
     * slot-2 rule as getInfoBmp.
     */
    private Bitmap getAirInfoBmp(String str, int index) {
        if (mAmbient) {
            if (index == 2) {
                mText1Paint.setColor(Color.parseColor("#000000"));
            } else {
                mText1Paint.setColor(Color.parseColor("#ffffff"));
            }
        } else if (index == 2) {
            mText1Paint.setColor(Color.parseColor("#171b45"));
        } else {
            mText1Paint.setColor(Color.parseColor("#bdbdbd"));
        }
        int str_x = mInfoLength / 2;
        int str_y = dp2px(mContext, circle_others_margin_top);
        int pmOrAM_x = 0, pmOrAM_y = 0;
        Bitmap bm = Bitmap.createBitmap(this.mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // When a reading exists and the icon is enabled, the pollution icon goes left of the text,
        // 12 dp above the baseline. Slot 1 with "+" in the value uses 14 dp text raised 1 dp. With
        // centre 80, text width 40 and icon width 20, the whole group is 60, the icon sits at x
        // 50, and the centred text lands at 80 + 10 = 90, spanning 70 to 110.
        if(!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            if (index == 1 && air_pollution.contains("+")) {
                mText1Paint.setTextSize(dp2px(mContext, 14));
                str_y = str_y - dp2px(mContext, 1);
            }
            Rect bound = new Rect();
            // The width is measured on the air_pollution field, while str is what gets drawn
            // below.
            mText1Paint.getTextBounds(air_pollution, 0, air_pollution.length(), bound);
            int mTextWidth = bound.width();
            int wholeWidth = mTextWidth + mPmIcon.getWidth();
            str_x = str_x - wholeWidth / 2;
            pmOrAM_x = str_x;
            pmOrAM_y = str_y - dp2px(mContext, 12);
            if (mAmbient) {
                canvas.drawBitmap(mAmPmIcon, pmOrAM_x, pmOrAM_y, null);
            } else {
                canvas.drawBitmap(mPmIcon, pmOrAM_x, pmOrAM_y, null);
            }
            str_x=str_x+ wholeWidth / 2;
            str_x=str_x+ mPmIcon.getWidth() / 2;
        }
        canvas.drawText(str, str_x, str_y, mText1Paint);
        // Restores the 16 dp base size in case the slot-1 branch shrank it to 14 dp.
        mText1Paint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        return bm;
    }

    /**
     * Single line at the 50 dp baseline, drawn at whatever size mText1Paint currently has;
     * RefreshBitmapDetail sets it to 16 dp first.
     */
    private Bitmap getInfoBmp(String str, int index) {
        if (mAmbient) {
            if (index == 2) {
                mText1Paint.setColor(Color.parseColor("#000000"));
            } else {
                mText1Paint.setColor(Color.parseColor("#ffffff"));
            }
        } else if (index == 2) {
            mText1Paint.setColor(Color.parseColor("#171b45"));
        } else {
            mText1Paint.setColor(Color.parseColor("#bdbdbd"));
        }
        int[] info = {mInfoLength / 2, dp2px(mContext, circle_others_margin_top)};
        return getIconBitmap(str, info, mText1Paint);
    }

    /**
     * Showing queues the next flip and a full bitmap rebuild 50 ms later. Hiding resets the flip
     * so the info side returns first, and drops the flip, calendar and second-time messages.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mShowIcon = false;
            needChange = false;
            mShowAm = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void unInit() {
        // Clears every queued message before recycling, so no handler case can run against
        // recycled bitmaps.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mInfoBg1Bmp);
        recycleBmp(mInfoBg2Bmp);
        recycleBmp(mInfoBg3Bmp);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHighlightBitmap);
        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHighlightBitmap);
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mAmInfoBg1Bmp);
        recycleBmp(mAmInfoBg2Bmp);
        recycleBmp(mAmInfoBg3Bmp);
        recycleBmp(mAmPmTimeZoneBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if (mCamera1 != null) {
            mCamera1 = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mText1Paint != null) {
            mText1Paint = null;
        }
        if (mText2Paint != null) {
            mText2Paint = null;
        }
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
        if (mMonthPaint != null) {
            mMonthPaint = null;
        }
    }

    /**
     * Tap rectangles in draw order: the weekday, then one square per slot at its last drawn
     * position, then the month when it is drawn (zero or two slots).
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
        int dateWidth = dp2px(mContext, 100);
        // 100 dp wide and centred, running from 57 dp for 20 dp, so it covers the weekday baseline
        // at 73 dp.
        itemRectInfos.add(createDateItemRectInfo(mInteractiveBackgroundBitmap.getWidth() / 2 - dateWidth / 2, dp2px(mContext, WEEK_TOP_MARGIN), dateWidth, dp2px(mContext, 20)));
        if (mInfoNum == 1) {
            // Under getIsSupportWear20Feature each rectangle carries the 0-based slot's tap
            // action; otherwise its type comes from the option name.
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
            } else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                itemRectInfos.add(createItemRectInfo20(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
            } else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                itemRectInfos.add(createItemRectInfo20(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
                itemRectInfos.add(createItemRectInfo20(mOptTop_left, mOptTop_top, getSlotTapAction(2)));
            } else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemRectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }

        // Matches drawInterActiveInfo, which draws the month only for zero or two slots; 80 dp
        // wide from 211 dp.
        if (mInfoNum == 0 || mInfoNum == 2) {
            int monthWidth = dp2px(mContext, 80);
            itemRectInfos.add(createDateItemRectInfo(mInteractiveBackgroundBitmap.getWidth() / 2 - monthWidth / 2, dp2px(mContext, MONTH_TOP_MARGIN), monthWidth, dp2px(mContext, 20)));
        }
        return itemRectInfos;
    }

    /**
     * Square of side mInfoLength at x, y, typed by option2ItemType.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(x, y, mInfoLength + x, mInfoLength + y);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Square of side mInfoLength at x, y with UNKNOWN type; the tap goes to the complication's
     * PendingIntent.
     */
    private ItemRectInfo createItemRectInfo20(int x, int y, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(x, y, mInfoLength + x, mInfoLength + y);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    @Override
    public void onActiveTimeTick() {
    }

    /**
     * In ambient the one-minute handler messages are removed, so each ambient tick rebuilds the
     * AM/PM bitmap and the first second-time-zone slot instead, without queuing anything.
     */
    @Override
    public void onAmbientTimeTick() {
        mAmPmTimeZoneBmp = getTimeZoneIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
        }
    }
}

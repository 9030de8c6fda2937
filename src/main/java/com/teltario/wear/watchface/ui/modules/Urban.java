/*
 * Draws an analog watch face with hour, minute and second hands, a date and weekday block, and up
 * to three round info slots picked from the configuration. Values reach it from the option
 * database in init and onItemChange, or through the data callbacks. The callbacks turn each value
 * into a display string, using "-/-" when it is missing or out of range, and then call
 * RefreshBitmap. RefreshBitmap prerenders one interactive and one ambient bitmap per active slot,
 * and the draw methods only blit those cached images, so a new value shows only after
 * RefreshBitmap has run. A "Second time zone" slot is redrawn once per second by a Handler loop
 * while the face is visible.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.FontIconUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMathod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Fields such as mContext, mOptionDataBase, mId and mLowBitAmbient, and the helper readBitMap, are
 * used here without being declared, so they come from WatchFaceModuleBase. init must run before
 * any draw or callback, because every render path reads the bitmaps and paints it creates.
 */
public class Urban extends WatchFaceModuleBase {

    private static final String    TAG                                  = "Estate";
    /**
     * Period of the second-time-zone loop. The handler also takes a modulo by it so that each
     * redraw lands on a whole-second boundary rather than drifting.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1000;
    /**
     * mVisible decides whether the time-zone loop schedules its next tick. mAmbient selects the
     * prerendered ambient digit and slot bitmaps in place of drawn text in drawDate, drawMonth and
     * drawInterActiveInfos.
     */
    boolean mVisible;
    boolean mAmbient;

    /**
     * Decoded resources and rendered images. releaseAllBitmap recycles whatever each of these
     * fields references at the moment it runs.
     */
    Bitmap mInteractiveBackgroundBitmap, mDateInfoBackgroundBitmap,
            mSInteractiveBackgroundBitmap,
            mInfoBackgroundBitmap,
            mCalendarBitmap, mCalendarHighlightBitmap,
            mAmbientBackgroundBitmap,
            mSAmbientBackgroundBitmap,

            mInteractiveHourPointerBitmap,
            mInteractiveMinutePointerBitmap,
            mInteractiveSecondPointerBitmap, mCentreRoundBitmap,

            mAmbientHourPointerBitmap, mAmbientMinutePointerBitmap,
            mLittleHourPointerBitmap, mLittleMinutePointerBitmap,
            mAmbientMaskBitmap,
            mCalibrationBitmap,
            mRefreshCalendarBitmap, mRefreshCalendarHighlightBitmap,
            mAmPeekBkgBitmap, mWatchfaceScaledBitmap,
            mWatchfaceAmbientScaledBitmap;
    /**
     * The six Opt bitmaps are the cached slot images and are written only through setOptBmp, with
     * Left, Right and Bottom matching tags 1, 2 and 3. The Bottom pair is drawn in the top-centre
     * slot position. minus, plus, percent, degree_c, degree_f, mao and nodata are the glyph
     * bitmaps that getNumBmp assembles for ambient numbers.
     */
    Bitmap mOptLeftBmp = null, mOptRightBmp = null, mOptBottomBmp = null,
            mAmOptLeftBmp = null, mAmOptRightBmp = null, mAmOptBottomBmp = null,
            mHourShadowBitmap, mMinuteShadowBitmap, mSecondShadowBitmap, leftdateam, rightdateam, weekam, montham, mao, nodata, minus, plus, percent, degree_c, degree_f;
    /**
     * Created in init. The paints that receive a shader from getInfoShader draw with that gradient
     * instead of their solid colour, so the #ACACAC colour set in init applies only to draws made
     * without a shader.
     */
    Paint mIconPaint, mText1Paint, mTextDatePaint, mTextDateShadowPaint, mPointerPaint, mTimeZonePaint;
    private Camera mCamera1;
    long AnimStartTime;

    /**
     * Raw values behind the display strings. Each validation path resets a value to 0 when the
     * input is rejected, so 0 here does not tell an empty reading apart from a rejected one; the
     * matching string field is the one that carries "-/-".
     */
    private int weather = 0, temperature = 0, watch_battery = 0, phone_battery = 0, missedCall = 0, unReadMail = 0, steps = 0;
    /**
     * Display strings start as iniData, and getNumBmp turns that exact string into the nodata
     * glyph in ambient mode.
     */
    private String calendar = "", missedCall_s = iniData, unReadMail_s = iniData, temperatureC = iniData, temperatureF = iniData;
    private String watch_battery_s = iniData, phone_battery_s = iniData, calorie_s = iniData, steps_s = iniData;
    private boolean phone_battery_status = false, watch_battery_status = false;
    /**
     * Slot labels taken from the configuration. They are matched by exact string in
     * RefreshBitmapDetail, in the time-zone handler and in RefreshBitmap, and any label not listed
     * there leaves its slot bitmap unchanged.
     */
    private String opt_left = "", opt_right = "", opt_top = "";
    String humidity = iniData, uv = iniData, air_pollution = iniData, sun_rise_set = iniData, exprice_goal = iniData, calendar_num = iniData;
    /**
     * Filled by CommonUtils.getCalnedarInfoFromString in onItemData, and its size becomes
     * calendar_num.
     */
    ArrayList<EventTime> calendar_detail = new ArrayList<EventTime>();
    /**
     * String resource id of the sun rise or set icon glyph. It is replaced from otherWeatherInfos
     * whenever that data arrives.
     */
    int sun_rise_set_icon = FontIconUtils.getSunRise();
    /**
     * -1 stands for an unknown energy level, and RefreshBitmapDetail shows iniData for it instead
     * of the number.
     */
    int energay_level = -1;
    long nextTimetoRefreshCalendar;

    /**
     * Hit-test anchors recorded while drawing. Left holds the horizontal centre of the text, which
     * is why getItemsInfo subtracts half of the width, and all of them stay 0 until the first
     * draw.
     */
    int mDateRectLeft = 0, mDateRectTop = 0, mDateRectWidth = 0;
    int mWeekRectLeft = 0, mWeekRectTop = 0, mWeekRectWidth = 0;
    int mMonthRectLeft = 0, mMonthRectTop = 0, mMonthRectWidth = 0;


    /**
     * Time-zone tick: rebuilds the second-time-zone slot and, while the face is visible, schedules
     * itself for the next whole second. Handler() with no argument binds to the looper of the
     * thread that constructs the module.
     */
    final Handler mUpdateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // The else-if chain updates just one slot per tick, checking left, then right,
                    // then top, so only the first slot labelled "Second time zone" is refreshed
                    // here.
                    if (opt_left.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    } else if (opt_right.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    } else if (opt_top.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    }
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Time left until the next second. For example, at a time ending in 12750
                        // ms, 12750 % 1000 = 750, so the delay is 1000 - 750 = 250 ms.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing before sending keeps at most one pending tick, even when
                        // RefreshBitmap has also just posted one.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
            }
        }
    };

    private boolean shouldChange;
    static final int MSG_UPDATE_SECOND_TIME = 3;
    private int info_num = 0;
    /**
     * Gap in dp between the icon and the value text inside a slot, added to Icon_size when placing
     * the second text line.
     */
    static int INFO_mid_margin = 3;//3dp
    /**
     * These margins are dp values that go through CommonUtils.dp2px before use. The three circle_*
     * values place the left and right slots and the top-centre slot.
     */
    static final int INFO_top_margin = 12;
    static final int month_top_margin = 58;
    static final int day_top_margin = 185;
    static final int week_top_margin = 161;
    static final int date_info_bg_top_margin = 161;
    static final int circle_left_circle_margin_left = 22;
    static final int circle_left_circle_margin_top = 76;
    static final int circle_top_circle_margin_top = 22;
    /**
     * Message id for mDelayInitResourceHandler, posted from onVisibilityChanged.
     */
    final int DELAY_INIT_RES_MSG = 1;
    /**
     * Used in getTimeZoneBitmap, plus 5 dp, as the downward offset of the zone name baseline from
     * the slot's centre.
     */
    static final int TimeZone_size = 12;
    /**
     * Set in getConfigInfos only when some slot is labelled "Second time zone", so it can still be
     * null if no slot uses it.
     */
    private String timeZoneString;
    /**
     * Read from the option database. true shows temperatureC in the Weather slot, and false shows
     * temperatureF.
     */
    private boolean isCTemperature;
    /**
     * Icon and text sizes in dp. They also serve as vertical offsets when laying out a slot, since
     * text baselines are placed one size below the top margin.
     */
    private static final int Icon_size = 18;
    private static final int Text_size = 16;
    /**
     * Placeholder shown for a missing or rejected value. getNumBmp compares with it by equals, so
     * it must stay exactly this string.
     */
    private static final String iniData = "-/-";

    /**
     * All setup happens in init; the constructor does nothing.
     */
    public Urban() {

    }

    /**
     * Loads every resource, then reads the configuration and data, then renders the slots.
     * RefreshBitmap needs mInfoBackgroundBitmap and the paints, so the loading has to come first.
     */
    @Override
    public void init(boolean startWithPhone) {
        mInteractiveBackgroundBitmap = readBitMap("asus_watch_bg");
        mSInteractiveBackgroundBitmap = readBitMap("asus_watch_bg_s");
        mDateInfoBackgroundBitmap = readBitMap("asus_watch_info_date");

        mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_point_second");
        mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute");
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shadow");
        mCentreRoundBitmap = readBitMap("asus_watch_point_movement");
        mAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am");

        mSAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am_s");
        mAmbientMaskBitmap = readBitMap("asus_watch_point_mask_am");
        // Ambient hands are built by getMaskBmp, which combines the hand art with the ambient mask
        // and keeps only the upper half.
        mAmbientHourPointerBitmap = getMaskBmp(mAmbientMaskBitmap, readBitMap("asus_watch_point_hour_am"));
        mAmbientMinutePointerBitmap = getMaskBmp(mAmbientMaskBitmap, readBitMap("asus_watch_point_minute_am"));
        nodata = readBitMap("asus_watch_no_data");
        minus = readBitMap("asus_watch_minus");
        mao = readBitMap("colon_am");
        plus = readBitMap("asus_watch_plus");
        percent = readBitMap("asus_watch_percent");
        degree_c = readBitMap("asus_watch_degree_c");
        degree_f = readBitMap("asus_watch_degree_f");
        // The two ambient date digits are chosen by getLeft_date and getRight_date. onDateChange
        // reloads them when the date changes.
        leftdateam = getAmdate(TimeUtils.getDay().getLeft_date());
        rightdateam = getAmdate(TimeUtils.getDay().getRight_date());
        weekam = getAmWeek();
        // getCurrentMonth() is shifted by one to form the resource suffix, so a value of 0 loads
        // the "_mon_1_am" image.
        montham = readBitMap("asus_watch_mon_" + (TimeUtils.getCurrentMonth() + 1) + "_am");

        // Text sizes are given in dp and converted once here. newPaint supplies the colour, the
        // centre alignment and antialiasing.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mIconPaint.setTextSize(CommonUtils.dp2px(mContext, Icon_size));
        mText1Paint = newPaint(Typeface.SANS_SERIF);
        mText1Paint.setTextSize(CommonUtils.dp2px(mContext, Text_size));
        mText1Paint.setColor(Color.parseColor("#ACACAC"));
        mTextDatePaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD));
        mTextDatePaint.setTextSize(CommonUtils.dp2px(mContext, Text_size));
        mTextDateShadowPaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD));
        mTextDateShadowPaint.setTextSize(CommonUtils.dp2px(mContext, Text_size));
        mTimeZonePaint = newPaint(Typeface.SANS_SERIF);
        mTimeZonePaint.setTextSize(CommonUtils.dp2px(mContext, Text_size));
        mTimeZonePaint.setColor(Color.parseColor("#ACACAC"));

        // Bitmap filtering and dithering make the rotated hand images smoother. drawPointer and
        // drawPointerShadow both use this paint.
        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setDither(true);
        mPointerPaint.setFilterBitmap(true);
        mCamera1 = new Camera();
        // Configuration first, because RefreshBitmap renders only the slots selected by info_num
        // and opt_*.
        getConfigInfos();
        getDataFromDataBase();
        RefreshBitmap();
        // mVisible is set after RefreshBitmap may have posted a time-zone tick. That tick is
        // handled later from the queue, so when init runs on the handler's thread it already sees
        // true and keeps the loop going.
        shouldChange = false;
        mVisible = true;
        mAmbient = false;
    }

    /**
     * Handles the delayed re-render posted by onVisibilityChanged. It calls RefreshBitmap, which
     * also restarts the time-zone loop when a slot needs it.
     */
    final Handler mDelayInitResourceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:
                    RefreshBitmap();
                    break;
            }
        }
    };

    /**
     * Loads the ambient digit image for one value; nom is inserted into the resource name as it
     * is.
     */
    private Bitmap getAmdate(int nom) {

        return readBitMap("asus_watch_date_num_" + nom + "_am");
    }

    /**
     * Builds the resource name from the lowercased weekday string of TimeUtils.getWeek, so that
     * string must match an existing resource name.
     */
    private Bitmap getAmWeek() {
        StringBuilder builder = new StringBuilder();
        String week = builder.append("asus_watch_week_").append(TimeUtils.getWeek(mContext).toLowerCase()).append("_am").toString();
        return readBitMap(week);
    }

    /**
     * Builds an ambient hand. The hand is drawn centred at the top of a canvas as wide as the mask
     * and as tall as the hand, the mask is drawn over it, and the upper half of the hand's column
     * is cut out. That half is then copied into a transparent bitmap of the hand's full size. For
     * a 20x300 hand and a 100-wide mask, the canvas is 100x300, the hand sits at x=40, the cut is
     * 20x150 and the result is 20x300 with only its top 150 rows filled.
     */
    private Bitmap getMaskBmp(Bitmap mask, Bitmap pointer) {
        Bitmap temp;
        Bitmap mScreenBitmap = Bitmap.createBitmap(mask.getWidth(), pointer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // The hand goes down first, and the mask is drawn on top with default source-over
        // blending.
        canvas.drawBitmap(pointer, canvas.getWidth() / 2 - pointer.getWidth() / 2, 0, null);
        canvas.drawBitmap(mask, 0, canvas.getHeight() / 2 - mask.getWidth() / 2, null);
        temp = Bitmap.createBitmap(mScreenBitmap, canvas.getWidth() / 2 - pointer.getWidth() / 2, 0, pointer.getWidth(), pointer.getHeight() / 2);
        // The full-size work canvas can be recycled once the cut has been taken with createBitmap,
        // which returns a separate bitmap.
        mScreenBitmap.recycle();
        // Padding back to the full hand height keeps the pivot at the bitmap's centre, which is
        // what drawPointer needs.
        Bitmap ret = Bitmap.createBitmap(pointer.getWidth(), pointer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas Newcanvas = new Canvas(ret);
        Newcanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        Newcanvas.drawBitmap(temp, 0, 0, null);
        return ret;
    }

    /**
     * The tick loop is stopped before recycling, so that no queued tick renders a slot from a
     * bitmap that has already been recycled.
     */
    @Override
    public void uninit() {
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        releaseAllBitmap();
        mDelayInitResourceHandler.removeMessages(DELAY_INIT_RES_MSG);
        return;
    }


    /**
     * A one-second frame period when TimeUtils reports tick mode, and 100 ms otherwise, which
     * keeps the second hand moving in finer steps.
     */
    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? 1000 : 100;
    }


    /**
     * Reloads the date-dependent ambient images and rereads the daily step and calorie counts from
     * the database, then re-renders the slots.
     */
    @Override
    public void onDateChange() {

        leftdateam = getAmdate(TimeUtils.getDay().getLeft_date());
        rightdateam = getAmdate(TimeUtils.getDay().getRight_date());
        weekam = getAmWeek();
        montham = readBitMap("asus_watch_mon_" + (TimeUtils.getCurrentMonth() + 1) + "_am");
        getDailyStepInfo();

        RefreshBitmap();

    }

    /**
     * Full reload after the user changes the slot selection: configuration, stored data, then the
     * slot bitmaps.
     */
    @Override
    public void onItemChange() {
        getConfigInfos();
        getDataFromDataBase();
        RefreshBitmap();
    }

    /**
     * Accepts 0..100. Integer.MIN_VALUE or anything outside that range gives "-/-" and a raw value
     * of 0. For example, 57 gives "57%" and 120 gives "-/-".
     */
    @Override
    public void onWatchBatteryChange(int data, boolean status) {
        Log.d(TAG, "onWatchBatteryChange");
        watch_battery = data;
        if (watch_battery == Integer.MIN_VALUE || watch_battery > 100 || watch_battery < 0) {
            watch_battery_s = iniData;
            watch_battery = 0;
        } else {
            watch_battery_s = String.valueOf(data) + "%";
        }
        watch_battery_status = status;
        RefreshBitmap();
    }

    @Override
    public void onDailyStepsChange(int step, int stepTarget) {
        Log.d(TAG, "onDailyStepsChange");
        getDailyStepInfo(step, stepTarget);
        RefreshBitmap();
    }

    @Override
    public void onEnergyLevelChange(int data) {
        Log.d(TAG, "onEnergyLevelChange");
        // Stored as it is; the -1 case becomes "-/-" only when the slot is rendered.
        energay_level = data;
        RefreshBitmap();
    }

    /**
     * Negative means no reading and shows "-/-", while 0 is shown as "0".
     */
    @Override
    public void onCalorieChange(int data, int target) {
        Log.d(TAG, "onCalorieChange");
        if (data < 0) {
            calorie_s = iniData;
        } else {
            calorie_s = String.valueOf(data);
        }
        RefreshBitmap();
    }

    /**
     * Only the keys present in the bundle are updated, and the others keep their last values. The
     * slots are re-rendered once at the end, and the method returns true in every case.
     */
    @Override
    public boolean onItemData(Bundle data) {

        if (data.containsKey("weather")) {
            weather = data.getInt("weather");
        }
        if (data.containsKey("temperature")) {
            temperature = data.getInt("temperature");
            // Valid range is -100..100. For example, 25 gives "25℃", and the Fahrenheit string
            // uses CommonUtils.c2f with the ℉ sign.
            if (temperature == Integer.MIN_VALUE || temperature > 100 || temperature < -100) {
                temperature = 0;
                temperatureC = iniData;
                temperatureF = iniData;
            } else {
                temperatureC = String.valueOf(temperature) + "\u2103";
                temperatureF = String.valueOf(CommonUtils.c2f(temperature)) + "\u2109";

            }

        }
        if (data.containsKey("MissedCall")) {
            missedCall = data.getInt("MissedCall");
            // A negative count or Integer.MIN_VALUE becomes "-/-". Other counts are formatted by
            // CommonUtils.getMissedCall, which the unread-mail branch below also uses.
            if (missedCall == Integer.MIN_VALUE || missedCall < 0) {
                missedCall = 0;
                missedCall_s = iniData;
            } else {
                missedCall_s = CommonUtils.getMissedCall(missedCall);
            }

        }
        if (data.containsKey("UnReadEmail")) {
            unReadMail = data.getInt("UnReadEmail");
            if (unReadMail == Integer.MIN_VALUE || unReadMail < 0) {
                unReadMail = 0;
                unReadMail_s = iniData;
            } else {
                unReadMail_s = CommonUtils.getMissedCall(unReadMail);
            }

        }

        if (data.containsKey("PhoneBattery")) {
            phone_battery = data.getInt("PhoneBattery");
            if (phone_battery == Integer.MIN_VALUE || phone_battery < 0 || phone_battery > 100) {
                phone_battery = 0;
                phone_battery_s = iniData;
            } else {
                phone_battery_s = String.valueOf(phone_battery) + "%";
            }
            // Read whenever PhoneBattery is present. Bundle.getBoolean returns false if the status
            // key is missing.
            phone_battery_status = data.getBoolean("PhoneBatteryStatus");

        }

        if (data.containsKey("CalendarInfo")) {
            calendar = data.getString("CalendarInfo");
            // Parses the event string into calendar_detail; the list's size becomes the
            // "calendar_event_num" text.
            CommonUtils.getCalnedarInfoFromString(calendar_detail, calendar);
            calendar_num = String.valueOf(calendar_detail.size());
        }
        // Humidity and UV from the bundle are formatted straight from the int, with no range
        // check.
        if (data.containsKey("humidity")) {
            int tmp;
            tmp = data.getInt("humidity");
            humidity = String.valueOf(tmp);
        }
        if (data.containsKey("UltravioletIndex")) {
            int tmp;
            tmp = data.getInt("UltravioletIndex");
            uv = String.valueOf(tmp);
        }
        // A single string carries the extra weather fields, and the three CommonUtils helpers each
        // pull their own part from it.
        if (data.containsKey("otherWeatherInfos")) {
            String tmp;
            tmp = data.getString("otherWeatherInfos");
            air_pollution = CommonUtils.getAirpollution(tmp);
            sun_rise_set = CommonUtils.getSunRiseSet(tmp);
            sun_rise_set_icon = CommonUtils.getSunRiseSetIcon(tmp);
        }
        Log.v("watchface", "weather=" + weather + " temperature=" + temperature + " missedcall=" + missedCall + " calendar=" + calendar);
        RefreshBitmap();
        return true;
    }

    @Override
    public void onChrismasDate(String data, boolean isChrismas) {

    }

    /**
     * Base paint for all text: opaque white, with CENTER alignment so that the x passed to
     * drawText is the text's horizontal centre. Every caller passes a centre x for that reason.
     */
    private Paint newPaint(Typeface typeface) {
        Paint ret = new Paint();
        ret.setARGB(255, 255, 255, 255);
        ret.setTextAlign(Paint.Align.CENTER);
        ret.setStrokeWidth(5.f);
        ret.setAntiAlias(true);
        ret.setStrokeCap(Paint.Cap.ROUND);
        ret.setTypeface(typeface);
        return ret;
    }

    /**
     * An array of one, two or three selected items fills opt_left, opt_right and opt_top in that
     * order. Any other length leaves all three as they were. info_num, which drives the layout,
     * comes separately from StaticMathod.getConfigNum.
     */
    private void getConfigInfos() {
        SingleConfig1 sf = mOptionDataBase.getConfigFromId(mId);
        if (1 == sf.getSelectItems().length) {
            opt_left = sf.getSelectedString(sf.getSelectItems()[0]);
        } else if (2 == sf.getSelectItems().length) {
            opt_left = sf.getSelectedString(sf.getSelectItems()[0]);
            opt_right = sf.getSelectedString(sf.getSelectItems()[1]);
        } else if (3 == sf.getSelectItems().length) {
            opt_left = sf.getSelectedString(sf.getSelectItems()[0]);
            opt_right = sf.getSelectedString(sf.getSelectItems()[1]);
            opt_top = sf.getSelectedString(sf.getSelectItems()[2]);
        }
        info_num = StaticMathod.getConfigNum(sf);
        // The city of the time zone is resolved only when some slot shows the second time zone.
        if (opt_left.equals("Second time zone") || opt_right.equals("Second time zone") || opt_top.equals("Second time zone")) {
            timeZoneString = CommonUtils.getTimezoneFromCity(mContext, sf.getSelectedTimeZone());
        }
        isCTemperature = mOptionDataBase.getTempDegree();
    }

    /**
     * Reads every stored value and applies the same validation as the matching callbacks, so init
     * and onItemChange start from the same strings the callbacks would produce.
     */
    private void getDataFromDataBase() {
        getDailyStepInfo();
        watch_battery = mOptionDataBase.getWatchBattery();
        if (watch_battery == Integer.MIN_VALUE || watch_battery > 100 || watch_battery < 0) {
            watch_battery_s = iniData;
            watch_battery = 0;
        } else {
            watch_battery_s = String.valueOf(watch_battery) + "%";
        }
        watch_battery_status = mOptionDataBase.getWatchBatterStatus();

        weather = mOptionDataBase.getWhether();
        temperature = mOptionDataBase.getTemperature();
        if (temperature == Integer.MIN_VALUE || temperature > 100 || temperature < -100) {
            temperature = 0;
            temperatureC = iniData;
            temperatureF = iniData;
        } else {
            temperatureC = String.valueOf(temperature) + "\u2103";
            temperatureF = String.valueOf(CommonUtils.c2f(temperature)) + "\u2109";

        }
        missedCall = mOptionDataBase.getMissedCall();

        if (missedCall == Integer.MIN_VALUE || missedCall < 0) {
            missedCall = 0;
            missedCall_s = iniData;
        } else {
            missedCall_s = CommonUtils.getMissedCall(missedCall);
        }
        unReadMail = mOptionDataBase.getUnReadEmail();

        if (unReadMail == Integer.MIN_VALUE || unReadMail < 0) {
            unReadMail = 0;
            unReadMail_s = iniData;
        } else {
            unReadMail_s = CommonUtils.getMissedCall(unReadMail);
        }

        calendar = mOptionDataBase.getCalenderEvent();
        phone_battery = mOptionDataBase.getPhoneBattery();
        if (phone_battery == Integer.MIN_VALUE || phone_battery < 0 || phone_battery > 100) {
            phone_battery = 0;
            phone_battery_s = iniData;
        } else {
            phone_battery_s = String.valueOf(phone_battery) + "%";
        }
        phone_battery_status = mOptionDataBase.getPhoneBatteryStatus();

        energay_level = mOptionDataBase.getEnergeylevel();

        int tmp;
        tmp = mOptionDataBase.getUltraviolet();
        // Integer.MIN_VALUE is the database's "no value" marker here and becomes "-/-".
        if (tmp == Integer.MIN_VALUE) {
            uv = iniData;
        } else {
            uv = String.valueOf(tmp);
        }
        tmp = mOptionDataBase.getHumidity();
        if (tmp == Integer.MIN_VALUE) {
            humidity = iniData;
        } else {
            humidity = String.valueOf(tmp);
        }

        // The same helpers as in onItemData split this one string into air pollution, sun rise or
        // set text, and its icon.
        String other_weather_infos = mOptionDataBase.getOtherWeatherInfos();

        air_pollution = CommonUtils.getAirpollution(other_weather_infos);
        sun_rise_set = CommonUtils.getSunRiseSet(other_weather_infos);
        sun_rise_set_icon = CommonUtils.getSunRiseSetIcon(other_weather_infos);

    }

    /**
     * Reads today's steps and target and then the calorie count from the database. onDateChange
     * uses it so the new day's counters are picked up.
     */
    private void getDailyStepInfo() {
        int temp = mOptionDataBase.getDailySteps();
        int PROGRESS_MAX = mOptionDataBase.getTargetDailySteps();
        getDailyStepInfo(temp, PROGRESS_MAX);
        int data = mOptionDataBase.getCalorie();
        if (data < 0) {
            calorie_s = iniData;
        } else {
            calorie_s = String.valueOf(data);
        }
    }

    /**
     * pro_per is the daily target; a value of 0 or less falls back to 7000. A negative step count
     * shows "-/-" for both steps and goal.
     */
    private void getDailyStepInfo(int step, int pro_per) {
        if (step < 0) {
            steps_s = iniData;
            exprice_goal = iniData;

        } else {
            // fall back to a 7000 step goal when no target is set
            int PROGRESS_MAX = 7000;
            int temp = 0;
            if (pro_per > 0) {
                PROGRESS_MAX = pro_per;
            }
            // The percentage is rounded and capped at 100. For 3500 steps with no target:
            // 3500*100/7000.0 = 50, so "50%". For 9000 steps with a target of 8000: 112.5 rounds
            // to 113, which is capped to "100%".
            temp = Math.round(step * 100 / (PROGRESS_MAX * 1.0f));
            if (temp > 100) {
                temp = 100;
            }

            exprice_goal = String.valueOf(temp) + "%";
            steps_s = String.valueOf(step);

        }
    }

    /**
     * Recycles the bitmaps and drops the paints and camera. After this, any draw or render call
     * would fail until init runs again.
     */
    private void releaseAllBitmap() {
        releaseBitmap(mInteractiveBackgroundBitmap);
        releaseBitmap(mSInteractiveBackgroundBitmap);
        releaseBitmap(mDateInfoBackgroundBitmap);
        releaseBitmap(mCalibrationBitmap);
        releaseBitmap(mInfoBackgroundBitmap);
        releaseBitmap(mInteractiveHourPointerBitmap);
        releaseBitmap(mInteractiveMinutePointerBitmap);
        releaseBitmap(mInteractiveSecondPointerBitmap);
        releaseBitmap(mLittleHourPointerBitmap);
        releaseBitmap(mLittleMinutePointerBitmap);
        releaseBitmap(mCalendarBitmap);
        releaseBitmap(mCalendarHighlightBitmap);
        releaseBitmap(mRefreshCalendarBitmap);
        releaseBitmap(mRefreshCalendarHighlightBitmap);
        releaseBitmap(mAmbientBackgroundBitmap);
        releaseBitmap(mSAmbientBackgroundBitmap);
        releaseBitmap(mAmbientHourPointerBitmap);
        releaseBitmap(mAmbientMinutePointerBitmap);
        releaseBitmap(mOptLeftBmp);
        releaseBitmap(mOptRightBmp);
        releaseBitmap(mOptBottomBmp);
        releaseBitmap(mAmOptLeftBmp);
        releaseBitmap(mAmOptRightBmp);
        releaseBitmap(mAmOptBottomBmp);
        releaseBitmap(mAmPeekBkgBitmap);
        releaseBitmap(mWatchfaceScaledBitmap);
        releaseBitmap(mWatchfaceAmbientScaledBitmap);
        releaseBitmap(mCentreRoundBitmap);
        releaseBitmap(mAmbientMaskBitmap);
        releaseBitmap(leftdateam);
        releaseBitmap(rightdateam);
        releaseBitmap(weekam);
        releaseBitmap(montham);
        releaseBitmap(mao);
        releaseBitmap(nodata);
        releaseBitmap(minus);
        releaseBitmap(plus);
        releaseBitmap(percent);
        releaseBitmap(degree_c);
        releaseBitmap(degree_f);
        releaseBitmap(mHourShadowBitmap);
        releaseBitmap(mMinuteShadowBitmap);
        releaseBitmap(mSecondShadowBitmap);
        if (mCamera1 != null) {
            mCamera1 = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mText1Paint != null) {
            mText1Paint = null;
        }
        if (mTextDatePaint != null) {
            mTextDatePaint = null;
        }
        if (mTextDateShadowPaint != null) {
            mTextDateShadowPaint = null;
        }
        if (mPointerPaint != null) {
            mPointerPaint = null;
        }
        if (mTimeZonePaint != null) {
            mTimeZonePaint = null;
        }
    }

    /**
     * Null-tolerant, because some fields are never loaded for certain layouts.
     */
    private void releaseBitmap(Bitmap bmp) {
        if (null != bmp) {
            bmp.recycle();
        }
    }

    /**
     * In low-bit ambient mode, antialiasing is turned off on every paint while ambient and turned
     * back on when active. The slots are then re-rendered because their background,
     * mInfoBackgroundBitmap, has just been swapped.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        mAmbient = inAmbientMode;
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mText1Paint.setAntiAlias(antiAlias);
            mTextDatePaint.setAntiAlias(antiAlias);
            mTextDateShadowPaint.setAntiAlias(antiAlias);
            mPointerPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
        }
        exchangeAmbientActiveBitmap(inAmbientMode);
        RefreshBitmap();
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        // The date panel sits 4 dp lower here than in drawInteractiveView.
        canvas.drawBitmap(mDateInfoBackgroundBitmap, canvas.getWidth() / 2 - mDateInfoBackgroundBitmap.getWidth() / 2, CommonUtils.dp2px(mContext, date_info_bg_top_margin + 4), null);

        drawAmbientViewNoBg(canvas);

    }

    /**
     * Ambient drawing has no second hand and no hand shadows. The centre cap is drawn last so that
     * it covers the hand pivots.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        float hourAngle = TimeUtils.getHrRot();
        float minuteAngle = TimeUtils.getMinRot();
        float front_centerX = (float) canvasWidth / 2.0f;
        float front_centerY = (float) canvasHeight / 2.0f;

        drawInterActiveInfos(canvas);
        drawPointer(canvas, mAmbientHourPointerBitmap, hourAngle, front_centerX, front_centerY);
        drawPointer(canvas, mAmbientMinutePointerBitmap, minuteAngle, front_centerX, front_centerY);

        canvas.drawBitmap(mCentreRoundBitmap, front_centerX - mCentreRoundBitmap.getWidth() / 2, front_centerY - mCentreRoundBitmap.getHeight() / 2, null);

    }

    /**
     * Full-size background and date panel first, then everything else on top of them.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        int mCanvasWidth = canvas.getWidth();
        canvas.save();
        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mDateInfoBackgroundBitmap, mCanvasWidth / 2 - mDateInfoBackgroundBitmap.getWidth() / 2, CommonUtils.dp2px(mContext, date_info_bg_top_margin), null);
        canvas.restore();
        drawInteractiveViewNobg(canvas);
    }

    /**
     * Order of drawing: info slots and date, then all three shadows, then the hour, minute and
     * second hands, then the cap. Drawing the shadows first keeps each one underneath every hand.
     */
    private void drawInteractiveViewNobg(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        float hourAngle = TimeUtils.getHrRot();
        float minuteAngle = TimeUtils.getMinRot();
        float secondAngle = TimeUtils.getSecRot();
        float front_centerX = (float) canvasWidth / 2.0f;
        float front_centerY = (float) canvasHeight / 2.0f;
        float fcircle_left = front_centerX - mCentreRoundBitmap.getWidth() / 2;
        float fcircle_top = front_centerY - mCentreRoundBitmap.getHeight() / 2;

        drawInterActiveInfos(canvas);

        drawPointerShadow(canvas, mSecondShadowBitmap, secondAngle, front_centerX, front_centerY, CommonUtils.dp2px(mContext, 3));
        drawPointerShadow(canvas, mHourShadowBitmap, hourAngle, front_centerX, front_centerY, CommonUtils.dp2px(mContext, 3));
        drawPointerShadow(canvas, mMinuteShadowBitmap, minuteAngle, front_centerX, front_centerY, CommonUtils.dp2px(mContext, 3));

        drawPointer(canvas, mInteractiveHourPointerBitmap, hourAngle, front_centerX, front_centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, minuteAngle, front_centerX, front_centerY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, secondAngle, front_centerX, front_centerY);
        canvas.drawBitmap(mCentreRoundBitmap, fcircle_left, fcircle_top, null);
    }

    /**
     * The bitmap is centred on the dial centre and the canvas is rotated about that point by the
     * angle in degrees. Hand art therefore needs its pivot at the bitmap's centre.
     */
    private void drawPointer(Canvas canvas, Bitmap mPointerBitmap, float mPointerAngle, float front_centerX, float front_centerY) {
        float mTempHeight, mTempWidth;
        mTempWidth = mPointerBitmap.getWidth();
        mTempHeight = mPointerBitmap.getHeight();
        canvas.save();
        canvas.rotate(mPointerAngle, front_centerX, front_centerY);
        float relativeX = front_centerX - mTempWidth / 2;
        float relativeY = front_centerY - mTempHeight / 2;
        canvas.drawBitmap(mPointerBitmap, relativeX, relativeY, mPointerPaint);
        canvas.restore();
    }

    /**
     * Draws the hand again, shifted by a small offset worked out in the hand's rotated frame. With
     * angle 90 and distance 6 px, 0.02*90 = 1.8 rad gives an offset of about x 5.84 and y -1.36;
     * at angle 0 the offset is (0, distance).
     */
    private void drawPointerShadow(Canvas canvas, Bitmap mPointerBitmap, float mPointerAngle, float front_centerX, float front_centerY, float distance) {
        float mTempHeight, mTempWidth;
        mTempWidth = mPointerBitmap.getWidth();
        mTempHeight = mPointerBitmap.getHeight();
        canvas.save();
        canvas.rotate(mPointerAngle, front_centerX, front_centerY);
        float relativeX = front_centerX - mTempWidth / 2;
        float relativeY = front_centerY - mTempHeight / 2;
        float anotherAngle = 0f + mPointerAngle;
        float shadowOffsetX = (float) (distance * Math.sin(0.02 * (anotherAngle)));
        float shadowOffsetY = (float) (distance * Math.cos(0.02 * (anotherAngle)));
        canvas.drawBitmap(mPointerBitmap, relativeX + shadowOffsetX, relativeY + shadowOffsetY, mPointerPaint);
        canvas.restore();
    }


    /**
     * Ambient mode draws the prerendered month image. Active mode draws the month name twice: a
     * near-opaque black copy 1 px left and 2 px down, then the gradient copy on top. The centre x
     * comes from the background bitmap's width.
     */
    private void drawMonth(Canvas canvas) {
        if (mAmbient) {
            canvas.drawBitmap(montham, mInteractiveBackgroundBitmap.getWidth() / 2 - montham.getWidth() / 2, CommonUtils.dp2px(mContext, month_top_margin - montham.getHeight() / 2 - 1), null);
        } else {
            mTextDateShadowPaint.setColor(Color.parseColor("#f0000000"));
            canvas.drawText(TimeUtils.getMonthFull(mContext), mInteractiveBackgroundBitmap.getWidth() / 2 - 1, CommonUtils.dp2px(mContext, month_top_margin) + 2, mTextDateShadowPaint);
            mTextDatePaint.setShader(getInfoShader(phone_battery_s, mInteractiveBackgroundBitmap.getWidth() / 2, CommonUtils.dp2px(mContext, month_top_margin), mTextDatePaint));
            canvas.drawText(TimeUtils.getMonthFull(mContext), mInteractiveBackgroundBitmap.getWidth() / 2, CommonUtils.dp2px(mContext, month_top_margin), mTextDatePaint);
        }
        // Anchors for the month hit-rect, with the top 16 dp above the month baseline.
        // getItemsInfo applies the width.
        mMonthRectLeft = mInteractiveBackgroundBitmap.getWidth() / 2;
        mMonthRectTop = CommonUtils.dp2px(mContext, month_top_margin - 16);
    }

    /**
     * In ambient mode the date uses digit images. When getLeft_date() is 0 only the right digit is
     * drawn; otherwise the two digits sit on either side of the centre. Both are bottom-aligned to
     * the day_top_margin line.
     */
    private void drawDate(Canvas canvas) {
        float center = mInteractiveBackgroundBitmap.getWidth() / 2;
        if (mAmbient) {

            if (TimeUtils.getDay().getLeft_date() != 0) {

                canvas.drawBitmap(leftdateam, center - leftdateam.getWidth(), CommonUtils.dp2px(mContext, day_top_margin) - leftdateam.getHeight(), null);
                canvas.drawBitmap(rightdateam, center, CommonUtils.dp2px(mContext, day_top_margin) - leftdateam.getHeight(), null);
            } else {

                canvas.drawBitmap(rightdateam, center - leftdateam.getWidth() / 2, CommonUtils.dp2px(mContext, day_top_margin) - leftdateam.getHeight(), null);

            }
            canvas.drawBitmap(weekam, center - weekam.getWidth() / 2, CommonUtils.dp2px(mContext, week_top_margin - weekam.getHeight() / 2 - 2), null);
        } else {
            // Active mode follows the same shadow-then-gradient scheme as the month, for both the
            // day number and the weekday.
            mTextDateShadowPaint.setColor(Color.parseColor("#f0000000"));
            canvas.drawText(String.valueOf(TimeUtils.getCurrentDay()), center - 1, CommonUtils.dp2px(mContext, day_top_margin) + 2, mTextDateShadowPaint);
            mTextDateShadowPaint.setColor(Color.parseColor("#f0000000"));
            canvas.drawText(String.valueOf(TimeUtils.getWeek(mContext)), center - 1, CommonUtils.dp2px(mContext, week_top_margin) + 2, mTextDateShadowPaint);
            mTextDatePaint.setShader(getInfoShader(phone_battery_s, center, CommonUtils.dp2px(mContext, day_top_margin), mTextDatePaint));
            canvas.drawText(String.valueOf(TimeUtils.getCurrentDay()), center, CommonUtils.dp2px(mContext, day_top_margin), mTextDatePaint);
            mTextDatePaint.setShader(getInfoShader(phone_battery_s, center, CommonUtils.dp2px(mContext, week_top_margin), mTextDatePaint));
            canvas.drawText(String.valueOf(TimeUtils.getWeek(mContext)), center, CommonUtils.dp2px(mContext, week_top_margin), mTextDatePaint);
            // These anchors are updated only in active mode, so while ambient the hit-rects keep
            // their last active positions.
            mWeekRectLeft = (int) center;
            mWeekRectTop = CommonUtils.dp2px(mContext, week_top_margin - 14);
            mDateRectLeft = (int) center;
            mDateRectTop = CommonUtils.dp2px(mContext, day_top_margin - 14);
        }
    }

    /**
     * Layout depends on info_num. 0 shows the month. 1 shows one top-centre slot. 2 shows left and
     * right slots plus the month. Any other value shows left, right and top-centre slots. The date
     * and weekday are drawn in every case.
     */
    private void drawInterActiveInfos(Canvas canvas) {
        float left, top;
        drawDate(canvas);
        if (info_num == 0) {
            drawMonth(canvas);
        } else if (info_num == 1) {
            // The top-centre slot is centred on the background bitmap's width and placed
            // circle_top_circle_margin_top dp from the top.
            left = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            top = CommonUtils.dp2px(mContext, circle_top_circle_margin_top);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }
        } else if (info_num == 2) {
            left = CommonUtils.dp2px(mContext, circle_left_circle_margin_left);
            top = CommonUtils.dp2px(mContext, circle_left_circle_margin_top);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }
            // The right slot's x is 61 dp plus one slot width. For a 100 px slot and dp2px(61) =
            // 122, it starts at 222.
            left = CommonUtils.dp2px(mContext, 61) + mInfoBackgroundBitmap.getWidth();
            top = CommonUtils.dp2px(mContext, circle_left_circle_margin_top);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptRightBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptRightBmp, left, top, null);
            }
            drawMonth(canvas);
        } else {

            // This branch also takes any info_num above 3, so it draws from the three cached slot
            // images.
            left = CommonUtils.dp2px(mContext, circle_left_circle_margin_left);
            top = CommonUtils.dp2px(mContext, circle_left_circle_margin_top);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }
            left = CommonUtils.dp2px(mContext, 61) + mInfoBackgroundBitmap.getWidth();
            top = CommonUtils.dp2px(mContext, circle_left_circle_margin_top);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptRightBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptRightBmp, left, top, null);
            }
            left = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            top = CommonUtils.dp2px(mContext, circle_top_circle_margin_top);
            if (mAmbient) {
                canvas.drawBitmap(mAmOptBottomBmp, left, top, null);
            } else {
                canvas.drawBitmap(mOptBottomBmp, left, top, null);
            }

        }

    }

    /**
     * On becoming visible, a slot re-render is queued 50 ms later, and any pending one is
     * replaced. On becoming hidden, the time-zone tick is cancelled; it resumes through that
     * re-render.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        mVisible = visible;
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mDelayInitResourceHandler.removeMessages(DELAY_INIT_RES_MSG);
            mDelayInitResourceHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            shouldChange = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {

    }

    /**
     * Tap areas: the date and weekday every time, then one rectangle per slot at the same
     * positions drawInterActiveInfos uses for info_num 1..3, or the month rectangle when info_num
     * is 0. Each slot's type comes from its label through option2ItemTeype.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> result = new ArrayList<ItemRectInfo>();
        // Fixed widths in dp; the height 16 is given in dp as well and converted in
        // createDateItemRectInfo.
        mDateRectWidth = CommonUtils.dp2px(mContext, 22);
        mWeekRectWidth = CommonUtils.dp2px(mContext, 36);
        mMonthRectWidth = CommonUtils.dp2px(mContext, 88);
        // Left comes from the recorded centre anchor. With a centre of 200 and dp2px(22) = 44, the
        // rectangle starts at 178.
        result.add(createDateItemRectInfo(mDateRectLeft - mDateRectWidth / 2, mDateRectTop, mDateRectWidth, 16, null));
        result.add(createDateItemRectInfo(mWeekRectLeft - mWeekRectWidth / 2, mWeekRectTop, mWeekRectWidth, 16, null));
        if (info_num == 1) {
            int left = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            int top = CommonUtils.dp2px(mContext, circle_top_circle_margin_top);
            ItemRectInfo ir = new ItemRectInfo();
            ir.rect = new Rect(left, top, mInfoBackgroundBitmap.getWidth() + left, mInfoBackgroundBitmap.getHeight() + top);
            ir.type = ItemRectInfo.option2ItemTeype(opt_left);
            result.add(ir);
        } else if (info_num == 2) {
            int left = CommonUtils.dp2px(mContext, circle_left_circle_margin_left);
            int top = CommonUtils.dp2px(mContext, circle_left_circle_margin_top);
            ItemRectInfo ir = new ItemRectInfo();
            ir.rect = new Rect(left, top, mInfoBackgroundBitmap.getWidth() + left, mInfoBackgroundBitmap.getHeight() + top);
            ir.type = ItemRectInfo.option2ItemTeype(opt_left);
            result.add(ir);
            left = CommonUtils.dp2px(mContext, 61) + mInfoBackgroundBitmap.getWidth();
            top = CommonUtils.dp2px(mContext, circle_left_circle_margin_top);
            ItemRectInfo ir1 = new ItemRectInfo();
            ir1.rect = new Rect(left, top, mInfoBackgroundBitmap.getWidth() + left, mInfoBackgroundBitmap.getHeight() + top);
            ir1.type = ItemRectInfo.option2ItemTeype(opt_right);
            result.add(ir1);

        } else if (info_num == 3) {

            int left = CommonUtils.dp2px(mContext, circle_left_circle_margin_left);
            int top = CommonUtils.dp2px(mContext, circle_left_circle_margin_top);
            ItemRectInfo ir = new ItemRectInfo();
            ir.rect = new Rect(left, top, mInfoBackgroundBitmap.getWidth() + left, mInfoBackgroundBitmap.getHeight() + top);
            ir.type = ItemRectInfo.option2ItemTeype(opt_left);
            result.add(ir);

            left = CommonUtils.dp2px(mContext, 61) + mInfoBackgroundBitmap.getWidth();
            top = CommonUtils.dp2px(mContext, circle_left_circle_margin_top);
            ItemRectInfo ir1 = new ItemRectInfo();
            ir1.rect = new Rect(left, top, mInfoBackgroundBitmap.getWidth() + left, mInfoBackgroundBitmap.getHeight() + top);
            ir1.type = ItemRectInfo.option2ItemTeype(opt_right);
            result.add(ir1);
            left = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            top = CommonUtils.dp2px(mContext, circle_top_circle_margin_top);
            ItemRectInfo ir2 = new ItemRectInfo();
            ir2.rect = new Rect(left, top, mInfoBackgroundBitmap.getWidth() + left, mInfoBackgroundBitmap.getHeight() + top);
            ir2.type = ItemRectInfo.option2ItemTeype(opt_top);
            result.add(ir2);

        } else if (info_num == 0) {
            result.add(createDateItemRectInfo(mMonthRectLeft - mMonthRectWidth / 2, mMonthRectTop, mMonthRectWidth, 16, null));
        }
        return result;
    }


    /**
     * record_height is in dp and is converted here. A non-null bmp replaces both sizes with its
     * pixel size. The type is set to "calendar_event_num" for every rectangle made here.
     */
    private ItemRectInfo createDateItemRectInfo(int left, int top, int record_width, int record_height, Bitmap bmp) {
        ItemRectInfo ir = new ItemRectInfo();
        int height = CommonUtils.dp2px(mContext, record_height);
        if (bmp != null) {
            record_width = bmp.getWidth();
            height = bmp.getHeight();
        }
        ir.rect = new Rect(left, top, left + record_width, top + height);
        ir.type = ItemRectInfo.option2ItemTeype("calendar_event_num");
        return ir;
    }

    /**
     * The face, scaled to a square of realWidth - peekHeight, is drawn at x = peekHeight/2 over
     * the small-screen background. For realWidth 400 and peekHeight 60, the face is 340x340 at x =
     * 30, centred horizontally.
     */
    @Override
    public void drawPeekView(Canvas canvas, int realWidth, int realHeight, int peekHeight) {
        mWatchfaceScaledBitmap = getWatchfaceBmp(realWidth, realHeight, peekHeight);
        canvas.drawBitmap(mSInteractiveBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchfaceScaledBitmap, peekHeight / 2, 0, null);
    }

    /**
     * Renders the active face without background into a full-size buffer, scales it down to a
     * square of side realWidth - peekHeight, and recycles the buffer.
     */
    @Override
    protected Bitmap getWatchfaceBmp(int realWidth, int realHeight, int peekHeight) {
        Bitmap mScreenBitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, mScreenBitmap.getWidth(), mScreenBitmap.getHeight(), paint);
        drawInteractiveViewNobg(canvas);
        Bitmap ret = Bitmap.createScaledBitmap(mScreenBitmap, realWidth - peekHeight, realWidth - peekHeight, true);
        mScreenBitmap.recycle();
        return ret;
    }

    /**
     * Ambient counterpart of drawPeekView, using the ambient small-screen background and the base
     * class's getWatchfaceAmbientBmp.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int realWidth, int realHeight, int peekHeight) {
        mWatchfaceAmbientScaledBitmap = getWatchfaceAmbientBmp(realWidth, realHeight, peekHeight);
        canvas.drawBitmap(mSAmbientBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchfaceAmbientScaledBitmap, peekHeight / 2, 0, null);
    }


    /**
     * Second-time-zone slot for active mode: slot background, the zone's short name below the
     * centre, its AM/PM label above, and two small hands for that zone's time. Vertical positions
     * are offset from centerX; for a 120 px slot with dp2px(17) = 34 and dp2px(8) = 16, the name
     * baseline is 94 and the AM/PM baseline is 44.
     */
    private Bitmap getTimeZoneBitmap() {

        Bitmap mScreenBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int centerX = mInfoBackgroundBitmap.getWidth() / 2;
        int centerY = mInfoBackgroundBitmap.getHeight() / 2;
        // The shader is rebuilt before each text because its gradient is sized from that text's
        // bounds.
        mTimeZonePaint.setShader(getInfoShader(CommonUtils.getShortNameFromTimeZone(mContext, timeZoneString, 6), centerX, centerY, mTimeZonePaint));
        float temp = centerX + CommonUtils.dp2px(mContext, TimeZone_size + 5);
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, timeZoneString, 6), centerX, temp, mTimeZonePaint);
        temp = centerX - CommonUtils.dp2px(mContext, 8);
        mTimeZonePaint.setShader(getInfoShader(TimeUtils.getAmPmforSpecTimeZone(timeZoneString), centerX, (int) temp - CommonUtils.dp2px(mContext, 12), mTimeZonePaint));
        canvas.drawText(TimeUtils.getAmPmforSpecTimeZone(timeZoneString), centerX, temp, mTimeZonePaint);
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotforSpecTimeZone(timeZoneString), centerX, centerY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotforSpecTimeZone(timeZoneString), centerX, centerY);
        return mScreenBitmap;
    }

    /**
     * Ambient version: the AM/PM label and the zone name are assembled from letter images by
     * getAmString instead of being drawn as text. The small hands are the same ones that
     * exchangeAmbientActiveBitmap swaps to their ambient versions.
     */
    private Bitmap getAmTimeZoneBitmap() {
        Bitmap mScreenBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int centerX = mInfoBackgroundBitmap.getWidth() / 2;
        int centerY = mInfoBackgroundBitmap.getHeight() / 2;
        Bitmap amBitmap = getAmString(TimeUtils.getAmPmforSpecTimeZone(timeZoneString));
        float temp = centerX - CommonUtils.dp2px(mContext, 8) - amBitmap.getHeight();
        if (null != amBitmap) {
            canvas.drawBitmap(amBitmap, centerX - amBitmap.getWidth() / 2, temp, null);
        }
        temp = centerX + CommonUtils.dp2px(mContext, 5);
        Bitmap shortNameBitmap = getAmString(CommonUtils.getShortNameFromTimeZone(mContext, timeZoneString, 6));
        if (null != shortNameBitmap) {
            canvas.drawBitmap(shortNameBitmap, centerX - shortNameBitmap.getWidth() / 2, temp, null);
        }
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotforSpecTimeZone(timeZoneString), centerX, centerY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotforSpecTimeZone(timeZoneString), centerX, centerY);
        return mScreenBitmap;
    }

    /**
     * Builds one image from per-character letter images: widths are summed, and the height is
     * taken from the first letter. The letters are drawn left to right and then recycled. An empty
     * string returns null. For example, "PM" loads two images and returns a bitmap as wide as both
     * together.
     */
    private Bitmap getAmString(String str) {
        Bitmap ret = null;
        if (str.length() > 0) {
            int width = 0;
            Bitmap[] letters = new Bitmap[str.length()];
            int i;
            for (i = 0; i < str.length(); i++) {
                letters[i] = getAmLetter(str.substring(i, i + 1));
                width = width + letters[i].getWidth();
            }
            ret = Bitmap.createBitmap(width, letters[0].getHeight(), Bitmap.Config.ARGB_8888);
            Canvas new_c = new Canvas(ret);
            new_c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            width = 0;
            for (i = 0; i < str.length(); i++) {
                new_c.drawBitmap(letters[i], width, 0, null);
                width += letters[i].getWidth();
            }
            for (i = 0; i < str.length(); i++) {
                letters[i].recycle();
                letters[i] = null;
            }
        }
        return ret;
    }

    /**
     * Resource name is the fixed prefix plus the lowercased character, so each character used
     * needs a matching drawable.
     */
    private Bitmap getAmLetter(String nom) {
        StringBuilder builder = new StringBuilder();
        String ret = builder.append("asus_watch_").append(nom.toLowerCase()).toString();
        return readBitMap(ret);
    }


    /**
     * Vertical gradient from y = tom down to tom plus 80% of the text's height: white, grey at
     * 20%, white again, mirrored beyond that band. Both x coordinates equal rr, so the colour
     * changes only with y. For text 20 px tall the band is 16 px high.
     */
    private Shader getInfoShader(String text, float tb_center, int tom, Paint paint) {
        Shader ret;
        Rect rect1 = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect1);
        float rl = tb_center - (float) rect1.width() / 2.0f;
        float rr = tb_center + (float) rect1.width() / 2.0f;
        float rb = (float) tom + (float) rect1.height() * 0.8F;
        ret = new LinearGradient(rr, tom, rr, rb, new int[]{Color.parseColor("#ffffff"), Color.parseColor("#b8b8b8"), Color.parseColor("#ffffff")}, new float[]{0F, 0.2F, 1F}, Shader.TileMode.MIRROR);
        return ret;
    }

    /**
     * Swaps the five images that differ between modes. Slot bitmaps made earlier still hold the
     * old background, so RefreshBitmap has to follow, as it does in onAmbientModeChanged.
     */
    public void exchangeAmbientActiveBitmap(boolean isAmbientMode) {
        if (isAmbientMode) {
            mDateInfoBackgroundBitmap = readBitMap("asus_watch_info_date_am");
            mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_am");
            mCentreRoundBitmap = readBitMap("asus_watch_point_movement_am");
            mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour_am");
            mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute_am");

        } else {
            mDateInfoBackgroundBitmap = readBitMap("asus_watch_info_date");
            mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg");
            mCentreRoundBitmap = readBitMap("asus_watch_point_movement");
            mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour");
            mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute");
        }
    }


    /**
     * Re-renders the slots that info_num makes visible: left only, left and right, or all three.
     * Other values render none. When any label is "Second time zone", a tick is sent immediately,
     * and the earlier remove keeps a single tick chain.
     */
    private void RefreshBitmap() {
        if (info_num == 1) {
            RefreshBitmapDetail(opt_left, 1);
        } else if (info_num == 2) {
            RefreshBitmapDetail(opt_left, 1);
            RefreshBitmapDetail(opt_right, 2);
        } else if (info_num == 3) {
            RefreshBitmapDetail(opt_left, 1);
            RefreshBitmapDetail(opt_right, 2);
            RefreshBitmapDetail(opt_top, 3);
        }
        if (opt_left.equals("Second time zone") || opt_right.equals("Second time zone") || opt_top.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

    }

    /**
     * Tags 1, 2 and 3 map to the left, right and top-centre slot pairs; any other tag is ignored.
     */
    private void setOptBmp(int tag, Bitmap bp, Bitmap amBp) {
        if (tag == 1) {
            mOptLeftBmp = bp;
            mAmOptLeftBmp = amBp;
        } else if (tag == 2) {
            mOptRightBmp = bp;
            mAmOptRightBmp = amBp;
        } else if (tag == 3) {
            mOptBottomBmp = bp;
            mAmOptBottomBmp = amBp;
        }
    }

    /**
     * For each known label, the icon's glyph string is looked up through its FontIconUtils
     * resource id and rendered with the value into both an active and an ambient slot image. For
     * "calendar_event_detail", the active image shows calendar_detail.toString() while the ambient
     * image shows calendar_num.
     */
    private void RefreshBitmapDetail(String str, int tag) {
        if ("Watch battery".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getWatchBatteryType(watch_battery_status, watch_battery_s)).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, watch_battery_s), getAmIconInfoBmp(icon_s, watch_battery_s));
        } else if ("Phone battery".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getPhoneBatteryType(phone_battery_status)).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, phone_battery_s), getAmIconInfoBmp(icon_s, phone_battery_s));
        } else if ("Daily steps".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getStepsType()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, steps_s), getAmIconInfoBmp(icon_s, steps_s));
        } else if ("Calorie".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getCaloriesType()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, calorie_s), getAmIconInfoBmp(icon_s, calorie_s));
        } else if ("Energy level".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getEnergyLevelType(energay_level)).toString();
            // -1 is the unknown marker for the energy level and is shown as "-/-".
            setOptBmp(tag, getIconInfoBmp(icon_s, (energay_level == -1) ? iniData : String.valueOf(energay_level)), getAmIconInfoBmp(icon_s, (energay_level == -1) ? iniData : String.valueOf(energay_level)));
        } else if ("sport_finish_target".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getExpriceGoal()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, exprice_goal), getAmIconInfoBmp(icon_s, exprice_goal));
        } else if ("Weather".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getEntityWeather(weather)).toString();
            // The temperature unit follows the database setting read in getConfigInfos.
            setOptBmp(tag, getIconInfoBmp(icon_s, (isCTemperature) ? temperatureC : temperatureF), getAmIconInfoBmp(icon_s, (isCTemperature) ? temperatureC : temperatureF));
        } else if ("Ultraviolet index".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getUltravioletType()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, uv), getAmIconInfoBmp(icon_s, uv));
        } else if ("Humidity".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getHumidityType()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, humidity), getAmIconInfoBmp(icon_s, humidity));
        } else if ("air_pollution".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getAirPollution()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, air_pollution), getAmIconInfoBmp(icon_s, air_pollution));
        } else if ("sun_rise_set".equals(str)) {
            String icon_s = mContext.getResources().getText(sun_rise_set_icon).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, sun_rise_set), getAmIconInfoBmp(icon_s, sun_rise_set));
        } else if ("Second time zone".equals(str)) {
            setOptBmp(tag, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        } else if ("Missed call".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getMissedCallType()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, missedCall_s), getAmIconInfoBmp(icon_s, missedCall_s));
        } else if ("un_read_email".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getUnreadEmail()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, unReadMail_s), getAmIconInfoBmp(icon_s, unReadMail_s));
        } else if ("calendar_event_num".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getLuanrCalendar()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, calendar_num), getAmIconInfoBmp(icon_s, calendar_num));
        } else if ("calendar_event_detail".equals(str)) {
            String icon_s = mContext.getResources().getText(FontIconUtils.getEvent()).toString();
            setOptBmp(tag, getIconInfoBmp(icon_s, calendar_detail.toString()), getAmIconInfoBmp(icon_s, calendar_num));
        }

    }

    /**
     * Active slot image: the icon baseline is at the top margin plus Icon_size, and the value
     * baseline a further INFO_mid_margin + Icon_size + Text_size below the top margin. If dp2px
     * doubles dp, that is 24 + 36 = 60 for the icon and 24 + 42 + 32 = 98 for the value.
     */
    private Bitmap getIconInfoBmp(String icon, String s_info) {
        Bitmap ret;
        Bitmap mScreenBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int width = mInfoBackgroundBitmap.getWidth() / 2;
        int height = CommonUtils.dp2px(mContext, INFO_top_margin);
        mIconPaint.setShader(getInfoShader(icon, width, height, mIconPaint));
        int height1 = height + CommonUtils.dp2px(mContext, INFO_mid_margin + Icon_size);
        mText1Paint.setShader(getInfoShader(s_info, width, height, mText1Paint));
        canvas.drawText(icon, width, CommonUtils.dp2px(mContext, Icon_size) + height, mIconPaint);
        canvas.drawText(s_info, width, CommonUtils.dp2px(mContext, Text_size) + height1, mText1Paint);
        ret = mScreenBitmap;
        return ret;
    }

    /**
     * Ambient slot image: the icon is drawn as font text, and the value as a glyph image from
     * getNumBmp placed 5 dp lower than in the active layout. The image is centred, and its left
     * edge is clamped to 0 when it is wider than the slot.
     */
    private Bitmap getAmIconInfoBmp(String icon, String s_info) {
        Bitmap ret;
        Bitmap mScreenBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int width = mInfoBackgroundBitmap.getWidth() / 2;
        int height = CommonUtils.dp2px(mContext, INFO_top_margin);
        int height1 = height + CommonUtils.dp2px(mContext, INFO_mid_margin + Icon_size + 5);
        canvas.drawText(icon, width, CommonUtils.dp2px(mContext, Icon_size) + height, mIconPaint);
        Bitmap num = getNumBmp(0, 0, 0, s_info);
        width = width - num.getWidth() / 2;
        width = (width < 0) ? 0 : width;
        canvas.drawBitmap(num, width, height1, null);

        ret = mScreenBitmap;
        return ret;
    }

    /**
     * Builds a number from glyph images. A leading "-" adds the minus glyph, and a trailing %, ℃,
     * ℉ or + adds its glyph. Every remaining character must be a digit or ':', since
     * Integer.parseInt throws NumberFormatException on anything else. For iniData it returns the
     * shared nodata bitmap, which callers must not recycle. s_p, s_i and s_b are dp gaps after the
     * prefix, between digits and before the suffix.
     */
    private Bitmap getNumBmp(int s_p, int s_i, int s_b, String watch_battery2) {
        Bitmap ret;
        Bitmap mao0 = null, mao1 = null;
        int height = 0, width_sum = 0, temp_x = 0, nom_width, nom_height;
        String string = watch_battery2;
        if (watch_battery2.equals(iniData)) {

            ret = nodata;

        } else {
            if (watch_battery2.substring(0, 1).equals("-")) {
                mao0 = minus;
                string = string.substring(1);
            }
            if (watch_battery2.substring(watch_battery2.length() - 1).equals("%")) {
                mao1 = percent;
                string = string.substring(0, string.length() - 1);
            } else if (watch_battery2.substring(watch_battery2.length() - 1).equals("\u2103")) {
                mao1 = degree_c;
                string = string.substring(0, string.length() - 1);
            } else if (watch_battery2.substring(watch_battery2.length() - 1).equals("\u2109")) {
                mao1 = degree_f;
                string = string.substring(0, string.length() - 1);
            } else if (watch_battery2.substring(watch_battery2.length() - 1).equals("+")) {
                mao1 = plus;
                string = string.substring(0, string.length() - 1);
            }

            // Digit 0 is loaded only to measure. Every digit image is assumed to share its width
            // and height, and the temporary bitmap is recycled straight away.
            Bitmap nom = getAmNom(0);
            nom_width = nom.getWidth();
            nom_height = nom.getHeight();
            nom.recycle();
            // Example "57%" with all gaps 0: the string becomes "57", giving a width of 2 times
            // the digit width plus the percent glyph width.
            width_sum = nom_width * string.length() + (string.length() - 1) * CommonUtils.dp2px(mContext, s_i);
            if (mao0 != null) {
                width_sum = width_sum + mao0.getWidth() + CommonUtils.dp2px(mContext, s_p);
            }

            if (mao1 != null) {
                width_sum = width_sum + CommonUtils.dp2px(mContext, s_b) + mao1.getWidth();
            }
            if (string.contains(":")) {
                width_sum = width_sum + mao.getWidth();
            }

            Bitmap mScreenBitmap = Bitmap.createBitmap(width_sum, nom_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mScreenBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            if (mao0 != null) {
                canvas.drawBitmap(mao0, temp_x, 0, null);
                temp_x = temp_x + mao0.getWidth() + CommonUtils.dp2px(mContext, s_p);
            }
            int i;
            for (i = 0; i < string.length(); i++) {
                if (string.substring(i, i + 1).equalsIgnoreCase(":")) {
                    canvas.drawBitmap(mao, temp_x, 0, null);
                    temp_x = temp_x + mao.getWidth();
                } else {
                    // Digits after the first advance by one digit width plus s_i, and the last one
                    // by a digit width plus s_b, so the suffix lands right after the last digit.
                    // For "57%", 5 is drawn at 0, 7 at w and % at 2w.
                    canvas.drawBitmap(getAmNom(Integer.parseInt(string.substring(i, i + 1))), temp_x, 0, null);
                    if (i < string.length() - 1) {
                        temp_x = temp_x + nom_width + CommonUtils.dp2px(mContext, s_i);
                    } else {
                        temp_x = temp_x + nom_width + CommonUtils.dp2px(mContext, s_b);
                    }
                }
            }
            if (mao1 != null) {
                canvas.drawBitmap(mao1, temp_x, 0, null);
            }
            ret = mScreenBitmap;
        }
        return ret;
    }

    /**
     * Ambient digit image whose name is built from the value nom, so only values that have a
     * matching resource can load.
     */
    private Bitmap getAmNom(int nom) {
        StringBuilder builder = new StringBuilder();
        builder.append("asus_watch_num_").append(nom);
        String string = builder.append("_am").toString();
        return readBitMap(string);
    }
}

/*
 * Draws an analog sport-style watch face with hour, minute and second hands, a date line, a month
 * line and up to three round info circles, in a full interactive form and a reduced ambient form.
 * Data arrives through the base-class callbacks or is read from mOptionDataBase. Each value is
 * checked into a display string, with "-/-" marking a missing value. RefreshBitmap then renders
 * each configured circle into a pair of bitmaps, one interactive and one ambient, and the draw
 * methods only place those bitmaps. init must run before anything else, because it loads every
 * bitmap and paint the other methods use; getConfig sets info_num and the slot option names that
 * choose both the layout and the content. While the face is visible, a circle set to "Second time
 * zone" is re-rendered at each minute boundary by mUpdateTimeHandler, and uninit stops pending
 * messages and recycles the bitmaps.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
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
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.FontIconUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMathod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Holds all per-instance state: loaded bitmaps, paints, formatted display strings, and the
 * positions recorded during the last interactive draw, which getItemsInfo later turns into touch
 * rectangles.
 */
public class Sport extends WatchFaceModuleBase {
    /* option bitmaps */
    Bitmap mOptLeftBmp = null;
    /**
     * setOptBmp fills slot 1 (left), slot 2 (right) and slot 3 (bottom), each time with bitmaps
     * newly built by RefreshBitmapDetail or the time-zone renderers; drawInfos reads them.
     */
    Bitmap mOptRightBmp = null;
    Bitmap mOptBottomBmp = null;
    /**
     * Ambient counterparts of the three slots, drawn by drawAmInfos. They are built from digit
     * images, not text, so they are rendered at the same moment as the interactive ones.
     */
    Bitmap mAmOptLeftBmp = null;
    Bitmap mAmOptRightBmp = null;
    Bitmap mAmOptBottomBmp = null;

    /** datas **/
    private int weather = 0;
    /**
     * Raw numbers as last received. When an input is out of range or Integer.MIN_VALUE, the number
     * is reset to 0 and the matching display string below falls back to "-/-".
     */
    private int temperature = 0;
    private int watch_battery = 0;
    private int phone_battery = 0;
    private int missedCall = 0;
    private int unReadMail = 0;
    private int steps = 0;
    private String calendar = "";

    /** show vale **/
    private String missedCall_s = "-/-";
    /**
     * Display strings. The exact value "-/-" means no data, and getNumBmp draws the shared
     * mNullBmp image for it instead of building digits.
     */
    private String unReadMail_s = "-/-";
    private String temperatureC = "-/-";
    private String temperatureF = "-/-";
    private String watch_battery_s = "-/-";
    private String phone_battery_s = "-/-";
    private String calorie_s = "-/-";
    private String steps_s = "-/-";
    /**
     * Charging flags passed to FontIconUtils to pick the battery glyph. The phone flag is only
     * updated when a PhoneBattery key arrives or when the database is read.
     */
    private boolean phone_battery_status = false;
    private boolean watch_battery_status = false;
    /**
     * Set from mOptionDataBase.getTempDegree in getConfig; chooses between temperatureC and
     * temperatureF for a Weather circle.
     */
    private boolean isCTemperature;

    /**
     * Option names for slots 1 to 3, compared by exact string in RefreshBitmapDetail. getConfig
     * writes only as many slots as there are selected items, so any other slot keeps its earlier
     * value, which is "" at first and matches no option.
     */
    private String opt_left = "";
    private String opt_right = "";
    private String opt_bottom = "";

    private static final String iniData = "-/-";

    /**
     * Sizes in dp, converted with CommonUtils.dp2px wherever they are used; Icon_size and
     * Text_size also set the vertical spacing inside a circle.
     */
    private static int Icon_size = 20;
    private static int Text_size = 20;
    private static int DAY_size = 18;

    /**
     * Margins in dp. CIRCLE1 places the left and right circles, which mirror each other around the
     * horizontal centre, and CIRCLE2 sets the top of the bottom circle, also used for the single
     * circle.
     */
    static int CIRCLE1_LEFT_MARGIN = 14;

    static int CIRCLE1_TOP_MARGIN = 66;

    static int CIRCLE2_TOP_MARGIN = 114;

    static int DATE_TOP_MARGIN = 31;
    static int MONTH_TOP_MARGIN = 161;
    static int INFO_top_margin = 18;

    static int INFO_mid_margin = 3;   // for two line text
    static int Second_time_INFO_mid_margin = 1; // for only one line text

    /**
     * Message code for mUpdateTimeHandler. The rate below is also the modulus used to line the
     * next update up with a minute boundary.
     */
    static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000 /* 1 minute */;

    /* layers */
    Paint mWeekPaint;
    /**
     * Paints created in init and set to null in releaseAllBitmap, so every draw and render path
     * needs init to have run and uninit not yet.
     */
    Paint mAmWeekPaint;
    Paint mMonthPaint;
    Paint mIconPaint;
    Paint mTextPaint;
    Paint mAmIconPaint;
    Paint mPointerPaint;

    /* bmp */
    Bitmap mBackgroundBitmap;
    /**
     * Background images used by the peek views, where the face is drawn reduced on top of them.
     */
    Bitmap mSBackgroundBitmap;

    Bitmap mInteractiveHourPointerBitmap;
    Bitmap mInteractiveMinutePointerBitmap;
    Bitmap mInteractiveSecondPointerBitmap;

    Bitmap mAmBackgroundBitmap;
    Bitmap mSAmBackgroundBitmap;
    Bitmap mAmHourPointerBitmap;
    Bitmap mAmMinutePointerBitmap;
    /**
     * Outputs of the peek renderers. They are kept in fields only so releaseAllBitmap can recycle
     * the most recent ones.
     */
    Bitmap mWatchfaceScaledBitmap;
    Bitmap mWatchfaceAmbientScaledBitmap;
    Bitmap mHourShadowBitmap;
    Bitmap mMinuteShadowBitmap;
    Bitmap mSecondShadowBitmap;

    /**
     * Ambient date parts built by initAmDateBmp from per-digit, per-weekday and per-month image
     * resources; drawAmDate lines the three date images up in a row.
     */
    Bitmap mAmLeftDateBitmap;
    Bitmap mAmRightDateBitmap;
    Bitmap mAmCenterBitmap;
    Bitmap mAmInfoBgBitmap;
    Bitmap mAmMonthBitmap;
    Bitmap mAmWeekBitmap;

    /**
     * Its width and height fix the size of every interactive circle bitmap, the circle placement,
     * and the touch rectangles in createItemRectInfo.
     */
    Bitmap mInfoBkgBitmap;
    Bitmap mAmMaskBitmap;

    /* Num Bitmap */
    Bitmap mNullBmp;
    /**
     * Glyph images used by getNumBmp: a minus prefix, degree, percent and plus suffixes, the
     * colon, and an image for no data.
     */
    Bitmap mNegtiveBmp;
    Bitmap mCdegreeBmp;
    Bitmap mFdegreeBmp;
    Bitmap mAddBmp;
    Bitmap mPercentBmp;
    Bitmap mMaoBmp;

    /* shader */
    Shader mMonthSharder;
    Shader mWeekSharder;

    /* time & date */
    boolean mAmbient;
    /**
     * Written by onVisibilityChanged; the minute loop in mUpdateTimeHandler only renders and
     * reschedules while this is true.
     */
    boolean mVisible;
    String month;
    String week;
    long AnimStartTime;
    long nextTimetoRefreshCalendar;

    private String timeZoneString = "";

    /** inner features **/
    boolean shouldShowAnim = false;
    /**
     * Extra values shown as text. Each starts as "-/-" until onItemData or getDataFromDataBase
     * fills it.
     */
    String humidity = "-/-";
    String uv = "-/-";
    String air_pollution = "-/-";
    String sun_rise_set = "-/-";
    String exprice_goal = "-/-";
    String calendar_num = "-/-";
    ArrayList<EventTime> calendar_detail = new ArrayList<EventTime>();
    int sun_rise_set_icon = FontIconUtils.getSunRise();
    /**
     * -1 means no energy reading, and RefreshBitmapDetail shows "-/-" for it.
     */
    int energay_level = -1;
    /**
     * Top-left corners of the circles as drawn by drawInfos. getItemsInfo reads them, so before
     * the first interactive draw they are all 0.
     */
    int mOptLeft_left = 0;
    int mOptLeft_top = 0;
    int mOptRight_left = 0;
    int mOptRight_top = 0;
    int mOptTop_left = 0;
    int mOptTop_top = 0;
    /**
     * mDateRectLeft holds the horizontal centre of the date text, not its left edge; getItemsInfo
     * subtracts half of mDateRectWidth. The same holds for the month fields below.
     */
    int mDateRectLeft = 0;
    int mDateRectTop = 0;
    int mDateRectWidth = 0;

    int mWeekRectLeft = 0;
    int mWeekRectTop = 0;
    int mWeekRectWidth = 0;

    int mMonthRectLeft = 0;
    int mMonthRectTop = 0;
    int mMonthRectWidth = 0;

    /**
     * Inset in dp applied on every side of a circle's touch rectangle, so touches near the circle
     * edge fall outside it.
     */
    private static int INTERACTIV_extra = 7;

    private static final String TAG = "Sport";

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<ItemRectInfo>();
        mDateRectWidth = CommonUtils.dp2px(mContext, 52);
        mWeekRectWidth = CommonUtils.dp2px(mContext, 52);
        mMonthRectWidth = CommonUtils.dp2px(mContext, 84);
        // Height is DAY_size dp; because the bitmap argument is null, width and height come from
        // the arguments and not from an image.
        itemRectInfos.add(createDateItemRectInfo(mDateRectLeft - mDateRectWidth / 2, mDateRectTop, mDateRectWidth,
                DAY_size, null));
        // One rectangle per drawn circle, in slot order. Only info_num 0 adds a month rectangle,
        // even though info_num 2 also draws the month; any other info_num adds nothing beyond the
        // date.
        if (info_num == 1) {
            itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, opt_left));
        } else if (info_num == 2) {
            itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, opt_left));
            itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, opt_right));
        } else if (info_num == 3) {
            itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, opt_left));
            itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, opt_right));
            itemRectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, opt_bottom));
        } else if (info_num == 0) {
            itemRectInfos.add(createDateItemRectInfo(mMonthRectLeft - mMonthRectWidth / 2, mMonthRectTop,
                    mMonthRectWidth, DAY_size, null));
        }
        return itemRectInfos;
    }

    /**
     * Uses the info background size at (left, top), shrunk by extra on each side. For example, a
     * 100 by 100 background at (20, 60) with extra of 10 px gives Rect(30, 70, 110, 150).
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        int extra = CommonUtils.dp2px(mContext, INTERACTIV_extra);
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left + extra, top + extra, mInfoBkgBitmap.getWidth() + left - extra,
                mInfoBkgBitmap.getHeight() + top - extra);
        // The item type comes from the slot's option name, so the touch action follows whatever
        // the slot shows.
        itemRectInfo.type = ItemRectInfo.option2ItemTeype(option);
        return itemRectInfo;
    }

    /**
     * height is taken in dp and converted here. A non-null bitmap replaces both width and height
     * with its pixel size; every caller here passes null.
     */
    private ItemRectInfo createDateItemRectInfo(int left, int top, int width, int height, Bitmap bitmap) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        int dp2px = CommonUtils.dp2px(mContext, height);
        if (bitmap != null) {
            width = bitmap.getWidth();
            dp2px = bitmap.getHeight();
        }
        itemRectInfo.rect = new Rect(left, top, left + width, top + dp2px);
        // Rectangles from this helper are always typed calendar_event_num, for both the date and
        // the month.
        itemRectInfo.type = ItemRectInfo.option2ItemTeype("calendar_event_num");
        return itemRectInfo;
    }

    @Override
    public boolean onItemData(Bundle bundle) {
        if (bundle.containsKey("temperature")) {
            weather = bundle.getInt("weather");
            temperature = bundle.getInt("temperature");
            // Values outside -100..100, or Integer.MIN_VALUE, count as missing. For example, 25
            // becomes "25℃", and the Fahrenheit string is CommonUtils.c2f(25) followed by "℉".
            // getNumBmp later strips those suffixes again.
            if (temperature == Integer.MIN_VALUE || temperature > 100 || temperature < -100) {
                temperature = 0;
                temperatureC = "-/-";
                temperatureF = "-/-";
            } else {
                temperatureC = String.valueOf(temperature) + "℃";
                temperatureF = String.valueOf(CommonUtils.c2f(temperature)) + "℉";
            }
        }
        if (bundle.containsKey("MissedCall")) {
            missedCall = bundle.getInt("MissedCall");
            // Negative counts count as missing. CommonUtils.getMissedCall formats both missed
            // calls and unread mail.
            if (missedCall == Integer.MIN_VALUE || missedCall < 0) {
                missedCall = 0;
                missedCall_s = "-/-";
            } else {
                missedCall_s = CommonUtils.getMissedCall(missedCall);
            }
        }
        if (bundle.containsKey("UnReadEmail")) {
            unReadMail = bundle.getInt("UnReadEmail");
            if (unReadMail == Integer.MIN_VALUE || unReadMail < 0) {
                unReadMail = 0;
                unReadMail_s = "-/-";
            } else {
                unReadMail_s = CommonUtils.getMissedCall(unReadMail);
            }
        }
        if (bundle.containsKey("PhoneBattery")) {
            phone_battery = bundle.getInt("PhoneBattery");
            // Battery must be within 0..100. The charging flag is read only when the battery key
            // is present.
            if (phone_battery == Integer.MIN_VALUE || phone_battery < 0 || phone_battery > 100) {
                phone_battery = 0;
                phone_battery_s = "-/-";
            } else {
                phone_battery_s = String.valueOf(phone_battery) + "%";
            }
            phone_battery_status = bundle.getBoolean("PhoneBatteryStatus");
        }
        if (bundle.containsKey("CalendarInfo")) {
            calendar = bundle.getString("CalendarInfo");
            // The helper fills calendar_detail from the string, and calendar_num is the list size
            // after that call.
            CommonUtils.getCalnedarInfoFromString(calendar_detail, calendar);
            calendar_num = String.valueOf(calendar_detail.size());
        }
        if (bundle.containsKey("humidity")) {
            // Any int is shown as its decimal text here; no range or MIN_VALUE check applies on
            // this path.
            int tmp = bundle.getInt("humidity");
            humidity = String.valueOf(tmp);
        }
        if (bundle.containsKey("UltravioletIndex")) {
            int tmp = bundle.getInt("UltravioletIndex");
            uv = String.valueOf(tmp);
        }
        if (bundle.containsKey("otherWeatherInfos")) {
            // One string supplies three derived values: the air pollution text, the sunrise or
            // sunset text, and the resource id of its glyph.
            String tmp = bundle.getString("otherWeatherInfos");
            air_pollution = CommonUtils.getAirpollution(tmp);
            sun_rise_set = CommonUtils.getSunRiseSet(tmp);
            sun_rise_set_icon = CommonUtils.getSunRiseSetIcon(tmp);
        }
        Log.v("watchface", "weather=" + weather + " temperature=" + temperature + " missedcall=" + missedCall
                + " calendar=" + calendar);
        RefreshBitmap();
        return true;
    };

    @Override
    public void onDateChange() {
        refreshDate();
        getDailyStepInfo();
        RefreshBitmap();
    };

    @Override
    public void onWatchBatteryChange(int watch_power_level, boolean watch_power_status) {
        watch_battery = watch_power_level;
        if (watch_battery == Integer.MIN_VALUE || watch_battery < 0 || watch_battery > 100) {
            watch_battery_s = "-/-";
            watch_battery = 0;
        } else {
            watch_battery_s = String.valueOf(watch_power_level) + "%";
        }
        watch_battery_status = watch_power_status;
        RefreshBitmap();
    };

    @Override
    public void onDailyStepsChange(int steps, int target) {
        getDailyStepInfo(steps, target);
        RefreshBitmap();
    };

    @Override
    public void onEnergyLevelChange(int energy_level) {
        energay_level = energy_level;
        RefreshBitmap();
    };

    @Override
    public void onCalorieChange(int calorie, int target) {
        if (calorie < 0) {
            calorie_s = "-/-";
        } else {
            calorie_s = String.valueOf(calorie);
        }
        RefreshBitmap();
    };

    @Override
    public void onChrismasDate(String Date, boolean AniState) {
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mWeekPaint.setAntiAlias(antiAlias);
            mMonthPaint.setAntiAlias(antiAlias);
            mAmWeekPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mAmIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mPointerPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        mVisible = visible;
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mDelayInitResourceHandler.removeMessages(DELAY_INIT_RES_MSG);
            mDelayInitResourceHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    };

    @Override
    public void onActiveTimeTick() {
    };

    @Override
    public void onAmbientTimeTick() {
    };

    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    };

    /**
     * Draw order sets layering: date and circles lie under the hands, and all three shadows are
     * drawn before any hand, so no shadow covers a hand. Besides drawing, drawInfos, drawDate and
     * drawMonth record positions for getItemsInfo as a side effect.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawDate(canvas);
        drawInfos(canvas);
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        float minRot = TimeUtils.getMinRot();
        final float hrRot = TimeUtils.getHrRot();
        final float seRot = TimeUtils.getSecRot();
        /* secound shadow */
        drawPointerShadow(canvas, mSecondShadowBitmap, seRot, centerX, centerY, CommonUtils.dp2px(mContext, 3));
        /* hour shadow */
        drawPointerShadow(canvas, mHourShadowBitmap, hrRot, centerX, centerY, CommonUtils.dp2px(mContext, 3));
        /* minute shadow */
        drawPointerShadow(canvas, mMinuteShadowBitmap, minRot, centerX, centerY, CommonUtils.dp2px(mContext, 3));
        /* hour pointer */
        drawPointer(canvas, mInteractiveHourPointerBitmap, hrRot, centerX, centerY);
        /* minute pointer */
        drawPointer(canvas, mInteractiveMinutePointerBitmap, minRot, centerX, centerY);
        /* second pointer */
        drawPointer(canvas, mInteractiveSecondPointerBitmap, seRot, centerX, centerY);
    }

    /**
     * Draws the bitmap centred on the face centre inside a canvas rotated by rot, offset by
     * (space·sin rot, space·cos rot) in rotated coordinates. Rotating that vector back by rot
     * gives (0, space), so on screen the shadow always sits space pixels straight below its hand
     * at any angle. For example, at rot 0 the offset is (0, space), and at rot 90 it is (space, 0)
     * in the rotated frame, which is again downward on screen.
     */
    private void drawPointerShadow(Canvas canvas, Bitmap bmp, float rot, float centerX, float centerY, float space) {
        float mTempWidth = bmp.getWidth();
        float mTempHeight = bmp.getHeight();
        // save and restore keep the rotation from carrying over to the next hand or later draws.
        canvas.save();
        canvas.rotate(rot, centerX, centerY);
        float mTempStartX = centerX - mTempWidth / 2f;
        float mTempStartY = centerY - mTempHeight / 2f;
        float x = (float) (space * Math.sin(Math.PI / 180 * (0 + rot)));
        float y = (float) (space * Math.cos(Math.PI / 180 * (0 + rot)));
        canvas.drawBitmap(bmp, mTempStartX + x, mTempStartY + y, mPointerPaint);
        canvas.restore();
    }

    /**
     * Places the slot bitmaps by info_num and records each top-left for getItemsInfo. With 1, slot
     * 1 goes in the bottom position. With 2, left and right sit at CIRCLE1, mirrored by the
     * margin, and the month is drawn. With 3, bottom is added and the month is not drawn. With 0,
     * only the month is drawn.
     */
    private void drawInfos(Canvas canvas) {
        if (info_num == 0) {
            drawMonth(canvas);
        } else if (info_num == 1) {
            // Both halves are integer-divided before the cast, so a 401 px canvas and a 101 px
            // background give 200 − 50 = 150.
            float left = (float) (canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2);
            float top = (float) (CommonUtils.dp2px(mContext, CIRCLE2_TOP_MARGIN));
            canvas.drawBitmap(mOptLeftBmp, left, top, null);
            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;
        } else if (info_num == 2) {
            float left = (float) CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float top = (float) CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, left, top, null);
            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;
            // The right circle's right edge sits CIRCLE1_LEFT_MARGIN from the canvas edge. For
            // example, a 400 px canvas, a 100 px background and a 20 px margin give left = 280.
            left = (float) canvas.getWidth() - mInfoBkgBitmap.getWidth() - CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            top = (float) CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptRightBmp, left, top, null);
            mOptRight_left = (int) left;
            mOptRight_top = (int) top;
            drawMonth(canvas);
        } else if (info_num == 3) {
            float left = (float) CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float top = (float) CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, left, top, null);
            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;
            left = (float) canvas.getWidth() - mInfoBkgBitmap.getWidth() - CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            top = (float) CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptRightBmp, left, top, null);
            mOptRight_left = (int) left;
            mOptRight_top = (int) top;
            left = (float) (canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2);
            top = (float) CommonUtils.dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mOptBottomBmp, left, top, null);
            mOptTop_left = (int) left;
            mOptTop_top = (int) top;
        }
    }

    /**
     * Same layout as drawInfos, still sized from mInfoBkgBitmap, but it draws the ambient slot
     * bitmaps and records no positions, so touch rectangles always reflect the interactive layout.
     */
    private void drawAmInfos(Canvas canvas) {
        if (info_num == 0) {
            drawAmMonth(canvas);
        } else if (info_num == 1) {
            float left = (float) (canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2);
            float top = (float) (CommonUtils.dp2px(mContext, CIRCLE2_TOP_MARGIN));
            canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
        } else if (info_num == 2) {
            float left = (float) CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float top = (float) CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
            left = (float) canvas.getWidth() - mInfoBkgBitmap.getWidth() - CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            top = (float) CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmOptRightBmp, left, top, null);
            drawAmMonth(canvas);
        } else if (info_num == 3) {
            float left = (float) CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float top = (float) CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmOptLeftBmp, left, top, null);
            left = (float) canvas.getWidth() - mInfoBkgBitmap.getWidth() - CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            top = (float) CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmOptRightBmp, left, top, null);
            left = (float) (canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2);
            top = (float) CommonUtils.dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mAmOptBottomBmp, left, top, null);
        }
    }

    /**
     * Renders only the slots that info_num uses, so with 0 no circle is rebuilt. If any slot name
     * is "Second time zone", the minute loop is restarted at once; removing the pending message
     * before sending keeps a single message in the queue.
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
            RefreshBitmapDetail(opt_bottom, 3);
        }
        if (opt_left.equals("Second time zone") || opt_right.equals("Second time zone")
                || opt_bottom.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Tags 1, 2 and 3 map to left, right and bottom. Any other tag is ignored, and the interactive
     * and ambient bitmaps of a slot are always replaced together.
     */
    private void setOptBmp(int tag, Bitmap bmp, Bitmap amBmp) {
        if (tag == 1) {
            mOptLeftBmp = bmp;
            mAmOptLeftBmp = amBmp;
        } else if (tag == 2) {
            mOptRightBmp = bmp;
            mAmOptRightBmp = amBmp;
        } else if (tag == 3) {
            mOptBottomBmp = bmp;
            mAmOptBottomBmp = amBmp;
        }
    }

    /**
     * Both icon paints are reset to Icon_size first, because the time-zone renderers resize them
     * while they work. An option name matching no branch leaves the slot bitmaps as they were.
     * Each branch loads a glyph string from resources for the icon font and renders it with the
     * value through getIconInfoBmp and getAmIconInfoBmp.
     */
    private void RefreshBitmapDetail(String type, int tag) {
        mIconPaint.setTextSize(CommonUtils.dp2px(mContext, Icon_size));
        mAmIconPaint.setTextSize(CommonUtils.dp2px(mContext, Icon_size));
        if ("Watch battery".equals(type)) {
            String s = mContext
                    .getResources()
                    .getText(
                            FontIconUtils.getWatchBatteryType(watch_battery_status,
                                    watch_battery_s)).toString();
            setOptBmp(tag, getIconInfoBmp(s, watch_battery_s), getAmIconInfoBmp(s, watch_battery_s));
        } else if ("Phone battery".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getPhoneBatteryType(phone_battery_status))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(s, phone_battery_s), getAmIconInfoBmp(s, phone_battery_s));
        } else if ("Daily steps".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getStepsType()).toString();
            setOptBmp(tag, getIconInfoBmp(s, steps_s), getAmIconInfoBmp(s, steps_s));
        } else if ("Calorie".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getCaloriesType()).toString();
            setOptBmp(tag, getIconInfoBmp(s, calorie_s), getAmIconInfoBmp(s, calorie_s));
        } else if ("Energy level".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getEnergyLevelType(energay_level)).toString();
            // -1 becomes "-/-" for both forms, so getNumBmp draws the no-data image in ambient.
            setOptBmp(tag, getIconInfoBmp(s, energay_level == -1 ? "-/-" : String.valueOf(energay_level)),
                    getAmIconInfoBmp(s, energay_level == -1 ? "-/-" : String.valueOf(energay_level)));
        } else if ("sport_finish_target".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getExpriceGoal()).toString();
            setOptBmp(tag, getIconInfoBmp(s, exprice_goal), getAmIconInfoBmp(s, exprice_goal));
        } else if ("Weather".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getEntityWeather(weather)).toString();
            // The unit follows isCTemperature, and the suffix it adds picks the degree image in
            // getNumBmp.
            setOptBmp(tag, getIconInfoBmp(s, isCTemperature ? temperatureC : temperatureF),
                    getAmIconInfoBmp(s, isCTemperature ? temperatureC : temperatureF));
        } else if ("Ultraviolet index".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getUltravioletType()).toString();
            setOptBmp(tag, getIconInfoBmp(s, uv), getAmIconInfoBmp(s, uv));
        } else if ("Humidity".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getHumidityType()).toString();
            setOptBmp(tag, getIconInfoBmp(s, humidity), getAmIconInfoBmp(s, humidity));
        } else if ("air_pollution".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getAirPollution()).toString();
            setOptBmp(tag, getIconInfoBmp(s, air_pollution), getAmIconInfoBmp(s, air_pollution));
        } else if ("sun_rise_set".equals(type)) {
            String s = mContext.getResources().getText(sun_rise_set_icon).toString();
            setOptBmp(tag, getIconInfoBmp(s, sun_rise_set), getAmIconInfoBmp(s, sun_rise_set));
        } else if ("Second time zone".equals(type)) {
            // Rendered by dedicated methods that draw a short zone name and a clock time instead
            // of an icon and a value.
            setOptBmp(tag, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        } else if ("Missed call".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getMissedCallType()).toString();
            setOptBmp(tag, getIconInfoBmp(s, missedCall_s), getAmIconInfoBmp(s, missedCall_s));
        } else if ("un_read_email".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getUnreadEmail()).toString();
            setOptBmp(tag, getIconInfoBmp(s, unReadMail_s), getAmIconInfoBmp(s, unReadMail_s));
        } else if ("calendar_event_num".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getLuanrCalendar()).toString();
            setOptBmp(tag, getIconInfoBmp(s, calendar_num), getAmIconInfoBmp(s, calendar_num));
        } else if ("calendar_event_detail".equals(type)) {
            String s = mContext.getResources().getText(FontIconUtils.getEvent()).toString();
            // The interactive form shows the text of calendar_detail.toString(), while the ambient
            // form shows calendar_num. getNumBmp can only turn digits, a colon and the listed
            // prefix and suffixes into images.
            setOptBmp(tag, getIconInfoBmp(s, calendar_detail.toString()),
                    getAmIconInfoBmp(s, calendar_num));
        }
    }

    /**
     * Builds a new bitmap the size of the info background and copies the background into it. The
     * icon glyph and the value text are then centred horizontally, since the paints align to
     * centre. In dp the icon baseline is 18 + 20 = 38 and top1 is 18 + 3 + 20 = 41, so the text
     * baseline is 61. Each paint gets a gradient sized from its own string's bounds.
     */
    private Bitmap getIconInfoBmp(String s, String text) {
        Bitmap mScreenBitmap = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
        int left = mInfoBkgBitmap.getWidth() / 2;
        int top = CommonUtils.dp2px(mContext, INFO_top_margin);
        mIconPaint.setShader(getInfoShader(s, left, top, mIconPaint));
        int top1 = top + CommonUtils.dp2px(mContext, INFO_mid_margin + Icon_size);
        mTextPaint.setShader(getInfoShader(text, left, top, mTextPaint));
        canvas.drawText(s, left, CommonUtils.dp2px(mContext, Icon_size) + top, mIconPaint);
        canvas.drawText(text, left, CommonUtils.dp2px(mContext, Text_size) + top1, mTextPaint);
        return mScreenBitmap;
    }

    /**
     * Ambient version: the icon uses mAmIconPaint's solid colour with no shader, and the value is
     * drawn as digit images from getNumBmp. top1 is 18 + 3 + 20 + 20/3 = 47 dp, because the
     * division is done on ints.
     */
    private Bitmap getAmIconInfoBmp(String s, String text) {
        Bitmap mScreenBitmap = Bitmap.createBitmap(mAmInfoBgBitmap.getWidth(), mAmInfoBgBitmap.getHeight(),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
        int left = mAmInfoBgBitmap.getWidth() / 2;
        int top = CommonUtils.dp2px(mContext, INFO_top_margin);
        int top1 = top + CommonUtils.dp2px(mContext, INFO_mid_margin + Icon_size + Text_size / 3);
        canvas.drawText(s, left, CommonUtils.dp2px(mContext, Icon_size) + top, mAmIconPaint);
        Bitmap tmp = getNumBmp(0, 0, 0, text);

        // Centres the number image under the icon; if it is wider than the background, it is
        // pinned to the left edge instead of starting at a negative x.
        left = left - tmp.getWidth() / 2;
        if (left < 0)
            left = 0;
        canvas.drawBitmap(tmp, left, top1, null);

        return mScreenBitmap;
    }

    /**
     * Turns a value string into one image. "-/-" returns the shared mNullBmp itself, not a copy. A
     * leading '-' adds the minus image, and a trailing %, ℃, ℉ or + adds the matching suffix
     * image. Every character left must be a digit or ':', or Integer.parseInt throws. For example,
     * "85%" gives dst "85" and width 2·w + percent width, where w is the digit width and all
     * margins are 0 as passed by the caller here.
     */
    private Bitmap getNumBmp(int beforeNumMargin, int numMargin, int afterNumMargin, String str) {
        Bitmap mScreenBitmap;
        Bitmap begin = null, end = null;
        String dst = str;
        if (str.equals("-/-")) {
            mScreenBitmap = mNullBmp;
        } else {
            if (str.substring(0, 1).equals("-")) {
                begin = mNegtiveBmp;
                dst = dst.substring(1);
            }
            String tmp = str.substring(str.length() - 1);
            if (tmp.equals("%")) {
                end = mPercentBmp;
                dst = dst.substring(0, dst.length() - 1);
            } else if (tmp.equals("℃")) {
                end = mCdegreeBmp;
                dst = dst.substring(0, dst.length() - 1);
            } else if (tmp.equals("℉")) {
                end = mFdegreeBmp;
                dst = dst.substring(0, dst.length() - 1);
            } else if (tmp.equals("+")) {
                end = mAddBmp;
                dst = dst.substring(0, dst.length() - 1);
            }
            // Digit 0 is loaded only to measure it: each digit then advances by that width, and
            // its height becomes the height of the whole image. The measuring copy is recycled
            // right away.
            Bitmap tmpBmp = getAmNom(0);
            int nom_width = tmpBmp.getWidth();
            int height = tmpBmp.getHeight();
            tmpBmp.recycle();
            int width = dst.length() * nom_width + (dst.length() - 1) * CommonUtils.dp2px(mContext, numMargin);
            if (begin != null) {
                width += begin.getWidth() + CommonUtils.dp2px(mContext, beforeNumMargin);
            }
            if (end != null) {
                width = width + CommonUtils.dp2px(mContext, afterNumMargin) + end.getWidth();
            }
            // Any colon adds its own width once on top of the per-character width already counted
            // in dst.length().
            if (dst.contains(":")) {
                width = width + mMaoBmp.getWidth();
            }
            mScreenBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas canvas = new Canvas(mScreenBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG
                    | Paint.FILTER_BITMAP_FLAG));

            int left = 0;
            if (begin != null) {
                canvas.drawBitmap(begin, left, 0, null);
                left = begin.getWidth() + CommonUtils.dp2px(mContext, beforeNumMargin);
            }

            for (int i = 0; i < dst.length(); i++) {
                if (dst.substring(i, i + 1).equalsIgnoreCase(":")) {
                    canvas.drawBitmap(mMaoBmp, left, 0, null);
                    left = left + mMaoBmp.getWidth();
                } else {
                    // Each digit image is loaded from resources anew for every character drawn.
                    canvas.drawBitmap(getAmNom(Integer.parseInt(dst.substring(i, i + 1))), left, 0, null);
                    // After the last digit, the step uses afterNumMargin instead of numMargin, so
                    // the suffix image starts past that margin.
                    if (i < dst.length() - 1) {
                        left = left + nom_width + CommonUtils.dp2px(mContext, numMargin);
                    } else {
                        left = left + nom_width + CommonUtils.dp2px(mContext, afterNumMargin);
                    }
                }
            }
            if (end != null) {
                canvas.drawBitmap(end, left, 0, null);
            }
        }

        return mScreenBitmap;
    }

    /**
     * The text baseline is MONTH_TOP_MARGIN + DAY_size dp with centre alignment, while the
     * recorded touch top is MONTH_TOP_MARGIN + 1 dp, roughly the top of the glyphs.
     */
    private void drawMonth(Canvas canvas) {
        int left = canvas.getWidth() / 2;
        int top = CommonUtils.dp2px(mContext, MONTH_TOP_MARGIN + DAY_size);
        canvas.drawText(month, left, top, mMonthPaint);
        mMonthRectLeft = left;
        mMonthRectTop = CommonUtils.dp2px(mContext, MONTH_TOP_MARGIN + 1);
    }

    /**
     * Ambient uses the month image made in initAmDateBmp, centred, with its top edge at
     * MONTH_TOP_MARGIN dp.
     */
    private void drawAmMonth(Canvas canvas) {
        float left = canvas.getWidth() / 2 - mAmMonthBitmap.getWidth() / 2;
        float top = CommonUtils.dp2px(mContext, MONTH_TOP_MARGIN);
        canvas.drawBitmap(mAmMonthBitmap, left, top, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    };

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int offset) {
        mWatchfaceScaledBitmap = getWatchfaceBmp(width, height, offset);
        canvas.drawBitmap(mSBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchfaceScaledBitmap, offset / 2, 0, null);
    };

    @Override
    protected Bitmap getWatchfaceBmp(int width, int height, int offset) {
        Bitmap mScreenBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint p = new Paint();
        p.setAlpha(0);
        canvas.drawRect(0, 0, mScreenBitmap.getWidth(), mScreenBitmap.getHeight(), p);
        drawInterNoBg(canvas);
        Bitmap mOutputBitmap = Bitmap.createScaledBitmap(mScreenBitmap, width - offset, width - offset, true);
        mScreenBitmap.recycle();
        return mOutputBitmap;
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int offset) {
        mWatchfaceAmbientScaledBitmap = getWatchfaceAmbientBmp(width, height, offset);
        canvas.drawBitmap(mSAmBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchfaceAmbientScaledBitmap, offset / 2, 0, null);
    };

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmDate(canvas);
        drawAmInfos(canvas);
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        canvas.drawBitmap(mAmCenterBitmap, centerX - mAmCenterBitmap.getWidth() / 2,
                centerY - mAmCenterBitmap.getHeight() / 2, null);
    }

    /**
     * The hand bitmap is centred on the face centre before rotation, so the pivot is the image
     * centre and the hand must be drawn from that centre outwards.
     */
    private void drawPointer(Canvas canvas, Bitmap bmp, float rot, float centerX, float centerY) {
        float mTempWidth = bmp.getWidth();
        float mTempHeight = bmp.getHeight();
        canvas.save();
        canvas.rotate(rot, centerX, centerY);
        float mTempStartX = centerX - mTempWidth / 2f;
        float mTempStartY = centerY - mTempHeight / 2f;
        canvas.drawBitmap(bmp, mTempStartX, mTempStartY, mPointerPaint);
        canvas.restore();
    }

    @Override
    public void init(boolean isPhoneUsing) {
        // read background layer
        mBackgroundBitmap = readBitMap("asus_watch_sport_bg");
        mSBackgroundBitmap = readBitMap("asus_watch_bg_s");
        // pointer layer
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_sport_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_sport_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_sport_point_second");
        // shadow
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shoadow");
        // others
        mInfoBkgBitmap = readBitMap("asus_watch_info_bg");
        // ambient
        mAmBackgroundBitmap = readBitMap("asus_watch_am_bg");
        mSAmBackgroundBitmap = readBitMap("asus_watch_bg_am_s");
        mAmMaskBitmap = readBitMap("gradient_mask_am");
        // Ambient hands are the loaded hand images passed through getMaskBmp, which keeps only the
        // half above the pivot and masks it with the gradient.
        mAmHourPointerBitmap = getMaskBmp(mAmMaskBitmap, readBitMap("asus_watch_am_point_hour"));
        mAmMinutePointerBitmap = getMaskBmp(mAmMaskBitmap, readBitMap("asus_watch_am_point_minute"));
        mAmCenterBitmap = readBitMap("asus_watch_centre_am");
        mAmInfoBgBitmap = readBitMap("asus_watch_info_bg");
        // num bitmap
        mNullBmp = readBitMap("asus_watch_no_data");
        mNegtiveBmp = readBitMap("asus_watch_minus");
        mCdegreeBmp = readBitMap("asus_watch_degree_c");
        mFdegreeBmp = readBitMap("asus_watch_degree_f");
        mAddBmp = readBitMap("asus_watch_plus");
        mPercentBmp = readBitMap("asus_watch_battery");
        mMaoBmp = readBitMap("asus_watch_num_colon");
        // init Paints
        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setDither(true);
        mPointerPaint.setFilterBitmap(true);
        mWeekPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC), DAY_size,
                Color.parseColor("#ffffff"), Align.CENTER);
        mAmWeekPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC), DAY_size,
                Color.parseColor("#ffffff"), Align.CENTER);
        mMonthPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC), DAY_size,
                Color.parseColor("#ffffff"), Align.CENTER);
        // Both icon paints use the icon font. The interactive one later receives a gradient
        // shader, while the ambient one keeps its own solid colour.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size,
                Color.parseColor("#ffffff"), Align.CENTER);
        mAmIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size,
                Color.parseColor("#00ffff"), Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC), Text_size,
                Color.parseColor("#ffffff"), Align.CENTER);
        // get data from database
        getConfig();
        getDataFromDataBase();
        // func
        RefreshBitmap();
        refreshDate();
    }

    /**
     * Masks the pointer with the gradient mask and keeps only the upper half of
     * the pointer bitmap.
     */
    private Bitmap getMaskBmp(Bitmap mask, Bitmap pointer) {
        Bitmap mScreenBitmap = Bitmap.createBitmap(mask.getWidth(), pointer.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        canvas.drawBitmap(pointer, canvas.getWidth() / 2 - pointer.getWidth() / 2, 0, null);
        canvas.drawBitmap(mask, 0, canvas.getHeight() / 2 - mask.getWidth() / 2, null);
        Bitmap tmp = Bitmap.createBitmap(mScreenBitmap, canvas.getWidth() / 2 - pointer.getWidth() / 2, 0,
                pointer.getWidth(), pointer.getHeight() / 2);
        mScreenBitmap.recycle();
        mScreenBitmap = Bitmap.createBitmap(pointer.getWidth(), pointer.getHeight(), Config.ARGB_8888);
        canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        canvas.drawBitmap(tmp, 0, 0, null);
        return mScreenBitmap;
    }

    /**
     * The day is split into two digits by TimeUtils.getDay. Weekday and month names are lowercased
     * to form resource names, and every call replaces all four images.
     */
    private void initAmDateBmp() {
        mAmLeftDateBitmap = getAmDate(TimeUtils.getDay().getLeft_date());
        mAmRightDateBitmap = getAmDate(TimeUtils.getDay().getRight_date());
        mAmWeekBitmap = getAmWeek(TimeUtils.getWeek(mContext).toLowerCase());
        mAmMonthBitmap = getAmMonth(TimeUtils.getMonth(mContext).toLowerCase());
    }

    /**
     * The digit is placed between the fixed name prefix and the "_am" suffix, so each value 0..9
     * needs its own resource.
     */
    private Bitmap getAmDate(int tag) {
        return readBitMap("asus_watch_date_num_" + tag + "_am");
    }

    private Bitmap getAmWeek(String tag) {
        return readBitMap("asus_watch_week_" + tag + "_am");
    }

    private Bitmap getAmMonth(String tag) {
        return readBitMap("asus_watch_mon_" + tag + "_am");
    }

    /**
     * Applies the same range rules as the callbacks, and additionally shows "-/-" for
     * Integer.MIN_VALUE humidity or UV. The calendar string is only stored here, so calendar_num
     * changes only through onItemData.
     */
    private void getDataFromDataBase() {
        getDailyStepInfo();

        watch_battery = mOptionDataBase.getWatchBattery();
        if (watch_battery == Integer.MIN_VALUE || watch_battery > 100 || watch_battery < 0) {
            watch_battery_s = "-/-";
            watch_battery = 0;
        } else {
            watch_battery_s = String.valueOf(watch_battery) + "%";
        }
        watch_battery_status = mOptionDataBase.getWatchBatterStatus();

        weather = mOptionDataBase.getWhether();
        temperature = mOptionDataBase.getTemperature();
        if (temperature == Integer.MIN_VALUE || temperature > 100 || temperature < -100) {
            temperature = 0;
            temperatureC = "-/-";
            temperatureF = "-/-";
        } else {
            temperatureC = String.valueOf(temperature) + "℃";
            temperatureF = String.valueOf(CommonUtils.c2f(temperature)) + "℉";
        }

        missedCall = mOptionDataBase.getMissedCall();
        if (missedCall == Integer.MIN_VALUE || missedCall < 0) {
            missedCall = 0;
            missedCall_s = "-/-";
        } else {
            missedCall_s = CommonUtils.getMissedCall(missedCall);
        }

        unReadMail = mOptionDataBase.getUnReadEmail();
        if (unReadMail == Integer.MIN_VALUE || unReadMail < 0) {
            unReadMail = 0;
            unReadMail_s = "-/-";
        } else {
            unReadMail_s = CommonUtils.getMissedCall(unReadMail);
        }
        calendar = mOptionDataBase.getCalenderEvent();

        phone_battery = mOptionDataBase.getPhoneBattery();
        if (phone_battery == Integer.MIN_VALUE || phone_battery < 0 || phone_battery > 100) {
            phone_battery = 0;
            phone_battery_s = "-/-";
        } else {
            phone_battery_s = String.valueOf(phone_battery) + "%";
        }
        phone_battery_status = mOptionDataBase.getPhoneBatteryStatus();
        energay_level = mOptionDataBase.getEnergeylevel();
        int tmp = mOptionDataBase.getUltraviolet();
        if (tmp == Integer.MIN_VALUE) {
            uv = "-/-";
        } else {
            uv = String.valueOf(tmp);
        }
        tmp = mOptionDataBase.getHumidity();
        if (tmp == Integer.MIN_VALUE) {
            humidity = "-/-";
        } else {
            humidity = String.valueOf(tmp);
        }
        String other_weather_infos = mOptionDataBase.getOtherWeatherInfos();
        air_pollution = CommonUtils.getAirpollution(other_weather_infos);
        sun_rise_set = CommonUtils.getSunRiseSet(other_weather_infos);
        sun_rise_set_icon = CommonUtils.getSunRiseSetIcon(other_weather_infos);
    }

    /**
     * Reads steps and target from the database and hands them to the two-argument helper, then
     * loads calorie, where negative means "-/-".
     */
    private void getDailyStepInfo() {
        getDailyStepInfo(mOptionDataBase.getDailySteps(), mOptionDataBase.getTargetDailySteps());
        int cal = mOptionDataBase.getCalorie();
        if (cal < 0) {
            calorie_s = "-/-";
        } else {
            calorie_s = String.valueOf(cal);
        }
    }

    /**
     * Negative steps mark both texts as missing. A target of 0 or less falls back to 7000. The
     * percentage is rounded and capped at 100: 1234 steps toward 5000 gives 24.68, so "25%", and
     * 10500 toward 7000 gives 150, shown as "100%".
     */
    private void getDailyStepInfo(int step, int step_target) {
        if (step < 0) {
            steps_s = "-/-";
            exprice_goal = "-/-";
        } else {
            if (step_target <= 0)
                step_target = 7000;
            int temp = Math.round((float) (step * 100 / (step_target * 1.0f)));
            if (temp > 100) {
                temp = 100;
            }
            exprice_goal = String.valueOf(temp) + "%";
            steps_s = String.valueOf(step);
        }
    }

    /**
     * Builds a square bitmap whose side is the ambient background height. The zone short name is
     * drawn as letter images, and the time as digit images. The AM or PM marker uses mAmIconPaint
     * temporarily set to Text_size − 2 dp and is reset to Icon_size at the end, since
     * getAmIconInfoBmp shares that paint.
     */
    private Bitmap getAmTimeZoneInfoBitmap() {
        Bitmap mScreenBitmap = Bitmap.createBitmap(mAmInfoBgBitmap.getHeight(), mAmInfoBgBitmap.getHeight(),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
        Bitmap icon = getSecondTimeIcon(CommonUtils.getShortNameFromTimeZone(mContext, timeZoneString, 6));
        int left = mAmInfoBgBitmap.getWidth() / 2 - icon.getWidth() / 2;
        int top = CommonUtils.dp2px(mContext, INFO_top_margin);
        canvas.drawBitmap(icon, left, CommonUtils.dp2px(mContext, Icon_size / 2) + top, null);
        String text = TimeUtils.getSecondTimeStr(mContext, timeZoneString);
        Bitmap indof = getSecondTime(text);
        int top1 = top + CommonUtils.dp2px(mContext, INFO_mid_margin + Icon_size + Text_size / 3);
        String am = TimeUtils.getAmPmforSpecTimeZoneIcon(mContext, timeZoneString);
        mAmIconPaint.setTextSize(CommonUtils.dp2px(mContext, Text_size - 2));
        // The marker width is estimated as half its text size, and the time image plus that
        // estimate are centred together, with the marker centred in the last am_width pixels.
        int am_width = CommonUtils.dp2px(mContext, Text_size - 2) / 2;
        int totalWidth = indof.getWidth() + am_width;
        canvas.drawBitmap(indof, mAmInfoBgBitmap.getWidth() / 2 - totalWidth / 2, top1, null);
        canvas.drawText(am, mAmInfoBgBitmap.getWidth() / 2 + totalWidth / 2 - am_width / 2,
                CommonUtils.dp2px(mContext, Text_size * 2 / 3) + top1, mAmIconPaint);
        mAmIconPaint.setTextSize(CommonUtils.dp2px(mContext, Icon_size));
        return mScreenBitmap;
    }

    /**
     * The width counts every character but one as a digit plus one colon width, which fits a time
     * string with exactly one colon. For example, "10:25" needs 4 digit widths and 1 colon width.
     */
    private Bitmap getSecondTime(String str) {
        Bitmap tmpBmp = getAmNom(0);
        int nom_width = tmpBmp.getWidth();
        int height = tmpBmp.getHeight();
        tmpBmp.recycle();
        int width = (str.length() - 1) * nom_width + mMaoBmp.getWidth();
        Bitmap mScreenBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        int left = 0;
        for (int i = 0; i < str.length(); i++) {
            String tmp = str.substring(i, i + 1);
            if (tmp.equals(":")) {
                canvas.drawBitmap(mMaoBmp, left, 0, null);
                left = left + mMaoBmp.getWidth();
            } else {
                canvas.drawBitmap(getAmNom(Integer.parseInt(tmp)), left, 0, null);
                left = left + nom_width;
            }
        }
        return mScreenBitmap;
    }

    /**
     * Each character is drawn as a letter image, and every letter advances by the width of the "A"
     * image, which also sets the height. The measuring copy is recycled.
     */
    private Bitmap getSecondTimeIcon(String str) {
        Bitmap tmpBmp = getAmletter("A");
        int nom_width = tmpBmp.getWidth();
        int height = tmpBmp.getHeight();
        tmpBmp.recycle();
        int width = str.length() * nom_width;
        Bitmap mScreenBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        int left = 0;
        for (int i = 0; i < str.length(); i++) {
            canvas.drawBitmap(getAmletter(str.substring(i, i + 1)), left, 0, null);
            left = left + nom_width;
        }
        return mScreenBitmap;
    }

    private Bitmap getAmletter(String s) {
        return readBitMap("asus_watch_" + s.toLowerCase());
    }

    private Bitmap getAmNom(int tag) {
        return readBitMap("asus_watch_num_" + tag + "_am");
    }

    /**
     * The week line joins the two day digits and the weekday name, so day 5 gives "05" followed by
     * the name. Both shaders are vertical gradients, so the fixed left value of 160 has no effect;
     * only the top margin and the text height shape the gradient.
     */
    private void refreshDate() {
        week = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date())
                + TimeUtils.getWeek(mContext);
        mWeekSharder = getTextShader(week, 160, CommonUtils.dp2px(mContext, DATE_TOP_MARGIN), mWeekPaint);
        mWeekPaint.setShader(mWeekSharder);
        month = TimeUtils.getMonthFull(mContext);
        mMonthSharder = getTextShader(month, 160, CommonUtils.dp2px(mContext, MONTH_TOP_MARGIN),
                mMonthPaint);
        mMonthPaint.setShader(mMonthSharder);
        initAmDateBmp();
    }

    // Vertical gradient over the height of the text, which is centred on left.
    private Shader getTextShader(String text, int left, int top, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int i = left - rect.width() / 2;
        int right = left + rect.width() / 2;
        int bottom = top + rect.height();
        Shader ret = new LinearGradient(right, top, right, bottom,
                new int[] {Color.parseColor("#cbf7fc"), Color.parseColor("#66eaff"), Color.parseColor("#cbf7fc")},
                null, Shader.TileMode.MIRROR);
        return ret;
    }

    /**
     * Two-stop variant of getTextShader for the circle text. It also reflects past the measured
     * height, so text drawn lower than top still gets a gradient.
     */
    private Shader getInfoShader(String text, int left, int top, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int i = left - rect.width() / 2;
        int right = left + rect.width() / 2;
        float bottom = top + rect.height();
        Shader ret = new LinearGradient(right, top, right, bottom,
                new int[] {Color.parseColor("#cbf7fc"), Color.parseColor("#66eaff")}, null, Shader.TileMode.MIRROR);
        return ret;
    }

    /**
     * textSize is in dp and converted here, so the paints scale with screen density.
     */
    private Paint newPaint(Typeface typeface, int textSize, int textColor, Paint.Align algin) {
        Paint tmp = new Paint();
        tmp.setColor(textColor);
        tmp.setTextSize(CommonUtils.dp2px(mContext, textSize));
        tmp.setTextAlign(algin);
        tmp.setAntiAlias(true);
        tmp.setTypeface(typeface);
        return tmp;
    }

    /**
     * The baseline is DATE_TOP_MARGIN + DAY_size dp. The stored touch top, DATE_TOP_MARGIN + 2 dp,
     * lies near the top of the glyphs, and the stored left is the text centre.
     */
    private void drawDate(Canvas canvas) {
        int left = canvas.getWidth() / 2;
        int top = CommonUtils.dp2px(mContext, DATE_TOP_MARGIN + DAY_size);
        canvas.drawText(week, left, top, mWeekPaint);
        mDateRectLeft = left;
        mDateRectTop = CommonUtils.dp2px(mContext, DATE_TOP_MARGIN + 2);
    }

    /**
     * The three images are centred as one row. For example, widths 20, 20 and 60 on a 400 px
     * canvas give left = 200 − 50 = 150, placing them at 150, 170 and 190, with tops at
     * DATE_TOP_MARGIN + 4 dp.
     */
    private void drawAmDate(Canvas canvas) {
        int left = canvas.getWidth() / 2
                - (mAmLeftDateBitmap.getWidth() + mAmRightDateBitmap.getWidth() + mAmWeekBitmap.getWidth()) / 2;
        int top = CommonUtils.dp2px(mContext, DATE_TOP_MARGIN + 4);
        canvas.drawBitmap(mAmLeftDateBitmap, left, top, null);
        canvas.drawBitmap(mAmRightDateBitmap, mAmLeftDateBitmap.getWidth() + left, top, null);
        canvas.drawBitmap(mAmWeekBitmap, (mAmLeftDateBitmap.getWidth() + left + mAmRightDateBitmap.getWidth()), top,
                null);
    }

    @Override
    public void uninit() {
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        releaseAllBitmap();
        mDelayInitResourceHandler.removeMessages(DELAY_INIT_RES_MSG);
    }

    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void onItemChange() {
        getConfig();
        getDataFromDataBase();
        RefreshBitmap();
    }

    final int DELAY_INIT_RES_MSG = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so its
     * messages run on that thread.
     */
    final Handler mDelayInitResourceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:
                    RefreshBitmap();
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * While visible, it re-renders only the first slot found set to "Second time zone", checking
     * left, then right, then bottom, and schedules itself for the next minute boundary. When not
     * visible it neither renders nor reschedules, so the loop stops until RefreshBitmap restarts
     * it.
     */
    final Handler mUpdateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    if (mVisible) {
                        if (opt_left.equals("Second time zone")) {
                            setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                        } else if (opt_right.equals("Second time zone")) {
                            setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                        } else if (opt_bottom.equals("Second time zone")) {
                            setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                        }
                        // redraw at the start of the next minute
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next whole minute of the epoch clock; for example, when
                        // timeMs % 60000 is 45000, the next run is 15000 ms later.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;

                default:
                    break;
            }
        };
    };
    /**
     * Set by getConfig. Values 0 to 3 select a layout in drawInfos, drawAmInfos, RefreshBitmap and
     * getItemsInfo; any other value draws no circles there.
     */
    private int info_num = 0;

    /**
     * Reads the configuration for mId and copies the selected option names into the slots in
     * order, for 1 to 3 items. The time zone is looked up only when some slot is "Second time
     * zone", so timeZoneString keeps its earlier value otherwise.
     */
    private void getConfig() {
        SingleConfig1 sf = mOptionDataBase.getConfigFromId(mId);
        if (sf.getSelectItems().length == 1) {
            opt_left = sf.getSelectedString(sf.getSelectItems()[0]);
        } else if (sf.getSelectItems().length == 2) {
            opt_left = sf.getSelectedString(sf.getSelectItems()[0]);
            opt_right = sf.getSelectedString(sf.getSelectItems()[1]);
        } else if (sf.getSelectItems().length == 3) {
            opt_left = sf.getSelectedString(sf.getSelectItems()[0]);
            opt_right = sf.getSelectedString(sf.getSelectItems()[1]);
            opt_bottom = sf.getSelectedString(sf.getSelectItems()[2]);
        }

        info_num = StaticMathod.getConfigNum(sf);
        Log.v(TAG, "sf=" + SingleConfig1Parser.toJson(sf) + " info_num=" + info_num);
        isCTemperature = mOptionDataBase.getTempDegree();
        if (opt_left.equals("Second time zone") || opt_right.equals("Second time zone")
                || opt_bottom.equals("Second time zone")) {
            timeZoneString = CommonUtils.getTimezoneFromCity(mContext, sf.getSelectedTimeZone());
        }
    }

    /**
     * Skips null so fields that were never loaded can be passed safely.
     */
    private void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Recycles every loaded or rendered bitmap, then drops the paint references; init must run
     * again before any draw or render.
     */
    private void releaseAllBitmap() {
        // background bitmap
        releaseBitmap(mBackgroundBitmap);
        releaseBitmap(mSBackgroundBitmap);
        // interactive bitmap
        releaseBitmap(mInteractiveHourPointerBitmap);
        releaseBitmap(mInteractiveMinutePointerBitmap);
        releaseBitmap(mInteractiveSecondPointerBitmap);
        // ambient bitmap
        releaseBitmap(mAmBackgroundBitmap);
        releaseBitmap(mSAmBackgroundBitmap);
        releaseBitmap(mAmHourPointerBitmap);
        releaseBitmap(mAmMinutePointerBitmap);
        releaseBitmap(mWatchfaceScaledBitmap);
        releaseBitmap(mWatchfaceAmbientScaledBitmap);
        // shadow bitmap
        releaseBitmap(mHourShadowBitmap);
        releaseBitmap(mMinuteShadowBitmap);
        releaseBitmap(mSecondShadowBitmap);
        // ambient center, date and info bitmap
        releaseBitmap(mAmCenterBitmap);
        releaseBitmap(mAmLeftDateBitmap);
        releaseBitmap(mAmRightDateBitmap);
        releaseBitmap(mAmInfoBgBitmap);
        releaseBitmap(mAmMonthBitmap);
        releaseBitmap(mAmWeekBitmap);
        // circle
        releaseBitmap(mOptBottomBmp);
        releaseBitmap(mOptLeftBmp);
        releaseBitmap(mOptRightBmp);
        releaseBitmap(mAmOptBottomBmp);
        releaseBitmap(mAmOptLeftBmp);
        releaseBitmap(mAmOptRightBmp);
        // num bmp
        releaseBitmap(mNullBmp);
        releaseBitmap(mNegtiveBmp);
        releaseBitmap(mCdegreeBmp);
        releaseBitmap(mFdegreeBmp);
        releaseBitmap(mAddBmp);
        releaseBitmap(mPercentBmp);
        releaseBitmap(mMaoBmp);
        // mask
        releaseBitmap(mAmMaskBitmap);
        // info
        releaseBitmap(mInfoBkgBitmap);
        // paint
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
        if (mAmWeekPaint != null) {
            mAmWeekPaint = null;
        }
        if (mMonthPaint != null) {
            mMonthPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mAmIconPaint != null) {
            mAmIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mPointerPaint != null) {
            mPointerPaint = null;
        }
    }

    /**
     * Builds a square bitmap whose side is the background height, with the zone short name on the
     * first line and the time followed by AM or PM on the second. mIconPaint is temporarily set to
     * Text_size and restored to Icon_size, and RefreshBitmapDetail resets it as well. For example,
     * with centre 50, a 60 px time and a 10 px am_width, totalWidth is 70: the time spans 15..75
     * and the marker is centred at 80.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap mScreenBitmap = Bitmap.createBitmap(mInfoBkgBitmap.getHeight(), mInfoBkgBitmap.getHeight(),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
        String icon = CommonUtils.getShortNameFromTimeZone(mContext, timeZoneString, 6);
        int left = mInfoBkgBitmap.getWidth() / 2;
        int top = CommonUtils.dp2px(mContext, INFO_top_margin);
        mTextPaint.setShader(getInfoShader(icon, left, top, mTextPaint));
        canvas.drawText(icon, left, CommonUtils.dp2px(mContext, Text_size) + top, mTextPaint);
        String text = TimeUtils.getSecondTimeStr(mContext, timeZoneString);
        int top1 = top + CommonUtils.dp2px(mContext, Second_time_INFO_mid_margin + Text_size);
        mTextPaint.setShader(getInfoShader(text, left, top, mTextPaint));
        String am = TimeUtils.getAmPmforSpecTimeZoneIcon(mContext, timeZoneString);
        mIconPaint.setTextSize(CommonUtils.dp2px(mContext, Text_size));
        mIconPaint.setShader(getInfoShader(am, left, top, mIconPaint));
        int am_width = CommonUtils.dp2px(mContext, Text_size) / 2;
        Rect textBounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), textBounds);
        int totalWidth = textBounds.width() + am_width;
        canvas.drawText(text, left - totalWidth / 2 + textBounds.width() / 2,
                CommonUtils.dp2px(mContext, Text_size) + top1, mTextPaint);
        canvas.drawText(am, totalWidth / 2 + left - am_width / 2, CommonUtils.dp2px(mContext, Text_size) + top1,
                mIconPaint);
        mIconPaint.setTextSize(CommonUtils.dp2px(mContext, Icon_size));
        return mScreenBitmap;
    }

}

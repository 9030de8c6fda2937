/*
 * Holds the shared state and logic of a watch face module. It reads health, battery, weather,
 * notification and calendar values from an OptionDataBase into public display strings, maps each
 * of up to six info slots to an option key, and measures and draws those values. setContext,
 * setOptionDataBase and setId must run before init, which reads the slot configuration, loads the
 * data and then asks the subclass to rebuild its bitmaps through the abstract refresh hooks. Later
 * events, such as battery, step or date changes, update the matching fields and call
 * refreshBitmaps again. When the Wear 2.0 flag is on, slot contents come from the complication
 * data and provider info arrays instead of the stored config, and draw calls rebuild the drawing
 * list from those arrays.
 */
package com.teltario.wear.watchfacemodulemgr;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;
import com.teltario.wear.watchfacemodulemgr.utils.FontIconUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ZipResourceFile;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class WatchFaceModuleBase {

    private static final String TAG = WatchFaceModuleBase.class.getSimpleName();

    protected static final int Am_mid_margin = 8;
    protected static final int TimeZone_mid_margin = 5;

    /**
     * Placeholder shown wherever a value is missing or out of range. Many checks compare against
     * it, so any value equal to it reads as missing.
     */
    public static final String iniData = "-/-";
    /**
     * Initial value of mScale. It is passed to dp2px and to the resource loaders until setScale
     * replaces it.
     */
    public static final float DEFAULT_WATCH_SCALE = 0.875f;
    protected Context mContext = null;
    protected String mNodeId = null;
    protected Resources mRes = null;
    protected ZipResourceFile mZipRes = null;
    protected OptionDataBase mOptionDataBase = null;
    /**
     * Face id, where -1 means unset. While it stays -1, getConfig and initSFForGetConfig only log.
     */
    protected int mId = -1;
    /**
     * When true, computeInfoNum reports zero slots.
     */
    private boolean mIsPhoneUsing = false;
    protected boolean mVisible = true;
    protected boolean mAmbient = false;
    private boolean mIsPeekCardEnabled = true;
    private float mScale = DEFAULT_WATCH_SCALE;

    // AW 2.0 features
    private boolean mIsSupportWear20Feature = false;
    /**
     * Complication data keyed by complication id. setComplicationData swaps in the caller's array
     * reference rather than copying its entries.
     */
    private SparseArray<ComplicationData> mComplicationDataSparseArray = new SparseArray<>();
    /**
     * Provider info for each slot. Its size, capped by the face's slot total, is the widget count,
     * and valueAt(i) gives the provider for slot i in ascending key order.
     */
    private SparseArray<ComplicationProviderInfo> mComplicationProviderInfoSparseArray = new SparseArray<>();
    protected NonAsusWidgetUIInfo mNonAsusWidgetUIInfo = new NonAsusWidgetUIInfo();
    /**
     * Per-slot drawing info rebuilt by updateComplicationData. The slot indexes taken by the
     * getters below index into this list.
     */
    protected ArrayList<ComplicationDrawingInfo> mDrawingInfoArrayList = new ArrayList<>();
    protected boolean mIsScreenShotModeEnabled = false;
    protected boolean mIsProviderInfoValid = false; //Default false
    /**
     * Time in milliseconds of the last per-second refresh made by drawInteractiveView.
     */
    private Long complicationDataUpdateTime = 0L;
    /**
     * Minimum gap between those refreshes, 1000 ms.
     */
    private int UPDATE_COMPLICATION_DATA_TIME = 1 * 1000;
    private boolean mNeedUpdateWidgetPerSecond = false;
    private boolean mNeedUpdateWidgetPerMinutes = false;
    /**
     * Face ids whose weather slot uses the linear weather glyph set instead of the entity set.
     */
    private static ArrayList<Integer> linear_weather_list = new ArrayList<Integer>(Arrays.asList(14, 17, 19, 20, 34, 48));
    /**
     * Time of the last rebuild of the reusable view bitmap; see getIsEnableUpdateReuseView.
     */
    protected Long reuseViewUpdateTime = 0L;
    protected Bitmap reuseViewBitmap = null;
    protected Canvas reuseViewCanvas; // canvas drawing into reuseViewBitmap
    protected int UPDATE_REUSE_VIEW_TIME = 1 * 1000;
    protected boolean mLowBitAmbient;
    private int mUnreadCount;
    private Bitmap mOuterRoundBitmap;
    public Bitmap mPmIcon;
    public Bitmap mAmPmIcon;

    /**
     * Decode options shared by every readBitMap call. Their density is set in setOptionDataBase.
     */
    private final BitmapFactory.Options mOp = new BitmapFactory.Options();

    protected boolean mIsCTemperature = false;
    protected boolean mIsSyncWithCalendar = false;
    //For peek view
    protected String mOpt1 = "";
    protected String mOpt2 = "";
    protected String mOpt3 = "";
    protected String mOpt4 = "";
    protected String mOpt5 = "";
    protected String mOpt6 = "";
    /**
     * Number of slots shown. It comes from the stored config or, with Wear 2.0 support, from
     * computeInfoNum.
     */
    protected int mInfoNum = 0;
    protected int mColor = 0;
    protected String mBkgUrl = "";
    protected String mTimeZoneStr = "";
    protected String mHolidayName = "";
    /**
     * Background URL seen by the previous getConfig. It is still the old value while
     * refreshColorAndBgRelatedBmp runs.
     */
    protected String mOldBgUrl = "";

    /**
     * Clamps the provider count to the face's slot total and also stores the result in mInfoNum.
     * Five providers on a face with four slots gives 4, and two providers gives 2.
     */
    private int computeInfoNum() {
        if (mIsPhoneUsing) {
            mInfoNum = 0;
        } else {
            int maxWidgetNum = ConstValue.getTotalSlotNumber(mId);
            mInfoNum = (mComplicationProviderInfoSparseArray.size() <= maxWidgetNum) ?
                    mComplicationProviderInfoSparseArray.size() : maxWidgetNum;
        }
        return mInfoNum;
    }

    public static int dp2px(Context context, float dpValue, float scale) {
        return CommonUtils.dp2px(context, dpValue, scale);
    }

    /**
     * Rotates the canvas about the center and draws the bitmap centred there, so the pointer
     * bitmap is drawn as if pointing at 0 degrees with its pivot at its middle. Save and restore
     * keep the rotation from leaking into later draws.
     */
    public static void drawPointer(Canvas canvas, Bitmap pointer, float degree, float centerX, float centerY) {
        float width = pointer.getWidth();
        float height = pointer.getHeight();
        canvas.save();
        canvas.rotate(degree, centerX, centerY);
        canvas.drawBitmap(pointer, centerX - width / 2.0f, centerY - height / 2.0f, null);
        canvas.restore();
    }

    public static void drawPointerShadow(Canvas canvas, Bitmap pointer, float degree, float centerX, float centerY,
            float shadowOffset, Paint paint) {
        float width = pointer.getWidth();
        float height = pointer.getHeight();
        canvas.save();
        canvas.rotate(degree, centerX, centerY);
        // Shift the shadow by shadowOffset along the rotated pointer direction
        canvas.drawBitmap(pointer,
                centerX - width / 2.0f + (float) (shadowOffset * Math.sin((0.0f + degree) * Math.PI / 180.0)),
                centerY - height / 2.0f + (float) (shadowOffset * Math.cos((0.0f + degree) * Math.PI / 180.0)),
                paint);
        canvas.restore();
    }

    /**
     * The instance forms use the module's current scale, so their results change after setScale.
     */
    public int dp2px(Context context, float dpValue) {
        return CommonUtils.dp2px(context, dpValue, getScale());
    }

    public int dp2px(Context context, int dpValue) {
        return CommonUtils.dp2px(context, dpValue, getScale());
    }

    /**
     * Needs setContext, setOptionDataBase and setId first, because it reads mContext and
     * mOptionDataBase. getConfig runs before getDataFromDataBase because it sets mIsCTemperature,
     * which chooses the unit of the temperature string. The date bitmaps are rebuilt before the
     * general refresh.
     */
    public void init(boolean isPhoneUsing, String nodeId) {
        mNodeId = nodeId;
        // This frame bitmap is handed to ComplicationUtils for each widget bitmap built by the
        // slot bitmap getters.
        mOuterRoundBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.asus_watch_round);
        mNonAsusWidgetUIInfo.setScale(mScale);
        mIsPhoneUsing = isPhoneUsing;
        getConfig(mNodeId);
        getDataFromDataBase(nodeId);
        refreshDateRelatedBitmaps();
        refreshBitmaps();
    }

    public abstract void unInit();

    public void onItemChange() {
        onItemChange(mNodeId);
    }

    /**
     * Same sequence as init, without the date bitmaps and without the frame and scale setup; used
     * for config or data changes on the given node.
     */
    public void onItemChange(String nodeId) {
        getConfig(nodeId);
        getDataFromDataBase(nodeId);
        refreshBitmaps();
    }

    public abstract void onActiveTimeTick();

    public abstract void onAmbientTimeTick();

    public void onChristmasDate() {
    }

    /**
     * Rebuilds the date bitmaps first, then re-reads daily steps through the no-argument overload,
     * since the counts change with the day, and then refreshes.
     */
    public void onDateChange() {
        refreshDateRelatedBitmaps();
        getDailyStepInfo();
        refreshBitmaps();
    }

    public void onDailyStepsChange(int steps, int goal) {
        getDailyStepInfo(steps, goal);
        refreshBitmaps();
    }

    public void onCalorieChange(int calorie, int goal) {
        // A negative calorie count shows as the placeholder. Only calorie_s changes here.
        if (calorie < 0) {
            calorie_s = iniData;
        } else {
            calorie_s = String.valueOf(calorie);
        }
        refreshBitmaps();
    }

    public void onEnergyLevelChange(int level) {
        energy_level = level;
        refreshBitmaps();
    }

    /**
     * An out-of-range battery resets the number to 0 and shows the placeholder text. A reading of
     * 100 is valid; 101 is not.
     */
    public void onWatchBatteryChange(int battery, boolean charging) {
        // Same range check as getDataFromDataBase.
        if (battery == Integer.MIN_VALUE || battery > 100 || battery < 0) {
            watch_battery_s = iniData;
            watch_battery = 0;
        } else {
            watch_battery = battery;
            watch_battery_s = String.valueOf(watch_battery) + "%";
        }
        watch_battery_status = charging;
        refreshBitmaps();
    }

    /**
     * Steps are re-read only when the face becomes visible. Nothing is redrawn here; the next draw
     * picks up the fields.
     */
    public void onVisibilityChanged(boolean visible) {
        mVisible = visible;
        if (mVisible) {
            getDailyStepInfo();
        }
    }

    public void onAmbientModeChanged(boolean ambient) {
        mAmbient = ambient;
        // Refreshes only on entering ambient, and only with low-bit ambient, Wear 2.0 support and
        // at least one widget. The widget bitmaps take mAmbient and mLowBitAmbient as inputs.
        if (getIsSupportWear20Feature() && mLowBitAmbient) {
            if (mAmbient) {
                if (mInfoNum > 0) {
                    refreshBitmaps();
                }
            }
        }
    }

    /**
     * By default taps are ignored, and onTapCommand is empty as well.
     */
    public boolean isHandleTapEvent() {
        return false;
    }

    public void onTapCommand(int tapType, int x, int y, long eventTime) {
    }

    /**
     * The base ambient drawing only rebuilds the complication drawing list; subclasses do the
     * actual drawing.
     */
    public void drawAmbientView(Canvas canvas) {
        updateComplicationData();
    }

    public abstract void drawAmbientViewNoBg(Canvas canvas);

    public void drawInteractiveView(Canvas canvas) {
        updateComplicationData();
        // Math.abs lets a clock that has been set backwards still trigger a refresh. A refresh
        // happens at most once per UPDATE_COMPLICATION_DATA_TIME, and only for faces flagged to
        // update widgets each second, with Wear 2.0 support and at least one widget. The timestamp
        // is set only when a refresh happens.
        if ((Math.abs(System.currentTimeMillis() - complicationDataUpdateTime)
                >= UPDATE_COMPLICATION_DATA_TIME)) {
            if (getIsSupportWear20Feature()
                    && mInfoNum > 0 && getWidgetNeedUpdatePerSecond()) {
                complicationDataUpdateTime = System.currentTimeMillis();
                refreshBitmaps();
            }
        }
    }

    public void drawInteractiveViewNoBkg(Canvas canvas) {
        drawInteractiveView(canvas);
    }

    // Shrinks the text size until the text fits into maxWidth, keeping it vertically centered
    public void drawSingleInfo(Canvas canvas, String text, float x, float y, int maxWidth, int textSize, Paint paint) {
        paint.setTextSize(dp2px(mContext, textSize));
        Rect textBound = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBound);
        int curTextSize = textSize;
        // Each pass shrinks the size by 1 dp and measures the text again until it fits.
        while (textBound.width() > maxWidth) {
            curTextSize--;
            paint.setTextSize(dp2px(mContext, curTextSize));
            paint.getTextBounds(text, 0, text.length(), textBound);
        }
        // Starting at 14 and fitting at 12, the baseline is raised by dp2px(1), which is half the
        // 2 dp shrink, to keep the smaller text centred.
        canvas.drawText(text, x, y - dp2px(mContext, (textSize - curTextSize) / 2.0f), paint);
        // Restores the original size, so the caller's paint keeps its size after this call.
        paint.setTextSize(dp2px(mContext, textSize));
    }

    public void onPropertiesChanged(boolean lowBitAmbient) {
        mLowBitAmbient = lowBitAmbient;
    }

    protected void onUnreadCountChanged(int count) {
        mUnreadCount = count;
    }

    protected final int getUnreadCount() {
        return mUnreadCount;
    }

    /**
     * Renders the interactive view off-screen and returns a square copy with side columnWidth -
     * margin, so columnHeight only sizes the canvas. For example, 200, 220 and 20 give a 180 by
     * 180 result. The full-size bitmap is recycled, and drawInteractiveView also runs its
     * complication refresh here.
     */
    protected Bitmap getWatchFaceBmp(int columnWidth, int columnHeight, int margin) {
        Bitmap bitmap = Bitmap.createBitmap(columnWidth, columnHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        Rect innerBound = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(innerBound, clearPaint);

        drawInteractiveView(canvas);

        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, columnWidth - margin, columnWidth - margin, true);
        recycleBmp(bitmap);
        return newBitmap;
    }

    /**
     * Ambient counterpart that draws with drawAmbientViewNoBg. Unlike getWatchFaceBmp, it sets no
     * anti-alias draw filter.
     */
    protected Bitmap getWatchFaceAmbientBmp(int columnWidth, int columnHeight, int margin) {
        Bitmap bitmap = Bitmap.createBitmap(columnWidth, columnHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        Rect innerBound = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(innerBound, clearPaint);

        drawAmbientViewNoBg(canvas);

        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, columnWidth - margin, columnWidth - margin, true);
        recycleBmp(bitmap);
        return newBitmap;
    }

    //--------------------Peek card--------------------//
    public abstract void drawPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int dialId);

    public abstract void drawAmPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int dialId);

    //--------------------For smart info--------------------//
    public boolean isWatchRound() {
        // Reads the stored shape for mNodeId, so the database and node id must already be set.
        return mOptionDataBase.getWatchIsRound(mNodeId);
    }

    //--------------------end--------------------//
    //--------------------common value--------------------//
    public String humidity = iniData;
    public String uv = iniData;
    public String air_pollution = iniData;
    public String sun_rise_set = iniData;
    public String finish_goal = iniData;
    public String calendar_num = iniData;
    public ArrayList<EventTime> calendar_detail = new ArrayList<EventTime>();
    /**
     * String resource id of the sun icon, updated from the other-weather text in
     * getDataFromDataBase.
     */
    public int sun_rise_set_icon = FontIconUtils.getSunRise();
    /**
     * -1 means there is no energy reading; getValueFromOption shows the placeholder for it.
     */
    public int energy_level = -1;
    public int weather = 0;
    public int temperature = 0;
    public int watch_battery = 0;
    public int phone_battery = 0;
    public int missedCall = 0;
    public int unReadEmail = 0;
    public int unReadGMail = 0;
    public int steps = 0;
    public String calendar = "";
    //Para for display in dial
    public String missedCall_s = iniData;
    public String unReadEmail_s = iniData;
    public String unReadGMail_s = iniData;
    public String temperatureS = iniData;
    public String watch_battery_s = iniData;
    public String phone_battery_s = iniData;
    public String calorie_s = iniData;
    public String steps_s = iniData;
    public boolean phone_battery_status = false;
    public boolean watch_battery_status = false;
    /**
     * Fallback goal. getDailyStepInfo also substitutes 7000 for any goal of zero or less.
     */
    public int step_goal = 7000;

    /**
     * Integer.MIN_VALUE from the database means no value. Each numeric field is checked against
     * its range, and on failure the number is reset to 0 and its text set to iniData. The ranges
     * are 0 to 100 for batteries, -100 to 100 for temperature, at least 0 for counts, and anything
     * but -1 for UV and humidity. Weather, temperature, calls, email, calendar and phone battery
     * are read without the node id.
     */
    public void getDataFromDataBase(String nodeId) {
        getDailyStepInfo(nodeId);
        watch_battery = mOptionDataBase.getWatchBattery(nodeId);
        if (watch_battery == Integer.MIN_VALUE || watch_battery > 100 || watch_battery < 0) {
            watch_battery_s = iniData;
            watch_battery = 0;
        } else {
            watch_battery_s = String.valueOf(watch_battery) + "%";
        }

        watch_battery_status = mOptionDataBase.getWatchBatterStatus(nodeId);

        energy_level = mOptionDataBase.getEnergyLevel(nodeId);

        weather = mOptionDataBase.getWhether();
        temperature = mOptionDataBase.getTemperature();

        if (temperature == Integer.MIN_VALUE || temperature > 100 || temperature < -100) {
            temperature = 0;
            temperatureS = iniData;
        } else {
            // Formatting uses mIsCTemperature, set by getConfig, and the separate Fahrenheit
            // reading from the database.
            temperatureS = FontIconUtils.getTemeratureString(mContext, mIsCTemperature,
                    temperature, mOptionDataBase.getTemperatureF());
        }

        missedCall = mOptionDataBase.getMissedCall();
        if (missedCall == Integer.MIN_VALUE || missedCall < 0) {
            missedCall_s = iniData;
            missedCall = 0;
        } else {
            missedCall_s = CommonUtils.getMissedCall(missedCall);
        }

        unReadEmail = mOptionDataBase.getUnReadEmail();
        if (unReadEmail == Integer.MIN_VALUE || unReadEmail < 0) {
            unReadEmail_s = iniData;
            unReadEmail = 0;
        } else {
            unReadEmail_s = CommonUtils.getMissedCall(unReadEmail);
        }

        unReadGMail = mOptionDataBase.getUnReadGMail();
        if (unReadGMail == Integer.MIN_VALUE || unReadGMail < 0) {
            unReadGMail_s = iniData;
            unReadGMail = 0;
        } else {
            unReadGMail_s = CommonUtils.getMissedCall(unReadGMail);
        }

        calendar = mOptionDataBase.getCalenderEvent();
        // The list is cleared and refilled in place, so a list reference held elsewhere sees the
        // new events. calendar_num is then the parsed event count.
        if (calendar_detail != null) {
            calendar_detail.clear();
        } else {
            calendar_detail = new ArrayList<EventTime>();
        }

        CommonUtils.getCalendarInfoFromString(mContext, calendar_detail, calendar);
        calendar_num = String.valueOf(calendar_detail.size());

        phone_battery = mOptionDataBase.getPhoneBattery();
        if (phone_battery == Integer.MIN_VALUE || phone_battery < 0 || phone_battery > 100) {
            phone_battery = 0;
            phone_battery_s = iniData;
        } else {
            phone_battery_s = String.valueOf(phone_battery) + "%";
        }

        phone_battery_status = mOptionDataBase.getPhoneBatteryStatus();

        int uv_data = mOptionDataBase.getUltraviolet();
        if (uv_data == Integer.MIN_VALUE || uv_data == -1) {
            uv = iniData;
        } else {
            uv = String.valueOf(uv_data);
        }

        int humidity_data = mOptionDataBase.getHumidity();
        if (humidity_data == Integer.MIN_VALUE || humidity_data == -1) {
            humidity = iniData;
        } else {
            humidity = String.valueOf(humidity_data);
        }

        String otherWeather = mOptionDataBase.getOtherWeatherInfo();

        air_pollution = CommonUtils.getAirPollution(otherWeather);
        // Icons are picked from the uncapped reading before the text is capped, so "620" picks its
        // own icons and then shows as "500+". Any value other than iniData must parse as an
        // integer here.
        mPmIcon = ImageUtils.getAirPollutionBmp(mContext, air_pollution, getScale());
        mAmPmIcon = ImageUtils.getAmAirPollutionBmp(mContext, air_pollution, getScale());
        if (!air_pollution.equalsIgnoreCase(iniData)
                && Integer.parseInt(air_pollution) > 500) {
            air_pollution = "500+";
        }
        sun_rise_set = CommonUtils.getSunRiseSet(otherWeather);
        sun_rise_set_icon = CommonUtils.getSunRiseSetIcon(otherWeather);
    }

    // Reads the step info with an empty node id
    public void getDailyStepInfo() {
        getDailyStepInfo("");
    }

    /**
     * Each step and calorie read passes the given node id. A calorie count below zero shows as the
     * placeholder.
     */
    public void getDailyStepInfo(String nodeId) {
        steps = mOptionDataBase.getDailySteps(nodeId);
        step_goal = mOptionDataBase.getTargetDailySteps(nodeId);
        getDailyStepInfo(steps, step_goal);

        int calorie = mOptionDataBase.getCalorie(nodeId);
        if (calorie < 0) {
            calorie_s = iniData;
        } else {
            calorie_s = String.valueOf(calorie);
        }
    }

    /**
     * Validates and formats steps: a goal of zero or less becomes 7000, and negative steps show
     * the placeholder. 3500 of 7000 gives "50%", while 8000 of 7000 rounds to 114 and is capped to
     * "100%".
     */
    private void getDailyStepInfo(int s, int g) {
        steps = s;
        step_goal = g;
        if (step_goal <= 0) {
            step_goal = 7000;
        }
        if (steps < 0) {
            steps = 0;
            steps_s = iniData;
            finish_goal = iniData;
        } else {
            steps_s = String.valueOf(steps);
            int percent = Math.round((steps * 100) / (step_goal * 1.0f));
            finish_goal = (percent > 100 ? 100 : percent) + "%";
        }
    }

    //--------------------end--------------------//

    //--------------------model info--------------------//
    public abstract void refreshBitmaps();

    public abstract void refreshDateRelatedBitmaps();

    public abstract void refreshColorAndBgRelatedBmp();

    /**
     * Null-safe recycle; the bitmap must not be drawn after this call.
     */
    protected void recycleBmp(Bitmap bmp) {
        if (bmp != null) {
            bmp.recycle();
        }
    }

    /**
     * Loads a named image from the zip resources using the shared decode options, the face id and
     * the current scale.
     */
    protected Bitmap readBitMap(String name) {
        return ImageUtils.readBitMap(mZipRes, name, mOp, mContext, mId, getScale());
    }

    /**
     * The text size is given in dp and converted with the current scale.
     */
    protected Paint newPaint(Typeface typeface, int textSize, int color, Paint.Align align) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(dp2px(mContext, textSize));
        paint.setTextAlign(align);
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        return paint;
    }

    /**
     * The rect is built from width and height, so (10, 20, 30, 40) gives left 10, top 20, right 40
     * and bottom 60. The item is typed as a calendar event count.
     */
    protected ItemRectInfo createDateItemRectInfo(int Left, int Top, int Width, int Height) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect(Left, Top, Left + Width, Top + Height);
        info.type = ItemRectInfo.option2ItemType("calendar_event_num");
        return info;
    }

    /**
     * The default has no tappable items and returns null, so callers must check for null.
     */
    public ArrayList<ItemRectInfo> getItemsInfo() {
        return null;
    }

    public abstract int getFreshTime();

    /**
     * Reloads every value for mNodeId, redraws, and always returns true.
     */
    public boolean onItemData(Bundle extra) {
        getDataFromDataBase(mNodeId);
        refreshBitmaps();
        return true;
    }

    public void setOptionDataBase(OptionDataBase optionDataBase) {
        mOptionDataBase = optionDataBase;
        // Sets the decode density used by readBitMap, so this must run before any image loads.
        mOp.inDensity = CommonUtils.getDensity();
    }

    public void setContext(Context context) {
        mContext = context;
        mRes = context.getResources();
    }

    public void setZipRes(ZipResourceFile zipRes) {
        mZipRes = zipRes;
    }

    /**
     * Returns the font glyph for a stored option key; unknown keys give iniData. Battery glyphs
     * depend on the charging flag and the text, and the weather glyph depends on whether mId is in
     * linear_weather_list. The time zone slot gets a short zone name instead of a glyph.
     */
    public String getIconFromOption(String option) {
        String icon = iniData;
        if ("Watch battery".equals(option)) {
            icon = mContext.getResources().getText(
                    FontIconUtils.getWatchBatteryType(watch_battery_status, watch_battery_s)).toString();
        } else if ("Phone battery".equals(option)) {
            icon = mContext.getResources().getText(
                    FontIconUtils.getPhoneBatteryType(phone_battery_status, phone_battery_s)).toString();
        } else if ("Daily steps".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getStepsType()).toString();
        } else if ("Calorie".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getCaloriesType()).toString();
        } else if ("Energy level".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getEnergyLevelType(energy_level)).toString();
        } else if ("sport_finish_target".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getFinishGoal()).toString();
        } else if ("Weather".equals(option)) {
            if (linear_weather_list.contains(mId)) {
                icon = mContext.getResources().getText(
                        FontIconUtils.getLinearWeather(weather)).toString();
            } else {
                icon = mContext.getResources().getText(
                        FontIconUtils.getEntityWeather(weather)).toString();
            }

        } else if ("Ultraviolet index".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getUltravioletType()).toString();
        } else if ("Humidity".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getHumidityType()).toString();
        } else if ("air_pollution".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getAirPollution()).toString();
        } else if ("sun_rise_set".equals(option)) {
            icon = mContext.getResources().getText(sun_rise_set_icon).toString();
        } else if ("Second time zone".equals(option)) {
            icon = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        } else if ("Missed call".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getMissedCallType()).toString();
        } else if ("un_read_email".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getUnreadEmail()).toString();
        } else if ("un_read_gmail".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getUnreadGMail(mId)).toString();
        } else if ("calendar_event_num".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getLunarCalendar()).toString();
        } else if ("calendar_event_detail".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getEvent()).toString();
        }
        return icon;
    }

    /**
     * Same glyph lookup, but keyed by a provider's label and compared without case against
     * localized strings. An empty or unknown label gives an empty string rather than iniData, and
     * labels not listed here, such as second time zone, get no icon.
     */
    public String getIconFromProviderLabelName(String providerName, Context context) {
        String icon = "";
        if (TextUtils.isEmpty(providerName)) {
            Log.d(TAG, "providerName is null");
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.phone_battery))) {
            icon = mContext.getResources().getText(
                    FontIconUtils.getPhoneBatteryType(phone_battery_status, phone_battery_s)).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.watch_battery))) {
            icon = mContext.getResources().getText(
                    FontIconUtils.getWatchBatteryType(watch_battery_status, watch_battery_s)).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.weather))) {
            if (linear_weather_list.contains(mId)) {
                icon = mContext.getResources().getText(
                        FontIconUtils.getLinearWeather(weather)).toString();
            } else {
                icon = mContext.getResources().getText(
                        FontIconUtils.getEntityWeather(weather)).toString();
            }

        } else if (providerName.equalsIgnoreCase(context.getString(R.string.uv))) {
            icon = mContext.getResources().getText(FontIconUtils.getUltravioletType()).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.humidity))) {
            icon = mContext.getResources().getText(FontIconUtils.getHumidityType()).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.air_pollution))) {
            icon = mContext.getResources().getText(FontIconUtils.getAirPollution()).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.sunrise_sunset))) {
            icon = mContext.getResources().getText(sun_rise_set_icon).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.missed_call))) {
            icon = mContext.getResources().getText(FontIconUtils.getMissedCallType()).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.unread_gmail))) {
            icon = mContext.getResources().getText(FontIconUtils.getUnreadGMail(mId)).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.calendar_event_number))) {
            icon = mContext.getResources().getText(FontIconUtils.getLunarCalendar()).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.complication_data_label_calorie))) {
            icon = mContext.getResources().getText(FontIconUtils.getCaloriesType()).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.complication_data_label_step))) {
            icon = mContext.getResources().getText(FontIconUtils.getStepsType()).toString();
        } else if (providerName.equalsIgnoreCase(context.getString(R.string.complication_data_label_target))) {
            icon = mContext.getResources().getText(FontIconUtils.getFinishGoal()).toString();
        }
        return icon;
    }

    /**
     * Returns the display text for an option key, or iniData for unknown keys. Missed call and
     * unread counts format the int fields, so an invalid count shows as a formatted 0 rather than
     * the placeholder.
     */
    public String getValueFromOption(String option) {
        String info = iniData;
        if ("Watch battery".equals(option)) {
            info = watch_battery_s;
        } else if ("Phone battery".equals(option)) {
            info = phone_battery_s;
        } else if ("Daily steps".equals(option)) {

            // Steps of 100000 or more are capped to "99999+" in steps_s itself. The "+" test keeps
            // parseInt away from an already capped value on later calls, and both branches return
            // steps_s.
            if (!steps_s.equals(iniData) && !steps_s.contains("+")) {
                if (Integer.parseInt(steps_s) >= 100000) {
                    steps_s = "99999+";
                }

                info = steps_s;
            } else {
                info = steps_s;
            }
        } else if ("Calorie".equals(option)) {
            info = calorie_s;
        } else if ("Energy level".equals(option)) {
            if (energy_level == -1) {
                info = iniData;
            } else {
                info = String.valueOf(energy_level);
            }
        } else if ("sport_finish_target".equals(option)) {
            info = finish_goal;
        } else if ("Weather".equals(option)) {
            info = temperatureS;
        } else if ("Ultraviolet index".equals(option)) {
            info = uv;
        } else if ("Humidity".equals(option)) {
            info = humidity;
        } else if ("air_pollution".equals(option)) {
            info = air_pollution;
        } else if ("sun_rise_set".equals(option)) {
            info = sun_rise_set;
        } else if ("Second time zone".equals(option)) {
            info = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        } else if ("Missed call".equals(option)) {
            info = CommonUtils.getMissedCall(missedCall);
        } else if ("un_read_email".equals(option)) {
            info = CommonUtils.getMissedCall(unReadEmail);
        } else if ("un_read_gmail".equals(option)) {
            info = CommonUtils.getMissedCall(unReadGMail);
        } else if ("calendar_event_num".equals(option)) {
            info = calendar_num;
        } else if ("calendar_event_detail".equals(option)) {
            info = calendar_detail.toString();
        }
        return info;
    }

    /**
     * Width of a slot laid out in a line: text width plus left padding in dp, plus the pollution
     * icon width when that icon is shown, plus right padding. The time zone slot measures the
     * short zone name joined to the time, and adds half the text size in place of the left
     * padding.
     */
    protected float getLinInfoWidth(String infoName, Paint mSmartInfoPaint, int leftPadding, int
            rightPadding) {
        float width = 0;
        String info = getValueFromOption(infoName);
        if (infoName.equals("Second time zone")) {
            info = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)
                    + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        }

        Rect textBound = new Rect();
        mSmartInfoPaint.getTextBounds(info, 0, info.length(), textBound);
        if (infoName.equals("Second time zone")) {
            width = textBound.width() + mSmartInfoPaint.getTextSize() / 2;
        } else {
            width = textBound.width() + dp2px(mContext, leftPadding);
                if(infoName.equalsIgnoreCase("air_pollution"))
                {
                    if(!info.equalsIgnoreCase(iniData) && ImageUtils.isAirIconEnable)
                    {
                        width += (mPmIcon.getWidth());
                    }
                }
        }
        width += dp2px(mContext, rightPadding);
        return width;
    }

    /**
     * Width of a stacked slot, taken as the larger of the text width and the icon width. The icon
     * width is the margin in px, except for the time zone slot, where the short name text is
     * measured.
     */
    protected float getVerInfoWidth(String infoName, Paint mSmartInfoPaint, int margin) {
        int width = 0;
        String icon = getIconFromOption(infoName);
        String info = getValueFromOption(infoName);
        Rect textBound = new Rect();
        mSmartInfoPaint.getTextBounds(info, 0, info.length(), textBound);
        width = textBound.width();
        if (infoName.equalsIgnoreCase("air_pollution") && !info.equalsIgnoreCase(iniData)
                && ImageUtils.isAirIconEnable) {
            width += mPmIcon.getWidth();
        } else if (infoName.equalsIgnoreCase("Second time zone"))
        {
            width += mSmartInfoPaint.getTextSize()/2;
        }
        float iconWidth = dp2px(mContext, margin);
        if (infoName.equals("Second time zone")) {
            Rect iconBound = new Rect();
            mSmartInfoPaint.getTextBounds(icon, 0, icon.length(), iconBound);
            iconWidth = iconBound.width();
        }
        if (width > iconWidth) {
            return width;
        }
        return iconWidth;
    }
    //--------------------end--------------------//

    //--------------------Complication APIs--------------------//
    public void setId(int id) {
        mId = id;
    }

    public void setScale(float scale) {
        Log.d("WatchFace", "setScale() id: " + mId + ", " + mScale);
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    protected boolean getIsPeekCardEnabled() {
        return mIsPeekCardEnabled;
    }

    protected void setIsPeekCardEnabled(boolean isPeekCardEnabled) {
        mIsPeekCardEnabled = isPeekCardEnabled;
    }

    protected boolean getIsSupportWear20Feature() {
        return mIsSupportWear20Feature;
    }

    public void setIsSupportWear20Feature(boolean isSupportWear20Feature) {
        mIsSupportWear20Feature = isSupportWear20Feature;
    }

    /**
     * Stores the caller's array itself, so later changes the caller makes show up here.
     */
    public void setComplicationData(SparseArray<ComplicationData> complicationData) {
        mComplicationDataSparseArray = complicationData;
    }

    public SparseArray<ComplicationData> getComplicationData() {
        return mComplicationDataSparseArray;
    }

    public void setProviderInfo(SparseArray<ComplicationProviderInfo> providerInfo) {
        mComplicationProviderInfoSparseArray = providerInfo;
    }

    public SparseArray<ComplicationProviderInfo> getProviderInfo() {
        return mComplicationProviderInfoSparseArray;
    }

    /**
     * The tap action of the complication in the index-th provider slot (getProviderInfo().keyAt),
     * or null while that slot has no complication data yet.
     */
    protected PendingIntent getSlotTapAction(int index) {
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(index));
        return data == null ? null : data.getTapAction();
    }

    public void setWidgetNeedUpdatePerSecond(boolean needUpdate) {
        mNeedUpdateWidgetPerSecond = needUpdate;
    }

    public boolean getWidgetNeedUpdatePerSecond() {
        return mNeedUpdateWidgetPerSecond;
    }

    public void setWidgetNeedUpdatePerMinutes(boolean needUpdate) {
        mNeedUpdateWidgetPerMinutes = needUpdate;
    }

    public boolean getWidgetNeedUpdatePerMinutes() {
        return mNeedUpdateWidgetPerMinutes;
    }

    public int getWidgetNumber() {
        return mInfoNum;
    }

    public void setIsScreenShotModeEnabled(boolean isScreenShotModeEnabled) {
        mIsScreenShotModeEnabled = isScreenShotModeEnabled;
    }

    public boolean getIsScreenShotModeEnabled() {
        return mIsScreenShotModeEnabled;
    }

    protected boolean getProviderInfoValid() {
        return mIsProviderInfoValid;
    }

    public void setIsProviderInfoValid(boolean valid) {
        mIsProviderInfoValid = valid;
    }

    /**
     * Returns false within UPDATE_REUSE_VIEW_TIME of the last rebuild unless screenshot mode or
     * ambient is on, so interactive redraws reuse the cached bitmap. Otherwise it stamps the time,
     * clears or creates reuseViewBitmap, and provides a fresh reuseViewCanvas for the caller to
     * draw into.
     */
    protected Boolean getIsEnableUpdateReuseView(int wid, int hei) {
        if (Math.abs(System.currentTimeMillis() - reuseViewUpdateTime) < UPDATE_REUSE_VIEW_TIME
                && !getIsScreenShotModeEnabled() && !mAmbient) {
            return false;
        } else {
            reuseViewUpdateTime = System.currentTimeMillis();
            if (reuseViewBitmap == null) {
                // Created once; later calls keep the first size whatever wid and hei are.
                reuseViewBitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
            } else {
                reuseViewBitmap.eraseColor(Color.TRANSPARENT);
            }
            reuseViewCanvas = new Canvas(reuseViewBitmap);
            reuseViewCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            return true;
        }
    }

    /**
     * Rebuilds the drawing list and widget count only with Wear 2.0 support and valid provider
     * info. Otherwise the previous list and count stay.
     */
    public void updateComplicationData() {
        if (getIsSupportWear20Feature() && getProviderInfoValid()) {
            mDrawingInfoArrayList = ComplicationDrawingInfo.composeDrawingInfoArray(mComplicationDataSparseArray, mComplicationProviderInfoSparseArray, mContext);
            mInfoNum = computeInfoNum();
        }
    }

    /**
     * The index follows mDrawingInfoArrayList order, and the glyph comes from the provider's
     * label.
     */
    protected String getAsusIconString(int index) {
        return getIconFromProviderLabelName(mDrawingInfoArrayList.get(index).getProviderLabelName(), mContext);
    }

    /**
     * Looks up the data by the drawing info's complication id and returns the first line of its
     * text.
     */
    protected String getAsusInfoString(int index) {
        return WidgetData.getWidgetData(mComplicationDataSparseArray.get(mDrawingInfoArrayList
                .get(index).getComplicationId()), mContext).getFirstLineString();
    }

    protected boolean getIsASUSWidget(int index) {
        // An index past the end of the list returns false instead of throwing.
        if (index >= mDrawingInfoArrayList.size()) {
            return false;
        } else {
            ComplicationDrawingInfo info = mDrawingInfoArrayList.get(index);
            return !(info.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS);
        }
    }

    /**
     * Builds the slot's complication bitmap with BitmapType.TYPE_NONE. Its look depends on the
     * color, the frame bitmap, the provider count and the two ambient flags passed in.
     */
    protected Bitmap getNonAsusBitmap(int index) {
        return ComplicationUtils.getNonAsusWidgetBitmap(mNonAsusWidgetUIInfo, WidgetData.getWidgetData(
                mComplicationDataSparseArray.get(mDrawingInfoArrayList.get(index)
                        .getComplicationId()), mContext), index, mColor, mContext, mOuterRoundBitmap,
                    mComplicationProviderInfoSparseArray.size(), ComplicationUtils.BitmapType.TYPE_NONE,
                mAmbient, mLowBitAmbient);
    }

    protected Bitmap getNonAsusBitmap(int index, ComplicationUtils.BitmapType type) {
        return ComplicationUtils.getNonAsusWidgetBitmap(mNonAsusWidgetUIInfo, WidgetData.getWidgetData(
                mComplicationDataSparseArray.get(mDrawingInfoArrayList.get(index)
                        .getComplicationId()), mContext), index, mColor, mContext, mOuterRoundBitmap,
                mComplicationProviderInfoSparseArray.size(), type, mAmbient, mLowBitAmbient);
    }
    //--------------------end--------------------//

    //--------------------Peek card functions--------------------//
    public void initSFAndupdateWidgetOpt(String nodeId) {
        SingleConfig1 mSF = initSFForGetConfig(nodeId);
        updateWidgetOpt(mSF, nodeId);
    }

    /**
     * Only logs unless mId is set, nodeId is non-null and a config is found. Slot options are
     * filled first using mInfoNum as it stands, and then the count is updated: from provider info
     * with Wear 2.0 support and valid info, otherwise from the config.
     */
    public void getConfig(String nodeId) {
        SingleConfig1 mSF = initSFForGetConfig(nodeId);
        if (mId != -1 && nodeId != null && mSF != null) {
            updateWidgetOpt(mSF, nodeId);
            if (getIsSupportWear20Feature()) {
                if (getProviderInfoValid()) {
                    mInfoNum = computeInfoNum();
                }
            } else {
                mInfoNum = StaticMethod.getConfigNum(mSF);
            }
            mColor = mSF.getColor();
            mBkgUrl = mSF.getBackgroundURL();

            if (SingleConfig1.checkThemeIsXmas(isWatchRound(), mId, mColor)) {
                mHolidayName = "Xmas";
            } else {
                mHolidayName = "";
            }

            // The time zone string is resolved only when some slot shows a second time zone;
            // otherwise the previous value stays.
            if (mOpt1.equals("Second time zone")
                    || mOpt2.equals("Second time zone")
                    || mOpt3.equals("Second time zone")
                    || mOpt4.equals("Second time zone")
                    || mOpt5.equals("Second time zone")
                    || mOpt6.equals("Second time zone")) {
                mTimeZoneStr = CommonUtils.getTimezoneFromCity(mContext, mSF.getSelectedTimeZone());
            }
            // mOldBgUrl still holds the previous URL during this call and is updated right after
            // it.
            refreshColorAndBgRelatedBmp();
            mOldBgUrl = mBkgUrl;
        } else {
            Log.d(TAG, "updateWidgetOpt nodeId or mId or SingleConfig1 not OK");
        }
    }

    /**
     * Reads the face config for the node and, as side effects, the temperature unit and
     * calendar-sync flags. Returns null while mId is unset or nodeId is null.
     */
    private SingleConfig1 initSFForGetConfig(String nodeId) {
        if (mId != -1 && nodeId != null) {
            SingleConfig1 mSF = mOptionDataBase.getConfigFromId(nodeId, mId);
            mIsCTemperature = mOptionDataBase.getTempDegree();
            mIsSyncWithCalendar = mSF.getIsSyncWithCalendar();
            return mSF;
        } else {
            Log.d(TAG, "updateWidgetOpt nodeId or mId not OK");
            return null;
        }
    }

    /**
     * Maps the provider at position index in the provider array to the option key the getters
     * expect, matching its name exactly against localized labels; goal, steps and calorie each
     * have two labels. It also recomputes mInfoNum. Unknown or missing providers fall back to the
     * key stored in the config at the same index, or to an empty string past the end of that list.
     */
    private String getAW20WidgetString(int index, String nodeId) {
        String name = "";
        if (getProviderInfoValid()) {
            mInfoNum = computeInfoNum();
            if (mComplicationProviderInfoSparseArray.size() > index) {
                name = mComplicationProviderInfoSparseArray.valueAt(index).providerName;
            }
        }

        //Compatible with Old VERSION
        if (name.equals(mContext.getString(R.string.watch_battery))) {
            return "Watch battery";
        } else if (name.equals(mContext.getString(R.string.phone_battery))) {
            return "Phone battery";
        } else if (name.equals(mContext.getString(R.string.exercise_goal))) {
            return "sport_finish_target";
        } else if (name.equals(mContext.getString(R.string.complication_data_label_target))) {
            return "sport_finish_target";
        } else if (name.equals(mContext.getString(R.string.daily_steps))) {
            return "Daily steps";
        } else if (name.equals(mContext.getString(R.string.complication_data_label_step))) {
            return "Daily steps";
        } else if (name.equals(mContext.getString(R.string.calories))) {
            return "Calorie";
        } else if (name.equals(mContext.getString(R.string.complication_data_label_calorie))) {
            return "Calorie";
        } else if (name.equals(mContext.getString(R.string.sunrise_sunset))) {
            return "sun_rise_set";
        } else if (name.equals(mContext.getString(R.string.weather))) {
            return "Weather";
        } else if (name.equals(mContext.getString(R.string.uv))) {
            return "Ultraviolet index";
        } else if (name.equals(mContext.getString(R.string.humidity))) {
            return "Humidity";
        } else if (name.equals(mContext.getString(R.string.air_pollution))) {
            return "air_pollution";
        } else if (name.equals(mContext.getString(R.string.second_timezone))) {
            return "Second time zone";
        } else if (name.equals(mContext.getString(R.string.missed_call))) {
            return "Missed call";
        } else if (name.equals(mContext.getString(R.string.calendar_event_number))) {
            return "calendar_event_num";
        } else if (name.equals(mContext.getString(R.string.unread_gmail))) {
            return "un_read_gmail";
        } else {
            Log.d(TAG, "getAW20WidgetString num:" + index + " use old name");
            SingleConfig1 mSF = mOptionDataBase.getConfigFromId(nodeId, mId);
            mIsCTemperature = mOptionDataBase.getTempDegree();
            mIsSyncWithCalendar = mSF.getIsSyncWithCalendar();
            if (mSF.getSelectItems().length > index) {
                return mSF.getSelectedString(mSF.getSelectItems()[index]);
            } else {
                return "";
            }
        }
    }

    /**
     * Fills the first len slots and blanks the rest. len is mInfoNum with Wear 2.0 support,
     * otherwise the config's selection count. A len outside 1 to 6, such as 0, leaves all six
     * slots unchanged.
     */
    private void updateWidgetOpt(SingleConfig1 mSF, String nodeId) {
        if (mId != -1 && nodeId != null && mSF != null) {
            int len = getIsSupportWear20Feature() ? mInfoNum:mSF.getSelectItems().length;
            if (len == 1) {
                if (getIsSupportWear20Feature()) {
                    mOpt1 = getAW20WidgetString(0, nodeId);
                } else {
                    mOpt1 = mSF.getSelectedString((mSF.getSelectItems()[0]));
                }

                mOpt2 = "";
                mOpt3 = "";
                mOpt4 = "";
                mOpt5 = "";
                mOpt6 = "";
            } else if (len == 2) {
                if (getIsSupportWear20Feature()) {
                    mOpt1 = getAW20WidgetString(0, nodeId);
                    mOpt2 = getAW20WidgetString(1, nodeId);
                } else {
                    mOpt1 = mSF.getSelectedString(mSF.getSelectItems()[0]);
                    mOpt2 = mSF.getSelectedString(mSF.getSelectItems()[1]);
                }
                mOpt3 = "";
                mOpt4 = "";
                mOpt5 = "";
                mOpt6 = "";
            } else if (len == 3) {
                if (getIsSupportWear20Feature()) {
                    mOpt1 = getAW20WidgetString(0, nodeId);
                    mOpt2 = getAW20WidgetString(1, nodeId);
                    mOpt3 = getAW20WidgetString(2, nodeId);
                } else {
                    mOpt1 = mSF.getSelectedString(mSF.getSelectItems()[0]);
                    mOpt2 = mSF.getSelectedString(mSF.getSelectItems()[1]);
                    mOpt3 = mSF.getSelectedString(mSF.getSelectItems()[2]);
                }
                mOpt4 = "";
                mOpt5 = "";
                mOpt6 = "";
            } else if (len == 4) {
                if (getIsSupportWear20Feature()) {
                    mOpt1 = getAW20WidgetString(0, nodeId);
                    mOpt2 = getAW20WidgetString(1, nodeId);
                    mOpt3 = getAW20WidgetString(2, nodeId);
                    mOpt4 = getAW20WidgetString(3, nodeId);
                } else {
                    mOpt1 = mSF.getSelectedString(mSF.getSelectItems()[0]);
                    mOpt2 = mSF.getSelectedString(mSF.getSelectItems()[1]);
                    mOpt3 = mSF.getSelectedString(mSF.getSelectItems()[2]);
                    mOpt4 = mSF.getSelectedString(mSF.getSelectItems()[3]);
                }
                mOpt5 = "";
                mOpt6 = "";
            } else if (len == 5) {
                if (getIsSupportWear20Feature()) {
                    mOpt1 = getAW20WidgetString(0, nodeId);
                    mOpt2 = getAW20WidgetString(1, nodeId);
                    mOpt3 = getAW20WidgetString(2, nodeId);
                    mOpt4 = getAW20WidgetString(3, nodeId);
                    mOpt5 = getAW20WidgetString(4, nodeId);
                } else {
                    mOpt1 = mSF.getSelectedString(mSF.getSelectItems()[0]);
                    mOpt2 = mSF.getSelectedString(mSF.getSelectItems()[1]);
                    mOpt3 = mSF.getSelectedString(mSF.getSelectItems()[2]);
                    mOpt4 = mSF.getSelectedString(mSF.getSelectItems()[3]);
                    mOpt5 = mSF.getSelectedString(mSF.getSelectItems()[4]);
                }
                mOpt6 = "";
            } else if (len == 6) {
                if (getIsSupportWear20Feature()) {
                    mOpt1 = getAW20WidgetString(0, nodeId);
                    mOpt2 = getAW20WidgetString(1, nodeId);
                    mOpt3 = getAW20WidgetString(2, nodeId);
                    mOpt4 = getAW20WidgetString(3, nodeId);
                    mOpt5 = getAW20WidgetString(4, nodeId);
                    mOpt6 = getAW20WidgetString(5, nodeId);
                } else {
                    mOpt1 = mSF.getSelectedString(mSF.getSelectItems()[0]);
                    mOpt2 = mSF.getSelectedString(mSF.getSelectItems()[1]);
                    mOpt3 = mSF.getSelectedString(mSF.getSelectItems()[2]);
                    mOpt4 = mSF.getSelectedString(mSF.getSelectItems()[3]);
                    mOpt5 = mSF.getSelectedString(mSF.getSelectItems()[4]);
                    mOpt6 = mSF.getSelectedString(mSF.getSelectItems()[5]);
                }
            }
        } else {
            Log.d(TAG, "updateWidgetOpt nodeId or mId or SingleConfig1 not OK");
        }
    }

    /**
     * Indexes 0 to 5 pick a slot; any other index gives an empty string.
     */
    public String getOptString(int idx) {
        String result = "";
        switch (idx) {
            case 0:
                result = mOpt1;
                break;
            case 1:
                result = mOpt2;
                break;
            case 2:
                result = mOpt3;
                break;
            case 3:
                result = mOpt4;
                break;
            case 4:
                result = mOpt5;
                break;
            case 5:
                result = mOpt6;
                break;
        }
        return result;
    }
    //--------------------end--------------------//

    //--------------------Bmp preprocess--------------------//
    protected Bitmap getActiveBackgroundBitmap(Bitmap activeBmp) {
        if (mBkgUrl != null && !mBkgUrl.equalsIgnoreCase("")
                && !mBkgUrl.equalsIgnoreCase("typed_backgroud_default")) {
            Bitmap bitmap = ImageUtils.loadBitmapFromPath(mBkgUrl
                    , activeBmp.getWidth()
                    , activeBmp.getHeight());
            if (bitmap != null) {
                recycleBmp(activeBmp);
                return bitmap;
            } else {
                return activeBmp;
            }
        } else {
            return activeBmp;
        }
    }
    //--------------------end--------------------//
}

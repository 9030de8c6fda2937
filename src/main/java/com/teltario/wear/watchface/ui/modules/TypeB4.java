/*
 * Draws a watch-face module with an interactive and an ambient look. It shows a hand image, a
 * seconds pie sector, hour and minute digit images, and up to three info slots, each an icon with
 * a value. Data arrives through the override callbacks and from mOptionDataBase into string
 * fields. Each update calls RefreshBitmap, which rebuilds the slot bitmaps. initTime rebuilds the
 * time-dependent bitmaps on ticks and on becoming visible, and the draw methods mostly place these
 * cached bitmaps. init must run before any drawing, and its order matters because later steps read
 * the paint, time, options and glyph images set by earlier ones.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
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
 * Module whose slot layout is fixed by the dp constants below, shared by drawOption for drawing
 * and by getItemsInfo for tap areas.
 */
public class TypeB4 extends WatchFaceModuleBase {
    static final String TAG = "TypeB4";

    /**
     * Gap in dp between the icon glyph and the value image inside one slot bitmap.
     */
    private final static int icon_num_mid_margin = 2;
    /**
     * Gap in dp between two digit images in the hour and minute count bitmaps.
     */
    private final static int num_mid_margin = 1;
    private final static int hor_margin = 10;
    private final static int ver_margin = 10;
    /**
     * Icon font size in dp. It is also the width reserved for the icon at the left of each slot
     * bitmap.
     */
    private final static int icon_size = 12;
    /**
     * Slot 1 sits horizontally centred at 136dp from the top and slot 2 at 64dp; slot 3 is
     * right-aligned 6dp from the right edge at 6dp from the top.
     */
    private final static int info3_right_margin = 6;
    private final static int info_top1_margin = 136;
    private final static int info_top2_margin = 64;
    private final static int info3_top_margin = 6;

    /**
     * Image picked by the current hour; drawSecond stamps it four times around the centre.
     */
    Bitmap mSecondBmp = null;
    /**
     * Seconds background clipped to a pie sector that grows with the current second.
     */
    Bitmap mSecondPointerBmp = null; // second Pointer
    Bitmap mMinuteBmp = null; // minute Pointer
    /**
     * Composite of the previous-hour and current-hour images, split by minute, built by
     * recombineBitmap.
     */
    Bitmap mMinutePointerBmp = null; // minute Pointer bitmap
    Bitmap mAmMinutePointerBmp = null; // minute Pointer bitmap
    Bitmap mBgCenterBmp = null; // center background
    Bitmap mHourCountBmp = null; // hour count
    Bitmap mAmHourCountBmp = null; // hour count
    Bitmap mAmHourPointerBmp = null; // hour Pointer bitmap
    Bitmap mAmBg = null; // bg
    Bitmap mMinuteCountBmp = null; // minute count

    Bitmap mOptLeftBmp = null;
    Bitmap mOptRightBmp = null;
    Bitmap mOptBottomBmp = null;

    /**
     * Glyph images come in pairs: an interactive one and an ambient one with the _Am prefix.
     * getNumBmp and getTimeZoneBmp choose between them by mAmbient.
     */
    Bitmap mNullBmp = null; // null
    Bitmap mAmNullBmp = null;
    Bitmap mMinusBmp = null; // minus
    Bitmap mAmMinusBmp = null;
    Bitmap mTempCBmp = null; // tempC
    Bitmap mAmTempCBmp = null;
    Bitmap mTempFBmp = null; // tempF
    Bitmap mAmTempFBmp = null;
    Bitmap mPercentBmp = null; // percent
    Bitmap mAmPercentBmp = null;
    Bitmap mAddBmp = null; // add
    Bitmap mAmAddBmp = null;
    Bitmap m2ndBmp = null; // second time zone colon
    Bitmap mAm2ndBmp = null;

    /**
     * Placeholder for unknown values. getNumBmp matches this exact text and draws the null image
     * instead of digits.
     */
    String initStr = "-/-";

    /**
     * Option names from the config; RefreshBitmapDetail compares them against fixed option
     * strings, so "None" and any unmatched name build nothing.
     */
    String opt_left = "None";
    String opt_right = "None";
    String opt_bottom = "None";

    Paint mIconPaint;

    boolean mAmbient;

    /**
     * Set only in initOpt: 1000 for the Christmas config, 0 when the config colour is -1,
     * otherwise the config colour.
     */
    int colorTpye = 0;

    /**
     * Current hour in 1..12 set by initTime; it selects the per-hour hand and seconds images.
     */
    int hour;
    int minute;
    int second;
    /**
     * Values are kept as display text, with a suffix such as "%" or "℃" that getNumBmp later turns
     * into a suffix image.
     */
    String watch_battery = initStr;
    boolean watch_battery_status;
    String phone_battery = initStr;
    String steps = initStr;
    String calories = initStr;
    String temperature = initStr;
    String humidity = initStr;
    String uv = initStr;
    String air_pollution = initStr;
    String sun_rise_set = initStr;
    String timeZoneString = "";
    String missed_call = initStr;
    String unReadMail = initStr;
    String calendar_num = initStr;
    String exprice_goal = initStr;
    ArrayList<EventTime> calendar_detail = new ArrayList<EventTime>();
    /**
     * String resource id of the sunrise or sunset icon; it is replaced whenever other weather info
     * is parsed.
     */
    int sun_rise_set_icon = FontIconUtils.getSunRise();

    boolean isCTemperature;

    /**
     * -1 means no energy level, and it is then shown as the placeholder.
     */
    int energay_level = -1;
    boolean phone_battery_status;
    int weather = 0;

    /**
     * Number of active slots. RefreshBitmap and drawOption act only on 1, 2 or 3; any other value
     * shows no slot.
     */
    private int info_num = 0;

    /**
     * Last peek-view renders, kept so unInitBmps can drop them.
     */
    Bitmap mWatchfaceScaledBitmap, mWatchfaceAmbientScaledBitmap;

    /**
     * initOpt runs first so the slot names and the Celsius flag are current before the data is
     * reformatted and the slot bitmaps are rebuilt.
     */
    @Override
    public void onItemChange() {
        initOpt();
        getDataFromDataBase();
        RefreshBitmap();

    }

    @Override
    public boolean onItemData(Bundle data) {

        // Only keys present in the bundle are applied; every other field keeps its last value.
        if (data.containsKey("weather")) {
            weather = data.getInt("weather");
        }
        if (data.containsKey("temperature")) {
            int tmp = data.getInt("temperature");
            // Integer.MIN_VALUE marks an unknown temperature. Otherwise 25 becomes "25℃" in
            // Celsius mode, or the CommonUtils.c2f result with "℉".
            if (Integer.MIN_VALUE == tmp) {
                temperature = initStr;
            } else {
                temperature = isCTemperature ? String.valueOf(tmp) + "℃"
                        : String.valueOf(CommonUtils.c2f(tmp)) + "℉";
            }
        }

        // Counts are shown with String.valueOf here, while getDataFromDataBase formats them
        // through CommonUtils.getMissedCall.
        if (data.containsKey("MissedCall")) {
            int tmp = data.getInt("MissedCall");
            missed_call = String.valueOf(tmp);
        }
        if (data.containsKey("UnReadEmail")) {
            int tmp = data.getInt("UnReadEmail");
            unReadMail = String.valueOf(tmp);
        }

        if (data.containsKey("PhoneBattery")) {
            int tmp = data.getInt("PhoneBattery");
            // The charging flag is read only together with a PhoneBattery value.
            phone_battery_status = data.getBoolean("PhoneBatteryStatus");
            phone_battery = String.valueOf(tmp) + "%";
        }
        if (data.containsKey("CalendarInfo")) {
            String tmp = data.getString("CalendarInfo");
            // The helper fills calendar_detail from the string, and the shown count is that list's
            // size.
            CommonUtils.getCalnedarInfoFromString(calendar_detail, tmp);
            calendar_num = String.valueOf(calendar_detail.size());
        }
        if (data.containsKey("humidity")) {
            int tmp = data.getInt("humidity");
            humidity = String.valueOf(tmp);
        }
        if (data.containsKey("UltravioletIndex")) {
            int tmp = data.getInt("UltravioletIndex");
            uv = String.valueOf(tmp);
        }

        // One weather string supplies the air pollution text, the sunrise/sunset text and its icon
        // id.
        if (data.containsKey("otherWeatherInfos")) {
            String tmp = data.getString("otherWeatherInfos");
            air_pollution = CommonUtils.getAirpollution(tmp);
            sun_rise_set = CommonUtils.getSunRiseSet(tmp);
            sun_rise_set_icon = CommonUtils.getSunRiseSetIcon(tmp);
        }

        // Slot bitmaps are rebuilt after any bundle, even one with no known key.
        RefreshBitmap();
        return true;
    }

    @Override
    public void onDateChange() {
        // Re-reads steps and calories from the database, for example after the day rolls over.
        getDailyStepInfo();
        RefreshBitmap();
    }

    @Override
    public void onChrismasDate(String type, boolean isChrismas) {
    }

    @Override
    public void onWatchBatteryChange(int data, boolean status) {
        watch_battery_status = status;
        // No range check is made here; 85 simply becomes "85%".
        watch_battery = String.valueOf(data) + "%";
        RefreshBitmap();
    }

    @Override
    public void onDailyStepsChange(int step, int targetStep) {
        getDailyStepInfo(step, targetStep);
        RefreshBitmap();
    }

    @Override
    public void onEnergyLevelChange(int data) {
        // Stored raw; RefreshBitmapDetail maps -1 to the placeholder.
        energay_level = data;
        RefreshBitmap();
    }

    @Override
    public void onCalorieChange(int calorie, int targetCal) {
        // The calorie target is not used; only the count is shown.
        calories = String.valueOf(calorie);
        RefreshBitmap();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        // The flag must be updated before RefreshBitmap, because the glyph variants and icon
        // colour are chosen by mAmbient.
        if (mAmbient != inAmbientMode) {
            mAmbient = inAmbientMode;
        }
        // On low-bit ambient screens anti-aliasing is turned off while ambient and back on when
        // interactive.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
        }
        RefreshBitmap();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Time bitmaps are rebuilt only when the face becomes visible, not when it is hidden.
        if (visible) {
            initTime();
        }
    }

    @Override
    public void onActiveTimeTick() {
        // After the time bitmaps, only the first slot showing the second time zone is redrawn,
        // checked in left, right, bottom order. The other slots keep their bitmaps until the next
        // RefreshBitmap.
        initTime();
        if (opt_left.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (opt_right.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        } else if (opt_bottom.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBmp());
        }
    }

    @Override
    public void onAmbientTimeTick() {
        initTime();
        if (opt_left.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (opt_right.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        } else if (opt_bottom.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBmp());
        }
    }

    /**
     * Layers are painted back to front: background, hand, seconds, hour digits, orbiting minute
     * digits, then the slots on top.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        drawBgCenter(canvas);
        drawMinute(canvas);
        drawSecond(canvas);
        drawHourCount(canvas);
        drawMinuteCount(canvas);
        drawOption(canvas);
    }

    private void drawHourCount(Canvas canvas) {
        // Centred on the canvas using integer halves of both sizes.
        canvas.drawBitmap(mHourCountBmp,
                canvas.getWidth() / 2 - mHourCountBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mHourCountBmp.getHeight() / 2, null);
    }

    private void drawMinuteCount(Canvas canvas) {
        // Placed at top centre 20dp down, then rotated about the canvas centre by the minute
        // angle, so the digits orbit the face with the minute.
        Matrix matrix = new Matrix();
        matrix.postTranslate(canvas.getWidth() / 2 - mMinuteCountBmp.getWidth() / 2,
                CommonUtils.dp2px(mContext, 20));
        matrix.postRotate(TimeUtils.getMinRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        canvas.drawBitmap(mMinuteCountBmp, matrix, null);
    }

    /**
     * The seconds sector is drawn first. The hour image is then stamped at 0, -90, -180 and -270
     * degrees.
     */
    private void drawSecond(Canvas canvas) {
        canvas.drawBitmap(mSecondPointerBmp,
                canvas.getWidth() / 2 - mSecondPointerBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mSecondPointerBmp.getHeight() / 2, null);
        // save/restore undoes the three rotations so that later layers are not drawn rotated.
        canvas.save();
        canvas.drawBitmap(mSecondBmp,
                canvas.getWidth() / 2 - mSecondBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mSecondPointerBmp.getHeight() / 2, null);
        for (int i = 0; i < 3; i++) {
            canvas.rotate(-90.0f, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawBitmap(mSecondBmp,
                    canvas.getWidth() / 2 - mSecondBmp.getWidth() / 2,
                    canvas.getHeight() / 2 - mSecondPointerBmp.getHeight() / 2, null);
        }
        canvas.restore();
    }

    /**
     * The hour composite is drawn centred, then the hand image is rotated about the centre by the
     * minute angle.
     */
    private void drawMinute(Canvas canvas) {
        canvas.drawBitmap(mMinutePointerBmp,
                canvas.getWidth() / 2 - mMinutePointerBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mMinutePointerBmp.getHeight() / 2, null);

        Matrix matrix = new Matrix();
        matrix.postTranslate(canvas.getWidth() / 2 - mMinuteBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mMinuteBmp.getHeight() / 2);
        matrix.postRotate(TimeUtils.getMinRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);

        canvas.drawBitmap(mMinuteBmp, matrix, null);
    }

    private void drawBgCenter(Canvas canvas) {
        canvas.drawBitmap(mBgCenterBmp,
                canvas.getWidth() / 2 - mBgCenterBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mBgCenterBmp.getHeight() / 2, null);
    }

    /**
     * Rebuilds the first info_num slot bitmaps in left, right, bottom order.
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
    }

    /**
     * Tag 1 is left, 2 right and 3 bottom; any other tag is ignored.
     */
    private void setOptBmp(int tag, Bitmap bmp) {
        if (tag == 1) {
            mOptLeftBmp = bmp;
        } else if (tag == 2) {
            mOptRightBmp = bmp;
        } else if (tag == 3) {
            mOptBottomBmp = bmp;
        }
    }

    /**
     * Text size is reset on every call because getTimeZoneBmp changes it while drawing. An option
     * name not listed here leaves the slot bitmap as it was.
     */
    private void RefreshBitmapDetail(String option, int tag) {
        mIconPaint.setTextSize(CommonUtils.dp2px(mContext, icon_size));
        // Each branch loads the icon text from a string resource chosen by FontIconUtils and pairs
        // it with the matching value text.
        if ("Watch battery".equals(option)) {
            String icon = mContext.getResources()
                    .getText(
                            FontIconUtils.getWatchBatteryType(watch_battery_status, watch_battery))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, watch_battery));
        } else if ("Phone battery".equals(option)) {
            String icon = mContext.getResources()
                    .getText(FontIconUtils.getPhoneBatteryType(phone_battery_status)).toString();
            setOptBmp(tag, getIconInfoBmp(icon, phone_battery));
        } else if ("Daily steps".equals(option)) {
            String icon = mContext.getResources().getText(FontIconUtils.getStepsType()).toString();
            setOptBmp(tag, getIconInfoBmp(icon, steps));
        } else if ("Calorie".equals(option)) {
            String icon = mContext.getResources().getText(FontIconUtils.getCaloriesType())
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, calories));
        } else if ("Energy level".equals(option)) {
            String icon = mContext.getResources()
                    .getText(FontIconUtils.getEnergyLevelType(energay_level)).toString();
            // An energy level of -1 shows the placeholder rather than "-1".
            setOptBmp(
                    tag,
                    getIconInfoBmp(icon, energay_level == -1 ? initStr : String
                            .valueOf(energay_level)));
        } else if ("sport_finish_target".equals(option)) {
            String icon = mContext.getResources().getText((FontIconUtils.getExpriceGoal()))
                    .toString();
            // Shows the step-goal percentage computed in getDailyStepInfo.
            setOptBmp(tag, getIconInfoBmp(icon, exprice_goal));
        } else if ("Weather".equals(option)) {
            String icon = mContext.getResources().getText(FontIconUtils.getEntityWeather(weather))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, temperature));
        } else if ("Ultraviolet index".equals(option)) {
            String icon = mContext.getResources().getText((FontIconUtils.getUltravioletType()))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, uv));
        } else if ("Humidity".equals(option)) {
            String icon = mContext.getResources().getText((FontIconUtils.getHumidityType()))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, humidity));
        } else if ("air_pollution".equals(option)) {
            String icon = mContext.getResources().getText((FontIconUtils.getAirPollution()))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, air_pollution));
        } else if ("sun_rise_set".equals(option)) {
            // Uses the icon id parsed from the weather string, not a fixed FontIconUtils icon.
            String icon = mContext.getResources().getText(sun_rise_set_icon).toString();
            setOptBmp(tag, getIconInfoBmp(icon, sun_rise_set));
        } else if ("Second time zone".equals(option)) {
            // The second time zone builds its own layout of letters, time and am/pm instead of an
            // icon with a value.
            setOptBmp(tag, getTimeZoneBmp());
        } else if ("Missed call".equals(option)) {
            String icon = mContext.getResources().getText((FontIconUtils.getMissedCallType()))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, missed_call));
        } else if ("un_read_email".equals(option)) {
            String icon = mContext.getResources().getText((FontIconUtils.getUnreadEmail()))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, unReadMail));
        } else if ("calendar_event_num".equals(option)) {
            String icon = mContext.getResources().getText((FontIconUtils.getLuanrCalendar()))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, calendar_num));
        } else if ("calendar_event_detail".equals(option)) {
            String icon = mContext.getResources().getText((FontIconUtils.getEvent()))
                    .toString();
            setOptBmp(tag, getIconInfoBmp(icon, calendar_num));
        }
    }

    /**
     * dp offsets are recomputed on every draw. The layout must match getItemsInfo, or taps land on
     * the wrong slot.
     */
    private void drawOption(Canvas canvas) {
        float info3_right = CommonUtils.dp2px(mContext, info3_right_margin);
        float top1 = CommonUtils.dp2px(mContext, info_top1_margin);
        float top2 = CommonUtils.dp2px(mContext, info_top2_margin);
        float info3_top = CommonUtils.dp2px(mContext, info3_top_margin);

        if (info_num == 1) {
            canvas.drawBitmap(mOptLeftBmp,
                    canvas.getWidth() / 2 - mOptLeftBmp.getWidth() / 2, top1, null);
        } else if (info_num == 2) {
            canvas.drawBitmap(mOptLeftBmp,
                    canvas.getWidth() / 2 - mOptLeftBmp.getWidth() / 2, top1, null);
            canvas.drawBitmap(mOptRightBmp,
                    canvas.getWidth() / 2 - mOptRightBmp.getWidth() / 2, top2, null);
        } else if (info_num == 3) {
            canvas.drawBitmap(mOptLeftBmp,
                    canvas.getWidth() / 2 - mOptLeftBmp.getWidth() / 2, top1, null);
            canvas.drawBitmap(mOptRightBmp,
                    canvas.getWidth() / 2 - mOptRightBmp.getWidth() / 2, top2, null);
            // Slot 3 is right-aligned: for example, a 300px canvas, an 80px bitmap and a 6dp
            // margin of 9px give x = 211.
            canvas.drawBitmap(mOptBottomBmp, canvas.getWidth() - mOptBottomBmp.getWidth()
                    - info3_right, info3_top, null);
        }

    }

    /**
     * Ambient uses a full background, the hour and minute hands, ambient hour digits, and the same
     * orbiting minute digits and slots.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        drawAmBg(canvas);
        drawAmHourPointer(canvas);
        drawAmMinutePointer(canvas);
        drawAmHourCount(canvas);
        drawMinuteCount(canvas);
        drawOption(canvas);
    }

    /**
     * Drawn at the origin without scaling, so the background image is expected to match the canvas
     * size.
     */
    private void drawAmBg(Canvas canvas) {
        canvas.drawBitmap(mAmBg, 0, 0, null);
    }

    private void drawAmHourPointer(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(canvas.getWidth() / 2 - mAmHourPointerBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mAmHourPointerBmp.getHeight() / 2);
        // The hour hand angle is TimeUtils' whole-hour angle less 180 degrees, rotated about the
        // canvas centre.
        matrix.postRotate(TimeUtils.getWholeHrRot() - 180, canvas.getWidth() / 2,
                canvas.getHeight() / 2);

        canvas.drawBitmap(mAmHourPointerBmp, matrix, null);
    }

    private void drawAmMinutePointer(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(canvas.getWidth() / 2 - mAmMinutePointerBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mAmMinutePointerBmp.getHeight() / 2);
        // Likewise the minute hand uses the minute angle less 180 degrees.
        matrix.postRotate(TimeUtils.getMinRot() - 180, canvas.getWidth() / 2,
                canvas.getHeight() / 2);

        canvas.drawBitmap(mAmMinutePointerBmp, matrix, null);
    }

    private void drawAmHourCount(Canvas canvas) {
        canvas.drawBitmap(mAmHourCountBmp,
                canvas.getWidth() / 2 - mAmHourCountBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mAmHourCountBmp.getHeight() / 2, null);
    }

    /**
     * The rendered face is drawn on white, shifted right by half the peek height; a peek height of
     * 40 gives x = 20.
     */
    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int peekHeight) {

        mWatchfaceScaledBitmap = getWatchfaceBmp(width, height, peekHeight);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mWatchfaceScaledBitmap, (peekHeight / 2),
                0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int peekHeight) {
        mWatchfaceAmbientScaledBitmap = getWatchfaceAmbientBmp(width, height, peekHeight);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchfaceAmbientScaledBitmap, (peekHeight / 2),
                0, null);
    }

    /**
     * Same as the ambient view, including its background.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    /**
     * Order matters. The paint comes first because the slot bitmaps draw with it, and the time
     * comes before the options. initOpt sets the Celsius flag before the data is formatted. The
     * glyph images load before RefreshBitmap, since getNumBmp draws with them.
     */
    @Override
    public void init(boolean isPhoneUsing) {
        initPaint();
        initTime();
        initOpt();
        getDataFromDataBase();
        mMinuteBmp = readBitMap("asus_watch_typeb4_pointer_minute");
        mBgCenterBmp = readBitMap("asus_watch_typeb4_bg_center");
        mAmHourPointerBmp = readBitMap("asus_watch_typeb4_am_pointer_hour");
        mAmMinutePointerBmp = readBitMap("asus_watch_typeb4_am_pointer_minute");
        mAmBg = readBitMap("bg");
        mNullBmp = readBitMap("asus_watch_typeb4_null");
        mMinusBmp = readBitMap("asus_watch_typeb4_weather_minus");
        mPercentBmp = readBitMap("asus_watch_battery_percent");
        mTempCBmp = readBitMap("asus_watch_typeb4_weather_degree");
        mTempFBmp = readBitMap("asus_watch_typeb4_weather_degree_f");
        mAddBmp = readBitMap("asus_watch_battery_plus");
        m2ndBmp = readBitMap("asus_watch_2ndtime_colon");
        mAmNullBmp = readBitMap("asus_watch_battery_null_am");
        mAmMinusBmp = readBitMap("asus_watch_battery_minus_am");
        mAmPercentBmp = readBitMap("asus_watch_battery_percent_am");
        mAmTempCBmp = readBitMap("asus_watch_weather_degree_am");
        mAmTempFBmp = readBitMap("asus_watch_weather_degree_f_am");
        mAmAddBmp = readBitMap("asus_watch_battery_plus_am");
        mAm2ndBmp = readBitMap("asus_watch_2ndtime_colon_am");
        RefreshBitmap();
    }

    /**
     * Loads every value from the database. Integer.MIN_VALUE or an out-of-range number becomes the
     * placeholder.
     */
    private void getDataFromDataBase() {
        getDailyStepInfo();

        int i_watch_battery = mOptionDataBase.getWatchBattery();
        // A battery value is valid only in 0..100; for example, 101 or -1 shows "-/-".
        if (i_watch_battery == Integer.MIN_VALUE || i_watch_battery > 100 || i_watch_battery < 0) {
            watch_battery = initStr;
        } else {
            watch_battery = String.valueOf(i_watch_battery) + "%";
        }
        watch_battery_status = mOptionDataBase.getWatchBatterStatus();

        weather = mOptionDataBase.getWhether();
        int temp = mOptionDataBase.getTemperature();
        // The temperature is checked in Celsius in -100..100 before any Fahrenheit conversion.
        if (temp == Integer.MIN_VALUE || temp > 100 || temp < -100) {
            temperature = initStr;
        } else {
            temperature = isCTemperature ? String.valueOf(temp) + "℃"
                    : String.valueOf(CommonUtils.c2f(temp)) + "℉";
        }

        int i_missedCall = mOptionDataBase.getMissedCall();
        // Negative counts are treated as unknown; valid counts are formatted by
        // CommonUtils.getMissedCall.
        if (i_missedCall == Integer.MIN_VALUE || i_missedCall < 0) {
            missed_call = initStr;
        } else {
            missed_call = CommonUtils.getMissedCall(i_missedCall);
        }
        int i_unReadMail = mOptionDataBase.getUnReadEmail();
        if (i_unReadMail == Integer.MIN_VALUE || i_unReadMail < 0) {
            unReadMail = initStr;
        } else {
            unReadMail = CommonUtils.getMissedCall(i_unReadMail);
        }

        String calendar = mOptionDataBase.getCalenderEvent();
        // The calendar list is filled in place and counted in the same way as in onItemData.
        CommonUtils.getCalnedarInfoFromString(calendar_detail, calendar);
        calendar_num = String.valueOf(calendar_detail.size());

        int i_phone_battery = mOptionDataBase.getPhoneBattery();
        if (i_phone_battery == Integer.MIN_VALUE || i_phone_battery < 0 || i_phone_battery > 100) {
            phone_battery = initStr;
        } else {
            phone_battery = String.valueOf(i_phone_battery) + "%";
        }
        phone_battery_status = mOptionDataBase.getPhoneBatteryStatus();

        // Stored unchecked; only -1 is treated specially when the slot is built.
        energay_level = mOptionDataBase.getEnergeylevel();

        // UV and humidity check only the MIN_VALUE marker, with no range check.
        int tmp = mOptionDataBase.getUltraviolet();
        if (tmp == Integer.MIN_VALUE) {
            uv = initStr;
        } else {
            uv = String.valueOf(tmp);
        }

        tmp = mOptionDataBase.getHumidity();
        if (tmp == Integer.MIN_VALUE) {
            humidity = initStr;
        } else {
            humidity = String.valueOf(tmp);
        }

        String other_weather_infos = mOptionDataBase.getOtherWeatherInfos();
        air_pollution = CommonUtils.getAirpollution(other_weather_infos);
        sun_rise_set = CommonUtils.getSunRiseSet(other_weather_infos);
        sun_rise_set_icon = CommonUtils.getSunRiseSetIcon(other_weather_infos);

    }

    /**
     * Reads steps and their target, then calories; a negative calorie count shows the placeholder.
     */
    private void getDailyStepInfo() {
        getDailyStepInfo(mOptionDataBase.getDailySteps(),
                mOptionDataBase.getTargetDailySteps());
        int cal = mOptionDataBase.getCalorie();
        if (cal < 0) {
            calories = initStr;
        } else {
            calories = String.valueOf(cal);
        }
    }

    /**
     * A negative step count blanks both the steps and the goal. A target of 0 or less falls back
     * to 7000. The goal is rounded and capped at 100: 3500 of 7000 gives "50%", and 10000 of 8000
     * gives 125, capped to "100%".
     */
    private void getDailyStepInfo(int step, int step_target) {
        if (step < 0) {
            steps = initStr;
            exprice_goal = initStr;
        } else {
            if (step_target <= 0) {
                step_target = 7000;
            }
            int temp = Math.round(step * 100 / (1.0f * step_target));
            if (temp > 100) {
                temp = 100;
            }
            exprice_goal = String.valueOf(temp) + "%";
            steps = String.valueOf(step);
        }
    }

    /**
     * Grey icon-font paint with centred alignment, so the x passed to drawText is the icon's
     * centre.
     */
    private void initPaint() {
        mIconPaint = new Paint();
        mIconPaint.setARGB(255, 127, 127, 127);
        mIconPaint.setTextSize(CommonUtils.dp2px(mContext, icon_size));
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mIconPaint.setTextAlign(Paint.Align.CENTER);
        mIconPaint.setAntiAlias(true);
    }

    private void unInitPaints() {
        mIconPaint = null;
    }

    /**
     * Loads a weekday image by name.
     */
    private Bitmap getWeekBmp(String name) {
        return readBitMap("asus_watch_b_date_" + name);
    }

    /**
     * Letters are lowercased to form the image name, so "A" and "a" give the same image.
     */
    private Bitmap getAZBmp(String name) {
        return readBitMap("asus_watch_" + name.toLowerCase());
    }

    private Bitmap getAmAZBmp(String name) {
        return readBitMap("asus_watch_" + name.toLowerCase() + "_am");
    }

    /**
     * Only the first 1, 2 or 3 slot names are replaced; slots past the selected count keep their
     * earlier values, which start as "None".
     */
    private void initOpt() {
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

        isCTemperature = mOptionDataBase.getTempDegree();

        Log.d(TAG, "initOpt sf.getColor()=" + sf.getColor());

        // The number of slots to draw comes from StaticMathod.getConfigNum, not from the selected
        // item count above.
        info_num = StaticMathod.getConfigNum(sf);

        // The zone is looked up only when some slot shows the second time zone, matched without
        // regard to case.
        if (opt_left.equalsIgnoreCase("Second time zone")
                || opt_bottom.equalsIgnoreCase("Second time zone")
                || opt_right.equalsIgnoreCase("Second time zone")) {
            timeZoneString = CommonUtils.getTimezoneFromCity(mContext,
                    sf.getSelectedTimeZone());
        }

        if (sf.getIsXmas()) {
            colorTpye = 1000;
        } else if (sf.getColor() == -1) {
            colorTpye = 0;
        } else {
            colorTpye = sf.getColor();
        }
    }

    /**
     * The hour maps to 1..12: 0 and 12 give 12, and 13 gives 1. Then every time-dependent bitmap
     * is rebuilt from these fields.
     */
    private void initTime() {
        second = TimeUtils.getCurrentSecond();
        minute = TimeUtils.getCurrentMinute();
        int tmpHour = TimeUtils.getCurrentHour();
        hour = tmpHour % 12 == 0 ? 12 : tmpHour % 12;
        mSecondBmp = getSecondBmp();
        mSecondPointerBmp = getSecondPointerBmp();
        mMinutePointerBmp = getMinutePointerBmp();
        mHourCountBmp = getHourCountBmp();
        mMinuteCountBmp = getMinuteCountBmp();
        mAmHourCountBmp = getAmHourCountBmp();
    }

    /**
     * Builds the ambient hour digits. In 12-hour mode an hour of 0 shows 12; in 24-hour mode the
     * hour 0..23 is used as is.
     */
    private Bitmap getAmHourCountBmp() {
        int hour1, tens, unit;
        String hourformat = TimeUtils.getHourFormat(mContext);
        if (hourformat.equalsIgnoreCase("12")) {
            hour1 = TimeUtils.get12FormatHour();
        } else {
            hour1 = TimeUtils.getCurrentHour();
        }
        if (hourformat.equalsIgnoreCase("12") && hour1 == 0) {
            hour1 = 12;
        }
        tens = hour1 / 10;
        unit = hour1 % 10;
        Bitmap bmp1, bmp;
        Canvas canvas;
        Bitmap bmp2 = readBitMap("asus_watch_typeb4_am_hour_nom" + unit);
        // Two digits only when tens is non-zero: 9 draws one image, 10 draws "1" then "0". The
        // width doubles the unit image's width, so equal-width digits are assumed.
        if (tens != 0) {
            bmp1 = readBitMap("asus_watch_typeb4_am_hour_nom" + tens);
            bmp = Bitmap.createBitmap(bmp2.getWidth() * 2
                    + CommonUtils.dp2px(mContext, num_mid_margin), bmp2.getHeight(),
                    Config.ARGB_4444);
            canvas = new Canvas(bmp);
            canvas.drawBitmap(bmp1, 0, 0, null);
            canvas.drawBitmap(bmp2,
                    bmp1.getWidth() + CommonUtils.dp2px(mContext, num_mid_margin), 0,
                    null);
        } else {
            bmp = Bitmap.createBitmap(bmp2.getWidth(),
                    bmp2.getHeight(), Config.ARGB_4444);
            canvas = new Canvas(bmp);
            canvas.drawBitmap(bmp2, 0, 0, null);
        }
        return bmp;
    }

    /**
     * Same as getAmHourCountBmp, but with the interactive digit images.
     */
    private Bitmap getHourCountBmp() {
        int hour1, tens, unit;
        String hourformat = TimeUtils.getHourFormat(mContext);
        if (hourformat.equalsIgnoreCase("12")) {
            hour1 = TimeUtils.get12FormatHour();
        } else {
            hour1 = TimeUtils.getCurrentHour();
        }
        if (hourformat.equalsIgnoreCase("12") && hour1 == 0) {
            hour1 = 12;
        }
        tens = hour1 / 10;
        unit = hour1 % 10;
        Bitmap bmp1, bmp;
        Canvas canvas;
        Bitmap bmp2 = readBitMap("asus_watch_typeb4_hour_nom" + unit);
        if (tens != 0) {
            bmp1 = readBitMap("asus_watch_typeb4_hour_nom" + tens);
            bmp = Bitmap.createBitmap(bmp2.getWidth() * 2
                    + CommonUtils.dp2px(mContext, num_mid_margin), bmp2.getHeight(),
                    Config.ARGB_4444);
            canvas = new Canvas(bmp);
            canvas.drawBitmap(bmp1, 0, 0, null);
            canvas.drawBitmap(bmp2,
                    bmp1.getWidth() + CommonUtils.dp2px(mContext, num_mid_margin), 0,
                    null);
        } else {
            bmp = Bitmap.createBitmap(bmp2.getWidth(),
                    bmp2.getHeight(), Config.ARGB_4444);
            canvas = new Canvas(bmp);
            canvas.drawBitmap(bmp2, 0, 0, null);
        }
        return bmp;
    }

    /**
     * Minutes always show two digits: 5 draws "0" then "5", with num_mid_margin between them.
     */
    private Bitmap getMinuteCountBmp() {
        int tens = minute / 10;
        int unit = minute % 10;

        Bitmap bmp2 = readBitMap("asus_watch_typeb4_minute_nom" + unit);
        Bitmap bmp1 = readBitMap("asus_watch_typeb4_minute_nom" + tens);
        Bitmap bmp = Bitmap.createBitmap(bmp2.getWidth() * 2
                + CommonUtils.dp2px(mContext, num_mid_margin), bmp2.getHeight(),
                Config.ARGB_4444);

        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2,
                bmp1.getWidth() + CommonUtils.dp2px(mContext, num_mid_margin), 0,
                null);
        return bmp;
    }

    /**
     * Digit image for one character of a slot value.
     */
    private Bitmap getCommonCountBmp(int count) {
        return readBitMap("asus_watch_typeb4_nom" + count);
    }

    /**
     * Ambient digit image for one character.
     */
    private Bitmap getAmCommonCountBmp(int count) {
        return readBitMap("asus_watch_battery_nom" + count + "_am");
    }

    /**
     * One seconds image per hour, 1..12.
     */
    private Bitmap getSecondBmp() {
        return readBitMap("asus_watch_typeb4_pointer_second_" + hour);
    }

    /**
     * The sector runs from -90 degrees (12 o'clock) to 6*second-90. Second 15 ends at 0 degrees, a
     * quarter at 3 o'clock. Second 0 returns the full image unclipped.
     */
    private Bitmap getSecondPointerBmp() {

        float sweepAngle = 0;
        float startAngle = -90;

        Bitmap bmp = readBitMap("asus_watch_typeb4_pointer_second_bg");

        sweepAngle = 6 * second - 90;
        if (second != 0) {
            bmp = getSectorClip(bmp, startAngle, sweepAngle);
        }
        return bmp;
    }

    /**
     * Per-hour image used for the minute composite, named by the hour 1..12.
     */
    private Bitmap getTmpMinuteBmp(int hour) {
        return readBitMap("asus_watch_typeb4_minute_pointer" + hour);
    }

    /**
     * Pairs the current hour with the previous one. Hour 12 pairs with 11, hour 1 with 12, and
     * hour 7 with 6.
     */
    private Bitmap getMinutePointerBmp() {
        int hour1, hour2;
        if (hour % 12 == 0) {
            hour2 = 11;
        } else {
            hour2 = hour - 1;
            if (hour2 == 0) {
                hour2 = 12;
            }
        }
        hour1 = hour;
        Bitmap tmp1 = getTmpMinuteBmp(hour2);
        Bitmap tmp2 = getTmpMinuteBmp(hour1);

        return recombineBitmap(tmp1, tmp2);
    }

    /**
     * Returns a new bitmap holding only the pie slice of bmp from startAngle to sweepAngle, used
     * here as the end angle. It works on a mutable copy, so bmp itself is not changed. The centre
     * and radius come from the width, so a square image is assumed.
     */
    private Bitmap getSectorClip(Bitmap bmp, float startAngle, float sweepAngle) {

        Bitmap tmp = bmp.copy(Config.ARGB_4444, true);
        Canvas canvas = new Canvas(tmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Set the center of clipping area
        int center_X = bmp.getWidth() / 2;
        int center_Y = center_X;
        int r = center_X;// radius
        Path path = new Path();
        // put path to the center
        path.moveTo(center_X, center_Y);

        // The path goes centre, then the start-angle rim point, then the end-angle rim point, plus
        // an arc of end-start degrees. For -90 to 0 this is a quarter from 12 to 3 o'clock.
        path.lineTo((float) (center_X + r * Math.cos(startAngle * Math.PI / 180)),
                (float) (center_Y + r * Math.sin(startAngle * Math.PI / 180)));
        path.lineTo((float) (center_X + r * Math.cos(sweepAngle * Math.PI / 180)),
                (float) (center_Y + r * Math.sin(sweepAngle * Math.PI / 180)));
        // get area of circle
        RectF rectF = new RectF(center_X - r, center_Y - r, center_X + r, center_Y + r);
        path.addArc(rectF, startAngle, sweepAngle - startAngle);
        path.close();

        // Clipping the copy gives the bounds of the slice. The bounds serve as both source and
        // destination rect, so only that region is copied at its same place.
        canvas.clipPath(path, Region.Op.REPLACE);

        Rect rect = canvas.getClipBounds();

        // get sector from canvas
        Bitmap bitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(),
                Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);

        c.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // draw clipping path
        c.clipPath(path);
        // draw whole circle onto clipping area
        c.drawBitmap(tmp, rect, rect, null);
        // The temporary copy is recycled once it is drawn; the returned ARGB_8888 bitmap is
        // separate from it.
        tmp.recycle();

        return bitmap;
    }

    /**
     * The output is sized to bmp2. Both images are rotated by the whole-hour angle, then the
     * previous hour fills the part not yet swept and the current hour fills the swept part.
     */
    private Bitmap recombineBitmap(Bitmap bmp1, Bitmap bmp2) {

        Bitmap bmp = Bitmap.createBitmap(bmp2.getWidth(),
                bmp2.getHeight(), Config.ARGB_4444);

        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix matrix = new Matrix();
        if (bmp1 != null) {
            Bitmap tmp1 = Bitmap.createBitmap(bmp1.getWidth(),
                    bmp1.getHeight(), Config.ARGB_4444);
            Canvas canvas1 = new Canvas(tmp1);
            matrix.postRotate(TimeUtils.getWholeHrRot(), tmp1.getWidth() / 2,
                    tmp1.getHeight() / 2);
            canvas1.drawBitmap(bmp1, matrix, null);
            // The end is 6*minute-450, so the arc sweeps 6*minute-360. Minute 15 gives -270, the
            // counter-clockwise remainder from 12 back round to 3 o'clock; minute 0 gives -360, a
            // full circle of the previous hour.
            canvas.drawBitmap(
                    getSectorClip(tmp1, -90.0f, 6 * minute - 360 - 90), 0,
                    0, null);
        }
        // At minute 0 the current-hour part is skipped, since it would cover no sweep.
        if ((bmp2 != null) && (minute != 0)) {
            Bitmap tmp2 = Bitmap.createBitmap(bmp2.getWidth(),
                    bmp2.getHeight(), Config.ARGB_4444);
            Canvas canvas2 = new Canvas(tmp2);
            // The matrix still holds the first rotation and must be reset before reuse.
            matrix.reset();
            matrix.postRotate(TimeUtils.getWholeHrRot(), tmp2.getWidth() / 2,
                    tmp2.getHeight() / 2);
            canvas2.drawBitmap(bmp2, matrix, null);
            // The current hour covers 12 o'clock to 6*minute-90, so the two sectors meet at the
            // minute position.
            canvas.drawBitmap(getSectorClip(tmp2, -90.0f, 6 * minute - 90), 0, 0,
                    null);
        }

        return bmp;
    }

    @Override
    public void uninit() {
        unInitBmps();
        unInitPaints();
    }

    /**
     * Drops the references without recycling, so the bitmaps are freed only by the garbage
     * collector.
     */
    private void unInitBmps() {
        mSecondBmp = null;
        mSecondPointerBmp = null;
        mMinuteBmp = null;
        mMinutePointerBmp = null;
        mBgCenterBmp = null;
        mHourCountBmp = null;
        mMinuteCountBmp = null;

        mOptLeftBmp = null;
        mOptBottomBmp = null;
        mOptRightBmp = null;

        mAmHourCountBmp = null;
        mAmHourPointerBmp = null;
        mAmMinutePointerBmp = null;

        mNullBmp = null;
        mAddBmp = null;
        mMinusBmp = null;
        mPercentBmp = null;
        mTempFBmp = null;
        mTempCBmp = null;
        mAmBg = null;
        m2ndBmp = null;

        mAmNullBmp = null;
        mAmAddBmp = null;
        mAmMinusBmp = null;
        mAmPercentBmp = null;
        mAmTempFBmp = null;
        mAmTempCBmp = null;
        mAm2ndBmp = null;

        mWatchfaceScaledBitmap = null;
        mWatchfaceAmbientScaledBitmap = null;
    }

    /**
     * Refreshes every 1000 ms in tick mode, otherwise every 100 ms.
     */
    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    /**
     * Turns value text into an image. A leading "-" and a trailing "%", "℃", "℉" or "+" become
     * glyph images, and the rest is drawn digit by digit, with ":" drawn as a colon. Any other
     * character makes Integer.parseInt throw.
     */
    private Bitmap getNumBmp(int space1, int space2, int space3, String value) {

        Bitmap begin = null;
        Bitmap end = null;
        Bitmap mScreenBitmap;
        String dst = value;
        if (value.equals(initStr)) {
            mScreenBitmap = mAmbient ? mAmNullBmp : mNullBmp;
        } else {
            if (value.substring(0, 1).equals("-")) {
                begin = mAmbient ? mAmMinusBmp : mMinusBmp;
                dst = dst.substring(1);
            }

            String last = value.substring(value.length() - 1);
            if (last.equals("%")) {
                end = mAmbient ? mAmPercentBmp : mPercentBmp;
                dst = dst.substring(0, dst.length() - 1);
            } else if (last.equals("℃")) {
                end = mAmbient ? mAmTempCBmp : mTempCBmp;
                dst = dst.substring(0, dst.length() - 1);
            } else if (last.equals("℉")) {
                end = mAmbient ? mAmTempFBmp : mTempFBmp;
                dst = dst.substring(0, dst.length() - 1);
            } else if (last.equals("+")) {
                end = mAmbient ? mAmAddBmp : mAddBmp;
                dst = dst.substring(0, dst.length() - 1);
            }

            // The "0" image is loaded only to measure it, and every digit slot is given that
            // width.
            Bitmap tmp;
            if (mAmbient) {
                tmp = getAmCommonCountBmp(0);
            } else {
                tmp = getCommonCountBmp(0);
            }
            int nom_width = tmp.getWidth();
            int height = tmp.getHeight();
            tmp.recycle();

            // For "85%" with spaces 1,1,1: width = 2 digit widths + 1dp between the digits + 1dp
            // before the suffix + the percent image width.
            int width = dst.length() * nom_width + (dst.length() - 1)
                    * CommonUtils.dp2px(mContext, space2);

            if (begin != null) {
                width = width + begin.getWidth() + CommonUtils.dp2px(mContext, space1);
            }

            if (end != null) {
                width = width + CommonUtils.dp2px(mContext, space3) + end.getWidth();
            }

            if (dst.contains(":")) {
                width = width + (mAmbient ? mAm2ndBmp.getWidth() : m2ndBmp.getWidth());
            }

            mScreenBitmap = Bitmap
                    .createBitmap(width, height, Config.ARGB_8888);

            Canvas canvas = new Canvas(mScreenBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                            | Paint.DITHER_FLAG));

            int left = 0;
            if (begin != null) {
                canvas.drawBitmap(begin, left, 0, null);
                left = begin.getWidth() + CommonUtils.dp2px(mContext, space1);
            }

            // Digits are separated by space2; after the last digit space3 is added instead,
            // leaving room before the suffix.
            for (int i = 0; i < dst.length(); i++) {
                if (dst.substring(i, i + 1).equalsIgnoreCase(":")) {
                    canvas.drawBitmap(mAmbient ? mAm2ndBmp : m2ndBmp, left, 0, null);
                    left = left + (mAmbient ? mAm2ndBmp.getWidth() : m2ndBmp.getWidth());
                } else {
                    canvas.drawBitmap(
                            mAmbient ? getAmCommonCountBmp(Integer.parseInt(dst.substring(i,
                                    i + 1)))
                                    : getCommonCountBmp(Integer.parseInt(dst.substring(i,
                                            i + 1))), left, 0, null);
                    if (i < dst.length() - 1) {
                        left = left + nom_width + CommonUtils.dp2px(mContext, space2);
                    } else {
                        left = left + nom_width + CommonUtils.dp2px(mContext, space3);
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
     * Puts the icon glyph in a square of icon_size dp at the left, and the value image after
     * icon_size+2 dp. The value is centred vertically in a height that is the larger of the two.
     */
    private Bitmap getIconInfoBmp(String icon, String value) {
        Bitmap valueBmp = getNumBmp(1, 1, 1, value);
        int info_width = valueBmp.getWidth();
        int info_height = valueBmp.getHeight();
        int icon_text_size = CommonUtils.dp2px(mContext, icon_size);
        int height = icon_text_size;
        if (info_height > height) {
            height = info_height;
        }
        Bitmap mScreenBitmap = Bitmap.createBitmap(info_width
                + CommonUtils.dp2px(mContext, icon_size + icon_num_mid_margin), height,
                Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        // The paint colour is set on each call: white in ambient, otherwise the same grey as
        // initPaint.
        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mIconPaint.setARGB(255, 127, 127, 127);
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // With centred alignment, the icon centre is at half the icon size and its baseline 2dp
        // above the icon's height.
        canvas.drawText(icon, icon_text_size / 2, icon_text_size
                - CommonUtils.dp2px(mContext, 2), mIconPaint);

        canvas.drawBitmap(valueBmp,
                CommonUtils.dp2px(mContext, icon_size + icon_num_mid_margin), height / 2
                        - info_height / 2, null);
        return mScreenBitmap;
    }

    /**
     * Draws the city short name as letter images (CommonUtils is passed 6), then a 2dp gap, the
     * zone's time as digit and colon images, and finally the am/pm text.
     */
    private Bitmap getTimeZoneBmp() {
        String icon = CommonUtils.getShortNameFromTimeZone(mContext, timeZoneString,
                6);
        String text = TimeUtils.getSecondTimeStr(mContext, timeZoneString);

        int width = 0;
        for (int i = 0; i < icon.length(); i++) {
            // Letter widths are always measured from the interactive images, even when the ambient
            // ones are drawn.
            width = width + getAZBmp(icon.substring(i, i + 1)).getWidth();
        }
        String am = TimeUtils.getAmPmforSpecTimeZoneIcon(mContext, timeZoneString);
        // The paint is set to 16dp for the am/pm text and back to icon_size before returning.
        mIconPaint.setTextSize(CommonUtils.dp2px(mContext, 16));
        int am_width = CommonUtils.dp2px(mContext, 16) / 2;

        // The width reserves four digit widths and one colon for the time, 2dp for the gap, and
        // half of 16dp for the am/pm text.
        int totalWidth = width
                + 4
                * (mAmbient ? getAmCommonCountBmp(0).getWidth() : getCommonCountBmp(0)
                        .getWidth()) + m2ndBmp.getWidth()
                + CommonUtils.dp2px(mContext, 2) + am_width;
        Bitmap mScreenBitmap = Bitmap
                .createBitmap(totalWidth, getAZBmp("a").getHeight(),
                        Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int left = 0;
        for (int i = 0; i < icon.length(); i++) {
            canvas.drawBitmap(mAmbient ? getAmAZBmp(icon.substring(i, i + 1))
                    : getAZBmp(icon.substring(i, i + 1)), left, 0, null);
            left = left + getAZBmp(icon.substring(i, i + 1)).getWidth();
        }
        left = left + CommonUtils.dp2px(mContext, 2);
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            if (ch.equalsIgnoreCase(":")) {
                canvas.drawBitmap(mAmbient ? mAm2ndBmp : m2ndBmp, left, 0, null);
                left = left + (mAmbient ? mAm2ndBmp.getWidth() : m2ndBmp.getWidth());
            } else {
                canvas.drawBitmap(
                        mAmbient ? getAmCommonCountBmp(Integer.parseInt(ch))
                                : getCommonCountBmp(Integer.parseInt(ch)), left, 0, null);
                left = left
                        + (mAmbient ? getAmCommonCountBmp(0).getWidth() : getCommonCountBmp(0)
                                .getWidth());
            }
        }

        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mIconPaint.setARGB(255, 127, 127, 127);
        }

        // The am/pm text starts 4dp past the last time glyph, with its baseline on the bitmap's
        // bottom edge.
        canvas.drawText(am, CommonUtils.dp2px(mContext, 4) + left, mScreenBitmap.getHeight(),
                mIconPaint);
        mIconPaint.setTextSize(CommonUtils.dp2px(mContext, icon_size));
        return mScreenBitmap;

    }

    /**
     * Grows the slot rect by 10dp on the left, right and bottom and by 7dp on the top, and tags it
     * with the item type for the option name.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right,
            float bottom, String opt) {
        ItemRectInfo ir = new ItemRectInfo();
        ir.rect = new Rect((int) left - CommonUtils.dp2px(mContext, 10 /* hor_margin */),
                (int) top - CommonUtils.dp2px(mContext, 7),
                (int) right + CommonUtils.dp2px(mContext, 10 /* hor_margin */),
                (int) bottom + CommonUtils.dp2px(mContext, 10 /* ver_margin */));
        ir.type = ItemRectInfo.option2ItemTeype(opt);
        return ir;
    }

    /**
     * Tap areas follow the drawOption layout, but they centre against the width of mBgCenterBmp
     * rather than the canvas width.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> items = new ArrayList<ItemRectInfo>();

        float info3_right = CommonUtils.dp2px(mContext, info3_right_margin);
        float top1 = CommonUtils.dp2px(mContext, info_top1_margin);
        float top2 = CommonUtils.dp2px(mContext, info_top2_margin);
        float info3_top = CommonUtils.dp2px(mContext, info3_top_margin);

        if (info_num == 1) {
            int left = mBgCenterBmp.getWidth() / 2 - mOptLeftBmp.getWidth() / 2;
            items.add(getInterActiveDetails(left, top1, left + mOptLeftBmp.getWidth(),
                    top1 + mOptLeftBmp.getHeight(), opt_left));
        } else if (info_num == 2) {
            int left1 = mBgCenterBmp.getWidth() / 2 - mOptLeftBmp.getWidth() / 2;
            int left2 = mBgCenterBmp.getWidth() / 2 - mOptRightBmp.getWidth() / 2;
            items.add(getInterActiveDetails(left1, top1, left1 + mOptLeftBmp.getWidth(),
                    top1 + mOptLeftBmp.getHeight(), opt_left));
            items.add(getInterActiveDetails(left2, top2,
                    left2 + mOptRightBmp.getWidth(), top2 + mOptRightBmp.getHeight(),
                    opt_right));
        } else if (info_num == 3) {
            int left1 = mBgCenterBmp.getWidth() / 2 - mOptLeftBmp.getWidth() / 2;
            int left2 = mBgCenterBmp.getWidth() / 2 - mOptRightBmp.getWidth() / 2;
            float left3 = mBgCenterBmp.getWidth() - mOptBottomBmp.getWidth()
                    - info3_right;
            items.add(getInterActiveDetails(left1, top1, left1 + mOptLeftBmp.getWidth(),
                    top1 + mOptLeftBmp.getHeight(), opt_left));
            items.add(getInterActiveDetails(left2, top2,
                    left2 + mOptRightBmp.getWidth(), top2 + mOptRightBmp.getHeight(),
                    opt_right));
            items.add(getInterActiveDetails(left3, info3_top, left3
                    + mOptBottomBmp.getWidth(), info3_top + mOptBottomBmp.getHeight(),
                    opt_bottom));
        }

        return items;
    }

}

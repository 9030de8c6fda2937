/*
 * Renders an analog watch face with a weekday line, hour, minute and second hands, an optional
 * calendar overlay and up to three circular info slots (left, right and bottom), filled from the
 * configured options or from Wear complication data. refreshBitmaps and RefreshBitmapDetail
 * prebuild two bitmaps per slot, an icon face and an info face, and the draw methods only
 * composite these cached bitmaps. One Handler drives the timed work: periodic flips between the
 * two faces, minute-aligned rebuilds of the second-time-zone slot, and calendar refreshes.
 * Interactive drawing turns each flip into a 3D rotation computed from the time since
 * AnimStartTime, and it records slot positions that getItemsInfo later turns into tap rectangles.
 * The paints are shared and recolored on each build, so the builders set color, and often size,
 * before drawing.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

public class Primero extends WatchFaceModuleBase {
    private static final String TAG = "Primero";
    /**
     * One minute. MSG_UPDATE_SECOND_TIME reschedules itself to the next multiple of this value, so
     * the second-time-zone slot is rebuilt on each wall-clock minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Sizes and margins below are in dp and go through dp2px before use. Text_timezone_size is
     * also the normal text size that mText1Paint is reset to after builds that change it.
     */
    private static final int Icon_others_size = 24;
    private static final int Text_timezone_size = 16;
    private static final int Text_step_num_size = 16;
    private static final int Text_step_label_size = 8;
    private static final int Text_weather_size = 16;
    private static final int Text_weather_unit_size = 14;
    private static final int Text_battery_size = 16;
    private static final int WEEK_SIZE = 13;
    private static final int TEXT_INFO_ICON_SIZE = 16;
    private static final int stepsInfoTopMargin = 28;
    private static final int stepsInfoMidMargin = 0;
    private static final int weatherInfoMidMargin = 1;
    private static final int weatherInfoTopMargin = 25;
    /**
     * Baseline, within a slot bitmap, for single-line slot text and icon glyphs (48dp from the
     * slot's top).
     */
    private static final int otherIconTopMargin = 48;
    private static final int date_top_margin = 34;
    private static final int ANIM_DURATION = 500;
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;
    /**
     * Handler message codes. DELAY_INIT_RES_MSG further down is also handled as a message code,
     * and it triggers refreshBitmaps.
     */
    private static final int MSG_UPDATE_INFO = 1;
    private static final int REFRESH_CALENDAR = 2;
    private static final int MSG_UPDATE_SECOND_TIME = 3;
    /**
     * Slot placement in dp: the left slot sits at (9, 66), the right slot mirrors it 9dp from the
     * right edge at the same height, and the bottom slot is centered horizontally with its top at
     * 129.
     */
    private static final int circle_bottom_circle_margin_top = 129;
    private static final int circle_left_circle_margin_left = 9;
    private static final int circle_left_circle_margin_top = 66;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Used only when no slots are configured: the month/day line sits at baseline 169dp (156 +
     * 13), and its tap rectangle starts at 156dp.
     */
    private static final int info0_top_margin = 156;
    /**
     * Side length in dp of the blank transparent bitmaps used when a complication slot has no
     * data.
     */
    private static final int CIRCLE_WIDTH = 80;
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Shared paints. Builders change their color, size and typeface in place, so a paint's state
     * is whatever the last builder left.
     */
    private Paint mIconPaint;
    private Paint mText1Paint;
    private Paint mText2Paint;
    private Paint mWeekPaint;
    /**
     * Current face bitmaps per slot: Left belongs to slot 1, Right to slot 2 and Bottom to slot 3.
     * Icon is the face shown while mShowIcon is true, and Info is the other face.
     */
    private Bitmap mLeftIconBitmap;
    private Bitmap mRightIconBitmap;
    private Bitmap mBottomIconBitmap;
    private Bitmap mLeftInfoBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mBottomInfoBitmap;

    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mAmbientHourPointerBitmap;
    private Bitmap mAmbientMinutePointerBitmap;
    private Bitmap mAmbientLittleHourPointerBitmap;
    private Bitmap mAmbientLittleMinutePointerBitmap;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mCalendarBitmap;
    private Bitmap mCalendarHighlightBitmap;
    private Bitmap mCircle10Bitmap;
    private Bitmap mCircle12Bitmap;
    private Bitmap mCircleWeatherBitmap;

    /**
     * Calendar overlays drawn onto mutable copies of mCalendarBitmap and mCalendarHighlightBitmap
     * on each REFRESH_CALENDAR, so the loaded originals stay unmarked for the next refresh.
     */
    private Bitmap mRefreshCalendarBitmap;
    private Bitmap mRefreshCalendarHighlightBitmap;

    /**
     * Builds the perspective matrix for the face-flip animation in drawOverturnAnim.
     */
    private Camera mCamera1;

    /**
     * Event list refilled from the calendar string on each REFRESH_CALENDAR and then rendered into
     * the overlay bitmaps.
     */
    private ArrayList<EventTime> cal_array = null;

    /**
     * Which face every slot shows. It is toggled once per flip, halfway through the animation.
     */
    private boolean mShowIcon;
    /**
     * Set by MSG_UPDATE_INFO to start a flip. drawInterActiveInfo derives the animation step from
     * AnimStartTime and clears the flag when the flip ends.
     */
    private boolean shouldShowAnim = false;
    private long AnimStartTime;

    /**
     * Wall-clock deadline in ms. The calendar overlay is drawn only before this time.
     */
    private long nextTimeToRefreshCalendar;

    /**
     * For a second-time-zone slot, picks the AM/PM bitmap instead of the zone-name icon on the
     * icon face. It flips each time the slots return to the info face.
     */
    private boolean mShowAm = false;
    private Bitmap mAmInfoBg1Bmp;
    private Bitmap mAmInfoBg2Bmp;
    private Bitmap mAmInfoBg3Bmp;

    /**
     * AM/PM text for the second time zone, rendered like a zone icon and shown on alternate
     * icon-face turns.
     */
    private Bitmap mAmPmTimeZoneBmp;

    /**
     * Set while the icon face is drawn. The next info-face draw consumes it to toggle mShowAm
     * exactly once per cycle.
     */
    private boolean needChange = false;

    /**
     * Guards the mid-animation toggle of mShowIcon so it happens once per flip, although several
     * frames fall inside the second half.
     */
    private boolean shouldChange;

    /**
     * Top-left slot positions written by drawInterActiveInfo and read by getItemsInfo. They stay 0
     * until an interactive frame with slots has been drawn.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;

    private int mOptRight_left = 0;
    private int mOptRight_top = 0;

    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Uses the constructing thread's Looper, so every message below runs on that thread, the same
     * one that builds the shared bitmaps.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Dispatches all timed work. Each recurring message removes its pending copy before
     * re-posting, so at most one of each kind stays queued.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_INFO:
                    // Only marks the start; the rotation is computed per frame in
                    // drawInterActiveInfo, which posts the next MSG_UPDATE_INFO when the flip
                    // finishes.
                    shouldShowAnim = true;
                    AnimStartTime = System.currentTimeMillis();
                    break;
                case REFRESH_CALENDAR:
                    if (mVisible) {
                        if (mIsSyncWithCalendar) {
                            // Replaces the event list with a fresh one before refilling, so events
                            // from the previous refresh never carry over.
                            if(cal_array!=null)
                            {
                                cal_array.clear();
                                cal_array = null;
                            }
                            cal_array = new ArrayList<EventTime>();
                            // Fills cal_array and returns the delay in ms until the next refresh
                            // is wanted.
                            long realDelay = CommonUtils.getCalendarInfoFromStringOld(cal_array, calendar);
                            // The highlight overlay is rendered from only the conflicting events
                            // that getConflictEventFromString extracts from the same list.
                            mRefreshCalendarBitmap = ImageUtils.getCalendarInfo(cal_array, mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                            mRefreshCalendarHighlightBitmap = ImageUtils.getCalendarInfo(CommonUtils.getConflictEventFromString(cal_array), mCalendarHighlightBitmap.copy(Bitmap.Config.ARGB_8888, true));

                            // 43,199,000 ms is one second short of 12 hours. If realDelay is
                            // negative or too large, no follow-up refresh is queued and
                            // nextTimeToRefreshCalendar keeps its earlier value.
                            if (realDelay >= 0 && realDelay < 43199000){
                                //Less than 12 hours
                                nextTimeToRefreshCalendar = System.currentTimeMillis() + realDelay;
                                mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                                mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, realDelay);
                            }
                        }
                    }
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Rebuilt each minute because the AM/PM state of the other zone can change at
                    // any minute boundary.
                    mAmPmTimeZoneBmp = getTimeZoneIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                    // The else-if chain updates only the first slot, in order 1, 2, 3, whose
                    // option is the second time zone.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        // Aligns to the next full minute: if the clock is 45,000 ms into the
                        // current minute, the delay is 15,000 ms. Exactly on a boundary it is a
                        // full 60,000 ms. Rescheduling stops while the face is hidden.
                        long nextDelay = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, nextDelay);
                    }
                    break;
                // Posted 50 ms after the face becomes visible, so the slot bitmaps are rebuilt
                // with current data.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
            }
            // Returning true tells the Handler the message is fully handled here.
            return true;
        }
    }

    /**
     * Loads every bitmap asset and creates the paints and the camera, then runs the base
     * initialization, starts with the info face and no pending flip, and configures complication
     * styling. Call it before any draw or refresh, because those dereference these fields without
     * null checks.
     */
    @Override
    public void init(boolean needDestroyLowBitAmbientMode, String id) {
        mInteractiveBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_pointer_second");
        mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute");
        mCalendarBitmap = readBitMap("asus_watch_calendar1");
        mCalendarHighlightBitmap = readBitMap("asus_watch_calendar2");
        mCircle10Bitmap = readBitMap("asus_watch_clock1");
        mCircle12Bitmap = readBitMap("asus_watch_clock2");
        mCircleWeatherBitmap = readBitMap("asus_watch_clock3");
        mAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmbientHourPointerBitmap = readBitMap("asus_watch_am_pointer_hour");
        mAmbientMinutePointerBitmap = readBitMap("asus_watch_am_pointer_minute");
        mAmbientLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour_am");
        mAmbientLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute_am");

        mAmInfoBg1Bmp = readBitMap("asus_watch_clock1_am");
        mAmInfoBg2Bmp = readBitMap("asus_watch_clock2_am");
        mAmInfoBg3Bmp = readBitMap("asus_watch_clock3_am");

        // All four paints start white and centered. Slot builders recolor mIconPaint, mText1Paint
        // and mText2Paint per slot and mode; mWeekPaint keeps white.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_others_size,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mText1Paint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), Text_timezone_size,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mText2Paint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), Text_timezone_size,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mWeekPaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), WEEK_SIZE,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);

        // Reused for every slot and frame; drawOverturnAnim saves and restores it around each use.
        mCamera1 = new Camera();

        super.init(needDestroyLowBitAmbientMode, id);

        // Starts on the info face with no flip in progress and the AM/PM alternation reset.
        mShowIcon = false;
        needChange = false;
        mShowAm = false;
        shouldChange = false;
        shouldShowAnim = false;
        initComplication();
    }

    /**
     * Switches flip scheduling and paint anti-aliasing with the mode, then rebuilds the slot
     * bitmaps, since their colors are chosen from mAmbient only when they are built.
     */
    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);
        // On low-bit ambient screens anti-aliasing is turned off while ambient and back on when
        // interactive.
        if (mLowBitAmbient) {
            boolean antiAlias = !ambient;
            mIconPaint.setAntiAlias(antiAlias);
            mText1Paint.setAntiAlias(antiAlias);
            mText2Paint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
        }

        // Ambient shows no flips and no minute updates of the second time zone; onAmbientTimeTick
        // rebuilds that slot instead.
        if (mAmbient) {
            mShowIcon = false;
            needChange = false;
            mShowAm = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            // The next flip comes 1.5 s later if the icon face is showing, 3.5 s if the info face
            // is, so the info face stays up longer.
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon?1500:3500);
        }
        refreshBitmaps();
    }

    @Override
    public void onActiveTimeTick() {

    }

    /**
     * Rebuilds the second-time-zone faces on each ambient tick, because the minute-aligned handler
     * message is cancelled in ambient mode.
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

    /**
     * On becoming visible, schedules a flip and a slot rebuild 50 ms later. On hiding, resets the
     * flip state and cancels the flip, calendar and second-time-zone messages.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon?1500:3500);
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

    /**
     * Rebuilds the face bitmaps for slots 1 to mInfoNum; any other count, such as 0, rebuilds
     * none. It then runs the second-time-zone and calendar updates at once through the handler,
     * and each of them reschedules itself.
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

        // An immediate MSG_UPDATE_SECOND_TIME also starts the minute-aligned cycle.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
        // An immediate REFRESH_CALENDAR also starts the calendar refresh chain.
        if (mIsSyncWithCalendar) {
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }


    /**
     * Builds both face bitmaps for slot pos (1 to 3) and stores them through setOptBmp. On Wear
     * 2.0 the content comes from the complication in that slot; otherwise the icon and value come
     * from the option string. Special layouts apply to the second time zone, air quality, weather,
     * steps and calories; any other option gets a plain icon plus one text line.
     */
    private void RefreshBitmapDetail(String option, int pos) {
        // Restores the normal size first, because earlier builders, such as the air or weather
        // ones, leave mText1Paint at other sizes.
        mText1Paint.setTextSize(dp2px(mContext, Text_timezone_size));
        String icon, info;

        if (getIsSupportWear20Feature()) {
            // pos is 1-based and mDrawingInfoArrayList is 0-based; a slot index beyond the list
            // gets blank bitmaps.
            if (mDrawingInfoArrayList.size() > pos - 1) {
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(pos - 1).getComplicationId());
                // A slot with no complication data yet gets two transparent 80dp bitmaps, so the
                // drawing code still has non-null faces.
                if (complicationData != null) {
                    // When the base-class widget check for this slot index is true, the icon and
                    // value strings come from the base class and the option-specific layouts
                    // apply. Otherwise the base class renders both faces from the complication
                    // with the styling set in initComplication.
                    if (getIsASUSWidget(pos - 1)) {
                        icon = getAsusIconString(pos - 1);
                        info = getAsusInfoString(pos - 1);
                        if("Second time zone".equals(option)){
                            mAmPmTimeZoneBmp = getTimeZoneIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                            setOptBmp(pos, getTimeZoneIconBitmap(icon), getTimeZoneInfoBitmap());
                        } else if("air_pollution".equals(option)){
                            setOptBmp(pos, getIconBmp(icon, pos), getAirInfoBmp(info, pos));
                        } else if ("Weather".equals(option)){
                            setOptBmp(pos, getIconBmp(icon, pos), getWeatherInfoBitmap(pos));
                        } else if ("Daily steps".equals(option)){
                            setOptBmp(pos, getIconBmp(icon, pos), getInfo2Bmp(TimeUtils.getSteps(mContext), info, pos));
                        } else if ("Calorie".equals(option)) {
                            setOptBmp(pos, getIconBmp(icon, pos), getInfo2Bmp(TimeUtils.getKCal(mContext), info, pos));
                        } else{
                            setOptBmp(pos, getIconBmp(icon, pos), getInfoBmp(info, pos));
                        }
                    } else {
                        setOptBmp(pos, getNonAsusBitmap(pos - 1, ComplicationUtils.BitmapType.TYPE_FONT), getNonAsusBitmap(pos - 1, ComplicationUtils.BitmapType.TYPE_BACK));
                    }
                } else {
                    setOptBmp(pos, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(pos, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
            }

        } else {
            // Without Wear 2.0 support the icon glyph and value text are looked up from the option
            // string alone.
            icon = getIconFromOption(option);
            info = getValueFromOption(option);

            if ("Second time zone".equals(option)) {
                mAmPmTimeZoneBmp = getTimeZoneIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                setOptBmp(pos, getTimeZoneIconBitmap(icon), getTimeZoneInfoBitmap());
            } else if ("air_pollution".equals(option)){
                setOptBmp(pos, getIconBmp(icon, pos), getAirInfoBmp(info, pos));
            } else if ("Weather".equals(option)){
                setOptBmp(pos, getIconBmp(icon, pos), getWeatherInfoBitmap(pos));
            } else if ("Daily steps".equals(option)){
                setOptBmp(pos, getIconBmp(icon, pos), getInfo2Bmp(TimeUtils.getSteps(mContext), info, pos));
            } else if ("Calorie".equals(option)) {
                setOptBmp(pos, getIconBmp(icon, pos), getInfo2Bmp(TimeUtils.getKCal(mContext), info, pos));
            } else{
                setOptBmp(pos, getIconBmp(icon, pos), getInfoBmp(info, pos));
            }
        }
    }

    /**
     * Returns tap rectangles: first the weekday date area, 85 by 17dp, centered at 34dp from the
     * top, then one rectangle per slot in order slot 1, 2, 3. On Wear 2.0 a slot carries its
     * complication tap action; otherwise it carries an item type derived from the option.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        int topMargin;
        ArrayList<ItemRectInfo> result = new ArrayList<>();

        int dateWidth = dp2px(mContext, 85);
        topMargin = date_top_margin;
        result.add(createDateItemRectInfo((mAmbientBackgroundBitmap.getWidth() / 2 - dateWidth / 2), dp2px(mContext, topMargin), dateWidth, dp2px(mContext, 17)));

        // With one slot, slot 1 is drawn at the bottom center, but drawInterActiveInfo stores that
        // position in mOptLeft_*, so the left fields are correct here.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                result.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));//left
            } else {
                result.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));//left
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                result.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));//left
                result.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));//right
            } else {
                result.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));//left
                result.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));//right
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                result.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));//left
                result.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));//right
                result.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));//bottom
            } else {
                result.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));//left
                result.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));//right
                result.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));//bottom
            }
        } else if (mInfoNum == 0) {
            // With no slots, a second, 50dp-wide date rectangle is added at 156dp for the
            // month/day line drawn lower on the face.
            dateWidth = dp2px(mContext, 50);
            topMargin = info0_top_margin;
            result.add(createDateItemRectInfo((mAmbientBackgroundBitmap.getWidth() / 2 - dateWidth / 2), dp2px(mContext, topMargin), dateWidth, dp2px(mContext, 17)));
        }
        return result;
    }

    /**
     * Draws the air-quality value centered in a slot-sized bitmap. Unless the value is "-/-" or
     * the air icon is disabled, a small icon is placed left of the text and the pair is centered
     * as a unit. Colors: white in ambient, dark for slot 2, light grey otherwise.
     */
    private Bitmap getAirInfoBmp(String info, int pos) {
        int[] pos1;
        if (mAmbient) {
            mText1Paint.setColor(Color.parseColor("#ffffff"));
        } else if (pos == 2) {
            mText1Paint.setColor(Color.parseColor("#171b45"));
        } else {
            mText1Paint.setColor(Color.parseColor("#c6c7c8"));
        }

        int x1 = mCircle10Bitmap.getWidth() / 2;
        int y1 = dp2px(mContext, otherIconTopMargin);
        pos1 = new int[]{x1, y1};

        Bitmap b = Bitmap.createBitmap(mCircle10Bitmap.getWidth(), mCircle10Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        // air_pollution and mPmIcon/mAmPmIcon are base-class state; the ambient icon variant is
        // used in ambient mode.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (pos == 1) {
                // In slot 1, a value containing "+" is drawn at 14dp instead of 16dp, and its
                // baseline is raised by 1dp.
                if (air_pollution.contains("+")) {
                    mText1Paint.setTextSize(dp2px(mContext, 14));
                    pos1[1] -= dp2px(mContext, 1);
                }
            }
            Rect rect = new Rect();
            mText1Paint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            // Example: with a 100px-wide bitmap (x1 = 50), 30px of text and a 20px icon,
            // totalwidth is 50 and start_x is 25. The icon covers 25 to 45, and the centered text
            // is placed at 60, so it covers 45 to 75.
            int totalwidth = rect.width() + mPmIcon.getWidth();
            int start_x = x1 - totalwidth/2;
            canvas.drawBitmap(mAmbient?mAmPmIcon:mPmIcon, start_x, pos1[1] - dp2px(mContext, 12), null);
            pos1[0] = start_x + totalwidth/2 + mPmIcon.getWidth()/2;
        }

        canvas.drawText(info, pos1[0], pos1[1], mText1Paint);
        // Resets the size changed for "+" values, so the next build starts at 16dp.
        mText1Paint.setTextSize(dp2px(mContext, Text_timezone_size));
        return b;
    }

    /**
     * Draws one string into a transparent bitmap the size of mCircle10Bitmap. With the centered
     * paints used here, pos[0] is the text's center and pos[1] its baseline.
     */
    private Bitmap getIconBitmap(String info, int[] pos, Paint paint) {
        Bitmap b = Bitmap.createBitmap(mCircle10Bitmap.getWidth(), mCircle10Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        canvas.drawText(info, pos[0], pos[1], paint);
        return b;
    }

    /**
     * Two-line variant. left_offset depends on the slot (bitmap width minus 40dp for slot 1, minus
     * 30dp for slot 2, minus 8dp otherwise) and is passed on, with each line's position, size and
     * paint, to drawSingleInfo.
     */
    private Bitmap getInfoBitmap(String info1, String info2, int[] pos1, int[] pos2, int fontSize1, Paint paint1, int fontSize2, Paint paint2, int pos) {
        Bitmap b = Bitmap.createBitmap(mCircle10Bitmap.getWidth(), mCircle10Bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        int left_offset;
        if (pos == 1) {
            left_offset = mCircle10Bitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left + 31);
        } else if (pos == 2) {
            left_offset = mCircle10Bitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left + 21);
        } else {
            left_offset = mCircle10Bitmap.getWidth() - dp2px(mContext, 8);
        }
        Canvas canvas = new Canvas(b);
        drawSingleInfo(canvas, info1, pos1[0], pos1[1], left_offset, fontSize1, paint1);
        drawSingleInfo(canvas, info2, pos2[0], pos2[1], left_offset, fontSize2, paint2);
        return b;
    }

    /**
     * Renders a short text, such as a zone abbreviation or an AM/PM marker, as an icon-face bitmap
     * with mText1Paint at 16dp. In interactive mode the color follows whether mOpt2 is the second
     * time zone, not which slot is being built.
     */
    private Bitmap getTimeZoneIconBitmap(String info) {
        if (mAmbient) {
            mText1Paint.setColor(Color.parseColor("#ffffff"));
        } else {
            if (mOpt2.equals("Second time zone")) {
                mText1Paint.setColor(Color.parseColor("#171b45"));
            } else {
                mText1Paint.setColor(Color.parseColor("#c6c7c8"));
            }
        }

        int x1 = mCircle10Bitmap.getWidth() / 2;
        int y1 = dp2px(mContext, otherIconTopMargin);
        int[] pos1 = new int[]{x1, y1};

        // The sans-serif typeface stays on mText1Paint for all later text drawn with it. The
        // returned glyph is drawn in the color chosen above.
        mText1Paint.setTypeface(Typeface.SANS_SERIF);
        mText1Paint.setTextSize(dp2px(mContext, Text_timezone_size));

        return getIconBitmap(info, pos1, mText1Paint);
    }

    /**
     * Draws a small analog dial for the second time zone: the little hour and minute hands,
     * rotated to that zone's time around the center of a slot-sized transparent bitmap.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap b = Bitmap.createBitmap(mCircle10Bitmap.getWidth(), mCircle10Bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);

        // Turns on anti-aliasing, bitmap filtering and dithering for every draw on this canvas,
        // which smooths the rotated hand bitmaps.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int centerX = mCircle10Bitmap.getWidth() / 2;
        int centerY = mCircle10Bitmap.getHeight() / 2;

        // Ambient mode uses separate little-hand assets.
        if (mAmbient) {
            drawPointer(canvas, mAmbientLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
            drawPointer(canvas, mAmbientLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        } else {
            drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
            drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        }
        return b;
    }

    /**
     * Renders an icon-font glyph at 24dp on the 48dp baseline, colored like the other slot
     * builders.
     */
    private Bitmap getIconBmp(String info, int pos) {
        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#ffffff"));
        } else if (pos == 2) {
            mIconPaint.setColor(Color.parseColor("#171b45"));
        } else {
            mIconPaint.setColor(Color.parseColor("#c6c7c8"));
        }
        int x1 = mCircle10Bitmap.getWidth() / 2;
        int y1 = dp2px(mContext, otherIconTopMargin);
        int[] pos1 = new int[]{x1, y1};
        mIconPaint.setTextSize(dp2px(mContext, 24));
        return getIconBitmap(info, pos1, mIconPaint);
    }

    /**
     * One-line info face in mText1Paint at the current size, which RefreshBitmapDetail has just
     * reset to 16dp.
     */
    private Bitmap getInfoBmp(String info, int pos) {
        if (mAmbient) {
            mText1Paint.setColor(Color.parseColor("#ffffff"));
        } else if (pos == 2) {
            mText1Paint.setColor(Color.parseColor("#171b45"));
        } else {
            mText1Paint.setColor(Color.parseColor("#c6c7c8"));
        }
        int[] pos1 = new int[]{mCircle10Bitmap.getWidth() / 2, dp2px(mContext, otherIconTopMargin)};
        return getIconBitmap(info, pos1, mText1Paint);
    }

    /**
     * Two-line info face: info1 is drawn at 8dp with its baseline at 36dp, and info2 at 16dp with
     * its baseline 16dp lower (52dp). Both lines use the slot's color.
     */
    private Bitmap getInfo2Bmp(String info1, String info2, int pos) {
        int[] pos1;
        int[] pos2;
        if (mAmbient) {
            mText1Paint.setColor(Color.parseColor("#ffffff"));
            mText2Paint.setColor(Color.parseColor("#ffffff"));
        } else if (pos == 2) {
            mText1Paint.setColor(Color.parseColor("#171b45"));
            mText2Paint.setColor(Color.parseColor("#171b45"));
        } else {
            mText1Paint.setColor(Color.parseColor("#c6c7c8"));
            mText2Paint.setColor(Color.parseColor("#c6c7c8"));
        }

        int x1 = mCircle10Bitmap.getWidth() / 2;
        int y1 = dp2px(mContext, 36);
        pos1 = new int[]{x1, y1};
        pos2 = new int[]{x1, y1 + dp2px(mContext, Text_step_num_size)};
        mText1Paint.setTextSize(dp2px(mContext, Text_step_label_size));
        mText2Paint.setTextSize(dp2px(mContext, Text_step_num_size));
        return getInfoBitmap(info1, info2, pos1, pos2, Text_step_label_size, mText1Paint, Text_step_num_size, mText2Paint, pos);
    }

    /**
     * Builds the weather info face. The "-/-" placeholder is drawn as a single 16dp line at the
     * normal baseline; otherwise the temperature is drawn at 16dp on baseline 41dp (25 + 16), with
     * the ℃ or ℉ sign at 14dp 15dp below it. Interactive colors follow whether mOpt2 is the
     * weather option.
     */
    private Bitmap getWeatherInfoBitmap(int pos) {
        Bitmap b;
        int[] pos1;
        if (mAmbient) {
            mText1Paint.setColor(Color.parseColor("#ffffff"));
            mText2Paint.setColor(Color.parseColor("#ffffff"));
        } else {
            if (mOpt2.equals("Weather")) {
                mText1Paint.setColor(Color.parseColor("#171b45"));
                mText2Paint.setColor(Color.parseColor("#171b45"));
            } else {
                mText1Paint.setColor(Color.parseColor("#c6c7c8"));
                mText2Paint.setColor(Color.parseColor("#c6c7c8"));
            }
        }
        if (temperatureS.equals("-/-")) {
            int x1 = mCircle10Bitmap.getWidth() / 2;
            int y1 = dp2px(mContext, otherIconTopMargin);
            pos1 = new int[]{x1, y1};
            mText1Paint.setTextSize(dp2px(mContext, Text_weather_size));
            b = getIconBitmap(temperatureS, pos1, mText1Paint);
        } else {
            int[] pos2;
            int x2 = mCircle10Bitmap.getWidth() / 2;
            int y2 = dp2px(mContext, weatherInfoTopMargin + 16);
            pos1 = new int[]{x2, y2};
            pos2 = new int[]{x2, y2 + dp2px(mContext, 15)};

            mText1Paint.setTextSize(dp2px(mContext, Text_weather_size));
            mText2Paint.setTextSize(dp2px(mContext, Text_weather_unit_size));
            // In Celsius mode the value is the base-class temperature field; otherwise it is
            // CommonUtils.c2f applied to the database's Fahrenheit reading.
            b = getInfoBitmap(String.valueOf(mIsCTemperature ? temperature : CommonUtils.c2f(mOptionDataBase.getTemperatureF())),
                    mIsCTemperature ? "\u2103" : "\u2109", pos1, pos2, Text_weather_size, mText1Paint,
                    Text_weather_unit_size, mText2Paint, pos);
        }
        return b;
    }


    /**
     * Sets the paints and sizes the base class uses to render slots from complications it draws
     * itself: one interactive set of three paints, light grey, dark, light grey, one ambient white
     * paint per slot, vertical icon/text layout, 81dp square bitmaps, 4dp between icon and text,
     * 24dp icons with text, and 44dp icons on their own.
     */
    private void initComplication() {
        // Creates a font set list - each set refers a Complication Type
        ArrayList<ArrayList<Paint>> fontSetList = new ArrayList<>();
        // For normal TYPE(ICON+LABEL+TEXT Type) widget
        ArrayList<Paint> fontSet = new ArrayList<>();
        Paint normal_paint_big_size = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#c6c7c8"), Paint.Align.CENTER);
        // A SRC_IN color filter recolors the opaque pixels of icon bitmaps drawn with this paint
        // to the paint's color and keeps their alpha.
        normal_paint_big_size.setColorFilter(new PorterDuffColorFilter(normal_paint_big_size.getColor(), PorterDuff.Mode.SRC_IN));
        fontSet.add(normal_paint_big_size);

        Paint normal_paint_middle_size = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#171b45"), Paint.Align.CENTER);
        normal_paint_middle_size.setColorFilter(new PorterDuffColorFilter(normal_paint_middle_size.getColor(), PorterDuff.Mode.SRC_IN));
        fontSet.add(normal_paint_middle_size);

        Paint normal_paint_small_size = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#c6c7c8"), Paint.Align.CENTER);
        normal_paint_small_size.setColorFilter(new PorterDuffColorFilter(normal_paint_small_size.getColor(), PorterDuff.Mode.SRC_IN));
        fontSet.add(normal_paint_small_size);
        fontSetList.add(fontSet);
        // store and set Complication style
        mNonAsusWidgetUIInfo.setPaintList(fontSetList);

        ArrayList<ArrayList<Paint>> ambientFontSetList = new ArrayList<>();
        ArrayList<Paint> ambientFontSet = new ArrayList<>();

        // The number of ambient paints follows the slot count that ConstValue reports for this
        // face id.
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint ambient_paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            ambient_paint.setColorFilter(new PorterDuffColorFilter(ambient_paint.getColor(), PorterDuff.Mode.SRC_IN));
            ambientFontSet.add(ambient_paint);
        }

        ambientFontSetList.add(ambientFontSet);
        mNonAsusWidgetUIInfo.setAmbientPaintList(ambientFontSetList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, 81));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, 81));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_timezone_size + 8));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 44));
    }

    /**
     * Tap action for slot pos (1-based), found through the provider-info key at pos - 1. It is
     * null when that complication has no data.
     */
    private PendingIntent getInfoAction(int pos) {
        ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(pos - 1));
        return complicationData == null ? null : complicationData.getTapAction();
    }

    /**
     * Stores a slot's two faces. A pos outside 1 to 3 is ignored.
     */
    private void setOptBmp(int pos, Bitmap icon, Bitmap info) {
        if (pos == 1) {
            mLeftIconBitmap = icon;
            mLeftInfoBitmap = info;
        } else if (pos == 2) {
            mRightIconBitmap = icon;
            mRightInfoBitmap = info;
        } else if (pos == 3) {
            mBottomIconBitmap = icon;
            mBottomInfoBitmap = info;
        }
    }

    /**
     * Draws the prebuilt, scaled ambient face on black, shifted right by half of
     * oldCanvasClipLeft.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int dpiScaleWidth, int dpiScaleHeight, int oldCanvasClipLeft) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(dpiScaleWidth, dpiScaleHeight, oldCanvasClipLeft);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, oldCanvasClipLeft / 2, 0, null);
    }

    @Override
    public void drawPeekView(Canvas canvas, int dpiScaleWidth, int dpiScaleHeight, int oldCanvasClipLeft) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(dpiScaleWidth, dpiScaleHeight, oldCanvasClipLeft);
        canvas.drawBitmap(mWatchFaceScaledBitmap, oldCanvasClipLeft / 2, 0, null);
    }

    /**
     * Ambient frame: background, weekday, the slots' info faces with no flip, then the hour and
     * minute hands last so they lie on top.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);

        // Holds the full canvas width and height, not a center; drawDate and the centerX and
        // centerY below halve them.
        int center_x = canvas.getWidth();
        int center_y = canvas.getHeight();

        drawDate(canvas, center_x);

        drawAmInfo(canvas);

        final float centerX = (float) center_x / 2;
        final float centerY = (float) center_y / 2;
        drawPointer(canvas, mAmbientHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmbientMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    /**
     * Interactive frame: background, weekday, animated slots (skipped in screenshot mode), the
     * month line when there are no slots, the calendar overlay, then the hour, minute and second
     * hands last, on top of everything else.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);

        int center_x = canvas.getWidth();
        int center_y = canvas.getHeight();

        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);

        drawDate(canvas, center_x);

        final float centerX = (float) center_x / 2;
        final float centerY = (float) center_y / 2;

        // In screenshot mode the slots are not drawn, so the mOpt*_ positions used for tap
        // rectangles are not updated either.
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }


        // The line is the upper-cased month name followed by the two parts returned by getDay(),
        // centered at 169dp in the weekday paint.
        if (mInfoNum == 0) {
            float x = canvas.getWidth() / 2;
            float y = dp2px(mContext, info0_top_margin + 13);
            canvas.drawText(TimeUtils.getMonth(mContext).toUpperCase() + String.valueOf(TimeUtils.getDay().getLeft_date())
                    + String.valueOf(TimeUtils.getDay().getRight_date()), x, y, mWeekPaint);
        }

        drawCalendarInfo(canvas);

        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
    }

    /**
     * Draws both overlays at the origin only while the face is visible, calendar sync is on, and
     * the current refresh deadline has not yet passed.
     */
    private void drawCalendarInfo(Canvas canvas) {
        if (mVisible) {
            if (mIsSyncWithCalendar) {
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
    }

    /**
     * Draws only the info face of a slot, with no animation; the ambient layout never shows the
     * icon face.
     */
    private void drawAmInformation(float left, float top, Canvas canvas, int pos) {
        if (pos == 1) {
            canvas.drawBitmap(mLeftInfoBitmap, left, top, null);
        } else if (pos == 2) {
            canvas.drawBitmap(mRightInfoBitmap, left, top, null);
        } else if (pos == 3) {
            canvas.drawBitmap(mBottomInfoBitmap, left, top, null);
        }
    }

    /**
     * Maps a slot number to its two faces and its option string for drawOverturnAnim. A pos
     * outside 1 to 3 draws nothing.
     */
    private void drawInformation(float left, float top, Canvas canvas, float rotation, int pos) {
        if (pos == 1) {
            drawOverturnAnim(left, top, mLeftIconBitmap, mLeftInfoBitmap, canvas, rotation, mOpt1);
        } else if (pos == 2) {
            drawOverturnAnim(left, top, mRightIconBitmap, mRightInfoBitmap, canvas, rotation, mOpt2);
        } else if (pos == 3) {
            drawOverturnAnim(left, top, mBottomIconBitmap, mBottomInfoBitmap, canvas, rotation, mOpt3);
        }
    }

    /**
     * Ambient slot layout. The left slot uses the first ambient background, the right slot the
     * third and the bottom slot the second; with only one slot, slot 1 goes in the bottom
     * position.
     */
    private void drawAmInfo(Canvas canvas) {
        if (mInfoNum == 3) {
            float centerX, centerY;
            centerX = dp2px(mContext, circle_left_circle_margin_left);
            centerY = dp2px(mContext, circle_left_circle_margin_top);
            canvas.drawBitmap(mAmInfoBg1Bmp, centerX, centerY, null);
            drawAmInformation(centerX, centerY, canvas, 1);

            // The right slot's x mirrors the left one: canvas width minus one slot width minus the
            // 9dp margin.
            centerX = canvas.getWidth() - mCircle10Bitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left);
            centerY = dp2px(mContext, circle_left_circle_margin_top);
            canvas.drawBitmap(mAmInfoBg3Bmp, centerX, centerY, null);
            drawAmInformation(centerX, centerY, canvas, 2);

            centerX = canvas.getWidth() / 2 - mCircle10Bitmap.getWidth() / 2;
            centerY = dp2px(mContext, circle_bottom_circle_margin_top);
            canvas.drawBitmap(mAmInfoBg2Bmp, centerX, centerY, null);
            drawAmInformation(centerX, centerY, canvas, 3);

        } else if (mInfoNum == 2) {
            float centerX, centerY;
            centerX = dp2px(mContext, circle_left_circle_margin_left);
            centerY = dp2px(mContext, circle_left_circle_margin_top);
            canvas.drawBitmap(mAmInfoBg1Bmp, centerX, centerY, null);
            drawAmInformation(centerX, centerY, canvas, 1);

            centerX = canvas.getWidth() - mCircle10Bitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left);
            centerY = dp2px(mContext, circle_left_circle_margin_top);
            canvas.drawBitmap(mAmInfoBg3Bmp, centerX, centerY, null);
            drawAmInformation(centerX, centerY, canvas, 2);

        } else if (mInfoNum == 1) {
            float centerX = canvas.getWidth() / 2 - mCircle10Bitmap.getWidth() / 2;
            float centerY = dp2px(mContext, circle_bottom_circle_margin_top);
            canvas.drawBitmap(mAmInfoBg2Bmp, centerX, centerY, null);
            drawAmInformation(centerX, centerY, canvas, 1);
           
        } else if (mInfoNum == 0) {
            float x = canvas.getWidth() / 2;
            float y = dp2px(mContext, info0_top_margin + 13);
            canvas.drawText(TimeUtils.getMonth(mContext).toUpperCase() + String.valueOf(TimeUtils.getDay().getLeft_date())
                    + String.valueOf(TimeUtils.getDay().getRight_date()), x, y, mWeekPaint);
        }
    }

    /**
     * Draws the slots at their interactive positions and records the positions for tap rectangles.
     * While a flip is running it computes one shared rotation from the elapsed time in 100ms
     * steps, flips the face halfway through and schedules the next flip once the animation has
     * ended.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        float rotation = 0;
        if (shouldShowAnim) {
            // Steps are 100ms apart, so each flip lasts about 1.1 s; getFreshTime's 100ms redraw
            // interval gives roughly one frame per step.
            int step = (int) ((System.currentTimeMillis() - AnimStartTime) / 100);
            if (step >= 0 && step <= 5) {
                // Steps 0 to 5 turn the old face from 360° to 270° (step 3 is 306°), where it is
                // edge-on. Steps 6 to 10 show the new face from 72° back to 0° (step 8 is 36°).
                rotation = 360 - step * 18;
            } else if (step > 5 && step <= 10) {
                // The first frame in the second half toggles the face; shouldChange keeps later
                // frames in that half from toggling it back.
                if (!shouldChange) {
                    mShowIcon = !mShowIcon;
                    shouldChange = true;
                }
                rotation = 180 - step * 18;
            } else {
                // After step 10 the animation stops flat at 0°, and the next flip is queued only
                // if the face is visible and interactive.
                shouldShowAnim = false;
                rotation = 0;
                shouldChange = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon?1500:3500);
                }
            }
        }

        if (mInfoNum == 3) {
            float centerX, centerY;
            centerX = dp2px(mContext, circle_left_circle_margin_left);
            centerY = dp2px(mContext, circle_left_circle_margin_top);
            canvas.drawBitmap(mCircle10Bitmap, centerX, centerY, null);
            drawInformation(centerX, centerY, canvas, rotation, 1);
            // These positions feed getItemsInfo, so its tap rectangles always reflect the last
            // interactive frame.
            mOptLeft_left = (int) centerX;
            mOptLeft_top = (int) centerY;

            centerX = canvas.getWidth() - mCircle10Bitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left);
            centerY = dp2px(mContext, circle_left_circle_margin_top);
            canvas.drawBitmap(mCircleWeatherBitmap, centerX, centerY, null);
            drawInformation(centerX, centerY, canvas, rotation, 2);
            mOptRight_left = (int) centerX;
            mOptRight_top = (int) centerY;

            centerX = canvas.getWidth() / 2 - mCircle10Bitmap.getWidth() / 2;
            centerY = dp2px(mContext, circle_bottom_circle_margin_top);
            canvas.drawBitmap(mCircle12Bitmap, centerX, centerY, null);
            drawInformation(centerX, centerY, canvas, rotation, 3);
            mOptTop_left = (int) centerX;
            mOptTop_top = (int) centerY;

        } else if (mInfoNum == 2) {
            float centerX, centerY;
            centerX = dp2px(mContext, circle_left_circle_margin_left);
            centerY = dp2px(mContext, circle_left_circle_margin_top);
            canvas.drawBitmap(mCircle10Bitmap, centerX, centerY, null);
            drawInformation(centerX, centerY, canvas, rotation, 1);
            mOptLeft_left = (int) centerX;
            mOptLeft_top = (int) centerY;

            centerX = canvas.getWidth() - mCircle10Bitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left);
            centerY = dp2px(mContext, circle_left_circle_margin_top);
            canvas.drawBitmap(mCircleWeatherBitmap, centerX, centerY, null);
            drawInformation(centerX, centerY, canvas, rotation, 2);
            mOptRight_left = (int) centerX;
            mOptRight_top = (int) centerY;

        } else if (mInfoNum == 1) {
            // A single slot goes at the bottom center over the bottom background but is recorded
            // as the left slot, matching getItemsInfo.
            float centerX = canvas.getWidth() / 2 - mCircle10Bitmap.getWidth() / 2;
            float centerY = dp2px(mContext, circle_bottom_circle_margin_top);
            canvas.drawBitmap(mCircle12Bitmap, centerX, centerY, null);
            drawInformation(centerX, centerY, canvas, rotation, 1);
            mOptLeft_left = (int) centerX;
            mOptLeft_top = (int) centerY;
        }
    }

    /**
     * Weekday name centered horizontally, with its baseline at 47dp (34 + 13). center_x is the
     * canvas width.
     */
    private void drawDate(Canvas canvas, int center_x) {
        int x;
        int y;
        x = center_x / 2;
        y = dp2px(mContext, date_top_margin + 13);
        canvas.drawText(TimeUtils.getWeekFull(), x, y, mWeekPaint);
    }

    /**
     * Draws one slot face with a Y-axis perspective rotation around the slot's center, placed at
     * (l, t). The icon face shows while mShowIcon is true; a second-time-zone slot then alternates
     * between its zone icon and the AM/PM bitmap on successive icon turns. If either face bitmap
     * is missing, nothing is drawn.
     */
    private void drawOverturnAnim(float l, float t, Bitmap mIconBitmap, Bitmap mInfoBitmap, Canvas canvas, float rotation, String option) {
        if (mIconBitmap == null || mInfoBitmap == null) {
            return;
        }

        float cX = mCircle10Bitmap.getWidth() / 2;
        float cY = mCircle10Bitmap.getHeight() / 2;
        Matrix matrix = new Matrix();
        mCamera1.save();
        // The camera's y axis points up, so t is negated to move the slot down the canvas.
        mCamera1.translate(l, -t, 0);
        mCamera1.rotateY(rotation);
        mCamera1.getMatrix(matrix);
        mCamera1.restore();
        // Shifting by the slot center before the rotation and back after it makes the turn pivot
        // about the slot's middle instead of its corner.
        matrix.preTranslate(-cX, -cY);
        matrix.postTranslate(cX, cY);

        // Drawing the icon face sets needChange, and the next info-face draw turns it into a
        // single mShowAm toggle.
        if (mShowIcon) {
            if (option.equalsIgnoreCase("Second time zone")) {
                if (mShowAm) {
                    canvas.drawBitmap(mAmPmTimeZoneBmp, matrix, null);
                } else {
                    canvas.drawBitmap(mIconBitmap, matrix, null);
                }
            } else {
                canvas.drawBitmap(mIconBitmap, matrix, null);
            }
            needChange = true;
        } else {
            if (needChange) {
                mShowAm = !mShowAm;
                needChange = false;
            }
            canvas.drawBitmap(mInfoBitmap, matrix, null);
        }
    }

    /**
     * Tap rectangle for a complication slot. Its type is UNKNOWN, and the tap is handled by the
     * given action, which may be null.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = getItemRectInfo(left, top);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;

        return itemRectInfo;
    }

    /**
     * Tap rectangle for an option-based slot, with its type taken from the option string.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo itemRectInfo = getItemRectInfo(left, top);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * All slot rectangles use mCircle12Bitmap's size, anchored at the recorded top-left corner.
     */
    private ItemRectInfo getItemRectInfo(int left, int top) {
        ItemRectInfo result = new ItemRectInfo();
        result.rect = new Rect(left, top, left + mCircle12Bitmap.getWidth(), top + mCircle12Bitmap.getHeight());
        return result;
    }

    /**
     * Frame interval in ms: 1000 only when no slots are shown and TimeUtils reports tick mode,
     * otherwise 100, which is fine enough for the 100ms flip steps.
     */
    @Override
    public int getFreshTime() {
        if (TimeUtils.getIsTick() && mInfoNum == 0) {
            return 1000;
        }
        return 100;
    }

    /**
     * Releases resources. Pending messages are cancelled first, so no queued refresh runs against
     * the bitmaps recycled below.
     */
    @Override
    public void unInit() {
        // A null token removes every pending callback and message for this handler.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mCircle10Bitmap);
        recycleBmp(mCircle12Bitmap);
        recycleBmp(mCircleWeatherBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHighlightBitmap);
        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHighlightBitmap);
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mAmbientHourPointerBitmap);
        recycleBmp(mAmbientMinutePointerBitmap);
        recycleBmp(mAmbientLittleHourPointerBitmap);
        recycleBmp(mAmbientLittleMinutePointerBitmap);

        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mAmInfoBg1Bmp);
        recycleBmp(mAmInfoBg2Bmp);
        recycleBmp(mAmInfoBg3Bmp);
        recycleBmp(mAmPmTimeZoneBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // Dropping the camera and paints makes any later draw or refresh fail until init runs
        // again.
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

    }

}

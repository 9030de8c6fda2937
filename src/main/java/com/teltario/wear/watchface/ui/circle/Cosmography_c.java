/*
 * Draws an analog watch face module made of a background, the day and weekday, up to three round
 * information slots, an optional calendar overlay, a calibration layer and hands, with an ambient
 * background and a centre dot in place of the second hand when ambient. refreshBitmaps prebuilds
 * each slot as bitmaps, either from complication data or from per-option builders, and setOptBmp
 * stores an icon face, an info face and an optional progress layer per slot index 1 to 3. A
 * Handler callback starts flip runs that drawInterActiveInfo and drawOverturnAnim turn into
 * per-frame rotations between the two faces, and it also rebuilds the calendar overlay and the
 * second-time-zone slot on their own schedules. Slot positions found while drawing are kept in
 * fields and reused by getItemsInfo for tap rectangles, so hit areas follow the last drawn frame.
 * init must run before any drawing, and unInit cancels all messages before recycling bitmaps and
 * dropping the paints.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Reads base-class state such as mInfoNum, mOpt1 to mOpt3, mAmbient and mVisible; mOpt1 to mOpt3
 * are compared with equals, so all three must be non-null even when fewer slots are used.
 */
public class Cosmography_c extends WatchFaceModuleBase {
    /**
     * Message codes for mUpdateTimeHandler. DELAY_INIT_RES_MSG is a code like the others, not a
     * delay, and its value only has to differ from 1, 2 and 3.
     */
    private static final int MSG_UPDATE_INFO = 1;
    private static final int REFRESH_CALENDAR = 2;
    private static final int MSG_UPDATE_SECOND_TIME = 3;
    private static final int DELAY_INIT_RES_MSG = 1000;

    private static final String TAG = "Cosmography";

    /**
     * One minute; second-time-zone rebuilds are aligned to the next whole multiple of this on the
     * wall clock.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;

    /**
     * Layout constants are in dp and go through dp2px where used. These two give the 21dp inset
     * used for the left-middle slot's x and the top slot's y.
     */
    private static final int circle_margin_left = 21;
    private static final int circle_margin_top = 21;
    /**
     * Date block: a 66dp wide box starting at x 176dp, text baseline at y 139dp, with a 7dp gap
     * between the day number and the weekday.
     */
    private static final int date_left_margin = 176;
    private static final int date_top_margin = 139;
    private static final int data_text_size = 15;
    private static final int date_mid_margin = 7;
    private static final int TEXT_INFO_ICON_SIZE = 20;
    /**
     * Side of the square complication bitmaps and of blank placeholder slots.
     */
    private static final int CIRCLE_WIDTH = 80;

    private static final int Text_battery_size = 19;
    private static final int Icon_others_size = 35;

    /**
     * Missed-call layout: icon baseline at otherIconTopMargin minus 18, so 34dp, and text baseline
     * a further 21 + 2 = 23dp down, at 57dp.
     */
    private static final int Text_missed_call_size = 21;
    private static final int Icon_missed_call_size = 30;
    private static final int missedCallIconInfoMidMargin = 2;
    private static final int missedCallIconTopMargin = 18;

    /**
     * Text sizes for the two-line steps and calorie faces: a small first line and a larger second
     * line.
     */
    private static final int Text_step_label_size = 11;
    private static final int Text_step_num_size = 17;
    private static final int stepsInfoMidMargin = 2;
    private static final int stepsInfoTopMargin = 25;

    /**
     * Weather layout: temperature baseline at 20 + 21 = 41dp, unit baseline 3 + 17 = 20dp lower,
     * at 61dp.
     */
    private static final int Text_weather_unit_size = 17;
    private static final int Text_weather_size = 21;
    private static final int weatherInfoMidMargin = 3;
    private static final int weatherInfoTopMargin = 20;

    /**
     * Base unit of the flip timing. The next run starts 3 × 500 = 1500 ms after a run that left
     * the icon face showing, and 7 × 500 = 3500 ms after one that left the info face showing.
     */
    private static final int ANIM_DURATION = 500;
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;
    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * Default text baseline, in dp, for single-line slot content, measured from the top of the
     * slot bitmap.
     */
    private static final int otherIconTopMargin = 52;

    /**
     * Packed ARGB colours for the complication paints built in setWear20WidgetColor.
     */
    private static final int wear20WidgetColorOne = -6119007;
    private static final int wear20WidgetColorTwo = -7500660;

    /**
     * Day of month and upper-cased weekday, set by refreshDateRelatedBitmaps and laid out each
     * frame by drawDate.
     */
    private String sWeek;
    private int iDate;
    private Paint mDatePaint;
    private Paint mIconPaint;
    private Paint mText1Paint;
    private Paint mText2Paint;

    /**
     * Which face the slots show: true for icon bitmaps, false for info bitmaps. It flips once per
     * run, at the midpoint, and is reset to false when hidden or ambient.
     */
    private boolean mShowIcon;
    /**
     * True while a flip run is in progress. MSG_UPDATE_INFO sets it, and it is cleared once 1.1 s
     * have elapsed or when the face is hidden or goes ambient.
     */
    private boolean shouldShowAnim = false;

    /**
     * Base calendar images. REFRESH_CALENDAR draws events onto copies of the first two, so these
     * stay unchanged between refreshes.
     */
    private Bitmap mCalendarBitmap;
    private Bitmap mCalibrationBitmap;
    private Bitmap mCalendarHighlightBitmap;

    /**
     * Battery gauge parts: a fixed backdrop and a ring that getSectorClip cuts to the charge
     * percentage.
     */
    private Bitmap mBatteryBgBitmap;
    private Bitmap mBatteryRingBitmap;

    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mAmbientDotBitmap;

    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    /**
     * AM/PM text image for the second-time-zone slot, shown in place of the icon on alternate icon
     * phases.
     */
    private Bitmap mAmPmTimeZoneBmp;

    /**
     * Per-slot bitmaps, written only by setOptBmp: direction 1 fills the Left set, 2 the Right set
     * and 3 the Bottom set. The progress bitmap may be null, and then no gauge is drawn.
     */
    private Bitmap mLeftIconBitmap;
    private Bitmap mLeftInfoBitmap;
    private Bitmap mLeftProgressBitmap;

    private Bitmap mRightIconBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mRightProgressBitmap;

    private Bitmap mBottomIconBitmap;
    private Bitmap mBottomInfoBitmap;
    private Bitmap mBottomProgressBitmap;

    /**
     * Full-screen frame overlays for one, two or three slots. mClockBgBmp sets the size of every
     * slot face and tap rectangle.
     */
    private Bitmap mInfo1Bitmap;
    private Bitmap mInfo2Bitmap;
    private Bitmap mInfo3Bitmap;
    private Bitmap mClockBgBmp;

    private Camera mCamera1;
    /**
     * Wall-clock start of the current flip run; every frame's rotation is derived from the time
     * elapsed since this.
     */
    private long AnimStartTime;
    /**
     * Limits the face swap to once per run even though several frames fall in the second half of
     * the run; reset when the run ends.
     */
    private boolean shouldChange;
    /**
     * Set whenever an icon face is drawn, so the next info frame toggles mShowAm exactly once.
     */
    private boolean needChange = false;
    private boolean mShowAm = false;
	private Bitmap mRefreshCalendarBitmap;
    private Bitmap mRefreshCalendarHighlightBitmap;
    /**
     * Deadline for the current calendar overlay. drawCalendarInfo draws it only before this time,
     * and it stays 0 until the first accepted refresh.
     */
    private long nextTimeToRefreshCalendar;
    /**
     * Events parsed on each calendar refresh; every refresh replaces it with a new list.
     */
    private ArrayList<EventTime> cal_array = null;
    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mAmbientBackgroundBitmap;

    private int mInfoWidth;

    /**
     * Top-left of each slot as last drawn by drawInterActiveInfo. getItemsInfo builds tap
     * rectangles from these, so they stay 0 until a frame has drawn the slots.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Loads every static bitmap, builds the four paints and the camera, calls the base init, then
     * resets the flip state so the first run starts from the info face. mInfoWidth must be set
     * before initComplication, which uses it as the complication bitmap width and height.
     */
    @Override
    public void init(boolean visibility, String watchface_name) {

        mCalendarBitmap = readBitMap("asus_watch_bg_calend1");
        mCalendarHighlightBitmap = readBitMap("asus_watch_bg_calend2");
        mBatteryBgBitmap = readBitMap("asus_watch_bettery_bg2");
        mBatteryRingBitmap = readBitMap("asus_watch_bettery_bg");
        mInfo1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfo2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfo3Bitmap = readBitMap("asus_watch_bg_info_3");
        mClockBgBmp = readBitMap("asus_watch_clock_bg");
        mInteractiveBackgroundBitmap = readBitMap("asus_watch_bg");
        mCalibrationBitmap = readBitMap("asus_watch_bg_cal");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");
        mAmbientDotBitmap = readBitMap("asus_watch_dot_am");
        mLittleHourPointerBitmap = readBitMap("asus_watch_Pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_Pointer_little_minute");
        mAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am");

        // All four paints share one grey. mText1Paint, mText2Paint and mIconPaint get their sizes
        // set again by the bitmap builders before use, so the sizes given here are only starting
        // values.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_others_size,
                Color.parseColor("#8d8c8c"), Paint.Align.CENTER);
        mText1Paint = newPaint(Typeface.SANS_SERIF, Text_battery_size, Color.parseColor("#8d8c8c"), Paint.Align.CENTER);
        mText2Paint = newPaint(Typeface.SANS_SERIF, Text_step_num_size, Color.parseColor("#8d8c8c"), Paint.Align.CENTER);
        mDatePaint = newPaint(Typeface.SANS_SERIF, data_text_size, Color.parseColor("#8d8c8c"), Paint.Align.LEFT);
        mCamera1 = new Camera();

        super.init(visibility, watchface_name);
        mShowIcon = false;
        mShowAm = false;
        needChange = false;
        shouldChange = false;
        shouldShowAnim = false;
		
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
    }

    /**
     * Only caches the day number and weekday; drawDate formats, measures and positions them every
     * frame.
     */
    @Override
    public void refreshDateRelatedBitmaps() {

        iDate = TimeUtils.getCurrentDay();
        sWeek = TimeUtils.getWeek(mContext).toUpperCase();

    }

	@Override
    public void refreshColorAndBgRelatedBmp() {
    }

	/**
	 * Rebuilds the bitmaps of each used slot, 1 up to mInfoNum. Any other mInfoNum leaves the slot
	 * bitmaps as they are.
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
        // A slot set to the second time zone gets an immediate rebuild, which also restarts its
        // once-a-minute schedule. Removing first keeps a single message of this kind queued.
        if(mOpt3.equals("Second time zone") || mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")){
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
        // With calendar sync on, the overlay is rebuilt now, and that job reschedules itself.
        if (mIsSyncWithCalendar){
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }
    }

    /**
     * Cancels every pending message first, so no handler job rebuilds or reads bitmaps after they
     * are recycled. mPmIcon and mAmPmIcon are base-class fields but are recycled here too.
     * Afterwards the paints and the camera are null, so no drawing or rebuilding may happen until
     * init runs again.
     */
    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mCalibrationBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mAmbientDotBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHighlightBitmap);
        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHighlightBitmap);
        recycleBmp(mBatteryBgBitmap);
        recycleBmp(mBatteryRingBitmap);
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mLeftProgressBitmap);

        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mRightProgressBitmap);

        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mBottomProgressBitmap);

        recycleBmp(mInfo1Bitmap);
        recycleBmp(mInfo2Bitmap);
        recycleBmp(mInfo3Bitmap);
        recycleBmp(mClockBgBmp);
		 recycleBmp(mAmPmTimeZoneBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if (mCamera1 != null) {
            mCamera1 = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mDatePaint != null) {
            mDatePaint = null;
        }
        if (mText1Paint != null) {
            mText1Paint = null;
        }
        if (mText2Paint != null) {
            mText2Paint = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {

        super.onVisibilityChanged(visibility);

        Log.d(TAG, "onVisibilityChanged: " + visibility);

        // On becoming visible, the first flip is queued, and DELAY_INIT_RES_MSG is posted after 50
        // ms so that refreshBitmaps runs as a handler job; that rebuild also restarts the calendar
        // and second-time-zone schedules.
        if (visibility) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_DURATION * 3 : ANIM_DURATION * 7);
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Hidden: the flip resets to the info face, and the flip, calendar and
            // second-time-zone messages are cancelled.
            mShowIcon = false;
            mShowAm = false;
            needChange = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }


    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);

        // With low-bit ambient, anti-aliasing is turned off while ambient and back on when leaving
        // it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mText1Paint.setAntiAlias(antiAlias);
            mText2Paint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
        }
        // Ambient stops any flip and shows the info face. drawInformation then draws the info
        // bitmaps flat, with no rotation.
        if (mAmbient) {
            mShowIcon = false;
            mShowAm = false;
            needChange = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_DURATION * 3 : ANIM_DURATION * 7);
        }
        // Rebuilds all slots so that builders reading mAmbient, such as getAirPollutionBmp
        // choosing mAmPmIcon, match the new mode.
        refreshBitmaps();
    }

    @Override
    public void onActiveTimeTick() {

    }
    /**
     * Rebuilds the second-time-zone slot on each ambient tick. Only the first matching slot,
     * checked in order 1, 2, 3, is updated: its AM/PM image, its zone short name as the icon face
     * and a mini clock as the info face.
     */
    @Override
    public void onAmbientTimeTick() {

        if(mOpt1.equals("Second time zone")){
            mAmPmTimeZoneBmp = getInfoBmp(mOpt1, TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
            setOptBmp(1, getInfoBmp (mOpt1, CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr,29)), getTimeZoneInfoBitmap(), null);
        }else if(mOpt2.equals("Second time zone")){
            mAmPmTimeZoneBmp = getInfoBmp(mOpt2, TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
            setOptBmp(2, getInfoBmp (mOpt2, CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr,29)), getTimeZoneInfoBitmap(), null);
        }else if(mOpt3.equals("Second time zone")){
            mAmPmTimeZoneBmp = getInfoBmp(mOpt3, TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
            setOptBmp(3, getInfoBmp (mOpt3, CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr,29)), getTimeZoneInfoBitmap(), null);
        }

    }
    @Override
    public void drawPeekView(Canvas canvas, int left, int top, int width) {

    }
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }
    @Override
    public void drawAmPeekView(Canvas canvas, int left, int top, int width) {

    }

    /**
     * Background first, then every shared layer from drawInterNoBg on top of it.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);

        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }
    
	/**
	 * Same layers as the interactive view but over the ambient background; unlike
	 * drawInteractiveView, it does not call the base draw.
	 */
	@Override
    public void drawAmbientView(Canvas canvas) {

        canvas.drawBitmap(mAmbientBackgroundBitmap,0,0,null);
        drawInterNoBg(canvas);
    }

    /**
     * Frame interval in ms. Slots need 100 ms because a flip advances in 100 ms steps and is
     * computed only when a frame is drawn; with no slots and ticking on, 1000 ms is returned.
     */
    @Override
    public int getFreshTime() {
        if (TimeUtils.getIsTick() && mInfoNum == 0) {
            return 1000;
        }
        return 100;
    }
	
 /**
  * Tap rectangles: the date box first, then one per used slot in slot order. The date box spans
  * 176dp to 242dp across and 120dp to 145dp down, covering the date text above its 139dp baseline.
  */
 @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<ItemRectInfo>();

        int date_width = dp2px(mContext, 66);
        list.add(createDateItemRectInfo(dp2px(mContext, date_left_margin), dp2px(mContext, date_top_margin - 19), date_width, dp2px(mContext, 25)));

        if (mInfoNum == 1) {
            // With the Wear 2.0 feature, each rectangle carries the tap action of its
            // complication, indexed from 0. Otherwise its type comes from the option name.
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top,
                        getSlotTapAction(0)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top,
                        getSlotTapAction(0)));
                list.add(createItemRectInfo20(mOptRight_left, mOptRight_top,
                        getSlotTapAction(1)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top,
                        getSlotTapAction(0)));
                list.add(createItemRectInfo20(mOptRight_left, mOptRight_top,
                        getSlotTapAction(1)));
                list.add(createItemRectInfo20(mOptTop_left, mOptTop_top,
                        getSlotTapAction(2)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return list;
    }

    /**
     * Draws the shared layers bottom to top: date, slots, calendar overlay, calibration layer,
     * hour and minute hands, then the second hand or the dot, so the hands cover everything else.
     * Screenshot mode leaves out the slots and the two main hands.
     */
    private void drawInterNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        drawDate(canvas);

        float mCenterX = width / 2.0f;
        float mCenterY = height / 2.0f;

        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }

        drawCalendarInfo(canvas);
        canvas.drawBitmap(mCalibrationBitmap, 0, 0, null);

        if (!getIsScreenShotModeEnabled()) {
            drawPointer(canvas,mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), mCenterX, mCenterY);
            drawPointer(canvas,mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), mCenterX, mCenterY);
        }

        // Ambient or screenshot mode draws the dot, unrotated, in place of the second hand.
        if (!mAmbient && !getIsScreenShotModeEnabled()) {
            drawPointer(canvas,mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(),mCenterX, mCenterY);
        } else {
            drawPointer(canvas, mAmbientDotBitmap, 0, mCenterX, mCenterY);
        }

    }

    /**
     * Draws one slot in an area the size of mClockBgBmp whose top-left corner is (centerX,
     * centerY). Each bitmap is centred in that area by offsetting half the size difference; option
     * 1, 2 or 3 picks the Left, Right or Bottom set. The slot's info bitmap must already be set,
     * because its size is read unconditionally.
     */
    private void drawInformation(float centerX, float centerY, Canvas canvas, float startRotate, int option) {
        if (option == 1) {
            if(mLeftProgressBitmap != null) {
                // The gauge is drawn still, under the rotating face. For example, an area 160 px
                // wide and a gauge 120 px wide give a left offset of 20.
                int left = mClockBgBmp.getWidth() / 2 - mLeftProgressBitmap.getWidth() / 2;
                int top = mClockBgBmp.getHeight() / 2 - mLeftProgressBitmap.getHeight() / 2;
                canvas.drawBitmap(mLeftProgressBitmap, left + centerX, top + centerY, null);
            }

            int left = mClockBgBmp.getWidth() / 2 - mLeftInfoBitmap.getWidth() / 2;
            int top = mClockBgBmp.getHeight() / 2 - mLeftInfoBitmap.getHeight() / 2;

            // Ambient draws the info face flat, with no animation.
            if (mAmbient) {
                canvas.drawBitmap(mLeftInfoBitmap, left + centerX, top + centerY, null);
            } else {
                drawOverturnAnim(left + centerX, top + centerY, mLeftIconBitmap, mLeftInfoBitmap, canvas, startRotate, mOpt1);
            }
        } else if (option == 2) {
            if(mRightProgressBitmap != null) {
                int left = mClockBgBmp.getWidth() / 2 - mRightProgressBitmap.getWidth() / 2;
                int top = mClockBgBmp.getHeight() / 2 - mRightProgressBitmap.getHeight() / 2;
                canvas.drawBitmap(mRightProgressBitmap, left + centerX, top + centerY, null);
            }
            int left = mClockBgBmp.getWidth() / 2 - mRightInfoBitmap.getWidth() / 2;
            int top = mClockBgBmp.getHeight() / 2 - mRightInfoBitmap.getHeight() / 2;
            if (mAmbient) {
                canvas.drawBitmap(mRightInfoBitmap, left + centerX, top + centerY, null);
            } else {
                drawOverturnAnim(left + centerX, top + centerY, mRightIconBitmap, mRightInfoBitmap, canvas, startRotate, mOpt2);
            }
        } else if (option == 3) {
            if(mBottomProgressBitmap != null) {
                int left = mClockBgBmp.getWidth() / 2 - mBottomProgressBitmap.getWidth() / 2;
                int top = mClockBgBmp.getHeight() / 2 - mBottomProgressBitmap.getHeight() / 2;
                canvas.drawBitmap(mBottomProgressBitmap, left + centerX, top + centerY, null);
            }
            int left = mClockBgBmp.getWidth() / 2 - mBottomInfoBitmap.getWidth() / 2;
            int top = mClockBgBmp.getHeight() / 2 - mBottomInfoBitmap.getHeight() / 2;
            if (mAmbient) {
                canvas.drawBitmap(mBottomInfoBitmap, left + centerX, top + centerY, null);
            } else {
                drawOverturnAnim(left + centerX, top + centerY, mBottomIconBitmap, mBottomInfoBitmap, canvas, startRotate, mOpt3);
            }
        }
    }

    /**
     * The Handler binds to the looper of the thread that creates this object, so every job below
     * runs there, one at a time. Each send in this class removes the same code first, so at most
     * one message of each kind is queued.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {

        /**
         * Runs the scheduled jobs and returns true, which marks every message as handled by this
         * callback.
         */
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // Starts a flip run. drawInterActiveInfo derives each frame from AnimStartTime and
                // queues this message again when the run ends.
                case MSG_UPDATE_INFO: {

                    shouldShowAnim = true;
                    AnimStartTime = System.currentTimeMillis();
                    break;
                }
                case REFRESH_CALENDAR:
                {
                    // Skipped when hidden or when sync is off, which also ends the reschedule
                    // chain until refreshBitmaps restarts it.
                    if (mVisible && mIsSyncWithCalendar){
                        if (cal_array!=null){
                            cal_array.clear();
                            cal_array = null;
                        }
                        // Events are parsed into a fresh list from the base-class calendar string,
                        // and the returned value is used as the delay to the next refresh.
                        cal_array = new ArrayList<EventTime>();
                        long MilliSeconds= CommonUtils.getCalendarInfoFromStringOld(cal_array,calendar);
                        // Both overlays are drawn on mutable ARGB_8888 copies, leaving the base
                        // images clean for the next refresh. The highlight overlay gets only the
                        // events returned by getConflictEventFromString.
                        mRefreshCalendarBitmap = ImageUtils.getCalendarInfo(cal_array, mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        mRefreshCalendarHighlightBitmap = ImageUtils.getCalendarInfo(CommonUtils.getConflictEventFromString(cal_array), mCalendarHighlightBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        // Only a delay from 0 up to 12 h minus 1 s (43,199,000 ms) sets a new
                        // deadline and schedule. Any other value queues nothing, and the overlay
                        // disappears once the old deadline passes. For example, a delay of
                        // 1,800,000 ms shows the overlay for 30 minutes and refreshes it then.
                        if (MilliSeconds >= 0 && MilliSeconds < 12 * 3600 * 1000 - 1000) {
                            nextTimeToRefreshCalendar = System.currentTimeMillis() + MilliSeconds;
                            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, MilliSeconds);
                        }
                    }
                    break;
                }
                case MSG_UPDATE_SECOND_TIME:{
                    // Same rebuild as onAmbientTimeTick; only the first slot set to the second
                    // time zone is updated.
                    if(mOpt1.equals("Second time zone")){
                        mAmPmTimeZoneBmp = getInfoBmp(mOpt1, TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                        setOptBmp(1, getInfoBmp (mOpt1, CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr,29)), getTimeZoneInfoBitmap(), null);
                    }else if(mOpt2.equals("Second time zone")){
                        mAmPmTimeZoneBmp = getInfoBmp(mOpt2, TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                        setOptBmp(2, getInfoBmp (mOpt2, CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr,29)), getTimeZoneInfoBitmap(), null);
                    }else if(mOpt3.equals("Second time zone")){
                        mAmPmTimeZoneBmp = getInfoBmp(mOpt3, TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                        setOptBmp(3, getInfoBmp (mOpt3, CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr,29)), getTimeZoneInfoBitmap(), null);
                    }
                    // While visible, the job is queued for the next whole minute, so the mini
                    // clock hands move on the minute. At 42,500 ms into a minute, the delay is
                    // 60,000 − 42,500 = 17,500 ms.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
                // Deferred full rebuild, posted 50 ms after becoming visible.
                case DELAY_INIT_RES_MSG:{
                    refreshBitmaps();
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Computes this frame's flip angle from elapsed time, then draws the frame overlay and the
     * used slots, recording each slot's top-left for getItemsInfo.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        float startRotate = 0;
        if (shouldShowAnim) {
            // Time is counted in 100 ms steps. Counts 0 to 5 turn from 360° down to 270° (count 3
            // gives 306°), and counts 6 to 10 go from 72° down to 0° (count 7 gives 54°).
            int count = (int) ((System.currentTimeMillis() - AnimStartTime) / 100);
            if (count >= 0 && count <= 5) {
                startRotate = 360 - count * 18;
            } else if (count > 5 && count <= 10) {

                // The face swaps on the first frame after count 5; later frames in this range keep
                // it.
                if (!shouldChange) {
                    mShowIcon = !mShowIcon;
                    shouldChange = true;
                }
                startRotate = 180 - count * 18;

            } else {
                shouldShowAnim = false;
                startRotate = 0;
                shouldChange = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_DURATION * 3 : ANIM_DURATION * 7);
                }
            }
        }
        // Slot top-left candidates within an mClockBgBmp-sized area: a horizontally centred x, a
        // vertically centred y raised 3dp, a 21dp inset from the top or left, and a y that leaves
        // 21dp + 2dp below the slot.
        float optLeftMarginTop = canvas.getWidth() / 2 - mClockBgBmp.getWidth() / 2;
        float optTopMarginLeft = canvas.getHeight() / 2 - mClockBgBmp.getHeight() / 2 - dp2px(mContext, 3);
        float optRightMarginTop = dp2px(mContext, circle_margin_top);
        float optRightMarginRight = dp2px(mContext, circle_margin_left);
        float optRightMarginLeftTop = canvas.getHeight() - mClockBgBmp.getHeight() - optRightMarginRight-dp2px(mContext, 2);

        // With three slots: slot 1 at top centre, slot 2 at bottom centre shifted 1dp left, slot 3
        // at left middle. Two slots use the bottom and left positions, and a single slot uses the
        // left position.
        if (mInfoNum == 3) {
            canvas.drawBitmap(mInfo3Bitmap, 0, 0, null);
            drawInformation(optLeftMarginTop, optRightMarginTop, canvas, startRotate, 1);
            mOptLeft_left = (int) optLeftMarginTop;
            mOptLeft_top = (int) optRightMarginTop;
            drawInformation(optLeftMarginTop-dp2px(mContext, 1), optRightMarginLeftTop, canvas, startRotate, 2);
            // The cast applies before the subtraction, so the 1dp shift is taken from the
            // truncated position.
            mOptRight_left = (int) optLeftMarginTop-dp2px(mContext, 1);
            mOptRight_top = (int) optRightMarginLeftTop;
            drawInformation(optRightMarginRight, optTopMarginLeft, canvas, startRotate, 3);
            mOptTop_left = (int) optRightMarginRight;
            mOptTop_top = (int) optTopMarginLeft;

        } else if (mInfoNum == 2) {

            canvas.drawBitmap(mInfo2Bitmap, 0, 0, null);
            drawInformation(optLeftMarginTop-dp2px(mContext, 1), optRightMarginLeftTop, canvas, startRotate, 1);
            mOptLeft_left = (int) optLeftMarginTop-dp2px(mContext, 1);
            mOptLeft_top = (int) optRightMarginLeftTop;
            drawInformation(optRightMarginRight, optTopMarginLeft, canvas, startRotate, 2);
            mOptRight_left = (int) optRightMarginRight;
            mOptRight_top = (int) optTopMarginLeft;

        } else if (mInfoNum == 1) {
            canvas.drawBitmap(mInfo1Bitmap, 0, 0, null);
            drawInformation(optRightMarginRight, optTopMarginLeft, canvas, startRotate, 1);
            mOptLeft_left = (int) optRightMarginRight;
            mOptLeft_top = (int) optTopMarginLeft;

        }
    }

    /**
     * Draws one slot face rotated by degree about the vertical axis through the slot centre, with
     * the area's top-left at (centerX, centerY). Nothing is drawn if either bitmap is null.
     */
    private void drawOverturnAnim(float centerX, float centerY, Bitmap icon, Bitmap info, Canvas canvas, float degree, String optType) {

        if(icon == null || info == null){
            return;
        }

        // The pivot is the centre of an mClockBgBmp-sized area, not of the bitmap passed in.
        float x = (float) (mClockBgBmp.getWidth() / 2);
        float y = (float) (mClockBgBmp.getHeight() / 2);
        Matrix matrix = new Matrix();
        mCamera1.save();
        // The Camera's y axis points up, opposite to the canvas, so the vertical offset is
        // negated. save and restore leave the shared camera unchanged for the next slot.
        mCamera1.translate(centerX, -centerY, 0);
        mCamera1.rotateY(degree);
        mCamera1.getMatrix(matrix); // 取得变换后的Matrix
        mCamera1.restore();

        // Pre- and post-translating by the pivot makes the rotation turn about the slot centre
        // rather than its top-left corner.
        matrix.preTranslate(-x, -y);
        matrix.postTranslate(x, y);

        if (mShowIcon) {
            if (optType.equalsIgnoreCase("Second time zone")) {
                // On the second-time-zone slot, icon phases alternate between the zone-name icon
                // and the AM/PM image, following mShowAm.
                if (mShowAm) {
                    canvas.drawBitmap(mAmPmTimeZoneBmp, matrix, null);
                } else {
                    canvas.drawBitmap(icon, matrix, null);
                }
            } else {
                canvas.drawBitmap(icon, matrix, null);
            }
            needChange = true;
        } else {
            // The first info frame after an icon phase toggles mShowAm, so the next icon phase
            // shows the other image.
            if (needChange) {
                mShowAm = !mShowAm;
                needChange = false;
            }
            canvas.drawBitmap(info, matrix, null);
        }



    }

    /**
     * Draws the event overlays only while visible, synced and before nextTimeToRefreshCalendar; an
     * overlay that is still null is skipped.
     */
    private void drawCalendarInfo(Canvas canvas) {

        if (!mVisible || !mIsSyncWithCalendar || !(System.currentTimeMillis()<nextTimeToRefreshCalendar)){
            return;
        }

        if (mRefreshCalendarBitmap != null) {
            canvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
        }
        if (mRefreshCalendarHighlightBitmap != null) {
            canvas.drawBitmap(mRefreshCalendarHighlightBitmap, 0, 0, null);
        }
    }

    private void drawDate(Canvas canvas){     //06 TUE
        int space = dp2px(mContext, 66);
        // Always two digits; for example, day 6 becomes "06".
        String iDateStr = new DecimalFormat("00").format(iDate);

        int date_week_width = (int) mDatePaint.measureText(sWeek);
        int date_width = (int) mDatePaint.measureText(iDateStr);
        int iMidMargin = dp2px(mContext, date_mid_margin);
        int text_size = data_text_size;
        // Each pass lowers the size by 2 and measures both strings again until they fit in the box
        // with the gap. The size is only ever lowered here, so a shrunk size stays on mDatePaint
        // for later frames.
        while(space - iMidMargin - date_width - date_week_width < 0){
            text_size -= 2;
            mDatePaint.setTextSize(dp2px(mContext, text_size));

            date_week_width = (int) mDatePaint.measureText(sWeek);
            date_width = (int) mDatePaint.measureText(iDateStr);

        }
        int left = dp2px(mContext, date_left_margin);
        // Free space is split evenly on both sides. For example, a 132 px box, a 14 px gap and
        // widths of 30 and 60 leave 28, so x = left + 14.
        int x = left + (space - iMidMargin - date_week_width - date_width) / 2;
        canvas.drawText(iDateStr, x, dp2px(mContext, date_top_margin), mDatePaint);
        canvas.drawText(sWeek, x + date_width + iMidMargin, dp2px(mContext, date_top_margin), mDatePaint);

    }


    /**
     * Builds the bitmaps of slot direction (1 to 3) for option. mText1Paint's size is reset first
     * because other builders leave it changed.
     */
    private void RefreshBitmapDetail(String option, int direction) {
        mText1Paint.setTextSize(dp2px(mContext, Text_battery_size));
        if (getIsSupportWear20Feature()) {
            // With the Wear 2.0 feature, the slot maps to mDrawingInfoArrayList index direction −
            // 1. A missing entry or missing complication data yields two blank, transparent
            // squares CIRCLE_WIDTH on a side.
            if (mDrawingInfoArrayList.size() > direction - 1) {

                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(direction - 1).getComplicationId());
                if (complicationData != null) {
                    // Depending on the widget kind of the slot, it is drawn either as icon and
                    // info text with this class's paints or as prebuilt font and back bitmaps from
                    // the complication helper.
                    if (getIsASUSWidget(direction - 1)) {
                        setOptBmp(direction, getIconBmp(option, getAsusIconString(direction - 1)), getInfoBmp(option, getAsusInfoString(direction - 1)), null);
                    } else {
                        setOptBmp(direction, getNonAsusBitmap(direction - 1, ComplicationUtils.BitmapType.TYPE_FONT), getNonAsusBitmap(direction - 1, ComplicationUtils.BitmapType.TYPE_BACK), null);
                    }
                } else {
                    setOptBmp(direction, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), null);
                }
            } else {
                setOptBmp(direction, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444),
                        Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), null);
            }
        } else {
            // Without that feature, the option name picks one of the per-option builders below.
            getIconInfoAsusStyleBmp(option, direction, getIconFromOption(option), getValueFromOption(option));
        }

    }

    /**
     * Icon face: an icon-font glyph centred horizontally at the 52dp baseline.
     */
    private Bitmap getIconBmp(String option, String value) {

        int iamPmWidth = mClockBgBmp.getWidth() / 2;
        int iamPmTop = dp2px(mContext, otherIconTopMargin);
        int[] amPm = {iamPmWidth, iamPmTop};
        mIconPaint.setTextSize(dp2px(mContext, Icon_others_size));
        return getIconBitmap(option, value, amPm, mIconPaint);
    }

    /**
     * Info face: text in mText1Paint at whatever size it currently has, at the same position as
     * the icon.
     */
    private Bitmap getInfoBmp(String option, String value) {

        int iamPmWidth = mClockBgBmp.getWidth() / 2;
        int iamPmTop = dp2px(mContext, otherIconTopMargin);
        int[] amPm = {iamPmWidth, iamPmTop};
        return getIconBitmap(option, value, amPm, mText1Paint);
    }

    /**
     * Every slot face is a bitmap the size of mClockBgBmp, so drawInformation can centre and
     * rotate all of them alike. Only the second-time-zone option gets the clock background under
     * its text. The x position acts as a centre because the paints passed in are centre-aligned.
     */
    private Bitmap getIconBitmap(String option, String value, int[] position, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(mClockBgBmp.getWidth(), mClockBgBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //Add second time zone picture background.
        if (option.equals("Second time zone")) {
            canvas.drawBitmap(mClockBgBmp, 0, 0, null);
        }
        canvas.drawText(value, position[0], position[1], paint);
        return bitmap;
    }


    /**
     * Two-line face: value1 in the 11-size paint with its baseline at 36dp, and value2 in the
     * 17-size paint 19dp lower, at 55dp.
     */
    private Bitmap getInfo2Bmp(String value1, String value2) {
        int iamPmWidth = mClockBgBmp.getWidth() / 2;
        int iamPmTop = dp2px(mContext, otherIconTopMargin-16);
        int[] amPm = {iamPmWidth, iamPmTop};
        int[] amPm2 = {iamPmWidth, iamPmTop + dp2px(mContext, 19)};
        mText1Paint.setTextSize(dp2px(mContext, Text_step_label_size));
        mText2Paint.setTextSize(dp2px(mContext, Text_step_num_size));
        return getInfoBitmap(value1, value2, amPm, amPm2, mText1Paint, mText2Paint);
    }

    /**
     * Draws two strings, each with its own paint and position, onto a transparent slot-sized
     * bitmap.
     */
    private Bitmap getInfoBitmap(String value1, String value2, int[] position1, int[] position2, Paint paint1, Paint paint2) {
        Bitmap bitmap = Bitmap.createBitmap(mClockBgBmp.getWidth(), mClockBgBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(value1, position1[0], position1[1], paint1);
        canvas.drawText(value2, position2[0], position2[1], paint2);
        return bitmap;
    }

    /**
     * Returns a copy of src that keeps only the pie wedge from startAngle to endAngle, centred at
     * (w/2, w/2) with radius w/2. Angles are in degrees from the positive x axis and grow
     * clockwise because canvas y grows downward, so −90 is 12 o'clock.
     */
    private Bitmap getSectorClip(Bitmap src, float startAngle, float endAngle) {
        // Works on a mutable ARGB_4444 copy so src is never changed; the copy is recycled before
        // returning.
        Bitmap clip = src.copy(Bitmap.Config.ARGB_4444, true);
        Canvas canvas = new Canvas(clip);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int w = src.getWidth();
        int h = src.getHeight();
        // Center and radius are both taken from half the width
        int radius = w / 2;
        Path path = new Path();
        path.moveTo(radius, radius);
        // The two straight edges run from the centre to the circle at the start and end angles;
        // addArc then adds the curved edge between them.
        path.lineTo((float) (radius + radius * Math.cos(startAngle * Math.PI / 180)), (float) (radius + radius * Math.sin(startAngle * Math.PI / 180)));
        path.lineTo((float) (radius + radius * Math.cos(endAngle * Math.PI / 180)), (float) (radius + radius * Math.sin(endAngle * Math.PI / 180)));
        RectF oval = new RectF(0, 0, w, h);
        path.addArc(oval, startAngle, endAngle - startAngle);
        path.close();
        canvas.clipPath(path, Region.Op.REPLACE);
        // The wedge's bounding box serves as both source and target rectangle, so only that part
        // is copied.
        Rect clipBounds = canvas.getClipBounds();
        Bitmap bitmap = Bitmap.createBitmap(clip.getWidth(), clip.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The target canvas is clipped by the same path, so the result keeps the wedge shape
        // rather than its bounding box.
        canvas.clipPath(path);
        canvas.drawBitmap(clip, clipBounds, clipBounds, null);
        recycleBmp(clip);
        return bitmap;
    }

    /**
     * day is a percentage. The ring is cut from 12 o'clock clockwise over day/100 of a turn; for
     * example, 75 gives an end angle of 180°, a 270° sweep ending at 9 o'clock. The result serves
     * as the slot's progress layer.
     */
    private Bitmap getBatteryBackground(int day) {
        float left = mClockBgBmp.getWidth() / 2 - mBatteryBgBitmap.getWidth() / 2;
        float top = mClockBgBmp.getHeight() / 2 - mBatteryBgBitmap.getHeight() / 2;

        Bitmap bitmap = Bitmap.createBitmap(mClockBgBmp.getWidth(), mClockBgBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mBatteryBgBitmap, left, top, null);
        Bitmap clip = getSectorClip(mBatteryRingBitmap, -90, (day / 100f) * 360f - 90);
        canvas.drawBitmap(clip, mClockBgBmp.getWidth() / 2 - mBatteryRingBitmap.getWidth() / 2, mClockBgBmp.getWidth() / 2 - mBatteryRingBitmap.getWidth() / 2, null);
        recycleBmp(clip);
        return bitmap;
    }

    /**
     * Icon glyph with its baseline at 34dp and the text 23dp lower, at 57dp. The same picture is
     * built for both faces, so a flip changes nothing visible.
     */
    private Bitmap getMissedCallBitmap(String iconValue, String infoValue) {
        int iamPmWidth = mClockBgBmp.getWidth() / 2;
        int iamPmTop = dp2px(mContext, otherIconTopMargin - missedCallIconTopMargin);
        int[] amPm = {iamPmWidth, iamPmTop};
        int[] infoMp = {iamPmWidth, iamPmTop + dp2px(mContext, Text_missed_call_size + missedCallIconInfoMidMargin)};
        mIconPaint.setTextSize(dp2px(mContext, Icon_missed_call_size));
        mText1Paint.setTextSize(dp2px(mContext, Text_missed_call_size));
        return getInfoBitmap(iconValue, infoValue, amPm, infoMp, mIconPaint, mText1Paint);
    }

    /**
     * "-/-" marks missing data and is shown alone at the 52dp baseline. Otherwise the temperature
     * sits at 41dp with the Celsius or Fahrenheit sign, chosen by mIsCTemperature, 20dp lower.
     */
    private Bitmap getWeatherInfoBitmap() {

        Bitmap bitmap;

        if (temperatureS.equals("-/-")) {
            int iamPmWidth = mClockBgBmp.getWidth() / 2;
            int iamPmTop = dp2px(mContext, otherIconTopMargin);
            int[] amPm = {iamPmWidth, iamPmTop};
            mText1Paint.setTextSize(dp2px(mContext, Text_weather_size));
            bitmap = getIconBitmap("Weather", temperatureS, amPm, mText1Paint);
        } else {
            int iamPmWidth = mClockBgBmp.getWidth() / 2;
            int iamPmTop = dp2px(mContext, weatherInfoTopMargin + 21);
            int[] amPm = {iamPmWidth, iamPmTop};
            int[] amPm2 = {iamPmWidth, iamPmTop + dp2px(mContext, weatherInfoMidMargin + Text_weather_unit_size)};
            mText1Paint.setTextSize(dp2px(mContext, Text_weather_size));
            mText2Paint.setTextSize(dp2px(mContext, Text_weather_unit_size));
            bitmap = getInfoBitmap(String.valueOf(mIsCTemperature ? temperature : CommonUtils.c2f(mOptionDataBase.getTemperatureF())),
                    mIsCTemperature ? "\u2103" : "\u2109", amPm, amPm2, mText1Paint, mText2Paint);
        }

        return bitmap;
    }

    /**
     * Chooses builders by option name; any other name falls back to an icon face and a plain info
     * text. Only the two battery options get a progress layer.
     */
    private void getIconInfoAsusStyleBmp(String option, int direction, String icon, String value) {
        // Second time zone: the zone text over the clock background as the icon face, a mini clock
        // as the info face, and the AM/PM image kept apart for drawOverturnAnim.
        if ("Second time zone".equals(option)) {
            mAmPmTimeZoneBmp = getInfoBmp(option, TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
            setOptBmp(direction, getInfoBmp(option, icon), getTimeZoneInfoBitmap(), null);
        } else if ("air_pollution".equals(option)) {
            setOptBmp(direction, getIconBmp(option, icon), getAirPollutionBmp(), null);
        } else if ("Missed call".equals(option)
                || "un_read_email".equals(option)
                || "un_read_gmail".equals(option)) {
            // Missed call and unread mail options show one combined picture on both faces.
            setOptBmp(direction, getMissedCallBitmap(icon, value), getMissedCallBitmap(icon, value), null);
        } else if ("Watch battery".equals(option)) {
            setOptBmp(direction, getIconBmp(option, icon), getInfoBmp(option, value), getBatteryBackground(watch_battery));
        } else if ("Phone battery".equals(option)) {
            setOptBmp(direction, getIconBmp(option, icon), getInfoBmp(option, value), getBatteryBackground(phone_battery));
        } else if ("Daily steps".equals(option)) {
            // Steps and calorie put the TimeUtils value on the small first line and value on the
            // larger second line.
            setOptBmp(direction, getIconBmp(option, icon), getInfo2Bmp(TimeUtils.getSteps(mContext), value), null);
        } else if ("Calorie".equals(option)) {
            setOptBmp(direction, getIconBmp(option, icon), getInfo2Bmp(TimeUtils.getKCal(mContext), value), null);
        } else if ("Weather".equals(option)) {
            setOptBmp(direction, getIconBmp(option, icon), getWeatherInfoBitmap(), null);
        } else {
            setOptBmp(direction, getIconBmp(option, icon), getInfoBmp(option, value), null);
        }
    }

    /**
     * Centres the icon and text as one group. With a centre of 100, text 40 wide and an icon 20
     * wide, the icon starts at 70 and the centred text at 110, so the pair spans 70 to 130.
     * Without data or with the icon disabled, only the centred text is drawn.
     */
    private Bitmap getAirPollutionBmp() {

        float left = mClockBgBmp.getWidth() / 2;
        int top = dp2px(mContext, otherIconTopMargin);

        Bitmap bitmap = Bitmap.createBitmap(mClockBgBmp.getWidth(), mClockBgBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect tBounds = new Rect();
            mText1Paint.getTextBounds(air_pollution, 0, air_pollution.length(), tBounds);
            int width = tBounds.width() + mPmIcon.getWidth();
            left -= width / 2;
            // The icon sits 13dp above the text baseline; ambient mode uses mAmPmIcon, positioned
            // with mPmIcon's width.
            canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, left, top - dp2px(mContext, 13), null);
            left += width / 2 + mPmIcon.getWidth() / 2;
        }

        canvas.drawText(air_pollution, left, top, mText1Paint);

        return bitmap;
    }

    /**
     * Mini clock for mTimeZoneStr: the clock background with the little hour and minute hands
     * rotated about its centre. The draw filter forces bitmap filtering, anti-aliasing and
     * dithering for the rotated hands.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mClockBgBmp.getWidth(), mClockBgBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG));
        int centerX = mClockBgBmp.getWidth() / 2;
        int centerY = mClockBgBmp.getHeight() / 2;
        canvas.drawBitmap(mClockBgBmp, 0, 0, null);
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        return bitmap;
    }

    /**
     * Stores a slot's three bitmaps by direction; values other than 1 to 3 are ignored.
     */
    private void setOptBmp(int direction, Bitmap icon, Bitmap bitmap, Bitmap progress) {
        if (direction == 1) {
            mLeftIconBitmap = icon;
            mLeftInfoBitmap = bitmap;
            mLeftProgressBitmap = progress;
        } else if (direction == 2) {
            mRightIconBitmap = icon;
            mRightInfoBitmap = bitmap;
            mRightProgressBitmap = progress;
        } else if (direction == 3) {
            mBottomIconBitmap = icon;
            mBottomInfoBitmap = bitmap;
            mBottomProgressBitmap = progress;
        }
    }

    /**
     * Configures complication rendering: an icon-over-text vertical layout in mInfoWidth squares,
     * a 4dp gap, and a 35dp icon when shown with text or 55dp when shown alone.
     */
    private void initComplication() {

        setWear20WidgetColor();
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_others_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 55));

    }

    /**
     * Registers four lists of three tinted, centre-aligned paints for complication themes, mixing
     * the two colours in the orders one-one-two, one-one-two, two-one-one and two-two-one.
     */
    private void setWear20WidgetColor() {
        ArrayList<ArrayList<Paint>> wear20WidgetUIColorArrayList = new ArrayList<>();
        ArrayList<Paint> asusThemePaintArrayList = new ArrayList<>();
        ArrayList<Paint> asusThemePaintArrayList2 = new ArrayList<>();
        ArrayList<Paint> asusThemePaintArrayList3 = new ArrayList<>();
        ArrayList<Paint> asusThemePaintArrayList4 = new ArrayList<>();

        asusThemePaintArrayList.add(createColorFilterPaint(wear20WidgetColorOne, 20, Typeface.create("sans-serif", Typeface.NORMAL)));
        asusThemePaintArrayList.add(createColorFilterPaint(wear20WidgetColorOne, 20, Typeface.create("sans-serif", Typeface.NORMAL)));
        asusThemePaintArrayList.add(createColorFilterPaint(wear20WidgetColorTwo, 20, Typeface.create("sans-serif", Typeface.NORMAL)));

        asusThemePaintArrayList2.add(createColorFilterPaint(wear20WidgetColorOne, 20, Typeface.create("sans-serif", Typeface.NORMAL)));
        asusThemePaintArrayList2.add(createColorFilterPaint(wear20WidgetColorOne, 20, Typeface.create("sans-serif", Typeface.NORMAL)));
        asusThemePaintArrayList2.add(createColorFilterPaint(wear20WidgetColorTwo, 20, Typeface.create("sans-serif", Typeface.NORMAL)));

        asusThemePaintArrayList3.add(createColorFilterPaint(wear20WidgetColorTwo, 20, Typeface.create("sans-serif", Typeface.NORMAL)));
        asusThemePaintArrayList3.add(createColorFilterPaint(wear20WidgetColorOne, 20, Typeface.create("sans-serif", Typeface.NORMAL)));
        asusThemePaintArrayList3.add(createColorFilterPaint(wear20WidgetColorOne, 20, Typeface.create("sans-serif", Typeface.NORMAL)));

        asusThemePaintArrayList4.add(createColorFilterPaint(wear20WidgetColorTwo, 20, Typeface.create("sans-serif", Typeface.NORMAL)));
        asusThemePaintArrayList4.add(createColorFilterPaint(wear20WidgetColorTwo, 20, Typeface.create("sans-serif", Typeface.NORMAL)));
        asusThemePaintArrayList4.add(createColorFilterPaint(wear20WidgetColorOne, 20, Typeface.create("sans-serif", Typeface.NORMAL)));

        wear20WidgetUIColorArrayList.add(asusThemePaintArrayList);
        wear20WidgetUIColorArrayList.add(asusThemePaintArrayList2);
        wear20WidgetUIColorArrayList.add(asusThemePaintArrayList3);
        wear20WidgetUIColorArrayList.add(asusThemePaintArrayList4);

        mNonAsusWidgetUIInfo.setCurrentThemePaintList(wear20WidgetUIColorArrayList);

    }


    /**
     * SRC_IN with the paint's own colour tints anything drawn with it to that colour while keeping
     * the source alpha, so icon bitmaps take the theme colour.
     */
    private Paint createColorFilterPaint(int color, int size, Typeface typeface) {
        Paint paint = newPaint(typeface, size, color, Paint.Align.CENTER);
        paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
        return paint;
    }

    /**
     * Tap rectangle the size of mClockBgBmp at (x, y), typed from the option name.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, String option) {
        ItemRectInfo rect = new ItemRectInfo();
        rect.rect = new Rect(x, y, x + mClockBgBmp.getWidth(), y + mClockBgBmp.getHeight());
        rect.type = ItemRectInfo.option2ItemType(option);
        return rect;
    }

    /**
     * Variant for the Wear 2.0 feature: typed UNKNOWN, with the complication's tap action
     * attached.
     */
    private ItemRectInfo createItemRectInfo20(int x, int y, PendingIntent tapAction) {
        ItemRectInfo rect = new ItemRectInfo();
        rect.rect = new Rect(x, y, x + mClockBgBmp.getWidth(), y + mClockBgBmp.getHeight());
        rect.type = ItemRectInfo.ItemType.UNKNOWN;
        rect.tapAction = tapAction;
        return rect;
    }
}

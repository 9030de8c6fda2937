/*
 * Draws an analog watch face with a date, up to three round info slots that flip in 3D between an
 * icon face and a value face, a calendar-event overlay, and an ambient variant without animation.
 * init loads the artwork and paints; refreshBitmaps then builds each slot's bitmaps through
 * RefreshBitmapDetail and setOptBmp, and the draw methods stack them onto the canvas. Handler
 * messages drive the flip timer, a minute-aligned redraw of the second time zone, the calendar
 * reload and a delayed rebuild. Flip flags, slot positions and the generated bitmaps are fields
 * shared by the handler, the drawing code and getItemsInfo; unInit clears the handler queue before
 * recycling anything.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.AlarmManager;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Watch face module plugged into WatchFaceModuleBase, whose fields (mOpt1..mOpt3, mInfoNum,
 * mAmbient, mVisible, mTimeZoneStr and others) select and feed what is drawn.
 */
public class Cosmography extends WatchFaceModuleBase{

    private static final String TAG = "Cosmography";

    /**
     * One minute in milliseconds; the second-time-zone refresh is scheduled to the next multiple
     * of this, so it lands on minute boundaries.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;

    private static final int missedCallIconInfoMidMargin = 2;
    private static final int missedCallIconTopMargin = 13;

    private static final int weatherInfoTopMargin = 15;
    private static final int weatherInfoMidMargin = 3;

    private static final int stepsInfoTopMargin = 20;
    private static final int stepsInfoMidMargin = 2;
    
    /**
     * Gap in dp between icon and text that initComplication hands to the complication layout.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Baseline in dp for single-line text and icons inside a slot bitmap, shared by getIconBmp,
     * getInfoBmp, getAirPollutionBmp and the weather placeholder.
     */
    private static final int otherIconTopMargin = 40 ;

    /**
     * What-codes for mUpdateTimeHandler; they must stay distinct because handleMessage switches on
     * them.
     */
    private static final int MSG_UPDATE_INFO = 1;
    private static final int REFRESH_CALENDAR = 2;
    private static final int MSG_UPDATE_SECOND_TIME  = 3;
    /**
     * Used as a message code, not as a delay; onVisibilityChanged posts it with a 50 ms delay to
     * trigger refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Default size in dp of mText1Paint; reset before each rebuild because other builders change
     * that shared paint's size.
     */
    private static final int TEXT_INFO_ICON_SIZE = 19;
    /**
     * After a flip ends, the next one is queued 2000 - 500 = 1500 ms later when the icon face is
     * up, or 4000 - 500 = 3500 ms when the value face is up.
     */
    private static final int ANIM_DURATION  = 500;
    private static final int ANIM_TEXT_DISPLAY_DURATION  = 4000;
    private static final int ANIM_ICON_DISPLAY_DURATION  = 2000;

    /**
     * Text and icon sizes in dp; each is converted with dp2px at the moment it is applied to a
     * shared paint.
     */
    private static final int Text_step_num_size = 17;
    private static final int Text_step_label_size = 11;
    private static final int Text_missed_call_size  = 21;
    private static final int Text_weather_size= 21;
    private static final int Text_battery_size  = 19;
    private static final int Icon_missed_call_size = 20;
    private static final int Icon_others_size = 24;
    private static final int Text_weather_unit_size  = 17;

    /**
     * Date layout in dp: text baseline 113 from the top, block centered in a CIRCLE_WIDTH-wide box
     * starting 130 from the left; getItemsInfo reuses these for the date tap area.
     */
    private static final int date_top_margin = 113;
    private static final int date_left_margin = 130;
    /**
     * Inset in dp of edge-placed slots from the canvas border, used both for the top/bottom slots
     * and the left slot.
     */
    private static final int circle_margin_left_top = 19;
    private static final int data_text_size = 16;
    /**
     * Slot diameter in dp; also the width of the date box and the size of blank slot bitmaps.
     */
    private static final int CIRCLE_WIDTH = 70;

    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    /**
     * Dial drawn beneath a second-time-zone slot as its progress layer, passed as the third
     * argument of setOptBmp.
     */
    private Bitmap mCircleSecondTZBitmap;
    private Bitmap mCircleSecondTZAmBitmap;
    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mAmbientLittleHourPointerBitmap;
    private Bitmap mAmbientLittleMinutePointerBitmap;
    private Bitmap mCalendarBitmap;
    private Bitmap mCalendarHighlightBitmap;
    /**
     * Calendar overlays produced by the REFRESH_CALENDAR handler from copies of the two event
     * templates; drawCalendarInfo draws them only until nextTimeToRefreshCalendar.
     */
    private Bitmap mRefreshCalendarBitmap;
    private Bitmap mRefreshCalendarHighlightBitmap;
    private Bitmap mBatteryBgBitmap;
    private Bitmap mBatteryRingBitmap;


    private Bitmap mCalibrationBitmap;
    private Bitmap mAmbientHourPointerBitmap;
    private Bitmap mAmbientMinutePointerBitmap;
    /**
     * Slot faces written only by setOptBmp: Left is slot 1, Right slot 2, Bottom slot 3; Icon and
     * Info are the two flip faces and Progress an optional layer beneath them, null when none.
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
     * Slot background; its size fixes the size of every generated slot bitmap and every slot tap
     * rectangle, so it must be loaded before any of them is built.
     */
    private Bitmap mInfoBitmap;
    private Bitmap mAmInfoBgBmp;
    private Bitmap mAmClockBgBmp;
    /**
     * AM/PM text for the second time zone, shown on the icon face of that slot on alternate flips.
     */
    private Bitmap mAmPmTimeZoneBmp;

    /**
     * Number shown by drawDate with two digits; set together with sWeek by
     * refreshDateRelatedBitmaps, so both must be set before the first draw.
     */
    private int iDate;
    private Paint mIconPaint ;
    private Paint mText1Paint;
    private Paint mText2Paint;
    /**
     * Supplies the Y-axis 3D rotation matrix for the slot flip animation.
     */
    private Camera mCamera1;

    /**
     * Events parsed by the calendar refresh; rebuilt from scratch on each REFRESH_CALENDAR
     * message.
     */
    private ArrayList<EventTime> cal_array = null;

    /**
     * Wall-clock start of the current flip; drawInterActiveInfo derives the animation phase from
     * the time since then.
     */
    private long AnimStartTime ;
    private boolean shouldShowAnim = false ;

    /**
     * Top-left corners of the slots as last drawn in interactive mode; getItemsInfo builds tap
     * rectangles from them, so they stay 0 until drawInterActiveInfo has run.
     */
    private int mOptLeft_left = 0 ;
    private int mOptLeft_top =  0;
    private int mOptRight_left =  0;
    private int mOptRight_top =  0;
    private int mOptTop_left =  0;
    private int mOptTop_top =  0 ;

    /**
     * Which flip face is up: true shows the icon face, false the value face; toggled once per flip
     * in drawInterActiveInfo.
     */
    private boolean mShowIcon ;
    /**
     * For a second-time-zone slot, picks the AM/PM bitmap instead of the icon on the icon face;
     * flipped by drawOverturnAnim once per icon-to-value change.
     */
    private boolean mShowAm = false ;
    /**
     * Set while the icon face is drawn so the next value-face draw flips mShowAm exactly once.
     */
    private boolean needChange = false ;
    /**
     * Guards the mShowIcon toggle so it happens once in the second half of a flip, not on every
     * frame.
     */
    private boolean shouldChange ;
    /**
     * Time until which the calendar overlay is drawn; set when a refresh schedules the next one.
     */
    private long nextTimeToRefreshCalendar;
    /**
     * Weekday text in upper case, drawn to the right of the date number.
     */
    private String sWeek;

    /**
     * Runs on the looper of the thread that built mUpdateTimeHandler; REFRESH_CALENDAR and
     * MSG_UPDATE_SECOND_TIME reschedule themselves, MSG_UPDATE_INFO is re-queued by
     * drawInterActiveInfo when a flip ends.
     */
    private class MyHandlerCallback implements Handler.Callback{

        @Override
        public boolean handleMessage(Message msg){
            switch(msg.what){
                // Reloads calendar events only while visible and synced; otherwise the message is
                // dropped and no further refresh is queued.
                case REFRESH_CALENDAR:{
                    if(mVisible){
                        if (mIsSyncWithCalendar) {
                            if (null != cal_array) {
                                // Empties the old list before replacing it with a fresh one filled
                                // by the parse below.
                                cal_array.clear();
                                cal_array = null ;
                            }
                            cal_array = new ArrayList<EventTime>();
                            // Fills cal_array from the calendar source and returns how long until
                            // the next refresh is needed.
                            long calendarDelayLong = CommonUtils.getCalendarInfoFromStringOld(cal_array,
                                    calendar);
                            // Events are drawn onto mutable ARGB_8888 copies so the template
                            // bitmaps stay blank for the next refresh; the second overlay holds
                            // only the conflicting events.
                            mRefreshCalendarBitmap = ImageUtils.getCalendarInfo(cal_array, mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                            mRefreshCalendarHighlightBitmap = ImageUtils.getCalendarInfo(CommonUtils.getConflictEventFromString(cal_array), mCalendarHighlightBitmap.copy(Bitmap.Config.ARGB_8888, true));
                            // Reschedules only for a delay in [0, 12 h - 1 s); otherwise nothing
                            // is queued and nextTimeToRefreshCalendar keeps its old value, so
                            // drawCalendarInfo stops drawing the overlay once that time passes.
                            if (calendarDelayLong >= 0 && calendarDelayLong < AlarmManager.INTERVAL_HALF_DAY - 1000) {
                                nextTimeToRefreshCalendar = System.currentTimeMillis() + calendarDelayLong;
                                mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                                mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, calendarDelayLong);
                            }
                        }
                    }
                    break;
                }
                // Starts a flip; the next frames of drawInterActiveInfo read AnimStartTime to
                // compute the rotation.
                case MSG_UPDATE_INFO:
                    shouldShowAnim = true ;
                    AnimStartTime = System.currentTimeMillis();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Restores the default size because the missed-call, steps and weather
                    // builders leave a different size on this shared paint.
                    mText1Paint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
                    mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                    // Slots are checked in the order 1, 3, 2 and only the first one set to the
                    // second time zone is redrawn.
                    if(mOpt1.equals("Second time zone")){
                        setOptBmp(1, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircleSecondTZBitmap);
                    }else if(mOpt3.equals("Second time zone")){
                        setOptBmp(3, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(),mCircleSecondTZBitmap);
                    }else if(mOpt2.equals("Second time zone")){
                        setOptBmp(2, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(),mCircleSecondTZBitmap);
                    }

                    if(mVisible){
                        // Aligns to the next minute: at 12,345 ms past a minute, 60000 - 12345 =
                        // 47655 ms, so the next message arrives at the minute boundary.
                        final long timeMs = System.currentTimeMillis();
                        final long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;

                case DELAY_INIT_RES_MSG:
                    // Rebuilds all slot bitmaps shortly after the face becomes visible.
                    refreshBitmaps();
                    break;

                default:
                    break;
            }

            // Returning true tells the Handler the message was consumed.
            return true;
        }
    }

    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void refreshDateRelatedBitmaps() {
        iDate = TimeUtils.getCurrentDay();
        sWeek = TimeUtils.getWeek(mContext).toUpperCase();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    /**
     * Configures the base class's complication layout: a vertical icon-over-text slot of
     * CIRCLE_WIDTH, with icon sizes and margins converted to pixels.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintTypes = new ArrayList<>();
        ArrayList<Paint> mPaint = new ArrayList<>();
        // One paint per complication slot, as many as ConstValue reports for this face id.
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint tData = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    TEXT_INFO_ICON_SIZE , Color.parseColor("#8d8c8c"), Paint.Align.CENTER);
            // SRC_IN with the paint's own color tints anything drawn with this paint, bitmaps
            // included, to that color.
            tData.setColorFilter(new PorterDuffColorFilter(tData.getColor(),
                    PorterDuff.Mode.SRC_IN));
            mPaint.add(tData);
        }
        // All slot paints form one entry of the outer list, so the layout sees a single paint
        // type.
        paintTypes.add(mPaint);
        mNonAsusWidgetUIInfo.setPaintList(paintTypes);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_others_size));
        // Icon size in dp when a complication shows an icon with no text.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 44));
    }

    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        } else if(mInfoNum == 2){
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        }else if(mInfoNum == 3){
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        }

        // Sends the second-time-zone message at once to redraw it and start its minute-aligned
        // cycle; removeMessages first keeps only one pending.
        if(mOpt3.equals("Second time zone") || mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")){
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

        // Triggers an immediate calendar reload, which then schedules the following ones itself.
        if (mIsSyncWithCalendar) {
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if(visible){
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            // The first flip waits 1500 ms if the icon face is up, else 3500 ms.
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO,mShowIcon ? (ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION) : (ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION));
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            // The 50 ms delay posts the rebuild through the handler instead of running
            // refreshBitmaps inside this callback.
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        }else{
            // Resetting the flags makes the face restart on the value face with no flip in
            // progress when it is shown again.
            mShowIcon = false ;
            mShowAm = false ;
            needChange = false ;
            shouldChange = false ;
            shouldShowAnim = false ;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR) ;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onActiveTimeTick(){
    }

    @Override
    public void onAmbientTimeTick(){
        mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if(mOpt1.equals("Second time zone")){
            setOptBmp(1,getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircleSecondTZBitmap);
        }else if(mOpt3.equals("Second time zone")){
            setOptBmp(3,getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircleSecondTZBitmap);
        }else if(mOpt2.equals("Second time zone")){
            setOptBmp(2,getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircleSecondTZBitmap);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);

        if (mLowBitAmbient) {
            // On low-bit screens anti-aliasing is on only outside ambient mode.
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mText1Paint.setAntiAlias(antiAlias);
            mText2Paint.setAntiAlias(antiAlias);
        }

        // Reads mAmbient after super.onAmbientModeChanged has run; in ambient the flip state is
        // cleared so only value faces are drawn.
        if(mAmbient){
            mShowIcon = false ;
            mShowAm = false ;
            needChange = false ;
            shouldChange = false ;
            shouldShowAnim = false ;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        }else{
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO,mShowIcon ? (ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION) : (ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION));
        }
        // The rebuild picks ambient or interactive variants, such as the small hands in
        // getTimeZoneInfoBitmap and the air-quality icon.
        refreshBitmaps();
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);

        drawDate(canvas);

        float centerX = width / 2f;
        float centerY = height / 2f;

        // In screenshot mode the slots are skipped, which also leaves the slot tap positions
        // unchanged.
        if(!getIsScreenShotModeEnabled()){
            drawInterActiveInfo(canvas);
        }

        // Draw calendar info
        drawCalendarInfo(canvas);

        canvas.drawBitmap(mCalibrationBitmap, 0, 0, null);

        float hrRot = TimeUtils.getHrRot();
        drawPointer(canvas, mInteractiveHourPointerBitmap, hrRot, centerX, centerY);

        float minRot = TimeUtils.getMinRot();
        drawPointer(canvas, mInteractiveMinutePointerBitmap, minRot, centerX, centerY);

        float secRot = TimeUtils.getSecRot();
        drawPointer(canvas, mInteractiveSecondPointerBitmap, secRot, centerX, centerY);
    }

    private void drawCalendarInfo(Canvas canvas){
        // Draws the overlays only while visible, synced, and before nextTimeToRefreshCalendar; a
        // null overlay is skipped.
        if(mVisible) {
            if(mIsSyncWithCalendar){
                if(System.currentTimeMillis() < nextTimeToRefreshCalendar) {
                    if (null != mRefreshCalendarBitmap) {
                        canvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
                    }
                    if(null != mRefreshCalendarHighlightBitmap){
                        canvas.drawBitmap(mRefreshCalendarHighlightBitmap, 0, 0, null);
                    }
                }
            }
        }
    }

    @Override
    public void drawAmbientView(Canvas canvas){
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas){

        Log.v(TAG, "drawAmbientViewNoBg");
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        drawDate(canvas);

        drawAmInfo(canvas);

        float centerX = width / 2f;
        float centerY = height / 2f;

        float hrRot = TimeUtils.getHrRot();
        drawPointer(canvas, mAmbientHourPointerBitmap, hrRot, centerX, centerY);

        float minRot = TimeUtils.getMinRot();
        drawPointer(canvas, mAmbientMinutePointerBitmap, minRot, centerX, centerY);

    }

    @Override
    public void drawPeekView(Canvas canvas, int offsetX, int offsetY, int width) {

        mWatchFaceScaledBitmap = getWatchFaceBmp(offsetX,offsetY,width);

        // The top-left pixel of the background sets the fill color around the scaled face.
        canvas.drawColor(mInteractiveBackgroundBitmap.getPixel(0, 0));
        canvas.drawBitmap(mWatchFaceScaledBitmap, width/2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int offsetX, int offsetY, int width) {
        Log.v (TAG, "drawAmPeekView");
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(offsetX,offsetY,width);

        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, width/2, 0, null);
    }

    /**
     * Advances the flip animation from elapsed time, then lays out each slot, draws it and records
     * its top-left corner for getItemsInfo.
     */
    private void drawInterActiveInfo(Canvas canvas){

        float overturns = 0 ;

        if(shouldShowAnim){
            long nowMs = System.currentTimeMillis();
            long diffMs = nowMs - AnimStartTime;
            // Elapsed time in tenths of a second; 730 ms gives 7, so the phase changes every 100
            // ms and the flip lasts 1100 ms.
            int diffReal = (int) (diffMs / 100);

            // First half: 0 to 5 tenths gives 360, 342 … 270 degrees, turning the current face
            // edge-on.
            if(diffReal >= 0 && diffReal <= 5 ){
                overturns = 360 - diffReal * 18;
            }else if(diffReal > 5 && diffReal <= 10){
                if(!shouldChange){
                    mShowIcon = !mShowIcon;
                    shouldChange = true ;
                }
                overturns = 180 - diffReal * 18;
            }else{
                shouldShowAnim = false ;
                overturns = 0 ;
                shouldChange = false ;
                if(mVisible && !mAmbient){
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? (ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION) : (ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION));
                }
            }
        }

        // Candidate corners: horizontally centered, vertically centered, the top/left inset, and
        // bottom minus inset.
        float widthLeft = canvas.getWidth()/2-mInfoBitmap.getWidth()/2 , height1 = canvas.getHeight() / 2 - mInfoBitmap.getHeight()/2 ,height2 = dp2px(mContext, circle_margin_left_top),height3 = canvas.getHeight() - mInfoBitmap.getHeight() - dp2px(mContext, circle_margin_left_top);

        // Three slots: slot 1 top center, slot 2 bottom center, slot 3 at the left inset,
        // vertically centered.
        if(mInfoNum == 3){
            float widthMid = canvas.getWidth()/2-mInfoBitmap.getWidth()/2 , heightLeft = dp2px(mContext, circle_margin_left_top),heightMid = canvas.getHeight()-mInfoBitmap.getHeight()-dp2px(mContext, circle_margin_left_top), heightRight = canvas.getHeight() / 2 - mInfoBitmap.getHeight()/2;
            canvas.drawBitmap(mInfoBitmap, widthMid, heightLeft, null);
            drawInformation(widthMid, heightLeft, canvas, overturns, 1);
            mOptLeft_left = (int) widthMid ;
            mOptLeft_top = (int) heightLeft ;

            canvas.drawBitmap(mInfoBitmap, widthMid, heightMid, null);
            drawInformation(widthMid,heightMid, canvas, overturns, 2);
            mOptRight_left = (int) widthMid ;
            mOptRight_top = (int) heightMid ;

            // The inset value serves as the x coordinate here, placing slot 3 against the left
            // edge.
            canvas.drawBitmap(mInfoBitmap, heightLeft, heightRight , null);
            drawInformation(heightLeft,heightRight, canvas, overturns, 3);
            mOptTop_left = (int) heightLeft ;
            mOptTop_top = (int) heightRight ;
        }else if(mInfoNum == 2){
            canvas.drawBitmap(mInfoBitmap, widthLeft, height3, null);
            drawInformation(widthLeft, height3, canvas, overturns, 1);
            mOptLeft_left = (int) widthLeft ;
            mOptLeft_top = (int) height3 ;

            canvas.drawBitmap(mInfoBitmap, height2, height1, null);
            drawInformation(height2, height1, canvas, overturns, 2);
            mOptRight_left = (int) height2 ;
            mOptRight_top = (int) height1 ;

        }else if(mInfoNum == 1){
            canvas.drawBitmap(mInfoBitmap, height2, height1, null);
            drawInformation(height2, height1, canvas, overturns, 1);
            mOptLeft_left = (int) height2 ;
        
            mOptLeft_top = (int) height1 ;
        }
    }

    /**
     * Same positions as drawInterActiveInfo, but draws the ambient slot background and the value
     * face only, without flipping or recording tap positions.
     */
    private void drawAmInfo(Canvas canvas) {
        float widthLeft = canvas.getWidth()/2-mInfoBitmap.getWidth()/2 , height1 = canvas.getHeight() / 2 - mInfoBitmap.getHeight()/2 ,height2 = dp2px(mContext, circle_margin_left_top),height3 = canvas.getHeight() - mInfoBitmap.getHeight() - dp2px(mContext, circle_margin_left_top);

        if(mInfoNum == 3){
            float widthMid = canvas.getWidth()/2-mInfoBitmap.getWidth()/2 , heightLeft = dp2px(mContext, circle_margin_left_top),heightMid = canvas.getHeight()-mInfoBitmap.getHeight()-dp2px(mContext, circle_margin_left_top), heightRight = canvas.getHeight() / 2 - mInfoBitmap.getHeight()/2;

            drawAmInfoBg(canvas, widthMid, heightLeft, 1);
            drawAmInformation(widthMid, heightLeft, canvas, 1);

            drawAmInfoBg(canvas, widthMid, heightMid, 2);
            drawAmInformation(widthMid,heightMid, canvas, 2);

            drawAmInfoBg(canvas, heightLeft, heightRight, 3);
            drawAmInformation(heightLeft,heightRight, canvas, 3);
        }else if(mInfoNum == 2){
            drawAmInfoBg(canvas, widthLeft, height3, 1);
            drawAmInformation(widthLeft, height3, canvas, 1);

            drawAmInfoBg(canvas, height2, height1, 2);
            drawAmInformation(height2, height1, canvas, 2);

        }else if(mInfoNum == 1){
            drawAmInfoBg(canvas, height2, height1, 1);
            drawAmInformation(height2, height1, canvas, 1);
        }
    }

    /**
     * Centers the ambient clock ring inside the slot area for second-time-zone slots, then draws
     * the ambient slot background over it.
     */
    private void drawAmInfoBg(Canvas canvas, float w, float h, int opt){
        // Difference of half-sizes: a 70 px background with a 60 px ring gives an offset of 35 -
        // 30 = 5 px.
        int offsetX = mAmInfoBgBmp.getWidth() / 2 - mAmClockBgBmp.getWidth() / 2;
        int offsetY = mAmInfoBgBmp.getHeight() / 2 - mAmClockBgBmp.getHeight() / 2;

        if(opt == 1){
            if(mOpt1.equalsIgnoreCase("Second time zone")) {
                canvas.drawBitmap(mAmClockBgBmp, offsetX + w, offsetY + h, null);
            }
        }else if(opt == 2){
            if(mOpt2.equalsIgnoreCase("Second time zone")){
                canvas.drawBitmap(mAmClockBgBmp, offsetX + w, offsetY + h, null);
            }
        }else if(opt == 3){
            if(mOpt3.equalsIgnoreCase("Second time zone")){
                canvas.drawBitmap(mAmClockBgBmp, offsetX + w, offsetY + h, null);
            }
        }

        // Drawn after the ring so the slot background lies on top of it.
        canvas.drawBitmap(mAmInfoBgBmp, w, h, null);
    }

    /**
     * Centers the value face of slot opt over the slot area; opt outside 1..3 draws nothing.
     */
    private void drawAmInformation(float w, float h, Canvas canvas, int opt){
        if(opt == 1){
            int offsetX = mInfoBitmap.getWidth() / 2 - mLeftInfoBitmap.getWidth() / 2;
            int offsetY = mInfoBitmap.getHeight() / 2 - mLeftInfoBitmap.getHeight() / 2;
            canvas.drawBitmap(mLeftInfoBitmap, offsetX + w, offsetY + h, null);
        }else if(opt == 2){
            int offsetX = mInfoBitmap.getWidth() / 2 - mRightInfoBitmap.getWidth() / 2;
            int offsetY = mInfoBitmap.getHeight() / 2 - mRightInfoBitmap.getHeight() / 2;
            canvas.drawBitmap(mRightInfoBitmap, offsetX + w, offsetY + h, null);
        }else if(opt == 3){
            int offsetX = mInfoBitmap.getWidth() / 2 - mBottomInfoBitmap.getWidth() / 2;
            int offsetY = mInfoBitmap.getHeight() / 2 - mBottomInfoBitmap.getHeight() / 2;
            canvas.drawBitmap(mBottomInfoBitmap, offsetX + w, offsetY + h, null);
        }
    }

    /**
     * Draws the date number and weekday on one line, shrinking the text until both fit the
     * CIRCLE_WIDTH box, then centers the pair in it.
     */
    private void drawDate(Canvas canvas){
        int text_size = data_text_size;
        int width = dp2px(mContext, CIRCLE_WIDTH);

        Paint mPaint = new Paint();
        mPaint.setColor(Color.rgb(178, 178, 178));
        mPaint.setTypeface(TypefaceUtils.getInstance(mContext).getMediumTypeface());
        mPaint.setTextSize(dp2px(mContext, text_size));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setAntiAlias(true);

        // Pads to two digits, so 7 is drawn as 07.
        DecimalFormat df=new DecimalFormat("00");
        String sDate = df.format(iDate);
        int weekLength = (int) mPaint.measureText(sWeek);
        int dateLength = (int) mPaint.measureText(sDate);
        int width_margin = dp2px(mContext,5);

        // Shrinks the size 2 dp at a time while date + 5 dp gap + weekday is wider than the box;
        // with a 70 px box and 80 px of text, 16 becomes 14 and is measured again.
        while (true){
            if(width - width_margin - dateLength - weekLength < 0){
                text_size = text_size - 2;
                mPaint.setTextSize(dp2px(mContext, text_size));
                weekLength = (int) mPaint.measureText(sWeek);
                dateLength = (int) mPaint.measureText(sDate);
            }else{
                break;
            }
        }

        int top_margin = dp2px(mContext,date_top_margin);
        int left_margin_const = dp2px(mContext,date_left_margin);

        // Centers the pair: with box 70, date 20, weekday 30 and gap 5 at density 1, x = (70 - 55)
        // / 2 + 130 = 137, and the weekday starts at 137 + 20 + 5 = 162.
        canvas.drawText(sDate, ((width - weekLength - dateLength - width_margin) / 2) + left_margin_const, top_margin  ,mPaint);
        canvas.drawText(sWeek, ((width - weekLength - dateLength - width_margin) / 2) + left_margin_const + dateLength + width_margin  ,top_margin  ,mPaint);
    }

    /**
     * Draws slot opt at corner (w, h): the optional progress layer centered first, then the
     * flipping face centered over it.
     */
    private void drawInformation(float w,float h,Canvas canvas,float overturns, int opt){
        if(opt == 1){
            if(mLeftProgressBitmap != null){
                int offsetX = mInfoBitmap.getWidth() / 2 - mLeftProgressBitmap.getWidth() / 2;
                int offsetY = mInfoBitmap.getHeight() / 2 - mLeftProgressBitmap.getHeight() / 2;

                canvas.drawBitmap(mLeftProgressBitmap, offsetX + w, offsetY  + h, null);
            }

            // Shifts the corner so a face smaller than the slot background sits in its center.
            drawOverturnAnim(w + (mInfoBitmap.getWidth() /2 - mLeftInfoBitmap.getWidth() /2) , h + (mInfoBitmap.getHeight() /2 - mLeftInfoBitmap.getHeight() /2) , mLeftIconBitmap, mLeftInfoBitmap, canvas, overturns,mOpt1);
        }else if(opt == 2){
            if(mRightProgressBitmap != null){
                int offsetX = mInfoBitmap.getWidth() / 2 - mRightProgressBitmap.getWidth()/ 2;
                int offsetY = mInfoBitmap.getHeight() / 2 - mRightProgressBitmap.getHeight() / 2;

                canvas.drawBitmap(mRightProgressBitmap, offsetX + w, offsetY  + h, null);
            }
            drawOverturnAnim(w + (mInfoBitmap.getWidth() /2 - mRightInfoBitmap.getWidth() /2) , h + (mInfoBitmap.getHeight() /2 - mRightInfoBitmap.getHeight() /2) , mRightIconBitmap, mRightInfoBitmap, canvas, overturns,mOpt2);
        }else if(opt == 3){
            if(mBottomProgressBitmap != null){
                int offsetX = mInfoBitmap.getWidth() / 2 - mBottomProgressBitmap.getWidth()/ 2;
                int offsetY = mInfoBitmap.getHeight() / 2 - mBottomProgressBitmap.getHeight() / 2;

                canvas.drawBitmap(mBottomProgressBitmap, offsetX + w, offsetY  + h, null);
            }
            drawOverturnAnim(w + (mInfoBitmap.getWidth() /2 - mBottomInfoBitmap.getWidth() /2) , h + (mInfoBitmap.getHeight() /2 - mBottomInfoBitmap.getHeight() /2) , mBottomIconBitmap, mBottomInfoBitmap, canvas, overturns,mOpt3);
        }
    }

    /**
     * Draws one slot face with the current flip angle; returns without drawing when either face
     * bitmap is missing.
     */
    private void drawOverturnAnim(float w, float h, Bitmap mIcon, Bitmap mValue, Canvas canvas, float overturns, String option){
        if (mIcon == null || mValue == null) {
            return;
        }

        float mCenterX = mInfoBitmap.getWidth() / 2;
        float mCetnerY = mInfoBitmap.getHeight() / 2;

        Matrix matrix = new Matrix();

        // save and restore keep the shared camera's state from carrying over into the next slot's
        // rotation.
        mCamera1.save();
        mCamera1.translate(w, -h, 0);
        mCamera1.rotateY(overturns);
        mCamera1.getMatrix(matrix);
        mCamera1.restore();
        // Moving by the half-size before and after makes the rotation pivot on the face's center
        // instead of its corner.
        matrix.preTranslate(-mCenterX, -mCetnerY);
        matrix.postTranslate(mCenterX, mCetnerY);

        // Icon face: a second-time-zone slot alternates between its icon and the AM/PM bitmap per
        // mShowAm; every other option shows its icon.
        if (mShowIcon) {
            if(option.equalsIgnoreCase("Second time zone")){
                if(mShowAm){
                    canvas.drawBitmap(mAmPmTimeZoneBmp, matrix, null);
                }else{
                    canvas.drawBitmap(mIcon, matrix, null);
                }
            }else{
                canvas.drawBitmap(mIcon, matrix, null);
            }
            needChange = true ;
        }else{
            // First value-face draw after an icon phase flips mShowAm, so the second-time-zone
            // icon face alternates on each cycle.
            if(needChange){
                mShowAm = !mShowAm ;
                needChange = false ;
            }
            canvas.drawBitmap(mValue, matrix, null);
        }
    }

    /**
     * Renders one text at the given point onto a new transparent bitmap the size of the slot
     * background; the caller owns the bitmap.
     */
    private Bitmap getIconBitmap(String information, int[] xyCoordinates, Paint mPaint) {
        Bitmap bitmap = Bitmap.createBitmap(mInfoBitmap.getWidth(),
                mInfoBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(information, xyCoordinates[0], xyCoordinates[1], mPaint);

        return bitmap ;
    }

    /**
     * Single glyph in the icon font, centered horizontally at the shared baseline; sets
     * mIconPaint's size as a side effect.
     */
    private Bitmap getIconBmp(String info){
        int[] xyCoordinates = new int[2];
        xyCoordinates[0] =(int) (mInfoBitmap.getWidth()/2);
        xyCoordinates[1] = dp2px(mContext, otherIconTopMargin);
        mIconPaint.setTextSize(dp2px(mContext, Icon_others_size));
        return getIconBitmap(info, xyCoordinates, mIconPaint);
    }

    /**
     * Two texts, each with its own point and paint, on a new slot-sized bitmap.
     */
    private Bitmap getInfoBitmap(String info1, String info2, int[] x1yCoordinates, int[] x2yCoordinates, Paint mPaint1, Paint mPaint2) {
        Bitmap bitmap = Bitmap.createBitmap(mInfoBitmap.getWidth(),
                mInfoBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(info1, x1yCoordinates[0], x1yCoordinates[1], mPaint1);
        canvas.drawText(info2, x2yCoordinates[0], x2yCoordinates[1], mPaint2);

        return bitmap ;
    }

    /**
     * Icon at 33 dp and count 23 dp lower; RefreshBitmapDetail uses the result for both flip
     * faces, so the flip shows the same content.
     */
    private Bitmap getMissedCallBitmap(String icon, String value) {
        Log.d(TAG, "getMissedCallBitmap");
        int[] x1yCoordinates = new int[2];
        x1yCoordinates[0] = (int) (mInfoBitmap.getWidth()/2);
        x1yCoordinates[1] = dp2px(mContext, 33);

        int[] x2yCoordinates = new int[2];
        x2yCoordinates[0] = (int) (mInfoBitmap.getWidth()/2);
        x2yCoordinates[1] = x1yCoordinates[1] + dp2px(mContext, 23);

        mIconPaint.setTextSize(dp2px(mContext, Icon_missed_call_size));
        mText1Paint.setTextSize(dp2px(mContext, Text_missed_call_size));
        return getInfoBitmap(icon, value, x1yCoordinates, x2yCoordinates, mIconPaint, mText1Paint);
    }

    /**
     * First text at 31 dp with the 11 dp paint, second 19 dp lower with the 17 dp paint; both
     * shared paints keep those sizes afterwards.
     */
    private Bitmap getInfo2Bmp(String info1, String info2){
        Log.d(TAG, "getCalorieInfoBitmap");
        int[] x1yCoordinates = new int[2];
        x1yCoordinates[0] =(int) (mInfoBitmap.getWidth()/2);
        x1yCoordinates[1] = dp2px(mContext, 31);

        int[] x2yCoordinates = new int[2];
        x2yCoordinates[0] = (int) (mInfoBitmap.getWidth()/2);
        x2yCoordinates[1] = x1yCoordinates[1] + dp2px(mContext, 19);

        mText1Paint.setTextSize(dp2px(mContext,  Text_step_label_size));
        mText2Paint.setTextSize(dp2px(mContext,  Text_step_num_size));
        return getInfoBitmap(info1, info2, x1yCoordinates, x2yCoordinates, mText1Paint, mText2Paint);
    }

    /**
     * Air-quality text centered in the slot, with an icon placed before it when the value is not
     * the placeholder and the icon is enabled.
     */
    private Bitmap getAirPollutionBmp(){
        float startX = mInfoBitmap.getWidth() / 2;
        int startY = dp2px(mContext, otherIconTopMargin) ;
        Bitmap bitmap = Bitmap.createBitmap(mInfoBitmap.getWidth(), mInfoBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Centers icon plus text: with center 35, text 20 and icon 10, the icon starts at 35 - 15
        // = 20 and the centered text sits at 20 + 15 + 5 = 40, spanning 30..50.
        if (!air_pollution.equalsIgnoreCase("-/-")&& ImageUtils. isAirIconEnable){
            Rect mRect = new Rect();
            mText1Paint.getTextBounds(air_pollution, 0, air_pollution.length(), mRect);
            int width = mRect.width() + mPmIcon.getWidth();
            startX = startX - width / 2;
            // The icon is raised above the text baseline by missedCallIconTopMargin dp; the
            // ambient variant is chosen from mAmbient at build time.
            canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, startX, startY - dp2px(mContext, missedCallIconTopMargin), null);
            startX = startX + width / 2 + mPmIcon.getWidth() / 2;
        }
        canvas.drawText(air_pollution, startX, startY , mText1Paint);
        return bitmap;
    }

    /**
     * Shows the placeholder alone at the shared baseline, or the temperature at 36 dp with the
     * unit symbol, chosen by mIsCTemperature, 20 dp below it.
     */
    private Bitmap getWeatherInfoBitmap(){
        Bitmap bitmap;
        Log.d(TAG, "getWeatherInfoBitmap");
        if(temperatureS.equals("-/-")){
            int[] aTemperatureCoords = new int[] {(int) (mInfoBitmap.getWidth()/2), dp2px(mContext, otherIconTopMargin)};
            mText1Paint.setTextSize(dp2px(mContext,  Text_weather_size));
            bitmap = getIconBitmap(temperatureS, aTemperatureCoords, mText1Paint);
        }else{
            int[] x1yCoordinates = new int[2];
            x1yCoordinates[0] =(int) (mInfoBitmap.getWidth()/2);
            x1yCoordinates[1] = dp2px(mContext, 36);

            int[] x2yCoordinates = new int[2];
            x2yCoordinates[0] = (int) (mInfoBitmap.getWidth()/2);
            x2yCoordinates[1] =(int)( x1yCoordinates[1] + dp2px(mContext, 20));

            mText1Paint.setTextSize(dp2px(mContext,  Text_weather_size));
            mText2Paint.setTextSize(dp2px(mContext,  Text_weather_unit_size));
            bitmap = getInfoBitmap(String.valueOf(mIsCTemperature ? temperature : CommonUtils.c2f(mOptionDataBase.getTemperatureF())), mIsCTemperature ? "\u2103" : "\u2109", x1yCoordinates, x2yCoordinates, mText1Paint, mText2Paint);
        }
        return bitmap ;
    }

    /**
     * Draws the small hour and minute hands for mTimeZoneStr on a slot-sized bitmap, using the
     * ambient hand artwork when mAmbient is set.
     */
    private Bitmap getTimeZoneInfoBitmap(){
        Bitmap bitmap = Bitmap.createBitmap(mInfoBitmap.getWidth(),
                mInfoBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // Turns on anti-aliasing, bitmap filtering and dithering for the rotated hands.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int centerX = mInfoBitmap.getWidth() / 2;
        int centerY = mInfoBitmap.getHeight() / 2;
        if (!mAmbient) {
            float hrRot = TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr);
            drawPointer(canvas, mLittleHourPointerBitmap,  hrRot, centerX, centerY);
            float minRot = TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr);
            drawPointer(canvas, mLittleMinutePointerBitmap,  minRot, centerX, centerY);
        }else{
            float hrRot = TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr);
            drawPointer(canvas, mAmbientLittleHourPointerBitmap,  hrRot, centerX, centerY);
            float minRot = TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr);
            drawPointer(canvas, mAmbientLittleMinutePointerBitmap,  minRot, centerX, centerY);
        }

        return bitmap;
    }

    /**
     * Battery slot layer: background plus a ring cut to a sector proportional to the level,
     * starting at 12 o'clock; 75 gives a 270-degree sweep from -90 to 180.
     */
    private Bitmap getBatteryBackground(int information){
        float startX = (float) (mInfoBitmap.getWidth() / 2) - mBatteryBgBitmap.getWidth() / 2;
        float startY = mInfoBitmap.getHeight() / 2 - mBatteryBgBitmap.getHeight() / 2;
        Bitmap bitmap = Bitmap.createBitmap(mInfoBitmap.getWidth(),
                mInfoBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mBatteryBgBitmap, startX , startY, null);
        float swipeAngle = (float) (360 * ((float) information / 100));
        Bitmap ring = getSectorClip(mBatteryRingBitmap, -90, -90 + swipeAngle);
        // The ring's horizontal offset is reused for both coordinates.
        canvas.drawBitmap(ring, mInfoBitmap.getWidth() / 2 - mBatteryRingBitmap.getWidth() / 2, mInfoBitmap.getWidth() / 2 - mBatteryRingBitmap.getWidth() / 2, null);
        // The clipped ring is a temporary bitmap and is recycled once drawn.
        recycleBmp(ring);
        return bitmap ;
    }

    /**
     * Returns a copy of source kept only inside a pie wedge from startAngle to the value passed as
     * angle, which is used as the end angle (sweep = angle - startAngle).
     */
    private Bitmap getSectorClip(Bitmap source, float startAngle, float angle) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_4444, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int outWidth = source.getWidth();
        int outHeight = source.getHeight();

        // Wedge: from the center to the start point on the circle, to the end point, plus the arc
        // between them; angles are in degrees, 0 at 3 o'clock and growing clockwise.
        int radius = outWidth / 2;
        Path path = new Path();
        path.moveTo(radius, radius);
        path.lineTo((float) (radius + radius * Math.cos((double) startAngle * Math.PI / 180)), (float) (radius + radius * Math.sin((double) startAngle * Math.PI / 180)));
        path.lineTo((float) (radius + radius * Math.cos((double) angle * Math.PI / 180)), (float) (radius + radius * Math.sin((double) angle * Math.PI / 180)));
        RectF rectF = new RectF(0, 0, outWidth, outHeight);
        path.addArc(rectF, startAngle, angle - startAngle);
        path.close();
        // The clip bounds give the wedge's bounding box, the only region copied below.
        canvas.clipPath(path, Region.Op.REPLACE);
        Rect rect = canvas.getClipBounds();
        Bitmap result =  Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), 
            Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Clipping the destination to the same path keeps pixels outside the wedge transparent.
        c.clipPath(path);
        c.drawBitmap(bitmap, rect, rect, null);
        // The ARGB_4444 working copy is recycled; only the ARGB_8888 result is returned.
        recycleBmp(bitmap);
        return result;
    }

    /**
     * Single line of mText1Paint text centered at the shared baseline, at whatever size that paint
     * holds.
     */
    private Bitmap getInfoBmp(String info){
        int[] c = new int[2] ;
        int relativeY = dp2px(mContext, otherIconTopMargin);
        c[0] = mInfoBitmap.getWidth()/2;
        c[1] = relativeY ;

        return getIconBitmap(info,c,mText1Paint);
    }

    /**
     * Slot numbers start at 1, while tap actions are indexed from 0.
     */
    private PendingIntent getInfoAction(int index){
       return getSlotTapAction(index - 1);
    }

    /**
     * Builds the two faces and optional progress layer of slot index from the option name, from
     * complication data on wear 2.0 or from the base class's option values otherwise.
     */
    private void RefreshBitmapDetail(String option,int index){
        mText1Paint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        if(getIsSupportWear20Feature()){
            // A slot with no drawing-info entry, or with no complication data, gets two blank
            // transparent CIRCLE_WIDTH bitmaps and no progress layer.
            if(mDrawingInfoArrayList.size()>index-1){
                ComplicationData nonAsusData = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
                if(nonAsusData == null){
                    setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), null);
                    return ;
                }
                // When the widget check for slot index - 1 passes, texts come from the base class
                // and the option name picks the layout; otherwise the complication's own rendered
                // bitmaps are used.
                if(getIsASUSWidget(index-1)){

                    String infoBmpIcon = getAsusIconString(index-1);
                     String infoBmpInfo = getAsusInfoString(index-1);

                    if("Second time zone".equals(option)){
                        // The AM/PM bitmap is refreshed together with the slot so the icon face's
                        // alternate view matches the current zone.
                        mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                        setOptBmp(index, getInfoBmp(infoBmpIcon), getTimeZoneInfoBitmap(), mCircleSecondTZBitmap);
                    }else if("air_pollution".equals(option)) {
                        setOptBmp(index, getIconBmp(infoBmpIcon), getAirPollutionBmp(), null);
                    }else if("Missed call".equals(option)||"un_read_email".equals(option)||"un_read_gmail".equals(option)) {
                        // Both faces are the same icon-plus-count image, so no visible change
                        // happens on flip.
                        setOptBmp(index, getMissedCallBitmap(infoBmpIcon,infoBmpInfo), getMissedCallBitmap(infoBmpIcon,infoBmpInfo), null);
                    }else if("Watch battery".equals(option)) {
                        // The battery ring sits under the faces as the progress layer.
                        setOptBmp(index, getIconBmp(infoBmpIcon), getInfoBmp(infoBmpInfo), getBatteryBackground(watch_battery));
                    }else if("Phone battery".equals(option)) {
                        setOptBmp(index, getIconBmp(infoBmpIcon), getInfoBmp(infoBmpInfo),getBatteryBackground(phone_battery));
                    }else if("Daily steps".equals(option)) {
                        setOptBmp(index, getIconBmp(infoBmpIcon), getInfo2Bmp(TimeUtils.getSteps(mContext),infoBmpInfo), null);
                    }else if("Calorie".equals(option)) {
                        setOptBmp(index, getIconBmp(infoBmpIcon), getInfo2Bmp(TimeUtils.getKCal(mContext),infoBmpInfo), null);
                    }else if("Weather".equals(option)) {
                        setOptBmp(index, getIconBmp(infoBmpIcon), getWeatherInfoBitmap(), null);
                    }else{
                        setOptBmp(index, getIconBmp(infoBmpIcon), getInfoBmp(infoBmpInfo), null);
                    }
                }else{
                    // Font and background bitmaps rendered by the complication helper become the
                    // icon and value faces.
                    setOptBmp(index,getNonAsusBitmap(index-1, ComplicationUtils.BitmapType.TYPE_FONT), getNonAsusBitmap(index-1, ComplicationUtils.BitmapType.TYPE_BACK), null);
                }
            }else{
                setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), null);
            }
        }else {
            // Pre-wear-2.0 path with the same option layouts, taking icon and value text from the
            // option itself.
            String infoBmpIcon = getIconFromOption(option);
            String infoBmpInfo = getValueFromOption(option);

            if("Second time zone".equals(option)){
                mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                setOptBmp(index, getInfoBmp(infoBmpIcon), getTimeZoneInfoBitmap(), mCircleSecondTZBitmap);
            }else if("air_pollution".equals(option)) {
                setOptBmp(index, getIconBmp(infoBmpIcon), getAirPollutionBmp(), null);
            }else if("Missed call".equals(option)||"un_read_email".equals(option)||"un_read_gmail".equals(option)) {
                setOptBmp(index, getMissedCallBitmap(infoBmpIcon,infoBmpInfo), getMissedCallBitmap(infoBmpIcon,infoBmpInfo), null);
            }else if("Watch battery".equals(option)) {
                setOptBmp(index, getIconBmp(infoBmpIcon), getInfoBmp(infoBmpInfo), getBatteryBackground(watch_battery));
            }else if("Phone battery".equals(option)) {
                setOptBmp(index, getIconBmp(infoBmpIcon), getInfoBmp(infoBmpInfo),getBatteryBackground(phone_battery));
            }else if("Daily steps".equals(option)) {
                setOptBmp(index, getIconBmp(infoBmpIcon), getInfo2Bmp(TimeUtils.getSteps(mContext),infoBmpInfo), null);
            }else if("Calorie".equals(option)) {
                setOptBmp(index, getIconBmp(infoBmpIcon), getInfo2Bmp(TimeUtils.getKCal(mContext),infoBmpInfo), null);
            }else if("Weather".equals(option)) {
                setOptBmp(index, getIconBmp(infoBmpIcon), getWeatherInfoBitmap(), null);
            }else{
                setOptBmp(index, getIconBmp(infoBmpIcon), getInfoBmp(infoBmpInfo), null);
            }
        }
    }

    /**
     * Stores the faces and progress layer for slot 1, 2 or 3; any other index is ignored. The
     * previous bitmaps are replaced, not recycled here.
     */
    private void setOptBmp(int index,Bitmap leftIcon, Bitmap leftInfo, Bitmap mCircleTZBitmap){
        if(index == 1){
            mLeftIconBitmap = leftIcon ;
            mLeftInfoBitmap = leftInfo ;
            mLeftProgressBitmap = mCircleTZBitmap ;
        }else if(index == 2){
            mRightIconBitmap = leftIcon ;
            mRightInfoBitmap = leftInfo ;
            mRightProgressBitmap = mCircleTZBitmap ;
        }else if(index == 3){
            mBottomIconBitmap = leftIcon ;
            mBottomInfoBitmap = leftInfo ;
            mBottomProgressBitmap = mCircleTZBitmap ;
        }
    }

    @Override
    public int getFreshTime() {
        if (TimeUtils.getIsTick() && mInfoNum ==0){
            return 1000;
        }
        return 100;
    }

    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mCalibrationBitmap);
        recycleBmp(mCircleSecondTZBitmap);
        recycleBmp(mCircleSecondTZAmBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mAmbientLittleHourPointerBitmap);
        recycleBmp(mAmbientLittleMinutePointerBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHighlightBitmap);
        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHighlightBitmap);
        recycleBmp(mBatteryBgBitmap);
        recycleBmp(mBatteryRingBitmap);
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mAmbientHourPointerBitmap);
        recycleBmp(mAmbientMinutePointerBitmap);
        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mLeftProgressBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mRightProgressBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mBottomProgressBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mInfoBitmap);
        recycleBmp(mAmInfoBgBmp);
        recycleBmp(mAmClockBgBmp);
        recycleBmp(mAmPmTimeZoneBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // Dropping these references makes any later draw fail until init runs again.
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
    }

    @Override
    public void init(boolean cleanMode,String resPath) {
        mCircleSecondTZBitmap = readBitMap("asus_watch_typec7_clock_bg");
        mCircleSecondTZAmBitmap = readBitMap("asus_watch_typec7_am_clock_bg");
        mAmbientBackgroundBitmap = readBitMap("asus_watch_typec7_am_bg");
        mAmbientHourPointerBitmap = readBitMap("asus_watch_typec7_pointer_am_hour");
        mAmbientMinutePointerBitmap = readBitMap("asus_watch_typec7_pointer_am_minute");
        mInfoBitmap = readBitMap("asus_watch_infobg");
        mAmInfoBgBmp = readBitMap("asus_watch_infobg_am"); //am info background
        mAmClockBgBmp = readBitMap("asus_watch_clock_bg_am"); //am clock background
        mInteractiveBackgroundBitmap = readBitMap("asus_watch_typec7_bg");
        mCalibrationBitmap = readBitMap("asus_watch_typec7_calibration");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_typec7_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_typec7_pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_typec7_pointer_second");
        mLittleHourPointerBitmap = readBitMap("asus_watch_typec7_pointer_hour_s");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_typec7_pointer_minute_s");
        mAmbientLittleHourPointerBitmap = readBitMap("asus_watch_typec7_am_pointer_hour_s");
        mAmbientLittleMinutePointerBitmap = readBitMap("asus_watch_typec7_am_pointer_minute_s");
        mCalendarBitmap = readBitMap("asus_watch_typec7_event");
        mCalendarHighlightBitmap = readBitMap("asus_watch_typec7_event_overlap");
        mBatteryBgBitmap = readBitMap("asus_watch_typec7_battery_bg");
        mBatteryRingBitmap = readBitMap("asus_watch_typec7_battery_ring");
        int textInfoColor = Color.parseColor("#8d8c8c");
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_others_size, textInfoColor, Paint.Align.CENTER);
        // Both text paints start in sans-serif with the info color; their sizes are changed later
        // by each bitmap builder.
        mText1Paint = newPaint(Typeface.SANS_SERIF,Text_battery_size,textInfoColor, Paint.Align.CENTER);
        mText2Paint = newPaint(Typeface.SANS_SERIF,Text_step_num_size,textInfoColor, Paint.Align.CENTER);
        mCamera1 = new Camera();
        super.init(cleanMode,resPath);
        mShowIcon = false ;
        mShowAm = false ;
        needChange = false ;
        shouldChange = false ;
        shouldShowAnim = false ;
        // Runs after super.init, presumably since it uses the base class's mNonAsusWidgetUIInfo
        // and mId.
        initComplication();
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> mItemRectInfos = new ArrayList<ItemRectInfo>();
        int circleLength = dp2px(mContext,CIRCLE_WIDTH);
        // Date rect starts 20 dp above the 113 dp text baseline, 130 dp from the left, and is
        // CIRCLE_WIDTH by 26 dp.
        mItemRectInfos.add(createDateItemRectInfo(dp2px(mContext,date_left_margin ),dp2px(mContext, date_top_margin-20),circleLength,dp2px(mContext, 26) ));
        if(mInfoNum == 1){
            // On wear 2.0 slots carry the complication's tap action; otherwise they carry a type
            // derived from the option name.
            if(getIsSupportWear20Feature()){
                mItemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            }else {
                mItemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        }else if(mInfoNum == 2){
            if(getIsSupportWear20Feature()){
                mItemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                mItemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            }else {
                mItemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mItemRectInfos.add(createItemRectInfo(mOptRight_left,mOptRight_top, mOpt2));
            }
        }else if(mInfoNum == 3){
            if(getIsSupportWear20Feature()){
                mItemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                mItemRectInfos.add(createItemRectInfo(mOptRight_left,mOptRight_top, getInfoAction(2)));
                mItemRectInfos.add(createItemRectInfo(mOptTop_left,mOptTop_top, getInfoAction(3)));
            }else {
                mItemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mItemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                mItemRectInfos.add(createItemRectInfo(mOptTop_left,mOptTop_top, mOpt3));
            }
        }

        return mItemRectInfos;
    }

    /**
     * Slot rect typed by ItemRectInfo.option2ItemType from the option name.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option){
        ItemRectInfo itemRect = createItemRect(left, top);
        itemRect.type = ItemRectInfo.option2ItemType(option);
        return itemRect;
    }

    /**
     * Slot rect with an unknown type and the given tap action.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent){
        ItemRectInfo itemRect = createItemRect(left, top);
        itemRect.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRect.tapAction = pendingIntent;
        return itemRect;
    }

    /**
     * Rectangle of the slot background's size with its corner at (left, top).
     */
    private ItemRectInfo createItemRect(int left, int top){
        ItemRectInfo itemRect = new ItemRectInfo();
        Rect rect = new Rect(left, top, left + mInfoBitmap.getWidth(), top + mInfoBitmap.getHeight());
        itemRect.rect= rect;
        return itemRect;
    }
}

/*
 * Draws an analog watch face with week text, a date and month block, and up to three round
 * information slots whose content flips between an icon and a value. Resources are read in init,
 * recolored in refreshColorAndBgRelatedBmp, and the slot bitmaps are rebuilt in refreshBitmaps.
 * Each frame, drawInteractiveView or drawAmbientViewNoBg calls drawInfo, which advances the flip
 * from elapsed time and also records where each slot was drawn. getItemsInfo reads those positions
 * to build tap areas. A Handler tells the drawing code when to start a flip and refreshes the
 * second-time-zone hands at each minute boundary. That Handler, the shared Camera and the flip
 * flags tie the drawing code and the message callbacks together.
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
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Master extends WatchFaceModuleBase {

    private static final String TAG = "Master";
    /**
     * Period of the second-time-zone refresh loop; the delay is measured to the next multiple of
     * this, so refreshes land on whole minutes.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    private static final int MSG_UPDATE_INFO = 1;   //start information flip animation
    private static final int MSG_UPDATE_SECOND_TIME = 2;    //update second time zone message
    private static final int ANIM_DURATION = 500;   //animation duration
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;  //image display duration
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;     //text display duration
    private static final int THEME_COUNT = 5; //theme number
    /**
     * Used as a Handler message code, not as a time; onVisibilityChanged posts it with its own 50
     * ms delay.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int DATE_LEFT_MARGIN_1 = 95;//date position
    private static final int DATE_LEFT_MARGIN_2 = 105;
    private static final int DATE_TOP_MARGIN = 130;
    private static final int WEEK_TOP_MARGIN = 49;
    private static final int WEATHER_ICON_SIZE = 22;
    private static final int CIRCLE_WIDTH = 55;//left,right information filed
    private static final int TEXT_INFO_ICON_SIZE = 16;
    private static final int MONTH_TEXT_SIZE = 16;
    private static final int WEEK_TEXT_SIZE = 14;
    /**
     * Text size in dp for slot values, used by getInfoBmp and getAirInfoBmp.
     */
    private static final int Text_info_data_size = 16;
    /**
     * Icon text size in dp, also the target icon size given to the complication layout in
     * initComplication.
     */
    private static final int Text_info_icon_size = 18;
    private static final int circle_left_circle_margin_left = 35;//left Circle margin
    private static final int circle_left_circle_margin_top = 80;
    private static final int circle_right_circle_margin_left = 121;//right Circle margin
    private static final int circle_bottom_circle_margin_top = 126;//bottom Circle margin
    private static final int info_margin_top = 6;
    /**
     * Added to the month's vertical offset, so the month baseline sits 1 dp higher.
     */
    private static final int DATE_MONTH_MID_MARGIN = -1;
    /**
     * Time at which MSG_UPDATE_INFO started the current flip; drawInfo derives the animation step
     * from it.
     */
    private long AnimStartTime;//animation start time
    /**
     * True while a flip is running; set by the handler and cleared by drawInfo once the animation
     * has passed its last step.
     */
    private boolean shouldShowAnim;
    /**
     * Guards the icon/value swap so it happens once per flip, on the first frame of the second
     * half.
     */
    private boolean shouldChange;
    /**
     * Chooses, for a second-time-zone slot, between the AM/PM icon and the zone's short name icon;
     * it toggles on each return from the icon side to the value side.
     */
    private boolean mShowAm = false;
    /**
     * Which side of each slot is shown: true for the icon, false for the value. The display time
     * before the next flip depends on it.
     */
    private boolean mShowIcon;
    /**
     * Set while an icon is drawn so that the next value frame can toggle mShowAm exactly once.
     */
    private boolean needChange = false;
    /**
     * Shared by every slot; drawOverturnAnim saves and restores it around each use, so one slot's
     * rotation never leaks into the next.
     */
    private Camera mCamera;
    /**
     * Slot origins recorded by drawInfo on each draw and read by getItemsInfo; they stay 0 until
     * the matching slot has been drawn.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    private Paint mMonthPaint;
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mInfoPaint;
    private Paint mPMPaint;
    /**
     * Runs MyHandlerCallback on the thread that created this object. unInit removes all of its
     * messages.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    //interactive pointer bitmap, background bitmap,leftDate bitmap, rightDate bitmap
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    // Ambient pointer bitmap, background bitmap, peek bitmap
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmPeekBkgBitmap;
    //scale bitmap
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    //information background bitmap,icon bitmap,right bitmap,bottom bitmap
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mLeftIconBitmap;
    private Bitmap mLeftInfoBitmap;
    private Bitmap mRightIconBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mBottomIconBitmap;
    private Bitmap mBottomInfoBitmap;
    private Bitmap mAmPmTimeZoneBmp;
    /**
     * The three lists are indexed in parallel by mColor: background and pointer resource suffixes,
     * and the month text color.
     */
    private final ArrayList<String> bgColorArray = new ArrayList<>();
    private final ArrayList<String> pointerColorArray = new ArrayList<>();
    private final ArrayList<String> monthColorArray = new ArrayList<>();

    @Override
    public void unInit() {
        // Pending messages are dropped before any bitmap is recycled, so no callback can rebuild
        // or draw with a recycled bitmap.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmPeekBkgBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mAmPmTimeZoneBmp);
        // Paints and the camera are only released here; init must run again before any drawing.
        if (mMonthPaint != null) {
            mMonthPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mInfoPaint != null) {
            mInfoPaint = null;
        }
        if (mPMPaint != null) {
            mPMPaint = null;
        }
        if (mCamera != null) {
            mCamera = null;
        }
        // The lists are cleared so that a later init does not append a second set of four entries.
        if (bgColorArray != null) {
            bgColorArray.clear();
        }
        if (pointerColorArray != null) {
            pointerColorArray.clear();
        }
        if (monthColorArray != null) {
            monthColorArray.clear();
        }
    }

    @Override
    public void init(boolean isMasterTheme, String holidayName) {
        // The color lists and paints are filled before the base init runs, and initComplication
        // runs after it.
        mCamera = new Camera();
        // Entries follow one shared order, so a single mColor value selects a matching background,
        // pointer and month color.
        bgColorArray.add("black");
        bgColorArray.add("green");
        bgColorArray.add("blue");
        bgColorArray.add("puple");
        pointerColorArray.add("red");
        pointerColorArray.add("green");
        pointerColorArray.add("blue");
        pointerColorArray.add("puple");
        monthColorArray.add("#b60138");
        monthColorArray.add("#01ae6b");
        monthColorArray.add("#0c95c2");
        monthColorArray.add("#bb0080");
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), WEATHER_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), WEEK_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
        mInfoPaint = newPaint(null, TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mPMPaint = newPaint(null, TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mMonthPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), MONTH_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
        mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typea3_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typea3_pointer_minute");
        mAmBackgroundBitmap = readBitMap("asus_watchface_typea3_am_bg");
        mAmHourPointerBitmap = readBitMap("asus_watchface_typea3_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watchface_typea3_am_pointer_minute");
        mInfoBackgroundBitmap = readBitMap("asus_watch_a3_app_bg");
        // Base initialisation runs after this module's paints and fixed bitmaps exist.
        super.init(isMasterTheme, holidayName);
        initComplication();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // On becoming visible the slot bitmaps are rebuilt 50 ms later, and the first flip is
        // scheduled after the display time less the animation time: 2000 − 500 = 1500 ms if an
        // icon is shown, 4000 − 500 = 3500 ms otherwise.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mShowIcon = false;
            needChange = false;
            mShowAm = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        }
    }


    @Override
    public void onAmbientTimeTick() {
        // The handler's minute loop may not refresh the hands here, so ambient ticks rebuild the
        // AM/PM icon and the zone bitmaps themselves. Only the first slot set to the second time
        // zone is updated.
        mAmPmTimeZoneBmp = getTimeZoneIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onActiveTimeTick() {

    }


    @Override
    public void drawAmbientView(Canvas canvas) {
        // Draws the ambient background first; drawAmbientViewNoBg then layers the week, the slots
        // and the two hands.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        drawWeek(canvas, width);
        drawInfo(canvas, width);
        // Ambient mode uses its own hour and minute hands and draws no second hand.
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int canvasWidth, int canvasHeight, int i116PlusHeightPixel) {
        // The ambient face is rendered into a scaled bitmap and kept in a field that unInit
        // recycles.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(canvasWidth, canvasHeight, i116PlusHeightPixel);
        canvas.drawColor(Color.BLACK);
        // The scaled ambient face is shifted right by half the extra pixels, over the black ambient
        // peek background.
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, i116PlusHeightPixel / 2, 0, null);
    }

    @Override
    public void drawPeekView(Canvas canvas, int canvasWidth, int canvasHeight, int i116PlusHeightPixel) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(canvasWidth, canvasHeight, i116PlusHeightPixel);
        // The colour of the background's top-left pixel fills the canvas, so the strips left
        // uncovered by the shifted face match its edge.
        canvas.drawColor(mBackgroundBitmap.getPixel(0, 0));
        canvas.drawBitmap(mWatchFaceScaledBitmap, i116PlusHeightPixel / 2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Draw order is background, week, slots, then hour, minute and second hands, so the hands
        // stay on top.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawWeek(canvas, width);
        // In screenshot mode the slots and the date/month block are left out. The recorded slot
        // positions then keep their previous values.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas, width);
        }
        float centerX = width / 2f;
        float centerY = height / 2f;
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
    }


    @Override
    public void refreshDateRelatedBitmaps() {
        // Holiday "Xmas" uses the holiday digit images; any other name uses the regular ones. Left
        // and right are the two digits of the day.
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            mLeftDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getRight_date());
        } else {
            mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        }
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> rectInfoList = new ArrayList<>();
        // Date tap area: 85 × 24 dp, centred horizontally on the background and 45 dp from the
        // top.
        int dateRectW_H = dp2px(mContext, 85);
        //add date hot area
        rectInfoList.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - dateRectW_H / 2, dp2px(mContext, 45), dateRectW_H, dp2px(mContext, 24)));
        // Slot tap areas use the positions drawInfo recorded on the last draw. With the newer
        // complication feature, a tap triggers the slot's PendingIntent; otherwise the option name
        // sets the item type.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                rectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                rectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }

        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                rectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                rectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                rectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                rectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                rectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                rectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                rectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                rectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                rectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                rectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        // The month tap area exists only in layouts 0 and 2, which are the only ones drawInfo
        // gives a date/month block. It is a 43 dp square centred horizontally at 130 dp.
        if (mInfoNum == 0 || mInfoNum == 2) {
            dateRectW_H = dp2px(mContext, 43);
            //add month hot area
            rectInfoList.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - dateRectW_H / 2, dp2px(mContext, 130), dateRectW_H, dateRectW_H));
        }
        return rectInfoList;
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // The slot background changes with ambient mode, and the slot bitmaps are rebuilt at the
        // end because their sizes are taken from this background.
        if (mAmbient) {
            mInfoBackgroundBitmap = readBitMap("asus_watch_am_info");
        } else {
            mInfoBackgroundBitmap = readBitMap("asus_watch_a3_app_bg");
        }

        // On low-bit ambient screens anti-aliasing is off in ambient mode and back on when
        // interactive.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mMonthPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mInfoPaint.setAntiAlias(antiAlias);
            mPMPaint.setAntiAlias(antiAlias);
        }
        // Entering ambient cancels any flip and resets its flags. Leaving ambient schedules the
        // next flip with the same 1500 or 3500 ms delay used on becoming visible.
        if (mAmbient) {
            mShowIcon = false;
            needChange = false;
            mShowAm = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
        }
        refreshBitmaps();
    }

    /**
     * Draws the layout chosen by mInfoNum: 0 shows date and month, 1 a bottom slot, 2 date, month
     * and left/right slots, 3 left, right and bottom slots. Any other value draws nothing here.
     */
    private void drawInfo(Canvas canvas, int width) {
        float animRotateDegree = 0;
        if (shouldShowAnim) {
            // Each step lasts ANIM_DURATION / 5 = 100 ms. Steps 0–5 rotate from 360° to 270° in
            // 18° steps (step 5 gives 270°).
            int period = (int) ((System.currentTimeMillis() - AnimStartTime) / (ANIM_DURATION / 5));
            if (period >= 0 && period <= 5) {
                //Normal animation
                animRotateDegree = 360 - period * 18 * 1f;
            } else if (period > 5 && period <= 10) {
                // Steps 6–10 give 180 − step·18, from 72° down to 0°. The content swaps on the
                // first frame of this range. Example: 700 ms in, step 7 gives 54°.
                if (!shouldChange) {
                    mShowIcon = !mShowIcon;
                    shouldChange = true;
                }
                animRotateDegree = 180 - period * 18 * 1f;
            } else {
                //animation complete
                shouldShowAnim = false;
                shouldChange = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
                }
            }
        }

        if (mInfoNum == 0) {
            drawDate(canvas);
            drawMonth(canvas, width);
        } else if (mInfoNum == 1) {
            // Centred horizontally using the background and slot widths; used for layouts 1 and 3.
            float startX = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            float startY = dp2px(mContext, circle_bottom_circle_margin_top);
            drawInformation(startX, startY, canvas, animRotateDegree, 1);
            // Stored as ints so getItemsInfo can place the tap rectangle exactly over the slot
            // just drawn.
            mOptLeft_left = (int) startX;
            mOptLeft_top = (int) startY;
        } else if (mInfoNum == 2) {
            drawDate(canvas);
            drawMonth(canvas, width);
            float startX = dp2px(mContext, circle_left_circle_margin_left);
            float startY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(startX, startY, canvas, animRotateDegree, 1);
            mOptLeft_left = (int) startX;
            mOptLeft_top = (int) startY;
            startX = dp2px(mContext, circle_right_circle_margin_left);
            startY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(startX, startY, canvas, animRotateDegree, 2);
            mOptRight_left = (int) startX;
            mOptRight_top = (int) startY;
        } else if (mInfoNum == 3) {
            float startX = dp2px(mContext, circle_left_circle_margin_left);
            float startY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(startX, startY, canvas, animRotateDegree, 1);
            mOptLeft_left = (int) startX;
            mOptLeft_top = (int) startY;
            startX = dp2px(mContext, circle_right_circle_margin_left);
            startY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(startX, startY, canvas, animRotateDegree, 2);
            mOptRight_left = (int) startX;
            mOptRight_top = (int) startY;
            startX = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            startY = dp2px(mContext, circle_bottom_circle_margin_top);
            drawInformation(startX, startY, canvas, animRotateDegree, 3);
            mOptTop_left = (int) startX;
            mOptTop_top = (int) startY;
        }
    }


    /**
     * @param startX Information background x
     * @param startY Information background y
     */
    private void drawInformation(float startX, float startY, Canvas canvas, float degree, int drawFigure) {
        // The slot background is drawn unrotated; only the icon or value bitmap turns.
        canvas.drawBitmap(mInfoBackgroundBitmap, startX, startY, null);
        if (drawFigure == 1) {
            drawOverturnAnim(startX, startY, mLeftIconBitmap, mLeftInfoBitmap, canvas, degree, mOpt1);
        } else if (drawFigure == 2) {
            drawOverturnAnim(startX, startY, mRightIconBitmap, mRightInfoBitmap, canvas, degree, mOpt2);
        } else if (drawFigure == 3) {
            drawOverturnAnim(startX, startY, mBottomIconBitmap, mBottomInfoBitmap, canvas, degree, mOpt3);
        }
    }

    /**
     * Nothing is drawn when either bitmap of the pair is missing. The matrix turns the bitmap
     * about the Y axis through its own centre and places it at (startX, startY).
     */
    private void drawOverturnAnim(float startX, float startY, Bitmap iconBitmap, Bitmap infoBitmap, Canvas canvas, float degree, String type) {
        if (iconBitmap != null && infoBitmap != null) {
            float centerX = mInfoBackgroundBitmap.getWidth() / 2;
            float centerY = mInfoBackgroundBitmap.getHeight() / 2;
            Matrix mMatrix = new Matrix();
            mCamera.save();
            // Camera Y points up while canvas Y points down, hence −startY. save/restore leaves
            // the shared camera unchanged for the next slot.
            mCamera.translate(startX, -startY, 0);
            mCamera.rotateY(degree);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            // Shifting by −centre before and +centre after makes the rotation pivot on the centre
            // of the slot bitmap.
            mMatrix.preTranslate(-centerX, -centerY);
            mMatrix.postTranslate(centerX, centerY);
            if (mShowIcon) {
                // Second-time-zone slots alternate their icon phase between the AM/PM icon and the
                // zone's short name, driven by mShowAm.
                if (type.equalsIgnoreCase("Second time zone")) {
                    if (mShowAm) {
                        canvas.drawBitmap(mAmPmTimeZoneBmp, mMatrix, null);
                    } else {
                        canvas.drawBitmap(iconBitmap, mMatrix, null);
                    }
                } else {
                    canvas.drawBitmap(iconBitmap, mMatrix, null);
                }
                needChange = true;
            } else {
                // needChange is shared by all slots, so only the first slot drawn on the value
                // side toggles mShowAm, once per cycle.
                if (needChange) {
                    mShowAm = !mShowAm;
                    needChange = false;
                }
                canvas.drawBitmap(infoBitmap, mMatrix, null);
            }
        }
    }

    private void drawDate(Canvas canvas) {
        // The two day digits are separate bitmaps 10 dp apart horizontally, both at 130 dp from
        // the top.
        int leftDate_Margin = dp2px(mContext, DATE_LEFT_MARGIN_1);
        int rightDate_Margin = dp2px(mContext, DATE_LEFT_MARGIN_2);
        int dateMargin_top = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mLeftDateBitmap, leftDate_Margin, dateMargin_top, null);
        canvas.drawBitmap(mRightDateBitmap, rightDate_Margin, dateMargin_top, null);
    }

    private void drawMonth(Canvas canvas, int width) {
        int monthMarginCenter = width / 2;
        // The baseline is placed below the date digits: (130 + 16 − 1) dp = 145 dp plus the digit
        // bitmap height.
        int month_top = dp2px(mContext, DATE_TOP_MARGIN + MONTH_TEXT_SIZE + DATE_MONTH_MID_MARGIN) + mLeftDateBitmap.getHeight();
        canvas.drawText(TimeUtils.getMonth(mContext), monthMarginCenter, month_top, mMonthPaint);
    }

    /**
     * draw week in canvas
     *
     * @param canvas the canvas you need to draw
     */
    private void drawWeek(Canvas canvas, int width) {
        // Typeface, size and color are set again on each call because getTimeZoneIconBitmap
        // changes this same paint to a condensed face.
        int weekMarginLeft = width / 2;
        int weekMarginTop = dp2px(mContext, WEEK_TOP_MARGIN + WEEK_TEXT_SIZE);
        mTextPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        mTextPaint.setTextSize(dp2px(mContext, WEEK_TEXT_SIZE));
        mTextPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawText(TimeUtils.getWeekFull(), weekMarginLeft, weekMarginTop, mTextPaint);
    }

    /**
     * Information field -- Air pollution text display
     *
     * @param infoData information data
     * @return bitmap
     */
    private Bitmap getAirInfoBmp(String infoData) {
        // Rendered into a transparent bitmap the size of the slot background, centred on its
        // midpoint.
        Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        int bitMarginLeft = mInfoBackgroundBitmap.getWidth() / 2;
        int bitMarginTop = mInfoBackgroundBitmap.getHeight() / 2;
        // "-/-" skips the icon and centres only the text. Otherwise the icon and text are centred
        // as a pair.
        if (!air_pollution.equalsIgnoreCase("-/-")) {
            if (ImageUtils.isAirIconEnable) {
                Rect rect = new Rect();
                mPMPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
                // Example: centre 50, text 30 wide, icon 20 wide gives offsetX 25. The icon then
                // spans 25–45 and the text is centred at 60 (45–75). The offset always uses the
                // interactive icon's width, even in ambient mode.
                int offsetX = (rect.width() + mPmIcon.getWidth()) / 2;
                int mPmMarginLeft = bitMarginLeft - offsetX;
                canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, mPmMarginLeft, bitMarginTop - dp2px(mContext, 5.5f), null);
                bitMarginLeft = offsetX + mPmMarginLeft + mPmIcon.getWidth() / 2;
            }
        }
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(infoData, bitMarginLeft, bitMarginTop + dp2px(mContext, info_margin_top), mInfoPaint);
        return bitmap;
    }

    /**
     * Information field -- icon data bitmap
     *
     * @param iconData icon data
     * @return bitmap
     */
    private Bitmap getIconBmp(String iconData) {
        // The text's centre point is the middle of the slot; getIconBitmap adds the shared
        // vertical offset.
        int[] rect = new int[]{mInfoBackgroundBitmap.getWidth() / 2, mInfoBackgroundBitmap.getHeight() / 2};
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        return getIconBitmap(iconData, rect, mIconPaint);
    }

    /**
     * @param iconData      text to draw
     * @param bitMarginLeft text x and y position
     * @param mPaint        paint used to draw the text
     * @return bitmap
     */
    private Bitmap getIconBitmap(String iconData, int[] bitMarginLeft, Paint mPaint) {
        // Creates a new transparent bitmap the size of the slot background on each call and draws
        // the text centred horizontally on x. The baseline is info_margin_top dp below the given
        // y.
        Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(iconData, bitMarginLeft[0], bitMarginLeft[1] + dp2px(mContext, info_margin_top), mPaint);
        return bitmap;
    }

    /**
     * Information field -- information text display
     *
     * @param infoData information data
     * @return bitmap
     */
    private Bitmap getInfoBmp(String infoData) {
        // Same layout as getIconBmp, but uses the info paint at the value size.
        int[] leftRightMargin = new int[]{mInfoBackgroundBitmap.getWidth() / 2, mInfoBackgroundBitmap.getHeight() / 2};
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        return getIconBitmap(infoData, leftRightMargin, mInfoPaint);
    }

    private ItemRectInfo createItemRectInfo(int left, int top, String info) {
        ItemRectInfo rectInfo = getItemRect(left, top);
        // The option name alone decides the item type; no tap action is set.
        rectInfo.type = ItemRectInfo.option2ItemType(info);
        return rectInfo;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent action) {
        // Slots from the newer complication feature carry their tap action directly and are left
        // as UNKNOWN type.
        ItemRectInfo rectInfo = getItemRect(left, top);
        rectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        rectInfo.tapAction = action;
        return rectInfo;
    }

    private ItemRectInfo getItemRect(int left, int top) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        // Every slot tap area has the size of the slot background, so it follows the ambient or
        // interactive background.
        rectInfo.rect = new Rect(left, top, left + mInfoBackgroundBitmap.getWidth(), top + mInfoBackgroundBitmap.getHeight());
        return rectInfo;
    }

    private void setOptBmp(int opt, Bitmap icon, Bitmap info) {
        // Slot numbers 1–3 map to left, right and bottom; any other value changes nothing.
        if (opt == 1) {
            mLeftIconBitmap = icon;
            mLeftInfoBitmap = info;
        } else if (opt == 2) {
            mRightIconBitmap = icon;
            mRightInfoBitmap = info;
        } else if (opt == 3) {
            mBottomIconBitmap = icon;
            mBottomInfoBitmap = info;
        }
    }

    private PendingIntent getInfoAction(int opt) {
        // Slots are numbered from 1 here, but the base class counts them from 0.
        return getSlotTapAction(opt - 1);
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> mPaintList = new ArrayList<ArrayList<Paint>>();
        // THEME_COUNT lists, each with one white, centred paint per complication slot.
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> paints = new ArrayList<Paint>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                // SRC_IN tints drawn complication images with the paint's white color.
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                paints.add(paint);
            }
            mPaintList.add(paints);
        }
        mNonAsusWidgetUIInfo.setPaintList(mPaintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // Complication bitmaps are rendered as 55 dp squares with icon and text stacked
        // vertically, 4 dp apart.
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_info_icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
    }

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Rebuilds the slot bitmaps; posted 50 ms after the face becomes visible.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_INFO:
                    // Only marks the start; the rotation itself is advanced frame by frame in
                    // drawInfo.
                    shouldShowAnim = true;
                    AnimStartTime = System.currentTimeMillis();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    mAmPmTimeZoneBmp = getTimeZoneIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)), getTimeZoneInfoBitmap());
                    }
                    // Reschedules at the next whole minute. Example: 45 000 ms into the minute
                    // gives a 15 000 ms delay. The loop stops once the face is no longer visible.
                    long timeMs = System.currentTimeMillis();
                    long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                    if (mVisible) {
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
            }
            return true;
        }
    }

    private Bitmap getDateNomBmp(int number) {
        // The digit is appended to the resource name; each day digit has its own image.
        String fileName = "asus_watchface_typea2_date_nom" + number;
        return readBitMap(fileName);
    }

    private Bitmap getXmasDateNomBmp(int number) {
        String fileName = "asus_watchface_typea3_date_nom" + number + "_chris";
        return readBitMap(fileName);
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            // Xmas uses fixed colours and holiday images. Otherwise mColor picks entries from the
            // three parallel lists.
            mMonthPaint.setColor(Color.parseColor("#00c884"));
            mBackgroundBitmap = readBitMap("asus_watchface_typea3_bg_chris");
            mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typea3_pointer_second_chris");
            mLittleHourPointerBitmap = readBitMap("asus_watchface_typea3_pointer_little_hour_chris");
            mLittleMinutePointerBitmap = readBitMap("asus_watchface_typea3_pointer_little_minute_chris");
            mLeftDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getRight_date());
        } else {
            mMonthPaint.setColor(Color.parseColor(monthColorArray.get(mColor)));
            mBackgroundBitmap = readBitMap("asus_watchface_typea3_bg_" + bgColorArray.get(mColor));
            mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typea3_pointer_second_" + pointerColorArray.get(mColor));
            mLittleHourPointerBitmap = readBitMap("asus_watchface_typea3_pointer_little_hour_" + pointerColorArray.get(mColor));
            mLittleMinutePointerBitmap = readBitMap("asus_watchface_typea3_pointer_little_minute_" + pointerColorArray.get(mColor));
            mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        }
        // The second-time-zone hands use the small pointer bitmaps loaded above, so the slots are
        // rebuilt after a color change.
        if (mOpt1.equalsIgnoreCase("Second time zone") || mOpt2.equalsIgnoreCase("Second time zone") || mOpt3.equalsIgnoreCase("Second time zone")) {
            refreshBitmaps();
        }

    }

    @Override
    public int getFreshTime() {
        // 1000 ms suits ticking hands with no slots. Any slot needs 100 ms frames, which match one
        // animation step of the flip.
        return TimeUtils.getIsTick() && (mInfoNum == 0) ? 1000 : 100;
    }

    @Override
    public void refreshBitmaps() {
        // Slot bitmaps are rebuilt only for the slots the current layout draws; layout 0 rebuilds
        // none.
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

    private void RefreshBitmapDetail(String mOpt, int optNum) {
        String icon = getIconFromOption(mOpt);
        String data = getValueFromOption(mOpt);
        // A second-time-zone slot also restarts the minute loop at once, so its hands are current
        // and stay aligned to minute boundaries.
        if ("Second time zone".equals(mOpt)) {
            mAmPmTimeZoneBmp = getTimeZoneIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
            setOptBmp(optNum, getTimeZoneIconBitmap(icon), getTimeZoneInfoBitmap());
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(mOpt)) {
            setOptBmp(optNum, getIconBmp(icon), getAirInfoBmp(data));
        } else {
            if (getIsSupportWear20Feature()) {
                // Complication slots are looked up by index optNum − 1. A missing drawing entry or
                // missing data gives two blank 55 dp bitmaps, so the slot shows only its
                // background.
                if (mDrawingInfoArrayList.size() > optNum - 1) {
                    ComplicationData data2 = getComplicationData().get(mDrawingInfoArrayList.get(optNum - 1).getComplicationId());
                    if (data2 != null) {
                        // One branch draws icon and value text from strings; the other uses the
                        // rendered complication bitmaps, front and back.
                        if (getIsASUSWidget(optNum - 1)) {
                            setOptBmp(optNum, getIconBmp(getAsusIconString(optNum - 1)), getInfoBmp(getAsusInfoString(optNum - 1)));
                        } else {
                            setOptBmp(optNum, getNonAsusBitmap(optNum - 1, ComplicationUtils.BitmapType.TYPE_FONT),
                                    getNonAsusBitmap(optNum - 1, ComplicationUtils.BitmapType.TYPE_BACK));
                        }
                    } else {
                        setOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444),
                                Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                    }
                } else {
                    //empty
                    setOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                }
            } else {
                // Without the complication feature, the icon and value strings from the option are
                // drawn as text.
                setOptBmp(optNum, getIconBmp(icon), getInfoBmp(data));
            }
        }
    }

    private Bitmap getTimeZoneInfoBitmap() {
        // A square, as wide as the slot background is tall, with the small hands pivoting at its
        // centre. Anti-aliasing, filtering and dithering are forced on for the rotated hands.
        Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getHeight(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int x = mInfoBackgroundBitmap.getHeight() / 2;
        int y = mInfoBackgroundBitmap.getHeight() / 2;
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), x, y);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), x, y);
        return bitmap;
    }

    private Bitmap getTimeZoneIconBitmap(String iconString) {
        Bitmap bitmap;
        int[] rect = new int[]{mInfoBackgroundBitmap.getWidth() / 2, mInfoBackgroundBitmap.getHeight() / 2};
        // This changes the week paint's size and typeface; drawWeek restores both before drawing.
        mTextPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        mTextPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        bitmap = getIconBitmap(iconString, rect, mTextPaint);
        return bitmap;
    }
}

/*
 * Draws an analog watch face with up to three round info slots that flip in 3D between an icon
 * side and a value side, plus a date block, a calendar overlay, and ambient and peek variants. The
 * host builds bitmaps through init, refreshDateRelatedBitmaps and refreshBitmaps, then calls the
 * draw methods each frame. The private Handler runs the timed work: it starts flip animations,
 * rebuilds second-time-zone slots on each minute boundary and rebuilds the calendar overlay.
 * RefreshBitmapDetail rebuilds slot bitmaps and stores them through setOptBmp, and the interactive
 * draw records where each slot landed so getItemsInfo can report tap rectangles. The flip state
 * (shouldShowAnim, shouldChange, mShowIcon, needChange, mShowAm) is shared by the handler and the
 * drawing code, and it is reset on entering ambient or going invisible.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * A watch-face module whose context, options, visibility flags and resource and drawing helpers
 * come from the base class; this subclass supplies the bitmaps, layout and flip animation for its
 * face.
 */
public class Freelauncher extends WatchFaceModuleBase {
    private static final String TAG = "Freelauncher";

    /**
     * Update rate in milliseconds for interactive mode
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Message codes for mUpdateTimeHandler: 1 starts a flip, 2 rebuilds second-time-zone bitmaps,
     * 3 rebuilds the calendar overlay, and DELAY_INIT_RES_MSG triggers refreshBitmaps.
     */
    private static final int MSG_UPDATE_INFO = 1;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int REFRESH_CALENDAR = 3;
    /**
     * Used only as a message code, not as a delay; onVisibilityChanged posts it with its own 50 ms
     * delay.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    //ambient mode
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmMonBmp;
    private Bitmap mAmLeftDateBmp;
    private Bitmap mAmRightDateBmp;
    /**
     * Ambient backdrop drawn under each info slot in drawAmInfo.
     */
    private Bitmap mAmInfoBgBmp;

    //interactive mode
    private Bitmap mDotBitmap;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mSecondPointerBitmap;
    private Bitmap mCircleBackgroundBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mMonthBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mLeftInfoBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mBottomInfoBitmap;
    private Bitmap mLeftIconBitmap;
    private Bitmap mRightIconBitmap;
    private Bitmap mBottomIconBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mCalendarBitmap;
    private Bitmap mCalendarHighlightBitmap;

    /**
     * These paints are shared by every slot-bitmap builder, and each builder sets its own text
     * size before drawing. A builder that skips that step inherits whatever size the previous
     * builder left, which is how getInfoBmp works.
     */
    private Paint mIconPaint;
    private Paint mText1Paint;
    private Paint mText2Paint;
    private Paint mDateBkgPaint;

    /**
     * Sizes are in dp and are converted with dp2px whenever a paint is configured.
     */
    private static final int Text_missed_call_size = 21;
    private static final int Icon_missed_call_size = 20;
    private static final int Text_battery_size = 21;
    private static final int Icon_others_size = 24;
    private static final int Text_weather_size = 21;
    private static final int Text_weather_unit_size = 17;
    private static final int Text_step_num_size = 17;
    private static final int Text_step_label_size = 11;

    /**
     * Reused by drawOverturnAnim for every slot in every frame.
     */
    private Camera mCamera1;

    /**
     * Text origin inside a slot bitmap, in dp, used by getInfoBmp, getIconBmp and the no-data
     * weather case.
     */
    private static final int otherIconLeftMargin = 40;
    private static final int otherIconTopMargin = 50;

    private static final int missedCallIconLeftMargin = 20;
    private static final int missedCallIconTopMargin = 18;
    private static final int missedCallIconInfoMidMargin = 4;


    private static final int weatherInfoLeftMargin = 20;
    private static final int weatherInfoTopMargin = 20;
    private static final int weatherInfoMidMargin = 4;

    private static final int stepsInfoLeftMargin = 30;
    private static final int stepsInfoTopMargin = 25;
    private static final int stepsInfoMidMargin = 3;

    /**
     * Digits sit date_bottom_margin dp above the bottom edge, and the month sits date_mid_margin
     * dp above the digits.
     */
    private static final int date_bottom_margin = 23;
    private static final int date_mid_margin = 3;

    /**
     * Side slots are inset circle_left_right_margin dp from the edges at circle_top_margin dp
     * down; the centred slot sits circle_top2_margin dp from the top.
     */
    private static final int circle_left_right_margin = 11;
    private static final int circle_top_margin = 66;
    private static final int circle_top2_margin = 3;

    /**
     * Built by the REFRESH_CALENDAR case on mutable copies of the calendar templates, then drawn
     * over the whole canvas by drawCalendarInfo.
     */
    private Bitmap mRefreshCalendarBitmap;
    private Bitmap mRefreshCalendarHighlightBitmap;

    /**
     * Subtracted from each display duration to get the wait before the next flip: 2000 - 500 =
     * 1500 ms after turning to the icon, 4000 - 500 = 3500 ms after turning to text.
     */
    private static final int ANIM_DURATION = 500;
    // Info text shown for 4s, including the flip animation
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;
    // Icon shown for 2s, including the flip animation
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;

    /**
     * True while slots show their icon side; it toggles once per flip, halfway through the
     * animation.
     */
    private boolean mShowIcon;

    /**
     * The peek background is built once and cached; the two scaled face bitmaps are rebuilt on
     * every peek draw.
     */
    private Bitmap mPeekBkgBitmap;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    /**
     * AM/PM text for the second time zone, shown on alternate icon phases of that slot.
     */
    private Bitmap mAmPmTimeZoneBmp;

    /**
     * Events parsed from calendar; replaced on each REFRESH_CALENDAR run.
     */
    private ArrayList<EventTime> cal_array = null;

    /**
     * Wall-clock start of the current flip; drawInterActiveInfo derives the frame step from it.
     */
    private long AnimStartTime;
    /**
     * Makes mShowIcon toggle only once per flip, even though several frames fall in the second
     * half.
     */
    private boolean shouldChange;
    /**
     * Set by MSG_UPDATE_INFO and cleared when the flip finishes.
     */
    private boolean shouldShowAnim = false;
    /**
     * Calendar overlays are drawn only while the current time is before this value. At 0 they stay
     * hidden until a valid refresh gap is scheduled.
     */
    private long nextTimeToRefreshCalendar = 0;

    /**
     * Top of the month bitmap from the last drawDate, used as the top of the date tap rectangle.
     */
    private int date_top = 0;

    /**
     * Created with Handler(Callback), so messages run on the Looper of the thread that built the
     * module. Each case either updates state that drawing reads or reschedules itself.
     */
    private final Handler mUpdateTimeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_INFO:
                    // Only flags the flip. The frames themselves come from drawInterActiveInfo at
                    // the 100 ms refresh rate, which measures progress from AnimStartTime.
                    shouldShowAnim = true;
                    AnimStartTime = System.currentTimeMillis();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first of mOpt1, mOpt2 and mOpt3 that equals "Second time zone" gets
                    // its slot rebuilt. Its icon side is the zone's short name and its info side
                    // is a small dial for that zone.
                    mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getInfoBmp(
                                CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)),
                                getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getInfoBmp(
                                CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)),
                                getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getInfoBmp(
                                CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)),
                                getTimeZoneInfoBitmap());
                    }

                    // Reschedules on the next whole-minute boundary; at 12,500 ms past a minute,
                    // the delay is 60000 - 12500 = 47,500 ms. The cycle stops once the face is
                    // invisible, and refreshBitmaps restarts it.
                    if (mVisible) {
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case REFRESH_CALENDAR: {
                    // Runs only while visible and syncing with the calendar; the previous list is
                    // cleared before a new one is filled by parsing calendar.
                    if (mVisible && mIsSyncWithCalendar) {
                        if (cal_array != null) {
                            cal_array.clear();
                            cal_array = null;
                        }
                        cal_array = new ArrayList<EventTime>();
                        // The returned gap is how long until the next refresh is wanted. The
                        // overlays get fresh mutable copies of the templates, so every rebuild
                        // starts from the unmarked images.
                        long timeGap = CommonUtils.getCalendarInfoFromStringOld(cal_array,
                                calendar);

                        mRefreshCalendarBitmap = ImageUtils.getCalendarInfo(cal_array,
                                mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        // The highlight overlay uses only the events that
                        // getConflictEventFromString picks out of cal_array.
                        mRefreshCalendarHighlightBitmap = ImageUtils.getCalendarInfo(
                                CommonUtils.getConflictEventFromString(cal_array),
                                mCalendarHighlightBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        // Only a gap in [0, 43199000) ms schedules another refresh and extends the
                        // drawing window. Otherwise nextTimeToRefreshCalendar keeps its earlier
                        // value, so the overlays vanish once that time passes.
                        if (timeGap >= 0 && timeGap < 43199000L) {
                            nextTimeToRefreshCalendar = System.currentTimeMillis() + timeGap;
                            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, timeGap);
                        }
                    }
                }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Posted 50 ms after becoming visible, so slot bitmaps are rebuilt with
                    // current data.
                    refreshBitmaps();
                    break;
            }
            // Returning true marks every message as handled here.
            return true;
        }
    });


    /**
     * Loads every fixed bitmap and builds the paints before super.init, because the slot builders
     * read mCircleBackgroundBitmap and the paints. Date bitmaps are not loaded here, so
     * refreshDateRelatedBitmaps must run before the first draw, since drawDate dereferences them.
     */
    @Override
    public void init(boolean lowBitAmbient, String id) {
        mAmBackgroundBitmap = readBitMap("asus_watchface_typec3_am_bg");
        mAmHourPointerBitmap = readBitMap("asus_watchface_typec3_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watchface_typec3_am_pointer_minute");
        mAmInfoBgBmp = readBitMap("asus_watch_c_circle_bg_am");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Icon_missed_call_size, Color.WHITE, Paint.Align.CENTER);
        mText1Paint = newPaint(Typeface.SANS_SERIF, Text_missed_call_size, Color.WHITE, Paint.Align.CENTER);
        mText2Paint = newPaint(Typeface.SANS_SERIF, Text_missed_call_size, Color.WHITE, Paint.Align.CENTER);
        // Anti-aliasing starts off; onAmbientModeChanged switches it per mode, but only on
        // low-bit-ambient screens.
        mDateBkgPaint = new Paint();
        mDateBkgPaint.setColor(Color.BLACK);
        mDateBkgPaint.setAntiAlias(false);

        mCamera1 = new Camera();

        mBackgroundBitmap = readBitMap("asus_watchface_typec3_bg");
        mDotBitmap = readBitMap("asus_watchface_typec3_dot");
        mCircleBackgroundBitmap = readBitMap("asus_watchface_typec3_circle_bg");
        mHourPointerBitmap = readBitMap("asus_watchface_typec3_pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watchface_typec3_pointer_minute");
        mSecondPointerBitmap = readBitMap("asus_watchface_typec3_pointer_second");
        mLittleHourPointerBitmap = readBitMap("asus_watchface_typec3_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watchface_typec3_pointer_little_minute");
        mCalendarBitmap = readBitMap("asus_watchface_typec3_calendar");
        mCalendarHighlightBitmap = readBitMap("asus_watchface_typec3_calendar_h");

        super.init(lowBitAmbient, id);

        // Flip state starts on the info side with no animation pending.
        mShowIcon = false;
        needChange = false;
        mShowAm = false;
        shouldChange = false;
        shouldShowAnim = false;
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        //empty code
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int currentWatchFaceWidth, int currentWatchFaceHeight, int currentWatchFaceMarginX) {
        // Rebuilt on every call and drawn shifted right by half the horizontal margin.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(currentWatchFaceWidth, currentWatchFaceHeight, currentWatchFaceMarginX);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, currentWatchFaceMarginX / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Decides which icon the second-time-zone slot shows, either the short-name icon or the AM/PM
     * bitmap. drawOverturnAnim toggles it each time the info side returns after an icon phase.
     */
    private boolean mShowAm = false;

    /**
     * Ambient slots show only their info bitmaps, with no flip. mInfoNum 1 uses a single
     * top-centred slot, 2 the left and right slots, and 3 all three; any other value draws no
     * slot.
     */
    private void drawAmInfo(Canvas canvas, int bitmapWidth) {
        float left, top;
        if (mInfoNum == 2) {

            left = dp2px(mContext, circle_left_right_margin);
            top = dp2px(mContext, circle_top_margin);
            canvas.drawBitmap(mAmInfoBgBmp, left, top, null);
            drawAmInformation(left, top, canvas, 1);

            // The right slot is positioned from the interactive slot width, so it lands where the
            // interactive right slot does.
            left = bitmapWidth - dp2px(mContext, circle_left_right_margin) - mCircleBackgroundBitmap.getWidth();
            top = dp2px(mContext, circle_top_margin);
            canvas.drawBitmap(mAmInfoBgBmp, left, top, null);
            drawAmInformation(left, top, canvas, 2);
        } else if (mInfoNum == 3) {
            left = dp2px(mContext, circle_left_right_margin);
            top = dp2px(mContext, circle_top_margin);
            canvas.drawBitmap(mAmInfoBgBmp, left, top, null);
            drawAmInformation(left, top, canvas, 1);

            left = bitmapWidth - dp2px(mContext, circle_left_right_margin) - mCircleBackgroundBitmap.getWidth();
            top = dp2px(mContext, circle_top_margin);
            canvas.drawBitmap(mAmInfoBgBmp, left, top, null);
            drawAmInformation(left, top, canvas, 2);

            left = canvas.getWidth() / 2 - mCircleBackgroundBitmap.getWidth() / 2;
            top = dp2px(mContext, circle_top2_margin);
            canvas.drawBitmap(mAmInfoBgBmp, left, top, null);
            drawAmInformation(left, top, canvas, 3);
        } else if (mInfoNum == 1) {

            left = canvas.getWidth() / 2 - mCircleBackgroundBitmap.getWidth() / 2;
            top = dp2px(mContext, circle_top2_margin);

            canvas.drawBitmap(mAmInfoBgBmp, left, top, null);
            drawAmInformation(left, top, canvas, 1);
        }
    }


    /**
     * whichCircle 1, 2 and 3 select the left, right and bottom info bitmaps; any other value draws
     * nothing.
     */
    private void drawAmInformation(float left, float top, Canvas canvas, int whichCircle) {
        if (whichCircle == 1) {
            canvas.drawBitmap(mLeftInfoBitmap, left, top, null);
        } else if (whichCircle == 2) {
            canvas.drawBitmap(mRightInfoBitmap, left, top, null);
        } else if (whichCircle == 3) {
            canvas.drawBitmap(mBottomInfoBitmap, left, top, null);
        }
    }

    /**
     * Draws the date, then the slots, then the hour and minute hands, so the hands stay on top;
     * there is no second hand in ambient.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int bitmapWidth = canvas.getWidth();
        int bitmapHeight = canvas.getHeight();

        drawAmDate(canvas, bitmapWidth, bitmapHeight);
        drawAmInfo(canvas, bitmapWidth);

        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;

        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }


    /**
     * Shared by the interactive draw and the peek snapshot. Because it calls drawInterActiveInfo,
     * it also advances the flip state and records slot positions and date_top. Layers go date,
     * slots, calendar overlays, dot, and finally the three hands.
     */
    private void drawInterNoBg(Canvas canvas) {
        int bitmapWidth = canvas.getWidth();
        int bitmapHeight = canvas.getHeight();

        drawDate(canvas, bitmapWidth, bitmapHeight);

        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;
        drawInterActiveInfo(canvas, bitmapWidth);

        drawCalendarInfo(canvas);

        canvas.drawBitmap(mDotBitmap, 0, 0, null);
        drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
    }

    private void drawCalendarInfo(Canvas canvas) {
        // Needs visibility, calendar sync and an unexpired refresh window. Either overlay may
        // still be null before the first REFRESH_CALENDAR run.
        if (mVisible && mIsSyncWithCalendar && System.currentTimeMillis() < nextTimeToRefreshCalendar) {
            if (mRefreshCalendarBitmap != null) {
                canvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
            }
            if (mRefreshCalendarHighlightBitmap != null) {
                canvas.drawBitmap(mRefreshCalendarHighlightBitmap, 0, 0, null);
            }
        }
    }

    /**
     * The two digits sit side by side: the left one starts half a month-width left of centre and
     * the right one starts at centre, with the month centred above. For a 320 px canvas and a 60
     * px month, the left digit is at x=130, the right at 160 and the month at 130.
     */
    private void drawAmDate(Canvas canvas, int bitmapWidth, int bitmapHeight) {
        int rightOptBmpHeight = mAmLeftDateBmp.getHeight();
        float left = bitmapWidth / 2 - mAmMonBmp.getWidth() / 2;
        float top = bitmapHeight - dp2px(mContext, date_bottom_margin) - rightOptBmpHeight;
        //左日期数字
        canvas.drawBitmap(mAmLeftDateBmp, left, top, null);

        left = bitmapWidth / 2;
        top = bitmapHeight - dp2px(mContext, date_bottom_margin) - rightOptBmpHeight;
        //右日期数字
        canvas.drawBitmap(mAmRightDateBmp, left, top, null);

        left = bitmapWidth / 2 - mAmMonBmp.getWidth() / 2;
        top = top - dp2px(mContext, date_mid_margin) - mAmMonBmp.getHeight();
        //月份
        canvas.drawBitmap(mAmMonBmp, left, top, null);
    }

    /**
     * Same layout as drawAmDate, using the interactive bitmaps. It also stores the month's top in
     * date_top, so the date tap rectangle follows the last interactive or peek draw.
     */
    private void drawDate(Canvas canvas, int bitmapWidth, int bitmapHeight) {
        int rightOptBmpHeight = mLeftDateBitmap.getHeight();
        float left = bitmapWidth / 2 - mMonthBitmap.getWidth() / 2;
        float top = bitmapHeight - dp2px(mContext, date_bottom_margin) - rightOptBmpHeight;
        //左日期数字
        canvas.drawBitmap(mLeftDateBitmap, left, top, null);

        left = bitmapWidth / 2;
        top = bitmapHeight - dp2px(mContext, date_bottom_margin) - rightOptBmpHeight;
        //右日期数字
        canvas.drawBitmap(mRightDateBitmap, left, top, null);

        left = bitmapWidth / 2 - mMonthBitmap.getWidth() / 2;
        top = top - dp2px(mContext, date_mid_margin) - mMonthBitmap.getHeight();
        //月份
        canvas.drawBitmap(mMonthBitmap, left, top, null);
        date_top = (int) top;
    }


    /**
     * Set on every icon-side frame and consumed by the first info-side frame, so mShowAm toggles
     * once per icon phase.
     */
    private boolean needChange = false;

    private void drawInterActiveInfo(Canvas canvas, int bitmapWidth) {
        float progress = 0.0f;
        float left, top;
        if (shouldShowAnim) {
            // Frames are counted in 100 ms steps since AnimStartTime. Steps 0-5 rotate from 360
            // down to 270 degrees, and steps 6-10 rotate from 72 down to 0; from step 11 the flip
            // ends and the next one is scheduled. For example, 730 ms in gives step 7 and a
            // progress of 180 - 126 = 54.
            int animCount = (int) ((System.currentTimeMillis() - AnimStartTime) / 100);
            if (animCount >= 0 && animCount <= 5) {
                progress = 360 - (int) (18 * animCount);
            } else if (animCount > 5 && animCount <= 10) {
                // Toggles the visible side once per flip, on the first frame of the second half.
                if (!shouldChange) {
                    mShowIcon = !mShowIcon;
                    shouldChange = true;
                }
                progress = 180 - (int) (18 * animCount);
            } else {
                progress = 0.0f;
                shouldShowAnim = false;
                shouldChange = false;
                // The delay depends on the side just switched to: 1500 ms after turning to the
                // icon, 3500 ms after turning to text. No flip is scheduled in ambient or while
                // hidden.
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO,
                            mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                                    : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
                }
            }
        }
        // Uses the same placement as drawAmInfo, and saves each drawn slot's top-left corner for
        // getItemsInfo. With one slot, the top-centre position goes into the mOptLeft fields,
        // because getItemsInfo pairs that pair of fields with mOpt1.
        if (mInfoNum == 2) {

            left = dp2px(mContext, circle_left_right_margin);
            top = dp2px(mContext, circle_top_margin);
            canvas.drawBitmap(mCircleBackgroundBitmap, left, top, null);
            drawInformation(left, top, canvas, progress, 1);

            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;

            left = bitmapWidth - dp2px(mContext, circle_left_right_margin) - mCircleBackgroundBitmap.getWidth();
            top = dp2px(mContext, circle_top_margin);
            canvas.drawBitmap(mCircleBackgroundBitmap, left, top, null);
            drawInformation(left, top, canvas, progress, 2);

            mOptRight_left = (int) left;
            mOptRight_top = (int) top;
        } else if (mInfoNum == 3) {
            left = dp2px(mContext, circle_left_right_margin);
            top = dp2px(mContext, circle_top_margin);
            canvas.drawBitmap(mCircleBackgroundBitmap, left, top, null);
            drawInformation(left, top, canvas, progress, 1);

            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;

            left = bitmapWidth - dp2px(mContext, circle_left_right_margin) - mCircleBackgroundBitmap.getWidth();
            top = dp2px(mContext, circle_top_margin);
            canvas.drawBitmap(mCircleBackgroundBitmap, left, top, null);
            drawInformation(left, top, canvas, progress, 2);

            mOptRight_left = (int) left;
            mOptRight_top = (int) top;

            left = canvas.getWidth() / 2 - mCircleBackgroundBitmap.getWidth() / 2;
            top = dp2px(mContext, circle_top2_margin);
            canvas.drawBitmap(mCircleBackgroundBitmap, left, top, null);
            drawInformation(left, top, canvas, progress, 3);

            mOptTop_left = (int) left;
            mOptTop_top = (int) top;
        } else if (mInfoNum == 1) {

            left = canvas.getWidth() / 2 - mCircleBackgroundBitmap.getWidth() / 2;
            top = dp2px(mContext, circle_top2_margin);

            canvas.drawBitmap(mCircleBackgroundBitmap, left, top, null);
            drawInformation(left, top, canvas, progress, 1);

            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;
        }
    }

    /**
     * Sends each slot to its own icon bitmap, info bitmap and option string.
     */
    private void drawInformation(final float left, final float top, Canvas canvas, float progress, int whichCircle) {
        if (whichCircle == 1) {
            drawOverturnAnim(left, top, mLeftIconBitmap, mLeftInfoBitmap, canvas, progress, mOpt1);
        } else if (whichCircle == 2) {
            drawOverturnAnim(left, top, mRightIconBitmap, mRightInfoBitmap, canvas, progress, mOpt2);
        } else if (whichCircle == 3) {
            drawOverturnAnim(left, top, mBottomIconBitmap, mBottomInfoBitmap, canvas, progress, mOpt3);
        }
    }

    /**
     * Skips a slot whose bitmaps have not been built yet.
     */
    private void drawOverturnAnim(float left, float top, Bitmap icon, Bitmap info,
                                  Canvas canvas, float progress, final String option) {
        if (icon == null || info == null) {
            return;
        }
        // The rotation turns about the slot's centre, because the camera matrix is preceded by a
        // move of minus half the slot size and followed by the reverse move.
        float dx = mCircleBackgroundBitmap.getWidth() / 2;
        float dy = mCircleBackgroundBitmap.getHeight() / 2;
        Matrix mTransformMatrix = new Matrix();
        // save and restore keep the shared camera's state from carrying into the next slot or
        // frame.
        mCamera1.save();
        mCamera1.translate(left, -top, 0);
        mCamera1.rotateY(progress);
        mCamera1.getMatrix(mTransformMatrix);
        mCamera1.restore();
        mTransformMatrix.preTranslate(-dx, -dy);
        mTransformMatrix.postTranslate(dx, dy);
        // The side shown is chosen by mShowIcon, not by the angle; the swap happens once the first
        // half of the flip has reached 270 degrees.
        if (mShowIcon) {
            // In the second-time-zone slot, icon phases alternate between the zone-name icon and
            // the AM/PM bitmap. mShowAm starts false, so the first icon phase shows the name.
            if (option.equalsIgnoreCase("Second time zone")) {
                if (mShowAm) {
                    canvas.drawBitmap(mAmPmTimeZoneBmp, mTransformMatrix, null);

                } else {
                    canvas.drawBitmap(icon, mTransformMatrix, null);
                }
            } else {
                canvas.drawBitmap(icon, mTransformMatrix, null);
            }
            needChange = true;

        } else {
            // The first info frame after an icon phase toggles mShowAm, ready for the next icon
            // phase.
            if (needChange) {
                mShowAm = !mShowAm;
                needChange = false;
            }
            canvas.drawBitmap(info, mTransformMatrix, null);
        }
    }

    @Override
    public int getFreshTime() {
        // Frames every 100 ms let flips animate; the 1000 ms rate is used only when tick mode is
        // on and there are no slots.
        return (TimeUtils.getIsTick() && (mInfoNum == 0)) ? 1000 : 100;
    }

    ;

    @Override
    public void unInit() {
        // Pending messages are dropped first, so no handler case runs against recycled bitmaps.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mDotBitmap);
        recycleBmp(mCircleBackgroundBitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mMonthBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);

        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHighlightBitmap);
        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHighlightBitmap);
        recycleBmp(mPeekBkgBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mAmInfoBgBmp);
        recycleBmp(mAmMonBmp);

        recycleBmp(mAmLeftDateBmp);
        recycleBmp(mAmRightDateBmp);

        recycleBmp(mAmPmTimeZoneBmp);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // Only the references are released; after this, drawing a slot would dereference a null
        // camera.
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

        if (mDateBkgPaint != null) {
            mDateBkgPaint = null;
        }
    }

    @Override
    public void onActiveTimeTick() {
        //empty code
    }

    @Override
    public void onAmbientTimeTick() {
        // Refreshes the AM/PM bitmap and the first matching second-time-zone slot, like
        // MSG_UPDATE_SECOND_TIME but without rescheduling.
        mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getInfoBmp(
                    CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)),
                    getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getInfoBmp(
                    CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)),
                    getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getInfoBmp(
                    CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)),
                    getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // Anti-aliasing is turned off in ambient and back on when leaving it, but only on
        // low-bit-ambient displays.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mText1Paint.setAntiAlias(antiAlias);
            mText2Paint.setAntiAlias(antiAlias);
            mDateBkgPaint.setAntiAlias(antiAlias);
        }
        // Entering ambient resets the slots to the info side and cancels flips; leaving ambient
        // schedules the next flip.
        if (mAmbient) {
            mShowIcon = false;
            needChange = false;
            mShowAm = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO,
                    mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                            : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
        }

        // Slot bitmaps are rebuilt on every mode change, because the air-pollution slot picks its
        // icon from mAmbient.
        refreshBitmaps();
    }

    @Override
    public void drawPeekView(Canvas canvas, int currentWatchFaceWidth, int currentWatchFaceHeight, int currentWatchFaceMarginX) {
        // The face snapshot is rebuilt each time from the current state; the tiled background is
        // made once from the interactive background and then reused.
        mWatchFaceScaledBitmap = getWatchFaceBmp(currentWatchFaceWidth, currentWatchFaceHeight, currentWatchFaceMarginX);
        if (mPeekBkgBitmap == null) {
            mPeekBkgBitmap = getPeekBkg(mBackgroundBitmap, 48, currentWatchFaceWidth, currentWatchFaceHeight, currentWatchFaceMarginX);
        }
        canvas.drawBitmap(mPeekBkgBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchFaceScaledBitmap, currentWatchFaceMarginX / 2, 0, null);
    }

    private Bitmap getPeekBkg(Bitmap background, int size, int widthPixels, int heightPixels, int currentWatchFaceMarginX) {
        // Takes the top-left size x size pixels of the background, so background must be at least
        // that large or Bitmap.createBitmap throws. The tile is scaled by the same ratio as the
        // face: width 320, margin 40 and size 48 give (280 * 48) / 320 = 42 px.
        Bitmap originBitmap = Bitmap.createBitmap(background, 0, 0, size, size);
        float zoomRatio = (float) ((widthPixels - currentWatchFaceMarginX) * size) / widthPixels;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originBitmap, (int) zoomRatio, (int) zoomRatio, true);
        recycleBmp(originBitmap);
        Bitmap peekBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(peekBitmap);
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0.0f, 0.0f, peekBitmap.getWidth(), peekBitmap.getHeight(), paint);
        // tile the scaled background across the whole peek area
        for (int x = 0; x <= widthPixels / zoomRatio; x++) {
            for (int y = 0; y <= heightPixels / zoomRatio; y++) {
                // Tiles are placed every zoomRatio pixels. With a width of 320 and a ratio of 42,
                // x runs from 0 to 7, and tile 7 starts at 294, still inside the width, so the
                // right edge is covered.
                if (x * zoomRatio < widthPixels && y * zoomRatio < heightPixels)
                    canvas.drawBitmap(scaledBitmap, x * zoomRatio, y * zoomRatio, null);
            }
        }
        recycleBmp(scaledBitmap);
        return peekBitmap;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int currentWatchFaceWidth, int currentWatchFaceHeight, int currentWatchFaceMarginX) {
        // Draws the interactive face without its background onto a full-size transparent bitmap,
        // then scales it to a square of width minus margin; the height argument does not affect
        // the output size. A width of 320 with a margin of 40 gives 280 x 280.
        Bitmap originBitmap = Bitmap.createBitmap(currentWatchFaceWidth, currentWatchFaceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0.0f, 0.0f, originBitmap.getWidth(), originBitmap.getHeight(), paint);
        drawInterNoBg(canvas);
        Bitmap dwbitmap = Bitmap.createScaledBitmap(originBitmap, currentWatchFaceWidth - currentWatchFaceMarginX,
                currentWatchFaceWidth - currentWatchFaceMarginX, true);
        recycleBmp(originBitmap);
        return dwbitmap;
    }

    /**
     * Top-left corners of the slots from the last interactive draw; they stay 0 until one has
     * happened.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * The date rectangle is 32 x 47 dp, centred on the background width and starting at date_top.
     * One rectangle per slot follows, sized like the slot background, with its type taken from
     * that slot's option.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<ItemRectInfo>();

        int w = dp2px(mContext, 32);
        int x = mBackgroundBitmap.getWidth() / 2 - w / 2;
        int y = date_top;
        int h = dp2px(mContext, 47);
        list.add(createDateItemRectInfo(x, y, w, h));

        if (mInfoNum == 1) {
            list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
        } else if (mInfoNum == 2) {
            list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
        } else if (mInfoNum == 3) {
            list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
        }
        return list;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect(left, top
                , left + mCircleBackgroundBitmap.getWidth()
                , top + mCircleBackgroundBitmap.getHeight());
        info.type = ItemRectInfo.option2ItemType(option);
        return info;
    }

    /**
     * Picks the text for a slot. With Wear 2.0 features it reads the complication at index
     * whichCircle-1 if one exists, otherwise it falls back to an empty icon and "-/-"; without
     * them it reads the option itself. The option then selects which builder makes the icon and
     * info bitmaps.
     */
    private void RefreshBitmapDetail(String option, int whichCircle) {
        String iconStr = "";
        String infoStr = "-/-";

        if (getIsSupportWear20Feature()) {
            if ((mDrawingInfoArrayList.size() > whichCircle - 1)
                    && (getComplicationData().get(mDrawingInfoArrayList.get(whichCircle - 1).getComplicationId()) != null)) {
                iconStr = getAsusIconString(whichCircle - 1);
                infoStr = getAsusInfoString(whichCircle - 1);
            }
        } else {
            iconStr = getIconFromOption(option);
            infoStr = getValueFromOption(option);
        }

        // Reset here because getInfo2Bmp shrinks mText1Paint, and getInfoBmp and
        // getAirPollutionBmp draw at whatever size it has.
        mText1Paint.setTextSize(dp2px(mContext, Text_weather_size));

        if ("Second time zone".equals(option)) {
            mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
            // The icon side of this slot is zone text drawn with getInfoBmp, not an icon-font
            // glyph.
            setOptBmp(whichCircle, getInfoBmp(iconStr), getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(whichCircle, getIconBmp(iconStr), getAirPollutionBmp());
        } else if ("Weather".equals(option)) {
            setOptBmp(whichCircle, getIconBmp(iconStr), getWeatherInfoBitmap());
        } else if ("Missed call".equals(option)
                || "un_read_email".equals(option)
                || "un_read_gmail".equals(option)) {
            // Both sides get the same combined icon-and-count bitmap, so a flip changes nothing
            // visible for these options.
            setOptBmp(whichCircle,
                    getMissedCallBitmap(iconStr, infoStr),
                    getMissedCallBitmap(iconStr, infoStr));
        } else if ("Daily steps".equals(option)) {
            setOptBmp(whichCircle,
                    getIconBmp(iconStr), getInfo2Bmp("Steps", infoStr));
        } else if ("Calorie".equals(option)) {
            setOptBmp(whichCircle,
                    getIconBmp(iconStr), getInfo2Bmp("Kcal", infoStr));
        } else {
            setOptBmp(whichCircle,
                    getIconBmp(iconStr), getInfoBmp(infoStr));
        }
    }

    /**
     * Slot ids 1, 2 and 3 are left, right and bottom; other ids are ignored.
     */
    private void setOptBmp(int id, Bitmap iconBmp, Bitmap infoBmp) {
        if (id == 1) {
            mLeftIconBitmap = iconBmp;
            mLeftInfoBitmap = infoBmp;
        } else if (id == 2) {
            mRightIconBitmap = iconBmp;
            mRightInfoBitmap = infoBmp;
        } else if (id == 3) {
            mBottomIconBitmap = iconBmp;
            mBottomInfoBitmap = infoBmp;
        }
    }

    /**
     * Rebuilds only the slots in use. It then restarts the second-time-zone minute cycle and the
     * calendar overlay at once when they apply, replacing any pending run.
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

        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

        if (mIsSyncWithCalendar) {
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }

    }

    /**
     * Replaces the interactive and ambient digit and month bitmaps together.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        mMonthBitmap = getMonthBitmap();
        mLeftDateBitmap = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNom(TimeUtils.getDay().getRight_date());

        mAmMonBmp = getAmMonthBitmap();
        mAmLeftDateBmp = getAmDateNom(TimeUtils.getDay().getLeft_date());
        mAmRightDateBmp = getAmDateNom(TimeUtils.getDay().getRight_date());
    }

    /**
     * When visible, schedules the next flip and a bitmap refresh 50 ms later, which also restarts
     * the minute and calendar cycles. When hidden, resets the flip state and stops all three
     * repeating messages.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO,
                    mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                            : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);

            // Delay 50ms to refresh the bitmaps.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mShowIcon = false;
            needChange = false;
            mShowAm = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
        }
    }


    /**
     * Draws a small dial for the second time zone: hour and minute hands rotated for mTimeZoneStr
     * about the centre of a slot-sized transparent bitmap.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap retBmp = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(), mCircleBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        float centerX = mCircleBackgroundBitmap.getWidth() / 2;
        float centerY = mCircleBackgroundBitmap.getHeight() / 2;

        drawPointer(canvas, mLittleHourPointerBitmap,
                TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        drawPointer(canvas, mLittleMinutePointerBitmap,
                TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        return retBmp;
    }


    /**
     * The text is centred because mText1Paint is centre-aligned. With an icon, the pair is centred
     * together: a 100 px slot, a 20 px icon and 30 px of text put the icon at 25-45 and centre the
     * text at 60, spanning 45-75.
     */
    private Bitmap getAirPollutionBmp() {
        float left = mCircleBackgroundBitmap.getWidth() / 2;
        int top = dp2px(mContext, otherIconTopMargin);
        Bitmap tmpBmp = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(), mCircleBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBmp);

        // Without a value, or with air icons disabled, only the text is drawn, centred in the
        // slot.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect r = new Rect();
            mText1Paint.getTextBounds(air_pollution, 0, air_pollution.length(), r);
            int x = (mPmIcon.getWidth() + r.width());
            left -= (x) / 2;
            // Ambient draws the ambient icon but positions it by mPmIcon's width.
            if (mAmbient) {
                canvas.drawBitmap(mAmPmIcon, left, top - dp2px(mContext, Text_step_label_size + 3), null);
            } else {
                canvas.drawBitmap(mPmIcon, left, top - dp2px(mContext, Text_step_label_size + 3), null);
            }
            left += (x) / 2;
            left += mPmIcon.getWidth() / 2;
        }
        canvas.drawText(air_pollution, left, top, mText1Paint);
        return tmpBmp;
    }

    private Bitmap getWeatherInfoBitmap() {
        Bitmap ret;
        float left;
        float top;
        // "-/-" means there is no reading, so it is drawn alone. Otherwise the number and a
        // Celsius or Fahrenheit sign go on two lines, with the unit one weather-text height lower.
        if (temperatureS.equals("-/-")) {
            left = dp2px(mContext, otherIconLeftMargin);
            top = dp2px(mContext, otherIconTopMargin);
            int[] dp = {(int) left, (int) top};
            mText1Paint.setTextSize(dp2px(mContext, Text_weather_size));
            ret = getIconBitmap(temperatureS, dp, mText1Paint);
        } else {
            left = dp2px(mContext, otherIconLeftMargin + 1);
            top = dp2px(mContext, otherIconLeftMargin + 1);
            int[] dp1 = {(int) left, (int) top};
            top = top + (dp2px(mContext, Text_weather_size));
            int[] dp2 = {(int) left, (int) top};

            mText1Paint.setTextSize(dp2px(mContext, Text_weather_size));
            mText2Paint.setTextSize(dp2px(mContext, Text_weather_unit_size));

            String weather = String.valueOf(
                    mIsCTemperature ?
                            temperature : CommonUtils.c2f(mOptionDataBase.getTemperatureF()));
            String strUnit;
            if (mIsCTemperature) {
                strUnit = "\u2103";
            } else {
                strUnit = "\u2109";
            }

            ret = getInfoBitmap(weather, strUnit,
                    dp1, dp2, mText1Paint, mText2Paint);
        }
        return ret;
    }

    /**
     * The icon glyph goes at 38 dp and the count below it, lower by the mid margin plus the text
     * size; both are centred on the same x, since the paints are centre-aligned.
     */
    private Bitmap getMissedCallBitmap(String missCallNum, String missCallInfo) {
        float left;
        float top;
        left = dp2px(mContext, otherIconLeftMargin) + 1;
        top = dp2px(mContext, 38);
        int dp1[] = {(int) left, (int) top};
        top = top + dp2px(mContext, missedCallIconInfoMidMargin + Text_missed_call_size);
        int dp2[] = {(int) left, (int) top};

        mIconPaint.setTextSize(dp2px(mContext, Icon_missed_call_size));
        mText1Paint.setTextSize(dp2px(mContext, Text_missed_call_size));
        return getInfoBitmap(missCallNum, missCallInfo, dp1, dp2, mIconPaint, mText1Paint);
    }


    /**
     * Each builder returns a new slot-sized transparent bitmap. The coordinates give the text
     * baseline, with x read according to the paint's alignment.
     */
    private Bitmap getIconBitmap(String str, int[] dp, Paint paint) {
        Bitmap retBitmap = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(),
                mCircleBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);
        canvas.drawText(str, dp[0], dp[1], paint);
        return retBitmap;
    }

    private Bitmap getInfoBitmap(String text1, String text2, int[] dp1, int[] dp2,
                                 Paint paint1, Paint paint2) {
        Bitmap retBitmap = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(),
                mCircleBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);
        canvas.drawText(text1, dp1[0], dp1[1], paint1);
        canvas.drawText(text2, dp2[0], dp2[1], paint2);
        return retBitmap;
    }

    /**
     * Uses mText1Paint at its current size, so callers must set that size first.
     */
    private Bitmap getInfoBmp(String str) {
        return getIconBitmap(str, new int[]{dp2px(mContext, otherIconLeftMargin),
                dp2px(mContext, otherIconTopMargin)}, mText1Paint);
    }

    /**
     * Icon glyphs use the icon-font paint at Icon_others_size.
     */
    private Bitmap getIconBmp(String str) {
        int[] position = new int[]{dp2px(mContext, otherIconLeftMargin),
                dp2px(mContext, otherIconTopMargin)};
        mIconPaint.setTextSize(dp2px(mContext, Icon_others_size));
        return getIconBitmap(str, position, mIconPaint);
    }

    /**
     * The label goes at 36 dp in small type and the value 20 dp lower in larger type; this leaves
     * mText1Paint at the label size.
     */
    private Bitmap getInfo2Bmp(String label, String value) {
        float left = dp2px(mContext, otherIconLeftMargin + 1);
        float top = dp2px(mContext, 36);
        int dp1[] = {(int) left, (int) top};
        top = top + dp2px(mContext, 20);
        int dp2[] = {(int) left, (int) top};
        mText1Paint.setTextSize(dp2px(mContext, Text_step_label_size));
        mText2Paint.setTextSize(dp2px(mContext, Text_step_num_size));
        return getInfoBitmap(label, value, dp1, dp2, mText1Paint, mText2Paint);
    }

    private Bitmap getMonthBitmap() {
        // The lower-cased month name selects the month bitmap resource.
        return readBitMap("asus_watchface_typec3_date_" + TimeUtils.getMonth(mContext).toLowerCase());
    }

    /**
     * One bitmap per digit value passed in.
     */
    private Bitmap getDateNom(int num) {
        return readBitMap("asus_watchface_typec3_date_nom" + num);
    }

    //#am
    private Bitmap getAmDateNom(int num) {
        return readBitMap("asus_watch_" + num + "_am");
    }

    /**
     * Builds the ambient month by placing one bitmap per letter from left to right; the width is
     * the sum of the letter widths and the height is that of the "a" bitmap. Letters 10, 9 and 11
     * px wide give a 30 px bitmap, with letters at x=0, 10 and 19. Each letter is read again for
     * drawing and again for advancing.
     */
    private Bitmap getAmMonthBitmap() {
        String mon = TimeUtils.getMonth(mContext);
        int widths = 0;
        for (int charIndex = 0; charIndex < mon.length(); charIndex++) {
            widths += getAmMonthNom(mon.substring(charIndex, charIndex + 1)).getWidth();
        }

        Bitmap mTempBitmap = Bitmap.createBitmap(widths,
                getAmMonthNom("a").getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mTempBitmap);
        int x = 0;
        for (int i = 0; i < mon.length(); i++) {
            canvas.drawBitmap(getAmMonthNom(mon.substring(i, i + 1)), x, 0, null);
            x += getAmMonthNom(mon.substring(i, i + 1)).getWidth();
        }
        return mTempBitmap;
    }

    private Bitmap getAmMonthNom(String letter) {
        return readBitMap("asus_watch_" + letter.toLowerCase() + "_am");
    }
}

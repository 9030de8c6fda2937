/*
 * Draws an analog watch face with hour, minute and second hands, a month and two-digit day, up to
 * three round info slots and a calendar overlay, and supplies tap rectangles for the slots. init
 * loads the bitmaps, refreshDateRelatedBitmaps supplies the date images, and refreshBitmaps
 * renders each slot into an interactive and an ambient bitmap. Drawing composes these into the
 * base class's reuse bitmap and adds the second hand on top, recording the slot positions that
 * getItemsInfo returns. A Handler re-renders the second-time-zone slot each minute, reloads
 * calendar overlays, and refreshes shortly after the face becomes visible.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Freelauncher_c extends WatchFaceModuleBase {

    private static final String TAG = "Freelauncher";

    /**
     * Most values here are dp sizes passed through dp2px where they are used. InfoBmpLeftMargin
     * and InfoBmpTopMargin are instead added as raw pixels in drawInformation.
     */
    private static final int INFO_TOP_MARGIN = 10;
    private static final int INFO_RADIUS = 68;
    private static final int ICON_SIZE = 20;
    private static final int MONTH_TOP_MARGIN = 180;
    private static final int LEFT_CIRCLE_LEFT_MARGIN = 32;
    private static final int TOP_CIRCLE_TOP_MARGIN = 40;
    private static final int DATE_MONTH_MID_MARGIN = 4;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_MID_MARGIN = 4;
    private static final int TEXT_SIZE = 17;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    // bitmap margin to info icon
    private static final int InfoBmpLeftMargin = 17;
    private static final int InfoBmpTopMargin = 14;
    /**
     * Period of the second-time-zone refresh. The handler aligns each reschedule to the next
     * multiple of this value in wall-clock milliseconds.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int REFRESH_CALENDAR = 3;
    /**
     * Despite its value, this is a message code and not a delay. onVisibilityChanged supplies the
     * actual 50 ms delay.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Its width is used as the face size when centring the date rect and the side slots, both
     * horizontally and vertically.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mCalendarBitmap;
    private Bitmap mCalendarHighlightBitmap;
    private Bitmap mSecondPointerBitmap;
    private Bitmap mDotBitmap;
    /**
     * Set only by refreshDateRelatedBitmaps. getItemsInfo and drawDate read the sizes of these
     * bitmaps, so that method must run before either of them.
     */
    private Bitmap mMonthBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    /**
     * Rendered images for slots 1, 2 and 3, written only through setOptBmp, with the ambient
     * counterparts kept below.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mBottomBitmap;
    private Bitmap mCircleBackground1Bitmap;
    private Bitmap mCircleBackground2Bitmap;
    private Bitmap mCircleBackground3Bitmap;
    /**
     * Calendar overlays built by the REFRESH_CALENDAR handler. They stay null until the first
     * refresh, which is why drawCalendarInfo checks them.
     */
    private Bitmap mRefreshCalendarBitmap;
    private Bitmap mRefreshCalendarHighlightBitmap;

    // ambient mode bitmap
    private Bitmap mAmLeftBitmap;
    private Bitmap mAmRightBitmap;
    private Bitmap mAmBottomBitmap;
    private Bitmap mAmBackgroundBitmap;

    private Camera mCamera1;
    private Paint mIconPaint;
    private Paint mTextPaint;

    /**
     * Side in pixels of each square slot bitmap and tap rectangle: INFO_RADIUS dp, converted once
     * in init.
     */
    private int mInfoLength;
    /**
     * Top-left pixel corners of the left, right and top slots. drawInterActiveInfo records them on
     * each redraw and getItemsInfo reads them, so tap rectangles sit at 0,0 until the first
     * interactive draw with slots.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    /**
     * Wall-clock time up to which the calendar overlays are drawn. It is set only when the handler
     * schedules the next calendar refresh.
     */
    private long nextTimeToRefreshCalendar;

    /**
     * Event list rebuilt on each calendar refresh and filled by CommonUtils from the base-class
     * calendar string.
     */
    private ArrayList<EventTime> cal_array = null;

    /**
     * The Handler(Callback) constructor binds to the Looper of the constructing thread. All timer
     * work in this class goes through this handler.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void init(boolean trueAmOrFalsePeek, String command) {
        // mInfoLength must be set before any slot bitmap or tap rectangle is built, because all of
        // them size from it.
        mInfoLength = dp2px(mContext, INFO_RADIUS);
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
        mCamera1 = new Camera();

        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mDotBitmap = readBitMap("asus_watch_c_dot");

        mCircleBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
        mCircleBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
        mCircleBackground3Bitmap = readBitMap("asus_watch_bg_info_3");

        mHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");
        mLittleHourPointerBitmap = readBitMap("asus_watch_Pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_Pointer_little_minute");

        mCalendarBitmap = readBitMap("asus_watch_c_calendar");
        mCalendarHighlightBitmap = readBitMap("asus_watch_c_calendar_h");

        // The face's own bitmaps and paints are in place before super.init runs. initComplication
        // runs after it and configures the base class's complication layout info.
        super.init(trueAmOrFalsePeek, command);
        initComplication();
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // The first entry is always the date area. Then comes one entry per slot up to mInfoNum,
        // using the complication's PendingIntent on Wear 2.0 and otherwise an item type derived
        // from the option string. An mInfoNum outside 1..3 yields only the date entry.
        ArrayList<ItemRectInfo> mItemRectInfoList = new ArrayList<>();
        // The date rect is 40 dp wide, centred on the background, and runs from the month top
        // through both image heights plus the gap. For example, with a 400 px background and 40 dp
        // as 60 px, viewLeft = 200 - 30 = 170.
        int dateDisplayWidth = dp2px(mContext, 40);
        int viewLeft = mBackgroundBitmap.getWidth() / 2 - dateDisplayWidth / 2;
        int viewTop = dp2px(mContext, MONTH_TOP_MARGIN);

        mItemRectInfoList.add(createDateItemRectInfo(viewLeft, viewTop, dateDisplayWidth,
                dp2px(mContext, DATE_MONTH_MID_MARGIN) + mMonthBitmap.getHeight() + mLeftDateBitmap.getHeight()));

        if (mInfoNum == 1) {
            if(getIsSupportWear20Feature()){
                mItemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            }else {
                mItemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if(getIsSupportWear20Feature()){
                mItemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                mItemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            }else {
                mItemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mItemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if(getIsSupportWear20Feature()) {
                mItemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                mItemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                mItemRectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            }else {
                mItemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mItemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                mItemRectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return mItemRectInfoList;
    }

    @Override
    public int getFreshTime() {
        // The one-second refresh applies only when TimeUtils reports tick mode and no slot is
        // shown. Any slot forces 100 ms.
        return TimeUtils.getIsTick() && mInfoNum == 0 ? 1000 : 100;
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The day is shown as two separate digit images, built from the left and right digits
        // given by TimeUtils.getDay().
        mMonthBitmap = getMonthBitmap();
        mLeftDateBitmap = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNom(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The background goes under everything; drawInterNoBg then paints the cached layer and the
        // second hand.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    private void drawInterNoBg(Canvas canvas) {
        // The cached layer is redrawn into the base-class reuse canvas only when
        // getIsEnableUpdateReuseView allows it; otherwise the previous reuse bitmap is blitted
        // unchanged. The call order sets the stacking: date, then slots, calendar, dot, and
        // finally the hour and minute hands.
        float center_x = canvas.getWidth() / 2.0F;
        float center_y = canvas.getHeight() / 2.0F;

        if (getIsEnableUpdateReuseView(canvas.getWidth(), canvas.getHeight())) {

            drawDate(reuseViewCanvas, canvas.getWidth());

            // Screenshot mode leaves the slots out of the cached layer.
            if (!getIsScreenShotModeEnabled()) {
                drawInterActiveInfo(reuseViewCanvas);
            }
            drawCalendarInfo(reuseViewCanvas);
            reuseViewCanvas.drawBitmap(mDotBitmap, 0, 0, null);
            drawPointer(reuseViewCanvas, mHourPointerBitmap, TimeUtils.getHrRot(), center_x, center_y);
            drawPointer(reuseViewCanvas, mMinutePointerBitmap, TimeUtils.getMinRot(), center_x, center_y);
        }
        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);
        // The second hand is drawn on the output canvas every frame, outside the cache, and is
        // skipped in ambient mode.
        if (!mAmbient) {
            drawPointer(canvas, mSecondPointerBitmap, TimeUtils.getSecRot(), center_x, center_y);
        }
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient frames reuse the same cached layer over a separate ambient background. The
        // mAmbient check in drawInterNoBg drops the second hand.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }

    @Override
    public void drawPeekView(Canvas canvas, int mid_x, int mid_y, int second_max_len) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int mid_x, int mid_y, int second_max_len) {

    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first of the three options equal to "Second time zone" is re-rendered on each
        // ambient tick, so its little hands advance. Both its interactive and ambient images get a
        // fresh render.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void refreshBitmaps() {
        // Slots beyond mInfoNum keep whatever bitmaps they already had.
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
        // Removing and then sending starts the minute timer immediately without queuing
        // duplicates; the handler keeps it going while visible. mOpt1 to mOpt3 must be non-null
        // here, because equals is called on each.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

        // The same remove-then-send pattern restarts the calendar refresh, which then reschedules
        // itself from the delay it computes.
        if (mIsSyncWithCalendar) {
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }
    }

    /**
     * count is the 1-based slot, and complication lists are indexed with count - 1. The text size
     * is reset first because mTextPaint is shared and getTimeZoneInfoBitmap sets it to 13 dp. The
     * second-time-zone and air_pollution options take precedence over the Wear 2.0 path.
     */
    private void RefreshBitmapDetail(String option, int count) {
        String icon_string = getIconFromOption(option);
        String info_string = getValueFromOption(option);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        if ("Second time zone".equals(option)) {
            setOptBmp(count, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(count, getAirIconInfoBmp(icon_string, info_string), getAmAirIconInfoBmp(icon_string, info_string));
        } else if (getIsSupportWear20Feature()) {
            // If the drawing list is too short or the slot has no complication data, both images
            // become new INFO_RADIUS-dp bitmaps with nothing drawn on them. For example, count 3
            // with two drawing entries gives 2 <= 2, so slot 3 gets these empty bitmaps.
            if (mDrawingInfoArrayList.size() <= count - 1) {
                setOptBmp(count, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                        dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                        dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
            } else if (getComplicationData().get(mDrawingInfoArrayList.get(count - 1).getComplicationId()) != null) {
                // Slots that pass the base-class widget check use this face's own icon-over-text
                // layout. Other complications are rendered by the base class.
                if (getIsASUSWidget(count - 1)) {
                    setOptBmp(count, getIconInfoBmp(getAsusIconString(count - 1),
                            getAsusInfoString(count - 1)), getIconInfoBmp(getAsusIconString(count - 1), getAsusInfoString(count - 1)));
                } else {
                    setOptBmp(count, getNonAsusBitmap(count - 1), getNonAsusBitmap(count - 1));
                }
            } else {
                setOptBmp(count, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                        dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                        dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
            }
        } else {
            setOptBmp(count, getIconInfoBmp(icon_string, info_string), getIconInfoBmp(icon_string, info_string));
        }
    }

    /**
     * Index 1, 2 and 3 map to the left, right and bottom fields; drawInterActiveInfo places the
     * bottom ones at the top of the face. Any other index is ignored.
     */
    private void setOptBmp(int index, Bitmap bitmap, Bitmap amBitmap) {
        if (index == 1) {
            mLeftBitmap = bitmap;
            mAmLeftBitmap = amBitmap;
        } else if (index == 2) {
            mRightBitmap = bitmap;
            mAmRightBitmap = amBitmap;
        } else if (index == 3) {
            mBottomBitmap = bitmap;
            mAmBottomBitmap = amBitmap;
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        // With low-bit ambient, antialiasing is off while ambient and back on when interactive.
        // Slot bitmaps are then re-rendered with the new paint state.
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
        refreshBitmaps();
    }

    private void drawCalendarInfo(Canvas canvas) {
        // Overlays show only while the face is visible, calendar sync is on, and the current time
        // is before nextTimeToRefreshCalendar. Once that time passes without a new schedule,
        // nothing is drawn here.
        if (!mVisible || !mIsSyncWithCalendar) {
            return;
        }
        if (System.currentTimeMillis() < nextTimeToRefreshCalendar) {
            if (mRefreshCalendarBitmap != null) {
                canvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
            }
            if (mRefreshCalendarHighlightBitmap != null) {
                canvas.drawBitmap(mRefreshCalendarHighlightBitmap, 0, 0, null);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Becoming visible schedules a single refreshBitmaps 50 ms later, removing any pending one
        // so repeated changes coalesce. Hiding stops the minute and calendar timers; the next
        // refreshBitmaps restarts them.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
        }
    }

    private void drawDate(Canvas canvas, int width) {

        // The month image is centred horizontally at MONTH_TOP_MARGIN dp. The two day digits sit
        // at 184 dp plus the month height, the left one ending at the horizontal centre and the
        // right one starting there. For example, width 400 and a 30 px left digit give x = 170 and
        // x = 200.
        int dateY = dp2px(mContext, 184) + mMonthBitmap.getHeight();
        int left_bmp_w = width / 2 - mLeftDateBitmap.getWidth();
        canvas.drawBitmap(mLeftDateBitmap, left_bmp_w, dateY, null);
        int right_bmp_w = width / 2;
        canvas.drawBitmap(mRightDateBitmap, right_bmp_w, dateY, null);
        int top_bmp_h = dp2px(mContext, MONTH_TOP_MARGIN);
        int month_w = width / 2 - mMonthBitmap.getWidth() / 2;
        canvas.drawBitmap(mMonthBitmap, month_w, top_bmp_h, null);
    }

    @Override
    public void unInit() {
        // Pending messages are dropped first, so no handler callback renders into or reads bitmaps
        // after they are recycled. mPmIcon and mAmPmIcon are base-class fields and are recycled
        // here too.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mDotBitmap);
        recycleBmp(mCircleBackground1Bitmap);
        recycleBmp(mCircleBackground2Bitmap);
        recycleBmp(mCircleBackground3Bitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mMonthBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mLeftBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mAmLeftBitmap);
        recycleBmp(mAmRightBitmap);
        recycleBmp(mAmBottomBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHighlightBitmap);
        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHighlightBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // The camera and paints are released by nulling them; init creates new ones.
        if (mCamera1 != null) mCamera1 = null;
        if (mIconPaint != null) mIconPaint = null;
        if (mTextPaint != null) mTextPaint = null;
    }

    private void drawInterActiveInfo(Canvas canvas) {
        // Picks the background matching mInfoNum, draws each slot and stores its corner for
        // getItemsInfo. Side slots sit LEFT_CIRCLE_LEFT_MARGIN dp in from each edge and are
        // centred vertically using the background width. For example, with width 400, 32 dp as 32
        // px and mInfoLength 68: left at 32, right at 400 - 32 - 68 = 300, both with top 200 - 34
        // = 166.
        if (mInfoNum == 2) {
            canvas.drawBitmap(mCircleBackground2Bitmap, 0, 0, null);
            float left_left = dp2px(mContext, LEFT_CIRCLE_LEFT_MARGIN);
            float left_top = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            drawInformation(left_left, left_top, canvas, 1);
            mOptLeft_left = (int) left_left;
            mOptLeft_top = (int) left_top;

            float right_left = mBackgroundBitmap.getWidth() - dp2px(mContext, LEFT_CIRCLE_LEFT_MARGIN) - mInfoLength;
            drawInformation(right_left, left_top, canvas, 2);
            mOptRight_left = (int) right_left;
            mOptRight_top = (int) left_top;
        } else if (mInfoNum == 3) {
            canvas.drawBitmap(mCircleBackground3Bitmap, 0, 0, null);
            float left_left = dp2px(mContext, LEFT_CIRCLE_LEFT_MARGIN);
            float left_top = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            drawInformation(left_left, left_top, canvas, 1);
            mOptLeft_left = (int) left_left;
            mOptLeft_top = (int) left_top;

            float right_left = mBackgroundBitmap.getWidth() - dp2px(mContext, LEFT_CIRCLE_LEFT_MARGIN) - mInfoLength;
            drawInformation(right_left, left_top, canvas, 2);
            mOptRight_left = (int) right_left;
            mOptRight_top = (int) left_top;

            // Slot 3 is centred on the canvas width at TOP_CIRCLE_TOP_MARGIN dp.
            float top_left = canvas.getWidth() / 2 - mInfoLength / 2;
            float top_top = dp2px(mContext, TOP_CIRCLE_TOP_MARGIN);
            drawInformation(top_left, top_top, canvas, 3);
            mOptTop_left = (int) top_left;
            mOptTop_top = (int) top_top;
        } else if (mInfoNum == 1) {
            // With a single slot, slot 1 takes the top-centre position instead of the left.
            canvas.drawBitmap(mCircleBackground1Bitmap, 0, 0, null);
            float left_left = canvas.getWidth() / 2 - mInfoLength / 2;
            float left_top = dp2px(mContext, TOP_CIRCLE_TOP_MARGIN);
            drawInformation(left_left, left_top, canvas, 1);
            mOptLeft_left = (int) left_left;
            mOptLeft_top = (int) left_top;
        }

    }

    private void drawInformation(float left, float top, Canvas canvas, int index) {
        // The offset changes only the local draw position. The corners stored by
        // drawInterActiveInfo, and so the tap rectangles, keep the unshifted values.
        if (isWear20AndNoneAsusWidget(index)) {
            // non-ASUS complication bitmaps are offset inside the info circle
            left += InfoBmpLeftMargin;
            top += InfoBmpTopMargin;
        }
        // index selects the slot bitmap; values outside 1..3 draw nothing.
        if (index == 1) {
            canvas.drawBitmap(mLeftBitmap, left, top, null);
        } else if (index == 2) {
            canvas.drawBitmap(mRightBitmap, left, top, null);
        } else if (index == 3) {
            canvas.drawBitmap(mBottomBitmap, left, top, null);
        }
    }

    /**
     * Whether the slot shows a Wear 2.0 non-ASUS complication.
     */
    private boolean isWear20AndNoneAsusWidget(int index) {
        // index is 1-based here and is converted to the 0-based slot for the base-class check.
        return getIsSupportWear20Feature() && !getIsASUSWidget(index - 1);
    }

    private Bitmap getDateNom(int nom) {
        // The resource name is the fixed prefix with the number appended, so each value needs its
        // own bundled image.
        return readBitMap("asus_watch_a_date_nom" + nom);
    }

    private Bitmap getMonthBitmap() {
        // The resource name ends with the lower-cased month string from TimeUtils, so that string
        // must match a bundled image name.
        return readBitMap("asus_watch_a_date_" + TimeUtils.getMonth(mContext).toLowerCase());
    }

    /**
     * Renders a mini clock for mTimeZoneStr: the zone name, AM/PM and the little hour and minute
     * hands around the centre. The value named infox is used as a y baseline. For example,
     * mInfoLength 68 at one pixel per dp gives centre 34, a name baseline of 56 and an AM/PM
     * baseline of 34 - 8 = 26.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(
                mInfoLength,
                mInfoLength,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int center_x = mInfoLength / 2;
        int center_y = mInfoLength / 2;
        // This leaves mTextPaint at 13 dp; later callers set their own size before drawing.
        mTextPaint.setTextSize(dp2px(mContext, 13));
        float infox = center_x + dp2px(mContext, 22);
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), center_x, infox, mTextPaint);
        float amPmY = center_x - dp2px(mContext, INFO_TOP_MARGIN - 2);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), center_x, amPmY, mTextPaint);
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), center_x, center_y);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), center_x, center_y);

        return bitmap;
    }

    /**
     * Draws the icon glyph at 30 dp and the value one text line lower. When the pollution value is
     * "-/-" or air icons are off, the text is simply centred. Otherwise the icon and text form one
     * centred group, whose width is the icon plus the measured bounds of air_pollution.
     */
    private Bitmap getAirIconInfoBmp(String icon, String info) {
        Bitmap bitmap = Bitmap.createBitmap(
                mInfoLength,
                mInfoLength,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int center_x = mInfoLength / 2;
        int iconY = dp2px(mContext, 30);
        canvas.drawText(icon, center_x, iconY, mIconPaint);
        int infoY = iconY + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        if (air_pollution.equalsIgnoreCase("-/-") || !ImageUtils.isAirIconEnable) {
            canvas.drawText(info, center_x, infoY, mTextPaint);
        } else {
            Rect targetRect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), targetRect);
            int iconWidth = mPmIcon.getWidth() + targetRect.width();
            // For example, with centre 34, a 10 px icon and 30 px text: group width 40, icon at x
            // 14, and the centre-aligned text at 14 + 20 + 5 = 39. The icon's vertical centre
            // lands 0.375 times the 17 dp size above the baseline.
            int left = center_x - iconWidth / 2;

            canvas.drawBitmap(mPmIcon,
                    left,
                    infoY - (dp2px(mContext, TEXT_INFO_ICON_SIZE) * 0.75F + mPmIcon.getHeight()) / 2.0F,
                    null);
            canvas.drawText(info, left + iconWidth / 2 + mPmIcon.getWidth() / 2, infoY, mTextPaint);
        }
        return bitmap;
    }

    /**
     * Same layout as getAirIconInfoBmp, but uses mAmPmIcon to produce the ambient image for the
     * slot.
     */
    private Bitmap getAmAirIconInfoBmp(String icon, String info) {
        Bitmap bitmap = Bitmap.createBitmap(
                mInfoLength,
                mInfoLength,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int center_x = mInfoLength / 2;
        int iconY = dp2px(mContext, 30);
        canvas.drawText(icon, center_x, iconY, mIconPaint);
        int infoY = iconY + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        if (air_pollution.equalsIgnoreCase("-/-") || !ImageUtils.isAirIconEnable) {
            canvas.drawText(info, center_x, infoY, mTextPaint);
        } else {
            Rect targetRect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), targetRect);
            int iconWidth = mAmPmIcon.getWidth() + targetRect.width();
            int left = center_x - iconWidth / 2;

            canvas.drawBitmap(mAmPmIcon,
                    left,
                    infoY - (dp2px(mContext, TEXT_INFO_ICON_SIZE) * 0.75F + mAmPmIcon.getHeight()) / 2.0F,
                    null);
            canvas.drawText(info, left + iconWidth / 2 + mAmPmIcon.getWidth() / 2, infoY, mTextPaint);
        }
        return bitmap;
    }

    /**
     * Same icon-over-text layout without the pollution icon. drawSingleInfo fits the text into the
     * square width less 16 dp.
     */
    private Bitmap getIconInfoBmp(String icon, String info) {
        Bitmap bitmap = Bitmap.createBitmap(
                mInfoLength,
                mInfoLength,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int center_x = mInfoLength / 2;
        int iconY = dp2px(mContext, 30);
        canvas.drawText(icon, center_x, iconY, mIconPaint);

        int infoY = iconY + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        drawSingleInfo(canvas, info, center_x, infoY,
                mInfoLength - dp2px(mContext, 16), TEXT_SIZE, mTextPaint);
        return bitmap;
    }

    /**
     * Builds one white sans-serif paint for each slot that ConstValue reports for mId. The SRC_IN
     * colour filter recolours bitmaps drawn with the paint to its white. The list is wrapped as a
     * single inner list, followed by vertical layout, a 4 dp gap, 20 dp icons with text and 40 dp
     * icon-only.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> iconPaintList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint iconPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            iconPaint.setColorFilter(new PorterDuffColorFilter(iconPaint.getColor(), PorterDuff.Mode.SRC_IN));
            iconPaintList.add(iconPaint);
        }
        paintList.add(iconPaintList);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // Width and height are given as the raw INFO_RADIUS value, while the sizes below pass
        // through dp2px.
        mNonAsusWidgetUIInfo.setBitmapWidth(INFO_RADIUS);
        mNonAsusWidgetUIInfo.setBitmapHeight(INFO_RADIUS);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 40));
    }

    private ItemRectInfo getItemRect(int left, int top) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // The tap rectangle is an mInfoLength square from the stored corner and ignores the
        // drawInformation offset.
        itemRectInfo.rect = new Rect(left, top, mInfoLength + left, mInfoLength + top);
        return itemRectInfo;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, String command) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.option2ItemType(command);
        return itemRectInfo;
    }

    /**
     * Wear 2.0 overload: the type stays UNKNOWN, and tapAction is null when getInfoAction finds no
     * data.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, mInfoLength + left, mInfoLength + top);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    private PendingIntent getInfoAction(int count) {
        // The 1-based slot maps to provider key index count - 1. A slot with no data for that key
        // has no tap action.
        ComplicationData asusWatchCircleComplication = getComplicationData().get(getProviderInfo().keyAt(count - 1));
        if (asusWatchCircleComplication == null) {
            return null;
        }
        return asusWatchCircleComplication.getTapAction();
    }

    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Always returns true, marking every message as handled; unknown codes fall through
            // and are ignored.
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        // Delay to the next whole minute of wall-clock time. At 42500 ms past a
                        // minute, delay = 60000 - 42500 = 17500 ms. Rescheduling stops once the
                        // face is hidden.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case REFRESH_CALENDAR:
                    if (!mVisible || !mIsSyncWithCalendar) {
                        break;
                    }
                    // The previous list is cleared and replaced. The returned delay becomes the
                    // wait before the next calendar refresh.
                    if (cal_array != null) {
                        cal_array.clear();
                        cal_array = null;
                    }
                    cal_array = new ArrayList<>();
                    long delay_time = CommonUtils.getCalendarInfoFromStringOld(cal_array, calendar);
                    // Overlays are drawn onto mutable ARGB_8888 copies, so the template bitmaps
                    // stay unchanged. The highlight overlay gets only the events returned by
                    // getConflictEventFromString.
                    mRefreshCalendarBitmap = ImageUtils.getCalendarInfo(cal_array,
                            mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                    mRefreshCalendarHighlightBitmap = ImageUtils.getCalendarInfo(CommonUtils.getConflictEventFromString(cal_array),
                            mCalendarHighlightBitmap.copy(Bitmap.Config.ARGB_8888, true));
                    // Only delays in [0, 43199000) ms reschedule. Otherwise no further refresh is
                    // queued and nextTimeToRefreshCalendar keeps its old value, so the overlays
                    // stop drawing once that time passes.
                    if (delay_time >= 0 && delay_time < 43199000L) {
                        nextTimeToRefreshCalendar = System.currentTimeMillis() + delay_time;
                        mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, delay_time);
                    }
                    break;
            }
            return true;
        }
    }
}

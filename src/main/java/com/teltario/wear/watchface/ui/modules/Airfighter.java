/*
 * Renders an analog watch face module with a two-digit date, a weekday badge, calendar event
 * layers and up to three circular info slots whose faces flip between an icon and a value.
 * Lifecycle callbacks (init, visibility and ambient changes) load artwork and post messages to
 * mUpdateTimeHandler, which starts flips, refreshes the second-time-zone slot each minute and
 * redraws the calendar layers. refreshBitmaps builds each slot's icon/info pair through
 * RefreshBitmapDetail and setOptBmp, and the draw methods read those pairs. The interactive pass
 * records slot corners that getItemsInfo turns into tap rectangles, and unInit cancels messages
 * before recycling bitmaps.
 */
package com.teltario.wear.watchface.ui.modules;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.text.format.DateUtils;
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

/**
 * Fields not declared here, such as mOpt1 to mOpt3, mInfoNum, mVisible, mAmbient and mTimeZoneStr,
 * are inherited from WatchFaceModuleBase. mInfoNum is handled for 0 to 3 slots; any other value
 * draws no slots and builds no slot bitmaps.
 */
public class Airfighter extends WatchFaceModuleBase {
    //region variable define
    private static final String TAG = "Airfighter";

    /**
     * Period of the second-time-zone refresh; each delay is aligned to the next whole minute of
     * the wall clock rather than counted from when the message ran.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = DateUtils.MINUTE_IN_MILLIS;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int MSG_UPDATE_INFO = 1;
    private static final int REFRESH_CALENDAR = 3;
    /**
     * A message code, not a delay: onVisibilityChanged posts it 50 ms after the face becomes
     * visible so the slot bitmaps are rebuilt.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * A face stays up for its display duration including the flip, so the wait before the next
     * flip is display minus ANIM_DURATION: 4000 - 500 = 3500 ms for the value face and 2000 - 500
     * = 1500 ms for the icon face.
     */
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;
    private static final int ANIM_DURATION = 500;

    /**
     * Slot circle size; converted to dp for the blank slot bitmaps, but passed as a raw 109 to the
     * complication renderer in initComplication.
     */
    private static final int CIRCLE_WIDTH = 109;
    /**
     * Offsets in dp: CIRCLE1 is the upper row (left and right slots), CIRCLE2 the lower,
     * horizontally centred slot; the right slot mirrors CIRCLE1_LEFT_MARGIN from the right edge.
     */
    private static final int CIRCLE1_TOP_MARGIN = 70;
    private static final int CIRCLE2_TOP_MARGIN = 128;
    private static final int CIRCLE1_LEFT_MARGIN = 12;
    private static final int DATE_TOP_MARGIN = 39;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int Icon_size = 28;
    private static final int Text1_size = 11;
    private static final int Text2_size = 20;
    private static final int Week_size = 13;

    private static final int Info2_top_margin = 20;
    private static final int Icon_info_middle_margin = 0;
    private static final int TEXT_INFO_ICON_SIZE = 20;

    /**
     * Wall-clock time the running flip began; drawInterActiveInfo derives the animation step from
     * the tenths of a second elapsed since then.
     */
    private long AnimStartTime;
    /**
     * True while a flip runs; set by MSG_UPDATE_INFO and cleared when the flip ends, the face
     * hides or ambient begins.
     */
    private boolean shouldShowAnim = false;
    /**
     * Guards the single toggle of mShowIcon per flip, so the second half of the animation switches
     * faces once rather than on every frame.
     */
    private boolean shouldChange;
    /**
     * Which face the slots show: icon when true, value bitmap when false. It also selects the 1500
     * or 3500 ms wait before the next flip.
     */
    private boolean mShowIcon;
    private Bitmap mBackgroundBitmap;
    private Bitmap mDotBitmap;
    private Bitmap mDot1Bitmap;
    private Bitmap mInfo1Bmp;
    private Bitmap mInfo2Bmp;
    private Bitmap mInfo3Bmp;
    private Bitmap mAmInfo1Bmp;
    private Bitmap mAmInfo2Bmp;
    private Bitmap mAmInfo3Bmp;
    private Bitmap mWeekBgBmp;
    private Bitmap mLeftDateBmp;
    private Bitmap mRightBmp;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mSecondPointerBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mCalendarBitmap;
    private Bitmap mCalendarHlBitmap;
    /**
     * Scaled copies of the face, rebuilt on each peek draw and recycled in unInit.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    /**
     * Calendar layers drawn onto copies of the two templates by REFRESH_CALENDAR; they are only
     * painted while cal_array holds events.
     */
    private Bitmap mRefreshCalendarBitmap;
    private Bitmap mRefreshCalendarHlBitmap;
    /**
     * Events parsed for the current calendar refresh; each refresh replaces it with a new list,
     * and null or empty means no calendar layer is drawn.
     */
    private ArrayList<EventTime> cal_array = null;
    /**
     * AM/PM label for the second time zone, shown in place of the zone name on alternate icon
     * phases.
     */
    private Bitmap mAmPmTimeZoneBmp;
    private Bitmap mLittleHourBitmap;
    private Bitmap mLittleMinuteBitmap;

    /**
     * One icon/info pair per slot: Left is slot 1, Right slot 2, Bottom slot 3. They are written
     * only through setOptBmp, and a null in either bitmap makes the flip skip that slot.
     */
    private Bitmap mLeftIconBitmap;
    private Bitmap mLeftInfoBitmap;
    private Bitmap mRightIconBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mBottomIconBitmap;
    private Bitmap mBottomInfoBitmap;
    /**
     * Top-left corners of slots 1, 2 and 3 as last drawn in the interactive pass. getItemsInfo
     * builds tap rectangles from them, so they stay 0 until an interactive frame outside
     * screenshot mode has drawn the slots.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private Paint mWeekPaint;
    private Paint mText1Paint;
    private Paint mText2Paint;
    private Paint mIconPaint;

    /**
     * One camera is shared by every slot's flip; save and restore around each use keep one slot's
     * transform out of the next.
     */
    private Camera mCamera1;
    /**
     * mShowAm picks the AM/PM label over the zone name on the second-time-zone icon face.
     * needChange records that an icon face was drawn, so the next value face toggles mShowAm
     * exactly once.
     */
    private boolean mShowAm = false;
    private boolean needChange = false;

    /**
     * Built with the no-argument Handler constructor, so its messages are handled on the Looper of
     * the thread that constructs this module.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mUpdateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_INFO:
                    // Starts a flip; the draw loop picks it up through shouldShowAnim and the
                    // start time recorded here.
                    shouldShowAnim = true;
                    AnimStartTime = System.currentTimeMillis();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Rebuilds the AM/PM and zone-name bitmaps. The else-if chain updates only the
                    // first option set to second time zone, checking mOpt1, then mOpt2, then
                    // mOpt3.
                    mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                    if(mOpt1.equals("Second time zone")){
                       setOptBmp(1, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")){
                       setOptBmp(2, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")){
                       setOptBmp(3, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next minute boundary. For example, at 42,500 ms past the
                        // minute it waits 60,000 - 42,500 = 17,500 ms. Removing first keeps a
                        // single pending message, and the chain stops once the face is not
                        // visible.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case REFRESH_CALENDAR:
                    // Runs only while visible and synced with the calendar; otherwise no follow-up
                    // refresh is posted and the previous layers stay as they were.
                    if (mVisible && mIsSyncWithCalendar) {
                        if (null != cal_array) {
                            cal_array.clear();
                            cal_array = null;
                        }
                        cal_array = new ArrayList<>();
                        long nextTime = CommonUtils.getCalendarInfoFromStringOld(cal_array, calendar);
                        // Mutable ARGB_8888 copies receive the event marks, so the templates stay
                        // untouched for the next refresh. The highlight layer is built from the
                        // conflicting events only.
                        mRefreshCalendarBitmap = ImageUtils.getCalendarInfo(cal_array, mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        mRefreshCalendarHlBitmap = ImageUtils.getCalendarInfo(CommonUtils.getConflictEventFromString(cal_array), mCalendarHlBitmap.copy(Bitmap.Config.ARGB_8888, true));

                        // nextTime is the delay until the next calendar change. Only values from 0
                        // up to but excluding 43,199,000 ms schedule another refresh; a negative
                        // or larger value leaves the next refresh to a later refreshBitmaps call.
                        if (nextTime >= 0 && nextTime < 43199000) {
                            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, nextTime);
                        }
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                     // Delayed rebuild posted when the face becomes visible.
                     refreshBitmaps();
                    break;
            }
        }
    };

    @Override
    public void init(boolean isRound, String location) {
        // Loads all static artwork first. The bitmap builders size and centre everything from
        // mInfo1Bmp, so these loads have to happen before any slot bitmap is built.
        mCamera1 = new Camera();
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mDotBitmap = readBitMap("asus_watch_dot");
        mDot1Bitmap = readBitMap("asus_watch_dot1");
        mInfo1Bmp = readBitMap("asus_watch_info_1");
        mInfo2Bmp = readBitMap("asus_watch_info_2");
        mInfo3Bmp = readBitMap("asus_watch_info_3");
        mAmInfo1Bmp = readBitMap("asus_watch_info_1_am");
        mAmInfo2Bmp = readBitMap("asus_watch_info_2_am");
        mAmInfo3Bmp = readBitMap("asus_watch_info_3_am");
        mWeekBgBmp = readBitMap("asus_watch_week_bg");
        mHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
        mSecondPointerBitmap = readBitMap("asus_watch_pointer_second");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watch_am_pointer_minute");
        mCalendarBitmap = readBitMap("asus_watch_calendar1");
        mCalendarHlBitmap = readBitMap("asus_watch_calendar2");
        mLittleHourBitmap = readBitMap("asus_watch_pointer_little_hour");
        mLittleMinuteBitmap = readBitMap("asus_watch_pointer_little_minute");

        // The three slot paints share one grey and centre alignment, so strings are placed by
        // their centre x. The weekday paint is left-aligned so its text starts at a fixed inset
        // from the badge edge.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size,
                Color.parseColor("#d6d7d8"), Paint.Align.CENTER);
        mText1Paint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), Text1_size,
                Color.parseColor("#d6d7d8"), Paint.Align.CENTER);
        mText2Paint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), Text2_size,
                Color.parseColor("#d6d7d8"), Paint.Align.CENTER);
        mWeekPaint = newPaint(Typeface.SANS_SERIF, Week_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);

        // super.init runs once the paints exist. The resets after it start every session on the
        // value face with no flip running.
        super.init(isRound, location);
        mShowIcon = false;
        mShowAm = false;
        needChange = false;
        shouldChange = false;
        shouldShowAnim = false;

        initComplication();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is switched off while ambient and back on when
        // leaving it.
        if (mLowBitAmbient) {
            mWeekPaint.setAntiAlias(!inAmbientMode);
            mIconPaint.setAntiAlias(!inAmbientMode);
            mText1Paint.setAntiAlias(!inAmbientMode);
            mText2Paint.setAntiAlias(!inAmbientMode);
        }

        // mAmbient is read after super has updated it. Entering ambient cancels any pending flip
        // and resets to the value face; leaving it schedules the next flip after the current
        // face's wait.
        if (mAmbient) {
            mShowIcon = false;
            mShowAm = false;
            needChange = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
        }
        // Slot bitmaps are rebuilt for the new mode; for example, the air-pollution slot chooses
        // its ambient icon through mAmbient.
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // When shown, the first flip is scheduled and the bitmaps are rebuilt after 50 ms. When
        // hidden, flip state is reset and the flip, time-zone and calendar messages are dropped.
        if (visible) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mShowIcon = false;
            mShowAm = false;
            needChange = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
        }
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // Rebuilds the same AM/PM and zone-name bitmaps as MSG_UPDATE_SECOND_TIME without
        // scheduling anything, again only for the first option set to second time zone.
        mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if(mOpt1.equals("Second time zone")){
           setOptBmp(1, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")){
           setOptBmp(2, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")){
           setOptBmp(3, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Loads the two date digit images from resources whose names end with each number.
        mLeftDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightBmp = getDateNom(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public int getFreshTime() {
        // 1000 ms when the clock ticks and no slot exists, since nothing animates. Otherwise 100
        // ms, the same step the flip animation counts in, so each step gets a frame.
        boolean mtimeIsTick = TimeUtils.getIsTick();
        if (mtimeIsTick && mInfoNum == 0) {
            return 1000;
        }
        return 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> rect_list = new ArrayList<>();
        // Date tap area: a 40 dp square centred horizontally, its top 10 dp above the date row at
        // DATE_TOP_MARGIN.
        int W = dp2px(mContext, 40);
        rect_list.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - W / 2, dp2px(mContext, DATE_TOP_MARGIN - 10), W, W));
        // The weekday area is added only when mInfoNum < 3, matching the drawing code, which draws
        // the weekday only for 0 to 2 slots.
        if (mInfoNum < 3) {
            rect_list.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() - mWeekBgBmp.getWidth(), mBackgroundBitmap.getHeight() / 2 - mWeekBgBmp.getHeight() / 2, mWeekBgBmp.getWidth(), mWeekBgBmp.getHeight()));
        }
        // Slot rectangles take their size from the slot circle art and their position from the
        // recorded corners. With Wear 2.0 features the slot's PendingIntent is attached; otherwise
        // the option string decides the item type.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                rect_list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1), mInfo1Bmp));
            } else {
                rect_list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1, mInfo1Bmp));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                rect_list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1), mInfo1Bmp));
                rect_list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2), mInfo2Bmp));
            } else {
                rect_list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1, mInfo1Bmp));
                rect_list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2, mInfo2Bmp));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                rect_list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1), mInfo1Bmp));
                rect_list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2), mInfo2Bmp));
                rect_list.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3), mInfo3Bmp));
            } else {
                rect_list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1, mInfo1Bmp));
                rect_list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2, mInfo2Bmp));
                rect_list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3, mInfo3Bmp));
            }
        }
        return rect_list;
    }

    @Override
    public void unInit() {
        // Messages are removed first so no handler callback runs against a recycled bitmap. Then
        // every bitmap held here, including the two pollution icons, is recycled, and the paints,
        // camera and event list are dropped.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mDotBitmap);
        recycleBmp(mDot1Bitmap);
        recycleBmp(mInfo1Bmp);
        recycleBmp(mAmInfo1Bmp);
        recycleBmp(mInfo2Bmp);
        recycleBmp(mAmInfo2Bmp);
        recycleBmp(mInfo3Bmp);
        recycleBmp(mAmInfo3Bmp);
        recycleBmp(mWeekBgBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightBmp);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mLittleHourBitmap);
        recycleBmp(mLittleMinuteBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHlBitmap);
        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHlBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mAmPmTimeZoneBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        if (null != mWeekPaint)
            mWeekPaint = null;
        if (null != mText1Paint)
            mText1Paint = null;
        if (null != mText2Paint)
            mText2Paint = null;
        if (null != mIconPaint)
            mIconPaint = null;
        if (null != mCamera1)
            mCamera1 = null;
        if (null != cal_array) {
            cal_array.clear();
            cal_array = null;
        }
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient shows the date and slot values but no second hand. The minute hand is drawn
        // before the hour hand, so the hour hand sits on top, the reverse of the interactive
        // order.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        int W = canvas.getWidth();
        int H = canvas.getHeight();
        drawDate(canvas);
        drawAmbientInfo(canvas);
        float cenx = W / 2.0f;
        float ceny = H / 2.0f;
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), cenx, ceny);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), cenx, ceny);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Ambient has no separate variant without a background; the full ambient view is drawn.
        this.drawAmbientView(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int screenWidth, int regionStartX, int regionWidth) {
        // Fills with the background's top-left pixel colour so the area around the scaled face
        // matches it, then draws the face offset by half the region width.
        mWatchFaceScaledBitmap = getWatchFaceBmp(screenWidth, regionStartX, regionWidth);
        canvas.drawColor(mBackgroundBitmap.getPixel(0, 0));
        canvas.drawBitmap(mWatchFaceScaledBitmap, regionWidth / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int screenWidth, int regionStartX, int regionWidth) {
        // Ambient peek uses the same placement as drawPeekView on a black fill.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(screenWidth, regionStartX, regionWidth);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, regionWidth / 2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // Background and the dot overlay come first; everything else is layered on top by
        // drawInterNoBg.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mDot1Bitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void refreshBitmaps() {
        // Rebuilds slots 1 to mInfoNum only; higher slots keep older bitmaps but are never drawn.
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

        // Any option set to second time zone gets an immediate minute message, which then
        // reschedules itself. mOpt1 to mOpt3 are compared with equals, so all three must be
        // non-null.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

        // With calendar sync on, an immediate refresh replaces any pending one.
        if (mIsSyncWithCalendar) {
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }
    }

    //region private method

    private void initComplication() {
        // Builds one tinted paint per slot, with the slot count taken from ConstValue, wrapped in
        // a single inner list for the renderer.
        ArrayList<ArrayList<Paint>> paints = new ArrayList<>();
        ArrayList<Paint> pps = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint pp = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 20, Color.parseColor("#ececec"), Paint.Align.CENTER);
            // The SRC_IN colour filter keeps each source pixel's alpha and replaces its colour, so
            // complication icons draw in solid #ececec whatever their own colours.
            pp.setColorFilter(new PorterDuffColorFilter(pp.getColor(), PorterDuff.Mode.SRC_IN));
            pps.add(pp);
        }
        paints.add(pps);

        mNonAsusWidgetUIInfo.setPaintList(paints);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 44));
    }

    /**
     * slot is 1-based while the complication lists are 0-based, hence slot - 1. With Wear 2.0
     * features the pair comes from the slot's complication; otherwise the icon and value come from
     * the option itself.
     */
    private void RefreshBitmapDetail(String prOpt, int slot) {
        if (getIsSupportWear20Feature()) {
            // The slot needs both a drawing entry and complication data; failing either leaves it
            // blank.
            if (mDrawingInfoArrayList.size() > slot - 1 && getComplicationData().get(mDrawingInfoArrayList.get(slot - 1).getComplicationId()) != null) {
                // One branch rebuilds the pair from the slot's icon and info strings by option
                // type. The other draws the complication's font and background bitmaps through the
                // shared renderer set up in initComplication.
                if (getIsASUSWidget(slot - 1)) {
                    String val = getAsusIconString(slot - 1);
                    String val2 = getAsusInfoString(slot - 1);
                    // For second time zone the AM/PM label is refreshed too, and the icon face is
                    // plain text from getInfoBmp rather than an icon-font glyph.
                    if ("Second time zone".equals(prOpt)) {
                        mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                        setOptBmp(slot, getInfoBmp(val), getTimeZoneInfoBitmap());
                    } else if ("air_pollution".equals(prOpt)) {
                        setOptBmp(slot, getIconBmp(val), getAirPollutionBmp());
                    } else if ("Weather".equals(prOpt)) {
                        setOptBmp(slot, getIconBmp(val), getWeatherInfoBitmap());
                    } else if ("Daily steps".equals(prOpt)) {
                        // Steps and calories draw the live count small on top and the second
                        // string larger below it.
                        setOptBmp(slot, getIconBmp(val), getInfo2Bmp(TimeUtils.getSteps(mContext), val2));
                    } else if ("Calorie".equals(prOpt)) {
                        setOptBmp(slot, getIconBmp(val), getInfo2Bmp(TimeUtils.getKCal(mContext), val2));
                    } else {
                        setOptBmp(slot, getIconBmp(val), getInfoBmp(val2));
                    }
                } else {
                    setOptBmp(slot, getNonAsusBitmap(slot - 1, ComplicationUtils.BitmapType.TYPE_FONT), getNonAsusBitmap(slot - 1, ComplicationUtils.BitmapType.TYPE_BACK));
                }
            } else {
                // With no data, two transparent bitmaps CIRCLE_WIDTH dp square clear the slot.
                // They are non-null, so the flip still runs over an empty circle.
                setOptBmp(slot, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
            }
        } else {
            String val = getIconFromOption(prOpt);
            String val2 = getValueFromOption(prOpt);
            if ("Second time zone".equals(prOpt)) {
                mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                setOptBmp(slot, getInfoBmp(val), getTimeZoneInfoBitmap());
            } else if ("air_pollution".equals(prOpt)) {
                setOptBmp(slot, getIconBmp(val), getAirPollutionBmp());
            } else if ("Weather".equals(prOpt)) {
                setOptBmp(slot, getIconBmp(val), getWeatherInfoBitmap());
            } else if ("Daily steps".equals(prOpt)) {
                setOptBmp(slot, getIconBmp(val), getInfo2Bmp(TimeUtils.getSteps(mContext), val2));
            } else if ("Calorie".equals(prOpt)) {
                setOptBmp(slot, getIconBmp(val), getInfo2Bmp(TimeUtils.getKCal(mContext), val2));
            } else {
                setOptBmp(slot, getIconBmp(val), getInfoBmp(val2));
            }
        }
    }

    private PendingIntent getInfoAction(int slot) {
        // Converts the 1-based slot to the base class's 0-based tap-action index.
        PendingIntent action = getSlotTapAction(slot - 1);
        return action;
    }

    private void setOptBmp(int slot, Bitmap iconBmp, Bitmap infoBmp) {
        // Slot numbers other than 1 to 3 are ignored.
        if (slot == 1) {
            mLeftIconBitmap = iconBmp;
            mLeftInfoBitmap = infoBmp;
        } else if (slot == 2) {
            mRightIconBitmap = iconBmp;
            mRightInfoBitmap = infoBmp;
        } else if (slot == 3) {
            mBottomIconBitmap = iconBmp;
            mBottomInfoBitmap = infoBmp;
        }
    }

    private ItemRectInfo getItemRect(int x, int y, Bitmap b) {
        ItemRectInfo rect = new ItemRectInfo();
        // The rectangle spans the bitmap's full size from (x, y).
        rect.rect = new Rect(x, y, x + b.getWidth(), y + b.getHeight());
        return rect;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent pendingIntent, Bitmap b) {
        // Tap target driven by a PendingIntent; its type stays UNKNOWN.
        ItemRectInfo rect = getItemRect(x, y, b);
        rect.type = ItemRectInfo.ItemType.UNKNOWN;
        rect.tapAction = pendingIntent;
        return rect;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, String prOpt, Bitmap b) {
        // Legacy tap target whose type is derived from the option string.
        ItemRectInfo rect = getItemRect(x, y, b);
        rect.type = ItemRectInfo.option2ItemType(prOpt);
        return rect;
    }

    private Bitmap getDateNom(int number) {
        // Each call reads a fresh bitmap from resources.
        return readBitMap("asus_watch_date_nom" + number);
    }

    //region draw method
    private void drawOverturnAnim(float x, float y, Bitmap iconBmp,
                                  Bitmap infoBmp, Canvas canvas, float rotateY, String prOpt) {
        // If either bitmap is missing, the slot shows only its circle art.
        if ((iconBmp == null) || (infoBmp == null)) {
            return;
        }
        // The pivot is mInfo1Bmp's centre for every slot, which holds because every generated slot
        // bitmap is made at that size.
        float centerX = mInfo1Bmp.getWidth() / 2;
        float centerY = mInfo1Bmp.getHeight() / 2;
        Matrix mMatrix = new Matrix();
        mCamera1.save();
        // The camera's y axis points up, so y is negated to move down the canvas. The bitmap is
        // drawn with the matrix alone, so this translation is what places the slot.
        mCamera1.translate(x, -y, 0);
        mCamera1.rotateY(rotateY);  // 沿Y轴方向做3D旋转
        mCamera1.getMatrix(mMatrix);
        mCamera1.restore();
        // The pre-translate moves the bitmap centre to the origin before the camera transform and
        // the post-translate moves it back, so the slot turns about its own centre.
        mMatrix.preTranslate(-centerX, -centerY);
        mMatrix.postTranslate(centerX, centerY);

        // On the icon face a second-time-zone slot shows either the zone name or the AM/PM label,
        // depending on mShowAm. needChange records that an icon phase happened.
        if (mShowIcon) {
            if (prOpt.equalsIgnoreCase("Second time zone")) {
                if (mShowAm) {
                    canvas.drawBitmap(mAmPmTimeZoneBmp, mMatrix, null);
                } else {
                    canvas.drawBitmap(iconBmp, mMatrix, null);
                }
            } else {
                canvas.drawBitmap(iconBmp, mMatrix, null);
            }
            needChange = true;
        } else {
            // The first value-face frame after an icon phase toggles mShowAm, so the next icon
            // phase shows the other label. The flag is shared, so one toggle per phase covers all
            // slots.
            if (needChange) {
                mShowAm = !mShowAm;
                needChange = false;
            }
            canvas.drawBitmap(infoBmp, mMatrix, null);
        }
    }

    private void drawInformation(float x, float y, Canvas canvas,
                                 float rotateY, int slot) {
        // Passes the slot's stored pair and its own option into the flip, so the second-time-zone
        // check applies per slot.
        if (slot == 1) {
            drawOverturnAnim(x, y, mLeftIconBitmap, mLeftInfoBitmap, canvas, rotateY, mOpt1);
        } else if (slot == 2) {
            drawOverturnAnim(x, y, mRightIconBitmap, mRightInfoBitmap, canvas, rotateY, mOpt2);
        } else if (slot == 3) {
            drawOverturnAnim(x, y, mBottomIconBitmap, mBottomInfoBitmap, canvas, rotateY, mOpt3);
        }
    }

    private void drawWeek(Canvas canvas) {
        // The badge sits flush with the right edge and is vertically centred. Ambient skips the
        // badge but still draws the text.
        int x = canvas.getWidth() - mWeekBgBmp.getWidth();
        int y = canvas.getHeight() / 2 - mWeekBgBmp.getHeight() / 2;
        if (!mAmbient) {
            canvas.drawBitmap(mWeekBgBmp, x, y, null);
        }
        String week = TimeUtils.getWeek(mContext);
        // Baseline 8 px in from the badge's left edge and Week_size dp plus 2 px below its top.
        canvas.drawText(week, x + 8, y + dp2px(mContext, Week_size) + 2, mWeekPaint);
    }

    private void drawDate(Canvas canvas) {
        // The two digits sit 5 px either side of the centre. For example, a 320 px canvas with a
        // 40 px digit puts the left one at 115 and the right one at 165.
        int x = canvas.getWidth() / 2 - mLeftDateBmp.getWidth() - 5;
        int y = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mLeftDateBmp, x, y, null);
        canvas.drawBitmap(mRightBmp, canvas.getWidth() / 2 + 5, y, null);
    }

    private void drawAmbientInfo(Canvas canvas) {
        // Same layout as the interactive pass but without the flip: ambient circle art with the
        // value bitmap on top, never the icon. With three slots, slot 3 takes the lower circle and
        // no weekday is drawn; with fewer, the last slot takes the lower circle and the weekday
        // appears.
        if (mInfoNum == 3) {
            float x = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float y = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmInfo2Bmp, x, y, null);
            canvas.drawBitmap(mLeftInfoBitmap, x, y, null);
            // The right slot mirrors the left margin, using mInfo1Bmp's width for every circle.
            x = canvas.getWidth() - mInfo1Bmp.getWidth()
                    - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            canvas.drawBitmap(mAmInfo3Bmp, x, y, null);
            canvas.drawBitmap(mRightInfoBitmap, x, y, null);
            x = canvas.getWidth() / 2 - mInfo1Bmp.getWidth() / 2;
            y = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mAmInfo1Bmp, x, y, null);
            canvas.drawBitmap(mBottomInfoBitmap, x, y, null);
        } else if (mInfoNum == 2) {
            float x = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float y = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmInfo2Bmp, x, y, null);
            canvas.drawBitmap(mLeftInfoBitmap, x, y, null);
            x = canvas.getWidth() / 2 - mInfo1Bmp.getWidth() / 2;
            y = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mAmInfo1Bmp, x, y, null);
            canvas.drawBitmap(mRightInfoBitmap, x, y, null);
            drawWeek(canvas);
        } else if (mInfoNum == 1) {
            float x = canvas.getWidth() / 2 - mInfo1Bmp.getWidth() / 2;
            float y = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mAmInfo1Bmp, x, y, null);
            canvas.drawBitmap(mLeftInfoBitmap, x, y, null);
            drawWeek(canvas);
        } else if (mInfoNum == 0) {
            drawWeek(canvas);
        }
    }

    private void drawInterActiveInfo(Canvas canvas) {
        float rotateY = 0;
        // time counts tenths of a second since the flip started. From 0 to 5, rotateY falls 360,
        // 342 ... 270.
        if (shouldShowAnim) {
            int time = (int) ((System.currentTimeMillis() - AnimStartTime) / 100);
            if (time >= 0 && time <= 5) {
                rotateY = 360 - 18 * time;
            } else if (time > 5 && time <= 10) {
                if (!shouldChange) {
                    mShowIcon = !mShowIcon;
                    shouldChange = true;
                }
                rotateY = 180 - 18 * time;
            } else {
                shouldShowAnim = false;
                rotateY = 0;
                shouldChange = false;
                if (mVisible
                        && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
                }
            }
        }
        if (mInfoNum == 3) {
            float x = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float y = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mInfo2Bmp, x, y, null);
            drawInformation(x, y, canvas, rotateY, 1);
            // Corners are recorded after drawing, so tap rectangles follow where the slots
            // actually appeared.
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
            x = canvas.getWidth() - mInfo1Bmp.getWidth()
                    - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            canvas.drawBitmap(mInfo3Bmp, x, y, null);
            drawInformation(x, y, canvas, rotateY, 2);
            mOptRight_left = (int) x;
            mOptRight_top = (int) y;
            x = canvas.getWidth() / 2 - mInfo1Bmp.getWidth() / 2;
            y = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mInfo1Bmp, x, y, null);
            drawInformation(x, y, canvas, rotateY, 3);
            mOptTop_left = (int) x;
            mOptTop_top = (int) y;
        } else if (mInfoNum == 2) {
            // With two slots, slot 1 takes the upper left and slot 2 the lower centre; the right
            // position is not used.
            float x = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float y = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mInfo2Bmp, x, y, null);
            drawInformation(x, y, canvas, rotateY, 1);
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
            x = canvas.getWidth() / 2 - mInfo1Bmp.getWidth() / 2;
            y = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mInfo1Bmp, x, y, null);
            drawInformation(x, y, canvas, rotateY, 2);
            mOptRight_left = (int) x;
            mOptRight_top = (int) y;
            drawWeek(canvas);
        } else if (mInfoNum == 1) {
            float x = canvas.getWidth() / 2 - mInfo1Bmp.getWidth() / 2;
            float y = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mInfo1Bmp, x, y, null);
            drawInformation(x, y, canvas, rotateY, 1);
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
            drawWeek(canvas);
        } else if (mInfoNum == 0) {
            drawWeek(canvas);
        }
    }

    private void drawInterNoBg(Canvas canvas) {
        int W = canvas.getWidth();
        int H = canvas.getHeight();
        // Calendar layers are drawn only when the last refresh found events. The highlight layer
        // goes first so the normal marks sit above it.
        if (null != cal_array && cal_array.size() > 0) {
            if (null != mRefreshCalendarHlBitmap) {
                canvas.drawBitmap(mRefreshCalendarHlBitmap, 0, 0, null);
            }

            if (null != mRefreshCalendarBitmap) {
                canvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
            }
        }
        drawDate(canvas);
        float cenx = W / 2.0f;
        float ceny = H / 2.0f;
        // Screenshot mode leaves out the slots and also skips recording their corners.
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }
        // The dot and hands come after the slots so the hands cover them; the second hand is drawn
        // last.
        canvas.drawBitmap(mDotBitmap, 0, 0, null);
        drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), cenx, ceny);
        drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot(), cenx, ceny);
        drawPointer(canvas, mSecondPointerBitmap, TimeUtils.getSecRot(), cenx, ceny);
    }

    private Bitmap getTimeZoneInfoBitmap() {
        // Builds a mini clock for the second zone: the small hour and minute hands are rotated for
        // that zone about the centre of a bitmap the size of the slot. The draw filter smooths the
        // rotated bitmaps.
        Bitmap b = Bitmap.createBitmap(mInfo1Bmp.getWidth(),
                mInfo1Bmp.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
                | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG));
        int cenx = mInfo1Bmp.getWidth() / 2;
        int ceny = mInfo1Bmp.getHeight() / 2;
        drawPointer(canvas, mLittleHourBitmap,
                TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), cenx, ceny);
        drawPointer(canvas, mLittleMinuteBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), cenx, ceny);
        return b;
    }

    private Bitmap getInfo2Bmp(String temp, String weatherIcon) {
        // First string 31 dp from the top, second 20 dp lower, both centred. The Text1 size is
        // reset on every call because getWeatherInfoBitmap changes that shared paint.
        int cenx = mInfo1Bmp.getWidth() / 2;
        int currentY = dp2px(mContext, 31);
        int[] tmp = {cenx, currentY};
        mText1Paint.setTextSize(dp2px(mContext, Text1_size));
        int[] tmp2 = {cenx, (int) (currentY + dp2px(mContext, TEXT_INFO_ICON_SIZE))};
        return getInfoBitmap(temp, weatherIcon, tmp, tmp2, Text1_size, mText1Paint,
                Text2_size, mText2Paint);

    }

    private Bitmap getAirPollutionBmp() {
        // If the value is not "-/-" and the icon is enabled, the icon and text are centred
        // together. For example, with cenx 60, text width 30 and icon width 20: width 50, startx
        // 35, icon at 35 to 55, and the centred text moves to 35 + 25 + 10 = 70, spanning 55 to
        // 85. The width always uses mPmIcon, even when the ambient icon is drawn.
        float cenx = mInfo1Bmp.getWidth() / 2;
        int bottomY = mInfo1Bmp.getHeight() / 2
                + dp2px(mContext, 8);

        mText2Paint.setTextSize(dp2px(mContext, Text2_size));
        Bitmap b = Bitmap.createBitmap(mInfo1Bmp.getWidth(),
                mInfo1Bmp.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
             Rect rect = new Rect();
            mText2Paint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int width = rect.width() + mPmIcon.getWidth();
            float startx = cenx - width / 2;
             canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, startx, bottomY - dp2px(mContext, TEXT_INFO_ICON_SIZE-7), null);
            cenx = startx + width / 2 + mPmIcon.getWidth() / 2;
         }
        canvas.drawText(air_pollution, cenx, bottomY, mText2Paint);
        return b;
    }

    private Bitmap getWeatherInfoBitmap() {
        // The "-/-" placeholder is drawn as plain text, with no number-and-unit layout.
        if (temperatureS.equals("-/-")) {
            return getInfoBmp(temperatureS);
        }
        int cenx = mInfo1Bmp.getWidth() / 2;
        int currentY = dp2px(mContext, 40);
        int[] tmp = {cenx, currentY};
        int[] tmp2 = {cenx, currentY + dp2px(mContext, 18)};
        // Both shared paints are resized here, which is why the other bitmap builders set their
        // own sizes before drawing.
        mText1Paint.setTextSize(dp2px(mContext, 20));
        mText2Paint.setTextSize(dp2px(mContext, 18));
        return getInfoBitmap(
                String.valueOf(mIsCTemperature ? temperature
                        : CommonUtils.c2f(mOptionDataBase.getTemperatureF())),
                mIsCTemperature ? "\u2103" : "\u2109", tmp, tmp2, 20, mText1Paint, 18,
                mText2Paint);
    }

    private Bitmap getIconBmp(String icon) {
        // The baseline sits a third of the icon size below the middle so the glyph looks
        // vertically centred.
        int[] tmp = {mInfo1Bmp.getWidth() / 2,
                mInfo1Bmp.getHeight() / 2 + dp2px(mContext, Icon_size) / 3};
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        return getIconBitmap(icon, tmp, mIconPaint);
    }

    private Bitmap getInfoBmp(String temp) {
        // The baseline sits Text2_size - 12 = 8 dp below the middle of the bitmap.
        int[] tmp = {mInfo1Bmp.getWidth() / 2,
                mInfo1Bmp.getHeight() / 2 + dp2px(mContext, Text2_size - 12)};
        mText2Paint.setTextSize(dp2px(mContext, Text2_size));
        return getIconBitmap(temp, tmp, mText2Paint);
    }

    private Bitmap getIconBitmap(String val, int[] cen, Paint mPaint) {
        // One string on a blank bitmap the size of mInfo1Bmp, centred at cen because the paints
        // passed in are centre-aligned.
        Bitmap b = Bitmap.createBitmap(mInfo1Bmp.getWidth(),
                mInfo1Bmp.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawText(val, cen[0], cen[1], mPaint);
        return b;
    }

    private Bitmap getInfoBitmap(String icon, String temp,
                                 int[] icon_cen, int[] info_cen, int textSize1, Paint mPaint1,
                                 int textSize2, Paint mPaint2) {
        // Both strings are drawn into one slot-sized bitmap, and each is passed a maximum of the
        // circle width minus 16 dp.
        Bitmap b = Bitmap.createBitmap(mInfo1Bmp.getWidth(),
                mInfo1Bmp.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        int currentTextSize = textSize1;
        int maxSize = mInfo1Bmp.getWidth() - dp2px(mContext, 16);

        drawSingleInfo(canvas, icon, icon_cen[0], icon_cen[1], maxSize,
                currentTextSize, mPaint1);

        currentTextSize = textSize2;

        drawSingleInfo(canvas, temp, info_cen[0], info_cen[1], maxSize,
                currentTextSize, mPaint2);

        return b;
    }

}

/*
 * Draws an analog watch face: a background, a dots overlay, the day, up to three info slots in a
 * row, calendar event wedges and the hour, minute and second hands. In interactive mode each slot
 * is a card that flips about its vertical axis between an icon face and a text face. A shared
 * Handler starts each flip, staggered by one second per slot, and the draw path moves every flip
 * forward in 100 ms steps measured from wall-clock time. The same Handler rebuilds the
 * second-time-zone bitmaps at each minute boundary and rebuilds the calendar wedge bitmaps after
 * the delay the calendar parser returns. refreshBitmaps renders both faces of each slot into
 * fields the draw methods read, and drawInterActiveInfo records slot positions that getItemsInfo
 * turns into tap rectangles.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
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

import java.util.ArrayList;

public class Professional_c extends WatchFaceModuleBase {

    private static final String TAG = "Professional";

    /**
     * Both margins are in dp. INFO_MID_MARGIN is the horizontal gap between neighbouring slots and
     * is also subtracted from the text width in getIconBitmap.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_MID_MARGIN = 4;

    /**
     * Message codes for mUpdateTimeHandler. The three slot codes start a flip on slots 1, 2 and 3,
     * REFRESH_CALENDAR rebuilds the wedge bitmaps, and MSG_UPDATE_SECOND_TIME redraws the
     * second-time-zone text.
     */
    private static final int MSG_UPDATE_INFO_LEFT = 1;
    private static final int MSG_UPDATE_INFO_MID = 2;
    private static final int MSG_UPDATE_INFO_RIGHT = 3;
    private static final int REFRESH_CALENDAR = 4;
    private static final int MSG_UPDATE_SECOND_TIME = 5;

    /**
     * These timings in ms set the first delay when the face becomes visible or interactive. Slot 1
     * waits 2000 − 500 = 1500 while its icon face shows and 4000 − 500 = 3500 while its text face
     * shows.
     */
    private static final int ANIM_DURATION = 500;
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;
    /**
     * This value is used only as the message code for a deferred refreshBitmaps, not as a
     * duration. onVisibilityChanged posts it with its own 50 ms delay.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * The second-time-zone text is rebuilt on each 60 000 ms minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * These flags are true while a slot's flip is running. The Handler sets them and
     * drawInterActiveInfo clears them once the flip passes step 10.
     */
    private boolean ShouldShowAnimLeft = false;
    private boolean ShouldShowAnimMid = false;
    private boolean ShouldShowAnimRight = false;

    /**
     * These are the wall-clock starts of each flip. The middle and right starts come from the left
     * start plus 1000 and 2000 ms, so all three stay in step with slot 1.
     */
    private long mAnimStartTimeLeft, mAnimStartTimeMid, mAnimStartTimeRight;
    /**
     * The mShowIcon flags pick the face each slot shows. mShowAm and needChange alternate the icon
     * face of a second-time-zone slot between the zone name and AM/PM.
     */
    private boolean mShowIconLeft, mShowAm, mShowIconMid, mShowIconRight, needChange;
    /**
     * Each flag makes sure its slot's face toggles once per flip, at the first step past the
     * halfway point, even though several frames fall in that step.
     */
    private boolean shouldChangeLeft, shouldChangeMid, shouldChangeRight;

    /**
     * Builds the 3D rotation matrix for the card flips. It is shared by all slots and is saved and
     * restored around each use.
     */
    private Camera mCamera1;
    /**
     * mInfoLength is the side of the square slot bitmap, 65 dp in pixels. mInfoWidth is 71 dp and
     * is the complication bitmap size given to mNonAsusWidgetUIInfo.
     */
    private int mInfoLength, mInfoWidth;

    /**
     * Top-left corners of slots 1, 2 and 3 as last drawn. They stay 0 until drawInterActiveInfo
     * runs, so getItemsInfo returns rectangles at the origin before the first frame.
     */
    private int mOptLeft_left = 0, mOptLeft_top = 0;
    private int mOptRight_left = 0, mOptRight_top = 0;
    private int mOptTop_left = 0, mOptTop_top = 0;

    private Bitmap mInteractiveBackgroundBitmap, mDotsBitmap;
    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap, mInteractiveMinutePointerBitmap, mInteractiveSecondPointerBitmap;

    /**
     * Icon-face and text-face bitmaps for each slot. setOptBmp maps index 1 to the Left pair, 2 to
     * Right and 3 to Bottom, and slot 3 is drawn as the rightmost card in the row.
     */
    private Bitmap mLeftIconBitmap, mLeftInfoBitmap;
    private Bitmap mRightIconBitmap, mRightInfoBitmap;
    private Bitmap mBottomIconBitmap, mBottomInfoBitmap;
    private Bitmap mAmPmTimeZoneBmp;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDayPaint;
    /**
     * Sizes and offsets below are in dp. Text sizes are in the units newPaint and dp2px take, and
     * the margins are converted with dp2px before use.
     */
    private static final int INFO_RADIUS = 65;
    private static final int TEXT_INFO_ICON_SIZE = 20;
    private static final int Text_icon_size = 27;
    private static final int Text_info_size = 21;
    private static final int Text_date_size = 20;
    private static final int info_margin_top = 181;
    private static final int date_margin_top = 121;
    private static final int date_margin_left = 181;
    private Bitmap mCalendarBitmap, mCalendarHighlightBitmap, mRefreshCalendarBitmap, mRefreshCalendarHighlightBitmap;
    /**
     * Wall-clock time of the next scheduled calendar refresh. It starts at 0 and is set only when
     * the Handler schedules another refresh, and drawCalendarInfo draws wedges only while now is
     * before it.
     */
    private long nextTimeToRefreshCalendar;

    private ArrayList<EventTime> cal_array = null;

    /**
     * Every message runs on the thread whose Looper this Handler was built on, so the bitmap
     * fields it replaces are read and written on that same thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Each case returns true below, so the message counts as handled and no handleMessage
            // override runs.
            switch (msg.what) {
                case MSG_UPDATE_INFO_LEFT:
                    ShouldShowAnimLeft = true;
                    mAnimStartTimeLeft = System.currentTimeMillis();
                    break;
                case MSG_UPDATE_INFO_MID:
                    ShouldShowAnimMid = true;
                    // The start is offset from the left flip rather than taken from the clock, so
                    // the middle card trails the left one by a fixed second. If the message
                    // arrives earlier than that, the first draw step is negative and the flip ends
                    // at once.
                    mAnimStartTimeMid = mAnimStartTimeLeft + 1000;
                    break;
                case MSG_UPDATE_INFO_RIGHT:
                    ShouldShowAnimRight = true;
                    mAnimStartTimeRight = mAnimStartTimeLeft + 2000;
                    break;
                case REFRESH_CALENDAR:
                    // The list is rebuilt from scratch on each refresh. The parser fills cal_array
                    // and returns the delay in ms until the wedges next need rebuilding.
                    if (mVisible && mIsSyncWithCalendar) {
                        if (cal_array != null) {
                            cal_array.clear();
                            cal_array = null;
                        }
                        cal_array = new ArrayList<EventTime>();
                        long refresh_time = CommonUtils.getCalendarInfoFromStringOld(cal_array, calendar);

                        // Each call gets a fresh mutable copy of the artwork, and getCalendarInfo
                        // recycles that copy itself. Normal events use the full-wedge artwork and
                        // conflicting events use the highlight ring artwork.
                        mRefreshCalendarBitmap = getCalendarInfo(
                                CommonUtils.getDeConflictEventFromString(cal_array),
                                mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        mRefreshCalendarHighlightBitmap = getCalendarInfo_hl(
                                CommonUtils.getConflictEventFromString(cal_array),
                                mCalendarHighlightBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        // Only schedule the next refresh within the 12-hour dial range
                        if (refresh_time >= 0 && refresh_time < (((60 * 12) - 1) * 60 * 1000 + 59 * 1000)) {
                            nextTimeToRefreshCalendar = System.currentTimeMillis() + refresh_time;
                            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, refresh_time);
                        }
                    }
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Uses the same rebuild as onAmbientTimeTick. Because this is an else-if
                    // chain, only the first slot set to "Second time zone" is updated.
                    mAmPmTimeZoneBmp = getIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), mTextPaint);

                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1,
                                getIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5), mTextPaint),
                                getIconBitmap(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), mTextPaint));
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2,
                                getIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5), mTextPaint),
                                getIconBitmap(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), mTextPaint));
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3,
                                getIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5), mTextPaint),
                                getIconBitmap(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), mTextPaint));
                    }
                    // Example: if the clock reads 42 500 ms past the minute, the delay is 60 000 −
                    // 42 500 = 17 500 ms, so the next run lands on the minute. The chain stops
                    // once the face is hidden.
                    if (mVisible) {
                        // Re-run at the start of the next minute
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG :
                    // Posted 50 ms after the face becomes visible, so the slot bitmaps are rebuilt
                    // outside the visibility callback.
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    });

    @Override
    public int getFreshTime(){
        // Returns 1000 only when TimeUtils reports tick mode and no info slots exist. Otherwise it
        // returns 100, the step length of the flip animation.
        if(TimeUtils.getIsTick()&&mInfoNum==0){
            return 1000;
        }
        return 100;
    }

    @Override
    public void unInit() {
        // Pending messages are removed first so that no later callback draws into or copies a
        // bitmap recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mDotsBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHighlightBitmap);
        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHighlightBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mAmPmTimeZoneBmp);

        // mPmIcon and mAmPmIcon are not created in this class, but getAirInfoBmp draws them.
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // Nulling the camera and paints means any draw or refresh after unInit needs init to run
        // again.
        if (mCamera1 != null) {
            mCamera1 = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mDayPaint != null) {
            mDayPaint = null;
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void refreshBitmaps() {
        // Only slots up to mInfoNum are rebuilt. Higher slots keep whatever bitmaps they had, and
        // mInfoNum values outside 1–3 rebuild none.
        if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        } else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        } else if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        }

        // Calls equals on all three options whatever mInfoNum is, so mOpt1–mOpt3 must be non-null.
        // The message is sent with no delay, so the second-time text is rebuilt now and the minute
        // chain starts again.
        if (mOpt1.equals("Second time zone") ||
                mOpt2.equals("Second time zone") ||
                mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

        // Clears any queued refresh and rebuilds the wedges now. The handler then sets the next
        // deadline.
        if (mIsSyncWithCalendar) {
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }
    }

    private void initComplication(){
        // Builds one paint per complication slot and puts them all in a single inner list, which
        // is the only entry of paintList.
        ArrayList<ArrayList<Paint>> paintList = new ArrayList();
        ArrayList<Paint> tempPaintList = new ArrayList();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint piant1 = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),Text_date_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            // With SRC_IN and the paint's own white colour, every opaque pixel of a bitmap drawn
            // with this paint comes out white while its alpha is kept.
            ColorFilter cf1 = new PorterDuffColorFilter( piant1.getColor(), PorterDuff.Mode.SRC_IN );
            piant1.setColorFilter( cf1 );

            tempPaintList.add(piant1);
        }
        paintList.add(tempPaintList);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // Reads mInfoWidth, so init must set it before calling this method.
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_icon_size));
        // Icons are scaled to 27 dp when shown with text and to 46 dp when shown alone.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 46));
    }

    @Override
    public void init(boolean isAmbientMode, String calendar) {
        // mInfoLength sets the size of every slot bitmap and tap rectangle, so it is set before
        // anything that renders slots.
        mInfoLength = dp2px(mContext, INFO_RADIUS);
        mAmbientBackgroundBitmap = readBitMap("asus_watch_c_bg_am");
        // The paints are created before super.init and any refreshBitmaps call, because
        // RefreshBitmapDetail and getIconBitmap dereference mTextPaint and mIconPaint.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Text_icon_size, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(null,
                Text_info_size, Color.WHITE, Paint.Align.CENTER);
        mDayPaint = newPaint(Typeface.SANS_SERIF,
                Text_date_size, Color.WHITE, Paint.Align.LEFT);

        mCamera1 = new Camera();

        mInteractiveBackgroundBitmap = readBitMap("asus_watch_c_bg");
        mDotsBitmap = readBitMap("asus_watch_c_dots");

        mInteractiveHourPointerBitmap = readBitMap("asus_watch_c_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_c_Pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_c_Pointer_second");

        mCalendarBitmap = readBitMap("asus_watch_c_calendar");
        mCalendarHighlightBitmap = readBitMap("asus_watch_c_calendar_h");

        super.init(isAmbientMode, calendar);
        // Every slot starts on its text face with no flip pending, and a second-time-zone icon
        // starts on the zone name.
        mShowIconLeft = false;
        needChange = false;
        mShowAm = false;

        mShowIconMid = false;
        mShowIconRight = false;
        shouldChangeLeft = false;
        shouldChangeMid = false;
        shouldChangeRight = false;

        // Set before initComplication, which passes it to mNonAsusWidgetUIInfo as the bitmap size.
        mInfoWidth = dp2px(mContext, 71);

        initComplication();
    }

    /**
     * Renders both faces of one slot and stores them through setOptBmp. The source is the second
     * time zone, the air-pollution value, complication data on Wear 2.0, or the option's icon
     * glyph and value text.
     */
    private void RefreshBitmapDetail(String opt, int index) {
        String iconUnicode;
        String text;
        iconUnicode = getIconFromOption(opt);
        text = getValueFromOption(opt);

        // The size is reset on every call because getAirInfoBmp leaves mTextPaint at the smaller
        // 20 size.
        mTextPaint.setTextSize(dp2px(mContext, Text_info_size));

        // For a second-time-zone slot, the icon face is the zone's short name and the text face is
        // the time there. The AM/PM bitmap is built here as well for drawTimeZoneOverturnAnim to
        // swap in.
        if ("Second time zone".equals(opt)) {
            mAmPmTimeZoneBmp = getIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), mTextPaint);
            setOptBmp(index,
                    getIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5), mTextPaint),
                    getIconBitmap(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), mTextPaint));
        } else if ("air_pollution".equals(opt)) {
                setOptBmp(index,
                        getIconBitmap(iconUnicode, mIconPaint),
                        getAirInfoBmp(text));
        } else {
            if (getIsSupportWear20Feature()) {
                ComplicationData complicationData = null;
                // Slot index is 1-based and mDrawingInfoArrayList is 0-based. If the list is too
                // short, the data stays null and the empty-bitmap branch runs.
                if (mDrawingInfoArrayList.size() > (index - 1)) {
                    complicationData = getComplicationData().get(
                            mDrawingInfoArrayList.get(index - 1).getComplicationId());
                }
                if (complicationData != null) {
                    if (getIsASUSWidget(index - 1)) {
                        setOptBmp(index,
                                getIconBitmap(getAsusIconString(index - 1), mIconPaint),
                                getIconBitmap(getAsusInfoString(index - 1), mTextPaint));
                    } else {

                        setOptBmp(index,
                                getNonAsusBitmap(index - 1, ComplicationUtils.BitmapType.TYPE_FONT),
                                getNonAsusBitmap(index - 1, ComplicationUtils.BitmapType.TYPE_BACK));
                    }
                } else {
                    // When there is no data, two blank transparent bitmaps are stored rather than
                    // null. The slot then draws nothing, but drawOverturnAnim's null check still
                    // passes and the flip runs.
                    setOptBmp(index,
                            Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                                    dp2px(mContext, INFO_RADIUS),
                                    Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                                    dp2px(mContext, INFO_RADIUS),
                                    Bitmap.Config.ARGB_4444)
                    );
                }
            } else {
                setOptBmp(index,
                        getIconBitmap(iconUnicode, mIconPaint),
                        getIconBitmap(text, mTextPaint));
            }
        }
    }

    /**
     * Any index other than 1, 2 or 3 is ignored and changes nothing.
     */
    private void setOptBmp(int index,Bitmap iconBmp, Bitmap infoBmp) {
        if (index == 1) {
            mLeftIconBitmap = iconBmp;
            mLeftInfoBitmap = infoBmp;
        } else if(index == 2){
            mRightIconBitmap = iconBmp;
            mRightInfoBitmap = infoBmp;
        } else if(index == 3){
            mBottomIconBitmap = iconBmp;
            mBottomInfoBitmap = infoBmp;
        }
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();
        // The first rectangle, 42 dp square, covers the date. Its left edge is at 171 dp and it is
        // centred on the background's vertical middle.
        int size = dp2px(mContext, 42);
        list.add(createDateItemRectInfo(dp2px(mContext, 171), mInteractiveBackgroundBitmap.getHeight() / 2 - size / 2, size, size));

        // Each slot's rectangle comes from the position drawInterActiveInfo last recorded. On Wear
        // 2.0 it carries the complication's tap action, and otherwise an item type is derived from
        // the option string.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return list;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, String opt) {
        ItemRectInfo itemRectInfo = getItemRect(x, y);
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    /**
     * A tap action that may be null when the slot has no complication data. The type is UNKNOWN
     * because the action replaces the option-based type.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = getItemRect(x, y);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    private ItemRectInfo getItemRect(int x, int y) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // The rectangle is mInfoLength square with (x, y) as its top-left corner, the same square
        // the slot's card is drawn into.
        itemRectInfo.rect = new Rect(x, y, mInfoLength + x, mInfoLength + y);
        return itemRectInfo;
    }

    /**
     * Wedges draw only while the face is visible, calendar sync is on and the scheduled refresh is
     * still ahead. Once that time passes, the face shows no wedges until the next refresh resets
     * it.
     */
    private void drawCalendarInfo(Canvas canvas) {
        if (mVisible && mIsSyncWithCalendar) {
            if (System.currentTimeMillis() >= nextTimeToRefreshCalendar) {
                return;
            }
            if (mRefreshCalendarBitmap != null) {
                canvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
            }
            if (mRefreshCalendarHighlightBitmap != null) {
                canvas.drawBitmap(mRefreshCalendarHighlightBitmap, 0, 0, null);
            }
        }
    }

    /**
     * Builds a transparent bitmap of side 2 × (artwork width / 2) and paints the calendar artwork
     * into it, inside a dial wedge for each event. It returns null when there are no events, and
     * it always recycles cBMP, so callers must pass a copy they no longer need.
     */
    private Bitmap getCalendarInfo(ArrayList<EventTime> event, Bitmap cBMP) {
        Bitmap bitmap = null;
        // Integer division happens before the float conversion. For example, a 391-pixel artwork
        // gives rou = 195 and a 390-pixel output.
        float rou = mCalendarBitmap.getWidth() / 2;
        if (event != null && event.size() > 0) {
            bitmap = Bitmap.createBitmap((int) rou * 2, (int) rou * 2, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setAlpha(0x00);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

            for (int i = 0; i < event.size(); i++) {
                // Events marked as removed are skipped. The highlight version has no such check.
                if(event.get(i).getIsRemoved()) continue;
                int begin = Integer.parseInt(event.get(i).getStart());
                int end = Integer.parseInt(event.get(i).getEnd());
                // Fold times onto the 12-hour dial
                if (begin >= 720) begin -= 720;
                if (end >= 720) end -= 720;
                if (begin >= 0 && begin < 720 && end >= 0 && end < 720) {
                    // 720 units span 360°, so each unit is half a degree. For example, 180 gives
                    // 90°, the three o'clock position, and 700 gives 350°.
                    double beginAngle = begin / 2.0;
                    double endAngle = end / 2.0;

                    float beginX = ImageUtils.getXPos(beginAngle, rou, rou);
                    float beginY = ImageUtils.getYPos(beginAngle, rou, rou);

                    float endX = ImageUtils.getXPos(endAngle, rou, rou);
                    float endY = ImageUtils.getYPos(endAngle, rou, rou);

                    Canvas canvasCB = new Canvas(cBMP);

                    Path pathArc = new Path();

                    // The path goes from the end point into the centre (rou, rou), out to the
                    // begin point and then around the arc, which closes a pie wedge.
                    pathArc.moveTo(endX, endY);
                    pathArc.lineTo(rou, rou);
                    pathArc.lineTo(beginX, beginY);

                    // Android arcs measure from three o'clock, so subtracting 90 makes 0° fall at
                    // twelve. The sweep wraps past twelve: begin 350° and end 10° give −340 + 360
                    // = 20°. Equal ends give a full 360° circle.
                    pathArc.addArc(new RectF(0, 0, rou * 2, rou * 2),
                            (float) (beginAngle - 90.0),
                            (endAngle - beginAngle > 0) ? (float) (endAngle - beginAngle) : (float) (endAngle - beginAngle) + 360.0f);
                    pathArc.close();


                    Paint paintArc = new Paint();
                    paintArc.setAntiAlias(true);
                    paintArc.setDither(true);
                    paintArc.setColor(Color.GREEN);

                    // REPLACE discards the previous event's clip, so each wedge is clipped on its
                    // own instead of being intersected with the earlier ones.
                    canvasCB.clipPath(pathArc, Region.Op.REPLACE);

                    canvasCB.drawPath(pathArc, paint);
                    Rect rect = canvasCB.getClipBounds();

                    canvas.clipPath(pathArc, Region.Op.REPLACE);

                    // Copies the clip-bounds box of the artwork into the same box of the output.
                    // The output canvas is clipped to the wedge, so only the wedge area of the
                    // artwork appears.
                    canvas.drawBitmap(cBMP, rect, rect, paintArc);
                }
            }
        }
        recycleBmp(cBMP);
        return bitmap;
    }

    /**
     * Works like getCalendarInfo for conflicting events, but keeps only an outer band 14 pixels
     * wide of each wedge, giving ring segments instead of full slices.
     */
    private Bitmap getCalendarInfo_hl(ArrayList<EventTime> event, Bitmap cBMP) {
        Bitmap bitmap = null;
        float rou = mCalendarBitmap.getWidth() / 2;
        if (event != null && event.size() > 0) {
            bitmap = Bitmap.createBitmap((int) rou * 2, (int) rou * 2, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setAlpha(0x00);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

            for (int i = 0; i < event.size(); i++) {
                int begin = Integer.parseInt(event.get(i).getStart());
                int end = Integer.parseInt(event.get(i).getEnd());
                if (begin >= 720) begin -= 720;
                if (end >= 720) end -= 720;
                if (begin >= 0 && begin < 720 && end >= 0 && end < 720) {
                    double beginAngle = begin / 2.0;
                    double endAngle = end / 2.0;
                    float line_width = 14;
                    // The inner wedge has radius rou − 14. Its arc rectangle runs from 14 to 14 +
                    // 2 × (rou − 14) = 2rou − 14, so it shares the dial centre.
                    final float realrous = rou - line_width;
                    float beginX = ImageUtils.getXPos(beginAngle, rou, rou);
                    float beginY = ImageUtils.getYPos(beginAngle, rou, rou);
                    float endX = ImageUtils.getXPos(endAngle, rou, rou);
                    float endY = ImageUtils.getYPos(endAngle, rou, rou);

                    float lbeginX = ImageUtils.getXPos(beginAngle, realrous, rou);
                    float lbeginY = ImageUtils.getYPos(beginAngle, realrous, rou);
                    float lendX = ImageUtils.getXPos(endAngle, realrous, rou);
                    float lendY = ImageUtils.getYPos(endAngle, realrous, rou);

                    Canvas canvasCB = new Canvas(cBMP);

                    Path pathArc = new Path();

                    pathArc.moveTo(endX, endY);
                    pathArc.lineTo(rou, rou);
                    pathArc.lineTo(beginX, beginY);

                    pathArc.addArc(new RectF(0, 0, rou * 2, rou * 2),
                            (float) (beginAngle - 90.0),
                            (endAngle - beginAngle > 0) ? (float) (endAngle - beginAngle) : (float) (endAngle - beginAngle) + 360.0f);
                    pathArc.close();
                    canvasCB.clipPath(pathArc, Region.Op.REPLACE);

                    // Inner sector cut out so only a ring of line_width remains
                    Path pathLine = new Path();
                    pathLine.moveTo(lendX, lendY);
                    pathLine.lineTo(rou, rou);
                    pathLine.lineTo(lbeginX, lbeginY);

                    pathLine.addArc(new RectF(line_width, line_width, line_width + realrous * 2, line_width + realrous * 2),
                            (float) (beginAngle - 90.0),
                            (endAngle - beginAngle > 0) ? (float) (endAngle - beginAngle) : (float) (endAngle - beginAngle) + 360.0f);
                    pathLine.close();

                    // DIFFERENCE removes the inner wedge from the outer one, which leaves the
                    // 14-pixel band. The output canvas gets the same two clips below, so only the
                    // band is copied.
                    canvasCB.clipPath(pathLine, Region.Op.DIFFERENCE);

                    Paint paintArc = new Paint();
                    paintArc.setAntiAlias(true);
                    paintArc.setDither(true);
                    paintArc.setColor(Color.GREEN);

                    canvasCB.drawPath(pathArc, paint);
                    Rect rect = canvasCB.getClipBounds();

                    canvas.clipPath(pathArc, Region.Op.REPLACE);
                    canvas.clipPath(pathLine, Region.Op.DIFFERENCE);

                    canvas.drawBitmap(cBMP, rect, rect, paintArc);
                }
            }
        }
        recycleBmp(cBMP);
        return bitmap;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, then the background covers the full canvas, then the shared
        // layers are drawn on top.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    /**
     * Works out each card's flip angle from the time elapsed since its flip began, then lays out
     * the cards in a centred row. Each card's top-left corner is stored for getItemsInfo.
     */
    private void drawInterActiveInfo(Canvas canvas, float w) {

        float firstImageY = 0;
        float midImageY = 0;
        float lastImageY = 0;

        // Flip animation: 100 ms steps, the shown side toggles halfway through
        if (ShouldShowAnimLeft) {
            // Steps 0–5 give 360, 342, …, 270 degrees. Steps 6–10 give 72, 54, …, 0. The face
            // toggles once, at step 6, while the card is turned away.
            int tempY = ((int) ((System.currentTimeMillis() - mAnimStartTimeLeft) / 100));
            if (tempY >= 0 && tempY <= 5) {
                firstImageY = 360 - tempY * 18;
            } else if (tempY > 5 && tempY <= 10) {

                if (!shouldChangeLeft) {
                    mShowIconLeft = !mShowIconLeft;
                    shouldChangeLeft = true;
                }
                firstImageY = 180 - tempY * 18;
            } else {
                // After step 10 (1.1 s) the flip ends. The next flip is queued 1500 ms later if
                // the icon face now shows and 3500 ms later if the text face shows.
                ShouldShowAnimLeft = false;
                firstImageY = 0;
                shouldChangeLeft = false;
                // Not rescheduling while ambient or hidden ends the flip cycle until visibility or
                // interactive mode starts it again.
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_LEFT, mShowIconLeft ? 1500 : 3500);
                }
            }
        }
        if (ShouldShowAnimMid) {
            int tempY = ((int) ((System.currentTimeMillis() - mAnimStartTimeMid) / 100));
            if (tempY >= 0 && tempY <= 5) {
                midImageY = 360 - tempY * 18;
            } else if (tempY > 5 && tempY <= 10) {
                if (!shouldChangeMid) {
                    mShowIconMid = !mShowIconMid;
                    shouldChangeMid = true;
                }
                midImageY = 180 - tempY * 18;
            } else {
                ShouldShowAnimMid = false;
                shouldChangeMid = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_MID, mShowIconMid ? 1500 : 3500);
                }
            }
        }
        if (ShouldShowAnimRight) {
            int tempY = ((int) ((System.currentTimeMillis() - mAnimStartTimeRight) / 100));
            if (tempY >= 0 && tempY <= 5) {
                lastImageY = 360 - tempY * 18;
            } else if (tempY > 5 && tempY <= 10) {

                if (!shouldChangeRight) {
                    mShowIconRight = !mShowIconRight;
                    shouldChangeRight = true;
                }
                lastImageY = 180 - tempY * 18;
            } else {
                ShouldShowAnimRight = false;
                shouldChangeRight = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_RIGHT, mShowIconRight ? 1500 : 3500);
                }
            }
        }

        // In a three-slot example with w = 400 and mInfoLength = 65 pixels (8-pixel double gap),
        // left1 = (400 − 195 − 8) / 2 = 98.5, left2 = 167.5 and left3 = 236.5.
        int top = dp2px(mContext, info_margin_top);
        if (mInfoNum == 3) {
            float left1 = (w - (mInfoLength * 3) - dp2px(mContext, INFO_MID_MARGIN * 2)) / 2;
            float left2 = left1 + mInfoLength + dp2px(mContext, INFO_MID_MARGIN);
            float left3 = left2 + mInfoLength + dp2px(mContext, INFO_MID_MARGIN);
            drawInformation(left1, top, canvas, firstImageY, mShowIconLeft, 1);
            mOptLeft_left = (int) left1;
            mOptLeft_top = top;
            drawInformation(left2, top, canvas, midImageY, mShowIconMid, 2);
            mOptRight_left = (int) left2;
            mOptRight_top = top;
            drawInformation(left3, top, canvas, lastImageY, mShowIconRight, 3);
            mOptTop_left = (int) left3;
            mOptTop_top = top;
        } else if (mInfoNum == 2) {
            // Example: w = 400 gives left1 = (400 − 130 − 4) / 2 = 133 and left2 = 202. The second
            // card uses the right slot's flip angle and face flag, so its flips follow
            // MSG_UPDATE_INFO_RIGHT.
            float left1 = (w - (mInfoLength * 2) - dp2px(mContext, INFO_MID_MARGIN)) / 2;
            float left2 = left1 + mInfoLength + dp2px(mContext, INFO_MID_MARGIN);
            drawInformation(left1, top, canvas, firstImageY, mShowIconLeft, 1);
            mOptLeft_left = (int) left1;
            mOptLeft_top = top;
            drawInformation(left2, top, canvas, lastImageY, mShowIconRight, 2);
            mOptRight_left = (int) left2;
            mOptRight_top = top;
        } else if (mInfoNum == 1) {
            // mInfoLength / 2 is integer division, so w = 400 with a 65-pixel card gives 200 − 32
            // = 168.
            float left1 = w / 2 - mInfoLength / 2;
            drawInformation(left1, top, canvas, firstImageY, mShowIconLeft, 1);
            mOptLeft_left = (int) left1;
            mOptLeft_top = top;
        }
    }

    /**
     * Ambient mode draws the text face flat at (left, top) without the camera. Interactive mode
     * draws the flipped card, with the time-zone variant when that slot's option is "Second time
     * zone", compared ignoring case.
     */
    private void drawInformation(float left, float top, Canvas canvas, float degress, boolean showIcon, int which) {
        if (which == 1) {
            if (!mAmbient) {
                if (mOpt1.equalsIgnoreCase("Second time zone")) {
                    drawTimeZoneOverturnAnim(left, top, mLeftIconBitmap, mLeftInfoBitmap, canvas, degress, showIcon);
                } else {
                    drawOverturnAnim(left, top, mLeftIconBitmap, mLeftInfoBitmap, canvas, degress, showIcon);
                }
            } else {
                canvas.drawBitmap(mLeftInfoBitmap, left, top, null);
            }
        } else if (which == 2) {
            if (!mAmbient) {
                if (mOpt2.equalsIgnoreCase("Second time zone")) {
                    drawTimeZoneOverturnAnim(left, top, mRightIconBitmap, mRightInfoBitmap, canvas, degress, showIcon);
                } else {
                    drawOverturnAnim(left, top, mRightIconBitmap, mRightInfoBitmap, canvas, degress, showIcon);
                }
            } else {
                canvas.drawBitmap(mRightInfoBitmap, left, top, null);
            }
        } else if (which == 3) {
            if (!mAmbient) {
                if (mOpt3.equalsIgnoreCase("Second time zone")) {
                    drawTimeZoneOverturnAnim(left, top, mBottomIconBitmap, mBottomInfoBitmap, canvas, degress, showIcon);
                } else {
                    drawOverturnAnim(left, top, mBottomIconBitmap, mBottomInfoBitmap, canvas, degress, showIcon);
                }
            } else {
                canvas.drawBitmap(mBottomInfoBitmap, left, top, null);
            }
        }
    }


    /**
     * Draws one face of a card rotated degress about its vertical axis. Nothing is drawn if either
     * face bitmap is null.
     */
    private void drawOverturnAnim(float left, float top, Bitmap topBitmap,
                                  Bitmap botBitmap, Canvas canvas, float degress, boolean showIcon) {
        if (topBitmap != null && botBitmap != null) {
            float imageX = mInfoLength / 2;
            float imageY = mInfoLength / 2;
            Matrix matrix = new Matrix();
            mCamera1.save();
            // The camera's y axis points up, which is why top is negated. The pre- and
            // post-translations by half the card size move the rotation pivot to the card's
            // centre.
            mCamera1.translate(left, -top, 0);
            mCamera1.rotateY(degress);
            mCamera1.getMatrix(matrix);
            mCamera1.restore();
            matrix.preTranslate(-imageX, -imageY);
            matrix.postTranslate(imageX, imageY);
            if (showIcon) {
                canvas.drawBitmap(topBitmap, matrix, null);
            } else {
                canvas.drawBitmap(botBitmap, matrix, null);
            }
        }
    }

    /**
     * The same flip as drawOverturnAnim, except the icon face alternates between the zone name and
     * AM/PM. needChange is set while an icon face is drawn, and mShowAm toggles on the first
     * text-face frame after it. The sequence runs time, name, time, AM/PM, time, name.
     */
    private void drawTimeZoneOverturnAnim(float left, float top, Bitmap topBitmap,
                                          Bitmap botBitmap, Canvas canvas, float degress, boolean showIcon) {
        if (topBitmap != null && botBitmap != null) {
            float imageX = mInfoLength / 2;
            float imageY = mInfoLength / 2;
            Matrix matrix = new Matrix();
            mCamera1.save();
            mCamera1.translate(left, -top, 0);
            mCamera1.rotateY(degress);
            mCamera1.getMatrix(matrix);
            mCamera1.restore();
            matrix.preTranslate(-imageX, -imageY);
            matrix.postTranslate(imageX, imageY);
            if (showIcon) {
                if (mShowAm) {
                    canvas.drawBitmap(mAmPmTimeZoneBmp, matrix, null);
                } else {
                    canvas.drawBitmap(topBitmap, matrix, null);
                }
                needChange = true;
            } else {
                if (needChange) {
                    mShowAm = !mShowAm;
                    needChange = false;
                }
                canvas.drawBitmap(botBitmap, matrix, null);
            }
        }
    }

    /**
     * Draws a card of the value text centred, with the pollution icon to its left when a reading
     * exists and the icon is enabled. The ambient variant of the icon is used in ambient mode.
     */
    private Bitmap getAirInfoBmp(String text) {
        int middleX = mInfoLength / 2;
        int middleY = mInfoLength / 2;
        int bitmapHeight = dp2px(mContext, TEXT_INFO_ICON_SIZE);
        int left = middleX;
        int top = middleY + bitmapHeight / 2;
        Bitmap temp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bound = new Rect();
            // The pair is measured from the air_pollution field, not the text argument. Example:
            // middleX 32, text width 30 and icon width 20 give widthSum 50, so the icon sits at 7
            // and the centred text at 7 + 25 + 10 = 42.
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bound);
            int widthSum = bound.width() + mPmIcon.getWidth();
            int iconLeft = middleX - widthSum / 2;
            float iconTop = top;
            float textHeight = mTextPaint.getTextSize();
            // Lifts the icon so that its centre lines up with the middle of the text. 0.75 × text
            // size is used as the glyph height above the baseline.
            iconTop -= (textHeight * 0.75f + mPmIcon.getHeight()) / 2;
            Bitmap bitmap = mAmbient ? mAmPmIcon : mPmIcon;
            canvas.drawBitmap(bitmap, iconLeft, iconTop, null);
            left = iconLeft + widthSum / 2 + mPmIcon.getWidth() / 2;
        }
        canvas.drawText(text, left, top, mTextPaint);
        return temp;
    }

    /**
     * Draws the day string with its left edge at 181 dp and its baseline at 121 + 20 = 141 dp.
     */
    private void drawDate(Canvas canvas) {
        int left = dp2px(mContext, date_margin_left );
        int top = dp2px(mContext, date_margin_top + 20);
        String dayString = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        canvas.drawText(dayString, left, top, mDayPaint);
    }

    /**
     * Renders one string centred in a new transparent mInfoLength square. The baseline sits half
     * the paint's text size below the middle, so the glyphs come out roughly vertically centred.
     */
    private Bitmap getIconBitmap(String iconString, Paint paint) {
        int top = mInfoLength / 2;

        int[] position = {mInfoLength / 2, top + (int) paint.getTextSize() / 2};
        Bitmap temp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);

        drawSingleInfo(canvas, iconString, position[0], position[1],
                mInfoLength - dp2px(mContext, INFO_MID_MARGIN), Text_info_size, paint);

        return temp;
    }

    private PendingIntent getInfoAction(int id) {
        // Finds the complication by the provider key at slot position id − 1. It returns null when
        // that slot has no data, and createItemRectInfo then stores a null tap action.
        ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(id - 1));
        return complicationData != null ? complicationData.getTapAction() : null;
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // Rebuilds the same second-time-zone bitmaps as the MSG_UPDATE_SECOND_TIME case, but
        // schedules no next update.
        mAmPmTimeZoneBmp = getIconBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), mTextPaint);

        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1,
                    getIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5),
                            mTextPaint),
                    getIconBitmap(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), mTextPaint));
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2,
                    getIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5),
                            mTextPaint),
                    getIconBitmap(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), mTextPaint));
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3,
                    getIconBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5),
                            mTextPaint),
                    getIconBitmap(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), mTextPaint));
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.v(TAG, "onAmbientModeChanged inAmbientMode=" + inAmbientMode + " mLowBitAmbient=" + mLowBitAmbient);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is off in ambient mode and back on in
        // interactive mode.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mDayPaint.setAntiAlias(antiAlias);
        }
        // mAmbient is set by the base call above. Entering ambient mode stops every flip and
        // returns every card to its text face.
        if (mAmbient) {
            mShowIconLeft = false;
            mShowIconMid = false;
            mShowIconRight = false;

            needChange = false;

            mShowAm = false;

            shouldChangeLeft = false;
            shouldChangeMid = false;
            shouldChangeRight = false;

            ShouldShowAnimLeft = false;
            ShouldShowAnimMid = false;
            ShouldShowAnimRight = false;

            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            // Queues flips staggered one second apart. With text faces showing, slot 1 flips at
            // 3500 ms, slot 2 at 4500 ms and slot 3 at 5500 ms.
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_LEFT, mShowIconLeft ? (ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION) : (ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION));
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_MID, mShowIconMid ? 2500 : 4500);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_RIGHT, mShowIconRight ? 3500 : 5500);
        }
        // Rebuilt after every mode change so the slot bitmaps match the mode, for example the
        // ambient air-pollution icon.
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Each flip is restarted on the same staggered delays as interactive mode, and the bitmaps
        // are rebuilt 50 ms later through DELAY_INIT_RES_MSG. That rebuild also restarts the
        // minute and calendar chains.
        if (visible) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_LEFT, mShowIconLeft ? (ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION) : (ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION));
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_MID, mShowIconMid ? 2500 : 4500);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_RIGHT, mShowIconRight ? 3500 : 5500);
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Hiding the face stops every periodic message and resets all flip state, so the face
            // shows text faces when it becomes visible again.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);

            mShowIconLeft = false;
            mShowIconMid = false;
            mShowIconRight = false;
            needChange = false;
            mShowAm = false;
            shouldChangeLeft = false;
            shouldChangeMid = false;
            shouldChangeRight = false;
            ShouldShowAnimLeft = false;
            ShouldShowAnimMid = false;
            ShouldShowAnimRight = false;
        }
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int peekTop) {
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int peekTop) {
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient background uses the same layer stack as interactive mode. drawInterNoBg
        // checks mAmbient itself to leave out the second hand and the flips.
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    /**
     * Layers are drawn back to front: dots, date, info slots, calendar wedges, second hand, hour
     * hand, then minute hand. The minute hand therefore ends up on top.
     */
    private void drawInterNoBg(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        canvas.drawBitmap(mDotsBitmap, 0, 0, null);

        drawDate(canvas);
        float cX = w / 2f;
        float cY = h / 2f;

        // In screenshot mode the info slots are not drawn, so their stored positions are not
        // updated either.
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas, w);
        }
        drawCalendarInfo(canvas);

        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), cX, cY);
        }

        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), cX, cY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), cX, cY);
    }
}

/*
 * Draws an analog watch face with hour, minute and second hands, a weekday label, a date and month
 * block, and up to three round info slots chosen by mInfoNum. Each slot holds two bitmaps, an icon
 * face and an info face, which the face periodically flips between with a camera rotation driven
 * by a Handler timer. The timer, visibility and ambient callbacks share the flip flags and the
 * per-slot bitmaps. The slot positions recorded while drawing are later reused as tap rectangles.
 * Resources are loaded in init and in the color refresh, and must be released through unInit.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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

public class Master_c extends WatchFaceModuleBase {
    private static final String TAG = "Master";
    /**
     * One minute in milliseconds. It is the period on which the second-time-zone slot text is
     * rebuilt, aligned to minute boundaries.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1000 * 60;
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmPmTimeZoneBmp;

    private static final int Text_info_data_size = 20;
    private static final int Text_info_icon_size = 27;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;

    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;

    private Paint mMonthPaint;
    private static final int MONTH_TEXT_SIZE = 19;

    private Paint mIconPaint;
    private Paint mInfoPaint;

    private Paint mWeekPaint;
    private static final int WEEK_TEXT_SIZE = 17;
    private static final int WEEK_TOP_MARGIN = 68;
    private static final int DATE_TOP_MARGIN = 166;
    private static final int DATE_MONTH_MID_MARGIN = 7;
    private static final int INFO_RADIUS = 67;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int THEME_COUNT = 4;
    private static final int MSG_UPDATE_INFO = 1;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int ANIM_DURATION = 500;
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;
    private static final int TEXT_INFO_ICON_SIZE = 20;
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Side length in pixels of each square info-slot bitmap and of its tap rectangle, INFO_RADIUS
     * converted from dp.
     */
    private int mInfoLength;
    private Bitmap mLeftIconBitmap;
    private Bitmap mLeftInfoBitmap;
    private Bitmap mRightIconBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mBottomIconBitmap;
    private Bitmap mBottomInfoBitmap;

    private Bitmap mInfoBackground1Bitmap;
    private Bitmap mInfoBackground2Bitmap;
    private Bitmap mInfoBackground3Bitmap;

    private static final int circle_left_circle_margin_top = 103;
    private static final int circle_left_circle_margin_left = 47;
    private static final int circle_bottom_circle_margin_top = 159;

    /**
     * Flip animation state shared by the handler, drawInfo and drawOverturnAnim. AnimStartTime
     * marks when the current flip began. shouldShowAnim is true while a flip runs, and
     * shouldChange ensures mShowIcon toggles once per flip. needChange and mShowAm alternate the
     * second-time-zone icon face between its label and its AM/PM bitmap.
     */
    private long AnimStartTime;
    private boolean shouldShowAnim = false;
    private boolean shouldChange;
    private boolean mShowIcon;
    private boolean mShowAm = false;
    private boolean needChange = false;
    private Camera mCamera;

    /**
     * Top-left corners of the three info slots, written by drawInfo on every frame and read by
     * getItemsInfo. They stay 0 until the first draw with that slot count.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Runs the flip timer, the once-per-minute second-time-zone refresh and the delayed bitmap
     * refresh, all on the thread that created this module.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Parallel four-entry tables indexed by mColor, one entry per theme. They supply the
     * background and second-hand resource suffixes and the month text color, so mColor must stay
     * within 0 to 3.
     */
    private final ArrayList<String> bgColorArray = new ArrayList<>();
    private final ArrayList<String> pointerColorArray = new ArrayList<>();
    private final ArrayList<String> monthColorArray = new ArrayList<>();

    @Override
    public void init(boolean isBurnInProtection, String tag) {
        // The paints and bitmaps are created before super.init runs. initComplication comes last
        // because it reads mInfoLength and mId and configures the base class's widget UI info.
        mInfoLength = dp2px(mContext, INFO_RADIUS);
        mCamera = new Camera();

        bgColorArray.add("black");
        bgColorArray.add("green");
        bgColorArray.add("blue");
        bgColorArray.add("puple");

        pointerColorArray.add("red");
        pointerColorArray.add("green");
        pointerColorArray.add("blue");
        pointerColorArray.add("puple");

        monthColorArray.add("#dd0044");
        monthColorArray.add("#00c582");
        monthColorArray.add("#00b8fc");
        monthColorArray.add("#d133a0");

        mIconPaint = newPaint(
                TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Text_info_icon_size, Color.WHITE,
                Paint.Align.CENTER);

        mWeekPaint = newPaint(
                TypefaceUtils.getInstance(mContext).getRobotoBoldface(), WEEK_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);

        mInfoPaint = newPaint(null, Text_info_data_size, Color.WHITE, Paint.Align.CENTER);

        mMonthPaint = newPaint(
                TypefaceUtils.getInstance(mContext).getMediumTypeface(), MONTH_TEXT_SIZE, Color.WHITE,
                Paint.Align.CENTER);

        mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typea3_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typea3_pointer_minute");

        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");

        mInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3");

        super.init(isBurnInProtection, tag);
        initComplication();

    }

    @Override
    public void unInit() {
        // Pending messages are dropped first so that no handler callback rebuilds or draws bitmaps
        // after they are recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mAmPmTimeZoneBmp);

        if (mMonthPaint != null) {
            mMonthPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
        if (mInfoPaint != null) {
            mInfoPaint = null;
        }
        if (mCamera != null) {
            mCamera = null;
        }
        // The final lists are emptied so that a later init can add the four theme entries again
        // without duplicates.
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

    /**
     * Builds THEME_COUNT lists, each holding one white, centered, sans-serif paint per slot as
     * counted by ConstValue.getTotalSlotNumber(mId). Each paint's SRC_IN color filter tints drawn
     * bitmaps with the paint's white color. It then sets the widget bitmaps to a vertical layout
     * in an mInfoLength square, with a 27dp icon when text is shown and a 45dp icon when the icon
     * is alone.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> tmpPaintList = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint pt =
                        newPaint(
                                Typeface.create("sans-serif", Typeface.NORMAL),
                                TEXT_INFO_ICON_SIZE,
                                Color.parseColor("#ffffff"),
                                Paint.Align.CENTER);
                PorterDuffColorFilter colorFilter =
                        new PorterDuffColorFilter(pt.getColor(), PorterDuff.Mode.SRC_IN);
                pt.setColorFilter(colorFilter);
                tmpPaintList.add(pt);
            }
            paintList.add(tmpPaintList);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);

        mNonAsusWidgetUIInfo.setAlignment(
                NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoLength);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoLength);

        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(
                dp2px(mContext, Text_info_icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(
                dp2px(mContext, 45));
    }

    /**
     * The interactive frame draws the themed background, and the ambient frame draws its own
     * background. Both then share drawInterNoBg for everything on top.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);

        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    /**
     * Layers are drawn in order: weekday, info slots, then the hands, so the hands stay on top.
     * Info slots are omitted in screenshot mode. The second hand is skipped in ambient mode. All
     * hands pivot on the canvas center.
     */
    private void drawInterNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        drawWeek(canvas, width);

        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas, width);
        }

        float centerHrX = width / 2f;
        float centerHrY = height / 2f;
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerHrX, centerHrY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerHrX, centerHrY);
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerHrX, centerHrY);
        }
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int gap) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int gap) {

    }

    /**
     * Builds tap rectangles from the last drawn layout. The first is a 110dp by 27dp weekday strip
     * centered horizontally at 64dp. Then come one rectangle per slot, whose tap target is the
     * complication's tap action when getIsSupportWear20Feature is true and otherwise the slot's
     * option string. The date block, a 60dp square at 166dp, is added only for layouts 0 and 2,
     * which are the only ones where drawInfo draws the date.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();
        int mDateLength = dp2px(mContext, 110);
        list.add(createDateItemRectInfo(
                mBackgroundBitmap.getWidth() / 2 - mDateLength / 2, dp2px(mContext, 64), mDateLength,
                dp2px(mContext, 27)));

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

        if (mInfoNum == 0 || mInfoNum == 2) {
            mDateLength = dp2px(mContext, 60);
            list.add(createDateItemRectInfo(
                    mBackgroundBitmap.getWidth() / 2 - mDateLength / 2, dp2px(mContext, 166),
                    mDateLength, mDateLength));
        }
        return list;
    }

    /**
     * Tap-action variant: the item type is left UNKNOWN, and the PendingIntent may be null when
     * the slot has no complication data.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent action) {
        ItemRectInfo info = getItemRect(left, top);
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = action;
        return info;
    }

    /**
     * Option-string variant: the item type is derived from the option name and no tap action is
     * set.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String opt) {
        ItemRectInfo info = getItemRect(left, top);
        info.type = ItemRectInfo.option2ItemType(opt);
        return info;
    }

    private ItemRectInfo getItemRect(int left, int top) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect(left, top, left + mInfoLength, top + mInfoLength);
        return info;
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {
        // The AM/PM bitmap and the texts are rebuilt on every ambient tick. Because of the else-if
        // chain, only the first of mOpt1, mOpt2 and mOpt3 that equals "Second time zone" is
        // refreshed.
        mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1,
                    getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext,
                            mTimeZoneStr, 6)),
                    getInfoBmp(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr)));
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2,
                    getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext,
                            mTimeZoneStr, 6)),
                    getInfoBmp(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr)));
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3,
                    getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext,
                            mTimeZoneStr, 6)),
                    getInfoBmp(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr)));
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off while in ambient mode and turned
        // back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mMonthPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
            mInfoPaint.setAntiAlias(antiAlias);
        }

        // Entering ambient stops the flip and resets its flags, so ambient frames draw the info
        // face directly. Leaving ambient schedules the next flip: 1500 ms (2000 - 500) if the icon
        // face is showing, otherwise 3500 ms (4000 - 500).
        if (mAmbient) {
            mShowIcon = false;
            needChange = false;
            mShowAm = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(
                    MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                            : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
        }
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            // DELAY_INIT_RES_MSG is used here as a message code, not as a delay. Slot bitmaps are
            // rebuilt 50 ms after the face becomes visible, and the flip timer is restarted.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(
                    MSG_UPDATE_INFO, mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                            : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
        } else {
            // When hidden, the minute refresh stops and the flip state resets, so the face
            // reappears on its info face.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mShowIcon = false;
            needChange = false;
            mShowAm = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        }
    }

    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Starts a flip. drawInfo measures elapsed time from AnimStartTime and schedules
                // the next flip once this one ends.
                case MSG_UPDATE_INFO:
                    shouldShowAnim = true;
                    AnimStartTime = System.currentTimeMillis();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1,
                                getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext,
                                        mTimeZoneStr, 6)),
                                getInfoBmp(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr)));
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2,
                                getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext,
                                        mTimeZoneStr, 6)),
                                getInfoBmp(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr)));
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3,
                                getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext,
                                        mTimeZoneStr, 6)),
                                getInfoBmp(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr)));
                    }
                    // Example: if the current time modulo 60000 is 42000 ms, the delay is 18000
                    // ms, so the next update lands on the minute boundary. The chain stops while
                    // the face is hidden, and RefreshBitmapDetail restarts it.
                    if (mVisible) {
                        // Schedule the next update at the start of the next minute
                        long delay = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delay);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Rebuilds the icon and info bitmaps of each slot in use, in slot order. With mInfoNum 0 no
     * slot bitmaps are built.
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
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // The "Xmas" holiday overrides the theme with fixed month color, background, second hand
        // and date digit resources. Otherwise mColor selects entries from the three theme tables.
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            mMonthPaint.setColor(Color.parseColor("#00c884"));
            mBackgroundBitmap = readBitMap("asus_watchface_typea3_bg_chris");
            mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typea3_pointer_second_chris");
            mLeftDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getRight_date());
        } else {
            mMonthPaint.setColor(Color.parseColor(monthColorArray.get(mColor)));
            mBackgroundBitmap = readBitMap("asus_watchface_typea3_bg_" + bgColorArray.get(mColor));
            mInteractiveSecondPointerBitmap = readBitMap(
                    "asus_watchface_typea3_pointer_second_" + pointerColorArray.get(mColor));
            mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        }
        // Slot bitmaps are rebuilt only when a second-time-zone slot is present.
        if (mOpt1.equalsIgnoreCase("Second time zone")
                || mOpt2.equalsIgnoreCase("Second time zone")
                || mOpt3.equalsIgnoreCase("Second time zone")) {
            refreshBitmaps();
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            mLeftDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getRight_date());
        } else {
            mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        }
    }

    /**
     * Frame interval in ms. It is 1000 only when TimeUtils.getIsTick() is true and no info slots
     * are shown. Every other case returns 100, so a running flip advances in steps of about 100
     * ms.
     */
    @Override
    public int getFreshTime() {

        if (TimeUtils.getIsTick()) {
            if (mInfoNum == 0) {
                return 1000;
            } else {
                return 100;
            }
        }
        return 100;
    }

    private void drawInfo(Canvas canvas, int width) {
        int fraction = 0;
        // Flip animation: turn away for the first half, swap icon/info, then turn back
        if (shouldShowAnim) {
            // Elapsed time in tenths of a second, t. For t from 0 to 5 the angle runs 360, 342,
            // down to 270. For t from 6 to 10 it runs 72 down to 0, and the faces swap on the
            // first frame in this range. From t = 11 the flip ends, and while visible and
            // interactive the next flip is scheduled after 1500 ms or 3500 ms depending on the
            // face now shown.
            long mTimeDiffNow = (System.currentTimeMillis() - AnimStartTime) / 100;
            if (mTimeDiffNow >= 0 && mTimeDiffNow <= 5) {
                fraction = (int) (360 - 18 * mTimeDiffNow);
            } else if (mTimeDiffNow > 5 && mTimeDiffNow <= 10) {
                if (!shouldChange) {
                    mShowIcon = !mShowIcon;
                    shouldChange = true;
                }
                fraction = (int) (180 - 18 * mTimeDiffNow);
            } else {
                shouldShowAnim = false;
                shouldChange = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(
                            MSG_UPDATE_INFO,
                            mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                                    : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
                }
            }
        }

        // Layout by mInfoNum. 0 shows the date and month. 1 shows one slot centered at the bottom.
        // 2 shows the date, the month, and left and right slots 47dp in from each edge at 103dp. 3
        // shows left, right and bottom slots without the date. Each slot's drawn corner is stored
        // for getItemsInfo.
        if (mInfoNum == 0) {
            drawDate(canvas);
            drawMonth(canvas, width);
        } else if (mInfoNum == 1) {
            canvas.drawBitmap(mInfoBackground1Bitmap, 0, 0, null);
            float leftCircleX = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            float leftCircleY = dp2px(mContext, circle_bottom_circle_margin_top);
            drawInformation(leftCircleX, leftCircleY, canvas, fraction, 1);
            mOptLeft_left = (int) leftCircleX;
            mOptLeft_top = (int) leftCircleY;
        } else if (mInfoNum == 2) {
            canvas.drawBitmap(mInfoBackground2Bitmap, 0, 0, null);
            drawDate(canvas);
            drawMonth(canvas, width);
            float leftCircleX = dp2px(mContext, circle_left_circle_margin_left);
            float leftCircleY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(leftCircleX, leftCircleY, canvas, fraction, 1);
            mOptLeft_left = (int) leftCircleX;
            mOptLeft_top = (int) leftCircleY;
            float rightCircleX = mInfoBackground1Bitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left)
                    - mInfoLength;
            float rightCircleY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(rightCircleX, rightCircleY, canvas, fraction, 2);
            mOptRight_left = (int) rightCircleX;
            mOptRight_top = (int) rightCircleY;
        } else if (mInfoNum == 3) {
            canvas.drawBitmap(mInfoBackground3Bitmap, 0, 0, null);
            float leftCircleX = dp2px(mContext, circle_left_circle_margin_left);
            float leftCircleY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(leftCircleX, leftCircleY, canvas, fraction, 1);
            mOptLeft_left = (int) leftCircleX;
            mOptLeft_top = (int) leftCircleY;
            float rightCircleX = mInfoBackground1Bitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left)
                    - mInfoLength;
            float rightCircleY = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(rightCircleX, rightCircleY, canvas, fraction, 2);
            mOptRight_left = (int) rightCircleX;
            mOptRight_top = (int) rightCircleY;
            float bottomCircleX = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            float bottomCircleY = dp2px(mContext, circle_bottom_circle_margin_top);
            drawInformation(bottomCircleX, bottomCircleY, canvas, fraction, 3);
            mOptTop_left = (int) bottomCircleX;
            mOptTop_top = (int) bottomCircleY;
        }
    }

    /**
     * In ambient mode the info face is drawn flat without rotation. Otherwise the slot's icon and
     * info bitmaps go through the flip transform. An index outside 1 to 3 draws nothing.
     */
    private void drawInformation(float left, float top, Canvas canvas, float fraction, int index) {
        if (index == 1) {
            if (!mAmbient) {
                drawOverturnAnim(left, top, mLeftIconBitmap, mLeftInfoBitmap, canvas, fraction, mOpt1);
            } else {
                canvas.drawBitmap(mLeftInfoBitmap, left, top, null);
            }
        } else if (index == 2) {
            if (!mAmbient) {
                drawOverturnAnim(left, top, mRightIconBitmap, mRightInfoBitmap, canvas, fraction, mOpt2);
            } else {
                canvas.drawBitmap(mRightInfoBitmap, left, top, null);
            }
        } else if (index == 3) {
            if (!mAmbient) {
                drawOverturnAnim(left, top, mBottomIconBitmap, mBottomInfoBitmap, canvas, fraction, mOpt3);
            } else {
                canvas.drawBitmap(mBottomInfoBitmap, left, top, null);
            }
        }
    }

    private void drawDate(Canvas canvas) {
        // The left digit bitmap ends at the horizontal center and the right one starts there, so
        // the two-digit day sits centered at 166dp.
        int mLeftDateLeft = canvas.getWidth() / 2 - mLeftDateBitmap.getWidth();
        int mRightDateLeft = canvas.getWidth() / 2;
        int mDateTop = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mLeftDateBitmap, mLeftDateLeft, mDateTop, null);
        canvas.drawBitmap(mRightDateBitmap, mRightDateLeft, mDateTop, null);
    }

    private void drawWeek(Canvas canvas, int width) {
        int mWeekLeft = width / 2;
        int mWeekTop = dp2px(mContext, 85);
        String mWeekStr = TimeUtils.getWeekFull();
        canvas.drawText(mWeekStr, mWeekLeft, mWeekTop, mWeekPaint);
    }

    private void drawMonth(Canvas canvas, int width) {
        int mMonthLeft = width / 2;
        // Month baseline is the date bitmap height plus 166 + 7 + 19 = 192dp, which places the
        // text below the date digits.
        int mMonthTop = mLeftDateBitmap.getHeight() + dp2px(mContext, DATE_TOP_MARGIN + DATE_MONTH_MID_MARGIN + MONTH_TEXT_SIZE);
        String mMonthStr = TimeUtils.getMonth(mContext);
        canvas.drawText(mMonthStr, mMonthLeft, mMonthTop, mMonthPaint);
    }

    /**
     * Draws nothing unless both bitmaps exist. The camera translation places the bitmap at left
     * and top, with y negated because Camera's y axis points up. The pre- and post-translation by
     * half the slot size pivots the Y rotation about the slot's center.
     */
    private void drawOverturnAnim(float left, float top, Bitmap bmp, Bitmap info, Canvas canvas, float fraction, String option) {
        if (bmp != null && info != null) {
            float centerX = mInfoLength / 2;
            float centerY = mInfoLength / 2;
            Matrix matrix = new Matrix();
            mCamera.save();
            mCamera.translate(left, -top, 0);
            mCamera.rotateY(fraction);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            // While the icon face shows, a second-time-zone slot draws the AM/PM bitmap or the
            // zone label depending on mShowAm, and needChange is set. The first info-face frame
            // after that flips mShowAm, so the two alternate on successive icon phases. The flags
            // are shared by all slots, so this toggles once per flip.
            if (mShowIcon) {
                if (option.equalsIgnoreCase("Second time zone")) {
                    if (mShowAm) {
                        canvas.drawBitmap(mAmPmTimeZoneBmp, matrix, null);
                    } else {
                        canvas.drawBitmap(bmp, matrix, null);
                    }
                } else {
                    canvas.drawBitmap(bmp, matrix, null);
                }
                needChange = true;
            } else {
                if (needChange) {
                    mShowAm = !mShowAm;
                    needChange = false;
                }
                canvas.drawBitmap(info, matrix, null);
            }
        }
    }

    /**
     * Slot 1 is left, 2 is right and 3 is bottom. Any other number is ignored.
     */
    private void setOptBmp(int opt_num, Bitmap icon, Bitmap info) {
        if (opt_num == 1) {
            mLeftIconBitmap = icon;
            mLeftInfoBitmap = info;
        } else if (opt_num == 2) {
            mRightIconBitmap = icon;
            mRightInfoBitmap = info;
        } else if (opt_num == 3) {
            mBottomIconBitmap = icon;
            mBottomInfoBitmap = info;
        }
    }

    /**
     * Draws text centered at size[0] with baseline size[1] into a new mInfoLength square ARGB_4444
     * bitmap. Callers own the result.
     */
    private Bitmap getCommonIconBitmap(String content, int[] size, Paint infoPaint) {

        Bitmap iconBitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas iconCanvas = new Canvas(iconBitmap);
        iconCanvas.drawText(content, size[0], size[1], infoPaint);

        return iconBitmap;
    }

    private Bitmap getIconBmp(String content) {

        int x = mInfoLength / 2;
        // Baseline is the slot center plus half the 27dp icon text size minus 4dp, which roughly
        // centers the glyph vertically.
        int y = mInfoLength / 2 + dp2px(mContext, Text_info_icon_size) / 2 - dp2px(mContext, INFO_DATA_MARGIN_TOP);

        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));

        int[] size = {x, y};
        return getCommonIconBitmap(content, size, mIconPaint);
    }

    private Bitmap getInfoBmp(String content) {

        int x = mInfoLength / 2;
        // Same centering as getIconBmp, using the 20dp data text size minus 3dp.
        int y = mInfoLength / 2 + dp2px(mContext, Text_info_data_size) / 2 - dp2px(mContext, 3);

        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));

        int[] size = {x, y};
        return getCommonIconBitmap(content, size, mInfoPaint);
    }

    private Bitmap getAirInfoBmp(String content) {
        Bitmap iconBitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas iconCanvas = new Canvas(iconBitmap);

        int x = mInfoLength / 2;
        int y = mInfoLength / 2 + dp2px(mContext, Text_info_data_size) / 2;
        Rect bounds = new Rect();

        // When an air pollution value is shown and the icon is enabled, the icon and text are
        // centered as one group. Example: with text width 40 and icon width 20, the group width is
        // 60 and the offset is 30. The icon is drawn at center - 30, then x becomes center - 30 +
        // 30 + 10 = center + 10. The centered text then spans center - 10 to center + 30, just
        // right of the icon. The ambient icon is swapped in but positioned by the interactive
        // icon's width.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int width = bounds.width();
            int twidth = width + mPmIcon.getWidth();
            int toesub = twidth / 2;
            x = x - toesub;
            Bitmap drawIcon = mAmbient ? mAmPmIcon : mPmIcon;
            float mid_margin = 0.75f * dp2px(mContext, Text_info_data_size);
            float mAmPmIconTop = y - ((mAmbient ? mAmPmIcon.getHeight() : mPmIcon.getHeight()) + mid_margin) / 2;
            iconCanvas.drawBitmap(drawIcon, x, mAmPmIconTop, null);
            x += toesub + (mPmIcon.getWidth() / 2);
        }
        iconCanvas.drawText(content, x, y, mInfoPaint);

        return iconBitmap;
    }

    /**
     * Builds one slot's icon and info bitmaps according to its option. A second-time-zone slot
     * gets text bitmaps and an immediate MSG_UPDATE_SECOND_TIME, which then repeats on each minute
     * boundary. Air pollution gets a combined icon-and-text info face. In the complication mode, a
     * slot with no drawing info or no data gets two blank 67dp bitmaps. A slot with data gets
     * either text-based bitmaps or bitmaps rendered by the base class, depending on
     * getIsASUSWidget for that slot.
     */
    private void RefreshBitmapDetail(String option, int opt_num) {
        String info_icon = getIconFromOption(option);
        String info_data = getValueFromOption(option);
        if ("Second time zone".equals(option)) {
            mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
            setOptBmp(opt_num, getInfoBmp(info_icon), getInfoBmp(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr)));
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(option)) {
            setOptBmp(opt_num, getIconBmp(info_icon), getAirInfoBmp(info_data));
        } else {
            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > opt_num - 1) {
                    ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(opt_num - 1).getComplicationId());
                    if (complicationData == null) {
                        setOptBmp(opt_num,
                                Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444),
                                Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
                    } else {
                        if (getIsASUSWidget(opt_num - 1)) {
                            setOptBmp(opt_num, getIconBmp(getAsusIconString(opt_num - 1)), getInfoBmp(getAsusInfoString(opt_num - 1)));
                        } else {
                            setOptBmp(opt_num, getNonAsusBitmap(opt_num - 1, ComplicationUtils.BitmapType.TYPE_FONT), getNonAsusBitmap(opt_num - 1, ComplicationUtils.BitmapType.TYPE_BACK));
                        }
                    }
                } else {
                    setOptBmp(opt_num,
                            Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(opt_num, getIconBmp(info_icon), getInfoBmp(info_data));
            }
        }
    }

    /**
     * Digit resources are chosen by appending the digit to a base name. The holiday variant uses a
     * different base name and suffix.
     */
    private Bitmap getDateNomBmp(int id) {
        return readBitMap("asus_watchface_typea2_date_nom" + id);
    }

    private Bitmap getXmasDateNomBmp(int id) {
        return readBitMap("asus_watchface_typea3_date_nom" + id + "_chris");
    }

    /**
     * Order is 1-based and maps to the provider key at order - 1. Returns null when that key has
     * no complication data.
     */
    private PendingIntent getInfoAction(int order) {
        ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(order - 1));
        return complicationData == null ? null : complicationData.getTapAction();
    }
}

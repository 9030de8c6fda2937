/*
 * Draws an analog watch face module with a coloured background, three day-of-month numbers on an
 * arc, a weekday dial, a month image, up to three information slots, and hour, minute and second
 * hands with shadows. init loads paints and the static hand bitmaps. refreshColorAndBgRelatedBmp,
 * refreshDateRelatedBitmaps and refreshBitmaps rebuild the bitmaps that depend on colour, date and
 * slot, and drawInteractiveView composites them on each frame. Each slot is pre-rendered into a
 * normal and an ambient bitmap, and drawInfo records each slot's corner so that getItemsInfo can
 * build tap rectangles from it. A Handler redraws a second-time-zone slot on each minute boundary
 * while visible, and it rebuilds the slots shortly after the face becomes visible. The time-zone
 * renderers mutate several shared paints, so RefreshBitmapDetail resets those paints before each
 * slot is rebuilt.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Autonomous_c extends WatchFaceModuleBase {
    /**
     * Message code for the per-minute redraw of a second-time-zone slot; onVisibilityChanged
     * removes it when the face is hidden.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Period used to align that redraw with the next whole minute of System.currentTimeMillis().
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Message code, not a duration, for the deferred slot refresh; onVisibilityChanged sets the
     * actual 50 ms delay when it posts it.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final String TAG = "Autonomous";
    /**
     * Horizontal offset in dp of the month image from the left edge.
     */
    private static final int month_left = 48;
    /**
     * Anchor in dp (centre x, baseline y) where drawDate puts today's number; getItemsInfo derives
     * the date tap area from the same pair.
     */
    private static final int date_left = 206;
    private static final int date_top = 139;
    /**
     * Slot value text size in dp; it is also the size of the time and AM/PM mark in the time-zone
     * slot.
     */
    private static final int Text_info_data_size = 18;
    private static final int Text_day_data_size = 16;
    /**
     * Icon-font size in dp for slot icons; RefreshBitmapDetail reapplies it because the time-zone
     * renderers shrink the same paints.
     */
    private static final int Text_info_icon_size = 30;
    /**
     * Text size read only by the paints that initComplication hands to the complication helper.
     */
    private static final int TEXT_INFO_ICON_SIZE = 20;
    /**
     * Target size in dp for an icon drawn beside text by the complication helper.
     */
    private static final int ICON_SIZE = 28;
    /**
     * Baseline of the slot icon, in dp from the top of the slot bitmap; slot values sit 25 dp
     * below it.
     */
    private static final int info_icon_top = 40;
    private static final int info_data_margin_top = 10;
    /**
     * Gap in dp between icon and text, passed to the complication helper.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * Side in dp of the square used for slot tap rectangles when getIsSupportWear20Feature() is
     * true, and for the blank bitmaps of empty slots; init stores it in px as mInfoWidth.
     */
    private static final int CIRCLE_WIDTH = 97; //mInfoWidth

    /**
     * Inset in dp of slot 2 from the left edge.
     */
    private static final int circle_left_margin = 32;
    /**
     * Inset in dp of slot 1 from the top edge and of slot 3 and the week dial from the bottom
     * edge.
     */
    private static final int circle_top_margin = 36;

    /**
     * Day-of-month numbers as text for drawDate; refreshDateRelatedBitmaps fills them and they are
     * empty until then.
     */
    private String curDay = "";
    private String yesterday = "";
    private String tomorrow = "";

    /**
     * Background, slot frame and weekday dial background depend on the colour and are reloaded by
     * refreshColorAndBgRelatedBmp; mWeekBmp is the composed weekday dial.
     */
    private Bitmap mBackgroundBitmap, mInfoBackgroundBitmap, mWeekBgBmp, mWeekBmp;
    private Bitmap mWeekPointerBmp, mHourPointerBitmap, mMinutePointerBitmap, mSecondPointerBmp;
    private Bitmap mHourPointerShadowBitmap, mMinutePointerShadowBitmap, mSecondPointerShadowBmp;
    private Bitmap mTimeMovementBmp, mWeekMovementBmp;
    private Bitmap mMonthBmp;
    /**
     * Pre-rendered slot images: Left, Right and Bottom hold slots 1, 2 and 3, each with an Am
     * variant that drawInformation picks in ambient mode.
     */
    private Bitmap mLeftBitmap, mLeftAmBitmap, mRightBitmap, mRightAmBitmap, mBottomBitmap, mBottomAmBitmap;
    private Paint mInfoPaint, mIconPaint, mTextPaint, mCurDayPaint, mOtherDayPaint, mIconShadowPaint, mTextShadowPaint, mAmIconPaint, mAmTextPaint;

    /**
     * CIRCLE_WIDTH in px, given to the complication helper as its bitmap width and height.
     */
    private int mInfoWidth;

    /**
     * Top-left corners of slots 1, 2 and 3 as drawInfo last drew them; getItemsInfo reads these,
     * so they stay 0 until a frame with slots has been drawn outside screenshot mode.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Colour folder names indexed by mColor; index 0, 1 and 2 select the black, brown and deepblue
     * asset folders.
     */
    private final ArrayList<String> bgColorArray = new ArrayList<>();
    /**
     * Delivers messages to MyHandlerCallback on the Looper of the thread that constructs this
     * object.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void drawAmPeekView(Canvas canvas, int centerX, int centerY, int complicationId) {
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient output reuses the interactive path; drawInteractiveView itself checks mAmbient
        // to drop the second hand and drawInformation picks the ambient slot bitmaps.
        drawInteractiveView(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // Layer order is background, date, slots and dials, hand shadows, hands, and finally the
        // centre movement cap.
        canvas.drawBitmap(mBackgroundBitmap, 0.0F, 0.0F, null);
        // Overrides the white colour set in init, so yesterday and tomorrow are drawn grey on
        // every frame.
        mOtherDayPaint.setColor(Color.parseColor("#888787"));
        drawDate(canvas);
        // In screenshot mode drawInfo is skipped, so the slot corners read by getItemsInfo are not
        // updated on those frames.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
        int curWidth = canvas.getWidth() / 2;
        int curHeight = canvas.getHeight() / 2;
        // All shadows go down before any hand, so no shadow covers a hand; in ambient mode the
        // second hand's shadow is left out.
        if (!mAmbient && mSecondPointerShadowBmp != null) {
            int radius = dp2px(mContext, 3);
            drawPointerShadow(canvas, mSecondPointerShadowBmp, TimeUtils.getSecRot(), curWidth, curHeight, radius, null);
        }
        if (mHourPointerShadowBitmap != null) {
            int radius = dp2px(mContext, 3);
            drawPointerShadow(canvas, mHourPointerShadowBitmap, TimeUtils.getHrRot(), curWidth, curHeight, radius, null);
        }
        if (mMinutePointerShadowBitmap != null) {
            int radius = dp2px(mContext, 3);
            drawPointerShadow(canvas, mMinutePointerShadowBitmap, TimeUtils.getMinRot(), curWidth, curHeight, radius, null);
        }
        // The minute hand goes before the hour hand, so the hour hand lies over it; the second
        // hand is drawn last and only outside ambient mode.
        drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot(), curWidth, curHeight);
        drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), curWidth, curHeight);
        if (!mAmbient) {
            drawPointer(canvas, mSecondPointerBmp, TimeUtils.getSecRot(), curWidth, curHeight);
        }
        // Centres the movement bitmap on the canvas over the hands' pivot.
        canvas.drawBitmap(mTimeMovementBmp, canvas.getWidth() / 2 - mTimeMovementBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mTimeMovementBmp.getHeight() / 2, null);
    }

    @Override
    public void drawPeekView(Canvas canvas, int centerX, int centerY, int complicationId) {
    }

    @Override
    public int getFreshTime() {
        // Frame interval in ms: 1000 in tick mode, otherwise 100.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // Tap areas are added in this order: the date, then the week dial and the month image when
        // their places are free, then one area per active slot.
        ArrayList<ItemRectInfo> itemRectInfoList = new ArrayList<>();
        // Date area is 30 dp wide, centred on date_left, starts 16 dp above the date_top baseline
        // and is 20 dp tall; at 1 px per dp that gives x 191..221 and y 123..143.
        int DateViewWidthHeight = dp2px(mContext, 30);
        itemRectInfoList.add(createDateItemRectInfo(
                dp2px(mContext, date_left) - DateViewWidthHeight / 2,
                dp2px(mContext, date_top) - dp2px(mContext, Text_day_data_size),
                DateViewWidthHeight,
                dp2px(mContext, 20)));
        // The week dial area sits where slot 3 would go and is added whenever fewer than three
        // slots are used, matching drawInfo.
        if (mInfoNum < 3) {
            itemRectInfoList.add(createItemRectInfo(mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2,
                    mBackgroundBitmap.getWidth() - mInfoBackgroundBitmap.getWidth() - dp2px(mContext, circle_top_margin), "calendar_event_num"));
        }
        // The month image area is added when fewer than two slots are used, which is also when
        // drawInfo draws the month.
        if (mInfoNum < 2) {
            itemRectInfoList.add(createDateItemRectInfo(
                    dp2px(mContext, 46),
                    mBackgroundBitmap.getWidth() / 2 - mMonthBmp.getHeight() / 2,
                    mMonthBmp.getWidth(), mMonthBmp.getHeight()));
        }
        if (mInfoNum == 1) {
            // When getIsSupportWear20Feature() is true, a tap runs the slot's PendingIntent over a
            // CIRCLE_WIDTH square; otherwise the rectangle matches the frame bitmap and its type
            // comes from the option string.
            if (getIsSupportWear20Feature()) {
                itemRectInfoList.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        getSlotTapAction(0)));
            } else {
                itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemRectInfoList.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        getSlotTapAction(0)));
                itemRectInfoList.add(createItemRectInfo(
                        mOptRight_left,
                        mOptRight_top,
                        getSlotTapAction(1)));
            } else {
                itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemRectInfoList.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        getSlotTapAction(0)));
                itemRectInfoList.add(createItemRectInfo(
                        mOptRight_left,
                        mOptRight_top,
                        getSlotTapAction(1)));
                itemRectInfoList.add(createItemRectInfo(
                        mOptTop_left,
                        mOptTop_top,
                        getSlotTapAction(2)));
            } else {
                itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemRectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return itemRectInfoList;
    }

    @Override
    public void init(boolean isPhoneUsing, String nodeId) {
        // Entries are appended on each init call; only indices 0..2 are read through mColor.
        bgColorArray.add("black");
        bgColorArray.add("brown");
        bgColorArray.add("deepblue");
        // Every paint is white except the two shadow paints, which are black; RefreshBitmapDetail
        // and the time-zone renderers later change the size or typeface of several of them.
        mAmTextPaint = newPaint(null, Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
        mAmIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Text_info_icon_size, Color.WHITE, Paint.Align.CENTER);
        mInfoPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Text_info_icon_size, Color.WHITE, Paint.Align.CENTER);
        mCurDayPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(), Text_day_data_size, Color.WHITE, Paint.Align.CENTER);
        mOtherDayPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), Text_day_data_size, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(null, Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Text_info_icon_size, Color.BLACK, Paint.Align.CENTER);
        mTextShadowPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_info_data_size, Color.BLACK, Paint.Align.CENTER);
        // The hand, day pointer and movement bitmaps do not depend on colour, so they are loaded
        // once here.
        mHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mSecondPointerBmp = readBitMap("asus_watch_point_second");
        mHourPointerShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinutePointerShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondPointerShadowBmp = readBitMap("asus_watch_point_second_shadow");
        mWeekPointerBmp = readBitMap("asus_watch_point_day");
        mTimeMovementBmp = readBitMap("asus_watch_point_movement");
        mWeekMovementBmp = readBitMap("asus_watch_movement_day");
        // This must be set before initComplication, which passes it to the complication helper.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
        // The base init runs last, after the paints and static bitmaps exist.
        super.init(isPhoneUsing, nodeId);
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // Only low-bit ambient screens turn anti-aliasing off on entering ambient mode and back on
        // when leaving it.
        if (mLowBitAmbient) {
            mInfoPaint.setAntiAlias(!inAmbientMode);
            mIconPaint.setAntiAlias(!inAmbientMode);
            mTextPaint.setAntiAlias(!inAmbientMode);
            mAmIconPaint.setAntiAlias(!inAmbientMode);
            mAmTextPaint.setAntiAlias(!inAmbientMode);
            mCurDayPaint.setAntiAlias(!inAmbientMode);
            mOtherDayPaint.setAntiAlias(!inAmbientMode);
            mTextShadowPaint.setAntiAlias(!inAmbientMode);
            mIconShadowPaint.setAntiAlias(!inAmbientMode);
        }
        // Every active slot bitmap is rebuilt on each mode change.
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first slot, checked in order 1, 2, 3, whose option is the second time zone is
        // redrawn on each ambient tick.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // Removing the pending message before posting collapses rapid visibility changes into a
        // single refresh 50 ms later.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50L);
        } else {
            // Hiding stops the minute loop; RefreshBitmapDetail starts it again when a time-zone
            // slot is rebuilt.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        // Options beyond mInfoNum are not rendered; for any mInfoNum other than 1, 2 or 3 nothing
        // is rebuilt.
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
        // Assets load from the colour folder named by mColor; an mColor outside 0..2 makes get
        // throw IndexOutOfBoundsException.
        mBackgroundBitmap = readBitMap((bgColorArray.get(mColor)) + "/asus_watch_bg");
        mInfoBackgroundBitmap = readBitMap((bgColorArray.get(mColor)) + "/asus_watch_info");
        mWeekBgBmp = readBitMap((bgColorArray.get(mColor)) + "/asus_watch_info_week");
        // mWeekBgBmp must be loaded before getWeekBmp runs, because getWeekBmp sizes its bitmap
        // from it and draws on it.
        mWeekBmp = getWeekBmp();
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The numbers are stored as text, ready for drawDate.
        curDay = String.valueOf(TimeUtils.getCurrentDay());
        yesterday = String.valueOf(TimeUtils.getYesterday());
        tomorrow = String.valueOf(TimeUtils.getTomorrow());
        mWeekBmp = getWeekBmp();
        // The month image changes with the calendar month, so it is reloaded together with the
        // date.
        mMonthBmp = getMothBmp();
    }

    @Override
    public void unInit() {
        // Queued messages are removed first, so no refresh runs after the bitmaps below are
        // recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mWeekBgBmp);
        recycleBmp(mWeekPointerBmp);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mHourPointerShadowBitmap);
        recycleBmp(mMinutePointerShadowBitmap);
        recycleBmp(mSecondPointerShadowBmp);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBmp);
        recycleBmp(mTimeMovementBmp);
        recycleBmp(mWeekMovementBmp);
        recycleBmp(mMonthBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mWeekBmp);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mLeftBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mBottomAmBitmap);
        recycleBmp(mBottomBitmap);
        mInfoPaint = null;
        mIconPaint = null;
        mAmTextPaint = null;
        mCurDayPaint = null;
        mOtherDayPaint = null;
        mTextPaint = null;
        mIconShadowPaint = null;
        mTextShadowPaint = null;
        mAmIconPaint = null;
    }

    private void RefreshBitmapDetail(String option, int index) {
        // Restores the typefaces and sizes that getTimeZoneBitmap and getAmTimeZoneBitmap replace,
        // so a slot rebuilt after a time-zone slot is not drawn in the condensed typeface.
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mIconShadowPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        mIconShadowPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mTextShadowPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        mTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getLightTypeface());
        mAmTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getLightTypeface());
        mAmIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mAmIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        // The icon glyph and value text for this option string come from the base class.
        String icon = getIconFromOption(option);
        String infoStr = getValueFromOption(option);
        // A time-zone slot is drawn at once and also restarts the minute loop by sending
        // MSG_UPDATE_SECOND_TIME immediately.
        if ("Second time zone".equals(option)) {
            setOptBmp(index, getTimeZoneBitmap(), getAmTimeZoneBitmap());
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(option)) {
            setOptBmp(index, getAirIconInfoBmp(icon, infoStr), getAmAirIconInfoBmp(icon, infoStr));
        } else {
            setOptBmp(index, getIconInfoBmp(index, icon, infoStr), getAmIconInfoBmp(index, icon, infoStr));
        }
    }

    /**
     * Index 1, 2 and 3 map to the Left, Right and Bottom fields; any other index leaves all fields
     * unchanged.
     */
    private void setOptBmp(int index, Bitmap mBitmap, Bitmap amBitmap) {
        if (index == 1) {
            mLeftBitmap = mBitmap;
            mLeftAmBitmap = amBitmap;
        } else if (index == 2) {
            mRightBitmap = mBitmap;
            mRightAmBitmap = amBitmap;
        } else if (index == 3) {
            mBottomBitmap = mBitmap;
            mBottomAmBitmap = amBitmap;
        }
    }

    private void drawDate(Canvas canvas) {
        // Today's number is drawn unrotated in bold; tomorrow and yesterday reuse the same anchor,
        // rotated +15 and -15 degrees about the canvas centre, so the three numbers sit on an arc.
        int curRatation = 0;
        int curWidth = canvas.getWidth() / 2;
        int curHeight = canvas.getHeight() / 2;
        float tempLeft = dp2px(mContext, date_left);
        float tempTop = dp2px(mContext, date_top);
        canvas.drawText(curDay, tempLeft, tempTop, mCurDayPaint);
        curRatation = 15;
        // save/restore undoes each rotation, so later drawing is not rotated.
        canvas.save();
        canvas.rotate(curRatation, curWidth, curHeight);
        canvas.drawText(tomorrow, tempLeft, tempTop, mOtherDayPaint);
        canvas.restore();
        curRatation = -15;
        canvas.save();
        canvas.rotate(curRatation, curWidth, curHeight);
        canvas.drawText(yesterday, tempLeft, tempTop, mOtherDayPaint);
        canvas.restore();
    }

    private void drawInfo(Canvas canvas) {
        // The week dial takes slot 3's place when fewer than three slots are used, and the month
        // image takes the left place when fewer than two are used.
        if (!getIsScreenShotModeEnabled()) {
            if (mInfoNum < 3) {
                drawWeek(canvas);
            }
            if (mInfoNum < 2) {
                drawMonth(canvas);
            }
        }
        // Each branch computes a slot's corner, stores it for getItemsInfo and then draws the
        // slot; both axes are measured from the background's width.
        if (mInfoNum == 1) {
            // Slot 1 is centred horizontally, circle_top_margin dp below the top.
            float curLeftLocation = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            float curTopLocation = dp2px(mContext, circle_top_margin);
            mOptLeft_left = (int)curLeftLocation;
            mOptLeft_top = (int)curTopLocation;
            drawInformation(curLeftLocation, curTopLocation, canvas, 1);
        } else if (mInfoNum == 2) {
            float curLeftLocation = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            float curTopLocation = dp2px(mContext, circle_top_margin);
            mOptLeft_left = (int)curLeftLocation;
            mOptLeft_top = (int)curTopLocation;
            drawInformation(curLeftLocation, curTopLocation, canvas, 1);
            // Slot 2 sits circle_left_margin dp from the left and is centred vertically.
            curLeftLocation = dp2px(mContext, circle_left_margin);
            curTopLocation = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            mOptRight_left = (int)curLeftLocation;
            mOptRight_top = (int)curTopLocation;
            drawInformation(curLeftLocation, curTopLocation, canvas, 2);
        } else if (mInfoNum == 3) {
            float curLeftLocation = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            float curTopLocation = dp2px(mContext, circle_top_margin);
            mOptLeft_left = (int)curLeftLocation;
            mOptLeft_top = (int)curTopLocation;
            drawInformation(curLeftLocation, curTopLocation, canvas, 1);
            curLeftLocation = dp2px(mContext, circle_left_margin);
            curTopLocation = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            drawInformation(curLeftLocation, curTopLocation, canvas, 2);
            mOptRight_left = (int)curLeftLocation;
            mOptRight_top = (int)curTopLocation;
            // Slot 3 is centred horizontally, with its lower edge circle_top_margin dp above the
            // bottom.
            curLeftLocation = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            curTopLocation = mBackgroundBitmap.getWidth() - mInfoBackgroundBitmap.getWidth() - dp2px(mContext, circle_top_margin);
            mOptTop_left = (int)curLeftLocation;
            mOptTop_top = (int)curTopLocation;
            drawInformation(curLeftLocation, curTopLocation, canvas, 3);
        }
    }

    private void drawInformation(float leftLocation, float topLocation, Canvas canvas, int index) {
        if (index == 1) {
            // In ambient mode the Am variant, built with plain white paints, is drawn instead.
            canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, leftLocation, topLocation, null);
        } else if (index == 2) {
            canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, leftLocation, topLocation, null);
        } else if (index == 3) {
            canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, leftLocation, topLocation, null);
        }
    }

    private void drawMonth(Canvas canvas) {
        int curLeftLocation = dp2px(mContext, month_left);
        // Centred vertically using the background's width, which assumes a square background.
        int curTopLocation = mBackgroundBitmap.getWidth() / 2 - mMonthBmp.getHeight() / 2;
        canvas.drawBitmap(mMonthBmp, curLeftLocation, curTopLocation, mInfoPaint);
    }

    private void drawWeek(Canvas canvas) {
        // This is the same corner that drawInfo uses for slot 3.
        canvas.drawBitmap(mWeekBmp, mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2,
                mBackgroundBitmap.getWidth() - mInfoBackgroundBitmap.getWidth() - dp2px(mContext, circle_top_margin), null);
    }

    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // A square of CIRCLE_WIDTH dp from the given corner; the type is UNKNOWN and a tap goes to
        // the slot's PendingIntent.
        itemRectInfo.rect =
                new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));

        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // A rectangle the size of the slot frame bitmap; the item type is mapped from the option
        // string and no tap intent is set.
        itemRectInfo.rect = new Rect(
                left, top,
                left + mInfoBackgroundBitmap.getWidth(),
                top + mInfoBackgroundBitmap.getHeight());

        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    private Bitmap getAirIconInfoBmp(String icon, String value) {
        // Creates an ARGB_4444 bitmap the size of the frame and copies the frame into it first.
        Bitmap mBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mBitmap);
        // Flags 7 turn on anti-aliasing, bitmap filtering and dithering for every draw on this
        // canvas.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        mCanvas.drawBitmap(mInfoBackgroundBitmap, 0.0F, 0.0F, null);
        int leftText = mInfoBackgroundBitmap.getWidth() / 2;
        int topText = dp2px(mContext, info_icon_top);
        // The icon gets the grey gradient, and its black shadow copy is drawn 1 dp lower first so
        // the shadow shows beneath it.
        mIconPaint.setShader(getIconShader(icon, leftText, topText, mIconPaint));
        mCanvas.drawText(icon, leftText, topText + dp2px(mContext, 1), mIconShadowPaint);
        mCanvas.drawText(icon, leftText, topText, mIconPaint);
        int dataTop = topText + dp2px(mContext, 25);
        // When the air_pollution text is not "-/-" and air icons are enabled, the PM icon and the
        // value are centred together as one group.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect mRect = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), mRect);
            // For example, with the centre at 100 px, a 20 px icon and 40 px of text, the group is
            // 60 px and the icon starts at 70 px (69 px after the 1 dp nudge at 1 px per dp). The
            // centre-aligned value then moves to 110 px and spans 90..130 px, to the right of the
            // icon.
            int leftButom = mPmIcon.getWidth() + mRect.width();
            int leftImage = leftText - leftButom / 2;
            mCanvas.drawBitmap(mPmIcon, leftImage - dp2px(mContext, 1), topText + dp2px(mContext, 12), null);
            leftText = leftImage + leftButom / 2 + mPmIcon.getWidth() / 2;
        }
        // The value is drawn 25 dp below the icon baseline, with its shadow offset 2 dp lower.
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        mInfoPaint.setShader(getIconShader(value, leftText, dataTop, mInfoPaint));
        mCanvas.drawText(value, leftText, dataTop + dp2px(mContext, 2), mTextShadowPaint);
        mCanvas.drawText(value, leftText, dataTop, mInfoPaint);
        return mBitmap;
    }

    /**
     * Uses the same layout as getAirIconInfoBmp but with flat white paints, no shadow or gradient,
     * and the ambient PM icon.
     */
    private Bitmap getAmAirIconInfoBmp(String icon, String value) {
        Bitmap mBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        mCanvas.drawBitmap(mInfoBackgroundBitmap, 0.0F, 0.0F, null);
        int leftText = mInfoBackgroundBitmap.getWidth() / 2;
        int topText = dp2px(mContext, info_icon_top);
        mCanvas.drawText(icon, leftText, topText, mAmIconPaint);
        int dataTop = topText + dp2px(mContext, 25);
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect mRect = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), mRect);
            int leftButom = mAmPmIcon.getWidth() + mRect.width();
            int leftImage = leftText - leftButom / 2;
            mCanvas.drawBitmap(mAmPmIcon, leftImage - dp2px(mContext, 1), topText + dp2px(mContext, 12), null);
            leftText = leftImage + leftButom / 2 + mAmPmIcon.getWidth() / 2;
        }
        mAmTextPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        mCanvas.drawText(value, leftText, dataTop, mAmTextPaint);
        return mBitmap;
    }

    /**
     * index is 1-based, and entry index-1 of mDrawingInfoArrayList selects the complication. When
     * getIsSupportWear20Feature() is false it falls back to the plain icon/value layout; a missing
     * entry or missing data gives a blank transparent CIRCLE_WIDTH square.
     */
    private Bitmap getAmIconInfoBmp(int index, String icon, String value) {
        Bitmap mBitmap = null;
        if (!getIsSupportWear20Feature()) {
            return getAmIconInfoBmp(icon, value);
        } else if (mDrawingInfoArrayList.size() > (index - 1)) {
            ComplicationDrawingInfo info = mDrawingInfoArrayList.get(index - 1);
            ComplicationData data = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
            if (data != null) {
                // One provider type gets the frame plus the helper-rendered bitmap shifted 6 px up
                // and left; the other reuses the icon/value layout with strings from the base
                // class, and any other type gets a blank square.
                if (info.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                    mBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas mCanvas = new Canvas(mBitmap);
                    mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
                    mCanvas.drawBitmap(mInfoBackgroundBitmap, 0.0F, 0.0F, null);
                    mCanvas.drawBitmap(getNonAsusBitmap(index - 1), -6.0F, -6.0F, null);
                } else if (info.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                    mBitmap = getAmIconInfoBmp(getAsusIconString(index - 1), getAsusInfoString(index - 1));
                } else {
                    mBitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                }
            } else {
                mBitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
            }
        } else {
            mBitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
        }
        return mBitmap;
    }

    /**
     * Flat ambient layout: the icon at info_icon_top and the value 25 dp below it, both centred,
     * with no shadow or gradient.
     */
    private Bitmap getAmIconInfoBmp(String icon, String value) {
        Bitmap mBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        mCanvas.drawBitmap(mInfoBackgroundBitmap, 0.0F, 0.0F, null);
        int i = mInfoBackgroundBitmap.getWidth() / 2;
        int j = dp2px(mContext, info_icon_top);
        mCanvas.drawText(icon, i, j, mAmIconPaint);
        j += dp2px(mContext, 25);
        mAmTextPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        mCanvas.drawText(value, i, j, mAmTextPaint);
        return mBitmap;
    }

    private Bitmap getAmTimeZoneBitmap() {
        Bitmap mBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(mInfoBackgroundBitmap, 0.0F, 0.0F, null);
        // The draw filter is set after the frame is copied, so it applies only to the text.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        String str = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int i = mInfoBackgroundBitmap.getWidth() / 2;
        int j = dp2px(mContext, info_icon_top);
        // The short time-zone name goes in the icon position in condensed 23 dp type; mAmIconPaint
        // keeps this typeface and size until RefreshBitmapDetail restores them.
        mAmIconPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mAmIconPaint.setTextSize(dp2px(mContext, 23));
        mCanvas.drawText(str, i, j, mAmIconPaint);
        String timeZoneStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        j += dp2px(mContext, 25);
        String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, 18));
        // The time and the AM/PM mark are centred as one group, with ampmWidth half of 18 dp. For
        // example, with the centre at 100 px, ampmWidth 20 px and a 60 px time, len is 80, the
        // time is centred at 90 (spanning 60..120) and the mark at 130.
        int ampmWidth = dp2px(mContext, 18) / 2;
        Rect mRect = new Rect();
        // The time is measured with mInfoPaint, the same paint that draws it, so the measured
        // width matches the drawn text.
        mInfoPaint.getTextBounds(timeZoneStr, 0, timeZoneStr.length(), mRect);
        int len = ampmWidth + mRect.width();
        int left = i - len / 2;
        mCanvas.drawText(timeZoneStr, left + mRect.width() / 2, j, mInfoPaint);
        // mAmTextPaint switches to the icon font for the mark and keeps it until
        // RefreshBitmapDetail resets it.
        mAmTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mAmTextPaint.setTextSize(dp2px(mContext, 18));
        mCanvas.drawText(amPm, i + len / 2 - ampmWidth / 2, j, mAmTextPaint);
        return mBitmap;
    }

    /**
     * Uses the same branching as the ambient overload but produces the shaded variant.
     */
    private Bitmap getIconInfoBmp(int index, String icon, String value) {
        Bitmap mBitmap = null;
        if (!getIsSupportWear20Feature()) {
            return getIconInfoBmp(icon, value);
        } else if (mDrawingInfoArrayList.size() > (index - 1)) {
            ComplicationDrawingInfo info = mDrawingInfoArrayList.get(index - 1);
            ComplicationData data = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
            if (data != null) {
                if (info.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                    mBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas mCanvas = new Canvas(mBitmap);
                    mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
                    mCanvas.drawBitmap(mInfoBackgroundBitmap, 0.0F, 0.0F, null);
                    mCanvas.drawBitmap(getNonAsusBitmap(index - 1), -6.0F, -6.0F, null);
                } else if (info.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                    mBitmap = getIconInfoBmp(getAsusIconString(index - 1), getAsusInfoString(index - 1));
                } else {
                    mBitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                }
            } else {
                mBitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
            }
        } else {
            mBitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
        }
        return mBitmap;
    }

    /**
     * Shaded layout: black shadow copies 1 dp lower, then the icon and the value in gradient
     * paints, both centred.
     */
    private Bitmap getIconInfoBmp(String icon, String value) {
        Bitmap mBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        mCanvas.drawBitmap(mInfoBackgroundBitmap, 0.0F, 0.0F, null);
        int i = mInfoBackgroundBitmap.getWidth() / 2;
        int j = dp2px(mContext, info_icon_top);
        mIconPaint.setShader(getIconShader(icon, i, j, mIconPaint));
        mCanvas.drawText(icon, i, j + dp2px(mContext, 1), mIconShadowPaint);
        mCanvas.drawText(icon, i, j, mIconPaint);
        j += dp2px(mContext, 25);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        mInfoPaint.setShader(getIconShader(value, i, j, mInfoPaint));
        mCanvas.drawText(value, i, j + dp2px(mContext, 1), mTextShadowPaint);
        mCanvas.drawText(value, i, j, mInfoPaint);
        return mBitmap;
    }

    /**
     * The gradient is vertical because both ends share one x, so the x shift does not change the
     * colours. It runs white, then grey at 70%, then a lighter grey at the end, and MIRROR repeats
     * it beyond that range.
     */
    private Shader getIconShader(String text, int left, int top, Paint paint) {
        Rect mRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), mRect);
        left = left + mRect.width() / 2;
        // The gradient ends at the text's bound height when height+top exceeds the text size, and
        // at the text size otherwise.
        float bottom = mRect.height() + top > paint.getTextSize() ? (float)mRect.height() : paint.getTextSize();
        return new LinearGradient(left, top, left, bottom, new int[]{Color.parseColor("#ffffff"), Color.parseColor("#999999"), Color.parseColor("#bfbfbf")}, new float[]{0.0F, 0.7F, 1.0F}, Shader.TileMode.MIRROR);
    }

    private Bitmap getMothBmp() {
        // The asset suffix is getCurrentMonth() + 1, so a return value of 0 loads suffix 1.
        String name = "Mon/asus_watch_mon_" + (TimeUtils.getCurrentMonth() + 1);
        return readBitMap(name);
    }

    private Bitmap getTimeZoneBitmap() {
        // Shaded counterpart of getAmTimeZoneBitmap with the same grouping of time and AM/PM mark.
        // It also switches mIconPaint and mIconShadowPaint to condensed 23 dp and mTextPaint to
        // the icon font, and RefreshBitmapDetail later restores all of these.
        Bitmap mBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(mInfoBackgroundBitmap, 0.0F, 0.0F, null);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        String str = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int i = mInfoBackgroundBitmap.getWidth() / 2;
        int j = dp2px(mContext, info_icon_top);
        mIconPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mIconPaint.setTextSize(dp2px(mContext, 23));
        mIconShadowPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mIconShadowPaint.setTextSize(dp2px(mContext, 23));
        mCanvas.drawText(str, i, j + dp2px(mContext, 1), mIconShadowPaint);
        mCanvas.drawText(str, i, j, mIconPaint);
        j += dp2px(mContext, 25);
        String timeZoneStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        int ampmWidth = dp2px(mContext, Text_info_data_size) / 2;
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        Rect mRect = new Rect();
        mInfoPaint.getTextBounds(timeZoneStr, 0, timeZoneStr.length(), mRect);
        int len = ampmWidth + mRect.width();
        // The time's shadow is drawn 1 dp lower, at the same x as the main text.
        mCanvas.drawText(timeZoneStr, i - len / 2 + mRect.width() / 2, j + dp2px(mContext, 1), mTextShadowPaint);
        int left = i - len / 2;
        mCanvas.drawText(timeZoneStr, left + mRect.width() / 2, j, mInfoPaint);
        mTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mTextPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        // The AM/PM mark gets the gradient but no shadow.
        mTextPaint.setShader(getIconShader(amPm, i + len / 2 - ampmWidth / 2, j, mTextPaint));
        mCanvas.drawText(amPm, i + len / 2 - ampmWidth / 2, j, mTextPaint);
        return mBitmap;
    }

    private Bitmap getWeekBmp() {
        // Composes the weekday dial in order: background, the pointer rotated about the dial
        // centre, then the movement cap.
        Bitmap mBitmap = Bitmap.createBitmap(mWeekBgBmp.getWidth(), mWeekBgBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        // Flags 3 turn on anti-aliasing and bitmap filtering but not dithering.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        mCanvas.drawBitmap(mWeekBgBmp, 0.0F, 0.0F, null);
        // The weekday pointer turns 51 degrees per day
        float curRatation = 51 * (TimeUtils.getCurrentWeek() - 2);
        // For example, a getCurrentWeek() of 2 gives 0 degrees and 5 gives 153.
        int curWidth = mCanvas.getWidth() / 2;
        int curHeight = mCanvas.getHeight() / 2;
        drawPointer(mCanvas, mWeekPointerBmp, curRatation, curWidth, curHeight);
        mCanvas.drawBitmap(mWeekMovementBmp, mCanvas.getWidth() / 2 - mWeekMovementBmp.getWidth() / 2,
                mCanvas.getHeight() / 2 - mWeekMovementBmp.getHeight() / 2, null);
        return mBitmap;
    }

    private void initComplication() {
        // Builds three paint lists, each with one paint per slot as ConstValue reports for mId,
        // and hands them to the helper that renders other providers' complications.
        ArrayList<ArrayList<Paint>> mPaintList = new ArrayList<ArrayList<Paint>>();
        for (int i = 0; i < 3; i++) {
            ArrayList<Paint> subPaintList = new ArrayList<Paint>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint mPaint = newPaint(
                        Typeface.create("sans-serif", Typeface.NORMAL),
                        TEXT_INFO_ICON_SIZE, Color.parseColor("#e5e5e5"), Paint.Align.CENTER);
                // The SRC_IN filter recolours drawn bitmaps to the paint colour while keeping
                // their alpha.
                mPaint.setColorFilter(new PorterDuffColorFilter(mPaint.getColor(), PorterDuff.Mode.SRC_IN));
                subPaintList.add(mPaint);
            }
            mPaintList.add(subPaintList);
        }
        mNonAsusWidgetUIInfo.setPaintList(mPaintList);
        // Helper bitmaps are mInfoWidth square; icons target 28 dp when shown with text and 42 dp
        // when shown alone.
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 42));
    }

    /**
     * Handles both message codes on the handler's Looper and consumes every message.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // While the face is hidden the loop ends without rescheduling.
                    if (mVisible) {
                        if (mOpt1.equals("Second time zone")) {
                            setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                        } else if (mOpt2.equals("Second time zone")) {
                            setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                        } else if (mOpt3.equals("Second time zone")) {
                            setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                        }
                        // Computes the delay to the next whole minute. For example,
                        // currentTimeMillis % 60000 = 45000 gives 15000 ms, and a time exactly on
                        // the minute gives a full 60000.
                        long delayTimeMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayTimeMs);
                    }
                    break;

                case DELAY_INIT_RES_MSG:
                    // Runs the deferred refresh that onVisibilityChanged posts.
                    refreshBitmaps();
                    break;

                default:
                    break;
            }
            return true;
        }
    }
}

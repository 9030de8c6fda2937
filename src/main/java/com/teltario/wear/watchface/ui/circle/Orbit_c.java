/*
 * Draws an analog watch face: a background, a two-digit date with the month name beneath it, an
 * optional weekday image, up to three round info slots, and hour, minute and second hands. Each
 * slot's picture is built ahead of time by refreshBitmaps into a pair of cached bitmaps, one for
 * interactive mode and one for ambient mode. drawInfo paints those bitmaps and records where it
 * put each slot, and getItemsInfo later turns those stored positions into tap rectangles. A
 * Handler on the constructing thread's Looper does a short delayed slot rebuild after the face
 * becomes visible, and a once-a-minute rebuild of a "Second time zone" slot while the face stays
 * visible. init and the two refresh*Bitmaps methods fill the bitmaps and paints that the draw
 * methods read, so they must run before any drawing.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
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
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Slot ids are 1-based everywhere. Slot 1 is the left circle, except when mInfoNum is 1, where it
 * sits at the bottom centre. Slot 2 is the right circle and slot 3 is the bottom-centre circle.
 */
public class Orbit_c extends WatchFaceModuleBase {
    /**
     * Gap in dp between the canvas's left or right edge and the side slot circles.
     */
    private static final int CIRCLE1_LEFT_MARGIN = 40;
    /**
     * Top edge in dp of the bottom-centre slot, used for slot 1 in single-slot mode and for slot 3
     * in three-slot mode.
     */
    private static final int CIRCLE2_TOP_MARGIN = 146;
    private static final int DATE_MONTH_MID_MARGIN = -1;
    private static final int DATE_TOP_MARGIN = 20;
    private static final int DELAY_INIT_RES_MSG = 1;
    private static final int ICON_SIZE = 22;
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final int MONTH_SIZE = 17;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final String TAG = "Orbit";
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int TEXT_SIZE = 17;
    private static final int THEME_COUNT = 4;
    /**
     * Top edge in dp of the weekday image; drawWeek and getItemsInfo both use it, so the drawn
     * image and its tap area line up.
     */
    private static final int WEEK_TOP_MARGIN = 206;
    private Bitmap mAmBackgroundBitmap;
    /**
     * Cached slot pictures. Left, Right and Bottom belong to slot ids 1, 2 and 3 through
     * setOptBmp, and the Am variants are drawn whenever mAmbient is true.
     */
    private Bitmap mBottomAmBitmap;
    private Bitmap mBottomBitmap;
    private Paint mIconPaint;
    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveLittleMinuteBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractivelittleHourBitmap;
    private Bitmap mLeftAmBitmap;
    private Bitmap mLeftBitmap;
    private Bitmap mLeftDateBitmap;
    private Paint mMonthPaint;
    /**
     * Full-face circle overlays; drawInfo picks one by mInfoNum and draws it at the origin.
     */
    private Bitmap mNoInfoCircleBmp;
    private Bitmap mOneInfoCircleBmp;
    private Bitmap mRightAmBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mThreeInoCircleBmp;
    private Bitmap mTwoInfoCircleBmp;
    private Bitmap mWeekBitmap;
    /**
     * Top-left corners of slots 1, 2 and 3 as last drawn by drawInfo. They stay 0 until a draw
     * with enough slots has happened, so getItemsInfo called earlier places those tap rectangles
     * at the origin.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Runs on the Looper of the thread that constructed this object, because the Handler is built
     * with only a callback.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Orbit_c.DELAY_INIT_RES_MSG:
                    // The delayed message from onVisibilityChanged rebuilds every active slot
                    // bitmap.
                    Orbit_c.this.refreshBitmaps();
                    break;
                case Orbit_c.MSG_UPDATE_SECOND_TIME:
                    // Only the first slot set to "Second time zone" is rebuilt, checked in order
                    // 1, 2, 3. mOpt1 to mOpt3 must be non-null here, or equals throws.
                    if (mOpt1.equals("Second time zone")) {
                        // getTimeZoneInfoBitmap is called twice, so the interactive and ambient
                        // fields hold separate bitmaps.
                        setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                    }
                    // The chain stops once the face is hidden, because the next tick is then not
                    // scheduled; onVisibilityChanged also removes any pending tick.
                    if (mVisible) {
                        // Reschedule at the start of the next minute
                        long secondDelayMs = 60000 - (System
                                .currentTimeMillis() % 60000);
                        // Removing first keeps a single pending tick. For example, if
                        // currentTimeMillis % 60000 is 12345, the delay is 47655 ms and the
                        // message lands on the next whole minute.
                        mUpdateTimeHandler
                                .removeMessages(Orbit_c.MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(
                                Orbit_c.MSG_UPDATE_SECOND_TIME, secondDelayMs);
                    }
                    break;
            }
            // Returning true tells the Handler the message is consumed.
            return true;
        }
    }

    /**
     * Gap in dp that initComplication gives the complication layout between icon and text.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_MID_MARGIN = 5;
    /**
     * Despite the name, this is the side length in dp of every square slot bitmap; init converts
     * it into mInfoLength.
     */
    private static final int INFO_RADIUS = 81;
    /**
     * Subtracted from mInfoLength in getIconInfoBmp to get the maximum text width.
     */
    private static final int INFO_TOP_MARGIN = 16;

    /**
     * Pixel side of every slot bitmap and every slot tap rectangle; set in init before anything
     * else uses it.
     */
    private int mInfoLength;
    private Paint mInfoPaint;
    /**
     * Maps the colour index mColor (0 to 3) to the number appended to the background and
     * second-hand resource names. With the values init adds, mColor 1 gives suffix 7.
     */
    private final ArrayList<Integer> bgColorArray = new ArrayList<Integer>();

    /**
     * Carries both DELAY_INIT_RES_MSG and MSG_UPDATE_SECOND_TIME; unInit clears it.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    /**
     * Builds the interactive and ambient pictures for one slot. It chooses in this order: second
     * time zone, air pollution, the Wear 2.0 complication path when supported, and otherwise a
     * plain icon plus value. The icon and value strings are read up front even on branches that do
     * not use them.
     */
    private void RefreshBitmapDetail(String opt, int optId) {
        String iconString = getIconFromOption(opt);
        String infoString = getValueFromOption(opt);
        // Starting a time-zone slot also restarts the minute chain right away, and the removal
        // stops a second chain from stacking on top of an existing one.
        if ("Second time zone".equals(opt)) {
            setOptBmp(optId, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(opt)) {
            // Only the air slot gets a different ambient picture; it uses mAmPmIcon in place of
            // mPmIcon.
            setOptBmp(optId, getAirIconInfoBmp(iconString, infoString), getAmAirIconInfoBmp(iconString, infoString));
        } else if (getIsSupportWear20Feature()) {
            // When fewer drawing-info entries exist than this slot id, the slot gets fresh
            // transparent bitmaps of INFO_RADIUS dp. For example, optId 3 with two entries gives 2
            // <= 2, so the slot is blank.
            if (mDrawingInfoArrayList.size() <= optId - 1) {
                setOptBmp(optId, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
            } else if (getComplicationData().get(mDrawingInfoArrayList.get(optId - 1).getComplicationId()) != null) {
                // The widget check chooses between the icon-and-text rendering and
                // getNonAsusBitmap, which draws through the complication layout set up in
                // initComplication.
                if (getIsASUSWidget(optId - 1)) {
                    setOptBmp(optId, getIconInfoBmp(getAsusIconString(optId - 1), getAsusInfoString(optId - 1)), getIconInfoBmp(getAsusIconString(optId - 1), getAsusInfoString(optId - 1)));
                } else {
                    setOptBmp(optId, getNonAsusBitmap(optId - 1), getNonAsusBitmap(optId - 1));
                }
            } else {
                setOptBmp(optId, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
            }
        } else {
            setOptBmp(optId, getIconInfoBmp(iconString, infoString), getIconInfoBmp(iconString, infoString));
        }
    }

    /**
     * Tap area for Wear 2.0 slots. The type stays UNKNOWN and the tap is carried by the
     * PendingIntent, which is null when the slot has no complication data.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent intent) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = intent;
        return itemRectInfo;
    }

    /**
     * Tap area for option-based slots; the option string alone decides the item type.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String opt) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    /**
     * Places the two digit bitmaps on either side of the centre with a 1 px gap. With a canvas 400
     * wide and a left digit 30 wide, the left digit goes at 169.5 and the right at 200.5. The
     * halving is integer division, so a width of 401 also centres on 200.
     */
    private void drawDate(Canvas canvas) {
        float hourLeftFMargin = ((float) (canvas.getWidth() / 2)) - ((float) this.mLeftDateBitmap.getWidth()) - 0.5f;
        float hourRightFMargin = ((float) (canvas.getWidth() / 2)) + 0.5f;
        float topMargin = (float) dp2px(this.mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(this.mLeftDateBitmap, hourLeftFMargin, topMargin, null);
        canvas.drawBitmap(this.mRightDateBitmap, hourRightFMargin, topMargin, null);
    }

    private void drawDateAndMonth(Canvas canvas) {
        drawDate(canvas);
        drawMonth(canvas);
    }

    /**
     * Draws the overlay for mInfoNum, then the slot bitmaps, and stores each slot's corner for
     * getItemsInfo. The weekday is drawn only for 0 or 2 slots, when the bottom centre is free.
     * Any other mInfoNum draws nothing and leaves the stored corners unchanged.
     */
    private void drawInfo(Canvas canvas) {
        int topMargin;
        int mLeftMargin;
        if (this.mInfoNum == 0) {
            canvas.drawBitmap(this.mNoInfoCircleBmp, 0.0f, 0.0f, null);
            drawWeek(canvas);
        } else if (this.mInfoNum == 1) {
            canvas.drawBitmap(this.mOneInfoCircleBmp, 0.0f, 0.0f, null);
            // Centres the single slot horizontally; with width 400 and mInfoLength 162 the left
            // edge is 119.
            mLeftMargin = (canvas.getWidth() / 2) - (this.mInfoLength / 2);
            topMargin = dp2px(this.mContext, CIRCLE2_TOP_MARGIN);
            drawInformation((float) mLeftMargin, (float) topMargin, canvas, 1);
            this.mOptLeft_left = mLeftMargin;
            this.mOptLeft_top = topMargin;
        } else if (this.mInfoNum == 2) {
            canvas.drawBitmap(this.mTwoInfoCircleBmp, 0.0f, 0.0f, null);
            drawWeek(canvas);
            float mLeftLeftMargin = (float) dp2px(this.mContext, CIRCLE1_LEFT_MARGIN);
            // The vertical position comes from the background bitmap's width, which centres the
            // side circles on the face's horizontal midline when the background is square. With a
            // width of 400 and mInfoLength 162, the top is 119.
            float mLeftTopMargin = (float) ((this.mInteractiveBackgroundBitmap.getWidth() / 2) - (this.mInfoLength / 2));
            drawInformation(mLeftLeftMargin, mLeftTopMargin, canvas, 1);
            this.mOptLeft_left = (int) mLeftLeftMargin;
            this.mOptLeft_top = (int) mLeftTopMargin;
            // Mirrors the left circle. At a density of 2, width 400 gives 400 - 162 - 80 = 158.
            float mRightLeftMargin = ((float) (canvas.getWidth() - this.mInfoLength)) - ((float) dp2px(this.mContext, CIRCLE1_LEFT_MARGIN));
            float mRightTopMargin = (float) ((this.mInteractiveBackgroundBitmap.getWidth() / 2) - (this.mInfoLength / 2));
            drawInformation(mRightLeftMargin, mRightTopMargin, canvas, 2);
            this.mOptRight_left = (int) mRightLeftMargin;
            this.mOptRight_top = (int) mRightTopMargin;
        } else if (this.mInfoNum == 3) {
            canvas.drawBitmap(this.mThreeInoCircleBmp, 0.0f, 0.0f, null);
            float mLeftLeftMargin1 = (float) dp2px(this.mContext, CIRCLE1_LEFT_MARGIN);
            float mLeftTopMargin1 = (float) ((this.mInteractiveBackgroundBitmap.getWidth() / 2) - (this.mInfoLength / 2));
            drawInformation(mLeftLeftMargin1, mLeftTopMargin1, canvas, 1);
            this.mOptLeft_left = (int) mLeftLeftMargin1;
            this.mOptLeft_top = (int) mLeftTopMargin1;
            float mRightLeftMargin1 = ((float) (canvas.getWidth() - this.mInfoLength)) - ((float) dp2px(this.mContext, CIRCLE1_LEFT_MARGIN));
            float mRightTopMargin1 = (float) ((this.mInteractiveBackgroundBitmap.getWidth() / 2) - (this.mInfoLength / 2));
            drawInformation(mRightLeftMargin1, mRightTopMargin1, canvas, 2);
            this.mOptRight_left = (int) mRightLeftMargin1;
            this.mOptRight_top = (int) mRightTopMargin1;
            float mTopLeftMargin = (float) ((canvas.getWidth() / 2) - (this.mInfoLength / 2));
            float mTopTopMargin = (float) dp2px(this.mContext, CIRCLE2_TOP_MARGIN);
            drawInformation(mTopLeftMargin, mTopTopMargin, canvas, 3);
            this.mOptTop_left = (int) mTopLeftMargin;
            this.mOptTop_top = (int) mTopTopMargin;
        }
    }

    /**
     * Any optId other than 1 to 3 draws nothing.
     */
    private void drawInformation(float left, float top, Canvas canvas, int optId) {
        if (optId == 1) {
            canvas.drawBitmap(this.mAmbient ? this.mLeftAmBitmap : this.mLeftBitmap, left, top, null);
        } else if (optId == 2) {
            canvas.drawBitmap(this.mAmbient ? this.mRightAmBitmap : this.mRightBitmap, left, top, null);
        } else if (optId == 3) {
            canvas.drawBitmap(this.mAmbient ? this.mBottomAmBitmap : this.mBottomBitmap, left, top, null);
        }
    }

    /**
     * Drawing order sets the stacking: date and month first, then the slots, then the hands on
     * top. Among the hands, the minute hand is drawn last so it lies above the hour hand.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawDateAndMonth(canvas);
        // In screenshot mode the slots and the weekday are left out.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
        float centerXPic = ((float) canvas.getWidth()) / 2.0f;
        float centerYPic = ((float) canvas.getHeight()) / 2.0f;
        float minRot = TimeUtils.getMinRot();
        float hrRot = TimeUtils.getHrRot();
        float secondRot = TimeUtils.getSecRot();
        // The second hand is hidden in ambient mode.
        if (!this.mAmbient) {
            drawPointer(canvas, this.mInteractiveSecondPointerBitmap, secondRot, centerXPic, centerYPic);
        }
        drawPointer(canvas, this.mInteractiveHourPointerBitmap, hrRot, centerXPic, centerYPic);
        drawPointer(canvas, this.mInteractiveMinutePointerBitmap, minRot, centerXPic, centerYPic);
    }

    private void drawMonth(Canvas canvas) {
        // The baseline sits 36 dp plus one date-digit height from the top, so mLeftDateBitmap must
        // already be loaded; horizontal centring comes from the paint's CENTER alignment.
        canvas.drawText(TimeUtils.getMonth(this.mContext), (float) (canvas.getWidth() / 2), ((float) dp2px(this.mContext, 36)) + ((float) this.mLeftDateBitmap.getHeight()), this.mMonthPaint);
    }

    private void drawWeek(Canvas canvas) {
        // Centred with integer halving of both widths.
        float left = (float) ((canvas.getWidth() / 2) - (this.mWeekBitmap.getWidth() / 2));
        canvas.drawBitmap(this.mWeekBitmap, left, (float) dp2px(this.mContext, WEEK_TOP_MARGIN), null);
    }

    /**
     * Lays out an icon glyph with its baseline at 38 dp and the value text 22 dp lower. When the
     * air icon is enabled, a small icon bitmap is put in front of the text and both are centred as
     * one block.
     */
    private Bitmap getAirIconInfoBmp(String iconString, String infoString) {
        Bitmap bitmap = Bitmap.createBitmap(this.mInfoLength, this.mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Flag value 7 turns on Paint's ANTI_ALIAS, FILTER_BITMAP and DITHER flags for every draw
        // on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        int centerX = this.mInfoLength / 2;
        int iconTextY = dp2px(this.mContext, 38);
        canvas.drawText(iconString, (float) centerX, (float) iconTextY, this.mIconPaint);
        int hourTextY = iconTextY + dp2px(this.mContext, ICON_SIZE);
        // mInfoPaint is shared, and getTimeZoneInfoBitmap changes its size to 13 dp, so each
        // builder resets the size before drawing.
        mInfoPaint.setTextSize(dp2px(this.mContext, TEXT_SIZE));
        // The width measured here is that of air_pollution, not of infoString. A value of "-/-"
        // (any case) shows no icon.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            // Center the icon plus text block, then shift the text right of the icon
            Rect hourTextWidth = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), hourTextWidth);
            // Example: text 40 px wide and icon 20 px wide give a 60 px block, so iconLeft is
            // centerX - 30. The new centre is iconLeft + 30 + 10, which moves the centre-aligned
            // text 10 px right, clear of the icon.
            int setSpaceWidth = hourTextWidth.width() + mPmIcon.getWidth();
            int iconLeft = centerX - (setSpaceWidth / 2);
            float slideDegree = 0.75f;
            // Centres the icon on the text height, taken as 0.75 of the text size. With text size
            // 34 px and icon height 20 px, the icon top is 22.75 px above the baseline.
            canvas.drawBitmap(mPmIcon, (float) iconLeft, hourTextY - ((((float) dp2px(this.mContext, TEXT_SIZE)) * slideDegree) + ((float) mPmIcon.getHeight())) / 2.0f, null);
            centerX = iconLeft + (setSpaceWidth / 2) + (mPmIcon.getWidth() / 2);
        }
        canvas.drawText(infoString, (float) centerX, (float) hourTextY, this.mInfoPaint);
        return bitmap;
    }

    /**
     * Same layout as getAirIconInfoBmp, using mAmPmIcon for the ambient picture.
     */
    private Bitmap getAmAirIconInfoBmp(String iconString, String infoString) {
        Bitmap bitmap = Bitmap.createBitmap(this.mInfoLength, this.mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        int centerX = this.mInfoLength / 2;
        int iconTextY = dp2px(this.mContext, 38);
        canvas.drawText(iconString, (float) centerX, (float) iconTextY, this.mIconPaint);
        int hourTextY = iconTextY + dp2px(this.mContext, ICON_SIZE);
        mInfoPaint.setTextSize(dp2px(this.mContext, TEXT_SIZE));
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect hourTextWidth = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), hourTextWidth);
            int setSpaceWidth = hourTextWidth.width() + mAmPmIcon.getWidth();
            int iconLeft = centerX - (setSpaceWidth / 2);
            float slideDegree = 0.75f;
            canvas.drawBitmap(mAmPmIcon, (float) iconLeft, hourTextY - ((((float) dp2px(this.mContext, TEXT_SIZE)) * slideDegree) + ((float) mAmPmIcon.getHeight())) / 2.0f, null);
            centerX = iconLeft + (setSpaceWidth / 2) + (mAmPmIcon.getWidth() / 2);
        }
        canvas.drawText(infoString, (float) centerX, (float) hourTextY, this.mInfoPaint);
        return bitmap;
    }

    /**
     * Builds the resource name from the digit, so a digit of 0 loads the image whose name ends in
     * "_0_am"; the result is whatever readBitMap returns.
     */
    private Bitmap getDateBmp(int day) {
        return readBitMap(new StringBuilder("asus_watch_date_num_").append(day).append("_am").toString());
    }

    /**
     * Same icon position as the air layout; the value is handed to drawSingleInfo with a width
     * limit of mInfoLength minus 16 dp.
     */
    private Bitmap getIconInfoBmp(String iconString, String infoString) {
        Bitmap bitmap = Bitmap.createBitmap(this.mInfoLength, this.mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        int centerX = this.mInfoLength / 2;
        int iconTextY = dp2px(this.mContext, 38);
        canvas.drawText(iconString, (float) centerX, (float) iconTextY, this.mIconPaint);
        int hourTextY = iconTextY + dp2px(this.mContext, ICON_SIZE);
        mInfoPaint.setTextSize(dp2px(this.mContext, 17));
        drawSingleInfo(canvas, infoString, centerX, hourTextY, this.mInfoLength - dp2px(this.mContext, INFO_TOP_MARGIN), TEXT_SIZE, this.mInfoPaint);
        return bitmap;
    }

    /**
     * index is 1-based, like optId. It returns null when no complication data is present for the
     * provider key at index - 1.
     */
    private PendingIntent getInfoAction(int index) {
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(index - 1));
        return data != null ? data.getTapAction() : null;
    }

    /**
     * Square tap area of side mInfoLength. For example, left 80 and top 119 with side 162 give a
     * rectangle from (80, 119) to (242, 281).
     */
    private ItemRectInfo getItemRect(int left, int top) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, this.mInfoLength + left, this.mInfoLength + top);
        return itemRectInfo;
    }

    /**
     * Draws a small clock face for mTimeZoneStr. The zone name sits 22 dp below the centre, AM or
     * PM sits 8 dp above it, and the little hour and minute hands turn about the centre. centerX
     * stands in for the vertical centre, which works because the bitmap is square.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(this.mInfoLength, this.mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        int centerX = this.mInfoLength / 2;
        int centerY = this.mInfoLength / 2;
        float hourTextY = ((float) centerX) + ((float) dp2px(this.mContext, ICON_SIZE));
        mInfoPaint.setTextSize((float) dp2px(this.mContext, 13));
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(this.mContext, this.mTimeZoneStr, 6), (float) centerX, hourTextY, this.mInfoPaint);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(this.mTimeZoneStr), (float) centerX, ((float) centerX) - ((float) dp2px(this.mContext, 8)), this.mInfoPaint);
        drawPointer(canvas, this.mInteractivelittleHourBitmap, TimeUtils.getHrRotForSpecTimeZone(this.mTimeZoneStr), (float) centerX, (float) centerY);
        drawPointer(canvas, this.mInteractiveLittleMinuteBitmap, TimeUtils.getMinRotForSpecTimeZone(this.mTimeZoneStr), (float) centerX, (float) centerY);
        return bitmap;
    }

    /**
     * The weekday name is lowercased by the caller before it is appended to the resource name.
     */
    private Bitmap getWeekBmp(String week) {
        return readBitMap(new StringBuilder("asus_watch_week_").append(week).append("_am").toString());
    }

    /**
     * Fills four lists, each holding one white 17-size sans-serif paint per slot, and gives the
     * complication layout the slot size and icon sizes. It reads mInfoLength, so it must run after
     * init sets that value.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ArrayList<Paint> colorList = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(this.mId); j++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 17, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                // SRC_IN recolours every non-transparent pixel of a drawn bitmap to the paint
                // colour while keeping its alpha, so complication icons come out white.
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                colorList.add(paint);
            }
            paintList.add(colorList);
        }
        this.mNonAsusWidgetUIInfo.setPaintList(paintList);
        this.mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        this.mNonAsusWidgetUIInfo.setBitmapWidth(this.mInfoLength);
        this.mNonAsusWidgetUIInfo.setBitmapHeight(this.mInfoLength);
        this.mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(this.mContext, INFO_DATA_MARGIN_TOP));
        this.mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(this.mContext, ICON_SIZE));
        this.mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(this.mContext, 50));
    }

    /**
     * Any optId outside 1 to 3 is ignored.
     */
    private void setOptBmp(int optId, Bitmap info, Bitmap infoAmi) {
        if (optId == 1) {
            this.mLeftBitmap = info;
            this.mLeftAmBitmap = infoAmi;
            return;
        } else if (optId == 2) {
            this.mRightBitmap = info;
            this.mRightAmBitmap = infoAmi;
            return;
        } else if (optId == 3) {
            this.mBottomBitmap = info;
            this.mBottomAmBitmap = infoAmi;
            return;
        } else {
            return;
        }
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int themeIndex, int width, int height) {
    }

    /**
     * The ambient background is drawn first; mAmbient then makes drawInterNoBg pick the ambient
     * slot bitmaps and skip the second hand.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(this.mAmBackgroundBitmap, 0.0f, 0.0f, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The background is drawn before drawInterNoBg, so the date, slots and hands sit on top of
        // it.
        canvas.drawBitmap(this.mInteractiveBackgroundBitmap, 0.0f, 0.0f, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int themeIndex, int width, int height) {
    }

    @Override
    public int getFreshTime() {
        // Redraw interval is 1000 ms when TimeUtils reports tick mode, and 100 ms otherwise.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    /**
     * Returns tap areas in a fixed order: the date first, then slots 1 to mInfoNum, then the
     * weekday when it is shown. The slot corners come from the last drawInfo call. Wear 2.0 slots
     * carry tap intents and the others carry option-derived types.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        int top;
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();
        int dateWidth = dp2px(this.mContext, 60);
        // The date area is 60 dp wide and centred; at a density of 2 on a background 400 wide, its
        // left edge is 200 - 60 = 140.
        int mLeftLeftMargin = (this.mInteractiveBackgroundBitmap.getWidth() / 2) - (dateWidth / 2);
        int mLeftTopMargin = dp2px(this.mContext, DATE_TOP_MARGIN);
        itemsInfo.add(createDateItemRectInfo(mLeftLeftMargin, mLeftTopMargin, dateWidth, dp2px(this.mContext, TEXT_SIZE) + this.mLeftDateBitmap.getHeight()));
        if (this.mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, getInfoAction(1)));
            } else {
                itemsInfo.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, this.mOpt1));
            }
        } else if (this.mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, getInfoAction(1)));
                itemsInfo.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, getInfoAction(2)));
            } else {
                itemsInfo.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, this.mOpt1));
                itemsInfo.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, this.mOpt2));
            }
        } else if (this.mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, getInfoAction(1)));
                itemsInfo.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, getInfoAction(2)));
                itemsInfo.add(createItemRectInfo(this.mOptTop_left, this.mOptTop_top, getInfoAction(3)));
            } else {
                itemsInfo.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, this.mOpt1));
                itemsInfo.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, this.mOpt2));
                itemsInfo.add(createItemRectInfo(this.mOptTop_left, this.mOptTop_top, this.mOpt3));
            }
        }
        // Matches drawInfo, which shows the weekday only with 0 or 2 slots.
        if (this.mInfoNum == 0 || this.mInfoNum == 2) {
            mLeftLeftMargin = (this.mInteractiveBackgroundBitmap.getWidth() / 2) - (this.mWeekBitmap.getWidth() / 2);
            top = dp2px(this.mContext, WEEK_TOP_MARGIN);
            itemsInfo.add(createDateItemRectInfo(mLeftLeftMargin, top, this.mWeekBitmap.getWidth(), this.mWeekBitmap.getHeight()));
        }
        return itemsInfo;
    }

    /**
     * Sets mInfoLength, the fixed bitmaps and the paints before super.init, and calls
     * initComplication after it.
     */
    @Override
    public void init(boolean display, String holiday) {
        this.mInfoLength = dp2px(this.mContext, INFO_RADIUS);
        this.mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        this.mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        this.mAmBackgroundBitmap = readBitMap("asus_watch_bg");
        this.mNoInfoCircleBmp = readBitMap("asus_watch_info_0");
        this.mOneInfoCircleBmp = readBitMap("asus_watch_info_1");
        this.mTwoInfoCircleBmp = readBitMap("asus_watch_info_2");
        this.mThreeInoCircleBmp = readBitMap("asus_watch_info_3");
        this.mInteractivelittleHourBitmap = readBitMap("asus_watch_Pointer_little_hour");
        this.mInteractiveLittleMinuteBitmap = readBitMap("asus_watch_Pointer_little_minute");
        // In order, these are the suffixes for colour indexes 0, 1, 2 and 3. unInit clears the
        // list, so each init and unInit pair leaves exactly four entries.
        this.bgColorArray.add(1);
        this.bgColorArray.add(7);
        this.bgColorArray.add(4);
        this.bgColorArray.add(0);
        this.mMonthPaint = newPaint(Typeface.create("sans-serif-thin", Typeface.NORMAL), 17, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        this.mIconPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface(), 22, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        this.mInfoPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getRobotoBoldface(), 17, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        super.init(display, holiday);
        initComplication();
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientModeChanged(boolean mode) {
        super.onAmbientModeChanged(mode);
        // On low-bit ambient screens, anti-aliasing is turned off in ambient mode and back on when
        // leaving it.
        if (this.mLowBitAmbient) {
            boolean antiAlias = !mode;
            this.mMonthPaint.setAntiAlias(antiAlias);
            this.mIconPaint.setAntiAlias(antiAlias);
            this.mInfoPaint.setAntiAlias(antiAlias);
        }
        // Leaving ambient mode rebuilds every slot so interactive content is current again.
        if (!mode) {
            refreshBitmaps();
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // Each ambient tick rebuilds only the first slot set to "Second time zone".
        if (this.mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (this.mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (this.mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Becoming visible queues a slot rebuild 50 ms later and replaces any rebuild already
        // pending.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50L);
            return;
        }
        // Hiding stops the minute chain; a pending delayed rebuild is left in the queue.
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
    }

    @Override
    public void refreshBitmaps() {
        // Rebuilds slots 1 to mInfoNum; for 0 or any other count it builds nothing.
        if (this.mInfoNum == 1) {
            RefreshBitmapDetail(this.mOpt1, 1);
        } else if (this.mInfoNum == 2) {
            RefreshBitmapDetail(this.mOpt1, 1);
            RefreshBitmapDetail(this.mOpt2, 2);
        } else if (this.mInfoNum == 3) {
            RefreshBitmapDetail(this.mOpt1, 1);
            RefreshBitmapDetail(this.mOpt2, 2);
            RefreshBitmapDetail(this.mOpt3, 3);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // With the "Xmas" holiday (any case), holiday images are tried first, and each falls back
        // to the colour image when readBitMap returns null.
        if (this.mHolidayName.equalsIgnoreCase("Xmas")) {
            this.mInteractiveBackgroundBitmap = readBitMap("asus_watch_b_bg_christmas1");
            if (this.mInteractiveBackgroundBitmap == null) {
                // bgColorArray.get throws when mColor is outside 0 to 3, or before init has filled
                // the list. For example, mColor 2 selects suffix 4.
                this.mInteractiveBackgroundBitmap = readBitMap(new StringBuilder("asus_watch_am_bg_").append(String.valueOf(this.bgColorArray.get(this.mColor))).toString());
            }
            this.mInteractiveSecondPointerBitmap = readBitMap("asus_watch_a_Pointer_second");
            if (this.mInteractiveSecondPointerBitmap == null) {
                this.mInteractiveSecondPointerBitmap = readBitMap(new StringBuilder("asus_watch_point_second_").append(String.valueOf(this.bgColorArray.get(this.mColor))).toString());
                return;
            }
            return;
        }
        this.mInteractiveBackgroundBitmap = readBitMap(new StringBuilder("asus_watch_am_bg_").append(String.valueOf(this.bgColorArray.get(this.mColor))).toString());
        this.mInteractiveSecondPointerBitmap = readBitMap(new StringBuilder("asus_watch_point_second_").append(String.valueOf(this.bgColorArray.get(this.mColor))).toString());
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The day is split into a left and a right digit, each loaded as its own image.
        this.mLeftDateBitmap = getDateBmp(TimeUtils.getDay().getLeft_date());
        this.mRightDateBitmap = getDateBmp(TimeUtils.getDay().getRight_date());
        this.mWeekBitmap = getWeekBmp(TimeUtils.getWeek(this.mContext).toLowerCase());
    }

    @Override
    public void unInit() {
        // The queue is cleared first so no queued rebuild can run against the recycled bitmaps.
        this.mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(this.mInteractiveBackgroundBitmap);
        recycleBmp(this.mInteractiveHourPointerBitmap);
        recycleBmp(this.mInteractiveMinutePointerBitmap);
        recycleBmp(this.mInteractiveSecondPointerBitmap);
        recycleBmp(this.mInteractiveLittleMinuteBitmap);
        recycleBmp(this.mInteractivelittleHourBitmap);
        recycleBmp(this.mAmBackgroundBitmap);
        recycleBmp(this.mLeftDateBitmap);
        recycleBmp(this.mRightDateBitmap);
        recycleBmp(this.mPmIcon);
        recycleBmp(this.mAmPmIcon);
        recycleBmp(this.mWeekBitmap);
        recycleBmp(this.mNoInfoCircleBmp);
        recycleBmp(this.mOneInfoCircleBmp);
        recycleBmp(this.mTwoInfoCircleBmp);
        recycleBmp(this.mThreeInoCircleBmp);
        recycleBmp(this.mLeftBitmap);
        recycleBmp(this.mLeftAmBitmap);
        recycleBmp(this.mRightBitmap);
        recycleBmp(this.mRightAmBitmap);
        recycleBmp(this.mBottomBitmap);
        recycleBmp(this.mBottomAmBitmap);
        // With the paints set to null, nothing may be drawn after unInit without a fresh init.
        this.mMonthPaint = null;
        this.mIconPaint = null;
        this.mInfoPaint = null;
        if (this.bgColorArray != null) {
            this.bgColorArray.clear();
        }
    }
}

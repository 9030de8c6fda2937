/*
 * Renders an analogue watch face with a weekday label, up to three round info slots (left, right,
 * bottom) and, in the zero- and two-slot layouts, the month and day. Slot bitmaps are built
 * off-screen by refreshBitmaps and kept in mLeftBitmap, mRightBitmap and mBottomBitmap, which the
 * draw methods then blit. Drawing also records where each slot landed, so getItemsInfo returns tap
 * rectangles that match the last frame. A Handler rebuilds the second-time-zone slot on minute
 * boundaries while visible. A message posted when the face becomes visible triggers a full slot
 * refresh. The shared paints are recoloured on ambient changes and resized by each slot builder
 * before use.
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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.text.format.DateUtils;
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

public class WatchFace64 extends WatchFaceModuleBase {

    private static final String TAG = "WatchFace64";
    /**
     * Sizes below are in dp and go through dp2px before use; ICON_SIZE and TEXT_SIZE also set the
     * vertical layout inside a slot bitmap.
     */
    private static final int ICON_SIZE = 24;
    private static final int TEXT_SIZE = 18;
    private static final int TEXT_INFO_ICON_SIZE = 18;
    /**
     * Serves both as a Handler message code, handled by MyHandlerCallback, and as the value that
     * getFreshTime returns.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int MSG_UPDATE_SECOND_TIME = 0x03;
    /**
     * One minute; the callback uses it to align the next second-time-zone rebuild to the next
     * minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1 * DateUtils.MINUTE_IN_MILLIS;
    private static final int DATE_SIZE = 18;

    /**
     * Pixel positions of the slots as last drawn by drawInterActiveInfo, read back by
     * getItemsInfo; they stay 0 until a frame with that slot has been drawn.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    /**
     * In the three-slot layout this pair holds the bottom slot's position.
     */
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDatePaint;
    private Paint mDateNumPaint;

    //info and bottom info
    private Bitmap mInfoBgBmp;
    /**
     * Side length in px of a complication bitmap (CIRCLE_WIDTH dp); initComplication reads it, so
     * it must be set before that call.
     */
    private int mInfoWidth;
    private static final int circle_left_circle_margin_left = 48;
    private static final int circle_bottom_circle_margin_top = 150;
    private static final int CIRCLE_WIDTH = 72;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_MID_MARGIN = 2;
    private static final int INFO_TOP_MARGIN = 11;


    /**
     * Only assigned in refreshColorAndBgRelatedBmp; its width is used for layout and tap
     * rectangles, so that method must have run before drawing or getItemsInfo.
     */
    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveHourPointerShadowBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveMinutePointerShadowBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveSecondPointerShadowBitmap;
    private Bitmap mInteractiveCenterBitmap;

    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mAmbientInfoBitmap;

    /**
     * Prebuilt slot images for slots 1, 2 and 3, replaced wholesale by setOptBmp.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mBottomBitmap;

    /**
     * Baselines in dp for the weekday, month and day-number text.
     */
    private static final int WEEK_TOP_MARGIN = 88;
    private static final int MONTH_TOP_MARGIN = 188;
    private static final int DATE_TOP_MARGIN = 212;
    /**
     * Number of paint lists built per mode in initComplication.
     */
    private static final int THEME_COUNT = 3;

    @Override
    public void init(boolean isPeekCardEnable, String tag) {
        // Loads every fixed bitmap and builds the paints; mInfoWidth is computed before
        // initComplication because that method copies it into the complication layout.
        mInfoBgBmp = readBitMap("asus_watch_info");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
        mInteractiveHourPointerShadowBitmap = readBitMap("asus_watch_pointer_hour_shadow");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
        mInteractiveMinutePointerShadowBitmap = readBitMap("asus_watch_pointer_minute_shadow");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_pointer_second");
        mInteractiveSecondPointerShadowBitmap = readBitMap("asus_watch_pointer_second_shadow");
        mInteractiveCenterBitmap = readBitMap("asus_watch_pointer_movement");
        mAmbientBackgroundBitmap = readBitMap("am/asus_watch_bg");
        mAmbientInfoBitmap = readBitMap("am/asus_watch_info");
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.parseColor("#4d290c"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.SANS_SERIF,
                TEXT_SIZE, Color.parseColor("#4d290c"), Paint.Align.CENTER);
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getTrajanProBold(),
                DATE_SIZE, Color.parseColor("#4d290c"), Paint.Align.CENTER);

        // A 1 px white shadow offset left and down sits behind the date text; letter spacing is
        // only applied on API levels that have it.
        mDatePaint.setShadowLayer(1, -1, 1, Color.parseColor("#ffffff"));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDatePaint.setLetterSpacing(-0.08f);
        }
        mDateNumPaint = newPaint(TypefaceUtils.getInstance(mContext).getTrajanProBold(),
                DATE_SIZE, Color.parseColor("#4d290c"), Paint.Align.CENTER);
        // The day number uses the same typeface as the date text but a fixed 20 dp size,
        // overriding the size passed to newPaint.
        mDateNumPaint.setTextSize(dp2px(mContext, 20));
        mDateNumPaint.setShadowLayer(1, -1, 1, Color.parseColor("#ffffff"));
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
        super.init(isPeekCardEnable, tag);
    }


    @Override
    public void onAmbientModeChanged(boolean ambientModeEnable) {
        super.onAmbientModeChanged(ambientModeEnable);

        // On low-bit ambient screens anti-aliasing is turned off while ambient and back on when
        // leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !ambientModeEnable;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
            mDateNumPaint.setAntiAlias(antiAlias);
        }
        // Paint colours are changed before refreshBitmaps at the end, so the rebuilt slot bitmaps
        // pick up the colours of the new mode.
        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#f6cda5"));
            mTextPaint.setColor(Color.parseColor("#f6cda5"));
            mDatePaint.setColor(Color.parseColor("#010101"));
            mDateNumPaint.setColor(Color.parseColor("#010101"));
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        } else {
            mIconPaint.setColor(Color.parseColor("#4d290c"));
            mTextPaint.setColor(Color.parseColor("#4d290c"));
            mDatePaint.setColor(Color.parseColor("#4d290c"));
            mDateNumPaint.setColor(Color.parseColor("#4d290c"));
        }
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first slot whose option is the second time zone is rebuilt on each ambient
        // tick, checked in the order slot 1, 2, 3.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onActiveTimeTick() {

    }


    /**
     * Draws the coloured background, then everything else through drawInterNoBg, which the ambient
     * path shares.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0f, 0f, null);
        drawInterNoBg(canvas);
    }

    /**
     * Draw order sets layering: weekday and slots first, then each hand's shadow (offset by 3 dp)
     * under the hand itself, hour then minute then second, and the centre cap last so it covers
     * the hand pivots. The second hand and its shadow are skipped in ambient mode.
     */
    private void drawInterNoBg(Canvas canvas) {
        int canvasW = canvas.getWidth();
        int canvasH = canvas.getHeight();

        float mCenterX = (float) canvasW / 2;
        float mCenterY = (float) canvasH / 2;

        drawWeek(canvas);

        // In screenshot mode the info slots and month/date are left out and only the weekday and
        // hands are drawn.
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }

        drawPointerShadow(canvas, mInteractiveHourPointerShadowBitmap, TimeUtils.getHrRot(), mCenterX, mCenterY, dp2px(mContext, 3), null);
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), mCenterX, mCenterY);
        drawPointerShadow(canvas, mInteractiveMinutePointerShadowBitmap, TimeUtils.getMinRot(), mCenterX, mCenterY, dp2px(mContext, 3), null);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), mCenterX, mCenterY);
        if (!mAmbient) {
            drawPointerShadow(canvas, mInteractiveSecondPointerShadowBitmap, TimeUtils.getSecRot(), mCenterX, mCenterY, dp2px(mContext, 3), null);
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), mCenterX, mCenterY);
        }

        canvas.drawBitmap(mInteractiveCenterBitmap, mCenterX - mInteractiveCenterBitmap.getWidth() / 2, mCenterY - mInteractiveCenterBitmap.getHeight() / 2, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Uses the ambient background but the same foreground drawing; mAmbient makes
        // drawInterNoBg pick ambient assets and drop the second hand.
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0f, 0f, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Delegates to drawAmbientView, so the ambient background is still drawn.
        drawAmbientView(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int upRightX, int upRightY, int bgH) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int upRightX, int upRightY, int bgH) {

    }


    private void drawWeek(Canvas canvas) {

        String mWeek = TimeUtils.getWeekFull();
        // The x coordinate is the canvas centre; the paint's CENTER alignment centres the text on
        // it.
        canvas.drawText(mWeek, canvas.getWidth() / 2, dp2px(mContext, WEEK_TOP_MARGIN), mDatePaint);
    }

    private void drawMonthAndDate(Canvas canvas) {

        String mMonth = TimeUtils.getMonth(mContext);
        int center_x = canvas.getWidth() / 2;
        canvas.drawText(mMonth, center_x, dp2px(mContext, MONTH_TOP_MARGIN), mDatePaint);
        // The day number is the two parts returned by getDay joined as strings, drawn at
        // DATE_TOP_MARGIN with the larger day-number paint.
        canvas.drawText(String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()), center_x, dp2px(mContext, DATE_TOP_MARGIN), mDateNumPaint);
    }

    /**
     * Layout depends on mInfoNum: 3 puts slots left, right and bottom; 2 puts slots left and right
     * and adds month/date; 1 puts slot 1 at the bottom position; 0 draws only month/date. For a
     * complication slot under Wear 2.0 a background plate is drawn first and the slot image only
     * if it exists; otherwise the slot image is drawn alone. Each branch stores the slot's
     * top-left corner for getItemsInfo.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        if (mInfoNum == 3) {
            //option1
            float left_left = dp2px(mContext, circle_left_circle_margin_left);
            // Vertical centring uses the background bitmap's width as its height, so slot tops sit
            // at background width / 2 minus half the info plate width.
            float left_top = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBgBmp.getWidth() / 2;
            if (isWear20AndNoneAsusWidget(1)) {
                if(mAmbient) {
                    canvas.drawBitmap(mAmbientInfoBitmap, left_left, 74 + left_left, null);
                } else {
                    canvas.drawBitmap(mInfoBgBmp, left_left, 74 + left_left, null);
                }

                if (mLeftBitmap != null) {
                    canvas.drawBitmap(mLeftBitmap, left_left - 0, left_top - 0, null);
                }
            } else {
                canvas.drawBitmap(mLeftBitmap, left_left, left_top, null);
            }
            mOptLeft_left = (int) left_left;
            mOptLeft_top = (int) left_top;


            //option2
            float right_left = canvas.getWidth() - mInfoBgBmp.getWidth() - dp2px(mContext, circle_left_circle_margin_left);
            float right_top = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBgBmp.getWidth() / 2;
            if (isWear20AndNoneAsusWidget(2)) {
                if(mAmbient) {
                    canvas.drawBitmap(mAmbientInfoBitmap, right_left, right_left - 72, null);
                } else {
                    canvas.drawBitmap(mInfoBgBmp, right_left, right_left - 72, null);
                }
                if (mRightBitmap != null) {
                    canvas.drawBitmap(mRightBitmap, right_left - 0, right_top - 0, null);
                }
            } else {
                canvas.drawBitmap(mRightBitmap, right_left, right_top, null);
            }
            mOptRight_left = (int) right_left;
            mOptRight_top = (int) right_top;


            //option3
            float bottom_left = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBgBmp.getWidth() / 2;
            float bottom_top = dp2px(mContext, circle_bottom_circle_margin_top);
            if (isWear20AndNoneAsusWidget(3)) {
                if(mAmbient) {
                    canvas.drawBitmap(mAmbientInfoBitmap, bottom_left, bottom_left + 79, null);
                } else {
                    canvas.drawBitmap(mInfoBgBmp, bottom_left, bottom_left + 79, null);
                }
                if (mBottomBitmap != null) {
                    canvas.drawBitmap(mBottomBitmap, bottom_left - 0, bottom_top - 0, null);
                }
            } else {
                canvas.drawBitmap(mBottomBitmap, bottom_left, bottom_top, null);
            }
            mOptTop_left = (int) bottom_left;
            mOptTop_top = (int) bottom_top;

        } else if (mInfoNum == 2) {
            float left_left = dp2px(mContext, circle_left_circle_margin_left);
            float left_top = mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoBgBmp.getWidth() / 2;
            if (isWear20AndNoneAsusWidget(1)) {

                if(mAmbient) {
                    canvas.drawBitmap(mAmbientInfoBitmap, left_left, 74 + left_left, null);
                } else {
                    canvas.drawBitmap(mInfoBgBmp, left_left, 74 + left_left, null);
                }


                if (mLeftBitmap != null) {
                    canvas.drawBitmap(mLeftBitmap, left_left - 0, left_top - 0, null);
                }
            } else {
                canvas.drawBitmap(mLeftBitmap, left_left, left_top, null);
            }
            mOptLeft_left = (int) left_left;
            mOptLeft_top = (int) left_top;



            // The right slot reuses left_top, so both side slots share one vertical position.
            float right_left = canvas.getWidth() - mInfoBgBmp.getWidth() - dp2px(mContext, circle_left_circle_margin_left);
            if (isWear20AndNoneAsusWidget(2)) {


                if(mAmbient) {
                    canvas.drawBitmap(mAmbientInfoBitmap, right_left, right_left - 72, null);
                } else {
                    canvas.drawBitmap(mInfoBgBmp, right_left, right_left - 72, null);
                }


                if (mRightBitmap != null) {
                    canvas.drawBitmap(mRightBitmap, right_left - 0, left_top - 0, null);
                }
            } else {
                canvas.drawBitmap(mRightBitmap, right_left, left_top, null);
            }
            mOptRight_left = (int) right_left;
            mOptRight_top = (int) left_top;

            drawMonthAndDate(canvas);
        } else if (mInfoNum == 1) {
            // Centred on the canvas width here, where the three-slot layout centres on the
            // background width.
            float bottom_left = canvas.getWidth() / 2 - mInfoBgBmp.getWidth() / 2;
            float bottom_top = dp2px(mContext, circle_bottom_circle_margin_top);

            if (isWear20AndNoneAsusWidget(1)) {


                if(mAmbient) {
                    canvas.drawBitmap(mAmbientInfoBitmap, bottom_left, bottom_left + 79, null);
                } else {
                    canvas.drawBitmap(mInfoBgBmp, bottom_left, bottom_left + 79, null);
                }


                if (mLeftBitmap != null) {
                    canvas.drawBitmap(mLeftBitmap, bottom_left - 0, bottom_top - 0, null);
                }
            } else {
                canvas.drawBitmap(mLeftBitmap, bottom_left, bottom_top, null);
            }
            mOptLeft_left = (int) bottom_left;
            mOptLeft_top = (int) bottom_top;
        } else if (mInfoNum == 0) {
            drawMonthAndDate(canvas);
        }
    }

    /**
     * Builds tap rectangles in draw order: weekday first, then month/date for layouts 0 and 2,
     * then one rectangle per slot. Without Wear 2.0 support a slot rectangle is typed from its
     * option string; with it, the rectangle carries the slot's tap action, looked up by 0-based
     * slot index.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfoList = new ArrayList<>();

        if (mInfoNum == 0) {
            addWeekRelatedRect(itemRectInfoList);
            addDateAndMonthRelatedRect(itemRectInfoList);

        } else if (mInfoNum == 1) {

            addWeekRelatedRect(itemRectInfoList);
            if(!getIsSupportWear20Feature()) {
                itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            } else {
                itemRectInfoList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top,
                        getSlotTapAction(0)));
            }

        } else if (mInfoNum == 2) {

            addWeekRelatedRect(itemRectInfoList);
            addDateAndMonthRelatedRect(itemRectInfoList);
            if(!getIsSupportWear20Feature()) {
                itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            } else {
                itemRectInfoList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top,
                        getSlotTapAction(0)));
                itemRectInfoList.add(createItemRectInfo20(mOptRight_left, mOptRight_top,
                        getSlotTapAction(1)));
            }

        } else if (mInfoNum == 3) {

            addWeekRelatedRect(itemRectInfoList);
            if(!getIsSupportWear20Feature()) {
                itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemRectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            } else {
                itemRectInfoList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top,
                        getSlotTapAction(0)));
                itemRectInfoList.add(createItemRectInfo20(mOptRight_left, mOptRight_top,
                        getSlotTapAction(1)));
                itemRectInfoList.add(createItemRectInfo20(mOptTop_left, mOptTop_top,
                        getSlotTapAction(2)));
            }

        }

        return itemRectInfoList;
    }

    private void addDateAndMonthRelatedRect(ArrayList<ItemRectInfo> itemRectInfoList) {
        // The month/date tap area spans 166 to 216 dp vertically, covering the month and day
        // baselines at 188 and 212 dp.
        int date_top = dp2px(mContext, 166);
        int date_bottom = dp2px(mContext, 216);

        // DATE_SIZE + 12 is 30, so the rectangle runs from 30 dp left of the background centre to
        // 30 dp right of it (60 dp wide).
        ItemRectInfo date_info = createDateItemRectInfo(mInteractiveBackgroundBitmap.getWidth() / 2 - dp2px(mContext, DATE_SIZE + 12), date_top, dp2px(mContext, (DATE_SIZE + 12) * 2), date_bottom - date_top);
        itemRectInfoList.add(date_info);

    }

    private void addWeekRelatedRect(ArrayList<ItemRectInfo> itemRectInfoList) {
        int week_top = dp2px(mContext, 66);
        // A 100 dp by 26 dp box centred on the background, starting at 66 dp, around the weekday
        // baseline at 88 dp.
        ItemRectInfo week_info = createDateItemRectInfo(mInteractiveBackgroundBitmap.getWidth() / 2 - dp2px(mContext, 50), week_top, dp2px(mContext, 100), dp2px(mContext, 26));
        itemRectInfoList.add(week_info);
    }

    /**
     * Builds THEME_COUNT lists of paints, one paint per slot, first for interactive and then for
     * ambient colours. The SRC_IN colour filter tints drawn complication icons with the paint's
     * own colour. It then fixes the complication bitmap layout: vertical icon-over-text, a square
     * of mInfoWidth, and target icon sizes for icon-with-text and icon-only data.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> normalPaintList = new ArrayList<>();
        for (int j = 0; j < THEME_COUNT; j++) {
            ArrayList<Paint> paintList = new ArrayList<>();
            for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        18, Color.parseColor("#4d290c"), Paint.Align.CENTER);
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                paintList.add(paint);
            }
            normalPaintList.add(paintList);
        }
        mNonAsusWidgetUIInfo.setPaintList(normalPaintList);

        ArrayList<ArrayList<Paint>> ambientPaintList = new ArrayList<>();
        for (int j = 0; j < THEME_COUNT; j++) {
            ArrayList<Paint> paintList = new ArrayList<>();
            for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        18, Color.parseColor("#f6cda5"), Paint.Align.CENTER);
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                paintList.add(paint);
            }
            ambientPaintList.add(paintList);
        }
        mNonAsusWidgetUIInfo.setAmbientPaintList(ambientPaintList);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 50));
    }

    @Override
    public void refreshBitmaps() {
        // Rebuilds only the slots the current layout shows; options of hidden slots are ignored
        // here.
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

        // If any option is the second time zone, a pending minute update is cancelled and one is
        // posted at once, so the callback rebuilds that slot now and schedules the next minute.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") ||
                mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    /**
     * Picks the builder by option: the second-time-zone slot, the air-pollution slot, or the
     * generic icon-and-text slot, which for Wear 2.0 may draw complication data instead. Index is
     * 1-based.
     */
    private void RefreshBitmapDetail(String opt, int index) {
        String icon = getIconFromOption(opt);
        String info = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(index, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(index, getAirIconInfoBmp(icon, info));
        } else {
            setOptBmp(index, getIconInfoBmp(index, icon, info));
        }
    }


    /**
     * Indexes outside 1 to 3 are ignored.
     */
    private void setOptBmp(int index, Bitmap optBitmap) {
        if (index == 1) {
            mLeftBitmap = optBitmap;
        } else if (index == 2) {
            mRightBitmap = optBitmap;
        } else if (index == 3) {
            mBottomBitmap = optBitmap;
        }
    }

    private boolean isWear20AndNoneAsusWidget(int index) {
        // Converts the 1-based slot index to the 0-based one the base class uses.
        return getIsSupportWear20Feature() && !getIsASUSWidget(index - 1);
    }

    /**
     * Builds a square image the size of the plate's width: zone short name (at most 6 as passed)
     * at 33 dp, then the time and an AM/PM glyph one TEXT_SIZE lower. Time plus half-space is
     * centred as a group. Example at density 1 with a 40 px wide time: space is 9, total_length
     * 49, so the time centre is text_x - 24 + 20 = text_x - 4 and the glyph sits at text_x + 24 -
     * 4 = text_x + 20.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int info_height = mInfoBgBmp.getWidth(), info_width = mInfoBgBmp.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(info_width, info_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        if (mAmbient) {
            canvas.drawBitmap(mAmbientInfoBitmap, 0f, 0f, null);
        } else {
            canvas.drawBitmap(mInfoBgBmp, 0f, 0f, null);
        }
        String timeZoneText = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int text_x = info_width / 2, text_y = dp2px(mContext, 33);
        //Set time zone text
        mTextPaint.setTextSize(dp2px(mContext, 18));
        canvas.drawText(timeZoneText, text_x, text_y, mTextPaint);

        text_y += dp2px(mContext, TEXT_SIZE);
        //Set time text
        String timeText = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String zoneText = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, 16));
        int space = dp2px(mContext, 18) / 2;
        Rect rect = new Rect();
        mTextPaint.setTextSize(dp2px(mContext, 16));
        mTextPaint.getTextBounds(timeText, 0, timeText.length(), rect);
        int total_length = rect.width() + space;
        canvas.drawText(timeText, (text_x - total_length / 2) + rect.width() / 2, text_y, mTextPaint);
        canvas.drawText(zoneText, text_x + total_length / 2 - space / 2, text_y, mIconPaint);
        return bitmap;
    }

    /**
     * comp_index is 1-based and the drawing-info list is 0-based. When the slot has no entry in
     * that list or no complication data, a transparent CIRCLE_WIDTH dp square is returned so the
     * slot draws as empty.
     */
    private Bitmap getIconInfoBmp(int comp_index, String icon, String info) {
        Bitmap temBmp = null;
        if (!getIsSupportWear20Feature()) {
            temBmp = getIconInfoAsusStyleBmp(icon, info);
        } else {
            int iconDataListSize = mDrawingInfoArrayList.size();
            if (iconDataListSize > comp_index - 1) {
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(comp_index - 1).getComplicationId());
                if (complicationData != null) {
                    if (!getIsASUSWidget(comp_index - 1)) {
                        temBmp = getNonAsusBitmap(comp_index - 1);
                    } else {
                        temBmp = getIconInfoAsusStyleBmp(getAsusIconString(comp_index - 1), getAsusInfoString(comp_index - 1));
                    }
                } else {
                    temBmp = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                }
            } else {
                temBmp = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
            }
        }
        return temBmp;
    }

    /**
     * Icon baseline is at 11 + 24 = 35 dp and the text baseline at 11 + 24 + 18 + 2 = 55 dp; the
     * info text is drawn through drawSingleInfo with a maximum width of the plate width minus 20
     * dp.
     */
    private Bitmap getIconInfoAsusStyleBmp(String icon, String info) {
        int info_height = mInfoBgBmp.getWidth(), info_width = mInfoBgBmp.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(info_width, info_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (mAmbient) {
            canvas.drawBitmap(mAmbientInfoBitmap, 0f, 0f, null);
        } else {
            canvas.drawBitmap(mInfoBgBmp, 0f, 0f, null);
        }
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        canvas.drawText(icon, info_width / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        drawSingleInfo(canvas, info, info_width / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + TEXT_SIZE + INFO_MID_MARGIN), mInfoBgBmp.getWidth() - dp2px(mContext, 20), TEXT_SIZE, mTextPaint);
        return bitmap;
    }

    private Bitmap getAirIconInfoBmp(String icon, String info) {
        int info_height = mInfoBgBmp.getWidth(), info_width = mInfoBgBmp.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(info_width, info_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (mAmbient) {
            canvas.drawBitmap(mAmbientInfoBitmap, 0f, 0f, null);
        } else {
            canvas.drawBitmap(mInfoBgBmp, 0f, 0f, null);
        }
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        canvas.drawText(icon, info_width / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);
        int info_x = info_width / 2, info_y = dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + TEXT_SIZE + INFO_MID_MARGIN);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        // When a reading is present and the air icon is enabled, the icon and the text are centred
        // as one group: icon_x is info_x minus half their combined width, and the text centre
        // moves to just after the icon. The reading 500+ is drawn at 16 dp and 1 dp higher.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                mTextPaint.setTextSize(dp2px(mContext, 16));
                info_y = info_y - dp2px(mContext, 1);
            }
            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int icon_x = info_x - (rect.width() + mPmIcon.getWidth()) / 2;
            canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, icon_x, (info_y - ((dp2px(mContext, 18)) * 0.75f + mAmPmIcon.getHeight()) / 2), null);
            info_x = icon_x + mPmIcon.getWidth() + rect.width() / 2;
        }
        canvas.drawText(info, info_x, info_y, mTextPaint);
        return bitmap;
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 only when TimeUtils reports ticking and no slots are shown; in all other
        // cases it returns 100.
        return TimeUtils.getIsTick() && mInfoNum == 0 ? DELAY_INIT_RES_MSG : 100;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, String opt) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // Without Wear 2.0 the tap area is a square the size of the info plate's width.
        itemRectInfo.rect = new Rect(left, top, left + mInfoBgBmp.getWidth(), top + mInfoBgBmp.getWidth());
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    private ItemRectInfo createItemRectInfo20(int left, int top, PendingIntent action) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // With Wear 2.0 the tap area is a CIRCLE_WIDTH dp square and is typed UNKNOWN; the tap
        // action decides what happens.
        itemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = action;
        return itemRectInfo;
    }

    @Override
    public void unInit() {
        // All pending messages are cleared before the bitmaps are recycled, so no queued callback
        // rebuilds a slot from recycled images.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveHourPointerShadowBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveMinutePointerShadowBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveSecondPointerShadowBitmap);
        recycleBmp(mInteractiveCenterBitmap);
        recycleBmp(mInfoBgBmp);
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mAmbientInfoBitmap);
        recycleBmp(mLeftBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);


        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mDatePaint != null) {
            mDatePaint = null;
        }
        if (mDateNumPaint != null) {
            mDateNumPaint = null;
        }
    }

    /**
     * Runs on the thread that creates this object; every message goes through MyHandlerCallback.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Rebuilds only the first slot with the second-time-zone option, checked in
                    // order 1, 2, 3.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    // Only reschedules while visible. Example: at 125,000 ms, 125,000 % 60,000 is
                    // 5,000, so delayMs is 55,000 and the next rebuild lands at 180,000, a minute
                    // boundary.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Becoming visible posts a slot refresh 50 ms later, replacing any one already pending;
        // becoming hidden stops the minute updates.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);

        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Chooses the background asset by colour index, with suffix mColor + 1, so mColor 0 loads
        // suffix 1.
        mInteractiveBackgroundBitmap = readBitMap("asus_watch_bg_" + String.valueOf((mColor + 1)));
    }
}

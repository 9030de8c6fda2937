/*
 * Draws an analog watch face with the day number at the left, weekday and month at the right, and
 * up to three info slots, in interactive and ambient forms. Slot content is rendered ahead of
 * time: refreshBitmaps calls RefreshBitmapDetail for each active slot, which builds bitmaps that
 * setOptBmp stores and drawInfo then draws each frame. A Handler re-renders a second-time-zone
 * slot at each minute boundary while visible, and runs a full slot refresh 50 ms after the face
 * becomes visible. getItemsInfo returns tap rectangles built from the same anchor numbers as the
 * drawing code, so the two must change together. Most text is drawn twice: a half-alpha copy 1dp
 * lower, then a gradient-shaded copy on top.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;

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
 * mInfoNum values 0 to 3 choose how many slots appear, and mColor chooses one of three palettes
 * and the themed resource set; both are base-class fields read throughout.
 */
public class Supreme extends WatchFaceModuleBase {
    /**
     * Baseline y, in dp, of slot 1's first text line; getItemsInfo centers slot 1's tap box lower,
     * at 154dp.
     */
    private static final int CIRCLE_BOTTOM = 148;
    /**
     * Subtracted from width / 2 to get slot 3's anchor y in drawInfo; getIconInfoBmp and
     * getTimeZoneBitmap use a literal 4 for the same anchor.
     */
    private static final int CIRCLE_RIGHT_HEIGHT = 4;
    /**
     * Slot 3 is centered this many dp left of the right edge, in drawing, bitmap building and
     * hit-testing; getTimeZoneBitmap and getItemsInfo repeat 60 as a literal.
     */
    private static final int CIRCLE_RIGHT_WIDTH = 60;
    /**
     * Baseline y, in dp, of slot 2's first text line; its tap box is centered at 58dp.
     */
    private static final int CIRCLE_TOP = 52;
    /**
     * Side, in dp, of the square bitmap used for complication slots, both for blank placeholders
     * and for the complication renderer's bitmap size set in initComplication.
     */
    private static final int CIRCLE_WIDTH = 47;
    private static final int DATE_WIDTH_HALF = 21;
    /**
     * Handler message code that makes refreshBitmaps run; onVisibilityChanged posts it 50 ms after
     * the face becomes visible.
     */
    private static final int DELAY_INIT_RES_MSG = 2;
    private static final int ICON_SIZE = 24;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_ICON_SIZE = 18;
    private static final int INFO_MARGIN_TOP = 3;
    private static final int INFO_SIZE = 15;
    private static final int INFO_WIDTH_HALF = 32;
    /**
     * One minute in ms; the second-time-zone slot is re-rendered each time the wall clock crosses
     * a multiple of this.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    private static final int SIZE_11 = 11;
    private static final int SIZE_21 = 21;
    private static final String TAG = "SUPREME";
    private static final int TEXT_INFO_ICON_SIZE = 15;
    /**
     * Number of color themes; initComplication builds one paint list per theme, and each shader
     * method picks among three palettes by mColor.
     */
    private static final int THEME_COUNT = 3;
    private static final int VER_MARGIN = 6;
    private static final int WEEK_AND_MONTH_HEIGHT_HALF = 20;
    private static final int WEEK_AND_MONTH_WIDTH_HALF = 35;
    /**
     * Offsets in dp from a slot's anchor to the top-left of a complication bitmap; drawInfo
     * applies the same -24 and -19 as literals.
     */
    private static final int infoBmpLeftMargin = -24;
    private static final int infoBmpTopMargin = -19;
    /**
     * Ambient-mode counterparts of the interactive bitmaps below; ambient pointers and info
     * backgrounds are the same for every theme.
     */
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmCenterPointerBitmap;
    private Bitmap mAmHourPointerBitmap;
    /**
     * Ambient info background for the current mInfoNum, pointing at one of the three variants
     * below; drawInfo, refreshBitmaps and refreshColorAndBgRelatedBmp reassign it, and its size
     * fixes the size of every ambient slot bitmap.
     */
    private Bitmap mAmInfoBackgroundBitmap;
    private Bitmap mAmInfoBackgroundBitmap1;
    private Bitmap mAmInfoBackgroundBitmap2;
    private Bitmap mAmInfoBackgroundBitmap3;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mBackgroundBitmap;
    /**
     * Ambient and interactive bitmaps for slot 3, written only by setOptBmp.
     */
    private Bitmap mBottomAmBitmap;
    private Bitmap mBottomBitmap;
    private Paint mDateTextPaint;
    private Paint mDateTextShaderPaint;
    private Bitmap mHourPointerShadowBitmap;
    private Paint mIconPaint;
    private Paint mIconShaderPaint;
    /**
     * Interactive info background for the current mInfoNum; it is drawn at the origin under the
     * slots, and its width and height size every full-overlay slot bitmap.
     */
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mInfoBackgroundBitmap1;
    private Bitmap mInfoBackgroundBitmap2;
    private Bitmap mInfoBackgroundBitmap3;
    private Paint mInfoPaint;
    private Paint mInfoShaderPaint;
    private Bitmap mInteractiveCenterPointerBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    /**
     * Bitmaps for slot 1, stored by setOptBmp; complication versions are drawn at the
     * CIRCLE_BOTTOM row.
     */
    private Bitmap mLeftAmBitmap;
    private Bitmap mLeftBitmap;
    private Bitmap mMinutePointerShadowBitmap;
    private Paint mMonthTextPaint;
    private Paint mMonthTextShaderPaint;
    /**
     * Bitmaps for slot 2, stored by setOptBmp; complication versions are drawn at the CIRCLE_TOP
     * row.
     */
    private Bitmap mRightAmBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mSecondPointerShadowBmp;
    private Paint mWeekTextPaint;
    private Paint mWeekTextShaderPaint;
    /**
     * Built with the Looper-less constructor, so messages run on the thread that created this
     * module; all timer work goes through MyHandlerCallback.
     */
    private final Handler mHandler = new Handler(new MyHandlerCallback());
    /**
     * Slot number, 1 to 3, that shows the second time zone, or -1 for none; being a single value,
     * only one slot is kept current by the minute updates.
     */
    private int timezoneTag = -1;

    /**
     * Handles the two message codes; handleMessage always returns true, so the Handler does no
     * further processing of any message.
     */
    private class MyHandlerCallback implements Handler.Callback {
        private MyHandlerCallback() {
        }

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Both variants are re-rendered regardless of visibility; only the
                    // rescheduling below depends on mVisible.
                    if (Supreme.this.timezoneTag != -1) {
                        Supreme.this.setOptBmp(Supreme.this.timezoneTag, Supreme.this.getTimeZoneBitmap(Supreme.this.timezoneTag, false), Supreme.this.getTimeZoneBitmap(Supreme.this.timezoneTag, true));
                    }
                    // When hidden, no new message is queued and the chain stops until
                    // RefreshBitmapDetail posts MSG_UPDATE_SECOND_TIME again, which happens
                    // through refreshBitmaps after the face becomes visible.
                    if (Supreme.this.mVisible) {
                        // Schedule the next second time zone update at the start of the next minute
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next whole minute of epoch time: with timeMs % 60000 =
                        // 15000 the delay is 45000 ms; exactly on a minute it is a full 60000,
                        // never zero.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Clearing pending copies first keeps a single minute timer alive even
                        // when RefreshBitmapDetail has posted one too.
                        Supreme.this.mHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        Supreme.this.mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                        break;
                    }
                    break;
                // Rebuilds all slot bitmaps for the current mInfoNum.
                case DELAY_INIT_RES_MSG:
                    Supreme.this.refreshBitmaps();
                    break;
            }
            return true;
        }
    }

    /**
     * Builds the interactive and ambient bitmaps for one 1-based slot from its option string and
     * stores them with setOptBmp. The icon and value strings looked up first are used only on the
     * air_pollution path and the path without the complication feature.
     */
    private void RefreshBitmapDetail(String opt, int place) {
        String icon = getIconFromOption(opt);
        String info = getValueFromOption(opt);
        // A slot that showed the second time zone and now shows something else releases
        // timezoneTag, so the minute timer and onAmbientTimeTick stop re-rendering it.
        if (this.timezoneTag == place && !"Second time zone".equals(opt)) {
            this.timezoneTag = -1;
        }
        // Renders at once, then posts an immediate message that renders again and starts the
        // minute-aligned chain in MyHandlerCallback.
        if ("Second time zone".equals(opt)) {
            this.timezoneTag = place;
            setOptBmp(place, getTimeZoneBitmap(place, false), getTimeZoneBitmap(place, true));
            this.mHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            this.mHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(place, getIconInfoBmp(place, icon, info, false, true), getIconInfoBmp(place, icon, info, true, true));
        } else if (getIsSupportWear20Feature()) {
            // mDrawingInfoArrayList is 0-based, so slot place maps to index place - 1; with no
            // entry for the slot, for example size 1 when place is 2, two blank transparent
            // CIRCLE_WIDTH squares are stored.
            if (this.mDrawingInfoArrayList.size() <= place - 1) {
                setOptBmp(place, Bitmap.createBitmap(dp2px(this.mContext, CIRCLE_WIDTH), dp2px(this.mContext, CIRCLE_WIDTH), Config.ARGB_4444), Bitmap.createBitmap(dp2px(this.mContext, CIRCLE_WIDTH), dp2px(this.mContext, CIRCLE_WIDTH), Config.ARGB_4444));
            } else if (getComplicationData().get(this.mDrawingInfoArrayList.get(place - 1).getComplicationId()) == null) {
                setOptBmp(place, Bitmap.createBitmap(dp2px(this.mContext, CIRCLE_WIDTH), dp2px(this.mContext, CIRCLE_WIDTH), Config.ARGB_4444), Bitmap.createBitmap(dp2px(this.mContext, CIRCLE_WIDTH), dp2px(this.mContext, CIRCLE_WIDTH), Config.ARGB_4444));
            } else if (getIsASUSWidget(place - 1)) {
                setOptBmp(place, getIconInfoBmp(place, getAsusIconString(place - 1), getAsusInfoString(place - 1), false, false), getIconInfoBmp(place, getAsusIconString(place - 1), getAsusInfoString(place - 1), true, false));
            } else {
                setOptBmp(place, getNonAsusBitmap(place - 1), getNonAsusBitmap(place - 1));
            }
        } else {
            setOptBmp(place, getIconInfoBmp(place, icon, info, false, false), getIconInfoBmp(place, icon, info, true, false));
        }
    }

    /**
     * Adds a 42dp square tap area, SIZE_21 each way, centered at x = 48dp and the vertical center,
     * the same anchor drawDate uses; its type comes from the option string calendar_event_num.
     */
    private void addDateRelated(ArrayList<ItemRectInfo> retList) {
        int startX = dp2px(this.mContext, 48);
        int startY = this.mBackgroundBitmap.getHeight() / 2;
        retList.add(getInterActiveDetails(startX - dp2px(this.mContext, SIZE_21), startY - dp2px(this.mContext, SIZE_21), dp2px(this.mContext, SIZE_21) + startX, dp2px(this.mContext, SIZE_21) + startY, "calendar_event_num"));
    }

    /**
     * Adds a 70 by 40 dp tap area centered 50dp left of the right edge and 3dp below center,
     * covering the weekday drawn at width - 54dp and the month at width - 48dp.
     */
    private void addWeekAndMonthRelated(ArrayList<ItemRectInfo> retList) {
        int startX = this.mBackgroundBitmap.getWidth() - dp2px(this.mContext, 50);
        int startY = (this.mBackgroundBitmap.getHeight() / 2) + dp2px(this.mContext, 3);
        retList.add(getInterActiveDetails(startX - dp2px(this.mContext, WEEK_AND_MONTH_WIDTH_HALF), startY - dp2px(this.mContext, WEEK_AND_MONTH_HEIGHT_HALF), dp2px(this.mContext, WEEK_AND_MONTH_WIDTH_HALF) + startX, dp2px(this.mContext, WEEK_AND_MONTH_HEIGHT_HALF) + startY, "calendar_event_num"));
    }

    /**
     * Draws the day number centered at x = 48dp with its baseline 7dp below the vertical center.
     * Interactive mode draws a half-alpha copy 1dp lower first and the gradient copy on top;
     * ambient mode clears the shader and draws the plain text with no shadow.
     */
    private void drawDate(Canvas canvas, int height, boolean ambient) {
        int startX = dp2px(this.mContext, 48);
        int startY = (height / 2) + dp2px(this.mContext, 7);
        String date = "" + TimeUtils.getCurrentDay();
        if (ambient) {
            this.mDateTextPaint.setShader(null);
        } else {
            canvas.drawText(date, (float) startX, (float) (dp2px(this.mContext, 1) + startY), this.mDateTextShaderPaint);
            // The shader is rebuilt every frame because its gradient is positioned from this
            // string's bounds and baseline.
            this.mDateTextPaint.setShader(getDateShader(date, startX, startY, this.mDateTextPaint));
        }
        canvas.drawText(date, (float) startX, (float) startY, this.mDateTextPaint);
    }

    /**
     * Draws the info area: the background for mInfoNum, then each slot's stored bitmap, then
     * weekday and month. With 0 slots only weekday and month are drawn, without a background; with
     * 3 slots weekday and month are left out and slot 3 takes the right side.
     */
    private void drawInfo(Canvas canvas, int width) {
        int height = canvas.getHeight();
        // Re-selects the backgrounds for mInfoNum on every frame; values outside 1 to 3 keep the
        // previous selection.
        if (this.mInfoNum == 1) {
            this.mInfoBackgroundBitmap = this.mInfoBackgroundBitmap1;
            this.mAmInfoBackgroundBitmap = this.mAmInfoBackgroundBitmap1;
        } else if (this.mInfoNum == 2) {
            this.mInfoBackgroundBitmap = this.mInfoBackgroundBitmap2;
            this.mAmInfoBackgroundBitmap = this.mAmInfoBackgroundBitmap2;
        } else if (this.mInfoNum == 3) {
            this.mInfoBackgroundBitmap = this.mInfoBackgroundBitmap3;
            this.mAmInfoBackgroundBitmap = this.mAmInfoBackgroundBitmap3;
        }
        if (this.mInfoNum == 0) {
            drawWeekAndMonth(canvas, width, height, this.mAmbient);
            return;
        }
        // mAmbient selects ambient or interactive versions of the background and of every slot
        // bitmap.
        canvas.drawBitmap(this.mAmbient ? this.mAmInfoBackgroundBitmap : this.mInfoBackgroundBitmap, 0.0f, 0.0f, null);
        // Complication bitmaps are only CIRCLE_WIDTH square, so their top-left goes 24dp left of
        // and 19dp above the slot anchor, here (width / 2, CIRCLE_BOTTOM); other slot bitmaps are
        // full-size overlays with text already placed and are drawn at the origin.
        if (isWear20AndNoneAsusWidget(1)) {
            canvas.drawBitmap(this.mAmbient ? this.mLeftAmBitmap : this.mLeftBitmap, (float) (width / 2) + dp2px(this.mContext, -24), dp2px(this.mContext, CIRCLE_BOTTOM) + dp2px(this.mContext, -19), null);
        } else {
            canvas.drawBitmap(this.mAmbient ? this.mLeftAmBitmap : this.mLeftBitmap, 0.0f, 0.0f, null);
        }
        if (this.mInfoNum == 1) {
            drawWeekAndMonth(canvas, width, height, this.mAmbient);
        } else if (this.mInfoNum == 2) {
            if (isWear20AndNoneAsusWidget(2)) {
                canvas.drawBitmap(this.mAmbient ? this.mRightAmBitmap : this.mRightBitmap, (float) (width / 2) + dp2px(this.mContext, -24), dp2px(this.mContext, CIRCLE_TOP) + dp2px(this.mContext, -19), null);
            } else {
                canvas.drawBitmap(this.mAmbient ? this.mRightAmBitmap : this.mRightBitmap, 0.0f, 0.0f, null);
            }
            drawWeekAndMonth(canvas, width, height, this.mAmbient);
        } else if (this.mInfoNum == 3) {
            if (isWear20AndNoneAsusWidget(2)) {
                canvas.drawBitmap(this.mAmbient ? this.mRightAmBitmap : this.mRightBitmap, (float) (width / 2) + dp2px(this.mContext, -24), dp2px(this.mContext, CIRCLE_TOP) + dp2px(this.mContext, -19), null);
            } else {
                canvas.drawBitmap(this.mAmbient ? this.mRightAmBitmap : this.mRightBitmap, 0.0f, 0.0f, null);
            }
            // Slot 3's anchor is (width - 60dp, width / 2 - 4dp); its y comes from the width, so
            // it sits near the vertical center only when the canvas is square.
            if (isWear20AndNoneAsusWidget(3)) {
                canvas.drawBitmap(this.mAmbient ? this.mBottomAmBitmap : this.mBottomBitmap, (float) (width - dp2px(this.mContext, CIRCLE_RIGHT_WIDTH)) + dp2px(this.mContext, -24), (width / 2 - dp2px(this.mContext, CIRCLE_RIGHT_HEIGHT)) + dp2px(this.mContext, -19), null);
            } else {
                canvas.drawBitmap(this.mAmbient ? this.mBottomAmBitmap : this.mBottomBitmap, 0.0f, 0.0f, null);
            }
        }
    }

    /**
     * Draws everything above the interactive background. Hour and minute hands and their shadows
     * go into the shared reuse bitmap, redrawn only when getIsEnableUpdateReuseView allows, while
     * the second hand, its shadow and the center cap go straight onto the canvas each frame.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = ((float) width) / 2.0f;
        float centerY = (float) (canvas.getHeight() / 2);
        drawDate(canvas, canvas.getHeight(), this.mAmbient);
        // Slots and the weekday and month are left out in screenshot mode, while the date and
        // hands are still drawn.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas, width);
        }
        // The second-hand shadow is drawn before the reuse bitmap is drawn over it, so it appears
        // under the hour and minute hands.
        drawPointerShadow(canvas, this.mSecondPointerShadowBmp, TimeUtils.getSecRot(), centerX, centerY, dp2px(this.mContext, 3), null);
        if (getIsEnableUpdateReuseView(width, height)) {
            drawPointerShadow(this.reuseViewCanvas, this.mHourPointerShadowBitmap, TimeUtils.getHrRot(), centerX, centerY, dp2px(this.mContext, 3), null);
            drawPointerShadow(this.reuseViewCanvas, this.mMinutePointerShadowBitmap, TimeUtils.getMinRot(), centerX, centerY, dp2px(this.mContext, 3), null);
            drawPointer(this.reuseViewCanvas, this.mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
            drawPointer(this.reuseViewCanvas, this.mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        }
        // Drawn every frame whether or not it was refreshed above, so frames between refreshes
        // reuse the cached hands.
        canvas.drawBitmap(this.reuseViewBitmap, 0.0f, 0.0f, null);
        drawPointer(canvas, this.mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        // The center cap turns with the second hand's angle.
        drawPointer(canvas, this.mInteractiveCenterPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
    }

    /**
     * Draws the weekday centered at width - 54dp with its baseline 4dp below center, and the full
     * month name at width - 48dp, 17dp below center. Interactive mode precedes each with its
     * half-alpha shadow 1dp lower; ambient mode clears the shaders and draws only the text.
     */
    private void drawWeekAndMonth(Canvas canvas, int width, int height, boolean ambient) {
        String week = TimeUtils.getWeek(this.mContext);
        int startX = width - dp2px(this.mContext, 54);
        int startY = (height / 2) + dp2px(this.mContext, 4);
        if (ambient) {
            this.mWeekTextPaint.setShader(null);
        } else {
            canvas.drawText(week, (float) startX, (float) ((height / 2) + dp2px(this.mContext, 5)), this.mWeekTextShaderPaint);
            this.mWeekTextPaint.setShader(getWeekAndMonthShader(week, startX, startY, this.mWeekTextPaint));
        }
        canvas.drawText(week, (float) startX, (float) startY, this.mWeekTextPaint);
        String month = TimeUtils.getMonthFull();
        startX = width - dp2px(this.mContext, 48);
        startY = (height / 2) + dp2px(this.mContext, 17);
        if (ambient) {
            this.mMonthTextPaint.setShader(null);
        } else {
            canvas.drawText(month, (float) startX, (float) ((height / 2) + dp2px(this.mContext, 18)), this.mMonthTextShaderPaint);
            this.mMonthTextPaint.setShader(getWeekAndMonthShader(month, startX, startY, this.mMonthTextPaint));
        }
        canvas.drawText(month, (float) startX, (float) startY, this.mMonthTextPaint);
    }

    /**
     * Returns a vertical gradient for the date: x is fixed at the text's middle and y runs from
     * the baseline down by the text-bounds height, with three colors at 0, 0.5 and 1 and MIRROR
     * tiling, so the gradient reflects outside that band. mColor 1 and 2 pick their own palette;
     * any other value, 0 included, takes the third.
     */
    private Shader getDateShader(String string, int startX, int startY, Paint paint) {
        Rect bound = new Rect();
        // getTextBounds fills bound with the tight box of the actual glyphs, so width and height
        // vary with the string.
        paint.getTextBounds(string, 0, string.length(), bound);
        int gradientStartX = startX + (bound.width() / 2);
        float gradientStartY = (float) startY;
        float gradientEndY = ((float) bound.height()) + gradientStartY;
        int[] intColor = null;
        if (this.mColor == 1) {
            intColor = new int[]{Color.parseColor("#f6edc4"), Color.parseColor("#eed98c"), Color.parseColor("#f8ecc3")};
        } else if (this.mColor == 2) {
            intColor = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#e7eded"), Color.parseColor("#ffffff")};
        } else {
            intColor = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#f4e5db"), Color.parseColor("#ffffff")};
        }
        return new LinearGradient((float) gradientStartX, gradientStartY, (float) gradientStartX, gradientEndY, intColor, new float[]{0.0f, 0.5f, 1.0f}, TileMode.MIRROR);
    }

    /**
     * Renders one slot into a bitmap the size of the current info background, icon glyph on top
     * and data line below, both centered on the slot anchor so the bitmap can be drawn at the
     * origin. The matching background, ambient or interactive, must be selected before the call.
     * ARGB_4444 stores 16 bits per pixel.
     */
    private Bitmap getIconInfoBmp(int place, String opt, String data, boolean ambient, boolean isPm25) {
        int width = 0;
        int height = 0;
        if (ambient) {
            width = this.mAmInfoBackgroundBitmap.getWidth();
            height = this.mAmInfoBackgroundBitmap.getHeight();
        } else {
            width = this.mInfoBackgroundBitmap.getWidth();
            height = this.mInfoBackgroundBitmap.getHeight();
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        int iconStartX = 0;
        int iconStartY = 0;
        int infoStartX = 0;
        // Slot anchors: 1 at (width / 2, 148dp), 2 at (width / 2, 52dp), 3 at (width - 60dp, width
        // / 2 - 4dp). Any other place leaves them at 0, putting the centered text at the top-left
        // corner.
        if (place == 1) {
            iconStartX = width / 2;
            iconStartY = dp2px(this.mContext, CIRCLE_BOTTOM);
            infoStartX = width / 2;
        } else if (place == 2) {
            iconStartX = width / 2;
            iconStartY = dp2px(this.mContext, CIRCLE_TOP);
            infoStartX = width / 2;
        } else if (place == 3) {
            iconStartX = width - dp2px(this.mContext, CIRCLE_RIGHT_WIDTH);
            iconStartY = (width / 2) - dp2px(this.mContext, 4);
            infoStartX = width - dp2px(this.mContext, CIRCLE_RIGHT_WIDTH);
        }
        // Ambient mode skips the shadow pass and clears the shader; interactive mode draws the
        // shadow 1dp lower and sets a fresh gradient for this glyph.
        if (ambient) {
            this.mIconPaint.setShader(null);
        } else {
            canvas.drawText(opt, (float) iconStartX, (float) (dp2px(this.mContext, 1) + iconStartY), this.mIconShaderPaint);
            this.mIconPaint.setShader(getIconShader(opt, iconStartX, iconStartY, this.mIconPaint));
        }
        canvas.drawText(opt, (float) iconStartX, (float) iconStartY, this.mIconPaint);
        // The data line's baseline sits 21dp below the icon's.
        int infoStartY = iconStartY + dp2px(this.mContext, 21);
        // For air pollution with a reading other than -/- and the icon enabled, icon and text are
        // centered as one group. Example: anchor 200, text 40 px wide, icon 20 px: padding 60,
        // icon drawn at x = 170, then the text center moves to 170 + 30 + 10 = 210, so the text
        // spans 190 to 230, just after the icon.
        if (isPm25 && !air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bound = new Rect();
            this.mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bound);
            int iconPaddingWidth = bound.width() + this.mAmPmIcon.getWidth();
            infoStartX -= iconPaddingWidth / 2;
            canvas.drawBitmap(this.mAmPmIcon, (float) infoStartX, (float) (infoStartY - dp2px(this.mContext, 12)), null);
            infoStartX += (iconPaddingWidth / 2) + (this.mAmPmIcon.getWidth() / 2);
        }
        if (ambient) {
            this.mInfoPaint.setShader(null);
        } else {
            canvas.drawText(data, (float) infoStartX, (float) (dp2px(this.mContext, 1) + infoStartY), this.mInfoShaderPaint);
            this.mInfoPaint.setShader(getInfoShader(data, infoStartX, infoStartY, this.mInfoPaint));
        }
        canvas.drawText(data, (float) infoStartX, (float) infoStartY, this.mInfoPaint);
        return bmp;
    }

    /**
     * Built like getDateShader with its own palettes, except that the end y is an absolute value:
     * the text-bounds height when baseline plus that height exceeds the text size, otherwise the
     * text size.
     */
    private Shader getIconShader(String string, int startX, int startY, Paint paint) {
        Rect bound = new Rect();
        paint.getTextBounds(string, 0, string.length(), bound);
        int gradientStartX = startX + (bound.width() / 2);
        float gradientStartY = (float) startY;
        float gradientEndY = ((float) bound.height()) + gradientStartY;
        if (gradientEndY > paint.getTextSize()) {
            gradientEndY = (float) bound.height();
        } else {
            gradientEndY = paint.getTextSize();
        }
        int[] intColor = null;
        if (this.mColor == 1) {
            intColor = new int[]{Color.parseColor("#4b3f1f"), Color.parseColor("#84753a"), Color.parseColor("#564824")};
        } else if (this.mColor == 2) {
            intColor = new int[]{Color.parseColor("#2e3536"), Color.parseColor("#767e7f"), Color.parseColor("#444c4d")};
        } else {
            intColor = new int[]{Color.parseColor("#4e1111"), Color.parseColor("#7d4a4a"), Color.parseColor("#5c1918")};
        }
        return new LinearGradient((float) gradientStartX, gradientStartY, (float) gradientStartX, gradientEndY, intColor, new float[]{0.0f, 0.5f, 1.0f}, TileMode.MIRROR);
    }

    /**
     * Called only when the complication feature is on, to attach the provider's tap action to a
     * slot's tap area.
     */
    private PendingIntent getInfoAction(int place) {
        // place is 1-based, hence keyAt(place - 1). A slot without ComplicationData has no tap
        // action.
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(place - 1));
        return data == null ? null : data.getTapAction();
    }

    /**
     * Gradient for slot data text, built like getDateShader from the baseline down by the text
     * height, with its own three palettes.
     */
    private Shader getInfoShader(String string, int startX, int startY, Paint paint) {
        Rect bound = new Rect();
        paint.getTextBounds(string, 0, string.length(), bound);
        int gradientStartX = startX + (bound.width() / 2);
        float gradientStartY = (float) startY;
        float gradientEndY = ((float) bound.height()) + gradientStartY;
        int[] intColor = null;
        if (this.mColor == 1) {
            intColor = new int[]{Color.parseColor("#483d1e"), Color.parseColor("#847439"), Color.parseColor("#85743a")};
        } else if (this.mColor == 2) {
            intColor = new int[]{Color.parseColor("#1b1f20"), Color.parseColor("#747c7d"), Color.parseColor("#596162")};
        } else {
            intColor = new int[]{Color.parseColor("#470f0f"), Color.parseColor("#7e4746"), Color.parseColor("#89514f")};
        }
        return new LinearGradient((float) gradientStartX, gradientStartY, (float) gradientStartX, gradientEndY, intColor, new float[]{0.0f, 0.5f, 1.0f}, TileMode.MIRROR);
    }

    /**
     * Tap area for a complication slot: the type is UNKNOWN and the provider's PendingIntent,
     * which may be null, is stored as the action.
     */
    private ItemRectInfo getInterActiveDetails(int startX, int startY, int endX, int endY, PendingIntent pendingIntent) {
        ItemRectInfo rectInfo = getInterRect(startX, startY, endX, endY);
        rectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        rectInfo.tapAction = pendingIntent;
        return rectInfo;
    }

    /**
     * Tap area for a plain option: the type is derived from the option string and no PendingIntent
     * is set.
     */
    private ItemRectInfo getInterActiveDetails(int startX, int startY, int endX, int endY, String opt) {
        ItemRectInfo rectInfo = getInterRect(startX, startY, endX, endY);
        rectInfo.type = ItemRectInfo.option2ItemType(opt);
        return rectInfo;
    }

    /**
     * Rect takes left, top, right, bottom; callers pass center minus and plus a half-size.
     */
    private ItemRectInfo getInterRect(int startX, int startY, int endX, int endY) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        rectInfo.rect = new Rect(startX, startY, endX, endY);
        return rectInfo;
    }

    /**
     * Renders a second-time-zone slot: the zone's short name on the anchor line, the time 18dp
     * lower, and an AM/PM mark to the right of the time. Anchors follow the same rules as
     * getIconInfoBmp, and the matching background must be selected first; this bitmap uses
     * ARGB_8888.
     */
    private Bitmap getTimeZoneBitmap(int place, boolean ambient) {
        int width = 0;
        int height = 0;
        if (ambient) {
            width = this.mAmInfoBackgroundBitmap.getWidth();
            height = this.mAmInfoBackgroundBitmap.getHeight();
        } else {
            width = this.mInfoBackgroundBitmap.getWidth();
            height = this.mInfoBackgroundBitmap.getHeight();
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        int iconStartX = 0;
        int iconStartY = 0;
        int secondTimeStartX = 0;
        if (place == 1) {
            iconStartX = width / 2;
            iconStartY = dp2px(this.mContext, CIRCLE_BOTTOM);
            secondTimeStartX = width / 2;
        } else if (place == 2) {
            iconStartX = width / 2;
            iconStartY = dp2px(this.mContext, CIRCLE_TOP);
            secondTimeStartX = width / 2;
        } else if (place == 3) {
            iconStartX = width - dp2px(this.mContext, 60);
            iconStartY = (width / 2) - dp2px(this.mContext, 4);
            secondTimeStartX = width - dp2px(this.mContext, 60);
        }
        // Read on every call, so a change to mTimeZoneStr shows at the next re-render.
        String shortTimeZoneName = CommonUtils.getShortNameFromTimeZone(this.mContext, this.mTimeZoneStr, 6);
        if (ambient) {
            this.mInfoPaint.setShader(null);
            canvas.drawText(shortTimeZoneName, (float) iconStartX, (float) iconStartY, this.mInfoPaint);
        } else {
            canvas.drawText(shortTimeZoneName, (float) iconStartX, (float) (dp2px(this.mContext, 1) + iconStartY), this.mInfoShaderPaint);
            this.mInfoPaint.setShader(getIconShader(shortTimeZoneName, iconStartX, iconStartY, this.mInfoPaint));
            canvas.drawText(shortTimeZoneName, (float) iconStartX, (float) iconStartY, this.mInfoPaint);
        }
        int secondTimeStartY = iconStartY + dp2px(this.mContext, 18);
        String mTimeStr = TimeUtils.getSecondTimeStr(this.mContext, this.mTimeZoneStr);
        String amPmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(this.mContext, this.mTimeZoneStr);
        // mIconPaint is shared with getIconInfoBmp; it is shrunk to 15dp for the AM/PM mark and
        // set back to ICON_SIZE before returning, so any new early return must also restore it.
        this.mIconPaint.setTextSize((float) dp2px(this.mContext, TEXT_INFO_ICON_SIZE));
        // size is half of 15dp in px and the time is shifted left by size / 2, a quarter of 15dp;
        // with 15dp = 30 px, size is 15 and the shift 7 px after integer division.
        int size = dp2px(this.mContext, TEXT_INFO_ICON_SIZE) / 2;
        Rect bound = new Rect();
        this.mInfoPaint.getTextBounds(mTimeStr, 0, mTimeStr.length(), bound);
        // The AM/PM mark is centered at anchor + timeWidth / 2 + 1dp, where timeWidth is measured
        // with mInfoPaint.
        int timePaddingWidth = bound.width();
        if (ambient) {
            this.mInfoPaint.setShader(null);
            this.mIconPaint.setShader(null);
            canvas.drawText(mTimeStr, (float) (secondTimeStartX - (size / 2)), (float) secondTimeStartY, this.mInfoPaint);
            canvas.drawText(amPmStr, (float) ((timePaddingWidth / 2) + secondTimeStartX + dp2px(this.mContext, 1)), (float) secondTimeStartY, this.mIconPaint);
        } else {
            canvas.drawText(mTimeStr, (float) (secondTimeStartX - (size / 2)), (float) (dp2px(this.mContext, 1) + secondTimeStartY), this.mInfoShaderPaint);
            canvas.drawText(amPmStr, (float) ((timePaddingWidth / 2) + secondTimeStartX + dp2px(this.mContext, 1)), (float) (dp2px(this.mContext, 1) + secondTimeStartY), this.mIconPaint);
            this.mInfoPaint.setShader(getInfoShader(mTimeStr, secondTimeStartX - (size / 2), secondTimeStartY, this.mInfoPaint));
            this.mIconPaint.setShader(getIconShader(amPmStr, (timePaddingWidth / 2) + secondTimeStartX + dp2px(this.mContext, 1), secondTimeStartY, this.mIconPaint));
            canvas.drawText(mTimeStr, (float) (secondTimeStartX - (size / 2)), (float) secondTimeStartY, this.mInfoPaint);
            canvas.drawText(amPmStr, (float) ((timePaddingWidth / 2) + secondTimeStartX + dp2px(this.mContext, 1)), (float) secondTimeStartY, this.mIconPaint);
        }
        this.mIconPaint.setTextSize((float) dp2px(this.mContext, ICON_SIZE));
        return bmp;
    }

    /**
     * Gradient for weekday and month text, built like getDateShader with its own three palettes.
     */
    private Shader getWeekAndMonthShader(String string, int startX, int startY, Paint paint) {
        Rect bound = new Rect();
        paint.getTextBounds(string, 0, string.length(), bound);
        int gradientStartX = startX + (bound.width() / 2);
        float gradientStartY = (float) startY;
        float gradientEndY = ((float) bound.height()) + gradientStartY;
        int[] intColor = null;
        if (this.mColor == 1) {
            intColor = new int[]{Color.parseColor("#42351a"), Color.parseColor("#705b2c"), Color.parseColor("#543e1d")};
        } else if (this.mColor == 2) {
            intColor = new int[]{Color.parseColor("#222828"), Color.parseColor("#586061"), Color.parseColor("#353d3e")};
        } else {
            intColor = new int[]{Color.parseColor("#4a0000"), Color.parseColor("#8e3638"), Color.parseColor("#640000")};
        }
        return new LinearGradient((float) gradientStartX, gradientStartY, (float) gradientStartX, gradientEndY, intColor, new float[]{0.0f, 0.5f, 1.0f}, TileMode.MIRROR);
    }

    /**
     * Sets up the base class's complication renderer: for each of the three themes one paint per
     * slot, as counted by ConstValue.getTotalSlotNumber(mId), plus a matching ambient set, then a
     * vertical icon-over-text layout in a CIRCLE_WIDTH square.
     */
    private void initComplication() {
        int i;
        ArrayList<ArrayList<Paint>> NonAsusTextPaintList = new ArrayList<>();
        for (i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> array1 = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(this.mId); j++) {
                Paint paint = newPaint(Typeface.create("sans-serif", 0), INFO_SIZE, Color.parseColor("#4d290c"), Align.CENTER);
                // A SRC_IN color filter in the paint's own color gives anything drawn with it,
                // icon bitmaps included, that color while keeping its alpha.
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                array1.add(paint);
            }
            NonAsusTextPaintList.add(array1);
        }
        this.mNonAsusWidgetUIInfo.setPaintList(NonAsusTextPaintList);
        ArrayList<ArrayList<Paint>> AmbientNonAsusTextPaintList = new ArrayList<>();
        for (i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> array = new ArrayList<>();
            for (int k = 0; k < ConstValue.getTotalSlotNumber(this.mId); k++) {
                // Ambient paints repeat the setup in white.
                Paint paintAmbient = newPaint(Typeface.create("sans-serif", 0), INFO_SIZE, Color.parseColor("#ffffff"), Align.CENTER);
                paintAmbient.setColorFilter(new PorterDuffColorFilter(paintAmbient.getColor(), PorterDuff.Mode.SRC_IN));
                array.add(paintAmbient);
            }
            AmbientNonAsusTextPaintList.add(array);
        }
        this.mNonAsusWidgetUIInfo.setAmbientPaintList(AmbientNonAsusTextPaintList);
        this.mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        this.mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(this.mContext, CIRCLE_WIDTH));
        this.mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(this.mContext, CIRCLE_WIDTH));
        // 4dp between icon and text, 24dp icons when text is present and 45dp when the icon stands
        // alone.
        this.mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(this.mContext, INFO_DATA_MARGIN_TOP));
        this.mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(this.mContext, ICON_SIZE));
        this.mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(this.mContext, 45));
    }

    /**
     * Creates each text paint with a twin for the shadow pass at alpha 125 of 255; all are
     * center-aligned, so every drawText x is a center. The icon paints use the icon-font typeface,
     * so icon strings are drawn as glyphs of that font, and the date's shadow twin has its own
     * color.
     */
    private void initPaint() {
        this.mIconPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffffff"), Align.CENTER);
        this.mIconShaderPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface(), 24, Color.parseColor("#ffffff"), Align.CENTER);
        this.mIconShaderPaint.setAlpha(125);
        this.mInfoPaint = newPaint(Typeface.create("sans-serif", 0), INFO_SIZE, Color.parseColor("#ffffff"), Align.CENTER);
        this.mInfoShaderPaint = newPaint(Typeface.create("sans-serif", 0), INFO_SIZE, Color.parseColor("#ffffff"), Align.CENTER);
        this.mInfoShaderPaint.setAlpha(125);
        this.mMonthTextPaint = newPaint(Typeface.create("sans-serif", 0), SIZE_11, Color.parseColor("#ffffff"), Align.CENTER);
        this.mMonthTextShaderPaint = newPaint(Typeface.create("sans-serif", 0), SIZE_11, Color.parseColor("#ffffff"), Align.CENTER);
        this.mMonthTextShaderPaint.setAlpha(125);
        this.mWeekTextPaint = newPaint(Typeface.create("sans-serif", 0), SIZE_21, Color.parseColor("#ffffff"), Align.CENTER);
        this.mWeekTextShaderPaint = newPaint(Typeface.create("sans-serif", 0), SIZE_21, Color.parseColor("#ffffff"), Align.CENTER);
        this.mWeekTextShaderPaint.setAlpha(125);
        this.mDateTextPaint = newPaint(Typeface.create("sans-serif", 0), SIZE_21, Color.parseColor("#ffffff"), Align.CENTER);
        this.mDateTextShaderPaint = newPaint(Typeface.create("sans-serif", 0), SIZE_21, Color.parseColor("#3b0505"), Align.CENTER);
        this.mDateTextShaderPaint.setAlpha(125);
    }

    /**
     * True when the complication feature is on and the 1-based slot, checked at index place - 1,
     * is not a widget slot, which is when its stored bitmap is a small CIRCLE_WIDTH square.
     */
    private boolean isWear20AndNoneAsusWidget(int place) {
        if (getIsSupportWear20Feature() && !getIsASUSWidget(place - 1)) {
            return true;
        }
        return false;
    }

    /**
     * Stores a slot's interactive and ambient bitmaps; places outside 1 to 3 are ignored.
     */
    private void setOptBmp(int place, Bitmap bmp, Bitmap ambientBmp) {
        if (place == 1) {
            this.mLeftBitmap = bmp;
            this.mLeftAmBitmap = ambientBmp;
        } else if (place == 2) {
            this.mRightBitmap = bmp;
            this.mRightAmBitmap = ambientBmp;
        } else if (place == 3) {
            this.mBottomBitmap = bmp;
            this.mBottomAmBitmap = ambientBmp;
        }
    }

    public void drawAmPeekView(Canvas canvas, int width, int height, int gap) {
    }

    /**
     * Ambient frame: the ambient background at the origin, then the content from
     * drawAmbientViewNoBg.
     */
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(this.mAmBackgroundBitmap, 0.0f, 0.0f, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Draws the date, info area and ambient hour and minute hands straight onto the canvas; there
     * is no second hand, no shadow and no reuse bitmap, and the info area is drawn even in
     * screenshot mode.
     */
    public void drawAmbientViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        float centerX = ((float) width) / 2.0f;
        float centerY = ((float) canvas.getHeight()) / 2.0f;
        drawDate(canvas, canvas.getHeight(), this.mAmbient);
        drawInfo(canvas, width);
        drawPointer(canvas, this.mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, this.mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        // The ambient center cap turns with the minute angle.
        drawPointer(canvas, this.mAmCenterPointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
    }

    public void drawInteractiveView(Canvas canvas) {
        // Base-class drawing runs first; the background is then drawn at the origin and the face
        // content on top.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(this.mBackgroundBitmap, 0.0f, 0.0f, null);
        drawInterNoBkg(canvas);
    }

    public void drawPeekView(Canvas canvas, int width, int height, int gap) {
    }

    /**
     * Frame interval in ms: 1000 when TimeUtils reports tick mode, otherwise 100.
     */
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    /**
     * Builds tap areas that follow drawInfo's layout, each slot a 64dp square, INFO_WIDTH_HALF
     * each way. With the complication feature a slot carries the provider's tap action; without it
     * the option string sets the type. Weekday and month get an area for 0, 1 and 2 slots but not
     * 3, and the date area is added last in every case.
     */
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> retList = new ArrayList<>();
        if (this.mInfoNum == 0) {
            addWeekAndMonthRelated(retList);
        } else if (this.mInfoNum == 1) {
            int infoMiddleX = this.mInfoBackgroundBitmap.getWidth() / 2;
            // Slot 1 is centered at 154dp, 6dp below its 148dp baseline, so its box spans 122dp to
            // 186dp.
            int infoMiddleY = dp2px(this.mContext, 154);
            if (getIsSupportWear20Feature()) {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), infoMiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleY, getInfoAction(1)));
            } else {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), infoMiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleY, this.mOpt1));
            }
            addWeekAndMonthRelated(retList);
        } else if (this.mInfoNum == 2) {
            int infoMiddleX = this.mInfoBackgroundBitmap.getWidth() / 2;
            int opt1MiddleY = dp2px(this.mContext, 154);
            if (getIsSupportWear20Feature()) {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, getInfoAction(1)));
            } else {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, this.mOpt1));
            }
            // Slot 2's center, 58dp, reuses the variable opt1MiddleY.
            opt1MiddleY = dp2px(this.mContext, 58);
            if (getIsSupportWear20Feature()) {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, getInfoAction(2)));
            } else {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, this.mOpt2));
            }
            addWeekAndMonthRelated(retList);
        } else if (this.mInfoNum == 3) {
            int infoMiddleX = this.mInfoBackgroundBitmap.getWidth() / 2;
            int opt1MiddleY = dp2px(this.mContext, 154);
            if (getIsSupportWear20Feature()) {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, getInfoAction(1)));
            } else {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, this.mOpt1));
            }
            opt1MiddleY = dp2px(this.mContext, 58);
            if (getIsSupportWear20Feature()) {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, getInfoAction(2)));
            } else {
                retList.add(getInterActiveDetails(infoMiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + infoMiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, this.mOpt2));
            }
            int opt3MiddleX = this.mInfoBackgroundBitmap.getWidth() - dp2px(this.mContext, 60);
            // Subtracting -2dp puts slot 3's center 2dp below half the info background's width, at
            // x = width - 60dp.
            opt1MiddleY = infoMiddleX - dp2px(this.mContext, -2);
            if (getIsSupportWear20Feature()) {
                retList.add(getInterActiveDetails(opt3MiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + opt3MiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, getInfoAction(3)));
            } else {
                retList.add(getInterActiveDetails(opt3MiddleX - dp2px(this.mContext, INFO_WIDTH_HALF), opt1MiddleY - dp2px(this.mContext, INFO_WIDTH_HALF), dp2px(this.mContext, INFO_WIDTH_HALF) + opt3MiddleX, dp2px(this.mContext, INFO_WIDTH_HALF) + opt1MiddleY, this.mOpt3));
            }
        }
        addDateRelated(retList);
        return retList;
    }

    /**
     * Loads bitmaps for the current mColor, creates the paints, runs base initialization, then
     * sets up complication paints. Each pointer shadow first tries a shared resource and falls
     * back to the color-1 variant when readBitMap returns null.
     */
    public void init(boolean resume, String tag) {
        this.mAmBackgroundBitmap = readBitMap("asus_watchface_typea4_am_bg");
        this.mAmCenterPointerBitmap = readBitMap("asus_watchface_typea4_am_pointer_center");
        this.mAmHourPointerBitmap = readBitMap("asus_watchface_typea4_am_pointer_hour");
        this.mAmMinutePointerBitmap = readBitMap("asus_watchface_typea4_am_pointer_minute");
        this.mHourPointerShadowBitmap = readBitMap("asus_watch_Pointer_hour_shadow");
        if (this.mHourPointerShadowBitmap == null) {
            this.mHourPointerShadowBitmap = readBitMap("asus_watchface_typea4_color1_pointer_hour_shadow");
        }
        this.mMinutePointerShadowBitmap = readBitMap("asus_watch_Pointer_minute_shadow");
        if (this.mMinutePointerShadowBitmap == null) {
            this.mMinutePointerShadowBitmap = readBitMap("asus_watchface_typea4_color1_pointer_minute_shadow");
        }
        this.mSecondPointerShadowBmp = readBitMap("asus_watch_Pointer_second_shadow");
        if (this.mSecondPointerShadowBmp == null) {
            this.mSecondPointerShadowBmp = readBitMap("asus_watchface_typea4_color1_pointer_second_shadow");
        }
        // mColor counts from 0 while resource names count from 1; the ambient info backgrounds
        // below are shared by every theme.
        this.mInfoBackgroundBitmap1 = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_bg_info_1");
        this.mInfoBackgroundBitmap2 = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_bg_info_2");
        this.mInfoBackgroundBitmap3 = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_bg_info_3");
        this.mAmInfoBackgroundBitmap1 = readBitMap("asus_watch_am_info_1");
        this.mAmInfoBackgroundBitmap2 = readBitMap("asus_watch_am_info_2");
        this.mAmInfoBackgroundBitmap3 = readBitMap("asus_watch_am_info_3");
        initPaint();
        super.init(resume, tag);
        initComplication();
    }

    public void onActiveTimeTick() {
    }

    /**
     * In low-bit ambient mode each text paint loses anti-aliasing while ambient and regains it
     * when interactive. Slot bitmaps are re-rendered afterwards in every case, since they were
     * drawn with the earlier paint settings.
     */
    public void onAmbientModeChanged(boolean inAmbientMode) {
        boolean dateShaderAntiAlias = false;
        super.onAmbientModeChanged(inAmbientMode);
        if (this.mLowBitAmbient) {
            boolean antiAlias;
            Paint paint = this.mIconPaint;
            if (inAmbientMode) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint.setAntiAlias(antiAlias);
            Paint paint2 = this.mIconShaderPaint;
            if (inAmbientMode) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint2.setAntiAlias(antiAlias);
            Paint paint3 = this.mInfoPaint;
            if (inAmbientMode) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint3.setAntiAlias(antiAlias);
            Paint paint4 = this.mInfoShaderPaint;
            if (inAmbientMode) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint4.setAntiAlias(antiAlias);
            Paint paint5 = this.mMonthTextPaint;
            if (inAmbientMode) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint5.setAntiAlias(antiAlias);
            Paint paint6 = this.mMonthTextShaderPaint;
            if (inAmbientMode) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint6.setAntiAlias(antiAlias);
            Paint paint7 = this.mWeekTextPaint;
            if (inAmbientMode) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint7.setAntiAlias(antiAlias);
            Paint paint8 = this.mWeekTextShaderPaint;
            if (inAmbientMode) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint8.setAntiAlias(antiAlias);
            Paint paint9 = this.mDateTextPaint;
            if (inAmbientMode) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint9.setAntiAlias(antiAlias);
            // The date shadow paint follows the same rule through dateShaderAntiAlias, which
            // starts false.
            Paint paint10 = this.mDateTextShaderPaint;
            if (!inAmbientMode) {
                dateShaderAntiAlias = true;
            }
            paint10.setAntiAlias(dateShaderAntiAlias);
        }
        refreshBitmaps();
    }

    /**
     * Re-renders the time-zone slot, if any, on each ambient tick, independently of the Handler's
     * minute chain.
     */
    public void onAmbientTimeTick() {
        if (this.timezoneTag != -1) {
            setOptBmp(this.timezoneTag, getTimeZoneBitmap(this.timezoneTag, false), getTimeZoneBitmap(this.timezoneTag, true));
        }
    }

    /**
     * Becoming visible schedules one refresh 50 ms later, replacing any pending one; becoming
     * hidden cancels the minute timer but leaves a pending delayed refresh in place.
     */
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            this.mHandler.removeMessages(DELAY_INIT_RES_MSG);
            this.mHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
            return;
        }
        this.mHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
    }

    /**
     * Selects the backgrounds for mInfoNum before rendering, since slot bitmaps take their size
     * from them, then re-renders slots 1 up to mInfoNum in order. With mInfoNum 0 nothing is
     * rendered and stored slot bitmaps stay as they were.
     */
    public void refreshBitmaps() {
        if (this.mInfoNum == 1) {
            this.mInfoBackgroundBitmap = this.mInfoBackgroundBitmap1;
            this.mAmInfoBackgroundBitmap = this.mAmInfoBackgroundBitmap1;
            RefreshBitmapDetail(this.mOpt1, 1);
        } else if (this.mInfoNum == 2) {
            this.mInfoBackgroundBitmap = this.mInfoBackgroundBitmap2;
            this.mAmInfoBackgroundBitmap = this.mAmInfoBackgroundBitmap2;
            RefreshBitmapDetail(this.mOpt1, 1);
            RefreshBitmapDetail(this.mOpt2, 2);
        } else if (this.mInfoNum == 3) {
            this.mInfoBackgroundBitmap = this.mInfoBackgroundBitmap3;
            this.mAmInfoBackgroundBitmap = this.mAmInfoBackgroundBitmap3;
            RefreshBitmapDetail(this.mOpt1, 1);
            RefreshBitmapDetail(this.mOpt2, 2);
            RefreshBitmapDetail(this.mOpt3, 3);
        }
    }

    /**
     * Reloads every themed bitmap for mColor and re-points the current backgrounds, which still
     * reference the replaced objects. Slot bitmaps are not re-rendered here.
     */
    public void refreshColorAndBgRelatedBmp() {
        this.mBackgroundBitmap = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_bg");
        this.mInteractiveCenterPointerBitmap = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_pointer_center");
        this.mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_pointer_second");
        this.mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_pointer_minute");
        this.mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_pointer_hour");
        this.mInfoBackgroundBitmap1 = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_bg_info_1");
        this.mInfoBackgroundBitmap2 = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_bg_info_2");
        this.mInfoBackgroundBitmap3 = readBitMap("asus_watchface_typea4_color" + (this.mColor + 1) + "_bg_info_3");
        if (this.mInfoNum == 1) {
            this.mInfoBackgroundBitmap = this.mInfoBackgroundBitmap1;
            this.mAmInfoBackgroundBitmap = this.mAmInfoBackgroundBitmap1;
        } else if (this.mInfoNum == 2) {
            this.mInfoBackgroundBitmap = this.mInfoBackgroundBitmap2;
            this.mAmInfoBackgroundBitmap = this.mAmInfoBackgroundBitmap2;
        } else if (this.mInfoNum == 3) {
            this.mInfoBackgroundBitmap = this.mInfoBackgroundBitmap3;
            this.mAmInfoBackgroundBitmap = this.mAmInfoBackgroundBitmap3;
        }
    }

    /**
     * No date bitmaps to rebuild: the date is drawn as text on every frame.
     */
    public void refreshDateRelatedBitmaps() {
    }

    /**
     * Cancels every pending Handler message before recycling, so no refresh or minute update can
     * render into a recycled bitmap; paints are then dropped by nulling, and init must run again
     * before any drawing.
     */
    public void unInit() {
        this.mHandler.removeCallbacksAndMessages(null);
        recycleBmp(this.mBackgroundBitmap);
        recycleBmp(this.mInteractiveCenterPointerBitmap);
        recycleBmp(this.mInteractiveHourPointerBitmap);
        recycleBmp(this.mInteractiveMinutePointerBitmap);
        recycleBmp(this.mInteractiveSecondPointerBitmap);
        recycleBmp(this.mPmIcon);
        recycleBmp(this.mInfoBackgroundBitmap);
        recycleBmp(this.mInfoBackgroundBitmap1);
        recycleBmp(this.mInfoBackgroundBitmap2);
        recycleBmp(this.mInfoBackgroundBitmap3);
        recycleBmp(this.mLeftBitmap);
        recycleBmp(this.mRightBitmap);
        recycleBmp(this.mBottomBitmap);
        recycleBmp(this.mAmInfoBackgroundBitmap);
        recycleBmp(this.mAmInfoBackgroundBitmap1);
        recycleBmp(this.mAmInfoBackgroundBitmap2);
        recycleBmp(this.mAmInfoBackgroundBitmap3);
        recycleBmp(this.mAmBackgroundBitmap);
        recycleBmp(this.mAmCenterPointerBitmap);
        recycleBmp(this.mAmHourPointerBitmap);
        recycleBmp(this.mAmMinutePointerBitmap);
        recycleBmp(this.mBottomAmBitmap);
        recycleBmp(this.mRightAmBitmap);
        recycleBmp(this.mLeftAmBitmap);
        recycleBmp(this.mAmPmIcon);
        recycleBmp(this.mHourPointerShadowBitmap);
        recycleBmp(this.mMinutePointerShadowBitmap);
        recycleBmp(this.mSecondPointerShadowBmp);
        if (this.mIconPaint != null) {
            this.mIconPaint = null;
        }
        if (this.mIconShaderPaint != null) {
            this.mIconShaderPaint = null;
        }
        if (this.mInfoPaint != null) {
            this.mInfoPaint = null;
        }
        if (this.mInfoShaderPaint != null) {
            this.mInfoShaderPaint = null;
        }
        if (this.mMonthTextPaint != null) {
            this.mMonthTextPaint = null;
        }
        if (this.mMonthTextShaderPaint != null) {
            this.mMonthTextShaderPaint = null;
        }
        if (this.mWeekTextPaint != null) {
            this.mWeekTextPaint = null;
        }
        if (this.mWeekTextShaderPaint != null) {
            this.mWeekTextShaderPaint = null;
        }
        if (this.mDateTextPaint != null) {
            this.mDateTextPaint = null;
        }
        if (this.mDateTextShaderPaint != null) {
            this.mDateTextShaderPaint = null;
        }
    }
}

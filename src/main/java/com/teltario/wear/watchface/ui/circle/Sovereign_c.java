/*
 * Draws an analog watch face with a month-and-date block, hour/minute/second hand bitmaps and up
 * to three circular info slots, in interactive and ambient variants. Each slot's content is
 * pre-rendered into an off-screen bitmap pair (interactive and ambient) by refreshBitmaps, and the
 * draw methods only blit these cached bitmaps. A Handler redraws any "Second time zone" slot at
 * each minute boundary while the face is visible. When the face becomes visible, a 50 ms delayed
 * message triggers refreshBitmaps. getItemsInfo reports the tap rectangles of the slots and the
 * calendar block, using the same geometry as drawInfo and drawDate.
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
import android.util.Log;
import android.util.SparseArray;

import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Sovereign_c extends WatchFaceModuleBase {

    private static final String TAG = "Sovereign";
    /**
     * Message code that redraws the second-time-zone slot and then reschedules itself for the next
     * minute boundary.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    /**
     * Used only as a Message "what" code that triggers refreshBitmaps, not as a delay; the actual
     * delay is passed in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /* constant value related to drawing. */
    private final static int INFO_top_margin = 17;
    private final static int INFO_mid_margin = 4;

    /**
     * Side length in dp of every square info bitmap, and of each slot's tap rectangle before
     * padding.
     */
    private static final int INFO_WIDTH = 87;
    private final static int ICON_SIZE = 28;
    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * Text_size and Icon_size are dp heights, used both as paint sizes and as baseline offsets
     * below a row's top.
     */
    private final static int Text_size = 15;
    private final static int Icon_size = 25 ;
    private final static int TEXT_INFO_ICON_SIZE = 20;

    /**
     * Gap in dp between the face edge and the top slot; the lower slot keeps the same gap from the
     * bottom edge.
     */
    private static final int CIRCLE1_TOP_MARGIN = 35;
    /**
     * Used only for the size of the blank bitmap returned when a complication slot has nothing to
     * show.
     */
    private static final int CIRCLE_WIDTH = 97;
    /**
     * Left offset in dp of the third slot, which is vertically centred on the left side.
     */
    private static final int CIRCLE3_LEFT_MARGIN = 32;

    /**
     * Padding in dp added on every side of each tap rectangle, so touches just outside a drawn
     * circle still count.
     */
    private static final int hor_margin = 2;
    private static final int ver_margin = 2;

    private static final int MONTH_TOP_MARGIN = 125;
    private static final int MONTH_RIGHT_MARGIN = 30;
    /**
     * Negative, so the date digits sit 1 dp higher and slightly overlap the month image.
     */
    private static final int MONTH_DATE_MID_MARGIN = -1;

    /**
     * One minute; the modulo against the current time aligns updates to minute boundaries.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;

    /**
     * Maps the inherited mColor index to an asset folder name; every colour-dependent path starts
     * with this prefix.
     */
    private final SparseArray<String> colorMap = new SparseArray<>();

    /**
     * Face background for the current colour and slot count; its width also serves as the face
     * height in layout maths, so the face is treated as square.
     */
    private Bitmap mBackgroundBitmap;

    private int mInfoWidth;

    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveCenterPointerBitmap;

    /**
     * Small hand and cap images drawn inside the second-time-zone slot bitmap.
     */
    private Bitmap mLittileMinuteBitmap;
    private Bitmap mLittleCenterBitmap;
    private Bitmap mLittleHourBitmap;

    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mMonthBmp;

    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmDotBitmapInfo_0;
    private Bitmap mAmDotBitmapInfo_1;
    private Bitmap mAmDotBitmapInfo_2;
    private Bitmap mAmDotBitmapInfo_3;

    /**
     * Cached interactive bitmaps for slots 1, 2 and 3; the "bottom" pair is drawn in the left-hand
     * position.
     */
    private Bitmap mOptLeftBmp = null;
    private Bitmap mOptRightBmp = null;
    private Bitmap mOptBottomBmp = null;

    /**
     * Ambient counterparts of the slot bitmaps, chosen by drawInfo when mAmbient is set.
     */
    private Bitmap mAmOptLeftBmp = null;
    private Bitmap mAmOptRightBmp = null;
    private Bitmap mAmOptBottomBmp = null;

    private Bitmap mInfo1BkgBitmap;
    private Bitmap mInfo2BkgBitmap;
    private Bitmap mInfo3BkgBitmap;

    private Paint mIconPaint;
    private Paint mAmIconPaint;
    private Paint mTextPaint;
    private Paint mAmTextPaint;

    /**
     * Semi-transparent white paints drawn 1 dp below the main text, which gives each label a
     * shadow.
     */
    private Paint mIconShadowPaint;
    private Paint mTextShadowPaint;


    /**
     * Runs on the looper that mUpdateTimeHandler is bound to, so slot bitmaps are swapped on that
     * thread.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME: {

                    if (mVisible) {

                        // Only the first slot, in order 1, 2, 3, whose option is "Second time
                        // zone" is refreshed; the same bitmap serves both interactive and ambient.
                        if (mOpt1.equals("Second time zone")) {
                            setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                        } else if (mOpt2.equals("Second time zone")) {
                            setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                        } else if (mOpt3.equals("Second time zone")) {
                            setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                        }

                        /* schedule the next update at the start of the next minute. */
                        long timeMs = System.currentTimeMillis();
                        // Example: at 125,000 ms, 125000 % 60000 = 5000, so the delay is 55,000 ms
                        // and the next run lands exactly on the minute.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Clearing pending copies first keeps a single update chain even when
                        // refreshBitmaps also posts this message.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler
                                .sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
                // Posted by onVisibilityChanged shortly after the face becomes visible.
                case DELAY_INIT_RES_MSG: {
                    refreshBitmaps();
                    break;
                }
            }
            // Returning true marks every message as handled, including unmatched codes.
            return true;
        }
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this object.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    private void drawDate(Canvas canvas) {
        drawDateInternal(canvas, mMonthBmp, mLeftDateBitmap, mRightDateBitmap);
    }

    private void drawDateInternal(Canvas canvas, Bitmap monthBmp, Bitmap leftDateBmp, Bitmap rightDateBmp) {

        // Right-aligns the month image MONTH_RIGHT_MARGIN dp from the background's right edge; the
        // calendar tap rectangle uses the same x.
        float x = mBackgroundBitmap.getWidth() - dp2px(mContext, MONTH_RIGHT_MARGIN) - mMonthBmp.getWidth();

        // draw month
        float y = dp2px(mContext, MONTH_TOP_MARGIN);
        canvas.drawBitmap(monthBmp, x, y, null);

        // draw left and right date, the two digits overlap slightly
        int dateWidth = leftDateBmp.getWidth() + rightDateBmp.getWidth();
        int dateEndX = (int) (x + monthBmp.getWidth());
        // The two digits are placed so their combined width ends at the month's right edge, then
        // shifted by the pixel value of -5 dp.
        int leftDateX = dateEndX - dateWidth - dp2px(mContext,-5);

        float leftDateTopMargin = dp2px(mContext, MONTH_DATE_MID_MARGIN);
        canvas.drawBitmap(leftDateBmp, leftDateX, y + monthBmp.getHeight() + leftDateTopMargin, null);

        int rightDateX = leftDateX + leftDateBmp.getWidth();
        // The right digit starts where the left one ends plus the -5 dp offset, so the digits
        // overlap rather than sit side by side.
        int rightDateMarginLeft = dp2px(mContext,-5);
        canvas.drawBitmap(rightDateBmp, rightDateMarginLeft + rightDateX, y + monthBmp.getHeight() + leftDateTopMargin, null);
    }

    private void drawInfo(Canvas canvas) {
        // 1 slot uses only the lower circle, 2 adds the upper one, 3 adds the left one; any other
        // count draws no slot bitmaps. Each count has its own full-face overlay drawn first.
        if (mInfoNum == 1) {
            canvas.drawBitmap(mInfo1BkgBitmap, 0, 0, null);
            float left = (canvas.getWidth() / 2) - (dp2px(mContext, INFO_WIDTH) / 2);
            // Bottom slot: its top is the face size minus the gap and the slot size, so its lower
            // edge sits CIRCLE1_TOP_MARGIN dp above the bottom.
            float top = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE1_TOP_MARGIN + INFO_WIDTH);
            canvas.drawBitmap(mAmbient ? mAmOptLeftBmp : mOptLeftBmp, left, top, null);
        } else if (mInfoNum == 2) {
            canvas.drawBitmap(mInfo2BkgBitmap, 0, 0, null);
            float left = (canvas.getWidth() / 2) - (dp2px(mContext, INFO_WIDTH) / 2);
            float top = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmbient ? mAmOptLeftBmp : mOptLeftBmp, left, top, null);
            top = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE1_TOP_MARGIN + INFO_WIDTH);
            canvas.drawBitmap(mAmbient ? mAmOptRightBmp : mOptRightBmp, left, top, null);
        } else if (mInfoNum == 3) {
            canvas.drawBitmap(mInfo3BkgBitmap, 0, 0, null);
            float left = (canvas.getWidth() / 2) - (dp2px(mContext, INFO_WIDTH) / 2);
            float top = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmbient ? mAmOptLeftBmp : mOptLeftBmp, left, top, null);
            top = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE1_TOP_MARGIN + INFO_WIDTH);
            canvas.drawBitmap(mAmbient ? mAmOptRightBmp : mOptRightBmp, left, top, null);
            // The third slot swaps axes: a fixed left margin and a vertically centred top.
            left = dp2px(mContext, CIRCLE3_LEFT_MARGIN);
            top = (canvas.getWidth() / 2) - (dp2px(mContext, INFO_WIDTH) / 2);
            canvas.drawBitmap(mAmbient ? mAmOptBottomBmp : mOptBottomBmp, left, top, null);
        }
    }

    /**
     * Renders an air-pollution slot: the icon glyph on top, then the value, preceded by the
     * inherited PM icon when a reading exists and the icon is enabled.
     */
    private Bitmap getAirIconInfoBmp(String iconStr, String info) {
        Bitmap infoBmp = Bitmap.createBitmap(
                dp2px(mContext, INFO_WIDTH),
                dp2px(mContext, INFO_WIDTH),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(infoBmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerX = (int) (0.5f + dp2px(mContext, INFO_WIDTH) / 2);
        int top = dp2px(mContext, INFO_top_margin);

        // Both main paints get a dark vertical gradient keyed to this bitmap's coordinates; the
        // shadow paints stay plain white.
        mIconPaint.setShader(getIconShader(iconStr, centerX, top, mIconPaint));
        // Baseline area for the value row, one icon height plus INFO_mid_margin below the icon
        // row's top.
        int circleTop = top + dp2px(mContext, Icon_size + INFO_mid_margin);
        mTextPaint.setShader(getIconShader(info, centerX, top, mTextPaint));

        // draw icon
        c.drawText(iconStr, centerX, top + dp2px(mContext, Icon_size + 1), mIconShadowPaint);
        c.drawText(iconStr, centerX, top + dp2px(mContext, Icon_size), mIconPaint);

        // "-/-" means no reading, so the value stays centred alone without the PM icon.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {

            int scaleWidth  = mPmIcon.getWidth();
            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int pmIconAndDataWidth = rect.width() + scaleWidth;
            // Example: centre 100, text width 30, icon width 20: the pair is 50 wide, the icon
            // starts at 75, and the new centre is 75 + 25 + 10 = 110, so the text spans 95 to 125,
            // just right of the icon.
            int pmIconLeftMargin = centerX - pmIconAndDataWidth / 2;

            c.drawBitmap(mPmIcon,  pmIconLeftMargin, circleTop + dp2px(mContext, 3), null);
            // move the data text to the right of the PM icon
            centerX = pmIconLeftMargin + pmIconAndDataWidth / 2 + scaleWidth / 2;

        }

        // draw data
        c.drawText(info, centerX,
                circleTop + dp2px(mContext, Text_size + 1),
                mTextShadowPaint);

        // Drawn after the shadow pass so the gradient text sits on top of its offset copy.
        c.drawText(info, centerX,
                circleTop + dp2px(mContext, Text_size),
                mTextPaint);

        return infoBmp;
    }
    /**
     * Ambient version of the air slot: no shadow and no gradient shader, so it draws in plain
     * white.
     */
    private Bitmap getAmAirIconInfoBmp(String iconStr, String info) {
        Bitmap infoBmp = Bitmap.createBitmap(
                dp2px(mContext, INFO_WIDTH),
                dp2px(mContext, INFO_WIDTH),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(infoBmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerX = (int) (0.5f + dp2px(mContext, INFO_WIDTH) / 2);
        int top = dp2px(mContext, INFO_top_margin);

        int circleTop = top + dp2px(mContext, Icon_size + INFO_mid_margin);

        // draw icon
        c.drawText(iconStr, centerX, top + dp2px(mContext, Icon_size), mAmIconPaint);

        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {

            int scaleWidth  = mAmPmIcon.getWidth();
            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int pmIconAndDataWidth = rect.width() + scaleWidth;
            int pmIconLeftMargin = centerX - pmIconAndDataWidth / 2;

            c.drawBitmap(mAmPmIcon,  pmIconLeftMargin, circleTop + dp2px(mContext, 3), null);

            // move the data text to the right of the PM icon
            centerX = pmIconLeftMargin + pmIconAndDataWidth / 2 + scaleWidth / 2;

        }

        // draw data
        c.drawText(info, centerX,
                circleTop + dp2px(mContext, Text_size),
                mAmTextPaint);

        return infoBmp;
    }
    /**
     * Chooses the ambient slot source: option-based rendering when getIsSupportWear20Feature() is
     * false, otherwise the complication bound to this 1-based slot.
     */
    private Bitmap getAmIconInfoBmp(int slot, String iconStr, String info) {
        if (!getIsSupportWear20Feature()) {
            return getAmIconInfoBmp(iconStr, info);
        } else {
            // Slot n reads list index n - 1; the size check skips slots with no complication
            // entry.
            if ((mDrawingInfoArrayList.size() > slot - 1)) {
                ComplicationDrawingInfo mComplicationDrawingInfo = mDrawingInfoArrayList.get(slot - 1);
                if (getComplicationData().get(mDrawingInfoArrayList.get(slot - 1).getComplicationId()) != null) {
                    if (mComplicationDrawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        return getNonAsusBitmap(slot - 1);
                    } else if (mComplicationDrawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        return getAmIconInfoBmp(getAsusIconString(slot - 1), getAsusInfoString(slot - 1));
                    }
                }
            }
            // Returned when the slot has no complication data or an unmatched provider type: an
            // empty, transparent bitmap.
            return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
        }
    }

    /**
     * Loads the digit image for date (0 to 9) from the current colour's Num folder.
     */
    private Bitmap getDate(int date) {
        return readBitMap(colorMap.get(mColor) + "/Num/asus_watch_" + date);
    }

    /**
     * Draws everything above the background in a fixed order: date, slots, hour, minute, second
     * hand, then the centre cap last so it covers the hand pivots.
     */
    private void drawInterNoBg(Canvas canvas) {

        drawDate(canvas);

        // Screenshot mode draws no slot bitmaps; its background already shows the three-slot
        // layout.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }

        // clock center
        float centerX = (float) (canvas.getWidth() / 2f);
        float centerY = (float) (canvas.getHeight() / 2f);

        // Rotations come from the shared clock utility, so each frame draws whatever time it
        // reports.
        float angleMin = TimeUtils.getMinRot();
        float angleHr = TimeUtils.getHrRot();
        float angleSec = TimeUtils.getSecRot();

        // Draw the pointer.
        drawPointer(canvas, mInteractiveHourPointerBitmap, angleHr, centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, angleMin, centerX, centerY);

        if (!mAmbient) {
            // Don't draw second pointer while in ambient mode
            drawPointer(canvas, mInteractiveSecondPointerBitmap, angleSec, centerX, centerY);
        }

        // Centres the cap image on the face centre by subtracting half its size.
        float centerPointerOffsetLeft = centerX - mInteractiveCenterPointerBitmap.getWidth() / 2;
        float centerPointerOffsetTop = centerY - mInteractiveCenterPointerBitmap.getHeight() / 2;
        canvas.drawBitmap(mInteractiveCenterPointerBitmap, centerPointerOffsetLeft,
                centerPointerOffsetTop, null);
    }

    /**
     * Renders a generic info slot: icon glyph in the top row and value text below, each drawn
     * twice for the shadow effect.
     */
    private Bitmap getIconInfoBmp(String iconStr, String info) {
        Bitmap infoBmp = Bitmap.createBitmap(
                dp2px(mContext, INFO_WIDTH),
                dp2px(mContext, INFO_WIDTH),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(infoBmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerX = (int) (0.5f + dp2px(mContext, INFO_WIDTH) / 2);
        int top = dp2px(mContext, INFO_top_margin);
        mIconPaint.setShader(getIconShader(iconStr, centerX, top, mIconPaint));

        // data top margin
        int infoTop = top + dp2px(mContext, Icon_size + INFO_mid_margin);
        mTextPaint.setShader(getIconShader(info, centerX, top, mTextPaint));

        //draw icon
        c.drawText(iconStr, centerX,
                top + dp2px(mContext, Icon_size + 1),
                mIconShadowPaint);
        c.drawText(iconStr, centerX, top + dp2px(mContext, Icon_size), mIconPaint);

        // Shadow pass 1 dp below the main text, passing a 57 dp width and the value 15 to
        // drawSingleInfo.
        drawSingleInfo(c, info, centerX,
                infoTop + dp2px(mContext, Text_size + 1),
                dp2px(mContext, 57),
                15,
                mTextShadowPaint);

        drawSingleInfo(c, info, centerX,
                infoTop + dp2px(mContext, Text_size),
                dp2px(mContext, 57),
                15,
                mTextPaint);
        return infoBmp;
    }

    /**
     * Ambient version of the generic slot: one plain white pass per row, no shadow and no shader.
     */
    private Bitmap getAmIconInfoBmp(String iconStr, String info) {
        Bitmap infoBmp = Bitmap.createBitmap(
                dp2px(mContext, INFO_WIDTH),
                dp2px(mContext, INFO_WIDTH),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(infoBmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerX = (int) (0.5f + dp2px(mContext, INFO_WIDTH) / 2);
        int top = dp2px(mContext, INFO_top_margin);
        int infoTop = top + dp2px(mContext, Icon_size + INFO_mid_margin);

        // draw icon
        c.drawText(iconStr, centerX, top + dp2px(mContext, Icon_size), mAmIconPaint);

        // draw data
        drawSingleInfo(c, info, centerX,
                infoTop + dp2px(mContext, Text_size),
                dp2px(mContext, 57),
                15,
                mAmTextPaint);
        return infoBmp;
    }

    /**
     * Interactive counterpart of the slot dispatcher above, with the same index and fallback
     * rules.
     */
    private Bitmap getIconInfoBmp(int slot, String iconStr, String info) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoBmp(iconStr, info);
        } else {
            if ((mDrawingInfoArrayList.size() > slot - 1)) {
                ComplicationDrawingInfo mComplicationDrawingInfo = mDrawingInfoArrayList.get(slot - 1);
                if (getComplicationData().get(mDrawingInfoArrayList.get(slot - 1).getComplicationId()) != null) {
                    if (mComplicationDrawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        return getNonAsusBitmap(slot - 1);
                    } else if (mComplicationDrawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        return getIconInfoBmp(getAsusIconString(slot - 1), getAsusInfoString(slot - 1));
                    }
                }
            }
            return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
        }
    }

    /**
     * Builds a vertical gradient of three dark greys for a text row starting at y.
     */
    private Shader getIconShader(String str, int x, int y, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        x = x + rect.width() / 2;
        // End y is the text's bounds height when that height plus y exceeds the text size,
        // otherwise the text size.
        float bottomY = ((rect.height() + y) > paint.getTextSize() ? rect.height() : paint.getTextSize());
        // Start and end share x, so colour changes only along y; MIRROR repeats the ramp back and
        // forth beyond the range.
        return new LinearGradient(x, y, x, bottomY, new int[]{Color.parseColor("#0f0f0f"),
                Color.parseColor("#2e2e2e"), Color.parseColor("#2c2c2c")}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
    }

    /**
     * Peek views draw nothing on this face.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int speed, int x, int y) {

    }

    /**
     * Ambient frame: ambient background, the dot overlay matching the slot count (0 to 3), then
     * the common foreground, where drawInfo picks the ambient slot bitmaps and the second hand is
     * omitted.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {

        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);

        if (mInfoNum == 0) {
            canvas.drawBitmap(mAmDotBitmapInfo_0, 0, 0, null);
        } else if (mInfoNum == 1) {
            canvas.drawBitmap(mAmDotBitmapInfo_1, 0, 0, null);
        } else if (mInfoNum == 2) {
            canvas.drawBitmap(mAmDotBitmapInfo_2, 0, 0, null);
        } else if (mInfoNum == 3) {
            canvas.drawBitmap(mAmDotBitmapInfo_3, 0, 0, null);
        }
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }

    /**
     * Interactive frame: the base class draws first, then the background and the common
     * foreground.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);

        if (getIsScreenShotModeEnabled()) {
            // In screenshot mode the three-slot background is read again on every frame instead of
            // using mBackgroundBitmap.
            canvas.drawBitmap(readBitMap(colorMap.get(mColor) + "/asus_watch_bg_info_3"), 0, 0, null);
        } else {
            canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        }
        drawInterNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int speed, int x, int y) {

    }

    @Override
    public int getFreshTime() {
        // Returns 1000 ms when ticking is on, otherwise 100 ms, which gives a smoother second
        // hand.
        return (TimeUtils.getIsTick()) ? 1000 : 100;
    }

    /**
     * Tap rectangles for each active slot, in the same positions drawInfo uses, followed by the
     * calendar rectangle.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> infoArrayList = new ArrayList<>();

        if (mInfoNum == 1) {
            // Uses the background width rather than the canvas width for horizontal centring.
            float startX = (float) (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2);
            float startY = (float) mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE1_TOP_MARGIN + INFO_WIDTH);
            // With complications the rectangle carries the slot's tap intent; otherwise the item
            // type comes from the option string.
            if (getIsSupportWear20Feature()) {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), getSlotTapAction(0)));
            } else {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt1));
            }
        } else if (mInfoNum == 2) {
            float startX = (float) (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2);
            float startY = (float) dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), getSlotTapAction(0)));
            } else {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt1));
            }
            startY = (float) mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE1_TOP_MARGIN + INFO_WIDTH);
            if (getIsSupportWear20Feature()) {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), getSlotTapAction(1)));
            } else {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt2));
            }
        } else if (mInfoNum == 3) {
            float startX = (float) (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2);
            float startY = (float) dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), getSlotTapAction(0)));
            } else {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt1));
            }
            startY = (float) mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE1_TOP_MARGIN + INFO_WIDTH);
            if (getIsSupportWear20Feature()) {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), getSlotTapAction(1)));
            } else {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt2));
            }
            // Third rectangle: fixed left margin, vertically centred, matching the left-hand slot
            // in drawInfo.
            startX = (float) dp2px(mContext, CIRCLE3_LEFT_MARGIN);
            startY = (float) (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2);
            if (getIsSupportWear20Feature()) {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), getSlotTapAction(2)));
            } else {
                infoArrayList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt3));
            }
        }
        // Added for every slot count, including zero.
        addCalendarRelated(infoArrayList);
        return infoArrayList;

    }

    /**
     * Covers the month image plus the date row beneath it, from the same origin drawDateInternal
     * uses.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> infoArrayList) {
        float startX = (float) (mBackgroundBitmap.getWidth() - dp2px(mContext, MONTH_RIGHT_MARGIN) - mMonthBmp.getWidth());
        float startY = (float) dp2px(mContext, MONTH_TOP_MARGIN);

        infoArrayList.add(getInterActiveDetails(
                startX,
                startY,
                startX + mMonthBmp.getWidth(),
                startY + mMonthBmp.getHeight() + dp2px(mContext, MONTH_DATE_MID_MARGIN) + mLeftDateBitmap.getHeight(),
                "calendar_event_num"));
    }

    /**
     * Grows the rectangle by the margins on all four sides and derives the item type from the
     * option name.
     */
    private ItemRectInfo getInterActiveDetails(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom, String option) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect =
                new Rect((int) offsetLeft - dp2px(mContext, hor_margin),
                        (int) offsetTop - dp2px(mContext, ver_margin),
                        (int) offsetRight + dp2px(mContext, hor_margin),
                        (int) offsetBottom + dp2px(mContext, ver_margin));
        info.type = ItemRectInfo.option2ItemType(option);
        return info;
    }

    /**
     * Complication variant: the type stays UNKNOWN and the tap intent is stored, so the handler
     * uses the intent instead.
     */
    private ItemRectInfo getInterActiveDetails(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom, PendingIntent tapAction) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect =
                new Rect((int) offsetLeft - dp2px(mContext, hor_margin),
                        (int) offsetTop - dp2px(mContext, ver_margin),
                        (int) offsetRight + dp2px(mContext, hor_margin),
                        (int) offsetBottom + dp2px(mContext, ver_margin));
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = tapAction;
        return info;
    }

    /**
     * Loads colour-independent assets and paints; colour-specific hands and date images come from
     * refreshColorAndBgRelatedBmp.
     */
    @Override
    public void init(boolean isTypeOfLayer, String otype) {

        // Keys 0 to 2 are the valid mColor values; any other index makes every colour path start
        // with "null".
        colorMap.append(0, "Blue");
        colorMap.append(1, "Gray");
        colorMap.append(2, "Red");

        mInfo1BkgBitmap = readBitMap("asus_watch_bg_info_1");
        mInfo2BkgBitmap = readBitMap("asus_watch_bg_info_2");
        mInfo3BkgBitmap = readBitMap("asus_watch_bg_info_3");

        mLittleCenterBitmap = readBitMap("asus_watch_Pointer_little_center");
        mLittileMinuteBitmap = readBitMap("asus_watch_Pointer_little_minute");
        mLittleHourBitmap = readBitMap("asus_watch_Pointer_little_hour");

        mAmBackgroundBitmap = readBitMap("am/am_bg");
        mAmDotBitmapInfo_0 = readBitMap("am/am_info_0");
        mAmDotBitmapInfo_1 = readBitMap("am/am_info_1");
        mAmDotBitmapInfo_2 = readBitMap("am/am_info_2");
        mAmDotBitmapInfo_3 = readBitMap("am/am_info_3");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mAmIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        // About half opacity, so the shadow copy reads as a soft offset.
        mIconShadowPaint.setAlpha(128 - 3);

        mTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mAmTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextShadowPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextShadowPaint.setAlpha(128 - 3);
        // Starts with the zero-slot background; refreshBitmaps later replaces it by slot count.
        mBackgroundBitmap = readBitMap(colorMap.get(mColor) + "/asus_watch_bg_info_" + 0);
        // Must be set before initComplication, which passes it as the complication bitmap size.
        mInfoWidth = dp2px(mContext, INFO_WIDTH);
        initComplication();
        // The base init runs last, after every paint and bitmap used by the overridden hooks
        // exists.
        super.init(isTypeOfLayer, otype);
    }

    /**
     * Configures complication rendering: three paint sets, the scale and the sizes of the slot
     * bitmaps.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        for (int i = 0; i < 3; ++i) {
            ArrayList<Paint> paintArrayList = new ArrayList<>();
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 20, Color.parseColor("#403d3d"), Paint.Align.CENTER);
            // SRC_IN with the paint colour recolours drawn pixels to that colour while keeping
            // their alpha, tinting icon bitmaps.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintArrayList.add(paint);
            paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 20, Color.parseColor("#000000"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintArrayList.add(paint);
            paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 20, Color.parseColor("#403d3d"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintArrayList.add(paint);
            paintList.add(paintArrayList);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_mid_margin));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 42));
    }

    @Override
    public void onActiveTimeTick() {

    }

    /**
     * Low-bit ambient displays turn off anti-aliasing while ambient and restore it when
     * interactive.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);

        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mIconShadowPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mTextShadowPaint.setAntiAlias(antiAlias);
        }
    }

    /**
     * Redraws the first second-time-zone slot once per ambient tick, since the minute handler runs
     * only while visible.
     */
    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            Bitmap bitmap = getTimeZoneInfoBitmap();
            setOptBmp(1, bitmap, bitmap);
        } else
            if (mOpt2.equals("Second time zone")) {
            Bitmap bitmap = getTimeZoneInfoBitmap();
            setOptBmp(2, bitmap, bitmap);
        } else
            if (mOpt3.equals("Second time zone")) {
            Bitmap bitmap = getTimeZoneInfoBitmap();
            setOptBmp(3, bitmap, bitmap);
        }
    }

    /**
     * Visible: defer a full refresh by 50 ms, replacing any pending one. Hidden: stop the minute
     * chain.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG,"onVisibilityChanged: "+ visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG,50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Rebuilds the background and every active slot's bitmap pair; screenshot mode forces the
     * three-slot background.
     */
    @Override
    public void refreshBitmaps() {
        if (getIsScreenShotModeEnabled()) {
            mBackgroundBitmap = readBitMap(colorMap.get(mColor) + "/asus_watch_bg_info_3");
        } else {
            mBackgroundBitmap = readBitMap(colorMap.get(mColor) + "/asus_watch_bg_info_" + mInfoNum);
        }

        // Only slots within mInfoNum are rebuilt; others keep their earlier bitmaps.
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }

        // Starts the minute chain at once if any option, active or not, is "Second time zone".
        if (mOpt1.equals("Second time zone")
                || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {

            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);

        }
    }

    /**
     * Renders one slot's bitmap pair for an option; loc selects the slot, 1 to 3.
     */
    private void refreshBitmapsDetail(String opt, int loc) {
        // Restores full sizes because getTimeZoneInfoBitmap shrinks the text and shadow paints to
        // 11 dp.
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        mTextShadowPaint.setTextSize(dp2px(mContext, Text_size));
        mAmTextPaint.setTextSize(dp2px(mContext, Text_size));

        String iconStr = getIconFromOption(opt);
        String dataStr = getValueFromOption(opt);

        // Time-zone and air-pollution options have custom layouts; any other option goes through
        // the complication-aware dispatchers.
        if ("Second time zone".equals(opt)) {
            setOptBmp(loc, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());

        } else if ("air_pollution".equals(opt)) {
            setOptBmp(
                    loc,
                    getAirIconInfoBmp(iconStr, dataStr),
                    getAmAirIconInfoBmp(iconStr, dataStr));

        } else {
            setOptBmp(
                    loc,
                    getIconInfoBmp(loc, iconStr, dataStr),
                    getAmIconInfoBmp(loc, iconStr, dataStr));
        }
    }
    /**
     * Stores the pair in the fields for slot 1, 2 or 3; other values change nothing.
     */
    private void setOptBmp(int loc, Bitmap bitmap, Bitmap amBitmap) {

        if (loc == 1) {
            mOptLeftBmp = bitmap;
            mAmOptLeftBmp = amBitmap;
        } else if (loc == 2) {
            mOptRightBmp = bitmap;
            mAmOptRightBmp = amBitmap;
        } else if (loc == 3) {
            mOptBottomBmp = bitmap;
            mAmOptBottomBmp = amBitmap;
        }
    }

    /**
     * Reloads all colour-dependent images after a colour or slot-count change, including the date
     * images.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {
        mBackgroundBitmap = readBitMap(colorMap.get(mColor) + "/asus_watch_bg_info_" + mInfoNum);
        mInteractiveHourPointerBitmap = readBitMap(colorMap.get(mColor) + "/asus_watch_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap(colorMap.get(mColor) + "/asus_watch_Pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap(colorMap.get(mColor) + "/asus_watch_Pointer_second");
        mInteractiveCenterPointerBitmap = readBitMap(colorMap.get(mColor) + "/asus_watch_Pointer_center");

        initDateBmp();
    }

    /**
     * Only the date digits and month depend on the date, so only those are reloaded.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        initDateBmp();
    }

    /**
     * Splits the day into two digits and loads one image each, plus the month image for the
     * current month name.
     */
    private void initDateBmp() {
        // date related
        mLeftDateBitmap = getDate(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDate(TimeUtils.getDay().getRight_date());
        mMonthBmp = getMonth(TimeUtils.getFirstLetterUpMonth(mContext));
    }

    /**
     * Releases this face's resources: stop queued work first, then recycle bitmaps and drop
     * paints.
     */
    @Override
    public void unInit() {
        // Removing all messages first keeps a queued refresh or minute update from touching
        // recycled bitmaps.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveCenterPointerBitmap);
        recycleBmp(mInfo1BkgBitmap);
        recycleBmp(mInfo2BkgBitmap);
        recycleBmp(mInfo3BkgBitmap);
        recycleBmp(mLittileMinuteBitmap);
        recycleBmp(mLittleCenterBitmap);
        recycleBmp(mLittleHourBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mMonthBmp);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmDotBitmapInfo_0);
        recycleBmp(mAmDotBitmapInfo_1);
        recycleBmp(mAmDotBitmapInfo_2);
        recycleBmp(mAmDotBitmapInfo_3);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mAmOptBottomBmp);
        recycleBmp(mAmOptLeftBmp);
        recycleBmp(mAmOptRightBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // Paints have no native memory to free; nulling the fields only drops references.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mAmIconPaint != null) {
            mAmIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mAmTextPaint != null) {
            mAmTextPaint = null;
        }
        if (mIconShadowPaint!= null) {
            mIconShadowPaint = null;
        }
        if (mTextShadowPaint != null) {
            mTextShadowPaint = null;
        }

    }

    /**
     * Loads the month image for the given name from the current colour's Month folder.
     */
    private Bitmap getMonth(String date) {
        return readBitMap(colorMap.get(mColor) + "/Month/asus_watch_" + date);
    }

    /**
     * Renders the second-time-zone slot: AM/PM above centre, zone name below, small hands for that
     * zone, and a centre cap.
     */
    private Bitmap getTimeZoneInfoBitmap() {

        // Leaves both text paints at 11 dp after this call; refreshBitmapsDetail resets them
        // before its next slot.
        mTextPaint.setTextSize(dp2px(mContext, 11));
        mTextShadowPaint.setTextSize(dp2px(mContext, 11));

        Bitmap infoBmp = Bitmap.createBitmap(
                dp2px(mContext, INFO_WIDTH),
                dp2px(mContext, INFO_WIDTH),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(infoBmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int cx = (int) (0.5f + dp2px(mContext, INFO_WIDTH) / 2);
        int cy = (int) (0.5f + dp2px(mContext, INFO_WIDTH) / 2);

        // The zone name row starts 5 dp below the bitmap centre.
        int top = cy + dp2px(mContext, 5);
        int centerX = cx;

        // Short zone name, with 6 passed as the length argument.
        String timeZoneId = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);

        mTextPaint.setShader(getIconShader(timeZoneId, centerX, top, mTextPaint));
        c.drawText(timeZoneId, centerX, top + dp2px(mContext, Text_size + 1), mTextShadowPaint);
        c.drawText(timeZoneId, centerX, top + dp2px(mContext, Text_size), mTextPaint);

        // Integer division: 20 * 2 / 5 = 8, so the AM/PM baseline is 8 dp above centre.
        top = cx - dp2px(mContext, TEXT_INFO_ICON_SIZE * 2 / 5);
        centerX = cx;

        String amOrpmStr = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
        mTextPaint.setShader(getIconShader(amOrpmStr, centerX, top - dp2px(mContext, Text_size), mTextPaint));
        c.drawText(amOrpmStr, centerX, top + dp2px(mContext, 1), mTextShadowPaint);
        c.drawText(amOrpmStr, centerX, top, mTextPaint);
        // draw the hands for the second time zone
        float angleMin = TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr) + 180;
        float angleHr = TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr) + 180;

        drawPointer(c, mLittileMinuteBitmap, angleMin, cx, cy);
        drawPointer(c, mLittleHourBitmap, angleHr, cx, cy);

        // Cap centred on the bitmap so it covers the small hands' pivot.
        c.drawBitmap(
                mLittleCenterBitmap,
                (float) (c.getWidth() / 2) - (float) (mLittleCenterBitmap.getWidth() / 2),
                (float) (c.getHeight() / 2) - (float) (mLittleCenterBitmap.getHeight() / 2),
                null);
        return infoBmp;
    }
}

/*
 * Draws an analogue watch face module: a background, a date line near the top, up to three square
 * info slots or a month line, and hour, minute and second hands with offset shadows. init loads
 * bitmaps and paints and must run before any draw or refresh, while unInit recycles the bitmaps
 * and nulls the paints. refreshBitmaps builds one off-screen bitmap per active slot. drawInfo
 * paints those bitmaps and records where each one landed, and getItemsInfo turns the recorded
 * corners into tap rectangles. A Handler repaints a second-time-zone slot at each minute boundary
 * and runs a delayed refreshBitmaps after the face becomes visible.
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
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Avant_c extends WatchFaceModuleBase {
    private static final String TAG = "Avant";

    private Paint mWeekPaint;
    private Paint mMonthPaint;
    private Paint mIconPaint;
    private Paint mAmIconPaint;
    private Paint mTextPaint;
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;
    private Bitmap mSecondShadowBitmap;

    /**
     * Per-slot bitmaps and the top-left corner where drawInfo last drew each one. getItemsInfo
     * reads these corners, so they stay 0 until the first draw with that slot count. The
     * single-slot layout also records its centred slot in the mOptLeft pair.
     */
    private Bitmap mOptLeftBmp = null;
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private Bitmap mOptRightBmp = null;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private Bitmap mOptBottomBmp = null;
    /**
     * mOptTop_left and mOptTop_top hold the corner of the third slot, which draws mOptBottomBmp.
     */
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Filled by setOptBmp together with the interactive bitmap of the same slot.
     */
    private Bitmap mAmOptLeftBmp = null;
    private Bitmap mAmOptRightBmp = null;
    private Bitmap mAmOptBottomBmp = null;

    /**
     * Overlay backgrounds for one, two or three slots, with ambient counterparts; drawInfo picks
     * one by mInfoNum and mAmbient.
     */
    private Bitmap mInfoBkg1Bitmap;
    private Bitmap mInfoBkg2Bitmap;
    private Bitmap mInfoBkg3Bitmap;
    private Bitmap mAmInfoBkg1Bitmap;
    private Bitmap mAmInfoBkg2Bitmap;
    private Bitmap mAmInfoBkg3Bitmap;

    /**
     * Both are set to dp2px of INFO_RADIUS in init, so every slot bitmap and tap rect is a square
     * with that side.
     */
    private int mInfoWidth;
    private int mInfoLength;

    /**
     * Layout values in dp: positions convert them with dp2px, while newPaint receives the raw
     * sizes.
     */
    private static final int Icon_size = 22;
    private static final int Text_size = 17;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int DAY_size = 20;

    private static final int MONTH_TOP_MARGIN = 205;
    private static final int DATE_TOP_MARGIN = 51;
    private static final int CIRCLE1_LEFT_MARGIN = 31;
    private static final int CIRCLE2_TOP_MARGIN = 162;

    private static final int INFO_RADIUS = 74;


    private static final int INFO_top_margin = 10;
    private static final int INFO_mid_margin = 7;
    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * Display strings for the date and month lines, set by refreshDateRelatedBitmaps and
     * onVisibilityChanged.
     */
    private String month;
    private String week;

    /**
     * Handler message codes; the value of DELAY_INIT_RES_MSG is also returned as a plain 1000 by
     * getFreshTime.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * One minute in milliseconds; the second-time-zone slot is rebuilt on this period, aligned to
     * the wall-clock minute.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1 * 60 * 1000;

    /**
     * Returns 1000 when TimeUtils reports tick mode and 100 otherwise.
     */
    @Override
    public int getFreshTime() {
        if (TimeUtils.getIsTick()) {
            return DELAY_INIT_RES_MSG;
        }
        return 100;
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // Only low-bit ambient screens lose anti-aliasing, and only while ambient; when
        // mLowBitAmbient is false the paints keep their setting.
        if (this.mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            this.mWeekPaint.setAntiAlias(antiAlias);
            this.mMonthPaint.setAntiAlias(antiAlias);
            this.mIconPaint.setAntiAlias(antiAlias);
            this.mAmIconPaint.setAntiAlias(antiAlias);
            this.mTextPaint.setAntiAlias(antiAlias);
        }
    }

    /**
     * Builds bitmaps for slots 1 to mInfoNum in order; with mInfoNum 0 or above 3 no slot is
     * rebuilt. mOpt1 to mOpt3 must be non-null because equals is called on each one.
     */
    @Override
    public void refreshBitmaps() {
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

        // All three options are checked whatever mInfoNum is. Removing before sending keeps a
        // single pending update chain, which then reschedules itself each minute.
        if (mOpt1.equals("Second time zone")
                || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }
    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    /**
     * The week string is two date digits followed by the weekday name. Each line's gradient shader
     * is measured from its own text and top margin, so it must be rebuilt whenever that text
     * changes.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        week = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date())
                + TimeUtils.getWeek(mContext);
        Shader shader = getTextShader(week, dp2px(mContext, DATE_TOP_MARGIN), mWeekPaint);
        mWeekPaint.setShader(shader);

        month = TimeUtils.getMonthFull();
        Shader shader2 = getTextShader(month, dp2px(mContext, MONTH_TOP_MARGIN), mMonthPaint);
        mMonthPaint.setShader(shader2);
    }

    /**
     * Tap rect for a slot whose type is derived from its option string.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Tap rect for a complication slot: type UNKNOWN plus the complication's tap action, which is
     * null when no data is present.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pi) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pi;
        return itemRectInfo;
    }

    /**
     * The peek views and the ambient view without background are left empty, so nothing is drawn
     * for them.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int area_left, int area_top,
                               int area_width) {
    }

    @Override
    public void drawPeekView(Canvas canvas, int area_left, int area_top,
                             int area_width) {
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
    }

    /**
     * Ambient frame: the ambient background, then the shared overlay; drawInterNoBg reads mAmbient
     * to leave out the second hand and its shadow.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // super runs first, then this module's background covers the canvas from the origin before
        // the overlay is drawn.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    /**
     * Centred by the paint's CENTER alignment. The baseline is DATE_TOP_MARGIN + DAY_size dp from
     * the top, one text size below the top used for the shader.
     */
    private void drawDate(Canvas canvas) {
        int width = canvas.getWidth() / 2;
        int height = dp2px(mContext, DATE_TOP_MARGIN + DAY_size);
        canvas.drawText(week, width, height, mWeekPaint);
    }

    /**
     * Same rule as drawDate, with MONTH_TOP_MARGIN as the top.
     */
    private void drawMonth(Canvas canvas) {
        int width = canvas.getWidth() / 2;
        int height = dp2px(mContext,
                MONTH_TOP_MARGIN + DAY_size);
        canvas.drawText(month, width, height, mMonthPaint);
    }

    /**
     * Chooses a layout by mInfoNum. With 0 only the month line is drawn; with 1, one slot is
     * centred at CIRCLE2_TOP_MARGIN; with 2, left and right slots plus the month; with 3, left,
     * right and the centred slot. Each drawn corner is saved for getItemsInfo, and values outside
     * 0 to 3 draw nothing here.
     */
    private void drawInfo(Canvas canvas) {
        if (mInfoNum == 0) {
            drawMonth(canvas);
        } else if (mInfoNum == 1) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBkg1Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBkg1Bitmap, 0, 0, null);
            }
            // Integer division happens before the float conversion: with a 320 px canvas and
            // mInfoLength 74, left is 160 - 37 = 123.
            float optLeft_left = canvas.getWidth() / 2 - mInfoLength / 2;
            float optLeft_top = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, optLeft_left, optLeft_top, null);
            mOptLeft_left = (int) optLeft_left;
            mOptLeft_top = (int) optLeft_top;
        } else if (mInfoNum == 2) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBkg2Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBkg2Bitmap, 0, 0, null);
            }
            // Side slots are centred vertically by the background bitmap's width, which treats the
            // face as square. For example, width 320 and mInfoLength 74 give top 123; if dp2px(31)
            // is 31, the right slot's x is 320 - 74 - 31 = 215.
            float optLeft_left = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float optLeft_top = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            canvas.drawBitmap(mOptLeftBmp, optLeft_left, optLeft_top, null);
            mOptLeft_left = (int) optLeft_left;
            mOptLeft_top = (int) optLeft_top;
            float optRight_left = canvas.getWidth() - mInfoLength - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float optRight_top = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            canvas.drawBitmap(mOptRightBmp, optRight_left, optRight_top, null);
            mOptRight_left = (int) optRight_left;
            mOptRight_top = (int) optRight_top;
            // The month line appears only in the zero- and two-slot layouts. In the other layouts,
            // a slot square starts at CIRCLE2_TOP_MARGIN and extends past MONTH_TOP_MARGIN.
            drawMonth(canvas);
        } else if (mInfoNum == 3) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBkg3Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBkg3Bitmap, 0, 0, null);
            }
            float optLeft_left = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float optLeft_top = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            canvas.drawBitmap(mOptLeftBmp, optLeft_left, optLeft_top, null);
            mOptLeft_left = (int) optLeft_left;
            mOptLeft_top = (int) optLeft_top;
            float optRight_left = canvas.getWidth() - mInfoLength - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float optRight_top = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            canvas.drawBitmap(mOptRightBmp, optRight_left, optRight_top, null);
            mOptRight_left = (int) optRight_left;
            mOptRight_top = (int) optRight_top;
            // The third slot draws mOptBottomBmp at the same centred position that the single-slot
            // layout uses.
            float optTop_left = canvas.getWidth() / 2 - mInfoLength / 2;
            float optTop_top = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mOptBottomBmp, optTop_left, optTop_top, null);
            mOptTop_left = (int) optTop_left;
            mOptTop_top = (int) optTop_top;
        }
    }


    @Override
    public void onActiveTimeTick() {
    }


    /**
     * Ambient ticks rebuild only the first slot holding the second time zone, because the else-if
     * chain stops at the first match.
     */
    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        }
    }

    /**
     * Draw order sets the stacking: date, slots, then shadows under the hands, hour below minute,
     * and second on top. Screenshot mode skips drawInfo, so the slots and the month line are left
     * out too.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawDate(canvas);
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
        float moduleCenterX = canvas.getWidth() / 2.f;
        float moduleCenterY = canvas.getHeight() / 2.f;
        float rotateMin = TimeUtils.getMinRot();
        float rotateHour = TimeUtils.getHrRot();
        float rotateSec = TimeUtils.getSecRot();

        // Shadows are drawn with a 3 dp offset; the second-hand shadow and hand are skipped in
        // ambient mode.
        if (!mAmbient) {
            drawPointerShadow(canvas, mSecondShadowBitmap, rotateSec, moduleCenterX,
                    moduleCenterY, dp2px(mContext, 3), null);
        }
        drawPointerShadow(canvas, mHourShadowBitmap, rotateHour, moduleCenterX, moduleCenterY,
                dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mMinuteShadowBitmap, rotateMin, moduleCenterX, moduleCenterY,
                dp2px(mContext, 3), null);
        drawPointer(canvas, mInteractiveHourPointerBitmap, rotateHour, moduleCenterX,
                moduleCenterY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, rotateMin, moduleCenterX,
                moduleCenterY);
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, rotateSec, moduleCenterX,
                    moduleCenterY);
        }
    }

    /**
     * Returns tap regions in a fixed order: date first, then the left, right and third slots, then
     * the month line for the zero- and two-slot layouts. Slot rects use the corners saved by the
     * last drawInfo, so they match what was drawn.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectList = new ArrayList<ItemRectInfo>();
        // date
        int date_width = dp2px(mContext, 70);
        int left = mBackgroundBitmap.getWidth() / 2 - date_width / 2;
        int top = dp2px(mContext, DATE_TOP_MARGIN);
        int height = (int) (dp2px(mContext, DAY_size) * 1.25f);
        ItemRectInfo itemRectInfo = createDateItemRectInfo(left, top, date_width, height);
        itemRectList.add(itemRectInfo);

        if (mInfoNum == 1) {
            // With complication support, the k-th provider key gives the slot's complication id.
            // Missing data yields a null tap action instead of dropping the slot.
            if (getIsSupportWear20Feature()) {
                ComplicationData cData = getComplicationData().get(getProviderInfo().keyAt(0));
                itemRectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, cData == null ? null : cData.getTapAction());
            } else {
                itemRectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
            }
            itemRectList.add(itemRectInfo);
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                ComplicationData cData = getComplicationData().get(getProviderInfo().keyAt(0));
                itemRectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, cData == null ? null : cData.getTapAction());
                itemRectList.add(itemRectInfo);
                cData = getComplicationData().get(getProviderInfo().keyAt(1));
                itemRectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, cData == null ? null : cData.getTapAction());
            } else {
                itemRectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                itemRectList.add(itemRectInfo);
                itemRectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2);
            }
            // This add stores the last slot built in either branch.
            itemRectList.add(itemRectInfo);
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                ComplicationData cData = getComplicationData().get(getProviderInfo().keyAt(0));
                itemRectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, cData == null ? null : cData.getTapAction());
                itemRectList.add(itemRectInfo);
                cData = getComplicationData().get(getProviderInfo().keyAt(1));
                itemRectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, cData == null ? null : cData.getTapAction());
                itemRectList.add(itemRectInfo);
                cData = getComplicationData().get(getProviderInfo().keyAt(2));
                itemRectInfo = createItemRectInfo(mOptTop_left, mOptTop_top, cData == null ? null : cData.getTapAction());
            } else {
                itemRectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                itemRectList.add(itemRectInfo);
                itemRectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2);
                itemRectList.add(itemRectInfo);
                itemRectInfo = createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3);
            }
            itemRectList.add(itemRectInfo);
        }

        // month
        if (mInfoNum == 0 || mInfoNum == 2) {
            // The month rect is 100 dp wide and centred, using the same height rule as the date
            // rect.
            int month_width = dp2px(mContext, 100);
            left = mBackgroundBitmap.getWidth() / 2 - month_width / 2;
            top = dp2px(mContext, MONTH_TOP_MARGIN);
            height = (int) (dp2px(mContext, DAY_size) * 1.25f);
            itemRectInfo = createDateItemRectInfo(left, top, month_width, height);
            itemRectList.add(itemRectInfo);
        }

        return itemRectList;
    }

    /**
     * When the face is shown, the slot bitmaps are rebuilt 50 ms later through the handler and the
     * date strings are refreshed; the shaders keep the bounds of the old text until
     * refreshDateRelatedBitmaps runs. When hidden, the minute chain for the second time zone is
     * stopped.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
            month = TimeUtils.getMonthFull();
            week = String.valueOf(TimeUtils.getDay().getLeft_date())
                    + String.valueOf(TimeUtils.getDay().getRight_date())
                    + TimeUtils.getWeek(mContext);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * index is the 1-based slot number. Without complication support the option strings are drawn
     * directly. With it, the complication id comes from mDrawingInfoArrayList at index - 1, and
     * that id's data chooses between getNonAsusBitmap and the icon/text style. If the list is too
     * short or the data is null, an empty bitmap is returned.
     */
    private Bitmap getIconInfoBmp(int index, String iconStr, String infoStr) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoAsusStyleBmp(iconStr, infoStr);
        } else {
            if (mDrawingInfoArrayList.size() > index - 1) {
                int slotId = mDrawingInfoArrayList.get(index - 1).getComplicationId();
                ComplicationData cData = getComplicationData().get(slotId);
                if (cData != null) {
                    if (!getIsASUSWidget(index - 1)) {
                        return getNonAsusBitmap(index - 1);
                    } else {
                        return getIconInfoAsusStyleBmp(
                                getAsusIconString(index - 1),
                                getAsusInfoString(index - 1));
                    }
                }
            }
        }

        // Nothing is drawn into this ARGB_4444 bitmap, so the slot shows as blank.
        return Bitmap.createBitmap(dp2px(mContext, mInfoLength),
                dp2px(mContext, mInfoLength),
                Bitmap.Config.ARGB_4444);
    }

    // icon above, text below, both with the gradient shader
    private Bitmap getIconInfoAsusStyleBmp(String iconStr, String infoStr) {
        // Square mInfoLength canvas; with CENTER alignment, x = mInfoLength / 2 centres both
        // strings. The icon baseline is topY + Icon_size dp and the text baseline is Icon_size +
        // INFO_mid_margin + Text_size dp below topY, which gives 32 and 56 px at density 1.
        Bitmap mBgBitmap = Bitmap.createBitmap(mInfoLength, mInfoLength,
                Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(mBgBitmap);
        // The draw filter sets anti-alias, bitmap filtering and dither for every draw on this
        // canvas, whatever the paints themselves set.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                        | Paint.DITHER_FLAG));
        int tempX = mInfoLength / 2;
        int topY = dp2px(mContext, INFO_top_margin);
        // Shaders are built before drawing because getInfoShader measures the text with the
        // paint's current settings.
        mIconPaint.setShader(getInfoShader(iconStr, tempX, topY, mIconPaint));
        int tempY = dp2px(mContext, Icon_size + INFO_mid_margin) + topY;
        mTextPaint.setShader(getInfoShader(infoStr, tempX, topY, mTextPaint));
        mCanvas.drawText(iconStr, tempX, topY + dp2px(mContext, Icon_size), mIconPaint);
        mCanvas.drawText(infoStr, tempX, dp2px(mContext, Text_size) + tempY, mTextPaint);
        return mBgBitmap;
    }

    // the air icon info exist text icon and text data
    private Bitmap getAirIconInfoBmp(String iconStr, String infoStr) {
        // Same icon/text layout as above, except that when an air-pollution value is present and
        // the air icon is enabled, mPmIcon sits to the left of the text and the pair is centred as
        // one group.
        Bitmap mBgBitmap = Bitmap.createBitmap(mInfoLength, mInfoLength,
                Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(mBgBitmap);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                        | Paint.DITHER_FLAG));
        int tempX = mInfoLength / 2;
        int tempY = dp2px(mContext, INFO_top_margin);
        mIconPaint.setShader(getInfoShader(iconStr, tempX, tempY, mIconPaint));
        // tempY ends at the text baseline: top margin + Icon_size + INFO_mid_margin + Text_size
        // dp, which is 56 px at density 1.
        tempY += dp2px(mContext, Icon_size + INFO_mid_margin);
        mTextPaint.setShader(getInfoShader(infoStr,  tempX, dp2px(mContext, INFO_top_margin), mTextPaint));
        tempY += dp2px(mContext, Text_size);
        //func draw Icon
        int iconX = tempX;
        mCanvas.drawText(iconStr, iconX, dp2px(mContext, INFO_top_margin) + dp2px(mContext, Icon_size), mIconPaint);
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect boundsa = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), boundsa);
            // The group width is the text width plus the icon width. For example, with mInfoLength
            // 74, text 30 and icon 12, tw is 42, the icon's left is 37 - 21 = 16, and the text
            // centre is 16 + 21 + 6 = 43, so the text spans 28 to 58, just right of the icon.
            int tw = boundsa.width() + mPmIcon.getWidth();
            int left = tempX - (tw / 2);
            // The icon's centre sits 0.375 of TEXT_INFO_ICON_SIZE above the text baseline, half of
            // 0.75 of the text size.
            mCanvas.drawBitmap(mPmIcon, left, tempY - ( (dp2px(mContext,TEXT_INFO_ICON_SIZE) * 0.75f + mPmIcon.getHeight() ) / 2f ) , null);
            tempX = left + tw / 2 + mPmIcon.getWidth() / 2;
        }
        //func draw Text
        mCanvas.drawText(infoStr, tempX, tempY, mTextPaint);
        return mBgBitmap;
    }

    /**
     * Ambient variant that sets no shaders, so it draws with whatever shaders mIconPaint and
     * mTextPaint already hold; refreshBitmapsDetail calls it right after getAirIconInfoBmp, so
     * those shaders carry over.
     */
    private Bitmap getAmAirIconInfoBmp(String iconStr, String infoStr) {
        Bitmap mBgBitmap = Bitmap.createBitmap(mInfoLength, mInfoLength,
                Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(mBgBitmap);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                        | Paint.DITHER_FLAG));
        int tempX = mInfoLength / 2;
        int tempY = dp2px(mContext, INFO_top_margin);
        // The baseline lands at the same height as in the interactive variant, computed in one
        // step.
        tempY += dp2px(mContext, Icon_size + Text_size + INFO_mid_margin);
        //func draw Icon
        int iconX = tempX;
        mCanvas.drawText(iconStr, iconX, dp2px(mContext, INFO_top_margin) + dp2px(mContext, Icon_size), mIconPaint);
        if (!air_pollution.equalsIgnoreCase("-/-")&& ImageUtils.isAirIconEnable) {
            Rect boundsa = new Rect();
            mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), boundsa);
            int tw = boundsa.width() + mAmPmIcon.getWidth();
            float left = tempX - (tw / 2);
            mCanvas.drawBitmap(mAmPmIcon, left, tempY - ( (dp2px(mContext,TEXT_INFO_ICON_SIZE) * 0.75f + mAmPmIcon.getHeight()) / 2f ), null);
            tempX = (int) (left + tw / 2 + mPmIcon.getWidth() / 2);
        }
        //func draw Text
        mCanvas.drawText(infoStr, tempX, tempY, mTextPaint);
        return mBgBitmap;

    }

    // the timezone info exist text icon and text data
    private Bitmap getTimeZoneInfoBitmap() {
        // Two rows: the zone's short name, then the time in that zone with an AM/PM icon glyph to
        // its right.
        Bitmap mBgBitmap = Bitmap.createBitmap(mInfoLength, mInfoLength,
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBgBitmap);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                        | Paint.DITHER_FLAG));
        String timeZoneStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int tempX = mInfoLength / 2;
        int tempY = dp2px(mContext, INFO_top_margin);
        mTextPaint.setShader(getInfoShader(timeZoneStr, tempX, tempY, mTextPaint));
        mCanvas.drawText(timeZoneStr, tempX, dp2px(mContext, Text_size) + tempY, mTextPaint);

        String amPmStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        int timeY = dp2px(mContext, Text_size + INFO_mid_margin) + tempY;
        mTextPaint.setShader(getInfoShader(amPmStr, tempX, tempY, mTextPaint));
        String amPmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        // The icon paint is shrunk to TEXT_INFO_ICON_SIZE for the AM/PM glyph and set back to
        // Icon_size at the end, so the other slot builders find it at its usual size.
        mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mIconPaint.setShader(getInfoShader(amPmIcon,  tempX, tempY, mIconPaint));
        //func draw Icon
        int gap=dp2px(mContext, TEXT_INFO_ICON_SIZE)/2;
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(amPmStr, 0, amPmStr.length(), bounds);
        int tw = bounds.width()+gap;
        int left = tempX - (tw / 2);
        mCanvas.drawText(amPmStr, left+bounds.width() / 2, dp2px(mContext, Text_size) + timeY, mTextPaint);
        mCanvas.drawText(amPmIcon, tw / 2 + tempX - gap / 2, dp2px(mContext, Text_size) + timeY, mIconPaint);
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        return mBgBitmap;
    }

    /**
     * Every pending handler message is cleared first, so no later callback builds or draws with
     * recycled bitmaps. The paints become null, so init must run again before any draw or refresh.
     */
    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mHourShadowBitmap);
        recycleBmp(mMinuteShadowBitmap);
        recycleBmp(mSecondShadowBitmap);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mAmOptBottomBmp);
        recycleBmp(mAmOptLeftBmp);
        recycleBmp(mAmOptRightBmp);
        recycleBmp(mInfoBkg1Bitmap);
        recycleBmp(mInfoBkg2Bitmap);
        recycleBmp(mInfoBkg3Bitmap);
        recycleBmp(mAmInfoBkg1Bitmap);
        recycleBmp(mAmInfoBkg2Bitmap);
        recycleBmp(mAmInfoBkg3Bitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
        if (mMonthPaint != null) {
            mMonthPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mAmIconPaint != null) {
            mAmIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
    }

    /**
     * Order matters: every slot builder needs mInfoLength, initComplication reads mInfoWidth, and
     * super.init runs last, after all bitmaps and paints exist.
     */
    @Override
    public void init(boolean isCreate, String asusInfo) {
        mInfoLength = dp2px(mContext, INFO_RADIUS);

        mBackgroundBitmap = readBitMap("asus_watch_37_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shadow");
        mInfoBkg1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBkg2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBkg3Bitmap = readBitMap("asus_watch_bg_info_3");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmInfoBkg1Bitmap = readBitMap("asus_watch_bg_info_1_am");
        mAmInfoBkg2Bitmap = readBitMap("asus_watch_bg_info_2_am");
        mAmInfoBkg3Bitmap = readBitMap("asus_watch_bg_info_3_am");

        // The date, month and text paints share an italic sans-serif face; the icon paints use the
        // icon-font typeface, with the ambient one at the smaller TEXT_INFO_ICON_SIZE in #00ffff.
        mWeekPaint = newPaint(Typeface.create("sans-serif", Typeface.ITALIC), DAY_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mMonthPaint = newPaint(Typeface.create("sans-serif", Typeface.ITALIC), DAY_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mAmIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), TEXT_INFO_ICON_SIZE, Color.parseColor("#00ffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif", Typeface.ITALIC), Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mInfoWidth = dp2px(mContext, INFO_RADIUS);
        initComplication();
        super.init(isCreate, asusInfo);
    }


    /**
     * Stores a slot's interactive and ambient bitmaps; positions other than 1 to 3 are ignored,
     * and the previous bitmaps are replaced without being recycled here.
     */
    private void setOptBmp(int optPos, Bitmap infoBmp, Bitmap amInfoBitmap) {
        if (optPos == 1) {
            mOptLeftBmp = infoBmp;
            mAmOptLeftBmp = amInfoBitmap;
        } else if (optPos == 2) {
            mOptRightBmp = infoBmp;
            mAmOptRightBmp = amInfoBitmap;
        } else if (optPos == 3) {
            mOptBottomBmp = infoBmp;
            mAmOptBottomBmp = amInfoBitmap;
        }
    }

    /**
     * Resets the icon text size before building, then picks a builder by option: second time zone,
     * air pollution, or the general icon/info path. Each path builds the interactive and the
     * ambient bitmap with separate calls.
     */
    private void refreshBitmapsDetail(String opt, int optNum) {
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));

        String icon = getIconFromOption(opt);
        String info = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(optNum, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(optNum, getAirIconInfoBmp(icon, info), getAmAirIconInfoBmp(icon, info));
        } else {
            setOptBmp(optNum, getIconInfoBmp(optNum, icon, info),
                    getIconInfoBmp(optNum, icon, info));
        }
    }


    //nonASUS
    private void initComplication() {
        // Builds one inner list holding one #63e9ff paint per slot, with the count taken from
        // ConstValue.getTotalSlotNumber(mId). The SRC_IN colour filter uses the paint's own
        // colour, so bitmaps drawn with it take that colour and keep their alpha.
        ArrayList<ArrayList<Paint>> paints = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> paintone = new ArrayList<Paint>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint1 = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, Color.parseColor("#63e9ff"), Paint.Align.CENTER);
            paint1.setColorFilter(new PorterDuffColorFilter(paint1.getColor(), PorterDuff.Mode.SRC_IN));
            paintone.add(paint1);
        }
        paints.add(paintone);
        mNonAsusWidgetUIInfo.setPaintList(paints);
        // Complication bitmaps use a vertical icon-over-text layout in an mInfoWidth square, the
        // same size as the slot bitmaps from the other builders; an icon-only complication gets a
        // 52 dp icon.
        mNonAsusWidgetUIInfo.setAlignment((NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL));
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 52));
    }


    /**
     * Created during construction, so it uses the looper of the thread that builds this module;
     * MyHandlerCallback handles its messages.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());


    /**
     * MSG_UPDATE_SECOND_TIME rebuilds the second-time-zone slot and reschedules itself, and
     * DELAY_INIT_RES_MSG rebuilds all slot bitmaps. Returning true marks every message as handled.
     */
    private class MyHandlerCallback implements Handler.Callback {


        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_UPDATE_SECOND_TIME:
                    // While not visible the chain ends here; a later refreshBitmaps starts it
                    // again.
                    if (mVisible) {
                        if (mOpt1.equals("Second time zone")) {
                            setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                        } else if (mOpt2.equals("Second time zone")) {
                            setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                        } else if (mOpt3.equals("Second time zone")) {
                            setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                        }
                        // The delay runs to the next whole minute: when timeMs % 60000 is 42500,
                        // delayMs is 17500.
                        long timeMs = System.currentTimeMillis();
                        long delayMs =
                                INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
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
     * Builds the tap rect for a slot whose bitmap corner is (w, h): the mInfoLength square widened
     * by offsize on each side. With offsize -3 px, corner (31, 123) and mInfoLength 74, the rect
     * is (28, 120, 108, 200).
     */
    private ItemRectInfo getItemRect(int w, int h) {
        ItemRectInfo info = new ItemRectInfo();
        int offsize = dp2px(mContext, -2);
        info.rect = new Rect((w + offsize), (h + offsize), (w + mInfoLength - offsize),
                (h + mInfoLength - offsize));
        return info;
    }

    /**
     * Vertical gradient for the date and month lines. Start and end x are equal, so the colour
     * changes only along y over the text's measured height from mTop, and MIRROR tiling reflects
     * it beyond that band.
     */
    private Shader getTextShader(String mText, int mTop, Paint mTextPaint) {
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
        int mStartX = 160 + bounds.width() / 2;
        int mEndX = 160 + bounds.width() / 2;
        int mStartY = mTop;
        int mEndY = mTop + bounds.height();
        Shader shader = new LinearGradient(mStartX, mStartY, mEndX, mEndY,
                new int[]{Color.parseColor("#76ebff"), Color.parseColor("#32c8ff"), Color.parseColor("#6fe7ff")},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.MIRROR);
        return shader;
    }
    /**
     * Same gradient scheme as getTextShader with the info palette; because the gradient is
     * vertical, the x offset by half the text width does not change the colours.
     */
    private Shader getInfoShader(String mText, int mLeft, int mTop, Paint mTextPaint) {
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
        int mEndX = mLeft + bounds.width() / 2;
        int mStartX = mEndX;
        int mStartY = mTop;
        int mEndY = (int) (mTop + bounds.height());
        Shader shader = new LinearGradient(mStartX, mStartY, mEndX, mEndY,
                new int[]{Color.parseColor("#99f4fe"), Color.parseColor("#5de8ff"), Color.parseColor("#32dfff")},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.MIRROR);
        return shader;
    }
}

/*
 * Draws an analog watch face: hour, minute and second hands, a date-and-weekday line, a month
 * label, and up to three round info slots. It has an interactive style, with gradient-shaded text
 * and shadowed hands, and an ambient style built from prebuilt digit, letter and label bitmaps.
 * init loads resources and paints, and refreshDateRelatedBitmaps rebuilds the date content.
 * refreshBitmaps renders each slot into a pair of interactive and ambient bitmaps, which the draw
 * methods place according to mInfoNum. drawInfo records where slots land, so getItemsInfo only
 * reports real tap rectangles after an interactive frame has been drawn. A Handler rebuilds the
 * first "Second time zone" slot at every minute boundary while visible.
 */
package com.teltario.wear.watchface.ui.modules;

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

public class Avant extends WatchFaceModuleBase {

    /**
     * Sizes passed to newPaint when the paints are created; refreshBitmapsDetail later resets the
     * icon paints' text size to dp2px(Text_size) before each slot render.
     */
    private static final int Icon_size = 20;
    private static final int Text_size = 20;
    private static final String TAG = "Avant";

    /**
     * Interactive-mode artwork loaded once in init and recycled in unInit.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;

    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;
    private Bitmap mSecondShadowBitmap;
    private Paint mWeekPaint;
    private Paint mAmWeekPaint;

    /**
     * Built by refreshDateRelatedBitmaps and drawn by drawDate and drawMonth; both are null until
     * that refresh has run.
     */
    private String week;
    private String month;

    private Paint mMonthPaint;

    /**
     * Ambient-mode artwork; the two hand bitmaps are passed through getMaskBmp in init rather than
     * used as loaded.
     */
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmCenterBitmap;
    private Bitmap mAmMonthBitmap;

    private Bitmap mAmWeekBitmap;
    private Bitmap mAmLeftDateBitmap;
    private Bitmap mAmRightDateBitmap;

    /**
     * Most recent peek snapshots, replaced on every peek draw and recycled in unInit.
     */
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mWatchFaceScaledBitmap;

    /**
     * Period of the second-time-zone refresh chain; the handler aligns each delay to the next
     * multiple of this value.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    /**
     * Used only as a Handler message code; the actual wait before the resource refresh is the 50
     * ms given in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    /**
     * Vertical offsets, in dp, used inside a slot bitmap: the top of the icon line, the gap
     * between icon and value, and the icon target size.
     */
    private static final int INFO_top_margin = 18;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int TEXT_INFO_ICON_SIZE = 20;
    private static final int INFO_mid_margin = 3;
    private static final int Second_time_INFO_mid_margin = 1;

    /**
     * Slot size in dp; it sizes blank slot bitmaps and the bitmaps requested for non-widget
     * complications.
     */
    private static final int CIRCLE_WIDTH = 80;
    /**
     * Face layout in dp: side slots sit 14 dp from the left and right edges at 66 dp down, the
     * single or bottom slot sits at 114 dp, the date at 31 dp and the month at 161 dp.
     */
    private static final int CIRCLE1_LEFT_MARGIN = 14;
    private static final int CIRCLE1_TOP_MARGIN = 66;
    private static final int CIRCLE2_TOP_MARGIN = 114;
    private static final int DATE_TOP_MARGIN = 31;
    private static final int MONTH_TOP_MARGIN = 161;
    private static final int DAY_size = 18;
    /**
     * Current slot bitmaps, set through setOptBmp: Left holds slot 1, Right holds slot 2 and
     * Bottom holds slot 3, each with an ambient twin.
     */
    private Bitmap mOptLeftBmp = null;
    private Bitmap mOptRightBmp = null;
    private Bitmap mOptBottomBmp = null;

    private Bitmap mAmOptLeftBmp = null;
    private Bitmap mAmOptRightBmp = null;
    private Bitmap mAmOptBottomBmp = null;

    private Bitmap mInfoBkgBitmap;
    private Bitmap mAmInfoBgBitmap;

    /**
     * Pixel positions recorded by drawInfo and read back by getItemsInfo; mOptTop_* holds the
     * bottom slot (slot 3).
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;

    private int mOptRight_left = 0;
    private int mOptRight_top = 0;

    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private Paint mIconPaint;
    private Paint mAmIconPaint;
    private Paint mTextPaint;

    /**
     * Glyph bitmaps that getNumBmp combines with digit bitmaps for ambient values: no-data, minus,
     * Celsius, Fahrenheit, plus and percent.
     */
    private Bitmap mNullBmp;
    private Bitmap mNegativeBmp;
    private Bitmap mCDegreeBmp;
    private Bitmap mFDegreeBmp;
    private Bitmap mAddBmp;
    private Bitmap mPercentBmp;

    /**
     * Colon glyph shared by getNumBmp and getSecondTime; getMaskBmp reads mAmMaskBitmap for the
     * ambient hands.
     */
    private Bitmap mMaoBmp;
    private Bitmap mAmMaskBitmap;

    @Override
    public void init(boolean mustDeviceSupport, String strComplicationPermissionInfo) {
        // Interactive backgrounds, hands, hand shadows and the slot background come first; the
        // paints below do not depend on them.
        mBackgroundBitmap = readBitMap("asus_watch_sport_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_sport_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_sport_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_sport_point_second");
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shoadow");
        mInfoBkgBitmap = readBitMap("asus_watch_info_bg");

        mAmBackgroundBitmap = readBitMap("asus_watch_am_bg");
        mAmMaskBitmap = readBitMap("gradient_mask_am");
        // Each ambient hand is combined with the gradient mask once here, so ambient drawing only
        // rotates the stored result.
        mAmHourPointerBitmap = getMaskBmp(mAmMaskBitmap, readBitMap("asus_watch_am_point_hour"));
        mAmMinutePointerBitmap = getMaskBmp(mAmMaskBitmap, readBitMap("asus_watch_am_point_minute"));
        mAmCenterBitmap = readBitMap("asus_watch_centre_am");
        mAmInfoBgBitmap = readBitMap("asus_watch_info_bg");
        mNullBmp = readBitMap("asus_watch_no_data");
        mNegativeBmp = readBitMap("asus_watch_minus");
        mCDegreeBmp = readBitMap("asus_watch_degree_c");
        mFDegreeBmp = readBitMap("asus_watch_degree_f");
        mAddBmp = readBitMap("asus_watch_plus");
        mPercentBmp = readBitMap("asus_watch_battery");
        mMaoBmp = readBitMap("asus_watch_num_colon");

        // The three text paints share one italic condensed face; their shaders are set later by
        // refreshDateRelatedBitmaps and the slot renderers.
        mWeekPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC),
                DAY_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mAmWeekPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC),
                DAY_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mMonthPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC),
                DAY_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).
                        getIconFontTypeface(),
                Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mAmIconPaint = newPaint(TypefaceUtils.getInstance(mContext).
                        getIconFontTypeface(),
                Text_size, Color.parseColor("#00ffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC),
                Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        // Every bitmap and paint exists before super.init runs; initComplication follows it and
        // writes into mNonAsusWidgetUIInfo.
        super.init(mustDeviceSupport, strComplicationPermissionInfo);

        initComplication();
    }

    /**
     * Sets how non-ASUS complications are drawn: vertical layout, tinted paints
     * and the target sizes of their icons.
     */
    private void initComplication() {
        // One tinted paint is created per slot count reported by
        // ConstValue.getTotalSlotNumber(mId), and all of them go into a single inner list.
        ArrayList<ArrayList<Paint>> paintArrayList = new ArrayList<>();
        ArrayList<Paint> paintArrayListMain = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    20, Color.parseColor("#66eaff"), Paint.Align.CENTER);
            // An SRC_IN filter with the paint's own colour recolours everything drawn with it to
            // that colour, keeping only the source alpha.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(),
                    PorterDuff.Mode.SRC_IN));
            paintArrayListMain.add(paint);
        }
        paintArrayList.add(paintArrayListMain);

        mNonAsusWidgetUIInfo.setPaintList(paintArrayList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.
                ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.
                setIconTextIconBitmapTargetSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        // Icon-only complications get an icon half the slot size, that is dp2px(40).
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, CIRCLE_WIDTH / 2));
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int margin) {
        // The snapshot is width - margin pixels wide, so shifting it right by margin / 2 centres
        // it horizontally; for example, width 400 and margin 40 give a 360 px snapshot drawn at x
        // = 20.
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, margin);
        canvas.drawBitmap(mWatchFaceScaledBitmap, margin / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int margin) {
        // Same centring offset as the interactive peek view.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, margin);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, margin / 2, 0, null);
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {

        // The two date digits are concatenated and followed by the weekday text; for example,
        // digits 2 and 5 give "25" plus whatever getWeek returns.
        week = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date()) + TimeUtils.getWeek(mContext);
        // The shader is rebuilt whenever the text changes, because its vertical extent comes from
        // the measured text height at the fixed horizontal position 160.
        mWeekPaint.setShader(getTextShader(week, 160,
                dp2px(mContext, DATE_TOP_MARGIN), mWeekPaint));

        month = TimeUtils.getMonthFull();
        mMonthPaint.setShader(getTextShader(month, 160,
                dp2px(mContext, MONTH_TOP_MARGIN), mMonthPaint));

        // Ambient date parts are separate resources, looked up by digit and by lower-cased weekday
        // and month text, so those strings must match resource names.
        mAmLeftDateBitmap = getAmDate(TimeUtils.getDay().getLeft_date());
        mAmRightDateBitmap = getAmDate(TimeUtils.getDay().getRight_date());

        mAmWeekBitmap = getAmWeek(TimeUtils.getWeek(mContext).toLowerCase());
        mAmMonthBitmap = getAmMonth(TimeUtils.getMonth(mContext).toLowerCase());
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The background is drawn first so the shared no-background path can paint over it.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Drawing order sets the layering: date and slots, then hour and minute hands, then the
        // centre cap on top of both pivots.
        drawAmDate(canvas);
        drawAmInfo(canvas);
        float cX = (float) canvas.getWidth() / 2;
        float cY = (float) canvas.getHeight() / 2;
        float hRotation = TimeUtils.getHrRot();
        float mRotation = TimeUtils.getMinRot();
        drawPointer(canvas, mAmHourPointerBitmap, hRotation, cX, cY);
        drawPointer(canvas, mAmMinutePointerBitmap, mRotation, cX, cY);
        canvas.drawBitmap(mAmCenterBitmap, cX - mAmCenterBitmap.getWidth() / 2,
                cY - mAmCenterBitmap.getHeight() / 2, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The background covers the full canvas at the origin, after the base class has drawn.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }


    /**
     * Lays out the left digit, right digit and weekday images side by side and centres the group;
     * for example, widths 20, 20 and 60 on a 400 px canvas start at x = 150.
     */
    private void drawAmDate(Canvas canvas) {
        int marginSum = mAmLeftDateBitmap.getWidth() + mAmRightDateBitmap.getWidth()
                + mAmWeekBitmap.getWidth();
        int left = canvas.getWidth() / 2 - marginSum / 2;
        int top = dp2px(mContext, 35);
        canvas.drawBitmap(mAmLeftDateBitmap, left, top, null);
        canvas.drawBitmap(mAmRightDateBitmap, left + mAmLeftDateBitmap.getWidth(), top, null);
        canvas.drawBitmap(mAmWeekBitmap, left + mAmLeftDateBitmap.getWidth()
                + mAmRightDateBitmap.getWidth(), top, null);
    }

    /**
     * Centres the ambient month image horizontally at the month top margin.
     */
    private void drawAmMonth(Canvas canvas) {
        int centerX = canvas.getWidth() / 2;
        int top = dp2px(mContext, MONTH_TOP_MARGIN);
        canvas.drawBitmap(mAmMonthBitmap, centerX - mAmMonthBitmap.getWidth() / 2, top, null);
    }

    /**
     * Chooses the ambient slot layout from mInfoNum: 0 draws only the month; 1 puts slot 1 at the
     * bottom-centre spot; 2 puts slots 1 and 2 left and right and adds the month; 3 adds slot 3 at
     * the bottom and omits the month. Any other value draws nothing.
     */
    private void drawAmInfo(Canvas canvas) {
        if (mInfoNum == 0) {
            drawAmMonth(canvas);
        } else if (mInfoNum == 1) {
            final float optLeft = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
            final float optTop = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mAmOptLeftBmp, optLeft, optTop, null);

        } else if (mInfoNum == 2) {
            final float optLeft = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            final float optTop = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmOptLeftBmp, optLeft, optTop, null);

            // The right slot mirrors the left one: with a 390 px canvas, a 160 px slot background
            // and a 14 px margin, x = 390 - 160 - 14 = 216. The interactive background width is
            // used here so both modes line up.
            float xc = canvas.getWidth() - mInfoBkgBitmap.getWidth()
                    - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            final float optLeft2 = xc;
            final float optTop2 = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmOptRightBmp, optLeft2, optTop2, null);
            drawAmMonth(canvas);
        } else if (mInfoNum == 3) {
            final float optLeft = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            final float optTop = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmOptLeftBmp, optLeft, optTop, null);

            float yc = canvas.getWidth() - mInfoBkgBitmap.getWidth()
                    - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            final float optLeft2 = yc;
            final float optTop2 = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mAmOptRightBmp, optLeft2, optTop2, null);

            final float optLeft3 = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
            final float optTop3 = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mAmOptBottomBmp, optLeft3, optTop3, null);
        }
    }

    /**
     * drawText takes a baseline, so the extra 18 dp places the baseline at 49 dp, below the 31 dp
     * top that the week shader was built from.
     */
    private void drawDate(Canvas canvas) {
        int centerX = canvas.getWidth() / 2;
        int top = dp2px(mContext, DATE_TOP_MARGIN + INFO_top_margin);
        canvas.drawText(week, centerX, top, mWeekPaint);
    }

    /**
     * The month baseline sits at 161 + 18 = 179 dp, matching how drawDate offsets the date.
     */
    private void drawMonth(Canvas canvas) {
        int centerX = canvas.getWidth() / 2;
        int top = dp2px(mContext, MONTH_TOP_MARGIN + INFO_top_margin);
        canvas.drawText(month, centerX, top, mMonthPaint);
    }

    /**
     * Uses the same per-count layout as drawAmInfo, and also stores each slot's truncated integer
     * position so getItemsInfo can build tap rectangles.
     */
    private void drawInfo(Canvas canvas) {
        if (mInfoNum == 0) {
            drawMonth(canvas);
        } else if (mInfoNum == 1) {
            final float optLeft = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
            final float optTop = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, optLeft, optTop, null);
            mOptLeft_left = (int) optLeft;
            mOptLeft_top = (int) optTop;
        } else if (mInfoNum == 2) {
            final float optLeft = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            final float optTop = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, optLeft, optTop, null);
            mOptLeft_left = (int) optLeft;
            mOptLeft_top = (int) optTop;

            float xc = canvas.getWidth() - mInfoBkgBitmap.getWidth()
                    - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            final float optLeft2 = xc;
            final float optTop2 = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptRightBmp, optLeft2, optTop2, null);
            mOptRight_left = (int) optLeft2;
            mOptRight_top = (int) optTop2;
            drawMonth(canvas);
        } else if (mInfoNum == 3) {
            final float optLeft = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            final float optTop = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, optLeft, optTop, null);
            mOptLeft_left = (int) optLeft;
            mOptLeft_top = (int) optTop;

            float yc = canvas.getWidth() - mInfoBkgBitmap.getWidth()
                    - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            final float optLeft2 = yc;
            final float optTop2 = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptRightBmp, optLeft2, optTop2, null);
            mOptRight_left = (int) optLeft2;
            mOptRight_top = (int) optTop2;

            final float optLeft3 = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
            final float optTop3 = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            canvas.drawBitmap(mOptBottomBmp, optLeft3, optTop3, null);
            mOptTop_left = (int) optLeft3;
            mOptTop_top = (int) optTop3;
        }
    }

    /**
     * Builds a vertical three-stop gradient, since x is the same at both ends. It spans from top
     * to top plus the measured text height; for example, text 14 px tall at top 40 shades 40–54,
     * and MIRROR reflects it beyond. A null positions array spaces the stops evenly.
     */
    private Shader getTextShader(String str, int centroid, int top, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        int left = (int) (centroid + rect.width() / 2);
        int bottom = top + rect.height();
        return new LinearGradient(left, top, left, bottom,
                new int[]{Color.parseColor("#cbf7fc"), Color.parseColor("#66eaff"),
                        Color.parseColor("#cbf7fc")},
                null, Shader.TileMode.MIRROR);
    }


    /**
     * The date is always drawn, but the slots are skipped in screenshot mode.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawDate(canvas);
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
        float cX = (float) canvas.getWidth() / 2;
        float cY = (float) canvas.getHeight() / 2;
        float mRotation = TimeUtils.getMinRot();
        float hRotation = TimeUtils.getHrRot();
        float sRotation = TimeUtils.getSecRot();
        // All three shadows are drawn, with a 3 dp offset, before any hand, so no shadow covers a
        // hand; the hands then stack hour, minute, second, leaving the second hand on top.
        drawPointerShadow(canvas, mSecondShadowBitmap, sRotation, cX, cY, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mHourShadowBitmap, hRotation, cX, cY, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mMinuteShadowBitmap, mRotation, cX, cY, dp2px(mContext, 3), null);
        drawPointer(canvas, mInteractiveHourPointerBitmap, hRotation, cX, cY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, mRotation, cX, cY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, sRotation, cX, cY);
    }

    /**
     * Tap target for a slot backed by complication data: the type stays UNKNOWN and the
     * complication's tap action is attached.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent action) {
        ItemRectInfo info = getItemRectInfo(left, top);
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = action;
        return info;
    }

    /**
     * Becoming visible replaces any pending resource refresh with one 50 ms later; becoming hidden
     * stops only the second-time-zone chain, which refreshBitmaps restarts.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Tap target for a slot without complication data; its type is derived from the option key.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String dbKey) {
        ItemRectInfo info = getItemRectInfo(left, top);
        info.type = ItemRectInfo.option2ItemType(dbKey);
        return info;
    }

    /**
     * Handles the two message codes; both return true so the message counts as handled.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    if (mVisible) {
                        // Only the first slot set to "Second time zone" is rebuilt, both for
                        // interactive and ambient modes.
                        if (mOpt1.equals("Second time zone")) {
                            setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                        } else if (mOpt2.equals("Second time zone")) {
                            setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                        } else if (mOpt3.equals("Second time zone")) {
                            setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                        }
                        // Waits until the next whole minute; for example, 12,345 ms into a minute
                        // gives 60000 - 12345 = 47655 ms.
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing before sending keeps at most one update pending, even if
                        // refreshBitmaps has just queued one.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME,
                                delayMs);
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
     * Created without a Looper argument, so it runs on the thread that constructs this module.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is turned off on entering ambient mode and back
        // on when leaving it.
        if (mLowBitAmbient) {
            final boolean antiAlias = !inAmbientMode;
            mWeekPaint.setAntiAlias(antiAlias);
            mMonthPaint.setAntiAlias(antiAlias);
            mAmWeekPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mAmIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // Each ambient tick rebuilds the first second-time-zone slot so the ambient time stays
        // current, since the minute chain only runs while visible.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        }
    }

    @Override
    public void refreshBitmaps() {
        // Renders slots 1 to mInfoNum in order; mInfoNum 0 renders no slots.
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
        // All three options are checked whatever mInfoNum is, and any match starts the minute
        // chain immediately.
        if (mOpt1.equals("Second time zone")
                || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils.getIsTick() is true and 100 otherwise.
        if (TimeUtils.getIsTick()) {
            return 1000;
        } else {
            return 100;
        }
    }

    // Keeps the upper half of the pointer with the gradient mask drawn over it.
    private Bitmap getMaskBmp(Bitmap mBitmap, Bitmap pointerBitmap) {

        // A scratch canvas as wide as the mask and as tall as the pointer; for example, a 20×200
        // pointer with a 60-wide mask gives 60×200.
        Bitmap newBitmap = Bitmap.createBitmap(mBitmap.getWidth(), pointerBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // The pointer is centred horizontally at the top, and the mask is then painted over it
        // with no paint.
        canvas.drawBitmap(pointerBitmap,
                canvas.getWidth() / 2 - pointerBitmap.getWidth() / 2, 0, null);

        canvas.drawBitmap(mBitmap,
                0, canvas.getHeight() / 2 - mBitmap.getWidth() / 2, null);

        // Crops the pointer-wide column and keeps only its upper half; in the example this is (20,
        // 0, 20, 100).
        Bitmap src = Bitmap.createBitmap(newBitmap, canvas.getWidth() / 2 - pointerBitmap.getWidth() / 2,
                0, pointerBitmap.getWidth(), pointerBitmap.getHeight() / 2);

        recycleBmp(newBitmap);
        // Copies the crop into a bitmap of the pointer's full size, so the lower half stays
        // transparent and the hand still rotates about the same centre.
        newBitmap = Bitmap.createBitmap(pointerBitmap.getWidth(), pointerBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(newBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(src, 0, 0, null);
        return newBitmap;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int margin) {
        Paint paint = null;
        // Renders the interactive face without its background into an offscreen bitmap, then
        // scales it.
        Bitmap viewBmp = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas viewCanvas = new Canvas(viewBmp);
        viewCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint = new Paint();
        // With zero alpha and the default paint mode this rectangle leaves the new bitmap
        // unchanged.
        paint.setAlpha(0);
        viewCanvas.drawRect(0, 0, viewBmp.getWidth(), viewBmp.getHeight(), paint);
        drawInterNoBg(viewCanvas);
        // Both target dimensions use width - margin, so the result is square whatever the height;
        // width 400 and margin 40 give 360×360.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(viewBmp, width - margin,
                width - margin, true);
        recycleBmp(viewBmp);
        return scaledBitmap;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemList = new ArrayList<>();
        // The date tap area is 52 dp by 18 dp, centred on the background width and starting 2 dp
        // below the date top margin.
        int dateTabWidth = dp2px(mContext, 52);
        int dateTabHeight = dp2px(mContext, DAY_size);
        int dateLeft = mBackgroundBitmap.getWidth() / 2 - dateTabWidth / 2;
        int dateTop = dp2px(mContext, DATE_TOP_MARGIN + 2);
        ItemRectInfo dateItemInfo = createDateItemRectInfo(dateLeft, dateTop, dateTabWidth,
                dateTabHeight);
        itemList.add(dateItemInfo);
        // Slot rectangles use positions stored by the latest drawInfo, so they stay at 0,0 until
        // an interactive frame with slots has been drawn.
        if (mInfoNum == 1) {
            // With the newer wearable features each slot carries its complication tap action;
            // otherwise its type comes from the stored option key.
            if (getIsSupportWear20Feature()) {
                itemList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                itemList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                itemList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                itemList.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                itemList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        // month tab
        if (mInfoNum == 0 || mInfoNum == 2) {
            int monTabWidth = dp2px(mContext, 3 * 18 + 30);
            int monTabHeight = dp2px(mContext, DAY_size);
            int monLeft = mBackgroundBitmap.getWidth() / 2 - monTabWidth / 2;
            int monTop = dp2px(mContext, MONTH_TOP_MARGIN + 2);
            ItemRectInfo monthItemInfo = createDateItemRectInfo(monLeft, monTop, monTabWidth,
                    monTabHeight);
            itemList.add(monthItemInfo);
        }
        return itemList;
    }

    @Override
    public void unInit() {
        // The handler is cleared first so no queued refresh runs against recycled bitmaps.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mHourShadowBitmap);
        recycleBmp(mMinuteShadowBitmap);
        recycleBmp(mSecondShadowBitmap);

        recycleBmp(mAmCenterBitmap);
        recycleBmp(mAmLeftDateBitmap);
        recycleBmp(mAmRightDateBitmap);
        recycleBmp(mAmInfoBgBitmap);
        recycleBmp(mAmMonthBitmap);
        recycleBmp(mAmWeekBitmap);

        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mAmOptBottomBmp);
        recycleBmp(mAmOptLeftBmp);
        recycleBmp(mAmOptRightBmp);

        recycleBmp(mNullBmp);
        recycleBmp(mNegativeBmp);
        recycleBmp(mCDegreeBmp);
        recycleBmp(mFDegreeBmp);
        recycleBmp(mAddBmp);
        recycleBmp(mPercentBmp);

        recycleBmp(mMaoBmp);
        recycleBmp(mAmMaskBitmap);
        recycleBmp(mInfoBkgBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // Paints are dropped after the bitmaps; any later draw would need init to run again.
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }

        if (mAmWeekPaint != null) {
            mAmWeekPaint = null;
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

    private Bitmap getTimeZoneInfoBitmap() {
        // Square canvas with both sides set to the slot background's height.
        Bitmap bitmap = Bitmap.createBitmap(mInfoBkgBitmap.getHeight(),
                mInfoBkgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBkgBitmap, 0F, 0F, null);
        // First line is the short zone name, passing 6 as the length argument, with its baseline
        // 20 dp below the 18 dp top.
        String bmp_txt = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int centroid = mInfoBkgBitmap.getWidth() / 2;
        int top = dp2px(mContext, INFO_top_margin);
        mTextPaint.setShader(getInfoShader(bmp_txt, centroid, top, mTextPaint));
        canvas.drawText(bmp_txt, centroid, top + dp2px(mContext, Text_size), mTextPaint);

        String secondTime = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        int second_data_top = top + dp2px(mContext, Text_size + 1);
        // Both second-line shaders use the name line's top, so their gradient is anchored above
        // the second line.
        mTextPaint.setShader(getInfoShader(secondTime, centroid, top, mTextPaint));
        String secondTimeFlag = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        mIconPaint.setTextSize(dp2px(mContext, Text_size));
        mIconPaint.setShader(getInfoShader(secondTimeFlag, centroid, top, mIconPaint));

        // Time text and am/pm glyph are centred as a group. For centroid 80, text width 60 and
        // margin 10: group width 70, start 45, text centre 75 and glyph at 80 + 35 - 5 = 110.
        int margin = dp2px(mContext, Text_size) / 2;
        Rect rect = new Rect();
        mTextPaint.getTextBounds(secondTime, 0, secondTime.length(), rect);
        int halfTotalWidth = rect.width() + margin;

        int startLeft = centroid - halfTotalWidth / 2;
        canvas.drawText(secondTime, startLeft + rect.width() / 2, second_data_top + dp2px(mContext,
                Text_size), mTextPaint);
        canvas.drawText(secondTimeFlag, centroid + halfTotalWidth / 2 - margin / 2,
                second_data_top + dp2px(mContext, Text_size), mIconPaint);
        // Leaves the icon paint at the standard text size for the next slot render.
        mIconPaint.setTextSize(dp2px(mContext, Text_size));
        return bitmap;
    }

    private Bitmap getAmTimeZoneInfoBitmap() {
        // Ambient twin of getTimeZoneInfoBitmap, built from letter and digit bitmaps instead of
        // shaded text.
        Bitmap bitmap = Bitmap.createBitmap(mAmInfoBgBitmap.getHeight(),
                mAmInfoBgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBgBitmap, 0F, 0F, null);
        Bitmap shortNameBitmap = getSecondTimeIcon(CommonUtils.getShortNameFromTimeZone(mContext,
                mTimeZoneStr, 6));
        int show_left = mAmInfoBgBitmap.getWidth() / 2 - shortNameBitmap.getWidth() / 2;
        int show_top = dp2px(mContext, INFO_top_margin);
        // The letter image is centred and drawn 10 dp below the 18 dp top.
        canvas.drawBitmap(shortNameBitmap, show_left, show_top + dp2px(mContext,
                10), null);

        Bitmap secondTimeBitmap = getSecondTime(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr));
        // The time digits start 29 dp below the top, and the am/pm glyph baseline sits 13 dp below
        // that.
        int second_show_top = show_top + dp2px(mContext, 29);
        String secondTimeFlag =
                TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        // The flag is drawn at the day size, and the paint returns to the standard size before
        // returning.
        mAmIconPaint.setTextSize(dp2px(mContext, DAY_size));

        int margin = dp2px(mContext, DAY_size) / 2;

        // Group width is the digit image plus half the day size, which centres digits and flag
        // together, as in the interactive version.
        int halfTotalWidth = secondTimeBitmap.getWidth() + margin;

        canvas.drawBitmap(secondTimeBitmap, mAmInfoBgBitmap.getWidth() / 2 - halfTotalWidth / 2,
                second_show_top, null);
        canvas.drawText(secondTimeFlag,
                     mAmInfoBgBitmap.getWidth() / 2 + halfTotalWidth / 2 - margin / 2,
                     second_show_top + dp2px(mContext, 13),
                mAmIconPaint);

        mAmIconPaint.setTextSize(dp2px(mContext, Text_size));
        return bitmap;
    }


    /**
     * Renders an icon line and a value line onto the slot background. When air data is present and
     * the air icon is enabled, the PM icon is drawn beside the value.
     */
    private Bitmap getAirIconInfoBmp(String optName, String varStr) {
        int centroid = mInfoBkgBitmap.getWidth() / 2;
        int top = dp2px(mContext, INFO_top_margin);
        Shader shader = getInfoShader(optName, centroid, top, mIconPaint);
        mIconPaint.setShader(shader);
        int data_top = top + dp2px(mContext, INFO_mid_margin + Text_size);
        shader = getInfoShader(varStr, centroid, top, mTextPaint);
        mTextPaint.setShader(shader);

        Bitmap bitmap = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBkgBitmap, 0F, 0F, null);
        canvas.drawText(optName, centroid, top + dp2px(mContext, Text_size), mIconPaint);

        int startLeft = centroid;

        // Icon and text are centred as a group. For centroid 80, icon 20 and text 40: icon at x =
        // 50, and the text centre at 50 + 30 + 10 = 90, half the text width past the icon's right
        // edge.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int totalWidth = mPmIcon.getWidth() + rect.width();
            startLeft = centroid - totalWidth / 2;
            canvas.drawBitmap(mPmIcon, startLeft, data_top + dp2px(mContext, 5), null);

            startLeft = startLeft + totalWidth / 2 + mPmIcon.getWidth() / 2;
        }

        // Without the icon, startLeft stays at centroid, and the centre-aligned paint centres the
        // value there.
        canvas.drawText(varStr, startLeft, data_top + dp2px(mContext, Text_size), mTextPaint);
        return bitmap;
    }

    /**
     * Ambient air slot: icon text at the top and the value as digit bitmaps 29 dp below.
     */
    private Bitmap getAmAirIconInfoBmp(String icon_txt, String bmp_txt) {
        int centroid = mAmInfoBgBitmap.getWidth() / 2;

        int top = dp2px(mContext, INFO_top_margin);

        int data_top = top + dp2px(mContext, 29);

        Bitmap bitmap = Bitmap.createBitmap(mAmInfoBgBitmap.getWidth(),
               mAmInfoBgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBgBitmap, 0F, 0F, null);
        canvas.drawText(icon_txt, centroid, top + dp2px(mContext, Text_size), mAmIconPaint);
        Bitmap varBitmap = getNumBmp(0, 0, 0, bmp_txt);
        int statLeft = centroid;
        // When the icon is shown, it sits 1 dp above the digits, and the digits start at its right
        // edge.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            int totalWidth = varBitmap.getWidth() + mAmPmIcon.getWidth();
            statLeft = centroid - totalWidth / 2;
            canvas.drawBitmap(mAmPmIcon, statLeft, data_top - dp2px(mContext, 1), null);
            statLeft += mAmPmIcon.getWidth();

        }
        canvas.drawBitmap(varBitmap, statLeft, data_top, null);

        return bitmap;
    }

    /**
     * Centres the icon text and the value text on the slot background. Baselines fall at about 18
     * + 20 = 38 dp and 18 + 3 + 20 + 20 = 61 dp.
     */
    private Bitmap getIconInfoBmp(String optName, String valueStr) {
        int cX = mInfoBkgBitmap.getWidth() / 2;
        int cY = dp2px(mContext, INFO_top_margin);
        Shader shader = getInfoShader(optName, cX, cY, mIconPaint);
        mIconPaint.setShader(shader);
        int dataY = cY + dp2px(mContext, INFO_mid_margin + Text_size);
        shader = getInfoShader(valueStr, cX, cY, mTextPaint);
        mTextPaint.setShader(shader);

        Bitmap bitmap = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBkgBitmap, 0F, 0F, null);
        canvas.drawText(optName, cX, cY + dp2px(mContext, Text_size), mIconPaint);
        canvas.drawText(valueStr, cX, dataY + dp2px(mContext, Text_size), mTextPaint);

        return bitmap;
    }

    /**
     * Ambient value is built by getNumBmp and centred; if it is wider than the background its left
     * edge is clamped to 0.
     */
    private Bitmap getAmIconInfoBmp(String optName, String valueStr) {
        int cX = mAmInfoBgBitmap.getWidth() / 2;
        int cY = dp2px(mContext, INFO_top_margin);
        int dataY = cY + dp2px(mContext, 29);

        Bitmap bitmap = Bitmap.createBitmap(mAmInfoBgBitmap.getWidth(),
                mAmInfoBgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBgBitmap, 0F, 0F, null);
        canvas.drawText(optName, cX, cY + dp2px(mContext, Text_size), mAmIconPaint);
        Bitmap varBitmap = getNumBmp(0, 0, 0, valueStr);
        int leftMargin = cX - varBitmap.getWidth() / 2;

        canvas.drawBitmap(varBitmap, leftMargin >= 0 ? leftMargin : 0, dataY, null);

        return bitmap;
    }

    /**
     * Slot 1 maps to the left pair, 2 to the right pair and 3 to the bottom pair; any other number
     * changes nothing.
     */
    private void setOptBmp(int optNum, Bitmap bitmap, Bitmap amBitmap) {
        if (optNum == 1) {
            mOptLeftBmp = bitmap;
            mAmOptLeftBmp = amBitmap;
        } else if (optNum == 2) {
            mOptRightBmp = bitmap;
            mAmOptRightBmp = amBitmap;
        } else if (optNum == 3) {
            mOptBottomBmp = bitmap;
            mAmOptBottomBmp = amBitmap;
        }
    }

    /**
     * Both icon paints are reset first because the time-zone renderers change their text size.
     */
    private void refreshBitmapsDetail(String str, int optNum) {
        mIconPaint.setTextSize(dp2px(mContext, Text_size));
        mAmIconPaint.setTextSize(dp2px(mContext, Text_size));
        if (getIsSupportWear20Feature()) {
            // A slot with no drawing-info entry gets blank transparent 80 dp bitmaps, so the draw
            // methods always have something to draw.
            if (mDrawingInfoArrayList.size() <= optNum - 1) {
                setOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                        dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444),
                        Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                        dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                return;
            }

            // Complication data is looked up by the slot's complication id; a null result also
            // leaves the slot blank.
            ComplicationData complicationData = getComplicationData().
                    get(mDrawingInfoArrayList.get(optNum - 1).getComplicationId());
            if (complicationData != null) {
                boolean isEnableWidget = getIsASUSWidget(optNum - 1);

                // When the widget check passes, the slot uses this class's own layouts, chosen by
                // option name: time zone, air, or generic icon-and-value.
                if (isEnableWidget) {
                    String iconText = getAsusIconString(optNum - 1);
                    String valueStr = getAsusInfoString(optNum - 1);
                    if ("Second time zone".equals(str)) {
                        setOptBmp(optNum, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    } else if ("air_pollution".equals(str)) {
                        setOptBmp(optNum, getAirIconInfoBmp(iconText, valueStr),
                                getAmAirIconInfoBmp(iconText, valueStr));
                    } else {
                        setOptBmp(optNum, getIconInfoBmp(iconText, valueStr),
                                getAmIconInfoBmp(iconText, valueStr));
                    }
                } else {
                    // Otherwise the base class's rendered complication bitmap is centred on each
                    // mode's slot background; the same bitmap is used in both modes.
                    Bitmap targetBmp = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(),
                            mInfoBkgBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas targetCan = new Canvas(targetBmp);
                    targetCan.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                            | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                    targetCan.drawBitmap(mInfoBkgBitmap, 0F, 0F, null);

                    Bitmap bmp = getNonAsusBitmap(optNum - 1);
                    float xc = ((float) mInfoBkgBitmap.getWidth() - (float) bmp.getWidth()) / 2;
                    float yc = ((float) mInfoBkgBitmap.getHeight() - (float) bmp.getHeight()) / 2;
                    targetCan.drawBitmap(bmp, xc, yc, null);

                    Bitmap amTargetBmp = Bitmap.createBitmap(mAmInfoBgBitmap.getWidth(),
                            mAmInfoBgBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas amTargetCan = new Canvas(amTargetBmp);
                    amTargetCan.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                            | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                    amTargetCan.drawBitmap(mAmInfoBgBitmap, 0F, 0F, null);
                    amTargetCan.drawBitmap(bmp,
                            ((float) mAmInfoBgBitmap.getWidth() - (float) bmp.getWidth()) / 2,
                            ((float) mAmInfoBgBitmap.getHeight() - (float) bmp.getHeight()) / 2,
                            null);
                    setOptBmp(optNum, targetBmp, amTargetBmp);
                }
            } else {
                setOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                        dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444),
                        Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                                dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
            }
        } else {
            // Without the newer features, the icon and value come from the stored option name.
            String strIcon = getIconFromOption(str);
            String strValue = getValueFromOption(str);

            if ("Second time zone".equals(str)) {
                setOptBmp(optNum, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
            } else if ("air_pollution".equals(str)) {
                setOptBmp(optNum, getAirIconInfoBmp(strIcon, strValue),
                        getAmAirIconInfoBmp(strIcon, strValue));
            } else {
                setOptBmp(optNum, getIconInfoBmp(strIcon, strValue),
                        getAmIconInfoBmp(strIcon, strValue));
            }
        }
    }

    private PendingIntent getInfoAction(int infoNum) {
        int dataBaseIndex = infoNum - 1;
        // Slot n reads the provider key at index n - 1. A key with no complication data has no tap
        // action.
        ComplicationData complicationData = getComplicationData().
                get(getProviderInfo().keyAt(dataBaseIndex));
        return complicationData == null ? null : complicationData.getTapAction();
    }

    /**
     * Two-stop version of getTextShader's vertical gradient, spanning from top to top plus the
     * measured text height.
     */
    private Shader getInfoShader(String str, int centroid, int top, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        int left = (int) (centroid + rect.width() / 2);
        int bottom = top + rect.height();
        return new LinearGradient(left, top, left, bottom, new int[]{Color.parseColor("#cbf7fc")
                , Color.parseColor("#66eaff")},
                null, Shader.TileMode.MIRROR);
    }

    /**
     * The tap rectangle is the slot background's bounds at (x, y), inset by 7 dp on each side; for
     * a 160 px background at x = 20 with a 7 px inset it runs from 27 to 173.
     */
    private ItemRectInfo getItemRectInfo(int x, int y) {
        int margin = dp2px(mContext, 7);
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        Rect mRect = new Rect(x + margin, y + margin,
                mInfoBkgBitmap.getWidth() + x - margin, mInfoBkgBitmap.getHeight() + y - margin);
        itemRectInfo.rect = mRect;
        return itemRectInfo;
    }

    // Builds the value from digit bitmaps, with an optional minus sign and unit glyph.
    private Bitmap getNumBmp(int negMargin, int numMargin, int unitMargin, String str) {

        // Null, empty, "-/-" and "none" all return the shared no-data bitmap itself rather than a
        // new one.
        if (str == null || str.equals("-/-")
                || str.length() < 1 || str.equals("none")) {
            return mNullBmp;
        }

        String strNum;
        Bitmap negBmp = null;
        // A leading minus becomes the minus glyph and is removed from the digits.
        if (str.substring(0, 1).equals("-")) {
            negBmp = mNegativeBmp;
            strNum = str.substring(1);
        } else {
            strNum = str;
        }
        String unit = "";
        Bitmap uintBmp = null;
        // The unit is read from the last character of the whole string. Percent, Celsius (℃),
        // Fahrenheit (℉) and plus become glyphs and are removed from the digits; any other last
        // character is kept as a digit.
        unit = str.substring(str.length() - 1);
        if (unit.equals("%")) {
            uintBmp = mPercentBmp;
            strNum = strNum.substring(0, strNum.length() - 1);
        } else if (unit.equals("\u2103")) {
            uintBmp = mCDegreeBmp;
            strNum = strNum.substring(0, strNum.length() - 1);
        } else if (unit.equals("\u2109")) {
            uintBmp = mFDegreeBmp;
            strNum = strNum.substring(0, strNum.length() - 1);
        } else if (unit.equals("+")) {
            uintBmp = mAddBmp;
            strNum = strNum.substring(0, strNum.length() - 1);
        }
        // Every digit is assumed to be as wide as the "0" bitmap; that bitmap is loaded only to
        // measure and then recycled.
        final Bitmap zeroBmp = getAmNom(0);
        int numWidth = zeroBmp.getWidth();
        int mNumHeight = zeroBmp.getHeight();
        recycleBmp(zeroBmp);
        // For example, "-12%" with zero margins is 2 digit widths plus the minus and percent glyph
        // widths.
        int mNumWidth = numWidth * strNum.length()
                + (strNum.length() - 1) * dp2px(mContext, numMargin);
        if (negBmp != null) {
            mNumWidth += negBmp.getWidth() + dp2px(mContext, negMargin);
        }
        if (uintBmp != null) {
            mNumWidth += dp2px(mContext, unitMargin) + uintBmp.getWidth();
        }

        Bitmap bitmap;
        // A colon replaces one digit width with the colon glyph's width; "12:30" is 4 digit widths
        // plus the colon, assuming a single colon.
        if (strNum.contains(":")) {
            mNumWidth = mNumWidth + mMaoBmp.getWidth() - numWidth;
        }
        bitmap = Bitmap.createBitmap(mNumWidth, mNumHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int start_left = 0;
        int start_top = 0;
        if (negBmp != null) {
            canvas.drawBitmap(negBmp, start_left, start_top, null);
            start_left += negBmp.getWidth() + dp2px(mContext, negMargin);
        }
        Bitmap numBmp;
        int i = 0;
        // A character that is neither a digit nor a colon makes parseInt throw, and the method
        // returns the no-data bitmap instead.
        try {
            for (i = 0; i < strNum.length(); i++) {
                if (strNum.substring(i, i + 1).equalsIgnoreCase(":")) {
                    canvas.drawBitmap(mMaoBmp, start_left, start_top, null);
                    start_left += mMaoBmp.getWidth();
                } else {
                    numBmp = getAmNom(Integer.parseInt(strNum.substring(i, i + 1)));
                    canvas.drawBitmap(numBmp, start_left, start_top, null);
                    // After the last digit the advance uses unitMargin, so the unit glyph sits at
                    // the position reached.
                    if (i < strNum.length() - 1) {
                        start_left += numWidth + dp2px(mContext, numMargin);
                    } else {
                        start_left += numWidth + dp2px(mContext, unitMargin);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNumBmp error .str:" + str);
            e.printStackTrace();
            return mNullBmp;
        }
        if (uintBmp != null) {
            canvas.drawBitmap(uintBmp, start_left, start_top, null);
        }
        return bitmap;
    }

    /**
     * The width assumes exactly one colon among the characters: "10:45" is 4 digit widths plus the
     * colon glyph.
     */
    private Bitmap getSecondTime(String secondTime) {
        Bitmap bitmap0 = getAmNom(0);
        int w = bitmap0.getWidth();
        int h = bitmap0.getHeight();
        recycleBmp(bitmap0);
        Bitmap bitmap = Bitmap.createBitmap(w * (secondTime.length() - 1) + mMaoBmp.getWidth(),
                h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int start = 0;
        int top = 0;
        for (int i = 0; i < secondTime.length(); i++) {
            String letter = secondTime.substring(i, i + 1);
            if (letter.equals(":")) {
                Bitmap bmp = mMaoBmp;
                canvas.drawBitmap(bmp, start, top, null);
                start += bmp.getWidth();
            } else {
                Bitmap bmp = getAmNom(Integer.parseInt(letter));
                canvas.drawBitmap(bmp, start, top, null);
                start += w;
            }
        }
        return bitmap;
    }

    /**
     * Resource names are built directly from the given text, so the text must already be lower
     * case, as the callers ensure.
     */
    private Bitmap getAmWeek(String week) {
        return readBitMap("asus_watch_week_" + week + "_am");
    }

    private Bitmap getAmMonth(String month) {
        return readBitMap("asus_watch_mon_" + month + "_am");
    }

    /**
     * Letters are lower-cased before forming the resource name, so callers may pass either case.
     */
    private Bitmap getAmLetter(String letter) {
        return readBitMap("asus_watch_" + letter.toLowerCase());
    }

    private Bitmap getAmNom(int num) {
        return readBitMap("asus_watch_num_" + num + "_am");
    }

    private Bitmap getAmDate(int date) {
        return readBitMap("asus_watch_date_num_" + date + "_am");
    }

    /**
     * Each character becomes a letter bitmap; every letter advances by the width of "A", and the
     * bitmap is as tall as "A".
     */
    private Bitmap getSecondTimeIcon(String timeStr) {
        Bitmap bitmap0 = getAmLetter("A");
        int w = bitmap0.getWidth();
        int h = bitmap0.getHeight();
        recycleBmp(bitmap0);
        Bitmap bitmap = Bitmap.createBitmap(w * timeStr.length(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int start = 0;
        int top = 0;
        for (int i = 0; i < timeStr.length(); i++) {
            String str = timeStr.substring(i, i + 1);
            Bitmap bmp = getAmLetter(str);
            canvas.drawBitmap(bmp, start, top, null);
            start += w;

        }
        return bitmap;
    }
}

/*
 * Renders an analog watch face with hour, minute and second pointers, a two-bitmap day number, a
 * month image, a weekday image and up to three information slots. Slot bitmaps are built ahead of
 * time by refreshBitmaps and setOptBmp, then blitted by drawInfos, which also records each slot's
 * top-left corner for getItemsInfo to turn into tap rectangles. Date, info and hour/minute layers
 * are cached in the base class's reuse bitmap and redrawn only when the base allows it, while the
 * second pointer is drawn on each interactive frame. A handler reschedules itself at each minute
 * boundary to redraw a "Second time zone" slot, and also runs a delayed full slot refresh after
 * the face becomes visible.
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
import android.util.SparseArray;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Minimalist_c extends WatchFaceModuleBase {
    private static final String TAG = "Minimalist";

    /**
     * Number of theme paint lists handed to the complication renderer in initComplication.
     */
    private static final int THEME_COUNT = 4;

    /**
     * Message that redraws the "Second time zone" slot and reschedules itself for the next minute
     * boundary while visible.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Message that runs refreshBitmaps; onVisibilityChanged sends it 50 ms after the face becomes
     * visible.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * One minute in milliseconds, used to align the time-zone redraw to the start of each minute.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final int TEXT_INFO_ICON_SIZE = 16;
    private static final int Text_info_data_size = 16;
    private static final int Text_info_icon_size = 22;
    private static final int WEEK_TOP_MARGIN = 57;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int info_top_margin = 8;
    private static final int circle_top_circle_margin_top = 58;
    private static final int info_mid_margin = 3;
    private static final int DAY_TOP_MARGIN = 172;
    private static final int DAY_MONTH_MID_MARGIN = 24;
    private static final int circle_left_circle_margin_left = 55;

    // info bitmap
    private static final int INFO_RADIUS = 62;

    /**
     * Slot bitmap side in pixels, set first in init because initComplication and the bitmap
     * builders size their output from it.
     */
    private int mInfoLength;

    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mWeekBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mMonthBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mInfoBackground1Bitmap;
    private Bitmap mInfoBackground2Bitmap;
    private Bitmap mInfoBackground3Bitmap;
    private Paint mIconPaint;
    private Paint mInfoPaint;
    private Bitmap mLeftBitmap;
    private Bitmap mLeftAmBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mRightAmBitmap;
    private Bitmap mBottomBitmap;
    private Bitmap mBottomAmBitmap;

    /**
     * Top-left corners of slots 1, 2 and 3, written by drawInfos each time it lays out slots and
     * read by getItemsInfo; they stay 0 until drawInfos has run.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Created with only a callback, so it posts to the looper of the thread that constructs this
     * object.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public int getFreshTime() {
        // 1000 ms when TimeUtils reports tick mode, 100 ms otherwise, so a non-ticking second
        // pointer is redrawn ten times a second.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // The else-if chain redraws only the first of slots 1 to 3 that holds "Second
                    // time zone"; the same bitmap is used for both the normal and ambient
                    // variants.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBitmap(), getTimeZoneBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBitmap(), getTimeZoneBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneBitmap(), getTimeZoneBitmap());
                    }

                    // Reschedules only while visible; onVisibilityChanged removes the pending
                    // message when hidden and refreshBitmaps restarts it. Example: at
                    // currentTimeMillis % 60000 = 42500 the delay is 17500 ms, landing on the next
                    // whole minute.
                    if (mVisible) {
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS -
                                (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Clearing first keeps at most one pending update even if this message was
                        // also sent directly by RefreshBitmapDetail.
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

    // 初始化复杂功能
    private void initComplication() {
        // Builds THEME_COUNT lists, each with one white 16-size centered paint per slot reported
        // by ConstValue for this face id.
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        for (int i=0; i<THEME_COUNT; i++) {
            ArrayList<Paint> itemThemePaintList = new ArrayList<>();
            for (int index=0; index< ConstValue.getTotalSlotNumber(mId); index++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        16, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                // SRC_IN keeps each source pixel's alpha and replaces its color with the paint
                // color, so icons drawn with these paints come out as solid white shapes.
                PorterDuffColorFilter porterDuffColorFilter =
                        new PorterDuffColorFilter(paint.getColor(),PorterDuff.Mode.SRC_IN);
                paint.setColorFilter(porterDuffColorFilter);
                itemThemePaintList.add(paint);
            }
            paintList.add(itemThemePaintList);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.
                ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // Slots are square at mInfoLength pixels, with a 4 dp gap between icon and text, a 22 dp
        // icon when text is shown and a 45 dp icon when the icon stands alone.
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoLength);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoLength);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 22));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 45));
    }

    @Override
    public void init(boolean ambientDrawFlag, String setting) {
        // Must come before any slot bitmap is built, since every builder and initComplication size
        // their output from mInfoLength.
        mInfoLength = dp2px(mContext, INFO_RADIUS);

        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Text_info_icon_size, Color.WHITE, Paint.Align.CENTER);

        mInfoPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoCondensedFace(),
                Text_info_data_size, Color.WHITE, Paint.Align.CENTER);

        // Bitmaps and the two paints are ready before the base init runs; initComplication follows
        // it and uses mContext, mId and mNonAsusWidgetUIInfo.
        super.init(ambientDrawFlag, setting);
        initComplication();
    }

    @Override
    public void unInit() {
        // Dropping all pending messages first keeps a queued refresh from drawing into bitmaps
        // that are recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);

        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);

        recycleBmp(mWeekBitmap);

        recycleBmp(mAmBackgroundBitmap);

        recycleBmp(mMonthBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);

        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        recycleBmp(mLeftBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mBottomAmBitmap);

        // Only the references are cleared; init creates fresh paints on the next start.
        if (mIconPaint != null) {
            mIconPaint = null;
        }

        if (mInfoPaint != null) {
            mInfoPaint = null;
        }
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onVisibilityChanged(boolean isVisibility) {
        super.onVisibilityChanged(isVisibility);
        Log.d(TAG, "onVisibilityChanged: " + isVisibility);
        if (isVisibility) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            // The refresh is delayed 50 ms, and any earlier pending refresh is removed so quick
            // visibility flips run it once.
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the minute-aligned time-zone updates; they are restarted when refreshBitmaps
            // next meets a "Second time zone" slot.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);

        // On low-bit ambient screens both info paints lose anti-aliasing in ambient mode and
        // regain it on leaving; paints must already exist from init.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mInfoPaint.setAntiAlias(antiAlias);
        }

        // Leaving ambient rebuilds all slot bitmaps so their content is current in interactive
        // mode.
        if (!inAmbientMode) {
            refreshBitmaps();
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // In ambient mode only the time-zone slot is rebuilt on each tick, with the same
        // first-match rule as the handler; other slots keep their bitmaps.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBitmap(), getTimeZoneBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBitmap(), getTimeZoneBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBitmap(), getTimeZoneBitmap());
        }
    }

    @Override
    public void refreshBitmaps() {
        // Builds slot bitmaps for slots 1 through mInfoNum; any value other than 1, 2 or 3 leaves
        // all slot bitmaps unchanged.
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

    /**
     * Slot 1 maps to the left pair, 2 to the right pair and 3 to the bottom pair of fields; other
     * numbers are ignored. Each pair holds the normal and the ambient bitmap.
     */
    private void setOptBmp(int optNum, Bitmap img, Bitmap img_am) {
        if (optNum == 1) {
            mLeftBitmap = img;
            mLeftAmBitmap = img_am;
        } else if (optNum == 2) {
            mRightBitmap = img;
            mRightAmBitmap = img_am;

        } else if (optNum == 3) {
            mBottomBitmap = img;
            mBottomAmBitmap = img_am;
        }
    }

    /**
     * Draws the icon glyph centered 30 dp from the top and the value text 19 dp below it, limited
     * to the slot width minus 12 dp, on a transparent square.
     */
    private Bitmap getIconInfoBmp(String icon, String text) {
        Bitmap iconInfo = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas draw = new Canvas(iconInfo);
        draw.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int x = mInfoLength / 2;
        int icon_y = dp2px(mContext, 30);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        draw.drawText(icon, x, icon_y, mIconPaint);

        // The text baseline sits 16 + 3 = 19 dp below the icon baseline.
        int infoY = icon_y + dp2px(mContext, Text_info_data_size + info_mid_margin);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        drawSingleInfo(draw, text, x, infoY, mInfoLength - dp2px(mContext, 12),
                Text_info_data_size, mInfoPaint);
        return iconInfo;
    }

    /**
     * Same layout as getIconInfoBmp, but when an air reading exists and the air icon is enabled a
     * small pollution icon is placed left of the text.
     */
    private Bitmap getAirIconInfoBmp(String icon, String text) {
        Bitmap iconInfo = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas draw = new Canvas(iconInfo);
        draw.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int x = mInfoLength / 2;
        int icon_y = dp2px(mContext, 30);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        draw.drawText(icon, x, icon_y, mIconPaint);

        int infoY = icon_y + dp2px(mContext, Text_info_data_size + info_mid_margin);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        int xPos = x;
        // Centers icon plus air text as one unit. Example: x = 31, icon width 10, text width 30
        // gives aoWidth 40, icon left at 11, and text center at 11 + 20 + 5 = 36, that is x plus
        // half the icon width.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rt =  new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rt);
            int aoWidth = (mPmIcon.getWidth()) + rt.width();
            xPos = x - aoWidth / 2;
            // Vertically centers the icon on the text, counting about three quarters of the text
            // size as its visible height above the baseline.
            float aoHeight = dp2px(mContext, Text_info_data_size) * 0.75f + mPmIcon.getHeight();
            draw.drawBitmap(mPmIcon, xPos, infoY - aoHeight / 2.0f, null);
            xPos = xPos + aoWidth / 2 + mPmIcon.getWidth() / 2;
        }
        draw.drawText(text, xPos, infoY, mInfoPaint);
        return iconInfo;
    }

    /**
     * Ambient twin of getAirIconInfoBmp that draws the ambient pollution icon in place of the
     * normal one.
     */
    private Bitmap getAmAirIconInfoBmp(String icon, String text) {
        Bitmap iconInfo = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas draw = new Canvas(iconInfo);
        draw.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int x = mInfoLength / 2;
        int icon_y = dp2px(mContext, 30);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        draw.drawText(icon, x, icon_y, mIconPaint);

        int infoY = icon_y + dp2px(mContext, Text_info_data_size + info_mid_margin);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        int xPos = x;
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rt =  new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rt);
            int aoWidth = (mAmPmIcon.getWidth()) + rt.width();
            xPos = x - aoWidth / 2;
            float aoHeight = dp2px(mContext, Text_info_data_size) * 0.75f + mAmPmIcon.getHeight();
            draw.drawBitmap(mAmPmIcon, xPos, infoY - aoHeight / 2.0f, null);
            xPos = xPos + aoWidth / 2 + mAmPmIcon.getWidth() / 2;
        }
        draw.drawText(text, xPos, infoY, mInfoPaint);
        return iconInfo;
    }

    /**
     * Uses ARGB_8888, unlike the 4444 slot bitmaps, and draws a city short name of up to 6
     * characters on top with the target zone's time and AM/PM glyph below.
     */
    private Bitmap getTimeZoneBitmap() {
        Bitmap iconInfo = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas draw = new Canvas(iconInfo);
        draw.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        String cityInfo = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int city_x = mInfoLength / 2;
        int city_y = dp2px(mContext, 30);
        // The city name uses the info font at the larger 22 dp size; the time row below switches
        // both paints to 16 dp.
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        draw.drawText(cityInfo, city_x, city_y, mInfoPaint);

        String time = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        int time_y = city_y + dp2px(mContext, Text_info_data_size + info_mid_margin);
        String unit = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        // The AM/PM glyph is given a fixed width of half of 16 dp, whatever its measured width.
        int unitOffset = (dp2px(mContext, TEXT_INFO_ICON_SIZE)) / 2;

        Rect rt =  new Rect();
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        mInfoPaint.getTextBounds(time, 0, time.length(), rt);

        // Centers time plus glyph as one unit. Example: unitOffset 8, time width 40, city_x 31
        // gives transitBitmapLeft 7, time centered at 27 and glyph centered at 31 + 24 - 4 = 51,
        // so the pair spans 7 to 55.
        int timeOffset = unitOffset + rt.width();
        int transitBitmapLeft = city_x - timeOffset / 2;

        draw.drawText(time, transitBitmapLeft + rt.width() / 2, time_y, mInfoPaint);
        draw.drawText(unit, city_x + timeOffset / 2 - unitOffset / 2, time_y, mIconPaint);

        return iconInfo;
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient mode draws its own background and then the shared layers; drawInterNoBkg skips
        // the second pointer because mAmbient is set.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);

        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }

    @Override
    public void drawPeekView(Canvas canvas, int left, int right, int bottom) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int left, int right, int bottom) {

    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base implementation runs first, then the background covers the whole canvas from the
        // origin.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    private void drawInterNoBkg(Canvas canvas) {
        int realWidth = canvas.getWidth();
        int realHeight = canvas.getHeight();
        float centerX = realWidth / 2.0f;
        float centerY = realHeight / 2.0f;

        // Date, slots and hour/minute pointers are drawn into the shared reuse bitmap only when
        // the base reports it needs updating; otherwise the cached bitmap is reused as is.
        if (getIsEnableUpdateReuseView(realWidth, realHeight)) {
            drawDate(reuseViewCanvas, realWidth);
            // In screenshot mode the slots and the weekday image are left out of the cached layer.
            if (!getIsScreenShotModeEnabled()) {
                drawInfos(reuseViewCanvas, realWidth);
            }

            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap,
                    TimeUtils.getHrRot(), centerX, centerY);
            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap,
                    TimeUtils.getMinRot(), centerX, centerY);
        }

        // The cached layer is copied on each call whether or not it was just redrawn.
        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);

        // The second pointer is drawn straight on the output canvas, never into the cache, so it
        // moves without redrawing the other layers.
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap,
                    TimeUtils.getSecRot(), centerX, centerY);
        }
    }

    private void drawInfos(Canvas canvas, int mapWidth) {
        // With no slots only the weekday is shown; one slot sits at the top center, two slots sit
        // left and right at mid height with the weekday, three slots add slot 3 at the top without
        // the weekday.
        if (mInfoNum == 0) {
            drawWeek(canvas, mapWidth);
        } else if (mInfoNum == 1) {
            canvas.drawBitmap(mInfoBackground1Bitmap, 0, 0, null);
            // Horizontal center of the background minus half a slot gives the slot's left edge;
            // with a 62 px slot on a 360 px background that is 149.
            float x = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            float y = dp2px(mContext, circle_top_circle_margin_top);
            drawInformation(x, y, canvas, 1);
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
        } else if (mInfoNum == 2) {
            canvas.drawBitmap(mInfoBackground2Bitmap, 0, 0, null);
            drawWeek(canvas, mapWidth);
            float x1 = dp2px(mContext, circle_left_circle_margin_left);
            // The background width is also used for the vertical center, giving the same 149 px
            // top in the 360 px example.
            float y1 = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            drawInformation(x1, y1, canvas, 1);
            mOptLeft_left = (int) x1;
            mOptLeft_top = (int) y1;

            // Mirrors the left slot: the right slot ends 55 dp from the right edge.
            float x2 = mBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left)
                    - mInfoLength;
            float y2 = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            drawInformation(x2, y2, canvas, 2);
            mOptRight_left = (int) x2;
            mOptRight_top = (int) y2;

            drawWeek(canvas, mapWidth);
        } else if (mInfoNum == 3) {
            canvas.drawBitmap(mInfoBackground3Bitmap, 0, 0, null);
            float x1 = dp2px(mContext, circle_left_circle_margin_left);
            float y1 = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            drawInformation(x1, y1, canvas, 1);
            mOptLeft_left = (int) x1;
            mOptLeft_top = (int) y1;

            float x2 = mBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left)
                    - mInfoLength;
            float y2 = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            drawInformation(x2, y2, canvas, 2);
            mOptRight_left = (int) x2;
            mOptRight_top = (int) y2;

            float x = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            float y = dp2px(mContext, circle_top_circle_margin_top);
            drawInformation(x, y, canvas, 3);
            mOptTop_left = (int) x;
            mOptTop_top = (int) y;
        }
    }

    /**
     * Chooses the ambient or normal bitmap of the given slot from mAmbient at draw time; both were
     * built together by setOptBmp.
     */
    private void drawInformation(float x, float y, Canvas canvas, int num) {
        if (num == 1) {
            canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, x, y, null);
        } else if (num == 2) {
            canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, x, y, null);
        } else if (num == 3) {
            canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, x, y, null);
        }
    }

    /**
     * The weekday image is centered on the canvas 57 dp from the top and skipped while no image
     * has been loaded.
     */
    private void drawWeek(Canvas canvas, int mapWidth) {
        int pay_for_week_x = mapWidth / 2;
        int pay_for_week_y = dp2px(mContext, WEEK_TOP_MARGIN);
        if (mWeekBitmap != null) {
            int left = pay_for_week_x - mWeekBitmap.getWidth() / 2;
            canvas.drawBitmap(mWeekBitmap, left, pay_for_week_y, null);
        }
    }

    private void drawDate(Canvas canvas, int mapWidth) {
        // The two day-number bitmaps meet at the horizontal center: the left one ends there and
        // the right one starts there.
        int left_date_left = mapWidth / 2 - mLeftDateBitmap.getWidth();
        int right_date_left = mapWidth / 2;

        int date_top = dp2px(mContext, DAY_TOP_MARGIN);

        canvas.drawBitmap(mLeftDateBitmap, left_date_left, date_top, null);
        canvas.drawBitmap(mRightDateBitmap, right_date_left, date_top, null);

        int month_left = mapWidth / 2 - mMonthBitmap.getWidth() / 2;
        // The month image sits 24 dp below the bottom of the day-number bitmaps, centered
        // horizontally.
        int month_top = date_top + mLeftDateBitmap.getHeight() + dp2px(mContext, DAY_MONTH_MID_MARGIN);
        canvas.drawBitmap(mMonthBitmap, month_left, month_top, null);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Reloads weekday, day-number and month images from TimeUtils; drawDate and getItemsInfo
        // read these fields.
        mWeekBitmap = getWeekBmp();
        mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        mMonthBitmap = getMonthNomBmp(TimeUtils.getMonth(mContext).toLowerCase());
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Color index is zero-based while the second-pointer resources are numbered from 1, so
        // mColor 0 loads suffix 1.
        mInteractiveSecondPointerBitmap =
                readBitMap("asus_watch_Pointer_second_" + (mColor + 1));
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();
        // The date tap rectangle starts at 165 dp, 7 dp above the drawn digits, and its height
        // adds 31 dp so its bottom matches the drawn month: 165 + 31 = 172 + 24.
        int left = mBackgroundBitmap.getWidth() / 2 - mMonthBitmap.getWidth() / 2;
        int pay_for_month_top = dp2px(mContext, 165);
        ItemRectInfo dateRectInfo = createDateItemRectInfo(left, pay_for_month_top,
                mMonthBitmap.getWidth(), mLeftDateBitmap.getHeight() +
                        dp2px(mContext, 31) + mMonthBitmap.getHeight());
        itemsInfo.add(dateRectInfo);

        // Slot rectangles use positions recorded by the last drawInfos; with complication support
        // they carry the provider's tap action, otherwise an item type derived from the option
        // name.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                itemsInfo.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemsInfo.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        // The weekday rectangle is added only for layouts that draw the weekday, starting 2 dp
        // above its drawn top at 57 dp.
        if ((mInfoNum == 0) || (mInfoNum == 2)) {
            int pay_for_week_left = mBackgroundBitmap.getWidth() / 2 - mWeekBitmap.getWidth() / 2;
            int pay_for_week_top = dp2px(mContext, 55);
            ItemRectInfo weekRectInfo = createDateItemRectInfo(pay_for_week_left, pay_for_week_top,
                    mWeekBitmap.getWidth(), mWeekBitmap.getHeight());
            itemsInfo.add(weekRectInfo);
        }
        return itemsInfo;
    }

    /**
     * Maps the 1-based slot to the complication id at index num - 1 of the provider info and
     * returns that complication's tap action, or null when it has no data.
     */
    private PendingIntent getInfoAction(int num) {
        PendingIntent tapAction = null;
        SparseArray<ComplicationData> complicationDataSparseArray = getComplicationData();

        int complicationId = getProviderInfo().keyAt(num - 1);

        ComplicationData complicationData = complicationDataSparseArray.get(complicationId);
        if (complicationData != null) {
            tapAction = complicationData.getTapAction();
        }
        return tapAction;
    }

    /**
     * The rectangle is a square of mInfoLength pixels anchored at the given top-left corner.
     */
    private ItemRectInfo getItemRect(int x, int y) {
        ItemRectInfo itemRect = new ItemRectInfo();
        Rect rect = new Rect();
        rect.set(x, y, x + mInfoLength, y + mInfoLength);
        itemRect.rect = rect;
        return itemRect;
    }

    /**
     * Complication slots get type UNKNOWN and act through the tap action alone.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Legacy slots carry no tap action; their type comes from the option name.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String opt) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    /**
     * Builds the normal and ambient bitmaps for one slot from its option: time zone, air
     * pollution, or a value slot that is either a complication or an icon-and-text pair.
     */
    private void RefreshBitmapDetail(String opt, int index) {
        String icon = getIconFromOption(opt);
        String text = getValueFromOption(opt);

        if ("Second time zone".equals(opt)) {
            setOptBmp(index, getTimeZoneBitmap(), getTimeZoneBitmap());
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            // Sending the update at once starts the minute-aligned loop that keeps this slot
            // current.
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(index, getAirIconInfoBmp(icon, text), getAmAirIconInfoBmp(icon, text));
        } else {
            if (getIsSupportWear20Feature()) {
                // A slot with no drawing entry, or whose complication has no data yet, gets an
                // empty transparent square of the slot size so drawInformation still has a bitmap
                // to draw.
                if (mDrawingInfoArrayList.size() > (index - 1)) {
                    SparseArray<ComplicationData> complicationDataSparseArray = getComplicationData();
                    ComplicationData complicationData = complicationDataSparseArray.get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
                    if (complicationData != null) {
                        // Slots flagged by getIsASUSWidget are drawn with the local icon-and-text
                        // layout; other complications are rendered by the base class.
                        if (getIsASUSWidget(index - 1)) {
                            setOptBmp(index, getIconInfoBmp(getAsusIconString(index - 1),
                                    getAsusInfoString(index - 1)),
                                    getIconInfoBmp(getAsusIconString(index - 1),
                                            getAsusInfoString(index - 1)));
                        } else {
                            setOptBmp(index, getNonAsusBitmap(index - 1), getNonAsusBitmap(index - 1));
                        }
                    } else {
                        setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                                dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444),
                                Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                                        dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
                    }
                } else {
                    setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                            dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                                    dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(index, getIconInfoBmp(icon, text), getIconInfoBmp(icon, text));
            }
        }
    }

    private Bitmap getWeekBmp() {
        // The weekday name from TimeUtils is lowercased to form the resource name.
        return readBitMap("asus_watch_a_date_" + TimeUtils.getWeek(mContext).toLowerCase());
    }

    private Bitmap getMonthNomBmp(String month) {
        return readBitMap("asus_watch_b_month_" + month);
    }

    private Bitmap getDateNomBmp(int date) {
        // The day digit is appended directly to the resource name with no separator.
        return readBitMap("asus_watch_b_date_nom" + date);
    }

}

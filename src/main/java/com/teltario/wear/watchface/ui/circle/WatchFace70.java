/*
 * Draws an analog watch face made of a background, the day-of-month digits with the month under
 * them, a weekday image, up to three circular info slots, and hour, minute and second hands. The
 * hour and minute layers are painted into a reused bitmap, while the second hand and the centre
 * cap are painted on top on every frame. refreshBitmaps prerenders each slot into a square bitmap,
 * picking a builder per option: second time zone, air pollution, or a generic icon and text or
 * complication. drawOptions draws these bitmaps and records their positions, which getItemsInfo
 * later turns into tap rectangles. A Handler rebuilds the time zone slot at each minute boundary
 * while visible, and posts a delayed full refresh when the face becomes visible.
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
import com.teltario.wear.watchfacemodulemgr.WidgetData;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Face module whose layout depends on mInfoNum (0 to 3 slots) and on the option strings mOpt1 to
 * mOpt3 held by the base class. Sizes below are in dp and are converted with dp2px before use.
 */
public class WatchFace70 extends WatchFaceModuleBase {

    private static final String TAG = "WatchFace70";

    /**
     * Gap in dp between icon and text, passed to the complication renderer in initComplication.
     */
    private static final int INFO_MID_MARGIN = 4;

    /**
     * Extra vertical gap in dp between the icon row and the value row inside a slot bitmap.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * Side length in dp of every square slot bitmap and tap rectangle; slot bitmaps, mInfoWidth
     * and the item rectangles all derive from it.
     */
    private static final int CIRCLE_WIDTH = 74;
    /**
     * Horizontal inset in dp of the left slot from the left edge and of the right slot from the
     * right edge, used when two or three slots are shown.
     */
    private static final int CIRCLE_LEFT_MARGIN = 37;
    /**
     * Top in dp of the single centred slot (mInfoNum 1) and of the bottom slot (mInfoNum 3).
     */
    private static final int CIRCLE_TOP_MARGIN = 148;
    private static final int ICON_SIZE = 29;
    private static final int INFO_TOP_MARGIN = 7;
    private static final int TEXT_INFO_ICON_SIZE = 19;
    private static final int TEXT_SIZE = 19;
    /**
     * Top in dp of the day digits; the month image is placed directly under them.
     */
    private static final int DATE_TOP_MARGIN = 48;
    private static final int WEEK_TOP_MARGIN = 182;
    private static final int TIMEZONE_TEXT_SIZE = 12;
    private static final int TIMEZONE_ICON_SIZE = 24;
    /**
     * Message id for the minute-aligned rebuild of the second time zone slot.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Used both as a Handler message id that triggers refreshBitmaps and, in getFreshTime, as a
     * 1000 value.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Handler bound to the creating thread's looper; all slot rebuild messages go through
     * MyHandlerCallback.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    /**
     * One minute in milliseconds. The time zone slot shows hours and minutes, so it is redrawn
     * once per minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000;

    private Bitmap mBackgroundBitmap;

    private Bitmap mInteractiveMovementPointerBitmap;

    private Bitmap mInteractiveHourPointerBitmap;

    private Bitmap mInteractiveHourPointerShadowBitmap;

    private Bitmap mInteractiveMinutePointerBitmap;

    private Bitmap mInteractiveMinutePointerShadowBitmap;

    private Bitmap mInteractiveSecondPointerBitmap;

    private Bitmap mInteractiveSecondPointerShadowBitmap;

    private Bitmap mWeekBmp;
    private Bitmap mMonthBmp;
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;
    private Bitmap mInfoBackground1Bitmap;
    private Bitmap mInfoBackground2Bitmap;
    private Bitmap mInfoBackground3Bitmap;
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    private Paint mTextPaint;
    private Paint mTextShadowPaint;
    private Paint mIconShadowPaint;
    private Paint mIconPaint;

    /**
     * Slot bitmap side in pixels, set in init before initComplication, which hands it to the
     * complication renderer as width and height.
     */
    private int mInfoWidth;

    /**
     * Top-left corners of the left, right and third slot, written by drawOptions during drawing
     * and read by getItemsInfo. They stay 0 until the first draw with slots. The "Top" pair holds
     * the bottom slot drawn for mInfoNum 3.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    @Override
    public void init(boolean isLowMemMode, String mode) {

        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext)
                .getMediumTypeface(), TEXT_SIZE, 0xff000000, Paint.Align.CENTER);
        mTextShadowPaint = newPaint(TypefaceUtils.getInstance(mContext)
                .getMediumTypeface(), TEXT_SIZE, 0xff000000, Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext)
                .getIconFontTypeface(), ICON_SIZE, 0xff000000, Paint.Align.CENTER);
        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext)
                .getIconFontTypeface(), ICON_SIZE, 0xff000000, Paint.Align.CENTER);
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3");
        mInteractiveMovementPointerBitmap = readBitMap("asus_watch_pointer_movement");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
        mInteractiveHourPointerShadowBitmap = readBitMap("asus_watch_pointer_hour_shadow");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
        mInteractiveMinutePointerShadowBitmap = readBitMap("asus_watch_pointer_minute_shadow");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_pointer_second");
        mInteractiveSecondPointerShadowBitmap = readBitMap("asus_watch_pointer_second_shadow");
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
        super.init(isLowMemMode, mode);
    }

    /**
     * Handles the two message kinds. The minute message rebuilds the time zone slot and
     * reschedules itself; the refresh message rebuilds every slot bitmap.
     */
    private class MyHandlerCallback implements Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Because this is an else-if chain, only the lowest-numbered slot set to the
                    // second time zone is rebuilt here.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    // Rescheduling happens only while visible, so the minute loop stops once
                    // hidden; onVisibilityChanged also drops pending messages then.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next whole minute. For example, if timeMs % 60000 is 45000,
                        // the delay is 15000 ms and the message fires exactly on the minute.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing any queued copy first keeps at most one pending minute message.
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
     * Maps a 1-based slot order to its bitmap field: 1 is left, 2 is right, 3 is bottom. Other
     * values are ignored.
     */
    private void setOptBmp( int order, Bitmap bitmap) {
        if (order==1) {
            mOptLeftBmp = bitmap;
        } else if (order==2) {
            mOptRightBmp = bitmap;
        } else if (order==3) {
            mOptBottomBmp = bitmap;
        }
    }

    /**
     * Renders the second time zone slot: a shortened city name (the 6 is passed as a length to the
     * name helper) in 24 dp on a baseline at 41 dp, then a time-plus-am/pm line one 12 dp step
     * lower. Each string is drawn first with the black shadow paint 1 dp offset, then with the
     * gradient paint on top.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        String secondCityName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        String time = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        // am/pm is lowercased and appended directly to the time with no space.
        String amOrPm = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr).toLowerCase();
        String secondTimeStr = time + amOrPm;
        int positionX = width / 2;
        int positionY = dp2px(mContext, 41);

        // Size and typeface changes persist on the shared paints. The other slot builders reset
        // the text size but not the typeface.
        mTextShadowPaint.setTextSize(dp2px(mContext, 24));
        mTextShadowPaint.setTypeface(TypefaceUtils.getInstance(mContext)
                .getRobotoCondensedFace());
        mTextPaint.setTextSize(dp2px(mContext, 24));
        // The gradient spans from 24 dp above the baseline down to the baseline, so it covers
        // roughly the glyph height.
        mTextPaint.setShader(getIconShader(secondCityName, positionX, positionY
                - dp2px(mContext, 24),24));
        mTextPaint.setTypeface(TypefaceUtils.getInstance(mContext)
                .getRobotoCondensedFace());
        canvas.drawText(secondCityName, positionX, positionY +
                dp2px(mContext, 1), mTextShadowPaint);
        canvas.drawText(secondCityName, positionX, positionY, mTextPaint);

        positionY += dp2px(mContext, TIMEZONE_TEXT_SIZE);

        mTextShadowPaint.setTextSize(dp2px(mContext, TIMEZONE_TEXT_SIZE));
        mTextShadowPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        mTextPaint.setTextSize(dp2px(mContext, TIMEZONE_TEXT_SIZE));
        mTextPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        Rect textAmOrPmBounds = new Rect();
        mTextPaint.getTextBounds(secondTimeStr, 0, secondTimeStr.length(), textAmOrPmBounds);
        // The x expression below reduces to positionX (x - w/2 + w/2), which with CENTER alignment
        // centres the whole time string in the slot.
        int totalWidth = textAmOrPmBounds.width();
        mTextPaint.setShader(getIconShader(time, positionX - totalWidth / 2 +
                textAmOrPmBounds.width() / 2, positionY - dp2px(mContext, TIMEZONE_TEXT_SIZE),
                TIMEZONE_TEXT_SIZE));
        // The shadow copy of the time is shifted 1 dp right, while the city name shadow above is
        // shifted 1 dp down.
        canvas.drawText(secondTimeStr, positionX - totalWidth / 2 + textAmOrPmBounds.width() / 2 +
                dp2px(mContext, 1.0f), positionY, mTextShadowPaint);
        canvas.drawText(secondTimeStr, positionX - totalWidth / 2 + textAmOrPmBounds.width() / 2,
                positionY, mTextPaint);
        return bitmap;
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        mMonthBmp = getMonthBmp();
        mWeekBmp = getWeekBmp();
        mLeftDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateNom(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    /**
     * Tap rectangle for a slot in the older mode: a CIRCLE_WIDTH square at (x, y), typed from the
     * option string.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, String opt) {
        ItemRectInfo infoRectInfo = new ItemRectInfo();
        infoRectInfo.rect = new Rect(x, y,
                x + dp2px(mContext, CIRCLE_WIDTH), y + dp2px(mContext, CIRCLE_WIDTH));
        infoRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return infoRectInfo;
    }

    /**
     * Tap rectangle for a slot in Wear 2.0 mode: the same square, with an unknown type and
     * carrying the complication's own tap action.
     */
    private ItemRectInfo createItemRectInfo20(int x, int y, PendingIntent tapAction) {
        ItemRectInfo infoRectInfo = new ItemRectInfo();
        infoRectInfo.rect = new Rect(x, y,
                x + dp2px(mContext, CIRCLE_WIDTH), y + dp2px(mContext, CIRCLE_WIDTH));
        infoRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        infoRectInfo.tapAction = tapAction;
        return infoRectInfo;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfoArrayList = new ArrayList<>();
        int dateStartY = dp2px(mContext, DATE_TOP_MARGIN);
        // The date rectangle is centred and twice one digit's width wide, since the left digit
        // ends at the centre and the right digit starts there. Its height is digit height plus
        // month height.
        ItemRectInfo dateRectInfo = createDateItemRectInfo(mBackgroundBitmap.getWidth()/2 -
                mLeftDateBmp.getWidth(),
                dateStartY, mLeftDateBmp.getWidth() * 2,
                mLeftDateBmp.getHeight() + mMonthBmp.getHeight());
        itemRectInfoArrayList.add(dateRectInfo);
        // With no slots only the weekday image is drawn, so it is the only extra region.
        if (mInfoNum == 0) {
            int weekStartY = dp2px(mContext, WEEK_TOP_MARGIN);
            ItemRectInfo weekRectInfo = createDateItemRectInfo(mBackgroundBitmap.getWidth()/2 -
                    mWeekBmp.getWidth() / 2,
                    weekStartY, mWeekBmp.getWidth(), mWeekBmp.getHeight());
            itemRectInfoArrayList.add(weekRectInfo);
        } else if (mInfoNum == 1) {
            // In Wear 2.0 mode a tap uses the complication's own tap action. Provider info needs
            // at least mInfoNum entries.
            if (getIsSupportWear20Feature()) {
                ItemRectInfo infoRectInfo = createItemRectInfo20(mOptLeft_left, mOptLeft_top,
                        getSlotTapAction(0));
                itemRectInfoArrayList.add(infoRectInfo);
            } else {
                ItemRectInfo infoRectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                itemRectInfoArrayList.add(infoRectInfo);
            }
        } else if (mInfoNum == 2) {
            // With two slots the weekday image is still drawn (see drawOptions), so it stays
            // tappable alongside the left and right slots.
            int weekStartY = dp2px(mContext, WEEK_TOP_MARGIN);
            ItemRectInfo weekRectInfo = createDateItemRectInfo(mBackgroundBitmap.getWidth()/2 - mWeekBmp
                    .getWidth() / 2,
                    weekStartY, mWeekBmp.getWidth(),
                    mWeekBmp.getHeight());
            itemRectInfoArrayList.add(weekRectInfo);
            if (getIsSupportWear20Feature()) {
                ItemRectInfo infoRectInfo = createItemRectInfo20(mOptLeft_left, mOptLeft_top,
                        getSlotTapAction(0));
                itemRectInfoArrayList.add(infoRectInfo);
                infoRectInfo = createItemRectInfo20(mOptRight_left, mOptRight_top,
                        getSlotTapAction(1));
                itemRectInfoArrayList.add(infoRectInfo);
            } else {
                ItemRectInfo infoRectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                itemRectInfoArrayList.add(infoRectInfo);
                infoRectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2);
                itemRectInfoArrayList.add(infoRectInfo);
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                ItemRectInfo infoRectInfo = createItemRectInfo20(mOptLeft_left, mOptLeft_top,
                        getSlotTapAction(0));
                itemRectInfoArrayList.add(infoRectInfo);
                infoRectInfo = createItemRectInfo20(mOptRight_left, mOptRight_top,
                        getSlotTapAction(1));
                itemRectInfoArrayList.add(infoRectInfo);
                infoRectInfo = createItemRectInfo20(mOptTop_left, mOptTop_top,
                        getSlotTapAction(2));
                itemRectInfoArrayList.add(infoRectInfo);
            } else {
                ItemRectInfo infoRectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                itemRectInfoArrayList.add(infoRectInfo);
                infoRectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2);
                itemRectInfoArrayList.add(infoRectInfo);
                infoRectInfo = createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3);
                itemRectInfoArrayList.add(infoRectInfo);
            }
        }
        return itemRectInfoArrayList;
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils reports ticking, otherwise 100; the base class decides how
        // this value is used.
        return TimeUtils.getIsTick() ? DELAY_INIT_RES_MSG : 100;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // On becoming visible, slot bitmaps are rebuilt 50 ms later through the Handler;
        // refreshBitmaps then restarts the minute loop if needed.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // When hidden, the minute loop is stopped; a queued refresh message is left in place.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
        refreshBitmaps();
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int absPosY) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int absPosY) {

    }

    /**
     * Paints the face. The background, date, slots, and hour and minute hands with shadows go into
     * reuseViewBitmap only when the base class allows a reuse update. That cached bitmap is
     * blitted every frame, then the second hand and the centre cap are drawn fresh.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;

        // The centre cap image is centred on the canvas and drawn last so it covers all hand
        // pivots.
        float offsetX = (centerX - mInteractiveMovementPointerBitmap.getWidth() / 2);
        float offsetY = (centerY - mInteractiveMovementPointerBitmap.getHeight() / 2);
        if (getIsEnableUpdateReuseView(width, height)) {
            reuseViewCanvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
            drawDate(reuseViewCanvas);
            // In screenshot mode the slots are left out of the cached layer.
            if (!getIsScreenShotModeEnabled()) {
                drawOptions(reuseViewCanvas);
            }
            // Each shadow is drawn before its hand with a 3 dp offset argument, so the hand sits
            // on top of it.
            drawPointerShadow(reuseViewCanvas, mInteractiveHourPointerShadowBitmap,
                    TimeUtils.getHrRot(), centerX, centerY, dp2px(mContext, 3), null);
            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap,
                    TimeUtils.getHrRot(), centerX, centerY);
            drawPointerShadow(reuseViewCanvas, mInteractiveMinutePointerShadowBitmap,
                    TimeUtils.getMinRot(), centerX, centerY, dp2px(mContext, 3), null);
            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap,
                    TimeUtils.getMinRot(), centerX, centerY);
        }
        canvas.drawBitmap(reuseViewBitmap,0, 0, null);

        if (!mAmbient) {
            drawPointerShadow(canvas, mInteractiveSecondPointerShadowBitmap,
                    TimeUtils.getSecRot(), centerX, centerY, dp2px(mContext, 3), null);
            drawPointer(canvas, mInteractiveSecondPointerBitmap,
                    TimeUtils.getSecRot(), centerX, centerY);
        }
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, offsetX, offsetY, null);
    }

    /**
     * Draws the slot overlay for the current mInfoNum and records each slot's top-left for
     * getItemsInfo. Missing slot bitmaps are skipped, but their positions are still recorded. Each
     * count has its own full-canvas overlay image drawn at (0, 0).
     */
    private void drawOptions(Canvas canvas) {
        drawDate(canvas);
        if (mInfoNum == 1) {
            /* left option */
            canvas.drawBitmap(mInfoBackground1Bitmap, 0, 0, null);
            float startY = dp2px(mContext, CIRCLE_TOP_MARGIN);
            // Horizontally centred slot. For example, with a 360 px background and a 74 px slot,
            // startX is 180 - 37 = 143.
            int startX = ((int) (mBackgroundBitmap.getWidth() / 2.0f)) - dp2px(mContext, CIRCLE_WIDTH) / 2;
            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, startX, startY, null);
            }
            mOptLeft_left = startX;
            mOptLeft_top = (int) startY;
        } else if (mInfoNum == 2) {
            drawWeek(canvas);
            canvas.drawBitmap(mInfoBackground2Bitmap, 0, 0, null);
            // Left and right slots are centred vertically, using the background width as the
            // reference.
            float startY = (float) ((int) (mBackgroundBitmap.getWidth() / 2f)) - (float) (dp2px(mContext, CIRCLE_WIDTH) / 2);
            int left_startX = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            // The right slot mirrors the left one: background width minus the 37 dp inset minus
            // the 74 dp slot width.
            int right_startX = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN) -
                    dp2px(mContext, CIRCLE_WIDTH);
            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, left_startX, startY, null);
            }
            mOptLeft_left = left_startX;
            mOptLeft_top = (int) startY;
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, right_startX, startY, null);
            }
            mOptRight_left = right_startX;
            mOptRight_top = (int) startY;
        } else if (mInfoNum == 3) {
            canvas.drawBitmap(mInfoBackground3Bitmap, 0, 0, null);

            // left and right option
            float leftright_startY = (float) ((int) (mBackgroundBitmap.getWidth() / 2f)) - (float) (dp2px(mContext, CIRCLE_WIDTH) / 2);
            int left_startX = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            int right_startX = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN) -
                    dp2px(mContext, CIRCLE_WIDTH);
            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, left_startX, leftright_startY, null);
            }
            mOptLeft_left = left_startX;
            mOptLeft_top = (int) leftright_startY;
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, right_startX, leftright_startY, null);
            }
            mOptRight_left = right_startX;
            mOptRight_top = (int) leftright_startY;

            // bottom option
            float top_startY = dp2px(mContext, CIRCLE_TOP_MARGIN);
            int top_startX = ((int) (mBackgroundBitmap.getWidth() / 2.0f)) - dp2px(mContext, CIRCLE_WIDTH) / 2;
            if (mOptBottomBmp != null) {
                canvas.drawBitmap(mOptBottomBmp, top_startX, top_startY, null);
            }
            mOptTop_left = top_startX;
            mOptTop_top = (int) top_startY;
        } else {
            // With zero slots (or any other count), only the weekday image is added.
            drawWeek(canvas);
        }
    }

    /**
     * Centres the weekday image horizontally at WEEK_TOP_MARGIN.
     */
    private void drawWeek(Canvas canvas) {
        int startX = canvas.getWidth() / 2 - mWeekBmp.getWidth() / 2;
        int startY = dp2px(mContext, WEEK_TOP_MARGIN);
        canvas.drawBitmap(mWeekBmp, startX, startY, null);
    }

    /**
     * Renders the air pollution slot: a gradient icon glyph on top and the value below. When a
     * reading is present and the air icon is enabled, a small icon bitmap precedes the value and
     * the pair is centred as a group.
     */
    private Bitmap getAirIconInfoBmp(String icon, String info) {
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int centerX = width / 2;
        // The icon baseline sits at 7 + 29 = 36 dp; its shadow is drawn 1 dp lower.
        int centerY = dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE);

        mIconShadowPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setShader(getIconShader(icon, centerX, centerY, ICON_SIZE));
        canvas.drawText(icon, centerX, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + 1), mIconShadowPaint);
        canvas.drawText(icon, centerX, centerY, mIconPaint);

        // The value baseline is 7 + 29 + 19 + 4 = 59 dp from the top.
        float airPressPositionY = dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + TEXT_INFO_ICON_SIZE + INFO_DATA_MARGIN_TOP);
        float totalWidth = centerX;
        mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        // A "-/-" reading skips the icon, so the value stays centred at centerX.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            // "500+" is drawn smaller and slightly higher
            if (air_pollution.equalsIgnoreCase("500+")) {
                mTextShadowPaint.setTextSize(dp2px(mContext, 17));
                mTextPaint.setTextSize(dp2px(mContext, 17));
                airPressPositionY -= dp2px(mContext, 1);
            }
            Rect textAmOrPmBounds = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), textAmOrPmBounds);
            int textWidth = textAmOrPmBounds.width();
            int iconWidth = mPmIcon.getWidth();
            // Group layout example: with centerX 37, text width 30 and icon width 20, the icon
            // starts at 37 - 25 = 12. The text centre then becomes 12 + 20 + 15 = 47, which suits
            // the CENTER-aligned paint.
            totalWidth = centerX - (textWidth + iconWidth) / 2;
            // Vertically places the icon around the text's middle, using 0.75 of the 19 dp
            // text-icon size as the text height.
            float startY = airPressPositionY - (mAmPmIcon.getHeight() + dp2px(mContext,
                    TEXT_INFO_ICON_SIZE) * 0.75f) / 2f;
            Bitmap amPmBmp = mPmIcon;
            // In ambient mode the alternate icon bitmap is drawn; the width used for layout is
            // always that of mPmIcon.
            if (mAmbient) {
                amPmBmp = mAmPmIcon;
            }
            canvas.drawBitmap(amPmBmp, totalWidth, startY, null);
            totalWidth += mPmIcon.getWidth() + textWidth / 2;
        }

        mTextPaint.setShader(getIconShader(info, totalWidth, airPressPositionY -
                dp2px(mContext, TEXT_INFO_ICON_SIZE), TEXT_INFO_ICON_SIZE));
        canvas.drawText(info, totalWidth, airPressPositionY +
                dp2px(mContext, 1.0f), mTextShadowPaint);
        canvas.drawText(info, totalWidth, airPressPositionY, mTextPaint);

        return bitmap;
    }

    /**
     * Chooses the generic slot renderer. Outside Wear 2.0 it draws the option's icon and value. In
     * Wear 2.0 mode it reads the complication for this 1-based order and either delegates to the
     * non-vendor renderer or draws the provider's icon with the first line of its data. When there
     * is no drawing info, no data, or an unknown provider type, it returns a blank transparent
     * square.
     */
    private Bitmap getIconInfoBmp(int order, String icon, String info) {
        Bitmap bitmap;

        if (!getIsSupportWear20Feature()) {
            bitmap = getIconInfoBmp(icon, info);
        } else {
            // order is 1-based while the list is 0-based, so order 3 needs at least 3 entries.
            if (mDrawingInfoArrayList.size() > order-1) {
                ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(order-1);
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(order-1)
                        .getComplicationId());
                if (complicationData!=null) {
                    if (drawingInfo.getProviderType()==ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        bitmap = getNonAsusBitmap(order-1);
                    } else if (drawingInfo.getProviderType()==ComplicationDrawingInfo.ProviderType.TYPE_ASUS){
                        // For this provider type, the icon comes from the provider label and the
                        // text from the first line of the parsed widget data; the passed-in icon
                        // and info are replaced.
                        icon = getIconFromProviderLabelName(drawingInfo.getProviderLabelName(), mContext);
                        info = WidgetData.getWidgetData(complicationData, mContext).getFirstLineString();
                        bitmap = getIconInfoBmp(icon, info);
                    } else {
                        bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                                dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                    }
                } else {
                    bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                            dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                }
            } else {
                bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                        dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
            }
        }
        return bitmap;
    }

    /**
     * Renders an icon glyph with a value line under it, both centred and each over a 1 dp lower
     * black shadow. The value goes through drawSingleInfo with 74 - 24 = 50 dp as its width
     * argument.
     */
    private Bitmap getIconInfoBmp(String icon, String info) {
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int centerX = width / 2;
        int centerY = dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE);

        mIconShadowPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setShader(getIconShader(icon, centerX, centerY, ICON_SIZE));
        canvas.drawText(icon, centerX, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE +
                1), mIconShadowPaint);
        canvas.drawText(icon, centerX, centerY, mIconPaint);

        centerY = dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + TEXT_INFO_ICON_SIZE + INFO_DATA_MARGIN_TOP);
        mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.setShader(getIconShader(info, centerX, dp2px(mContext,
                INFO_TOP_MARGIN + ICON_SIZE + INFO_DATA_MARGIN_TOP), TEXT_INFO_ICON_SIZE));
        drawSingleInfo(canvas, info, centerX, dp2px(mContext,
                        INFO_TOP_MARGIN + ICON_SIZE + TEXT_INFO_ICON_SIZE + INFO_DATA_MARGIN_TOP + 1),
                dp2px(mContext, CIRCLE_WIDTH) - dp2px(mContext, TIMEZONE_ICON_SIZE),
                TEXT_INFO_ICON_SIZE, mTextShadowPaint);
        drawSingleInfo(canvas, info, centerX, centerY, dp2px(mContext,
                        CIRCLE_WIDTH) - dp2px(mContext, TIMEZONE_ICON_SIZE),
                TEXT_INFO_ICON_SIZE, mTextPaint);
        return bitmap;
    }

    /**
     * Builds a vertical four-stop gradient from posY to textSize dp below it. With REPEAT tiling,
     * the colour bands repeat past that span instead of clamping.
     */
    private Shader getIconShader(String icon, float posX, float posY, int textSize) {
        float startY = posY + dp2px(mContext, textSize);
        return new LinearGradient(posX, posY, posX, startY,
                new int[]{
                        Color.parseColor("#caad91"),
                        Color.parseColor("#f7e8e1"),
                        Color.parseColor("#bd8873"),
                        Color.parseColor("#cea894")
                },
                new float[]{
                        0f,
                        0.13f,
                        0.80f,
                        1f
                }, Shader.TileMode.REPEAT);
    }

    /**
     * Loads the weekday image whose asset name ends with the lowercased full weekday name.
     */
    private Bitmap getWeekBmp() {
        String text = TimeUtils.getWeekFull().toLowerCase();
        return readBitMap("week_assets/asus_watch_week_" + text);
    }

    /**
     * Loads the month image by the lowercased month name from TimeUtils.
     */
    private Bitmap getMonthBmp() {
        String text = TimeUtils.getMonth(mContext).toLowerCase();
        return readBitMap("month_assets/asus_watch_mon_" + text);
    }

    /**
     * Loads a single digit image; drawDate places the left digit ending at the centre and the
     * right digit starting at it.
     */
    private Bitmap getDateNom(int num) {
        String prefix = "num_assets/";
        String imgName = "asus_watch_num_" + num;
        return readBitMap(prefix + imgName);
    }

    /**
     * The two day digits meet at the canvas centre and the month is centred directly below them.
     */
    private void drawDate(Canvas canvas) {
        int centerX = canvas.getWidth() / 2;
        int startY = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mLeftDateBmp, centerX - mLeftDateBmp.getWidth(), startY,
                null);
        canvas.drawBitmap(mRightDateBmp, centerX, startY, null);
        canvas.drawBitmap(mMonthBmp, centerX -
                mMonthBmp.getWidth() / 2, startY + mLeftDateBmp.getHeight(), null);
    }

    /**
     * Builds one slot bitmap for an option and stores it in the slot for order. The second time
     * zone and air pollution options have dedicated renderers; all others go through the generic
     * or complication path.
     */
    private void refreshBitmapsDetail(String option, int order) {
        String icon = getIconFromOption(option);
        String info = getValueFromOption(option);
        if ("Second time zone".equals(option)) {
            setOptBmp(order, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(order, getAirIconInfoBmp(icon, info));
        } else {
            setOptBmp(order, getIconInfoBmp(order, icon, info));
        }
    }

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
        // All three options are checked even when fewer slots are shown, so each must be non-null
        // here.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Configures the complication renderer. Every slot gets its own CENTER-aligned sans-serif
     * paint in one tint colour, and the SRC_IN colour filter recolours drawn bitmaps to that tint.
     * It also sets the slot bitmap size, icon sizes and text margin.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintLists = new ArrayList<>();
        ArrayList<Paint> paints = new ArrayList<>();
        Paint paintText;
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            paintText = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE,
                    Color.parseColor("#f0d4c4"),
                    Paint.Align.CENTER);
            paintText.setColorFilter(new PorterDuffColorFilter(paintText.getColor(), PorterDuff.Mode.SRC_IN));
            paints.add(paintText);
        }
        paintLists.add(paints);
        mNonAsusWidgetUIInfo.setPaintList(paintLists);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        // Icon-only complications get a 74 - 25 = 49 dp icon target.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, CIRCLE_WIDTH - 25));
    }

    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveHourPointerShadowBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveMinutePointerShadowBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveSecondPointerShadowBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);
        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);
        recycleBmp(mMonthBmp);
        recycleBmp(mWeekBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mTextShadowPaint != null) {
            mTextShadowPaint = null;
        }
        if (mIconShadowPaint != null) {
            mIconShadowPaint = null;
        }
    }
}

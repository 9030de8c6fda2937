/*
 * Draws an analog watch face with hour, minute and second hands, a rotated date, and one to three
 * round info slots whose bitmaps are built off-screen and then drawn onto the dial. The base class
 * drives it through lifecycle calls. init loads paints and images, and visibility or ambient
 * changes trigger refreshBitmaps, which renders each slot's bitmap from its option string or
 * complication data. The draw methods then layer the background, a cached layer, the hands and the
 * center cap. drawOptions records each slot's on-screen position in fields that getItemsInfo later
 * turns into tap rectangles, so the tap areas follow the last drawn layout. A Handler keeps a
 * "Second time zone" slot current by re-rendering it at each minute boundary while the face is
 * visible.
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
 * Face module whose slot count comes from the inherited mInfoNum (1, 2 or 3) and whose slot
 * contents come from mOpt1..mOpt3. The slot bitmaps, the slot positions and the shared paints are
 * all mutable fields, touched by both the draw path and the handler callback.
 */
public class WatchFace69 extends WatchFaceModuleBase {

    private static final String TAG = "WatchFace69";

    /**
     * Handler message code that rebuilds all slot bitmaps. It must differ from
     * MSG_UPDATE_SECOND_TIME because both codes share one Handler and are removed by code.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Handler message code that re-renders only the time-zone slot and then reschedules itself for
     * the next minute boundary.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;

    /**
     * Width in dp subtracted from the slot width to get the text width handed to drawSingleInfo:
     * 83 - 20 = 63 dp.
     */
    private static final int TEXT_INFO_ICON_SIZE = 20;
    /**
     * One minute in milliseconds. It is the period of the time-zone refresh and the modulus used
     * to align that refresh to minute boundaries.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;

    private static final int ICON_SIZE = 21;
    private static final int TEXT_SIZE = 18;
    private static final int DATE_SIZE = 15;

    private static final int CIRCLE0_TOP_MARGIN = 123;
    private static final int CIRCLE0_LEFT_MARGIN = 40;
    private static final int CIRCLE_LEFT_MARGIN = 41;
    private static final int CIRCLE1_TOP_MARGIN = 65;
    private static final int CIRCLE2_TOP_MARGIN = 150;
    /**
     * Side length in dp of every square slot bitmap and tap rectangle. At a dp2px scale of 1 a
     * slot is 83x83 px.
     */
    private static final int CIRCLE_WIDTH = 83;

    private static final int DATE_LEFT_MARGIN = 193;
    private static final int DATE_TOP_MARGIN = 125;

    private static final int INFO_DATA_MARGIN_TOP = 4;

    private static final int INFO_TOP_MARGIN = 17;

    private static final int INFO_MID_MARGIN = 3;

    /**
     * Slot bitmap size in px (CIRCLE_WIDTH converted). It must be set before initComplication
     * reads it.
     */
    private int mInfoWidth;

    /**
     * On-screen top-left corners of slots 1, 2 and 3 (the "Top" pair holds slot 3). drawOptions
     * writes them and getItemsInfo reads them, so they stay 0 until the first drawOptions call for
     * the current layout.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private Bitmap mMovementBitmap;
    /**
     * Per-slot rendered bitmaps for slots 1, 2 and 3, assigned only through setOptBmp and drawn
     * only when non-null.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDatePaint;
    private Bitmap mInfoBackground1Bitmap;
    private Bitmap mInfoBackground2Bitmap;
    private Bitmap mInfoBackground3Bitmap;
    private Bitmap mInteractiveHourPointerShadowBitmap;
    private Bitmap mInteractiveMinutePointerShadowBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mBackgroundBitmap;

    /**
     * Runs on the looper of the thread that constructed this face, because the Handler is created
     * without an explicit Looper. Both message types end up replacing slot bitmap fields that the
     * draw methods read.
     */
    private class MyHandlerCallback implements Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first of slots 1, 2, 3 whose option is the time zone is
                    // re-rendered. This check reads the option strings and ignores mInfoNum.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }

                    // The refresh chain ends as soon as the face is not visible.
                    // onVisibilityChanged also drops any queued message at that point.
                    if (mVisible) {
                        // schedule the next refresh at the start of the next minute
                        long timeMs = System.currentTimeMillis();
                        // Example: if the clock is 42,500 ms into the current minute, 42500 %
                        // 60000 = 42500 and the delay is 60000 - 42500 = 17,500 ms, so the next
                        // run lands exactly on the minute.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Clearing first keeps at most one pending update, even if refreshBitmaps
                        // also posted one.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
            }
            // Returning true marks every message as handled, including unknown codes, so the
            // Handler's own handleMessage is not called.
            return true;
        }
    }
    /**
     * A single handler carries both message types, so removeMessages by code can cancel one kind
     * without touching the other.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());


    /**
     * Tap rectangle for Wear 2.0 complications: a CIRCLE_WIDTH-square at the slot's recorded
     * corner. Its type is UNKNOWN, and the tap is handled by the given PendingIntent, which may be
     * null.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top
                + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    /**
     * Tap rectangle for option-string slots. Instead of a PendingIntent, the item type is derived
     * from the option name by ItemRectInfo.option2ItemType.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String opt) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top
                + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    /**
     * Draws the date text rotated 29 degrees about the canvas center. x and y are the unrotated
     * position, so the text ends up along the tilted dial. The date string joins the left and
     * right values from TimeUtils.getDay().
     */
    private void drawDate(Canvas canvas) {
        int x = dp2px(mContext, DATE_LEFT_MARGIN);
        int y = dp2px(mContext, 140);

        String date = String.valueOf(TimeUtils.getDay().getLeft_date()) +
                String.valueOf(TimeUtils.getDay().getRight_date());

        // save and restore bracket the rotation so that later hands and slots are drawn unrotated.
        canvas.save();
        canvas.rotate(29,canvas.getWidth()/2,canvas.getHeight()/2);
        canvas.drawText(date, x, y, mDatePaint);
        canvas.restore();
    }

    /**
     * Interactive frame without the background. The slower-changing parts (date, slots, hour and
     * minute hands with shadows) are redrawn into the shared reuse bitmap only when the base class
     * allows it. The second hand and center cap are drawn straight onto the target canvas on every
     * frame.
     */
    private void drawInterNoBkg(Canvas canvas){
        int bmpWidth = canvas.getWidth();
        int bmpHeight = canvas.getHeight();
        float centerX = bmpWidth / 2.0F;
        float centerY = bmpHeight / 2.0F;

        if(getIsEnableUpdateReuseView(bmpWidth, bmpHeight)){
            drawDate(reuseViewCanvas);
            // In screenshot mode the slots are left out of the cached layer, and the recorded slot
            // positions keep their previous values.
            if (!getIsScreenShotModeEnabled()) {
                drawOptions(reuseViewCanvas);
            }

            // Each shadow goes down before its hand, with a 3 dp offset, so the hand is painted
            // over its own shadow.
            drawPointerShadow(reuseViewCanvas,
                    mInteractiveHourPointerShadowBitmap, TimeUtils.getHrRot(), centerX,
                    centerY, dp2px(mContext, 3), null);
            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap,TimeUtils.getHrRot(), centerX,centerY);

            drawPointerShadow(reuseViewCanvas,
                    mInteractiveMinutePointerShadowBitmap, TimeUtils.getMinRot(), centerX,
                    centerY, dp2px(mContext, 3), null);
            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX,centerY);
        }
        // The cached layer is drawn on every frame, even when it was not updated this time, so it
        // must already hold a complete image from an earlier frame.
        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX,centerY);
        // The center cap is drawn last, on top of all hands, and centered by subtracting half its
        // own size from the canvas center.
        canvas.drawBitmap(mMovementBitmap, centerX - mMovementBitmap.getWidth() / 2, centerY
                - mMovementBitmap.getHeight() / 2, null);
    }

    /**
     * Draws the slot background for the current slot count, then each slot bitmap, and stores each
     * slot's top-left corner for getItemsInfo. In the ambient and non-ambient branches the same
     * background is drawn. A missing slot bitmap is skipped, but its position is still recorded.
     */
    private void drawOptions(Canvas canvas) {
        if (mInfoNum == 1) {
            if(!mAmbient) {
                canvas.drawBitmap(mInfoBackground1Bitmap, 0, 0, null);
            } else
                canvas.drawBitmap(mInfoBackground1Bitmap, 0, 0, null);
            float topMargin = (float) dp2px(mContext, CIRCLE0_TOP_MARGIN);
            int leftMargin = dp2px(mContext, CIRCLE0_LEFT_MARGIN);
            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, leftMargin, topMargin, null);
            }
            mOptLeft_left = leftMargin;
            mOptLeft_top = (int) topMargin;
        }else if (mInfoNum == 2) {
            if(!mAmbient) {
                if (mInfoBackground2Bitmap != null)
                    canvas.drawBitmap(mInfoBackground2Bitmap, 0, 0, null);
            } else
            if(mInfoBackground2Bitmap != null)
                canvas.drawBitmap(mInfoBackground2Bitmap, 0, 0, null);
            float left_topMargin = (float) dp2px(mContext, CIRCLE2_TOP_MARGIN);
            // Slot 1 in the two- and three-slot layouts is centered horizontally. For example, a
            // 320 px wide background at scale 1 gives 320 / 2 - 83 / 2 = 160 - 41 = 119 px.
            int left_leftMargin = (int) (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext,
                    CIRCLE_WIDTH) / 2);
            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, left_leftMargin,
                        left_topMargin, null);
            }
            mOptLeft_left = left_leftMargin;
            mOptLeft_top = (int) left_topMargin;

            int right_leftMargin = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            float right_topMargin = (float) dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, right_leftMargin,
                        right_topMargin, null);
            }
            mOptRight_left = right_leftMargin;
            mOptRight_top = (int) right_topMargin;

        } else if (mInfoNum == 3) {
            if (!mAmbient) {
                if (mInfoBackground3Bitmap != null) {
                    canvas.drawBitmap(mInfoBackground3Bitmap, 0, 0, null);
                }
            } else if (mInfoBackground3Bitmap != null) {
                canvas.drawBitmap(mInfoBackground3Bitmap, 0, 0, null);
            }
            float left_topMargin = (float) dp2px(mContext, CIRCLE2_TOP_MARGIN);
            int left_leftMargin = (int) (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext,
                    CIRCLE_WIDTH) / 2);
            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, left_leftMargin,
                        left_topMargin, null);
            }
            mOptLeft_left = left_leftMargin;
            mOptLeft_top = (int) left_topMargin;

            int right_leftMargin = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            float right_topMargin = (float) dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, right_leftMargin,
                        right_topMargin, null);
            }
            mOptRight_left = right_leftMargin;
            mOptRight_top = (int) right_topMargin;

            // Slot 3 mirrors slot 2 across the vertical axis: background width - 41 dp - 83 dp. It
            // shares slot 2's top margin, so the two sit at the same height.
            int top_leftMargin = (int) (mBackgroundBitmap.getWidth() - dp2px(mContext,
                    CIRCLE_LEFT_MARGIN) - dp2px(mContext, CIRCLE_WIDTH));
            if (mOptBottomBmp != null) {
                canvas.drawBitmap(mOptBottomBmp, top_leftMargin,
                        right_topMargin, null);
            }
            mOptTop_left = top_leftMargin;
            mOptTop_top = (int) right_topMargin;
        }
    }

    /**
     * Builds the air_pollution slot bitmap: an icon-font glyph with its baseline at 38 dp and the
     * value text at 59 dp. When a reading exists and the air icon is enabled, a small bitmap icon
     * is placed before the text, and the icon and text are centered together as one group.
     */
    private Bitmap getAirIconInfoBmp(String icon, String data) {
        Bitmap bitmap;
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas optionCanvas = new Canvas(bitmap);
        optionCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mIconPaint.setTextSize(dp2px(mContext, 21));
        optionCanvas.drawText(icon, width / 2, dp2px(mContext, 38), mIconPaint);
        float y = dp2px(mContext, 59);
        float x = width / 2;
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        if(!air_pollution.equalsIgnoreCase("-/-")
                && ImageUtils.isAirIconEnable) {
            // "500+" is one character longer than other readings, so its text is 2 sizes smaller
            // and the baseline 1 dp higher. mTextPaint is shared, so any size set here carries
            // over to later callers.
            if (air_pollution.equalsIgnoreCase("500+")) {
                mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                y -= + dp2px(mContext, 1);
            }
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            // Centers the icon-plus-text group. For example, with x = 41, text 30 px wide and icon
            // 12 px wide, leftStart = 41 - 42 / 2 = 20.
            float leftStart = x - (bounds.width() + mPmIcon.getWidth()) / 2;
            // Puts the icon's vertical center on the text's middle, using 0.75 of the text size as
            // an estimate of the glyph height above the baseline.
            float leftstartTextSize = (dp2px(mContext, TEXT_SIZE) * 0.75f
                    + mAmPmIcon.getHeight()) / 2;
            float high = (y - leftstartTextSize);
            // The ambient variant of the icon is picked by mAmbient at render time, which is why
            // onAmbientModeChanged rebuilds the slot bitmaps.
            optionCanvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, leftStart, high,
                null);
            // Moves the centered text past the icon. In the example above, x = 20 + 12 + 30 / 2 =
            // 47, which is the text's center because mTextPaint is center-aligned.
            x = leftStart + mPmIcon.getWidth() + bounds.width() / 2;
        }
        optionCanvas.drawText(data, x, y, mTextPaint);
        return bitmap;
    }

    /**
     * Builds a slot bitmap from a 1-based slot index. Without Wear 2.0 support it draws the
     * option's icon and value. Otherwise it looks up the slot's complication drawing info at index
     * - 1.
     */
    private Bitmap getIconInfoBmp(int index, String icon, String data) {
        Bitmap bitmap;
        if (!getIsSupportWear20Feature()) {
            bitmap = getIconInfoBmp(icon, data);
        } else {
            // This bounds check keeps get(index - 1) from throwing when fewer drawing infos than
            // slots are registered. Every fallback path returns a blank, transparent ARGB_4444
            // bitmap of slot size, so callers never receive null.
            if (mDrawingInfoArrayList.size() > index - 1) {
                ComplicationDrawingInfo info = mDrawingInfoArrayList.get(index - 1);
                ComplicationData complicationData = getComplicationData().get(
                        mDrawingInfoArrayList.get(index - 1).getComplicationId());
                if (complicationData != null) {
                    // With complication data present, the result depends on the provider type. One
                    // type is rendered by the base class for the zero-based slot. The other
                    // rebuilds an icon-and-text bitmap from the provider's label and the data's
                    // first line of text. Any other type gets a blank bitmap.
                    if (info.getProviderType() ==
                            ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        bitmap = getNonAsusBitmap(index - 1);
                    } else if (info.getProviderType() ==
                            ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        String name = info.getProviderLabelName();
                        WidgetData widgetData = WidgetData.getWidgetData(complicationData, mContext);
                        String text = widgetData.getFirstLineString();
                        String iconFromName = getIconFromProviderLabelName(name, mContext);
                        bitmap = getIconInfoBmp(iconFromName, text);
                    } else {
                        bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                                dp2px(mContext, CIRCLE_WIDTH),
                                Bitmap.Config.ARGB_4444);
                    }
                } else {
                    bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                            dp2px(mContext, CIRCLE_WIDTH),
                            Bitmap.Config.ARGB_4444);
                }
            } else {
                bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                        dp2px(mContext, CIRCLE_WIDTH),
                        Bitmap.Config.ARGB_4444);
            }
        }
        return bitmap;
    }

    /**
     * Draws a centered icon glyph at a 38 dp baseline, then the value text through drawSingleInfo
     * at a 59 dp baseline. It resets both shared paint sizes first, because other builders change
     * them.
     */
    private Bitmap getIconInfoBmp(String icon, String data) {
        Bitmap bitmap;
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas optionCanvas = new Canvas(bitmap);
        optionCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mIconPaint.setTextSize(dp2px(mContext, 21));
        optionCanvas.drawText(icon, width / 2, dp2px(mContext, 38), mIconPaint);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        drawSingleInfo(optionCanvas, data, width / 2, dp2px(mContext, 59), dp2px(mContext, CIRCLE_WIDTH) - dp2px(mContext, TEXT_INFO_ICON_SIZE)
                , TEXT_SIZE, mTextPaint);
        return bitmap;
    }

    /**
     * Renders the time-zone slot: a short zone name (the 6 is passed as a length to
     * getShortNameFromTimeZone) at a 38 dp baseline, and 18 dp below it the zone's time followed
     * by an AM/PM suffix drawn with the icon paint.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap timezoneIconBmp;
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);

        timezoneIconBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas optionCanvas = new Canvas(timezoneIconBmp);
        optionCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        String curTimeZoneId = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        float tzLogoCenterY = dp2px(mContext, 38);
        float tzNameTextCenterY = tzLogoCenterY;
        int tz_x = width / 2;
        mTextPaint.setTextSize(dp2px(mContext, 18));
        optionCanvas.drawText(curTimeZoneId, tz_x, tzLogoCenterY, mTextPaint);
        tzNameTextCenterY += dp2px(mContext, 18);
        String time2 = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String time2_suffix = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        mIconPaint.setTextSize(dp2px(mContext, 18));
        // The suffix is given a fixed width of half the text size (9 dp) instead of a measured
        // width.
        int suffixGap = dp2px(mContext, 18)/2;

        Rect bounds = new Rect();
        mTextPaint.setTextSize(dp2px(mContext, 18));
        mTextPaint.getTextBounds(time2, 0, time2.length(), bounds);

        int sumwidth = bounds.width() + suffixGap;
        // Centers time plus suffix as one run. For example, with the time 40 px wide and a gap of
        // 9 px, sumwidth = 49, xTime2 = tz_x - 24 + 20 = tz_x - 4, and xSuffix = tz_x + 24 - 4 =
        // tz_x + 20. Both are center points because both paints are center-aligned.
        int xTime2 = tz_x - sumwidth / 2 + bounds.width() / 2;
        int xSuffix = tz_x + sumwidth / 2 - suffixGap/2;

        optionCanvas.drawText(time2, xTime2, tzNameTextCenterY, mTextPaint);
        optionCanvas.drawText(time2_suffix, xSuffix, tzNameTextCenterY, mIconPaint);

        return timezoneIconBmp;
    }

    /**
     * Configures how the base class renders third-party complications: one tinted paint per slot,
     * icon target sizes, and the icon-to-text spacing. The rendered bitmap size is mInfoWidth, so
     * this must run after mInfoWidth is set.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> paintArrayList = new ArrayList<Paint>();
        for(int i =0;i < ConstValue.getTotalSlotNumber(mId);i++ ) {
            Paint bmpPaint = newPaint(
                    Typeface.create("sans-serif", Typeface.NORMAL), 20,
                    Color.parseColor("#e29e2b"), Paint.Align.CENTER);
            // SRC_IN with the paint's own color tints any bitmap drawn through this paint to that
            // color, while its alpha shape is kept.
            bmpPaint.setColorFilter(new PorterDuffColorFilter(bmpPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paintArrayList.add(bmpPaint);
        }
        // All slot paints go into one inner list, so the outer list has exactly one entry.
        paintList.add(paintArrayList);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 34));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 55));
    }

    /**
     * Chooses the slot renderer by exact option string: the time-zone and air_pollution options
     * have dedicated layouts, and everything else goes through the index-based builder. The icon
     * and value lookups run first, even for the time-zone option, which does not use them.
     */
    private void refreshBitmapsDetail(String opt,int index) {
        String icon = getIconFromOption(opt);
        String data = getValueFromOption(opt);

        if ("Second time zone".equals(opt)) {
            setOptBmp(index, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(index, getAirIconInfoBmp(icon,data));
        } else {
            setOptBmp(index, getIconInfoBmp(index, icon, data));
        }
    }

    /**
     * Maps the 1-based slot index to its bitmap field. Any other index is ignored. The old bitmap
     * is replaced without being recycled here.
     */
    private void setOptBmp(int index, Bitmap timezoneBmp) {
        if (index == 1) {
            mOptLeftBmp = timezoneBmp;
        } else if (index == 2) {
            mOptRightBmp = timezoneBmp;
        } else if (index == 3) {
            mOptBottomBmp = timezoneBmp;
        }
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int peekCardRightBound, int top, int bottom) {

    }

    /**
     * The ambient frame is drawn in full each time: background, date, slots, and hour and minute
     * hands without shadows. It does not use the reuse cache, and it has no second hand.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        int bmpWidth = canvas.getWidth();
        int bmpHeight = canvas.getHeight();
        float centerX = bmpWidth / 2.0F;
        float centerY = bmpHeight / 2.0F;

        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawDate(canvas);
        drawOptions(canvas);
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(),centerX,centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(),centerX,centerY);
        canvas.drawBitmap(mMovementBitmap, centerX - mMovementBitmap.getWidth() / 2, centerY
                - mMovementBitmap.getHeight() / 2, null);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Delegates to drawAmbientView, so this variant still draws the background bitmap.
        drawAmbientView(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, and the background then covers the full canvas from (0, 0).
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int peekCardRightBound, int top, int bottom) {

    }

    @Override
    public int getFreshTime() {
        // Redraw interval in ms: 1000 when TimeUtils reports tick mode, otherwise 100 for smoother
        // second-hand motion.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> rectList = new ArrayList<ItemRectInfo>();

        if(mInfoNum == 1){
            PendingIntent pendingIntent;
            if (getIsSupportWear20Feature()) {
                // On Wear 2.0 the tap action comes from the complication at the n-th provider key.
                // A slot whose data is not present yet gets no tap action.
                pendingIntent = getSlotTapAction(0);
                rectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, pendingIntent));
            } else {
                rectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if(mInfoNum == 2){
            if (getIsSupportWear20Feature()) {
                PendingIntent mail = getSlotTapAction(0);
                PendingIntent dateTime = getSlotTapAction(1);
                rectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mail));
                rectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, dateTime));
            } else {
                rectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                rectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if(mInfoNum == 3){
            if (getIsSupportWear20Feature()) {
                PendingIntent mail = getSlotTapAction(0);
                PendingIntent dateTime = getSlotTapAction(1);
                PendingIntent time2 = getSlotTapAction(2);
                rectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mail));
                rectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, dateTime));
                rectList.add(createItemRectInfo(mOptTop_left, mOptTop_top, time2));
            } else {
                rectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                rectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                rectList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }

        // Fixed date tap area in dp, (188, 120) to (223, 145), placed around the date drawn at x =
        // 193 with its baseline at 140.
        int date_left= 188;
        int date_top = 120;
        int date_width = 35;
        int date_height = 25;
        rectList.add(createDateItemRectInfo(dp2px(mContext, date_left),dp2px(mContext, date_top),dp2px(mContext, date_width),dp2px(mContext, date_height)));
        return rectList;
    }

    @Override
    public void init(boolean someFlag , String drawColor) {
        mDatePaint = newPaint(
                TypefaceUtils.getInstance(mContext).getLightTypeface(), DATE_SIZE,
                Color.WHITE, Paint.Align.LEFT);

        // Both paints are center-aligned. The slot builders rely on this by passing each text's
        // center point as the x coordinate.
        mTextPaint = newPaint(
                TypefaceUtils.getInstance(mContext).getLightItalicFace(), TEXT_SIZE,
                Color.parseColor("#e29e2b"), Paint.Align.CENTER);
        mIconPaint = newPaint(
                TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE,
                Color.parseColor("#e29e2b"), Paint.Align.CENTER);



        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInfoBackground1Bitmap = readBitMap("asus_watch_info1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_info2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_info3");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
        mInteractiveHourPointerShadowBitmap = readBitMap("asus_watch_hour_shadow");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
        mInteractiveMinutePointerShadowBitmap = readBitMap("asus_watch_minute_shadow");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_pointer_second");
        mMovementBitmap = readBitMap("asus_watch_center");

        // Must come before initComplication, which reads it as the bitmap width and height.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();

        super.init(someFlag, drawColor);
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientModeChanged(boolean ambientModeEnabled) {
        Log.d(TAG, "onAmbientModeChanged " + ambientModeEnabled);
        super.onAmbientModeChanged(ambientModeEnabled);

        // On low-bit ambient screens, anti-aliasing is turned off while ambient and back on when
        // leaving, for all three paints.
        if(mLowBitAmbient) {
            mIconPaint.setAntiAlias(!ambientModeEnabled);
            mTextPaint.setAntiAlias(!ambientModeEnabled);
            mDatePaint.setAntiAlias(!ambientModeEnabled);
        }

        refreshBitmaps();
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

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // On becoming visible, any pending rebuild is cancelled and a new one is posted 50 ms
        // later, so quick repeated visibility changes cause one rebuild. On hiding, only the
        // minute refresh is stopped.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        if(mInfoNum == 1){
            refreshBitmapsDetail(mOpt1, 1);
        } else if(mInfoNum == 2){
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if(mInfoNum == 3){
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }

        // All three option strings are checked regardless of mInfoNum, so the refresh loop can
        // start even for a slot that is not currently shown.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {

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
        recycleBmp(mMovementBitmap);
        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);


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
        if (mDatePaint != null) {
            mDatePaint = null;
        }
    }
}

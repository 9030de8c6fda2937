/*
 * Draws an analog watch face with a date block and up to three round info slots, each slot
 * rendered once into its own bitmap and then reused on every frame. init builds the paints and the
 * complication layout, and refreshColorAndBgRelatedBmp picks one of two asset and colour sets by
 * mColor. refreshBitmaps renders each slot through refreshBitmapsDetail and stores the result with
 * setOptBmp. drawInterNoBkg composes the background, date, slot bitmaps and hour and minute hands
 * into the shared reuse canvas, blits it, then adds the second hand. drawOptions records where
 * each slot was drawn, and getItemsInfo builds tap rectangles from those positions, so tap areas
 * follow the last draw. A Handler re-renders the second-time-zone slot at each minute boundary
 * while the face is visible.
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
import java.util.Arrays;

public class WatchFace74 extends WatchFaceModuleBase {
    private static final String TAG = "WatchFace74";
    /**
     * Side in dp of every square slot bitmap and of every slot tap rectangle; like the other dp
     * constants, it goes through dp2px before use.
     */
    private static final int CIRCLE_WIDTH = 83;
    private static final int DATE_LEFT_MARGIN = 20;
    private static final int DATE_TOP_MARGIN = 142;
    private static final int BOTTOM_CIRCLE_TOP_MARGIN = 153;

    private static final int RIGHT_CIRCLE_LEFT_MARGIN = 159;
    private static final int RIGHT_CIRCLE_TOP_MARGIN = 94;
    private static final int TOP_CIRCLE_LEFT_MARGIN = 94;
    private static final int TOP_CIRCLE_TOP_MARGIN = 34;
    private static final int ICON_SIZE = 29;
    private static final int TEXT_INFO_ICON_SIZE = 20;
    private static final int TEXT_SIZE = 19;
    private static final int DATE_TIME_HEIGHT = 36;
    private static final int WEEK_SIZE = 17;
    private static final int WEEK_SIZE_SMALL = 12;
    private static final int MONTH_SIZE = 24;
    private static final int INFO_TOP_MARGIN = 10;
    private static final int INFO_MID_MARGIN = 2;
    private static final int INFO_DATA_MARGIN_TOP = 4;

    private Paint mDatePaint;
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mWeekPaint;
    private int mInfoWidth;
    /**
     * Pixel offsets that shift the info-slot background up and left of its slot bitmap;
     * refreshColorAndBgRelatedBmp sets them to 3 and 4 when mColor is 1 and to 0 otherwise.
     */
    private int XMAS_CIRCLE_TOP_MARGIN = 3;
    private int XMAS_CIRCLE_LEFT_MARGIN = 4;
    /**
     * Added in dp to both text baselines in getTimeZoneInfoBitmap, raising each line by 3 dp.
     */
    private int TIMEZONE_ADJUST_POSITION = -3;

    /**
     * Slot positions in pixels, written by drawOptions and read by getItemsInfo; they stay 0 until
     * drawOptions has run for that slot count. mOptTop_* holds the slot drawn at the RIGHT_CIRCLE
     * offsets.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private Bitmap mBackgroundBitmap;
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    /**
     * Rendered bitmaps for slots 1, 2 and 3, assigned only through setOptBmp, from refreshBitmaps,
     * the minute handler and onAmbientTimeTick.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    /**
     * Computed once in init and reused when refreshColorAndBgRelatedBmp rebuilds the week paint.
     */
    private boolean useSmallFont = false;

    private final static int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Used as a message code, not as a duration; the delay actually applied is 50 ms in
     * onVisibilityChanged.
     */
    private final static int DELAY_INIT_RES_MSG = 1000;
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    /**
     * One minute, the period of the second-time-zone refresh chain.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;//ms
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first slot, in order 1, 2, 3, whose option is "Second time zone" is
                    // re-rendered; mOpt1 to mOpt3 must be non-null because equals is called on
                    // them.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    }else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    }else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    // The chain reschedules itself only while visible; onVisibilityChanged cancels
                    // the pending message when hidden, and refreshBitmaps restarts the chain with
                    // an immediate message.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next whole minute: with timeMs % 60000 = 45000 the delay is
                        // 15000 ms. Removing pending messages first keeps a single message in
                        // flight.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Posted 50 ms after the face becomes visible, so all slot bitmaps are
                    // re-rendered once.
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    }

    /**
     * Tap rectangle for the option-string path: a CIRCLE_WIDTH square whose top-left corner is the
     * drawn slot position, typed from the option name.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Tap rectangle for the complication path: the type is always UNKNOWN, and the tap action is
     * the complication's intent, which is null when there is no complication data.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, final PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    /**
     * Month text followed by the two day digits is drawn left-aligned at DATE_LEFT_MARGIN with its
     * baseline on the vertical centre. The weekday line sits below it by its own measured height
     * plus descent.
     */
    private void drawDate(Canvas canvas) {
        Rect rect = new Rect();

        int xPos = dp2px(mContext, DATE_LEFT_MARGIN);
        int yPos = canvas.getHeight() / 2;

        String strMD = TimeUtils.getMonth(mContext) + String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        mDatePaint.getTextBounds(strMD, 0, strMD.length(), rect);
        canvas.drawText(strMD, xPos, yPos, mDatePaint);

        String strWeek = TimeUtils.getWeekFull();
        mWeekPaint.getTextBounds(strWeek, 0, strWeek.length(), rect);
        yPos = canvas.getHeight() / 2;
        // Example: with a centre of 227 px, weekday bounds 13 px high and a descent of 4 px, the
        // weekday baseline is at 244 px.
        yPos += rect.height();
        yPos += mWeekPaint.getFontMetricsInt().descent;
        canvas.drawText(strWeek, xPos, yPos, mWeekPaint);
    }

    /**
     * Serves both interactive and ambient drawing. The static layers are redrawn into
     * reuseViewCanvas only when getIsEnableUpdateReuseView returns true; otherwise the previous
     * reuseViewBitmap content is shown unchanged.
     */
    private void drawInterNoBkg(final Canvas canvas) {
        float mWidth;
        float mHeight;
        boolean mIsEnableUpdateReuseView = false;

        mWidth = canvas.getWidth();
        mHeight = canvas.getHeight();

        float centerX = mWidth / 2f;
        float centerY = mHeight / 2f;

        mIsEnableUpdateReuseView = getIsEnableUpdateReuseView((int) mWidth, (int) mHeight);
        if (mIsEnableUpdateReuseView) {
            reuseViewCanvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
            drawDate(reuseViewCanvas);

            // In screenshot mode the slots are left out, and the slot positions used by
            // getItemsInfo keep their earlier values.
            if (!getIsScreenShotModeEnabled()) {
                drawOptions(reuseViewCanvas);
            }
            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        }

        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);
        // The second hand goes straight onto the output canvas each frame, so the cached layer
        // does not need redrawing every second; ambient frames omit it.
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
    }

    /**
     * With one slot, slot 1 sits at the RIGHT_CIRCLE offsets. With two, slot 1 is at the
     * TOP_CIRCLE offsets and slot 2 is at the same x and the BOTTOM_CIRCLE y. With three, slot 3
     * is added at the RIGHT_CIRCLE offsets. Any other mInfoNum draws nothing.
     */
    private void drawOptions(Canvas canvas) {
        if (mInfoNum == 1) {
            float firstTopY = dp2px(mContext, RIGHT_CIRCLE_TOP_MARGIN);
            int firstLeftX = dp2px(mContext, RIGHT_CIRCLE_LEFT_MARGIN);
            // The background disc is drawn before the slot bitmap so the slot content lies on top;
            // the XMAS margins are subtracted as raw pixels, not through dp2px.
            canvas.drawBitmap(mInfoBackgroundBitmap, firstLeftX - XMAS_CIRCLE_LEFT_MARGIN, firstTopY - XMAS_CIRCLE_TOP_MARGIN, null);
            canvas.drawBitmap(mOptLeftBmp, firstLeftX, firstTopY, null);
            mOptLeft_left = firstLeftX;
            mOptLeft_top = (int) firstTopY;
        }else if (mInfoNum == 2) {
            float firstTopY = dp2px(mContext, TOP_CIRCLE_TOP_MARGIN);
            float secondTopY = dp2px(mContext, BOTTOM_CIRCLE_TOP_MARGIN);
            int firstLeftX = dp2px(mContext, TOP_CIRCLE_LEFT_MARGIN);
            canvas.drawBitmap(mInfoBackgroundBitmap, firstLeftX - XMAS_CIRCLE_LEFT_MARGIN, firstTopY - XMAS_CIRCLE_TOP_MARGIN, null);
            canvas.drawBitmap(mOptLeftBmp, firstLeftX, firstTopY, null);
            mOptLeft_left = firstLeftX;
            mOptLeft_top = (int) firstTopY;
            canvas.drawBitmap(mInfoBackgroundBitmap, firstLeftX - XMAS_CIRCLE_LEFT_MARGIN, secondTopY - XMAS_CIRCLE_TOP_MARGIN, null);
            canvas.drawBitmap(mOptRightBmp, firstLeftX, secondTopY, null);
            mOptRight_left = firstLeftX;
            mOptRight_top = (int) secondTopY;
        }else if (mInfoNum == 3) {
            float firstTopY = dp2px(mContext, TOP_CIRCLE_TOP_MARGIN);
            float secondTopY = dp2px(mContext, BOTTOM_CIRCLE_TOP_MARGIN);
            float thirdTopY = dp2px(mContext, RIGHT_CIRCLE_TOP_MARGIN);
            int firstLeftX = dp2px(mContext, TOP_CIRCLE_LEFT_MARGIN);
            int thirdLeftX = dp2px(mContext, RIGHT_CIRCLE_LEFT_MARGIN);
            canvas.drawBitmap(mInfoBackgroundBitmap, firstLeftX - XMAS_CIRCLE_LEFT_MARGIN, firstTopY - XMAS_CIRCLE_TOP_MARGIN, null);
            canvas.drawBitmap(mOptLeftBmp, firstLeftX, firstTopY, null);
            mOptLeft_left = firstLeftX;
            mOptLeft_top = (int) firstTopY;
            canvas.drawBitmap(mInfoBackgroundBitmap, firstLeftX - XMAS_CIRCLE_LEFT_MARGIN, secondTopY - XMAS_CIRCLE_TOP_MARGIN, null);
            canvas.drawBitmap(mOptRightBmp, firstLeftX, secondTopY, null);
            mOptRight_left = firstLeftX;
            mOptRight_top = (int) secondTopY;
            canvas.drawBitmap(mInfoBackgroundBitmap, thirdLeftX - XMAS_CIRCLE_LEFT_MARGIN, thirdTopY - XMAS_CIRCLE_TOP_MARGIN, null);
            canvas.drawBitmap(mOptBottomBmp, thirdLeftX, thirdTopY, null);
            mOptTop_left = thirdLeftX;
            mOptTop_top = (int) thirdTopY;
        }
    }

    /**
     * Icon glyph baseline at 10 + 29 = 39 dp; text baseline at 10 + 29 + 2 + 19 = 60 dp. Both
     * paints are shared, so their sizes are set here before drawing.
     */
    private Bitmap getAirIconInfoBmp(String iconStr, String infoDataStr) {
        int iconInfoHeight = dp2px(mContext, CIRCLE_WIDTH);
        int iconInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap iconInfoBmp = Bitmap.createBitmap(iconInfoWidth, iconInfoHeight, Bitmap.Config.ARGB_8888);
        Canvas iconInfoCanvas = new Canvas(iconInfoBmp);
        iconInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // draw alert icon
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        iconInfoCanvas.drawText(iconStr, iconInfoWidth / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);
        // draw info data
        float centerX = iconInfoWidth / 2;
        float infoTopY = dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + TEXT_SIZE);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        // When a reading exists and the air icon is enabled, a small bitmap is placed left of the
        // text and the two are centred as a pair; "500+" gets a 2 dp smaller font and a baseline 1
        // dp higher.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                infoTopY -= dp2px(mContext, 1);
            }
            Rect strRect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), strRect);
            // Example at 1 px per dp: centre 41, text 30 px wide, icon 12 px wide gives iconLeftX
            // = 41 - 21 = 20, and the text is then centred at 20 + 12 + 15 = 47.
            float iconLeftX = centerX - (strRect.width() + mPmIcon.getWidth()) / 2;
            Bitmap amPmBmp = mAmbient ? mAmPmIcon : mPmIcon;
            // Takes 0.75 of the text size as the text height, so the icon's centre lands at
            // baseline minus 0.375 times the text size, midway up the text.
            iconInfoCanvas.drawBitmap(amPmBmp, iconLeftX, infoTopY - (dp2px(mContext, TEXT_SIZE) * 0.75f + mAmPmIcon.getHeight()) / 2, null);
            centerX = iconLeftX + mPmIcon.getWidth() + strRect.width() / 2;
        }
        iconInfoCanvas.drawText(infoDataStr, centerX, infoTopY, mTextPaint);
        return iconInfoBmp;
    }

    /**
     * On the Wear 2.0 path the slot number is turned into a 0-based index into
     * mDrawingInfoArrayList, and complication data is looked up by that entry's id. If the list is
     * too short, the data is null or the provider type matches neither branch, the result is an
     * empty transparent square.
     */
    private Bitmap getIconInfoBmp(int nowInfoNum, String iconStr, String infoDataStr) {
        Bitmap iconInfoBmp;
        if (getIsSupportWear20Feature()) {
            if (mDrawingInfoArrayList.size() > nowInfoNum - 1) {
                ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(nowInfoNum - 1);
                ComplicationData data = (getComplicationData()).get(mDrawingInfoArrayList.get(nowInfoNum - 1).getComplicationId());
                if (data != null) {
                    // This provider type yields a bitmap the size of the info background, with the
                    // provider-drawn slot bitmap copied in at offset (1, -4) px.
                    if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        iconInfoBmp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        Canvas iconInfoCanvas = new Canvas(iconInfoBmp);
                        iconInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                        iconInfoCanvas.drawBitmap(getNonAsusBitmap(nowInfoNum - 1), 1f, -4f, null);
                        return iconInfoBmp;
                    } else if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        // The other provider type maps the provider label to an icon glyph and
                        // takes the first line of widget data, then renders both through the
                        // two-argument overload.
                        String iconFromLabel = getIconFromProviderLabelName(drawingInfo.getProviderLabelName(),mContext);
                        String dataFromWidgetData = WidgetData.getWidgetData(data, mContext).getFirstLineString();
                        return getIconInfoBmp(iconFromLabel, dataFromWidgetData);
                    }
                }
            }
            iconInfoBmp = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
        } else {
            iconInfoBmp = getIconInfoBmp(iconStr, infoDataStr);
        }
        return iconInfoBmp;
    }

    /**
     * Same layout as the air-quality slot, an icon baseline at 39 dp and a text baseline at 60 dp,
     * but the text goes through drawSingleInfo with a width limit of CIRCLE_WIDTH minus 20 dp,
     * which is 63 dp.
     */
    private Bitmap getIconInfoBmp(String iconStr, String infoDataStr) {
        int iconInfoHeight = dp2px(mContext, CIRCLE_WIDTH);
        int iconInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap iconInfoBmp = Bitmap.createBitmap(iconInfoWidth, iconInfoHeight, Bitmap.Config.ARGB_8888);
        Canvas iconInfoCanvas = new Canvas(iconInfoBmp);
        iconInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // draw alert icon
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        iconInfoCanvas.drawText(iconStr, iconInfoWidth / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);
        // draw info data
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        drawSingleInfo(iconInfoCanvas, infoDataStr, iconInfoWidth / 2,
                dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + TEXT_SIZE),
                dp2px(mContext, CIRCLE_WIDTH) - dp2px(mContext, 20), TEXT_SIZE, mTextPaint);
        return iconInfoBmp;
    }

    /**
     * Two lines: the zone's short name, from a call given 6, and below it the zone's time followed
     * by an AM/PM marker drawn in the icon font. The first baseline is at 10 - 3 + 29 = 36 dp, and
     * the second is 18 dp lower.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int iconInfoHeight = dp2px(mContext, CIRCLE_WIDTH);
        int iconInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap iconInfoBmp = Bitmap.createBitmap(iconInfoWidth, iconInfoHeight, Bitmap.Config.ARGB_8888);
        Canvas iconInfoCanvas = new Canvas(iconInfoBmp);
        iconInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        String shortName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int centerX = iconInfoWidth / 2;
        int textY = dp2px(mContext, INFO_TOP_MARGIN + TIMEZONE_ADJUST_POSITION + ICON_SIZE);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        iconInfoCanvas.drawText(shortName, centerX, textY, mTextPaint);
        String timeText = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        textY = textY + dp2px(mContext, TIMEZONE_ADJUST_POSITION + TEXT_SIZE + INFO_MID_MARGIN);
        String amType = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        // The marker is given a fixed half-width of half the text size in pixels instead of being
        // measured.
        int amTypeHalfWidth = dp2px(mContext, TEXT_SIZE) / 2;
        Rect textBounds = new Rect();
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
        // Example at 1 px per dp: centre 41, half-width 9, time 50 px wide. The time is centred at
        // 41 - 29 + 25 = 37 and the marker at 41 + 29 - 4 = 66, so the pair is centred together.
        int timeCenterX = centerX - (amTypeHalfWidth + textBounds.width()) / 2;
        iconInfoCanvas.drawText(timeText, timeCenterX + textBounds.width() / 2, textY, mTextPaint);
        int amTypeCenterX = centerX + (textBounds.width() + amTypeHalfWidth) / 2;
        iconInfoCanvas.drawText(amType, amTypeCenterX - amTypeHalfWidth / 2, textY, mIconPaint);
        return iconInfoBmp;
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int w, int h, int scale) {

    }

    @Override
    public void drawAmbientViewNoBg(final Canvas canvas) {
        drawAmbientView(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base implementation runs first, then this face draws on top of it.
        super.drawInteractiveView(canvas);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int w, int h, int scale) {

    }

    @Override
    public int getFreshTime() {
        // Refresh interval in ms: 1000 in tick mode, 100 otherwise.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                // On Wear 2.0 the complication for each slot is found through the provider info
                // key at the same index, so getProviderInfo needs at least mInfoNum entries.
                ComplicationData complicationData = (getComplicationData()).get(getProviderInfo().keyAt(0));
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, complicationData != null ? complicationData.getTapAction() : null));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                ComplicationData complicationData = (getComplicationData()).get(getProviderInfo().keyAt(0));
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, complicationData != null ? complicationData.getTapAction() : null));
                complicationData = (getComplicationData()).get(getProviderInfo().keyAt(1));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, complicationData != null ? complicationData.getTapAction() : null));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                ComplicationData complicationData = (getComplicationData()).get(getProviderInfo().keyAt(0));
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, complicationData != null ? complicationData.getTapAction() : null));
                complicationData = (getComplicationData()).get(getProviderInfo().keyAt(1));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, complicationData != null ? complicationData.getTapAction() : null));
                complicationData = (getComplicationData()).get(getProviderInfo().keyAt(2));
                itemsInfo.add(createItemRectInfo(mOptTop_left, mOptTop_top, complicationData != null ? complicationData.getTapAction() : null));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemsInfo.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        // The date tap area's top is DATE_TOP_MARGIN minus DATE_TIME_HEIGHT, 142 - 36 = 106 dp,
        // placed at the date's left margin of 20 dp.
        itemsInfo.add(createDateItemRectInfo(dp2px(mContext, DATE_LEFT_MARGIN), dp2px(mContext, DATE_TOP_MARGIN) - dp2px(mContext, DATE_TIME_HEIGHT), dp2px(mContext, 110), dp2px(mContext, 50)));
        return itemsInfo;
    }

    @Override
    public void init(final boolean upgrade, String sdkVer) {

        // These default colours match the non-1 branch of refreshColorAndBgRelatedBmp.
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                MONTH_SIZE, Color.parseColor("#005aff"), Paint.Align.LEFT);
        mDatePaint.setShadowLayer(dp2px(mContext, 1), dp2px(mContext, -2), dp2px(mContext, 2), Color.parseColor("#000000"));

        useSmallFont = TimeUtils.isPortuguesWeek() || TimeUtils.isRussianWeek();
        mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                useSmallFont ? WEEK_SIZE_SMALL : WEEK_SIZE, Color.parseColor("#ffc3b0"), Paint.Align.LEFT);
        mWeekPaint.setShadowLayer(dp2px(mContext, 1), dp2px(mContext, -2), dp2px(mContext, 2), Color.parseColor("#000000"));

        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                TEXT_SIZE, Color.parseColor("#deac9d"), Paint.Align.CENTER);
        mTextPaint.setShadowLayer(dp2px(mContext, 1), 0, dp2px(mContext, 1), Color.parseColor("#4a2330"));

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.parseColor("#deac9d"), Paint.Align.CENTER);
        mIconPaint.setShadowLayer(dp2px(mContext, 1), 0, dp2px(mContext, 1), Color.parseColor("#4a2330"));

        // Must be set before initComplication, which uses it as the slot bitmap width and height.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);

        initComplication();
        // The base init runs last, after paints and the complication layout exist.
        super.init(upgrade, sdkVer);
    }

    /**
     * Builds two paint lists, one per text colour; these are the two slot text colours used by the
     * two colour sets. Each list holds one paint per slot count reported by ConstValue for this
     * face. SRC_IN filtering tints anything drawn with a paint to that paint's colour.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintLists = new ArrayList<>();
        ArrayList<String> textColors = new ArrayList<>(Arrays.asList("#deac9d", "#b8e6ff"));
        for (int j = 0; j < textColors.size(); j++) {
            ArrayList<Paint> paintArray = new ArrayList<>();
            for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
                Paint tempPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 20,
                        Color.parseColor(textColors.get(j)), Paint.Align.CENTER);
                tempPaint.setColorFilter(new PorterDuffColorFilter(tempPaint.getColor(), PorterDuff.Mode.SRC_IN));
                paintArray.add(tempPaint);
            }
            paintLists.add(paintArray);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintLists);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        // Icons are sized to 29 dp when drawn with text and to 40 dp when drawn alone.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 40));
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is off in ambient and back on in interactive
        // mode.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
        }
        // Slot bitmaps are cached renders, so paint changes and the ambient choice of air icon
        // appear only after they are re-rendered.
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {
        // Refreshes the time-zone slot on each ambient tick, using the same first-match rule as
        // the minute handler.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        }else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        }else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            // Removing first merges repeated visibility events into one delayed refresh.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        // Renders slots 1 up to mInfoNum; any other count renders none.
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        }else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        }else if (mInfoNum == 3) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }
        // All three options are checked whatever mInfoNum is; a match sends an immediate message,
        // which re-renders the slot and schedules the next minute boundary.
        if (mOpt1.equals("Second time zone") ||
                mOpt2.equals("Second time zone") ||
                mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }
    private void refreshBitmapsDetail(String opt, int nowInfoNum) {
        // Icon and value are resolved for every option, although the time-zone branch does not use
        // them.
        String iconStr = getIconFromOption(opt);
        String infoDataStr = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(nowInfoNum, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(nowInfoNum, getAirIconInfoBmp(iconStr, infoDataStr));
        } else {
            setOptBmp(nowInfoNum, getIconInfoBmp(nowInfoNum, iconStr, infoDataStr));
        }
    }

    /**
     * Slot numbers outside 1 to 3 are ignored.
     */
    private void setOptBmp(int nowInfoNum, Bitmap bmp) {
        if (nowInfoNum == 1) {
            mOptLeftBmp = bmp;
        } else if (nowInfoNum == 2) {
            mOptRightBmp = bmp;
        } else if (nowInfoNum == 3) {
            mOptBottomBmp = bmp;
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // mColor 1 selects the alternate asset folder, a blue palette with 2.8 dp shadow offsets
        // and the margins 3 and 4. Any other value selects the default folder and margins 0.
        // Paints are recreated, but slot bitmaps keep their old colours until refreshBitmaps runs.
        if (mColor == 1) {
            mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                    MONTH_SIZE, Color.parseColor("#007eff"), Paint.Align.LEFT);
            mDatePaint.setShadowLayer(dp2px(mContext, 1), dp2px(mContext, -2.8f), dp2px(mContext, 2.8f), Color.parseColor("#000000"));

            mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                    useSmallFont ? WEEK_SIZE_SMALL : WEEK_SIZE, Color.parseColor("#007eff"), Paint.Align.LEFT);
            mWeekPaint.setShadowLayer(dp2px(mContext, 1), dp2px(mContext, -2.8f), dp2px(mContext, 2.8f), Color.parseColor("#000000"));

            mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                    TEXT_SIZE, Color.parseColor("#b8e6ff"), Paint.Align.CENTER);
            mTextPaint.setShadowLayer(dp2px(mContext, 1), 0, dp2px(mContext, 2), Color.parseColor("#000000"));

            mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                    ICON_SIZE, Color.parseColor("#b8e6ff"), Paint.Align.CENTER);
            mIconPaint.setShadowLayer(dp2px(mContext, 1), 0, dp2px(mContext, 2), Color.parseColor("#000000"));

            mBackgroundBitmap = readBitMap("ActiveModehdpi_xmas/asus_watch_space_bg");
            mInfoBackgroundBitmap = readBitMap("ActiveModehdpi_xmas/asus_watch_space_info");
            mInteractiveHourPointerBitmap = readBitMap("ActiveModehdpi_xmas/asus_watch_space_h");
            mInteractiveMinutePointerBitmap = readBitMap("ActiveModehdpi_xmas/asus_watch_space_m");
            mInteractiveSecondPointerBitmap = readBitMap("ActiveModehdpi_xmas/asus_watch_space_s");
            XMAS_CIRCLE_TOP_MARGIN = 3;
            XMAS_CIRCLE_LEFT_MARGIN = 4;
        } else {
            mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                    MONTH_SIZE, Color.parseColor("#005aff"), Paint.Align.LEFT);
            mDatePaint.setShadowLayer(dp2px(mContext, 1), dp2px(mContext, -2), dp2px(mContext, 2), Color.parseColor("#000000"));

            mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                    useSmallFont ? WEEK_SIZE_SMALL : WEEK_SIZE, Color.parseColor("#ffc3b0"), Paint.Align.LEFT);
            mWeekPaint.setShadowLayer(dp2px(mContext, 1), dp2px(mContext, -2), dp2px(mContext, 2), Color.parseColor("#000000"));

            mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                    TEXT_SIZE, Color.parseColor("#deac9d"), Paint.Align.CENTER);
            mTextPaint.setShadowLayer(dp2px(mContext, 1), 0, dp2px(mContext, 1), Color.parseColor("#4a2330"));

            mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                    ICON_SIZE, Color.parseColor("#deac9d"), Paint.Align.CENTER);
            mIconPaint.setShadowLayer(dp2px(mContext, 1), 0, dp2px(mContext, 1), Color.parseColor("#4a2330"));

            mBackgroundBitmap = readBitMap("ActiveModehdpi/asus_watch_space_bg");
            mInfoBackgroundBitmap = readBitMap("ActiveModehdpi/asus_watch_space_info");
            mInteractiveHourPointerBitmap = readBitMap("ActiveModehdpi/asus_watch_space_h");
            mInteractiveMinutePointerBitmap = readBitMap("ActiveModehdpi/asus_watch_space_m");
            mInteractiveSecondPointerBitmap = readBitMap("ActiveModehdpi/asus_watch_space_s");
            XMAS_CIRCLE_TOP_MARGIN = 0;
            XMAS_CIRCLE_LEFT_MARGIN = 0;
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void unInit() {
        // Pending messages are cleared first, so no handler callback renders with recycled bitmaps
        // or null paints.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInfoBackgroundBitmap);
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

        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
    }

}

/*
 * Draws an analog watch face: a background bitmap, hour and minute hand bitmaps rotated by
 * TimeUtils angles, a centre cap, a weekday line, a month/date line, and zero to three info slots,
 * with mInfoNum giving the count. refreshBitmaps renders each slot off-screen into mOptLeftBmp,
 * mOptRightBmp or mOptBottomBmp. drawOptions then blits those bitmaps and records where the slots
 * and the date text landed, and getItemsInfo turns those records into tap rectangles, so it
 * reports the layout of the last draw. A Handler runs a deferred refresh once the face becomes
 * visible, and a minute-aligned rebuild of the slot showing "Second time zone". init must run
 * before any drawing because it creates the paints and bitmaps every other method reads; unInit
 * drops pending messages and releases them.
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

public class WatchFace73 extends WatchFaceModuleBase {

    private final static String TAG = "WatchFace73";

    /**
     * Period of the second-time-zone rebuild. The handler schedules each run for the next whole
     * multiple of this value, which is the next minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final int MSG_UPDATE_SECOND_TIME = 1;

    /**
     * Used only as a Message what code for the deferred refresh, not as a delay. It differs from
     * MSG_UPDATE_SECOND_TIME, so each code can be removed without touching the other.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    //! UI Properties
    private static final int BOTTOM_INFO_LEFT_MARGIN = 93;
    private static final int BOTTOM_INFO_TOP_MARGIN  = 150;

    private static final int LEFT_INFO_LEFT_MARGIN   = 37;
    private static final int UPPER_INFO_TOP_MARGIN   = 96;

    private static final int MONTH_DATE_MARGIN = 2;
    private static final int INFO_MID_MARGIN   = 4;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int MONTH_DATE_TOP_MARGIN  = 106;
    private static final int WEEK_TOP_MARGIN  = 87;
    private static final int INFO_TOP_MARGIN = 15;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int WEEK_SIZE = 15;

    private static final int DATE_SIZE  = 19;
    private static final int MONTH_SIZE = 19;

    //! Paints
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDateBorderPaint;
    private Paint mDatePaint;
    private Paint mMonthPaint;
    private Paint mMonthBorderPaint;
    private Paint mWeekPaint;
    private Paint mWeekBorderPaint;

    //! Bitmap Resources
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveMovementPointerBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;

    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    /**
     * Top-left corners where drawOptions last placed each slot bitmap. getItemsInfo reads them, so
     * they stay 0 until a draw with that many slots has happened. The mOptTop pair holds the
     * bottom slot's position.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Box of the month/date line as measured by drawMonthDate. getItemsInfo reuses it for the date
     * tap area, so it holds the values from the last drawn frame.
     */
    private int mTimeLeft;
    private int mTimeHeight;
    private int mTimeWidth;

    private static final int ICON_SIZE = 24;
    private static final int CIRCLE_WIDTH = 83;

    private int mInfoWidth;

    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that constructs
     * this object.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    /**
     * Handles both message codes on the handler's thread. DELAY_INIT_RES_MSG rebuilds all slot
     * bitmaps; MSG_UPDATE_SECOND_TIME rebuilds the time-zone slot and re-arms itself while the
     * face is visible.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first slot whose option is "Second time zone" is rebuilt, checked
                    // in the order 1, 2, 3.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }

                    // Delay is rate minus (now mod rate). Example: at 12 345 ms past a minute it
                    // is 60 000 − 12 345 = 47 655 ms, landing on the next minute. removeMessages
                    // first keeps at most one timer pending.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
            }

            return true;
        }
    }

    // Normal info
    private ItemRectInfo createItemRectInfo(int x, int y, String option) {
        // A slot tap area for a plain option is the size of the info background bitmap, and its
        // item type comes from the option string.
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect(
                x,
                y,
                x + mInfoBackgroundBitmap.getWidth(),
                y + mInfoBackgroundBitmap.getHeight());
        item.type = ItemRectInfo.option2ItemType(option);
        return item;
    }

    // Complication
    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent pendingIntent) {
        // A complication tap area is a CIRCLE_WIDTH-dp square of type UNKNOWN that carries the
        // slot's PendingIntent.
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect(
                x,
                y,
                x + dp2px(mContext, CIRCLE_WIDTH),
                y + dp2px(mContext, CIRCLE_WIDTH)
        );
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = pendingIntent;
        return item;
    }

    private void drawInterNoBkg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        float viewCenterX = width / 2f;
        float viewCenterY = height / 2f;

        // The bitmap size is halved with integer division before it is subtracted, so an odd width
        // such as 41 gives an offset of 20.
        float m_left_offset = viewCenterX - mInteractiveMovementPointerBitmap.getWidth()/2;
        float m_top_offset = viewCenterY - mInteractiveMovementPointerBitmap.getHeight()/2;

        // In screenshot mode the slots, weekday and date are skipped, so the date box fields are
        // not updated on that frame.
        if (!getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }

        // Draw order layers the slots and text under the hour hand, then the minute hand, and the
        // centre cap last on top.
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), viewCenterX, viewCenterY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), viewCenterX, viewCenterY);
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, m_left_offset, m_top_offset, null);
    }

    private void drawMonthDate(Canvas canvas) {
        String month = TimeUtils.getMonth(mContext).toUpperCase();
        // The day is built by joining its two digit parts from TimeUtils.getDay.
        String date = String.valueOf(TimeUtils.getDay().getLeft_date()) +
                String.valueOf(TimeUtils.getDay().getRight_date());
        // The line width is the month width plus the gap plus the date width, centred on the
        // canvas. Example: 50 + 4 + 26 = 80 px on a 400 px canvas gives left = 200 − 40 = 160.
        float dateWidth = mMonthPaint.measureText(month) + dp2px(mContext, MONTH_DATE_MARGIN) + mDatePaint.measureText(date);

        float left = canvas.getWidth() / 2 - dateWidth/2;

        mTimeLeft = (int)left;
        float y = dp2px(mContext, MONTH_DATE_TOP_MARGIN);
        float datePosition = left + mMonthPaint.measureText(month) + dp2px(mContext, MONTH_DATE_MARGIN);
        // Equals the date's end x minus the line's left edge, so it spans the whole
        // month-plus-date line.
        mTimeWidth = (int) (mDatePaint.measureText(date.toString()) + datePosition - mTimeLeft);

        // Each text is drawn twice, first with a black 3 dp stroke and then with the fill on top,
        // which leaves an outline.
        canvas.drawText(month, left, y, mMonthBorderPaint);
        canvas.drawText(month, left, y, mMonthPaint);

        // The shader is rebuilt on every draw because the gradient is pinned to the date's current
        // x position and width.
        mDatePaint.setShader(getDateShader(date, mDatePaint, datePosition));

        canvas.drawText(date, datePosition, y, mDateBorderPaint);
        canvas.drawText(date, datePosition, y, mDatePaint);

        Rect rect = new Rect();
        mDatePaint.getTextBounds(date, 0, date.length(), rect);
        // The height adds 21 dp to the date's glyph height. getItemsInfo uses this padded height
        // for the tap box.
        mTimeHeight = rect.height() + dp2px(mContext, 21);
    }

    /**
     * mInfoNum is expected to be 0 to 3. Any other value draws neither the slots nor the weekday
     * and date.
     */
    private void drawOptions(Canvas canvas) {
        if (mInfoNum == 0) {
            drawWeek(canvas);
            drawMonthDate(canvas);
        } else if (mInfoNum == 1) {

            drawWeek(canvas);
            drawMonthDate(canvas);
            canvas.drawBitmap(mInfoBackgroundBitmap, dp2px(mContext, BOTTOM_INFO_LEFT_MARGIN), dp2px(mContext, BOTTOM_INFO_TOP_MARGIN), null);
            float top = dp2px(mContext, BOTTOM_INFO_TOP_MARGIN);
            // Centres the single slot bitmap horizontally against the background bitmap's width
            // and records that spot for getItemsInfo.
            int left = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;

            canvas.drawBitmap(mOptLeftBmp, left, top, null);
            mOptLeft_left = left;
            mOptLeft_top = (int)top;
        } else if (mInfoNum == 2) {

            drawWeek(canvas);
            drawMonthDate(canvas);

            float top = dp2px(mContext, UPPER_INFO_TOP_MARGIN);
            int left = dp2px(mContext, LEFT_INFO_LEFT_MARGIN);
            // Mirrors the left slot: background width minus the margin minus the slot width.
            // Example: 400 − 50 − 100 puts the right slot at x = 250.
            int right = mBackgroundBitmap.getWidth() - dp2px(mContext, LEFT_INFO_LEFT_MARGIN) - mInfoBackgroundBitmap.getWidth();
            canvas.drawBitmap(mInfoBackgroundBitmap, left, top, null);
            canvas.drawBitmap(mInfoBackgroundBitmap, right, top, null);

            canvas.drawBitmap(mOptLeftBmp, left, top, null);
            mOptLeft_left = left;
            mOptLeft_top = (int)top;

            canvas.drawBitmap(mOptRightBmp, right, top, null);
            mOptRight_left = right;
            mOptRight_top = (int)top;
        } else if (mInfoNum == 3) {

            drawWeek(canvas);
            drawMonthDate(canvas);

            float top = dp2px(mContext, UPPER_INFO_TOP_MARGIN);
            float top_bottom = dp2px(mContext, BOTTOM_INFO_TOP_MARGIN);

            int left = dp2px(mContext, LEFT_INFO_LEFT_MARGIN);
            int right = mBackgroundBitmap.getWidth() - dp2px(mContext, LEFT_INFO_LEFT_MARGIN) - mInfoBackgroundBitmap.getWidth();
            // The bottom slot is centred using the left slot bitmap's width.
            int bottom = mBackgroundBitmap.getWidth() / 2 - mOptLeftBmp.getWidth() / 2;

            canvas.drawBitmap(mInfoBackgroundBitmap, left, top, null);
            canvas.drawBitmap(mInfoBackgroundBitmap, right, top, null);
            canvas.drawBitmap(mInfoBackgroundBitmap, bottom, top_bottom, null);

            canvas.drawBitmap(mOptLeftBmp, left, top, null);
            mOptLeft_left = left;
            mOptLeft_top = (int)top;

            canvas.drawBitmap(mOptRightBmp, right, top, null);
            mOptRight_left = right;
            mOptRight_top = (int)top;

            canvas.drawBitmap(mOptBottomBmp, bottom, top_bottom, null);
            mOptTop_left = bottom;
            mOptTop_top = (int)top_bottom;
        }
    }

    /**
     * Renders a text-based slot on a transparent bitmap the size of the info background. The icon
     * glyph uses a 39 dp baseline and the text a 60 dp baseline, with the text limited to the
     * width minus 20 dp. It changes the text size of the shared mIconPaint and mTextPaint.
     */
    private Bitmap getIconInfoBmp(String iconInfo, String textInfo) {
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        //! Draw Icon
        canvas.drawText(iconInfo, width / 2, dp2px(mContext, 39), mIconPaint);
        // Draw Text
        mTextPaint.setTextSize(dp2px(mContext, 17));

        drawSingleInfo(canvas, textInfo, width / 2, dp2px(mContext, 60), width - dp2px(mContext, 20), 17, mTextPaint);
        return bmp;
    }

    private Bitmap getAirIconInfoBmp(String iconInfo, String textInfo) {
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        //! Draw Icon
        canvas.drawText(iconInfo, width / 2, dp2px(mContext, 39), mIconPaint);

        // Draw Text
        float x = width / 2;
        float y = dp2px(mContext, 60);
        // "-/-" skips the pollution icon, and the text stays centred at x. The text is 17 dp
        // unless the value is "500+", which is drawn at 15 dp and raised 1 dp.
        mTextPaint.setTextSize(dp2px(mContext, 17));
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                mTextPaint.setTextSize(dp2px(mContext, 15));
                y -= dp2px(mContext, 1);
            }
            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0,
                    air_pollution.length(), rect);

            // The pollution icon and the measured value are laid out as one run centred on x, and
            // x then moves to the centre of the text part. Example: icon 20 px and text 30 px give
            // w = 50, left = x − 25, and a new x of left + 20 + 15.
            int w = mPmIcon.getWidth() + rect.width();

            float left = x - w / 2;

            // Places the icon's top at y − (icon height + 0.75 × 17 dp) / 2. Example: a 20 px icon
            // with 17 dp = 17 px gives top = y − 16.375.
            float top = y - (mAmPmIcon.getHeight() + dp2px(mContext, TEXT_INFO_ICON_SIZE)
                    * 0.75f) / 2;
            canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, left, top, null);
            x = left + mPmIcon.getWidth() + rect.width() / 2;
        }
        canvas.drawText(textInfo, x, y, mTextPaint);
        return bmp;
    }

    /**
     * optNum is 1-based. Without Wear 2.0 support the option text path is used. Otherwise the
     * slot's drawing info at index optNum − 1 decides the result: a third-party provider's image
     * is composited on the background, and the face's own provider type uses the icon from its
     * label with the first text line. A short list, null data or any other type yields an empty
     * transparent CIRCLE_WIDTH-dp square.
     */
    private Bitmap getIconInfoBmp(int optNum, String iconInfo, String textInfo) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoBmp(iconInfo, textInfo);
        } else {
            Bitmap bitMap = null;
            if (mDrawingInfoArrayList.size() > optNum - 1) {

                ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(optNum - 1);

                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(optNum-1).getComplicationId());

                if (null != complicationData) {

                    if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        // This path uses ARGB_4444, while the text-based slot bitmaps use
                        // ARGB_8888.
                        bitMap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bitMap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                        // The provider-rendered image is shifted 6 px up and left over the slot
                        // background.
                        canvas.drawBitmap(getNonAsusBitmap(optNum - 1), -6, -6, null);
                        return bitMap;
                    } else if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {

                        String providerLabel = drawingInfo.getProviderLabelName();
                        String icon = getIconFromProviderLabelName(providerLabel, mContext);
                        WidgetData widgetData = WidgetData.getWidgetData(complicationData, mContext);
                        String textInfo1 = widgetData.getFirstLineString();
                        return  getIconInfoBmp(icon, textInfo1);
                    }
                }

            }
            return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
        }
    }

    private void drawWeek(Canvas canvas) {
        Rect r = new Rect();
        String week = TimeUtils.getWeek(mContext).toUpperCase();
        mWeekPaint.getTextBounds(week, 0, week.length(), r);
        // The weekday paints use CENTER alignment, so x is the text's midpoint on the canvas
        // centre.
        int x = canvas.getWidth() / 2;
        int y = dp2px(mContext, WEEK_TOP_MARGIN);
        mWeekPaint.setShader(getWeekShader(week, mWeekPaint, x));
        canvas.drawText(week, x, y, mWeekBorderPaint);
        canvas.drawText(week, x, y, mWeekPaint);
    }

    /**
     * The horizontal gradient spans the text's measured width centred on x, and MIRROR reflects it
     * beyond those ends. getDateShader uses the same two stops in reverse order.
     */
    private Shader getWeekShader(String date, Paint paint, float x) {
        Rect rect = new Rect();
        paint.getTextBounds(date, 0,
                date.length(), rect);
        int width = rect.width();
        float left = x - width / 2;
        float right = left + width;
        Shader shader = new LinearGradient(
                left,
                0,
                right,
                0,
                Color.parseColor("#004f6d"),
                Color.parseColor("#00fcff"),
                Shader.TileMode.MIRROR);
        return shader;
    }

    /**
     * The gradient starts at x because the date paints are LEFT aligned, so x is the text's left
     * edge.
     */
    private Shader getDateShader(String date, Paint paint, float x) {
        Rect rect = new Rect();
        paint.getTextBounds(date, 0,
                date.length(), rect);
        int width = rect.width();
        float right = x + width;
        Shader shader = new LinearGradient(
                x,
                0,
                right,
                0,
                Color.parseColor("#00fcff"),
                Color.parseColor("#004f6d"),
                Shader.TileMode.MIRROR);
        return shader;
    }

    private int getShadowColor() {
        // Black at alpha 28 of 255, about 11% opacity, used as a 1 px downward text shadow.
        return Color.argb(28, 0, 0, 0);
    }

    /**
     * Renders the second-time-zone slot: a short city name on a 36 dp baseline, and 17 dp lower
     * the time followed by an AM/PM glyph in the icon font.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        String city = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int x = width / 2;
        int y = dp2px(mContext, 36);
        mTextPaint.setTextSize(dp2px(mContext, 17));
        canvas.drawText(city, x, y, mTextPaint);

        String time = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);

        y += dp2px(mContext, 17);
        String ampm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        mIconPaint.setTextSize(dp2px(mContext, 17));

        int left = x;
        int offset = dp2px(mContext, 17) / 2;
        Rect rect = new Rect();
        mTextPaint.setTextSize(dp2px(mContext, 17));
        mTextPaint.getTextBounds(time, 0, time.length(), rect);
        // The time and the AM/PM glyph share a run width1 wide, centred on x. Example: time 60 px
        // with offset 8 gives width1 68, the time centred at x − 4 and the glyph at x + 30.
        int width1 = rect.width() + offset;
        canvas.drawText(time, left - width1/2 + rect.width()/2, y, mTextPaint);
        canvas.drawText(ampm, left + width1/2 - offset/2,  y, mIconPaint);

        return bmp;
    }

    @Override
    public void init(boolean showMsg, String ver) {
        // Each text style gets a fill paint and a black stroke paint of the same face and size,
        // which drawWeek and drawMonthDate draw as outline then fill.
        mMonthPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(), MONTH_SIZE,
                Color.parseColor("#00fcff"), Paint.Align.LEFT);
        mMonthBorderPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(), MONTH_SIZE,
                Color.BLACK, Paint.Align.LEFT);
        mMonthBorderPaint.setStyle(Paint.Style.STROKE);
        mMonthBorderPaint.setStrokeWidth(dp2px(mContext, 3));
        mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(), WEEK_SIZE,
                Color.parseColor("#fff7ef"), Paint.Align.CENTER);
        mWeekBorderPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(), WEEK_SIZE,
                Color.BLACK, Paint.Align.CENTER);
        mWeekBorderPaint.setStyle(Paint.Style.STROKE);
        mWeekBorderPaint.setStrokeWidth(dp2px(mContext, 3));
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(), DATE_SIZE,
                Color.parseColor("#fff7ef"), Paint.Align.LEFT);
        mDateBorderPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(), DATE_SIZE,
                Color.BLACK, Paint.Align.LEFT);
        mDateBorderPaint.setStyle(Paint.Style.STROKE);
        mDateBorderPaint.setStrokeWidth(dp2px(mContext, 3));
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), 17,
                Color.parseColor("#00b9ff"), Paint.Align.CENTER);
        mTextPaint.setShadowLayer(1, 0, 1, getShadowColor());
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), 24,
                Color.parseColor("#00b9ff"), Paint.Align.CENTER);
        mIconPaint.setShadowLayer(1, 0, 1, getShadowColor());

        mBackgroundBitmap = readBitMap("ActiveMode-hdpi/asus_watch_sport_bg");

        mInfoBackgroundBitmap = readBitMap("ActiveMode-hdpi/asus_watch_sport_info");

        mInteractiveMovementPointerBitmap = readBitMap("ActiveMode-hdpi/asus_watch_sport_center");

        mInteractiveHourPointerBitmap = readBitMap("ActiveMode-hdpi/asus_watch_sport_h");

        mInteractiveMinutePointerBitmap = readBitMap("ActiveMode-hdpi/asus_watch_sport_m");

        // Must be set before initComplication, which passes it as the complication bitmap size.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();

        super.init(showMsg, ver);
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // Adds one rectangle per active slot: complication taps with Wear 2.0 support, otherwise
        // option types. The date rectangle is always appended last, even when mInfoNum is 0.
        ArrayList<ItemRectInfo> list = new ArrayList<ItemRectInfo>();
        if (mInfoNum == 1) {

            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        getSlotTapAction(0)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        getSlotTapAction(0)));
                list.add(createItemRectInfo(
                        mOptRight_left,
                        mOptRight_top,
                        getSlotTapAction(1)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        getSlotTapAction(0)));
                list.add(createItemRectInfo(
                        mOptRight_left,
                        mOptRight_top,
                        getSlotTapAction(1)));
                list.add(createItemRectInfo(
                        mOptTop_left,
                        mOptTop_top,
                        getSlotTapAction(2)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }

        // The date box is vertically centred on the weekday baseline, not on the date baseline.
        // Example: with a mTimeHeight of 40 px it starts 20 px above WEEK_TOP_MARGIN.
        int y = dp2px(mContext, WEEK_TOP_MARGIN) - mTimeHeight/2;
        list.add(createDateItemRectInfo(mTimeLeft, y, mTimeWidth, mTimeHeight));
        return list;
    }

    @Override
    public int getFreshTime() {
        // Matches INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS, one refresh per minute.
        return 60000;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The background is drawn after the base class, so it covers anything super drew on this
        // canvas.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        Log.d(TAG, "onVisibilityChanged: " + visible);
        // On becoming visible, the slot refresh is deferred 50 ms, replacing any pending one;
        // refreshBitmaps then restarts the minute timer if needed. When hidden, only the minute
        // timer is stopped.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        Log.d(TAG, "onAmbientModeChanged " + ambient);
        super.onAmbientModeChanged(ambient);
        // Set after super, so mAmbient is false when this method returns, and getAirIconInfoBmp
        // then picks mPmIcon.
        mAmbient = false;
        // On low-bit ambient screens anti-aliasing is off while ambient; the black border paints
        // are left unchanged.
        if (mLowBitAmbient) {
            boolean antiAlias = !ambient;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mMonthPaint.setAntiAlias(antiAlias);
            mWeekPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
        }
        refreshBitmaps();
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int top, int bottom, int right) {
    }

    @Override
    public void drawPeekView(Canvas canvas, int top, int bottom, int right) {
    }

    @Override
    public void onAmbientTimeTick() {
        // Same first-match rule as the handler, but it does not re-arm the minute timer.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient mode draws the same full interactive view.
        drawInteractiveView(canvas);
    }

    @Override
    public void refreshBitmaps() {
        // Rebuilds slots 1 through mInfoNum, so slots beyond the count keep their previous
        // bitmaps.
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

        // Checks all three options regardless of mInfoNum, and sends an immediate message to start
        // the minute-aligned cycle.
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

    private void initComplication() {

        // Creates one paint per slot for this face's mId, all in a single inner list. The SRC_IN
        // filter tints drawn icons with the paint's colour.
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> list = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE,
                    Color.parseColor("#00b9ff"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            list.add(paint);
        }
        paintList.add(list);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));

        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 40));
    }

    /**
     * Dispatches on the option string. The icon and value are looked up for every option, though
     * the time-zone path does not use them.
     */
    private void refreshBitmapsDetail(String opt , int num) {
        String icon = getIconFromOption(opt);
        String text = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(num, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(num, getAirIconInfoBmp(icon, text));
        } else {
            setOptBmp(num, getIconInfoBmp(num, icon, text));
        }
    }

    /**
     * Slot numbers 1, 2 and 3 map to the left, right and bottom bitmaps; any other number is
     * ignored.
     */
    private void setOptBmp(int num, Bitmap bmp) {
        if (num == 1) {
            mOptLeftBmp = bmp;
        } else if (num == 2) {
            mOptRightBmp = bmp;
        } else if (num == 3) {
            mOptBottomBmp = bmp;
        }
    }

    @Override
    public void unInit() {
        // Messages are removed first so no pending callback rebuilds slot bitmaps after they are
        // recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mDatePaint != null) {
            mDatePaint = null;
        }
        if (mDateBorderPaint != null) {
            mDateBorderPaint = null;
        }
        if (mMonthPaint != null) {
            mMonthPaint = null;
        }
        if (mMonthBorderPaint != null) {
            mMonthBorderPaint = null;
        }
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
        if (mWeekBorderPaint != null) {
            mWeekBorderPaint = null;
        }
    }
}

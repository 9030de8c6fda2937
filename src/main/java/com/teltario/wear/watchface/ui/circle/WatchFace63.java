/*
 * Renders an analog watch face with hour, minute and second hands, a two-digit date, a rotating
 * moon-phase disc, and two side dials that show month/weekday hands or prebuilt option bitmaps.
 * Dial artwork and hands are loaded from a color folder picked by mColor, while option bitmaps
 * (icon plus text, air quality, or second time zone) are drawn off-screen into 90dp squares and
 * kept in fields that the draw methods blit. Each interactive frame repaints the base-class reuse
 * bitmap when the base class allows it, with background, date, moon, options and hour/minute
 * hands, then adds the second hand and bow on top. A Handler rebuilds the second time zone bitmap
 * at minute boundaries while the face is visible. The option positions that drawOptions records
 * feed the tap rectangles built by getItemsInfo, so drawing must happen before those rectangles
 * are meaningful.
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
import java.util.Calendar;

/**
 * Layout constants below are in dp and pass through dp2px before use, so positions scale with
 * screen density.
 */
public class WatchFace63 extends WatchFaceModuleBase {
    private static final String TAG = "WatchFace63";

    // interval for updating the second timezone time display
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Message code for the minute-aligned second time zone refresh; it must stay distinct from
     * DELAY_INIT_RES_MSG because both go through the same Handler.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Despite its name this is a message code, not a delay: onVisibilityChanged posts it 50 ms
     * later so the callback rebuilds the option bitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Side length of each option bitmap and of its tap rectangle; half of it is subtracted from a
     * dial center to get the bitmap's top-left.
     */
    private static final int CIRCLE_WIDTH = 90;
    /**
     * Vertical center of the moon window, measured from the top of the canvas.
     */
    private static final int MOON_TOP_MARGIN = 191;         // 191
    /**
     * Vertical center shared by both side dials; drawWeek and drawOptions reuse it for the left
     * dial as well.
     */
    private static final int MONTH_TOP_MARGIN = 123;        // 123
    /**
     * Distance from the right canvas edge to the right dial center.
     */
    private static final int MONTH_RIGHT_MARGIN = 81;       // 81
    /**
     * Distance from the left canvas edge to the left dial center.
     */
    private static final int WEEK_LEFT_MARGIN = 81;         // 81
    /**
     * Vertical center of the date digit bitmaps.
     */
    private static final int DATE_TOP_MARGIN = 72;          // 72
    /**
     * Same sizes as the literal 44 and 34 dp used for the date tap rectangle in getItemsInfo.
     */
    private static final int DATE_BACKGROUND_WIDTH = 44;
    private static final int DATE_BACKGROUND_HEIGHT = 34;

    private static final int DATE_CENTER_MARGIN = 4;        //Distance between tens digit / units digital center and the center of the watch

    /**
     * Paint sizes are set as dp2px of these values each time a bitmap is built, because the paints
     * are shared between builders.
     */
    private static final int TEXT_SIZE = 16;
    private static final int TEXT_INFO_ICON_SIZE = 16;
    private static final int ICON_SIZE = 28;

    /**
     * Dial artwork and hands, reloaded from color_floder in refreshColorAndBgRelatedBmp and
     * recycled in unInit.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mWeekBackgroundBitmap;
    private Bitmap mMonthBackgroundBitmap;
    private Bitmap mMoonBitmap;
    private Bitmap mStarMaskBackgroundBitmap;
    private Bitmap mLittlePointBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveHourPointerShadowBitmap;
    private Bitmap mMonthPointerBitmap;
    private Bitmap mMonthPointerShadowBitmap;
    private Bitmap mWeekPointerBitmap;
    private Bitmap mWeekPointerShadowBitmap;
    private Bitmap mDateCenterPointBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveMinutePointerShadowBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveSecondPointerShadowBitmap;
    /**
     * Loaded once in init from the color_b folder whatever the color, and drawn over the hands
     * when mColor is 1.
     */
    private Bitmap mbowknotBitmap;

    /**
     * Prebuilt option bitmaps for slots 1, 2 and 3, assigned through setOptBmp; drawOptions blits
     * the left and right ones.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;
    /**
     * Tens and units date digits, rebuilt in refreshDateRelatedBitmaps.
     */
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;

    /**
     * These paints are shared by all bitmap builders; each builder resets text size and shader
     * before drawing, since getTimeZoneInfoBitmap leaves them at the smaller 16dp size.
     */
    private Paint mIconOuterGlowPaint;
    private Paint mIconShadowPaint;
    private Paint mIconShadowPaint2;
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mTextShadowPaint;

    /**
     * Option bitmap side length in pixels, computed in init before initComplication passes it to
     * the complication layout info.
     */
    private int mInfoWidth;

    /**
     * Top-left of the left option bitmap as last drawn by drawOptions; getItemsInfo builds tap
     * rectangles from these, so they stay 0 until the first draw with options.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;

    private int mOptRight_left = 0;
    private int mOptRight_top = 0;

    /**
     * Evaluated from mColor at construction and recomputed in refreshColorAndBgRelatedBmp, so
     * asset paths follow color changes.
     */
    private String color_floder = getColor();

    /**
     * Created with no explicit Looper, so it runs on the Looper of the thread that constructs the
     * face.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Handles two message codes: the minute-aligned second time zone refresh and the delayed full
     * rebuild of option bitmaps.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // The else-if chain rebuilds the first slot holding the second time zone;
                    // later slots with the same option are left as they are.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    // Rescheduling happens while visible; once hidden the chain stops until
                    // refreshBitmaps posts again.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next whole minute of epoch time; for example, with timeMs %
                        // 60000 = 42500 the next message fires after 17500 ms.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);

                        // Dropping any queued copy first keeps a single pending refresh, so
                        // repeated triggers cannot stack timers.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(
                                MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Deferred rebuild requested by onVisibilityChanged.
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    }

    /**
     * Slot 1 is left, 2 is right, 3 is bottom; any other number is ignored and the bitmap
     * discarded.
     */
    private void setOptBmp(int whoseBmp, Bitmap bmp) {
        if (whoseBmp == 1) {
            mOptLeftBmp = bmp;
        } else if (whoseBmp == 2) {
            mOptRightBmp = bmp;
        } else if (whoseBmp == 3) {
            mOptBottomBmp = bmp;
        }
    }

    /**
     * mColor 0 selects color_a/, and any other value selects color_b/; the result is prefixed to
     * every asset path.
     */
    private String getColor() {
        if (mColor == 0) {
            return "color_a/";
        } else {
            return "color_b/";
        }
    }

    @Override
    public void refreshBitmaps() {
        // Builds one bitmap per configured slot; mInfoNum 0 or any value above 2 builds none here.
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        }

        // Starting the handler at once rebuilds the second time zone bitmap now and then keeps it
        // aligned to minute boundaries while visible.
        if (mOpt1.equals("Second time zone")
                || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);

        }
    }

    /**
     * Chooses a renderer by option id: second time zone, air pollution, or the generic
     * icon-and-text layout; icon and info lookups run for every id first.
     */
    private void refreshBitmapsDetail(String id, int whoseBmp) {
        String icon = getIconFromOption(id);
        String info = getValueFromOption(id);

        // The literal is the receiver, so a null id falls through to the generic renderer rather
        // than throwing here.
        if ("Second time zone".equals(id)) {
            setOptBmp(whoseBmp, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(id)) {
            setOptBmp(whoseBmp, getAirIconInfoBmp(icon, info));
        } else {
            setOptBmp(whoseBmp, getIconInfoBmp(whoseBmp, icon, info));
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Digits are read from color_floder, so refreshColorAndBgRelatedBmp must run first for the
        // digits to match the current color.
        mLeftDateBitmap = getLeftDateNum(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getRightDateNum(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Recomputed here because the field initializer only captured mColor at construction.
        color_floder = getColor();

        mBackgroundBitmap = readBitMap(color_floder + "asus_watch_bg");
        mWeekBackgroundBitmap = readBitMap(color_floder + "asus_watch_week");
        mMonthBackgroundBitmap = readBitMap(color_floder + "asus_watch_month");
        mMoonBitmap = readBitMap(color_floder + "asus_watch_moon");
        mStarMaskBackgroundBitmap = readBitMap(color_floder + "asus_watch_star");
        mLittlePointBitmap = readBitMap(color_floder + "asus_watch_littlepoint");
        mInteractiveHourPointerBitmap = readBitMap(color_floder + "asus_watch_pointer_hour");
        mInteractiveHourPointerShadowBitmap = readBitMap(color_floder + "asus_watch_pointer_hour_shadow");
        // Month and week hands load the same asset names into separate fields.
        mMonthPointerBitmap = readBitMap(color_floder + "asus_watch_pointer_little");
        mMonthPointerShadowBitmap = readBitMap(color_floder + "asus_watch_pointer_little_shadow");
        mWeekPointerBitmap = readBitMap(color_floder + "asus_watch_pointer_little");
        mWeekPointerShadowBitmap = readBitMap(color_floder + "asus_watch_pointer_little_shadow");
        mDateCenterPointBitmap = readBitMap(color_floder + "asus_watch_pointer_movement");
        mInteractiveMinutePointerBitmap = readBitMap(color_floder + "asus_watch_pointer_minute");
        mInteractiveMinutePointerShadowBitmap = readBitMap(color_floder + "asus_watch_pointer_minute_shadow");
        mInteractiveSecondPointerBitmap = readBitMap(color_floder + "asus_watch_pointer_second");
        mInteractiveSecondPointerShadowBitmap = readBitMap(color_floder + "asus_watch_pointer_second_shadow");
    }

    /**
     * Sets up the paints and shared bitmaps, then lets the base class finish initialization.
     */
    @Override
    public void init(boolean barView, String argItemBackground) {
        // Text paints use the medium typeface; the shadow paint adds a 2dp blur offset 2dp upward,
        // drawn under the main text.
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext)
                        .getMediumTypeface(), TEXT_SIZE,
                Color.parseColor("#7c8189"), Paint.Align.CENTER);
        mTextShadowPaint = newPaint(TypefaceUtils.getInstance(mContext)
                        .getMediumTypeface(), TEXT_SIZE,
                Color.parseColor("#1a160d"), Paint.Align.CENTER);
        mTextShadowPaint.setShadowLayer(this.dp2px(mContext, 2), 0,
                this.dp2px(mContext, -2), Color.parseColor("#1a160d"));

        // Four icon paints are layered in order shadow2, shadow, outer glow, main, all using the
        // icon font at ICON_SIZE.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext)
                        .getIconFontTypeface(), ICON_SIZE,
                Color.parseColor("#72767e"), Paint.Align.CENTER);
        mIconOuterGlowPaint = newPaint(TypefaceUtils.getInstance(mContext)
                        .getIconFontTypeface(), ICON_SIZE,
                Color.parseColor("#000000"), Paint.Align.CENTER);
        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext)
                        .getIconFontTypeface(), ICON_SIZE,
                Color.parseColor("#3e414c"), Paint.Align.CENTER);
        mIconShadowPaint2 = newPaint(TypefaceUtils.getInstance(mContext)
                        .getIconFontTypeface(), ICON_SIZE,
                Color.parseColor("#60667b"), Paint.Align.CENTER);

        // The outer glow uses a fixed 2px blur with no offset, unlike the other shadows which
        // scale with density.
        mIconOuterGlowPaint.setShadowLayer(2f, 0, 0, Color.parseColor("#19000000"));
        mIconShadowPaint.setShadowLayer(this.dp2px(mContext, 1), 0,
                this.dp2px(mContext, 1), Color.parseColor("#3e414c"));
        mIconShadowPaint2.setShadowLayer(0.5f, 0,
                this.dp2px(mContext, 2), Color.parseColor("#60667b"));

        // Loaded from the color_b folder without using color_floder.
        mbowknotBitmap = readBitMap("color_b/asus_watch_bowknot");

        // info bitmaps are 90dp wide and high
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        // Must follow the mInfoWidth assignment, because initComplication passes it as the bitmap
        // width and height.
        initComplication();

        // The base class is initialized after the paints and complication info are ready.
        super.init(barView, argItemBackground);
    }

    private void initComplication() {
        // Builds three rows, each holding one paint per complication slot of this face id.
        ArrayList<ArrayList<Paint>> tmpPaintList = new ArrayList<>();

        for (int i = 0; i <= 2; i++) {
            ArrayList<Paint> tmpPaint = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint tPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#dfdfdf"),
                        Paint.Align.CENTER);
                // SRC_IN with the paint's own color tints any bitmap drawn with this paint to that
                // single color while keeping its alpha.
                tPaint.setColorFilter(new PorterDuffColorFilter(tPaint.getColor(), PorterDuff.Mode.SRC_IN));
                tmpPaint.add(tPaint);
            }
            tmpPaintList.add(tmpPaint);
        }

        mNonAsusWidgetUIInfo.setPaintList(tmpPaintList);

        // Complication bitmaps use the same square size as the built-in option bitmaps, with a
        // 28dp icon beside text and 42dp when shown alone.
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);

        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 42));
    }

    /**
     * draw the tens and units digits of the current date
     *
     * @param canvas
     */
    private void drawDate(Canvas canvas) {
        // The left digit ends DATE_CENTER_MARGIN left of center and the right digit starts that
        // far right of it; e.g. canvas 400px, density 1, 30px digit: left digit at x=166, right at
        // x=204.
        int DateLeft_Left = canvas.getWidth() / 2 - mLeftDateBitmap.getWidth() -
                dp2px(mContext, DATE_CENTER_MARGIN);
        // Both digits share this top, taken from the left digit's height, so they are centered on
        // DATE_TOP_MARGIN.
        int DateLeft_Top = this.dp2px(mContext, DATE_TOP_MARGIN) -
                mLeftDateBitmap.getHeight() / 2;
        canvas.drawBitmap(mLeftDateBitmap, DateLeft_Left, DateLeft_Top, null);
        canvas.drawBitmap(mRightDateBitmap, canvas.getWidth() / 2 +
                dp2px(mContext, DATE_CENTER_MARGIN), DateLeft_Top, null);
    }

    /**
     * draw moon and its background
     *
     * @param canvas
     */
    private void drawMoon(Canvas canvas) {
        // The star mask is centered horizontally and on MOON_TOP_MARGIN vertically.
        int moonBgLeft = canvas.getWidth() / 2 - mStarMaskBackgroundBitmap.getWidth() / 2;
        int moonBgTop = dp2px(mContext, MOON_TOP_MARGIN) - mStarMaskBackgroundBitmap.getHeight() / 2;
        int moonLeft = canvas.getWidth() / 2;
        // Simplifies to moonBgTop plus half the moon height, so the moon is placed relative to the
        // mask's top edge.
        int moonTop = (moonBgTop + moonBgTop + mMoonBitmap.getHeight()) / 2;
        float moonRotate = getMoonAngle();
        // The moon is drawn first and the mask afterwards, so the mask covers the parts of the
        // disc outside its window.
        drawPointer(canvas, mMoonBitmap, moonRotate, moonLeft, moonTop);
        canvas.drawBitmap(mStarMaskBackgroundBitmap, moonBgLeft, moonBgTop, null);
    }

    private void drawMonth(Canvas canvas) {
        // Dial background is centered on the right dial center and drawn one pixel higher than
        // that.
        int monthBgLeft = canvas.getWidth() -
                dp2px(mContext, MONTH_RIGHT_MARGIN) - mMonthBackgroundBitmap.getWidth() / 2;
        int monthBgTop = dp2px(mContext, MONTH_TOP_MARGIN) - mMonthBackgroundBitmap.getHeight() / 2;
        canvas.drawBitmap(mMonthBackgroundBitmap, monthBgLeft, monthBgTop - 1, null);
        // 30 degrees per month value, e.g. a month value of 4 gives 120 degrees.
        float monthRotate = TimeUtils.getCurrentMonth() * 30f;
        int monthLeft = canvas.getWidth() - dp2px(mContext, MONTH_RIGHT_MARGIN);
        int monthTop = dp2px(mContext, MONTH_TOP_MARGIN);
        // Shadow comes before the hand so the hand sits on top, and the center cap is drawn last
        // over both.
        drawPointerShadow(canvas, mMonthPointerShadowBitmap, monthRotate, monthLeft,
                monthTop, dp2px(mContext, 3), null);
        drawPointer(canvas, mMonthPointerBitmap, monthRotate, monthLeft, monthTop);
        // Cap is centered on the dial center, nudged one pixel up and left.
        canvas.drawBitmap(mDateCenterPointBitmap, monthLeft -
                mDateCenterPointBitmap.getWidth() / 2 - 1, monthTop -
                mDateCenterPointBitmap.getHeight() / 2 - 1, null);
    }

    /**
     * draw current week background and its pointer with the pointer shadow first,
     * then the center point of the little pointer
     *
     * @param canvas
     */
    private void drawWeek(Canvas canvas) {
        // The top uses the month background's height, so both dial backgrounds share the month
        // dial's vertical placement.
        int weekBgLeft = dp2px(mContext, WEEK_LEFT_MARGIN) - mWeekBackgroundBitmap.getWidth() / 2;
        int weekBgTop = dp2px(mContext, MONTH_TOP_MARGIN) - mMonthBackgroundBitmap.getHeight() / 2;
        canvas.drawBitmap(mWeekBackgroundBitmap, weekBgLeft, weekBgTop - 1, null);
        // 51 degrees per step starting at 0 for week value 1, e.g. value 3 gives 102 degrees and
        // value 7 gives 306.
        float weekRotate = (TimeUtils.getCurrentWeek() - 1) * 51.0f;
        int weekLeft = dp2px(mContext, WEEK_LEFT_MARGIN);
        int weekTop = dp2px(mContext, MONTH_TOP_MARGIN);
        drawPointerShadow(canvas, mWeekPointerShadowBitmap, weekRotate, weekLeft,
                weekTop, dp2px(mContext, 3), null);
        drawPointer(canvas, mWeekPointerBitmap, weekRotate, weekLeft, weekTop);
        canvas.drawBitmap(mDateCenterPointBitmap, weekLeft - mDateCenterPointBitmap.getWidth() /
                2 - 1, weekTop - mDateCenterPointBitmap.getHeight() / 2 - 1, null);
    }

    private void drawOptions(Canvas canvas) {
        // mInfoNum picks the side layout: 0 shows month and week dials, 1 puts an option on the
        // left and keeps the month dial, 2 puts options on both sides.
        if (mInfoNum == 0) {
            // no information be set,to draw week and month instead
            drawMonth(canvas);
            drawWeek(canvas);
        } else if (mInfoNum == 1) {
            //default little point bitmap under week and month background
            int littlePointLeft = dp2px(mContext, WEEK_LEFT_MARGIN) -
                    mLittlePointBitmap.getWidth() / 2;
            int littlePointTop = dp2px(mContext, MONTH_TOP_MARGIN) -
                    mLittlePointBitmap.getHeight() / 2;
            canvas.drawBitmap(mLittlePointBitmap, littlePointLeft, littlePointTop, null);

            drawMonth(canvas);

            // Option bitmap is centered on the left dial; at density 1 its top-left is (81-45,
            // 123-45) = (36, 78).
            float optLeftTop = this.dp2px(mContext, MONTH_TOP_MARGIN) -
                    this.dp2px(mContext, CIRCLE_WIDTH) / 2;
            int optLeftLeft = this.dp2px(mContext, WEEK_LEFT_MARGIN) -
                    this.dp2px(mContext, CIRCLE_WIDTH) / 2;
            canvas.drawBitmap(mOptLeftBmp, optLeftLeft, optLeftTop, null);

            // Recorded for getItemsInfo, which turns these into tap rectangles.
            mOptLeft_left = optLeftLeft;
            mOptLeft_top = (int) optLeftTop;
        } else if (mInfoNum == 2) {
            //default little point bitmap under week and month background
            int littlePointLeft = dp2px(mContext, WEEK_LEFT_MARGIN) -
                    mLittlePointBitmap.getWidth() / 2;
            int littlePointTop = dp2px(mContext, MONTH_TOP_MARGIN) -
                    mLittlePointBitmap.getHeight() / 2;
            canvas.drawBitmap(mLittlePointBitmap, littlePointLeft, littlePointTop, null);
            // Second little point sits under the right dial position in the two-option layout.
            canvas.drawBitmap(mLittlePointBitmap, (canvas.getWidth() -
                            dp2px(mContext, MONTH_RIGHT_MARGIN) - mLittlePointBitmap.getWidth() / 2),
                    (this.dp2px(mContext, MONTH_TOP_MARGIN) -
                            mLittlePointBitmap.getHeight() / 2), null);

            float optLeftTop = this.dp2px(mContext, MONTH_TOP_MARGIN) -
                    this.dp2px(mContext, CIRCLE_WIDTH) / 2;
            int optLeftLeft = this.dp2px(mContext, WEEK_LEFT_MARGIN) -
                    this.dp2px(mContext, CIRCLE_WIDTH) / 2;
            // Right option is centered on the right dial center and shares the left option's top.
            int optRightLeft = canvas.getWidth() - this.dp2px(mContext, MONTH_RIGHT_MARGIN)
                    - this.dp2px(mContext, CIRCLE_WIDTH) / 2;

            canvas.drawBitmap(mOptLeftBmp, optLeftLeft, optLeftTop, null);

            mOptLeft_left = optLeftLeft;
            mOptLeft_top = (int) optLeftTop;

            canvas.drawBitmap(mOptRightBmp, optRightLeft, optLeftTop, null);

            mOptRight_left = optRightLeft;
            mOptRight_top = (int) optLeftTop;
        }
    }

    private void drawInterNoBkg(Canvas canvas) {
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;

        // Static layers are repainted into the shared reuse canvas when the base class reports the
        // cache needs updating; otherwise the cached bitmap is reused as is.
        if (getIsEnableUpdateReuseView(canvas.getWidth(), canvas.getHeight())) {
            reuseViewCanvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
            drawDate(reuseViewCanvas);
            drawMoon(reuseViewCanvas);
            // Screenshot mode leaves the option dials out of the cached image.
            if (!getIsScreenShotModeEnabled()) {
                drawOptions(reuseViewCanvas);
            }

            // Each hand's shadow is drawn before the hand so the hand covers it; hour goes below
            // minute.
            drawPointerShadow(reuseViewCanvas, mInteractiveHourPointerShadowBitmap,
                    TimeUtils.getHrRot(), centerX, centerY, dp2px(mContext, 3), null);
            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap,
                    TimeUtils.getHrRot(), centerX, centerY);
            drawPointerShadow(reuseViewCanvas, mInteractiveMinutePointerShadowBitmap,
                    TimeUtils.getMinRot(), centerX, centerY, dp2px(mContext, 3), null);
            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap,
                    TimeUtils.getMinRot(), centerX, centerY);
        }
        // The cached layer is copied to the real canvas every frame, whether or not it was
        // repainted.
        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);

        // The second hand is drawn per frame outside the cache because it changes faster than the
        // cached layers.
        if (!mAmbient) {
            drawPointerShadow(canvas, mInteractiveSecondPointerShadowBitmap,
                    TimeUtils.getSecRot(), centerX, centerY, dp2px(mContext, 3), null);
            drawPointer(canvas, mInteractiveSecondPointerBitmap,
                    TimeUtils.getSecRot(), centerX, centerY);
        }
        // The bow is drawn over all hands, centered on the canvas, for color value 1.
        if (mColor == 1) {
            canvas.drawBitmap(mbowknotBitmap, centerX - (mbowknotBitmap.getWidth()) / 2,
                    centerY - (mbowknotBitmap.getHeight()) / 2, null); // draw bowknot
        }

    }

    /**
     * @param canvas draw ambient mode which has no background
     *               only date, moon, and info pictures are put on canvas
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Draws straight onto the given canvas with no reuse cache or hands, and options are drawn
        // regardless of screenshot mode.
        drawDate(canvas);
        drawMoon(canvas);
        drawOptions(canvas);
    }

    /**
     * Ambient drawing goes through drawInterNoBkg, which leaves out the second hand while mAmbient
     * is set.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        // just draw picture views
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int peekCardLeft, int peekCardTop, int peekCardRight) {
        ;
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int peekCardLeft, int peekCardTop, int peekCardRight) {
        ;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, then the face layers go on top.
        super.drawInteractiveView(canvas);
        drawInterNoBkg(canvas);
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);

        // If mLowBitAmbient is true then turn anti aliasing off.
        if (mLowBitAmbient) {
            // Anti-aliasing is turned off in ambient and back on when leaving it.
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mIconShadowPaint2.setAntiAlias(antiAlias);
            mIconShadowPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mTextShadowPaint.setAntiAlias(antiAlias);
        }
        if (!inAmbientMode) {// activate mode, refresh all bitmaps
            refreshBitmaps();
        }

    }

    @Override
    public void unInit() {
        // stop pending messages, recycle all bitmaps and drop the paints

        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mWeekBackgroundBitmap);
        recycleBmp(mMonthBackgroundBitmap);
        recycleBmp(mMoonBitmap);
        recycleBmp(mStarMaskBackgroundBitmap);
        recycleBmp(mLittlePointBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveHourPointerShadowBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveMinutePointerShadowBitmap);
        recycleBmp(mMonthPointerBitmap);
        recycleBmp(mMonthPointerShadowBitmap);
        recycleBmp(mWeekPointerBitmap);
        recycleBmp(mWeekPointerShadowBitmap);
        recycleBmp(mDateCenterPointBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveSecondPointerShadowBitmap);
        recycleBmp(mbowknotBitmap);

        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        // The air quality icons are fields inherited from the base class and recycled here as
        // well.
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);

        // Paints are dropped after bitmaps; any later bitmap builder call would hit these null
        // fields, so unInit must be the last call.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mIconOuterGlowPaint != null) {
            mIconOuterGlowPaint = null;
        }
        if (mIconShadowPaint != null) {
            mIconShadowPaint = null;
        }
        if (mIconShadowPaint2 != null) {
            mIconShadowPaint2 = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mTextShadowPaint != null) {
            mTextShadowPaint = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            // Removing first means a burst of visibility changes yields one rebuild, 50 ms after
            // the last one.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Hidden faces stop the minute-aligned refresh; the delayed rebuild message is left
            // queued.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    private Bitmap getIconInfoBmp(int whoseBmp, String icon, String info) {
        Bitmap bitmap;
        // Without the Wear 2.0 feature, slots render from the option's icon and value; with it,
        // they render from complication data.
        if (!getIsSupportWear20Feature()) {
            bitmap = getIconInfoBmp(icon, info);
        } else {
            // Slot numbers are 1-based and the list is 0-based, so slot 2 needs at least two
            // entries.
            if (mDrawingInfoArrayList.size() > whoseBmp - 1) {
                ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(whoseBmp - 1);
                ComplicationData data = getComplicationData().get(mDrawingInfoArrayList.get(whoseBmp - 1).getComplicationId());
                if (data != null) {
                    // One provider type returns the base-class complication bitmap for the slot;
                    // the other draws its label icon and the data's first text line with the
                    // built-in layout.
                    if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        return getNonAsusBitmap(whoseBmp - 1);
                    } else if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        return getIconInfoBmp(getIconFromProviderLabelName(drawingInfo.getProviderLabelName(), mContext),
                                WidgetData.getWidgetData(data, mContext).getFirstLineString());
                    }
                }
            }

            // A missing entry, null data or an unhandled provider type yields an empty transparent
            // square of the option size.
            bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
        }
        return bitmap;
    }

    /**
     * @param icon icon for info, drawn with the icon font
     * @param info content texts, "25℃" for example
     */
    private Bitmap getIconInfoBmp(String icon, String info) {
        int height = this.dp2px(mContext, CIRCLE_WIDTH);
        int width = this.dp2px(mContext, CIRCLE_WIDTH);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The draw filter adds anti-alias, bitmap filtering and dither to every paint used on this
        // canvas.
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mIconShadowPaint2.setTextSize(this.dp2px(mContext, ICON_SIZE));
        mIconShadowPaint.setTextSize(this.dp2px(mContext, ICON_SIZE));
        mIconOuterGlowPaint.setTextSize(this.dp2px(mContext, ICON_SIZE));

        mIconPaint.setTextSize(this.dp2px(mContext, ICON_SIZE));
        // The gradient shader is anchored at the icon's baseline, so it needs the same x, y and
        // size as the drawText calls below.
        mIconPaint.setShader(getIconShader(icon, width / 2,
                this.dp2px(mContext, 45), ICON_SIZE, mIconPaint));
        // The icon is drawn four times at the same point, shadows and glow first, so the
        // gradient-filled icon ends on top.
        c.drawText(icon, width / 2,
                this.dp2px(mContext, 45), mIconShadowPaint2);
        c.drawText(icon, width / 2,
                this.dp2px(mContext, 45), mIconShadowPaint);
        c.drawText(icon, width / 2,
                this.dp2px(mContext, 45), mIconOuterGlowPaint);
        c.drawText(icon, width / 2,
                this.dp2px(mContext, 45), mIconPaint);
        mTextShadowPaint.setTextSize(this.dp2px(mContext, TEXT_SIZE));
        mTextPaint.setTextSize(this.dp2px(mContext, TEXT_SIZE));
        // The text gradient starts 16dp above the 65dp baseline, i.e. at 49dp, spanning one text
        // height.
        mTextPaint.setShader(getInfoShader(info, width / 2,
                this.dp2px(mContext, 65 - 16), TEXT_SIZE, mTextPaint));
        // Text is fitted to 70dp (90 minus 20) and drawn twice, shadow first, then the gradient
        // text.
        drawSingleInfo(c, info, width / 2,
                this.dp2px(mContext, 65), this.dp2px(mContext, CIRCLE_WIDTH) -
                        this.dp2px(mContext, 20), TEXT_SIZE, mTextShadowPaint);
        drawSingleInfo(c, info, width / 2,
                this.dp2px(mContext, 65), this.dp2px(mContext, CIRCLE_WIDTH) -
                        this.dp2px(mContext, 20), TEXT_SIZE, mTextPaint);

        return b;
    }

    /**
     * @return Bitmap of Second timezone info
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int height = this.dp2px(mContext, CIRCLE_WIDTH);
        int width = this.dp2px(mContext, CIRCLE_WIDTH);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        // The location name comes from the configured time zone with 6 passed as the length
        // argument.
        String location = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);

        int centerX = width / 2;
        int centerY = this.dp2px(mContext, 45);
        mTextPaint.setTextSize(this.dp2px(mContext, TEXT_SIZE));

        mTextPaint.setShader(getInfoShader(location, centerX,
                centerY - this.dp2px(mContext, 16), TEXT_SIZE, mTextPaint));
        c.drawText(location, centerX, centerY, mTextPaint);

        String secondTZTimeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        centerY += this.dp2px(mContext, 20);
        String secondTZAmPmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconShadowPaint2.setTextSize(this.dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mIconShadowPaint.setTextSize(this.dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mIconOuterGlowPaint.setTextSize(this.dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mIconPaint.setTextSize(this.dp2px(mContext, TEXT_INFO_ICON_SIZE));
        //def distance between text and icon
        int middleMargin = this.dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;
        Rect bound = new Rect();
        // Text is measured at the same size it will be drawn with, so the width used for centering
        // matches the drawn text.
        mTextPaint.setTextSize(this.dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.getTextBounds(secondTZTimeStr, 0, secondTZTimeStr.length(), bound);

        // Time text and AM/PM icon are centered as a pair; at density 1 with margin 8 and text
        // width 40, infoWidth is 48, the text is centered at x=41 and the icon at x=65.
        int infoWidth = middleMargin + bound.width();
        mTextPaint.setShader(getInfoShader(secondTZTimeStr, centerX - infoWidth/2 + bound.width()/2,
                centerY - this.dp2px(mContext, 16), TEXT_INFO_ICON_SIZE, mTextPaint));
        c.drawText(secondTZTimeStr, centerX - infoWidth/2 + bound.width()/2, centerY, mTextPaint);

        // The icon is drawn with the same four-layer stack as in the other builders, at 16dp
        // instead of 28dp.
        mIconPaint.setShader(getIconShader(secondTZAmPmStr, infoWidth/2 + centerX - middleMargin/2,
                centerY - this.dp2px(mContext, 16), TEXT_INFO_ICON_SIZE, mIconPaint));
        c.drawText(secondTZAmPmStr, infoWidth/2 + centerX - middleMargin/2, centerY, mIconShadowPaint2);
        c.drawText(secondTZAmPmStr, infoWidth/2 + centerX - middleMargin/2, centerY, mIconShadowPaint);
        c.drawText(secondTZAmPmStr, infoWidth/2 + centerX - middleMargin/2, centerY, mIconOuterGlowPaint);
        c.drawText(secondTZAmPmStr, infoWidth/2 + centerX - middleMargin/2, centerY, mIconPaint);

        return b;
    }

    private Bitmap getAirIconInfoBmp(String icon, String info) {
        int height = this.dp2px(mContext, CIRCLE_WIDTH);
        int width = this.dp2px(mContext, CIRCLE_WIDTH);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mIconShadowPaint2.setTextSize(this.dp2px(mContext, ICON_SIZE));
        mIconShadowPaint.setTextSize(this.dp2px(mContext, ICON_SIZE));
        mIconOuterGlowPaint.setTextSize(this.dp2px(mContext, ICON_SIZE));

        mIconPaint.setTextSize(this.dp2px(mContext, ICON_SIZE));
        mIconPaint.setShader(getIconShader(icon, width / 2,
                this.dp2px(mContext, 45), ICON_SIZE, mIconPaint));
        c.drawText(icon, width / 2,
                this.dp2px(mContext, 45), mIconShadowPaint2);
        c.drawText(icon, width / 2,
                this.dp2px(mContext, 45), mIconShadowPaint);
        c.drawText(icon, width / 2,
                this.dp2px(mContext, 45), mIconOuterGlowPaint);
        c.drawText(icon, width / 2,
                this.dp2px(mContext, 45), mIconPaint);

        // Starts at the text baseline; centerX moves right below when the air quality icon is
        // placed before the text.
        float centerX = width / 2;
        float centerY = this.dp2px(mContext, 65);

        //Before drawing TextInfo, calculate whether they need draw icon first
        mTextShadowPaint.setTextSize(this.dp2px(mContext, TEXT_SIZE));
        mTextPaint.setTextSize(this.dp2px(mContext, TEXT_SIZE));
        // The icon is placed when air_pollution is not "-/-" and the image utilities report the
        // icon enabled.
        if (!(air_pollution.equalsIgnoreCase("-/-")) && (ImageUtils.isAirIconEnable)) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                // The longest value "500+" is drawn 2dp smaller and 1dp higher to fit.
                mTextShadowPaint.setTextSize(this.dp2px(mContext, TEXT_SIZE - 2));
                mTextPaint.setTextSize(this.dp2px(mContext, TEXT_SIZE - 2));
                centerY -= this.dp2px(mContext, 1);
            }
            Rect bound = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bound);
            // Icon and text are centered as a pair: with centerX 45, text width 30 and icon width
            // 20, the icon starts at 20 and the text is centered at 55.
            float iconLeft = centerX - (bound.width() + mPmIcon.getWidth()) / 2;

            // The ambient icon is drawn in ambient mode, while widths for placement come from the
            // non-ambient icon.
            c.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon,
                    iconLeft,
                    centerY - (this.dp2px(mContext, TEXT_SIZE) * 0.75f + mAmPmIcon.getHeight()) / 2.0f, null);
            centerX = iconLeft + mPmIcon.getWidth() + bound.width() / 2;
        }

        mTextPaint.setShader(getInfoShader(info, centerX,
                centerY - this.dp2px(mContext, 16), TEXT_SIZE, mTextPaint));
        c.drawText(info, centerX, centerY, mTextShadowPaint);
        c.drawText(info, centerX, centerY, mTextPaint);

        return b;
    }


    private Shader getIconShader(String info, float x, float y, int textSize, Paint paint) {
        int[] DEF_COLOR = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.parseColor("#636a76"), Color.parseColor("#eeeeee")};
        float[] DEF_STOP = new float[]{0f, 0.25f, 0.65f, 1f};
        // The gradient runs from the font's leading plus descent below y down one text height
        // further; at 0, 0.25, 0.65 and 1 of that span the four colors are placed.
        float top = y + paint.getFontMetricsInt().leading + paint.getFontMetricsInt().descent;
        float bottom = top + this.dp2px(mContext, textSize) + paint.getFontMetricsInt().leading;
        // REPEAT tiling makes the gradient restart outside its span rather than clamping to the
        // end colors.
        return new LinearGradient(x, top, x, bottom, DEF_COLOR, DEF_STOP, Shader.TileMode.REPEAT);
    }

    private Shader getInfoShader(String info, float x, float y, int textSize, Paint paint) {
        int[] DEF_COLOR = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#72767e"), Color.parseColor("#eeeeee")};
        float[] DEF_STOP = new float[]{0f, 0.24f, 1f};
        // Three-stop vertical gradient covering one text height from y downward.
        float bottom = y + this.dp2px(mContext, textSize);
        return new LinearGradient(x, y, x, bottom, DEF_COLOR, DEF_STOP, Shader.TileMode.REPEAT);
    }

    /**
     * @return fresh time
     */
    @Override
    public int getFreshTime() {
        int freshTime;
        // Returns 1000 ms for ticking mode and 100 ms otherwise, so smooth-sweep hands are redrawn
        // ten times as often.
        if (TimeUtils.getIsTick()) {
            freshTime = 1000;
        } else {
            freshTime = 100;
        }
        return freshTime;
    }

    @Override
    public void onAmbientTimeTick() {
        // Rebuilds the first slot set to the second time zone on each ambient tick, using the same
        // else-if order as the Handler.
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

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
        // The date rectangle is always first, 44 by 34 dp, its left edge 22dp left of the
        // background's center.
        itemRectInfos.add(createDateItemRectInfo(
                mBackgroundBitmap.getWidth() / 2 - this.dp2px(mContext, 22),
                this.dp2px(mContext, 72) - mLeftDateBitmap.getWidth(),
                this.dp2px(mContext, 44),
                this.dp2px(mContext, 34)
        ));
        // With no options, the month and week dials become date-type tap targets sized to their
        // backgrounds.
        if (mInfoNum == 0) {
            itemRectInfos.add(createDateItemRectInfo(
                    mBackgroundBitmap.getWidth() - this.dp2px(mContext, MONTH_RIGHT_MARGIN) -
                            mMonthBackgroundBitmap.getWidth() / 2,
                    this.dp2px(mContext, MONTH_TOP_MARGIN) -
                            mMonthBackgroundBitmap.getHeight() / 2,
                    mMonthBackgroundBitmap.getWidth(),
                    mMonthBackgroundBitmap.getHeight()
            ));

            itemRectInfos.add(createDateItemRectInfo(
                    this.dp2px(mContext, WEEK_LEFT_MARGIN) -
                            mWeekBackgroundBitmap.getWidth() / 2,
                    this.dp2px(mContext, MONTH_TOP_MARGIN) -
                            mWeekBackgroundBitmap.getHeight() / 2,
                    mWeekBackgroundBitmap.getWidth(),
                    mWeekBackgroundBitmap.getHeight()
            ));
        }
        if (mInfoNum == 1) {
            // With the Wear 2.0 feature, taps run the slot's PendingIntent; otherwise the item
            // type is derived from the option name.
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        getSlotTapAction(0)

                ));
            } else {
                itemRectInfos.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        mOpt1
                ));
            }

            // With one option, the right side still shows the month dial, so it keeps its
            // date-type target.
            itemRectInfos.add(createDateItemRectInfo(
                    mBackgroundBitmap.getWidth() - this.dp2px(mContext, MONTH_RIGHT_MARGIN) -
                            mMonthBackgroundBitmap.getWidth() / 2,
                    this.dp2px(mContext, MONTH_TOP_MARGIN) -
                            mMonthBackgroundBitmap.getHeight() / 2,
                    mMonthBackgroundBitmap.getWidth(),
                    mMonthBackgroundBitmap.getHeight()
            ));
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        getSlotTapAction(0)
                ));
                itemRectInfos.add(createItemRectInfo(
                        mOptRight_left,
                        mOptRight_top,
                        getSlotTapAction(1)
                ));
            } else {

                itemRectInfos.add(createItemRectInfo(
                        mOptLeft_left,
                        mOptLeft_top,
                        mOpt1
                ));
                itemRectInfos.add(createItemRectInfo(
                        mOptRight_left,
                        mOptRight_top,
                        mOpt2
                ));
            }
        }

        return itemRectInfos;
    }

    private float convertPhaseNumberToAngel(int phase) {
        // Phases 1 to 13 map from 109.7 down to 34.1 degrees, 14 and 15 give 0, and 16 to 30
        // mirror to negative angles, e.g. 16 gives -34.1 and 29 gives -116.
        if (phase < 14) {
            return 116.0f - 6.3f * phase;
        } else if (phase > 15) {
            return -(116.0f - 6.3f * (29 - phase));
        } else {
            return 0.0f;
        }
    }

    private float getMoonAngle() {
        Calendar moonOrder = Calendar.getInstance();
        //Current year in Gregorian Calendar
        int year = TimeUtils.getCurrentYear();
        //Current month in Gregorian Calendar
        int month = TimeUtils.getCurrentMonth();
        //Current date
        int day = TimeUtils.getCurrentDay();
        // Both calendars are set to 20:35:00, so the difference counts from the same clock time on
        // each day.
        moonOrder.set(year, month - 1, day, 20, 35, 0);
        //Reference time
        Calendar base = Calendar.getInstance();
        base.set(1970, 0, 7, 20, 35, 0);

        // seconds since the reference, folded into the average lunar cycle and counted in days
        long delta = (moonOrder.getTimeInMillis() - base.getTimeInMillis()) / 1000;
        // Long remainder divided by a long leaves whole days, so diff ranges from 0 to 29 for a
        // non-negative delta and phase from 1 to 30.
        double diff = (delta % 2551443) / 86400;
        int phase = (int) (Math.floor(diff) + 1);
        float angle = convertPhaseNumberToAngel(phase);
        return angle;
    }

    private Bitmap getLeftDateNum(int num) {
        // Asset names end with the digit value, e.g. 2 loads asus_watch_num_left_2 from the
        // current color folder.
        return readBitMap(color_floder + "num_assets/left/asus_watch_num_left_" + num);
    }

    private Bitmap getRightDateNum(int num) {
        return readBitMap(color_floder + "num_assets/right/asus_watch_num_right_" + num);
    }

    /**
     * Tap rectangle is a 90dp square from the given top-left, matching the option bitmap drawn
     * there.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect(left, top, left +
                this.dp2px(mContext, CIRCLE_WIDTH), top +
                this.dp2px(mContext, CIRCLE_WIDTH));

        item.type = ItemRectInfo.option2ItemType(option);

        return item;
    }

    /**
     * Items with a tap action get the UNKNOWN type and carry the PendingIntent that the base class
     * is meant to fire.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent action) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect(left, top, left +
                this.dp2px(mContext, CIRCLE_WIDTH), top +
                this.dp2px(mContext, CIRCLE_WIDTH));
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = action;

        return item;
    }
}

/*
 * Draws an analog watch face with a looping background, month and day-of-month images, a small
 * weekday dial and up to three information slots, then hour, minute and second hands, and reports
 * the tap regions of these elements. init loads the bitmaps and builds the paints, the
 * complication layout and the gradient shaders. refreshDateRelatedBitmaps must run before the
 * first draw, because only it builds the month image and both weekday dials. Each active tick
 * advances a background frame index that drawInteractiveView wraps and draws. mInfoNum, from 0 to
 * 3, picks which slots, dial and date appear, the same way in drawOption and in getItemsInfo.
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
import android.support.wearable.complications.ComplicationData;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Rotor_c extends WatchFaceModuleBase {
    private static final String TAG = "Rotor";
    /**
     * Gap in dp between icon and text inside a complication bitmap; initComplication passes it as
     * the icon-text margin.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;

    private final int ICON_SIZE = 25;
    private final int TEXT_SIZE = 17;
    /**
     * Left edge in dp of the slot background bitmap for the left slot; the negative value lets the
     * bitmap run off the left side of the canvas.
     */
    private final int INFO_LEFT_LEFT_MARGIN = -46;
    /**
     * Left edge in dp of the left slot's circular region, used both for its inner background and
     * for its tap rectangle.
     */
    private final int INFO1_LEFT_LEFT_MARGIN = -15;
    private final int INFO_LEFT_LEFT_MARGIN_AM = -25;
    /**
     * Horizontal centre in dp of the left slot's icon and text; initShader starts the left slot's
     * gradients at the same x.
     */
    private final int INFO1_LEFT_MARGIN = 35;

    private final int INFO_RIGHT_LEFT_MARGIN = 155;
    private final int INFO2_RIGHT_LEFT_MARGIN = 186;
    private final int INFO_RIGHT_LEFT_MARGIN_AM = 142;

    private final int INFO2_LEFT_MARGIN = 235;

    /**
     * Top in dp of the side slots' icon gradient; the icon baseline is this plus ICON_SIZE (102 +
     * 25 = 127 dp) and the text baseline is 20 dp lower at 147 dp.
     */
    private final int INFO1_TOP_MARGIN = 102;
    private final int INFO3_TOP_MARGIN1 = 146;
    /**
     * Top in dp of the middle slot's circular region, used for its tap rectangle, for the weekday
     * tap rectangle and for centring its inner background.
     */
    private final int INFO3_TOP_MARGIN2 = 164;
    /**
     * Top in dp of the middle slot's icon gradient; its icon baseline is 185 + 25 = 210 dp and its
     * text baseline 230 dp.
     */
    private final int INFO3_TOP_MARGIN = 185;
    private final int INFO_MID_MARGIN = 3;

    private final int MONTH_TOP_MARGIN = 55;
    /**
     * The two date digit bitmaps sit 11 dp apart (190 and 201 dp), which is why the date tap
     * rectangle is the right digit's width plus 11 dp.
     */
    private final int LEFT_DATE_LEFT_MARGIN = 190;
    private final int RIGHT_DATE_LEFT_MARGIN = 201;

    private final int WEEK_BOTTOM_MARGIN = 5;

    private final int CIRCLE_LENGTH = 99;
    /**
     * Side length in dp of the complication bitmaps, 99 - 21 = 78 dp; init converts it to pixels
     * in mInfoWidth.
     */
    private int CIRCLE_WIDTH = CIRCLE_LENGTH - 21;

    /**
     * Side length in pixels of every circular slot tap rectangle, computed once in init from
     * CIRCLE_LENGTH.
     */
    private int mCircleLength;
    private int mInfoWidth;

    private Paint mIconPaint, mTextPaint, mPmPaint;
    private Paint mIconShadowPaint, mTextShadowPaint, mPmShadowPaint;

    private Shader mInfo1IconShadow;
    private Shader mInfo1TextShadow;
    private Shader mInfo2IconShadow;
    private Shader mInfo2TextShadow;
    private Shader mInfo3IconShadow;
    private Shader mInfo3TextShadow;

    private Bitmap mAmBg;
    private Bitmap mAmHourHand;
    private Bitmap mAmMinuteHand;

    private Bitmap mInfoBitmap;

    private Bitmap mHourHand;
    private Bitmap mMinuteHand;
    private Bitmap mSecondHand;

    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;

    private Bitmap mHourShadow;
    private Bitmap mMinuteShadow;
    private Bitmap mSecondShadow;

    private Bitmap mInfo3rdBg;
    private Bitmap mInfoWeekBmp;
    private Bitmap mWeekMovementBmp;
    private Bitmap mWeekPointBmp;
    private Bitmap mWeekPointShadowBmp;

    private Bitmap mRefreshWeekBmp;
    private Bitmap mRefreshAmWeekBmp;

    private Bitmap mMonthBmp;

    private Bitmap mMovementBmp;
    /**
     * Fifteen background frames loaded from "BG/1" to "BG/15" and shown one after another in
     * interactive mode.
     */
    private final Bitmap[] mBackgroundBitmap = new Bitmap[15];

    /**
     * Index of the background frame to draw; raised on each active tick and reset to 0 in
     * drawInteractiveView once it passes the last index.
     */
    private int num = 0;

    public Rotor_c() {

    }

    @Override
    public void onActiveTimeTick() {
        // Only counts up; drawInteractiveView keeps it in range, so the animation advances once
        // per active tick whatever the draw rate.
        num = num + 1;
    }

    @Override
    public int getFreshTime() {
        // Fixed value of 100 handed back to the module base class.
        return 100;
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // Only low-bit ambient screens lose anti-aliasing; it is switched off on entering ambient
        // mode and back on when leaving it, for text paints and shadow paints alike.
        if (mLowBitAmbient) {
            final boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mPmPaint.setAntiAlias(antiAlias);

            mPmShadowPaint.setAntiAlias(antiAlias);
            mIconShadowPaint.setAntiAlias(antiAlias);
            mTextShadowPaint.setAntiAlias(antiAlias);
        }

        // refreshBitmaps is empty in this class, so a mode change rebuilds no bitmaps here.
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {

    }

    @Override
    public void unInit() {
        // Releases every bitmap the class holds, then drops the paints and shaders; after this no
        // draw method may run, since they use these paints and bitmaps directly.
        for (Bitmap bitmap : mBackgroundBitmap) {
            recycleBmp(bitmap);
        }
        recycleBmp(mInfoBitmap);
        recycleBmp(mAmBg);
        recycleBmp(mHourHand);
        recycleBmp(mMinuteHand);
        recycleBmp(mSecondHand);
        recycleBmp(mAmHourHand);
        recycleBmp(mAmMinuteHand);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mRefreshWeekBmp);
        recycleBmp(mRefreshAmWeekBmp);
        recycleBmp(mHourShadow);
        recycleBmp(mMinuteShadow);
        recycleBmp(mSecondShadow);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);
        recycleBmp(mInfo3rdBg);
        recycleBmp(mInfoWeekBmp);
        recycleBmp(mWeekMovementBmp);
        recycleBmp(mWeekPointBmp);
        recycleBmp(mWeekPointShadowBmp);

        recycleBmp(mMonthBmp);
        recycleBmp(mMovementBmp);

        mIconPaint = null;
        mTextPaint = null;
        mPmPaint = null;
        mIconShadowPaint = null;
        mTextShadowPaint = null;
        mPmShadowPaint = null;
        mInfo1IconShadow = null;
        mInfo1TextShadow = null;
        mInfo2IconShadow = null;
        mInfo2TextShadow = null;
        mInfo3IconShadow = null;
        mInfo3TextShadow = null;
    }

    @Override
    public void init(boolean initSafty, String tagTag) {
        // mCircleLength is set first because getItemsInfo and drawOption size the slot regions
        // from it.
        mCircleLength = dp2px(mContext, CIRCLE_LENGTH);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(null, TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mPmPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.BLACK, Paint.Align.CENTER);
        // Shadow paints are black at alpha 127, about half opacity; each text is drawn with one of
        // them 1 dp lower before the coloured version goes on top.
        mIconShadowPaint.setAlpha(127);
        mTextShadowPaint = newPaint(null, TEXT_SIZE, Color.BLACK, Paint.Align.CENTER);
        mTextShadowPaint.setAlpha(127);
        mPmShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), TEXT_SIZE, Color.BLACK, Paint.Align.LEFT);
        mPmShadowPaint.setAlpha(127);

        // Loop index i loads asset i + 1, so the array holds frames 1 to 15 in order.
        for (int i = 0; i < mBackgroundBitmap.length; i++) {
            mBackgroundBitmap[i] = readBitMap("BG/" + String.valueOf(i + 1));
        }
        mHourHand = readBitMap("asus_watch_point_hour");
        mHourShadow = readBitMap("asus_watch_point_hour_shadow");
        mMinuteHand = readBitMap("asus_watch_point_minute");
        mMinuteShadow = readBitMap("asus_watch_point_minute_shadow");
        mSecondHand = readBitMap("asus_watch_point_second");
        mSecondShadow = readBitMap("asus_watch_point_second_shadow");
        mInfoBitmap = readBitMap("info_bg");

        // The day of the month is split into a left and a right digit, each drawn as its own
        // bitmap.
        mLeftDateBmp = getDateBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateBmp(TimeUtils.getDay().getRight_date());

        mInfo3rdBg = readBitMap("asus_watch_info_3rd_bg");
        mInfoWeekBmp = readBitMap("asus_watch_info_week");
        mWeekMovementBmp = readBitMap("asus_watch_info_week_movement");
        mWeekPointBmp = readBitMap("asus_watch_info_week_point");
        mWeekPointShadowBmp = readBitMap("asus_watch_info_week_point_shadow");

        mMovementBmp = readBitMap("asus_watch_point");

        mAmBg = readBitMap("AmbientMode/bg_am");
        mAmHourHand = readBitMap("AmbientMode/asus_watch_point_hour_am");
        mAmMinuteHand = readBitMap("AmbientMode/asus_watch_point_minute_am");
        // mInfoWidth has to be set before initComplication, which passes it as the complication
        // bitmap width and height.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);

        // initComplication comes before super.init, so the layout settings it writes are in place
        // when the base class initializes.
        initComplication();

        super.init(initSafty, tagTag);

        // initShader runs last because it reads the width of mAmBg, which is loaded above.
        initShader();
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The month value is raised by one before choosing the asset, so a value of 0 loads the
        // image numbered 1.
        mMonthBmp = getMonthBmp(TimeUtils.getCurrentMonth() + 1);
        // Rotation of the weekday pointer: a week value of 2 gives 0 degrees, 3 gives 51, and 8
        // gives 306.
        float deg = (TimeUtils.getCurrentWeek() - 2) * 51;
        // Two dials are built: the interactive one with the pointer shadow, and the ambient one
        // with null passed for the shadow so none is drawn.
        mRefreshWeekBmp = getDateInfoBitmap(deg, mWeekPointBmp, mWeekMovementBmp, mWeekPointShadowBmp, mInfoWeekBmp);
        mRefreshAmWeekBmp = getDateInfoBitmap(deg, mWeekPointBmp, mWeekMovementBmp, null, mInfoWeekBmp);
        mLeftDateBmp = getDateBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateBmp(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Ambient drawing shows no second hand and no background animation, only the slots, minute
        // hand, hour hand and centre cap.
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        float cx = (float) (width / 2);
        float cy = (float) (height / 2);

        drawAmOption(canvas);
        // The minute hand goes down before the hour hand, so the hour hand lies on top in ambient
        // mode.
        drawPointer(canvas, mAmMinuteHand, TimeUtils.getMinRot(), cx, cy);
        drawPointer(canvas, mAmHourHand, TimeUtils.getHrRot(), cx, cy);
        // The centre cap is drawn last and centred on the canvas so it covers the hand pivots.
        canvas.drawBitmap(mMovementBmp, cx - (mMovementBmp.getWidth() / 2), cy - (mMovementBmp.getHeight() / 2), null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // Wraps the frame index: when num reaches 15 it becomes 0, so frames 0 to 14 repeat in a
        // loop.
        if(num > mBackgroundBitmap.length - 1) {
            num = 0;
        }
        canvas.drawBitmap(mBackgroundBitmap[num], 0, 0, null);
        canvas.drawBitmap(mMonthBmp, (width / 2) - (mMonthBmp.getWidth() / 2), dp2px(mContext, MONTH_TOP_MARGIN), null);
        // In screenshot mode the weekday dial and the slots are left out; the month, date and
        // hands are still drawn.
        if (!getIsScreenShotModeEnabled()) drawOption(canvas);
        drawDate(canvas);
        float cx = (float) (width / 2);
        float cy = (float) (height / 2);
        // All three shadows are drawn before any hand, so no shadow ever falls across a hand.
        drawPointerShadow(canvas, mHourShadow, TimeUtils.getHrRot(), cx, cy, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mMinuteShadow, TimeUtils.getMinRot(), cx, cy, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mSecondShadow, TimeUtils.getSecRot(), cx, cy, dp2px(mContext, 3), null);
        // Hour, then minute, then second, so the second hand is topmost; the centre cap follows to
        // hide the pivots.
        drawPointer(canvas, mHourHand, TimeUtils.getHrRot(), cx, cy);
        drawPointer(canvas, mMinuteHand, TimeUtils.getMinRot(), cx, cy);
        drawPointer(canvas, mSecondHand, TimeUtils.getSecRot(), cx, cy);
        canvas.drawBitmap(mMovementBmp, cx - (mMovementBmp.getWidth() / 2), cy - (mMovementBmp.getHeight() / 2), null);
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // Builds the tap rectangles in the same layout as drawOption; the month image always comes
        // first, then the entries picked by mInfoNum.
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();
        itemsInfo.add(createDateItemRectInfo(mAmBg.getWidth() / 2 - mMonthBmp.getWidth() / 2, dp2px(mContext, MONTH_TOP_MARGIN), mMonthBmp.getWidth(), mMonthBmp.getHeight()));
        if (mInfoNum == 0) {
            // Weekday dial region: a mCircleLength square, centred horizontally, with its top at
            // INFO3_TOP_MARGIN2.
            itemsInfo.add(createDateItemRectInfo(mAmBg.getWidth() / 2 - mCircleLength / 2, dp2px(mContext, INFO3_TOP_MARGIN2), mCircleLength, mCircleLength));
            // Date region: starts at the left digit's x, is centred vertically on the background
            // height, and is wide enough for both digits (right digit width plus the 11 dp gap).
            itemsInfo.add(createDateItemRectInfo(dp2px(mContext, LEFT_DATE_LEFT_MARGIN), mAmBg.getHeight() / 2 - mLeftDateBmp.getHeight() / 2, mRightDateBmp.getWidth() + dp2px(mContext, 11), mLeftDateBmp.getHeight()));
        } else if (mInfoNum == 1) {
            itemsInfo.add(createDateItemRectInfo(mAmBg.getWidth() / 2 - mCircleLength / 2, dp2px(mContext, INFO3_TOP_MARGIN2), mCircleLength, mCircleLength));
            itemsInfo.add(createDateItemRectInfo(dp2px(mContext, LEFT_DATE_LEFT_MARGIN), mAmBg.getHeight() / 2 - mLeftDateBmp.getHeight() / 2, mRightDateBmp.getWidth() + dp2px(mContext, 11), mLeftDateBmp.getHeight()));

            // With complication support the tap action comes from the slot's complication data;
            // otherwise the option string is turned into an item type and no tap action is set.
            if (getIsSupportWear20Feature()) {
                // keyAt(0) is the left slot. A slot with no data yet gets no tap action.
                ComplicationData leftData = getComplicationData().get(getProviderInfo().keyAt(0));
                // The left slot square starts at -15 dp and uses half the background width as its
                // vertical centre; with a 400-pixel background and mCircleLength 198, its top is
                // 200 - 99 = 101.
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO1_LEFT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, leftData == null ? null : leftData.getTapAction()));
            } else {
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO1_LEFT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, mOpt1));
            }
        } else if (mInfoNum == 2) {
            // Layout 2 keeps the weekday region but drops the date region, matching drawDate,
            // which draws the digits only for layouts 0 and 1.
            itemsInfo.add(createDateItemRectInfo(mAmBg.getWidth() / 2 - mCircleLength / 2, dp2px(mContext, INFO3_TOP_MARGIN2), mCircleLength, mCircleLength));
            if (getIsSupportWear20Feature()) {
                ComplicationData leftData = getComplicationData().get(getProviderInfo().keyAt(0));
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO1_LEFT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, leftData == null ? null : leftData.getTapAction()));

                // keyAt(1) is the right slot; its square starts at INFO2_RIGHT_LEFT_MARGIN at the
                // same height as the left one.
                ComplicationData rightData = getComplicationData().get(getProviderInfo().keyAt(1));
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO2_RIGHT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, rightData == null ? null : rightData.getTapAction()));
            } else {
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO1_LEFT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, mOpt1));
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO2_RIGHT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, mOpt2));
            }
        } else if (mInfoNum == 3) {
            // Layout 3 reports no weekday or date regions, since drawOption draws neither there;
            // the third slot takes the weekday dial's square.
            if (getIsSupportWear20Feature()) {
                ComplicationData leftData = getComplicationData().get(getProviderInfo().keyAt(0));
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO1_LEFT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, leftData == null ? null : leftData.getTapAction()));

                ComplicationData rightData = getComplicationData().get(getProviderInfo().keyAt(1));
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO2_RIGHT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, rightData == null ? null : rightData.getTapAction()));

                // keyAt(2) is the middle slot, placed where layouts 0 to 2 put the weekday dial.
                ComplicationData midData = getComplicationData().get(getProviderInfo().keyAt(2));
                itemsInfo.add(getInterActiveDetails(mAmBg.getWidth() / 2 - mCircleLength / 2, dp2px(mContext, INFO3_TOP_MARGIN2), mCircleLength, mCircleLength, midData == null ? null : midData.getTapAction()));
            } else {
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO1_LEFT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, mOpt1));
                itemsInfo.add(getInterActiveDetails(dp2px(mContext, INFO2_RIGHT_LEFT_MARGIN), mAmBg.getWidth() / 2 - mCircleLength / 2, mCircleLength, mCircleLength, mOpt2));
                itemsInfo.add(getInterActiveDetails(mAmBg.getWidth() / 2 - mCircleLength / 2, dp2px(mContext, INFO3_TOP_MARGIN2), mCircleLength, mCircleLength, mOpt3));
            }
        }
        return itemsInfo;
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int leftX, int topY, int rightX) {

    }

    @Override
    public void drawPeekView(Canvas canvas, int leftX, int topY, int rightX) {

    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Full ambient frame: the static ambient background first, then everything
        // drawAmbientViewNoBg adds on top.
        canvas.drawBitmap(mAmBg, 0, 0, null);

        drawAmbientViewNoBg(canvas);
    }

    private void drawDate(Canvas canvas) {
        // The date digits appear only in layouts 0 and 1; in layouts 2 and 3 the right slot is
        // drawn across the same range (155 to 186 dp).
        if (mInfoNum == 0 || mInfoNum == 1) {
            canvas.drawBitmap(mLeftDateBmp, dp2px(mContext, LEFT_DATE_LEFT_MARGIN), canvas.getHeight() / 2 - mLeftDateBmp.getHeight() / 2, null);
            canvas.drawBitmap(mRightDateBmp, dp2px(mContext, RIGHT_DATE_LEFT_MARGIN), canvas.getHeight() / 2 - mRightDateBmp.getHeight() / 2, null);
        }
    }


    /**
     * Draws one slot: an icon at baseline cy and a value at baseline textCy, both centred on cx;
     * index is the 1-based slot number and optionIdx is the chosen option name.
     */
    private void drawInformation(Canvas canvas, float cx, float cy, float textCy, String optionIdx, int index) {
        String icon = getIconFromOption(optionIdx);
        String content = getValueFromOption(optionIdx);

        // Sizes are reset on every call because the branches below shrink the shared paints;
        // without this a smaller size from one slot would carry over to the next.
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mPmPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mPmShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE));

        // Second time zone: the icon is drawn with the text paint and raised by 4 dp (half of 8
        // dp), and side slots use text 2 dp smaller, raised by 1 dp.
        if (optionIdx.equalsIgnoreCase("Second time zone")) {
            cy -= dp2px(mContext, 8) / 2;
            canvas.drawText(icon, cx, cy + dp2px(mContext, 1), mTextShadowPaint);
            canvas.drawText(icon, cx, cy, mTextPaint);
            if (index == 1 || index == 2) {
                mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                mPmPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                mPmShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                textCy -= dp2px(mContext, 1);
            }

            String icon2 = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

            Rect bound = new Rect();
            mTextPaint.getTextBounds(content, 0, content.length(), bound);
            // The value and the AM/PM glyph are centred as one group: with cx 70, a value 40 px
            // wide and a text size of 34 px, the group is 57 px, so cx becomes 70 - 28 + 20 = 62,
            // the value spans 42 to 82, and the left-aligned glyph starts at 82.
            int singleWidth = bound.width() + dp2px(mContext, TEXT_SIZE) / 2;
            cx = cx - singleWidth / 2 + bound.width() / 2;
            canvas.drawText(content, cx, textCy + dp2px(mContext, 1), mTextShadowPaint);
            canvas.drawText(content, cx, textCy, mTextPaint);
            cx = bound.width() / 2 + cx;
            canvas.drawText(icon2, cx, textCy + dp2px(mContext, 1), mPmShadowPaint);
            canvas.drawText(icon2, cx, textCy, mPmPaint);
        } else if (optionIdx.equalsIgnoreCase("air_pollution")) {
            canvas.drawText(icon, cx, cy + dp2px(mContext, 1), mIconShadowPaint);
            canvas.drawText(icon, cx, cy, mIconPaint);
            // Reads as: the value is not "-/-" and the air icon is enabled; only then is the small
            // bitmap placed in front of the value.
            if (!(content.equalsIgnoreCase("-/-") || !ImageUtils.isAirIconEnable)) {
                // A right-slot value longer than 3 characters drops to 4 dp smaller text and is
                // raised by 2 dp; mPmPaint keeps its size because it is not used in this branch.
                if (index == 2 && content.length() > 3) {
                    mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 4));

                    mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 4));
                    textCy -= dp2px(mContext, 2);
                }
                Rect bound2 = new Rect();
                mTextPaint.getTextBounds(content, 0, content.length(), bound2);
                // The group is the text width plus the icon width; the ambient icon's width is
                // used for both icon variants.
                int singleWidth = bound2.width() + mAmPmIcon.getWidth();
                cx = cx - singleWidth / 2;
                if (mAmbient) {
                    canvas.drawBitmap(mAmPmIcon, cx, cy + dp2px(mContext, 8), null);
                } else {
                    canvas.drawBitmap(mPmIcon, cx, cy + dp2px(mContext, 8), null);
                }
                // After this step cx equals the original centre plus half the icon width, so the
                // centred text starts exactly at the icon's right edge.
                cx = singleWidth / 2 + cx + mAmPmIcon.getWidth() / 2;
            }
            canvas.drawText(content, cx, textCy + dp2px(mContext, 1), mTextShadowPaint);
            canvas.drawText(content, cx, textCy, mTextPaint);
        } else if (getIsSupportWear20Feature()) {
            // Slots whose complication data exists and whose provider type matches the checked
            // constant are shown as a ready-made bitmap; the rest draw icon and value strings for
            // slot index - 1.
            if (checkIsNonAsusWidget(index)) {
                canvas.drawBitmap(getNonAsusBitmap(index - 1), cx - 60, textCy - 80, null);
            } else {
                icon = getAsusIconString(index - 1);
                content = getAsusInfoString(index - 1);

                canvas.drawText(icon, cx, cy + dp2px(mContext, 1), mIconShadowPaint);
                canvas.drawText(icon, cx, cy, mIconPaint);
                if (index == 1 || index == 2) {
                    // Side slots go through drawSingleInfo with a 44 dp width argument, while the
                    // middle slot is drawn with plain drawText.
                    drawSingleInfo(canvas, content, cx, textCy + dp2px(mContext, 1), dp2px(mContext, 44), TEXT_SIZE, mTextShadowPaint);
                    drawSingleInfo(canvas, content, cx, textCy, dp2px(mContext, 44), TEXT_SIZE, mTextPaint);
                } else {
                    canvas.drawText(content, cx, textCy + dp2px(mContext, 1), mTextShadowPaint);
                    canvas.drawText(content, cx, textCy, mTextPaint);
                }
            }
        } else {
            canvas.drawText(icon, cx, cy + dp2px(mContext, 1), mIconShadowPaint);
            canvas.drawText(icon, cx, cy, mIconPaint);
            if (index == 1 || index == 2) {
                drawSingleInfo(canvas, content, cx, textCy + dp2px(mContext, 1), dp2px(mContext, 44), TEXT_SIZE, mTextShadowPaint);
                drawSingleInfo(canvas, content, cx, textCy, dp2px(mContext, 44), TEXT_SIZE, mTextPaint);
            } else {
                canvas.drawText(content, cx, textCy + dp2px(mContext, 1), mTextShadowPaint);
                canvas.drawText(content, cx, textCy, mTextPaint);
            }
        }
    }

    private void drawOption(Canvas canvas) {
        // In ambient mode the gradients are removed so icons and text are drawn in the paints'
        // solid white.
        if (mAmbient) {
            mIconPaint.setShader(null);
            mTextPaint.setShader(null);
            mPmPaint.setShader(null);
        }
        // Layouts 0 to 2 show the weekday dial, bottom-centred WEEK_BOTTOM_MARGIN above the bottom
        // edge; ambient mode uses the dial built without the pointer shadow.
        if (mInfoNum == 0) {
            if (!mAmbient) {
                canvas.drawBitmap(mRefreshWeekBmp, canvas.getWidth() / 2 - mRefreshWeekBmp.getWidth() / 2, canvas.getHeight() - mRefreshWeekBmp.getHeight() - dp2px(mContext, WEEK_BOTTOM_MARGIN), null);
            } else {
                canvas.drawBitmap(mRefreshAmWeekBmp, canvas.getWidth() / 2 - mRefreshAmWeekBmp.getWidth() / 2, canvas.getHeight() - mRefreshAmWeekBmp.getHeight() - dp2px(mContext, WEEK_BOTTOM_MARGIN), null);
            }


        } else if (mInfoNum == 1) {
            if (!mAmbient) {
                canvas.drawBitmap(mRefreshWeekBmp, canvas.getWidth() / 2 - mRefreshWeekBmp.getWidth() / 2, canvas.getHeight() - mRefreshWeekBmp.getHeight() - dp2px(mContext, WEEK_BOTTOM_MARGIN), null);
            } else {
                canvas.drawBitmap(mRefreshAmWeekBmp, canvas.getWidth() / 2 - mRefreshAmWeekBmp.getWidth() / 2, canvas.getHeight() - mRefreshAmWeekBmp.getHeight() - dp2px(mContext, WEEK_BOTTOM_MARGIN), null);
            }
            // The slot background's vertical position uses half the canvas width rather than the
            // height, so it is centred only when the canvas is square.
            canvas.drawBitmap(mInfoBitmap, dp2px(mContext, INFO_LEFT_LEFT_MARGIN), canvas.getWidth() / 2 - mInfoBitmap.getHeight() / 2, null);
            if (!mAmbient) {
                // The inner circle background appears only in interactive mode and is centred
                // inside the mCircleLength square that starts at INFO1_LEFT_LEFT_MARGIN.
                canvas.drawBitmap(mInfo3rdBg, dp2px(mContext, INFO1_LEFT_LEFT_MARGIN) + (mCircleLength - mInfo3rdBg.getWidth()) / 2, canvas.getWidth() / 2 - mInfo3rdBg.getHeight() / 2, null);
            }
            float cx1 = dp2px(mContext, INFO1_LEFT_MARGIN);
            float cy1 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
            float textCy1 = cy1 + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
            if (!mAmbient) {
                // Each slot's gradients are set on the shared paints just before that slot is
                // drawn, because the gradient positions are fixed to that slot's coordinates.
                mIconPaint.setShader(mInfo1IconShadow);
                mTextPaint.setShader(mInfo1TextShadow);
                mPmPaint.setShader(mInfo1TextShadow);
            }
            drawInformation(canvas, cx1, cy1, textCy1, mOpt1, 1);
        } else if (mInfoNum == 2) {
            if (!mAmbient) {
                canvas.drawBitmap(mRefreshWeekBmp, canvas.getWidth() / 2 - mRefreshWeekBmp.getWidth() / 2, canvas.getHeight() - mRefreshWeekBmp.getHeight() - dp2px(mContext, WEEK_BOTTOM_MARGIN), null);
            } else {
                canvas.drawBitmap(mRefreshAmWeekBmp, canvas.getWidth() / 2 - mRefreshAmWeekBmp.getWidth() / 2, canvas.getHeight() - mRefreshAmWeekBmp.getHeight() - dp2px(mContext, WEEK_BOTTOM_MARGIN), null);
            }
            canvas.drawBitmap(mInfoBitmap, dp2px(mContext, INFO_LEFT_LEFT_MARGIN), canvas.getWidth() / 2 - mInfoBitmap.getHeight() / 2, null);
            if (!mAmbient) {
                canvas.drawBitmap(mInfo3rdBg, dp2px(mContext, INFO1_LEFT_LEFT_MARGIN) + (mCircleLength - mInfo3rdBg.getWidth()) / 2, canvas.getWidth() / 2 - mInfo3rdBg.getHeight() / 2, null);
            }
            float cx2 = dp2px(mContext, INFO1_LEFT_MARGIN);
            float cy2 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
            float textCy2 = cy2 + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
            if (!mAmbient) {
                mIconPaint.setShader(mInfo1IconShadow);
                mTextPaint.setShader(mInfo1TextShadow);
                mPmPaint.setShader(mInfo1TextShadow);
            }
            drawInformation(canvas, cx2, cy2, textCy2, mOpt1, 1);
            // The right slot repeats the left one's steps using the right-hand margins, so the two
            // line up at the same height.
            canvas.drawBitmap(mInfoBitmap, dp2px(mContext, INFO_RIGHT_LEFT_MARGIN), canvas.getWidth() / 2 - mInfoBitmap.getHeight() / 2, null);
            if (!mAmbient) {
                canvas.drawBitmap(mInfo3rdBg, dp2px(mContext, INFO2_RIGHT_LEFT_MARGIN) + (mCircleLength - mInfo3rdBg.getWidth()) / 2, canvas.getWidth() / 2 - mInfo3rdBg.getHeight() / 2, null);
            }
            float cx3 = dp2px(mContext, INFO2_LEFT_MARGIN);
            float cy3 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
            float textCy3 = cy3 + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
            if (!mAmbient) {
                mIconPaint.setShader(mInfo2IconShadow);
                mTextPaint.setShader(mInfo2TextShadow);
                mPmPaint.setShader(mInfo2TextShadow);
            }
            drawInformation(canvas, cx3, cy3, textCy3, mOpt2, 2);
        } else if (mInfoNum == 3) {
            canvas.drawBitmap(mInfoBitmap, dp2px(mContext, INFO_LEFT_LEFT_MARGIN), canvas.getWidth() / 2 - mInfoBitmap.getHeight() / 2, null);
            if (!mAmbient) {
                canvas.drawBitmap(mInfo3rdBg, (mCircleLength - mInfo3rdBg.getWidth()) / 2 + dp2px(mContext, INFO1_LEFT_LEFT_MARGIN), canvas.getWidth() / 2 - mInfo3rdBg.getHeight() / 2, null);
            }
            float cx4 = dp2px(mContext, INFO1_LEFT_MARGIN);
            float cy4 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
            float textCy4 = cy4 + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
            if (!mAmbient) {
                mIconPaint.setShader(mInfo1IconShadow);
                mTextPaint.setShader(mInfo1TextShadow);
                mPmPaint.setShader(mInfo1TextShadow);
            }
            drawInformation(canvas, cx4, cy4, textCy4, mOpt1, 1);
            canvas.drawBitmap(mInfoBitmap, dp2px(mContext, INFO_RIGHT_LEFT_MARGIN), canvas.getWidth() / 2 - mInfoBitmap.getHeight() / 2, null);
            if (!mAmbient) {
                canvas.drawBitmap(mInfo3rdBg, dp2px(mContext, INFO2_RIGHT_LEFT_MARGIN) + (mCircleLength - mInfo3rdBg.getWidth()) / 2, canvas.getWidth() / 2 - mInfo3rdBg.getHeight() / 2, null);
            }
            float cx5 = dp2px(mContext, INFO2_LEFT_MARGIN);
            float cy5 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
            float textCy5 = cy5 + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
            if (!mAmbient) {
                mIconPaint.setShader(mInfo2IconShadow);
                mTextPaint.setShader(mInfo2TextShadow);
                mPmPaint.setShader(mInfo2TextShadow);
            }
            drawInformation(canvas, cx5, cy5, textCy5, mOpt2, 2);
            if (!mAmbient) {
                // The middle slot has an inner background but no outer slot bitmap, and is centred
                // inside the square whose top is INFO3_TOP_MARGIN2.
                canvas.drawBitmap(mInfo3rdBg, canvas.getWidth() / 2 - mInfo3rdBg.getWidth() / 2, dp2px(mContext, INFO3_TOP_MARGIN2) + (mCircleLength - mInfo3rdBg.getWidth()) / 2, null);
            }
            // The middle slot is centred horizontally; its icon and text baselines fall 210 dp and
            // 230 dp from the top.
            float cx6 = (float) (canvas.getWidth() / 2);
            float cy6 = dp2px(mContext, INFO3_TOP_MARGIN + ICON_SIZE);
            float textCy6 = cy6 + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
            if (!mAmbient) {
                mIconPaint.setShader(mInfo3IconShadow);
                mTextPaint.setShader(mInfo3TextShadow);
                mPmPaint.setShader(mInfo3TextShadow);
            }
            drawInformation(canvas, cx6, cy6, textCy6, mOpt3, 3);
        }
    }

    private void drawAmOption(Canvas canvas) {
        // Ambient slots reuse drawOption, which checks mAmbient itself to drop gradients and inner
        // backgrounds.
        drawOption(canvas);
    }

    private Shader getIconShader(float x, float y, int fontOff) {
        // Vertical gradient, light to dark to light, over fontOff dp from y; REPEAT tiling repeats
        // that band every fontOff dp beyond it. Both ends share x, so x has no effect on the
        // colours.
        Shader shader = new LinearGradient(x, y, x, y + dp2px(mContext, fontOff), new int[]{Color.parseColor("#fff2a9"), Color.parseColor("#c9b440"), Color.parseColor("#fff2a9")}, new float[]{0, 0.5f, 1}, Shader.TileMode.REPEAT);
        return shader;
    }

    private void initShader() {
        float x1 = dp2px(mContext, INFO1_LEFT_MARGIN);
        float y1 = dp2px(mContext, INFO1_TOP_MARGIN);
        // The text gradient begins 28 dp below the icon gradient; for the side slots the icon band
        // covers 102 to 127 dp, ending at the icon baseline, and the text band covers 130 to 147
        // dp, ending at the text baseline.
        float y2 = y1 + dp2px(mContext, ICON_SIZE + INFO_MID_MARGIN);
        mInfo1IconShadow = getIconShader(x1, y1, ICON_SIZE);
        mInfo1TextShadow = getIconShader(x1, y2, TEXT_SIZE);

        float x2 = dp2px(mContext, INFO2_LEFT_MARGIN);
        float y3 = dp2px(mContext, INFO1_TOP_MARGIN);
        float y4 = y3 + dp2px(mContext, ICON_SIZE + INFO_MID_MARGIN);
        mInfo2IconShadow = getIconShader(x2, y3, ICON_SIZE);
        mInfo2TextShadow = getIconShader(x2, y4, TEXT_SIZE);

        // The middle slot's x is half the background width, matching the canvas centre that
        // drawOption uses; its bands cover 185 to 210 dp and 213 to 230 dp.
        float x3 = (float) (mAmBg.getWidth() / 2);
        float y5 = dp2px(mContext, INFO3_TOP_MARGIN);
        float y6 = y5 + dp2px(mContext, ICON_SIZE + INFO_MID_MARGIN);
        mInfo3IconShadow = getIconShader(x3, y5, ICON_SIZE);
        mInfo3TextShadow = getIconShader(x3, y6, TEXT_SIZE);
    }

    private Bitmap getDateInfoBitmap(float deg, Bitmap point, Bitmap point_movement, Bitmap point_shadow, Bitmap info) {
        // Each call creates a new bitmap the size of the dial face; the caller keeps the result.
        Bitmap bitmap = Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // A draw filter that sets bitmap filtering, dithering and anti-aliasing for every draw on
        // this canvas, including the rotated pointer.
        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(filter);

        float cx = ((float) bitmap.getWidth() / 2);
        float cy = ((float) bitmap.getHeight() / 2);

        // Order is face, optional shadow, pointer, then optional centre cap, all rotated or
        // centred about the bitmap's middle.
        canvas.drawBitmap(info, 0, 0, null);
        if (null != point_shadow) {
            drawPointerShadow(canvas, point_shadow, deg, cx, cy, dp2px(mContext, 3), null);
        }
        drawPointer(canvas, point, deg, cx, cy);
        if (null != point_movement) {
            canvas.drawBitmap(point_movement, cx - (point_movement.getWidth() / 2), cy - (point_movement.getHeight() / 2), null);
        }
        return bitmap;
    }

    private Bitmap getMonthBmp(int month) {
        // Picks the month image by number, so the value must match an existing asset (1 to 12 when
        // called from refreshDateRelatedBitmaps).
        return readBitMap("Mon/asus_watch_mon_" + month);
    }

    private Bitmap getDateBmp(int date) {
        // Picks a single-digit bitmap by number for one side of the day of the month.
        return readBitMap("date/asus_watch_date_" + date);
    }

    /**
     * The third and fourth arguments are used as width and height, not as right and bottom edges:
     * the rectangle spans left to left + right and top to top + bottom.
     */
    private ItemRectInfo getInterActiveDetails(int left, int top, int right, int bottom, PendingIntent clickEvent) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect(left, top, left + right, top + bottom);
        // Complication regions carry their own tap action, so their type stays UNKNOWN.
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = clickEvent;
        return info;
    }

    private ItemRectInfo getInterActiveDetails(int left, int top, int right, int bottom, String opt) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect(left, top, left + right, top + bottom);
        // Option-based regions get their type from the option name and carry no tap action.
        info.type = ItemRectInfo.option2ItemType(opt);
        return info;
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintsList = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> paints = new ArrayList<Paint>();
        // One gold paint per slot reported for this face id; the SRC_IN colour filter tints any
        // bitmap drawn with it to the paint's colour.
        for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); ++j) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#e5d05c"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paints.add(paint);
            paintsList.add(paints);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintsList);
        mNonAsusWidgetUIInfo.setScale(getScale());
        // Complication bitmaps are square, 78 dp per side.
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        // The icon with text is 27 dp (ICON_SIZE + 2), the icon alone 34 dp (ICON_SIZE + 9).
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE + 2));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE + 9));
    }

    /**
     * index is the 1-based slot number, so index - 1 picks the entry from the drawing-info list.
     */
    private boolean checkIsNonAsusWidget(int index) {
        if (mDrawingInfoArrayList.size() > index - 1) {
            final ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(index - 1);//get slot number
            final ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());

            // True only when the slot has complication data and its provider type is the constant
            // checked here; a missing slot or missing data returns false, so the string drawing
            // path is used.
            if (complicationData != null && drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                return true;
            }
        }
        return false;
    }
}

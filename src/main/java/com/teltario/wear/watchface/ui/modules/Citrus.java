/*
 * Draws a watch face whose hour-hand pivot circles the screen centre. On each frame the pivot is
 * placed 34dp from the centre along the hour angle. The background is either four shaded quadrants
 * meeting at the pivot or an image offset by it. Two prebuilt info bitmaps go into corners chosen
 * by the hour, and then the hour bitmap and a minute bar from the pivot toward the screen edge are
 * drawn. getInfoBmp and getOtherInfoBmp build the bitmaps on refresh, visibility and time ticks,
 * and the draw calls reuse them. setColorType loads the hour bitmap that drawHands reads.
 * getItemsInfo turns the positions stored by the last draw into tap rectangles.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Citrus extends WatchFaceModuleBase {

    /**
     * Log tag used by the lifecycle callbacks and the null checks in getInfoBmp.
     */
    private static final String TAG = "Citrus";

    /**
     * Refresh period returned by getFreshTime. It is not final and is static, so every instance
     * shares it. onActiveTimeTick drops it to 100 ms when a fade starts, and drawDateLayout sets
     * it back to one minute when the fade ends.
     */
    private static int INTERACTIVE_UPDATE_RATE_MS = 1000 * 60;

    //Info items measurement
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Text size handed to newPaint for the info text paints and the am/pm icon paint.
     */
    private static final int TEXT_SIZE = 17;

    /**
     * Paint for the first slot's value text. It is right-aligned, so a drawText x gives where the
     * text ends, not where it starts.
     */
    private Paint mInfo1TextPaint;
    /**
     * Left-aligned icon-font paint for the first slot. setColorType sets its colour, and
     * drawInfoDetails can overwrite that colour for a second time zone.
     */
    private Paint mInfo1IconPaint;
    /**
     * Paint used to blit both info bitmaps onto the watch face. setAlpha changes its alpha, which
     * is how the whole bitmap fades.
     */
    private Paint mOtherInfoPaint;
    /**
     * Icon-font paint for the second and third slots. Its colour follows the theme set by
     * setColorType.
     */
    private Paint mOtherIconPaint;
    private Paint mOtherTextPaint;
    /**
     * Paint for the time-zone icon string in the second and third slots. Its colour follows the
     * theme.
     */
    private Paint mTimeZonTextPaint;

    /**
     * Icon-font paint that draws the am/pm string returned for the second time zone.
     */
    private Paint mAmPaint;
    /**
     * Shared paint for the hour bitmap, the minute bar and the minute tip circle. drawHands
     * changes its colour and alpha several times within one frame.
     */
    private Paint mPointerPaint;

    /**
     * Day-number bitmaps, one per digit of the day of month. refreshDateRelatedBitmaps loads them,
     * and getInfoBmp, drawDate and drawMonth read their sizes.
     */
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;
    //distance between left date bitmap and right date bitmap
    private static final int DAY_MID_MARGIN = 2;
    /**
     * Month-name bitmap. It is right-aligned under the date row by drawMonth.
     */
    private Bitmap mMonthBmp;
    private Bitmap mWeekBmp;
    private static final int DAY_WEEK_MID_MARGIN = 2;
    private static final int DAY_MONTH_MID_MARGIN = 4;
    //date margin
    private static final int HOR_MARGIN = 12;
    /**
     * Vertical margin in dp. It sets the date row's top when there are no info slots, and it is
     * also the top inset of the tap rectangles.
     */
    private static final int VER_MARGIN = 11;
    /**
     * Off-screen bitmap holding the date, the month and the first info slot. getInfoBmp rebuilds
     * it, and drawDateLayout draws it into a corner.
     */
    private Bitmap mDataBmp;
    /**
     * Off-screen bitmap for the second and third info slots. It stays null unless two or three
     * slots are configured.
     */
    private Bitmap mOtherDataBmp;

    //info bmp margin
    private static final int INFO_BMP_LEFT_MARGIN = -6;
    /**
     * These offsets in dp are added to a slot's icon position when a prepared widget bitmap is
     * drawn in place of text. They shift the bitmap left and up by this amount.
     */
    private static final int INFO_BMP_TOP_MARGIN = -19;

    /**
     * Length of the corner-change animation in milliseconds. Divided by the refresh period, it
     * gives the number of frames the fade lasts.
     */
    private static final int FADE_ANIM_DURATION = 1000 * 2;
    /**
     * One tint per colour row for the third-party complication icons. initComplication builds one
     * row of paints for each entry.
     */
    private static final String[] INFO_BITMAP_ICON_COLOR =
            {"#ffc000", "#ff6e6e", "#9fff2e","#8affe5", "#8affe5", "#ffa4f1", "#ffffff"};
    /**
     * Theme index that refreshColorAndBgRelatedBmp forces for the Xmas holiday.
     * drawMovingBackground tests it to pick the holiday background image.
     */
    private static final int COLOR_THEME_XMAS = 6;

    /**
     * Distance in dp from the screen centre to the hour-hand pivot. The pivot moves around a
     * circle of this radius as the hour advances.
     */
    private static final int POINTER_DELTA = 34;
    /**
     * Upper limit in dp for the total length of the minute bar, counted from the pivot and
     * including the rounded caps.
     */
    private static final int POINTER_MAX_WIDTH = 100;

    /**
     * Canvas width last seen by drawHands or drawMovingBackground. drawHands also uses it as the
     * screen height, so the bounds it makes are square.
     */
    private static int screenWidth;

    private static final int ICON_SIZE = 16;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int INFO1_ICON_SIZE = 18;

    /**
     * Ambient background image. It is drawn offset so that it moves with the pivot.
     */
    private Bitmap amBg;  //am bg

    /**
     * Hour-hand bitmap loaded by setColorType. Its width also sets the thickness of the minute bar
     * and the tip circle's diameter.
     */
    private Bitmap hour;

    /**
     * Inset from the screen edge, set to 8dp in init. Together with half the bar thickness, it
     * limits how far the minute tip can reach.
     */
    private static int hourCircleR;

    /**
     * Current hour-hand pivot, updated each frame. drawPeekView and drawAmPeekView reuse the last
     * value to place their backgrounds.
     */
    private float cpx, cpy;

    /**
     * Minute-hand tip from the last drawHands call. It starts out on the edge of the inset box and
     * may then be pulled in to respect the length limit.
     */
    private float minX = 0, minY = 0;

    /**
     * Colours of the minute tip circle (1) and the minute bar (2). setColorType swaps them for
     * each theme and for ambient mode.
     */
    private String CUR_COLOR1 = "#ff9000";
    private String CUR_COLOR2 = "#e15500";

    /**
     * State of the fade. needFadeInEffect is set by onActiveTimeTick, and drawDateLayout advances
     * alpha and clears the flag after the last frame. mAnimStartTime is recorded on the first fade
     * frame.
     */
    private boolean needFadeInEffect = false;
    private float alpha = 1.0f;
    private boolean mIsFadeAnimStarted = false;
    private long mAnimStartTime = 0;

    /**
     * Scaled snapshots for the peek views. A new one replaces the old on each peek draw.
     */
    private Bitmap mWatchfaceScaledBitmap;
    private Bitmap mWatchfaceAmbientScaledBitmap;

    /**
     * Reused each frame to place and rotate the hour bitmap. It is reset first, so earlier
     * transforms do not build up.
     */
    private Matrix mHourMatrix;

    private static final int INFO_MID_MARGIN = 5;
    /**
     * Width and height of a third-party complication bitmap, given to mNonAsusWidgetUIInfo. When
     * the Wear 2.0 feature is on, CIRCLE_WIDTH is also used as a slot's width in getOtherInfoBmp.
     */
    private static final int CIRCLE_WIDTH = 95;
    private static final int CIRCLE_HEIGHT = 30;

    /**
     * Screen position of each slot's area and the sizes of its tap area. drawDateLayout and the
     * bitmap builders write them, and createItemRectInfo reads them to build tap rectangles.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    private int mSecInfo_width = 0;
    private int mOtherInfo_height = 0;
    private int mThirdInfo_width = 0;
    private int mInfo_width = 0;
    private int mInfo_height = 0;
    /**
     * Screen position of the date bitmap from the last drawDateLayout call, used by getItemsInfo
     * for the date tap area.
     */
    private int mDateRectLeft = 0;
    private int mDateRectTop = 0;

    /**
     * Holiday background image. It is loaded from one resource name and falls back to a second
     * name if the first gives null.
     */
    private Bitmap mXmasBgOldBmp;

    /**
     * Frame order matters. The pivot is computed first, then the background is painted around it,
     * then the info bitmaps are placed by the hour, and the hands are drawn last so they sit on
     * top. For example, at hourRot 90 on a 400-pixel screen, the pivot is (200 + 34dp, 200).
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        int hour12 = TimeUtils.get12FormatHour();
        float hourRot = TimeUtils.getHrRot();
        float minRot = TimeUtils.getMinRot();
        int screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();
        int xPos = screenWidth / 2;
        int yPos = screenHeight / 2;
        cpx = (float) (xPos + dp2px(mContext, POINTER_DELTA) * Math.sin(Math.toRadians(hourRot)));
        cpy = (float) (yPos - dp2px(mContext, POINTER_DELTA) * Math.cos(Math.toRadians(hourRot)));

        // The background needs cpx and cpy from this frame, so it has to come after the pivot is
        // computed.
        drawMovingBackground(cpx, cpy, canvas);

        // In screenshot mode the info bitmaps are rebuilt every frame, so they reflect the
        // screenshot layout flags that getInfoBmp and getOtherInfoBmp check.
        if (getIsScreenShotModeEnabled()){
            refreshBitmaps();
        }

        // hour12 % 12 maps 12 to 0, which keeps the corner selection in drawDateLayout within
        // 0..11.
        drawDateLayout(canvas, hour12 % 12);
        drawHands(hourRot, minRot, cpx, cpy, canvas);
    }

    /**
     * Draws the hour bitmap rotated about the pivot, then a rounded minute bar from the pivot
     * toward the minute angle, with a tip circle at its end. The tip lies on a square inset by
     * hourCircleR plus half the bar thickness. For each quadrant, the code picks whether the ray
     * meets a horizontal or vertical edge of that square and solves the crossing with tan. Corner
     * hits get a corrected angle, and long bars are cut to POINTER_MAX_WIDTH.
     */
    private void drawHands(float hourRot, float minRot, float cpX, float cpY, Canvas canvas) {
        screenWidth = canvas.getWidth();
        // The angle is converted to radians for sin, cos and tan. The exact comparisons with 0,
        // 90, 180 and 270 below still use the degree value.
        float minuteAngle = (float) Math.PI * minRot / 180.0f;

        float space = hour.getWidth();
        // Turns on anti-aliasing and bitmap filtering for the whole canvas, so the rotated hour
        // bitmap and the bar edges are smooth.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        mHourMatrix.reset();
        canvas.save();
        // Centres the bitmap horizontally on the pivot, with its top at pivot minus half the
        // height plus half the width. For a 20×80 bitmap at (200, 150), it starts at (190, 120)
        // before being rotated by hourRot about the pivot.
        final int cx = (int)(cpX - hour.getWidth() / 2);
        final int cy = (int)(cpY - (hour.getHeight() / 2) + (hour.getWidth() / 2));
        mHourMatrix.postTranslate(cx, cy);
        mHourMatrix.postRotate(hourRot, cpX, cpY);
        canvas.drawBitmap(hour, mHourMatrix, mPointerPaint);
        canvas.restore();

        // The four exact compass angles skip the tan formulas, where tan would be zero or
        // infinite. At 0 degrees the tip sits straight above the pivot at y = hourCircleR +
        // space/2.
        if(minRot == 0){
            minY = hourCircleR + space / 2;
            minX = cpX;
        }
        else if(minRot == 90){
            minY = cpY;
            minX = screenWidth - hourCircleR - space / 2;
        }
        else if(minRot == 180){
            minY = screenWidth - hourCircleR - space / 2;
            minX = cpX;
        }
        else if(minRot == 270){
            minY = cpY;
            minX = hourCircleR + space / 2;
        }
        else if(minRot > 0 && minRot < 180){
            if(minRot < 90){
                if(Math.abs(Math.abs(Math.sin(minuteAngle) * screenWidth / 2.0) - (screenWidth-cpX)) >
                        Math.abs(Math.abs(Math.cos(minuteAngle) * screenWidth / 2.0) - cpY)){
                    minY = hourCircleR + space / 2;
                    minX = cpX + (cpY - minY) * (float)Math.abs(Math.tan(minuteAngle));
                    if (minX > screenWidth - hourCircleR - space / 2) minX = screenWidth - hourCircleR - space / 2;
                }else{
                    minX = screenWidth - hourCircleR - space / 2;
                    minY = cpY - (minX - cpX) / (float)Math.abs(Math.tan(minuteAngle));
                    if (minY < hourCircleR + space / 2) minY = hourCircleR + space / 2;
                }
            }
            // In the second quadrant (90 to 180 degrees) the ray heads down and to the right. The
            // bottom limit uses screenWidth because the square is taken to be as tall as it is
            // wide.
            if(minRot > 90){
                if(Math.abs(Math.abs(Math.sin(minuteAngle) * screenWidth / 2.0) - (screenWidth-cpX)) >
                        Math.abs(Math.abs(Math.cos(minuteAngle) * screenWidth / 2.0) - (screenWidth-cpY))){
                    minY = screenWidth - hourCircleR - space / 2;
                    minX = cpX + (minY - cpY) * (float)Math.abs(Math.tan(minuteAngle));
                    if (minX > screenWidth - hourCircleR - space / 2) minX = screenWidth - hourCircleR - space / 2;
                }else{
                    minX = screenWidth - hourCircleR - space / 2;
                    minY = cpY + (minX - cpX) / (float)Math.abs(Math.tan(minuteAngle));
                    if (minY > screenWidth - hourCircleR - space / 2) minY = screenWidth - hourCircleR - space / 2;
                }
            }
        }
        else if(minRot > 180 && minRot < 360){
            if(minRot > 270){
                if(Math.abs(Math.abs(Math.sin(minuteAngle) * screenWidth / 2.0) - cpX) >
                        Math.abs(Math.abs(Math.cos(minuteAngle) * screenWidth / 2.0) - cpY)){
                    minY = hourCircleR + space / 2;
                    minX = cpX - (cpY - minY) * (float)Math.abs(Math.tan(minuteAngle));
                    if (minX < hourCircleR + space / 2) minX = hourCircleR + space / 2;
                }else{
                    minX = hourCircleR + space / 2;
                    minY = cpY - (cpX - minX) / (float)Math.abs(Math.tan(minuteAngle));
                    if (minY < hourCircleR + space / 2) minY = hourCircleR + space / 2;
                }
            }
            if(minRot < 270){
                if(Math.abs(Math.abs(Math.sin(minuteAngle) * screenWidth / 2.0) - cpX) >
                        Math.abs(Math.abs(Math.cos(minuteAngle) * screenWidth / 2.0) - (screenWidth-cpY))){
                    minY = screenWidth - hourCircleR - space / 2;
                    minX = cpX - (minY - cpY) * (float)Math.abs(Math.tan(minuteAngle));
                    if (minX < hourCircleR + space / 2) minX = hourCircleR + space / 2;
                }else{
                    minX = hourCircleR + space / 2;
                    minY = cpY + (cpX - minX) / (float)Math.abs(Math.tan(minuteAngle));
                    if (minY > screenWidth - hourCircleR - space / 2) minY = screenWidth - hourCircleR - space / 2;
                }
            }
        }

        // Bar length is the distance from the pivot to the tip plus one thickness. The extra
        // thickness covers the two half-round caps, which stick out space/2 past each end.
        float distance = (float) Math.sqrt((minX - cpX) * (minX - cpX) + (minY - cpY) * (minY - cpY)) + space;
        int margin = dp2px(mContext, 14);
        int maxValue = screenWidth - margin;
        // A tip with minX == minY or minX == screenWidth - minY lies on one of the square's
        // diagonals, which means a corner. There the angle is replaced by the angle toward a
        // corner inset 14dp from the screen edge, so the bar points at that corner.
        if(minX == minY){
            if(minX < cpX){
                minRot = 270 + (float)(Math.atan2(cpY - margin, cpX - margin) * 180 / Math.PI);
            }else{
                minRot = 90 + (float)(Math.atan2((maxValue - cpY), (maxValue - cpX)) * 180 / Math.PI);
            }
        }else if(minX == (screenWidth - minY)){
            if(minX < cpX){
                minRot = 180 + (float)(Math.atan2(cpX - margin, (maxValue - cpY)) * 180 / Math.PI);
            }else{
                minRot = 90 - (float)(Math.atan2(cpY - margin, (maxValue - cpX)) * 180 / Math.PI);
            }
        }
        //limit the height of pointer
        if(distance > dp2px(mContext, POINTER_MAX_WIDTH)) {
            // The length limit is applied along minRot. The tip is recomputed from the shortened
            // core length, and the thickness is added back, so the drawn rect is exactly
            // POINTER_MAX_WIDTH dp long.
            distance = dp2px(mContext, POINTER_MAX_WIDTH) - space;
            minX = cpX + (float) Math.sin(minRot * Math.PI / 180) * distance;
            minY = cpY - (float) Math.cos(minRot * Math.PI / 180) * distance;
            distance = distance + space;
        }
        // The rect is built in local coordinates, running from 0 to distance along y. After
        // rotating by minRot - 180, positive y points along the minute direction.
        RectF rectF  = new RectF(0, 0, space, distance);

        canvas.save();
        canvas.rotate(minRot - 180, cpX , cpY);
        // Shifts the rect by half its thickness, so the round cap at its start is centred on the
        // pivot.
        canvas.translate(cpX - (space / 2), cpY - (space / 2));
        mPointerPaint.setColor(Color.parseColor(CUR_COLOR2));
        // The bar is fully opaque in the Xmas theme and partly transparent (180 of 255) otherwise.
        // Alpha is set back to 255 before the tip circle is drawn.
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            mPointerPaint.setAlpha(255);
        } else {
            mPointerPaint.setAlpha(180);
        }
        canvas.drawRoundRect(rectF,space/2, space/2, mPointerPaint);
        canvas.restore();
        canvas.save();
        mPointerPaint.setAlpha(255);
        mPointerPaint.setColor(Color.parseColor(CUR_COLOR1));
        canvas.drawCircle(minX, minY, space / 2, mPointerPaint);
        canvas.restore();
    }

    /**
     * Places the date bitmap and the other-info bitmap in opposite corners chosen by the hour.
     * Hours 3–5 use the top corners, 6–8 swap them, 9–11 use the bottom, and 0–2 swap again.
     * During a fade, each bitmap slides from its previous corner to its new one while alpha dips
     * and recovers. The final positions are stored for the tap rectangles.
     */
    private void drawDateLayout(Canvas canvas, int hour) {

        int time = 0;

        //calculate the frequency of times this method called in 2s
        int totalTimes = FADE_ANIM_DURATION / INTERACTIVE_UPDATE_RATE_MS;
        // While fading, the refresh period is 100 ms, so totalTimes is 2000 / 100 = 20 frames and
        // half of that is 10. With the one-minute period both are 0, but then only the non-fade
        // branch uses them.
        int halfTotalTimes = totalTimes / 2;

        if (needFadeInEffect) {

            // The start time is taken on the first fade frame, not at the tick. This makes time
            // count whole refresh periods since the animation began.
            if (!mIsFadeAnimStarted) {
                mIsFadeAnimStarted = true;
                mAnimStartTime = System.currentTimeMillis();
            }
            long stopTime = System.currentTimeMillis();
            time = (int)((stopTime - mAnimStartTime) / INTERACTIVE_UPDATE_RATE_MS );

            Log.v("test", "needFadeInEffect=true,time=" + time);

            // alpha moves one step per call, not per elapsed period. With 20 frames it drops by
            // 0.1 for time 0 to 9, then rises by 0.1 for time 10 to 19. It is clamped at 0 here,
            // and setAlpha caps the top.
            if(time >= 0 && time < halfTotalTimes){
                alpha -= (float) 1 / halfTotalTimes;
                if (alpha < 0) alpha = 0;
            }else if(time >= halfTotalTimes && time < totalTimes){
                alpha += (float) 1 / halfTotalTimes;
            }else{
                mAnimStartTime = 0;
                mIsFadeAnimStarted = false;
                needFadeInEffect = false;
                alpha = 1.0f;

                INTERACTIVE_UPDATE_RATE_MS = 1000 * 60;
            }
        } else {
            mIsFadeAnimStarted = false;
            alpha = 1.0f;
            INTERACTIVE_UPDATE_RATE_MS = 1000 * 60;
        }

        setAlpha(alpha);

        int left = 0;
        int top = 0;
        int leftO = 0;
        int topO = 0;

        // Each branch's fade position moves linearly from the previous hour band's resting corner.
        // For example, with a canvas 400 high, a 150-high date bitmap and time 5 at 3 o'clock, top
        // = 250 − (int)(5·250/20) = 188, moving up toward 0.
        if ((hour > 2) && (hour < 6) ) {
            if (needFadeInEffect) {
                left = 0;
                top = (canvas.getHeight() - mDataBmp.getHeight())
                        - (int)(time * (canvas.getHeight() - mDataBmp.getHeight()) / (float)totalTimes);
                leftO = canvas.getWidth() - getOtherDataBmpWidth();
                topO = (canvas.getHeight() - getOtherDataBmpHeight())
                        - (int)(time * (canvas.getHeight() - getOtherDataBmpHeight()) / (float)totalTimes);
            } else {
                left = 0;
                top = 0;
                leftO = canvas.getWidth() - getOtherDataBmpWidth();
                topO = 0;
            }
        } else if ((hour > 5) && (hour < 9)) {
            if (needFadeInEffect) {
                left = (int)(time * (canvas.getWidth() - mDataBmp.getWidth()) / (float)totalTimes);
                top = 0;
                leftO = (canvas.getWidth() - getOtherDataBmpWidth())
                        - (int)(time * (canvas.getWidth() - getOtherDataBmpWidth()) / (float)totalTimes);
                topO = 0;

            } else {
                left = canvas.getWidth() - mDataBmp.getWidth();
                top = 0;
                leftO = 0;
                topO = 0;
            }
        } else if ((hour > 8) && (hour < 12)) {
            if (needFadeInEffect) {
                left = canvas.getWidth() - mDataBmp.getWidth();
                top = (int)(time * (canvas.getHeight() - mDataBmp.getHeight()) / (float)totalTimes);
                leftO = 0;
                topO = (int)(time * (canvas.getHeight() - getOtherDataBmpHeight()) / (float)totalTimes);
            } else {
                left = canvas.getWidth() - mDataBmp.getWidth();
                top = canvas.getHeight() - mDataBmp.getHeight();
                leftO = 0;
                topO = canvas.getHeight() - getOtherDataBmpHeight();
            }
        } else if ((hour > -1) && (hour < 3)) {
            if (needFadeInEffect) {
                left = (canvas.getWidth() - mDataBmp.getWidth()) -
                        (int) (time * (canvas.getWidth() - mDataBmp.getWidth()) / (float) totalTimes);
                top = canvas.getHeight() - mDataBmp.getHeight();
                leftO = (int)(time * (canvas.getWidth() - getOtherDataBmpWidth()) / (float)totalTimes);
                topO = canvas.getHeight() - getOtherDataBmpHeight();
            } else {
                left = 0;
                top = canvas.getHeight() - mDataBmp.getHeight();
                leftO = canvas.getWidth() - getOtherDataBmpWidth();
                topO = canvas.getHeight() - getOtherDataBmpHeight();
            }
        }

        // Only the date bitmap's corner is recorded for the date tap area. The other-info position
        // is kept only when that bitmap exists.
        canvas.drawBitmap(mDataBmp, left, top, mOtherInfoPaint);
        mOptLeft_left = left;
        mOptLeft_top = top;

        mDateRectLeft = left;
        mDateRectTop = top;

        if (mInfoNum > 1 && mOtherDataBmp != null) {
            if (!getIsScreenShotModeEnabled())
                canvas.drawBitmap(mOtherDataBmp, leftO, topO, mOtherInfoPaint);
            mOptRight_left = leftO;
            mOptRight_top = topO;

            // With three slots, the third row sits 27dp below the second inside the same bitmap,
            // so its tap origin is offset by that amount.
            if (mInfoNum == 3) {
                mOptTop_left = leftO;
                mOptTop_top = topO + dp2px(mContext, 11 + 16);
            }
        }
    }

    /**
     * Converts a 0..1 fade factor to a paint alpha clamped to 0..255 and applies it to every info
     * and text paint. alpha can go past 1 on the last rising step, which is why the upper clamp is
     * needed. For example, 0.35 becomes (int)89.25 = 89.
     */
    private void setAlpha(float alpha) {
        int curAlpha = (int) (alpha * 255);
        if (curAlpha < 0) {
            curAlpha = 0;
        }
        if (curAlpha > 255) {
            curAlpha = 255;
        }
        mInfo1IconPaint.setAlpha(curAlpha);
        mInfo1TextPaint.setAlpha(curAlpha);
        mOtherIconPaint.setAlpha(curAlpha);
        mTimeZonTextPaint.setAlpha(curAlpha);
        mOtherTextPaint.setAlpha(curAlpha);
        mOtherInfoPaint.setAlpha(curAlpha);
    }

    /**
     * Draws the ambient image with its top-left corner 140dp up and left of the pivot, so the
     * image moves with the hour-hand pivot.
     */
    private void drawAmbientBackground(Canvas canvas, float cx, float cy) {
        float amMoveToX =  cx - dp2px(mContext, 140);
        float amMoveToY = cy - dp2px(mContext, 140);

        canvas.save();
        canvas.translate(amMoveToX, amMoveToY);
        canvas.drawBitmap(amBg, 0, 0, null);

        canvas.translate(-amMoveToX, -amMoveToY);
        canvas.restore();
    }

    /**
     * Draws the holiday image in the same way as the ambient one: offset by 140dp from the pivot,
     * so it moves with the hour hand.
     */
    private void drawChrisBackground(Canvas canvas, float cx, float cy) {
        float amMoveToX =  cx - dp2px(mContext, 140);
        float amMoveToY = cy - dp2px(mContext, 140);

        canvas.save();
        canvas.translate(amMoveToX, amMoveToY);
        canvas.drawBitmap(mXmasBgOldBmp, 0, 0, null);

        canvas.translate(-amMoveToX, -amMoveToY);
        canvas.restore();
    }

    /**
     * Chooses the background. Ambient mode always uses the ambient image. The holiday theme uses
     * its image when one was loaded. Otherwise four flat-colour rectangles meet at the pivot, so
     * their boundaries follow the hour hand.
     */
    private void drawMovingBackground(float cx, float cy, Canvas canvas) {
        screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();

        if(mAmbient) {
            drawAmbientBackground(canvas, cx, cy);
        } else {
            if (mColor == COLOR_THEME_XMAS && mXmasBgOldBmp!= null) {
                drawChrisBackground(canvas, cx, cy);
            } else {
                Paint bgPaint = new Paint();
                bgPaint.setColor(Color.parseColor("#252525"));
                canvas.drawRect(0f, 0f, cx, cy, bgPaint);
                bgPaint.setColor(Color.parseColor("#151515"));
                canvas.drawRect(cx, 0f, screenWidth, cy, bgPaint);
                bgPaint.setColor(Color.parseColor("#141414"));
                canvas.drawRect(0f, cy, cx, screenHeight, bgPaint);
                bgPaint.setColor(Color.parseColor("#000000"));
                canvas.drawRect(cx, cy, screenWidth, screenHeight, bgPaint);
            }
        }

    }

    /**
     * Creates every paint. The icon paints use the icon font from TypefaceUtils and the text
     * paints use sans-serif. This has to run before setColorType or setAlpha, since both change
     * these paints.
     */
    private void initPaint() {

        mInfo1IconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                INFO1_ICON_SIZE, Color.WHITE, Paint.Align.LEFT);
        mInfo1TextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.WHITE, Paint.Align.RIGHT);

        mOtherIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.WHITE, Paint.Align.LEFT);
        mOtherTextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.WHITE, Paint.Align.LEFT);
        mTimeZonTextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.WHITE, Paint.Align.LEFT);
        mAmPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                TEXT_SIZE, Color.WHITE, Paint.Align.LEFT);

        mOtherInfoPaint = new Paint();
        mOtherInfoPaint.setAntiAlias(true);
        mOtherInfoPaint.setFilterBitmap(true);
        mOtherInfoPaint.setDither(true);

        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setFilterBitmap(true);
        mPointerPaint.setDither(true);
    }

    /**
     * Loads the background images, creates the matrix and paints, and sets hourCircleR. Then it
     * calls the base init and sets up complication styling. initPaint runs before super.init, so
     * the paints exist if the base class calls back into this module.
     */
    @Override
    public void init(boolean isAmbient, String watchFaceName) {
        amBg = readBitMap("asus_watchface_typeb1_am_bg");
        mXmasBgOldBmp = readBitMap("asus_watchface_newtypeb1_bg_christmas_old");
        if (mXmasBgOldBmp == null) {
            mXmasBgOldBmp = readBitMap("asus_watchface_newtypeb1_bg_christmas");
        }

        mHourMatrix = new Matrix();

        hourCircleR = dp2px(mContext, 8);

        initPaint();
        super.init(isAmbient, watchFaceName);

        initComplication();
    }

    /**
     * In low-bit ambient, anti-aliasing is turned off on every paint while ambient and back on
     * when leaving it. The theme is then reapplied, since ambient forces white colours and the
     * ambient hour bitmap. The info bitmaps are rebuilt so they use the right icons and colours.
     */
    @Override
    public void onAmbientModeChanged(boolean ambient) {
        Log.d(TAG, "onAmbientModeChanged " + ambient);
        super.onAmbientModeChanged(ambient);
        if (mLowBitAmbient) {
            boolean antiAlias = !ambient;
            mPointerPaint.setAntiAlias(antiAlias);
            mOtherInfoPaint.setAntiAlias(antiAlias);

            mInfo1IconPaint.setAntiAlias(antiAlias);
            mInfo1TextPaint.setAntiAlias(antiAlias);
            mOtherIconPaint.setAntiAlias(antiAlias);

            mTimeZonTextPaint.setAntiAlias(antiAlias);
            mOtherTextPaint.setAntiAlias(antiAlias);
            mAmPaint.setAntiAlias(antiAlias);
        }
        setColorType(mColor);
        refreshBitmaps();
    }

    /**
     * Runs once per minute, or once per 100 ms during a fade. At 0, 3, 6 and 9 o'clock it starts
     * the corner-change fade, but only on a tick at exactly minute 0, second 0, with no fade
     * running and alpha back at 1.
     */
    @Override
    public void onActiveTimeTick() {

        int hour = TimeUtils.get12FormatHour();

        // These four hours are the ones where drawDateLayout's hour bands change, so only they
        // need the slide to a new corner.
        if ((hour % 12 == 0) || (hour % 12 == 3) || (hour % 12 == 6) || (hour % 12 == 9)) {
            int minute = TimeUtils.getCurrentMinute();
            int second = TimeUtils.getCurrentSecond();

            if ( !needFadeInEffect ) {
                if ( minute == 0 && second == 0 && alpha  == 1.0f) {
                    needFadeInEffect = true;
                    INTERACTIVE_UPDATE_RATE_MS = 100;
                }
            }
        }

        // A second time zone value changes every minute, so whichever bitmap holds that slot is
        // rebuilt on each tick. Slot 1 lives in mDataBmp, and slots 2 and 3 live in mOtherDataBmp.
        if (mOpt1.equalsIgnoreCase("Second time zone")) {
            mDataBmp = getInfoBmp();
        } else if (mOpt2.equalsIgnoreCase("Second time zone") || mOpt3.equalsIgnoreCase("Second time zone")) {
            mOtherDataBmp = getOtherInfoBmp();
        }
    }

    /**
     * Ambient ticks follow the same path as active ticks, so the fade and the time-zone refresh
     * also happen in ambient mode.
     */
    @Override
    public void onAmbientTimeTick() {
        onActiveTimeTick();
    }

    /**
     * Releases every bitmap this module holds and drops the paints and the matrix. After this, a
     * draw call would fail until init runs again.
     */
    @Override
    public void unInit() {

        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);
        recycleBmp(mWeekBmp);
        recycleBmp(mMonthBmp);

        recycleBmp(mDataBmp);

        recycleBmp(mOtherDataBmp);

        recycleBmp(hour);
        recycleBmp(amBg);
        recycleBmp(mWatchfaceScaledBitmap);
        recycleBmp(mWatchfaceAmbientScaledBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        recycleBmp(mXmasBgOldBmp);

        mInfo1TextPaint = null;
        mInfo1IconPaint = null;
        mPointerPaint = null;
        mOtherIconPaint = null;
        mOtherTextPaint = null;
        mOtherInfoPaint = null;
        mAmPaint = null;
        mTimeZonTextPaint = null;

        mHourMatrix = null;

        System.gc();
    }

    /**
     * Loads the digit, month and weekday bitmaps by building resource names from the current date.
     * These must be loaded before getInfoBmp, which reads their sizes.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        mLeftDateBmp = getDateNomBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateNomBmp(TimeUtils.getDay().getRight_date());
        mMonthBmp = getMonthNomBmp(TimeUtils.getMonth(mContext).toLowerCase());
        mWeekBmp = getWeekBmp(TimeUtils.getWeek(mContext).toLowerCase());
    }

    /**
     * Rebuilds both info bitmaps from the current slot settings and date bitmaps. mOtherDataBmp
     * becomes null when fewer than two slots are set.
     */
    @Override
    public void refreshBitmaps() {
        mDataBmp = getInfoBmp();
        mOtherDataBmp = getOtherInfoBmp();
    }

    /**
     * The Xmas holiday overrides the chosen colour index before the theme is applied, so holiday
     * colours and the holiday background take effect.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            mColor = COLOR_THEME_XMAS;
        }
        setColorType(mColor);
    }

    /**
     * Returns 100 ms while a fade is running and one minute otherwise.
     */
    @Override
    public int getFreshTime() {
        return INTERACTIVE_UPDATE_RATE_MS;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Becoming visible rebuilds the info bitmaps, so values that changed while the face was
        // hidden are shown.
        super.onVisibilityChanged(visible);

        if(visible) {
            refreshBitmaps();
        }
    }

    /**
     * Draws a narrowed snapshot for the peek card. The last pivot is scaled into the width left
     * after removing radius and shifted right by radius/2. For example, with width 400, radius 40
     * and cpx 234, the background pivot x is 20 + 234·360/400 = 230.6.
     */
    @Override
    public void drawPeekView(Canvas canvas, int screenWidth, int screenHeight, int radius) {
        mWatchfaceScaledBitmap = getWatchFaceBmp(screenWidth, screenHeight, radius);

        drawMovingBackground(radius / 2 + cpx * (screenWidth - radius) / screenWidth,
                cpy * (screenHeight - radius) / screenHeight, canvas);

        canvas.drawBitmap(mWatchfaceScaledBitmap, radius / 2, 0, null);
    }

    /**
     * Same as drawPeekView but with the ambient snapshot. Before the snapshot is drawn, the area
     * from y = screenWidth − radius down to the bottom is filled black.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int screenWidth, int screenHeight, int radius) {
        mWatchfaceAmbientScaledBitmap = getWatchFaceAmbientBmp(screenWidth, screenHeight, radius);

        drawMovingBackground(radius / 2 + cpx * (screenWidth - radius) / screenWidth, cpy * (screenHeight - radius) / screenHeight, canvas);

        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        canvas.drawRect(0, screenWidth - radius, screenWidth, screenHeight, blackPaint);
        canvas.drawBitmap(mWatchfaceAmbientScaledBitmap, radius / 2, 0, null);
    }

    /**
     * Paints the background first, then the rest of the ambient face on top.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {

        drawMovingBackground(cpx, cpy, canvas);

        drawAmbientViewNoBg(canvas);
    }

    /**
     * Ambient frames use the same pivot, date layout and hands as interactive frames. The pivot is
     * recomputed here, so drawHands and drawDateLayout use the current time.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int hour12 = TimeUtils.get12FormatHour();
        float hourRot = TimeUtils.getHrRot();
        float minRot = TimeUtils.getMinRot();
        int xPos = canvas.getWidth() / 2;
        int yPos = canvas.getHeight() / 2;
        cpx = (float) (xPos + dp2px(mContext, POINTER_DELTA) * Math.sin(Math.toRadians(hourRot)));
        cpy = (float) (yPos - dp2px(mContext, POINTER_DELTA) * Math.cos(Math.toRadians(hourRot)));

        drawDateLayout(canvas, hour12 % 12);
        drawHands(hourRot, minRot, cpx, cpy, canvas);
    }

    /**
     * Resource names are built by appending the value to a fixed prefix. An unknown value makes
     * readBitMap look up a name that may not exist.
     */
    private Bitmap getDateNomBmp(int date) {
        return readBitMap("asus_watchface_typeb1_date_nom" + date);
    }

    private Bitmap getMonthNomBmp(String month) {
        return readBitMap("asus_watchface_typeb1_month_" + month);
    }

    private Bitmap getWeekBmp(String week) {
        return readBitMap("asus_watchface_typeb1_date_" + week);
    }

    /**
     * Builds the date/info bitmap. Its width is 28dp plus the date row's widths. Its height grows
     * from 26dp to 48dp when a slot is shown above the date, or in screenshot mode. In that case
     * it also records the first slot's tap width and height of 29dp. The canvas is cleared to
     * transparent, and then the date, month and slot 1 are drawn.
     */
    private Bitmap getInfoBmp() {

        if (mLeftDateBmp == null) {
            Log.d(TAG, "mLeftDateBmp==null");
        }

        if (mRightDateBmp == null) {
            Log.d(TAG, "mRightDateBmp==null");
        }

        if (mWeekBmp == null) {
            Log.d(TAG, "mWeekBmp==null");
        }

        int fileW = dp2px(mContext, 28)
                + mLeftDateBmp.getWidth() + mRightDateBmp.getWidth()
                + mWeekBmp.getWidth();

        int fileH = 0;

        // With no slots shown, and outside screenshot mode, the date sits at the top margin. Any
        // slot, or screenshot mode, leaves room above the date.
        if (mInfoNum == 0 && !getIsScreenShotModeEnabled()) {
            fileH = dp2px(mContext, 26)
                    + mLeftDateBmp.getHeight() + mMonthBmp.getHeight();
        } else {
            fileH = dp2px(mContext, 48)
                    + mLeftDateBmp.getHeight() + mMonthBmp.getHeight();

            mInfo_width = fileW;
            mInfo_height = dp2px(mContext, VER_MARGIN* 2 + 7);
        }

        Bitmap bitmap = Bitmap.createBitmap(fileW, fileH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        Paint p = new Paint();
        // A paint with alpha 0 and the default SRC_OVER mode changes no pixels, so the new
        // ARGB_8888 bitmap stays fully transparent.
        p.setAlpha(0);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), p);

        drawDate(canvas);
        drawMonth(canvas);

        // In screenshot mode the first slot is not drawn, which leaves an empty band above the
        // date.
        if( !getIsScreenShotModeEnabled()) drawInfo(canvas);

        return bitmap;
    }

    /**
     * Lays out the two day digits and the weekday side by side, starting 12dp from the left. The
     * gaps are 2dp between the digits and 2dp before the weekday.
     */
    private void drawDate(Canvas canvas) {

        int left = dp2px(mContext, HOR_MARGIN);
        int top = dp2px(mContext, VER_MARGIN);

        if (mInfoNum != 0 || getIsScreenShotModeEnabled()) {
            // leave room for info1 above the date
            top = dp2px(mContext, 33);
        }

        canvas.drawBitmap(mLeftDateBmp, left, top, null);
        left += dp2px(mContext, DAY_MID_MARGIN) + mLeftDateBmp.getWidth();
        canvas.drawBitmap(mRightDateBmp, left, top, null);
        left += dp2px(mContext, DAY_WEEK_MID_MARGIN) + mRightDateBmp.getWidth();
        canvas.drawBitmap(mWeekBmp, left, top, null);

    }

    /**
     * Right-aligns the month under the weekday. The date row ends at 12 + 2 + 2 = 16dp plus the
     * three bitmap widths, so the month's left edge is that sum minus its own width. It goes 4dp
     * below the day digits.
     */
    private void drawMonth(Canvas canvas) {

        int leftTopMargin = dp2px(mContext, VER_MARGIN);

        if (mInfoNum != 0 || getIsScreenShotModeEnabled()) {
            leftTopMargin = dp2px(mContext, 33);
        }

        int top = leftTopMargin
                + mLeftDateBmp.getHeight() + dp2px(mContext,DAY_MONTH_MID_MARGIN);

        canvas.drawBitmap(mMonthBmp, dp2px(mContext, ICON_SIZE)
                + mLeftDateBmp.getWidth() + mRightDateBmp.getWidth() + mWeekBmp.getWidth()
                - mMonthBmp.getWidth(), top, null);
    }

    /**
     * These return 0 when there is no second bitmap, so drawDateLayout can still compute corner
     * positions.
     */
    private int getOtherDataBmpWidth() {
        return mOtherDataBmp != null ? mOtherDataBmp.getWidth() : 0;
    }

    private int getOtherDataBmpHeight() {
        return mOtherDataBmp != null ? mOtherDataBmp.getHeight() : 0;
    }

    /**
     * Builds the bitmap for slots 2 and 3. Each slot's width depends on its kind: second time zone
     * (icon, text and am/pm gap), air pollution (adds the air icon), a Wear 2.0 complication
     * (fixed CIRCLE_WIDTH) or plain text. The bitmap is as wide as the wider row plus 24dp, and
     * its rows sit at baselines 27dp and 54dp. Returns null when mInfoNum is not 2 or 3.
     */
    private Bitmap getOtherInfoBmp() {

        String infoIcon2 = "";
        String infoStr2 = "";
        String infoIcon3 = "";
        String infoStr3 = "";
        int iconW = 0;
        int info2W = 0;
        int fileH = 0;

        String timeZoneText = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        // Room kept for the am/pm string after a time-zone value: a quarter of 17dp, about 8
        // pixels at density 2.
        int timeZoneTextSpace = dp2px(mContext, 17) / 4;

        if (mInfoNum == 2) {
            infoIcon2 = getIconFromOption(mOpt2);

            infoStr2 = getValueFromOption(mOpt2);
            Rect bounds2 = new Rect();
            mOtherTextPaint.getTextBounds(infoStr2, 0, infoStr2.length(), bounds2);
            int info2TextW = bounds2.width();

            if (!mOpt2.equalsIgnoreCase("Second time zone") && !mOpt2.equalsIgnoreCase("air_pollution")) {
                info2W = dp2px(mContext, 21) + info2TextW;
            } else if (mOpt2.equalsIgnoreCase("Second time zone")) {
                Rect bounds2_0 = new Rect();
                mOtherTextPaint.getTextBounds(infoIcon2, 0, infoIcon2.length(), bounds2_0);
                iconW = bounds2_0.width();
                info2W = dp2px(mContext, 5) + iconW + info2TextW + timeZoneTextSpace;
            } else {
                info2W = dp2px(mContext, 21) + info2TextW + mPmIcon.getWidth();
            }

            fileH = dp2px(mContext, 16);

            // For the Calorie option, the tap width allows for the text three times, beyond the
            // drawn width.
            if(mOpt2.equalsIgnoreCase("Calorie")) {
                mSecInfo_width = info2TextW * 3 + info2W;
            } else {
                mSecInfo_width = info2TextW + info2W;
            }

            // With one extra slot the content height is 16dp, and the tap height is twice that.
            mOtherInfo_height = fileH * 2;

        }else if (mInfoNum == 3) {
            infoIcon2 = getIconFromOption(mOpt2);
            infoStr2 = getValueFromOption(mOpt2);

            infoIcon3 = getIconFromOption(mOpt3);
            infoStr3 = getValueFromOption(mOpt3);

            Rect bounds2 = new Rect();
            mOtherTextPaint.getTextBounds(infoStr2, 0, infoStr2.length(), bounds2);
            int info2TextW = bounds2.width();

            Rect bounds3 = new Rect();
            mOtherTextPaint.getTextBounds(infoStr3, 0, infoStr3.length(), bounds3);
            int info3TextW = bounds3.width();

            if(mOpt2.equalsIgnoreCase("Second time zone")) {
                Rect bounds2_0 = new Rect();
                mOtherTextPaint.getTextBounds(infoIcon2, 0, infoIcon2.length(), bounds2_0);
                iconW = bounds2_0.width();
                info2W = dp2px(mContext, 5) + iconW + info2TextW + timeZoneTextSpace;
            } else if (mOpt2.equalsIgnoreCase("air_pollution")) {
                info2W = dp2px(mContext, 21) + info2TextW + mPmIcon.getWidth();
                iconW = 0;
            } else if (getIsSupportWear20Feature()) {
                iconW = 0;
                info2W = CIRCLE_WIDTH;
            } else {
                info2W = dp2px(mContext, 21) + info2TextW;
                iconW = 0;
            }

            int info3W;
            if(mOpt3.equalsIgnoreCase("Second time zone")) {
                Rect bounds3_0 = new Rect();
                mOtherTextPaint.getTextBounds(infoIcon3, 0, infoIcon3.length(), bounds3_0);
                iconW = bounds3_0.width();
                info3W = dp2px(mContext, 5) + iconW + info3TextW + timeZoneTextSpace;
            } else if (mOpt3.equalsIgnoreCase("air_pollution")) {
                info3W = dp2px(mContext, 21) + info3TextW + mPmIcon.getWidth();
            } else if (getIsSupportWear20Feature()) {
                info3W = CIRCLE_WIDTH;
            } else {
                info3W = dp2px(mContext, 21) + info3TextW;
            }

            // Both rows share one bitmap, so its width is the larger of the two row widths.
            if (info2W <= info3W) {
                info2W = info3W;
            }

            // Two rows need 43dp: the second baseline is 27dp below the first, at 54dp. The tap
            // height per row is 43 − 11 = 32dp.
            fileH = dp2px(mContext, 43);

            mOtherInfo_height = fileH - dp2px(mContext, 11);

            mSecInfo_width = info2TextW + info2W;
            mThirdInfo_width = info2W + info3TextW;
        }

        Bitmap bitmap = null;
        if (info2W != 0 && fileH != 0) {
            // The bitmap adds 24dp of width for the 12dp left inset and a right gap, and 22dp of
            // height, so the rows fit. For one slot the height is 16 + 22 = 38dp.
            bitmap = Bitmap.createBitmap(info2W + dp2px(mContext, 24), fileH + dp2px(mContext, 22), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            if (!mOpt2.equalsIgnoreCase("Second time zone") && !mOpt2.equalsIgnoreCase("air_pollution")) {
                int iconX = dp2px(mContext, 12);
                int iconY = dp2px(mContext, 27);
                int textX = dp2px(mContext, 33);
                int textY = dp2px(mContext, 27);
                // In Wear 2.0 mode, slot 2 is drawn only when complication data exists for the
                // provider at index 1. Otherwise the row is left empty.
                if (getIsSupportWear20Feature()) {
                    if (mDrawingInfoArrayList.size() > 1 && getComplicationData().get(
                            mDrawingInfoArrayList.get(1).getComplicationId()) != null) {
                        // When getIsASUSWidget(1) is true the slot draws text from its icon and
                        // info strings. Otherwise a prepared bitmap is drawn, shifted by the
                        // INFO_BMP margins.
                        if (getIsASUSWidget(1)) {
                            canvas.drawText(getAsusIconString(1), iconX, iconY, mOtherIconPaint);
                            canvas.drawText(getAsusInfoString(1), textX, textY, mOtherTextPaint);
                        } else {
                            canvas.drawBitmap(getNonAsusBitmap(1),
                                    dp2px(mContext, INFO_BMP_LEFT_MARGIN) + iconX,
                                    dp2px(mContext, INFO_BMP_TOP_MARGIN) + iconY, null);
                        }
                    }
                } else {
                    canvas.drawText(infoIcon2, iconX, iconY, mOtherIconPaint);
                    canvas.drawText(infoStr2, textX, textY, mOtherTextPaint);
                }
            } else if (mOpt2.equalsIgnoreCase("Second time zone")) {

                // Second time zone row: the icon, then the value starting after the measured icon
                // width, then the am/pm string placed just inside the bitmap's right edge.
                canvas.drawText(infoIcon2, dp2px(mContext, 12), dp2px(mContext, 27), mTimeZonTextPaint);

                canvas.drawText(infoStr2, dp2px(mContext, TEXT_INFO_ICON_SIZE) + iconW,
                        dp2px(mContext, 27), mOtherTextPaint);

                Rect bounds = new Rect();
                mOtherInfoPaint.getTextBounds(getValueFromOption(mOpt2),
                        0, getValueFromOption(mOpt2).length(), bounds);
                canvas.drawText(timeZoneText, bitmap.getWidth() - timeZoneTextSpace - dp2px(mContext, 12),
                        dp2px(mContext, 27), mAmPaint);
            } else {

                canvas.drawText(infoIcon2, dp2px(mContext, 12), dp2px(mContext, 27), mOtherIconPaint);
                final int timeTextX = dp2px(mContext, 33);
                final int timeY = dp2px(mContext, 27);

                int textX = timeTextX;
                // The air icon is drawn only when a reading exists (not "-/-") and the shared flag
                // in ImageUtils allows it. The value text then moves right by the icon's width.
                // The ambient icon is used in ambient mode.
                if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
                    if (mAmbient) {
                        canvas.drawBitmap(mAmPmIcon, textX, timeY - dp2px(mContext, 12), null);
                    } else {
                        canvas.drawBitmap(mPmIcon, textX, timeY - dp2px(mContext, 12), null);
                    }

                    textX = textX + mPmIcon.getWidth();
                }

                canvas.drawText(infoStr2, textX, timeY, mOtherTextPaint);
            }

            // These are positions inside the bitmap. drawDateLayout later overwrites mOptRight_*
            // with the bitmap's screen corner on each frame.
            mOptRight_left = dp2px(mContext, 12);
            mOptRight_top = dp2px(mContext, 27);

            if (mInfoNum == 3) {
                // The third slot repeats slot 2's three layouts on the 54dp baseline and uses
                // provider index 2.
                if (!mOpt3.equalsIgnoreCase("Second time zone") && !mOpt3.equalsIgnoreCase("air_pollution")) {
                    int iconX = dp2px(mContext, 12);
                    int iconY = dp2px(mContext, 54);
                    int textX = dp2px(mContext, 33);
                    int textY = dp2px(mContext, 54);
                    if (getIsSupportWear20Feature()) {
                        if (mDrawingInfoArrayList.size() > 2 && getComplicationData().get(
                                mDrawingInfoArrayList.get(2).getComplicationId()) != null) {
                            if (getIsASUSWidget(2)) {
                                canvas.drawText(getAsusIconString(2), iconX, iconY, mOtherIconPaint);
                                canvas.drawText(getAsusInfoString(2), textX, textY, mOtherTextPaint);
                            } else {
                                canvas.drawBitmap(getNonAsusBitmap(2),
                                        iconX + dp2px(mContext, INFO_BMP_LEFT_MARGIN),
                                        dp2px(mContext, INFO_BMP_TOP_MARGIN) + iconY, null);
                            }
                        }
                    } else {
                        canvas.drawText(infoIcon3, iconX, iconY, mOtherIconPaint);
                        canvas.drawText(infoStr3, textX, textY, mOtherTextPaint);
                    }
                } else if (mOpt3.equalsIgnoreCase("Second time zone")) {
                    canvas.drawText(infoIcon3, dp2px(mContext, 12), dp2px(mContext, 54), mTimeZonTextPaint);

                    canvas.drawText(infoStr3, dp2px(mContext, TEXT_INFO_ICON_SIZE) + iconW,
                            dp2px(mContext, 54), mOtherTextPaint);

                    Rect bounds = new Rect();
                    mOtherInfoPaint.getTextBounds(getValueFromOption(mOpt3),
                            0, getValueFromOption(mOpt3).length(), bounds);
                    canvas.drawText(timeZoneText, bitmap.getWidth() - timeZoneTextSpace - dp2px(mContext, 12),
                            dp2px(mContext, 54), mAmPaint);
                } else {

                    canvas.drawText(infoIcon3, dp2px(mContext, 12), dp2px(mContext, 54), mOtherIconPaint);
                    final int ImageTextX = dp2px(mContext, 33);
                    final int ImageY = dp2px(mContext, 54);

                    int textX = ImageTextX;
                    if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
                        if (mAmbient) {
                            canvas.drawBitmap(mAmPmIcon, textX, ImageY - dp2px(mContext, 12), null);
                        } else {
                            canvas.drawBitmap(mPmIcon, textX, ImageY - dp2px(mContext, 12), null);
                        }

                        textX = textX + mPmIcon.getWidth();
                    }

                    canvas.drawText(infoStr3, textX, ImageY, mOtherTextPaint);
                }
            }

            // This is the third row's position inside the bitmap. drawDateLayout replaces it with
            // a screen position when three slots are set.
            mOptTop_left = dp2px(mContext, 12);
            mOptTop_top = dp2px(mContext, 54);
        }
        return bitmap;
    }

    /**
     * id is 1-based and is mapped to the provider key at index id - 1. Without complication data
     * for that key it returns null.
     */
    private PendingIntent getInfoAction(int id){
        return getSlotTapAction(id - 1);
    }

    /**
     * Only the first slot goes in the date bitmap, drawn at the 12dp/11dp margins above the date
     * row.
     */
    private void drawInfo(Canvas canvas) {

        int leftMargin = dp2px(mContext, HOR_MARGIN);
        int topMargin = dp2px(mContext, VER_MARGIN);

        if (mInfoNum > 0) {
            drawInfoDetails(mOpt1, canvas, leftMargin, topMargin);
        }
    }

    /**
     * Chooses how slot 1 is drawn. A second time zone uses right-aligned text plus the am/pm
     * string, and air pollution adds the air icon. In Wear 2.0 mode a complication is drawn only
     * when data exists for provider index 0. Otherwise the icon and value strings are drawn.
     */
    private void drawInfoDetails(String option, Canvas canvas, int leftMargin, int topMargin) {
        String info1IconStr = getIconFromOption(option);

        String info1Str = getValueFromOption(option);

        if ("Second time zone".equals(option)) {

            String timeZoneText = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

            // The gap here is half of 17dp, wider than the quarter used in getOtherInfoBmp,
            // because the value is right-aligned and the am/pm string follows it at the same x.
            int timeZoneTextSpace = dp2px(mContext, 17) / 2;

            int textY = dp2px(mContext, INFO1_ICON_SIZE) + topMargin;
            // Right edge for the value, matching the date row's end: 16dp plus the three bitmap
            // widths. DAY_WEEK_MID_MARGIN is added in raw pixels, not converted from dp.
            int textX = dp2px(mContext, ICON_SIZE) +
                    mLeftDateBmp.getWidth() + mRightDateBmp.getWidth() + mWeekBmp.getWidth()
                    + DAY_WEEK_MID_MARGIN - timeZoneTextSpace;

            canvas.drawText(info1IconStr + info1Str, textX, textY, mInfo1TextPaint);

            // This turns the slot 1 icon paint white. It stays white until setColorType runs
            // again, even after leaving this branch.
            mInfo1IconPaint.setColor(Color.parseColor("#ffffff"));
            canvas.drawText(timeZoneText, textX, textY, mInfo1IconPaint);
        } else if ("air_pollution".equals(option)) {
            drawPmInfoDetails(canvas, leftMargin, topMargin, info1IconStr, info1Str);
        } else if (getIsSupportWear20Feature()) {
            if (mDrawingInfoArrayList.size() > 0 && getComplicationData().get(
                    mDrawingInfoArrayList.get(0).getComplicationId()) != null) {
                if (getIsASUSWidget(0)) {
                    drawInfoDetails(canvas, leftMargin, topMargin, getAsusIconString(0), getAsusInfoString(0));
                } else {
                    // A complication bitmap sits 15dp right of the left margin, level with the top
                    // margin, and not on the text baseline.
                    canvas.drawBitmap(getNonAsusBitmap(0),
                            leftMargin + dp2px(mContext, ICON_SIZE - 1),
                            topMargin, null);
                }
            }
        } else {
            drawInfoDetails(canvas, leftMargin, topMargin, info1IconStr, info1Str);
        }
    }

    /**
     * Draws the slot 1 air-pollution entry. The icon is at the left margin, and the value is
     * right-aligned to the date row's end. When a reading exists, the air icon goes left of the
     * measured text with a 3dp gap, its top 12dp above the baseline.
     */
    private void drawPmInfoDetails(Canvas canvas, float iconX, float iconY, String info1IconStr, String info1Str) {

        float textY = iconY + dp2px(mContext, INFO1_ICON_SIZE);
        canvas.drawText(info1IconStr, iconX, textY, mInfo1IconPaint);
        float textX = dp2px(mContext, ICON_SIZE) +
                mLeftDateBmp.getWidth() + mRightDateBmp.getWidth() + mWeekBmp.getWidth()
                + DAY_WEEK_MID_MARGIN;
        canvas.drawText(info1Str, textX, textY, mInfo1TextPaint);
        if (!info1Str.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mInfo1TextPaint.getTextBounds(info1Str, 0, info1Str.length(), rect);

            float imageY = textY - dp2px(mContext, 12);

            if (mAmbient) {
                float imageX = textX - rect.width() - mAmPmIcon.getWidth() - dp2px(mContext, 3);
                canvas.drawBitmap(mAmPmIcon, imageX, imageY, null);
            } else {
                float imageX = textX - rect.width() - mPmIcon.getWidth() - dp2px(mContext, 3);
                canvas.drawBitmap(mPmIcon, imageX, imageY, null);
            }
        }
    }

    /**
     * Draws the plain slot 1 line. The icon is left-aligned at the margin and the value is
     * right-aligned to the date row's end, both on a baseline 18dp below iconY.
     */
    private void drawInfoDetails(Canvas canvas, float iconX, float iconY, String info1IconStr, String info1Str) {
        float textY = iconY + dp2px(mContext, INFO1_ICON_SIZE);
        canvas.drawText(info1IconStr, iconX, textY, mInfo1IconPaint);
        canvas.drawText(info1Str, dp2px(mContext, ICON_SIZE) +
                                mLeftDateBmp.getWidth() + mRightDateBmp.getWidth() + mWeekBmp.getWidth()
                                + DAY_WEEK_MID_MARGIN,
                textY, mInfo1TextPaint);
    }

    /**
     * Builds the tap areas from the positions and sizes saved by the last draw and the last bitmap
     * rebuild, so it gives current rectangles only after a frame has been drawn. The date area
     * always comes first, followed by one entry per shown slot. In Wear 2.0 mode each slot carries
     * its complication's tap intent. Otherwise each slot carries an item type derived from its
     * option name.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<ItemRectInfo>();

        // With no slots, the date sits higher in its bitmap (top 11dp instead of 33dp), so the
        // date tap area is moved up 19dp to match.
        if(mInfoNum == 0){
            mDateRectTop = mDateRectTop - dp2px(mContext, 19);
        }

        list.add(createDateItemRectInfo(mDateRectLeft, mDateRectTop));

        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(getInfoAction(1), 1));
            } else {
                list.add(createItemRectInfo(mOpt1, 1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(getInfoAction(1), 1));
                list.add(createItemRectInfo(getInfoAction(2), 2));
            } else {
                list.add(createItemRectInfo(mOpt1, 1));
                list.add(createItemRectInfo(mOpt2, 2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(getInfoAction(1), 1));
                list.add(createItemRectInfo(getInfoAction(2), 2));
                list.add(createItemRectInfo(getInfoAction(3), 3));
            } else {
                list.add(createItemRectInfo(mOpt1, 1));
                list.add(createItemRectInfo(mOpt2, 2));
                list.add(createItemRectInfo(mOpt3, 3));
            }
        }

        return list;
    }

    /**
     * The date tap area spans 12dp to 90dp across and 28dp to 80dp down, offset by the date
     * bitmap's screen corner. At density 2 with the bitmap at (0, 0), that is Rect(24, 56, 180,
     * 160).
     */
    private ItemRectInfo createDateItemRectInfo(int left, int top) {
        ItemRectInfo info = new ItemRectInfo();
        int leftMargin = dp2px(mContext, HOR_MARGIN);
        int topMargin = dp2px(mContext, 28);
        int bottomMargin = dp2px(mContext, 80);
        int rightMargin = dp2px(mContext, 90);
        Rect rect = new Rect(leftMargin + left, topMargin + top, rightMargin + left, bottomMargin + top);
        info.rect = rect;
        info.type = ItemRectInfo.option2ItemType("calendar_event_num");

        return info;
    }

    /**
     * Builds the rectangle for slot 1, 2 or 3 from the stored corner and size, inset by the 12dp
     * and 11dp margins at the left and top. Any other index leaves the rect unset. The type is
     * UNKNOWN, so the tap goes through the given intent, which may be null.
     */
    private ItemRectInfo createItemRectInfo(PendingIntent tapAction, int index) {
        ItemRectInfo info = new ItemRectInfo();
        int leftMargin = dp2px(mContext, HOR_MARGIN);
        int topMargin = dp2px(mContext, VER_MARGIN);

        if (index == 1) {
            info.rect = new Rect(mOptLeft_left + leftMargin, mOptLeft_top + topMargin,
                    mOptLeft_left + mInfo_width - leftMargin,
                    mOptLeft_top + mInfo_height);
        } else if (index == 2) {
            info.rect = new Rect(mOptRight_left + leftMargin, mOptRight_top + topMargin,
                    mOptRight_left + mSecInfo_width,
                    mOptRight_top + mOtherInfo_height);
        } else if (index == 3) {
            info.rect = new Rect(mOptTop_left + leftMargin, mOptTop_top + topMargin,
                    mOptTop_left + mThirdInfo_width,
                    mOptTop_top + mOtherInfo_height);
        }

        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = tapAction;

        return info;
    }

    /**
     * Builds the same rectangles as the intent version, but the item type comes from the option
     * string and no tap intent is set.
     */
    private ItemRectInfo createItemRectInfo(String option, int index) {
        ItemRectInfo info = new ItemRectInfo();
        int leftMargin = dp2px(mContext, HOR_MARGIN);
        int topMargin = dp2px(mContext, VER_MARGIN);

        if (index == 1) {
            info.rect = new Rect(mOptLeft_left + leftMargin, mOptLeft_top + topMargin,
                    mOptLeft_left + mInfo_width - leftMargin,
                    mOptLeft_top + mInfo_height);
        } else if (index == 2) {
            info.rect = new Rect(mOptRight_left + leftMargin, mOptRight_top + topMargin,
                    mOptRight_left + mSecInfo_width,
                    mOptRight_top + mOtherInfo_height);
        } else if (index == 3) {
            info.rect = new Rect(mOptTop_left + leftMargin, mOptTop_top + topMargin,
                    mOptTop_left + mThirdInfo_width,
                    mOptTop_top + mOtherInfo_height);
        }

        info.type = ItemRectInfo.option2ItemType(option);

        return info;
    }

    /**
     * Applies a colour theme. It sets the tip and bar colours and the colours of the three icon
     * paints, and loads the matching hour bitmap. Ambient mode overrides the index with −2, so the
     * whole face turns white and uses the ambient hour bitmap. Unknown indices get the same values
     * as case 0.
     */
    private void setColorType(int type) {
        int cType = mAmbient ? -2 : type;
        switch (cType) {
            case -2: //Am
                CUR_COLOR1 = "#ffffff";
                CUR_COLOR2 = "#ffffff";
                mInfo1IconPaint.setColor(Color.parseColor("#ffffff"));
                mOtherIconPaint.setColor(Color.parseColor("#ffffff"));
                mTimeZonTextPaint.setColor(Color.parseColor("#ffffff"));
                hour = readBitMap("asus_watchface_newtypeb1_pointer_hour_am");
                break;
            case 0: //Orange
                CUR_COLOR1 = "#ff9000";
                CUR_COLOR2 = "#e15500";
                mInfo1IconPaint.setColor(Color.parseColor("#ffc000"));
                mOtherIconPaint.setColor(Color.parseColor("#ffc000"));
                mTimeZonTextPaint.setColor(Color.parseColor("#ffc000"));
                hour = readBitMap("asus_watchface_newtypeb1_pointer_hour_orange");
                break;
            case 1: //Pink
                CUR_COLOR1 = "#ff4769";
                CUR_COLOR2 = "#c20241";
                mInfo1IconPaint.setColor(Color.parseColor("#ff6e6e"));
                mOtherIconPaint.setColor(Color.parseColor("#ff6e6e"));
                mTimeZonTextPaint.setColor(Color.parseColor("#ff6e6e"));
                hour = readBitMap("asus_watchface_newtypeb1_pointer_hour_pink");
                break;
            case 2: //Green
                CUR_COLOR1 = "#68de00";
                CUR_COLOR2 = "#009215";
                mInfo1IconPaint.setColor(Color.parseColor("#9fff2e"));
                mOtherIconPaint.setColor(Color.parseColor("#9fff2e"));
                mTimeZonTextPaint.setColor(Color.parseColor("#9fff2e"));
                hour = readBitMap("asus_watchface_newtypeb1_pointer_hour_green");
                break;
            case 3: //Bluegreen
                CUR_COLOR1 = "#00ffde";
                CUR_COLOR2 = "#10a995";
                mInfo1IconPaint.setColor(Color.parseColor("#8affe5"));
                mOtherIconPaint.setColor(Color.parseColor("#8affe5"));
                mTimeZonTextPaint.setColor(Color.parseColor("#8affe5"));
                hour = readBitMap("asus_watchface_newtypeb1_pointer_hour_bluegreen");
                break;
            case 4: //blue
                CUR_COLOR1 = "#7dd9ff";
                CUR_COLOR2 = "#0090ec";
                mInfo1IconPaint.setColor(Color.parseColor("#34fdff"));
                mOtherIconPaint.setColor(Color.parseColor("#34fdff"));
                mTimeZonTextPaint.setColor(Color.parseColor("#34fdff"));
                hour = readBitMap("asus_watchface_newtypeb1_pointer_hour_blue");
                break;
            case 5: //Puple
                CUR_COLOR1 = "#ef87ff";
                CUR_COLOR2 = "#a345af";
                mInfo1IconPaint.setColor(Color.parseColor("#ffa4f1"));
                mOtherIconPaint.setColor(Color.parseColor("#ffa4f1"));
                mTimeZonTextPaint.setColor(Color.parseColor("#ffa4f1"));
                hour = readBitMap("asus_watchface_newtypeb1_pointer_hour_puple");
                break;
            case 6:  //Chris
                CUR_COLOR1 = "#ffffff";
                CUR_COLOR2 = "#d01d0d";
                mInfo1IconPaint.setColor(Color.parseColor("#ffffff"));
                mOtherIconPaint.setColor(Color.parseColor("#ffffff"));
                mTimeZonTextPaint.setColor(Color.parseColor("#ffffff"));
                hour = readBitMap("asus_watchface_newtypeb1_pointer_hour_chris");
                break;
            default:
                CUR_COLOR1 = "#ff9000";
                CUR_COLOR2 = "#e15500";
                mInfo1IconPaint.setColor(Color.parseColor("#ffc000"));
                mOtherIconPaint.setColor(Color.parseColor("#ffc000"));
                mTimeZonTextPaint.setColor(Color.parseColor("#ffc000"));
                hour = readBitMap("asus_watchface_newtypeb1_pointer_hour_orange");
                break;
        }
    }

    /**
     * Gives the complication helper one row of paints per entry in INFO_BITMAP_ICON_COLOR, each
     * row holding one paint per slot of this face. The icon paints use an SRC_IN colour filter, so
     * a drawn icon bitmap takes the row's colour while keeping its own shape and alpha. The info
     * paints are all white. The helper also gets a horizontal layout, the bitmap size, a 4dp
     * icon–text gap and 16dp icon sizes.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> lables = new ArrayList<>();
        for (int i = 0; i < INFO_BITMAP_ICON_COLOR.length; i++) {
            ArrayList<Paint> tempPaints = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint iconPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE,
                        Color.parseColor(INFO_BITMAP_ICON_COLOR[i]), Paint.Align.CENTER);
                // SRC_IN keeps the icon's alpha and replaces its colour with the paint's colour,
                // so any icon image gets the tint.
                iconPaint.setColorFilter(new PorterDuffColorFilter(iconPaint.getColor(),
                        PorterDuff.Mode.SRC_IN));
                tempPaints.add(iconPaint);
            }

            lables.add(tempPaints);
        }

        mNonAsusWidgetUIInfo.setIconPaintList(lables);

        ArrayList<ArrayList<Paint>> infoLables = new ArrayList<>();
        for (int i = 0; i < INFO_BITMAP_ICON_COLOR.length; i++) {
            ArrayList<Paint> tempPaints = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint iconPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE,
                        Color.parseColor("#ffffff"), Paint.Align.CENTER);
                iconPaint.setColorFilter(new PorterDuffColorFilter(iconPaint.getColor(),
                        PorterDuff.Mode.SRC_IN));
                tempPaints.add(iconPaint);
            }

            infoLables.add(tempPaints);
        }

        mNonAsusWidgetUIInfo.setInfoPaintList(infoLables);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        // These are passed as raw numbers, while the margins and icon sizes below go through
        // dp2px.
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_HEIGHT);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 16));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 16));
    }

}

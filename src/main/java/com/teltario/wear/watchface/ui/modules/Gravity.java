/*
 * Renders an analog watch face module whose hands and a small round shape shift with tilt values,
 * plus a date row, a weekday image and up to three info circles filled from built-in options or
 * Wear 2.0 complications. init sets up paints and fixed bitmaps, refreshColorAndBgRelatedBmp and
 * refreshDateRelatedBitmaps load the themed and date images, and refreshBitmaps renders each
 * circle into an interactive/ambient bitmap pair that setOptBmp stores. The draw methods compose
 * these onto the canvas; drawInfo also records each circle's position, which getItemsInfo later
 * turns into tap rectangles, so a frame must be drawn before those rectangles are meaningful. A
 * Handler redraws the second-time-zone circle on each minute boundary while visible and refreshes
 * all circles shortly after the face becomes visible. unInit drops pending messages, recycles the
 * bitmaps and nulls the paints and matrices.
 */
package com.teltario.wear.watchface.ui.modules;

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
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Uses inherited state it does not declare: mContext, mInfoNum (the circle count, with 0 to 3
 * handled here), the option strings mOpt1 to mOpt3, mAmbient, mVisible, mColor, and helpers such
 * as dp2px, readBitMap, recycleBmp and drawPointer.
 */
public class Gravity extends WatchFaceModuleBase {

    private static final String TAG = "Gravity";
    /**
     * Side, in dp, of the blank bitmaps given to an unfilled Wear 2.0 slot, and the raw size
     * passed to the non-ASUS widget layout in initComplication.
     */
    private static final int CIRCLE_WIDTH = 80;
    private static final int THEME_COUNT = 4;
    private static final int WEATHER_ICON_SIZE = 18;
    private static final int TEXT_INFO_ICON_SIZE = 14;
    private static final int TimeZone_size = 12;
    private static final int Text_info_icon_size = 16;
    private static final int Text_info_data_size = 14;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int info_data_margin_top = 2;
    private static final int info_icon_top = 22;
    private static final int WEEK_TOP_MARGIN = 56;
    private static final int DAY_TOP_MARGIN = 133;
    private static final int circle_left_circle_margin_left = 41;
    private static final int circle_left_circle_margin_top = 80;
    private static final int circle_right_circle_margin_left = 124;
    private static final int circle_top_circle_margin_left = 82;
    private static final int circle_top_circle_margin_top = 40;
    /**
     * Length scale, in dp, for the tilt offsets in drawHands; the hands move by a tenth of the
     * resulting length and the round shape by a fifteenth.
     */
    private static final int depthOfField = 112;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Period of the second-time-zone redraw, one minute; the handler aligns each repost to the
     * next whole minute of System.currentTimeMillis.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    /**
     * A message code, not a duration: onVisibilityChanged posts it 50 ms after the face becomes
     * visible so that MyHandlerCallback calls refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    private Bitmap mBackgroundBitmap;
    private Bitmap mSmallRoundBitmap;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mSecondPointerBitmap;

    private Paint mPointerPaint;
    private android.graphics.Matrix mSecondMatrix;

    /**
     * Small hands drawn only inside the second-time-zone circle, rotated for that zone's time.
     */
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;

    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mMonthBitmap;
    private Bitmap mWeekBitmap;

    /**
     * Circle backgrounds: every info bitmap is painted over one of these, and getItemRect takes
     * the tap rectangle size from the interactive one.
     */
    private Bitmap mInfoBackgroundBitmap;
    /**
     * Rendered slot bitmaps, written only through setOptBmp and drawn by drawInformation; the
     * Bottom pair belongs to slot 3, which drawInfo places at the top position.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mLeftAmBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mRightAmBitmap;
    private Bitmap mBottomBitmap;
    private Bitmap mBottomAmBitmap;
    private Bitmap mAmInfoBackgroundBitmap;

    /**
     * Latest peek renders, kept in fields so unInit can recycle whichever was produced last.
     */
    private  Bitmap mWatchFaceScaledBitmap;
    private  Bitmap mWatchFaceAmbientScaledBitmap;

    private android.graphics.Matrix mHourMatrix;
    private android.graphics.Matrix mMinuteMatrix;
    private Bitmap amBg;
    private Bitmap amHour;
    private Bitmap amMinute;
    private Paint mIconPaint;
    private Paint mInfoPaint;
    private Paint mTimeZonePaint;
    private Paint mPmPaint;

    /**
     * Tilt components and the previous values they are compared with; drawHands smooths each pair
     * in place every frame, and lastZ starts non-zero while the others start at 0.
     */
    private float x = 0, y = 0, z = 0, lastX = 0, lastY = 0, lastZ = (float) 7.85;

    /**
     * Top-left corners of the circles as last drawn by drawInfo; getItemsInfo builds tap
     * rectangles from them, so they stay 0 until a frame with that many circles has been drawn.
     */
    private int mOptLeft_left = 0, mOptLeft_top = 0;
    private int mOptRight_left = 0, mOptRight_top = 0;
    private int mOptTop_left = 0, mOptTop_top = 0;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the module, so both
     * message types run there and reach MyHandlerCallback.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * optPosition is 1-based (1 left, 2 right, 3 top) and becomes index optPosition - 1 for
     * complication lookups. The time zone and air pollution names are tested before the Wear 2.0
     * branch, so they win even on devices that support complications.
     */
    private void RefreshBitmapDetail(String sInfoType, int optPosition) {
        Bitmap bitmap;
        Bitmap amBitmap;
        String iconStr = getIconFromOption(sInfoType);
        String valueStr = getValueFromOption(sInfoType);

        if ("Second time zone".equals(sInfoType)) {
            setOptBmp(optPosition, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
            // Restarts the minute cycle: removing first leaves a single pending update, and the
            // immediate message redraws the circle then reposts itself for the next minute
            // boundary while visible.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(sInfoType)) {
            bitmap = getAirIconInfoBmp(iconStr, valueStr);
            amBitmap = getAmAirIconInfoBmp(iconStr, valueStr);
            setOptBmp(optPosition, bitmap, amBitmap);
        } else if(getIsSupportWear20Feature()){
            // Guards against a slot index past the end of the drawing list; for example
            // optPosition 3 needs at least three entries.
            if(mDrawingInfoArrayList.size()>optPosition - 1){
                    ComplicationData data = getComplicationData().get(mDrawingInfoArrayList.get(optPosition - 1).getComplicationId());
                    if(data != null) {
                        if(getIsASUSWidget(optPosition - 1)) {
                            bitmap = getIconInfoBmp(getAsusIconString(optPosition - 1), getAsusInfoString(optPosition - 1));
                            amBitmap = getAmIconInfoBmp(getAsusIconString(optPosition - 1), getAsusInfoString(optPosition - 1));
                            setOptBmp(optPosition, bitmap, amBitmap);
                        } else {
                            // Non-ASUS provider: the image from getNonAsusBitmap is composited
                            // over the circle background, and the same image b is reused for both
                            // the interactive and ambient versions.
                            bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

                            canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                            Bitmap b = getNonAsusBitmap(optPosition - 1);
                            // Centring example: a 160 px background and a 100 px image give an
                            // offset of (160 - 100) / 2 = 30 px on each axis.
                            canvas.drawBitmap(b,(mInfoBackgroundBitmap.getWidth() - b.getWidth()) / 2.0f,
                                                        (mInfoBackgroundBitmap.getHeight() - b.getHeight()) / 2.0f,null);

                            amBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas amCanvas = new Canvas(amBitmap);
                            amCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

                            amCanvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
                            amCanvas.drawBitmap(b,(mAmInfoBackgroundBitmap.getWidth() - b.getWidth()) / 2.0f,
                                    (mAmInfoBackgroundBitmap.getHeight() - b.getHeight()) / 2.0f,null);
                            setOptBmp(optPosition, bitmap, amBitmap);
                        }
                    }else{
                        // Slot listed but without data: blank transparent CIRCLE_WIDTH-dp squares
                        // replace whatever the slot showed before, so a removed complication stops
                        // being drawn.
                        bitmap = Bitmap.createBitmap(dp2px(mContext,CIRCLE_WIDTH), dp2px(mContext,CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                        amBitmap = Bitmap.createBitmap(dp2px(mContext,CIRCLE_WIDTH), dp2px(mContext,CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                        setOptBmp(optPosition, bitmap, amBitmap);
                    }
                }else{
                    // No drawing-info entry for this slot: same blank pair as when the data is
                    // missing.
                    bitmap = Bitmap.createBitmap(dp2px(mContext,CIRCLE_WIDTH), dp2px(mContext,CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                    amBitmap = Bitmap.createBitmap(dp2px(mContext,CIRCLE_WIDTH), dp2px(mContext,CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                    setOptBmp(optPosition, bitmap, amBitmap);
                }

        } else {
            // Without Wear 2.0 support the icon and value strings come straight from the option
            // through the inherited getters.
            bitmap = getIconInfoBmp(iconStr, valueStr);
            amBitmap = getAmIconInfoBmp(iconStr, valueStr);
            setOptBmp(optPosition, bitmap, amBitmap);
        }
    }

    /**
     * Built-in option: the item type is derived from the option string through
     * ItemRectInfo.option2ItemType and no tap action is set.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String sInfoType) {
        ItemRectInfo optItem = getItemRect(left, top);
        optItem.type = ItemRectInfo.option2ItemType(sInfoType);

        return optItem;
    }

    /**
     * Wear 2.0 slot: the type stays UNKNOWN and a tap uses the supplied PendingIntent, whatever
     * getInfoAction returned for that slot.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent action) {
        ItemRectInfo optItem = getItemRect(left, top);
        optItem.type = ItemRectInfo.ItemType.UNKNOWN;
        optItem.tapAction = action;

        return optItem;
    }


    /**
     * Drawn at the origin without scaling, so the background bitmap must already match the canvas
     * size.
     */
    private void drawBackground(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
    }

    /**
     * Places the two date images and the month image on one row 133 dp from the top, starting 19,
     * 12 and 3 dp left of centre; nothing measures them, so their widths must fit those gaps.
     */
    private void drawDate(Canvas canvas) {
        int calendar_top_margin = dp2px(mContext, DAY_TOP_MARGIN);
        int centerX = canvas.getWidth() / 2;
        canvas.drawBitmap(mLeftDateBitmap, centerX - dp2px(mContext, 19),
                calendar_top_margin, null);
        canvas.drawBitmap(mRightDateBitmap, centerX - dp2px(mContext, 12),
                calendar_top_margin, null);
        canvas.drawBitmap(mMonthBitmap, centerX - dp2px(mContext, 3), calendar_top_margin, null);
    }

    /**
     * Smooths the tilt values, turns them into x/y offsets, then draws the round shape and the
     * second, minute and hour hands in that order, so the hour hand lies on top.
     */
    private void drawHands(Canvas canvas) {
        // Rotation angles of the hands in degrees.
        float hrRot = TimeUtils.getHrRot();
        float minRot = TimeUtils.getMinRot();
        float secRot = TimeUtils.getSecRot();

        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;

        // Smooth the tilt values; changes below 0.5 are ignored.
        if ((x - lastX < 0.5 && x - lastX > -0.5)) {
            x = lastX;
        } else {
            float previousX = x;
            x = (x + lastX) / 2;
            lastX = previousX;
        }
        if ((y - lastY < 0.5 && y - lastY > -0.5)) {
            y = lastY;
        } else {
            float previousY = y;
            y = (y + lastY) / 2;
            lastY = previousY;
        }
        if ((z - lastZ < 0.5 && z - lastZ > -0.5)) {
            z = lastZ;
        } else {
            float previousZ = z;
            z = (z + lastZ) / 2;
            lastZ = previousZ;
        }

        // y_part comes from x against z, and x_part from y against z, each a unit ratio scaled by
        // depthOfField; with x / bc = 0.5 at density 1, y_part = 0.5 * 112 = 56 px.
        double ba = Math.sqrt(y * y + z * z);
        double aa = y / ba;
        double bc = Math.sqrt(z * z + x * x);
        float y_part = (float) (x / bc * dp2px(mContext, depthOfField));
        float x_part = (float) (aa * dp2px(mContext, depthOfField));

        canvas.save();

        int smallPointerBgWidth = dp2px(mContext, 214);
        int smallPointerWidth = dp2px(mContext, 133);

        // Puts the shape so it is centred in a 214 dp square, then shifts it by a fifteenth of the
        // offsets; at density 1 the base is 107 - 66 = 41 px, and y_part 56 moves it about 3.7 px
        // left.
        canvas.translate(smallPointerBgWidth / 2 - smallPointerWidth / 2 - y_part / 15,
                smallPointerBgWidth / 2 - smallPointerWidth / 2 + x_part / 15);
        canvas.drawBitmap(mSmallRoundBitmap, 0, 0, null);

        canvas.restore();

        mSecondMatrix.reset();
        canvas.save();
        // Hands shift by a tenth of the offsets, more than the shape's fifteenth, which is what
        // makes them seem to float above it; save/restore keeps each shift local to one hand.
        canvas.translate(-y_part / 10, x_part / 10);
        // Centres the bitmap horizontally on centerX and pushes it down by half its width, so
        // image point (w/2, h/2 - w/2) sits on the dial centre and becomes the rotation pivot; for
        // w = 20, h = 200 that is (10, 90).
        mSecondMatrix.postTranslate(centerX - mSecondPointerBitmap.getWidth() / 2,
                centerY - mSecondPointerBitmap.getHeight() / 2
                        + mSecondPointerBitmap.getWidth() / 2);
        mSecondMatrix.postRotate(secRot, centerX, centerY);
        canvas.drawBitmap(mSecondPointerBitmap, mSecondMatrix, mPointerPaint);
        canvas.restore();

        mMinuteMatrix.reset();
        canvas.save();
        canvas.translate(-y_part / 10, x_part / 10);
        mMinuteMatrix.postTranslate(centerX - mMinutePointerBitmap.getWidth() / 2,
                centerY - mMinutePointerBitmap.getHeight() / 2
                        + mMinutePointerBitmap.getWidth() / 2);
        mMinuteMatrix.postRotate(minRot, centerX, centerY);
        canvas.drawBitmap(mMinutePointerBitmap, mMinuteMatrix, mPointerPaint);
        canvas.restore();

        mHourMatrix.reset();
        canvas.save();
        canvas.translate(-y_part / 10, x_part / 10);
        mHourMatrix.postTranslate(centerX - mHourPointerBitmap.getWidth() / 2,
                centerY - mHourPointerBitmap.getHeight() / 2 + mHourPointerBitmap.getWidth() / 2);
        mHourMatrix.postRotate(hrRot, centerX, centerY);
        canvas.drawBitmap(mHourPointerBitmap, mHourMatrix, mPointerPaint);
        canvas.restore();
    }

    /**
     * Layout per circle count: 0 shows only the week, 1 one centred circle, 2 the week plus left
     * and right circles, 3 left, right and top circles without the week. centerX here is the full
     * canvas width; drawWeek halves it.
     */
    private void drawInfo(Canvas canvas) {
        float x = 0;
        float y = 0;
        int dataNum = mInfoNum;
        int centerX = canvas.getWidth();
        if (dataNum == 0) {
            drawWeek(canvas, centerX);
        } else if (dataNum == 1) {
            // A single circle is centred horizontally on the background and placed 40 dp from the
            // top, not at the left-circle position.
            x = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            y = dp2px(mContext, 40);
            drawInformation(x, y, canvas, 1);
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
        } else if (dataNum == 2) {
            drawWeek(canvas, centerX);
            x = dp2px(mContext, circle_left_circle_margin_left);
            y = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(x, y, canvas, 1);
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
            x = dp2px(mContext, circle_right_circle_margin_left);
            y = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(x, y, canvas, 2);
            mOptRight_left = (int) x;
            mOptRight_top = (int) y;
        } else if (dataNum == 3) {
            x = dp2px(mContext, circle_left_circle_margin_left);
            y = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(x, y, canvas, 1);
            mOptLeft_left = (int) x;
            mOptLeft_top = (int) y;
            x = dp2px(mContext, circle_right_circle_margin_left);
            y = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(x, y, canvas, 2);
            mOptRight_left = (int) x;
            mOptRight_top = (int) y;
            x = dp2px(mContext, circle_top_circle_margin_left);
            y = dp2px(mContext, circle_top_circle_margin_top);
            drawInformation(x, y, canvas, 3);
            mOptTop_left = (int) x;
            mOptTop_top = (int) y;
        }
    }

    /**
     * Chooses the ambient or interactive bitmap of the slot by mAmbient; any other infoNum draws
     * nothing.
     */
    private void drawInformation(float x, float y, Canvas canvas, int infoNum) {
        if (infoNum == 1) {
            canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, x, y, null);
        } else if (infoNum == 2) {
            canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, x, y, null);
        } else if (infoNum == 3) {
            canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, x, y, null);
        }
    }

    /**
     * Date and circles go down before the hands so the hands stay on top; screenshot mode omits
     * the circles.
     */
    private void drawInteractiveViewNoBg(Canvas canvas) {
        drawDate(canvas);
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
        drawHands(canvas);
    }


    /**
     * centerX arrives as the full width and is reused to hold the left edge: half the width minus
     * half the week bitmap's width.
     */
    private void drawWeek(Canvas canvas, int centerX) {
        int calendar_top_margin = dp2px(mContext, WEEK_TOP_MARGIN);
        centerX = centerX / 2 - mWeekBitmap.getWidth() / 2;
        canvas.drawBitmap(mWeekBitmap, centerX, calendar_top_margin, null);
    }

    private Bitmap getAirIconInfoBmp(String weatherIconStr, String weatherInfoStr) {
        Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int x = 0;
        int y = 0;
        x = mInfoBackgroundBitmap.getWidth() / 2;
        y = dp2px(mContext, info_icon_top);
        canvas.drawText(weatherIconStr, x, y, mIconPaint);

        y += dp2px(mContext, WEATHER_ICON_SIZE);
        // "-/-" marks a missing reading, in which case the value text is drawn centred with no
        // icon beside it.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                mInfoPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
                y -= dp2px(mContext, 1);
            }
            Rect rect = new Rect();
            mPmPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);

            int width_str = rect.width();
            int width_icon = mPmIcon.getWidth();
            int width_between = 0;

            //air icon
            int width_all = width_icon + width_str + width_between;
            // Icon and text are centred as one block: with x = 100, icon 20 and text 40, the block
            // is 60 wide, the icon spans 70 to 90 and the text centre moves to 110, so the text
            // spans 90 to 130 right after the icon.
            int width_start = x - width_all / 2;
            canvas.drawBitmap(mPmIcon, width_start, y - dp2px(mContext, 12), null);

            //air pollution
            x = width_start + width_all / 2 + mPmIcon.getWidth() / 2;
        }

        // The value text is drawn at this size whatever the earlier branch set.
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(weatherInfoStr, x, y, mInfoPaint);
        return bitmap;
    }

    /**
     * Ambient twin of getAirIconInfoBmp: same layout on the ambient circle background with the
     * ambient PM icon.
     */
    private Bitmap getAmAirIconInfoBmp(String weatherIconStr, String weatherInfoStr) {
        Bitmap bitmap = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        int x = 0;
        int y = 0;
        x = mAmInfoBackgroundBitmap.getWidth() / 2;
        y = dp2px(mContext, info_icon_top);
        canvas.drawText(weatherIconStr, x, y, mIconPaint);

        y += dp2px(mContext, WEATHER_ICON_SIZE);
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                mInfoPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
                y -= dp2px(mContext, 1);
            }
            Rect rect = new Rect();
            mPmPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);

            int width_str = rect.width();
            int width_icon = mAmPmIcon.getWidth();
            int width_between = 0;

            //air icon
            int width_all = width_icon + width_str + width_between;
            int width_start = x - width_all / 2;
            canvas.drawBitmap(mAmPmIcon, width_start, y - dp2px(mContext, 12), null);

            //air pollution
            x = width_start + width_all / 2 + mAmPmIcon.getWidth() / 2;
        }

        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(weatherInfoStr, x, y, mInfoPaint);
        return bitmap;
    }

    /**
     * Ambient twin of getIconInfoBmp; the width limit for the value text still comes from the
     * interactive background, minus 10 dp.
     */
    private Bitmap getAmIconInfoBmp(String weatherIconStr, String weatherInfoStr) {
        Bitmap bitmap = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        int x = 0;
        int y = 0;
        x = mAmInfoBackgroundBitmap.getWidth() / 2;
        y = dp2px(mContext, info_icon_top);
        canvas.drawText(weatherIconStr, x, y, mIconPaint);

        y += dp2px(mContext, WEATHER_ICON_SIZE);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        drawSingleInfo(canvas, weatherInfoStr, x, y, mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 10), Text_info_data_size, mInfoPaint);
        return bitmap;
    }

    /**
     * Draws the icon glyph centred 22 dp down, then the value 18 dp lower through drawSingleInfo,
     * which gets the background width minus 10 dp as its width limit.
     */
    private Bitmap getIconInfoBmp(String weatherIconStr, String weatherInfoStr) {
        Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int x = 0;
        int y = 0;
        x = mInfoBackgroundBitmap.getWidth() / 2;
        y = dp2px(mContext, info_icon_top);
        canvas.drawText(weatherIconStr, x, y, mIconPaint);

        y += dp2px(mContext, WEATHER_ICON_SIZE);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        drawSingleInfo(canvas, weatherInfoStr, x, y, mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 10), Text_info_data_size, mInfoPaint);
        return bitmap;
    }

    private PendingIntent getInfoAction(int clickPosition) {
        // clickPosition is 1-based. A provider at index clickPosition - 1 without complication data
        // has no tap action.
        return getSlotTapAction(clickPosition - 1);
    }

    /**
     * Tap rectangle spans one interactive circle background from the given corner; for a corner
     * (41, 80) and a 80 x 80 background it is (41, 80, 121, 160).
     */
    private ItemRectInfo getItemRect(int optPosition_left,int optPosition_top){
        ItemRectInfo optItem = new ItemRectInfo();
        optItem.rect = new Rect(optPosition_left, optPosition_top,
            optPosition_left + mInfoBackgroundBitmap.getWidth(), optPosition_top + mInfoBackgroundBitmap.getHeight());

        return optItem;
    }
    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int insets) {
        // The inherited ambient renderer builds the scaled face; drawing it insets / 2 from the
        // left centres the (width - insets)-wide square horizontally.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, insets);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, insets / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Full ambient frame: ambient background at the origin, then the same content as the
        // no-background variant.
        canvas.drawBitmap(amBg, 0f, 0f, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Widths are halved for the dial centre. Ambient shows the date, the circles
        // (drawInformation picks the ambient bitmaps through mAmbient) and hour and minute hands
        // only, with no second hand or tilt shift.
        int centerX = canvas.getWidth();
        int centerY = canvas.getHeight();
        float fCenterX = centerX / 2f;
        float fCenterY = centerY / 2f;
        drawDate(canvas);
        drawInfo(canvas);
        drawPointer(canvas, amHour, TimeUtils.getHrRot(), fCenterX, fCenterY);
        drawPointer(canvas, amMinute, TimeUtils.getMinRot(), fCenterX, fCenterY);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // Base-class drawing comes first, then the background, then date, circles and hands, so
        // later layers cover earlier ones.
        super.drawInteractiveView(canvas);
        drawBackground(canvas);
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int insets) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, insets);
        canvas.drawBitmap(mWatchFaceScaledBitmap, insets / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // Frame period in ms: 1000 when the time ticks once per second, 100 otherwise so the
        // second hand and tilt motion update more often.
        return TimeUtils.getIsTick()? 1000:100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<ItemRectInfo>();
        // Date tap area: 50 dp wide, centred on the background, at the date row's top, as tall as
        // a date image.
        list.add(createDateItemRectInfo(
                mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, 50) / 2,
                dp2px(mContext, DAY_TOP_MARGIN), dp2px(mContext, 50), mLeftDateBitmap.getHeight()));
        if (mInfoNum == 1) {
            // Wear 2.0 slots carry the provider's tap action; built-in options carry an item type
            // derived from the option string.
            if(getIsSupportWear20Feature())
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,  getInfoAction(1)));
            else
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
        }
        else if (mInfoNum == 2) {
            if(getIsSupportWear20Feature()){
                list.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,getInfoAction(1)));
                list.add(createItemRectInfo(mOptRight_left,mOptRight_top,getInfoAction(2)));
            }
            else{
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if(mInfoNum == 3) {
            if(getIsSupportWear20Feature()){
                list.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,getInfoAction(1)));
                list.add(createItemRectInfo(mOptRight_left,mOptRight_top,getInfoAction(2)));
                list.add(createItemRectInfo(mOptTop_left,mOptTop_top,getInfoAction(3)));
            }
            else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        // The week tap area exists only for counts 0 and 2, matching when drawInfo draws the week;
        // it is 30 dp wide and centred.
        if (mInfoNum == 0 || mInfoNum == 2) {
            list.add(createDateItemRectInfo(
                    mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, 30) / 2,
                    dp2px(mContext, WEEK_TOP_MARGIN), dp2px(mContext, 30),
                    mWeekBitmap.getHeight()));
        }

        return list;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int insets) {
        // Renders one interactive frame without background into an offscreen bitmap, then scales
        // it for the peek layout and frees the full-size copy.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        // A zero-alpha paint with default blending leaves the new bitmap transparent.
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        drawInteractiveViewNoBg(canvas);
        // Output is square, sized from width only: width 320 with insets 30 gives 290 x 290, which
        // drawPeekView draws 15 px from the left.
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, width - insets, width - insets, true);
        recycleBmp(bitmap);
        return resized;
    }


    @Override
    public void init(boolean isFromResToMem, String complicationSettingsKey) {
        // Sets up matrices, paints and the theme-independent bitmaps first, then runs super.init,
        // and builds the complication paints last.
        mHourMatrix = new android.graphics.Matrix();
        mMinuteMatrix = new android.graphics.Matrix();
        mSecondMatrix = new android.graphics.Matrix();

        Typeface typface = TypefaceUtils.getInstance(mContext)
                .getIconFontTypeface();
        mIconPaint = newPaint(typface, WEATHER_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        // Starts at 18 but is resized before each use, to 14 dp for values and 14 dp for a 500+
        // reading.
        mInfoPaint = newPaint(null, 18, Color.WHITE, Paint.Align.CENTER);

        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setDither(true);
        mPointerPaint.setFilterBitmap(true);

        mTimeZonePaint = newPaint(null, TimeZone_size, Color.WHITE, Paint.Align.CENTER);

        mPmPaint = newPaint(null, TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);

        // Theme-independent images; themed background, shape and hands come from
        // refreshColorAndBgRelatedBmp.
        mSecondPointerBitmap = readBitMap("asus_watch_a5_pointer_second");
        amBg = readBitMap("asus_watch_a5_bg_am");
        amHour = readBitMap("asus_watch_a5_pointer_hour_am");
        amMinute = readBitMap("asus_watch_a5_pointer_minute_am");
        mLittleHourPointerBitmap = readBitMap("asus_watch_a5_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_little_minute");
        mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg");
        mAmInfoBackgroundBitmap = readBitMap("asus_watch_am_info");
        super.init(isFromResToMem, complicationSettingsKey);
        initComplication();
    }

    /**
     * No work on an active tick; the second-time-zone circle is refreshed by the handler instead.
     */
    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientModeChanged(boolean ambientModeEnabled) {
        Log.d(TAG, "onAmbientModeChanged " + ambientModeEnabled);
        super.onAmbientModeChanged(ambientModeEnabled);
        // Ambient turns off anti-aliasing and dithering on the hands and anti-aliasing on
        // time-zone text; leaving ambient turns them back on.
        if (ambientModeEnabled) {
            mPointerPaint.setAntiAlias(false);
            mPointerPaint.setDither(false);
            mTimeZonePaint.setAntiAlias(false);
        } else {
            mPointerPaint.setAntiAlias(true);
            mPointerPaint.setDither(true);
            mTimeZonePaint.setAntiAlias(true);
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first slot whose option is "Second time zone" is redrawn; mOpt1 to mOpt3 must
        // be non-null since equals is called on each in turn.
        if (mOpt1.equals("Second time zone"))
            setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        else if (mOpt2.equals("Second time zone"))
            setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        else if (mOpt3.equals("Second time zone"))
            setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
    }

    private Bitmap getAmTimeZoneInfoBitmap() {
        // Square of the ambient background's height; the zone's short name sits 17 dp below
        // centre, its AM/PM 8 dp above, and the small hands rotate about the centre for that
        // zone's time.
        Bitmap timeZoneBitmap = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getHeight(), mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(timeZoneBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        int fCenterX = mAmInfoBackgroundBitmap.getHeight() / 2;
        int fCenterY = mAmInfoBackgroundBitmap.getHeight()/ 2;
        String showTimeZone = CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr, 6);
        canvas.drawText(showTimeZone, fCenterX, fCenterY + dp2px(mContext, 17), mTimeZonePaint);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), fCenterX, fCenterY - dp2px(mContext, 8), mTimeZonePaint);
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), fCenterX, fCenterY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), fCenterX, fCenterY);
        return timeZoneBitmap;
    }

    private Bitmap getDateNomBmp(int id) {
        // Resource name is the prefix with the number appended, so each value needs a matching
        // image.
        return readBitMap("asus_watchface_typea5_date_nom" + id);
    }

    private Bitmap getMonthNomBmp(String name) {
        // Callers pass the month name lowercased, so resource names must use lowercase.
        return readBitMap("asus_watchface_typea5_month_" + name);
    }

    private Bitmap getTimeZoneInfoBitmap() {
        // Interactive twin of getAmTimeZoneInfoBitmap: same layout drawn over the interactive
        // circle background.
        Bitmap timeZoneBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getHeight(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(timeZoneBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int fCenterX = mInfoBackgroundBitmap.getHeight() / 2;
        int fCenterY = mInfoBackgroundBitmap.getHeight()/ 2;
        String showTimeZone = CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr, 6);
        canvas.drawText(showTimeZone, fCenterX, fCenterY + dp2px(mContext, 17), mTimeZonePaint);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), fCenterX, fCenterY - dp2px(mContext, 8), mTimeZonePaint);
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), fCenterX, fCenterY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), fCenterX, fCenterY);
        return timeZoneBitmap;
    }

    private Bitmap getWeekBmp() {
        // The weekday name is lowercased to form the resource name.
        return readBitMap("asus_watch_a5_date_" + TimeUtils.getWeek(mContext).toLowerCase());
    }

    private void initComplication() {
        // Builds one paint per complication slot for each of the four themes, so N slots give 4N
        // paints, all white 14-size sans-serif.
        int textSize = 14;
        ArrayList<ArrayList<Paint>> complicationPaintLists = new ArrayList<ArrayList<Paint>>();
        for (int theme = 0; theme < THEME_COUNT; theme++) {
            ArrayList<Paint> complicationPaintList = new ArrayList<Paint>();
            for (int k = 0; k < ConstValue.getTotalSlotNumber(mId); k++) {
                String fontStr = "sans-serif";
                Paint mComplicationPaint = newPaint(Typeface.create(fontStr, Typeface.NORMAL), textSize, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                // SRC_IN with the paint's own white colour keeps a drawn image's alpha and
                // replaces its colours with white.
                mComplicationPaint.setColorFilter(new PorterDuffColorFilter(
                        mComplicationPaint.getColor(),
                        PorterDuff.Mode.SRC_IN));
                complicationPaintList.add(mComplicationPaint);
            }
            complicationPaintLists.add(complicationPaintList);
        }

        mNonAsusWidgetUIInfo.setPaintList(complicationPaintLists);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // Bitmap width and height receive the dp value unconverted, whereas the margin and icon
        // sizes below are converted to pixels with dp2px.
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext,INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext,Text_info_icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext,36));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Becoming visible schedules refreshBitmaps 50 ms later, dropping any earlier pending
        // request; hiding stops the minute cycle, which RefreshBitmapDetail restarts.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        // Renders slots 1 to mInfoNum; a count of 0 renders none and leaves earlier slot bitmaps
        // in place.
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

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Colours 0 to 3 pick the blue, yellow, black and purple sets; any other value falls back
        // to black.
        switch (mColor) {
            case 0:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_blue");
                mSmallRoundBitmap = readBitMap("asus_watch_a5_bg_blue_shape");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_blue");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_blue");
                break;
            case 1:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_yellow");
                mSmallRoundBitmap = readBitMap("asus_watch_a5_bg_yellow_shape");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_yellow");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_yellow");
                break;
            case 2:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_black");
                mSmallRoundBitmap = readBitMap("asus_watch_a5_bg_black_shape");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_black");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_black");
                break;
            case 3:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_puple");
                mSmallRoundBitmap = readBitMap("asus_watch_a5_bg_puple_shape");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_puple");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_puple");
                break;
            default:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_black");
                mSmallRoundBitmap = readBitMap("asus_watch_a5_bg_black_shape");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_black");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_black");
                break;
        }
    }
    @Override
    public void refreshDateRelatedBitmaps() {
        // Both date images come from TimeUtils.getDay(), read separately for the left and right
        // value.
        mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        mMonthBitmap = getMonthNomBmp(TimeUtils.getMonth(mContext).toLowerCase());
        mWeekBitmap = getWeekBmp();
    }

    @Override
    public void unInit() {
        // Pending messages are removed first so no handler callback renders with bitmaps or paints
        // recycled or nulled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mSmallRoundBitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mWeekBitmap);
        recycleBmp(amBg);
        recycleBmp(amHour);
        recycleBmp(amMinute);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);

        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mMonthBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mLeftBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mBottomAmBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // After this the matrices and paints are null, so init must run again before any draw
        // call.
        mHourMatrix = null;
        mMinuteMatrix = null;
        mSecondMatrix = null;
        mPointerPaint = null;
        mIconPaint = null;
        mInfoPaint = null;
        mTimeZonePaint = null;
        mPmPaint = null;
        System.gc();
    }

    private void setOptBmp(int optNumber, Bitmap bitmap, Bitmap amBitmap) {
        // Maps slot 1 to the left pair, 2 to the right pair and 3 to the top pair; other numbers
        // change nothing.
        if (optNumber == 1) {
            mLeftBitmap = bitmap;
            mLeftAmBitmap = amBitmap;
        } else if (optNumber == 2) {
            mRightBitmap = bitmap;
            mRightAmBitmap = amBitmap;
        } else if (optNumber == 3) {
            mBottomBitmap = bitmap;
            mBottomAmBitmap = amBitmap;
        }
    }

    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Redraws the first slot set to the second time zone, then while visible
                    // reposts itself for the next whole minute.
                    if (mOpt1.equals("Second time zone"))
                        setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    else if (mOpt2.equals("Second time zone"))
                        setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    else if (mOpt3.equals("Second time zone"))
                        setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next minute boundary: at 45000 ms past a minute, 60000 -
                        // 45000 = 15000 ms; exactly on a boundary it waits a full 60000 ms.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
            }
            // Returning true marks every message as handled, so the Handler does no further
            // processing of it.
            return true;
        }
    }
}

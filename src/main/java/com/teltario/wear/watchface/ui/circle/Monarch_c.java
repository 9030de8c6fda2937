/*
 * Draws an analog watch face with hour, minute and second hands, month and weekday images, a
 * 31-day date dial and up to three information slots, and reports where each of these can be
 * tapped. Assets are loaded in init and refreshColorAndBgRelatedBmp, and the color variant comes
 * from mColor. refreshBitmaps pre-renders each slot into off-screen bitmaps, one interactive and
 * one ambient version per slot. drawInteractiveView and drawAmbientView each paint a background
 * and then share drawInterNoBkg; its drawOptions call records where each slot was drawn, and
 * getItemsInfo builds hit rectangles from those positions. A Handler regenerates the second time
 * zone slot once a minute while the face is visible, and it rebuilds all slots shortly after the
 * face becomes visible.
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
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Subclass of WatchFaceModuleBase. It fills in the drawing, tap-region and lifecycle callbacks,
 * and reads the shared state the base class holds: mInfoNum, mOpt1 to mOpt3, mAmbient, mColor,
 * mVisible and the complication lists.
 */
public class Monarch_c extends WatchFaceModuleBase {
    private static final String TAG = "Monarch";

    /**
     * Top offset, in the units dp2px takes, of the month image. getItemsInfo uses the same value
     * so that the month's tap rectangle lines up with the drawn image.
     */
    private static final int dateTopMargin = 60;

    /**
     * Top offset of the weekday image. The weekday is only drawn, and only made tappable, when
     * mInfoNum is 0.
     */
    private static final int weekTopMargin = 190;

    /**
     * Gap between icon and text handed to mNonAsusWidgetUIInfo in initComplication.
     */
    private static final int infoTextMarginTop = 4;

    private static final int infoTextSize = 18;
    private static final int timeZoneTextSize = 14;

    /**
     * Text size given to mIconPaint. getTimeZoneInfoBitmap and getAmTimeZoneInfoBitmap set this
     * size back after briefly using timeZoneTextSize.
     */
    private static final int iconSize = 24;
    private static final int textInfoIconSize = 20;
    /**
     * Side length of the square slot bitmaps handed to the complication renderer (through
     * mInfoWidth). It is also the size of the blank ambient bitmap returned when a slot has
     * nothing to show.
     */
    private static final int circleWidth = 97;

    /**
     * Paint for the value line of a slot. It is created with a vertical gradient shader in init,
     * and the ambient builders set a fresh gradient again after drawing.
     */
    private Paint mInfoTextPaint;
    private Paint mTimeZonePaint;
    /**
     * Paint for icon-font glyphs. It is shared by every slot builder, and the time zone builders
     * also use it for the AM/PM label, so any temporary change to its size must be undone in the
     * same method.
     */
    private Paint mIconPaint;


    /**
     * Pixel size of dp2px(circleWidth). It is set in init before initComplication reads it.
     */
    private int mInfoWidth;


    private Bitmap mHourPointerShadowBitmap;
    private Bitmap mMinutePointerShadowBitmap;
    private Bitmap mSecondPointerShadowBmp;

    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    /**
     * Drawn centered on the dial as the last layer, so it sits above the hands. It is also drawn
     * at the center of the date dial bitmaps.
     */
    private Bitmap mInteractiveMovementPointerBitmap;
    /**
     * Interactive slot background. Its width and height set the size of every interactive slot
     * bitmap, the positions used in drawOptions, and the tap rectangles in createItemRectInfo, so
     * it must be loaded before any of these run.
     */
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mDateBackgroundBitmap;
    private Bitmap mInteractiveDatePointerBitmap;

    /**
     * Ambient slot background, loaded once in init and not reloaded when the color changes.
     */
    private Bitmap mAmInfoBackgroundBitmap;
    private Bitmap mAmDateBackgroundBitmap;

    private Bitmap mAmBackgroundBitmap;
    private Bitmap mBackgroundBitmap;
    /**
     * Interactive bitmaps for slots 1, 2 and 3, filled by setOptBmp. drawOptions draws slot 1 at
     * bottom center, slot 2 at right middle and slot 3 at left middle.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    private Bitmap mOptAmLeftBmp;
    private Bitmap mOptAmRightBmp;
    private Bitmap mOptAmBottomBmp;

    private Bitmap mMonthBmp;
    private Bitmap mWeekBmp;

    // for color
    private static final int BLACK = 0;
    private static final int BLUE = 1;
    private static final int HARD_PINK = 2;
    private static final int SILVER = 3;

    /**
     * Pre-rendered date dial in interactive and ambient form. Both are rebuilt whenever the color
     * assets or the date change.
     */
    private Bitmap mDateBmp;
    private Bitmap mAmDateBmp;

    /**
     * Screen positions written by drawOptions on each draw and read by getItemsInfo. Until the
     * first draw has run, they are still 0.
     */
    private int mDate_left = 0;
    private int mDate_top = 0;

    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;

    private int mOptRight_left = 0;
    private int mOptRight_top = 0;

    /**
     * Position of the third slot. drawOptions places it at left middle even though the field names
     * say top.
     */
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    /**
     * Handler with its own callback that processes both MSG_UPDATE_SECOND_TIME and
     * DELAY_INIT_RES_MSG. unInit removes every pending message.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * One minute, in milliseconds. The handler uses it to schedule the next second time zone
     * refresh at the next whole minute.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Used as a message code (the what value), not as a delay. onVisibilityChanged posts it with a
     * 50 ms delay.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int ICON_SIZE = 24;

    /**
     * Three gradient stops for the text shaders, with the same color at both ends. With REPEAT
     * tiling, the bands repeat down the bitmap every ICON_SIZE or infoTextSize dp.
     */
    private static final int[] colors2 = {
            Color.parseColor("#bdbdbd"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#bdbdbd"),};

    /**
     * Renders both the interactive and the ambient bitmap for slot which (1 to 3) from an option
     * string. "Day" gives the date dial, "Second time zone" gives the clock for mTimeZoneStr,
     * "air_pollution" gives the icon with a PM marker, and any other option gives the generic
     * icon-and-value layout. Icon and value are looked up before branching even when the chosen
     * builder ignores them. A which outside 1 to 3 builds the bitmaps but stores neither.
     */
    private void RefreshBitmapDetail(String option, int which) {

        String name = getIconFromOption(option);
        String info1 = getValueFromOption(option);
        if ("Day".equals(option)) {
            setOptBmp(which, getDateInfoBitmap());
            setAmOptBmp(which, getAmDateInfoBitmap());
        } else if ("Second time zone".equals(option)) {
            setOptBmp(which, getTimeZoneInfoBitmap());
            setAmOptBmp(which, getAmTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(which, getAirIconInfoBmp(name, info1));
            setAmOptBmp(which, getAmAirIconInfoBmp(name, info1));
        } else {
            setOptBmp(which, getIconInfoBmp(which, name, info1));
            setAmOptBmp(which, getAmIconInfoBmp(which, name, info1));
        }

    }

    /**
     * Tap region for a slot that carries a complication tap action. Its type is UNKNOWN because
     * the action itself says what to launch.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent) {
        ItemRectInfo item = new ItemRectInfo();
        // Insets the slot background by dp2px(22) on every side, so only the inner part is
        // tappable. For example, if the inset comes to 44 px and the background is 194 px wide at
        // left 10, the rectangle spans 54 to 160. Both overloads size the rectangle from
        // mInfoBackgroundBitmap, even for the date slot.
        item.rect = new Rect(left + dp2px(mContext, 22), top + dp2px(mContext, 22), left
                + mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 22), top
                + mInfoBackgroundBitmap.getHeight() - dp2px(mContext, 22));

        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = pendingIntent;
        return item;
    }

    /**
     * Tap region for a built-in option. ItemRectInfo.option2ItemType derives its type from the
     * option string, and no tap action is set.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect(left + dp2px(mContext, 22), top + dp2px(mContext, 22), left
                + mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 22), top
                + mInfoBackgroundBitmap.getHeight() - dp2px(mContext, 22));

        item.type = ItemRectInfo.option2ItemType(option);
        return item;
    }

    // simple draw
    private void drawInterNoBkg(Canvas canvas) {
        // Half sizes in float, so the hands rotate about the exact center when the canvas
        // dimensions are odd.
        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;
        canvas.drawBitmap(mMonthBmp, canvas.getWidth() / 2 - mMonthBmp.getWidth() / 2,
                dp2px(mContext, dateTopMargin), null);

        // The weekday appears only with no information slots. getItemsInfo applies the same
        // condition to its tap region.
        if (mInfoNum == 0) {
            canvas.drawBitmap(mWeekBmp, canvas.getWidth() / 2 - mWeekBmp.getWidth() / 2,
                    dp2px(mContext, weekTopMargin), null);
        }

        //draw second dash
        float secondDashStartX = centerX * 1.0f - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float secondDashStartY = centerY * 1.0f - mInteractiveMovementPointerBitmap.getHeight() / 2;

        // Slots are left out in screenshot mode. The hands and date images are still drawn.
        if (!getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }
        // draw second shadow only outside ambient mode
        if (!mAmbient && mSecondPointerShadowBmp != null) {
            // Shadows are drawn before any hand, so no shadow covers a hand. The second hand's
            // shadow is skipped in ambient, like the second hand itself.
            drawPointerShadow(canvas, mSecondPointerShadowBmp, TimeUtils.getSecRot(), centerX * 1.0f,
                    centerY * 1.0f, dp2px(mContext, 3), null);
        }
        // draw shadow
        if (mHourPointerShadowBitmap != null){
            drawPointerShadow(canvas, mHourPointerShadowBitmap, TimeUtils.getHrRot(), centerX * 1.0f, centerY * 1.0f, dp2px(mContext, 3), null);
        }
        if (mMinutePointerShadowBitmap != null){
            drawPointerShadow(canvas, mMinutePointerShadowBitmap, TimeUtils.getMinRot(), centerX * 1.0f, centerY * 1.0f, dp2px(mContext, 3), null);
        }
        // Drawing order is hour, minute, then second, so the second hand lies on top. The center
        // cap is drawn after all three.
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX * 1.0f, centerY * 1.0f);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX * 1.0f, centerY * 1.0f);
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX * 1.0f, centerY * 1.0f);
        }
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, secondDashStartX, secondDashStartY, null);

    }

    /**
     * Places the pre-rendered slot bitmaps for the current mInfoNum and the ambient flag, and
     * stores each position for getItemsInfo. The date dial is drawn at left middle for mInfoNum 0
     * to 2. At 3 the left-middle place goes to slot 3 and no date is drawn.
     */
    private void drawOptions(Canvas canvas) {
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        if (mInfoNum == 0) {
            float moveHeight = centerY - mInfoBackgroundBitmap.getHeight() / 2;
            // Negative x that pushes the background partly past the left edge. For example, a 300
            // px background with dp2px(144) equal to 288 gives -12, so 12 px is hidden off screen.
            int moveWidth = -(mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 144));
            canvas.drawBitmap(mAmbient ? mAmDateBmp : mDateBmp, moveWidth, moveHeight, null);
            mDate_left = moveWidth;
            mDate_top = (int) moveHeight;
        } else if (mInfoNum == 1) {
            // Slot 1 sits dp2px(144) above the bottom edge, centered horizontally.
            float moveHeight = canvas.getHeight() - dp2px(mContext, 144);
            int moveWidth = centerX - mInfoBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mAmbient ? mOptAmLeftBmp : mOptLeftBmp, moveWidth, moveHeight, null);
            mOptLeft_left = moveWidth;
            mOptLeft_top = (int) moveHeight;

            moveHeight = centerY - mInfoBackgroundBitmap.getHeight() / 2;
            moveWidth = -(mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 144));
            canvas.drawBitmap(mAmbient ? mAmDateBmp : mDateBmp, moveWidth, moveHeight, null);
            mDate_left = moveWidth;
            mDate_top = (int) moveHeight;

        } else if (mInfoNum == 2) {
            float moveHeight = canvas.getHeight() - dp2px(mContext, 144);
            int moveWidth = canvas.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mAmbient ? mOptAmLeftBmp : mOptLeftBmp, moveWidth, moveHeight, null);
            mOptLeft_left = moveWidth;
            mOptLeft_top = (int) moveHeight;

            moveHeight = canvas.getHeight() / 2 - mInfoBackgroundBitmap.getHeight() / 2;
            moveWidth = -(mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 144));
            canvas.drawBitmap(mAmbient ? mAmDateBmp : mDateBmp, moveWidth, moveHeight, null);
            mDate_left = moveWidth;
            mDate_top = (int) moveHeight;

            // Right-middle slot starts dp2px(144) from the right edge and reuses the
            // vertical-center moveHeight computed for the date just above.
            moveWidth = canvas.getWidth() - dp2px(mContext, 144);
            canvas.drawBitmap(mAmbient ? mOptAmRightBmp : mOptRightBmp, moveWidth, moveHeight, null);
            mOptRight_left = moveWidth;
            mOptRight_top = (int) moveHeight;

        } else if (mInfoNum == 3) {
            float moveHeight = canvas.getHeight() - dp2px(mContext, 144);
            int moveWidth = canvas.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mAmbient ? mOptAmLeftBmp : mOptLeftBmp, moveWidth, moveHeight, null);
            mOptLeft_left = moveWidth;
            mOptLeft_top = (int) moveHeight;

            moveHeight = canvas.getHeight() / 2 - mInfoBackgroundBitmap.getHeight() / 2;
            moveWidth = canvas.getWidth() - dp2px(mContext, 144);
            canvas.drawBitmap(mAmbient ? mOptAmRightBmp : mOptRightBmp, moveWidth, moveHeight, null);
            mOptRight_left = moveWidth;
            mOptRight_top = (int) moveHeight;


            moveWidth = -(mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 144));
            canvas.drawBitmap(mAmbient ? mOptAmBottomBmp : mOptBottomBmp, moveWidth, moveHeight, null);
            mOptTop_left = moveWidth;
            mOptTop_top = (int) moveHeight;

        }
    }

    /**
     * Builds the interactive air-quality slot: the icon glyph sits above center, and the value
     * sits below center. When the air_pollution text is not "-/-" and ImageUtils.isAirIconEnable
     * is set, a PM icon is placed to the left of the value and the pair is centered together.
     */
    private Bitmap getAirIconInfoBmp(String title, String info) {
        int h = mInfoBackgroundBitmap.getHeight();
        int w = mInfoBackgroundBitmap.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        // draw icon
        canvas.drawText(title, w / 2, (h / 2) - dp2px(mContext, 3), mIconPaint);
        int tmpStart = w / 2;
        //draw pm icon
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mInfoTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            // The pair width is the measured air_pollution text plus the icon width. For example,
            // with w 200, text 40 and icon 20, the icon is drawn at 70. The value's center then
            // moves to 70 + 30 + 10 = 110, so the center-aligned text spans 90 to 130, just right
            // of the icon.
            int tmpWidth = rect.width() + mPmIcon.getWidth();
            tmpStart = tmpStart - tmpWidth / 2;
            canvas.drawBitmap(mPmIcon, tmpStart, (h / 2) + dp2px(mContext, 5), null);
            tmpStart = tmpStart + tmpWidth / 2 + mPmIcon.getWidth() / 2;
        }
        //draw aqi
        canvas.drawText(info, tmpStart, (h / 2) + dp2px(mContext, 18), mInfoTextPaint);
        return bitmap;
    }

    /**
     * Ambient version of getAirIconInfoBmp, drawn on the ambient background with the ambient PM
     * icon. It changes the shared paints' color before drawing and sets their gradient shaders
     * again afterward, so later interactive builders start from the state init gave them.
     */
    private Bitmap getAmAirIconInfoBmp(String title, String info) {
        int h = mAmInfoBackgroundBitmap.getHeight();
        int w = mAmInfoBackgroundBitmap.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        mIconPaint.setColor(Color.parseColor("#FFFFFF"));
        mInfoTextPaint.setColor(Color.parseColor("#FFFFFF"));

        canvas.drawText(title, w / 2, (h / 2) - dp2px(mContext, 3), mIconPaint);
        int tmpStart = w / 2;
        //draw pm icon
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mInfoTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int tmpWidth = rect.width() + mPmIcon.getWidth();
            tmpStart = tmpStart - tmpWidth / 2;
            canvas.drawBitmap(mAmPmIcon, tmpStart, (h / 2) + dp2px(mContext, 5), null);
            tmpStart = tmpStart + tmpWidth / 2 + mAmPmIcon.getWidth() / 2;
        }
        //draw aqi
        canvas.drawText(info, tmpStart, (h / 2) + dp2px(mContext, 18), mInfoTextPaint);
        // add restore color
        mIconPaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors2, null, Shader.TileMode.REPEAT));
        mInfoTextPaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors2, null, Shader.TileMode.REPEAT));

        return bitmap;
    }

    /**
     * Ambient date dial. The ambient slot background goes under the ambient date face, and then
     * the day pointer and center cap are drawn on top. The bitmap takes the size of the ambient
     * date background.
     */
    private Bitmap getAmDateInfoBitmap() {

        Bitmap bitmap = Bitmap.createBitmap(mAmDateBackgroundBitmap.getWidth(),
                mAmDateBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);

        canvas.drawBitmap(mAmDateBackgroundBitmap, 0, 0, null);
        float centerX = mAmDateBackgroundBitmap.getWidth() / 2.0f;
        float centerY = mAmDateBackgroundBitmap.getHeight() / 2.0f;
        canvas.save();
        // one step per day of a 31-day dial
        canvas.rotate(360.0f / 31 * (TimeUtils.getCurrentDay() - 1), centerX,
                centerY);
        float pointStartX = centerX - mInteractiveDatePointerBitmap.getWidth() / 2;
        float pointStartY = centerY - mInteractiveDatePointerBitmap.getHeight() / 2;
        canvas.drawBitmap(mInteractiveDatePointerBitmap, pointStartX, pointStartY, null);
        canvas.restore();
        //draw second dash
        float secondDashStartX = centerX * 1.0f - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float secondDashStartY = centerY * 1.0f - mInteractiveMovementPointerBitmap.getHeight() / 2;
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, secondDashStartX, secondDashStartY, null);
        return bitmap;
    }

    /**
     * Ambient bitmap for slot which when complications are supported. which is 1-based, so entry
     * which - 1 of mDrawingInfoArrayList is used. A provider of type TYPE_NON_ASUS has its
     * rendered bitmap laid over the interactive slot background. The other provider type goes
     * through the two-string ambient layout. A missing entry, missing complication data or any
     * other type gives a blank bitmap the size of circleWidth.
     */
    private Bitmap getAmIconInfoBmp(int which, String title, String info) {
        if (!getIsSupportWear20Feature()) {
            return getAmIconInfoBmp(title, info);
        } else {
            if (mDrawingInfoArrayList.size() > which - 1) {
                ComplicationDrawingInfo complicationDrawingInfo = mDrawingInfoArrayList
                        .get(which - 1);
                if (getComplicationData().get(mDrawingInfoArrayList.get(which - 1).getComplicationId()) != null) {
                    if (complicationDrawingInfo.getProviderType()
                            == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
                                mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

                        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                        // The complication bitmap goes at a fixed 51 px offset, which is not
                        // scaled by dp2px. This is the same offset the interactive builder uses.
                        canvas.drawBitmap(getNonAsusBitmap(which - 1), 51, 51, null);
                        return bitmap;
                    } else if (complicationDrawingInfo.getProviderType()
                            == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        return getAmIconInfoBmp(getAsusIconString(which - 1),
                                getAsusInfoString(which - 1));
                    }
                }
            }
            return Bitmap.createBitmap(dp2px(mContext, circleWidth), dp2px(mContext, circleWidth),
                    Bitmap.Config.ARGB_4444);
        }
    }

    /**
     * Generic ambient slot: the icon glyph is drawn just above the center, and the value baseline
     * sits dp2px(18) below it, both on the ambient background. The shared paints get their
     * gradient shaders set again afterward.
     */
    private Bitmap getAmIconInfoBmp(String title, String info) {
        int h = mAmInfoBackgroundBitmap.getHeight();
        int w = mAmInfoBackgroundBitmap.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        mIconPaint.setColor(Color.parseColor("#FFFFFF"));
        mInfoTextPaint.setColor(Color.parseColor("#FFFFFF"));
        // draw icon
        canvas.drawText(title, w / 2, (h / 2) - dp2px(mContext, 3), mIconPaint);
        // draw info
        canvas.drawText(info, w / 2, (h / 2) + dp2px(mContext, 18), mInfoTextPaint);
        // add restore color
        mIconPaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors2, null, Shader.TileMode.REPEAT));
        mInfoTextPaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors2, null, Shader.TileMode.REPEAT));
        return bitmap;
    }

    /**
     * Ambient second time zone slot. It uses the same layout as getTimeZoneInfoBitmap, but on the
     * ambient background with the time zone paint's color changed, and it sets that paint's
     * gradient shader again afterward.
     */
    private Bitmap getAmTimeZoneInfoBitmap() {
        int h = mAmInfoBackgroundBitmap.getHeight();
        int w = mAmInfoBackgroundBitmap.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);

        int halfWidth = mAmInfoBackgroundBitmap.getWidth() / 2;
        mTimeZonePaint.setColor(Color.parseColor("#FFFFFF"));

        float startY = halfWidth + dp2px(mContext, 19);
        Rect rect = new Rect();
        String timeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String amPmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mTimeZonePaint.getTextBounds(timeStr, 0, timeStr.length(), rect);
        int wholeMargin = dp2px(mContext, 4);
        int tmpWidth = rect.width() + wholeMargin;
        int startX = halfWidth - tmpWidth / 2 + rect.width() / 2;
        canvas.drawText(timeStr, startX, startY, mTimeZonePaint);

        mIconPaint.setTextSize(dp2px(mContext, timeZoneTextSize));
        int startX2 = halfWidth - tmpWidth / 2;
        canvas.drawText(amPmStr, startX2 + rect.width() + dp2px(mContext, 6) / 2, startY, mIconPaint);
        mIconPaint.setTextSize(dp2px(mContext, iconSize));

        float info2StartY = halfWidth - dp2px(mContext, 8);
        String shortName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        canvas.drawText(shortName, halfWidth, info2StartY, mTimeZonePaint);


        // add restore color
        mTimeZonePaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors2, null, Shader.TileMode.REPEAT));

        return bitmap;
    }

    /**
     * Interactive date dial built from the color-specific date background, the day pointer rotated
     * for today, and the center cap. refreshColorAndBgRelatedBmp and refreshDateRelatedBitmaps
     * call it after the images it needs are loaded.
     */
    private Bitmap getDateInfoBitmap() {

        Bitmap bitmap = Bitmap.createBitmap(mDateBackgroundBitmap.getWidth(),
                mDateBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mDateBackgroundBitmap, 0, 0, null);

        float centerX = mDateBackgroundBitmap.getWidth() / 2.0f;
        float centerY = mDateBackgroundBitmap.getHeight() / 2.0f;
        canvas.save();
        // one step per day of a 31-day dial
        canvas.rotate(360.0f / 31 * (TimeUtils.getCurrentDay() - 1), centerX,
                centerY);
        float pointStartX = centerX - mInteractiveDatePointerBitmap.getWidth() / 2;
        float pointStartY = centerY - mInteractiveDatePointerBitmap.getHeight() / 2;
        canvas.drawBitmap(mInteractiveDatePointerBitmap, pointStartX, pointStartY, null);
        canvas.restore();
        //draw second dash
        float secondDashStartX = centerX - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float secondDashStartY = centerY - mInteractiveMovementPointerBitmap.getHeight() / 2;
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, secondDashStartX, secondDashStartY, null);
        return bitmap;
    }

    /**
     * Interactive bitmap for slot which. Without complication support, it falls back to the icon
     * and value for the option. With support, it follows the same 1-based lookup as the ambient
     * builder. The blank fallback here has the size of iconSize, not circleWidth.
     */
    private Bitmap getIconInfoBmp(int which, String title, String info) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoBmp(title, info);
        } else {
            if (mDrawingInfoArrayList.size() > which - 1) {
                ComplicationDrawingInfo complicationDrawingInfo = mDrawingInfoArrayList
                        .get(which - 1);
                if (getComplicationData().get(mDrawingInfoArrayList.get(which - 1).getComplicationId()) != null) {
                    if (complicationDrawingInfo.getProviderType()
                            == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
                                mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

                        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                        canvas.drawBitmap(getNonAsusBitmap(which - 1), 51, 51, null);
                        return bitmap;
                    } else if (complicationDrawingInfo.getProviderType()
                            == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        return getIconInfoBmp(getAsusIconString(which - 1),
                                getAsusInfoString(which - 1));
                    }
                }
            }
            return Bitmap.createBitmap(dp2px(mContext, iconSize), dp2px(mContext, iconSize),
                    Bitmap.Config.ARGB_4444);
        }
    }

    /**
     * Generic interactive slot: the icon glyph is drawn dp2px(3) above the vertical center, and
     * the value baseline dp2px(18) below it. Both are center-aligned at w / 2.
     */
    private Bitmap getIconInfoBmp(String title, String info) {
        int h = mInfoBackgroundBitmap.getHeight();
        int w = mInfoBackgroundBitmap.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

        // draw icon
        canvas.drawText(title, w / 2, (h / 2) - dp2px(mContext, 3), mIconPaint);
        // draw info
        canvas.drawText(info, w / 2, (h / 2) + dp2px(mContext, 18), mInfoTextPaint);
        return bitmap;
    }

    /**
     * Loads the month image whose resource name ends in the given number.
     */
    private Bitmap getMonthBmp(int month) {
        String monthStr = "mon/" + "asus_watch_mon_" + month;
        return readBitMap(monthStr);
    }

    private Bitmap getWeekBmp(String weekday) {
        String weekString = "week/" + "asus_watch_week_" + weekday;
        return readBitMap(weekString);
    }

    /**
     * Adds the color folder for mColor to an asset name. Any value outside the four constants is
     * logged and returns null, which is then passed on to readBitMap.
     */
    private String getResourceIdentifier(String string) {
        String rt = null;
        switch (mColor) {
            case BLACK:
                rt = "Black/" + string;
                break;
            case BLUE:
                rt = "Blue/" + string;
                break;
            case HARD_PINK:
                rt = "HardPink/" + string;
                break;
            case SILVER:
                rt = "Sliver/" + string;
                break;
            default:
                Log.v(TAG, "Incorrect color");
                break;
        }

        return rt;
    }

    /**
     * Second time zone slot. The short zone name sits above the center. Below it are the time and
     * a smaller AM/PM label, centered together as one group. halfWidth is also used as the
     * vertical center, so a square background is assumed.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int h = mInfoBackgroundBitmap.getHeight();
        int w = mInfoBackgroundBitmap.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

        int halfWidth = mInfoBackgroundBitmap.getWidth() / 2;

        float startY = halfWidth + dp2px(mContext, 19);
        Rect rect = new Rect();
        String timeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String amPmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mTimeZonePaint.getTextBounds(timeStr, 0, timeStr.length(), rect);
        int wholeMargin = dp2px(mContext, 4);
        int tmpWidth = rect.width() + wholeMargin;
        // Moves the time left by half the margin, leaving room for the label. For example, with
        // halfWidth 100, a time 60 wide and a margin of 8, tmpWidth is 68 and the time is centered
        // at 100 - 34 + 30 = 96.
        int startX = halfWidth - tmpWidth / 2 + rect.width() / 2;
        canvas.drawText(timeStr, startX, startY, mTimeZonePaint);

        // mIconPaint is shared, so it is shrunk only for the AM/PM label and set back to iconSize
        // right after. If a return came between the two lines, every later icon would stay small.
        mIconPaint.setTextSize(dp2px(mContext, timeZoneTextSize));
        int startX2 = halfWidth - tmpWidth / 2;
        // Continuing the example, startX2 is 66, so the label is centered at 66 + 60 plus half of
        // dp2px(6), just past the time's right edge.
        canvas.drawText(amPmStr, startX2 + rect.width() + dp2px(mContext, 6) / 2, startY, mIconPaint);
        mIconPaint.setTextSize(dp2px(mContext, iconSize));

        float info2StartY = halfWidth - dp2px(mContext, 8);
        // The zone short name is limited to 6 characters by the third argument.
        String shortName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        canvas.drawText(shortName, halfWidth, info2StartY, mTimeZonePaint);


        return bitmap;
    }

    /**
     * Gives mNonAsusWidgetUIInfo one row of white paints for each option index 0 to 4, with one
     * paint per slot for this face id. The SRC_IN filter tints anything drawn with a paint to its
     * color. It also sets the bitmap size and icon sizes. mInfoWidth must already be set.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        for (int option = 0; option <= 4; option++) {
            ArrayList<Paint> cellPaints = new ArrayList<>();
            for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
                Paint rtPaint;
                rtPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        20, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                rtPaint.setColorFilter(new PorterDuffColorFilter(rtPaint.getColor(),
                        PorterDuff.Mode.SRC_IN));
                cellPaints.add(rtPaint);
            }
            paintList.add(cellPaints);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, infoTextMarginTop));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 28));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 42));
    }

    /**
     * Maps slot numbers 1, 2 and 3 to the left, right and bottom ambient bitmaps. Any other number
     * is ignored. The old bitmap is replaced without being recycled.
     */
    private void setAmOptBmp(int which, Bitmap bitmap) {
        if (which == 1) {
            mOptAmLeftBmp = bitmap;
        } else if (which == 2) {
            mOptAmRightBmp = bitmap;
        } else if (which == 3) {
            mOptAmBottomBmp = bitmap;
        }
    }

    private void setOptBmp(int which, Bitmap bitmap) {
        if (which == 1) {
            mOptLeftBmp = bitmap;
        } else if (which == 2) {
            mOptRightBmp = bitmap;
        } else if (which == 3) {
            mOptBottomBmp = bitmap;
        }
    }


    @Override
    public void drawAmPeekView(Canvas canvas, int peekPos0, int peekPos1, int peekPos2) {
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);

        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int peekPos0, int peekPos1, int peekPos2) {
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils reports ticking hands, otherwise 100, which gives a smoother
        // second hand.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> array = new ArrayList<ItemRectInfo>();
        // The month is centered using the background width instead of the canvas width, so the two
        // must match for the rectangle to cover the image.
        array.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2
                        - mMonthBmp.getWidth() / 2, dp2px(mContext, dateTopMargin),
                mMonthBmp.getWidth(), mMonthBmp.getHeight()));
        if (mInfoNum == 0) {
            array.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2
                            - mWeekBmp.getWidth() / 2, dp2px(mContext, weekTopMargin),
                    mWeekBmp.getWidth(), mWeekBmp.getHeight()));
        }
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                // With Wear 2.0 support, this needs at least mInfoNum provider keys. A key whose
                // complication data has not arrived gets no tap action.
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
            } else {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                array.add(createItemRectInfo(mOptRight_left, mOptRight_top,
                        getSlotTapAction(1)));
            } else {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                array.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                array.add(createItemRectInfo(mOptRight_left, mOptRight_top,
                        getSlotTapAction(1)));
                array.add(createItemRectInfo(mOptTop_left, mOptTop_top, getSlotTapAction(2)));
            } else {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                array.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                array.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }

        // At mInfoNum 3 the third slot takes the date's place, so no date region is added. This
        // matches drawOptions.
        if (mInfoNum < 3) {
            array.add(createItemRectInfo(mDate_left, mDate_top, "Day"));
        }

        return array;
    }

    @Override
    public void init(boolean isActivePreview, String customStage) {
        mInfoTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),
                infoTextSize, Color.WHITE, Paint.Align.CENTER);
        // for color
        mInfoTextPaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, infoTextSize), colors2, null, Shader.TileMode.REPEAT));

        mTimeZonePaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),
                timeZoneTextSize, Color.WHITE, Paint.Align.CENTER);
        // for color
        mTimeZonePaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, infoTextSize), colors2, null, Shader.TileMode.REPEAT));

        // Adds one to the value from getCurrentMonth to form the resource suffix. A value of 0
        // therefore loads the image ending in _1.
        mMonthBmp = getMonthBmp(TimeUtils.getCurrentMonth() + 1);
        mWeekBmp = getWeekBmp(TimeUtils.getWeek(mContext).toLowerCase());

        mHourPointerShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinutePointerShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondPointerShadowBmp = readBitMap("asus_watch_point_second_shadow");

        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_1_am");
        mAmDateBackgroundBitmap = readBitMap("asus_watch_info_date_am");


        mIconPaint = new Paint();
        mIconPaint.setTextAlign(Paint.Align.CENTER);
        mIconPaint.setStrokeWidth(5);
        mIconPaint.setAntiAlias(true);
        mIconPaint.setStrokeCap(Paint.Cap.ROUND);
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mIconPaint.setTextSize(dp2px(mContext, iconSize));
        // add color
        mIconPaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors2, null, Shader.TileMode.REPEAT));
        mInfoWidth = dp2px(mContext, circleWidth);
        initComplication();
        super.init(isActivePreview, customStage);
    }

    public void onActiveTimeTick() {
        // nothing to do
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);

        // On low-bit ambient screens, anti-aliasing is turned off while ambient and back on when
        // leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
            mInfoTextPaint.setAntiAlias(antiAlias);
        }
        // On the way back to interactive mode, every slot bitmap is rebuilt so its content is up
        // to date.
        if (!inAmbientMode) {
            refreshBitmaps();
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // Rebuilds the second time zone bitmaps on each ambient tick. Only the first slot whose
        // option is exactly "Second time zone" is updated, because of the else-if chain. mOpt1 to
        // mOpt3 must be non-null, or equals throws a NullPointerException.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
            setAmOptBmp(1, getAmTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
            setAmOptBmp(2, getAmTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
            setAmOptBmp(3, getAmTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Removing a pending message first keeps at most one delayed rebuild queued. When the face
        // is hidden, the minute refresh stops, and refreshBitmaps starts it again after the next
        // rebuild.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG,50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 0) {
            RefreshBitmapDetail("Day", 1);
        } else if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        }

        if (mOpt1.equalsIgnoreCase("Second time zone")
                || mOpt2.equalsIgnoreCase("Second time zone")
                || mOpt3.equalsIgnoreCase("Second time zone")) {
            // Clearing pending messages before sending means repeated refreshes do not stack
            // several minute timers.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        mBackgroundBitmap = readBitMap(getResourceIdentifier("asus_watch_bg"));

        mInteractiveHourPointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_hour"));
        mInteractiveMinutePointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_minute"));
        mInteractiveSecondPointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_second"));
        mInteractiveMovementPointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_movement"));
        mInfoBackgroundBitmap = readBitMap(getResourceIdentifier("asus_watch_info_1"));

        mDateBackgroundBitmap = readBitMap(getResourceIdentifier("asus_watch_info_date"));
        mInteractiveDatePointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_date"));
        mDateBmp = getDateInfoBitmap();
        mAmDateBmp = getAmDateInfoBitmap();
    }

    /**
     * Reloads the month and weekday images and redraws both date dials for the current day.
     */
    public void refreshDateRelatedBitmaps() {
        mMonthBmp = getMonthBmp(TimeUtils.getCurrentMonth() + 1);
        mWeekBmp = getWeekBmp(TimeUtils.getWeek(mContext).toLowerCase());
        mDateBmp = getDateInfoBitmap();
        mAmDateBmp = getAmDateInfoBitmap();
    }

    @Override
    public void unInit() {
        // A null token removes every pending message and callback, which stops the minute refresh
        // and any queued rebuild.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        // Recycles every bitmap this face holds, including the base class's PM icons, and drops
        // the paints. init must run again before any draw, or drawing would touch recycled
        // bitmaps.
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);
        recycleBmp(mInteractiveDatePointerBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mDateBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mAmDateBackgroundBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptAmLeftBmp);
        recycleBmp(mOptAmRightBmp);
        recycleBmp(mOptAmBottomBmp);

        recycleBmp(mMonthBmp);
        recycleBmp(mWeekBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        recycleBmp(mHourPointerShadowBitmap);
        recycleBmp(mMinutePointerShadowBitmap);
        recycleBmp(mSecondPointerShadowBmp);
        recycleBmp(mDateBmp);
        recycleBmp(mAmDateBmp);

        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTimeZonePaint != null) {
            mTimeZonePaint = null;
        }
        if (mInfoTextPaint != null) {
            mInfoTextPaint = null;
        }
    }

    /**
     * Handles the two message codes on the handler's thread. MSG_UPDATE_SECOND_TIME redraws the
     * first second time zone slot and, while the face is visible, schedules itself again.
     * DELAY_INIT_RES_MSG rebuilds all slots.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME: {
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                        setAmOptBmp(1, getAmTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                        setAmOptBmp(2, getAmTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                        setAmOptBmp(3, getAmTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Waits until the next whole minute of the epoch clock. For example,
                        // 12,345 ms past a minute boundary gives 60,000 - 12,345 = 47,655 ms.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    }
}

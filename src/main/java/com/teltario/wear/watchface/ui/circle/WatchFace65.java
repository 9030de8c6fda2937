/*
 * Draws an analog watch face: hour and minute hands, a two-bitmap day number, a month bitmap, and
 * up to three round info slots chosen by mInfoNum. With zero or two slots it also draws a small
 * seconds dial at the bottom. Bitmaps load from a folder chosen by mColor, with separate ambient
 * variants, and refreshBitmaps pre-renders each slot's content into an off-screen bitmap that
 * drawOptions then places. drawOptions records each slot's top-left corner, and getItemsInfo reads
 * those corners to build tap rectangles, so taps line up only after a draw has run. A Handler
 * re-renders second-time-zone slots at each minute boundary and does a delayed full refresh
 * whenever the face becomes visible.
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
import android.text.format.DateUtils;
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

@SuppressWarnings("unused")
public class WatchFace65 extends WatchFaceModuleBase {
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int ICON_SIZE = 24;
    private static final int TEXT_SIZE = 18;
    private static final int CIRCLE_WIDTH = 60;
    private static final int CIRCLE_LEFT_MARGIN_DP = 37;
    private static final int CIRCLE_TOP_MARGIN_DP = 154;
    /**
     * This value is used in two ways: as a Handler message code in onVisibilityChanged and
     * MyHandlerCallback, and as the 1000 ms interval that getFreshTime returns.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * One minute in milliseconds; the period of the second-time-zone refresh loop in
     * MyHandlerCallback.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = DateUtils.MINUTE_IN_MILLIS;
    /**
     * Message code for the minute-aligned second-time-zone refresh; it must differ from
     * DELAY_INIT_RES_MSG (1000) so the two cases in MyHandlerCallback stay distinct.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    private static final String TAG = "WatchFace65";
    private static final int DATE_TOP_MARGIN_DP = 110;
    private static final int MONTH_TOP_MARGIN_DP = 92;
    private static final int TEXT_INFO_ICON_SIZE_DP = 18;
    private static final int DATE_SIZE2_DP = 50;
    private static final int INFO_TOP_MARGIN = 10;
    /**
     * Offset added, in raw pixels rather than dp2px-converted units, to slot bitmaps that come
     * from non-ASUS complications (see isWear20AndNoneAsusWidget); InfoBmpTopMargin below is the
     * vertical counterpart.
     */
    private static final float InfoBmpLeftMargin=9f;
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDatBmp;
    private Bitmap mMonthBmp;
    private Bitmap mAmLeftDateBmp;
    private Bitmap mAmRightDatBmp;
    private Bitmap mAmMonthBmp;
    private static final float InfoBmpTopMargin=7;
    /**
     * These corners are written by drawOptions on every frame and read by getItemsInfo; they stay
     * 0 until the first draw. mOptTop_* holds the third slot, which the three-slot branch places
     * at the bottom.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    /**
     * Pre-rendered slot contents, stored by setOptBmp under 1-based index 1, 2 and 3 and drawn by
     * drawOptions; null means nothing is drawn over that slot's background.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mMovementBitmap;
    private Bitmap mSecondBackgroundBitmap;
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mAmInfoBackgroundBitmap;
    private Bitmap mAmInfoSecondBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveHourPointerShadowBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveMinutePointerShadowBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveSecondPointerShadowBitmap;
    private Paint mTextPaint;
    private Paint mIconPaint;

    /**
     * Resource path prefix, "color_a/" or "color_b/" (see getColor); recomputed in
     * refreshColorAndBgRelatedBmp so that every readBitMap path follows the current mColor.
     */
    private String color_floder = getColor();

    /**
     * Vertical pixel offset applied only to interactive slot and seconds backgrounds;
     * refreshColorAndBgRelatedBmp sets it to -10 for color 1 and 0 otherwise, so 8 holds only
     * until that first runs.
     */
    private int INFO_BG_TOP_MARGIN = 8;

    /**
     * Side length of the complication bitmaps, set to 60dp in init before initComplication reads
     * it.
     */
    private int mInfoWidth;
    /**
     * All messages for this face (the minute refresh and the delayed full refresh) go through this
     * one Handler, so removeMessages on it cancels any pending duplicates.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Tap rectangle for the non-Wear-2.0 path: a square whose sides both equal the info
     * background's width, typed from the option string so the tap can be routed by option.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + mInfoBackgroundBitmap.getWidth(), top + mInfoBackgroundBitmap.getWidth());
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Tap rectangle for the Wear 2.0 path: a fixed 60dp square typed UNKNOWN that carries the
     * slot's own PendingIntent as its tap action.
     */
    private ItemRectInfo createItemRectInfo20(int left, int top, PendingIntent pendingIntent)
    {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    /**
     * Places the two day-digit bitmaps side by side around the canvas centre, with their bottom
     * edges at 110dp. DATE_SIZE2_DP / 50 is integer 50/50 = 1, so the left digit ends 1dp right of
     * centre and the right digit starts 1dp left of centre, making them overlap by 2dp. Both
     * branches of the ternary on the right digit give the same value.
     */
    private void drawDate(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int left_date_top = dp2px(mContext, DATE_TOP_MARGIN_DP) - (mAmbient ? mAmLeftDateBmp : mLeftDateBmp).getHeight();
        int left_date_left = canvasWidth / 2 - (mAmbient ? mAmLeftDateBmp : mLeftDateBmp).getWidth() + dp2px(mContext, DATE_SIZE2_DP / 50);
        int right_date_left = canvasWidth / 2 - (mAmbient ? dp2px(mContext, DATE_SIZE2_DP / 50) : dp2px(mContext, DATE_SIZE2_DP / 50));
        canvas.drawBitmap(mAmbient ? mAmLeftDateBmp : mLeftDateBmp, left_date_left, left_date_top, null);
        canvas.drawBitmap(mAmbient ? mAmRightDatBmp : mRightDatBmp, right_date_left, left_date_top, null);
    }

    /**
     * Layers are drawn in back-to-front order: date, month, slots (skipped in screenshot mode),
     * hour shadow and hand, minute shadow and hand, and last the movement cap centred over the
     * pivot so it hides the hands' ends. Shadows use a 3dp offset, and the main dial has no second
     * hand.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int mFullWidth = canvas.getWidth();
        int mFullHeight = canvas.getHeight();
        float center_x = mFullWidth / 2f;
        float center_y = mFullHeight / 2f;

        drawDate(canvas);
        drawWeek(canvas);

        if (!getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }

        // Each shadow is drawn before its hand so the hand covers it; the hour pair goes first so
        // the minute hand lies on top.
        drawPointerShadow(canvas, mInteractiveHourPointerShadowBitmap, TimeUtils.getHrRot(), center_x, center_y, dp2px(mContext, 3), null);
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), center_x, center_y);
        drawPointerShadow(canvas, mInteractiveMinutePointerShadowBitmap, TimeUtils.getMinRot(), center_x, center_y, dp2px(mContext, 3), null);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), center_x, center_y);
        canvas.drawBitmap(mMovementBitmap, center_x - mMovementBitmap.getWidth() / 2, center_y - mMovementBitmap.getHeight() / 2, null);
    }

    /**
     * Lays out slots by mInfoNum: 0 shows only the seconds dial; 1 shows one centred slot at
     * 154dp; 2 shows the seconds dial plus left and right slots; 3 shows left, right and bottom
     * slots without the seconds dial. Any other count draws nothing. Ambient backgrounds skip
     * INFO_BG_TOP_MARGIN, and each slot's corner is stored for getItemsInfo even when its content
     * bitmap is null.
     */
    private void drawOptions(Canvas canvas) {
        if (mInfoNum == 0) {
            drawSecond(canvas);
        }
        if (mInfoNum == 1) {
            float top = dp2px(mContext, CIRCLE_TOP_MARGIN_DP);
            // Integer division happens before the float conversion; for example, a 400px
            // background and a 120px info circle give left = 200 - 60 = 140.
            float left = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackgroundBitmap, left, top, null);
            } else {
                canvas.drawBitmap(mInfoBackgroundBitmap, left, top + INFO_BG_TOP_MARGIN, null);
            }
            if (mOptLeftBmp != null) {
                if(isWear20AndNoneAsusWidget(1)){
                    canvas.drawBitmap(mOptLeftBmp, left + InfoBmpLeftMargin, top + InfoBmpTopMargin, null);
                }else{
                    canvas.drawBitmap(mOptLeftBmp, left, top, null);
                }
            }
            mOptLeft_left = (int)left;
            mOptLeft_top = (int)top;
        } else if (mInfoNum == 2) {
            drawSecond(canvas);
            // The vertical centre is derived from the background's width, which centres the side
            // slots vertically when the background is square.
            float top = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            float left_left = dp2px(mContext, CIRCLE_LEFT_MARGIN_DP);
            // Mirrors left_left from the right edge; for example, a 400px background, 37dp = 37px
            // and a 120px circle give 400 - 37 - 120 = 243.
            float right_left = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN_DP) - mInfoBackgroundBitmap.getWidth();
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackgroundBitmap, left_left, top, null);
            } else {
                canvas.drawBitmap(mInfoBackgroundBitmap, left_left, top + INFO_BG_TOP_MARGIN, null);
            }
            if (mOptLeftBmp != null) {
                if(isWear20AndNoneAsusWidget(1)){
                    canvas.drawBitmap(mOptLeftBmp, left_left + InfoBmpLeftMargin, top + InfoBmpTopMargin, null);
                }else{
                    canvas.drawBitmap(mOptLeftBmp, left_left, top, null);
                }
            }
            mOptLeft_left = (int)left_left;
            mOptLeft_top = (int)top;
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackgroundBitmap, right_left, top, null);
            } else {
                canvas.drawBitmap(mInfoBackgroundBitmap, right_left, top + INFO_BG_TOP_MARGIN, null);
            }

            if (mOptRightBmp != null) {
                if(isWear20AndNoneAsusWidget(2)){
                    canvas.drawBitmap(mOptRightBmp, right_left+InfoBmpLeftMargin, top+InfoBmpTopMargin, null);
                }else{
                    canvas.drawBitmap(mOptRightBmp, right_left, top, null);
                }
            }
            mOptRight_left = (int)right_left;
            mOptRight_top = (int)top;
        } else if (mInfoNum == 3) {
            float top = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            float bottom = dp2px(mContext, CIRCLE_TOP_MARGIN_DP);
            float left_left = dp2px(mContext, CIRCLE_LEFT_MARGIN_DP);
            float right_left = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN_DP) - mInfoBackgroundBitmap.getWidth();
            float bottom_left = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackgroundBitmap, left_left, top, null);
            } else {
                canvas.drawBitmap(mInfoBackgroundBitmap, left_left, top + INFO_BG_TOP_MARGIN, null);
            }
            if (mOptLeftBmp != null) {
                if (isWear20AndNoneAsusWidget(1)) {
                    canvas.drawBitmap(mOptLeftBmp, left_left + InfoBmpLeftMargin, top + InfoBmpTopMargin, null);
                } else {
                    canvas.drawBitmap(mOptLeftBmp, left_left, top, null);
                }
            }
            mOptLeft_left = (int)left_left;
            mOptLeft_top = (int)top;
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackgroundBitmap, right_left, top, null);
            } else {
                canvas.drawBitmap(mInfoBackgroundBitmap, right_left, top + INFO_BG_TOP_MARGIN, null);
            }
            if (mOptRightBmp != null) {
                if (isWear20AndNoneAsusWidget(2)) {
                    canvas.drawBitmap(mOptRightBmp, right_left + InfoBmpLeftMargin, top + InfoBmpTopMargin, null);
                } else {
                    canvas.drawBitmap(mOptRightBmp, right_left, top, null);
                }
            }
            mOptRight_left = (int)right_left;
            mOptRight_top = (int)top;
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackgroundBitmap, bottom_left, bottom, null);
            } else {
                canvas.drawBitmap(mInfoBackgroundBitmap, bottom_left, bottom + INFO_BG_TOP_MARGIN, null);
            }
            if (mOptBottomBmp != null) {
                if (isWear20AndNoneAsusWidget(3)) {
                    canvas.drawBitmap(mOptBottomBmp, bottom_left + InfoBmpLeftMargin, bottom + InfoBmpTopMargin, null);
                } else {
                    canvas.drawBitmap(mOptBottomBmp, bottom_left, bottom, null);
                }
            }
            // The bottom slot's corner is kept in the mOptTop_* fields, which getItemsInfo pairs
            // with mOpt3 and slot action 2.
            mOptTop_left = (int)bottom_left;
            mOptTop_top = (int)bottom;

        }
    }

    /**
     * Takes a 1-based slot index and passes index-1 to the 0-based base-class lookup. It returns
     * true only when Wear 2.0 features are on and the slot is not an ASUS widget, which is when
     * drawOptions nudges the bitmap by the InfoBmp margins.
     */
    private boolean isWear20AndNoneAsusWidget(int index){
        return getIsSupportWear20Feature() && !getIsASUSWidget(index-1);
    }

    /**
     * Draws the small seconds dial only in interactive mode. save/translate moves the origin to
     * the dial's top-left so the shared pointer helpers can rotate around the dial's own centre.
     * restore is required because drawInterNoBkg draws the main hands right after this in
     * untranslated coordinates. The dial background is shifted by INFO_BG_TOP_MARGIN, but the hand
     * pivot is not.
     */
    private void drawSecond(Canvas canvas) {
        if(!mAmbient) {
            float window_left = canvas.getWidth() / 2 - mSecondBackgroundBitmap.getWidth() / 2;
            float window_top = dp2px(mContext, CIRCLE_TOP_MARGIN_DP);
            canvas.drawBitmap(mSecondBackgroundBitmap, window_left, window_top + INFO_BG_TOP_MARGIN, null);
            canvas.save();
            canvas.translate(window_left, window_top);
            float center_x = mSecondBackgroundBitmap.getWidth() / 2;
            // The pivot's y also uses the bitmap's width, which puts it at the centre of a square
            // dial background.
            float center_y = mSecondBackgroundBitmap.getWidth() / 2;
            drawPointerShadow(canvas, mInteractiveSecondPointerShadowBitmap, TimeUtils.getSecRot(), center_x, center_y, dp2px(mContext, 3), null);
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), center_x, center_y);
            canvas.drawBitmap(mMovementBitmap, center_x - mMovementBitmap.getWidth() / 2, center_y - mMovementBitmap.getHeight() / 2, null);
            canvas.restore();
        }
    }

    /**
     * Draws the current month bitmap (interactive or ambient) centred horizontally, with its
     * bottom edge at 92dp.
     */
    private void drawWeek(Canvas canvas) {
        int week_left = canvas.getWidth() / 2 - (mAmbient ? mAmMonthBmp : mMonthBmp).getWidth() / 2;
        int week_top = dp2px(mContext, MONTH_TOP_MARGIN_DP) - (mAmbient ? mAmMonthBmp : mMonthBmp).getHeight();
        canvas.drawBitmap(mAmbient ? mAmMonthBmp : mMonthBmp, week_left, week_top, null);
    }

    /**
     * Builds a path from the color folder plus one digit; for example, 7 with color 0 reads
     * "color_a/number/7".
     */
    private Bitmap getDateBmp(int number) {
        return readBitMap(color_floder + "number/" + String.valueOf(number));
    }

    /**
     * The month bitmap's name comes from TimeUtils.getFirstLetterUpMonth, so a bitmap must exist
     * under "month/" for each name it can return.
     */
    private Bitmap getMonthBmp() {
        return readBitMap(color_floder + "month/" + TimeUtils.getFirstLetterUpMonth(mContext));
    }

    private Bitmap getAmDateBmp(int number) {
        return readBitMap(color_floder + "am/number/" + String.valueOf(number));
    }

    private Bitmap getAmMonthBmp() {
        return readBitMap(color_floder + "am/month/" + TimeUtils.getFirstLetterUpMonth(mContext));
    }

    /**
     * Chooses a slot's content by 1-based index. Without Wear 2.0 it draws the given icon and text
     * in ASUS style. With Wear 2.0, the given strings are ignored, and when the slot exists and
     * has complication data it uses either the slot's ASUS strings or the base class's non-ASUS
     * bitmap. Otherwise it returns a blank, transparent 60dp ARGB_4444 bitmap, so drawOptions
     * shows only the empty circle.
     */
    private Bitmap getIconInfoBmp(int index, String iconString, String infoString) {
        Bitmap bmp;
        if(!getIsSupportWear20Feature()) {
            bmp = getIconInfoAsusStyleBmp(iconString,infoString);
        }else{
            // The size check keeps get(index-1) in range when fewer drawing entries exist than the
            // slot index.
            if (mDrawingInfoArrayList.size() > index - 1
                    && getComplicationData().get(mDrawingInfoArrayList.get(index-1).getComplicationId())!=null) {
                if (getIsASUSWidget(index - 1)) {
                    bmp = getIconInfoAsusStyleBmp(getAsusIconString(index-1), getAsusInfoString(index-1));
                } else {
                    bmp = getNonAsusBitmap(index - 1);
                }
            } else {
                bmp = Bitmap.createBitmap(
                        dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH),
                        Bitmap.Config.ARGB_4444);
            }
        }

        return bmp;
    }

    /**
     * Renders a square the width of the info background: the icon-font glyph is centred with its
     * baseline at 34dp, and the text is centred at 54dp and wrapped within the width minus 20dp.
     * It changes the text sizes of the shared mIconPaint and mTextPaint, and later renders depend
     * on them being set again.
     */
    private Bitmap getIconInfoAsusStyleBmp(String iconString, String infoString) {
        int infoWidth = mInfoBackgroundBitmap.getWidth();
        int infoHeight = mInfoBackgroundBitmap.getWidth();
        Bitmap bmp = Bitmap.createBitmap(infoWidth, infoHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        c.drawText(iconString, infoWidth / 2, dp2px(mContext, 34), mIconPaint);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE+2));
        int wordTextDraw_Center_x = infoWidth/2;
        int wordTextDraw_Center_y = dp2px(mContext, 54);
        int lineWidth = mInfoBackgroundBitmap.getWidth() - dp2px(mContext, TEXT_SIZE+2);
        drawSingleInfo(c,infoString,wordTextDraw_Center_x,wordTextDraw_Center_y,lineWidth,TEXT_SIZE,mTextPaint);
        return bmp;
    }

    /**
     * Renders the air-pollution slot. When the value is not "-/-" and the air icon is enabled, the
     * PM icon and the text are measured together and centred as one group, and x becomes the
     * centre of the text part. For example, width 120, text 40 and icon 20 give a group of 60, so
     * left = 30 and x = 30 + 20 + 20 = 70. "500+" is drawn 2dp smaller and 1dp higher.
     */
    private Bitmap getAirIconInfoBmp(String iconString, String infoString) {
        int infoWidth = mInfoBackgroundBitmap.getWidth(), infoHeight = mInfoBackgroundBitmap.getWidth(), text_y;

        Bitmap bmp = Bitmap.createBitmap(infoWidth, infoHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        c.drawText(iconString, infoWidth / 2, dp2px(mContext, 34), mIconPaint);
        text_y = dp2px(mContext, 54);

        int x = infoWidth / 2;
        float paintY = text_y;
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                paintY -= dp2px(mContext, 1);
            }
            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int whole_width = rect.width() + mPmIcon.getWidth();
            float left = x - whole_width / 2;
            // Treats 0.75 of the text size as the glyph height, so the icon's vertical middle
            // lines up with the middle of the text above the baseline.
            c.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon,
                    left,
                    paintY - (dp2px(mContext, TEXT_SIZE) * .75f + mAmPmIcon.getHeight()) / 2,
                    null);
            x = (int) (left + mPmIcon.getWidth() + rect.width() / 2);
        }
        c.drawText(infoString,
                x,
                paintY,
                mTextPaint);

        return bmp;
    }

    /**
     * Renders the second-time-zone slot: the zone's short name at baseline 34dp, with the time and
     * AM/PM sign 18dp below it, both at 14dp. The time plus a half-text-size gap is centred as a
     * group, and the sign is centred near the group's right end. For example, width 120, time
     * width 50 and space 7 give a group of 57, a time centre at 32 + 25 = 57 and the sign at 60 +
     * 28 - 3 = 85.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int infoWidth = mInfoBackgroundBitmap.getWidth(), infoHeight = mInfoBackgroundBitmap.getWidth();
        Bitmap bmp = Bitmap.createBitmap(infoWidth, infoHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        String shortName = CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr,6);
        int short_name_y = dp2px(mContext, 34);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE-1));
        c.drawText(shortName, infoWidth / 2, short_name_y, mTextPaint);

        String time = TimeUtils.getSecondTimeStr(mContext,mTimeZoneStr);
        int time_y = short_name_y + dp2px(mContext, TEXT_INFO_ICON_SIZE_DP);
        String sign = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext,mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, TEXT_SIZE-4));
        int space = dp2px(mContext, TEXT_SIZE - 4) / 2;
        Rect rect = new Rect();
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 4));
        mTextPaint.getTextBounds(time, 0, time.length(), rect);
        int whole_width = rect.width() + space;
        int time_left = infoWidth / 2 - whole_width / 2;
        c.drawText(time, time_left + rect.width() / 2, time_y, mTextPaint);
        c.drawText(sign, infoWidth / 2 + whole_width / 2 - space / 2, time_y, mIconPaint);

        return bmp;
    }

    /**
     * Any mColor other than 0 selects the "color_b/" folder.
     */
    private String getColor() {
        return mColor == 0 ? "color_a/" : "color_b/";
    }

    /**
     * Sets up styling for non-ASUS complications. Interactive and ambient each get two lists
     * holding one centred sans-serif paint per slot, with ConstValue.getTotalSlotNumber(mId)
     * giving the slot count. The SRC_IN colour filter tints anything drawn with a paint, including
     * icon bitmaps, to that paint's colour. Bitmap size comes from mInfoWidth, so init must set
     * mInfoWidth before calling this.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> allList = new ArrayList<>();
        ArrayList<Paint> dialogLineList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint dialogPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#472a10"), Paint.Align.CENTER);
            dialogPaint.setColorFilter(new PorterDuffColorFilter(dialogPaint.getColor(), PorterDuff.Mode.SRC_IN));
            dialogLineList.add(dialogPaint);
        }
        allList.add(dialogLineList);
        dialogLineList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint dialogPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#ab2804"), Paint.Align.CENTER);
            dialogPaint.setColorFilter(new PorterDuffColorFilter(dialogPaint.getColor(), PorterDuff.Mode.SRC_IN));
            dialogLineList.add(dialogPaint);
        }
        allList.add(dialogLineList);
        mNonAsusWidgetUIInfo.setPaintList(allList);

        ArrayList<ArrayList<Paint>> allAmbientList = new ArrayList<>();
        ArrayList<Paint> ambientDialogLineList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint dialogPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#f6f4ed"), Paint.Align.CENTER);
            dialogPaint.setColorFilter(new PorterDuffColorFilter(dialogPaint.getColor(), PorterDuff.Mode.SRC_IN));
            ambientDialogLineList.add(dialogPaint);
        }
        allAmbientList.add(ambientDialogLineList);
        ambientDialogLineList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint dialogPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#f6f4ed"), Paint.Align.CENTER);
            dialogPaint.setColorFilter(new PorterDuffColorFilter(dialogPaint.getColor(), PorterDuff.Mode.SRC_IN));
            ambientDialogLineList.add(dialogPaint);
        }
        allAmbientList.add(ambientDialogLineList);
        mNonAsusWidgetUIInfo.setAmbientPaintList(allAmbientList);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, DATE_SIZE2_DP));
    }

    /**
     * Routes a slot by its option string: "Second time zone" and "air_pollution" get dedicated
     * renderers, and everything else goes through getIconInfoBmp. The result is stored under the
     * same 1-based index that drawOptions and getItemsInfo use.
     */
    private void refreshBitmapsDetail(String opt, int index) {
        String iconString = getIconFromOption(opt);
        String infoString = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(index, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(index, getAirIconInfoBmp(iconString, infoString));
        } else {
            setOptBmp(index, getIconInfoBmp(index, iconString, infoString));
        }
    }

    /**
     * Maps 1-based slot indices to the three slot fields; any other index is ignored.
     */
    private void setOptBmp(int index, Bitmap bmp) {
        if (index == 1) {
            mOptLeftBmp = bmp;
        } else if (index == 2) {
            mOptRightBmp = bmp;
        } else if (index == 3) {
            mOptBottomBmp = bmp;
        }
    }

    /**
     * Creates new text and icon paints in the interactive colour for mColor. It replaces the
     * current paints, discarding any colour or anti-alias setting that onAmbientModeChanged
     * applied to the old ones.
     */
    private void setPaint() {
        if (mColor == 0) {
            mTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#472a10"), Paint.Align.CENTER);
            mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#472a10"), Paint.Align.CENTER);
        } else {
            mTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE,  Color.parseColor("#a82704"), Paint.Align.CENTER);
            mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#a82704"), Paint.Align.CENTER);
        }
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int insetCount) {
    }

    /**
     * Draws the ambient background, then the same layers as interactive mode; mAmbient makes each
     * draw step pick the ambient bitmaps.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    /**
     * Delegates to drawAmbientView, so the ambient background is still drawn.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    /**
     * The base class draws first, then the full background and all layers are drawn over it.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int hourPointerRotationDegree) {

    }

    /**
     * Returns 1000 ms (the value of DELAY_INIT_RES_MSG) when TimeUtils.getIsTick() is true,
     * otherwise 100 ms.
     */
    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? DELAY_INIT_RES_MSG : 100;
    }

    /**
     * Builds tap areas from the corners recorded by the last drawOptions, in slot order 1, 2, 3,
     * which matches slot actions 0, 1, 2. A date area is always appended: it starts 25dp left of
     * centre (DATE_SIZE2_DP / 2), spans the month bitmap's width and runs from 42dp to 125dp, a
     * height of 83dp. An mInfoNum outside 1 to 3 yields only the date area.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> arrayList = new ArrayList<>();
        if(mInfoNum == 1){
            if(!getIsSupportWear20Feature()) {
                arrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }else{
                arrayList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
            }
        }else if (mInfoNum == 2){
            if(!getIsSupportWear20Feature()) {
                arrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                arrayList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }else{
                arrayList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                arrayList.add(createItemRectInfo20(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
            }
        }else if(mInfoNum == 3){
            if(!getIsSupportWear20Feature()) {
                arrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                arrayList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                arrayList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }else{
                arrayList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                arrayList.add(createItemRectInfo20(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
                arrayList.add(createItemRectInfo20(mOptTop_left, mOptTop_top, getSlotTapAction(2)));
            }
        }
        int date_top = dp2px(mContext, 42);
        int date_bottom = dp2px(mContext, 125);
        arrayList.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, DATE_SIZE2_DP / 2), date_top, mMonthBmp.getWidth(), date_bottom - date_top));

        return arrayList;
    }

    /**
     * Paints and mInfoWidth are set before initComplication, which reads mInfoWidth, and all of
     * this happens before the base init runs.
     */
    @Override
    public void init(boolean activityStarted, String id) {
        setPaint();
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
        super.init(activityStarted, id);
    }

    @Override
    public void onActiveTimeTick() {
    }

    /**
     * Reads mAmbient after the base call. On low-bit ambient screens, anti-aliasing is turned off
     * while in ambient mode. The paints switch between the ambient colour and the colour for
     * mColor. Because slot contents are pre-rendered bitmaps, refreshBitmaps has to redraw them
     * with the new paint colours.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        if (mLowBitAmbient) {
            final boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }

        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#f6f4ed"));
            mTextPaint.setColor(Color.parseColor("#f6f4ed"));
        } else {
            if (mColor == 0) {
                mIconPaint.setColor(Color.parseColor("#472a10"));
                mTextPaint.setColor(Color.parseColor("#472a10"));
            } else {
                mIconPaint.setColor(Color.parseColor("#a82704"));
                mTextPaint.setColor(Color.parseColor("#a82704"));
            }
        }
        refreshBitmaps();
    }

    /**
     * Re-renders only the first slot, checked in the order 1, 2, 3, whose option is "Second time
     * zone", so the ambient time stays current each tick.
     */
    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        }else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        }else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    /**
     * On becoming visible, any pending delayed refresh is replaced by one 50 ms out, which runs
     * refreshBitmaps through the Handler. On becoming hidden, only the minute loop is stopped.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Re-renders the slots for the current mInfoNum. If any of the three options is "Second time
     * zone", whatever mInfoNum is, it restarts the minute loop immediately. Removing the pending
     * message first keeps two loops from running at once.
     */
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
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")){
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

    }

    /**
     * Reloads every colour-dependent bitmap from the folder for the current mColor, interactive
     * and ambient. It then recreates the paints and the date bitmaps, which also depend on the
     * folder.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {
        color_floder = getColor();
        mBackgroundBitmap = readBitMap(color_floder + "asus_watch_bg");
        mInfoBackgroundBitmap = readBitMap(color_floder + "asus_watch_bg_info");
        mSecondBackgroundBitmap = readBitMap(color_floder + "asus_watch_bg_second");
        mInteractiveHourPointerBitmap = readBitMap(color_floder + "asus_watch_pointer_hour");
        mInteractiveHourPointerShadowBitmap = readBitMap(color_floder + "asus_watch_pointer_hour_shadow");
        mInteractiveMinutePointerBitmap = readBitMap(color_floder + "asus_watch_pointer_minute");
        mInteractiveMinutePointerShadowBitmap = readBitMap(color_floder + "asus_watch_pointer_minute_shadow");
        mInteractiveSecondPointerBitmap = readBitMap(color_floder + "asus_watch_pointer_second");
        mInteractiveSecondPointerShadowBitmap = readBitMap(color_floder + "asus_watch_pointer_second_shadow");
        mMovementBitmap = readBitMap(color_floder + "asus_watch_pointer_movement");
        mAmBackgroundBitmap = readBitMap(color_floder + "am/asus_watch_bg");
        mAmInfoBackgroundBitmap = readBitMap(color_floder + "am/asus_watch_info");
        mAmInfoSecondBitmap = readBitMap(color_floder + "am/asus_watch_info_second");
        INFO_BG_TOP_MARGIN = mColor == 1 ? -10 : 0;
        setPaint();
        refreshDateRelatedBitmaps();
    }

    /**
     * Loads the month and both day digits, as split by TimeUtils.getDay(), in interactive and
     * ambient versions so the draw paths can switch by mAmbient without reloading.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        mMonthBmp = getMonthBmp();
        mLeftDateBmp = getDateBmp(TimeUtils.getDay().getLeft_date());
        mRightDatBmp = getDateBmp(TimeUtils.getDay().getRight_date());
        mAmMonthBmp = getAmMonthBmp();
        mAmLeftDateBmp = getAmDateBmp(TimeUtils.getDay().getLeft_date());
        mAmRightDatBmp = getAmDateBmp(TimeUtils.getDay().getRight_date());
    }

    /**
     * Cancels every pending Handler message first so no callback renders with bitmaps recycled
     * below. The paints are nulled, so the face needs init again before it draws.
     */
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
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mSecondBackgroundBitmap);
        recycleBmp(mMovementBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mMonthBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDatBmp);
        recycleBmp(mAmMonthBmp);
        recycleBmp(mAmLeftDateBmp);
        recycleBmp(mAmRightDatBmp);
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
    }

    /**
     * Handles the two message codes posted to mUpdateTimeHandler, and returns true so the Handler
     * treats each one as consumed.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Re-renders the first second-time-zone slot and, while visible, reschedules
                // itself; hiding the face removes the pending message in onVisibilityChanged.
                case MSG_UPDATE_SECOND_TIME:
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    }else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    }else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        // Schedule the next update at the start of the next minute.
                        long now = System.currentTimeMillis();
                        // For example, now % 60000 = 45000 gives a delay of 15000 ms, so the next
                        // message lands exactly on the minute boundary.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (now % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                // The delayed full refresh posted by onVisibilityChanged.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    }

}

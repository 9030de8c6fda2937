/*
 * A watch-face module that draws an analog dial with a month image, two day-of-month digit images
 * and one to three info circles, in full-colour interactive and ambient variants. init loads the
 * shared bitmaps and paints, then calls the base init and sets up complication paints.
 * refreshColorAndBgRelatedBmp loads the colour-keyed dial bitmaps, and refreshBitmaps renders each
 * info slot into an off-screen interactive/ambient bitmap pair. drawInfo and drawAmInfo later blit
 * those pairs, and getItemsInfo returns tap rectangles at the same positions. A Handler re-renders
 * the second-time-zone slot on each wall-clock minute while the face is visible; the text paints
 * are shared and resized by several methods, so render order matters.
 */
package com.teltario.wear.watchface.ui.modules;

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
import android.util.SparseArray;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Sovereign extends WatchFaceModuleBase {
    private static final String TAG = "Sovereign";
    /**
     * Number of theme rows built in initComplication; matches the three entries placed in
     * colorMap.
     */
    private static final int THEME_COUNT = 3;

    /**
     * Layout offsets in dp; every use converts them with dp2px before they reach canvas pixels.
     */
    private static final int CIRCLE3_LEFT_MARGIN = 19;
    private static final int CIRCLE3_TOP_MARGIN = 68;
    private static final int CIRCLE1_TOP_MARGIN = 22;
    private static final int CIRCLE2_TOP_MARGIN = 116;
    /**
     * Used both as the icon glyph text size and as the baseline offset of the icon below
     * INFO_TOP_MARGIN.
     */
    private static final int Icon_size = 25;
    private static final int Text_size = 15;
    private static final int MONTH_LEFT_MARGIN = 125;
    private static final int MONTH_TOP_MARGIN = 100;

    /**
     * Negative, so the date digit row starts 1 dp above the bottom of the month image and overlaps
     * it slightly.
     */
    private static final int MONTH_DATE_MID_MARGIN = -1;

    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * Passed to drawSingleInfo as its icon size argument for text-style slots.
     */
    private static final int TEXT_INFO_ICON_SIZE = 15;
    /**
     * Side of the square slot bitmaps and of their tap rectangles, 76 dp.
     */
    private static final int INFO_WIDTH = 76;
    /**
     * Side of the bitmaps the base complication renderer produces, 52 dp, smaller than the 76 dp
     * slot.
     */
    private static final int CIRCLE_WIDTH = 52;

    private static final int INFO_MID_MARGIN = 4;
    private static final int INFO_TOP_MARGIN = 13;
    /**
     * Offset applied to 52 dp complication bitmaps inside a 76 dp slot; horizontally 12 + 52 + 12
     * = 76, so such a bitmap is centred across the slot.
     */
    private static final int infoBmpLeftMargin = 12;
    private static final int infoBmpTopMargin = 10;

    /**
     * Padding added on every side of each tap rectangle, so a 76 dp circle gives an 80 dp square
     * target.
     */
    private static final int hor_margin = 2;
    private static final int ver_margin = 2;

    /**
     * Used as a Message.what code, not as a time; onVisibilityChanged posts it with a 50 ms delay
     * and the handler answers with refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Period of the second-time-zone refresh loop; the handler aligns each post to the next
     * multiple of this value of wall-clock time.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this module, so all slot
     * re-rendering from messages runs there.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    /**
     * Must differ from DELAY_INIT_RES_MSG because both codes share one handler and removeMessages
     * works per code.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 2;

    /**
     * The Little bitmaps are the small hands and cap of the second-time-zone mini dial; the
     * Interactive ones are the main hands, loaded per colour.
     */
    private Bitmap mLittleCenterBitmap;
    private Bitmap mLittileMinuteBitmap;
    private Bitmap mLittleHourBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveCenterPointerBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mInfo1BkgBitmap;
    private Bitmap mInfo2BkgBitmap;
    private Bitmap mInfo3BkgBitmap;

    /**
     * Ambient counterparts; they are loaded once in init and do not depend on the colour theme.
     */
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmCenterBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmInfo1BkgBitmap;
    private Bitmap mAmInfo2BkgBitmap;
    private Bitmap mAmInfo3BkgBitmap;
    private Bitmap mAmLittleCenterBitmap;
    private Bitmap mAmLittileMinuteBitmap;
    private Bitmap mAmLittleHourBitmap;


    /**
     * Rebuilt by initDateBmp from the current date and colour.
     */
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mMonthBmp;

    private Bitmap mAmLeftDateBitmap;
    private Bitmap mAmRightDateBitmap;
    private Bitmap mAmMonthBmp;

    /**
     * Slot bitmaps: Left is slot 1, Right slot 2, Bottom slot 3. They are written only through
     * setOptBmp and stay null until refreshBitmaps or the handler fills them.
     */
    private Bitmap mOptLeftBmp = null;
    private Bitmap mOptRightBmp = null;
    private Bitmap mOptBottomBmp = null;

    private Bitmap mAmOptLeftBmp = null;
    private Bitmap mAmOptRightBmp = null;
    private Bitmap mAmOptBottomBmp = null;

    /**
     * Shadow paints are the same font at alpha 125 and are drawn 1 dp below the main glyph; text
     * sizes on these paints are changed at render time, not fixed at creation.
     */
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mIconShadowPaint;
    private Paint mTextShadowPaint;
    private Paint mAmIconPaint;
    private Paint mAmTextPaint;



    /**
     * Maps mColor to the resource-name suffix used by getDate, getMonth and
     * refreshColorAndBgRelatedBmp; SparseArray.get gives null for any other key, which string
     * concatenation turns into the text "null".
     */
    private final SparseArray<String> colorMap = new SparseArray<String>();

    @Override
    public void init(boolean lowBitAmbient, String path) {
        // Keys are appended in ascending order, which SparseArray.append handles without a search.
        colorMap.append(0, "blue");
        colorMap.append(1, "gray");
        colorMap.append(2, "red");

        // Full-canvas overlays drawn at 0,0; drawInfo picks one by mInfoNum.
        mInfo1BkgBitmap = readBitMap("asus_watch_bg_info_1");
        mInfo2BkgBitmap = readBitMap("asus_watch_bg_info_2");
        mInfo3BkgBitmap = readBitMap("asus_watch_bg_info_3");


        mLittleCenterBitmap = readBitMap("asus_watch_Pointer_little_center");
        mLittileMinuteBitmap = readBitMap("asus_watch_Pointer_little_minute");
        mLittleHourBitmap = readBitMap("asus_watch_Pointer_little_hour");


        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_Pointer_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute_am");
        mAmCenterBitmap = readBitMap("asus_watch_Pointer_center_am");

        mAmInfo1BkgBitmap = readBitMap("asus_watch_bg_info_1_am");
        mAmInfo2BkgBitmap = readBitMap("asus_watch_bg_info_2_am");
        mAmInfo3BkgBitmap = readBitMap("asus_watch_bg_info_3_am");

        mAmLittleCenterBitmap = readBitMap("asus_watch_Pointer_little_center_am");
        mAmLittleHourBitmap = readBitMap("asus_watch_Pointer_little_hour_am");
        mAmLittileMinuteBitmap = readBitMap("asus_watch_Pointer_little_minute_am");


        // set text paint
        mIconPaint =  newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Icon_size, Color.parseColor("#ffffff"),
                Paint.Align.CENTER);
        // A separate ambient icon paint, which onAmbientModeChanged leaves alone when it toggles
        // anti-aliasing.
        mAmIconPaint =  newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Icon_size, Color.parseColor("#ffffff"),
                Paint.Align.CENTER);
        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Icon_size, Color.parseColor("#ffffff"),
                Paint.Align.CENTER);
        // 125 of 255 is about half opacity, so the lower copy reads as a soft shadow.
        mIconShadowPaint.setAlpha(125);


        mTextPaint =  newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                Text_size, Color.parseColor("#ffffff"),
                Paint.Align.CENTER);
        mAmTextPaint =  newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                Text_size, Color.parseColor("#ffffff"),
                Paint.Align.CENTER);
        mTextShadowPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                Text_size, Color.parseColor("#ffffff"),
                Paint.Align.CENTER);
        mTextShadowPaint.setAlpha(125);

        // initComplication runs after this call and configures mNonAsusWidgetUIInfo, a field this
        // class does not create.
        super.init(lowBitAmbient, path);

        initComplication();

    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {
        // Re-renders only the first slot whose option is "Second time zone"; the else-if chain
        // leaves any later slot with the same option untouched. mOpt1, mOpt2 and mOpt3 must be
        // non-null here.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        }
    }

    /**
     * The name joins the digit and the colour suffix, so digit 7 with mColor 2 ends in "_7_red".
     */
    private Bitmap getDate(int number) {
        String path;
        path = "asus_watch_" + number + "_" + colorMap.get(mColor);
        return readBitMap(path);
    }
    
    /**
     * The month text comes from TimeUtils.getFirstLetterUpMonth and is joined the same way as the
     * digits.
     */
    private Bitmap getMonth(String month) {
        String path;
        path = "asus_watch_" + month + "_" + colorMap.get(mColor);
        return readBitMap(path);
    }

    /**
     * Ambient digit and month images share one set for all themes, selected by the "_am" suffix.
     */
    private Bitmap getAmDate(int number) {
        String path;
        path = "asus_watch_" + number + "_am";
        return readBitMap(path);
    }

    private Bitmap getAmMonth(String month) {
        String path;
        path = "asus_watch_" + month + "_am";
        return readBitMap(path);
    }

    /**
     * Takes a 1-based slot; the base widget check uses index - 1. True means the slot shows a
     * bitmap from the base complication renderer, which the draw code offsets by infoBmpLeftMargin
     * and infoBmpTopMargin.
     */
    private boolean isWear20AndNoneAsusWidget(int index) {
        if (getIsSupportWear20Feature() && !getIsASUSWidget(index - 1)) return true;
        return false;
    }

    /**
     * Builds a 76 dp square with AM/PM above the pivot, the short zone name below it and small
     * hands for mTimeZoneStr. It leaves mTextPaint and mTextShadowPaint at 11 dp with a shader
     * set, which is why refreshBitmapsDetail resets them to 15 dp before each slot.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        mTextPaint.setTextSize(dp2px(mContext, 11));
        mTextShadowPaint.setTextSize(dp2px(mContext, 11));
        Bitmap bmp = Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH),
                dp2px(mContext, INFO_WIDTH), Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(bmp);
        ca.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // Both pivot coordinates are half the small minute hand's height, so that bitmap's height
        // fixes where the mini dial sits in the square.
        int centerX = mLittileMinuteBitmap.getHeight() / 2;
        int centerY = mLittileMinuteBitmap.getHeight() / 2;

        int margin = dp2px(mContext, 5);

        String secondTimeZoneName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        mTextPaint.setShader(getIconShader(secondTimeZoneName, centerX, centerY
                + margin, mTextPaint));

        // Shadow pass first at 16 dp, then the main pass at 15 dp, so the shadow shows 1 dp below
        // the text.
        ca.drawText(secondTimeZoneName, centerX, centerY + margin + dp2px(mContext, 16), mTextShadowPaint);
        ca.drawText(secondTimeZoneName, centerX, centerY + margin +  + dp2px(mContext, 15), mTextPaint);



        String amPm = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
        mTextPaint.setShader(getIconShader(amPm, centerX, centerY - dp2px(mContext, 8) - dp2px(mContext, 15), mTextPaint));
        // Same shadow scheme as the zone name: the shadow baseline is 1 dp lower than the main
        // one.
        ca.drawText(amPm, centerX, centerY - dp2px(mContext, 8) + dp2px(mContext, 1), mTextShadowPaint);
        ca.drawText(amPm, centerX, centerY - dp2px(mContext, 8), mTextPaint);

        // The zone rotations get 180 degrees added before drawPointer, unlike the main hands,
        // which use the TimeUtils rotation as is; hour is drawn after minute, so it lies on top.
        drawPointer(ca, mLittileMinuteBitmap, 180 + TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        drawPointer(ca, mLittleHourBitmap, 180 + TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        // The cap is drawn last and centred on the canvas, so it covers the hand pivots.
        ca.drawBitmap(mLittleCenterBitmap
                , ca.getWidth() / 2 - mLittleCenterBitmap.getWidth() / 2
                , ca.getHeight() / 2 - mLittleCenterBitmap.getHeight() / 2, null);

        return bmp;
    }

    /**
     * Ambient version: single mAmTextPaint passes with no shadow or gradient, and the ambient
     * small hands.
     */
    private Bitmap getAmTimeZoneInfoBitmap() {
        mAmTextPaint.setTextSize(dp2px(mContext, 11));
        Bitmap bmp = Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH),
                dp2px(mContext, INFO_WIDTH), Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(bmp);
        ca.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerX = mLittileMinuteBitmap.getHeight() / 2;
        int centerY = mLittileMinuteBitmap.getHeight() / 2;

        int margin = dp2px(mContext, 5);
        ca.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), centerX, centerY + margin
                + dp2px(mContext, 15), mAmTextPaint);

        ca.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), centerX, centerY - dp2px(mContext, 8), mAmTextPaint);

        drawPointer(ca, mAmLittileMinuteBitmap, 180 + TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        drawPointer(ca, mAmLittleHourBitmap, 180 + TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        ca.drawBitmap(mAmLittleCenterBitmap
                , ca.getWidth() / 2 - mAmLittleCenterBitmap.getWidth() / 2
                , ca.getHeight() / 2 - mAmLittleCenterBitmap.getHeight() / 2, null);

        return bmp;
    }

    /**
     * The rectangle spans the month image plus the digit row below it: height = month height + (-1
     * dp) + left digit height. It needs mMonthBmp and mLeftDateBitmap to be loaded already by
     * initDateBmp.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> rectList) {
        int startX = dp2px(mContext, MONTH_LEFT_MARGIN);
        int startY = dp2px(mContext, MONTH_TOP_MARGIN);
        ItemRectInfo itemRectInfo = getInterActiveDetails(startX, startY,
                startX + mMonthBmp.getWidth(), startY + mMonthBmp.getHeight()
                        + dp2px(mContext, MONTH_DATE_MID_MARGIN)
                        + mLeftDateBitmap.getHeight(),
                "calendar_event_num");
        rectList.add(itemRectInfo);
    }

    /**
     * Lookups use the current mColor, so this must run again after a colour change, which
     * refreshColorAndBgRelatedBmp does.
     */
    private void initDateBmp() {
        mLeftDateBitmap = getDate(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDate(TimeUtils.getDay().getRight_date());
        mMonthBmp = getMonth(TimeUtils.getFirstLetterUpMonth(mContext));
    }

    private void initAmDateBmp() {
        mAmLeftDateBitmap = getAmDate(TimeUtils.getDay().getLeft_date());
        mAmRightDateBitmap = getAmDate(TimeUtils.getDay().getRight_date());
        mAmMonthBmp = getAmMonth(TimeUtils.getFirstLetterUpMonth(mContext));
    }

    private void drawDate(Canvas ca) {
        drawDateInternal(ca, mMonthBmp, mLeftDateBitmap, mRightDateBitmap);
    }

    private void drawAmDate(Canvas ca) {
        drawDateInternal(ca, mAmMonthBmp, mAmLeftDateBitmap, mAmRightDateBitmap);
    }

    /**
     * Casts each edge to int, dropping the fraction, then pads by dp2px of the margins; if dp2px
     * gives 4 px for 2 dp, a left of 100.7 becomes 96.
     */
    private ItemRectInfo getInterRect(float left, float top, float right, float bottom) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(
                ((int) left) - dp2px(mContext, hor_margin),
                ((int) top) - dp2px(mContext, ver_margin),
                ((int) right) + dp2px(mContext, hor_margin),
                ((int) bottom) + dp2px(mContext, ver_margin));
        return itemRectInfo;
    }

    /**
     * Used when getIsSupportWear20Feature() is true: the type stays UNKNOWN and the tap is carried
     * by the PendingIntent, which may be null.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = getInterRect(left, top, right, bottom);
        itemRectInfo.type =  ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Used on the other path: the type comes from the option string through
     * ItemRectInfo.option2ItemType, and no tap action is set.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String optString) {
        ItemRectInfo itemRectInfo = getInterRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.option2ItemType(optString);
        return itemRectInfo;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> rectList = new ArrayList<ItemRectInfo>();

        if (mInfoNum == 1) {
            // Integer division happens before the float assignment; with a 400 px background and
            // dp2px(76) = 152, startX = 200 - 76 = 124.
            float startX = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float startY = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH),
                        getInfoAction(1)));
            } else {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt1));
            }
        } else if (mInfoNum == 2) {
            float startX = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float startY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH),
                        getInfoAction(1)));
            } else {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt1));
            }


            startY = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH),
                        getInfoAction(2)));
            } else {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt2));
            }
        } else if (mInfoNum == 3) {
            float startX = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float startY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH),
                        getInfoAction(1)));
            } else {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt1));
            }

            startY = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH),
                        getInfoAction(2)));
            } else {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt2));
            }

            startX = dp2px(mContext, CIRCLE3_LEFT_MARGIN);
            startY = dp2px(mContext, CIRCLE3_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH),
                        getInfoAction(3)));
            } else {
                rectList.add(getInterActiveDetails(startX, startY, startX + dp2px(mContext, INFO_WIDTH), startY + dp2px(mContext, INFO_WIDTH), mOpt3));
            }
        }

        // The calendar rectangle is always appended last, after the slots.
        addCalendarRelated(rectList);

        return rectList;
    }
    /**
     * pos is 1-based and mapped to the key at pos - 1 of getProviderInfo(); when no complication
     * data is stored for that key, the rectangle gets a null tap action.
     */
    private PendingIntent getInfoAction(int pos) {
        ComplicationData infoData = getComplicationData().get(getProviderInfo().keyAt(pos - 1));
        return infoData == null ? null : infoData.getTapAction();
    }

    // vertical gradient starting at the given top, used to shade icon and text glyphs
    private Shader getIconShader(String text, int startX, int startY, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // With equal start and end x the gradient is vertical, so this x only positions the line
        // and the colours change with y alone.
        int gradientX = startX + bounds.width() / 2;
        // endY is the glyph bounds height when startY plus that height exceeds the text size,
        // otherwise the text size; for example startY 26, height 18 and size 30 give 44 > 30, so
        // endY = 18.
        float endY = bounds.height() + startY > paint.getTextSize() ? bounds.height() : paint.getTextSize();
        // Three dark greys at stops 0, 0.5 and 1; MIRROR reflects the ramp past both ends, so
        // glyph parts outside the span are still shaded.
        return new LinearGradient(gradientX, startY, gradientX, endY,
                new int[]{Color.parseColor("#0f0f0f"), Color.parseColor("#2e2e2e"), Color.parseColor("#2c2c2c")},
                new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
    }

    /**
     * Like getIconInfoBmp, but the value is drawn as one centred line, and a pollution icon bitmap
     * can sit to its left.
     */
    private Bitmap getAirIconInfoBmp(String icon, String text) {

        Bitmap bmp = Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH), dp2px(mContext, INFO_WIDTH),
                Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(bmp);
        ca.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int startX = 0;
        int startY = 0;

        startX = dp2px(mContext, INFO_WIDTH) / 2;
        startY = dp2px(mContext, INFO_TOP_MARGIN);
        mIconPaint.setShader(getIconShader(icon, startX, startY, mIconPaint));
        // textY is the origin of the value row, 29 dp below the top margin; the value is drawn 15
        // dp below it, and its shadow 16 dp below.
        int textY = startY + dp2px(mContext, 29);

        Paint paint = mTextPaint;
        paint.setShader(getIconShader(text, startX, startY, paint));

        // Icon shadow at 26 dp against the main glyph at Icon_size (25 dp), the same 1 dp shadow
        // drop as the text.
        ca.drawText(icon, startX, startY + dp2px(mContext, 26), mIconShadowPaint);
        ca.drawText(icon, startX, startY + dp2px(mContext, Icon_size), mIconPaint);

        // The pair is centred as one block, and the text centre moves right by half the icon
        // width. Centre 76, text width 40 and icon 20 give a content width of 60 and an icon at
        // 46; the text centre becomes 86, so the text spans 66..106.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int contentWidth = bounds.width() + mPmIcon.getWidth();
            int iconX = startX - contentWidth / 2;
            ca.drawBitmap(mPmIcon, iconX, textY + dp2px(mContext, 3), null);
            startX = iconX + contentWidth / 2 + mPmIcon.getWidth() / 2;
        }
        ca.drawText(text, startX, textY + dp2px(mContext, 16), mTextShadowPaint);
        ca.drawText(text, startX, textY + dp2px(mContext, 15), mTextPaint);

        return bmp;
    }

    /**
     * Icon glyph near the top, value below through drawSingleInfo; both use the shadow-then-main
     * passes and the grey gradient set on the shared paints.
     */
    private Bitmap getIconInfoBmp(String icon, String text) {
        Bitmap bmp = Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH), dp2px(mContext, INFO_WIDTH),
                Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(bmp);
        ca.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int startX = 0;
        int startY = 0;

        startX = dp2px(mContext, INFO_WIDTH) / 2;
        startY = dp2px(mContext, INFO_TOP_MARGIN);
        mIconPaint.setShader(getIconShader(icon, startX, startY, mIconPaint));
        int textY = startY + dp2px(mContext, 29);

        Paint paint = mTextPaint;
        paint.setShader(getIconShader(text, startX, startY, paint));

        ca.drawText(icon, startX, startY + dp2px(mContext, 26), mIconShadowPaint);
        ca.drawText(icon, startX, startY + dp2px(mContext, Icon_size), mIconPaint);

        // The width limit handed to drawSingleInfo is INFO_WIDTH - 30 = 46 dp; the shadow pass
        // goes first so the main text covers it.
        drawSingleInfo(ca, text, startX, textY + dp2px(mContext, 16),
                dp2px(mContext, INFO_WIDTH - 30), TEXT_INFO_ICON_SIZE, mTextShadowPaint);
        drawSingleInfo(ca, text, startX, textY + dp2px(mContext, 15),
                dp2px(mContext, INFO_WIDTH - 30), TEXT_INFO_ICON_SIZE, mTextPaint);

        return bmp;
    }

    /**
     * Ambient air slot: plain passes with no shadow or shader. The width is measured with
     * mTextPaint but drawn with mAmTextPaint; refreshBitmapsDetail sets both to 15 dp first, so
     * the widths agree.
     */
    private Bitmap getAmAirIconInfoBmp(String icon, String text) {
        Bitmap bmp = Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH), dp2px(mContext, INFO_WIDTH),
                Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(bmp);
        ca.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int startX = 0;
        int startY = 0;
        startX = dp2px(mContext, INFO_WIDTH) / 2;
        startY = dp2px(mContext, INFO_TOP_MARGIN);
        int textY = startY + dp2px(mContext, 29);

        ca.drawText(icon, startX, startY + dp2px(mContext, Icon_size), mAmIconPaint);

        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int contentWidth = bounds.width() + mAmPmIcon.getWidth();
            int iconX = startX - contentWidth / 2;
            ca.drawBitmap(mAmPmIcon, iconX, textY + dp2px(mContext, 3), null);
            startX = iconX + contentWidth / 2 + mAmPmIcon.getWidth() / 2;
        }

        ca.drawText(text, startX, textY + dp2px(mContext, 15), mAmTextPaint);

        return bmp;
    }

    /**
     * Ambient text slot: a single icon pass and a single drawSingleInfo pass with mAmTextPaint.
     */
    private Bitmap getAmIconInfoBmp(String icon, String text) {
        Bitmap bmp = Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH), dp2px(mContext, INFO_WIDTH),
                Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(bmp);
        ca.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int startX = 0;
        int startY = 0;
        startX = dp2px(mContext, INFO_WIDTH) / 2;
        startY = dp2px(mContext, INFO_TOP_MARGIN);
        int textY = startY + dp2px(mContext, 29);

        ca.drawText(icon, startX, startY + dp2px(mContext, Icon_size), mAmIconPaint);

        drawSingleInfo(ca, text, startX, textY + dp2px(mContext, 15),
                dp2px(mContext, INFO_WIDTH - 30), TEXT_INFO_ICON_SIZE, mAmTextPaint);

        return bmp;
    }

    /**
     * Slot 1 goes to Left, 2 to Right and 3 to Bottom; any other number changes nothing. The
     * bitmaps replaced here are not passed to recycleBmp; unInit recycles only those held at that
     * time.
     */
    private void setOptBmp(int number, Bitmap opt, Bitmap amOpt) {
        if (number == 1) {
            mOptLeftBmp = opt;
            mAmOptLeftBmp = amOpt;
        } else if (number == 2) {
            mOptRightBmp = opt;
            mAmOptRightBmp = amOpt;
        } else if (number == 3) {
            mOptBottomBmp = opt;
            mAmOptBottomBmp = amOpt;
        }
    }

    /**
     * Draws the overlay that matches mInfoNum, then the slot bitmaps at the positions getItemsInfo
     * uses. The slot bitmaps for the active slots must be non-null, so refreshBitmaps has to run
     * before the first draw.
     */
    private void drawInfo(Canvas ca) {
        if (mInfoNum == 1) {
            ca.drawBitmap(mInfo1BkgBitmap, 0, 0, null);
            // Uses the canvas width where getItemsInfo uses the background width, so the two line
            // up when the background fills the canvas.
            float startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float startY = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(1)) {
                ca.drawBitmap(mOptLeftBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mOptLeftBmp, startX, startY, null);
            }
        } else if (mInfoNum == 2) {
            ca.drawBitmap(mInfo2BkgBitmap, 0, 0, null);
            float startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float startY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(1)) {
                ca.drawBitmap(mOptLeftBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mOptLeftBmp, startX, startY, null);
            }

            startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            startY = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(2)) {
                ca.drawBitmap(mOptRightBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mOptRightBmp, startX, startY, null);
            }
        } else if (mInfoNum == 3) {
            ca.drawBitmap(mInfo3BkgBitmap, 0, 0, null);
            float startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float startY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(1)) {
                ca.drawBitmap(mOptLeftBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mOptLeftBmp, startX, startY, null);
            }

            startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            startY = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(2)) {
                ca.drawBitmap(mOptRightBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mOptRightBmp, startX, startY, null);
            }

            startX = dp2px(mContext, CIRCLE3_LEFT_MARGIN);
            startY = dp2px(mContext, CIRCLE3_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(3)) {
                // The literal 10 dp equals infoBmpTopMargin.
                ca.drawBitmap(mOptBottomBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, 10), null);
            } else {
                ca.drawBitmap(mOptBottomBmp, startX, startY, null);
            }
        }
    }
    /**
     * Ambient mirror of drawInfo with the Am overlays and slot bitmaps, at the same offsets.
     */
    private void drawAmInfo(Canvas ca) {
        if (mInfoNum == 1) {
            ca.drawBitmap(mAmInfo1BkgBitmap, 0, 0, null);
            float startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float startY = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(1)) {
                ca.drawBitmap(mAmOptLeftBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mAmOptLeftBmp, startX, startY, null);
            }
        } else if (mInfoNum == 2) {

            ca.drawBitmap(mAmInfo2BkgBitmap, 0, 0, null);
            float startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float startY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(1)) {
                ca.drawBitmap(mAmOptLeftBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mAmOptLeftBmp, startX, startY, null);
            }

            startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            startY = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(2)) {
                ca.drawBitmap(mAmOptRightBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mAmOptRightBmp, startX, startY, null);
            }
        } else if (mInfoNum == 3) {
            ca.drawBitmap(mAmInfo3BkgBitmap, 0, 0, null);
            float startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float startY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(1)) {
                ca.drawBitmap(mAmOptLeftBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mAmOptLeftBmp, startX, startY, null);
            }

            startX = ca.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            startY = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(2)) {
                ca.drawBitmap(mAmOptRightBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mAmOptRightBmp, startX, startY, null);
            }

            startX = dp2px(mContext, CIRCLE3_LEFT_MARGIN);
            startY = dp2px(mContext, CIRCLE3_TOP_MARGIN);
            if (isWear20AndNoneAsusWidget(3)) {
                ca.drawBitmap(mAmOptBottomBmp, startX + dp2px(mContext, infoBmpLeftMargin), startY + dp2px(mContext, infoBmpTopMargin), null);
            } else {
                ca.drawBitmap(mAmOptBottomBmp, startX, startY, null);
            }
        }
    }

    /**
     * Draws the month at (125, 100) dp and the digits under it, aligned to the month's right edge.
     * Month width 60, digits 20 each, 5 dp = 10 px and startX 250 give left 280 and right 290; the
     * right digit ends at 310 = 250 + 60, and the left digit overlaps it by 10 px.
     */
    private void drawDateInternal(Canvas ca, Bitmap monthBmp, Bitmap leftDateBmp, Bitmap rightDateBmp) {
        int startX = dp2px(mContext, MONTH_LEFT_MARGIN);
        int startY = dp2px(mContext, MONTH_TOP_MARGIN);
        ca.drawBitmap(monthBmp, startX, startY, null);

        int left_date_startX = startX + monthBmp.getWidth() - leftDateBmp.getWidth()
                - dp2px(mContext, -5) - rightDateBmp.getWidth();
        // Both digits share this baseline row, which starts 1 dp above the month image's bottom.
        int left_date_startY = startY + monthBmp.getHeight() + dp2px(mContext, MONTH_DATE_MID_MARGIN);

        ca.drawBitmap(leftDateBmp, left_date_startX, left_date_startY, null);

        int right_date_startX = left_date_startX + leftDateBmp.getWidth()
                + dp2px(mContext, -5);
        ca.drawBitmap(rightDateBmp, right_date_startX, left_date_startY, null);
    }

    @Override
    public void drawAmbientView(Canvas ca) {
        // The ambient background covers the canvas first; drawAmbientViewNoBg draws everything
        // else over it.
        ca.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(ca);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas ca) {
        // Order is date, slots, hour hand, minute hand, then the cap on top; ambient has no second
        // hand.
        drawAmDate(ca);
        drawAmInfo(ca);
        float centerX = (float) ca.getWidth() / 2;
        float centerY = (float) ca.getHeight() / 2;

        drawPointer(ca, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(ca, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);

        ca.drawBitmap(mAmCenterBitmap, centerX - mAmCenterBitmap.getWidth() / 2, centerY - mAmCenterBitmap.getHeight() / 2, null);
    }

    private void drawInterNoBg(Canvas ca) {
        drawDate(ca);
        // In screenshot mode the info circles and their overlay are left out, but the date and
        // hands are still drawn.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(ca);
        }
        float centerX = (float) ca.getWidth() / 2;
        float centerY = (float) ca.getHeight() / 2;

        float minuteRot = TimeUtils.getMinRot();
        float hourRot = TimeUtils.getHrRot();
        float secondRot = TimeUtils.getSecRot();

        // Hour, minute and second are drawn in that order, so the second hand lies on top, under
        // the centre cap.
        drawPointer(ca, mInteractiveHourPointerBitmap, hourRot, centerX, centerY);
        drawPointer(ca, mInteractiveMinutePointerBitmap, minuteRot, centerX, centerY);
        drawPointer(ca, mInteractiveSecondPointerBitmap, secondRot, centerX, centerY);

        ca.drawBitmap(mInteractiveCenterPointerBitmap, centerX - mInteractiveCenterPointerBitmap.getWidth() / 2,
                centerY - mInteractiveCenterPointerBitmap.getHeight() / 2, null);
    }

    @Override
    public void drawInteractiveView(Canvas ca) {
        // The background is drawn after the base call, over whatever that call put on the canvas.
        super.drawInteractiveView(ca);
        ca.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(ca);
    }

    @Override
    public void drawPeekView(Canvas ca, int startX, int startY, int width) {

    }

    @Override
    public void drawAmPeekView(Canvas ca, int startX, int startY, int width) {

    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils.getIsTick() is true, otherwise 100.
        if (TimeUtils.getIsTick()) {
            return 1000;
        } else {
            return 100;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Re-posting after removeMessages folds quick visibility flips into one refreshBitmaps, 50
        // ms after the last one.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the minute loop when hidden; refreshBitmaps starts it again once the delayed
            // refresh runs.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void refreshBitmapsDetail(String opt, int num) {
        // Resets the shared paint sizes because getTimeZoneInfoBitmap leaves them at 11 dp;
        // without this, a slot rendered after a time-zone slot would use the smaller text.
        mIconPaint.setTextSize(dp2px(mContext, 25));
        mTextPaint.setTextSize(dp2px(mContext, 15));
        mTextShadowPaint.setTextSize(dp2px(mContext, 15));
        mAmTextPaint.setTextSize(dp2px(mContext, 15));
        String icon = getIconFromOption(opt);
        String value = getValueFromOption(opt);
        // Priority: the second time zone, then air pollution, then the complication path when
        // getIsSupportWear20Feature() is true, and otherwise the icon and value strings from the
        // option.
        if ("Second time zone".equals(opt)) {
            setOptBmp(num, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(num, getAirIconInfoBmp(icon, value), getAmAirIconInfoBmp(icon, value));
        } else if (getIsSupportWear20Feature()) {
            // Guards the num - 1 lookup; slots with no drawing-info entry fall to the blank
            // bitmaps below.
            if (mDrawingInfoArrayList.size() > num - 1) {
                int id = mDrawingInfoArrayList.get(num - 1).getComplicationId();
                ComplicationData complicationData = getComplicationData().get(id);
                if (complicationData != null) {
                    if (getIsASUSWidget(num - 1)) {
                        setOptBmp(num, getIconInfoBmp(getAsusIconString(num - 1), getAsusInfoString(num - 1)),
                                getAmIconInfoBmp(getAsusIconString(num - 1), getAsusInfoString(num - 1)));
                    } else {
                        // The bitmap from the base complication renderer is used for both
                        // interactive and ambient, by two separate getNonAsusBitmap calls.
                        setOptBmp(num, getNonAsusBitmap(num - 1), getNonAsusBitmap(num - 1));
                    }
                } else {
                    // Empty 76 dp ARGB_4444 bitmaps keep the slot fields non-null for the draw
                    // methods when a complication has no data.
                    setOptBmp(num, Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH), dp2px(mContext, INFO_WIDTH),
                            Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH), dp2px(mContext, INFO_WIDTH),
                            Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(num, Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH), dp2px(mContext, INFO_WIDTH),
                        Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, INFO_WIDTH), dp2px(mContext, INFO_WIDTH),
                        Bitmap.Config.ARGB_4444));
            }
        } else {
            setOptBmp(num, getIconInfoBmp(icon, value), getAmIconInfoBmp(icon, value));
        }
    }

    @Override
    public void refreshBitmaps() {
        // Renders slots 1..mInfoNum only; mInfoNum outside 1-3 leaves every slot bitmap as it was.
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

        // All three options are checked even when fewer slots are shown. removeMessages before
        // sendEmptyMessage leaves only one loop message queued, and the loop starts at once.
        if (mOpt1.equals("Second time zone")
                || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Reloads the colour-keyed background and hands through colorMap, then the date images,
        // which are coloured too; the ambient bitmaps are left as they are.
        mBackgroundBitmap = readBitMap("asus_watch_bg_" + colorMap.get(mColor));
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour_" + colorMap.get(mColor));
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute_" + colorMap.get(mColor));
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_Pointer_second_" + colorMap.get(mColor));
        mInteractiveCenterPointerBitmap = readBitMap("asus_watch_Pointer_center_" + colorMap.get(mColor));
        initDateBmp();
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Both date sets are rebuilt, since the ambient digits and month follow the date as well.
        initAmDateBmp();
        initDateBmp();
    }

    @Override
    public void onAmbientModeChanged(boolean ambientMode) {
        super.onAmbientModeChanged(ambientMode);
        // Only in low-bit ambient: anti-aliasing is turned off on the four interactive paints
        // while in ambient, and turned back on when leaving it.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!ambientMode);
            mIconShadowPaint.setAntiAlias(!ambientMode);
            mTextPaint.setAntiAlias(!ambientMode);
            mTextShadowPaint.setAntiAlias(!ambientMode);
        }

        // Re-renders every slot so the new anti-alias state and mode are reflected in the cached
        // slot bitmaps.
        refreshBitmaps();

    }

    @Override
    public void unInit() {
        // Clears every pending message before recycling, so no queued refresh renders with bitmaps
        // that are being recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveCenterPointerBitmap);
        recycleBmp(mInfo1BkgBitmap);
        recycleBmp(mInfo2BkgBitmap);
        recycleBmp(mInfo3BkgBitmap);
        recycleBmp(mLittileMinuteBitmap);
        recycleBmp(mLittleCenterBitmap);
        recycleBmp(mLittleHourBitmap);

        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mMonthBmp);

        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmCenterBitmap);
        recycleBmp(mAmInfo1BkgBitmap);
        recycleBmp(mAmInfo2BkgBitmap);
        recycleBmp(mAmInfo3BkgBitmap);
        recycleBmp(mAmLittileMinuteBitmap);
        recycleBmp(mAmLittleCenterBitmap);
        recycleBmp(mAmLittleHourBitmap);

        recycleBmp(mAmLeftDateBitmap);
        recycleBmp(mAmRightDateBitmap);
        recycleBmp(mAmMonthBmp);

        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);

        recycleBmp(mAmOptBottomBmp);
        recycleBmp(mAmOptLeftBmp);
        recycleBmp(mAmOptRightBmp);

        // mPmIcon and mAmPmIcon are recycled here too, though this class never assigns them.
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // The four interactive paints are nulled; mAmIconPaint and mAmTextPaint keep their
        // references.
        if (mIconPaint != null) {
            mIconPaint =  null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mIconShadowPaint != null) {
            mIconShadowPaint = null;
        }
        if (mTextShadowPaint != null) {
            mTextShadowPaint = null;
        }
    }


    private void initComplication() {
        // Builds three identical rows, one per theme, of three paints each. The SRC_IN colour
        // filter in each paint's own colour tints any bitmap drawn with it to that colour while
        // keeping the bitmap's alpha.
        ArrayList<ArrayList<Paint>> paintMatrix1 = new ArrayList<ArrayList<Paint>>();
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> paintList1 = new ArrayList<Paint>();
            Paint interactivePaint1 = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    Text_size, Color.parseColor("#5d5f60"),
                    Paint.Align.CENTER);
            interactivePaint1.setColorFilter(new PorterDuffColorFilter(interactivePaint1.getColor(),
                    PorterDuff.Mode.SRC_IN));
            paintList1.add(interactivePaint1);
            Paint interactivePaint2 = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    Text_size, Color.parseColor("#000000"),
                    Paint.Align.CENTER);
            interactivePaint2.setColorFilter(new PorterDuffColorFilter(interactivePaint2.getColor(),
                    PorterDuff.Mode.SRC_IN));
            paintList1.add(interactivePaint2);
            Paint interactivePaint3 = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    Text_size, Color.parseColor("#5d5f60"),
                    Paint.Align.CENTER);
            interactivePaint3.setColorFilter(new PorterDuffColorFilter(interactivePaint3.getColor(),
                    PorterDuff.Mode.SRC_IN));
            paintList1.add(interactivePaint3);
            paintMatrix1.add(paintList1);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintMatrix1);
        
        // Ambient rows use the same structure with all paints white.
        ArrayList<ArrayList<Paint>> paintMatrix2 = new ArrayList<ArrayList<Paint>>();
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> paintList2 = new ArrayList<Paint>();
            Paint ambientPaint1 = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    Text_size, Color.parseColor("#ffffff"),
                    Paint.Align.CENTER);
            ambientPaint1.setColorFilter(new PorterDuffColorFilter(ambientPaint1.getColor(),
                    PorterDuff.Mode.SRC_IN));
            paintList2.add(ambientPaint1);
            Paint ambientPaint2 = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    Text_size, Color.parseColor("#ffffff"),
                    Paint.Align.CENTER);
            ambientPaint2.setColorFilter(new PorterDuffColorFilter(ambientPaint2.getColor(),
                    PorterDuff.Mode.SRC_IN));
            paintList2.add(ambientPaint2);
            Paint ambientPaint3 = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    Text_size, Color.parseColor("#ffffff"),
                    Paint.Align.CENTER);
            ambientPaint3.setColorFilter(new PorterDuffColorFilter(ambientPaint3.getColor(),
                    PorterDuff.Mode.SRC_IN));
            paintList2.add(ambientPaint3);
            paintMatrix2.add(paintList2);
        }
        mNonAsusWidgetUIInfo.setAmbientPaintList(paintMatrix2);
        
        // Layout for the base renderer: vertical icon/text, 52 dp bitmaps, a 4 dp gap, a 25 dp
        // icon with text and a 45 dp icon alone.
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_WIDTH));
        
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
        
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 45));
        
    }

    private class MyHandlerCallback implements Handler.Callback {

        /**
         * Returning true marks each message handled, so the Handler's own handleMessage is not
         * called.
         */
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // The loop re-arms only while visible; once hidden it stops until
                    // refreshBitmaps posts the code again.
                    if (mVisible) {
                        if (mOpt1.equals("Second time zone")) {
                            setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                        } else if (mOpt2.equals("Second time zone")) {
                            setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                        } else if (mOpt3.equals("Second time zone")) {
                            setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                        }
                        // Wait until the next whole minute of wall-clock time: currentTimeMillis %
                        // 60000 = 42500 gives a delay of 17500 ms.
                        long delay = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Dropping any queued copy first keeps a single pending loop message.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME,
                                delay);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}

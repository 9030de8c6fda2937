/*
 * Renders an analog watch face with up to three round info slots, a date block and hour, minute
 * and second hands, in an interactive and an ambient style. init decodes the fixed bitmaps and
 * paints, refreshDateRelatedBitmaps and refreshBitmaps pre-render the date and slot bitmaps into
 * fields, and the draw methods only place those cached bitmaps and rotate the hands. mInfoNum (0
 * to 3) picks the layout shared by drawing and by getItemsInfo, which reuses the slot positions
 * that drawInfo records. A Handler re-renders any "Second time zone" slot at each minute boundary
 * while visible, and unInit cancels its messages before recycling every bitmap.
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
 * The drawing methods use the date and slot bitmaps without null checks. So
 * refreshDateRelatedBitmaps must run before drawDate or getItemsInfo, and refreshBitmaps must
 * build every active slot before drawInfo or drawAmInfo reaches it.
 */
public class Diamond extends WatchFaceModuleBase {
    private static final String TAG = "Diamond";
    /**
     * Extra downward shift, in dp, for the air-quality icon drawn beside the slot's value text.
     */
    private static final int INTERACTIV_extra = 3;
    private static final int INFO_data_margin_top = 4;
    /**
     * Text sizes go to newPaint; Icon_size is also reused as a dp offset from the icon row's top
     * to its baseline.
     */
    private static final int TimeZone_size = 12;
    private static final int Text_size = 16;
    private static final int Icon_size = 18;
    /**
     * dp offset from the top of a slot bitmap to its icon row; the ambient time-zone slot uses
     * this value minus 4 as its gap above centre.
     */
    private static final int INFO_top_margin = 12;
    private static final int INFO_mid_margin = 5;

    /**
     * DATE1_TOP_MARGIN is used only when exactly one slot is shown; zero, two and three slots use
     * DATE2_TOP_MARGIN.
     */
    private static final int DATE1_TOP_MARGIN = 38;
    private static final int DATE2_TOP_MARGIN = 151;
    private static final int CIRCLE1_TOP_MARGIN = 120;
    /**
     * Inset from both the left and the right canvas edge for the side slots in the two- and
     * three-slot layouts, which makes those slots mirror each other.
     */
    private static final int CIRCLE1_LEFT_MARGIN = 28;
    /**
     * Side, in dp, of a slot; it becomes mInfoWidth and the size of the empty placeholder slot
     * bitmaps.
     */
    private static final int CIRCLE_WIDTH = 66;
    /**
     * CIRCLE2_TOP_MARGIN places the side slots of the two-slot layout; CIRCLE3_TOP_MARGIN2 places
     * the side slots and CIRCLE3_TOP_MARGIN1 the centred slot of the three-slot layout.
     */
    private static final int CIRCLE2_TOP_MARGIN = 74;
    private static final int CIRCLE3_TOP_MARGIN1 = 38;
    private static final int CIRCLE3_TOP_MARGIN2 = 81;

    /**
     * Despite its name, this is a Handler message code; the delay actually used with it is 50 ms,
     * in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int MSG_UPDATE_SECOND_TIME = 2;

    /**
     * Fixed interactive artwork, decoded once in init and recycled in unInit.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInfoBkgBitmap;
    /**
     * Date digit and weekday bitmaps, replaced on each refreshDateRelatedBitmaps call; the mAm*
     * counterparts below are the ambient versions.
     */
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;
    private Bitmap mWeekBmp;
    private Bitmap mLittleHourBmp;
    private Bitmap mAmLittleHourBmp;
    private Bitmap mLittleMinuteBmp;
    private Bitmap mAmLittleMinuteBmp;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mPointerMovementBitmap;
    private Bitmap mAmPointerMovementBitmap;
    private Bitmap mSAmBackgroundBitmap;

    private Bitmap mSecondShadowBitmap;
    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;

    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;

    private Bitmap mAmLeftDateBitmap;
    private Bitmap mAmRightDateBitmap;
    private Bitmap mAmInfoBgBitmap;
    private Bitmap mAmWeekBitmap;
    private Bitmap mAmMaskBitmap;
    /**
     * Pre-rendered slot bitmaps: slot 1 goes to Left, slot 2 to Right, slot 3 to Bottom, each with
     * an ambient twin. They stay null until refreshBitmaps builds them.
     */
    private Bitmap mOptBottomBmp = null;
    private Bitmap mOptLeftBmp = null;
    private Bitmap mOptRightBmp = null;
    private Bitmap mAmOptBottomBmp = null;
    private Bitmap mAmOptLeftBmp = null;
    private Bitmap mAmOptRightBmp = null;

    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mNullBmp;
    /**
     * Glyph bitmaps that getNumBmp joins into ambient number images: the no-data image, minus
     * sign, degree units, plus, percent and colon.
     */
    private Bitmap mNegativeBmp;
    private Bitmap mCDegreeBmp;
    private Bitmap mFDegreeBmp;
    private Bitmap mAddBmp;
    private Bitmap mPercentBmp;
    private Bitmap mMaoBmp;

    /**
     * Interactive slot paints; getInfoShader gives them a vertical gradient before each use.
     */
    private Paint mIconPaint;
    private Paint mAmIconPaint;
    private Paint mTextPaint;
    private Paint mTimeZonePaint;
    /**
     * Slot side in pixels, computed in init and handed to the complication layout settings as the
     * bitmap width and height.
     */
    private int mInfoWidth;
    /**
     * Top-left corners of the three slots, written by drawInfo on each interactive draw and read
     * by getItemsInfo for tap rectangles. They remain 0 until the first interactive frame draws
     * the slots.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    @Override
    public void init(boolean portrait, String from) {
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_point_second");
        mInfoBkgBitmap = readBitMap("asus_watch_info_bg");
        mLittleHourBmp = readBitMap("asus_watch_pointer_little_hour");
        mAmLittleHourBmp = readBitMap("asus_watch_pointer_little_hour_am");
        mLittleMinuteBmp = readBitMap("asus_watch_pointer_little_minute");
        mAmLittleMinuteBmp = readBitMap("asus_watch_pointer_little_minute_am");
        mPointerMovementBitmap = readBitMap("asus_watch_oint_movement");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mSAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmMaskBitmap = readBitMap("asus_watch_point_mask_am");
        // getMaskBmp with a null mask returns the decoded bitmap unchanged, so the ambient hands
        // are used as decoded.
        mAmHourPointerBitmap = getMaskBmp(null, readBitMap("asus_watch_point_minute_hour_am"));
        mAmMinutePointerBitmap = getMaskBmp(null, readBitMap("asus_watch_point_minute_minute_am"));
        mAmPointerMovementBitmap = readBitMap("asus_watch_oint_movement_am");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shadow");
        mAmInfoBgBitmap = readBitMap("asus_watch_info_bg_am");
        mNullBmp = readBitMap("asus_watch_no_data");
        mNegativeBmp = readBitMap("asus_watch_minus");
        mCDegreeBmp = readBitMap("asus_watch_degree_c");
        mFDegreeBmp = readBitMap("asus_watch_degree_f");
        mAddBmp = readBitMap("asus_watch_plus");
        mPercentBmp = readBitMap("asus_watch_battery");
        mMaoBmp = readBitMap("colon_am");

        // The icon paint and the ambient icon paint start out identical but are separate objects,
        // so the gradient shaders that the interactive builders set on mIconPaint never reach
        // getAmIconInfoBmp's text.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mAmIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mTextPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC),
                Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTimeZonePaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC),
                TimeZone_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        // initComplication reads mInfoWidth, so mInfoWidth has to be computed before that call.
        super.init(portrait, from);
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);

        // Anti-aliasing is switched off only for low-bit ambient screens while ambient, and
        // switched back on when ambient mode ends.
        if (mLowBitAmbient) {
            final boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mAmIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        //do nothing
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The weekday string is lowercased because it becomes part of a resource name in
        // getWeekBmp and getAmWeek.
        mLeftDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateNom(TimeUtils.getDay().getRight_date());
        mWeekBmp = getWeekBmp(TimeUtils.getWeek(mContext).toLowerCase());
        mAmLeftDateBitmap = getAmDate(TimeUtils.getDay().getLeft_date());
        mAmRightDateBitmap = getAmDate(TimeUtils.getDay().getRight_date());
        mAmWeekBitmap = getAmWeek(TimeUtils.getWeek(mContext).toLowerCase());
    }

    @Override
    public void refreshBitmaps() {
        // Rebuilds slots 1..mInfoNum in order. Any other mInfoNum, including 0, rebuilds no slot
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

        // If any slot shows the second time zone, the minute timer is restarted at once. Removing
        // pending messages first keeps a single refresh chain instead of stacking one per call.
        if (mOpt1.equals("Second time zone")
                || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Builds the interactive and ambient bitmap pair for the 1-based slot index from its option
     * string and stores the pair through setOptBmp.
     */
    private void refreshBitmapsDetail(String infoContent, int index) {
        String icon = getIconFromOption(infoContent);
        String value = getValueFromOption(infoContent);
        // Precedence: the second time zone, then air quality, then complication data when the base
        // reports complication support, and otherwise the plain icon-and-value text.
        if ("Second time zone".equals(infoContent)) {
            setOptBmp(index, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(infoContent)) {
            setOptBmp(index, getAirIconInfoBmp(icon, value), getAmAirIconInfoBmp(icon, value));
        } else if (getIsSupportWear20Feature()) {
            // index - 1 turns the 1-based slot into a list position. For example, slot 3 needs at
            // least 3 entries in mDrawingInfoArrayList.
            if (mDrawingInfoArrayList.size() > index - 1) {
                if (getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId()) != null) {
                    // A widget that passes the index-based check gets icon and text strings drawn
                    // by this class; any other widget's bitmap is centred on the slot backgrounds.
                    if (getIsASUSWidget(index - 1)) {
                        setOptBmp(index, getIconInfoBmp(getAsusIconString(index - 1), getAsusInfoString(index - 1)),
                                getAmIconInfoBmp(getAsusIconString(index - 1), getAsusInfoString(index - 1)));
                    } else {
                        setOptBmp(index, getWidgetWithBackground(getNonAsusBitmap(index - 1), mInfoBkgBitmap),
                                getWidgetWithBackground(getNonAsusBitmap(index - 1), mAmInfoBgBitmap));
                    }
                } else {
                    // With no data, the slot gets a new, fully transparent 66 dp square, so
                    // drawing shows nothing there but still has a bitmap to blit.
                    setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, 66), dp2px(mContext, 66), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, 66), dp2px(mContext, 66), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, 66), dp2px(mContext, 66), Bitmap.Config.ARGB_4444),
                        Bitmap.createBitmap(dp2px(mContext, 66), dp2px(mContext, 66), Bitmap.Config.ARGB_4444));
            }
        } else {
            setOptBmp(index, getIconInfoBmp(icon, value), getAmIconInfoBmp(icon, value));
        }
    }

    /**
     * Slot numbers other than 1, 2 and 3 are ignored and leave every field unchanged.
     */
    private void setOptBmp(int optNum, Bitmap bmp, Bitmap amBmp) {
        if (optNum == 1) {
            mOptLeftBmp = bmp;
            mAmOptLeftBmp = amBmp;
        } else if (optNum == 2) {
            mOptRightBmp = bmp;
            mAmOptRightBmp = amBmp;
        } else if (optNum == 3) {
            mOptBottomBmp = bmp;
            mAmOptBottomBmp = amBmp;
        }
    }

    /**
     * Like getIconInfoBmp, but when air-quality data is present it places mPmIcon to the left of
     * the value text and centres the pair.
     */
    private Bitmap getAirIconInfoBmp(String icon, String value) {
        Bitmap bg = Bitmap.createBitmap(
                mInfoBkgBitmap.getWidth(),
                mInfoBkgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
        int cenX = mInfoBkgBitmap.getWidth() / 2;
        // At density 1, topY is 12, the icon baseline is 12 + 18 = 30, textY is 35 and the value
        // baseline is 35 + 16 = 51.
        int topY = dp2px(mContext, INFO_top_margin);
        mIconPaint.setShader(getInfoShader(icon, cenX, topY, mIconPaint));
        int textY = dp2px(mContext, 23) + topY;
        mTextPaint.setShader(getInfoShader(value, cenX, topY, mTextPaint));

        canvas.drawText(icon, cenX, topY + dp2px(mContext, Icon_size), mIconPaint);

        // With text 40 px wide and an icon 20 px wide, allWidth is 60 and left = cenX - 30. The
        // new cenX = left + 30 + 10 = old cenX + 10, so the centred text spans old cenX - 10 to +
        // 30 and sits right of the icon.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int allWidth = bounds.width() + mPmIcon.getWidth();

            int left = cenX - allWidth / 2;
            canvas.drawBitmap(mPmIcon, left,
                    textY + dp2px(mContext, INTERACTIV_extra), null);

            cenX = left + allWidth / 2 + mPmIcon.getWidth() / 2;
        }

        canvas.drawText(value, cenX, textY + dp2px(mContext, Text_size), mTextPaint);

        return bg;
    }

    /**
     * Draws the slot background, then the icon glyph and below it the value, both centred
     * horizontally and each with its own top-to-bottom gradient.
     */
    private Bitmap getIconInfoBmp(String icon, String value) {
        Bitmap bg = Bitmap.createBitmap(
                mInfoBkgBitmap.getWidth(),
                mInfoBkgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
        int cenX = mInfoBkgBitmap.getWidth() / 2;
        int topY = dp2px(mContext, INFO_top_margin);
        mIconPaint.setShader(getInfoShader(icon, cenX, topY, mIconPaint));
        int textY = dp2px(mContext, 23) + topY;
        mTextPaint.setShader(getInfoShader(value, cenX, topY, mTextPaint));

        canvas.drawText(icon, cenX, topY + dp2px(mContext, Icon_size), mIconPaint);
        canvas.drawText(value, cenX, textY + dp2px(mContext, Text_size), mTextPaint);

        return bg;
    }

    /**
     * Builds a square bitmap whose side is the slot background's height. It draws the background,
     * the AM/PM text above centre, the zone's short name below centre, and small hour and minute
     * hands rotated for that zone.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap bg = Bitmap.createBitmap(
                mInfoBkgBitmap.getHeight(),
                mInfoBkgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int cenX = mInfoBkgBitmap.getHeight() / 2;
        int cenY = mInfoBkgBitmap.getHeight() / 2;
        canvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);

        mTimeZonePaint.setShader(getInfoShader(CommonUtils.getShortNameFromTimeZone(
                mContext, mTimeZoneStr, 6), cenX, cenY, mTimeZonePaint));
        // cenX serves as a vertical coordinate here; on this square canvas it equals cenY, so the
        // name's baseline is 17 dp below centre.
        float a = (float) (cenX + dp2px(mContext, 17));
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),
                cenX, a, mTimeZonePaint);

        a = (float) (cenY - dp2px(mContext, 8));
        mTimeZonePaint.setShader(getInfoShader(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), cenX,
                cenY - dp2px(mContext, TimeZone_size), mTimeZonePaint));
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), cenX, a, mTimeZonePaint);

        // The hands are drawn after the text so they pass over it.
        drawPointer(canvas, mLittleHourBmp,
                TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), cenX, cenY);
        drawPointer(canvas, mLittleMinuteBmp,
                TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), cenX, cenY);

        return bg;
    }

    /**
     * Ambient counterpart of getTimeZoneInfoBitmap: the texts are built from letter bitmaps by
     * getAmString, which returns null for an empty string, so each text is drawn only when it has
     * characters.
     */
    private Bitmap getAmTimeZoneInfoBitmap() {
        Bitmap bg = Bitmap.createBitmap(
                mAmInfoBgBitmap.getHeight(),
                mAmInfoBgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int cenX = mAmInfoBgBitmap.getHeight() / 2;
        int cenY = mAmInfoBgBitmap.getHeight() / 2;
        canvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);

        Bitmap bmp = getAmString(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if (bmp != null) {
            // The AM/PM bitmap's bottom edge ends INFO_top_margin - 4 = 8 dp above the centre; the
            // name bitmap's top starts INFO_mid_margin = 5 dp below it.
            float a = (float) (cenY - dp2px(mContext, INFO_top_margin - 4) - bmp.getHeight());
            canvas.drawBitmap(bmp, cenX - bmp.getWidth() / 2, a, null);
        }

        float a = (float) cenY + dp2px(mContext, INFO_mid_margin);
        bmp = getAmString(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6));
        if (bmp != null) {
            canvas.drawBitmap(bmp, cenX - bmp.getWidth() / 2, a, null);
        }
        drawPointer(canvas, mAmLittleHourBmp,
                TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), cenX, cenY);
        drawPointer(canvas, mAmLittleMinuteBmp,
                TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), cenX, cenY);

        return bg;
    }

    /**
     * Both gradient end points share one x, so the gradient is purely vertical. It runs from white
     * at cenY to grey at cenY plus the text's bounds height, and MIRROR reverses it beyond that
     * band.
     */
    private Shader getInfoShader(String str, int widthX, int cenY, Paint textPaint) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        return new LinearGradient(widthX + bounds.width() / 2, cenY,
                widthX + bounds.width() / 2, cenY + bounds.height(), new int[]
                {Color.parseColor("#ffffff"), Color.parseColor("#7e7e7e")}, null,
                Shader.TileMode.MIRROR);
    }

    /**
     * Returns the date block's rectangle first, then one rectangle per active slot in slot order.
     * The slot corners come from the last drawInfo pass.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        final int dateMarginTop;
        ArrayList<ItemRectInfo> itemRectInfoList = new ArrayList<>();
        // The same slot-count rule as drawDate chooses the date's top, so the tap area lines up
        // with the drawn date.
        if (mInfoNum == 0 || mInfoNum == 2 || mInfoNum == 3) {
            dateMarginTop = dp2px(mContext, DATE2_TOP_MARGIN);
        } else {
            dateMarginTop = dp2px(mContext, DATE1_TOP_MARGIN);
        }
        // The block is as wide as the wider of the weekday and the two digits together. For
        // example, a weekday 80 px wide and digits of 30 + 30 give 80.
        int width1 = mWeekBmp.getWidth();
        int width2 = mLeftDateBmp.getWidth() + mRightDateBmp.getWidth();
        int width = width1 > width2 ? width1 : width2;

        ItemRectInfo itemRectDate = createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - width / 2, dateMarginTop, width,
                mWeekBmp.getHeight() + mLeftDateBmp.getHeight());
        itemRectInfoList.add(itemRectDate);

        // With complication support, each rectangle carries the complication's tap action and type
        // UNKNOWN; otherwise its type comes from the slot's option string.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                ItemRectInfo itemRect = createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1));
                itemRectInfoList.add(itemRect);
            } else {
                ItemRectInfo itemRect = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                itemRectInfoList.add(itemRect);
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                ItemRectInfo itemRect = createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1));
                itemRectInfoList.add(itemRect);
                ItemRectInfo itemRect2 = createItemRectInfo(mOptRight_left, mOptRight_top,getInfoAction(2));
                itemRectInfoList.add(itemRect2);
            } else {
                ItemRectInfo itemRect = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                itemRectInfoList.add(itemRect);
                ItemRectInfo itemRect2 = createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2);
                itemRectInfoList.add(itemRect2);
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                ItemRectInfo itemRect = createItemRectInfo(mOptLeft_left, mOptLeft_top,  getInfoAction(1));
                itemRectInfoList.add(itemRect);
                ItemRectInfo itemRect2 = createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2));
                itemRectInfoList.add(itemRect2);
                ItemRectInfo itemRect3 = createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3));
                itemRectInfoList.add(itemRect3);
            } else {
                ItemRectInfo itemRect = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                itemRectInfoList.add(itemRect);
                ItemRectInfo itemRect2 = createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2);
                itemRectInfoList.add(itemRect2);
                ItemRectInfo itemRect3 = createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3);
                itemRectInfoList.add(itemRect3);
            }
        }

        return itemRectInfoList;
    }

    /**
     * order is the 1-based slot. Without complication data for that provider key there is no tap
     * action.
     */
    private PendingIntent getInfoAction(int order) {
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(order - 1));
        return data == null ? null : data.getTapAction();
    }

    /**
     * Builds a tap rectangle that fires the complication's PendingIntent; a null action is stored
     * as is.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent action) {
        ItemRectInfo itemRectInfo = getItemRect(x, y);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;

        itemRectInfo.tapAction = action;

        return itemRectInfo;
    }

    private ItemRectInfo createItemRectInfo(int x, int y, String opt) {
        ItemRectInfo itemRectInfo = getItemRect(x, y);
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    /**
     * Covers one slot background, shrunk by 3 dp on every side. At density 1, a 100 px background
     * at (40, 80) gives Rect(43, 83, 137, 177).
     */
    private ItemRectInfo getItemRect(int x, int y) {
        final int shadow = dp2px(mContext, 3);
        ItemRectInfo itemRect = new ItemRectInfo();
        itemRect.rect = new Rect(x + shadow, y + shadow, mInfoBkgBitmap.getWidth() + x - shadow,
                mInfoBkgBitmap.getHeight() + y - shadow);
        return itemRect;
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils reports tick mode, otherwise 100.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    /**
     * The left digit ends exactly at the horizontal centre, the right digit starts there, and the
     * weekday is centred directly below the left digit's height.
     */
    private void drawDate(Canvas canvas) {
        int cenX = canvas.getWidth() / 2;
        int marginTop;
        if (mInfoNum == 0 || mInfoNum == 2 || mInfoNum == 3) {
            marginTop = dp2px(mContext, DATE2_TOP_MARGIN);
        } else {
            marginTop = dp2px(mContext, DATE1_TOP_MARGIN);
        }
        canvas.drawBitmap(mLeftDateBmp, cenX - mLeftDateBmp.getWidth(), marginTop, null);
        canvas.drawBitmap(mRightDateBmp, cenX, marginTop, null);
        canvas.drawBitmap(mWeekBmp, cenX - mWeekBmp.getWidth() / 2,
                marginTop + mLeftDateBmp.getHeight(), null);
    }

    /**
     * Blits the pre-built slot bitmaps and records each slot's top-left corner for getItemsInfo.
     * At density 2 on a 400 px canvas with a 132 px background, the side slots sit at x = 56 and x
     * = 400 - 132 - 56 = 212, mirror images of each other.
     */
    private void drawInfo(Canvas canvas) {
        float left;
        float marginTop;
        if (mInfoNum == 0) {
            return;
        } else {
            if (mInfoNum == 1) {
                left = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
                marginTop = dp2px(mContext, CIRCLE1_TOP_MARGIN);
                // Requires mOptLeftBmp to have been built by refreshBitmaps; the same holds for
                // the right and bottom bitmaps in the branches below.
                canvas.drawBitmap(mOptLeftBmp, left, marginTop, null);
                mOptLeft_left = (int)left;
                mOptLeft_top = (int)marginTop;
            } else if (mInfoNum == 2) {
                left = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                marginTop = dp2px(mContext, CIRCLE2_TOP_MARGIN);
                canvas.drawBitmap(mOptLeftBmp, left, marginTop, null);

                mOptLeft_left = (int)left;
                mOptLeft_top = (int)marginTop;

                left = canvas.getWidth() - mInfoBkgBitmap.getWidth() - dp2px(mContext,CIRCLE1_LEFT_MARGIN);
                marginTop = dp2px(mContext, CIRCLE2_TOP_MARGIN);

                canvas.drawBitmap(mOptRightBmp, left, marginTop, null);
                mOptRight_left = (int)left;
                mOptRight_top = (int)marginTop;
            } else if (mInfoNum == 3) {
                left = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                marginTop = dp2px(mContext, CIRCLE3_TOP_MARGIN2);
                canvas.drawBitmap(mOptLeftBmp, left, marginTop, null);

                mOptLeft_left = (int)left;
                mOptLeft_top = (int)marginTop;

                left = canvas.getWidth() - mInfoBkgBitmap.getWidth() - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                marginTop = dp2px(mContext, CIRCLE3_TOP_MARGIN2);
                canvas.drawBitmap(mOptRightBmp, left, marginTop, null);
                mOptRight_left = (int)left;
                mOptRight_top = (int)marginTop;

                left = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
                marginTop = dp2px(mContext, CIRCLE3_TOP_MARGIN1);
                canvas.drawBitmap(mOptBottomBmp, left, marginTop, null);
                mOptTop_left = (int)left;
                mOptTop_top = (int)marginTop;
            }
        }
    }

    /**
     * Paints the full background first, so nothing from the previous frame shows through.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    private void drawInterNoBg(Canvas canvas) {
        // In screenshot mode the date and slots are left out and only the hands are drawn;
        // drawInfo is skipped too, so the stored slot corners keep their old values.
        if (!getIsScreenShotModeEnabled()) {
            drawDate(canvas);
        }

        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }

        float cenX = canvas.getWidth() / 2.0f;
        float cenY = canvas.getHeight() / 2.0f;
        float rotMin = TimeUtils.getMinRot();
        float rotHr = TimeUtils.getHrRot();
        float rotSec = TimeUtils.getSecRot();

        // All three shadows are drawn before any hand, so no shadow falls across a hand.
        drawPointerShadow(canvas, mSecondShadowBitmap, rotSec, cenX, cenY,
                dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mHourShadowBitmap, rotHr, cenX, cenY, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mMinuteShadowBitmap, rotMin, cenX, cenY,
                dp2px(mContext, 3), null);

        // Hour, then minute, then second, so the second hand ends up on top.
        drawPointer(canvas, mInteractiveHourPointerBitmap, rotHr, cenX, cenY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, rotMin, cenX, cenY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, rotSec, cenX, cenY);

        // The centre cap is drawn last, centred on the canvas, covering the hand pivots.
        canvas.drawBitmap(mPointerMovementBitmap,
                canvas.getWidth() / 2 - mPointerMovementBitmap.getWidth() / 2,
                canvas.getHeight() / 2 - mPointerMovementBitmap.getHeight() / 2, null);
    }

    /**
     * Uses the same positions as drawInfo, still sized from the interactive background, but does
     * not update the stored tap corners.
     */
    private void drawAmInfo(Canvas canvas) {
        if (mInfoNum == 0) {
            return;
        } else {
            if (mInfoNum == 1) {
                float left = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
                float marginTop = dp2px(mContext, CIRCLE1_TOP_MARGIN);
                canvas.drawBitmap(mAmOptLeftBmp, left, marginTop, null);
            } else if (mInfoNum == 2) {
                float left = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                float marginTop = dp2px(mContext, CIRCLE2_TOP_MARGIN);
                canvas.drawBitmap(mAmOptLeftBmp, left, marginTop, null);
                left = canvas.getWidth() - mInfoBkgBitmap.getWidth() - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                marginTop = dp2px(mContext, CIRCLE2_TOP_MARGIN);
                canvas.drawBitmap(mAmOptRightBmp, left, marginTop, null);
            } else if (mInfoNum == 3) {
                float left = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                float marginTop = dp2px(mContext, CIRCLE3_TOP_MARGIN2);
                canvas.drawBitmap(mAmOptLeftBmp, left, marginTop, null);
                left = canvas.getWidth() - mInfoBkgBitmap.getWidth() - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                marginTop = dp2px(mContext, CIRCLE3_TOP_MARGIN2);
                canvas.drawBitmap(mAmOptRightBmp, left, marginTop, null);
                left = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
                marginTop = dp2px(mContext, CIRCLE3_TOP_MARGIN1);
                canvas.drawBitmap(mAmOptBottomBmp, left, marginTop, null);
            }
        }
    }

    /**
     * The ambient frame has no second hand and no shadows; the slot and date bitmaps are the
     * ambient versions built in the refresh methods.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmDate(canvas);
        drawAmInfo(canvas);
        float cenX = canvas.getWidth() / 2.0f;
        float cenY = canvas.getHeight() / 2.0f;
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), cenX, cenY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), cenX, cenY);
        canvas.drawBitmap(mAmPointerMovementBitmap,
                cenX - mAmPointerMovementBitmap.getWidth() / 2,
                cenY - mAmPointerMovementBitmap.getHeight() / 2, null);
    }

    /**
     * Delegates to drawAmbientView, which paints the ambient background as well.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    /**
     * Same geometry as drawDate, using the ambient digit and weekday bitmaps.
     */
    private void drawAmDate(Canvas canvas) {
        int marginTop;
        int cenX = canvas.getWidth() / 2;
        if (mInfoNum == 0 || mInfoNum == 2 || mInfoNum == 3) {
            marginTop = dp2px(mContext, DATE2_TOP_MARGIN);
        } else {
            marginTop = dp2px(mContext, DATE1_TOP_MARGIN);
        }
        canvas.drawBitmap(mAmLeftDateBitmap, cenX - mAmLeftDateBitmap.getWidth(),
                marginTop, null);
        canvas.drawBitmap(mAmRightDateBitmap, cenX, marginTop, null);
        canvas.drawBitmap(mAmWeekBitmap, cenX - mAmWeekBitmap.getWidth() / 2,
                marginTop + mAmLeftDateBitmap.getHeight(), null);
    }

    /**
     * With a null mask, returns dstBmp itself. Otherwise it composes the mask over dstBmp on a
     * temporary canvas, keeps the top half of that composition, and returns it on a new bitmap the
     * size of dstBmp.
     */
    private Bitmap getMaskBmp(Bitmap maskBmp, Bitmap dstBmp) {
        if (maskBmp != null) {
            Bitmap rotBmp = Bitmap.createBitmap(
                    maskBmp.getWidth(),
                    dstBmp.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(rotBmp);
            maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

            maskCanvas.drawBitmap(dstBmp, maskCanvas.getWidth() / 2 - dstBmp.getWidth() / 2, 0, null);
            maskCanvas.drawBitmap(maskBmp, 0, maskCanvas.getHeight() / 2 - maskBmp.getWidth() / 2, null);
            Bitmap _bmp = Bitmap.createBitmap(rotBmp, maskCanvas.getWidth() / 2 - dstBmp.getWidth() / 2, 0,
                    dstBmp.getWidth(), dstBmp.getHeight() / 2);
            recycleBmp(rotBmp);
            dstBmp = Bitmap.createBitmap(
                    dstBmp.getWidth(),
                    dstBmp.getHeight(),
                    Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(dstBmp);
            maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            maskCanvas.drawBitmap(_bmp, 0, 0, null);
        }
        return dstBmp;
    }

    /**
     * On becoming visible, slot bitmaps are rebuilt 50 ms later, which also restarts the minute
     * timer through refreshBitmaps. On becoming hidden, only the minute timer is stopped.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50L);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void unInit() {
        // Pending messages are cleared first, so no queued refresh can render from bitmaps that
        // are recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mPointerMovementBitmap);
        recycleBmp(mInfoBkgBitmap);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);
        recycleBmp(mWeekBmp);
        recycleBmp(mLittleHourBmp);
        recycleBmp(mAmLittleHourBmp);
        recycleBmp(mLittleMinuteBmp);
        recycleBmp(mAmLittleMinuteBmp);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmPointerMovementBitmap);
        recycleBmp(mSAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mHourShadowBitmap);
        recycleBmp(mMinuteShadowBitmap);
        recycleBmp(mSecondShadowBitmap);
        recycleBmp(mAmLeftDateBitmap);
        recycleBmp(mAmRightDateBitmap);
        recycleBmp(mAmInfoBgBitmap);
        recycleBmp(mAmWeekBitmap);
        recycleBmp(mAmMaskBitmap);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mAmOptBottomBmp);
        recycleBmp(mAmOptLeftBmp);
        recycleBmp(mAmOptRightBmp);
        recycleBmp(mNullBmp);
        recycleBmp(mNegativeBmp);
        recycleBmp(mCDegreeBmp);
        recycleBmp(mFDegreeBmp);
        recycleBmp(mAddBmp);
        recycleBmp(mPercentBmp);
        recycleBmp(mMaoBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // The paints are dropped as well, so init has to run again before any draw or refresh.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mAmIconPaint != null) {
            mAmIconPaint = null;
        }
        if (mTimeZonePaint != null) {
            mTimeZonePaint = null;
        }
    }

    /**
     * Resource names are built by appending the day digit, the lowercase weekday, or an ambient
     * suffix to a fixed prefix; readBitMap resolves each name.
     */
    private Bitmap getDateNom(int index) {
        return readBitMap("asus_watch_num_" + index);
    }

    private Bitmap getWeekBmp(String week) {
        return readBitMap("asus_watch_week_" + week);
    }

    private Bitmap getAmWeek(String week) {
        return readBitMap("asus_watch_week_" + week + "_am");
    }

    private Bitmap getAmDate(int day) {
        return readBitMap("asus_watch_num_date_am_" + day);
    }

    /**
     * Joins one bitmap per character side by side into a single row, as tall as the first
     * character's bitmap. An empty string returns null, and the per-character bitmaps are recycled
     * once copied.
     */
    private Bitmap getAmString(String str) {
        Bitmap _bmp = null;
        int totalWidth = 0;
        if (str.length() > 0) {
            Bitmap[] temps = new Bitmap[str.length()];
            for (int i = 0; i < str.length(); i++) {
                temps[i] = getAmLetter(str.substring(i, i + 1));
                totalWidth += temps[i].getWidth();
            }

            _bmp = Bitmap.createBitmap(
                    totalWidth,
                    temps[0].getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas timeZoneCanvas = new Canvas(_bmp);
            timeZoneCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            int lastWidth = 0;
            for (int i = 0; i < str.length(); i++) {
                timeZoneCanvas.drawBitmap(temps[i], lastWidth, 0, null);
                lastWidth += temps[i].getWidth();
            }

            for (int i = 0; i < str.length(); i++) {
                recycleBmp(temps[i]);
                temps[i] = null;
            }
        }
        return _bmp;
    }

    private Bitmap getAmLetter(String letter) {
        // Characters are lowercased, so "PM" and "pm" map to the same resources.
        return readBitMap("asus_watch_" + letter.toLowerCase());
    }

    /**
     * Builds an ambient number image from digit glyphs, with an optional leading minus, a colon
     * glyph and one trailing unit among %, ℃, ℉ and +. Null, empty, "-/-" and "none" give the
     * shared no-data bitmap.
     */
    private Bitmap getNumBmp(int neGap, int addGap, int othersGap, String str) {
        if (str == null || str.equals("-/-") || str.length() < 1 || str.equals("none")) {
            return mNullBmp;
        }
        String _str;
        Bitmap neBmp = null;
        Bitmap othersBmp = null;
        if (str.substring(0, 1).equals("-")) {
            neBmp = mNegativeBmp;
            _str = str.substring(1);
        } else {
            _str = str;
        }
        // The unit test reads the last character of the original string. For "-5%", the minus is
        // stripped, then the unit, leaving "5".
        String returnLetter = str.substring(str.length() - 1);
        if (returnLetter.equals("%")) {
            othersBmp = mPercentBmp;
            _str = _str.substring(0, _str.length() - 1);
        } else if (returnLetter.equals("℃")) {
            othersBmp = mCDegreeBmp;
            _str = _str.substring(0, _str.length() - 1);
        } else if (returnLetter.equals("℉")) {
            othersBmp = mFDegreeBmp;
            _str = _str.substring(0, _str.length() - 1);
        } else if (returnLetter.equals("+")) {
            othersBmp = mAddBmp;
            _str = _str.substring(0, _str.length() - 1);
        }
        // Digit 0 is decoded only to measure a digit cell; every digit is assumed to share that
        // size.
        Bitmap timeBmp = getAmNom(0);
        int w = timeBmp.getWidth();
        int h = timeBmp.getHeight();
        recycleBmp(timeBmp);
        // For "-5%", width = w + 0 gaps + minus width + neGap + othersGap + percent width, all
        // gaps in dp.
        int width = w * _str.length() + (_str.length() - 1) * dp2px(mContext, addGap);
        if (neBmp != null) {
            width += neBmp.getWidth() + dp2px(mContext, neGap);
        }
        if (othersBmp != null) {
            width += dp2px(mContext, othersGap) + othersBmp.getWidth();
        }
        if (_str.contains(":")) {
            width = width + mMaoBmp.getWidth() - w;
        }

        Bitmap _bmp = Bitmap.createBitmap(
                width,
                h,
                Bitmap.Config.ARGB_8888);
        Canvas numCanvas = new Canvas(_bmp);
        numCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int lastWidth = 0;
        if (neBmp != null) {
            numCanvas.drawBitmap(neBmp, 0, 0, null);
            lastWidth += neBmp.getWidth() + dp2px(mContext, neGap);
        }
        // A character that is neither a digit nor a colon makes parseInt throw, and the shared
        // no-data bitmap is returned instead of the partial image.
        try {
            for (int i = 0; i < _str.length(); i++) {
                if (_str.substring(i, i + 1).equalsIgnoreCase(":")) {
                    numCanvas.drawBitmap(mMaoBmp, lastWidth, 0, null);
                    lastWidth += mMaoBmp.getWidth();
                } else {
                    numCanvas.drawBitmap(getAmNom(Integer.parseInt(_str.substring(i, i + 1))),
                            lastWidth, 0, null);
                    // The last digit is followed by othersGap before the unit glyph; earlier
                    // digits are followed by addGap.
                    if (i < _str.length() - 1) {
                        lastWidth = lastWidth + w + dp2px(mContext, addGap);
                    } else {
                        lastWidth = lastWidth + w + dp2px(mContext, othersGap);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNumBmp error .str:" + str);
            e.printStackTrace();
            return mNullBmp;
        }
        if (othersBmp != null) {
            numCanvas.drawBitmap(othersBmp, lastWidth, 0, null);
        }

        return _bmp;
    }

    private Bitmap getAmNom(int i) {
        return readBitMap("asus_watch_num_am_" + i);
    }

    /**
     * The ambient slot shows the icon glyph at the same baseline as the interactive slot, and the
     * value as a glyph image whose top is 12 + 28 = 40 dp down.
     */
    private Bitmap getAmIconInfoBmp(String icon, String value) {
        Bitmap bg = Bitmap.createBitmap(
                mAmInfoBgBitmap.getWidth(),
                mAmInfoBgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
        int cenX = mAmInfoBgBitmap.getWidth() / 2;
        int topY = dp2px(mContext, 12);
        topY += dp2px(mContext, 28);
        canvas.drawText(icon, cenX, dp2px(mContext, INFO_top_margin) + dp2px(mContext, Icon_size), mAmIconPaint);
        Bitmap bmp = getNumBmp(0, 0, 0, value);
        int left = cenX - bmp.getWidth() / 2;
        // The number image is centred, but its left edge is clamped to 0 when it is wider than the
        // slot.
        canvas.drawBitmap(bmp, left >= 0 ? left : 0, topY, null);
        return bg;
    }

    /**
     * Ambient air-quality slot: when data is present, mAmPmIcon is drawn 1 dp above the number's
     * top, and the number starts right after it, so the pair is centred.
     */
    private Bitmap getAmAirIconInfoBmp(String icon, String value) {
        Bitmap bg = Bitmap.createBitmap(
                mAmInfoBgBitmap.getWidth(),
                mAmInfoBgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
        int cenX = mAmInfoBgBitmap.getWidth() / 2;
        int topY = dp2px(mContext, 12);
        topY += dp2px(mContext, 28);
        canvas.drawText(icon, cenX, dp2px(mContext, INFO_top_margin) + dp2px(mContext, Icon_size), mIconPaint);
        Bitmap bmp = getNumBmp(0, 0, 0, value);

        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            int allWidth = bmp.getWidth() + mAmPmIcon.getWidth();

            int left = cenX - allWidth / 2;
            canvas.drawBitmap(mAmPmIcon, left,
                    topY - dp2px(mContext, 1), null);

            cenX = left + mAmPmIcon.getWidth();
        }

        canvas.drawBitmap(bmp, cenX, topY, null);
        return bg;
    }

    @Override
    public void onActiveTimeTick() {
        // do nothing
    }

    /**
     * Only the first slot, in slot order, whose option is the second time zone is re-rendered.
     */
    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        }
    }

    /**
     * Fills the canvas with black, then draws the ambient face image shifted right by half of
     * defaultMarginBottom.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int previewWidth, int previewHeight, int defaultMarginBottom) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(previewWidth, previewHeight, defaultMarginBottom);

        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, defaultMarginBottom / 2, 0, null);
    }

    @Override
    public void drawPeekView(Canvas canvas, int previewWidth, int previewHeight, int defaultMarginBottom) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(previewWidth, previewHeight, defaultMarginBottom);
        canvas.drawBitmap(mWatchFaceScaledBitmap, defaultMarginBottom / 2, 0, null);
    }

    /**
     * Renders a full interactive frame off-screen, then scales it to a square. For example, width
     * 320 with a margin of 20 gives a 300 x 300 image; the peek views draw it at x = 10, which
     * centres it.
     */
    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int defaultMarginBottom) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        drawInteractiveView(canvas);

        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width - defaultMarginBottom,
                width - defaultMarginBottom, true);
        recycleBmp(bitmap);

        return bmp;
    }

    /**
     * Sets up the shared layout settings for drawing complication widgets: one grey paint per
     * slot, vertical icon-over-text layout, a square bitmap of mInfoWidth, and fixed icon sizes
     * and a gap.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> dFLList;
        Paint infoPaint;
        // DFL color list
        dFLList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            infoPaint = newPaint(Typeface.create("sans-serif",
                    Typeface.NORMAL), Text_size, Color.parseColor("#c9c9c9"),
                    Paint.Align.CENTER);
            // SRC_IN with the paint's own colour tints everything drawn through this paint to that
            // grey.
            infoPaint.setColorFilter(new PorterDuffColorFilter(
                    infoPaint.getColor(), PorterDuff.Mode.SRC_IN));
            dFLList.add(infoPaint);
        }
        // The per-slot paints are wrapped in an outer list, so the settings receive one list of
        // paints.
        paintList.add(dFLList);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo
                .ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
    }

    /**
     * Centres the widget on a copy of the background. A 100 px widget on a 132 px background lands
     * at offset (132 - 100) / 2 = 16 on both axes.
     */
    private Bitmap getWidgetWithBackground(Bitmap widgetBmp, Bitmap bg) {
        Bitmap bitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(bg, 0, 0, null);
        canvas.drawBitmap(widgetBmp, ((float) bg.getWidth() - widgetBmp.getWidth()) / 2,
                ((float) bg.getHeight() - widgetBmp.getHeight()) / 2, null);

        return bitmap;
    }

    /**
     * One minute in milliseconds, the period of the second-time-zone refresh.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Built without a Looper argument, so it runs its messages on the thread whose Looper was
     * current when this instance was created.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Re-renders the first slot showing the second time zone, then, while visible,
                // reschedules itself for the next minute boundary, so hidden faces stop the chain.
                case MSG_UPDATE_SECOND_TIME: {
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    }

                    if (mVisible) {
                        // schedule the next refresh at the start of the next minute
                        long timeMs = System.currentTimeMillis();
                        // At 12,345 ms into the current minute, the delay is 60000 - 12345 = 47655
                        // ms, which lands exactly on the next minute.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
                // The delayed visibility message rebuilds every slot bitmap.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
            }
            // Returning true marks each message as handled, including message codes not listed in
            // the switch.
            return true;
        }
    }
}

/*
 * Renders an analog watch face with a colour-themed background, bitmap date and month digits,
 * hour, minute and second hands, and zero to three square info slots chosen by mInfoNum. The
 * content of each slot is pre-rendered into a pair of bitmaps, one for interactive mode and one
 * for ambient mode, by refreshBitmaps. The handler runs refreshBitmaps 50 ms after the face
 * becomes visible. drawInfo draws the slot bitmaps and records each slot's top-left corner, and
 * getItemsInfo later turns those corners into tap rectangles, so draw calls must run before tap
 * areas are valid. A slot showing a second time zone is rebuilt at every minute boundary by a
 * handler message that reschedules itself while the face is visible, and also on each ambient
 * tick.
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
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Gravity_c extends WatchFaceModuleBase {
    private static final String TAG = "Gravity";

    /**
     * Period of the second-time-zone refresh: one minute, in milliseconds. The handler also uses
     * it as the modulus to align each refresh to the next whole minute.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1 * 60 * 1000;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * This is a handler message id, not a delay, even though its name says so. onVisibilityChanged
     * sends it with its own 50 ms delay, and the callback answers it by calling refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    //text size
    private static final int Text_info_data_size = 17;

    //margin
    private static final int DAY_TOP_MARGIN = 167;
    private static final int WEEK_TOP_MARGIN = 70;
    private static final int MONTH_LEFT_MARGIN = 4;
    private static final int circle_left_circle_margin_left = 48;
    /**
     * A dp offset added to the right slot's x position, which moves that slot 3 dp further left
     * than an exact mirror of the left slot.
     */
    private final int right_widget_align = -3;
    private static final int info_top_margin = 8;
    private static final int info_mid_margin = 3;

    private static final int circle_top_circle_margin_top = 48;
    private static final int INFO_DATA_MARGIN_TOP = 4;

    private static final int Text_info_icon_size = 20;

    private static final int TEXT_INFO_ICON_SIZE = 17;

    //Info Size
    private static final int INFO_RADIUS = 60;

    /**
     * A handler built on MyHandlerCallback. It serves both the minute-aligned second-time-zone
     * refresh and the delayed bitmap refresh after the face becomes visible. unInit clears every
     * pending message from it.
     */
    private final Handler mUpdateTimeHandler;

    private Paint mIconPaint;
    private Paint mInfoPaint;

    /**
     * Top-left corners of the left, right and top slots, in pixels. drawInfo writes them on every
     * draw, and getItemsInfo reads them to build tap rectangles, so they stay 0 until the first
     * draw with that slot layout.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private Bitmap mMonthBitmap, mWeekBitmap;
    private Bitmap mLeftDateBitmap, mRightDateBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mHourPointerBitmap, mMinutePointerBitmap;
    private Bitmap amBg, amHour, amMinute;

    private Bitmap mSecondPointerBitmap;
    private Bitmap mInfoBackground1Bitmap, mInfoBackground2Bitmap, mInfoBackground3Bitmap;
    private Bitmap mInterCenterBitmap;
    //number of color themes
    private static final int THEME_COUNT = 4;

    /**
     * Side length in pixels of every square info bitmap and slot tap rectangle. init sets it from
     * 60 dp, and it must be set before any slot bitmap is built.
     */
    private int mInfoLength;
    private int mInfoWidth;

    /**
     * One interactive bitmap and one ambient bitmap per slot number. Slot 1 is stored in the left
     * fields, slot 2 in the right fields and slot 3 in the bottom fields, as setOptBmp assigns
     * them. drawInformation chooses between the two bitmaps of a pair with mAmbient.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mLeftAmBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mRightAmBitmap;
    private Bitmap mBottomBitmap;
    private Bitmap mBottomAmBitmap;


    public Gravity_c() {
        this.mOptLeft_left = 0;
        this.mOptLeft_top = 0;
        this.mOptRight_left = 0;
        this.mOptRight_top = 0;
        this.mOptTop_left = 0;
        this.mOptTop_top = 0;
        // The handler is created here with no explicit Looper. It therefore binds to the Looper of
        // the thread that constructs this module.
        this.mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    }

    /**
     * Builds the resource name from the lower-cased localized weekday string, so a matching image
     * must exist for every weekday name that TimeUtils can return.
     */
    private Bitmap getWeekBmp() {
        String week = TimeUtils.getWeek(mContext).toLowerCase();
        return readBitMap("asus_watch_a_date_" + week);
    }

    private Bitmap getMonthNomBmp(String month) {
        return readBitMap("asus_watch_b_month_" + month);
    }

    private Bitmap getDateNomBmp(int date) {
        return readBitMap("asus_watch_b_date_nom" + date);
    }

    /**
     * Draws an icon glyph over a value line into a new transparent square bitmap. When an
     * air-pollution reading is present and air icons are enabled, it puts an extra icon bitmap to
     * the left of the text and centres the icon and text together as one unit.
     */
    private Bitmap getAirIconInfoBmp(String iconInfo, String infoData) {
        Bitmap bitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        //draw icon
        int x = mInfoLength / 2;
        // The glyph baseline sits 28 dp from the top, and the value baseline below is moved down
        // by another 20 dp, which equals the icon text size.
        int y = dp2px(mContext, 28);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        canvas.drawText(iconInfo, x, y, mIconPaint);
        //draw info
        y += dp2px(mContext, Text_info_icon_size);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        // A value of "-/-" or air icons switched off falls through to plain centred text with no
        // icon bitmap.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            // The "500+" value gets a text size 1 dp larger and a baseline 1 dp higher.
            if (air_pollution.equalsIgnoreCase("500+")) {
                mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size + 1));
                y -= dp2px(mContext, 1);
            }
            Rect outRect = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), outRect);
            // The combined width comes from the measured width of air_pollution plus the icon
            // width, and that combined width is centred on x. Example: x = 60, text width 30 and
            // icon width 20 give drawWidth 50 and left 35. The icon then covers 35 to 55, and the
            // text is centred at 35 + 25 + 10 = 70, so it spans 55 to 85.
            int drawWidth = outRect.width() + mPmIcon.getWidth();
            int left = x - drawWidth / 2;
            // The icon is centred vertically about a point above the baseline, found by
            // subtracting half of (icon height + 0.75 × the base data text size) from y.
            canvas.drawBitmap(mPmIcon, left, y - (mPmIcon.getHeight() +
                    (float) dp2px(mContext, Text_info_data_size) * 0.75f) / 2.0f, null);
            x = left + drawWidth / 2 + mPmIcon.getWidth() / 2;
        }
        canvas.drawText(infoData, x, y, mInfoPaint);
        return bitmap;
    }

    /**
     * Does the same layout as getAirIconInfoBmp, but draws mAmPmIcon so the ambient copy of the
     * slot uses its own pollution icon bitmap.
     */
    private Bitmap getAmAirIconInfoBmp(String iconInfo, String infoData) {
        Bitmap bitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        //draw icon
        int x = mInfoLength / 2;
        int y = dp2px(mContext, 28);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        canvas.drawText(iconInfo, x, y, mIconPaint);
        //draw info
        y += dp2px(mContext, Text_info_icon_size);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size + 1));
                y -= dp2px(mContext, 1);
            }
            Rect outRect = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), outRect);
            int drawWidth = outRect.width() + mAmPmIcon.getWidth();
            int left = x - drawWidth / 2;
            canvas.drawBitmap(mAmPmIcon, left, y - (mAmPmIcon.getHeight() +
                    (float) dp2px(mContext, Text_info_data_size) * 0.75f) / 2.0f, null);
            x = left + drawWidth / 2 + mAmPmIcon.getWidth() / 2;
        }
        canvas.drawText(infoData, x, y, mInfoPaint);
        return bitmap;
    }

    /**
     * Does the general icon-over-value layout. Unlike the air variant, it passes the value to
     * drawSingleInfo with a maximum width 10 dp narrower than the slot, so long values are fitted
     * inside the square.
     */
    private Bitmap getIconInfoBmp(String iconInfo, String infoData) {
        Bitmap bitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        //draw icon
        int x = mInfoLength / 2;
        int y = dp2px(mContext, 28);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        canvas.drawText(iconInfo, x, y, mIconPaint);

        //draw info
        y += dp2px(mContext, Text_info_icon_size);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        drawSingleInfo(canvas, infoData, x, y, mInfoLength - dp2px(mContext, 10),
                Text_info_data_size, mInfoPaint);
        return bitmap;
    }

    /**
     * Renders a short city name from mTimeZoneStr on the top line, and below it that zone's time
     * followed by an AM/PM glyph. The time text and the glyph are centred together as one unit.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        //draw city name
        String shortName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int x = mInfoLength / 2;
        int y = dp2px(mContext, 28);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        canvas.drawText(shortName, x, y, mInfoPaint);
        //draw time
        String timeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        // The time baseline goes 20 dp lower minus 4 px, which places it a little higher than the
        // value line in the other slot layouts.
        y += dp2px(mContext, Text_info_icon_size) - 4;
        int amPmIconTextSize = dp2px(mContext, Text_info_data_size);
        String amPmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(amPmIconTextSize);
        // From here on, only half the glyph text size is counted as the glyph's width. The glyph
        // paint itself keeps the full size.
        amPmIconTextSize /= 2;
        Rect textRect = new Rect();
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size - 2));
        mInfoPaint.getTextBounds(timeStr, 0, timeStr.length(), textRect);
        // Example: with x = 60, a text width of 50 and a halved glyph size of 17, totalWidth is
        // 67. drawStartX is 60 - 33 = 27, so the centre-aligned time is drawn at 52. The glyph
        // start is 33 + 60 = 93, and the glyph is centred at 93 - 8 = 85.
        int totalWidth = textRect.width() + amPmIconTextSize;
        int drawStartX = (int) ((float) x - (float) (totalWidth / 2));
        canvas.drawText(timeStr, drawStartX + (float) (textRect.width() / 2), y, mInfoPaint);
        int amPmStartX = (int) ((float) (totalWidth / 2) + (float) x);
        canvas.drawText(amPmIcon, amPmStartX - (float) (amPmIconTextSize / 2), y, mIconPaint);
        return bitmap;
    }

    /**
     * Supplies the shared complication renderer with one list per colour theme, each holding one
     * paint per slot that ConstValue reports for mId. Each paint is white with a white SRC_IN
     * colour filter, so bitmaps drawn with it are tinted white. The renderer also gets a vertical
     * layout, square bitmaps of mInfoLength, and the icon sizes and margin used in this layout.
     */
    private void initComplication() {
        ArrayList arrayList1 = new ArrayList();
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList arrayList2 = new ArrayList();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                //new and set paint for each complication
                Paint mInfoPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        TEXT_INFO_ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                // With SRC_IN, the filter keeps each source pixel's alpha and replaces its colour
                // with the paint colour.
                mInfoPaint.setColorFilter(new PorterDuffColorFilter(mInfoPaint.getColor(),
                        PorterDuff.Mode.SRC_IN));
                arrayList2.add(mInfoPaint);
            }
            arrayList1.add(arrayList2);
        }
        mNonAsusWidgetUIInfo.setPaintList(arrayList1);
        mNonAsusWidgetUIInfo.setAlignment(
                NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);

        //new and set this value for complication
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoLength);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoLength);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_info_icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 46));
    }

    @Override
    public void init(boolean ambientEnabled, String watchfaceModel) {
        // mInfoLength and both paints are set before super.init runs, and before initComplication,
        // which reads mInfoLength.
        mInfoLength = dp2px(mContext, 60);
        mIconPaint = newPaint(
                TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Text_info_icon_size, Color.WHITE, Paint.Align.CENTER);
        mInfoPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
        mSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");
        mInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3");
        mInterCenterBitmap = readBitMap("asus_watch_Pointer_center");
        amBg = readBitMap("asus_watch_bg_am");
        amHour = readBitMap("asus_watch_Pointer_hour_am");
        amMinute = readBitMap("asus_watch_Pointer_minute_am");
        //For Non Asus Widget UI !!! start
        super.init(ambientEnabled, watchfaceModel);
        initComplication();
        //For Non Asus Widget UI !!! end
    }

    @Override
    public void unInit() {
        // Pending messages are removed first, so that neither a delayed refreshBitmaps nor a
        // time-zone redraw runs after the bitmaps below are recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mWeekBitmap);
        recycleBmp(amBg);
        recycleBmp(amHour);
        recycleBmp(amMinute);
        //change date bitmap
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        // change month
        recycleBmp(mMonthBitmap);
        //Info bg change
        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);
        //recycle inter point bitmap
        recycleBmp(mInterCenterBitmap);

        recycleBmp(mLeftBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mBottomAmBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // After the paints are set to null, any draw or bitmap build would throw until init runs
        // again.
        mIconPaint = null;
        mInfoPaint = null;
        System.gc();
    }

    @Override
    public void onAmbientModeChanged(boolean ambientEnabled) {
        Log.d(TAG, "onAmbientModeChanged " + ambientEnabled);
        super.onAmbientModeChanged(ambientEnabled);
        // Only in low-bit ambient mode is anti-aliasing turned off for both text paints while
        // ambient and turned back on when leaving it. The integer i is simply the same flag as
        // antiAlias.
        if (this.mLowBitAmbient) {
            int i = 1;
            boolean antiAlias = !ambientEnabled;
            mIconPaint.setAntiAlias(antiAlias);
            Paint paint = this.mInfoPaint;
            if (ambientEnabled) {
                i = 0;
            }
            paint.setAntiAlias(i != 0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            // Any earlier pending refresh is removed, so quick visibility toggles lead to a single
            // refreshBitmaps call 50 ms after the last change to visible.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // On hide, only the minute-aligned time-zone updates stop. A delayed refresh that is
            // already queued still runs.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The day of month is drawn as two separate digit images for the left and right positions.
        // The month image is chosen by the lower-cased localized month name.
        this.mLeftDateBitmap = this.getDateNomBmp(TimeUtils.getDay().getLeft_date());
        this.mRightDateBitmap = this.getDateNomBmp(TimeUtils.getDay().getRight_date());
        this.mMonthBitmap = this.getMonthNomBmp(TimeUtils.getMonth(this.mContext).toLowerCase());
        this.mWeekBitmap = this.getWeekBmp();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // mColor selects one of THEME_COUNT (4) background and hand sets. Any other value falls
        // back to the same images as theme 2.
        switch (mColor) {
            case 0:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_blue");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_blue");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_blue");
                break;
            case 1:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_yellow");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_yellow");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_yellow");
                break;
            case 2:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_black");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_black");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_black");
                break;
            case 3:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_puple");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_puple");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_puple");
                break;
            default:
                mBackgroundBitmap = readBitMap("asus_watch_a5_bg_black");
                mHourPointerBitmap = readBitMap("asus_watch_a5_pointer_hour_black");
                mMinutePointerBitmap = readBitMap("asus_watch_a5_pointer_minute_black");
        }
    }

    /**
     * Fills slot i (1 to 3) from its option string. The options are a second time zone, air
     * pollution, a complication when the platform supports the newer complication feature, or an
     * icon and value pair otherwise. The result is always an interactive and ambient pair stored
     * through setOptBmp.
     */
    private void RefreshBitmapDetail(String str, int i) {
        String iconFromOption = getIconFromOption(str);
        String valueFromOption = getValueFromOption(str);
        // Choosing a second time zone also starts the minute-aligned update chain. The first
        // message is sent right away, and the callback then reschedules itself.
        if ("Second time zone".equals(str)) {
            setOptBmp(i, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
            this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            this.mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(str)) {
            setOptBmp(i, getAirIconInfoBmp(iconFromOption, valueFromOption),
                    getAmAirIconInfoBmp(iconFromOption, valueFromOption));
        } else if (getIsSupportWear20Feature()) {
            // Complications are read at index i - 1. A slot with no drawing info or no current
            // data gets a blank transparent square of 60 dp, so it shows nothing but still has a
            // bitmap to draw.
            if (mDrawingInfoArrayList.size() > i - 1) {
                ComplicationData data = getComplicationData().get(
                        mDrawingInfoArrayList.get(i - 1).getComplicationId());
                if (data != null) {
                    // The slot's own icon and text are drawn with the standard layout, while other
                    // providers' data goes through getNonAsusBitmap with the shared renderer set
                    // up in initComplication.
                    if (getIsASUSWidget(i - 1)) {
                        setOptBmp(
                                i, getIconInfoBmp(getAsusIconString(i - 1),
                                        getAsusInfoString(i - 1)), getIconInfoBmp(
                                        getAsusIconString(i - 1), getAsusInfoString(i - 1)));
                    } else {
                        setOptBmp(i, getNonAsusBitmap(i - 1), getNonAsusBitmap(i - 1));
                    }
                } else {
                    setOptBmp(i, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                                    dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                                    dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(i, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                                dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444),
                        Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS),
                                dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444));
            }
        } else {
            setOptBmp(i, getIconInfoBmp(iconFromOption, valueFromOption),
                    getIconInfoBmp(iconFromOption, valueFromOption));
        }
    }

    @Override
    public void refreshBitmaps() {
        // Only slot counts 1 to 3 build bitmaps. Any other value, including 0, leaves the slot
        // bitmaps unchanged.
        if (this.mInfoNum == 1) {
            RefreshBitmapDetail(this.mOpt1, 1);
        } else if (this.mInfoNum == 2) {
            RefreshBitmapDetail(this.mOpt1, 1);
            RefreshBitmapDetail(this.mOpt2, 2);
        } else if (this.mInfoNum == 3) {
            RefreshBitmapDetail(this.mOpt1, 1);
            RefreshBitmapDetail(this.mOpt2, 2);
            RefreshBitmapDetail(this.mOpt3, 3);
        }
    }

    @Override
    public int getFreshTime() {
        // Redraw interval in milliseconds: once per second when TimeUtils reports tick mode,
        // otherwise every 100 ms.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    /**
     * Slot numbers other than 1, 2 or 3 are ignored and nothing is stored.
     */
    private void setOptBmp(int infoID, Bitmap bmp, Bitmap amBmp) {
        if (infoID == 1) {
            mLeftBitmap = bmp;
            mLeftAmBitmap = amBmp;
        } else if (infoID == 2) {
            mRightBitmap = bmp;
            mRightAmBitmap = amBmp;
        } else if (infoID == 3) {
            mBottomBitmap = bmp;
            mBottomAmBitmap = amBmp;
        }
    }

    private ItemRectInfo createItemRectInfo(int left, int top) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // Every slot tap area is a square of mInfoLength whose top-left corner is at (left, top).
        itemRectInfo.rect = new Rect(left, top, this.mInfoLength + left, this.mInfoLength + top);
        return itemRectInfo;
    }

    /**
     * This variant is for complications. The item type is UNKNOWN and the tap goes to the
     * complication's PendingIntent, which may be null.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = createItemRectInfo(left, top);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * This variant is for built-in options. The item type is taken from the option string.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo itemRectInfo = createItemRectInfo(left, top);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Lists tap areas: the date first, then one per slot using the corners drawInfo last recorded,
     * and the weekday image in the same layouts where drawInfo draws it (slot counts 0 and 2). It
     * reads mBackgroundBitmap and the date and week bitmaps, so the colour and date refreshes must
     * have run first.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRects = new ArrayList<>();
        int dateWidth = dp2px(mContext, INFO_RADIUS);
        // The date area is 60 dp wide, centred on the background width, with its top at 162 dp.
        // Its height is the digit image height plus 10 dp.
        int left = this.mBackgroundBitmap.getWidth() / 2 - (dateWidth / 2);
        int top = dp2px(mContext, 162);
        itemRects.add(createDateItemRectInfo(left, top, dateWidth,
                this.mLeftDateBitmap.getHeight() + dp2px(mContext, 10)));
        if (this.mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                itemRects.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top,
                        getInfoAction(1)));
            } else {
                itemRects.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top,
                        this.mOpt1));
            }
        } else if (this.mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemRects.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top,
                        getInfoAction(1)));
                itemRects.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top,
                        getInfoAction(2)));
            } else {
                itemRects.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top,
                        this.mOpt1));
                itemRects.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top,
                        this.mOpt2));
            }
        } else if (this.mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemRects.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top,
                        getInfoAction(1)));
                itemRects.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top,
                        getInfoAction(2)));
                itemRects.add(createItemRectInfo(this.mOptTop_left, this.mOptTop_top,
                        getInfoAction(3)));
            } else {
                itemRects.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top,
                        this.mOpt1));
                itemRects.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top,
                        this.mOpt2));
                itemRects.add(createItemRectInfo(this.mOptTop_left, this.mOptTop_top,
                        this.mOpt3));
            }
        }
        // The weekday area is 40 dp wide with its top at 65 dp. That is 5 dp above where drawWeek
        // places the image, and the area is 10 dp taller than the image.
        if (this.mInfoNum == 0 || this.mInfoNum == 2) {
            int weekWidth = dp2px(mContext, 40);
            int weekLeft = this.mBackgroundBitmap.getWidth() / 2 - (weekWidth / 2);
            int weekTop = dp2px(mContext, 65);
            itemRects.add(createDateItemRectInfo(weekLeft, weekTop, weekWidth,
                    this.mWeekBitmap.getHeight() + dp2px(mContext, 10)));
        }
        return itemRects;
    }

    private void drawWeek(Canvas canvas, int width) {
        // Centres the weekday image horizontally on the canvas, with its top WEEK_TOP_MARGIN dp
        // from the top edge.
        int x = width / 2 - this.mWeekBitmap.getWidth() / 2;
        int y = dp2px(mContext, WEEK_TOP_MARGIN);
        canvas.drawBitmap(this.mWeekBitmap, x, y, null);
    }

    /**
     * Each slot count has its own overlay: the weekday image alone, one centred top slot, left and
     * right slots with the weekday, or left, right and top slots. Each drawn slot's corner is
     * saved for getItemsInfo.
     */
    private void drawInfo(Canvas canvas) {
        int width = canvas.getWidth();
        if (this.mInfoNum == 0) {
            drawWeek(canvas, width);
        } else if (this.mInfoNum == 1) {
            canvas.drawBitmap(this.mInfoBackground1Bitmap, 0.0f, 0.0f, null);
            // The single slot is centred horizontally on the background width, and its top is at
            // the same 48 dp used as the left margin in the other layouts.
            int x = this.mBackgroundBitmap.getWidth() / 2 - (this.mInfoLength / 2);
            int y = dp2px(mContext, circle_left_circle_margin_left);

            drawInformation(x, y, canvas, 1);

            // The positions are stored after drawing, so tap areas follow the layout of the most
            // recent frame.
            this.mOptLeft_left = x;
            this.mOptLeft_top = y;
        } else if (this.mInfoNum == 2) {
            canvas.drawBitmap(this.mInfoBackground2Bitmap, 0.0f, 0.0f, null);

            drawWeek(canvas, width);
            // The side slots sit 48 dp from the left edge and are centred vertically on half the
            // background's width. info_top_margin / 8 is integer division, giving 1, so they are
            // raised 1 dp.
            int leftX = dp2px(mContext, circle_left_circle_margin_left);
            int leftY = this.mBackgroundBitmap.getWidth() / 2 -
                    (mInfoLength / 2) - dp2px(mContext, info_top_margin / 8);

            drawInformation(leftX, leftY, canvas, 1);

            this.mOptLeft_left = leftX;
            this.mOptLeft_top = leftY;

            // The right slot mirrors the left one: it is placed 48 dp plus mInfoLength in from the
            // right edge, then moved by right_widget_align (-3 dp).
            int rightX = (this.mBackgroundBitmap.getWidth() - dp2px(mContext, 48) - mInfoLength) +
                    dp2px(mContext, right_widget_align);
            int rightY = this.mBackgroundBitmap.getWidth() / 2 -
                    (mInfoLength / 2) - dp2px(mContext, info_top_margin / 8);

            drawInformation(rightX, rightY, canvas, 2);

            this.mOptRight_left = rightX;
            this.mOptRight_top = rightY;
        } else if (this.mInfoNum == 3) {
            canvas.drawBitmap(this.mInfoBackground3Bitmap, 0.0f, 0.0f, null);
            int leftX = dp2px(mContext, circle_left_circle_margin_left);
            int leftY = this.mBackgroundBitmap.getWidth() / 2 -
                    (mInfoLength / 2) - dp2px(mContext, info_top_margin / 8);

            drawInformation(leftX, leftY, canvas, 1);

            this.mOptLeft_left = leftX;
            this.mOptLeft_top = leftY;

            int rightX = (this.mBackgroundBitmap.getWidth() - dp2px(mContext, 48) - mInfoLength) +
                    dp2px(mContext, right_widget_align);
            int rightY = this.mBackgroundBitmap.getWidth() / 2 -
                    (mInfoLength / 2) - dp2px(mContext, info_top_margin / 8);

            drawInformation(rightX, rightY, canvas, 2);

            this.mOptRight_left = rightX;
            this.mOptRight_top = rightY;

            // Slot 3 is drawn at the top, centred horizontally, even though it is stored in the
            // bottom bitmap fields.
            int topX = this.mBackgroundBitmap.getWidth() / 2 - (this.mInfoLength / 2);
            int topY = dp2px(mContext, circle_left_circle_margin_left);

            drawInformation(topX, topY, canvas, 3);

            this.mOptTop_left = topX;
            this.mOptTop_top = topY;
        }
    }

    /**
     * Draws the ambient or interactive bitmap for a slot according to mAmbient. An optNum outside
     * 1 to 3 draws nothing.
     */
    private void drawInformation(float x, float y, Canvas canvas, int optNum) {
        if (optNum == 1) {
            canvas.drawBitmap(this.mAmbient ? this.mLeftAmBitmap : this.mLeftBitmap, x, y, null);
        } else if (optNum == 2) {
            canvas.drawBitmap(this.mAmbient ? this.mRightAmBitmap : this.mRightBitmap, x, y, null);
        } else if (optNum == 3) {
            canvas.drawBitmap(this.mAmbient ? this.mBottomAmBitmap : this.mBottomBitmap, x, y, null);
        }
    }

    /**
     * Lays out the two day digits and the month name in a row that is centred as a group, with a
     * gap of MONTH_LEFT_MARGIN pixels (not dp) before the month. Example: on a 400 px canvas,
     * digits 20 px each and a month 60 px wide give a total of 104 and a start x of 148. The month
     * then starts at 148 + 40 + 4 = 192.
     */
    private void drawDate(Canvas canvas) {
        int dateOffsetTop = dp2px(mContext, DAY_TOP_MARGIN);
        int dateOffsetLeft = canvas.getWidth() / 2 -
                (mLeftDateBitmap.getWidth() + mRightDateBitmap.getWidth() +
                        mMonthBitmap.getWidth() + MONTH_LEFT_MARGIN) / 2;

        canvas.drawBitmap(mLeftDateBitmap, dateOffsetLeft, dateOffsetTop, null);
        canvas.drawBitmap(mRightDateBitmap, dateOffsetLeft +
                mLeftDateBitmap.getWidth(), dateOffsetTop, null);
        canvas.drawBitmap(mMonthBitmap, dateOffsetLeft + mLeftDateBitmap.getWidth() +
                mRightDateBitmap.getWidth() + MONTH_LEFT_MARGIN, dateOffsetTop, null);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawBitmap(this.mBackgroundBitmap, 0.0f, 0.0f, null);
    }

    /**
     * The background, date, slots and hour and minute hands go into the shared reuse bitmap, and
     * only when getIsEnableUpdateReuseView allows a rebuild for this size. Otherwise the cached
     * image is copied unchanged.
     */
    private void drawInteractiveViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        if (getIsEnableUpdateReuseView(width, height)) {
            drawBackground(this.reuseViewCanvas);
            drawDate(this.reuseViewCanvas);
            // In screenshot mode the slots are left out of the cached layer.
            if (!getIsScreenShotModeEnabled()) {
                drawInfo(this.reuseViewCanvas);
            }
            drawPointer(this.reuseViewCanvas, this.mHourPointerBitmap, TimeUtils.getHrRot(),
                    centerX, centerY);
            drawPointer(this.reuseViewCanvas, this.mMinutePointerBitmap, TimeUtils.getMinRot(),
                    centerX, centerY);
        }
        canvas.drawBitmap(this.reuseViewBitmap, 0.0f, 0.0f, null);
        // The second hand and centre cap are drawn straight onto the canvas every frame, on top of
        // the cached layer, so they stay current between cache rebuilds.
        drawPointer(canvas, this.mSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        canvas.drawBitmap(this.mInterCenterBitmap,
                centerX - this.mInterCenterBitmap.getWidth() / 2,
                centerY - this.mInterCenterBitmap.getHeight() / 2, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        drawInteractiveViewNoBg(canvas);
    }

    /**
     * The ambient frame draws the date, the slots (using their ambient bitmaps through mAmbient),
     * and the ambient hour and minute hands, with no second hand and no cache.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = ((float) width) / 2.0f;
        float centerY = ((float) height) / 2.0f;
        drawDate(canvas);
        drawInfo(canvas);
        drawPointer(canvas, this.amHour, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, this.amMinute, TimeUtils.getMinRot(), centerX, centerY);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient background is drawn first because drawAmbientViewNoBg paints no background
        // of its own.
        canvas.drawBitmap(this.amBg, 0.0f, 0.0f, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int AmTimesPeeCollect) {
    }

    /**
     * Looks up the complication data by the provider key at index optIndex - 1 and returns its tap
     * action, or null when that key has no data.
     */
    private PendingIntent getInfoAction(int optIndex) {
        ComplicationData data = getComplicationData().get(
                getProviderInfo().keyAt(optIndex - 1));
        return data != null ? data.getTapAction() : null;
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int peekNum) {
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first slot, in order 1, 2, 3, whose option is "Second time zone" is rebuilt on
        // each ambient tick. The same time-zone bitmap serves as both the interactive and the
        // ambient copy.
        if (this.mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (this.mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (this.mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onActiveTimeTick() {
    }

    /**
     * Handles two messages. One rebuilds the second-time-zone slot and schedules the next rebuild
     * at the next whole minute while the face is visible. The other performs the delayed
     * refreshBitmaps after the face becomes visible.
     */
    private class MyHandlerCallback implements Handler.Callback {
        private MyHandlerCallback() {
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME:
                    if (Gravity_c.this.mOpt1.equals("Second time zone")) {
                        Gravity_c.this.setOptBmp(
                                1, Gravity_c.this.getTimeZoneInfoBitmap(),
                                Gravity_c.this.getTimeZoneInfoBitmap());
                    } else if (Gravity_c.this.mOpt2.equals("Second time zone")) {
                        Gravity_c.this.setOptBmp(2, Gravity_c.this.getTimeZoneInfoBitmap(),
                                Gravity_c.this.getTimeZoneInfoBitmap());
                    } else if (Gravity_c.this.mOpt3.equals("Second time zone")) {
                        Gravity_c.this.setOptBmp(3, Gravity_c.this.getTimeZoneInfoBitmap(),
                                Gravity_c.this.getTimeZoneInfoBitmap());
                    }
                    // reschedule at the start of the next minute while visible
                    if (Gravity_c.this.mVisible) {
                        // The delay runs to the next minute boundary: with now % 60000 = 42500,
                        // delayMs is 17500. The old message is removed first, so only one update
                        // is ever queued.
                        long delayMs =
                                Gravity_c.INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS -
                                System.currentTimeMillis() %
                                Gravity_c.INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS;
                        Gravity_c.this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        Gravity_c.this.mUpdateTimeHandler.sendEmptyMessageDelayed(
                                MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                // This message comes only from onVisibilityChanged, which sends it 50 ms after the
                // face becomes visible.
                case DELAY_INIT_RES_MSG:
                    Gravity_c.this.refreshBitmaps();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

}

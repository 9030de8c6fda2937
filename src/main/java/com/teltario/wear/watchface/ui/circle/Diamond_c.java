/*
 * A Wear OS analog watch face module. It draws a background, the date as two digit bitmaps over a
 * weekday bitmap, up to three info slots, and hour, minute and second hands with shadows. init
 * loads the bitmaps and paints. refreshBitmaps renders each slot into a square bitmap kept through
 * setOptBmp, and drawInfo draws those bitmaps and records where each one went. getItemsInfo builds
 * tap rectangles from those recorded positions, so it depends on an earlier draw. A Handler runs a
 * delayed slot refresh after the face becomes visible, and a once-a-minute refresh while a slot
 * shows a second time zone; unInit cancels both before recycling bitmaps.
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
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.WidgetData;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Fields are shared between the lifecycle hooks, the draw path and the handler, all reached
 * through the overrides below.
 */
public class Diamond_c extends WatchFaceModuleBase {

    private static final String TAG = "Diamond";
    /**
     * Used only as a Handler message code, not as a duration; the actual delay of 50 is set in
     * onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    /**
     * One minute in milliseconds; the handler uses it to schedule the next time-zone refresh on
     * the next whole-minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;

    /**
     * Used as the full side of each square slot bitmap and tap rectangle, not halved as a radius
     * would be.
     */
    private static final int INFO_RADIUS = 78;//dp
    /**
     * Passed to newPaint as a size and also scaled through dp2px as a vertical offset inside slot
     * bitmaps.
     */
    private static final int Icon_size = 22;//sp
    private static final int Text_size = 17;//sp
    private static final int INFO_top_margin = 13;//dp
    private static final int INFO_mid_margin = 10;//dp
    private static final int INFO_DATA_MARGIN_TOP = 4;//dp
    private static final int DATE_WEEK_MID_MARGIN = 2;//dp
    private static final int CIRCLE3_TOP_MARGIN1 = 38;//dp
    private static final int CIRCLE1_LEFT_MARGIN = 36;//dp
    private static final int CIRCLE1_TOP_MARGIN = 104;//dp
    private static final int ICON_SIZE = 28;
    private static final int DATE_TOP_MARGIN = 186;//dp

    //Resource bitmap
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;

    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;

    private Bitmap mInfoBkg1Bitmap;
    private Bitmap mInfoBkg2Bitmap;
    private Bitmap mInfoBkg3Bitmap;

    private Bitmap mAmInfoBkg1Bitmap;
    private Bitmap mAmInfoBkg2Bitmap;
    private Bitmap mAmInfoBkg3Bitmap;

    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;
    private Bitmap mWeekBmp;

    private Bitmap mPointerMovementBitmap;
    private Bitmap mSecondShadowBitmap;
    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;

    //secondTimeZone
    private Bitmap mLittleHourBmp;
    private Bitmap mLittleMinuteBmp;

    //paint
    private Paint mIconPaint;
    private Paint mTextPaint;

    /**
     * Side of every slot bitmap and slot tap rectangle in pixels; set first in init because
     * everything that builds slot bitmaps reads it.
     */
    private int mInfoLength;

    /**
     * Holds the same value as mInfoLength but is only handed to the non-ASUS widget layout in
     * initComplication.
     */
    private int mInfoWidth;

    /**
     * Slot 1 goes to the left bitmap, slot 2 to the right one and slot 3 to the bottom one, as
     * setOptBmp assigns them.
     */
    private Bitmap mOptLeftBmp = null;
    private Bitmap mOptRightBmp = null;
    private Bitmap mOptBottomBmp = null;

    private Bitmap mAmOptLeftBmp = null;
    private Bitmap mAmOptRightBmp = null;
    private Bitmap mAmOptBottomBmp = null;

    /**
     * Written by drawInfo on each draw and read by getItemsInfo; they stay at 0 until the first
     * drawInfo call.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Tap rectangle for complication mode: its type is set to UNKNOWN and the complication's tap
     * action, possibly null, goes with it.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent tapAction) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        rectInfo.rect = new Rect(left, top, left + dp2px(mContext, INFO_RADIUS), top + dp2px(mContext, INFO_RADIUS));
        rectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        rectInfo.tapAction = tapAction;
        return rectInfo;
    }

    /**
     * Tap rectangle for built-in options: the type comes from the option string and no tap action
     * is set.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        rectInfo.rect = new Rect(left, top, left + mInfoLength, top + mInfoLength);
        rectInfo.type = ItemRectInfo.option2ItemType(option);
        return rectInfo;
    }

    @Override
    public void init(boolean addWeatherWatcher, String path) {
        // Must run before initComplication and before any slot bitmap is built, since both read
        // this length.
        mInfoLength = dp2px(mContext, INFO_RADIUS);

        //bmp
        mBackgroundBitmap = readBitMap("asus_watch_39_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");

        mInfoBkg1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBkg2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBkg3Bitmap = readBitMap("asus_watch_bg_info_3");

        mLittleHourBmp = readBitMap("asus_watch_Pointer_little_hour");
        mLittleMinuteBmp = readBitMap("asus_watch_Pointer_little_minute");

        mPointerMovementBitmap = readBitMap("asus_watch_Pointer_center");
        mHourShadowBitmap = readBitMap("asus_watch_Pointer_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_Pointer_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_Pointer_second_shadow");

        mAmBackgroundBitmap = readBitMap("asus_watch_39_bg_am");
        mAmInfoBkg1Bitmap = readBitMap("asus_watch_bg_info_1");
        mAmInfoBkg2Bitmap = readBitMap("asus_watch_bg_info_2");
        mAmInfoBkg3Bitmap = readBitMap("asus_watch_bg_info_3");

        //paint
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.SANS_SERIF, Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        // Must be set before initComplication, which passes it as the widget bitmap width and
        // height.
        mInfoWidth = dp2px(mContext, INFO_RADIUS);

        initComplication();

        // Called last, once every field this class sets up is ready.
        super.init(addWeatherWatcher, path);
    }

    @Override
    public void unInit() {
        // Pending messages go first, so a queued refresh cannot draw the small time-zone hands or
        // read paints after they are recycled or cleared below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        //bmp
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mPointerMovementBitmap);

        recycleBmp(mInfoBkg1Bitmap);
        recycleBmp(mInfoBkg2Bitmap);
        recycleBmp(mInfoBkg3Bitmap);

        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);
        recycleBmp(mWeekBmp);

        recycleBmp(mLittleHourBmp);
        recycleBmp(mLittleMinuteBmp);

        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmInfoBkg1Bitmap);
        recycleBmp(mAmInfoBkg2Bitmap);
        recycleBmp(mAmInfoBkg3Bitmap);

        recycleBmp(mHourShadowBitmap);
        recycleBmp(mMinuteShadowBitmap);
        recycleBmp(mSecondShadowBitmap);

        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);

        recycleBmp(mAmOptBottomBmp);
        recycleBmp(mAmOptLeftBmp);
        recycleBmp(mAmOptRightBmp);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        //paint
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void onAmbientTimeTick() {

        // Only the first slot set to a second time zone is refreshed, checked in the order 1, 2,
        // 3. mOpt1 to mOpt3 must be non-null because equals is called on them.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
        }
    }

    /**
     * Refresh date related bitmaps: date and week
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        // TimeUtils.getDay is read once per digit. The weekday name is lowercased to form the
        // asset name, so a weekday string of "Mon" would read "week/asus_watch_week_mon".
        mLeftDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateNom(TimeUtils.getDay().getRight_date());
        mWeekBmp = getWeekBmp(TimeUtils.getWeek(mContext).toLowerCase());

    }

    private Bitmap getDateNom(int str) {
        // The int is appended directly to the name, so 3 reads "num/asus_watch_date_nom3".
        return readBitMap("num/" + "asus_watch_date_nom" + str);
    }

    private Bitmap getWeekBmp(String str) {
        return readBitMap("week/" + "asus_watch_week_" + str);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The background is drawn unscaled at the origin, so the bitmap's own size sets the area
        // it covers.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Shares the drawing path with the interactive view; drawInterNoBg checks mAmbient to
        // leave out the second hand and its shadow.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int density) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int density) {

    }

    /**
     * Order matters: date and slots first, then every shadow before any hand so the hands cover
     * them, and the centre cap last so it sits on top.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawDate(canvas);
        // In screenshot mode the slots are skipped, so the recorded slot positions keep their
        // earlier values.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
        //centre Point
        float centreX = canvas.getWidth() / 2f;
        float centreY = canvas.getHeight() / 2f;
        float angleMin = TimeUtils.getMinRot();
        float angleHr = TimeUtils.getHrRot();
        float angleSec = TimeUtils.getSecRot();
        if (!mAmbient) {
            // The second hand and its shadow are drawn only outside ambient mode.
            drawPointerShadow(canvas, mSecondShadowBitmap, angleSec, centreX, centreY, dp2px(mContext, 3), null);
        }
        drawPointerShadow(canvas, mHourShadowBitmap, angleHr, centreX, centreY, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mMinuteShadowBitmap, angleMin, centreX, centreY, dp2px(mContext, 3), null);
        drawPointer(canvas, mInteractiveHourPointerBitmap, angleHr, centreX, centreY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, angleMin, centreX, centreY);
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, angleSec, centreX, centreY);
        }
        // Integer division centres the cap; on a 400-wide canvas a 31-wide cap starts at 200 - 15
        // = 185.
        canvas.drawBitmap(mPointerMovementBitmap, canvas.getWidth() / 2 - mPointerMovementBitmap.getWidth() / 2, canvas.getHeight() / 2 - mPointerMovementBitmap.getHeight() / 2, null);
    }

    private void drawDate(Canvas canvas) {
        //centre Point
        int centreX = canvas.getWidth() / 2;
        int topY = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mLeftDateBmp, centreX - mLeftDateBmp.getWidth(), topY, null);
        canvas.drawBitmap(mRightDateBmp, centreX, topY, null);

        canvas.drawBitmap(mWeekBmp, centreX - mWeekBmp.getWidth() / 2, topY + mLeftDateBmp.getHeight(), null);
    }

    private void drawInfo(Canvas canvas) {
        // A count of 0, or any value above 3, draws no slots.
        if (mInfoNum == 0) {
            //no Option
        } else if (mInfoNum == 1) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBkg1Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBkg1Bitmap, 0, 0, null);
            }
            // A single slot goes to the top-centre position, but it uses the left bitmap and
            // records its position in the left fields. The halving is integer arithmetic done
            // before the conversion to float.
            float left = canvas.getWidth() / 2 - mInfoLength / 2;
            float top = dp2px(mContext, CIRCLE3_TOP_MARGIN1);

            canvas.drawBitmap(mOptLeftBmp, left, top, null);

            mOptLeft_left = (int) left;
            mOptLeft_top = (int) top;

        } else if (mInfoNum == 2) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBkg2Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBkg2Bitmap, 0, 0, null);
            }
            float left_left = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float left_top = dp2px(mContext, CIRCLE1_TOP_MARGIN);

            canvas.drawBitmap(mOptLeftBmp, left_left, left_top, null);

            mOptLeft_left = (int) left_left;
            mOptLeft_top = (int) left_top;


            // Mirrors the left slot: canvas width minus slot side minus the same margin. With a
            // 400 px canvas, a 150 px slot and a 70 px margin, right_left is 180.
            float right_left = (float) canvas.getWidth() - mInfoLength - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float right_top = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptRightBmp, right_left, right_top, null);

            mOptRight_left = (int) right_left;
            mOptRight_top = (int) right_top;
        } else if (mInfoNum == 3) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBkg3Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBkg3Bitmap, 0, 0, null);
            }

            float left_left = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float left_top = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, left_left, left_top, null);

            mOptLeft_left = (int) left_left;
            mOptLeft_top = (int) left_top;

            float right_left = (float) canvas.getWidth() - mInfoLength - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float right_top = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            canvas.drawBitmap(mOptRightBmp, right_left, right_top, null);

            mOptRight_left = (int) right_left;
            mOptRight_top = (int) right_top;

            // The slot 3 bitmap is drawn at the same top-centre position as the single-slot case,
            // and its position is stored in the top fields.
            float bottom_left = canvas.getWidth() / 2 - mInfoLength / 2;
            float bottom_top = dp2px(mContext, CIRCLE3_TOP_MARGIN1);
            canvas.drawBitmap(mOptBottomBmp, bottom_left, bottom_top, null);

            mOptTop_left = (int) bottom_left;
            mOptTop_top = (int) bottom_top;

        }
    }

    /**
     * Draws the icon glyph near the top and the value below it. When a pollution reading is
     * present and the air icon is enabled, the PM icon and the value are centred together as one
     * group. With x 75, a 20 px icon and 40 px of text, the group is 60 wide, the icon starts at
     * 45, and the text centre moves to 45 + 30 + 10 = 85.
     */
    private Bitmap getAirIconInfoBmp(String icon, String value) {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int x = mInfoLength / 2;
        int y = dp2px(mContext, INFO_top_margin);
        // The baseline lands at the same height as the value line in the plain two-argument
        // getIconInfoBmp: top margin plus 32 plus the text size, all scaled.
        int value_y = y + dp2px(mContext, 32) + dp2px(mContext, Text_size);
        canvas.drawText(icon, x, y + dp2px(mContext, Icon_size), mIconPaint);

        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect boundsRect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), boundsRect);
            int airValueWidth = mPmIcon.getWidth() + boundsRect.width();
            int iconLeft = x - airValueWidth / 2;
            Bitmap pmBitmap = mPmIcon;
            // The icon's top is raised above the baseline by half of an icon height plus 0.75 of
            // the scaled text size.
            float pmBitmpTop = value_y - (mAmPmIcon.getHeight() + 0.75f * dp2px(mContext, Text_size)) / 2.0f;
            canvas.drawBitmap(pmBitmap, iconLeft, pmBitmpTop, null);
            x = iconLeft + airValueWidth / 2 + mPmIcon.getWidth() / 2;
        }
        
        canvas.drawText(value, x, value_y, mTextPaint);

        return bmp;
    }

    /**
     * Ambient variant of the air slot: the value baseline sits 49 scaled units below the top
     * margin, and the PM icon comes from mAmPmIcon.
     */
    private Bitmap getAmAirIconInfoBmp(String icon, String value) {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int x = mInfoLength / 2;
        int y = dp2px(mContext, INFO_top_margin);

        int value_y = y + dp2px(mContext, 49);

        canvas.drawText(icon, x, y + dp2px(mContext, Icon_size), mIconPaint);

        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect boundsRect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), boundsRect);
            int airValueWidth = mAmPmIcon.getWidth() + boundsRect.width();
            int iconLeft = x - airValueWidth / 2;
            Bitmap pmBitmap = mAmPmIcon;
            float pmBitmpTop = value_y - (mAmPmIcon.getHeight() + 0.75f * dp2px(mContext, Text_size)) / 2.0f;
            canvas.drawBitmap(pmBitmap, iconLeft, pmBitmpTop, null);
            x = iconLeft + airValueWidth / 2 + mPmIcon.getWidth() / 2;
        }
        
        canvas.drawText(value, x, value_y, mTextPaint);

        return bmp;
    }

    /**
     * Both lines are centred on x because both paints use CENTER alignment. The icon baseline sits
     * at the top margin plus the icon size, and the value baseline at the top margin plus 32 plus
     * the text size.
     */
    private Bitmap getIconInfoBmp(String icon, String value) {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int x = mInfoLength / 2;
        int y = dp2px(mContext, INFO_top_margin);
        int value_y = y + dp2px(mContext, 32);

        int icon_y = y + dp2px(mContext, Icon_size);
        canvas.drawText(icon, x, icon_y, mIconPaint);

        canvas.drawText(value, x, value_y + dp2px(mContext, Text_size), mTextPaint);

        return bmp;
    }

    /**
     * slot is 1-based and becomes a 0-based index into mDrawingInfoArrayList. Without Wear 2.0
     * support the option's icon and value are drawn. With it, the complication data decides the
     * result and the icon and value arguments are not used.
     */
    private Bitmap getIconInfoBmp(int slot, String icon, String value) {
        Bitmap bmp;
        if (!getIsSupportWear20Feature()) {
            bmp = getIconInfoBmp(icon, value);
        } else {
            // Guards the get call: for slot 3 with two entries, 2 > 2 fails and the method falls
            // through to a blank bitmap.
            if (mDrawingInfoArrayList.size() > slot - 1) {
                ComplicationDrawingInfo complicationDrawingInfo = mDrawingInfoArrayList.get(slot - 1);
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(slot - 1).getComplicationId());
                if (complicationData != null) {
                    // A TYPE_NON_ASUS provider is rendered by getNonAsusBitmap. A TYPE_ASUS
                    // provider gets its icon from its label name and its text from the first line
                    // of its widget data.
                    if (complicationDrawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        return getNonAsusBitmap(slot - 1);
                    } else if (complicationDrawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        String iconText = getIconFromProviderLabelName(complicationDrawingInfo.getProviderLabelName(), mContext);
                        String valueText = WidgetData.getWidgetData(complicationData, mContext).getFirstLineString();
                        return getIconInfoBmp(iconText, valueText);
                    }
                }
            }
            // Reached when there is no drawing info, no data yet, or another provider type; the
            // result is an empty ARGB_4444 bitmap of slot size.
            bmp = Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444);
        }

        return bmp;
    }

    /**
     * Renders the second time zone: AM or PM above the centre, a short zone name below it, and
     * small hour and minute hands turned about the bitmap centre.
     */
    private Bitmap getTimeZoneInfoBitmap() {

        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int centreX = mInfoLength / 2;
        int centreY = mInfoLength / 2;

        // centreX stands in for the vertical centre here, which holds because the bitmap is
        // square.
        float type_y = centreX + dp2px(mContext, 22);
        float amPm_y = centreX - dp2px(mContext, 8);

        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), centreX, type_y, mTextPaint);

        //am or pm
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), centreX, amPm_y, mTextPaint);
        //pointer
        float angle_hr = TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr);
        float angle_min = TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr);

        drawPointer(canvas, mLittleHourBmp, angle_hr, centreX, centreY);

        drawPointer(canvas, mLittleMinuteBmp, angle_min, centreX, centreY);

        return bmp;

    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils.getIsTick is true and 100 otherwise, a tenfold difference in
        // refresh period.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Removing before posting merges quick visibility toggles into one refreshBitmaps call 50
        // later. Hiding stops the minute loop, which also checks mVisible before it reschedules.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off on entering ambient mode and
        // back on when leaving; the complication paints from initComplication are not touched.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }

    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();

        // The date rectangle starts at the date's top margin. Its width is the wider of the
        // weekday and the two digits together; for example, digits 30 + 30 and a weekday of 80
        // give 80. It is centred on the background bitmap's width.
        int centreY = dp2px(mContext, DATE_TOP_MARGIN);
        int dateWidth;
        if (mWeekBmp.getWidth() > mLeftDateBmp.getWidth() + mRightDateBmp.getWidth()) {
            dateWidth = mWeekBmp.getWidth();
        } else {
            dateWidth = mLeftDateBmp.getWidth() + mRightDateBmp.getWidth();
        }
        int dateHeight = mLeftDateBmp.getHeight() + mWeekBmp.getHeight();
        int dateLft = mBackgroundBitmap.getWidth() / 2 - dateWidth / 2;
        ItemRectInfo dateInfo = createDateItemRectInfo(dateLft, centreY, dateWidth, dateHeight);
        list.add(dateInfo);

        // Slot rectangles use the positions drawInfo recorded last and the slot side set by each
        // createItemRectInfo overload.
        if (mInfoNum == 0) {
        } else if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                // Provider keys are taken by position, so key 0, 1, 2 map to the left, right and
                // top rectangles. A key whose complication data has not arrived gets no tap action.
                ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(0));
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, complicationData == null ? null : complicationData.getTapAction()));
            } else {
                // Built-in option mode: each rectangle takes its type from the matching option
                // string.
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(0));
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, complicationData == null ? null : complicationData.getTapAction()));
                complicationData = getComplicationData().get(getProviderInfo().keyAt(1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, complicationData == null ? null : complicationData.getTapAction()));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(0));
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, complicationData == null ? null : complicationData.getTapAction()));
                complicationData = getComplicationData().get(getProviderInfo().keyAt(1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, complicationData == null ? null : complicationData.getTapAction()));
                complicationData = getComplicationData().get(getProviderInfo().keyAt(2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, complicationData == null ? null : complicationData.getTapAction()));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return list;
    }

    @Override
    public void refreshBitmaps() {
        // Renders slots 1 up to mInfoNum, then restarts the minute loop at once if any of the
        // three options is a second time zone, even one beyond mInfoNum.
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
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Icon and value are looked up for every option, though the time-zone branch does not use
     * them. The interactive and ambient bitmaps are built as two separate bitmaps.
     */
    private void refreshBitmapsDetail(String opt, int which) {
        String icon = getIconFromOption(opt);
        String value = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            Bitmap bmp = getTimeZoneInfoBitmap();
            Bitmap amBmp = getTimeZoneInfoBitmap();
            setOptBmp(which, bmp, amBmp);
        } else {
            if ("air_pollution".equals(opt)) {
                Bitmap bmp = getAirIconInfoBmp(icon, value);
                Bitmap amBmp = getAmAirIconInfoBmp(icon, value);
                setOptBmp(which, bmp, amBmp);
            } else {
                Bitmap bmp = getIconInfoBmp(which, icon, value);
                Bitmap amBmp = getIconInfoBmp(which, icon, value);
                setOptBmp(which, bmp, amBmp);
            }
        }

    }

    /**
     * Any value of which other than 1, 2 or 3 changes nothing.
     */
    private void setOptBmp(int which, Bitmap bmp, Bitmap amBmp) {
        if (which == 1) {
            mOptLeftBmp = bmp;
            mAmOptLeftBmp = amBmp;
        } else if (which == 2) {
            mOptRightBmp = bmp;
            mAmOptRightBmp = amBmp;
        } else if (which == 3) {
            mOptBottomBmp = bmp;
            mAmOptBottomBmp = amBmp;
        }
    }

    /**
     * Builds one CENTER-aligned paint per slot, as many as ConstValue.getTotalSlotNumber(mId), in
     * a single inner list. Each paint's SRC_IN color filter tints drawn bitmaps to #eaeaea while
     * keeping their alpha. The non-ASUS layout then gets square mInfoWidth bitmaps and icon target
     * sizes of 28 and 42, scaled.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintArrayList = new ArrayList<>();
        ArrayList<Paint> oneSlotPaintArrayList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size,
                    Color.parseColor("#eaeaea"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            oneSlotPaintArrayList.add(paint);
        }
        paintArrayList.add(oneSlotPaintArrayList);
        mNonAsusWidgetUIInfo.setPaintList(paintArrayList);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 42));
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this module, so these
     * messages run on that thread.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
                    }

                    // Waits until the next whole minute: at 45000 ms into a minute the delay is
                    // 15000, and exactly on a boundary it is a full 60000. Removing first keeps a
                    // single pending update.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                // The delayed refresh posted when the face becomes visible.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
            }
            // Returning true for every code, unknown ones included, marks each message as handled
            // here.
            return true;
        }
    }
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());


}

/*
 * Draws an analog watch face with hour, minute and second hands, a rotated three-day date strip, a
 * small week dial, a month image and up to three circular information slots, with a separate image
 * set for ambient mode. Slot contents are prerendered into per-slot bitmaps by refreshBitmaps and
 * its helpers, and the draw methods only blit those bitmaps and the hands. The base class decides
 * when the refresh hooks run and sets shared state such as mInfoNum, mOpt1..mOpt3, mColor and
 * mAmbient. A Handler redraws a "Second time zone" slot at each minute boundary while the face is
 * visible, and it runs a short delayed slot refresh after the face becomes visible. drawInfo
 * records where each slot was drawn, and getItemsInfo builds its tap rectangles from those
 * positions.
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

public class Autonomous extends WatchFaceModuleBase {
    private static final String TAG = "Autonomous";

    /**
     * Number of colour themes; it matches the three entries that init adds to bgColorArray and
     * sizes the outer paint list in initComplication.
     */
    private static final int THEME_COUNT = 3;
    /**
     * Period of the second-time-zone refresh; the handler aligns each wake-up to a multiple of
     * this value on the wall clock.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000; /* 1 minute*/
    /**
     * Message code for the second-time-zone refresh loop run by MyHandlerCallback.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;

    private Paint mInfoPaint;
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mAmIconPaint;
    private Paint mAmTextPaint;
    private Paint mIconShadowPaint;
    private Paint mTextShadowPaint;
    private Paint mCurDayPaint;
    private Paint mOtherDayPaint;

    private Bitmap mBackgroundBitmap;
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mWeekBgBmp;

    private Bitmap mHourPointerBitmap;
    private Bitmap mHourPointerShadowBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mMinutePointerShadowBitmap;
    private Bitmap mSecondPointerBmp;
    private Bitmap mSecondPointerShadowBmp;
    private Bitmap mWeekPointerBmp;

    private Bitmap mTimeMovementBmp;
    private Bitmap mWeekMovementBmp;
    private Bitmap mMonthBmp;

    private Bitmap mAmMonthBmp;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmWeekPointerBmp;
    private Bitmap mAmTimeMovementBmp;
    private Bitmap mAmWeekMovementBmp;
    private Bitmap mAmInfoBackgroundBitmap;
    private Bitmap mAmWeekBgBmp;
    private Bitmap mAmWeekBmp;
    private Bitmap mWeekBmp;


    private Bitmap mLeftAmBitmap;
    private Bitmap mLeftBitmap;
    private Bitmap mRightAmBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mBottomAmBitmap;
    private Bitmap mBottomBitmap;

    /**
     * Day-of-month labels for today, yesterday and tomorrow; they stay empty strings until
     * refreshDateRelatedBitmaps fills them.
     */
    private String curDay = "";
    private String yesterday = "";
    private String tomorrow = "";
    /**
     * Pixel positions of the left, right and bottom slots, saved by drawInfo on each draw and read
     * by getItemsInfo; they stay 0 until the first draw that reaches drawInfo.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Colour suffixes for the theme bitmaps, indexed by mColor, so 0 selects "black", 1 "brown"
     * and 2 "blue".
     */
    private final ArrayList<String> bgColorArray = new ArrayList<String>();

    /**
     * Runs on the thread that created this module; it serves both MSG_UPDATE_SECOND_TIME and
     * DELAY_INIT_RES_MSG through MyHandlerCallback.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Layout constants in dp; every use converts them with dp2px before drawing or measuring.
     */
    private static final int Text_day_data_size = 16;
    /**
     * Icon glyph size for slot icons; TEXT_INFO_ICON_SIZE below is the smaller size used for the
     * time-zone time text and its AM/PM glyph.
     */
    private static final int Text_info_icon_size = 30;
    private static final int Text_info_data_size = 18;
    private static final int TEXT_INFO_ICON_SIZE = 18;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int CIRCLE_WIDTH = 80;
    private static final int date_left = 172;
    private static final int date_top = 112;
    private static final int month_left = 30;
    private static final int month_top = 97;
    private static final int circle_left_left = 65;
    private static final int circle_left_top = 16;
    private static final int circle_right_left = 11;
    private static final int circle_right_top = 65;
    private static final int circle_down_left = 65;
    private static final int circle_down_top = 113;
    private static final int info_data_margin_top = 10;
    private static final int info_icon_top = 40;
    /**
     * Used as a Handler message code, not as a delay; the actual delay passed in
     * onVisibilityChanged is 50 ms.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    @Override
    public int getFreshTime() {
        // Returns 1000 ms when TimeUtils.getIsTick() is true, and 100 ms otherwise.
        int freshTime = TimeUtils.getIsTick() ? 1000 : 100;
        return freshTime;
    }

    @Override
    public void init(boolean isFactoryTest, String themeConfigFileName) {
        // Three colour suffixes are added here, so mColor must stay within 0..2 when
        // refreshColorAndBgRelatedBmp indexes this list.
        bgColorArray.add("black");
        bgColorArray.add("brown");
        bgColorArray.add("blue");
        // Every paint is centre-aligned, so each drawText x coordinate below is the horizontal
        // centre of the text, not its left edge.
        mAmTextPaint = newPaint(null, Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
        mAmIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Text_info_icon_size, Color.WHITE,Paint.Align.CENTER);
        mInfoPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),
                Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Text_info_icon_size, Color.WHITE, Paint.Align.CENTER);
        mCurDayPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(),
                Text_day_data_size, Color.WHITE, Paint.Align.CENTER);
        mOtherDayPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),
                Text_day_data_size, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(null, Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
        // The shadow paints are black copies of the icon and text paints; the bitmap builders draw
        // with them 1 or 2 dp lower before drawing the white or gradient text.
        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Text_info_icon_size, Color.BLACK, Paint.Align.CENTER);
        mTextShadowPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                Text_info_data_size, Color.BLACK,Paint.Align.CENTER);

        // Hands, shadows, pivot caps and ambient artwork do not depend on the colour theme, so
        // they are loaded once here. Theme-dependent backgrounds are loaded in
        // refreshColorAndBgRelatedBmp.
        mHourPointerBitmap= readBitMap("asus_watch_point_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mSecondPointerBmp = readBitMap("asus_watch_point_second");

        mHourPointerShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinutePointerShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondPointerShadowBmp = readBitMap("asus_watch_point_second_shadow");

        mWeekPointerBmp = readBitMap("asus_watch_point_week");
        mTimeMovementBmp = readBitMap("asus_watch_point_movement");
        mWeekMovementBmp = readBitMap("asus_watch_movement_week");

        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_point_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_point_minute_am");
        mAmWeekPointerBmp = readBitMap("asus_watch_point_day_am");
        mAmTimeMovementBmp= readBitMap("asus_watch_point_movement_am");
        mAmWeekMovementBmp = readBitMap("asus_watch_movement_day_am");

        mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_am");
        mAmWeekBgBmp = readBitMap("asus_watch_info_week_am");

        super.init(isFactoryTest, themeConfigFileName);
        // Builds the paints and sizes that the base class uses to render complications that are
        // not drawn by this module's own layout.
        initComplication();
    }

    @Override
    public void unInit() {
        // Pending handler messages are removed before any bitmap is recycled, so a queued refresh
        // cannot draw into or from recycled bitmaps.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mWeekBgBmp);
        recycleBmp(mWeekPointerBmp);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mHourPointerShadowBitmap);
        recycleBmp(mMinutePointerShadowBitmap);
        recycleBmp(mSecondPointerShadowBmp);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBmp);
        recycleBmp(mTimeMovementBmp);
        recycleBmp(mWeekMovementBmp);
        recycleBmp(mMonthBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mAmMonthBmp);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmWeekPointerBmp);
        recycleBmp(mAmTimeMovementBmp);
        recycleBmp(mAmWeekMovementBmp);
        recycleBmp(mAmWeekBgBmp);
        recycleBmp(mAmWeekBmp);
        recycleBmp(mWeekBmp);

        recycleBmp(mLeftAmBitmap);
        recycleBmp(mLeftBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mBottomAmBitmap);
        recycleBmp(mBottomBitmap);

        // The paints are dropped here, so init must run again before any draw or refresh, because
        // every draw path dereferences them.
        mInfoPaint = null;
        mIconPaint = null;
        mAmTextPaint = null;
        mCurDayPaint = null;
        mOtherDayPaint = null;
        mTextPaint = null;
        mIconShadowPaint = null;
        mTextShadowPaint = null;
        mAmIconPaint = null;
        mAmTextPaint = null;
    }

    @Override
    public void drawPeekView(Canvas canvas, int left, int top, int width) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int left, int top, int width) {

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // mOtherDayPaint is shared with the interactive view, which sets it to grey, so its colour
        // has to be set again on every ambient frame.
        mOtherDayPaint.setColor(Color.parseColor("#ffffff"));
        drawDate(canvas);
        drawInfo(canvas);
        int cW = canvas.getWidth() / 2;
        int cH = canvas.getHeight() / 2;
        // The minute hand is drawn before the hour hand, so the hour hand sits on top; the pivot
        // cap is then centred over both.
        drawPointer(canvas, mAmMinutePointerBitmap,
                TimeUtils.getMinRot(), cW, cH);
        drawPointer(canvas, mAmHourPointerBitmap,
                TimeUtils.getHrRot(), cW, cH);
        canvas.drawBitmap(mAmTimeMovementBmp, canvas.getWidth() / 2 - mAmTimeMovementBmp.getWidth() / 2, canvas.getHeight() / 2 - mAmTimeMovementBmp.getHeight() / 2, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient background is drawn first; drawAmbientViewNoBg then paints everything else
        // over it.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        // The yesterday and tomorrow labels are greyed in interactive mode; the ambient path
        // resets the same paint to white.
        mOtherDayPaint.setColor(Color.parseColor("#888787"));
        drawDate(canvas);
        // In screenshot mode the week dial, month image and slots are skipped, and so are the slot
        // position updates that getItemsInfo relies on.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }

        int cW = canvas.getWidth() / 2;
        int cH = canvas.getHeight() / 2;
        // The shadow blur radius is 3 dp converted to pixels; each shadow bitmap is optional and
        // is skipped when it failed to load.
        int shadowRadius = dp2px(mContext, 3);

        if (mSecondPointerShadowBmp != null) {
            drawPointerShadow(canvas, mSecondPointerShadowBmp,
                    TimeUtils.getSecRot(), cW, cH, shadowRadius, null);
        }

        if (mHourPointerShadowBitmap != null) {
            drawPointerShadow(canvas, mHourPointerShadowBitmap,
                    TimeUtils.getHrRot(), cW, cH, shadowRadius, null);
        }

        if (mMinutePointerShadowBitmap != null) {
            drawPointerShadow(canvas, mMinutePointerShadowBitmap,
                    TimeUtils.getMinRot(), cW, cH, shadowRadius, null);
        }

        // All shadows are drawn first so that no shadow covers a hand; the hands go minute, hour,
        // second, leaving the second hand on top, followed by the centred pivot cap.
        drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot(), cW, cH);
        drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), cW, cH);
        drawPointer(canvas, mSecondPointerBmp, TimeUtils.getSecRot(), cW, cH);
        canvas.drawBitmap(mTimeMovementBmp, canvas.getWidth() / 2 - mTimeMovementBmp.getWidth() / 2, canvas.getHeight() / 2 - mTimeMovementBmp.getHeight() / 2, null);
    }

    /**
     * Slot ids 1, 2 and 3 map to the left, right and bottom bitmap pairs, and mAmbient selects the
     * ambient copy; any other id draws nothing.
     */
    private void drawInformation(float left,float top, Canvas canvas ,int id) {
        if (id == 1) {
            canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, left, top, null);
        }else if (id == 2) {
            canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, left, top, null);
        }else if (id == 3) {
            canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, left, top, null);
        }
    }

    /**
     * All three labels use the same anchor point: today is drawn upright, tomorrow after a 15
     * degree turn about the canvas centre, and yesterday after a -15 degree turn, so they fan out
     * along an arc. save and restore keep each rotation from leaking into later drawing.
     */
    private void drawDate(Canvas canvas) {
        float cW = canvas.getWidth() / 2;
        float cH = canvas.getHeight() / 2;
        int date_Left = dp2px(mContext, date_left);
        int date_Top = dp2px(mContext,date_top);
        canvas.drawText(curDay, date_Left, date_Top, mCurDayPaint);
        canvas.save();
        canvas.rotate(15, cW, cH);
        canvas.drawText(tomorrow, date_Left, date_Top, mOtherDayPaint);
        canvas.restore();
        canvas.save();
        canvas.rotate(-15, cW, cH);
        canvas.drawText(yesterday, date_Left, date_Top, mOtherDayPaint);
        canvas.restore();
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // The date hit box is centred on the date anchor: it is 30 dp wide, so its left edge sits
        // 15 dp left of date_left. Its top is 16 dp above date_top because drawText places text by
        // its baseline; the box is 20 dp tall.
        ArrayList<ItemRectInfo> rectInfos = new ArrayList<ItemRectInfo>();
        rectInfos.add(createDateItemRectInfo(dp2px(mContext, date_left) - dp2px(mContext, 30) / 2,
                dp2px(mContext, date_top) - dp2px(mContext, 16),
                dp2px(mContext, 30),
                dp2px(mContext, 20)));

        // These conditions mirror drawInfo. With fewer than three slots the week dial occupies the
        // bottom position, and with fewer than two the month image is shown. mMonthBmp must
        // already be loaded by refreshDateRelatedBitmaps, because its size is read here.
        if (mInfoNum < 3){
            rectInfos.add(createItemRectInfo(
                    dp2px(mContext, circle_down_left),
                    dp2px(mContext, circle_down_top), "calendar_event_num"));
        }

        if (mInfoNum < 2){
            rectInfos.add(createDateItemRectInfo(
                    dp2px(mContext, 28),
                    dp2px(mContext, month_top),
                    mMonthBmp.getWidth(),
                    mMonthBmp.getHeight()));
        }

        // Slot rectangles use the positions recorded by the last drawInfo call. On the Wear 2.0
        // path they carry the slot's tap PendingIntent; otherwise they carry an item type derived
        // from the option string.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                rectInfos.add(createItemRectInfo(mOptLeft_left,mOptLeft_top, getInfoAction(1)));
            }else {
                rectInfos.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,mOpt1));
            }
        }else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                rectInfos.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,getInfoAction(1)));
                rectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            }else {
                rectInfos.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,mOpt1));
                rectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        }else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                rectInfos.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,getInfoAction(1)));
                rectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                rectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            }else {
                rectInfos.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,mOpt1));
                rectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                rectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return rectInfos;
    }

    private PendingIntent getInfoAction(int id) {
        // Slot ids are 1-based here, while the base class slot index is 0-based, so slot 1 asks
        // for tap action 0.
        return getSlotTapAction(id - 1);
    }

    private ItemRectInfo getItemRect(int left,int top) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // Every slot hit box has the size of the interactive info background bitmap, anchored at
        // the given top-left corner.
        itemRectInfo.rect = new Rect(left, top, mInfoBackgroundBitmap.getWidth() + left, mInfoBackgroundBitmap.getHeight() + top);
        return itemRectInfo;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent) {
        ItemRectInfo date = getItemRect(left, top);
        // A rectangle built from a tap action has type UNKNOWN, so a tap on it is described only
        // by the PendingIntent.
        date.type = ItemRectInfo.ItemType.UNKNOWN;
        date.tapAction = pendingIntent;
        return date;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo date = getItemRect(left, top);
        // A rectangle built from an option string carries no tap action; its type comes from
        // ItemRectInfo.option2ItemType.
        date.type = ItemRectInfo.option2ItemType(option);
        return date;
    }

    @Override
    public void refreshBitmaps() {
        // Only mInfoNum values 1, 2 and 3 rebuild slot bitmaps; any other value leaves the
        // existing bitmaps unchanged.
        if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        }else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        }else if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        }
    }
    private void RefreshBitmapDetail(String option, final int id) {
        // The time-zone builders switch mIconPaint, mIconShadowPaint, mTextPaint and mAmTextPaint
        // to other typefaces and sizes. Resetting them here keeps icon and info text from
        // inheriting those settings on the next build.
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mIconShadowPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        mIconShadowPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mTextShadowPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        mTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getLightTypeface());
        mAmTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getLightTypeface());
        mAmIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mAmIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));

        String icon = getIconFromOption(option);
        String info = getValueFromOption(option);

        // A second-time-zone slot is built immediately, then the minute refresh loop is restarted;
        // removing any pending message first keeps only one loop running.
        if ("Second time zone".equals(option)) {
            setOptBmp(id, getTimeZoneBitmap(), getAmTimeZoneBitmap());
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(option)) {
            setOptBmp(id, getAirIconInfoBmp(icon, info), getAmAirIconInfoBmp(icon, info));
        } else {
            // On the Wear 2.0 path the slot content comes from complication data looked up through
            // mDrawingInfoArrayList by the 0-based slot index, so slot 2 needs at least two
            // drawing entries.
            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > id - 1) {
                    ComplicationData complicationData = getComplicationData()
                            .get(mDrawingInfoArrayList.get(id - 1).getComplicationId());
                    if (complicationData != null) {
                        // Slots for which getIsASUSWidget is true are rendered with the same
                        // icon-and-text layout as option slots. The strings come from
                        // getAsusIconString and getAsusInfoString.
                        if (getIsASUSWidget(id - 1)) {
                            setOptBmp(id, getIconInfoBmp(getAsusIconString(id - 1),
                                            getAsusInfoString(id - 1)),
                                    getAmIconInfoBmp(getAsusIconString(id - 1),
                                            getAsusInfoString(id - 1)));
                        } else {
                            // For other complications, the bitmap from getNonAsusBitmap is centred
                            // on the info background. For example, a 160 px background and a 100
                            // px icon place the icon at a 30 px offset on each axis.
                            Bitmap non_bm = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
                                    mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas non_c = new Canvas(non_bm);
                            non_c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                    | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                            non_c.drawBitmap(mInfoBackgroundBitmap, 0f, 0f, null);

                            Bitmap mIconCompBmp = getNonAsusBitmap(id - 1);
                            non_c.drawBitmap(mIconCompBmp,
                                    (mInfoBackgroundBitmap.getWidth() - mIconCompBmp.getWidth())/2f,
                                    (mInfoBackgroundBitmap.getHeight() - mIconCompBmp.getHeight())/2f,
                                    null);

                            // The ambient copy has the same pixel size as the interactive
                            // background, but its background and centring offsets come from
                            // mAmInfoBackgroundBitmap.
                            Bitmap AmNon_bm = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
                                    mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas AmNon_c = new Canvas(AmNon_bm);
                            AmNon_c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                    | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                            AmNon_c.drawBitmap(mAmInfoBackgroundBitmap, 0f, 0f, null);
                            AmNon_c.drawBitmap(mIconCompBmp,
                                    (mAmInfoBackgroundBitmap.getWidth() - mIconCompBmp.getWidth())/2f,
                                    (mAmInfoBackgroundBitmap.getHeight() - mIconCompBmp.getHeight())/2f,
                                    null);
                            setOptBmp(id, non_bm, AmNon_bm);
                        }
                    } else {
                        // Without complication data, or without a drawing entry for this slot, the
                        // slot gets blank transparent squares CIRCLE_WIDTH dp on a side. It then
                        // shows nothing, but it still exists for drawing.
                        setOptBmp(id,
                                Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444),
                                Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                    }
                } else {
                    setOptBmp(id,
                            Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                }
            }else {
                // Without Wear 2.0 support, the icon glyph and value text come from the option
                // through getIconFromOption and getValueFromOption.
                setOptBmp(id, getIconInfoBmp(icon, info), getAmIconInfoBmp(icon, info));
            }
        }
    }
    @Override
    public void refreshColorAndBgRelatedBmp() {
        // mColor indexes bgColorArray to pick themed resources. The week bitmap is rebuilt here
        // because getWeekBmp composites onto mWeekBgBmp, which has just changed.
        mBackgroundBitmap = readBitMap("asus_watch_bg_" + bgColorArray.get(mColor));
        mInfoBackgroundBitmap = readBitMap("asus_watch_info_" + bgColorArray.get(mColor));
        mWeekBgBmp = readBitMap("asus_watch_info_week_" + bgColorArray.get(mColor));
        mWeekBmp=getWeekBmp();
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The three labels are stored as decimal strings of the TimeUtils values and are drawn by
        // drawDate.
        curDay = String.valueOf(TimeUtils.getCurrentDay());
        yesterday = String.valueOf(TimeUtils.getYesterday());
        tomorrow = String.valueOf(TimeUtils.getTomorrow());
        // getWeekBmp and getAmWeekBmp read mWeekBgBmp and mAmWeekBgBmp. The ambient one is loaded
        // in init, but the interactive one comes only from refreshColorAndBgRelatedBmp, which must
        // have run first.
        mAmWeekBmp = getAmWeekBmp();
        mWeekBmp = getWeekBmp();
        mMonthBmp = getMothBmp();
        mAmMonthBmp = getAmMothBmp();
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first slot whose option is "Second time zone" is redrawn, checked in the order
        // 1, 2, 3, so a second such slot would not update on this tick.
        if (mOpt1.equals("Second time zone")){
            setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        }else if (mOpt2.equals("Second time zone")){
            setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        }else if (mOpt3.equals("Second time zone")){
            setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        }
    }

    private void drawInfo(Canvas canvas) {
        // With fewer than three slots the bottom position shows the week dial, ambient or
        // interactive; with fewer than two, the month image is also drawn.
        if (mInfoNum < 3) {
            if (mAmbient){
                drawAmWeek(canvas);
            }else {
                drawWeek(canvas);
            }
        }
        if (mInfoNum < 2) {
            drawMonth(canvas);
        }
        // Each slot's pixel position is saved in the mOpt fields before it is drawn, so
        // getItemsInfo can build hit boxes that match the last frame. Slot 3 uses the bottom
        // position that the week dial leaves free when mInfoNum is 3.
        if (mInfoNum == 1) {
            float left = dp2px(mContext, circle_left_left);
            float top = dp2px(mContext, circle_left_top);
            mOptLeft_left = (int)left;
            mOptLeft_top = (int) top;
            drawInformation(left, top, canvas, 1);
        }else if (mInfoNum == 2) {
            float left = dp2px(mContext, circle_left_left);
            float top = dp2px(mContext, circle_left_top);
            mOptLeft_left = (int)left;
            mOptLeft_top = (int) top;
            drawInformation(left, top, canvas, 1);

            float left1 = dp2px(mContext, circle_right_left);
            float top1 = dp2px(mContext, circle_right_top);
            mOptRight_left = (int)left1;
            mOptRight_top = (int)top1;
            drawInformation(left1, top1, canvas, 2);
        }else if (mInfoNum == 3) {
            float left = dp2px(mContext, circle_left_left);
            float top = dp2px(mContext, circle_left_top);
            mOptLeft_left = (int)left;
            mOptLeft_top = (int)top;
            drawInformation(left, top, canvas, 1);

            float left1 = dp2px(mContext, circle_right_left);
            float top1 = dp2px(mContext, circle_right_top);
            mOptRight_left = (int)left1;
            mOptRight_top = (int)top1;
            drawInformation(left1, top1, canvas, 2);

            float left2 = dp2px(mContext, circle_down_left);
            float top2 = dp2px(mContext, circle_down_top);
            mOptTop_left = (int)left2;
            mOptTop_top = (int)top2;
            drawInformation(left2, top2, canvas, 3);
        }
    }

    private void drawMonth(Canvas canvas) {
        int mon_left = dp2px(mContext, month_left);
        int mon_top = dp2px(mContext, month_top);
        if (mAmbient) {
            // mInfoPaint is passed only as the bitmap paint, so its filtering and anti-alias
            // settings apply; its text size and shader have no effect on a bitmap draw.
            canvas.drawBitmap(mAmMonthBmp, mon_left, mon_top, mInfoPaint);
        }else {
            canvas.drawBitmap(mMonthBmp, mon_left, mon_top, mInfoPaint);
        }
    }

    private Bitmap getMothBmp() {
        // One is added to TimeUtils.getCurrentMonth(), so a value of 0 selects the resource with
        // suffix 1.
        return readBitMap("asus_watch_mon_" + (TimeUtils.getCurrentMonth() + 1));
    }

    private Bitmap getAmMothBmp() {
        return readBitMap("asus_watch_mon_" + (TimeUtils.getCurrentMonth() + 1) + "_am");
    }

    private Bitmap getIconInfoBmp(String icon, String data) {
        // The slot image starts as a copy of the themed info background, with the same width and
        // height.
        Bitmap temp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(temp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0f, 0f, null);

        // The icon glyph is centred horizontally, with its baseline info_icon_top dp from the top;
        // the value text baseline sits 25 dp lower.
        int x = mInfoBackgroundBitmap.getWidth() / 2 ;
        int y = dp2px(mContext, info_icon_top);

        // The gradient is set on mIconPaint and stays on it afterwards. The black shadow copy is
        // drawn 1 dp lower first, so it shows only as a thin edge under the gradient glyph.
        mIconPaint.setShader(getIconShader(icon, x, y, mIconPaint));
        canvas.drawText(icon, x, dp2px(mContext, 1) + y, mIconShadowPaint);
        canvas.drawText(icon, x, y, mIconPaint);

        int data_top = y + dp2px(mContext, 25);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        // mInfoPaint gets its text size reset before measuring, because getTimeZoneBitmap can
        // leave it at the smaller TEXT_INFO_ICON_SIZE.
        mInfoPaint.setShader(getIconShader(data, x, data_top, mInfoPaint));
        canvas.drawText(data, x, dp2px(mContext, 1) + data_top, mTextShadowPaint);
        canvas.drawText(data, x, data_top, mInfoPaint);
        return temp;
    }
    private Bitmap getAirIconInfoBmp(String icon, String data) {
        Bitmap temp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(temp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0f, 0f, null);
        int cW = mInfoBackgroundBitmap.getWidth() / 2;
        int icon_y = dp2px(mContext, info_icon_top);
        mIconPaint.setShader(getIconShader(icon, cW, icon_y, mIconPaint));
        canvas.drawText(icon, cW, dp2px(mContext, 1) + icon_y, mIconShadowPaint);
        canvas.drawText(icon, cW, icon_y, mIconPaint);

        int info_y = icon_y + dp2px(mContext, 25);
        // When a pollution reading is present and the air icon is enabled, the icon and text are
        // laid out as one centred group. For example, with cW 80, text width 40 and icon width 20:
        // offsetX is 60, startX is 50, the icon is drawn at x 49, and the text centre moves to 50
        // + 30 + 10 = 90.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            // The width is measured from the air_pollution string with mInfoPaint, not from the
            // data string that is drawn below.
            int air_offsetX = rect.width() + mPmIcon.getWidth();
            int air_startX = cW - air_offsetX / 2;
            canvas.drawBitmap(mPmIcon, air_startX - dp2px(mContext, 1), icon_y + dp2px(mContext, 12), null);
            cW = air_startX + air_offsetX / 2 + mPmIcon.getWidth() / 2;
        }

        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        mInfoPaint.setShader(getIconShader(data, cW, info_y, mInfoPaint));
        // The value shadow here is offset 2 dp, compared with 1 dp in getIconInfoBmp.
        canvas.drawText(data, cW, dp2px(mContext, 2) + info_y, mTextShadowPaint);
        canvas.drawText(data, cW, info_y, mInfoPaint);
        return temp;
    }

    private Bitmap getAmAirIconInfoBmp(String icon, String data) {
        Bitmap temp = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(temp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0f, 0f, null);
        int cW = mAmInfoBackgroundBitmap.getWidth() / 2;
        int icon_y = dp2px(mContext, info_icon_top);
        // The ambient version draws plain white text with no shadow and no gradient, on the
        // ambient info background.
        canvas.drawText(icon, cW, icon_y, mAmIconPaint);

        int info_y = icon_y + dp2px(mContext, 25);

        // The icon group uses the same centring arithmetic as getAirIconInfoBmp, with mAmPmIcon
        // instead of mPmIcon.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int air_offsetX = rect.width() + mAmPmIcon.getWidth();
            int air_startX = cW - air_offsetX / 2;
            canvas.drawBitmap(mAmPmIcon, air_startX - dp2px(mContext, 1), icon_y + dp2px(mContext, 12), null);
            cW = air_startX + air_offsetX / 2 + mAmPmIcon.getWidth() / 2;
        }

        mAmTextPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(data, cW,info_y, mAmTextPaint);
        return temp;
    }
    private Bitmap getAmIconInfoBmp(String icon, String data) {
        // The ambient counterpart of getIconInfoBmp uses only the white ambient paints, so no
        // shadow or shader is applied.
        Bitmap temp = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(temp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0f, 0f, null);
        int cW = mAmInfoBackgroundBitmap.getWidth() / 2;
        int icon_y = dp2px(mContext, info_icon_top);
        canvas.drawText(icon, cW, icon_y, mAmIconPaint);

        int info_y = icon_y + dp2px(mContext, 25);
        mAmTextPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(data, cW,info_y, mAmTextPaint);
        return temp;
    }


    private Bitmap getTimeZoneBitmap() {
        // The draw filter is set after the background has been copied, so it affects only the text
        // drawn later.
        Bitmap temp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawBitmap(mInfoBackgroundBitmap, 0f, 0f, null);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0 , Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));

        // The city label is produced by CommonUtils.getShortNameFromTimeZone for mTimeZoneStr,
        // with 6 as the third argument.
        String cityName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int x = mInfoBackgroundBitmap.getWidth() / 2 ;
        int y = dp2px(mContext, info_icon_top);

        // mIconPaint and its shadow are switched to a condensed font at 23 dp for the city name.
        // RefreshBitmapDetail resets them before other slots are built.
        mIconPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mIconPaint.setTextSize(dp2px(mContext, 23));
        mIconShadowPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mIconShadowPaint.setTextSize(dp2px(mContext, 23));
        canvas.drawText(cityName, x, dp2px(mContext, 1) + y, mIconShadowPaint);
        canvas.drawText(cityName, x, y, mIconPaint);

        String time = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        int dtY = y + dp2px(mContext, 25);
        String amPmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        // The time and the AM/PM glyph are centred as a pair: air_hr_left is half the glyph size.
        // For example, with x 80, time width 40 and air_hr_left 9: offsetX is 49, startX is 56,
        // the time centre is 76, and the glyph is drawn at 80 - 4 + 24 = 100.
        int air_hr_left = dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;
        int air_hr_right;

        mInfoPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        Rect rect = new Rect();
        mInfoPaint.getTextBounds(time, 0, time.length(), rect);

        int offsetX = rect.width() + air_hr_left ;
        int startX = x - offsetX / 2;
        canvas.drawText(time, startX + rect.width() / 2, dp2px(mContext, 1) + dtY, mTextShadowPaint);
        canvas.drawText(time, startX + rect.width() / 2, dtY, mInfoPaint);

        air_hr_right = offsetX / 2;

        // mTextPaint is switched to the icon font to draw the AM/PM glyph; RefreshBitmapDetail
        // restores its light typeface.
        mTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.setShader(getIconShader(amPmIcon, x - air_hr_left / 2 + air_hr_right, dtY, mTextPaint));
        canvas.drawText(amPmIcon, x - air_hr_left / 2 + air_hr_right, dtY, mTextPaint);
        return temp;
    }

    /**
     * Builds the ambient copy with the same layout as getTimeZoneBitmap, but without shadows or
     * gradients, on the ambient info background.
     */
    private Bitmap getAmTimeZoneBitmap() {
        Bitmap temp = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0f, 0f, null);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0 , Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));

        String cityName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int x = mAmInfoBackgroundBitmap.getWidth() / 2 ;
        int y = dp2px(mContext, info_icon_top);

        // mAmIconPaint is changed here to the condensed 23 dp font; RefreshBitmapDetail sets its
        // icon typeface and size back.
        mAmIconPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mAmIconPaint.setTextSize(dp2px(mContext, 23));
        canvas.drawText(cityName, x, y, mAmIconPaint);

        String time = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        int dtY = y + dp2px(mContext, 25);
        String amPmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        int air_hr_left = dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;
        int air_hr_right;

        Rect rect = new Rect();
        // The time width is measured with mInfoPaint at whatever size it was last given, so
        // getTimeZoneBitmap running first leaves it at TEXT_INFO_ICON_SIZE.
        mInfoPaint.getTextBounds(time, 0, time.length(), rect);

        // compute offset x
        int offsetX = rect.width() + air_hr_left ;
        int startX = x - offsetX / 2;

        // draw text
        canvas.drawText(time, startX + rect.width() / 2, dtY, mInfoPaint);

        // draw icon
        air_hr_right = offsetX / 2;

        // mAmTextPaint takes the icon font for the AM/PM glyph; RefreshBitmapDetail restores its
        // light typeface.
        mAmTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mAmTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        canvas.drawText(amPmIcon, x - air_hr_left / 2 + air_hr_right, dtY, mAmTextPaint);
        return temp;
    }
    /**
     * Builds a vertical three-stop gradient from white through grey, with stops at 0, 0.7 and 1,
     * along the line x = cx from y to cy. cy is the text bounds height when height + y exceeds the
     * paint's text size, and the text size otherwise. For example, with y 40, bounds height 20 and
     * text size 30, the test 60 > 30 gives cy 20. MIRROR tiling repeats the gradient outside that
     * span.
     */
    private Shader getIconShader(String text, int x, int y, Paint vTextPaint) {
        Rect rect = new Rect();
        vTextPaint.getTextBounds(text, 0, text.length(), rect);
        int cx = x + rect.width() / 2;
        float cy = rect.height() + y > vTextPaint.getTextSize() ?  rect.height() : vTextPaint.getTextSize();
        int startColor = Color.parseColor("#ffffff");
        int centerColor = Color.parseColor("#999999");
        int endColor = Color.parseColor("#bfbfbf");
        int colors[] = new int[3];
        colors[0] = startColor;
        colors[1] = centerColor;
        colors[2] = endColor;
        float positions[] = new float[3];
        positions[0] = 0.0f;
        positions[1] = 0.7f;
        positions[2] = 1.0f;
        return new LinearGradient(cx, y, cx, cy, colors, positions,
                Shader.TileMode.MIRROR);
    }

    private void drawWeek(Canvas canvas) {
        // The week dial is drawn at the same dp position as the bottom slot, which is why drawInfo
        // shows it only when fewer than three slots are in use.
        int week_left = dp2px(mContext, circle_down_left);
        int week_top = dp2px(mContext, circle_down_top);
        canvas.drawBitmap(mWeekBmp, week_left, week_top, null);
    }

    private void drawAmWeek(Canvas canvas) {
        int week_left = dp2px(mContext, circle_down_left);
        int week_top = dp2px(mContext, circle_down_top);
        canvas.drawBitmap(mAmWeekBmp, week_left, week_top, null);
    }

    private Bitmap getWeekBmp() {
        // The week dial is composed once per date or theme refresh: background, then the pointer
        // rotated about the bitmap centre, then the centred pivot cap.
        Bitmap weekbmp = Bitmap.createBitmap(mWeekBgBmp.getWidth(),
                mWeekBgBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(weekbmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        c.drawBitmap(mWeekBgBmp, 0, 0, null);
        // 51 degrees per weekday step on the week dial
        float rot = 51.0f * (TimeUtils.getCurrentWeek() - 2);
        int cW = c.getWidth() / 2;
        int cH = c.getHeight() / 2;
        drawPointer(c, mWeekPointerBmp, rot, cW, cH);
        c.drawBitmap(mWeekMovementBmp, c.getWidth() / 2 - mWeekMovementBmp.getWidth() / 2, c.getHeight() / 2 - mWeekMovementBmp.getHeight() / 2, null);
        return weekbmp;
    }

    private Bitmap getAmWeekBmp() {
        // Builds the ambient week dial from the ambient background, pointer and pivot images with
        // the same rotation rule as getWeekBmp.
        Bitmap weekAmbmp = Bitmap.createBitmap(mAmWeekBgBmp.getWidth(),
                mAmWeekBgBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(weekAmbmp);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        c.drawBitmap(mAmWeekBgBmp, 0, 0, null);
        float rot = 51.0f * (TimeUtils.getCurrentWeek() - 2);
        int cW = c.getWidth() / 2;
        int cH = c.getHeight() / 2;
        drawPointer(c, mAmWeekPointerBmp, rot, cW, cH);
        c.drawBitmap(mAmWeekMovementBmp, c.getWidth() / 2 - mWeekMovementBmp.getWidth() / 2, c.getHeight() / 2 - mWeekMovementBmp.getHeight() / 2, null);
        return weekAmbmp;
    }

    /**
     * Stores the interactive and ambient bitmaps for one slot together, so drawInformation can
     * choose either one per frame; ids other than 1 to 3 are ignored.
     */
    private void setOptBmp(int id, Bitmap bitmap, Bitmap Ambitmap) {
        if (id == 1) {
            mLeftBitmap = bitmap;
            mLeftAmBitmap = Ambitmap;
        } else if (id == 2) {
            mRightBitmap = bitmap;
            mRightAmBitmap = Ambitmap;
        }else if (id == 3) {
            mBottomBitmap = bitmap;
            mBottomAmBitmap = Ambitmap;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: "+visible);
        super.onVisibilityChanged(visible);

        // On becoming visible, slot bitmaps are rebuilt 50 ms later, and earlier pending requests
        // are dropped so only one runs. On becoming hidden, the minute loop is stopped;
        // RefreshBitmapDetail restarts it for a second-time-zone slot.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbient) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbient);
        super.onAmbientModeChanged(inAmbient);
        // In low-bit ambient mode anti-aliasing is turned off on entering ambient and back on when
        // leaving. The slot bitmaps are then rebuilt with the updated paints.
        if (mLowBitAmbient) {
            mInfoPaint.setAntiAlias(!inAmbient);
            mIconPaint.setAntiAlias(!inAmbient);
            mTextPaint.setAntiAlias(!inAmbient);
            mAmIconPaint.setAntiAlias(!inAmbient);
            mAmTextPaint.setAntiAlias(!inAmbient);
            mCurDayPaint.setAntiAlias(!inAmbient);
            mOtherDayPaint.setAntiAlias(!inAmbient);
            mTextShadowPaint.setAntiAlias(!inAmbient);
            mIconShadowPaint.setAntiAlias(!inAmbient);
        }
        refreshBitmaps();
    }

    private void initComplication() {
        // For each of the THEME_COUNT themes, one centred 18-size sans-serif paint is made per
        // slot reported by ConstValue.getTotalSlotNumber(mId).
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<ArrayList<Paint>>();
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> paints = new ArrayList<Paint>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 18, Color.parseColor("#ececec"), Paint.Align.CENTER);
                // The SRC_IN colour filter tints anything drawn with this paint, including
                // bitmaps, to the paint's own light grey.
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                paints.add(paint);
            }
            paintList.add(paints);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // Width and height are passed as the raw CIRCLE_WIDTH value, while the margin and icon
        // sizes below are converted with dp2px.
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_info_icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, Text_info_icon_size + 20));
    }

    /**
     * Handles both message codes. The second-time-zone case repeats only while mVisible is true,
     * so hiding the face, or the removal in onVisibilityChanged, ends the loop.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    if (mVisible) {
                        // As in onAmbientTimeTick, only the first slot set to "Second time zone"
                        // is rebuilt.
                        if (mOpt1.equals("Second time zone")){
                            setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                        }else if (mOpt2.equals("Second time zone")){
                            setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                        }else if (mOpt3.equals("Second time zone")){
                            setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                        }
                        // schedule the next update at the start of the next minute
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // For example, if the clock is 12,345 ms past a minute boundary, the next
                        // message is posted 47,655 ms later. Removing pending messages first keeps
                        // a single loop.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // This is the delayed rebuild requested by onVisibilityChanged.
                    refreshBitmaps();
                    break;
            }
            // Returns true for every message, including unknown codes, so the Handler never passes
            // a message on to its own handleMessage.
            return true;
        }
    }
}

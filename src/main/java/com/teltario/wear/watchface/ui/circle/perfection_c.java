/*
 * Draws an analog watch face with a date, a month name, an optional weekday and up to three info
 * slots, on top of a shared base module. init loads paints, color lists and fixed bitmaps.
 * refreshColorAndBgRelatedBmp and refreshBitmaps then build the theme background, the second hand
 * and one pre-rendered bitmap pair per slot, which drawInterNogBg copies onto the screen.
 * setOptBmp stores each pair, one bitmap for normal and one for ambient drawing, in the left,
 * right and bottom fields. While visible, a handler rebuilds a second-time-zone slot at each
 * minute boundary, and getItemsInfo reports tap rectangles at the drawn slot positions.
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

public class perfection_c extends WatchFaceModuleBase
{
    private final static String TAG = "Perfection";
    /**
     * Message code for rebuilding the second-time-zone slot; it must differ from
     * DELAY_INIT_RES_MSG because both go through the same handler.
     */
    private final static int MSG_UPDATE_SECOND_TIME = 1;
    private final static int THEME_COUNT = 4;
    /**
     * One minute; the handler uses this period to reschedule itself to the next whole minute of
     * wall-clock time.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000;
    private static final int TEXT_INFO_ICON_SIZE = 16;

    /**
     * Used as a handler message code, not as a delay; onVisibilityChanged posts it with its own 50
     * ms delay.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Vertical offset in dp shared by the date tap area and the date and month text baselines, so
     * changing it moves all three together.
     */
    private static final int DATE_TOP_MARGIN = 173;
    /**
     * The weekday label's baseline is 12 dp below this offset.
     */
    private static final int WEEK_TOP_MARGIN = 59;

    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Paint mDatePaint;

    /**
     * Theme background for interactive drawing; its width is also used as the face size for slot
     * and tap-rectangle positions on both axes, which treats the face as square.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mInfoBackground1Bitmap;
    private Bitmap mInfoBackground2Bitmap;
    private Bitmap mInfoBackground3Bitmap;

    /**
     * Pre-rendered info-slot bitmaps for slots 1, 2 and 3; setOptBmp replaces them and
     * drawInformation draws them outside ambient mode.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mBottomBitmap;

    /**
     * Ambient counterparts of the slot bitmaps; drawInformation picks these while mAmbient is set.
     */
    private Bitmap mLeftAmBitmap;
    private Bitmap mRightAmBitmap;
    private Bitmap mBottomAmBitmap;

    private Paint mIconPaint;
    private Paint mInfoPaint;

    /**
     * Handler(Callback) binds to the Looper of the thread that creates this module, so both
     * messages run on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Indexed by mColor to build background and second-hand resource names, so mColor must lie in
     * 0..3 for this list and secondColorArray.
     */
    private final ArrayList<String> bgColorArray = new ArrayList<String>();
    private final ArrayList<String> secondColorArray = new ArrayList<String>();
    /**
     * Day-number colors, parsed with Color.parseColor in drawDate and indexed by the same mColor.
     */
    private final ArrayList<String> dayColorArray = new ArrayList<String>();


    private final static int Text_info_icon_size = 18;
    private final static int Text_info_data_size = 16;
    private static final int DATE_TEXT_SIZE = 32;

    private static final int DATE_MONTH_MID_MARGIN = 9;
    private static final int MONTH_TEXT_SIZE = 17;
    private static final int WEEK_TEXT_SIZE = 17;
    private static final int circle_left_circle_margin_left = 40;
    private static final int circle_top_circle_margin_top = 42;

    /**
     * Side length in pixels of each square info slot, set in init from INFO_RADIUS; slot bitmaps,
     * tap rectangles and complication bitmap sizes all use it.
     */
    private int mInfoLength;

    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_RADIUS = 72; // 72 dp

    private static final int info_icon_top = 13;
    private static final int info_data_margin_top = 8;



    /**
     * Returns a refresh period in milliseconds: 1000 when TimeUtils reports tick mode, otherwise
     * 100.
     */
    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick() == true ? 1000 : 100;
    }

    /**
     * Paints come first, then the color lists and fixed bitmaps, then super.init. initComplication
     * runs last because it reads mInfoLength. The color lists must be filled before anything
     * indexes them with mColor.
     */
    @Override
    public void init(boolean isInitByTimeTick, String isAmbientMode) {
        // For example, if dp2px maps 72 dp to 144 px, every slot is 144 by 144 px.
        mInfoLength = dp2px(mContext, INFO_RADIUS);

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Text_info_icon_size, Color.WHITE, Paint.Align.CENTER);
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(),DATE_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
        mInfoPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(), Text_info_data_size, Color.WHITE, Paint.Align.CENTER);


        // These values are used verbatim as resource name suffixes; see
        // refreshColorAndBgRelatedBmp.
        bgColorArray.add("black");
        bgColorArray.add("green");
        bgColorArray.add("blue");
        bgColorArray.add("puple");

        secondColorArray.add("black");
        secondColorArray.add("green");
        secondColorArray.add("blue");
        secondColorArray.add("puple");

        dayColorArray.add("#ffc600");
        dayColorArray.add("#32ff5d");
        dayColorArray.add("#36d2ff");
        dayColorArray.add("#fb8d18");
        dayColorArray.add("#ea3d35");

        mInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3");

        mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typea1_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typea1_pointer_minute");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        super.init(isInitByTimeTick, isAmbientMode);

        initComplication();
    }

    /**
     * Pending handler messages are dropped first, so no minute update or delayed rebuild runs
     * against the bitmaps recycled below. The color lists are cleared so a later init appends to
     * empty lists rather than adding a second copy of each entry.
     */
    @Override
    public void unInit() {
        Log.v(TAG, "unInit");

        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mLeftBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mBottomAmBitmap);

        if (mIconPaint != null){
            mIconPaint = null;
        }

        if (mDatePaint != null){
            mDatePaint = null;
        }

        if (mInfoPaint != null){
            mInfoPaint = null;
        }

        if (bgColorArray != null){
            bgColorArray.clear();
        }

        if (secondColorArray != null){
            secondColorArray.clear();
        }

        if (dayColorArray != null){
            dayColorArray.clear();
        }

    }


    /**
     * Builds tap rectangles in pixels for the date, each active slot and, with zero or two slots,
     * the weekday label. With Wear 2.0 features each slot carries its complication's tap action;
     * otherwise its type comes from the option string. The first argument of createItemRectInfo is
     * the horizontal coordinate, so in the one-slot branch the slot is centered horizontally, 42
     * dp from the top, as drawInfo draws it.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<ItemRectInfo>();


        //Date
        int dateFrameWidth = dp2px(mContext, 80);
        int dateFrameHeight = dp2px(mContext, 60);
        // The date area is 80 by 60 dp, centered horizontally, starting 6 dp below
        // DATE_TOP_MARGIN.
        itemsInfo.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - dateFrameWidth / 2, dp2px(mContext, DATE_TOP_MARGIN+6), dateFrameWidth, dateFrameHeight));


        if (mInfoNum == 1) {
            // Example: with a 400 px wide background and a 144 px slot, x = 200 - 72 = 128.
            int top = mBackgroundBitmap.getWidth() / 2  - mInfoLength / 2;
            int left = dp2px(mContext,circle_top_circle_margin_top);

            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(top, left, getInfoAction(1)));
            }else{
                itemsInfo.add(createItemRectInfo(top, left, mOpt1));

            }
        } else if (mInfoNum == 2) {

            // 1.  left
            int top = dp2px(mContext, circle_left_circle_margin_left);
            // The first slot's x is 40 dp from the left edge, and this y centers it vertically.
            int left = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;


            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(top, left, getInfoAction(1)));
            }else{
                itemsInfo.add(createItemRectInfo(top, left, mOpt1));

            }

            // right
            top = mBackgroundBitmap.getWidth() - dp2px(mContext, circle_top_circle_margin_top) - mInfoLength;
            // With the line above, the second slot is centered vertically and leaves a 42 dp gap
            // between its right edge and the face edge; for a 400 px face, 84 px for 42 dp and a
            // 144 px slot, x = 400 - 84 - 144 = 172.
            left = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;

            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(top, left, getInfoAction(2)));
            }else{
                itemsInfo.add(createItemRectInfo(top, left, mOpt2));

            }


        } else if (mInfoNum == 3) {

            // 1.  left
            int top = dp2px(mContext, circle_left_circle_margin_left);
            int left = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;

            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(top, left, getInfoAction(1)));
            }else{
                itemsInfo.add(createItemRectInfo(top, left, mOpt1));

            }

            // right
            top = mBackgroundBitmap.getWidth() - dp2px(mContext, circle_top_circle_margin_top) - mInfoLength;
            left = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;

            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(top, left, getInfoAction(2)));
            }else{
                itemsInfo.add(createItemRectInfo(top, left, mOpt2));

            }

            // bottom
            top = mBackgroundBitmap.getWidth() / 2  - mInfoLength / 2;
            // The third slot is centered horizontally, 42 dp from the top, which is where drawInfo
            // draws slot 3.
            left = dp2px(mContext, circle_top_circle_margin_top);

            if (getIsSupportWear20Feature()) {
                // 3.  bottom
                itemsInfo.add(createItemRectInfo(top, left, getInfoAction(3)));
            }else{
                itemsInfo.add(createItemRectInfo(top, left, mOpt3));
            }
        }

        // drawInfo draws the weekday label only for zero or two slots, so only those counts get
        // its 100 by 27 dp tap area, 55 dp from the top.
        if(mInfoNum == 0 || mInfoNum == 2){
            int weekframeWidth = dp2px(mContext, 100);
            int weekframeHeight = dp2px(mContext, 27);

            itemsInfo.add(createDateItemRectInfo( mBackgroundBitmap.getWidth()/2 - weekframeWidth / 2, dp2px(mContext, 55), weekframeWidth ,weekframeHeight));

        }
        return itemsInfo;
    }

    @Override
    public void drawAmPeekView(Canvas canvas,int width,int height,int soltId)
    {
    }


    @Override
    public void drawPeekView(Canvas canvas,int width,int height,int soltId)
    {
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNogBg(canvas);
    };

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {}

    /**
     * The ambient background replaces the theme background; the shared drawing path skips the
     * second hand while mAmbient is true.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNogBg(canvas);
    }

    /**
     * Everything except the second hand is drawn into the base class's reusable bitmap, and only
     * when getIsEnableUpdateReuseView allows it. That bitmap is then copied to the screen on every
     * call. The drawing order puts the hands above the slots and the date text. The second hand
     * goes straight onto the screen canvas, so it moves without redrawing the cached layer.
     */
    private void drawInterNogBg(Canvas canvas)
    {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float mCenterX = width / 2f;
        float mCenterY =  height / 2f;

        if (getIsEnableUpdateReuseView(width, height))  {
            drawDate(reuseViewCanvas, width);
            drawMonth(reuseViewCanvas, width);

            // Slots and the weekday label are left out in screenshot mode.
            if (!getIsScreenShotModeEnabled()) {
                drawInfo(reuseViewCanvas, width);
            }
            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), mCenterX, mCenterY);
            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), mCenterX, mCenterY);
        }

        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);

        // draw pointer second
        if (!mAmbient)
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), mCenterX, mCenterY);
    }

    /**
     * mDatePaint is shared by the date, month and week, so each one sets its own size and color
     * before drawing. The date baseline is 32 + 173 = 205 dp from the top, centered horizontally.
     */
    private void drawDate(Canvas canvas, int width) {
        int dateW = width / 2;
        int dateH = dp2px(mContext, 32 + DATE_TOP_MARGIN);
        mDatePaint.setTextSize(dp2px(mContext, 32));
        mDatePaint.setColor(Color.parseColor(dayColorArray.get(mColor)));
        canvas.drawText(String.valueOf(TimeUtils.getCurrentDay()), dateW, dateH, mDatePaint);
    }

    private void drawMonth(Canvas canvas, int width) {
        int dateW = width / 2;
        // The month baseline sits 13 dp below the date's.
        int dateH = dp2px(mContext, 45 + DATE_TOP_MARGIN);
        mDatePaint.setTextSize(dp2px(mContext, MONTH_TEXT_SIZE));
        mDatePaint.setColor(Color.parseColor("#ffffff"));

        canvas.drawText(TimeUtils.getMonthFull(), dateW, dateH, mDatePaint);
    }

    private void drawWeek(Canvas canvas, int width) {
        int weekW = width / 2;
        // The baseline is 12 + 59 = 71 dp from the top.
        int weekH = dp2px(mContext, 12 + WEEK_TOP_MARGIN);
        mDatePaint.setTextSize(dp2px(mContext, WEEK_TEXT_SIZE));
        mDatePaint.setColor(Color.parseColor("#ffffff"));
        TimeUtils.getWeekFull();
        canvas.drawText(TimeUtils.getWeekFull(), weekW, weekH, mDatePaint);

    }

    /**
     * Draws the background overlay for the slot count first, then each slot bitmap at the
     * positions getItemsInfo reports. With zero or two slots it also draws the weekday label;
     * counts of one or three draw no label, and counts above three draw nothing.
     */
    private void drawInfo(Canvas canvas, int width) {

            if (mInfoNum == 0){


                drawWeek(canvas, width);

            }else
            if (mInfoNum == 1){

                canvas.drawBitmap(mInfoBackground1Bitmap, 0, 0, null);
                drawInformation(mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2, dp2px(mContext, circle_top_circle_margin_top), canvas, 1);
            } else if (mInfoNum == 2){

                canvas.drawBitmap(mInfoBackground2Bitmap, 0, 0, null);
                drawInformation(dp2px(mContext, circle_left_circle_margin_left), mBackgroundBitmap.getWidth() / 2  - mInfoLength / 2, canvas, 1);
                drawInformation(mBackgroundBitmap.getWidth()  - dp2px(mContext, circle_top_circle_margin_top) - mInfoLength, mBackgroundBitmap.getWidth() / 2  - mInfoLength / 2, canvas, 2);
                drawWeek(canvas, width);

            } else if (mInfoNum == 3){

                canvas.drawBitmap(mInfoBackground3Bitmap, 0, 0, null);
                drawInformation(dp2px(mContext, circle_left_circle_margin_left), mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2, canvas, 1);
                drawInformation(mBackgroundBitmap.getWidth()  - dp2px(mContext, circle_top_circle_margin_top) - mInfoLength, mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2, canvas, 2);
                drawInformation(mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2, dp2px(mContext, circle_top_circle_margin_top), canvas, 3);
            }

    }


    /**
     * Index 1, 2 or 3 selects the left, right or bottom bitmap pair; any other index draws
     * nothing.
     */
    private void drawInformation(float left, float top, Canvas canvas, int index) {
        if (index == 1) {
            canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, left, top, null);
        } else if (index == 2) {
            canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, left, top, null);
        } else if (index == 3){
            canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, left, top, null);
        }
    }

    /**
     * Renders an icon glyph and a value string, each centered horizontally, into a transparent
     * square of mInfoLength. The icon baseline is at 31 dp and the value baseline 24 dp lower.
     * Sizes are set on the shared paints every time because other helpers change them.
     */
    private Bitmap getIconInfoBmp(String optIcon, String optValue) {
        Bitmap resultBmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(resultBmp);
        myCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int i = mInfoLength / 2;

        int h1 = dp2px(mContext, 31);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        myCanvas.drawText(optIcon, i, h1, mIconPaint);

        int h2 = h1+dp2px(mContext, 24);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        myCanvas.drawText(optValue, i, h2, mInfoPaint);
        return resultBmp;
    }

    /**
     * Uses the same layout as getIconInfoBmp. When air_pollution holds something other than "-/-"
     * and ImageUtils.isAirIconEnable is set, mPmIcon is placed left of the value and the two are
     * centered as one unit.
     */
    private Bitmap getAirIconInfoBmp(String optIcon, String optValue) {
        Bitmap resultBmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(resultBmp);
        myCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int i = mInfoLength / 2;
        int h1 = dp2px(mContext, 31);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        myCanvas.drawText(optIcon, i, h1, mIconPaint);

        int h2 = h1+dp2px(mContext, 24);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));

        if(!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable == true) {
            Rect bounds = new Rect();
            String text = air_pollution;
            mInfoPaint.getTextBounds(text, 0, text.length(), bounds);
            // Example: with a center of 72, a 20 px icon and 40 px of text, the icon starts at 72
            // - 30 = 42; the text is then centered at 82 and spans 62 to 102.
            int x1 = (i - ((mPmIcon.getWidth() + bounds.width()) / 2));
            // This puts the icon's center three eighths of 16 dp above the baseline, halfway up a
            // glyph taken as three quarters of the text size tall.
            float y1 = h2 - ((mPmIcon.getHeight()) + dp2px(mContext, 16)*0.75f) / 2;
            myCanvas.drawBitmap(mPmIcon, x1, y1, null);

            // icon and text are centered together, so the text centre moves right by half the icon width
            i += mPmIcon.getWidth()/2;
        }

        myCanvas.drawText(optValue, i, h2, mInfoPaint);
        return resultBmp;
    }

    /**
     * Ambient variant of getAirIconInfoBmp, with mAmPmIcon in place of mPmIcon and the same layout
     * math.
     */
    private Bitmap getAmAirIconInfoBmp(String optIcon, String optValue) {
        Bitmap resultBmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(resultBmp);
        myCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int i = mInfoLength / 2;
        int h1 = dp2px(mContext, 31);
        mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        myCanvas.drawText(optIcon, i, h1, mIconPaint);

        int h2 = h1+dp2px(mContext, 24);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));

        if(!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable == true) {
            Rect bounds = new Rect();
            String text = air_pollution;
            mInfoPaint.getTextBounds(text, 0, text.length(), bounds);
            int x1 = (i - ((mAmPmIcon.getWidth() + bounds.width()) / 2));
            float y1 = h2 - (((mAmPmIcon.getHeight()) + (dp2px(mContext, 16)*0.75f)) / 2);
            myCanvas.drawBitmap(mAmPmIcon, x1, y1, null);

            i += mAmPmIcon.getWidth()/2;
        }

        myCanvas.drawText(optValue, i, h2, mInfoPaint);
        return resultBmp;
    }

    /**
     * Renders the second zone's short name at the 31 dp baseline. 24 dp lower it draws that zone's
     * time string followed by an AM/PM icon glyph, all taken from mTimeZoneStr. The time and icon
     * are centered as one group whose width is the text width plus half of 16 dp.
     */
    private Bitmap getTimeZoneBitmap()
    {
        Bitmap resultBmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(resultBmp);
        myCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        String dst = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);

        int cc = mInfoLength / 2;
        int h1 = dp2px(mContext, 31);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
        myCanvas.drawText(dst, cc, h1, mInfoPaint);

        String info = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        int h2 = h1+dp2px(mContext, info_icon_top + 11);

        String icon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        mIconPaint.setTextSize(dp2px(mContext, 16));
        int marginSize = dp2px(mContext, 16) / 2; //16=mIconPaint.getTextSize

        Rect dstBounds = new Rect();
        mInfoPaint.setTextSize(dp2px(mContext, 16));
        mInfoPaint.getTextBounds(info, 0, info.length(), dstBounds);
        int allWidth = dstBounds.width()+marginSize;
        // Example: with a center of 72, 60 px of text and marginSize 16, allWidth is 76 and
        // startLeft 34. The text is centered at 64, spanning 34 to 94, and the icon at 72 + 38 - 8
        // = 102.
        int startLeft = cc-allWidth/2;
        myCanvas.drawText(info, startLeft+dstBounds.width()/2, h2, mInfoPaint);
        myCanvas.drawText(icon, cc+allWidth/2-marginSize/2, h2, mIconPaint);

        return resultBmp;
    }



    /**
     * When mHolidayName matches "Xmas" in any case, holiday background and second-hand resources
     * replace the themed ones. Otherwise the names are built from the color lists at mColor; for
     * example, mColor 1 gives the suffix "green". Slot bitmaps are rebuilt afterwards either way.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {

        if (mHolidayName.equalsIgnoreCase("Xmas")) {

            mBackgroundBitmap = readBitMap("asus_watchface_typea1_bg_christmas");

            mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typea1_pointer_second_chrismas");
            refreshBitmaps();
        }else{
            mBackgroundBitmap = readBitMap("asus_watchface_typea1_bg_"+bgColorArray.get(mColor));
            mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typea1_pointer_second_"+secondColorArray.get(mColor));
            refreshBitmaps();
        }

    }

    /**
     * Rebuilds the bitmap pair for each of the first mInfoNum slots, in slot order; with mInfoNum
     * 0 nothing is built.
     */
    @Override
    public void refreshBitmaps() {

        if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        } else if (mInfoNum == 3){
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        }

    }

    /**
     * Chooses how to render one slot from its option string. The second time zone also restarts
     * the minute loop, and removing before sending keeps a single update pending. With Wear 2.0
     * features, the slot reads complication data by the id at index - 1 in mDrawingInfoArrayList.
     * A short list or missing data yields blank transparent 72 dp squares, the same size as a
     * slot. Otherwise the icon and value parsed from the option string are drawn.
     */
    private void RefreshBitmapDetail(String strVal, int index) {
        String iconStr = getIconFromOption(strVal);
        String infoStr = getValueFromOption(strVal);
        if ("Second time zone".equals(strVal)) {
            setOptBmp(index, getTimeZoneBitmap(),getTimeZoneBitmap());
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(strVal)) {
            setOptBmp(index, getAirIconInfoBmp(iconStr, infoStr),getAmAirIconInfoBmp(iconStr, infoStr));
        } else {

            if (getIsSupportWear20Feature() == true) {
                if (mDrawingInfoArrayList.size() > index - 1) {
                    final ComplicationData complicationData = getComplicationData().get( mDrawingInfoArrayList.get( index - 1 ).getComplicationId() );
                    if( complicationData != null ) {

                        // Depending on the base class's check for this slot, the complication is
                        // drawn with the same icon-and-value layout or with the base class's
                        // generic bitmap renderer.
                        if( getIsASUSWidget( index - 1 ) ) {
                            setOptBmp(index, getIconInfoBmp(getAsusIconString(index - 1), getAsusInfoString(index - 1)),getIconInfoBmp(getAsusIconString(index - 1), getAsusInfoString(index - 1)));
                        }
                        else {

                            setOptBmp(index, getNonAsusBitmap( index - 1 ),getNonAsusBitmap( index - 1 ));
                        }

                    }else {
                        setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, 72), dp2px(mContext, 72), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, 72), dp2px(mContext, 72), Bitmap.Config.ARGB_4444));
                    }
                }else {
                    setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, 72), dp2px(mContext, 72), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, 72), dp2px(mContext, 72), Bitmap.Config.ARGB_4444));
                }
            }else {
                setOptBmp(index, getIconInfoBmp(iconStr, infoStr),getIconInfoBmp(iconStr, infoStr));
            }

        }
    }

    /**
     * On low-bit ambient screens, anti-aliasing is turned off for the three text paints while
     * ambient and back on when leaving. Slot bitmaps are then rebuilt so they reflect the change.
     */
    @Override
    public void onAmbientModeChanged(boolean ambient) {
        Log.d(TAG, "onAmbientModeChanged "+ ambient);
        super.onAmbientModeChanged(ambient);

        if( mLowBitAmbient )
        {
            mIconPaint.setAntiAlias( ! ambient );
            mDatePaint.setAntiAlias( ! ambient );
            mInfoPaint.setAntiAlias( ! ambient );
        }

        refreshBitmaps();
    }

    @Override
    public void refreshDateRelatedBitmaps()
    {
    }



    /**
     * Stores the normal and ambient bitmaps for one slot; indexes other than 1 to 3 are ignored.
     */
    private void setOptBmp(int index, Bitmap normalBitmap, Bitmap amBitmap) {
        if (index == 1) {
            mLeftBitmap = normalBitmap;
            mLeftAmBitmap = amBitmap;
        } else if (index == 2) {
            mRightBitmap = normalBitmap;
            mRightAmBitmap = amBitmap;
        } else if (index == 3){
            mBottomBitmap = normalBitmap;
            mBottomAmBitmap = amBitmap;
        }

    }

    /**
     * Becoming visible schedules one slot rebuild 50 ms later and replaces any pending one. When a
     * slot shows the second time zone, that rebuild restarts the minute loop through
     * RefreshBitmapDetail. Becoming hidden stops the minute loop.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);

        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages( MSG_UPDATE_SECOND_TIME );
        }
    }

    /**
     * Handles the minute update of the second-time-zone slot and the delayed rebuild posted on
     * visibility. The update checks slots 1 to 3 in order and refreshes only the first whose
     * option is the second time zone.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME: {
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBitmap(),getTimeZoneBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBitmap(),getTimeZoneBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneBitmap(),getTimeZoneBitmap());
                    }

                    // The loop keeps rescheduling only while visible.
                    if( mVisible ) {
                        // This aligns the next update to the next whole minute: 45,300 ms into a
                        // minute gives 60,000 - 45,300 = 14,700 ms. Exactly on a boundary, the
                        // delay is a full minute.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - ( System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS );
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                }
                break;
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            return true;
        }
    }
    /**
     * Redraws the second-time-zone slot on each ambient tick, with the same first-match rule as
     * the handler.
     */
    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBitmap(),getTimeZoneBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBitmap(),getTimeZoneBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBitmap(),getTimeZoneBitmap());
        }
    }

    @Override
    public void onActiveTimeTick() {}

    /**
     * index is 1-based and maps to provider key index - 1. With no complication data for that key
     * there is no tap action.
     */
    private PendingIntent getInfoAction(int index) {
        ComplicationData compData;
        compData = getComplicationData().get(getProviderInfo().keyAt(index -1));
        PendingIntent intent = compData == null ? null : compData.getTapAction();
        return intent;
    }

    /**
     * Legacy path: the tap type comes from ItemRectInfo.option2ItemType for the option string.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String each_opt)
    {
        ItemRectInfo item = getItemRectInfo(left, top);
        item.type = ItemRectInfo.option2ItemType(each_opt);
        return item;
    }

    /**
     * Wear 2.0 path: the type stays UNKNOWN and the complication's tap action, possibly null, is
     * attached.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent PendingIntent)
    {
        ItemRectInfo item = getItemRectInfo(left, top);
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = PendingIntent;
        return item;
    }

    private  ItemRectInfo getItemRectInfo(int left, int top)
    {
        ItemRectInfo item = new ItemRectInfo();
        // A square of side mInfoLength with its corner at (left, top).
        item.rect = new Rect(left, top, left + mInfoLength, top + mInfoLength);
        return item;
    }

    /**
     * Sets up rendering for complications drawn by the base class. It builds THEME_COUNT lists,
     * each holding one white, centered paint per slot, using this face's ConstValue slot count.
     * The SRC_IN color filter, using the paint's own color, tints anything drawn with it white.
     * Bitmap size, vertical layout, the 4 dp icon-text gap and the icon target sizes follow the
     * slot layout.
     */
    private void initComplication(){

        ArrayList<ArrayList<Paint>> cmpPaintsList = new ArrayList<ArrayList<Paint>>();

        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> cmpPaints = new ArrayList<Paint>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                cmpPaints.add(paint);
            }
            cmpPaintsList.add(cmpPaints);
        }

        mNonAsusWidgetUIInfo.setPaintList(cmpPaintsList);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoLength);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoLength);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));


        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_info_icon_size));

        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 50));
    }
}

/*
 * Draws an analog watch face with a weekday label, a two-image day number, up to three info slots
 * and clock hands, in both an interactive and an ambient style. init creates the paints and loads
 * default assets, and refreshColorAndBgRelatedBmp reloads the assets whose names include mColor.
 * refreshBitmaps renders each slot ahead of time into a pair of offscreen bitmaps (normal and
 * ambient) through RefreshBitmapDetail and setOptBmp, so the draw methods only copy finished
 * images onto the screen. drawInfo stores each slot's top-left corner in the mOpt* position
 * fields, and getItemsInfo reads those values back, so hit areas follow the most recent draw. A
 * Handler redraws the second-time-zone slot at each minute boundary while the face is visible, and
 * it rebuilds every slot 50 ms after the face becomes visible.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Matrix extends WatchFaceModuleBase {
    private static final String TAG = "Matrix";

    /**
     * Most of these sizes are dp values that pass through dp2px where they are used;
     * WEEK_TOP_MARGIN, for example, sets both the weekday baseline and the date row below it.
     */
    private static final int WEEK_TEXT_SIZE      = 16;
    private static final int WEEK_TOP_MARGIN     = 39;
    private static final int info_data_margin_top = 3;
    //Information
    private static final int Text_info_icon_size  = 18;
    private static final int Text_info_data_size  = 16;
    //TimeZone
    private static final int TimeZone_size        = 12;
    //Information layout
    private static final int info_icon_top         = 24;
    /**
     * The left slot's top-left corner is (35 dp, 74 dp), and the right slot starts at the slot
     * width plus 53 dp, which leaves an 18 dp gap between the two; the single or third slot sits
     * at a top of 129 dp, centred horizontally.
     */
    private static final int circle_left_circle_margin_left = 35;
    private static final int circle_right_circle_margin_left  =  53;
    private static final int circle_left_circle_margin_top = 74;
    private static final int circle_bottom_circle_margin_top = 129;

    /**
     * MSG_UPDATE_SECOND_TIME and DELAY_INIT_RES_MSG are both message codes (msg.what) on the same
     * handler, so their values must stay distinct.
     */
    private static final int MSG_UPDATE_SECOND_TIME       = 1;
    /**
     * One minute; it is used both as the rescheduling period and as the modulus that aligns each
     * update to the start of a minute.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Despite its name, this is a message code and not a delay; the actual delay of 50 ms is set
     * in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG              = 1000;

    /**
     * The handler is bound to the Looper of the thread that constructs the module, so
     * MyHandlerCallback replaces the slot bitmaps on that thread.
     */
    private final Handler mUpdateTimeHandler  = new Handler(new MyHandlerCallback());

    /**
     * Maps the colour index mColor to the weekday text colour; drawWeek parses the entry, so
     * mColor must be one of the keys 0 to 3, because any other key makes get return null.
     */
    private final SparseArray<String> textColorArray= new SparseArray<>();


    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mTemperatureCBitmap;
    private Bitmap mTemperatureFBitmap;
    private Bitmap mTemperatureNegBitmap;
    private Bitmap mTemperatureNullBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmInfoBackgroundBitmap;
    private Bitmap mTimeZoneBackgroundBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mPeekBkgBitmap;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mInfoBackgroundBitmap;

    /**
     * These are the colour-specific images for the left and right halves of the day number, drawn
     * side by side in drawDate.
     */
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    /**
     * Each of the six slot bitmaps (left, right and bottom, each with an ambient twin) is rendered
     * ahead of time and assigned only through setOptBmp.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mLeftAmBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mRightAmBitmap;
    private Bitmap mBottomBitmap;
    private Bitmap mBottomAmBitmap;

    /**
     * These are the ambient day-number images; their asset names do not include a colour.
     */
    private Bitmap leftDataAm;
    private Bitmap rightDataAm;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mInfoPaint;
    private Paint mTimeZonePaint;
    private Paint mPMPaint;

    /**
     * drawInfo writes these slot positions on every draw and getItemsInfo reads them; they stay at
     * 0 until the first draw with slots.
     */
    private int mOptLeft_left=0, mOptLeft_top=0;
    private int mOptRight_left=0, mOptRight_top=0;
    private int mOptTop_left=0, mOptTop_top=0;

    @Override
    public void init(boolean ambientMode, String typeface) {
        // The keys follow the colour indices used in asset names such as "asus_a7_color2_bg".
        textColorArray.append(0,"#c4967b");
        textColorArray.append(1,"#78acaf");
        textColorArray.append(2,"#b190b9");
        textColorArray.append(3,"#abaeae");

        // Every paint is centre-aligned, so each x coordinate passed to drawText in this class is
        // the horizontal centre of the text.
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),WEEK_TEXT_SIZE,Color.WHITE, Paint.Align.CENTER);
        mTimeZonePaint = newPaint(null,TimeZone_size,Color.WHITE, Paint.Align.CENTER);
        mInfoPaint = newPaint(null,Text_info_data_size,Color.WHITE, Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),Text_info_icon_size,Color.WHITE, Paint.Align.CENTER);
        mPMPaint = newPaint(null, Text_info_data_size, Color.WHITE, Paint.Align.CENTER);

        // The colour-0 assets load here as defaults, and refreshColorAndBgRelatedBmp later
        // replaces them with the assets for mColor.
        mBackgroundBitmap            = readBitMap("asus_a7_color0_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_a7_color0_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_a7_color0_pointer_minute");

        mTimeZoneBackgroundBitmap = readBitMap("asus_a7_color0_clock_bg");
        mLittleHourPointerBitmap = readBitMap("asus_a7_color0_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_a7_color0_pointer_little_minute");

        mTemperatureCBitmap        = readBitMap("asus_a7_color0_weather_degree");
        mTemperatureFBitmap         = readBitMap("asus_a7_color0_weather_f");
        mTemperatureNegBitmap       = readBitMap("asus_a7_color0_weather_negative");
        mTemperatureNullBitmap      = readBitMap("asus_a7_color0_weather_null");

        mAmBackgroundBitmap          = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap          = readBitMap("asus_watch_am_pointer_hour");
        mAmMinutePointerBitmap        = readBitMap("asus_watch_am_pointer_minute");

        mInfoBackgroundBitmap         = readBitMap("asus_watch_bg_info");
        mAmInfoBackgroundBitmap     = readBitMap("asus_watch_am_info");

        // This needs mColor, because the names of the interactive date images include it.
        refreshDateRelatedBitmaps();

        // The base init runs last, once this module's paints and bitmaps are all set.
        super.init(ambientMode, typeface);
    }

    @Override
    public void unInit() {
        // Pending messages are cleared first, so the callback cannot rebuild slot bitmaps after
        // they are recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);

        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);

        recycleBmp(mTemperatureCBitmap);
        recycleBmp(mTemperatureFBitmap);
        recycleBmp(mTemperatureNegBitmap);
        recycleBmp(mTemperatureNullBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mLeftDateBitmap);

        recycleBmp(mRightDateBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        recycleBmp(mPeekBkgBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mInfoBackgroundBitmap);

        recycleBmp(mLeftBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mBottomAmBitmap);
        recycleBmp(leftDataAm);
        recycleBmp(rightDataAm);
        // The paints are only dropped here, so drawing after unInit requires init to run again.
        if(mIconPaint!=null) mIconPaint=null;
        if(mTextPaint!=null) mTextPaint=null;
        if(mInfoPaint!=null) mInfoPaint=null;
        if(mTimeZonePaint!=null) mTimeZonePaint=null;
        if(mPMPaint != null) mPMPaint = null;
        // This empties the colour table, and init appends the four entries again.
        if(textColorArray!=null) textColorArray.clear();
    }


    @Override
    public void drawPeekView(Canvas canvas,int width,int height,int real_width) {
        // The scaled image is kept in a field so unInit can recycle it; it is drawn starting at x
        // = real_width / 2.
        mWatchFaceScaledBitmap = getWatchFaceBmp(width,height,real_width);
        canvas.drawBitmap(mWatchFaceScaledBitmap, real_width /2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // The refresh interval is 1000 ms when TimeUtils.getIsTick() is true, and 100 ms
        // otherwise.
        return TimeUtils.getIsTick()?1000:100;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The background goes down first, and everything else is drawn on top of it.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    /**
     * The draw order is the info elements (weekday, date, slots), then the hour, minute and second
     * hands, so the hands lie over the slots and the second hand is on top. The hands rotate about
     * the canvas centre, for example (160, 160) on a 320 by 320 canvas.
     */
    private void drawInterNoBkg(Canvas canvas){
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        drawInfo(canvas, width);
        float centreX = width / 2f;
        float centreY = height / 2f;

        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(),
                centreX, centreY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(),
                centreX, centreY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(),
                centreX, centreY);
    }

    @Override
    public void drawAmPeekView(Canvas canvas,int width,int height,int real_width) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width,height,real_width);
        // The canvas is filled with black first, because the ambient image is drawn at an x offset
        // and does not cover the whole canvas.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, real_width/2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient mode draws only the hour and minute hands, with no second hand.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        float centreX = width / 2f;
        float centreY = height / 2f;

        drawInfo(canvas, width);

        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(),
                centreX, centreY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(),
                centreX, centreY);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // This draws the ambient background as well, so its output matches drawAmbientView
        // exactly.
        drawAmbientView(canvas);
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Asset names are built from mColor; for example, mColor 2 loads "asus_a7_color2_bg".
        // mPeekBkgBitmap loads that same asset.
        mBackgroundBitmap            = readBitMap("asus_a7_color" + mColor + "_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_a7_color"+mColor+"_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_a7_color"+mColor+"_pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_a7_color"+mColor+"_pointer_second");

        // The date images are reloaded here because their names depend on the colour.
        mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        mPeekBkgBitmap = readBitMap("asus_a7_color" + mColor + "_bg");
        mTimeZoneBackgroundBitmap = readBitMap("asus_a7_color" + mColor + "_clock_bg");
        mLittleHourPointerBitmap = readBitMap("asus_a7_color" + mColor + "_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_a7_color" + mColor + "_pointer_little_minute");
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Both halves of the day number come from TimeUtils.getDay(); the ambient pair uses
        // colourless assets, so a colour change does not need to reload them.
        mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        leftDataAm = getAmNom(TimeUtils.getDay().getLeft_date());
        rightDataAm = getAmNom(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // The first entry is always the date area: 80 dp wide and 40 dp tall, centred on the
        // background width, with its top at WEEK_TOP_MARGIN. For example, with a 320 px background
        // and 80 px for dateWidth, left = 160 - 40 = 120.
        ArrayList<ItemRectInfo> itemRectInfoArrayList = new ArrayList<>();
        int dateWidth = dp2px(mContext,80);
        itemRectInfoArrayList.add(createDateItemRectInfo(mBackgroundBitmap.getWidth()/2 - dateWidth/2,
                dp2px(mContext,WEEK_TOP_MARGIN), dateWidth, dp2px(mContext,40)));

        // Slot rectangles use the positions from the last drawInfo; any mInfoNum outside 1 to 3
        // returns only the date entry.
        if(mInfoNum != 0){
            if(mInfoNum == 1){
                itemRectInfoArrayList.add(createItemRectInfo(mOptLeft_left,mOptLeft_top ,mOpt1));
            }else if(mInfoNum == 2){
                itemRectInfoArrayList.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,mOpt1));
                itemRectInfoArrayList.add(createItemRectInfo(mOptRight_left,mOptRight_top,mOpt2));
            }else if(mInfoNum == 3){
                itemRectInfoArrayList.add(createItemRectInfo(mOptLeft_left,mOptLeft_top, mOpt1));
                itemRectInfoArrayList.add(createItemRectInfo(mOptRight_left,mOptRight_top,mOpt2));
                itemRectInfoArrayList.add(createItemRectInfo(mOptTop_left,mOptTop_top,mOpt3));
            }
        }
        return itemRectInfoArrayList;
    }


    private ItemRectInfo createItemRectInfo(int left, int top, String opt){
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // Every slot rectangle has the size of the interactive info background, whatever option it
        // shows.
        itemRectInfo.rect = new Rect(left,top, left + mInfoBackgroundBitmap.getWidth(), top + mInfoBackgroundBitmap.getHeight());
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        Log.d(TAG, "onVisibilityChanged: " + isVisible);
        // When the face becomes visible, any pending rebuild is removed before a new one is
        // posted, so repeated visibility changes leave only one rebuild queued 50 ms ahead. When
        // it is hidden, only the minute update chain stops.
        if (isVisible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG,50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void drawDate(Canvas canvas,int width) {
        // The left image ends at the horizontal centre and the right image starts there, so the
        // pair sits centred.
        int left = width/2 - mLeftDateBitmap.getWidth();
        int mWeekTextWidth = width/2;

        int top ;
        // The date row's top is 5 dp below the weekday baseline, which drawWeek places at
        // WEEK_TOP_MARGIN + 11 dp.
        top = dp2px(mContext,WEEK_TOP_MARGIN + 11) + dp2px(mContext,5);

        // In ambient mode, the colourless ambient date images replace the coloured ones.
        canvas.drawBitmap(mAmbient?leftDataAm:mLeftDateBitmap, left, top , null);
        canvas.drawBitmap(mAmbient?rightDataAm:mRightDateBitmap, mWeekTextWidth, top, null);
    }

    //draw week
    private void drawWeek(Canvas canvas,int width) {
        int mWeekTextWidth = width/2;
        int top ;
        top =  dp2px(mContext,WEEK_TOP_MARGIN + 11);
        // The size and colour are set again on every draw; the colour comes from textColorArray
        // for mColor.
        mTextPaint.setTextSize(dp2px(mContext,WEEK_TEXT_SIZE));
        mTextPaint.setColor(Color.parseColor(textColorArray.get(mColor)));

        // The weekday is drawn upper-cased and centred at width / 2, and top is the text baseline.
        String mWeekDay = TimeUtils.getWeek(mContext).toUpperCase();
        canvas.drawText(mWeekDay,mWeekTextWidth,top,mTextPaint);
    }

    /**
     * Slot layout follows mInfoNum: one slot goes to the bottom centre, two go left and right at
     * 74 dp, and three use all three places. For the bottom centre, with a 320 px background and
     * an 80 px slot, left = 160 - 40 = 120. Each branch also saves the positions that getItemsInfo
     * reads.
     */
    private void drawInfo(Canvas canvas,int width){
        drawWeek(canvas,width);
        drawDate(canvas,width);
        int TopLeft_left = 0;
        int TopLeft_top = 0;
        if(mInfoNum == 1){
            TopLeft_left = mBackgroundBitmap.getWidth()/2 - mInfoBackgroundBitmap.getWidth()/2;
            TopLeft_top = dp2px(mContext,circle_bottom_circle_margin_top);
            drawInformation(TopLeft_left, TopLeft_top, canvas, 1);
            mOptLeft_left = TopLeft_left;
            mOptLeft_top = TopLeft_top;
        }else if(mInfoNum == 2){
            TopLeft_left = dp2px(mContext,circle_left_circle_margin_left);
            TopLeft_top = dp2px(mContext,circle_left_circle_margin_top);
            drawInformation(TopLeft_left, TopLeft_top, canvas, 1);
            mOptLeft_left = TopLeft_left;
            mOptLeft_top = TopLeft_top;
            // The right slot's x is measured from the slot width, not from the left slot's edge;
            // the left slot spans 35 dp to 35 dp + W, so the right slot begins 18 dp after it.
            int TopRight_left = mInfoBackgroundBitmap.getWidth() + dp2px(mContext,circle_right_circle_margin_left);
            int TopRight_top = dp2px(mContext,circle_left_circle_margin_top);
            drawInformation(TopRight_left, TopRight_top, canvas, 2);
            mOptRight_left = TopRight_left;
            mOptRight_top = TopRight_top;
        }else if(mInfoNum == 3 ){
            TopLeft_left = dp2px(mContext, circle_left_circle_margin_left);
            TopLeft_top = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(TopLeft_left, TopLeft_top, canvas, 1);
            mOptLeft_left = TopLeft_left;
            mOptLeft_top = TopLeft_top;

            int TopRight_left = mInfoBackgroundBitmap.getWidth() + dp2px(mContext, circle_right_circle_margin_left);
            int TopRight_top = dp2px(mContext, circle_left_circle_margin_top);
            // The positions are saved before drawing here; the order does not matter, because
            // drawInformation does not read them.
            mOptRight_left = TopRight_left;
            mOptRight_top = TopRight_top;
            drawInformation(TopRight_left, TopRight_top, canvas, 2);

            TopLeft_left = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            TopLeft_top = dp2px(mContext, circle_bottom_circle_margin_top);
            drawInformation(TopLeft_left, TopLeft_top, canvas, 3);
            mOptTop_left = TopLeft_left;
            mOptTop_top = TopLeft_top;
        }
    }

    /**
     * yin_yang picks slot 1 (left), 2 (right) or 3 (bottom), and mAmbient picks the ambient twin;
     * any other value draws nothing.
     */
    private void drawInformation(float left,float top,Canvas canvas,int yin_yang){
        if(yin_yang == 1){
            canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, left, top, null);
        }else if(yin_yang == 2){
            canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, left, top, null);
        }else if(yin_yang == 3){
            canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, left, top, null);
        }
    }

    /**
     * The ambient date asset is the same for every colour.
     */
    private Bitmap getAmNom(int nom){
        return readBitMap("asus_watch_date_nom"+nom);
    }

    /**
     * Renders a slot into a new ARGB_4444 bitmap the size of the info background. It draws the
     * background, then the icon glyph at the centre x with its baseline 24 dp from the top, then
     * the value with its baseline 21 dp lower (45 dp).
     */
    private Bitmap getIconInfoBmp(String icon,String text){
        Bitmap informationBitmap = Bitmap.createBitmap(
                mInfoBackgroundBitmap.getWidth(),
                mInfoBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(informationBitmap);
        // The draw filter turns on anti-aliasing, bitmap filtering and dithering for every draw on
        // this offscreen canvas, whatever flags each paint carries.
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(
                        0,
                        Paint.ANTI_ALIAS_FLAG
                        |Paint.FILTER_BITMAP_FLAG
                        |Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

        int textX =  mInfoBackgroundBitmap.getWidth()/2;

        int mTextY = dp2px(mContext,info_icon_top);

        canvas.drawText(icon,textX,mTextY,mIconPaint);

        int textX2 = textX;
        int mTextY2 = mTextY + dp2px(mContext,21);
        // The value text size is set again on each render, because mInfoPaint is shared by all the
        // slot renderers.
        mInfoPaint.setTextSize(dp2px(mContext,Text_info_data_size));
        canvas.drawText(text,textX2,mTextY2,mInfoPaint);

        return informationBitmap;
    }

    /**
     * Same layout as getIconInfoBmp, except that an extra icon (mPmIcon) can appear before the
     * value.
     */
    private Bitmap getAirIconInfoBmp(String icon, String text){
        Bitmap informationBitmap = Bitmap.createBitmap(
                mInfoBackgroundBitmap.getWidth(),
                mInfoBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(informationBitmap);
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(
                        0,
                        Paint.ANTI_ALIAS_FLAG
                        |Paint.FILTER_BITMAP_FLAG
                        |Paint.DITHER_FLAG));

        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

        int textX =  mInfoBackgroundBitmap.getWidth()/2;
        int mTextY = dp2px(mContext,info_icon_top);
        canvas.drawText(icon,textX,mTextY,mIconPaint);
        int textX2 = textX;
        int mTextY2 = mTextY + dp2px(mContext,21);

        // The icon appears only when air_pollution is not "-/-" (case ignored) and
        // ImageUtils.isAirIconEnable is true; otherwise the value stays centred.
        if(!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            Rect bounds = new Rect();
            mPMPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            // The icon and the measured air_pollution bounds are centred together as one group.
            // With an icon 20 px wide and bounds 40 px wide, pmIconLeft = textX - 30 and textX2 =
            // pmIconLeft + 30 + 10 = textX + 10, so the centred value moves right by half the
            // icon's width.
            int pmIconLeft = textX - (mPmIcon.getWidth() + bounds.width()) / 2;
            // The icon's top is 9 dp below the icon glyph's baseline.
            int pmIconTop = mTextY + dp2px(mContext, 9);
            canvas.drawBitmap(mPmIcon, pmIconLeft, pmIconTop, null);
            textX2 = pmIconLeft + (mPmIcon.getWidth() + bounds.width()) / 2 + mPmIcon.getWidth() / 2;
        }

        mInfoPaint.setTextSize(dp2px(mContext,Text_info_data_size));
        canvas.drawText(text,textX2,mTextY2,mInfoPaint);

        return informationBitmap;
    }

    /**
     * Ambient twin of getIconInfoBmp: its size and background come from mAmInfoBackgroundBitmap,
     * with the same text positions and paints.
     */
    private Bitmap getAmIconInfoBmp(String icon,String text){
        Bitmap informationBitmap = Bitmap.createBitmap(
                mAmInfoBackgroundBitmap.getWidth(),
                mAmInfoBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(informationBitmap);
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(
                        0,
                        Paint.ANTI_ALIAS_FLAG
                                |Paint.FILTER_BITMAP_FLAG
                                |Paint.DITHER_FLAG));

        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);

        int textX =  mAmInfoBackgroundBitmap.getWidth()/2;

        int mTextY = dp2px(mContext,info_icon_top);
        canvas.drawText(icon,textX,mTextY,mIconPaint);

        int textX2 = textX;
        int mTextY2 = mTextY + dp2px(mContext,21);
        mInfoPaint.setTextSize(dp2px(mContext,Text_info_data_size));
        canvas.drawText(text,textX2,mTextY2,mInfoPaint);

        return informationBitmap;
    }

    /**
     * Ambient twin of getAirIconInfoBmp, using mAmPmIcon and the ambient info background, with the
     * same centring arithmetic.
     */
    private Bitmap getAmAirIconInfoBmp(String icon,String text){
        Bitmap informationBitmap = Bitmap.createBitmap(
                mAmInfoBackgroundBitmap.getWidth(),
                mAmInfoBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(informationBitmap);
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(
                        0,
                        Paint.ANTI_ALIAS_FLAG
                                |Paint.FILTER_BITMAP_FLAG
                                |Paint.DITHER_FLAG));

        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);

        int textX =  mAmInfoBackgroundBitmap.getWidth()/2;

        int mTextY = dp2px(mContext,info_icon_top);
        canvas.drawText(icon,textX,mTextY,mIconPaint);
        int textX2 = textX;
        int mTextY2 = mTextY + dp2px(mContext,21);

        if(!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            Rect bounds = new Rect();
            mPMPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int pmIconLeft = textX - (mAmPmIcon.getWidth() + bounds.width()) / 2;
            int pmIconTop = mTextY + dp2px(mContext, 9);
            canvas.drawBitmap(mAmPmIcon, pmIconLeft, pmIconTop, null);
            textX2 = pmIconLeft + (mAmPmIcon.getWidth() + bounds.width()) / 2 + mAmPmIcon.getWidth() / 2;
        }

        mInfoPaint.setTextSize(dp2px(mContext,Text_info_data_size));
        canvas.drawText(text,textX2,mTextY2,mInfoPaint);

        return informationBitmap;
    }


    /**
     * Renders a small clock for mTimeZoneStr: the clock face is scaled to the slot size, the info
     * background goes on top, then the zone name, the AM/PM label and the little hour and minute
     * hands, which rotate for that zone.
     */
    private Bitmap getTimeZoneInfoBitmap(){
        Bitmap timeZoneInfoBitmap = Bitmap.createBitmap(
                mInfoBackgroundBitmap.getWidth(),
                mInfoBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(timeZoneInfoBitmap);
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(
                        0,
                        Paint.ANTI_ALIAS_FLAG
                                |Paint.FILTER_BITMAP_FLAG
                                |Paint.DITHER_FLAG));

        int width = mInfoBackgroundBitmap.getWidth();
        int height = mInfoBackgroundBitmap.getHeight();
        // createScaledBitmap with filter false stretches the clock face to the slot size using
        // nearest-neighbour sampling.
        Bitmap scaledBackground = Bitmap.createScaledBitmap(mTimeZoneBackgroundBitmap,width,height,false);
        canvas.drawBitmap(scaledBackground, 0, 0, null);
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int centreX = mInfoBackgroundBitmap.getWidth() / 2;
        int centreY = mInfoBackgroundBitmap.getHeight() / 2;

        // Both text baselines are measured from centreX, the half-width. With an 80 px slot and 1
        // px per dp, the name baseline is 17 + 40 = 57 and the AM/PM baseline is 40 - 8 = 32.
        float textY =  dp2px(mContext,17) + centreX ;
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),centreX,textY,mTimeZonePaint);

        textY = centreX - dp2px(mContext,8) ;
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr),centreX,textY,mTimeZonePaint);

        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr),
                centreX, centreY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr),
                centreX, centreY);

        return timeZoneInfoBitmap;
    }

    /**
     * The ambient twin has no clock-face image, only the ambient info background; its hands and
     * text match the interactive version.
     */
    private Bitmap getAmTimeZoneInfoBitmap(){
        Bitmap timeZoneInfoBitmap = Bitmap.createBitmap(
                mAmInfoBackgroundBitmap.getWidth(),
                mAmInfoBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(timeZoneInfoBitmap);
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(
                        0,
                        Paint.ANTI_ALIAS_FLAG
                                |Paint.FILTER_BITMAP_FLAG
                                |Paint.DITHER_FLAG));
        int centreX = mAmInfoBackgroundBitmap.getWidth() / 2;
        int centreY = mAmInfoBackgroundBitmap.getHeight() / 2;
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);

        float textY =  dp2px(mContext,17) + centreX;
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),centreX ,textY,mTimeZonePaint);

        textY = centreX - dp2px(mContext,8) ;
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr),centreX,textY,mTimeZonePaint);

        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr),
                centreX, centreY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr),
                centreX, centreY);

        return timeZoneInfoBitmap;
    }

    /**
     * The asset name includes the colour and the digit; for example, mColor 1 and nom 7 give
     * "asus_a7_color1_weather_nom7".
     */
    private Bitmap getDateNomBmp(int nom){
        return   readBitMap("asus_a7_color" + mColor + "_weather_nom"+nom);
    }

    @Override
    public void refreshBitmaps() {
        if(mInfoNum == 1){
            RefreshBitmapDetail(mOpt1, 1);
        }else if(mInfoNum == 2){
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        }else if(mInfoNum == 3){
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        }
    }

    /**
     * The icon and value are looked up for every option, though the time-zone branch does not use
     * them. Options are matched by exact string, and an option matching neither string falls
     * through to the plain icon and value render.
     */
    private void RefreshBitmapDetail(String opt, int yin_yang){
        String icon = getIconFromOption(opt);
        String value = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(yin_yang, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
            // Removing the message before sending it keeps a single minute-update chain, even when
            // refreshBitmaps runs many times.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }else if("air_pollution".equals(opt)){
            setOptBmp(yin_yang, getAirIconInfoBmp(icon, value), getAmAirIconInfoBmp(icon, value));
        }else{
            setOptBmp(yin_yang, getIconInfoBmp(icon, value), getAmIconInfoBmp(icon, value));
        }
    }

    /**
     * Stores the new pair for the slot, replacing the references that drawInformation reads; a
     * yin_yang outside 1 to 3 is ignored.
     */
    private void setOptBmp(int yin_yang, Bitmap bmp, Bitmap am_bmp){
        if(yin_yang == 1){
            mLeftBitmap = bmp;
            mLeftAmBitmap = am_bmp;
        }else if(yin_yang == 2){
            mRightBitmap = bmp;
            mRightAmBitmap = am_bmp;
        }else if(yin_yang == 3){
            mBottomBitmap = bmp;
            mBottomAmBitmap = am_bmp;
        }

    }

    @Override
    public void onAmbientModeChanged(boolean isInAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + isInAmbientMode);
        super.onAmbientModeChanged(isInAmbientMode);
        // Only when mLowBitAmbient is set, anti-aliasing turns off on entering ambient mode and
        // back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !isInAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
            mInfoPaint.setAntiAlias(antiAlias);
            mPMPaint.setAntiAlias(antiAlias);
        }
        // Leaving ambient mode rebuilds every slot, so interactive mode starts with current
        // values.
        if(!isInAmbientMode){
            refreshBitmaps();
        }
    }

    @Override
    public void onAmbientTimeTick(){
        // Only the first slot whose option is "Second time zone" is refreshed, checked in the
        // order 1, 2, 3; equals is called on each field in turn, so each one reached must be
        // non-null.
        if( mOpt1.equals("Second time zone") ){
            setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        }else if( mOpt2.equals("Second time zone") ){
            setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        }else if( mOpt3.equals("Second time zone") ){
            setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
        }
    }

    /**
     * Handles two message kinds on mUpdateTimeHandler: the minute redraw of the time-zone slot and
     * the full slot rebuild after the face becomes visible.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Uses the same first-match rule as onAmbientTimeTick: only the
                    // lowest-numbered "Second time zone" slot is redrawn.
                    if( mOpt1.equals("Second time zone") ){
                        setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    }else if( mOpt2.equals("Second time zone") ){
                        setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    }else if( mOpt3.equals("Second time zone") ){
                        setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
                    }

                    if (mVisible) {
                        // schedule the next update at the start of the next minute
                        long timeMs = System.currentTimeMillis();
                        // For example, if the current time modulo 60000 is 45000 ms, delayMs is
                        // 15000 ms, which lands exactly on the next minute.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing the message first stops an older timer from running alongside
                        // the new one.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME,delayMs);
                    }
                    break;
                // Posted 50 ms after the face becomes visible by onVisibilityChanged.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            // Returning true marks the message as handled, so the Handler does not also call its
            // own handleMessage.
            return true;
        }
    }
}

/*
 * Draws an analog watch face with a month image, a two-digit day, the weekday name, up to three
 * round info slots, and hour, minute and second hands. Each frame, the background, weekday, date,
 * slots and the hour and minute hands are redrawn into the shared reuse bitmap only when the base
 * class allows it; the second hand and movement overlay are then drawn over it. refreshBitmaps
 * builds the slot bitmaps and stores them through setOptBmp. drawOptions records where each slot
 * lands, and getItemsInfo turns those positions into tap rectangles. A Handler rebuilds the
 * second-time-zone slot at each minute boundary while the face is visible, and rebuilds all slots
 * 50 ms after the face becomes visible.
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

public class WatchFace77 extends WatchFaceModuleBase{
    private static final String TAG = "WatchFace77";

    /**
     * Margins and the circle size are dp values; the layout code converts each one with dp2px
     * before using it as a pixel coordinate.
     */
    private static final int ICON_SIZE = 32;
    private static final int TEXT_SIZE = 18;
    private static final int WEEK_SIZE = 15;
    private static final int CIRCLE_WIDTH = 74;
    private static final int TOP_CIRCLE_TOP_MARGIN = 15;
    private static final int LEFT_CIRCLE_TOP_MARGIN = 92;
    private static final int LEFT_CIRCLE_LEFT_MARGIN = 22;
    private static final int BOTTOM_CIRCLE_TOP_MARGIN = 168;
    private static final int INFO_MID_MARGIN = 4;
    private static final int INFO_DATA_MARGIN_TOP = 4;

    private static final int INFO_TOP_MARGIN = 10;

    private static final int DATE_TOP_MARGIN = 120;
    private static final int DATE_LEFT_MARGIN = 167;
    private static final int DATE_RIGHT_MARGIN = 255;
    /**
     * Message code for the minute-aligned second-time-zone refresh.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Period of the second-time-zone refresh: 60 000 ms, one minute.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000;
    /**
     * A message code, not a delay; its value only has to differ from MSG_UPDATE_SECOND_TIME so the
     * two cases in handleMessage stay apart.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    // date bitmap
    private Bitmap mRightDateBmp;
    private Bitmap mLeftDateBmp;
    private Bitmap mMonthBmp;

    // opt
    private Bitmap mOptLeftBmp;
    /**
     * Slot 2's bitmap; drawOptions centres it horizontally at the lower position.
     */
    private Bitmap mOptRightBmp;
    /**
     * Slot 3's bitmap; despite the name, drawOptions centres it horizontally at the upper position
     * and records it as the top slot.
     */
    private Bitmap mOptBottomBmp;

    // background bmp
    private Bitmap mBackgroundBitmap;
    /**
     * Backgrounds 1 to 3 match the number of visible slots; mBackgroundBitmap is used when there
     * are none.
     */
    private Bitmap mInfoBackground1Bitmap;
    private Bitmap mInfoBackground2Bitmap;
    private Bitmap mInfoBackground3Bitmap;

    // center point pointer
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveMovementPointerBitmap;
    private Bitmap mInteractiveHourPointerShadowBitmap;
    private Bitmap mInteractiveMinutePointerShadowBitmap;
    private Bitmap mInteractiveSecondPointerShadowBitmap;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mWeekPaint;

    /**
     * Slot bitmap width and height in pixels, fixed in init.
     */
    private int mInfoWidth;
    /**
     * Top-left corners recorded by drawOptions and read by getItemsInfo; they stay 0 until the
     * matching slot has been drawn once.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so both
     * message kinds run on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first slot set to the second time zone is rebuilt, checked in order
                    // 1, 2, 3.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        // wait until the start of the next minute
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Dropping any queued copy first keeps a single chain of minute messages
                        // running.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Runs 50 ms after onVisibilityChanged(true), and again on each later visible
                    // call, because every call first removes any pending copy.
                    refreshBitmaps();
                    break;
            }
            return true;
        }

    }


    @Override
    public void init(boolean isAnalog, String watchStyleId) {
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface()
                ,TEXT_SIZE
                ,Color.parseColor("#ceaf94")
                ,Paint.Align.LEFT);
        mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface()
                ,WEEK_SIZE
                ,Color.parseColor("#ceaf94")
                ,Paint.Align.LEFT);
        // This replaces the left-aligned paint built two statements above, so mTextPaint ends up
        // centre-aligned, which the slot layouts depend on.
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface()
                ,TEXT_SIZE
                ,Color.parseColor("#ceaf94")
                ,Paint.Align.CENTER);
        mTextPaint.setShadowLayer(dp2px(mContext,0.1f),0,dp2px(mContext,-1), Color.parseColor("#96000000"));
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface()
                ,ICON_SIZE
                ,Color.parseColor("#ceaf94")
                ,Paint.Align.CENTER);
        mIconPaint.setShadowLayer(0,0,dp2px(mContext,-1), Color.parseColor("#FF000000"));
        mInteractiveMovementPointerBitmap = readBitMap("asus_watch_pointer_movement");
        // Must be set before initComplication, which passes it as the slot bitmap width and
        // height.
        mInfoWidth = dp2px(mContext,CIRCLE_WIDTH);
        initComplication();
        super.init(isAnalog, watchStyleId);
    }

    private void initComplication(){
        ArrayList list = new ArrayList();
        ArrayList textPaintList;
        // Builds a set of centred grey paints once per pass, with one paint per slot reported by
        // ConstValue for this face id. The SRC_IN colour filter tints anything drawn with the
        // paint to the paint's own colour.
        for (int index = 0; index <= 5 ; index++){
            textPaintList = new ArrayList();
            for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
                Paint newPaint;
                newPaint = newPaint(Typeface.create("sans-serif",Typeface.NORMAL), 18, Color.parseColor("#ababab"), Paint.Align.CENTER);
                newPaint.setColorFilter(new PorterDuffColorFilter(newPaint.getColor(), PorterDuff.Mode.SRC_IN));
                textPaintList.add(newPaint);
                list.add(textPaintList);
            }
            mNonAsusWidgetUIInfo.setPaintList(list);
            mNonAsusWidgetUIInfo.setScale(getScale());
            // Slot size in pixels, with a 32 dp icon beside text and a 34 dp icon when it stands
            // alone.
            mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
            mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
            mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
            mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
            mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 34));
        }
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> rects = new ArrayList<>();
        // Date tap area: from the date's left and top margins, 88 dp wide (255 - 167), and as tall
        // as the month image plus the day digits. It reads mMonthBmp and mLeftDateBmp, so the date
        // bitmaps must be loaded first.
        rects.add(createDateItemRectInfo(dp2px(mContext,DATE_LEFT_MARGIN),dp2px(mContext,DATE_TOP_MARGIN)
                ,dp2px(mContext,DATE_RIGHT_MARGIN - DATE_LEFT_MARGIN)
                ,mMonthBmp.getHeight() + mLeftDateBmp.getHeight()));

        // One rectangle is added per visible slot; with mInfoNum 0 or above 3, only the date
        // rectangle is returned.
        if(mInfoNum == 1){
            if(getIsSupportWear20Feature()){
                // Under Wear 2.0 this reads the first mInfoNum provider keys. A slot without data
                // gets no tap action.
                rects.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,getSlotTapAction(0)));
            }else {
                // Without Wear 2.0, the item type comes from the option name instead of a tap
                // action.
                rects.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,mOpt1));
            }
        }else if(mInfoNum == 2){
            if(getIsSupportWear20Feature()){
                rects.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,getSlotTapAction(0)));
                rects.add(createItemRectInfo(mOptRight_left, mOptRight_top,getSlotTapAction(1)));
            }else {
                rects.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,mOpt1));
                rects.add(createItemRectInfo(mOptRight_left, mOptRight_top,mOpt2));
            }
        }else if(mInfoNum == 3){
            if(getIsSupportWear20Feature()){
                rects.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,getSlotTapAction(0)));
                rects.add(createItemRectInfo(mOptRight_left, mOptRight_top,getSlotTapAction(1)));
                rects.add(createItemRectInfo(mOptTop_left, mOptTop_top,getSlotTapAction(2)));
            }else {
                rects.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,mOpt1));
                rects.add(createItemRectInfo(mOptRight_left, mOptRight_top,mOpt2));
                rects.add(createItemRectInfo(mOptTop_left, mOptTop_top,mOpt3));
            }
        }

        return rects;
    }

    /**
     * Both overloads build a CIRCLE_WIDTH square whose top-left is (x, y).
     */
    private ItemRectInfo createItemRectInfo(int x,int y,String opt){
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect(x,y,x + dp2px(mContext,CIRCLE_WIDTH), y + dp2px(mContext,CIRCLE_WIDTH));
        info.type = ItemRectInfo.option2ItemType(opt);
        return info;
    }
    private ItemRectInfo createItemRectInfo(int x,int y,PendingIntent action ){
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect(x,y,x + dp2px(mContext,CIRCLE_WIDTH), y + dp2px(mContext,CIRCLE_WIDTH));
        // Provider slots carry the PendingIntent itself, so the type stays UNKNOWN.
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = action;
        return info;
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient drawing takes the same path; drawInterNoBkg skips the second hand because
        // mAmbient is set.
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int startX, int startY, int percent) {

    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, then this face's layers go over it.
        super.drawInteractiveView(canvas);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int startX, int startY, int percent) {

    }

    private void drawInterNoBkg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float mCenterX = width / 2f;
        float mCenterY = height / 2f;
        // Static layers go into the reuse bitmap only when the base check returns true. Otherwise
        // the cached frame is copied as it is.
        if(getIsEnableUpdateReuseView(width,height)){

            drawBackground(reuseViewCanvas);

            String weekFull = TimeUtils.getWeekFull();
            Rect rect = new Rect();
            mWeekPaint.getTextBounds(weekFull, 0, weekFull.length(), rect);
            // Right-aligns the weekday within an 85 dp box. Example at density 1: a 60 px word
            // gives x = 167 + 25 = 192, so the word ends at 252.
            float x = dp2px(mContext, DATE_LEFT_MARGIN) + (dp2px(mContext, 85) - rect.width());
            // The baseline sits one text height below the bottom of the month image.
            int y = dp2px(mContext, DATE_TOP_MARGIN) + mMonthBmp.getHeight() + rect.height();
            mWeekPaint.setShader(getWeekShader(x, y + 2, WEEK_SIZE));
            reuseViewCanvas.drawText(weekFull, x, y, mWeekPaint);
            drawDate(reuseViewCanvas);

            // Screenshot mode leaves out the slots and draws only the three-slot background under
            // them.
            if (!getIsScreenShotModeEnabled()) {
                drawOptions(reuseViewCanvas);
            }

            // Each shadow is drawn 3 dp offset and before its hand, so the hand covers it.
            drawPointerShadow(reuseViewCanvas,mInteractiveHourPointerShadowBitmap,TimeUtils.getHrRot(),mCenterX,mCenterY,dp2px(mContext,3),null);
            drawPointer(reuseViewCanvas,mInteractiveHourPointerBitmap,TimeUtils.getHrRot(),mCenterX,mCenterY);
            drawPointerShadow(reuseViewCanvas,mInteractiveMinutePointerShadowBitmap,TimeUtils.getMinRot(),mCenterX,mCenterY,dp2px(mContext,3),null);
            drawPointer(reuseViewCanvas,mInteractiveMinutePointerBitmap,TimeUtils.getMinRot(),mCenterX,mCenterY);
        }
        // The cached frame is copied on every call, whether or not it was just rebuilt.
        canvas.drawBitmap(reuseViewBitmap,0,0,null);
        if(!mAmbient){
            // The second hand is drawn each frame on the live canvas, never cached, because it
            // moves faster than the reuse bitmap is rebuilt.
            drawPointerShadow(canvas,mInteractiveSecondPointerShadowBitmap,TimeUtils.getSecRot(),mCenterX,mCenterY,dp2px(mContext,3),null);
            drawPointer(canvas,mInteractiveSecondPointerBitmap,TimeUtils.getSecRot(),mCenterX,mCenterY);
        }
        // The movement overlay is drawn last at the minute angle, on top of all hands.
        drawPointer(canvas,mInteractiveMovementPointerBitmap,TimeUtils.getMinRot(),mCenterX,mCenterY);
    }

    private void drawBackground(Canvas canvas) {
        if (!getIsScreenShotModeEnabled()) {
            // A slot count outside 0 to 3 draws no background.
            if (mInfoNum == 0){
                canvas.drawBitmap(mBackgroundBitmap,0,0,null);
            }else if (mInfoNum == 1 ){
                canvas.drawBitmap(mInfoBackground1Bitmap ,0,0,null);
            }else if (mInfoNum == 2 ){
                canvas.drawBitmap(mInfoBackground2Bitmap ,0,0,null);
            }else if (mInfoNum == 3 ){
                canvas.drawBitmap(mInfoBackground3Bitmap ,0,0,null);
            }
        }else {
            canvas.drawBitmap(mInfoBackground3Bitmap,0,0,null);
        }
    }

    private void drawOptions(Canvas canvas) {
        float opt1_y = dp2px(mContext,LEFT_CIRCLE_TOP_MARGIN);
        float opt2_y = dp2px(mContext,BOTTOM_CIRCLE_TOP_MARGIN);
        float opt3_y = dp2px(mContext,TOP_CIRCLE_TOP_MARGIN);
        int opt1_x = dp2px(mContext,LEFT_CIRCLE_LEFT_MARGIN);
        if(mInfoNum == 1 ){
            canvas.drawBitmap(mOptLeftBmp,opt1_x,opt1_y,null);
            mOptLeft_left = opt1_x;
            mOptLeft_top = (int)opt1_y;
        }else if (mInfoNum == 2){
            // Centres the slot horizontally. Example: a 390 px canvas and a 74 px bitmap give 195
            // - 37 = 158.
            int margin = (canvas.getWidth() / 2 - mOptRightBmp.getWidth() / 2);
            canvas.drawBitmap(mOptLeftBmp,opt1_x,opt1_y,null);
            mOptLeft_left = opt1_x;
            mOptLeft_top = (int)opt1_y;
            canvas.drawBitmap(mOptRightBmp,margin,opt2_y,null);
            mOptRight_left = margin;
            mOptRight_top = (int)opt2_y;
        }else if (mInfoNum == 3){
            int margin = (canvas.getWidth() / 2 - mOptRightBmp.getWidth() / 2);
            canvas.drawBitmap(mOptLeftBmp,opt1_x,opt1_y,null);
            mOptLeft_left = opt1_x;
            mOptLeft_top = (int)opt1_y;
            canvas.drawBitmap(mOptRightBmp,margin,opt2_y,null);
            mOptRight_left = margin;
            mOptRight_top = (int)opt2_y;
            canvas.drawBitmap(mOptBottomBmp,margin,opt3_y,null);
            mOptTop_left = margin;
            mOptTop_top = (int)opt3_y;
        }
    }

    /**
     * Draws the icon centred at a 42 dp baseline and the text at a 64 dp baseline in one
     * slot-sized bitmap. When an air value is shown, the value and its small icon are centred
     * together as a pair.
     */
    private Bitmap getAirIconInfoBmp(String icon,String text){
        int l = dp2px(mContext,CIRCLE_WIDTH);
        int o = dp2px(mContext,CIRCLE_WIDTH);
        Bitmap bmp = Bitmap.createBitmap(o,l, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setShader(getIconShader(icon, o / 2, dp2px(mContext, 42), ICON_SIZE, mIconPaint));
        canvas.drawText(icon,o / 2,dp2px(mContext,42),mIconPaint);

        float margin = o / 2;
        float support_y = dp2px(mContext,TEXT_SIZE + 46);

        mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
        // The value and icon are drawn only when air_pollution is not "-/-" and
        // ImageUtils.isAirIconEnable is set; otherwise only the given text is centred.
        if(!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){

            if(air_pollution.equalsIgnoreCase("500+")){
                // "500+" is drawn 2 dp smaller and 1 dp higher so it fits the circle.
                mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE - 2));
                support_y = support_y - dp2px(mContext,1);
            }

            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution,0,air_pollution.length(),rect);
            // Half the combined width of the value and icon. Example: centre 37, text 30 and icon
            // 16 give t = 23, so the icon starts at x = 14 and the text centre lands at 14 + 16 +
            // 15 = 45.
            float t = (rect.width() + mPmIcon.getWidth()) / 2;
            float x = margin - t;
            // Ambient mode uses the ambient icon; its height positions the icon in either mode.
            Bitmap bitmap = mAmbient ? mAmPmIcon: mPmIcon;
            canvas.drawBitmap(bitmap,x
                    ,support_y - (mAmPmIcon.getHeight() + dp2px(mContext,TEXT_SIZE)*0.75f) / 2f
                    ,null);
            x = x + mPmIcon.getWidth();
            margin = x + rect.width() / 2;
        }
        mTextPaint.setShader(getIconShader(text, margin, support_y - dp2px(mContext,TEXT_SIZE), TEXT_SIZE, mTextPaint));
        canvas.drawText(text, margin
                ,support_y
                ,mTextPaint);
        return bmp;
    }

    /**
     * Maps mColor 1, 2 and 3 to the B, C and D asset folders; any other value, including 0, falls
     * back to colorA.
     */
    private String getColor() {
        String str = "colorA/";
        if (mColor == 1) {
            str = "colorB/";
        }else if (mColor == 2){
            str = "colorC/";
        }else if (mColor == 3){
            str = "colorD/";
        }
        return str;
    }

    /**
     * Loads the digit image for 0 to 9 from the number asset folder.
     */
    private Bitmap getDateNom(int digit) {
        return readBitMap("num_assets/asus_watch_num_" + digit);
    }



    /**
     * widgetSeq is 1-based and indexes mDrawingInfoArrayList at widgetSeq - 1. Without Wear 2.0
     * the option's icon and text are drawn directly. When there is no drawing info, no
     * complication data, or a provider type other than the two handled, an empty slot-sized
     * ARGB_4444 bitmap is returned.
     */
    private Bitmap getIconInfoBmp(int widgetSeq, String icon, String text){
        Bitmap bmp;
        if (!getIsSupportWear20Feature()) {
            bmp = getIconInfoBmp(icon,text);
        }else {
            if (mDrawingInfoArrayList.size() > widgetSeq - 1) {
                ComplicationDrawingInfo delegate = mDrawingInfoArrayList.get(widgetSeq - 1);
                ComplicationData cd = getComplicationData()
                        .get(mDrawingInfoArrayList.get(widgetSeq - 1).getComplicationId());
                if (cd != null){
                    if (delegate.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        return getNonAsusBitmap(widgetSeq-1);
                    }else if (delegate.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        String asusIconStr = getIconFromProviderLabelName(delegate.getProviderLabelName(), mContext);
                        // Only the first text line of the complication goes into the slot.
                        String asusTextStr = WidgetData.getWidgetData(cd, mContext).getFirstLineString();
                        return getIconInfoBmp(asusIconStr, asusTextStr);
                    }
                }
            }
            bmp = Bitmap.createBitmap(dp2px(mContext,CIRCLE_WIDTH), dp2px(mContext,CIRCLE_WIDTH)
                    , Bitmap.Config.ARGB_4444);
        }
        return bmp;
    }


    private Bitmap getIconInfoBmp(String icon, String text) {
        int l = dp2px(mContext,CIRCLE_WIDTH);
        int o = dp2px(mContext,CIRCLE_WIDTH);
        Bitmap bmp = Bitmap.createBitmap(o,l, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setShader(getIconShader(icon, o / 2, dp2px(mContext, 42), ICON_SIZE, mIconPaint));
        canvas.drawText(icon,o / 2,dp2px(mContext,42),mIconPaint);

        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        // The text gradient is measured with mIconPaint's font metrics, so it starts below the 36
        // dp line rather than below the text baseline.
        mTextPaint.setShader(getIconShader(text, o / 2, dp2px(mContext, ICON_SIZE + INFO_MID_MARGIN), TEXT_SIZE, mIconPaint));
        // Text is centred at a 64 dp baseline with a width argument of 50 dp (74 - 24).
        drawSingleInfo(canvas, text, o / 2, dp2px(mContext,64), dp2px(mContext,CIRCLE_WIDTH) - dp2px(mContext,24),TEXT_SIZE,mTextPaint);

        return bmp;
    }

    private Shader getIconShader(String icon, float length, float height, int textSize, Paint mPaint) {
        // The gradient runs down from just below the given baseline (plus leading and descent) for
        // textSize dp, then repeats. It goes from light to dark grey.
        float y0 = mPaint.getFontMetricsInt().leading + height + mPaint.getFontMetricsInt().descent;
        // Example at density 1 with a 42 px baseline, descent 5 and leading 0: the gradient runs
        // from y = 47 to 65 for an 18 dp size.
        float y1 = dp2px(mContext, textSize) + y0 + mPaint.getFontMetricsInt().leading;
        return new LinearGradient(length, y0, length, y1
                , Color.parseColor("#b1b1b1")
                , Color.parseColor("#4b4b4b"), Shader.TileMode.REPEAT);
    }


    private Bitmap getMonthBmp() {
        // The asset name is the month string from TimeUtils, lowercased.
        return readBitMap("month_assets/asus_watch_mon_" +  TimeUtils.getMonth(mContext).toLowerCase());
    }


    private Bitmap getTimeZoneInfoBitmap() {
        int l = dp2px(mContext,CIRCLE_WIDTH);
        int o = dp2px(mContext,CIRCLE_WIDTH);
        Bitmap bmp = Bitmap.createBitmap(o,l, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        // Line one is a short city name for mTimeZoneStr, centred at a 42 dp baseline; 6 is passed
        // to CommonUtils as given.
        String mCity = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        // y1 and y2 hold horizontal positions despite their names; y1 is the bitmap's centre.
        int y1 = o / 2;
        int y = dp2px(mContext, 42);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.setShader(getIconShader(mCity, y1, y, TEXT_SIZE, mTextPaint));
        canvas.drawText(mCity, y1, y, mTextPaint);
        String mTime = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        // The time baseline sits TEXT_SIZE + INFO_MID_MARGIN (22 dp) below the city line, at 64
        // dp.
        int y0 = y + dp2px(mContext, TEXT_SIZE + INFO_MID_MARGIN);
        String ampStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        int amp_width = dp2px(mContext, TEXT_SIZE) / 2;
        Rect boundRect = new Rect();
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.getTextBounds(mTime, 0, mTime.length(), boundRect);
        // The time text and the AM/PM mark are centred as one group, with the mark counted as half
        // the text size wide.
        int mTime_width = boundRect.width() + amp_width;
        // Example: centre 37, time width 40 and mark width 9 give a group width of 49, so the time
        // centre is 37 - 24 + 20 = 33 and the mark centre is 37 + 24 - 4 = 57.
        int y2 = y1 - mTime_width / 2 + boundRect.width() / 2;
        mTextPaint.setShader(getIconShader(mTime, y2, y0, TEXT_SIZE, mTextPaint));

        canvas.drawText(mTime, y2, y0, mTextPaint);
        y2 = y1 + mTime_width / 2 - amp_width / 2;
        mIconPaint.setShader(getIconShader(ampStr, y2, y0, ICON_SIZE, mIconPaint));
        canvas.drawText(ampStr, y2, y0, mIconPaint);
        return bmp;
    }

    /**
     * The gradient spans half the text size from top and mirrors below it. An mColor outside 0 to
     * 3 returns null, which leaves the paint's plain colour.
     */
    private Shader getWeekShader(float x, float top, int textSize) {
        float bottom = top + dp2px(mContext, textSize) / 2;
        if (mColor == 0) {
            return new LinearGradient(x, top, x, bottom, Color.parseColor("#9488ad"), Color.parseColor("#c5b1ff"), Shader.TileMode.MIRROR);
        } else if (mColor == 1) {
            return new LinearGradient(x, top, x, bottom, Color.parseColor("#459c6a"), Color.parseColor("#74eda7"), Shader.TileMode.MIRROR);
        } else if (mColor == 2) {
            return new LinearGradient(x, top, x, bottom, Color.parseColor("#faa730"), Color.parseColor("#fac830"), Shader.TileMode.MIRROR);
        } else if (mColor == 3) {
            return new LinearGradient(x, top, x, bottom, Color.parseColor("#cd3357"), Color.parseColor("#ff6c8f"), Shader.TileMode.MIRROR);
        }
        return null;
    }

    private void drawDate(Canvas canvas) {
        int mLeftMargin = dp2px(mContext, DATE_LEFT_MARGIN);
        int mRightMargin = dp2px(mContext, DATE_RIGHT_MARGIN);
        int mTopMargin = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mMonthBmp, mLeftMargin, mTopMargin, null);
        // The digits are right-aligned 1 dp inside DATE_RIGHT_MARGIN, with the tens digit directly
        // left of the units digit. Example at density 1 with 20 px digits: the units digit sits at
        // 234 and the tens digit at 214.
        canvas.drawBitmap(mLeftDateBmp, mRightMargin - dp2px(mContext, 1) - mRightDateBmp.getWidth() - mLeftDateBmp.getWidth() , mTopMargin , null);
        canvas.drawBitmap(mRightDateBmp, mRightMargin - dp2px(mContext, 1) - mRightDateBmp.getWidth(), mTopMargin , null);
    }

    @Override
    public void onActiveTimeTick() {

    }
    @Override
    public int getFreshTime() {
        // Redraws every 1000 ms when TimeUtils reports a ticking second hand, otherwise every 100
        // ms.
        return  TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void onAmbientModeChanged(boolean isAmbient) {
        Log.d(TAG, "onAmbientModeChanged " + isAmbient);
        super.onAmbientModeChanged(isAmbient);
        // With low-bit ambient, anti-aliasing is off in ambient mode and back on when interactive.
        if (mLowBitAmbient) {
            boolean isAntiAlias = !isAmbient;
            mIconPaint.setAntiAlias(isAntiAlias);
            mTextPaint.setAntiAlias(isAntiAlias);
        }
        // Slots are rebuilt because their bitmaps were drawn with the old anti-alias setting and,
        // for the air slot, the icon chosen by mAmbient.
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {
        // In ambient mode the minute tick refreshes the second-time-zone slot directly, matching
        // the Handler path; only the first match is rebuilt.
        if(mOpt1.equals("Second time zone")){
            setOptBmp(1,getTimeZoneInfoBitmap());
        }else if(mOpt2.equals("Second time zone")){
            setOptBmp(2,getTimeZoneInfoBitmap());
        }else if(mOpt3.equals("Second time zone")){
            setOptBmp(3,getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG,"onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            // The short delay lets the visibility change finish before the slot bitmaps are
            // rebuilt.
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the minute chain; refreshBitmaps restarts it after the face is visible again.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        // Only slots 1 to mInfoNum are rebuilt; other counts rebuild none.
        if(mInfoNum == 1){
            refreshBitmapsDetail(mOpt1,1);
        }else if(mInfoNum == 2){
            refreshBitmapsDetail(mOpt1,1);
            refreshBitmapsDetail(mOpt2,2);
        }else if(mInfoNum == 3){
            refreshBitmapsDetail(mOpt1,1);
            refreshBitmapsDetail(mOpt2,2);
            refreshBitmapsDetail(mOpt3,3);
        }

        // Each of mOpt1, mOpt2 and mOpt3 must be non-null here, even for slots above mInfoNum. A
        // match sends an immediate message that rebuilds that slot and schedules the next minute.
        if(mOpt1.equals("Second time zone")
                || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")){
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void refreshBitmapsDetail(String opt, int index){
        String icon = getIconFromOption(opt);
        String text = getValueFromOption(opt);

        // The second time zone and air options have their own layouts; every other option goes
        // through the complication-aware builder with its 1-based index.
        if("Second time zone".equals(opt)){
            setOptBmp(index,getTimeZoneInfoBitmap());
        }else if("air_pollution".equals(opt)){
            setOptBmp(index,getAirIconInfoBmp(icon,text));
        }else {
            setOptBmp(index,getIconInfoBmp(index,icon,text));
        }

    }
    /**
     * Index 1 is the left slot, 2 the lower centre slot and 3 the upper centre slot; any other
     * index is ignored.
     */
    private void setOptBmp(int index ,Bitmap bmp){
        if(index == 1){
            mOptLeftBmp = bmp;
        }else if(index == 2){
            mOptRightBmp = bmp;
        }else if(index == 3){
            mOptBottomBmp = bmp;
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        String color = getColor();
        // Backgrounds and hands come from the current colour's folder, while the three hand
        // shadows are shared by all colours.
        mBackgroundBitmap = readBitMap(color + "asus_watch_bg_01");
        mInfoBackground1Bitmap = readBitMap(color + "asus_watch_bg_02");
        mInfoBackground2Bitmap = readBitMap(color + "asus_watch_bg_03");
        mInfoBackground3Bitmap = readBitMap(color + "asus_watch_bg_04");

        mInteractiveHourPointerBitmap = readBitMap(color + "asus_watch_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap(color + "asus_watch_pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap(color + "asus_watch_pointer_second");

        mInteractiveHourPointerShadowBitmap = readBitMap("asus_watch_pointer_hour_shadow");
        mInteractiveMinutePointerShadowBitmap = readBitMap("asus_watch_pointer_minute_shadow");
        mInteractiveSecondPointerShadowBitmap = readBitMap("asus_watch_pointer_second_shadow");
    }

    @Override
    public void refreshDateRelatedBitmaps(){
        mMonthBmp = getMonthBmp();
        // The tens and units digits of the day each select one digit image.
        mLeftDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateNom(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void unInit() {
        // Clearing the queue first keeps a pending refresh from running once the paints below are
        // nulled and the bitmaps recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerShadowBitmap);
        recycleBmp(mInteractiveMinutePointerShadowBitmap);
        recycleBmp(mInteractiveSecondPointerShadowBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);
        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);

        recycleBmp(mMonthBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);

        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
    }
}

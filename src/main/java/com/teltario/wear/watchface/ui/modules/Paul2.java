/*
 * Draws a watch face in two modes from prebuilt bitmaps. The interactive view shows a centre
 * background, a minute ring blended from two hours' artwork, a second sector, hour and minute
 * digits, and up to three option slots. The ambient view shows hands, digits and the same option
 * slots. initTime rebuilds the time bitmaps from the hour, minute and second fields on each tick,
 * so those fields must be set before any builder runs. refreshBitmaps rebuilds the option bitmaps,
 * and a Handler repeats that on request and redraws a second-time-zone slot at each minute
 * boundary. Every builder shares mIconPaint and changes its colour and text size.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Paul2 extends WatchFaceModuleBase{
    /**
     * Sizes in this block are in dp and go through dp2px before use. icon_size sets both the glyph
     * text size and the height reserved for the glyph in option bitmaps.
     */
    private static final int icon_size =  14;
    private static final int hor_margin =  10;
    private static final int ver_margin =  10;
    /**
     * Top offsets of option slots 1 and 2. drawOption and getItemsInfo both read them, so the
     * drawn slot and its touch rectangle stay in step.
     */
    private static final int info_top1_margin =  136;
    private static final int info_top2_margin =  64;
    /**
     * Slot 3 is measured from the top-right corner, not centred like slots 1 and 2.
     */
    private static final int info3_top_margin =  6;
    private static final int info3_right_margin =  6;
    private static final int  num_mid_margin=  1;//dp
    private static final int  icon_num_mid_margin=  2;//dp
    /**
     * Time bitmaps below are rebuilt by initTime on every tick; option bitmaps are rebuilt by
     * refreshBitmaps. The mAm fields are ambient variants. unInit recycles them.
     */
    private Bitmap mSecondBmp=null;
    private Bitmap mSecondPointerBmp=null;
    private Bitmap mMinuteBmp=null;
    private Bitmap mMinutePointerBmp=null;
    private Bitmap mAmMinutePointerBmp=null;
    private Bitmap mBgCenterBmp=null;
    private Bitmap mHourCountBmp=null;
    private Bitmap mAmHourCountBmp=null;
    private Bitmap mAmHourPointerBmp=null;
    private Bitmap mAmBg=null;
    private Bitmap mMinuteCountBmp=null;
    private Bitmap mOptLeftBmp=null;
    private Bitmap mOptRightBmp=null;
    private Bitmap mOptBottomBmp=null;
    private Bitmap mNullBmp=null;
    private Bitmap mAmNullBmp=null;
    private Bitmap mMinusBmp=null;
    private Bitmap mAmMinusBmp=null;
    private Bitmap mTempCBmp=null;
    private Bitmap mAmTempCBmp=null;
    private Bitmap mTempFBmp=null;
    private Bitmap mAmTempFBmp=null;
    private Bitmap mPercentBmp=null;
    private Bitmap mAmPercentBmp=null;
    private Bitmap mAddBmp=null;
    private Bitmap mAmAddBmp=null;
    private Bitmap m2ndBmp=null;
    private Bitmap mAm2ndBmp=null;

    /**
     * One paint is shared by every option builder. getTimeZoneBmp sets its text size to 18dp and
     * then back to icon_size, so callers rely on it ending at icon_size.
     */
    private Paint mIconPaint;
    private int second;
    private int minute;
    /**
     * Holds 1 to 12, never 0; initTime maps 0 and 12 to 12. It selects the second-mark and
     * minute-ring artwork.
     */
    private int hour;
    /**
     * The two what-codes handled by MyHandlerCallback. DELAY_INIT_RES_MSG doubles as the 1000
     * returned by getFreshTime.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int DELAY_INIT_RES_MSG = 1000;//delayed refresh of the option bitmaps
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000; //1min
    /**
     * Runs its callback on the thread that built the module, so bitmap rebuilds never overlap with
     * drawing on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * The latest peek-view renders. They are kept in fields so unInit can recycle them.
     */
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mWatchFaceScaledBitmap;

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);
        // Anti-aliasing is switched only on low-bit ambient screens. It is off while ambient and
        // on otherwise.
        if (mLowBitAmbient) {
            boolean antiAlias = !ambient;
            mIconPaint.setAntiAlias(antiAlias);
        }
        // Option bitmaps pick ambient or interactive artwork and paint colour from mAmbient, so
        // they are rebuilt whenever the mode changes.
        refreshBitmaps();
    }
    @Override
    public void unInit() {
        // Queued messages are cleared before recycling. Otherwise a pending refresh could run
        // getTimeZoneBmp against recycled bitmaps or the nulled paint.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mSecondBmp);
        recycleBmp(mSecondPointerBmp);
        recycleBmp(mMinuteBmp);
        recycleBmp(mMinutePointerBmp);
        recycleBmp(mBgCenterBmp);
        recycleBmp(mHourCountBmp);
        recycleBmp(mMinuteCountBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mAmHourCountBmp);
        recycleBmp(mAmHourPointerBmp);
        recycleBmp(mAmMinutePointerBmp);
        recycleBmp(mNullBmp);
        recycleBmp(mAddBmp);
        recycleBmp(mMinusBmp);
        recycleBmp(mPercentBmp);
        recycleBmp(mTempFBmp);
        recycleBmp(mTempCBmp);
        recycleBmp(mAmBg);
        recycleBmp(m2ndBmp);
        recycleBmp(mAmNullBmp);

        recycleBmp(mAmAddBmp);

        recycleBmp(mAmMinusBmp);

        recycleBmp(mAmPercentBmp);

        recycleBmp(mAmTempFBmp);

        recycleBmp(mAmTempCBmp);
        recycleBmp(mAm2ndBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        mIconPaint = null;
    }

    @Override
    public int getFreshTime() {
        // Returns 1000. This is the same constant used as the refresh message code.
        return DELAY_INIT_RES_MSG;
    }
    @Override
    public void init(boolean ambient,String tz) {
        // The paint must exist before any option bitmap is built. The fixed artwork is then loaded
        // before the base init runs.
        initPaint();
        initTime();
        mMinuteBmp=readBitMap("asus_watch_typeb4_pointer_minute");
        mBgCenterBmp=readBitMap("asus_watch_typeb4_bg_center");
        mAmHourPointerBmp=readBitMap("asus_watch_typeb4_am_pointer_hour");
        mAmMinutePointerBmp=readBitMap("asus_watch_typeb4_am_pointer_minute");
        mAmBg = readBitMap("bg");
        mNullBmp=readBitMap("asus_watch_typeb4_null");
        mMinusBmp=readBitMap("asus_watch_typeb4_weather_minus");
        mPercentBmp=readBitMap("asus_watch_battery_percent");
        mTempCBmp=readBitMap("asus_watch_typeb4_weather_degree");
        mTempFBmp=readBitMap("asus_watch_typeb4_weather_degree_f");
        mAddBmp=readBitMap("asus_watch_battery_plus");
        m2ndBmp=readBitMap("asus_watch_2ndtime_colon");

        mAmNullBmp=readBitMap("asus_watch_battery_null_am");
        mAmMinusBmp=readBitMap("asus_watch_battery_minus_am");
        mAmPercentBmp=readBitMap("asus_watch_battery_percent_am");
        mAmTempCBmp=readBitMap("asus_watch_weather_degree_am");
        mAmTempFBmp=readBitMap("asus_watch_weather_degree_f_am");
        mAmAddBmp=readBitMap("asus_watch_battery_plus_am");
        mAm2ndBmp=readBitMap("asus_watch_2ndtime_colon_am");
        super.init(ambient,tz);
    }

    private void initTime(){
        // Fields are set before the builders because each reads them. getSecondPointerBmp reads
        // second, getMinuteCountBmp and getMinutePointerBmp read minute, and getSecondBmp and
        // getMinutePointerBmp read hour.
        second= TimeUtils.getCurrentSecond();
        minute=TimeUtils.getCurrentMinute();
        int currentHour=TimeUtils.getCurrentHour();
        // Converts to a 1–12 clock: 0 gives 12, 12 gives 12, 13 gives 1.
        hour=currentHour%12==0?12:currentHour%12;
        mSecondBmp=getSecondBmp();
        mSecondPointerBmp=getSecondPointerBmp();
        mMinutePointerBmp=getMinutePointerBmp();
        mHourCountBmp=getHourCountBmp();
        mMinuteCountBmp=getMinuteCountBmp();
        mAmHourCountBmp=getAmHourCountBmp();
    }
 
    @Override
    public void drawPeekView(Canvas canvas, int availableWidth,
            int availableHeight, int myWidth) {

        // The base class renders the face at peek size. It is drawn starting at half of myWidth on
        // a white background.
        mWatchFaceScaledBitmap = getWatchFaceBmp(availableWidth, availableHeight, myWidth);

        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mWatchFaceScaledBitmap, myWidth/2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int availableWidth,
            int availableHeight, int myWidth) {

        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(availableWidth, availableHeight, myWidth);

        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, myWidth/2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // Draw order sets stacking: the background first and the option slots last, so the options
        // cover the ring and digits.
        drawBgCenter(canvas);
        drawMinute(canvas);
        drawSecond(canvas);
        drawHourCount(canvas);
        drawMinuteCount(canvas);
        drawOption(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawAmBg(canvas);
        drawAmHourPointer(canvas);
        drawAmMinutePointer(canvas);
        drawAmHourCount(canvas);
        // Ambient mode draws the same interactive minute digits as the interactive view. No
        // ambient minute-digit bitmap exists.
        drawMinuteCount(canvas);
        drawOption(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Coming into view refreshes the time bitmaps now and queues a full option refresh 50 ms
        // later. Earlier copies are removed first so repeated calls leave only one pending.
        if(visible){
            onActiveTimeTick();
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        }else{
            // Stops the per-minute second-time-zone loop. The handler's mVisible check also stops
            // rescheduling when hidden.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }
    @Override
    public void onActiveTimeTick() {
        initTime();
    }

    @Override
    public void onAmbientTimeTick() {
        initTime();
        // Only the first slot set to "Second time zone" is rebuilt, checked in slot order 1, 2, 3.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1,getTimeZoneBmp());
        } else if(mOpt2.equals("Second time zone")) {
            setOptBmp(2,getTimeZoneBmp());
        } else if(mOpt3.equals("Second time zone")) {
            setOptBmp(3,getTimeZoneBmp());
        }
    }

    private void drawSecond(Canvas canvas) {
        // The sector bitmap shows elapsed seconds. The hour-specific mark is then stamped four
        // times, rotated by 0, -90, -180 and -270 degrees about the centre.
        canvas.drawBitmap(mSecondPointerBmp, canvas.getWidth()/2-mSecondPointerBmp.getWidth()/2, canvas.getHeight()/2-mSecondPointerBmp.getHeight() /2, null);
        // save/restore undoes the three cumulative rotations so later draws on this canvas are not
        // rotated.
        canvas.save();
        canvas.drawBitmap(mSecondBmp, canvas.getWidth()/2-mSecondBmp.getWidth()/2, canvas.getHeight()/2-mSecondPointerBmp.getHeight() /2, null);
        for(int i=0;i<3;i++){
            canvas.rotate(-90,canvas.getWidth()/2,canvas.getHeight()/2);
            canvas.drawBitmap(mSecondBmp, canvas.getWidth()/2-mSecondBmp.getWidth()/2, canvas.getHeight()/2-mSecondPointerBmp.getHeight() /2, null);
        }
        canvas.restore();
    }

    private void drawMinute(Canvas canvas) {
        // recombineBitmap returns null when the current hour's ring is missing. In that case only
        // the hand is drawn.
        if (mMinutePointerBmp != null)
            canvas.drawBitmap(mMinutePointerBmp, canvas.getWidth() / 2 - mMinutePointerBmp.getWidth() / 2, canvas.getHeight() / 2 - mMinutePointerBmp.getHeight() / 2, null);
        Matrix matrix = new Matrix();
        // postTranslate first centres the bitmap on the canvas. postRotate then turns it about the
        // canvas centre. Swapping the two would rotate about the bitmap's own origin.
        matrix.postTranslate(canvas.getWidth() / 2 - mMinuteBmp.getWidth() / 2, canvas.getHeight() / 2 - mMinuteBmp.getHeight() / 2);
        matrix.postRotate(TimeUtils.getMinRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawBitmap(mMinuteBmp, matrix, null);
    }
    private void drawAmHourPointer(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(canvas.getWidth()/2-mAmHourPointerBmp.getWidth()/2, canvas.getHeight()/2-mAmHourPointerBmp.getHeight()/2);
        // The hour hand artwork is rotated 180 degrees less than getWholeHrRot. The minute hand
        // below gets the same offset.
        matrix.postRotate(TimeUtils.getWholeHrRot()-180,canvas.getWidth()/2,canvas.getHeight()/2);
        canvas.drawBitmap(mAmHourPointerBmp, matrix, null);
    }
    private void drawAmMinutePointer(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(canvas.getWidth()/2-mAmMinutePointerBmp.getWidth()/2, canvas.getHeight()/2-mAmMinutePointerBmp.getHeight()/2);
        matrix.postRotate(TimeUtils.getMinRot()-180,canvas.getWidth()/2,canvas.getHeight()/2);
        canvas.drawBitmap(mAmMinutePointerBmp, matrix, null);
    }
    private void drawBgCenter(Canvas canvas) {
        canvas.drawBitmap(mBgCenterBmp,canvas.getWidth()/2-mBgCenterBmp.getWidth()/2,canvas.getHeight()/2-mBgCenterBmp.getHeight()/2,null);
    }
    private void drawHourCount(Canvas canvas) {
        canvas.drawBitmap(mHourCountBmp,canvas.getWidth()/2-mHourCountBmp.getWidth()/2,canvas.getHeight()/2-mHourCountBmp.getHeight()/2,null);
    }
    private void drawAmHourCount(Canvas canvas) {
        canvas.drawBitmap(mAmHourCountBmp,canvas.getWidth()/2-mAmHourCountBmp.getWidth()/2,canvas.getHeight()/2-mAmHourCountBmp.getHeight()/2,null);
    }

    private void drawAmBg(Canvas canvas) {
        canvas.drawBitmap(mAmBg, 0, 0, null);
    }

    private void drawMinuteCount(Canvas canvas) {
        Matrix matrix = new Matrix();
        // The digits sit 20dp below the top and are rotated about the canvas centre by the minute
        // angle, so they orbit with the minute hand.
        matrix.postTranslate(canvas.getWidth()/2-mMinuteCountBmp.getWidth()/2, dp2px(mContext,20));
        matrix.postRotate(TimeUtils.getMinRot(),canvas.getWidth()/2,canvas.getHeight()/2);
        canvas.drawBitmap(mMinuteCountBmp, matrix, null);
    }
    private void drawOption(Canvas canvas) {
        float info3_right_margin_px=dp2px(mContext,info3_right_margin);
        float info_top1_margin_px=dp2px(mContext,info_top1_margin);
        float info_top2_margin_px=dp2px(mContext,info_top2_margin);
        float info3_top_margin_px=dp2px(mContext,info3_top_margin);
        // mInfoNum selects how many slots are drawn. Any value other than 1, 2 or 3 draws none.
        // The slot bitmaps must already be built by refreshBitmaps.
        if(mInfoNum==1){
            canvas.drawBitmap(mOptLeftBmp,canvas.getWidth()/2-mOptLeftBmp.getWidth()/2, info_top1_margin_px,null);
        } else if(mInfoNum==2) {
            canvas.drawBitmap(mOptLeftBmp,canvas.getWidth()/2-mOptLeftBmp.getWidth()/2,info_top1_margin_px,null);
            canvas.drawBitmap(mOptRightBmp,canvas.getWidth()/2-mOptRightBmp.getWidth()/2,info_top2_margin_px,null);
        } else if(mInfoNum==3){
            canvas.drawBitmap(mOptLeftBmp,canvas.getWidth()/2-mOptLeftBmp.getWidth()/2,info_top1_margin_px,null);
            canvas.drawBitmap(mOptRightBmp,canvas.getWidth()/2-mOptRightBmp.getWidth()/2,info_top2_margin_px,null);
            canvas.drawBitmap(mOptBottomBmp,canvas.getWidth()-mOptBottomBmp.getWidth()-info3_right_margin_px,info3_top_margin_px,null);
        }
    }
    private Bitmap getAZBmp(String letter){
        // Letters map to per-letter artwork by lowercase name; the ambient version adds an "_am"
        // suffix.
        return readBitMap("asus_watch_"+letter.toLowerCase());
    }
    private Bitmap getAmAZBmp(String letter){
        return readBitMap("asus_watch_"+letter.toLowerCase()+"_am");
    }
    private Bitmap getCommonCountBmp(int num){
        return readBitMap("asus_watch_typeb4_nom"+num);
    }
    private Bitmap getAmCommonCountBmp(int num){
        return readBitMap("asus_watch_battery_nom"+num+"_am");
    }
    private Bitmap getHourCountBmp() {
        // This reads its own local hour, not the 1–12 field, so a 24-hour setting can give two
        // digits up to 23.
        String sysHourFormat = TimeUtils.getHourFormat(mContext);
        int hour = 0;
        if(sysHourFormat.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        // In 12-hour format an hour of 0 is shown as 12.
        if(sysHourFormat.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        // Splits into tens and units. For example, 9 gives tens 0 (single digit) and 23 gives tens
        // 2 and units 3.
        int shi=hour/10;
        int ge=hour%10;
        Bitmap geBitmap=readBitMap("asus_watch_typeb4_hour_nom"+ge);
        if(shi==0){
            Bitmap bitmap=Bitmap.createBitmap(geBitmap.getWidth(), geBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas=new Canvas(bitmap);
            canvas.drawBitmap(geBitmap,0,0,null);
            return bitmap;
        }else{
            Bitmap shiBitmap=readBitMap("asus_watch_typeb4_hour_nom"+shi);
            // Width is twice the units digit's width plus a 1dp gap. This assumes both digit
            // images share a width.
            Bitmap bitmap=Bitmap.createBitmap(dp2px(mContext,num_mid_margin)+geBitmap.getWidth()*2, geBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas=new Canvas(bitmap);
            canvas.drawBitmap(shiBitmap, 0, 0, null);
            canvas.drawBitmap(geBitmap, dp2px(mContext,num_mid_margin)+shiBitmap.getWidth(), 0, null);
            return bitmap;
        }
    }
    private Bitmap getAmHourCountBmp(){
        // Same digit layout as getHourCountBmp but uses the ambient digit artwork.
        String sysHourFormat = TimeUtils.getHourFormat(mContext);
        int hour = 0;
        if(sysHourFormat.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        if(sysHourFormat.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        int shi=hour/10;
        int ge=hour%10;
        Bitmap geBitmap=readBitMap("asus_watch_typeb4_am_hour_nom"+ge);
        if(shi==0){
            Bitmap bitmap=Bitmap.createBitmap(geBitmap.getWidth(), geBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas=new Canvas(bitmap);
            canvas.drawBitmap(geBitmap, 0, 0, null);
            return bitmap;
        }else{
            Bitmap shiBitmap=readBitMap("asus_watch_typeb4_am_hour_nom"+shi);
            Bitmap bitmap=Bitmap.createBitmap(dp2px(mContext,num_mid_margin)+geBitmap.getWidth()*2, geBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas=new Canvas(bitmap);
            canvas.drawBitmap(shiBitmap, 0, 0, null);
            canvas.drawBitmap(geBitmap, dp2px(mContext,num_mid_margin)+shiBitmap.getWidth(), 0, null);
            return bitmap;
        }
    }
    private Bitmap getMinuteCountBmp() {
        // Always two digits. For example, minute 5 draws "0" and then "5".
        int shi=minute/10;
        int ge=minute%10;
        Bitmap geBitmap=readBitMap("asus_watch_typeb4_minute_nom"+ge);
        Bitmap shiBitmap=readBitMap("asus_watch_typeb4_minute_nom"+shi);
        Bitmap bitmap=Bitmap.createBitmap(dp2px(mContext,num_mid_margin)+geBitmap.getWidth()*2, geBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas=new Canvas(bitmap);
        canvas.drawBitmap(shiBitmap, 0, 0, null);
        canvas.drawBitmap(geBitmap, dp2px(mContext,num_mid_margin)+shiBitmap.getWidth(), 0, null);
        return bitmap;
    }

    private Bitmap getSecondBmp(){
        // One second-mark image exists per hour field value 1–12.
        return readBitMap("asus_watch_typeb4_pointer_second_"+hour);

    }
    private Bitmap getSecondPointerBmp() {
        Bitmap bg=readBitMap("asus_watch_typeb4_pointer_second_bg");
        // The sector starts at 12 o'clock (-90°) and ends at 6° per second. For example, 15
        // seconds gives end 0, a quarter sector to 3 o'clock. At 0 seconds the unclipped
        // background is returned.
        float end=6*second-90;
        return second!=0?getSectorClip(bg,-90,end):bg;
    }
    private Bitmap getTmpMinuteBmp(int hour) {
        return readBitMap("asus_watch_typeb4_minute_pointer"+hour);
    }
    private Bitmap getMinutePointerBmp() {
        // blends the previous and the current hour's minute ring by the elapsed minutes
        int lastHour=hour % 12==0?11:hour-1==0?12:hour-1;

        Bitmap lastBmp=getTmpMinuteBmp(lastHour);
        Bitmap currentBmp=getTmpMinuteBmp(hour);
        return recombineBitmap(lastBmp,currentBmp);
    }
    /**
     * Builds a ring that is the previous hour's artwork from the minute angle round to 12 o'clock
     * and the current hour's artwork from 12 o'clock to the minute angle. Both are rotated by the
     * whole-hour angle. The output takes the current bitmap's size, and the result is null if the
     * current bitmap is null.
     */
    private Bitmap recombineBitmap(Bitmap prevHourBmp, Bitmap currentHourBmp) {
        Bitmap lastBmp;
        if (currentHourBmp != null) {
            lastBmp = Bitmap.createBitmap(currentHourBmp.getWidth(), currentHourBmp.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas newCanvas = new Canvas(lastBmp);
            newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            Matrix matrix = new Matrix();
            if (prevHourBmp != null) {
                Bitmap prevBitMap = Bitmap.createBitmap(prevHourBmp.getWidth(), prevHourBmp.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas prevCanvas = new Canvas(prevBitMap);
                matrix.postRotate(TimeUtils.getWholeHrRot(), prevBitMap.getWidth() / 2, prevBitMap.getHeight() / 2);
                prevCanvas.drawBitmap(prevHourBmp, matrix, null);
                // The sector runs from the minute angle on to 12 o'clock, a sweep of 360 - minute*6.
                // For example, minute 20 gives start 30 and a sweep of 240.
                float start = minute * 6 - 90;
                Bitmap prevClip = getSectorClip(prevBitMap, start, 270);
                newCanvas.drawBitmap(prevClip, 0, 0, null);
            }
            // At minute 0 the current hour's sector would be empty, so only the previous hour's
            // full ring is drawn.
            if (minute != 0) {
                Bitmap curHourBmpRot = Bitmap.createBitmap(currentHourBmp.getWidth(), currentHourBmp.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas newCurHourCanvas = new Canvas(curHourBmpRot);
                // The matrix is reused, so it is reset to drop the first rotation before rotating
                // again.
                matrix.reset();
                matrix.postRotate(TimeUtils.getWholeHrRot(), curHourBmpRot.getWidth() / 2, curHourBmpRot.getHeight() / 2);
                newCurHourCanvas.drawBitmap(currentHourBmp, matrix, null);

                float end = minute * 6 - 90;
                Bitmap curHour = getSectorClip(curHourBmpRot, -90, end);
                newCanvas.drawBitmap(curHour, 0, 0, null);
            }
        } else {
            lastBmp = null;
        }
        return lastBmp;
    }
    /**
     * Returns a new full-size ARGB_8888 bitmap that keeps only the pie wedge from startAngle to
     * endAngle. Angles are in degrees, clockwise from 3 o'clock. The caller's bitmap is left
     * untouched, since a mutable copy is clipped and then recycled.
     */
    private Bitmap getSectorClip(Bitmap bitMap, float startAngle, float endAngle) {
        Bitmap targetCircle = bitMap.copy(Bitmap.Config.ARGB_4444, true);
        Canvas canvas = new Canvas(targetCircle);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        int radius = width / 2;

        Path path = new Path();
        // The wedge runs from the centre out to the start point, to the end point, and along the
        // arc. Its sweep is endAngle - startAngle.
        path.moveTo(centerX, centerY);
        path.lineTo((float) (centerX + radius * Math.cos(startAngle * Math.PI / 180)),
                (float) (centerY + radius * Math.sin(startAngle * Math.PI / 180)));
        path.lineTo((float) (centerX + radius * Math.cos(endAngle * Math.PI / 180)),
                (float) (centerY + radius * Math.sin(endAngle * Math.PI / 180)));
        RectF rectF = new RectF(0, 0, width, height);
        path.addArc(rectF, startAngle, endAngle - startAngle);
        path.close();
        canvas.clipPath(path, Region.Op.REPLACE);
        // The wedge's bounding box is used as both source and destination rectangle, so pixels
        // keep their positions.
        Rect clip = canvas.getClipBounds();
        Bitmap temp = Bitmap.createBitmap(targetCircle.getWidth(), targetCircle.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(temp);
        tmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        tmpCanvas.clipPath(path);
        tmpCanvas.drawBitmap(targetCircle, clip, clip, null);
        recycleBmp(targetCircle);
        return temp;
    }
    private Bitmap getTimeZoneBmp() {
        String secondTimeZoneId= CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        String time= TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String amPm=TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        int width=0;
        // Width is measured with the interactive letter images even in ambient mode. Letter
        // advances below also use those widths.
        for(int i=0;i<secondTimeZoneId.length();i++){
            String str=secondTimeZoneId.substring(i,i+1);
            Bitmap bitmap=getAZBmp(str);
            width+=bitmap.getWidth();
        }
        Bitmap bitmap;
        mIconPaint.setTextSize(dp2px(mContext,18));
        int amPmWidth=dp2px(mContext,18)/2;
        // Room is reserved for four digits, one colon, a 2dp gap and half of 18dp for the AM/PM
        // text. The height is that of the letter "a".
        int secondTimeNumWidth=(mAmbient?getAmCommonCountBmp(0).getWidth():getCommonCountBmp(0).getWidth())*4;
        bitmap=Bitmap.createBitmap(secondTimeNumWidth+width+m2ndBmp.getWidth()+dp2px(mContext, 2)+amPmWidth, getAZBmp("a").getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG));
        int x=0;
        for(int i=0;i<secondTimeZoneId.length();i++){
            String str=secondTimeZoneId.substring(i,i+1);
            Bitmap b=mAmbient?getAmAZBmp(str):getAZBmp(str);
            canvas.drawBitmap(b,x,0,null);
            x+=getAZBmp(str).getWidth();
        }
        x=x+ dp2px(mContext, 2);
        // The colon advances by its own width. Each digit advances by the width of digit 0.
        for (int i = 0; i < time.length(); i++) {
            String str = time.substring(i, i + 1);
            if (str.equalsIgnoreCase(":")) {
                canvas.drawBitmap((mAmbient ? mAm2ndBmp : m2ndBmp), x, 0, null);
                x += (mAmbient ? mAm2ndBmp.getWidth() : m2ndBmp.getWidth());
            } else {
                canvas.drawBitmap((mAmbient ? getAmCommonCountBmp(Integer.parseInt(str)) : getCommonCountBmp(Integer.parseInt(str))), x, 0, null);
                x += (mAmbient ? getAmCommonCountBmp(0).getWidth() : getCommonCountBmp(0).getWidth());
            }
        }
        if(mAmbient){
            mIconPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mIconPaint.setARGB(255, 127, 127, 127);
        }
        // The paint is centre-aligned, so the AM/PM text is centred 4dp past the last digit. Its
        // baseline is on the bitmap's bottom edge.
        canvas.drawText(amPm, x+ dp2px(mContext,4), bitmap.getHeight(), mIconPaint);
        // Restores the icon text size that the other option builders expect.
        mIconPaint.setTextSize(dp2px(mContext,icon_size));
        return bitmap;
    }
    private Bitmap getNumBmp(int minusNum, int numNum, int degreeNum, String data) {
        Bitmap aa=null;
        // Missing data and "-/-" both use the placeholder image.
        if (data == null || data.isEmpty() || data.equals("-/-")) {
            aa=mAmbient?mAmNullBmp:mNullBmp;
        } else {
            String str=data;
            Bitmap minusBmp=null;
            if(str.substring(0,1).equals("-")){
                minusBmp=mAmbient?mAmMinusBmp:mMinusBmp;
                str=str.substring(1);
            }
            Bitmap unitBmp=null;
            // The unit is taken from the last character of the original data and stripped from the
            // working string. Only %, ℃, ℉ and + get a unit image.
            String unit=data.substring(data.length()-1);
            if(unit.equals("%")){
                unitBmp=mAmbient?mAmPercentBmp:mPercentBmp;
                str=str.substring(0,str.length()-1);
            }
            else if (unit.equals("℃")){
                unitBmp=mAmbient?mAmTempCBmp:mTempCBmp;
                str=str.substring(0,str.length()-1);
            }else if(unit.equals("℉")){
                unitBmp=mAmbient?mAmTempFBmp:mTempFBmp;
                str=str.substring(0,str.length()-1);
            }else if(unit.equals("+")){
                unitBmp=mAmbient?mAmAddBmp:mAddBmp;
                str=str.substring(0,str.length()-1);
            }
            Bitmap common=null;
            if(mAmbient){
                common=getAmCommonCountBmp(0);
            }else{
                common=getCommonCountBmp(0);
            }
            // The digit-0 image is measured once for width and height and then recycled.
            int countWidth=common.getWidth();
            int h=common.getHeight();
            recycleBmp(common);
            // For example, "85%" with numNum 1 gives width = 2 digit widths + 1dp + degreeNum dp +
            // percent width.
            int w=countWidth*str.length()+(str.length()-1)*dp2px(mContext, numNum);
            if(minusBmp!=null){
                w+= minusBmp.getWidth()+dp2px(mContext,minusNum);
            }
            if(unitBmp!=null){
                w+= dp2px(mContext,degreeNum)+unitBmp.getWidth();
            }
            if (str.contains(":")) {
                // A colon was counted as one digit width above, so only the difference between the
                // two widths is added.
                w += (mAmbient ? mAm2ndBmp.getWidth() : m2ndBmp.getWidth()) - countWidth;
            }
            aa=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(aa);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG));
            int x=0;
            if(minusBmp!=null){
                canvas.drawBitmap(minusBmp,0,0,null);
                x=minusBmp.getWidth()+dp2px(mContext,minusNum);
            }
            for(int i=0;i<str.length();i++){
                if(str.substring(i,i+1).equalsIgnoreCase(":")){
                    canvas.drawBitmap((mAmbient?mAm2ndBmp:m2ndBmp),x,0,null);
                    x+=(mAmbient?mAm2ndBmp.getWidth():m2ndBmp.getWidth());
                }else{
                    try {
                        canvas.drawBitmap((mAmbient?getAmCommonCountBmp(Integer.parseInt(str.substring(i,i+1))):getCommonCountBmp(Integer.parseInt(str.substring(i,i+1)))),x,0,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return mAmbient?mAmNullBmp:mNullBmp;
                    }
                    // Digits are separated by numNum dp. After the last one the gap is degreeNum
                    // dp, to leave room before the unit.
                    if(i<str.length()-1){
                        x+=countWidth+dp2px(mContext,numNum);
                    } else {
                        x+=countWidth+dp2px(mContext,degreeNum);
                    }
                }
            }
            if(unitBmp!=null){
                canvas.drawBitmap(unitBmp,x,0,null);
            }
        }
        return aa;
    }
    private void setOptBmp(int num,Bitmap b){
        if(num==1){
            mOptLeftBmp=b;
        }else if(num==2){
            mOptRightBmp=b;
        }else if(num==3){
            mOptBottomBmp=b;
        }
    }


    private Bitmap getIconInfoBmp(String iconFont, String data){
        Bitmap aa=null;
        Bitmap numBmp = getNumBmp(1, 1, 1, data);
        // Layout: the icon glyph in the first 16dp, then the number bitmap, centred vertically on
        // the taller of the two.
        int resWidth=numBmp.getWidth()+ dp2px(mContext,16);
        int resHeight=numBmp.getHeight();
        int iconHeight= dp2px(mContext,icon_size);
        int h=resHeight>iconHeight?resHeight:iconHeight;
        aa=Bitmap.createBitmap(resWidth, h, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(aa);
        if(mAmbient){
            mIconPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mIconPaint.setARGB(255, 127, 127, 127);
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG));
        // With centre-aligned text, x is the glyph's centre. The baseline sits 2dp above the
        // bottom of the icon-height box.
        canvas.drawText(iconFont, iconHeight/2, iconHeight - dp2px(mContext,2), mIconPaint);
        canvas.drawBitmap(numBmp, dp2px(mContext,16), h/2-resHeight/2, null);
        return aa;
    }
    private Bitmap getPmIconInfoBmp(String iconFont, String data){
        Bitmap aa=null;
        Bitmap numBmp = getNumBmp(1, 1, 1, data);
        int resWidth=numBmp.getWidth()+ dp2px(mContext,16);
        int resHeight=numBmp.getHeight();
        int iconHeight= dp2px(mContext,icon_size);
        int h=resHeight>iconHeight?resHeight:iconHeight;
        boolean isAirEnabled = ImageUtils.isAirIconEnable;
        // The extra pollution icon, and its width, are added only when data is not "-/-" and the
        // air icon flag is on.
        aa=Bitmap.createBitmap(!data.equalsIgnoreCase("-/-") && isAirEnabled ? (resWidth + mPmIcon.getWidth()) : resWidth, h, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(aa);
        if(mAmbient){
            mIconPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mIconPaint.setARGB(255, 127, 127, 127);
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG));
        canvas.drawText(iconFont, iconHeight/2, iconHeight - dp2px(mContext,2), mIconPaint);
        int x_offset = dp2px(mContext, 16);
        if(!data.equalsIgnoreCase("-/-") && isAirEnabled){
            if(mAmbient){
                // The ambient icon is centred using the interactive icon's height, and x advances
                // by that icon's width in both modes.
                canvas.drawBitmap(mAmPmIcon,x_offset,h/2-mPmIcon.getHeight()/2, null);
            } else {
                canvas.drawBitmap(mPmIcon,x_offset,h/2-mPmIcon.getHeight()/2, null);
            }
            x_offset += mPmIcon.getWidth();
        }
        canvas.drawBitmap(numBmp, x_offset, h/2-resHeight/2, null);
        return aa;
    }

    @Override
    public void refreshBitmaps(){
        // Rebuilds only the slots in use, in order. Each result is stored by setOptBmp.
        if(mInfoNum==1){
            refreshBitmapsDetail(mOpt1,1);
        }else if(mInfoNum==2){
            refreshBitmapsDetail(mOpt1,1);
            refreshBitmapsDetail(mOpt2,2);
        }else if(mInfoNum==3){
            refreshBitmapsDetail(mOpt1,1);
            refreshBitmapsDetail(mOpt2,2);
            refreshBitmapsDetail(mOpt3,3);
        }
        // Any slot showing a second time zone restarts the per-minute update loop now. Earlier
        // queued runs are removed first so only one loop exists.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }
    private void refreshBitmapsDetail(String opt,int num){
        // Resets the shared paint's size before each slot, so every glyph uses icon_size.
        mIconPaint.setTextSize(dp2px(mContext,icon_size));
        String iconFont=getIconFromOption(opt);
        String data=getValueFromOption(opt);
        if("Second time zone".equals(opt)){
            setOptBmp(num,getTimeZoneBmp());
        } else if("air_pollution".equals(opt)){
            setOptBmp(num,getPmIconInfoBmp(iconFont,data));
        } else{
            setOptBmp(num,getIconInfoBmp(iconFont, data));
        }
    }
    private ItemRectInfo getInterActiveDetails(float l, float t, float r, float b, String opt) {
        ItemRectInfo mRectInfo = new ItemRectInfo();
        int lPadding = 10;
        int tPadding = 7;
        int rPadding = 10;
        int bPadding = 10;
        // Pads the drawn bounds by 10dp left, 7dp top, 10dp right and 10dp bottom to make a larger
        // touch target.
        mRectInfo.rect = new Rect((int) l - dp2px(mContext, lPadding), (int) t - dp2px(mContext, tPadding), (int) r + dp2px(mContext, rPadding), (int) b + dp2px(mContext, bPadding));
        mRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return mRectInfo;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> arrayList=new ArrayList<ItemRectInfo>();
        float info3_right_margin_px=dp2px(mContext,info3_right_margin);
        float info_top1_margin_px=dp2px(mContext,info_top1_margin);
        float info_top2_margin_px=dp2px(mContext,info_top2_margin);
        float info3_top_margin_px=dp2px(mContext,info3_top_margin);
        if(mInfoNum==1){
            // Positions are centred on the background bitmap's width, while drawOption centres on
            // the canvas width. Touch rectangles line up with the drawn slots only when the two
            // widths are equal.
            float left=mBgCenterBmp.getWidth()/2-mOptLeftBmp.getWidth()/2;
            ItemRectInfo each=getInterActiveDetails(left,info_top1_margin_px,left+mOptLeftBmp.getWidth(),info_top1_margin_px+mOptLeftBmp.getHeight(),mOpt1);
            arrayList.add(each);
        }
        else if(mInfoNum==2){
            float left1=mBgCenterBmp.getWidth()/2-mOptLeftBmp.getWidth()/2;
            float left2=mBgCenterBmp.getWidth()/2-mOptRightBmp.getWidth()/2;
            ItemRectInfo each1=getInterActiveDetails(left1,info_top1_margin_px,left1+mOptLeftBmp.getWidth(),info_top1_margin_px+mOptLeftBmp.getHeight(),mOpt1);
            ItemRectInfo each2=getInterActiveDetails(left2,info_top2_margin_px,left2+mOptRightBmp.getWidth(),info_top2_margin_px+mOptRightBmp.getHeight(),mOpt2);
            arrayList.add(each1);
            arrayList.add(each2);
        }
        else if(mInfoNum==3){
            float left1=mBgCenterBmp.getWidth()/2-mOptLeftBmp.getWidth()/2;
            float left2=mBgCenterBmp.getWidth()/2-mOptRightBmp.getWidth()/2;
            // Slot 3 is right-aligned 6dp from the background's right edge, matching its place in
            // drawOption.
            float left3=mBgCenterBmp.getWidth()-mOptBottomBmp.getWidth()-info3_right_margin_px;
            ItemRectInfo each1=getInterActiveDetails(left1,info_top1_margin_px,left1+mOptLeftBmp.getWidth(),info_top1_margin_px+mOptLeftBmp.getHeight(),mOpt1);
            ItemRectInfo each2=getInterActiveDetails(left2,info_top2_margin_px,left2+mOptRightBmp.getWidth(),info_top2_margin_px+mOptRightBmp.getHeight(),mOpt2);
            ItemRectInfo each3=getInterActiveDetails(left3,info3_top_margin_px,left3+mOptBottomBmp.getWidth(),info3_top_margin_px+mOptBottomBmp.getHeight(),mOpt3);
            arrayList.add(each1);
            arrayList.add(each2);
            arrayList.add(each3);
        }
        return arrayList;
    }

    private void initPaint() {
        mIconPaint=new Paint();
        // Starts with opaque grey, the interactive colour the option builders also use.
        mIconPaint.setARGB(255,127,127,127);
        mIconPaint.setTextSize(dp2px(mContext,icon_size));
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        // Centre alignment makes the x passed to drawText the glyph's horizontal centre.
        mIconPaint.setTextAlign(Paint.Align.CENTER);
        mIconPaint.setAntiAlias(true);
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {}

    @Override
    public void refreshDateRelatedBitmaps() {}

    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME :
                    // Rebuilds only the first second-time-zone slot. It then reschedules itself
                    // only while visible, so the loop ends when hidden until refreshBitmaps
                    // restarts it.
                    if (mVisible) {
                        if (mOpt1.equals("Second time zone")) {
                            setOptBmp(1,getTimeZoneBmp());
                        } else if(mOpt2.equals("Second time zone")) {
                            setOptBmp(2,getTimeZoneBmp());
                        } else if(mOpt3.equals("Second time zone")) {
                            setOptBmp(3,getTimeZoneBmp());
                        }
                        long timeMs = System.currentTimeMillis();
                        // Waits until the next whole minute. For example, now % 60000 = 45000
                        // gives a delay of 15000 ms.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
            }
            // Returning true marks every message as handled here, including unknown codes.
            return true;
        }

    }


}

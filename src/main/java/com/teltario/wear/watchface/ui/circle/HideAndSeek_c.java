/*
 * Draws a digital watch face module: two-digit hour and minute at fixed positions, a date line and
 * up to three information slots, over a background image that, in interactive mode, switches
 * between two images on even and odd seconds. The slot count and options are read from inherited
 * fields (mInfoNum, mOpt1 to mOpt3). The layout is computed twice: once in drawInterActiveInfo to
 * paint text, and again in getItemsInfo to build touch rectangles. All measuring and drawing share
 * mTextPaint, which has its size reset before each use. init must run before any drawing, and
 * unInit nulls the paints.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class HideAndSeek_c extends WatchFaceModuleBase{

    /**
     * Shown on even seconds and as the fallback for odd ones; its width is also the horizontal
     * centre for every touch rectangle, so getItemsInfo needs it loaded.
     */
    private Bitmap       mBackgroundBitmap;
    private Bitmap       mBackground2Bitmap;
    /**
     * Only background used in ambient mode; it does not alternate.
     */
    private Bitmap       mAmBackgroundBitmap;

    private Paint        mIconPaint;
    private Paint        mTextPaint;
    private Paint        mTimePaint;
    /**
     * Sizes and margins below are in dp and go through dp2px where they are used.
     */
    private static final int Text_size = 19;
    private static final int Time_size = 29;
    private static final int Icon_size = 19;
    /**
     * Top of the hour and minute digits; the shared baseline is this plus the measured height of
     * the hour string.
     */
    private static final int time_top_margin = 123;
    private static final int hour_left_margin = 71;
    private static final int minute_left_margin = 162;
    private static final int info_top_margin = 205;
    /**
     * Zero is passed as the icon-to-text margin for complication bitmaps.
     */
    private static final int INFO_DATA_MARGIN_TOP = 0;
    private static final int info_icon_mid_margin = 7;
    /**
     * Horizontal gap between slots one and two.
     */
    private static final int info2_mid_margin = 50;
    /**
     * Added to Text_size to place the third row's touch box: 205 + 19 + 9 = 233 dp from the top.
     */
    private static final int date_info_mid_margin = 9;
    /**
     * Pixel size of complication bitmaps, from 80 by 25 dp; set in init before initComplication
     * reads them.
     */
    private int                 mInfoWidth;
    private int                 mInfoHeight;
    private int CIRCLE_WIDTH = 80;
    private int CIRCLE_HEIGHT = 25;
    private static final String TAG = "HideAndSeek";


    @Override
    public void init(boolean lowBitAmbient, String each) {
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getDuncanIconTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mTimePaint = newPaint(TypefaceUtils.getInstance(mContext).getDuncanFace(), Time_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);

        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mBackground2Bitmap = readBitMap("asus_watch_bg_2");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        // These must be computed before initComplication, which copies them into
        // mNonAsusWidgetUIInfo.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        mInfoHeight = dp2px(mContext, CIRCLE_HEIGHT);

        initComplication();
        super.init(lowBitAmbient,each);

    }

    @Override
    public void unInit() {
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mBackground2Bitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if(mTextPaint != null) {
            mTextPaint = null;
        }
        if(mIconPaint != null) {
            mIconPaint = null;
        }
        if(mTimePaint != null) {
            mTimePaint = null;
        }
    }

    /**
     * Peek cards get nothing drawn by this module.
     */
    @Override
    public void drawPeekView(Canvas canvas, int left, int top, int right) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int left, int top, int right) {

    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // With getFreshTime at 1000 ms the image changes each redraw. At 12:00:07 the second is
        // odd, so the second image is drawn, or the first one if the second failed to load.
        int second = TimeUtils.getCurrentSecond();
        // Alternate backgrounds every second
        if(second%2 == 0) {
            canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        } else {
            if(mBackground2Bitmap != null) {
                canvas.drawBitmap(mBackground2Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
            }
        }

        drawInterNoBg(canvas);

    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient mode skips the per-second alternation and draws only the ambient image, then the
        // same time and info content.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);

        drawInterNoBg(canvas);

    }

    /**
     * Shared by interactive, ambient and no-background drawing. Time is always drawn, but the info
     * slots and date are left out in screenshot mode.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawTime(canvas);
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }
    }


    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawInterNoBg(canvas);
    }

    private void drawTime(Canvas canvas) {
        Rect bounds = new Rect();
        String hour_str;
        int hour;
        // Any format string other than "12" is treated as 24-hour.
        String time_format = TimeUtils.getHourFormat(mContext);
        if (time_format.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        // Midnight and noon both come back as hour 0 in 12-hour form, so 0 is shown as 12.
        if (time_format.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        int minute = TimeUtils.getCurrentMinute();
        // Pads to two digits by splitting tens and units: hour 7 gives "0" + "7" = "07".
        hour_str = String.valueOf(hour / 10) + String.valueOf(hour % 10);
        mTimePaint.getTextBounds(hour_str, 0, hour_str.length(), bounds);
        int time_top_mid = dp2px(mContext, time_top_margin);
        // The minutes reuse this baseline, so both numbers line up even though they are measured
        // from the hour string alone.
        int baseLineY = time_top_mid + bounds.height();
        int hour_left_mid = dp2px(mContext, hour_left_margin);
        canvas.drawText(hour_str, hour_left_mid, baseLineY, mTimePaint);

        String minute_str = String.valueOf(minute / 10) + String.valueOf(minute % 10);
        int minute_left_mid = dp2px(mContext, minute_left_margin);
        canvas.drawText(minute_str, minute_left_mid, baseLineY, mTimePaint);
    }

    private void drawDate(Canvas canvas) {
        // The size is set before measuring, because other methods also change this shared paint.
        mTextPaint.setTextSize(dp2px(mContext, Text_size));

        String month = TimeUtils.getMonth(mContext).toUpperCase();
        String time_str_num = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(month, 0, month.length(), bounds);
        int month_width = bounds.width();
        bounds = new Rect();
        mTextPaint.getTextBounds(time_str_num, 0, time_str_num.length(), bounds);
        int time_num_width = bounds.width();
        // Month width, day width and a 7 dp gap are added up and centred. For example, 60 + 30 + 7
        // = 97 on a 454 px canvas gives startX 227 - 48 = 179, and the day then starts at 179 + 67
        // = 246.
        int total_width = month_width + time_num_width + dp2px(mContext, info_icon_mid_margin);
        // Baseline 252 dp is the same row slot three uses, which is why three slots draw no date.
        int info_top_mid = dp2px(mContext, 252);
        int startX = (canvas.getWidth() / 2) - (total_width / 2);
        canvas.drawText(month, startX, info_top_mid, mTextPaint);
        startX += (month_width + dp2px(mContext, info_icon_mid_margin));
        canvas.drawText(time_str_num, startX, info_top_mid, mTextPaint);
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();

        int info_top_mid = dp2px(mContext, info_top_margin);
        int info_height = dp2px(mContext, 24);
        int info_3_top_mid = info_top_mid + dp2px(mContext, Text_size + date_info_mid_margin);

        if (mInfoNum == 1) {
            addCalendarRelated(itemRectInfos, info_3_top_mid,info_height);
            int width = getInfoWidth(mOpt1);
            int left_mid = (mBackgroundBitmap.getWidth() / 2) - (width / 2);
            // On the complication path a rectangle is added only if data exists for that slot;
            // otherwise one is built from the option string.
            if (getIsSupportWear20Feature()) {
                addComplicationRect(itemRectInfos, left_mid, info_top_mid, left_mid + width, info_top_mid + info_height, 0);
            } else {
                itemRectInfos.add(getInterActiveDetails(left_mid, info_top_mid, left_mid + width, info_top_mid + info_height, mOpt1));
            }
        } else if (mInfoNum == 2) {
            addCalendarRelated(itemRectInfos, info_3_top_mid,info_height);
            int width = getInfoWidth(mOpt2);
            // Slot two starts half a gap right of centre, and slot one ends half a gap left of it.
            // With width 454 and a 50 px gap, slot two's left edge is 252, and an 80 px slot one
            // spans 122 to 202.
            int left_mid = (mBackgroundBitmap.getWidth() / 2) + (dp2px(mContext, info2_mid_margin) / 2);
            if (getIsSupportWear20Feature()) {
                addComplicationRect(itemRectInfos, left_mid, info_top_mid, left_mid + width, info_top_mid + info_height, 1);
            } else {
                itemRectInfos.add(getInterActiveDetails(left_mid, info_top_mid, left_mid + width, info_top_mid + info_height, mOpt2));
            }
            width = getInfoWidth(mOpt1);
            left_mid = (mBackgroundBitmap.getWidth() / 2) - (dp2px(mContext, info2_mid_margin) / 2) - width;
            if (getIsSupportWear20Feature()) {
                addComplicationRect(itemRectInfos, left_mid, info_top_mid, left_mid + width, info_top_mid + info_height, 0);
            } else {
                itemRectInfos.add(getInterActiveDetails(left_mid, info_top_mid, left_mid + width, info_top_mid + info_height, mOpt1));
            }
        } else if(mInfoNum == 3) {
            int width = getInfoWidth(mOpt2);
            int left_mid = (mBackgroundBitmap.getWidth() / 2) + (dp2px(mContext, info2_mid_margin) / 2);
            if(getIsSupportWear20Feature()) {
                addComplicationRect(itemRectInfos, left_mid, info_top_mid, left_mid + width, info_top_mid + info_height, 1);
            } else {
                itemRectInfos.add(getInterActiveDetails(left_mid,info_top_mid,left_mid+width, info_top_mid+info_height,mOpt2));
            }
            width = getInfoWidth(mOpt1);
            left_mid = (mBackgroundBitmap.getWidth() / 2) - (dp2px(mContext, info2_mid_margin) / 2) - width;
            if(getIsSupportWear20Feature()) {
                addComplicationRect(itemRectInfos, left_mid, info_top_mid, left_mid + width, info_top_mid + info_height, 0);
            } else {
                itemRectInfos.add(getInterActiveDetails(left_mid,info_top_mid,left_mid+width, info_top_mid+info_height,mOpt1));
            }


            width = getInfoWidth(mOpt3);
            left_mid =  (mBackgroundBitmap.getWidth() / 2) - (width / 2);
            if(getIsSupportWear20Feature()) {

                addComplicationRect(itemRectInfos, left_mid, info_3_top_mid, left_mid + width, info_3_top_mid + info_height, 2);
            } else {
                itemRectInfos.add(getInterActiveDetails(left_mid,info_3_top_mid,left_mid+width, info_3_top_mid+info_height,mOpt3));
            }

        } else {
            addCalendarRelated(itemRectInfos, info_3_top_mid,info_height);
        }
       return itemRectInfos;
   }

    private void addComplicationRect(ArrayList<ItemRectInfo> itemRectInfos, int left, int top, int right, int bottom, int slot) {
        // slot is a position in the provider info, turned into a complication key; with no data
        // for that key the slot gets no touch area at all.
        int key = getProviderInfo().keyAt(slot);
        if (getComplicationData().get(key) != null) {
            itemRectInfos.add(getInterActiveDetails(left, top, right, bottom, getComplicationData().get(key).getTapAction()));
        }
    }

    private void addCalendarRelated(ArrayList<ItemRectInfo> itemRectInfos, int info_top_mid,int info_height) {
        // Measures weekday plus day digits with no gap, then adds the 7 dp gap so the box matches
        // the drawn width; the string "calendar_event_num" sets the item type.
        String week = TimeUtils.getWeek(mContext).toUpperCase();
        String time_str_num = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        String temp = week + time_str_num;
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(temp, 0, temp.length(), bounds);
        int width = bounds.width() + dp2px(mContext, info_icon_mid_margin);
        int left_mid = (mBackgroundBitmap.getWidth() / 2) - (width / 2);
        int calendarLeft = left_mid ;
        int calendarRight = left_mid + width;
        int calendarTop = info_top_mid;
        int calendarBottom = calendarTop + info_height;
        itemRectInfos.add(getInterActiveDetails(calendarLeft, calendarTop, calendarRight, calendarBottom,"calendar_event_num"));
    }

    private int getInfoWidth(String option) {
        // Delegates to the inherited width helper with the text paint, text size and icon gap,
        // then truncates the float to int.
        return (int)getLinInfoWidth(option, mTextPaint, Text_size, info_icon_mid_margin);
    }

    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                               String option) {

        ItemRectInfo modularDetails = new ItemRectInfo();
        // The float edges are truncated toward zero, so 12.9 becomes 12.
        modularDetails.rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        modularDetails.type = ItemRectInfo.option2ItemType(option);
        return modularDetails;
    }
    /**
     * Touch area of a complication, with its tap action (Android Wear 2.0).
     */
    private ItemRectInfo getInterActiveDetails(int left, int top,
                                               int right, int bottom, PendingIntent pi) {

        ItemRectInfo modularDetails = new ItemRectInfo();
        modularDetails.rect = new Rect(left,top,right, bottom);
        // The tap is handled through the attached PendingIntent, so no item type is mapped.
        modularDetails.type = ItemRectInfo.ItemType.UNKNOWN;
        modularDetails.tapAction = pi;
        return modularDetails;
    }


    @Override
    public void refreshColorAndBgRelatedBmp() {

    }


    @Override
    public void onAmbientModeChanged(boolean inAmbient) {
        Log.d(TAG,"onAmbientModeChanged "+inAmbient);
        super.onAmbientModeChanged(inAmbient);
        if(this.mLowBitAmbient) {
            boolean antiAlias = !inAmbient;
            this.mTimePaint.setAntiAlias(antiAlias);
            this.mIconPaint.setAntiAlias(antiAlias);
            this.mTextPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public int getFreshTime() {
        // A 1000 ms period drives both the per-second background swap and minute updates.
        return 1000;
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {

    }

    @Override
    public void refreshBitmaps() {

    }

    private void drawInterActiveInfo(Canvas canvas) {
        // Baseline for rows one and two is (205 + 19) dp = 224 dp, so the text sits near the
        // bottom of the 24 dp touch box that starts at 205 dp.
        int info_top_mid = dp2px(mContext, info_top_margin + Text_size);
        if (mInfoNum == 1) {
            drawDate(canvas);
            int startX1 = (canvas.getWidth() / 2) - (getInfoWidth(mOpt1) / 2);
            drawInformation(1, mOpt1, canvas, startX1, info_top_mid);
        } else if (mInfoNum == 2) {
            drawDate(canvas);
            // The pair is centred as a whole. With a 454 px canvas, widths 80 and 60 and a 50 px
            // gap, startX1 = (454 - 190) / 2 = 132 and startX2 = 132 + 80 + 50 = 262.
            int startX1 = (canvas.getWidth() - (getInfoWidth(mOpt1) + getInfoWidth(mOpt2) + dp2px(mContext, info2_mid_margin))) / 2;
            int startX2 = startX1 + getInfoWidth(mOpt1) + dp2px(mContext, info2_mid_margin);
            drawInformation(1, mOpt1, canvas, startX1, info_top_mid);
            drawInformation(2, mOpt2, canvas, startX2, info_top_mid);
        } else if (mInfoNum == 3) {
            int startX1 = (canvas.getWidth() - (getInfoWidth(mOpt1) + getInfoWidth(mOpt2) + dp2px(mContext, info2_mid_margin))) / 2;
            int startX2 = startX1 + getInfoWidth(mOpt1) + dp2px(mContext, info2_mid_margin);
            int startX3 = (canvas.getWidth() / 2) - (getInfoWidth(mOpt3) / 2);
            drawInformation(1, mOpt1, canvas, startX1, info_top_mid);
            drawInformation(2, mOpt2, canvas, startX2, info_top_mid);
            // Slot three takes the 252 dp row the date would use, so the date is not drawn with
            // three slots.
            int info_3_top_mid = dp2px(mContext, 252);
            drawInformation(3, mOpt3, canvas, startX3, info_3_top_mid);
        } else {
            drawDate(canvas);
        }
    }

    private void drawInformation(int number, String option, Canvas canvas, int left, int top) {
        String info_title = null;
        String info_data = null;
        // Both sizes are reset on each call so that changes made by the time-zone branch do not
        // carry over to other slots. option must be non-null, because equals is called on it and
        // the comparison is case-sensitive.
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        info_title = getIconFromOption(option);
        info_data = getValueFromOption(option);
        if (option.equals("Second time zone")) {
            mIconPaint.setTextSize(mTextPaint.getTextSize());
            String time = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)
                    + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
            String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(time, 0, time.length(), bounds);
            canvas.drawText(time, left, top, mTextPaint);
            // The AM/PM marker is drawn with the icon paint just past the measured width of the
            // time text.
            canvas.drawText(amPm, left + bounds.width(), top, mIconPaint);
        } else {
            if (option.equals("air_pollution")) {
                drawPmInfoDetails(canvas, info_title, info_data, left, top);
            } else {
                if(getIsSupportWear20Feature()) {
                    // number is 1-based, while the helper lists are indexed from 0, hence
                    // number-1.
                    if(checkIsNonAsusWidget(number)) {
                        // The -26 and -30 offsets are raw pixels, not passed through dp2px.
                        canvas.drawBitmap(getNonAsusBitmap(number-1),left-26,top-30,mIconPaint);
                    } else {
                        // The baseline is moved 3 px lower on this path.
                        drawInfoDetails(number,canvas,getAsusIconString(number-1),getAsusInfoString(number-1),left,top+3);
                    }
                } else {
                    drawInfoDetails(canvas, info_title, info_data, left, top);
                }
            }
        }
    }


    private void drawPmInfoDetails(Canvas canvas, String infoTitle, String infoData, float left, float top) {
        canvas.drawText(infoTitle, left, top, mIconPaint);
        // Data starts 26 dp right of the icon glyph.
        float dataOffsetX = (float)dp2px(mContext, 26);
        // The bitmap is skipped when the data is the "-/-" placeholder or air icons are disabled.
        // The data is then pushed right by mPmIcon's width, even when mAmPmIcon is the one drawn.
        if (!infoData.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (mAmbient) {
                // The bitmap top sits 14 dp above the text baseline.
                canvas.drawBitmap(mAmPmIcon, left + dataOffsetX, top - dp2px(mContext, 14), null);
            } else {
                canvas.drawBitmap(mPmIcon, left + dataOffsetX, top - dp2px(mContext, 14), null);
            }
            dataOffsetX += mPmIcon.getWidth();
        }
        canvas.drawText(infoData, left + dataOffsetX, top, mTextPaint);
    }


    /**
     * The method should draw slot1,slot2,slot3,slot4 and so on.
     * @param canvas
     * @param info_title string of info icon
     * @param info_data string of data
     * @param left left number
     * @param top top number
     */
    private void drawInfoDetails(Canvas canvas, String info_title,
                                 String info_data, float left,
                                 float top) {

        canvas.drawText(info_title, left, top, mIconPaint);
        // Leaves Text_size dp for the icon glyph before the data text.
        canvas.drawText(info_data, left + dp2px(mContext, Text_size),
                top, mTextPaint);
    }

    /**
     * @param number the index of the slots, start from 1
     * @param canvas the canvas
     * @param info_title the string of Icon
     * @param info_data the string of Data
     * @param left the left number
     * @param top the top number
     */
    private void drawInfoDetails(int number, Canvas canvas, String info_title,
                                 String info_data, float left,
                                 float top) {
        int offset = 0;
        // Counts characters, ignoring one colon: "12:30" counts 4 and "75" counts 2.
        int number_of_digit = info_data.length() - (info_data.contains(":")? 1:0);
        if(info_data.equals("-/-")){
            // The "-/-" placeholder always gets a 10 px shift.
            offset = 10;
        } else {
            if(number == 1) {
                // Slot one shifts 5 px per missing digit out of four: "75" gives (4 - 2) * 5 = 10,
                // while "12:30" gives 0.
                offset += (4 - number_of_digit)*5;
            } else if(number ==2) {
                // Slots two and three shift 10 px less for each digit: "5" gives +10 and "123"
                // gives -10, a shift to the left. Any other slot number gets no shift.
                offset = 20 - 10*(number_of_digit);
            } else if(number ==3) {
                offset = 20 - 10*(number_of_digit);
            }
        }
        left += offset;


        canvas.drawText(info_title, left, top, mIconPaint);
        canvas.drawText(info_data, left + dp2px(mContext, Text_size),
                top, mTextPaint);
    }

    private boolean checkIsNonAsusWidget(int index) {
        // index is 1-based; the size check ensures an entry exists before it is read. The result
        // is true only if data exists for that complication id and its provider type is
        // TYPE_NON_ASUS.
        if(mDrawingInfoArrayList.size()>(index-1)) {
            if((getComplicationData().get(mDrawingInfoArrayList.get(index-1).getComplicationId()) != null) && mDrawingInfoArrayList.get(index-1).getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                return true;
            }
        }
        return  false;
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> paints = new ArrayList<>();
        ArrayList<Paint> childPaints = new ArrayList<>();

        // One paint is made per slot count reported by ConstValue for this module id. The SRC_IN
        // filter tints bitmaps drawn with the paint in its white colour. Every entry added to
        // paints is the same childPaints list, so with n slots each entry holds all n paints.
        for(int i = 0; i<ConstValue.getTotalSlotNumber(mId); i++) {
            Paint tempPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            tempPaint.setColorFilter(new PorterDuffColorFilter(tempPaint.getColor(),PorterDuff.Mode.SRC_IN));
            childPaints.add(tempPaint);
            paints.add(childPaints);
        }
        mNonAsusWidgetUIInfo.setPaintList(paints);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoHeight);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(INFO_DATA_MARGIN_TOP);
        // Icons next to text are scaled to 19 dp, while icon-only complications get 24 dp.
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext,Text_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext,24));
    }
}

/*
 * Draws a digital watch face: a two-digit hour and minute split by a centre colon, then up to
 * three info slots and a month/day line under the time. Each draw entry point first draws its
 * background bitmap (or none) and then drawInterNoBg, which draws the time and then the info row.
 * getItemsInfo computes the tap rectangles over the same row, and its positions must track
 * drawInterActiveInfo. init must run before any drawing or hit-testing, because it creates the
 * paints, the bitmaps and the complication sizes. unInit drops them again.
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
import android.support.wearable.complications.ComplicationData;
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

public class TheHead_c extends WatchFaceModuleBase {
    private static final String TAG = "TheHead";

    /**
     * Vertical gap between icon and text for complications in the slot bitmaps, passed to
     * initComplication.
     */
    private static final int INFO_DATA_MARGIN_TOP = 0;
    /**
     * CIRCLE_WIDTH and CIRCLE_HEIGHT are dp sizes of the bitmap a complication is drawn into; init
     * converts them to mInfoWidth and mInfoHeight.
     */
    private static final int CIRCLE_WIDTH = 80;
    private static final int CIRCLE_HEIGHT = 33;
    /**
     * Sizes and margins below are in dp and go through dp2px before use.
     */
    private static final int Time_size = 60;
    private static final int Text_size = 19;
    private static final int Icon_size = 19;
    private static final int info2_mid_margin = 60;
    private static final int info_date_mid_margin = 9;
    private static final int time_info_mid_margin = 9;
    private static final int info_icon_mid_margin = 7;
    private static final int time_top_margin = 136;
    /**
     * X of the hour digits (36 dp) and of the minute digits (153 dp); the colon is centred between
     * them on the canvas.
     */
    private static final int time_left_margin = 36;
    private static final int time_left_margin2 = 153;
    private Bitmap mBackgroundBitmap;
    private Paint mTextPaint;
    private Paint mIconPaint;
    private Paint mTimePaint;
    private Bitmap mAmBackgroundBitmap;
    private int mInfoWidth, mInfoHeight;
    @Override
    public void drawAmPeekView(Canvas canvas, int time_top,
            int time_left, int time_left2) {}

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient background is drawn at the origin before the shared time and info drawing,
        // so the text lands on top.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawInterNoBg(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, and the full-size background is then drawn over its output
        // at the origin.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int time_top, int time_left,
            int time_left2) {
    }

    @Override
    public int getFreshTime() {
        // drawTime blinks the colon on the current second, so a 1000 refresh value lets each
        // redraw show the next blink state.
        return 1000;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // Rectangles are measured from the background bitmap's width, while drawInterActiveInfo
        // centres on the canvas width; the two match only when the bitmap spans the canvas. Needs
        // init first, since mTextPaint and mBackgroundBitmap are read.
        ArrayList<ItemRectInfo> itemsRect = new ArrayList<ItemRectInfo>();
        // Row top at 205 dp and 24 dp tall. The date line sits 28 dp lower, matching drawDate's
        // 252 dp baseline and the info baseline at 224 dp.
        int info_pos = dp2px(mContext, 205);
        int info_height = dp2px(mContext, 24);
        if (mInfoNum == 1) {
            //calendar related
            int dayHeight = dp2px(mContext, 28);
            addCalendarRelated(itemsRect,info_pos + dayHeight,info_height);
            int width = getInfoWidth(mOpt1);
            // A single slot is centred: with a 400 px bitmap and a 100 px slot, left = 200 - 50 =
            // 150.
            int left = mBackgroundBitmap.getWidth() / 2 - width / 2;
            // The Wear 2.0 path reads the tap action of the complication under provider key 0, 1
            // or 2. A missing key index throws; null data at that key gives no tap action.
            if(getIsSupportWear20Feature()){
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width,info_pos + info_height,
                        getSlotTapAction(0)));
            }else{
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width,info_pos + info_height,
                        mOpt1));
            }
        } else if (mInfoNum == 2) {
            //calendar related
            int dayHeight = dp2px(mContext, 28);
            addCalendarRelated(itemsRect,info_pos + dayHeight,info_height);
            int width = getInfoWidth(mOpt2);
            // The right slot starts half the 60 dp gap right of centre. The left slot below ends
            // half the gap left of centre, so it starts at centre - 30 dp - its own width.
            int left = mBackgroundBitmap.getWidth() / 2 + dp2px(mContext, 60) / 2;
            if(getIsSupportWear20Feature()){
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width, info_pos + info_height,
                        getSlotTapAction(1)));
            }else{
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width,
                        info_pos + info_height, mOpt2));
            }
            width = getInfoWidth(mOpt1);
            left = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, 60) / 2
                    - width;
            if(getIsSupportWear20Feature()){
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width, info_pos + info_height,
                        getSlotTapAction(0)));
            }else{
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width, info_pos
                        + info_height, mOpt1));
            }
        } else if (mInfoNum == 3) {
            // With three slots there is no date line. Slots 1 and 2 share the first row, and slot
            // 3 is centred one 28 dp row lower.
            int width = getInfoWidth(mOpt2);
            int left = mBackgroundBitmap.getWidth() / 2 + dp2px(mContext, 60) / 2;
            if(getIsSupportWear20Feature()){
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width, info_pos + info_height,
                        getSlotTapAction(1)));
            }else{
                itemsRect.add(getInterActiveDetails(left, info_pos,
                        left + width, info_pos + info_height, mOpt2));
            }
            width = getInfoWidth(mOpt1);
            left = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, 60) / 2
                    - width;
            if(getIsSupportWear20Feature()){
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width, info_pos + info_height,
                        getSlotTapAction(0)));
            }else{
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width,
                          info_pos + info_height, mOpt1));
            }
            width =  getInfoWidth(mOpt3);
            info_pos += dp2px(mContext, 28);
            left = mBackgroundBitmap.getWidth() / 2 - width/2;
            if(getIsSupportWear20Feature()){
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width,info_pos + info_height,
                        getSlotTapAction(2)));
            }else{
                itemsRect.add(getInterActiveDetails(left, info_pos, left + width, info_pos
                        + info_height, mOpt3));
            }
        } else {
            //calendar related
            addCalendarRelated(itemsRect,info_pos,info_height);
        }
        return itemsRect;
    }

    /**
     * Adds a centred tap target for the date line. Its width is the weekday-plus-day text width
     * plus the icon margin, and it is typed by the "calendar_event_num" option.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> itemsRect , int pos ,int height) {
        String week = TimeUtils.getWeek(mContext).toUpperCase();
        // Joins the two day digits from getDay, so day 5 would come out as "05" if getDay splits
        // it that way.
        String date = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        String day = week + date ;
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        Rect dayBound = new Rect();
        mTextPaint.getTextBounds(day, 0, day.length(), dayBound);
        int width = dayBound.width() + dp2px(mContext, info_icon_mid_margin);
        int left = mBackgroundBitmap.getWidth() / 2 - width / 2;
        itemsRect.add(getInterActiveDetails(left, pos, left + width,pos + height,
                "calendar_event_num"));
    }

    @Override
    public void init(boolean isBackgroundNeeded,String from) {
        // Paints are created before initComplication and before the measuring helpers, which all
        // read them. Icon and text paints align left, and the time paint starts centred.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getDuncanIconTypeface(),
                Icon_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);

        mTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size,
                Color.parseColor("#ffffff"), Paint.Align.LEFT);

        mTimePaint = newPaint(TypefaceUtils.getInstance(mContext).getDuncanFace(),
                Time_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");

        // Set before initComplication, which copies these sizes into the complication UI info.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        mInfoHeight = dp2px(mContext, CIRCLE_HEIGHT);
        initComplication();
        // The base init runs last, after this module's paints, bitmaps and complication setup
        // exist.
        super.init(isBackgroundNeeded,from);
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is turned off while ambient and back on when
        // interactive. Otherwise the paints are left as they are.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mTimePaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void onAmbientTimeTick() {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged " + visible);
        super.onVisibilityChanged(visible);
    }

    @Override
    public void refreshBitmaps() {
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void unInit() {
        // Releases both backgrounds and both air-quality icons, then drops the paints. Drawing or
        // getItemsInfo after this needs init again.
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTimePaint != null) {
            mTimePaint = null;
        }
    }

    private void drawInterNoBg(Canvas canvas) {
        drawTime(canvas);
        // In screenshot mode only the time is drawn, and the info slots and date are skipped.
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }
    }

    private void drawInterActiveInfo(Canvas canvas) {
        // Slot baseline at 224 dp. The date, or the third slot, goes on a second baseline at 252
        // dp.
        int info_pos = dp2px(mContext, 224);
        if (mInfoNum == 1) {
            drawDate(canvas, dp2px(mContext, 252));
            int info_dis = (canvas.getWidth() - getInfoWidth(mOpt1)) / 2;
            drawInformation(1,mOpt1, canvas, info_dis, info_pos);
        } else if (mInfoNum == 2) {
            drawDate(canvas, dp2px(mContext, 252));
            // Two slots with a 60 dp gap are centred as one block. For a 400 px canvas, 100 px
            // slots and a 60 px gap: left x = (400 - 100 - 100 - 60) / 2 = 70, and right x = 70 +
            // 100 + 60 = 230.
            int info_dis2 = (canvas.getWidth() - getInfoWidth(mOpt2)
                    - getInfoWidth(mOpt1) - dp2px(mContext, info2_mid_margin)) / 2;
            int info_dis1 = info_dis2 + getInfoWidth(mOpt1)
                    + dp2px(mContext, info2_mid_margin);
            drawInformation(1,mOpt1, canvas, info_dis2, info_pos);
            drawInformation(2,mOpt2, canvas, info_dis1, info_pos);
        } else if (mInfoNum == 3) {
            int info_dis2 = (canvas.getWidth() - getInfoWidth(mOpt2)
                    - getInfoWidth(mOpt1) - dp2px(mContext, info2_mid_margin)) / 2;
            int info_dis1 = info_dis2 + getInfoWidth(mOpt1)
                    + dp2px(mContext, info2_mid_margin);
            int info_dis = (canvas.getWidth() - getInfoWidth(mOpt3)) / 2;
            drawInformation(1,mOpt1, canvas, info_dis2, info_pos);
            drawInformation(2,mOpt2, canvas, info_dis1, info_pos);
            info_pos = dp2px(mContext, 252);
            drawInformation(3,mOpt3, canvas, info_dis, info_pos);
        } else {
            //No Complication we just show DATE
            drawDate(canvas, info_pos);
        }
    }

    /**
     * position is the 1-based slot number. option selects a special case for "Second time zone" or
     * "air_pollution"; otherwise, on the Wear 2.0 path, the slot's complication decides what is
     * drawn.
     */
    private void drawInformation(int position ,String option, Canvas canvas, int info_dis_h,
            int info_pos) {
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        String icon = getIconFromOption(option);
        String info = getValueFromOption(option);
        if (option.equals("Second time zone")) {
            // The AM/PM glyph is drawn at text size here, not icon size, so it matches the zone
            // text. Both paints are reset to their defaults at the top of each call.
            mIconPaint.setTextSize(mTextPaint.getTextSize());
            String timeZone = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)
                    + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
            String icon2 = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(timeZone, 0, timeZone.length(), bounds);
            canvas.drawText(timeZone, info_dis_h, info_pos, mTextPaint);
            // The glyph is placed right after the measured bounds of the zone text.
            canvas.drawText(icon2, info_dis_h + bounds.width(), info_pos,
                    mIconPaint);
        }
        else if (option.equals("air_pollution")) {
            drawPmInfoDetails(canvas, icon, info, info_dis_h, info_pos);
        }else if(getIsSupportWear20Feature()){
            // Slot helpers are indexed from 0, so slot 1 reads index 0. A bitmap from another
            // provider is drawn 30 px left of and 40 px above the text anchor; those offsets are
            // raw pixels, not dp.
            if(checkIsNonAsusWidget(position)){
                canvas.drawBitmap(getNonAsusBitmap(position - 1), info_dis_h - 30, info_pos - 40, mIconPaint);
            }else{
                // The module's own icon and value strings for the slot are drawn 5 px above the
                // usual baseline.
                drawInfoDetails(position,canvas, getAsusIconString(position-1), getAsusInfoString(position-1),info_dis_h, info_pos - 5);
            }
        }else{
            drawInfoDetails(canvas, icon, info, info_dis_h, info_pos);
        }
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> listOfLists_p = new ArrayList<ArrayList<Paint>>();
        // one shared paint list is registered once per slot
        ArrayList<Paint> paints = new ArrayList<Paint>();
        // Makes one white, centred, sans-serif paint per slot. The SRC_IN filter with the paint's
        // own colour tints whatever is drawn with it white.
        for(int i = 0;i<ConstValue.getTotalSlotNumber(mId);i++){
            Paint paint = null;
            paint =  newPaint(
                    Typeface.create("sans-serif", Typeface.NORMAL), Text_size,
                    Color.parseColor("#ffffff"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(),
                            PorterDuff.Mode.SRC_IN));
            paints.add(paint);
            listOfLists_p.add(paints);
        }
        mNonAsusWidgetUIInfo.setPaintList(listOfLists_p);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        // Scale, bitmap size and icon target sizes (19 dp with text, 24 dp icon-only) tell the
        // complication renderer how big to draw each slot bitmap.
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoHeight);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(INFO_DATA_MARGIN_TOP);
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext,Text_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext,24));
    }

    private int getInfoWidth(String option) {
        // Slot width from the shared helper, using the text paint, the 19 dp text size and the 7
        // dp icon margin; it feeds both layout and hit rectangles.
        return (int) getLinInfoWidth(option, mTextPaint, Text_size, info_icon_mid_margin);
    }

    private ItemRectInfo getInterActiveDetails(int left, int top, int right,
            int bottom, PendingIntent tapAction) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        rectInfo.rect = new Rect(left, top, right, bottom);
        // Tap targets from the Wear 2.0 path carry a PendingIntent with type UNKNOWN. The
        // option-based overload below sets only a type and no intent.
        rectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        rectInfo.tapAction= tapAction;
        return rectInfo;
    }

    private ItemRectInfo getInterActiveDetails(float left, float top,
            float right, float bottom, String option) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        // Float edges are truncated toward zero. Calls that pass int coordinates with a String
        // option also resolve to this overload by widening.
        rectInfo.rect = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        rectInfo.type = ItemRectInfo.option2ItemType(option);
        return rectInfo;
    }

    /**
     * Draws the upper-cased month and then the day digits, with a 7 dp gap between them, centred
     * as one block on the canvas at the given baseline.
     */
    private void drawDate(Canvas canvas, int info_pos) {
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        Rect bound1 = new Rect();
        String month = TimeUtils.getMonth(mContext).toUpperCase();
        mTextPaint.getTextBounds(month, 0, month.length(), bound1);
        Rect bound2 = new Rect();
        String date = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        mTextPaint.getTextBounds(date, 0, date.length(), bound2);
        int width = bound1.width() + bound2.width()
                + dp2px(mContext, info_icon_mid_margin);
        int left = canvas.getWidth() / 2 - width / 2;
        canvas.drawText(month, left, info_pos, mTextPaint);
        canvas.drawText(date, left + bound1.width()
                + dp2px(mContext, info_icon_mid_margin), info_pos, mTextPaint);
    }

    private void drawInfoDetails(Canvas canvas,String info , String number ,
                                 float info_dis_h, float info_pos){
        // The icon glyph sits at x and the value text starts one icon size (19 dp) to its right.
        canvas.drawText(info, info_dis_h, info_pos, mIconPaint);
        canvas.drawText(number, info_dis_h + dp2px(mContext, Icon_size),
                info_pos, mTextPaint);
    }

    private void drawInfoDetails(int position,Canvas canvas,String info , String number ,
            float info_dis_h, float info_pos){
        int info_dispos = 0;
        // redundance is the character count without a colon. For "12:30": 5 - 1 = 4, giving -15 px
        // for slot 1, 30 - 40 = -10 px for slot 2 and 20 - 40 = -20 px for slot 3. For "85": 2,
        // giving -5, 10 and 0. A "-/-" value always shifts by 10. Shifts are raw pixels, and any
        // other position shifts by 0.
        int redundance = number.length()
                - (number.contains(":") ? 1 : 0);
        if(number.equals("-/-")){
            info_dispos = 10;
        }else if(position == 1){
            info_dispos = -15 + (4 - redundance) * 5;
        }else if(position == 2){
            info_dispos = 30 - redundance * 10;
        }else if(position == 3){
            info_dispos = 20 - redundance * 10;
        }
        info_dis_h = info_dis_h +info_dispos;
        canvas.drawText(info, info_dis_h, info_pos, mIconPaint);
        canvas.drawText(number, info_dis_h + dp2px(mContext, Icon_size),
                info_pos, mTextPaint);
    }

    private void drawPmInfoDetails(Canvas canvas,String info , String number ,
            float info_dis_h, float info_pos){
        canvas.drawText(info, info_dis_h, info_pos, mIconPaint);
        // The air-quality bitmap starts 26 dp right of the icon glyph with its top 14 dp above the
        // baseline. The value text follows the bitmap, or starts at that 26 dp mark when there is
        // no bitmap.
        float widthToDraw  = info_dis_h + dp2px(mContext, 26);
        if(!number.equalsIgnoreCase("-/-")
                        && ImageUtils.isAirIconEnable){
            // The ambient variant of the air-quality bitmap is drawn while ambient, and the normal
            // one otherwise.
            if(mAmbient){
                canvas.drawBitmap(mAmPmIcon, widthToDraw,
                        info_pos - dp2px(mContext , 14), null);
            }else{
                canvas.drawBitmap(mPmIcon, widthToDraw,
                        info_pos - dp2px(mContext , 14), null);
            }
            widthToDraw += mPmIcon.getWidth();
        }
        canvas.drawText(number, widthToDraw, info_pos, mTextPaint);
    }

    private void drawTime(Canvas canvas) {
        int hour;
        String format_hour = TimeUtils.getHourFormat(mContext);
        // In 12-hour format an hour of 0 is shown as 12. In 24-hour format 0 stays "00".
        if(format_hour.equalsIgnoreCase("12")){
            hour = TimeUtils.get12FormatHour();
        }else{
            hour = TimeUtils.getCurrentHour();
        }
        if (format_hour.equalsIgnoreCase("12") &&
                (hour == 0)) {
            hour = 12;
        }
        int min = TimeUtils.getCurrentMinute();
        // The hour and minute are padded to two digits from their tens and units, so 9 becomes
        // "09" and 45 stays "45".
        String hour_s = String.valueOf(hour / 10) + String.valueOf(hour % 10);
        String min_s = String.valueOf(min / 10) + String.valueOf(min % 10);
        // Digits are drawn left-aligned at fixed x positions, and alignment switches to centre
        // only for the colon. The next call resets it to left before drawing digits.
        mTimePaint.setTextAlign(Paint.Align.LEFT);
        int time_h_pos = dp2px(mContext, 196);
        canvas.drawText(hour_s, dp2px(mContext, time_left_margin), time_h_pos,
                mTimePaint);
        canvas.drawText(min_s, dp2px(mContext, time_left_margin2), time_h_pos,
                mTimePaint);
        if (!mAmbient) {
            // When interactive, the colon shows only on odd seconds, or always in screenshot mode.
            // In ambient it is always drawn.
            if(TimeUtils.getCurrentSecond()%2 == 1 || getIsScreenShotModeEnabled()){
                int time_x_pos = canvas.getWidth() / 2;
                mTimePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(":", time_x_pos, time_h_pos, mTimePaint);
            }
        }else{
            int time_x_pos = canvas.getWidth() / 2;
            mTimePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(":", time_x_pos, time_h_pos, mTimePaint);
        }
    }

    /**
     * i is the 1-based slot number. The result is true only when a drawing-info entry exists for
     * the slot, has complication data and has the non-native provider type; otherwise it is false.
     */
    private boolean checkIsNonAsusWidget(int i){
        boolean rtn = false;
        if(mDrawingInfoArrayList.size() > i - 1){
            ComplicationData complicationData = getComplicationData().get(
              mDrawingInfoArrayList.get(i - 1).getComplicationId());
            if(complicationData != null){
                ComplicationDrawingInfo mDrawingInfo = mDrawingInfoArrayList.get(i-1);
                rtn = (mDrawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) ? true : false;
            }
        }
        return rtn;
    }

}

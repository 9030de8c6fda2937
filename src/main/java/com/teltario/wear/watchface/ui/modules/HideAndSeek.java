/*
 * Draws a digital watch face: a two-digit hour and minute, plus a top row that shows the date and
 * up to two info items. In interactive mode the background bitmap alternates each second, and the
 * base class is asked to redraw every 1000 ms. Ambient mode draws one fixed background. init must
 * run before any draw, because it builds the three paints and reads the bitmaps that drawTime,
 * drawDate and drawInformation use. getItemsInfo builds tap rectangles that match the info layout,
 * so its margins and widths must stay in step with drawInformation.
 */
package com.teltario.wear.watchface.ui.modules;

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
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class HideAndSeek extends WatchFaceModuleBase {

    private static final String TAG = "HideAndSeek";

    private Paint mIconPaint;// 用于画info、日期前的icon
    private Paint mTextPaint;// 用于画info、日期、calendar的内容
    private Paint mTimePaint;// 画时间的paint
    private Bitmap mBackgroundBitmap;// 光滑部分背景图
    private Bitmap mBackground2Bitmap;// 光滑部分背景图
    private Bitmap mAmBackgroundBitmap;// 磨砂部分背景图

    /**
     * Layout constants are in dp and are converted with dp2px when used. Icon_size and Text_size
     * also serve as the starting paint text sizes.
     */
    private static final int info_top_margin = 9;// info_top_margin to background
    private static final int info_left_margin_left = 5;
    private static final int Icon_size = 19;
    private static final int Text_size = 19;
    private static final int Time_size = 29;
    private static final int hour_left_margin = 60;
    private static final int minute_left_margin = 153;
    private static final int time_top_margin = 126;
    private static final int info_icon_mid_margin = 1;// text and icon
    private static final int CIRCLE_WIDTH = 100;
    private static final int CIRCLE_HEIGHT = 35;

    private static final int INFO_DATA_MARGIN_TOP = 1;

    @Override
    public void init(boolean isFemto, String resPath) {

        // Every paint is created white. The time paint is centered, so the x values in drawTime
        // mark the middle of each digit pair, while the text and icon paints start at x.
        mIconPaint = newPaint(
                TypefaceUtils.getInstance(mContext).getDuncanIconTypeface(),
                Icon_size,
                Color.parseColor("#ffffff"),// data color
                Paint.Align.LEFT);// 设为左对齐
        mTextPaint = newPaint(
                Typeface.create("sans-serif", Typeface.NORMAL),
                Text_size,
                Color.parseColor("#ffffff"),// data color
                Paint.Align.LEFT);// 设为左对齐
        mTimePaint = newPaint(
                TypefaceUtils.getInstance(mContext).getDuncanFace(),
                Time_size,
                Color.parseColor("#ffffff"),// data color
                Paint.Align.CENTER);// 设为居中对齐

        // 读取背景图片
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mBackground2Bitmap = readBitMap("asus_watch_bg_2");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        // The three backgrounds are read before super.init runs. initComplication runs afterwards.
        super.init(isFemto, resPath);

        initComplication();
    }

    @Override
    public void unInit() {
        // After unInit the paints are null, so init must run again before any draw call. The two
        // inherited air-quality icons are recycled here as well.
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mBackground2Bitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if(mTextPaint != null){
            mTextPaint = null;
        }
        if(mIconPaint != null){
            mIconPaint = null;
        }
        if(mTimePaint != null){
            mTimePaint = null;
        }
    }

    /**
     * Builds one inner list with one centered paint per slot, using the count from
     * ConstValue.getTotalSlotNumber(mId). The widget UI info uses these paints to render widget
     * data into 100 by 35 bitmaps laid out horizontally.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> paints = new ArrayList<Paint>();
        for(int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++){
            Paint textPaint = newPaint(
                    Typeface.create("sans-serif", Typeface.NORMAL),
                    Text_size,
                    Color.parseColor("#ffffff"),
                    Paint.Align.CENTER);// 设为居中对齐
            // SRC_IN with the paint's own white tints any image drawn with this paint to solid
            // white, keeping only its alpha.
            textPaint.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paints.add(textPaint);
        }
        paintList.add(paints);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_HEIGHT);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, info_icon_mid_margin));// icon和text之间的间距
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 21));
    }

    /**
     * The width is truncated to an int, so a text a fraction of a pixel wider than a limit still
     * compares as equal in the shrink loop.
     */
    private int getInfoWidth(String info) {
        float width = getLinInfoWidth(info, mTextPaint, Text_size, 1);
        return (int) width;
    }

    // draw time, date and info without the background
    private void drawInterNoBg(Canvas canvas) {
        // draw time
        drawTime(canvas);
        // draw date and info
        if (!getIsScreenShotModeEnabled()) {
            // In screenshot mode only the time is drawn; the date and info row are skipped.
            drawInterActiveInfo(canvas);
        }
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);

        // Even seconds show the first background and odd seconds show the second, falling back to
        // the first when the second failed to load. Together with the 1000 ms refresh this makes
        // the background alternate once per second.
        int s = TimeUtils.getCurrentSecond();
        if (s % 2 == 0) {
            canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        } else {
            if (mBackground2Bitmap != null)
                canvas.drawBitmap(mBackground2Bitmap, 0, 0, null);
            else
                canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        }
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // draw background
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);

        // draw time, date and info
        drawInterNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int heightStart, int peekToolHeight, int width) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int heightStart, int peekToolHeight, int width) {

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Delegates to the ambient draw, which draws the ambient background as well.
        drawAmbientView(canvas);
    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    // draw date and sub info
    // 这里包括了 data 和对应的 icon
    private void drawInterActiveInfo(Canvas canvas) {

        // With 0 items the date fills the left spot. With 1 item the date stays left and the item
        // goes to the right slot (order 2). With 2 items the date is dropped and the items take
        // both slots. Any other count draws nothing in the row.
        if (mInfoNum == 0) {
            drawDate(canvas);
        } else if (mInfoNum == 1) {
            drawDate(canvas);
            drawInformation(mOpt1, canvas, 2);
        } else if (mInfoNum == 2) {
            drawInformation(mOpt1, canvas, 1);
            drawInformation(mOpt2, canvas, 2);
        }
    }

    // draw the date at the top left，format example:JAN 24
    private void drawDate(Canvas canvas) {
        // For example, month "Jan" and day digits "2" and "4" give "JAN 24".
        String date = TimeUtils.getMonth(mContext).toUpperCase() + " "
                + TimeUtils.getDay().getLeft_date() + TimeUtils.getDay().getRight_date();
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        int x = dp2px(mContext, info_left_margin_left);
        // y is a text baseline, so adding Text_size to the top margin puts the top of the text
        // roughly at the margin.
        int y = dp2px(mContext, info_top_margin + Text_size);
        canvas.drawText(date, x, y, mTextPaint);
    }

    // draw the info OPT, order 1 at the left, otherwise at the right
    private void drawInformation(String opt, Canvas canvas, int order) {

        // The size is reset at each call because the loop below may have shrunk mTextPaint on an
        // earlier call.
        int textsize = Text_size;
        mTextPaint.setTextSize(dp2px(mContext, textsize));
        mIconPaint.setTextSize(dp2px(mContext, textsize));

        // if the text is too long, just change the text size
        while (getInfoWidth(opt) > dp2px(mContext, 71)) {
            // The size drops by 1 dp until the measured width is at most 71 dp. For example, with
            // a density of 1, a text 80 px wide at 19 dp is tried again at 18, 17 and so on until
            // it fits. A very long text keeps shrinking, because the loop has no lower bound.
            mTextPaint.setTextSize(dp2px(mContext, --textsize));
        }

        float x = 0;
        if (order == 1) {
            x = dp2px(mContext, info_left_margin_left);
        } else {
            // Right-aligned placement: with a canvas 320 px wide, a density of 1 and an info width
            // of 60 px, x = 320 - 5 - 60 = 255.
            x = canvas.getWidth() - dp2px(mContext, info_left_margin_left)
                    - getInfoWidth(opt);
        }
        String icon = getIconFromOption(opt);
        String data = getValueFromOption(opt);
        float y = dp2px(mContext, info_top_margin + Icon_size);

        if (opt.equals("Second time zone")) {
            // The am/pm icon is matched to the text size the loop above may have shrunk, then
            // drawn right after the text, at the width measured by getTextBounds.
            mIconPaint.setTextSize(mTextPaint.getTextSize());
            String showText = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)
                    + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
            String showTextIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

            Rect bound = new Rect();
            mTextPaint.getTextBounds(showText, 0, showText.length(), bound);
            canvas.drawText(showText, x, y, mTextPaint);
            canvas.drawText(showTextIcon, x + bound.width(), y, mIconPaint);
        } else if (opt.equals("air_pollution")) {
            drawPmInfoDetails(canvas, icon, data, x, y, order);
        } else if (getIsSupportWear20Feature()) {
            // Slot order maps to list index order - 1. When there is no drawing info for that
            // slot, or it has no complication data yet, nothing is drawn for it.
            if (mDrawingInfoArrayList.size() > order - 1) {
                int complicationId = mDrawingInfoArrayList.get(order - 1).getComplicationId();
                ComplicationData complicationData = getComplicationData().get(complicationId);
                if (complicationData == null) {
                    return;
                }
                // When the base-class widget check is true for this slot, icon and text are drawn
                // as in the non-widget path. The right slot is shifted 30 dp left.
                if (getIsASUSWidget(order-1)) {
                    int iconXStartMargin=0;
                    if(order==1){
                        iconXStartMargin=0;
                    }else if(order==2){
                        iconXStartMargin=-30;
                    }
                    drawInfoDetails(canvas, getAsusIconString(order - 1), getAsusInfoString(order - 1),x + dp2px(mContext, iconXStartMargin),y + dp2px(mContext, 0),order);
                } else {
                    int iconXStartMargin=0;
                    if(order==1){
                        iconXStartMargin=-2;
                    }else if(order==2){
                        iconXStartMargin=-40;
                    }
                    // The bitmap is drawn from its top-left corner while y is a text baseline, so
                    // it is raised 20 dp. It is also shifted 2 dp left in the left slot and 40 dp
                    // left in the right slot.
                    canvas.drawBitmap(getNonAsusBitmap(order - 1),x + dp2px(mContext, iconXStartMargin),y + dp2px(mContext, -20), null);
                }
            }
        }  else {
            drawInfoDetails(canvas, icon, data, x, y, order);
        }
    }

    //info 显示时带 icon
    private void drawInfoDetails(Canvas canvas, String icon, String data, float x, float y, int order) {
        canvas.drawText(icon, x, y, mIconPaint);
        // The data text starts one icon width plus the 1 dp gap to the right of the icon's x.
        canvas.drawText(data, x + dp2px(mContext, Icon_size + info_icon_mid_margin), y, mTextPaint);
    }

    // draw the pollution security information
    private void drawPmInfoDetails(Canvas canvas, String icon, String data, float x, float y, int order) {
        canvas.drawText(icon, x, y, mIconPaint);
        x += dp2px(mContext, Icon_size + info_icon_mid_margin);
        // The air-quality bitmap sits between the icon and the value only when the value is not
        // "-/-" and the shared ImageUtils flag is set. The text then moves right by the bitmap's
        // width.
        if (!data.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (mAmbient) {
                // The bitmap is raised 14 dp above the text baseline so that it lines up with the
                // text.
                canvas.drawBitmap(mAmPmIcon, x, y - dp2px(mContext, 14), null);
            } else {
                canvas.drawBitmap(mPmIcon, x, y - dp2px(mContext, 14), null);
            }
            x +=mPmIcon.getWidth();
        }
        canvas.drawText(data, x, y, mTextPaint);
    }


    private void addCalendarRelated(ArrayList<ItemRectInfo> list, int calendarRelatedStartMargin,  int calendarRelatedHeight) {
        // add calendar and event's interActiveArea
        String inActiveDate = TimeUtils.getWeek(mContext).toUpperCase()
                + " " + TimeUtils.getDay().getLeft_date() + TimeUtils.getDay().getRight_date();
        // This tap area is measured at the default 19 dp size, so it is independent of any
        // shrinking done while drawing.
        mTextPaint.setTextSize(dp2px(mContext, 19));
        Rect bound = new Rect();
        mTextPaint.getTextBounds(inActiveDate, 0, inActiveDate.length(), bound);
        int inActiveWidth = bound.width();
        int eventRelatedLeft = dp2px(mContext, info_left_margin_left);
        int eventRelatedRight = eventRelatedLeft + inActiveWidth;
        // The rect starts at the left info margin, spans the measured text width, and covers the
        // height passed in.
        list.add(getInterActiveDetails(eventRelatedLeft, calendarRelatedStartMargin, eventRelatedRight, calendarRelatedStartMargin + calendarRelatedHeight, "calendar_event_num"));
    }


    // draw the time as digital hour and minute, two digits each
    private void drawTime(Canvas canvas) {
        Rect bound = new Rect();
        int hour;
        String format = TimeUtils.getHourFormat(mContext);
        // In 12-hour format an hour of 0 is shown as 12. For example, 00:05 is drawn as "12" and
        // "05".
        if (format.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        if (format.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }

        int minute = TimeUtils.getCurrentMinute();

        // Zero-padded to two digits: hour 7 gives "0" + "7", which is "07".
        String strHour = String.valueOf(hour / 10) + String.valueOf(hour % 10);
        // 获取时间区域
        mTimePaint.getTextBounds(strHour, 0, strHour.length(), bound);
        // draw hour
        int timeYMargin = dp2px(mContext, time_top_margin);
        int x = dp2px(mContext, hour_left_margin);
        // The baselines of both hour and minute use the hour's measured height, so the two pairs
        // line up even if their glyph heights differ.
        int y = timeYMargin + bound.height();
        canvas.drawText(strHour, x, y, mTimePaint);

        String strMinute = String.valueOf(minute / 10) + String.valueOf(minute % 10);
        // draw minute
        x = dp2px(mContext, minute_left_margin);
        y = timeYMargin + bound.height();
        canvas.drawText(strMinute, x, y, mTimePaint);
    }


    /**
     * Tap rect for the older option path: the option string is mapped to an item type, which tells
     * the caller what the tap targets.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String optItem) {
        ItemRectInfo info = getInterActiveRect(left, top, right, bottom);
        info.rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        info.type = ItemRectInfo.option2ItemType(optItem);
        return info;
    }

    /**
     * Tap rect for the complication path: the type is left UNKNOWN and the complication's own tap
     * action is carried instead. That action may be null.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent returnOpt) {
        ItemRectInfo info = getInterActiveRect(left, top, right, bottom);
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = returnOpt;
        return info;
    }

    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        return info;
    }

    private PendingIntent getInfoAction(int order) {
        // The provider entry at position order - 1 gives the complication id. A missing
        // complication gives a null action.
        int complicationId = getProviderInfo().keyAt(order - 1);
        ComplicationData complicationData = getComplicationData().get(complicationId);
        return complicationData == null ? null : complicationData.getTapAction();
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<ItemRectInfo>();

        // Each rect starts at the 9 dp info margin, is 24 dp high, and is at most 67 dp wide.
        // Short items use their measured width.
        int infoStartMargin = dp2px(mContext, info_top_margin);

        int itemWidth = 0;
        int itemHeight = dp2px(mContext, 24);
        if (mInfoNum == 1) {
            if (getInfoWidth(mOpt1) > dp2px(mContext, 67)) {
                itemWidth = dp2px(mContext, 67);
            } else {
                itemWidth = getInfoWidth(mOpt1);
            }
            // The right slot is anchored to the background bitmap's width rather than the canvas
            // width, 5 dp in from its right edge.
            int itemLeft = mBackgroundBitmap.getWidth() - dp2px(mContext, info_left_margin_left) - itemWidth;
            int itemRight = itemLeft + itemWidth;
            // add the info module interActiveArea
            if (getIsSupportWear20Feature()) {// if the platform is support wear 2.0
                list.add(getInterActiveDetails(itemLeft, infoStartMargin, itemRight, infoStartMargin + itemHeight, getInfoAction(1)));
            } else {
                list.add(getInterActiveDetails(itemLeft, infoStartMargin, itemRight, infoStartMargin + itemHeight, mOpt1));
            }
        } else if (mInfoNum == 2) {
            // With two items the right item (mOpt2) is added first and the left item (mOpt1)
            // second, so list order does not follow screen order.
            if (getInfoWidth(mOpt2) > dp2px(mContext, 67)) {
                itemWidth = dp2px(mContext, 67);
            } else {
                itemWidth = getInfoWidth(mOpt2);
            }
            int infoRight1Left = mBackgroundBitmap.getWidth() - dp2px(mContext, info_left_margin_left) - itemWidth;
            int infoRight1Right = infoRight1Left + itemWidth;
            if (getIsSupportWear20Feature()) {
                list.add(getInterActiveDetails(infoRight1Left, infoStartMargin, infoRight1Right, infoStartMargin + itemHeight, getInfoAction(2)));
            } else {
                list.add(getInterActiveDetails(infoRight1Left, infoStartMargin, infoRight1Right, infoStartMargin + itemHeight, mOpt2));
            }

            int infoLeftLeftLeft = 0;
            int infoLeftLeftRight = 0;
            if (getInfoWidth(mOpt1) > dp2px(mContext, 67)) {
                itemWidth = dp2px(mContext, 67);
            } else {
                itemWidth = getInfoWidth(mOpt1);
            }
            infoLeftLeftLeft = dp2px(mContext, info_left_margin_left);
            infoLeftLeftRight = infoLeftLeftLeft + itemWidth;
            if (getIsSupportWear20Feature()) {
                list.add(getInterActiveDetails(infoLeftLeftLeft, infoStartMargin, infoLeftLeftRight, infoStartMargin + itemHeight, getInfoAction(1)));
            } else {
                list.add(getInterActiveDetails(infoLeftLeftLeft, infoStartMargin, infoLeftLeftRight, infoStartMargin + itemHeight, mOpt1));
            }
        }
        // The date tap area is added only when the date is actually shown, which is for 0 or 1
        // items.
        if (mInfoNum < 2) {
            addCalendarRelated(list, infoStartMargin, itemHeight);
        }
        return list;
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is turned off when entering ambient mode and
        // turned back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAliasInAmbient = !inAmbientMode;
            mTimePaint.setAntiAlias(antiAliasInAmbient);
            mIconPaint.setAntiAlias(antiAliasInAmbient);
            mTextPaint.setAntiAlias(antiAliasInAmbient);
        }
    }

    @Override
    public int getFreshTime() {
        // A one-second refresh drives the per-second background alternation in
        // drawInteractiveView.
        return 1000;
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
    }

}

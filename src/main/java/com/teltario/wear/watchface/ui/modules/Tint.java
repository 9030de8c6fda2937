/*
 * Draws an analog watch face with up to three information slots and a weekday-and-date line, in
 * interactive, ambient and peek modes, and reports tap rectangles for those same slots. init loads
 * the ambient bitmaps and the four paints, and refreshColorAndBgRelatedBmp loads the interactive
 * bitmaps; the draw and hit-test methods read these fields, so both must run first. Interactive
 * drawing goes drawInteractiveView → drawInterNoBg → drawInterActiveInfo → drawInformation or
 * drawDate, and then the hands and the centre bitmap. getItemsInfo repeats the slot positions used
 * by drawInterActiveInfo, so tap areas line up with what is drawn; both branch on mInfoNum. unInit
 * recycles the bitmaps and drops the paints.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Tint extends WatchFaceModuleBase {

    private static final String TAG = "Tint";
    /**
     * The sizes and offsets below are dp values passed through dp2px before use. Drawing and
     * getItemsInfo read the same constants, so changing one moves both the drawn content and its
     * tap rectangle.
     */
    private static final int Text_size = 17;
    private static final int hor_margin = 15;
    private static final int ver_margin = 5;
    private static final int info1_top_margin = 24;
    private static final int info1_left_margin = 58;
    private static final int info2_top_margin = 145;
    private static final int Icon_size = 24;
    private static final int DAY_size = 24;
    /**
     * With this at 0, the gap between the time-zone value and its AM/PM label comes only from the
     * half text-size width reserved in drawInformation.
     */
    private static final int info_mid_margin = 0;
    private Bitmap mCenterBitmap;
    private Bitmap mHourBitmap;
    private Bitmap mMinuteBitmap;
    private Bitmap mSecondBitmap;
    private Bitmap mBackgroundBitmap;
    private Paint mTextPaint;
    private Bitmap mAmBackgroundBitmap;

    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmMovementBmp;
    private Paint mIconPaint;
    private Paint mTimeZonePaint;
    private Paint mDayPaint;
    /**
     * These scaled peek bitmaps are kept in fields so unInit can recycle the last one built.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    /**
     * Adds a tap area only for layouts with 0 or 1 slots, because only those layouts call
     * drawDate. The width is measured with mDayPaint on the same string drawDate renders and
     * centred on the background width. For example, a width of 400 and text 120 wide give left 140
     * and right 260. The area spans 145 to 169 dp, or 140 to 174 dp after padding, so its bottom
     * meets drawDate's baseline at 174 dp.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> itemRectInfos) {
        if (mInfoNum == 1 || mInfoNum == 0) {
            int cal_top = dp2px(mContext, 145);
            String date = TimeUtils.getWeek(mContext).toUpperCase() + TimeUtils.getDay().getLeft_date() + TimeUtils.getDay().getRight_date();
            Rect bounds = new Rect();
            mDayPaint.getTextBounds(date, 0, date.length(), bounds);
            int cal_left = mBackgroundBitmap.getWidth() / 2 - bounds.width() / 2;
            int cal_right = cal_left + bounds.width();
            ItemRectInfo cal = getInterActiveDetails(cal_left, cal_top, cal_right, cal_top + dp2px(mContext, DAY_size), "calendar_event_num");
            itemRectInfos.add(cal);
        }
    }

    /**
     * y is a text baseline of 145 + 24 + 5 = 174 dp. The x value is the centre because mDayPaint
     * aligns CENTER.
     */
    private void drawDate(Canvas canvas) {
        int startX = canvas.getWidth() / 2;
        int startY = dp2px(mContext, 145 + DAY_size + ver_margin);
        String text = TimeUtils.getWeek(mContext).toUpperCase() + TimeUtils.getDay().getLeft_date() + TimeUtils.getDay().getRight_date();
        canvas.drawText(text, startX, startY, mDayPaint);
    }

    /**
     * cenY is the slot's top edge. The icon baseline sits Icon_size below it and the value
     * baseline Text_size below that. The icon text size is reset on every call because the
     * time-zone branch shrinks it to Text_size, which would otherwise carry over to the next slot.
     */
    private void drawInformation(String opt, float cenX, float cenY, Canvas canvas) {
        float iconStartY = cenY + dp2px(mContext, Icon_size);
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        String iconText = getIconFromOption(opt);
        String infoText = getValueFromOption(opt);
        // Lays out the value and the AM/PM label as one row centred on cenX, reserving half a text
        // size for the label. If dp2px gives 34 px, textTotalWidth is 17. A value 60 px wide then
        // gives 77, so textStartX is cenX − 38, the value is centred at cenX − 8 and the label at
        // cenX + 38 − 8 = cenX + 30. The icon is drawn with the bold time-zone paint, not the icon
        // font.
        if (opt.equals("Second time zone")) {
            canvas.drawText(iconText, cenX, iconStartY, mTimeZonePaint);
            float infoStartY = iconStartY + dp2px(mContext, Text_size);
            String timeZoneName = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            int textTotalWidth = dp2px(mContext, Text_size) / 2 + info_mid_margin;
            Rect textBounds = new Rect();
            mTextPaint.getTextBounds(infoText, 0, infoText.length(), textBounds);
            int textLeftMargin = textTotalWidth + textBounds.width();
            float textStartX = cenX - (textLeftMargin / 2);
            canvas.drawText(infoText, textStartX + textBounds.width() / 2, infoStartY, mTextPaint);
            mIconPaint.setTextSize(dp2px(mContext, Text_size));
            canvas.drawText(timeZoneName, cenX + info_mid_margin + (textLeftMargin / 2) - (textTotalWidth / 2), infoStartY, mIconPaint);
        } else if (opt.equals("air_pollution")) {
            canvas.drawText(iconText, cenX, iconStartY, mIconPaint);
            // The bitmap is placed only when the value is not "-/-" and ImageUtils.isAirIconEnable
            // is set. In that case, icon and text are centred together as one row. With an icon 20
            // wide and text 40 wide, the icon spans cenX − 30 to cenX − 10, and cenX moves to cenX
            // + 10, so the text fills cenX − 10 to cenX + 30.
            if (!infoText.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
                int iconWidth = mPmIcon.getWidth();
                Rect textBounds = new Rect();
                mTextPaint.getTextBounds(infoText, 0, infoText.length(), textBounds);
                int textLeftMargin = iconWidth + textBounds.width();
                float textStartX = cenX - (textLeftMargin / 2);
                // The icon's top is ver_margin below the icon-font baseline, so it sits in the
                // value row.
                canvas.drawBitmap((mAmbient ? mAmPmIcon : mPmIcon), textStartX, iconStartY + dp2px(mContext, ver_margin), null);
                cenX = textStartX + (textLeftMargin / 2) + mPmIcon.getWidth() / 2;
            }
            canvas.drawText(infoText, cenX, iconStartY + dp2px(mContext, Text_size), mTextPaint);
        } else {
            canvas.drawText(iconText, cenX, iconStartY, mIconPaint);
            canvas.drawText(infoText, cenX, iconStartY + dp2px(mContext, Text_size), mTextPaint);
        }
    }

    /**
     * With 2 slots, both are centred at 24 and 145 dp. With 3, the top slot is centred and the two
     * lower ones sit 58 dp in from each edge. With 1 slot, the top slot is drawn plus the date.
     * With 0, only the date is drawn. Any other mInfoNum draws nothing here.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        if (mInfoNum == 2) {
            float info_cenX = canvas.getWidth() / 2;
            float cenY = dp2px(mContext, info1_top_margin);
            drawInformation(mOpt1, info_cenX, cenY, canvas);
            info_cenX = canvas.getWidth() / 2;
            cenY = dp2px(mContext, info2_top_margin);
            drawInformation(mOpt2, info_cenX, cenY, canvas);
        } else if (mInfoNum == 3) {
            float info_cenX = canvas.getWidth() / 2;
            float cenY = dp2px(mContext, info1_top_margin);
            drawInformation(mOpt1, info_cenX, cenY, canvas);
            info_cenX = dp2px(mContext, info1_left_margin);
            cenY = dp2px(mContext, info2_top_margin);
            drawInformation(mOpt2, info_cenX, cenY, canvas);
            info_cenX = canvas.getWidth() - dp2px(mContext, info1_left_margin);
            cenY = dp2px(mContext, info2_top_margin);
            drawInformation(mOpt3, info_cenX, cenY, canvas);
        } else if (mInfoNum == 1) {
            float info_cenX = canvas.getWidth() / 2;
            float cenY = dp2px(mContext, info1_top_margin);
            drawInformation(mOpt1, info_cenX, cenY, canvas);
            drawDate(canvas);
        } else if (mInfoNum == 0) {
            drawDate(canvas);
        }
    }

    private void drawInterNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float cenX = width / 2f;
        float cenY = height / 2f;

        // Info is drawn before the hands, so the hands pass over it. The hands are drawn second,
        // minute, hour so the hour hand is on top, and the centre bitmap goes last to cover the
        // pivots.
        drawInterActiveInfo(canvas);

        drawPointer(canvas, mSecondBitmap, TimeUtils.getSecRot(), cenX, cenY);
        drawPointer(canvas, mMinuteBitmap, TimeUtils.getMinRot(), cenX, cenY);
        drawPointer(canvas, mHourBitmap, TimeUtils.getHrRot(), cenX, cenY);

        // Integer halves centre the cap, so odd sizes shift it left or up by at most one pixel.
        canvas.drawBitmap(mCenterBitmap, canvas.getWidth() / 2 - mCenterBitmap.getWidth() / 2, canvas.getHeight() / 2 - mCenterBitmap.getHeight() / 2, null);
    }

    /**
     * The float width from getVerInfoWidth is truncated to int. It is only used for the width of
     * the tap rectangle.
     */
    private int getInfoWidth(String opt) {
        float infoWithOfRight = getVerInfoWidth(opt, mTextPaint, Icon_size);
        return (int) infoWithOfRight;
    }

    /**
     * Pads the content box by hor_margin on each side and ver_margin top and bottom, so the tap
     * target is larger than what is drawn. The item type comes from the option string; the date
     * passes "calendar_event_num".
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String opt) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect((int) left - dp2px(mContext, hor_margin), (int) top - dp2px(mContext, ver_margin),
                (int) right + dp2px(mContext, hor_margin), (int) bottom + dp2px(mContext, ver_margin));
        item.type = ItemRectInfo.option2ItemType(opt);
        return item;
    }

    /**
     * Rebuilds the scaled ambient face on each call, fills the canvas with black and offsets the
     * face by half the peek card width.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int screenWidth, int screenHeight, int peekCardWidth) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(screenWidth, screenHeight, peekCardWidth);
        canvas.drawColor(0xff000000);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, peekCardWidth / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Unlike interactive mode, no second hand is drawn, and the ambient movement bitmap serves as
     * the centre cap.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float cenX = width / 2f;
        float cenY = height / 2f;

        drawInterActiveInfo(canvas);

        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), cenX, cenY);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), cenX, cenY);

        canvas.drawBitmap(mAmMovementBmp, canvas.getWidth() / 2 - mAmMovementBmp.getWidth() / 2, canvas.getHeight() / 2 - mAmMovementBmp.getHeight() / 2, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int screenWidth, int screenHeight, int peekCardWidth) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(screenWidth, screenHeight, peekCardWidth);
        // The canvas is filled with the background's top-left pixel so the area around the scaled
        // face matches the background edge colour.
        int pixelColor = mBackgroundBitmap.getPixel(0, 0);
        canvas.drawColor(pixelColor);
        canvas.drawBitmap(mWatchFaceScaledBitmap, peekCardWidth / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // Redraw interval in milliseconds: 1000 when TimeUtils.getIsTick() is true, otherwise 100.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<ItemRectInfo>();

        if (mInfoNum == 2) {
            float Centerx = mBackgroundBitmap.getWidth() / 2;
            float itemY = dp2px(mContext, info1_top_margin);
            int WidthOfText = getInfoWidth(mOpt1);
            ItemRectInfo item1 = getInterActiveDetails(Centerx - WidthOfText / 2, itemY, Centerx + WidthOfText / 2, itemY + dp2px(mContext, Icon_size + Text_size), mOpt1);
            itemRectInfos.add(item1);

            itemY = dp2px(mContext, info2_top_margin);
            WidthOfText = getInfoWidth(mOpt2);
            ItemRectInfo item2 = getInterActiveDetails(Centerx - WidthOfText / 2, itemY, Centerx + WidthOfText / 2, itemY + dp2px(mContext, Icon_size + Text_size), mOpt2);
            itemRectInfos.add(item2);
        } else if (mInfoNum == 3) {
            float Centerx = mBackgroundBitmap.getWidth() / 2;
            float itemY = dp2px(mContext, info1_top_margin);
            int WidthOfText = getInfoWidth(mOpt1);
            ItemRectInfo item1 = getInterActiveDetails(Centerx - WidthOfText / 2, itemY, Centerx + WidthOfText / 2, itemY + dp2px(mContext, Icon_size + Text_size), mOpt1);
            itemRectInfos.add(item1);
            float Leftx = dp2px(mContext, info1_left_margin);
            itemY = dp2px(mContext, info2_top_margin);
            WidthOfText = getInfoWidth(mOpt2);
            ItemRectInfo item2 = getInterActiveDetails(Leftx - WidthOfText / 2, itemY, Leftx + WidthOfText / 2, itemY + dp2px(mContext, Icon_size + Text_size), mOpt2);
            itemRectInfos.add(item2);
            float Rightx = mBackgroundBitmap.getWidth() - dp2px(mContext, info1_left_margin);
            itemY = dp2px(mContext, info2_top_margin);
            WidthOfText = getInfoWidth(mOpt3);
            ItemRectInfo item3 = getInterActiveDetails(Rightx - WidthOfText / 2, itemY, Rightx + WidthOfText / 2, itemY + dp2px(mContext, Icon_size + Text_size), mOpt3);
            itemRectInfos.add(item3);
        } else if (mInfoNum == 1) {
            float Centerx = mBackgroundBitmap.getWidth() / 2;
            float itemY = dp2px(mContext, info1_top_margin);
            int WidthOfText = getInfoWidth(mOpt1);
            ItemRectInfo item1 = getInterActiveDetails(Centerx - WidthOfText / 2, itemY, Centerx + WidthOfText / 2, itemY + dp2px(mContext, Icon_size + Text_size), mOpt1);
            itemRectInfos.add(item1);
        }
        addCalendarRelated(itemRectInfos);
        return itemRectInfos;
    }

    @Override
    public void refreshBitmaps() {

    }

    /**
     * Only the ambient bitmaps load here; the interactive set comes from
     * refreshColorAndBgRelatedBmp. All four paints are white and centre-aligned, and the icon
     * paint uses the icon-font typeface from TypefaceUtils.
     */
    @Override
    public void init(boolean usePerm, String uniqueTag) {
        super.init(usePerm, uniqueTag);
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_point_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_point_minute_am");
        mAmMovementBmp = readBitMap("asus_watch_oint_movement_am");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-light", Typeface.NORMAL), Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTimeZonePaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mDayPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL), DAY_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        //no date relate bmp refresh need
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // The holiday set is used only when mHolidayName equals Xmas (ignoring case) and
        // StaticMethod.checkVersion returns true. The return keeps the default set below from
        // overwriting it.
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            if (StaticMethod.checkVersion(mContext, mOptionDataBase.getWatchIsRound(mNodeId), mId, mZipRes)) {
                mBackgroundBitmap = readBitMap("asus_watch_bg_xmas");
                mCenterBitmap = readBitMap("asus_watch_oint_movement_xmas");
                mHourBitmap = readBitMap("asus_watch_point_hour_xmas");
                mMinuteBitmap = readBitMap("asus_watch_point_minute_xmas");
                mSecondBitmap = readBitMap("asus_watch_point_second_xmas");
                return;
            }

        }
        mBackgroundBitmap = readBitMap("asus_watch_bg_1");
        mCenterBitmap = readBitMap("asus_watch_oint_movement");
        mHourBitmap = readBitMap("asus_watch_point_hour");
        mMinuteBitmap = readBitMap("asus_watch_point_minute");
        mSecondBitmap = readBitMap("asus_watch_point_second");
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbient) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbient);
        super.onAmbientModeChanged(inAmbient);
        // On low-bit ambient screens, anti-aliasing is turned off on entering ambient and back on
        // when leaving. Without low-bit ambient, the paints are left unchanged.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbient;
            mDayPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void onAmbientTimeTick() {

    }

    @Override
    public void onActiveTimeTick() {
    }

    /**
     * Also recycles the two air-pollution icons used by drawInformation and nulls the paints.
     * After this, drawing or getItemsInfo needs init and refreshColorAndBgRelatedBmp to run again.
     */
    @Override
    public void unInit() {
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mCenterBitmap);
        recycleBmp(mMinuteBitmap);
        recycleBmp(mSecondBitmap);
        recycleBmp(mHourBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmMovementBmp);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if (mDayPaint != null) {
            mDayPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTimeZonePaint != null) {
            mTimeZonePaint = null;
        }
    }

}

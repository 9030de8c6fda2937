/*
 * Draws a watch face that combines rotated hour and minute pointer bitmaps with a centred date
 * line, a digital time strip built from one bitmap per digit, and up to three info slots. The time
 * strips are rebuilt by initDateBmp on each active or ambient tick, on ambient-mode changes, on
 * becoming visible and on date refresh, so the draw methods only place cached bitmaps. init must
 * run first because it loads the resources and creates the three paints that the draw and layout
 * methods use. refreshDateRelatedBitmaps must set Date before drawDate or addCalendarRelated
 * measure it. getItemsInfo builds tap rectangles at the same horizontal slot positions as
 * drawInfo, plus one around the date. unInit recycles the bitmaps and nulls the paints.
 */
package com.teltario.wear.watchface.ui.modules;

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
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Relies on WatchFaceModuleBase for mContext, dp2px, readBitMap, drawPointer, the selected options
 * mOpt1 to mOpt3 and the slot count mInfoNum.
 */
public class Illusion extends WatchFaceModuleBase {
    /**
     * Sizes and margins below are in dp and converted with dp2px at use. DATE_SIZE here only sets
     * the height of the date tap rectangle.
     */
    private static final int DATE_SIZE = 19;
    private static final int TEXT_SIZE = 17;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int ICON_SIZE = 20;
    private static final String TAG = "Illusion";
    /**
     * Horizontal and bottom padding added around every tap rectangle in getInterActiveRect.
     */
    private static final int hor_margin = 10;
    private static final int ver_margin = 5;
    /**
     * Tap rectangles for info slots are CIRCLE_WIDTH-8 = 42dp tall.
     */
    private static final int CIRCLE_WIDTH = 50;

    /**
     * Top of the info tap rectangles. drawInfo draws the icon baseline lower, at 164dp.
     */
    private static final int ICON_TOP_MARGIN = 144;
    /**
     * The date tap area runs from 37dp to 37+19 = 56dp, which ends at the 56dp baseline drawDate
     * uses.
     */
    private static final int DATE_TOP_MARGIN = 37;
    private static final int TIME_TOP_MARGIN = 65;
    /**
     * Used as the gap between icon and text for complication bitmaps.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Horizontal distance between neighbouring info slot centres.
     */
    private static final int INFO_MID_VER_MARGIN = 50;
    private static final int INFO_MID_MARGIN = 5;
    private Bitmap mBackgroundBitmap;
    private Bitmap mBackground1Bitmap;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Paint mTextPaint;
    private Paint mIconPaint;
    private Paint mDatePaint;
    /**
     * Null until refreshDateRelatedBitmaps runs. drawDate and addCalendarRelated both need it set.
     */
    private String Date;
    /**
     * Per-digit bitmaps, replaced by initDateBmp on every refresh. mTimeBitmap is the strip
     * composed from them.
     */
    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;
    private Bitmap mTimeBitmap;
    /**
     * The separator bitmap placed between hours and minutes, loaded once in init.
     */
    private Bitmap mTimeNomBitmap;
    /**
     * Ambient counterparts of the pointer, digit and strip bitmaps above.
     */
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmLeftHourBitmap;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mAmLeftMinuteBitmap;
    private Bitmap mAmRightMinuteBitmap;
    private Bitmap mAmTimeNomBitmap;
    private Bitmap mAmTimeBitmap;
    /**
     * The last peek renders are kept so unInit can recycle them.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    /**
     * Centres a tap target on mBackground1Bitmap's width using the measured Date width. For
     * example, with density 1, a 400px bitmap and a 120px text, left is 140 and right is 260.
     * After getInterActiveRect pads it, the rectangle is 130..270 by 37..61.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> rect_item){
        int date_top_margin = dp2px(mContext,DATE_TOP_MARGIN);
        int date_text_height = dp2px(mContext,DATE_SIZE);
        Rect textBounds = new Rect();
        mDatePaint.getTextBounds(Date, 0, Date.length(), textBounds);
        int date_listener_left = mBackground1Bitmap.getWidth()/2 - textBounds.width()/2;
        int date_listener_top = date_top_margin;
        int date_listener_right = date_listener_left + textBounds.width();
        int date_listener_bottom = date_listener_top + date_text_height;
        rect_item.add(getInterActiveDetails(date_listener_left,date_listener_top,date_listener_right,date_listener_bottom,"calendar_event_num"));
    }


    private void drawAmTime(Canvas canvas) {
        int time_top_margin = dp2px(mContext,TIME_TOP_MARGIN);
        // The position comes from mTimeBitmap, the interactive strip. The ambient strip is centred
        // only when both strips have the same width.
        int time_left = canvas.getWidth() / 2 - mTimeBitmap.getWidth() / 2;
        canvas.drawBitmap(mAmTimeBitmap, time_left, time_top_margin, null);
    }

    private void drawDate(Canvas canvas) {
        // mDatePaint is centre-aligned, so x is the text centre and 56dp is the baseline.
        int date_top_margin = dp2px(mContext,56);
        int date_center_x = canvas.getWidth() / 2;
        canvas.drawText(Date, date_center_x, date_top_margin, mDatePaint);
    }

    /**
     * Three slots sit at centre-50dp, centre and centre+50dp. Two slots sit at ±25dp from centre,
     * and one sits at the centre. For a 400px canvas at density 1 with three slots, the centres
     * are 150, 200 and 250. Any other mInfoNum draws nothing.
     */
    private void drawInfo(Canvas canvas) {
        int mid_margin = dp2px(mContext,INFO_MID_VER_MARGIN);
        int preset_top_margin = dp2px(mContext,164);
        if(mInfoNum == 3) {
            drawInformation(canvas,1, mOpt1, canvas.getWidth() / 2 - mid_margin, preset_top_margin);
            drawInformation(canvas,2, mOpt2, canvas.getWidth() / 2, preset_top_margin);
            drawInformation(canvas,3, mOpt3, canvas.getWidth() / 2 + mid_margin, preset_top_margin);
        } else if(mInfoNum == 2) {
            drawInformation(canvas,1, mOpt1, canvas.getWidth() / 2 - mid_margin / 2, preset_top_margin);
            drawInformation(canvas,2, mOpt2, canvas.getWidth() / 2 + mid_margin / 2, preset_top_margin);
        } else if(mInfoNum == 1) {

            drawInformation(canvas,1, mOpt1, canvas.getWidth() / 2, preset_top_margin);
        }
    }

    private void drawInformation(Canvas canvas,int index, String itemInfo, int center_x, int top) {
        // The icon baseline is at top and the value baseline 22dp below it.
        int line_margin = dp2px(mContext,22);
        int margin = top + line_margin;

        // Sizes are reset on each call because the second-time-zone branch shrinks mIconPaint to
        // 17dp.
        mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
        mIconPaint.setTextSize(dp2px(mContext,ICON_SIZE));

        String Icon = getIconFromOption(itemInfo);
        String Data = getValueFromOption(itemInfo);

        // The branches are chosen by the raw option string, so these literals must match the
        // stored option values exactly.
        if (itemInfo.equals("Second time zone")) {
            canvas.drawText(Icon, center_x, top, mTextPaint);

            Rect Bounds = new Rect();
            mTextPaint.getTextBounds(Data, 0, Data.length(), Bounds);
            String time_type = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            mIconPaint.setTextSize(dp2px(mContext,TEXT_INFO_ICON_SIZE));
            int time_icon_margin = dp2px(mContext,TEXT_INFO_ICON_SIZE) / 2;
            // The value text and the AM/PM marker are centred as one group of width text + half a
            // 17dp icon. For a 60px value and an 8px gap, start is cx-34 and end is cx+34. The
            // value is centred at cx-4 and the marker at cx+30.
            int start = center_x - (Bounds.width() + time_icon_margin) / 2;
            int end = center_x + (Bounds.width() + time_icon_margin) / 2;

            canvas.drawText(Data, start + Bounds.width() / 2, margin, mTextPaint);
            canvas.drawText(time_type, end - time_icon_margin / 2, margin, mIconPaint);

        } else if (itemInfo.equals("air_pollution")) {
            canvas.drawText(Icon, center_x, top, mIconPaint);
            // The bitmap is drawn only for a real reading and when air icons are enabled.
            // Otherwise the "-/-" text is centred alone.
            if (!Data.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
                Rect pm2_5Bounds = new Rect();
                mTextPaint.getTextBounds(Data, 0, Data.length(), pm2_5Bounds);
                int pm2_5_icon_margin = dp2px(mContext,9);
                // Icon and value are centred together. With a 30px value and a 20px icon, the icon
                // starts at cx-25 and the value is re-centred at cx+10. The value then spans
                // cx-5..cx+25, directly after the icon.
                int pmWidthStart = center_x - (pm2_5Bounds.width() + mPmIcon.getWidth()) / 2;
                int pm2_5Ystart = top + pm2_5_icon_margin;
                // The layout math uses mPmIcon's width in both modes, so the ambient icon is
                // expected to share it.
                Bitmap bitmap = mAmbient ? mAmPmIcon :mPmIcon;
                canvas.drawBitmap(bitmap, pmWidthStart, pm2_5Ystart, null);
                // the value text follows right after the icon
                center_x = pmWidthStart + (pm2_5Bounds.width() + mPmIcon.getWidth()) / 2 + mPmIcon.getWidth() / 2;
            }
            canvas.drawText(Data, center_x, margin, mTextPaint);
        } else {
            if(getIsSupportWear20Feature()){
                // Slots are 1-based, while mDrawingInfoArrayList is 0-based. A slot beyond the
                // list, or one without complication data, draws nothing.
                if(mDrawingInfoArrayList.size() > index - 1){
                    int mWidth = dp2px(mContext, 46);
                    int mHeight = 17;
                    ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
                    if (complicationData != null) {
                        // One kind of widget is drawn as a glyph plus text supplied by the base
                        // class. Any other provider is drawn as the bitmap the base class renders.
                        if(getIsASUSWidget(index-1)){
                            canvas.drawText(getAsusIconString(index-1), center_x, top, mIconPaint);
                            drawSingleInfo(canvas, getAsusInfoString(index-1), center_x, margin, mWidth, mHeight, mTextPaint);
                        }
                        else{
                            // The complication bitmap is 50dp square per initComplication. A -24dp
                            // offset puts it roughly centred on center_x and starting 24dp above
                            // the icon baseline.
                            int padding_left = dp2px(mContext, -24);
                            int padding_top = dp2px(mContext, -24);
                            Bitmap bitmap = getNonAsusBitmap(index-1);
                            canvas.drawBitmap(bitmap, padding_left+center_x, padding_top+top, null);
                        }
                    }
                }

            }

            else{
                // Without wear 2.0 support, the option's own icon glyph and value text are drawn.
                canvas.drawText(Icon, center_x, top, mIconPaint);
                int mWidth = dp2px(mContext, 46);
                int mHeight = 17;
                drawSingleInfo(canvas, Data, center_x, margin, mWidth, mHeight, mTextPaint);
            }
        }
    }

    private void drawTime(Canvas canvas) {
        // The strip is centred horizontally, with its top 65dp from the canvas top.
        int time_top_margin = dp2px(mContext,TIME_TOP_MARGIN);
        int time_left = canvas.getWidth() / 2 - mTimeBitmap.getWidth() / 2;
        canvas.drawBitmap(mTimeBitmap, time_left, time_top_margin, null);
    }

    private Bitmap getAmNom(int nom_id) {
        // Loads the ambient digit image whose resource name ends in nom_id (0-9).
        return readBitMap("asus_watch_typed3_am_nom" + nom_id);

    }

    /**
     * Looks up the key at position index-1 of getProviderInfo(), so that order must follow the
     * 1-based slot numbering used by getItemsInfo.
     */
    private PendingIntent getInfoAction(int index){
        // Index is 1-based. A provider key without complication data has no tap action.
        ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(index-1));
        PendingIntent pi = complicationData == null ? null : complicationData.getTapAction();
        return pi;
    }

    /**
     * The slot tap width comes from getVerInfoWidth with a fixed height of 20. The float is
     * truncated to int.
     */
    private int getInfoWidth(String itemInfo){
        int mHeight = 20;
        float info_width = getVerInfoWidth(itemInfo,mTextPaint,mHeight);
        int info_listener_width = (int)info_width;
        return info_listener_width;
    }

    /**
     * For options without wear 2.0: the option string is mapped to an item type, and no tap action
     * is set.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String type) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.option2ItemType(type);
        return itemRectInfo;
    }

    /**
     * For complications: the type stays UNKNOWN and the rectangle carries the provider's tap
     * action, which may be null.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent type) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = type;
        return itemRectInfo;
    }

    /**
     * Pads 10dp left and right and 5dp below, with nothing above. At density 1, (100,144,140,186)
     * becomes (90,144,150,191).
     */
    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        int left_margin = dp2px(mContext,hor_margin);
        int top_margin = dp2px(mContext,0);
        int right_margin = dp2px(mContext,hor_margin);
        int bottom_margin = dp2px(mContext,ver_margin);
        ItemRectInfo result = new ItemRectInfo();
        result.rect = new Rect((int) left - left_margin, (int) top - top_margin, (int) right + right_margin, (int) bottom + bottom_margin);
        return result;
    }

    private Bitmap getNom(int nom_id) {
        return readBitMap("asus_watch_typed3_nom" + nom_id);
    }


    /**
     * Every digit is assumed to be as wide and as tall as hr_h. With 30px digits and a 10px
     * separator, the strip is 130px wide, and the pieces start at 0, 30, 60, 70 and 100.
     */
    private Bitmap getTimeBmp(Bitmap hr_h, Bitmap hr_l, Bitmap nom, Bitmap min_h, Bitmap min_l) {
        Bitmap timeBmp = Bitmap.createBitmap((hr_h.getWidth() * 4) + nom.getWidth(), hr_h.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(timeBmp);
        // Anti-aliasing and bitmap filtering are turned on for every draw into this strip.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, timeBmp.getWidth(), timeBmp.getHeight(), paint);
        canvas.drawBitmap(hr_h, 0, 0, null);
        canvas.drawBitmap(hr_l, hr_h.getWidth(), 0, null);
        canvas.drawBitmap(nom, hr_l.getWidth() * 2, 0, null);
        canvas.drawBitmap(min_h, hr_h.getWidth() * 2 + nom.getWidth(), 0, null);
        canvas.drawBitmap(min_l, hr_h.getWidth() * 3 + nom.getWidth(), 0, null);
        return timeBmp;
    }

    /**
     * Builds one paint per slot of this face (count from ConstValue for mId), wrapped in a single
     * outer list. Each paint is centre-aligned and light grey. The SRC_IN colour filter tints icon
     * bitmaps to the paint colour.
     */
    private void initComplication() {
        final ArrayList<ArrayList<Paint>> list = new ArrayList<>();
        final ArrayList<Paint> iconTextPaints = new ArrayList<>();
        int size = ConstValue.getTotalSlotNumber(mId);
        for (int i = 0; i < size; i++) {
            Paint tMaterialIconTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 17, Color.parseColor("#ececec"), Paint.Align.CENTER);
            tMaterialIconTextPaint.setColorFilter(new PorterDuffColorFilter(tMaterialIconTextPaint.getColor(), PorterDuff.Mode.SRC_IN));
            iconTextPaints.add(tMaterialIconTextPaint);
        }
        list.add(iconTextPaints);
        mNonAsusWidgetUIInfo.setPaintList(list);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // Complication bitmaps are 50dp square. Icons are 20dp when shown with text and 40dp when
        // shown alone.
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext,50));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext,50));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext,INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext,20));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext,50-10));
    }
    /**
     * Needs mTimeNomBitmap and mAmTimeNomBitmap from init, since both strips include them.
     */
    private void initDateBmp() {
        int mHr, mHrTens, mHrUnits, mMin, mMinTens, mMinUnits;
        int hr;
        String hourFormat = TimeUtils.getHourFormat(mContext);
        if (hourFormat.equalsIgnoreCase("12")) {
            hr = TimeUtils.get12FormatHour();
        } else {
            hr = TimeUtils.getCurrentHour();
        }
        // In 12-hour mode an hour of 0 is shown as 12.
        if (hourFormat.equalsIgnoreCase("12") && hr == 0) {
            hr = 12;
        }
        mHr = hr;
        mMin = TimeUtils.getCurrentMinute();
        // Splits the hour and minute into digits. At 9:05 in 12-hour mode this gives 0, 9, 0 and
        // 5, so four digit images are loaded for each of the two modes.
        mHrTens = mHr / 10;
        mHrUnits = mHr % 10;
        mMinTens = mMin / 10;
        mMinUnits = mMin % 10;
        mLeftHourBitmap = getNom(mHrTens);
        mRightHourBitmap = getNom(mHrUnits);
        mLeftMinuteBitmap = getNom(mMinTens);
        mRightMinuteBitmap = getNom(mMinUnits);

        mAmLeftHourBitmap = getAmNom(mHrTens);
        mAmRightHourBitmap = getAmNom(mHrUnits);
        mAmLeftMinuteBitmap = getAmNom(mMinTens);
        mAmRightMinuteBitmap = getAmNom(mMinUnits);

        mTimeBitmap = getTimeBmp(mLeftHourBitmap, mRightHourBitmap, mTimeNomBitmap, mLeftMinuteBitmap, mRightMinuteBitmap);
        mAmTimeBitmap = getTimeBmp(mAmLeftHourBitmap, mAmRightHourBitmap, mAmTimeNomBitmap, mAmLeftMinuteBitmap, mAmRightMinuteBitmap);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int dw, int ImageHeight, int mMargin) {
        // The ambient face is rendered and scaled by the base class, then drawn on black, shifted
        // right by half the margin.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(dw, ImageHeight, mMargin);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, mMargin / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Unlike the interactive view, the info slots are drawn here even in screenshot mode.
        canvas.drawColor(Color.BLACK);
        int center_x = canvas.getWidth() / 2;
        int center_y = canvas.getHeight() / 2;
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), center_x, center_y);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), center_x, center_y);
        drawDate(canvas);
        drawAmTime(canvas);
        drawInfo(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // The ambient view already paints its own black background, so both variants are
        // identical.
        drawAmbientView(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // super runs first and the background goes under everything, because each later draw
        // covers the earlier ones.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInteractiveViewNoBkg(canvas);
    }

    @Override
    public void drawInteractiveViewNoBkg(Canvas canvas) {
        // The second background layer goes first, so the pointers, date, time strip and info
        // appear above it.
        canvas.drawBitmap(mBackground1Bitmap, 0, 0, null);
        int center_x = canvas.getWidth() / 2;
        int center_y = canvas.getHeight() / 2;
        drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), center_x, center_y);
        drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot(), center_x, center_y);
        drawDate(canvas);
        drawTime(canvas);
        // Info slots are hidden while screenshot mode is on.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }

    }

    @Override
    public void drawPeekView(Canvas canvas, int dw, int ImageHeight, int mMargin) {
        // The face without the bottom background is rendered and scaled, then laid over the full
        // background, shifted right by half the margin.
        mWatchFaceScaledBitmap = getWatchFaceBmp(dw, ImageHeight, mMargin);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchFaceScaledBitmap, mMargin / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // Redraw interval in milliseconds: every second when a widget needs per-second updates,
        // otherwise every minute.
        return getWidgetNeedUpdatePerSecond() ? 1000 : 60000;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> rect_item = new ArrayList<>();
        int info_mid_margin = dp2px(mContext,INFO_MID_VER_MARGIN);
        int preset_top_margin = dp2px(mContext,ICON_TOP_MARGIN);
        if (mInfoNum == 3) {
            float opt1Width = getInfoWidth(mOpt1);
            float opt2Width = getInfoWidth(mOpt2);
            float opt3Width = getInfoWidth(mOpt3);
            int DataXPosition1 = mBackgroundBitmap.getWidth() / 2 - info_mid_margin;
            int DataXPosition2 = mBackgroundBitmap.getWidth() / 2;
            int DataXPosition3 = mBackgroundBitmap.getWidth() / 2 + info_mid_margin;
            // With wear 2.0 support a tap fires the complication's PendingIntent. Otherwise the
            // option string decides the item type.
            if(getIsSupportWear20Feature()){
                rect_item.add(getInterActiveDetails(DataXPosition1 - opt1Width / 2, preset_top_margin, DataXPosition1 + opt1Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), getInfoAction(1)));
                rect_item.add(getInterActiveDetails(DataXPosition2 - opt2Width / 2, preset_top_margin, DataXPosition2 + opt2Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), getInfoAction(2)));
                rect_item.add(getInterActiveDetails(DataXPosition3 - opt3Width / 2, preset_top_margin, DataXPosition3 + opt3Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), getInfoAction(3)));
            } else{
                rect_item.add(getInterActiveDetails(DataXPosition1 - opt1Width / 2, preset_top_margin, DataXPosition1 + opt1Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), mOpt1));
                rect_item.add(getInterActiveDetails(DataXPosition2 - opt2Width / 2, preset_top_margin, DataXPosition2 + opt2Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), mOpt2));
                rect_item.add(getInterActiveDetails(DataXPosition3 - opt3Width / 2, preset_top_margin, DataXPosition3 + opt3Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), mOpt3));
            }
        } else if (mInfoNum == 2) {
            float opt1Width = getInfoWidth(mOpt1);
            float opt2Width = getInfoWidth(mOpt2);
            int DataXPosition1 = mBackgroundBitmap.getWidth() / 2 - info_mid_margin / 2;
            int DataXPosition2 = mBackgroundBitmap.getWidth() / 2 + info_mid_margin / 2;
            if(getIsSupportWear20Feature()){
                rect_item.add(getInterActiveDetails(DataXPosition1 - opt1Width / 2, preset_top_margin, DataXPosition1 + opt1Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), getInfoAction(1)));
                rect_item.add(getInterActiveDetails(DataXPosition2 - opt2Width / 2, preset_top_margin, DataXPosition2 + opt2Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), getInfoAction(2)));
            } else{
                rect_item.add(getInterActiveDetails(DataXPosition1 - opt1Width / 2, preset_top_margin, DataXPosition1 + opt1Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), mOpt1));
                rect_item.add(getInterActiveDetails(DataXPosition2 - opt2Width / 2, preset_top_margin, DataXPosition2 + opt2Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), mOpt2));
            }

        } else if (mInfoNum == 1) {
            float opt1Width = getInfoWidth(mOpt1);
            int DataXPosition1 = mBackgroundBitmap.getWidth() / 2;
            if(getIsSupportWear20Feature()){
                rect_item.add(getInterActiveDetails(DataXPosition1 - opt1Width / 2, preset_top_margin, DataXPosition1 + opt1Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), getInfoAction(1)));
            } else{
                rect_item.add(getInterActiveDetails(DataXPosition1 - opt1Width / 2, preset_top_margin, DataXPosition1 + opt1Width / 2, preset_top_margin + dp2px(mContext,CIRCLE_WIDTH-8), mOpt1));
            }
        }
        // The date rectangle is always appended last, even when mInfoNum matches no case.
        addCalendarRelated(rect_item);
        return rect_item;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int dw, int ImageHeight, int mMargin) {
        // Renders at dw x ImageHeight, so the no-background view centres on dw. The result is
        // scaled to a (dw - mMargin) square and the unscaled bitmap is recycled.
        Bitmap WatchFaceBmp = Bitmap.createBitmap(dw, ImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(WatchFaceBmp);
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, WatchFaceBmp.getWidth(), WatchFaceBmp.getHeight(), paint);
        drawInteractiveViewNoBkg(canvas);
        Bitmap bitmap = Bitmap.createScaledBitmap(WatchFaceBmp, dw - mMargin, dw - mMargin, true);
        recycleBmp(WatchFaceBmp);
        return bitmap;
    }

    @Override
    public void init(boolean burnInProtectionEnable, String IsolateTheme) {
        mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watch_typed3_bg"));
        mBackground1Bitmap = readBitMap("asus_watch_typed3_bg1");
        mHourPointerBitmap = readBitMap("asus_watch_typed3_pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_typed3_pointer_minute");

        mTimeNomBitmap = readBitMap("asus_watch_typed3_nom");
        mAmHourPointerBitmap = readBitMap("asus_watch_typed3_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watch_typed3_am_pointer_minute");

        mAmTimeNomBitmap = readBitMap("asus_watch_typed3_am_nom");
        // These paint sizes are only starting values. drawInformation resets the text and icon
        // sizes with dp2px before each slot is drawn.
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),19,Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mDatePaint.setAlpha(255);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),20,Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif",Typeface.BOLD),17, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        // Resources and paints are set up before super.init, and the complication layout is set up
        // after it.
        super.init(burnInProtectionEnable, IsolateTheme);
        initComplication();
    }

    @Override
    public void onActiveTimeTick() {
        // Rebuilds the digit strips so the digital time follows the clock.
        initDateBmp();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG,"onAmbientModeChanged "+inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is switched off while in ambient mode and back
        // on when leaving it.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
            mDatePaint.setAntiAlias(!inAmbientMode);
            mTextPaint.setAntiAlias(!inAmbientMode);
        }

        // Both strips are rebuilt so the mode switch shows the current time.
        initDateBmp();
    }

    @Override
    public void onAmbientTimeTick() {
        initDateBmp();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // Refreshes on becoming visible, so the digits are current when the face appears.
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void refreshBitmaps() {}

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Reloads the background only when its URL changed, compared without regard to case.
        if(!mOldBgUrl.equalsIgnoreCase(mBkgUrl)){
            mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watch_typed3_bg"));
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Builds "<weekday> MM-DD". TimeUtils.getCurrentMonth is treated as 0-based, so an index
        // of 2 gives "03", followed by the day's two digits.
        Date = TimeUtils.getWeekFull() + " " + (TimeUtils.getCurrentMonth() + 1) / 10 +
                "" + (TimeUtils.getCurrentMonth() + 1) % 10 + "-" +
                TimeUtils.getDay().getLeft_date() + TimeUtils.getDay().getRight_date();
        initDateBmp();
    }

    @Override
    public void unInit() {
        // Also recycles the peek renders and the air-pollution icons. The paints are nulled, so
        // init must run again before any drawing.
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mBackground1Bitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        recycleBmp(mTimeNomBitmap);
        recycleBmp(mTimeBitmap);

        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmLeftHourBitmap);
        recycleBmp(mAmRightHourBitmap);
        recycleBmp(mAmLeftMinuteBitmap);
        recycleBmp(mAmRightMinuteBitmap);
        recycleBmp(mAmTimeNomBitmap);
        recycleBmp(mAmTimeBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        mTextPaint = null;
        mIconPaint = null;
        mDatePaint = null;
    }
}

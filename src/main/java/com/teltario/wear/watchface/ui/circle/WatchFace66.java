/*
 * Draws a digital watch face: a background bitmap, four digit bitmaps for hours and minutes, and
 * either weekday/date text or up to three information slots, with text drawn through a vertical
 * two-color gradient shader. init builds the paints and converts the dp layout constants to
 * pixels, so it must run before any draw. The tick and visibility callbacks reload the digit
 * bitmaps that drawTime paints. drawOption picks a layout from mInfoNum and saves each slot's
 * top-left corner in the mOptN_left/top fields, which getItemsInfo reads to build tap areas, so
 * tap areas follow the last drawn frame. In Wear 2.0 mode, slots are filled from base-class
 * complication data instead of option strings.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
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

public class WatchFace66 extends WatchFaceModuleBase {

    private static final String TAG = "WatchFace66";
    /**
     * Pixel values computed in init from the dp constants below; they stay zero until init has
     * run.
     */
    private int mTimeTop, mInfoTop1, mInfoTop2, mLeft1, mLeft2, mLeft3, mLeft4, mInfoMidWidth , mIconSize, mDateSize, mTextSize ,mTextSizeSmall;
    /**
     * The four digit bitmaps stay null until initDateBmp runs, and drawTime draws them without a
     * null check.
     */
    private Bitmap mBgBitmap, mLeftHourBitmap, mRightHourBitmap, mLeftMinuteBitmap, mRightMinuteBitmap;
    /**
     * mTextPaint's size is changed temporarily by drawTimzoneDetails and reset to mTextSize at the
     * start of every drawOption.
     */
    private Paint mTextPaint, mIconPaint, mDatePaint;

    /**
     * Padding in dp that getInterActiveDetails adds around a slot's tap rectangle.
     */
    private static final int hor_margin = 10;
    private static final int ver_margin = 5;
    private static final int INFO_MID_WIDTH = 24;
    private static final int DATE_SIZE = 18;
    private static final int TEXT_SIZE = 18;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int ICON_SIZE = 20;
    private static final int INFO_TOP_MARGIN1 = 35;
    private static final int INFO_TOP_MARGIN2 = 210;
    private static final int TIME_LEFT_MARGIN1 = 27;
    /**
     * Digit columns are 50dp apart: 27, 77, 127 and 177dp from the left edge.
     */
    private static final int TIME_LEFT_MARGIN2 = TIME_LEFT_MARGIN1 + 50;
    private static final int TIME_LEFT_MARGIN3 = TIME_LEFT_MARGIN1 + 100;
    private static final int TIME_LEFT_MARGIN4 = TIME_LEFT_MARGIN1 + 150;
    private static final int TIME_TOP_MARGIN = 63;
    private static final int CIRCLE_WIDTH = 75;
    /**
     * Integer arithmetic: 75 * 2 / 5 = 30dp.
     */
    private static final int CIRCLE_HEIGHT = CIRCLE_WIDTH * 2 / 5;
    /**
     * Negative, so it is passed to the widget info as a negative icon-to-text margin.
     */
    private static final int INFO_DATA_MARGIN_TOP = -1;

    /**
     * Number of per-theme paint lists built in initComplication.
     */
    private final static int THEME_COUNT = 2;

    /**
     * Slot corners recorded by drawOption and read back by getItemsInfo; they stay zero until the
     * first frame with that slot has been drawn.
     */
    private int mOpt1_left = 0;
    private int mOpt1_top = 0;
    private int mOpt2_left = 0;
    private int mOpt2_top = 0;
    private int mOpt3_left = 0;
    private int mOpt3_top = 0;


    @Override
    public void init(boolean firstInitModule, String tag) {
        mBgBitmap = readBitMap("asus_watch_bg");
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#fed46f"), Paint.Align.LEFT);
        mTextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.parseColor("#fed46f"), Paint.Align.LEFT);
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoCondensedFace(), DATE_SIZE, Color.parseColor("#fed46f"), Paint.Align.LEFT);
        // Paint.setLetterSpacing exists only from API 21. The 0.2 set here is also the value
        // drawWeek restores after widening the spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            mDatePaint.setLetterSpacing(0.2f);
        }
        super.init(firstInitModule, tag);

        mTimeTop = dp2px(mContext, TIME_TOP_MARGIN);

        mInfoTop1 = dp2px(mContext, INFO_TOP_MARGIN1);
        mInfoTop2 = dp2px(mContext, INFO_TOP_MARGIN2);

        mLeft1 = dp2px(mContext, TIME_LEFT_MARGIN1);
        mLeft2 = dp2px(mContext, TIME_LEFT_MARGIN2);
        mLeft3 = dp2px(mContext, TIME_LEFT_MARGIN3);
        mLeft4 = dp2px(mContext, TIME_LEFT_MARGIN4);

        mInfoMidWidth = dp2px(mContext, INFO_MID_WIDTH);

        mIconSize = dp2px(mContext, ICON_SIZE);
        mDateSize = dp2px(mContext, DATE_SIZE);
        mTextSize = dp2px(mContext, TEXT_SIZE);
        // 2dp smaller than the text size; drawPmInfoDetails uses it to lift the air-quality bitmap
        // above the text baseline.
        mTextSizeSmall = dp2px(mContext, TEXT_SIZE - 2);
        //set up complication-level widget styling
        initComplication();

    }

    /**
     * Builds THEME_COUNT lists, each holding one centered paint per slot as counted by
     * ConstValue.getTotalSlotNumber(mId). For example, with 3 slots this gives 2 × 3 paints. The
     * SRC_IN color filter, built from the paint's own color, tints every opaque pixel of a bitmap
     * drawn with it to that color. The remaining calls size the complication bitmaps at 75 × 30dp
     * and their icons at ICON_SIZE.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<ArrayList<Paint>>();
        for (int i = 0; i< THEME_COUNT ; i++){
            ArrayList<Paint> paintMap = new ArrayList<Paint>();
            for (int j=0; j<ConstValue.getTotalSlotNumber(mId); j++){
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 17, Color.parseColor("#dfaa53"), Paint.Align.CENTER);
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                paintMap.add(paint);
            }
            paintList.add(paintMap);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_HEIGHT));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // A mColor of 1 selects the alternate background; every other value uses the default one.
        if (mColor == 1) {
            mBgBitmap = readBitMap("asus_watch_xmas_bg");
        } else {
            mBgBitmap = readBitMap("asus_watch_bg");
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        initDateBmp();
    }
    /**
     * The hour shown depends on the system 12/24 setting. In 12-hour mode an hour of 0 is shown as
     * 12. For example, 9:05 in 24-hour mode loads digits 0, 9, 0 and 5.
     */
    private void initDateBmp() {
        String hourFormat = TimeUtils.getHourFormat(mContext);
        int hour;
        if (hourFormat.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }

        if (hourFormat.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        mLeftHourBitmap = getNom(hour / 10);
        mRightHourBitmap = getNom(hour % 10);

        mLeftMinuteBitmap = getNom(TimeUtils.getCurrentMinute() / 10);
        mRightMinuteBitmap = getNom(TimeUtils.getCurrentMinute() % 10);
    }

    /**
     * Each digit 0–9 is a separate asset, loaded by the path "num_assets/<digit>".
     */
    private Bitmap getNom(int i) {
        return readBitMap("num_assets" + "/" + i);
    }

    /**
     * All four digits share one top edge and use the fixed dp columns set in init.
     */
    private void drawTime(Canvas canvas) {
        canvas.drawBitmap(mLeftHourBitmap, mLeft1, mTimeTop, null);
        canvas.drawBitmap(mRightHourBitmap, mLeft2, mTimeTop, null);

        canvas.drawBitmap(mLeftMinuteBitmap, mLeft3, mTimeTop, null);
        canvas.drawBitmap(mRightMinuteBitmap, mLeft4, mTimeTop, null);
    }

    private int mTimezoneWidth = 0;

    /**
     * top comes in as the slot's top edge and is moved down by mIconSize because drawText
     * positions text by its baseline. The option string then selects one of three renderers.
     */
    private void drawInformation(int optNum , String option , float left , float top , Canvas canvas) {
        top += mIconSize;
        String iconString = getIconFromOption(option);
        String infoString = getValueFromOption(option);

        if (option.equals("Second time zone")) {
            drawTimzoneDetails(canvas, iconString, infoString, left, top);
        } else if (option.equals("air_pollution")) {
            drawPmInfoDetails(canvas, iconString, infoString, left, top);
        } else{
            drawInfoDetails(optNum , canvas, iconString, infoString, left, top);
        }

    }

    /**
     * Draws the icon, then advances by mIconSize. An air-quality bitmap is inserted only when the
     * value is not "-/-" and ImageUtils.isAirIconEnable is set; the ambient bitmap is chosen by
     * mAmbient. The text position then advances by mPmIcon's width in both modes.
     */
    private void drawPmInfoDetails(Canvas canvas, String iconString, String infoString, float left, float top) {
        //Calculate String width
        Rect rect = new Rect();
        mTextPaint.getTextBounds(infoString, 0, infoString.length(), rect);
        //draw icon of info;
        mIconPaint.setShader(getIconShader(iconString , left , top - mIconSize , mIconPaint));
        canvas.drawText(iconString, left, top, mIconPaint);
        left = left + mIconSize;

        //draw pm_icon
        if(!infoString.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable ) {

            if(mAmbient) canvas.drawBitmap(mAmPmIcon, left, top - mTextSizeSmall, null);
            else    canvas.drawBitmap(mPmIcon, left, top - mTextSizeSmall, null);

            left += mPmIcon.getWidth();
        }
        //draw text of info
        mTextPaint.setShader(getIconShader(infoString , left , top - mTextSize , mTextPaint));
        canvas.drawText(infoString, left, top, mTextPaint);

        return;
    }

    /**
     * Pads the rectangle by hor_margin on the left and right and by ver_margin at the bottom. The
     * top term is ver_margin - ver_margin = 0, so the top edge gets no padding. For example, at
     * density 1, (100, 50, 160, 70) becomes (90, 50, 170, 75).
     */
    private ItemRectInfo getInterActiveDetails(float left , float top, float right , float bottom , String option) {
        ItemRectInfo ret = new ItemRectInfo();
        ret.rect = new Rect( (int)left - dp2px(mContext, hor_margin), (int)top - dp2px(mContext, ver_margin - ver_margin),
                (int)right + dp2px(mContext, hor_margin), (int)bottom + dp2px(mContext, ver_margin));
        ret.type = ItemRectInfo.option2ItemType(option);
        return  ret;
    }


    /**
     * Builds a vertical gradient at the horizontal center of the text's bounds, starting at top.
     * The end y is either the bounds height or the text size itself, not top plus a height. For
     * example, with top 35, bounds height 13 and size 18: 13 + 35 = 48 > 18, so the gradient runs
     * from y = 35 to y = 13. MIRROR tiling repeats it outside that span.
     */
    private Shader getIconShader(String iconString, float left, float top , Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(iconString, 0, iconString.length(), rect);
        int white_width = (int) (rect.width() / 2 + left);
        float white_height = rect.height() + top > paint.getTextSize() ? rect.height() : paint.getTextSize();
        return new LinearGradient(white_width, top, white_width, white_height,
                new int[]{Color.parseColor("#fed46f"), Color.parseColor("#e79f2a")}, null, Shader.TileMode.MIRROR);
    }

    /**
     * In Wear 2.0 mode, a slot is skipped unless index optNum-1 exists in mDrawingInfoArrayList
     * and its complication id has data. A slot whose widget is not built in draws its pre-rendered
     * bitmap at left - 75 + offset and top - 30. For example, slot 2 at left 100 draws at x = 85.
     */
    private void drawInfoDetails(int optNum, Canvas canvas, String iconString, String infoString, float left, float top) {
        if(getIsSupportWear20Feature()){
            if(!(mDrawingInfoArrayList.size() > optNum - 1 && getComplicationData().get(mDrawingInfoArrayList.get(optNum - 1).getComplicationId()) != null)){
                return;
            }
            float bitmapWidth = CIRCLE_WIDTH;
            float bitmapHeight = CIRCLE_HEIGHT;
            float offsetLeft = 0;
            if(!getIsASUSWidget(optNum - 1)){
                Bitmap bitmap = getNonAsusBitmap(optNum - 1);
                if (optNum == 1) {
                    offsetLeft = 35;
                }
                else if (optNum == 2) {
                    offsetLeft = 60;
                }
                else if (optNum == 3) {
                    offsetLeft = 40;
                }
                float bitmapLeft = left - bitmapWidth + offsetLeft;
                float bitmapTop = top - bitmapHeight;

                if(bitmap != null){
                    canvas.drawBitmap(bitmap ,
                            bitmapLeft,
                            bitmapTop, null);
                }
                return;
            }

            // Built-in widget slots shift the icon left by 23. Slot 1 moves a further 10 when more
            // than one slot is shown, and slot 2 moves 15 back right, giving offsets of -33 (or
            // -23), -8 and -23.
            float iconLeft = -23;
            if(optNum - 1 == 0) {
                if(mInfoNum != 1){
                    iconLeft += -10;
                }
            }
            else if(optNum - 1 == 1) {
                iconLeft += 15;
            }
            drawInfoDetailsAsusStyle(canvas ,getAsusIconString(optNum - 1), getAsusInfoString(optNum - 1), left + iconLeft, top);
        } else {
            drawInfoDetailsAsusStyle(canvas, iconString, infoString, left, top);
        }
    }
    /**
     * Draws the icon with its baseline at top, then the value mIconSize plus 4dp to its right.
     * Each gets its own gradient measured from its own text.
     */
    private void drawInfoDetailsAsusStyle(Canvas canvas, String iconString, String infoString, float left, float top) {
        //Calculate String width
        Rect rect = new Rect();
        mTextPaint.getTextBounds(infoString, 0, infoString.length(), rect);
        //draw icon of info;
        mIconPaint.setShader(getIconShader(iconString , left , top - mIconSize , mIconPaint));
        canvas.drawText(iconString, left, top, mIconPaint);
        //draw text of info
        left = left + mIconSize + dp2px(mContext,4);
        mTextPaint.setShader(getIconShader(infoString , left , top - mTextSize , mTextPaint));
        canvas.drawText(infoString, left, top, mTextPaint);

        return;
    }
    /**
     * The time-zone width is cached from the last drawTimzoneDetails call, so it is 0 before that
     * slot's first draw and one frame behind after that. Other options are measured by
     * getLinInfoWidth with mTextPaint.
     */
    private int getInfoWidth(String option) {
        if(option.equals("Second time zone")){
            return mTimezoneWidth;
        }

        return (int)getLinInfoWidth(option,mTextPaint,20,0);
    }


    /**
     * Draws two lines. The short zone name goes one text height above the baseline, at 5dp smaller
     * size, and the time goes on the baseline at full size. An am/pm icon, 3dp smaller, follows at
     * twice the measured bounds width. Each size change is undone within the call, so the shared
     * paints keep their sizes from frame to frame. The resulting width is stored for getInfoWidth.
     */
    private void drawTimzoneDetails(Canvas canvas, String iconString, String infoString, float left, float top) {
        String text = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        String timeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);

        int sub = dp2px(mContext, 5);

        mTextPaint.setTextSize(mTextPaint.getTextSize() - sub);
        mTextPaint.setShader(getIconShader(infoString , left , top - mTextSize , mTextPaint));
        canvas.drawText(text, left, top - mTextSize, mTextPaint);

        mTextPaint.setTextSize(mTextPaint.getTextSize() + sub);
        Rect rect = new Rect();
        mTextPaint.getTextBounds(timeStr, 0, text.length(), rect);
        canvas.drawText(timeStr, left, top, mTextPaint);

        mIconPaint.setTextSize(mIconPaint.getTextSize() - dp2px(mContext, 3));
        String iconStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setShader(getIconShader(iconStr , left + rect.width() * 2 , top - mIconSize , mIconPaint));
        canvas.drawText(iconStr, left + rect.width() * 2, top, mIconPaint);
        mTimezoneWidth = (int) (rect.width() * 2 + mIconPaint.measureText(iconStr, 0, iconStr.length()));
        mIconPaint.setTextSize(mIconPaint.getTextSize() + dp2px(mContext, 3));

    }

    /**
     * Builds the month, uppercased, plus the two day digits. The text is centered on the canvas by
     * its bounds width, with the shader starting at mInfoTop2 and the baseline one date size
     * lower.
     */
    private void drawDate(Canvas canvas) {

        String dateString = TimeUtils.getMonthFull().toUpperCase() + " "
                + String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());

        Rect rect = new Rect();
        mDatePaint.getTextBounds(dateString, 0, dateString.length(), rect);
        int left = canvas.getWidth() / 2 - rect.width() / 2;

        mDatePaint.setShader(getIconShader(dateString , left , mInfoTop2 , mDatePaint));
        canvas.drawText(dateString, left, mInfoTop2 + mDateSize, mDatePaint);
    }

    /**
     * The wider spacing (0.35 for Portuguese weekdays, otherwise 0.4) is set before measuring, so
     * the centering matches what is drawn. It is put back to 0.2 afterward because drawDate shares
     * the same paint.
     */
    private void drawWeek(Canvas canvas) {
        Rect rect = new Rect();
        String weekString = TimeUtils.getWeekFull().toUpperCase();
        if (Build.VERSION.SDK_INT >= 21) {
            mDatePaint.setLetterSpacing(TimeUtils.isPortuguesWeek() ? 0.35f : 0.4f);
        }
        mDatePaint.getTextBounds(weekString, 0, weekString.length(), rect);
        int left = canvas.getWidth() / 2 - rect.width() / 2;
        mDatePaint.setShader(getIconShader(weekString,left,mInfoTop1,mDatePaint));
        canvas.drawText(weekString, left, mInfoTop1 + mDateSize, mDatePaint);
        if (Build.VERSION.SDK_INT >= 21) {
            mDatePaint.setLetterSpacing(0.2f);
        }
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // Reloads the digits right away on becoming visible, rather than waiting for the next
        // tick.
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBgBitmap, 0, 0, null);
        drawTime(canvas);
        // Screenshot mode shows only the background and time, without slots, date or weekday.
        if (!getIsScreenShotModeEnabled()) {
            drawOption(canvas);
        }
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mBgBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * The same content as ambient mode, except the background, which drawAmbientView draws first.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawTime(canvas);
        drawOption(canvas);
    }

    /**
     * With 0 slots: the weekday at the top and the date at the bottom. With 1 or 2 slots: the
     * slots centered at the top and the date at the bottom. With 3 slots: two slots at the top,
     * the third centered at the bottom, and no date. Slots are placed 2dp above mInfoTop1 or
     * mInfoTop2.
     */
    private void drawOption(Canvas canvas) {
        mTextPaint.setTextSize(mTextSize);

        if (mInfoNum == 0) {
            //no info, draw date
            drawWeek(canvas);
            drawDate(canvas);
        } else if (mInfoNum == 1) {
            drawDate(canvas);
            int op1Width = getInfoWidth(mOpt1);
            int left = canvas.getWidth() / 2 - op1Width / 2;

            drawInformation(1 , mOpt1, left , mInfoTop1 - dp2px(mContext, 2), canvas);
            mOpt1_left = left;
            mOpt1_top = mInfoTop1 - dp2px(mContext, 2);

        } else if (mInfoNum == 2 ) {
            drawDate(canvas);
            int op1Width = getInfoWidth(mOpt1);
            int op2Width = getInfoWidth(mOpt2);
            // The pair is centered as one block including the gap. For example, on a 360px canvas
            // with widths 60 and 80 and a 24px gap: left1 = 180 - 164/2 = 98, and left2 = 98 + 60
            // + 24 = 182.
            int mInfoLeft1 = canvas.getWidth() / 2 - (op1Width + op2Width + mInfoMidWidth) / 2;
            drawInformation(1 , mOpt1, mInfoLeft1, mInfoTop1 - dp2px(mContext, 2), canvas);
            mOpt1_left = mInfoLeft1;
            mOpt1_top = mInfoTop1 - dp2px(mContext, 2);
            int mInfoLeft2 = mInfoLeft1 + op1Width + mInfoMidWidth;
            drawInformation(2 , mOpt2, mInfoLeft2, mInfoTop1 - dp2px(mContext, 2), canvas);
            mOpt2_left = mInfoLeft2;
            mOpt2_top = mInfoTop1 - dp2px(mContext, 2);
        } else if (mInfoNum == 3) {
            int op1Width = getInfoWidth(mOpt1);
            int op2Width = getInfoWidth(mOpt2);
            int mInfoLeft1 = canvas.getWidth() / 2 - (op1Width + op2Width + mInfoMidWidth) / 2;
            drawInformation(1 , mOpt1, mInfoLeft1, mInfoTop1 - dp2px(mContext, 2), canvas);
            mOpt1_left = mInfoLeft1;
            mOpt1_top = mInfoTop1 - dp2px(mContext, 2);
            int mInfoLeft2 = mInfoLeft1 + op1Width + mInfoMidWidth;
            drawInformation(2 , mOpt2, mInfoLeft2, mInfoTop1 - dp2px(mContext, 2), canvas);

            mOpt2_left = mInfoLeft2;
            mOpt2_top = mInfoTop1 - dp2px(mContext, 2);

            int op3Width = getInfoWidth(mOpt3);
            int mInfoLeft3 = canvas.getWidth() / 2 - op3Width / 2;
            drawInformation(3 , mOpt3, mInfoLeft3, mInfoTop2 - dp2px(mContext, 2), canvas);
            mOpt3_left = mInfoLeft3;
            mOpt3_top = mInfoTop2 - dp2px(mContext, 2);
        }
    }



    /**
     * Builds tap areas from the positions saved by the last drawOption. In Wear 2.0 mode slot i
     * uses the provider key at index i. A slot whose complication data is not yet present gets no
     * tap area.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfoList = new ArrayList<ItemRectInfo>();
        // The branches mirror drawOption's layouts, so with 3 slots no date tap area is added.
        // Outside Wear 2.0 mode, each slot's rectangle spans the option's measured width and
        // mIconSize in height.
        if(mInfoNum == 0) {
            addWeekRelated(itemRectInfoList);
            addDateRelated(itemRectInfoList);
        } else if(mInfoNum == 1) {
            addDateRelated(itemRectInfoList);
            int infoWidth = getInfoWidth(mOpt1);
            if (!getIsSupportWear20Feature()) {
                itemRectInfoList.add(getInterActiveDetails(mOpt1_left, mOpt1_top, mOpt1_left + infoWidth, mOpt1_top + mIconSize, mOpt1));
            } else {
                // Slot n uses the provider key at index n-1, so getProviderInfo must hold at least
                // as many keys as slots shown, or keyAt fails.
                int complicationId1 = getProviderInfo().keyAt(0);
                ComplicationData complicationData1 = getComplicationData().get(complicationId1);
                if (complicationData1 != null)
                    itemRectInfoList.add(createItemRectInfo20(mOpt1_left, mOpt1_top, complicationData1.getTapAction()));
            }
        } else if(mInfoNum == 2) {
            addDateRelated(itemRectInfoList);
            if (!getIsSupportWear20Feature()) {
                int infoWidth = getInfoWidth(mOpt1);
                itemRectInfoList.add(getInterActiveDetails(mOpt1_left, mOpt1_top, mOpt1_left + infoWidth, mOpt1_top + mIconSize, mOpt1));
                int infoWidth2 = getInfoWidth(mOpt2);
                itemRectInfoList.add(getInterActiveDetails(mOpt2_left, mOpt2_top, mOpt2_left + infoWidth2, mOpt2_top + mIconSize, mOpt2));
            } else {
                int complicationId1 = getProviderInfo().keyAt(0);
                ComplicationData complicationData1 = getComplicationData().get(complicationId1);
                if (complicationData1 != null)
                    itemRectInfoList.add(createItemRectInfo20(mOpt1_left, mOpt1_top, complicationData1.getTapAction()));
                int complicationId2 = getProviderInfo().keyAt(1);
                ComplicationData complicationData2 = getComplicationData().get(complicationId2);
                if (complicationData2 != null)
                    itemRectInfoList.add(createItemRectInfo20(mOpt2_left, mOpt2_top, complicationData2.getTapAction()));
            }
        } else if(mInfoNum == 3) {
            if (!getIsSupportWear20Feature()) {
                int infoWidth = getInfoWidth(mOpt1);
                itemRectInfoList.add(getInterActiveDetails(mOpt1_left, mOpt1_top, mOpt1_left + infoWidth, mOpt1_top + mIconSize, mOpt1));
                int infoWidth2 = getInfoWidth(mOpt2);
                itemRectInfoList.add(getInterActiveDetails(mOpt2_left, mOpt2_top, mOpt2_left + infoWidth2, mOpt2_top + mIconSize, mOpt2));
                int infoWidth3 = getInfoWidth(mOpt3);
                itemRectInfoList.add(getInterActiveDetails(mOpt3_left, mOpt3_top, mOpt3_left + infoWidth3, mOpt3_top + mIconSize, mOpt3));
            } else {
                int complicationId1 = getProviderInfo().keyAt(0);
                ComplicationData complicationData1 = getComplicationData().get(complicationId1);
                if (complicationData1 != null)
                    itemRectInfoList.add(createItemRectInfo20(mOpt1_left, mOpt1_top, complicationData1.getTapAction()));
                int complicationId2 = getProviderInfo().keyAt(1);
                ComplicationData complicationData2 = getComplicationData().get(complicationId2);
                if (complicationData2 != null)
                    itemRectInfoList.add(createItemRectInfo20(mOpt2_left, mOpt2_top, complicationData2.getTapAction()));
                int complicationId3 = getProviderInfo().keyAt(2);
                ComplicationData complicationData3 = getComplicationData().get(complicationId3);
                if (complicationData3 != null)
                    itemRectInfoList.add(createItemRectInfo20(mOpt3_left, mOpt3_top, complicationData3.getTapAction()));
            }
        }
        return itemRectInfoList;
    }

    /**
     * The measured string also includes the year, unlike drawDate. It is centered on the
     * background bitmap's width rather than the canvas width, at the mInfoTop2 row.
     */
    private void addDateRelated(ArrayList<ItemRectInfo> itemRectInfoList){
        String dateString = TimeUtils.getCurrentYear() + " "
                + TimeUtils.getMonthFull().toUpperCase() + " "
                + String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        Rect rect = new Rect();
        mDatePaint.getTextBounds(dateString, 0, dateString.length(), rect);
        int left = mBgBitmap.getWidth() / 2 - rect.width() / 2;
        itemRectInfoList.add(getInterActiveDetails((float) (left), (float)mInfoTop2, (float) (left + rect.width()) ,
                (float) (mInfoTop2 + mIconSize), "calendar_event_num"));
    }

    /**
     * Measured with mDatePaint's current letter spacing, which is 0.2 outside drawWeek, not the
     * wider spacing drawWeek draws with.
     */
    private void addWeekRelated(ArrayList<ItemRectInfo> itemRectInfoList){
        Rect rect = new Rect();

        String weekString = TimeUtils.getWeekFull().toUpperCase();
        mDatePaint.getTextBounds(weekString, 0, weekString.length(), rect);
        int left = mBgBitmap.getWidth() / 2 - rect.width() / 2;
        itemRectInfoList.add(getInterActiveDetails((float) (left), (float)mInfoTop1, (float) (left + rect.width()) ,
                (float) (mInfoTop1 + mIconSize), "calendar_event_num"));
    }

    /**
     * A fixed 75 × 30dp rectangle placed at the slot's recorded corner; the complication's own
     * PendingIntent is attached as the tap action.
     */
    private ItemRectInfo createItemRectInfo20(int left, int top, PendingIntent action) {
        ItemRectInfo ret = new ItemRectInfo();
        ret.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_HEIGHT));
        ret.type = ItemRectInfo.ItemType.UNKNOWN;
        ret.tapAction = action;
        return ret;
    }

    /**
     * Digits are reloaded on every tick, active or ambient, so the bitmaps follow the current
     * time.
     */
    @Override
    public void onActiveTimeTick() {
        initDateBmp();
    }

    @Override
    public void onAmbientTimeTick() {
        initDateBmp();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off for all three paints while in
        // ambient mode and turned back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
        }

    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int radius) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int radius) {

    }

    /**
     * Frees the digit, background and air-quality bitmaps and drops the paints, so init must run
     * again before any further drawing.
     */
    @Override
    public void unInit() {
        recycleBmp(mBgBitmap);
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        mIconPaint = null;
        mTextPaint = null;
        mDatePaint = null;
    }

    @Override
    public int getFreshTime() {
        // Redraws every second when a widget asks for per-second updates, otherwise every minute.
        if(this.getWidgetNeedUpdatePerSecond())
            return 1000;
        return 60000;
    }
}

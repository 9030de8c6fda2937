/*
 * Draws an analog watch face: a background that steps through 16 bitmaps, a battery hand turned by
 * the charge level, a right-aligned month and day text, up to two info slots on the right, and the
 * hour, minute and second hands. init must run before any drawing, because it loads the bitmaps,
 * paints and matrix that every draw method reads, and the second-hand bitmap is only loaded by
 * refreshColorAndBgRelatedBmp. The draw helpers share mTextPaint and mIconPaint, so each one sets
 * colour, shadow and size before it draws. getItemsInfo builds tap rectangles from the same dp
 * constants and background-width rules that the drawing code uses, so layout changes must be made
 * in both places.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import java.util.List;

public class Movement_c extends WatchFaceModuleBase {
    private final static String TAG = "Movement";

    /**
     * Sets the number of background bitmaps: THEME_COUNT * 5 + 1 = 16, named "1" to "16" and
     * indexed by bgId from 1 to 16.
     */
    private static final int THEME_COUNT = 3;
    /**
     * Gives the dp point where the pivot of the battery hand bitmap is placed, measured from the
     * top-left of the canvas.
     */
    private static final int BATTERY_MARGIN_TOP = 176;
    private static final int BATTERY_MARGIN_LEFT = 210;
    /**
     * Sets the size in dp of the bitmap that mNonAsusWidgetUIInfo renders for a complication that
     * getIsASUSWidget rejects.
     */
    private static final int CIRCLE_WIDTH = 150;
    private static final int CIRCLE_HEIGHT = 50;
    private static final int TEXT_INFO_ICON_SIZE = 15;
    private static final int INFO_DATA_MARGIN_TOP = -1;
    /**
     * Sets a negative gap in dp, so each info text starts 2dp before the end of its 16dp icon cell
     * and sits tighter against the icon.
     */
    private static final int INFO_mid_margin = -2;
    /**
     * Sets the extra padding in dp added to each side of every tap rectangle; at 0 a rectangle
     * equals the integer-truncated layout bounds.
     */
    private final static int hor_margin = 0;
    private final static int ver_margin = 0;

    /**
     * Gives the top in dp of the date row; the text baseline sits 16dp lower and the tap rectangle
     * starts 2dp lower.
     */
    private final static int DATE_MONTH_MARGIN_TOP = 146;
    /**
     * Gives the top in dp of the upper info slot; the lower slot is 24dp further down and is also
     * used when only one slot is shown.
     */
    private final static int info1_margin_top = 98;

    private final static int info2_margin_top = 122;

    private final static int icon_size = 16;
    private final static int Text_size = 16;
    private final static int Right_margin = 10;

    //bg
    private static int bgId = 1;

    /**
     * Holds all 16 background bitmaps, loaded once in initBgList so onActiveTimeTick only switches
     * references and never reads a resource.
     */
    private List<Bitmap> mBgList = null;
    private Bitmap mBgBmp = null;
    private Bitmap mAmBgBmp = null;
    /**
     * Holds the backdrop drawn behind date or info text that is too long; its width also sets the
     * width of the tap rectangles.
     */
    private Bitmap mStep_bg = null;
    private Bitmap mHrBmp = null;
    private Bitmap mAmHrBmp = null;
    private Bitmap mHmBmp = null;
    private Bitmap mAmHmBmp = null;

    private Bitmap mAmMovementBmp = null;
    private Bitmap mSecBmp = null;
    private Bitmap mBatteryBmp = null;
    /**
     * Holds the transform for the battery hand. It is reset on every draw because postRotate and
     * postTranslate add to whatever the matrix already holds.
     */
    private Matrix mBatteryMatrix = null;

    private Paint mIconPaint = null;
    private Paint mTextPaint = null;

    public Movement_c() {

    }

    private void addCalendarRelated(ArrayList<ItemRectInfo> itemsInfo) {
        // Uses the ambient background width as the right edge, unlike the draw code, which uses
        // the canvas width, so the two only match when that bitmap fills the canvas.
        float re_right = mAmBgBmp.getWidth() - dp2px(mContext, Right_margin);
        float re_top = dp2px(mContext, DATE_MONTH_MARGIN_TOP + 2);

        // Makes the rectangle four fifths of the backdrop width, the same span the short-date case
        // covers. For a 100px backdrop, left = right - 100 + 20.
        float re_left = re_right - mStep_bg.getWidth() + (mStep_bg.getWidth() / 5);
        float re_bottom = re_top + dp2px(mContext, Text_size);
        itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right, re_bottom,
                "calendar_event_num"));
    }

    private void drawActiveBackGround(Canvas canvas) {
        //draw background
        canvas.drawBitmap(mBgBmp, 0, 0, null);
    }

    private void drawAmBackGround(Canvas canvas) {
        //draw background
        canvas.drawBitmap(mAmBgBmp, 0, 0, null);
    }

    private void drawBattery(Canvas cavans) {
        // Turns the charge into a counter-clockwise angle of up to a quarter turn: 0% gives 0°,
        // 50% gives -45° and 100% gives -90°.
        float battery_angle = (-watch_battery * 90.f) / 100.f;
        mBatteryMatrix.reset();
        // Offsets by half the bitmap width so that, after translation, the bitmap point (w/2, w/2)
        // lands on the dp point BATTERY_MARGIN_LEFT, BATTERY_MARGIN_TOP.
        int cx = dp2px(mContext, BATTERY_MARGIN_LEFT) - mBatteryBmp.getWidth() / 2;
        int cy = dp2px(mContext, BATTERY_MARGIN_TOP) - mBatteryBmp.getWidth() / 2;
        // Rotates about (w/2, w/2) of the bitmap, using the width for both axes, before
        // translating, so the hand turns in place instead of swinging about the canvas origin.
        mBatteryMatrix.postRotate(battery_angle, mBatteryBmp.getWidth() / 2,
                mBatteryBmp.getWidth() / 2);
        mBatteryMatrix.postTranslate(cx, cy);
        //mBatteryBmp: full battery photo
        cavans.drawBitmap(mBatteryBmp, mBatteryMatrix, null);
    }

    /**
     * Right-aligns the month and two-digit day at the right margin. Text wider than the backdrop
     * is shrunk until it fits, and the backdrop is drawn behind wide text except in ambient mode.
     */
    private void drawDateAndMonth(Canvas canvas) {
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        int x = 0, y = dp2px(mContext, DATE_MONTH_MARGIN_TOP + 16);
        // Builds the label from the month text followed by the two digits of the day, each taken
        // from a separate TimeUtils.getDay() call.
        String str = TimeUtils.getFirstLetterUpMonth(mContext) + String.valueOf(TimeUtils.getDay().
                getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        Rect r = new Rect();
        mTextPaint.getTextBounds(str, 0, str.length(), r);
        int width = r.width();
        // When the text at 16dp is wider than the backdrop, the size is cut 2dp at a time and
        // measured again. For example, text that is 120px at 16dp and 95px at 14dp stops at 14dp
        // for a 100px backdrop.
        if(width > mStep_bg.getWidth()){
            int textSize = 16;
            while (width > mStep_bg.getWidth()){
                textSize -= 2;
                mTextPaint.setTextSize(dp2px(mContext, textSize));
                mTextPaint.getTextBounds(str, 0, str.length(), r);
                width = r.width();
            }
            if(!mAmbient) {
                canvas.drawBitmap(mStep_bg, canvas.getWidth() - dp2px(mContext,
                        Right_margin) - mStep_bg.getWidth() + dp2px(mContext, 3), dp2px(mContext,
                        DATE_MONTH_MARGIN_TOP) + dp2px(mContext, 3), null);
            }
        }else if (width > mStep_bg.getWidth() * 4 / 5 && !mAmbient){
            canvas.drawBitmap(mStep_bg, canvas.getWidth() -
                    dp2px(mContext, Right_margin) - mStep_bg.getWidth() + dp2px(mContext, 3),
                    dp2px(mContext, DATE_MONTH_MARGIN_TOP) + dp2px(mContext, 3), null);

        }
        // Uses the measured width of the final size, so the right edge of the text always sits at
        // the margin whether or not it was shrunk.
        x = canvas.getWidth() - dp2px(mContext, Right_margin) - width;

        // In ambient mode the text is white with a black shadow for the dark ambient background;
        // in interactive mode it is black with a white shadow.
        if(mAmbient){
            mTextPaint.setColor(Color.parseColor("#ffffff"));
            mTextPaint.setShadowLayer(0.3f, dp2px(mContext, 1), dp2px(mContext, 1),
                    Color.parseColor("#000000"));
        }else{
            mTextPaint.setColor(Color.parseColor("#000000"));
            mTextPaint.setShadowLayer(0.3f, dp2px(mContext, 1), dp2px(mContext, 1),
                    Color.parseColor("#ffffff"));
        }
        canvas.drawText(str, x, y, mTextPaint);
        // Restores the default size, because the shrink loop may have left mTextPaint smaller for
        // the next user of this shared paint.
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
    }

    /**
     * Draws one info slot. interActiveNum is 1-based and becomes slot index interActiveNum - 1 for
     * the complication lookups. The icon and text are laid out leftward from icon_right, starting
     * at icon_top.
     */
    private void drawInformation(int interActiveNum, String str, float icon_right, float icon_top,
                                 Canvas canvas) {

        mIconPaint.setTextSize(dp2px(mContext, Text_size));
        // draw info
        final String icon = getIconFromOption(str);
        final String value = getValueFromOption(str);
        if(mAmbient){
            mTextPaint.setColor(Color.parseColor("#ffffff"));
            mTextPaint.setShadowLayer(0.3f, dp2px(mContext, 1), dp2px(mContext, 1),
                    Color.parseColor("#000000"));
            mIconPaint.setColor(Color.parseColor("#ffffff"));
            mIconPaint.setShadowLayer(0.3f, dp2px(mContext, 1), dp2px(mContext, 1),
                    Color.parseColor("#000000"));
        }else{
            mTextPaint.setColor(Color.parseColor("#000000"));
            mTextPaint.setShadowLayer(0.3f, dp2px(mContext, 1), dp2px(mContext, 1),
                    Color.parseColor("#ffffff"));
            mIconPaint.setColor(Color.parseColor("#000000"));
            mIconPaint.setShadowLayer(0.3f, dp2px(mContext, 1), dp2px(mContext, 1),
                    Color.parseColor("#ffffff"));
        }
        // When getIsSupportWear20Feature is true, the text comes from the complication data for
        // the slot, and "-/-" stands in when the slot has no entry or no data. Otherwise it is the
        // value of the option.
        String info;
        if(getIsSupportWear20Feature()){
            if((mDrawingInfoArrayList.size() > (interActiveNum -1))
                    && getComplicationData().get(mDrawingInfoArrayList.get(interActiveNum - 1).getComplicationId()) != null){
                info = getAsusInfoString(interActiveNum - 1);
            }else{
                info = "-/-";
            }
        }else{
            info = getValueFromOption(str);
        }

        // Text of five or more characters gets the backdrop. An air_pollution value gets it from
        // three characters, to leave room for the extra icon bitmap.
        boolean isNeedStepBg = (info.length() >= 5);
        boolean isAqi = (str.equalsIgnoreCase("air_pollution")
                && info.length() > 2);
        if((isNeedStepBg || isAqi) && !mAmbient){

            // Right-aligns the backdrop 4dp past icon_right, at the top of the slot.
            canvas.drawBitmap(mStep_bg,icon_right - mStep_bg.getWidth() + dp2px(
                    mContext, 4), icon_top, null);
        }
        Rect r = new Rect();
        // Drops the text to 14dp for more than five characters, or for air_pollution with more
        // than three, to keep it within the backdrop.
        boolean isNeedZoomOut = (info.length() > 5
                || (str.equalsIgnoreCase("air_pollution") && info.length() > 3));
        if(isNeedZoomOut){
            mTextPaint.setTextSize(dp2px(mContext, 14));
        }else{
            mTextPaint.setTextSize(dp2px(mContext, Text_size));
        }
        mTextPaint.getTextBounds(info, 0, info.length(), r);
        int width = r.width();
        // Adds the width of the pollution icon bitmap to the measured text so the whole group is
        // right-aligned, not just the text.
        if(str.equalsIgnoreCase("air_pollution")
                && !air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            width+=mPmIcon.getWidth();
        }
        float icon_x, icon_y, info_x, info_y;
        // A slot drawn as text (no getIsSupportWear20Feature, or getIsASUSWidget true) is
        // right-aligned. Example at density 1: icon_right 300 and width 40 give icon_x = 300 - 40
        // - 16 - 2 = 242 and info_x = 242 + 16 - 2 = 256.
        if(!getIsSupportWear20Feature() || getIsASUSWidget(interActiveNum - 1)){
            if(str.equals("Second time zone")){
                icon_x = icon_right - width;
            }else {
                icon_x = icon_right - width - dp2px(mContext, icon_size) +
                        dp2px(mContext, INFO_mid_margin);
            }
        }else{
            // For a complication rendered as a bitmap, icon_x stays at the right edge, and the
            // bitmap is later offset left and up by fixed pixel amounts.
            icon_x = icon_right;
        }

        // Both icon and text y values are baselines, 16dp below the top of the slot, because
        // drawText draws upward from its y.
        icon_y = icon_top + dp2px(mContext, icon_size);
        info_x = icon_x + dp2px(mContext, icon_size) + dp2px(mContext, INFO_mid_margin);
        info_y = icon_top + dp2px(mContext, Text_size);
        // The second time zone slot draws the zone text first and then an AM/PM glyph right after
        // it. Both are shifted left by half an icon cell, which is 6dp when the text is over five
        // characters and 8dp otherwise.
        if(str.equals("Second time zone")){
            int text_value_size = info.length();
            int iconSize;
            String amPmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            if (text_value_size > 5) {
                mIconPaint.setTextSize(dp2px(mContext, 12));
                iconSize = dp2px(mContext, 12) / 2;
            } else {
                mIconPaint.setTextSize(dp2px(mContext, Text_size));
                iconSize = dp2px(mContext, icon_size) / 2;
            }

            canvas.drawText(info, icon_x - iconSize, info_y, mTextPaint);
            // Places the AM/PM glyph at the measured right end of the text, using r from the last
            // getTextBounds call on info.
            canvas.drawText(amPmStr, icon_x - iconSize + r.width(), info_y, mIconPaint);
        }else{
            if(str.equals("air_pollution")){
                canvas.drawText(icon, icon_x, icon_y, mIconPaint);
                if(!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
                    if(mAmbient){
                        // Centres the pollution bitmap against three quarters of the icon cell
                        // height, measured up from the icon baseline.
                        canvas.drawBitmap(mAmPmIcon, info_x, icon_y - (mAmPmIcon.getHeight() +
                                dp2px(mContext, icon_size) * 0.75f) / 2, null);
                    }
                    else {
                        canvas.drawBitmap(mPmIcon, info_x, icon_y - (mPmIcon.getHeight() +
                                dp2px(mContext, icon_size) * 0.75f) / 2, null);
                    }
                    // Moves the value past the pollution bitmap, using the width of mPmIcon in
                    // both modes.
                    info_x += mPmIcon.getWidth();
                }
                canvas.drawText(value, info_x, info_y, mTextPaint);
            }else {
                // In this branch, a slot with no complication data draws nothing, while the width
                // and backdrop logic above has already run against "-/-".
                if (getIsSupportWear20Feature()) {
                    if((mDrawingInfoArrayList.size() > interActiveNum - 1)
                            && getComplicationData().get(mDrawingInfoArrayList.get(interActiveNum - 1).getComplicationId()) != null){
                        if (getIsASUSWidget(interActiveNum - 1)) {
                            canvas.drawText(getAsusIconString(interActiveNum -
                                    1), icon_x, icon_y, mIconPaint);
                            canvas.drawText(getAsusInfoString(interActiveNum -
                                    1), info_x, info_y, mTextPaint);
                        } else {
                            // Offsets the bitmap by a fixed 155px and 45px, which do not scale
                            // with density.
                            canvas.drawBitmap(getNonAsusBitmap(interActiveNum -
                                    1), icon_x - 155f, icon_y - 45f, null);
                        }
                    }
                } else {
                    canvas.drawText(icon, icon_x, icon_y, mIconPaint);
                    canvas.drawText(value, info_x, info_y, mTextPaint);
                }
            }
       }
    }

    /**
     * Picks where the slots go: with two options, slot 1 sits at 98dp and slot 2 at 122dp; with
     * one option, slot 1 sits at 122dp; with zero options nothing is drawn.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        if(mInfoNum == 2){
            //mOpt1 mOpt2
            float icon_right = canvas.getWidth() - dp2px(mContext, Right_margin);
            float icon_top;
            icon_top = dp2px(mContext, info1_margin_top);
            drawInformation(1, mOpt1, icon_right, icon_top, canvas);
            icon_top = dp2px(mContext, info2_margin_top);
            drawInformation(2, mOpt2, icon_right, icon_top, canvas);
        }else if(mInfoNum == 1){
            float icon_right = canvas.getWidth() - dp2px(mContext, Right_margin);
            float icon_top;
            icon_top = dp2px(mContext, info2_margin_top);
            drawInformation(1, mOpt1, icon_right, icon_top, canvas);
        }else{
            //mInfoNum = 0
        }
    }

    /**
     * Converts the 1-based bgId to a list index, so valid ids run from 1 to 16.
     */
    private Bitmap getBgBitmap(int bgId) {
        return mBgList.get(bgId - 1);

    }

    /**
     * Builds a tap rectangle whose type comes from the option name; this overload is used when
     * getIsSupportWear20Feature is false, and for the date row.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                               String str) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.option2ItemType(str);
        return itemRectInfo;
    }

    /**
     * Builds a tap rectangle that carries the complication PendingIntent for the slot and has type
     * UNKNOWN, so the tap action is taken from tapAction.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                               PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // Casts each coordinate to int, which truncates toward zero, before the margin padding is
        // applied.
        itemRectInfo.rect = new Rect(
                (int) left - dp2px(mContext, hor_margin),
                (int) top - dp2px(mContext, ver_margin),
                (int) right + dp2px(mContext, hor_margin),
                (int) bottom + dp2px(mContext, ver_margin));
        return itemRectInfo;
    }

    /**
     * Works out the slot text used for tap-rectangle sizing. For the second time zone it builds a
     * short zone name plus the time in that zone, because the option value alone would not give
     * the drawn length.
     */
    private String getValueFromOpt(String str) {
        String value = getValueFromOption(str);
        if (str.equals("Second time zone")) {
            value = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr,
                    6) + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        }
        return value;
    }

    private void initBgList() {
        mBgList = new ArrayList<>();

        // Loads resources named "1" to "16" in order, so list index i holds resource i + 1,
        // matching getBgBitmap.
        for (int i = 0; i < THEME_COUNT * 5 + 1; i++) {
            Bitmap bitmap = loadBmpFromRes(i + 1);
            mBgList.add(bitmap);
        }
    }

    private void initBmp() {
        // Needs mBgList filled first, which is why init calls initBgList before initBmp.
        mBgBmp = getBgBitmap(bgId);
        mAmBgBmp = readBitMap("asus_watch_bg_am");
        mStep_bg = readBitMap("asus_watch_step_bg_5");
        mHrBmp = readBitMap("asus_watch_Pointer_hour");
        mAmHrBmp = readBitMap("asus_watch_Pointer_hour_am");
        mHmBmp = readBitMap("asus_watch_Pointer_minute");
        mAmHmBmp = readBitMap("asus_watch_Pointer_minute_am");
        mAmMovementBmp = readBitMap("asus_watch_Pointer_movement_am");
        mBatteryBmp = readBitMap("asus_watch_Pointer_battery");
    }

    private void initComplication() {
        // Builds three lists of paints, one paint per slot of this module, for complications shown
        // as bitmaps. The SRC_IN colour filter tints any icon drawn with the paint to the paint
        // colour, here dark grey.
        ArrayList<ArrayList<Paint>> PaintListsNomarl = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ArrayList<Paint> PaintList = new ArrayList<>();
            for (int slot = 0; slot < ConstValue.getTotalSlotNumber(mId); slot++) {
                Paint textPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#292929"), Paint.Align.CENTER);
                textPaint.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_IN));
                PaintList.add(textPaint);
            }
            PaintListsNomarl.add(PaintList);
        }
        mNonAsusWidgetUIInfo.setPaintList(PaintListsNomarl);


        // Builds the matching ambient paints in white, so tinted complication icons stay visible
        // on the ambient background.
        ArrayList<ArrayList<Paint>> PaintListsAm = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ArrayList<Paint> PaintList = new ArrayList<>();
            for (int slot = 0; slot < ConstValue.getTotalSlotNumber(mId); slot++) {
                Paint textPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                textPaint.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_IN));
                PaintList.add(textPaint);
            }
            PaintListsAm.add(PaintList);
        }
        mNonAsusWidgetUIInfo.setAmbientPaintList(PaintListsAm);


        // Lays out complication bitmaps horizontally, with the icon and text 1dp closer together
        // and icons scaled to the 16dp icon cell.
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_HEIGHT));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, icon_size));
    }

    private void initMatrix() {
        mBatteryMatrix = new Matrix();
    }

    private void initPaint() {
        mIconPaint = new Paint();
        mIconPaint.setColor(Color.parseColor("#000000"));
        mIconPaint.setTextSize(dp2px(mContext, Text_size));
        // Uses the icon font, so the icon strings that drawInformation passes to this paint render
        // as symbols instead of letters.
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mIconPaint.setTextAlign(Paint.Align.LEFT);
        mIconPaint.setAntiAlias(true);
        mIconPaint.setShadowLayer(0.15f, dp2px(mContext, 0.5f),
                dp2px(mContext, 0.5f), Color.parseColor("#ffffff"));

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        mTextPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setShadowLayer(0.15f, dp2px(mContext, 0.5f),
                dp2px(mContext, 0.5f), Color.parseColor("#ffffff"));
    }

    /**
     * Reads a background by its numeric resource name, for example id 3 reads "3".
     */
    private Bitmap loadBmpFromRes(int id) {
        return readBitMap(Integer.toString(id));
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Draws the ambient background first, so the date, slots, hands and centre cap drawn by
        // drawAmbientViewNoBg sit on top of it.
        drawAmBackGround(canvas);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int notificationCenter, int distance, int moveRange) {
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawDateAndMonth(canvas);
        drawInterActiveInfo(canvas);
        // Draws the hour hand before the minute hand, so the minute hand lies on top; the
        // interactive view uses the reverse order.
        drawPointer(canvas, mAmHrBmp, TimeUtils.getHrRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        drawPointer(canvas, mAmHmBmp, TimeUtils.getMinRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        //draw run
        canvas.drawBitmap(mAmMovementBmp, canvas.getWidth() / 2 - mAmMovementBmp.getWidth() / 2,
                canvas.getHeight() / 2 - mAmMovementBmp.getHeight() / 2, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // Calls the base drawing first, and then the full-canvas background, so anything the base
        // draws here is painted over.
        super.drawInteractiveView(canvas);
        drawActiveBackGround(canvas);
        drawBattery(canvas);
        drawDateAndMonth(canvas);
        // Skips the info slots in screenshot mode, while the date and hands are still drawn.
        if (!getIsScreenShotModeEnabled()) {
            //mOpt1 mOpt2
            drawInterActiveInfo(canvas);
        }
        drawPointer(canvas, mHmBmp, TimeUtils.getMinRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        drawPointer(canvas, mHrBmp, TimeUtils.getHrRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        // Draws the second hand last, on top; its bitmap comes from refreshColorAndBgRelatedBmp,
        // not from init.
        drawPointer(canvas, mSecBmp, TimeUtils.getSecRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
    }

    @Override
    public void drawPeekView(Canvas canvas, int notificationCenter, int distance, int moveRange) {
    }

    @Override
    public int getFreshTime() {
        return 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();
        if(mInfoNum == 2){
            //mOpt1 mOpt2
            float re_right = mAmBgBmp.getWidth() - dp2px(mContext, Right_margin);
            float re_left, re_top;
            re_top = dp2px(mContext, info1_margin_top + 2);
            String info1 = getValueFromOpt(mOpt1);
            // Uses the same thresholds as drawInformation: a long or air_pollution value gets the
            // full backdrop width, and any other value gets four fifths.
            boolean isNeedStepBg = (info1.length() >= 5);
            boolean isAqi = (mOpt1.equalsIgnoreCase("air_pollution")
                    && info1.length() > 2);
            if(isNeedStepBg || isAqi){
                // Attaches the complication tap action of slot 0 when getIsSupportWear20Feature is
                // true; otherwise the option name decides the item type.
                if(getIsSupportWear20Feature()){
                    re_left = re_right - mStep_bg.getWidth();
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            getSlotTapAction(0)));
                }else{
                    re_left = re_right - mStep_bg.getWidth();
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            mOpt1));
                }
            }else{
                if(getIsSupportWear20Feature()){
                    re_left = re_right - mStep_bg.getWidth() + (mStep_bg.getWidth() / 5);
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            getSlotTapAction(0)));
                }else{
                    re_left = re_right - mStep_bg.getWidth() + (mStep_bg.getWidth() / 5);
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            mOpt1));
                }
            }

            // Places the second rectangle at the lower slot, 122dp + 2dp, and sizes it from mOpt2
            // using the same rules.
            re_top = dp2px(mContext, info2_margin_top + 2);
            String info2 = getValueFromOpt(mOpt2);
            isNeedStepBg = (info2.length() >= 5);
            isAqi = (mOpt2.equalsIgnoreCase("air_pollution")
                    && info2.length() > 2);
            if(isNeedStepBg || isAqi){
                if(getIsSupportWear20Feature()){
                    re_left = re_right - mStep_bg.getWidth();
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            getSlotTapAction(1)));
                }else{
                    re_left = re_right - mStep_bg.getWidth();
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            mOpt2));
                }
            }else{
                if(getIsSupportWear20Feature()){
                    re_left = re_right - mStep_bg.getWidth() + (mStep_bg.getWidth() / 5);
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            getSlotTapAction(1)));

                }else{
                    re_left = re_right - mStep_bg.getWidth() + (mStep_bg.getWidth() / 5);
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            mOpt2));
                }
            }
        }else if(mInfoNum == 1){
            float re_right = mAmBgBmp.getWidth() - dp2px(mContext, Right_margin);
            float re_left, re_top;
            // With one option, the rectangle follows the drawing position at the lower slot, while
            // still using slot 0 for its tap action.
            re_top = dp2px(mContext, info2_margin_top + 2);
            String info1 = getValueFromOpt(mOpt1);
            boolean isNeedStepBg = (info1.length() >= 5);
            boolean isAqi = (mOpt1.equalsIgnoreCase("air_pollution")
                    && info1.length() > 2);
            if(isNeedStepBg || isAqi){
                if(getIsSupportWear20Feature()){
                    re_left = re_right - mStep_bg.getWidth();
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            getSlotTapAction(0)));
                }else{
                    re_left = re_right - mStep_bg.getWidth();
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            mOpt1));
                }
            }else{
                if(getIsSupportWear20Feature()){
                    re_left = re_right - mStep_bg.getWidth() + (mStep_bg.getWidth() / 5);
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            getSlotTapAction(0)));
                }else{
                    re_left = re_right - mStep_bg.getWidth() + (mStep_bg.getWidth() / 5);
                    itemsInfo.add(getInterActiveDetails(re_left, re_top, re_right,
                            re_top + dp2px(mContext, Text_size),
                            mOpt1));
                }
            }
        }else{
            //mInfoNum = 0
        }
        // Adds the date rectangle after the slot rectangles, so it is always the last entry in the
        // list.
        addCalendarRelated(itemsInfo);
        return itemsInfo;
    }

    @Override
    public void init(boolean isLowBitAmbient, String highlightColor) {
        // Order matters here: the background list must exist before initBmp picks the current
        // background, and initComplication runs after super.init.
        initBgList();
        initMatrix();
        initPaint();
        initBmp();
        super.init(isLowBitAmbient, highlightColor);
        initComplication();
    }

    @Override
    public void onActiveTimeTick() {
        // Advances the background on each interactive tick, wrapping from 16 back to 1. For
        // example, bgId 16 becomes 17, then 1.
        bgId = bgId + 1;
        bgId = (bgId > THEME_COUNT * 5 + 1) ? 1 : bgId;
        mBgBmp = getBgBitmap(bgId);
    }

    @Override
    public void onAmbientModeChanged(boolean isInAmbient) {
        Log.d(TAG , "onAmbientModeChanged " + isInAmbient);
        super.onAmbientModeChanged(isInAmbient);
        // On low-bit ambient screens, anti-aliasing is turned off while in ambient mode and turned
        // back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !isInAmbient;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void onAmbientTimeTick() {
    }

    @Override
    public void refreshBitmaps() {
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Picks the second-hand bitmap by appending the current colour value to its base resource
        // name, so changing the colour means calling this again.
        mSecBmp = readBitMap("asus_watch_Pointer_second" + mColor);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void unInit() {
        // Drops the background list before recycling, and mBgBmp is recycled because it is one of
        // the list entries.
        if (mBgList != null) {
            mBgList.clear();
            mBgList = null;
        }
        recycleBmp(mBgBmp);
        recycleBmp(mAmBgBmp);
        recycleBmp(mHrBmp);
        recycleBmp(mAmHrBmp);
        recycleBmp(mHmBmp);
        recycleBmp(mAmHmBmp);
        recycleBmp(mAmMovementBmp);
        recycleBmp(mSecBmp);
        recycleBmp(mBatteryBmp);
        recycleBmp(mStep_bg);
        // Also recycles the two pollution icon bitmaps, which are not declared in this class.
        recycleBmp(mAmPmIcon);
        recycleBmp(mPmIcon);
        // Clears the matrix and paints, so init must run again before any drawing.
        mBatteryMatrix = null;
        mIconPaint = null;
        mTextPaint = null;
    }
}

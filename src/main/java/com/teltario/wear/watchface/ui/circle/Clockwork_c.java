/*
 * Draws an analog watch face with a cycling background image, a date row, a battery bar and one or
 * two information slots, in both interactive and ambient modes. init loads the shared bitmaps and
 * paints, and the refresh methods rebuild the date, color and slot bitmaps into fields. The draw
 * methods then place those cached bitmaps on the canvas around the rotated hands. Slot bitmaps
 * come from digit and symbol images, from a second-time-zone clock, or from complication data, and
 * getItemsInfo turns the slot and date positions into enlarged touch rectangles. A Handler keeps
 * the second-time-zone slot current once a minute while visible, and unInit empties its queue
 * before recycling the bitmaps.
 */
package com.teltario.wear.watchface.ui.circle;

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
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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

public class Clockwork_c extends WatchFaceModuleBase {
    private static final String TAG = "Clockwork";

    /**
     * Values compared with the inherited mColor; any value other than these two selects the purple
     * resource set in refreshColorAndBgRelatedBmp.
     */
    private static final int RED = 0;
    private static final int BLUE = 1;

    /**
     * Pixels added to a slot's x position when that slot shows third-party complication data under
     * the Wear 2.0 feature, shifting it to the right.
     */
    private static final int INFO_BMP_MARGIN = 60;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int MSG_UPDATE_SECOND_TIME = 3;
    /**
     * One minute; the second-time-zone refresh is rescheduled to the next multiple of this on the
     * wall clock.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * DateUtils.SECOND_IN_MILLIS;

    private Paint textPaint;
    private Paint iconPaint;

    /**
     * Layout margins in dp, converted to pixels once in init and kept in the mInfo* fields.
     */
    private final int info_right_margin = 9;
    private final int info_top_margin = 101;
    private final int info_mid_margin = 7;
    private final int info_symbol_margin = 1;
    private final int info_value_margin = 2;
    /**
     * Extra dp added on each side of a touch rectangle in getInterActiveRect, so taps slightly
     * outside a drawn item still hit it.
     */
    private static final int hor_margin = 10;
    private static final int ver_margin = 5;

    /**
     * Size in dp of the bitmap handed to the complication renderer and of the empty placeholder
     * bitmap for a slot with no data.
     */
    private static final int CIRCLE_WIDTH = 150;
    private static final int CIRCLE_HEIGHT = 19;
    private int mIconSize;

    private static final int TEXT_INFO_ICON_SIZE = 16;
    private static final int ICON_SIZE = 16;
    /**
     * Used as a Handler message code, not as a delay; receiving it triggers refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int THEME_COUNT = 3;

    private Bitmap amBg, hourHand, minuteHand, secondHand, mHeartBmp, week, dateLeft, dateRight,
            month, batteryBg, battery, batteryRefresh, Jaw;

    private Bitmap mOpt1Bmp;
    private Bitmap mOpt2Bmp;

    /**
     * THEME_COUNT*5+1 gives 16 background images, loaded from "BG/1" to "BG/16" and shown in turn
     * by drawInteractiveView.
     */
    private final Bitmap[] mBackgroundBitmap = new Bitmap[THEME_COUNT*5+1];
    /**
     * Index into mBackgroundBitmap; advanced on each active time tick and wrapped back to 0 once
     * it passes 15.
     */
    private int num = 0;
    private int mInfoRightMargin, mInfoTopMargin, mInfoMidMargin;

    private Bitmap mAddBmp, mMinusBmp, mPercentBmp, mNullBmp, mTempCBmp, mTempFBmp, mMaoBmp;

    @Override
    protected Paint newPaint(Typeface typeface, int textSize, int textColor, Paint.Align align) {
        Paint paint = super.newPaint(typeface, textSize, textColor, align);
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#E4000000"));
        return paint;
    }

    @Override
    public void init(boolean isCreat, String style) {
        // Symbol and digit-separator images used by getNumBmp and getSecondTimeBmp to build slot
        // bitmaps.
        mMinusBmp = readBitMap("num/asus_watch_date_nimus");
        mAddBmp = readBitMap("num/asus_watch_step_add");
        mNullBmp = readBitMap("num/asus_watch_step_null");
        mPercentBmp = readBitMap("num/asus_watch_date_per");
        mTempCBmp = readBitMap("num/2ndTime/asus_watch_c");
        mTempFBmp = readBitMap("num/2ndTime/asus_watch_f");
        mMaoBmp = readBitMap("num/asus_watch_2ndtime");
        amBg = readBitMap("am/bg_am");

        iconPaint = newPaint(
                TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                16,
                Color.parseColor("#665641"),
                Paint.Align.CENTER);

        // Used only when drawing the month bitmap, so only its bitmap-related settings matter
        // there.
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        for(int i = 0; i < THEME_COUNT*5+1; i++) {
            mBackgroundBitmap[i] = readBitMap("BG/" + String.valueOf(i + 1));
        }

        hourHand = readBitMap("asus_watch_Pointer_hour");
        minuteHand = readBitMap("asus_watch_Pointer_minute");

        battery = readBitMap("asus_watch_battery_bg_h");
        batteryBg = readBitMap("asus_watch_battery_bg");

        // watch_battery is read only after super.init has returned, so the initial battery slice
        // uses the level the base class holds at that point.
        super.init(isCreat, style);
        // A level outside 1..100 leaves no fill bitmap, and drawBattery then draws the empty
        // background only.
        if(watch_battery > 0 && watch_battery <= 100){
            batteryRefresh = getBattery(battery);
        }else{
            batteryRefresh = null;
        }

        // Pixel values used by every layout computation below; they must be set before any draw or
        // getItemsInfo call.
        mInfoRightMargin = dp2px(mContext, info_right_margin);
        mInfoTopMargin = dp2px(mContext, info_top_margin);

        mInfoMidMargin = dp2px(mContext, info_mid_margin);

        mIconSize = dp2px(mContext, ICON_SIZE);
        initComplication();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if(visible){
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        }else{
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            iconPaint.setAntiAlias(antiAlias);
        }
        refreshDateRelatedBitmaps();
        refreshBitmaps();
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int lowBitmapWidth, int lowBitmapHeight, int capHeight) {

    }

    @Override
    public void drawPeekView(Canvas canvas, int lowBitmapWidth, int lowBitmapHeight, int capHeight) {

    }

    @Override
    public int getFreshTime() {
        return 100;
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(amBg, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas){
        int totalWidth = canvas.getWidth();
        int totalHeight = canvas.getHeight();
        final float centerX = (totalWidth / 2f);
        final float centerY = (totalHeight / 2f);

        drawDate(canvas);
        drawBattery(canvas);
        drawOption(canvas);

        // Each hand is wrapped in save and restore so the rotation applied by drawPointer does not
        // carry over to the next drawing.
        canvas.save();
        drawPointer(canvas, minuteHand, TimeUtils.getMinRot(), centerX, centerY);
        canvas.restore();

        canvas.save();
        drawPointer(canvas, hourHand, TimeUtils.getHrRot(), centerX, centerY);
        canvas.restore();
        canvas.drawBitmap(mHeartBmp, centerX - mHeartBmp.getWidth() / 2, centerY - mHeartBmp.getHeight() / 2, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        int totalWidth = canvas.getWidth();
        int totalHeight = canvas.getHeight();

        // Wraps the index at draw time because onActiveTimeTick only increments it; after index 15
        // the next frame shows index 0.
        if (num > THEME_COUNT*5) {
            num = 0;
        }

        canvas.save();
        canvas.drawBitmap(mBackgroundBitmap[num], 0, 0, null);
        canvas.restore();

        // The red theme loads no overlay bitmap in refreshColorAndBgRelatedBmp, so the overlay is
        // drawn only for the other themes.
        if(mColor != RED) {
            canvas.drawBitmap(Jaw, 0, 0, null);
        }

        // Slots are hidden in screenshot mode, while the date, battery and hands are still drawn.
        if(!getIsScreenShotModeEnabled()) {
            drawOption(canvas);
        }

        final float centerX = (totalWidth / 2f);
        final float centerY = (totalHeight / 2f);
        drawDate(canvas);
        drawBattery(canvas);
        drawPointer(canvas, hourHand, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, minuteHand, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, secondHand, TimeUtils.getSecRot(), centerX, centerY);
        canvas.drawBitmap(mHeartBmp, centerX - mHeartBmp.getWidth() / 2, centerY - mHeartBmp.getHeight() / 2, null);
    }

    @Override
    public void onActiveTimeTick() {
        num ++;
    }

    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getSecondTimeBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getSecondTimeBmp());
        }
    }

    @Override
    public void onWatchBatteryChange(int level, boolean isCharging) {
        super.onWatchBatteryChange(level, isCharging);
        if(watch_battery > 0 && watch_battery <= 100){
            batteryRefresh = getBattery(battery);
        }else{
            batteryRefresh = null;
        }
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {

        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
        if (mInfoNum == 2) {
            float optY1 = mInfoTopMargin;
            // The first of two slots sits at the top margin, right-aligned against the right
            // margin.
            int optX1 = amBg.getWidth() - mInfoRightMargin - mOpt1Bmp.getWidth();
            if(getIsSupportWear20Feature()) {
                itemRectInfos.add(getInterActiveDetails(optX1, optY1, optX1 + mOpt1Bmp.getWidth(), optY1 + mOpt1Bmp.getHeight(),
                        getSlotTapAction(0)));
            }else{
                itemRectInfos.add(getInterActiveDetails(optX1, optY1, optX1 + mOpt1Bmp.getWidth(), optY1 + mOpt1Bmp.getHeight(), mOpt1));
            }

            // The lower slot sits below the slot-1 height, the week row and the battery bar plus
            // three mid margins; a single slot also uses this lower position.
            float optY2 = mInfoTopMargin + mInfoMidMargin * 3 + mOpt1Bmp.getHeight() + week.getHeight() + batteryBg.getHeight();
            int optX2 = amBg.getWidth() - mInfoRightMargin - mOpt2Bmp.getWidth();
            if(getIsSupportWear20Feature()) {
                itemRectInfos.add(getInterActiveDetails(optX2, optY2, optX2 + mOpt2Bmp.getWidth(), optY2 + mOpt2Bmp.getHeight(),
                        getSlotTapAction(1)));
            }else{
                itemRectInfos.add(getInterActiveDetails(optX2, optY2, optX2 + mOpt2Bmp.getWidth(), optY2 + mOpt2Bmp.getHeight(), mOpt2));
            }

        } else if (mInfoNum == 1) {
            float optY1 = mInfoTopMargin + mInfoMidMargin * 3 + mOpt1Bmp.getHeight() + week.getHeight() + batteryBg.getHeight();
            int optX1 = amBg.getWidth() - mInfoRightMargin - mOpt1Bmp.getWidth();
            if(getIsSupportWear20Feature()) {
                itemRectInfos.add(getInterActiveDetails(optX1, optY1, optX1 + mOpt1Bmp.getWidth(), optY1 + mOpt1Bmp.getHeight(),
                        getSlotTapAction(0)));
            }else{
                itemRectInfos.add(getInterActiveDetails(optX1, optY1, optX1 + mOpt1Bmp.getWidth(), optY1 + mOpt1Bmp.getHeight(), mOpt1));
            }
        }

        addCalendarRelated(itemRectInfos);
        return itemRectInfos;
    }

    private void addCalendarRelated(ArrayList<ItemRectInfo> itemRectInfos) {
        // Covers the week, both date digits and the month as one tap target, starting at the same
        // row height that drawDate uses apart from its 2-pixel offset.
        float calY = mInfoTopMargin + mInfoMidMargin + mAddBmp.getHeight();
        int calX = amBg.getWidth() - mInfoRightMargin - week.getWidth() - dateLeft.getWidth() - dateRight.getWidth() - month.getWidth();
        itemRectInfos.add(getInterActiveDetails(calX, calY, calX + mInfoRightMargin + week.getWidth() + dateLeft.getWidth() + dateRight.getWidth() + month.getWidth(),
                calY + dateLeft.getHeight(),
                "calendar_event_num"));
    }

    /**
     * Wear 2.0 slots get an UNKNOWN type and carry the complication's PendingIntent as their
     * action.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Older slots carry no PendingIntent; the item type is mapped from the option string instead.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String option) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    // Touch area of an item, enlarged by the horizontal and vertical margins
    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // Coordinates are truncated to int before the margins are applied, so fractional positions
        // round toward zero.
        itemRectInfo.rect = new Rect((int) left - dp2px(mContext, hor_margin), (int) top - dp2px(mContext, ver_margin),
                (int) right + dp2px(mContext, hor_margin), (int) bottom + dp2px(mContext, ver_margin));
        return itemRectInfo;
    }

    /**
     * Builds THEME_COUNT lists, each holding one paint per slot of this face, and hands them with
     * the layout sizes to the complication renderer.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();

        for(int i=0;i<THEME_COUNT;i++) {
            ArrayList<Paint> innerPaintList = new ArrayList<>();
            for(int j=0;j<ConstValue.getTotalSlotNumber(mId);j++) {
                Paint paint = super.newPaint(
                        Typeface.create("sans-serif", Typeface.NORMAL),
                        TEXT_INFO_ICON_SIZE,
                        Color.parseColor("#7b6446"),
                        Paint.Align.CENTER
                );
                // SRC_IN with the paint's own color tints any icon drawn with this paint to that
                // brown.
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                innerPaintList.add(paint);
            }
            paintList.add(innerPaintList);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_HEIGHT));
        // For icon and text mode
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        // For icon only mode
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 25));
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        if(mColor == RED) {
            secondHand = readBitMap("asus_watch_Pointer_second");
            mHeartBmp = readBitMap("asus_watch_heart_0");
        } else if(mColor == BLUE) {
            secondHand = readBitMap("asus_watch_Pointer_second_blue");
            mHeartBmp = readBitMap("asus_watch_heart_1");
            Jaw = readBitMap("bg_blue");
        } else {
            secondHand = readBitMap("asus_watch_Pointer_second_purple");
            mHeartBmp = readBitMap("asus_watch_heart_2");
            Jaw = readBitMap("bg_purple");
        }
    }

    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        }

        // Pending refreshes are removed before sending so repeated calls leave a single scheduled
        // chain instead of several.
        if(mOpt1.equalsIgnoreCase("Second time zone")||mOpt2.equalsIgnoreCase("Second time zone")){
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME: {
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getSecondTimeBmp());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getSecondTimeBmp());
                    }
                    if (mVisible) {
                        // Aligns the next run to the start of the next minute: if the current time
                        // modulo 60000 is 12345 ms, the delay is 60000 - 12345 = 47655 ms.
                        long delay = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delay);
                    }
                    break;
                }
                case DELAY_INIT_RES_MSG:refreshBitmaps();break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Created with the thread this object is constructed on, so messages run on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void refreshDateRelatedBitmaps() {
        dateLeft = getDateNum(TimeUtils.getDay().getLeft_date());
        dateRight = getDateNum(TimeUtils.getDay().getRight_date());
        week = getWeekBmp(TimeUtils.getWeek(mContext).toUpperCase());
        month = getMonthBmp(TimeUtils.getMonth(mContext).toLowerCase());
    }

    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        for(int i = 0; i < THEME_COUNT*5+1; i++) {
            recycleBmp(mBackgroundBitmap[i]);
        }

        recycleBmp(amBg);
        recycleBmp(hourHand);
        recycleBmp(minuteHand);
        recycleBmp(secondHand);
        recycleBmp(mHeartBmp);
        recycleBmp(week);
        recycleBmp(dateLeft);
        recycleBmp(dateRight);
        recycleBmp(month);
        recycleBmp(batteryBg);
        recycleBmp(battery);
        recycleBmp(batteryRefresh);
        recycleBmp(Jaw);
        recycleBmp(mOpt2Bmp);
        recycleBmp(mOpt1Bmp);

        recycleBmp(mMinusBmp);
        recycleBmp(mAddBmp);
        recycleBmp(mPercentBmp);
        recycleBmp(mNullBmp);
        recycleBmp(mTempCBmp);
        recycleBmp(mTempFBmp);
        recycleBmp(mMaoBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        iconPaint = null;
    }

    /**
     * Maps one time-zone name character to its image; the character is lower-cased to form the
     * file name.
     */
    private Bitmap get2ndNom(String second) {
        String jsonFile = "asus_watch_" + second.toLowerCase();
        return readBitMap("num/2ndTime/"+jsonFile);
    }

    /**
     * Both number helpers read the same digit images; num is expected to be a single digit.
     */
    private Bitmap getDateNum(int num) {
        String jsonFile = "asus_watch_num_" + num;
        return readBitMap("num/"+jsonFile);
    }

    private Bitmap getInfoNum(int num){
        String jsonFile = "asus_watch_num_" + num;
        return readBitMap("num/"+jsonFile);
    }

    private Bitmap getWeekBmp(String weekStr) {
        String jsonFile = "asus_watch_week_" + weekStr;
        return readBitMap("week/"+jsonFile);
    }

    private Bitmap getMonthBmp(String monthStr) {
        String jsonFile = "asus_watch_mon_" + monthStr;
        return readBitMap("mon/"+jsonFile);
    }

    /**
     * Crops the left part of the bitmap in proportion to the level: width 40 at 25% gives (int)(40
     * * 0.25) = 10 pixels.
     */
    private Bitmap getBattery(Bitmap bitmap) {
        int newWidth = (int) ((int) bitmap.getWidth() * ((float) watch_battery / 100f));
        return Bitmap.createBitmap(bitmap, 0, 0, newWidth, bitmap.getHeight());
    }

    /**
     * The week image starts at 139 dp; both day digits follow with 3 and 4 dp gaps and share the
     * week image's bottom edge, and the month is placed at a fixed 221 dp, also bottom-aligned.
     */
    private void drawDate(Canvas canvas) {
        float dateY = mInfoTopMargin + mInfoMidMargin +mAddBmp.getHeight() +2;
        int dateLeftX = dp2px(mContext, 139);
        canvas.drawBitmap(week, dateLeftX, dateY, null);
        canvas.drawBitmap(dateLeft, dateLeftX + week.getWidth() + dp2px(mContext, 3), dateY + week.getHeight() - dateLeft.getHeight(), null);
        canvas.drawBitmap(dateRight, dateLeftX + week.getWidth() + dp2px(mContext, 4) + dateLeft.getWidth(), dateY + week.getHeight() - dateLeft.getHeight(), null);
        canvas.drawBitmap(month, dp2px(mContext, 221), dateY + week.getHeight() - month.getHeight(), textPaint);
    }

    /**
     * Each slot is right-aligned against the right margin; the y positions match getItemsInfo
     * except for a 6-pixel upward shift on the lower slot.
     */
    private void drawOption(Canvas canvas) {
        if (mInfoNum == 2) {
            float optY1 = mInfoTopMargin;
            int optX1 = canvas.getWidth() - mInfoRightMargin - mOpt1Bmp.getWidth();
            if(isWear20AndNoneAsusWidget(1)) {
                optX1 += INFO_BMP_MARGIN;
            }
            canvas.drawBitmap(mOpt1Bmp, optX1, optY1, null);

            float optY2 = mInfoTopMargin + mInfoMidMargin * 3 + mOpt1Bmp.getHeight() + week.getHeight() + batteryBg.getHeight() - 6;
            int optX2 = canvas.getWidth() - mInfoRightMargin - mOpt2Bmp.getWidth();
            if(isWear20AndNoneAsusWidget(2)) {
                optX2 += INFO_BMP_MARGIN;
            }
            canvas.drawBitmap(mOpt2Bmp, optX2, optY2, null);

        } else if (mInfoNum == 1) {
            float optY1 = mInfoTopMargin + mInfoMidMargin * 3 + mOpt1Bmp.getHeight() + week.getHeight() + batteryBg.getHeight() - 6;
            int optX1 = canvas.getWidth() - mInfoRightMargin - mOpt1Bmp.getWidth();
            if(isWear20AndNoneAsusWidget(1)) {
                optX1 += INFO_BMP_MARGIN;
            }
            canvas.drawBitmap(mOpt1Bmp, optX1, optY1, null);
        }
    }

    /**
     * Converts the 1-based slot number to the 0-based index the base class expects.
     */
    private boolean isWear20AndNoneAsusWidget(int slotIndex) {
        return getIsSupportWear20Feature() && !getIsASUSWidget(slotIndex-1);
    }

    /**
     * The battery bar sits below the week row with two mid margins, right-aligned against the
     * right margin.
     */
    private void drawBattery(Canvas canvas) {
        float batteryY = mInfoTopMargin + mInfoMidMargin *2+ week.getHeight() + mAddBmp.getHeight() ;
        float batterX = batteryBg.getWidth();
        float batterbgX = canvas.getWidth() - mInfoRightMargin - batterX;

        canvas.drawBitmap(batteryBg, batterbgX, batteryY, null);

        // Right-aligns the fill within the background: width 40 at 25% gives srcRight = 40 - 10 =
        // 30, so the 10-pixel slice is drawn from x+30 to the right edge.
        int srcRight = (int) (batterX - ((float) watch_battery / 100f * batterX));

        float valueLeftX = batterbgX + srcRight;

        if(batteryRefresh != null){
            canvas.drawBitmap(batteryRefresh, valueLeftX , batteryY, null);
        }
    }

    /**
     * Without the Wear 2.0 feature the slot shows the given icon text and value. With it, a slot
     * that has complication data either uses the base class's rendered bitmap or the same
     * icon-and-value style fed from the complication strings.
     */
    private Bitmap getIconInfoBmp(int slotIndex, String text, String value) {
        if(!getIsSupportWear20Feature()) {
            return getIconInfoAsusStyleBmp(text, value);
        }
        if(mDrawingInfoArrayList.size() > (slotIndex-1) && getComplicationData().get(mDrawingInfoArrayList.get(slotIndex-1).getComplicationId()) != null) {
            if (!getIsASUSWidget(slotIndex-1)) {
                return getNonAsusBitmap(slotIndex-1);
            }else{
                return getIconInfoAsusStyleBmp(getAsusIconString(slotIndex-1), getAsusInfoString(slotIndex-1));
            }
        }else{
            // Slots without data get a transparent bitmap of the complication size, so layout
            // widths stay the same.
            return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_HEIGHT), Bitmap.Config.ARGB_4444);
        }
    }

    /**
     * Lays out an icon glyph on the left and the number bitmap to its right, both vertically
     * centered in the taller of the two.
     */
    private Bitmap getIconInfoAsusStyleBmp(String text, String value) {

        Bitmap infoTmp = getNumBmp(value);
        int width = infoTmp.getWidth();
        int height = infoTmp.getHeight();
        // For a 40x20 number bitmap and a 24-pixel icon, the result is 66x24 pixels and the number
        // is drawn at y = 12 - 10 = 2.
        height = height > mIconSize? height : mIconSize;

        width = width + mIconSize + 2;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(bitmap);
        tmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        iconPaint.setColor(Color.parseColor("#665641"));
        // The paint is center-aligned, so x = mIconSize / 2 centers the glyph in the icon cell;
        // the baseline sits 2 dp above the cell's bottom.
        tmpCanvas.drawText(text, mIconSize / 2, mIconSize - dp2px(mContext, 2), iconPaint);

        int infoX = mIconSize + dp2px(mContext, 2);
        int infoY = (height / 2) - (infoTmp.getHeight() / 2);
        tmpCanvas.drawBitmap(infoTmp, infoX, infoY, null);

        return bitmap;
    }

    /**
     * Same layout as the icon-and-value bitmap, with the air pollution icon inserted between the
     * glyph and the number when a value exists and the icon is enabled.
     */
    private Bitmap getPmIconInfoBmp(String text, String value) {

        Bitmap infoTmp = getNumBmp(value);
        int width = infoTmp.getWidth();
        int height = infoTmp.getHeight();
        height = height > mIconSize? height : mIconSize;
        width = width + mIconSize + 2;

        //add air pollution icon
        if(!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            width += (mPmIcon.getWidth()+dp2px(mContext, 1));
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(bitmap);
        tmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        iconPaint.setColor(Color.parseColor("#665641"));
        tmpCanvas.drawText(text, mIconSize / 2, mIconSize - dp2px(mContext, 2), iconPaint);

        int infoX = mIconSize;
        int infoY = (height / 2) - (infoTmp.getHeight() / 2);

        //draw the air pollution icon
        if(!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            tmpCanvas.drawBitmap(mPmIcon, infoX, (height / 2) - (mPmIcon.getWidth() / 2), null);
            infoX = infoX + mPmIcon.getWidth()+dp2px(mContext, 1);
        }

        tmpCanvas.drawBitmap(infoTmp, infoX, infoY, null);

        return bitmap;
    }

    /**
     * Builds a number from digit images, with an optional leading minus, colons and one trailing
     * symbol; null, empty or "-/-" gives the null image. Example: "-12%" draws minus, digits 1 and
     * 2, then the percent image.
     */
    private Bitmap getNumBmp(String str) {
        Bitmap totalBitmap;
        if (str == null || str.isEmpty() || str.equals("-/-")) {
            totalBitmap = mNullBmp;
        } else {
            boolean isTemper = false;
            Bitmap minusBmp = null;
            Bitmap symbolBmp = null;
            String valueStr = str;
            // The leading minus is stripped from valueStr, while the trailing symbol is read from
            // the full string so both can be present.
            if (str.substring(0, 1).equals("-")) {
                minusBmp = mMinusBmp;
                valueStr = str.substring(1);
            }
            Bitmap tmp;
            String symbolStr = str.substring(str.length() - 1);
            if (symbolStr.equals("%")) {
                symbolBmp = mPercentBmp;
                valueStr = valueStr.substring(0, valueStr.length() - 1);
            } else if (symbolStr.equals("℃")) {
                symbolBmp = mTempCBmp;
                isTemper = true;
                valueStr = valueStr.substring(0, valueStr.length() - 1);
            } else if (symbolStr.equals("℉")) {
                symbolBmp = mTempFBmp;
                isTemper = true;
                valueStr = valueStr.substring(0, valueStr.length() - 1);
            } else if(symbolStr.equals("+")) {
                symbolBmp = mAddBmp;
                valueStr = valueStr.substring(0, valueStr.length() - 1);
            }

            int minusWidth = 0;
            int symbolWidth = 0;
            int nimgWidth = 0;
            tmp = getInfoNum(0);
            nimgWidth = tmp.getWidth();
            int nimgHeight = tmp.getHeight();
            recycleBmp(tmp);
            // Width is counted from the width of digit 0, so all digits are assumed to share one
            // width.
            int totalWidth = valueStr.length() * nimgWidth;
            //total number width
            totalWidth = totalWidth + (valueStr.length() - 1) * dp2px(mContext, 0);
            //minus icon margin
            if (minusBmp != null) {
                minusWidth = minusBmp.getWidth();
                totalWidth = totalWidth + minusWidth + dp2px(mContext, 0);
            }
            //key icon margin
            if (symbolBmp != null) {
                symbolWidth = symbolBmp.getWidth();
                totalWidth = totalWidth + dp2px(mContext, 0) + symbolWidth;
            }

            // A value with one colon swaps one digit width for the colon image width.
            if(valueStr.contains(":")) {
                totalWidth = totalWidth - nimgWidth + mMaoBmp.getWidth();
            }

            totalBitmap = Bitmap.createBitmap(totalWidth, nimgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(totalBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

            int mX = 0;
            if (minusBmp != null) {
                canvas.drawBitmap(minusBmp, 0, dp2px(mContext, info_symbol_margin), null);
                mX = mX + minusBmp.getWidth() + dp2px(mContext, 0);
            }
            // mX advances by the width of each drawn piece in order, matching the width computed
            // above.
            for (int i = 0; i < valueStr.length(); i++) {
                if (valueStr.substring(i, i + 1).equalsIgnoreCase(":")) {
                    canvas.drawBitmap(mMaoBmp, mX, 0, null);
                    mX = mX + mMaoBmp.getWidth();
                } else {
                    try {
                        canvas.drawBitmap(getInfoNum(Integer.parseInt(valueStr.substring(i, i + 1))), mX, 0, null);
                    } catch (Exception e) {
                        Log.e(TAG, "getNumBmp error .str:" + str);
                        e.printStackTrace();
                        return mNullBmp;
                    }
                    if (i < valueStr.length() - 1) {
                        mX = mX + nimgWidth + dp2px(mContext, 0);
                    } else {
                        mX = mX + nimgWidth + dp2px(mContext, 0);
                    }
                }
            }
            if (symbolBmp != null) {
                if (isTemper) {
                    canvas.drawBitmap(symbolBmp, mX, dp2px(mContext, info_symbol_margin - 1), null);
                } else {
                    canvas.drawBitmap(symbolBmp, mX, dp2px(mContext, info_symbol_margin), null);
                }
            }
        }
        return totalBitmap;
    }

    /**
     * Renders the second time zone as its short name, then the time digits and colon, then the
     * AM/PM text drawn with the icon paint at 18 dp.
     */
    private Bitmap getSecondTimeBmp() {
        Bitmap bitmap;
        // The last argument 6 is passed through to the name helper unchanged.
        String cityLetter = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        String hourStr = TimeUtils.getSecondTimeStr(mContext,mTimeZoneStr);
        String AmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext,mTimeZoneStr);
        Bitmap infoTmp = getInfoNum(0);

        int width = 0;
        for (int i=0; i< cityLetter.length();i++) {
            width = width + get2ndNom(cityLetter.substring(i,i+1)).getWidth();
        }
        for (int i=0; i< hourStr.length();i++) {
            String subTmp = hourStr.substring(i,i+1);
            if(subTmp.equalsIgnoreCase(":")){
                width = width + mMaoBmp.getWidth();
            }else {
                width = width + getInfoNum(Integer.parseInt(subTmp)).getWidth();
            }
        }

        // Text size is raised to 18 dp only for this bitmap and restored to mIconSize at the end,
        // because iconPaint is shared with the slot renderers.
        iconPaint.setTextSize(dp2px(mContext,18));
        iconPaint.setColor(Color.parseColor("#665641"));
        // The width includes half the 18 dp text size plus 2 pixels as room for the AM/PM text
        // after the digits.
        width = width + dp2px(mContext,18)/2 + 2;
        int height = infoTmp.getHeight();

        recycleBmp(infoTmp);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(bitmap);
        tmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        int infoX = 0;
        int infoY = 0;
        for (int i=0; i< cityLetter.length();i++) {
            tmpCanvas.drawBitmap(get2ndNom(cityLetter.substring(i,i+1)), infoX, infoY, null);
            infoX = infoX + get2ndNom(cityLetter.substring(i,i+1)).getWidth();
        }
        infoX = infoX + dp2px(mContext,2);
        for (int i=0; i< hourStr.length();i++) {
            String subTmp = hourStr.substring(i,i+1);
            if(subTmp.equalsIgnoreCase(":")){
                tmpCanvas.drawBitmap(mMaoBmp, infoX, infoY, null);
                infoX = infoX + mMaoBmp.getWidth();
            }else {
                tmpCanvas.drawBitmap(getInfoNum(Integer.parseInt(subTmp)), infoX, infoY, null);
                infoX = infoX + getInfoNum(Integer.parseInt(subTmp)).getWidth();
            }
        }

        // The AM/PM baseline sits 2 dp above the bottom of the digit-height bitmap.
        tmpCanvas.drawText(AmStr, infoX+dp2px(mContext,2), height - dp2px(mContext,2), iconPaint);

        iconPaint.setTextSize(mIconSize);
        return bitmap;
    }

    /**
     * Any position other than 1 or 2 is ignored.
     */
    private void setOptBmp(int position,Bitmap bitmap) {
        if (position == 1) {
            mOpt1Bmp = bitmap;
        } else if (position == 2) {
            mOpt2Bmp = bitmap;
        }
    }
    /**
     * Picks the bitmap builder by option: the second time zone and air pollution have their own
     * layouts, and every other option goes through the complication-aware builder.
     */
    private void refreshBitmapsDetail(String item, int position) {
        String iconStr = getIconFromOption(item);
        String infoStr = getValueFromOption(item);
        if ("Second time zone".equals(item)) {
            setOptBmp(position, getSecondTimeBmp());
        } else if ("air_pollution".equals(item)){
            setOptBmp(position,getPmIconInfoBmp(iconStr, infoStr));
        } else{
            Bitmap tmp = getIconInfoBmp(position, iconStr, infoStr);
            setOptBmp(position, tmp);
        }
    }
}

/*
 * Draws an analog watch face with a gradient weekday-and-day label, up to three circular info
 * slots and shadowed hands, in interactive and ambient variants. init loads the bitmaps and
 * paints. refreshBitmaps renders each slot's content into offscreen bitmaps held in the mOpt*Bmp
 * fields, and the draw methods only blit those bitmaps. drawOptions records where each slot lands,
 * and getItemsInfo turns those spots into tap rectangles. A second-time-zone slot is redrawn once
 * per minute by a Handler loop that starts on refresh and stops when the face is hidden.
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

public class Unlimited_c extends WatchFaceModuleBase {
    private static final String TAG = "Unlimited";
    private static final int ICON_SIZE = 25;
    /**
     * Gradient stops for the date text; with null positions the three colours are spread evenly,
     * and init repeats them every DATE_TEXT_SIZE dp down the screen.
     */
    private static final int[] colors = new int[]{
        Color.parseColor("#e0b22b"),
        Color.parseColor("#ffe882"),
        Color.parseColor("#d4aa2c"),
    };
    private static final int DATE_TOP_MARGIN = 53;
    private static final int DATE_MID_MARGIN = 7;
    private static final int DATE_TEXT_SIZE = 17;
    private static final int MONTH_TOP_MARGIN = 200;
    private static final int INFO_RADIUS = 78;
    private static final int INFO_TEXT_SIZE = 17;
    private static final int INFO_MID_MARGIN = 4;
    private static final int INFO_TOP_MARGIN = 11;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int CIRCLE_TOP_MARGIN = 158;
    private static final int CIRCLE_LEFT_MARGIN = 30;

    /**
     * Equal to INFO_RADIUS, so mInfoWidth and mInfoLength come out as the same pixel size, the
     * full side of a square slot.
     */
    private int CIRCLE_WIDTH = INFO_RADIUS;

    /**
     * One minute, the period of the second-time-zone refresh loop.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * A message code, not a delay; the actual delay, 50 ms, is given in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs this module, so every
     * message below runs on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private static final String INFO_TIME_ZONE = "Second time zone";
    private static final String INFO_AIR_POLLUTION = "air_pollution";

    /**
     * Small hour, minute and centre-cap images, drawn only inside the second-time-zone slot
     * bitmap.
     */
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMovementPointerBitmap;

    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveMovementPointerBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mInfoBackground1Bitmap, mInfoBackground2Bitmap, mInfoBackground3Bitmap;
    private Bitmap mAmBackgroundBitmap, mAmInfoBackground1Bitmap, mAmInfoBackground2Bitmap, mAmInfoBackground3Bitmap;
    private Bitmap mHourShadowBitmap, mMinuteShadowBitmap, mSecondShadowBitmap;

    private Paint mIconPaint, mDatePaint, mInfoTextPaint;
    /**
     * Prerendered slot contents: left for slot 1, right for slot 2, bottom for slot 3. The Am
     * copies are used by the ambient draw path.
     */
    private Bitmap mOptLeftBmp, mOptRightBmp, mOptBottomBmp;
    private Bitmap mOptAmLeftBmp, mOptAmRightBmp, mOptAmBottomBmp;

    /**
     * Top-left corners where drawOptions last drew each slot. getItemsInfo reads them, so they
     * stay 0 until the first draw. The third slot is stored under "Top" even though its bitmap
     * field is named Bottom.
     */
    private int mOptLeft_left = 0, mOptLeft_top = 0;
    private int mOptRight_left = 0, mOptRight_top = 0;
    private int mOptTop_left = 0, mOptTop_top = 0;
    private int mInfoLength;
    private int mInfoWidth;

    /**
     * Loads every bitmap and paint before super.init. mInfoWidth must be set before
     * initComplication, which hands that width on as the slot bitmap size.
     */
    @Override
    public void init(boolean rtlLayout, String SDCardDir) {
        // Slot side in pixels; every slot bitmap and tap rectangle is this square.
        mInfoLength = dp2px(mContext, INFO_RADIUS);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),ICON_SIZE, Color.parseColor("#ffdd0a"), Paint.Align.CENTER);
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getItalicFace(),DATE_TEXT_SIZE, Color.parseColor("#ffdd0a"), Paint.Align.LEFT);
        // Vertical gradient from y=0 to DATE_TEXT_SIZE dp, tiled with REPEAT, so it overrides the
        // paint's flat colour for the date and month text.
        mDatePaint.setShader(new LinearGradient(0, 0, 0, dp2px(mContext, DATE_TEXT_SIZE), colors,null, Shader.TileMode.REPEAT));
        mInfoTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightItalicFace(),INFO_TEXT_SIZE,Color.parseColor("#ffdd0a"), Paint.Align.CENTER);

        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_point_second");
        mInteractiveMovementPointerBitmap = readBitMap("asus_watch_Point_movement");
        mInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3");

        mLittleHourPointerBitmap = readBitMap("asus_watch_point_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_point_little_minute");
        mLittleMovementPointerBitmap = readBitMap("asus_watch_Pointer_little_movement");
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shadow");

        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1_am");
        mAmInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2_am");
        mAmInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3_am");
        mInfoWidth = dp2px(mContext,CIRCLE_WIDTH);
        initComplication();
        super.init(rtlLayout, SDCardDir);
    }

    // Paints and sizes used to render non-ASUS complication providers
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintLists = new ArrayList<>();
        ArrayList<Paint> paintList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), INFO_TEXT_SIZE, Color.parseColor("#ffdd0a"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintList.add(paint);
        }
        paintLists.add(paintList);
        mNonAsusWidgetUIInfo.setPaintList(paintLists);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 34));
    }

    /**
     * On low-bit ambient screens, anti-aliasing is switched off for the icon and date paints while
     * ambient and switched back on when leaving it. Leaving ambient also re-renders the slot
     * bitmaps.
     */
    @Override
    public void onAmbientModeChanged(boolean bIsAmbient) {
        super.onAmbientModeChanged(bIsAmbient);
        Log.d(TAG,"onAmbientModeChanged "+bIsAmbient);
        if (mLowBitAmbient) {
            boolean antiAlias = !bIsAmbient;
            mIconPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
        }
        if (!bIsAmbient) {
            refreshBitmaps();
        }
    }

    /**
     * Returns 1000 when TimeUtils reports tick mode and 100 otherwise, a value ten times smaller.
     */
    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void onActiveTimeTick() {

    }

    /**
     * Rebuilds the time-zone bitmaps for only the first slot whose option is the second time zone.
     * Both the interactive and ambient fields get a freshly rendered bitmap.
     */
    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals(INFO_TIME_ZONE)) {
            setOptBmp(1, getTimeZoneInfoBitmap());
            setAmOptBmp(1, getTimeZoneInfoBitmap());
        } else if (mOpt2.equals(INFO_TIME_ZONE)) {
            setOptBmp(2, getTimeZoneInfoBitmap());
            setAmOptBmp(2, getTimeZoneInfoBitmap());
        } else if (mOpt3.equals(INFO_TIME_ZONE)) {
            setOptBmp(3, getTimeZoneInfoBitmap());
            setAmOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    /**
     * When shown, any pending delayed refresh is dropped and one is re-posted 50 ms later, so
     * quick visibility flips collapse into one refreshBitmaps call. When hidden, only the minute
     * loop is cancelled.
     */
    @Override
    public void onVisibilityChanged(boolean bIsVisible) {
        super.onVisibilityChanged(bIsVisible);
        Log.d(TAG, "onVisibilityChanged: " + bIsVisible);
        if (bIsVisible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Calls super first, then the full-screen background, so everything drawInterNoBkg paints sits
     * on top of it.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Do not draw background
    }

    /**
     * Same content as the interactive view but over the ambient background. Whether seconds are
     * drawn is decided inside drawInterNoBkg from mAmbient.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    /**
     * Renders slots 1 to mInfoNum; any other count renders none. If any option names the second
     * time zone (case-insensitive), the minute loop is restarted at once: the pending message is
     * removed first so only one loop runs.
     */
    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }

        if (mOpt1.equalsIgnoreCase(INFO_TIME_ZONE) || mOpt2.equalsIgnoreCase(INFO_TIME_ZONE)
                || mOpt3.equalsIgnoreCase(INFO_TIME_ZONE)) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    /**
     * Pending handler messages are cleared before recycling so no queued refresh can draw into
     * bitmaps being recycled. Generated slot bitmaps and the inherited PM icons are recycled along
     * with the loaded images.
     */
    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mLittleMovementPointerBitmap);
        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);
        recycleBmp(mAmInfoBackground1Bitmap);
        recycleBmp(mAmInfoBackground2Bitmap);
        recycleBmp(mAmInfoBackground3Bitmap);
        recycleBmp(mAmBackgroundBitmap);

        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptAmLeftBmp);
        recycleBmp(mOptAmRightBmp);
        recycleBmp(mOptAmBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mHourShadowBitmap);
        recycleBmp(mMinuteShadowBitmap);
        recycleBmp(mSecondShadowBitmap);

        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mDatePaint != null) {
            mDatePaint = null;
        }
        if (mInfoTextPaint != null) {
            mInfoTextPaint = null;
        }
    }

    @Override
    public void drawPeekView(Canvas canvas, int centerX, int centerY, int radius) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int centerX, int centerY, int radius) {

    }

    /**
     * Builds tap targets in this order: the date label, then one square per slot (left, right,
     * third), then the month label when mInfoNum is 0 or 2. The date box is 70 dp wide and centred
     * on the background; it starts 5 dp above DATE_TOP_MARGIN and is 27 dp tall. Slot squares
     * reuse the corners drawOptions stored on its last pass.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();
        int date_width = dp2px(mContext, 70);
        list.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - date_width / 2,
                dp2px(mContext, DATE_TOP_MARGIN - 5), date_width, dp2px(mContext, 17) + dp2px(mContext, 10)));
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                // The i-th provider key maps to the i-th slot. A slot without complication data
                // gets no tap action.
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }

        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, getSlotTapAction(2)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        // Month box: 100 dp wide, centred, at MONTH_TOP_MARGIN, with a height of 1.25 times 17 dp,
        // the text size, cast down to an int.
        if (mInfoNum == 0 || mInfoNum == 2) {
            int month_width = dp2px(mContext, 100);
            list.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - month_width / 2,
                    dp2px(mContext, MONTH_TOP_MARGIN), month_width , (int)(dp2px(mContext,17) * 1.25F)));
        }

        return list;
    }

    /**
     * Runs the minute loop and the delayed refresh; returning true marks every message as handled.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Redraws the first time-zone slot, then, while visible, schedules the next run at
                // the next whole minute. Example: at 45 250 ms into a minute, 60000 - 45250 =
                // 14750 ms until the next run.
                case MSG_UPDATE_SECOND_TIME:
                    if (mOpt1.equals(INFO_TIME_ZONE)) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                        setAmOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals(INFO_TIME_ZONE)) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                        setAmOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals(INFO_TIME_ZONE)) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                        setAmOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Square hit box of side mInfoLength for a complication slot. Its type is left UNKNOWN and it
     * carries the slot's tap action, which may be null for a slot without data.
     */
    private ItemRectInfo createItemRectInfo(int itemLeft, int itemTop, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(itemLeft, itemTop, itemLeft + mInfoLength, itemTop + mInfoLength);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Square hit box whose type comes from mapping the option string; no tap action is set.
     */
    private ItemRectInfo createItemRectInfo(int itemLeft, int itemTop, String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(itemLeft, itemTop, itemLeft + mInfoLength, itemTop + mInfoLength);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Centres weekday plus day number as one group on a shared baseline 17 dp below
     * DATE_TOP_MARGIN. Example at 1 px per dp on a 400 px canvas: weekday 60 px and day 20 px give
     * 60+20+7 = 87, so the weekday starts at 200-43 = 157 and the day at 157+60+7 = 224.
     */
    private void drawDate(Canvas canvas) {
        int date_top = dp2px(mContext, DATE_TOP_MARGIN + 17);

        Rect dateRect = new Rect();
        String datestr = TimeUtils.getWeek(mContext).toUpperCase();
        mDatePaint.getTextBounds(datestr, 0, datestr.length(), dateRect);

        Rect dayRect = new Rect();
        // The day number is built from its two digits, taken separately from TimeUtils.getDay().
        String day = String.valueOf(TimeUtils.getDay().getLeft_date())+String.valueOf(TimeUtils.getDay().getRight_date());
        mDatePaint.getTextBounds(day, 0, day.length(), dayRect);

        int total_length = dateRect.width() + dayRect.width() + dp2px(mContext, DATE_MID_MARGIN);
        int add_left = canvas.getWidth() / 2 - total_length / 2;
        canvas.drawText(datestr, add_left, date_top, mDatePaint);

        int add_left2 = add_left + dateRect.width() + dp2px(mContext, DATE_MID_MARGIN);
        canvas.drawText(day, add_left2, date_top, mDatePaint);
    }

    /**
     * Draw order sets the layering: date, slots (skipped in screenshot mode), shadows, hands, then
     * the centre cap last so it covers the hand pivots. The second hand and its shadow appear only
     * outside ambient. All hands rotate about the canvas centre.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int canvas_width = canvas.getWidth(), canvas_height = canvas.getHeight();
        drawDate(canvas);

        float left = canvas_width / 2.0F, top = canvas_height / 2.0F;
        float move_left = left - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float move_top = top - mInteractiveMovementPointerBitmap.getHeight() / 2;
        if (!getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }
        if (!mAmbient) {
            drawPointerShadow(canvas, mSecondShadowBitmap, TimeUtils.getSecRot(), left, top, dp2px(mContext, 3), null);
        }
        drawPointerShadow(canvas, mHourShadowBitmap, TimeUtils.getHrRot(), left, top, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mMinuteShadowBitmap, TimeUtils.getMinRot(), left, top, dp2px(mContext, 3), null);

        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), left, top);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), left, top);
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), left, top);
        }

        canvas.drawBitmap(mInteractiveMovementPointerBitmap, move_left, move_top, null);
    }

    /**
     * Full month name, upper-cased and centred horizontally, with its baseline 17 dp below
     * MONTH_TOP_MARGIN.
     */
    private void drawMonth(Canvas canvas) {
        int month_top = dp2px(mContext, MONTH_TOP_MARGIN + 17);
        Rect dateRect = new Rect();
        String datestr = TimeUtils.getMonthFull().toUpperCase();
        mDatePaint.getTextBounds(datestr, 0, datestr.length(), dateRect);
        int add_left = canvas.getWidth() / 2 - dateRect.width() / 2;
        canvas.drawText(datestr, add_left, month_top, mDatePaint);
    }

    /**
     * Maps slot index 1, 2, 3 to the left, right and bottom ambient fields; any other index is
     * ignored. setOptBmp below does the same for the interactive fields.
     */
    private void setAmOptBmp(int index, Bitmap bmp) {
        if (index == 1) {
            mOptAmLeftBmp = bmp;
        } else if (index == 2) {
            mOptAmRightBmp = bmp;
        } else if (index == 3) {
            mOptAmBottomBmp = bmp;
        }
    }

    private void setOptBmp(int index, Bitmap bmp) {
        if (index == 1) {
            mOptLeftBmp = bmp;
        } else if (index == 2) {
            mOptRightBmp = bmp;
        } else if (index == 3) {
            mOptBottomBmp = bmp;
        }
    }

    /**
     * Draws the slot frame overlay for the current count, then each slot bitmap, and stores each
     * slot's corner for getItemsInfo. With one slot, a single circle is centred at
     * CIRCLE_TOP_MARGIN. With two or three, the side circles sit CIRCLE_LEFT_MARGIN in from each
     * edge and move 3 dp further out in ambient. Any other count draws only the month.
     */
    private void drawOptions(Canvas canvas) {
        if (mInfoNum == 1) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackground1Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBackground1Bitmap, 0, 0, null);
            }
            float circle_top = dp2px(mContext, CIRCLE_TOP_MARGIN);
            int circle_left = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;

            canvas.drawBitmap(mOptLeftBmp, circle_left, circle_top, null);
            mOptLeft_left = circle_left;
            mOptLeft_top = (int)circle_top;
        } else if (mInfoNum == 2) {
            drawMonth(canvas);
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackground2Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBackground2Bitmap, 0, 0, null);
            }
            // Vertical centre of the side circles, derived from the canvas width, then lowered 6
            // dp. Example at 1 px per dp, 400 px wide, mInfoLength 78: 200 - 39 + 6 = 167.
            float circle_top = canvas.getWidth() / 2 - mInfoLength / 2 + dp2px(mContext, 6);
            int circle_left1 = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            int circle_right = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN) - mInfoLength;

            if (mAmbient) {
                circle_left1 -= dp2px(mContext, 3);
                circle_right += dp2px(mContext, 3);
            }

            canvas.drawBitmap(mOptLeftBmp, circle_left1, circle_top, null);
            mOptLeft_left = circle_left1;
            mOptLeft_top = (int)circle_top;
            canvas.drawBitmap(mOptRightBmp, circle_right, circle_top, null);
            mOptRight_left = circle_right;
            mOptRight_top = (int)circle_top;
        } else if (mInfoNum == 3) {
            if (mAmbient) {
                canvas.drawBitmap(mAmInfoBackground3Bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfoBackground3Bitmap, 0, 0, null);
            }
            float circle_top2 = canvas.getWidth() / 2 - mInfoLength / 2 + dp2px(mContext, 6);
            float circle_top3 = dp2px(mContext, CIRCLE_TOP_MARGIN);
            int circle_left1 = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            int circle_right = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN) - mInfoLength;

            if (mAmbient) {
                circle_left1 -= dp2px(mContext, 3);
                circle_right += dp2px(mContext, 3);
            }

            // Computed from the canvas height but used as the third circle's x position, together
            // with the CIRCLE_TOP_MARGIN row.
            int circle_bottom = canvas.getHeight() / 2 - mInfoLength / 2;

            canvas.drawBitmap(mOptLeftBmp, circle_left1, circle_top2, null);
            mOptLeft_left = circle_left1;
            mOptLeft_top = (int)circle_top2;
            canvas.drawBitmap(mOptRightBmp, circle_right, circle_top2, null);
            mOptRight_left = circle_right;
            mOptRight_top = (int)circle_top2;
            canvas.drawBitmap(mOptBottomBmp, circle_bottom, circle_top3, null);
            mOptTop_left = circle_bottom;
            mOptTop_top = (int)circle_top3;
        } else {
            drawMonth(canvas);
        }
    }

    /**
     * Picks the renderer by option: the second time zone gets a live mini clock, air pollution
     * gets the PM-icon layout with a separate ambient version, and everything else goes through
     * the slot-aware icon renderer. Each branch renders two separate bitmaps, one for each mode.
     */
    private void refreshBitmapsDetail(String option, int index) {
        String icon = getIconFromOption(option);
        String value = getValueFromOption(option);
        if (INFO_TIME_ZONE.equals(option)) {
            setOptBmp(index, getTimeZoneInfoBitmap());
            setAmOptBmp(index, getTimeZoneInfoBitmap());
        } else if (INFO_AIR_POLLUTION.equals(option)) {
            setOptBmp(index, getAirIconInfoBmp(icon, value));
            setAmOptBmp(index, getAmAirIconInfoBmp(icon, value));
        } else {
            setOptBmp(index, getIconInfoBmp(index,icon, value));
            setAmOptBmp(index, getIconInfoBmp(index,icon, value));
        }
    }

    /**
     * Renders a mini clock for mTimeZoneStr into a new ARGB_4444 square. The AM/PM label's
     * baseline sits 8 dp above centre and the zone's short name (given a limit of 6) 22 dp below,
     * with the small hands and cap on top. The draw filter adds anti-alias, bitmap filtering and
     * dither to every paint used on this canvas.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int centerX = mInfoLength / 2;
        int centerY = mInfoLength / 2;

        float fontStartY = centerX + dp2px(mContext, 22);
        String shortName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        canvas.drawText(shortName, centerX, fontStartY, mInfoTextPaint);
        float amStartY = centerX - dp2px(mContext, 8);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), centerX, amStartY, mInfoTextPaint);

        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        canvas.drawBitmap(mLittleMovementPointerBitmap, centerX - mLittleMovementPointerBitmap.getWidth() / 2,
                centerY - mLittleMovementPointerBitmap.getHeight() / 2, null);
        return bmp;
    }

    /**
     * When getIsSupportWear20Feature is false, falls back to the plain icon-and-value layout.
     * Otherwise it looks up drawing info for slot index-1. A missing slot, missing complication
     * data, or a provider type matching neither branch yields a blank ICON_SIZE-square bitmap,
     * smaller than a slot.
     */
    private Bitmap getIconInfoBmp(int index, String icon, String value) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoBmp(icon, value);
        }
        if(mDrawingInfoArrayList.size()>(index-1)){
            ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(index-1);
            ComplicationData data = getComplicationData().get(mDrawingInfoArrayList.get(index-1).getComplicationId());
            if (data == null) {
                return Bitmap.createBitmap(dp2px(mContext,ICON_SIZE), dp2px(mContext,ICON_SIZE), Bitmap.Config.ARGB_4444);
            }
            if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                return getNonAsusBitmap(index-1);
            } else if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                // For this provider type, the icon comes from the provider's label name and the
                // text from the first line of the complication data.
                return getIconInfoBmp(getIconFromProviderLabelName(drawingInfo.getProviderLabelName(),mContext),
                        WidgetData.getWidgetData(data,mContext).getFirstLineString());
            }
        }
        return Bitmap.createBitmap(dp2px(mContext,ICON_SIZE), dp2px(mContext,ICON_SIZE), Bitmap.Config.ARGB_4444);
    }

    /**
     * Ambient version of the air layout: identical positions, but draws mAmPmIcon instead of
     * mPmIcon. Width still comes from mPmIcon.
     */
    private Bitmap getAmAirIconInfoBmp(String icon, String value) {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        // Icon baseline 36 dp down; the value baseline below is 11+4+25+17 = 57 dp down the slot.
        float iconStartY = dp2px(mContext, INFO_TOP_MARGIN + 25);

        canvas.drawText(icon, mInfoLength / 2, iconStartY, mIconPaint);

        float valueStartY = dp2px(mContext, INFO_TOP_MARGIN + INFO_MID_MARGIN + 25 + 17);

        int add_left = mInfoLength / 2;
        // When a reading is present and the icon is enabled, the PM icon and the value are centred
        // together as a pair. Example: centre 39, text 30 and icon 16 wide give total 46, so the
        // icon starts at 39-23 = 16. The centre-aligned text is then drawn at 16+23+8 = 47,
        // spanning 32 to 62, right after the icon.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect airRect = new Rect();
            mInfoTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), airRect);

            int total_length = airRect.width() + mPmIcon.getWidth();
            int left = add_left - total_length / 2;

            // Vertically centres the icon against the text, treating the text height as 0.75 of
            // INFO_TEXT_SIZE dp above the baseline.
            float pm_icon_top = valueStartY - (mAmPmIcon.getHeight() + dp2px(mContext, INFO_TEXT_SIZE) * 0.75f) / 2;
            canvas.drawBitmap(mAmPmIcon, left, pm_icon_top, null);

            add_left = left + total_length / 2 + mPmIcon.getWidth() / 2;
        }
        canvas.drawText(value, add_left, valueStartY, mInfoTextPaint);

        return bmp;
    }

    /**
     * Interactive air-pollution slot: glyph icon on top, then the value, optionally preceded by
     * mPmIcon. The layout math matches getAmAirIconInfoBmp.
     */
    private Bitmap getAirIconInfoBmp(String icon, String value) {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        float iconStartY = dp2px(mContext, INFO_TOP_MARGIN + 25);
        canvas.drawText(icon, mInfoLength / 2, iconStartY, mIconPaint);
        float valueStartY = dp2px(mContext, INFO_TOP_MARGIN + INFO_MID_MARGIN + 25 + 17);
        int add_left = mInfoLength / 2;
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect airRect = new Rect();
            mInfoTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), airRect);

            int total_length = airRect.width() + mPmIcon.getWidth();
            int left = add_left - total_length / 2;

            float pm_icon_top = valueStartY - (mAmPmIcon.getHeight() + dp2px(mContext, INFO_TEXT_SIZE) * 0.75f) / 2;
            canvas.drawBitmap(mPmIcon, left, pm_icon_top, null);

            add_left = left + total_length / 2 + mPmIcon.getWidth() / 2;
        }
        canvas.drawText(value, add_left, valueStartY, mInfoTextPaint);

        return bmp;
    }

    /**
     * Plain slot: the icon glyph is centred at 36 dp, and the value goes to drawSingleInfo centred
     * at mInfoLength/2 on a 57 dp baseline. drawSingleInfo also receives mInfoLength minus 20 dp
     * and 17.
     */
    private Bitmap getIconInfoBmp(String icon, String value) {
        Bitmap bmp = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        float iconStartY = dp2px(mContext, INFO_TOP_MARGIN + 25);

        canvas.drawText(icon, mInfoLength / 2, iconStartY, mIconPaint);

        int valueStartY = dp2px(mContext, INFO_TOP_MARGIN + INFO_MID_MARGIN + 25 + 17);
        drawSingleInfo(canvas, value, mInfoLength / 2, valueStartY, mInfoLength - dp2px(mContext, 20), 17,mInfoTextPaint);

        return bmp;
    }
}

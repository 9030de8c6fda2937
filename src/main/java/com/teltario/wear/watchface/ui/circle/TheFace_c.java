/*
 * Draws a circular analog watch face whose hour hand swaps between two bitmaps on a timed blink,
 * with a date line and up to three info slots placed around the dial. init loads the bitmaps and
 * paints, starts the blink loop and sets up per-slot complication paints, then hands over to the
 * base class. Each draw pass paints a background, then the hands through drawTimePointer, which
 * ends by drawing the date and slots through drawInteractiveInfo. A Handler toggles the
 * mShowOpenEye flag that drawTimePointer reads, and visibility and ambient changes stop or restart
 * that loop. getItemsInfo builds tap rectangles at the places the slots are drawn, and unInit
 * releases the handler, bitmaps and paints.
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
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class TheFace_c extends WatchFaceModuleBase {
    private static final String TAG = "TheFace";

    private Paint mIconPaint;
    private Paint mInfoPaint;
    private Paint mDatePaint;

    private static final int THEME_COUNT = 2;

    // General
    private static final int TEXT_INFO_ICON_SIZE = 20;
    /**
     * Amount, passed through dp2px, by which drawInformation raises the second-time-zone line
     * above the baseline the other slot content uses.
     */
    private static final int TIME_ZONE_TOP_MARGIN = 6;

    private static final int Icon_size = 19, Text_size = 19, Date_size = 18;
    /**
     * info1_left_margin is the inset from the left and right edges for the date, slot 1 and slot
     * 3, info2_top_margin is the top of slot 2, and info_mid_margin is added to measured widths,
     * so it narrows them by one unit.
     */
    private static final int info_mid_margin = -1, info1_left_margin = 2, info2_top_margin = 242;
    /**
     * date_top_margin is the top of the row shared by the date, slot 1 and slot 3, and
     * date_mid_margin is the gap between the month and the day digits.
     */
    private static final int date_top_margin = 120, date_mid_margin = 5;

    private static final int INFO_DATA_MARGIN_TOP = 0;
    /**
     * Width and height of each complication bitmap and of each tap rect built by the
     * three-argument createItemRectInfo, so the drawn area and the touch area are the same size.
     */
    private static final int CIRCLE_WIDTH = 150;
    private static final int CIRCLE_HEIGHT = 50;

    // Eye
    private static final int MSG_UPDATE_EYE = 1;
    /**
     * Intervals in milliseconds; the open hour bitmap is shown for most of each OPEN_EYE_DURATION
     * window and the closed one for about CLOSE_EYE_DURATION.
     */
    private static final int OPEN_EYE_DURATION = 5000;
    private static final int CLOSE_EYE_DURATION = 250;
    /**
     * Static, so this flag is shared by every instance of the class rather than held per face;
     * drawTimePointer reads it to choose the hour bitmap.
     */
    private static boolean mShowOpenEye = true;

    // Background
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;

    // Handler
    private final Handler mUpdateEyeHandler = new Handler(new MyHandlerCallback());
    /**
     * mHour1Bitmap is used in ambient mode and while the eye is open, and mHour2Bitmap only in
     * interactive mode while it is closed.
     */
    private Bitmap mHour1Bitmap;
    private Bitmap mHour2Bitmap;
    private Bitmap mMinuteBitmap;
    private Bitmap mSecondBitmap;


    /**
     * Drives the blink: each MSG_UPDATE_EYE flips the flag and reschedules itself, so the loop
     * runs until a caller removes the pending message.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_EYE:
                    mShowOpenEye = !mShowOpenEye;
                    long timeMs = System.currentTimeMillis();
                    // Delays run to the next wall-clock multiple, not for a fixed span. If the
                    // flag turns false at 12,350,003 ms, the delay is 250 - 3 = 247, so it closes
                    // until 12,350,250; the flag then turns true and 5000 - 250 = 4750 ms of open
                    // eye follows, ending on the 12,355,000 boundary.
                    long delayMs = mShowOpenEye ? (OPEN_EYE_DURATION - (timeMs % OPEN_EYE_DURATION))
                        : (CLOSE_EYE_DURATION - (timeMs % CLOSE_EYE_DURATION));
                    // Clearing first keeps at most one MSG_UPDATE_EYE pending, so the blink cannot
                    // speed up through duplicate chains.
                    mUpdateEyeHandler.removeMessages(MSG_UPDATE_EYE);
                    mUpdateEyeHandler.sendEmptyMessageDelayed(MSG_UPDATE_EYE, delayMs);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Builds one white, centred paint per slot reported by ConstValue.getTotalSlotNumber(mId), and
     * sets the layout sizes used for complication bitmaps.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintArrayList = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> paintList = new ArrayList<Paint>();

        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint iconPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE,
                Color.parseColor("#ffffff"),
                    Paint.Align.CENTER);
            // SRC_IN with the paint's own white keeps each source pixel's alpha but replaces its
            // colour, so icon bitmaps drawn with this paint come out white.
            iconPaint.setColorFilter(new PorterDuffColorFilter(iconPaint.getColor(),
                PorterDuff.Mode.SRC_IN));
            paintList.add(iconPaint);
        }

        // All slot paints go into one inner list, so the outer list passed to setPaintList always
        // has exactly one element.
        paintArrayList.add(paintList);
        // bind paint list
        mNonAsusWidgetUIInfo
            .setPaintList(paintArrayList);

        //bind alignment
        mNonAsusWidgetUIInfo
            .setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);

        // These sizes use the same CIRCLE_WIDTH and CIRCLE_HEIGHT as the complication tap rects;
        // changing one set without the other misaligns touches.
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_HEIGHT));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, Icon_size));
    }

    @Override
    public void init(boolean isInit, String settingIntent) {
        // Bitmaps and paints must exist before drawing or getItemsInfo runs, because those methods
        // use them without null checks.
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");

        mHour1Bitmap = readBitMap("asus_watch_Pointer_hour_1");// circle TF
        mHour2Bitmap = readBitMap("asus_watch_Pointer_hour_2");// circle TF
        mMinuteBitmap = readBitMap("asus_watch_Pointer_minute");
        mSecondBitmap = readBitMap("asus_watch_Pointer_second");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getDuncanIconTypeface(), Icon_size,
                Color.WHITE, Paint.Align.LEFT);
        mInfoPaint = newPaint(Typeface.create("sans-serif",Typeface.NORMAL), Text_size,
                Color.WHITE, Paint.Align.LEFT);
        mDatePaint = newPaint(Typeface.create("sans-serif",Typeface.NORMAL), Text_size,
                Color.WHITE, Paint.Align.LEFT);
        startBlinkAnim();
        initComplication();
        // The base init is called last, so any base-class work it starts finds the bitmaps, paints
        // and slot paints already set.
        super.init(isInit, settingIntent);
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

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    /**
     * Adds the tap rect over the date row: it starts at the left inset less 3 units, and it is as
     * wide as the measured date text plus 6 units, from the date top down by Text_size.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> itemRectInfoArrayList) {
        int sx = dp2px(mContext, info1_left_margin);
        int sy = dp2px(mContext, date_top_margin);
        int left_repair = dp2px(mContext, 3);
        int right_repair = dp2px(mContext, 6);

        String date = TimeUtils.getMonth(mContext).toUpperCase()
                + String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        mDatePaint.setTextSize(dp2px(mContext, Text_size));
        Rect bounds = new Rect();
        mDatePaint.getTextBounds(date, 0, date.length(), bounds);
        // The width is measured at Text_size on the combined month and day string with no gap, and
        // info_mid_margin trims one unit from it.
        int dwidth = bounds.width() + dp2px(mContext, info_mid_margin);

        itemRectInfoArrayList.add(createItemRectInfo(sx - left_repair, sy, sx + dwidth + right_repair,
            sy + dp2px(mContext, Text_size), "calendar_event_num", false));
    }

    /**
     * With expand set, the rect grows 5 dp2px units left, right and down but keeps its top; at a
     * factor of 2, left 100, right 200, bottom 50 become 90, 210 and 60.
     */
    private ItemRectInfo createItemRectInfo(float left, float top, float right, float bottom,
        String opt,
        boolean expand) {
        ItemRectInfo item = new ItemRectInfo();
        if (expand) {
            item.rect = new Rect((int) left - dp2px(mContext, 5), (int) top, (int) right + dp2px(
                    mContext, 5), (int) bottom + dp2px(mContext, 5));
        } else {
            item.rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        }

        item.type = ItemRectInfo.option2ItemType(opt);
        return item;
    }


    /**
     * A fixed-size rect anchored at its top-left, typed UNKNOWN and carrying the complication's
     * tap action, which may be null.
     */
    private ItemRectInfo createItemRectInfo(int sx, int sy, PendingIntent tapAction) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect(sx, sy, sx + dp2px(mContext, CIRCLE_WIDTH), sy + dp2px(mContext, CIRCLE_HEIGHT));
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = tapAction;
        return item;
    }

    /**
     * Returns null when the slot has no complication data yet, so a rect can still be created
     * before data arrives.
     */
    private PendingIntent getTapAction(ComplicationData data) {
        return data != null ? data.getTapAction() : null;
    }

    /**
     * Width of a slot's content as getLinInfoWidth measures it; the second-time-zone option is
     * trimmed by 3 units to match its tighter drawn layout.
     */
    private int getInfoWidth(String opt) {
        int width = (int) getLinInfoWidth(opt, mInfoPaint, Text_size, info_mid_margin);
        if (opt.equals("Second time zone")) {
            return width - dp2px(mContext, 3);
        }
        return width;
    }

    /**
     * Draws the month, in upper case, at the left inset on the baseline date_top_margin +
     * Text_size. The day digits follow the month's measured width plus date_mid_margin, with both
     * drawn at Date_size.
     */
    private void drawDate(Canvas canvas) {
        int sy = dp2px(mContext, date_top_margin + Text_size);
        int sx = dp2px(mContext, info1_left_margin);
        mDatePaint.setTextSize(dp2px(mContext, Date_size));
        Rect bounds = new Rect();

        String month = TimeUtils.getMonth(mContext).toUpperCase();
        mDatePaint.getTextBounds(month, 0, month.length(), bounds);
        String day = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        canvas.drawText(month, sx, sy, mDatePaint);
        int m = dp2px(mContext, date_mid_margin);
        canvas.drawText(day, sx + bounds.width() + m, sy, mDatePaint);
    }

    /**
     * Draws one slot at baseline sy with its icon at sx. slot_index is 1-based and is turned into
     * a zero-based index for base-class lookups. left is the text column, Icon_size - 1 units to
     * the right of the icon.
     */
    private void drawInformation(int slot_index, String opt, float sx, float sy, Canvas canvas) {
        mInfoPaint.setTextSize(dp2px(mContext, Text_size));
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        float left = sx + dp2px(mContext, Icon_size - 1);
        String icon = getIconFromOption(opt);
        String info = getValueFromOption(opt);
        // The second-time-zone slot is drawn as three parts on one raised baseline: the icon
        // string in the info paint, the value after the icon's width, then the am/pm string in the
        // icon paint after the value's width.
        if (opt.equals("Second time zone")) {
            String am = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            Rect bounds = new Rect();
            float y_reset = sy - dp2px(mContext, TIME_ZONE_TOP_MARGIN);
            mInfoPaint.getTextBounds(icon, 0, icon.length(), bounds);
            canvas.drawText(icon, sx, y_reset, mInfoPaint);
            float right = sx + bounds.width() + dp2px(mContext, info_mid_margin);
            canvas.drawText(info, right, y_reset, mInfoPaint);
            mInfoPaint.getTextBounds(info, 0, info.length(), bounds);
            right += bounds.width();
            canvas.drawText(am, right, y_reset, mIconPaint);

            // These two calls restore both paints to Icon_size after this branch.
            mInfoPaint.setTextSize(dp2px(mContext, Icon_size));
            mIconPaint.setTextSize(dp2px(mContext, Icon_size));

        } else if (opt.equals("air_pollution")) {
            canvas.drawText(icon, sx, sy, mIconPaint);
            // The air bitmap is drawn only when the value is not the "-/-" placeholder and
            // ImageUtils.isAirIconEnable is set. Its top sits Icon_size - 5 units above the
            // baseline, and the text then shifts right by the bitmap's width.
            if (!info.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
                Bitmap airIcon = mAmbient ? mAmPmIcon : mPmIcon;
                canvas.drawBitmap(airIcon, left, sy - dp2px(mContext, Icon_size - 5), null);
                left += mAmPmIcon.getWidth();
            }
            canvas.drawText(info, left, sy, mInfoPaint);
        } else if (getIsSupportWear20Feature()) {
            // For a slot that does not pass checkIsNonAsusWidget, the base class's icon and text
            // strings for the zero-based slot are drawn. Otherwise the slot's complication bitmap
            // is drawn.
            if (!checkIsNonAsusWidget(slot_index)) {
                String iconStr = getAsusIconString(slot_index - 1);
                String textStr = getAsusInfoString(slot_index - 1);
                canvas.drawText(iconStr, sx, sy, mIconPaint);
                canvas.drawText(textStr, left, sy, mInfoPaint);
            } else {
                // circle case
                if (slot_index == 1) {
                    // These offsets are raw pixels, not passed through dp2px, and differ per slot
                    // (107, 83 or 77 left; 50 up) to place each bitmap relative to its text
                    // anchor.
                    canvas.drawBitmap(getNonAsusBitmap(slot_index - 1), sx - 107, sy - 50, mIconPaint);
                } else if (slot_index == 2) {
                    canvas.drawBitmap(getNonAsusBitmap(slot_index - 1), sx - 83, sy - 50, mIconPaint);
                } else {
                    canvas.drawBitmap(getNonAsusBitmap(slot_index - 1), sx - 77, sy - 50, mIconPaint);
                }
            }
        } else {
            canvas.drawText(icon, sx, sy, mIconPaint);
            canvas.drawText(info, left, sy, mInfoPaint);
        }
    }

    /**
     * Restarts the loop from the open state and waits to the next 5000 ms boundary; at 12,345,678
     * ms that is 5000 - 678 = 4322 ms.
     */
    private void startBlinkAnim() {
        mShowOpenEye = true;
        long timeMs = System.currentTimeMillis();
        long delayMs = OPEN_EYE_DURATION - (timeMs % OPEN_EYE_DURATION);
        mUpdateEyeHandler.removeMessages(MSG_UPDATE_EYE);
        mUpdateEyeHandler.sendEmptyMessageDelayed(MSG_UPDATE_EYE, delayMs);
    }

    private void drawTimePointer(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;

        // The second hand is skipped in ambient mode, and the hour hand is drawn last so it sits
        // above the minute and second hands.
        if (!mAmbient) {
            drawPointer(canvas, mSecondBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
        drawPointer(canvas, mMinuteBitmap, TimeUtils.getMinRot(), centerX, centerY);
        // Ambient mode always shows the open bitmap, since the blink loop is stopped there.
        drawPointer(canvas, mAmbient ? mHour1Bitmap : (mShowOpenEye ? mHour1Bitmap : mHour2Bitmap),
                TimeUtils.getHrRot(), centerX, centerY);

        drawInteractiveInfo(canvas);
    }

    private void drawInteractiveInfo(Canvas canvas) {
        float width = canvas.getWidth();
        mInfoPaint.setTextSize(dp2px(mContext, Text_size));
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));

        // With three slots the date is not drawn, because slot 3 takes the date's place at the
        // left inset on the same baseline.
        if (!getIsScreenShotModeEnabled() && mInfoNum != 3) {
            drawDate(canvas);
        }

        if (!getIsScreenShotModeEnabled()) {
            // Slot 1 is right-aligned to the right inset on the date baseline. Slot 2 is centred
            // horizontally on baseline info2_top_margin + Text_size + info1_left_margin - 2, i.e.
            // 242 + 19 + 2 - 2 = 261 units. Other counts draw only the date.
            if (mInfoNum == 2) {
                float sx, sy;
                sx = width - dp2px(mContext, info1_left_margin) - getInfoWidth(mOpt1);
                sy = dp2px(mContext, date_top_margin + Text_size);
                drawInformation(1, mOpt1, sx, sy, canvas);
                sx = width / 2 - getInfoWidth(mOpt2) / 2;
                sy = dp2px(mContext, info2_top_margin + Text_size + info1_left_margin - 2);
                drawInformation(2, mOpt2, sx, sy, canvas);
            } else if (mInfoNum == 1) {
                float sx, sy;
                sx = width - dp2px(mContext, info1_left_margin) - getInfoWidth(mOpt1);
                sy = dp2px(mContext, date_top_margin + Text_size);
                drawInformation(1, mOpt1, sx, sy, canvas);
            } else if (mInfoNum == 3) {
                float sx, sy;
                sx = width - dp2px(mContext, info1_left_margin) - getInfoWidth(mOpt1);
                sy = dp2px(mContext, date_top_margin + Text_size);
                drawInformation(1, mOpt1, sx, sy, canvas);
                sx = width / 2 - getInfoWidth(mOpt2) / 2;
                sy = dp2px(mContext, info2_top_margin + Text_size + info1_left_margin - 2);
                drawInformation(2, mOpt2, sx, sy, canvas);
                sx = dp2px(mContext, info1_left_margin);
                sy = dp2px(mContext, date_top_margin + Text_size);
                drawInformation(3, mOpt3, sx, sy, canvas);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // The blink runs only while visible; hiding removes the pending toggle so the handler
        // stops.
        if (visible) {
            startBlinkAnim();
        } else {
            mUpdateEyeHandler.removeMessages(MSG_UPDATE_EYE);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        Log.d(TAG, "onAmbientModeChanged " + ambient);
        super.onAmbientModeChanged(ambient);
        // On low-bit ambient screens anti-aliasing is turned off in ambient mode and back on
        // otherwise, for all three text paints.
        if (this.mLowBitAmbient) {
            boolean antiAlias = !ambient;
            mIconPaint.setAntiAlias(antiAlias);
            mInfoPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
        }
        // The choice uses mAmbient as it stands after the base call, not the ambient argument.
        if (!mAmbient) {
            startBlinkAnim();
        } else {
            mUpdateEyeHandler.removeMessages(MSG_UPDATE_EYE);
        }
    }

    @Override
    public void drawPeekView(Canvas canvas, int sx, int sy, int width) {

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient frames use the separate ambient background and share drawTimePointer with the
        // interactive path.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawTimePointer(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int sx, int sy, int width) {

    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, and the background bitmap then covers the full canvas from
        // the origin.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawTimePointer(canvas);
    }

    @Override
    public int getFreshTime() {
        return 100;
    }

    /**
     * Mirrors the slot layout of drawInteractiveInfo, but the rects are placed at the row top
     * (date_top_margin or info2_top_margin) and sized against the background bitmap's width
     * instead of the canvas. Provider key index i is used for slot i + 1.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfoArrayList = new ArrayList<>();
        if (mInfoNum == 2) {
            float sx, sy;
            addCalendarRelated(itemRectInfoArrayList);
            sx = mBackgroundBitmap.getWidth() - dp2px(mContext, info1_left_margin)
                            - getInfoWidth(mOpt1);
            sy = dp2px(mContext, date_top_margin);

            if (getIsSupportWear20Feature()) {
                // On the Wear 2.0 path each slot gets a fixed 150x50 dp rect carrying the
                // complication's tap action. The provider key at index i is taken as slot i + 1,
                // and a slot whose complication data has not arrived gets a null tap action.
                itemRectInfoArrayList.add(createItemRectInfo((int) sx, (int) sy,
                        getTapAction(getComplicationData().get(getProviderInfo().keyAt(0)))));

            } else {
                itemRectInfoArrayList
                        .add(createItemRectInfo(sx, sy, sx + getInfoWidth(mOpt1),
                                        sy + dp2px(mContext, Icon_size),
                                   mOpt1, true));
            }

            sx = mBackgroundBitmap.getWidth() / 2 - getInfoWidth(mOpt2) / 2;
            sy = dp2px(mContext, info2_top_margin);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(createItemRectInfo((int) sx, (int) sy,
                        getTapAction(getComplicationData().get(getProviderInfo().keyAt(1)))));
            } else {
                itemRectInfoArrayList.add(createItemRectInfo(sx, sy,
                        sx + getInfoWidth(mOpt2),
                        sy + dp2px(mContext, Icon_size),
                        mOpt2, true));
            }
        } else if (mInfoNum == 1) {
            float sx, sy;
            addCalendarRelated(itemRectInfoArrayList);
            sx = mBackgroundBitmap.getWidth() - dp2px(mContext, info1_left_margin)
                        - getInfoWidth(mOpt1);
            sy = dp2px(
                    mContext,
                    date_top_margin);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(createItemRectInfo((int) sx, (int) sy,
                        getTapAction(getComplicationData().get(getProviderInfo().keyAt(0)))));
            } else {
                itemRectInfoArrayList.add(createItemRectInfo(sx, sy,
                        sx + getInfoWidth(mOpt1),
                        sy + dp2px(mContext, Icon_size),
                        mOpt1, true));
            }

        } else if (mInfoNum == 3) {
            float sx, sy;
            sx = mBackgroundBitmap.getWidth() - dp2px(mContext, info1_left_margin)
                    - getInfoWidth(mOpt1);
            sy = dp2px(
                    mContext,
                    date_top_margin);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(createItemRectInfo((int) sx, (int) sy,
                        getTapAction(getComplicationData().get(getProviderInfo().keyAt(0)))));
            } else {
                itemRectInfoArrayList.add(createItemRectInfo(sx, sy,
                        sx + getInfoWidth(mOpt1),
                        sy + dp2px(mContext, Icon_size),
                        mOpt1, true));
            }

            sx = mBackgroundBitmap.getWidth() / 2 - getInfoWidth(mOpt2) / 2;
            sy = dp2px(mContext, info2_top_margin);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(createItemRectInfo((int) sx, (int) sy,
                        getTapAction(getComplicationData().get(getProviderInfo().keyAt(1)))));
            } else {
                itemRectInfoArrayList.add(createItemRectInfo(sx, sy,
                        sx + getInfoWidth(mOpt2),
                        sy + dp2px(mContext, Icon_size),
                        mOpt2, true));
            }

            sx = dp2px(mContext, info1_left_margin);
            sy = dp2px(
                    mContext,
                    date_top_margin);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(createItemRectInfo((int) sx, (int) sy,
                        getTapAction(getComplicationData().get(getProviderInfo().keyAt(2)))));
            } else {
                itemRectInfoArrayList.add(createItemRectInfo(sx, sy,
                        sx + getInfoWidth(mOpt3),
                        sy + dp2px(mContext, Icon_size),
                        mOpt3, true));
            }
        } else {
            // Any count other than 1, 2 or 3 yields only the date rect, and with three slots no
            // date rect is added.
            addCalendarRelated(itemRectInfoArrayList);
        }
        return itemRectInfoArrayList;
    }

    @Override
    public void unInit() {
        // A null token removes every pending callback and message, stopping the blink loop.
        mUpdateEyeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mMinuteBitmap);
        recycleBmp(mHour1Bitmap);
        recycleBmp(mHour2Bitmap);
        recycleBmp(mSecondBitmap);
        recycleBmp(mAmBackgroundBitmap);
        // The paints are nulled and the bitmaps recycled, so init must run again before any draw
        // or getItemsInfo call.
        mIconPaint = null;
        mInfoPaint = null;
        mDatePaint = null;
    }

    /**
     * slot is 1-based. The result is true only when a drawing-info entry exists at slot - 1,
     * complication data is present for its id, and its provider type equals the ProviderType
     * constant compared here. Otherwise, including when the list is too short, it is false.
     */
    private boolean checkIsNonAsusWidget(int slot) {
        if (mDrawingInfoArrayList.size() > slot - 1) {
            if (getComplicationData().get(
                    mDrawingInfoArrayList.get(slot - 1).getComplicationId()) != null) {
                if (mDrawingInfoArrayList.get(slot - 1).getProviderType() ==
                        ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                    return true;
                }
            }
        }

        return false;
    }

}

/*
 * Draws an analog face from cached bitmaps: a themed background and hands, a text date and up to
 * three square widget bitmaps. init loads the images that do not depend on the theme, builds the
 * paints and the per-theme complication paints, then calls the base init.
 * refreshColorAndBgRelatedBmp loads the theme's images, refreshBitmaps renders the widgets into
 * mOptBmp, and the draw methods compose these with the hands. A Handler re-renders
 * second-time-zone widgets at each minute boundary while the face is visible and re-renders all
 * widgets 50 ms after it becomes visible. unInit stops the Handler and recycles every bitmap.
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
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Analog face with six colour themes (solar, gray, white brown, light brown, brown, christmas),
 * read from the folders colorA to colorF of the module zip, a date on the right and up to three
 * widgets at fixed places: slot 1 left, slot 2 bottom, slot 3 top, where
 * WatchFace76SelectPositionActivity shows them. Slots 1 and 2 take the theme's first widget
 * colour, slot 3 its second.
 */
public class WatchFace76 extends WatchFaceModuleBase {
    private static final String TAG = "WatchFace76";

    private static final int ICON_SIZE = 24;
    private static final int TEXT_SIZE = 17;
    private static final int DATE_SIZE = 18;
    /**
     * Side of each widget square in dp. dp2px turns it into mInfoWidth, which is both the width
     * and the height of every widget bitmap and tap area.
     */
    private static final int CIRCLE_WIDTH = 74;
    private static final int INFO_MID_MARGIN = 4;
    /**
     * Widget centres in layout dp, slot 1 to 3, the same as in WatchFace76SelectPositionActivity.
     */
    private static final int[][] SLOT_CENTER = {{59, 152}, {156, 213}, {134, 59}};
    /**
     * The date text is drawn centred on this point, given in dp like SLOT_CENTER.
     */
    private static final int DATE_CENTER_X = 300;
    private static final int DATE_CENTER_Y = 207;
    /**
     * Per theme: the colour of slots 1 and 2, then that of slot 3.
     */
    private static final int[][] SLOT_COLOR = {
            {0xFF7A8589, 0xFF2D2929}, {0xFFF1DBDB, 0xFF514343}, {0xFFF6F2ED, 0xFF854221},
            {0xFFC3AA9D, 0xFF6B3E21}, {0xFFD7BA9F, 0xFF725B2E}, {0xFFF9FFE2, 0xFFFFF1F8}};
    /**
     * Indexed by getTheme(). refreshColorAndBgRelatedBmp puts the prefix in front of each theme
     * image name, so colorA/ is read when mColor is 0.
     */
    private static final String[] THEME_FOLDER = {"colorA/", "colorB/", "colorC/", "colorD/", "colorE/", "colorF/"};

    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Used only as a message code, not as a delay. The actual delay is the 50 ms passed in
     * onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * One minute, so the second-time-zone widgets are redrawn once a minute, on the minute
     * boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000;

    private Bitmap mBackgroundBitmap;
    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mSecondPointerBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mMovementBitmap;
    /**
     * Widget bitmaps for slots 1 to 3 at indexes 0 to 2. They are null until refreshBitmaps fills
     * them, and drawInterNoBkg skips the null ones.
     */
    private final Bitmap[] mOptBmp = new Bitmap[3];

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDatePaint;
    private int mInfoWidth;
    /**
     * Written by drawDate on every draw and read by getItemsInfo. It stays all zero until the
     * first draw.
     */
    private final Rect mDateRect = new Rect();

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the face, so both
     * messages run on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // This re-renders only the slots set to the second time zone. The chain is
                    // rescheduled only while mVisible is true, and onVisibilityChanged(false)
                    // removes any tick still pending.
                    refreshSecondTimeZone();
                    if (mVisible) {
                        // Next tick at the start of the next minute.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Clearing first leaves a single pending tick, even if refreshBitmaps has
                        // already queued one. Example: at 10:15:42.300 the remainder is 42300 ms,
                        // so the delay is 17700 ms and the next tick lands on 10:16:00.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // The deferred full widget render queued by onVisibilityChanged(true).
                    refreshBitmaps();
                    break;
            }
            // Returning true tells the Handler that the message is handled, so its own
            // handleMessage is not called.
            return true;
        }
    }

    public WatchFace76() {
    }

    @Override
    public void init(boolean isPhoneUsing, String nodeId) {
        // The icon paint uses the icon font so that option icons are glyphs. All three paints are
        // centre-aligned, so every x passed when drawing is the centre of the text.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                DATE_SIZE, Color.WHITE, Paint.Align.CENTER);
        // The ambient images and the movement are shared by all themes, so they are read once
        // here. The theme images are reread in refreshColorAndBgRelatedBmp.
        mAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_pointer_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_pointer_minute_am");
        mMovementBitmap = readBitMap("asus_watch_pointer_movement");
        // initComplication reads mInfoWidth.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
        // Everything this class owns is ready before the base init is called.
        super.init(isPhoneUsing, nodeId);
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        // One list of paints per theme, six in all, each holding one paint per slot. ConstValue
        // decides how many slots there are for this face's mId.
        for (int[] themeColor : SLOT_COLOR) {
            ArrayList<Paint> slotPaints = new ArrayList<>();
            for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE,
                        themeColor[i < 2 ? 0 : 1], Paint.Align.CENTER);
                // SRC_IN tints provider icons with the slot colour.
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                slotPaints.add(paint);
            }
            paintList.add(slotPaints);
        }
        // The base widget renderer draws provider complications as squares of mInfoWidth.
        // Icon-only icons get 34 dp, which is 10 dp more than an icon that shares the square with
        // text.
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE + 10));
    }

    /**
     * Colours outside 0 to 5 use the first theme.
     */
    private int getTheme() {
        // Clamping keeps the THEME_FOLDER and SLOT_COLOR lookups in range. For example, an mColor
        // of 7 or -1 reads colorA/ and the first colour pair.
        return (mColor >= 0 && mColor < THEME_FOLDER.length) ? mColor : 0;
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        String folder = THEME_FOLDER[getTheme()];
        mBackgroundBitmap = readBitMap(folder + "asus_watch_bg");
        mHourPointerBitmap = readBitMap(folder + "asus_watch_pointer_hour");
        mMinutePointerBitmap = readBitMap(folder + "asus_watch_pointer_minute");
        mSecondPointerBitmap = readBitMap(folder + "asus_watch_pointer_second");
        // drawDate sets this colour again on every draw, and uses white in ambient mode.
        mDatePaint.setColor(SLOT_COLOR[getTheme()][0]);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void refreshBitmaps() {
        // mInfoNum limits which slots are rendered. The bound of 3 keeps the index inside mOptBmp
        // even if mInfoNum is larger.
        for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
            mOptBmp[slot - 1] = getSlotBmp(slot, getOptString(slot - 1));
        }
        // mOpt1 to mOpt3 are dereferenced here, so none of them may be null. Sending the message
        // at once renders the second-time-zone slots now and starts the minute-aligned chain.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void refreshSecondTimeZone() {
        // Only slots showing the second time zone are re-rendered. Bitmaps for the other slots
        // stay as they were.
        for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
            if ("Second time zone".equals(getOptString(slot - 1))) {
                mOptBmp[slot - 1] = getSlotBmp(slot, getOptString(slot - 1));
            }
        }
    }

    /**
     * slot counts from 1. On Wear 2.0 the slot shows its complication; a slot without data gets an
     * empty bitmap of the slot size.
     */
    private Bitmap getSlotBmp(int slot, String opt) {
        // Both shared paints are recoloured before every render, so a slot's colour comes from
        // this line and not from init. White is used in ambient mode; otherwise slots 1 and 2 take
        // the theme's first colour and slot 3 its second.
        int color = mAmbient ? Color.WHITE : SLOT_COLOR[getTheme()][slot < 3 ? 0 : 1];
        mIconPaint.setColor(color);
        mTextPaint.setColor(color);
        if (getIsSupportWear20Feature()) {
            // A complication is drawn only if mDrawingInfoArrayList reaches this slot and
            // complication data exists for that slot's complication id.
            if (mDrawingInfoArrayList.size() >= slot && getComplicationData()
                    .get(mDrawingInfoArrayList.get(slot - 1).getComplicationId()) != null) {
                if (!getIsASUSWidget(slot - 1)) {
                    // Otherwise the base renderer draws it, using the paints from
                    // initComplication.
                    return getNonAsusBitmap(slot - 1);
                }
                return getIconInfoBmp(getAsusIconString(slot - 1), getAsusInfoString(slot - 1), mIconPaint, opt);
            }
            // A new bitmap is fully transparent, so a slot without data stays blank but keeps its
            // size.
            return Bitmap.createBitmap(mInfoWidth, mInfoWidth, Bitmap.Config.ARGB_4444);
        }
        if ("Second time zone".equals(opt)) {
            // The zone's short name is text, so it is drawn with the text paint, not the icon font.
            return getIconInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),
                    TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), mTextPaint, opt);
        }
        // For other options, the icon glyph and the value both come from the option name.
        return getIconInfoBmp(getIconFromOption(opt), getValueFromOption(opt), mIconPaint, opt);
    }

    /**
     * The icon above, the value below, both centred in a CIRCLE_WIDTH square. An air pollution
     * value gets the PM icon in front of it.
     */
    private Bitmap getIconInfoBmp(String icon, String text, Paint iconPaint, String opt) {
        // The icon baseline is at 34 dp and the value baseline at 34 + 4 + 17 = 55 dp, both inside
        // the 74 dp square.
        Bitmap bmp = Bitmap.createBitmap(mInfoWidth, mInfoWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerX = mInfoWidth / 2;
        canvas.drawText(icon, centerX, dp2px(mContext, 34), iconPaint);
        int textY = dp2px(mContext, 34 + INFO_MID_MARGIN + TEXT_SIZE);
        // The PM icon is added only when the option is air_pollution, the value is not iniData
        // (ignoring case) and ImageUtils.isAirIconEnable is set.
        if ("air_pollution".equals(opt) && !text.equalsIgnoreCase(iniData) && ImageUtils.isAirIconEnable) {
            Bitmap pmIcon = mAmbient ? mAmPmIcon : mPmIcon;
            Rect bound = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), bound);
            // Icon and text are centred as a pair. Example: with centerX 100, a 20 px text and a
            // 10 px icon, left is 85, the icon spans 85 to 95 and the text is centred at 105,
            // spanning 95 to 115.
            float left = centerX - (bound.width() + pmIcon.getWidth()) / 2f;
            // The bottom of the icon sits on the text baseline.
            canvas.drawBitmap(pmIcon, left, textY - pmIcon.getHeight(), null);
            centerX = (int) (left + pmIcon.getWidth() + bound.width() / 2f);
        }
        // The value gets the square's width minus 12 dp, which leaves 6 dp on each side.
        drawSingleInfo(canvas, text, centerX, textY, mInfoWidth - dp2px(mContext, 12), TEXT_SIZE, mTextPaint);
        return bmp;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The full-size background covers whatever the base class drew.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        super.drawAmbientView(canvas);
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // The same composition is used in ambient mode. The mAmbient checks inside it choose the
        // white colours and the ambient hand images.
        drawInterNoBkg(canvas);
    }

    private void drawInterNoBkg(Canvas canvas) {
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        // The order decides what ends up on top: date, then widgets, then hands, and the movement
        // last, over all of them.
        drawDate(canvas);
        // Screenshots leave the widgets out.
        if (!getIsScreenShotModeEnabled()) {
            for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
                Bitmap bmp = mOptBmp[slot - 1];
                if (bmp != null) {
                    canvas.drawBitmap(bmp, getSlotLeft(slot) + (mInfoWidth - bmp.getWidth()) / 2f,
                            getSlotTop(slot) + (mInfoWidth - bmp.getHeight()) / 2f, null);
                }
            }
        }
        // In ambient mode the ambient hour and minute images are used and the second hand is left
        // out.
        drawPointer(canvas, mAmbient ? mAmHourPointerBitmap : mHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmbient ? mAmMinutePointerBitmap : mMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        if (!mAmbient) {
            drawPointer(canvas, mSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
        // The movement covers the pivot of the hands.
        canvas.drawBitmap(mMovementBitmap, centerX - mMovementBitmap.getWidth() / 2f,
                centerY - mMovementBitmap.getHeight() / 2f, null);
    }

    private void drawDate(Canvas canvas) {
        // The weekday, a space, then the day's two date parts joined without a gap.
        String date = TimeUtils.getWeek(mContext) + " " + TimeUtils.getDay().getLeft_date()
                + TimeUtils.getDay().getRight_date();
        mDatePaint.setColor(mAmbient ? Color.WHITE : SLOT_COLOR[getTheme()][0]);
        Rect bound = new Rect();
        mDatePaint.getTextBounds(date, 0, date.length(), bound);
        int x = dp2px(mContext, DATE_CENTER_X);
        int y = dp2px(mContext, DATE_CENTER_Y);
        // With centre alignment, moving the baseline down by half the text height puts the text
        // roughly centred on DATE_CENTER_Y.
        canvas.drawText(date, x, y + bound.height() / 2f, mDatePaint);
        // Kept for the tap area of the date.
        mDateRect.set(x - bound.width() / 2, y - bound.height() / 2, x + bound.width() / 2, y + bound.height() / 2);
    }

    private int getSlotLeft(int slot) {
        // Converts a slot centre to the square's top-left corner. Example at density 2: slot 1's x
        // of 59 dp becomes 118 px, and with mInfoWidth at 148 px the left edge is 118 - 74 = 44.
        return dp2px(mContext, SLOT_CENTER[slot - 1][0]) - mInfoWidth / 2;
    }

    private int getSlotTop(int slot) {
        return dp2px(mContext, SLOT_CENTER[slot - 1][1]) - mInfoWidth / 2;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> rects = new ArrayList<>();
        // The date area comes first, then one square per shown slot. The date area is only valid
        // once drawDate has run.
        rects.add(createDateItemRectInfo(mDateRect.left, mDateRect.top, mDateRect.width(), mDateRect.height()));
        for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
            ItemRectInfo info = new ItemRectInfo();
            info.rect = new Rect(getSlotLeft(slot), getSlotTop(slot),
                    getSlotLeft(slot) + mInfoWidth, getSlotTop(slot) + mInfoWidth);
            if (getIsSupportWear20Feature()) {
                // Wear 2.0 taps fire the complication's own action.
                PendingIntent action = null;
                // Here the complication is found through the slot-th key of getProviderInfo, not
                // through mDrawingInfoArrayList as in getSlotBmp. The action stays null when there
                // is no data.
                if (getProviderInfo().size() >= slot
                        && getComplicationData().get(getProviderInfo().keyAt(slot - 1)) != null) {
                    action = getComplicationData().get(getProviderInfo().keyAt(slot - 1)).getTapAction();
                }
                info.type = ItemRectInfo.ItemType.UNKNOWN;
                info.tapAction = action;
            } else {
                // Without Wear 2.0, the chosen option name alone decides what a tap opens.
                info.type = ItemRectInfo.option2ItemType(getOptString(slot - 1));
            }
            rects.add(info);
        }
        return rects;
    }

    @Override
    public void drawPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int dialId) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int dialId) {
    }

    @Override
    public int getFreshTime() {
        // The second hand ticks once a second or sweeps in 100 ms steps.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // In ambient mode the second-time-zone slots are re-rendered on every ambient tick.
        refreshSecondTimeZone();
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        Log.d(TAG, "onAmbientModeChanged " + ambient);
        super.onAmbientModeChanged(ambient);
        // On low-bit ambient screens, antialiasing is off while in ambient mode and back on when
        // leaving it.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!ambient);
            mTextPaint.setAntiAlias(!ambient);
            mDatePaint.setAntiAlias(!ambient);
        }
        // The widgets are drawn white in ambient mode.
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Removing the pending message first merges quick visibility changes into a single
            // render, 50 ms after the last one.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Hiding the face stops only the minute chain. A pending deferred render is left in
            // the queue.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void unInit() {
        // Clearing the Handler first means no queued message can render into the bitmaps recycled
        // below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mMovementBitmap);
        for (Bitmap bmp : mOptBmp) {
            recycleBmp(bmp);
        }
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // The paints are dropped, so nothing may draw or refresh widgets after unInit.
        mIconPaint = null;
        mTextPaint = null;
        mDatePaint = null;
    }
}

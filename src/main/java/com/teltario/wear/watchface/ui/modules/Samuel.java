/*
 * Draws a square analog watch face: a background that follows the user's picture, a
 * weekday-and-date text line, up to three one-line widgets and hands that have separate ambient
 * bitmaps. refreshBitmaps renders each widget once into mOptBmp through getSlotBmp and
 * getIconInfoBmp, and drawInterNoBkg places these cached bitmaps using SLOT_CENTER, which the
 * constructor receives so that a subclass can supply other positions. The date is measured and
 * drawn every frame, and each draw records its bounds in mDateRect for getItemsInfo. A handler
 * refreshes the widgets 50 ms after the face becomes visible and, when a slot shows the second
 * time zone, redraws it at each whole minute. unInit stops the handler before recycling bitmaps.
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
import android.os.Handler;
import android.os.Message;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Type D5, square: analog hands over a background the user may replace with a picture, the date
 * on the right and up to three one-line widgets (icon and value side by side). Where the widgets
 * sit depends on how many there are, as WatchFace24SelectPositionActivity shows them.
 */
public class Samuel extends WatchFaceModuleBase {
    private static final String TAG = "Samuel";

    private static final int ICON_SIZE = 18;
    private static final int TEXT_SIZE = 17;
    private static final int DATE_SIZE = 18;
    /**
     * Widget bitmap size in dp; the height is also the side of the square area at the left that
     * holds the icon.
     */
    private static final int WIDGET_WIDTH = 120;
    private static final int WIDGET_HEIGHT = 28;
    private static final int INFO_MID_MARGIN = 4;
    /**
     * Widget centres in layout dp for 1, 2 and 3 widgets, and the date's centre; the round twin
     * Samuel_c gives its own.
     */
    private final int[][][] SLOT_CENTER;
    /**
     * Date text centre in dp, used by drawDate.
     */
    private final int DATE_CENTER_X;
    private final int DATE_CENTER_Y;

    /**
     * Message codes for mUpdateTimeHandler; DELAY_INIT_RES_MSG is a message code, not a delay.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000;

    private Bitmap mBackgroundBitmap;
    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mSecondPointerBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    /**
     * Cached slot bitmaps indexed by slot - 1; a null entry is not drawn.
     */
    private final Bitmap[] mOptBmp = new Bitmap[3];

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDatePaint;
    private int mWidgetWidth;
    private int mWidgetHeight;
    /**
     * Set by each drawDate call; getItemsInfo reads it, so until the first draw the date area is
     * an empty rect at 0,0.
     */
    private final Rect mDateRect = new Rect();

    /**
     * Bound to the constructing thread's Looper; both messages run there.
     */
    private final Handler mUpdateTimeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    refreshSecondTimeZone();
                    if (mVisible) {
                        // Next tick at the start of the next minute.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Keeps at most one pending update.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Posted by onVisibilityChanged 50 ms after the face becomes visible.
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    });

    public Samuel() {
        // Square layout: one widget low in the centre, a second at the top, and a third toward the
        // top right at (175, 16); date centre at (250, 166).
        this(new int[][][]{
                {{107, 173}},
                {{107, 40}, {107, 173}},
                {{107, 40}, {107, 173}, {175, 16}}}, 250, 166);
    }

    /**
     * Lets a subclass pass its own widget centres (one row for each widget count, 1 to 3) and date
     * centre, all in dp.
     */
    protected Samuel(int[][][] slotCenter, int dateCenterX, int dateCenterY) {
        SLOT_CENTER = slotCenter;
        DATE_CENTER_X = dateCenterX;
        DATE_CENTER_Y = dateCenterY;
    }

    @Override
    public void init(boolean isPhoneUsing, String nodeId) {
        // Icon glyphs are centred on their x position, while value text is left-aligned so it
        // starts right after the icon.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                TEXT_SIZE, Color.WHITE, Paint.Align.LEFT);
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                DATE_SIZE, Color.WHITE, Paint.Align.CENTER);
        // A dark shadow keeps the white text readable on a picture.
        mTextPaint.setShadowLayer(dp2px(mContext, 2), 0, dp2px(mContext, 1), Color.parseColor("#96000000"));
        mDatePaint.setShadowLayer(dp2px(mContext, 2), 0, dp2px(mContext, 1), Color.parseColor("#96000000"));
        // Ambient mode uses its own background and hour and minute bitmaps; it has no second hand.
        mAmbientBackgroundBitmap = readBitMap("asus_watchface_typed5_am_bg");
        mHourPointerBitmap = readBitMap("asus_watchface_typed5_pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watchface_typed5_pointer_minute");
        mSecondPointerBitmap = readBitMap("asus_watchface_typed5_pointer_second");
        mAmHourPointerBitmap = readBitMap("asus_watchface_typed5_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watchface_typed5_am_pointer_minute");
        // Computed before initComplication, which hands these on as the complication bitmap size.
        mWidgetWidth = dp2px(mContext, WIDGET_WIDTH);
        mWidgetHeight = dp2px(mContext, WIDGET_HEIGHT);
        initComplication();
        super.init(isPhoneUsing, nodeId);
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> slotPaints = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE,
                    Color.WHITE, Paint.Align.CENTER);
            // SRC_IN tints anything drawn through the paint, icon bitmaps included, to white while
            // keeping their alpha.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            slotPaints.add(paint);
        }
        paintList.add(slotPaints);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        // Complication content goes side by side in a widget-sized bitmap, with an 18 dp icon next
        // to text and a 24 dp icon when shown alone.
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mWidgetWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mWidgetHeight);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE + 6));
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // The background is read again only when the user's picture changed.
        if (mBackgroundBitmap == null || !mOldBgUrl.equalsIgnoreCase(mBkgUrl)) {
            // getActiveBackgroundBitmap receives the built-in background, loaded again on every
            // call here.
            mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watchface_typed5_bg"));
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void refreshBitmaps() {
        for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
            mOptBmp[slot - 1] = getSlotBmp(slot, getOptString(slot - 1));
        }
        // Starts the per-minute chain only when some option is the second time zone.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void refreshSecondTimeZone() {
        for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
            // Only second-time-zone slots are rebuilt.
            if ("Second time zone".equals(getOptString(slot - 1))) {
                mOptBmp[slot - 1] = getSlotBmp(slot, getOptString(slot - 1));
            }
        }
    }

    /**
     * slot counts from 1. On Wear 2.0 the slot shows its complication; a slot without data gets an
     * empty bitmap of the widget size.
     */
    private Bitmap getSlotBmp(int slot, String opt) {
        if (getIsSupportWear20Feature()) {
            if (mDrawingInfoArrayList.size() >= slot && getComplicationData()
                    .get(mDrawingInfoArrayList.get(slot - 1).getComplicationId()) != null) {
                if (!getIsASUSWidget(slot - 1)) {
                    // Used directly, at the size given through setBitmapWidth and setBitmapHeight.
                    return getNonAsusBitmap(slot - 1);
                }
                return getIconInfoBmp(getAsusIconString(slot - 1), getAsusInfoString(slot - 1), mIconPaint, opt);
            }
            // Without data the slot gets a blank, transparent bitmap of the widget size, so its
            // mOptBmp entry is not null but shows nothing.
            return Bitmap.createBitmap(mWidgetWidth, mWidgetHeight, Bitmap.Config.ARGB_4444);
        }
        if ("Second time zone".equals(opt)) {
            // The zone's short name is text, so it is drawn with the text paint.
            Paint namePaint = new Paint(mTextPaint);
            namePaint.setTextAlign(Paint.Align.CENTER);
            return getIconInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),
                    TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr), namePaint, opt);
        }
        return getIconInfoBmp(getIconFromOption(opt), getValueFromOption(opt), mIconPaint, opt);
    }

    /**
     * The icon in a square at the left, the value after it, on one line.
     */
    private Bitmap getIconInfoBmp(String icon, String text, Paint iconPaint, String opt) {
        Bitmap bmp = Bitmap.createBitmap(mWidgetWidth, mWidgetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // Baseline a third of the text size below the middle; at 1 px per dp this is 14 + 17 / 3 ≈
        // 19.7 px.
        float baseline = mWidgetHeight / 2f + dp2px(mContext, TEXT_SIZE) / 3f;
        // The icon is centred in the square at the left whose side is the widget height.
        canvas.drawText(icon, mWidgetHeight / 2f, baseline, iconPaint);
        // At 1 px per dp the value starts at 28 + 4 = 32 px, which leaves 88 px of the 120 px
        // width for it.
        float x = mWidgetHeight + dp2px(mContext, INFO_MID_MARGIN);
        if ("air_pollution".equals(opt) && !text.equalsIgnoreCase(iniData) && ImageUtils.isAirIconEnable) {
            Bitmap pmIcon = mAmbient ? mAmPmIcon : mPmIcon;
            // The PM icon is centred vertically, and the value then starts after it.
            canvas.drawBitmap(pmIcon, x, (mWidgetHeight - pmIcon.getHeight()) / 2f, null);
            x += pmIcon.getWidth();
        }
        // The value may use only the width left after the icon and the optional PM icon.
        drawSingleInfo(canvas, text, x, baseline, (int) (mWidgetWidth - x), TEXT_SIZE, mTextPaint);
        return bmp;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // mBackgroundBitmap is set only by refreshColorAndBgRelatedBmp, which must have run before
        // this draw.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        super.drawAmbientView(canvas);
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        // Goes through the overridable drawAmbientViewNoBg, so a subclass override also changes
        // ambient drawing.
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawInterNoBkg(canvas);
    }

    private void drawInterNoBkg(Canvas canvas) {
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        // Date first, under the widgets and the hands.
        drawDate(canvas);
        // Screenshots leave the widgets out.
        if (!getIsScreenShotModeEnabled()) {
            for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
                if (mOptBmp[slot - 1] != null) {
                    canvas.drawBitmap(mOptBmp[slot - 1], getSlotLeft(slot), getSlotTop(slot), null);
                }
            }
        }
        // Ambient mode switches to the ambient hand bitmaps.
        drawPointer(canvas, mAmbient ? mAmHourPointerBitmap : mHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmbient ? mAmMinutePointerBitmap : mMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        if (!mAmbient) {
            drawPointer(canvas, mSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
    }

    private void drawDate(Canvas canvas) {
        // Weekday, a space, then the two day digits, for example a weekday name followed by " 07".
        String date = TimeUtils.getWeek(mContext) + " " + TimeUtils.getDay().getLeft_date()
                + TimeUtils.getDay().getRight_date();
        Rect bound = new Rect();
        mDatePaint.getTextBounds(date, 0, date.length(), bound);
        int x = dp2px(mContext, DATE_CENTER_X);
        int y = dp2px(mContext, DATE_CENTER_Y);
        // The text is centred on x by the paint, and the baseline sits half the text height below
        // y, so the glyphs are roughly centred vertically.
        canvas.drawText(date, x, y + bound.height() / 2f, mDatePaint);
        // Records the drawn bounds for getItemsInfo.
        mDateRect.set(x - bound.width() / 2, y - bound.height() / 2, x + bound.width() / 2, y + bound.height() / 2);
    }

    private int getSlotLeft(int slot) {
        // mInfoNum must be 1 to 3; with one widget and 1 px per dp the left edge is 107 - 60 = 47.
        return dp2px(mContext, SLOT_CENTER[mInfoNum - 1][slot - 1][0]) - mWidgetWidth / 2;
    }

    private int getSlotTop(int slot) {
        return dp2px(mContext, SLOT_CENTER[mInfoNum - 1][slot - 1][1]) - mWidgetHeight / 2;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> rects = new ArrayList<>();
        // Uses the date bounds recorded by the last drawDate.
        rects.add(createDateItemRectInfo(mDateRect.left, mDateRect.top, mDateRect.width(), mDateRect.height()));
        for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
            ItemRectInfo info = new ItemRectInfo();
            info.rect = new Rect(getSlotLeft(slot), getSlotTop(slot),
                    getSlotLeft(slot) + mWidgetWidth, getSlotTop(slot) + mWidgetHeight);
            // When getIsSupportWear20Feature is true, a tap runs the slot's PendingIntent;
            // otherwise the item type comes from the option string.
            if (getIsSupportWear20Feature()) {
                PendingIntent action = getSlotTapAction(slot - 1);
                info.type = ItemRectInfo.ItemType.UNKNOWN;
                info.tapAction = action;
            } else {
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
        // 1000 ms in tick mode, otherwise 100 ms for a smooth second hand.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // Also refreshes second-time-zone slots on each ambient tick.
        refreshSecondTimeZone();
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);
        // Low-bit ambient: text anti-aliasing is off while ambient.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!ambient);
            mTextPaint.setAntiAlias(!ambient);
            mDatePaint.setAntiAlias(!ambient);
        }
        // Rebuilds the slots so the paint change and the PM icon choice take effect.
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Merges quick repeated visibility changes into one refresh 50 ms later.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the minute chain while hidden; refreshBitmaps restarts it.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void unInit() {
        // Clears pending messages before bitmaps are recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        for (Bitmap bmp : mOptBmp) {
            recycleBmp(bmp);
        }
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // Paints are dropped; init must run again before this module draws.
        mIconPaint = null;
        mTextPaint = null;
        mDatePaint = null;
    }
}

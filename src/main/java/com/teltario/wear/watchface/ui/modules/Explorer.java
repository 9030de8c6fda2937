/*
 * Draws a square analog watch face: a background, the day of month as two digit images at the top,
 * up to three round widget bitmaps, a calibration layer and the hands. refreshBitmaps renders each
 * widget once into mOptBmp through getSlotBmp, which chooses between complication content, a small
 * dial for the second time zone, or a ring filled by drawRing with an icon and value. The draw
 * methods only place these cached bitmaps at positions from SLOT_CENTER. A handler rebuilds the
 * cache 50 ms after the face becomes visible and, while a slot shows the second time zone, redraws
 * that slot at each whole minute. init loads every bitmap and paint, so it must run before any
 * drawing, and unInit stops the handler before recycling them.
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
import android.graphics.RectF;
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
 * Type C2, square twin of Explorer_c, with the same images: analog hands over the dial, the day
 * of month in digit images at the top and up to three round widgets. A widget whose data has a
 * range shows it as a ring filled in proportion (battery below 15% in red). Where the widgets sit
 * depends on how many there are, as WatchFace14SelectPositionActivity shows them on a square
 * watch.
 */
public class Explorer extends WatchFaceModuleBase {
    private static final String TAG = "Explorer";

    /**
     * Side in dp of the square bitmap that complication content is rendered into (mInfoWidth); the
     * drawing code uses it as a side length, not as a radius.
     */
    private static final int INFO_RADIUS = 77;
    private static final int ICON_SIZE = 24;
    private static final int TEXT_SIZE = 19;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Stroke width in dp of the progress arc; drawRing insets the arc by half of this plus 2 dp so
     * the whole stroke stays inside the slot bitmap.
     */
    private static final int RING_WIDTH = 7;
    /**
     * Distance in dp from the top edge to the top of the digit images; getItemsInfo starts the
     * date tap area 4 dp above it.
     */
    private static final int DATE_TOP_MARGIN = 23;
    /**
     * Widget centres in layout dp for 1, 2 and 3 widgets.
     */
    private static final int[][][] SLOT_CENTER = {
            {{108, 151}},
            {{61, 105}, {154, 105}},
            {{61, 105}, {154, 105}, {108, 151}}};
    /**
     * Arc colours in drawRing: red is used only for a battery value below 15, blue for every other
     * ranged option.
     */
    private static final int COLOR_BLUE = Color.rgb(15, 37, 59);
    private static final int COLOR_RED = Color.rgb(59, 7, 7);

    /**
     * Message codes for mUpdateTimeHandler; DELAY_INIT_RES_MSG is a message code, not a delay in
     * milliseconds.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 3;
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * One minute; the second-time-zone slot is redrawn at this period, aligned to whole minutes of
     * epoch time.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000L;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mRingPaint;
    private int mInfoWidth;
    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mCalibrationBitmap;
    private Bitmap mCircleBackgroundBitmap;
    private Bitmap mCircle10Bitmap;
    private Bitmap mCircle12Bitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    /**
     * Cached slot bitmaps, indexed by slot - 1; refreshBitmaps fills them and drawInterNoBg skips
     * any entry that is still null.
     */
    private final Bitmap[] mOptBmp = new Bitmap[3];

    /**
     * Built with the Looper of the constructing thread, so both messages, and the slot bitmap
     * rebuilds they trigger, run on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    refreshSecondTimeZone();
                    if (mVisible) {
                        // Waits until the next whole minute; at 45,300 ms past a minute the
                        // remainder is 45,300 and the delay is 14,700 ms.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing before sending keeps at most one update pending, even when
                        // refreshBitmaps has already started one.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // onVisibilityChanged posts this 50 ms after the face becomes visible.
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    });

    public Explorer() {
    }

    @Override
    public void init(boolean isPhoneUsing, String nodeId) {
        // Must be set before initComplication, which passes it on as the complication bitmap size.
        mInfoWidth = dp2px(mContext, INFO_RADIUS);
        mCircle10Bitmap = readBitMap("asus_watchface_typec2_circle_10");
        mCircle12Bitmap = readBitMap("asus_watchface_typec2_circle_12");
        mAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
        // The colour is left unset here; drawRing sets it before every arc.
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(dp2px(mContext, RING_WIDTH));
        mInteractiveBackgroundBitmap = readBitMap("asus_watchface_typec2_bg");
        mCalibrationBitmap = readBitMap("asus_watchface_typec2_calibration");
        mCircleBackgroundBitmap = readBitMap("asus_watchface_typec2_circle_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typec2_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typec2_pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typec2_pointer_second");
        mLittleHourPointerBitmap = readBitMap("asus_watchface_typec2_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watchface_typec2_pointer_little_minute");
        initComplication();
        // Called last, so every bitmap and paint of this class already exists when the base
        // initialisation runs.
        super.init(isPhoneUsing, nodeId);
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> slotPaints = new ArrayList<>();
        // One grey, centred paint for each slot the module id supports; all are wrapped in a
        // single inner list.
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE,
                    Color.parseColor("#c1c1c1"), Paint.Align.CENTER);
            // SRC_IN with the paint's own colour tints anything drawn through the paint, icon
            // bitmaps included, to that grey while keeping their alpha.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            slotPaints.add(paint);
        }
        paintList.add(slotPaints);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        // Complication layout: icon above text in a square mInfoWidth bitmap, a 4 dp gap, a 24 dp
        // icon next to text and a 40 dp icon when shown alone.
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE + 16));
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Each half of the day number maps to its own digit image; getDateNom appends the digit to
        // a resource name.
        mLeftDateBitmap = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNom(TimeUtils.getDay().getRight_date());
    }

    private Bitmap getDateNom(int num) {
        return readBitMap("asus_watchface_typea2_date_nom" + num);
    }

    @Override
    public void refreshBitmaps() {
        // Slots count from 1 up to mInfoNum and never past 3, the size of mOptBmp and of each
        // SLOT_CENTER row.
        for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
            mOptBmp[slot - 1] = getSlotBmp(slot, getOptString(slot - 1));
        }
        // Starts the per-minute chain only when some option is the second time zone; the handler
        // then keeps it going while mVisible is true.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void refreshSecondTimeZone() {
        for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
            // Only second-time-zone slots are rebuilt; the other slots keep their cached bitmaps.
            if ("Second time zone".equals(getOptString(slot - 1))) {
                mOptBmp[slot - 1] = getSlotBmp(slot, getOptString(slot - 1));
            }
        }
    }

    /**
     * slot counts from 1. On Wear 2.0 the slot shows its complication in the plain ring.
     */
    private Bitmap getSlotBmp(int slot, String opt) {
        // Every slot bitmap takes the circle background's size, which is what getSlotLeft and
        // getSlotTop subtract half of to centre it.
        Bitmap bmp = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(), mCircleBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Adds anti-aliasing, bitmap filtering and dithering to every draw on this canvas,
        // whatever the paint passed in.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (getIsSupportWear20Feature()) {
            canvas.drawBitmap(mCircle12Bitmap, 0, 0, null);
            // A slot without complication data keeps only the plain ring drawn above.
            if (mDrawingInfoArrayList.size() >= slot && getComplicationData()
                    .get(mDrawingInfoArrayList.get(slot - 1).getComplicationId()) != null) {
                if (!getIsASUSWidget(slot - 1)) {
                    Bitmap widget = getNonAsusBitmap(slot - 1);
                    // Centred in the ring: content 10 px narrower than the slot bitmap is drawn 5
                    // px in from the left.
                    canvas.drawBitmap(widget, (bmp.getWidth() - widget.getWidth()) / 2f,
                            (bmp.getHeight() - widget.getHeight()) / 2f, null);
                } else {
                    // These widgets are drawn as an icon glyph over text, the same way
                    // drawRing-based options are.
                    drawIconInfo(canvas, getAsusIconString(slot - 1), getAsusInfoString(slot - 1), opt);
                }
            }
            return bmp;
        }
        if ("Second time zone".equals(opt)) {
            // The zone's own small hands, with its short name below.
            canvas.drawBitmap(mCircleBackgroundBitmap, 0, 0, null);
            canvas.drawBitmap(mCircle12Bitmap, 0, 0, null);
            // The small hands turn around the point (width / 2, width / 2) of the slot bitmap.
            float pivot = bmp.getWidth() / 2f;
            drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), pivot, pivot);
            drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), pivot, pivot);
            // The short zone name is drawn at text size 12 with its baseline 12 dp above the
            // bottom and is limited to the width minus 16 dp; 6 is passed on to
            // getShortNameFromTimeZone.
            drawSingleInfo(canvas, CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), pivot,
                    bmp.getHeight() - dp2px(mContext, 12), bmp.getWidth() - dp2px(mContext, 16), 12, mTextPaint);
            return bmp;
        }
        // Ring first, then the icon and value on top of it.
        drawRing(canvas, opt);
        drawIconInfo(canvas, getIconFromOption(opt), getValueFromOption(opt), opt);
        return bmp;
    }

    /**
     * A value with a range fills the ring from the top in proportion; other options get the plain
     * ring.
     */
    private void drawRing(Canvas canvas, String opt) {
        int value;
        int max;
        boolean low = false;
        // For example, a watch battery of 10 sets max 100 and low true, so the arc is red; at 15
        // or above it is blue.
        if ("Watch battery".equals(opt) || "Phone battery".equals(opt)) {
            value = "Watch battery".equals(opt) ? watch_battery : phone_battery;
            max = 100;
            low = value < 15;
        } else if ("Daily steps".equals(opt) || "Calorie".equals(opt)) {
            value = steps;
            max = step_goal;
        } else if ("Energy level".equals(opt)) {
            // -1 counts as no value and fills nothing.
            value = energy_level == -1 ? 0 : energy_level;
            max = 10;
        } else if ("sport_finish_target".equals(opt) || "Humidity".equals(opt)) {
            // humidity and finish_goal are strings, so toInt keeps only their digits.
            value = toInt("Humidity".equals(opt) ? humidity : finish_goal);
            max = 100;
        } else if ("Ultraviolet index".equals(opt)) {
            value = toInt(uv);
            max = 10;
        } else if ("air_pollution".equals(opt)) {
            value = toInt(air_pollution);
            max = 500;
        } else if ("Missed call".equals(opt) || "un_read_email".equals(opt) || "un_read_gmail".equals(opt)) {
            value = "Missed call".equals(opt) ? missedCall : "un_read_email".equals(opt) ? unReadEmail : unReadGMail;
            max = 10;
        } else if ("calendar_event_num".equals(opt)) {
            value = toInt(calendar_num);
            max = 10;
        } else {
            canvas.drawBitmap(mCircle12Bitmap, 0, 0, null);
            return;
        }
        // Layer order: circle background, then the arc, then mCircle10Bitmap over both.
        canvas.drawBitmap(mCircleBackgroundBitmap, 0, 0, null);
        // The fraction is clamped to 0..1, so 12,000 steps against a goal of 10,000 gives a full
        // 360° and a battery of 40 gives 144°; a max of 0 gives no arc at all.
        float sweep = max <= 0 ? 0 : 360f * Math.min(1f, Math.max(0, value) / (float) max);
        if (sweep > 0) {
            // Half the stroke plus 2 dp keeps the stroke's outer edge 2 dp inside the bitmap.
            float inset = dp2px(mContext, 2) + mRingPaint.getStrokeWidth() / 2;
            mRingPaint.setColor(low ? COLOR_RED : COLOR_BLUE);
            // -90° starts the arc at the top, and a positive sweep runs clockwise.
            canvas.drawArc(new RectF(inset, inset, canvas.getWidth() - inset, canvas.getHeight() - inset),
                    -90, sweep, false, mRingPaint);
        }
        canvas.drawBitmap(mCircle10Bitmap, 0, 0, null);
    }

    /**
     * Digits of the text only: "-/-" gives 0, "500+" gives 500, "45%" gives 45.
     */
    private static int toInt(String text) {
        // Every non-digit is dropped, including a decimal point, so "12.5" becomes 125; a digit
        // run longer than int range makes parseInt throw NumberFormatException.
        String digits = text.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * The icon above the centre, the value below it. An air pollution value gets the PM icon in
     * front of it.
     */
    private void drawIconInfo(Canvas canvas, String icon, String text, String opt) {
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        // Icon baseline 4 dp above the centre, so the glyph sits in the upper half.
        canvas.drawText(icon, centerX, centerY - dp2px(mContext, INFO_DATA_MARGIN_TOP), mIconPaint);
        // TEXT_SIZE is reused here as a distance: the value's baseline is 19 dp below the centre.
        float textY = centerY + dp2px(mContext, TEXT_SIZE);
        // The PM icon is added only when the text differs from iniData and
        // ImageUtils.isAirIconEnable is set.
        if ("air_pollution".equals(opt) && !text.equalsIgnoreCase(iniData) && ImageUtils.isAirIconEnable) {
            Bitmap pmIcon = mAmbient ? mAmPmIcon : mPmIcon;
            Rect bound = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), bound);
            // Icon and text are centred as one block; with text 40 px and icon 20 px at centre
            // 100, the icon starts at 70 and the centred text is drawn at 110.
            float left = centerX - (bound.width() + pmIcon.getWidth()) / 2f;
            canvas.drawBitmap(pmIcon, left, textY - pmIcon.getHeight(), null);
            centerX = left + pmIcon.getWidth() + bound.width() / 2f;
        }
        // The value may use the bitmap width minus 16 dp.
        drawSingleInfo(canvas, text, centerX, textY, canvas.getWidth() - dp2px(mContext, 16), TEXT_SIZE, mTextPaint);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The opaque background is drawn after the base class draws and before every other layer.
        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        super.drawAmbientView(canvas);
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        // Ambient shares the interactive layering, changing only the background here and dropping
        // the second hand in drawInterNoBg.
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawInterNoBg(canvas);
    }

    private void drawInterNoBg(Canvas canvas) {
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        // The two digits meet at the centre line.
        canvas.drawBitmap(mLeftDateBitmap, centerX - mLeftDateBitmap.getWidth(), dp2px(mContext, DATE_TOP_MARGIN), null);
        canvas.drawBitmap(mRightDateBitmap, centerX, dp2px(mContext, DATE_TOP_MARGIN), null);
        // Screenshot mode leaves the widgets out.
        if (!getIsScreenShotModeEnabled()) {
            for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
                if (mOptBmp[slot - 1] != null) {
                    canvas.drawBitmap(mOptBmp[slot - 1], getSlotLeft(slot), getSlotTop(slot), null);
                }
            }
        }
        // The calibration layer covers the widgets but stays under the hands.
        canvas.drawBitmap(mCalibrationBitmap, 0, 0, null);
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        // The second hand is drawn only outside ambient mode.
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
    }

    private int getSlotLeft(int slot) {
        // mInfoNum chooses the SLOT_CENTER row and must be 1 to 3; with two widgets, slot 2 has
        // its left edge at dp2px(154) minus half the circle bitmap's width.
        return dp2px(mContext, SLOT_CENTER[mInfoNum - 1][slot - 1][0]) - mCircleBackgroundBitmap.getWidth() / 2;
    }

    private int getSlotTop(int slot) {
        return dp2px(mContext, SLOT_CENTER[mInfoNum - 1][slot - 1][1]) - mCircleBackgroundBitmap.getHeight() / 2;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();
        // The date tap area is both digit widths plus 10 dp, centred on the background, so it
        // extends 5 dp past the digits on each side and 4 dp above and below.
        int width = mLeftDateBitmap.getWidth() + mRightDateBitmap.getWidth() + dp2px(mContext, 10);
        list.add(createDateItemRectInfo(mInteractiveBackgroundBitmap.getWidth() / 2 - width / 2,
                dp2px(mContext, DATE_TOP_MARGIN - 4), width, mLeftDateBitmap.getHeight() + dp2px(mContext, 8)));
        for (int slot = 1; slot <= mInfoNum && slot <= 3; slot++) {
            ItemRectInfo info = new ItemRectInfo();
            info.rect = new Rect(getSlotLeft(slot), getSlotTop(slot), getSlotLeft(slot) + mCircleBackgroundBitmap.getWidth(),
                    getSlotTop(slot) + mCircleBackgroundBitmap.getHeight());
            // When getIsSupportWear20Feature is true, a tap runs the slot's PendingIntent;
            // otherwise the item type comes from the option string.
            if (getIsSupportWear20Feature()) {
                PendingIntent action = getSlotTapAction(slot - 1);
                info.type = ItemRectInfo.ItemType.UNKNOWN;
                info.tapAction = action;
            } else {
                info.type = ItemRectInfo.option2ItemType(getOptString(slot - 1));
            }
            list.add(info);
        }
        return list;
    }

    @Override
    public void drawPeekView(Canvas canvas, int x, int y, int width) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int x, int y, int width) {
    }

    @Override
    public int getFreshTime() {
        // Redraws every 1000 ms in tick mode, otherwise every 100 ms so the second hand moves
        // smoothly.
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
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, text anti-aliasing is switched off while ambient and
        // restored afterwards.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
            mTextPaint.setAntiAlias(!inAmbientMode);
        }
        // Rebuilds every slot so the paint change and the ambient or interactive PM icon (chosen
        // by mAmbient) show in the cached bitmaps.
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Removing first merges quick repeated visibility changes into one refresh 50 ms
            // later.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the minute chain while hidden; the next visible refresh restarts it through
            // refreshBitmaps.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void unInit() {
        // Clears all pending messages first, so no refresh can draw with bitmaps that are recycled
        // below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mCalibrationBitmap);
        recycleBmp(mCircleBackgroundBitmap);
        recycleBmp(mCircle10Bitmap);
        recycleBmp(mCircle12Bitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mAmbientBackgroundBitmap);
        for (Bitmap bmp : mOptBmp) {
            recycleBmp(bmp);
        }
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // Paints are dropped; init must run again before this module draws.
        mIconPaint = null;
        mTextPaint = null;
        mRingPaint = null;
    }
}

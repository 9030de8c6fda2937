/*
 * Draws an animated analog watch face: interactive mode cycles through 24 background frames under
 * coloured hands, while ambient mode draws one background with ambient hands. Beside the hands it
 * draws a battery ring clipped to an arc and up to two option slots, with a month-and-day badge
 * filling any slot not in use. Slot and battery bitmaps are built off-screen, cached in fields and
 * reused by each draw call; `refreshBitmaps`, battery and ambient callbacks, and a Handler rebuild
 * them. The Handler refreshes a second-time-zone slot on each minute boundary while the face is
 * visible. The paints `mNumPaint` and `iconPaint` are shared, so every bitmap builder sets the
 * text size it needs before drawing.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Cogs_c extends WatchFaceModuleBase {

    private static final String TAG = "Cogs_c";
    /**
     * Interactive background animation frames, loaded from assets "1" to "24" in `init` and
     * indexed by `num`.
     */
    private final Bitmap[] mBackgroundBitmap = new Bitmap[24];
    private static final int upper_option_margin_top = 120;
    private static final int option_margin_left = 1;
    private static final int option_margin_right = 198;
    private static final int hor_margin = 0;
    private static final int ver_margin = 0;
    private static final int INFO_TEXT_SIZE = 14;
    private static final int TEXT_INFO_ICON_SIZE = 14;
    private static final int CIRCLE_WIDTH = 68;
    private static final int CIRCLE_HEIGHT = 20;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_ICON_SIZE = 15;
    private static final int ICON_INFO_MID_MARGIN = 3;
    private static final int BACKGROUND_IMG_NUM = 24;
    private static final int e4_battery_text_size = 13;
    private static final int e4_battery_ring_left = 12;
    private static final int e4_battery_ring_top = 152;
    private static final int THEME_COUNT = 3;
    private static final int BLUE = 0;
    private static final int PURPLE = 1;
    private static final int GREEN = 2;
    /**
     * Current background frame; `onActiveTimeTick` advances it and `drawInteractiveView` wraps it
     * back to 0 once it passes 23.
     */
    private int num = 0;

    private Paint iconPaint;
    private Bitmap mDateBmp;
    private Paint mNumPaint;
    private Bitmap hourHand;
    private Bitmap minuteHand;
    private Bitmap secondHand;
    private Bitmap amHourHand;
    private Bitmap amMinuteHand;
    private Bitmap amBatteryRing;
    private Bitmap batteryRing;
    private Bitmap batteryBmp;
    private Bitmap amBg;
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;

    private int mInfoTextSize;
    private int mInfoTextSizeSmall;
    private int mInfoIconSize;
    private int mInfoIconSizeAndMargin;
    private int mIconInfoMidMargin;
    private int mUpperOptionMarginTop;
    private int mOptionMarginLeft;
    private int mOptionMarginRight;
    private int mBatteryTextSize;
    private int mBatteryRingLeft;
    private int mBatteryRingTop;

    private int iDateNum;
    private String sMon = null;
    /**
     * Dirty flag: when set, the next `drawBattery` rebuilds `batteryBmp` before drawing it.
     */
    private boolean mBatterHasChanged = true;

    /**
     * Set on every ambient switch so the battery bitmap is rebuilt with the ring that matches the
     * new mode.
     */
    private boolean mAmbientModeChanged = true;
    /**
     * One minute; the second-time-zone slot is realigned to each minute boundary rather than
     * redrawn every frame.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = DateUtils.MINUTE_IN_MILLIS;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Used as a `Message.what` code, not as a duration; the real delay for this message is set in
     * `onVisibilityChanged`.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    private final Handler mUpdateTimeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Rebuilds the second-time-zone slot, then reschedules itself for the next whole
                // minute while visible. Example: at 42,000 ms into a minute the delay is 60000 -
                // 42000 = 18000 ms.
                case MSG_UPDATE_SECOND_TIME: {
                    // Only the first matching slot is refreshed: when `mOpt1` is the time zone,
                    // `mOpt2` is not checked.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBmp());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBmp());
                    }

                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Clears any queued copy first so that only one minute chain is ever
                        // pending.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            return true;
        }
    });


    @Override
    public void init(boolean isSwitchedStyle, String dataType) {
        // The order matters: `batteryRing`, `mNumPaint` and `mBatteryTextSize` must all be set
        // before `getBatteryBmp` runs at the end of this method, or it dereferences null or draws
        // text at the wrong size.
        amBg = readBitMap("am/bg");

        for (int i = 0; i < BACKGROUND_IMG_NUM; i++) {
            mBackgroundBitmap[i] = readBitMap(String.valueOf(i + 1));
        }

        amHourHand = readBitMap("am/asus_watch_Pointer_hour_am");
        amMinuteHand = readBitMap("am/asus_watch_Pointer_minute_am");
        amBatteryRing = readBitMap("am/asus_watch_bettery_bg_am");

        // create normal mode bitmaps
        batteryRing = readBitMap("asus_watch_bettery_bg1");

        iconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mNumPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), INFO_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);

        super.init(isSwitchedStyle, dataType);

        // initial dimension constants
        mBatteryRingLeft = dp2px(mContext, e4_battery_ring_left);
        mBatteryRingTop = dp2px(mContext, e4_battery_ring_top);
        mUpperOptionMarginTop = dp2px(mContext, upper_option_margin_top);
        mOptionMarginLeft = dp2px(mContext, option_margin_left);
        mOptionMarginRight = dp2px(mContext, option_margin_right);
        mInfoTextSize = dp2px(mContext, INFO_TEXT_SIZE);
        mInfoTextSizeSmall = dp2px(mContext, TEXT_INFO_ICON_SIZE - 2);
        mInfoIconSize = dp2px(mContext, INFO_ICON_SIZE);
        mInfoIconSizeAndMargin = dp2px(mContext, INFO_ICON_SIZE + ICON_INFO_MID_MARGIN);
        mBatteryTextSize = dp2px(mContext, e4_battery_text_size);
        mIconInfoMidMargin = dp2px(mContext, ICON_INFO_MID_MARGIN);

        batteryBmp = getBatteryBmp();

        initComplication();
    }

    // Complications.
    private void initComplication() {

        // Builds one list of slot paints for each of the three themes, with one paint per slot of
        // this face.
        ArrayList<ArrayList<Paint>> arrayListArrayList = new ArrayList<>();
        for (int j = 0; j < THEME_COUNT; j++) {
            ArrayList<Paint> paintList = new ArrayList<>();
            for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
                Paint temp = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        INFO_TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                // An SRC_IN colour filter keeps each source pixel's alpha but replaces its colour
                // with the paint colour, so complication icons drawn with this paint come out
                // solid white.
                temp.setColorFilter(new PorterDuffColorFilter(temp.getColor(), PorterDuff.Mode.SRC_IN));
                paintList.add(temp);
            }
            arrayListArrayList.add(paintList);
        }

        // Settings for 2.0
        mNonAsusWidgetUIInfo.setPaintList(arrayListArrayList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        // Complication bitmaps use the same 68x20 dp footprint as the option slot bitmaps drawn in
        // `drawInterActiveInfo`.
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_HEIGHT));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, INFO_ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 25));
        // End Settings for 2.0
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // On becoming visible, the slot bitmaps are rebuilt 50 ms later through the Handler, and
        // earlier pending refreshes are dropped. Hiding stops the minute chain; `refreshBitmaps`
        // restarts it.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Draws the cached battery bitmap at the ring position and rebuilds it first only when a
     * battery, colour or ambient change has marked it dirty.
     */
    private void drawBattery(Canvas canvas) {
        float left = mBatteryRingLeft;
        float top = mBatteryRingTop;

        if (mBatterHasChanged || mAmbientModeChanged) {
            batteryBmp = getBatteryBmp();
            mBatterHasChanged = false;
            mAmbientModeChanged = false;
        }
        canvas.drawBitmap(batteryBmp, left, top, null);
    }

    @Override
    public void onWatchBatteryChange(int level, boolean isCharging) {
        super.onWatchBatteryChange(level, isCharging);
        // Rebuilds right away and also sets the flag, so `drawBattery` rebuilds the bitmap once
        // more on the next frame.
        batteryBmp = getBatteryBmp();
        mBatterHasChanged = true;
    }

    /**
     * Renders the battery percentage centred on a blank bitmap the size of the ring, then draws
     * the ring clipped to a pie wedge whose sweep grows with the level. `Integer.MIN_VALUE` shows
     * "-/-" as the text.
     */
    private Bitmap getBatteryBmp() {
        int pointer_width = batteryRing.getWidth();
        int pointer_height = batteryRing.getHeight();

        Bitmap batteryBitmap = Bitmap.createBitmap(pointer_width, pointer_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(batteryBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        mNumPaint.setTextSize(mBatteryTextSize);
        // Centres the text box vertically: baseline = (height - textHeight) / 2 - ascent, where
        // ascent is negative.
        float fontLength = mNumPaint.descent() - mNumPaint.ascent();
        canvas.drawText(watch_battery == Integer.MIN_VALUE ?
                        "-/-" : (String.valueOf(watch_battery) + "%"),
                canvas.getWidth() / 2,
                (canvas.getHeight() - fontLength) / 2.0f - mNumPaint.ascent(), mNumPaint);

        // clip the ring to an arc proportional to the battery level
        RectF rectF = new RectF(0, 0, pointer_width, pointer_height);
        Path path = new Path();
        path.reset();
        path.moveTo(pointer_width / 2, pointer_height / 2);
        // Angles run clockwise from 3 o'clock, and the start angle is chosen so the wedge always
        // ends near 12 o'clock (270°). Level 50: start (25*270)/75 = 90 and sweep (50*359)/100 =
        // 179, ending at 269. Level 100: start 270 and sweep 359. Integer division truncates both
        // values.
        path.arcTo(rectF, (watch_battery <= 75) ? (float) (((75 - watch_battery) * 270) / 75) : (float) (270 + (((100 - watch_battery) * 90) / 25)), (float) ((watch_battery * 359) / 100));
        path.close();
        // REPLACE makes this wedge the only clip, so the ring appears only inside the arc while
        // the percentage text drawn earlier is kept.
        canvas.clipPath(path, Region.Op.REPLACE);
        if (!mAmbient) {
            canvas.drawBitmap(batteryRing, 0, 0, null);
        } else {
            canvas.drawBitmap(amBatteryRing, 0, 0, null);
        }

        return batteryBitmap;
    }

    @Override
    public void unInit() {
        // Drops every queued message before recycling, so no Handler callback can rebuild or draw
        // from recycled bitmaps.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < BACKGROUND_IMG_NUM; i++) {
            recycleBmp(mBackgroundBitmap[i]);
        }
        recycleBmp(hourHand);
        recycleBmp(minuteHand);
        recycleBmp(secondHand);
        recycleBmp(amHourHand);
        recycleBmp(amMinuteHand);
        recycleBmp(amBatteryRing);
        recycleBmp(batteryRing);
        recycleBmp(batteryBmp);
        recycleBmp(amBg);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mDateBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        iconPaint = null;
        mNumPaint = null;
    }

    /**
     * Picks a builder for one slot (1 = left, 2 = right): time zone text, the air-pollution layout
     * with its image icon, or the generic icon-and-value layout.
     */
    private void refreshBitmapsDetail(String opt, int index) {
        String icon = getIconFromOption(opt);
        String data = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(index, getTimeZoneBmp());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(index, getPmIconInfoBmp(opt, icon, data));
        } else {
            setOptBmp(index, getIconInfoBmp(index, opt, icon, data));
        }
    }

    /**
     * Any index other than 1 or 2 is ignored.
     */
    private void setOptBmp(int index, Bitmap bitmap) {
        if (index == 1) mOptLeftBmp = bitmap;
        else if (index == 2) mOptRightBmp = bitmap;
    }

    /**
     * `index` is 1-based, while the drawing-info and complication lists are 0-based, which is why
     * `index - 1` is used.
     */
    private Bitmap getIconInfoBmp(int index, String opt, String icon, String data) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoAsusStyleBmp(opt, icon, data);
        }
        // A slot with no drawing info or no complication data gets a blank transparent bitmap of
        // slot size, so drawing never receives null.
        if (mDrawingInfoArrayList.size() > index - 1 &&
                getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId()) != null) {
            if (getIsASUSWidget(index - 1)) {
                return getIconInfoAsusStyleBmp(opt, getAsusIconString(index - 1), getAsusInfoString(index - 1));
            } else {
                return getNonAsusBitmap(index - 1);
            }
        } else {
            return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_HEIGHT), Bitmap.Config.ARGB_4444);
        }
    }

    /**
     * Lays out icon glyph, optional pollution image and value text across a 68x20 dp bitmap,
     * centred on the measured line width.
     */
    private Bitmap getPmIconInfoBmp(String opt, String icon, String data) {
        Bitmap pm_circle = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                dp2px(mContext, CIRCLE_HEIGHT), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pm_circle);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));

        iconPaint.setTextSize(mInfoIconSize);
        mNumPaint.setTextSize(mInfoTextSize);
        float iconWidth = getLinInfoWidth(opt, mNumPaint, INFO_ICON_SIZE, ICON_INFO_MID_MARGIN);
        float startLeftPos = pm_circle.getWidth() / 2 - iconWidth / 2;
        canvas.drawText(icon, startLeftPos + mInfoIconSize / 2, mInfoIconSize, iconPaint);
        int infoIconSize = mInfoIconSize;
        startLeftPos = pm_circle.getWidth() / 2 - iconWidth / 2 + mInfoIconSizeAndMargin;
        // The image is drawn only when a reading exists and the image icon is enabled. A "+" in
        // the reading means a longer value, so the text shrinks by 2 dp and its baseline rises 1
        // dp.
        if(!air_pollution.equalsIgnoreCase("-/-")
                && ImageUtils.isAirIconEnable) {
            if(air_pollution.contains("+")) {
                mNumPaint.setTextSize(mInfoTextSizeSmall);
                infoIconSize -= dp2px(mContext, 1);
            }
            if(mAmbient) {
                canvas.drawBitmap(mAmPmIcon, startLeftPos, dp2px(mContext, ICON_INFO_MID_MARGIN), null);
            } else {
                canvas.drawBitmap(mPmIcon, startLeftPos, dp2px(mContext, ICON_INFO_MID_MARGIN), null);
            }
            // Advances by half the ambient icon's width in both modes.
            startLeftPos = startLeftPos + (mAmPmIcon.getWidth() / 2);
        }
        canvas.drawText(data , startLeftPos
                + (iconWidth - mInfoIconSizeAndMargin) / 2.0f,
                infoIconSize,
                mNumPaint);
        // Restores the shared paint's normal size, which the "+" case may have shrunk.
        mNumPaint.setTextSize(mInfoTextSize);
        return pm_circle;
    }

    /**
     * Draws the icon glyph left of centre, shifted a further 12 px, and passes the value to
     * `drawSingleInfo`, which starts it right of centre by half the icon-plus-margin width.
     */
    private Bitmap getIconInfoAsusStyleBmp(String opt, String icon, String data) {

        Bitmap pm_circle = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                dp2px(mContext, CIRCLE_HEIGHT), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pm_circle);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG));
        iconPaint.setTextSize(mInfoIconSize);
        mNumPaint.setTextSize(mInfoTextSize);
        float iconWidth = getLinInfoWidth(opt, mNumPaint, INFO_ICON_SIZE, ICON_INFO_MID_MARGIN);
        float startLeftPos = pm_circle.getWidth() / 2 - iconWidth / 2;
        canvas.drawText(icon, startLeftPos + mInfoIconSize / 2 - 12, mInfoIconSize, iconPaint);

        drawSingleInfo(canvas, data, pm_circle.getWidth() / 2 + mInfoIconSizeAndMargin / 2, mInfoIconSize, dp2px(mContext, CIRCLE_WIDTH), INFO_TEXT_SIZE, mNumPaint);
        return pm_circle;
    }

    /**
     * `mInfoNum` selects the layout: 2 draws both slot bitmaps, 1 draws the left slot with the
     * date badge on the right, and 0 draws only the date badge on the right. The date is rebuilt
     * on every such draw.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        if (mInfoNum == 2) {
            float y = mUpperOptionMarginTop;
            float x = mOptionMarginLeft;
            canvas.drawBitmap(mOptLeftBmp, x, y, null);
            x = mOptionMarginRight;
            canvas.drawBitmap(mOptRightBmp, x, y, null);
        } else if (mInfoNum == 1) {
            float y = mUpperOptionMarginTop;
            float x = mOptionMarginLeft;
            canvas.drawBitmap(mOptLeftBmp, x, y, null);
            x = mOptionMarginRight;
            refreshDateRelatedBitmaps();
            canvas.drawBitmap(mDateBmp, x, y, null);
        } else if (mInfoNum == 0) {
            float y = mUpperOptionMarginTop;
            float x = mOptionMarginRight;
            refreshDateRelatedBitmaps();
            canvas.drawBitmap(mDateBmp, x, y, null);
        }
    }

    private void drawInteractiveViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;

        drawBattery(canvas);

        // Screenshot mode leaves out the slot and date bitmaps; the ambient path has no such
        // check.
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }
        // Hands are drawn minute, second, then hour, so the hour hand ends up on top.
        drawPointer(canvas, minuteHand, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, secondHand, TimeUtils.getSecRot(), centerX, centerY);
        drawPointer(canvas, hourHand, TimeUtils.getHrRot(), centerX, centerY);
    }

    /**
     * Same layout as interactive mode, using ambient hands and no second hand.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;

        drawBattery(canvas);

        drawInterActiveInfo(canvas);
        drawPointer(canvas, amMinuteHand, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, amHourHand, TimeUtils.getHrRot(), centerX, centerY);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // Wraps the frame index lazily here, since `onActiveTimeTick` only increments it.
        if (num > BACKGROUND_IMG_NUM -1) {
            num = 0;
        }
        // Each frame covers the whole canvas from the origin, so nothing from the previous frame
        // shows through.
        canvas.drawBitmap(mBackgroundBitmap[num], 0, 0, null);
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(amBg, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Peek cards are not drawn on this face.
     */
    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int statusBar) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int statusBar) {
    }

    /**
     * Turns float bounds into an integer tap rectangle; the bounds are truncated and then widened
     * by the margins, which are 0 here, so the rectangle matches the bounds.
     */
    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        Rect trigger = new Rect((int) left - dp2px(mContext, hor_margin), (int) top - dp2px(mContext, ver_margin),
                (int) right + dp2px(mContext, hor_margin), (int) bottom + dp2px(mContext, ver_margin));
        itemRectInfo.rect = trigger;
        return itemRectInfo;

    }

    /**
     * Tap target typed by option name, used when complications are not supported.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String dataType) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.option2ItemType(dataType);
        return itemRectInfo;
    }

    /**
     * Tap target carrying a complication's own PendingIntent; its type is left UNKNOWN so the
     * intent is what handles the tap.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Tap regions mirror `drawInterActiveInfo`: 68 dp wide and 25 dp tall at 115 dp from the top.
     * The right region is aligned to the right edge of the first background frame, so `init` must
     * have loaded it.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
        int w = dp2px(mContext, CIRCLE_WIDTH);
        int h = dp2px(mContext, 25);
        float top = dp2px(mContext, 115);

        if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(getInterActiveDetails(0, top, w, top + h,
                        getSlotTapAction(0)));
                itemRectInfos.add(getInterActiveDetails(mBackgroundBitmap[0].getWidth() - w, top, mBackgroundBitmap[0].getWidth(), top + h,
                        getSlotTapAction(1)));
            } else {
                itemRectInfos.add(getInterActiveDetails(0, top, w, top + h, mOpt1));
                itemRectInfos.add(getInterActiveDetails(mBackgroundBitmap[0].getWidth() - w, top, mBackgroundBitmap[0].getWidth(), top + h, mOpt2));
            }
        } else if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(getInterActiveDetails(0, top, w, top + h,
                        getSlotTapAction(0)));
            } else {
                itemRectInfos.add(getInterActiveDetails(0, top, w, top + h, mOpt1));
            }
            // With one option, the right region maps to the date badge and uses the calendar event
            // type.
            itemRectInfos.add(getInterActiveDetails(mBackgroundBitmap[0].getWidth() - w, top, mBackgroundBitmap[0].getWidth(), top + h, "calendar_event_num"));
        } else if (mInfoNum == 0) {
            itemRectInfos.add(getInterActiveDetails(mBackgroundBitmap[0].getWidth() - w, top, mBackgroundBitmap[0].getWidth(), top + h, "calendar_event_num"));
        }

        return itemRectInfos;
    }

    @Override
    public int getFreshTime() {
        return 100;
    }

    @Override
    public void onActiveTimeTick() {
        num++;
    }

    /**
     * Rebuilds only the slot bitmaps `mInfoNum` uses; with 0 there are none, and the date badge is
     * built at draw time.
     */
    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        }

        // Starts the minute chain right away if either slot shows the second time zone, removing
        // any pending message first to avoid a duplicate chain.
        if (mOpt1.equals("Second time zone") ||
                mOpt2.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // refresh date bitmap
        sMon = TimeUtils.getMonth(mContext).toUpperCase();
        iDateNum = TimeUtils.getCurrentDay();
        mDateBmp = getDateBmp();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // Low-bit ambient screens turn off anti-aliasing while ambient and turn it back on on
        // return.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            iconPaint.setAntiAlias(antiAlias);
            mNumPaint.setAntiAlias(antiAlias);
        }

        mAmbientModeChanged = true;
        // Slot bitmaps are rebuilt because builders such as `getPmIconInfoBmp` pick ambient or
        // normal icons from `mAmbient`.
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {
        // In ambient mode the minute chain may be stopped, so the time zone slot is refreshed on
        // each ambient tick instead, again for the first matching slot only.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Values outside 0 to 2 leave the current hands and ring unchanged; the battery is still
        // marked for rebuild.
        switch (mColor) {
            case BLUE:
                hourHand = readBitMap("asus_watch_Pointer_hour");
                minuteHand = readBitMap("asus_watch_Pointer_minute");
                secondHand = readBitMap("asus_watch_Pointer_second");
                batteryRing = readBitMap("asus_watch_bettery_bg1");
                break;
            case PURPLE:
                hourHand = readBitMap("asus_watch_Pointer_hour_01");
                minuteHand = readBitMap("asus_watch_Pointer_minute_01");
                secondHand = readBitMap("asus_watch_Pointer_second_01");
                batteryRing = readBitMap("asus_watch_bettery_bg2");
                break;
            case GREEN:
                hourHand = readBitMap("asus_watch_Pointer_hour_02");
                minuteHand = readBitMap("asus_watch_Pointer_minute_02");
                secondHand = readBitMap("asus_watch_Pointer_second_02");
                batteryRing = readBitMap("asus_watch_bettery_bg3");
                break;
            default:
                break;
        }

        mBatterHasChanged = true;

    }

    /**
     * Centres "MONTH day" as one line, with the month in the light typeface and the day in medium.
     * Example: on a 100 px canvas, a 30 px month, a 3 px margin and a 15 px day give start
     * (100-48)/2 = 26, month centre 41 and day centre 26+30+3+7 = 66.
     */
    private Bitmap getDateBmp() {
        Bitmap dateBitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                dp2px(mContext, CIRCLE_HEIGHT), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dateBitmap);

        Rect rect = new Rect();
        mNumPaint.setTextSize(mInfoTextSize);
        mNumPaint.getTextBounds(sMon, 0, sMon.length(), rect);
        Rect rect1 = new Rect();
        mNumPaint.getTextBounds(String.valueOf(iDateNum), 0, String.valueOf(iDateNum).length(), rect1);
        int iconAndInfoWidth = rect.width() + mIconInfoMidMargin + rect1.width();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int startLeftPos = (canvas.getWidth() - iconAndInfoWidth) / 2;
        canvas.drawText(sMon, startLeftPos + rect.width() / 2, mInfoIconSize, mNumPaint);
        mNumPaint.setTypeface(TypefaceUtils.getInstance(mContext).getMediumTypeface());
        canvas.drawText(String.valueOf(iDateNum), startLeftPos + rect.width() + mIconInfoMidMargin + rect1.width() / 2, mInfoIconSize, mNumPaint);
        // Restores the light typeface, because the other builders assume `mNumPaint` is still
        // light.
        mNumPaint.setTypeface(TypefaceUtils.getInstance(mContext).getLightTypeface());
        return dateBitmap;
    }

    /**
     * Sizes the bitmap to fit the measured text plus half the icon size, draws the text centred in
     * its own width, and puts the AM/PM glyph just past the text end.
     */
    private Bitmap getTimeZoneBmp() {
        String data = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6) +
                TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String icon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        Rect rect = new Rect();
        mNumPaint.setTextSize(mInfoTextSize);
        iconPaint.setTextSize(mInfoIconSize);
        mNumPaint.getTextBounds(data, 0, data.length(), rect);
        int dataLength = rect.width();

        Bitmap timeZoneBitmap = Bitmap.createBitmap(dataLength + mInfoIconSize / 2,
                dp2px(mContext, CIRCLE_HEIGHT), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(timeZoneBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawText(data, dataLength / 2, mInfoIconSize, mNumPaint);
        canvas.drawText(icon, dataLength + dp2px(mContext, 5) / 2,
                mInfoIconSize, iconPaint);
        mNumPaint.setTextSize(mInfoTextSize);
        iconPaint.setTextSize(mInfoIconSize);
        return timeZoneBitmap;
    }
}

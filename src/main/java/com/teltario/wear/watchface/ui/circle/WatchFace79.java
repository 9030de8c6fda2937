/*
 * Draws an animated watch face with digit-bitmap hours and minutes, a text date and up to three
 * widget slots that circle the center as the animation plays. init builds the paints, loads the 36
 * background frames and sets up complication styling, and refreshColorAndBgRelatedBmp picks one of
 * three palettes from mColor. refreshBitmaps renders each slot's content into its own bitmap once,
 * and each frame drawInterNoBkg layers background, time, date and those cached bitmaps.
 * onActiveTimeTick advances the shared frame counter that drives background, opacity and widget
 * rotation. drawOptions records where each widget landed so getItemsInfo can return matching tap
 * targets, and a Handler refreshes any "Second time zone" slot on each minute boundary.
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
import android.support.wearable.complications.ComplicationData;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;
import com.teltario.wear.watchfacemodulemgr.utils.WatchFace79Utils;

import java.util.ArrayList;

/**
 * Slot bitmaps are built off the draw path and only blitted per frame, while the time digits are
 * reloaded on every draw.
 */
public class WatchFace79 extends WatchFaceModuleBase {

    private static final String TAG = "WatchFace79";

    /**
     * One minute; the second-time-zone refresh is rescheduled to land on each whole minute.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000;
    /**
     * Message code for the second-time-zone refresh; it must differ from DELAY_INIT_RES_MSG
     * because both share one Handler.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;

    /**
     * Used only as a Handler message code, not as a delay; the actual delay posted in
     * onVisibilityChanged is 50 ms.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Layout sizes here are in dp and pass through dp2px before use.
     */
    private static final int HOUR_TOP_MARGIN = 86;
    private static final int DATE_TOP_MARGIN = 162;
    private static final int ICON_SIZE = 20;
    private static final int TEXT_SIZE = 17;

    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int INFO_TOP_MARGIN = 2;
    private static final int INFO_MID_MARGIN = 3;
    /**
     * Radius in dp of the circle the widget centers travel on.
     */
    private static final int WIDGET_DISTANCE_TO_CENTER = 106;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int DATE_SIZE = 16;
    /**
     * Side in dp of each square slot bitmap and of each widget tap target.
     */
    private static final int CIRCLE_WIDTH = 55;

    /**
     * Start angles in degrees measured clockwise from 12 o'clock, because getWidgetPositionByFrame
     * uses x = center + r·sin and y = center - r·cos.
     */
    private static int WIDGET_START_ANGLE1 = 3;
    private static int WIDGET_START_ANGLE2 = 124;
    private static int WIDGET_START_ANGLE3 = 244;

    private Bitmap mBackgroundLightBitmap;
    /**
     * One bitmap per background animation frame, filled by readAnimationBackground and picked
     * through the frame mapping table each draw.
     */
    private Bitmap[] mAnimationBackground = new Bitmap[36];

    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDatePaint;
    private Paint mIconOuterGlowPaint;
    private Paint mTextOuterGlowPaint;

    /**
     * Alpha of this paint is rewritten each frame; getItemsInfo reads it back to decide whether
     * widgets are tappable.
     */
    private Paint mWidgetOpacityPaint;
    private Paint mBackgroundLightOpacityPaint;

    private int mInfoWidth;

    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    /**
     * Top-left corners of the three widget tap squares, written by drawOptions on each draw and
     * read by getItemsInfo, so they stay 0 until widgets have been drawn once.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Measured by drawDate and reused for the date tap target; both stay 0 until the first draw.
     */
    private int mDateHeight = 0;
    private int mDateWidth = 0;

    /**
     * Advanced by onActiveTimeTick and wrapped to 0 by drawInterNoBkg once it passes the mapping
     * table's last index.
     */
    private int mFrameNumber = 0;

    /**
     * Handler(Callback) binds to the Looper of the thread that creates this object, so messages
     * are handled on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    public WatchFace79() {
    }

    /**
     * Paints and background frames are made before super.init; mInfoWidth must be set before
     * initComplication, which passes it on as the slot bitmap size.
     */
    @Override
    public void init(boolean ambientOn, String timeZoneStr) {

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.parseColor("#ceaf94"), Paint.Align.CENTER);
        mIconOuterGlowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.parseColor("#ceaf94"), Paint.Align.CENTER);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                TEXT_SIZE, Color.parseColor("#ceaf94"), Paint.Align.CENTER);
        mTextOuterGlowPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                TEXT_SIZE, Color.parseColor("#ceaf94"), Paint.Align.CENTER);
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(),
                DATE_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mIconPaint.setShadowLayer(dp2px(mContext, 2), dp2px(mContext, -1), dp2px(mContext, 1), Color.parseColor("#bf000000"));
        mTextPaint.setShadowLayer(dp2px(mContext, 2), dp2px(mContext, -1), dp2px(mContext, 1), Color.parseColor("#bf000000"));

        mWidgetOpacityPaint = new Paint();
        mBackgroundLightOpacityPaint = new Paint();

        readAnimationBackground();

        super.init(ambientOn, timeZoneStr);

        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);

        initComplication();
    }

    /**
     * Returns a fixed value of 55 to the base class.
     */
    @Override
    public int getFreshTime() {
        return 55;
    }

    /**
     * In low-bit ambient mode anti-aliasing is dropped while ambient and restored on exit; slot
     * bitmaps are then rebuilt with the changed paints.
     */
    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!ambient);
            mIconOuterGlowPaint.setAntiAlias(!ambient);
            mTextPaint.setAntiAlias(!ambient);
            mTextOuterGlowPaint.setAntiAlias(!ambient);
            mDatePaint.setAntiAlias(!ambient);
        }

        refreshBitmaps();
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    /**
     * Sets the palette for mColor 0, 1 or 2; any other value leaves paints and the light overlay
     * as they were. Each glow paint copies the main color, lowers its alpha and adds a zero-offset
     * shadow so it reads as a halo drawn under the main text.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {
        if (mColor == 0) {
            mIconPaint.setColor(Color.parseColor("#bafff0"));
            mTextPaint.setColor(Color.parseColor("#bafff0"));
            mIconOuterGlowPaint.setColor(mIconPaint.getColor());
            // 0.6 × 255 = 153 after the int cast; the other palettes give 191 (from 191.25) and
            // 155 (from 155.55).
            mIconOuterGlowPaint.setAlpha((int) (.6f * 255));
            mIconOuterGlowPaint.setShadowLayer(dp2px(mContext, 4), 0f, 0f, Color.parseColor("#18997d"));
            mTextOuterGlowPaint.setColor(mTextPaint.getColor());
            mTextOuterGlowPaint.setAlpha((int) (.6f * 255));
            mTextOuterGlowPaint.setShadowLayer(dp2px(mContext, 4), 0f, 0f, Color.parseColor("#18997d"));

            mBackgroundLightBitmap = readBitMap("asus_watch_light_a");
        } else if (mColor == 1) {
            mIconPaint.setColor(Color.parseColor("#fffdeb"));
            mTextPaint.setColor(Color.parseColor("#fffdeb"));
            mIconOuterGlowPaint.setColor(mIconPaint.getColor());
            mIconOuterGlowPaint.setAlpha((int) (.75f * 255));
            mIconOuterGlowPaint.setShadowLayer(dp2px(mContext, 4), 0f, 0f, Color.parseColor("#eeca00"));
            mTextOuterGlowPaint.setColor(mTextPaint.getColor());
            mTextOuterGlowPaint.setAlpha((int) (.75f * 255));
            mTextOuterGlowPaint.setShadowLayer(dp2px(mContext, 4), 0f, 0f, Color.parseColor("#eeca00"));

            mBackgroundLightBitmap = readBitMap("asus_watch_light_b");
        } else if (mColor == 2) {
            mIconPaint.setColor(Color.parseColor("#ffebf0"));
            mTextPaint.setColor(Color.parseColor("#ffebf0"));
            mIconOuterGlowPaint.setColor(mIconPaint.getColor());
            mIconOuterGlowPaint.setAlpha((int) (.61f * 255));
            mIconOuterGlowPaint.setShadowLayer(dp2px(mContext, 4), 0f, 0f, Color.parseColor("#fc2169"));
            mTextOuterGlowPaint.setColor(mTextPaint.getColor());
            mTextOuterGlowPaint.setAlpha((int) (.61f * 255));
            mTextOuterGlowPaint.setShadowLayer(dp2px(mContext, 4), 0f, 0f, Color.parseColor("#fc2169"));

            mBackgroundLightBitmap = readBitMap("asus_watch_light_c");
        }
    }

    /**
     * Builds tap targets: always the date, plus one square per widget slot only while the widgets
     * are fully opaque.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> touchAreaList = new ArrayList<>();
        int dateTop = dp2px(mContext, DATE_TOP_MARGIN);
        // The date box is centered on half the light overlay's width, not the canvas width, and
        // uses the size drawDate last measured.
        touchAreaList.add(createDateItemRectInfo(mBackgroundLightBitmap.getWidth() / 2 - mDateWidth / 2, dateTop, mDateWidth, mDateHeight));

        // While widget opacity is below 255 no widget targets are returned, so taps on them are
        // ignored.
        if (isWidgetVisible()) {
            if (mInfoNum > 0) {
                // Without complication support the target carries the slot's option string; with
                // it, the tap action of the complication for that slot index, or null when it has
                // no data.
                if (!getIsSupportWear20Feature()) {
                    touchAreaList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                } else {
                    // keyAt(0..2) takes provider entries in their stored order as slots 1 to 3.
                    ComplicationData c = getComplicationData().get(getProviderInfo().keyAt(0));
                    touchAreaList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, c == null ? null : c.getTapAction()));
                }
            }
            if (mInfoNum > 1) {
                if (!getIsSupportWear20Feature()) {
                    touchAreaList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                } else {
                    ComplicationData c = getComplicationData().get(getProviderInfo().keyAt(1));
                    touchAreaList.add(createItemRectInfo20(mOptRight_left, mOptRight_top, c == null ? null : c.getTapAction()));
                }
            }
            if (mInfoNum > 2) {
                if (!getIsSupportWear20Feature()) {
                    touchAreaList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
                } else {
                    ComplicationData c = getComplicationData().get(getProviderInfo().keyAt(2));
                    touchAreaList.add(createItemRectInfo20(mOptTop_left, mOptTop_top, c == null ? null : c.getTapAction()));
                }
            }
        }
        return touchAreaList;
    }


    /**
     * On becoming visible, slot bitmaps are rebuilt 50 ms later via the Handler, and any pending
     * request is dropped first so rapid toggles yield one rebuild. On hiding, only the minute
     * refresh is cancelled.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Renders the first mInfoNum slots; other counts render nothing. Then, if any option is
     * "Second time zone", it restarts the minute refresh at once, which reschedules itself while
     * visible. mOpt1 to mOpt3 are expected to be non-null.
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

        if (mOpt1.equals("Second time zone") ||
                mOpt2.equals("Second time zone") ||
                mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Only the counter moves here; the next draw picks frame, opacity and widget angle from it.
     */
    @Override
    public void onActiveTimeTick() {
        ++mFrameNumber;
    }

    /**
     * Redraws only the first slot whose option is "Second time zone", checking 1, 2, 3 in order.
     */
    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    /**
     * Clears every pending Handler message first (a null token matches all), so no refresh runs
     * against recycled bitmaps.
     */
    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundLightBitmap);
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // Also releases all 36 background animation frames.
        for (Bitmap bitmap : mAnimationBackground) {
            recycleBmp(bitmap);
        }

        if (mIconPaint != null) {
            mIconPaint = null;
        }

        if (mTextPaint != null) {
            mTextPaint = null;
        }

        if (mDatePaint != null) {
            mDatePaint = null;
        }

        if (mWidgetOpacityPaint != null) {
            mWidgetOpacityPaint = null;
        }

        if (mBackgroundLightOpacityPaint != null) {
            mBackgroundLightOpacityPaint = null;
        }
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int mState, int normalChargingHeight, int notificationMarginTop) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int mState, int normalChargingHeight, int notificationMarginTop) {

    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        drawInterNoBkg(canvas);
    }

    /**
     * Builds three paint lists (icon, text, outer icon), each with one paint per slot for this
     * face id, and hands them to the complication renderer in that order. The SRC_IN color filter
     * tints drawn bitmaps to the paint's own color while keeping their alpha.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> complicationPaints = new ArrayList<>();
        ArrayList<Paint> iconPaints = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint infoIconPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    TEXT_INFO_ICON_SIZE, Color.parseColor("#bafff0"), Paint.Align.CENTER);
            infoIconPaint.setColorFilter(new PorterDuffColorFilter(infoIconPaint.getColor(), PorterDuff.Mode.SRC_IN));
            iconPaints.add(infoIconPaint);
        }
        complicationPaints.add(iconPaints);

        ArrayList<Paint> textPaints = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint infoTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    TEXT_INFO_ICON_SIZE, Color.parseColor("#f9ea69"), Paint.Align.CENTER);
            infoTextPaint.setColorFilter(new PorterDuffColorFilter(infoTextPaint.getColor(), PorterDuff.Mode.SRC_IN));
            textPaints.add(infoTextPaint);
        }
        complicationPaints.add(textPaints);

        ArrayList<Paint> iconOutsidePaints = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint infoIconOutsidePaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    TEXT_INFO_ICON_SIZE, Color.parseColor("#ff96af"), Paint.Align.CENTER);
            infoIconOutsidePaint.setColorFilter(new PorterDuffColorFilter(infoIconOutsidePaint.getColor(), PorterDuff.Mode.SRC_IN));
            iconOutsidePaints.add(infoIconOutsidePaint);
        }
        complicationPaints.add(iconOutsidePaints);
        // Slot bitmaps are square at mInfoWidth, so init must set mInfoWidth before this runs.
        mNonAsusWidgetUIInfo.setPaintList(complicationPaints);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        // Icon-only complications get a 30 dp icon (17 + 13).
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, TEXT_SIZE + 13));
    }

    /**
     * "Second time zone" and "air_pollution" get dedicated layouts; any other option uses the
     * icon-and-value bitmap for that slot.
     */
    private void refreshBitmapsDetail(String option, int index) {
        String iconStr = getIconFromOption(option);
        String valueStr = getValueFromOption(option);
        if ("Second time zone".equals(option)) {
            setOptBmp(index, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(index, getAirIconInfoBmp(iconStr, valueStr));
        } else {
            setOptBmp(index, getIconInfoBmp(index, iconStr, valueStr));
        }
    }

    /**
     * Slot 1 maps to the left bitmap, 2 to right, 3 to bottom; other indices are ignored.
     */
    private void setOptBmp(int infoNum, Bitmap bitmap) {
        if (infoNum == 1) {
            mOptLeftBmp = bitmap;
        } else if (infoNum == 2) {
            mOptRightBmp = bitmap;
        } else if (infoNum == 3) {
            mOptBottomBmp = bitmap;
        }
    }

    /**
     * Loads frames "bg_ani/01" to "bg_ani/36": %02d pads i + 1, so i = 0 gives "01".
     */
    private void readAnimationBackground() {
        for (int i = 0; i < mAnimationBackground.length; ++i) {
            mAnimationBackground[i] = readBitMap("bg_ani" + "/" + String.format("%02d", i + 1));
        }
    }

    /**
     * Composes one frame: animated background, light overlay with frame-dependent alpha, time,
     * date, then widgets only in interactive non-screenshot mode.
     */
    private void drawInterNoBkg(Canvas canvas) {

        // Wraps the counter so it stays a valid index into the mapping table.
        if (mFrameNumber > WatchFace79Utils.FRAME_MAPPING_TABLE.length - 1) {
            mFrameNumber = 0;
        }
        int index = mFrameNumber;
        // Screenshot mode pins a fixed table index and ambient mode pins index 0, so both draw a
        // still frame whatever the counter holds.
        if (getIsScreenShotModeEnabled()) {
            index = 91;
        } else if (mAmbient) {
            index = 0;
        }
        // The table maps the frame index to one of the 36 stored background bitmaps, so several
        // indices may reuse a bitmap.
        canvas.drawBitmap(mAnimationBackground[WatchFace79Utils.FRAME_MAPPING_TABLE[index]], 0, 0, null);
        // Overlay alpha follows the same index as the background, keeping the glow in step with
        // the animation.
        mBackgroundLightOpacityPaint.setAlpha(WatchFace79Utils.getBackgroundOpacityByFrameNumber(index));
        canvas.drawBitmap(mBackgroundLightBitmap, 0, 0, mBackgroundLightOpacityPaint);

        drawTime(canvas);
        drawDate(canvas);

        if (!mAmbient && !getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }

    }

    private void drawOptions(Canvas canvas) {
        //draw info bitmap
        mWidgetOpacityPaint.setAlpha(WatchFace79Utils.getWidgetOpacityByFrameNumber(mFrameNumber));
        // Opacity comes from the raw counter, not the adjusted index; the caller skips this method
        // in ambient and screenshot modes, where the two would differ. Each bitmap is centered on
        // its computed point, and the stored corner is that point minus half of CIRCLE_WIDTH for
        // the tap square.
        if (mInfoNum == 1) {
            Rect rect = getWidgetPositionByFrame(canvas, mFrameNumber, 1);
            float top = rect.top - dp2px(mContext, CIRCLE_WIDTH) / 2;
            int left = rect.left - dp2px(mContext, CIRCLE_WIDTH) / 2;
            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, rect.left - mOptLeftBmp.getWidth() / 2,
                        rect.top - mOptLeftBmp.getHeight() / 2, mWidgetOpacityPaint);
            }
            mOptLeft_left = left;
            mOptLeft_top = (int) top;
        } else if (mInfoNum == 2) {
            Rect rect1 = getWidgetPositionByFrame(canvas, mFrameNumber, 1);
            Rect rect2 = getWidgetPositionByFrame(canvas, mFrameNumber, 3);
            float top = rect1.top - dp2px(mContext, CIRCLE_WIDTH) / 2;
            float top2 = rect2.top - dp2px(mContext, CIRCLE_WIDTH) / 2;
            int left1 = rect1.left - dp2px(mContext, CIRCLE_WIDTH) / 2;
            int left2 = rect2.left - dp2px(mContext, CIRCLE_WIDTH) / 2;

            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, rect1.left - mOptLeftBmp.getWidth() / 2,
                        rect1.top - mOptLeftBmp.getHeight() / 2, mWidgetOpacityPaint);
            }
            mOptLeft_left = left1;
            mOptLeft_top = (int) top;
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, rect2.left - mOptRightBmp.getWidth() / 2,
                        rect2.top - mOptRightBmp.getHeight() / 2, mWidgetOpacityPaint);
            }
            mOptRight_left = left2;
            mOptRight_top = (int) top2;
        } else if (mInfoNum == 3) {
            Rect rect1 = getWidgetPositionByFrame(canvas, mFrameNumber, 1);
            Rect rect2 = getWidgetPositionByFrame(canvas, mFrameNumber, 2);
            Rect rect3 = getWidgetPositionByFrame(canvas, mFrameNumber, 3);
            float top1 = rect1.top - dp2px(mContext, CIRCLE_WIDTH) / 2;
            float top2 = rect2.top - dp2px(mContext, CIRCLE_WIDTH) / 2;
            float top3 = rect3.top - dp2px(mContext, CIRCLE_WIDTH) / 2;

            int left1 = rect1.left - dp2px(mContext, CIRCLE_WIDTH) / 2;
            int left2 = rect2.left - dp2px(mContext, CIRCLE_WIDTH) / 2;
            int left3 = rect3.left - dp2px(mContext, CIRCLE_WIDTH) / 2;

            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, rect1.left - mOptLeftBmp.getWidth() / 2,
                        rect1.top - mOptLeftBmp.getHeight() / 2, mWidgetOpacityPaint);
            }
            mOptLeft_left = left1;
            mOptLeft_top = (int) top1;
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, rect2.left - mOptRightBmp.getWidth() / 2,
                        rect2.top - mOptRightBmp.getHeight() / 2, mWidgetOpacityPaint);
            }
            mOptRight_left = left2;
            mOptRight_top = (int) top2;
            if (mOptBottomBmp != null) {
                canvas.drawBitmap(mOptBottomBmp, rect3.left - mOptBottomBmp.getWidth() / 2,
                        rect3.top - mOptBottomBmp.getHeight() / 2, mWidgetOpacityPaint);
            }
            mOptTop_left = left3;
            mOptTop_top = (int) top3;
        }
    }

    /**
     * Resolves the slot's start angle, then adds 9 degrees per rotating frame so far. One slot:
     * 244. Two slots: slot 1 at 124, slot 3 at 3. Three slots: 124, 244, 3. The returned Rect is
     * zero-sized and holds only the center point.
     */
    private Rect getWidgetPositionByFrame(Canvas canvas, int frameNumber, int infoNumber) {
        float angle;
        if (mInfoNum == 1) {
            angle = WIDGET_START_ANGLE1;
            if (infoNumber == 1) {
                angle = WIDGET_START_ANGLE3;
            }
        } else if (mInfoNum == 2) {
            angle = WIDGET_START_ANGLE1;
            if (infoNumber == 1) {
                angle = WIDGET_START_ANGLE2;
            } else if (infoNumber == 2) {
                angle = WIDGET_START_ANGLE3;
            }
        } else if (mInfoNum == 3) {
            angle = WIDGET_START_ANGLE1;
            if (infoNumber == 1) {
                angle = WIDGET_START_ANGLE2;
            } else if (infoNumber == 2) {
                angle = WIDGET_START_ANGLE3;
            }
        } else {
            angle = WIDGET_START_ANGLE1;
        }

        // each rotating frame turns the widgets a further 9 degrees around the center
        float mTmpValue = (float) Math.toRadians(angle + 9.0f * getRotateFrameCount(frameNumber));

        // Example: angle 3 with no rotation gives sin ≈ 0.052 and cos ≈ 0.999, so the point sits
        // just right of the top of the circle.
        int mNumberWidgetXPosition = (int) (canvas.getWidth() / 2 +
                dp2px(mContext, WIDGET_DISTANCE_TO_CENTER) * Math.sin(mTmpValue));
        int mNumberWidgetYPosition = (int) (canvas.getHeight() / 2 -
                dp2px(mContext, WIDGET_DISTANCE_TO_CENTER) * Math.cos(mTmpValue));


        Rect rect = new Rect();
        rect.set(mNumberWidgetXPosition, mNumberWidgetYPosition, mNumberWidgetXPosition, mNumberWidgetYPosition);
        return rect;
    }

    /**
     * Sums the first frameNum entries of the rotate table, so the count is how many frames before
     * this one turned the widgets; the loop length grows with the frame number.
     */
    private int getRotateFrameCount(int frameNum) {
        int count = 0;
        for (int i = 0; i < frameNum; ++i) {
            count += WatchFace79Utils.SHOULD_ROTATE_WIDGET[i];
        }
        return count;
    }

    /**
     * The date string is month, space, the two day pieces joined, space, weekday.
     */
    private void drawDate(Canvas canvas) {
        int centerX = canvas.getWidth() / 2;
        int topY = dp2px(mContext, DATE_TOP_MARGIN);

        String dateStr = TimeUtils.getMonth(mContext) + " " +
                TimeUtils.getDay().getLeft_date() +
                TimeUtils.getDay().getRight_date() + " " +
                TimeUtils.getWeek(mContext);
        Rect bounds = new Rect();
        mDatePaint.getTextBounds(dateStr, 0, dateStr.length(), bounds);
        mDateWidth = bounds.width();
        // Stored height adds INFO_DATA_MARGIN_TOP of padding; width is the tight text width. Both
        // feed getItemsInfo.
        mDateHeight = bounds.height() + dp2px(mContext, INFO_DATA_MARGIN_TOP);

        // The baseline sits one text height below topY, so the glyph tops land near
        // DATE_TOP_MARGIN.
        canvas.drawText(dateStr, centerX,
                topY + bounds.height(), mDatePaint);
    }

    /**
     * Hours and minutes are each split into tens and ones digits; the tens bitmap ends at the
     * center line and the ones bitmap starts there. Minutes sit directly below the hour row.
     */
    private void drawTime(Canvas canvas) {
        int centerX = canvas.getWidth() / 2;
        int topY = dp2px(mContext, HOUR_TOP_MARGIN);

        // The previous frame's digit bitmaps are released before new ones load, since all four are
        // reloaded on every draw.
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        // Example: hour 9 gives digits 9 / 10 = 0 and 9 % 10 = 9.
        mLeftHourBitmap = getHourBmp(TimeUtils.getCurrentHour() / 10);
        mRightHourBitmap = getHourBmp(TimeUtils.getCurrentHour() % 10);
        canvas.drawBitmap(mLeftHourBitmap, centerX - mLeftHourBitmap.getWidth(), topY, null);
        canvas.drawBitmap(mRightHourBitmap, centerX, topY, null);

        int hourBmpHeight = mLeftHourBitmap.getHeight();

        // Minute digits come from a palette-specific folder while hour digits use one shared
        // folder.
        mLeftMinuteBitmap = getMinuteBmp(TimeUtils.getCurrentMinute() / 10);
        mRightMinuteBitmap = getMinuteBmp(TimeUtils.getCurrentMinute() % 10);
        canvas.drawBitmap(mLeftMinuteBitmap, centerX - mLeftMinuteBitmap.getWidth(), topY + hourBmpHeight, null);
        canvas.drawBitmap(mRightMinuteBitmap, centerX, topY + hourBmpHeight, null);

    }

    private Bitmap getHourBmp(int number) {
        return readBitMap("hour/asus_watch_num_" + number);
    }

    /**
     * Folder follows mColor 0, 1 or 2; any other value returns null.
     */
    private Bitmap getMinuteBmp(int number) {
        if (mColor == 0) {
            return readBitMap("minute a" + "/" + "asus_watch_num_" + number);
        } else if (mColor == 1) {
            return readBitMap("minute b" + "/" + "asus_watch_num_" + number);
        } else if (mColor == 2) {
            return readBitMap("minute c" + "/" + "asus_watch_num_" + number);
        }
        return null;
    }

    /**
     * Without complication support this returns the built-in icon-and-value style straight away.
     * With it, a blank CIRCLE_WIDTH square in ARGB_4444 is returned when the slot has no drawing
     * info or no data; otherwise the built-in style is used for this app's own widgets and the
     * base renderer for other providers. infoNumber is 1-based and the base lookups are 0-based.
     */
    private Bitmap getIconInfoBmp(int infoNumber, String iconStr, String valueStr) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoAsusStyleBmp(iconStr, valueStr);
        } else {
            if (mDrawingInfoArrayList.size() <= (infoNumber - 1)) {
                return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
            }
            ComplicationData complicationData = getComplicationData()
                    .get(mDrawingInfoArrayList.get(infoNumber - 1).getComplicationId());
            if (complicationData == null) {
                return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
            }
        }
        if (getIsASUSWidget(infoNumber - 1)) {
            return getIconInfoAsusStyleBmp(getAsusIconString(infoNumber - 1), getAsusInfoString(infoNumber - 1));
        } else {
            return getNonAsusBitmap(infoNumber - 1);
        }
    }

    /**
     * Draws an icon glyph above a value on a CIRCLE_WIDTH square. Each string is drawn twice at
     * the same spot, glow paint first, so the halo sits behind the main text.
     */
    private Bitmap getIconInfoAsusStyleBmp(String iconStr, String valueStr) {
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The draw filter turns on anti-aliasing, bitmap filtering and dither for everything drawn
        // here, whatever the paints set.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        mIconOuterGlowPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        // Icon baseline is INFO_TOP_MARGIN + ICON_SIZE = 22 dp from the top.
        canvas.drawText(iconStr, width / 2,
                dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconOuterGlowPaint);
        canvas.drawText(iconStr, width / 2,
                dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);

        mTextOuterGlowPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        // The value goes at a 42 dp baseline through the base class's drawSingleInfo, once per
        // paint.
        drawSingleInfo(canvas, valueStr, width / 2, dp2px(mContext, 42), height - dp2px(mContext, INFO_TOP_MARGIN * 2 + ICON_SIZE), TEXT_INFO_ICON_SIZE, mTextOuterGlowPaint);
        drawSingleInfo(canvas, valueStr, width / 2, dp2px(mContext, 42), height - dp2px(mContext, INFO_TOP_MARGIN * 2 + ICON_SIZE), TEXT_INFO_ICON_SIZE, mTextPaint);

        return bitmap;
    }

    /**
     * Same icon row as the icon-and-value layout. When a reading is present and air icons are
     * enabled, a small pollution icon is placed left of the value and the pair is centered as one
     * group; otherwise the value alone is centered.
     */
    private Bitmap getAirIconInfoBmp(String iconStr, String valueStr) {
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        mIconOuterGlowPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        canvas.drawText(iconStr, width / 2,
                dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconOuterGlowPaint);
        canvas.drawText(iconStr, width / 2,
                dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);
        int fontSize = TEXT_INFO_ICON_SIZE;
        int iconInfoTxtY = dp2px(mContext, 42);
        float dataTxtX = width / 2;


        mTextOuterGlowPaint.setTextSize(dp2px(mContext, fontSize));
        mTextPaint.setTextSize(dp2px(mContext, fontSize));
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            // "500+" is drawn 2 dp smaller (15 instead of 17) with the baseline raised 1 dp.
            if (air_pollution.equalsIgnoreCase("500+")) {
                fontSize = fontSize - 2;
                mTextOuterGlowPaint.setTextSize(dp2px(mContext, fontSize));
                mTextPaint.setTextSize(dp2px(mContext, fontSize));
                iconInfoTxtY = iconInfoTxtY - dp2px(mContext, 1);
            }
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int dateTxtWidth = bounds.width();
            int iconWidth = mPmIcon.getWidth();
            // Half the combined width of text and icon, used to center the pair on the bitmap.
            int widthCenterX = (dateTxtWidth + iconWidth) / 2;

            float iconInfoIconX = dataTxtX - widthCenterX;

            // Ambient mode swaps in the ambient icon. Vertical placement centers the icon on 0.75
            // of the text size above the baseline.
            canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon,
                    iconInfoIconX,
                    (float) iconInfoTxtY - (dp2px(mContext, TEXT_INFO_ICON_SIZE) * 0.75f + mAmPmIcon.getHeight()) / 2,
                    null);


            // Moves the text center just right of the icon. Example: width 110 px, icon 20, text
            // 40 gives half-width 30, icon at 25, text center 25 + 20 + 20 = 65, so the pair spans
            // 25 to 85 around 55.
            dataTxtX = iconInfoIconX + mPmIcon.getWidth() + dateTxtWidth / 2;
        }

        canvas.drawText(valueStr, dataTxtX,
                iconInfoTxtY, mTextOuterGlowPaint);
        canvas.drawText(valueStr, dataTxtX,
                iconInfoTxtY, mTextPaint);
        return bitmap;

    }

    /**
     * Shows a short city name on the first row and the second zone's time, followed by an AM/PM
     * glyph from the icon font, on a row ICON_SIZE lower. Time plus glyph are centered as one
     * group.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        // The short name comes from CommonUtils for the stored zone string.
        String cityStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int cityWidth = width / 2;
        int cityTopY = dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE);

        mTextOuterGlowPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        canvas.drawText(cityStr, cityWidth, cityTopY, mTextOuterGlowPaint);
        canvas.drawText(cityStr, cityWidth, cityTopY, mTextPaint);

        String timeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        // Time baseline is 22 + 20 = 42 dp, matching the value row of the other slot layouts.
        int timeTopY = cityTopY + dp2px(mContext, ICON_SIZE);

        String amPmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconOuterGlowPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        // Half the text size is set aside as the AM/PM glyph's width in the centered group.
        int widthCenterX = dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;
        Rect bounds = new Rect();

        mTextOuterGlowPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        mTextPaint.getTextBounds(timeStr, 0, timeStr.length(), bounds);
        // Example: width 110, reserved 17, time width 50 gives total 67; the time center is 55 -
        // 33 + 25 = 47 (spanning 22 to 72) and the glyph center is 55 + 33 - 8 = 80.
        int totalWidth = widthCenterX + bounds.width();
        canvas.drawText(timeStr, width / 2 - totalWidth / 2 + bounds.width() / 2,
                timeTopY, mTextOuterGlowPaint);
        canvas.drawText(timeStr, width / 2 - totalWidth / 2 + bounds.width() / 2,
                timeTopY, mTextPaint);

        // The glyph is centered in the reserved strip at the group's right edge.
        canvas.drawText(amPmStr, width / 2 + totalWidth / 2 - widthCenterX / 2,
                timeTopY, mIconOuterGlowPaint);
        canvas.drawText(amPmStr, width / 2 + totalWidth / 2 - widthCenterX / 2,
                timeTopY, mIconPaint);

        return bitmap;
    }

    /**
     * True only at full alpha 255 as last set by drawOptions, so widgets are tappable only once
     * fully faded in.
     */
    private boolean isWidgetVisible() {
        return mWidgetOpacityPaint.getAlpha() == 0xff;
    }

    /**
     * Tap square of CIRCLE_WIDTH dp from the stored corner, typed from the slot's option string.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String opt) {
        ItemRectInfo infoItemRectInfo = new ItemRectInfo();
        infoItemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));
        infoItemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return infoItemRectInfo;
    }

    /**
     * Complication tap square; the type stays UNKNOWN and the tap action may be null when the slot
     * had no data.
     */
    private ItemRectInfo createItemRectInfo20(int left, int top, PendingIntent tapAction) {
        ItemRectInfo itemRectTmpInfo = new ItemRectInfo();
        itemRectTmpInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));
        itemRectTmpInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectTmpInfo.tapAction = tapAction;
        return itemRectTmpInfo;
    }

    /**
     * Handles both message codes on the Handler's thread and reports every message as handled.
     */
    private class MyHandlerCallback implements Handler.Callback {

        /**
         * The minute refresh redraws only the first "Second time zone" slot and reschedules itself
         * only while visible; onVisibilityChanged starts it again through refreshBitmaps.
         */
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Waits until the next whole minute: if timeMs % 60000 is 12,345, the
                        // delay is 47,655 ms. Any pending copy is removed first so only one stays
                        // queued.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                // Posted 50 ms after the face becomes visible to rebuild every slot bitmap.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
            }
            // Returns true for any code, including unknown ones, so none fall through to the
            // Handler's own handleMessage.
            return true;
        }
    }
}

/*
 * Draws an analog watch face: a themed dial with month and weekday images, up to three round info
 * dials (left, right, bottom), hour, minute and second hands with shadows, and a separate ambient
 * rendering. init creates the paints and the bitmaps that do not depend on the theme, and
 * refreshColorAndBgRelatedBmp loads the theme-suffixed bitmaps. refreshDateRelatedBitmaps and
 * refreshBitmaps prerender the date and info-dial bitmaps, and the draw methods then copy these
 * onto the canvas each frame. A Handler re-renders the second-time-zone dial at each minute
 * boundary while the face is visible, and it re-renders all dials shortly after the face becomes
 * visible. drawOptions records where each dial was placed, and getItemsInfo turns those positions
 * into tap rectangles, so hit areas follow the last interactive draw.
 */
package com.teltario.wear.watchface.ui.modules;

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
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Relies on state held by the module base class (mInfoNum, mOpt1 to mOpt3, mColor, mContext,
 * mVisible, the reuse bitmap and canvas, the complication data), which these overrides read and
 * repaint from.
 */
public class Monarch extends WatchFaceModuleBase {
    /**
     * One minute in milliseconds; the handler waits until the next exact multiple of this value
     * before re-rendering the time-zone dial.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Info dial diameter in dp. It sizes the empty placeholder bitmaps and complication bitmaps,
     * and plus 26 dp it sets how far the dials sit from the screen edges.
     */
    private static final int CIRCLE_WIDTH = 75;
    /**
     * Doubled to raise the time-zone name 8 dp above the dial centre.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Used as a Handler message code, not as a delay; the actual delay of 50 ms is set in
     * onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Interactive bitmaps from here to mBackgroundBitmap, except the two ambient info backgrounds,
     * are reloaded with a theme suffix in refreshColorAndBgRelatedBmp.
     */
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveMovementPointerBitmap;
    private Bitmap mInteractiveDatePointerBitmap;
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mDateBackgroundBitmap;
    /**
     * Ambient bitmaps are loaded once in init without a theme suffix, so all themes share them.
     * The ambient month and weekday images are the exception and come from
     * refreshDateRelatedBitmaps.
     */
    private Bitmap mAmInfoBackgroundBitmap;
    private Bitmap mAmDateBackgroundBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmMovementPointerBitmap;
    private Bitmap mAmDateMovementPointerBitmap;
    private Bitmap mAmDatePointerBitmap;
    private Bitmap mAmWeekBmp;
    private Bitmap mAmMonthBmp;
    /**
     * Paints built in init and set to null in unInit; the draw and render methods need init to
     * have run first.
     */
    private Paint mTimeZonePaint;
    private Paint mIconPaint;
    private Paint mInfoTextPaint;

    /**
     * Theme indices compared against mColor in getResourceIdentifier; THEME_COUNT sets how many
     * per-theme paint lists initComplication builds.
     */
    private static final int BLACK = 0;
    private static final int BLUE = 1;
    private static final int HARD_PINK = 2;
    private static final int SILVER = 3;
    private static final int SILVER_BLUE = 4;
    private static final int THEME_COUNT = 5;
    private static final String TAG = "Monarch";

    /**
     * Top offsets in dp of the month image and the weekday image, each centred horizontally.
     */
    private static final int DATE_TOP_MARGIN = 52;
    private static final int WEEK_TOP_MARGIN = 143;

    private static final int INFO_TEXT_SIZE = 18;
    private static final int ICON_SIZE = 24;
    private static final int TIMEZONE_TEXT_SIZE = 14;

    private static final int TEXT_INFO_ICON_SIZE = 18;
    /**
     * Top-left pixel positions of each dial as last placed by drawOptions. They stay 0 until the
     * first interactive draw, and the "Top" pair holds the bottom dial at position 3.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Grey, white, grey vertical gradient used as the shader of the text and icon paints, so their
     * glyphs are shaded in bands rather than flat white.
     */
    private static final int[] colors = {
            Color.parseColor("#bdbdbd"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#bdbdbd")
    };

    /**
     * Message handler whose callback drives the minute-aligned time-zone refresh and the delayed
     * full refresh after becoming visible.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    private static final int MSG_UPDATE_SECOND_TIME = 1;

    private Bitmap mMonthBmp;
    private Bitmap mWeekBmp;

    /**
     * Hand shadows are loaded only in init and drawn only when not null, offset 3 dp from the
     * centre.
     */
    private Bitmap mSecondPointerShadowBmp;
    private Bitmap mMinutePointerShadowBitmap;
    private Bitmap mHourPointerShadowBitmap;


    @Override
    public void refreshDateRelatedBitmaps() {
        // One is added to the month value before the resource name is built, so a value of 0 loads
        // the image whose name ends in _1; weekday values are used as given.
        mMonthBmp = getMonthBmp(TimeUtils.getCurrentMonth() + 1);
        mWeekBmp = getWeekBmp(TimeUtils.getCurrentWeek());
        mAmWeekBmp = getAmWeekBmp(TimeUtils.getCurrentWeek());
        mAmMonthBmp = getAmMonthBmp(TimeUtils.getCurrentMonth() + 1);
    }

    @Override
    public void refreshBitmaps() {
        // mInfoNum 0 still shows one dial, the "Day" date dial at the left; values 1 to 3 render
        // mOpt1 to mOpt3 into positions 1 to 3, and any other value renders nothing.
        if (mInfoNum == 0) {
            RefreshBitmapDetail("Day", 1);
        } else if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        }

        // If any option is the second time zone, the minute chain is restarted. Removing the
        // pending message first keeps a single chain, and sending it at once renders the dial now
        // and schedules the next minute boundary.
        if (mOpt1.equalsIgnoreCase("Second time zone") || mOpt2.equalsIgnoreCase("Second time zone") ||
                mOpt3.equalsIgnoreCase("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Renders the interactive and ambient bitmaps for one dial position (1 left, 2 right, 3
     * bottom). Fixed option names are checked first, then complication slots when the base reports
     * the feature, and otherwise an icon-font glyph with a value string.
     */
    private void RefreshBitmapDetail(String option, int position) {
        String iconString = getIconFromOption(option);
        String infoString = getValueFromOption(option);
        if ("Day".equals(option)) {
            setOptBmp(position, getDateInfoBitmap());
            setAmOptBmp(position, getAmDateInfoBitmap());
        } else if ("Second time zone".equals(option)) {
            setOptBmp(position, getTimeZoneInfoBitmap());
            setAmOptBmp(position, getAmTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(position, getAirIconInfoBmp(iconString, infoString));
            setAmOptBmp(position, getAmAirIconInfoBmp(iconString, infoString));
        } else if (getIsSupportWear20Feature()) {
            if (mDrawingInfoArrayList.size() > position - 1) {
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(position - 1).getComplicationId());
                if (complicationData != null) {
                    // Slots the base flags through its widget check use the base's icon and value
                    // strings; other slots use the bitmap rendered by the base for that
                    // complication.
                    if (getIsASUSWidget(position - 1)) {
                        setOptBmp(position, getIconInfoBmp(getAsusIconString(position - 1), getAsusInfoString(position - 1)));
                        setAmOptBmp(position, getAmIconInfoBmp(getAsusIconString(position - 1), getAsusInfoString(position - 1)));
                    } else {
                        // Composes the dial by drawing the info background, then centring the
                        // complication bitmap on it. For example, with a 200 px background and a
                        // 150 px complication, the complication is drawn at (25, 25).
                        Canvas canvas;
                        Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
                        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                        Bitmap nonAsusBitmap = getNonAsusBitmap(position - 1);
                        canvas.drawBitmap(nonAsusBitmap, (mInfoBackgroundBitmap.getWidth() - nonAsusBitmap.getWidth()) / 2.0f,
                                (mInfoBackgroundBitmap.getHeight() - nonAsusBitmap.getHeight()) / 2.0f, null);
                        setOptBmp(position, bitmap);

                        // The ambient copy reuses the same complication bitmap over the ambient
                        // background, in a canvas sized from the interactive background.
                        bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
                        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
                        canvas.drawBitmap(nonAsusBitmap, (mAmInfoBackgroundBitmap.getWidth() - nonAsusBitmap.getWidth()) / 2.0f,
                                (mAmInfoBackgroundBitmap.getHeight() - nonAsusBitmap.getHeight()) / 2.0f, null);
                        setAmOptBmp(position, bitmap);
                    }
                } else {
                    // With no complication data yet, both slots get a transparent
                    // CIRCLE_WIDTH-square bitmap, so the draw code always has something to draw.
                    setOptBmp(position, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                    setAmOptBmp(position, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(position, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                setAmOptBmp(position, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
            }
        } else {
            setOptBmp(position, getIconInfoBmp(iconString, infoString));
            setAmOptBmp(position, getAmIconInfoBmp(iconString, infoString));
        }
    }

    /**
     * Description: When the theme color is changed, refresh related bitmaps.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Only theme-dependent images are reloaded here; shadows and ambient images from init stay
        // as they are.
        mBackgroundBitmap = readBitMap(getResourceIdentifier("asus_watch_bg"));

        mInteractiveHourPointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_hour"));
        mInteractiveMinutePointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_minute"));
        mInteractiveSecondPointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_second"));

        mInteractiveMovementPointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_movement"));
        mInfoBackgroundBitmap = readBitMap(getResourceIdentifier("asus_watch_info_bg"));
        mDateBackgroundBitmap = readBitMap(getResourceIdentifier("asus_watch_info_date"));

        mInteractiveDatePointerBitmap = readBitMap(getResourceIdentifier("asus_watch_point_date"));

    }

    /**
     * Description: Appends the suffix of the current theme color to a resource name.
     *
     * @param name :the base resource name
     * @return the resource name for the current color, or null for an unknown color
     */
    private String getResourceIdentifier(String name) {
        // Stays null when mColor matches none of the five themes; for example, mColor == BLUE
        // turns "name" into "name_bl".
        String resourceIdentifier = null;
        switch (mColor) {
            case BLACK: {
                resourceIdentifier = name + "_bk";
                break;
            }
            case BLUE: {
                resourceIdentifier = name + "_bl";
                break;
            }
            case HARD_PINK: {
                resourceIdentifier = name + "_pk";
                break;
            }
            case SILVER: {
                resourceIdentifier = name + "_sv";
                break;
            }
            case SILVER_BLUE: {
                resourceIdentifier = name + "_sb";
                break;
            }

            default:
                Log.v(TAG, "Incorrect color");
                break;
        }
        return resourceIdentifier;
    }

    private PendingIntent getInfoAction(int position) {
        // Converts the one-based dial position to the zero-based slot index used by the base, so
        // position 1 asks for slot 0.
        return getSlotTapAction(position - 1);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // When shown, all dials are re-rendered 50 ms later; removing any pending refresh first
        // means rapid visibility changes yield one refresh. When hidden, the minute chain stops,
        // and refreshBitmaps restarts it on the next showing if needed.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The full-screen background goes first so the dials, hands and date images in
        // drawInterNoBkg land on top of it.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    /**
     * Draw order matters: date images, dials (skipped in screenshot mode), second-hand shadow,
     * then the cached bitmap with hour and minute hands, then the second hand and centre cap on
     * top.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int cWidth = canvas.getWidth();
        int cHeight = canvas.getHeight();
        // Integer centring; on a 400 px canvas, a 120 px month image is drawn at x = 200 - 60 =
        // 140.
        canvas.drawBitmap(mMonthBmp, cWidth / 2 - mMonthBmp.getWidth() / 2, dp2px(mContext, DATE_TOP_MARGIN), null);
        canvas.drawBitmap(mWeekBmp, cWidth / 2 - mWeekBmp.getWidth() / 2, dp2px(mContext, WEEK_TOP_MARGIN), null);

        float cx = cWidth / 2.0f;
        float cy = cHeight / 2.0f;
        float leftCurrMovementPointer = cx - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float topCurrMovementPointer = cy - mInteractiveMovementPointerBitmap.getHeight() / 2;
        // In screenshot mode the dials are not drawn, so the dial positions used by getItemsInfo
        // are not refreshed either.
        if (!getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }
        if (mSecondPointerShadowBmp != null) {
            drawPointerShadow(canvas, mSecondPointerShadowBmp, TimeUtils.getSecRot(), cx, cy, dp2px(mContext, 3), null);
        }
        // Hour and minute hands and their shadows are redrawn into the shared reuse canvas only
        // when the base allows it; otherwise the previous content of the reuse bitmap is shown
        // again.
        if (getIsEnableUpdateReuseView(cWidth, cHeight)) {
            if (mHourPointerShadowBitmap != null) {
                drawPointerShadow(reuseViewCanvas, mHourPointerShadowBitmap, TimeUtils.getHrRot(), cx, cy, dp2px(mContext,3),null);
            }
            if (mMinutePointerShadowBitmap != null) {
                drawPointerShadow(reuseViewCanvas, mMinutePointerShadowBitmap, TimeUtils.getMinRot(), cx, cy, dp2px(mContext,3),null);
            }
            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), cx, cy);
            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), cx, cy);
        }
        // Copies the cached hour and minute layer over the dials and the second-hand shadow drawn
        // above.
        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), cx, cy);
        // The centre cap is drawn unrotated after every hand, so it covers their pivot.
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, leftCurrMovementPointer, topCurrMovementPointer, null);
    }


    /**
     * Current dial bitmaps filled by setOptBmp and setAmOptBmp and drawn by drawOptions and
     * drawAmOptions; unInit recycles whichever are held at that time.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;
    private Bitmap mOptAmLeftBmp;
    private Bitmap mOptAmRightBmp;
    private Bitmap mOptAmBottomBmp;

    @Override
    public void init(boolean isSubsetInit, String watchFaceId) {
        // The paints and theme-independent bitmaps are set up before super.init, and
        // initComplication runs after it, using the slot count for mId and the base's widget UI
        // settings object.
        mInfoTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), INFO_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
        // The gradient runs from y = -1 to the info text size in dp and repeats beyond that, so
        // every band is one text height tall.
        mInfoTextPaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, INFO_TEXT_SIZE), colors, null, Shader.TileMode.REPEAT));

        mTimeZonePaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), TIMEZONE_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
        mTimeZonePaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, INFO_TEXT_SIZE), colors, null, Shader.TileMode.REPEAT));
        mMonthBmp = getMonthBmp(TimeUtils.getCurrentMonth() + 1);
        mWeekBmp = getWeekBmp(TimeUtils.getCurrentWeek());
        // Shadow and ambient names carry no theme suffix, so these images are the same for every
        // colour.
        mHourPointerShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinutePointerShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondPointerShadowBmp = readBitMap("asus_watch_point_second_shadow");

        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_point_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_point_minute_am");
        mAmMovementPointerBitmap = readBitMap("asus_watch_point_movement_am");
        mAmDateMovementPointerBitmap = readBitMap("asus_watch_point_date_movement_am");
        mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_am");
        mAmDateBackgroundBitmap = readBitMap("asus_watch_info_date_am");
        mAmDatePointerBitmap = readBitMap("asus_watch_point_date_am");

        // Icons are glyphs of an icon font drawn as centred text at 24 dp; the time-zone render
        // temporarily shrinks this size and restores it afterwards.
        mIconPaint = new Paint();
        mIconPaint.setTextAlign(Paint.Align.CENTER);
        mIconPaint.setStrokeWidth(5);
        mIconPaint.setAntiAlias(true);
        mIconPaint.setStrokeCap(Paint.Cap.ROUND);
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setShader(new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors, null, Shader.TileMode.REPEAT));
        super.init(isSubsetInit, watchFaceId);
        initComplication();
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // Builds tap rectangles: the month image always, the weekday image unless three dials are
        // shown, and then one rectangle per shown dial at the position stored by the last
        // drawOptions call.
        ArrayList<ItemRectInfo> tempList = new ArrayList<>();
        // The horizontal centre comes from the background bitmap width, matching the canvas
        // centring done in drawInterNoBkg.
        tempList.add(createDateItemRectInfo((mBackgroundBitmap.getWidth() / 2 - mMonthBmp.getWidth() / 2), dp2px(mContext, DATE_TOP_MARGIN),
                mMonthBmp.getWidth(), mMonthBmp.getHeight()));
        if (mInfoNum != 3) {
            tempList.add(createDateItemRectInfo((mBackgroundBitmap.getWidth() / 2 - mWeekBmp.getWidth() / 2),
                    dp2px(mContext, WEEK_TOP_MARGIN), mWeekBmp.getWidth(), mWeekBmp.getHeight()));
        }
        if (mInfoNum == 0) {
            tempList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, "Day", 1));
        } else if (mInfoNum == 1) {
            // With the feature flag set, each dial carries the slot's PendingIntent; otherwise it
            // carries the option name mapped to an item type, and Java chooses the
            // createItemRectInfo overload from the argument type.
            if (getIsSupportWear20Feature()) {
                tempList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1), 1));
            } else {
                tempList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1, 1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                tempList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1), 1));
                tempList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2), 2));
            } else {
                tempList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1, 1));
                tempList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2, 2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                tempList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1), 1));
                tempList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2), 2));
                tempList.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3), 3));
            } else {
                tempList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1, 1));
                tempList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2, 2));
                tempList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3, 3));
            }
        }
        return tempList;
    }

    /**
     * Places the dials relative to a 101 dp edge band (CIRCLE_WIDTH + 26). The left dial is
     * shifted left so its right edge lands 101 dp from the left, the right dial starts 101 dp from
     * the right edge, and the bottom dial starts 101 dp above the bottom.
     */
    private void drawOptions(Canvas meteBmp) {
        if (mInfoNum <= 1) {
            // With integer division, a 400 px canvas and a 220 px background give top = 200 - 110
            // = 90.
            float leftBmpH = meteBmp.getHeight() / 2 - mInfoBackgroundBitmap.getHeight() / 2;
            // At density 2, the band is 202 px, so a 220 px background is shifted by -18 px and
            // spans x -18 to 202; a mInfoNum of 0 or below also takes this branch.
            int leftBmpW = mInfoBackgroundBitmap.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));

            meteBmp.save();
            meteBmp.translate(0 - leftBmpW, 0);
            meteBmp.drawBitmap(mOptLeftBmp, 0, leftBmpH, null);
            meteBmp.restore();
            // The stored left is 0 rather than the shifted x; getItemRect narrows position 1's
            // rectangle by 30 dp on the right instead.
            mOptLeft_left = 0;
            mOptLeft_top = (int) leftBmpH;
        } else if (mInfoNum == 2) {
            float leftBmpH = meteBmp.getHeight() / 2 - mInfoBackgroundBitmap.getHeight() / 2;
            int leftBmpW = mInfoBackgroundBitmap.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));
            // On a 400 px canvas at density 2, the right dial starts at x = 400 - 202 = 198 and
            // shares the left dial's top.
            int rightBmpW = meteBmp.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));

            meteBmp.save();
            meteBmp.translate(0 - leftBmpW, 0);
            meteBmp.drawBitmap(mOptLeftBmp, 0, leftBmpH, null);
            meteBmp.restore();
            mOptLeft_left = 0;
            mOptLeft_top = (int) leftBmpH;

            meteBmp.drawBitmap(mOptRightBmp, rightBmpW, leftBmpH, null);
            mOptRight_left = rightBmpW;
            mOptRight_top = (int) leftBmpH;
        } else if (mInfoNum == 3) {
            float leftBmpH = meteBmp.getHeight() / 2 - mInfoBackgroundBitmap.getHeight() / 2;
            float bottomBmpH = meteBmp.getHeight() - dp2px(mContext, (CIRCLE_WIDTH + 26));
            int leftBmpW = mInfoBackgroundBitmap.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));
            int rightBmpW = meteBmp.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));

            // The bottom dial is centred horizontally; on a 400 px canvas with a 220 px
            // background, x = 200 - 110 = 90.
            meteBmp.drawBitmap(mOptBottomBmp, meteBmp.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2, bottomBmpH, null);
            mOptTop_left = meteBmp.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            mOptTop_top = (int) bottomBmpH;

            meteBmp.save();
            meteBmp.translate(0 - leftBmpW, 0);
            meteBmp.drawBitmap(mOptLeftBmp, 0, leftBmpH, null);
            meteBmp.restore();
            mOptLeft_left = 0;
            mOptLeft_top = (int) leftBmpH;

            meteBmp.drawBitmap(mOptRightBmp, rightBmpW, leftBmpH, null);
            mOptRight_left = rightBmpW;
            mOptRight_top = (int) leftBmpH;
        }
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient frame draws the ambient background, date images, dials and the hour and
        // minute hands, with no second hand or shadows and no super call.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        int cWidth = canvas.getWidth();
        int cHeight = canvas.getHeight();
        float cx = cWidth / 2.0f;
        float cy = cHeight / 2.0f;
        canvas.drawBitmap(mAmMonthBmp, cWidth / 2 - mMonthBmp.getWidth() / 2, dp2px(mContext, DATE_TOP_MARGIN), null);
        canvas.drawBitmap(mAmWeekBmp, cWidth / 2 - mAmWeekBmp.getWidth() / 2, dp2px(mContext, WEEK_TOP_MARGIN), null);

        drawAmOptions(canvas);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), cx, cy);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), cx, cy);

        // The ambient centre cap goes through drawPointer at rotation 0, so it is centred like a
        // hand but never turns.
        drawPointer(canvas, mAmMovementPointerBitmap, 0, cx, cy);

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Delegates to the full ambient draw, so the ambient background is still painted.
        drawAmbientView(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int cWidth, int cHeight, int mCardType) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int cWidth, int cHeight, int mCardAmType) {
    }

    /**
     * Uses the same edge-band geometry as drawOptions, measured from the ambient background, but
     * records no positions, so tap regions always come from the interactive layout.
     */
    private void drawAmOptions(Canvas mateBmp) {
        if (mInfoNum <= 1) {
            float leftBmpH = mateBmp.getHeight() / 2 - mAmInfoBackgroundBitmap.getHeight() / 2;
            int leftBmpW = mAmInfoBackgroundBitmap.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));
            mateBmp.save();
            mateBmp.translate(0 - leftBmpW, 0);
            mateBmp.drawBitmap(mOptAmLeftBmp, 0, leftBmpH, null);
            mateBmp.restore();
        } else if (mInfoNum == 2) {
            float leftBmpH = mateBmp.getHeight() / 2 - mAmInfoBackgroundBitmap.getHeight() / 2;
            int leftBmpW = mAmInfoBackgroundBitmap.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));
            int rightBmpW = mateBmp.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));
            mateBmp.save();
            mateBmp.translate(0 - leftBmpW, 0);
            mateBmp.drawBitmap(mOptAmLeftBmp, 0, leftBmpH, null);
            mateBmp.restore();
            mateBmp.drawBitmap(mOptAmRightBmp, rightBmpW, leftBmpH, null);
        } else if (mInfoNum == 3) {
            float leftBmpH = mateBmp.getHeight() / 2 - mAmInfoBackgroundBitmap.getHeight() / 2;
            float bottomBmpH = mateBmp.getHeight() - dp2px(mContext, (CIRCLE_WIDTH + 26));
            int leftBmpW = mAmInfoBackgroundBitmap.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));
            int rightBmpW = mateBmp.getWidth() - dp2px(mContext, (CIRCLE_WIDTH + 26));

            mateBmp.drawBitmap(mOptAmBottomBmp, mateBmp.getWidth() / 2 - mAmInfoBackgroundBitmap.getWidth() / 2,
                    bottomBmpH, null);
            mateBmp.save();
            mateBmp.translate(0 - leftBmpW, 0);
            mateBmp.drawBitmap(mOptAmLeftBmp, 0, leftBmpH, null);
            mateBmp.restore();
            mateBmp.drawBitmap(mOptAmRightBmp, rightBmpW, leftBmpH, null);
        }
    }

    private Bitmap getMonthBmp(int month) {
        // Resource name built from the number, e.g. month 12 gives a name ending in _12; the
        // weekday helpers below follow the same pattern.
        return readBitMap("asus_watch_mon_" + month);
    }

    private Bitmap getAmMonthBmp(int month) {
        return readBitMap("asus_watch_mon_am_" + month);
    }

    private Bitmap getWeekBmp(int week) {
        return readBitMap("asus_watch_week_" + week);
    }

    private Bitmap getAmWeekBmp(int week) {
        return readBitMap("asus_watch_week_am_" + week);
    }

    @Override
    public int getFreshTime() {
        // Refresh interval in milliseconds: 1000 when the base reports ticking, otherwise 100,
        // i.e. ten frames per second.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void unInit() {
        // Pending messages are cleared first so that no handler callback renders into bitmaps
        // being recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);
        recycleBmp(mInteractiveDatePointerBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mDateBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mAmDateBackgroundBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmMovementPointerBitmap);
        recycleBmp(mAmDateMovementPointerBitmap);
        recycleBmp(mAmDatePointerBitmap);
        recycleBmp(mAmWeekBmp);
        recycleBmp(mAmMonthBmp);

        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptAmLeftBmp);
        recycleBmp(mOptAmRightBmp);
        recycleBmp(mOptAmBottomBmp);

        recycleBmp(mMonthBmp);
        recycleBmp(mWeekBmp);
        // The PM icons are recycled here too, even though nothing in this class assigns them.
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mHourPointerShadowBitmap);
        recycleBmp(mMinutePointerShadowBitmap);
        recycleBmp(mSecondPointerShadowBmp);
        // Paints are dropped after recycling; init must run again before any draw or render call.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTimeZonePaint != null) {
            mTimeZonePaint = null;
        }
        if (mInfoTextPaint != null) {
            mInfoTextPaint = null;
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);

        // On low-bit ambient screens, anti-aliasing of the three shared paints is turned off while
        // ambient and back on when interactive.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
            mInfoTextPaint.setAntiAlias(antiAlias);
        }
        // Leaving ambient re-renders all dials, and through refreshBitmaps restarts the minute
        // chain when a time-zone dial is shown.
        if (!inAmbientMode) {
            refreshBitmaps();
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first position whose option is the second time zone is re-rendered, because the
        // checks form an else-if chain.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
            setAmOptBmp(1, getAmTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
            setAmOptBmp(2, getAmTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
            setAmOptBmp(3, getAmTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onActiveTimeTick() {
    }

    /**
     * Icon glyph baseline sits 3 dp above the centre and the value baseline 18 dp below it; for a
     * 200 px background at density 2, they are at y = 94 and y = 136.
     */
    private Bitmap getIconInfoBmp(String iconString, String infoString) {
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        canvas.drawText(iconString, width / 2, height / 2 - dp2px(mContext, 3), mIconPaint);
        canvas.drawText(infoString, width / 2, height / 2 + dp2px(mContext, INFO_TEXT_SIZE), mInfoTextPaint);

        return bitmap;
    }

    /**
     * Like getIconInfoBmp, but the value can have a PM icon placed beside it when a pollution
     * value is present and the air icon is enabled.
     */
    private Bitmap getAirIconInfoBmp(String iconString, String infoString) {
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int centerX = width / 2;
        int centerY = height / 2;
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        canvas.drawText(iconString, centerX, centerY - dp2px(mContext, 3), mIconPaint);
        centerX = width / 2;
        // The icon and text are laid out as one group of width (measured pollution text + icon).
        // For centre 100, text 40 and icon 20, tmp is 60, the icon goes at x = 70, and the text
        // centre becomes 70 + 30 + 10 = 110.
        if (!air_pollution.equalsIgnoreCase("-/-")) {
            if (ImageUtils.isAirIconEnable) {
                Rect boundsTmp = new Rect();
                mInfoTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), boundsTmp);
                int tmp = boundsTmp.width() + mPmIcon.getWidth();
                centerX = centerX - tmp / 2;
                canvas.drawBitmap(mPmIcon, centerX, centerY + dp2px(mContext, 5), null);
                centerX = centerX + tmp / 2 + mPmIcon.getWidth() / 2;
            }
        }
        canvas.drawText(infoString, centerX, centerY + dp2px(mContext, INFO_TEXT_SIZE), mInfoTextPaint);
        return bitmap;
    }

    /**
     * Lays out the remote time plus an AM/PM glyph as one group centred horizontally, with the
     * zone's short name above the centre.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int height = mInfoBackgroundBitmap.getHeight();
        int width = mInfoBackgroundBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

        int centerX = mInfoBackgroundBitmap.getWidth() / 2;
        // The baseline is derived from the width, not the height: half the width plus 19 dp.
        int centerY = mInfoBackgroundBitmap.getWidth() / 2 + dp2px(mContext, (TIMEZONE_TEXT_SIZE) + 5);
        Rect boundsTmp = new Rect();
        String secondTime = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String ampm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mTimeZonePaint.getTextBounds(secondTime, 0, secondTime.length(), boundsTmp);
        // Group width is the time text plus a 4 dp gap. With centre 100, a 60 px time and density
        // 2, tmp is 68, the time centre is 100 - 34 + 30 = 96, and the AM/PM glyph is at 100 - 34
        // + 60 + 6 = 132.
        int tmp = boundsTmp.width() + dp2px(mContext, 4);
        int specCenterX = centerX - tmp / 2 + boundsTmp.width() / 2;

        canvas.drawText(secondTime, specCenterX, centerY, mTimeZonePaint);

        // mIconPaint is shared, so its text size is set to 14 dp only for the AM/PM glyph and
        // restored to 24 dp before other renders use it.
        mIconPaint.setTextSize(dp2px(mContext, TIMEZONE_TEXT_SIZE));
        specCenterX = centerX - tmp / 2 + boundsTmp.width() + dp2px(mContext, 6) / 2;
        canvas.drawText(ampm, specCenterX, centerY, mIconPaint);
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        // The horizontal centre value doubles as the vertical position, so the name's baseline
        // sits 8 dp above half the width.
        int infoTextCenterY = centerX - dp2px(mContext, INFO_DATA_MARGIN_TOP * 2);
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),
                centerX, infoTextCenterY, mTimeZonePaint);
        return bitmap;
    }

    private Bitmap getAmTimeZoneInfoBitmap() {
        int height = mAmInfoBackgroundBitmap.getHeight();
        int width = mAmInfoBackgroundBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        int centerX = mAmInfoBackgroundBitmap.getWidth() / 2;
        int centerY = mAmInfoBackgroundBitmap.getWidth() / 2 + dp2px(mContext, TIMEZONE_TEXT_SIZE + 5);
        // Sets the shared time-zone paint to white for the ambient render; the colour stays on the
        // paint afterwards.
        mTimeZonePaint.setColor(Color.parseColor("#FFFFFF"));
        Rect boundsTmp = new Rect();
        String secondTime = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String ampm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mTimeZonePaint.getTextBounds(secondTime, 0, secondTime.length(), boundsTmp);
        int tmp = boundsTmp.width() + dp2px(mContext, 4);
        int specCenterX = centerX - tmp / 2 + boundsTmp.width() / 2;
        canvas.drawText(secondTime, specCenterX, centerY, mTimeZonePaint);

        mIconPaint.setTextSize(dp2px(mContext, TIMEZONE_TEXT_SIZE));
        specCenterX = centerX - tmp / 2 + boundsTmp.width() + dp2px(mContext, 6) / 2;

        canvas.drawText(ampm, specCenterX, centerY, mIconPaint);

        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        int infoTextCenterY = centerX - dp2px(mContext, INFO_DATA_MARGIN_TOP * 2);
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),
                centerX, infoTextCenterY, mTimeZonePaint);
        // Reassigns the shared paint's shader after drawing, this time with a gradient sized by
        // ICON_SIZE rather than the info text size used in init.
        mTimeZonePaint.setShader(
                new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors, null, Shader.TileMode.REPEAT));

        return bitmap;
    }

    /**
     * Date dial: the day pointer is rotated about the dial centre, then the centre cap is drawn
     * unrotated over it.
     */
    private Bitmap getDateInfoBitmap() {
        Bitmap backgroundBmp = Bitmap.createBitmap(mDateBackgroundBitmap.getWidth(),
                mDateBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas meteBmp = new Canvas(backgroundBmp);
        meteBmp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        meteBmp.drawBitmap(mDateBackgroundBitmap, 0, 0, null);
        float cx = mDateBackgroundBitmap.getWidth() / 2.0f;
        float cy = mDateBackgroundBitmap.getHeight() / 2.0f;
        meteBmp.save();
        // One step of 360/31 degrees per day of the month
        meteBmp.rotate(11.612904f * (TimeUtils.getCurrentDay() - 1), cx, cy);
        float leftCurrHourPointer = cx - mInteractiveDatePointerBitmap.getWidth() / 2;
        float topCurrHourPointer = cy - mInteractiveDatePointerBitmap.getHeight() / 2;
        meteBmp.drawBitmap(mInteractiveDatePointerBitmap, leftCurrHourPointer, topCurrHourPointer, null);
        meteBmp.restore();
        float leftCurrDateMoveMentPointer = cx - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float topCurrDateMoveMentPointer = cy - mInteractiveMovementPointerBitmap.getHeight() / 2;

        meteBmp.drawBitmap(mInteractiveMovementPointerBitmap, leftCurrDateMoveMentPointer, topCurrDateMoveMentPointer, null);

        return backgroundBmp;
    }

    private Bitmap getAmDateInfoBitmap() {
        Bitmap backgroundBmp = Bitmap.createBitmap(mAmDateBackgroundBitmap.getWidth(),
                mAmDateBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas meteBmp = new Canvas(backgroundBmp);
        meteBmp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        meteBmp.drawBitmap(mAmDateBackgroundBitmap, 0, 0, null);
        float cx = mAmDateBackgroundBitmap.getWidth() / 2.0f;
        float cy = mAmDateBackgroundBitmap.getHeight() / 2.0f;
        meteBmp.save();
        // Day 1 gives 0°, and day 16 gives 15 × 11.612904 ≈ 174.2°, roughly half a turn.
        meteBmp.rotate(11.612904f * (TimeUtils.getCurrentDay() - 1), cx, cy);
        float leftCurrHourPointer = cx - mAmDatePointerBitmap.getWidth() / 2;
        float topCurrHourPointer = cy - mAmDatePointerBitmap.getHeight() / 2;
        meteBmp.drawBitmap(mAmDatePointerBitmap, leftCurrHourPointer, topCurrHourPointer, null);
        meteBmp.restore();
        float leftCurrDateMoveMentPointer = cx - mAmDateMovementPointerBitmap.getWidth() / 2;
        float topCurrDateMoveMentPointer = cy - mAmDateMovementPointerBitmap.getHeight() / 2;

        meteBmp.drawBitmap(mAmDateMovementPointerBitmap, leftCurrDateMoveMentPointer, topCurrDateMoveMentPointer, null);

        return backgroundBmp;
    }


    private Bitmap getAmIconInfoBmp(String iconString, String infoString) {
        int height = mAmInfoBackgroundBitmap.getHeight();
        int width = mAmInfoBackgroundBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int centerX = width / 2;
        int centerY = height / 2;
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        // Both shared paints get a white colour before drawing, and fresh gradient shaders are set
        // afterwards for later renders; the colour change remains on the paints.
        int color = Color.parseColor("#FFFFFF");
        mIconPaint.setColor(color);
        mInfoTextPaint.setColor(color);
        canvas.drawText(iconString, centerX, centerY - dp2px(mContext, 3), mIconPaint);
        canvas.drawText(infoString, centerX, centerY + dp2px(mContext, INFO_TEXT_SIZE), mInfoTextPaint);
        mIconPaint.setShader(
                new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors, null, Shader.TileMode.REPEAT));
        mInfoTextPaint.setShader(
                new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors, null, Shader.TileMode.REPEAT));
        return bitmap;
    }

    private Bitmap getAmAirIconInfoBmp(String iconString, String infoString) {
        int height = mAmInfoBackgroundBitmap.getHeight();
        int width = mAmInfoBackgroundBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int centerX = width / 2;
        int centerY = height / 2;
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        int color = Color.parseColor("#FFFFFF");
        mIconPaint.setColor(color);
        mInfoTextPaint.setColor(color);
        canvas.drawText(iconString, centerX, centerY - dp2px(mContext, 3), mIconPaint);
        centerX = width / 2;
        // Same grouping as getAirIconInfoBmp: the width is measured with mPmIcon, while the
        // ambient icon is drawn and used for the final offset.
        if (!air_pollution.equalsIgnoreCase("-/-")) {
            if (ImageUtils.isAirIconEnable) {
                Rect boundsTmp = new Rect();
                mInfoTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), boundsTmp);
                int tmp = boundsTmp.width() + mPmIcon.getWidth();
                centerX = centerX - tmp / 2;
                canvas.drawBitmap(mAmPmIcon, centerX, centerY + dp2px(mContext, 5), null);
                centerX = centerX + tmp / 2 + mAmPmIcon.getWidth() / 2;
            }
        }
        canvas.drawText(infoString, centerX, centerY + dp2px(mContext, INFO_TEXT_SIZE), mInfoTextPaint);
        mIconPaint.setShader(
                new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors, null, Shader.TileMode.REPEAT));
        mInfoTextPaint.setShader(
                new LinearGradient(0, -1, 0, dp2px(mContext, ICON_SIZE), colors, null, Shader.TileMode.REPEAT));
        return bitmap;
    }

    /*
     * Option bitmaps per position (1 = left, 2 = right, 3 = bottom)
     */
    private void setOptBmp(int position, Bitmap bmp) {
        // A position other than 1, 2 or 3 leaves all fields unchanged; the ambient setter below
        // follows the same mapping.
        if (position == 1) {
            mOptLeftBmp = bmp;
        } else if (position == 2) {
            mOptRightBmp = bmp;
        } else if (position == 3) {
            mOptBottomBmp = bmp;
        }
    }

    private void setAmOptBmp(int position, Bitmap bmp) {
        if (position == 1) {
            mOptAmLeftBmp = bmp;
        } else if (position == 2) {
            mOptAmRightBmp = bmp;
        } else if (position == 3) {
            mOptAmBottomBmp = bmp;
        }
    }

    private ItemRectInfo createItemRectInfo(int left, int top, String optOrAction, int position) {
        // The option name is mapped to an item type by ItemRectInfo.option2ItemType, and no tap
        // action is set.
        ItemRectInfo info = getItemRect(left, top, position);
        info.type = ItemRectInfo.option2ItemType(optOrAction);
        return info;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent action, int position) {
        ItemRectInfo info = getItemRect(left, top, position);
        // Complication dials get type UNKNOWN and carry the slot's tap action instead.
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = action;
        return info;
    }

    /**
     * Insets the tap rectangle by 10 dp top and bottom. Position 1 keeps its left edge and loses
     * 30 dp on the right, while others lose 10 dp on both sides; for left 0, top 100, a 220 px
     * background and density 2, this gives (0, 120, 160, 300).
     */
    private ItemRectInfo getItemRect(int left, int top, int position) {
        ItemRectInfo info = new ItemRectInfo();
        if (position == 1) {
            info.rect = new Rect(left, (dp2px(mContext, 10) + top), (left + mInfoBackgroundBitmap.getWidth()) - dp2px(mContext, 30), (top + mInfoBackgroundBitmap.getHeight()) - dp2px(mContext, 10));
        } else {
            info.rect = new Rect((dp2px(mContext, 10) + left), (dp2px(mContext, 10) + top), (left + mInfoBackgroundBitmap.getWidth()) - dp2px(mContext, 10), (top + mInfoBackgroundBitmap.getHeight()) - dp2px(mContext, 10));
        }

        return info;
    }

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Handles the minute-aligned time-zone refresh and the delayed full refresh; returning
            // true marks every message, known or not, as handled.
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // As in onAmbientTimeTick, only the first position holding the second time
                    // zone is re-rendered.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                        setAmOptBmp(1, getAmTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                        setAmOptBmp(2, getAmTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                        setAmOptBmp(3, getAmTimeZoneInfoBitmap());
                    }

                    if (mVisible) {
                        // Delay to the next whole minute: if timeMs % 60000 is 42500, the next run
                        // is in 17500 ms. The chain continues only while mVisible is true.
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Runs 50 ms after becoming visible to re-render every dial.
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> pl = new ArrayList<>();
        // Builds THEME_COUNT lists, each with one white sans-serif paint per slot for mId. The
        // loop bound is re-read from ConstValue on every pass.
        for (int c_Iter = 0; c_Iter < THEME_COUNT; c_Iter++) {
            ArrayList<Paint> paints = new ArrayList<>();
            for (int slot_Iter = 0; slot_Iter < ConstValue.getTotalSlotNumber(mId); slot_Iter++) {
                Paint p = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        INFO_TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                // The SRC_IN colour filter uses the paint's own white, so complication images
                // drawn with it take that colour wherever they are opaque.
                p.setColorFilter(
                        new PorterDuffColorFilter(p.getColor(), PorterDuff.Mode.SRC_IN));
                paints.add(p);
            }
            pl.add(paints);
        }

        mNonAsusWidgetUIInfo.setPaintList(pl);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // CIRCLE_WIDTH is passed as a dp number without conversion, while the margin and icon
        // sizes below go through dp2px.
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 44));
    }
}

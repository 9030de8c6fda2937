/*
 * Renders a round analog watch face with a minute numeral image, a second ring that fills as a
 * clipped sector, week and date images, and up to three circular info slots. Bitmaps are built
 * ahead of time by init and the refresh methods, and drawInteractiveView only composites them, so
 * each one must exist before the first draw. A Handler runs two timed loops: a one-second rebuild
 * of the second ring, and a minute-aligned rebuild of any second-time-zone slot. Both loops re-arm
 * only while visible. drawOptions records where each slot was drawn, and getItemsInfo reuses those
 * positions for tap rectangles.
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

public class WatchFace72 extends WatchFaceModuleBase {
    /**
     * Layout sizes in dp, converted with dp2px at each use. drawOptions, drawDate, drawWeek and
     * getItemsInfo repeat several of these values as literals (33, 129, 205), so a change here
     * must be mirrored there.
     */
    private static final int CIRCLE_LEFT_MARGIN = 33;
    private static final int CIRCLE_TOP_MARGIN = 129;
    private static final int CIRCLE_TOP_MARGIN2 = 185;
    private static final int CIRCLE_WIDTH = 91;
    private static final int DELAY_INIT_RES_MSG = 2;
    private static final int ICON_SIZE = 25;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_MID_MARGIN = 4;
    private static final int INFO_TOP_MARGIN = 10;
    /**
     * Period of the second-ring loop; the handler aligns each tick to a whole-second boundary of
     * the wall clock.
     */
    private static final long INTERACTIVE_UPDATE_DOTS = 1000;
    /**
     * Period of the second-time-zone loop, aligned to whole minutes of the wall clock.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final int MSG_UPDATE_DOTS = 3;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    private static final int RIGHT_CIRCLE_RIGHT_MARGIN = 33;
    private static final String TAG = "WatchFace72";
    private static final int TEXT_SIZE = 19;
    private static final int WEEK_DATE_TOP_MARGIN = 205;
    private Bitmap mBackgroundBitmap;
    private Bitmap mBackgroundOuterCircleBitmap;
    private Bitmap mDateBmp;
    private Bitmap mDotBackgroundBitmap;
    private Bitmap mDotBitmap;
    private Paint mIconPaint;
    private Bitmap mInfoBackgroundBitmap1;
    private Bitmap mInfoBackgroundBitmap2;
    private Bitmap mInfoBackgroundBitmap3;
    private int mInfoWidth;
    private Bitmap mInteractiveHamMinuteBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mMonthBmp;
    /**
     * Top-left corners of the three slots, in pixels. They are written only by drawOptions and
     * read by getItemsInfo, so they stay 0 until a frame with that slot has been drawn.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private Bitmap mOptBottomBmp;
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    /**
     * Second ring for the current second, rebuilt by getDotsBmp on each MSG_UPDATE_DOTS and drawn
     * over the dark dot background only in interactive mode.
     */
    private Bitmap mRefreshDotBitmap;
    /**
     * Built with a Callback and no Looper, so it binds to the looper of the thread that constructs
     * this object; all three message types are handled there.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    private Bitmap mWeekBmp;
    private Paint mTextPaint;

    private class MyHandlerCallback implements Handler.Callback {
        private MyHandlerCallback() {
        }

        /**
         * Returns true for every message, so unknown codes are consumed without effect. Each timed
         * branch re-arms itself only while mVisible is true, so hiding the face ends the loop
         * after at most one more run.
         */
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first slot set to "Second time zone" is refreshed, checked in the
                    // order 1, 2, 3; a second slot with the same option keeps its old bitmap.
                    // mOpt1 to mOpt3 must be non-null here.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay until the next whole minute: at 125400 ms, 125400 % 60000 = 5400,
                        // so the delay is 54600 ms. Removing pending copies first keeps a single
                        // message in the queue.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                        break;
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Posted 50 ms after the face becomes visible (see onVisibilityChanged), so
                    // slot bitmaps are rebuilt off the visibility callback itself.
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_DOTS:
                    mRefreshDotBitmap = getDotsBmp();
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay until the next whole second: at 12345 ms the delay is 1000 - 345 =
                        // 655 ms.
                        long delayMs = INTERACTIVE_UPDATE_DOTS - (timeMs % INTERACTIVE_UPDATE_DOTS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOTS, delayMs);
                        break;
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * The id is a 1-based slot number mapped to index id - 1 of mDrawingInfoArrayList. The result
     * is true only when that index exists, the slot has complication data, and its provider type
     * is TYPE_NON_ASUS. Any other case, including an out-of-range id, gives false.
     */
    private boolean checkIsNonAsusWidget(int id) {
        boolean nonAsusWidget = false;
        if (mDrawingInfoArrayList.size() > id - 1) {
            ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(id - 1);
            ComplicationData complicationData = getComplicationData().get(drawingInfo.getComplicationId());
            if (!(complicationData == null || drawingInfo.getProviderType() != ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS)) {
                nonAsusWidget = true;
            }
        }
        return nonAsusWidget;
    }

    /**
     * Tap region for complication-backed slots. The region is a square CIRCLE_WIDTH dp wide from
     * the recorded corner, with type UNKNOWN, so the tap is handled by the provider's
     * PendingIntent rather than by an option type.
     */
    private ItemRectInfo createItemRectInfo(int left_index, int top_index, PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left_index, top_index, left_index + dp2px(mContext, CIRCLE_WIDTH), top_index + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    /**
     * Tap region for the option-string mode. It is the same square as the overload above, but
     * ItemRectInfo.option2ItemType maps the option text to the item type and no tapAction is set.
     */
    private ItemRectInfo createItemRectInfo(int left_index, int top_index, String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left_index, top_index, left_index + dp2px(mContext, CIRCLE_WIDTH), top_index + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    private void drawDate(Canvas canvas) {
        // Centers month and date as one unit. With a 454 px canvas, a 60 px month image and a 40
        // px date image, the month starts at 227 - 50 = 177 and the date at 237. The row sits one
        // week-image height below the 205 dp week row.
        int centerX = canvas.getWidth() / 2;
        int top = dp2px(mContext, 205) + mWeekBmp.getHeight();
        canvas.drawBitmap(mMonthBmp, (float) (centerX - ((mMonthBmp.getWidth() + mDateBmp.getWidth()) / 2)), (float) top, null);
        canvas.drawBitmap(mDateBmp, (float) ((centerX - ((mMonthBmp.getWidth() + mDateBmp.getWidth()) / 2)) + mMonthBmp.getWidth()), (float) top, null);
    }

    private void drawHamMinutes(Canvas canvas, float centerX, float centerY) {
        // Reloads the numeral image on every draw so it follows the current minute, and replaces
        // the cached field. The coordinates passed in are a top-left corner, not a center.
        this.mInteractiveHamMinuteBitmap = getHamNumberBmp();
        canvas.drawBitmap(this.mInteractiveHamMinuteBitmap, centerX, centerY, null);
    }

    private void drawOptions(Canvas canvas) {
        // mInfoNum selects the layout. 1 uses the right slot only. 2 adds the left slot at the
        // same top. 3 adds a bottom slot centered horizontally at CIRCLE_TOP_MARGIN2. Any other
        // value draws nothing and leaves the recorded positions unchanged.
        if (this.mInfoNum == 1) {
            float top = (float) dp2px(this.mContext, 129);
            int left = (canvas.getWidth() - dp2px(this.mContext, 33)) - this.mInfoBackgroundBitmap1.getWidth();
            canvas.drawBitmap(this.mInfoBackgroundBitmap1, (float) left, top, null);
            // On devices with the Wear 2.0 feature, TYPE_NON_ASUS complication bitmaps are lifted
            // by 10 raw pixels (not dp). The stored slot top stays at the unshifted position, so
            // the tap area does not move.
            if (getIsSupportWear20Feature() && checkIsNonAsusWidget(1)) {
                canvas.drawBitmap(this.mOptRightBmp, (float) left, top - ((float) 10), null);
            } else {
                canvas.drawBitmap(this.mOptRightBmp, (float) left, top, null);
            }
            this.mOptRight_left = left;
            this.mOptRight_top = (int) top;
        } else if (this.mInfoNum == 2) {
            float top = (float) dp2px(this.mContext, 129);
            int left = (canvas.getWidth() - dp2px(this.mContext, 33)) - this.mInfoBackgroundBitmap1.getWidth();
            int left1 = dp2px(this.mContext, 33);
            canvas.drawBitmap(this.mInfoBackgroundBitmap1, (float) left, top, null);
            canvas.drawBitmap(this.mInfoBackgroundBitmap2, (float) left1, top, null);
            if (getIsSupportWear20Feature() && checkIsNonAsusWidget(1)) {
                canvas.drawBitmap(this.mOptRightBmp, (float) left, top - ((float) 10), null);
            } else {
                canvas.drawBitmap(this.mOptRightBmp, (float) left, top, null);
            }
            this.mOptRight_left = left;
            this.mOptRight_top = (int) top;
            if (getIsSupportWear20Feature() && checkIsNonAsusWidget(2)) {
                canvas.drawBitmap(this.mOptLeftBmp, (float) left1, top - ((float) 10), null);
            } else {
                canvas.drawBitmap(this.mOptLeftBmp, (float) left1, top, null);
            }
            this.mOptLeft_left = left1;
            this.mOptLeft_top = (int) top;
        } else if (this.mInfoNum == 3) {
            float top = (float) dp2px(this.mContext, 129);
            float top1 = (float) dp2px(this.mContext, CIRCLE_TOP_MARGIN2);
            int left = (canvas.getWidth() - dp2px(this.mContext, 33)) - this.mInfoBackgroundBitmap1.getWidth();
            int left1 = dp2px(this.mContext, 33);
            // Centers the bottom slot on the background bitmap's width rather than the canvas
            // width, so it assumes both are the same size.
            int left2 = (this.mBackgroundBitmap.getWidth() / 2) - (this.mInfoBackgroundBitmap1.getWidth() / 2);
            canvas.drawBitmap(this.mInfoBackgroundBitmap1, (float) left, top, null);
            canvas.drawBitmap(this.mInfoBackgroundBitmap2, (float) left1, top, null);
            canvas.drawBitmap(this.mInfoBackgroundBitmap3, (float) left2, top1, null);
            if (getIsSupportWear20Feature() && checkIsNonAsusWidget(1)) {
                canvas.drawBitmap(this.mOptRightBmp, (float) left, top - ((float) 10), null);
            } else {
                canvas.drawBitmap(this.mOptRightBmp, (float) left, top, null);
            }
            this.mOptRight_left = left;
            this.mOptRight_top = (int) top;
            if (getIsSupportWear20Feature() && checkIsNonAsusWidget(2)) {
                canvas.drawBitmap(this.mOptLeftBmp, (float) left1, top - ((float) 10), null);
            } else {
                canvas.drawBitmap(this.mOptLeftBmp, (float) left1, top, null);
            }
            this.mOptLeft_left = left1;
            this.mOptLeft_top = (int) top;
            if (getIsSupportWear20Feature() && checkIsNonAsusWidget(3)) {
                canvas.drawBitmap(this.mOptBottomBmp, (float) left2, top1 - ((float) 10), null);
            } else {
                canvas.drawBitmap(this.mOptBottomBmp, (float) left2, top1, null);
            }
            this.mOptTop_left = left2;
            this.mOptTop_top = (int) top1;
        }
    }

    private void drawWeek(Canvas canvas) {
        // Centered horizontally at a fixed 205 dp top; drawDate places its row directly beneath
        // using this image's height.
        canvas.drawBitmap(this.mWeekBmp, (float) ((canvas.getWidth() / 2) - (this.mWeekBmp.getWidth() / 2)), (float) dp2px(this.mContext, 205), null);
    }

    private void drawWeekDate(Canvas canvas) {
        // The order does not matter for overlap, because the date row starts below the week row.
        drawDate(canvas);
        drawWeek(canvas);
    }

    /**
     * Draws the air-quality slot. The icon glyph is centered at a 35 dp baseline, and the value
     * text uses a 58 dp baseline. Validity and text width come from the inherited air_pollution
     * field, while the text actually drawn is the info argument.
     */
    private Bitmap getAirIconInfoBmp(String icon, String info) {
        int height = dp2px(this.mContext, CIRCLE_WIDTH);
        int width = dp2px(this.mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Flags 7 turn on anti-aliasing, bitmap filtering and dithering (Paint flags 1, 2 and 4)
        // for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        this.mIconPaint.setTextSize((float) dp2px(this.mContext, 25));
        canvas.drawText(icon, (float) (width / 2), (float) dp2px(this.mContext, 35), this.mIconPaint);
        float startX = (float) (width / 2);
        float startY = (float) dp2px(this.mContext, 58);
        // The icon is drawn only when the value is not "-/-" and the air icon is enabled. "500+"
        // gets 17dp text set 1dp higher. Otherwise the text is TEXT_SIZE.
        this.mTextPaint.setTextSize((float) dp2px(this.mContext, TEXT_SIZE));
        if (!(air_pollution.equalsIgnoreCase("-/-") || !ImageUtils.isAirIconEnable)) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                this.mTextPaint.setTextSize((float) dp2px(this.mContext, 17));
                startY -= (float) dp2px(this.mContext, 1);
            }
            Rect rect = new Rect();
            this.mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            // Centers icon plus text as a pair. With a 100 px bitmap, a 20 px icon and 40 px text:
            // startX = 50 - 30 = 20, the icon covers 20–40, and the center-aligned text is drawn
            // at 20 + 20 + 20 = 60, so it covers 40–80.
            startX -= (float) ((this.mPmIcon.getWidth() + rect.width()) / 2);
            // The ambient variant of the icon is drawn in ambient mode, but the horizontal offset
            // always uses mPmIcon's width. The icon's top is raised by half of its height plus
            // 0.75 of the text size, which centers it on the text.
            canvas.drawBitmap(this.mAmbient ? this.mAmPmIcon : this.mPmIcon, startX, startY - (((float) this.mAmPmIcon.getHeight()) + (((float) dp2px(this.mContext, TEXT_SIZE)) * 0.75f)) / 2.0f, null);
            startX = (((float) this.mPmIcon.getWidth()) + startX) + ((float) (rect.width() / 2));
        }
        canvas.drawText(info, startX, startY, this.mTextPaint);
        return bitmap;
    }

    private Bitmap getDateNum() {
        // Zero-pads the day to two digits, so day 7 loads the asset ending in "_07".
        return readBitMap("ActiveModeCrops/asus_watch_" + String.format("%02d", TimeUtils.getCurrentDay()));
    }

    // Builds the second-progress ring by clipping the lit dot image to the sector swept so far.
    private Bitmap getDotsBmp() {
        // The ring is treated as a circle of radius half the dot image's width centered at
        // (width/2, width/2), so the dot image is expected to be square.
        int radius = this.mDotBitmap.getWidth() / 2;
        Bitmap bitmap = Bitmap.createBitmap(this.mDotBitmap.getWidth(), this.mDotBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Flags 3 turn on anti-aliasing and bitmap filtering.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint transparentPaint = new Paint();
        transparentPaint.setAlpha(0);
        transparentPaint.setAntiAlias(true);
        transparentPaint.setDither(true);
        transparentPaint.setStrokeJoin(Paint.Join.ROUND);
        // Drawing with an alpha-0 paint in the default SRC_OVER mode leaves the fresh, already
        // transparent bitmap unchanged.
        canvas.drawRect(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight(), transparentPaint);
        float centerX = (float) (this.mDotBitmap.getWidth() / 2);
        // One degree is added, so the sector is never empty. If getSecRot returns 90, the sweep is
        // 91 degrees.
        float newSec = TimeUtils.getSecRot() + 1.0f;
        float sumXPosOld = ImageUtils.getXPos(0.0f, radius, centerX);
        float sumYPosOld = ImageUtils.getYPos(0.0f, radius, centerX);
        float sumXPosNew = ImageUtils.getXPos(newSec, radius, centerX);
        float sumYPosNew = ImageUtils.getYPos(newSec, radius, centerX);
        Bitmap tempBitmap = this.mDotBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Path mPath = new Path();
        mPath.moveTo(sumXPosNew, sumYPosNew);
        mPath.lineTo(centerX, centerX);
        mPath.lineTo(sumXPosOld, sumYPosOld);
        // Android arc angles start at 3 o'clock and grow clockwise, so the start of -90 begins the
        // wedge at 12 o'clock. A sweep of zero or less would be wrapped by adding 360.
        mPath.addArc(new RectF(centerX - ((float) radius), centerX - ((float) radius), centerX + ((float) radius), centerX + ((float) radius)), 0.0f - 90.0f, newSec - 0.0f > 0.0f ? newSec - 0.0f : (newSec - 0.0f) + 360.0f);
        mPath.close();
        // REPLACE discards the default full-bitmap clip, so the copy is limited to the wedge. Its
        // clip bounds become the source and destination rectangle for the copy below.
        tempCanvas.clipPath(mPath, Region.Op.REPLACE);
        tempCanvas.drawPath(mPath, transparentPaint);
        Rect srcRect = tempCanvas.getClipBounds();
        canvas.clipPath(mPath, Region.Op.REPLACE);
        Paint fixDitherPaint = new Paint();
        fixDitherPaint.setAntiAlias(true);
        fixDitherPaint.setDither(true);
        fixDitherPaint.setStrokeJoin(Paint.Join.ROUND);
        // Copies only the clipped wedge of the lit dots, so outside the wedge the result stays
        // transparent and the dark background image shows through.
        canvas.drawBitmap(tempBitmap, srcRect, srcRect, fixDitherPaint);
        // The working copy is released as soon as its pixels have been drawn into the result.
        recycleBmp(tempBitmap);
        return bitmap;
    }

    private Bitmap getHamNumberBmp() {
        // Picks one of ten numeral images by minute. Minute 37 gives floor(37 / 6.0 + 1) =
        // floor(7.17) = 7, and minutes 0–5 give 1.
        return readBitMap("ActiveModeCrops/asus_watch_ham" + ((int) Math.floor(TimeUtils.getCurrentMinute() / 6.0f + 1.0f)));
    }

    /**
     * Without the Wear 2.0 feature, option text and icon are rendered directly. With it, the
     * 1-based slot's complication decides the result: a TYPE_NON_ASUS provider is drawn by
     * getNonAsusBitmap, and a TYPE_ASUS provider is drawn as an icon from its label plus the first
     * line of its data. Any other case returns a blank transparent bitmap of slot size.
     */
    private Bitmap getIconInfoBmp(int id, String icon, String info) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoBmp(icon, info);
        }
        ComplicationData complicationData;
        if (mDrawingInfoArrayList.size() > id - 1) {
            ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(id - 1);
            complicationData = getComplicationData().get(drawingInfo.getComplicationId());
            if (complicationData != null) {
                if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                    return getNonAsusBitmap(id - 1);
                }
                if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                    return getIconInfoBmp(getIconFromProviderLabelName(drawingInfo.getProviderLabelName(), this.mContext), WidgetData.getWidgetData(complicationData, this.mContext).getFirstLineString());
                }
            }
        }
        return Bitmap.createBitmap(dp2px(this.mContext, CIRCLE_WIDTH), dp2px(this.mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
    }

    private Bitmap getIconInfoBmp(String icon, String info) {
        int height = dp2px(this.mContext, CIRCLE_WIDTH);
        int width = dp2px(this.mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        this.mIconPaint.setTextSize((float) dp2px(this.mContext, 25));
        canvas.drawText(icon, (float) (width / 2), (float) dp2px(this.mContext, 35), this.mIconPaint);
        this.mTextPaint.setTextSize((float) dp2px(this.mContext, TEXT_SIZE));
        // The text is limited to the slot width minus 24 dp, so drawSingleInfo can fit long values
        // inside the circle.
        drawSingleInfo(canvas, info, width / 2, dp2px(this.mContext, 58), dp2px(this.mContext, CIRCLE_WIDTH) - dp2px(this.mContext, 24), TEXT_SIZE, this.mTextPaint);
        return bitmap;
    }

    private Bitmap getMonthBmp() {
        // The asset name is the lowercased month text from TimeUtils; the weekday image below uses
        // the same scheme.
        return readBitMap("ActiveModeCrops/asus_watch_" + TimeUtils.getMonth(this.mContext).toLowerCase());
    }

    private Bitmap getTimeZoneInfoBitmap() {
        int height = dp2px(this.mContext, CIRCLE_WIDTH);
        int width = dp2px(this.mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        // The zone label is shortened to at most 6 characters (the last argument) before it is
        // drawn at the 35 dp baseline. The time row follows 23 dp lower.
        String shortName = CommonUtils.getShortNameFromTimeZone(this.mContext, this.mTimeZoneStr, 6);
        int centerX = width / 2;
        int topY = dp2px(this.mContext, 35);
        this.mTextPaint.setTextSize((float) dp2px(this.mContext, TEXT_SIZE));
        canvas.drawText(shortName, (float) centerX, (float) topY, this.mTextPaint);
        String timeStr = TimeUtils.getSecondTimeStr(this.mContext, this.mTimeZoneStr);
        topY += dp2px(this.mContext, 23);
        String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(this.mContext, this.mTimeZoneStr);
        this.mIconPaint.setTextSize((float) dp2px(this.mContext, TEXT_SIZE));
        // Reserves half the text size as a gap for the AM/PM marker and centers time plus gap.
        // With centerX 100, a time width of 60 and a gap of 10, the time is centered at 95
        // (covering 65–125) and the marker at 130.
        int paddingMs = dp2px(this.mContext, TEXT_SIZE) / 2;
        Rect bounds = new Rect();
        this.mTextPaint.setTextSize((float) dp2px(this.mContext, TEXT_SIZE));
        this.mTextPaint.getTextBounds(timeStr, 0, timeStr.length(), bounds);
        int timeX = (centerX - ((bounds.width() + paddingMs) / 2)) + (bounds.width() / 2);
        int amPmX = (centerX + ((bounds.width() + paddingMs) / 2)) - (paddingMs / 2);
        canvas.drawText(timeStr, (float) timeX, (float) topY, this.mTextPaint);
        canvas.drawText(amPm, (float) amPmX, (float) topY, this.mIconPaint);
        return bitmap;
    }

    private Bitmap getWeekBmp() {
        return readBitMap("ActiveModeCrops/asus_watch_" + TimeUtils.getWeek(this.mContext).toLowerCase());
    }

    /**
     * Prepares rendering settings for TYPE_NON_ASUS complication bitmaps. The paints use bold
     * sans-serif, centered text, and a SRC_IN color filter of the paint's own color, so icons
     * drawn with them are tinted to that color. The bitmap size is mInfoWidth square, so init must
     * set mInfoWidth before calling this.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> drawBounds = new ArrayList();
        for (int j = 0; j <= 2; j++) {
            ArrayList<Paint> paintList = new ArrayList();
            // ConstValue.getTotalSlotNumber(mId) gives the slot count for this face id.
            for (int i = 0; i < ConstValue.getTotalSlotNumber(this.mId); i++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), TEXT_SIZE, Color.parseColor("#ffb400"), Paint.Align.CENTER);
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                paintList.add(paint);
                drawBounds.add(paintList);
            }
            this.mNonAsusWidgetUIInfo.setPaintList(drawBounds);
            this.mNonAsusWidgetUIInfo.setScale(getScale());
            this.mNonAsusWidgetUIInfo.setBitmapWidth(this.mInfoWidth);
            this.mNonAsusWidgetUIInfo.setBitmapHeight(this.mInfoWidth);
            this.mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(this.mContext, 4));
            this.mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(this.mContext, 25));
            // Icons are targeted at 25 dp when paired with text and at 34 dp when shown alone;
            // icon and text are separated by a 4 dp margin.
            this.mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(this.mContext, 34));
        }
    }

    private void refreshBitmapsDetail(String option, int optionNum) {
        // Icon and value are resolved for every option, even though the time-zone branch ignores
        // them.
        String icon = getIconFromOption(option);
        String info = getValueFromOption(option);
        if ("Second time zone".equals(option)) {
            // A second-time-zone option and air_pollution get dedicated layouts. Every other
            // option goes through the complication-aware getIconInfoBmp.
            setOptBmp(optionNum, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(optionNum, getAirIconInfoBmp(icon, info));
        } else {
            setOptBmp(optionNum, getIconInfoBmp(optionNum, icon, info));
        }
    }

    /**
     * Slot numbers map to positions: 1 is right, 2 is left, 3 is bottom. Any other number is
     * ignored.
     */
    private void setOptBmp(int nth, Bitmap bitmap) {
        if (nth == 1) {
            this.mOptRightBmp = bitmap;
        } else if (nth == 2) {
            this.mOptLeftBmp = bitmap;
        } else if (nth == 3) {
            this.mOptBottomBmp = bitmap;
        }
    }

    public void drawAmPeekView(Canvas canvas, int hour, int min, int sec) {
    }

    public void drawAmbientView(Canvas canvas) {
        // Ambient output reuses the interactive path; the differences come from mAmbient checks
        // inside it, for example hiding the lit second ring and always showing the date.
        drawInteractiveView(canvas);
    }

    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, then this method replaces the clip with a circle of radius
        // half the canvas width. Everything drawn afterwards is therefore cut to the round face.
        super.drawInteractiveView(canvas);
        Path mPath = new Path();
        mPath.reset();
        canvas.clipPath(mPath);
        mPath.addCircle((float) (canvas.getWidth() / 2), (float) (canvas.getHeight() / 2), (float) (canvas.getWidth() / 2), Path.Direction.CCW);
        canvas.clipPath(mPath, Region.Op.REPLACE);
        // Layers are drawn from back to front: background, dark dots, lit dots, outer circle,
        // week/date, minute numeral, slots, then the minute hand and hour hand. The hour hand ends
        // up on top.
        canvas.drawBitmap(this.mBackgroundBitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(this.mDotBackgroundBitmap, 0.0f, 0.0f, null);
        if (!this.mAmbient) {
            canvas.drawBitmap(this.mRefreshDotBitmap, 0.0f, 0.0f, null);
        }
        canvas.drawBitmap(this.mBackgroundOuterCircleBitmap, 0.0f, 0.0f, null);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = ((float) width) / 2.0f;
        float centerY = ((float) height) / 2.0f;
        // The numeral is centered using the size of the bitmap held before drawHamMinutes reloads
        // it.
        float startHamMX = centerX - ((float) (this.mInteractiveHamMinuteBitmap.getWidth() / 2));
        float startHamMY = centerY - ((float) (this.mInteractiveHamMinuteBitmap.getHeight() / 2));
        // With three slots in interactive mode, the week/date rows are skipped because the bottom
        // slot takes their place. Screenshot mode hides both the date rows and the slots.
        if ((this.mInfoNum != 3 || this.mAmbient) && !getIsScreenShotModeEnabled()) {
            drawWeekDate(canvas);
        }
        drawHamMinutes(canvas, startHamMX, startHamMY);
        if (!getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }
        drawPointer(canvas, this.mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, this.mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
    }

    public void drawPeekView(Canvas canvas, int hour, int min, int sec) {
    }

    public int getFreshTime() {
        // Refresh interval of one second, matching the second-ring loop.
        return 1000;
    }

    /**
     * Returns tap regions that mirror the current layout. The date region starts at 205 dp and
     * spans the month and date width and the month plus week height, with the horizontal centering
     * taken from the background width. The three-slot layout has no date region because
     * interactive mode hides the date there. Slot corners come from the last drawOptions call.
     */
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> mItemList = new ArrayList();
        int date_startX = (this.mBackgroundBitmap.getWidth() / 2) - ((this.mMonthBmp.getWidth() + this.mDateBmp.getWidth()) / 2);
        int date_startY = dp2px(this.mContext, 205);
        if (this.mInfoNum == 0) {
            mItemList.add(createDateItemRectInfo(date_startX, date_startY, this.mMonthBmp.getWidth() + this.mDateBmp.getWidth(), this.mMonthBmp.getHeight() + this.mWeekBmp.getHeight()));
        } else if (this.mInfoNum == 1) {
            mItemList.add(createDateItemRectInfo(date_startX, date_startY, this.mMonthBmp.getWidth() + this.mDateBmp.getWidth(), this.mMonthBmp.getHeight() + this.mWeekBmp.getHeight()));
            if (getIsSupportWear20Feature()) {
                // With the Wear 2.0 feature, slot taps use the complication's PendingIntent, and
                // slot indices 0, 1 and 2 map to right, left and bottom. Otherwise the tap type is
                // derived from the option string.
                mItemList.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, getSlotTapAction(0)));
            } else {
                mItemList.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, this.mOpt1));
            }
        } else if (this.mInfoNum == 2) {
            mItemList.add(createDateItemRectInfo(date_startX, date_startY, this.mMonthBmp.getWidth() + this.mDateBmp.getWidth(), this.mMonthBmp.getHeight() + this.mWeekBmp.getHeight()));
            if (getIsSupportWear20Feature()) {
                mItemList.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, getSlotTapAction(0)));
                mItemList.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, getSlotTapAction(1)));
            } else {
                mItemList.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, this.mOpt1));
                mItemList.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, this.mOpt2));
            }
        } else if (this.mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                mItemList.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, getSlotTapAction(0)));
                mItemList.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, getSlotTapAction(1)));
                mItemList.add(createItemRectInfo(this.mOptTop_left, this.mOptTop_top, getSlotTapAction(2)));
            } else {
                mItemList.add(createItemRectInfo(this.mOptRight_left, this.mOptRight_top, this.mOpt1));
                mItemList.add(createItemRectInfo(this.mOptLeft_left, this.mOptLeft_top, this.mOpt2));
                mItemList.add(createItemRectInfo(this.mOptTop_left, this.mOptTop_top, this.mOpt3));
            }
        }
        return mItemList;
    }

    public void init(boolean hasUpdate, String pkgName) {
        // Order matters here. Paints and the dot images must exist before getDotsBmp builds the
        // first ring, and mInfoWidth must be set before initComplication reads it. The base init
        // runs last.
        this.mTextPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getMediumTypeface(), TEXT_SIZE, Color.parseColor("#ffcc00"), Paint.Align.CENTER);
        this.mIconPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffcc00"), Paint.Align.CENTER);
        this.mBackgroundOuterCircleBitmap = readBitMap("ActiveModeCrops/asus_watch_12_light");
        this.mInteractiveHourPointerBitmap = readBitMap("ActiveModeCrops/asus_watch_ham_h");
        this.mInteractiveHamMinuteBitmap = getHamNumberBmp();
        this.mInteractiveMinutePointerBitmap = readBitMap("ActiveModeCrops/asus_watch_ham_m");
        this.mDotBitmap = readBitMap("ActiveModeCrops/asus_watch_s_allbright");
        this.mDotBackgroundBitmap = readBitMap("ActiveModeCrops/asus_watch_s_dark");
        this.mRefreshDotBitmap = getDotsBmp();
        this.mInfoWidth = dp2px(this.mContext, CIRCLE_WIDTH);
        initComplication();
        super.init(hasUpdate, pkgName);
    }

    public void onActiveTimeTick() {
    }

    /**
     * The parameter shadows the field of the same name. The anti-alias toggles below use the
     * parameter, while the final branch reads this.mAmbient.
     */
    public void onAmbientModeChanged(boolean mAmbient) {
        Log.d(TAG, "onAmbientModeChanged " + mAmbient);
        super.onAmbientModeChanged(mAmbient);
        // On low-bit ambient screens, anti-aliasing is turned off in ambient mode and back on when
        // leaving it.
        if (this.mLowBitAmbient) {
            boolean antiAlias;
            Paint paint = this.mIconPaint;
            if (mAmbient) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint.setAntiAlias(antiAlias);
            paint = this.mTextPaint;
            if (mAmbient) {
                antiAlias = false;
            } else {
                antiAlias = true;
            }
            paint.setAntiAlias(antiAlias);
        }
        // Ambient mode stops the per-second ring updates. Returning to interactive mode restarts
        // them immediately rather than waiting for the next second.
        if (this.mAmbient) {
            this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
        } else {
            this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
            this.mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_DOTS);
        }
        // Slot bitmaps are rebuilt so they pick up the paints' new anti-alias setting.
        refreshBitmaps();
    }

    public void onAmbientTimeTick() {
        // The ambient tick takes the place of the minute loop for the time-zone slot, refreshing
        // only the first slot with that option.
        if (this.mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (this.mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        } else if (this.mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // When visible, the ring loop restarts at once and the slot rebuild is queued 50 ms later.
        // When hidden, both timed loops stop; pending rebuild messages are left in the queue.
        if (visible) {
            this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
            this.mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_DOTS);
            this.mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            this.mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
            return;
        }
        this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
        this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
    }

    public void refreshBitmaps() {
        // Rebuilds only the slots the current layout shows, so slots beyond mInfoNum keep their
        // old bitmaps.
        if (this.mInfoNum == 1) {
            refreshBitmapsDetail(this.mOpt1, 1);
        } else if (this.mInfoNum == 2) {
            refreshBitmapsDetail(this.mOpt1, 1);
            refreshBitmapsDetail(this.mOpt2, 2);
        } else if (this.mInfoNum == 3) {
            refreshBitmapsDetail(this.mOpt1, 1);
            refreshBitmapsDetail(this.mOpt2, 2);
            refreshBitmapsDetail(this.mOpt3, 3);
        }
        // If any slot shows a second time zone, the minute-aligned loop is restarted from now.
        // This check covers all three options, even ones the current layout does not display.
        if (this.mOpt1.equals("Second time zone") || this.mOpt2.equals("Second time zone") || this.mOpt3.equals("Second time zone")) {
            this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            this.mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    public void refreshColorAndBgRelatedBmp() {
        // A color value of 1 selects the alternative asset set; every other value falls back to
        // the default set. The three info backgrounds are loaded as separate bitmaps, one for each
        // slot.
        if (this.mColor == 1) {
            this.mBackgroundBitmap = readBitMap("ActiveModeCrops/asus_xmas_watch_ham_bg");
            this.mInfoBackgroundBitmap1 = readBitMap("ActiveModeCrops/asus_xmas_watch_ham_info");
            this.mInfoBackgroundBitmap2 = readBitMap("ActiveModeCrops/asus_xmas_watch_ham_info");
            this.mInfoBackgroundBitmap3 = readBitMap("ActiveModeCrops/asus_xmas_watch_ham_info");
            return;
        }
        this.mBackgroundBitmap = readBitMap("ActiveModeCrops/asus_watch_ham_bg");
        this.mInfoBackgroundBitmap1 = readBitMap("ActiveModeCrops/asus_watch_ham_info");
        this.mInfoBackgroundBitmap2 = readBitMap("ActiveModeCrops/asus_watch_ham_info");
        this.mInfoBackgroundBitmap3 = readBitMap("ActiveModeCrops/asus_watch_ham_info");
    }

    public void refreshDateRelatedBitmaps() {
        // All three images are chosen from the current date at call time, so they only change when
        // this method is called again.
        this.mMonthBmp = getMonthBmp();
        this.mWeekBmp = getWeekBmp();
        this.mDateBmp = getDateNum();
    }

    public void unInit() {
        // All queued messages are removed before any bitmap is recycled, so no handler callback
        // can rebuild or draw from a recycled bitmap afterwards.
        this.mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(this.mBackgroundBitmap);
        recycleBmp(this.mBackgroundOuterCircleBitmap);
        recycleBmp(this.mInteractiveHourPointerBitmap);
        recycleBmp(this.mInteractiveMinutePointerBitmap);
        recycleBmp(this.mDotBitmap);
        recycleBmp(this.mDotBackgroundBitmap);
        recycleBmp(this.mRefreshDotBitmap);
        recycleBmp(this.mInteractiveHamMinuteBitmap);
        recycleBmp(this.mInfoBackgroundBitmap1);
        recycleBmp(this.mInfoBackgroundBitmap2);
        recycleBmp(this.mInfoBackgroundBitmap3);
        recycleBmp(this.mMonthBmp);
        recycleBmp(this.mWeekBmp);
        recycleBmp(this.mDateBmp);
        recycleBmp(this.mOptLeftBmp);
        recycleBmp(this.mOptRightBmp);
        recycleBmp(this.mOptBottomBmp);
        recycleBmp(this.mPmIcon);
        recycleBmp(this.mAmPmIcon);
        // Clearing the paints means init must run again before any further drawing or slot
        // rebuild.
        if (this.mIconPaint != null) {
            this.mIconPaint = null;
        }
        if (this.mTextPaint != null) {
            this.mTextPaint = null;
        }
    }
}

/*
 * Draws an analog watch face: a background that steps through twelve images, colored hands, a
 * battery ring with its percentage, and up to two info slots plus a month-and-day label. The
 * builder methods (getBatteryBmp, getDateBmp, getIconInfoBmp, getPmIconInfoBmp, getTimeZoneBmp)
 * render small bitmaps once and cache them in fields, and the draw methods only blit those caches
 * and rotate the hands through drawPointer. The builders share mNumPaint and iconPaint; some of
 * them set a size, alignment or typeface and restore it afterwards. A Handler runs a deferred
 * refresh after the face becomes visible and redraws the second-time-zone slot at each minute
 * boundary. unInit clears all pending messages before recycling bitmaps and dropping the paints.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Cogs extends WatchFaceModuleBase {
    private static final String TAG = "Cogs";
    /**
     * Resource names for the background images; index i is loaded into mBackgroundBitmap[i] and
     * shown when num equals i.
     */
    private final String[] bgList = {"asus_watch_typee4_bg1", "asus_watch_typee4_bg2",
            "asus_watch_typee4_bg3", "asus_watch_typee4_bg4", "asus_watch_typee4_bg5",
            "asus_watch_typee4_bg6", "asus_watch_typee4_bg7", "asus_watch_typee4_bg8",
            "asus_watch_typee4_bg9", "asus_watch_typee4_bg10", "asus_watch_typee4_bg11",
            "asus_watch_typee4_bg12",};
    /**
     * Sized to match BACKGROUND_IMG_NUM and bgList, because the init loop reads bgList[i] for
     * every i below BACKGROUND_IMG_NUM.
     */
    private final Bitmap[] mBackgroundBitmap = new Bitmap[12];
    /**
     * Uses the no-Looper constructor, so messages run on the Looper of the thread that constructs
     * this module.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Values compared against mColor in refreshColorAndBgRelatedBmp to pick the hand set.
     */
    private static final int BLUE = 0;
    private static final int PURPLE = 1;
    private static final int GREEN = 2;

    private static final int BACKGROUND_IMG_NUM = 12;

    /**
     * Both constants are message codes for mUpdateTimeHandler; despite its name,
     * DELAY_INIT_RES_MSG is a what value, and the real delay of 50 ms is set in
     * onVisibilityChanged.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * One minute, so the second-time-zone slot is redrawn once per minute, aligned to the minute
     * boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1000 * 60;

    /**
     * All sizes and offsets below are in dp and go through dp2px before use.
     */
    private static final int e4_battery_percent_size = 7;
    private static final int e4_battery_text_size = 12;
    private static final int INFO_TEXT_SIZE = 14;
    private static final int INFO_ICON_SIZE = 15;
    private static final int e4_date_text_size = 13;
    private static final int hor_margin = 0;
    private static final int ver_margin = 0;
    /**
     * Left x, shared top y and right x of the two info slots, plus the top-left corner of the
     * battery ring.
     */
    private static final int option_margin_left = 6;
    private static final int upper_option_margin_top = 96;
    private static final int option_margin_right = 164;
    private static final int e4_battery_ring_left = 171;
    private static final int e4_battery_ring_top = 22;
    private Bitmap hourHand;
    private Bitmap minuteHand;
    private Bitmap secondHand;
    private Bitmap amHourHand;
    private Bitmap amMinuteHand;
    private Bitmap batteryRing;
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap batteryBmp;
    private Bitmap amBg;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mDateBmp;
    private Bitmap batteryBg;
    /**
     * Index of the current background; onActiveTimeTick advances it, and the draw methods wrap it
     * back to 0 past the last image.
     */
    private int num = 0;
    /**
     * Filled by refreshDateRelatedBitmaps; getDateBmp concatenates and measures sMon, so it must
     * run after that method has set these fields.
     */
    private int iDateNum;
    private String sMon = null;
    private Paint iconPaint;
    private Paint mNumPaint;

    // Crops the transparent border around the drawn content.
    private static Bitmap createTrimmedBitmap(Bitmap bm) {
        // Finds the smallest x and y holding a non-transparent pixel and the largest ones, stored
        // as distances from the right and bottom edges. Example: a 10 px wide image with content
        // in columns 3 to 6 gives smallX 3 and largeX 10 - 6 = 4, so the width is 10 - 3 - 4 + 2 =
        // 5.
        int imgHeight = bm.getHeight();
        int imgWidth = bm.getWidth();
        int smallX = imgWidth;
        int smallY = imgHeight;
        int largeX = imgWidth;
        int largeY = imgHeight;

        // Reads every pixel with getPixel, column by column, so the cost grows with the full
        // canvas area, not with the size of the content.
        for (int x = 0; x < imgWidth; ++x) {
            for (int y = 0; y < imgHeight; ++y) {
                if (bm.getPixel(x, y) != Color.TRANSPARENT) {
                    if ((x - hor_margin) < smallX) {
                        smallX = x - hor_margin;
                    }
                    if ((imgWidth - x) < largeX) {
                        largeX = imgWidth - x;
                    }
                    if ((y - ver_margin) < smallY) {
                        smallY = y - ver_margin;
                    }
                    if ((imgHeight - y) < largeY) {
                        largeY = imgHeight - y;
                    }
                }
            }
        }
        return Bitmap.createBitmap(bm, smallX, smallY,
                (imgWidth - smallX - largeX + 2),
                (imgHeight - smallY - largeY + 2));
    }

    private void drawBattery(Canvas canvas) {
        // Draws the cached batteryBmp without rebuilding it; it shows the level from the last
        // getBatteryBmp call.
        float ring_left = dp2px(mContext, e4_battery_ring_left);
        float ring_top = dp2px(mContext, e4_battery_ring_top);
        canvas.drawBitmap(batteryBmp, ring_left, ring_top, null);
    }

    private void drawInterActiveInfo(Canvas canvas) {
        // Layout by slot count: 2 draws both option bitmaps, 1 draws the left option with the date
        // on the right, and 0 draws only the date on the right. Each bitmap is centered in a 44 x
        // 17 dp box. Example: at 2 px per dp the box is 88 px wide, so a 60 px bitmap is shifted
        // (88 - 60) / 2 = 14 px right of the box's left edge.
        if (mInfoNum == 2) {
            float optionleftX = dp2px(mContext, option_margin_left);
            float optionY = dp2px(mContext, upper_option_margin_top);
            canvas.drawBitmap(
                    mOptLeftBmp,
                    optionleftX + (dp2px(mContext, 44) - mOptLeftBmp.getWidth()) / 2,
                    optionY + (dp2px(mContext, 17) - mOptLeftBmp.getHeight()) / 2, null);

            float optionRightX = dp2px(mContext, option_margin_right);
            canvas.drawBitmap(
                    mOptRightBmp,
                    optionRightX + (dp2px(mContext, 44) - mOptRightBmp.getWidth())
                            / 2,
                    optionY + (dp2px(mContext, 17) - mOptRightBmp.getHeight()) / 2, null);
        } else if (mInfoNum == 1) {
            float optionleftX = dp2px(mContext, option_margin_left);
            float optionY = dp2px(mContext, upper_option_margin_top);
            canvas.drawBitmap(
                    mOptLeftBmp,
                    optionleftX + (dp2px(mContext, 44) - mOptLeftBmp.getWidth()) / 2,
                    optionY + (dp2px(mContext, 17) - mOptLeftBmp.getHeight()) / 2, null);
            float optionRightX = dp2px(mContext, option_margin_right);
            canvas.drawBitmap(
                    mDateBmp,
                    optionRightX + (dp2px(mContext, 44) - mDateBmp.getWidth()) / 2,
                    optionY + (dp2px(mContext, 17) - mDateBmp.getHeight()) / 2, null);
        } else if (mInfoNum == 0) {
            float optionY = dp2px(mContext, upper_option_margin_top);
            float optionRightX = dp2px(mContext, option_margin_right);
            canvas.drawBitmap(
                    mDateBmp,
                    optionRightX + (dp2px(mContext, 44) - mDateBmp.getWidth()) / 2,
                    optionY + (dp2px(mContext, 17) - mDateBmp.getHeight()) / 2, null);
        }
    }

    private void drawInteractiveViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;

        // The battery and info slots are drawn before the hands, and the hour hand last, so the
        // hands cover the slots and the hour hand sits on top.
        drawBattery(canvas);
        drawInterActiveInfo(canvas);
        drawPointer(canvas, minuteHand, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, secondHand, TimeUtils.getSecRot(), centerX, centerY);
        drawPointer(canvas, hourHand, TimeUtils.getHrRot(), centerX, centerY);
    }

    private Bitmap getBatteryBmp() {
        int bwidth = batteryRing.getWidth();
        int bheight = batteryRing.getHeight();
        // The result matches batteryRing in size: the percentage text is drawn first, then the
        // ring is drawn through a pie-shaped clip whose sweep grows with the level.
        Bitmap bitmap = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int iBattery = watch_battery;

        mNumPaint.setTextAlign(Paint.Align.CENTER);
        // Integer.MIN_VALUE marks an unknown level; "-/-" is centered vertically by placing the
        // baseline so the ascent-to-descent box is centered on the bitmap.
        if (iBattery == Integer.MIN_VALUE) {
            mNumPaint.setTextSize(dp2px(mContext, e4_battery_text_size));
            float fontHeight = mNumPaint.descent() - mNumPaint.ascent();
            canvas.drawText("-/-", canvas.getWidth() / 2, (canvas.getHeight() - fontHeight) / 2
                    - mNumPaint.ascent(), mNumPaint);
        } else {

            String srAreaTempText = String.valueOf(watch_battery);
            // A three-digit value such as 100 uses text 2 dp smaller than one or two digits, so it
            // fits inside the ring.
            mNumPaint.setTextSize(dp2px(mContext, srAreaTempText.length() > 2 ? e4_battery_text_size -2:
                    e4_battery_text_size));
            canvas.drawText(srAreaTempText, canvas.getWidth() / 2 - dp2px(mContext,2),
                    canvas.getHeight() / 2 + dp2px(mContext, 5), mNumPaint);

            // The bounds are measured at the number's size before the switch to the smaller "%"
            // size, so the sign starts half the number's width plus 2 dp right of center.
            Rect tBounds = new Rect();
            mNumPaint.getTextBounds(srAreaTempText, 0, srAreaTempText.length(), tBounds);
            mNumPaint.setTextSize(dp2px(mContext, e4_battery_percent_size));
            canvas.drawText("%", tBounds.width() / 2 +(canvas.getWidth() /2) + dp2px(mContext,2),
                    canvas.getHeight() / 2 + dp2px(mContext, 5), mNumPaint);

            // Restores the standard battery text size that the number and the sign changed.
            mNumPaint.setTextSize(dp2px(mContext, e4_battery_text_size));
        }
        mNumPaint.setTextAlign(Paint.Align.LEFT);
        RectF area = new RectF(0, 0, bwidth, bheight);
        Path path = new Path();
        path.reset();
        // Moving to the center, adding the arc and closing the path forms a pie wedge. Angles run
        // clockwise from 3 o'clock, and the integer maths gives: 100 starts at 270 with sweep 359,
        // 75 starts at 0 with sweep 269, 50 starts at 90 with sweep 179, and 0 has sweep 0. Every
        // wedge therefore ends near 12 o'clock and grows backwards from there.
        path.moveTo(bwidth / 2, bheight / 2);
        path.arcTo(area, iBattery <= 75 ? ((75 - iBattery) * (360 - 90) / 75) : (270 + (100 - iBattery)
                * 90 / 25), iBattery * 359 / 100);
        path.close();
        // REPLACE makes the wedge the only drawable region, so batteryRing shows only inside it;
        // the text drawn earlier stays as it is.
        canvas.clipPath(path, Region.Op.REPLACE);
        canvas.drawBitmap(batteryRing, 0, 0, null);

        return bitmap;
    }

    private Bitmap getDateBmp() {

        // Fixed 60 x 20 dp label holding the month followed by the day.
        Bitmap bitmap = Bitmap.createBitmap(dp2px(mContext, 60), dp2px(mContext, 20),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect bounds = new Rect();
        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        mNumPaint.getTextBounds(sMon + String.valueOf(iDateNum), 0,
                sMon.length() + String.valueOf(iDateNum).length(), bounds);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        boolean shrink = false;
        // If the month and day together, plus a 3 px gap, are wider than the label, both switch to
        // 9 dp text and a 13 dp baseline instead of 15 dp. The start x then moves 2 px further
        // left.
        if (bounds.width() + 3 > canvas.getWidth()) {
            mNumPaint.setTextSize(dp2px(mContext, 9));
            mNumPaint.getTextBounds(sMon + String.valueOf(iDateNum), 0,
                    sMon.length() + String.valueOf(iDateNum).length(), bounds);
            shrink = true;
        }

        // Centers the measured text width plus the 3 px gap inside the label.
        int dateStartX = (canvas.getWidth() - bounds.width() - 3) / 2;
        if (!shrink) {
            canvas.drawText(sMon, dateStartX, dp2px(mContext, 15), mNumPaint);
        } else {
            dateStartX = dateStartX - 2 ;
            canvas.drawText(sMon, dateStartX, dp2px(mContext, 13), mNumPaint);
        }
        // The day is drawn in the medium typeface, at 13 dp when not shrunk, 2 px after the
        // month's measured width.
        mNumPaint.setTypeface(TypefaceUtils.getInstance(mContext).getMediumTypeface());
        if (!shrink) {
            mNumPaint.setTextSize(dp2px(mContext, e4_date_text_size));
            canvas.drawText(String.valueOf(iDateNum), dateStartX + mNumPaint.measureText(sMon) + 2, dp2px(
                    mContext, 15), mNumPaint);
        } else {
            canvas.drawText(String.valueOf(iDateNum), dateStartX + mNumPaint.measureText(sMon) + 2, dp2px(
                    mContext, 13), mNumPaint);
        }
        // Sets the light typeface from init back on the shared paint; the text size stays at
        // whatever was set last.
        mNumPaint.setTypeface(TypefaceUtils.getInstance(mContext).getLightTypeface());
        return bitmap;
    }

    private Bitmap getIconInfoBmp(String icon, String info) {
        // Draws on an oversized 160 x 40 dp canvas, then trims it so the returned bitmap hugs its
        // content and centers correctly in the 44 x 17 dp slot box.
        Bitmap bitmap = Bitmap.createBitmap(dp2px(mContext, 160), dp2px(mContext, 40),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE));

        // iconPaint is created with CENTER alignment, so this x is the middle of the icon glyph.
        canvas.drawText(icon, dp2px(mContext, option_margin_left), dp2px(mContext, 15), iconPaint);

        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        drawSingleInfo(canvas, info, dp2px(mContext, 15), dp2px(mContext,
                15), dp2px(mContext, 40), INFO_TEXT_SIZE, mNumPaint);

        bitmap = createTrimmedBitmap(bitmap);

        return bitmap;
    }

    /**
     * Builds a tap target: the rect is widened by the margins, which are 0 here, so it equals the
     * given bounds cut to int. Its type comes from the option string.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
            String option) {
        ItemRectInfo info = new ItemRectInfo();
        info.rect = new Rect((int) left - dp2px(mContext, hor_margin), (int) top
                - dp2px(mContext, ver_margin), (int) right + dp2px(mContext, hor_margin),
                (int) bottom + dp2px(mContext, ver_margin));
        info.type = ItemRectInfo.option2ItemType(option);
        return info;
    }

    private Bitmap getPmIconInfoBmp(String icon, String info) {
        // Same layout as getIconInfoBmp, with an optional pollution icon placed between the glyph
        // and the text.
        Bitmap bitmap = Bitmap.createBitmap(dp2px(mContext, 160), dp2px(mContext, 40),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE));

        int left = dp2px(mContext, option_margin_left);
        int offsetLeft = dp2px(mContext, option_margin_left + 9);
        int aqiTop = dp2px(mContext, 15);
        canvas.drawText(icon, left, dp2px(mContext, 15), iconPaint);

        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        // The icon is added only when a reading exists (not "-/-") and ImageUtils.isAirIconEnable
        // is set; otherwise the text starts at offsetLeft with no icon.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            // Readings containing "+" are drawn 2 dp smaller and 1 dp higher.
            if (air_pollution.contains("+")) {
                mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE - 2));
                aqiTop -= dp2px(mContext, 1);
            }
            // Ambient mode uses the ambient variant of the icon, which is why onAmbientModeChanged
            // rebuilds the option bitmaps.
            if (mAmbient) {
                canvas.drawBitmap(mAmPmIcon, offsetLeft, dp2px(mContext, 3), null);
            } else {
                canvas.drawBitmap(mPmIcon, offsetLeft, dp2px(mContext, 3), null);
            }
            // The text is moved right by the icon width so it starts after the icon.
            offsetLeft = offsetLeft + mAmPmIcon.getWidth();
        }
        canvas.drawText(info, offsetLeft, aqiTop, mNumPaint);
        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));

        bitmap = createTrimmedBitmap(bitmap);

        return bitmap;
    }

    private Bitmap getTimeZoneBmp() {
        // Joins the zone's short name, built with the argument 6, and that zone's time into one
        // string; the AM/PM marker is drawn separately with the icon font.
        String timezoneStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr,
                6);
        String extraTime = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String time = timezoneStr + extraTime;
        String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        Rect bounds = new Rect();
        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE - 4));
        iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE - 3));
        mNumPaint.getTextBounds(time, 0, time.length(), bounds);
        int timeWidth = bounds.width();
        int timeHeight = bounds.height();

        // The bitmap is as wide as the text plus half the icon size, which leaves room for the
        // AM/PM glyph. It is exactly as tall as the text bounds, so the baseline sits on the
        // bottom row.
        int padding = dp2px(mContext, INFO_ICON_SIZE-3)/2;
        int bmpWidth = timeWidth + padding;
        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, timeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawText(time, 0, timeHeight, mNumPaint);
        canvas.drawText(amPm, timeWidth+dp2px(mContext, 3), timeHeight + dp2px(mContext, 1), iconPaint);

        mNumPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        iconPaint.setTextSize(dp2px(mContext, INFO_ICON_SIZE));
        return bitmap;
    }

    private void refreshBitmapsDetail(String option, int view) {
        String iconString, valueString;
        // view is a 1-based slot number; on the Wear 2.0 path it maps to index view - 1 in
        // mDrawingInfoArrayList. A slot with no list entry or no complication data shows an empty
        // icon and "-/-".
        if (getIsSupportWear20Feature()) {
            boolean bUnLezy = mDrawingInfoArrayList.size() > view - 1
                    && getComplicationData().get(
                    mDrawingInfoArrayList.get(view - 1).getComplicationId()) != null;
            if (bUnLezy) {
                iconString = getAsusIconString(view - 1);
                valueString = getAsusInfoString(view - 1);
            } else {
                iconString = "";
                valueString = "-/-";
            }
        } else {
            iconString = getIconFromOption(option);
            valueString = getValueFromOption(option);
        }

        // The builder is chosen by the option string on both paths: the time zone and air
        // pollution options get their own layouts, and every other option uses the generic
        // icon-and-text bitmap.
        if ("Second time zone".equals(option)) {
            setOptBmp(view, getTimeZoneBmp());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(view, getPmIconInfoBmp(iconString, valueString));
        } else {
            setOptBmp(view, getIconInfoBmp(iconString, valueString));
        }
    }

    /**
     * Slot 1 is the left bitmap and slot 2 the right one; any other number is ignored.
     */
    private void setOptBmp(int view, Bitmap value) {
        if (view == 1) {
            mOptLeftBmp = value;
        } else if (view == 2) {
            mOptRightBmp = value;
        }
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int previewMode) {
        // Kept in a field so unInit can recycle it; an x of previewMode / 2 centers the square
        // preview, which is previewMode narrower than the canvas.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, previewMode);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, previewMode / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(amBg, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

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
        // Wraps num before indexing, so repeated onActiveTimeTick calls step through all twelve
        // backgrounds and start again at 0.
        if (num > BACKGROUND_IMG_NUM - 1) {
            num = 0;
        }
        canvas.drawBitmap(mBackgroundBitmap[num], 0, 0, null);
        drawInteractiveViewNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int previewMode) {
        if (num > BACKGROUND_IMG_NUM - 1) {
            num = 0;
        }
        // The preview is built by getWatchFaceBmp from the hands and slots only, and is offset
        // like the ambient preview.
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, previewMode);
        canvas.drawBitmap(mWatchFaceScaledBitmap, previewMode / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        return 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // Tap rectangles follow the layout in drawInterActiveInfo: the left slot spans 0 to 55 dp
        // and the right slot ends at the width of amBg, both from 96 dp down 20 dp. Example: with
        // amBg 400 px wide at 2 px per dp, the right slot spans 290 to 400 px.
        ArrayList<ItemRectInfo> itemRectInfoList = new ArrayList<ItemRectInfo>();
        if (mInfoNum == 2) {
            float top = dp2px(mContext, upper_option_margin_top);
            itemRectInfoList.add(getInterActiveDetails(0, top,
                    dp2px(mContext, 11 * 5 + hor_margin), top
                            + dp2px(mContext, 20), mOpt1));
            itemRectInfoList.add(getInterActiveDetails(amBg.getWidth()
                    - dp2px(mContext, 11 * 5 + hor_margin), top, amBg.getWidth(),
                    top + dp2px(mContext, 20), mOpt2));
        } else if (mInfoNum == 1) {
            // With one or no option slots, the right rectangle covers the date label, so its type
            // is calendar_event_num instead of an option.
            float top = dp2px(mContext, upper_option_margin_top);
            itemRectInfoList.add(getInterActiveDetails(0, top,
                    dp2px(mContext, 11 * 5 + hor_margin), top + dp2px(mContext, 20), mOpt1));
            itemRectInfoList.add(getInterActiveDetails(amBg.getWidth()
                    - dp2px(mContext, 11 * 5 + hor_margin), top, amBg.getWidth(), top
                    + dp2px(mContext, 20), "calendar_event_num"));
        } else if (mInfoNum == 0) {
            float top = dp2px(mContext, upper_option_margin_top);
            itemRectInfoList.add(getInterActiveDetails(amBg.getWidth()
                    - dp2px(mContext, 11 * 5 + hor_margin), top, amBg.getWidth(), top
                    + dp2px(mContext, 20), "calendar_event_num"));
        }

        return itemRectInfoList;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int previewMode) {
        // Draws onto a transparent full-size bitmap, because alpha 0 paints nothing. The result is
        // scaled to a square of side width - previewMode, both sides taken from width, and the
        // full-size bitmap is then recycled.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        drawInteractiveViewNoBg(canvas);
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width - previewMode, width
                - previewMode, true);
        recycleBmp(bitmap);

        return result;
    }

    @Override
    public void init(boolean isDebug, String packageName) {
        // Bitmaps and paints are created before super.init runs. batteryBmp is built last because
        // getBatteryBmp needs batteryRing and mNumPaint from above.
        amBg = readBitMap("asus_watch_typee4_am_bg");

        for (int i = 0; i < BACKGROUND_IMG_NUM; i++) {
            mBackgroundBitmap[i] = readBitMap(bgList[i]);
        }

        amHourHand = readBitMap("asus_watch_typee4_pointer_am_hour");
        amMinuteHand = readBitMap("asus_watch_typee4_pointer_am_minute");
        batteryBg = readBitMap("asus_watch_typee4_battery_bg_l");
        batteryRing = readBitMap("asus_watch_typee4_battery_bg_blue");
        iconPaint = newPaint(TypefaceUtils.getInstance(mContext)
                .getIconFontTypeface(), INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mNumPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), INFO_TEXT_SIZE,
                Color.WHITE, Paint.Align.LEFT);

        super.init(isDebug, packageName);
        batteryBmp = getBatteryBmp();
    }

    @Override
    public void onActiveTimeTick() {
        num++;
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is off while in ambient mode and back on when
        // leaving it. The option bitmaps are then rebuilt with the new paint and icon state.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            iconPaint.setAntiAlias(antiAlias);
            mNumPaint.setAntiAlias(antiAlias);
        }
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first slot set to the second time zone is refreshed; if slot 1 matches, slot 2
        // is not checked.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Pending refreshes are removed first so quick visibility changes leave a single refresh
        // 50 ms later. Hiding stops the minute loop.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onWatchBatteryChange(int watchBattery, boolean isCharging) {
        // Rebuilds the ring after the base class has handled the change, so the cached bitmap
        // follows the new watch_battery.
        super.onWatchBatteryChange(watchBattery, isCharging);
        batteryBmp = getBatteryBmp();
    }

    @Override
    public void refreshBitmaps() {
        // With no option slots nothing is rebuilt here; the date bitmap is built separately in
        // refreshDateRelatedBitmaps.
        if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        }
        // Restarts the minute loop at once: any pending tick is removed and a fresh one is posted,
        // so only one tick chain runs.
        if (mOpt1.equals("Second time zone")
                || mOpt2.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // An mColor outside the three known values leaves the hand bitmaps unchanged.
        switch (mColor) {
            case BLUE:
                hourHand = readBitMap("asus_watch_typee4_pointer_hour_blue");
                minuteHand = readBitMap("asus_watch_typee4_pointer_minute_blue");
                secondHand = readBitMap("asus_watch_typee4_pointer_second_blue");
                break;
            case PURPLE:
                hourHand = readBitMap("asus_watch_typee4_pointer_hour_purple");
                minuteHand = readBitMap("asus_watch_typee4_pointer_minute_purple");
                secondHand = readBitMap("asus_watch_typee4_pointer_second_purple");
                break;
            case GREEN:
                hourHand = readBitMap("asus_watch_typee4_pointer_hour_green");
                minuteHand = readBitMap("asus_watch_typee4_pointer_minute_green");
                secondHand = readBitMap("asus_watch_typee4_pointer_second_green");
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Stores the upper-case month name and the day before building the label, which reads both
        // fields.
        sMon = TimeUtils.getMonth(mContext).toUpperCase();
        iDateNum = TimeUtils.getCurrentDay();

        mDateBmp = getDateBmp();
    }

    @Override
    public void unInit() {
        // All messages are removed before any bitmap is recycled, so no queued callback runs
        // against recycled bitmaps or null paints.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < BACKGROUND_IMG_NUM; i++) {
            recycleBmp(mBackgroundBitmap[i]);
        }
        recycleBmp(hourHand);
        recycleBmp(minuteHand);
        recycleBmp(secondHand);
        recycleBmp(amHourHand);
        recycleBmp(amMinuteHand);
        recycleBmp(batteryRing);
        recycleBmp(batteryBg);
        recycleBmp(batteryBmp);
        recycleBmp(amBg);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mDateBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        iconPaint = null;
        mNumPaint = null;
    }

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Redraws the time zone slot, then, while visible, schedules the next tick at the
                // next whole minute. Example: 42,500 ms past the minute gives a delay of 60,000 -
                // 42,500 = 17,500 ms.
                case MSG_UPDATE_SECOND_TIME:
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBmp());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBmp());
                    }
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME,
                                delayMs);
                    }
                    break;
                // Rebuilds all slot bitmaps, which may in turn start the minute loop.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, so Handler.handleMessage is never
            // called.
            return true;
        }
    }
}

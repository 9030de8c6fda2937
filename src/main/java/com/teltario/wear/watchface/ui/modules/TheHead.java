/*
 * Draws a digital watch face: a large HH:MM time with a blinking colon, a date line at the top,
 * and up to three info items that sit beside or around the date, and it builds matching tap
 * rectangles for those items. drawInteractiveView and drawAmbientView paint a background bitmap
 * and then hand off to drawTime and drawInterActiveInfo. drawInterActiveInfo and getItemsInfo use
 * the same layout arithmetic, so tap areas line up with what is drawn. The blinking colon comes
 * from a Handler message that flips mNeedDrawDot every second while the face is visible. init,
 * onAmbientModeChanged, onVisibilityChanged and unInit start or stop that message chain.
 */
package com.teltario.wear.watchface.ui.modules;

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
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * A module for the watch face manager. Drawing, tap layout and colon blinking all read shared
 * state from WatchFaceModuleBase, such as mInfoNum, mOpt1..mOpt3, mAmbient and mVisible.
 */
public class TheHead extends WatchFaceModuleBase {
    /**
     * CIRCLE_HEIGHT and CIRCLE_WIDTH are passed as the bitmap size for complications drawn as
     * images, in initComplication.
     */
    private static final int CIRCLE_HEIGHT = 35;
    private static final int CIRCLE_WIDTH = 100;
    private static final int INFO_DATA_MARGIN_TOP = 1;
    private static final int Icon_size = 19;
    private static final int MSG_UPDATE_DOT = 1;
    private static final String TAG = "TheHead";
    private static final int Text_size = 19;
    private static final int Time_size = 60;
    private static final int info_icon_mid_margin = 1;
    /**
     * Inset in dp from each side edge for the outermost info items. The literal 14 used in the
     * layout formulas equals twice this value.
     */
    private static final int info_left_margin_left = 7;
    private static final int info_mid_margin = 10;
    private static final int info_top_margin = 9;
    /**
     * Offset in dp from the top to which the time text height is added to get the time baseline.
     */
    private static final int time_top_margin = 139;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mBackgroundBitmap;
    /**
     * Time of the last init. onVisibilityChanged ignores calls that arrive within 1000 ms of it.
     */
    private long mFirstInitAnimTime;
    private Paint mIconPaint;
    /**
     * Whether the colon is drawn on the next interactive frame. The handler callback flips it each
     * second.
     */
    private boolean mNeedDrawDot = true;
    private Paint mTextPaint;
    private Paint mTimePaint;
    /**
     * Carries the MSG_UPDATE_DOT chain. Each handled message schedules the next one 1000 ms later,
     * as long as the face is visible.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Adds the tap area for the date text. Its type is derived from the fixed option
     * "calendar_event_num", and it spans info_height vertically from top.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> items, int left, int top, int date_width, int info_height) {
        items.add(getInterActiveDetails((float)left, (float)top, (float)(left + date_width), (float)(top + info_height), "calendar_event_num"));
    }

    /**
     * The date baseline is fixed at 28 dp, the same oriY that drawInformation uses, so the date
     * and the info items share one text row.
     */
    private void drawDate(Canvas canvas, String date, float startDate) {
        canvas.drawText(date, startDate, (float)dp2px(mContext, 28), mTextPaint);
    }

    /**
     * Draws an icon glyph and then its value 20 dp to the right of start, both on the same
     * baseline.
     */
    private void drawInfoDetails(Canvas canvas, String iconStr, String infoStr, float start, float oriY) {
        canvas.drawText(iconStr, start, oriY, mIconPaint);
        canvas.drawText(infoStr, ((float) dp2px(mContext, 20)) + start, oriY, mTextPaint);
    }

    /**
     * Draws info slot index, which counts from 1. For complication lookups it uses index - 1, so
     * slot 1 maps to mDrawingInfoArrayList entry 0. The "Second time zone" and "air_pollution"
     * options are checked before the complication path.
     */
    private void drawInformation(int index, String info, Canvas canvas, float startDate) {
        mIconPaint.setTextSize((float) dp2px(mContext, 19));
        String iconStr = getIconFromOption(info);
        String infoStr = getValueFromOption(info);
        float oriY = (float) dp2px(mContext, 28);
        // Draws a second-zone label plus time, then an AM/PM glyph placed right after the measured
        // text width. The icon paint takes the text size here so the glyph matches the text.
        if (info.equals("Second time zone")) {
            StringBuilder infoStr2 = new StringBuilder();
            mIconPaint.setTextSize(mTextPaint.getTextSize());
            infoStr = infoStr2.append(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)).append(TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr)).toString();
            iconStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(infoStr, 0, infoStr.length(), bounds);
            canvas.drawText(infoStr, startDate, oriY, mTextPaint);
            canvas.drawText(iconStr, ((float) bounds.width()) + startDate, oriY, mIconPaint);
        } else if (info.equals("air_pollution")) {
            drawPmInfoDetails(canvas, iconStr, infoStr, startDate, oriY);
        } else if (getIsSupportWear20Feature()) {
            // Draws nothing when the drawing list has no entry for this slot or the slot's
            // complication has no data.
            if (!(mDrawingInfoArrayList.size() <= index - 1 || getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId()) == null)) {
                if (getIsASUSWidget(index - 1)) {
                    drawInfoDetails(canvas, getAsusIconString(index - 1), getAsusInfoString(index - 1), startDate, oriY);
                } else {
                    // The prebuilt complication bitmap is shifted 8 dp left and 20 dp up from the
                    // text origin, so its top sits above the shared baseline.
                    canvas.drawBitmap(getNonAsusBitmap(index - 1), startDate - ((float) dp2px(mContext, 8)), oriY - ((float) dp2px(mContext, 20)), null);
                }
            }
        } else {
            drawInfoDetails(canvas, iconStr, infoStr, startDate, oriY);
        }
    }

    /**
     * Lays out the date and info items on the top row according to mInfoNum, from 0 to 3. Text
     * size is reset to Text_size at the start of each call because the fitting loops shrink
     * mTextPaint. Any other mInfoNum draws only the text-size setup and nothing else.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        int textsize = Text_size;
        String date_String = TimeUtils.getMonth(mContext).toUpperCase() + " " + String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        mTextPaint.setTextSize((float) dp2px(mContext, Text_size));
        Rect rect = new Rect();
        mTextPaint.getTextBounds(date_String, 0, date_String.length(), rect);
        // With no items the date is centered. With one item, the date ends 5 dp left of center and
        // the item starts 5 dp right of it, a 10 dp gap split in two.
        if (mInfoNum == 0) {
            drawDate(canvas, date_String, (float) ((canvas.getWidth() / 2) - (rect.width() / 2)));
        } else if (mInfoNum == 1) {
            drawDate(canvas, date_String, (float) ((canvas.getWidth() / 2) - (dp2px(mContext, 10) / 2) - rect.width()));
            drawInformation(1, mOpt1, canvas, (float) ((canvas.getWidth() / 2) + (dp2px(mContext, 10) / 2)));
        } else if (mInfoNum == 2) {
            // getInfoWidth measures with mTextPaint, so lowering the text size in the loop also
            // shrinks the item widths that are summed. For example, on a 400-pixel canvas at a 1:1
            // scale the limit is 366, and a sum of 380 drops the size to 18 and measures again.
            int widthOfdate_String = rect.width() + getInfoWidth(mOpt1);
            int sumOfTwo = widthOfdate_String + getInfoWidth(mOpt2);
            // Shrink the text until the date and both items fit across the face
            while (sumOfTwo > canvas.getWidth() - dp2px(mContext, 34)) {
                textsize--;
                mTextPaint.setTextSize((float) dp2px(mContext, textsize));
                mTextPaint.getTextBounds(date_String, 0, date_String.length(), rect);
                sumOfTwo = rect.width() + getInfoWidth(mOpt1) + getInfoWidth(mOpt2);
            }
            // Centers the date in the space between item 1's right edge (7 + w1) and item 2's left
            // edge (W - 7 - w2). With W=400, w1=100, w2=120 and a date width of 80: (400-14-220)/2
            // = 83, plus 107 gives 190, the midpoint, minus 40 gives x = 150.
            drawDate(canvas, date_String, (float) ((((canvas.getWidth() - dp2px(mContext, 14)) - getInfoWidth(mOpt1)) - getInfoWidth(mOpt2)) / 2) + ((float) (dp2px(mContext, info_left_margin_left) + getInfoWidth(mOpt1))) - ((float) (rect.width() / 2)));
            drawInformation(1, mOpt1, canvas, (float) dp2px(mContext, info_left_margin_left));
            drawInformation(2, mOpt2, canvas, (float) ((canvas.getWidth() - dp2px(mContext, info_left_margin_left)) - getInfoWidth(mOpt2)));
        } else if (mInfoNum == 3) {
            // With three items the date is not drawn. Item 2 takes the center position, using the
            // same midpoint formula as the date in the two-item case.
            int sumOfThree = getInfoWidth(mOpt3) + getInfoWidth(mOpt1) + getInfoWidth(mOpt2);
            // Shrink the text until all three items fit across the face
            while (sumOfThree > canvas.getWidth() - dp2px(mContext, 34)) {
                textsize--;
                mTextPaint.setTextSize((float) dp2px(mContext, textsize));
                sumOfThree = getInfoWidth(mOpt3) + getInfoWidth(mOpt1) + getInfoWidth(mOpt2);
            }
            drawInformation(1, mOpt1, canvas, (float) dp2px(mContext, info_left_margin_left));
            drawInformation(2, mOpt2, canvas, ((((float) ((((canvas.getWidth() - dp2px(mContext, 14)) - getInfoWidth(mOpt1)) - getInfoWidth(mOpt3)) / 2)) + ((float) (dp2px(mContext, info_left_margin_left) + getInfoWidth(mOpt1)))) - ((float) (getInfoWidth(mOpt2) / 2))));
            drawInformation(3, mOpt3, canvas, (float) ((canvas.getWidth() - dp2px(mContext, info_left_margin_left)) - getInfoWidth(mOpt3)));
        }
    }

    /**
     * The shared body of both views. In screenshot mode only the time is drawn, and the date and
     * info row is skipped.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawTime(canvas);
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }
    }

    /**
     * Draws the air quality item: a glyph, then an optional quality bitmap 14 dp above the
     * baseline, then the value text. The text moves right by mPmIcon's width only when the bitmap
     * is drawn.
     */
    private void drawPmInfoDetails(Canvas canvas, String iconStr, String infoStr, float start, float oriY) {
        canvas.drawText(iconStr, start, oriY, mIconPaint);
        float strStart = ((float) dp2px(mContext, 20)) + start;
        // The bitmap is skipped when the value is the placeholder "-/-" or when
        // ImageUtils.isAirIconEnable is false.
        if (!(infoStr.equalsIgnoreCase("-/-") || !ImageUtils.isAirIconEnable)) {
            if (mAmbient) {
                canvas.drawBitmap(mAmPmIcon, strStart, oriY - ((float) dp2px(mContext, 14)), null);
            } else {
                canvas.drawBitmap(mPmIcon, strStart, oriY - ((float) dp2px(mContext, 14)), null);
            }
            // The text always shifts by the width of the interactive bitmap, even when the ambient
            // bitmap was drawn.
            strStart += (float) mPmIcon.getWidth();
        }
        canvas.drawText(infoStr, strStart, oriY, mTextPaint);
    }

    /**
     * Draws the time as three separate strings, hour, colon and minutes, so that the colon alone
     * can blink. mTimePaint is center-aligned, so every x value below is a glyph center.
     */
    private void drawTime(Canvas canvas) {
        Rect rect = new Rect();
        String timeFormat = TimeUtils.getHourFormat(mContext);
        int hour = 0;
        if (timeFormat.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        // In 12-hour format an hour of 0 is shown as 12.
        if (timeFormat.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        int minute = TimeUtils.getCurrentMinute();
        // Pads to two digits by writing the tens and units separately. For example, 7 gives "07".
        String strHour = String.valueOf(hour / 10) + String.valueOf(hour % 10);
        String strMinute = String.valueOf(minute / 10) + String.valueOf(minute % 10);
        String strTime = strHour + ":" + strMinute;
        mTimePaint.getTextBounds(strTime, 0, strTime.length(), rect);
        // The baseline is time_top_margin plus the height of the full "HH:MM" bounds, so taller
        // glyphs push the time further down.
        int timeTop = dp2px(mContext, time_top_margin) + rect.height();
        Rect rectHour = new Rect();
        mTimePaint.getTextBounds(strHour, 0, strHour.length(), rectHour);
        // Places the hour's center half its own width inside the left edge of the full string's
        // bounds. This lines its left edge up with the full string's left edge, centered on the
        // canvas.
        canvas.drawText(strHour, (float) (((canvas.getWidth() / 2) - (rect.width() / 2)) + (rectHour.width() / 2)), (float) timeTop, mTimePaint);
        Rect rectMinute = new Rect();
        mTimePaint.getTextBounds(strMinute, 0, strMinute.length(), rectMinute);
        // Mirrors the hour placement, so the minutes' right edge lines up with the full string's
        // right edge. The colon is drawn at the exact canvas center.
        canvas.drawText(strMinute, (float) (((canvas.getWidth() / 2) + (rect.width() / 2)) - (rectMinute.width() / 2)), (float) timeTop, mTimePaint);
        // The colon blinks in interactive mode and is always shown in ambient mode
        if (!mAmbient) {
            if (mNeedDrawDot) {
                canvas.drawText(":", (float) (canvas.getWidth() / 2), (float) timeTop, mTimePaint);
            }
        } else {
            canvas.drawText(":", (float) (canvas.getWidth() / 2), (float) timeTop, mTimePaint);
        }
    }

    /**
     * Returns the tap action of the complication whose provider key is at index - 1. It returns
     * null when that complication has no data.
     */
    private PendingIntent getInfoAction(int index) {
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(index - 1));
        return data == null ? null : data.getTapAction();
    }

    /**
     * The width of one info item as measured with the current mTextPaint size, so it changes
     * whenever the fitting loops shrink the text.
     */
    private int getInfoWidth(String option) {
        return (int) getLinInfoWidth(option, mTextPaint, Icon_size, 1);
    }

    /**
     * Builds a tap item with type UNKNOWN that fires the complication's tap action. It is used on
     * the getIsSupportWear20Feature path.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent infoAction) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = infoAction;
        return itemRectInfo;
    }

    /**
     * Builds a tap item whose type comes from the option string through
     * ItemRectInfo.option2ItemType. It is used when getIsSupportWear20Feature is false.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String opt) {
        ItemRectInfo itemRectInfo = getInterActiveRect(left, top, right, bottom);
        itemRectInfo.rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        itemRectInfo.type = ItemRectInfo.option2ItemType(opt);
        return itemRectInfo;
    }

    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        return itemRectInfo;
    }

    /**
     * Sets up one white, center-aligned paint per complication slot, all in a single inner list.
     * It also gives mNonAsusWidgetUIInfo the horizontal layout and the icon and bitmap sizes used
     * for image complications.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList();
        ArrayList<Paint> paints = new ArrayList();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", 0), Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            // The SRC_IN filter tints drawn icons with the paint's white color.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paints.add(paint);
        }
        paintList.add(paints);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_HEIGHT);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 21));
    }

    public void drawAmPeekView(Canvas canvas, int x, int y, int gap) {
    }

    /**
     * The ambient background is drawn first, and the time and info row are drawn over it.
     */
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0.0f, 0.0f, null);
        drawInterNoBg(canvas);
    }

    /**
     * Delegates to drawAmbientView, so this variant still draws the ambient background bitmap.
     */
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    /**
     * super.drawInteractiveView runs first, then the background bitmap is drawn at the origin,
     * then the time and info row.
     */
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0.0f, 0.0f, null);
        drawInterNoBg(canvas);
    }

    public void drawPeekView(Canvas canvas, int x, int y, int gap) {
    }

    /**
     * A fixed 1000, the same as the one-second blink period used by the handler.
     */
    public int getFreshTime() {
        return 1000;
    }

    /**
     * Builds tap rectangles that copy drawInterActiveInfo's layout, using the background bitmap
     * width in place of the canvas width. With two items the list order is date, item 1, item 2.
     * With three items it is items 1 to 3 and has no date entry.
     */
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfoArrayList = new ArrayList();
        String date_String = TimeUtils.getWeek(mContext).toUpperCase() + " " + String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        Rect rect = new Rect();
        mTextPaint.getTextBounds(date_String, 0, date_String.length(), rect);
        // Each tap area is 23 dp tall and starts 9 dp from the top.
        int info_top = dp2px(mContext, 9);
        int info_height = dp2px(mContext, 23);
        int right;
        int left;
        // This method does not reset mTextPaint's size, so its measurements start from whatever
        // size the last draw or fitting loop left.
        if (mInfoNum == 0) {
            addCalendarRelated(itemRectInfoArrayList, (mBackgroundBitmap.getWidth() / 2) - (rect.width() / 2), info_top, rect.width(), info_height);
        } else if (mInfoNum == 1) {
            addCalendarRelated(itemRectInfoArrayList, (mBackgroundBitmap.getWidth() / 2) - (dp2px(mContext, 10) / 2) - rect.width(), info_top, rect.width(), info_height);
            right = getInfoWidth(mOpt1);
            left = (mBackgroundBitmap.getWidth() / 2) + (dp2px(mContext, 10) / 2);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(getInterActiveDetails((float) left, (float) info_top, (float) (left + right), (float) (info_top + info_height), getInfoAction(1)));
            } else {
                itemRectInfoArrayList.add(getInterActiveDetails((float) left, (float) info_top, (float) (left + right), (float) (info_top + info_height), mOpt1));
            }
        } else if (mInfoNum == 2) {
            int sumOfDate_String_And_Opt1 = rect.width() + getInfoWidth(mOpt1);
            int sumOfDate_String_And_Two = sumOfDate_String_And_Opt1 + getInfoWidth(mOpt2);
            int textsize = Text_size;
            // Repeats the drawing code's shrink loop so the tap rectangles use the same text size
            // as the drawn items.
            while (sumOfDate_String_And_Two > mBackgroundBitmap.getWidth() - dp2px(mContext, 34)) {
                textsize--;
                mTextPaint.setTextSize((float) dp2px(mContext, textsize));
                mTextPaint.getTextBounds(date_String, 0, date_String.length(), rect);
                sumOfDate_String_And_Two = rect.width() + getInfoWidth(mOpt1) + getInfoWidth(mOpt2);
            }
            // The same midpoint formula as the drawn date, placing its tap area centered between
            // items 1 and 2.
            addCalendarRelated(itemRectInfoArrayList, ((((mBackgroundBitmap.getWidth() - dp2px(mContext, 14)) - getInfoWidth(mOpt1)) - getInfoWidth(mOpt2)) / 2) + (dp2px(mContext, info_left_margin_left) + getInfoWidth(mOpt1)) - (rect.width() / 2), info_top, rect.width(), info_height);
            left = dp2px(mContext, info_left_margin_left);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(getInterActiveDetails((float) left, (float) info_top, (float) (getInfoWidth(mOpt1) + left), (float) (info_top + info_height), getInfoAction(1)));
            } else {
                itemRectInfoArrayList.add(getInterActiveDetails((float) left, (float) info_top, (float) (getInfoWidth(mOpt1) + left), (float) (info_top + info_height), mOpt1));
            }
            left = (mBackgroundBitmap.getWidth() - dp2px(mContext, info_left_margin_left)) - getInfoWidth(mOpt2);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(getInterActiveDetails((float) left, (float) info_top, (float) (getInfoWidth(mOpt2) + left), (float) (info_top + info_height), getInfoAction(2)));
            } else {
                itemRectInfoArrayList.add(getInterActiveDetails((float) left, (float) info_top, (float) (getInfoWidth(mOpt2) + left), (float) (info_top + info_height), mOpt2));
            }
        } else if (mInfoNum == 3) {
            int sumOfOpt_3_And_Opt1 = getInfoWidth(mOpt3) + getInfoWidth(mOpt1);
            int sumOfThree = sumOfOpt_3_And_Opt1 + getInfoWidth(mOpt2);
            int textsize = Text_size;
            // As in the two-item case, this shrinks the text so the three summed item widths fit
            // within the bitmap width minus 34.
            while (sumOfThree > mBackgroundBitmap.getWidth() - dp2px(mContext, 34)) {
                textsize--;
                mTextPaint.setTextSize((float) dp2px(mContext, textsize));
                sumOfThree = getInfoWidth(mOpt3) + getInfoWidth(mOpt1) + getInfoWidth(mOpt2);
            }
            left = dp2px(mContext, info_left_margin_left);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(getInterActiveDetails((float) left, (float) info_top, (float) (getInfoWidth(mOpt1) + left), (float) (info_top + info_height), getInfoAction(1)));
            } else {
                itemRectInfoArrayList.add(getInterActiveDetails((float) left, (float) info_top, (float) (getInfoWidth(mOpt1) + left), (float) (info_top + info_height), mOpt1));
            }
            // This value is the half-width of the free space between items 1 and 3. Adding item
            // 1's right edge gives the center point where item 2 is placed.
            right = (((mBackgroundBitmap.getWidth() - dp2px(mContext, 14)) - getInfoWidth(mOpt1)) - getInfoWidth(mOpt3)) / 2;
            int opt2Width = getInfoWidth(mOpt2);
            int opt2Left = (right + (dp2px(mContext, info_left_margin_left) + getInfoWidth(mOpt1))) - (opt2Width / 2);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(getInterActiveDetails((float) opt2Left, (float) info_top, (float) (getInfoWidth(mOpt2) + opt2Left), (float) (info_top + info_height), getInfoAction(2)));
            } else {
                itemRectInfoArrayList.add(getInterActiveDetails((float) opt2Left, (float) info_top, (float) (getInfoWidth(mOpt2) + opt2Left), (float) (info_top + info_height), mOpt2));
            }
            right = (mBackgroundBitmap.getWidth() - dp2px(mContext, info_left_margin_left)) - getInfoWidth(mOpt3);
            if (getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(getInterActiveDetails((float) right, (float) info_top, (float) (getInfoWidth(mOpt3) + right), (float) (info_top + info_height), getInfoAction(3)));
            } else {
                itemRectInfoArrayList.add(getInterActiveDetails((float) right, (float) info_top, (float) (getInfoWidth(mOpt3) + right), (float) (info_top + info_height), mOpt3));
            }
        }
        return itemRectInfoArrayList;
    }

    /**
     * Creates the three white paints and loads both backgrounds before calling super.init. It then
     * shows the colon and starts the blink chain with its first toggle 1000 ms later.
     */
    public void init(boolean needResreshTextOption, String id) {
        this.mIconPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getDuncanIconTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        this.mTextPaint = newPaint(Typeface.create("sans-serif", 0), Text_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        this.mTimePaint = newPaint(TypefaceUtils.getInstance(this.mContext).getDuncanFace(), Time_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        this.mBackgroundBitmap = readBitMap("asus_watch_bg");
        this.mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        super.init(needResreshTextOption, id);
        this.mNeedDrawDot = true;
        // This timestamp opens the 1000 ms window in which onVisibilityChanged leaves the newly
        // scheduled blink alone.
        this.mFirstInitAnimTime = System.currentTimeMillis();
        this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOT);
        // removeMessages runs first, so a repeated init keeps only one pending blink message.
        this.mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOT, 1000);
        initComplication();
    }

    public void onActiveTimeTick() {
    }

    /**
     * Reads mAmbient after super.onAmbientModeChanged rather than the parameter. Entering ambient
     * stops the blink, and leaving it restarts the blink with the colon shown.
     */
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is turned off while in ambient and turned back
        // on when interactive.
        if (this.mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            this.mTimePaint.setAntiAlias(antiAlias);
            this.mIconPaint.setAntiAlias(antiAlias);
            this.mTextPaint.setAntiAlias(antiAlias);
        }
        // In ambient drawTime always draws the colon, so no blink messages are needed.
        if (this.mAmbient) {
            this.mUpdateTimeHandler.removeCallbacksAndMessages(null);
            return;
        }
        // Clearing all pending messages before sending one keeps the chain to a single message, so
        // the colon toggles once per second rather than faster.
        this.mNeedDrawDot = true;
        this.mUpdateTimeHandler.removeCallbacksAndMessages(null);
        this.mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOT, 1000);
    }

    public void onAmbientTimeTick() {
    }

    /**
     * Hiding the face stops the blink chain, and showing it restarts the chain with the colon
     * visible.
     */
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged " + visible);
        super.onVisibilityChanged(visible);
        // Calls within 1000 ms of init are ignored, which leaves init's own scheduled message as
        // the only one.
        if (System.currentTimeMillis() - this.mFirstInitAnimTime > 1000) {
            if (!this.mVisible) {
                this.mUpdateTimeHandler.removeCallbacksAndMessages(null);
                return;
            }
            this.mNeedDrawDot = true;
            this.mUpdateTimeHandler.removeCallbacksAndMessages(null);
            this.mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOT, 1000);
        }
    }

    /**
     * A no-op. The backgrounds are loaded only in init.
     */
    public void refreshBitmaps() {
    }

    public void refreshColorAndBgRelatedBmp() {
    }

    public void refreshDateRelatedBitmaps() {
    }

    /**
     * Stops the blink chain, recycles the four bitmaps and drops the paints. The module needs init
     * again before it can draw.
     */
    public void unInit() {
        // This runs first, so no queued message can touch mNeedDrawDot after teardown.
        this.mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(this.mBackgroundBitmap);
        recycleBmp(this.mAmBackgroundBitmap);
        recycleBmp(this.mPmIcon);
        recycleBmp(this.mAmPmIcon);
        if (this.mTextPaint != null) {
            this.mTextPaint = null;
        }
        if (this.mIconPaint != null) {
            this.mIconPaint = null;
        }
        if (this.mTimePaint != null) {
            this.mTimePaint = null;
        }
    }

    /**
     * Handles MSG_UPDATE_DOT by flipping mNeedDrawDot and queuing the next message 1000 ms later.
     * It returns true to mark every message as handled.
     */
    private class MyHandlerCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_DOT:
                    // While the face is hidden the chain ends here. Only init, onVisibilityChanged
                    // or onAmbientModeChanged start it again.
                    if (TheHead.this.mVisible) {
                        TheHead.this.mNeedDrawDot = !TheHead.this.mNeedDrawDot;
                        TheHead.this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOT);
                        TheHead.this.mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOT, 1000);
                        break;
                    }
                    break;
            }
            return true;
        }
    }
}

/*
 * Renders a watch face module as layered bitmaps: a grid background, a month/date/weekday block, a
 * four-digit time built from per-digit image resources, one to six information slots chosen by
 * mInfoNum, and the next calendar event. Digit, date and slot bitmaps are prebuilt in the init,
 * tick, visibility and refresh callbacks, then composited by drawInterNoBkg for interactive mode
 * or drawAmbientViewNoBg for ambient mode. getItemsInfo repeats the slot layout arithmetic of
 * drawOptions to produce tap rectangles, so the two must change together. A Handler repaints a
 * second time zone slot at each minute boundary and defers slot rebuilds after the face becomes
 * visible.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.R;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Extends WatchFaceModuleBase, which supplies the shared state read here (mContext, mRes,
 * mInfoNum, mOpt1 to mOpt6, mAmbient, mVisible, mTimeZoneStr, calendar_detail); the overridden
 * methods below are the hooks through which the base drives init, ticks, drawing and teardown.
 */
public class Glance extends WatchFaceModuleBase {
    private static final String TAG = "Glance";

    /**
     * Period of the second time zone refresh; each reschedule is aligned to the next multiple of
     * this value on the wall clock, so updates land on minute boundaries instead of drifting.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Used as a Message.what code, not as a delay: the actual 50 ms delay is passed where it is
     * sent in onVisibilityChanged. It only has to differ from MSG_UPDATE_SECOND_TIME for the
     * handler switch to tell the two apart.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Margins and sizes below are in dp and go through dp2px before use; bmp_margin is shadowed by
     * the parameter of the same name in getWatchFaceBmp and drawPeekView, where the caller's pixel
     * value is used instead of this 2 dp constant.
     */
    private static final int bmp_margin = 2;
    private static final int hor_margin = 5;
    private static final int ver_margin = 3;
    private static final int ICON_SIZE = 24;
    private static final int TEXT_INFO_ICON_SIZE = 14;
    /**
     * CIRCLE_WIDTH and CIRCLE_HEIGHT size the complication bitmap in initComplication, while the
     * empty placeholder in RefreshBitmapDetail uses CIRCLE_WIDTH for both sides, giving a 65 by 65
     * dp square.
     */
    private static final int CIRCLE_WIDTH = 65;
    private static final int CIRCLE_HEIGHT = 23;
    private static final int INFO_TEXT_SIZE = 15;
    private static final int INFO_LEFT_MARGIN = 6;
    private static final int INFO_SINGLE_TOP_MARGIN = 6;
    private static final int INFO_DOUBLE_TOP_MARGIN = 20;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_VERTICAL_GAP = 6;
    private static final int DATE_TEXT_SIZE = 15;
    /**
     * DATE_TOP_PADDING is the month baseline inside the date/week bitmap, whereas DATE_TOP_MARGIN
     * places that bitmap on the face; the event constants are face coordinates too, with
     * NO_EVENT_TOP_MARGIN used for the centred status lines.
     */
    private static final int DATE_TOP_PADDING = 21;
    private static final int DATE_TOP_MARGIN = 61;
    private static final int TIME_TOP_MARGIN = 64;
    private static final int TIME_LEFT_MARGIN = 40;
    private static final int CAL_EVENT_LEFT_MARGIN = 6;
    private static final int CAL_EVENT_TOP_MARGIN = 170;
    private static final int NO_EVENT_TOP_MARGIN = 190;

    private static final int MSG_UPDATE_SECOND_TIME = 1;

    /**
     * Draws icon glyphs from the icon font at 15 dp; anti-aliasing is set here in init and toggled
     * in low-bit ambient mode by onAmbientModeChanged.
     */
    private Paint mIconPaint;

    /**
     * mSeparatorBitmap is reloaded on every drawSeperator call to match the current ambient state;
     * the remaining bitmaps are loaded once in init or rebuilt by the time and date refresh
     * methods.
     */
    private Bitmap mSeparatorBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    /**
     * Each holds one decimal digit image for the current hour or minute, picked by initTimeBmp or
     * initAmTimeBmp before getTimeBmp lays them out.
     */
    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;
    /**
     * Ambient-only minute digits, drawn by getTimeBmp(true) in place of mLeftMinuteBitmap and
     * mRightMinuteBitmap.
     */
    private Bitmap mAmLeftMinuteBitmap;
    private Bitmap mAmRightMinuteBitmap;
    /**
     * Overlays drawn on each digit cell only in the ambient variants of the date and time
     * composites.
     */
    private Bitmap mDateMaskBitmap;
    private Bitmap mTimeMaskBitmap;
    private Bitmap mCalIconBitmap;

    /**
     * Rendered bitmaps for slots 1 to 6, written only through setOptBmp; drawOptions places them
     * and getItemsInfo derives tap rectangles from their sizes, so every slot counted by mInfoNum
     * needs a bitmap before either runs.
     */
    private Bitmap mOpt1Bmp;
    private Bitmap mOpt2Bmp;
    private Bitmap mOpt3Bmp;
    private Bitmap mOpt4Bmp;
    private Bitmap mOpt5Bmp;
    private Bitmap mOpt6Bmp;

    /**
     * Prebuilt composites, one interactive and one ambient each, for the date/week block and the
     * four-digit time; the draw methods place them directly with no further layout.
     */
    private Bitmap mDateWeekBmp;
    private Bitmap mAmDateWeekBmp;
    private Bitmap mTimeBmp;
    private Bitmap mAmTimeBmp;

    /**
     * Set by refreshColorAndBgRelatedBmp; when true, initTimeBmp prefers holiday minute digits and
     * getTimeBmp draws interactive minutes through mXmasPaint.
     */
    private boolean mIsXmas = false;
    private Bitmap mGridLineBitmap;
    private Bitmap mAmGridLineBitmap;
    /**
     * Latest peek composites, replaced on every drawPeekView and drawAmPeekView call and recycled
     * in unInit.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mBackgroundBitmap;

    private Paint mTextPaint;
    private Paint mInfoTextPaint;
    private Paint mTimezoneTextPaint;
    /**
     * Only its alpha of 179 out of 255, about 70 percent opacity, is set, so it just fades the
     * holiday minute digits when passed to drawBitmap.
     */
    private Paint mXmasPaint;

    /**
     * Created with the no-Looper Callback constructor, so it runs on the Looper of the thread that
     * builds the module. MSG_UPDATE_SECOND_TIME repaints the second time zone slot and reschedules
     * itself; DELAY_INIT_RES_MSG rebuilds all slot bitmaps.
     */
    private final Handler mUpdateTimeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message messageCallBack) {
            switch (messageCallBack.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // While the face is hidden the message neither repaints nor reschedules, so
                    // the minute loop stops until RefreshBitmapDetail sends a fresh message.
                    if (mVisible) {
                        // Only the first slot, searching 1 to 6, whose option is the second time
                        // zone gets a new bitmap; a second slot with that option keeps its old
                        // one.
                        if(mOpt1.equals("Second time zone")) {
                            setOptBmp(1, getTimeZoneBmp());
                        } else if(mOpt2.equals("Second time zone")){
                            setOptBmp(2, getTimeZoneBmp());
                        } else if(mOpt3.equals("Second time zone")){
                            setOptBmp(3, getTimeZoneBmp());
                        } else if(mOpt4.equals("Second time zone")){
                            setOptBmp(4, getTimeZoneBmp());
                        } else if(mOpt5.equals("Second time zone")){
                            setOptBmp(5, getTimeZoneBmp());
                        } else if(mOpt6.equals("Second time zone")){
                            setOptBmp(6, getTimeZoneBmp());
                        }
                        long timeMs = System.currentTimeMillis();

                        // Delay to the next whole minute: at 45,300 ms past a minute the remainder
                        // is 45300, giving a 14,700 ms delay; exactly on the minute the remainder
                        // is 0 and the delay is a full 60,000 ms.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing pending copies first keeps a single queued update even when
                        // RefreshBitmapDetail has also queued one.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Sent from onVisibilityChanged, so all slot bitmaps are rebuilt 50 ms after
                    // the face becomes visible rather than inside the visibility callback.
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            // Every message, unknown codes included, is reported as handled.
            return true;
        }
    });

    /**
     * Each digit getter builds a drawable name from a fixed prefix plus the digit and returns
     * readBitMap's result unchanged; callers pass 0 to 9, and initTimeBmp treats a null holiday
     * digit as a missing resource.
     */
    private Bitmap getDateNumBmp(int number) {
        String date_bmp_name = "asus_watch_date_" + number;
        return readBitMap(date_bmp_name);
    }

    private Bitmap getHourNumBmp(int number) {
        String date_bmp_name = "asus_watch_hour_" + number;
        return readBitMap(date_bmp_name);
    }

    private Bitmap getMinuteNumBmp(int number) {
        String date_bmp_name = "asus_watch_minute_" + number;
        return readBitMap(date_bmp_name);
    }

    private Bitmap getXmasMinNumBmp(int number) {
        String date_bmp_name = "asus_watch_xmas_minute_" + number;
        return readBitMap(date_bmp_name);
    }

    private Bitmap getAmMinuteNumBmp(int number) {
        String date_bmp_name = "asus_watch_am_minute_" + number;
        return readBitMap(date_bmp_name);
    }

    /**
     * Formats the current hour and minute in the given zone as zero-padded 24-hour text by
     * splitting each into tens and units: 9:05 gives 09:05, 23:41 stays 23:41.
     */
    private String getSecondTimeStr(String timezone) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        int curMinute = cal.get(Calendar.MINUTE);
        int curHour = cal.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(curHour / 10) + String.valueOf(curHour % 10) + ":"
                + String.valueOf(curMinute / 10) + String.valueOf(curMinute % 10);
    }

    /**
     * Builds the slot bitmap for the second time zone: the short zone name from CommonUtils
     * (length argument 6), a space, then the zone's HH:mm.
     */
    private Bitmap getTimeZoneBmp() {
        String timeStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6)
                + " " + getSecondTimeStr(mTimeZoneStr);

        Rect rect = new Rect();
        mTimezoneTextPaint.getTextBounds(timeStr, 0, timeStr.length(), rect);
        // Width is the measured text width plus 2 dp and height is the text height but never less
        // than the 24 dp icon size; the text is then drawn from x 0 with its baseline 2 dp above
        // the bottom, so the extra 2 dp of width is trailing space.
        int total_width = rect.width() + dp2px(mContext, bmp_margin);
        int total_height = rect.height();
        int iconSize = dp2px(mContext, ICON_SIZE);

        if (total_height <= iconSize) {
            total_height = iconSize;
        }

        Bitmap returnBmpr = Bitmap.createBitmap(total_width, total_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmpr);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        // draw timezone text
        canvas.drawText(timeStr, 0, total_height - dp2px(mContext, bmp_margin), mTimezoneTextPaint);
        return returnBmpr;
    }

    /**
     * Renders an icon glyph followed by its value text; the bitmap is text width plus 24 dp wide
     * and at least 24 dp tall, and the text starts at 22 dp, overlapping the icon cell by 2 dp,
     * with the same baseline as the glyph.
     */
    private Bitmap getIconInfoBmp(String iconStr, String infoString) {
        Rect rect = new Rect();
        mInfoTextPaint.getTextBounds(infoString, 0, infoString.length(), rect);
        int iconSize = dp2px(mContext, ICON_SIZE);
        int total_width = rect.width() + dp2px(mContext, ICON_SIZE);
        int total_height = rect.height();
        if (total_height <= iconSize) {
            total_height = iconSize;
        }
        Bitmap returnBmpr = Bitmap.createBitmap(total_width, total_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmpr);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        // draw Icon
        canvas.drawText(iconStr, 0, iconSize - dp2px(mContext, bmp_margin), mIconPaint);

        // draw info text
        if (mInfoNum != 5 && mInfoNum != 3) {
            // Layouts other than 3 or 5 slots draw the raw string; with mInfoNum 3 or 5 the value
            // goes through drawSingleInfo at the same origin with a 40 dp argument and
            // INFO_TEXT_SIZE.
            canvas.drawText(infoString,
                    dp2px(mContext, ICON_SIZE - 2), iconSize - dp2px(mContext, bmp_margin),
                    mInfoTextPaint);
        } else {
            drawSingleInfo(canvas, infoString, dp2px(mContext, ICON_SIZE - 2), iconSize - dp2px(mContext, bmp_margin),
                    dp2px(mContext, 40),
                    INFO_TEXT_SIZE, mInfoTextPaint);
        }
        return returnBmpr;
    }

    /**
     * Same layout as getIconInfoBmp for the air pollution option, except that when the value is
     * not the placeholder -/- and ImageUtils.isAirIconEnable is set, a level icon sits between
     * glyph and text and the width grows by mPmIcon's width.
     */
    private Bitmap getPmIconInfoBmp(String iconStr, String infoString) {
        Rect rect = new Rect();
        mInfoTextPaint.getTextBounds(infoString, 0, infoString.length(), rect);
        int iconSize = dp2px(mContext, ICON_SIZE);
        int total_width = rect.width() + dp2px(mContext, ICON_SIZE);
        int total_height = rect.height();
        if (total_height <= iconSize) {
            total_height = iconSize;
        }
        if (!infoString.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            total_width += mPmIcon.getWidth();
        }
        Bitmap returnBmpr = Bitmap.createBitmap(total_width, total_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmpr);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawText(iconStr, 0, iconSize - dp2px(mContext, bmp_margin), mIconPaint);

        int x_margin = dp2px(mContext, ICON_SIZE - 2);
        int y_margin = iconSize - dp2px(mContext, bmp_margin);
        if (!infoString.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            // For 3 or 5 slots a value containing + is drawn 2 dp smaller and 1 dp higher; the
            // smaller size is set on the shared mInfoTextPaint and stays on it for any later draw
            // using that paint.
            if ((mInfoNum == 5 || mInfoNum == 3) && infoString.contains("+")) {
                mInfoTextPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE - 2));
                y_margin -= dp2px(mContext, 1);
            }
            // The ambient icon variant is chosen by mAmbient at build time and drawn 10 dp from
            // the top, while the width and the text offset use mPmIcon's width in both cases.
            if (mAmbient)
                canvas.drawBitmap(mAmPmIcon, x_margin,
                        dp2px(mContext, ver_margin + 7), null);
            else
                canvas.drawBitmap(mPmIcon, x_margin,
                        dp2px(mContext, ver_margin + 7), null);
            x_margin += mPmIcon.getWidth();
        }
        canvas.drawText(infoString,
                x_margin, y_margin, mInfoTextPaint);
        return returnBmpr;
    }

    private Bitmap getDateWeekBmp(boolean isAmb) {
        Bitmap returnBmpr = Bitmap.createBitmap(dp2px(mContext, 48), dp2px(mContext, 92), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmpr);
        int total_width = canvas.getWidth();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // draw month
        mTextPaint.setTextSize(dp2px(mContext, DATE_TEXT_SIZE));
        // Size and centre alignment are set on the shared mTextPaint here; drawEvent resets
        // alignment to LEFT on its own, so the two methods can share the paint in either order.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(TimeUtils.getMonth(mContext).toUpperCase(), canvas.getWidth() / 2,
                dp2px(mContext, DATE_TOP_PADDING),
                mTextPaint);

        canvas.drawBitmap(mLeftDateBitmap, total_width / 2 - mLeftDateBitmap.getWidth(),
                dp2px(mContext, DATE_TOP_PADDING) + 3, null);
        canvas.drawBitmap(mRightDateBitmap, total_width / 2,
                dp2px(mContext, DATE_TOP_PADDING) + 3, null);
        // The ambient variant draws the mask at each digit's origin, over the digits already
        // drawn.
        if (isAmb) {
            canvas.drawBitmap(mDateMaskBitmap, total_width / 2 - mLeftDateBitmap.getWidth(),
                    dp2px(mContext, DATE_TOP_PADDING) + 3, null);
            canvas.drawBitmap(mDateMaskBitmap, total_width / 2,
                    dp2px(mContext, DATE_TOP_PADDING) + 3, null);
        }

        // Weekday baseline is 21 dp plus 15 dp plus the date digit height, so a taller digit image
        // pushes the weekday lower while the bitmap stays 92 dp tall.
        canvas.drawText(TimeUtils.getWeek(mContext).toUpperCase(), canvas.getWidth() / 2,
                dp2px(mContext, DATE_TOP_PADDING) + dp2px(mContext, DATE_TEXT_SIZE)
                        + mLeftDateBitmap.getHeight(), mTextPaint);
        return returnBmpr;
    }


    /**
     * Lays out hour and minute digits left to right on a 200 by 90 dp canvas, all 6 dp from the
     * top; ambient uses the ambient minute digits and masks every digit, and interactive holiday
     * minutes are faded through mXmasPaint.
     */
    private Bitmap getTimeBmp(boolean isAmb) {
        int bmpVerMargin = dp2px(mContext, 6);
        Bitmap returnBmpr = Bitmap.createBitmap(dp2px(mContext, 200), dp2px(mContext, 90), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmpr);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int curWidth = dp2px(mContext, 10);
        //Draw left hour
        canvas.drawBitmap(mLeftHourBitmap,
                curWidth, bmpVerMargin, null);
        //draw mask
        if (isAmb) {
            canvas.drawBitmap(mTimeMaskBitmap,
                    curWidth, bmpVerMargin, null);
        }
        // Each step advances by the previous digit's width plus 1.5 dp: with 30 px digits and 1.5
        // dp converting to 3 px, the cells start at x, x+33, x+66 and x+99, where x is 10 dp.
        curWidth += (mLeftHourBitmap.getWidth() + dp2px(mContext, 1.5f));
        canvas.drawBitmap(mRightHourBitmap,
                curWidth, bmpVerMargin, null);

        if (isAmb) {
            canvas.drawBitmap(mTimeMaskBitmap,
                    curWidth, bmpVerMargin, null);
        }

        //Draw left minute
        curWidth += (mRightHourBitmap.getWidth() + dp2px(mContext, 1.5f));
        if (isAmb) {
            canvas.drawBitmap(mAmLeftMinuteBitmap, curWidth, bmpVerMargin, null);
            canvas.drawBitmap(mTimeMaskBitmap, curWidth, bmpVerMargin, null);
        } else {
            if (mIsXmas)
                canvas.drawBitmap(mLeftMinuteBitmap, curWidth, bmpVerMargin, mXmasPaint);
            else
                canvas.drawBitmap(mLeftMinuteBitmap, curWidth, bmpVerMargin, null);
        }

        curWidth += (mLeftMinuteBitmap.getWidth() + dp2px(mContext, 1.5f));
        if (isAmb) {
            canvas.drawBitmap(mAmRightMinuteBitmap, curWidth, bmpVerMargin, null);
            canvas.drawBitmap(mTimeMaskBitmap, curWidth, bmpVerMargin, null);
        } else {
            if (mIsXmas)
                canvas.drawBitmap(mRightMinuteBitmap, curWidth, bmpVerMargin, mXmasPaint);
            else
                canvas.drawBitmap(mRightMinuteBitmap, curWidth, bmpVerMargin, null);
        }

        return returnBmpr;
    }

    /**
     * Stores a built bitmap into the slot field for numbers 1 to 6 and ignores any other number;
     * it only swaps the reference, and unInit recycles whatever each field holds last.
     */
    private void setOptBmp(int OptionNumer, Bitmap bmp) {
        switch (OptionNumer) {
            case 1:
                mOpt1Bmp = bmp;
                break;
            case 2:
                mOpt2Bmp = bmp;
                break;
            case 3:
                mOpt3Bmp = bmp;
                break;
            case 4:
                mOpt4Bmp = bmp;
                break;
            case 5:
                mOpt5Bmp = bmp;
                break;
            case 6:
                mOpt6Bmp = bmp;
                break;
            default:
                break;
        }
    }

    /**
     * Chooses how one slot is rendered, in priority order: second time zone, air pollution, then
     * complication data when getIsSupportWear20Feature is true, otherwise the legacy icon and
     * value taken from the option string. The icon and value lookups run before the branch even
     * when unused.
     */
    private void RefreshBitmapDetail(String Option, int OptionNumber) {
        String iconString = getIconFromOption(Option);
        String InfoString = getValueFromOption(Option);
        if ("Second time zone".equals(Option)) {
            setOptBmp(OptionNumber, getTimeZoneBmp());
            // Sending the minute message immediately repaints this slot again through the handler
            // and schedules the next update at the coming minute boundary.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else if ("air_pollution".equals(Option)) {
            setOptBmp(OptionNumber, getPmIconInfoBmp(iconString, InfoString));
        } else {
            if (getIsSupportWear20Feature()) {
                // Slot numbers are 1-based and mDrawingInfoArrayList indexes 0-based; when the
                // list is shorter than the slot number, the slot field is left as it was.
                if (mDrawingInfoArrayList.size() > OptionNumber - 1) {
                    if (getComplicationData().get(
                            mDrawingInfoArrayList
                                    .get(OptionNumber - 1)
                                    .getComplicationId()
                    ) != null) {
                        // A slot with complication data uses the icon-and-text renderer or the
                        // generic complication renderer, chosen by the slot-type check on its
                        // 0-based index.
                        if (getIsASUSWidget(OptionNumber - 1)) {
                            setOptBmp(OptionNumber,
                                    getIconInfoBmp(getAsusIconString(OptionNumber - 1),
                                            getAsusInfoString(OptionNumber - 1)));
                        } else {
                            setOptBmp(OptionNumber, getNonAsusBitmap(OptionNumber - 1));
                        }
                    } else {
                        // A slot without data gets a blank transparent 65 by 65 dp square, so
                        // drawOptions and getItemsInfo still receive a non-null bitmap with a size
                        // for it.
                        Bitmap placeHolderBitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                                dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                        setOptBmp(OptionNumber, placeHolderBitmap);
                    }
                }
            } else {
                setOptBmp(OptionNumber, getIconInfoBmp(iconString, InfoString));
            }
        }
    }

    /**
     * Places slot bitmaps for the current mInfoNum: 1 centred at 20 dp; 2 in halves and 3 in
     * thirds at 20 dp; 4 a two-by-two grid; 5 two stacked columns plus one single slot in the
     * right third; 6 a three-by-two grid. Stacked rows start at 6 dp, counts outside 1 to 6 draw
     * nothing.
     */
    private void drawOptions(Canvas canvas) {
        int smallBkgWidth = 0;
        if (mInfoNum == 1) {
            // Centres slot 1 horizontally: with a 400 px canvas and a 120 px bitmap, x is 200 - 60
            // = 140.
            smallBkgWidth = canvas.getWidth() / 2 - mOpt1Bmp.getWidth() / 2;
            float bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt1Bmp, smallBkgWidth, bkgBMPTopMargin, null);
        } else if (mInfoNum == 2) {
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            float bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt1Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            smallBkgWidth = canvas.getWidth() / 2 + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt2Bmp, smallBkgWidth, bkgBMPTopMargin, null);
        } else if (mInfoNum == 3) {
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            float bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt1Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            smallBkgWidth = canvas.getWidth() / 3 + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt2Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            smallBkgWidth = canvas.getWidth() * 2 / 3 + dp2px(mContext, INFO_LEFT_MARGIN);
            canvas.drawBitmap(mOpt3Bmp, smallBkgWidth, bkgBMPTopMargin, null);
        } else if (mInfoNum == 4) {
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            float bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt1Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            // The second row of every column is placed from slot 1's height plus INFO_LEFT_MARGIN
            // (6 dp), whatever the height of the slot above it in that column.
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            canvas.drawBitmap(mOpt2Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            smallBkgWidth = canvas.getWidth() / 2 + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt3Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            canvas.drawBitmap(mOpt4Bmp, smallBkgWidth, bkgBMPTopMargin, null);
        } else if (mInfoNum == 5) {
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            float bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt1Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            canvas.drawBitmap(mOpt2Bmp, smallBkgWidth, bkgBMPTopMargin, null);

            // The middle column starts one third of the width plus 6 dp in; slot 5, alone in the
            // right column, uses the 20 dp top of the single-row layouts instead of the stacked 6
            // dp top.
            smallBkgWidth = canvas.getWidth() / 3 + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt3Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            canvas.drawBitmap(mOpt4Bmp, smallBkgWidth, bkgBMPTopMargin, null);

            smallBkgWidth = canvas.getWidth() * 2 / 3 + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt5Bmp, smallBkgWidth, bkgBMPTopMargin, null);
        } else if (mInfoNum == 6) {
            // Slots fill row-wise here, 1, 2, 3 across the top and 4, 5, 6 underneath, unlike the
            // 4-slot layout, which fills column by column.
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            float bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt1Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            canvas.drawBitmap(mOpt4Bmp, smallBkgWidth, bkgBMPTopMargin, null);

            smallBkgWidth = canvas.getWidth() / 3 + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt2Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            canvas.drawBitmap(mOpt5Bmp, smallBkgWidth, bkgBMPTopMargin, null);

            smallBkgWidth = canvas.getWidth() * 2 / 3 + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            canvas.drawBitmap(mOpt3Bmp, smallBkgWidth, bkgBMPTopMargin, null);
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            canvas.drawBitmap(mOpt6Bmp, smallBkgWidth, bkgBMPTopMargin, null);

        }
    }

    /**
     * Draws vertical dividers from the top edge: one at the half for 2 or 4 slots, two at the
     * thirds for 3, 5 or 6, none for 1. The image is reloaded on each call so it follows mAmbient.
     */
    private void drawSeperator(Canvas canvas) {
        if (mAmbient) {
            mSeparatorBitmap = readBitMap("asus_watch_separator_am");
        } else {
            mSeparatorBitmap = readBitMap("asus_watch_separator");
        }
        switch (mInfoNum) {
            case 2:
            case 4:
                canvas.drawBitmap(mSeparatorBitmap,
                        canvas.getWidth() / 2, 0, null);
                break;

            case 3:
            case 5:
            case 6:
                canvas.drawBitmap(mSeparatorBitmap,
                        canvas.getWidth() / 3, 0, null);
                canvas.drawBitmap(mSeparatorBitmap,
                        canvas.getWidth() * 2 / 3, 0, null);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the event area: a fixed agenda text when this package's version code equals one
     * constant, a fetching text while calendar_detail is null, a no-event text when every entry is
     * flagged removed, otherwise the icon, time range and title of the first entry not removed.
     */
    private void drawEvent(Canvas canvas) {
        int icon_height = dp2px(mContext, CAL_EVENT_TOP_MARGIN);
        int icon_width = dp2px(mContext, CAL_EVENT_LEFT_MARGIN);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        PackageInfo calendarpkg;
        try {
            // Reads this package's own PackageInfo; a lookup failure is only printed and the
            // method falls through to the normal event drawing.
            calendarpkg = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            if (calendarpkg.versionCode == 1900000) {
                icon_height = dp2px(mContext, NO_EVENT_TOP_MARGIN);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mRes.getString(R.string.agenda),
                        canvas.getWidth() / 2, icon_height, mTextPaint);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Entries are scanned in list order, so only the first entry not flagged removed is shown
        // and later ones are ignored.
        EventTime eventToShow = null;
        if (calendar_detail != null) {
            for (int index = 0; index < calendar_detail.size(); index++) {
                if (!calendar_detail.get(index).getIsRemoved()) {
                    eventToShow = calendar_detail.get(index);
                    break;
                }
            }
            if (eventToShow != null) {
                // The icon is centred vertically on the 170 dp line at x 6 dp.
                canvas.drawBitmap(mCalIconBitmap, icon_width, icon_height
                        - mCalIconBitmap.getHeight() / 2, null);
                String eventTime = eventToShow.getStart() + "-"
                        + eventToShow.getEnd();
                // All-day events show a fixed string, and equal start and end show just the start:
                // start 10:00 and end 10:00 gives 10:00 rather than 10:00-10:00.
                if (eventToShow.getIsAllDay()) {
                    eventTime = mRes.getString(R.string.all_day_event);
                } else if (eventToShow.getStart().equals(eventToShow.getEnd())) {
                    eventTime = eventToShow.getStart();
                }
                mTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getRobotoBoldface());
                // Time text starts 5 px right of the icon with its baseline half of 15 dp below
                // the line less 3 px; the title below starts at the icon's x, one and a half times
                // 15 dp below the line less 3 px.
                canvas.drawText(eventTime, mCalIconBitmap.getWidth()
                        + icon_width + 5, icon_height + dp2px(mContext, 15)
                        / 2 - 3, mTextPaint);
                // Switching back to the medium typeface before the title also leaves mTextPaint
                // with the typeface init gave it, which getDateWeekBmp relies on for month and
                // weekday.
                mTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getMediumTypeface());
                canvas.drawText(eventToShow.getTitle(), icon_width, icon_height
                        + dp2px(mContext, 15) * 3 / 2 - 3, mTextPaint);
            } else {
                icon_height = dp2px(mContext, NO_EVENT_TOP_MARGIN);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mRes.getString(R.string.no_event),
                        canvas.getWidth() / 2, icon_height, mTextPaint);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
            }
        } else {
            icon_height = dp2px(mContext, NO_EVENT_TOP_MARGIN);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mRes.getString(R.string.fetching_event),
                    canvas.getWidth() / 2, icon_height, mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /**
     * Composites the interactive face without background in a fixed order, each draw painting over
     * the earlier ones: grid, date/week block at (0, 61 dp), time at (40 dp, 64 dp), slots and
     * separators, then the event area.
     */
    private void drawInterNoBkg(Canvas backcanvas) {
        backcanvas.drawBitmap(mGridLineBitmap, 0, 0, null);
        int date_top_height = dp2px(mContext, DATE_TOP_MARGIN);
        backcanvas.drawBitmap(mDateWeekBmp, dp2px(mContext, 0),
                date_top_height, null);

        int time_top_height = dp2px(mContext, TIME_TOP_MARGIN);
        int time_left_width = dp2px(mContext, TIME_LEFT_MARGIN);
        backcanvas.drawBitmap(mTimeBmp, time_left_width, time_top_height,
                null);

        // Screenshot mode leaves out slots and separators but still draws the event area.
        if (!getIsScreenShotModeEnabled()) {
            drawOptions(backcanvas);
            drawSeperator(backcanvas);
        }

        drawEvent(backcanvas);

    }

    /**
     * Renders the interactive face into an offscreen bitmap and scales it to a square whose side
     * is width minus the caller's bmp_margin, which shadows the 2 dp constant; height only sizes
     * the offscreen bitmap.
     */
    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int bmp_margin) {
        Bitmap tempBack = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas backcanvas = new Canvas(tempBack);
        backcanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // An alpha-0 rect under default blending leaves the new bitmap's transparent pixels as
        // they are.
        Paint transparentPaint = new Paint();
        transparentPaint.setAlpha(0);
        backcanvas.drawRect(0, 0, tempBack.getWidth(), tempBack.getHeight(), transparentPaint);
        drawInterNoBkg(backcanvas);
        Bitmap returnBmpr = Bitmap.createScaledBitmap(tempBack, width - bmp_margin, width - bmp_margin, true);
        // The unscaled bitmap is recycled once the scaled copy exists; the caller keeps the
        // returned one.
        recycleBmp(tempBack);
        return returnBmpr;
    }

    /**
     * Maps a 1-based slot number to the base class's 0-based tap action lookup.
     */
    private PendingIntent getInfoAction(int info_num) {
        return getSlotTapAction(info_num - 1);
    }

    /**
     * These overloads build an ItemRectInfo tap area around a slot; the String forms derive the
     * item type from the option name, the PendingIntent forms set type UNKNOWN and carry the
     * action. Without the flag, generateBg defaults to true.
     */
    private ItemRectInfo getInterActiveDetails(float start_01_x, float start_01_y, float end_01_x,
                                         float end_01_y, String type) {
        return getInterActiveDetails(start_01_x,
                start_01_y,
                end_01_x,
                end_01_y,
                type, true);
    }

    private ItemRectInfo getInterActiveDetails(float start_01_x, float start_01_y, float end_01_x,
                                               float end_01_y, String type, boolean generateBg) {
        ItemRectInfo new_detail = new ItemRectInfo();
        // With generateBg the area grows 5 dp left and right and 8 dp at the bottom, and its top
        // is offset by the converted value of -3 dp; otherwise it grows by the 2 dp constant
        // bmp_margin on every side.
        if (generateBg) {
            new_detail.rect = new Rect((int) start_01_x - dp2px(mContext, hor_margin),
                    (int) start_01_y - dp2px(mContext, -ver_margin), (int) end_01_x
                    + dp2px(mContext, hor_margin),
                    (int) end_01_y + dp2px(mContext, ver_margin + 5));
        } else {
            new_detail.rect = new Rect((int) start_01_x - dp2px(mContext, bmp_margin),
                    (int) start_01_y - dp2px(mContext, bmp_margin),
                    (int) end_01_x + dp2px(mContext, bmp_margin),
                    (int) end_01_y + dp2px(mContext, bmp_margin));
        }
        new_detail.type = ItemRectInfo.option2ItemType(type);
        return new_detail;
    }


    private ItemRectInfo getInterActiveDetails(float start_01_x, float start_01_y, float end_01_x,
                                               float end_01_y, PendingIntent tapAction) {
        return getInterActiveDetails(start_01_x,
                start_01_y,
                end_01_x,
                end_01_y,
                tapAction, true);
    }

    private ItemRectInfo getInterActiveDetails(float start_01_x, float start_01_y, float end_01_x,
                                               float end_01_y, PendingIntent tapAction, boolean generateBg) {
        ItemRectInfo new_detail = new ItemRectInfo();
        if (generateBg) {
            new_detail.rect = new Rect((int) start_01_x - dp2px(mContext, hor_margin),
                    (int) start_01_y - dp2px(mContext, -ver_margin), (int) end_01_x
                    + dp2px(mContext, hor_margin),
                    (int) end_01_y + dp2px(mContext, ver_margin + 5));
        } else {
            new_detail.rect = new Rect((int) start_01_x - dp2px(mContext, bmp_margin),
                    (int) start_01_y - dp2px(mContext, bmp_margin),
                    (int) end_01_x + dp2px(mContext, bmp_margin),
                    (int) end_01_y + dp2px(mContext, bmp_margin));
        }
        new_detail.type = ItemRectInfo.ItemType.UNKNOWN;
        new_detail.tapAction = tapAction;
        return new_detail;
    }

    /**
     * Adds the tap area over the date/week block: 46 by 92 dp at (0, 61 dp), padded 2 dp on each
     * side, typed from calendar_event_num.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> itemsDetail) {
        int text_top_margin = dp2px(mContext, DATE_TOP_MARGIN);
        int text_left_margin = dp2px(mContext, 0);
        int text_width = dp2px(mContext, 46);
        int text_height = dp2px(mContext, 92);
        itemsDetail.add(getInterActiveDetails(text_left_margin, text_top_margin, text_left_margin + text_width, text_top_margin + text_height, "calendar_event_num", false));
    }

    /**
     * Configures complication rendering: one white, centred, size-14 sans-serif paint per slot
     * from ConstValue.getTotalSlotNumber(mId), wrapped as a single inner list, horizontal
     * icon-text alignment, 65 by 23 dp bitmaps, and the icon target sizes.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> arrayList = new ArrayList<>();
        ArrayList<Paint> textPaint = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 14,
                    Color.parseColor("#ffffff"), Paint.Align.CENTER);
            // SRC_IN with the paint's own colour keeps the source's alpha but replaces its colour,
            // so icons drawn with this paint come out white.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            textPaint.add(paint);
        }
        arrayList.add(textPaint);
        mNonAsusWidgetUIInfo.setPaintList(arrayList);
        mNonAsusWidgetUIInfo
                .setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_HEIGHT));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, INFO_TEXT_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE - 6));
    }

    /**
     * Chooses hour digits by the configured format: in 12-hour mode hour 0 becomes 12, so 00:07
     * shows 12:07, while 24-hour mode keeps 00. Hour 7 gives digits 0 and 7, and the leading zero
     * is drawn.
     */
    private void initTimeBmp() {
        int hour;
        String hourFormat = TimeUtils.getHourFormat(mContext);
        if (hourFormat.equalsIgnoreCase("12"))
            hour = TimeUtils.get12FormatHour();
        else
            hour = TimeUtils.getCurrentHour();
        if (hourFormat.equalsIgnoreCase("12") && hour == 0)
            hour = 12;
        mLeftHourBitmap = getHourNumBmp(hour / 10);
        mRightHourBitmap = getHourNumBmp(hour % 10);
        // Holiday minute digits are tried first, and each falls back to the regular digit when its
        // resource comes back null.
        if (mIsXmas) {
            mLeftMinuteBitmap = getXmasMinNumBmp(TimeUtils.getMinute().getLeftMinute());
            if (mLeftMinuteBitmap == null)
                mLeftMinuteBitmap = getMinuteNumBmp(TimeUtils.getMinute().getLeftMinute());
            mRightMinuteBitmap = getXmasMinNumBmp(TimeUtils.getMinute().getRightMinute());
            if (mRightMinuteBitmap == null)
                mRightMinuteBitmap = getMinuteNumBmp(TimeUtils.getMinute().getRightMinute());
        } else {
            mLeftMinuteBitmap = getMinuteNumBmp(TimeUtils.getMinute().getLeftMinute());
            mRightMinuteBitmap = getMinuteNumBmp(TimeUtils.getMinute().getRightMinute());
        }
        // The interactive composite is rebuilt at once, so mTimeBmp always reflects the digits
        // just picked.
        mTimeBmp = getTimeBmp(false);
    }

    /**
     * Same hour logic as initTimeBmp but with ambient minute digits; it also overwrites the shared
     * hour digit fields, which get the same digits when both run in the same minute.
     */
    private void initAmTimeBmp() {
        int hour;
        String hourFormat = TimeUtils.getHourFormat(mContext);
        if (hourFormat.equalsIgnoreCase("12"))
            hour = TimeUtils.get12FormatHour();
        else
            hour = TimeUtils.getCurrentHour();
        if (hourFormat.equalsIgnoreCase("12") && hour == 0)
            hour = 12;
        mLeftHourBitmap = getHourNumBmp(hour / 10);
        mRightHourBitmap = getHourNumBmp(hour % 10);
        mAmLeftMinuteBitmap = getAmMinuteNumBmp(TimeUtils.getMinute().getLeftMinute());
        mAmRightMinuteBitmap = getAmMinuteNumBmp(TimeUtils.getMinute().getRightMinute());
        mAmTimeBmp = getTimeBmp(true);
    }

    /**
     * Rebuilds slot bitmaps 1 through mInfoNum in order; slots beyond that count keep their last
     * bitmaps, and counts outside 1 to 6 rebuild nothing.
     */
    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        } else if (mInfoNum == 4) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
            RefreshBitmapDetail(mOpt4, 4);
        } else if (mInfoNum == 5) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
            RefreshBitmapDetail(mOpt4, 4);
            RefreshBitmapDetail(mOpt5, 5);
        } else if (mInfoNum == 6) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
            RefreshBitmapDetail(mOpt4, 4);
            RefreshBitmapDetail(mOpt5, 5);
            RefreshBitmapDetail(mOpt6, 6);
        }
    }

    /**
     * The two day digits are loaded first because getDateWeekBmp draws them and measures its rows
     * with them; both date/week variants are then rebuilt together.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        mLeftDateBitmap = getDateNumBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNumBmp(TimeUtils.getDay().getRight_date());
        mDateWeekBmp = getDateWeekBmp(false);
        mAmDateWeekBmp = getDateWeekBmp(true);
    }

    /**
     * Clearing every handler message first stops a pending minute update or deferred refresh from
     * drawing into the bitmaps recycled below. The paints end up null, so init has to run again
     * before any further drawing.
     */
    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mGridLineBitmap);
        recycleBmp(mAmGridLineBitmap);
        recycleBmp(mSeparatorBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        recycleBmp(mAmLeftMinuteBitmap);
        recycleBmp(mAmRightMinuteBitmap);
        recycleBmp(mDateMaskBitmap);
        recycleBmp(mTimeMaskBitmap);
        recycleBmp(mCalIconBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mOpt1Bmp);
        recycleBmp(mOpt2Bmp);
        recycleBmp(mOpt3Bmp);
        recycleBmp(mOpt4Bmp);
        recycleBmp(mOpt5Bmp);
        recycleBmp(mOpt6Bmp);
        recycleBmp(mDateWeekBmp);
        recycleBmp(mAmDateWeekBmp);
        recycleBmp(mTimeBmp);
        recycleBmp(mAmTimeBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mInfoTextPaint != null) {
            mInfoTextPaint = null;
        }
        if (mTimezoneTextPaint != null) {
            mTimezoneTextPaint = null;
        }
        if (mXmasPaint != null) {
            mXmasPaint = null;
        }
    }

    /**
     * Returns the redraw period in ms: 1000 when the base reports that a widget needs per-second
     * updates, otherwise 60000.
     */
    @Override
    public int getFreshTime() {
        int refreshFreq;
        if (getWidgetNeedUpdatePerSecond()) {
            refreshFreq = 1000;
        } else {
            refreshFreq = 60000;
        }
        return refreshFreq;
    }

    /**
     * Base drawing first, then the full-size background at the origin, then the face content on
     * top of it.
     */
    @Override
    public void drawInteractiveView(Canvas backcanvas) {
        super.drawInteractiveView(backcanvas);
        backcanvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(backcanvas);
    }

    /**
     * Ambient composition on black with the ambient grid, date and time variants; unlike
     * drawInterNoBkg it draws slots and separators regardless of screenshot mode, using the same
     * slot bitmaps as interactive mode.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas backcanvas) {
        backcanvas.drawColor(Color.BLACK);
        backcanvas.drawBitmap(mAmGridLineBitmap, 0, 0, null);
        backcanvas.drawBitmap(mAmDateWeekBmp, dp2px(mContext, 0),
                dp2px(mContext, DATE_TOP_MARGIN), null);
        backcanvas.drawBitmap(mAmTimeBmp, dp2px(mContext, TIME_LEFT_MARGIN),
                dp2px(mContext, TIME_TOP_MARGIN), null);
        drawOptions(backcanvas);
        drawSeperator(backcanvas);
        drawEvent(backcanvas);
    }

    @Override
    public void drawAmbientView(Canvas backcanvas) {
        drawAmbientViewNoBg(backcanvas);
    }

    /**
     * Draws the background, then the scaled face shifted right by half the margin: with width 400
     * and margin 40 the face is 360 px square at x 20, centred horizontally.
     */
    @Override
    public void drawPeekView(Canvas back_canvas, int width, int height, int bmp_margin) {
        back_canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, bmp_margin);
        back_canvas.drawBitmap(mWatchFaceScaledBitmap, bmp_margin / 2, 0, null);
    }

    /**
     * Ambient peek: builds the scaled ambient face through the base class, clears to black, and
     * places it with the same half-margin offset as drawPeekView.
     */
    @Override
    public void drawAmPeekView(Canvas back_canvas, int width, int height, int bmp_margin) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, bmp_margin);
        back_canvas.drawColor(Color.BLACK);
        back_canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, bmp_margin / 2, 0, null);
    }

    /**
     * Builds tap areas matching drawOptions for the current mInfoNum, then appends the event area
     * and the date block area. Slot areas carry a PendingIntent when getIsSupportWear20Feature is
     * true, otherwise the option string. Horizontal positions use mBackgroundBitmap's width where
     * drawOptions uses the canvas width, so they line up when the face canvas has the background's
     * width.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsDetail = new ArrayList<ItemRectInfo>();
        int smallBkgWidth = 0;
        // This default top is replaced in every branch; for counts outside 1 to 6 only the two
        // calendar areas are returned.
        float bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
        if (mInfoNum == 1) {
            smallBkgWidth = mBackgroundBitmap.getWidth() / 2 - mOpt1Bmp.getWidth() / 2;
            bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(),
                        getInfoAction(1)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(), mOpt1));
            }
        } else if (mInfoNum == 2) {
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(),
                        getInfoAction(1)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(), mOpt1));
            }
            smallBkgWidth = mBackgroundBitmap.getWidth() / 2
                    + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(),
                        getInfoAction(2)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(), mOpt2));
            }
        } else if (mInfoNum == 3) {
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(),
                        getInfoAction(1)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(), mOpt1));
            }
            smallBkgWidth = mBackgroundBitmap.getWidth() / 3
                    + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(),
                        getInfoAction(2)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(), mOpt2));
            }
            smallBkgWidth = mBackgroundBitmap.getWidth() * 2 / 3
                    + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt3Bmp.getWidth(), bkgBMPTopMargin + mOpt3Bmp.getHeight(),
                        getInfoAction(3)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt3Bmp.getWidth(), bkgBMPTopMargin + mOpt3Bmp.getHeight(), mOpt3));
            }
        } else if (mInfoNum == 4) {
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(),
                        getInfoAction(1)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(), mOpt1));
            }
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(),
                        getInfoAction(2)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(), mOpt2));
            }
            smallBkgWidth = mBackgroundBitmap.getWidth() / 2
                    + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt3Bmp.getWidth(), bkgBMPTopMargin + mOpt3Bmp.getHeight(),
                        getInfoAction(3)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt3Bmp.getWidth(), bkgBMPTopMargin + mOpt3Bmp.getHeight(), mOpt3));
            }
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt4Bmp.getWidth(), bkgBMPTopMargin + mOpt4Bmp.getHeight(),
                        getInfoAction(4)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt4Bmp.getWidth(), bkgBMPTopMargin + mOpt4Bmp.getHeight(), mOpt4));
            }
        } else if (mInfoNum == 5) {
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(),
                        getInfoAction(1)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(), mOpt1));
            }
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(),
                        getInfoAction(2)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(), mOpt2));
            }
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            smallBkgWidth = mBackgroundBitmap.getWidth() / 3
                    + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt3Bmp.getWidth(), bkgBMPTopMargin + mOpt3Bmp.getHeight(),
                        getInfoAction(3)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt3Bmp.getWidth(), bkgBMPTopMargin + mOpt3Bmp.getHeight(), mOpt3));
            }
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt4Bmp.getWidth(), bkgBMPTopMargin + mOpt4Bmp.getHeight(),
                        getInfoAction(4)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt4Bmp.getWidth(), bkgBMPTopMargin + mOpt4Bmp.getHeight(), mOpt4));
            }
            bkgBMPTopMargin = dp2px(mContext, INFO_DOUBLE_TOP_MARGIN);
            smallBkgWidth = mBackgroundBitmap.getWidth() * 2 / 3
                    + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt5Bmp.getWidth(), bkgBMPTopMargin + mOpt5Bmp.getHeight(),
                        getInfoAction(5)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt5Bmp.getWidth(), bkgBMPTopMargin + mOpt5Bmp.getHeight(), mOpt5));
            }
        } else if (mInfoNum == 6) {
            smallBkgWidth = dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(),
                        getInfoAction(1)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt1Bmp.getWidth(), bkgBMPTopMargin + mOpt1Bmp.getHeight(), mOpt1));
            }
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt4Bmp.getWidth(), bkgBMPTopMargin + mOpt4Bmp.getHeight(),
                        getInfoAction(4)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt4Bmp.getWidth(), bkgBMPTopMargin + mOpt4Bmp.getHeight(), mOpt4));
            }

            smallBkgWidth = mBackgroundBitmap.getWidth() / 3
                    + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(),
                        getInfoAction(2)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt2Bmp.getWidth(), bkgBMPTopMargin + mOpt2Bmp.getHeight(), mOpt2));
            }
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt5Bmp.getWidth(), bkgBMPTopMargin + mOpt5Bmp.getHeight(),
                        getInfoAction(5)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt5Bmp.getWidth(), bkgBMPTopMargin + mOpt5Bmp.getHeight(),
                        mOpt5));
            }

            smallBkgWidth = mBackgroundBitmap.getWidth() * 2 / 3
                    + dp2px(mContext, INFO_LEFT_MARGIN);
            bkgBMPTopMargin = dp2px(mContext, INFO_SINGLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt3Bmp.getWidth(), bkgBMPTopMargin + mOpt3Bmp.getHeight(),
                        getInfoAction(3)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt3Bmp.getWidth(), bkgBMPTopMargin + mOpt3Bmp.getHeight(), mOpt3));
            }
            bkgBMPTopMargin = mOpt1Bmp.getHeight() + dp2px(mContext, INFO_LEFT_MARGIN);
            if (getIsSupportWear20Feature()) {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt6Bmp.getWidth(), bkgBMPTopMargin + mOpt6Bmp.getHeight(),
                        getInfoAction(6)));
            } else {
                itemsDetail.add(getInterActiveDetails(smallBkgWidth, bkgBMPTopMargin, smallBkgWidth
                                + mOpt6Bmp.getWidth(), bkgBMPTopMargin + mOpt6Bmp.getHeight(), mOpt6));
            }
        }

        // The event area spans the full width from 155 dp to the background's bottom, 15 dp above
        // the 170 dp line on which the event icon is centred, and unlike slot areas gets no
        // padding.
        float eventTopHeight = dp2px(mContext, 155);
        ItemRectInfo eventRect = new ItemRectInfo();
        eventRect.rect = new Rect(0, (int) eventTopHeight, mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
        eventRect.type = ItemRectInfo.option2ItemType("calendar_event_detail");
        itemsDetail.add(eventRect);
        addCalendarRelated(itemsDetail);
        return itemsDetail;
    }

    /**
     * Creates the paints and static bitmaps before super.init, then builds the interactive time
     * composite and complication layout after it; the three text paints are all white and size 15,
     * differing in typeface and alignment.
     */
    @Override
    public void init(boolean ambient, String strDateFormat) {
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), 15, Color.parseColor("#ffffff"),
                Paint.Align.CENTER);
        mInfoTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), 15, Color.parseColor("#ffffff"),
                Paint.Align.LEFT);
        mTimezoneTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoCondensedFace(), 15, Color.parseColor("#ffffff"),
                Paint.Align.LEFT);

        mXmasPaint = new Paint();
        mXmasPaint.setAlpha(179);

        mGridLineBitmap = readBitMap("asus_watch_bg_grid");
        mAmGridLineBitmap = readBitMap("asus_watch_bg_grid_am");
        mSeparatorBitmap = readBitMap("asus_watch_separator");
        mDateMaskBitmap = readBitMap("asus_watch_date_mask");
        mTimeMaskBitmap = readBitMap("asus_watch_time_mask");
        mCalIconBitmap = readBitMap("asus_watch_icon_cal");

        // Icon glyphs are drawn at 15 dp, which getIconInfoBmp and getPmIconInfoBmp lay out
        // against a 24 dp cell.
        mIconPaint = new Paint();
        mIconPaint.setTextAlign(Paint.Align.LEFT);
        mIconPaint.setStrokeWidth(5);
        mIconPaint.setAntiAlias(true);
        mIconPaint.setStrokeCap(Paint.Cap.ROUND);
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mIconPaint.setTextSize(dp2px(mContext, INFO_TEXT_SIZE));
        mIconPaint.setColor(Color.parseColor("#ffffff"));

        // The time composite is built after the base initialisation, using whatever mIsXmas holds
        // at that point.
        super.init(ambient, strDateFormat);
        initTimeBmp();
        initComplication();
    }

    /**
     * The parameter shadows the mAmbient field. Both time composites are rebuilt on every change
     * so either mode can be drawn next.
     */
    @Override
    public void onAmbientModeChanged(boolean mAmbient) {
        Log.d(TAG, "onAmbientModeChanged " + mAmbient);
        super.onAmbientModeChanged(mAmbient);
        if (mLowBitAmbient) {
            // In low-bit ambient, anti-aliasing is on exactly when leaving ambient and off when
            // entering it.
            boolean antiAlias = mAmbient == false;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
        initTimeBmp();
        initAmTimeBmp();
    }

    @Override
    public void onActiveTimeTick() {
        initTimeBmp();
    }

    /**
     * On becoming visible, any pending deferred refresh is replaced by one 50 ms later, so quick
     * repeated changes collapse into a single refreshBitmaps, and the time is rebuilt at once. On
     * hiding, only the minute update is cancelled; a queued deferred refresh still runs.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
            onActiveTimeTick();
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Each ambient tick rebuilds the ambient time directly, without the handler, and, like the
     * handler, repaints only the first slot whose option is the second time zone.
     */
    @Override
    public void onAmbientTimeTick() {
        initAmTimeBmp();
        if(mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if(mOpt2.equals("Second time zone")){
            setOptBmp(2, getTimeZoneBmp());
        } else if(mOpt3.equals("Second time zone")){
            setOptBmp(3, getTimeZoneBmp());
        } else if(mOpt4.equals("Second time zone")){
            setOptBmp(4, getTimeZoneBmp());
        } else if(mOpt5.equals("Second time zone")){
            setOptBmp(5, getTimeZoneBmp());
        } else if(mOpt6.equals("Second time zone")){
            setOptBmp(6, getTimeZoneBmp());
        }
    }

    /**
     * A holiday name of Xmas, in any letter case, selects the holiday background, falling back to
     * the default one when that resource is null, and sets mIsXmas; the time composite is rebuilt
     * so its minute digits follow the new flag.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            mBackgroundBitmap = readBitMap("asus_watch_bg_xmas");
            if (mBackgroundBitmap == null)
                mBackgroundBitmap = readBitMap("asus_watch_bg");
            mIsXmas = true;
        } else {
            mBackgroundBitmap = readBitMap("asus_watch_bg");
            mIsXmas = false;
        }
        initTimeBmp();
    }

}

/*
 * Draws a watch face that shows the time as digit bitmaps, a separator, a date and weekday block,
 * and up to three option slots in one row near the bottom. It also switches to another random
 * background theme once an hour. Refresh callbacks rebuild the cached bitmaps: hour and minute
 * digits for the interactive and ambient styles, the background, and one bitmap per option slot.
 * The draw methods only place these cached bitmaps, so a refresh must run before the first draw.
 * getItemsInfo repeats the layout maths of drawOption and drawTime to return the tap regions, so
 * any layout change has to be made in both places.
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
import android.support.wearable.complications.ComplicationData;
import android.text.format.DateUtils;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Type extends WatchFaceModuleBase {

    private static final String TAG = "Type";
    private static final int MSG_UPDATE_BG = 1;
    /**
     * Static, so its value is shared by every instance and set by the latest init call. When true,
     * the hourly theme switch does nothing and schedules no further switch.
     */
    private static boolean mIsPhoneUsing = false;
    /**
     * Period of the background switch in milliseconds. The delay is computed as period minus the
     * current time modulo period, so a switch lands on a whole epoch hour.
     */
    private static final long INTERACTIVE_UPDATE_BG = DateUtils.HOUR_IN_MILLIS;

    private Bitmap mInterBgBitmap;
    private Paint mTextPaint;
    private Paint mIconPaint;
    private Paint mDatePaint;

    private static final int CIRCLE_WIDTH = 90;
    private static final int CIRCLE_HEIGHT = 30;
    private static final int ICON_SIZE = 16;
    private static final int TEXT_SIZE = 18;
    private static final int TEXT_INFO_ICON_SIZE = 18;

    /**
     * Layout constants are in dp and go through dp2px before use. The hour row starts 30dp from
     * the top when no option slot is shown, and 17dp from the top otherwise.
     */
    private static final int hour_TOP_MARGIN0 = 30;
    private static final int hour_TOP_MARGIN = 17;
    private static final int hour_left_MARGIN = 6;
    private static final int minute_mid_MARGIN = 2;
    private static final int date_hour_mid_MARGIN = 6;
    /**
     * Absolute dp offsets for the separator (122) and the date (134). drawTime applies them as
     * differences from the hour top, so they line up only when the hour top is 17dp.
     */
    private static final int date_top_MARGIN = 134;
    private static final int sep_mid_MARGIN = 4;
    private static final int sep_top_MARGIN = 122;
    private Bitmap mSepBitmap;
    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;
    private static final int INFO_MID_WIDTH = 18;

    /**
     * Cached bitmaps for option slots 1, 2 and 3. They are drawn left to right in one row, so the
     * bottom slot is the rightmost one.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    /**
     * Digit and separator bitmaps for the ambient style. They are filled by initAmDateBmp and
     * drawn by drawAmbientViewNoBg.
     */
    private Bitmap mAmLeftHourBitmap;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mAmLeftMinuteBitmap;
    private Bitmap mAmRightMinuteBitmap;
    private Bitmap mAmSepBmp;

    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    private static final int InfoBmpLeftMargin = 0;
    /**
     * Offsets applied to a slot bitmap when isWear20AndNoneAsusWidget holds for that slot. With
     * these values the bitmap moves 3dp up and does not move sideways.
     */
    private static final int InfoBmpTopMargin = -3;

    private static final int INFO_DATA_MARGIN_TOP = -3;

    private static final int ver_margin = 5;
    private static final int hor_margin = 10;

    /**
     * Created with a callback and no explicit Looper, so messages run on the thread that
     * constructed this module.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    private static final int THEME_COUNT = 6;

    /**
     * Handles the hourly background switch. It picks a new theme, reloads the background, saves
     * the colour to the option database and sends it, then reschedules itself for the next whole
     * hour.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_BG: {
                    // Switch to a different random background theme at the top of every hour
                    if (!mIsPhoneUsing) {
                        // If the random pick equals the current theme, the next index is taken
                        // instead, so the colour always changes. For example, with mColor 5 and a
                        // pick of 5, the new value is (5+1)%6 = 0.
                        int tmp = CommonUtils.getRandom(0, THEME_COUNT - 1);
                        if (mColor == tmp) {
                            mColor = (mColor + 1) % THEME_COUNT;
                        } else {
                            mColor = tmp;
                        }
                        Log.v(TAG, "tmp=" + tmp + " color=" + mColor);
                        mInterBgBitmap = getBg();
                        // Reads the stored config for this module id, updates only the colour and
                        // saves it. sendConfig then passes the new colour on to other listeners.
                        SingleConfig1 oldConfig = mOptionDataBase.getConfigFromId("", mId);
                        oldConfig.setColor(mColor);
                        mOptionDataBase.saveThisIdConfig(mContext, oldConfig);
                        mOptionDataBase.sendConfig(mContext, mId);
                        long timeMs = System.currentTimeMillis();
                        // Delay until the next whole hour. For example, 20 minutes past the hour
                        // gives 3,600,000 - 1,200,000 = 2,400,000 ms.
                        long delayMs = INTERACTIVE_UPDATE_BG
                                - (timeMs % INTERACTIVE_UPDATE_BG);
                        // Removes any pending switch first, so at most one hourly message is
                        // queued.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_BG);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, delayMs);
                    }
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Draws the four digit bitmaps side by side, with a 2dp gap between hours and minutes. Below
     * them it draws the separator and then the date and weekday, which are aligned 2dp to the
     * right of the separator's left edge.
     */
    private void drawTime(Canvas canvas, Bitmap lh, Bitmap rh, Bitmap lm, Bitmap rm, Bitmap sep) {
        int top = dp2px(mContext, hour_TOP_MARGIN0);
        // Screenshot mode uses the compact 17dp top even with no option slots. For example, at
        // 17dp the separator sits 105dp lower, at 122dp, and the date sits 12dp lower again, at
        // 134dp.
        if (mInfoNum > 0 || getIsScreenShotModeEnabled()) {
            top = dp2px(mContext, hour_TOP_MARGIN);
        }
        int left = dp2px(mContext, hour_left_MARGIN);
        canvas.drawBitmap(lh, left, top, null);
        left += lh.getWidth();
        canvas.drawBitmap(rh, left, top, null);
        left += rh.getWidth() + dp2px(mContext, minute_mid_MARGIN);
        canvas.drawBitmap(lm, left, top, null);
        left += lm.getWidth();
        canvas.drawBitmap(rm, left, top, null);

        // The separator's x position is the hour-digit width plus a 4dp gap. This places it under
        // the minute digits.
        top += dp2px(mContext, sep_top_MARGIN - hour_TOP_MARGIN);
        left = dp2px(mContext, hour_left_MARGIN) + lh.getWidth() + mRightHourBitmap.getWidth()
                + dp2px(mContext, sep_mid_MARGIN);
        canvas.drawBitmap(sep, left, top, null);

        top += dp2px(mContext, date_top_MARGIN - sep_top_MARGIN);
        left += dp2px(mContext, 2);
        // Month name, a space and the two day digits. For the 5th of a month this gives "<MONTH>
        // 05".
        String date = TimeUtils.getMonth(mContext).toUpperCase()
                + " " + String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        int textSize = TEXT_SIZE;
        int textWidth = (int) mDatePaint.measureText(date);
        // Shrinks the date font by 2 at a time until the measured text fits within the separator
        // width. The baseline below is set by the final size, so a smaller font sits higher.
        while (textWidth > sep.getWidth()) {
            textSize = textSize - 2;
            mDatePaint.setTextSize(dp2px(mContext, textSize));
            textWidth = (int) mDatePaint.measureText(date);
        }
        int dateTextOffset = dp2px(mContext, textSize);
        canvas.drawText(date, left, top + dateTextOffset, mDatePaint);

        String week = String.valueOf(TimeUtils.getWeek(mContext)).toUpperCase();
        // Resets the font size changed by the shrink loop. The weekday is then drawn at full size
        // with its baseline 36dp below the date top.
        mDatePaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        int dateOffset = dp2px(mContext, 36);
        canvas.drawText(week, left, top + dateOffset, mDatePaint);

    }

    /**
     * Looks the slot up by its position in the provider info. For a slot with complication data,
     * the returned action comes from getTapAction.
     */
    private PendingIntent getInfoAction(int optNum) {
        // optNum is 1-based. A slot without complication data has no tap action.
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(optNum - 1));
        return data == null ? null : data.getTapAction();
    }

    /**
     * Draws the interactive content without a background. It is shared by drawInteractiveView and
     * by the off-screen rendering in getWatchFaceBmp.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawTime(canvas, mLeftHourBitmap, mRightHourBitmap, mLeftMinuteBitmap,
                mRightMinuteBitmap, mSepBitmap);
        // Option slots are left out in screenshot mode, but the time layout still uses the compact
        // top.
        if (!getIsScreenShotModeEnabled()) {
            drawOption(canvas);
        }
    }

    /**
     * Rebuilds the date position used in drawTime and adds a tap region over it. The region spans
     * the date text's width at the paint's current size and runs 36dp down from the date top.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> item_list) {
        int top = dp2px(mContext, hour_TOP_MARGIN0);
        // This check leaves out screenshot mode, so the region follows the 30dp top whenever there
        // are no option slots.
        if (mInfoNum > 0) {
            top = dp2px(mContext, hour_TOP_MARGIN);
        }
        top += dp2px(mContext, sep_top_MARGIN - hour_TOP_MARGIN);
        int left = dp2px(mContext, hour_left_MARGIN) + mLeftHourBitmap.getWidth()
                + mRightHourBitmap.getWidth()
                + dp2px(mContext, sep_mid_MARGIN);

        top += dp2px(mContext, date_top_MARGIN - sep_top_MARGIN);
        left += dp2px(mContext, 2);
        String date = TimeUtils.getMonth(mContext).toUpperCase()
                + " " + String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        Rect bounds = new Rect();
        mDatePaint.getTextBounds(date, 0, date.length(), bounds);
        item_list.add(getInterActiveDetails(left,top,left+bounds.width(), top + dp2px(mContext, 36),
                "calendar_event_num"));
    }

    private Bitmap getBg() {
        Log.v(TAG, "getBg color=" + mColor);
        // mColor runs from 0 to THEME_COUNT-1, so the resource suffix runs from 1 to 6.
        return readBitMap("asus_watch_bg_" + (mColor + 1));
    }

    private Bitmap getHourNom(int num) {
        return readBitMap("hour_" + num);
    }

    private Bitmap getAmHourNom(int num) {
        return readBitMap("hour_am_" + num);
    }

    private Bitmap getMinuteNom(int num) {
        return readBitMap("minute_" + num);
    }

    private Bitmap getAmMinuteNom(int num) {
        return readBitMap("minute_am_" + num);
    }

    /**
     * Picks one digit bitmap for each position of the current hour and minute. In 12-hour mode,
     * hour 0 becomes 12, which gives the digits 1 and 2. In 24-hour mode, 9:47 gives 0, 9, 4 and
     * 7.
     */
    private void initDateBmp() {
        int tmp;
        String hourModel = TimeUtils.getHourFormat(mContext);
        if (hourModel.equalsIgnoreCase("12")) {
            tmp = TimeUtils.get12FormatHour();
        } else {
            tmp = TimeUtils.getCurrentHour();
        }
        if (hourModel.equalsIgnoreCase("12") && tmp == 0) {
            tmp = 12;
        }
        mLeftHourBitmap = getHourNom(tmp / 10);
        mRightHourBitmap = getHourNom(tmp % 10);
        mLeftMinuteBitmap = getMinuteNom(TimeUtils.getCurrentMinute() / 10);
        mRightMinuteBitmap = getMinuteNom(TimeUtils.getCurrentMinute() % 10);
    }

    /**
     * Does the same as initDateBmp, but uses the ambient-style digit bitmaps.
     */
    private void initAmDateBmp() {
        int tmp;

        String hourModel = TimeUtils.getHourFormat(mContext);
        if (hourModel.equalsIgnoreCase("12")) {
            tmp = TimeUtils.get12FormatHour();
        } else {
            tmp = TimeUtils.getCurrentHour();
        }

        if (hourModel.equalsIgnoreCase("12") && tmp == 0) {
            tmp = 12;
        }

        mAmLeftHourBitmap = getAmHourNom(tmp / 10);
        mAmRightHourBitmap = getAmHourNom(tmp % 10);
        mAmLeftMinuteBitmap = getAmMinuteNom(TimeUtils.getCurrentMinute() / 10);
        mAmRightMinuteBitmap = getAmMinuteNom(TimeUtils.getCurrentMinute() % 10);

    }

    /**
     * Grows the given bounds by 10dp on the left and right and 5dp on the top and bottom, so the
     * tap region is larger than the drawn item.
     */
    private ItemRectInfo getItemRect(float left, float top, float right, float bottom) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect((int) left-dp2px(mContext, hor_margin), (int) top-dp2px(mContext, ver_margin), (int) right+dp2px(mContext, hor_margin),
                (int) bottom+dp2px(mContext, ver_margin));
        return item;
    }

    /**
     * Tap region for a built-in option. Its type comes from the option name, and no PendingIntent
     * is attached.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                               String option) {
        ItemRectInfo item = getItemRect(left, top, right, bottom);
        item.type = ItemRectInfo.option2ItemType(option);
        return item;
    }

    /**
     * Tap region for a complication. Its type is UNKNOWN, and the complication's tap action is
     * attached, which may be null.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                               PendingIntent action) {
        ItemRectInfo item = getItemRect(left, top, right, bottom);
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = action;
        return item;
    }

    /**
     * Draws 1 to 3 slot bitmaps as one row centred across the canvas. Their top edges sit 13dp
     * above the bottom, measured from the canvas width, so a square face is assumed. It draws
     * nothing while slot 1 has no bitmap.
     */
    private void drawOption(Canvas canvas) {
        float optLeft = -1;
        float optTop = canvas.getWidth() - dp2px(mContext, 13);
        if (mOptLeftBmp != null) {
            optTop -= mOptLeftBmp.getHeight();
        } else {
            return;
        }

        if (mInfoNum == 1) {
            optLeft = canvas.getWidth() / 2 - mOptLeftBmp.getWidth() / 2;
            if (isWear20AndNoneAsusWidget(1)) {
                canvas.drawBitmap(mOptLeftBmp, optLeft + dp2px(mContext, InfoBmpLeftMargin), optTop + dp2px(mContext, InfoBmpTopMargin), null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, optLeft, optTop, null);
            }
        } else if (mInfoNum == 2) {
            // Row width for two slots is left + 18dp gap + right. The left start is half the
            // canvas width minus half that total, using integer division.
            int totalWidth = mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH)
                    + mOptRightBmp.getWidth();
            optLeft = canvas.getWidth() / 2 - totalWidth / 2;
            if (isWear20AndNoneAsusWidget(1)) {
                canvas.drawBitmap(mOptLeftBmp, optLeft + dp2px(mContext, InfoBmpLeftMargin), optTop + dp2px(mContext, InfoBmpTopMargin), null);
            } else {
                canvas.drawBitmap(mOptLeftBmp,
                        optLeft, optTop, null);
            }
            if (isWear20AndNoneAsusWidget(2)) {
                canvas.drawBitmap(mOptRightBmp,
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH) + dp2px(mContext, InfoBmpLeftMargin), optTop + dp2px(mContext, InfoBmpTopMargin),
                        null);
            } else {
                canvas.drawBitmap(mOptRightBmp,
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH), optTop,
                        null);
            }
        }
        else if (mInfoNum == 3) {
            // With three slots there are two 18dp gaps, so slot 3 starts after slot 1, the first
            // gap, slot 2 and the second gap.
            int totalWidth = mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH * 2)
                    + mOptRightBmp.getWidth() + mOptBottomBmp.getWidth();
            optLeft = canvas.getWidth() / 2 - totalWidth / 2;
            if (isWear20AndNoneAsusWidget(1)) {
                canvas.drawBitmap(mOptLeftBmp, optLeft + dp2px(mContext, InfoBmpLeftMargin), optTop + dp2px(mContext, InfoBmpTopMargin), null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, optLeft, optTop, null);
            }

            if (isWear20AndNoneAsusWidget(2)) {
                canvas.drawBitmap(mOptRightBmp,
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH) + dp2px(mContext, InfoBmpLeftMargin), optTop + dp2px(mContext, InfoBmpTopMargin), null);
            } else {
                canvas.drawBitmap(mOptRightBmp,
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH), optTop,
                        null);
            }
            if (isWear20AndNoneAsusWidget(3)) {
                canvas.drawBitmap(mOptBottomBmp,
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH * 2) + mOptRightBmp.getWidth() + dp2px(mContext, InfoBmpLeftMargin), optTop + dp2px(mContext, InfoBmpTopMargin), null);
            } else {
                canvas.drawBitmap(mOptBottomBmp,
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH * 2) + mOptRightBmp.getWidth(), optTop, null);
            }
        }
    }

    /**
     * The slot number here is 1-based, while the base-class widget check is 0-based.
     */
    private boolean isWear20AndNoneAsusWidget(int i) {
        return getIsSupportWear20Feature() && !getIsASUSWidget(i - 1);
    }

    /**
     * Builds the second-time-zone bitmap: a zone name of up to 6 characters from the helper, the
     * time, and then an AM/PM glyph placed 1dp after the text.
     */
    private Bitmap getTimeZoneBmp() {
        String text = CommonUtils.getShortNameFromTimeZone(mContext,
                mTimeZoneStr, 6) + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String icon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        int textSize = ICON_SIZE;

        int left;
        int width;
        int height = dp2px(mContext, textSize);
        Rect r = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), r);

        // Reserves half of the 18dp icon size beyond the text, plus 2dp more in createBitmap, to
        // leave room for the glyph.
        left = dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;
        width = left + r.width();

        Bitmap bmp = Bitmap.createBitmap(width + dp2px(mContext, 2),
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));

        // The baseline centres the text vertically. For example, a 32px bitmap with 20px-tall text
        // gives a baseline of 32 - 6 = 26.
        canvas.drawText(text, 0, height - (height - r.height()) / (float) 2, mTextPaint);
        // Copies the text paint's size to the icon paint so the glyph matches the text.
        // refreshBitmaps may have shrunk the text paint.
        mIconPaint.setTextSize(mTextPaint.getTextSize());
        canvas.drawText(icon, r.width() + dp2px(mContext, 1), height - (height - r.height()) / (float) 2, mIconPaint);

        return bmp;
    }


    /**
     * Builds a bitmap with an icon-font glyph followed by text. The text starts ICON_SIZE dp to
     * the right, and both share a baseline 2dp above ICON_SIZE. The height is the larger of
     * ICON_SIZE dp and the text height.
     */
    private Bitmap getIconInfoBmp(String icon, String text) {

        int height = dp2px(mContext, ICON_SIZE);
        Rect r = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), r);
        height = r.height() > height ? r.height() : height;
        int width = dp2px(mContext, ICON_SIZE) + r.width();
        Bitmap bmp = Bitmap.createBitmap(width + dp2px(mContext, 2), height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawText(icon, 0, dp2px(mContext, ICON_SIZE) - dp2px(mContext, 2), mIconPaint);
        canvas.drawText(text, dp2px(mContext, ICON_SIZE),
                dp2px(mContext, ICON_SIZE) - dp2px(mContext, 2), mTextPaint);
        return bmp;
    }

    /**
     * Only slot numbers 1 to 3 are stored; any other number is ignored.
     */
    private void setOptBmp(int num, Bitmap bmp) {
        if (num == 1) {
            mOptLeftBmp = bmp;
        } else if (num == 2) {
            mOptRightBmp = bmp;
        } else if (num == 3) {
            mOptBottomBmp = bmp;
        }
    }

    /**
     * Picks how a slot is rendered. It checks in order: second time zone, air pollution, a
     * complication on Wear 2.0, and otherwise a plain icon and value. An empty complication slot
     * gets a blank transparent bitmap, 90dp on each side, so the row layout still has a size to
     * work with.
     */
    private void refreshBitmapsDetail(String option, int optNum) {
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        String icon = getIconFromOption(option);
        String info = getValueFromOption(option);
        if ("Second time zone".equals(option)) {
            setOptBmp(optNum, getTimeZoneBmp());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(optNum, getPmIconInfoBmp(icon, info));
        } else if (getIsSupportWear20Feature()) {
            // mDrawingInfoArrayList may have fewer entries than the requested slot. In that case
            // the slot also gets the blank bitmap.
            if (mDrawingInfoArrayList.size() > optNum - 1) {
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(optNum-1).getComplicationId());
                if (complicationData != null) {
                    if (getIsASUSWidget(optNum - 1)) {
                        setOptBmp(optNum, getIconInfoBmp(getAsusIconString(optNum - 1), getAsusInfoString(optNum - 1)));
                    } else {
                        setOptBmp(optNum, getNonAsusBitmap(optNum - 1));
                    }
                } else {
                    setOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444));
            }
        } else {
            setOptBmp(optNum, getIconInfoBmp(icon, info));
        }
    }

    /**
     * Like getIconInfoBmp, but with an extra air-quality bitmap between the glyph and the text.
     * The extra bitmap is added only when the text is not the "-/-" placeholder and
     * ImageUtils.isAirIconEnable is set. The bitmap's top is placed 13dp above the baseline.
     */
    private Bitmap getPmIconInfoBmp(String icon, String text) {

        int width;
        int height = dp2px(mContext, ICON_SIZE);
        Bitmap iconBitmap = null;

        Rect r = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), r);

        height = r.height() > height ? r.height() : height;
        width = dp2px(mContext, ICON_SIZE) + r.width();

        if (!text.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            iconBitmap = mPmIcon;
            width += iconBitmap.getWidth();
        }
        Bitmap bmp = Bitmap.createBitmap(width + dp2px(mContext, 2),
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        int baseline = dp2px(mContext, ICON_SIZE) - dp2px(mContext, 2);
        canvas.drawText(icon, 0, baseline, mIconPaint);
        int offset = 0;
        if (!text.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            offset = iconBitmap.getWidth();
            // In ambient mode the ambient variant mAmPmIcon replaces it. The width was measured
            // from mPmIcon, so both are assumed to be the same width.
            if (!mAmbient) {
                canvas.drawBitmap(iconBitmap,
                        dp2px(mContext, ICON_SIZE), baseline - dp2px(mContext, 13), null);
            } else {
                canvas.drawBitmap(mAmPmIcon,
                        dp2px(mContext, ICON_SIZE), baseline - dp2px(mContext, 13), null);
            }
        }
        canvas.drawText(text, dp2px(mContext, ICON_SIZE) + offset, baseline, mTextPaint);

        return bmp;

    }

    /**
     * Gives the base class's complication renderer one paint per slot for each of the 6 themes.
     * Each paint uses a white sans-serif font at 90/5 = 18 with centred text. The SRC_IN colour
     * filter tints icon bitmaps to the paint's white. It also sets a horizontal layout with a
     * 90x30 bitmap and 16dp icons.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> mPaintList = new ArrayList<ArrayList<Paint>>();

        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> tempPaintList = new ArrayList<Paint>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {

                Paint tempPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        CIRCLE_WIDTH * 1 / 5, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                tempPaint.setColorFilter(new PorterDuffColorFilter(tempPaint.getColor(), PorterDuff.Mode.SRC_IN));
                tempPaintList.add(tempPaint);
            }
            mPaintList.add(tempPaintList);
        }
        mNonAsusWidgetUIInfo.setPaintList(mPaintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_HEIGHT);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, InfoBmpTopMargin));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
    }

    /**
     * Makes a base-class paint semi-transparent, with alpha 153 of 255 (about 60%). It adds a
     * black shadow shifted 3 pixels to the right.
     */
    protected Paint newshadowPaint(Typeface family, int textSize, int textColor,
                                   Paint.Align align) {
        Paint paint = super.newPaint(family, textSize, textColor, align);
        paint.setAlpha(153);
        paint.setShadowLayer(.3f, 3.0f, .0f, Color.parseColor("#000000"));
        return paint;
    }

    /**
     * Width of an option's icon plus text, measured with the current mTextPaint. It changes when
     * refreshBitmaps shrinks that paint.
     */
    private int getInfoWidth(String option) {
        return (int) getLinInfoWidth(option, mTextPaint, ICON_SIZE, 0);
    }

    @Override
    public void unInit() {
        // Stops the hourly switch before the bitmaps are recycled, so a pending message cannot
        // load a background into a torn-down module.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInterBgBitmap);
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        recycleBmp(mSepBitmap);

        recycleBmp(mAmLeftHourBitmap);
        recycleBmp(mAmRightHourBitmap);
        recycleBmp(mAmLeftMinuteBitmap);
        recycleBmp(mAmRightMinuteBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mAmSepBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        mIconPaint = null;
        mTextPaint = null;
        mDatePaint = null;
    }

    @Override
    public void init(boolean isPhoneUsing, String key) {
        // Set before super.init, so the hourly handler checks the current phone-use state.
        Type.mIsPhoneUsing = isPhoneUsing;

        mSepBitmap = readBitMap("asus_watch_separate");
        mAmSepBmp = readBitMap("asus_watch_am_sep");
        mIconPaint = newshadowPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE,
                Color.parseColor("#ffffff"), Paint.Align.LEFT);

        mTextPaint = newshadowPaint(Typeface.SANS_SERIF, TEXT_SIZE,
                Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mDatePaint = newshadowPaint(Typeface.SANS_SERIF, TEXT_SIZE,
                Color.parseColor("#ffffff"), Paint.Align.LEFT);
        // The first switch is scheduled for the next whole hour, not one hour from now.
        long timeMs = System.currentTimeMillis();
        long delayMs = INTERACTIVE_UPDATE_BG
                - (timeMs % INTERACTIVE_UPDATE_BG);
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_BG);
        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, delayMs);
        super.init(isPhoneUsing, key);
        initComplication();
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        initDateBmp();
        initAmDateBmp();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // getBg reads the current mColor, so this must run again after the colour changes.
        mInterBgBitmap = getBg();
    }

    @Override
    public int getFreshTime() {
        // Redraws every second when a shown widget needs it, and otherwise every minute.
        return getWidgetNeedUpdatePerSecond() ? 1000 : 1000 * 60;
    }

    @Override
    public void refreshBitmaps() {
        // Each refresh starts again from the full 18dp text size, undoing any earlier shrink.
        mTextPaint.setTextSize(dp2px(mContext, 18));
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            // With three slots, the font shrinks by 1 until the glyph and text widths of all
            // three, plus two 18dp gaps, fit within the background width. mInterBgBitmap must
            // therefore already be loaded.
            int totalWidth = getInfoWidth(mOpt1)
                    + getInfoWidth(mOpt2) + getInfoWidth(mOpt3) + dp2px(mContext, INFO_MID_WIDTH * 2);
            int textSize = 18;
            while (totalWidth >= mInterBgBitmap.getWidth()) {
                textSize = textSize - 1;
                mTextPaint.setTextSize(dp2px(mContext, textSize));
                totalWidth = getInfoWidth(mOpt1)
                        + getInfoWidth(mOpt2) + getInfoWidth(mOpt3) + dp2px(mContext, INFO_MID_WIDTH*2);
            }
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambientEnabled) {
        Log.d(TAG, "onAmbientModeChanged " + ambientEnabled);
        super.onAmbientModeChanged(ambientEnabled);
        // On low-bit ambient screens, anti-aliasing is turned off in ambient mode and back on when
        // leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !ambientEnabled;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
        }
        // Slot bitmaps are rebuilt because the air-quality slot draws a different bitmap in
        // ambient mode.
        refreshBitmaps();
    }

    /**
     * Refreshes the interactive digits and the second-time-zone slot. The else-if chain rebuilds
     * only the first slot that holds that option.
     */
    @Override
    public void onActiveTimeTick() {
        initDateBmp();
        if (mOpt1.equalsIgnoreCase("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equalsIgnoreCase("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        } else if (mOpt3.equalsIgnoreCase("Second time zone")) {
            setOptBmp(3, getTimeZoneBmp());
        }
    }

    @Override
    public void onAmbientTimeTick() {
        initAmDateBmp();
        if (mOpt1.equalsIgnoreCase("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equalsIgnoreCase("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        } else if (mOpt3.equalsIgnoreCase("Second time zone")) {
            setOptBmp(3, getTimeZoneBmp());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // Refreshes when the face becomes visible so the digits and zone time are current before
        // the next draw.
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Uses the ambient digit and separator bitmaps, and draws the slots in every mode,
        // including screenshot mode.
        drawTime(canvas, mAmLeftHourBitmap, mAmRightHourBitmap, mAmLeftMinuteBitmap,
                mAmRightMinuteBitmap, mAmSepBmp);
        drawOption(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The background is drawn first, and drawInterNoBg draws on top of it.
        canvas.drawBitmap(mInterBgBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int w, int h, int leftright) {
        // The scaled bitmap is drawn shifted right by half of leftright, which centres the (w -
        // leftright) square in the width w.
        mWatchFaceScaledBitmap = getWatchFaceBmp(w, h, leftright);
        canvas.drawBitmap(mInterBgBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchFaceScaledBitmap, (int) (leftright / 2), 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int w, int h, int leftright) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(w, h, leftright);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, (int) (leftright / 2), 0, null);
    }

    @Override
    protected Bitmap getWatchFaceBmp(int w, int h, int leftright) {
        // Renders the interactive content without a background onto a new transparent w x h
        // bitmap. It then scales it to a square with side w - leftright and recycles the unscaled
        // bitmap.
        Bitmap bmpMapp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpMapp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint transparentPain = new Paint();
        transparentPain.setAlpha(0);
        canvas.drawRect(0, 0, bmpMapp.getWidth(), bmpMapp.getHeight(), transparentPain);
        drawInterNoBg(canvas);
        Bitmap bitmap = Bitmap.createScaledBitmap(bmpMapp, w - leftright, w - leftright, true);
        recycleBmp(bmpMapp);
        return bitmap;
    }

    /**
     * Returns tap regions for the slots and the date. They are laid out like drawOption, but the
     * row is centred on the background width rather than the canvas width. On Wear 2.0 each region
     * carries the complication's tap action, and otherwise the option name.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> item_list = new ArrayList<>();
        float optLeft = -1;
        float optTop = mInterBgBitmap.getWidth() - dp2px(mContext, 13);
        // With no slot 1 bitmap, the date region is the only one returned.
        if (mOptLeftBmp != null) {
            optTop -= mOptLeftBmp.getHeight();
        } else {
            addCalendarRelated(item_list);
            return item_list;
        }

        if (mInfoNum == 1) {
            optLeft = mInterBgBitmap.getWidth() / 2 - mOptLeftBmp.getWidth() / 2 ;

            if (getIsSupportWear20Feature()) {
                item_list.add(getInterActiveDetails(optLeft, optTop, optLeft + mOptLeftBmp.getWidth(),
                        optTop + mOptLeftBmp.getHeight(), getInfoAction(1)));
            } else {
                item_list.add(getInterActiveDetails(optLeft, optTop, optLeft + mOptLeftBmp.getWidth(),
                        optTop + mOptLeftBmp.getHeight(), mOpt1));
            }
        } else if (mInfoNum == 2) {
            int totalWidth = mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH)
                    + mOptRightBmp.getWidth();
            optLeft = mInterBgBitmap.getWidth() / 2 - totalWidth / 2;

            if (getIsSupportWear20Feature()) {
                item_list.add(getInterActiveDetails(optLeft, optTop, optLeft + mOptLeftBmp.getWidth(),
                        optTop + mOptLeftBmp.getHeight(), getInfoAction(1)));
            } else {
                item_list.add(getInterActiveDetails(optLeft, optTop, optLeft + mOptLeftBmp.getWidth(),
                        optTop + mOptLeftBmp.getHeight(), mOpt1));
            }

            if (getIsSupportWear20Feature()) {
                item_list.add(getInterActiveDetails(
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH),
                        optTop, optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH)
                                + mOptRightBmp.getWidth(), optTop + mOptRightBmp.getHeight(), getInfoAction(2)));
            } else {
                item_list.add(getInterActiveDetails(
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH),
                        optTop, optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH)
                                + mOptRightBmp.getWidth(), optTop + mOptRightBmp.getHeight(), mOpt2));
            }
        } else if (mInfoNum == 3) {
            int totalWidth = mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH*2)
                    + mOptRightBmp.getWidth() + mOptBottomBmp.getWidth();
            optLeft = mInterBgBitmap.getWidth() / 2 - totalWidth / 2 ;

            if (getIsSupportWear20Feature()) {
                item_list.add(getInterActiveDetails(optLeft, optTop, optLeft + mOptLeftBmp.getWidth(),
                        optTop + mOptLeftBmp.getHeight(), getInfoAction(1)));
            } else {
                item_list.add(getInterActiveDetails(optLeft, optTop, optLeft + mOptLeftBmp.getWidth(),
                        optTop + mOptLeftBmp.getHeight(), mOpt1));
            }

            if (getIsSupportWear20Feature()) {
                item_list.add(getInterActiveDetails(
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH),
                        optTop, optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH)
                                + mOptRightBmp.getWidth(), optTop + mOptRightBmp.getHeight(), getInfoAction(2)));
            } else {
                item_list.add(getInterActiveDetails(
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH),
                        optTop, optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH)
                                + mOptRightBmp.getWidth(), optTop + mOptRightBmp.getHeight(), mOpt2));
            }
            if (getIsSupportWear20Feature()) {
                item_list.add(getInterActiveDetails(
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH * 2) + mOptRightBmp.getWidth(),
                        optTop, optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH * 2)
                                + mOptRightBmp.getWidth() + mOptBottomBmp.getWidth(), optTop + mOptBottomBmp.getHeight(), getInfoAction(3)));
            } else {
                item_list.add(getInterActiveDetails(
                        optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH * 2) + mOptRightBmp.getWidth(),
                        optTop, optLeft + mOptLeftBmp.getWidth() + dp2px(mContext, INFO_MID_WIDTH * 2)
                                + mOptRightBmp.getWidth() + mOptBottomBmp.getWidth(), optTop + mOptBottomBmp.getHeight(), mOpt3));
            }
        }

        // The date region is always added last, after the slot regions.
        addCalendarRelated(item_list);
        return item_list;
    }
}

/*
 * Draws a digital watch face: large hour digits with smaller minutes below them, a right-aligned
 * date line and up to three info rows, all over a background bitmap picked by the color index
 * mColor. drawInteractiveView and drawAmbientView both go through drawInterNoBg, which must run
 * drawHourAndMinute before drawInterActiveInfo because drawStrings fits the date to the info_width
 * that the first one sets. getItemsInfo builds tap rectangles using the same mInfoNum cases and
 * row offsets as the drawing code. init creates the paints and schedules a handler message for the
 * next full hour, which changes the background color, saves and sends the config, then schedules
 * itself again; unInit cancels that message and recycles the bitmaps.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Digit extends WatchFaceModuleBase {
    /**
     * These margins and sizes are in dp and only take effect through dp2px.
     */
    private static final int info_mid_margin = 10;
    private static final int info_icon_mid_margin = 0;
    private static final int info_right_margin = 13;

    private static final int hour_top_margin = 12;
    private static final int hour_left_margin = 12;
    private static final int minute_top_margin = 136;

    private static final int time_mid_margin = 4;

    private static final int hor_margin = 10;
    private static final int ver_margin = 5;

    private static final int Icon_size = 16;
    private static final int Text_size = 16;
    private static final int Hour_size = 142;
    private static final int Minute_size = 82;

    /**
     * This is static, so every Digit instance shares it; the last init call sets it, and while it
     * is true the hourly message neither changes the color nor schedules itself again.
     */
    private static boolean mIsPhoneUsing = false;
    private static final String TAG = "Digit";

    /**
     * drawHourAndMinute sets this and drawStrings reads it as the widest the date may be; it stays
     * 0 until the first time draw.
     */
    private int info_width = 0;

    private static final int MSG_UPDATE_BG = 1;
    /**
     * One hour in ms. Subtracting now % period from the period gives the time to the next hour
     * boundary, e.g. at 25 minutes past, 3,600,000 − 1,500,000 = 2,100,000 ms (35 minutes).
     */
    private static final long INTERACTIVE_UPDATE_BG = 60 * 60 * 1000;

    private Paint mHourPaint, mMinutePaint, mTextPaint, mIconPaint;

    private Bitmap mBackgroundBitmap, mWatchFaceScaledBitmap, mWatchFaceAmbientScaledBitmap;

    /**
     * With no Looper argument, this Handler binds to the looper of the thread that constructs the
     * module.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Adds the date's tap area, measured with mTextPaint at its current size (drawStrings sets it
     * back to Text_size after drawing). The date is right-aligned like drawStrings, and its top
     * (131, 144 or 157 dp) matches drawInterActiveInfo. With three info rows no date is drawn, so
     * nothing is added; mInfoNum values outside 0–3 get top 0 but are still added.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> listInfo) {
        int width = 0;
        int left, top, right, bottom;

        String date = TimeUtils.getWeek(mContext).toUpperCase() + " " + TimeUtils.getDay().getLeft_date() + TimeUtils.getDay().getRight_date();

        date = StaticMethod.getRegularString(date);

        Rect bounds = new Rect();
        mTextPaint.getTextBounds(date, 0, date.length(), bounds);
        width = bounds.width();

        // The right edge comes from the background bitmap width, while drawing uses the canvas
        // width; the two only match when the bitmap fills the canvas.
        left = mBackgroundBitmap.getWidth() - dp2px(mContext, info_right_margin) - width;
        if (mInfoNum == 2) {
            top = dp2px(mContext, 131);
        } else if (mInfoNum == 1) {
            top = dp2px(mContext, 144);
        } else if (mInfoNum == 0) {
            top = dp2px(mContext, 157);
        } else {
            top = 0;
        }

        if (mInfoNum != 3) {
            right = left + width;
            bottom = top + dp2px(mContext, Text_size);

            listInfo.add(getInterActiveDetails(left, top, right, bottom, "calendar_event_num"));
        }
    }

    private void drawHourAndMinute(Canvas canvas) {
        int left, top;
        int hour;

        // drawText takes the baseline as y, so 126 dp is where the bottoms of the hour digits sit.
        top = dp2px(mContext, 126);
        String mode = TimeUtils.getHourFormat(mContext);
        if (mode.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        // In 12-hour mode an hour of 0 is shown as 12.
        if (mode.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }

        int hour_total_width = 0;
        // Two digits built from tens and units, so 7 becomes "07".
        String hour_string = (String.valueOf(hour / 10) + String.valueOf(hour % 10));

        Rect bounds = new Rect();
        mHourPaint.getTextBounds(hour_string, 0, hour_string.length(), bounds);
        hour_total_width = bounds.width() + dp2px(mContext, time_mid_margin);

        // The centred x is shifted 2 dp left and then capped at hour_left_margin, so left is the
        // smaller of that centred value and 12 dp.
        left = (canvas.getWidth() / 2) - (hour_total_width / 2) - dp2px(mContext, 2);

        if (left > dp2px(mContext, hour_left_margin)) {
            left = dp2px(mContext, hour_left_margin);
        }
        // The digits are drawn one at a time so the gap between them is exactly time_mid_margin.
        // The units digit starts at left + gap + the measured width of the tens digit.
        canvas.drawText(String.valueOf(hour / 10), left, top, mHourPaint);

        bounds = new Rect();
        mHourPaint.getTextBounds(String.valueOf(hour / 10), 0, String.valueOf(hour / 10).length(), bounds);
        canvas.drawText(String.valueOf(hour % 10), left + dp2px(mContext, time_mid_margin) + bounds.width(), top, mHourPaint);

        // minutes sit below the hours, aligned to the same left edge
        int minute_top = canvas.getWidth() - dp2px(mContext, hour_top_margin);
        // The minute baseline just above is the canvas width minus 12 dp, so it depends on the
        // width, not the height.
        int minute = TimeUtils.getCurrentMinute();
        String minute_string = (String.valueOf(minute / 10) + String.valueOf(minute % 10));

        bounds = new Rect();
        mMinutePaint.getTextBounds(minute_string, 0, minute_string.length(), bounds);
        // The width of the whole minute string is used in info_width below, not for drawing.
        int minute_width = bounds.width();

        canvas.drawText(String.valueOf(minute / 10), left, minute_top, mMinutePaint);

        bounds = new Rect();
        mMinutePaint.getTextBounds(String.valueOf(minute / 10), 0, String.valueOf(minute / 10).length(), bounds);
        // Same split as the hours: the units digit starts one gap after the measured tens digit.
        int minute_x = left + dp2px(mContext, time_mid_margin) + bounds.width();

        // Right after this, info_width is set to the canvas width minus the right margin, gap,
        // minute width and left. drawInterActiveInfo must run after this method so drawStrings
        // sees the new value.
        canvas.drawText(String.valueOf(minute % 10), minute_x, minute_top, mMinutePaint);

        // width left for the date line beside the minutes
        info_width = canvas.getWidth() - dp2px(mContext, info_right_margin + time_mid_margin) - minute_width - left;
    }

    /**
     * Draws info row i (1-based) with its top at y_line; the baseline is y_line + Text_size. Both
     * paints are reset to Text_size first because the second-time-zone branch shrinks them and
     * doesn't restore them.
     */
    private void drawInformation(int i, String opt, float y_line, Canvas canvas) {
        String icon;
        String value;

        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        mIconPaint.setTextSize(dp2px(mContext, Text_size));
        y_line = y_line + dp2px(mContext, Text_size);

        if (getIsSupportWear20Feature()) {
            // In the Wear 2.0 path, slot i maps to index i − 1; if the list is too short or that
            // complication has no data, the row shows "-/-" with no icon.
            if (mDrawingInfoArrayList.size() > i - 1
                    && getComplicationData().get(mDrawingInfoArrayList.get(i - 1).getComplicationId()) != null) {
                icon = getAsusIconString(i - 1);
                value = getAsusInfoString(i - 1);
            } else {
                icon = "";
                value = "-/-";
            }
        } else {
            icon = getIconFromOption(opt);
            value = getValueFromOption(opt);
        }
        // The option name is checked even in the Wear 2.0 path, so these branches replace how the
        // values found above are drawn.
        if (opt.equals("Second time zone")) {
            mTextPaint.setTextSize(dp2px(mContext, 10));
            mIconPaint.setTextSize(dp2px(mContext, 12));
            String nameShort = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
            String timeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
            String valueSub = nameShort + timeStr;
            valueSub = StaticMethod.getRegularString(valueSub);
            String amPmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

            // The time-zone text is right-aligned with half of (info_mid_margin + 2) dp left on
            // its right, and the AM/PM glyph is drawn 1 dp after the text inside that space.
            int margin = dp2px(mContext, info_mid_margin + 2) / 2;
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(valueSub, 0, valueSub.length(), bounds);

            margin += bounds.width();
            int subTextX = canvas.getWidth() - dp2px(mContext, info_right_margin) - margin;
            canvas.drawText(valueSub, subTextX, y_line, mTextPaint);

            int subIcon_mid_margin = 1;
            canvas.drawText(amPmIcon, subTextX + bounds.width() + dp2px(mContext, subIcon_mid_margin), y_line, mIconPaint);

        } else if (opt.equals("air_pollution")) {
            // Air pollution uses the variant that can draw the PM bitmap between the icon and the
            // value.
            drawPmInfoDetails(canvas, icon, value, y_line);
        } else {
            drawInfoDetails(canvas, icon, value, y_line);
        }
    }

    /**
     * Rows are 26 dp apart. With 2 or 3 info rows the first row is at 131 dp, with 1 at 144 dp,
     * and with 0 at 157 dp. The date takes the first row except when there are three info rows.
     * Any other mInfoNum draws nothing.
     */
    private void drawInterActiveInfo(Canvas canvas) {
        float y_line;

        String week_date = TimeUtils.getWeek(mContext).toUpperCase() + " " + TimeUtils.getDay().getLeft_date() + TimeUtils.getDay().getRight_date();
        if (mInfoNum == 2) {
            // two line .
            y_line = dp2px(mContext, 131);
            drawStrings(week_date, canvas, y_line);

            y_line += dp2px(mContext, 26);
            drawInformation(1, mOpt1, y_line, canvas);

            y_line += dp2px(mContext, 26);
            drawInformation(2, mOpt2, y_line, canvas);
        } else if (mInfoNum == 3) {
            // three line .
            y_line = dp2px(mContext, 131);
            drawInformation(1, mOpt1, y_line, canvas);

            y_line += dp2px(mContext, 26);
            drawInformation(2, mOpt2, y_line, canvas);

            y_line += dp2px(mContext, 26);
            drawInformation(3, mOpt3, y_line, canvas);
        } else if (mInfoNum == 1) {
            // only one line .

            y_line = dp2px(mContext, 144);
            drawStrings(week_date, canvas, y_line);

            y_line += dp2px(mContext, 26);
            drawInformation(1, mOpt1, y_line, canvas);
        } else if (mInfoNum == 0) {
            // only draw date.

            y_line = dp2px(mContext, 157);
            drawStrings(week_date, canvas, y_line);
        }
    }

    private void drawInterNoBg(Canvas canvas) {

        // This must run first because it sets the info_width that drawStrings uses for the date.
        drawHourAndMinute(canvas);

        drawInterActiveInfo(canvas);
    }

    /**
     * Right-aligns icon and text as one group: the icon gets an Icon_size dp cell starting at
     * width − (right margin + Icon_size) − text width, and the text starts Icon_size dp after it,
     * so the text ends at the right margin.
     */
    private void drawInfoDetails(Canvas canvas, String icon_value, String value, float y_line) {

        value = StaticMethod.getRegularString(value);

        int width = 0;

        Rect bounds = new Rect();
        mTextPaint.getTextBounds(value, 0, value.length(), bounds);

        width = bounds.width();

        int x_line = canvas.getWidth() - dp2px(mContext, info_right_margin + Icon_size) - width;
        // icon_text
        canvas.drawText(icon_value, x_line, y_line, mIconPaint);
        // text
        x_line = x_line + dp2px(mContext, Icon_size);

        canvas.drawText(value, x_line, y_line, mTextPaint);
    }

    /**
     * Same layout as drawInfoDetails, but when a real value is shown and air icons are on, the
     * bitmap's width is added so the group moves left by that much.
     */
    private void drawPmInfoDetails(Canvas canvas, String icon_value, String value, float y_line) {

        value = StaticMethod.getRegularString(value);

        int width = 0;

        Rect bounds = new Rect();
        mTextPaint.getTextBounds(value, 0, value.length(), bounds);

        width = bounds.width();
        if (!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            width = width + mPmIcon.getWidth();
        }

        int x_line = canvas.getWidth() - dp2px(mContext, info_right_margin + Icon_size) - width;
        // icon_text
        canvas.drawText(icon_value, x_line, y_line, mIconPaint);

        // text
        x_line = x_line + dp2px(mContext, Icon_size);
        if (!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (mAmbient) {
                // The bitmap top is placed 11 dp above the baseline. Ambient mode draws mAmPmIcon,
                // but the advance below always uses mPmIcon's width.
                canvas.drawBitmap(mAmPmIcon, x_line, y_line - dp2px(mContext, 11), null);
            } else {
                canvas.drawBitmap(mPmIcon, x_line, y_line - dp2px(mContext, 11), null);
            }

            x_line = x_line + mPmIcon.getWidth();
        }
        canvas.drawText(value, x_line, y_line, mTextPaint);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void drawStrings(String str, Canvas canvas, float y_line) {
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        str = StaticMethod.getRegularString(str);
        Rect bounds = new Rect();

        mTextPaint.getTextBounds(str, 0, str.length(), bounds);

        int size = Text_size;
        while (bounds.width() > info_width) {
            mTextPaint.setTextSize(dp2px(mContext, size -= 2));
            mTextPaint.getTextBounds(str, 0, str.length(), bounds);
        }

        int x_line = canvas.getWidth() - dp2px(mContext, info_right_margin) - bounds.width();
        canvas.drawText(str, x_line, y_line + dp2px(mContext, Text_size), mTextPaint);

        mTextPaint.setTextSize(dp2px(mContext, Text_size));
    }

    private Bitmap getBgBmp() {
        // The resource suffix is mColor + 1, so color 0 loads the bitmap ending in 1.
        String id = "asus_watch_bg_" + (mColor + 1);
        return readBitMap(id);
    }

    private int getInfoWidth(String opt) {

        int width = 0;
        int height = 0;
        // height is passed by value, so the call can't change it, and the float width is cut down
        // to an int.
        width = (int) getLinInfoWidth(opt, mTextPaint, Text_size, height);

        return width;
    }

    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // Pads the drawn area to make a bigger touch target: hor_margin dp on each side, 1 dp
        // above and ver_margin dp below.
        itemRectInfo.rect = new Rect((int) left - dp2px(mContext, hor_margin), (int) top - dp2px(mContext, 1), (int) right + dp2px(mContext, hor_margin), (int) bottom + dp2px(mContext, ver_margin));
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);

        return itemRectInfo;
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int offset) {
        // Draws the ambient face scaled by offset, on black, shifted right by half the offset so
        // it sits centred.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, offset);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, offset / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawColor(Color.BLACK);

        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // mBackgroundBitmap must already be loaded by refreshColorAndBgRelatedBmp.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);

        drawInterNoBg(canvas);

    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int offset) {
        // The full background is drawn first, then the scaled face is shifted right by offset / 2.
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, offset);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchFaceScaledBitmap, offset / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // Ask for a redraw every 60 seconds, which is enough for a face with no seconds.
        return 60 * 1000;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> listInfo = new ArrayList<>();
        int width = 0;
        int left, top, right, bottom;
        if (mInfoNum == 2) {
            top = dp2px(mContext, 131) + dp2px(mContext, 26);

            // 1.
            width = getInfoWidth(mOpt1);
            right = mBackgroundBitmap.getWidth() - dp2px(mContext, info_right_margin);
            left = right - width;
            bottom = top + dp2px(mContext, Text_size);
            listInfo.add(getInterActiveDetails(left, top, right, bottom, mOpt1));

            // 2.
            width = getInfoWidth(mOpt2);
            top = top + dp2px(mContext, 26);
            left = right - width;
            bottom = top + dp2px(mContext, Text_size);
            listInfo.add(getInterActiveDetails(left, top, right, bottom, mOpt2));

        } else if (mInfoNum == 3) {
            top = dp2px(mContext, 131);
            // 1.
            width = getInfoWidth(mOpt1);
            right = mBackgroundBitmap.getWidth() - dp2px(mContext, info_right_margin);
            left = right - width;
            bottom = top + dp2px(mContext, Text_size);
            listInfo.add(getInterActiveDetails(left, top, right, bottom, mOpt1));

            // 2.
            width = getInfoWidth(mOpt2);
            top = top + dp2px(mContext, 26);
            left = right - width;
            bottom = top + dp2px(mContext, Text_size);
            listInfo.add(getInterActiveDetails(left, top, right, bottom, mOpt2));
            // 3.
            width = getInfoWidth(mOpt3);
            top = top + dp2px(mContext, 26);
            left = right - width;
            bottom = top + dp2px(mContext, Text_size);
            listInfo.add(getInterActiveDetails(left, top, right, bottom, mOpt3));

        } else if (mInfoNum == 1) {
            top = dp2px(mContext, 144) + dp2px(mContext, 26);

            // 1.
            width = getInfoWidth(mOpt1);
            right = mBackgroundBitmap.getWidth() - dp2px(mContext, info_right_margin);
            left = right - width;
            bottom = top + dp2px(mContext, Text_size);

            listInfo.add(getInterActiveDetails(left, top, right, bottom, mOpt1));
        }


        // add date-related interaction.
        addCalendarRelated(listInfo);
        return listInfo;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int offset) {
        // Renders the face into an offscreen ARGB bitmap, then scales it to a square with both
        // sides set to width − offset. The full-size bitmap is recycled after scaling.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(drawFilter);
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        drawInterNoBg(canvas);

        Bitmap mWatchFaceCacheBitmap = Bitmap.createScaledBitmap(bitmap, width - offset,
                width - offset, true);
        recycleBmp(bitmap);

        return mWatchFaceCacheBitmap;
    }

    @Override
    public void init(boolean is_using, String id) {
        mIsPhoneUsing = is_using;

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconRegularTypeface(), Text_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);

        mHourPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconRegularTypeface(), Hour_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);

        mMinutePaint = newPaint(TypefaceUtils.getInstance(mContext).getIconRegularTypeface(), Minute_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);

        long delay_time = INTERACTIVE_UPDATE_BG - System.currentTimeMillis() % INTERACTIVE_UPDATE_BG;
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_BG);

        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, delay_time);

        super.init(is_using, id);

    }

    @Override
    protected Paint newPaint(Typeface typeface, int text_size, int color,
                             Paint.Align align) {
        Paint paint = super.newPaint(typeface, text_size, color,
                align);
        // Every paint gets alpha 229 of 255, so all text is slightly see-through.
        paint.setAlpha(229);
        return paint;
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off while in ambient mode and back
        // on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mHourPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mMinutePaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void onAmbientTimeTick() {

    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Reloads the background for the current mColor.
        mBackgroundBitmap = getBgBmp();
    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void unInit() {
        // Passing null removes every pending message, so no hourly color change runs after
        // teardown.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mHourPaint != null) {
            mHourPaint = null;
        }
        if (mMinutePaint != null) {
            mMinutePaint = null;
        }
    }

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_BG:
                    if (!mIsPhoneUsing) {
                        int temp = CommonUtils.getRandom(0, 5);
                        if (mColor == temp) {
                            temp = (mColor + 1) % 6;
                            mColor = temp;
                        } else {
                            mColor = temp;
                        }
                        Log.v(TAG, "color=" + mColor);
                        mBackgroundBitmap = getBgBmp();
                        SingleConfig1 config = mOptionDataBase.getConfigFromId("", mId);
                        config.setColor(mColor);
                        mOptionDataBase.saveThisIdConfig(mContext, config);
                        mOptionDataBase.sendConfig(mContext, mId);

                        long delay_time = INTERACTIVE_UPDATE_BG - System.currentTimeMillis() % INTERACTIVE_UPDATE_BG;
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_BG);

                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, delay_time);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}

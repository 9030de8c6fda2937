/*
 * Draws a watch face that combines hour and minute hands rotated about the canvas centre, a date
 * line, a time strip built from digit images, and up to three information slots near the bottom.
 * Time-tick, visibility and ambient callbacks call initDateBmp, which loads one image per digit
 * and pastes the digits with a separator image into a single strip for drawTime.
 * refreshDateRelatedBitmaps builds the Date string that drawDate paints and addCalendarRelated
 * measures, so it must run before either of them. The ambient and interactive draws each paint
 * their own background and then share drawInteractiveViewNoBkg. getItemsInfo returns tap
 * rectangles that use the same horizontal slot offsets as drawInfo.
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
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Illusion_c extends WatchFaceModuleBase{

    private static final String TAG = "Illusion";

    /**
     * Hand images, rotated about the canvas centre by drawPointer on every frame.
     */
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;
    /**
     * Separator image loaded from the base name with no digit suffix; its width is added to the
     * strip width in getTimeBmp.
     */
    private Bitmap mTimeNomBitmap;
    /**
     * Composed hour-separator-minute strip, rebuilt by initDateBmp and blitted by drawTime.
     */
    private Bitmap mTimeBitmap;
    private Bitmap mBackgroundBitmap;
    /**
     * Overlay painted first in drawInteractiveViewNoBkg, so it appears in both ambient and
     * interactive frames.
     */
    private Bitmap mBackground1Bitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmLeftHourBitmap;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mAmLeftMinuteBitmap;
    private Bitmap mAmRightMinuteBitmap;
    private Bitmap mAmTimeNomBitmap;
    private Bitmap mAmTimeBitmap;


    /**
     * Weekday plus month and day text, set by refreshDateRelatedBitmaps; it is null until that
     * method runs.
     */
    private String Date;

    private static final int TEXT_SIZE = 22;
    private static final int DATE_SIZE = 21;
    private static final int ICON_SIZE = 27;

    private static final int hor_margin = 5;
    private static final int ver_margin = 5;

    private static final int INFO_MID_MARGIN = 5;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * Used as the horizontal spacing between slot centres, in drawInfo and getItemsInfo, despite
     * the VER in its name.
     */
    private static final int INFO_MID_VER_MARGIN = 60;
    private static final int TEXT_INFO_ICON_SIZE = 22;
    /**
     * Side of the square bitmap the base class renders for complication slots, in dp.
     */
    private static final int CIRCLE_WIDTH = 80;
    private static final int DATE_TOP_MARGIN = 47;
    private static final int ICON_TOP_MARGIN = 180;
    private static final int TIME_TOP_MARGIN = 91;

    /**
     * CIRCLE_WIDTH converted to pixels in init; initComplication reads it, so it must be set
     * first.
     */
    private int mInfoWidth;

    private Paint mDatePaint;
    private Paint mIconPaint;
    private Paint mTextPaint;

    private void drawDate(Canvas canvas) {
        // The baseline is 68 dp down and mDatePaint is centre-aligned, so X is the middle of the
        // text.
        int Y = dp2px(mContext, 68);
        int X = canvas.getWidth() / 2;
        canvas.drawText(Date, X, Y, mDatePaint);
    }

    /**
     * This local hor_margin (60 dp) shadows the 5 dp constant of the same name.
     */
    private void drawInfo(Canvas canvas) {
        int hor_margin = dp2px(mContext, INFO_MID_VER_MARGIN);
        int startY = dp2px(mContext, 207);
        // Three slots sit at centre minus 60 dp, centre, and centre plus 60 dp. Two slots sit at
        // plus and minus 30 dp. Any other count draws nothing.
        if (mInfoNum == 3) {
            drawInformation(1, canvas, mOpt1, canvas.getWidth() / 2 - hor_margin, startY);
            drawInformation(2, canvas, mOpt2, canvas.getWidth() / 2, startY);
            drawInformation(3, canvas, mOpt3, canvas.getWidth() / 2 + hor_margin, startY);
        } else if (mInfoNum == 2) {
            drawInformation(1, canvas, mOpt1, canvas.getWidth() / 2 - hor_margin / 2, startY);
            drawInformation(2, canvas, mOpt2, canvas.getWidth() / 2 + hor_margin / 2, startY);
        } else if (mInfoNum == 1) {
            drawInformation(1, canvas, mOpt1, canvas.getWidth() / 2, startY);
        }
    }

    /**
     * index is 1-based and is shifted to 0-based for slot lookups. The two shared paints get their
     * sizes reset at the top of every call, because the branches below resize them.
     */
    private void drawInformation(int index, Canvas canvas, String options, int x, int iconTopY) {
        int dataTopY = iconTopY + dp2px(mContext, ICON_SIZE);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        // The shift is 10 raw pixels, not dp.
        if (isWear20AndNoneAsusWidget(index)) {
            iconTopY += -10;
            dataTopY += -10;
        }

        final String iconString = getIconFromOption(options);
        String dataString = getValueFromOption(options);
        // Second time zone text is 20 dp when three slots share the row and 22 dp otherwise, so it
        // fits the narrower spacing.
        if (options.equals("Second time zone")) {
            int timeZoneStrTextSize = 22;
            if (mInfoNum == 3){
                timeZoneStrTextSize = 20;
            }else{
                timeZoneStrTextSize = 22;
            }

            mTextPaint.setTextSize(dp2px(mContext, timeZoneStrTextSize));
            mIconPaint.setTextSize(dp2px(mContext, timeZoneStrTextSize));
        }
        if (options.equals("Second time zone")) {
            canvas.drawText(iconString, x, iconTopY, mTextPaint);
            Rect r = new Rect();
            mTextPaint.getTextBounds(dataString, 0, dataString.length(), r);
            int nonAsusTimeStringWidth = r.width();
            //for second time zone
            String amString = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            mIconPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
            // The AM/PM width is estimated as half the text size rather than measured. With x=200,
            // a time 60 px wide and an estimate of 14, startX is 163. The time is centred at 193
            // (spanning 163 to 223), and the suffix is centred at 230, right after it.
            int amStrWidth = dp2px(mContext, TEXT_SIZE) / 2;
            int startX = (x - (nonAsusTimeStringWidth + amStrWidth) / 2);
            canvas.drawText(dataString, (startX + (r.width() / 2)), dataTopY, mTextPaint);
            canvas.drawText(amString, (x - amStrWidth / 2 + (nonAsusTimeStringWidth + amStrWidth) / 2), dataTopY, mIconPaint);
        } else if (options.equals("air_pollution")) {
            canvas.drawText(iconString, x, iconTopY, mIconPaint);
            // Only the text is drawn when the value is "-/-" (case ignored) or the air icon flag
            // is off.
            if (!dataString.equalsIgnoreCase("-/-")
                    && ImageUtils.isAirIconEnable) {

                if (dataString.contains("+")) {
                    // Values containing "+" are drawn 2 dp smaller.
                    mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                }
                Rect r = new Rect();
                mTextPaint.getTextBounds(dataString, 0, dataString.length(), r);
                int dataStringWidth = r.width();

                // pollution icon to the left of the value, the pair centred on x
                int startX = (x - (dataStringWidth + mPmIcon.getWidth()) / 2);
                // Layout always uses mPmIcon's size, even when the ambient icon is drawn.
                Bitmap iconBmp = mAmbient ? mAmPmIcon : mPmIcon;
                int dx = startX;
                // Centres the icon vertically on the text, taking the glyph height as 0.75 of the
                // text size above the baseline.
                float dy = dataTopY - (dp2px(mContext, TEXT_SIZE) * 0.75f + mPmIcon.getHeight()) / 2.0f;
                canvas.drawBitmap(iconBmp, dx, dy, null);
                x = startX + (dataStringWidth + mPmIcon.getWidth()) / 2 + mPmIcon.getWidth() / 2;
                canvas.drawText(dataString, x, dataTopY, mTextPaint);

            } else {
                canvas.drawText(dataString, x, dataTopY, mTextPaint);
            }
        } else {
            if (getIsSupportWear20Feature()) {
                // Draws only if the slot list has an entry for this index and complication data
                // exists for its ID; otherwise the slot stays empty.
                if (mDrawingInfoArrayList.size() > index - 1) {
                    ComplicationData data = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
                    if (data != null) {
                        // Slots that fail the widget check get the prebuilt complication bitmap,
                        // offset 50 px up and left from the slot point. The rest draw an icon
                        // glyph and info text.
                        if (!getIsASUSWidget(index - 1)) {
                            canvas.drawBitmap(getNonAsusBitmap(index - 1), x - 50, iconTopY - 50, null);
                        } else {
                            final String asusIconString = getAsusIconString(index - 1);
                            canvas.drawText(asusIconString, x, iconTopY, mIconPaint);
                            final String asusInfoString = getAsusInfoString(index - 1);
                            // Info text is limited to a 56 dp width, the same cap getItemsInfo
                            // uses for tap widths.
                            drawSingleInfo(canvas, asusInfoString, x, dataTopY, dp2px(mContext, 56), TEXT_INFO_ICON_SIZE, mTextPaint);
                        }
                    }
                }
            } else {
                canvas.drawText(iconString, x, iconTopY, mIconPaint);
                drawSingleInfo(canvas, dataString, x, dataTopY, dp2px(mContext, 56), TEXT_INFO_ICON_SIZE, mTextPaint);
            }
        }
    }

    private void drawTime(Canvas canvas) {
        int Y = dp2px(mContext, TIME_TOP_MARGIN);
        // Centred horizontally, with its top TIME_TOP_MARGIN dp from the top edge.
        int X = canvas.getWidth() / 2 - mTimeBitmap.getWidth() / 2;
        canvas.drawBitmap(mTimeBitmap, X, Y, null);
    }

    private Bitmap getNom(int time) {
        // Loads the image named by the base name plus one digit, so time must be 0 to 9.
        return readBitMap("asus_watch_nom" + time);
    }

    private Bitmap getAmNom(int time) {
        return readBitMap("asus_watch_nom" + time);
    }

    /**
     * index is 1-based here, like in drawInformation.
     */
    private boolean isWear20AndNoneAsusWidget(int index) {
        return getIsSupportWear20Feature() && !getIsASUSWidget(index - 1);
    }

    private void initDateBmp() {

        int currentHour;
        final String format = TimeUtils.getHourFormat(mContext);
        // In 12-hour format an hour of 0 becomes 12, so midnight shows 12 rather than 00.
        if (format.equalsIgnoreCase("12")) {
            currentHour = TimeUtils.get12FormatHour();
        } else {
            currentHour = TimeUtils.getCurrentHour();
        }
        if (format.equalsIgnoreCase("12")) {
            if (currentHour == 0) {
                currentHour = 12;
            }
        }

        // Splits hour and minute into tens and units. For 9:05 the hour digits are 0 and 9 and the
        // minute digits are 0 and 5.
        final int hourLeau = (currentHour / 10);
        final int hourGan = (currentHour % 10);
        mLeftHourBitmap = getNom(hourLeau);
        mRightHourBitmap = getNom(hourGan);
        mLeftMinuteBitmap = getNom((TimeUtils.getCurrentMinute() / 10));
        mRightMinuteBitmap = getNom((TimeUtils.getCurrentMinute() % 10));

        mAmLeftHourBitmap = getAmNom(hourLeau);
        mAmRightHourBitmap = getAmNom(hourGan);
        mAmLeftMinuteBitmap = getAmNom((TimeUtils.getCurrentMinute() / 10));
        mAmRightMinuteBitmap = getAmNom((TimeUtils.getCurrentMinute() % 10));

        // Needs the separator images that init loads, so this cannot run before init.
        mTimeBitmap = getTimeBmp(mLeftHourBitmap, mRightHourBitmap, mTimeNomBitmap, mLeftMinuteBitmap, mRightMinuteBitmap);
        mAmTimeBitmap = getTimeBmp(mAmLeftHourBitmap, mAmRightHourBitmap, mAmTimeNomBitmap, mAmLeftMinuteBitmap, mAmRightMinuteBitmap);
    }

    private Bitmap getTimeBmp(Bitmap mLeftHourBitmap2,
                              Bitmap mRightHourBitmap2, Bitmap mTimeNomBitmap2,
                              Bitmap mLeftMinuteBitmap2, Bitmap mRightMinuteBitmap2) {
        // All four digit images are assumed to share the left-hour image's size. With 30 px digits
        // and a 10 px separator, the strip is 130 px wide and the pieces start at x = 0, 30, 60,
        // 70 and 100.
        Bitmap b = Bitmap.createBitmap(mLeftHourBitmap2.getWidth() * 4 + mTimeNomBitmap2.getWidth(), mLeftHourBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Turns on anti-aliasing and bitmap filtering for everything drawn into the strip.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0.0f, 0.0f, b.getWidth(), b.getHeight(), paint);

        canvas.drawBitmap(mLeftHourBitmap2, 0, 0, null);

        canvas.drawBitmap(mRightHourBitmap2, mLeftHourBitmap2.getWidth(), 0, null);

        canvas.drawBitmap(mTimeNomBitmap2,
                mRightHourBitmap2.getWidth() * 2, 0, null);

        canvas.drawBitmap(mLeftMinuteBitmap2,
                mLeftHourBitmap2.getWidth() * 2 + mTimeNomBitmap2.getWidth(), 0, null);

        canvas.drawBitmap(mRightMinuteBitmap2,
                mLeftHourBitmap2.getWidth() * 3 + mTimeNomBitmap2.getWidth(), 0, null);

        return b;
    }

    @Override
    public int getFreshTime() {

        // Redraw interval in milliseconds: every second when a slot needs per-second updates,
        // otherwise every minute.
        return getWidgetNeedUpdatePerSecond() ? 1000 : 60000;
    }

    @Override
    public void init(boolean isShouldShowCalendar, String bkgUrl) {

        mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watch_bg"));
        mAmBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watch_bg_am"));
        mBackground1Bitmap = readBitMap("asus_watch_bg1");
        mHourPointerBitmap = readBitMap("asus_watch_c_Pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_c_Pointer_minute");
        mTimeNomBitmap = readBitMap("asus_watch_nom");
        mAmTimeNomBitmap = readBitMap("asus_watch_nom");
        // The date text is 19 instead of 21 when TimeUtils.isPortuguesWeek() is true.
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), TimeUtils.isPortuguesWeek() ? DATE_SIZE - 2 : DATE_SIZE,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mDatePaint.setAlpha(255);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), TEXT_SIZE,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);

        // mInfoWidth is computed after the base init, and initComplication runs last because it
        // reads mInfoWidth.
        super.init(isShouldShowCalendar, bkgUrl);
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);

        initComplication();
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> list = new ArrayList<>();
        ArrayList<Paint> sublist = new ArrayList<>();
        // Creates one white paint per slot reported by ConstValue for this face, all in one inner
        // list.
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 22, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            // The SRC_IN filter recolours every non-transparent pixel drawn with this paint to the
            // paint's white.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            sublist.add(paint);
        }
        list.add(sublist);

        mNonAsusWidgetUIInfo.setPaintList(list);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        // Complication bitmaps are square, CIRCLE_WIDTH dp on each side.
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);

        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 50));
    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Only the interactive background is reloaded, and only when the background URL has
        // changed.
        if (!mOldBgUrl.equalsIgnoreCase(mBkgUrl)) {
            mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watch_bg"));
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The month gets 1 added and is split into two digits, so a getCurrentMonth() of 8 gives
        // "09". The day comes from TimeUtils as separate left and right digits.
        Date = TimeUtils.getWeekFull() + " " + String.valueOf((TimeUtils.getCurrentMonth() + 1) / 10) + String.valueOf((TimeUtils.getCurrentMonth() + 1) % 10)
                + "-" + TimeUtils.getDay().getLeft_date()
                + TimeUtils.getDay().getRight_date();
        // Also rebuilds the digit strip, so a date change refreshes the time as well.
        initDateBmp();
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int rawWidth, int rawHeight, int chinSize) {

    }

    @Override
    public void drawPeekView(Canvas canvas, int rawWidth, int rawHeight, int chinSize) {

    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0.0f, 0.0f, null);

        // Draws the same overlay, hands, date, time and slots as interactive mode on top of the
        // ambient background.
        drawInteractiveViewNoBkg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Delegates to drawAmbientView, so the ambient background is drawn here as well.
        drawAmbientView(canvas);
    }

    @Override
    public void onAmbientTimeTick() {
        initDateBmp();
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, then the background covers the whole canvas from the origin.
        super.drawInteractiveView(canvas);

        canvas.drawBitmap(mBackgroundBitmap, 0.0f, 0.0f, null);
        drawInteractiveViewNoBkg(canvas);
    }

    @Override
    public void onActiveTimeTick() {
        initDateBmp();
    }

    @Override
    public void drawInteractiveViewNoBkg(Canvas canvas) {
        canvas.drawBitmap(mBackground1Bitmap, 0.0f, 0.0f, null);

        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        // The minute-hand image is rotated 180 degrees less than TimeUtils.getMinRot().
        drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot() - 180.0f, centerX, centerY);
        drawDate(canvas);
        drawTime(canvas);

        // Information slots are left out in screenshot mode.
        if(!getIsScreenShotModeEnabled()){
            drawInfo(canvas);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);

        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is off while ambient and back on when leaving
        // it.
        if (mLowBitAmbient) {
            final boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
        // Rebuilds the time strip so the new mode shows the current time at once.
        initDateBmp();
    }

    @Override
    public void unInit() {
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mBackground1Bitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        recycleBmp(mTimeNomBitmap);
        recycleBmp(mTimeBitmap);

        recycleBmp(mAmLeftHourBitmap);
        recycleBmp(mAmRightHourBitmap);
        recycleBmp(mAmLeftMinuteBitmap);
        recycleBmp(mAmRightMinuteBitmap);
        recycleBmp(mAmTimeNomBitmap);
        recycleBmp(mAmTimeBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // The paints are nulled, so any draw call before the next init would hit a null paint.
        mTextPaint = null;
        mIconPaint = null;
        mDatePaint = null;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // Rebuilds the time strip on becoming visible, so the first frame does not show a time
        // from before the face was hidden.
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> items = new ArrayList<ItemRectInfo>();
        // Tap widths are capped at 56 dp; narrower options keep their measured width.
        int width = dp2px(mContext, 56);
        int hor_margin = dp2px(mContext, INFO_MID_VER_MARGIN);
        // Slot tap rectangles start 180 dp down and are 54 dp tall. Horizontal centres are taken
        // from the background bitmap width, not the canvas.
        int CIRCLE_HEIGHT = dp2px(mContext, ICON_TOP_MARGIN);
        if (mInfoNum == 3) {
            float option1Width = getInfoWidth(mOpt1);
            if (option1Width > width) {
                option1Width = width;
            }
            float option2Width = getInfoWidth(mOpt2);
            if (option2Width > width) {
                option2Width = width;
            }
            float option3Width = getInfoWidth(mOpt3);
            if (option3Width > width) {
                option3Width = width;
            }

            final int leftInfoX = (mBackgroundBitmap.getWidth()) / 2 - hor_margin;
            final int MidInfoX = mBackgroundBitmap.getWidth() / 2;
            final int rightInfoX = (mBackgroundBitmap.getWidth()) / 2 + hor_margin;


            if (getIsSupportWear20Feature()) {
                // A provider key without complication data gets a tap area with no tap action.
                items.add(getInterActiveDetails20((leftInfoX - option1Width / 2), CIRCLE_HEIGHT,
                        (leftInfoX + option1Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54), getSlotTapAction(0)));
                // Slot taps are wired by 0-based slot position rather than by option name.
                items.add(getInterActiveDetails20((MidInfoX - option2Width / 2), CIRCLE_HEIGHT,
                        (MidInfoX + option2Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54), getSlotTapAction(1)));
                items.add(getInterActiveDetails20((rightInfoX - option3Width / 2), CIRCLE_HEIGHT,
                        (rightInfoX + option3Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54), getSlotTapAction(2)));
            } else {
                // Without Wear 2.0 support the tap type comes from the option name instead of a
                // PendingIntent.
                items.add(getInterActiveDetails((leftInfoX - option1Width / 2), CIRCLE_HEIGHT,
                        (leftInfoX + option1Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54),
                        mOpt1));
                items.add(getInterActiveDetails((MidInfoX - option2Width / 2), CIRCLE_HEIGHT,
                        (MidInfoX + option2Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54),
                        mOpt2));
                items.add(getInterActiveDetails((rightInfoX - option3Width / 2), CIRCLE_HEIGHT,
                        (rightInfoX + option3Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54),
                        mOpt3));
            }
        } else if (mInfoNum == 2) {
            float option1Width = getInfoWidth(mOpt1);
            if (option1Width > width) {
                option1Width = width;
            }
            float option2Width = getInfoWidth(mOpt2);
            if (option2Width > width) {
                option2Width = width;
            }
            final int leftInfoX = mBackgroundBitmap.getWidth() / 2 - hor_margin / 2;
            final int rightInfoX = mBackgroundBitmap.getWidth() / 2 + hor_margin / 2;

            if (getIsSupportWear20Feature()) {
                items.add(getInterActiveDetails20((leftInfoX - option1Width / 2), CIRCLE_HEIGHT,
                        (leftInfoX + option1Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54), getSlotTapAction(0)));
                items.add(getInterActiveDetails20((rightInfoX - option2Width / 2), CIRCLE_HEIGHT,
                        (rightInfoX + option2Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54), getSlotTapAction(1)));
            } else {
                items.add(getInterActiveDetails((leftInfoX - option1Width / 2), CIRCLE_HEIGHT,
                        (leftInfoX + option1Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54),
                        mOpt1));
                items.add(getInterActiveDetails((rightInfoX - option2Width / 2), CIRCLE_HEIGHT,
                        (rightInfoX + option2Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54),
                        mOpt2));
            }
        } else if (mInfoNum == 1) {
            float option1Width = getInfoWidth(mOpt1);
            if (option1Width > width) {
                option1Width = width;
            }
            final int MidInfoX = mBackgroundBitmap.getWidth() / 2;
            if (getIsSupportWear20Feature()) {
                items.add(getInterActiveDetails20((MidInfoX - option1Width / 2), CIRCLE_HEIGHT,
                        (MidInfoX + option1Width / 2), CIRCLE_HEIGHT + dp2px(
                                mContext, 54), getSlotTapAction(0)));
            } else {
                items.add(getInterActiveDetails((MidInfoX - option1Width / 2), CIRCLE_HEIGHT,
                                                (MidInfoX + option1Width / 2), CIRCLE_HEIGHT + dp2px(
                        mContext, 54),
                                                mOpt1));

            }
        }
        // The date tap area is added for every slot count, including when there are no slots.
        addCalendarRelated(items);
        return items;
    }

    private void addCalendarRelated(ArrayList<ItemRectInfo> items) {
        int left;
        Rect bounds = new Rect();
        int Y = dp2px(mContext, DATE_TOP_MARGIN); //= 47
        // Date must already be built by refreshDateRelatedBitmaps, or this call fails on null.
        mDatePaint.getTextBounds(Date, 0, Date.length(), bounds);
        final int dateWidth = bounds.width();
        // The date area is centred on the overlay bitmap's width and is DATE_SIZE dp tall, from
        // DATE_TOP_MARGIN down.
        left = mBackground1Bitmap.getWidth() / 2 - dateWidth / 2;
        int right = left + dateWidth;
        int top = Y;
        int bottom = Y + dp2px(mContext, DATE_SIZE);
        items.add(getInterActiveDetails(left, top, right, bottom, "calendar_event_num"));
    }

    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                               String option) {
        final ItemRectInfo itemRectInfo = new ItemRectInfo();
        // hor_margin here is the 5 dp class constant. Left, right and bottom grow by 5 dp each,
        // and the top is shifted by dp2px of ver_margin - 6, which is -1.
        itemRectInfo.rect = new Rect((int) left - dp2px(mContext, hor_margin),
                (int) top - dp2px(mContext, ver_margin - 6),
                (int) right + dp2px(mContext, hor_margin),
                (int) bottom + dp2px(mContext, ver_margin));
        // The rectangle type is derived from the option string, and no tap action is set.
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);

        return itemRectInfo;
    }

    private int getInfoWidth(String option) {
        // The float width is truncated toward zero.
        return (int) getVerInfoWidth(option, mTextPaint, ICON_SIZE);
    }

    private ItemRectInfo getInterActiveDetails20(float left, float top, float right, float bottom,
                                                 PendingIntent pendingIntent) {
        final ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect((int) left - dp2px(mContext, hor_margin),
                (int) top - dp2px(mContext, ver_margin - 6),
                (int) right + dp2px(mContext, hor_margin),
                (int) bottom + dp2px(mContext, ver_margin));
        // Wear 2.0 rectangles have type UNKNOWN and carry the slot's PendingIntent as their tap
        // action.
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;

        return itemRectInfo;
    }
}

/*
 * Draws a digital watch face from image resources: a background, the time assembled from per-digit
 * bitmaps around a separator image, a date line, and up to three information or complication
 * slots. init loads the backgrounds, separator images and paints, then configures the shared
 * widget UI info. Time ticks rebuild the composed time bitmap: onActiveTimeTick rebuilds the
 * interactive one, onAmbientTimeTick the ambient one, and refreshDateRelatedBitmaps rebuilds both.
 * The draw methods center that bitmap and lay out the slots through drawOption. getItemsInfo
 * repeats the same slot layout to produce tap rectangles.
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
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Sebastian extends WatchFaceModuleBase {
    private static final String TAG = "Sebastian";

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Bitmap mInterBgBitmap;
    private Bitmap mTimeNomBitmap;
    private Bitmap mTimeBitmap;
    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;

    private Bitmap mAmBgBmp;
    private Bitmap mAmTimeNomBitmap;
    private Bitmap mAmTimeBitmap;
    private Bitmap mAmLeftHourBitmap;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mAmLeftMinuteBitmap;
    private Bitmap mAmRightMinuteBitmap;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private static final int Text_size = 14;
    private static final int ICON_SIZE = 13;
    private static final int TEXT_INFO_ICON_SIZE = 14;
    private static final int Info1_top_margin = 56;
    private static final int INFO_MID_WIDTH = 14;
    private static final int TIME_MID_MARGIN = 11;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO2_TOP_MARGIN = 140;
    private static final int hor_margin = 10;
    private static final int ver_margin = 10;
    private static final int MAO_MID_MARGIN=10;
    private static final int CIRCLE_WIDTH = 85;
    private static final int CIRCLE_HEIGHT = 35;

    /**
     * Creates one centered, tinted text paint per complication slot and wraps them in a
     * single-entry outer list. The bitmap width and height are passed as raw values, while the
     * margins and icon sizes go through dp2px.
     */
    private void initComplication() {

        ArrayList<ArrayList<Paint>> paintList = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> paints = new ArrayList<Paint>();
        for (int index = 0; index < ConstValue.getTotalSlotNumber(mId); index++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size,
                    Color.parseColor("#ececec"), Paint.Align.CENTER);
            // The SRC_IN filter uses the paint's own color, so any bitmap drawn with this paint
            // takes that color while keeping its alpha.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paints.add(paint);
        }

        paintList.add(paints);

        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_HEIGHT);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        // An icon shown without text gets a target size 2dp larger than an icon shown beside text.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE + 2));

    }

    /**
     * Reads the interactive and ambient backgrounds and their separator bitmaps before super.init.
     * The icon and text paints and the complication setup come after it. Both paints are
     * left-aligned, so each drawText x position below marks the start of the text.
     */
    @Override
    public void init(boolean loadDefaultValue, String resourcePkg) {
        mInterBgBitmap = readBitMap("asus_watch_d_bg");
        mAmBgBmp = readBitMap("asus_watch_am_bg");
        mTimeNomBitmap = readBitMap("asus_watch_nom");
        mAmTimeNomBitmap = readBitMap("asus_watch_nom_am");
        super.init(loadDefaultValue, resourcePkg);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconRegularTypeface(), ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        initComplication();
    }


    /**
     * Rebuilds both composed time bitmaps, so the interactive and ambient views each have a
     * current mTimeBitmap or mAmTimeBitmap to draw.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        initDateBmp();
        initAmDateBmp();
    }

    @Override
    public void refreshBitmaps() {
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    /**
     * Needs mTimeBitmap to have been built by a tick or refreshDateRelatedBitmaps first, because
     * drawTime reads its size. In screenshot mode the date and the slots are left out.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
            canvas.drawBitmap(mInterBgBitmap, 0, 0, null);
        drawTime(canvas);

        if (!getIsScreenShotModeEnabled()) {
            drawOption(canvas);
        }
    }

    /**
     * Draws the face scaled for a peek card onto black. It is offset horizontally by half of
     * finalWidth, and the field is replaced with the new bitmap on each call.
     */
    @Override
    public void drawPeekView(Canvas canvas, int cardWidth, int cardHeight, int finalWidth) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(cardWidth, cardHeight, finalWidth);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceScaledBitmap, finalWidth / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Unlike the interactive view, this path has no screenshot check, so the date and slots are
     * always drawn over the ambient background.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        canvas.drawBitmap(mAmBgBmp, 0, 0, null);
        drawAmTime(canvas);
        drawOption(canvas);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int cardWidth, int cardHeight, int finalWidth) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(cardWidth, cardHeight, finalWidth);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, finalWidth / 2, 0, null);
    }

    /**
     * Returns the redraw interval in milliseconds: one second when a widget needs per-second
     * updates, otherwise one minute.
     */
    @Override
    public int getFreshTime() {
        return getWidgetNeedUpdatePerSecond() ? 1000 : 60 * 1000;
    }

    /**
     * Splits the current hour and minute into four decimal digits and composes them into
     * mTimeBitmap. In 12-hour format an hour of 0 is shown as 12. In 24-hour format midnight stays
     * 0, so 00:07 becomes the digits 0, 0, 0, 7. For example, 9:05 gives the digits 0, 9, 0, 5, so
     * the hour has a leading zero.
     */
    private void initDateBmp() {
        String format = TimeUtils.getHourFormat(mContext);
        int hour;
        if (format.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        if (format.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        mLeftHourBitmap = getNom(hour / 10);
        mRightHourBitmap = getNom(hour % 10);
        mLeftMinuteBitmap = getNom(TimeUtils.getCurrentMinute() / 10);
        mRightMinuteBitmap = getNom(TimeUtils.getCurrentMinute() % 10);
        mTimeBitmap = getTimeBmp(mLeftHourBitmap, mRightHourBitmap, mTimeNomBitmap, mLeftMinuteBitmap, mRightMinuteBitmap);
    }

    /**
     * Loads the interactive digit image for one digit from 0 to 9 by appending the digit to a
     * fixed resource prefix.
     */
    private Bitmap getNom(int i) {

        return readBitMap("asus_watch_h_" + i);
    }

    /**
     * Same digit split as initDateBmp, but it uses the ambient digit and separator images and
     * stores the result in mAmTimeBitmap.
     */
    private void initAmDateBmp() {
        String hourFormat = TimeUtils.getHourFormat(mContext);
        int hour;
        if (hourFormat.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        if (hourFormat.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        mAmLeftHourBitmap = getAmNom(hour / 10);
        mAmRightHourBitmap = getAmNom(hour % 10);
        mAmLeftMinuteBitmap = getAmNom(TimeUtils.getCurrentMinute() / 10);
        mAmRightMinuteBitmap = getAmNom(TimeUtils.getCurrentMinute() % 10);
        mAmTimeBitmap = getTimeBmp(mAmLeftHourBitmap, mAmRightHourBitmap, mAmTimeNomBitmap, mAmLeftMinuteBitmap, mAmRightMinuteBitmap);
    }

    /**
     * Ambient variant of getNom: the digit is followed by an ambient suffix in the resource name.
     */
    private Bitmap getAmNom(int i) {
        return readBitMap("asus_watch_h_" + i + "_am");
    }

    // Lays out the hour digits, the separator and the minute digits in one row
    private Bitmap getTimeBmp(Bitmap mLeftHourBitmap, Bitmap mRightHourBitmap, Bitmap mTimeNomBitmap, Bitmap mLeftMinuteBitmap, Bitmap mRightMinuteBitmap) {
        // The width allows four digits, each as wide as the left hour digit, plus the separator
        // and two 21dp gaps. The height is the left hour digit's height. Example at density 1 with
        // 20px digits and a 10px separator: the width is 80 + 10 + 42 = 132.
        Bitmap tempBmp = Bitmap.createBitmap(mLeftHourBitmap.getWidth() * 4 + mTimeNomBitmap.getWidth() + dp2px(mContext, 21) * 2, mLeftHourBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas timeCanvas = new Canvas(tempBmp);
        timeCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        timeCanvas.drawRect(0, 0, tempBmp.getWidth(), tempBmp.getHeight(), paint);
        timeCanvas.drawBitmap(mLeftHourBitmap, 0, 0, null);
        // The right hour digit starts 11dp after the first digit: 31 in the example.
        timeCanvas.drawBitmap(mRightHourBitmap, mLeftHourBitmap.getWidth() + dp2px(mContext, TIME_MID_MARGIN), 0, null);
        // The separator sits at two digit widths plus 21dp, which leaves a 10dp gap after the
        // right hour digit: 61 in the example.
        timeCanvas.drawBitmap(mTimeNomBitmap, mRightHourBitmap.getWidth() * 2 + dp2px(mContext, 21), 0, null);
        // The left minute digit starts 10dp after the separator: 20*2 + 10 + 31 = 81 in the
        // example.
        timeCanvas.drawBitmap(mLeftMinuteBitmap, mLeftHourBitmap.getWidth() * 2 + mTimeNomBitmap.getWidth() + dp2px(mContext, 31), 0, null);
        // The right minute digit starts 11dp after the left minute digit, at 112, so it ends
        // exactly at the 132px bitmap width. This only holds when every digit image is as wide as
        // the left hour digit.
        timeCanvas.drawBitmap(mRightMinuteBitmap, mLeftHourBitmap.getWidth() * 3 + mTimeNomBitmap.getWidth() + dp2px(mContext, 21) * 2, 0, null);
        return tempBmp;
    }

    /**
     * Centers the composed time on the canvas in both directions, using integer division.
     */
    private void drawTime(Canvas canvas) {
        int top = canvas.getHeight() / 2 - mTimeBitmap.getHeight() / 2;
        int left = canvas.getWidth() / 2 - mTimeBitmap.getWidth() / 2;

        canvas.drawBitmap(mTimeBitmap, left, top, null);
    }

    private void drawAmTime(Canvas canvas) {
        int top = canvas.getHeight() / 2 - mAmTimeBitmap.getHeight() / 2;
        int left = canvas.getWidth() / 2 - mAmTimeBitmap.getWidth() / 2;
        canvas.drawBitmap(mAmTimeBitmap, left, top, null);
    }

    /**
     * With Wear 2.0 support every slot has the fixed width of 85, not converted to dp. Otherwise
     * the width is measured from the option's icon and text with the text paint.
     */
    private int getInfoWidth(String option) {
        if (getIsSupportWear20Feature()) {
            return CIRCLE_WIDTH;
        } else {
            return (int) getLinInfoWidth(option, mTextPaint, ICON_SIZE, 0);
        }
    }

    /**
     * Draws one slot whose top-left corner is (posX, posY). posY is first moved down by the icon
     * size, so it becomes the text baseline. infoNum is 1-based and is turned into a 0-based slot
     * index for complication lookups.
     */
    private void drawInformation(int infoNum, String option, float posX, float posY, Canvas canvas) {
        posY = posY + dp2px(mContext, ICON_SIZE);

        String icon = getIconFromOption(option);
        String info = getValueFromOption(option);

        // Second time zone: the zone's short name and its time are drawn as plain text, and then
        // the AM/PM marker is drawn with the icon paint just after the measured text width.
        if (option.equals("Second time zone")) {
            String secondTimeZoneStr;
            secondTimeZoneStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6) + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
            // The icon-size shift is subtracted again because drawStrings adds its own 14dp
            // offset. The text baseline therefore ends up 1dp below the icon baseline.
            drawStrings(secondTimeZoneStr, canvas, posX, posY - dp2px(mContext, ICON_SIZE));
            Rect mTextBounds = new Rect();
            mTextPaint.getTextBounds(secondTimeZoneStr, 0, secondTimeZoneStr.length(), mTextBounds);
            canvas.drawText(TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr), posX + mTextBounds.width(), posY, mIconPaint);
        } else if (option.equals("air_pollution")) {
            drawPmInfoDetails(canvas, icon, info, posX, posY);
        } else if (getIsSupportWear20Feature()) {
            // A complication slot is drawn only when it has a drawing entry and its complication
            // data is not null. Otherwise the slot is left blank.
            if (mDrawingInfoArrayList.size() > infoNum - 1 && getComplicationData().get(mDrawingInfoArrayList.get(infoNum - 1).getComplicationId()) != null) {
                if (getIsASUSWidget(infoNum - 1)) {
                    String iconString = getAsusIconString(infoNum - 1);
                    String infoString = getAsusInfoString(infoNum - 1);
                    drawInfoDetails(canvas, iconString, infoString, posX, posY);
                } else {
                    // A non-native complication bitmap is shifted 4dp left and 18dp up from the
                    // baseline, which puts its top 5dp above the slot's original top.
                    canvas.drawBitmap(getNonAsusBitmap(infoNum - 1), posX + dp2px(mContext, -(MAO_MID_MARGIN - 6)), posY + dp2px(mContext, -(ICON_SIZE + 5)), null);
                }
            }
        } else {
            drawInfoDetails(canvas, icon, info, posX, posY);
        }
    }

    /**
     * Normalizes the string with getRegularString and draws it with the text paint. The baseline
     * is placed 14dp below posY, so posY acts as the top of the text. The measured bounds are not
     * used for positioning.
     */
    private void drawStrings(String string, Canvas canvas, float posX, float posY) {
        String info = StaticMethod.getRegularString(string);
        Rect mTextBounds = new Rect();
        mTextPaint.getTextBounds(info, 0, info.length(), mTextBounds);
        int taH = dp2px(mContext, TEXT_INFO_ICON_SIZE);
        canvas.drawText(info, posX, posY + taH, mTextPaint);
    }

    /**
     * Draws the icon glyph at posX, then the text starting one icon width (13dp) to the right,
     * both on the same baseline.
     */
    private void drawInfoDetails(Canvas canvas, String icon, String info, float posX, float posY) {
        info = StaticMethod.getRegularString(info);
        Rect mTextBounds = new Rect();
        mTextPaint.getTextBounds(info, 0, info.length(), mTextBounds);
        canvas.drawText(icon, posX, posY, mIconPaint);
        canvas.drawText(info, posX + dp2px(mContext, ICON_SIZE), posY, mTextPaint);
    }

    /**
     * Air pollution slot: icon glyph, then an optional pollution image, then the value text. The
     * image is skipped when the value is the placeholder "-/-" or when ImageUtils.isAirIconEnable
     * is off.
     */
    private void drawPmInfoDetails(Canvas canvas, String icon, String info, float posX, float posY) {
        info = StaticMethod.getRegularString(info);
        Rect mTextBounds = new Rect();
        mTextPaint.getTextBounds(info, 0, info.length(), mTextBounds);
        canvas.drawText(icon, posX, posY, mIconPaint);

        posX += dp2px(mContext, ICON_SIZE);

        if (!info.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (mAmbient) {
                // The image's top is placed 12dp above the baseline so that it lines up with the
                // text.
                canvas.drawBitmap(mAmPmIcon, posX, posY - dp2px(mContext, TEXT_INFO_ICON_SIZE - 2), null);
            } else {
                canvas.drawBitmap(mPmIcon, posX, posY - dp2px(mContext, TEXT_INFO_ICON_SIZE - 2), null);
            }
            // The x position advances by mPmIcon's width in both modes, including the ambient case
            // that draws mAmPmIcon.
            posX += mPmIcon.getWidth();
        }

        canvas.drawText(info, posX, posY, mTextPaint);
    }

    /**
     * Grows a slot's bounds into a tap rectangle: 10dp on the left and right, 7dp above and 10dp
     * below. At density 1, (50, 56, 100, 69) becomes (40, 49, 110, 79).
     */
    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        ItemRectInfo finalRect = new ItemRectInfo();
        finalRect.rect = new Rect((int) left - dp2px(mContext, hor_margin), (int) top - dp2px(mContext, 7), (int) right + dp2px(mContext, hor_margin), (int) bottom + dp2px(mContext, ver_margin));
        return finalRect;
    }

    /**
     * Tap target for a built-in option: the item type is derived from the option string.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String type) {
        ItemRectInfo detailRect = getInterActiveRect(left, top, right, bottom);
        detailRect.type = ItemRectInfo.option2ItemType(type);
        return detailRect;
    }

    /**
     * Tap target for a complication: the type is UNKNOWN and the tap runs the complication's own
     * PendingIntent, which may be null.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent pendingIntent) {
        ItemRectInfo detailRect = getInterActiveRect(left, top, right, bottom);
        detailRect.type = ItemRectInfo.ItemType.UNKNOWN;
        detailRect.tapAction = pendingIntent;
        return detailRect;
    }

    /**
     * Finds the complication for the 1-based slot num through the key at index num - 1 of the
     * provider info. It returns the complication's tap action, or null when there is no data for
     * that key.
     */
    private PendingIntent getInfoAction(int num) {
        int mapKey = getProviderInfo().keyAt(num - 1);
        ComplicationData data = getComplicationData().get(mapKey);
        return data == null ? null : data.getTapAction();
    }

    /**
     * Builds the tap rectangles so they match drawOption's layout. It uses the ambient background
     * width in place of the canvas width, and INFO_MID_WIDTH (14dp), which equals drawOption's
     * MAO_MID_MARGIN + 4. Each hit area is one icon size (13dp) tall before getInterActiveRect
     * expands it.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();
        int tempW1, tempW2;
        float posY1 = dp2px(mContext, Info1_top_margin);
        float posY2 = dp2px(mContext, INFO2_TOP_MARGIN);
        if (mInfoNum == 2) {
            tempW1 = getInfoWidth(mOpt1);
            tempW2 = getInfoWidth(mOpt2);
            // Two slots sit side by side on the upper row with a 14dp gap between them. For
            // example, on a 360px face at density 1 with two 85-wide slots, lineW is 184, so the
            // first slot starts at 88 and the second at 88 + 85 + 14 = 187.
            int lineW = (tempW1 + tempW2 + dp2px(mContext, INFO_MID_WIDTH));
            float tempX1 = (mAmBgBmp.getWidth() / 2 - lineW / 2);

            if (getIsSupportWear20Feature()) {
                itemsInfo.add(getInterActiveDetails(tempX1, posY1, tempX1 + tempW1, posY1 + dp2px(mContext, ICON_SIZE), getInfoAction(1)));
            } else {
                itemsInfo.add(getInterActiveDetails(tempX1, posY1, tempX1 + tempW1, posY1 + dp2px(mContext, ICON_SIZE), mOpt1));
            }
            tempX1 += (tempW1 + dp2px(mContext, INFO_MID_WIDTH));
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(getInterActiveDetails(tempX1, posY1, tempX1 + tempW2, posY1 + dp2px(mContext, ICON_SIZE), getInfoAction(2)));
            } else {
                itemsInfo.add(getInterActiveDetails(tempX1, posY1, tempX1 + tempW2, posY1 + dp2px(mContext, ICON_SIZE), mOpt2));
            }
        } else if (mInfoNum == 3) {
            tempW1 = getInfoWidth(mOpt1);
            tempW2 = getInfoWidth(mOpt2);
            int tempW3 = getInfoWidth(mOpt3);
            int lineW = (tempW1 + tempW2 + dp2px(mContext, INFO_MID_WIDTH));
            float tempX = (mAmBgBmp.getWidth() / 2 - lineW / 2);

            if (getIsSupportWear20Feature()) {
                itemsInfo.add(getInterActiveDetails(tempX, posY1, tempX + tempW1, posY1 + dp2px(mContext, ICON_SIZE), getInfoAction(1)));
            } else {
                itemsInfo.add(getInterActiveDetails(tempX, posY1, tempX + tempW1, posY1 + dp2px(mContext, ICON_SIZE), mOpt1));
            }
            tempX += (tempW1 + dp2px(mContext, INFO_MID_WIDTH));
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(getInterActiveDetails(tempX, posY1, tempX + tempW2, posY1 + dp2px(mContext, ICON_SIZE), getInfoAction(2)));
            } else {
                itemsInfo.add(getInterActiveDetails(tempX, posY1, tempX + tempW2, posY1 + dp2px(mContext, ICON_SIZE), mOpt2));
            }

            // The third slot is centered alone on the lower row at 140dp, where the date is shown
            // for the other slot counts.
            tempX = (mAmBgBmp.getWidth() / 2 - tempW3 / 2);
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(getInterActiveDetails(tempX, posY2, tempX + tempW3, posY2 + dp2px(mContext, ICON_SIZE), getInfoAction(3)));
            } else {
                itemsInfo.add(getInterActiveDetails(tempX, posY2, tempX + tempW3, posY2 + dp2px(mContext, ICON_SIZE), mOpt3));
            }
        } else if (mInfoNum == 1) {
            tempW1 = getInfoWidth(mOpt1);
            float tempX1 = (mAmBgBmp.getWidth() / 2 - tempW1 / 2);
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(getInterActiveDetails(tempX1, posY1, tempX1 + tempW1, posY1 + dp2px(mContext, ICON_SIZE), getInfoAction(1)));
            } else {
                itemsInfo.add(getInterActiveDetails(tempX1, posY1, tempX1 + tempW1, posY1 + dp2px(mContext, ICON_SIZE), mOpt1));
            }
        }

        // Adds the date line's tap area unless three slots are shown.
        addCalendarRelated(itemsInfo);

        return itemsInfo;
    }

    /**
     * Lays out the date line and the slots. The upper row is at 56dp and the lower row at 140dp.
     * The date is centered on the lower row when 0, 1 or 2 slots are shown. With 3 slots the third
     * slot takes that row and the date is not drawn. Any other mInfoNum draws nothing here.
     */
    private void drawOption(Canvas canvas) {
        float posY1 = dp2px(mContext, Info1_top_margin);
        float posY2 = dp2px(mContext, INFO2_TOP_MARGIN);
        // Date text: the upper-cased weekday, the two day digits and the upper-cased month,
        // separated by spaces.
        String info = TimeUtils.getWeek(mContext).toUpperCase() + " " + String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()) + " " + TimeUtils.getMonth(mContext).toUpperCase();

        if (mInfoNum == 2) {
            Rect mTextBounds = new Rect();
            mTextPaint.getTextBounds(info, 0, info.length(), mTextBounds);
            int tempW1 = getInfoWidth(mOpt1);
            int tempW2 = getInfoWidth(mOpt2);
            drawStrings(info, canvas, canvas.getWidth() / 2 - mTextBounds.width() / 2, posY2);

            int lineW = (tempW1 + tempW2 + dp2px(mContext, MAO_MID_MARGIN + 4));
            int tempX1 = (canvas.getWidth() / 2 - lineW / 2);
            drawInformation(1, mOpt1, tempX1, posY1, canvas);
            tempX1 = dp2px(mContext, MAO_MID_MARGIN + 4) + tempW1 + tempX1;
            drawInformation(2, mOpt2, tempX1, posY1, canvas);
        } else if (mInfoNum == 3) {
            int tempW1 = getInfoWidth(mOpt1);
            int tempW2 = getInfoWidth(mOpt2);
            int tempW3 = getInfoWidth(mOpt3);
            int lineW = (tempW1 + tempW2 + dp2px(mContext, MAO_MID_MARGIN + 4));
            int tempX = canvas.getWidth() / 2 - lineW / 2;
            drawInformation(1, mOpt1, tempX, posY1, canvas);

            tempX = dp2px(mContext, MAO_MID_MARGIN + 4) + tempW1 + tempX;
            drawInformation(2, mOpt2, tempX, posY1, canvas);
            tempX = (canvas.getWidth() / 2 - tempW3 / 2);
            drawInformation(3, mOpt3, tempX, posY2, canvas);
        } else if (mInfoNum == 1) {

            Rect mTextBounds = new Rect();
            mTextPaint.getTextBounds(info, 0, info.length(), mTextBounds);

            int tempW1 = getInfoWidth(mOpt1);
            drawStrings(info, canvas, canvas.getWidth() / 2 - mTextBounds.width() / 2, posY2);
            int tempX1 = (canvas.getWidth() / 2 - tempW1 / 2);
            drawInformation(1, mOpt1, tempX1, posY1, canvas);

        } else if (mInfoNum == 0) {
            Rect mTextBounds = new Rect();
            mTextPaint.getTextBounds(info, 0, info.length(), mTextBounds);
            drawStrings(info, canvas, canvas.getWidth() / 2 - mTextBounds.width() / 2, posY2);

        }
    }

    /**
     * Rebuilds the same date string as drawOption, normalized, and measures it. The tap rectangle
     * is centered on the background's width at 140dp and is 14dp tall before expansion. It is
     * tagged with the calendar event option type.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> itemsInfo) {
        if (mInfoNum != 3) {
            float top = dp2px(mContext, INFO2_TOP_MARGIN);
            String info = StaticMethod.getRegularString(TimeUtils.getWeek(mContext).toUpperCase() + " " + String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()) + " " + TimeUtils.getMonth(mContext).toUpperCase());
            Rect mTextBounds = new Rect();
            mTextPaint.getTextBounds(info, 0, info.length(), mTextBounds);
            int left = mAmBgBmp.getWidth() / 2 - mTextBounds.width() / 2;
            int bottom = dp2px(mContext, TEXT_INFO_ICON_SIZE);
            int right = left + mTextBounds.width();
            itemsInfo.add(getInterActiveDetails(left, top, right, top + bottom, "calendar_event_num"));
        }
    }

    /**
     * Each interactive tick rebuilds only the interactive time bitmap. The ambient one is rebuilt
     * in onAmbientTimeTick.
     */
    @Override
    public void onActiveTimeTick() {
        initDateBmp();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // On becoming visible, the time bitmap is rebuilt right away so that the time shown from
        // before the face was hidden is not drawn again.
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void onAmbientTimeTick() {
        initAmDateBmp();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off while in ambient mode and turned
        // back on when leaving it.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
            mTextPaint.setAntiAlias(!inAmbientMode);
        }
    }


    /**
     * Recycles every bitmap this class holds, including the inherited air pollution images and the
     * latest scaled peek bitmaps, and clears the paints. Drawing after this call would dereference
     * recycled bitmaps or null paints, so init must run again first.
     */
    @Override
    public void unInit() {
        recycleBmp(mInterBgBitmap);
        recycleBmp(mAmBgBmp);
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

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        mIconPaint = null;
        mTextPaint = null;
    }

}

/*
 * Renders a watch face module: a two-part hour made of digit bitmaps at the left, a curved strip
 * of minute numbers beside it, and a right-hand column holding date and weekday bitmaps above zero
 * to three information slots. init() builds the paints and loads the static bitmaps, then hands
 * off to the base class and sets up third-party complication styling. The time-tick, visibility
 * and date-refresh callbacks rebuild the hour digits and the minute strip; the draw methods only
 * compose the cached bitmaps. getItemsInfo() produces tap rectangles that follow the same mInfoNum
 * layouts as drawOption(), and unInit() recycles every cached bitmap.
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
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Voyage extends WatchFaceModuleBase {

    private static final String TAG = "Voyage";

    /**
     * Layout constants below are in dp and are converted with dp2px before use; sizes such as
     * text_size and icon_size are text sizes after conversion.
     */
    private static final int hor_margin = 10;
    private static final int ver_margin = 5;
    private static final int text_size = 15;
    private static final int TEXT_INFO_ICON_SIZE = 15;
    private static final int icon_size = 25;
    private static final int hour_left_margin = 16;
    private static final int Minute_left_margin = 28;
    private static final int Minute1_size = 22;
    private static final int Minute2_size = 31;
    /**
     * Radius of the circle the minute numbers sit on; getMinuteBmp() makes a bitmap twice this
     * value on each side.
     */
    private static final int Minute_circle_radius = 100;
    private static final int bmp_margin = 2;
    private static final int info_mid_margin = 5;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int info2_top_margin = 42;
    private static final int info3_top_margin = 10;
    private static final int info3_mid_margin = 32;
    private static final int info4_top_margin = 8;
    private static final int CIRCLE_WIDTH = 42;
    /**
     * Negative offsets move a non-ASUS complication bitmap up and to the left of the slot's centre
     * x and icon baseline.
     */
    private static final int infoBmpLeftMargin = -23;
    private static final int infoBmpTopMargin = -23;


    /**
     * Last ambient preview bitmap; kept only so unInit() can recycle it.
     */
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mBackgroundBitmap;

    private Bitmap mAmbientBackgroundBitmap;

    private Bitmap mLeftHouBitmap;
    private Bitmap mAmLeftHouBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mWeekBitmap;

    /**
     * Shared by the active and ambient faces: both initHourBmp() and initAmHourBmp() overwrite it
     * with a fresh strip for the current minute.
     */
    private Bitmap mMinuteBitmap;
    private Bitmap mSecBitmap;
    /**
     * Right-hand hour image used when the hour has a single digit; the ambient variant below plays
     * the same role.
     */
    private Bitmap mOnlyOnNumBitmap;
    private Bitmap mAmOnlyOnNumBitmap;

    private Bitmap mWatchFaceScaledBitmap;

    // Paint
    private Paint mOptPaint;
    private Paint mOptCountPaint;
    private Paint mMinutePaint;
    private Paint mMinuteHighlightPaint;

    /**
     * Adds the tap rectangle for the date block. The top values match the date y that drawOption()
     * uses for the same mInfoNum (8, 10 or 42 dp, or vertically centred for 0), so the rectangle
     * covers the drawn date. It needs the date and week bitmaps from refreshDateRelatedBitmaps(),
     * since their sizes are read here.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> itemsInfo) {
        float tempX = mBackgroundBitmap.getWidth() - dp2px(mContext, 48);
        float item6Left = tempX - dp2px(mContext, 2) - mLeftDateBitmap.getWidth();
        float item6Top;
        if (mInfoNum == 3) {
            item6Top = dp2px(mContext, (info4_top_margin));
        } else if (mInfoNum == 2) {
            item6Top = dp2px(mContext, (info3_top_margin));
        } else if (mInfoNum == 1) {
            item6Top = dp2px(mContext, (info2_top_margin));
        } else if (mInfoNum == 0) {
            // With no info slots, a 42 dp tall block is centred vertically, the same formula
            // drawOption() uses.
            item6Top = mBackgroundBitmap.getHeight() / 2 - dp2px(mContext, 42) / 2;
        } else {
            item6Top = 0;
        }
        float item6Right = tempX + mRightDateBitmap.getWidth();
        float item6Bottom = item6Top + dp2px(mContext, ver_margin) + mLeftDateBitmap.getHeight() + mWeekBitmap.getHeight();
        // Passing false gives only a 2 dp margin on each side, and the option string sets the item
        // type.
        ItemRectInfo calendar_event = getInterActiveDetails(item6Left, item6Top, item6Right, item6Bottom, "calendar_event_num", false);
        itemsInfo.add(calendar_event);
    }

    /**
     * left is the column centre: the left date image ends 2 dp before it, the right date image
     * starts at it, and the weekday sits below both, roughly centred on that point.
     */
    private void drawDate(Canvas canvas, float left, float top) {
        canvas.drawBitmap(mLeftDateBitmap, left - dp2px(mContext, 2) - mLeftDateBitmap.getWidth(), top, null);
        canvas.drawBitmap(mRightDateBitmap, left, top, null);
        canvas.drawBitmap(mWeekBitmap, left - dp2px(mContext, 1) - mWeekBitmap.getWidth() / 2, top + dp2px(mContext, ver_margin) + mLeftDateBitmap.getHeight(), null);
    }

    /**
     * loc is 1-based and selects complication slot loc - 1. iconY and textY are text baselines
     * because every paint used here is centre-aligned.
     */
    private void drawInformation(Canvas canvas, int loc, String opt, float x, float iconY, float textY) {
        // Reset on every call because the second-time-zone branch leaves this paint at the smaller
        // text size.
        mOptPaint.setTextSize(dp2px(mContext, icon_size));
        String icon = getIconFromOption(opt);
        String info = getValueFromOption(opt);

        // Centres the pair "time + AM/PM" on x. For example, with a 40 px time, splitblank = 15/2
        // = 7 and totalWidth = 47, so the time is centred at x - 23 + 20 = x - 3 and the AM/PM at
        // x + 23 - 3 = x + 20 (integer division).
        if (opt.equals("Second time zone")) {
            canvas.drawText(icon, x, iconY, mOptCountPaint);
            Rect textBounds = new Rect();
            mOptCountPaint.getTextBounds(info, 0, info.length(), textBounds);
            String am = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            mOptPaint.setTextSize(dp2px(mContext, text_size));
            int splitblank = dp2px(mContext, 15) / 2;
            int totalWidth = textBounds.width() + splitblank;
            canvas.drawText(info, x - totalWidth / 2 + textBounds.width() / 2, textY, mOptCountPaint);
            canvas.drawText(am, x + totalWidth / 2 - splitblank / 2, textY, mOptPaint);
        } else {
            if (opt.equals("air_pollution")) {
                canvas.drawText(icon, x, iconY, mOptPaint);
                // The PM icon is drawn only for real readings ("-/-" means no data) and only when
                // the shared flag enables it.
                if (!info.equalsIgnoreCase("-/-") &&
                        ImageUtils.isAirIconEnable) {
                    Rect textBounds = new Rect();
                    mOptCountPaint.getTextBounds(info, 0, info.length(), textBounds);
                    // The group width uses the active icon's width even in ambient mode, where the
                    // ambient icon is the one drawn.
                    int totalWidth = textBounds.width()
                            + mPmIcon.getWidth();

                    float drawX = x - totalWidth / 2;
                    canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, drawX, textY - dp2px(mContext, 12), null);
                    // Moves x to the centre of the text part of the group: drawX + totalWidth/2 +
                    // iconWidth/2 works out to x + iconWidth/2, so the icon and the value together
                    // stay centred on the column.
                    x = drawX + totalWidth / 2 + mPmIcon.getWidth() / 2;
                }

                canvas.drawText(info, x, textY, mOptCountPaint);
            } else {
                if (getIsSupportWear20Feature()) {

                    // Guards against a slot index beyond the drawing list; in that case, or when
                    // the slot has no complication data, nothing is drawn for the slot.
                    if (mDrawingInfoArrayList.size() > loc - 1) {
                        ComplicationData mComplicationData = getComplicationData().get(mDrawingInfoArrayList.get(loc - 1).getComplicationId());
                        if (mComplicationData != null) {

                            // ASUS widgets render as an icon glyph over a value, like the legacy
                            // path. Other providers are drawn as a prebuilt bitmap whose size was
                            // set in initComplication().
                            if (getIsASUSWidget(loc - 1)) {
                                icon = getAsusIconString(loc - 1);
                                info = getAsusInfoString(loc - 1);
                                canvas.drawText(icon, x, iconY, mOptPaint);
                                canvas.drawText(info, x, textY, mOptCountPaint);
                            } else {
                                Bitmap bitmap = getNonAsusBitmap(loc - 1);
                                canvas.drawBitmap(bitmap, x + dp2px(mContext, infoBmpLeftMargin), iconY + dp2px(mContext, infoBmpTopMargin), null);
                            }

                        }
                    }

                } else {
                    canvas.drawText(icon, x, iconY, mOptPaint);
                    canvas.drawText(info, x, textY, mOptCountPaint);
                }
            }
        }
    }

    /**
     * Draws the right column for the current mInfoNum. x is 48 dp in from the right edge and is
     * the shared centre of the date block and all slots. Each slot's value baseline is 20 dp below
     * its icon baseline. A mInfoNum other than 0 to 3 draws nothing.
     */
    private void drawOption(Canvas canvas, String opt1, String opt2, String opt3) {
        int x;
        float y1, y2, y3;
        float icon1, icon2, icon3;
        float text1, text2, text3;

        x = (canvas.getWidth() - dp2px(mContext, 48));

        if (mInfoNum == 3) {
            // With three slots the icon baselines are 50 dp apart (83, 133, 183) and the date is
            // pushed up to 8 dp.
            y1 = dp2px(mContext, 83);
            y2 = dp2px(mContext, 133);
            y3 = dp2px(mContext, 183);

            icon1 = y1;
            icon2 = y2;
            icon3 = y3;

            text1 = icon1 + dp2px(mContext, 20);
            text2 = icon2 + dp2px(mContext, 20);
            text3 = icon3 + dp2px(mContext, 20);

            drawDate(canvas, x, dp2px(mContext, 8));
            drawInformation(canvas, 1, opt1, x, icon1, text1);
            drawInformation(canvas, 2, opt2, x, icon2, text2);
            drawInformation(canvas, 3, opt3, x, icon3, text3);
        } else if (mInfoNum == 2) {
            // With two slots, y1 is the date top and y2 and y3 are used directly as icon
            // baselines.
            y1 = dp2px(mContext, 10);
            y2 = dp2px(mContext, 109);
            y3 = dp2px(mContext, 183);

            icon2 = y2;
            icon3 = y3;

            text2 = icon2 + dp2px(mContext, 20);
            text3 = icon3 + dp2px(mContext, 20);

            drawDate(canvas, x, y1);
            drawInformation(canvas, 1, opt1, x, y2, text2);
            drawInformation(canvas, 2, opt2, x, y3, text3);
        } else if (mInfoNum == 1) {
            y1 = dp2px(mContext, 42);
            y2 = dp2px(mContext, 151);

            icon2 = y2;

            text2 = icon2 + dp2px(mContext, 20);

            drawDate(canvas, x, y1);
            drawInformation(canvas, 1, opt1, x, y2, text2);
        } else if (mInfoNum == 0) {
            // With no slots, only the date is drawn, centred vertically.
            y1 = canvas.getHeight() / 2 - dp2px(mContext, 42) / 2;
            drawDate(canvas, x, y1);
        }
    }

    private Bitmap getAmHourBitmap(int number) {
        return readBitMap("asus_watch_num" + number + "_am");
    }

    private Bitmap getDateBitmap(int number) {
        return readBitMap("asus_watchface_typed1_date_nom" + number);
    }

    private Bitmap getHourBitmap(int number) {
        return readBitMap("asus_watch_num" + number);
    }

    /**
     * i is the 1-based slot number and maps to key index i - 1 of the provider info. The result is
     * null when that slot currently has no complication data.
     */
    private PendingIntent getInfoAction(int i) {
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(i - 1));
        return data == null ? null : data.getTapAction();
    }

    /**
     * The slot width used for tap rectangles, measured from the option's content with the value
     * paint and the icon size.
     */
    private int getInfoWidth(String opt) {
        return (int) getVerInfoWidth(opt, mOptCountPaint, icon_size);
    }

    /**
     * Tap-target overload for Wear 2.0 complications. The item type stays UNKNOWN and the
     * rectangle carries the complication's tap action.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top,
                                               float right, float bottom, PendingIntent tapAction) {

        return getInterActiveDetails(left, top, right, bottom, tapAction, true);
    }

    private ItemRectInfo getInterActiveDetails(float left, float top,
                                               float right, float bottom, PendingIntent tapAction, boolean is7Complication) {

        ItemRectInfo info = new ItemRectInfo();
        // Complication slots get a wide margin (10 dp on each side and 5 dp extra at the bottom).
        // Other items get a uniform 2 dp.
        if (is7Complication) {
            info.rect = new Rect((int) left - dp2px(mContext, 10), (int) top - dp2px(mContext, -1),
                    (int) right + dp2px(mContext, 10), (int) bottom + dp2px(mContext, 5));
        } else {
            info.rect = new Rect((int) left - dp2px(mContext, 2), (int) top - dp2px(mContext, 2),
                    (int) right + dp2px(mContext, 2), (int) bottom + dp2px(mContext, 2));
        }
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = tapAction;
        return info;
    }

    /**
     * Legacy overload: the item type comes from the option string, and no tap action is stored.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top,
                                               float right, float bottom, String opt) {

        return getInterActiveDetails(left, top, right, bottom, opt, true);
    }

    private ItemRectInfo getInterActiveDetails(float left, float top,
                                               float right, float bottom, String opt, boolean is7Complication) {

        ItemRectInfo info = new ItemRectInfo();
        if (is7Complication) {
            info.rect = new Rect((int) left - dp2px(mContext, 10), (int) top - dp2px(mContext, -1),
                    (int) right + dp2px(mContext, 10), (int) bottom + dp2px(mContext, 5));
        } else {
            info.rect = new Rect((int) left - dp2px(mContext, 2), (int) top - dp2px(mContext, 2),
                    (int) right + dp2px(mContext, 2), (int) bottom + dp2px(mContext, 2));
        }
        info.type = ItemRectInfo.option2ItemType(opt);
        return info;
    }

    /**
     * Builds a square bitmap, 200 dp on a side, holding seven minute labels from current - 3 to
     * current + 3. They wrap modulo 60, so at minute 58 the labels are 55, 56, 57, 58, 59, 00 and
     * 01. Each label sits on a circle of radius 100 dp centred on the bitmap's left-middle point,
     * at angles 21 to 159 degrees (23 degrees apart) measured clockwise from the top, so they fan
     * out across the right half.
     */
    private Bitmap getMinuteBmp() {
        int circle_radius = dp2px(mContext, Minute_circle_radius);
        Bitmap minBitmap = Bitmap.createBitmap(2 * circle_radius,
                2 * circle_radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(minBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, minBitmap.getWidth(),
                minBitmap.getHeight(), clearPaint);
        // Index 3 has the angle 90 degrees, which places the current minute at the far right of
        // the arc, level with the hour digits.
        double angles[] = new double[]{21, 44, 67, 90, 113, 136, 159};
        int minute = TimeUtils.getCurrentMinute();
        int offset[] = new int[]{(minute - 3 + 60) % 60, (minute - 2 + 60) % 60, (minute - 1 + 60) % 60,
                (minute + 60) % 60, (minute + 1 + 60) % 60, (minute + 2 + 60) % 60, (minute + 3 + 60) % 60};
        for (int i = 0; i < angles.length; i++) {
            int mintens = offset[i] / 10;
            int minones = offset[i] % 10;
            canvas.save();
            // Splitting into tens and ones keeps two digits, so minute 5 becomes "05".
            String minuteString = String.valueOf(mintens) + String.valueOf(minones);
            // The point for angle a is (r*sin a, r - r*cos a). For 90 degrees that is (r, r), the
            // middle of the right edge.
            int startY = circle_radius - (int) ((double) circle_radius * Math.cos(angles[i] * Math.PI / 180));
            int startX = (int) ((double) circle_radius * Math.sin(angles[i] * Math.PI / 180));
            // The canvas is rotated about the label's anchor so each number is turned with the
            // arc. save() and restore() stop these rotations from accumulating across labels.
            canvas.rotate((float) angles[i], startX, startY);
            if (i == 3) {
                // The current minute uses the larger highlight paint and is pushed 26.5 dp along
                // the rotated axis, instead of 22 dp, to fit its larger size.
                canvas.drawText(minuteString, startX, startY + dp2px(mContext, 53) / 2, mMinuteHighlightPaint);
            } else {
                canvas.drawText(minuteString, startX, startY + dp2px(mContext, Minute1_size), mMinutePaint);
            }
            canvas.restore();
        }
        return minBitmap;
    }

    private Bitmap getWeekBitmap(String week) {
        return readBitMap("asus_watchface_typed1_week_" + week);
    }


    /**
     * Ambient counterpart of initHourBmp(): the same digit split, using the ambient digit images,
     * and it also rebuilds the shared minute strip.
     */
    private void initAmHourBmp() {
        int hour;

        String systemHourType = TimeUtils.getHourFormat(mContext);
        if (systemHourType.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }

        // In 12-hour format an hour of 0 is shown as 12.
        if (systemHourType.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }

        // A single-digit hour (for example 9) uses that digit on the left and the fixed
        // single-digit image on the right. Two digits (for example 14) split into "1" and "4".
        if (hour / 10 == 0) {
            mAmLeftHouBitmap = getAmHourBitmap(hour % 10);
            mAmRightHourBitmap = mAmOnlyOnNumBitmap;
        } else {
            mAmLeftHouBitmap = getAmHourBitmap(hour / 10);
            mAmRightHourBitmap = getAmHourBitmap(hour % 10);
        }

        mMinuteBitmap = getMinuteBmp();
    }

    /**
     * Styles complications from non-ASUS providers. It builds one list holding one paint per slot
     * for this module id. Each paint is tinted with a SRC_IN colour filter of its own colour, so
     * bitmaps drawn with it take that colour. It also sets vertical icon-over-text layout, a 42 dp
     * bitmap, and the icon sizes.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintListArray = new ArrayList<>();
        ArrayList<Paint> paintList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 15, Color.parseColor("#ececec"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintList.add(paint);
        }
        paintListArray.add(paintList);

        mNonAsusWidgetUIInfo.setPaintList(paintListArray);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, CIRCLE_WIDTH + 3));
    }

    private void initHourBmp() {
        int hour;

        String systemHourType = TimeUtils.getHourFormat(mContext);
        if (systemHourType.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }

        if (systemHourType.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }

        if (hour / 10 == 0) {
            mLeftHouBitmap = getHourBitmap(hour % 10);
            mRightHourBitmap = mOnlyOnNumBitmap;
        } else {
            mLeftHouBitmap = getHourBitmap(hour / 10);
            mRightHourBitmap = getHourBitmap(hour % 10);
        }

        mMinuteBitmap = getMinuteBmp();
    }

    /**
     * Every paint is centre-aligned, so all x coordinates passed to drawText in this module are
     * horizontal centres.
     */
    private void initPaint() {
        mOptPaint = new Paint();
        mOptPaint.setARGB(255, 255, 255, 255);
        mOptPaint.setTextSize(dp2px(mContext, icon_size));
        mOptPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mOptPaint.setTextAlign(Paint.Align.CENTER);
        mOptPaint.setAntiAlias(true);

        mOptCountPaint = new Paint();
        mOptCountPaint.setARGB(255, 255, 255, 255);
        mOptCountPaint.setTextSize(dp2px(mContext, text_size));
        mOptCountPaint.setTypeface(TypefaceUtils.getInstance(mContext).getMediumTypeface());
        mOptCountPaint.setTextAlign(Paint.Align.CENTER);
        mOptCountPaint.setAntiAlias(true);

        mMinutePaint = new Paint();
        mMinutePaint.setARGB(255, 255, 255, 255);
        mMinutePaint.setTextSize(dp2px(mContext, Minute1_size));
        mMinutePaint.setTypeface(Typeface.SANS_SERIF);
        mMinutePaint.setTextAlign(Paint.Align.CENTER);
        mMinutePaint.setAntiAlias(true);

        mMinuteHighlightPaint = new Paint();
        // The current minute is drawn in this accent colour and at the larger size, which makes it
        // stand out in the strip.
        mMinuteHighlightPaint.setColor(Color.parseColor("#00fced"));
        mMinuteHighlightPaint.setTextSize(dp2px(mContext, Minute2_size));
        mMinuteHighlightPaint.setTypeface(Typeface.SANS_SERIF);
        mMinuteHighlightPaint.setTextAlign(Paint.Align.CENTER);
        mMinuteHighlightPaint.setAntiAlias(true);
    }

    /**
     * Fills black, then draws the ambient preview shifted right by half the grid offset. The
     * preview is kept in a field so unInit() can recycle it.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int mSelectedGridItemPosition) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, mSelectedGridItemPosition);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, mSelectedGridItemPosition / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        // Ambient digits are placed using the active left-digit bitmap's size, both for vertical
        // centring and for the right digit's x.
        canvas.drawBitmap(mAmLeftHouBitmap, dp2px(mContext, hour_left_margin), canvas.getHeight() / 2 - mLeftHouBitmap.getHeight() / 2, null);
        canvas.drawBitmap(mAmRightHourBitmap, dp2px(mContext, hour_left_margin) + mLeftHouBitmap.getWidth(), canvas.getHeight() / 2 - mLeftHouBitmap.getHeight() / 2, null);
        canvas.drawBitmap(mMinuteBitmap, dp2px(mContext, Minute_left_margin), canvas.getHeight() / 2 - mMinuteBitmap.getHeight() / 2, null);

        drawOption(canvas, mOpt1, mOpt2, mOpt3);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, then the background goes under the module content.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInteractiveViewNoBkg(canvas);
    }

    @Override
    public void drawInteractiveViewNoBkg(Canvas canvas) {
        // The order of drawing decides what covers what: the seconds image first, then the hour
        // digits side by side 16 dp from the left, then the minute strip at 28 dp. All are centred
        // vertically.
        canvas.drawBitmap(mSecBitmap, 0, 0, null);
        canvas.drawBitmap(mLeftHouBitmap, dp2px(mContext, hour_left_margin), canvas.getHeight() / 2 - mLeftHouBitmap.getHeight() / 2, null);
        canvas.drawBitmap(mRightHourBitmap, dp2px(mContext, hour_left_margin) + mLeftHouBitmap.getWidth(), canvas.getHeight() / 2 - mLeftHouBitmap.getHeight() / 2, null);
        canvas.drawBitmap(mMinuteBitmap, dp2px(mContext, Minute_left_margin), canvas.getHeight() / 2 - mMinuteBitmap.getHeight() / 2, null);

        // Screenshot setting feature
        if (!getIsScreenShotModeEnabled()) {
            drawOption(canvas, mOpt1, mOpt2, mOpt3);
        }
    }

    /**
     * Background at full size, then the scaled preview shifted by half the grid offset, as in the
     * ambient preview.
     */
    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int mSelectedGridItemPosition) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, mSelectedGridItemPosition);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchFaceScaledBitmap, mSelectedGridItemPosition / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // Redraws every second while some widget needs per-second values, otherwise once a minute.
        return getWidgetNeedUpdatePerSecond() ? 1000 : 60000;
    }

    /**
     * Builds tap rectangles for the info slots and then the date block. Each slot's top is its
     * drawOption() icon baseline minus 25 dp: for example 83 - 25 = 58 with three slots, and 109 -
     * 25 = 84 with two. Each slot is 45 dp tall and centred on the column x. With Wear 2.0 support
     * the rectangle carries the slot's tap action; otherwise its type comes from the option.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();
        float infoWidth;
        float icon1Top, icon2Top, icon3Top;
        float tempX = mBackgroundBitmap.getWidth() - dp2px(mContext, 48);
        if (mInfoNum == 3) {

            infoWidth = getInfoWidth(mOpt1);
            icon1Top = dp2px(mContext, 58);

            ItemRectInfo item1;
            if (getIsSupportWear20Feature()) {
                item1 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon1Top,
                        tempX + infoWidth / 2.0f, icon1Top + dp2px(mContext, 45), getInfoAction(1));
            } else {
                item1 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon1Top,
                        tempX + infoWidth / 2.0f, icon1Top + dp2px(mContext, 45), mOpt1);
            }
            itemsInfo.add(item1);

            infoWidth = getInfoWidth(mOpt2);
            icon2Top = dp2px(mContext, 108);

            ItemRectInfo item2;
            if (getIsSupportWear20Feature()) {
                item2 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon2Top,
                        tempX + infoWidth / 2.0f, icon2Top + dp2px(mContext, 45), getInfoAction(2));
            } else {
                item2 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon2Top,
                        tempX + infoWidth / 2.0f, icon2Top + dp2px(mContext, 45), mOpt2);
            }
            itemsInfo.add(item2);

            infoWidth = getInfoWidth(mOpt3);
            icon3Top = dp2px(mContext, 158);

            ItemRectInfo item3;
            if (getIsSupportWear20Feature()) {
                item3 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon3Top,
                        tempX + infoWidth / 2.0f, icon3Top + dp2px(mContext, 45), getInfoAction(3));
            } else {
                item3 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon3Top,
                        tempX + infoWidth / 2.0f, icon3Top + dp2px(mContext, 45), mOpt3);
            }
            itemsInfo.add(item3);

        } else if (mInfoNum == 2) {
            infoWidth = getInfoWidth(mOpt1);
            icon1Top = dp2px(mContext, 84);

            ItemRectInfo item1;
            if (getIsSupportWear20Feature()) {
                item1 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon1Top,
                        tempX + infoWidth / 2.0f, icon1Top + dp2px(mContext, 45), getInfoAction(1));
            } else {
                item1 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon1Top,
                        tempX + infoWidth / 2.0f, icon1Top + dp2px(mContext, 45), mOpt1);
            }
            itemsInfo.add(item1);

            infoWidth = getInfoWidth(mOpt2);
            icon2Top = dp2px(mContext, 158);

            ItemRectInfo item2;
            if (getIsSupportWear20Feature()) {
                item2 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon2Top,
                        tempX + infoWidth / 2.0f, icon2Top + dp2px(mContext, 45), getInfoAction(2));
            } else {
                item2 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon2Top,
                        tempX + infoWidth / 2.0f, icon2Top + dp2px(mContext, 45), mOpt2);
            }
            itemsInfo.add(item2);
        } else if (mInfoNum == 1) {
            infoWidth = getInfoWidth(mOpt1);
            icon1Top = dp2px(mContext, 126);

            ItemRectInfo item1;
            if (getIsSupportWear20Feature()) {
                item1 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon1Top,
                        tempX + infoWidth / 2.0f, icon1Top + dp2px(mContext, 45), getInfoAction(1));
            } else {
                item1 = getInterActiveDetails(tempX - infoWidth / 2.0f, icon1Top,
                        tempX + infoWidth / 2.0f, icon1Top + dp2px(mContext, 45), mOpt1);
            }
            itemsInfo.add(item1);
        }

        addCalendarRelated(itemsInfo);

        return itemsInfo;
    }

    /**
     * Renders the foreground with no background into a bitmap of the full size, then scales it to
     * a square of (width - grid offset) on each side, using width for both sides. The full-size
     * intermediate bitmap is recycled before returning.
     */
    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int mSelectedGridItemPosition) {
        Bitmap result;

        Bitmap resultPreBitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultPreBitmap);

        // A paint with alpha 0 draws nothing under the default blend mode, and a new ARGB_8888
        // bitmap starts out fully transparent anyway.
        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, resultPreBitmap.getWidth(),
                resultPreBitmap.getHeight(), clearPaint);

        drawInteractiveViewNoBkg(canvas);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultPreBitmap,
                (width - mSelectedGridItemPosition),
                (width - mSelectedGridItemPosition), true);
        recycleBmp(resultPreBitmap);
        result = scaledBitmap;
        return result;
    }

    /**
     * Paints and static bitmaps are created here. The hour, minute, date and week bitmaps are not
     * loaded here: they come from the tick and date-refresh callbacks, and drawing needs them to
     * exist first.
     */
    @Override
    public void init(boolean isBackground, String styleResName) {
        initPaint();

        mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watch_bg"));

        mSecBitmap = readBitMap("asus_watch_sec");
        mOnlyOnNumBitmap = readBitMap("asus_watch_p");
        mAmbientBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmOnlyOnNumBitmap = readBitMap("asus_watch_p_am");

        super.init(isBackground, styleResName);
        initComplication();
    }

    @Override
    public void onActiveTimeTick() {
        initHourBmp();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // Only low-bit ambient screens turn anti-aliasing off, and only while in ambient mode.
        // Leaving ambient turns it back on.
        if (mLowBitAmbient) {
            final boolean antiAlias = !inAmbientMode;
            mOptPaint.setAntiAlias(antiAlias);
            mOptCountPaint.setAntiAlias(antiAlias);
            mMinutePaint.setAntiAlias(antiAlias);
            mMinuteHighlightPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void onAmbientTimeTick() {
        initAmHourBmp();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged visible=" + visible);

        super.onVisibilityChanged(visible);
        // Rebuilds the active hour digits and the minute strip at once, so a face that becomes
        // visible does not show a stale time until the next tick.
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void refreshBitmaps() {
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // The background is reloaded only when its source URL has changed, compared without regard
        // to case.
        if (!mOldBgUrl.equalsIgnoreCase(mBkgUrl)) {
            mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watch_bg"));
        }
    }

    /**
     * Rebuilds both hour sets and the minute strip, then loads the two date-digit images and the
     * weekday image. The weekday image is named after the lower-cased weekday string.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        initHourBmp();
        initAmHourBmp();
        mLeftDateBitmap = getDateBitmap(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateBitmap(TimeUtils.getDay().getRight_date());
        mWeekBitmap = getWeekBitmap(TimeUtils.getWeek(mContext).toLowerCase());
    }

    /**
     * Recycles every cached bitmap, including the PM icons, and drops the paints. After this the
     * module cannot draw until init() runs again.
     */
    @Override
    public void unInit() {
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mSecBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mOnlyOnNumBitmap);
        recycleBmp(mAmOnlyOnNumBitmap);
        
        recycleBmp(mLeftHouBitmap);
        recycleBmp(mAmLeftHouBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mAmRightHourBitmap);
        
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mWeekBitmap);
        recycleBmp(mMinuteBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        mOptPaint = null;
        mOptCountPaint = null;
        mMinutePaint = null;
        mMinuteHighlightPaint = null;
    }
}

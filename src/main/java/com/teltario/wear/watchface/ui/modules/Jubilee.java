/*
 * Draws an analog watch face with a date block and up to three info slots, and reports where those
 * slots sit so that taps can be routed to them. init loads the interactive and ambient bitmaps,
 * builds the paints and sets up how complication bitmaps are rendered. The draw methods then paint
 * a background, the date, the info slots and the hands. Drawing the slots records each slot's
 * centre in the mOpt* fields, which getItemsInfo later reads to build tap rectangles, so those
 * rectangles follow the last drawn layout. unInit recycles the bitmaps and drops the paints, so
 * init must run again before anything is drawn.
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
import android.support.wearable.complications.ComplicationData;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Jubilee extends WatchFaceModuleBase {
    private static final String TAG = "Jubilee";

    /**
     * The margin constants below are dp values that are passed through dp2px where they are used.
     * MONTH_TOP_MARGIN is smaller than DATE_TOP_MARGIN, so the month line sits above the day
     * number.
     */
    private static final int Day_size = 26;
    private static final int Text_size = 18;
    private static final int Icon_size = 18;
    private static final int CIRCLE_WIDTH = 60;
    private static final int Month_size = 18;
    private static final int DATE_TOP_MARGIN = 172;
    private static final int MONTH_TOP_MARGIN = 149;

    /**
     * Centre of the left slot: x is 54dp from the left edge, and drawInfo mirrors it for the right
     * slot. The icon baseline is at 101dp and the value text is 17dp lower, at 118dp.
     */
    private static final int left_circle_top_margin1 = 101;
    private static final int left_circle_top_margin2 = 118;
    private static final int left_circle_left_margin = 54;

    /**
     * Baselines of the horizontally centred top slot: the icon is at 57dp and the value text at
     * 74dp.
     */
    private static final int top_circle_top_margin1 = 57;
    private static final int top_circle_top_margin2 = 74;

    /**
     * Gap between icon and text that initComplication hands to the complication renderer.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;

    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;
    private Bitmap mSecondShadowBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;

    private Paint mIconPaint;
    private Paint mMonthPaint;
    private Paint mDayPaint;
    private Paint mTextPaint;

    /**
     * Pixel size of CIRCLE_WIDTH. It sets the width of tap rectangles for complication slots and
     * the square bitmap size in initComplication.
     */
    private int mInfoWidth;
    /**
     * Pixel centre x and icon baseline y of each slot as drawInfo last drew it. getItemsInfo reads
     * these, so they stay 0 until the first draw. In the one-slot layout, the top slot's position
     * is stored in the Left pair.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    @Override
    public void init(boolean isAmbient, String mode) {
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_point_second");
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shadow");

        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_point_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_point_minute_am");
        // Every paint starts black. drawDate and drawInfoDetail reset the colors on each draw to
        // match ambient or interactive mode.
        mDayPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL), Day_size, Color.parseColor("#000000"), Paint.Align.CENTER);
        mMonthPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL), Month_size, Color.parseColor("#000000"), Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#000000"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL), Text_size, Color.parseColor("#000000"), Paint.Align.CENTER);
        super.init(isAmbient, mode);

        // mInfoWidth has to be set before initComplication runs, because it becomes the
        // complication bitmap width and height.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);

        initComplication();
    }

    /**
     * Builds a tap rectangle that is mInfoWidth wide around mid_x. It runs from Icon_size above
     * the icon baseline to one dp less below it. At a density where dp2px returns its input, mid_x
     * 54 and item_mid_y 101 give the rect (24, 83, 84, 118).
     */
    private ItemRectInfo createItemRectInfo(int mid_x, int item_mid_y, PendingIntent tapAction) {

        float wi = mInfoWidth;
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect((int) ((float) mid_x - wi / 2f),
                item_mid_y - dp2px(mContext, Icon_size),
                (int) (wi / 2f + mid_x),
                item_mid_y + dp2px(mContext, Icon_size - 1));
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = tapAction;

        return item;
    }

    /**
     * Same vertical extent as the tap-action variant, but the width comes from getVerInfoWidth for
     * the option's text, and the item type comes from option2ItemType instead of a PendingIntent.
     */
    private ItemRectInfo createItemRectInfo(int mid_x, int item_mid_y, String option) {
        float wi = getVerInfoWidth(option, mTextPaint, Text_size);
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect((int) ((float) mid_x - wi / 2f),
                item_mid_y - dp2px(mContext, Icon_size),
                (int) (wi / 2f + mid_x),
                item_mid_y + dp2px(mContext, Icon_size - 1));
        item.type = ItemRectInfo.option2ItemType(option);
        return item;
    }

    /**
     * Day and month share the centre x. Both paints use Align.CENTER, so screenWidth / 2 marks the
     * middle of each string, not its left edge.
     */
    private void drawDate(Canvas canvas) {
        int screenWidth = 0;

        if (mAmbient) {
            mDayPaint.setColor(Color.WHITE);
            mMonthPaint.setColor(Color.WHITE);

        } else {
            mDayPaint.setColor(Color.BLACK);
            mMonthPaint.setColor(Color.BLACK);
        }

        screenWidth = canvas.getWidth();
        // The day string joins the two values from TimeUtils.getDay() side by side, such as a left
        // digit and a right digit.
        canvas.drawText(String.valueOf(TimeUtils.getDay().getLeft_date())
                        + String.valueOf(TimeUtils.getDay().getRight_date()),
                screenWidth / 2,
                dp2px(mContext, DATE_TOP_MARGIN),
                mDayPaint);

        canvas.drawText(TimeUtils.getMonth(mContext).toUpperCase(),
                screenWidth / 2,
                dp2px(mContext, MONTH_TOP_MARGIN),
                mMonthPaint);
    }

    /**
     * Picks a layout from mInfoNum, where 1 means top slot only, 2 means left and right, and 3
     * means left, right and top. Each drawn slot's centre is stored for getItemsInfo. Any other
     * count draws no slot and leaves the stored positions as they were.
     */
    private void drawInfo(Canvas canvas) {
        if (mInfoNum == 1) {
            float top_x = canvas.getWidth() / 2;
            float icon_y = dp2px(mContext, top_circle_top_margin1);
            float text_y = dp2px(mContext, top_circle_top_margin2);
            drawInfoDetail(canvas, top_x, icon_y, text_y, mOpt1, 1);
            mOptLeft_left = (int)top_x;
            mOptLeft_top = (int)icon_y;
        } else if (mInfoNum == 2) {
            float left_x;
            float icon_y;
            float text_y;
            left_x = dp2px(mContext, left_circle_left_margin);
            icon_y = dp2px(mContext, left_circle_top_margin1);
            text_y = dp2px(mContext, left_circle_top_margin2);
            drawInfoDetail(canvas, left_x, icon_y, text_y, mOpt1, 1);
            mOptLeft_left = (int)left_x;
            mOptLeft_top = (int)icon_y;

            // The right slot mirrors the left one by the same margin from the right edge and
            // shares its baselines.
            float right_x = canvas.getWidth() - dp2px(mContext, left_circle_left_margin);
            drawInfoDetail(canvas, right_x, icon_y, text_y, mOpt2, 2);
            mOptRight_left = (int)right_x;
            mOptRight_top = (int)icon_y;
        } else if (mInfoNum == 3) {
            float left_x;
            float icon_y;
            float text_y;
            left_x = dp2px(mContext, left_circle_left_margin);
            icon_y = dp2px(mContext, left_circle_top_margin1);
            text_y = dp2px(mContext, left_circle_top_margin2);
            drawInfoDetail(canvas, left_x, icon_y, text_y, mOpt1, 1);
            mOptLeft_left = (int)left_x;
            mOptLeft_top = (int)icon_y;

            float right_x = canvas.getWidth() - dp2px(mContext, left_circle_left_margin);
            drawInfoDetail(canvas, right_x, icon_y, text_y, mOpt2, 2);
            mOptRight_left = (int)right_x;
            mOptRight_top = (int)icon_y;

            float top_x = canvas.getWidth() / 2;
            float micon_y = dp2px(mContext, top_circle_top_margin1);
            float mtext_y = dp2px(mContext, top_circle_top_margin2);
            drawInfoDetail(canvas, top_x, micon_y, mtext_y, mOpt3, 3);
            mOptTop_left = (int)top_x;
            mOptTop_top = (int)micon_y;
        }
    }

    /**
     * Draws one slot centred on icon_x, with the icon at icon_y and the value at text_y. j is the
     * slot number starting at 1, and j - 1 indexes mDrawingInfoArrayList and the widget helpers.
     */
    private void drawInfoDetail(Canvas canvas, float icon_x, float icon_y, float text_y, String option, int j) {
        if (mAmbient) {
            mIconPaint.setColor(Color.WHITE);
            mTextPaint.setColor(Color.WHITE);
        } else {
            mIconPaint.setColor(Color.BLACK);
            mTextPaint.setColor(Color.BLACK);
        }
        String icon = getIconFromOption(option);
        String text = getValueFromOption(option);

        // The two named options are checked before the complication path, so they draw their own
        // way even when getIsSupportWear20Feature() is true.
        if ("Second time zone".equals(option)) {
            canvas.drawText(icon, icon_x, icon_y, mTextPaint);
            Rect textBound = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), textBound);
            // The text is shifted left so that text plus a 9dp gap is centred on icon_x, and the
            // AM/PM glyph goes in that gap. With a text width of 40 and a gap of 9, text_x =
            // icon_x - 24 + 20 = icon_x - 4, and AmPmIcon_x = text_x + 20 + 4 = icon_x + 20.
            float text_x = icon_x - (textBound.width() + dp2px(mContext,9)) / 2 +  textBound.width() /2;
            canvas.drawText(text, text_x, text_y, mTextPaint);
            float AmPmIcon_x = text_x + textBound.width() / 2 + dp2px(mContext,9) / 2;
            canvas.drawText(TimeUtils.getAmPmForSpecTimeZoneIcon(mContext,mTimeZoneStr),
                    AmPmIcon_x, text_y, mIconPaint);
        } else if ("air_pollution".equals(option)) {
            canvas.drawText(icon, icon_x, icon_y, mIconPaint);
            // When a value is shown, the bitmap and the centred text are laid out as one row
            // centred on icon_x. The bitmap starts at icon_x minus half of (text width + bitmap
            // width), and the text centre then falls half a text width past the bitmap's right
            // edge. For "-/-", only the text is drawn, at icon_x.
            if (!text.equals("-/-")) {
                Rect textBound = new Rect();
                mTextPaint.getTextBounds(text, 0, text.length(), textBound);
                int width = textBound.width();
                float bitmap_left = icon_x - (width + (mAmbient ? mAmPmIcon.getWidth() : mPmIcon.getWidth())) / 2;
                Bitmap pic = mAmbient ? mAmPmIcon : mPmIcon;
                int pic_top = dp2px(mContext,13.5f);
                canvas.drawBitmap(pic, bitmap_left, text_y - (pic.getWidth() + pic_top) / 2, null);
                icon_x = bitmap_left + pic.getWidth() + textBound.width() / 2;
            }
            canvas.drawText(text, icon_x, text_y, mTextPaint);
        } else if (getIsSupportWear20Feature()) {
            ComplicationData mComplicationData;
            Bitmap bitmap;
            if (mDrawingInfoArrayList.size() > j - 1) {
                if ((mComplicationData = getComplicationData().get(mDrawingInfoArrayList.get(j - 1).getComplicationId())) != null) {
                    if (getIsASUSWidget(j - 1)) {
                        canvas.drawText(getAsusIconString(j - 1), icon_x, icon_y, mIconPaint);
                        canvas.drawText(getAsusInfoString(j - 1), icon_x, text_y, mTextPaint);
                    } else {
                        bitmap = getNonAsusBitmap(j - 1);
                        // Subtracting 30dp, half of CIRCLE_WIDTH, centres a CIRCLE_WIDTH-square
                        // bitmap on the slot point.
                        canvas.drawBitmap(bitmap, icon_x - dp2px(mContext, 30), icon_y - dp2px(mContext, 30), null);
                    }
                }
            }
        } else {
            canvas.drawText(icon, icon_x, icon_y, mIconPaint);
            canvas.drawText(text, icon_x, text_y, mTextPaint);
        }
    }

    /**
     * In screenshot mode the slots are skipped and the stored slot positions keep their earlier
     * values. The date is drawn first, so the hands paint over it.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawDate(canvas);
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }

        float canvas_Center_hight = canvas.getHeight() / 2f;
        float canvas_Center_width = canvas.getWidth() / 2f;
        float mMinute = TimeUtils.getMinRot();
        float mHour = TimeUtils.getHrRot();
        float mSeconds = TimeUtils.getSecRot();
        // All three shadows are drawn with a 3dp offset before any hand, so no shadow covers a
        // hand. The hands then stack in the order hour, minute, second, with the second hand on
        // top.
        drawPointerShadow(canvas,
                mSecondShadowBitmap,
                mSeconds,
                canvas_Center_width,
                canvas_Center_hight,
                dp2px(mContext,3),
                null);
        drawPointerShadow(canvas,
                mHourShadowBitmap,
                mHour,
                canvas_Center_width,
                canvas_Center_hight,
                dp2px(mContext,3),
                null);
        drawPointerShadow(canvas,
                mMinuteShadowBitmap,
                mMinute,
                canvas_Center_width,
                canvas_Center_hight,
                dp2px(mContext,3),
                null);
        drawPointer(canvas,
                mInteractiveHourPointerBitmap,
                mHour,
                canvas_Center_width,
                canvas_Center_hight);
        drawPointer(canvas,
                mInteractiveMinutePointerBitmap,
                mMinute,
                canvas_Center_width,
                canvas_Center_hight);
        drawPointer(canvas,
                mInteractiveSecondPointerBitmap,
                mSeconds,
                canvas_Center_width,
                canvas_Center_hight);
    }

    /**
     * The base class draws first, then the full background bitmap at the origin, then the date,
     * slots and hands over it.
     */
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Ambient mode has no second hand and no shadows. Slots are drawn here regardless of
     * screenshot mode.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawDate(canvas);
        drawInfo(canvas);
        float canvas_Center_width = canvas.getWidth() / 2f;
        float canvas_Center_hight = canvas.getHeight() / 2f;
        drawPointer(canvas,
                mAmHourPointerBitmap,
                TimeUtils.getHrRot(),
                canvas_Center_width,
                canvas_Center_hight);
        drawPointer(canvas,
                mAmMinutePointerBitmap,
                TimeUtils.getMinRot(),
                canvas_Center_width,
                canvas_Center_hight);
    }

    public void drawAmPeekView(Canvas canvas, int left_space, int right_space, int complicationId) {

    }

    public void drawPeekView(Canvas canvas, int left_space, int right_space, int complicationId) {
    }

    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off while in ambient mode and back
        // on when leaving it. Other screens keep whatever anti-aliasing the paints already have.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mMonthPaint.setAntiAlias(antiAlias);
            mDayPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
    }

    /**
     * Returns 1000 when TimeUtils.getIsTick() is true, and 100 otherwise, a value ten times
     * smaller.
     */
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    /**
     * Releases every bitmap this module uses, including mPmIcon and mAmPmIcon from the base class,
     * and nulls the paints. A later drawDate or drawInfoDetail would fail on the null paints until
     * init runs again.
     */
    public void unInit() {
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mHourShadowBitmap);
        recycleBmp(mMinuteShadowBitmap);
        recycleBmp(mSecondShadowBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        if (mDayPaint != null) {
            mDayPaint = null;
        }
        if (mMonthPaint != null) {
            mMonthPaint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> array = new ArrayList<ItemRectInfo>();
        // The date tap area is CIRCLE_WIDTH wide, centred on the background bitmap's width, and
        // sits at 131dp from the top with a 41dp extent. The background must still be loaded when
        // this runs.
        int mWidth = dp2px(mContext, CIRCLE_WIDTH);
        array.add(createDateItemRectInfo((mBackgroundBitmap.getWidth() / 2) - (mWidth / 2), dp2px(mContext, 131),  mWidth, dp2px(mContext, 41)));//date

        // Builds one rectangle per slot from the positions recorded by the last drawInfo. With
        // complication support it attaches each slot's tap action, and otherwise it attaches the
        // option string so the item type can be derived.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                array.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                array.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                array.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                array.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                array.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                array.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                array.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return array;
    }

    /**
     * Finds the complication data through the provider key at position option_num - 1. It returns
     * null when no data is stored for that key, so the rectangle then has no tap action.
     */
    private PendingIntent getInfoAction(int option_num) {
        ComplicationData mComplicationData = getComplicationData().get(getProviderInfo().keyAt(option_num - 1));
        return(mComplicationData == null ? null : mComplicationData.getTapAction());
    }

    /**
     * Gives the complication renderer one inner list per mode, with one paint per slot as counted
     * by ConstValue.getTotalSlotNumber(mId). Interactive paints are near-black and ambient paints
     * are white. It also sets a vertical icon-over-text layout and a square bitmap of mInfoWidth.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> listPaint = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> arrayPaint = new ArrayList<Paint>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint p = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 18, Color.parseColor("#000110"), Paint.Align.CENTER);
            // A SRC_IN color filter keeps the source alpha but replaces its color, so any icon
            // bitmap drawn with this paint is tinted to the paint's own color.
            p.setColorFilter(new PorterDuffColorFilter(p.getColor(), PorterDuff.Mode.SRC_IN));
            arrayPaint.add(p);
        }

        listPaint.add(arrayPaint);
        mNonAsusWidgetUIInfo.setPaintList(listPaint);

        ArrayList<ArrayList<Paint>> listAmbienPaint = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> arrayAmbientPaint = new ArrayList<Paint>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint p = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 18, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            p.setColorFilter(new PorterDuffColorFilter(p.getColor(), PorterDuff.Mode.SRC_IN));
            arrayAmbientPaint.add(p);
        }
        listAmbienPaint.add(arrayAmbientPaint);
        mNonAsusWidgetUIInfo.setAmbientPaintList(listAmbienPaint);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        // Icons are drawn at 18dp when a text line follows them and at 38dp when the icon is shown
        // alone, with a 4dp gap between icon and text.
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext,INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext,18));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext,38));
    }
}

/*
 * Draws an analog watch face module. init loads the background, hand and hand-shadow bitmaps for
 * interactive and ambient modes, builds the paints and sets up the complication slots. Each frame
 * paints the background, up to three info slots and then the rotated hands. drawInfo stores each
 * slot's anchor in the mOpt fields as it draws, and getItemsInfo turns those anchors into tap
 * rectangles, so hit areas follow the last drawn frame. unInit recycles the bitmaps and drops the
 * paints, so init must run again before any further drawing.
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

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Azure extends WatchFaceModuleBase {
    private static final String TAG = "Azure";
    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;
    private Bitmap mSecondShadowBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;

    private Paint mDayPaint;
    private Paint mMonthPaint;
    private Paint mIconPaint;
    private Paint mTextPaint;
    /**
     * Side length in pixels of the square complication bitmap, and the width of every tap
     * rectangle in Wear 2.0 mode; init sets it from CIRCLE_WIDTH.
     */
    private int mInfoWidth;
    /**
     * Anchor of slot 1: the horizontal centre and the icon baseline. drawInfo writes it and
     * getItemsInfo reads it, and it stays 0 until a draw has placed the slot. drawInfo puts slot 1
     * near the right edge.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    /**
     * Anchor of slot 2, which drawInfo measures in from the left edge.
     */
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    /**
     * Anchor of slot 3, placed near the right edge and 22 dp down from the top.
     */
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    private static final int Month_size = 18;
    private static final int Day_size = 18;
    private static final int Icon_size = 18;
    private static final int Text_size = 18;
    /**
     * Converted once in init into mInfoWidth; it is not used directly anywhere else.
     */
    private static final int CIRCLE_WIDTH = 50;

    private static final int left_margin = 6;
    private static final int top_margin = 4;
    /**
     * Offset of the value-text baseline above the reference edge. The icon baseline at 21.5 dp
     * sits 17.5 dp above it, the same icon-to-text gap that slot 3 adds explicitly.
     */
    private static final int INFO_DATA_MARGIN_TOP = top_margin;
    private static final int info_mid_margin = 4;

    @Override
    public void init(boolean inAmbientMode, String fontType) {
        // Every bitmap loads here exactly once; the refresh hooks below are empty, so none of them
        // is rebuilt later.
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

        // All four paints are white and centre-aligned, so each x passed to drawText is the
        // horizontal centre of the string, not its left edge.
        mDayPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL), Day_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mMonthPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL), Month_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL), Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        // The paints must exist before super.init. mInfoWidth and initComplication come last
        // because initComplication reads mInfoWidth for the bitmap size.
        super.init(inAmbientMode, fontType);
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> drawingPaintList = new ArrayList<>();
        ArrayList<Paint> paintList = new ArrayList<>();
        // One paint per slot, with the count taken from ConstValue for this module id.
        for (int slot = 0; slot < ConstValue.getTotalSlotNumber(mId); slot++) {
            Paint textPaint =
                    newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            // SRC_IN with the paint's own colour tints anything drawn through this paint solid
            // white while keeping its alpha shape.
            textPaint.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paintList.add(textPaint);
        }
        // Only a single inner list is added, holding every per-slot paint.
        drawingPaintList.add(paintList);
        mNonAsusWidgetUIInfo.setPaintList(drawingPaintList);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_MIXED);
        // Three identical inner lists, each with two vertical entries followed by one
        // inverted-vertical entry, under an overall mixed alignment.
        ArrayList<ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING>> alignmentArrayLists
                = new ArrayList<>();
        ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING> alignments = new ArrayList<>();
        alignments.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        alignments.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        alignments.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL_INVERT);
        alignmentArrayLists.add(alignments);
        alignments = new ArrayList<>();
        alignments.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        alignments.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        alignments.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL_INVERT);
        alignmentArrayLists.add(alignments);
        alignments = new ArrayList<>();
        alignments.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        alignments.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        alignments.add(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL_INVERT);
        alignmentArrayLists.add(alignments);
        mNonAsusWidgetUIInfo.setAlignmentArrayList(alignmentArrayLists);
        // The complication bitmap is square, mInfoWidth on each side.
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, info_mid_margin));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        // An icon shown alone targets 38 dp, larger than the 18 dp icon used next to text.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
    }

    /**
     * No bitmaps depend on the date, colour or background setting, so these hooks do nothing.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void refreshBitmaps() {
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The background is drawn after super.drawInteractiveView, so it covers whatever the base
        // class drew; info and hands then go on top.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    /**
     * The peek views draw nothing in this module.
     */
    @Override
    public void drawPeekView(Canvas canvas, int wearWidth, int wearHeight, int mid) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int wearWidth, int wearHeight, int mid) {
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // The ambient frame draws info slots and only the hour and minute hands: no second hand
        // and no shadows.
        drawInfo(canvas);

        //draw pointer
        float middleX = canvas.getWidth() / 2.0f;
        float middleY = canvas.getHeight() / 2.0f;
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), middleX, middleY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), middleX, middleY);
    }

    /**
     * The fixed ambient background goes first, then the shared no-background ambient drawing.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        //draw background
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);

        //draw information
        drawAmbientViewNoBg(canvas);
    }

    private void drawInfo(Canvas canvas) {
        // Slot 1 is centred half its measured width in from the right edge. For example, with a
        // 400 px background, a 12 px margin and a 60 px info width: 400 - 12 - 30 = 358. The icon
        // baseline sits 21.5 dp and the text baseline 4 dp up from the background width. Each
        // mInfoNum branch repeats the earlier slots and adds one more. Any other value draws
        // nothing and leaves the anchors unchanged.
        if (mInfoNum == 1) {
            float iconLeft = mBackgroundBitmap.getWidth() - dp2px(mContext, left_margin) - getVerInfoWidth(mOpt1, mTextPaint, Text_size) / 2.0f;
            float iconTop = mBackgroundBitmap.getWidth() - dp2px(mContext, 21.5f);
            float textTop = mBackgroundBitmap.getWidth() - dp2px(mContext, INFO_DATA_MARGIN_TOP);
            drawInfoDetail(canvas, iconLeft, iconTop, textTop, mOpt1, 0);
            mOptLeft_left = (int) iconLeft;
            mOptLeft_top = (int) iconTop;
        } else if (mInfoNum == 2) {
            float iconLeft = mBackgroundBitmap.getWidth() - dp2px(mContext, left_margin) - getVerInfoWidth(mOpt1, mTextPaint, Text_size) / 2.0f;
            float iconTop = mBackgroundBitmap.getWidth() - dp2px(mContext, 21.5f);
            float textTop = mBackgroundBitmap.getWidth() - dp2px(mContext, INFO_DATA_MARGIN_TOP);
            drawInfoDetail(canvas, iconLeft, iconTop, textTop, mOpt1, 0);
            mOptLeft_left = (int) iconLeft;
            mOptLeft_top = (int) iconTop;

            // Slot 2 mirrors slot 1: the margin plus half its own width, measured from the left.
            // It reuses slot 1's baselines, so both slots share a row.
            iconLeft = dp2px(mContext, left_margin) + getVerInfoWidth(mOpt2, mTextPaint, Text_size) / 2.0f;
            drawInfoDetail(canvas, iconLeft, iconTop, textTop, mOpt2, 1);
            mOptRight_left = (int) iconLeft;
            mOptRight_top = (int) iconTop;
        } else if (mInfoNum == 3) {
            float iconLeft = mBackgroundBitmap.getWidth() - dp2px(mContext, left_margin) - getVerInfoWidth(mOpt1, mTextPaint, Text_size) / 2.0f;
            float iconTop = mBackgroundBitmap.getWidth() - dp2px(mContext, 21.5f);
            float textTop = mBackgroundBitmap.getWidth() - dp2px(mContext, INFO_DATA_MARGIN_TOP);
            drawInfoDetail(canvas, iconLeft, iconTop, textTop, mOpt1, 0);
            mOptLeft_left = (int) iconLeft;
            mOptLeft_top = (int) iconTop;

            iconLeft = dp2px(mContext, left_margin) + getVerInfoWidth(mOpt2, mTextPaint, Text_size) / 2.0f;
            drawInfoDetail(canvas, iconLeft, iconTop, textTop, mOpt2, 1);
            mOptRight_left = (int) iconLeft;
            mOptRight_top = (int) iconTop;

            iconLeft = mBackgroundBitmap.getWidth() - dp2px(mContext, left_margin) - getVerInfoWidth(mOpt3, mTextPaint, Text_size) / 2.0f;
            // Slot 3 has its own baselines, with text 17.5 dp below the icon, which is the same
            // gap the lower slots use.
            iconTop = dp2px(mContext, 22);
            textTop = iconTop + dp2px(mContext, 17.5f);
            drawInfoDetail(canvas, iconLeft, iconTop, textTop, mOpt3, 2);
            mOptTop_left = (int) iconLeft;
            mOptTop_top = (int) iconTop;
        }
    }

    /**
     * Chooses the drawing by option: a second time zone, air pollution, or otherwise a
     * complication or legacy icon-plus-value pair. All are positioned from the slot's centre x and
     * two baselines.
     */
    private void drawInfoDetail(Canvas canvas, float iconLeft, float iconTop, float textTop, String option, int drawingInfoListIndex) {
        String icon = getIconFromOption(option);
        String text = getValueFromOption(option);
        if ("Second time zone".equals(option)) {
            canvas.drawText(icon, iconLeft, iconTop, mTextPaint);
            Rect textBounds = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Shifts the centred time left by about half of a 9 dp gap. Its right edge is then at
            // timeLeft + w/2, and the AM/PM mark is centred half a gap beyond that edge.
            float timeLeft = iconLeft - (textBounds.width() + dp2px(mContext, 9)) / 2 + (textBounds.width() / 2);
            canvas.drawText(text, timeLeft, textTop, mTextPaint);
            float amPmLeft = timeLeft + (textBounds.width() / 2) + dp2px(mContext, 9) / 2;
            canvas.drawText(TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr), amPmLeft, textTop, mIconPaint);
        } else if ("air_pollution".equals(option)) {
            canvas.drawText(icon, iconLeft, iconTop, mIconPaint);
            // When a value is present, the icon bitmap and the text are centred as one group. For
            // example, at centre 200 with 40 px of text and a 20 px icon: the group starts at 200
            // - 30 = 170, the bitmap covers 170–190, and the text centre moves to 190 + 20 = 210,
            // spanning 190–230.
            if (!text.equals("-/-")) {
                Rect bounds = new Rect();
                mTextPaint.getTextBounds(text, 0, text.length(), bounds);
                iconLeft = iconLeft - (bounds.width() + (mAmbient ? mAmPmIcon.getWidth() : mPmIcon.getWidth())) / 2;
                // The ambient or interactive variant is chosen by mAmbient. The bitmap's width
                // also sets its vertical offset from the text baseline.
                canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, iconLeft, textTop - (dp2px(mContext, 13.5f) + (mAmbient ? (mAmPmIcon.getWidth()) : mPmIcon.getWidth())) / 2, null);
                iconLeft = iconLeft + (mAmbient ? (mAmPmIcon.getWidth()) : mPmIcon.getWidth()) + bounds.width() / 2;
            }
            canvas.drawText(text, iconLeft, textTop, mTextPaint);
        } else {
            // With the Wear 2.0 feature, the slot draws only if mDrawingInfoArrayList has an entry
            // at this index and the complication data holds a value for its id; otherwise the slot
            // stays blank.
            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > drawingInfoListIndex
                        && getComplicationData().get(mDrawingInfoArrayList.get(drawingInfoListIndex).getComplicationId()) != null) {
                    // One kind of widget is drawn as an icon glyph plus an info string. Any other
                    // kind is drawn as the prepared complication bitmap.
                    if (getIsASUSWidget(drawingInfoListIndex)) {
                        canvas.drawText(getAsusIconString(drawingInfoListIndex), iconLeft, iconTop, mIconPaint);
                        canvas.drawText(getAsusInfoString(drawingInfoListIndex), iconLeft, textTop, mTextPaint);
                    } else {
                        int iconBitmapOffsetX = 0, iconBitmapOffsetY = 0;
                        // Per-slot dp offsets move the bitmap from the text anchor to its top-left
                        // corner. Indices other than 0–2 keep a zero offset.
                        if (drawingInfoListIndex == 0) {
                            iconBitmapOffsetX = -32;
                            iconBitmapOffsetY = -25;
                        } else if (drawingInfoListIndex == 1) {
                            iconBitmapOffsetX = -16;
                            iconBitmapOffsetY = -25;
                        } else if (drawingInfoListIndex == 2) {
                            iconBitmapOffsetX = -39;
                            iconBitmapOffsetY = -25;
                        }
                        canvas.drawBitmap(getNonAsusBitmap(drawingInfoListIndex), iconLeft + dp2px(mContext, iconBitmapOffsetX), iconTop + dp2px(mContext, iconBitmapOffsetY), null);
                    }
                }
            } else {
                // Without the Wear 2.0 feature, the icon glyph and value text come straight from
                // the option string.
                canvas.drawText(icon, iconLeft, iconTop, mIconPaint);
                canvas.drawText(text, iconLeft, textTop, mTextPaint);
            }
        }
    }

    /**
     * The tap rectangle is centred on the anchor's x and spans 18 dp above to 22 dp below the icon
     * baseline. For example, anchor x 358 with a measured width of 60 gives left 328 and right
     * 388.
     */
    private ItemRectInfo createItemRectInfo(int optLeft, int optTop, String option) {
        float width = getVerInfoWidth(option, mTextPaint, Text_size);
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect((int) (optLeft - width / 2),
                optTop - dp2px(mContext, 18),
                (int) (optLeft + width / 2),
                optTop + dp2px(mContext, 22));
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Same vertical extent, but the width is fixed at mInfoWidth. The type is UNKNOWN and the tap
     * comes from the complication's action.
     */
    private ItemRectInfo createItemRectInfo(int optLeft, int optTop, PendingIntent tapAction) {
        float width = mInfoWidth;
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect((int) (optLeft - width / 2),
                optTop - dp2px(mContext, 18),
                (int) (optLeft + width / 2),
                optTop + dp2px(mContext, 22));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // One rectangle per visible slot, in slot order, built from the anchors of the last
        // drawInfo call. An mInfoNum outside 1–3 returns an empty list.
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                itemsInfo.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemsInfo.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return itemsInfo;
    }

    private void drawInterNoBg(Canvas canvas) {
        // In screenshot mode the slots are skipped, and the anchors keep the values from the
        // previous info draw.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
        float middleX = canvas.getWidth() / 2.0f;
        float middleY = canvas.getHeight() / 2.0f;
        // Each angle is read once, so a shadow and its hand share the exact same rotation within a
        // frame.
        float rotMin = TimeUtils.getMinRot();
        float rotHour = TimeUtils.getHrRot();
        float rotSec = TimeUtils.getSecRot();

        //draw pointer shadow
        drawPointerShadow(canvas, mSecondShadowBitmap, rotSec, middleX, middleY, dp2px(mContext, 3), null);
        // All shadows, drawn with a 3 dp shift, go down before any hand so that no hand is covered
        // by a shadow.
        drawPointerShadow(canvas, mHourShadowBitmap, rotHour, middleX, middleY, dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mMinuteShadowBitmap, rotMin, middleX, middleY, dp2px(mContext, 3), null);

        //draw pointer
        drawPointer(canvas, mInteractiveHourPointerBitmap, rotHour, middleX, middleY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, rotMin, middleX, middleY);
        // The second hand is drawn last, so it lies above the hour and minute hands.
        drawPointer(canvas, mInteractiveSecondPointerBitmap, rotSec, middleX, middleY);
    }

    // infoNumber is 1-based
    private PendingIntent getInfoAction(int infoNumber) {
        // infoNumber 1 maps to keyAt(0). A key with no complication data entry has no tap action.
        return getSlotTapAction(infoNumber - 1);
    }

    @Override
    public void onAmbientTimeTick() {
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);

        // Only on low-bit ambient screens is anti-aliasing turned off on entering ambient mode and
        // back on when leaving it; otherwise the paints are left alone.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mMonthPaint.setAntiAlias(antiAlias);
            mDayPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils reports tick mode and 100 otherwise, so the non-tick mode
        // refreshes ten times as often.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void unInit() {
        // Releases every bitmap init loaded.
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
        // Also releases the two pollution icons used in drawInfoDetail, which this class reads but
        // does not load.
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // Dropping the paints means any draw after unInit needs init first.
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

}

/*
 * Draws an analog watch face module whose hour hand blinks between two bitmaps, with info slots
 * along the top and bottom edges and a date block. A Handler toggles the shared mShowOpenEye flag
 * on clock-aligned timers, and the interactive draw reads it to choose the hour-hand bitmap. The
 * timers run only while the face is visible and not ambient. init must run before any draw, since
 * it loads the bitmaps and paints that the draw paths use; unInit stops the timer and releases
 * them. getItemsInfo builds tap areas for the slots and the date with the same margins that
 * drawInteractiveInfo uses to place them.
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
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Module for the base watch face manager. Up to three info slots are placed by mInfoNum and
 * described by mOpt1..mOpt3, which come from the base class.
 */
public class TheFace extends WatchFaceModuleBase {
    private static final String TAG = "TheFace";

    /**
     * Blink timing in milliseconds: the hour hand shows its closed-eye bitmap for at most 250 ms,
     * and its open-eye bitmap until the next 5-second clock boundary.
     */
    private static final int CLOSE_EYE_DURATION = 250;
    private static final int OPEN_EYE_DURATION = 5000;
    private static final int MSG_UPDATE_EYE = 1;
    /**
     * Bitmap size in pixels given to the complication renderer in initComplication. It is passed
     * without dp conversion, unlike the other sizes there.
     */
    private static final int CIRCLE_WIDTH = 100;
    private static final int CIRCLE_HEIGHT = 35;
    private static final int TEXT_INFO_ICON_SIZE = 19;
    private static final int INFO_DATA_MARGIN_TOP = 1;

    private Bitmap mBackgroundBitmap, mHour1Bitmap, mHour2Bitmap, mMinuteBitmap, mSecondBitmap, mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap, mAmMinutePointerBitmap;
    private Paint mDatePaint, mMonthPaint, mIconPaint, mInfoPaint;

    /**
     * Date block origin in dp, also used as the top-left corner of the calendar tap area.
     */
    private static final int date_left_margin = 164, date_top_margin = 78;

    private static final int date_size = 23;
    private static final int month_size = 13;

    /**
     * Slot layout in dp: side inset 7, icon-to-text gap 3, top row at 7, bottom slot at 184.
     */
    private static final int info_left_margin = 7, info_mid_margin = 3, info1_top_margin = 7;
    private static final int info2_top_margin = 184;
    private static final int Text_size = 19;
    private static final int Icon_size = 19;
    private static final int date_mid_margin = 7;

    /**
     * Shared between the Handler callback and drawTimePointer. True selects mHour1Bitmap and false
     * selects mHour2Bitmap.
     */
    private static boolean mShowOpenEye = true;

    /**
     * Posts to the Looper of the thread that constructs this module, so the toggles run on that
     * thread.
     */
    private final Handler mUpdateEyeHandler = new Handler(new MyHandlerCallback());

    @Override
    public int getFreshTime() {
        // Value handed to the base class; this module does not read it itself.
        return 100;
    }

    @Override
    public void init(boolean isFirstInit, String watch_face_id) {

        // The regular and ambient variants are loaded separately, so each mode draws its own
        // background and hands.
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");

        mHour1Bitmap = readBitMap("asus_watch_Pointer_hour_1");
        mHour2Bitmap = readBitMap("asus_watch_Pointer_hour_2");
        mMinuteBitmap = readBitMap("asus_watch_Pointer_minute");
        mSecondBitmap = readBitMap("asus_watch_Pointer_second");

        mAmHourPointerBitmap = readBitMap("asus_watch_Pointer_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute_am");

        // The icon paint uses a glyph typeface, so slot icons are drawn as characters of that
        // font. All four paints start white and left-aligned.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getDuncanIconTypeface(), Icon_size, Color.WHITE,
                Paint.Align.LEFT);
        mInfoPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, Color.WHITE, Paint.Align.LEFT);
        mDatePaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), date_size, Color.WHITE, Paint.Align.LEFT);
        mMonthPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), month_size, Color.WHITE, Paint.Align.LEFT);

        // The blink timer starts here as well as on visibility and mode changes, so the hour hand
        // blinks from the first interactive frame.
        startBlinkAnim();
        super.init(isFirstInit, watch_face_id);
        initComplication();
    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void unInit() {
        // Clears every pending blink message so the callback cannot flip the flag after teardown.
        mUpdateEyeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mMinuteBitmap);
        recycleBmp(mHour1Bitmap);
        recycleBmp(mHour2Bitmap);
        recycleBmp(mSecondBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        mIconPaint = null;
        mInfoPaint = null;
        mDatePaint = null;
        mMonthPaint = null;
    }

    @Override
    public void onAmbientTimeTick() {
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient background is drawn first, then the content is drawn over it by the method
        // without a background.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        float centerX = canvas.getWidth() / 2.0F;
        float centerY = canvas.getHeight() / 2.0F;

        // Info slots are drawn before the hands so the hands appear over them. No second hand is
        // drawn in ambient mode.
        drawInteractiveInfo(canvas);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);

        drawDate(canvas);

    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base drawing runs first, and the full-size background bitmap then covers whatever it
        // drew at the canvas origin.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawTimePointer(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int gravity) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int gravity) {

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d("TheFace", "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is turned off while ambient and back on when
        // leaving it. Paints that are not in this list keep their setting.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
            mInfoPaint.setAntiAlias(!inAmbientMode);
            mDatePaint.setAntiAlias(!inAmbientMode);
            mMonthPaint.setAntiAlias(!inAmbientMode);
        }
        // Ambient drawing uses fixed ambient hands with no blink, so the timer is stopped there
        // and restarted with the eye open on return.
        if (!mAmbient) { // restart timer again
            startBlinkAnim();
        } else {
            mUpdateEyeHandler.removeMessages(MSG_UPDATE_EYE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d("TheFace", "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // Same rule as the mode change: blinking runs only while the face is visible.
        if (visible) {
            startBlinkAnim(); // start timer again
        } else {
            mUpdateEyeHandler.removeMessages(MSG_UPDATE_EYE);
        }
    }

    /**
     * Resets to the open eye and schedules the first close at the next multiple of 5000 ms of
     * wall-clock time. Example: with now % 5000 = 2300 the delay is 2700 ms. Removing pending
     * messages first keeps a single timer running when this is called again.
     */
    private void startBlinkAnim() {
        mShowOpenEye = true;
        long now = System.currentTimeMillis();
        long delayTime = OPEN_EYE_DURATION - now % OPEN_EYE_DURATION;
        mUpdateEyeHandler.removeMessages(MSG_UPDATE_EYE);
        mUpdateEyeHandler.sendEmptyMessageDelayed(MSG_UPDATE_EYE, delayTime);
    }

    /**
     * Each message flips the eye and reschedules itself, so once started the cycle runs until the
     * messages are removed. Returning true marks every message as handled.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            long delay = 0;
            long now;
            switch (msg.what) {
            case MSG_UPDATE_EYE:
                mShowOpenEye = !mShowOpenEye;
                now = System.currentTimeMillis();
                // After opening, the next close lands on the next 5000 ms boundary. After closing,
                // the reopen lands on the next 250 ms boundary. Example: a close at now % 250 = 0
                // gives a 250 ms blink, while a close at now % 250 = 100 reopens after 150 ms.
                if (mShowOpenEye) {
                    delay = OPEN_EYE_DURATION - now % OPEN_EYE_DURATION;
                } else {
                    delay = CLOSE_EYE_DURATION - now % CLOSE_EYE_DURATION;
                }
                mUpdateEyeHandler.removeMessages(MSG_UPDATE_EYE);
                mUpdateEyeHandler.sendEmptyMessageDelayed(MSG_UPDATE_EYE, delay);
                break;
            default:
                break;
            }
            return true;
        }

    };

    /**
     * Builds the hit rectangle, truncating each float edge to int. Example: with true, and where 5
     * dp is 5 px, the edges 7, 7, 50, 26 become 2, 7, 55, 31.
     */
    private ItemRectInfo getItemRect(float left, float top, float right, float bottom, boolean isAddAreaLeftAndRight) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // As in TheFace_c: the added area is 5 dp left, right and bottom, not the top.
        if (isAddAreaLeftAndRight) {
            itemRectInfo.rect = new Rect((int) left - dp2px(mContext, 5), (int) top,
                    (int) right + dp2px(mContext, 5), (int) bottom + dp2px(mContext, 5));
        } else {
            itemRectInfo.rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        }
        return itemRectInfo;
    }

    /**
     * Variant for options without complication data: the item type is derived from the option
     * title.
     */
    private ItemRectInfo createItemRectInfo(float left, float top, float right, float bottom, String itemTitle, boolean isAddAreaLeftAndRight) {
        ItemRectInfo itemRectInfo = getItemRect(left, top, right, bottom, isAddAreaLeftAndRight);
        itemRectInfo.type = ItemRectInfo.option2ItemType(itemTitle);
        return itemRectInfo;
    }

    /**
     * Variant for complication slots: the type stays UNKNOWN and the tap action is carried
     * instead. That action can be null when the slot has no data.
     */
    private ItemRectInfo createItemRectInfo(float left, float top, float right, float bottom, PendingIntent tapAction, boolean isAddAreaLeftAndRight) {
        ItemRectInfo itemRectInfo = getItemRect(left, top, right, bottom, isAddAreaLeftAndRight);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Returns null when the slot has no complication data.
     */
    private PendingIntent getInfoAction(int index) {
        // index is 1-based, provider keys are looked up 0-based
        int complicationId = getProviderInfo().keyAt(index - 1);
        ComplicationData data = getComplicationData().get(complicationId);
        return data == null ? null : data.getTapAction();
    }

    /**
     * Mirrors the layout of drawInteractiveInfo. With two or three slots, slot 1 sits top-left and
     * slot 2 top-right. Slot 3 sits at the right edge at 184 dp. A single slot goes top-right.
     * Right-aligned slots are measured from the background bitmap width, while the drawing side
     * uses the canvas width. Each box is the measured info width by Text_size dp high. With any
     * other mInfoNum, only the calendar area is returned.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> arrayList = new ArrayList<ItemRectInfo>();
        float left, top;

        if (mInfoNum == 2) {
            left = dp2px(mContext, info_left_margin);// Opt1Bound.left
            top = dp2px(mContext, info1_top_margin);// Opt1Bound.top

            // With the newer wear feature a tap runs the complication's own action. Otherwise the
            // tap is classified by the option title.
            if (this.getIsSupportWear20Feature()) {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt1), top + dp2px(mContext, Text_size), getInfoAction(1), true));
            } else {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt1), top + dp2px(mContext, Text_size), mOpt1, true));
            }

            // Right-aligns slot 2: its right edge ends info_left_margin dp from the bitmap's right
            // edge.
            left = mBackgroundBitmap.getWidth() - dp2px(mContext, info_left_margin)
                    - getInfoWidth(mOpt2);
            top = dp2px(mContext, info1_top_margin);// Opt2Bound.top
            if (this.getIsSupportWear20Feature()) {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt2), top + dp2px(mContext, Text_size), getInfoAction(2), true));
            } else {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt2), top + dp2px(mContext, Text_size), mOpt2, true));
            }
        } else if (mInfoNum == 3) {
            left = dp2px(mContext, info_left_margin);// Opt1Bound.left
            top = dp2px(mContext, info1_top_margin);// Opt1Bound.top
            if (this.getIsSupportWear20Feature()) {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt1), top + dp2px(mContext, Text_size), getInfoAction(1), true));
            } else {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt1), top + dp2px(mContext, Text_size), mOpt1, true));
            }

            left = mBackgroundBitmap.getWidth() - dp2px(mContext, info_left_margin)
                    - getInfoWidth(mOpt2);
            top = dp2px(mContext, info1_top_margin); // Opt2Bound.top
            if (this.getIsSupportWear20Feature()) {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt2), top + dp2px(mContext, Text_size), getInfoAction(2), true));
            } else {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt2), top + dp2px(mContext, Text_size), mOpt2, true));
            }

            // Slot 3 is right-aligned like slot 2 but placed on the lower row.
            left = mBackgroundBitmap.getWidth() - dp2px(mContext, info_left_margin)
                    - getInfoWidth(mOpt3);
            top = dp2px(mContext, info2_top_margin);// Opt3Bound.top

            if (this.getIsSupportWear20Feature()) {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt3), top + dp2px(mContext, Text_size), getInfoAction(3), true));
            } else {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt3), top + dp2px(mContext, Text_size), mOpt3, true));
            }
        } else if (mInfoNum == 1) {
            left = mBackgroundBitmap.getWidth() - dp2px(mContext, info_left_margin)
                    - getInfoWidth(mOpt1);
            top = dp2px(mContext, info1_top_margin);// Opt1Bound.top

            if (this.getIsSupportWear20Feature()) {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt1), top + dp2px(mContext, Text_size), getInfoAction(1), true));
            } else {
                arrayList.add(createItemRectInfo(left, top, left + getInfoWidth(mOpt1), top + dp2px(mContext, Text_size), mOpt1, true));
            }
        }

        // The calendar tap area is always added, after the slot areas.
        addCalendarRelated(arrayList);
        return arrayList;
    }

    private void drawTimePointer(Canvas canvas) {
        float centerX = canvas.getWidth() / 2.0F;
        float centerY = canvas.getHeight() / 2.0F;

        // Info slots are left out of the interactive face in screenshot mode.
        if (!this.getIsScreenShotModeEnabled()) {
            // Skip the info while taking screen shots.
            drawInteractiveInfo(canvas);
        }

        // Drawn second, minute, hour, so the hour hand is on top. The date is drawn last, over all
        // the hands.
        drawPointer(canvas, mSecondBitmap, TimeUtils.getSecRot(), centerX, centerY);
        drawPointer(canvas, mMinuteBitmap, TimeUtils.getMinRot(), centerX, centerY);

        // The blinking comes only from this bitmap swap. The rotation is the same for both
        // bitmaps.
        Bitmap hourHand = mShowOpenEye ? mHour1Bitmap : mHour2Bitmap;
        drawPointer(canvas, hourHand, TimeUtils.getHrRot(), centerX, centerY);

        drawDate(canvas);

    }

    private void drawDate(Canvas canvas) {

        // Day digits sit on a baseline 101 dp from the top, and the month name sits 20 dp below
        // it. The empty string between the two parts forces string concatenation, so the parts are
        // joined rather than added as numbers.
        int dateLeftMargin = dp2px(mContext, date_left_margin);
        int dateBaseLine = dp2px(mContext, 101);

        canvas.drawText(
                TimeUtils.getDay().getLeft_date() + "" + TimeUtils.getDay().getRight_date(), dateLeftMargin,
                dateBaseLine, mDatePaint);

        canvas.drawText(TimeUtils.getMonth(mContext), dateLeftMargin,
                dateBaseLine + dp2px(mContext, 20), mMonthPaint);
    }

    /**
     * The width is measured with the current size of mInfoPaint, so it changes when
     * drawInformation shrinks that paint. For the second time zone option, one gap of
     * info_mid_margin dp is removed from the measured width.
     */
    private int getInfoWidth(String opt) {
        int width = (int) getLinInfoWidth(opt, mInfoPaint, Text_size, info_mid_margin);
        if (opt.equals("Second time zone")) {
            width -= dp2px(mContext, info_mid_margin);
        }
        return width;
    }

    /**
     * Draws one slot at its top-left corner, with its index running from 1 to 3. Text is placed 22
     * dp right of the icon, and icon and text share a baseline Text_size dp below the top. The
     * paint sizes are set again here because earlier calls may have shrunk them.
     */
    private void drawInformation(String opt, float left, float top, Canvas canvas,
            int index) {
        mInfoPaint.setTextSize(dp2px(mContext, Text_size));
        mIconPaint.setTextSize(dp2px(mContext, Text_size));
        float iconBaseLineVertical = top + dp2px(mContext, Text_size);
        float textBaseLineVertical = top + dp2px(mContext, Text_size);
        float textLeft = left + dp2px(mContext, 22);
        String icon = getIconFromOption(opt);
        String text = getValueFromOption(opt);

        // Second time zone: in slots 1 and 2 the text size drops by 1 dp at a time until the
        // measured width is at most 83 dp. The icon paint is then matched to it. Any slot other
        // than slot 1 is right-aligned again with the new width. The icon is drawn with the info
        // paint, then the text is placed 3 dp after the icon's bounds, then the am/pm string
        // follows with the icon paint.
        if (opt.equals("Second time zone")) {
            if (index != 3) {
                int textSize = Text_size;
                while (getInfoWidth(opt) > dp2px(mContext, 83)) {
                    textSize--;
                    mInfoPaint.setTextSize(dp2px(mContext, textSize));
                }
                mIconPaint.setTextSize(mInfoPaint.getTextSize());
            }
            float secondTextLeft;
            if (index != 1) {
                left = canvas.getWidth() - dp2px(mContext, info_left_margin) - getInfoWidth(opt);
            }
            String secondText = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            Rect bounds = new Rect();
            mInfoPaint.getTextBounds(icon, 0, icon.length(), bounds);
            canvas.drawText(icon, left, textBaseLineVertical, mInfoPaint);

            secondTextLeft = bounds.width();

            secondTextLeft += left + dp2px(mContext, info_mid_margin);
            canvas.drawText(text, secondTextLeft, textBaseLineVertical, mInfoPaint);

            mInfoPaint.getTextBounds(text, 0, text.length(), bounds);
            secondTextLeft += bounds.width();

            canvas.drawText(secondText, secondTextLeft, textBaseLineVertical, mIconPaint);

            // The shrunken sizes are restored so later slots and frames start at full size.
            mInfoPaint.setTextSize(dp2px(mContext, Text_size));
            mIconPaint.setTextSize(dp2px(mContext, Text_size));
        } else if (opt.equals("air_pollution")) {
            canvas.drawText(icon, left, iconBaseLineVertical, mIconPaint);
            if (!text.equalsIgnoreCase("-/-")) {
                if (ImageUtils.isAirIconEnable) {
                    canvas.drawBitmap((!mAmbient ? mPmIcon : mAmPmIcon), textLeft, textBaseLineVertical
                            - dp2px(mContext, 14), null);
                    textLeft += mAmPmIcon.getWidth();
                }
            }
            canvas.drawText(text, textLeft, textBaseLineVertical, mInfoPaint);
        }
        else {
            if (this.getIsSupportWear20Feature()) {
                // A complication slot is drawn only when the drawing list covers this index and
                // the base class holds data for its complication id. Otherwise the slot stays
                // empty.
                if (mDrawingInfoArrayList.size() > index - 1
                        && getComplicationData().get(
                                mDrawingInfoArrayList.get(index - 1).getComplicationId()) != null) {

                    int offsetX = 0;
                    // Widget-style slots are drawn as icon and text strings shifted 22 dp left.
                    // Slot 1 keeps offset 0 unless it is the only slot.
                    if (this.getIsASUSWidget(index - 1)) {
                        if (index == 1) {
                            if (mInfoNum == 1)
                                offsetX = -22;

                        } else if (index == 2)
                            offsetX = -22;
                        else if (index == 3)
                            offsetX = -22;

                        canvas.drawText(this.getAsusIconString(index - 1), dp2px(mContext, offsetX) + left,
                                iconBaseLineVertical + dp2px(mContext, 0), mIconPaint);
                        canvas.drawText(this.getAsusInfoString(index - 1), dp2px(mContext, offsetX) + textLeft,
                                textBaseLineVertical + dp2px(mContext, 0), mInfoPaint);
                    } else {
                        // Other complications are drawn as one prepared bitmap. Its position comes
                        // from fixed per-slot offsets in dp, taken from the slot's top-left corner
                        // plus the text-size baseline.
                        int offsetXDegree = 0, offsetYDegree = 0;
                        if (index == 1) {
                            if (mInfoNum == 1) {
                                offsetXDegree = -15;
                                offsetYDegree = -23;
                            } else {
                                offsetXDegree = -5;
                                offsetYDegree = -23;
                            }
                        } else if (index == 2) {
                            offsetXDegree = -34;
                            offsetYDegree = -23;
                        } else if (index == 3) {
                            offsetXDegree = -33;
                            offsetYDegree = -16;
                        }
                        canvas.drawBitmap(this.getNonAsusBitmap(index - 1),
                                left + dp2px(mContext, offsetXDegree),
                                iconBaseLineVertical + dp2px(mContext, offsetYDegree), null);
                    }
                }
            } else {
                // Without the newer wear feature, the icon glyph and value text come from the
                // option strings.
                canvas.drawText(icon, left, iconBaseLineVertical, mIconPaint);
                canvas.drawText(text, textLeft, textBaseLineVertical, mInfoPaint);
            }
        }
    }

    /**
     * Called each frame. The sizes are reset before layout because getInfoWidth measures with
     * mInfoPaint, whose size drawInformation may have changed.
     */
    private void drawInteractiveInfo(Canvas canvas) {
        int width = canvas.getWidth();
        float left, top;
        mInfoPaint.setTextSize(dp2px(mContext, Text_size));
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        // Only two opt
        if (mInfoNum == 2) {
            // Opt 1 -> Left, Top
            left = dp2px(mContext, info_left_margin);// Opt1Bound.left
            top = dp2px(mContext, info1_top_margin);// Opt1Bound.top
            drawInformation(mOpt1, left, top, canvas, 1);

            // Right-aligned slots use the full-size width measured here, and drawInformation may
            // place them again after shrinking.
            left = width - dp2px(mContext, info_left_margin) - getInfoWidth(mOpt2);
            drawInformation(mOpt2, left, top, canvas, 2);

        }
        // Only three
        else if (mInfoNum == 3) {
            // Opt 1 -> Left, Top
            left = dp2px(mContext, info_left_margin);// Opt1Bound.left
            top = dp2px(mContext, info1_top_margin);// Opt1Bound.top
            drawInformation(mOpt1, left, top, canvas, 1);

            left = width - dp2px(mContext, info_left_margin) - getInfoWidth(mOpt2);
            drawInformation(mOpt2, left, top, canvas, 2);

            // Opt 3
            left = width - dp2px(mContext, info_left_margin) - getInfoWidth(mOpt3);
            top = dp2px(mContext, info2_top_margin);
            drawInformation(mOpt3, left, top, canvas, 3);
        } else if (mInfoNum == 1) {
            // Opt 1
            left = width - dp2px(mContext, info_left_margin) - getInfoWidth(mOpt1);
            top = dp2px(mContext, info1_top_margin);
            drawInformation(mOpt1, left, top, canvas, 1);
        }
    }

    /**
     * The calendar tap area is 30 by 50 dp from the date origin. Its left edge is then moved 3 dp
     * further left, and it gets no 5 dp padding.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> arrayList) {
        // Calendar
        float left = dp2px(mContext, date_left_margin);// Calendar.Event.DateBound.left
        float top = dp2px(mContext, date_top_margin);// Calendar.Event.DateBound.top
        float right = left + dp2px(mContext, 30);
        float bottom = top + dp2px(mContext, 50);

        left -= dp2px(mContext, info_mid_margin);
        arrayList.add(createItemRectInfo(left, top, right, bottom, "calendar_event_num", false));
    }

    /**
     * Builds one white, centered paint per complication slot of this face id and passes them as a
     * single inner list to the complication renderer. The SRC_IN color filter tints anything drawn
     * with these paints white while keeping its alpha. The icon target size is 19 dp for
     * icon-with-text and 21 dp for icon-only complications.
     */
    private void initComplication() {

        ArrayList<ArrayList<Paint>> paintLists = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> paints = new ArrayList<Paint>();
        Paint complicationPaint;
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            complicationPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE,
                    Color.parseColor("#ffffff"), Paint.Align.CENTER);
            complicationPaint.setColorFilter(new PorterDuffColorFilter(complicationPaint.getColor(),
                    PorterDuff.Mode.SRC_IN));
            paints.add(complicationPaint);
        }
        paintLists.add(paints);

        mNonAsusWidgetUIInfo.setPaintList(paintLists);
        mNonAsusWidgetUIInfo
                .setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_HEIGHT);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, TEXT_INFO_ICON_SIZE
                + 2));

    }

};

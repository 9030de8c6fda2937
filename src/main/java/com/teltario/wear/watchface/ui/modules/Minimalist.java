/*
 * Renders an analogue face with a colour-themed background, hour, minute and second hands, a
 * two-digit day, a month image, a weekday image and up to three circular info slots, in
 * interactive, ambient and peek-card forms. Fixed images are loaded in init, and the refresh
 * methods rebuild the colour, date and slot images. RefreshBitmapDetail prebuilds each slot's
 * interactive and ambient images and stores them through setOptBmp, so the draw methods only place
 * finished bitmaps. drawInfos places the slots according to mInfoNum and records their positions,
 * which getItemsInfo turns into tap rectangles, so tap areas follow the most recent draw. A
 * Handler rebuilds the slots shortly after the face becomes visible and redraws a second-time-zone
 * slot at each minute boundary while visible; unInit clears its messages before recycling the
 * bitmaps.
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
 * Fields used here but not declared in this class, such as mContext, mInfoNum, mOpt1 to mOpt3,
 * mAmbient, mVisible, mColor and mTimeZoneStr, come from WatchFaceModuleBase.
 */
public class Minimalist extends WatchFaceModuleBase {
    private static final String TAG = "Minimalist";
    private static final int THEME_COUNT = 5;
    /**
     * Side, in dp, of the blank bitmaps used for empty complication slots; also passed unconverted
     * as the widget bitmap width and height in initComplication.
     */
    private static final int CIRCLE_WIDTH = 80;
    private static final int TEXT_INFO_ICON_SIZE = 16;

    private static final int TimeZone_size = 12;
    private static final int Text_info_icon_size = 18;
    private static final int WEATHER_ICON_SIZE = 17;

    /**
     * Vertical offsets below are dp values that are converted with dp2px at draw time; this one is
     * the top edge of the weekday image.
     */
    private static final int WEEK_TOP_MARGIN = 44;
    /**
     * Baseline for the day digits: their bottom edge sits this many dp below the top of the
     * canvas.
     */
    private static final int DAY_TOP_MARGIN = 157;
    /**
     * The month image's bottom edge sits this many dp above the canvas bottom.
     */
    private static final int MONTH_BOTTOM_MARGIN = 29;
    private static final int info_data_margin_top = 3;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int Text_info_data_size = 16;
    /**
     * Baseline of the icon glyph inside a slot bitmap; the value text baseline is placed 21 dp
     * below it.
     */
    private static final int info_icon_top = 23;

    /**
     * Top of the centred upper slot, used for one slot and for the third slot of three.
     */
    private static final int circle_top_circle_margin_top = 41;

    private static final int circle_left_circle_margin_left = 41;
    /**
     * The left and right slots share this top offset; only their left offsets differ.
     */
    private static final int circle_left_circle_margin_top = 81;

    private static final int circle_right_circle_margin_left = 120;

    /**
     * These paints are shared by every slot builder; the air-quality builders change mInfoPaint's
     * text size and set it back before returning.
     */
    private Paint mIconPaint;
    private Paint mText2Paint;
    private Paint mInfoPaint;

    private Paint mTimeZonePaint;

    private Bitmap mBackgroundBitmap;

    private Bitmap mMonthBitmap;
    private Bitmap mWeekBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;

    private Bitmap mAmWeekBmp;
    private Bitmap mAmMonthBmp;

    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mAmInfoBackgroundBitmap;


    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;


    private Bitmap mAmBackgroundBitmap;

    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;

    private Bitmap mTimePMBitmap;
    private Bitmap mTimeAMBitmap;


    /**
     * Prebuilt slot images in interactive and ambient pairs: slot 1 uses the left pair, slot 2 the
     * right pair, slot 3 the bottom pair, whatever position drawInfos actually puts them at.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mLeftAmBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mRightAmBitmap;
    private Bitmap mBottomBitmap;
    private Bitmap mBottomAmBitmap;
    /**
     * Ambient images of the left and right day digits, drawn by drawDate when mAmbient is set.
     */
    private Bitmap left_data_am;
    private Bitmap right_data_am;

    private static final int MSG_UPDATE_SECOND_TIME = 1;

    /**
     * A Handler message code, not a delay; onVisibilityChanged posts it 50 ms after the face
     * becomes visible.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * One minute; the second-time-zone slot is redrawn on each minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient background is drawn first, then the same date, slots and hands as
        // drawAmbientViewNoBg draws.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int mPeekCardOffset) {
        // The face image is already scaled to a square of side width − mPeekCardOffset, so
        // shifting it by half the offset centres it horizontally; for example, width 320 and
        // offset 40 gives a 280-pixel image drawn at x = 20.
        Bitmap bitmap = getWatchFaceBmp(width, height, mPeekCardOffset);
        canvas.drawBitmap(bitmap, mPeekCardOffset / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int mPeekCardOffset) {
        Bitmap bitmap = getWatchFaceAmbientBmp(width, height, mPeekCardOffset);
        canvas.drawBitmap(bitmap, mPeekCardOffset / 2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, and the background then covers the canvas before the face
        // content goes on top.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int mPeekCardOffset) {
        // A transparent full-size bitmap receives the face without its background, so only date,
        // slots and hands show on the peek card.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        drawInterNoBkg(canvas);
        // Both target sides use width, so the result is square even when height differs; the
        // unscaled bitmap is recycled once the scaled copy exists.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width - mPeekCardOffset, width - mPeekCardOffset, true);
        recycleBmp(bitmap);
        return scaledBitmap;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // Rectangles are built from the positions stored by the most recent drawInfos call; before
        // any draw, the slot positions are still 0.
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();

        // The date tap area is centred on the month image's width, starts 147 dp down minus one
        // day-digit height, and is 54 dp tall.
        itemsInfo.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - mMonthBitmap.getWidth() / 2,
                        dp2px(mContext, 147) - mLeftDateBitmap.getHeight(),
                        mMonthBitmap.getWidth(),
                        dp2px(mContext, 54)));

        // With Wear 2.0 support, each rectangle carries the complication tap action for its slot;
        // otherwise it carries a type derived from the option string. Slot 1 always uses the
        // mOptLeft position, which drawInfos sets to the top centre when only one slot is shown.
        if (1 == mInfoNum) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (2 == mInfoNum) {
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                itemsInfo.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemsInfo.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (3 == mInfoNum) {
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
        // The weekday is drawn only when there are zero or two slots, so its tap area is added
        // only in those cases.
        if (mInfoNum == 0 || mInfoNum == 2) {
            itemsInfo.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - mWeekBitmap.getWidth() / 2,
                    dp2px(mContext, 42),
                    mWeekBitmap.getWidth(),
                    mWeekBitmap.getHeight()));
        }

        return itemsInfo;
    }

    @Override
    public int getFreshTime() {
        // Refresh interval in milliseconds: one second when TimeUtils reports ticking mode,
        // otherwise 100 ms for a smoothly moving second hand.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void init(boolean isPhoneUsing, String nodeId) {
        // Colour-independent images are loaded here; colour-dependent ones, such as the background
        // and second hand, are loaded by refreshColorAndBgRelatedBmp.
        mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typea4_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typea4_pointer_minute");
        mLittleHourPointerBitmap = readBitMap("asus_watchface_typea4_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watchface_typea4_pointer_little_minute");
        mAmBackgroundBitmap = readBitMap("asus_watchface_typea4_am_bg");
        mAmHourPointerBitmap = readBitMap("asus_watchface_typea4_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watchface_typea4_am_pointer_minute");
        mTimeAMBitmap = readBitMap("asus_watchface_typea4_nom_am");
        mTimePMBitmap = readBitMap("asus_watchface_typea4_nom_pm");
        mInfoBackgroundBitmap = readBitMap("asus_watch_bg_info");
        mAmInfoBackgroundBitmap = readBitMap("asus_watch_am_info");

        // Each paint draws centred text, so the x passed to drawText is the horizontal centre of
        // the text.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), WEATHER_ICON_SIZE, -1, Paint.Align.CENTER);
        mInfoPaint = newPaint(null, Text_info_data_size, -1, Paint.Align.CENTER);
        mText2Paint = newPaint(null, Text_info_data_size, -1, Paint.Align.CENTER);
        mTimeZonePaint = newPaint(null, TimeZone_size, -1, Paint.Align.CENTER);
        // The paints must exist before super.init, because the refresh methods it may trigger
        // build slot bitmaps with them; initComplication runs last.
        super.init(isPhoneUsing, nodeId);
        initComplication();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off while in ambient mode and turned
        // back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = true;
            if (inAmbientMode) {
                antiAlias = false;
            }
            mIconPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
            mInfoPaint.setAntiAlias(antiAlias);
            mText2Paint.setAntiAlias(antiAlias);
        }
        // Slot images are rebuilt only when returning to interactive mode.
        if (!inAmbientMode) {
            refreshBitmaps();
        }
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first slot whose option is "Second time zone" is refreshed, because of the
        // else-if chain. mOpt1, mOpt2 and mOpt3 must be non-null here, since equals is called on
        // each one in turn.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            // Removing first keeps at most one pending rebuild, so rapid visibility toggles
            // trigger a single refreshBitmaps 50 ms later.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the minute-boundary time zone updates while the face is hidden; the handler
            // also checks mVisible before re-arming.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
        return;
    }

    @Override
    public void refreshBitmaps() {
        // Only slots 1 to mInfoNum are rebuilt; a count of 0, or any value outside 1 to 3,
        // rebuilds nothing.
        if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {

            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1, 1);
            RefreshBitmapDetail(mOpt2, 2);
            RefreshBitmapDetail(mOpt3, 3);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // mColor is zero-based while the resource names start at 1, so mColor 2 loads the "color3"
        // images.
        mBackgroundBitmap = readBitMap("asus_watchface_typea4_color" + (1 + this.mColor) + "_bg");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typea4_color" + (1 + this.mColor) + "_pointer_second");
        // The day is split into a left digit and a right digit, each loaded as its own
        // colour-specific image.
        mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        mMonthBitmap = getMonthNomBmp(TimeUtils.getMonth(mContext).toLowerCase());
        mWeekBitmap = getWeekBmp();
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The interactive and ambient date images are both rebuilt, so drawDate and drawWeek can
        // switch modes without reloading anything.
        mWeekBitmap = getWeekBmp();
        mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        left_data_am = getAmNom(TimeUtils.getDay().getLeft_date());
        right_data_am = getAmNom(TimeUtils.getDay().getRight_date());
        mMonthBitmap = getMonthNomBmp(TimeUtils.getMonth(mContext).toLowerCase());

        // The ambient weekday and month are built letter by letter from the full lower-case names
        // and may be null if no letter image is found.
        mAmWeekBmp = getAmDate(TimeUtils.getWeekFull().toLowerCase());
        mAmMonthBmp = getAmDate(TimeUtils.getMonthFull().toLowerCase());
    }

    @Override
    public void unInit() {
        // Pending handler messages are dropped first, so a delayed refresh cannot rebuild slot
        // images after they have been recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mWeekBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mTimeAMBitmap);
        recycleBmp(mMonthBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mTimePMBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        recycleBmp(mLeftBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mBottomAmBitmap);
        recycleBmp(left_data_am);
        recycleBmp(right_data_am);

        recycleBmp(mAmMonthBmp);
        recycleBmp(mAmWeekBmp);

        // The paints are released by clearing the references; init must run again before any
        // further drawing.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mText2Paint != null) {
            mText2Paint = null;
        }
        if (mInfoPaint != null) {
            mInfoPaint = null;
        }
        if (mTimeZonePaint != null) {
            mTimeZonePaint = null;
        }
    }

    /**
     * Top-left corners of the three slots, written by drawInfos on every draw and read by
     * getItemsInfo for tap rectangles.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;

    private int mOptRight_left = 0;
    private int mOptRight_top = 0;

    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Builds the interactive and ambient image pair for slot opt (1 to 3) from option opt1 and
     * stores them with setOptBmp. The branches are checked in order: second time zone, air
     * pollution, Wear 2.0 complications, and otherwise a plain icon and value.
     */
    private void RefreshBitmapDetail(String opt1, int opt) {
        // The icon and value strings are only used by the air-pollution branch and the final
        // branch.
        String iconStr = getIconFromOption(opt1);
        String dataStr = getValueFromOption(opt1);
        if ("Second time zone".equals(opt1)) {
            setOptBmp(opt, getTimeZoneBitmap(), getAmTimeZoneBitmap());
            // Sending the update message at once draws the slot now; the handler then keeps
            // re-arming itself for each following minute boundary while the face is visible.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);

        } else if ("air_pollution".equals(opt1)) {
            setOptBmp(opt, getAirIconInfoBmp(iconStr, dataStr), getAmAirIconInfoBmp(iconStr, dataStr));
        } else if (getIsSupportWear20Feature()) {
            // When fewer than opt drawing entries exist, or the complication has no data, the slot
            // gets blank transparent bitmaps instead.
            if (mDrawingInfoArrayList.size() > opt - 1) {
                if (getComplicationData().get(mDrawingInfoArrayList.get(opt - 1).getComplicationId()) != null) {
                    // Widgets for which getIsASUSWidget(opt - 1) is true supply an icon string and
                    // an info string, which are laid out like a regular option.
                    if (getIsASUSWidget(opt - 1)) {
                        setOptBmp(opt, getIconInfoBmp(getAsusIconString(opt - 1),
                                getAsusInfoString(opt - 1)), getAmIconInfoBmp(getAsusIconString(opt - 1),
                                getAsusInfoString(opt - 1)));
                    } else {
                        // non-ASUS complication: centre its bitmap on the info background
                        Bitmap bmpOpt = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas tempCanvas = new Canvas(bmpOpt);
                        tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                                        Paint.DITHER_FLAG));
                        // The background is drawn before the icon so the icon appears on top of
                        // it.
                        tempCanvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                        Bitmap mIconBmp = getNonAsusBitmap(opt - 1);
                        // The offsets centre the icon; for example, a 160-pixel background and a
                        // 100-pixel icon put the icon at (160 − 100) / 2 = 30 on each axis.
                        tempCanvas.drawBitmap(mIconBmp, ((float) mInfoBackgroundBitmap.getWidth() - (float) mIconBmp.getWidth()) / 2, ((float) mInfoBackgroundBitmap.getHeight() - (float) mIconBmp.getHeight()) / 2, null);

                        // The ambient copy reuses the same icon bitmap on the ambient background.
                        Bitmap amBmpOpt = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas amCanvas = new Canvas(amBmpOpt);
                        amCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                                        Paint.DITHER_FLAG));
                        amCanvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
                        amCanvas.drawBitmap(mIconBmp, ((float) mAmInfoBackgroundBitmap.getWidth() - (float) mIconBmp.getWidth()) / 2, ((float) mAmInfoBackgroundBitmap.getHeight() - (float) mIconBmp.getHeight()) / 2, null);

                        setOptBmp(opt, bmpOpt, amBmpOpt);
                    }
                } else {
                    // Blank slot images are CIRCLE_WIDTH dp square and fully transparent, so
                    // nothing shows at that position.
                    Bitmap nulldata = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                    Bitmap amNulldata = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                    setOptBmp(opt, nulldata, amNulldata);
                }
            } else {
                Bitmap nulldata = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                Bitmap amNulldata = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                setOptBmp(opt, nulldata, amNulldata);
            }
        } else {
            // Without Wear 2.0 support, every remaining option is drawn as an icon glyph over its
            // value text.
            setOptBmp(opt, getIconInfoBmp(iconStr, dataStr), getAmIconInfoBmp(iconStr, dataStr));
        }
    }

    /**
     * The left digit ends at the horizontal centre and the right digit starts there, so the two
     * digits sit side by side around the middle; both bottoms sit at DAY_TOP_MARGIN dp.
     */
    private void drawDate(Canvas canvas, int mWidth, int mHeight) {
        int left_date_x = mWidth / 2 - mLeftDateBitmap.getWidth();
        int right_date_x = mWidth / 2;
        int top_y = dp2px(mContext, DAY_TOP_MARGIN) - mLeftDateBitmap.getHeight();
        // In ambient mode the ambient digit images are drawn.
        canvas.drawBitmap(mAmbient ? left_data_am : mLeftDateBitmap, left_date_x, top_y, null);
        canvas.drawBitmap(mAmbient ? right_data_am : mRightDateBitmap, right_date_x, top_y, null);

        int month_x = mWidth / 2;
        int month_y = mHeight - dp2px(mContext, MONTH_BOTTOM_MARGIN);

        // If the ambient month image could not be built, the interactive month image is drawn
        // instead, so a month always appears.
        if (mAmbient && (mAmMonthBmp != null)) {
            canvas.drawBitmap(mAmMonthBmp, month_x - mAmMonthBmp.getWidth() / 2, month_y - mAmMonthBmp.getHeight(), null);
        } else {
            canvas.drawBitmap(mMonthBitmap, month_x - mMonthBitmap.getWidth() / 2, month_y - mMonthBitmap.getHeight(), null);
        }
    }

    /**
     * Draws the prebuilt image for slot pos (1 left pair, 2 right pair, 3 bottom pair), choosing
     * the ambient one when mAmbient is set; any other pos draws nothing.
     */
    private void drawInformation(float xPos, float yPos, Canvas canvas, int pos) {
        if (pos == 1) {
            canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, xPos, yPos, null);
        } else if (pos == 2) {
            canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, xPos, yPos, null);
        } else if (pos == 3) {
            canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, xPos, yPos, null);
        }
    }

    /**
     * Lays out the slots for mInfoNum: 0 shows only the weekday; 1 puts slot 1 at the top centre;
     * 2 puts slots 1 and 2 left and right and adds the weekday; 3 puts slots 1 and 2 left and
     * right and slot 3 at the top, with no weekday. Every position drawn is also stored for
     * getItemsInfo.
     */
    private void drawInfos(Canvas canvas, int mWidth) {
        if (mInfoNum == 0) {
            //need draw week
            drawWeek(canvas, mWidth);
        } else if (mInfoNum == 1) {
            //top
            float xPos = mBackgroundBitmap.getWidth() / 2 -
                    mInfoBackgroundBitmap.getWidth() / 2;
            // The top-centre x comes from the background and info-background widths, using integer
            // division before the float conversion.
            float yPos = dp2px(mContext, circle_top_circle_margin_top);
            drawInformation(xPos, yPos, canvas, 1);
            mOptLeft_left = (int) xPos;
            mOptLeft_top = (int) yPos;

        } else if (mInfoNum == 2) {
            //left
            drawWeek(canvas, mWidth);
            // Left slot at 41 dp from the left and right slot at 120 dp, both 81 dp from the top.
            float xPos = dp2px(mContext, circle_left_circle_margin_left);
            float yPos = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(xPos, yPos, canvas, 1);
            mOptLeft_left = (int) xPos;
            mOptLeft_top = (int) yPos;
            //right
            xPos = dp2px(mContext, circle_right_circle_margin_left);
            yPos = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(xPos, yPos, canvas, 2);
            mOptRight_left = (int) xPos;
            mOptRight_top = (int) yPos;
            drawWeek(canvas, mWidth);
        } else if (mInfoNum == 3) {
            //left
            float xPos = dp2px(mContext, circle_left_circle_margin_left);
            float yPos = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(xPos, yPos, canvas, 1);
            mOptLeft_left = (int) xPos;
            mOptLeft_top = (int) yPos;
            //right
            xPos = dp2px(mContext, circle_right_circle_margin_left);
            yPos = dp2px(mContext, circle_left_circle_margin_top);
            drawInformation(xPos, yPos, canvas, 2);
            mOptRight_left = (int) xPos;
            mOptRight_top = (int) yPos;
            //top
            xPos = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            yPos = dp2px(mContext, circle_top_circle_margin_top);
            drawInformation(xPos, yPos, canvas, 3);
            mOptTop_left = (int) xPos;
            mOptTop_top = (int) yPos;
        }
    }

    /**
     * Screenshot mode leaves out the info slots, while the date and hands are always drawn.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        //date
        drawDate(canvas, w, h);
        //info draw
        if (!getIsScreenShotModeEnabled()) {
            drawInfos(canvas, w);
        }
        //pointer
        float pointX = w / 2.0f;
        float pointY = h / 2.0f;
        // All hands rotate about the canvas centre; the second hand is drawn last so it lies on
        // top of the other two.
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), pointX, pointY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), pointX, pointY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), pointX, pointY);
    }

    /**
     * Centres the weekday image horizontally at WEEK_TOP_MARGIN dp from the top. In ambient mode
     * the ambient image is used when it exists; otherwise the interactive one is used, and nothing
     * is drawn if both are null.
     */
    private void drawWeek(Canvas canvas, int mWidth) {
        int week_x = mWidth / 2;
        int week_y = dp2px(mContext, WEEK_TOP_MARGIN);

        if (mAmbient && (mAmWeekBmp != null)) {
            week_x = week_x - mAmWeekBmp.getWidth() / 2;
            canvas.drawBitmap(mAmWeekBmp, week_x, week_y, null);
        } else if (mWeekBitmap != null) {
            week_x = week_x - mWeekBitmap.getWidth() / 2;
            canvas.drawBitmap(mWeekBitmap, week_x, week_y, null);
        }
    }

    /**
     * Builds an air-quality slot: the icon glyph on a baseline at info_icon_top dp, and the value
     * text 21 dp lower on the info background.
     */
    private Bitmap getAirIconInfoBmp(String opt1, String nom) {
        Bitmap bmpOpt1 = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(bmpOpt1);
        tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                        Paint.DITHER_FLAG));
        tempCanvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int mWidth = mInfoBackgroundBitmap.getWidth() / 2;
        int mCurrentHeight = 0;
        int mHeight = dp2px(mContext, info_icon_top);
        mCurrentHeight = mCurrentHeight + dp2px(mContext, 21) + mHeight;
        tempCanvas.drawText(opt1, mWidth, mHeight, mIconPaint);

        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));

        // When a reading is shown and the air icon is enabled, an icon sits to the left of the
        // text and the text centre shifts right by half the icon width. For example, with a centre
        // of 80, text 40 wide and an icon 20 wide, the total is 60, the icon starts at 50 and the
        // text is centred at 90, spanning 70 to 110.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            int textWidth = 0;
            // The "500+" reading is drawn at 12 dp and raised by 2 dp.
            if (air_pollution.equalsIgnoreCase("500+")) {
                mInfoPaint.setTextSize(dp2px(mContext, 12));
                mCurrentHeight = mCurrentHeight - dp2px(mContext, 2);
            }
            Rect bounds = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            textWidth = bounds.width();
            int totalWidth = textWidth + mPmIcon.getWidth();
            int leftMargin = mWidth - totalWidth / 2;
            tempCanvas.drawBitmap(mPmIcon, leftMargin, mHeight + dp2px(mContext, 9), null);
            mWidth = leftMargin + totalWidth / 2 + mPmIcon.getWidth() / 2;
        }
        tempCanvas.drawText(nom, mWidth, mCurrentHeight, mInfoPaint);
        // The size is restored because mInfoPaint is shared with the other slot builders.
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        return bmpOpt1;
    }

    /**
     * Same layout as getAirIconInfoBmp, but on the ambient info background and with the ambient
     * icon image.
     */
    private Bitmap getAmAirIconInfoBmp(String opt1, String nom) {
        Bitmap bmpOpt1 = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(bmpOpt1);
        tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                        Paint.DITHER_FLAG));
        tempCanvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        int mWidth = mAmInfoBackgroundBitmap.getWidth() / 2;
        int mCurrentHeight = 0;
        int mHeight = dp2px(mContext, info_icon_top);
        mCurrentHeight = mCurrentHeight + dp2px(mContext, 21) + mHeight;
        tempCanvas.drawText(opt1, mWidth, mHeight, mIconPaint);

        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));

        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            int textWidth = 0;
            if (air_pollution.equalsIgnoreCase("500+")) {
                mInfoPaint.setTextSize(dp2px(mContext, 12));
                mCurrentHeight = mCurrentHeight - dp2px(mContext, 2);
            }
            Rect bounds = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            textWidth = bounds.width();
            int totalWidth = textWidth + mAmPmIcon.getWidth();
            int leftMargin = mWidth - totalWidth / 2;
            tempCanvas.drawBitmap(mAmPmIcon, leftMargin, mHeight + dp2px(mContext, 9), null);
            mWidth = leftMargin + totalWidth / 2 + mAmPmIcon.getWidth() / 2;
        }
        tempCanvas.drawText(nom, mWidth, mCurrentHeight, mInfoPaint);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        return bmpOpt1;
    }

    /**
     * Joins the ambient image of each character of str left to right into one word image.
     * Characters without an image are skipped, and the height is taken from the last image found.
     */
    private Bitmap getAmDate(String str) {
        Bitmap[] bmps = new Bitmap[str.length()];
        int width = 0;
        int t_height = 0;
        String temp = str;
        for (int i = 0; i < temp.length(); i++) {
            Bitmap bitmap = readBitMap("asus_watch_" + temp.substring(i, i + 1) + "_am");
            bmps[i] = bitmap;
            if (bitmap != null) {
                width += bitmap.getWidth();
                t_height = bitmap.getHeight();
            }
        }
        // If no character image was found, the loaded images are recycled and null is returned;
        // callers then fall back to the interactive image.
        if (width == 0 || t_height == 0) {
            for (int i = 0; i < temp.length(); i++) {
                recycleBmp(bmps[i]);
            }
            return null;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(width, t_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                            Paint.DITHER_FLAG));
            float width_ok = 0.0f;

            // width_ok advances by each drawn image's width, so each letter starts where the
            // previous one ended.
            for (int i = 0; i < temp.length(); i++) {
                if (bmps[i] != null) {
                    canvas.drawBitmap(bmps[i], width_ok, 0, null);
                    width_ok += bmps[i].getWidth();
                }
            }
            return bitmap;
        }

    }

    /**
     * Ambient counterpart of getIconInfoBmp, drawn on the ambient info background.
     */
    private Bitmap getAmIconInfoBmp(String opt1, String nom) {
        Bitmap bmpOpt1 = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(bmpOpt1);
        tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                        Paint.DITHER_FLAG));
        tempCanvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        int mWidth = mAmInfoBackgroundBitmap.getWidth() / 2;
        int mCurrentHeight = 0;
        int mHeight = dp2px(mContext, info_icon_top);
        mCurrentHeight = mCurrentHeight + dp2px(mContext, 21) + mHeight;
        tempCanvas.drawText(opt1, mWidth, mHeight, mIconPaint);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        this.drawSingleInfo(tempCanvas, nom, mWidth,
                mCurrentHeight, mAmInfoBackgroundBitmap.getWidth() - dp2px(mContext, 12),
                Text_info_data_size, mInfoPaint);
        return bmpOpt1;
    }

    /**
     * Loads the ambient image for one day digit from its number.
     */
    private Bitmap getAmNom(int day) {
        int resourceId = day;
        Bitmap left = readBitMap("asus_watch_" + resourceId + "_am");
        return left;
    }

    /**
     * Ambient counterpart of getTimeZoneBitmap, drawn on the ambient info background.
     */
    private Bitmap getAmTimeZoneBitmap() {

        Bitmap bmpTimezone = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cameraCanvas = new Canvas(bmpTimezone);
        cameraCanvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        cameraCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                        Paint.DITHER_FLAG));

        int mWidth = mAmInfoBackgroundBitmap.getWidth() / 2;
        int mHeight = mAmInfoBackgroundBitmap.getHeight() / 2;
        // The zone name baseline is 17 dp below half the background width, and the AM/PM text
        // baseline is 8 dp above it.
        float yPos = mWidth + dp2px(mContext, 17);
        String mActualTimeZoneStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        cameraCanvas.drawText(mActualTimeZoneStr, mWidth, yPos, mTimeZonePaint);
        float yPos2 = mWidth - dp2px(mContext, 8);
        String upDoemStr = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
        cameraCanvas.drawText(upDoemStr, mWidth, yPos2, mTimeZonePaint);

        // The small hands show the time in mTimeZoneStr and rotate about the centre of the slot
        // bitmap.
        drawPointer(cameraCanvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), mWidth, mHeight);
        drawPointer(cameraCanvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), mWidth, mHeight);

        return bmpTimezone;
    }

    /**
     * Colour-specific digit image, with the same one-based colour numbering as the other colour
     * resources.
     */
    private Bitmap getDateNomBmp(int day) {
        int resourceId = day;
        return this.readBitMap("asus_watchface_typea4_color" + (1 + this.mColor) + "_date_nom" + resourceId);
    }

    /**
     * Builds a standard slot: the icon glyph at info_icon_top dp, and the value drawn by
     * drawSingleInfo 21 dp lower, with the background width less 12 dp and Text_info_data_size
     * passed to it.
     */
    private Bitmap getIconInfoBmp(String opt1, String nom) {
        Bitmap bmpOpt1 = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(bmpOpt1);
        tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                        Paint.DITHER_FLAG));
        tempCanvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        int mWidth = mInfoBackgroundBitmap.getWidth() / 2;
        int mCurrentHeight = 0;
        int mHeight = dp2px(mContext, info_icon_top);
        mCurrentHeight = mCurrentHeight + dp2px(mContext, 21) + mHeight;
        tempCanvas.drawText(opt1, mWidth, mHeight, mIconPaint);
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        this.drawSingleInfo(tempCanvas, nom, mWidth,
                mCurrentHeight, mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 12),
                Text_info_data_size, mInfoPaint);
        return bmpOpt1;
    }

    /**
     * Slot pos_id maps to the provider key at pos_id − 1. This requires at least pos_id providers;
     * without complication data for that key it returns null.
     */
    private PendingIntent getInfoAction(int pos_id) {
        return getSlotTapAction(pos_id - 1);
    }

    /**
     * Tap rectangles take the size of the info background; for example, a 160-pixel background at
     * (41, 81) gives the rectangle (41, 81, 201, 241).
     */
    private ItemRectInfo getItemRect(int left, int top) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + mInfoBackgroundBitmap.getWidth(), top + mInfoBackgroundBitmap.getHeight());
        return itemRectInfo;
    }

    /**
     * Wear 2.0 slots get type UNKNOWN and carry the complication's tap action, which can be null.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Option-based slots get a type mapped from the option string and no tap action.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Loads the colour-specific month image from the lower-case month name.
     */
    private Bitmap getMonthNomBmp(String month) {
        return readBitMap("asus_watchface_typea4_color" + (1 + this.mColor) + "_month_" + month);
    }

    /**
     * Builds the second-time-zone slot: the short name and AM/PM text of mTimeZoneStr plus small
     * hour and minute hands for that zone, over the info background.
     */
    private Bitmap getTimeZoneBitmap() {

        Bitmap bmpTimezone = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cameraCanvas = new Canvas(bmpTimezone);
        cameraCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                        Paint.DITHER_FLAG));
        cameraCanvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

        int mWidth = mInfoBackgroundBitmap.getWidth() / 2;
        int mHeight = mInfoBackgroundBitmap.getHeight() / 2;
        float yPos = mWidth + dp2px(mContext, 17);
        String mActualTimeZoneStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        cameraCanvas.drawText(mActualTimeZoneStr, mWidth, yPos, mTimeZonePaint);
        float yPos2 = mWidth - dp2px(mContext, 8);
        String upDoemStr = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
        cameraCanvas.drawText(upDoemStr, mWidth, yPos2, mTimeZonePaint);

        drawPointer(cameraCanvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), mWidth, mHeight);
        drawPointer(cameraCanvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), mWidth, mHeight);

        return bmpTimezone;
    }

    /**
     * The colour-specific weekday image is named from the lower-case weekday string.
     */
    private Bitmap getWeekBmp() {
        String str = TimeUtils.getWeek(mContext).toLowerCase();
        return readBitMap("asus_watchface_typea4_color" + (1 + this.mColor) + "_date_"
                + str);
    }

    /**
     * Gives the widget UI info one list of paints per theme (THEME_COUNT lists), each holding one
     * paint per slot for mId. Every paint is the same white sans-serif one, with an SRC_IN colour
     * filter that tints drawn bitmaps white.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> lists = new ArrayList<>();
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> paints = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Typeface typeface = Typeface.create("sans-serif",
                        Typeface.NORMAL);
                Paint paint = newPaint(typeface, TEXT_INFO_ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                paints.add(paint);
            }
            lists.add(paints);
        }
        mNonAsusWidgetUIInfo.setPaintList(lists);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING
                .COMPLICATION_ORIENTATION_VERTICAL);
        // The bitmap size is set to CIRCLE_WIDTH as is, while the margin and icon sizes below are
        // converted with dp2px first.
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_info_icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
    }

    /**
     * Stores a slot's interactive and ambient images by slot number; a pos_id outside 1 to 3 is
     * ignored. The previously stored pair is replaced, not recycled.
     */
    private void setOptBmp(int pos_id, Bitmap infoBitmap, Bitmap amInfoBitmap) {
        if (pos_id == 1) {
            mLeftBitmap = infoBitmap;
            mLeftAmBitmap = amInfoBitmap;
        } else if (pos_id == 2) {
            mRightBitmap = infoBitmap;
            mRightAmBitmap = amInfoBitmap;
        } else if (pos_id == 3) {
            mBottomBitmap = infoBitmap;
            mBottomAmBitmap = amInfoBitmap;
        }
    }

    /**
     * Draws the ambient content without a background: date, slots and the ambient hour and minute
     * hands with no second hand. Unlike the interactive path, the slots are drawn even in
     * screenshot mode.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float pointX = w / 2.0f;
        float pointY = h / 2.0f;
        //date
        drawDate(canvas, w, h);
        //info draw
        drawInfos(canvas, w);
        //pointer
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), pointX, pointY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), pointX, pointY);
    }


    // updates the second time zone info once a minute and reloads info bitmaps after becoming visible
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Runs on the looper of the thread that created the module, because the Handler is constructed
     * without an explicit looper.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME: {
                    // Only the first slot set to "Second time zone" is redrawn, as in
                    // onAmbientTimeTick.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    }
                    // Re-arms only while visible; onVisibilityChanged also removes this message
                    // when the face is hidden.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // The delay runs until the next whole minute; for example, 15 000 ms past
                        // a minute gives 60 000 − 15 000 = 45 000 ms.
                        long delayMs
                                = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
                // The delayed message posted by onVisibilityChanged rebuilds every active slot
                // image.
                case DELAY_INIT_RES_MSG: {
                    refreshBitmaps();
                    break;
                }
                default:
                    break;
            }
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    }
}

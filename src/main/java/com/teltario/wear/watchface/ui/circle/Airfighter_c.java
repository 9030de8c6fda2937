/*
 * Draws an analog watch face from preloaded bitmaps: a background, two date-digit images, a
 * weekday label, up to three information slots and rotating hands, in an interactive and an
 * ambient variant. Each slot owns an icon bitmap and an info bitmap, built by refreshBitmaps
 * through RefreshBitmapDetail and stored by setOptBmp into left, right and bottom field pairs. On
 * every frame drawInterActiveInfo places the slots, records their top-left corners for
 * getItemsInfo to turn into touch rectangles, and drives a flip animation that swaps each slot
 * between its icon and info sides. A Handler paces the flips, rebuilds a second-time-zone slot
 * each minute while visible, and runs a delayed refresh after the face becomes visible. init must
 * run before any drawing, and unInit cancels all messages before recycling the bitmaps.
 */
package com.teltario.wear.watchface.ui.circle;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Airfighter_c extends WatchFaceModuleBase {

    private static final String TAG = "Airfighter";
    /**
     * One minute; the second-time-zone refresh is re-armed to fire on the next whole-minute
     * boundary of the system clock.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000; // ms
    private static final int MSG_UPDATE_INFO = 1;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    /**
     * Subtracted from each display duration when the next flip is queued, so the next
     * MSG_UPDATE_INFO comes 1500 ms after an icon side appears and 3500 ms after an info side
     * appears.
     */
    private static final int ANIM_DURATION = 500; //ms
    /**
     * Used as a Handler message code, not as a delay; its value differs from the other two codes,
     * and the message is sent 50 ms after the face becomes visible to rebuild the slot bitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int InfoBmpLeftMargin = 10;
    private static final int InfoBmpTopMargin = 10;
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;
    /**
     * 4000 ms, twice the icon time, so the info side is held longer than the icon side.
     */
    private static final int ANIM_TEXT_DISPLAY_DURATION = ANIM_ICON_DISPLAY_DURATION * 2;

    //dimension
    private static final int Text1_size = 11;
    private static final int Text2_size = 17;
    private static final int Week_size = 18;
    private static final int Icon_size = 25;
    private static final int INFO1_RADIUS = 80;
    private static final int INFO2_RADIUS = 66;
    private static final int Icon_info_middle_margin = 0;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int CIRCLE1_LEFT_MARGIN = 26;
    private static final int CIRCLE2_TOP_MARGIN = 162;
    private static final int WEEK_LEFT_MARGIN = 181;
    private static final int WEEK_TOP_MARGIN = 121;
    private static final int DATE_TOP_MARGIN = 49;
    private static final int TEXT_INFO_ICON_SIZE = 11;
    private static final int INFO_TEXT_MARGIN = 8;
    private static final int Info2_top_margin = 20;

    /**
     * Wall-clock start of the current flip, set when MSG_UPDATE_INFO arrives; drawInterActiveInfo
     * divides the elapsed time into 100 ms steps.
     */
    private long AnimStartTime;
    private boolean shouldShowAnim = false;

    // bitmap
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mDotBitmap;
    private Bitmap mDot1Bitmap;
    private Bitmap mInfo1Bmp;
    private Bitmap mAmInfo1Bmp;
    private Bitmap mInfo2Bmp;
    private Bitmap mAmInfo2Bmp;
    private Bitmap mInfo3Bmp;
    private Bitmap mAmInfo3Bmp;
    private Bitmap mWeekBgBmp;
    private Bitmap mLeftDateBmp;
    private Bitmap mRightBmp;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mSecondPointerBitmap;
    private Bitmap mLittleHourBitmap;
    private Bitmap mLittleMinuteBitmap;

    private Bitmap mLeftIconBitmap;
    private Bitmap mLeftInfoBitmap;
    private Bitmap mRightIconBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mBottomIconBitmap;
    private Bitmap mBottomInfoBitmap;
    private Bitmap mAmPmTimeZoneBmp;
    private Camera mCamera1;
    /**
     * Side length in pixels of bottom-slot (position 3) bitmaps, dp2px(80); mInfoWidth2 is
     * dp2px(11 * 6), that is dp2px(66), and sizes the left and right slots.
     */
    private int mInfoWidth1;
    private int mInfoWidth2;

    // paint
    private Paint mIconPaint;
    private Paint mText1Paint;
    private Paint mText2Paint;
    private Paint mWeekPaint;

    /**
     * Which side every slot shows: true for the icon bitmap, false for the info bitmap; toggled
     * once per flip at its midpoint.
     */
    private boolean mShowIcon;
    /**
     * Set after the midpoint toggle so later frames of the same flip do not toggle mShowIcon
     * again; cleared when the flip ends.
     */
    private boolean shouldChange;
    private ArrayList<EventTime> cal_array = null;
    /**
     * Top-left corners of the slots as last drawn, read by getItemsInfo; they stay 0 until a frame
     * has placed the slots. With one slot the bottom slot is stored in the Left pair, with two
     * slots in the Right pair.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * For a second-time-zone slot, picks the AM/PM bitmap instead of the zone-name bitmap on the
     * icon side; toggled through needChange, so the two alternate on successive icon phases.
     */
    private boolean mShowAm = false;
    /**
     * Raised by every icon-side draw and consumed by the first info-side draw after it, which
     * flips mShowAm.
     */
    private boolean needChange = false;

    @SuppressLint("HandlerLeak")
    private final Handler mUpdateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_INFO: {
                    // Only marks the start of a flip; later frames in drawInterActiveInfo advance
                    // the animation.
                    shouldShowAnim = true;
                    AnimStartTime = System.currentTimeMillis();
                    break;
                }
                case MSG_UPDATE_SECOND_TIME: {
                    // The option holding the second time zone decides the screen position: with
                    // one slot it is 3, with two slots the second option is at 3, otherwise an
                    // option's number equals its position. The zone-name text becomes the icon
                    // side, a small analog clock the info side, and the AM/PM text the alternate
                    // icon. Only the first matching option is handled.
                    if (mOpt1.equals("Second time zone")) {
                        String home_zone_offset = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
                        mAmPmTimeZoneBmp = getInfoBmp(home_zone_offset, mInfoNum == 1 ? 3 : 1);
                        setOptBmp(mInfoNum == 1 ? 3 : 1, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29), mInfoNum == 1 ? 3 : 1), getTimeZoneInfoBitmap(mInfoNum == 1 ? 3 : 1));
                    } else if (mOpt2.equals("Second time zone")) {
                        String home_zone_offset = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
                        mAmPmTimeZoneBmp = getInfoBmp(home_zone_offset, mInfoNum == 2 ? 3 : 2);
                        setOptBmp(mInfoNum == 2 ? 3 : 2, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29), mInfoNum == 2 ? 3 : 2), getTimeZoneInfoBitmap(mInfoNum == 2 ? 3 : 2));
                    } else if (mOpt3.equals("Second time zone")) {
                        String home_zone_offset = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
                        mAmPmTimeZoneBmp = getInfoBmp(home_zone_offset, 3);
                        setOptBmp(3, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29), 3), getTimeZoneInfoBitmap(3));
                    }
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next whole minute; e.g. at 45 000 ms past a minute, 60 000
                        // - 45 000 = 15 000 ms. Removing pending copies first keeps a single
                        // chain, and the chain stops once mVisible is false.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
                case DELAY_INIT_RES_MSG: {
                    refreshBitmaps();
                    break;
                }
            }
        }
    };

    @Override
    public void init(boolean lowBit, String wearId) {
        // Computed before any slot bitmap is built, since every builder sizes its canvas from
        // these two values.
        mInfoWidth1 = dp2px(mContext, INFO1_RADIUS);
        mInfoWidth2 = dp2px(mContext, Text1_size * 6);
        mCamera1 = new Camera();

        // The draw methods use these bitmaps without null checks, so each one must load.
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mDotBitmap = readBitMap("asus_watch_dot");
        mDot1Bitmap = readBitMap("asus_watch_dot1");
        mInfo1Bmp = readBitMap("asus_watch_bg_info_1");
        mInfo2Bmp = readBitMap("asus_watch_bg_info_2");
        mInfo3Bmp = readBitMap("asus_watch_bg_info_3");
        mHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");
        mLittleHourBitmap = readBitMap("asus_watch_Pointer_little_hour");
        mLittleMinuteBitmap = readBitMap("asus_watch_Pointer_little_minute");
        mAmInfo1Bmp = readBitMap("asus_watch_bg_info_1_am");
        mAmInfo2Bmp = readBitMap("asus_watch_bg_info_2_am");
        mAmInfo3Bmp = readBitMap("asus_watch_bg_info_3_am");
        mWeekBgBmp = readBitMap("asus_watch_week_bg");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");


        // All paints are white; the slot builders later set the text size they need on these
        // shared paints before each use.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mText1Paint = newPaint(Typeface.SANS_SERIF, Text1_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mText2Paint = newPaint(Typeface.SANS_SERIF, Text2_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mWeekPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), Week_size, Color.parseColor("#ffffff"), Paint.Align.LEFT);

        super.init(lowBit, wearId);
        // Flip state starts on the info side with no animation running.
        mShowIcon = false;
        mShowAm = false;
        needChange = false;
        shouldChange = false;
        shouldShowAnim = false;

        // Sets up paints and sizes for complication-rendered slots; needs mContext and the slot
        // count for mId.
        initComplication();
    }

    @Override
    public int getFreshTime() {
        // Returns 100 normally, and 1000 only when the tick setting is on and no slot is shown, so
        // no flip animation has to be redrawn.
        boolean isSecondTimeTickRate = TimeUtils.getIsTick();
        int freshTime = 100;
        if (isSecondTimeTickRate && mInfoNum == 0) {
            freshTime = 1000;
        }
        return freshTime;
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Loads one digit image for each half of the day-of-month from TimeUtils.getDay();
        // drawDate draws them on either side of the centre line.
        mLeftDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightBmp = getDateNom(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void refreshBitmaps() {
        // Maps options to positions: one slot fills the bottom (3); two fill left (1) and bottom
        // (3); three fill left, right and bottom. The last argument is the 1-based slot index used
        // for complication lookups. With mInfoNum 0 nothing is built.
        if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1, 3, 1);
        } else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1, 1, 1);
            RefreshBitmapDetail(mOpt2, 3, 2);
        } else if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1, 1, 1);
            RefreshBitmapDetail(mOpt2, 2, 2);
            RefreshBitmapDetail(mOpt3, 3, 3);
        }

        // mOpt1 to mOpt3 must be non-null here even when fewer slots are shown. Sending at once
        // starts the per-minute chain in the Handler; removing first prevents two parallel chains.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // Rebuilds the second-time-zone bitmaps on each ambient tick, with the same position
        // mapping as the Handler.
        if (mOpt1.equals("Second time zone")) {
            String home_zone_offset = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
            mAmPmTimeZoneBmp = getInfoBmp(home_zone_offset, mInfoNum == 1 ? 3 : 1);
            setOptBmp(mInfoNum == 1 ? 3 : 1, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29), mInfoNum == 1 ? 3 : 1), getTimeZoneInfoBitmap(mInfoNum == 1 ? 3 : 1));
        } else if (mOpt2.equals("Second time zone")) {
            String home_zone_offset = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
            mAmPmTimeZoneBmp = getInfoBmp(home_zone_offset, mInfoNum == 2 ? 3 : 2);
            setOptBmp(mInfoNum == 2 ? 3 : 2, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29), mInfoNum == 2 ? 3 : 2), getTimeZoneInfoBitmap(mInfoNum == 2 ? 3 : 2));
        } else if (mOpt3.equals("Second time zone")) {
            String home_zone_offset = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
            mAmPmTimeZoneBmp = getInfoBmp(home_zone_offset, 3);
            setOptBmp(3, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29), 3), getTimeZoneInfoBitmap(3));
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is off while ambient and on again when leaving
        // it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mWeekPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mText1Paint.setAntiAlias(antiAlias);
            mText2Paint.setAntiAlias(antiAlias);
        }
        // Entering ambient shows the info side of every slot and cancels pending flips; otherwise
        // the next flip is queued after 1500 ms on the icon side or 3500 ms on the info side.
        if (mAmbient) {
            mShowIcon = false;
            mShowAm = false;
            needChange = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO,
                    mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
        }
        // Bitmaps are rebuilt because some builders depend on mAmbient; the air-pollution slot,
        // for one, draws mAmPmIcon in ambient and mPmIcon otherwise.
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        Log.d(TAG, "onVisibilityChanged: " + isVisible);
        // Becoming visible queues the next flip and a full slot rebuild 50 ms later through
        // DELAY_INIT_RES_MSG; a rebuild that finds a second time zone restarts the minute chain.
        if (isVisible) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO,
                    mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Hiding resets the flip state and cancels both the flips and the minute chain.
            mShowIcon = false;
            mShowAm = false;
            needChange = false;
            shouldChange = false;
            shouldShowAnim = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void unInit() {
        // Clearing all messages first keeps a queued refresh or minute update from rebuilding or
        // drawing after the bitmaps below are recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mDotBitmap);
        recycleBmp(mDot1Bitmap);
        recycleBmp(mInfo1Bmp);
        recycleBmp(mAmInfo1Bmp);
        recycleBmp(mInfo2Bmp);
        recycleBmp(mAmInfo2Bmp);
        recycleBmp(mInfo3Bmp);
        recycleBmp(mAmInfo3Bmp);
        recycleBmp(mWeekBgBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightBmp);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);
        recycleBmp(mSecondPointerBitmap);
        recycleBmp(mLittleHourBitmap);
        recycleBmp(mLittleMinuteBitmap);
        recycleBmp(mAmBackgroundBitmap);

        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mAmPmTimeZoneBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // Paints and the camera are only dropped, so init must run again before any later draw.
        if (mWeekPaint != null) {
            mWeekPaint = null;
        }
        if (mText1Paint != null) {
            mText1Paint = null;
        }
        if (mText2Paint != null) {
            mText2Paint = null;
        }
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mCamera1 != null) {
            mCamera1 = null;
        }
        if (cal_array != null) {
            cal_array.clear();
            cal_array = null;
        }
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);

        // Layers go back to front: background, mDot1Bitmap, then date, slots and hands from
        // drawInterNoBg.
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);

        canvas.drawBitmap(mDot1Bitmap, 0, 0, null);

        drawInterNoBg(canvas);

    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Same layering as the interactive view with the ambient background, and without calling
        // the base draw method.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);

        canvas.drawBitmap(mDot1Bitmap, 0, 0, null);
        drawInterNoBg(canvas);

    }

    @Override
    public void drawPeekView(Canvas canvas, int chinHeight, int screenWidth, int screenHeight) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int chinHeight, int screenWidth, int screenHeight) {
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Delegates to the full ambient draw, so the ambient background is drawn here too.
        drawAmbientView(canvas);
    }


    private void drawInterNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // date
        drawDate(canvas);

        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        // In screenshot mode the slots, and the week label drawn with them, are skipped, and the
        // touch origins are not updated.
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }

        // mDotBitmap goes after the slots and before the hands so the hands stay on top; the
        // second hand is left out in ambient.
        canvas.drawBitmap(mDotBitmap, 0, 0, null);
        drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);

        if (!mAmbient) {
            drawPointer(canvas, mSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
    }

    private void drawInterActiveInfo(Canvas canvas) {
        float degree = 0.0f;
        if (shouldShowAnim) {
            float timePassed = (System.currentTimeMillis() - AnimStartTime);
            // n counts 100 ms steps since AnimStartTime. Steps 0 to 5 rotate from 360 to 270
            // degrees (edge-on); at step 6 the side toggles once and steps 6 to 10 rotate from 72
            // down to 0, e.g. n = 8 gives 180 - 144 = 36. From step 11, or on a negative n after a
            // clock change, the flip ends, the next one is queued from the new mShowIcon, and
            // degree returns to 0.
            int n = (int) (timePassed / 100);
            if (n >= 0 && n <= 5) {
                degree = 360 - n * 18;
            } else if (n > 5 && n <= 10) {
                if (!shouldChange) {
                    mShowIcon = !mShowIcon;
                    shouldChange = true;
                }
                degree = 180 - n * 18;
            } else {
                shouldShowAnim = false;
                shouldChange = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO,
                            mShowIcon ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
                }
                degree = 0;
            }
        }

        // Each layout draws its slot frame bitmap and then the slots; vertical positions use the
        // background's width, so the background is treated as square.
        if (mInfoNum == 3) {

            if (mAmbient) {
                canvas.drawBitmap(mAmInfo3Bmp, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfo3Bmp, 0, 0, null);
            }


            float tempX2 = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float tempY2 = (float) ((mBackgroundBitmap.getWidth() / 2) - (mInfoWidth2 / 2));
            drawInformation(tempX2, tempY2, canvas, degree, 1);
            // The recorded origins are the unshifted values; drawInformation's extra offset for
            // complication-rendered slots is not included.
            mOptLeft_left = (int) tempX2;
            mOptLeft_top = (int) tempY2;

            float tempX3 = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE1_LEFT_MARGIN) - mInfoWidth2;
            float tempY3 = (float) ((mBackgroundBitmap.getWidth() / 2) - (mInfoWidth2 / 2));
            drawInformation(tempX3, tempY3, canvas, degree, 2);
            mOptRight_left = (int) tempX3;
            mOptRight_top = (int) tempY3;

            float tempX1 = (float) ((mBackgroundBitmap.getWidth() / 2) - (mInfoWidth1 / 2));
            float tempY1 = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            drawInformation(tempX1, tempY1, canvas, degree, 3);
            mOptTop_left = (int) tempX1;
            mOptTop_top = (int) tempY1;

        } else if (mInfoNum == 2) {

            if (mAmbient) {
                canvas.drawBitmap(mAmInfo2Bmp, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfo2Bmp, 0, 0, null);
            }

            float tempX3 = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float tempY3 = (float) ((mBackgroundBitmap.getWidth() / 2) - (mInfoWidth2 / 2));
            drawInformation(tempX3, tempY3, canvas, degree, 1);
            mOptLeft_left = (int) tempX3;
            mOptLeft_top = (int) tempY3;

            float tempX1 = (float) ((mBackgroundBitmap.getWidth() / 2) - (mInfoWidth1 / 2));
            float tempY1 = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            drawInformation(tempX1, tempY1, canvas, degree, 3);
            // With two slots the bottom slot's origin goes into the Right fields, which
            // getItemsInfo pairs with position 3.
            mOptRight_left = (int) tempX1;
            mOptRight_top = (int) tempY1;

            // The week label appears only with fewer than three slots, matching the week touch
            // area in getItemsInfo.
            drawWeek(canvas);

        } else if (mInfoNum == 1) {

            if (mAmbient) {
                canvas.drawBitmap(mAmInfo1Bmp, 0, 0, null);
            } else {
                canvas.drawBitmap(mInfo1Bmp, 0, 0, null);
            }

            float tempX1 = (float) ((mBackgroundBitmap.getWidth() / 2) - (mInfoWidth1 / 2));
            float tempY1 = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            drawInformation(tempX1, tempY1, canvas, degree, 3);
            // With one slot the bottom slot's origin goes into the Left fields.
            mOptLeft_left = (int) tempX1;
            mOptLeft_top = (int) tempY1;

            drawWeek(canvas);
        } else if (mInfoNum == 0) {
            // no info

            drawWeek(canvas);
        }
    }

    private void drawWeek(Canvas canvas) {
        // The background plate is right-aligned and vertically centred; it is left out in ambient,
        // but the text is still drawn.
        int left = canvas.getWidth() - mWeekBgBmp.getWidth();
        int top = canvas.getHeight() / 2 - mWeekBgBmp.getHeight() / 2;
        if (!mAmbient) {
            canvas.drawBitmap(mWeekBgBmp, left, top, null);
        }

        int left1 = dp2px(mContext, WEEK_LEFT_MARGIN);
        // drawText takes a baseline, so adding Week_size to the 121 dp top margin puts the text's
        // bottom near 139 dp.
        int top1 = dp2px(mContext, WEEK_TOP_MARGIN + Week_size);
        String week = TimeUtils.getWeek(mContext);
        canvas.drawText(week, left1, top1, mWeekPaint);
    }


    private void drawDate(Canvas canvas) {
        // The left image ends 5 px left of centre and the right one starts 5 px right of it,
        // leaving a 10 px gap; both share the same top.
        int left_left = canvas.getWidth() / 2 - mLeftDateBmp.getWidth() - 5;
        int left_top = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mLeftDateBmp, left_left, left_top, null);

        int right_left = canvas.getWidth() / 2 + 5;
        int right_top = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mRightBmp, right_left, right_top, null);
    }


    /**
     * opt is the option name, position the screen place (1 left, 2 right, 3 bottom) and num the
     * 1-based slot index into mDrawingInfoArrayList, the complication data and the widget check.
     */
    private void RefreshBitmapDetail(String opt, int position, int num) {
        if (getIsSupportWear20Feature()) {
            // When the slot list is shorter than num, or the slot has no data, both sides become
            // blank 80 dp ARGB_4444 bitmaps, so the slot shows nothing but still passes
            // drawOverturnAnim's null check.
            if (mDrawingInfoArrayList.size() > num - 1) {
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(num - 1).getComplicationId());
                if (complicationData != null) {
                    // Slots that pass the base-class widget check get icon and info strings drawn
                    // by this class's builders; other complications get both sides from the
                    // base-class renderer set up in initComplication.
                    if (getIsASUSWidget(num - 1)) {
                        String iconString = getAsusIconString(num - 1);
                        String infoString = getAsusInfoString(num - 1);

                        // For a second time zone the icon side is the zone text drawn like info
                        // text, and mAmPmTimeZoneBmp holds the AM/PM text for alternation.
                        if ("Second time zone".equals(opt)) {
                            String home_zone_offset = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
                            mAmPmTimeZoneBmp = getInfoBmp(home_zone_offset, position);
                            setOptBmp(position, getInfoBmp(iconString, position),
                                    getTimeZoneInfoBitmap(position));
                        } else if ("air_pollution".equals(opt)) {
                            setOptBmp(position, getIconBmp(iconString, position),
                                    getAirPollutionBmp(position));
                        } else if ("Weather".equals(opt)) {
                            setOptBmp(position, getIconBmp(iconString, position),
                                    getWeatherInfoBitmap(position));
                        } else if ("Daily steps".equals(opt)) {
                            // Steps and calories put the live value first and the slot's info
                            // string second through getInfo2Bmp.
                            setOptBmp(position, getIconBmp(iconString, position),
                                    getInfo2Bmp(TimeUtils.getSteps(mContext), infoString, position));
                        } else if ("Calorie".equals(opt)) {
                            setOptBmp(position, getIconBmp(iconString, position),
                                    getInfo2Bmp(TimeUtils.getKCal(mContext), infoString, position));
                        } else {
                            setOptBmp(position, getIconBmp(iconString, position),
                                    getInfoBmp(infoString, position));
                        }
                    } else {
                        setOptBmp(position,
                                getNonAsusBitmap(num - 1, ComplicationUtils.BitmapType.TYPE_FONT),
                                getNonAsusBitmap(num - 1, ComplicationUtils.BitmapType.TYPE_BACK));
                    }
                } else {
                    setOptBmp(position,
                            Bitmap.createBitmap(dp2px(mContext, INFO1_RADIUS), dp2px(mContext, INFO1_RADIUS), Bitmap.Config.ARGB_4444),
                            Bitmap.createBitmap(dp2px(mContext, INFO1_RADIUS), dp2px(mContext, INFO1_RADIUS), Bitmap.Config.ARGB_4444));
                }

            } else {
                setOptBmp(position,
                        Bitmap.createBitmap(dp2px(mContext, INFO1_RADIUS), dp2px(mContext, INFO1_RADIUS), Bitmap.Config.ARGB_4444),
                        Bitmap.createBitmap(dp2px(mContext, INFO1_RADIUS), dp2px(mContext, INFO1_RADIUS), Bitmap.Config.ARGB_4444));
            }
        } else {
            // When getIsSupportWear20Feature is false, icon and label come from the option name
            // alone, with the same per-option choices as above.
            String icon = getIconFromOption(opt);
            String info = getValueFromOption(opt);
            if ("Second time zone".equals(opt)) {
                String home_zone_offset = TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);
                mAmPmTimeZoneBmp = getInfoBmp(home_zone_offset, position);
                setOptBmp(position, getInfoBmp(icon, position), getTimeZoneInfoBitmap(position));
            } else if ("air_pollution".equals(opt)) {
                setOptBmp(position, getIconBmp(icon, position), getAirPollutionBmp(position));
            } else if ("Weather".equals(opt)) {
                setOptBmp(position, getIconBmp(icon, position), getWeatherInfoBitmap(position));
            } else if ("Daily steps".equals(opt)) {
                setOptBmp(position, getIconBmp(icon, position), getInfo2Bmp(TimeUtils.getSteps(mContext), info, position));
            } else if ("Calorie".equals(opt)) {
                setOptBmp(position, getIconBmp(icon, position), getInfo2Bmp(TimeUtils.getKCal(mContext), info, position));
            } else {
                setOptBmp(position, getIconBmp(icon, position), getInfoBmp(info, position));
            }
        }
    }

    private void drawInformation(float x, float y, Canvas canvas, float degree, int position) {
        // Complication-rendered slots are shifted 10 px right and down, and the bottom one 20 px.
        if (isWear20AndNoneAsusWidget(position)) {
            x += 10;
            y += 10;
            if (position == 3) {
                x += 10;
                y += 10;
            }
        }

        if (position == 1) {
            drawOverturnAnim(x, y, mLeftIconBitmap, mLeftInfoBitmap, canvas, degree, mOpt1, position);
        } else if (position == 2) {
            drawOverturnAnim(x, y, mRightIconBitmap, mRightInfoBitmap, canvas, degree, mOpt2, position);
        } else if (position == 3) {
            // The bottom slot shows the last option in use: mOpt1, mOpt2 or mOpt3 for one, two or
            // three slots.
            drawOverturnAnim(x, y, mBottomIconBitmap, mBottomInfoBitmap, canvas, degree, mInfoNum == 1 ? mOpt1 : (mInfoNum == 2 ? mOpt2 : mOpt3), position);
        }
    }

    private void drawOverturnAnim(float x, float y, Bitmap iconBmp, Bitmap infoBmp, Canvas canvas, float degree, String item, int position) {
        // A slot with no bitmaps is skipped, which also leaves needChange untouched for that slot.
        if (iconBmp == null || infoBmp == null) {
            return;
        }

        float mCenterX = 0;
        float mCenterY = 0;

        if (position == 1) {
            mCenterX = (float) (mInfoWidth1 / 2);
            mCenterY = (float) (mInfoWidth1 / 2);
        } else {
            mCenterX = (float) (mInfoWidth2 / 2);
            mCenterY = (float) (mInfoWidth2 / 2);
        }

        Matrix matrix = new Matrix();
        // Save and restore keep the shared mCamera1 free of rotation between slots. Android's
        // Camera Y axis points up, hence -y. Pre- and post-translating by the centre makes the Y
        // rotation turn about the bitmap's middle; at degree 0 the matrix reduces to a plain move
        // to (x, y).
        mCamera1.save();
        mCamera1.translate(x, -y, 0);
        mCamera1.rotateY(degree);
        mCamera1.getMatrix(matrix);
        mCamera1.restore();
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);

        // needChange and mShowAm are shared by all slots, so the first info-side draw after an
        // icon phase flips mShowAm once for the whole face.
        if (mShowIcon) {
            if (item.equalsIgnoreCase("Second time zone")) {
                if (mShowAm) {
                    canvas.drawBitmap(mAmPmTimeZoneBmp, matrix, null);
                } else {
                    canvas.drawBitmap(iconBmp, matrix, null);
                }
            } else {
                canvas.drawBitmap(iconBmp, matrix, null);
            }
            needChange = true;
        } else {
            if (needChange) {
                mShowAm = !mShowAm;
                needChange = false;
            }
            canvas.drawBitmap(infoBmp, matrix, null);
        }
    }

    private void setOptBmp(int position, Bitmap iconBmp, Bitmap infoFlatBmp) {
        // Replaces the pair for one position; positions other than 1 to 3 are ignored.
        if (position == 1) {
            mLeftIconBitmap = iconBmp;
            mLeftInfoBitmap = infoFlatBmp;
        } else if (position == 2) {
            mRightIconBitmap = iconBmp;
            mRightInfoBitmap = infoFlatBmp;
        } else if (position == 3) {
            mBottomIconBitmap = iconBmp;
            mBottomInfoBitmap = infoFlatBmp;
        }
    }

    private Bitmap getDateNom(int number) {
        // The resource name is the fixed prefix followed by the number in decimal.
        return readBitMap(
                "asus_watch_date_nom" + number);
    }


    private Bitmap getIconBitmap(int position, String iconText, int[] center, Paint iconPaint) {

        int infoSize = 0;
        if (position == 3) {
            infoSize = mInfoWidth1;
        } else {
            infoSize = mInfoWidth2;
        }

        // Creates a transparent square, mInfoWidth1 for the bottom and mInfoWidth2 elsewhere;
        // center[1] is the text baseline and center[0] is read by the paint's alignment.
        Bitmap picture = Bitmap.createBitmap(infoSize, infoSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawText(iconText, center[0], center[1], iconPaint);
        return picture;

    }

    private Bitmap getIconBmp(String iconText, int position) {
        int infoSize = 0;
        if (position == 3) {
            infoSize = mInfoWidth1;
        } else {
            infoSize = mInfoWidth2;
        }

        int[] iconCenter = new int[2];
        iconCenter[0] = infoSize / 2;
        // Lowering the baseline by a third of the icon size roughly centres the glyph; e.g. if
        // dp2px gives 75 px, the baseline sits 25 px below the middle. The shared mIconPaint is
        // resized on every call.
        iconCenter[1] = infoSize / 2 + dp2px(mContext, Icon_size) / 3;
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));

        return getIconBitmap(position, iconText, iconCenter, mIconPaint);
    }


    private Bitmap getInfoBitmap(int position, String info_1, String info_2, int[] center_1, int[] center_2,
                                 int font_size_1, Paint paint_1, int font_size_2, Paint paint_2) {

        int totalSize;
        if (position == 3) {
            totalSize = mInfoWidth1;
        } else {
            totalSize = mInfoWidth2;
        }

        Bitmap infoBitmap = Bitmap.createBitmap(totalSize, totalSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(infoBitmap);

        // Both lines get the square's width minus 16 dp as their width limit, 8 dp per side when
        // centred.
        drawSingleInfo(canvas, info_1, center_1[0], center_1[1], totalSize - dp2px(mContext, 16),
                font_size_1, paint_1);

        drawSingleInfo(canvas, info_2, center_2[0], center_2[1], totalSize - dp2px(mContext, 16),
                font_size_2, paint_2);

        return infoBitmap;
    }

    private Bitmap getInfoBmp(String info_1, int position) {

        int infoSize = 0;
        if (position == 3) {
            infoSize = mInfoWidth1;
        } else {
            infoSize = mInfoWidth2;
        }

        int[] Expand_center = new int[2];
        Expand_center[0] = infoSize / 2;
        // One line with its baseline 8 dp below the middle; mText2Paint is resized here because
        // other builders give it other sizes.
        Expand_center[1] = infoSize / 2 + dp2px(mContext, INFO_TEXT_MARGIN);

        mText2Paint.setTextSize(dp2px(mContext, Text2_size));

        return getIconBitmap(position, info_1, Expand_center, mText2Paint);
    }


    private Bitmap getInfo2Bmp(String bigData, String smallData, int position) {

        int viewSize = 0;
        if (position == 3) {
            viewSize = mInfoWidth1;
        } else {
            viewSize = mInfoWidth2;
        }

        int[] weekData_center = new int[2];
        weekData_center[0] = viewSize / 2;
        // The first string is drawn with mText1Paint at 11 dp on a baseline of 31 dp (11 + 20),
        // and the second with mText2Paint 17 dp lower, about 48 dp.
        weekData_center[1] = dp2px(mContext, TEXT_INFO_ICON_SIZE + Info2_top_margin) + dp2px(mContext, Text2_size);

        int[] big_data_center = new int[2];
        big_data_center[0] = viewSize / 2;
        big_data_center[1] = dp2px(mContext, TEXT_INFO_ICON_SIZE + Info2_top_margin);
        mText1Paint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        return getInfoBitmap(position, bigData, smallData, big_data_center, weekData_center,
                TEXT_INFO_ICON_SIZE, mText1Paint, Text2_size, mText2Paint);

    }

    private Bitmap getWeatherInfoBitmap(int position) {
        // "-/-" marks missing weather and is shown as one centred line; otherwise the value sits
        // on a 37 dp baseline at 17 dp, and the Celsius or Fahrenheit sign, picked by
        // mIsCTemperature, sits 15 dp lower at 15 dp.
        if (temperatureS.equals("-/-")) {
            return getInfoBmp(temperatureS, position);
        } else {

            int viewSize = 0;
            if (position == 3) {
                viewSize = mInfoWidth1;
            } else {
                viewSize = mInfoWidth2;
            }

            int[] temperature_center = new int[2];
            temperature_center[0] = viewSize / 2;
            temperature_center[1] = dp2px(mContext, 37);

            int[] bottom_info_center = new int[2];
            bottom_info_center[0] = viewSize / 2;
            bottom_info_center[1] = dp2px(mContext, 37) + dp2px(mContext, 15);
            mText1Paint.setTextSize(dp2px(mContext, Text2_size));
            mText2Paint.setTextSize(dp2px(mContext, Text1_size + 4));

            return getInfoBitmap(position,
                    String.valueOf(mIsCTemperature ? temperature : CommonUtils.c2f(mOptionDataBase.getTemperatureF())),
                    mIsCTemperature ? "\u2103" : "\u2109",
                    temperature_center,
                    bottom_info_center,
                    Text2_size,
                    mText1Paint,
                    Text1_size + 4,
                    mText2Paint);
        }
    }

    private Bitmap getTimeZoneInfoBitmap(int position) {

        int viewSize = 0;
        if (position == 3) {
            viewSize = mInfoWidth1;
        } else {
            viewSize = mInfoWidth2;
        }

        Bitmap time2Bitmap = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(time2Bitmap);
        // Clears no flags and adds anti-alias, filter and dither, smoothing the rotated hand
        // bitmaps in this small clock.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int centerX = viewSize / 2;
        int centerY = viewSize / 2;

        // Hands turn about the bitmap centre using the second time zone's hour and minute angles;
        // the Handler rebuilds this bitmap each minute while visible.
        drawPointer(canvas, mLittleHourBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        drawPointer(canvas, mLittleMinuteBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);

        return time2Bitmap;
    }

    private Bitmap getAirPollutionBmp(int position) {

        int viewSize = 0;
        if (position == 3) {
            viewSize = mInfoWidth1;
        } else {
            viewSize = mInfoWidth2;
        }

        float text_x = viewSize / 2;
        int text_y = viewSize / 2 + dp2px(mContext, INFO_TEXT_MARGIN);
        mText2Paint.setTextSize(dp2px(mContext, Text2_size));

        Bitmap airPollutionBitmap = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(airPollutionBitmap);

        // With an icon, icon and text are centred as a group. E.g. text 30 px and icon 20 px:
        // total 50, leftStart = middle - 25, the icon spans middle-25 to middle-5, and text_x = 25
        // + (middle-25) + 10 = middle + 10, so the centred text spans middle-5 to middle+25, right
        // after the icon.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bounds = new Rect();
            mText2Paint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int width = bounds.width();
            int totalWidth = width + mPmIcon.getWidth();
            float leftStart = text_x - totalWidth / 2;
            // The icon's top sits 13 dp above the text baseline, using the ambient icon in
            // ambient.
            canvas.drawBitmap((mAmbient ? mAmPmIcon : mPmIcon), leftStart, text_y - dp2px(mContext, Text1_size + 2), null);
            text_x = totalWidth / 2 + leftStart + mPmIcon.getWidth() / 2;
        }

        canvas.drawText(air_pollution, text_x, text_y, mText2Paint);

        return airPollutionBitmap;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {

        ArrayList<ItemRectInfo> itemsInfoArray = new ArrayList<>();
        // Date touch area: a 40 dp square centred horizontally, 40 dp from the top.
        int date_width = dp2px(mContext, 40);
        int date_height = dp2px(mContext, 40);
        int date_x = mBackgroundBitmap.getWidth() / 2 - date_width / 2;
        int date_y = dp2px(mContext, 40);
        //touch where is date.
        itemsInfoArray.add(createDateItemRectInfo(date_x, date_y, date_width,
                date_height));


        // The week area exists only with fewer than three slots, when drawWeek runs, and is
        // reported as a date item.
        if (mInfoNum < 3) {
            int week_width = dp2px(mContext, 89);
            int week_height = dp2px(mContext, 24);
            int week_x = dp2px(mContext, 171);
            int week_y = mBackgroundBitmap.getHeight() / 2 - week_height / 2;
            //touch where is week-bg.
            itemsInfoArray.add(createDateItemRectInfo(week_x, week_y, week_width, week_height));
        }

        // When getIsSupportWear20Feature is true each slot's rect carries the complication's tap
        // action, otherwise a type from the option name. The position passed only picks the rect's
        // size and padding.
        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                itemsInfoArray.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1), 3));
            } else {
                itemsInfoArray.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1, 3));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemsInfoArray.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1), 1));
                itemsInfoArray.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2), 3));
            } else {
                itemsInfoArray.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1, 1));
                itemsInfoArray.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2, 3));
            }

        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemsInfoArray.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1), 1));
                itemsInfoArray.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2), 2));
                itemsInfoArray.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3), 3));
            } else {
                itemsInfoArray.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1, 1));
                itemsInfoArray.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2, 2));
                itemsInfoArray.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3, 3));
            }
        }
        return itemsInfoArray;
    }

    /*
     * create a UI item info from the option name. position: 1: left, 2: right, 3: bottom.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String optName, int position) {
        ItemRectInfo item = getItemRect(left, top, position);
        // This path sets no tap action; the item is identified by its type alone.
        item.type = ItemRectInfo.option2ItemType(optName);

        return item;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent tapAction, int position) {
        ItemRectInfo item = getItemRect(left, top, position);
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        // May be null when getInfoAction finds no data for the slot.
        item.tapAction = tapAction;

        return item;
    }


    private PendingIntent getInfoAction(int position) {
        // position is the 1-based slot index; keyAt reads the provider map by index. Returns null
        // when the slot has no data.
        int complicationId = getProviderInfo().keyAt(position - 1);
        ComplicationData complicationData = getComplicationData().get(complicationId);
        return complicationData == null ? null : complicationData.getTapAction();
    }

    private ItemRectInfo getItemRect(int left, int top, int position) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // The touch rect is the slot square grown by 9 dp on each side for the bottom slot and 6
        // dp for the others; e.g. a bottom slot at (100, 300), 80 px wide, with 9 px padding gives
        // (91, 291, 189, 389).
        if (position == 3) {
            itemRectInfo.rect = new Rect(left - dp2px(mContext, 9), top - dp2px(mContext, 9),
                    left + mInfoWidth1 + dp2px(mContext, 9),
                    top + mInfoWidth1 + dp2px(mContext, 9));
        } else {
            itemRectInfo.rect = new Rect(left - dp2px(mContext, 6), top - dp2px(mContext, 6),
                    left + mInfoWidth2 + dp2px(mContext, 6),
                    top + mInfoWidth2 + dp2px(mContext, 6));
        }
        return itemRectInfo;
    }

    private void initComplication() {
        ArrayList<ArrayList<Paint>> PaintList = new ArrayList<>();
        ArrayList<Paint> widgetPaintList = new ArrayList<>();
        // One text paint per slot of this face, all in one list; the SRC_IN filter with the
        // paint's own grey recolours anything drawn with it, bitmaps included, to that grey.
        final int complicationNumber = ConstValue.getTotalSlotNumber(mId);

        for (int i = 0; i < complicationNumber; i++) {
            Paint textPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text1_size,
                    Color.parseColor("#c6c6c7"), Paint.Align.CENTER);
            textPaint.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_IN));
            widgetPaintList.add(textPaint);
        }

        PaintList.add(widgetPaintList);
        mNonAsusWidgetUIInfo.setPaintList(PaintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        // 180 / 9 * 4 is evaluated left to right in integers to 80 and is set without dp2px.
        mNonAsusWidgetUIInfo.setBitmapWidth(180 / 9 * 4);
        mNonAsusWidgetUIInfo.setBitmapHeight(180 / 9 * 4);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));

        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        // Icon-only complications get a 45 dp icon target (25 * 9 / 5), icon-with-text ones 25 dp.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, Icon_size * 9 / 5));
    }

    private boolean isWear20AndNoneAsusWidget(int index) {
        boolean retValue = true;
        // index arrives as a screen position and is mapped to the 1-based slot index (the bottom
        // is slot 2 with two slots, slot 1 with one) before the widget check.
        if (mInfoNum == 2 && index > 2) {
            index = 2;
        } else if (mInfoNum == 1 && index > 1) {
            index = 1;
        }

        // True only when getIsSupportWear20Feature holds and the slot fails the base-class widget
        // check.
        if (getIsSupportWear20Feature()) {
            retValue = getIsASUSWidget(index - 1) ? false : true;
        } else {
            retValue = false;
        }

        return retValue;
    }

}

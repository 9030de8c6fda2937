/*
 * Renders an analog watch face from prebuilt bitmaps: a background, month and weekday images, a
 * two-part date, up to three info slots, a seconds dial, and hour and minute hands with shadows.
 * init creates the paints and fixed bitmaps. refreshColorAndBgRelatedBmp loads the color-dependent
 * backgrounds and calls refreshDateRelatedBitmaps, and refreshBitmaps renders each active slot
 * into mOptLeftBmp, mOptRightBmp or mOptBottomBmp through setOptBmp. Drawing then only places
 * these cached bitmaps; drawOptions records each slot's corner on screen, and getItemsInfo reads
 * those corners to build tap areas. A Handler rebuilds a second-time-zone slot at each minute
 * boundary while visible, and unInit cancels it before recycling the bitmaps.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.WidgetData;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class WatchFace71 extends WatchFaceModuleBase {

    private static final String TAG = "WatchFace71";

    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveHourPointerShadowBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveMinutePointerShadowBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mSecondBackgroundBitmap;
    private Bitmap mMovementBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmInfoBackgroundBitmap;
    private Bitmap mDateBackgroundBmp;
    private Bitmap mAmDateBackgroundBmp;
    /**
     * Rendered slot bitmaps, filled by setOptBmp for indexes 1, 2 and 3; index 3 is drawn at the
     * x_top / y_xmas position in drawOptions.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    /**
     * Date-dependent images replaced by refreshDateRelatedBitmaps; the mAm set is the one drawn
     * when mAmbient is true.
     */
    private Bitmap mMonthBmp;
    private Bitmap mWeekBmp;
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDatBmp;
    private Bitmap mAmMonthBmp;
    private Bitmap mAmWeekBmp;
    private Bitmap mAmLeftDateBmp;
    private Bitmap mAmRightDatBmp;

    /**
     * Top offset in dp inside each rendered slot bitmap. It is not final because
     * refreshColorAndBgRelatedBmp sets it to 15 for color index 3 and 9 otherwise. It is read only
     * while building slot bitmaps, so a new value shows only after those bitmaps are rebuilt.
     */
    private int INFO_TOP_MARGIN = 9;
    private static final int DATE_TOP_MARGIN = 122;

    private static final int MONTH_TOP_MARGIN = 58;
    private static final int WEEK_TOP_MARGIN = 92;
    private static final int DATE_SIZE2 = 21;
    private static final int DATE_LEFT_MARGIN = 210;
    /**
     * Diameter in dp of a slot circle, converted into mInfoWidth and used for blank slot bitmaps
     * and for the Wear 2.0 tap rectangles.
     */
    private static final int CIRCLE_WIDTH = 83;
    private static final int CIRCLE_TOP_MARGIN = 150;
    private static final int SECOND_CIRCLE_TOP_MARGIN = 186;
    private static final int RIGHT_CIRCLE_LEFT_MARGIN = 196;
    private static final int LEFT_CIRCLE_LEFT_MARGIN = 71;
    private static final int ICON_SIZE = 28;
    private static final int TEXT_SIZE = 17;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_MID_MARGIN = 3;
    /**
     * Used as a Message.what code, not as a delay: onVisibilityChanged posts it after 50 ms, and
     * the handler answers by calling refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Period of the second-time-zone refresh; the handler aligns each delay to the next multiple
     * of this value of System.currentTimeMillis.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final int MSG_UPDATE_SECOND_TIME = 1;


    /**
     * Top-left corners of the slots as last drawn by drawOptions; getItemsInfo reads them, so they
     * stay 0 until the first draw with that slot count.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private Paint mTextPaint;
    private Paint mTextShadowPaint;
    private Paint mIconPaint;
    private Paint mIconShadowPaint;

    /**
     * Slot size in pixels, CIRCLE_WIDTH dp through dp2px, set in init before initComplication
     * reads it.
     */
    private int mInfoWidth;

    /**
     * Bound to the Looper of the thread that constructs the watch face, and handles the two
     * message codes through MyHandlerCallback.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());


    /**
     * Handles MSG_UPDATE_SECOND_TIME by rebuilding the first slot, checked in order 1, 2, 3, whose
     * option is "Second time zone". Handles DELAY_INIT_RES_MSG by rebuilding every active slot.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first matching option is refreshed here; a later slot with the same
                    // option keeps its old bitmap until refreshBitmaps runs.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1,getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2,getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3,getTimeZoneInfoBitmap());
                    }
                    // The chain reschedules itself only while visible; onVisibilityChanged removes
                    // the pending message when hidden, and refreshBitmaps restarts the chain after
                    // it is shown.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next whole minute: if currentTimeMillis modulo 60,000 is
                        // 47,250, the next run is 12,750 ms later, as the minute changes.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing first keeps a single pending update even if refreshBitmaps has
                        // just posted one.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, unknown codes included, so Handler
            // does not pass it on.
            return true;
        }
    }

    /**
     * Tap area for a pre-Wear-2.0 slot: a square as wide as the info background at the slot's
     * recorded corner, with its type taken from the option string.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + mInfoBackgroundBitmap.getWidth(), top + mInfoBackgroundBitmap.getWidth());
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Tap area for a Wear 2.0 slot: a CIRCLE_WIDTH-dp square of UNKNOWN type carrying the
     * complication's tap intent, which may be null.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int gap) {

    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils reports tick mode and 100 otherwise.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int gap) {

    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient frame: the ambient background first, then the same date, slot and hand layer as
        // interactive mode, which picks ambient bitmaps by checking mAmbient.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);


    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Delegates fully, so the ambient background is drawn here as well.
        drawAmbientView(canvas);
    }

    @Override
    public void onAmbientTimeTick() {
        // Rebuilds only the first slot set to the second time zone on each ambient tick, so its
        // time text follows the minute.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1,getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2,getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3,getTimeZoneInfoBitmap());
        }
    }


    @Override
    public void onActiveTimeTick() {

    }


    private void drawDate(Canvas canvas) {
        // The date background is centred horizontally on DATE_LEFT_MARGIN. The left image ends at
        // that x and the right image starts there, so the two halves meet at the background's
        // centre.
        float x = dp2px(mContext, DATE_LEFT_MARGIN) - (mAmbient ? mAmDateBackgroundBmp.getWidth() / 2 : mDateBackgroundBmp.getWidth() / 2);
        // Vertical centring uses the left image's height, for the background too, except in the
        // interactive color-3 case, which centres the background on its own height.
        float y = canvas.getHeight() / 2 - mLeftDateBmp.getHeight() / 2;
        float x_l = dp2px(mContext, DATE_LEFT_MARGIN) - mLeftDateBmp.getWidth();
        float y_l = canvas.getHeight() / 2 - mLeftDateBmp.getHeight() / 2;
        float x_r = dp2px(mContext, DATE_LEFT_MARGIN);
        float y_r = canvas.getHeight() / 2 - mLeftDateBmp.getHeight() / 2;
        if (mColor == 3 && !mAmbient) {
            canvas.drawBitmap(mAmbient ? mAmDateBackgroundBmp : mDateBackgroundBmp, x, canvas.getHeight() / 2 - mDateBackgroundBmp.getHeight() / 2, null);
        } else {
            canvas.drawBitmap(mAmbient ? mAmDateBackgroundBmp : mDateBackgroundBmp, x, y, null);
        }
        canvas.drawBitmap(mAmbient ? mAmLeftDateBmp : mLeftDateBmp, x_l, y_l, null);
        canvas.drawBitmap(mAmbient ? mAmRightDatBmp : mRightDatBmp, x_r, y_r, null);


    }


    private void drawMonthWeek(Canvas canvas) {
        // Both images are centred on the canvas width using the interactive bitmap widths, even
        // when the ambient images are drawn.
        int x_m = canvas.getWidth() / 2 - mMonthBmp.getWidth() / 2;
        int y_m = dp2px(mContext, MONTH_TOP_MARGIN);
        canvas.drawBitmap(mAmbient ? mAmMonthBmp : mMonthBmp, x_m, y_m, null);
        int x_w = canvas.getWidth() / 2 - mWeekBmp.getWidth() / 2;
        int y_w = dp2px(mContext, WEEK_TOP_MARGIN);
        canvas.drawBitmap(mAmbient ? mAmWeekBmp : mWeekBmp, x_w, y_w, null);
    }

    /**
     * Draws everything above the background in back-to-front order: the date, the month and
     * weekday, the slots with the seconds dial, the hour and minute hands with their shadows, and
     * finally the movement cap over the hand pivot.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        float x = width / 2.0f;
        float y = height / 2.0f;

        // The date is hidden once two or more slots are shown, and in screenshot mode, where the
        // slots are hidden as well.
        if (mInfoNum < 2 && !getIsScreenShotModeEnabled()) {
            drawDate(canvas);
        }


        drawMonthWeek(canvas);

        if (!getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }

        // Each shadow is drawn before its hand so the hand covers it. The hour pair goes first so
        // the minute hand lies on top. The INFO_MID_MARGIN value is passed in pixels as
        // drawPointerShadow's fifth argument.
        drawPointerShadow(canvas, mInteractiveHourPointerShadowBitmap, TimeUtils.getHrRot(), x, y, dp2px(mContext, INFO_MID_MARGIN), null);
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), x, y);
        drawPointerShadow(canvas, mInteractiveMinutePointerShadowBitmap, TimeUtils.getMinRot(), x, y, dp2px(mContext, INFO_MID_MARGIN), null);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), x, y);

        // Drawn last and centred on the canvas so it sits over both hand pivots.
        canvas.drawBitmap(mMovementBitmap, x - mMovementBitmap.getWidth() / 2, y - mMovementBitmap.getHeight() / 2, null);


    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first; the full background and the shared layer are then drawn over
        // it.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    /**
     * Lays out slots by mInfoNum: 0 shows only the seconds dial, 1 a single centred slot, 2 the
     * dial plus left and right slots, and 3 left, right and upper-centre slots without the dial.
     * Each branch stores the drawn corner for getItemsInfo, without the 9 px color-3 shifts.
     */
    private void drawOptions(Canvas canvas) {
        if (mInfoNum == 0) {
            drawSecond(canvas);
        } else if (mInfoNum == 1) {
            // Single slot: centred horizontally, CIRCLE_TOP_MARGIN dp from the top.
            float y = dp2px(mContext, CIRCLE_TOP_MARGIN);
            int x = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;

            if (mAmbient) {
                // For color index 3 the ambient circle moves 9 px right, while the interactive
                // circle and its content move 9 px up; other colors draw at the plain corner.
                if (mColor == 3) {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x + 9, y, null);
                } else {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x, y, null);
                }
            } else {
                if (mColor == 3) {
                    canvas.drawBitmap(mInfoBackgroundBitmap, x, y - 9, null);
                } else {
                    canvas.drawBitmap(mInfoBackgroundBitmap, x, y, null);
                }
            }

            if (mColor == 3) {
                canvas.drawBitmap(mOptLeftBmp, x, y - 9, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, x, y, null);
            }

            mOptLeft_left = x;
            mOptLeft_top = (int) y;
        } else if (mInfoNum == 2) {
            drawSecond(canvas);
            // Left and right slots are centred vertically using the background's width, so the
            // background is treated as square.
            float y = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            // Slot circles are centred on 71 dp and 196 dp. For example, if dp2px gives 142 for 71
            // dp and the info background is 166 px wide, x_l is 142 - 83 = 59.
            int x_l = dp2px(mContext, LEFT_CIRCLE_LEFT_MARGIN) - mInfoBackgroundBitmap.getWidth() / 2;
            int x_r = dp2px(mContext, RIGHT_CIRCLE_LEFT_MARGIN) - mInfoBackgroundBitmap.getWidth() / 2;
            if (mAmbient) {
                if (mColor == 3) {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_l + 9, y + 9, null);
                } else {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_l, y, null);
                }
            } else {
                // The interactive circles in this layout get no color-3 shift, unlike the single
                // and upper-centre slots.
                canvas.drawBitmap(mInfoBackgroundBitmap, x_l, y, null);
            }
            canvas.drawBitmap(mOptLeftBmp, x_l, y, null);
            mOptLeft_left = x_l;
            mOptLeft_top = (int) y;

            if (mAmbient) {
                if (mColor == 3) {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_r + 9, y + 9, null);
                } else {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_r, y, null);
                }
            } else {
                canvas.drawBitmap(mInfoBackgroundBitmap, x_r, y, null);
            }
            canvas.drawBitmap(mOptRightBmp, x_r, y, null);

            mOptRight_left = x_r;
            mOptRight_top = (int) y;
        } else if (mInfoNum == 3) {
            float y_y = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            // Upper-centre slot position, the same as the single-slot layout.
            float y_xmas = dp2px(mContext, CIRCLE_TOP_MARGIN);
            int x_l = dp2px(mContext, LEFT_CIRCLE_LEFT_MARGIN) - mInfoBackgroundBitmap.getWidth() / 2;
            int x_r = dp2px(mContext, RIGHT_CIRCLE_LEFT_MARGIN) - mInfoBackgroundBitmap.getWidth() / 2;
            int x_top = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;

            if (mAmbient) {
                if (mColor == 3) {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_l + 9, y_y + 9, null);
                } else {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_l, y_y, null);
                }
            } else {
                canvas.drawBitmap(mInfoBackgroundBitmap, x_l, y_y, null);
            }
            canvas.drawBitmap(mOptLeftBmp, x_l, y_y, null);

            mOptLeft_left = x_l;
            mOptLeft_top = (int) y_y;

            if (mAmbient) {
                if (mColor == 3) {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_r + 9, y_y + 9, null);
                } else {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_r, y_y, null);
                }
            } else {
                canvas.drawBitmap(mInfoBackgroundBitmap, x_r, y_y, null);
            }
            canvas.drawBitmap(mOptRightBmp, x_r, y_y, null);

            mOptRight_left = x_r;
            mOptRight_top = (int) y_y;
            if (mAmbient) {
                if (mColor == 3) {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_top + 9, y_xmas, null);
                } else {
                    canvas.drawBitmap(mAmInfoBackgroundBitmap, x_top, y_xmas, null);
                }
            } else {
                if (mColor == 3) {
                    canvas.drawBitmap(mInfoBackgroundBitmap, x_top, y_xmas - 9, null);
                } else {
                    canvas.drawBitmap(mInfoBackgroundBitmap, x_top, y_xmas, null);
                }
            }

            // Slot 3's bitmap goes in the upper-centre circle, with the same 9 px lift for color
            // index 3.
            if (mColor == 3) {
                canvas.drawBitmap(mOptBottomBmp, x_top, y_xmas - 9, null);
            } else {
                canvas.drawBitmap(mOptBottomBmp, x_top, y_xmas, null);
            }
            mOptTop_left = x_top;
            mOptTop_top = (int) y_xmas;
        }
    }

    /**
     * Skipped in ambient mode. The dial is centred horizontally, with its centre
     * SECOND_CIRCLE_TOP_MARGIN dp from the top. The canvas is translated to the dial's corner so
     * the hand rotates about the dial centre, and save/restore keeps that translation from moving
     * the hands drawn later.
     */
    private void drawSecond(Canvas canvas) {
        if (!mAmbient) {
            int x = canvas.getWidth() / 2 - mSecondBackgroundBitmap.getWidth() / 2;
            int y = dp2px(mContext, SECOND_CIRCLE_TOP_MARGIN) - mSecondBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mSecondBackgroundBitmap, x, y, null);
            canvas.save();
            canvas.translate(x, y);
            // Both centre coordinates use the width, so the dial bitmap is treated as square.
            int midleX = mSecondBackgroundBitmap.getWidth() / 2;
            int midleY = mSecondBackgroundBitmap.getWidth() / 2;
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), midleX, midleY);
            canvas.restore();
        }
    }


    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // With low-bit ambient, anti-aliasing is turned off while in ambient mode and turned back
        // on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconShadowPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mTextShadowPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
        // Slot bitmaps are rebuilt with the new paint settings; this also restarts the
        // second-time-zone chain when an option needs it.
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            // Any earlier pending rebuild is removed, so only one runs 50 ms after showing; hiding
            // only stops the minute chain.
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Builds tap areas from the corners drawOptions stored on the last draw, so calling it before
     * any draw places slot rectangles at 0,0. The first entry covers the month and weekday images
     * together, and the last is a fixed 50 dp wide strip.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();
        // Height is the month plus weekday image heights, measured down from MONTH_TOP_MARGIN.
        list.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - mMonthBmp.getWidth() / 2, dp2px(mContext, MONTH_TOP_MARGIN), mMonthBmp.getWidth(), mMonthBmp.getHeight() + mWeekBmp.getHeight()));
        if (mInfoNum == 0) {
            // Date tap area centred on DATE_LEFT_MARGIN at DATE_TOP_MARGIN from the top, sized
            // like the date background.
            list.add(createDateItemRectInfo(dp2px(mContext, DATE_LEFT_MARGIN) - mDateBackgroundBmp.getWidth() / 2, dp2px(mContext, DATE_TOP_MARGIN), mDateBackgroundBmp.getWidth(), mDateBackgroundBmp.getHeight()));
        } else if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                // Wear 2.0 tap areas take the slot's tap action from the complication whose id is
                // the i-th key of getProviderInfo(). If no complication data exists yet for that
                // id, the tap action is null.
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
            } else {
                // Without Wear 2.0 support, a single-slot layout also gets the date tap area,
                // since drawDate shows the date for fewer than two slots.
                list.add(createDateItemRectInfo(dp2px(mContext, DATE_LEFT_MARGIN) - mDateBackgroundBmp.getWidth() / 2, dp2px(mContext, DATE_TOP_MARGIN), mDateBackgroundBmp.getWidth(), mDateBackgroundBmp.getHeight()));
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, getSlotTapAction(2)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        // (151 + 93) / 2 is 122 dp, so the strip runs from 37 dp to 122 dp and reaches 25 dp
        // either side of the horizontal centre.
        int top = dp2px(mContext, 37);
        int buttom = dp2px(mContext, (151 + 93) / 2);
        int left = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, 25);
        list.add(createDateItemRectInfo(left, top, dp2px(mContext, 50), buttom - top));
        return list;
    }

    @Override
    public void init(boolean isLowMemory, String zone) {
        // These paints are shared by all slot builders, which set the text sizes and the icon
        // gradient they need before drawing.
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), TEXT_INFO_ICON_SIZE, Color.parseColor("#3a3a3a"), Paint.Align.CENTER);
        mTextShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mTextShadowPaint.setShadowLayer(1, 0, 1, Color.WHITE);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#472a10"), Paint.Align.CENTER);

        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mIconShadowPaint.setShadowLayer(1, 0, 1, Color.WHITE);
        // Fixed bitmaps. The info and seconds-dial backgrounds are loaded only in
        // refreshColorAndBgRelatedBmp, which must run before anything reads them.
        mBackgroundBitmap = readBitMap("asus_watch_bg_1");
        mDateBackgroundBmp = readBitMap("asus_watch_date_bg_1");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
        mInteractiveHourPointerShadowBitmap = readBitMap("asus_watch_pointer_hour_shadow");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
        mInteractiveMinutePointerShadowBitmap = readBitMap("asus_watch_pointer_minute_shadow");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_pointer_second");
        mMovementBitmap = readBitMap("asus_watch_pointer_movement");
        mAmBackgroundBitmap = readBitMap("Am/asus_watch_bg_am");
        mAmInfoBackgroundBitmap = readBitMap("Am/asus_watch_bg_info_am");
        mAmDateBackgroundBmp = readBitMap("Am/asus_watch_date_bg_am");
        // Set before initComplication, which uses it as the rendered complication size.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);

        initComplication();
        super.init(isLowMemory, zone);
    }

    /**
     * Configures the base class's complication rendering info. It sets two paint lists, titles
     * first and data second, with one paint per slot from ConstValue.getTotalSlotNumber(mId). It
     * also sets the scale, a square size of mInfoWidth, and the icon and spacing sizes in pixels.
     */
    private void initComplication() {

        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        //set title
        ArrayList<Paint> paintsTitle = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#434343"), Paint.Align.CENTER);
            // SRC_IN with the paint's own color tints whatever this paint draws, bitmaps included,
            // to that color while keeping their alpha.
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintsTitle.add(paint);
        }
        paintList.add(paintsTitle);

        //set data
        ArrayList<Paint> paintsData = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#b8e6ff"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintsData.add(paint);
        }
        paintList.add(paintsData);
        mNonAsusWidgetUIInfo.setPaintList(paintList);

        mNonAsusWidgetUIInfo.setScale(getScale());

        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);

        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);

        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));

        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));

        // Icon-only content gets a 38 dp icon, larger than the 28 dp icon drawn beside text.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));


    }

    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        } else if (mInfoNum == 2) {

            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if (mInfoNum == 3) {

            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }

        // All three options are checked, even beyond mInfoNum. A match sends the update at once,
        // which draws the slot and schedules the next minute.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Picks a builder from the option string: the time-zone text, the air-quality layout, or the
     * general icon-and-value one. The result is stored in the given slot index.
     */
    private void refreshBitmapsDetail(String opt, int index) {
        // Icon and value are looked up for every option, though the time-zone builder reads
        // neither.
        String infoIcon = getIconFromOption(opt);
        String content = getValueFromOption(opt);

        if ("Second time zone".equals(opt)) {
            setOptBmp(index,getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(index ,getAirIconInfoBmp(infoIcon,content));
        } else {
            setOptBmp(index,getIconInfoBmp(index ,infoIcon, content));
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Asset names use mColor + 1, so color index 0 loads the _1 background and date
        // background.
        mBackgroundBitmap = readBitMap("asus_watch_bg_" + Integer.toString(mColor + 1));
        mDateBackgroundBmp = readBitMap("asus_watch_date_bg_" + Integer.toString(mColor + 1));
        // Color index 3 uses separate info and seconds-dial backgrounds and a 15 dp top offset
        // inside slot bitmaps.
        if (mColor == 3) {
            mInfoBackgroundBitmap = readBitMap("asus_watch_bg_info_xmas");
            mSecondBackgroundBitmap = readBitMap("asus_watch_second_bg_xmas");
            INFO_TOP_MARGIN = 15;
        } else {
            mInfoBackgroundBitmap = readBitMap("asus_watch_bg_info");
            mSecondBackgroundBitmap = readBitMap("asus_watch_second_bg");
            INFO_TOP_MARGIN = 9;
        }
        // Month, weekday and date images also depend on mColor, so they are reloaded here.
        refreshDateRelatedBitmaps();
    }

    /**
     * Index is 1-based while mDrawingInfoArrayList is 0-based. Without Wear 2.0 support, the
     * option icon and value are drawn directly. Otherwise the slot's complication is rendered by
     * provider type, and a missing list entry, missing data or any other type gives a blank
     * CIRCLE_WIDTH-dp square.
     */
    private Bitmap getIconInfoBmp(int index,String infoIcon, String infoData) {
       Bitmap bitmap;
       if (!getIsSupportWear20Feature()) {
           bitmap= getIconInfoBmp(infoIcon, infoData);
       } else {
            if (mDrawingInfoArrayList.size() > index - 1) {
                ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(index - 1);
                // Data is looked up by the complication id of the slot's drawing info; null means
                // nothing has arrived for that id yet.
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
                if (complicationData != null) {
                    if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        // The provider-rendered bitmap is composited over the info background,
                        // offset by -8 px for most colors and +1 px for color index 3.
                        bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                        canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                        if (mColor != 3) {
                            canvas.drawBitmap(getNonAsusBitmap(index - 1), -8, -8, null);
                        } else {
                            canvas.drawBitmap(getNonAsusBitmap(index - 1), 1, 1, null);
                        }
                    } else if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        // For this provider type, the icon comes from the provider's label name
                        // and the value is the first text line of the complication data, both
                        // drawn with the pre-Wear-2.0 layout.
                        String icon = getIconFromProviderLabelName(drawingInfo.getProviderLabelName(), mContext);
                        WidgetData widgetData = WidgetData.getWidgetData(complicationData, mContext);
                        String data = widgetData.getFirstLineString();
                        bitmap = getIconInfoBmp(icon, data);
                    } else {
                        bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                    }
                } else {
                    bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                }
            } else {
                bitmap = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
            }
        }
        return bitmap;
    }

    /**
     * Draws an icon glyph over a one-line value, centred in a square the size of the info
     * background. With INFO_TOP_MARGIN 9 the icon baseline is at 37 dp and the value baseline at
     * 9+28+3+17 = 57 dp; with 15 they are at 43 and 63 dp. Each string is drawn with the white
     * shadow paint first so the main paint lands on top.
     */
    private Bitmap getIconInfoBmp(String infoIcon, String infoData) {
        int bitmapsize = mInfoBackgroundBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(bitmapsize, bitmapsize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        //draw info Icon
        mIconPaint.setTextSize((float) dp2px(mContext, ICON_SIZE));
        mIconShadowPaint.setTextSize((float) dp2px(mContext, ICON_SIZE));
        // The icon gradient starts at the icon baseline.
        mIconPaint.setShader(getIconShader(bitmapsize / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), ICON_SIZE));
        canvas.drawText(infoIcon, bitmapsize / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconShadowPaint);
        canvas.drawText(infoIcon, bitmapsize / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);

        //draw info data
        mTextPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextShadowPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        // Passes the bitmap width minus 20 dp as drawSingleInfo's width argument.
        drawSingleInfo(canvas, infoData, bitmapsize / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + TEXT_INFO_ICON_SIZE), mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 20), TEXT_INFO_ICON_SIZE, mTextShadowPaint);
        drawSingleInfo(canvas, infoData, bitmapsize / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + TEXT_INFO_ICON_SIZE), mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 20), TEXT_INFO_ICON_SIZE, mTextPaint);
        return bitmap;
    }

    /**
     * Vertical gradient from y down iconSize dp, with stops at 0, 0.3 and 1; REPEAT tiling
     * restarts the bands beyond that span. iconSize is in dp and converted here.
     */
    private Shader getIconShader(float x, float y, int iconSize) {
        float x1 = x;
        float y1 = y + dp2px(mContext, iconSize);
        int[] colors = new int[]{Color.parseColor("#080808"), Color.parseColor("#434343"), Color.parseColor("#212121")};
        float[] position = new float[]{0f, 0.3f, 1f};
        return new LinearGradient(x, y, x1, y1, colors, position, Shader.TileMode.REPEAT);
    }

    /**
     * Air-quality slot: the same icon as the general builder, but the gradient starts at
     * INFO_TOP_MARGIN rather than at the icon baseline, and a small icon can precede the value.
     */
    private Bitmap getAirIconInfoBmp(String infoIcon, String infoData) {

        int bitmapsize = mInfoBackgroundBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(bitmapsize, bitmapsize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        //draw info Icon
        mIconPaint.setTextSize((float) dp2px(mContext, ICON_SIZE));
        mIconShadowPaint.setTextSize((float) dp2px(mContext, ICON_SIZE));
        mIconPaint.setShader(getIconShader(bitmapsize / 2, dp2px(mContext, INFO_TOP_MARGIN), ICON_SIZE));
        canvas.drawText(infoIcon, bitmapsize / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconShadowPaint);
        canvas.drawText(infoIcon, bitmapsize / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);

        //draw info data
        int x = bitmapsize / 2;
        int y = dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + TEXT_INFO_ICON_SIZE);
        mTextShadowPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        // The value icon is shown only when air_pollution is not "-/-" and
        // ImageUtils.isAirIconEnable is set; otherwise the text stays centred at x.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            //set text size
            if (air_pollution.equalsIgnoreCase("500+")) {
                mTextShadowPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE - 2));
                mTextPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE - 2));
                y = y - dp2px(mContext, 1);
            }
            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int textWidth = rect.width();
            // Centres the icon and text as one group. With centre 83, text 30 and icon 20 px, the
            // icon starts at 58, then x becomes 58 + 20 + 15 = 93, the centre of the text span 78
            // to 108, which suits the centre-aligned paints.
            x = x - (textWidth + mPmIcon.getWidth()) / 2;
            // The icon's top is placed so its centre sits 0.375 text sizes above the baseline.
            canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, x, y - (dp2px(mContext, TEXT_INFO_ICON_SIZE) * 0.75f + mAmPmIcon.getHeight()) / 2, null);
            x = x + mPmIcon.getWidth() + rect.width() / 2;
        }
        //draw text
        canvas.drawText(infoData, x, y, mTextShadowPaint);
        canvas.drawText(infoData, x, y, mTextPaint);
        return bitmap;
    }

    /**
     * Second-time-zone slot for mTimeZoneStr: a short zone name on the first line, and on the
     * second the zone's time followed by an AM/PM icon glyph.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap bitmap;
        int bitmapsize = mInfoBackgroundBitmap.getWidth();
        bitmap = Bitmap.createBitmap(bitmapsize, bitmapsize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        String shortName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int x = bitmapsize / 2;
        // The first baseline is the icon baseline used by the other builders, raised by 8 px; the
        // time line sits one text size lower.
        int y = dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE) - 8;
        //draw short name
        mTextShadowPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        canvas.drawText(shortName, x, y, mTextShadowPaint);
        canvas.drawText(shortName, x, y, mTextPaint);
        //draw data
        String infoData = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        y = y + dp2px(mContext, TEXT_INFO_ICON_SIZE);
        //draw am/pm
        String amPmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mIconShadowPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mIconPaint.setShader(getIconShader(bitmapsize / 2, dp2px(mContext, INFO_TOP_MARGIN), ICON_SIZE));
        // textSize is half the text size in pixels and reserves room for the AM/PM glyph after the
        // time.
        int textSize = dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;
        Rect rect = new Rect();
        mTextShadowPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.setTextSize((float) dp2px(mContext, TEXT_INFO_ICON_SIZE));
        //get infoData length
        mTextPaint.getTextBounds(infoData, 0, infoData.length(), rect);
        // Lays out the time and glyph as one centred group. With centre 83, time width 60 and
        // reserve 17, the group is 77 wide and x = 83 - 38 = 45. The time is centred at 75,
        // spanning 45 to 105, and the glyph is centred at 83 + 38 - 8 = 113.
        int infoDataLength = rect.width() + textSize;
        x = x - infoDataLength / 2;
        canvas.drawText(infoData, x + rect.width() / 2, y, mTextShadowPaint);
        canvas.drawText(infoData, x + rect.width() / 2, y, mTextPaint);

        // Glyph paints were just set to the text size, so the glyph ends up 1 px larger than the
        // time text.
        mIconShadowPaint.setTextSize(mIconShadowPaint.getTextSize() + 1);
        mIconPaint.setTextSize(mIconPaint.getTextSize() + 1);
        canvas.drawText(amPmIcon, bitmapsize / 2 + infoDataLength / 2 - textSize / 2, y, mIconShadowPaint);
        canvas.drawText(amPmIcon, bitmapsize / 2 + infoDataLength / 2 - textSize / 2, y, mIconPaint);
        return bitmap;
    }

    /**
     * Maps slot index 1, 2 and 3 to the left, right and bottom bitmap fields; other indexes are
     * ignored.
     */
    private void setOptBmp(int index ,Bitmap bmp) {
        if (index==1) {
            mOptLeftBmp = bmp;
        } else if(index==2) {
            mOptRightBmp = bmp;
        } else if (index==3) {
            mOptBottomBmp = bmp;
        }
    }


    private Bitmap getMonthBmp() {

        // Asset paths come from the lower-cased month name, with separate folders for color index
        // 3; the ambient variants below ignore mColor.
        Bitmap bitmap = mColor == 3 ? readBitMap("min_assets_xmas/mon_" + TimeUtils.getMonth(mContext).toLowerCase()) : readBitMap("min_assets/mon_" + TimeUtils.getMonth(mContext).toLowerCase());
        return bitmap;
    }

    private Bitmap getWeekBmp() {

        Bitmap bitmap = mColor == 3 ? readBitMap("week_assets_xmas/week_" + TimeUtils.getWeekFull().toLowerCase()) : readBitMap("week_assets/week_" + TimeUtils.getWeekFull().toLowerCase());
        return bitmap;
    }

    private Bitmap getAMWeekBmp() {

        Bitmap bitmap = readBitMap("Am/week_assets/week_" + TimeUtils.getWeekFull().toLowerCase());
        return bitmap;
    }

    private Bitmap getDateBmp(int date) {

        // Each date value has its own image, named by its decimal value.
        Bitmap bitmap = readBitMap("num_assets/num_" + String.valueOf(date));
        return bitmap;
    }

    private Bitmap getAmDateBmp(int date) {

        Bitmap bitmap = readBitMap("Am/num_assets/num_" + String.valueOf(date));
        return bitmap;
    }

    private Bitmap getAmMonthBmp() {

        Bitmap bitmap = readBitMap("Am/min_assets/mon_" + TimeUtils.getMonth(mContext).toLowerCase());
        return bitmap;
    }


    @Override
    public void refreshDateRelatedBitmaps() {

        // The date images use the left and right values from TimeUtils.getDay(). Both interactive
        // and ambient sets are reloaded, so either mode can be drawn without another load.
        mMonthBmp = getMonthBmp();
        mWeekBmp = getWeekBmp();
        mLeftDateBmp = getDateBmp(TimeUtils.getDay().getLeft_date());
        mRightDatBmp = getDateBmp(TimeUtils.getDay().getRight_date());
        mAmMonthBmp = getAmMonthBmp();
        mAmWeekBmp = getAMWeekBmp();
        mAmLeftDateBmp = getAmDateBmp(TimeUtils.getDay().getLeft_date());
        mAmRightDatBmp = getAmDateBmp(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void unInit() {
        // Pending messages are dropped first, so neither handler case can rebuild slot bitmaps
        // after they are recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveHourPointerShadowBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveMinutePointerShadowBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mSecondBackgroundBitmap);
        recycleBmp(mMovementBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mDateBackgroundBmp);
        recycleBmp(mAmDateBackgroundBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mMonthBmp);
        recycleBmp(mWeekBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDatBmp);
        recycleBmp(mAmMonthBmp);
        recycleBmp(mAmWeekBmp);
        recycleBmp(mAmLeftDateBmp);
        recycleBmp(mAmRightDatBmp);
        // Drops the four shared paints; init creates them again.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mIconShadowPaint != null) {
            mIconShadowPaint = null;
        }
        if (mTextShadowPaint != null) {
            mTextShadowPaint = null;
        }

        if (mTextPaint != null) {
            mTextPaint = null;
        }
    }

}

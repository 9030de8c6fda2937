/*
 * Draws an analog watch face with hour, minute and second hands over a background, a weekday
 * image, a two-digit date made of digit images, and up to three circular info slots. init loads
 * paints and bitmaps and configures complication styling, and unInit releases them and cancels
 * pending handler messages. The refresh methods rebuild the slot bitmaps from the current options
 * or complication data, and drawInterNoBkg composes them into the base class's cached layer before
 * adding the second hand and centre cap. drawOptions records each slot's position, and
 * getItemsInfo reads those positions back to build tap rectangles, so the rectangles are only
 * right after the layer has been drawn once. A handler redraws a second-time-zone slot on each
 * minute boundary while the face is visible.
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
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class WatchFace62 extends WatchFaceModuleBase {

    private static final String TAG = "WatchFace62";

    /**
     * Period of the second-time-zone refresh loop; the handler aligns each wait to the next
     * multiple of this value, so redraws land on minute boundaries.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;

    // Interactive layout parameters
    private static final int WEEK_TOP_MARGIN = 69;
    /**
     * Layout sizes below are in dp and go through dp2px before use; CIRCLE_WIDTH is both the side
     * of every square slot bitmap and the side of its tap rectangle.
     */
    private static final int CIRCLE_WIDTH = 84;
    private static final int CIRCLE_TOP_MARGIN = 150;
    private static final int CIRCLE_LEFT_MARGIN = 28;
    private static final int DATE_TOP_MARGIN = 176;
    private static final int ICON_SIZE = 20;
    private static final int TEXT_SIZE = 18;
    private static final int TEXT_INFO_ICON_SIZE = 18;
    private static final int INFO_TOP_MARGIN = 20;
    private static final int INFO_MID_MARGIN = 4;
    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * Side in pixels of the bitmaps produced for third-party complications; it is set from 84 dp,
     * the same value as CIRCLE_WIDTH.
     */
    private int mInfoWidth;

    /**
     * Top-left corners of the left, right and bottom slots. drawOptions writes them and
     * getItemsInfo reads them, so they stay 0 until the slot layer has been drawn.
     */
    private int mOptLeft_left = 0, mOptLeft_top = 0;
    private int mOptRight_left = 0, mOptRight_top = 0;
    private int mOptTop_left = 0, mOptTop_top = 0;

    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveHourPointerShadowBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveMinutePointerShadowBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveMovementPointerBitmap;

    private Bitmap mInfoBackground1Bitmap;
    private Bitmap mInfoBackground2Bitmap;
    private Bitmap mInfoBackground3Bitmap;

    private Paint mIconPaint;
    private Paint mIconShadowPaint;
    private Paint mTextPaint;
    private Paint mTextShadowPaint;
    private Bitmap mWeekBmp;
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    private static final int DELAY_INIT_RES_MSG = 1000;

    private final static int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Handles two message codes: DELAY_INIT_RES_MSG, which is used here as a message code and not
     * as a delay, rebuilds the slot bitmaps, and MSG_UPDATE_SECOND_TIME runs the minute-aligned
     * time zone refresh.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void init(boolean isPreLoad, String style) {
        mTextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.parseColor("#ffdd0a"), Paint.Align.CENTER);
        mTextShadowPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.parseColor("#000000"), Paint.Align.CENTER);
        // Shadow paints draw the same string as their coloured twins, at the same position and
        // just before them, so the offset shadow layer sits beneath the gradient-filled text.
        mTextShadowPaint.setShadowLayer(dp2px(mContext, 1.0F), dp2px(mContext, 1), dp2px(mContext, 1), Color.parseColor("#000000"));
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffdd0a"), Paint.Align.CENTER);
        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#000000"), Paint.Align.CENTER);
        mIconShadowPaint.setShadowLayer(dp2px(mContext, 1.0F), dp2px(mContext, 1), dp2px(mContext, 1), Color.parseColor("#000000"));
        //AMBIENT-------------------------------------------
        mBackgroundBitmap = readBitMap( "asus_watch_bg");

        //INFO----------------------------------------------
        mInfoBackground1Bitmap = readBitMap("asus_watch_info_bg_1");
        mInfoBackground2Bitmap = readBitMap("asus_watch_info_bg_2");
        mInfoBackground3Bitmap = readBitMap("asus_watch_info_bg_3");

        //INTERACTIVE--------------------------------------
        mInteractiveMovementPointerBitmap = readBitMap("asus_watch_Pointer_center");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mInteractiveHourPointerShadowBitmap = readBitMap("asus_watch_Pointer_hour_shadow");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mInteractiveMinutePointerShadowBitmap = readBitMap("asus_watch_Pointer_minute_shadow");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");

        // Must be set before initComplication, which reads it for the complication bitmap size.
        mInfoWidth = dp2px(mContext, 84);

        initComplication();

        // The base init runs only after all paints, bitmaps and complication settings have been
        // created.
        super.init(isPreLoad, style);
    }

    @Override
    public void unInit () {
        // Drops pending refresh and time zone messages first, so no handler callback can draw into
        // bitmaps that are recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveHourPointerShadowBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveMinutePointerShadowBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);
        recycleBmp(mInfoBackground1Bitmap);
        recycleBmp(mInfoBackground2Bitmap);
        recycleBmp(mInfoBackground3Bitmap);

        recycleBmp(mWeekBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mIconShadowPaint != null) {
            mIconShadowPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mTextShadowPaint != null) {
            mTextShadowPaint = null;
        }
    }

    /**
     * Creates one paint per slot, with the count taken from ConstValue for this face's id, and
     * puts them all in a single inner list. The SRC_IN colour filter tints any icon bitmap drawn
     * with the paint to the paint's grey. Third-party complications are laid out vertically in a
     * square of mInfoWidth, with icon-only icons at ICON_SIZE + 28 = 48 dp.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> paints = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 18, Color.parseColor("#bdbcbc"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paints.add(paint);
        }
        paintList.add(paints);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE + 28));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: "+ visible);

        // On becoming visible, the slot bitmaps are rebuilt through the handler 50 ms later, and
        // removing any queued request first keeps repeated visibility changes to one rebuild. On
        // hiding, only the time zone loop is stopped.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        mWeekBmp = getWeekBmp();
        mLeftDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateNom(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void refreshBitmaps() {
        // mInfoNum selects how many slots get bitmaps, and slot n always takes option n. A value
        // of 0 or any other count builds none.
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

        // All three option strings are checked whatever mInfoNum is. Removing before sending keeps
        // at most one time zone message queued while the handler redraws the slot at once and
        // schedules the next minute.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void drawAmbientViewNoBg(Canvas c) {
        drawAmbientView(c);
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // Only the first option set to the second time zone is redrawn, in the order 1, 2, 3; the
        // handler callback uses the same rule.
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        Log.d(TAG, "onAmbientModeChanged "+ ambient);
        super.onAmbientModeChanged(ambient);
        // In low-bit ambient only the icon and text paints switch anti-aliasing, and the shadow
        // paints keep theirs. The rebuild that follows also lets the air slot switch to its
        // ambient PM icon.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!ambient);
            mTextPaint.setAntiAlias(!ambient);
        }
        refreshBitmaps();
    }

    @Override
    public void drawInteractiveView(Canvas c) {
        super.drawInteractiveView(c);
        drawInterNoBkg(c);
    }

    /**
     * Shared by the interactive and ambient paths. The background, weekday, date, slots and the
     * hour and minute hands with their shadows are drawn into the base class's reusable canvas
     * only when getIsEnableUpdateReuseView allows it, and the cached bitmap is copied onto the
     * real canvas on every call.
     */
    private void drawInterNoBkg(Canvas c) {
        int cx = c.getWidth();
        int cy = c.getHeight();
        float centerX = cx / 2f;
        float centerY = cy / 2f;
        // The cap's half size uses integer division before it is subtracted from the float centre.
        // For example, a 454 px canvas and a 30 px cap give 227 − 15 = 212.
        float movePointerLeft = centerX - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float movePointerTop = centerY - mInteractiveMovementPointerBitmap.getHeight() / 2;

        if (getIsEnableUpdateReuseView(cx, cy)) {
            reuseViewCanvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
            drawWeek(reuseViewCanvas);
            // The date is drawn here only when there are no slots. With two slots drawOptions
            // draws it itself, and with one or three slots it is hidden. Screenshot mode hides
            // both the date and the slots.
            if (mInfoNum == 0 && !getIsScreenShotModeEnabled()) {
                drawDate(reuseViewCanvas);
            }
            if (!getIsScreenShotModeEnabled()) {
                drawOptions(reuseViewCanvas);
            }
            // Each shadow is drawn before its hand so the hand covers it, and the hour pair comes
            // before the minute pair so the minute hand lies on top.
            drawPointerShadow(reuseViewCanvas, mInteractiveHourPointerShadowBitmap, TimeUtils.getHrRot(),
                    centerX, centerY, dp2px(mContext, 3), null);

            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);

            drawPointerShadow(reuseViewCanvas, mInteractiveMinutePointerShadowBitmap, TimeUtils.getMinRot(),
                    centerX, centerY, dp2px(mContext, 3), null);

            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        }

        c.drawBitmap(reuseViewBitmap, 0, 0, null);

        // The second hand is drawn straight onto the target canvas so the cached layer does not
        // hold it, and it is left out in ambient mode. The centre cap is drawn last to cover the
        // pivots of all the hands.
        if (!mAmbient) {
            drawPointer(c, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
        c.drawBitmap(mInteractiveMovementPointerBitmap, movePointerLeft, movePointerTop, null);
    }

    @Override
    public void drawAmbientView(Canvas c) {
        drawInterNoBkg(c);
    }

    @Override
    public void drawPeekView(Canvas canvas, int cx, int cy, int peekCardMarginTop) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int cx, int cy, int peekCardMarginTop) {
    }

    /**
     * Builds tap rectangles in slot order. The weekday rectangle is always first, and a date
     * rectangle follows for zero or two slots. The date rectangle mirrors drawDate: its left edge
     * is half the background width minus the left digit's width, and its width is the sum of both
     * digit widths. Wear 2.0 slots carry the complication's tap action, and the others carry a
     * type derived from the option string.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> mInformation = new ArrayList<>();
        int topMargin = dp2px(mContext, WEEK_TOP_MARGIN);
        ItemRectInfo itemRectInfo = createDateItemRectInfo((int) (mBackgroundBitmap.getWidth() / 2 - mWeekBmp.getWidth() / 2), topMargin, mWeekBmp.getWidth(), mWeekBmp.getHeight());
        mInformation.add(itemRectInfo);
        if (mInfoNum == 0) {
            topMargin = dp2px(mContext, DATE_TOP_MARGIN);
            itemRectInfo = createDateItemRectInfo((int) (mBackgroundBitmap.getWidth() / 2 - mLeftDateBmp.getWidth()), topMargin, mLeftDateBmp.getWidth() + mRightDateBmp.getWidth(), mLeftDateBmp.getHeight());
            mInformation.add(itemRectInfo);
        } else if (mInfoNum == 1) {
            if (!getIsSupportWear20Feature()) {
                mInformation.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            } else {
                // The provider keys are taken in index order. A key without ComplicationData yet
                // gets no tap action.
                ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(0));
                mInformation.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, complicationData == null ? null : complicationData.getTapAction()));
            }
        } else if (mInfoNum == 2) {
            topMargin = dp2px(mContext, DATE_TOP_MARGIN);
            itemRectInfo = createDateItemRectInfo((int) (mBackgroundBitmap.getWidth() / 2 - mLeftDateBmp.getWidth()),
                    topMargin, mLeftDateBmp.getWidth() + mRightDateBmp.getWidth(), mLeftDateBmp.getHeight());
            mInformation.add(itemRectInfo);
            if (!getIsSupportWear20Feature()) {
                mInformation.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mInformation.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            } else {
                ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(0));
                mInformation.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, complicationData == null ? null : complicationData.getTapAction()));
                complicationData = getComplicationData().get(getProviderInfo().keyAt(1));
                mInformation.add(createItemRectInfo20(mOptRight_left, mOptRight_top, complicationData == null ? null : complicationData.getTapAction()));
            }
        } else if (mInfoNum == 3) {
            if (!getIsSupportWear20Feature()) {
                mInformation.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                mInformation.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                mInformation.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            } else {
                ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(0));
                mInformation.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top, complicationData == null ? null : complicationData.getTapAction()));
                complicationData = getComplicationData().get(getProviderInfo().keyAt(1));
                mInformation.add(createItemRectInfo20(mOptRight_left, mOptRight_top, complicationData == null ? null : complicationData.getTapAction()));
                complicationData = getComplicationData().get(getProviderInfo().keyAt(2));
                mInformation.add(createItemRectInfo20(mOptTop_left, mOptTop_top, complicationData == null ? null : complicationData.getTapAction()));
            }
        }
        return mInformation;
    }

    /**
     * Makes a square rectangle of CIRCLE_WIDTH dp at the recorded slot corner and sets its type
     * from the option name.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String mOpt) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.option2ItemType(mOpt);
        return itemRectInfo;
    }

    /**
     * Uses the same square as createItemRectInfo, but the type is fixed to UNKNOWN and the tap is
     * carried by the PendingIntent, which may be null.
     */
    private ItemRectInfo createItemRectInfo20(int left, int top, PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, left + dp2px(mContext, CIRCLE_WIDTH), top + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils reports tick mode and 100 otherwise.
        if (TimeUtils.getIsTick()) {
            return 1000;
        } else {
            return 100;
        }
    }

    private void drawWeek(Canvas c) {
        int cx = c.getWidth();
        int mTopMargin = dp2px(mContext, WEEK_TOP_MARGIN);
        // Centres the weekday image on the canvas width, at WEEK_TOP_MARGIN dp from the top.
        int left = cx / 2 - mWeekBmp.getWidth() / 2;
        c.drawBitmap(mWeekBmp, left, mTopMargin, null);
    }

    private void drawDate(Canvas c) {
        int cx = c.getWidth();
        int mTopMargin = dp2px(mContext, DATE_TOP_MARGIN);
        // The left digit ends at the centre and the right digit starts there. For example, on a
        // 454 px canvas with 20 px digits they start at 207 and 227.
        c.drawBitmap(mLeftDateBmp, cx / 2 - mLeftDateBmp.getWidth(), mTopMargin, null);
        c.drawBitmap(mRightDateBmp, cx / 2, mTopMargin, null);
    }

    /**
     * Draws the overlay image that matches the slot count, then each slot bitmap that exists.
     * Positions are recorded even when a bitmap is null, so tap rectangles still exist for empty
     * slots. If dp2px maps 84 to 168 and 28 to 56 on a 454 px background, two slots sit at top 227
     * − 84 = 143 with left edges 56 and 454 − 56 − 168 = 230.
     */
    private void drawOptions(Canvas c) {
        if (mInfoNum == 1) {
            c.drawBitmap(mInfoBackground1Bitmap, 0, 0, null);
            float top = dp2px(mContext, CIRCLE_TOP_MARGIN);
            int left1 = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, CIRCLE_WIDTH) / 2;
            if (mOptLeftBmp != null) {
                c.drawBitmap(mOptLeftBmp, left1, top, null);
            }
            mOptLeft_left = left1;
            mOptLeft_top = (int) top;

        } else if (mInfoNum == 2) {
            drawDate(c);
            c.drawBitmap(mInfoBackground2Bitmap, 0, 0, null);
            // The two side slots are vertically centred, with the background width used for the
            // centring.
            float top = (float) (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, CIRCLE_WIDTH) / 2);
            int left1 = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            int left2 = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN) - dp2px(mContext, CIRCLE_WIDTH);
            if (mOptLeftBmp != null) {
                c.drawBitmap(mOptLeftBmp, left1, top, null);
            }
            mOptLeft_left = left1;
            mOptLeft_top = (int) top;

            if (mOptRightBmp != null) {
                c.drawBitmap(mOptRightBmp, left2, top, null);
            }
            mOptRight_left = left2;
            mOptRight_top = (int) top;

        } else if (mInfoNum == 3) {
            c.drawBitmap(mInfoBackground3Bitmap, 0, 0, null);
            float top = (float) (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, CIRCLE_WIDTH) / 2);
            // The third slot sits at the horizontal centre, CIRCLE_TOP_MARGIN dp from the top,
            // like the single slot in the one-slot layout.
            float top2 = dp2px(mContext, CIRCLE_TOP_MARGIN);
            int left1 = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            int left2 = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN) - dp2px(mContext, CIRCLE_WIDTH);
            int left3 = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, CIRCLE_WIDTH) / 2;
            if (mOptLeftBmp != null) {
                c.drawBitmap(mOptLeftBmp, left1, top, null);
            }
            mOptLeft_left = left1;
            mOptLeft_top = (int) top;

            if (mOptRightBmp != null) {
                c.drawBitmap(mOptRightBmp, left2, top, null);
            }
            mOptRight_left = left2;
            mOptRight_top = (int) top;

            if (mOptBottomBmp != null) {
                c.drawBitmap(mOptBottomBmp, left3, top2, null);
            }
            mOptTop_left = left3;
            mOptTop_top = (int) top2;
        }
    }

    private Bitmap getWeekBmp() {
        // Looks up an image by the lower-cased full weekday name; for example, "Monday" reads
        // "week/week_monday".
        String name = "week/" + "week_" + TimeUtils.getWeekFull().toLowerCase();
        Bitmap bitmap = readBitMap(name);
        return bitmap;
    }

    private Bitmap getDateNom(int nom) {
        // Builds a digit image name; for example, 7 reads "num/num_7".
        String name = "num/" + "num_" + nom;
        Bitmap bitmap = readBitMap(name);
        return bitmap;
    }

    /**
     * Maps slot 1 to left, 2 to right and 3 to bottom, and ignores any other index.
     */
    private void setOptBmp(int opt, Bitmap bitmap) {
        if (opt == 1) {
            mOptLeftBmp = bitmap;
        } else if (opt == 2) {
            mOptRightBmp = bitmap;
        } else if (opt == 3) {
            mOptBottomBmp = bitmap;
        }
    }

    /**
     * The parameter holds whichever option belongs to the given slot index. Icon and value are
     * derived before the branch, though the time zone branch does not use them.
     */
    private void refreshBitmapsDetail(String mOpt1, int index) {
        String icon = getIconFromOption(mOpt1);
        String value = getValueFromOption(mOpt1);
        if ("Second time zone".equals(mOpt1)) {
            setOptBmp(index, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(mOpt1)) {
            setOptBmp(index, getAirIconInfoBmp(icon, value));
        } else {
            setOptBmp(index, getIconInfoBmp(index, icon, value));
        }
    }

    /**
     * Renders an icon glyph centred with its baseline at 40 dp and the value centred with its
     * baseline at 62 dp, in a transparent CIRCLE_WIDTH square. The value has 84 − 24 = 60 dp of
     * width available. Text sizes and shaders are set again on each call because every bitmap
     * builder mutates the same shared paints.
     */
    private Bitmap getIconInfoAsusStyleBmp(String icon, String value) {
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas iconCanvas = new Canvas(bitmap);
        iconCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));

        mIconShadowPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        // A gradient's coordinates are in this bitmap's space, so a new shader is built for each
        // string at that string's own position.
        mIconPaint.setShader(getIconShader(icon, width / 2, dp2px(mContext, 40), ICON_SIZE, mIconPaint));
        iconCanvas.drawText(icon, width / 2, dp2px(mContext, 40), mIconShadowPaint);
        iconCanvas.drawText(icon, width / 2, dp2px(mContext, 40), mIconPaint);

        mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.setShader(getInfoShader(value, width / 2, dp2px(mContext, 44), TEXT_SIZE, mTextPaint));
        drawSingleInfo(iconCanvas, value, width / 2, dp2px(mContext, 62), dp2px(mContext, CIRCLE_WIDTH) - dp2px(mContext, 24), TEXT_SIZE, mTextShadowPaint);
        drawSingleInfo(iconCanvas, value, width / 2, dp2px(mContext, 62), dp2px(mContext, CIRCLE_WIDTH) - dp2px(mContext, 24), TEXT_SIZE, mTextPaint);
        return bitmap;
    }

    /**
     * Draws the zone's short name, with 6 passed as the length argument, at a baseline of 40 dp,
     * and the time 19 dp below at TEXT_SIZE − 2 followed by an AM/PM glyph in the icon font. The
     * time and glyph are centred together as one block.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas iconCanvas = new Canvas(bitmap);
        iconCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));

        String timeZone = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int nameX = width / 2;
        int nameY = dp2px(mContext, 40);
        mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.setShader(getInfoShader(timeZone, nameX, nameY - dp2px(mContext, TEXT_SIZE), TEXT_SIZE, mTextPaint));
        iconCanvas.drawText(timeZone, nameX, nameY, mTextShadowPaint);
        iconCanvas.drawText(timeZone, nameX, nameY, mTextPaint);

        String dateTime = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        int dateTimeY = nameY + dp2px(mContext,  19);
        String amPmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        mIconShadowPaint.setTextSize(dp2px(mContext, ICON_SIZE - 4));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE - 4));

        int space = dp2px(mContext, TEXT_SIZE) / 2;
        Rect rect = new Rect();
        // The smaller size is set before getTextBounds so the measured width matches the drawn
        // text.
        mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
        mTextPaint.getTextBounds(dateTime, 0, dateTime.length(), rect);
        // The block is the time's width plus a gap of half the text size. For example, with nameX
        // 84, a 60 px time and an 18 px gap, the block is 78 wide, the time is centred at 84 − 39
        // + 30 = 75 and the glyph at 84 + 39 − 9 = 114.
        int dateTimeWid = rect.width() + space;

        mTextPaint.setShader(getInfoShader(dateTime, nameX - dateTimeWid / 2 + rect.width() / 2, dateTimeY - dp2px(mContext, TEXT_SIZE), TEXT_SIZE, mTextPaint));
        iconCanvas.drawText(dateTime, nameX - dateTimeWid / 2 + rect.width() / 2, dateTimeY, mTextShadowPaint);
        iconCanvas.drawText(dateTime, nameX - dateTimeWid / 2 + rect.width() / 2, dateTimeY, mTextPaint);

        mIconPaint.setShader(getIconShader(amPmStr, nameX + dateTimeWid / 2 - space / 2, dateTimeY, ICON_SIZE, mIconPaint));
        iconCanvas.drawText(amPmStr, nameX + dateTimeWid / 2 - space / 2, dateTimeY, mIconShadowPaint);
        iconCanvas.drawText(amPmStr, nameX + dateTimeWid / 2 - space / 2, dateTimeY, mIconPaint);
        return bitmap;
    }

    /**
     * Draws the icon like the generic renderer, then the value, which may be preceded by a PM icon
     * bitmap. The air_pollution field decides the layout and is what gets measured, while the
     * value parameter is the text that gets drawn.
     */
    private Bitmap getAirIconInfoBmp(String icon, String value) {
        int height = dp2px(mContext, CIRCLE_WIDTH);
        int width = dp2px(mContext, CIRCLE_WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas iconCanvas = new Canvas(bitmap);
        iconCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));

        mIconShadowPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setShader(getIconShader(icon, width / 2, dp2px(mContext, 40), ICON_SIZE, mIconPaint));
        iconCanvas.drawText(icon, width / 2, dp2px(mContext, 40), mIconShadowPaint);
        iconCanvas.drawText(icon, width / 2, dp2px(mContext, 40), mIconPaint);

        int y2 = dp2px(mContext, 62);

        int x = width / 2;
        // "-/-" skips the PM icon, and the value stays centred at width / 2. The value is drawn at
        // TEXT_SIZE, or 2 dp smaller for "500+".
        mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        if (!(air_pollution.equalsIgnoreCase("-/-"))) {
            if(ImageUtils.isAirIconEnable){
                if (air_pollution.equalsIgnoreCase("500+")) {
                    mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                    mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                    y2 -= dp2px(mContext, 1);
                }
                Rect rect = new Rect();
                mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
                // The PM icon and the text are centred together. For example, with x 84, a 24 px
                // icon and 40 px of text, pmWidth is 64 and left is 52, so the text centre moves
                // to 52 + 24 + 20 = 96.
                int pmWidth = mPmIcon.getWidth() + rect.width();
                int left = x - pmWidth / 2;
                // In ambient mode the ambient icon variant is drawn, but its vertical position
                // always uses the ambient icon's height together with three quarters of
                // TEXT_INFO_ICON_SIZE.
                Bitmap tempIcon = mAmbient ? mAmPmIcon : mPmIcon;
                iconCanvas.drawBitmap(tempIcon, left, y2 - (dp2px(mContext, TEXT_INFO_ICON_SIZE) * 0.75F + mAmPmIcon.getHeight()) / 2.0F, null);
                // value is centred in the space right of the PM icon
                x = left + mPmIcon.getWidth() + rect.width() / 2;
            }
        }

        mTextPaint.setShader(getIconShader(value, x, y2 - dp2px(mContext, TEXT_SIZE), TEXT_SIZE, mTextPaint));
        iconCanvas.drawText(value, x, y2, mTextShadowPaint);
        iconCanvas.drawText(value, x, y2, mTextPaint);
        return bitmap;
    }

    /**
     * Without Wear 2.0 the option-derived icon and value are drawn directly. Otherwise slot index
     * − 1 selects the drawing info and its complication id. A missing slot or missing data yields
     * a blank transparent square, so the slot draws as empty instead of null.
     */
    private Bitmap getIconInfoBmp(int index, String icon, String value) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoAsusStyleBmp(icon, value);
        } else {
            if (mDrawingInfoArrayList.size() > index - 1) {
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
                if (complicationData != null) {
                    // Third-party complications use the base-class bitmap styled by
                    // initComplication. For other slots, the base class supplies icon and value
                    // strings for the index, and the generic renderer above draws them.
                    if (!getIsASUSWidget(index - 1)) {
                        return getNonAsusBitmap(index - 1);
                    } else {
                        icon = getAsusIconString(index - 1);
                        value = getAsusInfoString(index - 1);
                        return getIconInfoAsusStyleBmp(icon, value);
                    }
                } else {
                    return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                }
            } else {
                return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
            }
        }
    }

    /**
     * Builds a white-to-grey vertical gradient. It starts below the given y by the font's leading
     * plus descent and runs size dp plus leading further down, and REPEAT tiling restarts it
     * beyond that range.
     */
    private Shader getIconShader(String value, float x, float y, int size, Paint paint) {
        float y1 = y + paint.getFontMetricsInt().leading + paint.getFontMetricsInt().descent;
        float y2 = y1 + dp2px(mContext, size) + paint.getFontMetricsInt().leading;
        return new LinearGradient(x,
                y1,
                x,
                y2,
                new int[]{
                        Color.parseColor("#ffffff"),
                        Color.parseColor("#656565")},
                null, Shader.TileMode.REPEAT);
    }

    /**
     * Builds the same white-to-grey gradient from y down to y + size dp. Callers pass the baseline
     * minus TEXT_SIZE dp so the gradient covers the glyph height; for example, a baseline of 80
     * with 36 px text spans 44 to 80.
     */
    private Shader getInfoShader(String value, float x, float y, int size, Paint paint) {
        float y2 = y + dp2px(mContext, size);
        return new LinearGradient(x,
                y,
                x,
                y2,
                new int[]{
                        Color.parseColor("#ffffff"),
                        Color.parseColor("#656565")},
                null, Shader.TileMode.REPEAT);
    }

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneInfoBitmap());
                    }

                    long currentTimeMillis = System.currentTimeMillis();
                    if (mVisible) {
                        // Waits until the next full minute. For example, a time whose remainder
                        // modulo 60000 is 12345 gives a delay of 47655 ms. The loop ends once
                        // mVisible is false, and it is restarted by refreshBitmaps.
                        long delay = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (currentTimeMillis % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delay);
                    }
                    break;
            }
            // Every message is reported as handled, including codes that match no case.
            return true;
        }
    }

}

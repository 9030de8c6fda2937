/*
 * Draws an analog watch face in interactive and ambient styles: date and weekday images, hour,
 * minute and second hands with shadows, and up to three round info slots. init loads the bitmaps
 * and paints and sets up complication rendering. refreshDateRelatedBitmaps and refreshBitmaps must
 * then fill the date, weekday and slot bitmaps that the draw methods read. drawInfo places the
 * slot bitmaps according to mInfoNum and records their positions, which getItemsInfo later turns
 * into tap rectangles. A Handler rebuilds the second-time-zone slot once a minute while the face
 * is visible, and refreshes all slots shortly after it becomes visible; unInit clears its messages
 * and recycles the bitmaps.
 */
package com.teltario.wear.watchface.ui.modules;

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

/**
 * Extends WatchFaceModuleBase, from which it inherits mContext, mInfoNum, mOpt1 to mOpt3,
 * mAmbient, mVisible and the readBitMap, dp2px and recycleBmp helpers used throughout.
 */
public class gent extends WatchFaceModuleBase {

    /**
     * One minute. The second-time-zone refresh is scheduled for the next multiple of this period
     * on the wall clock.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final String TAG = "gent";

    /**
     * Used as a message code (what), not as a duration; the 50 ms delay is supplied where the
     * message is sent.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    /**
     * Used as font sizes for newPaint and, through dp2px, as vertical distances inside slot
     * bitmaps. Icon_size also reserves the height of the icon line.
     */
    private static final int Icon_size = 24;
    private static final int Text_size = 15;

    /**
     * Slot diameter in dp. mInfoWidth and the blank slot bitmaps both use this size.
     */
    private static final int CIRCLE_WIDTH = 50;

    /**
     * Top offsets in dp for the date row and the weekday image below it, shared by interactive and
     * ambient drawing.
     */
    private static final int DATE_TOP_MARGIN = 132;
    private static final int WEEK_TOP_MARGIN = 157;

    /**
     * Side slots sit CIRCLE1_LEFT_MARGIN in from the left and right edges at CIRCLE2_TOP_MARGIN; a
     * single slot, or the third slot, is centered at CIRCLE1_TOP_MARGIN.
     */
    private static final int CIRCLE1_LEFT_MARGIN = 24;
    private static final int CIRCLE1_TOP_MARGIN = 30;

    private static final int CIRCLE2_TOP_MARGIN = 75;

    /**
     * Gap between icon and text, handed to complication rendering.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * Top padding inside a slot bitmap before its first line of content.
     */
    private static final int INFO_top_margin = 9;

    private static final int INFO_mid_margin = 0;

    /**
     * Extra dp between the zone-name line and the time line in the second-time-zone bitmap.
     */
    private static final int Second_time_INFO_mid_margin = 1;

    /**
     * White, center-aligned paints; mIconPaint uses the icon font. Both get a new gradient shader
     * each time a slot bitmap is built.
     */
    private Paint mTextPaint;

    private Paint mIconPaint;

    /**
     * Slot bitmap size in px. mInfoBkgBitmap is the interactive slot background, and its size also
     * sets the size of slot bitmaps and tap rects.
     */
    private int mInfoWidth;
    private Bitmap mInfoBkgBitmap;

    /**
     * Slot bitmaps by position: 1 is left, 2 is right, and 3 is stored in mOptBottomBmp, although
     * drawInfo places it top center. setOptBmp fills them.
     */
    private Bitmap mOptLeftBmp = null;
    private Bitmap mOptRightBmp = null;
    private Bitmap mOptBottomBmp = null;

    /**
     * Top-left corners last used by drawInfo. getItemsInfo reads them, so tap rects sit at (0,0)
     * until a frame with slots has been drawn.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;

    private int mOptRight_left = 0;
    private int mOptRight_top = 0;

    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mCenterBitmap;
    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;
    private Bitmap mSecondShadowBitmap;

    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmCenterBitmap;

    private Bitmap mAmInfoBgBitmap;

    /**
     * Most recent peek renderings, kept so unInit can recycle them.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    /**
     * Date-digit and weekday images rebuilt by refreshDateRelatedBitmaps; the draw methods require
     * them to be non-null.
     */
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mWeekBitmap;

    private Bitmap mAmLeftDateBitmap;
    private Bitmap mAmRightDateBitmap;
    private Bitmap mAmWeekBitmap;

    /**
     * Built without an explicit Looper, so its messages run on the thread that constructed this
     * module.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Tap rect used when getIsSupportWear20Feature is true. The type stays UNKNOWN, and the slot's
     * PendingIntent carries the action.
     */
    private ItemRectInfo createItemRectInfo(int itemLeft, int itemTop, PendingIntent tapAction){
        ItemRectInfo itemRectInfo = getItemRect(itemLeft, itemTop);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Tap rect whose type comes from the slot's option name through ItemRectInfo.option2ItemType;
     * it sets no tap action.
     */
    private ItemRectInfo createItemRectInfo(int itemLeft, int itemTop, String option){
        ItemRectInfo itemRectInfo = getItemRect(itemLeft, itemTop);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    @Override
    public void init(boolean deviceType, String assetsPath) {
        // Every fixed image and both paints are loaded before super.init runs.
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_point_second");
        mCenterBitmap = readBitMap("asus_watch_point_movement");
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shadow");
        mInfoBkgBitmap = readBitMap("asus_watch_info_bg");

        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_point_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_point_minute_am");
        mAmCenterBitmap = readBitMap("asus_watch_point_movement_am");
        mAmInfoBgBitmap = readBitMap("asus_watch_info_bg_am");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface()
                , Icon_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mTextPaint =  newPaint(Typeface.create("sans-serif-condensed", Typeface.NORMAL)
                , Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        super.init(deviceType, assetsPath);

        // initComplication reads mInfoWidth, so this value must be computed first.
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);

        initComplication();
    }

    /**
     * Sets up how provider complications are rendered into slot bitmaps. It makes one list holding
     * one paint per slot, using the slot count ConstValue reports for this face id. Each paint has
     * an SRC_IN color filter, so drawn glyphs and icons take the paint's color. The output is a
     * square mInfoWidth bitmap with the icon above the text.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();

        ArrayList<Paint> tempList = new ArrayList<>();
        for(int i = 0; i< ConstValue.getTotalSlotNumber(mId); i++){
            Paint tempPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    Text_size, Color.parseColor("#d2d2d5"), Paint.Align.CENTER);
            tempPaint.setColorFilter(new PorterDuffColorFilter(tempPaint.getColor(), PorterDuff.Mode.SRC_IN));
            tempList.add(tempPaint);
        }
        paintList.add(tempList);
        mNonAsusWidgetUIInfo.setPaintList(paintList);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        // Icon-only complications get a 44 dp icon, larger than the 24 dp icon used next to text.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 44));
    }

    /**
     * Draws the whole interactive face except the background, so peek rendering can reuse it on a
     * transparent bitmap. Order matters: date, weekday and slots first, then all three shadows
     * under all three hands, and the center cap last so it covers the pivots.
     */
    private void drawInterNoBg(Canvas context){

        drawDate(context);
        drawWeek(context);

        // Slots are left out in screenshot mode; their tap positions then keep the values from the
        // last frame that drew them.
        if(!getIsScreenShotModeEnabled()) {
            drawInfo(context);
        }

        float centerX = context.getWidth() / 2f;
        float centerY = context.getHeight() / 2f;

        float minRot = TimeUtils.getMinRot();
        float hrRot = TimeUtils.getHrRot();
        float secRot = TimeUtils.getSecRot();

        // The second-hand shadow is drawn first, so the hour and minute shadows lie above it.
        drawPointerShadow(context, mSecondShadowBitmap, secRot, centerX, centerY, dp2px(mContext, 3), null);
        drawPointerShadow(context, mHourShadowBitmap, hrRot, centerX, centerY, dp2px(mContext, 3), null);
        drawPointerShadow(context, mMinuteShadowBitmap, minRot, centerX, centerY, dp2px(mContext, 3), null);

        drawPointer(context, mInteractiveHourPointerBitmap, hrRot, centerX, centerY);
        drawPointer(context, mInteractiveMinutePointerBitmap, minRot, centerX, centerY);
        drawPointer(context, mInteractiveSecondPointerBitmap, secRot, centerX, centerY);

        // Uses integer halves of the cap size: a cap 15 px wide on a 400 px canvas lands at 200 -
        // 7 = 193.
        context.drawBitmap(mCenterBitmap
                , centerX - mCenterBitmap.getWidth() / 2
                , centerY - mCenterBitmap.getHeight() / 2
                , null);
    }

    /**
     * Centers the two date images as one pair. With a 400 px canvas and widths 30 and 34, startX =
     * 200 - 32 = 168, and the right image starts at 198.
     */
    private void drawDate(Canvas context){
        int startX = context.getWidth() / 2 - (mLeftDateBitmap.getWidth() + mRightDateBitmap.getWidth()) / 2;
        int startY = dp2px(mContext, DATE_TOP_MARGIN);
        context.drawBitmap(mLeftDateBitmap, startX, startY, null);
        context.drawBitmap(mRightDateBitmap, startX + mLeftDateBitmap.getWidth(), startY, null);
    }

    private void drawWeek(Canvas context){
        int startX = context.getWidth() / 2 - mWeekBitmap.getWidth() / 2;
        int startY = dp2px(mContext, WEEK_TOP_MARGIN);
        context.drawBitmap(mWeekBitmap, startX, startY, null);
    }

    /**
     * Places slot bitmaps according to mInfoNum and records each top-left for getItemsInfo. Any
     * other count draws nothing and leaves the stored positions unchanged. The matching mOpt*Bmp
     * fields must already be set by refreshBitmaps.
     */
    private void drawInfo(Canvas context) {

        if(mInfoNum == 1) {
            float startX1 = context.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
            float startY1 = dp2px(mContext, CIRCLE1_TOP_MARGIN);

            context.drawBitmap(mOptLeftBmp, startX1, startY1, null);
            mOptLeft_left = (int) startX1;
            mOptLeft_top = (int) startY1;
        } else if(mInfoNum == 2){
            float startX2= dp2px(mContext, CIRCLE1_LEFT_MARGIN);

            float startY2 = dp2px(mContext, CIRCLE2_TOP_MARGIN);

            context.drawBitmap(mOptLeftBmp, startX2, startY2, null);
            mOptLeft_left = (int) startX2;
            mOptLeft_top = (int) startY2;

            // The right slot mirrors the left margin using the background width: canvas 400,
            // background 100 and margin 48 px give x = 252.
            float startX3 = context.getWidth() - mInfoBkgBitmap.getWidth() - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float startY3 = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            context.drawBitmap(mOptRightBmp, startX3, startY3, null);
            mOptRight_left = (int) startX3;
            mOptRight_top = (int) startY3;

        } else if(mInfoNum == 3){
            float startX1 = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float startY1 = dp2px(mContext, CIRCLE2_TOP_MARGIN);

            context.drawBitmap(mOptLeftBmp, startX1, startY1, null);

            mOptLeft_left = (int) startX1;
            mOptLeft_top = (int) startY1;

            float startX3 = context.getWidth() - mInfoBkgBitmap.getWidth() - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float startY3 = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            context.drawBitmap(mOptRightBmp, startX3, startY3, null);
            mOptRight_left = (int) startX3;
            mOptRight_top = (int) startY3;

            // The third slot goes top center; it is drawn from mOptBottomBmp and recorded in
            // mOptTop_*.
            float startX2 = context.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
            float startY2= dp2px(mContext, CIRCLE1_TOP_MARGIN);

            context.drawBitmap(mOptBottomBmp, startX2, startY2, null);
            mOptTop_left = (int) startX2;
            mOptTop_top = (int) startY2;
        }
    }

    /**
     * Renders the ambient face into an offscreen bitmap and shrinks it to a (width - margin)
     * square. Both sides use width, so height only sizes the offscreen canvas.
     */
    @Override
    protected Bitmap getWatchFaceAmbientBmp(int width, int height, int margin){
        Bitmap amWatchFaceBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(amWatchFaceBmp);
        Paint transparencyPaint = new Paint();
        transparencyPaint.setAlpha(0);
        temp.drawRect(0, 0, amWatchFaceBmp.getWidth(), amWatchFaceBmp.getHeight(), transparencyPaint);

        drawAmbientView(temp);

        // The full-size bitmap is recycled once the scaled copy exists.
        Bitmap scaledBmp = Bitmap.createScaledBitmap(amWatchFaceBmp, width - margin, width - margin, true);
        recycleBmp(amWatchFaceBmp);

        return scaledBmp;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int margin){
        Bitmap watchFaceBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(watchFaceBmp);
        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, including
        // bitmap draws that pass a null paint.
        temp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint transparencyPaint = new Paint();
        transparencyPaint.setAlpha(0);
        temp.drawRect(0, 0, watchFaceBmp.getWidth(), watchFaceBmp.getHeight(), transparencyPaint);

        drawInterNoBg(temp);

        Bitmap scaledBmp = Bitmap.createScaledBitmap(watchFaceBmp, width - margin, width - margin, true);
        recycleBmp(watchFaceBmp);

        return scaledBmp;
    }

    /**
     * Rebuilds the slot bitmaps for positions 1 to mInfoNum. mOpt1 to mOpt3 must be non-null,
     * because equals is called on each of them whatever mInfoNum is.
     */
    @Override
    public void refreshBitmaps() {
        if(mInfoNum == 1){
            refreshBitmapsDetail(mOpt1, 1);
        } else if(mInfoNum == 2){
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        } else if(mInfoNum == 3){
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }

        if(mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")){
            // Removing first leaves at most one pending update. The immediate message draws the
            // zone slot and schedules the next minute tick.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {}

    /**
     * Ambient images use names with an _am suffix. Both sets are loaded on every call, replacing
     * the previous references.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        mAmLeftDateBitmap = getAmDate(TimeUtils.getDay().getLeft_date());
        mAmRightDateBitmap = getAmDate(TimeUtils.getDay().getRight_date());
        mAmWeekBitmap =  getAmWeek(TimeUtils.getWeek(mContext).toLowerCase());

        mLeftDateBitmap = getDate(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDate(TimeUtils.getDay().getRight_date());
        mWeekBitmap = getWeek(TimeUtils.getWeek(mContext).toLowerCase());
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off while ambient and back on when
        // interactive.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }

        // Slot bitmaps choose their background from mAmbient, so they are rebuilt for the new
        // mode.
        refreshBitmaps();
    }

    /**
     * Redraws only the first position holding the second-time-zone option, checked in the order 1,
     * 2, 3, once per ambient tick.
     */
    @Override
    public void onAmbientTimeTick(){
        if(mOpt1.equals("Second time zone")){
            Bitmap timeZoneInfoBitmap = getTimeZoneInfoBitmap();
            setOptBmp(1, timeZoneInfoBitmap);
        } else if(mOpt2.equals("Second time zone")){
            Bitmap timeZoneInfoBitmap = getTimeZoneInfoBitmap();
            setOptBmp(2, timeZoneInfoBitmap);
        } else if (mOpt3.equals("Second time zone")){
            Bitmap timeZoneInfoBitmap = getTimeZoneInfoBitmap();
            setOptBmp(3, timeZoneInfoBitmap);
        }
    }

    @Override
    public void unInit() {
        // Clears pending messages first, so the callback cannot run against the bitmaps recycled
        // below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);

        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mHourShadowBitmap);
        recycleBmp(mMinuteShadowBitmap);
        recycleBmp(mSecondShadowBitmap);

        recycleBmp(mCenterBitmap);
        recycleBmp(mAmCenterBitmap);

        recycleBmp(mAmLeftDateBitmap);
        recycleBmp(mAmRightDateBitmap);
        recycleBmp(mAmInfoBgBitmap);
        recycleBmp(mAmWeekBitmap);

        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);

        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mWeekBitmap);

        recycleBmp(mInfoBkgBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        if(mIconPaint != null){
            mIconPaint = null;
        }

        if(mTextPaint != null){
            mTextPaint = null;
        }
    }

    /**
     * On becoming visible, the slots are rebuilt 50 ms later, and repeated visibility events
     * collapse into one refresh. Hiding stops the minute chain; refreshBitmaps starts it again.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if(visible){
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Draws the interactive face without its background, scaled, shifted right by half the margin
     * and flush with the top.
     */
    @Override
    public void drawPeekView(Canvas context, int width, int height, int margin) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, margin);
        context.drawBitmap(mWatchFaceScaledBitmap, margin / 2, 0, null);
    }

    /**
     * Does the same for the ambient face, background included, over black.
     */
    @Override
    public void drawAmPeekView(Canvas context, int width, int height, int margin) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, margin);
        context.drawColor(Color.BLACK);
        context.drawBitmap(mWatchFaceAmbientScaledBitmap, margin / 2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas context){
        super.drawInteractiveView(context);

        context.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(context);
    }

    @Override
    public void drawAmbientView(Canvas context){
        context.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(context);
    }

    /**
     * Ambient layering: date, weekday and slots, then the hour and minute hands with no shadows
     * and no second hand, then the ambient cap. Slots are drawn here even in screenshot mode.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas context) {
        drawAmDate(context);
        drawAmWeek(context);

        drawInfo(context);

        float centerX = context.getWidth() / 2f;
        float centerY = context.getHeight() / 2f;

        drawPointer(context, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(context, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);

        context.drawBitmap(mAmCenterBitmap
                , centerX - mAmCenterBitmap.getWidth() / 2
                , centerY - mAmCenterBitmap.getHeight() / 2
                , null);
    }

    private void drawAmDate(Canvas context){
        int startX = context.getWidth() / 2 - (mAmLeftDateBitmap.getWidth() + mAmRightDateBitmap.getWidth()) / 2;
        int startY = dp2px(mContext, DATE_TOP_MARGIN);
        context.drawBitmap(mAmLeftDateBitmap, startX, startY, null);
        context.drawBitmap(mAmRightDateBitmap, startX + mAmLeftDateBitmap.getWidth(), startY, null);
    }

    private void drawAmWeek(Canvas context){
        int startX = context.getWidth() / 2 - mAmWeekBitmap.getWidth() / 2;
        int startY = dp2px(mContext, WEEK_TOP_MARGIN);
        context.drawBitmap(mAmWeekBitmap, startX, startY, null);
    }

    /**
     * Builds the tap targets: one for the date area, then one per slot in the order left, right,
     * top, using the positions drawInfo stored last.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {

        ArrayList<ItemRectInfo> itemsRectList = new ArrayList<>();

        int clickSize = 36;
        // The date target is 36 dp wide and centered on the background width. It starts at the
        // date row and its height is the date image height plus the weekday image height.
        itemsRectList.add(createDateItemRectInfo((int) (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, clickSize) / 2), dp2px(mContext, DATE_TOP_MARGIN), dp2px(mContext, clickSize), mLeftDateBitmap.getHeight() + mWeekBitmap.getHeight()));

        if(mInfoNum == 1) {
            // With the feature on, each slot carries its provider tap action from getInfoAction;
            // otherwise its type comes from the option name.
            if(getIsSupportWear20Feature()){
                itemsRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                itemsRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }

        } else if (mInfoNum == 2){
            if(getIsSupportWear20Feature()){
                itemsRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemsRectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                itemsRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemsRectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if ((mInfoNum == 3)){
            if(getIsSupportWear20Feature()){
                itemsRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemsRectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                itemsRectList.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else{
                itemsRectList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemsRectList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemsRectList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }

        }

        return itemsRectList;
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public int getFreshTime() {
        int current_refresh_time = TimeUtils.getIsTick() ?
                1000 :
                100;
        return current_refresh_time;
    }

    /**
     * Builds the bitmap for one 1-based slot position and stores it with setOptBmp. Branches are
     * tried in this order: second time zone, air pollution, provider complications when the
     * feature is on, and otherwise the icon-and-value layout built from the option.
     */
    private void refreshBitmapsDetail(String optName, int optPos) {
        // Icon glyph and value text for the option; only the air pollution branch and the final
        // fallback use them.
        String asusIconString = getIconFromOption(optName);
        String asusInfoString = getValueFromOption(optName);

        if("Second time zone".equals(optName)){
            Bitmap timeZoneBitmap = getTimeZoneInfoBitmap();
            setOptBmp(optPos, timeZoneBitmap);
        } else if("air_pollution".equals(optName)){
            Bitmap airPMIconBmp = getPmIconInfoBmp(asusIconString, asusInfoString);
            setOptBmp(optPos, airPMIconBmp);
        } else if(getIsSupportWear20Feature()){
            // The provider list is 0-based, so position 2 needs at least two entries. Too few
            // entries, or no data, gives a blank transparent 50 dp slot.
            if(mDrawingInfoArrayList.size() > optPos - 1){
                ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(optPos -1).getComplicationId());
                if(complicationData != null) {
                    // Flagged widgets use the same icon-and-value layout as the fallback branch.
                    // Other providers' bitmaps are centered on the slot background for the current
                    // mode.
                    if(getIsASUSWidget(optPos - 1)){
                        Bitmap bitmap = getIconInfoBmp(getAsusIconString(optPos - 1), getAsusInfoString(optPos - 1));
                        setOptBmp(optPos, bitmap);
                    } else if(!mAmbient) {
                        Bitmap mInteractiveNonAsusIconInfoBmp = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas mInteractiveNonAsusIconInfoCanvas = new Canvas(mInteractiveNonAsusIconInfoBmp);
                        mInteractiveNonAsusIconInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));

                        mInteractiveNonAsusIconInfoCanvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
                        Bitmap draw = getNonAsusBitmap(optPos - 1);
                        // Centers the provider bitmap: a background of 100 and a bitmap of 60
                        // leave 20 on each side.
                        float leftstart = ((float)(mInfoBkgBitmap.getWidth() - draw.getWidth())) / 2.0f;
                        float topstart = ((float)(mInfoBkgBitmap.getHeight() - draw.getHeight())) / 2.0f;
                        mInteractiveNonAsusIconInfoCanvas.drawBitmap(draw, leftstart, topstart, null);
                        setOptBmp(optPos, mInteractiveNonAsusIconInfoBmp);
                    } else {
                        Bitmap mAmbientNonAsusIconInfoBmp = Bitmap.createBitmap(mAmInfoBgBitmap.getWidth(), mAmInfoBgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas mAmbientNonAsusIconInfoCanvas = new Canvas(mAmbientNonAsusIconInfoBmp);
                        mAmbientNonAsusIconInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));

                        mAmbientNonAsusIconInfoCanvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
                        Bitmap draw = getNonAsusBitmap(optPos - 1);
                        float leftstart = ((float) (mAmInfoBgBitmap.getWidth() - draw.getWidth())) / 2.0f;
                        float topstart = ((float) (mAmInfoBgBitmap.getHeight() - draw.getHeight())) / 2.0f;
                        mAmbientNonAsusIconInfoCanvas.drawBitmap(draw, leftstart, topstart, null);
                        setOptBmp(optPos, mAmbientNonAsusIconInfoBmp);
                    }
                } else {
                    Bitmap emptyBmp = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                    setOptBmp(optPos, emptyBmp);
                }
            } else {
                Bitmap emptyBmp = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
                setOptBmp(optPos, emptyBmp);
            }
        } else {
            Bitmap nonAsusIconInfoBmp = getIconInfoBmp(asusIconString, asusInfoString);
            setOptBmp(optPos, nonAsusIconInfoBmp);
        }
    }

    /**
     * Positions outside 1 to 3 are ignored.
     */
    private void setOptBmp(int optPos, Bitmap optBmp){
        if (optPos == 1) {
            mOptLeftBmp = optBmp;
        } else if(optPos == 2){
            mOptRightBmp = optBmp;
        } else if(optPos == 3){
            mOptBottomBmp = optBmp;
        }
    }

    /**
     * Tap rect sized to the interactive slot background at the given top-left: left 48, top 150
     * and a background of 100 give Rect(48, 150, 148, 250).
     */
    private ItemRectInfo getItemRect(int left, int top) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect(left, top, mInfoBkgBitmap.getWidth() + left,
                top + mInfoBkgBitmap.getHeight());
        return item;
    }

    /**
     * slotId is 1-based and maps to the provider entry at index slotId - 1. Without complication
     * data for that key it returns null.
     */
    private PendingIntent getInfoAction(int slotId){
        return getSlotTapAction(slotId -1);
    }

    /**
     * The resource name is the fixed prefix plus the value, so date 7 gives the prefix followed by
     * 7; the ambient variants add _am. Weekday names arrive already lowercased.
     */
    private Bitmap getDate(int date){
        String resouceString = "asus_watch_" + date;
        return readBitMap(resouceString);
    }

    private Bitmap getAmDate(int date){
        String resouceString = "asus_watch_" + date + "_am";
        return readBitMap(resouceString);
    }

    private Bitmap getWeek(String name){
        String resouceString = "asus_watch_" + name;
        return readBitMap(resouceString);
    }

    private Bitmap getAmWeek(String name){
        String resouceString = "asus_watch_" + name + "_am";
        return readBitMap(resouceString);
    }

    /**
     * Draws two centered lines on the slot background: the icon glyph, then the value text. With
     * px values top 18, icon 48 and text 30, the icon baseline is 66 and the value baseline is 96.
     * The output always takes the interactive background's size, even when the ambient background
     * is drawn.
     */
    private Bitmap getIconInfoBmp(String icon, String info) {
        Bitmap iconInfoBmp = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas iconInfoBmpCanvas = new Canvas(iconInfoBmp);
        iconInfoBmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (mAmbient) {
            iconInfoBmpCanvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
        } else if (!mAmbient){
            iconInfoBmpCanvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
        }

        int dataWith = mInfoBkgBitmap.getWidth() / 2;
        int iconDataMTop = dp2px(mContext, INFO_top_margin);
        // Each paint gets a fresh gradient measured from its own string before drawing; the shared
        // paints keep that shader afterwards.
        mIconPaint.setShader(getInfoShader(icon, dataWith, iconDataMTop, mIconPaint));
        int textDataMTop = dp2px(mContext, Icon_size) + iconDataMTop;
        mTextPaint.setShader(getInfoShader(info, dataWith, iconDataMTop, mTextPaint));

        iconInfoBmpCanvas.drawText(icon, dataWith, iconDataMTop + dp2px(mContext, Icon_size), mIconPaint);
        iconInfoBmpCanvas.drawText(info, dataWith, textDataMTop + dp2px(mContext, Text_size), mTextPaint);
        return iconInfoBmp;
    }

    /**
     * Both endpoints share one x, so the gradient runs vertically from textDataMTop over the
     * string's measured height and mirrors beyond it; the x value does not change the color.
     */
    private Shader getInfoShader(String textNum, int textWidth , int textDataMTop , Paint mTextPaint) {
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(textNum, 0, textNum.length(), bounds);
        int width = textWidth + bounds.width() / 2;
        float height2 = textDataMTop + bounds.height();
        return new LinearGradient(width, textDataMTop, width, height2,
                new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ababb2")}, null, Shader.TileMode.MIRROR);
    }

    /**
     * Works like getIconInfoBmp, but can place an icon to the left of the value.
     */
    private Bitmap getPmIconInfoBmp(String icon, String pmValue) {
        Bitmap pmIconInfoBmp = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas iconInfoBmpCanvas = new Canvas(pmIconInfoBmp);
        iconInfoBmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (mAmbient) {
            iconInfoBmpCanvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
        } else if(!mAmbient){
            iconInfoBmpCanvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
        }

        int dataWith = mInfoBkgBitmap.getWidth() / 2;
        int iconDataMTop = dp2px(mContext, INFO_top_margin);
        mIconPaint.setShader(getInfoShader(icon, dataWith, iconDataMTop, mIconPaint));
        int textDataMTop = dp2px(mContext, Icon_size) + iconDataMTop;
        mTextPaint.setShader(getInfoShader(pmValue, dataWith, iconDataMTop, mTextPaint));

        iconInfoBmpCanvas.drawText(icon, dataWith, iconDataMTop + dp2px(mContext, Icon_size), mIconPaint);
        // When the air_pollution field holds anything other than -/- and
        // ImageUtils.isAirIconEnable is set, the icon and the measured air_pollution text are
        // centered as one group, and the value's center moves right by half the icon width. For
        // example, center 50, icon 20 and text 40 put the icon at x 20 and center the value at 60.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            float iconX = 0;
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int pmTextWidth = mPmIcon.getWidth() + bounds.width();
            iconX = dataWith - pmTextWidth / 2;
            // The icon's top sits 3 dp below the start of the value line. mAmPmIcon is drawn in
            // ambient mode, but the spacing always uses mPmIcon's width.
            iconInfoBmpCanvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, iconX, textDataMTop + dp2px(mContext, 3), null);
            dataWith = (int) (iconX + pmTextWidth / 2 + mPmIcon.getWidth() / 2);
        }
        iconInfoBmpCanvas.drawText(pmValue, dataWith, textDataMTop + dp2px(mContext, Text_size), mTextPaint);
        return pmIconInfoBmp;
    }

    /**
     * Draws two lines: the zone's short name, then that zone's time followed by an am/pm glyph
     * from the icon font. The bitmap is square, with each side equal to the background height.
     */
    private Bitmap getTimeZoneInfoBitmap(){
        Bitmap secondTimeInfoBmp = Bitmap.createBitmap(mInfoBkgBitmap.getHeight(), mInfoBkgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas secondTimeInfoBmpCanvas = new Canvas(secondTimeInfoBmp);
        secondTimeInfoBmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (mAmbient) {
            secondTimeInfoBmpCanvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
        } else if(!mAmbient){
            secondTimeInfoBmpCanvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
        }

        String timeZone = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int dataWith = mInfoBkgBitmap.getWidth() / 2;
        int iconDataMTop = dp2px(mContext, INFO_top_margin);
        mTextPaint.setShader(getInfoShader(timeZone, dataWith, iconDataMTop, mTextPaint));

        secondTimeInfoBmpCanvas.drawText(timeZone, dataWith, iconDataMTop + dp2px(mContext, Text_size), mTextPaint);

        String amPmForSpecTimeZoneIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        // mIconPaint is shrunk to text size for the am/pm glyph and set back to icon size at the
        // end, so other bitmap builders see the usual size.
        mIconPaint.setTextSize(dp2px(mContext, Text_size));
        int amPmWith = dp2px(mContext, Text_size) / 2;
        int textDataMTop = dp2px(mContext, Text_size + Second_time_INFO_mid_margin) + iconDataMTop;
        String secondTimeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        mTextPaint.setShader(getInfoShader(secondTimeStr, dataWith, iconDataMTop, mTextPaint));

        Rect bounds = new Rect();
        mTextPaint.getTextBounds(secondTimeStr, 0, secondTimeStr.length(), bounds);
        // The time text and a glyph cell half the text size wide are centered as one group. With
        // center 50, a 15 px cell and a time width of 40, the group is 55 wide, the time is
        // centered at 43 and the glyph at 70.
        int textWith = amPmWith + bounds.width();
        float startTextX = dataWith - textWith / 2;
        secondTimeInfoBmpCanvas.drawText(secondTimeStr, startTextX + bounds.width() / 2, textDataMTop + dp2px(mContext, Text_size), mTextPaint);
        secondTimeInfoBmpCanvas.drawText(amPmForSpecTimeZoneIcon, dataWith + textWith / 2 - amPmWith / 2, textDataMTop + dp2px(mContext, Text_size), mIconPaint);
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        return secondTimeInfoBmp;
    }

    /**
     * Handles the two message types: a full slot refresh, and the minute refresh of the
     * second-time-zone slot.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG: {
                    refreshBitmaps();
                    break;
                }
                case MSG_UPDATE_SECOND_TIME:
                    // While hidden, the message is dropped without rescheduling, which ends the
                    // chain.
                    if(mVisible) {
                        if (mOpt1.equals("Second time zone")) {
                            Bitmap timeZoneInfoBitmap = getTimeZoneInfoBitmap();
                            setOptBmp(1, timeZoneInfoBitmap);
                        } else if (mOpt2.equals("Second time zone")) {
                            Bitmap timeZoneInfoBitmap = getTimeZoneInfoBitmap();
                            setOptBmp(2, timeZoneInfoBitmap);
                        } else if (mOpt3.equals("Second time zone")) {
                            Bitmap timeZoneInfoBitmap = getTimeZoneInfoBitmap();
                            setOptBmp(3, timeZoneInfoBitmap);
                        }

                        // Delays to the next multiple of 60,000 ms since the epoch: at 45,250 ms
                        // past that boundary the delay is 60,000 - 45,250 = 14,750 ms.
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    }
}

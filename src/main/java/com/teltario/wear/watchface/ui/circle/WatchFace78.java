/*
 * Renders an analog watch face with up to three round info slots, a month, date and weekday block,
 * and hour, minute and second hands, all built from asset bitmaps chosen by the mColor theme. The
 * refresh methods render slot and date bitmaps ahead of time into fields, and drawInterNoBkg
 * composes them each frame, caching the slow-changing layers in the base class reuse canvas.
 * drawOptions records where each slot landed, and getItemsInfo turns those positions into tap
 * rectangles. A Handler re-renders a second-time-zone slot on each minute boundary while visible,
 * and unInit cancels it before recycling the bitmaps this class holds. The four paints are shared,
 * and each renderer resets their text size and shader before use.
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
import android.os.Build;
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

public class WatchFace78 extends WatchFaceModuleBase {
    private static final String TAG = "WatchFace78";
    /**
     * Side length in dp of each square slot bitmap and of its tap rectangle; every slot renderer
     * and every slot position is sized from it.
     */
    private static final int CIRCLE_WIDTH = 70;
    /**
     * Date block offsets in dp: the month starts at DATE_LEFT_MARGIN, the two date digits end at
     * DATE_RIGHT_MARGIN, both sit at DATE_TOP_MARGIN, and the weekday sits directly below the
     * month.
     */
    private static final int DATE_TOP_MARGIN = 170;
    private static final int DATE_LEFT_MARGIN = 80;
    private static final int DATE_RIGHT_MARGIN = 179;
    /**
     * Slot offsets in dp: side slots sit LEFT_CIRCLE_TOP_MARGIN from the top and
     * CIRCLE_LEFT_MARGIN in from each edge; the single or top slot sits TOP_CIRCLE_TOP_MARGIN from
     * the top and is centred horizontally.
     */
    private static final int LEFT_CIRCLE_TOP_MARGIN = 97;
    private static final int TOP_CIRCLE_TOP_MARGIN = 44;
    private static final int CIRCLE_LEFT_MARGIN = 44;
    private static final int ICON_SIZE = 32;
    private static final int TEXT_SIZE = 12;
    private static final int TEXT_INFO_ICON_SIZE = 12;
    private static final int TEXT_SIZE_TIMEZONE_UP = 28;
    private static final int TEXT_SIZE_TIMEZONE_DOWN = 13;
    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveMovementPointerBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveHourPointerShadowBitmap;
    private Bitmap mInteractiveMinutePointerShadowBitmap;
    private Bitmap mInteractiveSecondPointerShadowBitmap;
    private Paint mTextPaint;
    private Paint mTextGlowPaint;
    private Paint mIconPaint;
    private Paint mIconGlowPaint;
    private Bitmap mOptLeftBmp;
    /**
     * Where drawOptions last placed each slot; getItemsInfo builds tap rectangles from these, so
     * they stay 0 until the first draw that runs drawOptions.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private Bitmap mOptRightBmp;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private Bitmap mOptTopBmp;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    private Bitmap mMonthBmp;
    private Bitmap mWeekBmp;
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;
    private static final float TEXT_SPACING = 0.1f;
    /**
     * Slot bitmap size in pixels, set in init after super.init and handed to the complication
     * layout in initComplication.
     */
    private int mInfoWidth;
    private static final int INFO_DATA_MARGIN_TOP = 4;//数据距下边缘高
    private static final int INFO_TOP_MARGIN = 10;//图标距下边缘高
    private static final int INFO_MID_MARGIN = 4;//图标距数据高

    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Used only as a message code for the deferred refresh; the delay itself is given where the
     * message is sent.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Minute period; the handler aligns each update to the next multiple of this in wall-clock
     * time.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;

    private static final int THEME_COUNT = 4;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this object; it carries both the minute timer and the deferred refresh.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first of mOpt1, mOpt2 and mOpt3 that is set to the second time zone
                    // gets re-rendered, and the check ignores mInfoNum.
                    if (mOpt1.equals("Second time zone")){
                        setOptBmp(1,getTimeZoneInfoBitmap());
                    }else if(mOpt2.equals("Second time zone")){
                        setOptBmp(2,getTimeZoneInfoBitmap());
                    }else if(mOpt3.equals("Second time zone")){
                        setOptBmp(3,getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        // Waits until the next minute boundary: at 23,500 ms past the minute the
                        // delay is 60,000 - 23,500 = 36,500 ms. The chain stops once mVisible is
                        // false, and removeMessages keeps only one update pending.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Full re-render posted 50 ms after the face becomes visible.
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Tap rectangle for the non-complication path: a CIRCLE_WIDTH dp square at the slot's top-left
     * corner, typed from the option string.
     */
    private ItemRectInfo createItemRectInfo(int left, int top,String option){
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left,top,left + dp2px(mContext,CIRCLE_WIDTH),top + dp2px(mContext,CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Tap rectangle for the complication path: the same square, with its type left UNKNOWN and its
     * tap taken from the given PendingIntent.
     */
    private ItemRectInfo createItemRectInfo20(int left, int top,PendingIntent pendingItent){
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left,top,left + dp2px(mContext,CIRCLE_WIDTH),top + dp2px(mContext,CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingItent;
        return itemRectInfo;
    }

    /**
     * Needs refreshDateRelatedBitmaps to have run first, because it reads the month bitmap and
     * both digit bitmaps.
     */
    private void drawDate(Canvas canvas) {

        int left = dp2px(mContext, DATE_LEFT_MARGIN);
        int top = dp2px(mContext, DATE_TOP_MARGIN);


        //Draw month
        canvas.drawBitmap(mMonthBmp, left, top, null);
        //Draw right date,draw from right to left
        int dateLeft = dp2px(mContext, DATE_RIGHT_MARGIN) - mRightDateBmp.getWidth() - mLeftDateBmp.getWidth();
        //Draw left date
        canvas.drawBitmap(mLeftDateBmp, dateLeft, top, null);
        // The right digit is placed right after the left one, so the pair ends at
        // DATE_RIGHT_MARGIN: at one pixel per dp with 20 px digits, dateLeft is 179 - 40 = 139 and
        // the digits fill 139 to 179.
        canvas.drawBitmap(mRightDateBmp, dateLeft + mLeftDateBmp.getWidth(), top, null);
    }

    /**
     * Composes one frame for both interactive and ambient modes. The background, weekday, date,
     * slots and the hour and minute hands (each after its shadow) are redrawn into the base class
     * reuse bitmap only when getIsEnableUpdateReuseView allows it; otherwise the previous cached
     * image is reused. The cached image is then copied to the canvas, the second hand is added
     * outside ambient mode, and the centre movement bitmap is drawn last so it covers the pivot of
     * every hand.
     */
    private void drawInterNoBkg(Canvas canvas) {
        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;
        // Centres the movement bitmap; its size is halved with integer division, so a 41 px bitmap
        // on a 400 px canvas lands at 200 - 20 = 180.
        float adjustX = centerX - mInteractiveMovementPointerBitmap.getWidth() / 2;
        float adjustY = centerY - mInteractiveMovementPointerBitmap.getHeight() / 2;

        //Interactive background
        if (getIsEnableUpdateReuseView(canvas.getWidth(), canvas.getHeight())) {
            //Draw bg in reuseView if possible
            reuseViewCanvas.drawBitmap(mBackgroundBitmap, 0.f, 0.f, null);

            //Week
            drawWeek(reuseViewCanvas);
            //Date
            drawDate(reuseViewCanvas);

            // Skipped in screenshot mode, so the slots are left out of the image and the recorded
            // slot positions keep their previous values.
            if (!getIsScreenShotModeEnabled()) {
                //Infos
                drawOptions(reuseViewCanvas);
            }
            // Each shadow is drawn before its hand and offset by 3 dp; the hour hand goes down
            // before the minute hand, so the minute hand lies on top.
            drawPointerShadow(reuseViewCanvas, mInteractiveHourPointerShadowBitmap, TimeUtils.getHrRot(), centerX, centerY, dp2px(mContext, 3),null);
            drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
            drawPointerShadow(reuseViewCanvas, mInteractiveMinutePointerShadowBitmap, TimeUtils.getMinRot(), centerX, centerY, dp2px(mContext, 3),null);
            drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        }

        canvas.drawBitmap(reuseViewBitmap, 0, 0, null);
        // The second hand stays out of the cached layer because it moves every frame, and it is
        // left out entirely in ambient mode.
        if (!mAmbient) {
            drawPointerShadow(canvas, mInteractiveSecondPointerShadowBitmap, TimeUtils.getSecRot(), centerX, centerY, dp2px(mContext, 3),null);
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        }
        //Draw movement pointer
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, adjustX, adjustY, null);
    }

    /**
     * Places slot bitmaps by mInfoNum: one slot goes top-centre, two go left and right, three use
     * all three positions, and any other count draws nothing. Positions are stored even when a
     * bitmap is null. At one pixel per dp with a 320 px background, the side slots start at x 44
     * and 320 - 44 - 70 = 206, and the top slot starts at 160 - 35 = 125.
     */
    private void drawOptions(Canvas canvas) {
        if (mInfoNum == 1){
            float top = (float) dp2px(mContext, TOP_CIRCLE_TOP_MARGIN);
            // Horizontal positions are measured from the background bitmap's width, not from the
            // canvas width.
            int left = (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, CIRCLE_WIDTH) / 2);
            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }
            // In the single-slot case the top-centre slot's bitmap and position are still kept in
            // the left fields, which getItemsInfo reads for slot one.
            mOptLeft_left = left;
            mOptLeft_top = (int) top;
        }else if(mInfoNum == 2){
            float top = (float) dp2px(mContext, LEFT_CIRCLE_TOP_MARGIN);
            int leftLeft = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            int rightLeft = mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN) - dp2px(mContext, CIRCLE_WIDTH);

            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, leftLeft, top, null);
            }
            mOptLeft_left = leftLeft;
            mOptLeft_top = (int) top;
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, rightLeft, top, null);
            }
            mOptRight_left = rightLeft;
            mOptRight_top = (int) top;
        }else if(mInfoNum == 3){
            float top = (float) dp2px(mContext, LEFT_CIRCLE_TOP_MARGIN);
            float topTop = (float) dp2px(mContext, TOP_CIRCLE_TOP_MARGIN);

            int leftLeft = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            int rightLeft = mBackgroundBitmap.getWidth()  - dp2px(mContext, CIRCLE_LEFT_MARGIN) - dp2px(mContext, CIRCLE_WIDTH);
            int topLeft = (mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, CIRCLE_WIDTH) / 2);

            //Draw left icon
            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, leftLeft, top, null);
            }
            mOptLeft_left = leftLeft;
            mOptLeft_top = (int) top;
            //Draw right icon
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, rightLeft, top, null);
            }
            mOptRight_left = rightLeft;
            mOptRight_top = (int) top;

            if (mOptTopBmp != null) {
                canvas.drawBitmap(mOptTopBmp, topLeft, topTop, null);
            }
            mOptTop_left = topLeft;
            mOptTop_top = (int) topTop;
        }
    }


    /**
     * Centres the weekday horizontally on the canvas directly under the month bitmap, so the month
     * bitmap must already be loaded.
     */
    private void drawWeek(Canvas canvas) {
        int left = canvas.getWidth() / 2 - mWeekBmp.getWidth() / 2;
        int top = dp2px(mContext, DATE_TOP_MARGIN) + mMonthBmp.getHeight();
        //Draw week
        canvas.drawBitmap(mWeekBmp, left, top, null);
    }


    /**
     * Renders the air-pollution slot: the icon glyph at a 42 dp baseline and the value at a 58 dp
     * baseline, each drawn twice, first with the blurred glow paint as a halo and then with the
     * gradient paint on top.
     */
    private Bitmap getAirIconInfoBmp(String infoIcon, String infoValue) {
        int h = dp2px(mContext, CIRCLE_WIDTH);
        int w = dp2px(mContext, CIRCLE_WIDTH);
        // create bitmap which can be drawn to, with 32 bit colors
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas rightCanvas = new Canvas(bitmap);
        rightCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        //Draw icon
        mIconGlowPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        // The icon gradient is rebuilt for this baseline each time because other renderers also
        // replace the shared paint's shader.
        mIconPaint.setShader(getIconShader(w / 2, (float) dp2px(mContext, 42), ICON_SIZE, mIconPaint));

        rightCanvas.drawText(infoIcon, w / 2, dp2px(mContext, 42), mIconGlowPaint);
        rightCanvas.drawText(infoIcon, w / 2, dp2px(mContext, 42), mIconPaint);

        float x = w / 2;
        // text value
        float y = (float) dp2px(mContext, 58);
        // When a reading is available and the air icon is enabled, the pm icon and the value are
        // centred together as one unit. The value is drawn at TEXT_INFO_ICON_SIZE unless it is
        // "500+".
        mTextGlowPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        if(!air_pollution.equalsIgnoreCase("-/-")&&ImageUtils.isAirIconEnable) {
            if(air_pollution.equalsIgnoreCase("500+")){
                mTextGlowPaint.setTextSize(dp2px(mContext, 10));
                mTextPaint.setTextSize(dp2px(mContext, 10));
                y -= dp2px(mContext, 1);
            }
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            // Centres icon and value as one block: with a 30 px value, a 14 px icon and x at 35,
            // startX is 35 - 22 = 13, and the value's centre moves to 13 + 14 + 15 = 42.
            float startX = x - (bounds.width() + mPmIcon.getWidth()) / 2;
            float startY = y - (dp2px(mContext, TEXT_INFO_ICON_SIZE) * 0.75f + mAmPmIcon.getHeight()) / 2;
            // In ambient mode the ambient variant of the pm icon is drawn, while its placement is
            // always worked out from mPmIcon's width.
            rightCanvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, startX, startY, null);
            x = startX + mPmIcon.getWidth() + bounds.width() / 2;
        }
        // The value gradient starts one text size above the baseline so that it spans the glyphs,
        // and it is built after x has moved so that it follows the shifted text.
        mTextPaint.setShader(getInfoShader( x, y - dp2px(mContext, TEXT_INFO_ICON_SIZE), TEXT_INFO_ICON_SIZE));
        rightCanvas.drawText(infoValue, x, y, mTextGlowPaint);
        rightCanvas.drawText(infoValue, x, y, mTextPaint);

        return bitmap;
    }

    /**
     * Maps mColor to the asset folder prefix for the background and the minute hand: 1, 2 and 3
     * each pick their own folder, and any other value falls back to the first.
     */
    private String getColor() {
        String color = "color A/";
        if (mColor == 1) {
            color = "color B/";
        } else if (mColor == 2) {
            color = "color C/";
        } else if (mColor == 3) {
            color = "color D/";
        }
        return color;
    }

    //Get date nom bitmap
    private Bitmap getDateNom(int index) {
        // index is one date digit taken from TimeUtils.getDay(); theme 3 reads its digits from a
        // separate folder.
        Bitmap bitmap;
        if (mColor == 3) {
            bitmap = readBitMap("num_assets_xmas/asus_watch_num_" + index);
        } else {
            bitmap = readBitMap("num_assets/asus_watch_num_" + index);
        }
        return bitmap;
    }

    /**
     * Renders a standard slot: the icon glyph at a 42 dp baseline and the value at a 58 dp
     * baseline, both centred on the bitmap. drawSingleInfo gets CIRCLE_WIDTH less 24 dp as its
     * maximum width, so at one pixel per dp the value has 46 px to fit in.
     */
    private Bitmap getIconInfoAsusStyleBmp(String infoIcon, String infoValue) {
        int h = dp2px(mContext, CIRCLE_WIDTH);
        int w = dp2px(mContext, CIRCLE_WIDTH);
        // create bitmap which can be drawn to, with 32 bit colors
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas rightCanvas = new Canvas(bitmap);
        rightCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        //Draw icon
        mIconGlowPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        mIconPaint.setShader(getIconShader(w / 2, (float) dp2px(mContext, 42), ICON_SIZE, mIconPaint));

        rightCanvas.drawText(infoIcon, w / 2, dp2px(mContext, 42), mIconGlowPaint);
        rightCanvas.drawText(infoIcon, w / 2, dp2px(mContext, 42), mIconPaint);

        mTextGlowPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        // The value gradient starts 46 dp down, which is 12 dp above the 58 dp baseline and so
        // matches the text size.
        mTextPaint.setShader(getInfoShader( w / 2, dp2px(mContext, 46), TEXT_INFO_ICON_SIZE));
        // text value
        float maxWidth = (float) dp2px(mContext, CIRCLE_WIDTH) - dp2px(mContext, 24);
        float x = w / 2;
        float y = (float) dp2px(mContext, 58);
        // As with the icon, the glow pass goes first so that the gradient-shaded text sits on top
        // of its halo.
        drawSingleInfo(rightCanvas, infoValue, x, y, (int) maxWidth, TEXT_INFO_ICON_SIZE, mTextGlowPaint);
        drawSingleInfo(rightCanvas, infoValue, x, y,(int)maxWidth, TEXT_INFO_ICON_SIZE,mTextPaint);
        return bitmap;
    }

    /**
     * Chooses how slot i (1 to 3) is rendered. Without complication support it always uses the
     * standard layout with the given strings. With it, slot i reads entry i - 1 of
     * mDrawingInfoArrayList; if that entry is missing or has no complication data, a blank
     * transparent bitmap of slot size is returned, so the slot shows nothing.
     */
    private Bitmap getIconInfoBmp(int i, String infoIcon, String infoValue) {
        if(! getIsSupportWear20Feature()){
            return getIconInfoAsusStyleBmp(infoIcon,infoValue);
        }else{
            if(mDrawingInfoArrayList.size() > i -1 && getComplicationData().get(mDrawingInfoArrayList.get(i -1).getComplicationId()) != null){
                // Complications for which getIsASUSWidget is false are drawn by the base class's
                // getNonAsusBitmap, using the layout set up in initComplication; the rest use the
                // standard layout with the complication's icon and text.
                if(! getIsASUSWidget(i-1)){
                    return getNonAsusBitmap(i-1);
                }else {
                    return getIconInfoAsusStyleBmp(getAsusIconString(i-1),getAsusInfoString(i-1));
                }
            }else {
                return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH),
                        dp2px(mContext, CIRCLE_WIDTH),
                        Bitmap.Config.ARGB_4444);
            }
        }
    }

    /**
     * Vertical gradient for icon glyphs: it starts at y plus the font's leading and descent, runs
     * fontSize dp further plus the leading again, and repeats beyond that range. Theme 3 uses
     * three stops; the other themes use four.
     */
    private Shader getIconShader(float x, float y, int fontSize, Paint paint) {
        float fontInt = paint.getFontMetricsInt().leading + y + paint.getFontMetricsInt().descent;
        float end_y = fontInt + dp2px(mContext, fontSize) + paint.getFontMetricsInt().leading;
        LinearGradient result;
        if (mColor == 3) {
            result = new LinearGradient(x, fontInt, x, end_y,
                    new int[]{Color.parseColor("#e9e2bd"), Color.parseColor("#b69f60"),
                            Color.parseColor("#f2e5b2")},
                    new float[]{0f, 0.7f, 1f}, LinearGradient.TileMode.REPEAT);
        } else {
            result = new LinearGradient(x, fontInt, x, end_y,
                    new int[]{Color.parseColor("#7a7a7a"), Color.parseColor("#676767"),
                            Color.parseColor("#b9b9b9"), Color.parseColor("#b9b9b9")},
                    new float[]{0f, 0.13f, 0.8f, 1f}, Shader.TileMode.REPEAT);
        }
        return result;
    }

    /**
     * Vertical gradient for value text, running from y down fontSize + 3 dp, which is 15 dp for
     * the 12 dp value size; theme 3 uses three stops and the other themes two colours.
     */
    private Shader getInfoShader( float x, float y, int fontSize) {
        float end_y = y + dp2px(mContext, fontSize + 3);
        LinearGradient result;
        if (mColor == 3) {
            result = new LinearGradient(x, y, x, end_y,
                    new int[]{Color.parseColor("#e9e2bd"), Color.parseColor("#b69f60"),
                            Color.parseColor("#f2e5b2")},
                    new float[]{0f, 0.7f, 1f}, Shader.TileMode.REPEAT);
        } else {
            result = new LinearGradient(x, y, x, end_y, Color.parseColor("#a0a0a0"),
                    Color.parseColor("#e4e4e4"), Shader.TileMode.REPEAT);
        }
        return result;
    }

    /**
     * Loads the current month's bitmap by the lower-cased month name from TimeUtils.getMonth,
     * taken from the theme 3 folder or from the default one.
     */
    private Bitmap getMonthBmp() {
        Bitmap bitmap;
        if (mColor == 3) {
            bitmap = readBitMap("month_assets_xmas/asus_watch_mon_"
                    + TimeUtils.getMonth(mContext).toLowerCase());
        } else {
            bitmap = readBitMap("month_assets/asus_watch_mon_"
                    + TimeUtils.getMonth(mContext).toLowerCase());
        }
        return bitmap;
    }

    /**
     * Renders the second-time-zone slot for mTimeZoneStr: a short zone name in 28 dp condensed
     * bold at a 42 dp baseline, and that zone's time with its AM/PM suffix in 13 dp regular at 58
     * dp. It leaves the regular typeface set on both shared text paints.
     */
    private Bitmap getTimeZoneInfoBitmap(){
        int h = dp2px(mContext, CIRCLE_WIDTH);
        int w = dp2px(mContext, CIRCLE_WIDTH);
        // create bitmap which can be drawn to, with 32 bit colors
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas rightCanvas = new Canvas(bitmap);
        rightCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        String infoIcon =  CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr,6);
        String infoValue = TimeUtils.getSecondTimeStr(mContext,mTimeZoneStr);

        //Draw short name
        int x = w / 2;
        int y = dp2px(mContext, 42);
        mTextGlowPaint.setTextSize(dp2px(mContext, TEXT_SIZE_TIMEZONE_UP));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE_TIMEZONE_UP));
        mTextGlowPaint.setTypeface(TypefaceUtils.getInstance(mContext).getRobotoCondensedBoldFace());
        mTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getRobotoCondensedBoldFace());

        // The gradient here is sized from 80 percent of the name size, and 28 * 0.8 = 22.4 is
        // truncated to 22.
        mTextPaint.setShader(getIconShader( x, (float) y, dp2px(mContext, (int)(TEXT_SIZE_TIMEZONE_UP * 0.8f)) , mTextPaint));

        rightCanvas.drawText(infoIcon, x, y, mTextGlowPaint);
        rightCanvas.drawText(infoIcon, x, y, mTextPaint);

        //Draw time
        x = w / 2;
        y = dp2px(mContext, 42) + dp2px(mContext, 16);

        infoValue += TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr);

        Rect bounds = new Rect();

        mTextGlowPaint.setTextSize(dp2px(mContext, TEXT_SIZE_TIMEZONE_DOWN));
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE_TIMEZONE_DOWN));

        mTextGlowPaint.setTypeface(TypefaceUtils.getInstance(mContext).getRobotoRegularTypeFace());
        mTextPaint.setTypeface(TypefaceUtils.getInstance(mContext).getRobotoRegularTypeFace());

        mTextPaint.getTextBounds(infoValue, 0, infoValue.length(), bounds);
        int totalWidth = bounds.width();
        // totalWidth equals bounds.width(), so the offset cancels exactly under integer division
        // and the time is centred on x; the gradient starts one text size above the baseline.
        mTextPaint.setShader(getInfoShader( x - totalWidth / 2 + bounds.width() / 2,
                y - dp2px(mContext, TEXT_SIZE_TIMEZONE_DOWN),TEXT_SIZE_TIMEZONE_DOWN));

        rightCanvas.drawText(infoValue, x - totalWidth / 2 + bounds.width() / 2, y, mTextGlowPaint);
        rightCanvas.drawText(infoValue, x - totalWidth / 2 + bounds.width() / 2, y, mTextPaint);

        return bitmap;
    }

    //Get week bitmap
    private Bitmap getWeekBmp() {
        // Loads the weekday bitmap by the lower-cased full weekday name, taken from the theme 3
        // folder or from the default one.
        Bitmap bitmap;
        if (mColor == 3) {
            bitmap = readBitMap("week_assets_xmas/asus_watch_week_"
                    + TimeUtils.getWeekFull().toLowerCase());
        } else {
            bitmap = readBitMap("week_assets/asus_watch_week_"
                    + TimeUtils.getWeekFull().toLowerCase());
        }
        return bitmap;
    }

    /**
     * Sets up the base class layout that getNonAsusBitmap uses for complications: an outer list of
     * four paint lists, the first three for plain icons and the last for big icons, each holding
     * one paint per slot from ConstValue.getTotalSlotNumber(mId). Items are laid out vertically in
     * a square of mInfoWidth, so init must set mInfoWidth before calling this.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> textAndIconPaintList = new ArrayList<>();

        //第一种：纯图标
        for (int j = 0; j < 3; j++) {
            ArrayList<Paint> plainIconPaintList = new ArrayList<>();
            for (int kk = 0; kk < ConstValue.getTotalSlotNumber(mId); kk++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#bdbdbd"), Paint.Align.CENTER);
                // SRC_IN with the paint's own colour tints anything drawn with this paint, such as
                // an icon bitmap, to that colour while keeping its alpha.
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                plainIconPaintList.add(paint);
            }
            textAndIconPaintList.add(plainIconPaintList);
        }

        //最后一种：大图标的画笔
        ArrayList<Paint> bigIconPaintList = new ArrayList<>();
        for (int kk = 0; kk < ConstValue.getTotalSlotNumber(mId); kk++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#ddc177"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            bigIconPaintList.add(paint);
        }
        textAndIconPaintList.add(bigIconPaintList);
        mNonAsusWidgetUIInfo.setPaintList(textAndIconPaintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_MID_MARGIN));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        // Icon-only complications get a 50 dp icon; icon with text gets ICON_SIZE, 32 dp, with
        // INFO_MID_MARGIN between icon and text.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 50));
    }

    /**
     * Renders slot realIndex (1 left, 2 right, 3 top) from option str: the second time zone and
     * air pollution have their own renderers, and every other option goes through getIconInfoBmp.
     * The icon and value strings are fetched first even though the time-zone renderer does not use
     * them.
     */
    private void refreshBitmapsDetail(String str, int realIndex) {
        String infoIcon = getIconFromOption(str);
        String infoValue = getValueFromOption(str);
        if ("Second time zone".equals(str)){
            setOptBmp(realIndex,getTimeZoneInfoBitmap());
        }else if ("air_pollution".equals(str)){
            setOptBmp(realIndex,getAirIconInfoBmp(infoIcon, infoValue));
        } else{
            setOptBmp(realIndex, getIconInfoBmp(realIndex,infoIcon, infoValue));
        }
    }

    /**
     * This face draws no peek card content in either mode.
     */
    @Override
    public void drawPeekView(Canvas canvas,int w, int h, int title_h) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas,int w, int h, int title_h) {

    }

    @Override
    public void drawAmbientView(Canvas canvas){
        // Ambient uses the same composition; drawInterNoBkg leaves out the second hand while
        // mAmbient is set.
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas){
        drawAmbientView(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, and this face is then drawn over it.
        super.drawInteractiveView(canvas);
        drawInterNoBkg(canvas);
    }

    @Override
    public int getFreshTime() {
        // Frame interval in ms: 1000 when TimeUtils reports a ticking second hand, 100 otherwise.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        // Tap targets start with the date block, 100 dp wide and as tall as the month and weekday
        // together, then add one square per slot in left, right, top order, using the positions
        // recorded by the last drawOptions.
        ArrayList<ItemRectInfo> itemRectInfoArrayList = new ArrayList<>();
        //date
        itemRectInfoArrayList.add(createDateItemRectInfo(dp2px(mContext,DATE_LEFT_MARGIN),dp2px(mContext,DATE_TOP_MARGIN),
                dp2px(mContext, 100),mMonthBmp.getHeight()+mWeekBmp.getHeight()));
        // A slot count outside 1 to 3 returns only the date target.
        if(mInfoNum == 1){
            if (! getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,mOpt1));
            }else{
                // Wear 2.0 slots take their tap action from the complication keyed by the provider
                // at the same position. A slot without data gets no tap action.
                itemRectInfoArrayList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top,getSlotTapAction(0)));
            }
        }else if(mInfoNum == 2){
            if (! getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,mOpt1));
                itemRectInfoArrayList.add(createItemRectInfo(mOptRight_left, mOptRight_top,mOpt2));
            }else {
                itemRectInfoArrayList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top,getSlotTapAction(0)));
                itemRectInfoArrayList.add(createItemRectInfo20(mOptRight_left, mOptRight_top,getSlotTapAction(1)));
            }
        }else if(mInfoNum == 3){
            if (! getIsSupportWear20Feature()) {
                itemRectInfoArrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top,mOpt1));
                itemRectInfoArrayList.add(createItemRectInfo(mOptRight_left, mOptRight_top,mOpt2));
                itemRectInfoArrayList.add(createItemRectInfo(mOptTop_left, mOptTop_top,mOpt3));
            }else {
                itemRectInfoArrayList.add(createItemRectInfo20(mOptLeft_left, mOptLeft_top,getSlotTapAction(0)));
                itemRectInfoArrayList.add(createItemRectInfo20(mOptRight_left, mOptRight_top,getSlotTapAction(1)));
                itemRectInfoArrayList.add(createItemRectInfo20(mOptTop_left, mOptTop_top,getSlotTapAction(2)));
            }
        }
        return itemRectInfoArrayList;
    }

    @Override
    public void init(boolean isReOrder,String typeStr) {
        // Text paints: the main one has a tiny shadow shifted up 1 dp, and the glow paint has a 12
        // dp blur with no offset, which shows as a dark halo when drawn underneath.
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getZWNRegularTypeFace(), TEXT_INFO_ICON_SIZE, Color.parseColor("#ceaf94"), Paint.Align.CENTER);
        mTextPaint.setShadowLayer(0.1f, 0, dp2px(mContext, -1), Color.parseColor("#000000"));
        mTextGlowPaint = newPaint(TypefaceUtils.getInstance(mContext).getZWNRegularTypeFace(), TEXT_INFO_ICON_SIZE, Color.parseColor("#ceaf94"), Paint.Align.CENTER);
        mTextGlowPaint.setShadowLayer(dp2px(mContext, 12), 0.0f, 0.0f, Color.parseColor("#e6000000"));
        // setLetterSpacing exists only from API 21, so older platforms keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            mTextPaint.setLetterSpacing(TEXT_SPACING);
            mTextGlowPaint.setLetterSpacing(TEXT_SPACING);
        }

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ceaf94"), Paint.Align.CENTER);
        mIconGlowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ceaf94"), Paint.Align.CENTER);
        mIconGlowPaint.setShadowLayer(dp2px(mContext, 12), 0.0f, 0.0f, Color.parseColor("#e6000000"));
        //Interactive bitmap
        mInteractiveMovementPointerBitmap = readBitMap("asus_watch_pointer_movement");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_pointer_hour");

        mInteractiveHourPointerShadowBitmap = readBitMap("asus_watch_pointer_hour_shadow");
        mInteractiveHourPointerShadowBitmap = readBitMap("asus_watch_pointer_hour_shadow");
        mInteractiveMinutePointerShadowBitmap = readBitMap("asus_watch_pointer_minute_shadow");
        mInteractiveSecondPointerShadowBitmap = readBitMap("asus_watch_pointer_second_shadow");

        // super.init runs after the paints and fixed bitmaps exist; mInfoWidth and the
        // complication layout are set after it.
        super.init(isReOrder, typeStr);
        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is turned off in ambient mode and back on
        // otherwise, while other screens keep it on. The slot bitmaps are re-rendered afterwards
        // so they pick up the new paint setting and the ambient pm icon.
        boolean antiAlias = true;
        if (mLowBitAmbient) {
            if (!inAmbientMode) {
                antiAlias = true;
            } else {
                antiAlias = false;
            }
            mIconGlowPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mTextGlowPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {

        // Keeps the second-time-zone slot current on each ambient tick, whether or not the minute
        // handler is running.
        if (mOpt1.equals("Second time zone")){
            setOptBmp(1,getTimeZoneInfoBitmap());
        }else if(mOpt2.equals("Second time zone")){
            setOptBmp(2,getTimeZoneInfoBitmap());
        }else if(mOpt3.equals("Second time zone")){
            setOptBmp(3,getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Becoming visible schedules a full re-render 50 ms later, replacing any pending one;
        // hiding cancels the minute timer, and its handler also does not reschedule while mVisible
        // is false.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        // Re-renders slot bitmaps for the first mInfoNum options only; a count outside 1 to 3
        // re-renders none.
        if(mInfoNum == 1){
            refreshBitmapsDetail(mOpt1, 1);
        }else if(mInfoNum == 2){
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        }else if(mInfoNum == 3){
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }
        // Any option set to the second time zone, whether in use or not, restarts the minute
        // timer: the immediate message renders that slot again and schedules the next minute
        // boundary.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") ||
                mOpt3.equals("Second time zone")){
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Reloads the theme-dependent bitmaps, then re-renders the slots and the date assets, all
        // of which read mColor.
        String color = getColor();
        // Interactive bitmap which depend on color
        mBackgroundBitmap = readBitMap(color + "asus_watch_bg");
        mInteractiveMinutePointerBitmap = readBitMap(color + "asus_watch_pointer_minute");
        if (mColor == 3) {
            mInteractiveSecondPointerBitmap = readBitMap("asus_watch_pointer_second_xmas");
        } else {
            mInteractiveSecondPointerBitmap = readBitMap("asus_watch_pointer_second");
        }
        refreshBitmaps();
        refreshDateRelatedBitmaps();//Main cause is the month will change when color change
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        mMonthBmp = getMonthBmp();
        mWeekBmp = getWeekBmp();
        // The left and right date digits come from separate getDay() results and are loaded as
        // separate bitmaps.
        mLeftDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateNom(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void unInit() {
        // Pending messages are removed first, so neither the minute timer nor the deferred refresh
        // runs against recycled bitmaps.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);

        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveHourPointerShadowBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveMinutePointerShadowBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveSecondPointerShadowBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);

        recycleBmp(mMonthBmp);
        recycleBmp(mWeekBmp);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);

        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptTopBmp);

        // The pm icons are base class fields, but they are recycled here too.
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // The paints are dropped after the bitmaps, and init creates all four again.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mIconGlowPaint != null) {
            mIconGlowPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mTextGlowPaint != null) {
            mTextGlowPaint = null;
        }
    }

    /**
     * Stores a rendered slot bitmap by position: 1 left, 2 right, 3 top; any other index is
     * ignored.
     */
    private void setOptBmp(int index, Bitmap bitmap){
        if(index == 1){
            mOptLeftBmp = bitmap;
        }else if(index == 2){
            mOptRightBmp = bitmap;
        }else if(index == 3){
            mOptTopBmp = bitmap;
        }
    }
}

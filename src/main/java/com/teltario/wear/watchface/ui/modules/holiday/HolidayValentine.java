/*
 * Draws a Valentine's Day analog watch face: a background, a heart with an animated arrow, up to
 * three option bitmaps with a divider line, a date label, and hour, minute and second hands.
 * refreshBitmaps turns each selected option (mOpt1 to mOpt3, limited by mInfoNum) into a small
 * bitmap in mOptLeftBmp, mOptRightBmp or mOptBottomBmp, and drawOpt later places those bitmaps on
 * the face. getItemsInfo repeats drawOpt's layout math to report tap rectangles for the same
 * items. A Handler rebuilds the second-time-zone bitmap once per minute while the face is visible.
 * init must run before any drawing, because the draw and refresh paths dereference the bitmaps and
 * paints it creates; unInit releases them.
 */
package com.teltario.wear.watchface.ui.modules.holiday;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class HolidayValentine extends WatchFaceModuleBase {
     private final int DELAY_INIT_RES_MSG = 1;
    private static final int ANIM_EXACT_TIME = 300;
    /**
     * Number of frames the arrow fly-in lasts; drawArrowAnim counts one frame per call until it
     * reaches this value.
     */
    private static final int FPS = 10;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int ICON_SIZE = 17;
    private static final int NUM_ICON_MID_MARGIN = 6;
    private static final int RIGHT_MARGIN = 11;
    private static final int DAY_BOTTOM_MARGIN = 10;
    private static final int INFO_MID_MARGIN = 6;
    private static final int LIN_Width = 67;  //78-11
    private static final int LIN_Height = 1;
    private static final int INT_LEFT = -133; //156-23 
    private static final int INTERACTIVE_UPDATE_RATE_MS = 30;
    /**
     * One minute in milliseconds, the period for rebuilding the second-time-zone bitmap.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private Bitmap mBackGround = null;
    private Bitmap mAmbientBackGround = null;
    private Bitmap mBackGroundHeart = null;
    private Bitmap mBackGroundHeart1 = null;
    private Bitmap mArrow = null;
    private Bitmap mPointerHour = null;
    private Bitmap mAmbitPointerHour = null;
    private Bitmap mPointerMinute = null;
    private Bitmap mAmbitPointerMinute = null;
    private Bitmap mPointerSecond = null;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;
    private Matrix mArrowMatrix;
    /**
     * X offset where the arrow will be drawn on the next frame. It starts at INT_LEFT and is reset
     * to INT_LEFT when entering ambient mode.
     */
    private int left =INT_LEFT;
    /**
     * Number of frames drawn so far in the current arrow animation, from 0 up to FPS.
     */
    private int count = 0 ;
    /**
     * True while the arrow fly-in is still playing. It is cleared when the animation finishes or
     * ambient mode begins, and set again when ambient mode ends.
     */
    private boolean enableAnim = true;
    private static final int hor_margin = 5;
    private static final int ver_margin = 5;

    /**
     * Both text paints start centre-aligned, so every drawText x coordinate in this class is the
     * horizontal centre of the text, not its left edge.
     */
    private void initPaint() {
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.parseColor("#353535"),
                Paint.Align.CENTER);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),
                ICON_SIZE, Color.parseColor("#353535"),
                Paint.Align.CENTER);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#353535"));
        
        mArrowMatrix = new Matrix();
    }

    /**
     * Loads every background and hand bitmap by resource name. unInit recycles all of them.
     */
    private void initPointer() {
        mBackGround = readBitMap("asus_watch_valentines_bg");
        mAmbientBackGround = readBitMap("asus_watch_am_valentines_bg");
        mBackGroundHeart = readBitMap("asus_watch_valentines_bg_heart");
        mBackGroundHeart1 = readBitMap("asus_watch_valentines_bg_heart1");
        mArrow = readBitMap("asus_watch_valentines_arrow");

        mPointerHour = readBitMap("asus_watch_valentines_pointer_hour");
        mAmbitPointerHour = readBitMap("asus_watch_am_holiday_pointer_hour");

        mPointerMinute = readBitMap("asus_watch_valentines_pointer_minute");
        mAmbitPointerMinute = readBitMap("asus_watch_am_holiday_pointer_minute");

        mPointerSecond = readBitMap("asus_watch_valentines_pointer_second");
    }
     /**
      * Runs on the handler's thread. It either rebuilds all option bitmaps or refreshes the
      * second-time-zone bitmap and schedules the next minute's refresh.
      */
     private class MyHandlerCallback implements Handler.Callback {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DELAY_INIT_RES_MSG:
                        refreshBitmaps();
                        break;
                    case MSG_UPDATE_SECOND_TIME:
                        // Only the first slot set to the second time zone is rebuilt, checked in
                        // the order slot 1, 2, 3.
                        if (mOpt1.equals("Second time zone")) {
                            setOptBmp(1, getTimeZoneBmp());
                        } else if (mOpt2.equals("Second time zone")) {
                            setOptBmp(2, getTimeZoneBmp());
                        } else if (mOpt3.equals("Second time zone")) {
                            setOptBmp(3, getTimeZoneBmp());
                        }
                        if (mVisible) {
                            long timeMs = System.currentTimeMillis();
                            // Waits until the next whole minute. For example, at 12,345 ms past a
                            // minute, 60000 - 12345 gives a 47,655 ms delay.
                            long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                            // Clears any queued update first, so only one minute timer is ever
                            // pending.
                            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME,
                                    delayMs);
                        }
                        break;
                }
                return true;
            }
        }
/**
 * Built with only a callback, so it uses the Looper of the thread that creates this module.
 */
private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
     @Override
    public void drawInteractiveView(Canvas canvas) {
        drawActvieBg(canvas, mContext);//first will draw bg, heart and arrow
        drawOpt(canvas);
        float centerX = canvas.getWidth() / 2.0F;
        float centerY = canvas.getHeight() / 2.0F;
        // Hands go on after the options, so they cover them. The minute hand is drawn last and
        // therefore sits above the second hand.
        drawPointer(canvas, mPointerHour, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mPointerSecond, TimeUtils.getSecRot(), centerX, centerY);
        drawPointer(canvas, mPointerMinute, TimeUtils.getMinRot(), centerX, centerY);
    }
    
    @Override
    public void drawAmPeekView(Canvas canvas, int index, int centerX, int centerY) {
        // The bitmap is kept in a field so that unInit can recycle it.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(index, centerX, centerY);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, centerY / 2, 0, null);
    }
     @Override
    protected Bitmap getWatchFaceBmp(int index, int centerX, int centerY) {
        // Renders the face into an offscreen bitmap that is index wide and centerX high. It draws
        // the heart, arrow, options and hands, but not the background. The result is scaled to a
        // square of side index - centerY, and the unscaled bitmap is recycled.
        Bitmap bmp = Bitmap.createBitmap(index, centerX, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), clearPaint);
        drawHeart(canvas, mContext);
        drawOpt(canvas);
         drawPointer(canvas, mPointerHour, TimeUtils.getHrRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        drawPointer(canvas, mPointerSecond, TimeUtils.getSecRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        drawPointer(canvas, mPointerMinute, TimeUtils.getMinRot(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        Bitmap result = Bitmap.createScaledBitmap(bmp, index - centerY, index - centerY, true);
        recycleBmp(bmp);
        return result;
    }
   @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

        drawOpt(canvas);
        // Ambient mode uses its own hour and minute hand bitmaps and draws no second hand.
        drawPointer(canvas, mAmbitPointerHour, TimeUtils.getHrRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        drawPointer(canvas, mAmbitPointerMinute, TimeUtils.getMinRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
    }
   @Override
    public void drawAmbientView(Canvas canvas) {
         // The ambient background must be drawn before the hands and options so that it doesn't
         // cover them.
         canvas.drawBitmap(mAmbientBackGround, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

     private void drawActvieBg(Canvas canvas, Context mContext) {
           canvas.drawBitmap(mBackGround, 0, 0, null);
           drawHeart(canvas, mContext);
     }
        
     /**
      * The arrow is drawn between the two heart layers at the same offset, so the front heart
      * layer covers part of the arrow.
      */
     private void drawHeart(Canvas canvas, Context mContext ){
           canvas.drawBitmap(mBackGroundHeart,dp2px(mContext,60), dp2px(mContext,7), null);
           drawArrowAnim(canvas,mContext);
           canvas.drawBitmap(mBackGroundHeart1,dp2px(mContext,60), dp2px(mContext,7), null);
     }
      /**
       * Each call advances the fly-in by one frame. For the first FPS calls, the arrow is drawn at
       * left, and left is then moved along an ease-out curve from INT_LEFT toward the end
       * position. On the FPS-th call, the arrow snaps to the end position and the animation stops.
       * Every later call draws it at the end position until ambient mode resets the animation.
       */
      private void drawArrowAnim(Canvas canvas,Context mContext ){
          int arrowRotatePivotX = 0;
          int arrowRotatePivotY = mArrow.getHeight();
          int arrowPositionX =INT_LEFT;
          int arrowPositionY = dp2px(mContext, 57);
          int animEndPositionX = canvas.getWidth() - dp2px(mContext, 156) -mArrow.getWidth()*(int)Math.cos(11);
          // Trace: on the first frame, count becomes 1 and the arrow is drawn at -133; left then
          // becomes getArrowPosition(0.1). On the tenth frame, count equals FPS, so the arrow is
          // drawn at the end position and count resets to 0.
          if (enableAnim) {
            count ++;
            if (count == FPS) {
                left = animEndPositionX;
                enableAnim = false;
                count = 0;
            }
           } else left = animEndPositionX;
            arrowPositionX = left;
        // Translates first, then rotates 11 degrees counterclockwise around the canvas point (0,
        // arrow height). Both steps use post-concatenation, so their order matters.
        mArrowMatrix.reset();
        mArrowMatrix.postTranslate(arrowPositionX, arrowPositionY);
        mArrowMatrix.postRotate(-11.0F, arrowRotatePivotX, arrowRotatePivotY);
        // position for the next frame
        left = (int)getArrowPosition((float)count/(float)FPS,INT_LEFT, animEndPositionX);
        canvas.drawBitmap(mArrow, mArrowMatrix, null);
          
     }
     /**
      * Draws the day of month, built from its two digits, and the upper-case weekday on one
      * baseline DAY_BOTTOM_MARGIN dp above the bottom edge.
      */
     private void drawDate(Canvas canvas) {
        String monthCh = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        String monthEng = TimeUtils.getWeek(mContext).toUpperCase();
        Rect rect = new Rect();
        mTextPaint.getTextBounds(monthCh, 0, monthCh.length(), rect);
        int lengthCh = rect.width();
        rect = new Rect();
        mTextPaint.getTextBounds(monthEng, 0, monthEng.length(), rect);
        int lengthEng = rect.width();

        int y = canvas.getHeight() - dp2px(mContext, DAY_BOTTOM_MARGIN);
        // Because the text is centre-aligned, this sets the centre of the day text. Example at 1
        // px per dp, with a 200 px canvas, a day 20 px wide and a weekday 30 px wide: xCh = 200 -
        // 17 - 10 - 30 = 143, and xEng = 143 + 6 + 10 + 15 = 174. That leaves a 6 px gap between
        // the two texts.
        int xCh = canvas.getWidth() - dp2px(mContext, ICON_SIZE) - lengthCh / 2 - lengthEng;
        int xEng = xCh + dp2px(mContext, INFO_MID_MARGIN) + lengthCh / 2 + lengthEng / 2;

        // Also updates the shared text paint's colour, which later option bitmaps drawn with
        // mTextPaint will use.
        if (mAmbient) {
            mTextPaint
                    .setColor(Color.parseColor("#ffffff"));
        } else {
            mTextPaint
                    .setColor(Color.parseColor("#353535"));
        }
        // Draw the date.
        canvas.drawText(monthCh, xCh, y, mTextPaint);
        canvas.drawText(monthEng, xEng, y, mTextPaint);
    }
      /**
       * Draws a 67 dp divider whose right end sits RIGHT_MARGIN dp from the right edge. endY is
       * only LIN_Height pixels below startY, not dp-scaled.
       */
      private void drawLine(Canvas canvas) {
        int startX = canvas.getWidth() - dp2px(mContext, RIGHT_MARGIN + LIN_Width);
        int startY = canvas.getWidth() - dp2px(mContext, 16) - dp2px(mContext, ICON_SIZE) - LIN_Height;
        int endX = startX + dp2px(mContext, LIN_Width);
        int endY = startY + LIN_Height;
            
        if (mAmbient) {
             mLinePaint.setColor(Color.parseColor("#ffffff"));
        } else {
             mLinePaint.setColor(Color.parseColor("#353535"));
        }
       
        canvas.drawLine(startX, startY, endX, endY, mLinePaint);
       
    }

    // ease-out interpolation between arrowStart and arrowEnd
    private float getArrowPosition(float delta, int arrowStart, int arrowEnd) {
        
        // Ease-out curve 1 - (1 - d)^2. Example: count 5 gives d = 0.5 and f = 0.75, so the arrow
        // is 75% of the way from -133 to the end. The end of the curve is d = 1, f = 1.
        float f = (float) (1.0 - Math.pow((1.f - delta), 2));
        return arrowStart + (f * (arrowEnd - arrowStart));
    }
    /**
     * Layout depends on mInfoNum. With 3, it draws three option bitmaps and the line but no date.
     * With 2 or 1, it draws that many bitmaps, the line and the date. With 0, it draws only the
     * date. Any other value draws nothing. The option bitmaps must already have been built by
     * refreshBitmaps for the slots in use.
     */
    private void drawOpt(Canvas canvas) {
        int optRightMargin = canvas.getWidth() - dp2px(mContext, RIGHT_MARGIN);
        float optItemBasePosition = canvas.getWidth() - dp2px(mContext, DAY_BOTTOM_MARGIN);
        // Vertical positions are offsets from a base DAY_BOTTOM_MARGIN dp above the width. Every
        // bitmap is right-aligned to optRightMargin.
        if (mInfoNum == 3) {
            // The first item sits LIN_Width + 2 = 69 dp above the base, and the second sits 69 -
            // 23 = 46 dp above it. Both are also raised by LIN_Height pixels.
            float optItemTopPositionLeft = optItemBasePosition - dp2px(mContext, LIN_Width + 2)
                    - LIN_Height;
            float optItemTopPositionRight = optItemBasePosition
                    - dp2px(mContext, LIN_Width + 2 - 23) - LIN_Height;
            float optItemBottomPosition = optItemBasePosition - dp2px(mContext, ICON_SIZE);
            canvas.drawBitmap(mOptLeftBmp, optRightMargin - mOptLeftBmp.getWidth(),
                    optItemTopPositionLeft, null);
            canvas.drawBitmap(mOptRightBmp, optRightMargin - mOptRightBmp.getWidth(),
                    optItemTopPositionRight, null);
            drawLine(canvas);
            canvas.drawBitmap(mOptBottomBmp, optRightMargin - mOptBottomBmp.getWidth(),
                    optItemBottomPosition, null);
        } else if (mInfoNum == 2) {
            float optItemTopPositionLeft = optItemBasePosition - dp2px(mContext, LIN_Width + 2)
                    - LIN_Height;
            float optItemTopPositionRight = optItemBasePosition
                    - dp2px(mContext, LIN_Width + 2 - 23) - LIN_Height;
            canvas.drawBitmap(mOptLeftBmp, optRightMargin - mOptLeftBmp.getWidth(),
                    optItemTopPositionLeft, null);
            canvas.drawBitmap(mOptRightBmp, optRightMargin - mOptRightBmp.getWidth(),
                    optItemTopPositionRight, null);
            drawLine(canvas);
            drawDate(canvas);
        } else if (mInfoNum == 1) {
            float optItemTopPositionLeft = optItemBasePosition
                    - dp2px(mContext, LIN_Width + 2 - 23) - LIN_Height;
            canvas.drawBitmap(mOptLeftBmp, optRightMargin - mOptLeftBmp.getWidth(),
                    optItemTopPositionLeft, null);
            drawLine(canvas);
            drawDate(canvas);
        } 
         else if (mInfoNum == 0) {
            // With no options, only the date is drawn.
            drawDate(canvas);
        } 
        
    }
   

    /**
     * Builds an icon-plus-value bitmap. The icon glyph is centred in the first ICON_SIZE dp, and
     * the value text starts 22 dp from the left.
     */
    private Bitmap getIconInfoBmp(String icon, String value) {
        Rect rectText = new Rect();
        mTextPaint.getTextBounds(value, 0, value.length(), rectText);
        int textLength = rectText.width();
        int paddingW = 0;
        int paddingH = 2;
        int iconHeight = dp2px(mContext, ICON_SIZE);
        int textHeight = rectText.height();
        if (textHeight <= iconHeight) {
            textHeight = iconHeight;
        }
        // Width is the text width plus 0 + 6 + 17 = 23 dp. Height is at least ICON_SIZE dp, and
        // taller if the text is taller.
        int bmpWidth = textLength + dp2px(mContext, paddingW + NUM_ICON_MID_MARGIN + ICON_SIZE);
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));

        // Both glyphs share a baseline 2 dp above the icon height.
        canvas.drawText(icon, iconHeight / 2, iconHeight - dp2px(mContext, paddingH), mIconPaint);
        canvas.drawText(value, textLength / 2 + dp2px(mContext, 22 + paddingW),
                iconHeight - dp2px(mContext, paddingH), mTextPaint);
        return bmp;
    }
      /**
       * Works like getIconInfoBmp but can add mPmIcon (or mAmPmIcon in ambient mode) before the
       * value text. The text baseline here is the full icon height.
       */
      private Bitmap getPmIconInfoBmp(String icon, String value) {
        Rect rectText = new Rect();
        mTextPaint.getTextBounds(value, 0, value.length(), rectText);
        int textLength = rectText.width();
        int paddingW = 0;
        int paddingH = 2;
        int iconHeight = dp2px(mContext, ICON_SIZE);
        int textHeight = rectText.height();
        if (textHeight <= iconHeight) {
            textHeight = iconHeight;
        }
        int bmpWidth = textLength + dp2px(mContext, paddingW + NUM_ICON_MID_MARGIN + ICON_SIZE);
        // The extra icon is used only when the value is not the "-/-" placeholder and
        // ImageUtils.isAirIconEnable is set. The same test at drawing time keeps the bitmap width
        // and contents in step.
        if(!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            bmpWidth = bmpWidth + mPmIcon.getWidth();
        }
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));

        canvas.drawText(icon, iconHeight / 2, iconHeight - dp2px(mContext, paddingH), mIconPaint);
        int textStart = textLength / 2 + dp2px(mContext, 21 + paddingW);
        if(!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            if(mAmbient){
                canvas.drawBitmap(mAmPmIcon, textStart - textLength / 2,
                        (textHeight / 2 - mPmIcon.getHeight() / 2) + dp2px(mContext, 1), null);
            }else{
                canvas.drawBitmap(mPmIcon, textStart - textLength / 2,
                        (textHeight / 2 - mPmIcon.getHeight() / 2) + dp2px(mContext, 1), null);
            }
            // Moves the text centre right by the icon width plus 2 dp, so the text follows the
            // icon.
            textStart = textStart + mPmIcon.getWidth() + dp2px(mContext, 2);
        }
        // Draws the value text at its computed centre, with its baseline at the full icon height
        // rather than the 2 dp raised baseline used elsewhere.
        canvas.drawText(value, textStart,
                iconHeight, mTextPaint);
        return bmp;
    }

    /**
     * Builds the second-time-zone bitmap: the short city name, then that zone's time, then an
     * AM/PM glyph, all on one baseline.
     */
    private Bitmap getTimeZoneBmp() {
        String city = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        String secondTimeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        // Shrinks both shared paints to 15 dp for measuring and drawing. The sizes are restored
        // before returning, so the other bitmaps keep ICON_SIZE text.
        mTextPaint.setTextSize(dp2px(mContext, 15));
        mIconPaint.setTextSize(dp2px(mContext, 15));

        Rect rectText = new Rect();
        mTextPaint.getTextBounds(city, 0, city.length(), rectText);
        int cityLength = rectText.width();

        Rect rectTimeText = new Rect();
        mTextPaint.getTextBounds(secondTimeStr, 0, secondTimeStr.length(), rectTimeText);
        int timeLenght = rectTimeText.width();

        int paddingW = 6;
        int paddingH = 2;
        int iconHeight = dp2px(mContext, 15);
        int textHeight = rectTimeText.height();
        if (textHeight <= iconHeight) {
            textHeight = iconHeight;
        }
        // Width is the time width plus 6 dp, plus the city width, plus half the icon height, which
        // leaves room for the AM/PM glyph placed after the time.
        int bmpWidth = timeLenght + dp2px(mContext, paddingW) + cityLength + iconHeight / 2;
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        canvas.drawText(city, cityLength / 2, iconHeight - dp2px(mContext, paddingH), mTextPaint);
        canvas.drawText(secondTimeStr,cityLength + dp2px(mContext, 5) + timeLenght / 2,
                iconHeight - dp2px(mContext, paddingH), mTextPaint);
        canvas.drawText(amPm, cityLength + dp2px(mContext, 5) + timeLenght + iconHeight / 4,
                iconHeight - dp2px(mContext, paddingH), mIconPaint);
        // The size must be restored after every draw above. Moving this earlier would draw the
        // time-zone text at the wrong size.
        mTextPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        return bmp;
    }
    /**
     * Wraps an item's bounds in a tap rectangle. Each side is padded by hor_margin dp, the top by
     * 1 dp and the bottom by ver_margin dp. The option string decides the item type.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
            String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect((int) left - dp2px(mContext, hor_margin),
                (int) top - dp2px(mContext, 1), (int) right + dp2px(mContext, hor_margin),
                (int) bottom + dp2px(mContext, ver_margin));
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }
    
    
/**
 * Mirrors drawOpt's positions, using the background bitmap's width in place of the canvas width.
 * The returned rectangles therefore match the drawn items only when the two widths agree.
 */
@Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<ItemRectInfo>();
        // Needs the option bitmaps for the active slots, because their sizes give the rectangle
        // widths and heights.
        int optRightMargin = mBackGround.getWidth() - dp2px(mContext, RIGHT_MARGIN);
        float optItemBasePosition = mBackGround.getWidth() - dp2px(mContext,
                DAY_BOTTOM_MARGIN);
        if (mInfoNum == 3) {
            float optItemTopPositionLeft = optItemBasePosition - dp2px(mContext, LIN_Width + 2)
                    - LIN_Height;
            float optItemTopPositionRight = optItemBasePosition
                    - dp2px(mContext, LIN_Width + 2 - 23) - LIN_Height;
            float optItemBottomPosition = optItemBasePosition - dp2px(mContext, ICON_SIZE);
            itemsInfo.add(getInterActiveDetails(optRightMargin - mOptLeftBmp.getWidth(),
                    optItemTopPositionLeft, optRightMargin, optItemTopPositionLeft
                            + mOptLeftBmp.getHeight(), mOpt1));
            itemsInfo.add(getInterActiveDetails(optRightMargin - mOptRightBmp.getWidth(),
                    optItemTopPositionRight, optRightMargin, optItemTopPositionRight
                            + mOptRightBmp.getHeight(), mOpt2));
            itemsInfo.add(getInterActiveDetails(optRightMargin - mOptBottomBmp.getWidth(),
                    optItemBottomPosition, optRightMargin, optItemBottomPosition
                            + mOptBottomBmp.getHeight(), mOpt3));
        }
        else if (mInfoNum == 2) {
            float optItemTopPositionLeft = optItemBasePosition - dp2px(mContext, LIN_Width + 2)
                    - LIN_Height;
            float optItemTopPositionRight = optItemBasePosition
                    - dp2px(mContext, LIN_Width + 2 - 23) - LIN_Height;
            itemsInfo.add(getInterActiveDetails(optRightMargin - mOptLeftBmp.getWidth(),
                    optItemTopPositionLeft, optRightMargin, optItemTopPositionLeft
                            + mOptLeftBmp.getHeight(), mOpt1));
            itemsInfo.add(getInterActiveDetails(optRightMargin - mOptRightBmp.getWidth(),
                    optItemTopPositionRight, optRightMargin, optItemTopPositionRight
                            + mOptRightBmp.getHeight(), mOpt2));
        } else if (mInfoNum == 1) {
            float optItemTopPositionLeft = optItemBasePosition
                    - dp2px(mContext, LIN_Width + 2 - 23) - LIN_Height;
            itemsInfo.add(getInterActiveDetails(optRightMargin - mOptLeftBmp.getWidth(),
                    optItemTopPositionLeft, optRightMargin, optItemTopPositionLeft
                            + mOptLeftBmp.getHeight(), mOpt1));
           
        }
        // A calendar rectangle is added after the option rectangles.
        addCalendarRelated(itemsInfo);
        return itemsInfo;
    }
     /**
      * Adds a tap area over the date only when mInfoNum is not 3, which matches when drawOpt draws
      * the date.
      */
     private void addCalendarRelated(ArrayList<ItemRectInfo> itemsInfo) {
        if (mInfoNum != 3) {
            String Day = String.valueOf(TimeUtils.getDay().getLeft_date())
                    + String.valueOf(TimeUtils.getDay().getRight_date());
            String Week = TimeUtils.getWeek(mContext).toUpperCase();
            Rect Day_rect = new Rect();
            mTextPaint.getTextBounds(Day, 0, Day.length(), Day_rect);
            int Day_length = Day_rect.width();
            Rect Week_rect = new Rect();
            mTextPaint.getTextBounds(Week, 0, Week.length(), Week_rect);
            int Week_length = Week_rect.width();
            // The area is ICON_SIZE dp tall and ends DAY_BOTTOM_MARGIN dp above the background's
            // bottom.
            int start_y = mBackGround.getHeight() - dp2px(mContext, DAY_BOTTOM_MARGIN + ICON_SIZE);
            int start_x = mBackGround.getWidth() - dp2px(mContext, ICON_SIZE)
                    - Day_length - Week_length;
            itemsInfo.add(getInterActiveDetails(start_x, start_y, start_x + Day_length
                    + Week_length + dp2px(mContext, INFO_MID_MARGIN),
                    start_y + dp2px(mContext, ICON_SIZE),
                    "calendar_event_num"));
        }
    }
    /**
     * Chooses a bitmap builder by option: the time-zone layout, the layout with an extra icon for
     * "air_pollution", or the plain icon-and-value layout. The icon and value are computed even
     * when the time-zone branch doesn't use them.
     */
    private void refreshBitmapsDetail(String p_option, int p_num) {
        String icon = getIconFromOption(p_option);
        String value = getValueFromOption(p_option);
        if ("Second time zone".equals(p_option)) {
            setOptBmp(p_num, getTimeZoneBmp());
        }else if("air_pollution".equals(p_option)){
            setOptBmp(p_num, getPmIconInfoBmp(icon, value));
        } else {
            setOptBmp(p_num, getIconInfoBmp(icon, value));
        }
    }
    
    /**
     * Position 1, 2 or 3 selects the left, right or bottom slot. Any other position is ignored.
     */
    private void setOptBmp(int position, Bitmap bmp) {
        if (position == 1)
            mOptLeftBmp = bmp;
        else if (position == 2)
            mOptRightBmp = bmp;
        else if (position == 3)
            mOptBottomBmp = bmp;
    }

     @Override
    public void drawPeekView(Canvas canvas, int index, int centerX, int centerY) {
        // The scaled bitmap is drawn centerY / 2 pixels in from the left. It is kept in a field so
        // that unInit can recycle it.
        mWatchFaceScaledBitmap = getWatchFaceBmp(index, centerX, centerY);
        canvas.drawBitmap(mWatchFaceScaledBitmap, centerY / 2, 0, null);
    }
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Schedules a rebuild 50 ms later. Removing a pending one first means quick repeated
        // visibility changes lead to a single rebuild.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50L);
        } else {
            // Stops the minute cycle when the face is hidden. The handler callback also declines
            // to reschedule while mVisible is false.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }
    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() { 
        // Refreshes only the time-zone bitmap, and only the first slot holding it, as the handler
        // callback does.
        if(mOpt1.equals("Second time zone")){
            setOptBmp(1, getTimeZoneBmp());
        }else if(mOpt2.equals("Second time zone")){
            setOptBmp(2, getTimeZoneBmp());
        }else if(mOpt3.equals("Second time zone")){
            setOptBmp(3, getTimeZoneBmp());
        }
    }
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
         if (mLowBitAmbient) {
            boolean antiAlias = inAmbientMode ? false : true;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mLinePaint.setAntiAlias(antiAlias);
        }if(inAmbientMode){
         // Entering ambient mode stops the arrow animation and puts it back at the start. Leaving
         // ambient mode lets the fly-in play again from there.
         enableAnim = false;
            left = INT_LEFT;
        }else{
            enableAnim = true;
        }
        // Icon and text colours follow mAmbient, white in ambient mode and #353535 otherwise,
        // before the bitmaps are rebuilt with them.
        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#ffffff"));
             mTextPaint.setColor(Color.parseColor("#ffffff"));
             
        } else {
            mIconPaint.setColor(Color.parseColor("#353535"));
             mTextPaint.setColor(Color.parseColor("#353535"));
            
        }
        // Rebuilds the option bitmaps so that they pick up the new colours and anti-aliasing.
        refreshBitmaps();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }
     @Override
    public int getFreshTime() {
        return 100;
    }

    @Override
    public void refreshBitmaps() {
        // Builds bitmaps only for the first mInfoNum slots. Other values leave the existing
        // bitmaps in place.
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
        // Checks all three options regardless of mInfoNum. If any of them is the second time zone,
        // an immediate update message starts the once-per-minute refresh cycle.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }
    @Override
    public void init(boolean ambient, String timeZoneId) {
        // Bitmaps and paints are created before the superclass init. Drawing and refresh code
        // dereference them, so they must exist first.
        initPointer();
        initPaint();
        super.init(ambient, timeZoneId);

    }

    @Override
    public void unInit() {
        // Queued messages are dropped first, so no callback can rebuild or draw bitmaps after they
        // are recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackGround);
        recycleBmp(mAmbientBackGround);
        recycleBmp(mBackGroundHeart);
        recycleBmp(mBackGroundHeart1);
        recycleBmp(mArrow);
        recycleBmp(mPointerHour);
        recycleBmp(mAmbitPointerHour);
        recycleBmp(mPointerMinute);
        recycleBmp(mAmbitPointerMinute);
        recycleBmp(mPointerSecond);
       
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
       
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // With the paints and matrix set to null, init must run again before any further drawing
        // or refresh.
        mIconPaint = null;
        mTextPaint = null;
        mLinePaint = null;
        mArrowMatrix = null;
    }
}

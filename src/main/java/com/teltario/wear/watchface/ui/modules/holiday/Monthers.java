/*
 * Draws an analog watch face: a background, up to three prerendered info bitmaps stacked near the
 * right edge, a divider, a date and weekday line, and rotated hands pivoting on the canvas centre.
 * init loads the bitmaps and paints. refreshBitmaps rebuilds the per-slot bitmaps that both
 * drawInfo and getItemsInfo read, so those two methods must keep the same slot positions. A
 * Handler runs two messages: a refresh 50 ms after the face becomes visible, and a minute-aligned
 * chain that rebuilds the second-time-zone slot. unInit cancels pending messages, recycles the
 * bitmaps and drops the paints.
 */
package com.teltario.wear.watchface.ui.modules.holiday;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Monthers extends WatchFaceModuleBase {

    /**
     * Period of the second-time-zone chain; each reschedule waits until the next multiple of this
     * on the wall clock, that is, the next whole minute.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    /**
     * Divider length in dp; drawLine converts it with dp2px.
     */
    private static final int LIN_Width = 67;
    /**
     * Divider thickness, used as raw pixels without dp conversion.
     */
    private static final int LIN_Height = 1;

    /**
     * Right-hand gap in dp between the divider's end and the canvas edge.
     */
    private static final int hor_margin = 5;
    private static final int ver_margin = 5;

    /**
     * Size in dp used as the height of each info bitmap and as the text size of both paints;
     * getTimeZoneBmp restores the paints to this size after drawing at 15 dp.
     */
    private static final int ICON_SIZE = 17;

    private static final int RIGHT_MARGIN = 5;
    /**
     * Distance in dp from the canvas bottom up to the baseline of the date and weekday text.
     */
    private static final int DAY_BOTTOM_MARGIN = 123;
    private static final int INFO_MID_MARGIN = 6;
    private static final int NUM_ICON_MID_MARGIN = 6;

    /**
     * Differs from DELAY_INIT_RES_MSG, so both message kinds can share one handler and be removed
     * independently.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 2; //update second_time_zone info
    private static final String TAG = "Mothers";

    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    /**
     * Message that triggers refreshBitmaps shortly after the face becomes visible.
     */
    private final int DELAY_INIT_RES_MSG = 1;
    /**
     * new Handler(Callback) binds to the Looper of the constructing thread, so messages are
     * handled on that thread, and the constructor needs a thread with a Looper.
     */
    private final Handler mUpdateTimeHandler;

    public Monthers() {
        super();
        mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    }

    private class MyHandlerCallback implements Handler.Callback {
        public boolean handleMessage(Message message) {
          switch(message.what) {
            case MSG_UPDATE_SECOND_TIME:
              // Only the first slot, checked in order 1, 2, 3, that holds the second-time-zone
              // option is rebuilt. The same rule is used in onAmbientTimeTick.
              if (mOpt1.equals("Second time zone")) {
                setOptBmp(1, getTimeZoneBmp());
              } else if (mOpt2.equals("Second time zone")) {
                setOptBmp(2, getTimeZoneBmp());
              } else if (mOpt3.equals("Second time zone")) {
                setOptBmp(3, getTimeZoneBmp());
              }
              if (mVisible) {
                // Waits for the next minute boundary. Example: if the current time mod 60000 is
                // 12345, the delay is 47655 ms. The chain continues only while mVisible is true.
                long delayMillis = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                        - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                // Clears any pending copy first, so at most one minute message is queued.
                mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                mUpdateTimeHandler.sendEmptyMessageDelayed(
                        MSG_UPDATE_SECOND_TIME, delayMillis);
              }
              break;
            case DELAY_INIT_RES_MSG:
              // Posted 50 ms after the face becomes visible, from onVisibilityChanged.
              refreshBitmaps();
              break;
            default:
              break;
          }
          // Every message is reported as handled, including unknown ones.
          return true;
        }
    }

    /**
     * Renders the hands and info without a background into an outer-sized ARGB bitmap, then scales
     * it to a square of side outerBmpWidth minus bottomHeight. Example: 400 wide with bottomHeight
     * 60 gives 340x340. drawPeekView then draws it at x = 30, which centres it horizontally.
     */
    @Override
    protected Bitmap getWatchFaceBmp(int outerBmpWidth, int outerBmpHeight, int bottomHeight) {
        Bitmap target = Bitmap.createBitmap(outerBmpWidth, outerBmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint p = new Paint();
        // Painted with alpha 0, so the area stays transparent and only the info and hands drawn
        // next carry pixels.
        p.setAlpha(0);
        canvas.drawRect(0, 0, target.getWidth(), target.getHeight(), p);
        drawInterNoBkg(canvas);
        int size = outerBmpWidth - bottomHeight;
        Bitmap returnBmp = Bitmap.createScaledBitmap(target, size, size, true);
        // The full-size intermediate is freed here; the caller gets only the scaled copy.
        recycleBmp(target);
        return returnBmp;
    }

    /**
     * Adds a touch rect over the date and weekday text, but only when fewer than three slots are
     * shown, because drawInfo puts the third slot where the date line would be. Sizes come from
     * mBackgroundBitmap, not a canvas. The top sits 17 dp above the date baseline, so the rect
     * spans ICON_SIZE down to the baseline. The right edge works out to width - 11 dp - d - w + d
     * + w + 6 dp, which is about 5 dp from the edge.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> itemRectInfos) {
        if (mInfoNum != 3) {
            String date = String.valueOf(TimeUtils.getDay().getLeft_date())
                    + String.valueOf(TimeUtils.getDay().getRight_date());
            String week = TimeUtils.getWeek(mContext).toUpperCase();
            Rect textBound = new Rect();
            mTextPaint.getTextBounds(date, 0, date.length(), textBound);
            int dateRectWidth = textBound.width();

            Rect textBound2 = new Rect();
            mTextPaint.getTextBounds(week, 0, week.length(), textBound2);
            int weekRectWidth = textBound2.width();

            int top = mBackgroundBitmap.getHeight() -
                    dp2px(mContext, DAY_BOTTOM_MARGIN + 17);
            int left = (int) (mBackgroundBitmap.getWidth()
                    - dp2px(mContext, RIGHT_MARGIN +  INFO_MID_MARGIN)
                    - dateRectWidth
                    - weekRectWidth);
            int right = left + dateRectWidth + weekRectWidth
                    + dp2px(mContext, INFO_MID_MARGIN);
            int bottom = top + dp2px(mContext, ICON_SIZE);
            itemRectInfos.add(getInterActiveDetails(left, top, right, bottom,
                    "calendar_event_num"));
        }
    }

    /**
     * mTextPaint is centre-aligned, so each x passed to drawText is the centre of that text. The
     * date is centred at left. The weekday is centred at dateLeft plus half of each width. Example
     * at one pixel per dp, canvas 400, date width 20, week width 40: left = 400 - 11 - 10 - 40 =
     * 339, dateLeft = 345, weekLeft = 375. The date spans 329..349 and the weekday spans 355..395,
     * leaving a 6 px gap and ending 5 px from the edge.
     */
    private void drawDate(Canvas canvas) {
        String date = String.valueOf(TimeUtils.getDay().getLeft_date())
                + String.valueOf(TimeUtils.getDay().getRight_date());
        String week = TimeUtils.getWeek(mContext).toUpperCase();

        Rect textBound = new Rect();
        mTextPaint.getTextBounds(date, 0, date.length(), textBound);
        int dateRectWidth = textBound.width();

        Rect textBound2 = new Rect();
        mTextPaint.getTextBounds(week, 0, week.length(), textBound2);
        int weekRectWidth = textBound2.width();

        int top = canvas.getHeight() - dp2px(mContext, DAY_BOTTOM_MARGIN);
        int left = (int) (canvas.getWidth() - dp2px(mContext, RIGHT_MARGIN + INFO_MID_MARGIN)
                - dateRectWidth / 2 - weekRectWidth);
        int dateLeft = left + dp2px(mContext, 6);
        int weekLeft = dateLeft + dateRectWidth / 2 + weekRectWidth / 2;
        // mTextPaint is shared with the slot builders, so its colour is set again on every draw to
        // match the current mode.
        if (mAmbient) {
            mTextPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mTextPaint.setColor(Color.parseColor("#962B18"));
        }
        canvas.drawText(date, left, top, mTextPaint);
        canvas.drawText(week, weekLeft, top, mTextPaint);

    }

    /**
     * Each slot bitmap is right-aligned 5 dp from the canvas edge. Tops are measured up from
     * topMargin, which is width minus 123 dp: slots 1 and 2 sit 69 and 46 dp above it, and slot 3
     * sits 17 dp above it, in place of the date line. getItemsInfo repeats these numbers for touch
     * rects, so any change here must be made there as well. Any mInfoNum other than 0 to 3 draws
     * nothing.
     */
    private void drawInfo(Canvas canvas) {
        int bmpWidth = canvas.getWidth();
        float leftBarMargin = bmpWidth - dp2px(mContext, 5);
        float topMargin = bmpWidth - dp2px(mContext, 123);

        if (mInfoNum == 3) {
            float left_top = topMargin - dp2px(mContext, 69) - 1;
            float left_bottom = topMargin - dp2px(mContext, 46) - 1;
            float bottom_bottom = topMargin - dp2px(mContext, 17);

            canvas.drawBitmap(mOptLeftBmp, leftBarMargin - mOptLeftBmp.getWidth(), left_top, null);
            canvas.drawBitmap(mOptRightBmp, leftBarMargin - mOptRightBmp.getWidth(), left_bottom, null);
            drawLine(canvas);
            canvas.drawBitmap(mOptBottomBmp, leftBarMargin - mOptBottomBmp.getWidth(), bottom_bottom, null);
        } else if (mInfoNum == 2) {
            float left = topMargin - dp2px(mContext, 69) - 1;
            float right = topMargin - dp2px(mContext, 46) - 1;
            canvas.drawBitmap(mOptLeftBmp, leftBarMargin - mOptLeftBmp.getWidth(), left, null);
            canvas.drawBitmap(mOptRightBmp, leftBarMargin - mOptRightBmp.getWidth(), right, null);
            drawLine(canvas);
            drawDate(canvas);
        } else if (mInfoNum == 1) {
            float support = topMargin - dp2px(mContext, 46) - 1;
            canvas.drawBitmap(mOptLeftBmp, leftBarMargin - mOptLeftBmp.getWidth(), support, null);
            drawLine(canvas);
            drawDate(canvas);
        } else if (mInfoNum == 0) {
            drawDate(canvas);
        }
    }

    /**
     * Runs LIN_Width dp leftwards from 5 dp short of the right edge, the same right margin as the
     * slot bitmaps. Its height is taken from the canvas width, at 129 + 17 dp plus 1 px up from
     * it.
     */
    private void drawLine(Canvas canvas) {
        int left = canvas.getWidth() - dp2px(mContext, hor_margin + LIN_Width);
        int top = canvas.getWidth() - dp2px(mContext, 129) - dp2px(mContext, ICON_SIZE) - 1;
        int right = left + dp2px(mContext, LIN_Width);
        int bottom = top + LIN_Height;

        if (mAmbient) {
            mLinePaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mLinePaint.setColor(Color.parseColor("#962B18"));
        }
        canvas.drawLine(left, top, right, bottom, mLinePaint);
    }

    /**
     * Builds one slot bitmap. Its height is the larger of the text height and 17 dp; its width is
     * 23 dp plus the text width. The icon glyph is centred in the first 17 dp square, and the text
     * is centred so that it starts 22 dp in. Both baselines sit 2 dp above the square's bottom.
     * Example at one pixel per dp with text width 30: a 53 px wide bitmap, the icon centred at x =
     * 8, and the text spanning 22..52.
     */
    private Bitmap getIconInfoBmp(String icon, String info) {
        Rect textBound = new Rect();
        mTextPaint.getTextBounds(info, 0, info.length(), textBound);
        int textWidth = textBound.width();
        int textHeight = textBound.height();

        int desiredHeight = dp2px(mContext, ICON_SIZE);
        int height = textHeight > desiredHeight ? textHeight : desiredHeight;
        int width = dp2px(mContext, 23) + textWidth;
        Bitmap returnBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawText(icon, desiredHeight / 2, desiredHeight - dp2px(mContext, 2), mIconPaint);
        int left = dp2px(mContext, 22);
        canvas.drawText(info, left + textWidth / 2, desiredHeight - dp2px(mContext, 2), mTextPaint);
        return returnBmp;
    }

    // Touch area around the given bounds, widened by a small padding
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String option) {
        ItemRectInfo info = new ItemRectInfo();
        // Padding is 5 dp on the left, right and bottom but only 1 dp on the top. Example: bounds
        // 300,200 to 350,217 at one pixel per dp become 295,199 to 355,222.
        info.rect = new Rect((int) left - dp2px(mContext, 5), (int) top - dp2px(mContext, 1),
                (int) right + dp2px(mContext, 5), (int) bottom + dp2px(mContext, 5));
        // The touch target type is derived from the slot's option string, not from its position.
        info.type = ItemRectInfo.option2ItemType(option);
        return info;
    }

    /**
     * Same layout as getIconInfoBmp, except for an air-quality icon. When the info is not "-/-"
     * (ignoring case) and ImageUtils.isAirIconEnable is set, the bitmap is widened by mPmIcon's
     * width. That icon is then drawn starting 21 dp in, centred vertically and moved down by 1 dp.
     */
    private Bitmap getPmIconInfoBmp(String icon, String info) {
        Rect textBound = new Rect();
        mTextPaint.getTextBounds(info, 0, info.length(), textBound);
        int textWidth = textBound.width();
        int textHeight = textBound.height();
        int desiredHeight = dp2px(mContext, ICON_SIZE);
        int height = textHeight > desiredHeight ? textHeight : desiredHeight;
        int width = dp2px(mContext, 23) + textWidth;
        if(!info.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            width += mPmIcon.getWidth();
        }
        Bitmap returnBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawText(icon, desiredHeight / 2, desiredHeight - dp2px(mContext, 2), mIconPaint);
        // This x is the text centre; its left edge starts 21 dp in.
        int left =  dp2px(mContext, 21) + textWidth / 2;
        if(!info.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            if (mAmbient){
                canvas.drawBitmap(mAmPmIcon, left-textWidth/2, height/2-mPmIcon.getHeight()/2 + dp2px(mContext, 1), null);
            }else {
                canvas.drawBitmap(mPmIcon, left-textWidth/2, height/2-mPmIcon.getHeight()/2 + dp2px(mContext, 1), null);
            }
            // Moves the text centre past the icon plus a 2 dp gap.
            left = left + mPmIcon.getWidth() + dp2px(mContext, 2);
        }
        // The baseline is the bottom of the 17 dp band, not 2 dp above it as in the other
        // builders.
        canvas.drawText(info, left, desiredHeight, mTextPaint);
        return returnBmp;
    }

    private void drawInterBkg(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
    }

    /**
     * Info is drawn before the hands so the hands overlap it. The minute hand is drawn last, so it
     * sits above the second hand.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        drawInfo(canvas);
        float pivotX = width / 2f;
        float pivotY = height / 2f;
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), pivotX, pivotY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), pivotX, pivotY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), pivotX, pivotY);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // getWatchFaceBmp reuses drawInterNoBkg without this background step.
        drawInterBkg(canvas);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int outerBmpWidth, int outerBmpHeight, int bottomHeight) {
        // Each call builds a new scaled bitmap and keeps it in the field that unInit recycles.
        mWatchFaceScaledBitmap = getWatchFaceBmp(outerBmpWidth, outerBmpHeight, bottomHeight);
        canvas.drawBitmap(mWatchFaceScaledBitmap, bottomHeight / 2 , 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        this.drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int bmpWidth = canvas.getWidth();
        int bmpHeight = canvas.getHeight();
        float pivotX = bmpWidth / 2f;
        float pivotY = bmpHeight / 2f;
        this.drawInfo(canvas);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), pivotX, pivotY);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), pivotX, pivotY);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int outerBmpWidth, int outerBmpHeight, int bottomHeight) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(outerBmpWidth, outerBmpHeight, bottomHeight);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, bottomHeight / 2 , 0, null);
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
        if ((mOpt1.equals("Second time zone")) || (mOpt2.equals("Second time zone")) ||
                (mOpt3.equals("Second time zone"))) {
            // Removing before sending leaves a single message, so repeated refreshes do not start
            // parallel chains.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void refreshBitmapsDetail(String option, int num) {
        // Chooses the builder from the option: second time zone, air pollution, or the generic
        // icon-and-text layout.
        String icon = getIconFromOption(option), info = getValueFromOption(option);
        if ("Second time zone".equals(option)) {
            setOptBmp(num, getTimeZoneBmp());
        } else if("air_pollution".equals(option)) {
            setOptBmp(num, getPmIconInfoBmp(icon, info));
        } else {
            setOptBmp(num, getIconInfoBmp(icon, info));
        }
    }

    /**
     * Draws the zone's short name, then its time 5 dp later, then the AM/PM glyph centred 15/4 dp
     * past the time. All use 2 dp-lifted baselines in a 15 dp band. Example at one pixel per dp,
     * name width 30, time width 40: width = 6 + 40 + 30 + 7 = 83, name 0..30, time 35..75, glyph
     * centred at 78.
     */
    private Bitmap getTimeZoneBmp() {
        String title = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6); //time zone name
        String secondTimeZone = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr); //time in that zone
        String pmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr); //am/pm icon

        mTextPaint.setTextSize(dp2px(mContext, 15));
        mIconPaint.setTextSize(dp2px(mContext, 15)); //text size 17 -> 15 while drawing this bitmap

        Rect textBound = new Rect(); //time zone name
        mTextPaint.getTextBounds(title, 0, title.length(), textBound);

        Rect textBound2 = new Rect(); //second time
        mTextPaint.getTextBounds(secondTimeZone, 0, secondTimeZone.length(), textBound2);
        int textWidth = textBound2.width();
        int textHeight = textBound2.height();

        int desiredHeight = dp2px(mContext, 15);
        int height = textHeight > desiredHeight ? textHeight : desiredHeight;
        int width = dp2px(mContext, NUM_ICON_MID_MARGIN)
                + textWidth + textBound.width() + desiredHeight / 2;
        Bitmap returnBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawText(title, textBound.width() / 2, desiredHeight - dp2px(mContext, 2), mTextPaint);
        int leftTime = dp2px(mContext, NUM_ICON_MID_MARGIN - 1);
        canvas.drawText(secondTimeZone, leftTime + textBound.width() + textWidth / 2, desiredHeight - dp2px(mContext, 2), mTextPaint);
        int leftIcon = dp2px(mContext, NUM_ICON_MID_MARGIN - 1);
        canvas.drawText(pmIcon, leftIcon + textBound.width() + textWidth + desiredHeight / 4, desiredHeight - dp2px(mContext, 2), mIconPaint);

        // Both paints are shared with every other slot and the date line, so they must go back to
        // ICON_SIZE before returning.
        mTextPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        return returnBmp;
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<ItemRectInfo>();
        int bmpWidth = mBackgroundBitmap.getWidth();
        float leftBarMargin = bmpWidth - dp2px(mContext, 5);
        float topMargin = bmpWidth - dp2px(mContext, 123);
        if (mInfoNum == 3) {
            float left_top = topMargin - dp2px(mContext, 69) - 1;
            float left_bottom = topMargin - dp2px(mContext, 46) - 1;
            float bottom_bottom = topMargin - dp2px(mContext, 17);
            itemRectInfos.add(getInterActiveDetails(leftBarMargin - mOptLeftBmp.getWidth(),
                    left_top, leftBarMargin, left_top + mOptLeftBmp.getHeight(), mOpt1));
            itemRectInfos.add(getInterActiveDetails(leftBarMargin - mOptRightBmp.getWidth(),
                    left_bottom, leftBarMargin, left_bottom + mOptRightBmp.getHeight(), mOpt2));
            itemRectInfos.add(getInterActiveDetails(leftBarMargin - mOptBottomBmp.getWidth(),
                    bottom_bottom, leftBarMargin, bottom_bottom + mOptBottomBmp.getHeight(), mOpt3));
        } else if (mInfoNum == 2) {
            float left = topMargin - dp2px(mContext, 69) - 1;
            float right = topMargin - dp2px(mContext, 46) - 1;
            itemRectInfos.add(getInterActiveDetails(leftBarMargin - mOptLeftBmp.getWidth(),
                    left, leftBarMargin, left + mOptLeftBmp.getHeight(), mOpt1));
            itemRectInfos.add(getInterActiveDetails(leftBarMargin - mOptRightBmp.getWidth(),
                    right, leftBarMargin, right + mOptRightBmp.getHeight(), mOpt2));
        } else if (mInfoNum == 1) {
            float support = topMargin - dp2px(mContext, 46) - 1;
            itemRectInfos.add(getInterActiveDetails(leftBarMargin - mOptLeftBmp.getWidth(),
                    support, leftBarMargin, support + mOptLeftBmp.getHeight(), mOpt1));
        }
        addCalendarRelated(itemRectInfos);
        return itemRectInfos;
    }

    @Override
    public void init(boolean isSupportAOD, String themeStyle) {
        // Bitmaps are loaded by resource name through readBitMap; the ambient set has its own
        // background and two hands, with no second hand.
        mBackgroundBitmap = readBitMap("asus_watch_moms_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_moms_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_moms_pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_moms_pointer_second");
        mAmBackgroundBitmap = readBitMap("asus_watch_am_moms_bg");
        mAmHourPointerBitmap = readBitMap("asus_watch_am_moms_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watch_am_moms_pointer_minute");

        // Both text paints are centre-aligned, which every drawText position in this class depends
        // on.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE,
                Color.parseColor("#962B18"), Paint.Align.CENTER);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), ICON_SIZE,
                Color.parseColor("#962B18"), Paint.Align.CENTER);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#962B18"));
        // All bitmaps and paints this class draws with exist before super.init is called.
        super.init(isSupportAOD, themeStyle);
    }

    @Override
    public void unInit() {
        // Pending messages of both kinds are dropped first, so no refresh runs against bitmaps
        // freed below or paints set to null.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        // interactive background Bitmap
        recycleBmp(mBackgroundBitmap);
        //hour point Bitmap
        recycleBmp(mInteractiveHourPointerBitmap);
        //minute point Bitmap
        recycleBmp(mInteractiveMinutePointerBitmap);
        //second point Bitmap
        recycleBmp(mInteractiveSecondPointerBitmap);
        // Ambient background and hands.
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        // Scaled peek bitmaps built by drawPeekView and drawAmPeekView.
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        // Prerendered slot bitmaps.
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        // Air-quality icons, also freed here.
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        // Paints are dropped, so init must run again before any drawing or refresh.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mLinePaint != null) {
            mLinePaint = null;
        }
    }

    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBmp());
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off in ambient mode and back on when
        // leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mLinePaint.setAntiAlias(antiAlias);
        }
        // mAmbient is read after super.onAmbientModeChanged has run. The colours switch to white
        // in ambient mode and back to the accent colour otherwise.
        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#ffffff"));
            mTextPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mIconPaint.setColor(Color.parseColor("#962B18"));
            mTextPaint.setColor(Color.parseColor("#962B18"));
        }
        // The slot bitmaps are prerendered with the old colour, so they are rebuilt here.
        refreshBitmaps();
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    /**
     * Slot 1 maps to mOptLeftBmp, 2 to mOptRightBmp and 3 to mOptBottomBmp; any other number is
     * ignored.
     */
    private void setOptBmp(int optNum, Bitmap bmp) {
        if (optNum == 1) {
            mOptLeftBmp = bmp;
        } else if (optNum == 2) {
            mOptRightBmp = bmp;
        } else if (optNum == 3) {
            mOptBottomBmp = bmp;
        }
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        super.onVisibilityChanged(visible);
        // Replacing any pending refresh means rapid visibility changes cause only one
        // refreshBitmaps call, 50 ms after the last one. Hiding stops the minute chain.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }
}

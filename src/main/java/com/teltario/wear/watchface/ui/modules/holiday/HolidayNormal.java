/*
 * Draws an analog watch face with a month image, a highlight cut from a second background
 * according to month and day, up to three right-aligned info slots, a date, and tap rectangles
 * that match them. init loads the bitmaps and paints. refreshBitmaps renders each active slot
 * (mInfoNum of them, fed from mOpt1..mOpt3) into mOptLeftBmp, mOptRightBmp or mOptBottomBmp, and
 * both the draw methods and getItemsInfo read those bitmaps using the same dp offsets. A handler
 * on the creating thread rebuilds a second-time-zone slot at each minute boundary while the face
 * is visible, and runs the first refresh 50 ms after the face becomes visible. Slot text is baked
 * into bitmaps with the shared paints, so paint color or size changes only appear once the slots
 * are rebuilt.
 */
package com.teltario.wear.watchface.ui.modules.holiday;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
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

public class HolidayNormal extends WatchFaceModuleBase {

    private static final String TAG = "HolidayNormal";

    /**
     * Layout sizes below are in dp and go through dp2px before use, except LIN_Height, which
     * drawLine adds as raw pixels.
     */
    private static final int ICON_SIZE = 17;

    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_MID_MARGIN = 6;
    private static final int RIGHT_MARGIN = 5;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int LIN_Width = 67;
    private static final int LIN_Height = 1;
    private static final int CIRCLE_WIDTH = 95;
    private static final int CIRCLE_HEIGHT = 25;

    private static final int hor_margin = 10;
    private static final int ver_margin = 5;
    private static final int NUM_ICON_MID_MARGIN = 6;
    private static final int DAY_BOTTOM_MARGIN = 123;


    /**
     * Shares mUpdateTimeHandler with MSG_UPDATE_SECOND_TIME, so the two what values must stay
     * distinct for removeMessages to cancel only the intended kind.
     */
    private final int DELAY_INIT_RES_MSG = 1;

    private Bitmap mBackgroundBitmap;
    /**
     * Built by getBkgHlBmp from mBackground1Bitmap rather than read from resources; it is rebuilt
     * whenever the date changes.
     */
    private Bitmap mBackgroundHightlBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mMonthBitmap;
    private Bitmap mBackground1Bitmap;
    /**
     * Kept in fields only so that unInit can recycle the last scaled peek bitmaps.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;

    /**
     * Rendered slot bitmaps for positions 1, 2 and 3, assigned through setOptBmp and measured by
     * drawInfo and getItemsInfo.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    private static final int MSG_UPDATE_SECOND_TIME = 2;
    /**
     * One minute, so the second-time-zone slot is rebuilt once per minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs this object, so both
     * message kinds run on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // Two message kinds: a minute loop for the second-time-zone slot, and the deferred
            // slot refresh posted by onVisibilityChanged.
            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME:
                    Log.d(TAG, "what=" + message.what + " mVisible=" + mVisible);
                    // Only the first slot holding the time-zone option is rebuilt, because the
                    // checks form an if-else chain.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBmp());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneBmp());
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneBmp());
                    }
                    // Rescheduling happens only while visible, so hiding the face ends the loop.
                    // refreshBitmaps starts it again with an immediate message.
                    if (mVisible) {
                        long timeMs = System.currentTimeMillis();
                        // Delay to the next whole minute. Example: at 45.3 s past the minute,
                        // timeMs % 60000 is 45300, so the delay is 14700 ms.
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS -
                                (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS) ;
                        Log.d(TAG, "delayMs=" + delayMs);
                        // Clearing pending copies first leaves exactly one scheduled tick, even
                        // when refreshBitmaps has just posted another.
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
            return true;
        }
    }

    /**
     * Adds the date's tap area, but only when fewer than three slots are used, which matches
     * drawInfo drawing the date in those cases.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> list){
        if (mInfoNum!= 3){
            String day = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
            String week = TimeUtils.getWeek(mContext).toUpperCase();
            Rect dayBounds = new Rect();
            mTextPaint.getTextBounds(day, 0, day.length(), dayBounds);
            int day_w = dayBounds.width();
            Rect weekBounds = new Rect();
            mTextPaint.getTextBounds(week, 0, week.length(), weekBounds);
            int week_w = weekBounds.width();
            // Here x holds the vertical position and y the horizontal one. Both use
            // mBackgroundBitmap's size instead of a canvas, and x is raised by one icon height
            // above the date baseline that drawDate uses.
            int x = mBackgroundBitmap.getHeight() - (dp2px(mContext,DAY_BOTTOM_MARGIN + TEXT_INFO_ICON_SIZE));
            int y = mBackgroundBitmap.getWidth() - dp2px(mContext, RIGHT_MARGIN + INFO_MID_MARGIN) - day_w - week_w;
            // The rectangle covers both strings plus the middle margin, and its type comes from
            // the option string, not from a tap action.
            list.add(getInterActiveDetails(y,x,y + day_w + week_w + dp2px(mContext,INFO_MID_MARGIN),
                    x + dp2px(mContext,ICON_SIZE), "calendar_event_num"));

        }
    }

    /**
     * Draws the two date digits and the upper-case weekday on one baseline, dp DAY_BOTTOM_MARGIN
     * above the bottom. mTextPaint centers text, so y and y_week_ctr are centers, not left edges.
     */
    private void drawDate(Canvas canvas) {
        String day = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        String week = TimeUtils.getWeek(mContext).toUpperCase();
        Rect dayBounds = new Rect();
        mTextPaint.getTextBounds(day, 0, day.length(), dayBounds);
        int day_w = dayBounds.width();
        Rect weekBounds = new Rect();
        mTextPaint.getTextBounds(week, 0, week.length(), weekBounds);
        int week_w = weekBounds.width();
        int x = canvas.getHeight() - (dp2px(mContext,DAY_BOTTOM_MARGIN));
        int y = canvas.getWidth() - dp2px(mContext, RIGHT_MARGIN + INFO_MID_MARGIN) - day_w/2 - week_w;
        int y_week = y + dp2px(mContext,INFO_MID_MARGIN);
        // Centers the weekday half a day-width plus half a week-width past y_week, placing it just
        // right of the day text with INFO_MID_MARGIN between them.
        int y_week_ctr = y_week + day_w/2 + week_w/2;
        // The color is set on every call because mTextPaint is shared with the slot bitmap
        // builders.
        if(mAmbient){
            mTextPaint.setColor(Color.parseColor("#ffffff"));
        }else {
            mTextPaint.setColor(Color.parseColor("#1ebbd5"));
        }
        canvas.drawText(day, y, x, mTextPaint);
        canvas.drawText(week, y_week_ctr, x, mTextPaint);
    }

    /**
     * Places the slot bitmaps right-aligned at width minus dp RIGHT_MARGIN, in rows measured up
     * from top. The canvas width is used for the vertical reference too. getItemsInfo repeats
     * these positions for taps, so both must change together.
     */
    private void drawInfo(Canvas canvas) {
        int bWidth = canvas.getWidth();
        float right = bWidth - dp2px(mContext, RIGHT_MARGIN);
        float top = bWidth - dp2px(mContext, DAY_BOTTOM_MARGIN);
        // With three slots the third occupies the date's row and no date is drawn. With one slot,
        // that slot uses the second row. Any mInfoNum outside 0..3 draws nothing.
        if(mInfoNum ==  3) {
            float y1 = top - dp2px(mContext, 69) -1;
            float y2 = top - dp2px(mContext, 46) -1;
            float y3 = top - dp2px(mContext, ICON_SIZE);
            canvas.drawBitmap(mOptLeftBmp, right - mOptLeftBmp.getWidth(), y1, null);
            canvas.drawBitmap(mOptRightBmp, right - mOptRightBmp.getWidth(), y2, null);
            drawLine(canvas);
            canvas.drawBitmap(mOptBottomBmp, right - mOptBottomBmp.getWidth(), y3, null);
        }else if(mInfoNum == 2){
            float y1 = top - dp2px(mContext, 69) -1 ;
            float y2 = top - dp2px(mContext, 46) -1;
            canvas.drawBitmap(mOptLeftBmp, right - mOptLeftBmp.getWidth(), y1, null);
            canvas.drawBitmap(mOptRightBmp, right - mOptRightBmp.getWidth(), y2, null);
            drawLine(canvas);
            drawDate(canvas);
        }else if(mInfoNum == 1){
            float y1 = top - dp2px(mContext, 46) -1;
            canvas.drawBitmap(mOptLeftBmp, right - mOptLeftBmp.getWidth(), y1, null);
            drawLine(canvas);
            drawDate(canvas);
        }else if(mInfoNum == 0){
            drawDate(canvas);
        }
    }

    /**
     * The highlight layer is transparent outside its clipped region, so it must be drawn after the
     * full background.
     */
    private void drawInterBkg(Canvas canvas ) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mBackgroundHightlBitmap, 0, 0, null);
    }

    private void drawInterNoBkg(Canvas canvas ) {
        int bWidth = canvas.getWidth();
        int bHeight = canvas.getHeight();
        drawMonth(canvas);
        // Screenshot mode leaves out the info slots and date, but still draws the month and the
        // hands.
        if(!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
        float centerW = (float) (bWidth / 2.0);
        float centerH = (float) (bHeight / 2.0);
        // Order sets stacking: hour, then second, then minute, so the minute hand lies on top.
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerW, centerH);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerW, centerH);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerW, centerH);
    }

    /**
     * A horizontal rule dp LIN_Width long, starting dp 72 left of the right edge. Its top is
     * measured from the canvas width, and it is one raw pixel thick.
     */
    private void drawLine(Canvas canvas){
        int mLinePaddingLeft = canvas.getWidth() - dp2px(mContext, 72);
        int mLinePaddingTop = canvas.getWidth() - dp2px(mContext, 129) - dp2px(mContext,TEXT_INFO_ICON_SIZE) - LIN_Height;
        int mLinePaddingRight = mLinePaddingLeft + dp2px(mContext, LIN_Width);
        int mLinePaddingBottom = mLinePaddingTop + LIN_Height;
        if(mAmbient){
            mLinePaint.setColor(Color.parseColor("#ffffff"));
        }else {
            mLinePaint.setColor(Color.parseColor("#1ebbd5"));
        }
        canvas.drawLine(mLinePaddingLeft, mLinePaddingTop, mLinePaddingRight, mLinePaddingBottom, mLinePaint);
    }

    private void drawMonth(Canvas canvas) {
        int left = dp2px(mContext, 134);
        int top = dp2px(mContext, 98);
        canvas.drawBitmap(mMonthBitmap, left, top, null);
    }

    /**
     * Builds the highlight layer. It is a copy of mBackground1Bitmap clipped to a wedge from the
     * center plus a slightly smaller disc, and it stays transparent everywhere else. The radius
     * grows with the month and the sweep grows with the day.
     */
    private Bitmap getBkgHlBmp() {
        // Example at scale 1: month value 3 gives 3*10 + 50 = 80, so the radius is 80 px.
        int moonRadius = (int) (TimeUtils.getCurrentMonth()*10 * getScale() + 50 * getScale());
        Bitmap dst = Bitmap.createBitmap(mBackground1Bitmap.getWidth(), mBackground1Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cacheC = new Canvas(dst);
        cacheC.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint p = new Paint();
        p.setAlpha(0);
        p.setAntiAlias(true);
        p.setDither(true);
        p.setStrokeJoin(Paint.Join.ROUND);
        cacheC.drawRect(0,0, dst.getWidth(),dst.getHeight() ,p);

        float moonCenterX = 160 * getScale();
        float moonCenterY = 160 * getScale();
        float startRotation = -15;
        // Month values 5 and above start the wedge at -10 degrees instead of -15.
        if (TimeUtils.getCurrentMonth() >= 5) {
            startRotation = -10;
        }
        // Ten degrees per day, so day 15 gives an end angle of 150 and, from a start of -15, a
        // sweep of 165 degrees.
        float endRotation = TimeUtils.getCurrentDay()*10;
        float lastR1X,lastR1Y;
        float lastR2X,lastR2Y;
        // For month value 11 the edge points come from ImageUtils' _Rec helpers, and the wedge is
        // closed around the corners of a square of side 2*moonRadius instead of along an arc.
        if (TimeUtils.getCurrentMonth() == 11) {
            lastR1X = ImageUtils.getXPos_Rec((float) (startRotation + 90), moonRadius, moonCenterX);
            lastR1Y = ImageUtils.getYPos_Rec((float) (startRotation + 90), moonRadius, moonCenterY);
            lastR2X = ImageUtils.getXPos_Rec((float) (endRotation + 90), moonRadius, moonCenterX);
            lastR2Y = ImageUtils.getYPos_Rec((float) (endRotation + 90), moonRadius, moonCenterY);
        } else {
            lastR1X = ImageUtils.getXPos((float) (startRotation + 90), moonRadius, moonCenterX);
            lastR1Y = ImageUtils.getYPos((float) (startRotation + 90), moonRadius, moonCenterY);

            lastR2X = ImageUtils.getXPos((float) (endRotation + 90), moonRadius, moonCenterX);
            lastR2Y = ImageUtils.getYPos((float) (endRotation + 90), moonRadius, moonCenterY);
        }

        // Takes a mutable copy because a Canvas needs a mutable bitmap. The copy is recycled once
        // it has been drawn into dst.
        Bitmap bkg = mBackground1Bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c1 = new Canvas(bkg);
        c1.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Path p2 = new Path();
        p2.moveTo(lastR2X, lastR2Y);
        p2.lineTo(moonCenterX, moonCenterY);
        p2.lineTo(lastR1X, lastR1Y);
        if (TimeUtils.getCurrentMonth() == 11) {
            // The end angle picks how many square corners the outline passes before it returns to
            // the end point. Example: 150 falls in the 135..225 band, which adds two corners.
            if (endRotation <= 45) {
                p2.lineTo(lastR2X, lastR2Y);
            } else if (endRotation <= 135) {
                p2.lineTo(moonRadius * 2, moonRadius * 2);
                p2.lineTo(lastR2X, lastR2Y);
            } else if (endRotation <= 225) {
                p2.lineTo(moonRadius * 2, moonRadius * 2);
                p2.lineTo(0, moonRadius * 2);
                p2.lineTo(lastR2X, lastR2Y);
            } else if (endRotation <= 315) {
                p2.lineTo(moonRadius * 2, moonRadius * 2);
                p2.lineTo(0, moonRadius * 2);
                p2.lineTo(0, 0);
                p2.lineTo(lastR2X, lastR2Y);
            } else {
                p2.lineTo(moonRadius * 2, moonRadius * 2);
                p2.lineTo(0, moonRadius * 2);
                p2.lineTo(0, 0);
                p2.lineTo(moonRadius * 2, 0);
                p2.lineTo(lastR2X, lastR2Y);
            }
        } else
            p2.addArc(new RectF(moonCenterX - moonRadius, moonCenterY - moonRadius, moonCenterX + moonRadius, moonCenterY + moonRadius), startRotation, endRotation-startRotation);
        p2.close();
        // REPLACE discards any previous clip, so the region is the wedge alone before the disc is
        // added.
        c1.clipPath(p2, Region.Op.REPLACE);

        Path p1 = new Path();
        // The disc is 10 scaled px smaller than the wedge radius, leaving a band where only the
        // wedge shows the background.
        p1.addCircle(moonCenterX, moonCenterY, moonRadius - 10 * getScale(), Path.Direction.CCW);
        p1.close();
        c1.clipPath(p1, Region.Op.UNION);

        c1.drawPath(p2, p);
        c1.drawPath(p1, p);

        // The bounds of the union clip serve as both source and destination below, so pixels keep
        // their positions when copied into dst.
        Rect rect = c1.getClipBounds();
        Log.v("dev_user", "left=" + rect.left + " top=" + rect.top + " right=" + rect.right + " bottom=" + rect.bottom );

        // dst receives the same clip, so only the wedge and disc area of bkg lands in the result.
        cacheC.clipPath(p2, Region.Op.REPLACE);
        cacheC.clipPath(p1, Region.Op.UNION);

        Paint ps = new Paint();
        ps.setAntiAlias(true);
        ps.setDither(true);
        p.setStrokeJoin(Paint.Join.ROUND);
        cacheC.drawBitmap(bkg,rect, rect, ps);
        recycleBmp(bkg);
        return  dst;
    }

    /**
     * Renders an icon glyph and its value text side by side. The bitmap width is the text width
     * plus dp ICON_SIZE + INFO_MID_MARGIN, and its height is the larger of the text height and dp
     * ICON_SIZE.
     */
    private Bitmap getIconInfoBmp(String icon, String data) {
        Rect infoBounds = new Rect();
        mTextPaint.getTextBounds(data, 0, data.length(), infoBounds);
        int infoWidth = infoBounds.width();
        int infoHeight = infoBounds.height();
        int iconHeight = dp2px(mContext, ICON_SIZE);
        infoHeight = (infoHeight > iconHeight ? infoHeight : iconHeight);

        Bitmap bitmap = Bitmap.createBitmap(infoWidth + dp2px(mContext, ICON_SIZE + INFO_MID_MARGIN),
                infoHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        // Both paints center text, so the glyph's center sits at half the icon size and the
        // value's left edge sits at dp 22.
        canvas.drawText(icon, iconHeight / 2, iconHeight - dp2px(mContext, 2), mIconPaint);
        int iconEndX = dp2px(mContext, 22);
        canvas.drawText(data, iconEndX + infoWidth / 2,  iconHeight - dp2px(mContext, 2), mTextPaint);
        return bitmap;
    }

    private PendingIntent getInfoAction(int id_num) {
        // id_num is 1-based. Without complication data for that key there is no tap action.
        ComplicationData _data = getComplicationData().get(
                getProviderInfo().keyAt(id_num-1));
        return _data == null ? null : _data.getTapAction();
    }

    /**
     * Tap rectangle for Wear 2.0 complications. It carries the provider's tap action, which may be
     * null, and has no item type.
     */
    private ItemRectInfo getInterActiveDetails(float l, float t, float r, float b ,
                                               PendingIntent action) {
        ItemRectInfo item = getInterActiveRect(l, t, r, b);
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = action;
        return item;
    }

    /**
     * Tap rectangle for built-in options. The item type is derived from the option string, and no
     * action is attached.
     */
    private ItemRectInfo getInterActiveDetails(float l, float t, float r, float b , String option) {
        ItemRectInfo item = getInterActiveRect(l, t, r, b);
        item.type = ItemRectInfo.option2ItemType(option);
        return  item;
    }

    /**
     * Enlarges the hit area around the drawn bounds: dp hor_margin on each side, 1 dp above and dp
     * ver_margin below.
     */
    private ItemRectInfo getInterActiveRect(float l, float t, float r, float b ) {
        ItemRectInfo item = new ItemRectInfo();
        item.rect = new Rect ((int)l-dp2px(mContext,hor_margin), (int)t-dp2px(mContext,1),
                (int)r+dp2px(mContext,hor_margin), (int)b + dp2px(mContext,ver_margin));
        return item;
    }

    /**
     * The caller passes a month number that forms the end of the resource name; init and
     * refreshDateRelatedBitmaps pass getCurrentMonth() + 1.
     */
    private Bitmap getMonthNomBmp(int month) {
        return readBitMap("asus_watchface_holiday_month_nom" + month);
    }

    /**
     * Like getIconInfoBmp, but may insert an air-quality icon bitmap before the value. This
     * happens only when the value is not "-/-" and ImageUtils.isAirIconEnable is set, and it
     * widens the bitmap by that icon's width.
     */
    private Bitmap getPmIconInfoBmp(String icon, String data) {
        Rect infoBounds = new Rect();
        mTextPaint.getTextBounds(data, 0, data.length(), infoBounds);
        int infoWidth = infoBounds.width();
        int infoHeight = infoBounds.height();
        int iconHeight = dp2px(mContext, ICON_SIZE);
        infoHeight = (infoHeight > iconHeight ? infoHeight : iconHeight);
        int infoTotalWidth = infoWidth + dp2px(mContext, ICON_SIZE + INFO_MID_MARGIN);
        if (!data.equalsIgnoreCase("-/-")) {
            if (ImageUtils.isAirIconEnable) {
                infoTotalWidth += mPmIcon.getWidth();
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(infoTotalWidth, infoHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawText(icon, iconHeight / 2, iconHeight - dp2px(mContext, 2), mIconPaint);

        int iconEndX = dp2px(mContext, 21);
        int dataWidth = infoWidth;

        int dataX = iconEndX + dataWidth / 2;
        if (!data.equalsIgnoreCase("-/-")) {
            if (ImageUtils.isAirIconEnable) {
                if (mAmbient) {
                    // In ambient mode the ambient icon variant is drawn, but its vertical
                    // placement is computed from mPmIcon's height.
                    canvas.drawBitmap(mAmPmIcon, dataX - dataWidth / 2,
                            infoHeight / 2 - mPmIcon.getHeight() / 2 + dp2px(mContext, 1), null);
                } else {
                    canvas.drawBitmap(mPmIcon, dataX - dataWidth / 2,
                            infoHeight / 2 - mPmIcon.getHeight() / 2 + dp2px(mContext, 1), null);
                }

                // Moves the value's center right by the icon width plus 2 dp, so the text follows
                // the icon.
                dataX += mPmIcon.getWidth() + dp2px(mContext, 2);
            }
        }
        canvas.drawText(data, dataX, iconHeight, mTextPaint);
        return bitmap;
    }

    /**
     * Renders the short city name, the time and an AM/PM glyph for mTimeZoneStr into one bitmap at
     * a 15 dp text size.
     */
    private Bitmap getTimeZoneBmp() {
        String city = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        String time = TimeUtils.getSecondTimeStr(mContext,mTimeZoneStr);
        String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        // Shrinks the shared paints only while this bitmap is drawn. The sizes are set back to 17
        // dp before returning, so later slot bitmaps are measured at that size.
        mTextPaint.setTextSize(dp2px(mContext, 15));
        mIconPaint.setTextSize(dp2px(mContext, 15));

        Rect cityBounds = new Rect();
        mTextPaint.getTextBounds(city, 0, city.length(), cityBounds);

        Rect timeBounds = new Rect();
        mTextPaint.getTextBounds(time, 0, time.length(), timeBounds);
        int timeWidth = timeBounds.width();
        int timeHeight = timeBounds.height();
        int iconHeight = dp2px(mContext, 15);
        timeHeight = (timeHeight > iconHeight ? timeHeight : iconHeight);

        // Width: city plus time, plus half the icon size for the AM/PM glyph, plus 6 dp of
        // spacing.
        Bitmap bitmap = Bitmap.createBitmap(timeWidth + cityBounds.width() + iconHeight/2 +
                dp2px(mContext, 6), timeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        canvas.drawText(city, cityBounds.width()/2, iconHeight - dp2px(mContext, 2), mTextPaint);
        canvas.drawText(time, dp2px(mContext, 5) + cityBounds.width() + timeWidth/2,
                iconHeight - dp2px(mContext, 2), mTextPaint);
        // The glyph is centered a quarter icon-height past the end of the time, so it fits inside
        // the half icon-height reserved in the width.
        canvas.drawText(amPm, dp2px(mContext, 5) + cityBounds.width() + timeWidth + iconHeight/4,
                iconHeight - dp2px(mContext, 2), mIconPaint);
        mTextPaint.setTextSize(dp2px(mContext, 17));
        mIconPaint.setTextSize(dp2px(mContext, 17));
        return bitmap;
    }

    /**
     * Gives the base class's complication renderer one row of paints per slot, for interactive and
     * ambient modes. The SRC_IN color filter draws icon bitmaps in solid paint color while keeping
     * their alpha.
     */
    private void initComplication() {

        ArrayList<ArrayList<Paint>> mPaintList = new ArrayList<>();
        ArrayList<Paint> paints = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId) ; i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", 0), 17, Color.parseColor("#1ebbd5"), Paint.Align.CENTER);
            ColorFilter filter = new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(filter);
            paints.add(paint);
        }
        mPaintList.add(paints);
        mNonAsusWidgetUIInfo.setPaintList(mPaintList);

        ArrayList<ArrayList<Paint>> aPaintList = new ArrayList<>();
        ArrayList<Paint> aPaints = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId) ; i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", 0), 17, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            ColorFilter filter = new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(filter);
            aPaints.add(paint);
        }
        aPaintList.add(aPaints);
        mNonAsusWidgetUIInfo.setAmbientPaintList(aPaintList);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);

        // Bitmap width and height are passed as raw numbers, unlike the margin and icon sizes,
        // which go through dp2px.
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_HEIGHT);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext,4));
        int iconSize = dp2px(mContext, 17);
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(iconSize);
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(iconSize);
    }

    /**
     * Chooses a renderer for one slot. The second time zone and air pollution have their own
     * builders. Other options use complication data on Wear 2.0 devices, or plain icon and value
     * text otherwise. position is 1-based and indexes lists with position - 1.
     */
    private void refreshBitmapsDetail(String opt, int position) {
        String icon = getIconFromOption(opt);
        String data = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(position, getTimeZoneBmp());
        } else  if("air_pollution".equals(opt)) {
            setOptBmp(position, getPmIconInfoBmp(icon, data));
        } else {
            if (getIsSupportWear20Feature()) {
                // With no drawing info or no complication data for the slot, a blank 95 dp bitmap
                // is stored, so the slot still holds a bitmap whose size drawInfo and getItemsInfo
                // can read.
                if (mDrawingInfoArrayList.size() > position - 1) {
                    ComplicationData _data = getComplicationData().get(
                            mDrawingInfoArrayList.get(position - 1).getComplicationId());
                    if (_data != null) {
                        // One branch draws the base class's icon and info strings through
                        // getIconInfoBmp. The other takes a finished bitmap from the base class.
                        if (getIsASUSWidget(position - 1)) {
                            setOptBmp(position, getIconInfoBmp(getAsusIconString(position - 1),
                                    getAsusInfoString(position - 1)));
                        } else {
                            setOptBmp(position, getNonAsusBitmap(position - 1));
                        }
                    } else {
                        setOptBmp(position, Bitmap.createBitmap(dp2px(mContext, 95),
                                dp2px(mContext, 95), Bitmap.Config.ARGB_4444));
                    }
                } else {
                    setOptBmp(position, Bitmap.createBitmap(dp2px(mContext, 95),
                            dp2px(mContext, 95), Bitmap.Config.ARGB_4444));
                }
            } else {
                setOptBmp(position, getIconInfoBmp(icon, data));
            }
        }
    }

    /**
     * Positions other than 1, 2 and 3 are ignored. The previous bitmap is replaced, not recycled.
     */
    private void setOptBmp (int position, Bitmap bmp) {
        if (position == 1) {
            mOptLeftBmp = bmp;
        } else if (position == 2) {
            mOptRightBmp = bmp;
        }else if (position== 3) {
            mOptBottomBmp = bmp;
        }
    }

    @Override
    public void drawAmPeekView(Canvas  canvas, int chinHeight, int width, int height) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(chinHeight, width, height);
        // Draws the scaled face at x = height / 2, offset by half the passed height.
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, height/2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        // The background is drawn first, then the same content that drawAmbientViewNoBg draws
        // alone.
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int bWidth = canvas.getWidth();
        int bHeight = canvas.getHeight();
        float centerW = (float) (bWidth / 2.0);
        float centerH = (float) (bHeight / 2.0);
        // In ambient mode the info slots are drawn even in screenshot mode, the second hand is
        // left out, and the hour hand is drawn last so it lies on top.
        drawInfo(canvas);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerW, centerH);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerW, centerH);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The super call runs first, then the background and highlight, then the month, info and
        // hands.
        super.drawInteractiveView(canvas);
        drawInterBkg(canvas);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int chinHeight, int width, int height) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(chinHeight, width, height);
        canvas.drawBitmap(mWatchFaceScaledBitmap, height/2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // The period is ten times shorter when TimeUtils.getIsTick() is false.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> mItemsInfo = new ArrayList<>();
        int bWidth = mBackgroundBitmap.getWidth();
        float right = bWidth - dp2px(mContext, RIGHT_MARGIN);
        float top = bWidth - dp2px(mContext, DAY_BOTTOM_MARGIN);
        if(mInfoNum ==  3) {
            float y1 = top - dp2px(mContext, 69) - 1;
            float y2 = top - dp2px(mContext, 46) - 1;
            float y3 = top - dp2px(mContext, ICON_SIZE);
            // On Wear 2.0 each rectangle carries the complication tap action for its 1-based slot.
            // Otherwise it carries an item type taken from mOpt1..mOpt3.
            if (getIsSupportWear20Feature()) {
                mItemsInfo.add(getInterActiveDetails(right - mOptLeftBmp.getWidth(), y1, right,
                        y1 + mOptLeftBmp.getHeight(), getInfoAction(1)));
                mItemsInfo.add(getInterActiveDetails(right - mOptRightBmp.getWidth(), y2, right,
                        y2 + mOptRightBmp.getHeight(), getInfoAction(2)));
                mItemsInfo.add(getInterActiveDetails(right - mOptBottomBmp.getWidth(), y3, right,
                        y3 + mOptBottomBmp.getHeight(), getInfoAction(3)));
            } else {
                mItemsInfo.add(getInterActiveDetails(right - mOptLeftBmp.getWidth(), y1, right,
                        y1 + mOptLeftBmp.getHeight(), mOpt1));
                mItemsInfo.add(getInterActiveDetails(right - mOptRightBmp.getWidth(), y2, right,
                        y2 + mOptRightBmp.getHeight(), mOpt2));
                mItemsInfo.add(getInterActiveDetails(right - mOptBottomBmp.getWidth(), y3, right,
                        y3 + mOptBottomBmp.getHeight(), mOpt3));
            }
        }else if(mInfoNum == 2){
            float y1 = top - dp2px(mContext, 69) - 1 ;
            float y2 = top - dp2px(mContext, 46) -1;
            if (getIsSupportWear20Feature()) {
                mItemsInfo.add(getInterActiveDetails(right - mOptLeftBmp.getWidth(), y1, right,
                        y1 + mOptLeftBmp.getHeight(), getInfoAction(1)));
                mItemsInfo.add(getInterActiveDetails(right - mOptRightBmp.getWidth(), y2, right,
                        y2 + mOptRightBmp.getHeight(), getInfoAction(2)));
            } else {
                mItemsInfo.add(getInterActiveDetails(right - mOptLeftBmp.getWidth(), y1, right,
                        y1 + mOptLeftBmp.getHeight(), mOpt1));
                mItemsInfo.add(getInterActiveDetails(right - mOptRightBmp.getWidth(), y2, right,
                        y2 + mOptRightBmp.getHeight(), mOpt2));
            }
        }else if(mInfoNum == 1){
            float y1 = top - dp2px(mContext, 46) -1;
            if (getIsSupportWear20Feature()) {
                mItemsInfo.add(getInterActiveDetails(right - mOptLeftBmp.getWidth(), y1, right,
                        y1 + mOptLeftBmp.getHeight(), getInfoAction(1)));
            } else {
                mItemsInfo.add(getInterActiveDetails(right - mOptLeftBmp.getWidth(), y1, right,
                        y1 + mOptLeftBmp.getHeight(), mOpt1));
            }
        }
        // Added in every case; addCalendarRelated itself adds nothing when three slots are shown.
        addCalendarRelated(mItemsInfo);
        return mItemsInfo;
    }

    @Override
    public void init(boolean lowBitAmbient, String timeZoneStr) {
        // mBackground1Bitmap must be loaded before getBkgHlBmp runs, since that method sizes and
        // copies from it.
        mBackground1Bitmap = readBitMap("asus_watchface_holiday_bg1");
        mBackgroundBitmap = readBitMap("asus_watchface_holiday_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watchface_holiday_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_holiday_pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_holiday_pointer_second");
        mBackgroundHightlBitmap = getBkgHlBmp();
        mAmBackgroundBitmap = readBitMap("asus_watchface_holiday_am_bg");
        mAmHourPointerBitmap = readBitMap("asus_watch_am_holiday_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watch_am_holiday_pointer_minute");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), 17, Color.parseColor("#1ebbd5"),
                Paint.Align.CENTER);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(),
                17, Color.parseColor("#1ebbd5"), Paint.Align.CENTER);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#1ebbd5"));
        // The month resource is chosen with the current month value plus one, matching
        // refreshDateRelatedBitmaps.
        mMonthBitmap = getMonthNomBmp(TimeUtils.getCurrentMonth()+1);
        super.init(lowBitAmbient, timeZoneStr);
        // Runs after super.init and fills mNonAsusWidgetUIInfo with the paints and sizes for
        // rendering complications.
        initComplication();
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is off while in ambient mode and back on when
        // it is left.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mLinePaint.setAntiAlias(antiAlias);
        }
        // The colors follow mAmbient rather than the argument. refreshBitmaps then rebuilds the
        // slot bitmaps, because their text already carries the old color.
        if(mAmbient){
            mIconPaint.setColor(Color.parseColor("#ffffff"));
            mTextPaint.setColor(Color.parseColor("#ffffff"));
        }else {
            mIconPaint.setColor(Color.parseColor("#1ebbd5"));
            mTextPaint.setColor(Color.parseColor("#1ebbd5"));
        }
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {
        // Keeps the second-zone time current during ambient ticks. As in the handler, only the
        // first slot with that option is rebuilt.
        if(mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneBmp());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneBmp());
        }else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneBmp());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged visible=" + visible);
        super.onVisibilityChanged(visible);
        // Becoming visible posts a slot refresh 50 ms later and drops any refresh still pending,
        // so rapid changes collapse into one. Hiding stops only the minute loop.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        // Only the first mInfoNum slots are rendered. Any other count leaves every slot bitmap as
        // it was.
        if (mInfoNum == 1) {
            refreshBitmapsDetail(mOpt1, 1);
        }else if (mInfoNum == 2) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
        }else if (mInfoNum == 3) {
            refreshBitmapsDetail(mOpt1, 1);
            refreshBitmapsDetail(mOpt2, 2);
            refreshBitmapsDetail(mOpt3, 3);
        }
        // All three options are checked, even those beyond mInfoNum. A match starts the minute
        // loop at once, and the loop rebuilds that slot and reschedules itself.
        if (mOpt1.equals("Second time zone") ||
                mOpt2.equals("Second time zone") ||
                mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Both depend on the date: the month picks the image, and the month and day set the
        // highlight's radius and sweep.
        mMonthBitmap = getMonthNomBmp(TimeUtils.getCurrentMonth()+1);
        mBackgroundHightlBitmap = getBkgHlBmp();
    }

    @Override
    public void unInit() {
        // Pending messages are removed before recycling, so a queued refresh does not build from
        // or draw into recycled bitmaps.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mBackground1Bitmap);
        recycleBmp(mBackgroundHightlBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mMonthBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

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
}

/*
 * Renders an analog watch face with a day-progress highlight ring, a month badge and up to three
 * stacked info slots plus a date line, in interactive and ambient modes. init loads the bitmaps
 * and paints. refreshBitmaps and refreshDateRelatedBitmaps pre-render cached layers: the slot
 * bitmaps, the month image and the highlight masks. The draw methods then only blit those caches
 * and rotate the hands around the canvas centre. getItemsInfo builds tap rectangles from the same
 * coordinates and cached bitmap sizes that drawInfo uses. A handler rebuilds any "Second time
 * zone" slot once per minute while the face is visible; ambient ticks rebuild that slot too.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class live_c extends WatchFaceModuleBase {

    /**
     * Period of the second-time-zone refresh chain, one minute in milliseconds; also the modulus
     * used to align each refresh to a minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int ICON_SIZE = 17;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    /**
     * Layout constants are in dp and pass through dp2px before use. Vertical positions are
     * measured upward from DAY_TOP_MARGIN, and every slot and the date start at LEFT_MARGIN.
     */
    private static final int LEFT_MARGIN = 165;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int LIN_Width = 67;
    private static final int LIN_Height = 1;
    private static final int hor_margin = 10;
    private static final int ver_margin = 5;
    private static final int INFO_MID_MARGIN = 3;
    private static final int CIRCLE_WIDTH = 80;
    private static final int CIRCLE_HEIGHT = 20;
    private static final int NUM_ICON_MID_MARGIN = 6;
    private static final int INFO_BMP_LEFT_MARGIN = 0;
    private static final int INFO_BMP_TOP_MARGIN = 0;
    private static final int DAY_TOP_MARGIN = 118;
    private static final String TAG = "HolidayNormal";

    /**
     * Normal and ambient backgrounds. The "1" variants are only the source images for the
     * highlight layers and are not drawn directly.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mBackground1Bitmap;
    private Bitmap mBackgroundHightlBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmBackground1Bitmap;
    private Bitmap mAmBackgroundHightlBitmap;
    private Bitmap mMonthBitmap;

    /**
     * Hand images are rotated around the canvas centre. The movement image is the cap drawn
     * centred on top of the hands.
     */
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveMovementBitmap;

    /**
     * Cached slot bitmaps indexed by position 1, 2 and 3 through setOptBmp. drawInfo stacks them
     * vertically, so the names do not describe where they appear on screen.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;

    /**
     * Shared paints. getTimeZoneBmp changes their text size temporarily, and the ambient handlers
     * and drawDate change their colour.
     */
    private Paint mTextPaint;
    private Paint mIconPaint;
    private Paint mLinePaint;

    /**
     * Built without an explicit Looper, so it posts to the looper of the thread that constructs
     * the module. Both message kinds share this one handler.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    /**
     * Must differ from MSG_UPDATE_SECOND_TIME because both go through the same callback switch.
     */
    private final int DELAY_INIT_RES_MSG = 1;

    /**
     * Handles two message kinds. One is a delayed full slot refresh requested on visibility
     * change. The other is the self-rescheduling minute refresh for the second-time-zone slot.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG: {
                    refreshBitmaps();
                    break;
                }
                case MSG_UPDATE_SECOND_TIME: {
                    Log.d(TAG, "what=" + msg.what + " mVisible=" + mVisible);
                    // Only the first slot whose option is "Second time zone" is rebuilt. The chain
                    // continues only while mVisible holds, so it ends once the face is hidden.
                    if(mOpt1.equals("Second time zone")){
                        setOptBmp(1, getTimeZoneBmp());
                    }else if(mOpt2.equals("Second time zone")){
                        setOptBmp(2, getTimeZoneBmp());
                    }else if(mOpt3.equals("Second time zone")){
                        setOptBmp(3, getTimeZoneBmp());
                    }
                    // Example: if the current time mod 60000 is 45000, delayMs is 15000, so the
                    // next run lands on the minute boundary.
                    if (mVisible) {
                        // Schedule the next refresh at the start of the next minute
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        Log.d(TAG, "delayMs=" + delayMs);
                        // Clearing any pending copy first keeps exactly one chain alive, even when
                        // refreshBitmaps has also posted an immediate message.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
            }
            return true;
        }
    }

    public live_c() {
    }

    /**
     * Returns 1000 when TimeUtils reports tick mode and 100 otherwise. The shorter value is used
     * when hands move continuously rather than once per tick.
     */
    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    /**
     * mInfoNum selects how many slots, counted from slot 1, are re-rendered. Any other value
     * leaves every cached slot bitmap as it was. mOpt1 to mOpt3 must be non-null, since equals is
     * called on them.
     */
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

        // Any slot showing the second time zone starts or restarts the minute chain with an
        // immediate message. That message rebuilds the slot at once and schedules the next run.
        if ((mOpt1.equals("Second time zone") ||
                mOpt2.equals("Second time zone") ||
                mOpt3.equals("Second time zone"))) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Chooses a renderer by option: the time-zone layout, the air-pollution layout with its extra
     * badge, or the general icon-plus-text or complication path. The result is stored through
     * setOptBmp.
     */
    private void refreshBitmapsDetail(String option, int position) {
        String iconString = getIconFromOption(option);
        String infoString = getValueFromOption(option);
        if ("Second time zone".equals(option)) {
            setOptBmp(position, getTimeZoneBmp());
        } else if ("air_pollution".equals(option)) {
            setOptBmp(position, getPmIconInfoBmp(iconString, infoString));
        } else {
            setOptBmp(position, getIconInfoBmp(position, iconString, infoString));
        }
    }

    /**
     * Positions outside 1 to 3 are silently ignored. The previous bitmap is replaced without being
     * recycled here.
     */
    private void setOptBmp(int position, Bitmap bitmap) {
        if (position == 1) {
            mOptLeftBmp = bitmap;
        } else if (position == 2) {
            mOptRightBmp = bitmap;
        } else if (position == 3) {
            mOptBottomBmp = bitmap;
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    /**
     * Rebuilds everything that depends on the date. The month badge uses the month value plus one
     * as its file suffix. Both highlight masks are rebuilt because their radius depends on the
     * month and their arc depends on the day.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        mMonthBitmap = getMonthNomBmp(TimeUtils.getCurrentMonth() + 1);
        mBackgroundHightlBitmap = getBkgHlBmp(mBackground1Bitmap);
        mAmBackgroundHightlBitmap = getBkgHlBmp(mAmBackground1Bitmap);
    }

    /**
     * mBackground1Bitmap must be loaded before either getBkgHlBmp call, because getBkgHlBmp takes
     * its centre point from that bitmap. The paints are created before super.init and
     * initComplication run.
     */
    @Override
    public void init(boolean isFirstInit, String configCity) {
        mBackground1Bitmap = readBitMap("asus_watch_bg1");
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_Pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_Pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_Pointer_second");
        mInteractiveMovementBitmap = readBitMap("asus_watch_Pointer_movement");
        mBackgroundHightlBitmap = getBkgHlBmp(mBackground1Bitmap);
        mAmBackground1Bitmap = readBitMap("asus_watch_bg1_am");
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmBackgroundHightlBitmap = getBkgHlBmp(mAmBackground1Bitmap);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext)
                .getIconFontTypeface(), ICON_SIZE, Color.parseColor("#1ebbd5"), Paint.Align.LEFT);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext)
                .getLightTypeface(), ICON_SIZE, Color.parseColor("#1ebbd5"), Paint.Align.LEFT);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#1ebbd5"));
        super.init(isFirstInit, configCity);
        initComplication();
    }

    /**
     * Pending messages are removed first, so a delayed refresh cannot render into bitmaps that are
     * about to be recycled. The paints are dropped afterwards, so no draw call may follow unInit.
     */
    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mBackground1Bitmap);
        recycleBmp(mBackgroundHightlBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveMovementBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmBackground1Bitmap);
        recycleBmp(mAmBackgroundHightlBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mMonthBitmap);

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

    /**
     * Paint order runs from bottom to top: base content, then background and highlight, then
     * month, slots and hands.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        drawInterBkg(canvas);
        drawInterNoBkg(canvas);
    }

    /**
     * Uses the ambient background pair with the same foreground. drawInterNoBkg skips the second
     * hand while mAmbient is set.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mAmBackgroundHightlBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int peekViewY0, int peekViewY60, int screenBottom) {
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int amPeekViewY0, int amPeekViewY60,
            int amScreenBottom) {
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
    }

    /**
     * All hands pivot on the canvas centre. The second hand is drawn between the hour and minute
     * hands, so the minute hand covers it. Info slots are hidden in screenshot mode, but the month
     * badge is always drawn.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int X = canvas.getWidth();
        int Y = canvas.getHeight();
        drawMonth(canvas);
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }

        float pointerHourX = X / 2.0f;
        float pointerHourY = Y / 2.0f;
        float pointerMinuteX = X / 2.0f;
        float pointerMinuteY = Y / 2.0f;
        float pointerSecondX = X / 2.0f;
        float pointerSecondY = Y / 2.0f;
        float mHrRot = TimeUtils.getHrRot();
        float mMinRot = TimeUtils.getMinRot();
        float mSecRot = TimeUtils.getSecRot();

        drawPointer(canvas, mInteractiveHourPointerBitmap, mHrRot, pointerHourX, pointerHourY);

        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, mSecRot, pointerSecondX, pointerSecondY);
        }

        drawPointer(canvas, mInteractiveMinutePointerBitmap, mMinRot, pointerMinuteX, pointerMinuteY);

        // The movement cap is centred on the pivot. Its integer half-size division can shift
        // odd-sized images by half a pixel.
        canvas.drawBitmap(mInteractiveMovementBitmap, pointerMinuteX
                - (float) (mInteractiveMovementBitmap.getWidth() / 2), pointerMinuteY
                - (float) (mInteractiveMovementBitmap.getHeight() / 2), null);
    }

    private void drawInterBkg(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mBackgroundHightlBitmap, 0, 0, null);
    }

    /**
     * The badge sits 3 dp below the DAY_TOP_MARGIN baseline, at x = 166 dp, so it stays under the
     * slot and date column.
     */
    private void drawMonth(Canvas canvas) {
        int wp = dp2px(mContext, LEFT_MARGIN + 1);
        int hp = dp2px(mContext, DAY_TOP_MARGIN + INFO_MID_MARGIN);
        canvas.drawBitmap(mMonthBitmap, wp, hp, null);
    }

    /**
     * location is the number of info slots shown, and the date moves up to sit above the separator
     * line. In dp, the baseline is 118 for location 0, 118 − 23 = 95 for location 1, and 118 − 43
     * = 75 for location 2, with one extra pixel subtracted in the last two cases.
     */
    private void drawDate(Canvas canvas, int location) {
        String dateStr = String.valueOf(TimeUtils.getDay().getLeft_date()) + TimeUtils.getDay().getRight_date();
        String week = TimeUtils.getWeek(mContext).toUpperCase();

        Rect dateNumberBounds = new Rect();
        mTextPaint.getTextBounds(dateStr, 0, dateStr.length(), dateNumberBounds);
        int dateNumberwidth = dateNumberBounds.width();

        int hpDate = dp2px(mContext, DAY_TOP_MARGIN);
        if (location == 1) {
            hpDate = hpDate - dp2px(mContext, ICON_SIZE + ver_margin + LIN_Height) - 1;
        } else if (location == 2) {
            hpDate = hpDate - dp2px(mContext, CIRCLE_HEIGHT + ICON_SIZE + ver_margin + LIN_Height) - 1;
        }

        int wpDate = dp2px(mContext, LEFT_MARGIN);
        // The weekday starts 6 dp after the measured width of the day number. A wider day string
        // pushes the weekday to the right.
        int wpWeek = dateNumberwidth + (dp2px(mContext, NUM_ICON_MID_MARGIN) + wpDate);

        if (mAmbient) {
            mTextPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mTextPaint.setColor(Color.parseColor("#1ebbd5"));
        }

        canvas.drawText(dateStr, wpDate, hpDate, mTextPaint);
        canvas.drawText(week, wpWeek, hpDate, mTextPaint);
    }

    /**
     * Draws a 67 dp separator. Its y is 115 − 17 = 98 dp minus 1 px for one slot, and 20 dp higher
     * (78 dp) for two slots. That places it between the top slot and the date or third slot.
     */
    private void drawLine(Canvas canvas, int location) {
        int wp = dp2px(mContext, LEFT_MARGIN);
        int hp = dp2px(mContext, DAY_TOP_MARGIN - INFO_MID_MARGIN) - dp2px(mContext, ICON_SIZE) - 1;
        if (location == 2) {
            hp -= dp2px(mContext, CIRCLE_HEIGHT);
        }
        int endX = wp + dp2px(mContext, LIN_Width);
        int endY = hp + LIN_Height;

        if (mAmbient) {
            mLinePaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mLinePaint.setColor(Color.parseColor("#1ebbd5"));
        }

        canvas.drawLine(wp, hp, endX, endY, mLinePaint);
    }

    /**
     * Slots stack at one x. Slot 1 sits lowest at 101 dp, slot 2 at 81 dp, and slot 3 above the
     * line at about 58 dp (118 − 60 dp minus 1 px). The slot bitmaps for the first mInfoNum
     * positions must already exist, or drawBitmap receives null.
     */
    private void drawInfo(Canvas canvas) {
        int infoX0 = dp2px(mContext, LEFT_MARGIN);
        float infoY1 = dp2px(mContext, DAY_TOP_MARGIN) - dp2px(mContext, ICON_SIZE + CIRCLE_HEIGHT + ICON_SIZE + ver_margin + LIN_Height) - 1;
        float infoY2 = dp2px(mContext, DAY_TOP_MARGIN) - dp2px(mContext, ICON_SIZE + CIRCLE_HEIGHT);
        float infoY3 = dp2px(mContext, DAY_TOP_MARGIN) - dp2px(mContext, ICON_SIZE);
        float infoXoff_left = 0;

        if (mInfoNum == 3) {
            // Both branches place the bitmap at the same point, because infoXoff_left and the
            // added offsets are zero.
            if (isWear20AndNoneAsusWidget(1)) {
                infoXoff_left = 0;
                canvas.drawBitmap(mOptLeftBmp, infoXoff_left + infoX0, infoY3 + 0, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, infoX0, infoY3, null);
            }

            if (isWear20AndNoneAsusWidget(2)) {
                infoXoff_left = 0;
                canvas.drawBitmap(mOptRightBmp, infoXoff_left + infoX0, infoY2 + 0, null);
            } else {
                canvas.drawBitmap(mOptRightBmp, infoX0, infoY2, null);
            }

            // With three slots, the line splits slots 1–2 from slot 3 and no date is drawn. With
            // fewer slots, the date takes the space above the line.
            drawLine(canvas, 2);

            if (isWear20AndNoneAsusWidget(3)) {
                infoXoff_left = 0;
                canvas.drawBitmap(mOptBottomBmp, infoXoff_left + infoX0, infoY1 + 0, null);
            } else {
                canvas.drawBitmap(mOptBottomBmp, infoX0, infoY1, null);
            }

        } else if (mInfoNum == 2) {
            if (isWear20AndNoneAsusWidget(1)) {
                infoXoff_left = 0;
                canvas.drawBitmap(mOptLeftBmp, infoXoff_left + infoX0, infoY3 + 0 + 0, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, infoX0, infoY3, null);
            }

            if (isWear20AndNoneAsusWidget(2)) {
                infoXoff_left = 0;
                canvas.drawBitmap(mOptRightBmp, infoXoff_left + infoX0, infoY2 + 0 + 0, null);
            } else {
                canvas.drawBitmap(mOptRightBmp, infoX0, infoY2, null);
            }

            drawLine(canvas, 2);

            drawDate(canvas, 2);
        } else if (mInfoNum == 1) {
            if (isWear20AndNoneAsusWidget(1)) {
                infoXoff_left = 0;
                canvas.drawBitmap(mOptLeftBmp, infoXoff_left + infoX0, infoY3 + 0 + 0, null);
            } else {
                canvas.drawBitmap(mOptLeftBmp, infoX0, infoY3, null);
            }

            drawLine(canvas, 1);

            drawDate(canvas, 1);
        } else if (mInfoNum == 0) {
            drawDate(canvas, 0);
        }
    }

    /**
     * Returns null or a missing image if no month asset exists for the given suffix; the caller
     * draws the result unchecked.
     */
    private Bitmap getMonthNomBmp(int currentMonth) {

        String path = "month/asus_watch_month_nom" + currentMonth;
        return readBitMap(path);
    }

    // Builds the highlight layer: the arc up to the current day plus the inner circle of the current month
    private Bitmap getBkgHlBmp(Bitmap bitmap) {

        int Day_ovalRadius = (int) (62.5f * getScale() + TimeUtils.getCurrentMonth() * 12.5f * getScale());
        Bitmap middBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(middBitmap);
        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        bitmapCanvas.drawRect(new RectF(0, 0, middBitmap.getWidth(), middBitmap.getHeight()), paint);

        // Months below 5 start the wedge at −15° and later months at −10°. Each day then adds 10°
        // to the end angle.
        final float deg_start = TimeUtils.getCurrentMonth() < 5 ? -15 : -10;

        final float deg_end = TimeUtils.getCurrentDay() * 10;
        float centerPoint = mBackground1Bitmap.getWidth() / 2;

        // The +90 offset converts the arc angles into the angle convention ImageUtils uses for the
        // wedge endpoints.
        float startX = ImageUtils.getXPos(deg_start + 90, Day_ovalRadius, centerPoint);
        float startY = ImageUtils.getYPos(deg_start + 90, Day_ovalRadius, centerPoint);
        float endX = ImageUtils.getXPos(deg_end + 90, Day_ovalRadius, centerPoint);
        float endY = ImageUtils.getYPos(deg_end + 90, Day_ovalRadius, centerPoint);

        Bitmap newBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Path path = new Path();
        path.moveTo(endX, endY);
        path.lineTo(centerPoint, centerPoint);
        path.lineTo(startX, startY);
        path.addArc(
                new RectF(centerPoint - Day_ovalRadius, centerPoint - Day_ovalRadius, centerPoint
                        + Day_ovalRadius, centerPoint + Day_ovalRadius), deg_start, (deg_end - deg_start));
        path.close();
        // The wedge path replaces any earlier clip, and the inner circle is unioned onto it. The
        // clip bounds then limit the copy area drawn into the transparent result.
        canvas.clipPath(path, Region.Op.REPLACE);

        Path path1 = new Path();
        path1.addCircle(centerPoint, centerPoint, Day_ovalRadius - 12.5f * getScale(), Path.Direction.CCW);
        path1.close();
        canvas.clipPath(path1, Region.Op.UNION);
        canvas.drawPath(path, paint);
        canvas.drawPath(path1, paint);
        Rect clip = canvas.getClipBounds();

        Log.v("robin", "left=" + clip.left + " top=" + clip.top + " right=" + clip.right + " bottom=" + clip.bottom);
        // The same clip is repeated on the output canvas, so only pixels inside the wedge or disc
        // are copied. The mutable copy is recycled once its pixels are transferred.
        bitmapCanvas.clipPath(path, Region.Op.REPLACE);
        bitmapCanvas.clipPath(path1, Region.Op.UNION);
        final Paint paintMask = new Paint();
        paintMask.setAntiAlias(true);
        paintMask.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        bitmapCanvas.drawBitmap(newBmp, clip, clip, paintMask);
        recycleBmp(newBmp);
        return middBitmap;
    }

    /**
     * The bitmap width is the text width plus 17 + 6 dp for the icon glyph and gap, plus 2 dp of
     * slack. When the value is not "-/-" and the air icon flag is on, the pm badge width is added.
     * The height is at least 17 dp, so short text still fits the glyph.
     */
    private Bitmap getPmIconInfoBmp(String iconString, String infoString) {
        Rect infoRect = new Rect();
        mTextPaint.getTextBounds(infoString, 0, infoString.length(), infoRect);
        int infoWidth = infoRect.width();
        int infoHeight = infoRect.height();
        if (infoHeight <= dp2px(mContext, TEXT_INFO_ICON_SIZE)) {
            infoHeight = dp2px(mContext, TEXT_INFO_ICON_SIZE);
        }
        int iconInfoBmpWidth = infoWidth + dp2px(mContext, TEXT_INFO_ICON_SIZE + NUM_ICON_MID_MARGIN);
        if (!infoString.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            iconInfoBmpWidth += mPmIcon.getWidth();
        }
        iconInfoBmpWidth += dp2px(mContext, 2);

        Bitmap iconInfoBmp = Bitmap.createBitmap(
                iconInfoBmpWidth, infoHeight, Bitmap.Config.ARGB_8888);
        Canvas iconInfoCanvas = new Canvas(iconInfoBmp);
        iconInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        iconInfoCanvas.drawText(iconString, 0, (float) (dp2px(mContext,
                TEXT_INFO_ICON_SIZE) - dp2px(mContext, 2)), mIconPaint);
        int expectWidth = dp2px(mContext, TEXT_INFO_ICON_SIZE + INFO_DATA_MARGIN_TOP);
        // The badge is drawn at 21 dp, centred vertically and nudged 1 dp down. The ambient
        // variant is placed using mPmIcon's size, so both icons must have the same dimensions. The
        // text then follows the badge plus a 2 dp gap.
        if (!infoString.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (mAmbient) {
                iconInfoCanvas.drawBitmap(mAmPmIcon, expectWidth, infoHeight / 2 - mPmIcon.getHeight() / 2 + dp2px(mContext, 1), null);
            } else {
                iconInfoCanvas.drawBitmap(mPmIcon, expectWidth, infoHeight / 2 - mPmIcon.getHeight() / 2 + dp2px(mContext, 1), null);
            }
            expectWidth += mPmIcon.getWidth() + dp2px(mContext, 2);
        }
        iconInfoCanvas.drawText(infoString, expectWidth, dp2px(mContext, TEXT_INFO_ICON_SIZE), mTextPaint);
        return iconInfoBmp;
    }

    /**
     * position is 1-based while the complication lists are 0-based, hence position − 1. An empty
     * 80 × 20 dp bitmap is returned when the slot has no drawing info or no complication data, so
     * the slot still has a size for layout and tap areas.
     */
    private Bitmap getIconInfoBmp(int position, String iconString, String infoString) {
        Bitmap iconInfoBmp;
        if (!getIsSupportWear20Feature()) {
            iconInfoBmp = getIconInfoAsusStyleBmp(iconString, infoString);
        } else {
            if (mDrawingInfoArrayList.size() <= position - 1 ||
                    getComplicationData().get(mDrawingInfoArrayList.get(position - 1).getComplicationId()) == null) {
                iconInfoBmp = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_HEIGHT),
                        Bitmap.Config.ARGB_4444);
            } else if (!getIsASUSWidget(position - 1)) {
                iconInfoBmp = getNonAsusBitmap(position - 1);
            } else {
                iconInfoBmp = getIconInfoAsusStyleBmp(getAsusIconString(position - 1), getAsusInfoString(position - 1));
            }
        }
        return iconInfoBmp;
    }

    /**
     * True only when complication support is on and the slot at position − 1 is not a built-in
     * widget.
     */
    private boolean isWear20AndNoneAsusWidget(int position) {
        return getIsSupportWear20Feature() && !getIsASUSWidget(position - 1);
    }

    /**
     * Width is the text width plus the 17 dp glyph, the 6 dp gap and 2 dp of slack. The glyph is
     * drawn at x 0 and the text at 22 dp, both on a baseline 2 dp above the 17 dp height.
     */
    private Bitmap getIconInfoAsusStyleBmp(String iconString, String infoString) {
        Rect infoRect = new Rect();
        mTextPaint.getTextBounds(infoString, 0, infoString.length(), infoRect);
        int infoWidth = infoRect.width();
        int infoHeight = infoRect.height();
        if (infoHeight <= dp2px(mContext, TEXT_INFO_ICON_SIZE)) {
            infoHeight = dp2px(mContext, TEXT_INFO_ICON_SIZE);
        }
        Bitmap iconInfoBmp = Bitmap.createBitmap(
                infoWidth + dp2px(mContext, TEXT_INFO_ICON_SIZE + NUM_ICON_MID_MARGIN) + dp2px(mContext, 2),
                infoHeight, Bitmap.Config.ARGB_8888);
        Canvas iconInfoCanvas = new Canvas(iconInfoBmp);
        iconInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        iconInfoCanvas
                .drawText(iconString, 0, (float) (dp2px(mContext,
                        TEXT_INFO_ICON_SIZE) - dp2px(mContext, 2)), mIconPaint);
        iconInfoCanvas.drawText(infoString, dp2px(mContext, TEXT_INFO_ICON_SIZE + ver_margin), dp2px(mContext,
                TEXT_INFO_ICON_SIZE) - dp2px(mContext, 2), mTextPaint);
        return iconInfoBmp;
    }

    /**
     * Both shared paints shrink to 15 dp for measuring and drawing, then go back to 17 dp. Any
     * early exit between those steps would leave every later slot rendering too small. The width
     * is zone + 6 dp + time + half of 15 dp + 2 dp. The time starts 4 dp after the zone, and the
     * am/pm glyph follows directly after the time.
     */
    private Bitmap getTimeZoneBmp() {
        String shortTimeZone = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        String timeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String amPmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE - 2));
        mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE - 2));
        Rect infoRect = new Rect();
        mTextPaint.getTextBounds(shortTimeZone, 0, shortTimeZone.length(), infoRect);
        int infoWidth = infoRect.width();
        Rect timeRect = new Rect();
        mTextPaint.getTextBounds(timeStr, 0, timeStr.length(), timeRect);
        int timeWidth = timeRect.width();
        int timeHeight = timeRect.height();
        if (timeHeight <= dp2px(mContext, TEXT_INFO_ICON_SIZE - 2)) {
            timeHeight = dp2px(mContext, TEXT_INFO_ICON_SIZE - 2);
        }
        Bitmap iconInfoBmp = Bitmap.createBitmap(infoWidth + dp2px(mContext, NUM_ICON_MID_MARGIN) + timeWidth +
                (dp2px(mContext, TEXT_INFO_ICON_SIZE - 2) / 2) + dp2px(mContext, 2), timeHeight, Bitmap.Config.ARGB_8888);
        Canvas iconInfoCanvas = new Canvas(iconInfoBmp);
        iconInfoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        iconInfoCanvas.drawText(shortTimeZone, 0, (float) ((dp2px(mContext,
                TEXT_INFO_ICON_SIZE - 2)) - dp2px(mContext, 2)), mTextPaint);
        iconInfoCanvas.drawText(timeStr, infoWidth + dp2px(mContext, INFO_DATA_MARGIN_TOP), dp2px(mContext,
                (TEXT_INFO_ICON_SIZE - 2)) - dp2px(mContext, 2), mTextPaint);
        iconInfoCanvas.drawText(amPmStr, infoWidth + dp2px(mContext, INFO_DATA_MARGIN_TOP) + timeWidth,
                dp2px(mContext,
                        (TEXT_INFO_ICON_SIZE - 2)) - dp2px(mContext, 2), mIconPaint);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        return iconInfoBmp;
    }

    @Override
    public void onActiveTimeTick() {
    }

    /**
     * Builds one paint per slot for interactive colour and one per slot for white ambient colour,
     * each wrapped in a single outer list. The SRC_IN colour filter tints complication icon
     * bitmaps to the paint colour. Sizes match the built-in slots: 80 × 20 dp bitmaps, a 17 dp
     * icon next to text, and a 25 dp icon when shown alone.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintListList1 = new ArrayList<>();
        ArrayList<Paint> paintList1 = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint tmpPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    ICON_SIZE, Color.parseColor("#1ebbd5"), Paint.Align.CENTER);
            tmpPaint.setColorFilter(new PorterDuffColorFilter(tmpPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paintList1.add(tmpPaint);
        }
        paintListList1.add(paintList1);
        mNonAsusWidgetUIInfo.setPaintList(paintListList1);

        ArrayList<ArrayList<Paint>> paintListList2 = new ArrayList<>();
        ArrayList<Paint> paintList2 = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint tmpPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            tmpPaint.setColorFilter(new PorterDuffColorFilter(tmpPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paintList2.add(tmpPaint);
        }
        paintListList2.add(paintList2);
        mNonAsusWidgetUIInfo.setAmbientPaintList(paintListList2);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.
                COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_HEIGHT));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, CIRCLE_HEIGHT + NUM_ICON_MID_MARGIN - 1));
    }

    /**
     * Tap rectangles reuse the drawInfo coordinates and the cached slot bitmap sizes, so
     * refreshBitmaps must run before this. With complication support, each rectangle carries the
     * slot's tap intent; otherwise it carries the option name.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> arrayList = new ArrayList<>();
        int infoX = dp2px(mContext, LEFT_MARGIN);
        int infoY1 = dp2px(mContext, DAY_TOP_MARGIN) - dp2px(mContext, ICON_SIZE + CIRCLE_HEIGHT + ICON_SIZE + ver_margin + LIN_Height) - 1;
        int infoY2 = dp2px(mContext, DAY_TOP_MARGIN) - dp2px(mContext, ICON_SIZE + CIRCLE_HEIGHT);
        int infoY3 = dp2px(mContext, DAY_TOP_MARGIN) - dp2px(mContext, ICON_SIZE);

        if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                arrayList.add(getInterActiveDetails(infoX, infoY3, infoX + mOptLeftBmp.getWidth(), infoY3
                        + mOptLeftBmp.getHeight(), getSlotTapAction(0)));
                arrayList.add(getInterActiveDetails(infoX, infoY2, infoX + mOptRightBmp.getWidth(), infoY2
                        + mOptRightBmp.getHeight(), getSlotTapAction(1)));
                arrayList.add(getInterActiveDetails(infoX, infoY1, infoX + mOptBottomBmp.getWidth(), infoY1
                        + mOptBottomBmp.getHeight(), getSlotTapAction(2)));
            } else {
                arrayList.add(getInterActiveDetails(infoX, infoY3, infoX + mOptLeftBmp.getWidth(), infoY3
                        + mOptLeftBmp.getHeight(), mOpt1));
                arrayList.add(getInterActiveDetails(infoX, infoY2, infoX + mOptRightBmp.getWidth(), infoY2
                        + mOptRightBmp.getHeight(), mOpt2));
                arrayList.add(getInterActiveDetails(infoX, infoY1, infoX + mOptBottomBmp.getWidth(), infoY1
                        + mOptBottomBmp.getHeight(), mOpt3));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                arrayList.add(getInterActiveDetails(infoX, infoY3, infoX + mOptLeftBmp.getWidth(), infoY3
                        + mOptLeftBmp.getHeight(), getSlotTapAction(0)));
                arrayList.add(getInterActiveDetails(infoX, infoY2, infoX + mOptRightBmp.getWidth(), infoY2
                        + mOptRightBmp.getHeight(), getSlotTapAction(1)));
            } else {
                arrayList.add(getInterActiveDetails(infoX, infoY3, infoX + mOptLeftBmp.getWidth(), infoY3
                        + mOptLeftBmp.getHeight(), mOpt1));
                arrayList.add(getInterActiveDetails(infoX, infoY2, infoX + mOptRightBmp.getWidth(), infoY2
                        + mOptRightBmp.getHeight(), mOpt2));
            }
            addCalendarRelated(arrayList, 2);
        } else if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                arrayList.add(getInterActiveDetails(infoX, infoY3, infoX + mOptLeftBmp.getWidth(), infoY3
                        + mOptLeftBmp.getHeight(), getSlotTapAction(0)));
            } else {
                arrayList.add(getInterActiveDetails(infoX, infoY3, infoX + mOptLeftBmp.getWidth(), infoY3
                        + mOptLeftBmp.getHeight(), mOpt1));
            }
            addCalendarRelated(arrayList, 1);
        } else {
            addCalendarRelated(arrayList, 0);
        }
        return arrayList;
    }

    /**
     * Adds the date's tap area only when fewer than three slots are shown, matching when drawDate
     * runs. The box spans 17 dp above the date baseline. Its width is the day width plus the
     * weekday width plus 6 dp.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> arrayList, int position) {
        if (mInfoNum != 3) {
            String dateStr = String.valueOf(TimeUtils.getDay().getLeft_date()) + TimeUtils.getDay().getRight_date();
            String week = TimeUtils.getWeek(mContext).toUpperCase();
            Rect dateNumberBounds = new Rect();
            mTextPaint.getTextBounds(dateStr, 0, dateStr.length(), dateNumberBounds);
            int dateNumberwidth = dateNumberBounds.width();
            Rect m_weekBounds = new Rect();
            mTextPaint.getTextBounds(week, 0, week.length(), m_weekBounds);
            int weekwidth = m_weekBounds.width();

            int hp = dp2px(mContext, DAY_TOP_MARGIN);

            if (position == 1) {
                hp -= dp2px(mContext, ICON_SIZE + ver_margin + LIN_Height) + 1;
            } else if (position == 2) {
                hp -= dp2px(mContext, CIRCLE_HEIGHT + ICON_SIZE + ver_margin + LIN_Height) + 1;
            }
            int minY = hp - dp2px(mContext, ICON_SIZE);
            int maxY = minY + dp2px(mContext, ICON_SIZE);
            int minX = dp2px(mContext, LEFT_MARGIN);

            int maxX = minX + dateNumberwidth + weekwidth + dp2px(mContext, NUM_ICON_MID_MARGIN);

            arrayList.add(getInterActiveDetails(minX, minY, maxX, maxY, "calendar_event_num"));
        }
    }

    /**
     * Overload for option names: the item type comes from option2ItemType and no tap intent is
     * set.
     */
    private ItemRectInfo getInterActiveDetails(float rectX1, float rectY1, float rectX2, float rectY2,
            String type) {
        ItemRectInfo
                interActivePixels_cal =
                getInterActiveRect(rectX1, rectY1, rectX2, rectY2);
        interActivePixels_cal.type = ItemRectInfo.option2ItemType(type);
        return interActivePixels_cal;
    }

    /**
     * Overload chosen when a PendingIntent is passed. The type stays UNKNOWN, so the intent alone
     * defines the tap.
     */
    private ItemRectInfo getInterActiveDetails(float rectX1, float rectY1, float rectX2, float rectY2,
            PendingIntent item) {
        ItemRectInfo
                interActivePixels_cal =
                getInterActiveRect(rectX1, rectY1, rectX2, rectY2);
        interActivePixels_cal.type = ItemRectInfo.ItemType.UNKNOWN;
        interActivePixels_cal.tapAction = item;
        return interActivePixels_cal;
    }

    /**
     * Enlarges the touch target by 10 dp on each side, 1 dp above and 5 dp below. For example, x
     * 165–245 dp becomes 155–255 dp.
     */
    private ItemRectInfo getInterActiveRect(float rectX1, float rectY1, float rectX2, float rectY2) {
        ItemRectInfo interActivePixels = new ItemRectInfo();
        interActivePixels.rect =
                new Rect(
                        (int) rectX1 - dp2px(mContext, hor_margin),
                        (int) rectY1 - dp2px(mContext, LIN_Height),
                        (int) rectX2 + dp2px(mContext, hor_margin),
                        (int) rectY2 + dp2px(mContext, ver_margin));
        return interActivePixels;
    }

    /**
     * Becoming visible schedules a full refresh after 50 ms, replacing any pending one; that
     * refresh also restarts the minute chain. Becoming hidden cancels only the minute chain.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged visible=" + visible);
        super.onVisibilityChanged(visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);

        // On low-bit ambient screens, anti-aliasing is turned off while ambient and back on when
        // leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mLinePaint.setAntiAlias(antiAlias);
        }

        // Colours follow mAmbient as read after the base call, not the parameter. refreshBitmaps
        // then repaints the cached slot bitmaps, because their text was baked in with the old
        // colour.
        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#ffffff"));
            mTextPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mIconPaint.setColor(Color.parseColor("#1ebbd5"));
            mTextPaint.setColor(Color.parseColor("#1ebbd5"));
        }
        refreshBitmaps();
    }

    /**
     * Rebuilds only the first slot set to "Second time zone", so its time updates on each ambient
     * tick.
     */
    @Override
    public void onAmbientTimeTick() {
        if(mOpt1.equals("Second time zone")){
            setOptBmp(1, getTimeZoneBmp());
        }else if(mOpt2.equals("Second time zone")){
            setOptBmp(2, getTimeZoneBmp());
        }else if(mOpt3.equals("Second time zone")){
            setOptBmp(3, getTimeZoneBmp());
        }
    }
}

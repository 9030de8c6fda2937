/*
 * Draws an analog watch face: a background with dots, the day of the month, up to three
 * information slots along the bottom edge, a calendar overlay, and the hour, minute and second
 * hands, with ambient and peek variants. Each slot holds an icon bitmap and an info bitmap. A
 * Handler posts per-slot messages that start a flip, and drawInterActiveInfo turns elapsed time
 * into a y-axis rotation angle, swaps the visible face halfway through, and posts the next flip.
 * refreshBitmaps rebuilds the slot bitmaps through RefreshBitmapDetail, then starts the per-minute
 * second-time-zone refresh and the calendar refresh. init must run before any draw call because it
 * loads the bitmaps and paints; unInit clears pending messages before it recycles them.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils.BitmapType;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo.ALIGNMENT_SETTING;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Professional extends WatchFaceModuleBase {
    private static final String TAG = "Professional";
    /**
     * A Handler message code rather than a delay. onVisibilityChanged sends it 50 ms after the
     * face becomes visible, and the handler then calls refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Date anchor in dp, converted with dp2px. The day text is centered horizontally on this x,
     * with its baseline at the y below.
     */
    private static final int date_margin_left = 154;
    private static final int date_margin_top = 112;
    /**
     * Text size in dp that RefreshBitmapDetail applies to mTextPaint before it builds any slot
     * bitmap.
     */
    private static final int TEXT_INFO_ICON_SIZE = 18;
    private static final int Text_info_size = 18;
    private static final int Text_icon_size = 20;
    private static final int Text_date_size = 17;
    /**
     * Message codes handled by MyHandlerCallback. Codes 1 to 3 start a flip of slot positions 1 to
     * 3.
     */
    private static final int MSG_UPDATE_INFO_LEFT = 1;
    private static final int MSG_UPDATE_INFO_MID = 2;
    private static final int MSG_UPDATE_INFO_RIGHT = 3;
    private static final int REFRESH_CALENDAR = 4;
    private static final int MSG_UPDATE_SECOND_TIME = 5;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    /**
     * One minute. The second-time-zone refresh is rescheduled to the next whole multiple of this
     * value of the system clock.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000L;
    private static final int info_margin_bottom = 17;
    private static final int info_mid_margin = 3;
    /**
     * Edge length in dp of the blank placeholder slot bitmaps, also handed to the complication
     * layout as its bitmap width and height.
     */
    private static final int CIRCLE_WIDTH = 80;
    /**
     * Offset in dp from the top-left of a slot bitmap to the point where its text is drawn
     * centered.
     */
    private static final int otherIconLeftMargin = 26;
    private static final int otherIconTopMargin = 32;

    /* animation */
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;
    /**
     * Used by the handler to stagger flips: the middle slot starts half of this after the left
     * slot, and the right slot starts the full value after it.
     */
    private static final int ANIM_ICON_DISPLAY_DURATION = 2000;
    private static final int ANIM_DURATION = 500;

    // animation info
    private long mAnimStartTimeLeft;
    private long mAnimStartTimeMid;
    private long mAnimStartTimeRight;

    /**
     * Set by the handler when a flip should begin. drawInterActiveInfo clears it once more than
     * ten 100 ms steps have passed.
     */
    private boolean ShouldShowAnimLeft = false;
    private boolean ShouldShowAnimMid = false;
    private boolean ShouldShowAnimRight = false;
    /**
     * Guards the face swap so it happens once per flip, even though several frames fall within the
     * second half of the animation.
     */
    private boolean shouldChangeLeft;
    private boolean shouldChangeMid;
    private boolean shouldChangeRight;

    private boolean mShowAm = false; // show the AM/PM bitmap instead of the time zone name
    /**
     * Set each time a time-zone slot's info face is drawn. The next icon-face draw then toggles
     * mShowAm once, so successive info faces alternate between the zone name and the AM/PM text.
     */
    private boolean needChange = false;
    /**
     * Which face each slot shows: true for the icon bitmap, false for the info bitmap. It also
     * selects the delay before the next flip.
     */
    private boolean mShowIconLeft;
    private boolean mShowIconMid;
    private boolean mShowIconRight;

    // icon bmp and paint
    private Bitmap mIconBackgroundBitmap;
    private Bitmap mIconClockBackgroundBitmap;
    private Bitmap mInteractiveBackgroundBitmap;
    private Bitmap mDotsBitmap;
    private Bitmap mCalendarBitmap;
    private Bitmap mCalendarHighlightBitmap;

    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;

    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mAmbientMinutePointerBitmap;
    private Bitmap mAmbientHourPointerBitmap;

    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;

    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    // info icon and text bitmaps
    private Bitmap mLeftIconBitmap;
    private Bitmap mLeftInfoBitmap;
    private Bitmap mRightIconBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mBottomIconBitmap;
    private Bitmap mBottomInfoBitmap;

    private Bitmap mAmPmTimeZoneBmp;
    private Bitmap mRefreshCalendarBitmap;
    private Bitmap mRefreshCalendarHighlightBitmap;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDayPaint; // day of the month
    private Camera mCamera1; // overturn animation

    // where the icons or texts could be touched in local position
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    /**
     * When the system clock reaches this time, drawCalendarInfo stops drawing the overlay until a
     * new refresh moves it forward.
     */
    private long nextTimeToRefreshCalendar;
    private ArrayList<EventTime> cal_array = null;

    /**
     * Every message code for flips, calendar and second time zone goes through this single
     * handler. Each sender removes any pending copy of its code first, so at most one of each code
     * stays queued.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Builds the icon/info bitmap pair for a slot position from 1 to 3. The branches are checked
     * in order: second time zone, air pollution, Wear 2.0 complication, then plain option text.
     * Complications are looked up at index position - 1 in mDrawingInfoArrayList. If that index is
     * missing or the slot has no complication data, the slot gets two blank transparent bitmaps,
     * so flipping still has something to draw.
     */
    private void RefreshBitmapDetail(String item, int position) {
        String iconString = getIconFromOption(item);
        String infoString = getValueFromOption(item);

        // For the time-zone branch this is later reset by getTimeZoneInfoBitmap, which sets
        // Text_info_size. Both values are 18 dp.
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));

        if ("Second time zone".equals(item)) {
            // The AM/PM bitmap is kept apart from the slot pair. drawTimeZoneOverturnAnim swaps it
            // in for the zone-name face on alternate flips.
            mAmPmTimeZoneBmp = getTimeZoneInfoBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
            setOptBmp(position, getTimeZoneIconBitmap(),
                    getTimeZoneInfoBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5)));
        } else if ("air_pollution".equals(item)) {
            setOptBmp(position, getIconBmp(iconString), getAirInfoBmp(infoString));
        } else if (getIsSupportWear20Feature()) {
            // Makes sure index position - 1 exists; for example, position 3 needs at least three
            // entries.
            if (mDrawingInfoArrayList.size() > (position - 1)) {
                if (getComplicationData().get(mDrawingInfoArrayList.get(position - 1).getComplicationId()) != null) {
                    //ASUS WatchFace with ASUS Widget
                    if (getIsASUSWidget(position - 1)) {
                        setOptBmp(position, getIconBmp(getAsusIconString(position - 1)), getInfoBmp(getAsusInfoString(position - 1)));
                    } else {
                        // non-ASUS complication
                        setOptBmp(position, getNonAsusBitmap(position - 1, BitmapType.TYPE_FONT), getNonAsusBitmap(position - 1, BitmapType.TYPE_BACK));
                    }
                } else {
                    // Freshly created ARGB_4444 bitmaps are fully transparent, so an empty slot
                    // draws nothing while keeping the same flip logic.
                    setOptBmp(position, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Config.ARGB_4444)
                            , Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Config.ARGB_4444));
                }
            } else {
                setOptBmp(position, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Config.ARGB_4444)
                        , Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Config.ARGB_4444));
            }
        } else {
            setOptBmp(position, getIconBmp(iconString), getInfoBmp(infoString));
        }
    }

    /**
     * Tap target for Wear 2.0 slots: the rectangle has the size of the icon background, and the
     * tap runs the complication's PendingIntent, which may be null.
     */
    private ItemRectInfo createItemRectInfo(int xpos, int ypos, PendingIntent pendingIntent) {
        ItemRectInfo itemRectInfo = getItemRect(xpos, ypos);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendingIntent;
        return itemRectInfo;
    }

    /**
     * Tap target for legacy option slots: the item type is derived from the option string instead
     * of an intent.
     */
    private ItemRectInfo createItemRectInfo(int xpos, int ypos, String param) {
        ItemRectInfo itemRectInfo = getItemRect(xpos, ypos);
        itemRectInfo.type = ItemRectInfo.option2ItemType(param);

        return itemRectInfo;
    }

    /**
     * Ambient version of the bottom row. It uses the same x layout as drawInterActiveInfo but no
     * rotation, and it does not update the tap positions.
     */
    private void drawAmInfo(Canvas canvas, float width, float height) {
        // bottom line
        float y = height - dp2px(mContext, info_margin_bottom) - mIconBackgroundBitmap.getHeight();
        float x1, x2, x3;
        if (mInfoNum == 3) {
            // Three slots centered with a gap of info_mid_margin between them. For example, with a
            // width of 400, an icon width of 100 and a 6 px margin: x1 = 200 - 150 - 6 = 44, x2 =
            // 150, x3 = 256. Integer division applies to 3 * w / 2 when w is odd.
            x1 = width / 2f - 3 * mIconBackgroundBitmap.getWidth() / 2 - dp2px(mContext, info_mid_margin);
            x2 = width / 2f - mIconBackgroundBitmap.getWidth() / 2;
            x3 = width / 2f + mIconBackgroundBitmap.getWidth() / 2 + dp2px(mContext, info_mid_margin);
            drawAmInformation(x1, y, canvas, 1);
            drawAmInformation(x2, y, canvas, 2);
            drawAmInformation(x3, y, canvas, 3);
        } else if (mInfoNum == 2) {
            // Two slots placed on either side of the center with the margin split evenly. With
            // width 400, icon 100 and a 6 px margin, x1 = 97 and x2 = 203.
            x1 = width / 2f - mIconBackgroundBitmap.getWidth() - dp2px(mContext, info_mid_margin) / 2;
            x2 = width / 2f + dp2px(mContext, info_mid_margin) / 2;
            drawAmInformation(x1, y, canvas, 1);
            drawAmInformation(x2, y, canvas, 2);
        } else if (mInfoNum == 1) {
            x1 = width / 2f - mIconBackgroundBitmap.getWidth() / 2;
            drawAmInformation(x1, y, canvas, 1);
        }
    }

    /**
     * In ambient mode a time-zone slot shows its clock icon face, and every other slot shows its
     * info face. An index outside 1 to 3 draws nothing.
     */
    private void drawAmInformation(float x, float y, Canvas canvas, int index) {
        if (index == 1) {
            if (mOpt1.equalsIgnoreCase("Second time zone")) {
                canvas.drawBitmap(mLeftIconBitmap, x, y, null);
            } else {
                canvas.drawBitmap(mLeftInfoBitmap, x, y, null);
            }

        } else if (index == 2) {
            if (mOpt2.equalsIgnoreCase("Second time zone")) {
                canvas.drawBitmap(mRightIconBitmap, x, y, null);
            } else {
                canvas.drawBitmap(mRightInfoBitmap, x, y, null);
            }

        } else if (index == 3) {
            if (mOpt3.equalsIgnoreCase("Second time zone")) {
                canvas.drawBitmap(mBottomIconBitmap, x, y, null);
            } else {
                canvas.drawBitmap(mBottomInfoBitmap, x, y, null);
            }
        }
    }

    /**
     * The overlay is drawn only while visible, synced with the calendar, and before
     * nextTimeToRefreshCalendar. Both the normal and the highlight layers are drawn at the canvas
     * origin.
     */
    private void drawCalendarInfo(Canvas canvas) {
        if (!mVisible || !mIsSyncWithCalendar || (System.currentTimeMillis() >= nextTimeToRefreshCalendar)) {
            return;
        }
        if (mRefreshCalendarBitmap != null) {
            canvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
        }
        if (mRefreshCalendarHighlightBitmap != null) {
            canvas.drawBitmap(mRefreshCalendarHighlightBitmap, 0, 0, null);
        }
    }

    /**
     * Joins the two parts returned by TimeUtils.getDay() into one string and draws it with the
     * center-aligned day paint.
     */
    private void drawDate(Canvas canvas) {
        int date_left_margin = dp2px(mContext, date_margin_left);
        int date_top_margin = dp2px(mContext, date_margin_top);
        //add for date
        mDayPaint.setTextSize(dp2px(mContext, Text_date_size));
        canvas.drawText(String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()), date_left_margin, date_top_margin, mDayPaint);
    }

    /**
     * Sends each slot to its flip routine. Slots whose option is "Second time zone" use the
     * variant that also alternates between the zone name and AM/PM.
     */
    private void drawInformation(float x, float y, Canvas canvas, float angle, boolean show, int index) {
        if (index == 1) {
            if (mOpt1.equalsIgnoreCase("Second time zone")) {
                drawTimeZoneOverturnAnim(x, y, mLeftIconBitmap, mLeftInfoBitmap, canvas, angle, show);
            } else {
                drawOverturnAnim(x, y, mLeftIconBitmap, mLeftInfoBitmap, canvas, angle, show);
            }

        } else if (index == 2) {
            if (mOpt2.equalsIgnoreCase("Second time zone")) {
                drawTimeZoneOverturnAnim(x, y, mRightIconBitmap, mRightInfoBitmap, canvas, angle, show);
            } else {
                drawOverturnAnim(x, y, mRightIconBitmap, mRightInfoBitmap, canvas, angle, show);
            }
        } else if (index == 3) {
            if (mOpt3.equalsIgnoreCase("Second time zone")) {
                drawTimeZoneOverturnAnim(x, y, mBottomIconBitmap, mBottomInfoBitmap, canvas, angle, show);
            } else {
                drawOverturnAnim(x, y, mBottomIconBitmap, mBottomInfoBitmap, canvas, angle, show);
            }
        }
    }

    /**
     * Turns each active flip's elapsed time into a rotation angle in 100 ms steps, then draws the
     * slots and records their positions. Steps 0 to 5 give 360 down to 270 degrees. The first step
     * above 5 swaps the face, and steps 6 to 10 give 72 down to 0. From step 11 (1100 ms) the flip
     * ends and the next one is posted. A start time lying ahead of now gives a negative step,
     * which falls to the ending branch, unless it truncates to 0.
     */
    private void drawInterActiveInfo(Canvas canvas, float width, float height) {
        float degreesLeft = 0;
        float degreesMid = 0;
        float degreesRight = 0;

        if (ShouldShowAnimLeft) {
            // Example: 350 ms after the start, curStep is 3, so the angle is 360 - 54 = 306.
            int curStep = (int) ((System.currentTimeMillis() - mAnimStartTimeLeft) / 100);
            if (0 <= curStep && curStep <= 5) {
                degreesLeft = -18 * curStep + 360;
            } else if (5 < curStep && curStep <= 10) {
                // The swap happens only on the first frame past step 5. Later frames in this half
                // keep the new face.
                if (!shouldChangeLeft) {
                    mShowIconLeft = !mShowIconLeft;
                    shouldChangeLeft = true;
                }

                degreesLeft = 180 - (18 * curStep);
            } else {
                ShouldShowAnimLeft = false;
                degreesLeft = 0;
                shouldChangeLeft = false;
                // schedule the next overturn
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
                    // The next flip comes 1.5 s later while the icon is showing, or 3.5 s later
                    // while the info is showing. It is posted only when interactive and visible,
                    // so ambient mode or a hidden face stops the cycle.
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_LEFT, mShowIconLeft ? 1500 : 3500);
                }
            }
        }
        // mid Bmp
        if (ShouldShowAnimMid) {
            int curStep = (int) ((System.currentTimeMillis() - mAnimStartTimeMid) / 100);
            if (0 <= curStep && curStep <= 5) {
                degreesMid = 360 - 18 * curStep;
            } else if (5 < curStep && curStep <= 10) {
                if (!shouldChangeMid) {
                    mShowIconMid = !mShowIconMid;
                    shouldChangeMid = true;
                }

                degreesMid = 180 - (18 * curStep);
            } else {
                ShouldShowAnimMid = false;
                shouldChangeMid = false;

                degreesMid = 0;
                // schedule the next overturn
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_MID, mShowIconMid ? 1500 : 3500);
                }
            }
        }

        // right
        if (ShouldShowAnimRight) {
            int curStep = (int) ((System.currentTimeMillis() - mAnimStartTimeRight) / 100);
            if (0 <= curStep && curStep <= 5) {
                degreesRight = 360 - 18 * curStep;
            } else if (5 < curStep && curStep <= 10) {
                if (!shouldChangeRight) {
                    mShowIconRight = !mShowIconRight;
                    shouldChangeRight = true;
                }

                degreesRight = 180 - (18 * curStep);
            } else {
                ShouldShowAnimRight = false;
                shouldChangeRight = false;

                degreesRight = 0;
                // schedule the next overturn
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_RIGHT, mShowIconRight ? 1500 : 3500);
                }
            }
        }

        // bottom line
        float y = height - dp2px(mContext, info_margin_bottom) - mIconBackgroundBitmap.getHeight();
        float x1, x2, x3;
        if (mInfoNum == 3) {
            x1 = width / 2f - 3 * mIconBackgroundBitmap.getWidth() / 2 - dp2px(mContext, info_mid_margin);
            x2 = width / 2f - mIconBackgroundBitmap.getWidth() / 2;
            x3 = width / 2f + mIconBackgroundBitmap.getWidth() / 2 + dp2px(mContext, info_mid_margin);
            drawInformation(x1, y, canvas, degreesLeft, mShowIconLeft, 1);
            // The float position is truncated to int here. getItemsInfo builds tap rectangles from
            // these values, so taps match the last interactive frame.
            mOptLeft_left = (int) x1;
            mOptLeft_top = (int) y;
            drawInformation(x2, y, canvas, degreesMid, mShowIconMid, 2);
            mOptRight_left = (int) x2;
            mOptRight_top = (int) y;
            drawInformation(x3, y, canvas, degreesRight, mShowIconRight, 3);
            mOptTop_left = (int) x3;
            mOptTop_top = (int) y;
        } else if (mInfoNum == 2) {

            x1 = width / 2f - mIconBackgroundBitmap.getWidth() - dp2px(mContext, info_mid_margin) / 2;
            x2 = width / 2f + dp2px(mContext, info_mid_margin) / 2;
            drawInformation(x1, y, canvas, degreesLeft, mShowIconLeft, 1);
            mOptLeft_left = (int) x1;
            mOptLeft_top = (int) y;
            drawInformation(x2, y, canvas, degreesRight, mShowIconRight, 2);
            mOptRight_left = (int) x2;
            mOptRight_top = (int) y;
        } else if (mInfoNum == 1) {
            x1 = width / 2f - mIconBackgroundBitmap.getWidth() / 2;
            drawInformation(x1, y, canvas, degreesLeft, mShowIconLeft, 1);
            mOptLeft_left = (int) x1;
            mOptLeft_top = (int) y;
        }
    }

    /**
     * @param x            the x coordinate of left_top for icon or info bmp rect
     * @param y            the y coordinate of left_top for icon or info bmp rect
     * @param icon         the bmp drawn when mShowIconBmp is true
     * @param info         the bmp drawn when mShowIconBmp is false
     * @param canvas       the canvas to draw on
     * @param degree       rotation around the y-axis
     * @param mShowIconBmp determines the bmp shown while overturning
     */
    private void drawOverturnAnim(float x, float y, Bitmap icon, Bitmap info, Canvas canvas, float degree, boolean mShowIconBmp) {
        // Does nothing unless both faces exist. The camera carries the slot offset (with y negated
        // for the camera axis) and the y-axis rotation. The pre- and post-translations by half the
        // icon-background size move the pivot to the bitmap center, which assumes the face bitmaps
        // have that size.
        if( icon != null&&info != null) {
        float halfWidth = mIconBackgroundBitmap.getWidth() / 2;
        float halfHeight = mIconBackgroundBitmap.getHeight() / 2;

        Matrix matrix = new Matrix();
        mCamera1.save();
        mCamera1.translate(x, -y, 0);
        mCamera1.rotateY(degree);
        mCamera1.getMatrix(matrix);
        mCamera1.restore();

        // rotate around the bitmap center
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postTranslate(halfWidth, halfHeight);
        if (mShowIconBmp) {
            canvas.drawBitmap(icon, matrix, null);
        } else {
            canvas.drawBitmap(info, matrix, null);
        }
    }
    }
    /**
     * Scales the date for the ambient peek card. For example, getScale() of 1 gives scale 320 and
     * miniScale (320 - 60) / 320 = 0.8125. Text size and both margins shrink by that factor, and x
     * is shifted 30 px right.
     */
    private void drawPeekAmDate(Canvas canvas) {
        int date_left_margin = dp2px(mContext, date_margin_left);
        int date_top_margin = dp2px(mContext, date_margin_top);
        float scaleRatio = getScale();
        float scale = scaleRatio * 320.0F;
        float miniScale = (scale - 60.0F) / scale;
        mDayPaint.setTextSize(miniScale * dp2px(mContext, Text_date_size));
        canvas.drawText(String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()), (int) (date_left_margin * miniScale) + 30, (int) (date_top_margin * miniScale), mDayPaint);
    }
    /**
     * Same flip as drawOverturnAnim, plus the zone-name and AM/PM alternation. An info-face draw
     * sets needChange. The first icon-face draw after it toggles mShowAm and clears the flag, so
     * the info face changes content after each full flip cycle.
     */
    private void drawTimeZoneOverturnAnim(float x, float y, Bitmap icon, Bitmap info, Canvas canvas, float degree, boolean mShowIconBmp) {
        if( icon != null&&info != null) {
            float halfWidth = mIconBackgroundBitmap.getWidth() / 2;
            float halfHeight = mIconBackgroundBitmap.getHeight() / 2;

            Matrix matrix = new Matrix();
            mCamera1.save();
            mCamera1.translate(x, -y, 0);
            mCamera1.rotateY(degree);
            mCamera1.getMatrix(matrix);
            mCamera1.restore();

            // rotate around the bitmap center
            matrix.preTranslate(-halfWidth, -halfHeight);
            matrix.postTranslate(halfWidth, halfHeight);
            if (mShowIconBmp) {
                if (needChange) {
                    mShowAm = !mShowAm;
                    needChange = false;
                }
                canvas.drawBitmap(icon, matrix, null);
            } else {

                if (mShowAm) {
                    canvas.drawBitmap(mAmPmTimeZoneBmp, matrix, null);
                } else {
                    canvas.drawBitmap(info, matrix, null);
                }
                needChange = true;
            }

        }
    }
    /**
     * Draws the icon background, then the text centered at the slot anchor. When air data and the
     * air icon are enabled, an icon and the text are centered together: the width of air_pollution
     * plus the icon width is measured, the icon goes at the left of that span, and the text center
     * moves right. Example: anchor 52, text 30, icon 20 gives a span of 50, the icon at 27 and the
     * text centered at 62.
     */
    private Bitmap getAirInfoBmp(String text) {
        int centerX = dp2px(mContext, otherIconLeftMargin);
        int centerY = dp2px(mContext, otherIconTopMargin);
        int startX = centerX;
        /* PM logo + pm text */
        int pmLength = 0;
        Bitmap bmp = Bitmap.createBitmap(mIconBackgroundBitmap.getWidth(), mIconBackgroundBitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        if (mIconBackgroundBitmap != null) {
            canvas.drawBitmap(mIconBackgroundBitmap, 0, 0, null);
        }
        if (!air_pollution.equalsIgnoreCase("-/-") &&ImageUtils.isAirIconEnable) {
            Rect rcPm25Bounds = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rcPm25Bounds);
            pmLength = rcPm25Bounds.width();
            pmLength = pmLength+mPmIcon.getWidth();
            startX = startX - pmLength / 2;
            // In ambient mode the ambient variant of the icon is drawn, but the width measurement
            // still uses mPmIcon.
            canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, startX, centerY - dp2px(mContext,13), null);
            startX = startX + pmLength/2+mPmIcon.getWidth()/2;
        }
        canvas.drawText(text, startX, centerY, mTextPaint);
        return bmp;
    }
    /**
     * Builds a transparent overlay holding calendar-art sectors for each event, or returns null
     * for a null or empty list. Start and end are minutes. Values of 720 or more drop by 720 onto
     * the 12-hour dial (810 becomes 90), and anything still outside 0..719 is skipped. A
     * non-numeric value makes parseInt throw. tmpbmp is recycled before returning, so the caller
     * passes a throwaway copy.
     */
    private Bitmap getCalendarInfo(ArrayList<EventTime> list, Bitmap tmpbmp) {
        Bitmap mRefreshCalendarBitmap = null;
        float circleRadius = mCalendarBitmap.getWidth() / 2;
        if (list != null && list.size() > 0) {
            // The radius comes from integer division of the width, so an odd width of 301 gives a
            // radius of 150 and a 300 px overlay.
            mRefreshCalendarBitmap = Bitmap.createBitmap((int) (circleRadius) * 2, (int) (circleRadius) * 2, Config.ARGB_8888);
            Canvas canvas = new Canvas(mRefreshCalendarBitmap);
            Paint paint = new Paint();
            paint.setAlpha(0);
            canvas.drawRect(0, 0, mRefreshCalendarBitmap.getWidth(), mRefreshCalendarBitmap.getHeight(), paint);
            int startTime;
            int endTime;
            double startAngle;
            double endAngle;

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsRemoved())
                    continue;
                startTime = Integer.parseInt(list.get(i).getStart());
                endTime = Integer.parseInt(list.get(i).getEnd());
                if (startTime >= 720) {
                    startTime -= 720;
                }
                if (endTime >= 720) {
                    endTime -= 720;
                }
                if (startTime < 0 || startTime >= 720 || endTime < 0 || endTime >= 720) {
                    continue; // skip out-of-range data
                }
                // Half a degree per minute: 90 minutes (3 o'clock) becomes 45 degrees, measured
                // clockwise from 12 o'clock.
                startAngle = startTime / 2.0;
                endAngle = endTime / 2.0;
                float startX = ImageUtils.getXPos(startAngle, circleRadius, circleRadius);
                float startY = ImageUtils.getYPos(startAngle, circleRadius, circleRadius);
                float endX = ImageUtils.getXPos(endAngle, circleRadius, circleRadius);
                float endY = ImageUtils.getYPos(endAngle, circleRadius, circleRadius);

                Canvas tmpCanvas = new Canvas(tmpbmp);
                Path path = new Path();
                path.moveTo(endX, endY);
                path.lineTo(circleRadius, circleRadius);
                path.lineTo(startX, startY);
                // Arc angles start at 3 o'clock, hence the -90. The sweep wraps through 360 when
                // it is not positive: from 660 to 60 minutes, 30 - 330 = -300 becomes 60. Equal
                // start and end give a full circle.
                path.addArc(new RectF(0.0F, 0.0F, 2 * circleRadius, 2 * circleRadius), (float) (startAngle - 90), (endAngle - startAngle) > 0 ? (float) (endAngle - startAngle) : (float) (endAngle - startAngle) + 360);
                path.close();
                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                mPaint.setColor(Color.GREEN);

                // REPLACE resets the clip for each event, so every sector is cut out alone. Its
                // clip bounds are then used as both source and destination rectangles when copying
                // from the art.
                tmpCanvas.clipPath(path, Op.REPLACE);
                tmpCanvas.drawPath(path, paint);
                Rect rect = tmpCanvas.getClipBounds();

                canvas.clipPath(path, Op.REPLACE);
                canvas.drawBitmap(tmpbmp, rect, rect, mPaint);
            }
        }
        recycleBmp(tmpbmp);
        return mRefreshCalendarBitmap;
    }
    /**
     * Like getCalendarInfo, but it keeps only a 14 px outer band of each sector by subtracting an
     * inner sector of radius r - 14, and it does not skip removed events. It also recycles tmpbmp
     * and returns null for a null or empty list.
     */
    private Bitmap getCalendarInfo_hl(ArrayList<EventTime> list, Bitmap tmpbmp) {
        Bitmap mRefreshCalendarBitmap = null;
        float circleRadius = mCalendarBitmap.getWidth() / 2;
        if (list != null && list.size() > 0) {
            mRefreshCalendarBitmap = Bitmap.createBitmap((int) (circleRadius) * 2, (int) (circleRadius) * 2, Config.ARGB_8888);
            Canvas canvas = new Canvas(mRefreshCalendarBitmap);
            Paint paint = new Paint();
            paint.setAlpha(0);
            canvas.drawRect(0, 0, mRefreshCalendarBitmap.getWidth(), mRefreshCalendarBitmap.getHeight(), paint);
            int startTime;
            int endTime;
            double startAngle;
            double endAngle;

            for (int i = 0; i < list.size(); i++) {
                startTime = Integer.parseInt(list.get(i).getStart());
                endTime = Integer.parseInt(list.get(i).getEnd());
                if (startTime >= 720) {
                    startTime -= 720;
                }
                if (endTime >= 720) {
                    endTime -= 720;
                }
                if (startTime < 0 || startTime >= 720 || endTime < 0 || endTime >= 720) {
                    continue; // skip out-of-range data
                }
                startAngle = startTime / 2.0;
                endAngle = endTime / 2.0;
                // Measured in raw pixels, not dp, so the band width does not scale with screen
                // density.
                int innerRingWidth = 14;
                float outerX = circleRadius;
                float outerY = circleRadius;
                float startX1 = ImageUtils.getXPos(startAngle, circleRadius, outerX);
                float startY1 = ImageUtils.getYPos(startAngle, circleRadius, outerY);
                float endX1 = ImageUtils.getXPos(endAngle, circleRadius, outerX);
                float endY1 = ImageUtils.getYPos(endAngle, circleRadius, outerY);
                float startX2 = ImageUtils.getXPos(startAngle, circleRadius - innerRingWidth, outerX);
                float startY2 = ImageUtils.getYPos(startAngle, circleRadius - innerRingWidth, outerY);
                float endX2 = ImageUtils.getXPos(endAngle, circleRadius - innerRingWidth, outerX);
                float endY2 = ImageUtils.getYPos(endAngle, circleRadius - innerRingWidth, outerY);

                Canvas tmpCanvas = new Canvas(tmpbmp);
                Path path = new Path();
                path.moveTo(endX1, endY1);
                path.lineTo(circleRadius, circleRadius);
                path.lineTo(startX1, startY1);
                path.addArc(new RectF(0, 0, 2 * circleRadius, 2 * circleRadius), (float) (startAngle - 90), (endAngle - startAngle) > 0 ? (float) (endAngle - startAngle) : (float) (endAngle - startAngle) + 360);
                path.close();
                tmpCanvas.clipPath(path, Op.REPLACE);

                // inner sector, cut out so only the outer ring remains
                Path innerPath = new Path();
                innerPath.moveTo(endX2, endY2);
                innerPath.lineTo(circleRadius, circleRadius);
                innerPath.lineTo(startX2, startY2);
                // The inner arc rectangle runs from 14 to 2r - 14 on both axes: a circle around
                // the same center with radius r - 14.
                innerPath.addArc(new RectF(0 + innerRingWidth, 0 + innerRingWidth, 2 * (circleRadius - innerRingWidth) + innerRingWidth, innerRingWidth + (circleRadius - innerRingWidth) * 2), (float) (startAngle - 90), (endAngle - startAngle) > 0 ? (float) (endAngle - startAngle) : (float) (endAngle - startAngle) + 360);
                innerPath.close();
                // Subtracting the inner sector from the outer-sector clip leaves the ring segment.
                // The output canvas below uses the same two clip steps.
                tmpCanvas.clipPath(innerPath, Op.DIFFERENCE);

                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                mPaint.setColor(Color.GREEN);
                tmpCanvas.drawPath(path, paint);
                Rect rect = tmpCanvas.getClipBounds();

                canvas.clipPath(path, Op.REPLACE);
                canvas.clipPath(innerPath, Op.DIFFERENCE);
                canvas.drawBitmap(tmpbmp, rect, rect, mPaint);
            }
        }
        recycleBmp(tmpbmp);
        return mRefreshCalendarBitmap;
    }
    /**
     * The result has the size of the icon background. bgBmp only acts as a switch: when it is
     * non-null, mIconBackgroundBitmap is drawn, whatever bgBmp holds. Text is fitted by
     * drawSingleInfo to the background width minus 2 dp.
     */
    private Bitmap getIconBitmap(String text, int[] startXY, Paint p, Bitmap bgBmp) {
        Bitmap bmp = Bitmap.createBitmap(mIconBackgroundBitmap.getWidth(), mIconBackgroundBitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        if (bgBmp != null) {
            canvas.drawBitmap(mIconBackgroundBitmap, 0, 0, null);
        }
        drawSingleInfo(canvas, text, startXY[0], startXY[1], mIconBackgroundBitmap.getWidth() - dp2px(mContext, 2), Text_info_size, p);
        return bmp;
    }
    /**
     * Icon face: icon-font glyphs with no background, because the background argument is null.
     */
    private Bitmap getIconBmp(String text) {
        int[] startXY = new int[2];
        startXY[0] = dp2px(mContext, otherIconLeftMargin);
        startXY[1] = dp2px(mContext, otherIconTopMargin);
        return getIconBitmap(text, startXY, mIconPaint, null);
    }
    /**
     * Finds the complication for a slot through the provider key at position - 1. Returns null
     * when that slot has no data.
     */
    private PendingIntent getInfoAction(int position) {
        ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(position - 1));
        return complicationData == null ? null : complicationData.getTapAction();
    }
    /**
     * Info face: plain text over the icon background.
     */
    private Bitmap getInfoBmp(String text) {
        int[] startXY = {dp2px(mContext, otherIconLeftMargin), dp2px(mContext, otherIconTopMargin)};
        return getIconBitmap(text, startXY, mTextPaint, mIconBackgroundBitmap);
    }
    private ItemRectInfo getItemRect(int left, int top) {
        ItemRectInfo itemRect = new ItemRectInfo();
        itemRect.rect = new Rect(left, top, left + mIconBackgroundBitmap.getWidth(), top + mIconBackgroundBitmap.getHeight());
        return itemRect;
    }
    /**
     * Mini clock for the second time zone: the clock background, then small hour and minute hands
     * rotated for mTimeZoneStr around the bitmap center. The draw filter is set after the
     * background, so it affects only the hands.
     */
    private Bitmap getTimeZoneIconBitmap() {
        Bitmap bmp = Bitmap.createBitmap(mIconBackgroundBitmap.getWidth(), mIconBackgroundBitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(mIconClockBackgroundBitmap, 0, 0, null);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int centerX = mIconBackgroundBitmap.getWidth() / 2;
        int centerY = mIconBackgroundBitmap.getHeight() / 2;
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        return bmp;
    }
    private Bitmap getTimeZoneInfoBitmap(String text) {

        int[] startXY = new int[2];
        startXY[0] = dp2px(mContext, otherIconLeftMargin);
        startXY[1] = dp2px(mContext, otherIconTopMargin);
        mTextPaint.setTextSize(dp2px(mContext, Text_info_size));
        return getIconBitmap(text, startXY, mTextPaint, mIconBackgroundBitmap);
    }
    /**
     * Complication styling: one white 18-size sans-serif paint per slot, gathered into a single
     * inner list. The SRC_IN color filter paints anything drawn with it in that white while
     * keeping its alpha.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintArray = new ArrayList<>();
        ArrayList<Paint> paintArrayTemp = new ArrayList<>();
        // one text paint per complication slot
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint mPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 18, Color.parseColor("#ffffff"), Align.CENTER);
            mPaint.setColorFilter(new PorterDuffColorFilter(mPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paintArrayTemp.add(mPaint);
        }
        paintArray.add(paintArrayTemp);

        mNonAsusWidgetUIInfo.setPaintList(paintArray);
        mNonAsusWidgetUIInfo.setAlignment(ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 40));
    }
    /**
     * Positions outside 1 to 3 are ignored.
     */
    private void setOptBmp(int position, Bitmap icon, Bitmap info) {
        if (position == 1) {
            mLeftIconBitmap = icon;
            mLeftInfoBitmap = info;
        } else if (position == 2) {
            mRightIconBitmap = icon;
            mRightInfoBitmap = info;
        } else if (position == 3) {
            mBottomIconBitmap = icon;
            mBottomInfoBitmap = info;
        }
    }
    @Override
    public void drawAmPeekView(Canvas canvas, int startX, int startY, int height) {
        // The scaled face is rebuilt on every call. The date is drawn straight on the canvas with
        // its own scaling, and the face is drawn offset by height / 2 horizontally.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(startX, startY, height);
        drawPeekAmDate(canvas);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, height / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
        drawDate(canvas);
        drawAmbientViewNoBg(canvas);
    }
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;

        drawAmInfo(canvas, width, height);
        // The minute hand is drawn after the hour hand, so it lies on top.
        drawPointer(canvas, mAmbientHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmbientMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mDotsBitmap, 0, 0, null);
        drawDate(canvas);
        float centerX = width / 2f;
        float centerY = height / 2f;
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas, width, height);
        }
        drawCalendarInfo(canvas);

        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
    }

    @Override
    public void drawPeekView(Canvas canvas, int startX, int startY, int height) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(startX, startY, height);
        // The peek card's background uses the color of the top-left pixel of the interactive
        // background.
        canvas.drawColor(mInteractiveBackgroundBitmap.getPixel(0, 0));
        canvas.drawBitmap(mWatchFaceScaledBitmap, height / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        return (TimeUtils.getIsTick() && mInfoNum == 0) ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();
        int timeSize = dp2px(mContext, 34);
        list.add(createDateItemRectInfo(dp2px(mContext, date_margin_left) - timeSize / 2, dp2px(mContext, 90), timeSize, timeSize));

        if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {

            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {

            if (getIsSupportWear20Feature()) {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }
        return list;
    }

    @Override
    public void init(boolean ambientMode, String timeZone) {
        mIconBackgroundBitmap = readBitMap("asus_watchface_typec1_icon_bg");
        mIconClockBackgroundBitmap = readBitMap("asus_watchface_typec1_icon_clock_bg");

        mAmbientBackgroundBitmap = readBitMap("asus_watchface_typec1_am_bg");
        mAmbientHourPointerBitmap = readBitMap("asus_watchface_typec1_am_pointer_hour");
        mAmbientMinutePointerBitmap = readBitMap("asus_watchface_typec1_am_pointer_minute");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Text_icon_size, Color.WHITE, Align.CENTER);
        mTextPaint = newPaint(null, TEXT_INFO_ICON_SIZE, Color.WHITE, Align.CENTER);
        mDayPaint = newPaint(Typeface.SANS_SERIF, Text_date_size, Color.WHITE, Align.CENTER);
        mCamera1 = new Camera();

        mInteractiveBackgroundBitmap = readBitMap("asus_watchface_typec1_bg");
        mDotsBitmap = readBitMap("asus_watchface_typec1_dots");
        mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typec1_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typec1_pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typec1_pointer_second");

        mLittleHourPointerBitmap = readBitMap("asus_watchface_typec1_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watchface_typec1_pointer_little_minute");
        mCalendarBitmap = readBitMap("asus_watchface_typec1_calendar");
        mCalendarHighlightBitmap = readBitMap("asus_watchface_typec1_calendar_h");
        super.init(ambientMode, timeZone);

        mShowIconLeft = false;
        needChange = false;
        mShowAm = false;
        mShowIconMid = false;
        mShowIconRight = false;
        shouldChangeLeft = false;
        shouldChangeMid = false;
        shouldChangeRight = false;

        initComplication();
    }
    @Override
    public void onActiveTimeTick() {
    }
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.v(TAG, "onAmbientModeChanged inAmbientMode=" + inAmbientMode + " mLowBitAmbient=" + mLowBitAmbient);

        super.onAmbientModeChanged(inAmbientMode);
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mDayPaint.setAntiAlias(antiAlias);
        }

        if (mAmbient) {
            mShowIconLeft = false;
            mShowIconMid = false;
            mShowIconRight = false;
            needChange = false;
            mShowAm = false;
            shouldChangeLeft = false;
            shouldChangeMid = false;
            shouldChangeRight = false;

            ShouldShowAnimLeft = false;
            ShouldShowAnimMid = false;
            ShouldShowAnimRight = false;

            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_LEFT, mShowIconLeft ? 1500 : 3500);

            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_MID, mShowIconMid ? 2500 : 4500);

            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_RIGHT, mShowIconRight ? 3500 : 5500);
        }

        refreshBitmaps();
    }
    @Override
    public void onAmbientTimeTick() {
        mAmPmTimeZoneBmp = getTimeZoneInfoBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneIconBitmap(),
                    getTimeZoneInfoBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5)));
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneIconBitmap(),
                    getTimeZoneInfoBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5)));
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneIconBitmap(),
                    getTimeZoneInfoBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5)));
        }
    }
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_LEFT, mShowIconLeft ? 1500 : 3500);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_MID, mShowIconMid ? 2500 : 4500);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_RIGHT, mShowIconRight ? 3500 : 5500);

            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            long delay = 50;
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, delay);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);

            mShowIconLeft = false;
            mShowIconMid = false;
            mShowIconRight = false;
            needChange = false;
            mShowAm = false;
            shouldChangeLeft = false;
            shouldChangeMid = false;
            shouldChangeRight = false;

            ShouldShowAnimLeft = false;
            ShouldShowAnimMid = false;
            ShouldShowAnimRight = false;
        }
    }
    @Override
    public void refreshBitmaps() {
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
        //add refresh every minute
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") || mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

        // calendar refresh
        if (mIsSyncWithCalendar) {
            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
            mUpdateTimeHandler.sendEmptyMessage(REFRESH_CALENDAR);
        }
    }
    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {

    }

    @Override
    public void unInit() {
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mDotsBitmap);
        recycleBmp(mIconClockBackgroundBitmap);
        recycleBmp(mIconBackgroundBitmap);
        recycleBmp(mCalendarBitmap);
        recycleBmp(mCalendarHighlightBitmap);

        recycleBmp(mRefreshCalendarBitmap);
        recycleBmp(mRefreshCalendarHighlightBitmap);

        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);

        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mAmbientHourPointerBitmap);
        recycleBmp(mAmbientMinutePointerBitmap);

        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mAmPmTimeZoneBmp);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        if (null != mCamera1) {
            mCamera1 = null;
        }
        if (null != mIconPaint) {
            mIconPaint = null;
        }
        if (null != mTextPaint) {
            mTextPaint = null;
        }
        if (null != mDayPaint) {
            mDayPaint = null;
        }
    }
    /**
     * Runs on the looper the handler was bound to. Every message code returns true, unknown codes
     * included.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:

                    refreshBitmaps();
                    break;
                case MSG_UPDATE_INFO_LEFT:
                    // Only the left flip uses the current time. The middle and right flips start 1
                    // s and 2 s after it, so the three stay in sequence.
                    ShouldShowAnimLeft = true;
                    mAnimStartTimeLeft = System.currentTimeMillis();
                    break;
                case MSG_UPDATE_INFO_MID:
                    ShouldShowAnimMid = true;
                    mAnimStartTimeMid = mAnimStartTimeLeft + ANIM_ICON_DISPLAY_DURATION / 2;
                    break;
                case MSG_UPDATE_INFO_RIGHT:
                    ShouldShowAnimRight = true;
                    mAnimStartTimeRight = mAnimStartTimeLeft + ANIM_ICON_DISPLAY_DURATION;
                    break;
                // Rebuilds the event list, draws non-conflicting events as sectors and conflicting
                // events as highlight rings, and schedules the next refresh only for an offset
                // from 0 up to 12 hours minus 1 s (43,199,000 ms). Otherwise nothing is reposted
                // and nextTimeToRefreshCalendar is left unchanged.
                case REFRESH_CALENDAR:
                    if (mVisible && mIsSyncWithCalendar) {
                        if (cal_array != null) {
                            cal_array.clear();
                            cal_array = null;
                        }
                        cal_array = new ArrayList<>();

                        long delayOffset = CommonUtils.getCalendarInfoFromStringOld(cal_array, calendar);
                        // Copies of the art are passed because getCalendarInfo and
                        // getCalendarInfo_hl recycle their temporary bitmap. The loaded originals
                        // stay usable for later refreshes.
                        mRefreshCalendarBitmap = getCalendarInfo(CommonUtils.getDeConflictEventFromString(cal_array), mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        mRefreshCalendarHighlightBitmap = getCalendarInfo_hl(CommonUtils.getConflictEventFromString(cal_array), mCalendarHighlightBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        if (delayOffset >= 0 && delayOffset < 60 * 60 * 12 * 1000 - 1000) {
                            nextTimeToRefreshCalendar = System.currentTimeMillis() + delayOffset;
                            mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, delayOffset);
                        }
                    }
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    mAmPmTimeZoneBmp = getTimeZoneInfoBitmap(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneIconBitmap(),
                                getTimeZoneInfoBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5)));
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2, getTimeZoneIconBitmap(),
                                getTimeZoneInfoBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5)));
                    } else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3, getTimeZoneIconBitmap(),
                                getTimeZoneInfoBitmap(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 5)));
                    }
                    if (mVisible) {
                        // wait until the next full minute
                        long delayOffset = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS;
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayOffset);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}

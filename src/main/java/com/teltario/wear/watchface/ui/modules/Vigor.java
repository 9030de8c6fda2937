/*
 * Draws a digital watch face. Large hour and minute digits sit on the left, a strip with the
 * current second and the three seconds before it sits between them, and a date block with up to
 * three info slots sits on the right, all built from image resources looked up by name. init must
 * run before any drawing: it sizes the layout, builds the digit strips and paints, then calls the
 * base init and sets up complication styling. Each tick rebuilds the digit bitmaps through
 * initHMBitmap. During second 59 the tick handler's millisecond-based frame index crops a sliding
 * window between two digit images, so the changing digits roll. getItemsInfo and
 * addCalendarRelated rebuild tap regions from the same offsets the draw methods use.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.wearable.complications.ComplicationData;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Owns every bitmap it creates and hands them to recycleBmp in unInit; the hour and minute bitmaps
 * are replaced, not reused, on each tick.
 */
public class Vigor extends WatchFaceModuleBase {

    private static final String TAG = "Vigor";

    private static final int bmp_margin = 2;
    private static final int hor_margin = 10;
    private static final int ver_margin = 5;
    private static final int icon_size = 25;
    private static final int text_size = 15;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int CIRCLE_WIDTH = 46;
    private static final int TEXT_INFO_ICON_SIZE = 15;
    private static final int info3_top_margin = 10;
    private static final int info3_mid_margin = 32;
    private static final int info_mid_margin = 5;
    private static final int info2_top_margin = 42;
    private static final int info4_top_margin = 8;

    /**
     * Static, so it is shared by every instance; onActiveTimeTick sets it to 1000 ms, or 100 ms
     * during seconds 59 and 0, and getFreshTime reports it.
     */
    private static int INTERACTIVE_UPDATE_RATE_MS = 1000;

    /**
     * Pixel sizes filled by init(Context) from dp values; every bitmap built from them assumes
     * that method has already run.
     */
    private int SEC_WIDTH;
    private int SEC_HEIGHT;
    private int HM_WIDTH;
    private int HM_HEIGHT;
    private int HM_TOTAL_HEIGHT;
    private int SEC_TOTAL_WIDTH;
    private int SEC_SPACE_DRAW;
    private int SEC_NO_ANIM_WIDTH;

    // Paint & Bitmap
    private Paint mOptPaint;            // Icon
    private Paint mOptCountPaint;       // Icon Count
    private Bitmap mBackgroundBitmap;
    private Bitmap mHourLeftBitmap;
    private Bitmap mHourRightBitmap;
    private Bitmap mMinuteLeftBitmap;
    private Bitmap mMinuteRightBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mWeekBitmap;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    // ambient mode bitmap
    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mAmbientSecondBitmap;

    // active mode bitmap
    private Bitmap mActiveSecondBitmap;

    /**
     * Frame index for the rolling digit animation, set only during seconds 59 and 0 from the
     * millisecond clock divided by the 100 ms fast rate, and read only by the second-59 branches
     * of initHMBitmap.
     */
    private int cut_img_id = 0;
    private Paint mHourPaint;
    private Paint mMinutePaint;
    private Paint mSecondPaint;
    /**
     * Vertical strip of hour and minute digits, top to bottom 0, 9, 8, …, 1, 0, built by joinHMBmp
     * and cropped by getHMBmp(Bitmap, int, int).
     */
    private Bitmap mHMBitmap;
    /**
     * Horizontal strip of two-digit seconds 00–59 followed by 00–03, built by joinSecBmp.
     */
    private Bitmap mSecBitmap;

    /**
     * Multiplier on the gap between second pairs, used in every second-strip width formula.
     */
    private final int SEC_NUM_SPACE = 1;
    /**
     * Frames per second during rolling: 1000 ms / 10 gives the 100 ms refresh and ten crop
     * positions.
     */
    private final int FPS = 10;

    /**
     * Nothing is set up here; fields are filled by init(boolean, String).
     */
    public Vigor() {
    }

    /**
     * Uses the rounded-rect padding, the wider variant used for info slots.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String type) {
        return getInterActiveDetails(left, top, right, bottom, type, true);
    }

    /**
     * Builds a tap region typed by option name. Rounded regions grow 10dp left and right, move the
     * top 1dp down and grow 5dp at the bottom; others grow 2dp on every side. At density 1, (100,
     * 58, 140, 103) rounded becomes (90, 59, 150, 108).
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String type, boolean isRoundedRect) {
        ItemRectInfo mInfoRectInfo = new ItemRectInfo();
        if (isRoundedRect) {
            mInfoRectInfo.rect = new Rect((int)left - dp2px(mContext, 10), (int)top - dp2px(mContext, -1), (int)right + dp2px(mContext, 10), (int)bottom + dp2px(mContext, 5));
        } else {
            mInfoRectInfo.rect = new Rect((int)left - dp2px(mContext, 2), (int)top - dp2px(mContext, 2), (int)right + dp2px(mContext, 2), (int)bottom + dp2px(mContext, 2));
        }
        mInfoRectInfo.type = ItemRectInfo.option2ItemType(type);
        return mInfoRectInfo;
    }

    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent tapAction) {
        return getInterActiveDetails(left, top, right, bottom, tapAction, true);
    }

    /**
     * Same padding as the option-typed variant, but the region carries the complication's tap
     * action and an UNKNOWN type.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent tapAction, boolean isRoundedRect) {
        ItemRectInfo mInfoRectInfo = new ItemRectInfo();
        if (isRoundedRect) {
            mInfoRectInfo.rect = new Rect((int)left - dp2px(mContext, 10), (int)top - dp2px(mContext, -1), (int)right + dp2px(mContext, 10), (int)bottom + dp2px(mContext, 5));
        } else {
            mInfoRectInfo.rect = new Rect((int)left - dp2px(mContext, 2), (int)top - dp2px(mContext, 2), (int)right + dp2px(mContext, 2), (int)bottom + dp2px(mContext, 2));
        }
        mInfoRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        mInfoRectInfo.tapAction = tapAction;
        return mInfoRectInfo;
    }

    /**
     * id is the 1-based slot number, so slot 1 maps to provider key index 0; a slot without
     * complication data yields a null action.
     */
    private PendingIntent getInfoAction(int id) {
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(id - 1));
        return data == null ? null : data.getTapAction();
    }

    @Override
    public void init(boolean isAmbient, String watchfaceColorStyleStr){
        // Must come first, because joinHMBmp, joinSecBmp and the digit crops size their bitmaps
        // from the dimensions this computes.
        init(mContext);

        mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watchface_typed1_bg"));
        mHMBitmap = joinHMBmp();
        mSecBitmap = joinSecBmp();
        mAmbientBackgroundBitmap = readBitMap("asus_watchface_typed1_am_bg");
        mAmbientSecondBitmap = readBitMap("asus_watchface_typed1_am_second");

        // Read once so the hour/minute digits and the seconds strip are built for the same second.
        int second = TimeUtils.getCurrentSecond();

        // Needed before initActiveSecBmp, which draws with mSecondPaint.
        initPaint();
        initHMBitmap(second);
        initActiveSecBmp(second);
        super.init(isAmbient, watchfaceColorStyleStr);
        initComplication();
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Day digit images are chosen by the left and right day digits; the week image name uses
        // the lowercased weekday text.
        mLeftDateBitmap = getDateBitmap(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getDateBitmap(TimeUtils.getDay().getRight_date());
        mWeekBitmap = getWeekBitmap(TimeUtils.getWeek(mContext).toLowerCase());
    }

    /**
     * Nothing to do here; digit bitmaps are rebuilt on every tick instead.
     */
    @Override
    public void refreshBitmaps(){
    }

    @Override
    public void refreshColorAndBgRelatedBmp(){
        // Reloads the background only when the background URL differs from the previous one,
        // ignoring case.
        if(!mOldBgUrl.equalsIgnoreCase(mBkgUrl)){
            mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watchface_typed1_bg"));
        }
    }

    private void init(Context context) {
        // All sizes below are in pixels at the device density; at density 1 the gap is 13, a
        // second digit 6×14 and an hour/minute digit 40×90.
        int hm_gap = dp2px(context, 13); // gap between two second digit pairs
        int sec_num_width = dp2px(context, 6);
        int sec_num_height = dp2px(context, 14);
        SEC_WIDTH = sec_num_width; // second number width
        SEC_HEIGHT = sec_num_height; // second number height
        HM_WIDTH = dp2px(context, 40); // hour / minute number width
        HM_HEIGHT = dp2px(context, 90); // hour / minute number height
        // Eleven rows: digits 9 down to 0 plus an extra 0 on top, so a window sliding up from 9
        // reaches 0.
        HM_TOTAL_HEIGHT = HM_HEIGHT * (9 + 1 + 1); // rolling strip of eleven hour / minute numbers
        // Sixty-four pairs, each two digits plus 1px between them, with 63 gaps; at density 1 that
        // is 13×64 + 13×63 = 1651 px.
        SEC_TOTAL_WIDTH = (sec_num_width * 2 + 1) * (60 + 1 + 1 + 1 + 1) + hm_gap * SEC_NUM_SPACE * (60 + 1 + 1 + 1);
        // Horizontal step from one pair to the next: two digits, the 1px between them and one gap,
        // 26 px at density 1.
        SEC_SPACE_DRAW = sec_num_width * 2 + hm_gap * SEC_NUM_SPACE + 1;
        // Four pairs without the trailing gap, 4×26 − 13 = 91 px at density 1, the width of the
        // image getSecBmp builds.
        SEC_NO_ANIM_WIDTH = (3 + 1) * SEC_SPACE_DRAW - hm_gap * SEC_NUM_SPACE;
    }

    private Bitmap joinSecBmp() {
        // Uses ARGB_4444, like the other strips, so the long bitmap takes half the memory of
        // ARGB_8888.
        Bitmap secBitmap = Bitmap.createBitmap(SEC_TOTAL_WIDTH, SEC_HEIGHT, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(secBitmap);

        int secLeft;
        int secRight;

        //Draw nature second
        for (int i = 0; i < 60 + 1 + 1 + 1 + 1; i++) {
            // i % 60 wraps the last four pairs back to 00–03; tens digit at the pair's start,
            // units digit one digit width plus 1px to its right.
            secLeft = i % 60 / 10;
            secRight = i % 60 % 10;
            canvas.drawBitmap(getSecBitmap(secLeft), i * SEC_SPACE_DRAW, 0, null);
            canvas.drawBitmap(getSecBitmap(secRight), i * SEC_SPACE_DRAW + SEC_WIDTH + 1, 0, null);
        }
        return secBitmap;
    }

    /**
     * Loads the second-digit image whose resource name ends with the given digit.
     */
    private Bitmap getSecBitmap(int time_first_three) {
        return readBitMap("asus_watchface_typed1_second_nom" + time_first_three);
    }

    /**
     * Replaces the active seconds image on each call; the previous bitmap is not recycled here.
     */
    private void initActiveSecBmp(int second) {
        mActiveSecondBitmap = getSecBmp(second, mSecondPaint);
    }

    /**
     * Lays out the current second and the three before it, left to right, each pair faded more
     * than the last. For second 1 the pairs read 01, 00, 59, 58, because secondTrans wraps the
     * negative offsets.
     */
    private Bitmap getSecBmp(int second, Paint paint) {
        Bitmap currentBit0 = getSecBitmap(TimeUtils.getSecond(second).getLeftSecond());
        Bitmap currentBit1 = getSecBitmap(TimeUtils.getSecond(second).getRightSecond());
        Bitmap currentBit2 = getSecBitmap(TimeUtils.getSecond(secondTrans(second - 1)).getLeftSecond());
        Bitmap currentBit3 = getSecBitmap(TimeUtils.getSecond(secondTrans(second - 1)).getRightSecond());
        Bitmap currentBit4 = getSecBitmap(TimeUtils.getSecond(secondTrans(second - 2)).getLeftSecond());
        Bitmap currentBit5 = getSecBitmap(TimeUtils.getSecond(secondTrans(second - 2)).getRightSecond());
        Bitmap currentBit6 = getSecBitmap(TimeUtils.getSecond(secondTrans(second - 3)).getLeftSecond());
        Bitmap currentBit7 = getSecBitmap(TimeUtils.getSecond(secondTrans(second - 3)).getRightSecond());
        Bitmap secBitmap = Bitmap.createBitmap(SEC_NO_ANIM_WIDTH, SEC_HEIGHT, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(secBitmap);
        // The paint's alpha is changed between pairs, so the same paint gives each pair its own
        // opacity: 255, then 230, then 166 for the last two pairs.
        paint.setAlpha(255);
        canvas.drawBitmap(currentBit0, 0, 0, paint);
        canvas.drawBitmap(currentBit1, SEC_WIDTH + 1, 0, paint);
        paint.setAlpha(230);
        canvas.drawBitmap(currentBit2, SEC_SPACE_DRAW, 0, paint);
        canvas.drawBitmap(currentBit3, SEC_SPACE_DRAW + SEC_WIDTH + 1, 0, paint);
        paint.setAlpha(166);
        canvas.drawBitmap(currentBit4, 2 * SEC_SPACE_DRAW, 0, paint);
        canvas.drawBitmap(currentBit5, 2 * SEC_SPACE_DRAW + SEC_WIDTH + 1, 0, paint);
        canvas.drawBitmap(currentBit6, 3 * SEC_SPACE_DRAW, 0, paint);
        canvas.drawBitmap(currentBit7, 3 * SEC_SPACE_DRAW + SEC_WIDTH + 1, 0, paint);
        // Each digit image is loaded fresh per call, so all eight are handed to recycleBmp once
        // drawn into the combined bitmap.
        recycleBmp(currentBit0);
        recycleBmp(currentBit1);
        recycleBmp(currentBit2);
        recycleBmp(currentBit3);
        recycleBmp(currentBit4);
        recycleBmp(currentBit5);
        recycleBmp(currentBit6);
        recycleBmp(currentBit7);
        return secBitmap;
    }

    /**
     * Rebuilds the four hour and minute digit bitmaps for the current time. In ambient mode, and
     * on every second but 59 in active mode, each digit is a plain image. At second 59 a digit
     * that is about to change becomes a crop between its current image and the next one,
     * positioned by cut_img_id.
     */
    private void initHMBitmap(int second) {
        final String hourType = TimeUtils.getHourFormat(mContext);
        final int hour = TimeUtils.getCurrentHour();
        final int minute = TimeUtils.getCurrentMinute();
        // Ambient digits never roll; in 12-hour format hours 0 and 12 are both shown as 12.
        if (mAmbient) {
            if ("12".equalsIgnoreCase(hourType)) {
                if (hour == 12 || hour == 0) {
                    mHourLeftBitmap = getHMBitmap(1);
                    mHourRightBitmap = getHMBitmap(2);
                } else {
                    mHourLeftBitmap = getHMBitmap(TimeUtils.getHour(hour % 12 / 10).getRightHour());
                    mHourRightBitmap = getHMBitmap(TimeUtils.getHour(hour % 12 % 10).getRightHour());
                }
            } else {
                mHourLeftBitmap = getHMBitmap(TimeUtils.getHour(hour).getLeftHour());
                mHourRightBitmap = getHMBitmap(TimeUtils.getHour(hour).getRightHour());
            }
            mMinuteLeftBitmap = getHMBitmap(TimeUtils.getMinute().getLeftMinute());
            mMinuteRightBitmap = getHMBitmap(TimeUtils.getMinute().getRightMinute());
        } else {
            Bitmap bmp0, bmp1, bmp2, bmp3, bmp4, bmp5;
            if ("12".equalsIgnoreCase(hourType)) {
                // The last second of an hour, in 12-hour format: the hour digits that are about to
                // change roll.
                if (second == 59 && minute == 59) {
                    // Hours ending in 9 roll the left digit from 0 toward 1, as in 9 → 10.
                    if (hour % 10 == 9) {
                        bmp1 = getHMBitmap(1);
                        bmp0 = getHMBitmap(0);
                        mHourLeftBitmap = getHMBmp(bmp1, bmp0, cut_img_id);
                    } else if (hour % 10 == 2 && hour / 10 == 1) {
                        bmp0 = getHMBitmap(0);
                        bmp1 = getHMBitmap(1);
                        mHourLeftBitmap = getHMBmp(bmp0, bmp1, cut_img_id);
                    } else {
                        mHourLeftBitmap = getHMBitmap(TimeUtils.getHour(hour % 12 / 10).getRightHour());
                    }
                    // Hours 0 and 12 roll the right digit from 2 toward 1; other hours roll toward
                    // the next digit, with 10 wrapped to 0 by minuteNumberTransform.
                    if (hour == 12 || hour == 0) {
                        bmp1 = getHMBitmap(1);
                        bmp2 = getHMBitmap(2);
                        mHourRightBitmap = getHMBmp(bmp1, bmp2, cut_img_id);
                    } else {
                        bmp2 = getHMBitmap(minuteNumberTransform(TimeUtils.getHour(hour % 12 % 10).getRightHour() + 1));
                        bmp3 = getHMBitmap(TimeUtils.getHour(hour % 12 % 10).getRightHour());
                        mHourRightBitmap = getHMBmp(bmp2, bmp3, cut_img_id);
                    }
                } else {
                    if (hour == 12 || hour == 0) {
                        mHourLeftBitmap = getHMBitmap(1);
                        mHourRightBitmap = getHMBitmap(2);
                    } else {
                        mHourLeftBitmap = getHMBitmap(TimeUtils.getHour(hour % 12 / 10).getRightHour());
                        mHourRightBitmap = getHMBitmap(TimeUtils.getHour(hour % 12 % 10).getRightHour());
                    }
                }
            } else if ("24".equalsIgnoreCase(hourType)) {
                // 24-hour format at the last second of an hour: hours ending in 9 roll the left
                // digit up by one, and hour 23 rolls 2 → 0 and 3 → 0 so the display goes to 00.
                if (second == 59 && minute == 59) {
                    if (hour % 10 == 9) {
                        bmp0 = getHMBitmap(TimeUtils.getHour(hour).getLeftHour());
                        bmp1 = getHMBitmap(minuteNumberTransform(TimeUtils.getHour(hour).getLeftHour() + 1));
                        mHourLeftBitmap = getHMBmp(bmp1, bmp0, cut_img_id);
                    } else if (hour % 10 == 3 && hour / 10 == 2) {
                        bmp0 = getHMBitmap(2);
                        bmp1 = getHMBitmap(0);
                        mHourLeftBitmap = getHMBmp(bmp1, bmp0, cut_img_id);
                    } else {
                        mHourLeftBitmap = getHMBitmap(TimeUtils.getHour(hour).getLeftHour());
                    }
                    if (hour == 23) {
                        bmp2 = getHMBitmap(3);
                        bmp3 = getHMBitmap(0);
                        mHourRightBitmap = getHMBmp(bmp3, bmp2, cut_img_id);
                    } else {
                        bmp2 = getHMBitmap(minuteNumberTransform(TimeUtils.getHour(hour).getRightHour() + 1));
                        bmp3 = getHMBitmap(TimeUtils.getHour(hour).getRightHour());
                        mHourRightBitmap = getHMBmp(bmp2, bmp3, cut_img_id);
                    }
                } else {
                    mHourLeftBitmap = getHMBitmap(TimeUtils.getHour(hour).getLeftHour());
                    mHourRightBitmap = getHMBitmap(TimeUtils.getHour(hour).getRightHour());
                }
            }

            // The minute tens digit rolls only when the units digit is 9; minute 59 rolls tens 5 →
            // 0 through a two-image join, other cases crop the digit strip directly.
            if (second == 59 && minute % 10 == 9) {
                if (minute == 59) {
                    bmp4 = getHMBitmap(0);
                    bmp5 = getHMBitmap(5);
                    mMinuteLeftBitmap = getHMBmp(bmp4, bmp5, cut_img_id);
                } else {
                    mMinuteLeftBitmap = getHMBmp(mHMBitmap, minute / 10, cut_img_id);
                }
            } else {
                mMinuteLeftBitmap = getHMBitmap(TimeUtils.getMinute().getLeftMinute());
            }
            // At second 59 the units digit always rolls; crossing from 9 to 0 uses the extra 0 at
            // the top of the strip.
            if (second == 59) {
                mMinuteRightBitmap = getHMBmp(mHMBitmap, minute % 10, cut_img_id);
            } else {
                mMinuteRightBitmap = getHMBitmap(TimeUtils.getMinute().getRightMinute());
            }
        }
    }

    /**
     * Wraps one step past either end of 0–9: −1 becomes 9 and 10 becomes 0; other values pass
     * through unchanged.
     */
    private int minuteNumberTransform(int number) {
        if (number == -1) {
            number = 9;
        } else if (number == 10) {
            number = 0;
        }
        return number;
    }

    // Cuts one animation frame of the given number out of the rolling strip
    private Bitmap getHMBmp(Bitmap bmp, int number, int id_bit) {
        // Digit n occupies row 10 − n of the strip, and each frame moves the window up by a tenth
        // of a digit, toward the next digit above. With 90 px digits, n = 9 and frame 3, the top
        // is 90 − 27 = 63, showing the bottom 27 px of the top 0 over the upper 63 px of the 9.
        int offset = (HM_HEIGHT / 10) * id_bit;
        return Bitmap.createBitmap(bmp, 0, HM_HEIGHT * (10 - number) - offset, HM_WIDTH, HM_HEIGHT);
    }

    /**
     * bmp1 is the incoming digit and bmp2 the current one: frame 0 shows bmp2 alone, and later
     * frames slide bmp1 down into view. The joined temporary strip is passed to recycleBmp after
     * cropping, and a GC is requested.
     */
    private Bitmap getHMBmp(Bitmap bmp1, Bitmap bmp2, int id_bit) {
        Bitmap bmp = joinHMBitmap(bmp1, bmp2);
        Bitmap result = cutHMBitmap(bmp, id_bit);
        if (bmp != null && !bmp.isRecycled()) {
            recycleBmp(bmp);
            System.gc();
        }
        return result;
    }

    private Bitmap joinHMBitmap(Bitmap bmp1, Bitmap bmp2) {
        // Stacks bmp1 above bmp2, using bmp1's width for both.
        Bitmap bmp = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight() + bmp2.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, 0, bmp1.getHeight(), null);
        return bmp;
    }

    /**
     * Crops one digit-tall window from the two-image strip, moving up by a tenth of a digit per
     * frame. With 90 px digits and id 3 the offset is 9 × 7 = 63, the same frame getHMBmp(Bitmap,
     * int, int) gives for the strip.
     */
    private Bitmap cutHMBitmap(Bitmap bmp, int id) {
        Bitmap result;
        int offset;
        int width = bmp.getWidth();
        int height = bmp.getHeight() / 2;
        offset = (height / 10) * (10 - id);
        result = Bitmap.createBitmap(bmp, 0, offset, width, height);
        return result;
    }

    /**
     * Loads the hour/minute digit image whose resource name ends with the given digit.
     */
    private Bitmap getHMBitmap(int hm) {
        return readBitMap("asus_watchface_typed1_nom" + hm);
    }

    /**
     * The 0 drawn at the top is the row a rolling 9 moves toward; below it, 9 down to 0 fill rows
     * 1–10.
     */
    private Bitmap joinHMBmp() {
        Bitmap hmBitmap = Bitmap.createBitmap(HM_WIDTH, HM_TOTAL_HEIGHT, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(hmBitmap);
        canvas.drawBitmap(getHMBitmap(0), 0, 0, null);
        for (int i = 9; i >= 0; i--) {
            canvas.drawBitmap(getHMBitmap(i), 0, (10 - i) * HM_HEIGHT, null);
        }
        return hmBitmap;
    }

    /**
     * Maps −1 to −4 onto 59 to 56, so the previous seconds wrap across a minute boundary; other
     * values, including larger negatives, pass through.
     */
    private int secondTrans(int sec) {
        int second;
        switch (sec) {
            case -1:
                second = 59;
                break;
            case -2:
                second = 58;
                break;
            case -3:
                second = 57;
                break;
            case -4:
                second = 56;
                break;
            default:
                second = sec;
                break;
        }
        return second;
    }

    /**
     * Both option paints are white and centre-aligned: icon-font glyphs at 25dp and medium-weight
     * values at 15dp. The digit paints only carry the anti-alias flag that onAmbientModeChanged
     * toggles.
     */
    private void initPaint() {
        mOptPaint = new Paint();
        mOptPaint.setARGB(255, 255, 255, 255);
        mOptPaint.setTextSize(dp2px(mContext, icon_size));
        mOptPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mOptPaint.setTextAlign(Paint.Align.CENTER);
        mOptPaint.setAntiAlias(true);

        mOptCountPaint = new Paint();
        mOptCountPaint.setARGB(255, 255, 255, 255);
        mOptCountPaint.setTextSize(dp2px(mContext, text_size));
        mOptCountPaint.setTypeface(TypefaceUtils.getInstance(mContext).getMediumTypeface());
        mOptCountPaint.setTextAlign(Paint.Align.CENTER);
        mOptCountPaint.setAntiAlias(true);

        mHourPaint = new Paint();
        mHourPaint.setAntiAlias(true);

        mMinutePaint = new Paint();
        mMinutePaint.setAntiAlias(true);

        mSecondPaint = new Paint();
        mSecondPaint.setAntiAlias(true);
    }

    private void drawActiveBackGround(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
    }

    private void drawActiveSeconds(Canvas canvas) {
        // Drawn 20dp from the left and vertically centred on the 14dp digit height; on a 360 px
        // canvas at density 1 the top is (360 − 14) / 2 = 173.
        float sec_lift = (canvas.getHeight() - dp2px(mContext, 14)) / 2.0f;
        float sec_top = dp2px(mContext, 20);
        canvas.drawBitmap(mActiveSecondBitmap, sec_top, sec_lift, null);
    }

    private void drawAmbientBackGround(Canvas canvas) {
        canvas.drawBitmap(mAmbientBackgroundBitmap, 0, 0, null);
    }

    private void drawAmbientSeconds(Canvas canvas) {
        float sec_top = dp2px(mContext, 21);
        // Centred vertically by the ambient seconds image's own height, and placed 21dp from the
        // left.
        float sec_left = (canvas.getHeight() - mAmbientSecondBitmap.getHeight()) / 2.0f;
        canvas.drawBitmap(mAmbientSecondBitmap, sec_top, sec_left, null);
    }

    private void drawHour(Canvas canvas) {
        // For hour bitmap to draw
        final float hor_top = dp2px(mContext, 5);
        // Left digit at 20dp, right digit at 20 + 40 + 15 = 75dp: one 40dp digit width plus a 15dp
        // gap, the same columns drawMinute uses.
        final float leftOffset = dp2px(mContext, 20);
        final float offset = dp2px(mContext, 40);
        final float offset_margin = dp2px(mContext, 15);
        final float hor_left_left = leftOffset;
        final float hor_left_right = hor_left_left + offset + offset_margin;
        canvas.drawBitmap(mHourLeftBitmap, hor_left_left, hor_top, mHourPaint);
        canvas.drawBitmap(mHourRightBitmap, hor_left_right, hor_top, mHourPaint);
    }

    private void drawMinute(Canvas canvas, int canvasDefHeight) {
        final int hor_top = dp2px(mContext, 90);
        final int leftOffset = dp2px(mContext, 20);
        final int offset = dp2px(mContext, 40);
        final int offset_margin = dp2px(mContext, 15);
        // Bottom-anchored: the 90dp digits end 5dp above the canvas bottom, so on a 360 px canvas
        // at density 1 the top is 265.
        final float min_ver_top = canvasDefHeight - dp2px(mContext, 5) - hor_top;
        final float min_hor_left = leftOffset;
        final float min_hor_right = min_hor_left + offset + offset_margin;
        canvas.drawBitmap(mMinuteLeftBitmap, min_hor_left, min_ver_top, mMinutePaint);
        canvas.drawBitmap(mMinuteRightBitmap, min_hor_right, min_ver_top, mMinutePaint);
    }

    private void drawHourAndMinute(Canvas canvas) {
        final int canvasHeight = canvas.getHeight();
        drawHour(canvas);
        drawMinute(canvas, canvasHeight);
    }

    private void drawInformation(Canvas canvas, int i,  String showIconName, float infoCenterX, float infoIconCenterY, float infoNumCenterY){
        // Reset on every call, because the time-zone branch shrinks this paint to text size for
        // the AM/PM label.
        mOptPaint.setTextSize(dp2px(mContext, icon_size));
        String infoData = getIconFromOption(showIconName);
        String infoIcon = getValueFromOption(showIconName);

        // Time-zone slot: the glyph goes on the icon row, the time and a smaller AM/PM label on
        // the value row, placed as one centred group.
        if (showIconName.equals("Second time zone")) {
            canvas.drawText(infoData, infoCenterX, infoIconCenterY, mOptCountPaint);

            Rect rect_time_zone = new Rect();
            mOptCountPaint.getTextBounds(infoIcon, 0, infoIcon.length(), rect_time_zone);

            String amPmText = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            mOptPaint.setTextSize(dp2px(mContext, text_size));

            // The 15dp gap is halved with integer division, 7 px at density 1. With a 40 px time,
            // the group is 47 px wide, the time is centred at c − 3, and AM/PM at c + 23 − 3 = c +
            // 20.
            int margin = dp2px(mContext, info_mid_margin * 3) / 2;  //icon - margin - text
            int same_height = rect_time_zone.width() + margin;
            float first_x = infoCenterX - same_height / 2;
            float min_text_x = first_x + rect_time_zone.width() / 2;
            // 12:36
            canvas.drawText(infoIcon, min_text_x, infoNumCenterY, mOptCountPaint);
            float pm_x = infoCenterX + same_height / 2 - margin / 2;
            canvas.drawText(amPmText, pm_x, infoNumCenterY, mOptPaint);
        } else if (showIconName.equals("air_pollution")) {
            canvas.drawText(infoData, infoCenterX, infoIconCenterY, mOptPaint);

            //if is not available
            if (!infoIcon.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
                Rect rect_aqi_value = new Rect();
                mOptCountPaint.getTextBounds(infoIcon, 0, infoIcon.length(), rect_aqi_value);
                // With a 30 px value and a 20 px icon, the icon starts at c − 25 and the value is
                // centred at c + 10, so the text spans c − 5 to c + 25, right after the icon.
                int define_height = rect_aqi_value.width() + mPmIcon.getWidth();
                float now_aqi_x = infoCenterX - define_height / 2;
                // PM icon
                if (mAmbient) {
                    canvas.drawBitmap(mAmPmIcon, now_aqi_x, infoNumCenterY - dp2px(mContext, 12), null);
                } else {
                    canvas.drawBitmap(mPmIcon, now_aqi_x, infoNumCenterY - dp2px(mContext, 12), null);
                }
                float now_aqi_value_x = now_aqi_x + define_height / 2;
                now_aqi_value_x += +mPmIcon.getWidth() / 2;
                // aqi text
                canvas.drawText(infoIcon, now_aqi_value_x, infoNumCenterY, mOptCountPaint);
            } else {
                canvas.drawText(infoIcon, infoCenterX, infoNumCenterY, mOptCountPaint);
            }
        } else {
            // With complication support, slot i (1-based) reads the complication bound to entry i
            // − 1; an empty slot or one without data draws nothing. Recognised widgets draw text,
            // and other complications draw their prepared bitmap.
            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > i - 1) {
                    ComplicationData compData = getComplicationData().get(mDrawingInfoArrayList.get(i - 1).getComplicationId());
                    if (compData != null) {
                        if (getIsASUSWidget(i - 1)) {
                            // ASUS Widget
                            canvas.drawText(getAsusIconString(i - 1), infoCenterX, infoIconCenterY, mOptPaint);
                            canvas.drawText(getAsusInfoString(i - 1), infoCenterX, infoNumCenterY, mOptCountPaint);
                        } else {
                            // Shifts the bitmap's top-left corner 26dp left of and above the
                            // slot's centre point.
                            final float offset = dp2px(mContext, -26);
                            canvas.drawBitmap(getNonAsusBitmap(i - 1), infoCenterX + offset, infoIconCenterY + offset, null);
                        }
                    }
                }
            } else {
                canvas.drawText(infoData, infoCenterX, infoIconCenterY, mOptPaint);
                canvas.drawText(infoIcon, infoCenterX, infoNumCenterY, mOptCountPaint);
            }
        }
    }

    private void drawOption(Canvas canvas, String opt1, String opt2, String opt3){
        float view_width = canvas.getWidth();
        // Slots are centred 48dp in from the right edge; each value line is 20dp below its icon.
        final float info_left = view_width - dp2px(mContext, 48);

        // Rows are spaced 50dp apart for three slots, at 109 and 183dp for two, and at 151dp for
        // one; zero slots draw nothing.
        if (mInfoNum == 3) {
            float info_ver_top_icon = dp2px(mContext, 83);
            float info_ver_mid_icon = dp2px(mContext, 133);
            float info_ver_bot_icon = dp2px(mContext, 183);
            float info_top_num = info_ver_top_icon + dp2px(mContext, 20);
            float info_mid_num = info_ver_mid_icon + dp2px(mContext, 20);
            float info_bot_num = info_ver_bot_icon + dp2px(mContext, 20);
            drawInformation(canvas, 1, opt1, info_left, info_ver_top_icon, info_top_num);
            drawInformation(canvas, 2, opt2, info_left, info_ver_mid_icon, info_mid_num);
            drawInformation(canvas, 3, opt3, info_left, info_ver_bot_icon, info_bot_num);
        } else if (mInfoNum == 2) {
            float info_ver_top_icon = dp2px(mContext, 109);
            float info_ver_mid_icon = dp2px(mContext, 183);
            float info_top_num = info_ver_top_icon + dp2px(mContext, 20);
            float info_mid_num = info_ver_mid_icon + dp2px(mContext, 20);
            drawInformation(canvas, 1, opt1, info_left, info_ver_top_icon, info_top_num);
            drawInformation(canvas, 2, opt2, info_left, info_ver_mid_icon, info_mid_num);
        } else if (mInfoNum == 1){
            float info_ver_mid_icon = dp2px(mContext, 151);
            float info_mid_num = info_ver_mid_icon + dp2px(mContext, 20);
            drawInformation(canvas, 1, opt1, info_left, info_ver_mid_icon, info_mid_num);
        } else if (mInfoNum == 0) {
            // nothing to do
        }
    }

    /**
     * The left day digit ends 2dp before info_left and the right digit starts at it. The weekday
     * image, 5dp below, is centred 1dp left of info_left.
     */
    private void drawDate(Canvas canvas, float info_left, float icon_top) {
        canvas.drawBitmap(mLeftDateBitmap, info_left - dp2px(mContext, bmp_margin) - mLeftDateBitmap.getWidth(), icon_top, null);
        canvas.drawBitmap(mRightDateBitmap, info_left, icon_top, null);
        float week_top = icon_top + dp2px(mContext, ver_margin) + mLeftDateBitmap.getHeight();
        canvas.drawBitmap(mWeekBitmap, info_left - dp2px(mContext, 1) - mWeekBitmap.getWidth() / 2, week_top, null);
    }

    private void drawDate(Canvas canvas) {
        float view_width = canvas.getWidth();
        final float info_left = view_width - dp2px(mContext, 48);
        int icon_top;
        // In screenshot mode the date sits at the three-slot position even with fewer slots. With
        // no slots it is centred on a 42dp block: height / 2 − 21dp.
        if(mInfoNum == 3 || getIsScreenShotModeEnabled()){
            icon_top = dp2px(mContext, 8);
        } else if(mInfoNum == 2) {
            icon_top = dp2px(mContext, info3_top_margin);
        } else if(mInfoNum == 1) {
            icon_top = dp2px(mContext, info2_top_margin);
        } else {
            int height = canvas.getHeight();
            icon_top = height / 2 - dp2px(mContext, 42) / 2;
        }

        drawDate(canvas, info_left, icon_top);
    }

    @Override
    public void onAmbientTimeTick(){
        initHMBitmap(TimeUtils.getCurrentSecond());
    }

    @Override
    public void onActiveTimeTick(){
        int second = TimeUtils.getCurrentSecond();
        // Reset each second so the fast rate lasts only through seconds 59 and 0.
        INTERACTIVE_UPDATE_RATE_MS = 1000;
        initActiveSecBmp(second);
        if(second == 59 || second == 0){
            INTERACTIVE_UPDATE_RATE_MS = INTERACTIVE_UPDATE_RATE_MS / FPS;
            // Picks one of ten frames from the millisecond clock; at 437 ms this is 437 / 100 = 4.
            cut_img_id = TimeUtils.getCurrentMillSecond() / INTERACTIVE_UPDATE_RATE_MS;
        }
        // Runs after cut_img_id is updated, so the second-59 crops use this tick's frame.
        initHMBitmap(second);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas){
        // Ambient view without the seconds image: background, digits, date, then info slots.
        drawAmbientBackGround(canvas);
        drawHourAndMinute(canvas);
        drawDate(canvas);
        drawOption(canvas, mOpt1, mOpt2, mOpt3);
    }

    @Override
    public void drawAmbientView(Canvas canvas){
        drawAmbientViewNoBg(canvas);
        // Ambient seconds image is drawn last, over the rest.
        drawAmbientSeconds(canvas);
    }

    @Override
    public void drawInteractiveViewNoBkg(Canvas canvas){
        drawHourAndMinute(canvas);
        drawActiveSeconds(canvas);
        drawDate(canvas);
        // Info slots are left out in screenshot mode.
        if(!getIsScreenShotModeEnabled()){
            drawOption(canvas, mOpt1, mOpt2, mOpt3);
        }
    }

    @Override
    public void drawInteractiveView(Canvas canvas){
        // Base drawing first, then this face's background, then the content on top.
        super.drawInteractiveView(canvas);
        drawActiveBackGround(canvas);
        drawInteractiveViewNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int screenRound) {
        // The scaled face is offset right by half of screenRound, matching the width
        // getWatchFaceBmp trims from it.
        mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, screenRound);
        drawActiveBackGround(canvas);
        canvas.drawBitmap(mWatchFaceScaledBitmap, screenRound / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int screenRound){
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, screenRound);
        final int x = 0;
        final int y = screenRound / 2;
        // The ambient peek face is drawn over black, at screenRound / 2 from the left and at the
        // top edge.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, y, x, null);
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width, int height, int screenRound) {
        // Renders the active content without background into a full-size bitmap, then scales it.
        Bitmap mScaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mScaleBitmapCanvas = new Canvas(mScaleBitmap);
        Paint mClearPaint = new Paint();
        mClearPaint.setAlpha(0);
        mScaleBitmapCanvas.drawRect(0f, 0f, mScaleBitmap.getWidth(), mScaleBitmap.getHeight(), mClearPaint);
        drawInteractiveViewNoBkg(mScaleBitmapCanvas);

        // Both sides are derived from width, so the result is square: width 360 with screenRound
        // 40 gives 320×320; the full-size bitmap is then recycled.
        int mScaleBitmapResultWidth = width - screenRound;
        int mScaleBitmapResultHeight = width - screenRound;
        Bitmap mScaleBitmapResult = Bitmap.createScaledBitmap(mScaleBitmap, mScaleBitmapResultWidth, mScaleBitmapResultHeight, true);
        recycleBmp(mScaleBitmap);
        return mScaleBitmapResult;
    }

    /**
     * Slot width from getVerInfoWidth with the value paint and icon size, truncated to whole
     * pixels.
     */
    private int getInfoWidth(String option) {
        float infoTextWidth =  getVerInfoWidth(option, mOptCountPaint, icon_size);
        return (int)infoTextWidth;
    }

    @Override
    public int getFreshTime() {
        return INTERACTIVE_UPDATE_RATE_MS;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> interactionRect = new ArrayList<>();
        // Regions are centred on the same x as drawOption, 48dp in from the right, but measured
        // against the background bitmap's width rather than the canvas width.
        float leftOffset  = dp2px(mContext, 48);
        float rightOffset = (mBackgroundBitmap.getWidth() - leftOffset);
        if (mInfoNum == 3) {
            float pm10Width = getInfoWidth(mOpt1);
            // Each region top is 25dp above its slot's icon row in drawOption (83 → 58, 133 → 108,
            // 183 → 158), and every region is 45dp tall before padding.
            float pm10Height = dp2px(mContext, 58);
            float no2Width = getInfoWidth(mOpt2);
            float no2Height = dp2px(mContext, 108);
            float aqiWidth = getInfoWidth(mOpt3);
            float aqiHeight = dp2px(mContext, 158);
            // With complication support a region carries that slot's tap action; otherwise it is
            // typed by the slot's option name.
            if (getIsSupportWear20Feature()) {
                interactionRect.add(getInterActiveDetails(rightOffset - pm10Width / 2, pm10Height, rightOffset + pm10Width / 2, pm10Height + dp2px(mContext, 45), getInfoAction(1)));
                interactionRect.add(getInterActiveDetails(rightOffset - no2Width / 2, no2Height, rightOffset + no2Width / 2, no2Height + dp2px(mContext, 45), getInfoAction(2)));
                interactionRect.add(getInterActiveDetails(rightOffset - aqiWidth / 2, aqiHeight, rightOffset + aqiWidth / 2, aqiHeight + dp2px(mContext, 45), getInfoAction(3)));
            } else {
                interactionRect.add(getInterActiveDetails(rightOffset - pm10Width / 2, pm10Height, rightOffset + pm10Width / 2, pm10Height + dp2px(mContext, 45), mOpt1));
                interactionRect.add(getInterActiveDetails(rightOffset - no2Width / 2, no2Height, rightOffset + no2Width / 2, no2Height + dp2px(mContext, 45), mOpt2));
                interactionRect.add(getInterActiveDetails(rightOffset - aqiWidth / 2, aqiHeight, rightOffset + aqiWidth / 2, aqiHeight + dp2px(mContext, 45), mOpt3));
            }
        } else if (mInfoNum == 2) {
            float pm10Width = getInfoWidth(mOpt1);
            float pm10Height = dp2px(mContext, 84);
            float no2Width = getInfoWidth(mOpt2);
            float no2Height = dp2px(mContext, 158);
            if (getIsSupportWear20Feature()) {
                interactionRect.add(getInterActiveDetails(rightOffset - pm10Width / 2, pm10Height, rightOffset + pm10Width / 2, pm10Height + dp2px(mContext, 45), getInfoAction(1)));
                interactionRect.add(getInterActiveDetails(rightOffset - no2Width / 2, no2Height, rightOffset + no2Width / 2, no2Height + dp2px(mContext, 45), getInfoAction(2)));
            } else {
                interactionRect.add(getInterActiveDetails(rightOffset - pm10Width / 2, pm10Height, rightOffset + pm10Width / 2, pm10Height + dp2px(mContext, 45), mOpt1));
                interactionRect.add(getInterActiveDetails(rightOffset - no2Width / 2, no2Height, rightOffset + no2Width / 2, no2Height + dp2px(mContext, 45), mOpt2));
            }
        } else if(mInfoNum == 1) {
            float pm10Width = getInfoWidth(mOpt1);
            float pm10Height = dp2px(mContext, 126);
            if (getIsSupportWear20Feature()) {
                interactionRect.add(getInterActiveDetails(rightOffset - pm10Width / 2, pm10Height, rightOffset + pm10Width / 2, pm10Height + dp2px(mContext, 45), getInfoAction(1)));
            } else {
                interactionRect.add(getInterActiveDetails(rightOffset - pm10Width / 2, pm10Height, rightOffset + pm10Width / 2, pm10Height + dp2px(mContext, 45), mOpt1));
            }
        }

        // The date region is always appended last, after the slot regions.
        addCalendarRelated(interactionRect);
        return interactionRect;
    }
    private void addCalendarRelated(ArrayList<ItemRectInfo> rectInfoList) {
        // Date
        float view_width = mBackgroundBitmap.getWidth();
        float leftOffset  = dp2px(mContext, 48);

        // Mirrors drawDate's layout: left day digit 2dp before the anchor, right digit after it,
        // weekday 5dp below.
        final float dateRightOffset = (view_width - leftOffset);
        final float dateLeft = (dateRightOffset - dp2px(mContext, bmp_margin) - mLeftDateBitmap.getWidth());
        float dateTop = 0f;
        // Top follows the slot count as in drawDate (8, 10 or 42dp, or centred on a 42dp block);
        // any other count leaves it at 0.
        if(mInfoNum == 3) {
            dateTop = dp2px(mContext, info4_top_margin);
        } else if(mInfoNum == 2) {
            dateTop = dp2px(mContext, info3_top_margin);
        } else if(mInfoNum == 1){
            dateTop = dp2px(mContext, info2_top_margin);
        } else if (mInfoNum == 0) {
            dateTop = mBackgroundBitmap.getHeight() / 2 - dp2px(mContext, 42) / 2;
        }
        float dateRight = dateRightOffset + mRightDateBitmap.getWidth();
        float dateBottom = dateTop + dp2px(mContext, ver_margin) + mLeftDateBitmap.getHeight()+mWeekBitmap.getHeight();
        // Uses the 2dp padding rather than the rounded padding, typed as the calendar item.
        rectInfoList.add(getInterActiveDetails(dateLeft, dateTop, dateRight, dateBottom, "calendar_event_num", false));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Runs a tick at once so the seconds, digits and refresh rate are current when the face
        // reappears.
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient){
        super.onAmbientModeChanged(ambient);
        // On low-bit ambient screens, anti-aliasing is turned off while in ambient and turned back
        // on when leaving it.
        if(mLowBitAmbient){
            boolean antiAlias = !ambient;
            mOptPaint.setAntiAlias(antiAlias);
            mOptCountPaint.setAntiAlias(antiAlias);
            mHourPaint.setAntiAlias(antiAlias);
            mMinutePaint.setAntiAlias(antiAlias);
            mSecondPaint.setAntiAlias(antiAlias);
        }
        // Second 0 skips every rolling branch, so the digits are rebuilt as plain images for the
        // new mode.
        initHMBitmap(0);
    }

    @Override
    public void unInit() {
        // Also recycles the PM icons held in the base class.
        recycleBmp(mAmbientBackgroundBitmap);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mHourLeftBitmap);
        recycleBmp(mHourRightBitmap);
        recycleBmp(mMinuteLeftBitmap);
        recycleBmp(mMinuteRightBitmap);
        recycleBmp(mAmbientSecondBitmap);
        recycleBmp(mActiveSecondBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mWeekBitmap);
        recycleBmp(mHMBitmap);
        recycleBmp(mSecBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // Paints are dropped, so init must run again before any draw call, since the draw paths
        // dereference them.
        mOptPaint = null;
        mOptCountPaint = null;
        mHourPaint = null;
        mMinutePaint = null;
        mSecondPaint = null;
    }

    /**
     * Loads the date-digit image whose resource name ends with n.
     */
    private Bitmap getDateBitmap(int n) {
        return readBitMap("asus_watchface_typed1_date_nom" + n);
    }

    /**
     * Loads the weekday image whose resource name ends with the given name, which
     * refreshDateRelatedBitmaps lowercases.
     */
    private Bitmap getWeekBitmap(String weekName) {
        return readBitMap("asus_watchface_typed1_week_" + weekName);
    }

    private void initComplication(){
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> tmpPaintList = new ArrayList<>();
        // One inner list holding a white, centred sans-serif paint for each slot this face
        // reports.
        for(int i = 0;i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint temp = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            // SRC_IN with the paint's own colour tints anything drawn with it white while keeping
            // the source alpha.
            temp.setColorFilter(new PorterDuffColorFilter(temp.getColor(), PorterDuff.Mode.SRC_IN));
            tmpPaintList.add(temp);
        }
        paintList.add(tmpPaintList);

        mNonAsusWidgetUIInfo.setPaintList(paintList);
        // Complications are laid out vertically in 46dp square bitmaps, with 4dp between icon and
        // text and icons scaled to 25dp.
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, icon_size));
    }
}

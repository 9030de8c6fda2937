/*
 * Draws an analog watch face module with up to three square info slots, a day-of-month number, a
 * weekday and month label, and shadowed hands, in an interactive and an ambient variant. init
 * loads the ambient art, sizes, paints and complication paints. refreshColorAndBgRelatedBmp loads
 * the background, hands and slot backgrounds picked by mColor, and it must have run before drawing
 * or getItemsInfo read mBackgroundBitmap. refreshBitmaps renders each active slot option into a
 * cached normal/ambient bitmap pair through RefreshBitmapDetail and setOptBmp, and drawInfo later
 * blits the pair that matches mAmbient at fixed positions. A Handler re-renders a second-time-zone
 * slot at every minute boundary while visible, onAmbientTimeTick does the same in ambient, and
 * getItemsInfo reports tap rectangles laid out the same way as drawInfo.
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

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class Supreme_c extends WatchFaceModuleBase {
    private static final String TAG = "SUPREME";

    /**
     * Baseline, in dp from the top of a slot bitmap, of the icon glyph; the value text is drawn 25
     * dp below it.
     */
    private static final int INFO_TOP_MARGIN = 43;
    private static final int TEXT_INFO_ICON_SIZE = 20;
    private static final int WIDGET_ICON_SIZE = 40;
    private static final int WIDGET_INFO_SIZE = 22;
    /**
     * Side length in dp of each square slot bitmap and of its tap rectangle; init converts it into
     * both mInfoLength and mInfoWidth.
     */
    private static final int INFO_RADIUS = 80;
    private static final int INFO_DATA_MARGIN_TOP = 3;
    /**
     * Gap in dp between slot 2 and the top edge, and between slot 1 and the bottom edge.
     */
    private static final int CIRCLE_TOP_MARGIN = 34;
    /**
     * Left edge in dp of slot 3, which is centred vertically.
     */
    private static final int CIRCLE_LEFT_MARGIN = 151;
    private static final int MONTH_SIZE = 14;
    /**
     * Half height and half width in dp of the weekday/month tap rectangle around its centre.
     */
    private static final int WEEK_AND_MONTH_HEIGHT_HALF = 20;
    private static final int WEEK_AND_MONTH_WIDTH_HALF = 35;
    private static final int WEEK_SIZE = 26;
    /**
     * Side in dp of the empty bitmap a slot gets when no complication data backs it, which is
     * larger than the 80 dp text bitmaps.
     */
    private static final int CIRCLE_WIDTH = 97;
    private static final int DATE_SIZE = 26;
    /**
     * Half size of the date tap square; twice it plus 4, that is 60 dp, is also the x of the date
     * centre.
     */
    private static final int DATE_WIDTH_HALF = 28;

    /**
     * One minute; the handler uses it to land each second-time-zone redraw on a minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    private static final int DELAY_INIT_RES_MSG = 2;

    /**
     * Each text element has a pair of paints: the main paint gets a fresh gradient shader before
     * each interactive draw, and the paint ending in ShaderPaint (alpha 125) draws a copy 1 dp
     * lower as a drop shadow.
     */
    private Paint mIconPaint;
    private Paint mIconShaderPaint;

    private Paint mInfoPaint;
    private Paint mInfoShaderPaint;

    private Paint mMonthTextPaint;
    private Paint mMonthTextShaderPaint;

    private Paint mWeekTextPaint;
    private Paint mWeekTextShaderPaint;

    private Paint mDateTextPaint;
    private Paint mDateTextShaderPaint;

    /**
     * Loaded only in refreshColorAndBgRelatedBmp; getItemsInfo and addDateRelated read its size,
     * so that method must run before them.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveCenterPointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    /**
     * Background currently drawn under the slots. drawInfo points it, and its ambient twin, at the
     * 1, 2 or 3 slot variant that matches mInfoNum.
     */
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mInfoBackgroundBitmap1;
    private Bitmap mInfoBackgroundBitmap2;
    private Bitmap mInfoBackgroundBitmap3;
    private Bitmap mAmInfoBackgroundBitmap;
    private Bitmap mAmInfoBackgroundBitmap1;
    private Bitmap mAmInfoBackgroundBitmap2;
    private Bitmap mAmInfoBackgroundBitmap3;

    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmCenterPointerBitmap;
    private Bitmap mAmBackgroundBitmap;

    /**
     * Hand shadows, drawn only in interactive mode, 3 dp offset and beneath every hand.
     */
    private Bitmap mHourPointerShadowBitmap;
    private Bitmap mMinutePointerShadowBitmap;
    private Bitmap mSecondPointerShadowBmp;

    /**
     * Rendered slot bitmaps filled by setOptBmp. Left holds slot 1, drawn at bottom centre. Right
     * holds slot 2, drawn at top centre. Bottom holds slot 3, drawn at CIRCLE_LEFT_MARGIN and
     * centred vertically.
     */
    private Bitmap mRightBitmap;
    private Bitmap mLeftBitmap;
    private Bitmap mBottomBitmap;

    private Bitmap mRightAmBitmap;
    private Bitmap mLeftAmBitmap;
    private Bitmap mBottomAmBitmap;
    /**
     * INFO_RADIUS converted with dp2px, in pixels; the side of every text slot bitmap and slot
     * rectangle.
     */
    private int mInfoLength;
    /**
     * Same pixel value as mInfoLength, handed to the complication UI info as bitmap width and
     * height.
     */
    private int mInfoWidth;
    /**
     * Slot position 1 to 3 that shows the second time zone, or -1 while no slot shows it. Only
     * RefreshBitmapDetail sets it.
     */
    private int timezoneTag = -1;

    /**
     * Handles two messages on the Handler's thread: the minute loop for the second-time-zone slot,
     * and the delayed slot rebuild posted when the face becomes visible.
     */
    private final class MyHandlerCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME: {
                    // Rebuilds both bitmaps of the slot that shows the second time zone so its
                    // clock text matches the new minute.
                    if (timezoneTag != -1) {
                        setOptBmp(timezoneTag, getTimeZoneBitmap(false), getTimeZoneBitmap(true));
                    }
                    // Reschedules only while visible; once hidden the chain ends, and
                    // RefreshBitmapDetail restarts it later.
                    if (mVisible) {
                        // reschedule at the start of the next minute
                        final long timeMs = System.currentTimeMillis();
                        // Time left to the next whole minute. For example, at 42.5 s past the
                        // minute timeMs % 60000 is 42500, so delayMs is 17500.
                        final long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing first keeps at most one minute message queued, so two chains
                        // never run side by side.
                        mHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                }
                case DELAY_INIT_RES_MSG: {
                    // Rebuilds every active slot 50 ms after onVisibilityChanged reported the face
                    // visible.
                    refreshBitmaps();
                    break;
                }
            }
            // Returning true marks every message as handled, including unknown codes, which are
            // ignored.
            return true;
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that creates this module, so all
     * callbacks run on that thread.
     */
    private final Handler mHandler = new Handler(new MyHandlerCallback());

    /**
     * Builds the normal and ambient bitmaps for slot pos (1 to 3) from option text opt3 and stores
     * them through setOptBmp. It also keeps timezoneTag and the minute loop in step with whether
     * this slot shows the second time zone.
     */
    private void RefreshBitmapDetail(String opt3, int pos) {
        String icon = getIconFromOption(opt3);
        String value = getValueFromOption(opt3);
        // Exact, case-sensitive match on the option text. If several slots pick it, refreshBitmaps
        // walks them 1 to 3, so the tag ends on the last one.
        if ("Second time zone".equals(opt3)) {
            timezoneTag = pos;
            setOptBmp(pos, getTimeZoneBitmap(false), getTimeZoneBitmap(true));
            // Drops any queued minute message and fires one now, which redraws and then schedules
            // the next minute boundary while visible.
            mHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        } else {
            // The slot no longer shows the time zone, so the tag is cleared and the handler stops
            // overwriting this slot.
            if (timezoneTag == pos) {
                timezoneTag = -1;
            }
            // Air pollution always goes through the text renderer with the air flag set, skipping
            // complication data, so the air icon can sit beside the value.
            if ("air_pollution"
                    .equals(opt3)) {
                setOptBmp(pos, getIconInfoBmp(icon, value, false, true),
                        getIconInfoBmp(icon, value, true, true));
            } else {
                // Every other option goes through the pos-aware overload, which may use
                // complication data when the newer wear feature is on.
                setOptBmp(pos,
                        getIconInfoBmp(pos, icon, value, false, false),
                        getIconInfoBmp(pos, icon, value, true, false));
            }
        }
    }

    /**
     * Adds the date tap square, 56 dp wide, centred 60 dp from the left and at half the background
     * height. At density 1 with a 320 px high background it is (32, 132, 88, 188).
     */
    private void addDateRelated(ArrayList<ItemRectInfo> arr) {
        int circleLeft = dp2px(mContext, DATE_WIDTH_HALF * 2 + 4);
        int circleTop = mBackgroundBitmap.getHeight() / 2;
        arr.add(getInterActiveDetails(
                circleLeft - dp2px(mContext, DATE_WIDTH_HALF),
                circleTop - dp2px(mContext, DATE_WIDTH_HALF),
                circleLeft + dp2px(mContext, DATE_WIDTH_HALF),
                circleTop + dp2px(mContext, DATE_WIDTH_HALF),
                "calendar_event_num"));
    }

    /**
     * Adds the weekday/month tap rectangle, 70 by 40 dp, centred 50 dp left of the right edge and
     * 3 dp below the vertical centre.
     */
    private void addWeekAndMonthRelated(ArrayList<ItemRectInfo> arr) {
        int circleLeft = mBackgroundBitmap.getWidth() - dp2px(mContext, 50);
        int circleTop = mBackgroundBitmap.getHeight() / 2 + dp2px(mContext, INFO_DATA_MARGIN_TOP);
        arr.add(getInterActiveDetails(
                circleLeft - dp2px(mContext, WEEK_AND_MONTH_WIDTH_HALF),
                circleTop - dp2px(mContext, WEEK_AND_MONTH_HEIGHT_HALF),
                circleLeft + dp2px(mContext, WEEK_AND_MONTH_WIDTH_HALF),
                circleTop + dp2px(mContext, WEEK_AND_MONTH_HEIGHT_HALF),
                "calendar_event_num"));
    }

    /**
     * Draws the day of the month centred 60 dp from the left, with its baseline 10 dp below the
     * canvas centre.
     */
    private void drawDate(Canvas canvas, boolean amb) {
        int centerX = dp2px(mContext, DATE_WIDTH_HALF * 2 + 4);
        int centerY = canvas.getHeight() / 2 + dp2px(mContext, 10);
        String date = TimeUtils.getCurrentDay() + "";
        // The paint is shared and keeps the last gradient, so ambient must clear it to draw plain
        // white and must skip the shadow.
        if (amb) {
            mDateTextPaint.setShader(null);
        } else {
            // Shadow first, 1 dp lower, so the gradient text covers all but its lower edge.
            canvas.drawText(date, centerX, centerY + dp2px(mContext, 1), mDateTextShaderPaint);
            mDateTextPaint.setShader(getDateShader(date, centerX, centerY, mDateTextPaint));
        }
        canvas.drawText(date, centerX, centerY, mDateTextPaint);
    }

    /**
     * Draws the slot background and slot bitmaps for mInfoNum, plus the weekday and month for
     * counts 0, 1 and 2. For count 3 the third slot takes their place. It reads mAmbient itself
     * rather than a parameter.
     */
    private void drawInfo(Canvas beforeMap, int drawX) {
        int allHeight = beforeMap.getHeight();
        // Picks the preloaded background for the slot count; these assignments also decide what
        // ambient will draw.
        if (mInfoNum == 1) {
            mInfoBackgroundBitmap = mInfoBackgroundBitmap1;
            mAmInfoBackgroundBitmap = mAmInfoBackgroundBitmap1;
        } else if (mInfoNum == 2) {
            mInfoBackgroundBitmap = mInfoBackgroundBitmap2;
            mAmInfoBackgroundBitmap = mAmInfoBackgroundBitmap2;
        } else if (mInfoNum == 3) {
            mInfoBackgroundBitmap = mInfoBackgroundBitmap3;
            mAmInfoBackgroundBitmap = mAmInfoBackgroundBitmap3;
        }
        // With no slots only the weekday and month appear, and no slot background is drawn.
        if (mInfoNum == 0) {
            drawWeekAndMonth(beforeMap, drawX, allHeight, mAmbient);
        } else {
            beforeMap.drawBitmap(mAmbient ? mAmInfoBackgroundBitmap : mInfoBackgroundBitmap, 0, 0, null);
            // Slot 1 is centred horizontally and sits CIRCLE_TOP_MARGIN above the bottom, using
            // width for the vertical position. At 320 px and density 1 it is at (120, 206).
            float zleft = beforeMap.getWidth() / 2 - mInfoLength / 2;
            float topData = beforeMap.getWidth() - mInfoLength - dp2px(mContext, CIRCLE_TOP_MARGIN);
            beforeMap.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, zleft, topData, null);
            if (mInfoNum == 1) {
                drawWeekAndMonth(beforeMap, drawX, allHeight, mAmbient);
            } else if (mInfoNum == 2) {
                // Slot 2 shares slot 1's x but sits CIRCLE_TOP_MARGIN from the top.
                topData = dp2px(mContext, CIRCLE_TOP_MARGIN);
                beforeMap.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, zleft, topData, null);
                drawWeekAndMonth(beforeMap, drawX, allHeight, mAmbient);
            } else if (mInfoNum == 3) {
                topData = dp2px(mContext, CIRCLE_TOP_MARGIN);
                beforeMap.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, zleft, topData, null);

                // Slot 3 is at x = 151 dp and centred vertically, for example y = 120 on a 320 px
                // canvas.
                zleft = dp2px(mContext, CIRCLE_LEFT_MARGIN);
                topData = beforeMap.getHeight() / 2 - mInfoLength / 2;
                beforeMap.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, zleft, topData, null);
            }
        }
    }

    /**
     * Draws everything except the background in interactive mode: slots, date, shadows and hands.
     */
    private void drawInterNoBkg(Canvas beforeMap) {
        int drawX = beforeMap.getWidth();
        float hourPointerOffsetY = (float) beforeMap.getWidth() / 2;
        float centerX = beforeMap.getHeight() / 2;
        // Screenshot mode leaves out the slots and the weekday/month label, while date and hands
        // stay.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(beforeMap, drawX);
        }
        drawDate(beforeMap, mAmbient);
        // All three shadows come before any hand, so every hand lies over every shadow; each is
        // shifted by 3 dp.
        drawPointerShadow(beforeMap, mSecondPointerShadowBmp, TimeUtils.getSecRot(), hourPointerOffsetY, centerX, dp2px(mContext, 3), null);
        drawPointerShadow(beforeMap, mHourPointerShadowBitmap, TimeUtils.getHrRot(), hourPointerOffsetY, centerX, dp2px(mContext, 3), null);
        drawPointerShadow(beforeMap, mMinutePointerShadowBitmap, TimeUtils.getMinRot(), hourPointerOffsetY, centerX, dp2px(mContext, 3), null);
        // Hands are drawn hour, minute, second, so the second hand lands on top.
        drawPointer(beforeMap, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), hourPointerOffsetY, centerX);
        drawPointer(beforeMap, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), hourPointerOffsetY, centerX);
        drawPointer(beforeMap, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), hourPointerOffsetY, centerX);
        // The centre cap is drawn last, with the second-hand rotation, so it covers the hand
        // roots.
        drawPointer(beforeMap, mInteractiveCenterPointerBitmap, TimeUtils.getSecRot(), hourPointerOffsetY, centerX);
    }

    /**
     * Draws the weekday and the full month name left-aligned at 100 dp left of drawX (the canvas
     * width), weekday baseline 4 dp and month baseline 19 dp below the vertical centre.
     */
    private void drawWeekAndMonth(Canvas beforeMap, int drawX, int drawHeight, boolean amb) {
        String weekDay = TimeUtils.getWeek(mContext);
        int centerX = drawX - dp2px(mContext, 100);
        int centerY = drawHeight / 2 + dp2px(mContext, 4);
        if (amb) {
            mWeekTextPaint.setShader(null);
        } else {
            // Weekday shadow at 5 dp below centre, 1 dp under the text baseline.
            beforeMap.drawText(weekDay, centerX, drawHeight / 2 + dp2px(mContext, 5), mWeekTextShaderPaint);
            mWeekTextPaint.setShader(getWeekAndMonthShader(weekDay, centerX, centerY, mWeekTextPaint));
        }
        beforeMap.drawText(weekDay, centerX, centerY, mWeekTextPaint); // weekDay larger
        String month = TimeUtils.getMonthFull();
        centerY = drawHeight / 2 + dp2px(mContext, 19);
        if (amb) {
            mMonthTextPaint.setShader(null);
        } else {
            beforeMap.drawText(month, centerX, centerY + dp2px(mContext, 1), mMonthTextShaderPaint);
            mMonthTextPaint.setShader(getWeekAndMonthShader(month, centerX, centerY, mMonthTextPaint));
        }
        beforeMap.drawText(month, centerX, centerY, mMonthTextPaint);
    }

    /**
     * Builds the day-number gradient. Start and end share one x, so colour changes only along y,
     * from the baseline down by the text bounds height.
     */
    private Shader getDateShader(String text, int x, int y, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int gradientX = x + bounds.width() / 2;
        float gradientBottom = (float) (y + bounds.height());
        int[] colors;
        // mColor 1 and 2 have their own palettes; any other value uses the third one, as the Pink/
        // assets in init do.
        if (mColor == 1) {
            colors = new int[]{Color.parseColor("#f6edc4"), Color.parseColor("#eed98c"), Color.parseColor("#f8ecc3")};
        } else {
            if (mColor == 2) {
                colors = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#e7eded"), Color.parseColor("#ffffff")};
            } else {
                colors = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#f4e5db"), Color.parseColor("#ffffff")};
            }
        }

        // Stops at 0, 0.5 and 1; MIRROR reflects the gradient beyond its span, so text above the
        // baseline still gets a shade.
        return new LinearGradient(gradientX, y, gradientX, gradientBottom, colors, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
    }

    /**
     * Chooses how a slot is rendered. Without the newer wear feature it draws the text option.
     * With it, index pos - 1 (slot 2 reads entry 1) must exist in mDrawingInfoArrayList and have
     * complication data, and its provider type then picks a ready bitmap or the text renderer fed
     * from complication strings.
     */
    private Bitmap getIconInfoBmp(int pos, String opt3, String optValue, boolean amb, boolean air) {
        Bitmap cache = null;
        if (!getIsSupportWear20Feature()) {
            cache = getIconInfoBmp(opt3, optValue, amb, air);
            return cache;
        } else {
            // Guards the index: slot 3 needs at least three entries.
            if (mDrawingInfoArrayList.size() > pos - 1) {
                ComplicationDrawingInfo drawingData = mDrawingInfoArrayList.get(pos - 1);
                if (getComplicationData().get(mDrawingInfoArrayList.get(pos - 1).getComplicationId()) != null) {
                    if (drawingData.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                        return getNonAsusBitmap(pos - 1);
                    } else if (drawingData.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                        return getIconInfoBmp(getAsusIconString(pos - 1), getAsusInfoString(pos - 1), amb, air);
                    }
                }
            }
        }
        // No usable data: returns an empty CIRCLE_WIDTH square bitmap, so the slot shows only its
        // background.
        cache = Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
        return cache;
    }

    /**
     * Renders one slot: the icon glyph (opt3, drawn in the icon font) centred at INFO_TOP_MARGIN,
     * then the value 25 dp lower, on an mInfoLength square bitmap.
     */
    private Bitmap getIconInfoBmp(String opt3, String optValue, boolean amb, boolean air) {
        Bitmap cache = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
        Canvas beforeMapCanvas = new Canvas(cache);
        // Sets anti-alias, bitmap filtering and dither on every paint used on this canvas and
        // clears none.
        beforeMapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int deltaD = mInfoLength / 2;
        int deltaY = dp2px(mContext, INFO_TOP_MARGIN);
        int drawX = deltaD;
        int drawY = 0;
        if (amb) {
            mIconPaint.setShader(null);
        } else {
            // In interactive mode the half-alpha shadow copy goes 1 dp lower before the gradient
            // glyph.
            beforeMapCanvas.drawText(opt3, deltaD, deltaY + dp2px(mContext, 1), mIconShaderPaint);
            Shader iconShader = getIconShader(opt3, deltaD, deltaY, mIconPaint);
            mIconPaint.setShader(iconShader);
        }
        beforeMapCanvas.drawText(opt3, deltaD, deltaY, mIconPaint);
        drawY = deltaY + dp2px(mContext, 25);
        // Air case: if air_pollution is not "-/-" and the air icon is enabled, mAmPmIcon and the
        // text are laid out as one centred row. With deltaD 100, icon width 30 and text width 50,
        // airDeltaD is 80, the icon goes at x 60 and drawX becomes 60 + 40 + 15 = 115. Text of
        // that width centred there runs 90 to 140, so the row spans 60 to 140 around 100.
        if (air && !air_pollution.equalsIgnoreCase("-/-") &&
                ImageUtils.isAirIconEnable) {
            Rect bounds = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution
                    .length(), bounds);
            int airDeltaD = mAmPmIcon.getWidth() + bounds.width();
            drawX = deltaD - airDeltaD / 2;
            beforeMapCanvas.drawBitmap(mAmPmIcon, drawX, drawY -
                    dp2px(mContext, 12), null);
            drawX += airDeltaD / 2 + mAmPmIcon.getWidth() / 2;
        } else {
            // Without the icon the value is centred on the slot.
            drawX = deltaD;
        }

        // Same shadow-then-gradient pattern as the glyph; ambient clears the shared shader and
        // draws flat.
        if (amb) {
            mInfoPaint.setShader(null);
        } else {
            beforeMapCanvas.drawText(optValue, drawX, drawY + dp2px(mContext, 1),
                    mInfoShaderPaint);
            mInfoPaint.setShader(getInfoShader(optValue, drawX, drawY, mInfoPaint));
        }
        beforeMapCanvas.drawText(optValue, drawX, drawY, mInfoPaint);
        return cache;
    }

    /**
     * Gradient for glyphs; it spans the paint text size below y rather than the measured bounds
     * height, and uses a darker three-stop palette per mColor.
     */
    private Shader getIconShader(String text, int x, int y, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int gradientX = x + bounds.width() / 2;
        float gradientBottom = (float) (y + paint.getTextSize());
        int[] colors;
        if (mColor == 1) {
            colors = new int[]{Color.parseColor("#4b3f1f"), Color.parseColor("#84753a"), Color.parseColor("#564824")};
        } else {
            if (mColor == 2) {
                colors = new int[]{Color.parseColor("#2e3536"), Color.parseColor("#767e7f"), Color.parseColor("#444c4d")};
            } else {
                colors = new int[]{Color.parseColor("#4e1111"), Color.parseColor("#7d4a4a"), Color.parseColor("#5c1918")};
            }
        }
        return new LinearGradient(gradientX, y, gradientX, gradientBottom, colors, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
    }

    /**
     * Gradient for value text, spanning the measured bounds height below y; x is moved by half the
     * text width, which has no effect on a vertical gradient.
     */
    private Shader getInfoShader(String text, int x, int y, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        x += bounds.width() / 2;
        float gradientBottom = (float) (y + bounds.height());
        int[] colors;
        if (mColor == 1) {
            colors = new int[]{Color.parseColor("#483d1e"), Color.parseColor("#847439"), Color.parseColor("#85743a")};
        } else {
            if (mColor == 2) {
                colors = new int[]{Color.parseColor("#1b1f20"), Color.parseColor("#747c7d"), Color.parseColor("#596162")};
            } else {
                colors = new int[]{Color.parseColor("#470f0f"), Color.parseColor("#7e4746"), Color.parseColor("#89514f")};
            }
        }

        return new LinearGradient(x, y, x, gradientBottom, colors, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
    }

    /**
     * Tap region for a complication slot: the rectangle plus its PendingIntent, with type UNKNOWN.
     */
    private ItemRectInfo getInterActiveDetails(int left, int top, int right, int bottom, PendingIntent pendItem) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left, top, right, bottom);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = pendItem;
        return itemRectInfo;
    }

    /**
     * Tap region for a built-in option: the type comes from ItemRectInfo.option2ItemType on the
     * option string, and no intent is attached.
     */
    private ItemRectInfo getInterActiveDetails(int left, int top, int right, int bottom, String itemId) {
        ItemRectInfo cache = new ItemRectInfo();
        cache.rect = new Rect(left, top, right, bottom);
        cache.type = ItemRectInfo.option2ItemType(itemId);
        return cache;
    }

    /**
     * Renders the second-time-zone slot: a short zone name with its baseline at 32 dp, and below
     * it the zone time followed by an am/pm glyph. Both use mTimeZoneStr, and the bitmap is
     * ARGB_8888, unlike the ARGB_4444 text slots.
     */
    private Bitmap getTimeZoneBitmap(boolean amb) {
        Bitmap cache = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_8888);
        Canvas beforeMapCanvas = new Canvas(cache);
        beforeMapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int deltaD = mInfoLength / 2;
        int deltaY = dp2px(mContext, 32);
        int drawX = deltaD;
        int drawY = 0;
        String secondTimeZoneString = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        if (amb) {
            mInfoPaint.setShader(null);
        } else {
            beforeMapCanvas.drawText(secondTimeZoneString, drawX, deltaY + dp2px(mContext, 1), mInfoShaderPaint);
            // The zone name uses mInfoPaint but the glyph palette from getIconShader.
            Shader zoneShader = getIconShader(secondTimeZoneString, drawX, deltaY, mInfoPaint);
            mInfoPaint.setShader(zoneShader);
        }
        beforeMapCanvas.drawText(secondTimeZoneString, drawX, deltaY, mInfoPaint);
        // Time baseline: 32 + 22 = 54 dp from the top.
        drawY = deltaY + dp2px(mContext, 18 + 4);
        secondTimeZoneString = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String amPmIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, 40));
        // deltaD is reused as 20 dp, so the time text is centred 10 dp left of the slot centre.
        deltaD = dp2px(mContext, 40) / 2;
        Rect bounds = new Rect();
        // Time width measured with mInfoPaint places the glyph just after half of it plus 1 dp;
        // with mIconPaint centred, that point is the glyph centre.
        mInfoPaint.getTextBounds(secondTimeZoneString, 0, secondTimeZoneString.length(), bounds);
        int secondTimeZoneStringLength = bounds.width();
        if (amb) {
            mInfoPaint.setShader(null);
            mIconPaint.setShader(null);
        } else {
            beforeMapCanvas.drawText(secondTimeZoneString, drawX - deltaD / 2, drawY + dp2px(mContext, 1), mInfoShaderPaint);
            beforeMapCanvas.drawText(amPmIcon, drawX + secondTimeZoneStringLength / 2 + dp2px(mContext, 1), drawY + dp2px(mContext, 1), mIconPaint);
            mInfoPaint.setShader(getInfoShader(secondTimeZoneString, drawX - deltaD / 2, drawY, mInfoPaint));
            mIconPaint.setShader(getIconShader(amPmIcon, drawX + secondTimeZoneStringLength / 2 + dp2px(mContext, 1), drawY, mIconPaint));
        }
        beforeMapCanvas.drawText(secondTimeZoneString, drawX - deltaD / 2, drawY, mInfoPaint);
        beforeMapCanvas.drawText(amPmIcon, drawX + secondTimeZoneStringLength / 2 + dp2px(mContext, 1), drawY, mIconPaint);
        mIconPaint.setTextSize(dp2px(mContext, 40));
        return cache;
    }

    /**
     * Gradient for the weekday and month labels, spanning bounds height below the baseline, with
     * its own palette per mColor.
     */
    private Shader getWeekAndMonthShader(String text, int x, int y, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int gradientX = x + bounds.width() / 2;
        float gradientBottom = (float) (y + bounds.height());
        int[] colors;
        if (mColor == 1) {
            colors = new int[]{Color.parseColor("#42351a"), Color.parseColor("#705b2c"), Color.parseColor("#543e1d")};
        } else {
            if (mColor == 2) {
                colors = new int[]{Color.parseColor("#222828"), Color.parseColor("#586061"), Color.parseColor("#353d3e")};
            } else {
                colors = new int[]{Color.parseColor("#4a0000"), Color.parseColor("#8e3638"), Color.parseColor("#640000")};
            }
        }
        return new LinearGradient(gradientX, y, gradientX, gradientBottom, colors, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
    }

    /**
     * Builds the paints the complication renderer uses to tint icons: three lists, one per palette
     * colour, each holding one paint per slot reported by ConstValue.getTotalSlotNumber(mId), and
     * matching all-white ambient lists.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> ambientList = new ArrayList();
        ArrayList<ArrayList<Paint>> colorList = new ArrayList();
        // These colours equal the last stop of getIconShader's palette for the default mColor,
        // then mColor 1, then mColor 2, in that order.
        ArrayList<String> arrayList = new ArrayList(Arrays.asList("#5c1918", "#564824", "#444c4d"));
        int ambientColor = Color.parseColor("#ffffff");
        for (int i = 0; i < 3; i++) {
            ArrayList paintList = new ArrayList();
            ArrayList ambientPaintList = new ArrayList();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor(arrayList.get(i)), Paint.Align.CENTER);
                // SRC_IN with the paint's own colour recolours any bitmap drawn with it to that
                // colour while keeping its alpha.
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                paintList.add(paint);
                Paint ambientPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, ambientColor, Paint.Align.CENTER);
                ambientPaint.setColorFilter(new PorterDuffColorFilter(ambientPaint.getColor(), PorterDuff.Mode.SRC_IN));
                ambientPaintList.add(ambientPaint);
            }
            colorList.add(paintList);
            ambientList.add(ambientPaintList);
        }
        // Passes the paints and the sizes (slot side mInfoWidth, 3 dp icon-text gap, 34 and 55 dp
        // icon targets) to the complication UI info used by the complication rendering path.
        mNonAsusWidgetUIInfo.setPaintList(colorList);
        mNonAsusWidgetUIInfo.setAmbientPaintList(ambientList);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 3));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 34));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 55));
    }

    /**
     * Creates the five text paint pairs. Main paints are white; shadow paints are white at alpha
     * 125, except the date shadow, which uses a dark colour.
     */
    private void initPaint() {
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), WIDGET_ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mIconShaderPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), WIDGET_ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mIconShaderPaint.setAlpha(125);
        mInfoPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), WIDGET_INFO_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mInfoShaderPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), WIDGET_INFO_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mInfoShaderPaint.setAlpha(125);

        mMonthTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), MONTH_SIZE, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mMonthTextShaderPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), MONTH_SIZE, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mMonthTextShaderPaint.setAlpha(125);

        mWeekTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), WEEK_SIZE, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mWeekTextShaderPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), WEEK_SIZE, Color.parseColor("#ffffff"), Paint.Align.LEFT);
        mWeekTextShaderPaint.setAlpha(125);

        mDateTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), DATE_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mDateTextShaderPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), DATE_SIZE, Color.parseColor("#3b0505"), Paint.Align.CENTER);
        mDateTextShaderPaint.setAlpha(125);
    }

    /**
     * Stores a rendered pair for slot 1, 2 or 3; any other pos is ignored. The previous pair is
     * replaced, not recycled.
     */
    private void setOptBmp(int pos, Bitmap bitmap, Bitmap ambitmap) {
        if (pos == 1) {
            mLeftBitmap = bitmap;
            mLeftAmBitmap = ambitmap;
        } else if (pos == 2) {
            mRightBitmap = bitmap;
            mRightAmBitmap = ambitmap;
        } else if (pos == 3) {
            mBottomBitmap = bitmap;
            mBottomAmBitmap = ambitmap;
        }
    }

    /**
     * Peek views draw nothing on this face.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int drawHeight, int drawX, int pos) {
    }

    /**
     * Ambient: plain ambient background, then the content.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Ambient content: date, slots with ambient bitmaps, then hour and minute hands. There are no
     * shadows and no second hand, and the screenshot check is not applied here.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int drawX = canvas.getWidth();
        int drawHeight = canvas.getHeight();
        float hourPointerOffsetY = (float) drawX / 2;
        float centerX = (float) drawHeight / 2;

        drawDate(canvas, mAmbient);
        drawInfo(canvas, drawX);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), hourPointerOffsetY, centerX);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), hourPointerOffsetY, centerX);
        // The centre cap follows the minute rotation in ambient.
        drawPointer(canvas, mAmCenterPointerBitmap, TimeUtils.getMinRot(), hourPointerOffsetY, centerX);
    }

    /**
     * The base draw runs first, then this face paints its full background over the canvas and
     * draws its content.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int drawHeight, int drawX, int pos) {

    }

    /**
     * Returns 1000 when TimeUtils.getIsTick() is true and 100 otherwise.
     */
    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    /**
     * Builds tap rectangles that match drawInfo's layout: slot squares for mInfoNum 1 to 3, the
     * weekday/month area for counts 0 to 2, and the date square always.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsReactInfo = new ArrayList();
        int mLeft = 0;
        int mTop = 0;
        if (mInfoNum == 0) {
            addWeekAndMonthRelated(itemsReactInfo);
        } else if (mInfoNum == 1) {
            mLeft = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            mTop = mBackgroundBitmap.getWidth()
                    - mInfoLength - dp2px(mContext, CIRCLE_TOP_MARGIN);
            // With the newer wear feature each slot taps through the complication's PendingIntent
            // (index = slot - 1); otherwise its type comes from the option string.
            if (getIsSupportWear20Feature()) {
                PendingIntent tapAction = getSlotTapAction(0);
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, tapAction));
            } else {
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, mOpt1));
            }
            addWeekAndMonthRelated(itemsReactInfo);
        } else if (mInfoNum == 2) {
            mLeft = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            mTop = mBackgroundBitmap.getWidth() - mInfoLength - dp2px(mContext, CIRCLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                PendingIntent tapAction = getSlotTapAction(0);
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, tapAction));
            } else {
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, mOpt1));
            }

            mTop = dp2px(mContext, CIRCLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                PendingIntent tapAction = getSlotTapAction(1);
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, tapAction));
            } else {
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, mOpt2));
            }
            addWeekAndMonthRelated(itemsReactInfo);
        } else if (mInfoNum == 3) {
            mLeft = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            mTop = mBackgroundBitmap.getWidth() - mInfoLength - dp2px(mContext, CIRCLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                PendingIntent tapAction = getSlotTapAction(0);
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, tapAction));
            } else {
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, mOpt1));
            }

            mTop = dp2px(mContext, CIRCLE_TOP_MARGIN);
            if (getIsSupportWear20Feature()) {
                PendingIntent tapAction = getSlotTapAction(1);
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, tapAction));
            } else {
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, mOpt2));
            }

            // Slot 3 uses width for its vertical centre, the same as drawInfo uses height on a
            // square canvas.
            mLeft = dp2px(mContext, CIRCLE_LEFT_MARGIN);
            mTop = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
            if (getIsSupportWear20Feature()) {
                PendingIntent tapAction = getSlotTapAction(2);
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, tapAction));
            } else {
                itemsReactInfo.add(getInterActiveDetails(mLeft, mTop, mLeft + mInfoLength, mTop + mInfoLength, mOpt3));
            }
        }
        // Added last for every count, including unsupported ones.
        addDateRelated(itemsReactInfo);
        return itemsReactInfo;
    }

    /**
     * One-time setup. It fixes pixel sizes, loads ambient and shadow art plus the mColor slot
     * backgrounds, builds the paints and complication paints, and only then calls super.init, so
     * anything reached from it finds these fields set.
     */
    @Override
    public void init(boolean useDefaultTheme, String useSetting) {
        mInfoLength = dp2px(mContext, INFO_RADIUS);
        mAmBackgroundBitmap = readBitMap("am/bg_am");
        mAmCenterPointerBitmap = readBitMap("am/asus_watch_Pointer_center_am");
        mAmHourPointerBitmap = readBitMap("am/asus_watch_Pointer_hour_am");
        mAmMinutePointerBitmap = readBitMap("am/asus_watch_Pointer_minute_am");

        mHourPointerShadowBitmap = readBitMap("asus_watch_Pointer_hour_shadow");
        mMinutePointerShadowBitmap = readBitMap("asus_watch_Pointer_minute_shadow");
        mSecondPointerShadowBmp = readBitMap("asus_watch_Pointer_second_shadow");

        // Asset folder per mColor: 1 is Yellow/, 2 is White/, and anything else is Pink/.
        String imgPath = "Pink/";
        if (mColor == 1) {
            imgPath = "Yellow/";
        } else if (mColor == 2) {
            imgPath = "White/";
        }
        mInfoBackgroundBitmap1 = readBitMap(imgPath + "asus_watch_bg_info_1");
        mInfoBackgroundBitmap2 = readBitMap(imgPath + "asus_watch_bg_info_2");
        mInfoBackgroundBitmap3 = readBitMap(imgPath + "asus_watch_bg_info_3");

        mAmInfoBackgroundBitmap1 = readBitMap("am/asus_watch_bg_info_1_am");
        mAmInfoBackgroundBitmap2 = readBitMap("am/asus_watch_bg_info_2_am");
        mAmInfoBackgroundBitmap3 = readBitMap("am/asus_watch_bg_info_3_am");

        initPaint();
        // Must be set before initComplication, which passes it on as the bitmap size.
        mInfoWidth = dp2px(mContext, INFO_RADIUS);
        initComplication();

        super.init(useDefaultTheme, useSetting);
    }

    @Override
    public void onActiveTimeTick() {

    }

    /**
     * On low-bit ambient screens, turns anti-aliasing off in ambient and back on afterwards for
     * every text paint. It then rebuilds the slot bitmaps.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbient) {
        super.onAmbientModeChanged(inAmbient);
        if (mLowBitAmbient) {
            boolean antiAlias;
            if (!inAmbient) {
                antiAlias = true;
            } else {
                antiAlias = false;
            }

            mIconPaint.setAntiAlias(antiAlias);
            mIconShaderPaint.setAntiAlias(antiAlias);

            mInfoPaint.setAntiAlias(antiAlias);
            mInfoShaderPaint.setAntiAlias(antiAlias);

            mMonthTextPaint.setAntiAlias(antiAlias);
            mMonthTextShaderPaint.setAntiAlias(antiAlias);

            mWeekTextPaint.setAntiAlias(antiAlias);
            mWeekTextShaderPaint.setAntiAlias(antiAlias);

            mDateTextPaint.setAntiAlias(antiAlias);
            mDateTextShaderPaint.setAntiAlias(antiAlias);
        }

        // Rebuilds the slots for every ambient change, even without low-bit ambient.
        refreshBitmaps();
    }

    /**
     * Ambient ticks stand in for the minute loop so the second-zone time stays current.
     */
    @Override
    public void onAmbientTimeTick() {
        if (timezoneTag != -1) {
            setOptBmp(timezoneTag, getTimeZoneBitmap(false), getTimeZoneBitmap(true));
        }
    }

    /**
     * Visible: after a 50 ms delay, rebuilds slots, which also restarts the minute loop for a
     * time-zone slot. Hidden: drops any pending minute redraw.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Removing first collapses quick visibility flips into one rebuild.
            mHandler.removeMessages(DELAY_INIT_RES_MSG);
            mHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50L);
        } else {
            mHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Rebuilds slots 1 to mInfoNum in order; counts 0 or above 3 build nothing.
     */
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
    }

    /**
     * Reloads art that depends on mColor. The ambient slot background is chosen by mInfoNum, but
     * drawInfo re-points it to the preloaded copy for counts 1 to 3.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {
        String imgPath = "Pink/";
        if (mColor == 1) {
            imgPath = "Yellow/";
        } else if (mColor == 2) {
            imgPath = "White/";
        }
        mBackgroundBitmap = readBitMap(imgPath + "asus_watch_bg");
        mInteractiveCenterPointerBitmap = readBitMap(imgPath + "asus_watch_Pointer_center");
        mInteractiveSecondPointerBitmap = readBitMap(imgPath + "asus_watch_Pointer_second");
        mInteractiveMinutePointerBitmap = readBitMap(imgPath + "asus_watch_Pointer_minute");
        mInteractiveHourPointerBitmap = readBitMap(imgPath + "asus_watch_Pointer_hour");
        mInfoBackgroundBitmap1 = readBitMap(imgPath + "asus_watch_bg_info_1");
        mInfoBackgroundBitmap2 = readBitMap(imgPath + "asus_watch_bg_info_2");
        mInfoBackgroundBitmap3 = readBitMap(imgPath + "asus_watch_bg_info_3");
        mAmInfoBackgroundBitmap = readBitMap("am/asus_watch_bg_info_" + mInfoNum + "_am");
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    /**
     * Stops every queued message first, so no handler callback can rebuild bitmaps after they are
     * recycled. It then recycles the bitmaps and drops the paints.
     */
    @Override
    public void unInit() {
        // A null token removes all callbacks and messages of both kinds.
        mHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveCenterPointerBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mPmIcon);

        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mInfoBackgroundBitmap1);
        recycleBmp(mInfoBackgroundBitmap2);
        recycleBmp(mInfoBackgroundBitmap3);
        recycleBmp(mLeftBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mBottomBitmap);

        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap1);
        recycleBmp(mAmInfoBackgroundBitmap2);
        recycleBmp(mAmInfoBackgroundBitmap3);

        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmCenterPointerBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mBottomAmBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mAmPmIcon);

        recycleBmp(mHourPointerShadowBitmap);
        recycleBmp(mMinutePointerShadowBitmap);
        recycleBmp(mSecondPointerShadowBmp);
        // Nulling the paints means any later draw or rebuild needs init to run again.
        if (null != mIconPaint) {
            mIconPaint = null;
        }
        if (null != mIconShaderPaint) {
            mIconShaderPaint = null;
        }
        if (null != mInfoPaint) {
            mInfoPaint = null;
        }
        if (null != mInfoShaderPaint) {
            mInfoShaderPaint = null;
        }
        if (null != mMonthTextPaint) {
            mMonthTextPaint = null;
        }
        if (null != mMonthTextShaderPaint) {
            mMonthTextShaderPaint = null;
        }
        if (null != mWeekTextPaint) {
            mWeekTextPaint = null;
        }
        if (null != mWeekTextShaderPaint) {
            mWeekTextShaderPaint = null;
        }
        if (null != mDateTextPaint) {
            mDateTextPaint = null;
        }
        if (null != mDateTextShaderPaint) {
            mDateTextShaderPaint = null;
        }
    }
}

/*
 * Renders an analog watch face module. In interactive mode it draws an animated background and
 * info frames; in ambient mode it draws a static background. Both modes draw rotated hand bitmaps,
 * a month label, a bottom week dial, a two-part day number and up to three info slots, with
 * mInfoNum choosing the layout. init loads every bitmap and paint and builds the gradient shaders
 * and complication paint lists, and refreshDateRelatedBitmaps rebuilds the month, day and week
 * dial bitmaps that the draw methods and getItemsInfo read. onActiveTimeTick advances the frame
 * counter num, which drawInteractiveView wraps and uses to pick frames. The icon and text paints
 * are shared across slots, so each draw path sets their shader and text size before use.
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
import android.support.wearable.complications.ComplicationData;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Rotor extends WatchFaceModuleBase {

    private static final String TAG = "Rotor";

    /**
     * Ambient background. Its width and height also serve as the face size when getItemsInfo and
     * initShader place items outside a draw call.
     */
    private Bitmap mAmBg;

    /**
     * Hand bitmaps that drawPointer draws rotated about the canvas centre in interactive mode.
     */
    private Bitmap mHourHand, mMinuteHand, mSecondHand;
    /**
     * Ambient-mode hands; the ambient view has no second hand.
     */
    private Bitmap mAmHourHand, mAmMinuteHand;
    /**
     * The month and day bitmaps are reloaded by name in refreshDateRelatedBitmaps. The day number
     * is split into a left and a right bitmap placed side by side.
     */
    private Bitmap mMonthBmp, mLeftDateBmp, mRightDateBmp;

    /**
     * Shadow bitmaps drawn under the matching interactive hands.
     */
    private Bitmap mHourShadow, mMinuteShadow, mSecondShadow;

    /**
     * Frame drawn over each interactive info slot. Its size also sets the slot tap rectangles in
     * getItemsInfo.
     */
    private Bitmap mInfo3rdBg;

    /**
     * Parts of the interactive week dial: face, centre cap, pointer and pointer shadow.
     * mRefreshWeekBmp is the composite that getDateInfoBitmap builds from them.
     */
    private Bitmap mInfoWeekBmp, mWeekMovementBmp, mWeekPointBmp, mWeekPointShadowBmp, mRefreshWeekBmp;

    /**
     * Ambient counterparts of the week dial parts. The ambient composite is built without a
     * pointer shadow.
     */
    private Bitmap mAmInfoWeekBmp, mWeekMovementAmBmp, mWeekPointAmBmp, mRefreshAmWeekBmp;

    /**
     * mAmInfoBmp is the ambient slot background. The two movement bitmaps are the centre caps
     * drawn over the hand pivots.
     */
    private Bitmap mAmInfoBmp, mAmMovementBmp, mMovementBmp;

    /**
     * Icon, value and AM/PM paints. drawOption gives them per-slot gradient shaders and
     * drawAmOption clears them, so their shader is whatever the last draw path left.
     */
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mPmPaint;
    /**
     * Half-transparent black shadow paints, drawn 1dp below the matching text.
     */
    private Paint mIconShadowPaint;
    private Paint mTextShadowPaint;
    private Paint mPmShadowPaint;

    /**
     * Vertical gradients for the icon and value text of slots 1 to 3. initShader builds them once
     * at fixed canvas coordinates.
     */
    private Shader mInfo1IconShadow, mInfo1TextShadow, mInfo2IconShadow, mInfo2TextShadow, mInfo3IconShadow, mInfo3TextShadow;
    /**
     * Icon and value text sizes in dp; dp2px converts them before each use.
     */
    private final int ICON_SIZE=30,TEXT_SIZE=18;

    /**
     * Layout offsets in dp. The *_LEFT_LEFT_MARGIN values place slot backgrounds,
     * INFO1/INFO2_LEFT_MARGIN place the text centres, and the top margins anchor gradients and the
     * middle slot.
     */
    private final int INFO_LEFT_LEFT_MARGIN=-41;

    private final int INFO1_LEFT_LEFT_MARGIN=-19;
    private final int INFO1_LEFT_MARGIN=23;
    private final int INFO_RIGHT_LEFT_MARGIN=128;
    private final int INFO2_RIGHT_LEFT_MARGIN=150;
    private final int INFO2_LEFT_MARGIN=191;
    private final int INFO1_TOP_MARGIN=82;

    private final int INFO3_TOP_MARGIN1=114;
    private final int INFO3_TOP_MARGIN2=132;

    private final int INFO3_TOP_MARGIN=151;
    private final int INFO_MID_MARGIN=3;
    private final int MONTH_TOP_MARGIN=38;

    /**
     * The right day bitmap starts 12dp right of the left one (167 - 155). This is why getItemsInfo
     * widens the day tap area by 12dp.
     */
    private final int LEFT_DATE_LEFT_MARGIN=155;
    private final int RIGHT_DATE_LEFT_MARGIN=167;

    /**
     * Pixel width and height given to non-widget complication bitmaps. init sets it from
     * CIRCLE_WIDTH.
     */
    private int mInfoWidth;

    /**
     * Icon-to-text gap inside a complication bitmap and the square bitmap side, both in dp.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int CIRCLE_WIDTH = 60;
    /**
     * Background frame names. init loads them in this order into mBackgroundBitmap, so index num
     * picks the frame.
     */
    private final String bgList[] = {
            "asus_watch_bg_1",
            "asus_watch_bg_2",
            "asus_watch_bg_3",
            "asus_watch_bg_4",
            "asus_watch_bg_5",
            "asus_watch_bg_6",
            "asus_watch_bg_7",
            "asus_watch_bg_8",
            "asus_watch_bg_9",
            "asus_watch_bg_10",
            "asus_watch_bg_11",
            "asus_watch_bg_12",
            "asus_watch_bg_13",
            "asus_watch_bg_14",
            "asus_watch_bg_15",

    };


    /**
     * Info frame names, loaded into mInfoBitmap. The list has the same length as bgList, so one
     * num indexes both arrays.
     */
    private final String infoList[] = {
            "asus_watch_info_1",
            "asus_watch_info_2",
            "asus_watch_info_3",
            "asus_watch_info_4",
            "asus_watch_info_5",
            "asus_watch_info_6",
            "asus_watch_info_7",
            "asus_watch_info_8",
            "asus_watch_info_9",
            "asus_watch_info_10",
            "asus_watch_info_11",
            "asus_watch_info_12",
            "asus_watch_info_13",
            "asus_watch_info_14",
            "asus_watch_info_15",

    };

    /**
     * Sized from the name arrays. init fills them and unInit recycles their contents.
     */
    private final Bitmap[] mBackgroundBitmap = new Bitmap[bgList.length];
    private final Bitmap[] mInfoBitmap = new Bitmap[infoList.length];

    /**
     * Frame counter. onActiveTimeTick increments it and drawInteractiveView resets it to 0 once it
     * passes the last frame index.
     */
    private int num = 0;

    /**
     * Reports a fixed refresh time of 100 to the base class.
     */
    @Override
    public int getFreshTime() {
        return 100;
    }

    /**
     * Only advances the counter. The range check happens at draw time, so num can briefly equal
     * bgList.length.
     */
    @Override
    public void onActiveTimeTick() {
        num++;
    }

    /**
     * Ambient frame: the static background first, then everything else through
     * drawAmbientViewNoBg.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBg, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    /**
     * Draws the ambient slots and dial first, then the minute hand, then the hour hand on top of
     * it. The cap comes last so it lies over both hands at the pivot. The centre uses integer
     * division, e.g. a 390px canvas gives 195.0.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2;
        float centerY = height / 2;

        drawAmOption(canvas);
        // Ambient hands use only the minute and hour rotations from TimeUtils.
        drawPointer(canvas, mAmMinuteHand, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mAmHourHand, TimeUtils.getHrRot(), centerX, centerY);
        canvas.drawBitmap(mAmMovementBmp, centerX - mAmMovementBmp.getWidth()/2, centerY - mAmMovementBmp.getHeight()/2, null);

    }

    /**
     * Interactive order: base drawing, animated background, month label, slots, all three shadows,
     * then hour, minute and second hands so the second hand is on top, and finally the cap over
     * the pivot.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2;
        float centerY = height / 2;

        // Wraps the counter before any indexing. With 15 frames, num 15 becomes 0, so frames 0 to
        // 14 cycle. Without this, mBackgroundBitmap[num] and mInfoBitmap[num] would index past the
        // end.
        if (num > bgList.length-1) {
            num = 0;
        }

        canvas.drawBitmap(mBackgroundBitmap[num], 0, 0, null);
        // Month label centred horizontally with its top 38dp from the top edge. getItemsInfo
        // reports the same rectangle.
        canvas.drawBitmap(mMonthBmp, width/2 - mMonthBmp.getWidth()/2, dp2px(mContext, MONTH_TOP_MARGIN), null);

        // Screenshot mode leaves out the slots, week dial and day number, keeping the background,
        // month and hands.
        if (!getIsScreenShotModeEnabled()) {
            drawOption(canvas,num);
        }
        // All shadows are drawn before any hand so no shadow covers a hand. Each shadow call
        // receives the same 3dp value from dp2px.
        drawPointerShadow(canvas, mHourShadow, TimeUtils.getHrRot(), centerX, centerY,  dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mMinuteShadow, TimeUtils.getMinRot(), centerX, centerY,  dp2px(mContext, 3), null);
        drawPointerShadow(canvas, mSecondShadow, TimeUtils.getSecRot(), centerX, centerY,  dp2px(mContext, 3), null);
        drawPointer(canvas, mHourHand, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mMinuteHand, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mSecondHand, TimeUtils.getSecRot(), centerX, centerY);
        // The cap is centred on the pivot after all hands so it sits above them.
        canvas.drawBitmap(mMovementBmp, centerX - mMovementBmp.getWidth()/2, centerY - mMovementBmp.getHeight()/2, null);

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int widthPeek, int heightPeek, int paddingPeek) {

    }

    @Override
    public void drawPeekView(Canvas canvas, int widthPeek, int heightPeek, int paddingPeek) {

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    /**
     * On low-bit ambient displays, anti-aliasing is switched off for all six text paints on
     * entering ambient and back on when leaving. On other displays the paints keep their setting.
     * refreshBitmaps runs in both cases.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbient) {
        super.onAmbientModeChanged(inAmbient);
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbient;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mPmPaint.setAntiAlias(antiAlias);
            mPmShadowPaint.setAntiAlias(antiAlias);
            mIconShadowPaint.setAntiAlias(antiAlias);
            mTextShadowPaint.setAntiAlias(antiAlias);
        }
        refreshBitmaps();
    }

    @Override
    public void refreshBitmaps() {
    }

    /**
     * Builds the date graphics. The month number is TimeUtils.getCurrentMonth() + 1, so 0 gives
     * suffix 1. The week pointer angle is (week - 2) * 51 degrees, e.g. a week value of 5 gives
     * 153 and a value of 2 gives 0.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
        mMonthBmp = getMonthBmp((TimeUtils.getCurrentMonth() + 1));
        float weekRot = (TimeUtils.getCurrentWeek() - 2) * 51f;

        // The interactive and ambient composites share one angle; only the interactive one gets a
        // pointer shadow. Each call allocates a new bitmap.
        mRefreshWeekBmp = getDateInfoBitmap(weekRot, mWeekPointBmp, mWeekMovementBmp, mWeekPointShadowBmp, mInfoWeekBmp);
        mRefreshAmWeekBmp = getDateInfoBitmap(weekRot, mWeekPointAmBmp, mWeekMovementAmBmp, null, mAmInfoWeekBmp);

        // Both day bitmaps come from TimeUtils.getDay() and are drawn 12dp apart.
        mLeftDateBmp = getDateBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateBmp(TimeUtils.getDay().getRight_date());

    }

    @Override
    public void onAmbientTimeTick() {

    }

    /**
     * Builds the tap regions for the current layout, using the ambient background size as the face
     * size. The month rectangle always comes first. mInfoNum 0 and 1 add the week dial and day
     * number, 2 adds only the week dial, and slots are added as mInfoNum reaches 1, 2 and 3. Any
     * other mInfoNum yields only the month. mMonthBmp and mRefreshWeekBmp are assigned only in
     * refreshDateRelatedBitmaps, so that method must have run first.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemList = new ArrayList<ItemRectInfo>();

        // Same position the month label is drawn at, with the face width taken from mAmBg.
        itemList.add(createDateItemRectInfo(mAmBg.getWidth() / 2 - mMonthBmp.getWidth() / 2, dp2px(mContext, MONTH_TOP_MARGIN), mMonthBmp.getWidth(), mMonthBmp.getHeight()));
        if (mInfoNum == 0) {
            // Week dial region sits at the bottom centre, matching where the dial composite is
            // drawn.
            itemList.add(createDateItemRectInfo(mAmBg.getWidth()/2 - mRefreshWeekBmp.getWidth()/2,
                    mAmBg.getHeight() - mRefreshWeekBmp.getHeight(), mRefreshWeekBmp.getWidth(), mRefreshWeekBmp.getHeight()));

            // Day region starts at the left bitmap and spans 12dp plus the right bitmap's width,
            // so it ends at the right edge of the right bitmap.
            itemList.add(createDateItemRectInfo(dp2px(mContext, LEFT_DATE_LEFT_MARGIN),
                    mAmBg.getHeight()/2 - mLeftDateBmp.getHeight()/2,
                    mRightDateBmp.getWidth() + dp2px(mContext, 12),mLeftDateBmp.getHeight()));
        } else if (mInfoNum == 1) {
            itemList.add(createDateItemRectInfo(mAmBg.getWidth()/2 - mRefreshWeekBmp.getWidth()/2,
                    mAmBg.getHeight() - mRefreshWeekBmp.getHeight(), mRefreshWeekBmp.getWidth(), mRefreshWeekBmp.getHeight()));

            itemList.add(createDateItemRectInfo(dp2px(mContext, LEFT_DATE_LEFT_MARGIN),
                    mAmBg.getHeight()/2 - mLeftDateBmp.getHeight()/2,
                    mRightDateBmp.getWidth() + dp2px(mContext, 12), mLeftDateBmp.getHeight()));

            // With the Wear 2.0 feature, the slot's tap action comes from complication data.
            // Otherwise the rectangle carries an item type derived from the option string.
            if (getIsSupportWear20Feature()) {
                // Matches where drawOption draws mInfo3rdBg for slot 1: x at
                // INFO1_LEFT_LEFT_MARGIN, y at half the face width minus half the frame height.
                itemList.add(getInterActiveDetails(dp2px(mContext, INFO1_LEFT_LEFT_MARGIN),
                        mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                        mInfo3rdBg.getWidth(), mInfo3rdBg.getHeight(), getInfoAction(1)));
            } else {
                itemList.add(getInterActiveDetails(dp2px(mContext, INFO1_LEFT_LEFT_MARGIN),
                        mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                        mInfo3rdBg.getWidth(), mInfo3rdBg.getHeight(), mOpt1));
            }
        } else if (mInfoNum==2) {

            itemList.add(createDateItemRectInfo(mAmBg.getWidth()/2 - mRefreshWeekBmp.getWidth()/2,
                    mAmBg.getHeight() - mRefreshWeekBmp.getHeight(), mRefreshWeekBmp.getWidth(), mRefreshWeekBmp.getHeight()));
            if (getIsSupportWear20Feature()) {
                itemList.add(getInterActiveDetails(dp2px(mContext,INFO1_LEFT_LEFT_MARGIN),
                        mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                        mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(), getInfoAction(1)));
                // Slot 2 uses the same row with x at INFO2_RIGHT_LEFT_MARGIN (150dp), matching its
                // drawn frame.
                itemList.add(getInterActiveDetails(dp2px(mContext,INFO2_RIGHT_LEFT_MARGIN),
                        mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                        mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(), getInfoAction(2)));
            } else {
                itemList.add(getInterActiveDetails(dp2px(mContext,INFO1_LEFT_LEFT_MARGIN),
                        mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                        mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(), mOpt1));
                itemList.add(getInterActiveDetails(dp2px(mContext,INFO2_RIGHT_LEFT_MARGIN),
                        mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                        mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(), mOpt2));
            }
        } else if (mInfoNum==3){
            if (getIsSupportWear20Feature()) {
                    itemList.add(getInterActiveDetails(dp2px(mContext,INFO1_LEFT_LEFT_MARGIN),
                            mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                            mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(), getInfoAction(1)));
                    itemList.add(getInterActiveDetails(dp2px(mContext,INFO2_RIGHT_LEFT_MARGIN),
                            mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                            mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(), getInfoAction(2)));

                    // Middle slot is centred horizontally with its top at INFO3_TOP_MARGIN2
                    // (132dp), where drawOption draws its frame.
                    itemList.add(getInterActiveDetails((mAmBg.getWidth()/2-mInfo3rdBg.getWidth()/2),
                            dp2px(mContext,INFO3_TOP_MARGIN2),
                            mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(), getInfoAction(3)));
                } else {
                    itemList.add(getInterActiveDetails(dp2px(mContext,INFO1_LEFT_LEFT_MARGIN),
                            mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                            mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(),mOpt1));
                    itemList.add(getInterActiveDetails(dp2px(mContext,INFO2_RIGHT_LEFT_MARGIN),
                            mAmBg.getWidth()/2 - mInfo3rdBg.getHeight()/2,
                            mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(),mOpt2));
                    itemList.add(getInterActiveDetails((mAmBg.getWidth()/2-mInfo3rdBg.getWidth()/2),
                            dp2px(mContext,INFO3_TOP_MARGIN2),
                            mInfo3rdBg.getWidth(),mInfo3rdBg.getHeight(),mOpt3));
                }
        }

        return itemList;
    }

    /**
     * Ambient counterpart of drawOption, using the plain ambient slot background with no animated
     * frame or mInfo3rdBg. Shaders are cleared first because drawOption leaves gradient shaders on
     * the shared paints, which would otherwise tint the ambient text.
     */
    private void drawAmOption(Canvas canvas) {
        mIconPaint.setShader(null);
        mTextPaint.setShader(null);
        mPmPaint.setShader(null);


        // Layouts mirror drawOption. 0 draws the week dial and day, 1 adds slot 1, 2 drops the day
        // and shows slots 1 and 2, and 3 also drops the week dial and shows all three slots.
        if (mInfoNum == 0) {
            canvas.drawBitmap(mRefreshAmWeekBmp,
                    canvas.getWidth()/2 - mRefreshAmWeekBmp.getWidth()/2,
                    canvas.getHeight() - mRefreshAmWeekBmp.getHeight(),null);//bottom week

            canvas.drawBitmap(mLeftDateBmp, dp2px(mContext,LEFT_DATE_LEFT_MARGIN),
                    canvas.getHeight()/2 - mLeftDateBmp.getHeight()/2, null);
            canvas.drawBitmap(mRightDateBmp, dp2px(mContext,RIGHT_DATE_LEFT_MARGIN),
                    canvas.getHeight()/2 - mRightDateBmp.getHeight()/2, null);
        }
        else if (mInfoNum == 1) {
            canvas.drawBitmap(mRefreshAmWeekBmp,
                    canvas.getWidth()/2 - mRefreshAmWeekBmp.getWidth()/2,
                    canvas.getHeight() - mRefreshAmWeekBmp.getHeight(),null);

            canvas.drawBitmap(mLeftDateBmp, dp2px(mContext,LEFT_DATE_LEFT_MARGIN),
                    canvas.getHeight()/2 - mLeftDateBmp.getHeight()/2, null);
            canvas.drawBitmap(mRightDateBmp, dp2px(mContext,RIGHT_DATE_LEFT_MARGIN),
                    canvas.getHeight()/2 - mRightDateBmp.getHeight()/2, null);

            canvas.drawBitmap(mAmInfoBmp,
                    dp2px(mContext,INFO_LEFT_LEFT_MARGIN),canvas.getWidth()/2 - mAmInfoBmp.getHeight()/2,null);
            // Slot 1 text is centred at x 23dp. The icon baseline is 112dp and the value baseline
            // 21dp below it at 133dp, the same rows drawOption uses.
            float infoIconXPosition1 = dp2px(mContext,INFO1_LEFT_MARGIN);
            float infoIconYPosition = dp2px(mContext,112);
            float infoTextYPosition = infoIconYPosition + dp2px(mContext,20 + 1);
            drawInformation(canvas, infoIconXPosition1, infoIconYPosition,infoTextYPosition, mOpt1,1);
        }
        else if (mInfoNum == 2) {
            canvas.drawBitmap(mRefreshAmWeekBmp, canvas.getWidth()/2 - mRefreshAmWeekBmp.getWidth()/2,
                    canvas.getHeight() - mRefreshAmWeekBmp.getHeight(), null);

            //InfoLeft
            canvas.drawBitmap(mAmInfoBmp, dp2px(mContext,INFO_LEFT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mAmInfoBmp.getHeight()/2, null);
            float infoIconXPosition1 = dp2px(mContext,INFO1_LEFT_MARGIN);
            float infoIconYPosition = dp2px(mContext,112);
            float infoTextYPosition = infoIconYPosition + dp2px(mContext,20 + 1);
            drawInformation(canvas, infoIconXPosition1, infoIconYPosition, infoTextYPosition, mOpt1,1);
            //InfoRight
            canvas.drawBitmap(mAmInfoBmp, dp2px(mContext,INFO_RIGHT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mAmInfoBmp.getHeight()/2, null);
            // Slot 2 reuses slot 1's rows with its centre at 191dp.
            float infoIconXPosition2 = dp2px(mContext,INFO2_LEFT_MARGIN);
            drawInformation(canvas, infoIconXPosition2, infoIconYPosition, infoTextYPosition, mOpt2,2);
        }
        else if (mInfoNum == 3) {
            //InfoLeft
            canvas.drawBitmap(mAmInfoBmp, dp2px(mContext,INFO_LEFT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mAmInfoBmp.getHeight()/2, null);
            float infoIconXPosition1 = dp2px(mContext,INFO1_LEFT_MARGIN);
            float infoIconYPosition = dp2px(mContext,112);
            float infoTextYPosition = infoIconYPosition + dp2px(mContext,20 + 1);
            drawInformation(canvas, infoIconXPosition1, infoIconYPosition, infoTextYPosition, mOpt1,1);
            //InfoRight
            canvas.drawBitmap(mAmInfoBmp, dp2px(mContext,INFO_RIGHT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mAmInfoBmp.getHeight()/2, null);
            float infoIconXPosition2 = dp2px(mContext,INFO2_LEFT_MARGIN);
            drawInformation(canvas, infoIconXPosition2, infoIconYPosition, infoTextYPosition, mOpt2,2);
            //Info Middle
            canvas.drawBitmap(mAmInfoBmp, canvas.getWidth()/2 - mAmInfoBmp.getWidth()/2,
                    dp2px(mContext,INFO3_TOP_MARGIN1), null);
            // Middle slot text is centred on the canvas x centre, with the icon baseline at 181dp
            // and the value at 202dp.
            float infoIconMidXPosition = canvas.getWidth()/2;
            float infoIconMidYPosition = dp2px(mContext,181);
            float infoTextMidYPosition = infoIconMidYPosition + dp2px(mContext,20 + 1);
            drawInformation(canvas, infoIconMidXPosition, infoIconMidYPosition , infoTextMidYPosition, mOpt3,3);
        }
    }

    /**
     * Draws the interactive slots. The num parameter selects the animated frame from mInfoBitmap,
     * which goes under mInfo3rdBg. The middle slot gets only mInfo3rdBg. Each slot sets its own
     * shader pair on the shared paints just before drawInformation, because the paints keep
     * whatever shader was set last.
     */
    private void drawOption(Canvas canvas, int num) {
        if (mInfoNum == 0) {
            canvas.drawBitmap(mRefreshWeekBmp,
                    canvas.getWidth()/2 - mRefreshWeekBmp.getWidth()/2,
                    canvas.getHeight() - mRefreshWeekBmp.getHeight(),null);//bottom week

            canvas.drawBitmap(mLeftDateBmp, dp2px(mContext,LEFT_DATE_LEFT_MARGIN),
                    canvas.getHeight()/2 - mLeftDateBmp.getHeight()/2, null);
            canvas.drawBitmap(mRightDateBmp, dp2px(mContext,RIGHT_DATE_LEFT_MARGIN),
                    canvas.getHeight()/2 - mRightDateBmp.getHeight()/2, null);
        }
        else if (mInfoNum == 1) {
            canvas.drawBitmap(mRefreshWeekBmp,
                    canvas.getWidth()/2 - mRefreshWeekBmp.getWidth()/2,
                    canvas.getHeight() - mRefreshWeekBmp.getHeight(),null);//bottom week

            canvas.drawBitmap(mLeftDateBmp, dp2px(mContext,LEFT_DATE_LEFT_MARGIN),
                    canvas.getHeight()/2 - mLeftDateBmp.getHeight()/2, null);
            canvas.drawBitmap(mRightDateBmp, dp2px(mContext,RIGHT_DATE_LEFT_MARGIN),
                    canvas.getHeight()/2 - mRightDateBmp.getHeight()/2, null);

            //InfoLeft
            canvas.drawBitmap(mInfoBitmap[num], dp2px(mContext,INFO_LEFT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfoBitmap[num].getHeight()/2, null);
            canvas.drawBitmap(mInfo3rdBg, dp2px(mContext,INFO1_LEFT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfo3rdBg.getHeight()/2, null);

            float infoIconXPosition1 = dp2px(mContext,INFO1_LEFT_MARGIN);
            float infoIconYPosition = dp2px(mContext,112);
            float infoTextYPosition = infoIconYPosition + dp2px(mContext,20 + 1);

            // The slot gradient is anchored at 82dp with a 30dp repeat, so the icon baseline at
            // 112dp lands exactly one period later. The text gradient starts at 115dp with an 18dp
            // period, one period before the text baseline at 133dp.
            mIconPaint.setShader(mInfo1IconShadow);
            mTextPaint.setShader(mInfo1TextShadow);
            mPmPaint.setShader(mInfo1TextShadow);
            drawInformation(canvas, infoIconXPosition1, infoIconYPosition, infoTextYPosition, mOpt1,1);
        }
        else if (mInfoNum == 2) {
            canvas.drawBitmap(mRefreshWeekBmp,
                    canvas.getWidth()/2 - mRefreshWeekBmp.getWidth()/2,
                    canvas.getHeight() - mRefreshWeekBmp.getHeight(),null);//bottom week

            //InfoLeft
            canvas.drawBitmap(mInfoBitmap[num], dp2px(mContext,INFO_LEFT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfoBitmap[num].getHeight()/2, null);
            canvas.drawBitmap(mInfo3rdBg, dp2px(mContext,INFO1_LEFT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfo3rdBg.getHeight()/2, null);

            float infoIconXPosition1 = dp2px(mContext,INFO1_LEFT_MARGIN);
            float infoIconYPosition = dp2px(mContext,112);
            float infoTextYPosition = infoIconYPosition + dp2px(mContext,20 + 1);

            mIconPaint.setShader(mInfo1IconShadow);
            mTextPaint.setShader(mInfo1TextShadow);
            mPmPaint.setShader(mInfo1TextShadow);
            drawInformation(canvas, infoIconXPosition1, infoIconYPosition, infoTextYPosition, mOpt1,1);

            //InfoRight
            canvas.drawBitmap(mInfoBitmap[num], dp2px(mContext,INFO_RIGHT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfoBitmap[num].getHeight()/2, null);
            canvas.drawBitmap(mInfo3rdBg, dp2px(mContext,INFO2_RIGHT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfo3rdBg.getHeight()/2, null);

            float infoIconXPosition2 = dp2px(mContext,INFO2_LEFT_MARGIN);

            mIconPaint.setShader(mInfo2IconShadow);
            mTextPaint.setShader(mInfo2TextShadow);
            mPmPaint.setShader(mInfo2TextShadow);
            drawInformation(canvas, infoIconXPosition2, infoIconYPosition, infoTextYPosition, mOpt2,2);
        }
        else if (mInfoNum == 3) {
            //InfoLeft
            canvas.drawBitmap(mInfoBitmap[num], dp2px(mContext,INFO_LEFT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfoBitmap[num].getHeight()/2, null);
            canvas.drawBitmap(mInfo3rdBg, dp2px(mContext,INFO1_LEFT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfo3rdBg.getHeight()/2, null);

            float infoIconXPosition1 = dp2px(mContext,INFO1_LEFT_MARGIN);
            float infoIconYPosition = dp2px(mContext,112);
            float infoTextYPosition = infoIconYPosition + dp2px(mContext,20 + 1);

            mIconPaint.setShader(mInfo1IconShadow);
            mTextPaint.setShader(mInfo1TextShadow);
            mPmPaint.setShader(mInfo1TextShadow);
            drawInformation(canvas, infoIconXPosition1, infoIconYPosition, infoTextYPosition, mOpt1,1);

            //InfoRight
            canvas.drawBitmap(mInfoBitmap[num], dp2px(mContext,INFO_RIGHT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfoBitmap[num].getHeight()/2, null);
            canvas.drawBitmap(mInfo3rdBg, dp2px(mContext,INFO2_RIGHT_LEFT_MARGIN),
                    canvas.getWidth()/2 - mInfo3rdBg.getHeight()/2, null);

            float infoIconXPosition2 = dp2px(mContext,INFO2_LEFT_MARGIN);

            mIconPaint.setShader(mInfo2IconShadow);
            mTextPaint.setShader(mInfo2TextShadow);
            mPmPaint.setShader(mInfo2TextShadow);
            drawInformation(canvas, infoIconXPosition2, infoIconYPosition, infoTextYPosition, mOpt2,2);

            //Info Middle
            canvas.drawBitmap(mInfo3rdBg, canvas.getWidth()/2 - mInfo3rdBg.getWidth()/2,
                    dp2px(mContext,INFO3_TOP_MARGIN2), null);
            float infoIconMidXPosition = canvas.getWidth()/2;
            float infoIconMidYPosition = dp2px(mContext,181);
            float infoTextMidYPosition = infoIconMidYPosition + dp2px(mContext,20 + 1);

            // The middle slot gradients start at 151dp and 184dp. One period later they reach the
            // icon baseline at 181dp and the text baseline at 202dp.
            mIconPaint.setShader(mInfo3IconShadow);
            mTextPaint.setShader(mInfo3TextShadow);
            mPmPaint.setShader(mInfo3TextShadow);
            drawInformation(canvas, infoIconMidXPosition, infoIconMidYPosition , infoTextMidYPosition, mOpt3,3);
        }

    }

    /**
     * Draws one icon and value as text, each first in its shadow paint 1dp lower and then in the
     * main paint on top. Slots 1 and 2 draw the value through drawSingleInfo with 44dp (ICON_SIZE
     * + 14) and TEXT_SIZE. Slot 3 uses a plain drawText centred on x.
     */
    private void drawInfoDetails(int index, Canvas canvas, String iconStr, String info,
                                 float mInfoIconXPosition, float mInfoIconYPosition, float mInfoTextYPosition) {
        canvas.drawText(iconStr, mInfoIconXPosition, mInfoIconYPosition + dp2px(mContext,1),
                mIconShadowPaint);
        canvas.drawText(iconStr, mInfoIconXPosition, mInfoIconYPosition, mIconPaint);

        if (index == 1 || index == 2) {
            drawSingleInfo(canvas, info, mInfoIconXPosition, mInfoTextYPosition + dp2px(mContext,1),
                    dp2px(mContext,ICON_SIZE + 14), TEXT_SIZE, mTextShadowPaint);
            drawSingleInfo(canvas, info, mInfoIconXPosition, mInfoTextYPosition,
                    dp2px(mContext,ICON_SIZE + 14), TEXT_SIZE, mTextPaint);
        } else {
            canvas.drawText(info, mInfoIconXPosition, mInfoTextYPosition + dp2px(mContext,1),
                    mTextShadowPaint);
            canvas.drawText(info, mInfoIconXPosition, mInfoTextYPosition, mTextPaint);
        }
    }

    /**
     * Draws one slot's content centred on the given x. Text sizes are reset to TEXT_SIZE first
     * because branches below shrink the shared paints, and the change would otherwise carry into
     * the next slot. The time-zone and air-quality options get custom layouts. Other options go
     * through complication data when the Wear 2.0 feature is on, else through drawInfoDetails.
     */
    private void drawInformation(Canvas canvas, float mInfoIconXPosition, float
            mInfoIconYPosition, float mInfoTextYPosition, String option, int index) {

        String iconStr = getIconFromOption(option);
        String info = getValueFromOption(option);

        mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
        mTextShadowPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
        mPmPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
        mPmShadowPaint.setTextSize(dp2px(mContext,TEXT_SIZE));

        // The icon here is drawn with the text paints, not the icon paints, and raised by half of
        // 12dp. If dp2px gives 24 for 12dp, that is 12px.
        if (option.equalsIgnoreCase("Second time zone")) {
            float top_margin = mInfoIconYPosition - dp2px(mContext,ICON_SIZE - 18) / 2;
            canvas.drawText(iconStr, mInfoIconXPosition, top_margin + dp2px(mContext,1),
                    mTextShadowPaint);
            canvas.drawText(iconStr, mInfoIconXPosition, top_margin, mTextPaint);

            // Side slots shrink the value and AM/PM text to 16dp and lift the value 1dp.
            if (index == 1 || index == 2) {
                mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE - 2));
                mTextShadowPaint.setTextSize(dp2px(mContext,TEXT_SIZE - 2));
                mPmPaint.setTextSize(dp2px(mContext,TEXT_SIZE - 2));
                mPmShadowPaint.setTextSize(dp2px(mContext,TEXT_SIZE - 2));
                mInfoTextYPosition -= dp2px(mContext,1);
            }
            String ampm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            Rect rect = new Rect();
            mTextPaint.getTextBounds(info, 0, info.length(), rect);
            // Shifts the centred value left so that the value plus half of 18dp is centred on the
            // slot, leaving room for the AM/PM mark. With a 40px text width and 36px for 18dp in
            // integer math, (40 + 18) / 2 = 29, so x moves by -29 + 20 = -9.
            mInfoIconXPosition = mInfoIconXPosition - (rect.width() + dp2px(mContext,ICON_SIZE - 12)/2) / 2 + rect.width()/2;
            canvas.drawText(info, mInfoIconXPosition, mInfoTextYPosition + dp2px(mContext,1),
                    mTextShadowPaint);
            canvas.drawText(info, mInfoIconXPosition, mInfoTextYPosition, mTextPaint);

            // Moves x to the value's right edge. mPmPaint is left-aligned, so the AM/PM string
            // starts right after the value.
            mInfoIconXPosition = mInfoIconXPosition + rect.width()/2;

            canvas.drawText(ampm, mInfoIconXPosition, mInfoTextYPosition + dp2px(mContext,1),
                    mPmShadowPaint);
            canvas.drawText(ampm, mInfoIconXPosition, mInfoTextYPosition, mPmPaint);

        }
        else if (option.equalsIgnoreCase("air_pollution")) {
            canvas.drawText(iconStr, mInfoIconXPosition, mInfoIconYPosition  +dp2px(mContext,1),
                    mIconShadowPaint);
            canvas.drawText(iconStr, mInfoIconXPosition, mInfoIconYPosition, mIconPaint);
            // The indicator bitmap is placed only when there is a reading and
            // ImageUtils.isAirIconEnable is set. Otherwise the value is drawn centred on the
            // original x.
            if (!info.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
                // Slot 2 shrinks values longer than three characters by 4dp and lifts them 2dp.
                if (index == 2 && info.length() > 3 ) {
                    mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE - 4));
                    mTextShadowPaint.setTextSize(dp2px(mContext,TEXT_SIZE - 4));
                    mInfoTextYPosition -= dp2px(mContext,2);
                }
                Rect mTextBounds = new Rect();
                mTextPaint.getTextBounds(info, 0, info.length(), mTextBounds);
                // The combined width of value and indicator is centred on x, using mAmPmIcon's
                // width for either bitmap. The indicator goes at the left edge, 8dp below the icon
                // baseline. x then becomes x + iconWidth/2, so the centred value starts where the
                // indicator ends. Example: x 100, text 30 and icon 20 give a total of 50, the
                // indicator at 75 to 95, and the value centred at 110, spanning 95 to 125.
                int totallenth = mTextBounds.width() + mAmPmIcon.getWidth();
                mInfoIconXPosition = mInfoIconXPosition - totallenth/2;
                if (mAmbient) {
                    canvas.drawBitmap(mAmPmIcon, mInfoIconXPosition, mInfoIconYPosition + dp2px(mContext,8), null);
                } else {
                    canvas.drawBitmap(mPmIcon, mInfoIconXPosition , mInfoIconYPosition + dp2px(mContext,8), null);
                }
                mInfoIconXPosition = mInfoIconXPosition + totallenth/2  + mAmPmIcon.getWidth()/2;
            }
            canvas.drawText(info, mInfoIconXPosition, mInfoTextYPosition + dp2px(mContext,1),
                    mTextShadowPaint);
            canvas.drawText(info, mInfoIconXPosition, mInfoTextYPosition, mTextPaint);
        }
        else if (getIsSupportWear20Feature()) {
            // The slot index is 1-based while mDrawingInfoArrayList is 0-based. A missing entry or
            // null complication data draws nothing.
            if (mDrawingInfoArrayList.size()>(index-1)) {
                ComplicationData data = getComplicationData().get(
                        mDrawingInfoArrayList.get(index - 1).getComplicationId());
                if (data != null) {
                    // When the widget check for index - 1 passes, strings from the base class
                    // replace the option-derived icon and value. Otherwise a prepared bitmap is
                    // drawn with its top-left 31dp left of and 35dp above the text position.
                    if (getIsASUSWidget(index - 1)) {
                        iconStr = getAsusIconString(index - 1);
                        info = getAsusInfoString(index - 1);
                        drawInfoDetails(index, canvas, iconStr, info,
                                mInfoIconXPosition, mInfoIconYPosition, mInfoTextYPosition);
                    } else {
                        Bitmap bitmap = getNonAsusBitmap(index - 1);
                        canvas.drawBitmap(bitmap, mInfoIconXPosition - dp2px(mContext,31),
                                mInfoIconYPosition - dp2px(mContext,35), null);
                    }
                }
            }
        }
        else {
            drawInfoDetails(index, canvas, iconStr, info,
                    mInfoIconXPosition, mInfoIconYPosition, mInfoTextYPosition);
        }

    }

    /**
     * Converts a float rectangle to int pixels by truncation, e.g. x 10.7 with width 20.6 gives
     * left 10 and right 31.
     */
    private ItemRectInfo getInterActiveRect(float x, float y, float width, float height) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect((int)x, (int)y, (int)(x + width), (int)(y + height));
        return itemRectInfo;
    }

    /**
     * Tap region for a complication slot: type UNKNOWN with the tap action attached, which may be
     * null.
     */
    private ItemRectInfo getInterActiveDetails(float x, float y, float width,
                                               float height, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = getInterActiveRect(x, y, width, height);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Tap region for an option slot: no tap action, with the type derived from the option string.
     */
    private ItemRectInfo getInterActiveDetails(float x, float y, float width,
                                               float height, String option) {
        ItemRectInfo itemRectInfo = getInterActiveRect(x, y, width, height);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * The slot index is 1-based. The key at position index - 1 of getProviderInfo is used to look
     * up complication data, and missing data gives a null action.
     */
    private PendingIntent getInfoAction(int index) {
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(index - 1));
        PendingIntent pendingIntent = data == null ? null : data.getTapAction();
        return pendingIntent;
    }

    /**
     * Composes a dial into a new ARGB_4444 bitmap the size of the face passed as mInfoBitmap, a
     * parameter that hides the field of that name. Layers go face, optional pointer shadow,
     * pointer rotated by rot about the centre, then the icon centred over the pivot. The draw
     * filter turns on anti-aliasing, bitmap filtering and dithering for every draw on this canvas,
     * which smooths the rotated pointer. Passing null for pointerShadow or iconBitmap skips that
     * layer.
     */
    private Bitmap getDateInfoBitmap(float rot, Bitmap pointer, Bitmap iconBitmap
                                     ,Bitmap pointerShadow, Bitmap mInfoBitmap) {

        Bitmap bitmap = Bitmap.createBitmap(mInfoBitmap.getWidth(), mInfoBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas bmpCanvas = new Canvas(bitmap);
        bmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        float centerX = (float) bitmap.getWidth() / 2;
        float centerY = (float) bitmap.getHeight() / 2;
        bmpCanvas.drawBitmap(mInfoBitmap, 0, 0, null);
        if (pointerShadow != null) {
            drawPointerShadow(bmpCanvas, pointerShadow, rot, centerX, centerY, dp2px(mContext, 3), null);
        }
        // The pointer is drawn after its shadow so it lies on top.
        drawPointer(bmpCanvas, pointer, rot, centerX , centerY );

        if (iconBitmap != null) {
            // The icon's top-left is moved back by half its size so it is centred on the dial.
            centerX = centerX - iconBitmap.getWidth() / 2;
            centerY = centerY - iconBitmap.getHeight() / 2;
            bmpCanvas.drawBitmap(iconBitmap, centerX , centerY , null);
        }
        return bitmap;
    }

    /**
     * The resource name is a fixed prefix plus the number, so month 3 reads the name ending in
     * _mon_3.
     */
    private Bitmap getMonthBmp(int month) {
        String month_name = "asus_watch_mon_" + month;
        return readBitMap(month_name);
    }

    /**
     * Same pattern for the day bitmaps, with the number appended after a fixed prefix.
     */
    private Bitmap getDateBmp(int date) {
        String date_name = "asus_watch_date_" + date;
        return readBitMap(date_name);
    }


    /**
     * Vertical three-stop gradient from (x, y) to (x, y + iconSize dp), with equal first and last
     * colours and the middle stop at 80%. REPEAT tiles it every iconSize dp, so the colour under a
     * baseline depends only on its offset from y modulo that span.
     */
    private Shader getIconShader(float x,float y, int iconSize) {
        Shader shader = new LinearGradient(x, y, x,
                y + dp2px(mContext,iconSize), new int[] { Color.parseColor("#fff6c1"), Color.parseColor("#c2ab31"),
                Color.parseColor("#fff6c1")}, new float[] { 0, 0.8f,1},
                Shader.TileMode.REPEAT);
        return shader;
    }

    /**
     * Builds the six slot gradients in canvas coordinates. For slots 1 and 2 the text gradients
     * start ICON_SIZE + INFO_MID_MARGIN = 33dp below the icon gradients; slot 3 uses ICON_SIZE +
     * 3, also 33dp. Slot 3 takes its x from mAmBg's centre, so mAmBg must be loaded before this
     * runs.
     */
    private void initShader() {
        //info1
        float infoIconXPosition1 = dp2px(mContext,INFO1_LEFT_MARGIN);
        float infoIconYPosition = dp2px(mContext,INFO1_TOP_MARGIN);
        float infoTextYPosition = infoIconYPosition + dp2px(mContext,ICON_SIZE + INFO_MID_MARGIN);
        mInfo1IconShadow = getIconShader(infoIconXPosition1, infoIconYPosition, ICON_SIZE);
        mInfo1TextShadow = getIconShader(infoIconXPosition1, infoTextYPosition, TEXT_SIZE);
        //info2
        float infoIconXPosition2 = dp2px(mContext,INFO2_LEFT_MARGIN);
        infoIconYPosition = dp2px(mContext,INFO1_TOP_MARGIN);
        infoTextYPosition = infoIconYPosition + dp2px(mContext,ICON_SIZE + INFO_MID_MARGIN);
        mInfo2IconShadow = getIconShader(infoIconXPosition2, infoIconYPosition, ICON_SIZE);
        mInfo2TextShadow = getIconShader(infoIconXPosition2, infoTextYPosition, TEXT_SIZE);
        //info3
        float infoIconXPosition3 = (mAmBg.getWidth()/2);
        float infoIconYPosition3 = dp2px(mContext,INFO3_TOP_MARGIN);
        float infoTextYPosition3 = infoIconYPosition3 + dp2px(mContext,ICON_SIZE + 3);
        mInfo3IconShadow = getIconShader(infoIconXPosition3, infoIconYPosition3, ICON_SIZE);
        mInfo3TextShadow = getIconShader(infoIconXPosition3, infoTextYPosition3, TEXT_SIZE);
    }

    /**
     * Load order matters. Bitmaps come first, then base init, then initShader, which reads mAmBg,
     * then mInfoWidth, which initComplication reads. The day bitmaps are built here, but the month
     * and week composites are not.
     */
    @Override
    public void init(boolean is24Format, String timeZone){

        mAmBg = readBitMap("asus_watch_bg_am");

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(null, TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mPmPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.LEFT);

        mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                ICON_SIZE, Color.BLACK, Paint.Align.CENTER);
        // Alpha 127 of 255 makes the black shadows about half opaque.
        mIconShadowPaint.setAlpha(127);
        mTextShadowPaint = newPaint(null, TEXT_SIZE, Color.BLACK, Paint.Align.CENTER);
        mTextShadowPaint.setAlpha(127);
        mPmShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                TEXT_SIZE, Color.BLACK, Paint.Align.LEFT);
        mPmShadowPaint.setAlpha(127);

        // Fills the frame arrays in the same order as the name arrays, so one index picks matching
        // frames.
        for (int i = 0; i< mBackgroundBitmap.length; i++){
            mBackgroundBitmap[i] = readBitMap(bgList[i]);
        }

        for (int j=0; j < mInfoBitmap.length; j++){
            mInfoBitmap[j] = readBitMap(infoList[j]);
        }

        mHourHand = readBitMap("asus_watch_point_hour");
        mHourShadow = readBitMap("asus_watch_point_hour_shadow");

        mMinuteHand = readBitMap("asus_watch_point_minute");
        mMinuteShadow = readBitMap("asus_watch_point_minute_shadow");

        mSecondHand = readBitMap("asus_watch_point_second");
        mSecondShadow = readBitMap("asus_watch_point_second_shadow");

        mAmHourHand = readBitMap("asus_watch_point_hour_am");
        mAmMinuteHand = readBitMap("asus_watch_point_minute_am");

        mLeftDateBmp = getDateBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateBmp(TimeUtils.getDay().getRight_date());

        // Slot frame whose size also defines the slot tap rectangles.
        mInfo3rdBg = readBitMap("asus_watch_info_3rd_bg");

        mAmInfoBmp = readBitMap("asus_watch_info_am");

        mInfoWeekBmp = readBitMap("asus_watch_info_week");
        mAmInfoWeekBmp = readBitMap("asus_watch_info_week_am");
        mWeekMovementBmp = readBitMap("asus_watch_info_week_movement");
        mWeekMovementAmBmp = readBitMap("asus_watch_info_week_movement_am");
        mWeekPointBmp = readBitMap("asus_watch_info_week_point");
        mWeekPointAmBmp = readBitMap("asus_watch_info_week_point_am");
        mWeekPointShadowBmp = readBitMap("asus_watch_info_week_point_shadow");

        mMovementBmp = readBitMap("asus_watch_point");
        mAmMovementBmp = readBitMap("asus_watch_point_am");

        super.init(is24Format, timeZone);

        initShader();

        // 60dp converted to pixels, stored before initComplication reads it.
        mInfoWidth = dp2px(mContext,CIRCLE_WIDTH);
        initComplication();
    }

    /**
     * Configures how non-widget complications are rendered. It builds one coloured interactive
     * paint and one white ambient paint per slot, each list wrapped in an outer list. The SRC_IN
     * colour filter with the paint's own colour makes bitmaps drawn with that paint take its
     * colour while keeping their alpha. Bitmaps are square with side mInfoWidth (60dp) and a
     * vertical layout, a 4dp icon-text gap, 30dp icons beside text and 50dp icons alone.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintLists = new ArrayList<>();
        ArrayList<Paint> paints = new ArrayList<>();
        // The slot count comes from ConstValue.getTotalSlotNumber(mId); a count of 0 leaves the
        // inner lists empty.
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint p = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    TEXT_SIZE, Color.parseColor("#ffe348"), Paint.Align.CENTER);
            p.setColorFilter(new PorterDuffColorFilter(p.getColor(), PorterDuff.Mode.SRC_IN));
            paints.add(p);
        }
        paintLists.add(paints);
        mNonAsusWidgetUIInfo.setPaintList(paintLists);
        ArrayList<ArrayList<Paint>> ambientPaints = new ArrayList<>();
        ArrayList<Paint> ambientPaintLine = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint p = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                    TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            p.setColorFilter(new PorterDuffColorFilter(p.getColor(), PorterDuff.Mode.SRC_IN));
            ambientPaintLine.add(p);
        }
        ambientPaints.add(ambientPaintLine);
        mNonAsusWidgetUIInfo.setAmbientPaintList(ambientPaints);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext,INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext,ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext,ICON_SIZE + 20));
    }

    /**
     * Recycles every bitmap, including mPmIcon and mAmPmIcon from the base class, then drops the
     * paints and shaders. init must run again before any draw, since the draw paths use these
     * paints.
     */
    @Override
    public void unInit(){
        for (Bitmap bitmap : mBackgroundBitmap) {
            recycleBmp(bitmap);
        }
        for (Bitmap bitmap : mInfoBitmap) {
            recycleBmp(bitmap);
        }

        recycleBmp(mAmBg);

        recycleBmp(mHourHand);
        recycleBmp(mMinuteHand);
        recycleBmp(mSecondHand);

        recycleBmp(mAmHourHand);
        recycleBmp(mAmMinuteHand);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        recycleBmp(mRefreshWeekBmp);
        recycleBmp(mRefreshAmWeekBmp);

        recycleBmp(mHourShadow);
        recycleBmp(mMinuteShadow);
        recycleBmp(mSecondShadow);
        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);

        recycleBmp(mInfo3rdBg);

        recycleBmp(mAmInfoBmp);

        recycleBmp(mInfoWeekBmp);
        recycleBmp(mAmInfoWeekBmp);
        recycleBmp(mWeekMovementBmp);
        recycleBmp(mWeekMovementAmBmp);
        recycleBmp(mWeekPointBmp);
        recycleBmp(mWeekPointAmBmp);
        recycleBmp(mWeekPointShadowBmp);

        recycleBmp(mMonthBmp);

        recycleBmp(mMovementBmp);
        recycleBmp(mAmMovementBmp);

        mIconPaint = null;
        mTextPaint = null;
        mPmPaint = null;
        mIconShadowPaint = null;
        mTextShadowPaint = null;
        mPmShadowPaint = null;

        mInfo1IconShadow = null;
        mInfo1TextShadow = null;
        mInfo2IconShadow = null;
        mInfo2TextShadow = null;
        mInfo3IconShadow = null;
        mInfo3TextShadow = null;
    }

}

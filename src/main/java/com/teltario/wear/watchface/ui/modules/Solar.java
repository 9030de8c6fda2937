/*
 * Draws an analog watch face with two rotating hand bitmaps, a centre cap, a date and weekday read
 * from per-day image resources, and up to three info slots in the corners. The base class calls
 * init first and then the refresh methods that load the background, hand and date bitmaps, before
 * any draw or getItemsInfo call. The drawing methods read those bitmap fields. drawInterActiveInfo
 * also records each slot's top-left corner, and getItemsInfo uses those corners to build tap
 * rectangles. A Handler message recolours the hands on every hour boundary, saves the new colour
 * to the config store and sends it to the phone.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Solar extends WatchFaceModuleBase {

    private static final String TAG = "Solar";

    /**
     * Layout constants, all in dp and converted with dp2px where they are used. Text_size and
     * Icon_size set the info text and glyph sizes, and date_mid_margin is the gap between the date
     * row or weekday and the vertical centre.
     */
    private static final int date_mid_margin = 5;
    private static final int Text_size = 17;
    private static final int Icon_size = 17;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int info_mid_margin = -1;
    private static final int info_top_margin = 0;
    /**
     * Offsets that move a prerendered slot bitmap 27dp left of the slot centre and 27dp above the
     * first baseline.
     */
    private static final int infoBmpLeftMargin = -27;
    private static final int infoBmpTopMargin = -27;

    private static final int INFO_DATA_MARGIN_TOP = 4;

    /**
     * Side length of the square bitmap prepared for each slot. The icon-only target is 12dp
     * smaller, e.g. 49 - 12 = 37dp.
     */
    private static final int CIRCLE_WIDTH = 49;

    /**
     * Static, so it is shared by every instance. init sets it, and while it is true the hourly
     * recolour message does nothing and does not reschedule itself.
     */
    private static boolean mIsPhoneUsing ;

    /**
     * One hour in milliseconds, used both as the recolour period and to align each run to the next
     * whole hour of epoch time.
     */
    private static final long INTERACTIVE_UPDATE_BG = 3600000L;

    private Paint mTextPaint;
    private Paint mIconPaint;

    /**
     * Number of per-theme paint lists built for the complication slots.
     */
    private static final int THEME_COUNT = 7;

    // Interactive
    private Bitmap mBackgroundBitmap;
    private Bitmap mCenterBitmap;
    private Bitmap mHourBitmap;
    private Bitmap mMonitorBitmap;

    // AM
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;

    // Date
    private Bitmap mLeftDateBmp;
    private Bitmap mRightDateBmp;
    private Bitmap mWeekBmp;

    /**
     * Frame drawn behind each info slot; its width and height also size the slot layout and the
     * tap rectangles.
     */
    private Bitmap mInfoBitmap;

    private Bitmap mWatchFaceScaledBitmap;

    private Bitmap mWatchFaceAmbientScaledBitmap;

    /**
     * Top-left corners of slots 1, 2 and 3, written by drawInterActiveInfo and read by
     * getItemsInfo. They stay 0 until the first draw. The mOptTop pair holds slot 3, which is
     * drawn in the bottom-left corner.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;

    private int mOptRight_left = 0;
    private int mOptRight_top = 0;

    private int mOptTop_left = 0;
    private int mOptTop_top = 0;


    public Solar() {

    }

    /**
     * Runs on the thread that creates this module. It carries only MSG_UPDATE_BG.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private static final int MSG_UPDATE_BG = 1;

    private class MyHandlerCallback implements Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_BG:
                    // When the phone is using the module, the message is consumed without
                    // rescheduling, so the hourly chain stops.
                    if (!mIsPhoneUsing) {
                        int random = CommonUtils.getRandom(0, 5);
                        // Forces a new colour when the random pick equals the current one. For
                        // example, mColor 5 with a pick of 5 gives (5 + 1) % 6 = 0.
                        if (mColor == random)
                            mColor = (mColor + 1) % 6;
                        else
                            mColor = random;

                        Log.v(TAG, "color=" + mColor);

                        // Only the two hand bitmaps depend on mColor, so only they are reloaded.
                        // The background and centre cap stay as they are.
                        mHourBitmap = getMinuteBmp();
                        mMonitorBitmap = getSecondBmp();

                        //save color theme
                        SingleConfig1 singleConfig = mOptionDataBase.getConfigFromId("", mId);
                        singleConfig.setColor(mColor);
                        mOptionDataBase.saveThisIdConfig(mContext, singleConfig);
                        //sync to phone
                        mOptionDataBase.sendConfig(mContext, mId);

                        // Delay to the next multiple of one hour. If the clock modulo 3600000 is
                        // 1000000, the delay is 2600000 ms.
                        long nextUpdate = INTERACTIVE_UPDATE_BG
                                - System.currentTimeMillis() % INTERACTIVE_UPDATE_BG;
                        // Clearing pending copies first keeps at most one MSG_UPDATE_BG queued,
                        // even when init or refreshColorAndBgRelatedBmp also schedules one.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_BG);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, nextUpdate);
                    }
                    break;
            }
            return true;
        }
    }

    @Override
    public void init(boolean isPhoneUsing, String color) {
        // Stores the flag into the shared static field before anything else so the handler sees
        // the current mode.
        Solar.mIsPhoneUsing = isPhoneUsing;
        mAmBackgroundBitmap = readBitMap("asus_watch_am_bg");
        mAmHourPointerBitmap = readBitMap("asus_watch_pointer_minute_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_pointer_second_am");


        mInfoBitmap = readBitMap("asus_watch_info");
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Text_size,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-light", Typeface.NORMAL),
                Text_size, Color.parseColor("#ffffff"), Paint.Align.CENTER);

        super.init(isPhoneUsing, color);

        // The hourly recolour is scheduled only when no holiday name is set, as checked after
        // super.init has run.
        if(mHolidayName.equalsIgnoreCase("")){
            long nextUpdate = INTERACTIVE_UPDATE_BG
                    - System.currentTimeMillis() % INTERACTIVE_UPDATE_BG;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_BG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, nextUpdate);
        }
        initComplication();
    }

    /**
     * Builds THEME_COUNT lists of paints, one paint per complication slot of this face, and passes
     * them with the slot bitmap sizes to mNonAsusWidgetUIInfo.
     */
    private void initComplication(){
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<ArrayList<Paint>>();

        for(int i = 0;i<THEME_COUNT;i++){
            ArrayList<Paint> paintItem = new ArrayList<Paint>();
            for(int j = 0;j<ConstValue.getTotalSlotNumber(mId);j++){
                Paint mPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        Text_size, Color.parseColor("#ececec"), Paint.Align.CENTER);
                // An SRC_IN filter with the paint's own colour makes any bitmap drawn with this
                // paint come out as #ececec wherever the source pixels are opaque, keeping their
                // alpha.
                mPaint.setColorFilter(new PorterDuffColorFilter(
                        mPaint.getColor(), PorterDuff.Mode.SRC_IN));
                paintItem.add(mPaint);
            }
            paintList.add(paintItem);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        // Icon-only images get a 37dp target, which is 12dp less than the 49dp slot bitmap.
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, CIRCLE_WIDTH-12));
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // The holiday art is used only when the holiday name is Xmas and StaticMethod.checkVersion
        // passes. That branch does not schedule the hourly recolour.
        if (mHolidayName.equalsIgnoreCase("Xmas") &&
                StaticMethod.checkVersion(mContext, mOptionDataBase.getWatchIsRound(mNodeId), mId, mZipRes)) {

            mBackgroundBitmap = readBitMap("asus_watch_bg_xmas");
            mHourBitmap = readBitMap("asus_watch_Pointer_xmas");
            mMonitorBitmap = readBitMap("asus_watch_Pointer_second_xmas");
            mCenterBitmap = readBitMap("asus_watch_center_xmas");

        } else {
            //watch mode, start the timer
            mBackgroundBitmap = readBitMap("asus_watch_bg");
            // The normal art uses a fixed background and centre cap. The hand bitmaps are chosen
            // by mColor, so they change with the theme.
            mCenterBitmap = readBitMap("asus_watch_center");
            //minute
            mHourBitmap = getMinuteBmp();
            //second
            mMonitorBitmap = getSecondBmp();
            // Aligns the first recolour to the next hour boundary, as in the handler.
            long nextUpdate = INTERACTIVE_UPDATE_BG
                    - System.currentTimeMillis() % INTERACTIVE_UPDATE_BG;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_BG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, nextUpdate);
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Two separate digit images form the day of month, one placed left of the centre line and
        // one right of it by drawDate.
        mLeftDateBmp = getDateBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBmp = getDateBmp(TimeUtils.getDay().getRight_date());
        mWeekBmp = getWeekBmp();
    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public int getFreshTime() {
        // The result is a redraw period in milliseconds: one second when a widget needs per-second
        // updates, otherwise one minute.
        return getWidgetNeedUpdatePerSecond() ? 1000 : 60000;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRect_tmps = new ArrayList<ItemRectInfo>();
        //date rect
        int dateWidth = dp2px(mContext, 36);

        // The date tap area is 36dp wide and centred horizontally. It starts at the top of the
        // digit row (centre - 5dp - digit height) and is digit height + 10dp + weekday height
        // tall, so it ends at the bottom of the weekday image, which drawDate places 5dp below
        // centre.
        ItemRectInfo dateRectTmp = createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - dateWidth / 2,
                mBackgroundBitmap.getHeight() / 2 - dp2px(mContext, date_mid_margin) - mLeftDateBmp.getHeight(), dateWidth,
                mLeftDateBmp.getHeight() + dp2px(mContext, 10) + mWeekBmp.getHeight());
        itemRect_tmps.add(dateRectTmp);

        // Slot tap areas use the corners saved by the last drawInterActiveInfo call. On watches
        // with the Wear 2.0 feature, the tap action comes from complication data; otherwise the
        // option string sets the item type.
        if (mInfoNum == 1) {
            if(getIsSupportWear20Feature()){
                itemRect_tmps.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            }else{
                itemRect_tmps.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum == 2) {
            if(getIsSupportWear20Feature()){
                itemRect_tmps.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemRect_tmps.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            }else{
                itemRect_tmps.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRect_tmps.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 3) {
            if(getIsSupportWear20Feature()){
                itemRect_tmps.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemRect_tmps.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                itemRect_tmps.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            }else{
                itemRect_tmps.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRect_tmps.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemRect_tmps.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        }

        return itemRect_tmps;
    }

    @Override
    public void drawPeekView(Canvas canvas, int i, int topMargin, int screenWidth) {
        // The scaled face bitmap is kept in a field so unInit can recycle it. It is drawn starting
        // at half the screen width.
        mWatchFaceScaledBitmap = getWatchFaceBmp(i, topMargin, screenWidth);
        canvas.drawBitmap(mWatchFaceScaledBitmap, screenWidth / 2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int i, int topMargin, int screenWidth) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(i, topMargin, screenWidth);

        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, screenWidth / 2, 0, null);

    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient mode draws its own background and the two ambient hands about the canvas centre,
        // then the same date and slot layers as interactive mode.
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawPointer(canvas, mAmHourPointerBitmap,
                TimeUtils.getHrRot(),
                canvas.getWidth() / 2, canvas.getHeight() / 2);
        drawPointer(canvas, mAmMinutePointerBitmap,
                TimeUtils.getMinRot(),
                canvas.getWidth() / 2, canvas.getHeight() / 2);

        drawDate(canvas);
        drawInterActiveInfo(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Both ambient entry points draw the full ambient face, background included.
        drawAmbientView(canvas);
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientTimeTick() {

    }

    @Override
    public void onAmbientModeChanged(boolean b) {
        Log.d(TAG, "onAmbientModeChanged " + b);
        super.onAmbientModeChanged(b);
        // On low-bit ambient screens, anti-aliasing is turned off while ambient (b true) and back
        // on when leaving it.
        if (mLowBitAmbient) {
            final boolean antiAlias = !b;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void unInit() {
        // Pending recolour messages are dropped first so none runs after the bitmaps below are
        // recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mCenterBitmap);
        recycleBmp(mHourBitmap);
        recycleBmp(mMonitorBitmap);

        recycleBmp(mInfoBitmap);

        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mLeftDateBmp);
        recycleBmp(mRightDateBmp);
        recycleBmp(mWeekBmp);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        if (mTextPaint != null)
            mTextPaint = null;
        if (mIconPaint != null)
            mIconPaint = null;

    }


    private Bitmap getWeekBmp() {
        // The weekday resource name is "week_" plus the lower-cased weekday string from TimeUtils.
        String rawWeek = "week_" + TimeUtils.getWeek(mContext).toLowerCase();
        return readBitMap(rawWeek);
    }

    private Bitmap getMinuteBmp() {
        // Hand resources are numbered from 1, so mColor 0 selects the name ending in "minute1".
        return readBitMap("asus_watch_pointer_minute" + (mColor + 1));
    }

    private Bitmap getSecondBmp() {
        return readBitMap("asus_watch_pointer_second" + (mColor + 1));
    }

    private Bitmap getDateBmp(int left_date) {
        // The day part is appended as a plain number, e.g. 7 gives "date_7".
        String rawDate = "date_" + left_date;
        return readBitMap(rawDate);
    }


    /**
     * Draws in layer order: hour-rotated hand, minute-rotated hand, centre cap over the pivot,
     * date, then the info slots. Screenshot mode skips the slots.
     */
    private void drawInterNoBg(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        final float centerX = width / 2f;
        final float centerY = height / 2f;

        // Draw the hour hand
        drawPointer(canvas, mHourBitmap, TimeUtils.getHrRot(), centerX, centerY);

        drawPointer(canvas, mMonitorBitmap, TimeUtils.getMinRot(), centerX, centerY);

        // Draw the center keystone
        canvas.drawBitmap(mCenterBitmap, 0f, 0f, null);

        // The date goes after the hands and cap, so it covers them wherever they overlap.
        drawDate(canvas);
        if (!getIsScreenShotModeEnabled()) {
            drawInterActiveInfo(canvas);
        }
    }


    private void drawDate(Canvas canvas) {
        //left date
        int left = canvas.getWidth() / 2 - mLeftDateBmp.getWidth();
        // Both digit images sit with their bottoms 5dp above centre. The left one ends exactly at
        // the centre line and the right one starts there.
        int top = canvas.getHeight() / 2 - dp2px(mContext, date_mid_margin) - mLeftDateBmp.getHeight();
        canvas.drawBitmap(mLeftDateBmp, left, top, null);

        canvas.drawBitmap(mRightDateBmp, canvas.getWidth() / 2, top, null);

        // The weekday is centred horizontally with its top 5dp below centre.
        int leftWeek = canvas.getWidth() / 2 - mWeekBmp.getWidth() / 2;
        int topWeek = canvas.getHeight() / 2 + dp2px(mContext, date_mid_margin);
        canvas.drawBitmap(mWeekBmp, leftWeek, topWeek, null);

    }


    private void drawInformation(int index, String option,
                                 float left, float top,
                                 Canvas canvas) {

        // Sizes are reset on every call because the time zone branch shrinks both paints to
        // Text_size - 2.
        mTextPaint.setTextSize(dp2px(mContext, Text_size));
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        // First baseline inside the slot frame. At a scale where dp2px returns its argument and
        // the frame is 100 tall: 100/2 - 33/2 + 17 = 50 - 16 + 17 = 51 below top.
        float baseLine = top + (mInfoBitmap.getHeight() / 2 - dp2px(mContext,
                TEXT_INFO_ICON_SIZE * 2 + info_mid_margin) / 2 + dp2px(mContext, Icon_size));
        float centerX = left + (mInfoBitmap.getWidth() / 2);
        String iconStr = getIconFromOption(option);
        String infoValue = getValueFromOption(option);

        // The time zone value is followed by an AM/PM glyph at 15dp. The text width plus half the
        // glyph width is centred on the slot, with the text centred in its part and the glyph at
        // the right end.
        if (option.equals("Second time zone")) {
            canvas.drawText(iconStr, centerX, baseLine, mTextPaint);
            baseLine += dp2px(mContext, Text_size - 1);
            mTextPaint.setTextSize(dp2px(mContext, Text_size - 2));
            mIconPaint.setTextSize(dp2px(mContext, Text_size - 2));
            Rect textbound = new Rect();
            mTextPaint.getTextBounds(infoValue, 0, infoValue.length(), textbound);
            String am_pm_zone = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            // Half the glyph size stands in for the glyph's width in the centring sum.
            int iconWidth = dp2px(mContext, Icon_size - 2) / 2;
            int textWidth = textbound.width() + iconWidth;
            float leftX = centerX - (textWidth / 2);

            canvas.drawText(infoValue, leftX + textbound.width() / 2, baseLine, mTextPaint);
            canvas.drawText(am_pm_zone, centerX + textWidth / 2 - iconWidth / 2, baseLine, mIconPaint);

        } else if (option.equals("air_pollution")) {
            canvas.drawText(iconStr, centerX, baseLine, mIconPaint);
            // The particle icon bitmap is drawn only when the value is not "-/-" and
            // ImageUtils.isAirIconEnable is set. Otherwise the value is centred alone 16dp below
            // the icon baseline.
            if (!infoValue.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
                Rect textbound = new Rect();
                mTextPaint.getTextBounds(infoValue, 0, infoValue.length(), textbound);
                int textWidth = textbound.width() + mPmIcon.getWidth();
                float leftX = centerX - (textWidth / 2);

                // The ambient variant of the icon is picked while ambient. It is placed at the
                // left of the combined width, 3dp below the baseline.
                canvas.drawBitmap(
                        mAmbient ? mAmPmIcon : mPmIcon,
                        leftX,
                        baseLine + dp2px(mContext, 3), null);
                canvas.drawText(infoValue, leftX + textWidth / 2 + mPmIcon.getWidth() / 2, baseLine + dp2px(mContext, 16), mTextPaint);
            }else{
                canvas.drawText(infoValue, centerX, baseLine + dp2px(mContext, 16), mTextPaint);
            }

        } else {
            // With the Wear 2.0 feature, slot index is 1-based, and index - 1 selects the
            // complication entry. Nothing is drawn if that entry is missing or has no data.
            if (getIsSupportWear20Feature()) {
                // The size check comes first so get(index - 1) is never reached for an absent
                // entry.
                if (mDrawingInfoArrayList.size() > index - 1
                        && getComplicationData().get(mDrawingInfoArrayList.get(index-1).getComplicationId()) != null) {
                    if(getIsASUSWidget(index-1)){
                        canvas.drawText(getAsusIconString(index-1), centerX, baseLine, mIconPaint);
                        baseLine += dp2px(mContext, 16);
                        drawSingleInfo(canvas,
                                getAsusInfoString(index-1), centerX, baseLine, mInfoBitmap.getWidth() - dp2px(mContext, 30),
                                TEXT_INFO_ICON_SIZE, mTextPaint);
                    }else{
                        // Otherwise a prerendered slot bitmap is drawn, shifted by the infoBmp
                        // margins from the slot centre and baseline.
                        canvas.drawBitmap(getNonAsusBitmap(index-1), centerX + dp2px(mContext, infoBmpLeftMargin), baseLine + dp2px(mContext, infoBmpTopMargin), null);
                    }
                }
            } else {
                // Without the Wear 2.0 feature, the option's icon glyph and value text are drawn
                // in two rows 16dp apart.
                canvas.drawText(iconStr, centerX, baseLine, mIconPaint);
                drawSingleInfo(canvas, infoValue, centerX, baseLine + dp2px(mContext, 16),
                        mInfoBitmap.getWidth() - dp2px(mContext, 30), TEXT_INFO_ICON_SIZE, mTextPaint);
            }
        }
    }

    private void drawInterActiveInfo(Canvas canvas) {
        int this_info_numner = mInfoNum;
        // With info_top_margin at 0, slot 1 sits at the top-left corner, slot 2 at the
        // bottom-right and slot 3 at the bottom-left. Each corner is saved right after drawing for
        // getItemsInfo.
        if (this_info_numner == 2) {

            float left = dp2px(mContext, info_top_margin);
            float top = dp2px(mContext, info_top_margin);

            // Draw first info
            canvas.drawBitmap(mInfoBitmap, left, top, null);
            drawInformation(1, mOpt1,
                    left,
                    top, canvas);
            mOptLeft_left = (int)left;
            mOptLeft_top = (int)top;

            // Right and bottom edges are found by subtracting the frame size from the canvas size.
            left = canvas.getWidth() - dp2px(mContext, info_top_margin) - mInfoBitmap.getWidth();
            top = canvas.getHeight() - dp2px(mContext, info_top_margin) - mInfoBitmap.getHeight();

            // Draw second info
            canvas.drawBitmap(mInfoBitmap, left, top, null);
            drawInformation(2, mOpt2,
                    left,
                    top, canvas);
            mOptRight_left = (int)left;
            mOptRight_top = (int)top;


        } else if (this_info_numner == 3) {
            float left = dp2px(mContext, info_top_margin);
            float top = dp2px(mContext, info_top_margin);

            // Draw first info
            canvas.drawBitmap(mInfoBitmap, left, top, null);
            drawInformation(1, mOpt1,
                    left,
                    top, canvas);
            mOptLeft_left = (int)left;
            mOptLeft_top = (int)top;

            left = canvas.getWidth() - dp2px(mContext, info_top_margin) - mInfoBitmap.getWidth();
            top = canvas.getHeight() - dp2px(mContext, info_top_margin) - mInfoBitmap.getHeight();

            // Draw second info
            canvas.drawBitmap(mInfoBitmap, left, top, null);
            drawInformation(2, mOpt2,
                    left,
                    top, canvas);
            mOptRight_left = (int)left;
            mOptRight_top = (int)top;


            // The third slot shares slot 1's x and slot 2's y.
            left = dp2px(mContext, info_top_margin);
            top = canvas.getHeight() - dp2px(mContext, info_top_margin) - mInfoBitmap.getHeight();
            // Draw third info
            canvas.drawBitmap(mInfoBitmap, left, top, null);
            drawInformation(3, mOpt3,
                    left,
                    top, canvas);
            mOptTop_left = (int)left;
            mOptTop_top = (int)top;

        } else if (this_info_numner == 1) {
            // draw just one info
            float left = dp2px(mContext, info_top_margin);
            float top = dp2px(mContext, info_top_margin);

            // Draw first info
            canvas.drawBitmap(mInfoBitmap, left, top, null);
            drawInformation(1, mOpt1,
                    left,
                    top, canvas);
            mOptLeft_left = (int)left;
            mOptLeft_top = (int)top;

        }
    }

    private ItemRectInfo getItemRect(int left, int top) {

        // The tap rectangle is the frame footprint inset by 9dp on every side. A 100-wide frame at
        // one-to-one scale gives an 82-wide target.
        int margin = dp2px(mContext, 9);

        ItemRectInfo rectTmp = new ItemRectInfo();
        // Width and height come from mInfoBitmap, so it must be loaded, which init does.
        rectTmp.rect = new Rect(left + margin, top + margin,
                left + mInfoBitmap.getWidth() - margin,
                top + mInfoBitmap.getHeight() - margin);

        return rectTmp;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, String option){
        ItemRectInfo infoRect = getItemRect(left, top);
        infoRect.type = ItemRectInfo.option2ItemType(option);
        return infoRect;
    }

    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent pendingIntent){
        ItemRectInfo infoRect = getItemRect(left,top);
        // Complication slots carry no option type; taps go through the stored PendingIntent, which
        // may be null when there is no data.
        infoRect.type = ItemRectInfo.ItemType.UNKNOWN;
        infoRect.tapAction = pendingIntent;
        return infoRect;
    }

    private PendingIntent getInfoAction(int index){
        // index is 1-based and maps to the provider entry at index - 1. Its key then looks up the
        // current complication data, and the result is null when none is stored.
        ComplicationData mComplicationData = getComplicationData().get(getProviderInfo().keyAt(index-1));
        return mComplicationData == null ? null : mComplicationData.getTapAction();
    }
}

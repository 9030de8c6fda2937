/*
 * Renders a digital watch face module: a background image, a centered date line, a clock built
 * from per-digit bitmaps, and one to three info slots below it. Digit bitmaps and the date string
 * are cached in fields and rebuilt by the tick, visibility and date-refresh hooks, so
 * refreshDateRelatedBitmaps needs to have run before the first draw or tap query. The interactive
 * and ambient draw paths read those caches, and drawInfo hands each slot to drawInformation.
 * getItemsInfo repeats drawInfo's slot layout to build tap rectangles for the slots and the date.
 * Peek views render the same content offscreen and scale it into the available bounds.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * Each dp constant below is passed through dp2px at its point of use, so positions and sizes are
 * given in dp rather than pixels.
 */
public class Twilight extends WatchFaceModuleBase {
    private final static int hor_margin = 10;
    private final static int ver_margin = 5;
    private final static int INFO_MID_MARGIN = 5;
    /**
     * Despite the name, this is the horizontal distance between slot centers. With three slots the
     * centers sit at width/2 minus it, width/2, and width/2 plus it. With two slots they sit half
     * of it either side of center.
     */
    private final static int INFO_MID_VER_MARGIN = 52;
    private final static int INFO_DATA_MARGIN_TOP = 4;
    private final static int ICON_SIZE = 22;
    private final static int TEXT_SIZE = 16;
    private final static int TEXT_INFO_ICON_SIZE = 16;
    private final static int DATE_SIZE = 16;
    private final static int TIME_TOP_MARGIN = 27;
    /**
     * Used as the text baseline of the date, because drawText takes y as the baseline.
     */
    private final static int DATE_TOP_MARGIN = 150;
    /**
     * Top edge of the info tap rectangles. The icon baseline sits ICON_SIZE below it, so the glyph
     * occupies roughly this band.
     */
    private final static int ICON_TOP_MARGIN = 158;
    /**
     * Side of the square bitmaps set up in initComplication. drawInformation offsets those bitmaps
     * by -27 dp, about half of this, to center them on the slot point.
     */
    private final static int CIRCLE_WIDTH = 49;

    private static final String TAG = "Twilight";

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mDatePaint;

    /**
     * Interactive digit bitmaps and the composed time image, replaced by initTimeBmp.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mTimeBitmap;
    private Bitmap mLeftHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mRightMinuteBitmap;

    /**
     * Ambient counterparts, replaced by initAmTimeBmp.
     */
    private Bitmap mAmTimeBitmap;
    private Bitmap mAmLeftHourBitmap;
    private Bitmap mAmLeftMinuteBitmap;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mAmRightMinuteBitmap;


    /**
     * Replaced on every peek draw and recycled in unInit.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    private Bitmap mDateSeparatorBitmap;

    /**
     * Set only in refreshDateRelatedBitmaps. It is read by drawDate and addCalendarRelated.
     */
    private String Date;


    private void drawAmTime(Canvas canvas) {
        int timeY = dp2px(mContext , TIME_TOP_MARGIN);
        int timeX = (canvas.getWidth() / 2) - (mTimeBitmap.getWidth() / 2);

        canvas.drawBitmap(mAmTimeBitmap, timeX, timeY, null);
    }

    /**
     * The x value is the canvas center. mDatePaint uses Align.CENTER, so the text is centered on
     * that point.
     */
    private void drawDate(Canvas canvas) {
        int dateY = dp2px(mContext , DATE_TOP_MARGIN);
        int dateX = canvas.getWidth() / 2;

        canvas.drawText(Date, dateX, dateY, mDatePaint);
    }

    /**
     * Tap area for the date. Its top is 16 dp above the date baseline, which matches DATE_SIZE,
     * and it is DATE_SIZE tall. Its width is the measured text width, centered on the background
     * bitmap's width. getInterActiveRect then adds side and bottom padding.
     */
    private void addCalendarRelated(ArrayList<ItemRectInfo> mItemsInfo) {
        int dateY = dp2px(mContext , DATE_TOP_MARGIN - 16);
        Rect dateRect = new Rect();
        mDatePaint.getTextBounds(Date, 0, Date.length(), dateRect);
        int dateX = mBackgroundBitmap.getWidth() / 2 - dateRect.width() / 2;
        mItemsInfo.add(getInterActiveDetails(dateX, dateY, dateX + dateRect.width(), dateY + dp2px(mContext, DATE_SIZE), "calendar_event_num"));
    }


    /**
     * Truncates the float width from getVerInfoWidth to an int. getItemsInfo uses the result as a
     * slot's tap width.
     */
    private int getInfoWidth(String option) {
        return (int) getVerInfoWidth(option, mTextPaint, ICON_SIZE);
    }

    /**
     * Any mInfoNum other than 1, 2 or 3 draws nothing. Example: a 400 px canvas with spaceWidth at
     * 52 px gives three centers at 148, 200 and 252, or two centers at 174 and 226.
     */
    private void drawInfo(Canvas canvas) {
        int spaceWidth = dp2px(mContext , INFO_MID_VER_MARGIN);
        int left;
        int mid;
        int right;
        int iconY = dp2px(mContext, ICON_TOP_MARGIN + ICON_SIZE);

        if (mInfoNum == 3) {

            left = (canvas.getWidth() / 2) - spaceWidth;
            mid = canvas.getWidth() / 2;
            right = (canvas.getWidth() / 2) + spaceWidth;

            drawInformation(canvas, 1, mOpt1, left, iconY);
            drawInformation(canvas, 2, mOpt2, mid, iconY);
            drawInformation(canvas, 3, mOpt3, right, iconY);
        } else if (mInfoNum == 2) {
            left = canvas.getWidth() / 2 - spaceWidth / 2;
            right = canvas.getWidth() / 2 + spaceWidth / 2;

            drawInformation(canvas, 1, mOpt1, left, iconY);
            drawInformation(canvas, 2, mOpt2, right, iconY);
        } else if (mInfoNum == 1) {
            mid = canvas.getWidth() / 2;
            drawInformation(canvas, 1, mOpt1, mid, iconY);
        }
    }

    /**
     * idx is the 1-based slot number. textY puts the value ICON_SIZE - 1 dp below the icon
     * baseline. Both text sizes are reset on every call because the second-time-zone branch
     * shrinks mIconPaint; without the reset, the next slot's icon would be drawn smaller.
     */
    private void drawInformation(Canvas canvas, int idx, String info, int iconX, int iconY) {
        int textY = iconY + dp2px(mContext , ICON_SIZE - 1);
        int textX;

        mTextPaint.setTextSize(dp2px(mContext , TEXT_SIZE));
        mIconPaint.setTextSize(dp2px(mContext , ICON_SIZE));
        String icon = getIconFromOption(info);
        String text = getValueFromOption(info);
        // In this branch the icon glyph is drawn with the text paint. The value and an AM/PM glyph
        // are centered on iconX as one group. Example: iconX 200, text width 40 and dateIconWidth
        // 8 give comWidth 48 and textLeft 176. The text is centered at 196 and the glyph at 200 +
        // 24 - 4 = 220.
        if (info.equals("Second time zone")) {
            canvas.drawText(icon, iconX, iconY, mTextPaint);

            Rect rect = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), rect);
            String dateIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            mIconPaint.setTextSize(dp2px(mContext , ICON_SIZE - 6));
            int dateIconWidth = dp2px(mContext , ICON_SIZE - 6) / 2;
            int comWidth = dateIconWidth + rect.width();

            int textLeft = iconX - comWidth / 2;
            int dateIconLeft = iconX + comWidth / 2 - dateIconWidth / 2;

            textX = textLeft + rect.width() / 2;
            canvas.drawText(text, textX, textY, mTextPaint);
            canvas.drawText(dateIcon, dateIconLeft, textY, mIconPaint);
        } else if (info.equals("air_pollution")) {
            canvas.drawText(icon, iconX, iconY, mIconPaint);

            textX = iconX;
            if ((!text.equalsIgnoreCase("-/-")) && (ImageUtils.isAirIconEnable)) {
                Rect rect = new Rect();
                mTextPaint.getTextBounds(text, 0, text.length(), rect);
                int totalWidth = rect.width() + mPmIcon.getWidth();
                int textLeft = iconX - totalWidth / 2;
                Bitmap airIcon = mAmbient ? mAmPmIcon : mPmIcon;

                // Bitmaps are positioned by their top edge, so the icon's top is raised 12 dp
                // above the text baseline.
                canvas.drawBitmap(airIcon, textLeft, textY - dp2px(mContext , 12), null);
                // shift the value right so it sits after the air quality icon
                textX = textLeft + totalWidth / 2 + mPmIcon.getWidth() / 2;
            }
            canvas.drawText(text, textX, textY, mTextPaint);
        } else {
            // The 1-based idx maps to index idx - 1 in mDrawingInfoArrayList. A slot with no
            // entry, or with null complication data, draws nothing. For widgets where
            // getIsASUSWidget is true, a glyph and a string are drawn. For all others, the
            // prebuilt bitmap from getNonAsusBitmap is drawn.
            if (getIsSupportWear20Feature()) {
                if (mDrawingInfoArrayList.size() > idx - 1) {
                    ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(idx - 1).getComplicationId());
                    if (complicationData != null) {
                        if (getIsASUSWidget(idx - 1)) {
                            canvas.drawText(getAsusIconString(idx - 1), iconX, iconY, mIconPaint);
                            canvas.drawText(getAsusInfoString(idx - 1), iconX, textY, mTextPaint);
                        } else {
                            canvas.drawBitmap(getNonAsusBitmap(idx - 1), iconX + dp2px(mContext , -27), iconY + dp2px(mContext , -27), null);
                        }
                    }
                }
            } else {
                // Without complication support, the slot draws its option's icon glyph with its
                // value underneath.
                canvas.drawText(icon, iconX, iconY, mIconPaint);
                canvas.drawText(text, iconX, textY, mTextPaint);
            }
        }
    }

    /**
     * Centers the composed interactive time image horizontally, TIME_TOP_MARGIN below the top.
     */
    private void drawTime(Canvas canvas) {
        int timeY = dp2px(mContext , TIME_TOP_MARGIN);
        int timeX = (canvas.getWidth() / 2) - (mTimeBitmap.getWidth() / 2);

        canvas.drawBitmap(mTimeBitmap, timeX, timeY, null);
    }

    /**
     * Loads a digit bitmap by appending the digit to a fixed resource prefix. The callers pass
     * only single digits from 0 to 9.
     */
    private Bitmap getHourNom(int nom) {
        return readBitMap("asus_watch_typed7_hour_" + nom);
    }

    private Bitmap getAmHourNom(int nom) {
        return readBitMap("asus_watch_typed7_am_hour_" + nom);
    }

    private Bitmap getMinuteNom(int nom) {
        return readBitMap("asus_watch_typed7_minute_" + nom);
    }

    private Bitmap getAmMinuteNom(int nom) {
        return readBitMap("asus_watch_typed7_am_minute_" + nom);
    }

    /**
     * Places both hour digits side by side at the top, then both minute digits after a 7 dp gap
     * and 42 dp lower. The width uses the left digit of each pair twice, so the two digits of a
     * pair are expected to share a width. Example: 60 px hour digits, 30 px minute digits and a 7
     * px gap give a width of 187, with minute digits at x 127 and 157. The height is the hour
     * digit's height, so the minute digits are cut off past that height.
     */
    private Bitmap getTimeBmp(Bitmap leftHour, Bitmap rightHour, Bitmap leftMin, Bitmap rightMin) {
        int timeBmpMargin = dp2px(mContext , 7);
        int separatorTopMargin = dp2px(mContext , 42);

        int width = leftHour.getWidth() * 2 + leftMin.getWidth() * 2 +timeBmpMargin;
        Bitmap tmpBmp = Bitmap.createBitmap(width , leftHour.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(tmpBmp);
        // With no flags to clear, this filter forces anti-aliasing and bitmap filtering on every
        // draw to this canvas, including the null-paint bitmap draws below.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(), clearPaint);
        canvas.drawBitmap(leftHour, 0, 0, null);
        canvas.drawBitmap(rightHour, leftHour.getWidth(), 0, null);

        canvas.drawBitmap(leftMin, leftHour.getWidth() * 2 + timeBmpMargin, separatorTopMargin, null);
        canvas.drawBitmap(rightMin, leftHour.getWidth() * 2 + timeBmpMargin + leftMin.getWidth(), separatorTopMargin, null);

        return tmpBmp;
    }

    /**
     * In 12-hour mode an hour of 0 becomes 12. Each hour and minute is split into tens and units.
     * Example: 9:05 in 12-hour mode selects digits 0, 9, 0 and 5. In 24-hour mode, 23:41 selects
     * 2, 3, 4 and 1.
     */
    private void initTimeBmp() {
        String timeStyle = TimeUtils.getHourFormat(mContext);
        int timeHour;
        if (timeStyle.equalsIgnoreCase("12")) {
            timeHour = TimeUtils.get12FormatHour();
        } else {
            timeHour = TimeUtils.getCurrentHour();
        }

        if(timeStyle.equalsIgnoreCase("12")) {
            if(timeHour == 0) {
                timeHour = 12;
            }
        }

        mLeftHourBitmap = getHourNom(timeHour / 10);
        mRightHourBitmap = getHourNom(timeHour % 10);
        mLeftMinuteBitmap = getMinuteNom((TimeUtils.getCurrentMinute() / 10));
        mRightMinuteBitmap = getMinuteNom((TimeUtils.getCurrentMinute() % 10));
        mTimeBitmap = getTimeBmp(mLeftHourBitmap, mRightHourBitmap, mLeftMinuteBitmap, mRightMinuteBitmap);
    }

    /**
     * Same digit selection as initTimeBmp, but using the ambient digit bitmaps.
     */
    private void initAmTimeBmp() {
        String timeStyle = TimeUtils.getHourFormat(mContext);
        int timeHour;
        if (timeStyle.equalsIgnoreCase("12")) {
            timeHour = TimeUtils.get12FormatHour();
        } else {
            timeHour = TimeUtils.getCurrentHour();
        }

        if(timeStyle.equalsIgnoreCase("12")) {
            if(timeHour == 0) {
                timeHour = 12;
            }
        }

        mAmLeftHourBitmap = getAmHourNom(timeHour / 10);
        mAmRightHourBitmap = getAmHourNom(timeHour % 10);
        mAmLeftMinuteBitmap = getAmMinuteNom((TimeUtils.getCurrentMinute() / 10));
        mAmRightMinuteBitmap = getAmMinuteNom((TimeUtils.getCurrentMinute() % 10));
        mAmTimeBitmap = getTimeBmp(mAmLeftHourBitmap, mAmRightHourBitmap, mAmLeftMinuteBitmap, mAmRightMinuteBitmap);
    }

    /**
     * Builds one list of white, centered paints, one per slot as counted by
     * ConstValue.getTotalSlotNumber(mId). The SRC_IN color filter tints anything drawn with these
     * paints to white while keeping its alpha. The remaining calls size widget bitmaps to
     * CIRCLE_WIDTH, size icons to ICON_SIZE, and set the gap between icon and text.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintsList = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> paints = new ArrayList<Paint>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); ++i) {
            Paint tmpPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            tmpPaint.setColorFilter(new PorterDuffColorFilter(tmpPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paints.add(tmpPaint);
        }
        paintsList.add(paints);
        mNonAsusWidgetUIInfo.setPaintList(paintsList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext , CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext , CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext , INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext , ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext , ICON_SIZE));
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int boundsWidth, int boundsHeight, int paddingWidth) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(boundsWidth, boundsHeight, paddingWidth);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, paddingWidth / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        drawDate(canvas);
        drawAmTime(canvas);
        drawInfo(canvas);

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInteractiveViewNoBkg(canvas);
    }

    @Override
    public void drawInteractiveViewNoBkg(Canvas canvas) {
        // The base class draws first, so the date, time and slots appear on top of it. In
        // screenshot mode the info slots are left out.
        super.drawInteractiveView(canvas);
        drawDate(canvas);
        drawTime(canvas);

        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
    }

    @Override
    public void drawPeekView(Canvas canvas, int boundsWidth, int boundsHeight, int paddingWidth) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(boundsWidth, boundsHeight, paddingWidth);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchFaceScaledBitmap, paddingWidth / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        return getWidgetNeedUpdatePerSecond() ? 1000 : 60000;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<ItemRectInfo>();
        int spaceWidth = dp2px(mContext , INFO_MID_VER_MARGIN);
        int left;
        int mid;
        int right;
        int topMargin = dp2px(mContext , ICON_TOP_MARGIN);

        if (mInfoNum == 3) {
            left = (mBackgroundBitmap.getWidth() / 2) - spaceWidth;
            mid = mBackgroundBitmap.getWidth() / 2;
            right = (mBackgroundBitmap.getWidth() / 2) + spaceWidth;

            float leftWidth = getInfoWidth(mOpt1);
            float midWidth = getInfoWidth(mOpt2);
            float rightWidth = getInfoWidth(mOpt3);

            if (getIsSupportWear20Feature()) {
                itemsInfo.add(getInterActiveDetails(left - leftWidth / 2, topMargin, left + leftWidth / 2, topMargin + dp2px(mContext , 43), getInfoAction(1)));
                itemsInfo.add(getInterActiveDetails(mid - midWidth / 2, topMargin, mid + midWidth / 2, topMargin + dp2px(mContext , 43), getInfoAction(2)));
                itemsInfo.add(getInterActiveDetails(right - rightWidth / 2, topMargin, right + rightWidth / 2, topMargin + dp2px(mContext , 43), getInfoAction(3)));

            } else {
                itemsInfo.add(getInterActiveDetails(left - leftWidth / 2, topMargin, left + leftWidth / 2, topMargin + dp2px(mContext , 43), mOpt1));
                itemsInfo.add(getInterActiveDetails(mid - midWidth / 2, topMargin, mid + midWidth / 2, topMargin + dp2px(mContext , 43), mOpt2));
                itemsInfo.add(getInterActiveDetails(right - rightWidth / 2, topMargin, right + rightWidth / 2, topMargin + dp2px(mContext , 43), mOpt3));

            }
        } else if (mInfoNum == 2) {

            left = mBackgroundBitmap.getWidth() / 2 - spaceWidth / 2;
            right = mBackgroundBitmap.getWidth() / 2 + spaceWidth / 2;
            float lefWidth = getInfoWidth(mOpt1);
            float rightWidth = getInfoWidth(mOpt2);

            if (getIsSupportWear20Feature()) {
                itemsInfo.add(getInterActiveDetails(left - lefWidth / 2, topMargin, left + lefWidth / 2, topMargin + dp2px(mContext , 43), getInfoAction(1)));
                itemsInfo.add(getInterActiveDetails(right - rightWidth / 2, topMargin, right + rightWidth / 2, topMargin + dp2px(mContext , 43), getInfoAction(2)));
            } else {
                itemsInfo.add(getInterActiveDetails(left - lefWidth / 2, topMargin, left + lefWidth / 2, topMargin + dp2px(mContext , 43), mOpt1));
                itemsInfo.add(getInterActiveDetails(right - rightWidth / 2, topMargin, right + rightWidth / 2, topMargin + dp2px(mContext , 43), mOpt2));

            }
        } else if (mInfoNum == 1) {

            mid = mBackgroundBitmap.getWidth() / 2;
            float midWidth = getInfoWidth(mOpt1);
            if (getIsSupportWear20Feature()) {
                itemsInfo.add(getInterActiveDetails(mid - midWidth / 2, topMargin, mid + midWidth / 2, topMargin + dp2px(mContext , 43), getInfoAction(1)));

            } else {
                itemsInfo.add(getInterActiveDetails(mid - midWidth / 2, topMargin, mid + midWidth / 2, topMargin + dp2px(mContext , 43), mOpt1));
            }
        }

        addCalendarRelated(itemsInfo);

        return itemsInfo;
    }

    @Override
    protected Bitmap getWatchFaceBmp(int boundsWidth, int boundsHeight, int paddingWidth) {
        Bitmap tmpBmp = Bitmap.createBitmap(boundsWidth, boundsHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBmp);
        Paint clearPaint = new Paint();
        clearPaint.setAlpha(0);
        canvas.drawRect(0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(), clearPaint);
        drawInteractiveViewNoBkg(canvas);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(tmpBmp, boundsWidth - paddingWidth, boundsWidth - paddingWidth, true);

        recycleBmp(tmpBmp);
        return scaledBitmap;
    }


    @Override
    public void init(boolean active, String url) {
        mDateSeparatorBitmap = readBitMap("asus_watch_typed7_separator");
        mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watch_typed7_bg"));
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), DATE_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mDatePaint.setAlpha(255);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightTypeface(), TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        super.init(active, url);
        initComplication();
    }

    @Override
    public void onActiveTimeTick() {
        initTimeBmp();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        // On low-bit ambient displays, anti-aliasing is turned off while ambient and back on when
        // interactive, for all three text paints.
        if(mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
            mDatePaint.setAntiAlias(!inAmbientMode);
            mTextPaint.setAntiAlias(!inAmbientMode);
        }
    }

    @Override
    public void onAmbientTimeTick() {
        initAmTimeBmp();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);

        // Rebuilds the interactive time when the face becomes visible, so it does not show the
        // minute from the last tick.
        if (visible) {
            onActiveTimeTick();
        }
    }

    @Override
    public void refreshBitmaps() {
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // Reloads the background only when its URL changed. The comparison ignores case.
        if (!mOldBgUrl.equalsIgnoreCase(mBkgUrl)) {
            mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watch_typed7_bg"));
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Built from the two day digits, the month, a separator and the full weekday name.
        // Example: day digits 0 and 7 give "07 " + month + " ▪ " + weekday. Both time bitmaps are
        // rebuilt at the same time.
        Date = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()) + " " +
                TimeUtils.getMonth(mContext) + " ▪ " + TimeUtils.getWeekFull();
        initTimeBmp();
        initAmTimeBmp();
    }

    @Override
    public void unInit() {
        // Recycles every cached bitmap, including the air icons, and clears the paints. Drawing
        // again needs init first.
        recycleBmp(mBackgroundBitmap);


        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        recycleBmp(mDateSeparatorBitmap);
        recycleBmp(mTimeBitmap);

        recycleBmp(mAmLeftHourBitmap);
        recycleBmp(mAmRightHourBitmap);
        recycleBmp(mAmLeftMinuteBitmap);
        recycleBmp(mAmRightMinuteBitmap);
        recycleBmp(mAmTimeBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        mTextPaint = null;
        mIconPaint = null;
        mDatePaint = null;
    }

    /**
     * id is the 1-based slot number; it looks up the provider key at position id - 1. If that
     * complication has no data, there is no tap action and the result is null.
     */
    private PendingIntent getInfoAction(int id) {
        ComplicationData complicationData = getComplicationData().get(getProviderInfo().keyAt(id - 1));
        return complicationData == null ? null : complicationData.getTapAction();
    }

    /**
     * Converts the option string to an item type with ItemRectInfo.option2ItemType.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String type) {
        ItemRectInfo item = getInterActiveRect(left, top, right, bottom);
        item.type = ItemRectInfo.option2ItemType(type);
        return item;
    }

    /**
     * Complication slots have no option type, so the item is marked UNKNOWN and the tap action is
     * stored instead.
     */
    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent action) {
        ItemRectInfo item = getInterActiveRect(left, top, right, bottom);
        item.type = ItemRectInfo.ItemType.UNKNOWN;
        item.tapAction = action;
        return item;
    }

    /**
     * Each float is cast to int, which truncates, before the padding is applied. The padding is
     * hor_margin on each side, ver_margin below, and none on top. Example: left 128 and right 168
     * with 10 px of padding give a rectangle from 118 to 178.
     */
    private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom) {
        ItemRectInfo rectInfo = new ItemRectInfo();
        rectInfo.rect = new Rect((int) left - dp2px(mContext , hor_margin), (int) top - dp2px(mContext , 0), (int) right + dp2px(mContext , hor_margin), (int) bottom + dp2px(mContext , ver_margin));
        return rectInfo;
    }

}

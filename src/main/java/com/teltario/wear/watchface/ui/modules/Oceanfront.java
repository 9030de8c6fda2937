/*
 * Draws an analog watch face with up to three corner info slots, in interactive and ambient modes.
 * init loads layered bitmaps and paints, then sets up per-slot complication paints. In interactive
 * mode the background, the two second-hand parts with their overlay layers, the slot info, then
 * the minute and hour hands are painted in that order. Drawing slot info also stores each slot's
 * top-left corner in the mOpt* fields, and getItemsInfo turns those into tap rectangles. So tap
 * areas reflect the last interactive frame, not the ambient one.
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
 * Slot layout depends on mInfoNum: 3 uses bottom-left, bottom-right and top-right; 2 uses the two
 * bottom corners; 1 uses only the top-right corner.
 */
public class Oceanfront extends WatchFaceModuleBase {

    private static final String TAG = "Oceanfront";

    /**
     * Accent color shared by the icon, info and interactive complication paints;
     * onAmbientModeChanged switches between it and white.
     */
    private final String inter_color_code = "#91cad1";

    private static final int Text_size = 16;
    private static final int Icon_size = 18;

    /**
     * Size in dp of the bitmaps rendered for complication slots; the 23 dp offset in
     * drawInformation is about half of it, so those bitmaps sit roughly centered on the slot
     * point.
     */
    private static final int CIRCLE_WIDTH = 47;
    private static final int info_top_margin = 2;
    private static final int info_mid_margin = 2;
    /**
     * Distance in dp from the screen edge to a slot's text center, used both horizontally and
     * vertically.
     */
    private static final int info_circle_center_dis = 25;
    private static final int INFO_DATA_MARGIN_TOP = 4;

    private static final int TEXT_INFO_ICON_SIZE = 15;

    /**
     * Top-left corners of the tap areas, written by drawInteractiveInfo and read by getItemsInfo;
     * they stay 0 until a frame has drawn the slots. With one slot, its top-right position is
     * stored in the left fields, because getItemsInfo reads slot 1 from them.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;

    private int mOptRight_left = 0;
    private int mOptRight_top = 0;

    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Background layers stacked around the second hand: the full background first, the middle
     * layer between the two second-hand parts, and the front layer above both.
     */
    private Bitmap mBgFrontBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mBgMiddleBitmap;
    private Bitmap mHourBitmap;
    private Bitmap mMinuteBitmap;

    /**
     * The second hand is drawn in two parts, one under and one over the middle background layer.
     */
    private Bitmap mSecondBitmap_1;
    private Bitmap mSecondBitmap_2;

    private Bitmap mInfoLeftBitmap;
    private Bitmap mInfoRightBitmap;
    private Bitmap mInfoUpBitmap;

    private Bitmap mAmInfoLeftBitmap;
    private Bitmap mAmInfoRightBitmap;
    private Bitmap mAmInfoUpBitmap;

    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;

    private Paint mIconPaint;

    private Paint mInfoPaint;

    /**
     * Scaled copies of the face made for peek views, kept so unInit can recycle them.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    /**
     * Frees every bitmap, including the base-class AM/PM icons, and drops both paints. Drawing
     * dereferences the paints, so init must run again before the next draw.
     */
    @Override
    public void unInit() {
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mBgFrontBitmap);
        recycleBmp(mBgMiddleBitmap);
        recycleBmp(mInfoLeftBitmap);
        recycleBmp(mInfoRightBitmap);
        recycleBmp(mInfoUpBitmap);
        recycleBmp(mHourBitmap);
        recycleBmp(mMinuteBitmap);
        recycleBmp(mSecondBitmap_1);
        recycleBmp(mSecondBitmap_2);
        recycleBmp(mAmInfoLeftBitmap);
        recycleBmp(mAmInfoRightBitmap);
        recycleBmp(mAmInfoUpBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        mIconPaint = null;
        mInfoPaint = null;
    }

    /**
     * Loads the bitmaps and creates the paints before calling super.init. initComplication runs
     * after super.init because it reads mId and mNonAsusWidgetUIInfo.
     */
    @Override
    public void init(boolean isResourceReload, String packageName) {

        //read bitmap
        mBackgroundBitmap = readBitMap("asus_watchface_bg");
        mAmBackgroundBitmap = readBitMap("asus_watchface_ambient_bg");
        mBgFrontBitmap = readBitMap("asus_watchface_bg_front");
        mBgMiddleBitmap = readBitMap("asus_watchface_bg_middle");

        mHourBitmap = readBitMap("asus_watchface_hour");
        mMinuteBitmap = readBitMap("asus_watchface_minute");

        mSecondBitmap_1 = readBitMap("asus_watchface_second_1");
        mSecondBitmap_2 = readBitMap("asus_watchface_second_2");

        mAmHourPointerBitmap = readBitMap("asus_watchface_ambient_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watchface_ambient_minute");

        mInfoLeftBitmap = readBitMap("asus_watchface_infor_left");
        mInfoRightBitmap = readBitMap("asus_watchface_infor_right");
        mInfoUpBitmap = readBitMap("asus_watchface_infor_up");

        mAmInfoLeftBitmap = readBitMap("asus_watchface_am_info_left");
        mAmInfoRightBitmap = readBitMap("asus_watchface_am_info_right");
        mAmInfoUpBitmap = readBitMap("asus_watchface_am_info_up");

        // The icon paint uses an icon font, so glyph strings from getIconFromOption render as
        // symbols. The info paint uses the default typeface.
        Typeface face = TypefaceUtils.getInstance(mContext).getIconFontTypeface();
        mIconPaint = newPaint(face, Icon_size, Color.parseColor(inter_color_code), Paint.Align.CENTER);
        mInfoPaint = newPaint(null, Text_size, Color.parseColor(inter_color_code), Paint.Align.CENTER);

        super.init(isResourceReload, packageName);

        initComplication();
    }

    /**
     * Redraw interval: 1000 when TimeUtils reports tick mode, otherwise 100, so a sweeping second
     * hand updates ten times as often.
     */
    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick()?1000:100;
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override
    public void onActiveTimeTick() {

    }

    /**
     * The base draw runs first, then the full background bitmap covers the canvas from the origin,
     * and the hands and slots are painted on top.
     */
    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);

        drawTimePointer(canvas);
    }

    /**
     * Builds one group of per-slot paints for interactive mode and another for ambient mode. The
     * slot count comes from ConstValue.getTotalSlotNumber(mId), so each slot gets its own paint.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> slotPaint = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++){
            Paint temppaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor(inter_color_code), Paint.Align.CENTER);
            // The SRC_IN filter tints any bitmap drawn with this paint to the paint's color, so
            // complication icons match the accent color.
            temppaint.setColorFilter(new PorterDuffColorFilter(temppaint.getColor(), PorterDuff.Mode.SRC_IN));
            slotPaint.add(temppaint);
        }
        paintList.add(slotPaint);

        mNonAsusWidgetUIInfo.setPaintList(paintList);

        // The ambient set mirrors the interactive one but uses white, matching the white icon and
        // info paints in ambient mode.
        ArrayList<ArrayList<Paint>> ambientPaintList = new ArrayList<>();
        ArrayList<Paint> slotAmbientPaint = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++){
            Paint temppaint2 = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            temppaint2.setColorFilter(new PorterDuffColorFilter(temppaint2.getColor(), PorterDuff.Mode.SRC_IN));
            slotAmbientPaint.add(temppaint2);
        }
        ambientPaintList.add(slotAmbientPaint);

        mNonAsusWidgetUIInfo.setAmbientPaintList(ambientPaintList);
        // Vertical orientation stacks icon above text. The sizes are in dp: 4 between icon and
        // text, 18 for an icon with text, 38 for an icon alone.
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 18));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
    }

    private void drawTimePointer(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;

        //second
        drawPointer(canvas,mSecondBitmap_1,TimeUtils.getSecRot(),centerX,centerY);
        // Order matters: the middle layer must cover the first second-hand part and lie under the
        // second part, which is rotated 90 degrees further. The front layer then covers both.
        // Moving these calls changes what overlaps what.
        canvas.drawBitmap(mBgMiddleBitmap, 0, 0, null);
        drawPointer(canvas,mSecondBitmap_2,TimeUtils.getSecRot()+90,centerX,centerY);
        canvas.drawBitmap(mBgFrontBitmap, 0, 0, null);

        // In screenshot mode the slots are not drawn, so the mOpt* tap corners keep their values
        // from the last normal frame.
        if (!getIsScreenShotModeEnabled()){
            drawInteractiveInfo(canvas);
        }

        //minute
        drawPointer(canvas,mMinuteBitmap,TimeUtils.getMinRot()+180,centerX,centerY);
        //hour
        drawPointer(canvas,mHourBitmap,TimeUtils.getHrRot(),centerX,centerY);
    }

    /**
     * Draws each slot's frame bitmap in its corner and its content at a text point, and records
     * the tap-area corner 10 dp inside the frame. Example for a 400x400 canvas at 2 px per dp:
     * offset 50, bottom text baseline 400-50-8 = 342, left text x 50, right text x 350.
     */
    private void drawInteractiveInfo(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int info_x_offset = dp2px(mContext, info_circle_center_dis);
        // Any mInfoNum other than 1, 2 or 3 draws no slots and leaves the tap corners unchanged.
        if (mInfoNum == 3) {
            float left_img_y = height - mInfoLeftBitmap.getHeight();
            // The bottom slots share one baseline, 4 dp above the point that sits
            // info_circle_center_dis above the bottom edge.
            float dataText_y = height - info_x_offset - dp2px(mContext, INFO_DATA_MARGIN_TOP);
            canvas.drawBitmap(mInfoLeftBitmap, 0, left_img_y, null);
            drawInformation(1, mOpt1, info_x_offset, dataText_y, canvas);
            mOptLeft_left = 0;
            // The tap corner is moved 10 dp down into the frame; getItemRect shrinks the size by
            // the same 10 dp.
            mOptLeft_top = (int) left_img_y + dp2px(mContext, 10);

            float right_img_x = width - mInfoRightBitmap.getWidth();
            float right_img_y = height - mInfoRightBitmap.getHeight();
            canvas.drawBitmap(mInfoRightBitmap, right_img_x, right_img_y, null);
            drawInformation(2, mOpt2, width - info_x_offset, dataText_y, canvas);
            mOptRight_left = (int) right_img_x + dp2px(mContext, 10);
            mOptRight_top = (int) right_img_y + dp2px(mContext, 10);

            float up_img_x = width - mInfoUpBitmap.getWidth();
            float dataText_y2 = info_x_offset;
            canvas.drawBitmap(mInfoUpBitmap, up_img_x, 0, null);
            drawInformation(3, mOpt3, width - info_x_offset, dataText_y2, canvas);
            mOptTop_left = (int) up_img_x + dp2px(mContext, 10);
            // The top slot's frame is drawn at y 0, so its tap area starts at the top edge with no
            // inset.
            mOptTop_top = 0 ;
        } else if (mInfoNum == 2) {
            float left_img_y = height - mInfoLeftBitmap.getHeight();
            float dataText_y = height - info_x_offset - dp2px(mContext, INFO_DATA_MARGIN_TOP);
            canvas.drawBitmap(mInfoLeftBitmap, 0, left_img_y, null);
            drawInformation(1, mOpt1, info_x_offset, dataText_y, canvas);
            mOptLeft_left = 0;
            mOptLeft_top = (int) left_img_y + dp2px(mContext, 10);

            float right_img_x = width - mInfoRightBitmap.getWidth();
            float right_img_y = height - mInfoRightBitmap.getHeight();
            canvas.drawBitmap(mInfoRightBitmap, right_img_x, right_img_y, null);
            drawInformation(2, mOpt2, width - info_x_offset, dataText_y, canvas);
            mOptRight_left = (int) right_img_x + dp2px(mContext, 10);
            mOptRight_top = (int) right_img_y + dp2px(mContext, 10);
        } else if(mInfoNum == 1) {
            float up_img_x = width - mInfoUpBitmap.getWidth();
            // With only one slot its baseline sits 2 dp higher than the top slot in the three-slot
            // layout.
            float dataText_y2 = info_x_offset - dp2px(mContext, info_mid_margin);
            canvas.drawBitmap(mInfoUpBitmap, up_img_x, 0, null);
            drawInformation(1, mOpt1, width - info_x_offset, dataText_y2, canvas);
            mOptLeft_left = (int) up_img_x + dp2px(mContext, 10);
            mOptLeft_top = 0 ;
        }

    }

    /**
     * num is the 1-based slot number, used as index num-1 into the base-class slot lists. Content
     * is chosen by option: a second time zone, air quality, a complication (when the complication
     * feature flag is on), or an icon glyph with a text line.
     */
    private void drawInformation(int num, String option, float x, float y, Canvas canvas) {
        // Text sizes are reset on every call because the time-zone and air-quality branches shrink
        // them. Without this reset the next slot would draw at the reduced size.
        mIconPaint.setTextSize(dp2px(mContext, Icon_size));
        mInfoPaint.setTextSize(dp2px(mContext, Text_size));
        String iconString = getIconFromOption(option);
        String textString = getValueFromOption(option);
        // Draws the option's icon string with the info paint, then one Icon_size lower a row of
        // the time text and an AM/PM glyph for mTimeZoneStr, both at 14 dp.
        if (option.equals("Second time zone")) {
            canvas.drawText(iconString, x, y, mInfoPaint);
            y += dp2px(mContext, Icon_size);
            String worldIcon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            mInfoPaint.setTextSize(dp2px(mContext, 14));
            mIconPaint.setTextSize(dp2px(mContext, 14));
            // The gap between text and glyph is half of 14 dp; integer division drops any odd
            // pixel.
            int iconTextMiddleMargin = dp2px(mContext, 14) / 2;

            Rect rect = new Rect();
            mInfoPaint.getTextBounds(textString,0,textString.length(),rect);
            int textlength = rect.width();

            // Centers the text plus gap on x. Example with text width 40 and gap 14: x_left =
            // x-27, the text is centered at x-7, and the glyph is drawn at x+27-7 = x+20. The
            // divisions are integer divisions.
            float x_left = x - (textlength + iconTextMiddleMargin)/2;
            canvas.drawText(textString, x_left + rect.width()/2, y, mInfoPaint);
            canvas.drawText(worldIcon, x + ((textlength + iconTextMiddleMargin)/2) - (iconTextMiddleMargin/2), y, mIconPaint);
        } else if (option.equals("air_pollution")) {
            //aqi icon
            canvas.drawText(iconString, x, y, mIconPaint);
            //aqi value
            y += dp2px(mContext, Icon_size);
            // For "-/-" or when ImageUtils.isAirIconEnable is off, only the value is drawn,
            // centered under the icon.
            if(!textString.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {

                // A value containing "+" is drawn at 12 dp and raised 2 dp.
                if (textString.contains("+")) {
                    mInfoPaint.setTextSize(dp2px(mContext, 12));
                    y -= (float) dp2px(mContext, 2);
                }
                Rect aqiTextRect = new Rect();
                mInfoPaint.getTextBounds(textString,0,textString.length(),aqiTextRect);
                int aqiTextlength = aqiTextRect.width();
                int iconTextMiddleMargin = 0;
                // Icon plus text width, centered on x with no gap. Example: text 30, icon 20, temp
                // 50, x_left = x-25. The icon then spans x-25 to x-5, shifted 1 dp left.
                int temp = iconTextMiddleMargin+aqiTextlength+mPmIcon.getWidth();
                float x_left = x - temp/2;

                // The ambient icon variant is chosen from mAmbient, but the layout always uses
                // mPmIcon's width, so both icons are assumed to be the same size.
                canvas.drawBitmap(mAmbient? mAmPmIcon:mPmIcon, x_left - dp2px(mContext, 1), y -dp2px(mContext, 12.7f), null);

                // Equals x + iconWidth/2. In the example above the text is centered at x+10, so
                // with the centered paint it spans x-5 to x+25, right after the icon.
                float aqiText_x = x_left + (temp/2) + (mPmIcon.getWidth()/2);
                canvas.drawText(textString, aqiText_x, y, mInfoPaint);
            } else {
                canvas.drawText(textString, x, y, mInfoPaint);
            }
        } else {
            if (getIsSupportWear20Feature()) {
                // Nothing is drawn unless the slot exists in mDrawingInfoArrayList and
                // complication data is present for its id.
                if (mDrawingInfoArrayList.size() > num - 1 && getComplicationData().get(mDrawingInfoArrayList.get(num - 1).getComplicationId()) !=null) {
                    if (getIsASUSWidget(num - 1)) {
                        String asusIconString = getAsusIconString(num - 1);
                        String asusInfoString = getAsusInfoString(num - 1);
                        //icon
                        canvas.drawText(asusIconString, x, y, mIconPaint);
                        //info string
                        y += dp2px(mContext, Icon_size);

                        // The text width limit is the left frame width minus 20 dp, used for every
                        // slot, including the right and top ones.
                        int adj_sub_size = 20;
                        int adj_mLeft_width= mInfoLeftBitmap.getWidth()-dp2px(mContext, adj_sub_size);

                        drawSingleInfo(canvas, asusInfoString, x , y, adj_mLeft_width , Text_size, mInfoPaint);

                    } else {
                        // Other slots use a bitmap prerendered by the base class, drawn with its
                        // top-left 23 dp up and left of the slot point.
                        Bitmap bitmap =getNonAsusBitmap(num-1);
                        canvas.drawBitmap(bitmap, x-dp2px(mContext, 23), y-dp2px(mContext, 23), null);
                    }
                }
            } else {
                // Without complications the icon glyph is drawn at the slot point and the value
                // one Icon_size lower, limited to the left frame width minus 20 dp.
                canvas.drawText(iconString, x, y, mIconPaint);
                y += dp2px(mContext, Icon_size);
                drawSingleInfo(canvas, textString, x, y, mInfoLeftBitmap.getWidth() - dp2px(mContext, 20), Text_size, mInfoPaint);
            }
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void onAmbientTimeTick() {
    }

    /**
     * The paint colors follow mAmbient as read after the base handler runs, not the parameter
     * directly.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG,"onAmbientModeChanged "+inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        if(mAmbient){
            mIconPaint.setColor(Color.parseColor("#FFFFFF"));
            mInfoPaint.setColor(Color.parseColor("#FFFFFF"));
        }else{
            mIconPaint.setColor(Color.parseColor(inter_color_code));
            mInfoPaint.setColor(Color.parseColor(inter_color_code));
        }

        // Anti-aliasing is turned off in ambient mode only on low-bit-ambient screens, and turned
        // back on when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mInfoPaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void refreshBitmaps() {
    }

    /**
     * Draws without a background so callers can supply their own. The info goes first, then the
     * ambient minute and hour hands, with the same +180 minute offset as in interactive mode.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;

        // The ambient slots reuse drawInformation, which reads the paints whose colors
        // onAmbientModeChanged set to white.
        drawAmInfo(canvas);
        drawPointer(canvas,mAmMinutePointerBitmap,TimeUtils.getMinRot()+180,centerX,centerY);
        drawPointer(canvas,mAmHourPointerBitmap,TimeUtils.getHrRot(),centerX,centerY);
    }

    /**
     * The ambient background is drawn first, and the rest comes from drawAmbientViewNoBg.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);

    }

    /**
     * Builds a new scaled face on every call and keeps only the latest in the field for unInit.
     */
    @Override
    public void drawPeekView(Canvas canvas, int vPadding, int screenWidth, int peekCardWidth) {
        mWatchFaceScaledBitmap =getWatchFaceBmp(vPadding, screenWidth, peekCardWidth);
        // The canvas is filled with the background's top-left pixel so the area outside the scaled
        // face matches its edge.
        int color = mBackgroundBitmap.getPixel(0, 0);
        canvas.drawColor(color);
        // The scaled face is shifted right by half the peek card width and drawn from the top.
        canvas.drawBitmap(mWatchFaceScaledBitmap, peekCardWidth / 2, 0, null);
    }

    /**
     * Same layout as drawPeekView, without the color fill.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int vPadding, int screenWidth, int peekCardWidth) {
        mWatchFaceAmbientScaledBitmap =getWatchFaceAmbientBmp(vPadding, screenWidth, peekCardWidth);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, peekCardWidth / 2, 0, null);
    }

    /**
     * Matches the interactive slot layout using the ambient frame bitmaps. It does not update the
     * mOpt* tap corners.
     */
    private void drawAmInfo(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int info_x_offset = dp2px(mContext, info_circle_center_dis);
        float left_img_y,dataText_y,right_img_x,right_img_y,up_img_x,dataText_y2;
        // The float locals are set only inside the branch taken; for any other mInfoNum nothing is
        // drawn.
        if(mInfoNum == 3){
            left_img_y = height - mAmInfoLeftBitmap.getHeight();
            dataText_y = height - info_x_offset - dp2px(mContext, INFO_DATA_MARGIN_TOP);
            canvas.drawBitmap(mAmInfoLeftBitmap, 0, left_img_y, null);
            drawInformation(1, mOpt1, info_x_offset, dataText_y, canvas);

            right_img_x = width - mAmInfoRightBitmap.getWidth();
            right_img_y = height - mAmInfoRightBitmap.getHeight();
            canvas.drawBitmap(mAmInfoRightBitmap, right_img_x, right_img_y, null);
            drawInformation(2, mOpt2, width - info_x_offset, dataText_y, canvas);

            up_img_x = width - mAmInfoUpBitmap.getWidth();
            dataText_y2 = info_x_offset;
            canvas.drawBitmap(mAmInfoUpBitmap, up_img_x, 0, null);
            drawInformation(3, mOpt3, width - info_x_offset, dataText_y2, canvas);
        } else if (mInfoNum == 2){
            left_img_y = height - mAmInfoLeftBitmap.getHeight();
            dataText_y = height - info_x_offset - dp2px(mContext, INFO_DATA_MARGIN_TOP);
            canvas.drawBitmap(mAmInfoLeftBitmap, 0, left_img_y, null);
            drawInformation(1, mOpt1, info_x_offset, dataText_y, canvas);

            right_img_x = width - mAmInfoRightBitmap.getWidth();
            right_img_y = height - mAmInfoRightBitmap.getHeight();
            canvas.drawBitmap(mAmInfoRightBitmap, right_img_x, right_img_y, null);
            drawInformation(2, mOpt2, width - info_x_offset, dataText_y, canvas);
        } else if(mInfoNum == 1) {
            up_img_x = width - mAmInfoUpBitmap.getWidth();
            dataText_y2 = info_x_offset - dp2px(mContext, info_mid_margin);
            canvas.drawBitmap(mAmInfoUpBitmap, up_img_x, 0, null);
            drawInformation(1, mOpt1, width - info_x_offset, dataText_y2, canvas);
        }
    }

    /**
     * Builds one tap rectangle per slot from the corners stored by the last interactive draw.
     * Returns an empty list when mInfoNum is not 1, 2 or 3.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
        // With complications each rectangle carries the complication's tap intent; otherwise its
        // type comes from the option string.
        if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                itemRectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                itemRectInfos.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));

            } else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                itemRectInfos.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum == 1) {
            if (getIsSupportWear20Feature()) {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                itemRectInfos.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        }
        return itemRectInfos;
    }

    /**
     * The item type comes from ItemRectInfo.option2ItemType applied to the slot's option string.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, String option) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    /**
     * Complication taps get type UNKNOWN plus the intent. The intent is null when no data is
     * present.
     */
    private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = getItemRect(left, top);
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * id is 1-based: the key at position id-1 in the provider info selects the complication data.
     * Returns null if that data is absent.
     */
    private PendingIntent getInfoAction(int id){

        int intputKey = getProviderInfo().keyAt(id-1);
        PendingIntent action = getComplicationData().get(intputKey) == null ? null : getComplicationData().get(intputKey).getTapAction();
        return action;
    }

    /**
     * Every slot's rectangle uses the left frame bitmap's size minus 10 dp, whichever corner it is
     * in.
     */
    private ItemRectInfo getItemRect(int dragStartLocX,int dragStartLocY) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        int left = dragStartLocX;
        int top = dragStartLocY;
        // Example: a 120x120 px frame at 2 px per dp with corner (0, 290) gives Rect(0, 290, 100,
        // 390).
        int right = dragStartLocX + mInfoLeftBitmap.getWidth()  - dp2px(mContext, 10);
        int bottom = dragStartLocY + mInfoLeftBitmap.getHeight()  - dp2px(mContext, 10);
        Rect rect = new Rect(left, top, right, bottom);
        itemRectInfo.rect = rect;
        return itemRectInfo;
    }
}

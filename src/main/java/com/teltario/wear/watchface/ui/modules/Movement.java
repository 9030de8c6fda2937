/*
 * Draws an analog watch face in two modes: an interactive view with a cycling background, a
 * battery gauge hand, a date label, up to two information rows and hour, minute and second hands,
 * and an ambient view built from separate ambient bitmaps with no second hand or gauge. init loads
 * sixteen background frames, the paints and the fixed bitmaps. The diamond overlay and second hand
 * are set only in refreshColorAndBgRelatedBmp, so that must run before interactive drawing. Each
 * active tick advances a shared static frame index that picks the background, and getItemsInfo
 * returns touch rectangles laid out to match the rows and date label drawn against the right edge.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class Movement extends WatchFaceModuleBase {

    private static final String TAG = "Movement";

    /**
     * Current background frame, always taken from mBgList at index bgId - 1.
     */
    private Bitmap mBgBmp = null;

    private Bitmap mDiamondBgBmp = null;

    private Bitmap mAmBgBmp = null;

    /**
     * Plate drawn behind values that are too long, and also the width reference that the date
     * shrinking and the touch rectangles are measured against.
     */
    private Bitmap mStep_bg = null;

    private Bitmap mHrBmp = null;

    private Bitmap mAmHrBmp = null;

    private Bitmap mHmBmp = null;

    private Bitmap mAmHmBmp = null;

    private Bitmap mSecBmp = null;

    private Bitmap mBatteryBmp = null;

    /**
     * Static, so the frame position is shared by every instance and survives unInit and init; it
     * stays in 1..16 because getBgBitmap indexes mBgList with bgId - 1.
     */
    private static int bgId = 1;

    private Bitmap mAmCenter = null;

    /**
     * Reused for every battery draw and reset each time, so rotations never accumulate across
     * frames.
     */
    private android.graphics.Matrix mBatteryMatrix = null;

    private Paint mIconPaint = null;
    private Paint mTextPaint = null;

    /**
     * The sixteen background frames loaded in order, so frame n sits at index n - 1.
     */
    private List<Bitmap> mBgList = null;
    // margins and sizes in dp
    private static final int ver_margin=0;
    private static final int hor_margin=0;

    private static final int Right_margin=8;
    /**
     * Center of the battery hand, measured in dp from the left edge and up from the bottom edge.
     */
    private static final int BATTERY_MARGIN_LEFT=168;
    private static final int BATTERY_MARGIN_BOTTOM=72;
    private static final int DATE_MONTH_MARGIN_TOP=114;

    private static final int INFO_mid_margin=-2;
    private static final int Text_size=16;
    private static final int icon_size=16;
private static final  int info1_margin_top=76;
    private static final  int info2_margin_top=96;


    /**
     * Replaced on each peek draw; the last one kept is passed to recycleBmp in unInit.
     */
    private Bitmap mWatchFaceScaledBitmap;

    private Bitmap mWatchFaceAmbientScaledBitmap;

    @Override
    public void init(boolean updateTimeEachMin, String line) {
        // initBgList must run before initBmp, because initBmp reads the first background from
        // mBgList through getBgBitmap.
        initBgList();
        initMatrix();
        initPaint();
        initBmp();
        super.init(updateTimeEachMin, line);
    }

    @Override
    public void unInit() {
        // Only the list is cleared here; of the sixteen frames, only the current mBgBmp is passed
        // to recycleBmp below.
        if (null != mBgList) {
            mBgList.clear();
            mBgList = null;
        }
        recycleBmp(mBgBmp);
        recycleBmp(mDiamondBgBmp);
        recycleBmp(mAmBgBmp);
        recycleBmp(mHrBmp);
        recycleBmp(mAmHrBmp);
        recycleBmp(mHmBmp);
        recycleBmp(mAmHmBmp);
        recycleBmp(mSecBmp);
        recycleBmp(mBatteryBmp);
        recycleBmp(mStep_bg);
        recycleBmp(mAmCenter);
        recycleBmp(mAmPmIcon);
        recycleBmp(mPmIcon);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);


        mBatteryMatrix = null;
        mIconPaint = null;
        mTextPaint = null;
    }

    @Override
    public void onActiveTimeTick() {
        // Wraps from 16 back to 1; for example, bgId 16 gives 17 > 16, so it becomes 1, and bgId 5
        // becomes 6.
        bgId = bgId + 1 > 16 ? 1 : bgId + 1;
        mBgBmp = getBgBitmap(bgId);
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
          Log.d("Movement", "onAmbientModeChanged "+inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);

        // Anti-aliasing is turned off only while in ambient mode on low-bit displays and is
        // restored on leaving ambient; the base call runs first so that its state is updated
        // before this.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
            mTextPaint.setAntiAlias(!inAmbientMode);
        }

    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // The overlay and second hand change with mColor; init never loads these two bitmaps, so
        // they are only set once this method has run.
        mDiamondBgBmp = readBitMap("asus_watch_typee1_daimond_" + mColor);
        mSecBmp = readBitMap("asus_watch_typee1_pointer_second_" + mColor);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
    }

    @Override
    public void refreshBitmaps() {

    }

    @Override
    public int getFreshTime() {
        return 100;
    }

    @Override
    public void onAmbientTimeTick() {
    }

    private Bitmap loadBmpFromRes(int bgId) {
        String bgName = "asus_watch_typee1_bg" + bgId;
        return readBitMap(bgName);
    }

    private void initBgList() {
        mBgList = new ArrayList<Bitmap>();
        // Loads frames 1 to 16, filling indices 0 to 15.
        for (int i = 0; i < 16; i++) {
            Bitmap bmp = loadBmpFromRes(i + 1);
            mBgList.add(bmp);
        }
    }

    private Bitmap getBgBitmap(int id) {
        // id must be in 1..16, or get throws for an index outside the list.
        return mBgList.get(id - 1);
    }

    private void initBmp() {
        mBgBmp = getBgBitmap(bgId);
        mAmBgBmp = readBitMap("asus_watch_typee1_am_bg");
        mStep_bg = readBitMap("asus_watch_typee1_step_bg_5");
        mHrBmp = readBitMap("asus_watch_typee1_pointer_hour");
        mAmHrBmp = readBitMap("asus_watch_typee1_am_pointer_hour");
        mHmBmp = readBitMap("asus_watch_typee1_pointer_minute");
        mAmHmBmp = readBitMap("asus_watch_typee1_am_pointer_minute");
        mBatteryBmp = readBitMap("asus_watch_typee1_pointer_battery");
        mAmCenter = readBitMap("asus_watch_am_pointer_movement_am");

    }

    private void drawActiveBackGround(Canvas canvas) {
        canvas.drawBitmap(mBgBmp, 0, 0, null);
        canvas.drawBitmap(mDiamondBgBmp, 0, 0, null);
    }

    private void drawAmBackGround(Canvas canvas) {
        canvas.drawBitmap(mAmBgBmp, 0, 0, null);
    }

    private void initMatrix() {
        mBatteryMatrix = new android.graphics.Matrix();
    }

    private void drawBattery(Canvas canvas) {
        // The battery level maps to a counter-clockwise turn of up to 90 degrees: 0 gives 0, 50
        // gives -45 and 100 gives -90.
        float angle = -(90 * watch_battery) / 100f;
        mBatteryMatrix.reset();
        int x = dp2px(mContext,BATTERY_MARGIN_LEFT) - mBatteryBmp.getWidth() / 2;
        int y = canvas.getHeight() - dp2px(mContext,BATTERY_MARGIN_BOTTOM) - mBatteryBmp.getWidth() / 2;
        // Rotation is applied before translation so that the hand turns about its own point (half
        // the width, used for both axes) and is then moved so that point lands at the gauge
        // center.
        mBatteryMatrix.postRotate(angle, mBatteryBmp.getWidth() / 2, mBatteryBmp.getWidth() / 2);
        mBatteryMatrix.postTranslate(x, y);
        canvas.drawBitmap(mBatteryBmp, mBatteryMatrix, null);
    }

    private void initPaint() {
        mIconPaint = new Paint();
        mIconPaint.setColor(Color.parseColor("#000000"));
        mIconPaint.setTextSize(dp2px(mContext,Text_size));
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        mIconPaint.setTextAlign(Paint.Align.LEFT);
        mIconPaint.setAntiAlias(true);
        // The thin white offset shadow keeps black glyphs readable on the background; both paints
        // get the same settings.
        mIconPaint.setShadowLayer(0.15f, dp2px(mContext,0.5f), dp2px(mContext,0.5f),
                Color.parseColor("#ffffff"));

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextSize(dp2px(mContext,icon_size));
        mTextPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setShadowLayer(0.15f, dp2px(mContext,0.5f), dp2px(mContext,0.5f),
                Color.parseColor("#ffffff"));
    }

    private void drawDateAndMonth(Canvas canvas) {
        // The size is reset first because a previous call may have shrunk it, and drawInformation
        // sets the size of this shared paint too.
        mTextPaint.setTextSize(dp2px(mContext,Text_size));

        // The baseline sits 16 dp below the label's top margin, at 130 dp.
        int textHeight=dp2px(mContext,DATE_MONTH_MARGIN_TOP+16);
        String dateText = TimeUtils.getFirstLetterUpMonth(mContext)
                +String.valueOf(TimeUtils.getDay().getLeft_date())+ String.valueOf(TimeUtils.getDay().getRight_date());
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(dateText, 0, dateText.length(), bounds);
        int textWidth = bounds.width();

        // shrink the text until it fits the step background
        if (textWidth > mStep_bg.getWidth()){
            // When the date is wider than the plate, the size drops by 2 dp per step (16, 14, 12,
            // ...) and the text is measured again until it fits, and then the plate is drawn
            // behind it; a date wider than four fifths of the plate but still fitting also gets
            // the plate. No plate is drawn in ambient mode.
            int text_size_cal=Text_size;
            while (textWidth > mStep_bg.getWidth()){
                text_size_cal -= 2;
                mTextPaint.setTextSize(dp2px(mContext,text_size_cal));
                mTextPaint.getTextBounds(dateText, 0, dateText.length(), bounds);
                textWidth = bounds.width();
            }
            if (!mAmbient){
                canvas.drawBitmap(mStep_bg,
                        canvas.getWidth()-dp2px(mContext,Right_margin)-mStep_bg.getWidth()+dp2px(mContext,3),
                        dp2px(mContext,DATE_MONTH_MARGIN_TOP)+dp2px(mContext,3), null);
            }
        }else if (textWidth > mStep_bg.getWidth()*4/5 && !mAmbient){
            // The plate is right-aligned at the right margin and then moved 3 dp right and 3 dp
            // down from the label top.
            canvas.drawBitmap(mStep_bg,
                    canvas.getWidth()-dp2px(mContext,Right_margin)-mStep_bg.getWidth()+dp2px(mContext,3),
                    dp2px(mContext,DATE_MONTH_MARGIN_TOP)+dp2px(mContext,3), null);
        }

        // Uses the final, possibly shrunk, width so that the text ends exactly at the right
        // margin.
        float starX=canvas.getWidth()-dp2px(mContext,Right_margin)-textWidth;



        // Colors are set on every draw because drawInformation also sets colors on this shared
        // paint: white on black shadow in ambient, black on white otherwise.
        if (mAmbient){
            mTextPaint.setColor(Color.parseColor("#ffffff"));
            mTextPaint.setShadowLayer(0.3f, dp2px(mContext,1), dp2px(mContext,1),
                    Color.parseColor("#000000"));

        }else {
            mTextPaint.setColor(Color.parseColor("#000000"));
            mTextPaint.setShadowLayer(0.3f, dp2px(mContext,1), dp2px(mContext,1),
                    Color.parseColor("#ffffff"));

        }
        canvas.drawText(dateText, starX, textHeight, mTextPaint);
        // Restores the default size for whatever uses the paint next.
        mTextPaint.setTextSize(dp2px(mContext,Text_size));
    }

    private void addCalendarRelated(ArrayList<ItemRectInfo> items) {
        // The ambient background width stands in for the face width; the right edge is 6 dp in
        // from it.
        float right = mAmBgBmp.getWidth() - dp2px(mContext,6);
        int top=dp2px(mContext,DATE_MONTH_MARGIN_TOP+4);
        // The calendar target covers the rightmost four fifths of the plate width (right - w + w /
        // 5), from 118 dp down to 134 dp.
        items.add(getInterActiveDetails(right - mStep_bg.getWidth()+mStep_bg.getWidth()/5,
                top,
                right,top+dp2px(mContext,icon_size), "calendar_event_num"));
    }

    private String getValueFromOpt(String opt) {
        String iconFontSymbol = getValueFromOption(opt);
        // For the second time zone the value is the zone's short name plus the time string, so its
        // length decides how wide the touch rectangle is in getItemsInfo.
        if (opt.equals("Second time zone")) {
            String timeZoneShortName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
            String amPmStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
            iconFontSymbol = timeZoneShortName + amPmStr;
        }
        return iconFontSymbol;
    }

    private void drawInformation(int nth,String opt, float space, float height, Canvas canvas) {
        // nth is 1-based; the same paints are restyled for each row, so every setting is applied
        // again here.
        mIconPaint.setTextSize(dp2px(mContext,icon_size));
        if (mAmbient){
            mTextPaint.setColor(Color.parseColor("#ffffff"));
            mTextPaint.setShadowLayer(0.3f, dp2px(mContext,1), dp2px(mContext,1),
                    Color.parseColor("#000000"));
            mIconPaint.setColor(Color.parseColor("#ffffff"));
            mIconPaint.setShadowLayer(0.3f, dp2px(mContext,1), dp2px(mContext,1),
                    Color.parseColor("#000000"));
        }else {
            mTextPaint.setColor(Color.parseColor("#000000"));
            mTextPaint.setShadowLayer(0.3f, dp2px(mContext,1), dp2px(mContext,1),
                    Color.parseColor("#ffffff"));
            mIconPaint.setColor(Color.parseColor("#000000"));
            mIconPaint.setShadowLayer(0.3f, dp2px(mContext,1), dp2px(mContext,1),
                    Color.parseColor("#ffffff"));
        }

        String iconFontSymbol = "";
        String _value = "";
        if (getIsSupportWear20Feature()){
            // Row data comes from the complication at index nth - 1 only when that entry exists
            // and has data; otherwise the icon is empty and the value shows "-/-".
            if (mDrawingInfoArrayList.size()>nth-1 && null!=getComplicationData().get(mDrawingInfoArrayList.get(nth-1).getComplicationId())){
                iconFontSymbol=getAsusIconString(nth-1);
                _value=getAsusInfoString(nth-1);
            }else {
                iconFontSymbol = "";
                _value = "-/-";
            }
        }else {
            iconFontSymbol = getIconFromOption(opt);
            _value = getValueFromOption(opt);
        }

        // Values longer than 5 characters, or air pollution values longer than 2, get the plate in
        // active mode. The text below shrinks only past 3 characters for air pollution, so, for
        // example, "123" gets the plate but stays at 16 dp.
        if ((_value.length()> 5 || (opt.equalsIgnoreCase("air_pollution") && _value.length()>2)) && !mAmbient){
            canvas.drawBitmap(mStep_bg, space - mStep_bg.getWidth() + dp2px(mContext,3), dp2px(mContext,1)+height, null);
        }

        Rect bounds = new Rect();
        if (_value.length()> 5 || (opt.equalsIgnoreCase("air_pollution") && _value.length()>3)){
            mTextPaint.setTextSize(dp2px(mContext,14));
        }else {
            mTextPaint.setTextSize(dp2px(mContext,Text_size));
        }
        mTextPaint.getTextBounds(_value, 0, _value.length(), bounds);
        float textWidth = bounds.width();
        int iconWidth=dp2px(mContext,icon_size);
        int gap=dp2px(mContext,INFO_mid_margin);

        // The pollution bitmap is counted in the measured width, so the value shifts to make room
        // for it while still ending at the right edge.
        if (opt.equalsIgnoreCase("air_pollution")){
            if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
                textWidth=textWidth+mPmIcon.getWidth();
            }

        }
        if (!opt.equals("Second time zone")) {
            // space starts as the right edge R. Here it becomes R - T - 14 dp - 2 dp, where T is
            // the text width, which is the icon's x; the value then starts at space + 18 dp - 2 dp
            // = R - T, so it ends at R, with the icon 16 dp before it.
            space = space - textWidth - dp2px(mContext,Text_size-2) + gap;
        } else {
            space = space - textWidth;
        }
        // The height passed in is the row top; the baseline goes one icon size (16 dp) lower.
        height = height + iconWidth;
        float iconBaseX = space + dp2px(mContext,Text_size+2)+gap; //icon start postion
        // For the second time zone the value is right-aligned without an icon, moved left by half
        // the am/pm glyph size (6 dp when longer than 5 characters, else 8 dp), and the am/pm
        // glyph follows it. The reduced icon size stays on mIconPaint until the next call resets
        // it.
        if (opt.equals("Second time zone")) {
            String amPmStr = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
            int left=0;
            if (_value.length()> 5){
                mIconPaint.setTextSize(dp2px(mContext,Text_size-4));
                left=dp2px(mContext,Text_size-4)/2;
            }else {
                mIconPaint.setTextSize(dp2px(mContext,Text_size));
                left=dp2px(mContext,Text_size)/2;
            }
            canvas.drawText(_value, space-left, height, mTextPaint);
            canvas.drawText(amPmStr, space-left+textWidth, height, mIconPaint);
        } else {
            if (opt.equals("air_pollution")){
                    canvas.drawText(iconFontSymbol, space, height, mIconPaint);
                // The bitmap is drawn 12 dp above the baseline, with the ambient variant in
                // ambient mode; the value then moves right by the bitmap width.
                if (!_value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
                if (mAmbient){
                    canvas.drawBitmap(mAmPmIcon, iconBaseX, height-dp2px(mContext,12), null);
                }else {
                    canvas.drawBitmap(mPmIcon, iconBaseX, height-dp2px(mContext,12), null);
                }
                    iconBaseX=iconBaseX+mPmIcon.getWidth();
                }
                canvas.drawText(_value, iconBaseX, height, mTextPaint);
            }else {
                canvas.drawText(iconFontSymbol, space, height, mIconPaint);
                canvas.drawText(_value, iconBaseX, height, mTextPaint);
            }
        }
    }

    private void drawInterActiveInfo(Canvas canvas) {
        // Two rows sit at 76 dp and 96 dp. A single row uses the lower 96 dp slot, and any other
        // count draws no rows.
        if (mInfoNum == 2) {
            float space = canvas.getWidth() - dp2px(mContext,Right_margin);
            float height1 = dp2px(mContext,info1_margin_top);
            drawInformation(1,mOpt1, space, height1, canvas);
            float height2 = dp2px(mContext,info2_margin_top);
            drawInformation(2,mOpt2, space, height2, canvas);
        } else if (mInfoNum == 1) {
            float space = canvas.getWidth() - dp2px(mContext,Right_margin);
            float height = dp2px(mContext,info2_margin_top);
            drawInformation(1,mOpt1, space, height, canvas);

        }
    }

    private ItemRectInfo getInterActiveDetails(float left, float top, float right,
                                               float bottom, String opt) {
        ItemRectInfo item = new ItemRectInfo();
        // Coordinates are truncated to int before the margins are applied; with both margins at 0,
        // the rectangle equals the truncated bounds.
        Rect r = new Rect((int) left-dp2px(mContext,hor_margin),
                (int) top-dp2px(mContext,ver_margin),
                (int) right+dp2px(mContext,hor_margin),
                (int) bottom+dp2px(mContext,ver_margin));
        item.rect = r;
        item.type = ItemRectInfo.option2ItemType(opt);
        return item;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> items = new ArrayList<ItemRectInfo>();
        // The rectangles mirror the drawn rows: tops 4 dp below each row top, 16 dp tall, full
        // plate width when the value is longer than 5 characters and the rightmost four fifths
        // otherwise.
        if (mInfoNum == 2) {
            float right =  mAmBgBmp.getWidth() - dp2px(mContext,6);
            float top = dp2px(mContext,info1_margin_top+4);
                if (getValueFromOpt(mOpt1).length()>5){
                    items.add(getInterActiveDetails(right - mStep_bg.getWidth(),
                            top,
                            right,top+dp2px(mContext,Text_size), mOpt1));
                }else {
                    items.add(getInterActiveDetails(right - mStep_bg.getWidth()+mStep_bg.getWidth()/5,
                            top,
                            right,top+dp2px(mContext,Text_size), mOpt1));
                }
            top = dp2px(mContext,info2_margin_top+4);
            if (getValueFromOpt(mOpt2).length()>5){
                items.add(getInterActiveDetails(right - mStep_bg.getWidth(),
                        top,
                        right,top+dp2px(mContext,Text_size), mOpt2));
            }else {
                items.add(getInterActiveDetails(right - mStep_bg.getWidth()+mStep_bg.getWidth()/5,
                        top,
                        right,top+dp2px(mContext,Text_size), mOpt2));
            }
        } else if (mInfoNum == 1) {
            float space = mAmBgBmp.getWidth() - dp2px(mContext,6);
            float top = dp2px(mContext,info2_margin_top+4);
            if (getValueFromOpt(mOpt1).length()>5){
                items.add(getInterActiveDetails(space - mStep_bg.getWidth(),
                        top,
                        space,top+dp2px(mContext,Text_size), mOpt1));
            }else {
                items.add(getInterActiveDetails(space - mStep_bg.getWidth()+mStep_bg.getWidth()/5,
                        top,
                        space,top+dp2px(mContext,Text_size), mOpt1));
            }
        }
        // The calendar target is always last, so there are three items for two rows, two for one
        // row and one otherwise.
        addCalendarRelated(items);

        return items;
    }
    @Override
    public void drawAmPeekView(Canvas canvas, int height, int width, int reduceX) {
        // The scaled bitmap is drawn shifted right by half of reduceX.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(height,width,reduceX);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, reduceX/2, 0, null);
    }

    @Override
    public void drawPeekView(Canvas canvas, int height, int width, int reduceX) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(height,width,reduceX);
        canvas.drawBitmap(mWatchFaceScaledBitmap, reduceX/2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The layers are drawn back to front: background and overlay, gauge, labels, then the
        // hands with the second hand on top.
        drawActiveBackGround(canvas);
        drawBattery(canvas);
        drawDateAndMonth(canvas);
        drawInterActiveInfo(canvas);

        drawPointer(canvas, mHmBmp, TimeUtils.getMinRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        drawPointer(canvas, mHrBmp, TimeUtils.getHrRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        drawPointer(canvas, mSecBmp, TimeUtils.getSecRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawAmBackGround(canvas);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Ambient mode has no battery gauge and no second hand; the labels use the ambient colors
        // chosen inside their draw methods.
        drawDateAndMonth(canvas);
        drawInterActiveInfo(canvas);
        drawPointer(canvas, mAmHrBmp, TimeUtils.getHrRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        drawPointer(canvas, mAmHmBmp, TimeUtils.getMinRot(), canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        // The center cap is drawn last, centered on the canvas, so it covers where the hour and
        // minute hands meet.
        canvas.drawBitmap(mAmCenter, canvas.getWidth() / 2 - mAmCenter.getWidth() / 2,
                canvas.getHeight() / 2-mAmCenter.getHeight() /2, null);
    }


}

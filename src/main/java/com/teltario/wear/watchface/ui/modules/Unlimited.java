/*
 * Renders an analog watch face in an interactive style and an ambient style, with up to three info
 * slots. The slots are drawn ahead of time into bitmaps. init creates the paints and loads the
 * images. refreshBitmaps and refreshBitmapsDetail rebuild each slot's interactive and ambient
 * bitmap through setOptBmp and setAmOptBmp, and the draw methods blit those cached bitmaps and
 * rotate the hands. drawOptions records where each slot landed, so the tap rectangles from
 * getItemsInfo follow the last interactive draw. A Handler redraws the second-time-zone slot at
 * each minute boundary while visible, refreshes all slots 50 ms after the face becomes visible,
 * and is cleared in unInit before the bitmaps are recycled.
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

public class Unlimited extends WatchFaceModuleBase {
    private static final String TAG = "Unlimited";
    /**
     * Text size passed to newPaint for mTimeZonePaint, which draws the zone name and AM/PM text
     * inside the time-zone slot.
     */
    private static final int TimeZone_size = 12;
    
    /**
     * Side length in dp of the square complication bitmap; init converts it into mInfoWidth before
     * initComplication runs.
     */
    private static final int CIRCLE_WIDTH = 50;
    /**
     * Used as a Handler message code, not as a delay; onVisibilityChanged posts it 50 ms after the
     * face becomes visible to trigger refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    /**
     * Vertical offset in dp of the date and weekday strip, shared by the interactive and ambient
     * layouts.
     */
    private static final int DATE_TOP_MARGIN = 42;
    private static final int ICON_SIZE = 24;
    private static final int DATE_TEXT_SIZE = 20;
    private static final int INFO_TEXT_SIZE = 20;
    /**
     * The values 1, 2 and 3 of mInfoNum select a layout with one, two or three slots. INFO_GENERAL
     * and INFO_STEP are also passed as the background index (1 or 3) to the icon/info builders.
     */
    private static final int INFO_GENERAL = 1; 
    private static final int INFO_SECOND_TIME = 2;
    private static final int INFO_STEP = 3;
    /**
     * Top y in dp of the single slot when only one slot is shown; it sits below the dial centre.
     */
    private static final int INFO_LOWER_MARGIN = 122;
    private static final int INFO_DATA_MARGIN_TOP = 4;


    /**
     * One minute; the second-time-zone slot is rescheduled to the next multiple of this on the
     * wall clock.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    private static final int MSG_UPDATE_SECOND_TIME = 1;

    /**
     * Every message goes through MyHandlerCallback on the thread that created the Handler, so slot
     * refreshes run serially with drawing on that looper.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    
    private Paint mTextPaint;
	private Paint mInfoTextPaint;
    private Paint mTimeZonePaint;
    private Paint mIconPaint;
    private Bitmap mDateWeekBmp;
    private Bitmap mBackgroundBitmap; 
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mInteractiveMovementPointerBitmap;
    private Bitmap mInfoBackgroundBitmap;
	private Bitmap mLittleHourPointerBitmap;
	private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mLittleMovementPointerBitmap;
    private Bitmap mAmLittleHourPointerBitmap;
    private Bitmap mAmLittleMinutePointerBitmap;
    private Bitmap mAmLittleMovementPointerBitmap;
    private Bitmap mAmInfoBackgroundBitmap;
   
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmMovementPointerBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    private Bitmap mAmWeekBitmap;
    private Bitmap mAmDateWeekBmp;
    private Bitmap mPlusBmp;
    private Bitmap mMinusBmp;
    private Bitmap mTempCBmp;
    private Bitmap mTempFBmp;
    private Bitmap mPercentBmp;
    private Bitmap mDotBmp;
    private Bitmap mNullBmp;
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;
    
    private Bitmap mOptAmLeftBmp;
    private Bitmap mOptAmRightBmp;
    private Bitmap mOptAmBottomBmp;
    
    private int mInfoWidth;

    /**
     * Top-left corners where drawOptions last drew the left, right and bottom slots; getItemsInfo
     * builds tap rectangles from them, so they stay 0 until the first interactive draw with the
     * matching slot count.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;
    
    /**
     * Three colour stops for the vertical LinearGradient that getDateBmp puts on mTextPaint.
     */
    private static final int[] colors = {
        Color.parseColor("#caa021"), Color.parseColor("#f2d479"), Color.parseColor("#caa021")
    }; 

    /**
     * Builds a tap target for complication mode: the rectangle comes from getItemRect, the type is
     * UNKNOWN, and the complication's own tap action is attached, which may be null when
     * getInfoAction finds no data.
     */
    private ItemRectInfo createItemRectInfo(int complicationX, int complicationY, PendingIntent tapAction) {
        ItemRectInfo result = getItemRect(complicationX, complicationY);
        result.type = ItemRectInfo.ItemType.UNKNOWN;
        result.tapAction = tapAction;
        return result;
    }

    /**
     * Builds a tap target for option mode: there is no PendingIntent, and the item type is mapped
     * from the option string by ItemRectInfo.option2ItemType.
     */
    private ItemRectInfo createItemRectInfo(int complicationX, int complicationY, String option) {
        ItemRectInfo result = getItemRect(complicationX, complicationY);
        result.type = ItemRectInfo.option2ItemType(option);
        return result;
    }

    /**
     * Crops a bitmap to the box around all pixels whose ARGB value is non-zero, so opaque black
     * counts as content. The source needs at least one such pixel; on a fully transparent source
     * the computed width and height are not positive.
     */
    private static Bitmap createTrimmedBitmap(Bitmap srcbitmap) {
        int w = srcbitmap.getWidth(); // 得到图片的宽，高
        int h = srcbitmap.getHeight();

        // right_boundary and bottom_boundary hold the smallest distance from the right and bottom
        // edges (w - x, h - y), not coordinates. Each search starts at the full size so the first
        // hit always replaces it.
        int right_boundary = w;
        int bottom_boundary = h;
        int left_boundary = w;
        int top_boundary = h;

        // Find the bounding box of the non-transparent pixels
        for (int j = 0; j < w; j++) { // 从左边开始扫描
            // Every pixel is read through getPixel, so cost grows with w*h; both callers pass a
            // 200x54 dp bitmap.
            for (int i = 0; i < h; i++) {
                if (srcbitmap.getPixel(j, i) != 0) {
                    if (j < left_boundary)
                        left_boundary = j;

                    if (w - j < right_boundary)
                        right_boundary = w - j;

                    if (i < top_boundary)
                        top_boundary = i;

                    if (h - i < bottom_boundary)
                        bottom_boundary = h - i;
                }
            }
        }

        // Worked example: w = 200 with content in columns 20..119 gives left 20 and right min(200
        // - 119) = 81. The crop then starts at column 20 and is 200 - 20 - 81 + 2 = 101 columns
        // wide, and rows follow the same formula.
        Bitmap dstbmp = Bitmap.createBitmap(srcbitmap, left_boundary, top_boundary, w - left_boundary - right_boundary + 2, h - top_boundary - bottom_boundary + 2);

        return dstbmp;
    }

    /**
     * Ambient counterpart of drawOptions. Every offset here subtracts half of
     * mAmInfoBackgroundBitmap rather than half of each slot bitmap, and no positions are stored
     * because ambient mode takes no taps.
     */
    private void drawAmOptions(Canvas canvas) {
        float optLeft_y;
        if (mInfoNum ==INFO_GENERAL) {   
            optLeft_y = dp2px(mContext, INFO_LOWER_MARGIN);
            canvas.drawBitmap(mOptAmLeftBmp, canvas.getWidth() / 2 - mOptAmLeftBmp.getWidth() / 2, optLeft_y, null);
        } else if (mInfoNum ==INFO_SECOND_TIME) {
            // Two-slot layout: both slots share one row centred vertically, with their centres at
            // one quarter and three quarters of the width.
            optLeft_y = canvas.getHeight() / 2 - mAmInfoBackgroundBitmap.getHeight() / 2 ;
            int optLeft_x = canvas.getWidth() / 4 - mAmInfoBackgroundBitmap.getWidth() / 2;
            int optRight_x = canvas.getWidth() * 3 / 4 - mAmInfoBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mOptAmLeftBmp, optLeft_x, optLeft_y, null);
            canvas.drawBitmap(mOptAmRightBmp, optRight_x, optLeft_y, null);
        } else if (mInfoNum ==INFO_STEP) {
            optLeft_y = canvas.getHeight() / 2 - mAmInfoBackgroundBitmap.getHeight() / 2;
            // The three-slot layout adds a bottom slot centred horizontally, with its centre three
            // quarters of the way down the canvas.
            float optBottom_y = canvas.getHeight() * 3/4 - mAmInfoBackgroundBitmap.getHeight() / 2;
            int optLeft_x = canvas.getWidth() / 4 - mAmInfoBackgroundBitmap.getWidth() / 2;
            int optRight_x = canvas.getWidth() * 3/4 - mAmInfoBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mOptAmLeftBmp, optLeft_x, optLeft_y, null);
            canvas.drawBitmap(mOptAmRightBmp, optRight_x, optLeft_y, null);
            canvas.drawBitmap(mOptAmBottomBmp, canvas.getWidth() / 2 - mAmInfoBackgroundBitmap.getWidth() / 2, optBottom_y, null);
        }
    }

    /**
     * Draws everything above the background: the date strip, the slots, then hour, minute and
     * second hands, and last the centre movement bitmap so it covers the hand pivots.
     */
    private void drawInterNoBkg(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        int dateX = canvasWidth / 2 - mDateWeekBmp.getWidth() / 2 ;
        // dp2px returns an int, so the strip's top edge lands on whole pixels; x centres it by
        // integer halving.
        int dateY = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mDateWeekBmp, dateX, dateY, null);
       
        float centerX = canvasWidth / 2.0f;
        float centerY = canvasHeight / 2.0f;
        
        float movementX = centerX - mInteractiveMovementPointerBitmap.getWidth()/2;
        float movementY = centerY - mInteractiveMovementPointerBitmap.getHeight()/2;
        
        // In screenshot mode the slots are left out, and drawOptions is skipped, so the stored tap
        // positions keep their previous values.
        if (!getIsScreenShotModeEnabled()) {
        	drawOptions(canvas);
        }
        
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
        canvas.drawBitmap(mInteractiveMovementPointerBitmap, movementX, movementY, null);
    }

    /**
     * Draws the slot bitmaps for the current mInfoNum and stores each top-left corner for
     * getItemsInfo. Worked example on a 400x400 canvas with a 100x100 background: two slots at y =
     * 200 - 50 = 150, x = 100 - 50 = 50 and 300 - 50 = 250; the third slot at x = 150, y = 300 -
     * 50 = 250.
     */
    private void drawOptions(Canvas canvas) {
        
    	float optLeft_y;
        
        if (mInfoNum ==INFO_GENERAL) {           
            optLeft_y = dp2px(mContext, INFO_LOWER_MARGIN);
            canvas.drawBitmap(mOptLeftBmp, canvas.getWidth() / 2 - mOptLeftBmp.getWidth() / 2, optLeft_y, null);
            // The single slot centres on its own bitmap width, unlike the two- and three-slot
            // layouts, which use the background width.
            mOptLeft_left = canvas.getWidth() / 2 - mOptLeftBmp .getWidth() / 2;
            mOptLeft_top = (int) optLeft_y;
        } else if (mInfoNum ==INFO_SECOND_TIME) {
            optLeft_y = canvas.getHeight() / 2 - mInfoBackgroundBitmap.getHeight() / 2 ;
            int optLeft_x = canvas.getWidth() / 4 - mInfoBackgroundBitmap.getWidth() / 2;
            int optRight_x = canvas.getWidth() * 3 / 4 - mInfoBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mOptLeftBmp, optLeft_x, optLeft_y, null);
            mOptLeft_left = optLeft_x;
            mOptLeft_top = (int) optLeft_y;
            canvas.drawBitmap(mOptRightBmp, optRight_x, optLeft_y, null);
            mOptRight_left = optRight_x;
            mOptRight_top = (int) optLeft_y;
        } else if (mInfoNum ==INFO_STEP) {
            optLeft_y = canvas.getHeight() / 2 - mInfoBackgroundBitmap.getHeight() / 2;
            float optBottom_y = canvas.getHeight() * 3/4 - mInfoBackgroundBitmap.getHeight() / 2;
            int optLeft_x = canvas.getWidth() / 4 - mInfoBackgroundBitmap.getWidth() / 2;
            int optRight_x = canvas.getWidth() * 3/4 - mInfoBackgroundBitmap.getWidth() / 2;
            canvas.drawBitmap(mOptLeftBmp, optLeft_x, optLeft_y, null);
            mOptLeft_left = optLeft_x;
            mOptLeft_top = (int) optLeft_y;
            canvas.drawBitmap(mOptRightBmp, optRight_x, optLeft_y, null);
            mOptRight_left = optRight_x;
            mOptRight_top = (int) optLeft_y;
            canvas.drawBitmap(mOptBottomBmp, canvas.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2, optBottom_y, null);
            // The bottom slot's corner is kept in the mOptTop_* fields, which getItemsInfo pairs
            // with slot 3.
            mOptTop_left = canvas.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
            mOptTop_top = (int) optBottom_y;
        }
    }

	/**
	 * Builds the interactive air-quality slot: the slot-1 background, the icon glyph 3 dp above
	 * centre, and the value 18 dp below centre. When an air_pollution reading exists and
	 * ImageUtils.isAirIconEnable is set, mPmIcon is drawn in front of the value. Reloading the
	 * background also replaces the shared mInfoBackgroundBitmap.
	 */
	private Bitmap getAirIconInfoBmp(String iconStr,String data)
    {
        mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_1");
        int h = mInfoBackgroundBitmap.getHeight();
        int w = mInfoBackgroundBitmap.getWidth();
        Bitmap dstbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas cavas = new Canvas(dstbmp);
        cavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        cavas.drawBitmap(mInfoBackgroundBitmap,0,0, null);
        cavas.drawText(iconStr, w / 2, h / 2 - dp2px(mContext, 3), mIconPaint);
								  
        int data_PosX = w / 2;
		if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
			Rect bounds_spitys = new Rect();
			// mTextPaint still carries the size and gradient set by getDateBmp, so the measured
			// width uses the date text size, not mInfoTextPaint's.
			mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds_spitys);
			int letterW = bounds_spitys.width() + mPmIcon.getWidth();
			cavas.drawBitmap(mPmIcon, w / 2 - letterW / 2, h / 2 + dp2px(mContext, 3), null);
			// This reduces to about w/2 + pmIcon/2, which shifts the centre-aligned value right by
			// half the icon. Example: w = 100, text 30, icon 10 gives letterW 40, the icon at x 30
			// and the value centred at 55.
			data_PosX = w / 2 - letterW / 2 + letterW / 2 + mPmIcon.getWidth() / 2;
		}
        cavas.drawText(data, data_PosX, h / 2 + dp2px(mContext, 18), mInfoTextPaint);
        
        return dstbmp;
    }
    /**
     * Ambient air-quality slot: the value is a digit-bitmap string from getNumBmp instead of text.
     * When the extra icon is shown, the icon and value together move right by half the icon width.
     */
    private Bitmap getAmAirIconInfoBmp(String iconStr,String data)
    {
        mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_1_am");
        int h = mAmInfoBackgroundBitmap.getHeight();
        int w = mAmInfoBackgroundBitmap.getWidth();
        Bitmap dstbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas cavas = new Canvas(dstbmp);
        cavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        cavas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        cavas.drawText(iconStr, w / 2, h / 2 - dp2px(mContext, 3), mIconPaint);
		Bitmap mAmdata = getNumBmp(0,0,0,data);
		// Example: background 100 wide, digits 40 wide gives x 30; a 10 px mAmPmIcon then goes at
		// 25 and the digits at 30 - 5 + 10 = 35.
		int data_PosX = w / 2 - mAmdata.getWidth()/2;
		if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
			int pmWidth= mAmPmIcon.getWidth();
			cavas.drawBitmap(mAmPmIcon, data_PosX - pmWidth/2, h / 2 + dp2px(mContext, 5), null);
			data_PosX = data_PosX - pmWidth/2 + pmWidth;
		}
        cavas.drawBitmap(mAmdata, data_PosX, h / 2 + dp2px(mContext, 6), null);
        
        return dstbmp;
    }
    /**
     * Renders an interactive slot as background, icon glyph and a text value. index picks
     * background 1, 2 or 3, and any other value keeps whichever background was loaded last.
     * drawSingleInfo gets a width limit 20 dp narrower than the background.
     */
    private Bitmap getIconInfoBmp(String iconStr,String data, int index)
    {
        switch(index) {
        case 1:
            mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_1");
            break;
        case 2:
            mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_2");
            break;
        case 3:
            mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_3");
            break;
        }

        int h = mInfoBackgroundBitmap.getHeight();
        int w = mInfoBackgroundBitmap.getWidth();
        Bitmap dstbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas cavas = new Canvas(dstbmp);
        cavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        cavas.drawBitmap(mInfoBackgroundBitmap,0,0, null);
        cavas.drawText(iconStr, w / 2, h / 2 - dp2px(mContext, 3), mIconPaint);
        drawSingleInfo(cavas, data, w / 2, h / 2 + dp2px(mContext, 18), mInfoBackgroundBitmap.getWidth() - dp2px(mContext, 20), 20, mInfoTextPaint);
        
        return dstbmp;
    }

    
    /**
     * Ambient version of getIconInfoBmp with the same index rule. The value is drawn from digit
     * bitmaps via getNumBmp (all margins 0), centred 6 dp below the middle.
     */
    private Bitmap getAmIconInfoBmp(String iconStr,String data, int index)
    {
        switch(index) {
        case 1:
            mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_1_am");
            break;
        case 2:
            mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_2_am");
            break;
        case 3:
            mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_3_am");
            break;
        }
        int h = mAmInfoBackgroundBitmap.getHeight();
        int w = mAmInfoBackgroundBitmap.getWidth();
        Bitmap dstbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas cavas = new Canvas(dstbmp);
        cavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        cavas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        cavas.drawText(iconStr, w / 2, h / 2 - dp2px(mContext, 3), mIconPaint);
		Bitmap mAmdata = getNumBmp(0,0,0,data);
        cavas.drawBitmap(mAmdata, w / 2  - mAmdata.getWidth() / 2, h / 2 + dp2px(mContext, 6), null);
        return dstbmp;
    }
    
    /**
     * Draws the localized weekday and the zero-padded day of month ("%02d", so 7 becomes "07")
     * onto a 200x54 dp scratch bitmap, then trims it. It changes mTextPaint's size and shader as a
     * lasting side effect, so init must create mTextPaint before calling this.
     */
    private Bitmap getDateBmp() {
        String week = TimeUtils.getWeek(mContext);
        Bitmap dstbmp = Bitmap.createBitmap(dp2px(mContext, 200), dp2px(mContext, 54), Bitmap.Config.ARGB_8888);
        Canvas cavas = new Canvas(dstbmp);
        cavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        
        mTextPaint.setTextSize(dp2px(mContext, DATE_TEXT_SIZE));
        mTextPaint.setShader(new LinearGradient(0, 0, 0, dp2px(mContext,DATE_TEXT_SIZE), colors, null, Shader.TileMode.REPEAT));    
        cavas.drawText(week, dp2px(mContext, 20), dp2px(mContext, 14), mTextPaint);
        cavas.drawText(String.format("%02d", TimeUtils.getCurrentDay()), dp2px(mContext, 54), dp2px(mContext, 14), mTextPaint);
        return createTrimmedBitmap(dstbmp);
    }
    /**
     * Loads the ambient date image for the given value from resources named by suffixing the
     * number.
     */
    private Bitmap getAmDateBmp(int date) {
        return  readBitMap("asus_watch_am_date_" + date);
    }
    /**
     * Loads the bitmap for one digit. getNumBmp assumes every digit image has the size of digit 0.
     */
    private Bitmap getInfoNum(int num) {
        return readBitMap("asus_watch_num_" + num);
    }

    /**
     * Draws the second-time-zone slot: background 2, AM/PM and short zone name for mTimeZoneStr,
     * and small hour and minute hands rotated for that zone. The output size is taken from
     * mInfoBackgroundBitmap as it stood before this method reloads it.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        Bitmap b = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        
        mInfoBackgroundBitmap = Unlimited.this.readBitMap("asus_watch_info_bg_2");
        c.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        
        float TimeZonePosX = mInfoBackgroundBitmap.getWidth() / 2;
        float centerY = mInfoBackgroundBitmap.getHeight() / 2;
        // Vertical text positions are derived from the horizontal centre: the zone name 17 dp
        // below it and AM/PM 8 dp above it.
        float TimeZonePosY = TimeZonePosX + dp2px(mContext, 17);

        float amPmPosY = TimeZonePosX - dp2px(mContext, 8);

        String mTimeZoneStrShort = CommonUtils.getShortNameFromTimeZone(
        		mContext ,mTimeZoneStr, 6);

        c.drawText(mTimeZoneStrShort, TimeZonePosX, TimeZonePosY, mTimeZonePaint);
        c.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), TimeZonePosX, amPmPosY, mTimeZonePaint);
        drawPointer(c, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), TimeZonePosX, centerY);
        drawPointer(c, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), TimeZonePosX, centerY);
        
        c.drawBitmap(mLittleMovementPointerBitmap, TimeZonePosX - mLittleMovementPointerBitmap.getWidth() / 2, centerY - mLittleMovementPointerBitmap.getHeight() / 2, null);
    
        return b;
    }
    /**
     * Ambient second-time-zone slot. Text is built from letter bitmaps through getAmString, and
     * each piece is drawn only if that returned a bitmap, which fails to happen for an empty
     * string. Sizing comes from the ambient background held before the reload, as in the
     * interactive version.
     */
    private Bitmap getAmTimeZoneInfoBitmap() {
        Bitmap b = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(),mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        mAmInfoBackgroundBitmap = Unlimited.this.readBitMap("asus_watch_info_bg_2_am");
        c.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        
        int centerX = mAmInfoBackgroundBitmap.getWidth() / 2;
        int centerY = mAmInfoBackgroundBitmap.getHeight() / 2;
        Bitmap amZone = getAmString(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if(amZone != null) {
	        // The AM/PM bitmap's bottom edge sits 8 dp above the horizontal-centre value, and the
	        // zone name's top edge sits 5 dp below it.
	        c.drawBitmap(amZone, centerX - amZone.getWidth()/2, centerX - dp2px(mContext, 8) - amZone.getHeight(), null);
        }
        
        int TimeZonePosY = centerX + dp2px(mContext, 5);
        String mTimeZoneStrShort = CommonUtils.getShortNameFromTimeZone(
        		mContext ,mTimeZoneStr, 6);
        amZone = getAmString(mTimeZoneStrShort);
        
        if(amZone != null) {
        	c.drawBitmap(amZone, centerX - amZone.getWidth()/2, TimeZonePosY, null);
        }
		drawPointer(c, mAmLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        drawPointer(c, mAmLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
        
        c.drawBitmap(mAmLittleMovementPointerBitmap, centerX - mAmLittleMovementPointerBitmap.getWidth()/2, centerY - mAmLittleMovementPointerBitmap.getHeight()/2, null);

        return b;
    }
    /**
     * Loads the ambient weekday image selected by the number from TimeUtils.getCurrentWeek.
     */
    private Bitmap getAmWeekBmp(int week) {
        return readBitMap("asus_watch_am_week_" + week);
    }
    /**
     * Maps one character to a resource by lower-casing it, so 'P' and 'p' use the same image;
     * getAmString calls this for each character.
     */
    private Bitmap getAmLetter(String letter)
    {
        return readBitMap("asus_watch_" + letter.toLowerCase());
    }

    /**
     * Composes a string such as "-12%" from image glyphs: an optional leading minus, then digits
     * and '.' or ':', then an optional suffix (%, ℃, ℉ or +). Null, empty, "-/-" and "none" return
     * mNullBmp. Any other character makes Integer.parseInt throw, the exception is caught, and the
     * result is also mNullBmp.
     */
    private Bitmap getNumBmp(int minusmarginDp, int digitmarginDp, int percentmarginDp, String str)
    {
        Bitmap NumBmp = mNullBmp;
        Bitmap Computebmp = null;
        if (str == null || str.equals("-/-") || str.length() < 1 || str.equals("none")) {
        	NumBmp = mNullBmp;
        } else {
	        String s = str;
	        
	        Bitmap minus_bkg = null;
	        // Trace for "-12%": the minus is detected and s becomes "12%"; the suffix test runs on
	        // the original str, and s is cut to "12".
	        if (str.substring(0, 1).equals("-")) {
	            minus_bkg = mMinusBmp;
	            s = str.substring(1);
	        }
	
	        Bitmap percent_bkg = null;
	        String end_str = str.substring(str.length() - 1);
	        if (end_str.equals("%")) {
	            percent_bkg = mPercentBmp;
	            s = s.substring(0, s.length() - 1);
	        }
	        else if (end_str.equals("℃")) {
	            percent_bkg = mTempCBmp;
	            s = s.substring(0, s.length() - 1);
	        }
	        else if (end_str.equals("℉")) {
	            percent_bkg = mTempFBmp;
	            s = s.substring(0, s.length() - 1);
	        }
	        else if (end_str.equals("+")) {
	            percent_bkg = mPlusBmp;
	            s = s.substring(0, s.length() - 1);
	        }
	        // Digit 0 is loaded only for its size and is recycled at once; every digit is then
	        // drawn on a grid of that width.
	        Bitmap bmp = getInfoNum(0);
	
	        int number_w = bmp.getWidth();
	        int number_h = bmp.getHeight();
	
	        recycleBmp(bmp);
	
	        // Width = digits * digitWidth + (digits - 1) * digit margin, plus the minus and suffix
	        // with their margins. With margins 0 and a 10 px digit, "-12%" is 20 + minus width +
	        // percent width.
	        int w = s.length() * number_w + (s.length() - 1) * dp2px(mContext, digitmarginDp);
	
	        if (minus_bkg != null) {
	            w += minus_bkg.getWidth() + dp2px(mContext, minusmarginDp);
	        }
	
	        if (percent_bkg != null) {
	            w += dp2px(mContext, percentmarginDp) + percent_bkg.getWidth();
	        }
	        // A separator takes the dot image's width instead of a digit's. This correction is
	        // applied once, however many separators s holds.
	        if(s.contains(":") || s.contains(".")) w = w + mDotBmp.getWidth() - number_w;
	        Bitmap dstbmp = Bitmap.createBitmap(w, number_h, Bitmap.Config.ARGB_8888);
	        
	        Canvas cavas = new Canvas(dstbmp);
	        cavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
	                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
	
	        try {
	            int pos = 0;
	            if (minus_bkg != null) {
	                cavas.drawBitmap(minus_bkg, 0, 0, null);
	                pos += minus_bkg.getWidth() + dp2px(mContext, minusmarginDp);
	            }
	
	            for (int k = 0; k < s.length(); k++) {
	            	if(s.substring(k, k + 1).equals(".") || s.substring(k, k + 1).equals(":")) {
	            		Computebmp = mDotBmp;
	            	} else {
	            		Computebmp = getInfoNum(Integer.parseInt(s.substring(k, k + 1)));
	            	}
	                cavas.drawBitmap(Computebmp, pos, 0, null);
	                // A dot advances by its own width and a digit by the shared width. The gap
	                // after the last glyph is percentmarginDp, which places the suffix.
	                int advance = (Computebmp == mDotBmp) ? mDotBmp.getWidth() : number_w;
	                if (k < s.length() - 1) {
	                    pos += advance + dp2px(mContext, digitmarginDp);
	                }
	                else {
	                    pos += advance + dp2px(mContext, percentmarginDp);
	                }
	            }
	
	            if (percent_bkg != null) {
	                cavas.drawBitmap(percent_bkg, pos, 0, null);
	            }
	
	        }
	        catch (Exception e) {
	            dstbmp = mNullBmp;
	            Log.e(TAG, "getNumBmp error .str:" + str);
	            e.printStackTrace();
	        }
	        return dstbmp;
        }
        return NumBmp;

    }
    /**
     * Configures how complication content is rendered: one centred paint per slot reported by
     * ConstValue.getTotalSlotNumber, all in one inner list. The SRC_IN colour filter tints drawn
     * icons to the paint colour. The bitmap is square at mInfoWidth, so init must set mInfoWidth
     * before calling this.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> paints = new ArrayList<Paint>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), INFO_TEXT_SIZE, Color.parseColor("#ffdd0a"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paints.add(paint);
        }
        paintList.add(paints);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 44));
    }
    /**
     * Joins per-character letter bitmaps left to right into one bitmap whose width is the sum of
     * their widths and whose height is the first letter's. The letter bitmaps are recycled after
     * drawing. An empty string returns null.
     */
    private Bitmap getAmString(String str) {
        Bitmap[] amlistbmp;
        Bitmap amstrBmp = null;
        Canvas cavas = null;
        
        if (str.length() > 0) {
            amlistbmp = new Bitmap[str.length()];
            int w=0;
            for (int k = 0; k < str.length(); k++) {
                amlistbmp[k] = getAmLetter(str.substring(k, k + 1));
                w += amlistbmp[k].getWidth();
            }
            amstrBmp = Bitmap.createBitmap(w, amlistbmp[0].getHeight(), Bitmap.Config.ARGB_8888);
            cavas = new Canvas(amstrBmp);
            cavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            int pos = 0;
            for (int k = 0; k < str.length(); k++) {
                cavas.drawBitmap(amlistbmp[k], pos, 0, null);
                pos += amlistbmp[k].getWidth();
            }
            for (int k = 0; k < str.length(); k++) {
                recycleBmp(amlistbmp[k]);
                amlistbmp[k] = null;
            }
        }
        return amstrBmp;
    }
    
    /**
     * Composes the ambient date strip: weekday image 6 dp in, then the left and right date images
     * 2 dp after it, on a 200x54 dp scratch bitmap that is then trimmed. mAmWeekBitmap,
     * mLeftDateBitmap and mRightDateBitmap must be loaded first, as refreshDateRelatedBitmaps
     * does.
     */
    private Bitmap getAmDateWeekBmp() {
        Bitmap bmp = Bitmap.createBitmap(dp2px(mContext, 200), dp2px(mContext, 54), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmWeekBitmap,  dp2px(mContext, 6),  dp2px(mContext, 14), null);
        canvas.drawBitmap(mLeftDateBitmap,  dp2px(mContext, 6) + mAmWeekBitmap.getWidth() + dp2px(mContext, 2),  dp2px(mContext, 15), null);
        canvas.drawBitmap(mRightDateBitmap,  dp2px(mContext, 6) + mAmWeekBitmap.getWidth() + mLeftDateBitmap.getWidth() + dp2px(mContext, 2),  dp2px(mContext, 15), null);
        return createTrimmedBitmap(bmp);
    }
    
    /**
     * Slot numbers are 1-based, so slot num reads the provider entry at index num - 1. Returns
     * null when that complication has no data.
     */
    private PendingIntent getInfoAction(int num) {
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(num-1));
        return data == null ? null : data.getTapAction();
    }

    /**
     * The rectangle size always comes from the current mInfoBackgroundBitmap, whichever background
     * variant was loaded last, not from the slot bitmap itself.
     */
    private ItemRectInfo getItemRect(int x, int y) {
        ItemRectInfo result = new ItemRectInfo();
        result.rect = new Rect(x, y, x + mInfoBackgroundBitmap.getWidth(), y + mInfoBackgroundBitmap.getHeight());
        return result;
    }

    /**
     * Peek preview: rebuilds the scaled ambient face via getWatchFaceAmbientBmp, clears to black,
     * and draws it shifted right by w1/2.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int w, int h, int w1) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(w, h, w1);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, w1/2, 0, null);
    }
    
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        drawAmOptions(canvas);

        int dateX = width / 2 - mAmDateWeekBmp.getWidth() / 2;
        int dateY = dp2px(mContext, DATE_TOP_MARGIN);
        canvas.drawBitmap(mAmDateWeekBmp, dateX, dateY, null);
        

        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
        
        drawPointer(canvas, mAmMovementPointerBitmap, 0 , centerX, centerY);
        
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBkg(canvas);
    }
    
    @Override
    public void drawPeekView(Canvas canvas, int w, int h, int w1) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(w, h, w1);
        canvas.drawBitmap(mWatchFaceScaledBitmap, w1/2, 0, null);
    }

    @Override
    public int getFreshTime() {
        boolean is_tick = TimeUtils.getIsTick();
        return (is_tick ? 1000 : 100);
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {

        ArrayList<ItemRectInfo> items = new ArrayList<ItemRectInfo>();
        
        items.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, 70) / 2, dp2px(mContext, 37), dp2px(mContext, 70), mLeftDateBitmap.getHeight() + dp2px(mContext, 10)));

        if (mInfoNum ==INFO_GENERAL) {
            if (getIsSupportWear20Feature()) {
                items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
            } else {
                items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
            }
        } else if (mInfoNum ==INFO_SECOND_TIME) {
            if (getIsSupportWear20Feature()) {
                items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                items.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
            } else {
                items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                items.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
            }
        } else if (mInfoNum ==INFO_STEP) {
            if (getIsSupportWear20Feature()) {
                items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
                items.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
                items.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
            } else {
                items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                items.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                items.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
            }
        } 
        return items;
    }

    @Override
    public void init(boolean isNew, String statusId) {
        mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getItalicFace(), DATE_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);
	    mInfoTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getLightItalicFace(), INFO_TEXT_SIZE, Color.parseColor("#ffec0a"), Paint.Align.CENTER);
        mTimeZonePaint = newPaint(TypefaceUtils.getInstance(mContext).getLightItalicFace(), TimeZone_size, Color.parseColor("#ffec0a"), Paint.Align.CENTER);
        
        mDateWeekBmp = getDateBmp();
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_point_second");
        mInteractiveMovementPointerBitmap = readBitMap("asus_watch_point_movement");
        mInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_1");
		mLittleHourPointerBitmap = readBitMap("asus_watch_pointer_little_hour");
        mLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_little_minute");
        mLittleMovementPointerBitmap = readBitMap("asus_watch_pointer_little_movement");
        mAmLittleHourPointerBitmap = readBitMap("asus_watch_pointer_hour_little_am");
        mAmLittleMinutePointerBitmap = readBitMap("asus_watch_pointer_minute_little_am");
        mAmLittleMovementPointerBitmap = readBitMap("asus_watch_pointer_movement_little_am");
        
        mPlusBmp = Unlimited.this.readBitMap("asus_watch_am_plus");
        mMinusBmp = Unlimited.this.readBitMap("asus_watch_am_minus");
        mTempCBmp = Unlimited.this.readBitMap("asus_watch_am_degree_c");
        mTempFBmp = Unlimited.this.readBitMap("asus_watch_am_degree_f");
        mPercentBmp = Unlimited.this.readBitMap("asus_watch_am_percent");
        mDotBmp = Unlimited.this.readBitMap("asus_watch_num_dot");
        mNullBmp = readBitMap("asus_watch_am_no_data");
        
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmHourPointerBitmap = readBitMap("asus_watch_point_hour_am");
        mAmMinutePointerBitmap = readBitMap("asus_watch_point_minute_am");
        mAmMovementPointerBitmap = readBitMap("asus_watch_point_movement_am");
        mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_bg_1_am");
      
        mIconPaint = new Paint();
        mIconPaint.setTextAlign(Paint.Align.CENTER);
        mIconPaint.setStrokeWidth(5);
        mIconPaint.setAntiAlias(true);
        mIconPaint.setStrokeCap(Paint.Cap.ROUND);
        mIconPaint.setTypeface(TypefaceUtils.getInstance(mContext).getIconFontTypeface());
        // The icon font is drawn as text, so ICON_SIZE in dp sets the glyph size directly.
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        mIconPaint.setColor(Color.parseColor("#ffec0a"));
       
        super.init(isNew, statusId);

        mInfoWidth = dp2px(mContext, CIRCLE_WIDTH);
        initComplication();
    }

    @Override
    public void onActiveTimeTick() {

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
        }

        if (!inAmbientMode) {
        	refreshBitmaps();
        }
    }

    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
            setAmOptBmp(1, getAmTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
            setAmOptBmp(2, getAmTimeZoneInfoBitmap());
        } else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
            setAmOptBmp(3, getAmTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        if (mInfoNum ==INFO_GENERAL) {
        	refreshBitmapsDetail(mOpt1,1);
        } else if (mInfoNum ==INFO_SECOND_TIME) {
        	refreshBitmapsDetail(mOpt1,1);
        	refreshBitmapsDetail(mOpt2,2);
        } else if (mInfoNum ==INFO_STEP) {
        	refreshBitmapsDetail(mOpt1,1); 
        	refreshBitmapsDetail(mOpt2,2);
        	refreshBitmapsDetail(mOpt3,3); 
        } 
	
        if (mOpt1.equalsIgnoreCase("Second time zone") ||
            mOpt2.equalsIgnoreCase("Second time zone") ||
            mOpt3.equalsIgnoreCase("Second time zone"))
        {
    	    mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
    	    mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
	
    }

    /**
     * Builds both bitmaps for one 1-based slot. In complication mode a slot with no drawing entry
     * or no data gets blank transparent 50x50 dp placeholders. Built-in widgets render icon and
     * value by option type; other widgets have their provider bitmap centred on the slot
     * backgrounds. Outside complication mode, icon and value come from the option string.
     */
    private void refreshBitmapsDetail(String opt,int optNum) {
        if (getIsSupportWear20Feature()) {
	        if (mDrawingInfoArrayList.size() > (optNum - 1)) {
	            ComplicationData data = getComplicationData().get(mDrawingInfoArrayList.get(optNum - 1).getComplicationId());
	            if (data != null) {
	                if (getIsASUSWidget(optNum - 1)) {
	                    String iconStr = getAsusIconString(optNum - 1);
	                    String dataStr = getAsusInfoString(optNum - 1);
	                    if ("Second time zone".equals(opt)) {
	                        setOptBmp(optNum, getTimeZoneInfoBitmap());
	                        setAmOptBmp(optNum, getAmTimeZoneInfoBitmap());
	                    } else if ("air_pollution".equals(opt)) {
	                        setOptBmp(optNum, getAirIconInfoBmp(iconStr, dataStr));
	                        setAmOptBmp(optNum, getAmAirIconInfoBmp(iconStr, dataStr));
	                    } else if ("Daily steps".equals(opt)) {
						    setOptBmp(optNum, getIconInfoBmp(iconStr, dataStr, INFO_STEP));
	                        setAmOptBmp(optNum, getAmIconInfoBmp(iconStr, dataStr, INFO_STEP));
	                    } else {
						    setOptBmp(optNum, getIconInfoBmp(iconStr, dataStr, INFO_GENERAL));
	                        setAmOptBmp(optNum, getAmIconInfoBmp(iconStr, dataStr, INFO_GENERAL));
	                    }
	                } else {
	                    // Third-party content is centred on slot background 1 or whichever variant
	                    // is current. The ambient copy is sized from the interactive background
	                    // but painted with mAmInfoBackgroundBitmap.
	                    Bitmap b = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	                    Canvas c = new Canvas(b);
	                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
	                            | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
	                    c.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
	                    Bitmap bitmap = getNonAsusBitmap(optNum - 1);
	                    c.drawBitmap(bitmap, ((float) mInfoBackgroundBitmap.getWidth() - (float) bitmap.getWidth()) / 2, ((float) mInfoBackgroundBitmap.getHeight() - (float) bitmap.getHeight()) / 2, null);
	
	                    Bitmap amBackground = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	                    Canvas c2 = new Canvas(amBackground);
	                    c2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
	                            | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
	                    c2.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
	                    c2.drawBitmap(bitmap, ((float) mAmInfoBackgroundBitmap.getWidth() - (float) bitmap.getWidth()) / 2, ((float) mAmInfoBackgroundBitmap.getHeight() - (float) bitmap.getHeight()) / 2, null);
	                    setOptBmp(optNum, b);
	                    setAmOptBmp(optNum, amBackground);
	                }
	            } else {
	                setOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, 50), dp2px(mContext, 50), Bitmap.Config.ARGB_4444));
	                setAmOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, 50), dp2px(mContext, 50), Bitmap.Config.ARGB_4444));
	            }
	        } else {
	            setOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, 50), dp2px(mContext, 50), Bitmap.Config.ARGB_4444));
	            setAmOptBmp(optNum, Bitmap.createBitmap(dp2px(mContext, 50), dp2px(mContext, 50), Bitmap.Config.ARGB_4444));
	        }
        } else {
	        String icon = getIconFromOption(opt);
	        String data = getValueFromOption(opt);
			if ("Second time zone".equals(opt)) {
                setOptBmp(optNum, getTimeZoneInfoBitmap());
                setAmOptBmp(optNum, getAmTimeZoneInfoBitmap());
            } else if ("air_pollution".equals(opt)) {
                setOptBmp(optNum, getAirIconInfoBmp(icon, data));
                setAmOptBmp(optNum, getAmAirIconInfoBmp(icon, data));
            } else if ("Daily steps".equals(opt)) {
				// The literal 3 and 1 pick the step and general backgrounds, the same values as
				// INFO_STEP and INFO_GENERAL in the branch above.
				setOptBmp(optNum, getIconInfoBmp(icon, data, 3));
            	setAmOptBmp(optNum, getAmIconInfoBmp(icon, data, 3));
            } else {
				setOptBmp(optNum, getIconInfoBmp(icon, data, 1));
            	setAmOptBmp(optNum, getAmIconInfoBmp(icon, data, 1));
            }
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        //Do nothing
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        mLeftDateBitmap = getAmDateBmp(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap = getAmDateBmp(TimeUtils.getDay().getRight_date());
        mAmWeekBitmap = getAmWeekBmp(TimeUtils.getCurrentWeek());
        mAmDateWeekBmp = getAmDateWeekBmp();
        mDateWeekBmp = getDateBmp();
    }

    /**
     * Slot 1 is left, 2 right and 3 bottom; any other number is ignored. The previous bitmap is
     * replaced, not recycled.
     */
    private void setAmOptBmp(int num, Bitmap bmp) {
        if (num == 1) {
            mOptAmLeftBmp = bmp;
        } else if (num == 2) {
            mOptAmRightBmp = bmp;
        } else if (num == 3) {
            mOptAmBottomBmp = bmp;
        }
    }

    private void setOptBmp(int num, Bitmap bmp) {
        if (num == 1) {
            mOptLeftBmp = bmp;
        } else if (num == 2) {
            mOptRightBmp = bmp;
        } else if (num == 3) {
            mOptBottomBmp = bmp;
        }
    }

    @Override
    public void unInit() {
    	mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInteractiveMovementPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mLittleMovementPointerBitmap);
        recycleBmp(mAmLittleHourPointerBitmap);
        recycleBmp(mAmLittleMinutePointerBitmap);
        recycleBmp(mAmLittleMovementPointerBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmMovementPointerBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mAmWeekBitmap);
        recycleBmp(mPlusBmp);
        recycleBmp(mMinusBmp);
        recycleBmp(mTempCBmp);
        recycleBmp(mTempFBmp);
        recycleBmp(mPercentBmp);
        recycleBmp(mDotBmp);
        recycleBmp(mNullBmp);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);
        recycleBmp(mOptAmLeftBmp);
        recycleBmp(mOptAmRightBmp);
        recycleBmp(mOptAmBottomBmp);
        recycleBmp(mDateWeekBmp);
        recycleBmp(mAmDateWeekBmp);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        
        if(mIconPaint != null) {
        	mIconPaint = null;
        }
        if(mTextPaint != null) {
        	mTextPaint = null;
        }
        if(mInfoTextPaint != null) {
        	mInfoTextPaint = null;
        }
        if(mTimeZonePaint != null) {
        	mTimeZonePaint = null;
        }
    }
    
    /**
     * Runs on the Handler's looper. It returns true for every message, so Handler.handleMessage is
     * never reached.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case MSG_UPDATE_SECOND_TIME:

                    // Only the first slot set to the second time zone is redrawn, the same else-if
                    // order as onAmbientTimeTick.
                    if (mOpt1.equals("Second time zone")) {
                    	setOptBmp(1, getTimeZoneInfoBitmap());
                    	setAmOptBmp(1, getAmTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                    	setOptBmp(2, getTimeZoneInfoBitmap());
                    	setAmOptBmp(2, getAmTimeZoneInfoBitmap());
                    } else if (mOpt3.equals("Second time zone")) {
                    	setOptBmp(3, getTimeZoneInfoBitmap());
                    	setAmOptBmp(3, getAmTimeZoneInfoBitmap());
                    }
                    // The next run is aligned to the minute boundary: if timeMs % 60000 is 45000,
                    // the delay is 15000 ms. The chain stops once the face is no longer visible.
                    if (mVisible) {

                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Posted by onVisibilityChanged; rebuilds all slot bitmaps and, if needed,
                    // restarts the minute updates.
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    }
}

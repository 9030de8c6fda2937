/*
 * Draws an analog watch face module: background, a month/weekday/day block, up to three info
 * slots, a calendar overlay or a ring of dots that fills with the seconds, and the hands, with a
 * separate ambient path that uses its own bitmaps and drops the second hand. A Handler drives the
 * periodic work: it rebuilds the dot ring every second, re-renders the second-time-zone dial on
 * each minute boundary, and re-reads calendar events up to the next event boundary. These chains
 * are started when the face becomes visible or leaves ambient, and cancelled when it is hidden.
 * Drawing the slots records their pixel positions, which getItemsInfo reads to build tap regions,
 * so tap regions follow the latest draw. init must run before any draw, and unInit cancels pending
 * messages before recycling bitmaps.
 */
package com.teltario.wear.watchface.ui.modules;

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
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class paul1 extends WatchFaceModuleBase {
	/**
	 * Period of the dot-ring refresh in ms; the handler aligns each run to the next whole-second
	 * boundary.
	 */
	private static final long INTERACTIVE_UPDATE_DOTS = 1000;
	private static final String TAG = "Paul#1";
	private Bitmap mBackgroundBitmap;
	private Bitmap mDotBitmap;
	private Bitmap mRefreshDotBitmap;
	/**
	 * Events parsed on each calendar refresh; while this is null or empty, the dot ring is drawn
	 * instead of the calendar overlays.
	 */
	private ArrayList<EventTime> cal_array = null;
	private Bitmap mHourPointerBitmap;
	private Bitmap mMinutePointerBitmap;
	private Bitmap mSecondPointerBitmap;
	private Bitmap mLittleHourBitmap, mLittleMinuteBitmap;
	private Bitmap mAmBackgroundBitmap,mAmHourPointerBitmap,mAmMinutePointerBitmap;
    private Paint mIconPaint, mTextPaint;
    private Bitmap mWatchFaceScaledBitmap,mWatchFaceAmbientScaledBitmap;
    private Bitmap mCalendarBitmap,mCalendarHlBitmap,mRefreshCalendarBitmap,mRefreshCalendarHlBitmap;
    private Bitmap mSecondTimeBitmap;
    /**
     * A message code, not a delay: it triggers refreshBitmaps and is posted 50 ms after the face
     * becomes visible.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    private static final int MSG_UPDATE_SECOND_TIME = 2;
    private static final int REFRESH_CALENDAR = 3;
    private static final int MSG_UPDATE_DOTS = 4;
    private Bitmap mInfo1Bitmap, mInfo2Bitmap, mInfo3Bitmap;
    private Bitmap mAmInfo1Bitmap, mAmInfo2Bitmap, mAmInfo3Bitmap;
    /**
     * One minute; the second-time-zone dial is re-rendered on each minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Slot anchor positions from the last drawInterActiveInfo call, read by getItemsInfo; they
     * stay 0 until the first draw.
     */
    private int mOptLeft_left = 0 , mOptLeft_top = 0 , mOptRight_left = 0 , mOptRight_top = 0, mOptTop_left = 0, mOptTop_top = 0;
    /**
     * X of the date block from the last drawDate call, used as the left edge of the date tap
     * region.
     */
    private int mDateLeft = 0;
    
    // NonAsusWidget UI
    private static final int CIRCLE_WIDTH = 80;
    private static final int TEXT_INFO_ICON_SIZE = 12 ;

    /**
     * Handler for the periodic second time zone, dot and calendar refreshes.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Runs on the looper of the thread that constructed the module, so the bitmap fields it
     * replaces are swapped on that thread.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Only re-renders when some slot shows the second time zone; if none does, the
                    // chain ends here and is not posted again.
                    if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                            || mOpt3.equals("Second time zone")) {
                        mSecondTimeBitmap = getTimeZoneInfoBitmap();
                        if (mVisible) {
                            // Delay to the next minute boundary: if now % 60000 is 12345, the
                            // delay is 47655 ms, so the dial changes exactly as the minute turns.
                            long delayMs =
                                    INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                    - (System.currentTimeMillis()
                                    % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                            // Removing first leaves at most one pending message of this kind, even
                            // if refreshBitmaps also posted one.
                            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                        }
                    }

                    break;
                case MSG_UPDATE_DOTS:
                    // The new ring replaces the old reference without recycling it, because the
                    // draw thread may still be using the previous bitmap.
                    mRefreshDotBitmap = getDotsBmp();

                    if (mVisible) {
                        // Same alignment per second: if now ends in 250 ms, the next run is 750 ms
                        // later.
                        long delayMs =
                                INTERACTIVE_UPDATE_DOTS
                                - (System.currentTimeMillis()
                                % INTERACTIVE_UPDATE_DOTS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOTS, delayMs);
                    }
                    break;
                case REFRESH_CALENDAR:
                    // When hidden or not synced with the calendar, nothing is rebuilt and no
                    // follow-up is scheduled.
                    if (mVisible && mIsSyncWithCalendar) {					
                        if (cal_array != null) {
                            cal_array.clear();
                            cal_array = null;
                        }
                        cal_array = new ArrayList<>();
						// Fills the fresh list and returns the delay in ms until the next refresh
						// is needed.
						long nextTime = CommonUtils.getCalendarInfoFromStringOld(cal_array,calendar);
                        // Overlays are drawn onto mutable ARGB copies, so the base calendar
                        // bitmaps stay unmarked for the next refresh.
                        mRefreshCalendarBitmap = ImageUtils.getCalendarInfo(cal_array,mCalendarBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        // Highlight layer built only from events that conflict with one another.
                        mRefreshCalendarHlBitmap = ImageUtils.getCalendarInfo(CommonUtils.getConflictEventFromString(cal_array),mCalendarHlBitmap.copy(Bitmap.Config.ARGB_8888, true));
									// Re-arms only for a delay in [0, 12h − 1s), that is below
									// 43,199,000 ms; otherwise no calendar refresh runs until
									// refreshBitmaps posts one again.
									if(nextTime>=0 && nextTime < 12*3600*1000-1000) {
									mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
									mUpdateTimeHandler.sendEmptyMessageDelayed(REFRESH_CALENDAR, nextTime);
								}
						}
                    break;
                // Deferred full refresh posted by onVisibilityChanged.
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
            }
            // Returning true marks every message as handled, including unknown codes, so the
            // Handler does no further dispatch.
            return true;
        }
    }
    private TextPaint mMonthPaint = null;
	private Paint mDayPaint = null;
	private Paint mWeekPaint = null;

	/**
	 * Layout margins and sizes below are dp values, converted with dp2px at draw time.
	 */
	private static final int day_top_margin = 102;
	private static final int month_top_margin = 89;
	private static final int month_right_margin = 22;
	private static final int dat_mid_margin = 4;
	private static final int INFO2_bg_left_margin = 22;
	private static final int INFO2_bg_top_margin = 70;
	private static final int INFO3_bg_left_margin = 22;
	private static final int INFO3_bg_top_margin = 19;
	
	private static final int INFO1_left_margin = 55;
	private static final int INFO1_top_margin = 105;
	private static final int INFO1_bg_top_margin = 122;
	private static final int INFO2_left_margin = 107;
	private static final int INFO2_top_margin = 155;
	private static final int INFO3_left_margin = 107;
	private static final int INFO3_top_margin = 53;
	private static final int INFO_DATA_MARGIN_TOP = 4;
	private static final int INFO_mid_margin = 5;

    private static final int Month_size = 9;
    private static final int DAY_size = 13;
    private static final int Text_size = 12;
	private static final int Icon_size = 21;

	public paul1(){
		super();

	}
	
	/**
	 * Tap region sized to the bitmap, with the item type derived from the option string.
	 */
	private ItemRectInfo createItemRectInfo(int left, int top, String opt, Bitmap bitmap) {
        ItemRectInfo info = getItemRect(left, top, bitmap);
        info.type = ItemRectInfo.option2ItemType(opt);
        return info;
    }
	/**
	 * Tap region for complication slots: the type is UNKNOWN and the tap fires the given
	 * PendingIntent, which may be null.
	 */
	private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent action, Bitmap bitmap) {
        ItemRectInfo info = getItemRect(left, top, bitmap);
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = action;
        return info;
    }

	/**
	 * Rect anchored at (left, top) with the bitmap's size: left 40, top 80 and a 60×60 bitmap give
	 * Rect(40, 80, 100, 140).
	 */
	private ItemRectInfo getItemRect(int left, int top, Bitmap bitmap) {
		ItemRectInfo info = new ItemRectInfo();
		info.rect = new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
		return info;
	}

	/**
	 * Draws the month above a weekday-plus-day line, placing the block so that it ends 26 dp from
	 * the right edge of the canvas.
	 */
	private void drawDate(Canvas canvas){
        String week_text = TimeUtils.getWeek(mContext);
        Rect week_rect = new Rect();
        mWeekPaint.getTextBounds(week_text, 0, week_text.length(), week_rect);
        String day_text = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        Rect day_rect = new Rect();
        mDayPaint.getTextBounds(day_text, 0, day_text.length(), day_rect);
        
		// At 1 dp = 1 px with a 320 px canvas, a 30 px weekday and a 16 px day, the block starts
		// at 320 − 26 − 30 − 16 = 248.
		int day_start_x = (int) (canvas.getWidth() -dp2px(mContext, 26) - week_rect.width() - day_rect.width());
		mDateLeft = day_start_x;
		int month_start_y = (int)(dp2px(mContext, month_top_margin));
        Rect m_bounds = new Rect();
        String month = TimeUtils.getMonth(mContext);
        // The colour is set on every draw because the same paint serves both ambient and
        // interactive modes.
        if (mAmbient) {
            mMonthPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mMonthPaint.setColor(Color.parseColor("#a0a0a0"));
        }
        mMonthPaint.getTextBounds(month, 0, month.length(), m_bounds);
		// A layout width of twice the measured text width keeps StaticLayout from wrapping the
		// month; the text is drawn from the layout's top-left corner.
		StaticLayout mStaticLayout = new StaticLayout(TimeUtils.getMonth(mContext),mMonthPaint, (int)(m_bounds.width() * 2f),
				Layout.Alignment.ALIGN_NORMAL, 2.0f, 0.0f, true);
		// save/restore keeps the translation from affecting the weekday and day text drawn next.
		canvas.save();
		canvas.translate(day_start_x, month_start_y);
		mStaticLayout.draw(canvas);
		canvas.translate(-day_start_x, -month_start_y);
		canvas.restore(); 

		// Weekday and day share one baseline, placed one weekday-text height below day_top_margin;
		// the day follows the weekday after a dat_mid_margin gap.
		canvas.drawText(TimeUtils.getWeek(mContext), day_start_x, dp2px(mContext, day_top_margin) + week_rect.height(), mWeekPaint);
		canvas.drawText(String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()),
						day_start_x + dp2px(mContext, dat_mid_margin) + week_rect.width(),
						dp2px(mContext, day_top_margin) + week_rect.height(),
						mDayPaint);

	}

    @Override
    public void init(boolean first, String flag) {
		// Bitmaps are loaded by resource name; every draw path assumes these are non-null.
		mBackgroundBitmap = readBitMap("asus_watch_bg");
		mDotBitmap = readBitMap("asus_watch_bg_cal");
        // Needs mDotBitmap, so it must stay after the line that loads it.
        mRefreshDotBitmap = getDotsBmp();
		mHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
		mMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
		mSecondPointerBitmap = readBitMap("asus_watch_pointer_second");
		mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
		mAmHourPointerBitmap = readBitMap("asus_watch_pointer_hour_am");
		mAmMinutePointerBitmap = readBitMap("asus_watch_pointer_minute_am");        
		mCalendarBitmap = readBitMap("asus_watch_bg_calend1");
		mCalendarHlBitmap = readBitMap("asus_watch_bg_calend2");
		mLittleHourBitmap =  readBitMap("asus_watch_pointer_little_hour");
		mLittleMinuteBitmap =  readBitMap("asus_watch_pointer_little_minute");
        mInfo1Bitmap = readBitMap("asus_watch_bg_info_1");
        mInfo2Bitmap = readBitMap("asus_watch_bg_info_2");
        mInfo3Bitmap = readBitMap("asus_watch_bg_info_3");
        mAmInfo1Bitmap = readBitMap("asus_watch_bg_info_1_am");
        mAmInfo2Bitmap = readBitMap("asus_watch_bg_info_2_am");
        mAmInfo3Bitmap = readBitMap("asus_watch_bg_info_3_am");

         // Icon glyphs and info text are centre-aligned, so the x passed when drawing them is the
         // centre of the slot.
         mIconPaint = newPaint(
                TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                Icon_size,
                Color.parseColor("#ffffff"),
                Paint.Align.CENTER);
        mTextPaint = newPaint(
                Typeface.create("sans-serif-light", Typeface.NORMAL),
                Text_size,
                Color.parseColor("#ffffff"),
                Paint.Align.CENTER);

		mMonthPaint = new TextPaint();
		mMonthPaint.setColor(Color.parseColor("#a0a0a0"));
		mMonthPaint.setTextSize(dp2px(mContext, Month_size));
        mMonthPaint.setTextAlign(Paint.Align.LEFT);
		mMonthPaint.setAntiAlias(true);
		mMonthPaint.setTypeface(Typeface.SANS_SERIF);
		
		mDayPaint = newPaint(
				Typeface.SANS_SERIF,
				DAY_size,
				Color.parseColor("#f0c34b"),
				Paint.Align.LEFT);

		mWeekPaint = newPaint(
				Typeface.SANS_SERIF,
				DAY_size,
				Color.parseColor("#ffffff"),
				Paint.Align.LEFT);
				
        // Base initialisation runs after this module's bitmaps and paints exist, and complication
        // styling is set up last.
        super.init(first,flag);
        initComplication();
	}	

	@Override
	public void unInit(){
		// Pending messages are cancelled first, so no handler run can touch a bitmap after it is
		// recycled below.
		mUpdateTimeHandler.removeCallbacksAndMessages(null);
		recycleBmp(mBackgroundBitmap);
			recycleBmp(mDotBitmap);
			recycleBmp(mHourPointerBitmap);
			recycleBmp(mMinutePointerBitmap);
			recycleBmp(mSecondPointerBitmap);
			recycleBmp(mLittleHourBitmap);
			recycleBmp(mLittleMinuteBitmap);
			recycleBmp(mCalendarBitmap);
			recycleBmp(mCalendarHlBitmap);
			recycleBmp(mRefreshCalendarBitmap);
			recycleBmp(mRefreshCalendarHlBitmap);
			recycleBmp(mSecondTimeBitmap);
			recycleBmp(mRefreshDotBitmap);
			recycleBmp(mAmBackgroundBitmap);
			recycleBmp(mAmHourPointerBitmap);
			recycleBmp(mAmMinutePointerBitmap);
			recycleBmp(mWatchFaceScaledBitmap);
			recycleBmp(mWatchFaceAmbientScaledBitmap);
			recycleBmp(mInfo1Bitmap);
			recycleBmp(mInfo2Bitmap);
			recycleBmp(mInfo3Bitmap);
			recycleBmp(mAmInfo1Bitmap);
			recycleBmp(mAmInfo2Bitmap);
			recycleBmp(mAmInfo3Bitmap);
			recycleBmp(mPmIcon);
			recycleBmp(mAmPmIcon);
	
		// The paints are dropped here, so any draw after unInit would dereference null.
		if (mMonthPaint != null) {
			mMonthPaint = null;
		}
		if (mDayPaint != null) {
			mDayPaint = null;
		}
		if (mWeekPaint != null) {
			mWeekPaint = null;
		}
			if (mTextPaint != null) {
				mTextPaint = null;
			}
			if (mIconPaint != null) {
				mIconPaint = null;
			}

		if (cal_array != null) {
			cal_array.clear();
			cal_array = null;
		}
				
	}



	@Override
	public void drawInteractiveView(Canvas canvas) {
	    super.drawInteractiveView(canvas);
	    // Full-canvas background first; everything else is drawn over it.
	    canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
		drawInterNoBg(canvas);	
	}

	private void drawInterNoBg(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		float x = width / 2.0F;
		float y = height / 2.0F;
		drawDate(canvas);
        // Info slots are left out in screenshot mode.
        if(!getIsScreenShotModeEnabled()){	
            drawInterActiveInfo(canvas);
        }
		// With events present, the calendar overlays replace the dot ring; the highlight layer
		// goes underneath the normal layer.
		if(cal_array != null && cal_array.size()>0){
				if(mRefreshCalendarHlBitmap!=null)
                    canvas.drawBitmap(mRefreshCalendarHlBitmap, 0, 0, null);
				if( mRefreshCalendarBitmap!=null)
                    canvas.drawBitmap(mRefreshCalendarBitmap, 0, 0, null);
			}else{
                canvas.drawBitmap(mRefreshDotBitmap, 0, 0, null);
			}
		// Drawn minute, then hour, then second, so the second hand sits on top and the hour hand
		// covers the minute hand.
		drawPointer(canvas,mMinutePointerBitmap, TimeUtils.getMinRot(), x,y);
		drawPointer(canvas,mHourPointerBitmap, TimeUtils.getHrRot(), x,y);
		drawPointer(canvas,mSecondPointerBitmap, TimeUtils.getSecRot(), x,y);
	}

	@Override
	public void drawPeekView(Canvas canvas ,int width ,int height, int scale){
        // The area outside the scaled face is filled with the colour of the background's top-left
        // pixel, and the face is shifted right by half of scale.
        mWatchFaceScaledBitmap = getWatchFaceBmp(width ,height,scale);
        canvas.drawColor(mBackgroundBitmap.getPixel(0, 0));
        canvas.drawBitmap(mWatchFaceScaledBitmap, scale / 2, 0, null);
	}

	@Override
	public void drawAmPeekView(Canvas canvas ,int width ,int height, int scale){
        // Ambient peek uses the same layout over a black fill.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width ,height,scale);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, scale / 2, 0, null);
	}

	@Override
	public void onAmbientTimeTick(){
		// Keeps the second-time-zone dial current on each ambient tick.
		if(mOpt1.equals("Second time zone")||mOpt2.equals("Second time zone")||mOpt3.equals("Second time zone")){
			mSecondTimeBitmap = getTimeZoneInfoBitmap();
		}	
	}

	@Override
	public void onActiveTimeTick() {
	}

	@Override
	public void refreshBitmaps() {
		// Renders the dial right away, then restarts both the minute chain and the calendar chain
		// with immediate messages that the handler aligns.
		if(mOpt1.equals("Second time zone")||mOpt2.equals("Second time zone")||mOpt3.equals("Second time zone")){
			mSecondTimeBitmap = getTimeZoneInfoBitmap();
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
			mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
		}		
		if(mIsSyncWithCalendar){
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
	
	// Builds the dot ring clipped to the arc swept so far by the second hand.
	private Bitmap getDotsBmp() {
		float scale = getScale();
		// Dial centre and radius are both 160 units scaled by getScale(), so the wedge reaches the
		// ring's edge.
		int radius = (int) (160 * scale);
                                
        Bitmap bitmap = Bitmap.createBitmap(mDotBitmap.getWidth(), mDotBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        // Fully transparent paint: the rect drawn with it leaves the new bitmap clear, and the
        // same paint is reused when drawing path2 below.
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        mCanvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        int cx_init1 = (int) (160*scale);
        int cy_init1 = (int) (160*scale);
        float start_angle = 0;
        // One degree is added so the ring is not empty when the second hand is at 0°.
        float dest_angle = TimeUtils.getSecRot() + 1;
        float startX1 = ImageUtils.getXPos(start_angle, radius, cx_init1);
        float startY1 = ImageUtils.getYPos(start_angle, radius, cy_init1);
        float destX = ImageUtils.getXPos(dest_angle, radius, cx_init1);
        float destY = ImageUtils.getYPos(dest_angle, radius, cy_init1);
        Bitmap bm = mDotBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas mc = new Canvas(bm);
        mc.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Path path2 = new Path();
        path2.moveTo(destX, destY);
        path2.lineTo(cx_init1, cy_init1);
        path2.lineTo(startX1, startY1);
        // With start 0 and dest ≥ 1, the sweep is dest itself: a rotation of 90 gives a sweep of
        // 91. A non-positive difference wraps by 360.
        float sweepAngle = (dest_angle - start_angle) > 0 ? (dest_angle - start_angle) : (dest_angle
                - start_angle + 360);
        RectF mOval_init = new RectF(cx_init1 - radius, cy_init1 - radius,
                cx_init1 + radius, cy_init1 + radius);
        // Android arcs count from 3 o'clock clockwise, so −90 starts the arc at 12 o'clock;
        // together with the two lines it forms a pie wedge from the centre.
        path2.addArc(mOval_init, start_angle - 90, sweepAngle);
        path2.close();
        // Clipping the copy to the wedge only serves to get its bounding box, which limits the
        // copy below to the wedge area.
        mc.clipPath(path2, Region.Op.REPLACE);
        mc.drawPath(path2, paint);
        Rect clipBounds = mc.getClipBounds();
        // The output canvas is clipped to the same wedge, so only the dots inside the swept arc
        // are copied onto the transparent bitmap.
        mCanvas.clipPath(path2, Region.Op.REPLACE);
        Paint dot_paint = new Paint();
        dot_paint.setAntiAlias(true);
        dot_paint.setDither(true);
        dot_paint.setStrokeJoin(Paint.Join.ROUND);
        mCanvas.drawBitmap(bm, clipBounds, clipBounds, dot_paint);
        // The temporary copy is no longer needed once its pixels are transferred.
        recycleBmp(bm);
        return bitmap;
    }

	@Override
	public void onVisibilityChanged(boolean visible){
		super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // On show, the dot chain starts at once and the full refresh follows 50 ms later through
        // DELAY_INIT_RES_MSG.
        if(visible) {
        	mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_DOTS);
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG,50);

		} else {
			// On hide, the dot, second-time-zone and calendar chains are cancelled.
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
			mUpdateTimeHandler.removeMessages(REFRESH_CALENDAR);
		}	
	}

	@Override
	public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
	    super.onAmbientModeChanged(inAmbientMode);   
	    // On low-bit ambient screens, anti-aliasing is turned off while ambient and back on when
	    // interactive.
	    if (mLowBitAmbient){
	        final boolean antiAlias = !inAmbientMode;
	        mMonthPaint.setAntiAlias(antiAlias);
	        mDayPaint.setAntiAlias(antiAlias);
	        mWeekPaint.setAntiAlias(antiAlias);
	        mIconPaint.setAntiAlias(antiAlias);
	        mTextPaint.setAntiAlias(antiAlias);
	    }
		// The dot ring is not drawn in ambient, so its chain stops; on leaving ambient, the dots
		// and other chains restart.
		if(mAmbient){
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
		}else{
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
			mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_DOTS);
			refreshBitmaps();
		}		
	} 

	@Override
	public void drawAmbientViewNoBg(Canvas canvas) {
		int width = canvas.getWidth();
    	int height = canvas.getHeight();
    	float x = width / 2.0F;
    	float y = height / 2.0F;
		drawDate(canvas);
		// Ambient shows the slots even in screenshot mode and draws no second hand.
		drawInterActiveInfo(canvas);
		drawPointer(canvas,mAmMinutePointerBitmap, TimeUtils.getMinRot(), x,y);
		drawPointer(canvas,mAmHourPointerBitmap, TimeUtils.getHrRot(), x,y);
	}
	
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
		drawAmbientViewNoBg(canvas);
	}
	/**
	 * Draws the slot background for mInfoNum and each slot's content at fixed dp positions,
	 * recording anchors for getItemsInfo. Any other count draws nothing and leaves the anchors
	 * unchanged.
	 */
	private void drawInterActiveInfo(Canvas canvas) {
        if(mInfoNum == 2){
			if(mAmbient)
				canvas.drawBitmap(mAmInfo2Bitmap, dp2px(mContext, INFO2_bg_left_margin), dp2px(mContext, INFO2_bg_top_margin), null);
			else
				canvas.drawBitmap(mInfo2Bitmap, dp2px(mContext, INFO2_bg_left_margin), dp2px(mContext, INFO2_bg_top_margin), null);
            float cx1 = dp2px(mContext, INFO1_left_margin);
            float cy1 = dp2px(mContext, INFO1_top_margin);           
		   drawInformation(1 , mOpt1, cx1, cy1, canvas);
		   mOptLeft_left = (int)cx1;
		   mOptLeft_top = (int)cy1;
			float cx2 = dp2px(mContext, INFO2_left_margin);
            float cy2 = dp2px(mContext, INFO2_top_margin);
			drawInformation(2 , mOpt2, cx2, cy2, canvas);
		   mOptRight_left = (int)cx2;
		   mOptRight_top = (int)cy2;

        }else  if(mInfoNum == 3){
			if(mAmbient)
				canvas.drawBitmap(mAmInfo3Bitmap, dp2px(mContext, INFO3_bg_left_margin), dp2px(mContext, INFO3_bg_top_margin), null);
			else
				canvas.drawBitmap(mInfo3Bitmap, dp2px(mContext, INFO3_bg_left_margin), dp2px(mContext, INFO3_bg_top_margin), null);
            float cx1 = dp2px(mContext, INFO1_left_margin);
            float cy1 = dp2px(mContext, INFO1_top_margin);           
		   drawInformation(1 , mOpt1, cx1, cy1, canvas);
		   mOptLeft_left = (int)cx1;
		   mOptLeft_top = (int)cy1;
			float cx2 = dp2px(mContext, INFO2_left_margin);
            float cy2 = dp2px(mContext, INFO2_top_margin);
			drawInformation(2, mOpt2, cx2, cy2, canvas);
		   mOptRight_left = (int)cx2;
		   mOptRight_top = (int)cy2;
			float cx3 = dp2px(mContext, INFO3_left_margin);
            float cy3 = dp2px(mContext, INFO3_top_margin);
			drawInformation(3, mOpt3, cx3, cy3, canvas);
		   mOptTop_left = (int)cx3;
		   mOptTop_top = (int)cy3;

        }else if(mInfoNum == 1){
		    // The one-slot background is centred horizontally by its width, while its content uses
		    // the INFO2 position.
		    float x = canvas.getWidth() / 2 - mInfo1Bitmap.getWidth() / 2;
			if(mAmbient)
            	canvas.drawBitmap(mAmInfo1Bitmap, x, dp2px(mContext, INFO1_bg_top_margin) ,null);
			else
            	canvas.drawBitmap(mInfo1Bitmap, x, dp2px(mContext, INFO1_bg_top_margin) ,null);
            float cx1 = dp2px(mContext, INFO2_left_margin);
            float cy1 = dp2px(mContext, INFO2_top_margin);
            drawInformation(1 , mOpt1, cx1, cy1, canvas);
            // With one slot, the stored left is the background's left x rather than the content
            // centre, so getItemsInfo does not subtract half a width here.
            mOptLeft_left = (int)x;
            mOptLeft_top = (int)cy1;

        }
	}
	/**
	 * index is the 1-based slot number; opt selects a second-time-zone dial, air pollution, a
	 * complication, or a plain icon and value.
	 */
	private void drawInformation(int index , String opt, float cx, float cy, Canvas canvas) {
		String title = getIconFromOption(opt);
		String info = getValueFromOption(opt);
		if(opt.equals("Second time zone")){
			// Centres the pre-rendered dial on (cx, cy); mSecondTimeBitmap must already exist,
			// which refreshBitmaps or the handler ensures.
			float bg_x = cx - mSecondTimeBitmap.getWidth()/2;
			float bg_y = cy - mSecondTimeBitmap.getHeight()/2;
			canvas.drawBitmap(mSecondTimeBitmap, bg_x, bg_y, null);
		}else if(opt.equals("air_pollution")){
			canvas.drawText(title,cx, cy, mIconPaint);
			// "-/-" is treated as no value, and the PM icon is then left out.
			if (!info.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
				Rect bounds = new Rect();
				mTextPaint.getTextBounds(info, 0, info.length(), bounds);
				int textWidth = bounds.width();
				int pmDrawWidth = textWidth + mPmIcon.getWidth();
				// Centres icon plus text as one unit: text 30 and icon 20 give width 50, icon at
				// cx − 25, and a text centre of cx − 25 + 25 + 10 = cx + 10.
				float pmAlignCenterX = cx - pmDrawWidth / 2;
				canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, pmAlignCenterX, cy + dp2px(mContext, 6) , null);
				float textAlignRightX = pmAlignCenterX + pmDrawWidth / 2 + mPmIcon.getWidth() / 2;
				cx = textAlignRightX;
			}
			canvas.drawText(info, cx, cy + dp2px(mContext, 17), mTextPaint);
		}else{
		    // Complication path: slot index i maps to list entry i − 1, and the size check skips
		    // slots that have no entry yet.
		    if(getIsSupportWear20Feature()){
		        if(mDrawingInfoArrayList.size() > index -1){
    		     ComplicationData data = getComplicationData().get(mDrawingInfoArrayList.get(index-1).getComplicationId());
    		        if(data != null){
        		       // Slots flagged by getIsASUSWidget are drawn as glyph plus text like the
        		       // built-in options; other complications are drawn as a ready-made bitmap.
        		       if(getIsASUSWidget(index-1)){
        		             canvas.drawText(getAsusIconString(index-1) ,cx, cy, mIconPaint);
        		             canvas.drawText(getAsusInfoString(index-1), cx, cy + dp2px(mContext, 17), mTextPaint);
        		       }else{
        	                // The bitmap's top-left corner is 28 dp above and to the left of (cx,
        	                // cy).
        	                canvas.drawBitmap(getNonAsusBitmap(index-1), cx + dp2px(mContext, -28), cy + dp2px(mContext, -28), null);
        		        } 
    		       }
		        }	      
		    }else{
			    canvas.drawText(title,cx, cy, mIconPaint);
			    canvas.drawText(info, cx, cy + dp2px(mContext, 17), mTextPaint);
		    }
		}
	}


    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
         // The date region comes first, then one rect per visible slot; for two or three slots,
         // each anchor is moved from centre to top-left by half the slot width.
         ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
         // Every slot rect is sized from mInfo1Bitmap, whatever background is drawn.
         int opt1_Margin = mInfo1Bitmap.getWidth()/2;
         int date_width = dp2px(mContext,50);
	     itemRectInfos.add(createDateItemRectInfo(mDateLeft,dp2px(mContext, month_top_margin),date_width,dp2px(mContext, 24)));
		if(mInfoNum == 1){
			 // Complication-enabled faces attach the complication's tap action; otherwise the
			 // option string sets the item type.
			 if(getIsSupportWear20Feature()){
	            itemRectInfos.add(createItemRectInfo(mOptLeft_left , mOptLeft_top - opt1_Margin, getInfoAction(1), mInfo1Bitmap));	
			 }else{
                itemRectInfos.add(createItemRectInfo(mOptLeft_left , mOptLeft_top - opt1_Margin, mOpt1, mInfo1Bitmap));	
			 }		
		}else if(mInfoNum == 2){
			 if(getIsSupportWear20Feature()){
                itemRectInfos.add(createItemRectInfo(mOptLeft_left - opt1_Margin, mOptLeft_top -opt1_Margin, getInfoAction(1), mInfo1Bitmap));	
                itemRectInfos.add(createItemRectInfo(mOptRight_left - opt1_Margin, mOptRight_top -opt1_Margin, getInfoAction(2), mInfo1Bitmap));	
			 }else{
                itemRectInfos.add(createItemRectInfo(mOptLeft_left - opt1_Margin, mOptLeft_top -opt1_Margin, mOpt1, mInfo1Bitmap));	
                itemRectInfos.add(createItemRectInfo(mOptRight_left - opt1_Margin, mOptRight_top -opt1_Margin, mOpt2, mInfo1Bitmap));
			 }
		}else if(mInfoNum == 3){
			 if(getIsSupportWear20Feature()){
                itemRectInfos.add(createItemRectInfo(mOptLeft_left - opt1_Margin, mOptLeft_top -opt1_Margin, getInfoAction(1), mInfo1Bitmap));	
                itemRectInfos.add(createItemRectInfo(mOptRight_left - opt1_Margin, mOptRight_top -opt1_Margin, getInfoAction(2), mInfo1Bitmap));	
                itemRectInfos.add(createItemRectInfo(mOptTop_left - opt1_Margin, mOptTop_top -opt1_Margin, getInfoAction(3), mInfo1Bitmap));	
			 }else{
                itemRectInfos.add(createItemRectInfo(mOptLeft_left - opt1_Margin, mOptLeft_top -opt1_Margin, mOpt1, mInfo1Bitmap));	
                itemRectInfos.add(createItemRectInfo(mOptRight_left - opt1_Margin, mOptRight_top -opt1_Margin, mOpt2, mInfo1Bitmap));
                itemRectInfos.add(createItemRectInfo(mOptTop_left - opt1_Margin, mOptTop_top -opt1_Margin, mOpt3, mInfo1Bitmap));
			 }
		}
		return itemRectInfos;
    }

	private Bitmap getTimeZoneInfoBitmap() {
		// Square canvas with the little minute hand's height as its side, centred at half that
		// height.
		Bitmap result = Bitmap.createBitmap(mLittleMinuteBitmap.getHeight(), mLittleMinuteBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
						| Paint.DITHER_FLAG));
		int cx = mLittleMinuteBitmap.getHeight() / 2;
		int cy = mLittleMinuteBitmap.getHeight() / 2;
	    float cx_name = cx;
	    // Zone name 17 dp below the centre and AM/PM 8 dp above it; the hands are drawn after the
	    // text so they cover it.
	    float cy_name = cy + dp2px(mContext, 17);  
        String timeZoneName = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr,6);
        canvas.drawText(timeZoneName, cx_name, cy_name,mTextPaint);

        float cx_ampm = cx;
        float cy_ampm = cy - dp2px(mContext, 8);
        canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), cx_ampm, cy_ampm,mTextPaint);
		drawPointer(canvas, mLittleHourBitmap,TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr),cx,cy);
		drawPointer(canvas, mLittleMinuteBitmap,TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr),cx,cy);
		return result;
	}
	private PendingIntent getInfoAction(int infoNum){
		 // Slot n reads the complication stored under the n−1th provider key; missing data gives a
		 // null action.
		 ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(infoNum - 1));
		 return data == null ? null : data.getTapAction();
	}
    @Override
    public int getFreshTime() {
        // 1000 ms between frames when the hands tick, and 100 ms otherwise for smoother motion.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

	private void initComplication(){
		ArrayList<ArrayList<Paint>> nonAsusPaintList = new ArrayList<ArrayList<Paint>>();
        ArrayList<Paint> iconTextIconPaint = new ArrayList<Paint>();

			// One centred #ececec paint per slot; the SRC_IN filter tints icon bitmaps to that
			// colour.
			for (int i=0;i< ConstValue.getTotalSlotNumber(mId);i++) {
				Paint textPaint = newPaint(
				    Typeface.create("sans-serif", Typeface.NORMAL),
				    12,
				    Color.parseColor("#ececec"),
				    Paint.Align.CENTER);
				    
				textPaint.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_IN));
				iconTextIconPaint.add(textPaint);
			}
		
        nonAsusPaintList.add(iconTextIconPaint);
        // Every slot paint goes into a single inner list, followed by layout settings for vertical
        // icon-over-text complications.
        mNonAsusWidgetUIInfo.setPaintList(nonAsusPaintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 41));
	}
	 
}

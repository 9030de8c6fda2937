/*
 * Renders an analog watch face with interactive and ambient looks: a background, hour, minute and
 * second hands, the day number, month, weekday and up to three info circles. refreshBitmaps
 * prebuilds an interactive and an ambient bitmap for each active info slot, and setOptBmp stores
 * them in the left, right and bottom fields, so the draw methods only copy finished bitmaps. A
 * Handler rebuilds the slots 50 ms after the face becomes visible and re-renders a
 * second-time-zone slot at each minute boundary while visible. init must run before drawing
 * because it creates the paints and loads the hands. refreshColorAndBgRelatedBmp loads the info
 * background that every slot bitmap is sized from, and unInit cancels queued messages before
 * recycling the bitmaps.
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
import android.os.Handler;
import android.os.Message;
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

/**
 * Fields used here but not declared here, such as mOpt1 to mOpt3, mInfoNum, mColor, mAmbient,
 * mHolidayName, mTimeZoneStr, mPmIcon and air_pollution, are inherited from WatchFaceModuleBase.
 */
public class Perfection extends WatchFaceModuleBase {

    private static final String TAG = "Perfection";

    /**
     * One minute in milliseconds. The handler takes the current time modulo this value to line the
     * next second-time-zone redraw up with the next minute boundary.
     */
    private final static long   INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 1000 * 60;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * Used as a message code, not as a delay. The real delay for this message is the 50 ms passed
     * in onVisibilityChanged.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    private static final int info_data_margin_top = 3;
    /**
     * Gap in dp between the icon and the text in the complication layout that initComplication
     * configures.
     */
    private static final int INFO_DATA_MARGIN_TOP = 4;

    private static final int DATE_TEXT_SIZE = 25;
    private static final int MONTH_TEXT_SIZE = 14;
    private static final int WEEK_TEXT_SIZE = 14;

    /**
     * Top margins in dp. The draw methods add offsets to get the text baseline: date 131+25=156
     * dp, month 160+14=174 dp and week 41+14=55 dp.
     */
    private static final int DATE_TOP_MARGIN = 131;
    private static final int MONTH_TOP_MARGIN = 160;
    private static final int WEEK_TOP_MARGIN = 41;
    private static final int Text_info_data_size = 16;
    private static final int Text_info_icon_size = 18;

    /**
     * Baseline in dp of the icon row inside an info bitmap. The value row is drawn 21 dp lower, at
     * 44 dp.
     */
    private static final int info_icon_top = 23;

    private static final int TEXT_INFO_ICON_SIZE = 16;

    /**
     * Info circle positions in dp. The left circle (x 33) and the right circle (x 122) share the
     * top offset of 78. The top circle is 33 dp down and centered horizontally using the
     * background width.
     */
    private static final int circle_left_circle_margin_left = 33;
	private static final int circle_left_circle_margin_top = 78;
	private static final int circle_right_circle_margin_left = 122;
	private static final int circle_top_circle_margin_top = 33;

    /**
     * Side length in dp of the empty square bitmap used when a complication slot has no data.
     */
    private static final int CIRCLE_WIDTH = 80;
	private static final int STAR_WIDTH = 22;

	/**
	 * Number of color themes. initComplication builds one paint list for each theme.
	 */
	private static final int THEME_COUNT = 5;

	/**
	 * Handler(Callback) binds to the looper of the thread that constructs this module, so the
	 * refresh messages are handled on that thread.
	 */
	private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    private Paint mIconPaint;           //icon font paint
    private Paint mTextPaint;           //date, week, month and time zone text paint
    private Paint mInfoPaint;           //info value text paint
    private Paint mAmTextPaint;         //ambient info value text paint

	private Bitmap mBackgroundBitmap;
	private Bitmap mInteractiveHourPointerBitmap;
	private Bitmap mInteractiveMinutePointerBitmap;
	private Bitmap mInteractiveSecondPointerBitmap;

	private Bitmap mLittleHourPointerBitmap;
	private Bitmap mLittleMinutePointerBitmap;

	private Bitmap mStarBitmap;
	/**
	 * Copy of the star scaled to a STAR_WIDTH square. Only this copy is drawn, at the center of
	 * the dial, when the holiday is Xmas.
	 */
	private Bitmap mStarScaledBitmap;
	/**
	 * mColor indexes all three lists. The first two supply resource-name suffixes, while
	 * dayColorArray supplies a color string that drawDate passes to Color.parseColor.
	 */
	private final ArrayList<String> bgColorArray = new ArrayList<>();
	private final ArrayList<String> secondColorArray = new ArrayList<>();
	private final ArrayList<String> dayColorArray = new ArrayList<>();

	private Bitmap mAmBackgroundBitmap;
	private Bitmap mAmHourPointerBitmap;
	private Bitmap mAmMinutePointerBitmap;
	private Bitmap mAmMovementBitmap;

	private Bitmap mInfoBackgroundBitmap;
	private Bitmap mAmInfoBackgroundBitmap;
	/**
	 * Slot bitmaps: slot 1 is stored in the left fields, slot 2 in the right fields and slot 3 in
	 * the bottom fields. Slot 3, and slot 1 when only one info is shown, are drawn at the
	 * top-center circle position.
	 */
	private Bitmap mLeftBitmap;
	private Bitmap mRightBitmap;
	private Bitmap mBottomBitmap;
	private Bitmap mLeftAmBitmap;
	private Bitmap mRightAmBitmap;
	private Bitmap mBottomAmBitmap;

    /**
     * Replaced on every peek draw by the bitmap that the base class scales for the peek area.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
	/**
	 * Ambient images of the day digits, weekday and month, loaded by refreshDateRelatedBitmaps and
	 * used only while mAmbient is true.
	 */
	private Bitmap left_data_am;
	private Bitmap right_data_am;
	private Bitmap month_am;
	private Bitmap week_am;

    /**
     * When the face becomes visible, any pending refresh is removed before a new one is queued 50
     * ms later, so rapid visibility changes collapse into a single rebuild. When it is hidden, the
     * per-minute time-zone loop is stopped.
     */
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

    /**
     * Builds both bitmaps for slot loc (1 to 3) from option opt. The cases are checked in this
     * order: second time zone, air pollution, Wear 2.0 complications, and finally a generic icon
     * plus value. The time-zone case also sends the update message immediately, which renders it
     * again and starts the minute-aligned loop.
     */
    private void RefreshBitmapDetail(String opt, int loc){

		// Resets the icon font to 18 dp before any icon is drawn, because the time-zone renderers
		// change this shared paint.
		mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
		String iconStr = getIconFromOption(opt);
		String infostr = getValueFromOption(opt);

		if("Second time zone".equals(opt))
		{
			setOptBmp(loc, getTimeZoneBitmap(), getAmTimeZoneBitmap());
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
			mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
		}
		else if("air_pollution".equals(opt))
		{
			setOptBmp(loc, getAirIconInfoBmp(iconStr, infostr), getAmAirIconInfoBmp(iconStr, infostr));
		}
		else if(getIsSupportWear20Feature()){

			// loc is 1-based but mDrawingInfoArrayList is 0-based. For example, loc 3 needs at
			// least three entries. If an entry or its complication data is missing, the slot gets
			// new empty CIRCLE_WIDTH square bitmaps instead.
			if(mDrawingInfoArrayList.size() > (loc - 1)) {
				if (getComplicationData().get(mDrawingInfoArrayList.get(loc - 1).getComplicationId()) != null) {
					// A widget slot is drawn from the icon and value strings that the base class
					// keeps for that index. Any other complication is rendered by the base class
					// into one bitmap, which is then centered on both the interactive and the
					// ambient info backgrounds.
					if(getIsASUSWidget(loc-1)) {
						setOptBmp(loc,
								getIconInfoBmp(getAsusIconString(loc - 1), getAsusInfoString(loc - 1)),
								getAmIconInfoBmp(getAsusIconString(loc - 1), getAsusInfoString(loc - 1)));
					}else{
						Bitmap bmp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
								mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bmp);
						canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
								Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
						canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
						Bitmap watchFaceBmp = getNonAsusBitmap(loc - 1);
						// Centers the complication on the background. For example, a 160 px
						// background and a 120 px complication give an offset of (160-120)/2 = 20
						// px on each axis.
						canvas.drawBitmap(watchFaceBmp,
								(float) (mInfoBackgroundBitmap.getWidth() - watchFaceBmp.getWidth()) / 2,
								(float) (mInfoBackgroundBitmap.getHeight() - watchFaceBmp.getHeight())/2,  null);

						// The ambient copy uses the same rendered complication bitmap, but with
						// the ambient info background behind it. The canvas is sized from the
						// interactive background.
						Bitmap bmp_am =  Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
								mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas_am = new Canvas(bmp_am);
						canvas_am.setDrawFilter(new PaintFlagsDrawFilter(0,
								Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
						canvas_am.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
						canvas_am.drawBitmap(watchFaceBmp,
								(float) (mAmInfoBackgroundBitmap.getWidth() - watchFaceBmp.getWidth()) / 2,
								(float) (mAmInfoBackgroundBitmap.getHeight() - watchFaceBmp.getHeight())/2,  null);
						setOptBmp(loc, bmp, bmp_am);
					}
				} else {
					setOptBmp(loc, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH),
							Bitmap.Config.ARGB_4444),
							Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH),
									Bitmap.Config.ARGB_4444));
				}
			} else {
				setOptBmp(loc, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH),
						Bitmap.Config.ARGB_4444),
						Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH),
								Bitmap.Config.ARGB_4444));
			}
		}
		else{
			setOptBmp(loc, getIconInfoBmp(iconStr, infostr), getAmIconInfoBmp(iconStr, infostr));
		}
	}

    /**
     * Only the first slot holding the second time zone, checked in the order 1, 2, 3, is
     * re-rendered so the ambient time stays current. mOpt1 to mOpt3 must be non-null here because
     * equals is called on them.
     */
    @Override
    public void onAmbientTimeTick() {

		if(mOpt1.equals("Second time zone")) {
			setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
		}else if(mOpt2.equals("Second time zone")){
			setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
		}else if(mOpt3.equals("Second time zone")){
			setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
		}
    }

    /**
     * No work is done on active ticks. The interactive time-zone refresh comes from the handler
     * loop instead.
     */
    @Override
    public void onActiveTimeTick() {
    }

	/**
	 * Any loc other than 1, 2 or 3 is ignored, and both fields of the chosen slot are always set
	 * together.
	 */
	private void setOptBmp(int loc, Bitmap iconinfo, Bitmap amiconinfo){
		switch (loc){
			case 1:
				mLeftBitmap = iconinfo;
				mLeftAmBitmap = amiconinfo;
				break;
			case 2:
				mRightBitmap = iconinfo;
				mRightAmBitmap = amiconinfo;
				break;
			case 3:
				mBottomBitmap = iconinfo;
				mBottomAmBitmap = amiconinfo;
				break;
		}
	}

    /**
     * Paints and fixed bitmaps are set up before super.init runs, and the complication paints are
     * set up after it. mColor indexes the lists filled here: bgColorArray and secondColorArray get
     * four entries and dayColorArray gets five. unInit clears them again.
     */
    @Override
    public void init(boolean isFirstLoad, String themePath) {

        //get interactive text paint
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Text_info_icon_size, Color.WHITE, Paint.Align.CENTER);
        mTextPaint = newPaint(null, DATE_TEXT_SIZE, Color.WHITE, Paint.Align.CENTER);

        //get info paint
        mAmTextPaint = newPaint(null, Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
        mInfoPaint = newPaint(null, Text_info_data_size, Color.WHITE, Paint.Align.CENTER);

        bgColorArray.add("black");
        bgColorArray.add("green");
        bgColorArray.add("blue");
        bgColorArray.add("puple");

        secondColorArray.add("black");
        secondColorArray.add("green");
        secondColorArray.add("blue");
        secondColorArray.add("puple");

        dayColorArray.add("#ffc600");
        dayColorArray.add("#32ff5d");
        dayColorArray.add("#36d2ff");
        dayColorArray.add("#fb8d18");
        dayColorArray.add("#ea3d35");


		mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typea1_pointer_hour");
		mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typea1_pointer_minute");

		mLittleHourPointerBitmap = readBitMap("asus_watchface_typea1_pointer_little_hour");
		mLittleMinutePointerBitmap = readBitMap("asus_watchface_typea1_pointer_little_minute");

        mStarBitmap = readBitMap("asus_watchface_typea1_chris_star");
		// Scales the star with filtering to STAR_WIDTH dp on each side, so drawStar can center it
		// without scaling at draw time.
		mStarScaledBitmap = Bitmap.createScaledBitmap(mStarBitmap, dp2px(mContext,STAR_WIDTH),
				dp2px(mContext,STAR_WIDTH), true);
        mAmBackgroundBitmap = readBitMap("asus_watchface_typea1_am_bg");
        mAmHourPointerBitmap = readBitMap("asus_watchface_typea1_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watchface_typea1_am_pointer_minute");
        mAmMovementBitmap = readBitMap("asus_watch_am_pointer_movement");

        mAmInfoBackgroundBitmap = readBitMap("asus_watch_am_info");

        super.init(isFirstLoad, themePath);

        initComplication();
    }

	/**
	 * Builds THEME_COUNT lists, each holding one paint per slot as reported by
	 * ConstValue.getTotalSlotNumber(mId). For example, 3 slots give 5×3 = 15 paints. The SRC_IN
	 * color filter keeps each source pixel's alpha but replaces its color with the paint's white,
	 * which tints icons drawn with these paints.
	 */
	private void initComplication() {

		final ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
		for(int i=0;i<THEME_COUNT;i++)
		{
			final ArrayList<Paint> singlePaintList = new ArrayList<>();
			for(int j=0;j<ConstValue.getTotalSlotNumber(mId);j++)
			{
				final Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
						16,Color.WHITE, Paint.Align.CENTER);
				paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
				singlePaintList.add(paint);
			}
			paintList.add(singlePaintList);
		}

		mNonAsusWidgetUIInfo.setPaintList(paintList);
		mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
		mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
		mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
		mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
		mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext,TEXT_INFO_ICON_SIZE+2));
		// Icons shown without text get a 38 dp target. Icons shown next to text get
		// TEXT_INFO_ICON_SIZE+2 = 18 dp.
		mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
	}


    /**
     * mInfoNum decides how many slots are built, filling slots 1 to mInfoNum. Any other value,
     * such as 0, builds none, which matches drawInfo drawing only the weekday in that case.
     */
    @Override
    public void refreshBitmaps() {
		if(mInfoNum == 1) {
			RefreshBitmapDetail(mOpt1, 1);
		}else if(mInfoNum == 2){
			RefreshBitmapDetail(mOpt1, 1);
			RefreshBitmapDetail(mOpt2, 2);
		}else if(mInfoNum == 3){
			RefreshBitmapDetail(mOpt1, 1);
			RefreshBitmapDetail(mOpt2, 2);
			RefreshBitmapDetail(mOpt3, 3);
		}

    }

    /**
     * For the Xmas holiday, the holiday background, second hand and info background are loaded. If
     * readBitMap returns null for the holiday info background, the regular one is used instead.
     * Because every slot bitmap copies mInfoBackgroundBitmap and its size, the slots are rebuilt
     * at the end.
     */
    @Override
    public void refreshColorAndBgRelatedBmp() {
		if(mHolidayName.equalsIgnoreCase("Xmas")) {
			mBackgroundBitmap = readBitMap("asus_watchface_typea1_bg_christmas");
			mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typea1_pointer_second_chrismas");
			mInfoBackgroundBitmap = readBitMap("asus_watch_info_xmas");
			if(mInfoBackgroundBitmap == null)
				mInfoBackgroundBitmap = readBitMap("asus_watch_a1_app_bg");
		}else{
			mBackgroundBitmap = readBitMap("asus_watchface_typea1_bg_" + bgColorArray.get(mColor));
			mInteractiveSecondPointerBitmap = readBitMap("asus_watchface_typea1_pointer_second_" + secondColorArray.get(mColor));
        	mInfoBackgroundBitmap = readBitMap("asus_watch_a1_app_bg");
		}
        refreshBitmaps();
    }

    /**
     * On low-bit ambient screens, anti-aliasing is turned off while ambient. The slots are then
     * rebuilt so their bitmaps pick up the changed paint settings.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);

        super.onAmbientModeChanged(inAmbientMode);
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
            mTextPaint.setAntiAlias(!inAmbientMode);
            mInfoPaint.setAntiAlias(!inAmbientMode);
            mAmTextPaint.setAntiAlias(!inAmbientMode);
        }

        refreshBitmaps();
    }

    /**
     * The day number is split into left and right digits, and each digit is loaded as an image.
     * drawDate treats a left digit of 0 as a single-digit day.
     */
    @Override
    public void refreshDateRelatedBitmaps() {
		left_data_am = getAmDate(TimeUtils.getDay().getLeft_date());
		right_data_am = getAmDate(TimeUtils.getDay().getRight_date());
		week_am = getAmWeek();
		month_am = getAmMonth();
    }


    /**
     * Pending messages are removed first, so a queued refresh cannot rebuild slot bitmaps from
     * sources that are being recycled below.
     */
    @Override
    public void unInit() {
        Log.v(TAG, "unInit");
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
		recycleBmp(mLittleHourPointerBitmap);
		recycleBmp(mLittleMinutePointerBitmap);
        recycleBmp(mStarBitmap);
		recycleBmp(mStarScaledBitmap);
		recycleBmp(mAmMovementBitmap);
		recycleBmp(mInfoBackgroundBitmap);
		recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mAmBackgroundBitmap);
	    recycleBmp(mAmHourPointerBitmap);
	    recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
		recycleBmp(mPmIcon);
		recycleBmp(mAmPmIcon);
		recycleBmp(mLeftBitmap);
		recycleBmp(mLeftAmBitmap);
		recycleBmp(mRightBitmap);
		recycleBmp(mRightAmBitmap);
		recycleBmp(mBottomBitmap);
		recycleBmp(mBottomAmBitmap);
		recycleBmp(left_data_am);
		recycleBmp(right_data_am);
		recycleBmp(week_am);
		recycleBmp(month_am);

        if (mIconPaint != null) {
            mIconPaint = null;
        }

        if (mTextPaint != null) {
            mTextPaint = null;
        }

        if (mAmTextPaint != null) {
            mAmTextPaint = null;
        }

        if (bgColorArray != null) {
            bgColorArray.clear();
        }

        if (secondColorArray != null) {
            secondColorArray.clear();
        }

        if (dayColorArray != null) {
            dayColorArray.clear();
        }
    }

    /**
     * Returning true marks each message as handled, so the Handler's own handleMessage is not
     * called.
     */
    private class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
				case DELAY_INIT_RES_MSG:
					refreshBitmaps();
					break;
                case MSG_UPDATE_SECOND_TIME:

                    if(mOpt1.equals("Second time zone")) {
                        setOptBmp(1, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    }else if(mOpt2.equals("Second time zone")){
                        setOptBmp(2, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    }else if(mOpt3.equals("Second time zone")){
                        setOptBmp(3, getTimeZoneBitmap(), getAmTimeZoneBitmap());
                    }

                    // The loop reschedules itself only while visible, so hiding the face ends it.
                    // For example, at 45,250 ms past the minute the delay is 60,000-45,250 =
                    // 14,750 ms, and the next render lands on the minute. Removing queued copies
                    // first keeps only one pending message.
                    if (mVisible) {
                        // schedule the next update at the start of the next minute
                        long delay = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delay);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * In ambient mode, the weekday image is centered horizontally with its bottom edge on the 55
     * dp line. In interactive mode, the text is drawn with its baseline there, centered by the
     * paint's CENTER alignment. The shared mTextPaint is reset on every call because the time-zone
     * renderers change its typeface and size.
     */
    private void drawWeek(Canvas canvas, int screenWidth) {
        int centerX = screenWidth / 2;
        int centerY = dp2px(mContext, WEEK_TOP_MARGIN+14);
        if (mAmbient) {
            canvas.drawBitmap(week_am, centerX - week_am.getWidth() / 2,
                    centerY - week_am.getHeight(), null);
        } else {
            Typeface tf = Typeface.create("sans-serif", Typeface.BOLD);
            mTextPaint.setTypeface(tf);
            mTextPaint.setTextSize(dp2px(mContext, WEEK_TEXT_SIZE));
            mTextPaint.setColor(Color.parseColor("#ffffff"));

            canvas.drawText(TimeUtils.getWeekFull(), centerX, centerY, mTextPaint);
        }

    }

    /**
     * Same layout as drawWeek, on the 174 dp line, with the month name.
     */
    private void drawMonth(Canvas canvas, int screenWidth) {
        int centerX = screenWidth / 2;
        int centerY = dp2px(mContext, MONTH_TOP_MARGIN+14);
        if (mAmbient) {
            canvas.drawBitmap(month_am, centerX - month_am.getWidth() / 2,
                    centerY - month_am.getHeight(), null);

        } else {
            Typeface tf = Typeface.create("sans-serif", Typeface.BOLD);
            mTextPaint.setTypeface(tf);
            mTextPaint.setTextSize(dp2px(mContext, MONTH_TEXT_SIZE));
            mTextPaint.setColor(Color.parseColor("#ffffff"));

            canvas.drawText(TimeUtils.getMonthFull(), centerX, centerY, mTextPaint);
        }

    }

    /**
     * In ambient mode, two digit images are placed side by side with their meeting edge at the
     * screen center. A single-digit day is centered instead. The interactive day number is colored
     * from dayColorArray at mColor.
     */
    private void drawDate(Canvas canvas, int screenWidth) {
        int centerX = screenWidth / 2;
        int centerY = dp2px(mContext, DATE_TOP_MARGIN+25);
        if (mAmbient) {
            if(TimeUtils.getDay().getLeft_date()!=0) {
                canvas.drawBitmap(left_data_am, centerX - left_data_am.getWidth(), centerY - left_data_am.getHeight(), null);
                canvas.drawBitmap(right_data_am, centerX, centerY - left_data_am.getHeight(), null);
            }else{
                canvas.drawBitmap(right_data_am, centerX - right_data_am.getWidth()/2, centerY - left_data_am.getHeight(), null);
            }

        } else {
            Typeface tf = Typeface.create("sans-serif", Typeface.BOLD);
            mTextPaint.setTypeface(tf);
            mTextPaint.setTextSize(dp2px(mContext, DATE_TEXT_SIZE));
            mTextPaint.setColor(Color.parseColor(dayColorArray.get(mColor)));

            canvas.drawText(String.valueOf(TimeUtils.getCurrentDay()), centerX, centerY, mTextPaint);
        }

    }

	/**
	 * Tap rectangle with its top-left corner at left, top and the size of the interactive info
	 * background.
	 */
	private ItemRectInfo getItemRect(int left, int top){
		ItemRectInfo itemRectInfo = new ItemRectInfo();
		Rect rect = new Rect(left,top,left +mInfoBackgroundBitmap.getWidth(),
				top+mInfoBackgroundBitmap.getHeight());
		itemRectInfo.rect = rect;
		return itemRectInfo;
	}

	private ItemRectInfo createItemRectInfo(int left, int top, String opt){
		ItemRectInfo temp = getItemRect(left, top);
		temp.type = ItemRectInfo.option2ItemType(opt);
		return temp;
	}
	/**
	 * Used on the Wear 2.0 path. The rectangle carries the slot's tap action, and getInfoAction
	 * turns the 1-based slot into the base class's 0-based index.
	 */
	private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent action){
		ItemRectInfo temp = getItemRect(left, top);
		temp.type = ItemRectInfo.ItemType.UNKNOWN;
		temp.tapAction = action;
		return temp;
	}

	private PendingIntent getInfoAction(int id)
	{
		return getSlotTapAction(id-1);
	}

	/**
	 * Tap regions mirror the positions used by drawInfo. The date region is 80×40 dp, centered,
	 * starting 137 dp down. The weekday region is added only for mInfoNum 0 or 2, the two cases in
	 * which drawInfo draws the weekday.
	 */
	@Override
	public ArrayList<ItemRectInfo> getItemsInfo() {
		ArrayList<ItemRectInfo> itemRectInfos = new ArrayList<>();
		int dateWidth = dp2px(mContext, 80);
		int dateHeight = dp2px(mContext, 40);
		itemRectInfos.add(createDateItemRectInfo(mBackgroundBitmap.getWidth()/2 - dateWidth/2, dp2px(mContext, DATE_TOP_MARGIN+6), dateWidth, dateHeight));
		if(mInfoNum == 1){
			int left = mBackgroundBitmap.getWidth()/2 - mInfoBackgroundBitmap.getWidth()/2;
			int top = dp2px(mContext, circle_top_circle_margin_top);
			if(getIsSupportWear20Feature()) {
				itemRectInfos.add(createItemRectInfo(left, top, getInfoAction(1)));
			}
			else {
				itemRectInfos.add(createItemRectInfo(left, top, mOpt1));
			}
		}else if(mInfoNum == 2){
			int leftLeft = dp2px(mContext, circle_left_circle_margin_left);
			int leftTop = dp2px(mContext, circle_left_circle_margin_top);
			if(getIsSupportWear20Feature()) {
				itemRectInfos.add(createItemRectInfo(leftLeft, leftTop, getInfoAction(1)));
			}else {
				itemRectInfos.add(createItemRectInfo(leftLeft, leftTop, mOpt1));
			}

			int rightLeft = dp2px(mContext, circle_right_circle_margin_left);
			int rightTop = dp2px(mContext, circle_left_circle_margin_top);
			if(getIsSupportWear20Feature()) {
				itemRectInfos.add(createItemRectInfo(rightLeft, rightTop, getInfoAction(2)));
			}
			else {
				itemRectInfos.add(createItemRectInfo(rightLeft, rightTop, mOpt2));
			}
		}else if(mInfoNum == 3){
			int leftLeft = dp2px(mContext, circle_left_circle_margin_left);
			int leftTop = dp2px(mContext, circle_left_circle_margin_top);

			if(getIsSupportWear20Feature()) {
				itemRectInfos.add(createItemRectInfo(leftLeft, leftTop,getInfoAction(1)));
			}
			else {
				itemRectInfos.add(createItemRectInfo(leftLeft, leftTop, mOpt1));
			}
			int rightLeft = dp2px(mContext, circle_right_circle_margin_left);
			int rightTop = dp2px(mContext, circle_left_circle_margin_top);

			if(getIsSupportWear20Feature()) {
				itemRectInfos.add(createItemRectInfo(rightLeft, rightTop, getInfoAction(2)));
			}
			else {
				itemRectInfos.add(createItemRectInfo(rightLeft, rightTop, mOpt2));
			}
			int hourLeft = mBackgroundBitmap.getWidth() / 2 - mInfoBackgroundBitmap.getWidth() / 2;
			int hourTop = dp2px(mContext, circle_top_circle_margin_top);
			if(getIsSupportWear20Feature()) {
				itemRectInfos.add(createItemRectInfo(hourLeft, hourTop, getInfoAction(3)));
			}
			else {
				itemRectInfos.add(createItemRectInfo(hourLeft, hourTop, mOpt3));
			}
		}
		if(mInfoNum == 0 || mInfoNum == 2){
			int weekWidth = dp2px(mContext, 85);
			int weekHeight = dp2px(mContext, 24);
			itemRectInfos.add(createDateItemRectInfo(mBackgroundBitmap.getWidth()/2 - weekWidth/2, dp2px(mContext, 37), weekWidth, weekHeight));
		}

		return itemRectInfos;
	}

	/**
	 * Centers the star on the dial and lifts it 2 px above the exact center.
	 */
	private void drawStar(Canvas canvas, int screenWidth, int screenHeight){
		int left = screenWidth/2 - mStarScaledBitmap.getWidth()/2;
		float top =  screenHeight/2 - mStarScaledBitmap.getHeight()/2 - 2;
		canvas.drawBitmap(mStarScaledBitmap, left, top, null);
	}

    /**
     * Fills the canvas with the background's top-left pixel color so the area around the scaled
     * face matches it, then draws the face offset right by topDist/2.
     */
    @Override
    public void drawPeekView(Canvas canvas, int screenWidth, int screenHeight, int topDist) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(screenWidth, screenHeight, topDist);
        canvas.drawColor(mBackgroundBitmap.getPixel(0, 0));
	    canvas.drawBitmap(mWatchFaceScaledBitmap, topDist / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int screenWidth, int screenHeight, int topDist) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(screenWidth, screenHeight, topDist);
	    canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, topDist / 2, 0, null);
    }

    /**
     * Returns 1000 when TimeUtils reports ticking and 100 otherwise.
     */
    @Override
    public int getFreshTime() {
        return TimeUtils.getIsTick()?1000:100;
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
	    //Ambient background
	    canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
	    drawAmbientViewNoBg(canvas);

    }

	/**
	 * Draws in this order: date, month, info, hour hand, minute hand and the movement image. The
	 * movement image comes last so it covers the hands' shared center point.
	 */
	@Override
	public void drawAmbientViewNoBg(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		float centerX =  width / 2f;
		float centerY =  height / 2f;

		//Date
		drawDate(canvas, width);
		//Month
		drawMonth(canvas, width);
		//Info
		drawInfo(canvas, width);
		//Hour pointer
		drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);

		//Minute pointer
		drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
		// Movement
		canvas.drawBitmap(mAmMovementBitmap, centerX - mAmMovementBitmap.getWidth()/2,  centerY - mAmMovementBitmap.getHeight()/2, null);

	}

	/**
	 * The background is drawn first, the hands after the text, and the Xmas star last so it sits
	 * above the hands. Info circles are skipped while screenshot mode is on.
	 */
	@Override
	public void drawInteractiveView(Canvas canvas) {
		super.drawInteractiveView(canvas);
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);

		drawDate(canvas, width);
		drawMonth(canvas, width);
	    if(!getIsScreenShotModeEnabled())
	        drawInfo(canvas, width);
		float centerX =  width / 2f;
		float centerY =  height / 2f;

		drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
		drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
		drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
		if(mHolidayName.equalsIgnoreCase("Xmas")) {
			drawStar(canvas, width, height);
		}

	}

	/**
	 * Picks the ambient or interactive bitmap of the slot according to mAmbient. A section outside
	 * 1 to 3 draws nothing.
	 */
	private void drawInformation(float left, float top, Canvas canvas, int section){
		if(section == 1)
			canvas.drawBitmap(mAmbient?mLeftAmBitmap:mLeftBitmap, left, top, null);
		else if(section == 2)
			canvas.drawBitmap(mAmbient?mRightAmBitmap:mRightBitmap, left, top, null);
		else if(section == 3)
			canvas.drawBitmap(mAmbient?mBottomAmBitmap:mBottomBitmap, left, top, null);
	}

	/**
	 * Layout by mInfoNum: 0 shows the weekday only, 1 puts slot 1 at the top center, 2 adds the
	 * left and right circles plus the weekday, and 3 shows the left, right and top-center circles
	 * without the weekday.
	 */
	private void drawInfo(Canvas canvas, int width){
		if(mInfoNum == 0){
			drawWeek(canvas, width);
		}else if(mInfoNum == 1){
			drawInformation(mBackgroundBitmap.getWidth()/2 - mInfoBackgroundBitmap.getWidth()/2,
					dp2px(mContext, circle_top_circle_margin_top), canvas, 1);
		}else if(mInfoNum == 2){
			drawInformation(dp2px(mContext, circle_left_circle_margin_left), dp2px(mContext, circle_left_circle_margin_top), canvas, 1);
			drawInformation(dp2px(mContext, circle_right_circle_margin_left), dp2px(mContext, circle_left_circle_margin_top), canvas, 2);
			drawWeek(canvas, width);
		}else if(mInfoNum == 3){

			drawInformation(dp2px(mContext, circle_left_circle_margin_left), dp2px(mContext, circle_left_circle_margin_top), canvas, 1);
			drawInformation(dp2px(mContext, circle_right_circle_margin_left), dp2px(mContext, circle_left_circle_margin_top), canvas, 2);
			drawInformation(mBackgroundBitmap.getWidth()/2 - mInfoBackgroundBitmap.getWidth()/2,
					dp2px(mContext, circle_top_circle_margin_top), canvas, 3);
		}
	}

    /**
     * The resource name is built from the digit value and passed to readBitMap.
     */
    private Bitmap getAmDate(int date) {
        String filename = "asus_watch_date_num_" + date;
        return readBitMap(filename);
    }

    private Bitmap getAmWeek() {
        String filename = "asus_watch_" + TimeUtils.getWeek(mContext).toLowerCase() + "_am";
        return readBitMap(filename);
    }

    private Bitmap getAmMonth() {
        String filename = "asus_watch_" + TimeUtils.getMonth(mContext).toLowerCase() + "_am";
        return readBitMap(filename);
    }

	/**
	 * Copies the info background, then draws the icon glyph centered on the 23 dp baseline and the
	 * value centered on the 44 dp baseline. Both rely on the paints' CENTER alignment.
	 */
	private Bitmap getIconInfoBmp(String iconstr, String infostr){
		Bitmap bmp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
				mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
		Bitmap InfoBackground = mInfoBackgroundBitmap;
		canvas.drawBitmap(InfoBackground, 0, 0, null);


		int iconWidth = canvas.getWidth() / 2;
		int iconTop = dp2px(mContext, info_icon_top);
		canvas.drawText(iconstr, iconWidth, iconTop, mIconPaint);

		int infodataTop = iconTop + dp2px(mContext, 21);

		mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
		canvas.drawText(infostr, iconWidth, infodataTop, mInfoPaint);
		return bmp;
	}

	private Bitmap getAmIconInfoBmp(String iconStr, String inforStr) {
		Bitmap bmp = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(),
				mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

		Bitmap InfoBackground = mAmInfoBackgroundBitmap;
		canvas.drawBitmap(InfoBackground, 0, 0, null);

		int iconWidth = canvas.getWidth() / 2;
		int iconTop = dp2px(mContext, info_icon_top);
		canvas.drawText(iconStr, iconWidth, iconTop, mIconPaint);

		int infodataTop = iconTop + dp2px(mContext, 21);

		mAmTextPaint.setTextSize(dp2px(mContext, Text_info_data_size));
		canvas.drawText(inforStr, iconWidth, infodataTop, mAmTextPaint);
		return bmp;
	}

	/**
	 * When an air value exists and the air icon is enabled, the PM icon and the text are centered
	 * together as one group. For example, a canvas center of 80, a text width of 40 and an icon
	 * width of 20 give a group width of 60. The icon then starts at 50, and the text center moves
	 * to 50+30+10 = 90, so the text spans 70 to 110, right after the icon.
	 */
	private Bitmap getAirIconInfoBmp(String iconStr, String inforStr) {
		Bitmap bmp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
				mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

		Bitmap InfoBackground = mInfoBackgroundBitmap;
		canvas.drawBitmap(InfoBackground, 0, 0, null);

		int iconWidth = canvas.getWidth() / 2;
		int iconTop = dp2px(mContext, info_icon_top);
		canvas.drawText(iconStr, iconWidth, iconTop, mIconPaint);

		int infodataTop = iconTop + dp2px(mContext, 21);

		int drawX = iconWidth;

		// place the PM icon left of the value and shift the value to the right of it
		if(air_pollution.equalsIgnoreCase("-/-")==false && ImageUtils.isAirIconEnable){
			Rect rectForDrawing = new Rect();
			mInfoPaint.getTextBounds(air_pollution , 0, air_pollution .length(), rectForDrawing);
			int mDrawX = rectForDrawing.width() + mPmIcon.getWidth();
			drawX = (iconWidth -(mDrawX/2));

			canvas.drawBitmap(mPmIcon, drawX, (iconTop+ dp2px(mContext, 9)), null);
			drawX = drawX + (mDrawX/2) + (mPmIcon.getWidth()/2);
		}
		mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
		canvas.drawText(inforStr, drawX, infodataTop, mInfoPaint);
		return bmp;
	}

	/**
	 * Same grouping as getAirIconInfoBmp, but on the ambient info background, using the ambient PM
	 * icon and the ambient text paint.
	 */
	private Bitmap getAmAirIconInfoBmp(String iconStr, String inforStr) {
		Bitmap bmp = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(),
				mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

		Bitmap InfoBackground = mAmInfoBackgroundBitmap;
		canvas.drawBitmap(InfoBackground, 0, 0, null);

		int iconWidth = canvas.getWidth() / 2;
		int iconTop = dp2px(mContext, info_icon_top);
		canvas.drawText(iconStr, iconWidth, iconTop, mIconPaint);

		int infodataTop = iconTop + dp2px(mContext, 21);

		int drawX = iconWidth;

		// place the PM icon left of the value and shift the value to the right of it
		if(air_pollution.equalsIgnoreCase("-/-")==false && ImageUtils.isAirIconEnable){
			Rect rectForDrawing = new Rect();
			mInfoPaint.getTextBounds(air_pollution , 0, air_pollution .length(), rectForDrawing);
			int mDrawX = rectForDrawing.width() + mAmPmIcon.getWidth();
			drawX = (iconWidth -(mDrawX/2));

			canvas.drawBitmap(mAmPmIcon, drawX, (iconTop+ dp2px(mContext, 9)), null);
			drawX = drawX + (mDrawX/2) + (mAmPmIcon.getWidth()/2);
		}
		mAmTextPaint.setTextSize(dp2px(mContext, Text_info_data_size));
		canvas.drawText(inforStr, drawX, infodataTop, mAmTextPaint);
		return bmp;
	}

	/**
	 * Draws the short city name centered at 23 dp. At 44 dp it draws the time and the AM/PM glyph,
	 * centered as a group with a half-size gap between them. For example, at density 1 with a
	 * center of 80, a time width of 40 and a gap of 8, the time spans 56 to 96 and the glyph is
	 * centered at 80+24-4 = 100. The icon size is restored to 18 dp at the end, but mTextPaint
	 * keeps the condensed font, which is why the date drawers reset it.
	 */
	private Bitmap getTimeZoneBitmap() {

		Bitmap bmp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(),
				mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));


		String city = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr,6);
		int cityWidth = canvas.getWidth() / 2;
		int dataTop = dp2px(mContext, info_icon_top);
		Typeface tf=Typeface.create("sans-serif-condensed", Typeface.BOLD);
		mTextPaint.setTypeface(tf);
		mTextPaint.setTextSize(dp2px(mContext, 16));
		canvas.drawText(city, cityWidth, dataTop, mTextPaint);


		String data = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
		dataTop = dataTop + dp2px(mContext, 21);
		String icon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

		mIconPaint.setTextSize(dp2px(mContext, 16));

		int space = dp2px(mContext, 16)/2;
		Rect rectForDrawing = new Rect();
		mInfoPaint.getTextBounds(data, 0, data.length(), rectForDrawing);
		int dataWidth = rectForDrawing.width();

		int drawX = (cityWidth -((dataWidth + space)/2));

		canvas.drawText(data, drawX + rectForDrawing.width() / 2, dataTop,
				mTextPaint);
		canvas.drawText(icon, cityWidth + (dataWidth + space) / 2 - space / 2, dataTop, mIconPaint);

		mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
		return bmp;
	}

	/**
	 * Ambient counterpart of getTimeZoneBitmap. It uses the same layout on the ambient info
	 * background and restores the icon size in the same way.
	 */
	private Bitmap getAmTimeZoneBitmap() {
		Bitmap bmp = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(),
				mAmInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));


		String city = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr,6);
		int cityWidth = canvas.getWidth() / 2;
		int dataTop = dp2px(mContext, info_icon_top);
		Typeface tf=Typeface.create("sans-serif-condensed", Typeface.BOLD);
		mTextPaint.setTypeface(tf);
		canvas.drawText(city, cityWidth, dataTop, mTextPaint);

		String data = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
		dataTop = dataTop + dp2px(mContext, 21);
		String icon = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

		mIconPaint.setTextSize(dp2px(mContext, 16));

		int space = dp2px(mContext, 16)/2;
		Rect rectForDrawing = new Rect();
		mInfoPaint.getTextBounds(data, 0, data.length(), rectForDrawing);
		int dataWidth = rectForDrawing.width();

		int drawX = (cityWidth -((dataWidth + space)/2));

		canvas.drawText(data, drawX + rectForDrawing.width() / 2, dataTop,
				mTextPaint);
		canvas.drawText(icon, cityWidth + (dataWidth + space) / 2 - space / 2, dataTop, mIconPaint);

		mIconPaint.setTextSize(dp2px(mContext, Text_info_icon_size));
		return bmp;
	}
}

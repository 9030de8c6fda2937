/*
 * Draws an analog watch face: a background, layered hour, minute and second hand bitmaps, a date
 * built from month, day-digit and weekday bitmaps, and up to three info slots, each pre-rendered
 * into its own bitmap. refreshBitmaps fills the date and slot bitmap fields, and the draw methods
 * paint those fields and record where each piece landed. getItemsInfo turns the recorded positions
 * into tap rectangles, so it reflects the most recent draw. A handler runs the deferred refresh
 * after the face becomes visible and redraws any second-time-zone slot at each minute boundary
 * while visible. init must run first, and unInit removes pending messages before recycling
 * bitmaps.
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
import android.support.wearable.complications.ComplicationData;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class WatchFace80 extends WatchFaceModuleBase {
	//config begin
	//Watch needed info start
	private static final int CIRCLE_WIDTH = 74;//in dp
	private static final int THEME_COUNT = 3;
	private static final int ICON_SIZE = 31;//in dp
	private static final int TEXT_INFO_ICON_SIZE = 13;//in dp
	private static final int TEXT_SIZE = 14;//in dp
	private static final int INFO_TOP_MARGIN = 10;//in dp
	private static final int INFO_DATA_MARGIN_TOP = 4;//in dp
	private static final int INFO_BMP_TOP_MARGIN = 17;//in dp
	private static final int INFO_BMP_LEFT_MARGIN = 17;//in dp
	private static final int INFO_MID_MARGIN = 8;//in dp
	private static final int TIMEZONE_ICON_SIZE = 20;//dp
	private static final int TIMEZONE_TEXT_AM_SIZE = 6;//dp

	/**
	 * Size of a slot's tap area, and of the complication bitmaps built by the shared widget info
	 * (mInfoWidth).
	 */
	private static final int TOUCH_CIRCLE_WIDTH = 55;//in dp
	/**
	 * Integer division: (74 - 55) / 2 = 9dp, the top inset of each slot's tap rectangle.
	 */
	private static final int TOUCH_CIRCLE_MARGIN = (CIRCLE_WIDTH - TOUCH_CIRCLE_WIDTH) / 2;//in dp
	//Watch needed info end

	//Threading info
	private static final int MSG_UPDATE_SECOND_TIME = 1;
	/**
	 * One minute; the handler aligns the second-time-zone redraw to multiples of this value.
	 */
	private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
	/**
	 * Used as a Handler message code, not as a delay; onVisibilityChanged posts it 50 ms after the
	 * face becomes visible.
	 */
	private static final int DELAY_INIT_RES_MSG = 1000;

	//Resources
	//wakeup
	private Bitmap mBackgroundBitmap;
	private Paint mIconPaint;
	private Paint mTextPaint;
	private Bitmap mInteractiveHourPointerBitmap1;
	private Bitmap mInteractiveHourPointerBitmap2;
	private Bitmap mInteractiveHourPointerShadowBitmap;
	private Bitmap mInteractiveMinutePointerBitmap;
	private Bitmap mInteractiveMinutePointerShadowBitmap;
	private Bitmap mInteractiveSecondPointerBitmap;
	private Bitmap mInteractiveSecondPointerShadowBitmap;
	private BitmapXY mMonthBmp;
	private BitmapXY mWeekBmp;
	private BitmapXY mLeftDateBmp;
	private BitmapXY mRightDateBmp;
	private Bitmap mOptFirst;
	private Bitmap mOptSecond;
	private Bitmap mOptThird;

	private Paint mTimeZoneIconPaint;
	private Paint mTimeZoneTextPaint;
	private Paint mTimeZoneTextAMPaint;

	//Draw Info
	private int mInfoWidth;

	/**
	 * Last left and top where drawOptions placed each slot bitmap, before any Wear 2.0 nudge; they
	 * stay 0 until the first draw and feed getItemsInfo.
	 */
	private int mOptFirst_left = 0;
	private int mOptFirst_top = 0;
	private int mOptSecond_left = 0;
	private int mOptSecond_top = 0;
	private int mOptThird_left = 0;
	private int mOptThird_top = 0;

	@Override
	public void init(boolean bAmbientLowBit, String id) {
		mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ceaf94"), Paint.Align.CENTER);
		mTextPaint = newPaint(TypefaceUtils.getInstance(mContext).getMediumTypeface(), TEXT_SIZE, Color.parseColor("#585858"),Paint.Align.CENTER);
		mTextPaint.setShadowLayer(1.0f, 0.0f, 1.0f, 0xff000000);

		mTimeZoneIconPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.BOLD), TIMEZONE_ICON_SIZE,Color.parseColor("#585858"), Paint.Align.CENTER);
		mTimeZoneTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_SIZE,Color.parseColor("#585858"), Paint.Align.CENTER);
		mTimeZoneTextAMPaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD), TIMEZONE_TEXT_AM_SIZE,Color.parseColor("#585858"), Paint.Align.CENTER);
		
		mBackgroundBitmap = readBitMap("asus_watch_bg");

		mInteractiveHourPointerBitmap1 = readBitMap("asus_watch_pointer_hour_1");
		mInteractiveHourPointerBitmap2 = readBitMap("asus_watch_pointer_hour_2");
		mInteractiveHourPointerShadowBitmap = readBitMap("asus_watch_pointer_hour_shadow");
		mInteractiveMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
		mInteractiveMinutePointerShadowBitmap = readBitMap("asus_watch_pointer_minute_shadow");
		mInteractiveSecondPointerBitmap = readBitMap("asus_watch_pointer_second_a");
		mInteractiveSecondPointerShadowBitmap = readBitMap("asus_watch_pointer_second_shadow");

		// mInfoWidth and initComplication come after super.init; initComplication reads mId and
		// mNonAsusWidgetUIInfo and sizes bitmaps with mInfoWidth, so mInfoWidth must be set before
		// it runs.
		super.init(bAmbientLowBit,id);

		mInfoWidth = dp2px(mContext, TOUCH_CIRCLE_WIDTH);
		initComplication();
	}

	/**
	 * Gives the shared widget info one icon paint and one info paint per theme and per slot,
	 * indexed [theme][slot]. Each paint is a separate object, so a change to one slot's paint does
	 * not reach the others. The SRC_IN color filter built from the paint's own color tints any
	 * bitmap drawn with it to that color, not only its text. The remaining calls set vertical
	 * layout, a square mInfoWidth bitmap, the icon-to-text gap and the icon target size.
	 */
	private void initComplication() {
		ArrayList<ArrayList<Paint>> mIconPaints = new ArrayList<>();
		for (int i = 0; i < THEME_COUNT; i++) {
			ArrayList<Paint> pls = new ArrayList<>();
			for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
				Paint mIconPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#000000"), Paint.Align.CENTER);
				mIconPaint.setColorFilter(new PorterDuffColorFilter(mIconPaint.getColor(), PorterDuff.Mode.SRC_IN));
				pls.add(mIconPaint);
			}
			mIconPaints.add(pls);
		}
		mNonAsusWidgetUIInfo.setIconPaintList(mIconPaints);

		ArrayList<ArrayList<Paint>> mInfoPaints = new ArrayList<>();
		for (int i = 0; i < THEME_COUNT; i++) {
			ArrayList<Paint> pls = new ArrayList<>();
			for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
				Paint mTextPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), TEXT_INFO_ICON_SIZE, Color.parseColor("#585858"),Paint.Align.CENTER);
				mTextPaint.setColorFilter(new PorterDuffColorFilter(mTextPaint.getColor(), PorterDuff.Mode.SRC_IN));
				pls.add(mTextPaint);
			}
			mInfoPaints.add(pls);
		}
		mNonAsusWidgetUIInfo.setInfoPaintList(mInfoPaints);

		mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
		mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
		mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
		mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
		mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
		mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, ICON_SIZE));
	}

	@Override
	public void onAmbientModeChanged(boolean inAmbientMode) {
		super.onAmbientModeChanged(inAmbientMode);

		// In low-bit ambient, anti-aliasing is turned off only while ambient and restored when
		// leaving it.
		if (mLowBitAmbient) {
			boolean antiAlias = !inAmbientMode;
			mIconPaint.setAntiAlias(antiAlias);
			mTextPaint.setAntiAlias(antiAlias);
		}
		// Slot bitmaps depend on mAmbient (getAirIconInfoBmp picks mAmPmIcon or mPmIcon), so they
		// are rebuilt on every mode change.
		refreshBitmaps();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Removing a pending refresh first means rapid visibility changes result in only one
			// refreshBitmaps call, 50 ms after the last show.
			mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
			mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50L);
		} else {
			// Stops the minute loop; the handler reschedules itself only while mVisible is true.
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
		}
	}

	@Override
	public void unInit() {
		// Pending messages are removed before recycling so a queued refresh cannot draw with
		// recycled bitmaps.
		mUpdateTimeHandler.removeCallbacksAndMessages(null);
		recycleBmp(mBackgroundBitmap);
		recycleBmp(mInteractiveHourPointerBitmap1);
		recycleBmp(mInteractiveHourPointerBitmap2);
		recycleBmp(mInteractiveHourPointerShadowBitmap);
		recycleBmp(mInteractiveMinutePointerBitmap);
		recycleBmp(mInteractiveMinutePointerShadowBitmap);
		recycleBmp(mInteractiveSecondPointerBitmap);
		recycleBmp(mInteractiveSecondPointerShadowBitmap);

		recycleBmp(mMonthBmp.bitmap);
		recycleBmp(mWeekBmp.bitmap);
		recycleBmp(mLeftDateBmp.bitmap);
		recycleBmp(mRightDateBmp.bitmap);

		recycleBmp(mOptFirst);
		recycleBmp(mOptSecond);
		recycleBmp(mOptThird);
		recycleBmp(mPmIcon);
		recycleBmp(mAmPmIcon);
		if (null != mIconPaint) {
			mIconPaint = null;
		}
		if (null != mTextPaint) {
			mTextPaint = null;
		}
	}

	//time tick
	@Override
	public void onActiveTimeTick() {

	}

	@Override
	public void onAmbientTimeTick() {

	}

	@Override
	public void refreshDateRelatedBitmaps() {
		// New BitmapXY objects start at x = y = 0; drawDate sets their real positions. The asset
		// set (01 or 02) depends on mInfoNum and screenshot mode.
		mMonthBmp = new BitmapXY(getMonth());
		mWeekBmp = new BitmapXY(getWeek());
		mLeftDateBmp = new BitmapXY(getDateTens());
		mRightDateBmp = new BitmapXY(getDateOnes());
	}

	@Override
	public void refreshColorAndBgRelatedBmp() {
		String interactive_sec_bmp_name = "asus_watch_pointer_second_a";
		// Values 0, 1 and 2 match THEME_COUNT; any other mColor keeps the "a" second hand.
		switch (mColor) {
			case 0: {
				interactive_sec_bmp_name = "asus_watch_pointer_second_a";
				break;
			}
			case 1: {
				interactive_sec_bmp_name = "asus_watch_pointer_second_b";
				break;
			}
			case 2: {
				interactive_sec_bmp_name = "asus_watch_pointer_second_c";
				break;
			}
			default:;
		}
		mInteractiveSecondPointerBitmap = readBitMap(interactive_sec_bmp_name);
	}

	@Override
	public void refreshBitmaps() {
		refreshDateRelatedBitmaps();
	
		if (mInfoNum == 1) {
				refreshBitmapsDetail(mOpt1, 1);
		} else if (mInfoNum == 2) {
				refreshBitmapsDetail(mOpt1, 1);
				refreshBitmapsDetail(mOpt2, 2);
		} else if (mInfoNum == 3) {
				refreshBitmapsDetail(mOpt1, 1);
				refreshBitmapsDetail(mOpt2, 2);
				refreshBitmapsDetail(mOpt3, 3);
		}
		// Sending the message at once draws the time-zone slot now and starts its per-minute loop;
		// any queued copy is removed first so only one loop runs.
		if (mOpt1.equals("Second time zone")
				|| mOpt2.equals("Second time zone")
				|| mOpt3.equals("Second time zone")) {
			// Let the recursive function ReExecute
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
			mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
		}
	}

	/**
	 * Picks the renderer from the option string: time zone, air quality, or the generic
	 * icon-and-value path. Icon and value strings are looked up before the branch even though the
	 * time-zone path does not use them.
	 */
	private void refreshBitmapsDetail(String pOpt, int pOptIndex) {
		String mIcon = getIconFromOption(pOpt);
		String mInfo = getValueFromOption(pOpt);
		if ("Second time zone".equals(pOpt)) {
			setOptBmp(pOptIndex, getTimeZoneInfoBitmap());
		} else if ("air_pollution".equals(pOpt)) {
			setOptBmp(pOptIndex, getAirIconInfoBmp(mIcon, mInfo));
		} else {
			setOptBmp(pOptIndex, getIconInfoBmp(pOptIndex, mIcon, mInfo));
		}
	}

	/**
	 * Slot numbers are 1-based; any other value is ignored and no field changes.
	 */
	private void setOptBmp(int which, Bitmap bmp) {
		if (which == 1) {
			mOptFirst = bmp;
		} else if (which == 2) {
			mOptSecond = bmp;
		} else if (which == 3) {
			mOptThird = bmp;
		}
	}

	/**
	 * Renders an icon glyph with baseline 41dp and a value text with baseline 63dp, both centered
	 * on a 74dp square. The shadow pass runs first, then the icon is drawn over it with a vertical
	 * gradient shader. The gradient stays set on the shared mIconPaint after this returns. The
	 * value text is limited to 74 - 24 = 50dp of width by drawSingleInfo.
	 */
	private Bitmap getIconInfoAsusStyleBmp(String mIconStr, String mInfoStr) {

		int mBmpHeight = dp2px(mContext, CIRCLE_WIDTH);
		int mBmpWidth = dp2px(mContext, CIRCLE_WIDTH);

		Bitmap mBmp = Bitmap.createBitmap(mBmpWidth, mBmpHeight, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBmp);
		// The filter adds anti-aliasing, bitmap filtering and dithering to every draw on this
		// canvas, whatever the paints specify.
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

		int mTextMarginIcon = dp2px(mContext, 41);
		mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
		drawShadow(mCanvas, mIconStr, mBmpWidth / 2, mTextMarginIcon, mIconPaint);
		mIconPaint.setShader(getIconShader(mIconStr, mBmpWidth / 2, dp2px(mContext, INFO_TOP_MARGIN), dp2px(mContext, ICON_SIZE)));
		mCanvas.drawText(mIconStr, mBmpWidth / 2, mTextMarginIcon, mIconPaint);// draw mIconStr

		int mTextMarginInfo = dp2px(mContext, 63);
		mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
		drawSingleInfo(mCanvas, mInfoStr, mBmpWidth / 2, mTextMarginInfo, dp2px(mContext, CIRCLE_WIDTH) - dp2px(mContext, 24), TEXT_SIZE,
				mTextPaint);

		return mBmp;
	}

	/**
	 * Same icon layout as the generic renderer, but when an air-quality value is shown and
	 * ImageUtils.isAirIconEnable is set, a small icon is drawn left of the value and the pair is
	 * centered as one group.
	 */
	private Bitmap getAirIconInfoBmp(String mIconStr, String mInfoStr) {
		int mBmpHeight = dp2px(mContext, CIRCLE_WIDTH);
		int mBmpWidth = dp2px(mContext, CIRCLE_WIDTH);

		Bitmap mBmp = Bitmap.createBitmap(mBmpWidth, mBmpHeight, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBmp);
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

		int mTextMarginIcon = dp2px(mContext, 41);
		mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
		drawShadow(mCanvas, mIconStr, mBmpWidth / 2, mTextMarginIcon, mIconPaint);
		mIconPaint.setShader(getIconShader(mIconStr, mBmpWidth / 2, dp2px(mContext, INFO_TOP_MARGIN), dp2px(mContext, ICON_SIZE)));
		mCanvas.drawText(mIconStr, mBmpWidth / 2, mTextMarginIcon, mIconPaint);// draw mIconStr

		int mTextMarginInfo = dp2px(mContext, 63);
		float mustart = mBmpWidth / 2;
		mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
		if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
			// The "500+" label is drawn 2dp smaller and with its baseline 1dp higher.
			if (air_pollution.equalsIgnoreCase("500+")) {
				mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
				mTextMarginInfo -= dp2px(mContext, 1);
			}

			Rect bounds = new Rect();
			mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);

			// Centers the icon plus text as a group: with a center at 37, a text width of 20 and
			// an icon width of 10, queryLeft = 37 - 15 = 22. The sum is an int, so the halving
			// truncates.
			float queryLeft = mustart - (bounds.width() + mPmIcon.getWidth()) / 2;

			Bitmap mDraw_Bc = mAmbient ? mAmPmIcon : mPmIcon;

			// Centers the icon's height against 0.75 of the text size above the baseline: for a
			// 14px size, a 12px icon and a baseline at 63, top = 63 - (10.5 + 12) / 2 = 51.75.
			float queryTop = mTextMarginInfo - ((dp2px(mContext, TEXT_SIZE) * 0.75f) + mAmPmIcon.getHeight()) / 2;

			mCanvas.drawBitmap(mDraw_Bc, queryLeft, queryTop, null);

			// Moves the center-aligned text to the middle of its share of the group: 22 + 10 + 20
			// / 2 = 42 in the example above.
			mustart = queryLeft + mPmIcon.getWidth() + (bounds.width() / 2);
		}
		mCanvas.drawText(mInfoStr, mustart, mTextMarginInfo, mTextPaint);// draw mInfoStr

		return mBmp;
	}

	/**
	 * Draws the text twice in solid black from a copy of the paint, first with a gray shadow one
	 * pixel below, then with a black shadow one pixel above, giving an embossed edge. Working on a
	 * copy and clearing its shader leaves the caller's paint untouched for the gradient pass drawn
	 * on top.
	 */
	private void drawShadow(Canvas canvas, String content, float x, float y, Paint pPaint) {
		Paint mPaint = new Paint(pPaint);
		mPaint.setShader(null);
		mPaint.setColor(0xff000000);
		mPaint.setShadowLayer(0.3f, 0.0f, 1.0f, Color.parseColor("#4e4e4e"));
		mPaint.setStyle(Paint.Style.FILL);

		canvas.drawText(content, x, y, mPaint);

		mPaint.setShadowLayer(0.3f, 0.0f, -1.0f, 0xff000000);
		canvas.drawText(content, x, y, mPaint);
	}

	/**
	 * Without Wear 2.0 support, the option's own strings are drawn in the built-in style. With it,
	 * a slot that has no drawing info entry or no complication data gets a blank transparent 74dp
	 * bitmap. Otherwise the slot's widget check chooses between the shared non-built-in bitmap and
	 * the built-in style filled from the slot's strings. which is 1-based; the lists are 0-based.
	 */
	private Bitmap getIconInfoBmp(int which, String mIconStr, String mInfoStr) {
		if (!getIsSupportWear20Feature()) {
			return getIconInfoAsusStyleBmp(mIconStr, mInfoStr);
		}
		if (mDrawingInfoArrayList.size() <= (which - 1) ||
				getComplicationData().get(mDrawingInfoArrayList.get(which - 1).getComplicationId()) == null) {
			return Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH), Bitmap.Config.ARGB_4444);
		}
		if (!getIsASUSWidget(which - 1)) {
			return getNonAsusBitmap(which - 1);
		} else {
			return getIconInfoAsusStyleBmp(getAsusIconString(which - 1), getAsusInfoString(which - 1));
		}
	}

	/**
	 * Vertical linear gradient at column x, running from y down by dp2px(size); only its start and
	 * end colors are given, so the colors are spread evenly.
	 */
	private Shader getIconShader(String iconStr, float x, float y, int size) {
		float width = x;
		float toY = y + dp2px(mContext, size);
		int[] iconGradientColors = new int[] { Color.parseColor("#111415"),  Color.parseColor("#131717")};
		LinearGradient mLinearGradient = new LinearGradient(width, y, width, toY, iconGradientColors, null, Shader.TileMode.REPEAT);
		return mLinearGradient;
	}

	/**
	 * Renders a short zone label at baseline 41dp and the zone's time 22dp lower, followed by a
	 * small "A" stacked over "M". The time and a gap of half the text size are centered as one
	 * group, and the letters sit in that gap. Example at density 1: time width 40 and gap 7 give a
	 * group of 47; the time is centered at 37 - 23 + 20 = 34, and the letters at amX = 37 + 23 - 3
	 * + 1 = 58.
	 */
	private Bitmap getTimeZoneInfoBitmap() {
		int mBmpHeight = dp2px(mContext, CIRCLE_WIDTH);
		int mBmpWidth = dp2px(mContext, CIRCLE_WIDTH);

		Bitmap mBmp = Bitmap.createBitmap(mBmpWidth, mBmpHeight, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBmp);
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

		String mIconStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
		int mTextMarginIcon = dp2px(mContext, 41);
		drawShadow(mCanvas, mIconStr, mBmpWidth / 2, mTextMarginIcon, mTimeZoneIconPaint);
		mTimeZoneIconPaint.setShader(getIconShader(mIconStr, mBmpWidth / 2, mTextMarginIcon - dp2px(mContext, TIMEZONE_ICON_SIZE), dp2px(mContext, TIMEZONE_ICON_SIZE)));
		mCanvas.drawText(mIconStr, mBmpWidth / 2, mTextMarginIcon, mTimeZoneIconPaint);// draw mIconStr
		
		Rect mRect = new Rect();
		String timeStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
		int mTextMarginInfo = dp2px(mContext, 22) + mTextMarginIcon;
		int mTextSpace = dp2px(mContext, TEXT_SIZE) / 2;
		mTimeZoneTextPaint.getTextBounds(timeStr, 0, timeStr.length(), mRect);
		int textWidth = mRect.width() + mTextSpace;

		mTimeZoneTextPaint.setShadowLayer(1.0f, 0.0f, 1.0f, 0xff000000);
		mCanvas.drawText(timeStr, mBmpWidth / 2 - textWidth / 2 + mRect.width() / 2, mTextMarginInfo, mTimeZoneTextPaint);// draw timeStr

		float amX = mBmpWidth / 2 + textWidth / 2 - mTextSpace / 2 + dp2px(mContext, 1);
		mTimeZoneTextAMPaint.setShadowLayer(1.0f, 0.0f, 1.0f, 0xff000000);
		mTimeZoneTextAMPaint.setTextSize(dp2px(mContext, TIMEZONE_TEXT_AM_SIZE));
		mCanvas.drawText("M", amX, mTextMarginInfo, mTimeZoneTextAMPaint);

		mTimeZoneTextAMPaint.setTextSize(dp2px(mContext, TIMEZONE_TEXT_AM_SIZE + 0.5f));
		// "A" is drawn slightly larger and its baseline is raised by the letter size, so it sits
		// above the "M".
		mCanvas.drawText("A", amX, mTextMarginInfo - dp2px(mContext, TIMEZONE_TEXT_AM_SIZE) + 0.5f, mTimeZoneTextAMPaint);
		
		return mBmp;
	}

	@Override
	public ArrayList<ItemRectInfo> getItemsInfo() {
		ArrayList<ItemRectInfo> mRects = new ArrayList<>();

		int left = 0, top = 0;
		ItemRectInfo mItemRectInfo;
		if (mMonthBmp.bitmap != null || mWeekBmp.bitmap != null) { // Date
			mItemRectInfo = createDateItemRectInfo(mMonthBmp.x, mMonthBmp.y, mRightDateBmp.x + mRightDateBmp.getWidth() - mMonthBmp.x, mWeekBmp.y + mWeekBmp.getHeight() - mMonthBmp.y);
			mRects.add(mItemRectInfo);
		}
		if (mInfoNum >= 1) {
			left = mOptFirst_left;
			top = mOptFirst_top;
			if(!getIsSupportWear20Feature()) {
				mItemRectInfo = createItemRectInfo(left, top, mOpt1);
			}else{
				// Slot i takes the key at index i of the provider info. A key without complication
				// data gets no tap action.
				int index = getProviderInfo().keyAt(0);
				ComplicationData data = getComplicationData().get(index);
				PendingIntent tapAction = data == null ? null : data.getTapAction();
				mItemRectInfo = createItemRectInfo20(left, top, tapAction);
			}
			mRects.add(mItemRectInfo);
		}
		if (mInfoNum >= 2) {
			left = mOptSecond_left;
			top = mOptSecond_top;
			if(!getIsSupportWear20Feature()) {
				mItemRectInfo = createItemRectInfo(left, top, mOpt2);
			}else{
				int index = getProviderInfo().keyAt(1);
				ComplicationData data = getComplicationData().get(index);
				PendingIntent tapAction = data == null ? null : data.getTapAction();
				mItemRectInfo = createItemRectInfo20(left, top, tapAction);
			}
			mRects.add(mItemRectInfo);
		}
		if (mInfoNum >= 3) {
			left = mOptThird_left;
			top = mOptThird_top;
			if(!getIsSupportWear20Feature()) {
				mItemRectInfo = createItemRectInfo(left, top, mOpt3);
			}else{
				int index = getProviderInfo().keyAt(2);
				ComplicationData data = getComplicationData().get(index);
				PendingIntent tapAction = data == null ? null : data.getTapAction();
				mItemRectInfo = createItemRectInfo20(left, top, tapAction);
			}
			mRects.add(mItemRectInfo);
		}
		
		return mRects;
	}

	/**
	 * The rectangle spans left + 15dp to left + 55dp and top + 9dp to top + 67dp, so it is 40dp
	 * wide by 58dp tall inside the 74dp slot bitmap. A null tapAction is stored as is when the
	 * slot has no data.
	 */
	private ItemRectInfo createItemRectInfo20(int left, int top, PendingIntent tapAction) {
		ItemRectInfo mItemRectInfo = new ItemRectInfo();
		mItemRectInfo.rect = new Rect(left + dp2px(mContext, 15), top + dp2px(mContext, TOUCH_CIRCLE_MARGIN), left + dp2px(mContext, TOUCH_CIRCLE_WIDTH), top + dp2px(mContext, 67));
		mItemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
		mItemRectInfo.tapAction = tapAction;
		return mItemRectInfo;
	}

	/**
	 * Same rectangle as createItemRectInfo20, but the tap is identified by the option's item type
	 * instead of an intent.
	 */
	private ItemRectInfo createItemRectInfo(int left, int top, String opt) {
		ItemRectInfo mItemRectInfo = new ItemRectInfo();
		mItemRectInfo.rect = new Rect(left + dp2px(mContext, 15), top + dp2px(mContext, TOUCH_CIRCLE_MARGIN), left + dp2px(mContext, TOUCH_CIRCLE_WIDTH), top + dp2px(mContext, 67));
		mItemRectInfo.type = ItemRectInfo.option2ItemType(opt);
		return mItemRectInfo;
	}
	
	//Handler for the delayed bitmap refresh and the per-minute update of the second time zone bitmap
	private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

	/**
	 * Handles two message codes: the deferred refreshBitmaps and the minute update. Only the first
	 * slot in order 1, 2, 3 that holds the second time zone is redrawn. The next run is delayed to
	 * the next whole minute: at timeMs = 125000, 125000 % 60000 = 5000, so delayMs = 55000.
	 * Removing any queued copy before sending keeps a single loop running.
	 */
	private class MyHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case DELAY_INIT_RES_MSG:
					refreshBitmaps();
					break;
				case MSG_UPDATE_SECOND_TIME:
					if (mOpt1.equals("Second time zone")) {
						setOptBmp(1, getTimeZoneInfoBitmap());
					} else if (mOpt2.equals("Second time zone")) {
						setOptBmp(2, getTimeZoneInfoBitmap());
					} else if (mOpt3.equals("Second time zone")) {
						setOptBmp(3, getTimeZoneInfoBitmap());
					}

					// Re-schedule
					if (mVisible) {
						long timeMs = System.currentTimeMillis();
						long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
						mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
						mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
					}
					break;
			}
			return true;
		}
	}

	/**
	 * A date bitmap plus the position it was last drawn at; getWidth and getHeight dereference the
	 * bitmap, so it must not be null.
	 */
	static class BitmapXY {
		Bitmap bitmap;
		int x, y;

		public BitmapXY(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public int getHeight() {
			return bitmap.getHeight();
		}

		public int getWidth() {
			return bitmap.getWidth();
		}
	}

	@Override
	public void drawInteractiveViewNoBkg(Canvas canvas) {
		super.drawInteractiveViewNoBkg(canvas);
	}

	@Override
	public void drawInteractiveView(Canvas canvas) {
		super.drawInteractiveView(canvas);
		canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
		drawInterNoBkg(canvas);
	}

	@Override
	public void drawAmbientView(Canvas canvas) {
		// Unlike the interactive path, super is not called here; the same background and layers
		// are drawn, and drawInterNoBkg leaves out the second hand while mAmbient is set.
		canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
		drawInterNoBkg(canvas);
	}
	
	@Override
	public void drawAmbientViewNoBg(Canvas canvas) {
		drawAmbientView(canvas);
	}

	@Override
	public void drawPeekView(Canvas canvas, int itemCount, int topOffset, int iconTopOffset) {
	}

	@Override
	public void drawAmPeekView(Canvas canvas, int height, int width, int itemCount) {
	}

	@Override
	public int getFreshTime() {
		// 1000 when TimeUtils.getIsTick() is true, otherwise 100; the value is handed to the base
		// class.
		return TimeUtils.getIsTick() ? 1000 : 100;
	}

	/**
	 * Layers around the canvas center, bottom to top: minute shadow and hand, hour shadow and
	 * lower hour layer, second shadow and hand when not ambient, then the upper hour layer over
	 * the second hand. Date and slots follow, and slots are skipped in screenshot mode.
	 */
	private void drawInterNoBkg(Canvas canvas) {
		float cx = (float) (canvas.getWidth() / 2.0);
		float cy = (float) (canvas.getHeight() / 2.0);

		drawPointer(canvas, mInteractiveMinutePointerShadowBitmap, TimeUtils.getMinRot(), cx, cy);
		drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), cx, cy);
		drawPointer(canvas, mInteractiveHourPointerShadowBitmap, TimeUtils.getHrRot(), cx, cy);
		drawPointer(canvas, mInteractiveHourPointerBitmap2, TimeUtils.getHrRot(), cx, cy);
		if (!mAmbient) {
			drawPointerShadow(canvas, mInteractiveSecondPointerShadowBitmap, TimeUtils.getSecRot(), cx, cy, dp2px(mContext, 3), null);
			drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), cx, cy);
		}
		drawPointer(canvas, mInteractiveHourPointerBitmap1, TimeUtils.getHrRot(), cx, cy);

		drawDate(canvas);
		if (!getIsScreenShotModeEnabled()) {
			drawOptions(canvas);
		}
	}

	/**
	 * Slots sit at 69dp from the top: one centered, two shifted 20dp left and right of center,
	 * three at x = 144 and 40dp either side. A non-built-in Wear 2.0 complication bitmap is nudged
	 * by INFO_BMP_TOP_MARGIN, added directly as pixels, while the stored left and top keep the
	 * un-nudged position used for tap rectangles. If any needed bitmap is null, nothing is drawn
	 * and the stored positions keep their old values.
	 */
	private void drawOptions(Canvas canvas) {
		if (mInfoNum == 0) {
			return;
		}
		float top = dp2px(mContext, 69);
		if (mInfoNum == 1) {
			if (mOptFirst != null) {
				float left = (canvas.getWidth() - mOptFirst.getWidth()) / 2;
				if(!isWear20AndNoneAsusWidget(1)){
					canvas.drawBitmap(mOptFirst, left, top, null);
				}else{
					canvas.drawBitmap(mOptFirst, left, top + INFO_BMP_TOP_MARGIN, null);
				}
				mOptFirst_left = (int) left;
				mOptFirst_top = (int) top;
			}

		} else if (mInfoNum == 2) {
			if (mOptFirst != null && mOptSecond != null) {
				// Example for two slots: canvas 400, bitmap 100 and space 40px give left 150, so
				// the slots are drawn at 110 and 190.
				float left = (canvas.getWidth() - mOptFirst.getWidth()) / 2;
				float space = dp2px(mContext, 20);
				if(!isWear20AndNoneAsusWidget(1)){
					canvas.drawBitmap(mOptFirst, left - space, top, null);
				}else{
					canvas.drawBitmap(mOptFirst, left - space, top + INFO_BMP_TOP_MARGIN, null);
				}
				mOptFirst_left = (int) (left - space);
				mOptFirst_top = (int) top;

				if(!isWear20AndNoneAsusWidget(2)){
					canvas.drawBitmap(mOptSecond, left + space, top, null);
				}else{
					canvas.drawBitmap(mOptSecond, left + space, top + INFO_BMP_TOP_MARGIN, null);
				}
				mOptSecond_left = (int) (left + space);
				mOptSecond_top = (int) top;
			}

		} else if (mInfoNum == 3) {
			if (mOptFirst != null && mOptSecond != null && mOptThird != null) {
				float space = dp2px(mContext, 40);
				if(!isWear20AndNoneAsusWidget(1)){
					canvas.drawBitmap(mOptFirst, (144.0f - space), top, null);
				}else{
					canvas.drawBitmap(mOptFirst, (144.0f - space) + INFO_BMP_TOP_MARGIN, top  + INFO_BMP_TOP_MARGIN, null);
				}
				mOptFirst_left = (int) (144.0f - space);
				mOptFirst_top = (int) top;
				if(!isWear20AndNoneAsusWidget(2)){
					canvas.drawBitmap(mOptSecond, 144.0f, top, null);
				}else{
					canvas.drawBitmap(mOptSecond, 144.0f + INFO_BMP_TOP_MARGIN, top  + INFO_BMP_TOP_MARGIN, null);
				}
				mOptSecond_left = (int) 144.0f;
				mOptSecond_top = (int) top;
				if(!isWear20AndNoneAsusWidget(3)){
					canvas.drawBitmap(mOptThird, (144.0f + space), top, null);
				}else{
					canvas.drawBitmap(mOptThird, (144.0f + space) + INFO_BMP_TOP_MARGIN, top + INFO_BMP_TOP_MARGIN, null);
				}
				mOptThird_left = (int) (144.0f + space);
				mOptThird_top = (int) top;
			}
		}
	}

	private boolean isWear20AndNoneAsusWidget(int which){
		return getIsSupportWear20Feature() && !getIsASUSWidget(which -1) ;
	}

	/**
	 * In screenshot mode the date bitmaps are reloaded on every draw so they use the 02 asset set.
	 * The default layout, used with no slots, centers a 99dp-wide block at 103dp, with month, tens
	 * and ones digits in a row and the weekday 44dp below. Otherwise everything sits in one row at
	 * (75dp, 142dp), with a 13 - 9 = 4dp gap before the weekday. Each drawn position is saved in
	 * its BitmapXY for getItemsInfo.
	 */
	private void drawDate(Canvas canvas) {

		if (getIsScreenShotModeEnabled()) {
			refreshDateRelatedBitmaps();
		}

		if ((mInfoNum <= 0) && !getIsScreenShotModeEnabled()) {// Default Date Style
			int top = dp2px(mContext, 103);
			int left = (canvas.getWidth() - dp2px(mContext, 99)) / 2;

			mMonthBmp.x = left;
			mMonthBmp.y = top;
			canvas.drawBitmap(mMonthBmp.bitmap, mMonthBmp.x, mMonthBmp.y, null);

			mWeekBmp.x = left;
			mWeekBmp.y = top + dp2px(mContext, 44);
			canvas.drawBitmap(mWeekBmp.bitmap, mWeekBmp.x, mWeekBmp.y, null);

			mLeftDateBmp.x = left + mMonthBmp.getWidth();
			mLeftDateBmp.y = top;
			canvas.drawBitmap(mLeftDateBmp.bitmap, mLeftDateBmp.x, mLeftDateBmp.y, null);

			mRightDateBmp.x = left + mMonthBmp.getWidth() + mLeftDateBmp.getWidth();
			mRightDateBmp.y = top;
			canvas.drawBitmap(mRightDateBmp.bitmap, mRightDateBmp.x, mRightDateBmp.y, null);

		} else { // NEW Date Style

			int top = dp2px(mContext, 142);
			int left = dp2px(mContext, 75);

			mMonthBmp.x = left;
			mMonthBmp.y = top;
			canvas.drawBitmap(mMonthBmp.bitmap, mMonthBmp.x, mMonthBmp.y, null);

			mLeftDateBmp.x = left + mMonthBmp.getWidth();
			mLeftDateBmp.y = top;
			canvas.drawBitmap(mLeftDateBmp.bitmap, mLeftDateBmp.x, mLeftDateBmp.y, null);

			mRightDateBmp.x = left + mMonthBmp.getWidth() + mLeftDateBmp.getWidth();
			mRightDateBmp.y = top;
			canvas.drawBitmap(mRightDateBmp.bitmap, mRightDateBmp.x, mRightDateBmp.y, null);

			mWeekBmp.x = left + mMonthBmp.getWidth() + mLeftDateBmp.getWidth() + mRightDateBmp.getWidth() + dp2px(mContext, TEXT_INFO_ICON_SIZE - 9);
			mWeekBmp.y = top;
			canvas.drawBitmap(mWeekBmp.bitmap, mWeekBmp.x, mWeekBmp.y, null);
		}

	}

	private Bitmap getMonth() {
		// The folder and suffix pick the 01 asset set when there are no slots and screenshot mode
		// is off, else the 02 set, matching the layouts in drawDate.
		return readBitMap((mInfoNum == 0 && !getIsScreenShotModeEnabled()) ? ("month_assets/mon_01/asus_watch_mon_" + TimeUtils.getMonth(mContext).toLowerCase() + "_01")
				: ("month_assets/mon_02/asus_watch_mon_" + TimeUtils.getMonth(mContext).toLowerCase() + "_02"));

	}

	private Bitmap getWeek() {
		return readBitMap((mInfoNum == 0 && !getIsScreenShotModeEnabled()) ? ("week_assets/week_01/asus_watch_week_" + TimeUtils.getWeekFull().toLowerCase() + "_01")
				: ("week_assets/week_02/asus_watch_week_" + TimeUtils.getWeekFull().toLowerCase() + "_02"));
	}

	/**
	 * Uses the left digit of TimeUtils.getDay(); getDateOnes uses the right digit.
	 */
	private Bitmap getDateTens() {
		return getDate(TimeUtils.getDay().getLeft_date());

	}

	private Bitmap getDateOnes() {
		return getDate(TimeUtils.getDay().getRight_date());
	}

	/**
	 * %s formats the digit as a plain number, so digit 7 in the second set becomes
	 * "num_assets/num_02/..._7_02".
	 */
	private Bitmap getDate(int pDate) {
		return readBitMap((mInfoNum == 0 && !getIsScreenShotModeEnabled()) ? String.format("num_assets/num_01/asus_watch_num_%s_01", pDate) : String.format(
				"num_assets/num_02/asus_watch_num_%s_02", pDate));
	}
}

/*
 * Draws an analog watch face. The hands turn about a centre placed toward the lower right. A date
 * dial sits bottom-left and a weekday dial top-right, plus up to three option slots, with mInfoNum
 * choosing the layout. init loads every bitmap and builds the paints, then calls super.init and
 * initShader. refreshDateRelatedBitmaps renders both dials into cached bitmaps that the draw paths
 * only blit. The interactive path cycles through the backgrounds one step per active tick and
 * fills slot text with gradients. The ambient path uses plain white text, separate ambient art and
 * no seconds hand. getItemsInfo reports tap rectangles that match each layout.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Perpetual extends WatchFaceModuleBase {

	private static final String TAG= "Perpetual";

	/**
	 * Side in dp of the square dial bitmaps; the bottom-left and top-right option slots also take
	 * this size, so a slot can stand in for a dial.
	 */
	private static final int DATE_INFO_LENGTH = 73;
	/**
	 * The hand centre sits half of this length (in px) in from the right and bottom edges of the
	 * canvas.
	 */
	private static final int TIME_INFO_LENGTH = 158;
	
	/**
	 * Used both as the icon glyph size and as a vertical layout offset, so changing it moves the
	 * slot text as well as resizing it.
	 */
	private static final int ICON_SIZE = 30;
	private static final int TEXT_SIZE = 18;
	private static final int INFO1_TOP_MARGIN = 32;
	private static final int INFO2_TOP_MARGIN = 5;
	private static final int INFO_MID_MARGIN = 3;
	
	private Paint mIconPaint;
	private Paint mTextPaint;
	private Paint mAmPmPaint;
	
	private Paint mIconShadowPaint;
	private Paint mTextShadowPaint;
	private Paint mPmShadowPaint;
	/**
	 * Given alpha 178 of 255 in init, so the hand shadows are drawn at about 70% opacity.
	 */
	private Paint mPointerShadowPaint;

	/**
	 * Gradient shaders, one icon and one text shader per slot, built once by initShader and
	 * swapped onto the shared paints before each slot is drawn.
	 */
	private Shader mInfo1IconShadow;
	private Shader mInfo1TextShadow;
	private Shader mInfo2IconShadow;
	private Shader mInfo2TextShadow;
	private Shader mInfo3IconShadow;
	private Shader mInfo3TextShadow;
	
	private final String[] bgList = { "asus_watch_bg_1", "asus_watch_bg_2",
			"asus_watch_bg_3", "asus_watch_bg_4", "asus_watch_bg_5",
			"asus_watch_bg_6", "asus_watch_bg_7", "asus_watch_bg_8",
			"asus_watch_bg_9", "asus_watch_bg_10", "asus_watch_bg_11",
			"asus_watch_bg_12", "asus_watch_bg_13", "asus_watch_bg_14",
			"asus_watch_bg_15" };

	/**
	 * Parallel to bgList: entry i holds the bitmap loaded for bgList[i].
	 */
	private final Bitmap[] mBackgroundBitmap = new Bitmap[bgList.length];
	private Bitmap mAmBg;
	
	private Bitmap mHourHand;
	private Bitmap mMinuteHand;
	private Bitmap mSecondHand;
	
	private Bitmap mHourShadowHand;
	private Bitmap mMinuteShadowHand;
	private Bitmap mSecondShadowHand;
	
	private Bitmap mAmHourHand;
	private Bitmap mAmMinuteHand;
	
	private Bitmap mDateMovement;
	private Bitmap mAmDateMovement;
	
	private Bitmap mDatePoint;
	private Bitmap mAmDatePoint;
	
	private Bitmap mInfo1Bg;
	private Bitmap mInfo1AmBg;
	private Bitmap mInfo2Bg;
	private Bitmap mInfo2AmBg;
	private Bitmap mInfo3Bg;
	private Bitmap mInfo3AmBg;
	
	private Bitmap mWeekPoint;
	private Bitmap mAmWeekPoint;
	
	/**
	 * Index of the current interactive background, advanced by onActiveTimeTick and wrapped back
	 * to 0 in drawInteractiveView.
	 */
	private int num = 0;
	
	/**
	 * Prerendered dial images built by refreshDateRelatedBitmaps; drawOption, drawAmOption and
	 * getItemsInfo read their sizes, so they must exist before any draw.
	 */
	private Bitmap mRefreshDateBmp;
	private Bitmap mRefreshWeekBmp;
	private Bitmap mRefreshAmDateBmp;
	private Bitmap mRefreshAmWeekBmp;


	@Override
	public void init(boolean forceUpdate, String menuInfo) {
		
		// The ambient background is loaded first because initShader and getItemsInfo use its size
		// as the face size.
		mAmBg = readBitMap("asus_watch_bg_am");
		
		mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
		mTextPaint = newPaint(null, TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
		mAmPmPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.LEFT);
		
		mIconShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.BLACK, Paint.Align.CENTER);
		// The shadow paints are black at alpha 127, about half opacity, and are drawn 1 dp below
		// the foreground text.
		mIconShadowPaint.setAlpha(127);
		mTextShadowPaint = newPaint(null, TEXT_SIZE, Color.BLACK, Paint.Align.CENTER);
		mTextShadowPaint.setAlpha(127);
		
		mPmShadowPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), TEXT_SIZE, Color.BLACK, Paint.Align.LEFT);
		mPmShadowPaint.setAlpha(127);
		
		mPointerShadowPaint = new Paint();
		mPointerShadowPaint.setAlpha(178);
		
		for (int i = 0; i < bgList.length; i++) {
			mBackgroundBitmap[i] = readBitMap(bgList[i]);
		}
		
		mHourHand = readBitMap("asus_watch_point_hour");
		mMinuteHand = readBitMap("asus_watch_point_minute");
		mSecondHand = readBitMap("asus_watch_point_second");
		
		mHourShadowHand = readBitMap("asus_watch_point_hour_shadow");
		mMinuteShadowHand = readBitMap("asus_watch_point_minute_shadow");
		mSecondShadowHand = readBitMap("asus_watch_point_second_shadow");
		
		mAmHourHand = readBitMap("asus_watch_point_hour_am");
		mAmMinuteHand = readBitMap("asus_watch_point_minute_am");
		
		mDateMovement = readBitMap("asus_watch_date_movement");
		mAmDateMovement = readBitMap("asus_watch_date_movement_am");
		
		mDatePoint = readBitMap("asus_watch_date_point");
		mAmDatePoint = readBitMap("asus_watch_date_point_am");
		
		mInfo1Bg = readBitMap("asus_watch_info_1_bg");
		mInfo1AmBg = readBitMap("asus_watch_info_1_bg_am");
		
		mInfo2Bg = readBitMap("asus_watch_info_3_bg");
		mInfo2AmBg = readBitMap("asus_watch_info_3_bg_am");
		
		mInfo3Bg = readBitMap("asus_watch_info_2_bg");
		mInfo3AmBg = readBitMap("asus_watch_info_2_bg_am");
		
		mWeekPoint = readBitMap("asus_watch_week_point");
		mAmWeekPoint = readBitMap("asus_watch_week_point_am");
		
		// super.init runs after every bitmap is loaded and before initShader.
		super.init(forceUpdate, menuInfo);
		
		// Must come after the readBitMap calls, since initShader reads the sizes of mInfo1Bg and
		// mAmBg.
		initShader();
	}

	@Override
	public void refreshDateRelatedBitmaps() {

		// The day turns the date pointer 11.612904 degrees per step from day 1: day 1 gives 0 and
		// day 15 gives 162.58.
		float dateRot = 11.612904F * (TimeUtils.getCurrentDay() - 1);
		mRefreshDateBmp = getDateInfoBitmap(dateRot, mDatePoint, mDateMovement);
		
		mRefreshAmDateBmp = getDateInfoBitmap(dateRot, mAmDatePoint, mAmDateMovement);
		
		// A week value of 2 gives 0 degrees, 1 gives -51 and 7 gives 255. The weekday dial reuses
		// the date dial's centre cap.
		float weekRot = 51.0F * (TimeUtils.getCurrentWeek() - 2);
		mRefreshWeekBmp = getDateInfoBitmap(weekRot, mWeekPoint, mDateMovement);
		
		mRefreshAmWeekBmp = getDateInfoBitmap(weekRot, mAmWeekPoint, mAmDateMovement);
	}

	@Override
	public void onActiveTimeTick() {
		
		// Only counts up here; drawInteractiveView resets it to 0 once it passes the last
		// background index.
		num++;
	}

	@Override
	public void onAmbientTimeTick() {
	}

	@Override
	public void onAmbientModeChanged(boolean isAmbient) {
		super.onAmbientModeChanged(isAmbient);
		
		// On low-bit ambient screens, anti-aliasing of the three foreground paints is turned off
		// while ambient and back on when leaving it.
		if (mLowBitAmbient) {
			boolean antiAlias = !isAmbient;
			mIconPaint.setAntiAlias(antiAlias);
			mTextPaint.setAntiAlias(antiAlias);
			mAmPmPaint.setAntiAlias(antiAlias);
		}
		refreshBitmaps();
	}

	@Override
	public void refreshColorAndBgRelatedBmp() {
	}

	@Override
	public void refreshBitmaps() {
	}

	@Override
	public void drawPeekView(Canvas canvas, int offsetTop, int width, int amOrActiveOrPeek) {
	}

	@Override
	public void drawAmPeekView(Canvas canvas, int offsetTop, int width, int amOrActiveOrPeek) {
	}
	
	@Override
	public void drawAmbientView(Canvas canvas) {
		
		canvas.drawBitmap(mAmBg, 0, 0, null);
		
		// Draws the ambient background, then the ambient dials and hands over it.
		drawAmbientViewNoBg(canvas);
	}
	

	@Override
	public void drawAmbientViewNoBg(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
	 	// dp2px returns an int, so the halving is integer division. For example, 316 px on a 320
	 	// px canvas puts the centre at 320 - 158 = 162.
	 	float pointX =  width - dp2px(mContext, TIME_INFO_LENGTH) / 2;
		float pointY =  height - dp2px(mContext, TIME_INFO_LENGTH) / 2;
		
		// Slots are drawn before the hands so the hands pass over them. The minute hand goes under
		// the hour hand, and the centre cap goes on top.
		drawAmOption(canvas);
		
		float minRot = TimeUtils.getMinRot();
		drawPointer(canvas, mAmMinuteHand, minRot, pointX, pointY);
		
		float hrRot = TimeUtils.getHrRot();
		drawPointer(canvas, mAmHourHand, hrRot, pointX, pointY);
		
		canvas.drawBitmap(mAmDateMovement, pointX - mAmDateMovement.getWidth() / 2, pointY - mAmDateMovement.getHeight() / 2, null);
	}
	
	@Override
	public void drawInteractiveView(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		// With 15 backgrounds, num reaching 15 wraps to 0 before it is used as an index.
		if (num > bgList.length - 1) {
			num = 0;
		}
		
		canvas.drawBitmap(mBackgroundBitmap[num], 0, 0, null);
		
		drawOption(canvas);
		
	 	float pointX =  width - dp2px(mContext, TIME_INFO_LENGTH) / 2;
		float pointY =  height - dp2px(mContext, TIME_INFO_LENGTH) / 2;
		
		// All shadows are drawn, each offset by 3 dp, before any hand, so no shadow covers a hand.
		// The seconds hand goes last and stays on top.
		if (mSecondShadowHand != null) {
			float secRot = TimeUtils.getSecRot();
			drawPointerShadow(canvas, mSecondShadowHand, secRot, pointX, pointY, dp2px(mContext, 3), mPointerShadowPaint);
		}
		
		if (mHourShadowHand != null) {
			float hrRot = TimeUtils.getHrRot();
			drawPointerShadow(canvas, mHourShadowHand, hrRot, pointX, pointY, dp2px(mContext, 3), mPointerShadowPaint);
		}
		
		if (mMinuteShadowHand != null) {
			float minRot = TimeUtils.getMinRot();
			drawPointerShadow(canvas, mMinuteShadowHand, minRot, pointX, pointY, dp2px(mContext, 3), mPointerShadowPaint);
		}
		
		//draw pointer and date
		float hrRot = TimeUtils.getHrRot();
		drawPointer(canvas, mHourHand, hrRot, pointX, pointY);
		
		float minRot = TimeUtils.getMinRot();
		drawPointer(canvas, mMinuteHand, minRot, pointX, pointY);
		
		float secRot = TimeUtils.getSecRot();
		drawPointer(canvas, mSecondHand, secRot, pointX, pointY);
		
		canvas.drawBitmap(mDateMovement, pointX - mDateMovement.getWidth() / 2, pointY - mDateMovement.getHeight() / 2, null);
	}
	
	/**
	 * Layout per mInfoNum. 0 shows both dials. 1 adds slot 1 top-left. 2 replaces the date dial
	 * with slot 2. 3 also replaces the weekday dial with slot 3.
	 */
	private void drawOption(Canvas canvas) {
		
		if (mInfoNum == 0) {
			
			canvas.drawBitmap(mRefreshDateBmp, 0, canvas.getHeight() - mRefreshDateBmp.getHeight(), null);
			canvas.drawBitmap(mRefreshWeekBmp, canvas.getWidth() - mRefreshWeekBmp.getWidth(), 0, null);
		} else if (mInfoNum == 1) {
			
			canvas.drawBitmap(mRefreshDateBmp, 0, canvas.getHeight() - mRefreshDateBmp.getHeight(), null);
			canvas.drawBitmap(mRefreshWeekBmp, canvas.getWidth() - mRefreshWeekBmp.getWidth(), 0, null);
			
			canvas.drawBitmap(mInfo1Bg, 0, 0, null);
			
			float x = mInfo1Bg.getWidth() / 2;
			float y1 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
			float y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			// The three paints are shared by all slots, so each slot sets its own gradient before
			// drawInformation.
			mIconPaint.setShader(mInfo1IconShadow);
			mTextPaint.setShader(mInfo1TextShadow);
			mAmPmPaint.setShader(mInfo1TextShadow);
			drawInformation(canvas, x, y1, y2, mOpt1, 1);
		} else if (mInfoNum == 2) {
			
			canvas.drawBitmap(mRefreshWeekBmp, canvas.getWidth() - mRefreshWeekBmp.getWidth(), 0, null);
			
			canvas.drawBitmap(mInfo1Bg, 0, 0, null);
			
			float x = mInfo1Bg.getWidth() / 2;
			float y1 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
			float y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			mIconPaint.setShader(mInfo1IconShadow);
			mTextPaint.setShader(mInfo1TextShadow);
			mAmPmPaint.setShader(mInfo1TextShadow);
			drawInformation(canvas, x, y1, y2, mOpt1, 1);
			
			// Slot 2's background goes where the date dial would be, using the dial bitmap height
			// for its top.
			canvas.drawBitmap(mInfo2Bg, 0, canvas.getHeight() - mRefreshDateBmp.getHeight(), null);
			
			x = dp2px(mContext, DATE_INFO_LENGTH) / 2;
			// The icon baseline is 35 dp (5 + 30) below the top of the bottom-left square, and the
			// value baseline is 21 dp lower.
			y1 = canvas.getHeight() - dp2px(mContext, DATE_INFO_LENGTH) + dp2px(mContext, INFO2_TOP_MARGIN + ICON_SIZE);
			y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			mIconPaint.setShader(mInfo2IconShadow);
			mTextPaint.setShader(mInfo2TextShadow);
			mAmPmPaint.setShader(mInfo2TextShadow);
			drawInformation(canvas, x, y1, y2, mOpt2, 2);
		} else if (mInfoNum == 3) {
			
			canvas.drawBitmap(mInfo1Bg, 0, 0, null);
			
			float x = mInfo1Bg.getWidth() / 2;
			float y1 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
			float y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			mIconPaint.setShader(mInfo1IconShadow);
			mTextPaint.setShader(mInfo1TextShadow);
			mAmPmPaint.setShader(mInfo1TextShadow);
			drawInformation(canvas, x, y1, y2, mOpt1, 1);
			
			canvas.drawBitmap(mInfo2Bg, 0, canvas.getHeight() - mRefreshDateBmp.getHeight(), null);
			
			x = dp2px(mContext, DATE_INFO_LENGTH) / 2;
			y1 = canvas.getHeight() - dp2px(mContext, DATE_INFO_LENGTH) + dp2px(mContext, INFO2_TOP_MARGIN + ICON_SIZE);
			y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			mIconPaint.setShader(mInfo2IconShadow);
			mTextPaint.setShader(mInfo2TextShadow);
			mAmPmPaint.setShader(mInfo2TextShadow);
			drawInformation(canvas, x, y1, y2, mOpt2, 2);
			
			// Slot 3's background takes the weekday dial's position at the top-right.
			canvas.drawBitmap(mInfo3Bg, canvas.getWidth() - mRefreshWeekBmp.getWidth(), 0, null);
			
			x = canvas.getHeight() - dp2px(mContext, DATE_INFO_LENGTH) / 2;
			y1 = dp2px(mContext, INFO1_TOP_MARGIN + INFO_MID_MARGIN);
			y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			mIconPaint.setShader(mInfo3IconShadow);
			mTextPaint.setShader(mInfo3TextShadow);
			mAmPmPaint.setShader(mInfo3TextShadow);
			drawInformation(canvas, x, y1, y2, mOpt3, 3);
		}
	}

	private void drawAmOption(Canvas canvas) {
		
		// The shaders are cleared so ambient slot text is drawn in the paints' plain white.
		mIconPaint.setShader(null);
		mTextPaint.setShader(null);
		mAmPmPaint.setShader(null);
		
		if (mInfoNum == 0) {
			
			canvas.drawBitmap(mRefreshAmDateBmp, 0, canvas.getHeight() - mRefreshAmDateBmp.getHeight(), null);
			canvas.drawBitmap(mRefreshAmWeekBmp, canvas.getWidth() - mRefreshAmWeekBmp.getWidth(), 0, null);
		} else if (mInfoNum == 1) {
			
			canvas.drawBitmap(mRefreshAmDateBmp, 0, canvas.getHeight() - mRefreshAmDateBmp.getHeight(), null);
			canvas.drawBitmap(mRefreshAmWeekBmp, canvas.getWidth() - mRefreshAmWeekBmp.getWidth(), 0, null);
			canvas.drawBitmap(mInfo1AmBg, 0, 0, null);
			
			float x = mInfo1Bg.getWidth() / 2;
			float y1 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
			float y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			drawInformation(canvas, x, y1, y2, mOpt1, 1);
		} else if (mInfoNum == 2) {
			
			canvas.drawBitmap(mRefreshAmWeekBmp, canvas.getWidth() - mRefreshAmWeekBmp.getWidth(), 0, null);
			canvas.drawBitmap(mInfo1AmBg, 0, 0, null);
			
			float x = mInfo1Bg.getWidth() / 2;
			float y1 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
			float y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			drawInformation(canvas, x, y1, y2, mOpt1, 1);
			
			canvas.drawBitmap(mInfo2AmBg, 0, canvas.getHeight() - mRefreshAmDateBmp.getHeight(), null);
			
			x = dp2px(mContext, DATE_INFO_LENGTH) / 2;
			y1 = canvas.getHeight() - dp2px(mContext, DATE_INFO_LENGTH) + dp2px(mContext, INFO2_TOP_MARGIN + ICON_SIZE);
			y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			drawInformation(canvas, x, y1, y2, mOpt2, 2);
		} else if (mInfoNum == 3) {
			
			canvas.drawBitmap(mInfo1AmBg, 0, 0, null);
			
			float x = mInfo1Bg.getWidth() / 2;
			float y1 = dp2px(mContext, INFO1_TOP_MARGIN + ICON_SIZE);
			float y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			drawInformation(canvas, x, y1, y2, mOpt1, 1);
			
			canvas.drawBitmap(mInfo2AmBg, 0, canvas.getHeight() - mRefreshAmDateBmp.getHeight(), null);
			
			x = dp2px(mContext, DATE_INFO_LENGTH) / 2;
			y1 = canvas.getHeight() - dp2px(mContext, DATE_INFO_LENGTH) + dp2px(mContext, INFO2_TOP_MARGIN + ICON_SIZE);
			y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			drawInformation(canvas, x, y1, y2, mOpt2, 2);
			
			canvas.drawBitmap(mInfo3AmBg, canvas.getWidth() - mRefreshAmWeekBmp.getWidth(), 0, null);
			
			x = canvas.getHeight() - dp2px(mContext, DATE_INFO_LENGTH) / 2;
			y1 = dp2px(mContext, INFO1_TOP_MARGIN + INFO_MID_MARGIN);
			y2 = y1 + dp2px(mContext, INFO_MID_MARGIN + TEXT_SIZE);
			drawInformation(canvas, x, y1, y2, mOpt3, 3);
		}
	}

	/**
	 * Returns one rectangle per visible dial or slot, in the same placement as drawOption, using
	 * the ambient background size as the face size.
	 */
	@Override
	public ArrayList<ItemRectInfo> getItemsInfo() {
		ArrayList<ItemRectInfo> list = new ArrayList<ItemRectInfo>();
		
		if (mInfoNum == 0) {
			list.add(createDateItemRectInfo(0, mAmBg.getHeight() - mRefreshAmDateBmp.getHeight(), mRefreshAmDateBmp.getWidth(), mRefreshAmDateBmp.getHeight()));
			
			list.add(createDateItemRectInfo(mAmBg.getWidth() - mRefreshWeekBmp.getWidth(), 0, mRefreshWeekBmp.getWidth(), mRefreshWeekBmp.getHeight()));
		} else if (mInfoNum == 1) {
			list.add(createDateItemRectInfo(0, mAmBg.getHeight() - mRefreshAmDateBmp.getHeight(), mRefreshAmDateBmp.getWidth(), mRefreshAmDateBmp.getHeight()));
			
			list.add(createDateItemRectInfo(mAmBg.getWidth() - mRefreshWeekBmp.getWidth(), 0, mRefreshWeekBmp.getWidth(), mRefreshWeekBmp.getHeight()));
			
			list.add(getInterActiveDetails(0, 0, mInfo1Bg.getWidth(), mInfo1Bg.getHeight(), mOpt1));
		} else if (mInfoNum == 2) {
			list.add(createDateItemRectInfo(mAmBg.getWidth() - mRefreshWeekBmp.getWidth(), 0, mRefreshWeekBmp.getWidth(), mRefreshWeekBmp.getHeight()));
			
			list.add(getInterActiveDetails(0, 0, mInfo1Bg.getWidth(), mInfo1Bg.getHeight(), mOpt1));
			
			// getInterActiveDetails takes right and bottom edges, not width and height, so the
			// face height serves as the bottom here.
			list.add(getInterActiveDetails(0, mAmBg.getHeight() - mRefreshAmDateBmp.getHeight(), dp2px(mContext, DATE_INFO_LENGTH), mAmBg.getHeight(), mOpt2));
		} else if (mInfoNum == 3) {
			
			list.add(getInterActiveDetails(0, 0, mInfo1Bg.getWidth(), mInfo1Bg.getHeight(), mOpt1));
			
			list.add(getInterActiveDetails(0, mAmBg.getHeight() - mRefreshAmDateBmp.getHeight(), dp2px(mContext, DATE_INFO_LENGTH), mAmBg.getHeight(), mOpt2));
			
			list.add(getInterActiveDetails(mAmBg.getWidth() - dp2px(mContext, DATE_INFO_LENGTH), 0, mAmBg.getWidth(), dp2px(mContext, DATE_INFO_LENGTH), mOpt3));
		}
		
		return list;
	}
	
	@Override
	public int getFreshTime() {
		return 100;
	}
	
	@Override
	public void unInit() {
		
		// Frees every bitmap loaded in init, including the inherited mPmIcon and mAmPmIcon and the
		// four dial images, then drops paints and shaders. Drawing needs init to run again
		// afterwards.
		for (Bitmap bmp : mBackgroundBitmap) {
			recycleBmp(bmp);
		}
		
		recycleBmp(mAmBg);
		recycleBmp(mHourHand);
		recycleBmp(mMinuteHand);
		recycleBmp(mSecondHand);
		
		recycleBmp(mHourShadowHand);
		recycleBmp(mMinuteShadowHand);
		recycleBmp(mSecondShadowHand);
		
		recycleBmp(mAmHourHand);
		recycleBmp(mAmMinuteHand);
		recycleBmp(mPmIcon);
		recycleBmp(mAmPmIcon);
		
		recycleBmp(mDateMovement);
		recycleBmp(mAmDateMovement);
		
		recycleBmp(mDatePoint);
		recycleBmp(mAmDatePoint);
		
		recycleBmp(mInfo1AmBg);
		recycleBmp(mInfo1Bg);
		
		recycleBmp(mInfo2AmBg);
		recycleBmp(mInfo2Bg);
		
		recycleBmp(mInfo3AmBg);
		recycleBmp(mInfo3Bg);
		
		recycleBmp(mWeekPoint);
		recycleBmp(mAmWeekPoint);
		
		recycleBmp(mRefreshDateBmp);
		recycleBmp(mRefreshWeekBmp);
		recycleBmp(mRefreshAmDateBmp);
		recycleBmp(mRefreshAmWeekBmp);
		
		mIconPaint = null;
		mTextPaint = null;
		mAmPmPaint = null;
		
		mIconShadowPaint = null;
		mTextShadowPaint = null;
		mPmShadowPaint = null;
		mPointerShadowPaint = null;
		
		mInfo1IconShadow = null;
		mInfo1TextShadow = null;
		mInfo2IconShadow = null;
		mInfo2TextShadow = null;
		mInfo3IconShadow = null;
		mInfo3TextShadow = null;
	}

	/**
	 * Returns a new square bitmap, DATE_INFO_LENGTH dp on a side, holding the pointer rotated
	 * about the centre with the cap bitmap centred over it.
	 */
	private Bitmap getDateInfoBitmap(float rotation, Bitmap point, Bitmap date) {
		
		Bitmap bmp = Bitmap.createBitmap(dp2px(mContext, DATE_INFO_LENGTH), dp2px(mContext, DATE_INFO_LENGTH), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		// The draw filter clears no flags and adds anti-alias, bitmap filtering and dither to
		// every draw on this canvas, smoothing the rotated pointer.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
		
		float pointX = bmp.getWidth() / 2.0F;
		float pointY = bmp.getHeight() / 2.0F;

		drawPointer(canvas, point, rotation, pointX, pointY);
		
		// With a null cap only the rotated pointer is drawn.
		if (date != null) {
			canvas.drawBitmap(date,
					pointX - date.getWidth() / 2,
					pointY - date.getHeight() / 2, null);
		}
		
		return bmp;
	}

	/**
	 * Draws one slot. The icon goes at baseline y1 and the value at y2, both centred on x, and
	 * each string is drawn 1 dp lower in a shadow paint before the foreground.
	 */
	private void drawInformation(Canvas canvas, float x, float y1, float y2, String opt, int index) {

		String iconStr = getIconFromOption(opt);
		String textStr = getValueFromOption(opt);

		// Sizes are reset on every call because the branches below may shrink the shared paints to
		// 16 dp.
		mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
		mTextShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
		mAmPmPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
		mPmShadowPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
		if (opt.equalsIgnoreCase("Second time zone")) {
			// For this option the icon is drawn with the text paints, raised by 6 dp.
			y1 = y1 - dp2px(mContext, 12) / 2;
			canvas.drawText(iconStr, x, y1 + dp2px(mContext, 1), mTextShadowPaint);
			canvas.drawText(iconStr, x, y1, mTextPaint);
			
			String amOrPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
			
			if (index == 2 || index == 3) {
				mTextPaint.setTextSize(dp2px(mContext, 16));
				mTextShadowPaint.setTextSize(dp2px(mContext, 16));
				mAmPmPaint.setTextSize(dp2px(mContext, 16));
				mPmShadowPaint.setTextSize(dp2px(mContext, 16));
				y2 = y2 - dp2px(mContext, 1);
			}
			
			Rect bounds1 = new Rect();
			mTextPaint.getTextBounds(textStr, 0, textStr.length(), bounds1);
			
			// Centres the value and the am/pm glyph as one block. With x = 100, a text width of 40
			// and half the text size 18, textX = 100 - 29 + 20 = 91, so the text spans 71 to 111.
			// The left-aligned glyph then starts at 111.
			float textX = x - (bounds1.width() + dp2px(mContext, TEXT_SIZE) / 2) / 2 + bounds1.width() / 2;
			
			canvas.drawText(textStr, textX, y2 + dp2px(mContext, 1), mTextShadowPaint);
			canvas.drawText(textStr, textX, y2, mTextPaint);
			
			canvas.drawText(amOrPm, textX + bounds1.width() / 2, y2 + dp2px(mContext, 1), mPmShadowPaint);
			canvas.drawText(amOrPm, textX + bounds1.width() / 2, y2, mAmPmPaint);
		} else if (opt.equalsIgnoreCase("air_pollution")) {
			canvas.drawText(iconStr, x, y1 + dp2px(mContext, 1), mIconShadowPaint);
			canvas.drawText(iconStr, x, y1, mIconPaint);
			
			// The bitmap icon is drawn only when the value is not "-/-" and
			// ImageUtils.isAirIconEnable is set; otherwise the value stays centred on x.
			if (!textStr.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
				if ((index == 2 || index == 3) && textStr.length() > 3) {
					mTextPaint.setTextSize(dp2px(mContext, 16));
					mTextShadowPaint.setTextSize(dp2px(mContext, 16));
					y2 = y2 - dp2px(mContext, 1);
				}
				
				Rect bounds1 = new Rect();
				mTextPaint.getTextBounds(textStr, 0, textStr.length(), bounds1);
				
				// Centres icon plus text as one block. With x = 100, a text width of 30 and an
				// icon width of 20, w is 50 and pmX is 75. The new x is 110, so the text spans 95
				// to 125 beside the icon at 75 to 95.
				int w = bounds1.width() + mAmPmIcon.getWidth();
				
				float pmX = x - w / 2;
				
				if (mAmbient) {
					canvas.drawBitmap(mAmPmIcon, pmX, y1 + dp2px(mContext, 8), null);
				} else {
					canvas.drawBitmap(mPmIcon, pmX, y1 + dp2px(mContext, 8), null);
				}
				
				x = pmX + w / 2 + mAmPmIcon.getWidth() / 2;
			}
			
			canvas.drawText(textStr, x, y2 + dp2px(mContext, 1), mTextShadowPaint);
			canvas.drawText(textStr, x, y2, mTextPaint);
		} else {
			canvas.drawText(iconStr, x, y1 + dp2px(mContext, 1), mIconShadowPaint);
			canvas.drawText(iconStr, x, y1, mIconPaint);
			
			// Slots 2 and 3 pass the value through the inherited drawSingleInfo with 44 dp and 18
			// as its extra arguments; slot 1 draws it directly.
			if (index == 2 || index == 3) {
				drawSingleInfo(canvas, textStr, x, y2 + dp2px(mContext, 1), dp2px(mContext, 44), 18, mTextShadowPaint);
				drawSingleInfo(canvas, textStr, x, y2, dp2px(mContext, 44), 18, mTextPaint);
			} else {
				canvas.drawText(textStr, x, y2 + dp2px(mContext, 1), mTextShadowPaint);
				canvas.drawText(textStr, x, y2, mTextPaint);
			}
		}
	}
	
	/**
	 * Builds a vertical gradient from offset to offset plus size dp, with the middle colour at 20%
	 * of that span. REPEAT tiling repeats the band above and below it.
	 */
	private Shader getIconShader(float centerX, float offset, int[] colors, int size) {
		
		float top = offset;
		float bottom = offset + dp2px(mContext, size);
		Shader iconShader = new LinearGradient(centerX, top, centerX, bottom, colors, new float[] { (float) 0, (float) 0.2, (float) 1 }, Shader.TileMode.REPEAT);
		
		return iconShader;
	}

	private void initShader() {
		
		int gold[] = { Color.parseColor("#fff6c1"),
				Color.parseColor("#c2ab31"), Color.parseColor("#fff6c1") };
		
		int black[] = { Color.parseColor("#000000"),
				Color.parseColor("#d3d3d3"), Color.parseColor("#c4c4c4") };
		
		int grey[] = { Color.parseColor("#818181"),
				Color.parseColor("#5a5a5a"), Color.parseColor("#959595") };
		
		float x = mInfo1Bg.getWidth() / 2;
		float y1 = dp2px(mContext, INFO1_TOP_MARGIN);
		// The bands line up with drawOption's baselines. The icon band ends at the icon baseline
		// INFO1_TOP_MARGIN + ICON_SIZE, and the text band starts INFO_MID_MARGIN below it.
		float y2 = y1 + dp2px(mContext, ICON_SIZE + INFO_MID_MARGIN);
		mInfo1IconShadow = getIconShader(x, y1, gold, ICON_SIZE);
		mInfo1TextShadow = getIconShader(x, y2, gold, TEXT_SIZE);
		
		x = dp2px(mContext, DATE_INFO_LENGTH) / 2;
		// The slot 2 bands are measured from the top of the bottom-left square, using the ambient
		// background height as the canvas height.
		y1 = mAmBg.getHeight() - dp2px(mContext, DATE_INFO_LENGTH) + dp2px(mContext, INFO2_TOP_MARGIN);
		y2 = y1 + dp2px(mContext, ICON_SIZE + INFO_MID_MARGIN);
		mInfo2IconShadow = getIconShader(x, y1, black, ICON_SIZE + INFO_MID_MARGIN);
		mInfo2TextShadow = getIconShader(x, y2, black, TEXT_SIZE + INFO_MID_MARGIN);
		
		x = mAmBg.getHeight() - dp2px(mContext, DATE_INFO_LENGTH) / 2;
		y1 = dp2px(mContext, INFO2_TOP_MARGIN);
		y2 = y1 + dp2px(mContext, ICON_SIZE + INFO_MID_MARGIN);
		mInfo3IconShadow = getIconShader(x, y1, grey, ICON_SIZE);
		mInfo3TextShadow = getIconShader(x, y2, grey, TEXT_SIZE);
	}

	/**
	 * Truncates the float edges to int and maps the option string to an item type through
	 * ItemRectInfo.option2ItemType.
	 */
	private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String opt) {
		ItemRectInfo grid = new ItemRectInfo();
		grid.rect = new Rect((int)left, (int)top, (int)right, (int)bottom);
		grid.type = ItemRectInfo.option2ItemType(opt);
		return grid;
	}
	
}

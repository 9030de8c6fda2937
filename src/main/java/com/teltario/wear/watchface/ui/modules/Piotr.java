/*
 * Draws an analog watch face with a weekday, day and month block, hour and minute hands, and up to
 * three info slots, in both interactive and ambient looks. Each slot's content is drawn ahead of
 * time into a pair of bitmaps (interactive and ambient) by RefreshBitmapDetail and stored through
 * setOptBmp. The draw pass then only blits those bitmaps. Each draw pass also records the
 * on-screen positions of the date block and slots, and getItemsInfo later turns these into tap
 * rectangles. A Handler redraws a "Second time zone" slot at every minute boundary while the face
 * is visible, and it defers a full slot rebuild by 50 ms each time the face becomes visible.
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
import android.support.wearable.complications.ComplicationData;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class Piotr extends WatchFaceModuleBase{

  private static final String TAG = "Piotr";

  /**
   * Gap in dp between a slot's icon and its text, passed to the slot layout settings in
   * initComplication.
   */
  private static final int INFO_DATA_MARGIN_TOP=4;
  private static final int TEXT_INFO_ICON_SIZE=14;
  private static final int WEATHER_ICON_SIZE=18;

  /**
   * Text size in dp for a slot's value line.
   */
  private static final int Text_info_data_size = 14;

  /**
   * Vertical step in dp from the icon baseline to the value baseline, together with
   * info_data_margin_top. Also the target size of a complication icon.
   */
  private static final int Text_info_icon_size=16;

  /**
   * Top in dp of the centered top slot. It is used both for the single slot and for the third
   * slot.
   */
  private static final int circle_top_circle_margin_top =40;

  private static final int info_data_margin_top=2;

  private static final int TimeZone_size = 12;
  
  /**
   * Top in dp of the left and right slots when two or three slots are shown.
   */
  private static final int circle_left_circle_margin_top = 80;
  
  /**
   * Distance in dp from the left edge to the left slot. The right slot is mirrored by the same
   * distance from the right edge.
   */
  private static final int circle_left_circle_margin_left = 41;
 
  /**
   * Baseline in dp of the icon glyph inside a slot bitmap.
   */
  private static final int info_icon_top=22;

  /**
   * Side in dp of the empty square used for a slot with no data. It is also passed as the slot
   * bitmap size in initComplication.
   */
  private static final int CIRCLE_WIDTH = 60;

  private Bitmap mBackgroundBitmap;
  private Bitmap mHourPointerBitmap;
  private Bitmap mMinutePointerBitmap;

  //am mode
  private Bitmap amBg;
  private Bitmap amHour;
  private Bitmap amMinute;

  private Bitmap mLeftBitmap;//left
  private Bitmap mRightBitmap;//right
  private Bitmap mBottomBitmap;//bottom

  private Bitmap mLittleHourPointerBitmap;
  private Bitmap mLittleMinutePointerBitmap;

  private Bitmap mWatchFaceAmbientScaledBitmap;
  private Bitmap mWatchFaceScaledBitmap;

  private Bitmap mInfoBackgroundBitmap;
  private Paint mIconPaint;
  private Paint mInfoPaint;

  private Paint mTimeZonePaint;

  private String mMonthString;
  private String mDateSting;
  private String mWeekString;
  private SparseArray<String> weekArray;

  private Paint mDateDataPaint;
  /**
   * Last drawn top-left corners of the left, right and top slots, written by drawInfo and read by
   * getItemsInfo. They stay 0 until the first draw.
   */
  private int mOptLeft_left = 0;
  private int mOptLeft_top = 0;
  private int mOptRight_left = 0;
  private int mOptRight_top = 0;
  private int mOptTop_left = 0;
  private int mOptTop_top = 0;
  
  private Bitmap mAmInfoBackgroundBitmap;

  private Bitmap mLeftAmBitmap;

  private Bitmap mRightAmBitmap;

  private Bitmap mBottomAmBitmap;

  /**
   * Tap area of the date block, written by drawDate on each draw. The height comes from
   * getItemsInfo.
   */
  private int mDateRectLeft = 0;
  private int mDateRectTop = 0;
  private int mDateRectWidth = 0;

  /**
   * Used as a Handler message code, not as a delay. The message triggers refreshBitmaps.
   */
  private static final int DELAY_INIT_RES_MSG = 1000;
  private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
  private static final int MSG_UPDATE_SECOND_TIME = 1;
  /**
   * Text baselines in dp of the day number, weekday and month, measured from the top of the
   * canvas.
   */
  private static final int DAY_TOP_MARGIN = 177;
  private static final int WEEK_TOP_MARGIN = 155;
  private static final int MONTH_TOP_MARGIN = 190;

  /**
   * All messages are handled on the thread whose Looper this Handler binds to, so slot bitmaps are
   * swapped on that thread.
   */
  private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
  private class MyHandlerCallback  implements Handler.Callback {
    @Override
      public boolean handleMessage(Message msg) {
        switch (msg.what) {
          case MSG_UPDATE_SECOND_TIME:
            // Only the first slot, in 1-2-3 order, whose option is "Second time zone" is redrawn.
            if (mOpt1.equals("Second time zone")) {
              setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
            } else if (mOpt2.equals("Second time zone")) {
              setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
            } else if (mOpt3.equals("Second time zone")) {
              setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
            }
            // Reschedules on the next whole minute, measured from the epoch. For example, timeMs %
            // 60000 = 42500 gives a delay of 17500 ms. Removing pending copies first keeps a
            // single loop running. Once mVisible is false the loop stops until RefreshBitmapDetail
            // posts again.
            if (mVisible) {
              long timeMs = System.currentTimeMillis();
              long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
              mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
              mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
            }
            break;
          case DELAY_INIT_RES_MSG:
            refreshBitmaps();
            break;
        }
        return true;
      }
  }

  @Override
  public void drawAmbientViewNoBg(Canvas canvas) {
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    float centerX = width / 2f;
    float centerY = height / 2f;
    drawDate(canvas);
    drawInfo(canvas);
    drawPointer(canvas, amHour, TimeUtils.getHrRot(), centerX, centerY);
    drawPointer(canvas, amMinute, TimeUtils.getMinRot(), centerX, centerY);

  }

  @Override
  public void drawAmbientView(Canvas canvas) {
    canvas.drawBitmap(amBg, 0, 0, null);
    drawAmbientViewNoBg(canvas);
  }

  @Override
  protected Bitmap getWatchFaceBmp(int width, int height, int decrease) {
    Bitmap watchFaceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas watchFaceCanvas = new Canvas(watchFaceBitmap);
    watchFaceCanvas.setDrawFilter(new PaintFlagsDrawFilter(
          0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    Paint watchFacePaint = new Paint();
    watchFacePaint.setAlpha(0);
    watchFaceCanvas.drawRect(0, 0, watchFaceBitmap.getWidth(), watchFaceBitmap.getHeight(),
        watchFacePaint);
    drawInteractiveViewNoBg(watchFaceCanvas);
    Bitmap watchFaceScaledBitmap = Bitmap.createScaledBitmap(
        watchFaceBitmap, width - decrease, width - decrease, true);
    recycleBmp(watchFaceBitmap);
    return watchFaceScaledBitmap;
  }

  @Override
  public void drawPeekView(Canvas canvas, int width, int height, int decrease) {
    mWatchFaceScaledBitmap = getWatchFaceBmp(width, height, decrease);
    // Offsetting by decrease / 2 centers the scaled face horizontally. For example, (400 - 360) /
    // 2 = 20.
    canvas.drawBitmap(mWatchFaceScaledBitmap, decrease / 2, 0, null);
  }

  @Override
  public void drawAmPeekView(Canvas canvas, int width, int height, int decrease) {
    mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(width, height, decrease);
    canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, decrease / 2, 0, null);
  }

  @Override
  public void drawInteractiveView(Canvas canvas) {
    super.drawInteractiveView(canvas);
    drawBackground(canvas);
    drawInteractiveViewNoBg(canvas);
  }


  @Override
  public int getFreshTime() {
    // Redraw period in ms: every second when a widget needs per-second updates, otherwise every
    // minute.
    return getWidgetNeedUpdatePerSecond() ? 1000 : 60000;
  }

  @Override
  public ArrayList<ItemRectInfo> getItemsInfo() {
    ArrayList<ItemRectInfo> list = new ArrayList<ItemRectInfo>();
    list.add(createDateItemRectInfo(mDateRectLeft, mDateRectTop,
          mDateRectWidth, dp2px(mContext, 54)));

    if (mInfoNum == 1) {
      if (getIsSupportWear20Feature()) {
        list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
      } else {
        list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
      }
    } else if (mInfoNum == 2) {
      if (getIsSupportWear20Feature()) {
        list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
        list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
      } else {
        list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
        list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
      }
    } else if (mInfoNum == 3) {
      if (getIsSupportWear20Feature()) {
        list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
        list.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
        list.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
      } else {
        list.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
        list.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
        list.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
      }
    }
    return list;
  }

  private PendingIntent getInfoAction(int pos) {
    // Slot positions are 1-based and the base class slot index is 0-based, so position 1 maps to
    // slot 0.
    return getSlotTapAction(pos - 1);
  }

  @Override
  public void refreshDateRelatedBitmaps() {
                mDateSting = String.valueOf(TimeUtils.getCurrentDay());
                mMonthString = TimeUtils.getMonthFull();
                mWeekString = TimeUtils.getWeekFull();
  }

  @Override
  public void refreshBitmaps() {
    if (mInfoNum == 1) {
      RefreshBitmapDetail(mOpt1, 1);
    } else if (mInfoNum == 2) {
      RefreshBitmapDetail(mOpt1, 1);
      RefreshBitmapDetail(mOpt2, 2);
    } else if (mInfoNum == 3) {
      RefreshBitmapDetail(mOpt1, 1);
      RefreshBitmapDetail(mOpt2, 2);
      RefreshBitmapDetail(mOpt3, 3);
    }
  }

  /**
   * Chooses how to render one slot and stores the result with setOptBmp. A second time zone gets
   * the mini-clock bitmap and starts the minute loop. Air pollution gets the icon-and-value layout
   * with an optional PM icon. Otherwise, on Wear 2.0 the slot is rendered from its complication
   * data, and on older systems from the option's icon and value.
   */
  private void RefreshBitmapDetail(String name, int pos) {
    String icon = getIconFromOption(name);
    String infoText = getValueFromOption(name);
    if ("Second time zone".equals(name)) {
      setOptBmp(pos, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
      // Posting right away makes the handler redraw and then schedule the next minute-aligned
      // update. The removal keeps this from doubling an existing loop.
      mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
      mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
    } else if ("air_pollution".equals(name)) {
      setOptBmp(pos, getAirIconInfoBmp(icon, infoText), getAmAirIconInfoBmp(icon, infoText));
    } else {
      if (getIsSupportWear20Feature()) {
        // Guards the pos-1 lookup. With fewer drawing-info entries than the slot position, the
        // slot falls back to an empty bitmap below.
        if (mDrawingInfoArrayList.size() > pos-1) {
          ComplicationData cpa= getComplicationData().get(mDrawingInfoArrayList.get(pos-1).getComplicationId());
          if (cpa != null) {
            // When the base-class widget check for slot pos-1 is true, the slot uses the same icon
            // and text layout as the older path, fed from the base class strings.
            if(getIsASUSWidget(pos-1)) {
              setOptBmp(pos, getIconInfoBmp(getAsusIconString(pos-1),getAsusInfoString(pos-1)),
                getAmIconInfoBmp(getAsusIconString(pos-1),getAsusInfoString(pos-1)));
            } else {
               // Composites the base class layer for this slot over the info background, centered
               // both ways. For example, a 120 px background and an 80 px layer put the layer at
               // offset 20,20.
               Bitmap nonASUSBitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight()
              , Bitmap.Config.ARGB_8888);
               Canvas infoCanvas = new Canvas(nonASUSBitmap);
               infoCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                           Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
               infoCanvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
               Bitmap nonASUSCanvasLayer = getNonAsusBitmap(pos-1);
               infoCanvas.drawBitmap(nonASUSCanvasLayer,
                       (mInfoBackgroundBitmap.getWidth() - nonASUSCanvasLayer.getWidth()) / 2f,
                       (mInfoBackgroundBitmap.getHeight() - nonASUSCanvasLayer.getHeight()) / 2f, null);
               
               // The ambient copy takes its size from the interactive background and paints the
               // ambient background and the same layer centered over it.
               Bitmap nonASUSBitmapAM = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight()
              , Bitmap.Config.ARGB_8888);
               Canvas infoCanvasAM = new Canvas(nonASUSBitmapAM);
               infoCanvasAM.setDrawFilter(new PaintFlagsDrawFilter(0,
                           Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
               infoCanvasAM.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
               infoCanvasAM.drawBitmap(nonASUSCanvasLayer,
                       (mAmInfoBackgroundBitmap.getWidth() - nonASUSCanvasLayer.getWidth()) / 2f,
                       (mAmInfoBackgroundBitmap.getHeight() - nonASUSCanvasLayer.getHeight()) / 2f, null);

               setOptBmp(pos, nonASUSBitmap,nonASUSBitmapAM);
            }
          } else {
            // No complication data for this slot: both looks get a fully transparent square of
            // CIRCLE_WIDTH dp, so the slot draws nothing.
            setOptBmp(pos, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH),
                  Bitmap.Config.ARGB_4444),
                Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH),
                  Bitmap.Config.ARGB_4444));
          }
        } else {
          setOptBmp(pos, Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH),
                Bitmap.Config.ARGB_4444),
              Bitmap.createBitmap(dp2px(mContext, CIRCLE_WIDTH), dp2px(mContext, CIRCLE_WIDTH),
                Bitmap.Config.ARGB_4444));
        }
      } else {
        setOptBmp(pos, getIconInfoBmp(icon, infoText), getAmIconInfoBmp(icon, infoText));
      }
    }
  }

  /**
   * Position 1 maps to left, 2 to right and 3 to the top slot, which the fields call bottom. Any
   * other position is ignored.
   */
  private void setOptBmp(int pos, Bitmap bmp, Bitmap amBmp) {
    if (pos == 1) {
      mLeftBitmap = bmp;
      mLeftAmBitmap = amBmp;
    } else if (pos == 2) {
      mRightBitmap = bmp;
      mRightAmBitmap = amBmp;
    } else if (pos == 3) {
      mBottomBitmap = bmp;
      mBottomAmBitmap = amBmp;
    }
  }

  @Override
  public void unInit() {
    // Clearing the Handler first keeps a queued refresh from drawing with bitmaps that are being
    // recycled below.
    mUpdateTimeHandler.removeCallbacksAndMessages(null);
    recycleBmp(mBackgroundBitmap);
    recycleBmp(mHourPointerBitmap);
    recycleBmp(mMinutePointerBitmap);

    recycleBmp(amBg);
    recycleBmp(amHour);
    recycleBmp(amMinute);

    recycleBmp(mLittleHourPointerBitmap);
    recycleBmp(mLittleMinutePointerBitmap);
    recycleBmp(mWatchFaceScaledBitmap);
    recycleBmp(mWatchFaceAmbientScaledBitmap);

    recycleBmp(mInfoBackgroundBitmap);
    recycleBmp(mLeftBitmap);
    recycleBmp(mLeftAmBitmap);
    recycleBmp(mRightBitmap);
    recycleBmp(mRightAmBitmap);
    recycleBmp(mBottomBitmap);
    recycleBmp(mBottomAmBitmap);
    recycleBmp(mAmInfoBackgroundBitmap);
    // mPmIcon and mAmPmIcon are not assigned in this class but are released here as well.
    recycleBmp(mPmIcon);
    recycleBmp(mAmPmIcon);
    mIconPaint = null;
    mDateDataPaint = null;
    mInfoPaint = null;
    mTimeZonePaint = null;
    if (weekArray != null) {
      weekArray.clear();
      weekArray = null;
    }
    System.gc();
  }

  @Override
  public void init(boolean ambientModeOn, String color) {
    mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),
                WEATHER_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);

                mDateDataPaint = new Paint();
                mDateDataPaint.setAntiAlias(true);

                mInfoPaint = newPaint(null, Text_info_data_size, Color.WHITE, Paint.Align.CENTER);
                mTimeZonePaint = newPaint(null, TimeZone_size, Color.WHITE, Paint.Align.CENTER);
                weekArray = new SparseArray<String>();
                // Keys are the Calendar weekday constants, so a Calendar.DAY_OF_WEEK value looks
                // up its uppercase name.
                weekArray.append(Calendar.MONDAY,"MONDAY");
                weekArray.append(Calendar.TUESDAY,"TUESDAY");
                weekArray.append(Calendar.WEDNESDAY,"WEDNESDAY");
                weekArray.append(Calendar.THURSDAY,"THURSDAY");
                weekArray.append(Calendar.FRIDAY,"FRIDAY");
                weekArray.append(Calendar.SATURDAY,"SATURDAY");
                weekArray.append(Calendar.SUNDAY,"SUNDAY");
                
                amBg = readBitMap("asus_watch_bg_am");
                amHour = readBitMap("asus_watch_am_pointer_hour");
                amMinute = readBitMap("asus_watch_am_pointer_minute");
                mLittleHourPointerBitmap = readBitMap("asus_watch_a_pointer_little_hour");
                mLittleMinutePointerBitmap = readBitMap("asus_watch_a_pointer_little_minute");
                mInfoBackgroundBitmap = readBitMap("asus_watch_bg_info");
                mAmInfoBackgroundBitmap = readBitMap("asus_watch_info_am");
                mBackgroundBitmap = readBitMap("asus_watch_a_bg");
                mHourPointerBitmap = readBitMap("asus_watch_a_pointer_hour");
                mMinutePointerBitmap = readBitMap("asus_watch_a_pointer_minute");
                super.init(ambientModeOn, color);

                initComplication();
  }

  private void drawBackground(Canvas canvas) {
                canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
  }

  /**
   * The hour hand is drawn after the minute hand so it sits on top. Both rotate about the canvas
   * center.
   */
  private void drawHands(Canvas canvas) {
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    float centerX = width / 2;
    float centerY = height / 2;
    drawPointer(canvas, mMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
    drawPointer(canvas, mHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
  }

  /**
   * Draws the weekday, day number and month, each centered horizontally by offsetting half its
   * measured width. For example, a 400 px canvas and 60 px of text give x = 170. The weekday is
   * white in ambient mode and accent-colored otherwise, and the day and month are always white.
   */
  private void drawDate(Canvas canvas) {
    int weekTopMargin = dp2px(mContext, WEEK_TOP_MARGIN);
    final int width = canvas.getWidth();
    if(mAmbient){
      mDateDataPaint.setColor(Color.parseColor("#ffffff"));
    }else {
      mDateDataPaint.setColor(Color.parseColor("#f4a11d"));
    }
    mDateDataPaint.setTextSize(dp2px(mContext,10));
    canvas.drawText(mWeekString, width / 2 - mDateDataPaint.measureText(mWeekString) / 2f,
         weekTopMargin, mDateDataPaint);
    // The paint is shared, so color and size are reset before each line. Otherwise the day would
    // inherit the weekday's color.
    mDateDataPaint.setColor(Color.parseColor("#ffffff"));
    mDateDataPaint.setTextSize(dp2px(mContext,24));
    canvas.drawText(mDateSting, width / 2 - mDateDataPaint.measureText(mDateSting) / 2f,
        dp2px(mContext, DAY_TOP_MARGIN),  mDateDataPaint);
    mDateDataPaint.setTextSize(dp2px(mContext,10));
    canvas.drawText(mMonthString, width / 2 - mDateDataPaint.measureText(mMonthString) / 2f, 
        dp2px(mContext, MONTH_TOP_MARGIN), mDateDataPaint);
    // Records the tap area from the weekday text. The paint is back at the same 10 dp size the
    // weekday used. The top is raised 10 dp above the weekday baseline to cover the glyphs, and
    // getItemsInfo adds a 54 dp height.
    mDateRectLeft = (int) (width / 2 - mDateDataPaint.measureText(mWeekString) / 2f);
    mDateRectTop = dp2px(mContext, WEEK_TOP_MARGIN) - dp2px(mContext, 10);
    mDateRectWidth = (int) mDateDataPaint.measureText(mWeekString);
  }

  /**
   * Draws the ambient or interactive bitmap of slot 1, 2 or 3 at the given corner. Other positions
   * draw nothing.
   */
  private void drawInformation(float mOpt_left, float mOpt_top, Canvas canvas, int mposition) {
    if (mposition == 1) {
      canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, mOpt_left, mOpt_top, null);
    } else if (mposition == 2) {
      canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, mOpt_left, mOpt_top, null);
    } else if (mposition == 3) {
      canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, mOpt_left, mOpt_top, null);
    }
  }

  /**
   * Lays out the slots by count and saves each corner for getItemsInfo. One slot is centered at
   * the top. Two slots sit left and right at the same height. Three slots add the centered top
   * slot.
   */
  private void drawInfo(Canvas canvas) {
    float mOpt_left;
    float mOpt_top;


    if (mInfoNum == 1) {

      // Centers on the background bitmap's width, not the canvas width.
      mOpt_left = (mBackgroundBitmap.getWidth() / 2) - (mInfoBackgroundBitmap.getWidth() / 2);
      mOpt_top = dp2px(mContext, circle_top_circle_margin_top);
      drawInformation(mOpt_left, mOpt_top, canvas, 1);

      mOptLeft_left = (int) mOpt_left;
      mOptLeft_top = (int) mOpt_top;

    } else if (mInfoNum == 2) {

      mOpt_left = dp2px(mContext, circle_left_circle_margin_left);
      mOpt_top = dp2px(mContext, circle_left_circle_margin_top);
      drawInformation(mOpt_left, mOpt_top, canvas, 1);
      mOptLeft_left = (int) mOpt_left;
      mOptLeft_top = (int) mOpt_top;

      // Mirrors the left slot. For example, a 400 px canvas, a 41 px margin and a 60 px slot give
      // x = 299.
      mOpt_left = canvas.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoBackgroundBitmap.getWidth();
      mOpt_top = dp2px(mContext, circle_left_circle_margin_top);
      drawInformation(mOpt_left, mOpt_top, canvas, 2);
      mOptRight_left = (int) mOpt_left;
      mOptRight_top = (int) mOpt_top;
    } else if (mInfoNum == 3) {
    mOpt_left = dp2px(mContext, circle_left_circle_margin_left);
    mOpt_top = dp2px(mContext, circle_left_circle_margin_top);
    drawInformation(mOpt_left, mOpt_top, canvas, 1);
    mOptLeft_left = (int) mOpt_left;
    mOptLeft_top = (int) mOpt_top;

    mOpt_left = canvas.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoBackgroundBitmap.getWidth();
    mOpt_top = dp2px(mContext, circle_left_circle_margin_top);
    drawInformation(mOpt_left, mOpt_top, canvas, 2);
    mOptRight_left = (int) mOpt_left;
    mOptRight_top = (int) mOpt_top;

    mOpt_left = (mBackgroundBitmap.getWidth() / 2) - (mInfoBackgroundBitmap.getWidth() / 2);
    mOpt_top = dp2px(mContext, circle_top_circle_margin_top);
    drawInformation(mOpt_left, mOpt_top, canvas, 3);
    mOptTop_left = (int) mOpt_left;
    mOptTop_top = (int) mOpt_top;
    }
  }

  private void drawInteractiveViewNoBg(Canvas canvas) {
                drawDate(canvas);
                // Slots are left out in screenshot mode, while the date and hands are still drawn.
                if(!getIsScreenShotModeEnabled()) {
                    drawInfo(canvas);
                }
                drawHands(canvas);
  }

    /**
     * Draws the interactive air-pollution slot: the icon glyph centered at info_icon_top, and the
     * value 18 dp lower. The value's baseline is drawTop plus dp2px(2 + 16).
     */
    private Bitmap getAirIconInfoBmp(String icon, String value) {
                Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight()
                                , Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                        Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                int canvasCenterX = mInfoBackgroundBitmap.getWidth() / 2;

                int drawTop = dp2px(mContext, info_icon_top);
                canvas.drawText(icon, canvasCenterX, drawTop, mIconPaint);

                int drawValueTop = dp2px(mContext, info_data_margin_top + Text_info_icon_size)
                                + drawTop;

                mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        // When a reading is present and the PM icon is enabled, the icon and the text are centered
        // together as one group. The width comes from the air_pollution field's text. For example,
        // center 60, text 30 and icon 20 give a group of 50 starting at 35. The icon spans 35 to
        // 55, and the value's center moves to 35 + 25 + 10 = 70, so the text spans 55 to 85.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bounds = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int tempWidth = bounds.width() + mPmIcon.getWidth();
            int tempLeft = canvasCenterX - tempWidth / 2;
            // Drops the PM icon 6.5 dp below the icon baseline so it lines up with the value row.
            canvas.drawBitmap(mPmIcon, tempLeft, drawTop+dp2px(mContext, 6.5f), null);
            canvasCenterX = tempLeft + tempWidth / 2 + mPmIcon.getWidth() / 2;
        }

                canvas.drawText(value, canvasCenterX, drawValueTop, mInfoPaint);
                return bitmap;
  }

    /**
     * Ambient twin of getAirIconInfoBmp. It has the same layout but uses the ambient background
     * and the ambient PM icon.
     */
    private Bitmap getAmAirIconInfoBmp(String icon, String value) {
                Bitmap bitmap = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight()
                                , Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                        Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
                int canvasCenterX = mAmInfoBackgroundBitmap.getWidth() / 2;

                int drawTop = dp2px(mContext, info_icon_top);
                canvas.drawText(icon, canvasCenterX, drawTop, mIconPaint);

                int drawValueTop = dp2px(mContext, info_data_margin_top + Text_info_icon_size)
                                + drawTop;


                mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bounds = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int tempWidth = bounds.width() + mAmPmIcon.getWidth();
            int tempLeft = canvasCenterX - tempWidth / 2;
            canvas.drawBitmap(mAmPmIcon, tempLeft, drawTop+dp2px(mContext, 6.5f), null);
            canvasCenterX = tempLeft + tempWidth / 2 + mAmPmIcon.getWidth() / 2;
        }

                canvas.drawText(value, canvasCenterX, drawValueTop, mInfoPaint);
                return bitmap;
    }

    /**
     * Ambient icon-and-value slot: the icon glyph and the value text, both centered, over the
     * ambient background.
     */
    private Bitmap getAmIconInfoBmp(String icon, String value) {
                Bitmap bitmap = Bitmap.createBitmap(mAmInfoBackgroundBitmap.getWidth(), mAmInfoBackgroundBitmap.getHeight()
                                , Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                        Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
                int canvasCenterX = mAmInfoBackgroundBitmap.getWidth() / 2;

                int drawTop = dp2px(mContext, info_icon_top);
                canvas.drawText(icon, canvasCenterX, drawTop, mIconPaint);

                int drawValueTop = drawTop
                                + dp2px(mContext, info_data_margin_top + Text_info_icon_size);


                // Sets the value size each time because mInfoPaint is shared with the
                // air-pollution builders.
                mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(value, canvasCenterX, drawValueTop, mInfoPaint);
                return bitmap;
    }

    /**
     * Ambient twin of getTimeZoneInfoBitmap, drawn over the ambient info background.
     */
    private Bitmap getAmTimeZoneInfoBitmap() {
                int initSize = mAmInfoBackgroundBitmap.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(initSize, initSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                        Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
                float infoCenterX = mAmInfoBackgroundBitmap.getHeight() / 2;
                float infoCenterY = mAmInfoBackgroundBitmap.getHeight() / 2;
                float infoTopY = infoCenterY + dp2px(mContext, 17);
                canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),
                                infoCenterX, infoTopY, mTimeZonePaint);

                float ampmY = infoCenterY - dp2px(mContext, 8);

                canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), infoCenterX, ampmY, mTimeZonePaint);
                drawPointer(canvas, mLittleHourPointerBitmap,
                                TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), infoCenterX, infoCenterY);
                drawPointer(canvas, mLittleMinutePointerBitmap,
                                TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), infoCenterX, infoCenterY);
                return bitmap;
    }

    /**
     * Interactive icon-and-value slot, built the same way as getAmIconInfoBmp but over the
     * interactive background.
     */
    private Bitmap getIconInfoBmp(String icon, String value) {
                Bitmap bitmap = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight()
                                , Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                        Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);

                int canvasCenterX = mInfoBackgroundBitmap.getWidth() / 2;

                int drawTop = dp2px(mContext, info_icon_top);
                canvas.drawText(icon, canvasCenterX, drawTop, mIconPaint);

                int drawValueTop = drawTop
                                + dp2px(mContext, info_data_margin_top + Text_info_icon_size);


                mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
                canvas.drawText(value, canvasCenterX, drawValueTop, mInfoPaint);
                return bitmap;
    }

  /**
   * Tap rectangle for the older path. The slot's option name decides the item type.
   */
  private ItemRectInfo createItemRectInfo(int left, int top, String option) {
    ItemRectInfo itemRectInfo = getItemRect(left, top);
    itemRectInfo.type = ItemRectInfo.option2ItemType(option);
    return itemRectInfo;
  }

  /**
   * Tap rectangle for the Wear 2.0 path. The type stays UNKNOWN and the complication's tap action
   * is attached.
   */
  private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent action) {
    ItemRectInfo itemRectInfo = getItemRect(left, top);
    itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
    itemRectInfo.tapAction = action;
    return itemRectInfo;
  }

  /**
   * Every slot rectangle takes the size of the interactive info background. For example, left 41,
   * top 80 and a 60x60 background give (41, 80, 101, 140).
   */
  private ItemRectInfo getItemRect(int left, int top) {
    ItemRectInfo itemRectInfo = new ItemRectInfo();
    itemRectInfo.rect = new Rect(left, top, mInfoBackgroundBitmap.getWidth() + left,
        mInfoBackgroundBitmap.getHeight() + top);
    return itemRectInfo;
  }

   /**
    * Builds a mini clock for mTimeZoneStr on a square whose side is the background's height,
    * centered on that square. The zone's short name sits 17 dp below the center and AM/PM 8 dp
    * above it. The little hands rotate about the center for that zone's time.
    */
   private Bitmap getTimeZoneInfoBitmap() {
   int initSize = mInfoBackgroundBitmap.getHeight();
   Bitmap bitmap = Bitmap.createBitmap(initSize, initSize, Bitmap.Config.ARGB_8888);
   Canvas canvas = new Canvas(bitmap);
   canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                 Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
   canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
   float infoCenterX = mInfoBackgroundBitmap.getHeight() / 2;
   float infoCenterY = mInfoBackgroundBitmap.getHeight() / 2;
   float infoTopY = infoCenterY + dp2px(mContext, 17);
   canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6),
     infoCenterX, infoTopY, mTimeZonePaint);

   float ampmY = infoCenterY - dp2px(mContext, 8);

   canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), infoCenterX, ampmY, mTimeZonePaint);
   drawPointer(canvas, mLittleHourPointerBitmap,
     TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), infoCenterX, infoCenterY);
   drawPointer(canvas, mLittleMinutePointerBitmap,
     TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), infoCenterX, infoCenterY);
   return bitmap;
  }

  @Override
  public void onAmbientTimeTick() {
    if (mOpt1.equals("Second time zone")) {
       setOptBmp(1, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
    } else if (mOpt2.equals("Second time zone")) {
       setOptBmp(2, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
    } else if (mOpt3.equals("Second time zone")) {
       setOptBmp(3, getTimeZoneInfoBitmap(), getAmTimeZoneInfoBitmap());
    }
  }

  @Override
  public void onActiveTimeTick() {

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
  public void refreshColorAndBgRelatedBmp() {

  }
  @Override
  public void onAmbientModeChanged(boolean inAmbientMode) {
    Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
    super.onAmbientModeChanged(inAmbientMode);
    if ( inAmbientMode ) {
      mTimeZonePaint.setAntiAlias(false);
    } else {
      mTimeZonePaint.setAntiAlias(true);
    }
  }

  /**
   * Configures how the base class renders complication slots. It uses one light-gray centered
   * paint per slot, for the slot count ConstValue reports for mId, in a vertical icon-over-text
   * layout. The bitmap size is passed as the raw CIRCLE_WIDTH value, while the margin and icon
   * sizes are converted with dp2px.
   */
  private void initComplication() {
    ArrayList<ArrayList<Paint>> PaintListLists = new ArrayList<ArrayList<Paint>>();
    ArrayList<Paint> iconPaintList = new ArrayList<Paint>();
    for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
      Paint iconPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 14,
      Color.parseColor("#ececec"), Paint.Align.CENTER);
      // The SRC_IN filter in the paint's own color tints any icon bitmap drawn with it to that
      // color, keeping the icon's alpha shape.
      iconPaint.setColorFilter(new PorterDuffColorFilter(iconPaint.getColor(), PorterDuff.Mode.SRC_IN));
      iconPaintList.add(iconPaint);
    }
    PaintListLists.add(iconPaintList);
    mNonAsusWidgetUIInfo.setPaintList(PaintListLists);
    mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
    mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
    mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_WIDTH);
    mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
    mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_info_icon_size));
    mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 36));
  }
}

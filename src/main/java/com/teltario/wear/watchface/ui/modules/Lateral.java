/*
 * Draws a watch face module that shows the time as a horizontal strip. A big hour sits above a
 * 13-tick hour scale with small labels for the hours 3 and 6 away on each side. A big two-digit
 * minute sits over a 61-tick minute scale with sliding quarter-hour labels and a fixed pointer. Up
 * to three info items run along the top. The time-tick, visibility and mode-change callbacks load
 * digit bitmaps into fields that the draw methods only read, so one of them must run after init
 * and before the first draw. getItemsInfo rebuilds drawOption's column layout as tap regions.
 */
package com.teltario.wear.watchface.ui.modules;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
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

/**
 * Module subclass whose drawing geometry is fixed in dp offsets from the horizontal center of the
 * canvas. The base class supplies the context, option strings, info count, complication state and
 * bitmap helpers.
 */
public class Lateral
  extends WatchFaceModuleBase
{
  private static final String TAG = "Lateral";
  /**
   * Diameter in dp given to the complication helper as the width and height of each rendered
   * non-widget complication bitmap.
   */
  private static final int CIRCLE_WIDTH = 44;
  private static final int hor_margin = 10;
  private static final int ver_margin = 5;
  private static final int icon_size = 24;
  private static final int text_size = 15;
  private static final int info_mid_margin = 52;
  private static final int INFO_DATA_MARGIN_TOP = 4;
  private static final int TEXT_INFO_ICON_SIZE = 15;
  /**
   * Icon-font paint for info icons. drawInformation resets its text size to 24dp on every call
   * because the time-zone branch shrinks it.
   */
  private Paint mOptPaint;
  /**
   * Medium-weight 15dp paint for info values. getInfoWidth also uses it to measure tap-region
   * widths.
   */
  private Paint mOptCountPaint;
  /**
   * Stroke paint shared by the hour and minute scales. The ambient path gives it a dashed effect
   * and the interactive path clears it, so each path must set it before drawing ticks.
   */
  private Paint mHourPaint;
  /**
   * Grey 16dp paint for the sliding quarter-hour minute labels.
   */
  private Paint mSmallMinutePaint;
  /**
   * Digit bitmaps for the interactive big hour, filled by initTimesBitmap. The left and right
   * fields hold the tens digit and the ones digit.
   */
  private Bitmap mHourBigLeftBitmap;
  private Bitmap mHourBigRightBitmap;
  /**
   * Ambient counterparts of the big hour digits, filled by initAmbientTimesBitmap.
   */
  private Bitmap mAmbientHourBigLeftBitmap;
  private Bitmap mAmbientHourBigRightBitmap;
  /**
   * Small hour labels. Slots 1 to 4 hold the hours at -6, -3, +3 and +6 from the current hour,
   * each as a left and a right digit bitmap.
   */
  private Bitmap mHourSmallLeftBitmap1;
  private Bitmap mHourSmallRightBitmap1;
  private Bitmap mHourSmallLeftBitmap2;
  private Bitmap mHourSmallRightBitmap2;
  private Bitmap mHourSmallLeftBitmap3;
  private Bitmap mHourSmallRightBitmap3;
  private Bitmap mHourSmallLeftBitmap4;
  private Bitmap mHourSmallRightBitmap4;
  /**
   * Big minute digits for interactive mode. The ambient pair below is loaded from a separate
   * resource family.
   */
  private Bitmap mMinuteBigLeftBitmap;
  private Bitmap mMinuteBigRightBitmap;
  private Bitmap mAmbientMinuteBigLeftBitmap;
  private Bitmap mAmbientMinuteBigRightBitmap;
  /**
   * Marker drawn at the horizontal center between the minute scale and the big minute.
   */
  private Bitmap mMinutePointerBitmap;
  private Bitmap mAmbientBackgroundBitmap;
  private Bitmap mBackgroundBitmap;
  /**
   * Last peek-card renders. They are kept in fields so that unInit can recycle them.
   */
  private Bitmap mWatchFaceScaledBitmap;
  private Bitmap mWatchFaceAmbientScaledBitmap;
  /**
   * Dash pattern of 0.5px on and 2.5px off, applied to the scale paint only in ambient drawing.
   */
  private PathEffect effect;

  /**
   * Tap-region width for an option, measured by the base helper with the value paint and a fixed
   * 24 argument.
   */
  private int getInfoWidth(String function)
  {
    return (int)getVerInfoWidth(function, this.mOptCountPaint, 24);
  }

  /**
   * Builds the four paints with fixed colors and dp sizes. onAmbientModeChanged later toggles
   * their anti-aliasing, and unInit nulls them.
   */
  private void initPaint()
  {
    this.mOptPaint = new Paint();
    this.mOptPaint.setARGB(255, 255, 255, 255);
    this.mOptPaint.setTextSize(dp2px(this.mContext, 24));
    this.mOptPaint.setTypeface(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface());
    this.mOptPaint.setTextAlign(Paint.Align.CENTER);
    this.mOptPaint.setAntiAlias(true);

    this.mOptCountPaint = new Paint();
    this.mOptCountPaint.setARGB(255, 255, 255, 255);
    this.mOptCountPaint.setTextSize(dp2px(this.mContext, 15));
    this.mOptCountPaint.setTypeface(TypefaceUtils.getInstance(this.mContext).getMediumTypeface());
    this.mOptCountPaint.setTextAlign(Paint.Align.CENTER);
    this.mOptCountPaint.setAntiAlias(true);

    this.mHourPaint = new Paint();
    this.mHourPaint.setARGB(255, 255, 255, 255);
    this.mHourPaint.setStyle(Paint.Style.STROKE);
    this.mHourPaint.setStrokeCap(Paint.Cap.SQUARE);
    this.mHourPaint.setStrokeWidth(dp2pxForHourScale(this.mContext, 1.0F));
    this.mHourPaint.setAntiAlias(true);

    this.mSmallMinutePaint = new Paint();
    this.mSmallMinutePaint.setARGB(255, 167, 168, 170);
    this.mSmallMinutePaint.setTextSize(dp2px(this.mContext, 16));
    this.mSmallMinutePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
    this.mSmallMinutePaint.setTextAlign(Paint.Align.CENTER);
    this.mSmallMinutePaint.setAntiAlias(true);
  }

  /**
   * Tap region for legacy options: the item type is derived from the option string and no
   * PendingIntent is attached.
   */
  private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, String function)
  {
    ItemRectInfo interActiveDetails = getInterActiveRect(left, top, right, bottom);
    interActiveDetails.type = ItemRectInfo.option2ItemType(function);
    return interActiveDetails;
  }

  /**
   * Tap region for complication slots: the type stays UNKNOWN and the complication's tap action,
   * which may be null, is attached instead.
   */
  private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom, PendingIntent function)
  {
    ItemRectInfo interActiveDetails = getInterActiveRect(left, top, right, bottom);
    interActiveDetails.type = ItemRectInfo.ItemType.UNKNOWN;
    interActiveDetails.tapAction = function;
    return interActiveDetails;
  }

  /**
   * Pads the drawn item bounds into a touch rect. It adds 10dp on the left and right, subtracts
   * dp2px(-1) from the top and adds 5dp at the bottom. Float edges are truncated to int before
   * padding.
   */
  private ItemRectInfo getInterActiveRect(float left, float top, float right, float bottom)
  {
    ItemRectInfo InActiveRect = new ItemRectInfo();
    InActiveRect.rect = new Rect((int)left - dp2px(this.mContext, 10), (int)top - dp2px(this.mContext, -1), (int)right + dp2px(this.mContext, 10), (int)bottom + dp2px(this.mContext, 5));
    return InActiveRect;
  }

  /**
   * Loads interactive digit bitmaps for the current time. In 12-hour mode, 15 gives 15%12=3, so
   * the tens digit is 0 and the ones digit is 3. Hour 0 or 12 is forced to the digits 1 and 2. In
   * 24-hour mode the digits come from TimeUtils.getHour. For any other pattern the hour bitmaps
   * keep their previous values, while the minute digits are always refreshed.
   */
  private void initTimesBitmap()
  {
    String hourPattern = TimeUtils.getHourFormat(this.mContext);
    int currentHour = TimeUtils.getCurrentHour();
    if ("12".equalsIgnoreCase(hourPattern))
    {
      // The 0 and 12 cases are split off because hour%12 would give 0 there.
      if (((currentHour != 12) && (currentHour != 0)))
      {
        this.mHourBigLeftBitmap = getHourBigBitmap(currentHour % 12 / 10);
        this.mHourBigRightBitmap = getHourBigBitmap(currentHour % 12 % 10);
        // The small labels are centered on hour%12 here and on the raw 0 or 12 below, so
        // numberTransform maps them into the 12-hour range.
        initHourSmallBitmap(currentHour % 12, 12);
      }
      else
      {
        this.mHourBigLeftBitmap = getHourBigBitmap(1);
        this.mHourBigRightBitmap = getHourBigBitmap(2);
        initHourSmallBitmap(currentHour, 12);
      }
    }
    else if ("24".equalsIgnoreCase(hourPattern))
    {
      this.mHourBigLeftBitmap = getHourBigBitmap(TimeUtils.getHour(currentHour).getLeftHour());
      this.mHourBigRightBitmap = getHourBigBitmap(TimeUtils.getHour(currentHour).getRightHour());
      initHourSmallBitmap(currentHour, 24);
    }

    this.mMinuteBigLeftBitmap = getMinuteBigBitmap(TimeUtils.getMinute().getLeftMinute());
    this.mMinuteBigRightBitmap = getMinuteBigBitmap(TimeUtils.getMinute().getRightMinute());
  }

  /**
   * Same digit selection as initTimesBitmap but with ambient resources. It also rebuilds the
   * shared small hour labels, which only the interactive drawHour draws.
   */
  private void initAmbientTimesBitmap()
  {
    String hourPattern = TimeUtils.getHourFormat(this.mContext);
    int currentHour = TimeUtils.getCurrentHour();
    if ("12".equalsIgnoreCase(hourPattern))
    {
      if (((currentHour != 12) && (currentHour != 0)))
      {
        this.mAmbientHourBigLeftBitmap = getAmbientHourBigBitmap(currentHour % 12 / 10);
        this.mAmbientHourBigRightBitmap = getAmbientHourBigBitmap(currentHour % 12 % 10);
        initHourSmallBitmap(currentHour % 12, 12);
      }
      else
      {
        this.mAmbientHourBigLeftBitmap = getAmbientHourBigBitmap(1);
        this.mAmbientHourBigRightBitmap = getAmbientHourBigBitmap(2);
        initHourSmallBitmap(currentHour, 12);
      }
    }
    else if ("24".equalsIgnoreCase(hourPattern))
    {
      this.mAmbientHourBigLeftBitmap = getAmbientHourBigBitmap(TimeUtils.getHour(currentHour).getLeftHour());
      this.mAmbientHourBigRightBitmap = getAmbientHourBigBitmap(TimeUtils.getHour(currentHour).getRightHour());
      initHourSmallBitmap(currentHour, 24);
    }

    this.mAmbientMinuteBigLeftBitmap = getAmbientMinuteBigBitmap(TimeUtils.getMinute().getLeftMinute());
    this.mAmbientMinuteBigRightBitmap = getAmbientMinuteBigBitmap(TimeUtils.getMinute().getRightMinute());
  }

  /**
   * Loads one digit image whose resource name ends with the digit. The callers pass digits from 0
   * to 9.
   */
  private Bitmap getHourBigBitmap(int index)
  {
    return readBitMap("asus_watch_typed2_hour_big_nom" + index);
  }

  private Bitmap getAmbientHourBigBitmap(int index)
  {
    return readBitMap("asus_watch_typed2_am_hour_big_nom" + index);
  }

  private Bitmap getHourSmallBitmap(int index)
  {
    return readBitMap("asus_watch_typed2_hour_small_nom" + index);
  }

  private Bitmap getMinuteBigBitmap(int index)
  {
    return readBitMap("asus_watch_typed2_minute_big_nom" + index);
  }

  private Bitmap getAmbientMinuteBigBitmap(int index)
  {
    return readBitMap("asus_watch_typed2_am_minute_big_nom" + index);
  }

  /**
   * Lays out the info items by mInfoNum. Three items sit at the center and at 52dp to each side.
   * Two items use the absolute x positions 74dp and 137dp. One item is centered. Icon baselines
   * are at 29dp and value baselines at 49dp. Any other count draws nothing.
   */
  private void drawOption(Canvas canvas, String opt1, String opt2, String opt3)
  {
    // Despite its name, this holds the full canvas width. The center is always taken as middleX /
    // 2.
    int middleX = canvas.getWidth();
    float leftColumnX = canvas.getWidth() / 2 - dp2px(this.mContext, 52);
    float middleColumnX = middleX / 2;
    float rightColumnX = canvas.getWidth() / 2 + dp2px(this.mContext, 52);
    float circleTopY = dp2px(this.mContext, 29);
    float textY = dp2px(this.mContext, 49);

    if (this.mInfoNum == 3)
    {
      drawInformation(canvas, 1, opt1, leftColumnX, circleTopY, textY);
      drawInformation(canvas, 2, opt2, middleColumnX, circleTopY, textY);
      drawInformation(canvas, 3, opt3, rightColumnX, circleTopY, textY);
    }
    else if (this.mInfoNum == 2)
    {
      leftColumnX = dp2px(this.mContext, 74);
      rightColumnX = dp2px(this.mContext, 137);
      drawInformation(canvas, 1, opt1, leftColumnX, circleTopY, textY);
      drawInformation(canvas, 2, opt2, rightColumnX, circleTopY, textY);
    }
    else if (this.mInfoNum == 1)
    {
      drawInformation(canvas, 1, opt1, middleColumnX, circleTopY, textY);
    }
  }

  /**
   * Draws one info item centered at cx, with the icon baseline at cy and the value baseline at ty.
   * windex is 1-based. Two fixed option strings get custom layouts. Otherwise complication mode
   * reads slot windex-1, and the legacy mode draws the icon over the value.
   */
  private void drawInformation(Canvas canvas, int windex, String option, float cx, float cy, float ty)
  {
    // Restores the icon size, because the time-zone branch leaves mOptPaint at 15dp.
    this.mOptPaint.setTextSize(dp2px(this.mContext, 24));

    String icon = getIconFromOption(option);
    String text = getValueFromOption(option);

    // Draws the pollution icon bitmap and its value side by side as one group centered on cx. For
    // a 30px value and a 20px icon at cx=100, whole=50 and the bitmap starts at 75. The value
    // center then moves to 75+25+10=110. The group is skipped when the value is "-/-" or the flag
    // is off, and the value then stays centered.
    if (option.equals("air_pollution"))
    {
      canvas.drawText(icon, cx, cy, this.mOptPaint);
      if ((!text.equalsIgnoreCase("-/-")) && (ImageUtils.isAirIconEnable))
      {
        Rect bounds = new Rect();

        this.mOptCountPaint.getTextBounds(text, 0, text.length(), bounds);
        int widthText = bounds.width();
        int widthIcon = mPmIcon.getWidth();
        int whole = widthText + widthIcon;
        float startDraw = cx - whole / 2;
        float topY = dp2px(this.mContext, 8) + cy;
        canvas.drawBitmap(this.mAmbient ? this.mAmPmIcon : this.mPmIcon, startDraw, topY, null);
        cx = startDraw + whole / 2 + mPmIcon.getWidth() / 2;
      }
      canvas.drawText(text, cx, ty, this.mOptCountPaint);
    }
    else if (option.equals("Second time zone"))
    {
      canvas.drawText(icon, cx, cy, this.mOptCountPaint);

      Rect textNumRect = new Rect();
      this.mOptCountPaint.getTextBounds(text, 0, text.length(), textNumRect);
      String amPmText = TimeUtils.getAmPmForSpecTimeZoneIcon(this.mContext, this.mTimeZoneStr);
      this.mOptPaint.setTextSize(dp2px(this.mContext, 15));

      int textMiddleMargin = dp2px(this.mContext, 15) / 2;

      int allTextWidth = textMiddleMargin + textNumRect.width();
      float tempPosX = cx - allTextWidth / 2 + textNumRect.width() / 2;
      canvas.drawText(text, tempPosX, ty, this.mOptCountPaint);
      canvas.drawText(amPmText, cx + allTextWidth / 2 - textMiddleMargin / 2, ty, this.mOptPaint);
    }
    else if (getIsSupportWear20Feature())
    {
      // Draws nothing when the drawing list has no entry for this slot or no complication data
      // exists for its id. This guards the windex-1 lookup.
      if (mDrawingInfoArrayList.size() > windex-1)
      {
        ComplicationData mComplicationData = getComplicationData().get(mDrawingInfoArrayList.get(windex-1).getComplicationId());
        if (mComplicationData != null)
        {
          if (getIsASUSWidget(windex-1))
          {
            canvas.drawText(getAsusIconString(windex-1), cx, cy, this.mOptPaint);
            canvas.drawText(getAsusInfoString(windex-1), cx, ty, this.mOptCountPaint);
          }
          else
          {
            // Places the rendered complication bitmap with its top-left corner 25dp left of and
            // above the anchor point.
            canvas.drawBitmap(getNonAsusBitmap(windex-1), cx + dp2px(this.mContext, -25), cy + dp2px(this.mContext, -25), null);
          }
        }
      }
    }
    else
    {
      canvas.drawText(icon, cx, cy, this.mOptPaint);
      canvas.drawText(text, cx, ty, this.mOptCountPaint);
    }
  }

  /**
   * index is 1-based and selects the provider key at index - 1. Without complication data for
   * that key there is no tap action.
   */
  private PendingIntent getInfoAction(int index)
  {
    ComplicationData mComplicationData = getComplicationData().get(getProviderInfo().keyAt(index - 1));
    return mComplicationData == null ? null : mComplicationData.getTapAction();
  }

  /**
   * Fills the four small-label pairs for the hours 6 and 3 before and 3 and 6 after the given
   * hour. Each hour is wrapped into range by numberTransform. For hour 3 in 12-hour mode this
   * gives 9, 12, 6 and 9.
   */
  private void initHourSmallBitmap(int hour, int hourType)
  {
    this.mHourSmallLeftBitmap1 = getHourSmallBitmap(TimeUtils.getHour(numberTransform(hour - 6, hourType)).getLeftHour());
    this.mHourSmallRightBitmap1 = getHourSmallBitmap(TimeUtils.getHour(numberTransform(hour - 6, hourType)).getRightHour());

    this.mHourSmallLeftBitmap2 = getHourSmallBitmap(TimeUtils.getHour(numberTransform(hour - 3, hourType)).getLeftHour());
    this.mHourSmallRightBitmap2 = getHourSmallBitmap(TimeUtils.getHour(numberTransform(hour - 3, hourType)).getRightHour());

    this.mHourSmallLeftBitmap3 = getHourSmallBitmap(TimeUtils.getHour(numberTransform(hour + 3, hourType)).getLeftHour());
    this.mHourSmallRightBitmap3 = getHourSmallBitmap(TimeUtils.getHour(numberTransform(hour + 3, hourType)).getRightHour());

    this.mHourSmallLeftBitmap4 = getHourSmallBitmap(TimeUtils.getHour(numberTransform(hour + 6, hourType)).getLeftHour());
    this.mHourSmallRightBitmap4 = getHourSmallBitmap(TimeUtils.getHour(numberTransform(hour + 6, hourType)).getRightHour());
  }

  /**
   * Wraps an offset hour into the clock range. In 12-hour mode negative values gain 12 and values
   * above 12 lose 12, so 12 and 0 both pass unchanged: -3 gives 9, and 15 gives 3. In 24-hour mode
   * the result is kept within 0 to 23. The inputs stay within 6 of the range, so one adjustment is
   * enough.
   */
  private int numberTransform(int num, int hourType)
  {
    if (hourType == 12)
    {
      if (num < 0)
      {
        return num + hourType;
      }
      if (num > hourType)
      {
        return num - hourType;
      }
    }
    else
    {
      if (num < 0)
      {
        return num + hourType;
      }
      if (num >= hourType)
      {
        return num - hourType;
      }
    }
    return num;
  }

  /**
   * Draws an hour as two digits flanking the center, or as only the ones digit centered at
   * bitmapXpos. In 12-hour mode two digits appear for hour%12 of 10, 11 or 0, and 0 is shown as
   * 12. In 24-hour mode two digits appear from 10 up. Patterns other than "12" and "24" draw
   * nothing.
   */
  private void drawHourBitmap(Canvas canvas, int hour, Bitmap leftBitmap, Bitmap rightBitmap, float leftBitmapXpos, float rightBitmapXpos, float bitmapXpos, float bitmapYpos, String hourPattern)
  {
    if ("12".equalsIgnoreCase(hourPattern))
    {
      if (hour % 12 >= 10 || hour % 12 == 0)
      {
        canvas.drawBitmap(leftBitmap, leftBitmapXpos, bitmapYpos, null);
        canvas.drawBitmap(rightBitmap, rightBitmapXpos, bitmapYpos, null);
      }
      else
      {
        canvas.drawBitmap(rightBitmap, bitmapXpos, bitmapYpos, null);
      }
    }
    else if ("24".equalsIgnoreCase(hourPattern))
    {
      if (hour < 10)
      {
        canvas.drawBitmap(rightBitmap, bitmapXpos, bitmapYpos, null);
      }
      else
      {
        canvas.drawBitmap(leftBitmap, leftBitmapXpos, bitmapYpos, null);
        canvas.drawBitmap(rightBitmap, rightBitmapXpos, bitmapYpos, null);
      }
    }
  }

  /**
   * Places the two minute digits on either side of the center with a 1.5dp gap each way, at 160dp
   * from the top.
   */
  private void drawBigMinute(Canvas canvas, int middleX)
  {
    float bitmapYpos = dp2px(this.mContext, 160);
    float leftBitmapXpos = middleX / 2 - dp2px(this.mContext, 1.5F) - this.mMinuteBigLeftBitmap.getWidth();
    float rightBitmapXpos = middleX / 2 + dp2px(this.mContext, 1.5F);
    canvas.drawBitmap(this.mMinuteBigLeftBitmap, leftBitmapXpos, bitmapYpos, null);
    canvas.drawBitmap(this.mMinuteBigRightBitmap, rightBitmapXpos, bitmapYpos, null);
  }

  /**
   * Draws the big hour at 61dp and the four small labels at 123dp. The labels sit 96dp and 48dp
   * from the center, which matches 6 and 3 of the 16dp hour-scale intervals. hourPattern must
   * parse as an integer, because it is passed to numberTransform as the hour type.
   */
  private void drawHour(Canvas canvas, int middleX, int hour, String hourPattern)
  {
    float bitmapYpos1 = dp2px(this.mContext, 61);
    float bitmapYpos2 = dp2px(this.mContext, 123);
    float bitmapXpos1 = middleX / 2 - this.mHourBigRightBitmap.getWidth() / 2;
    float bitmapXpos2 = middleX / 2 - dp2px(this.mContext, 96) - this.mHourSmallRightBitmap1.getWidth() / 2;
    float bitmapXpos3 = middleX / 2 - dp2px(this.mContext, 48) - this.mHourSmallRightBitmap2.getWidth() / 2;
    float bitmapXpos4 = middleX / 2 + dp2px(this.mContext, 48) - this.mHourSmallRightBitmap3.getWidth() / 2;
    float bitmapXpos5 = middleX / 2 + dp2px(this.mContext, 96) - this.mHourSmallRightBitmap4.getWidth() / 2;
    float leftBitmapXpos1 = middleX / 2 - dp2px(this.mContext, 1.5F) - this.mHourBigLeftBitmap.getWidth();
    float rightBitmapXpos1 = middleX / 2 + dp2px(this.mContext, 1.5F);

    float leftBitmapXpos2 = middleX / 2 - dp2px(this.mContext, 96) - this.mHourSmallLeftBitmap1.getWidth();
    float rightBitmapXpos2 = middleX / 2 - dp2px(this.mContext, 96);

    float leftBitmapXpos3 = middleX / 2 - dp2px(this.mContext, 48) - this.mHourSmallLeftBitmap2.getWidth();
    float rightBitmapXpos3 = middleX / 2 - dp2px(this.mContext, 48);

    float leftBitmapXpos4 = middleX / 2 + dp2px(this.mContext, 48) - this.mHourSmallLeftBitmap3.getWidth();
    float rightBitmapXpos4 = middleX / 2 + dp2px(this.mContext, 48);

    float leftBitmapXpos5 = middleX / 2 + dp2px(this.mContext, 96) - this.mHourSmallLeftBitmap4.getWidth();
    float rightBitmapXpos5 = middleX / 2 + dp2px(this.mContext, 96);

    drawHourBitmap(canvas, hour, this.mHourBigLeftBitmap, this.mHourBigRightBitmap, leftBitmapXpos1, rightBitmapXpos1, bitmapXpos1, bitmapYpos1, hourPattern);
    // The raw hour is offset again here only to choose between one and two digits. For 15 in
    // 12-hour mode, 15-6 gives 9, which matches the bitmaps built from 3-6.
    drawHourBitmap(canvas, numberTransform(hour - 6, Integer.valueOf(hourPattern).intValue()), this.mHourSmallLeftBitmap1, this.mHourSmallRightBitmap1, leftBitmapXpos2, rightBitmapXpos2, bitmapXpos2, bitmapYpos2, hourPattern);
    drawHourBitmap(canvas, numberTransform(hour - 3, Integer.valueOf(hourPattern).intValue()), this.mHourSmallLeftBitmap2, this.mHourSmallRightBitmap2, leftBitmapXpos3, rightBitmapXpos3, bitmapXpos3, bitmapYpos2, hourPattern);
    drawHourBitmap(canvas, numberTransform(hour + 3, Integer.valueOf(hourPattern).intValue()), this.mHourSmallLeftBitmap3, this.mHourSmallRightBitmap3, leftBitmapXpos4, rightBitmapXpos4, bitmapXpos4, bitmapYpos2, hourPattern);
    drawHourBitmap(canvas, numberTransform(hour + 6, Integer.valueOf(hourPattern).intValue()), this.mHourSmallLeftBitmap4, this.mHourSmallRightBitmap4, leftBitmapXpos5, rightBitmapXpos5, bitmapXpos5, bitmapYpos2, hourPattern);
  }

  private void drawAmbientBigMinute(Canvas canvas, int middleX)
  {
    float bitmapYpos = dp2px(this.mContext, 160);
    float leftBitmapXpos = middleX / 2 - dp2px(this.mContext, 1.5F) - this.mAmbientMinuteBigLeftBitmap.getWidth();
    float rightBitmapXpos = middleX / 2 + dp2px(this.mContext, 1.5F);
    canvas.drawBitmap(this.mAmbientMinuteBigLeftBitmap, leftBitmapXpos, bitmapYpos, null);
    canvas.drawBitmap(this.mAmbientMinuteBigRightBitmap, rightBitmapXpos, bitmapYpos, null);
  }

  /**
   * Ambient mode draws only the big hour, without the small side labels.
   */
  private void drawAmbientHour(Canvas canvas, int middleX, int hour, String hourPattern)
  {
    float bitmapYpos1 = dp2px(this.mContext, 61);
    float bitmapXpos1 = middleX / 2 - this.mAmbientHourBigRightBitmap.getWidth() / 2;

    float leftBitmapXpos1 = middleX / 2 - dp2px(this.mContext, 1.5F) - this.mAmbientHourBigLeftBitmap.getWidth();
    float rightBitmapXpos1 = middleX / 2 + dp2px(this.mContext, 1.5F);

    drawHourBitmap(canvas, hour, this.mAmbientHourBigLeftBitmap, this.mAmbientHourBigRightBitmap, leftBitmapXpos1, rightBitmapXpos1, bitmapXpos1, bitmapYpos1, hourPattern);
  }

  private void drawAmbientBackGround(Canvas canvas)
  {
    canvas.drawBitmap(this.mAmbientBackgroundBitmap, 0.0F, 0.0F, null);
  }

  private void drawActiveBackGround(Canvas canvas)
  {
    canvas.drawBitmap(this.mBackgroundBitmap, 0.0F, 0.0F, null);
  }

  /**
   * Draws up to four quarter-hour labels along the minute scale, positioned so that the current
   * minute is at the center. A label for minute M sits about (M - minute) * 3.3dp from the center.
   * At minute 12, "00" lands 39.6dp to the left and "30" 59.4dp to the right. Some exact multiples
   * of 5 from 25 up use a 3.5 factor and subtract 1 from some terms. An empty label string draws
   * nothing. Minutes outside 0 to 59 leave all labels empty at x 0.
   */
  private void drawSmallMinute(Canvas canvas, int middleX, int minute)
  {
    float bitmapYpos = dp2px(this.mContext, 184);
    String minute_1 = "";
    String minute_2 = "";
    String minute_3 = "";
    String minute_4 = "";
    float bitmapXpos_1 = 0.0F;
    float bitmapXpos_2 = 0.0F;
    float bitmapXpos_3 = 0.0F;
    float bitmapXpos_4 = 0.0F;
    if (minute == 0)
    {
      minute_1 = "30";
      minute_2 = "45";
      minute_3 = "15";
      minute_4 = "30";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 30) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (15 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
    }
    else if (minute < 5)
    {
      minute_1 = "";
      minute_2 = "45";
      minute_3 = "15";
      minute_4 = "30";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 30) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (15 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
    }
    else if (minute == 5)
    {
      minute_1 = "";
      minute_2 = "45";
      minute_3 = "15";
      minute_4 = "30";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 30) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (15 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
    }
    else if (minute < 10)
    {
      minute_1 = "";
      minute_2 = "45";
      minute_3 = "";
      minute_4 = "30";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 30) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (15 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
    }
    else if (minute == 10)
    {
      minute_1 = "45";
      minute_2 = "00";
      minute_3 = "";
      minute_4 = "30";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, minute * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (15 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
    }
    else if (minute < 15)
    {
      minute_1 = "45";
      minute_2 = "00";
      minute_3 = "";
      minute_4 = "30";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, minute * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (15 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
    }
    else if (minute == 15)
    {
      minute_1 = "45";
      minute_2 = "00";
      minute_3 = "30";
      minute_4 = "45";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, minute * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (45 - minute) * 3.3F);
    }
    else if (minute < 20)
    {
      minute_1 = "";
      minute_2 = "00";
      minute_3 = "30";
      minute_4 = "45";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, minute * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (45 - minute) * 3.3F);
    }
    else if (minute == 20)
    {
      minute_1 = "";
      minute_2 = "00";
      minute_3 = "30";
      minute_4 = "45";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, minute * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (45 - minute) * 3.3F);
    }
    else if (minute < 25)
    {
      minute_1 = "";
      minute_2 = "00";
      minute_3 = "";
      minute_4 = "45";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute + 15) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, minute * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (30 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (45 - minute) * 3.3F);
    }
    else if (minute == 25)
    {
      minute_1 = "00";
      minute_2 = "15";
      minute_3 = "45";
      minute_4 = "";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 1) * 3.5F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.5F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (45 - minute - 1) * 3.5F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.5F);
    }
    else if (minute < 30)
    {
      minute_1 = "00";
      minute_2 = "15";
      minute_3 = "45";
      minute_4 = "";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, minute * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (45 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.3F);
    }
    else if (minute == 30)
    {
      minute_1 = "00";
      minute_2 = "15";
      minute_3 = "45";
      minute_4 = "00";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 1) * 3.5F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.5F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (45 - minute) * 3.5F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (60 - minute - 1) * 3.5F);
    }
    else if (minute < 35)
    {
      minute_1 = "";
      minute_2 = "15";
      minute_3 = "45";
      minute_4 = "00";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, minute * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (45 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.3F);
    }
    else if (minute == 35)
    {
      minute_1 = "";
      minute_2 = "15";
      minute_3 = "45";
      minute_4 = "00";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, minute * 3.5F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.5F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (45 - minute) * 3.5F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (60 - minute - 1) * 3.5F);
    }
    else if (minute < 40)
    {
      minute_1 = "";
      minute_2 = "15";
      minute_3 = "";
      minute_4 = "00";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, minute * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (45 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.3F);
    }
    else if (minute == 40)
    {
      minute_1 = "15";
      minute_2 = "30";
      minute_3 = "00";
      minute_4 = "";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.5F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 30) * 3.5F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (60 - minute - 1) * 3.5F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (75 - minute) * 3.5F);
    }
    else if (minute < 45)
    {
      minute_1 = "15";
      minute_2 = "30";
      minute_3 = "00";
      minute_4 = "";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 30) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (75 - minute) * 3.3F);
    }
    else if (minute == 45)
    {
      minute_1 = "15";
      minute_2 = "30";
      minute_3 = "00";
      minute_4 = "15";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 15 - 1) * 3.5F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 30) * 3.5F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (60 - minute - 1) * 3.5F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (75 - minute - 1) * 3.5F);
    }
    else if (minute < 50)
    {
      minute_1 = "";
      minute_2 = "30";
      minute_3 = "00";
      minute_4 = "15";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 30) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (75 - minute) * 3.3F);
    }
    else if (minute == 50)
    {
      minute_1 = "";
      minute_2 = "30";
      minute_3 = "00";
      minute_4 = "15";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.5F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 30 - 1) * 3.5F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.5F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (75 - minute - 1) * 3.5F);
    }
    else if (minute < 55)
    {
      minute_1 = "";
      minute_2 = "30";
      minute_3 = "";
      minute_4 = "15";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 15) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 30) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (75 - minute) * 3.3F);
    }
    else if (minute == 55)
    {
      minute_1 = "30";
      minute_2 = "45";
      minute_3 = "";
      minute_4 = "15";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 30 - 1) * 3.5F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 45) * 3.5F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.5F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (75 - minute - 1) * 3.5F);
    }
    else if (minute < 60)
    {
      minute_1 = "30";
      minute_2 = "45";
      minute_3 = "";
      minute_4 = "15";
      bitmapXpos_1 = middleX / 2 - dp2px(this.mContext, (minute - 30) * 3.3F);
      bitmapXpos_2 = middleX / 2 - dp2px(this.mContext, (minute - 45) * 3.3F);
      bitmapXpos_3 = middleX / 2 + dp2px(this.mContext, (60 - minute) * 3.3F);
      bitmapXpos_4 = middleX / 2 + dp2px(this.mContext, (75 - minute) * 3.3F);
    }

    canvas.drawText(minute_1, bitmapXpos_1, bitmapYpos, this.mSmallMinutePaint);
    canvas.drawText(minute_2, bitmapXpos_2, bitmapYpos, this.mSmallMinutePaint);
    canvas.drawText(minute_3, bitmapXpos_3, bitmapYpos, this.mSmallMinutePaint);
    canvas.drawText(minute_4, bitmapXpos_4, bitmapYpos, this.mSmallMinutePaint);
  }

  /**
   * The pointer is centered horizontally with its top at 134dp, between the scale ticks and the
   * big minute.
   */
  private void drawPointerMinute(Canvas canvas, int middleX)
  {
    float bitmapYpos = dp2px(this.mContext, 134);
    float bitmapXpos = middleX / 2 - this.mMinutePointerBitmap.getWidth() / 2;
    canvas.drawBitmap(this.mMinutePointerBitmap, bitmapXpos, bitmapYpos, null);
  }

  /**
   * Builds 13 vertical ticks from 140dp to 152dp. Each tick is four floats (x, yStart, x, yEnd) in
   * the layout Canvas.drawLines expects. The ticks step by 16 scaled units starting 96dp left of
   * the center, so they span the small hour labels.
   */
  private void drawHourScale(Canvas canvas)
  {
    int middleX = canvas.getWidth();
    int hourStartYpos = dp2px(this.mContext, 140);
    int hourStopYpos = dp2px(this.mContext, 152);
    int hourXpos = middleX / 2 - dp2px(this.mContext, 96);
    float[] location = new float[52];

    for (int i = 0; i < 13; i++)
    {
      for (int j = 0; j < 4; j++)
      {
        int index = i * 4 + j;
        float hourXposnew = hourXpos + i * dp2pxForHourScale(this.mContext, 16.0F);
        if (j == 1)
          location[index] = hourStartYpos;
        else if (j == 3)
          location[index] = hourStopYpos;
        else
          location[index] = hourXposnew;
      }
    }
    canvas.drawLines(location, this.mHourPaint);
  }

  /**
   * Builds 61 ticks, three scaled units apart, starting 100dp left of the center. Every fifth
   * tick, counted from the current minute, is drawn long to 201dp and the others stop at 194dp. At
   * minute 12, minute%5 is 2, so ticks 3, 8, 13 and so on are long. The long ticks therefore line
   * up with multiples of 5 relative to the centered current minute.
   */
  private void drawMinuteScale(Canvas canvas)
  {
    int minute = TimeUtils.getCurrentMinute();
    int middleX = canvas.getWidth();
    int minuteStartYpos = dp2px(this.mContext, 189);
    int minuteInteralYpos = dp2px(this.mContext, 194);
    int minuteStopYpos = dp2px(this.mContext, 201);
    int minuteXpos = middleX / 2 - dp2px(this.mContext, 100);
    float[] location = new float[244];

    for (int i = 0; i < 61; i++)
    {
      for (int j = 0; j < 4; j++)
      {
        int index = i * 4 + j;
        float minuteXposnew = minuteXpos + i * dp2pxForMinuteScale(this.mContext, 3.0F);
        if (j == 1)
          location[index] = minuteStartYpos;
        else if (j == 3)
        {
          if ((i + minute % 5) % 5 == 0)
            location[index] = minuteStopYpos;
          else
            location[index] = minuteInteralYpos;
        }
        else
          location[index] = minuteXposnew;
      }
    }
    canvas.drawLines(location, this.mHourPaint);
  }

  /**
   * Converts dp to px for scale spacing. The dp value is multiplied by the module scale first and
   * then normalized against a 240 reference density. With a display density of 1.5, dp 16 and a
   * CommonUtils density of 320, the result is 1.5*16*240/320 = 18px.
   */
  private float dp2pxForHourScale(Context context, float dp)
  {
    float density = context.getResources().getDisplayMetrics().density;
    if (getScale() != 1.0F)
      dp = dp * getScale();
    if (CommonUtils.getDensity() != 240)
      density = density * dp * 240.0F / CommonUtils.getDensity();
    else
      density *= dp;
    return density;
  }

  /**
   * Same conversion as dp2pxForHourScale plus half the module scale in px. That amount is added to
   * every minute tick step and so accumulates across the 61 ticks.
   */
  private float dp2pxForMinuteScale(Context context, float dp)
  {
    float density = context.getResources().getDisplayMetrics().density;
    if (getScale() != 1.0F)
      dp = dp * getScale();
    if (CommonUtils.getDensity() != 240)
      density = density * dp * 240.0F / CommonUtils.getDensity() + getScale() * 0.5F;
    else
      density = density * dp + getScale() * 0.5F;
    return density;
  }

  public void onAmbientTimeTick()
  {
    initAmbientTimesBitmap();
  }

  public void onActiveTimeTick()
  {
    initTimesBitmap();
  }

  /**
   * Rebuilds both digit sets so that either mode can draw correctly right away.
   */
  public void refreshDateRelatedBitmaps()
  {
    initTimesBitmap();
    initAmbientTimesBitmap();
  }

  /**
   * Ambient sequence: the dashed effect is set before any tick is drawn. Only the big hour, the
   * big minute, the scales and the pointer are drawn.
   */
  private void drawAmbientHourAndMinute(Canvas canvas)
  {
    int hour = TimeUtils.getCurrentHour();
    int middleX = canvas.getWidth();
    String hourPattern = TimeUtils.getHourFormat(this.mContext);
    this.mHourPaint.setPathEffect(effect);
    drawHourScale(canvas);
    drawMinuteScale(canvas);
    drawAmbientHour(canvas, middleX, hour, hourPattern);
    drawAmbientBigMinute(canvas, middleX);
    drawPointerMinute(canvas, middleX);
  }

  /**
   * Interactive sequence: the dash effect is cleared first, because the ambient path may have left
   * it on the shared paint.
   */
  private void drawHourAndMinute(Canvas canvas)
  {
    int hour = TimeUtils.getCurrentHour();
    int minute = TimeUtils.getCurrentMinute();
    int middleX = canvas.getWidth();
    String hourPattern = TimeUtils.getHourFormat(this.mContext);
    this.mHourPaint.setPathEffect(null);
    drawHourScale(canvas);
    drawMinuteScale(canvas);
    drawHour(canvas, middleX, hour, hourPattern);
    drawBigMinute(canvas, middleX);
    drawSmallMinute(canvas, middleX, minute);
    drawPointerMinute(canvas, middleX);
  }

  public void drawAmbientView(Canvas canvas)
  {
    drawAmbientBackGround(canvas);
    drawOption(canvas, this.mOpt1, this.mOpt2, this.mOpt3);
    drawAmbientHourAndMinute(canvas);
  }

  /**
   * Renders the ambient face into a scaled bitmap over a solid fill. It is shifted right by half
   * the chin distance so that the reduced square is centered horizontally.
   */
  public void drawAmPeekView(Canvas canvas, int mPeekCardPositonX, int mPeekCardPositonY, int mChinDistance)
  {
    mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(mPeekCardPositonX, mPeekCardPositonY, mChinDistance);
    canvas.drawColor(-16777216);
    canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, mChinDistance/2, 0, null);
  }

  public void drawPeekView(Canvas canvas, int mPeekCardPositonX, int mPeekCardPositonY, int mChinDistance)
  {
    mWatchFaceScaledBitmap = getWatchFaceBmp(mPeekCardPositonX, mPeekCardPositonY, mChinDistance);
    drawActiveBackGround(canvas);
    canvas.drawBitmap(mWatchFaceScaledBitmap, mChinDistance/2, 0, null);
  }

  /**
   * Repeats drawAmbientHourAndMinute inline after the background and the info items. Any change to
   * one sequence has to be made in both.
   */
  public void drawAmbientViewNoBg(Canvas canvas)
  {
    drawAmbientBackGround(canvas);
    drawOption(canvas, this.mOpt1, this.mOpt2, this.mOpt3);

    int hour = TimeUtils.getCurrentHour();
    int middleX = canvas.getWidth();
    String hourPattern = TimeUtils.getHourFormat(this.mContext);
    this.mHourPaint.setPathEffect(effect);
    drawHourScale(canvas);
    drawMinuteScale(canvas);
    drawAmbientHour(canvas, middleX, hour, hourPattern);
    drawAmbientBigMinute(canvas, middleX);
    drawPointerMinute(canvas, middleX);
  }

  public void drawInteractiveView(Canvas canvas)
  {
    super.drawInteractiveView(canvas);
    drawActiveBackGround(canvas);
    drawInteractiveViewNoBkg(canvas);
  }

  /**
   * Info items are left out in screenshot mode, while the time is always drawn.
   */
  public void drawInteractiveViewNoBkg(Canvas canvas)
  {
    if (!(getIsScreenShotModeEnabled()))
    {
      drawOption(canvas, this.mOpt1, this.mOpt2, this.mOpt3);
    }
    drawHourAndMinute(canvas);
  }

  /**
   * Builds tap regions in the same column layout as drawOption, spanning 5dp to 49dp vertically
   * and as wide as each option's measured width. Centers come from the background bitmap width
   * instead of the canvas width, so the two must match for the taps to line up. Complication mode
   * attaches tap actions, and legacy mode attaches the option type. An mInfoNum other than 1, 2 or
   * 3 yields an empty list.
   */
  public ArrayList<ItemRectInfo> getItemsInfo()
  {
    ArrayList<ItemRectInfo> list = new ArrayList();
    int middleX = this.mBackgroundBitmap.getWidth();
    float leftItemX = mBackgroundBitmap.getWidth() / 2 - dp2px(this.mContext, 52);
    float middleItemX = middleX / 2;
    float rightItemX = mBackgroundBitmap.getWidth() / 2 + dp2px(this.mContext, 52);
    float upItemY = dp2px(this.mContext, 5);
    float downItemY = dp2px(this.mContext, 49);

    if (this.mInfoNum == 3)
    {
      float leftItemWidth = getInfoWidth(this.mOpt1);
      float middleItemWidth = getInfoWidth(this.mOpt2);
      float rightItemWidth = getInfoWidth(this.mOpt3);

      if(getIsSupportWear20Feature())
      {
        list.add(getInterActiveDetails(leftItemX - (leftItemWidth / 2.0F), upItemY, leftItemX + (leftItemWidth / 2.0F), downItemY, getInfoAction(1)));
        list.add(getInterActiveDetails(middleItemX - (middleItemWidth / 2.0F), upItemY, middleItemX + (middleItemWidth / 2.0F), downItemY, getInfoAction(2)));
        list.add(getInterActiveDetails(rightItemX - (rightItemWidth / 2.0F), upItemY, rightItemX + (rightItemWidth / 2.0F), downItemY, getInfoAction(3)));
      }
      else
      {
        list.add(getInterActiveDetails(leftItemX - (leftItemWidth / 2.0F), upItemY, leftItemX + (leftItemWidth / 2.0F), downItemY, this.mOpt1));
        list.add(getInterActiveDetails(middleItemX - (middleItemWidth / 2.0F), upItemY, middleItemX + (middleItemWidth / 2.0F), downItemY, this.mOpt2));
        list.add(getInterActiveDetails(rightItemX - (rightItemWidth / 2.0F), upItemY, rightItemX + (rightItemWidth / 2.0F), downItemY, this.mOpt3));
      }
    }
    else if (this.mInfoNum == 2)
    {
      float leftItemWidth = getInfoWidth(this.mOpt1);
      float rightItemWidth = getInfoWidth(this.mOpt2);

      float temLeftItemX = dp2px(this.mContext, 74);
      float temRightItemX = dp2px(this.mContext, 137);

      if(getIsSupportWear20Feature())
      {
        list.add(getInterActiveDetails(temLeftItemX - (leftItemWidth / 2.0F), upItemY, temLeftItemX + (leftItemWidth / 2.0F), downItemY, getInfoAction(1)));
        list.add(getInterActiveDetails(temRightItemX - (rightItemWidth / 2.0F), upItemY, temRightItemX + (rightItemWidth / 2.0F), downItemY, getInfoAction(2)));
      }
      else
      {
        list.add(getInterActiveDetails(temLeftItemX - (leftItemWidth / 2.0F), upItemY, temLeftItemX + (leftItemWidth / 2.0F), downItemY, this.mOpt1));
        list.add(getInterActiveDetails(temRightItemX - (rightItemWidth / 2.0F), upItemY, temRightItemX + (rightItemWidth / 2.0F), downItemY, this.mOpt2));
      }
    }
    else if (this.mInfoNum == 1)
    {
      float middleItemWidth = getInfoWidth(this.mOpt1);

        if(getIsSupportWear20Feature())
        {
          list.add(getInterActiveDetails(middleItemX - (middleItemWidth / 2.0F), upItemY, middleItemX + (middleItemWidth / 2.0F), downItemY, getInfoAction(1)));
        }
        else
        {
          list.add(getInterActiveDetails(middleItemX - (middleItemWidth / 2.0F), upItemY, middleItemX + (middleItemWidth / 2.0F), downItemY, this.mOpt1));
        }
    }
    return list;
  }

  /**
   * Refresh interval in milliseconds: every second when a widget asks for it, otherwise every
   * minute.
   */
  public int getFreshTime()
  {
    if(getWidgetNeedUpdatePerSecond()){
      return 1000;
    }
    return 60000;
  }

  /**
   * Order matters: the dash effect, paints and static bitmaps are created before super.init, and
   * the complication paints are set up last. Digit bitmaps are not loaded here and come from the
   * tick and mode callbacks.
   */
  public void init(boolean burnInProtection, String bkgUrl)
  {
    effect = new DashPathEffect(new float[] { 0.5F, 2.5F }, 0.5F);

    this.initPaint();

    this.mAmbientBackgroundBitmap = readBitMap("bg");
    this.mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watchface_typed2_bg"));
    this.mMinutePointerBitmap = readBitMap("asus_watch_typed2_pointer_minute");

    super.init(burnInProtection, bkgUrl);

    initComplication();
  }

  /**
   * Gives the complication helper one white 15dp paint per slot of this module, wrapped in a
   * single outer list. The SRC_IN color filter tints anything drawn with the paint to its white
   * color while keeping the source alpha. It also sets the vertical layout and the dp sizes for
   * bitmaps and icons.
   */
  private void initComplication()
  {
    ArrayList<ArrayList<Paint>> paintListArray= new ArrayList<ArrayList<Paint>>();
    ArrayList<Paint> paintList = new ArrayList<Paint>();

    for(int index = 0; index < ConstValue.getTotalSlotNumber(mId); index++)
    {
      Paint paint = newPaint(Typeface.create("sans-serif", 0), 15, Color.parseColor("#ffffff"), Paint.Align.CENTER);
      paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
      paintList.add(paint);
    }

    paintListArray.add(paintList);

    mNonAsusWidgetUIInfo.setPaintList(paintListArray);
    mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
    mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(this.mContext, CIRCLE_WIDTH));
    mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(this.mContext, CIRCLE_WIDTH));
    mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(this.mContext,INFO_DATA_MARGIN_TOP));
    mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(this.mContext,icon_size));
    mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(this.mContext,icon_size));
  }

  /**
   * On low-bit ambient displays, anti-aliasing is turned off while in ambient mode and restored on
   * exit. mAmbient is read after the super call to decide which digit set to reload.
   */
  public void onAmbientModeChanged(boolean ambientMode)
  {
    super.onAmbientModeChanged(ambientMode);
    if (this.mLowBitAmbient)
    {
      boolean antiAlias = !ambientMode;
      this.mOptPaint.setAntiAlias(antiAlias);
      this.mOptCountPaint.setAntiAlias(antiAlias);
      this.mHourPaint.setAntiAlias(antiAlias);
      this.mSmallMinutePaint.setAntiAlias(antiAlias);
    }
    if(this.mAmbient){
      initAmbientTimesBitmap();
    }else{
      initTimesBitmap();
    }
  }

  /**
   * Only the interactive digits are refreshed when the face becomes visible.
   */
  public void onVisibilityChanged(boolean visible)
  {
    super.onVisibilityChanged(visible);
    if (visible)
    {
      this.onActiveTimeTick();
    }
  }

  public void refreshBitmaps()
  {
  }

  /**
   * Reloads the active background only when the stored URL differs from the current one, compared
   * case-insensitively.
   */
  @Override
  public void refreshColorAndBgRelatedBmp()
  {
    if (!mOldBgUrl.equalsIgnoreCase(mBkgUrl))
    {
      mBackgroundBitmap = getActiveBackgroundBitmap(readBitMap("asus_watchface_typed2_bg"));
    }
  }

  /**
   * Draws the background-less face onto a transparent ARGB bitmap the size of the peek position.
   * It then scales it to a square whose side is the x position minus the chin distance and
   * recycles the full-size bitmap. The caller owns the returned bitmap.
   */
  protected Bitmap getWatchFaceBmp(int mPeekCardPositonX, int mPeekCardPositonY, int mChinDistance)
  {
    Bitmap watchFaceBmp = Bitmap.createBitmap(mPeekCardPositonX,mPeekCardPositonY,Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(watchFaceBmp);
    Paint paint = new Paint();
    paint.setAlpha(0);
    canvas.drawRect(0,0,watchFaceBmp.getWidth(),watchFaceBmp.getHeight(),paint);
    this.drawInteractiveViewNoBkg(canvas);
    Bitmap scaleBmp = Bitmap.createScaledBitmap(watchFaceBmp, mPeekCardPositonX-mChinDistance, mPeekCardPositonX-mChinDistance, true);
    recycleBmp(watchFaceBmp);
    return scaleBmp;
  }

  /**
   * Recycles every bitmap this module holds, including the base class's pollution icons, and drops
   * the paints and the dash effect. init must run again before any draw call, because the draw
   * methods use these fields without null checks.
   */
  public void unInit()
  {
    recycleBmp(mAmbientBackgroundBitmap);
    recycleBmp(mBackgroundBitmap);
    recycleBmp(mHourBigLeftBitmap);
    recycleBmp(mHourBigRightBitmap);
    recycleBmp(mAmbientHourBigLeftBitmap);
    recycleBmp(mAmbientHourBigRightBitmap);
    recycleBmp(mHourSmallLeftBitmap1);
    recycleBmp(mHourSmallRightBitmap1);
    recycleBmp(mHourSmallLeftBitmap2);
    recycleBmp(mHourSmallRightBitmap2);
    recycleBmp(mHourSmallLeftBitmap3);
    recycleBmp(mHourSmallRightBitmap3);
    recycleBmp(mHourSmallLeftBitmap4);
    recycleBmp(mHourSmallRightBitmap4);
    recycleBmp(mMinuteBigLeftBitmap);
    recycleBmp(mWatchFaceAmbientScaledBitmap);
    recycleBmp(mMinuteBigRightBitmap);
    recycleBmp(mAmbientMinuteBigLeftBitmap);
    recycleBmp(mAmbientMinuteBigRightBitmap);
    recycleBmp(mMinutePointerBitmap);
    recycleBmp(mWatchFaceScaledBitmap);
    recycleBmp(mPmIcon);
    recycleBmp(mAmPmIcon);
    this.mOptPaint = null;
    this.mOptCountPaint = null;
    this.mHourPaint = null;
    this.mSmallMinutePaint = null;
    this.effect = null;
  }
}

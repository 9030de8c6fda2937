/*
 * Draws an analog watch face from themed bitmaps: a background, the weekday name, a two-digit
 * date, hour, minute and second hands, and one to three square info slots. RefreshBitmapDetail
 * renders each slot into a bitmap and stores it with setOptBmp, and drawInfo then paints those
 * bitmaps and records where it placed them. getItemsInfo reads those recorded positions to build
 * tap regions, so it always reflects the most recent drawInfo pass. A Handler callback redraws the
 * second-time-zone slot once a minute while the face is visible, and rebuilds every slot 50 ms
 * after the face becomes visible. init must run before any drawing, because the slot builders need
 * mInfoLength and the paints that it creates.
 */
package com.teltario.wear.watchface.ui.circle;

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

public class Matrix_c
  extends WatchFaceModuleBase
{
  private static final int DATE_TOP_MARGIN = 71;
  private static final int DELAY_INIT_RES_MSG = 1000;
  private static final int INFO_DATA_MARGIN_TOP = 4;
  private static final float INFO_RADIUS = 73.5F;
  private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
  private static final int MSG_UPDATE_SECOND_TIME = 1;
  private static final String TAG = "Matrix";
  private static final int TEXT_INFO_ICON_SIZE = 22;
  private static final int THEME_COUNT = 4;
  private static final int Text_info_data_size = 22;
  private static final int Text_info_icon_size = 22;
  private static final int WEEK_TEXT_SIZE = 18;
  private static final int WEEK_TOP_MARGIN = 49;
  private static final int circle_bottom_circle_margin_top = 156;
  private static final int circle_left_circle_margin_left = 50;
  private static final int circle_left_circle_margin_top = 93;
  private static final int info_mid_margin = 4;
  private static final int info_top_margin = 7;
  private Bitmap mAmBackgroundBitmap;
  private Bitmap mBackgroundBitmap;
  private Bitmap mBottomAmBitmap;
  private Bitmap mBottomBitmap;
  private Paint mIconPaint;
  private Bitmap mInfoBackground1Bitmap;
  private Bitmap mInfoBackground2Bitmap;
  private Bitmap mInfoBackground3Bitmap;
  /**
   * Side length in pixels of every square slot bitmap and tap rectangle, converted from 73.5dp in
   * init.
   */
  private int mInfoLength;
  private Paint mInfoPaint;
  private Bitmap mInteractiveHourPointerBitmap;
  private Bitmap mInteractiveMinutePointerBitmap;
  private Bitmap mInteractiveSecondPointerBitmap;
  private Bitmap mLeftAmBitmap;
  private Bitmap mLeftBitmap;
  private Bitmap mLeftDateBitmap;
  /**
   * Slot top-left corners in pixels, written only by drawInfo and read by getItemsInfo; they stay
   * 0 until the first draw and are not updated while screenshot mode skips drawInfo.
   */
  private int mOptLeft_left = 0;
  private int mOptLeft_top = 0;
  private int mOptRight_left = 0;
  private int mOptRight_top = 0;
  private int mOptTop_left = 0;
  private int mOptTop_top = 0;
  private Bitmap mLittleHourPointerBitmap;
  private Bitmap mLittleMinutePointerBitmap;
  /**
   * Handler built with no Looper argument, so its messages run on the thread that constructs this
   * module; the callback uses message codes 1 (minute refresh) and 1000 (delayed rebuild of all
   * slots).
   */
  private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
  private Bitmap mRightAmBitmap;
  private Bitmap mRightBitmap;
  private Bitmap mRightDateBitmap;
  private Paint mWeekPaint;
  /**
   * Weekday text colour for each theme index; entries exist only for keys 0 to 3.
   */
  private final SparseArray<String> textColorArray = new SparseArray<>();
  
  /**
   * index is 1-based (1 left, 2 right, 3 bottom), while the complication lists are 0-based, hence
   * the index - 1 lookups below.
   */
  private void RefreshBitmapDetail(String option, int index)
  {
    String icon = getIconFromOption(option);
    String value = getValueFromOption(option);
    if ("Second time zone".equals(option))
    {
      // Both bitmaps come from separate calls that render the same time-zone content, so the slot
      // looks the same in ambient and interactive modes.
      setOptBmp(index, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
      // Restarting the minute loop here lets the message handler take over scheduling; any pending
      // message is removed first so two loops never run at once.
      mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
      mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
    }
    else if ("air_pollution".equals(option))
    {
      setOptBmp(index, getAirIconInfoBmp(icon, value), getAmAirIconInfoBmp(icon, value));
    }
    else if (getIsSupportWear20Feature())
    {
      // On the Wear 2.0 path, a slot with no drawing-info entry or no complication data gets a
      // blank transparent bitmap, so drawInfo still has something to paint.
      if (mDrawingInfoArrayList.size() > index - 1)
      {
        if (getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId()) != null)
        {
          // The widget check chooses between rendering icon and info strings here and the generic
          // complication renderer set up in initComplication.
          if (getIsASUSWidget(index - 1))
          {
            setOptBmp(index, getIconInfoBmp(getAsusIconString(index - 1), getAsusInfoString(index - 1)), getIconInfoBmp(getAsusIconString(index - 1), getAsusInfoString(index - 1)));
          }
          else
          {
            setOptBmp(index, getNonAsusBitmap(index - 1), getNonAsusBitmap(index - 1));
          }
        }
        else
        {
          setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, 73.5F), dp2px(mContext, 73.5F), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, 73.5F), dp2px(mContext, 73.5F), Bitmap.Config.ARGB_4444));
        }
      }
      else
      {
        setOptBmp(index, Bitmap.createBitmap(dp2px(mContext, 73.5F), dp2px(mContext, 73.5F), Bitmap.Config.ARGB_4444), Bitmap.createBitmap(dp2px(mContext, 73.5F), dp2px(mContext, 73.5F), Bitmap.Config.ARGB_4444));
      }
    }
    else
    {
      setOptBmp(index, getIconInfoBmp(icon, value), getIconInfoBmp(icon, value));
    }
  }
  
  /**
   * Builds a tap region for Wear 2.0 complications; the type stays UNKNOWN and the region carries
   * the complication's own tap action, which can be null.
   */
  private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent tapAction)
  {
    ItemRectInfo itemRect = getItemRect(left, top);
    itemRect.type = ItemRectInfo.ItemType.UNKNOWN;
    itemRect.tapAction = tapAction;
    return itemRect;
  }
  
  /**
   * Builds a tap region for a legacy option, taking its type from the option string rather than
   * from a tap action.
   */
  private ItemRectInfo createItemRectInfo(int left, int top, String option)
  {
    ItemRectInfo itemRect = getItemRect(left, top);
    itemRect.type = ItemRectInfo.option2ItemType(option);
    return itemRect;
  }
  
  private void drawDate(Canvas canvas, int width)
  {
    // The left digit ends exactly at the horizontal centre and the right digit starts there, so
    // the pair is centred whatever the digit widths; both share a top of 71dp.
    int leftX = width / 2 - mLeftDateBitmap.getWidth();
    int rightX = width / 2;
    int top = dp2px(mContext, 71);
    canvas.drawBitmap(mLeftDateBitmap, leftX, top, null);
    canvas.drawBitmap(mRightDateBitmap, rightX, top, null);
  }
  
  private void drawInfo(Canvas canvas, int width)
  {
    float left;
    float top;
    // mInfoNum picks both the background overlay and the layout: 1 puts a single slot at the
    // bottom centre, 2 puts two slots at 50dp from each side, and 3 adds the bottom slot to those
    // two. Any other value draws nothing and leaves the stored positions unchanged.
    if (mInfoNum == 1)
    {
      canvas.drawBitmap(mInfoBackground1Bitmap, 0.0F, 0.0F, null);
      left = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
      top = dp2px(mContext, 156);
      drawInformation(left, top, canvas, 1);
      mOptLeft_left = ((int)left);
      mOptLeft_top = ((int)top);
    }
    else if (mInfoNum == 2)
    {
      canvas.drawBitmap(mInfoBackground2Bitmap, 0.0F, 0.0F, null);
      left = dp2px(mContext, 50);
      top = dp2px(mContext, 93);
      drawInformation(left, top, canvas, 1);
      mOptLeft_left = ((int)left);
      mOptLeft_top = ((int)top);
      // The right slot mirrors the left one; for example, with a 320px background, density 1 and
      // an mInfoLength of 74, left = 320 - 50 - 74 = 196.
      left = mBackgroundBitmap.getWidth() - dp2px(mContext, 50) - mInfoLength;
      top = dp2px(mContext, 93);
      drawInformation(left, top, canvas, 2);
      mOptRight_left = ((int)left);
      mOptRight_top = ((int)top);
    }
    else if (mInfoNum == 3)
    {
      canvas.drawBitmap(mInfoBackground3Bitmap, 0.0F, 0.0F, null);
      left = dp2px(mContext, 50);
      top = dp2px(mContext, 93);
      drawInformation(left, top, canvas, 1);
      mOptLeft_left = ((int)left);
      mOptLeft_top = ((int)top);
      left = mBackgroundBitmap.getWidth() - dp2px(mContext, 50) - mInfoLength;
      top = dp2px(mContext, 93);
      mOptRight_left = ((int)left);
      mOptRight_top = ((int)top);
      drawInformation(left, top, canvas, 2);
      left = mBackgroundBitmap.getWidth() / 2 - mInfoLength / 2;
      top = dp2px(mContext, 156);
      drawInformation(left, top, canvas, 3);
      mOptTop_left = ((int)left);
      mOptTop_top = ((int)top);
    }
  }
  
  /**
   * Chooses the stored slot bitmap by index (1 left, 2 right, 3 bottom) and picks the ambient
   * variant when mAmbient is set.
   */
  private void drawInformation(float left, float top, Canvas canvas, int index)
  {
    if (index == 1) {
      if (mAmbient)
      {
        canvas.drawBitmap(mLeftAmBitmap, left, top, null);
      }
      else
      {
        canvas.drawBitmap(mLeftBitmap, left, top, null);
        return;
      }
    }
    if (index == 2)
    {
      if (mAmbient)
      {
        canvas.drawBitmap(mRightAmBitmap, left, top, null);
      }
      else
      {
        canvas.drawBitmap(mRightBitmap, left, top, null);
        return;
      }
    }
    else if (index == 3) {
      if (mAmbient) {
        canvas.drawBitmap(mBottomAmBitmap, left, top, null);
      } else {
        canvas.drawBitmap(mBottomBitmap, left, top, null);
      }
    }
  }
  
  private void drawInterNoBkg(Canvas canvas)
  {
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    float centerX = width / 2.0F;
    float centerY = height / 2.0F;
    // The base class decides whether the cached reuse bitmap must be redrawn. When it is, the
    // weekday, date, slots and hour and minute hands are painted into it; otherwise the cached
    // image is reused as it is.
    if (getIsEnableUpdateReuseView(width, height))
    {
      drawWeek(reuseViewCanvas, width);
      drawDate(reuseViewCanvas, width);
      if (!getIsScreenShotModeEnabled()) {
        drawInfo(reuseViewCanvas, width);
      }
      drawPointer(reuseViewCanvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
      drawPointer(reuseViewCanvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);
    }
    canvas.drawBitmap(reuseViewBitmap, 0.0F, 0.0F, null);
    // The second hand is drawn straight onto the canvas every frame and is never cached, so the
    // reuse bitmap needs no redraw each second; ambient mode leaves it out.
    if (!mAmbient) {
      drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), centerX, centerY);
    }
  }
  
  private void drawWeek(Canvas canvas, int width)
  {
    int centerX = width / 2;
    // The weekday text is centred horizontally with its baseline at 67dp.
    int baseline = dp2px(mContext, 67);
    canvas.drawText(TimeUtils.getWeek(mContext).toUpperCase(), centerX, baseline, mWeekPaint);
  }
  
  private Bitmap getAirIconInfoBmp(String icon, String value)
  {
    Bitmap bitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    // Adds the anti-alias, bitmap-filter and dither flags (1 | 2 | 4) to everything drawn on this
    // canvas.
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
    int textX = mInfoLength / 2;
    // The icon-font glyph sits on a 29dp baseline, and the value baseline lies 26dp below it.
    int iconY = dp2px(mContext, 29);
    canvas.drawText(icon, textX, iconY, mIconPaint);
    int valueY = iconY + dp2px(mContext, 26);
    // mInfoPaint is shared with getTimeZoneInfoBitmap, which sets 18dp, so every builder resets
    // the size before drawing.
    mInfoPaint.setTextSize(dp2px(mContext, 22));
    // The particle icon is added only when the reading is not the placeholder "-/-" and the air
    // icon is enabled; otherwise the value text stays centred at textX.
    if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable)
    {
      Rect bounds = new Rect();
      mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
      int totalWidth = bounds.width() + mPmIcon.getWidth();
      // Example: textX 37, text 30px wide and icon 20px wide give totalWidth 50 and iconLeft 12;
      // the icon covers 12..32 and the text is centred at 12 + 25 + 10 = 47, so it covers 32..62.
      int iconLeft = textX - totalWidth / 2;
      // The icon's top sits half of (0.75 × 22dp + icon height) above the value baseline; at
      // density 1 with a 20px icon that is (16.5 + 20) / 2 = 18.25px above it.
      canvas.drawBitmap(mPmIcon, iconLeft, valueY - (dp2px(mContext, 22) * 0.75F + mPmIcon.getHeight()) / 2.0F, null);
      // Shift the text right so the icon and the text are centered together
      textX = iconLeft + totalWidth / 2 + mPmIcon.getWidth() / 2;
    }
    canvas.drawText(value, textX, valueY, mInfoPaint);
    return bitmap;
  }
  
  /**
   * Same layout as getAirIconInfoBmp but uses the ambient particle icon mAmPmIcon.
   */
  private Bitmap getAmAirIconInfoBmp(String icon, String value)
  {
    Bitmap bitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
    int textX = mInfoLength / 2;
    int iconY = dp2px(mContext, 29);
    canvas.drawText(icon, textX, iconY, mIconPaint);
    int valueY = iconY + dp2px(mContext, 26);
    mInfoPaint.setTextSize(dp2px(mContext, 22));
    if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable)
    {
      Rect bounds = new Rect();
      mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
      int totalWidth = bounds.width() + mAmPmIcon.getWidth();
      int iconLeft = textX - totalWidth / 2;
      canvas.drawBitmap(mAmPmIcon, iconLeft, valueY - (dp2px(mContext, 22) * 0.75F + mAmPmIcon.getHeight()) / 2.0F, null);
      textX = iconLeft + totalWidth / 2 + mAmPmIcon.getWidth() / 2;
    }
    canvas.drawText(value, textX, valueY, mInfoPaint);
    return bitmap;
  }
  
  private Bitmap getDateNomBmp(int digit)
  {
    // The theme folder is "0" followed by mColor + 1, so mColor 0 maps to folder "01"; the digit
    // is appended to the date image name inside that folder.
    return readBitMap("0" + (mColor + 1) + "/date/asus_watch_date_nom" + digit);
  }
  
  private Bitmap getIconInfoBmp(String icon, String value)
  {
    Bitmap bitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
    int textX = mInfoLength / 2;
    int iconY = dp2px(mContext, 29);
    canvas.drawText(icon, textX, iconY, mIconPaint);
    int valueY = iconY + dp2px(mContext, 26);
    mInfoPaint.setTextSize(dp2px(mContext, 22));
    // Passes drawSingleInfo a width limit of mInfoLength minus 12dp, leaving a 6dp margin on each
    // side of the slot.
    drawSingleInfo(canvas, value, textX, valueY, mInfoLength - dp2px(mContext, 12), 22, mInfoPaint);
    return bitmap;
  }
  
  private PendingIntent getInfoAction(int index)
  {
    // The slot index maps to the complication id at position index - 1 in the provider info. With
    // no data the tap region gets a null action.
    ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(index - 1));
    if (data == null) {
      return null;
    }
    return data.getTapAction();
  }
  
  private ItemRectInfo getItemRect(int left, int top)
  {
    ItemRectInfo itemRect = new ItemRectInfo();
    itemRect.rect = new Rect(left, top, mInfoLength + left, mInfoLength + top);
    return itemRect;
  }
  
  private Bitmap getTimeZoneInfoBitmap()
  {
    Bitmap bitmap = Bitmap.createBitmap(mInfoLength, mInfoLength, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
    int centerX = mInfoLength / 2;
    int centerY = mInfoLength / 2;
    // The zone name's baseline sits 27dp below the slot centre and the AM/PM text's baseline 8dp
    // above it; the small hands turn around the centre using that zone's hour and minute angles.
    float nameY = centerX + dp2px(mContext, 27);
    mInfoPaint.setTextSize(dp2px(mContext, 18));
    canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6), centerX, nameY, mInfoPaint);
    canvas.drawText(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr), centerX, centerX - dp2px(mContext, 8), mInfoPaint);
    drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
    drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), centerX, centerY);
    return bitmap;
  }
  
  private void initComplication()
  {
    ArrayList<ArrayList<Paint>> themePaints = new ArrayList<>();
    int theme = 0;
    // Builds four paint lists, one for each theme, and each list holds one paint per slot from
    // ConstValue.getTotalSlotNumber(mId).
    while (theme < 4)
    {
      ArrayList<Paint> slotPaints = new ArrayList<>();
      int slot = 0;
      while (slot < ConstValue.getTotalSlotNumber(mId))
      {
        Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 22, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        // A SRC_IN filter in the paint's own white colour tints any icon bitmap drawn with it to
        // solid white while keeping its alpha.
        paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
        slotPaints.add(paint);
        slot += 1;
      }
      themePaints.add(slotPaints);
      theme += 1;
    }
    mNonAsusWidgetUIInfo.setPaintList(themePaints);
    mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
    // Complication bitmaps match mInfoLength so they fit the same square as the other slot bitmaps
    // and tap rectangles. Icons are 22dp beside text and 50dp when shown alone.
    mNonAsusWidgetUIInfo.setBitmapWidth(mInfoLength);
    mNonAsusWidgetUIInfo.setBitmapHeight(mInfoLength);
    mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
    mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 22));
    mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 50));
  }
  
  /**
   * Stores a slot's interactive and ambient bitmaps: index 1 sets the left pair, 2 the right pair,
   * 3 the bottom pair, and any other index changes nothing.
   */
  private void setOptBmp(int index, Bitmap bitmap, Bitmap ambientBitmap)
  {
    if (index == 1)
    {
      mLeftBitmap = bitmap;
      mLeftAmBitmap = ambientBitmap;
    }
    while (index != 2)
    {
      if (index == 3)
      {
        mBottomBitmap = bitmap;
        mBottomAmBitmap = ambientBitmap;
      }
      return;
    }
    mRightBitmap = bitmap;
    mRightAmBitmap = ambientBitmap;
  }
  
  @Override
  public void drawAmPeekView(Canvas canvas, int x, int y, int height) {}
  
  @Override
  public void drawAmbientView(Canvas canvas)
  {
    // Ambient mode uses its own background and then the same shared drawing path, which picks the
    // ambient slot bitmaps and leaves out the second hand.
    canvas.drawBitmap(mAmBackgroundBitmap, 0.0F, 0.0F, null);
    drawInterNoBkg(canvas);
  }
  
  @Override
  public void drawAmbientViewNoBg(Canvas canvas) {}
  
  @Override
  public void drawInteractiveView(Canvas canvas)
  {
    super.drawInteractiveView(canvas);
    canvas.drawBitmap(mBackgroundBitmap, 0.0F, 0.0F, null);
    drawInterNoBkg(canvas);
  }
  
  @Override
  public void drawPeekView(Canvas canvas, int x, int y, int height) {}
  
  @Override
  public int getFreshTime()
  {
    // Returns 1000 when TimeUtils reports tick mode and 100 otherwise.
    if (TimeUtils.getIsTick()) {
      return 1000;
    }
    return 100;
  }
  
  @Override
  public ArrayList<ItemRectInfo> getItemsInfo()
  {
    ArrayList<ItemRectInfo> items = new ArrayList<>();
    int dateWidth = dp2px(mContext, 60);
    int centerX = mBackgroundBitmap.getWidth() / 2;
    int dateTop = dp2px(mContext, 49);
    int dateBitmapHeight = mLeftDateBitmap.getHeight();
    // The date region is 60dp wide and centred, with its top at 49dp; its height is 77dp plus the
    // date bitmap height minus 49dp, so with density 1 and a 20px digit it runs from 49 to 97.
    items.add(createDateItemRectInfo(centerX - dateWidth / 2, dateTop, dateWidth, dp2px(mContext, 77) + dateBitmapHeight - dp2px(mContext, 49)));
    // Slot rectangles come from positions recorded by the last drawInfo. Wear 2.0 uses
    // complication tap actions, and the legacy path uses option types.
    if (mInfoNum == 1)
    {
      if (getIsSupportWear20Feature()) {
        items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
      } else {
        items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
      }
    }
    else if (mInfoNum == 2)
    {
      if (getIsSupportWear20Feature())
      {
        items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
        items.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
      }
      else
      {
        items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
        items.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
      }
    }
    else if (mInfoNum == 3) {
      if (getIsSupportWear20Feature())
      {
        items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1)));
        items.add(createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2)));
        items.add(createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3)));
      }
      else
      {
        items.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
        items.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
        items.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
      }
    }
    return items;
  }
  
  @Override
  public void init(boolean flag, String value)
  {
    // mInfoLength and the three paints are set before anything can build a slot bitmap, and
    // mWeekPaint must exist before refreshColorAndBgRelatedBmp sets its colour.
    mInfoLength = dp2px(mContext, 73.5F);
    textColorArray.append(0, "#c4967b");
    textColorArray.append(1, "#78acaf");
    textColorArray.append(2, "#b190b9");
    textColorArray.append(3, "#abaeae");
    mWeekPaint = newPaint(Typeface.SANS_SERIF, 18, -1, Paint.Align.CENTER);
    mInfoPaint = newPaint(Typeface.SANS_SERIF, 22, -1, Paint.Align.CENTER);
    mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), 22, -1, Paint.Align.CENTER);
    mLittleHourPointerBitmap = readBitMap("asus_watch_Pointer_little_hour");
    mLittleMinutePointerBitmap = readBitMap("asus_watch_Pointer_little_minute");
    mInfoBackground1Bitmap = readBitMap("asus_watch_bg_info_1");
    mInfoBackground2Bitmap = readBitMap("asus_watch_bg_info_2");
    mInfoBackground3Bitmap = readBitMap("asus_watch_bg_info_3");
    mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
    refreshDateRelatedBitmaps();
    super.init(flag, value);
    // initComplication runs after super.init and reads mId and mNonAsusWidgetUIInfo from the base
    // class.
    initComplication();
  }
  
  @Override
  public void onActiveTimeTick() {}
  
  @Override
  public void onAmbientModeChanged(boolean inAmbientMode)
  {
    Log.d("Matrix", "onAmbientModeChanged " + inAmbientMode);
    super.onAmbientModeChanged(inAmbientMode);
    // With low-bit ambient, anti-aliasing is turned off on entering ambient and turned back on on
    // leaving it.
    if (mLowBitAmbient)
    {
      boolean antiAlias = !inAmbientMode;
      mIconPaint.setAntiAlias(antiAlias);
      mWeekPaint.setAntiAlias(antiAlias);
      mInfoPaint.setAntiAlias(antiAlias);
    }
    // Leaving ambient rebuilds all slot bitmaps so the interactive view shows current data.
    if (!inAmbientMode) {
      refreshBitmaps();
    }
  }
  
  @Override
  public void onAmbientTimeTick()
  {
    // Only the first slot set to the second time zone, checked in the order 1, 2, 3, is redrawn.
    if (mOpt1.equals("Second time zone")) {
      setOptBmp(1, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
    } else if (mOpt2.equals("Second time zone")) {
      setOptBmp(2, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
    } else if (mOpt3.equals("Second time zone")) {
      setOptBmp(3, getTimeZoneInfoBitmap(), getTimeZoneInfoBitmap());
    }
  }
  
  @Override
  public void onVisibilityChanged(boolean visible)
  {
    super.onVisibilityChanged(visible);
    Log.d("Matrix", "onVisibilityChanged: " + visible);
    if (visible)
    {
      // Repeated visibility events collapse into one rebuild 50 ms later, and that rebuild
      // restarts the minute loop through RefreshBitmapDetail.
      mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
      mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50L);
      return;
    }
    // Hiding the face stops the minute loop; it stays stopped until the next rebuild.
    mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
  }
  
  @Override
  public void refreshBitmaps()
  {
    // Rebuilds slots 1 to mInfoNum; a value outside 1 to 3 rebuilds none.
    if (mInfoNum == 1)
    {
      RefreshBitmapDetail(mOpt1, 1);
      return;
    }
    if (mInfoNum == 2)
    {
      RefreshBitmapDetail(mOpt1, 1);
      RefreshBitmapDetail(mOpt2, 2);
      return;
    }
    if (mInfoNum == 3)
    {
      RefreshBitmapDetail(mOpt1, 1);
      RefreshBitmapDetail(mOpt2, 2);
      RefreshBitmapDetail(mOpt3, 3);
    }
  }
  
  @Override
  public void refreshColorAndBgRelatedBmp()
  {
    // All theme images come from the folder "0" + (mColor + 1); for example, mColor 2 reads from
    // folder "03".
    mBackgroundBitmap = readBitMap("0" + (mColor + 1) + "/asus_watch_bg");
    mInteractiveHourPointerBitmap = readBitMap("0" + (mColor + 1) + "/asus_watch_Pointer_hour");
    mInteractiveMinutePointerBitmap = readBitMap("0" + (mColor + 1) + "/asus_watch_Pointer_minute");
    mInteractiveSecondPointerBitmap = readBitMap("0" + (mColor + 1) + "/asus_watch_Pointer_second");
    mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
    mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
    // The weekday colour is looked up by mColor, and textColorArray only has entries for 0 to 3.
    mWeekPaint.setColor(Color.parseColor(textColorArray.get(mColor)));
  }
  
  @Override
  public void refreshDateRelatedBitmaps()
  {
    mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
    mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
  }
  
  @Override
  public void unInit()
  {
    // Pending messages are cleared first so that no handler callback builds or swaps slot bitmaps
    // while they are being recycled.
    mUpdateTimeHandler.removeCallbacksAndMessages(null);
    recycleBmp(mBackgroundBitmap);
    recycleBmp(mInteractiveHourPointerBitmap);
    recycleBmp(mInteractiveMinutePointerBitmap);
    recycleBmp(mInteractiveSecondPointerBitmap);
    recycleBmp(mLittleHourPointerBitmap);
    recycleBmp(mLittleMinutePointerBitmap);
    recycleBmp(mAmBackgroundBitmap);
    recycleBmp(mLeftDateBitmap);
    recycleBmp(mRightDateBitmap);
    recycleBmp(mPmIcon);
    recycleBmp(mAmPmIcon);
    recycleBmp(mInfoBackground1Bitmap);
    recycleBmp(mInfoBackground2Bitmap);
    recycleBmp(mInfoBackground3Bitmap);
    recycleBmp(mLeftBitmap);
    recycleBmp(mLeftAmBitmap);
    recycleBmp(mRightBitmap);
    recycleBmp(mRightAmBitmap);
    recycleBmp(mBottomBitmap);
    recycleBmp(mBottomAmBitmap);
    if (mIconPaint != null) {
      mIconPaint = null;
    }
    if (mWeekPaint != null) {
      mWeekPaint = null;
    }
    if (mInfoPaint != null) {
      mInfoPaint = null;
    }
    if (textColorArray != null) {
      textColorArray.clear();
    }
  }
  
  private class MyHandlerCallback
    implements Handler.Callback
  {
    private MyHandlerCallback() {}
    
    @Override
    public boolean handleMessage(Message message)
    {
      switch (message.what)
      {
      // Redraws the first slot set to the second time zone, checked in the order 1, 2, 3, then
      // reschedules itself only while the face is visible.
      case MSG_UPDATE_SECOND_TIME:
        if (Matrix_c.this.mOpt1.equals("Second time zone"))
        {
          Matrix_c.this.setOptBmp(1, Matrix_c.this.getTimeZoneInfoBitmap(), Matrix_c.this.getTimeZoneInfoBitmap());
        }
        else if (Matrix_c.this.mOpt2.equals("Second time zone"))
        {
          Matrix_c.this.setOptBmp(2, Matrix_c.this.getTimeZoneInfoBitmap(), Matrix_c.this.getTimeZoneInfoBitmap());
        }
        else if (Matrix_c.this.mOpt3.equals("Second time zone"))
        {
          Matrix_c.this.setOptBmp(3, Matrix_c.this.getTimeZoneInfoBitmap(), Matrix_c.this.getTimeZoneInfoBitmap());
        }
        if (Matrix_c.this.mVisible)
        {
          // Schedule the next update at the start of the next minute
          long delay = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS;
          Matrix_c.this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
          Matrix_c.this.mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delay);
        }
        break;
      // Code 1000 is a message code, not a delay; it is posted 50 ms after the face becomes
      // visible and rebuilds every slot.
      case DELAY_INIT_RES_MSG:
        Matrix_c.this.refreshBitmaps();
        break;
      default:
        break;
      }
      return true;
    }
  }
}

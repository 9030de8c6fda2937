/*
 * Renders a circular analog watch face with up to three information slots by layering preloaded
 * bitmaps and text on a Canvas. init loads the bitmaps and paints and configures complication
 * rendering before calling the base init. drawInteractiveView, which ambient drawing also uses,
 * paints the background and then calls drawTimePointer to stack the hands, decorative layers and
 * slot contents. drawInteractiveInfo places the slots according to mInfoNum and records where they
 * are, and getItemsInfo turns those positions into tap rectangles, so hit areas follow the most
 * recent draw. onAmbientModeChanged swaps the paint colors, and unInit releases the bitmaps and
 * paints.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.WidgetData;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Oceanfront_c extends WatchFaceModuleBase {
  private static final int CIRCLE_LEFT_MARGIN = 32;
  private static final int CIRCLE_TOP_MARGIN = 183;
  private static final int INFO_DATA_MARGIN_TOP = 4;
  private static final int INFO_RADIUS = 51;
  private static final int Icon_size = 21;
  private static final String TAG = "Oceanfront";
  private static final int Text_size = 13;
  private static final int info_mid_margin = 5;
  private static final int info_top_margin = 4;
  private Bitmap mBackgroundBitmap;
  private Bitmap mBgFrontBitmap;
  private Bitmap mBgMiddleBitmap;
  /**
   * Text color for both paints outside ambient mode; onAmbientModeChanged switches between this
   * and the white ambient color below.
   */
  private final int color_inter_code = Color.parseColor("#91cad1");
  private final int color_am_color = Color.parseColor("#ffffff");
  private Bitmap mHourBitmap;
  private Paint mIconPaint;
  private Bitmap mInfo1Bitmap;
  private Bitmap mInfo2Bitmap;
  private Bitmap mInfo3Bitmap;
  /**
   * Side of each square slot in pixels (51 dp), used as both width and height for slot layout, tap
   * rectangles and complication bitmaps.
   */
  private int mInfoWidth;
  private Paint mInfoPaint;
  private Bitmap mMinuteBitmap;
  private Bitmap mSecondBitmap_1;
  private Bitmap mSecondBitmap_2;
  /**
   * Slot origins in pixels, written by drawInteractiveInfo on every interactive draw and read by
   * getItemsInfo. They stay 0 until the first draw, and the single-slot layout stores its
   * top-center slot in the Left pair.
   */
  private int mOptLeft_left = 0;
  private int mOptLeft_top = 0;
  private int mOptRight_left = 0;
  private int mOptRight_top = 0;
  private int mOptTop_left = 0;
  private int mOptTop_top = 0;

  /**
   * Builds a tap rectangle for a complication slot, carrying the slot's PendingIntent and leaving
   * the type UNKNOWN.
   */
  private ItemRectInfo createItemRectInfo(int left, int top, PendingIntent tapAction) {
    ItemRectInfo itemRectInfo = new ItemRectInfo();
    itemRectInfo.rect = new Rect(left, top, left + mInfoWidth, top + mInfoWidth);
    itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
    itemRectInfo.tapAction = tapAction;
    return itemRectInfo;
  }

  /**
   * Builds a tap rectangle for a built-in option, with the item type derived from the option
   * string instead of a tap action.
   */
  private ItemRectInfo createItemRectInfo(int left, int top, String option)
  {
    ItemRectInfo itemRectInfo = new ItemRectInfo();
    itemRectInfo.rect = new Rect(left, top, left + this.mInfoWidth, top + this.mInfoWidth);
    itemRectInfo.type = ItemRectInfo.option2ItemType(option);
    return itemRectInfo;
  }

  private void drawInformation(int slot, String option, float left, float top, Canvas canvas) {
    this.mIconPaint.setTextSize(dp2px(this.mContext, 21));
    this.mInfoPaint.setTextSize(dp2px(this.mContext, 13));
    float centerX = mInfoWidth / 2 + left;
    float textY = top + dp2px(this.mContext, 25);
    String icon = getIconFromOption(option);
    String value = getValueFromOption(option);
    if (option.equals("Second time zone")) {
      canvas.drawText(icon, centerX, textY, this.mInfoPaint);
      textY += dp2px(this.mContext, 18);
      String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(this.mContext, this.mTimeZoneStr);
      this.mInfoPaint.setTextSize(dp2px(this.mContext, 11));
      this.mIconPaint.setTextSize(dp2px(this.mContext, 11));
      // Half of 11 dp is reserved for the AM/PM marker. The value's left edge lands at startX, and
      // the marker follows at the right end of the combined width.
      int amPmHalfWidth = dp2px(this.mContext, 11) / 2;
      Rect bounds = new Rect();
      this.mInfoPaint.getTextBounds(value, 0, value.length(), bounds);
      int totalWidth = bounds.width() + amPmHalfWidth;
      float startX = centerX - totalWidth / 2;
      // Value and AM/PM marker are centered together as one line
      canvas.drawText(value, bounds.width() / 2 + startX, textY, this.mInfoPaint);
      canvas.drawText(amPm, totalWidth / 2 + centerX - amPmHalfWidth / 2, textY, this.mIconPaint);
    } else if (option.equals("air_pollution")) {
      canvas.drawText(icon, centerX, textY, this.mIconPaint);
      textY += dp2px(this.mContext, 18);
      // The PM icon is drawn only for a real reading ("-/-" means no data) and when ImageUtils
      // enables air icons; otherwise the value stays centered alone.
      if (!value.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
        // A value containing "+" is drawn at 9 dp and raised 2 dp so it fits beside the icon.
        if (value.contains("+")) {
          this.mInfoPaint.setTextSize(dp2px(this.mContext, 9));
          textY -= dp2px(this.mContext, 2);
        }
        Rect bounds = new Rect();
        this.mInfoPaint.getTextBounds(value, 0, value.length(), bounds);
        // The layout width always comes from mPmIcon, even when the ambient icon is drawn.
        int totalWidth = mPmIcon.getWidth() + bounds.width();
        float startX = centerX - totalWidth / 2;
        canvas.drawBitmap(this.mAmbient ? this.mAmPmIcon : this.mPmIcon, startX - dp2px(this.mContext, 1), textY - dp2px(this.mContext, 9.7F), null);
        // The value is drawn to the right of the PM icon
        centerX = this.mPmIcon.getWidth() / 2 + (totalWidth / 2 + startX);
      }
      canvas.drawText(value, centerX, textY, this.mInfoPaint);
    } else if (getIsSupportWear20Feature()) {
      // Slots are 1-based while the drawing-info list is 0-based. The size check skips a slot with
      // no drawing info, and a slot whose complication data is null draws nothing.
      if (this.mDrawingInfoArrayList.size() > slot - 1) {
        ComplicationDrawingInfo drawingInfo = this.mDrawingInfoArrayList.get(slot - 1);
        ComplicationData data = getComplicationData().get(this.mDrawingInfoArrayList.get(slot - 1).getComplicationId());
        if (data != null) {
          if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
            // The prebuilt complication bitmap is offset by a fixed 38 px, not dp, left of the
            // slot center and above the icon baseline.
            canvas.drawBitmap(getNonAsusBitmap(slot - 1), centerX - 38.0F, textY - 38.0F, null);
          } else if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
            String providerIcon = getIconFromProviderLabelName(drawingInfo.getProviderLabelName(), this.mContext);
            String firstLine = WidgetData.getWidgetData(data, this.mContext).getFirstLineString();
            canvas.drawText(providerIcon, centerX, textY, this.mIconPaint);
            // The provider's first line is limited to the slot width minus 20 dp.
            drawSingleInfo(canvas, firstLine, centerX, textY + dp2px(this.mContext, 18), this.mInfoWidth - dp2px(this.mContext, 20), 13, this.mInfoPaint);
          }
        }
      }
    } else {
      canvas.drawText(icon, centerX, textY, this.mIconPaint);
      drawSingleInfo(canvas, value, centerX, textY + dp2px(this.mContext, 18), this.mInfoWidth - dp2px(this.mContext, 20), 13, this.mInfoPaint);
    }
  }

  /**
   * Chooses the overlay bitmap and slot positions by mInfoNum, and any other count draws no slots.
   * Side slots sit 183 dp down and 32 dp in from each edge. For example, a 360 px background with
   * a 32 px margin and a 51 px slot puts the right slot at 360-32-51 = 277. The top slot is
   * centered at y 0, at 180-25 = 155 because of integer division.
   */
  private void drawInteractiveInfo(Canvas canvas)
  {
    if (mInfoNum == 2)
    {
      canvas.drawBitmap(mInfo2Bitmap, 0.0F, 0.0F, null);
      int left = dp2px(this.mContext, 32);
      int top = dp2px(this.mContext, 183);
      drawInformation(1, this.mOpt1, left, top, canvas);
      mOptLeft_left = left;
      mOptLeft_top = top;
      left = this.mBackgroundBitmap.getWidth() - dp2px(this.mContext, 32) - this.mInfoWidth;
      top = dp2px(this.mContext, 183);
      drawInformation(2, this.mOpt2, left, top, canvas);
      mOptRight_left = left;
      mOptRight_top = top;
    }
    else if (mInfoNum == 3) {
        canvas.drawBitmap(this.mInfo3Bitmap, 0.0F, 0.0F, null);
        int left = dp2px(this.mContext, 32);
        int top = dp2px(this.mContext, 183);
        drawInformation(1, this.mOpt1, left, top, canvas);
        mOptLeft_left = left;
        mOptLeft_top = top;
        left = this.mBackgroundBitmap.getWidth() - dp2px(this.mContext, 32) - this.mInfoWidth;
        top = dp2px(this.mContext, 183);
        drawInformation(2, this.mOpt2, left, top, canvas);
        mOptRight_left = left;
        mOptRight_top = top;
        left = this.mBackgroundBitmap.getWidth() / 2 - this.mInfoWidth / 2;
        drawInformation(3, this.mOpt3, left, 0, canvas);
        mOptTop_left = left;
        mOptTop_top = 0;
      }
      else if (mInfoNum == 1) {
        canvas.drawBitmap(mInfo1Bitmap, 0.0F, 0.0F, null);
        int left = this.mBackgroundBitmap.getWidth() / 2 - this.mInfoWidth / 2;
        drawInformation(1, this.mOpt1, left, 0, canvas);
        mOptLeft_left = left;
        mOptLeft_top = 0;
      }
  }

  /**
   * Layer order matters. The second hand is drawn twice, once under the middle layer and once
   * above it, and the front layer then covers both. Slot contents come next, and the minute and
   * hour hands are drawn last so they stay on top, with the hour above the minute. Ambient mode
   * skips both second-hand passes.
   */
  private void drawTimePointer(Canvas canvas) {
      int width = canvas.getWidth();
      int height = canvas.getHeight();
      float centerX = width/2.0F;
      float centerY = height/2.0F;
      if (!mAmbient) {
        drawPointer(canvas, mSecondBitmap_2, TimeUtils.getSecRot(), centerX, centerY);
      }
      canvas.drawBitmap(mBgMiddleBitmap, 0.0F, 0.0F, null);
      if (!mAmbient) {
        drawPointer(canvas, mSecondBitmap_1, TimeUtils.getSecRot(), centerX, centerY);
      }
      canvas.drawBitmap(mBgFrontBitmap, 0.0F, 0.0F, null);
      // Screenshot mode leaves out the slots and also stops the slot origins from being updated.
      if (!getIsScreenShotModeEnabled()) {
        drawInteractiveInfo(canvas);
      }
      // Only the minute bitmap gets a 180 degree offset added to TimeUtils.getMinRot(); the hour
      // and second rotations are used as returned.
      drawPointer(canvas, mMinuteBitmap, 180.0F + TimeUtils.getMinRot(), centerX, centerY);
      drawPointer(canvas, this.mHourBitmap, TimeUtils.getHrRot(), centerX, centerY);
  }

  /**
   * Creates one interactive and one ambient paint per slot reported by
   * ConstValue.getTotalSlotNumber(mId). The SRC_IN color filter recolors drawn bitmap pixels to
   * the paint color while keeping their alpha. Complication bitmaps are sized to the mInfoWidth
   * square, with 21 dp icons beside text and 34 dp icons when shown alone.
   */
  private void initComplication() {
      ArrayList<ArrayList<Paint>> paintLists = new ArrayList<>();
      ArrayList<ArrayList<Paint>> ambientPaintLists = new ArrayList<>();
      ArrayList<Paint> paints = new ArrayList<>();
      ArrayList<Paint> ambientPaints = new ArrayList<>();
      for (int i = 0;i < ConstValue.getTotalSlotNumber(mId) ; i++)
      {
          Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, Color.parseColor("#91ccd2"), Paint.Align.CENTER);
          paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
          paints.add(paint);
          paintLists.add(paints);
          paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), Text_size, this.color_am_color, Paint.Align.CENTER);
          paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
          ambientPaints.add(paint);
          ambientPaintLists.add(ambientPaints);
      }
      mNonAsusWidgetUIInfo.setPaintList(paintLists);
      mNonAsusWidgetUIInfo.setAmbientPaintList(ambientPaintLists);
      mNonAsusWidgetUIInfo.setScale(getScale());
      mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
      mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);
      mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, 4));
      mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 21));
      mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 34));
  }

  public void drawAmPeekView(Canvas canvas, int left, int top, int width) {}

  /**
   * Ambient rendering reuses the interactive path; drawTimePointer checks mAmbient to leave out
   * the second hands.
   */
  public void drawAmbientView(Canvas canvas) {
      drawInteractiveView(canvas);
  }

  public void drawAmbientViewNoBg(Canvas canvas) {}

  public void drawInteractiveView(Canvas canvas) {
      canvas.drawBitmap(mBackgroundBitmap, 0.0F, 0.0F, null);
      drawTimePointer(canvas);
  }

  public void drawPeekView(Canvas canvas, int left, int top, int width) {}

  public int getFreshTime() {
      // Returns 1000 when TimeUtils reports ticking mode, otherwise 100.
      return TimeUtils.getIsTick()?1000:100;
  }

  /**
   * Returns one rectangle per active slot, in the order slot 1, slot 2, slot 3, for a count of 1
   * to 3, and an empty list for any other count. Positions come from the last drawInteractiveInfo
   * call. Complication slots carry tap actions 0 to 2, while built-in options carry their option
   * strings.
   */
  public ArrayList<ItemRectInfo> getItemsInfo() {
      ArrayList<ItemRectInfo> arrayList = new ArrayList<>();
      if (mInfoNum == 1)
       {
          if (getIsSupportWear20Feature()) {
              arrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
          } else {
              arrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
          }
      }
      else if (mInfoNum == 2)
       {
          if (getIsSupportWear20Feature()) {
              arrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
              arrayList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
          } else {
              arrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
              arrayList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
          }
      }
      else if (mInfoNum == 3)
       {
          if (getIsSupportWear20Feature()) {
              arrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
              arrayList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
              arrayList.add(createItemRectInfo(mOptTop_left, mOptTop_top, getSlotTapAction(2)));
          } else {
              arrayList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
              arrayList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
              arrayList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
          }
      }
      return arrayList;
  }

  /**
   * mInfoWidth must be set before initComplication, which sizes complication bitmaps from it.
   * Bitmaps and paints are all prepared before the base init is called.
   */
  public void init(boolean enabled, String config) {
      mInfoWidth = dp2px(this.mContext, INFO_RADIUS);
      mBackgroundBitmap = readBitMap("48circle_asus_watchface-bg-01");
      mBgFrontBitmap = readBitMap("48circle_asus_watchface-front-11");
      mBgMiddleBitmap = readBitMap("48circle_asus_watchface-middle");
      mHourBitmap = readBitMap("48circle_asus_watchface-hour");
      mMinuteBitmap = readBitMap("48circle_asus_watchface-minute");
      mSecondBitmap_1 = readBitMap("48circle_asus_watchface-second-1");
      mSecondBitmap_2 = readBitMap("48circle_asus_watchface-second-2");
      mInfo1Bitmap = readBitMap("48circle_asus_watchface_information-1");
      mInfo2Bitmap = readBitMap("48circle_asus_watchface_information-2");
      mInfo3Bitmap = readBitMap("48circle_asus_watchface_information-3");
      mIconPaint =  newPaint(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface(), Icon_size, this.color_inter_code, Paint.Align.CENTER);
      mInfoPaint =  newPaint(TypefaceUtils.getInstance(this.mContext).getRobotoCondensedFace(), Text_size, this.color_inter_code, Paint.Align.CENTER);
      mInfoWidth = dp2px(this.mContext, INFO_RADIUS);
      initComplication();
      super.init(enabled, config);
  }

  public void onActiveTimeTick() {}

  /**
   * The paint colors are chosen from mAmbient as it reads after the base handler has run.
   */
  public void onAmbientModeChanged(boolean inAmbientMode) {
      Log.d("Oceanfront", "onAmbientModeChanged " + inAmbientMode);
      super.onAmbientModeChanged(inAmbientMode);
      if (mAmbient) {
        mIconPaint.setColor(this.color_am_color);
        mInfoPaint.setColor(this.color_am_color);
      } else {
        mIconPaint.setColor(this.color_inter_code);
        mInfoPaint.setColor(this.color_inter_code);
      }
      // On low-bit ambient screens antialiasing is turned off while in ambient mode and turned
      // back on when leaving it.
      if (mLowBitAmbient) {
          boolean antiAlias = !inAmbientMode;
          mIconPaint.setAntiAlias(antiAlias);
          mInfoPaint.setAntiAlias(antiAlias);
      }
  }

  public void onAmbientTimeTick() {}

  public void refreshBitmaps() {}

  public void refreshColorAndBgRelatedBmp() {}

  public void refreshDateRelatedBitmaps() {}

  /**
   * Recycles every bitmap this module draws, including the inherited PM icons, and drops both
   * paints. init must run again before the next draw, since drawInformation sets text sizes on
   * those paints.
   */
  public void unInit() {
      recycleBmp(mPmIcon);
      recycleBmp(mAmPmIcon);
    recycleBmp(mBackgroundBitmap);
    recycleBmp(mBgFrontBitmap);
    recycleBmp(mBgMiddleBitmap);
    recycleBmp(mInfo1Bitmap);
    recycleBmp(mInfo2Bitmap);
    recycleBmp(mInfo3Bitmap);
        recycleBmp(mHourBitmap);
    recycleBmp(mMinuteBitmap);
    recycleBmp(mSecondBitmap_1);
    recycleBmp(mSecondBitmap_2);
    mIconPaint = null;
    mInfoPaint = null;
  }
}

/*
 * Draws an analog face with a two-image date, month text, a weekday image and up to three round
 * info slots around hour, minute and second hands, in interactive, ambient and scaled peek forms.
 * refreshBitmaps passes each slot's option through RefreshBitmapDetail into setOptBmp, which keeps
 * a normal and an ambient bitmap per slot, so the draw methods only blit ready-made images.
 * drawInfo records the top-left of each slot it draws, and getItemsInfo reads those fields to
 * build tap rectangles, so a draw has to happen before the tap areas match the layout. A Handler
 * re-renders a second-time-zone slot at each minute boundary while visible, and rebuilds the slot
 * bitmaps 50 ms after the face becomes visible. init loads the bitmaps and paints the draw paths
 * depend on, and unInit stops the handler and recycles them.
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

public class Orbit extends WatchFaceModuleBase {
    private static final String TAG = "Orbit";

    /**
     * Number of per-theme paint lists that initComplication builds; each list holds one paint per
     * slot.
     */
    private static final int THEME_COUNT = 5;

    /**
     * Message codes for mUpdateTimeHandler: the first rebuilds every slot bitmap, the second
     * re-renders the second-time-zone slot and schedules itself again.
     */
    private static final int DELAY_INIT_RES_MSG = 1;
    private static final int MSG_UPDATE_SECOND_TIME = 2;

    /**
     * Maps mColor to the numeric suffix of the background and second-hand resource names, so
     * mColor 2 loads the images ending in 4. init fills it and unInit clears it.
     */
    private final ArrayList<Integer> bgColorArray = new ArrayList<>();

    /**
     * Handler(Callback) binds to the looper of the thread that builds this module, so
     * MyHandlerCallback runs on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * getTimeZoneInfoBitmap shrinks mIconPaint's text size for the am/pm suffix and then restores
     * it. RefreshBitmapDetail also resets it before each slot render.
     */
    private Paint mWeekPaint, mAmWeekPaint, mMonthPaint, mIconPaint, mAmIconPaint, mInfoPaint;

    //inter relate bitmap
    private Bitmap mInteractiveBackgroundBitmap, mInteractiveHourPointerBitmap,
            mInteractiveMinutePointerBitmap, mInteractiveSecondPointerBitmap,
            mInfoBkgBitmap, mWatchFaceScaledBitmap;
    //amb relate
    private Bitmap mAmBackgroundBitmap, mAmHourPointerBitmap, mAmMinutePointerBitmap,
            mAmLeftDateBitmap, mAmRightDateBitmap, mWatchFaceAmbientScaledBitmap;
    private Bitmap mWeekBitmap;
    /**
     * Pre-rendered slot images: Left is slot 1, Right is slot 2 and Bottom is slot 3, each with an
     * ambient twin. Only setOptBmp writes them, and drawInformation picks between the pair by
     * mAmbient.
     */
    private Bitmap mLeftBitmap, mLeftAmBitmap, mRightBitmap, mRightAmBitmap, mBottomBitmap, mBottomAmBitmap;
    //info Circle
    private Bitmap mNoInfoCircleBmp,mOneInfoCircleBmp,mTwoInfoCircleBmp,mThreeInoCircleBmp;

    /**
     * Top-left pixel position of each slot as placed by the last drawInfo call, read by
     * getItemsInfo for tap areas. A field stays 0 until a layout that uses that slot has been
     * drawn.
     */
    private int mOptLeft_left = 0, mOptLeft_top = 0, mOptRight_left = 0, mOptRight_top = 0,
            mOptTop_left = 0, mOptTop_top = 0;

    //const parameter   dp
    private static final int TEXT_SIZE = 16;
    private static final int MONTH_SIZE = 13;
    private static final int DAY_SIZE = 18;
    private static final int TIME_ZONE_SIZE = 18;
    private static final int TEXT_INFO_ICON_SIZE = 16;
    private static final int ICON_SIZE = 18;

    private static final int INFO_TOP_MARGIN = 13;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int SECOND_TIME_INFO_MID_MARGIN = 1;
    /**
     * MONTH_TOP_MARGIN and DATE_TOP_MARGIN serve only as gradient anchors in
     * refreshDateRelatedBitmaps; the date images and month text are placed by other offsets.
     */
    private static final int MONTH_TOP_MARGIN = 161;
    private static final int DATE_TOP_MARGIN = 31;
    /**
     * Side of the blank placeholder bitmaps in RefreshBitmapDetail and of the complication bitmaps
     * set up in initComplication.
     */
    private static final int CIRCLE_WIDTH = 70;
    private static final int CIRCLE_EXTRA_TOP_MARGIN = 4;
    private static final int CIRCLE1_LEFT_MARGIN = 27;
    private static final int CIRCLE1_TOP_MARGIN = 73;
    private static final int CIRCLE2_TOP_MARGIN = 116;

    /**
     * The slot icon baseline sits at info_icon_top, and the value baseline sits
     * Text_info_icon_size + info_data_margin_top = 21 dp lower, which is 53 dp from the slot top.
     */
    private static final int info_icon_top = 32;
    private static final int Text_info_icon_size = 18;
    private static final int info_data_margin_top = 3;
    private static final int Text_info_data_size = 16;
    // refresh period of the second time zone info
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;



    /**
     * Renders slot index (1 to 3) for one option. A second time zone gets a freshly built bitmap
     * for each mode and starts the minute-aligned update chain. Air pollution uses the air
     * renderers. Any other option, when getIsSupportWear20Feature() is true, is drawn from the
     * complication data keyed by the complication id of entry index-1 in mDrawingInfoArrayList;
     * without that feature it is drawn from the option's icon and value strings.
     */
    private void RefreshBitmapDetail(String option,int index) {
        // Puts the icon glyph back to ICON_SIZE whatever size an earlier render left on the shared
        // paint.
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        String sIcon=getIconFromOption(option);
        String sData=getValueFromOption(option);
        if ("Second time zone".equals(option)){
            // getTimeZoneInfoBitmap is called twice, so the normal and ambient fields hold two
            // separate bitmap objects.
            setOptBmp(index,getTimeZoneInfoBitmap(),getTimeZoneInfoBitmap());
            // Dropping any pending update before sending an immediate one keeps a single update
            // chain running, so repeated refreshes never add extra timers.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }else if ("air_pollution".equals(option)){
            setOptBmp(index,getAirIconInfoBmp(sIcon,sData),getAmAirIconInfoBmp(sIcon,sData));
        }else {
            if (getIsSupportWear20Feature()){
                // Checks that entry index-1 exists, so slot 3 needs at least 3 entries. When it is
                // missing, the slot gets a blank placeholder.
                if (mDrawingInfoArrayList.size()>index-1) {
                    ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
                    if (complicationData != null){
                        // The widget branch renders icon and text strings through the same
                        // renderers as option slots. The other branch uses the base class's
                        // complication bitmap for both modes.
                        if (getIsASUSWidget(index-1)) {
                            setOptBmp(index, getIconInfoBmp(getAsusIconString(index - 1), getAsusInfoString(index - 1)),getAmIconInfoBmp(getAsusIconString(index-1), getAsusInfoString(index-1)));
                        } else {
                            setOptBmp(index, getNonAsusBitmap(index - 1),getNonAsusBitmap(index
                                    - 1));
                        }
                    } else {
                        // A newly created bitmap is fully transparent, so the slot draws nothing
                        // but its fields are still non-null for drawInformation.
                        float diameter = dp2px(mContext, CIRCLE_WIDTH);
                        setOptBmp(index, Bitmap.createBitmap((int) diameter,
                                (int) diameter, Bitmap.Config.ARGB_4444),Bitmap.createBitmap((int) diameter,
                                (int) diameter, Bitmap.Config.ARGB_4444));
                    }
                }else {
                    float diameter = dp2px(mContext, CIRCLE_WIDTH);
                    setOptBmp(index, Bitmap.createBitmap((int) diameter,
                            (int) diameter, Bitmap.Config.ARGB_4444),Bitmap.createBitmap((int) diameter,
                            (int) diameter, Bitmap.Config.ARGB_4444));
                }
            }else {
                setOptBmp(index, getIconInfoBmp(sIcon, sData),getAmIconInfoBmp(sIcon,sData));
            }
        }
    }

    /**
     * Tap area for a complication slot. It carries the provider's tap intent, which is null when
     * getInfoAction finds no complication data.
     */
    private ItemRectInfo createItemRectInfo(int left, int top,PendingIntent pendingIntent) {
        ItemRectInfo rectInfo = getItemRect(left,top);
        rectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        rectInfo.tapAction = pendingIntent;
        return rectInfo;
    }

    /**
     * Tap area for an option slot; its type comes from the option string through
     * ItemRectInfo.option2ItemType.
     */
    private ItemRectInfo createItemRectInfo(int left, int top,String option) {
        ItemRectInfo rectInfo = getItemRect(left,top);
        rectInfo.type = ItemRectInfo.option2ItemType(option);
        return rectInfo;
    }

    private void drawAmDate(Canvas canvas) {
        // Both date images sit on either side of the centre with a 0.5 px gap each. For example,
        // on a 320 px canvas with a 40 px image, the left image starts at 119.5 and the right at
        // 160.5; the integer division in getWidth() / 2 happens before the float math.
        float dateLeftStartPoint = canvas.getWidth() / 2 - mAmLeftDateBitmap.getWidth() - 0.5f;
        float dateRightStartPoint = canvas.getWidth() / 2 + 0.5f;
        float dateTopStartPoint = dp2px(mContext, TEXT_SIZE);
        canvas.drawBitmap(mAmLeftDateBitmap, dateLeftStartPoint, dateTopStartPoint, null);
        canvas.drawBitmap(mAmRightDateBitmap, dateRightStartPoint, dateTopStartPoint, null);
    }

    private void drawAmMonth(Canvas canvas) {
        float monthStartPointX = canvas.getWidth() / 2;
        // Baseline is the date image height plus 30 dp, measured from the canvas top rather than
        // from where the date images sit. The text centres on x because mMonthPaint uses CENTER
        // alignment.
        float monthStartPointY = mAmLeftDateBitmap.getHeight()
                + dp2px(mContext, 30);
        canvas.drawText(TimeUtils.getMonth(mContext), monthStartPointX, monthStartPointY, mMonthPaint);
    }

    private void drawDateAndMonth(Canvas canvas) {
        // The same date images and month paint serve interactive, ambient and peek drawing.
        drawAmDate(canvas);
        drawAmMonth(canvas);
    }

    private void drawInfo(Canvas canvas) {
        // Chooses the layout by mInfoNum. 0 draws the ring and the weekday. 1 puts slot 1 at the
        // bottom-centre position with no weekday. 2 puts slots at left and right and adds the
        // weekday. 3 draws left, right and bottom-centre slots. Any other value draws nothing.
        // Each slot drawn also stores its position for getItemsInfo.
        int infoType = mInfoNum;
        if (infoType == 0) {
            drawNoInfoCircle(canvas);
            drawWeek(canvas);
        } else if (infoType == 1) {
            drawOneInfoCircle(canvas);
            // Both halves use integer division: a 320 px canvas and a 101 px slot give 160 - 50 =
            // 110.
            float left = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
            float top = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            drawInformation(left, top, canvas, 1);
            // In the one-slot layout, slot 1 sits at the bottom position but is stored in the left
            // fields, because getItemsInfo reads slot 1's tap area from there.
            mOptLeft_left = (int) left;
            mOptLeft_top = (int)top;
        } else if (infoType == 2) {
            drawTwoInfoCircle(canvas);
            drawWeek(canvas);
            float leftStartX = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float leftStartTopY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            drawInformation(leftStartX, leftStartTopY, canvas, 1);
            mOptLeft_left = (int) leftStartX;
            mOptLeft_top = (int)leftStartTopY;
            // The right slot mirrors the left one, inset by the same CIRCLE1_LEFT_MARGIN from the
            // right edge.
            float rightStartX = canvas.getWidth() - mInfoBkgBitmap.getWidth() - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float rightStartTopY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            drawInformation(rightStartX, rightStartTopY, canvas, 2);
            mOptRight_left = (int) rightStartX;
            mOptRight_top = (int)rightStartTopY;
        } else if (infoType == 3) {
            drawThreeInfoCircle(canvas);
            float leftStartX = dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float leftStartTopY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            drawInformation(leftStartX, leftStartTopY, canvas, 1);
            mOptLeft_left = (int) leftStartX;
            mOptLeft_top = (int)leftStartTopY;
            float rightStartX = canvas.getWidth() - mInfoBkgBitmap.getWidth()
                    - dp2px(mContext, CIRCLE1_LEFT_MARGIN);
            float rightStartTopY = dp2px(mContext, CIRCLE1_TOP_MARGIN);
            drawInformation(rightStartX, rightStartTopY, canvas, 2);
            mOptRight_left = (int) rightStartX;
            mOptRight_top = (int)rightStartTopY;
            float top2X = canvas.getWidth() / 2 - mInfoBkgBitmap.getWidth() / 2;
            float top2Y = dp2px(mContext, CIRCLE2_TOP_MARGIN);
            drawInformation(top2X, top2Y, canvas, 3);
            mOptTop_left = (int)top2X;
            mOptTop_top = (int)top2Y;
        }

    }

    //draw One circle
    private void drawInformation(float left, float top, Canvas canvas, int index) {
        // Blits the pre-rendered bitmap for slot index, choosing the ambient copy while mAmbient
        // is set. An index outside 1 to 3 draws nothing.
        if (index == 1) {
            canvas.drawBitmap(mAmbient ? mLeftAmBitmap : mLeftBitmap, left, top, null);

        } else if (index == 2) {
            canvas.drawBitmap(mAmbient ? mRightAmBitmap : mRightBitmap, left, top, null);

        } else if (index == 3) {
            canvas.drawBitmap(mAmbient ? mBottomAmBitmap : mBottomBitmap, left, top, null);

        }
    }

    /**
     * Order matters: date and month first, then slots (left out in screenshot mode), then hands.
     * The second hand goes first so the hour and minute hands cover it, and the minute hand ends
     * on top.
     */
    private void drawInterNoBg(Canvas canvas) {
        drawDateAndMonth(canvas);
        if (!getIsScreenShotModeEnabled()){
            drawInfo(canvas);
        }
        float cx = canvas.getWidth() / 2.0f;
        float cy = canvas.getHeight() / 2.0f;
        float minRotation = TimeUtils.getMinRot();
        float hrRotation = TimeUtils.getHrRot();
        float secRotation = TimeUtils.getSecRot();
        drawPointer(canvas, mInteractiveSecondPointerBitmap, secRotation, cx, cy);
        drawPointer(canvas, mInteractiveHourPointerBitmap, hrRotation, cx, cy);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, minRotation, cx, cy);
    }

    private void drawNoInfoCircle(Canvas canvas) {
        // Centres the ring horizontally. The vertical offset uses the two-slot ring's height, as
        // do the other ring variants, plus CIRCLE_EXTRA_TOP_MARGIN dp.
        int cx = (canvas.getWidth() - mNoInfoCircleBmp.getWidth()) / 2;
        int cy = (canvas.getHeight() - mTwoInfoCircleBmp.getHeight()) / 2;
        cy += dp2px(mContext, CIRCLE_EXTRA_TOP_MARGIN);
        canvas.drawBitmap(mNoInfoCircleBmp, cx, cy, null);
    }

    private void drawOneInfoCircle(Canvas canvas) {
        int cx = (canvas.getWidth() - mOneInfoCircleBmp.getWidth()) / 2;
        int cy = (canvas.getHeight() - mTwoInfoCircleBmp.getHeight()) / 2;
        cy += dp2px(mContext, CIRCLE_EXTRA_TOP_MARGIN);
        canvas.drawBitmap(mOneInfoCircleBmp, cx, cy, null);
    }
    private void drawThreeInfoCircle(Canvas canvas) {
        int cx = (canvas.getWidth() - mThreeInoCircleBmp.getWidth()) / 2;
        int cy = (canvas.getHeight() - mTwoInfoCircleBmp.getHeight()) / 2;
        cy += dp2px(mContext, CIRCLE_EXTRA_TOP_MARGIN);
        canvas.drawBitmap(mThreeInoCircleBmp, cx, cy, null);
    }
    private void drawTwoInfoCircle(Canvas canvas) {
        int cx = (canvas.getWidth() - mTwoInfoCircleBmp.getWidth()) / 2;
        int cy = (canvas.getHeight() - mTwoInfoCircleBmp.getHeight()) / 2;
        // Integer division gives 4 / 2 = 2 dp here, half the extra offset the other ring variants
        // use.
        cy += dp2px(mContext, CIRCLE_EXTRA_TOP_MARGIN / 2);
        canvas.drawBitmap(mTwoInfoCircleBmp, cx, cy, null);
    }

    private void drawWeek(Canvas canvas) {
        // Places the weekday image 22 dp above the bottom edge, centred. getItemsInfo repeats this
        // math for the weekday tap area, so change both together.
        float padding = dp2px(mContext, 22);
        float top = canvas.getHeight() - padding - mWeekBitmap.getHeight();
        float left = canvas.getWidth() / 2 - mWeekBitmap.getWidth() / 2;
        canvas.drawBitmap(mWeekBitmap, left, top, null);
    }

    private Bitmap getAirIconInfoBmp(String iconString, String infoString) {
        // Renders the air slot into a transparent bitmap the size of the slot background: the icon
        // glyph at the top, the value below it. When air_pollution is not "-/-" and
        // ImageUtils.isAirIconEnable is set, mPmIcon and the text are centred as one group. For
        // example, with text bounds of 40, an icon of 20 and a centre of 50, info_len is 60, the
        // icon starts at 20 and the text centres at 60, covering 40 to 80.
        Bitmap bitmap = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        int iconCenterX = mInfoBkgBitmap.getWidth() / 2;
        int iconCenterY = dp2px(mContext, info_icon_top);

        canvas.drawText(iconString, iconCenterX, iconCenterY, mIconPaint);

        int infoCenterY = iconCenterY + dp2px(mContext, Text_info_icon_size + info_data_margin_top);
        int infoCenterX = iconCenterX;
        if (!(air_pollution.equalsIgnoreCase("-/-")) && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int info_len = rect.width() + mPmIcon.getWidth();
            int pm_left = iconCenterX - info_len / 2;
            int pm_top = iconCenterY + dp2px(mContext, 9);
            infoCenterX = pm_left + info_len / 2 + mPmIcon.getWidth() / 2;
            canvas.drawBitmap(mPmIcon, pm_left, pm_top, null);
        }
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(infoString, infoCenterX, infoCenterY, mInfoPaint);

        return bitmap;
    }
    private Bitmap getAmAirIconInfoBmp(String iconString, String infoString) {
        // Ambient twin of getAirIconInfoBmp; the only change is that it uses mAmPmIcon in place of
        // mPmIcon.
        Bitmap bitmap = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        int iconCenterX = mInfoBkgBitmap.getWidth() / 2;
        int iconCenterY = dp2px(mContext, info_icon_top);

        canvas.drawText(iconString, iconCenterX, iconCenterY, mIconPaint);

        int infoCenterY = iconCenterY + dp2px(mContext, Text_info_icon_size + info_data_margin_top);
        int infoCenterX = iconCenterX;
        if (!(air_pollution.equalsIgnoreCase("-/-")) && ImageUtils.isAirIconEnable) {
            Rect rect = new Rect();
            mInfoPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int info_len = rect.width() + mAmPmIcon.getWidth();
            int pm_left = iconCenterX - info_len / 2;
            int pm_top = iconCenterY + dp2px(mContext, 9);
            infoCenterX = pm_left + info_len / 2 + mAmPmIcon.getWidth() / 2;
            canvas.drawBitmap(mAmPmIcon, pm_left, pm_top, null);
        }
        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        canvas.drawText(infoString, infoCenterX, infoCenterY, mInfoPaint);

        return bitmap;
    }

    private Bitmap getAmDate(int date) {
        // Loads the date digit image whose resource name ends in the given digit and the ambient
        // suffix.
        String img = "asus_watch_date_num_" + date + "_am";
        return readBitMap(img);
    }

    private Bitmap getAmIconInfoBmp(String iconString, String infoString) {
        // Ambient twin of getIconInfoBmp, built the same way and with the same paints.
        Bitmap bitmap = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        int iconCenterX = mInfoBkgBitmap.getWidth() / 2;
        int iconCenterY = dp2px(mContext, info_icon_top);

        canvas.drawText(iconString, iconCenterX, iconCenterY, mIconPaint);

        int infoCenterY = iconCenterY + dp2px(mContext, Text_info_icon_size + info_data_margin_top);
        int infoCenterX = iconCenterX;

        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        // drawSingleInfo gets the slot width minus TEXT_INFO_ICON_SIZE dp as its text width; the
        // next argument is the raw dp constant, not converted to pixels.
        drawSingleInfo(canvas, infoString, infoCenterX, infoCenterY, mInfoBkgBitmap.getWidth() - dp2px(mContext, TEXT_INFO_ICON_SIZE),TEXT_INFO_ICON_SIZE,mInfoPaint);

        return bitmap;
    }
    private Bitmap getAmWeek(String weekDes) {
        // Loads the weekday image whose resource name is built from the lower-cased weekday text.
        String img = "asus_watch_week_" + weekDes + "_am";
        return readBitMap(img);
    }

    private Bitmap getIconInfoBmp(String iconString, String infoString) {
        // Option slot: icon glyph baseline at info_icon_top dp, centred, with the value text below
        // it, limited in width by drawSingleInfo.
        Bitmap bitmap = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        int iconCenterX = mInfoBkgBitmap.getWidth() / 2;
        int iconCenterY = dp2px(mContext, info_icon_top);

        canvas.drawText(iconString, iconCenterX, iconCenterY, mIconPaint);

        int infoCenterY = iconCenterY + dp2px(mContext, Text_info_icon_size + info_data_margin_top);
        int infoCenterX = iconCenterX;

        mInfoPaint.setTextSize(dp2px(mContext, Text_info_data_size));
        drawSingleInfo(canvas, infoString, infoCenterX, infoCenterY, mInfoBkgBitmap.getWidth() - dp2px(mContext, TEXT_INFO_ICON_SIZE),TEXT_INFO_ICON_SIZE,mInfoPaint);

        return bitmap;
    }

    private PendingIntent getInfoAction(int index) {
        // index is 1-based, so slot 1 reads the provider key at position 0. Returns null when that
        // complication has no data.
        int complicationId = getProviderInfo().keyAt(index-1);
        return getComplicationData().get(complicationId) == null ? null : getComplicationData().get(complicationId).getTapAction();
    }
    private Shader getInfoShader(String desFont, int anchorX, int anchorY, Paint mPaint) {
        // Vertical gradient from anchorY down by the text height, at x equal to anchorX plus half
        // the text width. Both stops are the same colour, so the fill comes out uniform.
        Rect rect = new Rect();
        mPaint.getTextBounds(desFont, 0, desFont.length(), rect);
        int x2 = anchorX + rect.width() / 2;
        float y2 = anchorY + rect.height();
        return new LinearGradient(x2, anchorY, x2, y2, new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")}, null, Shader.TileMode.MIRROR);
    }

    private ItemRectInfo getItemRect(int x, int y) {
        // Tap rectangle the size of the slot background, with its top-left at (x, y).
        ItemRectInfo rectInfo = new ItemRectInfo();
        Rect infoRect = new Rect(x, y, mInfoBkgBitmap.getWidth() + x, mInfoBkgBitmap.getHeight() + y);
        rectInfo.rect = infoRect;
        return rectInfo;
    }

    private Shader getTextShader(String des, int anchorX, int anchorY, Paint mPaint) {
        // Same gradient as getInfoShader, built with three stops of one colour.
        Rect rect = new Rect();
        mPaint.getTextBounds(des, 0, des.length(), rect);
        int x2 = anchorX + rect.width() / 2;
        int y2 = anchorY + rect.height();
        return new LinearGradient(x2, anchorY, x2, y2,
                new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),Color.parseColor("#ffffff")}, null, Shader.TileMode.MIRROR);
    }

    private Bitmap getTimeZoneInfoBitmap() {
        // Square bitmap, both sides equal to the background height, while text centres on half the
        // background width. The zone name baseline is at INFO_TOP_MARGIN + Text_info_icon_size =
        // 31 dp, and the time baseline is 13 + 19 + 18 = 50 dp.
        Bitmap mTzInfoBitmap = Bitmap.createBitmap(mInfoBkgBitmap.getHeight(), mInfoBkgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mTzInfoBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        String shortTzStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        int currentX = mInfoBkgBitmap.getWidth() / 2;
        int currentY = dp2px(mContext, INFO_TOP_MARGIN);
        // The shader is rebuilt before each string because its geometry follows that string's
        // bounds.
        mInfoPaint.setShader(getInfoShader(shortTzStr, currentX, currentY, mInfoPaint));
        canvas.drawText(shortTzStr, currentX, currentY + dp2px(mContext, Text_info_icon_size), mInfoPaint);

        String timeZoneStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        int timeY = currentY + dp2px(mContext, Text_info_icon_size + SECOND_TIME_INFO_MID_MARGIN);
        String timeZoneSuffix = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);

        mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        // The suffix width is set to half of TEXT_INFO_ICON_SIZE in pixels, not measured. At 2 px
        // per dp that is 16 px.
        int timeZoneSuffixWidth = dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;
        mInfoPaint.setShader(getInfoShader(timeZoneStr, currentX, currentY, mInfoPaint));
        Rect rect = new Rect();
        mInfoPaint.getTextBounds(timeZoneStr, 0, timeZoneStr.length(), rect);
        // time text and am/pm suffix are centered together
        int timeTotalLen = rect.width() + timeZoneSuffixWidth;
        // Example: time width 40, suffix 16, centre 50 gives a total of 56 and startx 22. The time
        // centres at 42, covering 22 to 62, and the suffix centres at 50 + 28 - 8 = 70, covering
        // 62 to 78.
        int startx = currentX - timeTotalLen / 2;
        int starty = timeY;
        int time_str_x = startx + rect.width() / 2;
        int time_str_y = starty + dp2px(mContext, Text_info_icon_size);
        canvas.drawText(timeZoneStr, time_str_x, time_str_y, mInfoPaint);

        int suffix_center_x = currentX + timeTotalLen / 2 - timeZoneSuffixWidth / 2;
        int suffix_center_y = timeY + dp2px(mContext, Text_info_icon_size);
        canvas.drawText(timeZoneSuffix, suffix_center_x, suffix_center_y, mIconPaint);
        // Puts mIconPaint back to ICON_SIZE for the next slot renders.
        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));
        return mTzInfoBitmap;
    }

    /**
     * Builds THEME_COUNT lists, each with one paint per slot as counted by
     * ConstValue.getTotalSlotNumber(mId). The SRC_IN colour filter tints icon bitmaps to the
     * paint's own colour. It then sets up the complication renderer for a vertical icon-over-text
     * layout in a CIRCLE_WIDTH square. init calls it after super.init.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintArrayList = new ArrayList<>();
        for (int i = 0; i < THEME_COUNT; i++) {
            ArrayList<Paint> itemPaintList = new ArrayList<>();
            for (int j = 0; j < ConstValue.getTotalSlotNumber(mId); j++) {
                Paint curPaint = newPaint(Typeface.create("sans-serif",Typeface.NORMAL),TEXT_SIZE,Color.parseColor("#ffffff"), Paint.Align.CENTER);
                curPaint.setColorFilter(new PorterDuffColorFilter(curPaint.getColor(), PorterDuff.Mode.SRC_IN));
                itemPaintList.add(curPaint);
            }
            paintArrayList.add(itemPaintList);
        }
        mNonAsusWidgetUIInfo.setPaintList(paintArrayList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setBitmapHeight(dp2px(mContext, CIRCLE_WIDTH));
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, INFO_DATA_MARGIN_TOP));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Text_info_icon_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, 38));
    }

    @Override
    protected Bitmap getWatchFaceBmp(int width,int height,int inset) {
        Bitmap ambBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(ambBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, ambBitmap.getWidth(), ambBitmap.getHeight(), paint);

        drawInterNoBg(canvas);
        Bitmap result = Bitmap.createScaledBitmap(ambBitmap, width - inset, width - inset, true);
        recycleBmp(ambBitmap);
        return result;
    }

    /**
     * Stores both renders for slot 1, 2 or 3; any other index is ignored.
     */
    private void setOptBmp(int index, Bitmap normal_bitmap, Bitmap amb_bitmap) {
        if (index == 1) {
            mLeftBitmap = normal_bitmap;
            mLeftAmBitmap = amb_bitmap;
        } else if (index == 2) {
            mRightBitmap = normal_bitmap;
            mRightAmBitmap = amb_bitmap;
        } else if (index == 3) {
            mBottomBitmap = normal_bitmap;
            mBottomAmBitmap = amb_bitmap;
        }
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int clipRectWidth, int clipRectHeight, int marginSize) {
        // getWatchFaceAmbientBmp comes from the base class; the result is shifted right by half
        // the margin.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(clipRectWidth, clipRectHeight, marginSize);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, marginSize / 2, 0, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Ambient draws no second hand and always draws the slots, even in screenshot mode; the
        // minute hand goes after the hour hand so it lies on top.
        float cx = canvas.getWidth() / 2.0f;
        float cy = canvas.getHeight() / 2.0f;
        drawDateAndMonth(canvas);
        drawInfo(canvas);
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), cx, cy);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), cx, cy);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The base class draws first, then this background, then the face content.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mInteractiveBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }


    @Override
    public void drawPeekView(Canvas canvas, int clipRectWidth, int clipRectHeight, int marginSize) {
        // Fills the canvas with the background's top-left pixel colour, so the margins around the
        // smaller scaled face match the background. A 40 px margin puts the face at x = 20.
        mWatchFaceScaledBitmap = getWatchFaceBmp(clipRectWidth, clipRectHeight, marginSize);
        canvas.drawColor(mInteractiveBackgroundBitmap.getPixel(0, 0));
        canvas.drawBitmap(mWatchFaceScaledBitmap, marginSize / 2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // 1000 ms between frames when TimeUtils.getIsTick() is true, otherwise 100 ms.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> rectInfoArrayList = new ArrayList<>();
        ItemRectInfo rectInfo;
        int TouchX, TouchY;
        // The date tap area is 34 by 45 dp, centred on the ambient background width and starting
        // TEXT_SIZE dp down, where drawAmDate puts the digits.
        int TouchWidth = dp2px(mContext, 34);
        int TouchHeight = dp2px(mContext, 45);

        TouchX = mAmBackgroundBitmap.getWidth() / 2 - TouchWidth / 2;
        TouchY = dp2px(mContext, TEXT_SIZE);

        rectInfo = createDateItemRectInfo(TouchX,TouchY,TouchWidth,TouchHeight);
        rectInfoArrayList.add(rectInfo);

        if (mInfoNum == 1) {
            // With getIsSupportWear20Feature() true, each area carries the complication's tap
            // intent; otherwise it carries a type derived from mOpt1, mOpt2 or mOpt3.
            if (getIsSupportWear20Feature()) {
                rectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1));
            } else {
                rectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
            }
            rectInfoArrayList.add(rectInfo);
        } else if (mInfoNum == 2) {
            if (getIsSupportWear20Feature()) {
                rectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1));
                rectInfoArrayList.add(rectInfo);

                rectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2));
                rectInfoArrayList.add(rectInfo);
            } else {
                rectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                rectInfoArrayList.add(rectInfo);

                rectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2);
                rectInfoArrayList.add(rectInfo);
            }
        } else if (mInfoNum == 3) {
            if (getIsSupportWear20Feature()) {
                rectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, getInfoAction(1));
                rectInfoArrayList.add(rectInfo);

                rectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, getInfoAction(2));
                rectInfoArrayList.add(rectInfo);

                rectInfo = createItemRectInfo(mOptTop_left, mOptTop_top, getInfoAction(3));
                rectInfoArrayList.add(rectInfo);
            } else {
                rectInfo = createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1);
                rectInfoArrayList.add(rectInfo);

                rectInfo = createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2);
                rectInfoArrayList.add(rectInfo);

                rectInfo = createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3);
                rectInfoArrayList.add(rectInfo);
            }
        }

        // Only layouts that draw the weekday image get its tap area, using drawWeek's 22 dp offset
        // on the ambient background size.
        if (mInfoNum == 0 || mInfoNum == 2) {
            rectInfo = createDateItemRectInfo(mAmBackgroundBitmap.getWidth() / 2 - mWeekBitmap.getWidth() / 2,
                    mAmBackgroundBitmap.getHeight() - dp2px(mContext, 22) - mWeekBitmap.getHeight(),
                    mWeekBitmap.getWidth(), mWeekBitmap.getHeight());
            rectInfoArrayList.add(rectInfo);
        }

        return rectInfoArrayList;
    }

    @Override
    public void init(boolean firstInstall, String tag) {
        // Loads fixed images and paints before super.init. The interactive background and second
        // hand are loaded by refreshColorAndBgRelatedBmp, not here.
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInfoBkgBitmap  = readBitMap("asus_watch_info");
        mAmBackgroundBitmap = readBitMap("asus_watch_am_bg_0");
        mAmHourPointerBitmap = readBitMap("asus_watch_am_point_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watch_am_point_minute");

        mNoInfoCircleBmp = readBitMap("asus_watch_info_0");
        mOneInfoCircleBmp =readBitMap("asus_watch_info_1");
        mTwoInfoCircleBmp =readBitMap("asus_watch_info_2");
        mThreeInoCircleBmp = readBitMap("asus_watch_info_3");

        // Each init call appends four suffixes, so mColor 0 maps to 1 and mColor 3 maps to 0.
        // unInit clears the list so a later init starts again from four entries.
        bgColorArray.add(1);
        bgColorArray.add(7);
        bgColorArray.add(4);
        bgColorArray.add(0);
        mWeekPaint = newPaint(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL),DAY_SIZE,Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mAmWeekPaint = newPaint(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL),DAY_SIZE,Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mMonthPaint = newPaint(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL),MONTH_SIZE,Color.parseColor("#ffffff"), Paint.Align.CENTER);

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),ICON_SIZE,Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mAmIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),ICON_SIZE,Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mInfoPaint = newPaint(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL),Text_info_data_size,Color.parseColor("#ffffff"), Paint.Align.CENTER);

        super.init(firstInstall,tag);
        initComplication();
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is off while in ambient and back on when
        // leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mWeekPaint.setAntiAlias(antiAlias);
            mMonthPaint.setAntiAlias(antiAlias);
            mAmWeekPaint.setAntiAlias(antiAlias);
            mIconPaint.setAntiAlias(antiAlias);
            mAmIconPaint.setAntiAlias(antiAlias);
            mInfoPaint.setAntiAlias(antiAlias);
        }
        // Leaving ambient rebuilds every slot bitmap so the interactive images show current data.
        if (!inAmbientMode) {
            refreshBitmaps();
        }
    }

    @Override
    public void onAmbientTimeTick() {
        // Re-renders only the first slot, checking 1, 2 then 3, whose option is the second time
        // zone. mOpt1 must be non-null, and mOpt2 and mOpt3 are read only when the earlier checks
        // fail.
        if (mOpt1.equals("Second time zone")){
            setOptBmp(1,getTimeZoneInfoBitmap(),getTimeZoneInfoBitmap());
        }else if (mOpt2.equals("Second time zone")){
            setOptBmp(2,getTimeZoneInfoBitmap(),getTimeZoneInfoBitmap());
        }else if (mOpt3.equals("Second time zone")){
            setOptBmp(3,getTimeZoneInfoBitmap(),getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // On becoming visible, a slot rebuild is queued 50 ms out, replacing any earlier one. That
        // rebuild restarts the minute chain for a time-zone slot, and going hidden stops the
        // chain.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        }else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshBitmaps() {
        if (mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1,1);
        } else if (mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1,1);
            RefreshBitmapDetail(mOpt2,2);
        } else if (mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1,1);
            RefreshBitmapDetail(mOpt2,2);
            RefreshBitmapDetail(mOpt3,3);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // The holiday name is compared ignoring case. Each holiday image falls back to the
        // colour-indexed one when readBitMap returns null. mColor must be a valid index into
        // bgColorArray.
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            mInteractiveBackgroundBitmap = readBitMap("asus_watch_b_bg_christmas1");
            if (mInteractiveBackgroundBitmap == null) {
                mInteractiveBackgroundBitmap = readBitMap("asus_watch_am_bg_" + String.valueOf(bgColorArray.get(mColor)));
            }
            mInteractiveSecondPointerBitmap  = readBitMap("asus_watch_a_Pointer_second");
            if (mInteractiveSecondPointerBitmap  == null) {
                mInteractiveSecondPointerBitmap  = readBitMap("asus_watch_point_second_" + String.valueOf(bgColorArray.get(mColor)));
            }
        }else {
            mInteractiveBackgroundBitmap = readBitMap("asus_watch_am_bg_" + String.valueOf(bgColorArray.get(mColor)));
            mInteractiveSecondPointerBitmap  = readBitMap("asus_watch_point_second_" + String.valueOf(bgColorArray.get(mColor)));
        }
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // The two date digits and the weekday are joined only to measure the gradient span; both
        // shaders anchor at a fixed x of 160 px.
        String globalMessage = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date()) + TimeUtils.getWeek(mContext);
        Shader mShader = getTextShader(globalMessage, 160, dp2px(mContext, DATE_TOP_MARGIN), mWeekPaint);
        mWeekPaint.setShader(mShader);

        String montyDesFull = TimeUtils.getMonthFull();
        mShader = getTextShader(montyDesFull, 160, dp2px(mContext, MONTH_TOP_MARGIN), mMonthPaint);
        mMonthPaint.setShader(mShader);

        // Reloads the date digit images and the weekday image for the current day.
        mAmLeftDateBitmap = getAmDate(TimeUtils.getDay().getLeft_date());
        mAmRightDateBitmap = getAmDate(TimeUtils.getDay().getRight_date());
        mWeekBitmap = getAmWeek(TimeUtils.getWeek(mContext).toLowerCase());

    }

    @Override
    public void unInit() {
        // Clears pending messages first, so no queued refresh can rebuild slot bitmaps after they
        // are recycled below.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mInfoBkgBitmap);
        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmLeftDateBitmap);
        recycleBmp(mAmRightDateBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mWeekBitmap);
        recycleBmp(mNoInfoCircleBmp);
        recycleBmp(mOneInfoCircleBmp);
        recycleBmp(mTwoInfoCircleBmp);
        recycleBmp(mThreeInoCircleBmp);
        recycleBmp(mLeftBitmap);
        recycleBmp(mLeftAmBitmap);
        recycleBmp(mRightBitmap);
        recycleBmp(mRightAmBitmap);
        recycleBmp(mBottomBitmap);
        recycleBmp(mBottomAmBitmap);
        // Once the paints are nulled, init must run again before any draw or slot render.
        mWeekPaint = null;
        mAmWeekPaint = null;
        mMonthPaint = null;
        mIconPaint = null;
        mAmIconPaint = null;
        mInfoPaint = null;
        if (bgColorArray != null) {
            bgColorArray.clear();
        }

    }

    /**
     * Runs on the handler's thread and returns true, so every message counts as handled, including
     * unknown codes.
     */
    private class MyHandlerCallback implements Handler.Callback{

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_INIT_RES_MSG:
                    refreshBitmaps();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Same first-match rule as onAmbientTimeTick: only one time-zone slot is
                    // updated per message.
                    if (mOpt1.equals("Second time zone")){
                        setOptBmp(1,getTimeZoneInfoBitmap(),getTimeZoneInfoBitmap());
                    }else if (mOpt2.equals("Second time zone")){
                        setOptBmp(2,getTimeZoneInfoBitmap(),getTimeZoneInfoBitmap());
                    }else if (mOpt3.equals("Second time zone")){
                        setOptBmp(3,getTimeZoneInfoBitmap(),getTimeZoneInfoBitmap());
                    }
                    // Reschedules only while visible, removing any pending message first so one
                    // chain remains. For example, 45000 ms into the minute gives a 15000 ms delay,
                    // and exactly on a boundary gives the full 60000 ms.
                    if (mVisible) {
                        // reschedule at the start of the next minute
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS -(System.currentTimeMillis() % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME,delayMs);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}

/*
 * Renders an analog watch face with a date number, month and weekday images, and up to three info
 * slots. Every drawn bitmap and paint colour switches between an interactive set and an ambient
 * set according to mAmbient. init loads the fixed bitmaps and paints, while refreshBitmaps and
 * refreshDateRelatedBitmaps rebuild the per-slot and date images that drawInteractiveView and
 * drawAmbientView composite through drawInterNoBkg. Slot images live in three fields set only by
 * setOptBmp, and drawOptions records where each one was drawn so that getItemsInfo can report tap
 * rectangles at the same spots. A Handler redraws the second-time-zone slot once a minute while
 * the face is visible, and it runs a deferred full refresh after the face becomes visible.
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
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.ComplicationDrawingInfo;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.WidgetData;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;


public class WatchFace68 extends WatchFaceModuleBase {
    private static final String TAG = "WatchFace68";
    /**
     * Handler message that rebuilds the second-time-zone slot and then reschedules itself while
     * the face is visible.
     */
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    /**
     * One minute in milliseconds; the handler aligns its next run to the next multiple of this
     * value in wall-clock time.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;
    /**
     * Used as a Handler message code, not as a delay: onVisibilityChanged posts it 50 ms after the
     * face becomes visible, and it runs refreshBitmaps.
     */
    private static final int DELAY_INIT_RES_MSG = 1000;

    //  ICON fonts size
    private static final  int ICON_SIZE = 24;
    //  Date size
    private static final  int DATE_SIZE = 19;
    //  Text size
    private static final  int TEXT_SIZE = 20;
    /**
     * Size in dp of the time-zone text and AM/PM glyph inside the time-zone slot, and also the
     * vertical step between that slot's two lines.
     */
    private static final int TEXT_INFO_ICON_SIZE = 20;
    //  Week size
    private static final  int WEEK_SIZE = 17;

    //  Date left margin
    private static final  int DATE_LEFT_MARGIN = 217;
    //  Month left margin
    private static final  int MONTH_LEFT_MARGIN = 175;
    //  Month top margin
    private static final  int MONTH_TOP_MARGIN = 142;
    //  Info top margin
    private static final  int INFO_TOP_MARGIN = 15;
    //  Info middle margin
    private static final  int INFO_MID_MARGIN = 4;
    //  Info data margin top
    private static final  int INFO_DATA_MARGIN_TOP = 4;

    //  Circle width
    private static final  int CIRCLE_WIDTH = 97;

    //  Circle left margin
    private static final  int CIRCLE_LEFT_MARGIN = 23;
    //  Circle top margin
    private static final  int CIRCLE_TOP_MARGIN = 22;


    /**
     * Draws the two-digit day of month; its left alignment makes the x passed to drawText the
     * start of the number.
     */
    private Paint mDatePaint;
    /**
     * Draws icon-font glyphs (slot icons and the AM/PM mark) centred on x; onAmbientModeChanged
     * swaps its colour.
     */
    private Paint mIconPaint;
    /**
     * Shared by every slot builder for value text; each builder sets its size and shader before
     * drawing with it.
     */
    private Paint mTextPaint;

    /**
     * Centre cap, drawn over the hands at the canvas middle.
     */
    private Bitmap mMovementBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mInfoBackgroundBitmap;
    private Bitmap mAmInfoBackgroundBitmap;
    /**
     * Dial numerals for the bottom and top of the dial, drawn only when fewer than two slots are
     * shown, because with two or more slots those spots hold slots.
     */
    private Bitmap m6Bitmap;
    private Bitmap m12Bitmap;
    private Bitmap mAm6Bitmap;
    private Bitmap mAm12Bitmap;
    /**
     * Month and weekday images for the current date, loaded by refreshDateRelatedBitmaps; drawing
     * reads them, so they must be loaded before the first frame.
     */
    private Bitmap mMonthBmp;
    private Bitmap mAmMonthBmp;
    private Bitmap mWeekBmp;
    private Bitmap mAmWeekBmp;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    private Bitmap mAmBackgroundBitmap;

    /**
     * Images for slots 1, 2 and 3, assigned only through setOptBmp; drawOptions draws the third at
     * the left-side position.
     */
    private Bitmap mOptLeftBmp;
    private Bitmap mOptRightBmp;
    private Bitmap mOptBottomBmp;
    /**
     * Top-left corners where drawOptions last drew each slot, read by getItemsInfo; they stay 0
     * until drawOptions runs with that slot count, and the mOptTop_* pair holds slot 3.
     */
    private int mOptLeft_left = 0;
    private int mOptLeft_top = 0;
    private int mOptRight_left = 0;
    private int mOptRight_top = 0;
    private int mOptTop_left = 0;
    private int mOptTop_top = 0;

    /**
     * Side length in px of a complication slot image (97 dp), handed to the complication renderer
     * in initComplication.
     */
    private int mInfoWidth;

    @Override
    public void init(boolean isReset, String mWatchFaceServiceName) {

        // The paints start with the interactive colours; onAmbientModeChanged later swaps the icon
        // and text colours but leaves the date colour unchanged.
        mDatePaint = newPaint(TypefaceUtils.getInstance(mContext).getRobotoBoldface(), DATE_SIZE, Color.parseColor("#c9bfb1"), Paint.Align.LEFT);
        mTextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.parseColor("#574927"), Paint.Align.CENTER);
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#574927"), Paint.Align.CENTER);

        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mInfoBackgroundBitmap = readBitMap("asus_watch_info");

        m6Bitmap = readBitMap("6");
        m12Bitmap = readBitMap("12");


        mInteractiveHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_pointer_second");

        mMovementBitmap = readBitMap("asus_watch_pointer_movement");

        //ambient bitmap
        mAmBackgroundBitmap = readBitMap("am/asus_watch_bg");
        mAmInfoBackgroundBitmap = readBitMap("am/asus_watch_info");

        mAm6Bitmap = readBitMap("am/6");
        mAm12Bitmap = readBitMap("am/12");

        mAmHourPointerBitmap = readBitMap("am/asus_watch_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("am/asus_watch_pointer_minute");

        // Must be set before initComplication, which passes it as the complication bitmap width
        // and height.
        mInfoWidth = dp2px(mContext, 97);

        initComplication();

        // The base init runs after every paint, bitmap and complication setting above is in place.
        super.init(isReset, mWatchFaceServiceName);
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient displays, anti-aliasing is turned off on entering ambient and back on
        // when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mDatePaint.setAntiAlias(antiAlias);
        }

        // Ambient uses the darker #322e2e for icons and text; the slot builders also clear their
        // gradient shaders in ambient so this flat colour shows.
        if (mAmbient) {
            mIconPaint.setColor(Color.parseColor("#322e2e"));
            mTextPaint.setColor(Color.parseColor("#322e2e"));
        } else {
            mIconPaint.setColor(Color.parseColor("#574927"));
            mTextPaint.setColor(Color.parseColor("#574927"));
        }

        // Slot images bake in the background and colours of the current mode, so they are rebuilt
        // on every mode change rather than at draw time.
        refreshBitmaps();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Removing any pending copy first means repeated visibility changes leave at most one
        // deferred refresh queued.
        if (visible) {
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
        } else {
            // Stops the per-minute time-zone redraw; a pending deferred refresh is left in the
            // queue.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {


    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Both interactive and ambient variants are loaded together, so a mode switch needs no
        // reload.
        mMonthBmp = getMonthBmp();
        mWeekBmp = getWeekBmp();
        mAmMonthBmp = getAmMonthBmp();
        mAmWeekBmp = getAmWeekBmp();
    }

    /**
     * Builds the second-time-zone slot image: a short zone name on the first line and, below it,
     * the time with an AM/PM glyph to its right.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        String tempStr;
        int h = mInfoBackgroundBitmap.getHeight();
        // The image is square, with its side equal to the info background's height.
        int w = mInfoBackgroundBitmap.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));


        if (!mAmbient) {
            canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        }

        // The zone name is shortened by CommonUtils to a limit passed as 6.
        tempStr = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6);
        // Baseline of the first line is the top margin plus one line plus a gap: 15 + 20 + 4 = 39
        // dp.
        int y = dp2px(mContext, INFO_TOP_MARGIN + TEXT_INFO_ICON_SIZE + INFO_DATA_MARGIN_TOP);
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        if (!mAmbient) {
            // The gradient starts one line height above the baseline so that it spans the glyphs.
            mTextPaint.setShader(getIconShader(tempStr, w / 2, y - dp2px(mContext, TEXT_INFO_ICON_SIZE), TEXT_INFO_ICON_SIZE, mTextPaint));
        } else {
            mTextPaint.setShader(null);
        }
        canvas.drawText(tempStr, w / 2, y, mTextPaint);

        tempStr = TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        // The second line's baseline sits one 20 dp line lower, at 59 dp.
        int dy = y + dp2px(mContext, TEXT_INFO_ICON_SIZE);
        String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, mTimeZoneStr);
        mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        // sub is half the text size in px; ssub adds it to the time's measured width and gives the
        // combined width of the time and the gap before the glyph.
        int sub = dp2px(mContext, TEXT_SIZE);
        sub /= 2;
        Rect rect = new Rect();
        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        mTextPaint.getTextBounds(tempStr, 0, tempStr.length(), rect);
        int ssub = rect.width() + sub;
        if (!mAmbient) {
            mTextPaint.setShader(getIconShader(tempStr, w / 2 - ssub / 2 + rect.width() / 2, dy - dp2px(mContext, TEXT_INFO_ICON_SIZE), TEXT_INFO_ICON_SIZE, mTextPaint));
        } else {
            mTextPaint.setShader(null);
        }
        // Centring the time at w/2 - ssub/2 + width/2 centres the time-plus-gap group; for
        // example, w = 200, width 60 and sub 20 give ssub 80 and a centre of 100 - 40 + 30 = 90,
        // so the text spans 60 to 120.
        canvas.drawText(tempStr, w / 2 - ssub / 2 + rect.width() / 2, dy, mTextPaint);
        if (!mAmbient) {
            mIconPaint.setShader(getIconShader(amPm, w / 2 + ssub / 2 - sub / 2, dy, ICON_SIZE, mIconPaint));
        } else {
            mIconPaint.setShader(null);
        }
        // The glyph is centred at w/2 + ssub/2 - sub/2; with the numbers above that is 100 + 40 -
        // 10 = 130, which is half a gap past the time's right end at 120.
        canvas.drawText(amPm, w / 2 + ssub / 2 - sub / 2, dy, mIconPaint);
        return bitmap;
    }

    /**
     * Builds the image for a 1-based slot index. When the Wear 2.0 feature flag is off it uses the
     * icon-and-text layout; otherwise it renders from the slot's complication data.
     */
    private Bitmap getIconInfoBmp(int index ,String icon, String data) {
        Bitmap infoBmp;
        if (!getIsSupportWear20Feature()) {
            return getIconInfoBmp(icon, data);
        }
        // Needs index - 1 to be a valid position in mDrawingInfoArrayList; otherwise, and also
        // when the slot has no data or an unmatched provider type, a blank transparent 97 dp
        // square is returned.
        if(mDrawingInfoArrayList.size()>index-1) {
            ComplicationDrawingInfo drawingInfo = mDrawingInfoArrayList.get(index - 1);
            ComplicationData complicationData = getComplicationData().get(mDrawingInfoArrayList.get(index - 1).getComplicationId());
            if (complicationData != null) {
                if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_NON_ASUS) {
                    // For this provider type, the image the base class renders for the slot is
                    // drawn over the info background, shifted 10 px up and left.
                    infoBmp = Bitmap.createBitmap(mInfoBackgroundBitmap.getWidth(), mInfoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(infoBmp);
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
                    canvas.drawBitmap(getNonAsusBitmap(index-1), -10, -10, null);
                } else if (drawingInfo.getProviderType() == ComplicationDrawingInfo.ProviderType.TYPE_ASUS) {
                    // For this provider type, the provider label picks an icon-font glyph and the
                    // data's first text line becomes the value, reusing the plain icon-and-text
                    // layout.
                    String iconChar = getIconFromProviderLabelName(drawingInfo.getProviderLabelName(), mContext);
                    WidgetData wData = WidgetData.getWidgetData(complicationData, mContext);
                    infoBmp = getIconInfoBmp(iconChar, wData.getFirstLineString());
                } else {
                    infoBmp = Bitmap.createBitmap(dp2px(mContext, 97), dp2px(mContext, 97), Bitmap.Config.ARGB_4444);
                }
            } else {
                infoBmp = Bitmap.createBitmap(dp2px(mContext, 97), dp2px(mContext, 97), Bitmap.Config.ARGB_4444);
            }
        }else{
            infoBmp = Bitmap.createBitmap(dp2px(mContext, 97), dp2px(mContext, 97), Bitmap.Config.ARGB_4444);
        }
        return infoBmp;
    }

    /**
     * Lays out a glyph icon above one line of value text on the square info background; in ambient
     * the shaders are cleared so the flat paint colour is used.
     */
    private Bitmap getIconInfoBmp(String icon, String data) {
        int h = mInfoBackgroundBitmap.getHeight();
        int w = mInfoBackgroundBitmap.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (!mAmbient) {
            canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        }

        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        if (!mAmbient) {
            // The icon baseline is at 15 + 24 = 39 dp from the top.
            mIconPaint.setShader(getIconShader(icon, w / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), ICON_SIZE, mIconPaint));
        } else {
            mIconPaint.setShader(null);
        }
        canvas.drawText(icon, w / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);

        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));

        if (!mAmbient) {
            // The value baseline is at 15 + 24 + 4 + 20 = 63 dp, one text line below the icon plus
            // a 4 dp gap.
            mTextPaint.setShader(getInfoShader(data, w / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + TEXT_SIZE), TEXT_SIZE, mTextPaint));
        } else {
            mTextPaint.setShader(null);
        }

        drawSingleInfo(canvas, data, w / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + TEXT_SIZE), h - dp2px(mContext, TEXT_SIZE), TEXT_SIZE, mTextPaint);
        return bitmap;
    }

    /**
     * Uses the same icon-over-value layout, but when an air reading is shown and icons are
     * enabled, a small icon bitmap is drawn left of the value and the pair is centred together.
     */
    private Bitmap getAirIconInfoBmp(String icon, String data) {
        int h = mInfoBackgroundBitmap.getHeight();
        int w = mInfoBackgroundBitmap.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (!mAmbient) {
            canvas.drawBitmap(mInfoBackgroundBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mAmInfoBackgroundBitmap, 0, 0, null);
        }

        mIconPaint.setTextSize(dp2px(mContext, ICON_SIZE));

        if (!mAmbient) {
            mIconPaint.setShader(getIconShader(icon, w / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), ICON_SIZE, mIconPaint));
        } else {
            mIconPaint.setShader(null);
        }
        canvas.drawText(icon, w / 2, dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE), mIconPaint);

        float cx = (float) (w / 2);
        float cy = (float) dp2px(mContext, INFO_TOP_MARGIN + ICON_SIZE + INFO_MID_MARGIN + TEXT_SIZE);

        mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        // With the "-/-" value, or with icons disabled, no small icon is drawn and the value stays
        // centred at w/2.
        if(!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            // The "500+" value is drawn 2 dp smaller and 1 dp higher.
            if(air_pollution.equalsIgnoreCase("500+")){
                mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE - 2));
                cy -= dp2px(mContext, 1);
            }
            Rect rect = new Rect();
            mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            int length = rect.width() ;
            length += mPmIcon.getWidth();
            // cx moves left by half of the text width plus icon width so that the group is
            // centred; for example, w = 200, text 40 and icon 20 give cx = 70, the icon spans 70
            // to 90, and the text is later centred at 90 + 20 = 110.
            cx -= length/2;

            // The icon's top is cy - (ambient icon height + 0.75 × text size) / 2, which puts its
            // centre 0.375 of the text size above the baseline.
            canvas.drawBitmap(mAmbient?mAmPmIcon:mPmIcon, cx, cy - (mAmPmIcon.getHeight() + 0.75f * dp2px(mContext, TEXT_SIZE))/2f, null);

            cx = cx + mPmIcon.getWidth() + rect.width()/2;
        }

        if (!mAmbient) {
            mTextPaint.setShader(getIconShader(data, cx, cy - dp2px(mContext, TEXT_SIZE), TEXT_SIZE, mTextPaint));
        } else {
            mTextPaint.setShader(null);
        }

        canvas.drawText(data, cx, cy, mTextPaint);
        return bitmap;
    }

    /**
     * A vertical two-colour gradient from y down one dim (dp) span, repeating beyond it; the icon
     * and p arguments are not read.
     */
    private Shader getInfoShader(String icon, float x, float y, int dim, Paint p) {
        float y0 = y;
        float y1 = y + dp2px(mContext, dim);
        return new LinearGradient(x, y0, x, y1, new int[]{Color.parseColor("#574927"),
                Color.parseColor("#39311d")}, null, Shader.TileMode.REPEAT);
    }

    /**
     * Like getInfoShader, but it starts below y by the paint's leading and descent and spans dim
     * dp plus leading; it reads the paint's current font metrics, so callers set the text size
     * first.
     */
    private Shader getIconShader(String icon, float x, float y, int dim, Paint p) {
        float y0 = y + p.getFontMetricsInt().leading + p.getFontMetricsInt().descent;
        float y1 = y0 + dp2px(mContext, dim) + p.getFontMetricsInt().leading;
        return new LinearGradient(x, y0, x, y1, new int[]{Color.parseColor("#574927"),
                Color.parseColor("#39311d")}, null, Shader.TileMode.REPEAT);
    }

    /**
     * A light gradient for the date digits, spanning dim dp down from y.
     */
    private Shader getDateShader(String date, float x, float y, int dim, Paint p) {
        float y0 = y;
        float y1 = y0 + dp2px(mContext, dim);
        return new LinearGradient(x, y0, x, y1, new int[]{Color.parseColor("#c9bfb1"),
                Color.parseColor("#e8dfd3")}, null, Shader.TileMode.REPEAT);
    }

    /**
     * Rebuilds one image for each active slot when mInfoNum is 1 to 3 (any other value builds
     * none), then restarts the per-minute chain with an immediate message if any option is the
     * second time zone.
     */
    @Override
    public void refreshBitmaps() {
        if(mInfoNum == 1){
            refreshBitmapsDetail(mOpt1,1);
        }else if(mInfoNum == 2){
            refreshBitmapsDetail(mOpt1,1);
            refreshBitmapsDetail(mOpt2,2);
        }else if(mInfoNum == 3){
            refreshBitmapsDetail(mOpt1,1);
            refreshBitmapsDetail(mOpt2,2);
            refreshBitmapsDetail(mOpt3,3);
        }

        // All three options are checked regardless of mInfoNum, so a time-zone option in an unused
        // slot still starts the timer.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone") ||mOpt3.equals("Second time zone")) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }

    }

    /**
     * Picks the builder by option type; icon and data are looked up even for the time-zone case,
     * which does not use them.
     */
    private void refreshBitmapsDetail(String type, int opt) {
        String icon = getIconFromOption(type);
        String data = getValueFromOption(type);

        if("Second time zone".equals(type)){
            setOptBmp(opt,getTimeZoneInfoBitmap());
        }else if("air_pollution".equals(type)){
            setOptBmp(opt,getAirIconInfoBmp(icon, data));
        }else{
            setOptBmp(opt, getIconInfoBmp(opt,icon, data));
        }
    }

    /**
     * The asset path is "month/" plus the upper-cased month string; the ambient variant below
     * prefixes "am/".
     */
    private Bitmap getMonthBmp() {
        String month = TimeUtils.getMonth(mContext).toUpperCase();
        return readBitMap("month/" + month);
    }

    private Bitmap getAmMonthBmp() {
        String month = TimeUtils.getMonth(mContext).toUpperCase();
        return readBitMap("am/month/" + month);
    }

    private Bitmap getWeekBmp() {
        String week = "weekday/" + TimeUtils.getFirstUpperWeekFull();
        return readBitMap(week);
    }

    private Bitmap getAmWeekBmp() {
        String week = "am/weekday/" + TimeUtils.getFirstUpperWeekFull();
        return readBitMap(week);
    }

    /**
     * Ambient frame: the ambient background, then the 6 and 12 numerals when fewer than two slots
     * are shown, then the shared date, slot and hand layers.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {

        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        if (mInfoNum < 2) {
            float left = (canvas.getWidth() / 2) - (mAm6Bitmap.getWidth() / 2);
            // The 6's bottom edge is CIRCLE_LEFT_MARGIN dp above canvas.getWidth() and the 12's
            // bottom edge is at 42 dp; both use the same horizontally centred left.
            float top = (canvas.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN) - mAm6Bitmap.getHeight());
            canvas.drawBitmap(mAm6Bitmap, left, top, null);
            top = (dp2px(mContext, 42) - mAm12Bitmap.getHeight());
            canvas.drawBitmap(mAm12Bitmap, left, top, null);
        }
        drawInterNoBkg(canvas);

    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // Produces the same output as drawAmbientView, background included.
        drawAmbientView(canvas);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // The background is drawn over whatever the base call produced.
        super.drawInteractiveView(canvas);

        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        if (mInfoNum < 2) {
            float left = (canvas.getWidth() / 2) - (m6Bitmap.getWidth() / 2);
            float top = (canvas.getWidth() - dp2px(mContext, CIRCLE_LEFT_MARGIN) - m6Bitmap.getHeight());
            canvas.drawBitmap(m6Bitmap, left, top, null);
            top = (dp2px(mContext, 42) - m12Bitmap.getHeight());
            canvas.drawBitmap(m12Bitmap, left, top, null);
        }
        drawInterNoBkg(canvas);
    }

    /**
     * Peek views draw nothing for this face.
     */
    @Override
    public void drawPeekView(Canvas canvas, int watchViewWidth, int watchViewHeight, int chinSize) {

    }

    @Override
    public void drawAmPeekView(Canvas canvas, int watchViewWidth, int watchViewHeight, int chinSize) {

    }

    /**
     * Layer order is date, month, slots and weekday, hour hand, minute hand, second hand
     * (interactive only), then the centre cap on top of the hands.
     */
    private void drawInterNoBkg(Canvas canvas) {
        final int w = canvas.getWidth();
        final int h = canvas.getHeight();
        final float x = w / 2.0F;
        final float y = h / 2.0F;
        drawDate(canvas);
        drawMonth(canvas);

        // Slots and the weekday are skipped in screenshot mode; drawOptions is also where tap
        // positions are recorded, so those positions are not updated then.
        if (!getIsScreenShotModeEnabled()) {
            drawOptions(canvas);
        }
        // The hands rotate around the canvas centre by angles from TimeUtils.
        drawPointer(canvas, mAmbient ? mAmHourPointerBitmap : mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), x, y);
        drawPointer(canvas, mAmbient ? mAmMinutePointerBitmap : mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), x, y);
        if (!mAmbient) {
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), x, y);
        }
        canvas.drawBitmap(mMovementBitmap, x - mMovementBitmap.getWidth() / 2, y - mMovementBitmap.getHeight() / 2, null);
    }

    /**
     * Draws the day as TimeUtils' left and right digits concatenated, left-aligned at 216, 140 dp,
     * with a gradient that starts one date size above the baseline.
     */
    private void drawDate(Canvas canvas) {

        int x = dp2px(mContext, 216);
        int y = dp2px(mContext, 140);
        String dt = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());
        if (mAmbient) {
            mDatePaint.setShader(getDateShader(dt, x, y - dp2px(mContext, DATE_SIZE), DATE_SIZE, mDatePaint));
        } else {
            mDatePaint.setShader(getDateShader(dt, x, y - dp2px(mContext, DATE_SIZE), DATE_SIZE, mDatePaint));
        }

        canvas.drawText(dt, x, y, mDatePaint);
    }

    private void drawMonth(Canvas canvas) {
        // The ambient month image sits 2 dp further right and 1 px lower (height minus 1); both
        // variants then move down 5 dp, so the top is dp(142) - height + dp(5).
        int x = dp2px(mContext, mAmbient ? 165 + 2 : 165);
        int y = dp2px(mContext, MONTH_TOP_MARGIN) - (mAmbient ? mAmMonthBmp.getHeight() - 1 : mMonthBmp.getHeight());
        y += dp2px(mContext, 5);
        canvas.drawBitmap(mAmbient ? mAmMonthBmp : mMonthBmp, x, y, null);
    }

    /**
     * Places the slot images by slot count and stores each top-left for hit testing; an mInfoNum
     * outside 1 to 3 draws no slot.
     */
    private void drawOptions(Canvas canvas) {
        if (mInfoNum < 2) {
            drawWeek(canvas);
        }
        if(mInfoNum == 1) {
            // A single slot goes at the left side, 4 px inside the circle margin, vertically
            // centred on half the background width.
            float top = (mBackgroundBitmap.getWidth() / 2) - (mInfoBackgroundBitmap.getHeight() / 2);
            int left = dp2px(mContext, CIRCLE_LEFT_MARGIN) + 4;
            canvas.drawBitmap(mOptLeftBmp, left, top, null);
            mOptLeft_left = left;
            mOptLeft_top = (int)top;
        }else if (mInfoNum == 2) {
            int left = (mBackgroundBitmap.getWidth() / 2) - (mInfoBackgroundBitmap.getHeight() / 2);
            // With two slots, slot 1 is at the bottom centre, 4 px above CIRCLE_TOP_MARGIN from
            // the bottom edge, and slot 2 is at the top centre, 4 px below that margin; a null
            // image is skipped but its position is still recorded.
            float top = (mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_TOP_MARGIN) - mInfoBackgroundBitmap.getHeight()) - 4;

            int topNew = dp2px(mContext, CIRCLE_TOP_MARGIN) + 4;

            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }
            mOptLeft_left = left;
            mOptLeft_top = (int)top;
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, left, topNew, null);
            }
            mOptRight_left = left;
            mOptRight_top = topNew;
        } else if (mInfoNum == 3) {
            int left = (mBackgroundBitmap.getWidth() / 2) - (mInfoBackgroundBitmap.getHeight() / 2);
            float top = (mBackgroundBitmap.getWidth() - dp2px(mContext, CIRCLE_TOP_MARGIN) - mInfoBackgroundBitmap.getHeight()) - 4;

            int topNew = dp2px(mContext, CIRCLE_TOP_MARGIN) + 4;

            if (mOptLeftBmp != null) {
                canvas.drawBitmap(mOptLeftBmp, left, top, null);
            }
            mOptLeft_left = left;
            mOptLeft_top = (int)top;
            if (mOptRightBmp != null) {
                canvas.drawBitmap(mOptRightBmp, left, topNew, null);
            }
            mOptRight_left = left;
            mOptRight_top = topNew;

            // Slot 3 takes the left position from the single-slot layout, and its position goes
            // into the mOptTop_* fields.
            left = dp2px(mContext, CIRCLE_LEFT_MARGIN) + 4;
            top = (mBackgroundBitmap.getWidth() / 2) - (mInfoBackgroundBitmap.getHeight() / 2);
            if (mOptBottomBmp != null) {
                canvas.drawBitmap(mOptBottomBmp, left, top, null);
            }
            mOptTop_left = left;
            mOptTop_top = (int)top;
        }
    }



    /**
     * In ambient, each tick rebuilds only the first slot whose option is the second time zone,
     * checked in order 1, 2, 3.
     */
    @Override
    public void onAmbientTimeTick() {
        if (mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        }  else if (mOpt3.equals("Second time zone")) {
            setOptBmp(3, getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public int getFreshTime() {
        // Frame interval in ms: 1000 when TimeUtils reports tick mode, otherwise 100.
        return TimeUtils.getIsTick() ? 1000 : 100;
    }

    /**
     * Tap rectangle for a Wear 2.0 slot: a CIRCLE_WIDTH (97 dp) square from x, y, typed UNKNOWN
     * and carrying the slot's tap action.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(x, y, x + dp2px(mContext, CIRCLE_WIDTH), y + dp2px(mContext, CIRCLE_WIDTH));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Tap rectangle for a non-complication slot: a square sized by the info background's height,
     * with its type taken from the option name.
     */
    private ItemRectInfo createItemRectInfo(int x, int y, String option) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(x, y, x + mInfoBackgroundBitmap.getHeight(), y + mInfoBackgroundBitmap.getHeight());
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemRectInfoList = new ArrayList<>();

        if(mInfoNum == 1) {
                if(getIsSupportWear20Feature()) {
                    // The Wear 2.0 branch reads the first mInfoNum provider keys, taken in slot
                    // order. A key without complication data gets no tap action.
                    itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                }else{
                    itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                }
        } else if (mInfoNum == 2) {
                if(getIsSupportWear20Feature()) {
                    itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                    itemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
                }else{
                    itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                    itemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                }
        } else if (mInfoNum == 3) {
                if(getIsSupportWear20Feature()) {
                    itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, getSlotTapAction(0)));
                    itemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, getSlotTapAction(1)));
                    itemRectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, getSlotTapAction(2)));
                }else{
                    itemRectInfoList.add(createItemRectInfo(mOptLeft_left, mOptLeft_top, mOpt1));
                    itemRectInfoList.add(createItemRectInfo(mOptRight_left, mOptRight_top, mOpt2));
                    itemRectInfoList.add(createItemRectInfo(mOptTop_left, mOptTop_top, mOpt3));
                }
        }

        // With zero or one slot, a 120 × 37 dp date target is added, centred horizontally with its
        // top at 179 dp.
        if(mInfoNum == 0 || mInfoNum == 1) {
            int y = dp2px(mContext, 142 + 37);
            itemRectInfoList.add(createDateItemRectInfo(mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, 60), y, dp2px(mContext, 120), dp2px(mContext, 37)));
        }

        // The month-and-day target runs from 175 dp to the day's right end (217 dp plus the text
        // width); for example, at 1 px per dp with text 30 wide it is 217 + 30 - 175 = 72 wide and
        // 24 dp tall, and its top uses the interactive month image even in ambient.
        int y = dp2px(mContext, MONTH_TOP_MARGIN + 5) - mMonthBmp.getHeight();
        int x = dp2px(mContext, MONTH_LEFT_MARGIN);
        String temp = String.valueOf(TimeUtils.getDay().getLeft_date()) + String.valueOf(TimeUtils.getDay().getRight_date());

        Rect rect = new Rect();
        mDatePaint.getTextBounds(temp, 0, temp.length(), rect);
        itemRectInfoList.add(createDateItemRectInfo(x, y, dp2px(mContext, DATE_LEFT_MARGIN) + rect.width() - x, dp2px(mContext, DATE_SIZE + 5)));

        return itemRectInfoList;
    }

    @Override
    public void unInit() {
        // Pending messages are dropped first so that no handler run rebuilds images after the
        // bitmaps are recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mMovementBitmap);
        recycleBmp(mInfoBackgroundBitmap);
        recycleBmp(m6Bitmap);
        recycleBmp(m12Bitmap);
        recycleBmp(mMonthBmp);
        recycleBmp(mWeekBmp);

        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmInfoBackgroundBitmap);
        recycleBmp(mAm6Bitmap);
        recycleBmp(mAm12Bitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmWeekBmp);
        recycleBmp(mAmMonthBmp);

        recycleBmp(mOptLeftBmp);
        recycleBmp(mOptRightBmp);
        recycleBmp(mOptBottomBmp);

        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }

        if (mDatePaint != null) {
            mDatePaint = null;
        }
    }

    private void drawWeek(Canvas canvas) {
        // The weekday image is centred horizontally with its bottom edge at 206 dp.
        int left1 = canvas.getWidth() / 2 - (mAmbient ? mAmWeekBmp.getWidth() : mWeekBmp.getWidth()) / 2;
        int top1 = dp2px(mContext, 206) - (mAmbient ? mAmWeekBmp.getHeight() : mWeekBmp.getHeight());
        canvas.drawBitmap(mAmbient ? mAmWeekBmp : mWeekBmp, left1, top1, null);
    }

    /**
     * Creates one centred #574927 text paint per complication slot; the SRC_IN colour filter on
     * each tints drawn images to that colour. It also passes the renderer the slot size, scale and
     * icon sizes (34 dp beside text, 55 dp when the icon is shown alone).
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintArrayList = new ArrayList<>();
        ArrayList<Paint> paintList = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            int textSize = TEXT_SIZE;
            Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            Paint paint = newPaint(typeface, textSize, Color.parseColor("#574927"), Paint.Align.CENTER);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            paintList.add(paint);
        }
        // All slot paints go into a single inner list.
        paintArrayList.add(paintList);
        mNonAsusWidgetUIInfo.setPaintList(paintArrayList);
        mNonAsusWidgetUIInfo.setScale(getScale());
        mNonAsusWidgetUIInfo.setBitmapWidth(mInfoWidth);
        mNonAsusWidgetUIInfo.setBitmapHeight(mInfoWidth);

        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext,4));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, 34));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext,55));
    }

    private boolean isWear20AndNoneAsusWidget(int slotId) {
        // slotId is 1-based here, while the base-class check receives slotId - 1.
        return getIsSupportWear20Feature() && !getIsASUSWidget(slotId - 1);
    }

    /**
     * Runs on the thread whose looper the handler was created with; returning true marks each
     * message as handled.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first matching slot is rebuilt, checked in order 1, 2, 3.
                    if (mOpt1.equals("Second time zone")) {
                        setOptBmp(1,getTimeZoneInfoBitmap());
                    } else if (mOpt2.equals("Second time zone")) {
                        setOptBmp(2,getTimeZoneInfoBitmap());
                    }  else if (mOpt3.equals("Second time zone")) {
                        setOptBmp(3,getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        // reschedule at the start of the next minute
                        long currentTimeMillis = System.currentTimeMillis();
                        // For example, 12,345 ms into the current minute gives a delay of 60000 -
                        // 12345 = 47655 ms.
                        long delay = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - currentTimeMillis % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS;
                        // Removing before posting keeps at most one minute message pending.
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delay);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // This is the deferred visibility refresh; refreshBitmaps can in turn restart
                    // the minute chain.
                    refreshBitmaps();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Bound to the looper of the thread that constructs this object, and every message it handles
     * runs there.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Maps slot 1 to mOptLeftBmp, slot 2 to mOptRightBmp and slot 3 to mOptBottomBmp; any other
     * number is ignored.
     */
    private void setOptBmp(int optopt, Bitmap bmp){
        if(optopt == 1){
            mOptLeftBmp = bmp;
        }else if (optopt == 2){
            mOptRightBmp = bmp;
        }else if (optopt == 3){
            mOptBottomBmp = bmp;
        }
    }
}

/*
 * Draws a watch face with a dial whose hour and minute hands are small bitmaps moving round a
 * ring, a time readout built from digit images, and up to three info slots along the bottom, over
 * a two-colour diagonal gradient. init loads the images and paints and arms an hourly timer. The
 * tick callbacks rebuild the digit images separately for the interactive and ambient sets, and the
 * draw methods only compose what those steps prepared. drawInfo places the info slots, and
 * getItemsInfo builds tap rectangles from the same layout constants. At each hour boundary the
 * Handler callback, when not in phone use, picks a new gradient, saves it to the config store and
 * sends it on; unInit cancels the timer and releases bitmaps and paints.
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * The base class supplies mContext, mColor, the slot options and the complication data, along with
 * the helpers readBitMap, dp2px and recycleBmp that this class uses throughout.
 */
public class Vincenzo extends WatchFaceModuleBase {
    /**
     * Padding in dp that getInterActiveRect adds round each tap rectangle: the horizontal value
     * goes on both sides, while the vertical value pads only the bottom edge.
     */
    private static final int hor_margin = 10;
    private static final int ver_margin = 5;
    private static final String TAG = "Vincenzo";
    /**
     * Interactive-mode images: the dial ring, the two hand markers, four per-digit images reloaded
     * on every tick, the separator passed to getTimeBmp, and the composed time readout.
     */
    private Bitmap mPointerBgBitmap;
    private Bitmap mHourPointerBitmap;
    private Bitmap mMinutePointerBitmap;
    private Bitmap mLeftHourBitmap;
    private Bitmap mRightHourBitmap;
    private Bitmap mLeftMinuteBitmap;
    private Bitmap mRightMinuteBitmap;
    private Bitmap mTimeNomBitmap;
    private Bitmap mTimeBitmap;
    /**
     * Preview renders are kept in fields so that unInit can recycle the last ones made.
     */
    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;
    private Bitmap mXmasBgBmp;
    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mPointerPaint;
    private Paint mBgPaint;
    private Paint mSepPaint;

    /**
     * Full-screen ambient background. Its width also stands in for the screen width when
     * getItemsInfo lays out tap rectangles.
     */
    private Bitmap mAmBgBitmap;

    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;

    private Bitmap mAmLeftHourBitmap;
    private Bitmap mAmRightHourBitmap;
    private Bitmap mAmLeftMinuteBitmap;
    private Bitmap mAmRightMinuteBitmap;
    private Bitmap mAmTimeNomBitmap;
    private Bitmap mAmTimeBitmap;

    /**
     * Index into the gradient colour tables for the gradient now in use. The hourly change reads
     * it so that it never picks the same pair twice in a row.
     */
    private int lastColor;
    /**
     * Static, so every instance shares one value. When true, the hourly gradient change does
     * nothing, although init still arms the timer.
     */
    private static boolean mIsPhoneUsing = false;

    private static final int MSG_UPDATE_BG = 1;
    /**
     * One hour in milliseconds, used both as the timer period and to line each firing up with an
     * hour boundary.
     */
    private static final long INTERACTIVE_UPDATE_BG = 60 * 60 * 1000;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the module,
     * and MyHandlerCallback handles its messages on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    /**
     * Number of per-theme paint lists that initComplication hands to the complication UI info.
     */
    private static final int THEME_COUNT = 7;

    /**
     * Layout sizes in dp, converted with dp2px at draw time. The exception is INFO_MID_MARGIN,
     * which drawInfo subtracts as raw pixels.
     */
    private static final int TIME_MID_MARGIN = 3;
    private static final int TIME_TOP_MARGIN = 75;
    private static final int TIME_SEP_MARGIN = 1;
    private static final int CIRCLE_TOP_MARGIN = 27;
    private static final int ICON_SIZE = 13;
    private static final int INFO_TOP_MARGIN = 177;
    private static final int INFO_WIDTH = 64;
    private static final int INFO_MID_MARGIN = 5;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int TEXT_INFO_ICON_SIZE = 13;
    private static final int TEXT_SIZE = 13;
    private static final int CIRCLE_HEIGHT = 30;
    private static final int CIRCLE_WIDTH = 85;
    private static final int SEP_HEIGHT = 12;
    private static final int SEP_WIDTH = 2;

    /**
     * Start and end colours of the background gradient, keyed 0 to 5. An index from mColor or from
     * the random pick must be one of these keys.
     */
    private final SparseArray<String> bgColorSrcArray = new SparseArray<>();
    private final SparseArray<String> bgColorDstArray = new SparseArray<>();

    @Override
    public void init(boolean isPhoneUsing, String optionSettings) {
        // Stored in the static field so the Handler callback can check it later.
        mIsPhoneUsing = isPhoneUsing;

        mPointerBgBitmap = readBitMap("asus_watch_pointer_bg");
        mHourPointerBitmap = readBitMap("asus_watch_pointer_hour");
        mMinutePointerBitmap = readBitMap("asus_watch_pointer_minute");
        mTimeNomBitmap = readBitMap("asus_watch_nom");

        mAmBgBitmap = readBitMap("asus_watch_am_bg");

        mAmHourPointerBitmap = readBitMap("asus_watch_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watch_am_pointer_minute");
        mAmTimeNomBitmap = readBitMap("asus_watch_am_nom");

        // Holiday background. drawInteractiveView checks it for null before drawing it.
        mXmasBgBmp = readBitMap("bg_25_xmas");

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);

        mSepPaint = new Paint();
        mSepPaint.setAntiAlias(true);
        mSepPaint.setAlpha(178);
        mSepPaint.setColor(Color.parseColor("#ffffff"));

        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), ICON_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.SANS_SERIF, TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        // An alpha of 178 out of 255 draws info text at about 70% opacity.
        mTextPaint.setAlpha(178);
        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setDither(true);
        mPointerPaint.setFilterBitmap(true);

        // Both tables use the same keys, so one index always selects a matching start and end
        // colour.
        bgColorSrcArray.append(0, "#f6161b");
        bgColorSrcArray.append(1, "#feac70");
        bgColorSrcArray.append(2, "#f2fd29");
        bgColorSrcArray.append(3, "#86ed5a");
        bgColorSrcArray.append(4, "#02cbc2");
        bgColorSrcArray.append(5, "#66028e");

        bgColorDstArray.append(0, "#8153f4");
        bgColorDstArray.append(1, "#7c0254");
        bgColorDstArray.append(2, "#ba0787");
        bgColorDstArray.append(3, "#120373");
        bgColorDstArray.append(4, "#4d097c");
        bgColorDstArray.append(5, "#01c181");

        // The colour tables and paints are filled before the base init runs, so any refresh it
        // triggers finds them ready.
        super.init(isPhoneUsing, optionSettings);

        // Waits until the next whole hour of epoch time. For example, if the current time mod
        // 3,600,000 is 1,000,000 ms, the delay is 2,600,000 ms; removing any pending message first
        // keeps only one timer armed.
        long delay = INTERACTIVE_UPDATE_BG - (System.currentTimeMillis() % INTERACTIVE_UPDATE_BG);
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_BG);
        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, delay);

        initComplication();
    }

    /**
     * Gives the complication renderer one list of paints per theme, with one paint per slot, plus
     * the size and spacing of the 85 by 30 image each slot draws into.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> AllListPaints = new ArrayList<>();

        for (int style = 0; style < THEME_COUNT; style++) {
            ArrayList<Paint> ListPaints = new ArrayList<>();
            for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
                Paint paint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL),
                        TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
                // SRC_IN keeps each source pixel's alpha but replaces its colour with the paint
                // colour, so complication images render as white shapes.
                paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
                ListPaints.add(paint);
            }
            AllListPaints.add(ListPaints);
        }
        mNonAsusWidgetUIInfo.setPaintList(AllListPaints);

        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(CIRCLE_WIDTH);
        mNonAsusWidgetUIInfo.setBitmapHeight(CIRCLE_HEIGHT);
        // TEXT_INFO_ICON_SIZE / 3 is integer division, so the icon-to-text gap is dp2px of 4, not
        // 4.33.
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(mContext, TEXT_INFO_ICON_SIZE / 3));
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
    }

    /**
     * Rebuilds the interactive time readout for the current clock time. It runs on each active
     * tick and when the face becomes visible.
     */
    private void initDateBmp() {
        String phFormat = TimeUtils.getHourFormat(mContext);
        int hour;
        if (phFormat.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        // In 12-hour mode an hour of 0 is shown as 12, so midnight and noon read 12:xx.
        if (phFormat.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        // Splits each field into tens and units, so single-digit values get a leading zero: 9:05
        // loads digit images 0, 9, 0 and 5.
        mLeftHourBitmap = getNom(hour / 10);
        mRightHourBitmap = getNom(hour % 10);
        mLeftMinuteBitmap = getNom(TimeUtils.getCurrentMinute() / 10);
        mRightMinuteBitmap = getNom(TimeUtils.getCurrentMinute() % 10);
        mTimeBitmap = getTimeBmp(mLeftHourBitmap, mRightHourBitmap, mTimeNomBitmap, mLeftMinuteBitmap, mRightMinuteBitmap);
    }

    /**
     * Same hour and minute logic as initDateBmp, but it loads the ambient digit images and the
     * ambient separator.
     */
    private void initAmDateBmp() {
        String phFormat = TimeUtils.getHourFormat(mContext);
        int hour;
        if (phFormat.equalsIgnoreCase("12")) {
            hour = TimeUtils.get12FormatHour();
        } else {
            hour = TimeUtils.getCurrentHour();
        }
        if (phFormat.equalsIgnoreCase("12") && hour == 0) {
            hour = 12;
        }
        mAmLeftHourBitmap = getAmNom(hour / 10);
        mAmRightHourBitmap = getAmNom(hour % 10);
        mAmLeftMinuteBitmap = getAmNom(TimeUtils.getCurrentMinute() / 10);
        mAmRightMinuteBitmap = getAmNom(TimeUtils.getCurrentMinute() % 10);
        mAmTimeBitmap = getTimeBmp(mAmLeftHourBitmap, mAmRightHourBitmap, mAmTimeNomBitmap, mAmLeftMinuteBitmap, mAmRightMinuteBitmap);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        initDateBmp();
        initAmDateBmp();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // mColor must be a key from 0 to 5. The gradient runs diagonally from pixel (0,0) to
        // (320,320) and mirrors beyond that square.
        int[] colors = new int[]{Color.parseColor(bgColorSrcArray.get(mColor)), Color.parseColor(bgColorDstArray.get(mColor))};
        LinearGradient gradient = new LinearGradient(0, 0, 320, 320, colors, null, Shader.TileMode.MIRROR);
        mBgPaint.setShader(gradient);
        // Records the applied index so the next hourly pick avoids it.
        lastColor = mColor;
    }

    /**
     * Intentionally empty: every bitmap is built in init, in the tick methods or on demand while
     * drawing.
     */
    @Override
    public void refreshBitmaps() {
    }

    @Override
    public void onActiveTimeTick() {
        initDateBmp();
    }

    @Override
    public void onAmbientTimeTick() {
        initAmDateBmp();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        Log.d(TAG, "onAmbientModeChanged " + inAmbientMode);
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, anti-aliasing is turned off for all five paints while in
        // ambient and turned back on when leaving it.
        if (mLowBitAmbient) {
            mIconPaint.setAntiAlias(!inAmbientMode);
            mTextPaint.setAntiAlias(!inAmbientMode);
            mPointerPaint.setAntiAlias(!inAmbientMode);
            mBgPaint.setAntiAlias(!inAmbientMode);
            mSepPaint.setAntiAlias(!inAmbientMode);
        }
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawPeekView(Canvas canvas, int previewWidth, int previewHeight, int previewMargin) {
        // Renders the face without its background into a scaled bitmap, paints the gradient across
        // the whole preview canvas, then shifts the face right by half the margin so it sits
        // centred.
        mWatchFaceScaledBitmap = getWatchFaceBmp(previewWidth, previewHeight, previewMargin);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mBgPaint);
        canvas.drawBitmap(mWatchFaceScaledBitmap, previewMargin / 2, 0, null);
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int previewWidth, int previewHeight, int previewMargin) {
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(previewWidth, previewHeight, previewMargin);
        // The ambient preview uses a plain black background instead of the gradient.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, previewMargin / 2, 0, null);
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        // The holiday image replaces the gradient only when the holiday name matches, ignoring
        // case, and the image loaded.
        if (mHolidayName.equalsIgnoreCase("Xmas") && mXmasBgBmp != null) {
            canvas.drawBitmap(mXmasBgBmp, 0, 0, null);
        } else {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mBgPaint);
        }
        drawInteractiveViewNoBg(canvas);
    }

    /**
     * Shared by drawInteractiveView and getWatchFaceBmp, so it paints everything except the
     * background.
     */
    private void drawInteractiveViewNoBg(Canvas canvas) {
        int mPointerWidth = mPointerBgBitmap.getWidth();
        // alpha is the dial's left edge, centred horizontally using integer halves, and beta is
        // its top edge. Together they are the origin for the hand positions.
        float alpha = canvas.getWidth() / 2 - mPointerBgBitmap.getWidth() / 2;
        float beta = dp2px(mContext, CIRCLE_TOP_MARGIN);
        canvas.drawBitmap(mPointerBgBitmap, alpha, beta, null);

        // The ring's centre and radius are both half the dial width. A dial 200 px wide gives a
        // centre at 100 and a radius of 100 inside the dial bitmap.
        int CircleCenter = mPointerWidth / 2;
        int Radius = mPointerWidth / 2;

        float CurRotHour = TimeUtils.getHrRot();
        float CurRotMin = TimeUtils.getMinRot();

        float hour_caculate_x = ImageUtils.getXPos(CurRotHour, CircleCenter, Radius);
        float hour_caculate_y = ImageUtils.getYPos(CurRotHour, CircleCenter, Radius);
        float min_caculate_x = ImageUtils.getXPos(CurRotMin, CircleCenter, Radius);
        float min_caculate_y = ImageUtils.getYPos(CurRotMin, CircleCenter, Radius);

        // The ring offsets are added to the dial origin, and then half of each hand bitmap's size
        // is subtracted so the hand image is centred on its point on the ring.
        float x = alpha + hour_caculate_x;
        float y = beta + hour_caculate_y;

        canvas.drawBitmap(mHourPointerBitmap, x - mHourPointerBitmap.getWidth() / 2
                , y - mHourPointerBitmap.getHeight() / 2, mPointerPaint);
        canvas.drawBitmap(mMinutePointerBitmap, alpha + min_caculate_x - mMinutePointerBitmap.getWidth() / 2
                , beta + min_caculate_y - mMinutePointerBitmap.getHeight() / 2, mPointerPaint);
        drawTime(canvas);
        // Screenshot mode leaves out the info slots.
        if (!getIsScreenShotModeEnabled()) {
            drawInfo(canvas);
        }
    }

    private void drawTime(Canvas canvas) {
        // The time readout is centred horizontally, TIME_TOP_MARGIN dp from the top.
        int y = dp2px(mContext, TIME_TOP_MARGIN);
        int x = canvas.getWidth() / 2 - mTimeBitmap.getWidth() / 2;
        canvas.drawBitmap(mTimeBitmap, x, y, null);
    }

    private void drawAmTime(Canvas canvas) {
        int y = dp2px(mContext, TIME_TOP_MARGIN);
        int x = canvas.getWidth() / 2 - mAmTimeBitmap.getWidth() / 2;
        canvas.drawBitmap(mAmTimeBitmap, x, y, null);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        // The ambient background is drawn at full size from the corner, with no gradient.
        canvas.drawBitmap(mAmBgBitmap, 0, 0, null);

        // Measures the interactive dial even though it is not drawn here, so the ambient hands
        // travel on the same ring as the interactive ones.
        int mPointerWidth = mPointerBgBitmap.getWidth();
        float alpha = canvas.getWidth() / 2 - mPointerBgBitmap.getWidth() / 2;
        float beta = dp2px(mContext, CIRCLE_TOP_MARGIN);

        int CircleCenter = mPointerWidth / 2;
        int Radius = mPointerWidth / 2;

        float CurRotHour = TimeUtils.getHrRot();
        float CurRotMin = TimeUtils.getMinRot();

        float hour_caculate_x = ImageUtils.getXPos(CurRotHour, CircleCenter, Radius);
        float hour_caculate_y = ImageUtils.getYPos(CurRotHour, CircleCenter, Radius);
        float min_caculate_x = ImageUtils.getXPos(CurRotMin, CircleCenter, Radius);
        float min_caculate_y = ImageUtils.getYPos(CurRotMin, CircleCenter, Radius);

        float x = alpha + hour_caculate_x;
        float y = beta + hour_caculate_y;

        canvas.drawBitmap(mAmHourPointerBitmap, x - mAmHourPointerBitmap.getWidth() / 2
                , y - mAmHourPointerBitmap.getHeight() / 2, mPointerPaint);
        canvas.drawBitmap(mAmMinutePointerBitmap, alpha + min_caculate_x - mAmMinutePointerBitmap.getWidth() / 2
                , beta + min_caculate_y - mAmMinutePointerBitmap.getHeight() / 2, mPointerPaint);
        drawAmTime(canvas);
        // Unlike the interactive path, ambient drawing has no screenshot check, so info slots are
        // drawn here whenever slots are set.
        drawInfo(canvas);
    }

    @Override
    protected Bitmap getWatchFaceBmp(int previewWidth, int previewHeight, int previewMargin) {
        // Draws the face without background onto a new transparent ARGB bitmap, then scales it.
        Bitmap bitmapOrg = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapOrg);
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), paint);
        drawInteractiveViewNoBg(canvas);
        // Both target sides use previewWidth - previewMargin, so the result is square whatever
        // previewHeight is.
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOrg, previewWidth - previewMargin, previewWidth - previewMargin, true);
        // The unscaled copy is recycled once the scaled bitmap exists, and only the scaled one is
        // returned.
        recycleBmp(bitmapOrg);
        return bitmap;
    }

    /**
     * The resource name is the base name followed by the digit, so n must be 0 to 9 for a matching
     * image.
     */
    private Bitmap getNom(int n) {
        return readBitMap("asus_watch_nom" + n);
    }

    private Bitmap getAmNom(int n) {
        return readBitMap("asus_watch_am_nom" + n);
    }

    private Bitmap getTimeBmp(Bitmap l_hour, Bitmap r_hour, Bitmap sep, Bitmap l_min, Bitmap r_min) {
        // Width is four digit widths plus the separator plus two 4 dp gaps. The height is taken
        // from the first digit, so all digit images are expected to share one height.
        Bitmap timeBitmap = Bitmap.createBitmap(l_hour.getWidth() * 4 + sep.getWidth() + dp2px(mContext, 4) * 2, l_hour.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(timeBitmap);
        // This draw filter clears the anti-alias and bitmap-filter flags on every paint this
        // canvas uses.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, timeBitmap.getWidth(), timeBitmap.getHeight(), paint);

        // Left edges from the start: first digit at 0, second at w + 3 dp, separator at 2w + 4 dp,
        // third digit at 2w + s + 5 dp, fourth at 3w + s + 8 dp, where w is a digit width and s
        // the separator width.
        canvas.drawBitmap(l_hour, 0, 0, null);
        canvas.drawBitmap(r_hour, l_hour.getWidth() + dp2px(mContext, TIME_MID_MARGIN), 0, null);
        canvas.drawBitmap(sep, r_hour.getWidth() * 2 + dp2px(mContext, 4), 0, null);
        canvas.drawBitmap(l_min, l_hour.getWidth() * 2 + sep.getWidth() + dp2px(mContext, 5), 0, null);
        canvas.drawBitmap(r_min, l_hour.getWidth() * 3 + sep.getWidth() + dp2px(mContext, 4) * 2, 0, null);

        return timeBitmap;
    }

    private void drawInfo(Canvas canvas) {
        int width = dp2px(mContext, INFO_WIDTH);
        int y1 = dp2px(mContext, INFO_TOP_MARGIN);
        // y2 is the text baseline: one icon height below the slot top, less INFO_MID_MARGIN
        // counted in raw pixels.
        int y2 = y1 + dp2px(mContext, ICON_SIZE) - INFO_MID_MARGIN;
        // With three slots the two separators sit INFO_WIDTH apart around the centre. Slot 1 is
        // right-aligned 7 dp left of the left separator (type 0), slot 2 is centred (type 1), and
        // slot 3 is left-aligned 7 dp right of the right separator (type 2).
        if (mInfoNum == 3) {
            int alpha = canvas.getWidth() / 2 - width / 2;
            int sep = dp2px(mContext, SEP_WIDTH);
            drawInformation(canvas, 1, mOpt1, alpha - dp2px(mContext, 7), y2, 0);
            canvas.drawRect(new RectF(alpha, y1, alpha + sep, y1 + dp2px(mContext, SEP_HEIGHT)), mSepPaint);
            drawInformation(canvas, 2, mOpt2, canvas.getWidth() / 2, y2, 1);
            // alpha now moves to the right separator's left edge, and the third slot starts from
            // it.
            alpha = canvas.getWidth() / 2 + width / 2;
            canvas.drawRect(new RectF(alpha, y1, alpha + sep, y1 + dp2px(mContext, SEP_HEIGHT)), mSepPaint);
            drawInformation(canvas, 3, mOpt3, alpha + dp2px(mContext, 7), y2, 2);
        } else if (mInfoNum == 2) {
            // With two slots a single separator is centred on the screen. Slot 1 ends 7 dp to its
            // left and slot 2 starts 7 dp to its right.
            drawInformation(canvas, 1, mOpt1, canvas.getWidth() / 2 - dp2px(mContext, 7), y2, 0);
            canvas.drawRect(new RectF(canvas.getWidth() / 2 - dp2px(mContext, SEP_WIDTH) / 2, y1, canvas.getWidth() / 2 + dp2px(mContext, SEP_WIDTH) / 2, y1 + dp2px(mContext, SEP_HEIGHT)), mSepPaint);
            drawInformation(canvas, 2, mOpt2, canvas.getWidth() / 2 + dp2px(mContext, 7), y2, 2);
        } else if (mInfoNum == 1) {
            // A single slot is centred.
            drawInformation(canvas, 1, mOpt1, canvas.getWidth() / 2, y2, 1);
        }
    }

    private void drawInformation(Canvas canvas, int num, String opt, int x, int y, int type) {
        // The text size is reset on each call because drawTimeZone may change it. The third
        // argument is the 0-based slot used for complication lookups.
        mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        String iconString = getIconFromOption(opt);
        String info = getValueFromOption(opt);
        // These two option strings get special layouts. Every other option comes either from
        // complication data or from the option's own icon and value.
        if (opt.equals("Second time zone")) {
            drawTimeZone(canvas, x, y, type);
        } else if (opt.equals("air_pollution")) {
            drawPmInfoDetail(canvas, x, y, type, iconString, info);
        } else {
            if (getIsSupportWear20Feature()) {
                // Draws only when the slot index exists in the drawing list and that slot has
                // complication data, so an empty slot leaves its space blank.
                if (mDrawingInfoArrayList.size() > (num - 1) && getComplicationData().get(mDrawingInfoArrayList.get(num - 1).getComplicationId()) != null) {
                    if (getIsASUSWidget(num - 1)) {
                        drawInfoDetail(canvas, x, y, type, getAsusIconString(num - 1), getAsusInfoString(num - 1));
                    } else {
                        // Other complications use a fixed estimated width, 60 px plus the icon
                        // area, in place of a measured text width. x is then shifted by the same
                        // type rules as drawInfoDetail.
                        int len = 60;
                        len += dp2px(mContext, TEXT_INFO_ICON_SIZE + 5);
                        if (type == 0) {
                            x -= len;
                        } else if (type == 1) {
                            x -= len / 2;
                        }
                        // The prepared complication image is raised 16 dp so its content lines up
                        // with the text baseline y.
                        canvas.drawBitmap(getNonAsusBitmap(num - 1), x + dp2px(mContext, 0), y + dp2px(mContext, -16), null);
                    }
                }
            } else {
                drawInfoDetail(canvas, x, y, type, iconString, info);
            }
        }
    }

    /**
     * Draws an icon glyph followed by text starting at one x. type 0 treats x as the right edge,
     * type 1 as the centre, and any other value as the left edge.
     */
    private void drawInfoDetail(Canvas canvas, int x, int y, int type, String iconString, String infoString) {
        mIconPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        // The width is the measured text plus an icon area of TEXT_INFO_ICON_SIZE + 5 dp. For
        // example, 40 px of text at density 2 gives len 76, so with type 1 and x = 160 the icon
        // starts at 122 and the text at 158.
        mTextPaint.getTextBounds(infoString, 0, infoString.length(), bounds);
        int len = bounds.width();

        len += dp2px(mContext, TEXT_INFO_ICON_SIZE + 5);
        if (type == 0) {
            x = x - len;
        } else if (type == 1) {
            x = x - len / 2;
        }

        int infoX = x + dp2px(mContext, TEXT_INFO_ICON_SIZE + 5);
        canvas.drawText(iconString, x, y, mIconPaint);
        canvas.drawText(infoString, infoX, y, mTextPaint);
    }

    private void drawPmInfoDetail(Canvas canvas, int x, int y, int type, String iconString, String infoString) {
        mIconPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(infoString, 0, infoString.length(), bounds);
        int len = bounds.width();

        len += dp2px(mContext, TEXT_INFO_ICON_SIZE + 5);
        // When the pollution value is not the placeholder "-/-" and air icons are enabled, the
        // icon image widens the slot and the text moves right by mPmIcon's width.
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            len += mPmIcon.getWidth();
        }
        if (type == 0) {
            x -= len;
        } else if (type == 1) {
            x -= len / 2;
        }

        int infoX = x + dp2px(mContext, TEXT_INFO_ICON_SIZE + 5);
        canvas.drawText(iconString, x, y, mIconPaint);
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (mAmbient) {
                // The icon is lifted by TEXT_SIZE - 2 dp from the baseline so it sits beside the
                // text.
                canvas.drawBitmap(mAmPmIcon, infoX, y - dp2px(mContext, TEXT_SIZE - 2), null);
            } else {
                canvas.drawBitmap(mPmIcon, infoX, y - dp2px(mContext, TEXT_SIZE - 2), null);
            }
            infoX += mPmIcon.getWidth();
        }
        canvas.drawText(infoString, infoX, y, mTextPaint);
    }


    private void drawTimeZone(Canvas canvas, int x, int y, int type) {
        // The centred slot uses text and icon sizes 2 dp smaller, and the end of the method
        // restores them to TEXT_SIZE.
        if (type == 1) {
            mTextPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE - 2));
            mIconPaint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE - 2));
        }
        // Right-aligned for the left slot, so x is where the text ends. Every other type is
        // left-aligned from x.
        if (type == 0) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mIconPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mIconPaint.setTextAlign(Paint.Align.LEFT);
        }

        // The text is the zone's short name, limited to 6 by the helper, followed by that zone's
        // time, and the icon is derived from that text.
        String infoString = CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 6) + TimeUtils.getSecondTimeStr(mContext, mTimeZoneStr);
        String iconString = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext, infoString);
        int margin;
        if (type == 1) {
            margin = dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2;
        } else {
            margin = dp2px(mContext, TEXT_INFO_ICON_SIZE - 2) / 2;
        }
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(infoString, 0, infoString.length(), bounds);
        int len = bounds.width();
        len += margin;
        // Only the centred type shifts x, by half the text width plus the margin.
        if (type == 1) {
            x -= len / 2;
        }

        // For type 0 the icon is anchored at x and the text ends margin px to its left. For the
        // other types the text comes first and the icon starts right after its measured width.
        if (type == 0) {
            canvas.drawText(iconString, x, y, mIconPaint);
            canvas.drawText(infoString, x - margin, y, mTextPaint);
        } else {
            canvas.drawText(infoString, x, y, mTextPaint);
            canvas.drawText(iconString, x + bounds.width(), y, mIconPaint);
        }

        if (type == 1) {
            mTextPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
            mIconPaint.setTextSize(dp2px(mContext, TEXT_SIZE));
        }
    }

    /**
     * The slot number is turned into a complication id through the provider table's key order, and
     * SparseArray keys are kept in ascending order.
     */
    private PendingIntent getInfoAction(int num) {
        // num is 1-based. A slot without complication data has no tap action.
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(num - 1));
        return data == null ? null : data.getTapAction();
    }

    /**
     * Tap rectangles follow drawInfo's slot positions and separators, using the ambient background
     * width as the screen width. Their tops are 2 dp above INFO_TOP_MARGIN and their height is
     * ICON_SIZE dp, before padding.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        int x1, x2, x3, y1, y2, y3, y4, width1, width2, width3;
        ArrayList<ItemRectInfo> items = new ArrayList<>();
        int width = dp2px(mContext, INFO_WIDTH);
        int y = dp2px(mContext, INFO_TOP_MARGIN) - dp2px(mContext, 2);
        if (mInfoNum == 3) {
            // Slot 1's rectangle ends at x1 and extends left by its width, slot 2 is centred on
            // x2, and slot 3 starts at x3, matching drawInfo's alignment types.
            x1 = mAmBgBitmap.getWidth() / 2 - width / 2 - dp2px(mContext, 7);
            x2 = mAmBgBitmap.getWidth() / 2;
            x3 = mAmBgBitmap.getWidth() / 2 + width / 2 + dp2px(mContext, 7);

            y1 = y;
            y2 = y1 + dp2px(mContext, ICON_SIZE);
            y3 = y1;
            y4 = y1 + dp2px(mContext, ICON_SIZE);
            width1 = getInfoWidth(mOpt1);
            width2 = getInfoWidth(mOpt2);
            width3 = getInfoWidth(mOpt3);
            // With the newer complication support each rectangle carries the slot's tap action.
            // Otherwise it carries an item type derived from the option string.
            if (getIsSupportWear20Feature()) {
                items.add(getInterActiveDetails(x1 - (float) width1, (float) y1, (float) x1, (float) y2, getInfoAction(1)));
                items.add(getInterActiveDetails(x2 - (float) width2 / 2, (float) y3, (float) x2 + (float) width2 / 2, (float) y4, getInfoAction(2)));
                items.add(getInterActiveDetails((float) x3, (float) y1, x3 + (float) width3, (float) y2, getInfoAction(3)));
            } else {
                items.add(getInterActiveDetails(x1 - (float) width1, (float) y1, (float) x1, (float) y2, mOpt1));
                items.add(getInterActiveDetails(x2 - (float) width2 / 2, (float) y3, (float) x2 + (float) width2 / 2, (float) y4, mOpt2));
                items.add(getInterActiveDetails((float) x3, (float) y1, x3 + (float) width3, (float) y2, mOpt3));
            }
        } else if (mInfoNum == 2) {
            // Same 7 dp offsets from the centre as the single separator drawn in drawInfo.
            x1 = mAmBgBitmap.getWidth() / 2;
            x1 -= dp2px(mContext, 7);
            x2 = mAmBgBitmap.getWidth() / 2;
            x2 += dp2px(mContext, 7);
            y1 = y;
            y2 = y1 + dp2px(mContext, ICON_SIZE);

            width1 = getInfoWidth(mOpt1);
            width2 = getInfoWidth(mOpt2);
            if (getIsSupportWear20Feature()) {
                items.add(getInterActiveDetails(x1 - (float) width1, (float) y1, (float) x1, (float) y2, getInfoAction(1)));
                items.add(getInterActiveDetails((float) x2, (float) y1, x2 + (float) width2, (float) y2, getInfoAction(2)));
            } else {
                items.add(getInterActiveDetails(x1 - (float) width1, (float) y1, (float) x1, (float) y2, mOpt1));
                items.add(getInterActiveDetails((float) x2, (float) y1, x2 + (float) width2, (float) y2, mOpt2));
            }
        } else if (mInfoNum == 1) {
            x1 = mAmBgBitmap.getWidth() / 2;
            y1 = y;
            y2 = y1 + dp2px(mContext, ICON_SIZE);
            width1 = getInfoWidth(mOpt1);
            if (getIsSupportWear20Feature()) {
                items.add(getInterActiveDetails(x1 - (float) width1 / 2, (float) y1, (float) x1 + (float) width1 / 2, (float) y2, getInfoAction(1)));
            } else {
                items.add(getInterActiveDetails(x1 - (float) width1 / 2, (float) y1, (float) x1 + (float) width1 / 2, (float) y2, mOpt1));
            }
        }
        return items;
    }

    /**
     * Used on the option path: the item type comes from the option string and no tap action is
     * set.
     */
    private ItemRectInfo getInterActiveDetails(float x1, float y1, float x2, float y2, String opt) {
        ItemRectInfo rf = getInterActiveRect(x1, y1, x2, y2);
        rf.type = ItemRectInfo.option2ItemType(opt);
        return rf;
    }

    /**
     * Used on the complication path: the type stays UNKNOWN, and the tap action may be null when
     * the slot has no data.
     */
    private ItemRectInfo getInterActiveDetails(float x1, float y1, float x2, float y2, PendingIntent tapAction) {
        ItemRectInfo rf = getInterActiveRect(x1, y1, x2, y2);
        rf.type = ItemRectInfo.ItemType.UNKNOWN;
        rf.tapAction = tapAction;
        return rf;
    }

    private ItemRectInfo getInterActiveRect(float x1, float y1, float x2, float y2) {
        ItemRectInfo rf = new ItemRectInfo();
        // Grows the rectangle by hor_margin dp on both sides, 2 dp at the top and ver_margin dp at
        // the bottom. For example, x1 = 100 and x2 = 150 at density 2 give left 80 and right 170.
        rf.rect = new Rect((int) x1 - dp2px(mContext, hor_margin), (int) y1 - dp2px(mContext, 2), (int) x2 + dp2px(mContext, hor_margin), (int) y2 + dp2px(mContext, ver_margin));
        return rf;
    }

    /**
     * Measured with mTextPaint, so its current text size affects the result.
     */
    private int getInfoWidth(String opt) {
        return (int) getLinInfoWidth(opt, mTextPaint, TEXT_INFO_ICON_SIZE, INFO_MID_MARGIN);
    }

    @Override
    public int getFreshTime() {
        // Redraws every second when a widget needs per-second updates, otherwise every minute.
        return getWidgetNeedUpdatePerSecond() ? 1000 : 60000;
    }

    @Override
    public void unInit() {
        // Messages are cleared first so a pending hourly change cannot run after the paints below
        // are set to null; otherwise its call on mBgPaint would throw.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mPointerBgBitmap);
        recycleBmp(mHourPointerBitmap);
        recycleBmp(mMinutePointerBitmap);

        recycleBmp(mLeftHourBitmap);
        recycleBmp(mRightHourBitmap);
        recycleBmp(mLeftMinuteBitmap);
        recycleBmp(mRightMinuteBitmap);
        recycleBmp(mTimeNomBitmap);
        recycleBmp(mTimeBitmap);

        recycleBmp(mAmBgBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);

        recycleBmp(mAmLeftHourBitmap);
        recycleBmp(mAmRightHourBitmap);
        recycleBmp(mAmLeftMinuteBitmap);
        recycleBmp(mAmRightMinuteBitmap);
        recycleBmp(mAmTimeNomBitmap);
        recycleBmp(mAmTimeBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);
        recycleBmp(mXmasBgBmp);
        mTextPaint = null;
        mIconPaint = null;
        mPointerPaint = null;
        mBgPaint = null;
        mSepPaint = null;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d(TAG, "onVisibilityChanged: " + visible);
        super.onVisibilityChanged(visible);
        // Rebuilds the interactive time readout when the face becomes visible, so it does not show
        // the time from before it was hidden.
        if (visible) {
            onActiveTimeTick();
        }
    }

    /**
     * Handles the hourly background change and re-arms itself after each change, so one message is
     * pending at a time while not in phone use.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_BG:
                    if (!mIsPhoneUsing) {
                        // If the random index repeats lastColor it moves on by one and wraps at
                        // the table size. For example, with lastColor 5 and a pick of 5, it
                        // becomes 6, which wraps to 0.
                        int color = CommonUtils.getRandom(0, 5);
                        if (color == lastColor) {
                            color++;
                            if (color >= bgColorSrcArray.size()) {
                                color = 0;
                            }
                        }

                        Log.v(TAG, "color=" + color);
                        int[] colors = new int[]{Color.parseColor(bgColorSrcArray.get(color)), Color.parseColor(bgColorDstArray.get(color))};
                        LinearGradient gradient = new LinearGradient(0, 0, 320, 320, colors, null, Shader.TileMode.MIRROR);
                        mBgPaint.setShader(gradient);
                        lastColor = color;

                        // The new index is written into this module's stored config and sent out,
                        // so the setting elsewhere follows the automatic change.
                        SingleConfig1 temp = mOptionDataBase.getConfigFromId("", mId);
                        temp.setColor(lastColor);
                        mOptionDataBase.saveThisIdConfig(mContext, temp);
                        mOptionDataBase.sendConfig(mContext, mId);

                        // Re-arms for the next hour boundary using the same alignment as init.
                        long delay = INTERACTIVE_UPDATE_BG - (System.currentTimeMillis() % INTERACTIVE_UPDATE_BG);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_BG);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, delay);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}

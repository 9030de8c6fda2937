/*
 * Renders an analog watch face whose scenery cycles through five themes, one per hour value. As
 * the minute rotation grows, the current theme's background disc and outer ring are cut away
 * clockwise from 12 o'clock, revealing the next theme underneath. A date arc and up to two info
 * bitmaps ride the outer ring through a full turn each minute, while the second hand and hour hand
 * are drawn over the background disc. init preloads every theme bitmap and paint, updateType
 * re-points the current and next references when the theme changes, and refreshBitmaps rebuilds
 * the slot bitmaps that drawInteractiveView stamps each frame. Entry animations are driven by
 * static counters that advance once per frame at about 12 fps, and a Handler keeps the
 * second-time-zone bitmap current on minute boundaries.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class WatchFace75 extends WatchFaceModuleBase {
    /**
     * BACKGROUND_SCALE_SIZE and BACKGROUND_SHIFT_SIZE fix the resting shrink of the background
     * disc: scale 1 - 0.2925 = 0.7075 with a 58.5 px on-screen offset, the same values the
     * steady-state branch of drawInteractiveView hard-codes.
     */
    private static final float BACKGROUND_SCALE_SIZE = 0.2925f;
    private static final float BACKGROUND_SHIFT_SIZE = 58.5f;
    private static final float CENTERPOSITION = 0.75f;
    private static final float DATE_GLOW_RADIUS = 20.0f;
    private static final int DATE_GLOW_SHIFT = 0;
    private static final int DATE_SHADER_MARGIN = 0;
    private static final float DATE_SHADER_RADIUS = 5.0f;
    private static final int DATE_SHADER_SHIFT = 7;
    private static final int DATE_TEXT_SIZE = 20;
    private static final float DATE_TEXT_SPACING = 0.25f;
    private static final int ICON_SHADER_MARGIN = 0;
    private static final float ICON_SHADER_RADIUS = 5.0f;
    private static final int ICON_SHADER_SHIFT = 3;
    private static final int ICON_SIZE = 17;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int INFO_MID_MARGIN = 1;
    private static final int INFO_TOP_MARGIN = -1;
    private static final int MSG_UPDATE_DOTS = 3;
    private static final int MSG_UPDATE_SECOND_TIME = 1;
    private static final int TEXT_INFO_ICON_SIZE = 17;
    private static final int TEXT_SHADER_MARGIN = 0;
    private static final float TEXT_SHADER_RADIUS = 5.0f;
    private static final int TEXT_SHADER_SHIFT = 3;
    private static final int TEXT_SIZE = 18;
    private static final int WIDGET_TOUCH_WIDTH = 50;
    private static final int WIDGET_WIDTH = 80;
    private static final float infoBmpTopMargin = -30.0f;
    /**
     * Animation counters, the current theme and the last seen second are static, so every
     * WatchFace75 instance in the process shares them; init and onAmbientModeChanged set or reset
     * them.
     */
    private static float hourPointerAngle = 0.0f;
    private static Boolean isHourPointerNeedAnimation = false;
    private static int secondPointerDelta = 0;
    private static Boolean isSecondPointerNeedAnimation = false;
    private static float backgroundScale = 0.0f;
    private static Boolean isBackgroundNeedAnimation = false;
    /**
     * The overshoot interpolator pushes the second ring past its tick, the decelerating ones ease
     * the hour spin and the background zoom, and the accelerating one drives the hourly fade of
     * the darkening over the next theme.
     */
    private static final OvershootInterpolator secondPointerInterpolator = new OvershootInterpolator(2.0f);
    private static final DecelerateInterpolator hourPointerInterpolator = new DecelerateInterpolator(6.5f);
    private static final DecelerateInterpolator backgroundInterpolator = new DecelerateInterpolator(2.0f);
    private static final AccelerateInterpolator backgroundShadowInterpolator = new AccelerateInterpolator(0.3f);
    /**
     * Theme keys used inside resource names; MAX_TYPE follows this length, and the info colour
     * palette below holds one entry per theme in the same order.
     */
    private static final String[] TYPE_NAME = {"alice", "cat", "queen", "rabbit", "worm"};
    private static final int MAX_TYPE = TYPE_NAME.length;
    private static int current_type = 0;
    private static int current_second = 0;
    private static final int ICON_SHADER_COLOR = Color.parseColor("#bf000000");
    private static final int TEXT_SHADER_COLOR = Color.parseColor("#bf000000");
    private static final int DATE_SHADER_COLOR = Color.parseColor("#bf000000");
    private static final int DATE_GLOW_COLOR = Color.parseColor("#3fff4e00");
    /**
     * Radius and angle pairs for four points around the date arc; createDateItemRectInfoFromArc
     * rotates them with the second rotation and takes their bounding box as the date tap area.
     */
    private static final int[] DATE_POINT_RADIUS = {210, 210, 165, 165};
    private static final int[] DATE_POINT_ANGLE = {120, 60, 130, 50};
    /**
     * Scratch arrays that are overwritten and then sorted on every createDateItemRectInfoFromArc
     * call, so after a call index i of x no longer pairs with index i of y.
     */
    private static int[] datePointX = {0, 0, 0, 0};
    private static int[] datePointY = {0, 0, 0, 0};
    /**
     * Info text colour per theme, indexed by the theme number from getCurrentType.
     */
    private static final String[] noneAsusInfoColor = {"#ffc200", "#bd57db", "#ab4444", "#2d9ee5", "#2b9652"};
    private static final int DELAY_INIT_RES_MSG = 2;
    private static final long INTERACTIVE_UPDATE_DOTS = 1000;
    private static final String TAG = "WatchFace75";
    private static final int WIDGET_SHIFT_ANGLE = 0;
    /**
     * Period of the second-time-zone refresh; the handler aligns each delay to the next whole
     * minute instead of adding the full period.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000L;
    private static final float DELTAPOSITION = 0.041666668f;
    private static final float MAX_HOUR_POINTER_ANGLE = 360.0f;
    /**
     * Step limits for the animations: the second ring settles in 3 frames, the hour spin advances
     * 6 degrees per frame up to 360, and the background zoom value waits until it passes 6 and
     * clamps at 30.
     */
    private static final float MAX_SECOND_POINTER_DELTA = 3.0f;
    private static final float MAX_BACKGROUND_SCALE = 30.0f;
    private static final float BACKGROUND_DELAY_SCALE = 6.0f;
    /**
     * getFreshTime divides 1000 by this same 12 to get the frame interval, and all the per-frame
     * step counts above assume that rate.
     */
    private static final int FRAME_RATE = 12;
    /**
     * Handler(Callback) with no Looper argument binds to the looper of the thread that constructs
     * this instance; all three message types are dispatched to MyHandlerCallback on it.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());
    /**
     * Per-theme bitmaps, loaded once by initTypeResource; the current and next fields below point
     * at entries of these arrays rather than holding separate copies.
     */
    private Bitmap[] BackgroundArray = new Bitmap[MAX_TYPE];
    private Bitmap[] BackgroundOuterArray = new Bitmap[MAX_TYPE];
    private Bitmap[] SecondPointerArray = new Bitmap[MAX_TYPE];
    private Bitmap[] SecondPointerShadowArray = new Bitmap[MAX_TYPE];
    private Bitmap mBackgroundBitmap = null;
    /**
     * Next-theme layers are drawn underneath the current ones and show through where the clip
     * removes the current layer; their index is (current_type + 1) % MAX_TYPE.
     */
    private Bitmap mNextBackgroundBitmap = null;
    private Bitmap mBackgroundLeftShaderBitmap = null;
    private Bitmap mBackgroundRightShaderBitmap = null;
    private Bitmap mBackgroundOuterCircleBitmap = null;
    private Bitmap mNextBackgroundOuterCircleBitmap = null;
    private Bitmap mBackgroundOuterCircleLeftShaderBitmap = null;
    private Bitmap mBackgroundOuterCircleRightShaderBitmap = null;
    /**
     * Rendered bitmaps for info slot 1 and slot 2, replaced through setOptBmp and drawn around the
     * ring every frame.
     */
    private Bitmap mOptLeftBmp = null;
    private Bitmap mOptRightBmp = null;
    /**
     * 80 dp in pixels, set in init just before initComplication reads it as the complication
     * bitmap size.
     */
    private int mInfoWidth = 0;
    private Bitmap mInteractiveHourPointerBitmap = null;
    private Bitmap mInteractiveHourShaderPointerBitmap = null;
    private Bitmap mInteractiveSecondPointerBitmap = null;
    private Bitmap mInteractiveSecondPointerShadowBitmap = null;
    /**
     * Each text and icon paint has a matching shadow paint with a shadow layer; renderers draw the
     * shadow pass first and then the white or gradient pass on top.
     */
    private Paint mTextPaint = null;
    private Paint mIconPaint = null;
    private Paint mTextShaderPaint = null;
    private Paint mIconShaderPaint = null;
    private Paint nextBackgroundBlackPaint = null;
    private Paint datePaint = null;
    private Paint dateShaderPaint = null;
    private Paint dateGlowPaint = null;

    /**
     * The peek, colour, date and active-tick hooks do nothing here; the frame routine recomputes
     * the theme and redraws the date on every frame.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void drawAmPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int dialId) {
    }

    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void drawPeekView(Canvas canvas, int bmpWidth, int bmpHeight, int dialId) {
    }

    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void refreshColorAndBgRelatedBmp() {
    }

    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void refreshDateRelatedBitmaps() {
    }

    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void onActiveTimeTick() {
    }

    /**
     * Handles three message types on the handler thread: a minute-aligned second-time-zone
     * refresh, a delayed bitmap rebuild, and a one-second aligned message that re-posts itself
     * while visible.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first slot whose option is the second time zone gets rebuilt,
                    // checking opt1, then opt2, then opt3.
                    if (WatchFace75.this.mOpt1.equals("Second time zone")) {
                        WatchFace75.this.setOptBmp(1, WatchFace75.this.getTimeZoneInfoBitmap());
                    } else if (WatchFace75.this.mOpt2.equals("Second time zone")) {
                        WatchFace75.this.setOptBmp(2, WatchFace75.this.getTimeZoneInfoBitmap());
                    } else if (WatchFace75.this.mOpt3.equals("Second time zone")) {
                        WatchFace75.this.setOptBmp(3, WatchFace75.this.getTimeZoneInfoBitmap());
                    }
                    if (WatchFace75.this.mVisible) {
                        // Delay to the next whole minute: with currentTimeMillis % 60000 = 12345
                        // the delay is 47655 ms, so updates land on minute boundaries instead of
                        // drifting.
                        long delayMs = WatchFace75.INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS - (System.currentTimeMillis() % WatchFace75.INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        // Removing any queued copy first keeps one pending update, even when
                        // refreshBitmaps has also posted one.
                        WatchFace75.this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        WatchFace75.this.mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                        break;
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Posted 50 ms after the face becomes visible by onVisibilityChanged.
                    WatchFace75.this.refreshBitmaps();
                    break;
                case MSG_UPDATE_DOTS:
                    if (WatchFace75.this.mVisible) {
                        // Same alignment with a 1000 ms period; the message re-posts itself only
                        // while mVisible holds, so the chain stops once the face is hidden.
                        long delayMs2 = WatchFace75.INTERACTIVE_UPDATE_DOTS - (System.currentTimeMillis() % WatchFace75.INTERACTIVE_UPDATE_DOTS);
                        WatchFace75.this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
                        WatchFace75.this.mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOTS, delayMs2);
                        break;
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Builds a square 50 dp tap box with its top-left corner at (startX, startY); the item type
     * comes from the option key through ItemRectInfo.option2ItemType.
     */
    private ItemRectInfo createItemRectInfo(int startX, int startY, String infoKey) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(startX, startY, startX + dp2px(this.mContext, 50), startY + dp2px(this.mContext, 50));
        itemRectInfo.type = ItemRectInfo.option2ItemType(infoKey);
        return itemRectInfo;
    }

    /**
     * Wear 2.0 variant: the type stays UNKNOWN and the box carries the complication's tap
     * PendingIntent instead of an option key.
     */
    private ItemRectInfo createItemRectInfo20(int startX, int startY, PendingIntent tapAction) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(startX, startY, startX + dp2px(this.mContext, 50), startY + dp2px(this.mContext, 50));
        itemRectInfo.type = ItemRectInfo.ItemType.UNKNOWN;
        itemRectInfo.tapAction = tapAction;
        return itemRectInfo;
    }

    /**
     * Places each radius and angle point around the ring centre, taken as half the outer ring
     * bitmap's height on both axes, rotated by TimeUtils.getSecRot(). The x and y lists are then
     * sorted independently, so the first and last entries of each give the bounding box's minimum
     * and maximum.
     */
    private ItemRectInfo createDateItemRectInfoFromArc() {
        for (int i = 0; i < DATE_POINT_ANGLE.length; i++) {
            datePointX[i] = (this.mBackgroundOuterCircleBitmap.getHeight() / 2) + getX(DATE_POINT_RADIUS[i], DATE_POINT_ANGLE[i]);
            datePointY[i] = (this.mBackgroundOuterCircleBitmap.getHeight() / 2) + getY(DATE_POINT_RADIUS[i], DATE_POINT_ANGLE[i]);
        }
        Arrays.sort(datePointX);
        Arrays.sort(datePointY);
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        // For example, x values 120, 300, 150 and 270 sort to 120, 150, 270, 300, which gives a
        // left edge of 120 and a right edge of 300.
        itemRectInfo.rect = new Rect(datePointX[0], datePointY[0], datePointX[datePointX.length - 1], datePointY[datePointY.length - 1]);
        itemRectInfo.type = ItemRectInfo.option2ItemType("calendar_event_num");
        return itemRectInfo;
    }

    /**
     * Converts polar to a Cartesian offset from the centre: cos of (second rotation + angle)
     * degrees times the radius, truncated toward zero by the int cast. Screen y points down, so an
     * angle of 90 lands below the centre.
     */
    private int getX(int radius, int angle) {
        return (int) (Math.cos(Math.toRadians(TimeUtils.getSecRot() + angle)) * radius);
    }

    /**
     * Sine counterpart of getX; for example, radius 210 at a total of 120 degrees gives 210 ×
     * 0.866, truncated to 181 px below the centre.
     */
    private int getY(int radius, int angle) {
        return (int) (Math.sin(Math.toRadians(TimeUtils.getSecRot() + angle)) * radius);
    }

    /**
     * Sweep gradient centred on the dial for the date text. SweepGradient positions run clockwise
     * from 3 o'clock, so 0.75 is 12 o'clock and 0.6667 to 0.8333 span 240 to 300 degrees, the
     * middle of the -130 to -50 degree date arc in drawDate; outside that span the end colours
     * hold.
     */
    private Shader getDateShader(float x, float y) {
        int[] colors = {Color.parseColor("#8e4fec"), Color.parseColor("#ffa800"), Color.parseColor("#fffc00"), Color.parseColor("#ffa800"), Color.parseColor("#8e4fec")};
        return new SweepGradient(x, y, colors, new float[]{0.6666667f, 0.7083333f, 0.75f, 0.7916667f, 0.8333333f});
    }

    /**
     * Vertical LinearGradient for info text, chosen by current_type. The band starts below yOffset
     * by the font's leading and descent plus 6 dp, is textGap dp plus leading tall, and repeats
     * outside. At density 2 with leading 0 and descent 5, yOffset 16 and textGap 17 give startY 33
     * and endY 67. current_type always comes from a modulo by MAX_TYPE, so one case matches and
     * the result is non-null.
     */
    private Shader getInfoShader(float x, float yOffset, int textGap, Paint textPaint) {
        float startY = textPaint.getFontMetricsInt().leading + yOffset + textPaint.getFontMetricsInt().descent + dp2px(this.mContext, 6);
        float endY = startY + dp2px(this.mContext, textGap) + textPaint.getFontMetricsInt().leading;
        LinearGradient infoShader = null;
        switch (current_type) {
            case 0:
                infoShader = new LinearGradient(x, startY, x, endY, new int[]{Color.parseColor("#b08300"), Color.parseColor("#ffd339")}, null, Shader.TileMode.REPEAT);
                break;
            case 1:
                infoShader = new LinearGradient(x, startY, x, endY, new int[]{Color.parseColor("#902aae"), Color.parseColor("#e17bff")}, null, Shader.TileMode.REPEAT);
                break;
            case 2:
                infoShader = new LinearGradient(x, startY, x, endY, new int[]{Color.parseColor("#b22e2e"), Color.parseColor("#ff7d7d")}, null, Shader.TileMode.REPEAT);
                break;
            case 3:
                infoShader = new LinearGradient(x, startY, x, endY, new int[]{Color.parseColor("#0071b8"), Color.parseColor("#55bdff")}, null, Shader.TileMode.REPEAT);
                break;
            case 4:
                infoShader = new LinearGradient(x, startY, x, endY, new int[]{Color.parseColor("#048836"), Color.parseColor("#53d785")}, null, Shader.TileMode.REPEAT);
                break;
        }
        return infoShader;
    }

    /**
     * Resource names are a fixed prefix, the theme key and a suffix, passed to readBitMap; the
     * three methods below differ only in the suffix.
     */
    private Bitmap getBackgroundBitmap(int TypeIndex) {
        return readBitMap("asus_watch_alice_" + TYPE_NAME[TypeIndex] + "_bg");
    }

    private Bitmap getBackgroundOuterBitmap(int TypeIndex) {
        return readBitMap("asus_watch_alice_" + TYPE_NAME[TypeIndex] + "_eyes_bg");
    }

    private Bitmap getSecondPointerBitmap(int TypeIndex) {
        return readBitMap("asus_watch_alice_" + TYPE_NAME[TypeIndex] + "_secondhand");
    }

    private Bitmap getSecondPointerShadowBitmap(int TypeIndex) {
        return readBitMap("asus_watch_alice_" + TYPE_NAME[TypeIndex] + "_secondhand_shadow");
    }

    /**
     * Loads all four bitmaps for every theme up front, 4 × MAX_TYPE = 20 reads, so a theme change
     * only swaps references.
     */
    private void initTypeResource() {
        for (int i = 0; i < MAX_TYPE; i++) {
            this.BackgroundArray[i] = getBackgroundBitmap(i);
            this.BackgroundOuterArray[i] = getBackgroundOuterBitmap(i);
            this.SecondPointerArray[i] = getSecondPointerBitmap(i);
            this.SecondPointerShadowArray[i] = getSecondPointerShadowBitmap(i);
        }
    }

    /**
     * Points the current and next fields at the preloaded entries for current_type, with the next
     * theme wrapping: type 4 pairs with type 0. The hour-hand and edge-shadow bitmaps are shared
     * by all themes and are left untouched.
     */
    private void updateTypeResource() {
        Log.d(TAG, "updateTypeResource");
        this.mBackgroundBitmap = this.BackgroundArray[current_type];
        this.mNextBackgroundBitmap = this.BackgroundArray[(current_type + 1) % MAX_TYPE];
        this.mBackgroundOuterCircleBitmap = this.BackgroundOuterArray[current_type];
        this.mNextBackgroundOuterCircleBitmap = this.BackgroundOuterArray[(current_type + 1) % MAX_TYPE];
        this.mInteractiveSecondPointerBitmap = this.SecondPointerArray[current_type];
        this.mInteractiveSecondPointerShadowBitmap = this.SecondPointerShadowArray[current_type];
    }

    /**
     * Theme for the current hour: (day of year × 24 + hour) mod MAX_TYPE, so consecutive hour
     * values give consecutive themes. For example, day 10 at hour 3 gives 243 % 5 = 3.
     */
    private int getCurrentType() {
        Calendar calendar = Calendar.getInstance();
        return ((calendar.get(Calendar.DAY_OF_YEAR) * 24) + TimeUtils.getCurrentHour()) % MAX_TYPE;
    }

    /**
     * Runs at the start of every frame. Only when the theme changes does it re-point the bitmaps,
     * recolour the info paints and rebuild the slot bitmaps, so an unchanged frame costs one
     * Calendar lookup.
     */
    private void updateType() {
        int type = getCurrentType();
        if (current_type != type) {
            current_type = type;
            updateTypeResource();
            setNoneAsusInfoPaint();
            refreshBitmaps();
        }
    }

    /**
     * Draws one frame from back to front: outer ring layers, then the rotating date and info
     * bitmaps, then the background disc (scaled or animating), then the second hand and the hour
     * hand. Ambient frames also come through here; mAmbient skips the second-driven layers and
     * leaves the background unscaled.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void drawInteractiveView(Canvas canvas) {
        super.drawInteractiveView(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        updateType();
        // A new second restarts the 3-frame second-ring animation from step 0; in ambient the
        // animation flag is left unchanged.
        if (current_second != TimeUtils.getCurrentSecond()) {
            current_second = TimeUtils.getCurrentSecond();
            if (!this.mAmbient) {
                isSecondPointerNeedAnimation = true;
                secondPointerDelta = 0;
            }
        }
        // The ring layers appear only with at least one info slot or in screenshot mode; with
        // mInfoNum 0 the background fills the face and no ring is drawn.
        if (this.mInfoNum != 0 || getIsScreenShotModeEnabled()) {
            // Outer ring: the current type's ring is cut away as the hour passes, revealing the next type's ring
            canvas.drawBitmap(this.mNextBackgroundOuterCircleBitmap, 0.0f, 0.0f, null);
            // The darkening over the next theme fades through the hour: alpha = (1 - t^0.6) × 0.6
            // × 255 with t = minute / 60, since AccelerateInterpolator(0.3) computes t^0.6. Minute
            // 1 gives 139, minute 30 gives 52, and minute 0 is forced to 0.
            this.nextBackgroundBlackPaint.setAlpha(TimeUtils.getCurrentMinute() == 0 ? 0 : (int) ((1.0f - backgroundShadowInterpolator.getInterpolation(TimeUtils.getCurrentMinute() / 60.0f)) * 0.6d * 255.0d));
            canvas.drawCircle(centerX, centerY, width / 2, this.nextBackgroundBlackPaint);
            // Cut angle: the minute rotation from TimeUtils plus floor(second / 10) whole degrees
            // (0 to 5), so the cut creeps forward every 10 seconds. At 0 nothing is cut and the
            // current ring is drawn whole.
            float offset = TimeUtils.getMinRot() + ((float) Math.floor((current_second / 60.0f) * 6.0f));
            if (offset != 0.0f) {
                // Edge shadows go at both cut boundaries, 0 and offset, and are drawn before the
                // clipped current ring.
                drawPointer(canvas, this.mBackgroundOuterCircleLeftShaderBitmap, 0.0f, centerX, centerY);
                drawPointer(canvas, this.mBackgroundOuterCircleRightShaderBitmap, offset, centerX, centerY);
                // The wedge runs from the centre along an arc that starts at 12 o'clock and sweeps
                // -(360 - offset) degrees counter-clockwise. With offset 90 it keeps 12 round to 3
                // o'clock the long way, so the top-right quarter shows the next theme.
                // Region.Op.REPLACE discards the earlier empty clip, and save/restore keeps the
                // clip to this draw.
                canvas.save();
                Path path = new Path();
                path.reset();
                canvas.clipPath(path);
                path.moveTo(centerX, centerY);
                path.arcTo(new RectF(0.0f, 0.0f, width, height), -90.0f, (-360.0f) + offset, false);
                canvas.clipPath(path, Region.Op.REPLACE);
                canvas.drawBitmap(this.mBackgroundOuterCircleBitmap, 0.0f, 0.0f, null);
                canvas.restore();
            } else {
                canvas.drawBitmap(this.mBackgroundOuterCircleBitmap, 0.0f, 0.0f, null);
            }
        }
        // The date and info ring turns 6 degrees per second and sits at -180 at second 0, so it
        // reaches rotation 0, with the date arc at the top, at second 30; screenshot mode pins it
        // at 0.
        float secondAngle;
        if (getIsScreenShotModeEnabled()) {
            secondAngle = 0.0f;
        } else {
            secondAngle = current_second * 6 - 180;
        }
        if (!this.mAmbient) {
            if (isSecondPointerNeedAnimation && !getIsScreenShotModeEnabled()) {
                // Only this branch advances secondPointerDelta; the second-hand drawing further
                // down reuses the same value, so the ring and the hand share one angle per frame.
                secondPointerDelta++;
                // secondAngle - 6 is the previous tick. OvershootInterpolator(2) gives 1.0, about
                // 1.11 and 1.0 at t = 1/3, 2/3 and 1, so the angle reaches the new second, moves
                // about 0.67 degrees past it, then settles.
                float animAngle = secondPointerInterpolator.getInterpolation(secondPointerDelta / MAX_SECOND_POINTER_DELTA) * 6.0f + secondAngle - 6.0f;
                if (this.mInfoNum != 0 || getIsScreenShotModeEnabled()) {
                    canvas.save();
                    canvas.rotate(animAngle, centerX, centerY);
                    // The date bitmap covers the top half of the canvas and turns with the ring.
                    // Slot 1 is then drawn a further -90 degrees round and slot 2 at +90 (after a
                    // 180-degree turn), each centred horizontally at the top edge.
                    canvas.drawBitmap(drawDate(canvas), 0.0f, 0.0f, null);
                    canvas.rotate(-90.0f, centerX, centerY);
                    if (this.mOptLeftBmp != null) {
                        // Complication bitmaps rendered by the base class, under Wear 2.0 with the
                        // slot's widget flag clear, are lifted 30 px through infoBmpTopMargin.
                        if (isWear20AndNoneAsusWidget(1)) {
                            canvas.drawBitmap(this.mOptLeftBmp, centerX - this.mOptLeftBmp.getWidth() / 2, infoBmpTopMargin, null);
                        } else {
                            canvas.drawBitmap(this.mOptLeftBmp, centerX - this.mOptLeftBmp.getWidth() / 2, 0.0f, null);
                        }
                    }
                    if (this.mInfoNum == 2) {
                        canvas.rotate(180.0f, centerX, centerY);
                        if (this.mOptRightBmp != null) {
                            if (isWear20AndNoneAsusWidget(2)) {
                                canvas.drawBitmap(this.mOptRightBmp, centerX - this.mOptRightBmp.getWidth() / 2, infoBmpTopMargin, null);
                            } else {
                                canvas.drawBitmap(this.mOptRightBmp, centerX - this.mOptRightBmp.getWidth() / 2, 0.0f, null);
                            }
                        }
                    }
                    canvas.restore();
                }
            } else if (this.mInfoNum != 0 || getIsScreenShotModeEnabled()) {
                canvas.save();
                canvas.rotate(secondAngle, centerX, centerY);
                canvas.drawBitmap(drawDate(canvas), 0.0f, 0.0f, null);
                canvas.rotate(-90.0f, centerX, centerY);
                // In screenshot mode this branch draws the date but leaves out the info bitmaps.
                if (this.mOptLeftBmp != null && !getIsScreenShotModeEnabled()) {
                    if (isWear20AndNoneAsusWidget(1)) {
                        canvas.drawBitmap(this.mOptLeftBmp, centerX - this.mOptLeftBmp.getWidth() / 2, infoBmpTopMargin, null);
                    } else {
                        canvas.drawBitmap(this.mOptLeftBmp, centerX - this.mOptLeftBmp.getWidth() / 2, 0.0f, null);
                    }
                }
                if (this.mInfoNum == 2) {
                    canvas.rotate(180.0f, centerX, centerY);
                    if (this.mOptRightBmp != null && !getIsScreenShotModeEnabled()) {
                        if (isWear20AndNoneAsusWidget(2)) {
                            canvas.drawBitmap(this.mOptRightBmp, centerX - this.mOptRightBmp.getWidth() / 2, infoBmpTopMargin, null);
                        } else {
                            canvas.drawBitmap(this.mOptRightBmp, centerX - this.mOptRightBmp.getWidth() / 2, 0.0f, null);
                        }
                    }
                }
                canvas.restore();
            }
        }
        // Zoom-out of the background after leaving ambient. backgroundScale grows by 2.7 per
        // frame, and the first two frames (2.7, 5.4) draw the disc full size. From 8.1 on, t =
        // (value - 6) / 24 goes through DecelerateInterpolator(2), 1 - (1 - t)^4: the third frame
        // gives t = 0.0875, 0.307 and scale 0.910. On the twelfth frame the value clamps at 30,
        // where the scale is 0.7075, matching the resting branch.
        if (isBackgroundNeedAnimation && !getIsScreenShotModeEnabled()) {
            backgroundScale += 2.7f;
            if (backgroundScale > BACKGROUND_DELAY_SCALE) {
                if (backgroundScale >= MAX_BACKGROUND_SCALE) {
                    backgroundScale = MAX_BACKGROUND_SCALE;
                }
                float interpolation = backgroundInterpolator.getInterpolation((backgroundScale - BACKGROUND_DELAY_SCALE) / 24.0f);
                float scale = 1.0f - BACKGROUND_SCALE_SIZE * interpolation;
                // The shift is divided by the scale because canvas.scale also scales the
                // drawBitmap offset; on screen the offset is interpolation × 58.5 px, about 18 px
                // on the third frame.
                float shift = interpolation * BACKGROUND_SHIFT_SIZE / scale;
                canvas.save();
                canvas.scale(scale, scale);
                canvas.drawBitmap(drawBackground(canvas, centerX, centerY), shift, shift, null);
                canvas.restore();
            } else {
                canvas.drawBitmap(drawBackground(canvas, centerX, centerY), 0.0f, 0.0f, null);
            }
            // The flag clears after the frame that reaches 30, so the next frame falls through to
            // the steady-state branches.
            if (backgroundScale >= MAX_BACKGROUND_SCALE) {
                backgroundScale = 0.0f;
                isBackgroundNeedAnimation = false;
            }
        } else if (this.mAmbient) {
            canvas.drawBitmap(drawBackground(canvas, centerX, centerY), 0.0f, 0.0f, null);
        } else if (this.mInfoNum == 0 && !getIsScreenShotModeEnabled()) {
            canvas.drawBitmap(drawBackground(canvas, centerX, centerY), 0.0f, 0.0f, null);
        } else {
            canvas.save();
            canvas.scale(0.7075f, 0.7075f);
            canvas.drawBitmap(drawBackground(canvas, centerX, centerY), BACKGROUND_SHIFT_SIZE / 0.7075f, BACKGROUND_SHIFT_SIZE / 0.7075f, null);
            canvas.restore();
        }
        if (!this.mAmbient) {
            // Each hand is drawn as its shadow first, passing 3 dp, then the hand itself; the
            // second-hand flag clears after the frame on which secondPointerDelta reaches 3.
            if (isSecondPointerNeedAnimation && !getIsScreenShotModeEnabled()) {
                float animAngle = secondPointerInterpolator.getInterpolation(secondPointerDelta / MAX_SECOND_POINTER_DELTA) * 6.0f + secondAngle - 6.0f;
                drawPointerShadow(canvas, this.mInteractiveSecondPointerShadowBitmap, animAngle, centerX, centerY, dp2px(this.mContext, 3), null);
                drawPointer(canvas, this.mInteractiveSecondPointerBitmap, animAngle, centerX, centerY);
                if (secondPointerDelta >= MAX_SECOND_POINTER_DELTA) {
                    secondPointerDelta = 0;
                    isSecondPointerNeedAnimation = false;
                }
            } else {
                drawPointerShadow(canvas, this.mInteractiveSecondPointerShadowBitmap, secondAngle, centerX, centerY, dp2px(this.mContext, 3), null);
                drawPointer(canvas, this.mInteractiveSecondPointerBitmap, secondAngle, centerX, centerY);
            }
        }
        // Hour-hand spin after leaving ambient. hourPointerAngle steps by 6 per frame up to 360,
        // which is 60 frames or about 5 s at 12 fps. DecelerateInterpolator(6.5), 1 - (1 - t)^13,
        // scaled by 360 is added to the real hour angle. The first frame already adds about 71
        // degrees, and the last adds a full 360, which leaves the hand at its true position.
        if (isHourPointerNeedAnimation) {
            hourPointerAngle += 6.0f;
            float hourDelta = hourPointerInterpolator.getInterpolation(hourPointerAngle / MAX_HOUR_POINTER_ANGLE) * MAX_HOUR_POINTER_ANGLE;
            drawPointerShadow(canvas, this.mInteractiveHourShaderPointerBitmap, TimeUtils.getHrRot() + hourDelta, centerX, centerY, dp2px(this.mContext, 3), null);
            drawPointer(canvas, this.mInteractiveHourPointerBitmap, TimeUtils.getHrRot() + hourDelta, centerX, centerY);
            if (hourPointerAngle >= MAX_HOUR_POINTER_ANGLE) {
                hourPointerAngle = 0.0f;
                isHourPointerNeedAnimation = false;
            }
        } else {
            drawPointerShadow(canvas, this.mInteractiveHourShaderPointerBitmap, TimeUtils.getHrRot(), centerX, centerY, dp2px(this.mContext, 3), null);
            drawPointer(canvas, this.mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        }
    }

    /**
     * Tap areas for this moment: none in ambient, otherwise the date area once at least one slot
     * exists, plus one box per slot at 0 and 180 degrees around the ring. Positions follow
     * TimeUtils.getSecRot(), so the list is only valid for the rotation at the time it is built.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> itemsInfo = new ArrayList<>();
        if (!this.mAmbient) {
            if (this.mInfoNum >= 1) {
                itemsInfo.add(createDateItemRectInfoFromArc());
                if (getIsSupportWear20Feature()) {
                    // Widget hit boxes sit at radius (half height - 25) at 0° and 180°, rotated
                    // with the ring, and are shifted by 25 to their top-left corner. A slot with
                    // no complication data yet gets no hit box.
                    ComplicationData leftData = getComplicationData().get(getProviderInfo().keyAt(0));
                    if (leftData != null) {
                        itemsInfo.add(createItemRectInfo20((getX((this.mBackgroundOuterCircleBitmap.getHeight() / 2) - 25, 0) + (this.mBackgroundOuterCircleBitmap.getHeight() / 2)) - 25, (getY((this.mBackgroundOuterCircleBitmap.getHeight() / 2) - 25, 0) + (this.mBackgroundOuterCircleBitmap.getHeight() / 2)) - 25, leftData.getTapAction()));
                    }
                } else {
                    // Without Wear 2.0 the box is typed from the slot's option key and is added
                    // whether or not data exists.
                    itemsInfo.add(createItemRectInfo((getX((this.mBackgroundOuterCircleBitmap.getHeight() / 2) - 25, 0) + (this.mBackgroundOuterCircleBitmap.getHeight() / 2)) - 25, (getY((this.mBackgroundOuterCircleBitmap.getHeight() / 2) - 25, 0) + (this.mBackgroundOuterCircleBitmap.getHeight() / 2)) - 25, this.mOpt1));
                }
            }
            // Slot 2 mirrors slot 1 at 180 degrees, on the opposite side of the ring.
            if (this.mInfoNum >= 2) {
                if (getIsSupportWear20Feature()) {
                    ComplicationData rightData = getComplicationData().get(getProviderInfo().keyAt(1));
                    if (rightData != null) {
                        itemsInfo.add(createItemRectInfo20((getX((this.mBackgroundOuterCircleBitmap.getHeight() / 2) - 25, 180) + (this.mBackgroundOuterCircleBitmap.getHeight() / 2)) - 25, (getY((this.mBackgroundOuterCircleBitmap.getHeight() / 2) - 25, 180) + (this.mBackgroundOuterCircleBitmap.getHeight() / 2)) - 25, rightData.getTapAction()));
                    }
                } else {
                    itemsInfo.add(createItemRectInfo((getX((this.mBackgroundOuterCircleBitmap.getHeight() / 2) - 25, 180) + (this.mBackgroundOuterCircleBitmap.getHeight() / 2)) - 25, (getY((this.mBackgroundOuterCircleBitmap.getHeight() / 2) - 25, 180) + (this.mBackgroundOuterCircleBitmap.getHeight() / 2)) - 25, this.mOpt2));
                }
            }
        }
        return itemsInfo;
    }

    /**
     * Frame interval: 1000 / 12 = 83.33, truncated to 83 ms.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public int getFreshTime() {
        if (TimeUtils.getIsTick()) {
        }
        return (int) (1000.0f / 12.0f);
    }

    /**
     * Order matters: paints first, then all theme bitmaps and the current references, then the
     * base init, then mInfoWidth, which initComplication reads. The shadow layers use a 5 px blur
     * 3 px down for info text and icons, 7 px down for the date shadow, and a 20 px blur with no
     * offset for the glow.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void init(boolean reservedMode, String moduleId) {
        this.mTextPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getMediumTypeface(), TEXT_SIZE, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        this.mTextShaderPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getMediumTypeface(), TEXT_SIZE, TEXT_SHADER_COLOR, Paint.Align.CENTER);
        this.mTextShaderPaint.setShadowLayer(ICON_SHADER_RADIUS, 0.0f, 3.0f, TEXT_SHADER_COLOR);
        this.mIconPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface(), 17, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        this.mIconShaderPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getIconFontTypeface(), 17, ICON_SHADER_COLOR, Paint.Align.CENTER);
        this.mIconShaderPaint.setShadowLayer(ICON_SHADER_RADIUS, 0.0f, 3.0f, ICON_SHADER_COLOR);
        this.nextBackgroundBlackPaint = new Paint();
        this.nextBackgroundBlackPaint.setColor(Color.BLACK);
        this.datePaint = newPaint(TypefaceUtils.getInstance(this.mContext).getAliceTypeFace(), 20, Color.parseColor("#ffffff"), Paint.Align.CENTER);
        this.dateShaderPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getAliceTypeFace(), 20, DATE_SHADER_COLOR, Paint.Align.CENTER);
        this.dateShaderPaint.setShadowLayer(DATE_SHADER_RADIUS, 0.0f, 7.0f, DATE_SHADER_COLOR);
        this.dateGlowPaint = newPaint(TypefaceUtils.getInstance(this.mContext).getAliceTypeFace(), 20, DATE_GLOW_COLOR, Paint.Align.CENTER);
        this.dateGlowPaint.setShadowLayer(DATE_GLOW_RADIUS, 0.0f, 0.0f, DATE_GLOW_COLOR);
        // Paint.setLetterSpacing exists only from API 21, so older devices keep the default date
        // spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            this.datePaint.setLetterSpacing(DATE_TEXT_SPACING);
            this.dateShaderPaint.setLetterSpacing(DATE_TEXT_SPACING);
            this.dateGlowPaint.setLetterSpacing(DATE_TEXT_SPACING);
        }
        initTypeResource();
        current_type = getCurrentType();
        updateTypeResource();
        this.mBackgroundLeftShaderBitmap = readBitMap("asus_watch_alice_left_shader");
        this.mBackgroundRightShaderBitmap = readBitMap("asus_watch_alice_right_shader");
        this.mBackgroundOuterCircleLeftShaderBitmap = readBitMap("asus_watch_alice_left_shader");
        this.mBackgroundOuterCircleRightShaderBitmap = readBitMap("asus_watch_alice_right_shader");
        this.mInteractiveHourPointerBitmap = readBitMap("asus_watch_alice__hourhand");
        this.mInteractiveHourShaderPointerBitmap = readBitMap("asus_watch_alice__hourhand_shadow");
        // Seeding current_second stops the first frame from treating the current second as a new
        // tick; the second-ring animation is still armed unless the face is in ambient.
        current_second = TimeUtils.getCurrentSecond();
        isSecondPointerNeedAnimation = Boolean.valueOf(!this.mAmbient);
        super.init(reservedMode, moduleId);
        this.mInfoWidth = dp2px(this.mContext, 80);
        initComplication();
    }

    /**
     * Becoming visible restarts the one-second tick at once and schedules refreshBitmaps 50 ms
     * later; hiding stops the tick and the minute time-zone refresh.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
            this.mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_DOTS);
            this.mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            this.mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);
            return;
        }
        this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
        this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
    }

    /**
     * In low-bit ambient, antialiasing is turned off on the four info paints while ambient.
     * Entering ambient stops the tick and zeroes every animation. Leaving it restarts the tick and
     * arms the hour spin and the second-ring animation, plus the background zoom when at least one
     * slot exists, since the zoom ends in the shrunk layout. Either way the slot bitmaps are
     * rebuilt afterwards.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        if (this.mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            this.mIconPaint.setAntiAlias(antiAlias);
            this.mIconShaderPaint.setAntiAlias(antiAlias);
            this.mTextPaint.setAntiAlias(antiAlias);
            this.mTextShaderPaint.setAntiAlias(antiAlias);
        }
        if (this.mAmbient) {
            this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
            isHourPointerNeedAnimation = false;
            hourPointerAngle = 0.0f;
            isSecondPointerNeedAnimation = false;
            secondPointerDelta = 0;
            isBackgroundNeedAnimation = false;
            backgroundScale = 0.0f;
        } else {
            this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_DOTS);
            this.mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_DOTS);
            isHourPointerNeedAnimation = true;
            isSecondPointerNeedAnimation = true;
            secondPointerDelta = 0;
            if (this.mInfoNum > 0) {
                isBackgroundNeedAnimation = true;
            }
        }
        refreshBitmaps();
    }

    /**
     * Ambient refresh of the second time zone: slot 1, or failing that slot 2, is rebuilt once per
     * ambient tick.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void onAmbientTimeTick() {
        if (this.mOpt1.equals("Second time zone")) {
            setOptBmp(1, getTimeZoneInfoBitmap());
        } else if (this.mOpt2.equals("Second time zone")) {
            setOptBmp(2, getTimeZoneInfoBitmap());
        }
    }

    /**
     * Clearing every handler message first means no queued refresh can run against bitmaps after
     * they are recycled; the paints are only dropped by nulling the references.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void unInit() {
        this.mUpdateTimeHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < MAX_TYPE; i++) {
            recycleBmp(this.BackgroundArray[i]);
            recycleBmp(this.BackgroundOuterArray[i]);
            recycleBmp(this.SecondPointerArray[i]);
            recycleBmp(this.SecondPointerShadowArray[i]);
        }
        recycleBmp(this.mBackgroundBitmap);
        recycleBmp(this.mNextBackgroundBitmap);
        recycleBmp(this.mBackgroundLeftShaderBitmap);
        recycleBmp(this.mBackgroundRightShaderBitmap);
        recycleBmp(this.mBackgroundOuterCircleBitmap);
        recycleBmp(this.mNextBackgroundOuterCircleBitmap);
        recycleBmp(this.mBackgroundOuterCircleLeftShaderBitmap);
        recycleBmp(this.mBackgroundOuterCircleRightShaderBitmap);
        recycleBmp(this.mInteractiveHourPointerBitmap);
        recycleBmp(this.mInteractiveHourShaderPointerBitmap);
        recycleBmp(this.mInteractiveSecondPointerBitmap);
        recycleBmp(this.mInteractiveSecondPointerShadowBitmap);
        recycleBmp(this.mOptLeftBmp);
        recycleBmp(this.mOptRightBmp);
        recycleBmp(this.mPmIcon);
        recycleBmp(this.mAmPmIcon);
        if (this.mIconPaint != null) {
            this.mIconPaint = null;
        }
        if (this.mTextPaint != null) {
            this.mTextPaint = null;
        }
        if (this.mIconShaderPaint != null) {
            this.mIconShaderPaint = null;
        }
        if (this.mTextShaderPaint != null) {
            this.mTextShaderPaint = null;
        }
        if (this.nextBackgroundBlackPaint != null) {
            this.nextBackgroundBlackPaint = null;
        }
        if (this.datePaint != null) {
            this.datePaint = null;
        }
        if (this.dateShaderPaint != null) {
            this.dateShaderPaint = null;
        }
        if (this.dateGlowPaint != null) {
            this.dateGlowPaint = null;
        }
    }

    /**
     * Ambient reuses the frame routine; mAmbient inside it removes the second-driven layers and
     * animations.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void drawAmbientView(Canvas canvas) {
        drawInteractiveView(canvas);
    }

    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }

    /**
     * Rebuilds the slot bitmaps for the active slot count; with zero slots the background zoom is
     * cancelled, since that layout draws the background full size. When either option is the
     * second time zone, the minute handler runs at once, rendering it and scheduling the next
     * minute. mOpt1 and mOpt2 must be non-null here.
     */
    @Override // com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase
    public void refreshBitmaps() {
        if (this.mInfoNum == 0) {
            isBackgroundNeedAnimation = false;
            backgroundScale = 0.0f;
        } else if (this.mInfoNum == 1) {
            refreshBitmapsDetail(this.mOpt1, 1);
        } else if (this.mInfoNum == 2) {
            refreshBitmapsDetail(this.mOpt1, 1);
            refreshBitmapsDetail(this.mOpt2, 2);
        }
        if (this.mOpt1.equals("Second time zone") || this.mOpt2.equals("Second time zone")) {
            this.mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            this.mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * Picks the renderer by option key: second time zone, air pollution, or the generic
     * icon-and-value bitmap. The icon and value strings are looked up even when the time-zone
     * branch does not use them.
     */
    private void refreshBitmapsDetail(String opt, int slotId) {
        String iconStr = getIconFromOption(opt);
        String infoStr = getValueFromOption(opt);
        if ("Second time zone".equals(opt)) {
            setOptBmp(slotId, getTimeZoneInfoBitmap());
        } else if ("air_pollution".equals(opt)) {
            setOptBmp(slotId, getAirIconInfoBmp(iconStr, infoStr));
        } else {
            setOptBmp(slotId, getIconInfoBmp(slotId, iconStr, infoStr));
        }
    }

    /**
     * Only slots 1 and 2 have a target field; any other number is ignored.
     */
    private void setOptBmp(int optNum, Bitmap bmp) {
        if (optNum == 1) {
            this.mOptLeftBmp = bmp;
        } else if (optNum == 2) {
            this.mOptRightBmp = bmp;
        }
    }

    /**
     * Builds the background disc into a new canvas-sized ARGB_8888 bitmap on every call: next
     * theme, the hourly darkening circle, edge shadows at 0 and offset, then the current theme
     * clipped to the uncut wedge. The temporary canvas is thrown away afterwards, so its clip
     * needs no restore. Unlike the ring, the offset reads the live second instead of
     * current_second.
     */
    private Bitmap drawBackground(Canvas screenCanvas, float x, float y) {
        Bitmap tempBitmap = Bitmap.createBitmap(screenCanvas.getWidth(), screenCanvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawBitmap(this.mNextBackgroundBitmap, 0.0f, 0.0f, null);
        this.nextBackgroundBlackPaint.setAlpha(TimeUtils.getCurrentMinute() == 0 ? 0 : (int) ((1.0f - backgroundShadowInterpolator.getInterpolation(TimeUtils.getCurrentMinute() / 60.0f)) * 0.6d * 255.0d));
        canvas.drawCircle(screenCanvas.getWidth() / 2, screenCanvas.getHeight() / 2, screenCanvas.getWidth() / 2, this.nextBackgroundBlackPaint);
        float offset = TimeUtils.getMinRot() + ((float) Math.floor((TimeUtils.getCurrentSecond() / 60.0f) * 6.0f));
        if (offset != 0.0f) {
            drawPointer(canvas, this.mBackgroundLeftShaderBitmap, 0.0f, x, y);
            drawPointer(canvas, this.mBackgroundRightShaderBitmap, offset, x, y);
            Path path = new Path();
            path.reset();
            canvas.clipPath(path);
            path.moveTo(screenCanvas.getWidth() / 2, screenCanvas.getHeight() / 2);
            path.arcTo(new RectF(0.0f, 0.0f, screenCanvas.getWidth(), screenCanvas.getHeight()), -90.0f, (-360.0f) + offset, false);
            canvas.clipPath(path, Region.Op.REPLACE);
        }
        canvas.drawBitmap(this.mBackgroundBitmap, 0.0f, 0.0f, null);
        return tempBitmap;
    }

    /**
     * Slot ids are 1-based here and are converted to the base class's 0-based index.
     */
    private boolean isWear20AndNoneAsusWidget(int widgetId) {
        return getIsSupportWear20Feature() && !getIsASUSWidget(widgetId - 1);
    }

    /**
     * Renders the date into a bitmap as wide as the canvas and half as tall, enough for the top
     * arc. The path follows the full-canvas oval from -130 degrees for 80, centred on 12 o'clock,
     * and the paint's centre alignment places the text along it; vOffset 42 moves it 42 px toward
     * the centre. Glow, shadow and gradient passes are drawn in that order, so the gradient text
     * ends up on top.
     */
    private Bitmap drawDate(Canvas screenCanvas) {
        Bitmap tempBitmap = Bitmap.createBitmap(screenCanvas.getWidth(), screenCanvas.getHeight() / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        Path path = new Path();
        path.addArc(new RectF(0.0f, 0.0f, screenCanvas.getWidth(), screenCanvas.getHeight()), -130.0f, 80.0f);
        String date = TimeUtils.getMonth(this.mContext) + " " + TimeUtils.getCurrentDay() + " " + TimeUtils.getWeekFull().toUpperCase();
        this.datePaint.setShader(getDateShader(screenCanvas.getWidth() / 2, screenCanvas.getHeight() / 2));
        canvas.drawTextOnPath(date, path, 0.0f, 42.0f, this.dateGlowPaint);
        canvas.drawTextOnPath(date, path, 0.0f, 42.0f, this.dateShaderPaint);
        canvas.drawTextOnPath(date, path, 0.0f, 42.0f, this.datePaint);
        return tempBitmap;
    }

    /**
     * Builds one paint group holding one size-17 paint per slot, coloured with the current theme's
     * palette entry, where the SRC_IN colour filter recolours what is drawn with it to that
     * colour. initComplication calls it, and updateType calls it on every theme change.
     */
    private void setNoneAsusInfoPaint() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> paintGroup = new ArrayList<>();
        String color = noneAsusInfoColor[getCurrentType()];
        for (int i = 0; i < ConstValue.getTotalSlotNumber(this.mId); i++) {
            Paint infoPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 17, Color.parseColor(color), Paint.Align.CENTER);
            infoPaint.setColorFilter(new PorterDuffColorFilter(infoPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paintGroup.add(infoPaint);
        }
        paintList.add(paintGroup);
        this.mNonAsusWidgetUIInfo.setInfoPaintList(paintList);
    }

    /**
     * Fills an 80 dp square: icon glyph with its shadow at 16 dp, value at 35 dp. When an air
     * value is present and ImageUtils.isAirIconEnable is set, mPmIcon (mAmPmIcon in ambient) goes
     * to the left of the value and the pair is centred. A bitmap width of 20 and text width of 30
     * put the bitmap's left edge at centre - 25 and the centred text at centre + 10. A 500+ value
     * drops to 16 dp text and moves up 1 dp.
     */
    private Bitmap getAirIconInfoBmp(String symbol, String value) {
        int height = dp2px(this.mContext, 80);
        int width = dp2px(this.mContext, 80);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        this.mIconShaderPaint.setTextSize(dp2px(this.mContext, 17));
        canvas.drawText(symbol, 0 + (width / 2), 0 + dp2px(this.mContext, 16), this.mIconShaderPaint);
        this.mIconPaint.setTextSize(dp2px(this.mContext, 17));
        canvas.drawText(symbol, width / 2, dp2px(this.mContext, 16), this.mIconPaint);
        float startX = width / 2;
        float startY = dp2px(this.mContext, 35);
        this.mTextShaderPaint.setTextSize(dp2px(this.mContext, 18));
        this.mTextPaint.setTextSize(dp2px(this.mContext, 18));
        if (!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            if (air_pollution.equalsIgnoreCase("500+")) {
                this.mTextShaderPaint.setTextSize(dp2px(this.mContext, 16));
                this.mTextPaint.setTextSize(dp2px(this.mContext, 16));
                startY -= dp2px(this.mContext, 1);
            }
            Rect rect = new Rect();
            this.mTextPaint.getTextBounds(air_pollution, 0, air_pollution.length(), rect);
            float left = startX - ((mPmIcon.getWidth() + rect.width()) / 2);
            canvas.drawBitmap(this.mAmbient ? this.mAmPmIcon : this.mPmIcon, left, startY - ((mAmPmIcon.getHeight() + (dp2px(this.mContext, 18) * 0.75f)) / 2.0f), null);
            startX = mPmIcon.getWidth() + left + (rect.width() / 2);
        }
        // Only the main text pass gets the theme gradient; the shadow pass keeps its own colour.
        this.mTextPaint.setShader(getInfoShader(width / 2, 16.0f, 17, this.mTextPaint));
        canvas.drawText(value, startX, 0 + startY, this.mTextShaderPaint);
        canvas.drawText(value, startX, startY, this.mTextPaint);
        return bitmap;
    }

    /**
     * Two lines in an 80 dp square: the zone's short name at 16 dp in plain text, with the shader
     * cleared, then 19 dp lower the zone's time with an am/pm glyph beside it, both drawn as
     * shadow pass then gradient pass.
     */
    private Bitmap getTimeZoneInfoBitmap() {
        int height = dp2px(this.mContext, 80);
        int width = dp2px(this.mContext, 80);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        String timeZone = CommonUtils.getShortNameFromTimeZone(this.mContext, this.mTimeZoneStr, 6);
        int x = width / 2;
        int y = dp2px(this.mContext, 16);
        this.mTextShaderPaint.setTextSize(dp2px(this.mContext, 18));
        canvas.drawText(timeZone, x, y + 0, this.mTextShaderPaint);
        this.mTextPaint.setShader(null);
        this.mTextPaint.setTextSize(dp2px(this.mContext, 18));
        canvas.drawText(timeZone, x, y, this.mTextPaint);
        String time = TimeUtils.getSecondTimeStr(this.mContext, this.mTimeZoneStr);
        int y2 = y + dp2px(this.mContext, 19);
        String amPm = TimeUtils.getAmPmForSpecTimeZoneIcon(this.mContext, this.mTimeZoneStr);
        this.mIconPaint.setTextSize(dp2px(this.mContext, 18));
        this.mIconShaderPaint.setTextSize(dp2px(this.mContext, 18));
        int iconWidth = dp2px(this.mContext, 18) / 2;
        Rect bounds = new Rect();
        this.mTextPaint.setTextSize(dp2px(this.mContext, 18));
        this.mTextPaint.getTextBounds(time, 0, time.length(), bounds);
        // Time and glyph are centred as one block, contentWidth = text width + half of 18 dp. With
        // x 80, text width 60 and glyph width 18, the time is centred at 80 - 39 + 30 = 71 and the
        // glyph at 80 + 39 - 9 = 110.
        int contentWidth = bounds.width() + iconWidth;
        this.mTextPaint.setShader(getInfoShader(width / 2, 16.0f, 17, this.mTextPaint));
        this.mIconPaint.setShader(getInfoShader(width / 2, 16.0f, 17, this.mIconPaint));
        canvas.drawText(time, (x - (contentWidth / 2)) + (bounds.width() / 2), y2 + 0, this.mTextShaderPaint);
        canvas.drawText(amPm, ((contentWidth / 2) + x) - (iconWidth / 2), y2 + 0, this.mIconShaderPaint);
        canvas.drawText(time, (x - (contentWidth / 2)) + (bounds.width() / 2), y2, this.mTextPaint);
        canvas.drawText(amPm, ((contentWidth / 2) + x) - (iconWidth / 2), y2, this.mIconPaint);
        // Clearing the icon shader keeps the gradient off later icon draws that share mIconPaint.
        this.mIconPaint.setShader(null);
        return bitmap;
    }

    /**
     * Without Wear 2.0, draws straight from the option strings. Otherwise the slot needs a
     * drawing-info entry and complication data. It then uses the base class's icon and info
     * strings in the same style when the slot's widget flag is set, or the base-rendered bitmap
     * when it is not. With neither, it returns a blank 80 dp ARGB_4444 bitmap, so the slot shows
     * nothing.
     */
    private Bitmap getIconInfoBmp(int number, String symbol, String value) {
        if (!getIsSupportWear20Feature()) {
            return getIconInfoAsusStyleBmp(symbol, value);
        }
        if (this.mDrawingInfoArrayList.size() > number - 1 && getComplicationData().get(this.mDrawingInfoArrayList.get(number - 1).getComplicationId()) != null) {
            if (getIsASUSWidget(number - 1)) {
                String symbol2 = getAsusIconString(number - 1);
                String value2 = getAsusInfoString(number - 1);
                return getIconInfoAsusStyleBmp(symbol2, value2);
            }
            return getNonAsusBitmap(number - 1);
        }
        return Bitmap.createBitmap(dp2px(this.mContext, 80), dp2px(this.mContext, 80), Bitmap.Config.ARGB_4444);
    }

    /**
     * Same icon placement as getAirIconInfoBmp; the value goes through drawSingleInfo with a width
     * of 80 - 24 = 56 dp and size 18, shadow pass first and gradient pass on top.
     */
    private Bitmap getIconInfoAsusStyleBmp(String symbol, String value) {
        int height = dp2px(this.mContext, 80);
        int width = dp2px(this.mContext, 80);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        this.mIconShaderPaint.setTextSize(dp2px(this.mContext, 17));
        canvas.drawText(symbol, 0 + (width / 2), 0 + dp2px(this.mContext, 16), this.mIconShaderPaint);
        this.mIconPaint.setTextSize(dp2px(this.mContext, 17));
        canvas.drawText(symbol, width / 2, dp2px(this.mContext, 16), this.mIconPaint);
        this.mTextShaderPaint.setTextSize(dp2px(this.mContext, 18));
        drawSingleInfo(canvas, value, width / 2, 0 + dp2px(this.mContext, 35), dp2px(this.mContext, 80) - dp2px(this.mContext, 24), 18, this.mTextShaderPaint);
        this.mTextPaint.setTextSize(dp2px(this.mContext, 18));
        this.mTextPaint.setShader(getInfoShader(width / 2, 16.0f, 17, this.mTextPaint));
        drawSingleInfo(canvas, value, width / 2, dp2px(this.mContext, 35), dp2px(this.mContext, 80) - dp2px(this.mContext, 24), 18, this.mTextPaint);
        return bitmap;
    }

    /**
     * Configures the base renderer for complication bitmaps: one white, SRC_IN-tinted icon paint
     * per slot, the per-theme info paints, an icon-over-text layout, a square mInfoWidth bitmap, a
     * 4 dp gap, 18 dp icons next to text and 30 dp icons on their own. mInfoWidth must already be
     * set when this runs.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> paintGroup = new ArrayList<>();
        for (int i = 0; i < ConstValue.getTotalSlotNumber(this.mId); i++) {
            Paint iconPaint = newPaint(Typeface.create("sans-serif", Typeface.NORMAL), 17, Color.parseColor("#ffffff"), Paint.Align.CENTER);
            iconPaint.setColorFilter(new PorterDuffColorFilter(iconPaint.getColor(), PorterDuff.Mode.SRC_IN));
            paintGroup.add(iconPaint);
        }
        paintList.add(paintGroup);
        this.mNonAsusWidgetUIInfo.setIconPaintList(paintList);
        setNoneAsusInfoPaint();
        this.mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        this.mNonAsusWidgetUIInfo.setBitmapWidth(this.mInfoWidth);
        this.mNonAsusWidgetUIInfo.setBitmapHeight(this.mInfoWidth);
        this.mNonAsusWidgetUIInfo.setIconTextMiddleMargin(dp2px(this.mContext, 4));
        this.mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(this.mContext, 18));
        this.mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(this.mContext, 30));
    }
}

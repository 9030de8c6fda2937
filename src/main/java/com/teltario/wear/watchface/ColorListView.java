/*
 * Draws one row of circular color swatches, right-aligned against the screen width, and reports
 * taps on them by index. setWatchFace or setWristColors fills the swatch names and the selected
 * index, then asks for a redraw. onDraw lays the swatches out from the radius and spacing
 * dimensions read at construction. onTouchEvent turns a short, nearly still touch into a swatch
 * index through onClick. Drawing and hit testing share mLocation and mPadding, so a tap maps to
 * the swatch drawn under it. Until a name array is set, nothing is drawn and touches are ignored.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.AppUtils;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.WatchFaceColorTheme;

public class ColorListView extends View {

    /**
     * Longest gap, in milliseconds, between down and up for a touch to count as a tap.
     */
    private static final long CLICK_SPACING_TIME = 300L;
    /**
     * Swatch names, one per circle. The name christmas is drawn as a bitmap; any other name is
     * turned into a color by StaticHelper.getColorValue.
     */
    private String[] mColorTheme = null;
    private float mInnerRound;
    private float mOuterRound;
    private float mMarginWidth;
    /**
     * Index of the highlighted swatch, or -1 for none.
     */
    private int mOnClickId = -1;
    /**
     * Extra offset before the first swatch, used the same way in drawing and in hit testing.
     */
    private float mPadding = 0.0f;
    /**
     * X offset of the row inside the view. onDraw recomputes it only while mMargin is nonzero;
     * otherwise it keeps its last value, which starts at 0.
     */
    private float mLocation;
    private float mSpacing;
    private final Paint mPaint;
    /**
     * Right margin in pixels. It becomes nonzero only when a layout_marginRight attribute is
     * found, and onDraw then replaces it on each draw.
     */
    private float mMargin;

    private OnMyClickListener mOnClickListener;

    private long mLastClickTime;
    private float mDownInScreenX;
    private float mDownInScreenY;
    private final Context mContext;
    private final DisplayMetrics mDisplayMetrics;
    private final int mScreenWidth;
    /**
     * Swatch diameter in whole pixels; the christmas bitmap is scaled to this size.
     */
    private int mDirect;

    public ColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        setRoundInfo();
        mDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // The width used to right-align the row is the real display width in orientation mode, and
        // a fixed dimension otherwise.
        if (AppUtils.isOrientationMode(context)) {
            mScreenWidth = mDisplayMetrics.widthPixels;
        } else {
            mScreenWidth = mContext.getResources().getDimensionPixelSize(R.dimen.screen_width);
        }
        // attrs must not be null here. The margin is read as a plain integer, falling back to 13,
        // then scaled by density: 13 at density 2.0 gives 26 pixels.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("layout_marginRight".equals(attrs.getAttributeName(i))) {
                final int margin = attrs.getAttributeIntValue(i, 13/*default*/);
                mMargin = (float) margin * mDisplayMetrics.density;
                break;
            }
        }
        // Being clickable makes View.onTouchEvent accept the down event, so the matching up event
        // also reaches onTouchEvent and a tap can be recognized.
        setClickable(true);
    }

    /**
     * Maps an x position to a swatch index. It removes the row offset and padding, then divides by
     * the pitch, which is one diameter plus one gap. With outer radius 20, spacing 10, mLocation 0
     * and padding 5, the pitch is 50, so x = 130 gives floor(125 / 50) = 2. Indexes outside the
     * array are dropped, including negative ones from taps left of the row. A hit notifies the
     * listener, highlights the swatch and schedules a redraw.
     */
    private void onClick(float x) {
        final float spac = mOuterRound * 2 + mSpacing;
        int onClick = (int) Math.floor((x - mLocation - mPadding) / (spac));
        if (onClick >= 0 && onClick < mColorTheme.length) {
            if (mColorTheme == null) {
                if (mOnClickListener != null) {
                    mOnClickListener.onMyClickListener(onClick);
                }
            } else {
                if (onClick < mColorTheme.length) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onMyClickListener(onClick);
                    }
                }
                mOnClickId = onClick;
                postInvalidate();
            }
        }
    }

    /**
     * Loads the swatch sizes in pixels; the constructor calls this before any drawing.
     */
    private void setRoundInfo() {
        mInnerRound = getResources().getDimensionPixelSize(R.dimen.colortheme_inner_r);
        mOuterRound = getResources().getDimensionPixelSize(R.dimen.colortheme_outter_r);
        mSpacing = getResources().getDimensionPixelSize(R.dimen.colortheme_spacing);
        mMarginWidth = getResources().getDimensionPixelSize(R.dimen.margin_width);
        mDirect = (int)(2 * mOuterRound);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mColorTheme != null) {
            int size = mColorTheme.length;
            canvas.save();
            // Total row width is every diameter plus one gap between each pair of neighbors. For
            // example, 3 swatches of radius 20 with spacing 10 give 120 + 20 = 140.
            float width = mOuterRound * 2 * size + mSpacing * (size - 1);
            if (mMargin != 0) {
                // With fewer than six swatches, the margin puts the row's centre at mMarginWidth
                // plus one pixel from the right edge. With six or more, the margin is a fixed 13
                // dp.
                if (size < 6) {
                    mMargin = mMarginWidth - width / 2;
                } else {
                    mMargin = (float) 13 * mDisplayMetrics.density;
                }
                mLocation = (float) mScreenWidth - width - mMargin - 1;
            }
            canvas.translate(mLocation, 0);
            for (int i = 0; i < size; i++) {
                // The christmas swatch uses its clicked bitmap variant when selected. Both bitmaps
                // are loaded, drawn and recycled within each draw, so none is kept between frames.
                if ("christmas".equals(mColorTheme[i])) {
                    Bitmap b;
                    if (i != mOnClickId) {
                        b = StaticHelper.readBitMap(mContext,
                                R.drawable.asus_watchmanager_xmas_icon);
                    } else {
                        b = StaticHelper.readBitMap(mContext,
                                R.drawable.asus_watchmanager_xmas_icon_click);
                    }

                    Bitmap m = null;
                    if (b != null) {
                        m = StaticHelper.getScaledBitmap(b, mDirect);
                    }

                    if (m != null) {
                        canvas.drawBitmap(m, mPadding
                                + i * (mOuterRound * 2 + mSpacing), 0, null);
                        m.recycle();
                    }
                    if (b != null) {
                        b.recycle();
                    }
                    continue;
                }
                // A colored swatch is drawn as an outer ring, white when selected and dark
                // otherwise. The swatch color is then drawn over it as a smaller circle, so the
                // ring shows only as the band between the two radii.
                if (i != mOnClickId) {
                    mPaint.setColor(Color.parseColor("#252525"));
                } else {
                    mPaint.setColor(Color.parseColor("#FFFFFF"));
                }
                mPaint.setAntiAlias(true);
                // The centre is one radius in, plus i pitches, plus the padding, which matches the
                // index math in onClick.
                final float x = mOuterRound + i
                        * (mOuterRound * 2 + mSpacing) + mPadding;
                canvas.drawCircle(x, mOuterRound, mOuterRound, mPaint);
                mPaint.setColor(StaticHelper.getColorValue(mColorTheme[i]));
                canvas.drawCircle(x, mOuterRound, mInnerRound, mPaint);
            }
            canvas.restore();
        } else {
            // With no names, only a zero-radius transparent circle is drawn, so the view appears
            // empty.
            canvas.save();
            mPaint.setColor(Color.TRANSPARENT);
            canvas.drawCircle(0, 0, 0, mPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is an up event within 300 ms of the down that has moved less than 10 pixels on
        // each axis. The down position, not the up position, picks the swatch.
        if (mColorTheme != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastClickTime = System.currentTimeMillis();
                    mDownInScreenX = event.getX();
                    mDownInScreenY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    long spaceTime = System.currentTimeMillis() - mLastClickTime;
                    if (spaceTime < CLICK_SPACING_TIME) {
                        float x = event.getX();
                        float y = event.getY();
                        if (Math.abs(mDownInScreenX - x) < 10
                                && Math.abs(mDownInScreenY - y) < 10) {
                            onClick(mDownInScreenX);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnItemClickListener(OnMyClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Shifts every swatch right by padding pixels, starting with the next draw or tap.
     */
    public void setStartPadding(float padding) {
        mPadding = padding;
    }

    /**
     * Loads the names for watch face id, using the stored round or square shape of the watch at
     * path. StaticHelper then decides which index to highlight from selectedId.
     */
    public void setWatchFace(String path, int id, int selectedId) {
        mColorTheme = WatchFaceColorTheme.getWatchColorTheme(id, PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(path));
        mOnClickId = StaticHelper.getClickId(mContext, path, id,
                selectedId, mColorTheme);
        invalidate();
    }

    /**
     * Shows a fixed set of three wrist colors and highlights selectedId as given. An index outside
     * 0 to 2 highlights nothing.
     */
    public void setWristColors(String path, int selectedId) {
        mColorTheme = new String[]{"black", "pink", "silver"};
        mOnClickId  = selectedId;
        invalidate();
    }

    public interface OnMyClickListener {
        void onMyClickListener(int position);
    }
}

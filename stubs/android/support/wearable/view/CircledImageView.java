// Replaces the Wearable Support Library's CircledImageView (not served here), written from the
// callers in this tree: draws a grey circle filling the view, a border ring (white until a colour is
// set) and its image (android:src or setImageDrawable) in the middle.
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CircledImageView extends View {
    private static final int CIRCLE_COLOR = 0xFF404040;
    private Drawable mImage;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircledImageView(Context context) {
        this(context, null);
    }

    public CircledImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only android:src is read from XML here; the library class also reads circle attributes
        // such as circle_color, circle_radius and the border width, which this stub ignores. Its
        // circle colour and 2dp border are fixed.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.src});
        setImageDrawable(a.getDrawable(0));
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setColor(CIRCLE_COLOR);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public Drawable getImageDrawable() {
        return mImage;
    }

    public void setImageDrawable(Drawable drawable) {
        if (mImage != null) {
            mImage.setCallback(null);
        }
        mImage = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
        requestLayout();
        invalidate();
    }

    public void setCircleBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mImage || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float radius = mImage == null ? 0 : Math.max(mImage.getIntrinsicWidth(), mImage.getIntrinsicHeight()) / 2f;
        int size = (int) Math.ceil(2 * (radius + mBorderPaint.getStrokeWidth()));
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float border = mBorderPaint.getStrokeWidth();
        float radius = Math.min(w, h) / 2f - border;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        canvas.drawCircle(cx, cy, radius + border / 2, mBorderPaint);
        if (mImage != null) {
            int iw = mImage.getIntrinsicWidth() > 0 ? mImage.getIntrinsicWidth() : (int) (2 * radius);
            int ih = mImage.getIntrinsicHeight() > 0 ? mImage.getIntrinsicHeight() : (int) (2 * radius);
            // an image larger than the circle is scaled down to the square inside it
            float scale = Math.min(1f, (float) (radius * Math.sqrt(2)) / Math.max(iw, ih));
            int dw = (int) (iw * scale / 2);
            int dh = (int) (ih * scale / 2);
            mImage.setBounds((int) cx - dw, (int) cy - dh, (int) cx + dw, (int) cy + dh);
            mImage.draw(canvas);
        }
    }
}

// Replaces the Wearable Support Library's WatchViewStub (not served here), written from the callers
// in this tree: once shown, it inflates its round or rect layout (attributes app:roundLayout and
// app:rectLayout, declared in stubs/res/values/attrs_wearable.xml) by the screen shape of the
// configuration, and then calls its OnLayoutInflatedListener.
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
    private final int mRectLayout;
    private final int mRoundLayout;
    private OnLayoutInflatedListener mListener;
    private boolean mInflated;

    public WatchViewStub(Context context) {
        this(context, null);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRectLayout = layoutAttr(context, attrs, "rectLayout");
        mRoundLayout = layoutAttr(context, attrs, "roundLayout");
    }

    private static int layoutAttr(Context context, AttributeSet attrs, String name) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
        int id = a.getResourceId(0, 0);
        a.recycle();
        return id;
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // after the code that showed the stub has set its listener
        post(new Runnable() {
            @Override
            public void run() {
                inflateLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        inflateLayout();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void inflateLayout() {
        if (mInflated) {
            return;
        }
        mInflated = true;
        // The round or rect layout is chosen from the configuration here; the library class
        // decides from the window insets it receives.
        boolean round = getResources().getConfiguration().isScreenRound();
        LayoutInflater.from(getContext()).inflate(round ? mRoundLayout : mRectLayout, this);
        if (mListener != null) {
            mListener.onLayoutInflated(this);
        }
    }

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }
}

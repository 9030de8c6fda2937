// Replaces the Wearable Support Library's WearableListView (not served here; it stood on
// RecyclerView, which is not here either), written from the callers in this tree: a vertical list
// that creates and binds a row for every adapter position (a row reported changed is created anew,
// as RecyclerView's default animator does), starts with the first row in the middle,
// scrolls by dragging and then brings the nearest row to the middle. It reports the central position
// and the scroll to its OnScrollListeners, tells rows that are OnCenterProximityListeners whether
// they are central, and hands a tapped row's ViewHolder to its ClickListener (a tap above the first
// row is onTopEmptyRegionClick). Rows with match_parent height get a third of the list's height.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Every adapter position has its own row view and none is recycled, unlike the library class,
 * which is a RecyclerView and keeps views only for rows near the screen.
 */
public class WearableListView extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private Adapter mAdapter;
    private ClickListener mClickListener;
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private int mCentralPosition = -1;
    private int mPendingPosition = -1;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mList = null;
        }
        removeAllViews();
        mHolders.clear();
        mAdapter = adapter;
        mCentralPosition = -1;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.mList = this;
            update(0, adapter.getItemCount(), false);
        }
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public void scrollToPosition(int position) {
        if (isLaidOut() && !isLayoutRequested() && position < getChildCount()) {
            scrollTo(0, offsetOf(position));
        } else {
            mPendingPosition = position;
            requestLayout();
        }
    }

    /**
     * Keeps one row per adapter position; new rows and rows in [start, start + count) are bound, and
     * with renew the rows in that range are first created anew.
     */
    void update(int start, int count, boolean renew) {
        int n = mAdapter.getItemCount();
        while (mHolders.size() > n) {
            mHolders.remove(mHolders.size() - 1).mPosition = ViewHolder.NO_POSITION;
            removeViewAt(mHolders.size());
        }
        for (int position = 0; position < n; position++) {
            int type = mAdapter.getItemViewType(position);
            ViewHolder holder = position < mHolders.size() ? mHolders.get(position) : null;
            boolean inRange = position >= start && position - start < count;
            boolean created = holder == null || holder.mViewType != type || (renew && inRange);
            if (created) {
                if (holder != null) {
                    holder.mPosition = ViewHolder.NO_POSITION;
                    mHolders.remove(position);
                    removeViewAt(position);
                }
                holder = createRow(type);
                mHolders.add(position, holder);
                addView(holder.itemView, position);
            }
            holder.mPosition = position;
            if (created || inRange) {
                mAdapter.onBindViewHolder(holder, position);
            }
        }
        requestLayout();
    }

    private ViewHolder createRow(int type) {
        final ViewHolder holder = mAdapter.onCreateViewHolder(this, type);
        holder.mViewType = type;
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(holder);
                }
            }
        });
        return holder;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int rowWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getLayoutParams().height;
            int rowHeight = h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                    : h == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height / 3, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(rowWidth, rowHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getChildCount() == 0 ? 0 : (b - t) / 2 - getChildAt(0).getMeasuredHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight();
        }
        int position = mPendingPosition >= 0 ? mPendingPosition : mCentralPosition;
        mPendingPosition = -1;
        scrollTo(0, position >= 0 && position < getChildCount() ? offsetOf(position) : clamp(getScrollY()));
        updateCentre();
    }

    /** The scroll that puts the row in the middle. */
    private int offsetOf(int position) {
        View child = getChildAt(position);
        return child.getTop() + child.getHeight() / 2 - getHeight() / 2;
    }

    private int clamp(int scrollY) {
        return getChildCount() == 0 ? 0 : Math.max(0, Math.min(scrollY, offsetOf(getChildCount() - 1)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScroll(t - oldt);
            listener.onAbsoluteScrollChange(t);
        }
        updateCentre();
    }

    private void updateCentre() {
        int middle = getScrollY() + getHeight() / 2;
        int central = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
            if (distance < best) {
                best = distance;
                central = i;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OnCenterProximityListener) {
                if (i == central) {
                    ((OnCenterProximityListener) child).onCenterPosition(false);
                } else {
                    ((OnCenterProximityListener) child).onNonCenterPosition(false);
                }
            }
        }
        if (central != mCentralPosition) {
            mCentralPosition = central;
            for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                listener.onCentralPositionChanged(central);
            }
        }
    }

    private void setScrollState(int state) {
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = mLastY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfMoved(ev);
        }
        return mDragging;
    }

    private void startDragIfMoved(MotionEvent ev) {
        if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
            mDragging = true;
            mLastY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                if (mDragging) {
                    scrollTo(0, clamp(getScrollY() + (int) (mLastY - ev.getY())));
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mCentralPosition >= 0) {
                        // Here the snap happens at once and no settling state is reported; the
                        // library class animates the snap to the centre and reports RecyclerView's
                        // SCROLL_STATE_SETTLING while it moves.
                        scrollTo(0, offsetOf(mCentralPosition));
                    }
                    setScrollState(SCROLL_STATE_IDLE);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mClickListener != null
                        && (getChildCount() == 0 || ev.getY() + getScrollY() < getChildAt(0).getTop())) {
                    mClickListener.onTopEmptyRegionClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only two notify methods exist here; the library's adapter, a RecyclerView.Adapter, also has
     * notifyDataSetChanged, notifyItemChanged, notifyItemRemoved and the rest.
     */
    public abstract static class Adapter {
        WearableListView mList;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (mList != null) {
                mList.update(positionStart, itemCount, true);
            }
        }

        /** Rows from positionStart on move down, so they are all bound again. */
        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            if (mList != null) {
                mList.update(positionStart, Integer.MAX_VALUE, false);
            }
        }
    }

    public static class ViewHolder {
        static final int NO_POSITION = -1;
        public final View itemView;
        int mPosition = NO_POSITION;
        int mViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return mPosition;
        }
    }

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int scroll);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }
}

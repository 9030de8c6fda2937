// Replaces the Wearable Support Library's GridViewPager (not served here), written from the callers
// in this tree: shows its adapter's pages one at a time, page (row, column) at column * width,
// row * height; a horizontal drag goes to the next or previous column, a vertical one to the next or
// previous row. The page shown follows the scroll position (scrollTo(0, 0) shows the first page).
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewGroup {
    private GridPagerAdapter mAdapter;
    private View[][] mPages = new View[0][];
    private int mRow;
    private int mColumn;
    private final List<Runnable> mPageListeners = new ArrayList<>();
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mHorizontal;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(GridPagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.mPager = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mPager = this;
        }
        mRow = 0;
        mColumn = 0;
        populate();
        scrollTo(0, 0);
    }

    void populate() {
        removeAllViews();
        mPages = mAdapter == null ? new View[0][] : mAdapter.instantiatePages(this);
        for (View[] row : mPages) {
            for (View page : row) {
                addView(page);
            }
        }
        showPage(mRow, mColumn);
        notifyPageListeners();
    }

    int getCurrentRow() {
        return mRow;
    }

    int getCurrentColumn() {
        return mColumn;
    }

    int getColumnCount(int row) {
        return row < mPages.length ? mPages[row].length : 0;
    }

    void addPageListener(Runnable listener) {
        mPageListeners.add(listener);
    }

    void removePageListener(Runnable listener) {
        mPageListeners.remove(listener);
    }

    private void notifyPageListeners() {
        for (Runnable listener : new ArrayList<>(mPageListeners)) {
            listener.run();
        }
    }

    private void showPage(int row, int column) {
        row = Math.max(0, Math.min(row, mPages.length - 1));
        column = Math.max(0, Math.min(column, getColumnCount(row) - 1));
        // The pager jumps straight to the page, with no animated scroll, unlike the library's
        // pager.
        scrollTo(column * getWidth(), row * getHeight());
        if (row != mRow || column != mColumn) {
            mRow = row;
            mColumn = column;
            notifyPageListeners();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mDragging && getWidth() > 0 && getHeight() > 0
                && (l % getWidth() == 0) && (t % getHeight() == 0)
                && (l / getWidth() != mColumn || t / getHeight() != mRow)) {
            mColumn = l / getWidth();
            mRow = t / getHeight();
            notifyPageListeners();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int row = 0; row < mPages.length; row++) {
            for (int column = 0; column < mPages[row].length; column++) {
                mPages[row][column].layout(column * width, row * height, (column + 1) * width, (row + 1) * height);
            }
        }
        scrollTo(mColumn * width, mRow * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                break;
            default:
                break;
        }
        return mDragging;
    }

    private void startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.max(Math.abs(dx), Math.abs(dy)) > mTouchSlop) {
            mDragging = true;
            mHorizontal = Math.abs(dx) >= Math.abs(dy);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                if (mDragging) {
                    if (mHorizontal) {
                        scrollTo((int) (mColumn * getWidth() - dx), mRow * getHeight());
                    } else {
                        scrollTo(mColumn * getWidth(), (int) (mRow * getHeight() - dy));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int row = mRow;
                    int column = mColumn;
                    if (mHorizontal && Math.abs(dx) > getWidth() / 4f) {
                        column += dx < 0 ? 1 : -1;
                    } else if (!mHorizontal && Math.abs(dy) > getHeight() / 4f) {
                        row += dy < 0 ? 1 : -1;
                        column = 0;
                    }
                    // Only the drag distance decides the move, and the page is reached at once;
                    // the library's pager also weighs fling speed and animates the settle.
                    showPage(row, column);
                }
                return true;
            default:
                return true;
        }
    }
}

// Replaces the Wearable Support Library's GridPagerAdapter (not served here), written from the
// callers in this tree: rows of pages, each row with its own number of columns, shown by a
// GridViewPager.
package android.support.wearable.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class GridPagerAdapter {
    GridViewPager mPager;

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** The page views, [row][column], for the pager (the container). */
    abstract View[][] instantiatePages(ViewGroup container);

    public void notifyDataSetChanged() {
        if (mPager != null) {
            mPager.populate();
        }
    }
}

// Replaces the Wearable Support Library's GridPagerAdapter (not served here), written from the
// callers in this tree: rows of pages, each row with its own number of columns, shown by a
// GridViewPager.
package android.support.wearable.view;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

public abstract class GridPagerAdapter {
    public static final Point POSITION_NONE = new Point(-1, -1);
    public static final Point POSITION_UNCHANGED = new Point(-2, -2);

    GridViewPager mPager;

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** The page views, [row][column], for the pager (the container). */
    abstract View[][] instantiatePages(ViewGroup container);

    /**
     * Where a page's object now stands after a change, or POSITION_NONE when it has left. The
     * stand-in's pagers place each fragment by identity, so they do not ask.
     */
    public Point getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /**
     * Every page is rebuilt by populate here, whereas the library's pager asks getItemPosition
     * about each page.
     */
    public void notifyDataSetChanged() {
        if (mPager != null) {
            mPager.populate();
        }
    }
}

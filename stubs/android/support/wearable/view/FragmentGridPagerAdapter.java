// Replaces the Wearable Support Library's FragmentGridPagerAdapter (not served here), written from
// the callers in this tree: each page holds the fragment getFragment gives for it; a fragment keeps
// its page while it stays in the adapter and is removed when it leaves.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class FragmentGridPagerAdapter extends GridPagerAdapter {
    private final FragmentManager mFragmentManager;
    private Map<Fragment, FrameLayout> mPages = new IdentityHashMap<>();

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    /**
     * Here a fragment is added for every page at once, whereas the library's pager creates pages
     * only near the current one.
     */
    @Override
    View[][] instantiatePages(ViewGroup container) {
        Map<Fragment, FrameLayout> old = mPages;
        mPages = new IdentityHashMap<>();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        View[][] pages = new View[getRowCount()][];
        for (int row = 0; row < pages.length; row++) {
            pages[row] = new View[getColumnCount(row)];
            for (int column = 0; column < pages[row].length; column++) {
                Fragment fragment = getFragment(row, column);
                FrameLayout page = old.remove(fragment);
                if (page == null) {
                    page = new FrameLayout(container.getContext());
                    page.setId(View.generateViewId());
                    transaction.add(page.getId(), fragment);
                }
                mPages.put(fragment, page);
                pages[row][column] = page;
            }
        }
        for (Fragment gone : old.keySet()) {
            transaction.remove(gone);
        }
        transaction.commitAllowingStateLoss();
        return pages;
    }
}

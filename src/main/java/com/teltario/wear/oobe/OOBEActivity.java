/*
 * Runs a six-step first-run wizard in a ViewPager, after first launching the connecting process
 * activity for a result. Page content comes from pageConfigList through the IPageInfo getters,
 * which each page fragment calls with its own index. Steps 0 to 4 are OOBEFragment pages whose
 * button advances the pager. Step 5 is a FinishFragment whose button saves the improve-service
 * choice, sets RESULT_OK and closes the activity. A non-OK result from the connecting process also
 * closes the wizard.
 */
package com.teltario.wear.oobe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.connectingprocess.ConnectingProcessActivity;
import com.teltario.wear.utils.AppUtils;
import com.teltario.wear.utils.InspireAsusUtils;

import java.util.ArrayList;
import java.util.List;

public class OOBEActivity extends FragmentActivity implements IPageInfo {
    /**
     * Display data for one page. A top margin of 0 keeps the layout's default text position, since
     * OOBEFragment applies only positive values.
     */
    static class PageConfig {
        public int imageId;
        public int titleId;
        public int btnStrId;
        public float customTextViewMarginTop = 0;
        public PageConfig(int imageId, int titleId, int btnStrId) {
            this(imageId, titleId, btnStrId, 0);
        }
        public PageConfig(int imageId, int titleId, int btnStrId, float customTextViewMarginTop) {
            this.imageId = imageId;
            this.titleId = titleId;
            this.btnStrId = btnStrId;
            this.customTextViewMarginTop = customTextViewMarginTop;
        }
    }

    /**
     * The number of pages (wizard steps) to show.
     */
    private static final int NUM_PAGES = 6;

    /**
     * Request code base
     */
    protected static final int REQUEST_CODE_BASE = 1000;
    /**
     * Request code for connecting process
     */
    protected static final int REQUEST_CODE_CONNECTING_PROCESS = REQUEST_CODE_BASE + 1;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * Indexed by page number and filled in onCreate with one entry for each of the NUM_PAGES
     * pages.
     */
    List<PageConfig> pageConfigList = new ArrayList<>();

    private void startConnectingProcessActivity() {
        Intent intent = new Intent(this, ConnectingProcessActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CONNECTING_PROCESS);
    }

    @Override
    public int getButtonStringId(int pageNum) {
        // Every getter indexes the list directly, so a page number outside 0 to 5 throws
        // IndexOutOfBoundsException.
        return pageConfigList.get(pageNum).btnStrId;
    }

    @Override
    public float getCustomTextviewMarginTop(int pageNum) {
        return pageConfigList.get(pageNum).customTextViewMarginTop;
    }

    @Override
    public int getImageId(int pageNum) {
        return pageConfigList.get(pageNum).imageId;
    }

    @Override
    public int getTitleStringId(int pageNum) {
        return pageConfigList.get(pageNum).titleId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CONNECTING_PROCESS: {
                // Any result other than RESULT_OK, including a cancel, ends the wizard.
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onClick(int pageNum) {
        // Advances from the pager's current item rather than from pageNum. A click on page 4 moves
        // to page 5, the finish page, and page 5 itself never advances.
        if (pageNum < NUM_PAGES - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setActivityScreenOrientation(this);
        setContentView(R.layout.activity_oobe);
        getActionBar().hide();
        // Only a fresh start launches the connecting process, so recreating the activity does not
        // start it a second time.
        if (savedInstanceState == null) {
            startConnectingProcessActivity();
        }

        Log.d("OOBE", "oobe oncreate");
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        // Only the first page gets a custom text margin, 22 dp; the other pages keep 0.
        pageConfigList.add(new PageConfig(R.drawable.asus_watchmanager_zw3_function,
                R.string.oobe_page1_description, R.string.oobe_page1_btn1Name, 22));
        pageConfigList.add(new PageConfig(R.drawable.asus_watchmanager_zw3_change,
                R.string.oobe_page2_description, R.string.oobe_page2_btn2Name));
        pageConfigList.add(new PageConfig(R.drawable.asus_watchmanager_oobe_013,
                R.string.oobe_page3_description_update, R.string.oobe_page2_btn2Name));
        pageConfigList.add(new PageConfig(R.drawable.asus_watchmanager_zw3_sos,
                R.string.oobe_page4_description, R.string.oobe_page2_btn2Name));
        pageConfigList.add(new PageConfig(R.drawable.asus_watchmanager_oobe_015,
                R.string.oobe_page5_description, R.string.oobe_page2_btn2Name));
        pageConfigList.add(new PageConfig(R.drawable.asus_watchmanager_zw3_ok,
                R.string.oobe_page6_description, R.string.oobe_page6_btn1Name));
    }

    @Override
    public void onFinishClick(boolean isNeedImproveService) {
        // Stores the checkbox choice before finishing and returns RESULT_OK to whichever activity
        // started this one for a result.
        InspireAsusUtils.writeIsInspiring(this, isNeedImproveService);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A simple pager adapter that shows OOBEFragment pages followed by a final FinishFragment.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // Positions 0 to 4 get an OOBEFragment and the last position gets a FinishFragment.
            // For example, with NUM_PAGES at 6, position 5 fails position < 5.
            if (position < NUM_PAGES - 1) {
                fragment = new OOBEFragment();
            } else {
                fragment = new FinishFragment();
            }
            // Sets the index the fragment uses for its IPageInfo lookups.
            fragment.setPageNumber(position);
            return fragment;
        }
    }
}

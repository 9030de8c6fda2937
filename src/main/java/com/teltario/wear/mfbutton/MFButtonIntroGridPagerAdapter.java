/*
 * Builds a single-row tutorial for a watch button as a horizontally swiped wearable grid pager,
 * choosing one of two page sequences from a mode flag. The constructor creates every page fragment
 * up front and keeps them in one list. getColumnCount and getFragment read only that list, so the
 * page count is fixed once the adapter exists. The colour variant and arrow flag are kept in
 * fields and sent again as arguments to each page whenever the pager asks for it.
 */
package com.teltario.wear.mfbutton;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.util.Log;

import com.teltario.wear.app.WearApplication;

import java.util.ArrayList;
import java.util.List;

public class MFButtonIntroGridPagerAdapter extends FragmentGridPagerAdapter {

    private static final String TAG = "MFButtonIntroAdapter";
    private List<Fragment> contentFragments = new ArrayList<>();
    /**
     * Used only when the constructor is not run; any value other than 1 or 2 lands in the default
     * branch of each page's colour switch.
     */
    private int colorType = 3;
    private boolean hideArrow = false;


    public MFButtonIntroGridPagerAdapter(FragmentManager fm, int modeType, int colorType, boolean hideArrow) {
        super(fm);
        Log.d(TAG, "colorType:" + colorType);
        this.colorType = colorType;
        this.hideArrow = hideArrow;
        // Only the first page of either sequence gets this bundle here; the other pages receive
        // their arguments later in getFragment.
        Bundle bundle = new Bundle();
        bundle.putInt("mf_intro_color_type", colorType);
        bundle.putBoolean("mf_hide_arrow", hideArrow);
        // modeType 1 gives the local-mode sequence; every other value, including 0 or a negative,
        // gives the two-page sequence.
        if(modeType==1) {
            Log.d(TAG,"show local mode button intro");
            MFButtonIntroLocalModeButtonPage1 localModeIntro1 = new MFButtonIntroLocalModeButtonPage1();
            localModeIntro1.setArguments(bundle);
            contentFragments.add(localModeIntro1);
            contentFragments.add(new MFButtonIntroLocalModeButtonPage2());
            // On devices where isWear20 is true the third page is left out, so the column count is
            // 2 instead of 3.
            if(!WearApplication.isWear20()) {
                contentFragments.add(new MFButtonIntroLocalModeButtonPage3());
            }
        }
        else {
            Log.d(TAG,"show zenfit button intro");
            MFButtonIntroZenfitButtonPage1 zenfitIntro1 = new MFButtonIntroZenfitButtonPage1();
            zenfitIntro1.setArguments(bundle);
            contentFragments.add(zenfitIntro1);
            contentFragments.add(new MFButtonIntroZenfitButtonPage2());
        }
    }

    @Override
    public int getRowCount() {
        // With exactly one row, the row index passed to getColumnCount and getFragment is never
        // used.
        return 1;
    }

    @Override
    public int getColumnCount(int i) {
        return contentFragments.size();
    }

    @Override
    public Fragment getFragment(int i, int column) {
        Bundle bundle = new Bundle();
        bundle.putInt("mf_intro_color_type", colorType);
        bundle.putBoolean("mf_hide_arrow", hideArrow);
        // The same instance is returned for a column on every call, and its arguments are replaced
        // by a fresh bundle with the same two values; a column outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        Fragment fragment = contentFragments.get(column);
        fragment.setArguments(bundle);
        return contentFragments.get(column);
    }
}

/*
 * Backs the call pager with a single row whose columns are the fragments in a list, which starts
 * as mute, speaker and hang-up. The fragments are made once and kept in fields, so the activity
 * can push config updates to them and remove the speaker page later. getItemPosition reports a
 * removed fragment as POSITION_NONE, which makes the pager drop it after notifyDataSetChanged.
 */
package com.teltario.wear.remotecallcontrol;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.support.wearable.view.FragmentGridPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HandleCallGridPagerAdapter extends FragmentGridPagerAdapter {
    private Context mContext;
    private List<Fragment> mFragments = new ArrayList<>();
    private MuteFragment mMuteFragment;
    private SpeakerFragment mSpeakerFragment;
    private HangupFragment mHangupFragment;

    public HandleCallGridPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;

        mMuteFragment = new MuteFragment();
        mFragments.add(mMuteFragment);
        mSpeakerFragment = new SpeakerFragment();
        mFragments.add(mSpeakerFragment);
        mHangupFragment = new HangupFragment();
        mFragments.add(mHangupFragment);
    }

    @Override
    public int getColumnCount(int i) {
        return mFragments.size();
    }

    @Override
    public Fragment getFragment(int row, int column) {
        // The column indexes the live list, so once the speaker page is removed, column 1 is the
        // hang-up page.
        return mFragments.get(column);
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public Point getItemPosition(Object object) {
        // Point holds (column, row); for example, after the speaker page is removed, the hang-up
        // page moves from index 2 to index 1 and is reported at (1, 0).
        int column = mFragments.indexOf(object);
        return column < 0 ? POSITION_NONE : new Point(column, 0);
    }

    public void hideSpeakerFragment() {
        if (mSpeakerFragment != null) {
            // A second call finds nothing to remove but still notifies the pager.
            mFragments.remove(mSpeakerFragment);
            notifyDataSetChanged();
        }
    }

    public void updateFromConfig() {
        if (mMuteFragment != null) {
            mMuteFragment.updateFromConfig();
        }
        // The field is kept after the page is hidden, so the speaker fragment keeps getting config
        // updates.
        if (mSpeakerFragment != null) {
            mSpeakerFragment.updateFromConfig();
        }
    }
}

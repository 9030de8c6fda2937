/*
 * Base for wizard pages: it holds the page index set by the pager adapter and saves it under POS
 * so that subclasses can restore it after recreation.
 */
package com.teltario.wear.oobe;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    protected int position;

    public static final String POS = "pos";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POS, position);
    }
    public void setPageNumber(int position) {
        this.position = position;
    }
}

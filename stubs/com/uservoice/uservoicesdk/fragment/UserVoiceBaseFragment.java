// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the SDK screens. It inflates the screen's layout, then runs init, setupView,
 * setupAdapter and setupEvent in that order; reset runs when the view goes.
 */
public abstract class UserVoiceBaseFragment extends Fragment {
    private View mRootView;

    protected abstract int setupLayout();

    protected abstract void init();

    protected abstract void setupView(View view);

    protected abstract void setupAdapter();

    protected abstract void setupEvent();

    protected abstract void reset();

    /** Asked by screens that would listen to help-desk events; none come here, so no bus is joined. */
    protected abstract boolean enableEventBus();

    /** Called with each new intent the host activity gets. */
    protected void onNewIntent(Intent intent) {
    }

    /** Called with the saved state when the screen is rebuilt. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each screen starts with a plain action bar; the search screen adds its own tab.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
        mRootView = inflater.inflate(setupLayout(), container, false);
        init();
        setupView(mRootView);
        setupAdapter();
        setupEvent();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        reset();
        super.onDestroyView();
        mRootView = null;
    }

    protected View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    protected void setTitle(String title) {
        getActivity().setTitle(title);
    }

    protected void setTitle(int resId) {
        getActivity().setTitle(resId);
    }

    protected void hideKeyboard() {
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Goes back to the previous screen; the first screen closes the activity. */
    protected void popBackStack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            getActivity().finish();
        }
    }
}

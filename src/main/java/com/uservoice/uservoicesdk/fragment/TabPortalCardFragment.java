/*
 * Hosts a pager of portal pages with a styled tab strip, plus menu items that open the search or
 * contact screens. The title comes from the configured app title, or from a default string when
 * there is none. The strip uses the configured action-bar color, replaced by a dark grey when that
 * color is close to white. The pager adapter is built on the child fragment manager, and every
 * resume recomputes its dynamic page and refreshes the pager.
 */
package com.uservoice.uservoicesdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.adapter.PortalPagerAdapter;
import com.uservoice.uservoicesdk.util.Utils;

public class TabPortalCardFragment extends UserVoiceBaseFragment {
	
	private PortalPagerAdapter mPortalAdapter;
	private ViewPager mViewPager;
	
	public static TabPortalCardFragment getInstance() {
		return new TabPortalCardFragment();
	}

	@Override
	protected boolean enableEventBus() {
		return false;
	}

	@Override
	protected void init() {
		if (UserVoice.getConfig().getAppTitle() != null) {
			setTitle(UserVoice.getConfig().getAppTitle());
		} else {
			setTitle(R.string.uf_sdk_feedback_and_help);
		}
		mViewPager = (ViewPager) findViewById(R.id.uf_sdk_view_pager);
		PagerTabStrip mStrip = (PagerTabStrip) findViewById(R.id.uf_sdk_pager_tab);
		int color = UserVoice.getConfig().getActionBarColor();
		// override color for white theme actionbar.
		if(Utils.isSimilarToWhite(color))
			color = Color.parseColor("#505050");
		mStrip.setTabIndicatorColor(color);
		mStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mStrip.setTextColor(color);
	}

	@Override
	protected void reset() {		
	}
	
	@Override
	protected int setupLayout() {
		return R.layout.uf_sdk_fragment_tab_portal_card;
	}
	
	@Override
	protected void setupView(View view) {
	}
	
	@Override
	protected void setupAdapter() {
		mPortalAdapter = new PortalPagerAdapter(getChildFragmentManager(), getActivity());
		mViewPager.setAdapter(mPortalAdapter);
	}

	@Override
	protected void setupEvent() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String appTitle = null;
		// Unlike init, this checks for a missing config before reading the title.
		if (UserVoice.getConfig() != null) {
			appTitle = UserVoice.getConfig().getAppTitle();
		}
		if (appTitle != null) {
			setTitle(appTitle);
		} else {
			setTitle(com.uservoice.uservoicesdk.R.string.uf_sdk_feedback_and_help);
		}
		setHasOptionsMenu(true);
	}
	
	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.uv_menu_portal, menu);
		MenuItem contactUsMenu = menu.findItem(R.id.uv_action_contact);
		// The contact item is hidden when the config turns off contact; a menu without that item
		// is left unchanged.
		if (contactUsMenu != null && !UserVoice.getConfig().shouldShowContactUs()) {
			contactUsMenu.setVisible(false);
		}
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.uv_action_search) {
			// Search opened from here is never a cross search, so it goes on the back stack and
			// back returns to the portal.
			SearchFragment.startSearchFragment(getActivity(), R.id.container, false);
		} else if (item.getItemId() == R.id.uv_action_contact) {
			ContactFragment.startContactFragment(getActivity(), R.id.container);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Recomputes the adapter's dynamic page on every resume, then notifies the pager so its
		// pages are rebuilt.
		mPortalAdapter.computeDynamicPage();
		mPortalAdapter.notifyDataSetChanged();
	}
}

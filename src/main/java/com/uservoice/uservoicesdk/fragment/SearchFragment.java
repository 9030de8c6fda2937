/*
 * Runs a paged article search from an action-bar search view and lists the results under one tab
 * whose label shows the count. Submitting a query resets the adapter and paging state, increments
 * a generation counter and requests page 1. After that, the list's load-more callback requests the
 * next page while more pages remain. A page response is used only if it belongs to the current
 * generation and is newer than the last loaded page; it is then appended to the adapter's list.
 * The query and loaded articles are saved to instance state, and setupSearchView reapplies them
 * when the options menu is built.
 */
package com.uservoice.uservoicesdk.fragment;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.adapter.SearchAdapter;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ListArticles;
import com.uservoice.uservoicesdk.bean.Suggestion;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.ga.GAManager;
import com.uservoice.uservoicesdk.service.ArticleService;
import com.uservoice.uservoicesdk.ui.UListView;
import com.uservoice.uservoicesdk.util.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit.client.Response;

public class SearchFragment extends UserVoiceBaseFragment {
	private static final String TAG = "SearchFragment";

	private int mNowPageLoaded = 0;
	/**
	 * Incremented on each new search; every request captures the value so that responses to an
	 * earlier query can be dropped.
	 */
	private int mSearchGeneration = 0;
	private SearchAdapter mSearchAdapter;
	private ArticleService mArticleService;
	/**
	 * Cleared when a page returns fewer than 20 articles; this stops further load-more requests
	 * and removes the "+" from the tab counter.
	 */
	private boolean mMorePageToLoad;
	private boolean mIsArticlesDataReady = false;
	private boolean mIsSuggestionsDataReady = false;
	
	/**
	 * Argument key; when true, the search uses an empty catalog id and the fragment is not added
	 * to the back stack.
	 */
	public static final String CROSS_SEARCH = "cross_search";
	private boolean mIsCrossSearch = false;
	
	private View progressBar;
	
	private UListView searchListView;
	private View emptyHint;
	private SearchView mSearchView;
	
	private String mNowQueryString;
	private boolean startFragment;
	/**
	 * Articles restored from saved state, kept so setupSearchView can reapply them once the
	 * adapter exists.
	 */
	private ListArticles mSavedListArticles;
	private ActionBar.Tab articlesTab;
	
	public static SearchFragment getInstance(boolean isCrossSearch) {
		SearchFragment frag = new SearchFragment();
		Bundle args = new Bundle();
		args.putBoolean(CROSS_SEARCH, isCrossSearch);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * An empty query only marks the data as ready and hides the progress bar; the current results
	 * stay as they are.
	 */
	private void search(final String query) {
		LogUtils.v(TAG, "Search", query);
        if (!TextUtils.isEmpty(query)) {
        	((TextView)emptyHint).setText(R.string.uf_sdk_nothing_found);
        	boolean isInstallPush = false;
        	// Spaces are removed from both strings and they are compared ignoring case, so the
        	// spacing and case of the typed phrase do not matter.
        	String easterEgg = "Asus what else".replaceAll(" ","");
        	String toCompare = query.replaceAll(" ","");
        	// getPackageInfo throws when the named package is absent, and the empty catch then
        	// leaves isInstallPush false.
        	try { 
        		// To check if this device can receive push message.
                getActivity().getPackageManager().getPackageInfo("com.teltario.push.betakey", PackageManager.GET_ACTIVITIES);
                isInstallPush = true;
            } catch(Exception e){ }
        	if(isInstallPush && easterEgg.equalsIgnoreCase(toCompare))
        	{
        		// The matching phrase turns on developer mode, refreshes the activity's options
        		// menu and goes back instead of searching.
        		UserVoice.enableDevelopMode(true);
        		getActivity().supportInvalidateOptionsMenu();
        		getActivity().onBackPressed();
        	}
        	else
        	{
        		mIsArticlesDataReady = false;
        		mIsSuggestionsDataReady = false;
	            mSearchAdapter.clear();
	            updateTabCouter();
	            updateProgressBar();
	            String forumId = UserVoice.getConfig().getForumId();
	            // Setting the articles to null makes the first page's onSuccess take the
	            // refreshArticles(data) branch instead of appending.
	            mSearchAdapter.refreshArticles(null);
	            mIsArticlesDataReady = false;
	            updateProgressBar();
	            mMorePageToLoad = true;
	            mNowPageLoaded = 0;
	            // Callbacks from the previous query that are still in flight now see a different
	            // generation and are ignored.
	            mSearchGeneration++;
	            // A new listener is set on every search and captures this query, so load-more
	            // always fetches pages of the latest submitted query.
	            searchListView.setOnLoadMoreListener(new UListView.OnLoadMoreListener() {  
	                @Override  
	                public void onLoadMore() {  
	                	LogUtils.v(TAG, "onLoadMore");
	                	if (TextUtils.isEmpty(query)) {
	    					searchListView.onLoadMoreComplete();
	    				} else if(mMorePageToLoad){
	    					// For example, once pages 1 and 2 are loaded, mNowPageLoaded is 2 and
	    					// page 3 is requested.
	    					searchPage(query, mNowPageLoaded + 1);
	    				}
	                }  
	            }); 
	            
	            searchPage(query, 1);
	            
	            // For analytics, a cross search records only the query; a catalog search also
	            // records the configured catalog name.
	            if (mIsCrossSearch) {
        			GAManager.SEARCH.crossSearch(getActivity(), query);
        		} else {
        			String catalogName = UserVoice.getConfig().getAppCatalogName();
        			GAManager.SEARCH.catalogSearch(getActivity(), catalogName, query);
        		}
        	}
        } else {
        	mIsArticlesDataReady = true;
    		mIsSuggestionsDataReady = true;
    		updateProgressBar();
    	}
	}
	
	private void searchPage(final String query, final int pageToLoad) {
		LogUtils.v(TAG, "Search "+query+", page "+pageToLoad);
		// Captured now so the callback can tell whether a newer search has started in the
		// meantime.
		final int generation = mSearchGeneration;

		String catalogId = mIsCrossSearch? "" : UserVoice.getConfig().getAppCatalogName();
		Map<String, Object> queryMap = new HashMap<String, Object>();
		queryMap.put("Page", pageToLoad);
		// The page size of 20 matches the full-page check in onSuccess.
		queryMap.put("Per_Page", 20);
		mArticleService.searchArticles(catalogId, "2,3,4,5,7,9,10,17", null, query, queryMap, new EKMApiCallback<ListArticles>() {

			@Override
			public void onFail(final Response response) {
				LogUtils.w(TAG, "Search articles failed", response);
				// A failure ends the loading state but leaves mNowPageLoaded and mMorePageToLoad
				// unchanged, so the next load-more asks for the same page again.
				mIsArticlesDataReady = true;
				updateProgressBar();
				LogUtils.v(TAG, "onLoadMoreComplete", mNowPageLoaded);
            	searchListView.onLoadMoreComplete();
			}

			@Override
			public void onSuccess(final ListArticles data) {
				// skip responses of an earlier search.
				if(generation != mSearchGeneration)
				{
					LogUtils.d(TAG, "Old search callback", query);
					return;
				}
				// skip old pages.
				if(pageToLoad <= mNowPageLoaded)
				{	
					LogUtils.d(TAG, "Old page callback", pageToLoad);
					// Load-more completion is still signalled for the stale page before returning.
					searchListView.onLoadMoreComplete();
					return;
				}
				
				// The adapter's current list is extended in place and handed back, so pages
				// accumulate in the order they arrive.
				ListArticles listArticles = mSearchAdapter.getListArticles();
				List<Article> articles = data.getArticles();
				if(listArticles == null)
					mSearchAdapter.refreshArticles(data);
				else
				{
					List<Article> exist = listArticles.getArticles();
					for(Article article: articles)
						exist.add(article);
					
					listArticles.setArticles(exist);
					mSearchAdapter.refreshArticles(listArticles);
				}
				
				LogUtils.v(TAG, "onLoadMoreComplete", mNowPageLoaded);
            	// A full page of 20 re-arms load-more; a shorter page ends paging and load-more is
            	// not marked complete.
            	if(articles.size() == 20)
            	{	searchListView.onLoadMoreComplete();}
            	else
            	{	mMorePageToLoad = false;}
            	
            	// Recorded before the tab update, so later load-more calls request pageToLoad + 1
            	// and the counter shows the appended total.
            	mNowPageLoaded = pageToLoad;
            	updateTabCouter();
            	mIsArticlesDataReady = true;
            	updateProgressBar();
			}
			
			@Override
			public void onSuccess(final ListArticles data, boolean fromRemote) {		
			}
		});
    }

	@Override
	protected boolean enableEventBus() {
		return true;
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	forceTabs();
    }
    
	/**
	 * Calls the action bar's setHasEmbeddedTabs(false) through reflection; any failure, such as a
	 * missing method or a null action bar, is swallowed and the tab layout stays as it is.
	 */
	public void forceTabs() {
		try 
		{
			// Keep the tabs below the action bar instead of embedding them.
			ActionBar actionBar = getActivity().getActionBar();
	        Method setHasEmbeddedTabsMethod = null;
			setHasEmbeddedTabsMethod = actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			setHasEmbeddedTabsMethod.setAccessible(true);
			setHasEmbeddedTabsMethod.invoke(actionBar, false);
		} 
		catch (Exception e) {
		}
	}
	
	private void setupSearchView(SearchView searchView) {	
		mSearchView = searchView;
        // Setup search for searchview
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName())); 
        
        // Modify width of searchview
        ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
        if (layoutParams != null) {
        	layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        
        // The restored query is put back without submitting it (false), so no new request is sent;
        // the saved articles are reapplied instead.
        if (!TextUtils.isEmpty(mNowQueryString)) {
        	// Set saved query string into searchview
        	mSearchView.setQuery(mNowQueryString, false);
        	mSearchView.clearFocus();
        	// Update listarticles in search_fragment after screen rotating
        	if(mSavedListArticles != null && mSearchAdapter != null)
        	{
        		mSearchAdapter.refreshArticles(mSavedListArticles);
        	}
        	updateTabCouter();
        }
        
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Typing "sdk version" in any case shows the SDK version in a toast, and the query
				// still runs as a normal search.
				if (TextUtils.equals(query.toLowerCase(), "sdk version")) {
					Toast.makeText(UserVoice.getContext(), UserVoice.getVersion(), Toast.LENGTH_LONG).show();
				}
				mNowQueryString = query;
				// The tab shows zero right away, before search resets the list.
				updateTabCouter(0);
				mSearchAdapter.clear();
				search(query);
				hideKeyboard();
				mSearchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to the view's default handling; searches run only
				// on submit.
				return false;
			}
        });
	}

	/**
	 * Switches the host action bar to tab navigation with a single FAQ tab; selecting it shows the
	 * adapter again, and articlesTab is kept for counter updates.
	 */
	private void setupTab() {
			final ActionBar actionBar = getActivity().getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			final ActionBar.TabListener tabListener = new ActionBar.TabListener() {
	            @Override
	            public void onTabSelected(ActionBar.Tab tab,
	                    FragmentTransaction ft) {
	            	if (mSearchAdapter != null) {
	            		mSearchAdapter.show();
	            	}
	            }
	            
	            @Override
	            public void onTabReselected(ActionBar.Tab tab,
	                    FragmentTransaction ft) {
	            }

	            @Override
	            public void onTabUnselected(ActionBar.Tab tab,
	                    FragmentTransaction ft) {
	            }
	        };
	        articlesTab = actionBar.newTab().setText(getString(R.string.uf_sdk_faq)).setTabListener(tabListener);
	        actionBar.addTab(articlesTab);
	        forceTabs();
	}

	/**
	 * A cross search replaces the container without a back-stack entry; otherwise the transaction
	 * is added to the back stack under the class name, so back returns to the previous screen.
	 */
	public static void startSearchFragment(FragmentActivity context, int id, boolean isCrossSearch) {
		if (isCrossSearch) {
			context.getSupportFragmentManager().beginTransaction()
			.replace(id, getInstance(isCrossSearch), SearchFragment.class.getName())
			.commit();
		} else {
			context.getSupportFragmentManager().beginTransaction()
			.replace(id, getInstance(isCrossSearch), SearchFragment.class.getName())
			.addToBackStack(SearchFragment.class.getName())
			.commit();
		}
	}
	
	/**
	 * Progress depends only on article readiness; while loading, the empty hint is hidden so the
	 * nothing-found text does not show before results arrive.
	 */
	private void updateProgressBar() {
		if (mIsArticlesDataReady) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			emptyHint.setVisibility(View.GONE);
		}
	}
	
	private void updateTabCouter() {
		if (mSearchAdapter != null) {
			ListArticles listArticles = mSearchAdapter.getListArticles();
			updateTabCouter(listArticles == null ? 0 : listArticles.getArticles().size());
		}
	}
	
	/**
	 * Does nothing unless the activity exists, the tab was created and the action bar is in tab
	 * mode. For example, 20 articles with more pages gives "label (20+)", and after a last page of
	 * 7 it gives "label (27)".
	 */
	private void updateTabCouter(int count) {
		if (getActivity() != null && articlesTab != null && getActivity().getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
			if (count > 0 && mMorePageToLoad) {
				articlesTab.setText(String.format("%s (%d+)", getString(R.string.uf_sdk_faq), count));
			} else {
				articlesTab.setText(String.format("%s (%d)", getString(R.string.uf_sdk_faq), count));
			}
		}
	}
	
	@Override
	protected void init() {
		Bundle bundle = getArguments();
		// A missing argument means a catalog search.
		if (bundle.getBoolean(CROSS_SEARCH, false)) {
			mIsCrossSearch = true;
		}
		startFragment = false;
		mArticleService = new ArticleService(getActivity());
		setHasOptionsMenu(true);
		setupTab();
	}

	@Override
	protected void reset() {		
	}
	
	@Override
	protected int setupLayout() {
		return R.layout.uv_fragment_search;
	}
	
	@Override
	protected void setupView(View view) {
		searchListView = (UListView) findViewById(R.id.uv_searchListView);
		emptyHint = findViewById(android.R.id.empty);
		searchListView.setEmptyView(emptyHint);
		progressBar = findViewById(android.R.id.progress);
	}
	
	@Override
	protected void setupAdapter() {
		LogUtils.v(TAG, "setupAdapter", mSearchAdapter);
		// The adapter is created only once, so when the list view is rebuilt it gets the existing
		// adapter with the articles already loaded.
		if (mSearchAdapter == null) {
			mSearchAdapter = new SearchAdapter();
		}
		searchListView.setAdapter(mSearchAdapter);
	}
	
	@Override
	protected void setupEvent() {
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = mSearchAdapter.getItem(position);
				if (object instanceof Article) {
					ArticleFragment.startArticleFragment(getActivity(), R.id.container, (Article)object);
					// startFragment is set when a detail screen opens; a suggestion without a
					// topic and forum is ignored.
					startFragment = true;
				} else if (object instanceof Suggestion) {
					Suggestion s = (Suggestion)object;
					if (s.getTopic() != null && s.getTopic().getForum() != null) {
						CommentFragment.startCommentFragment(s.getTopic().getForum(), (Suggestion) object, getActivity(), R.id.container);
						startFragment = true;
					}
				}
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.uv_menu_search, menu);
		
		MenuItem searchMenu = menu.findItem(R.id.uv_action_search);	
		// Expanded at once so the search field is open when the fragment appears; collapsing it
		// pops the back stack.
		searchMenu.expandActionView();
		searchMenu.setOnActionExpandListener(new MenuItem.OnActionExpandListener() { 
	        @Override 
	        public boolean onMenuItemActionExpand(MenuItem item) { 
	            return false; 
	        } 
	        @Override 
	        public boolean onMenuItemActionCollapse(MenuItem item) { 
	            popBackStack();
	            return false; 
	        } 
	    });
		
		SearchView searchView = (SearchView) searchMenu.getActionView();
		setupSearchView(searchView);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtils.v(TAG, "onNewIntent @", SearchFragment.this.toString());
		
		String action = intent.getAction();

		// Only search intents with a non-empty query and an existing view are handled; setQuery
		// with submit set to true sends them through onQueryTextSubmit.
		if (Intent.ACTION_SEARCH.equals(action))  {
			String query = intent.getStringExtra(SearchManager.QUERY);
			
			if (!TextUtils.isEmpty(query) && mSearchView != null ) {
				mSearchView.setQuery(query, true);
			}
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtils.v(TAG, "onRestoreInstanceState @", SearchFragment.this.toString());
		
		// Kept in mSavedListArticles because the adapter may not exist yet; setupSearchView
		// reapplies it later.
		mSavedListArticles = savedInstanceState.getParcelable(ListArticles.class.getName());
		if(mSearchAdapter != null)
			mSearchAdapter.refreshArticles(mSavedListArticles);
		mNowQueryString = savedInstanceState.getString(SearchView.class.getName());
		updateTabCouter();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtils.v(TAG, "onSaveInstanceState @", SearchFragment.this.toString());
		
		// Only a non-null article list and query are written, so a restore reads null for
		// whichever was absent.
		if(mSearchAdapter != null) {			
			ListArticles listArticles = mSearchAdapter.getListArticles();
			if(listArticles != null)
				outState.putParcelable(ListArticles.class.getName(), listArticles);
		}
		if(mNowQueryString != null)
			outState.putString(SearchView.class.getName(), mNowQueryString);
	}
}

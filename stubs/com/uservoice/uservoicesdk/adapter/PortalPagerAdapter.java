// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ListArticles;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.fragment.ArticleFragment;
import com.uservoice.uservoicesdk.service.ArticleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

/**
 * The pages of the portal screen. The FAQ page lists the articles of the app's catalog; further
 * pages would come from the help desk, which is not reachable here.
 */
public class PortalPagerAdapter extends FragmentStatePagerAdapter {
    private final Context mContext;
    private final List<String> mTitles = new ArrayList<String>();

    public PortalPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        computeDynamicPage();
    }

    /** Rebuilds the page list: the FAQ page only, as the help desk adds none. */
    public void computeDynamicPage() {
        mTitles.clear();
        mTitles.add(mContext.getString(R.string.uf_sdk_faq));
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return new ArticlesPage();
    }

    /** The FAQ page: the catalog's articles, or "nothing found" when none come. */
    public static class ArticlesPage extends ListFragment {
        private SearchAdapter mAdapter;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setEmptyText(getString(R.string.uf_sdk_nothing_found));
            mAdapter = new SearchAdapter();
            setListAdapter(mAdapter);
            setListShown(false);
            new ArticleService(getActivity()).searchArticles(UserVoice.getConfig().getAppCatalogName(),
                    null, null, null, new HashMap<String, Object>(), new EKMApiCallback<ListArticles>() {
                        @Override
                        public void onSuccess(ListArticles data) {
                            mAdapter.refreshArticles(data);
                            showList();
                        }

                        @Override
                        public void onSuccess(ListArticles data, boolean fromRemote) {
                            onSuccess(data);
                        }

                        @Override
                        public void onFail(Response response) {
                            showList();
                        }
                    });
        }

        private void showList() {
            if (getView() != null) {
                setListShown(true);
            }
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            ArticleFragment.startArticleFragment(getActivity(), R.id.container, (Article) mAdapter.getItem(position));
        }
    }
}

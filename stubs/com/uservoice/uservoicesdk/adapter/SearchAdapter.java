// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ListArticles;

/**
 * Rows of the articles found, one title each.
 */
public class SearchAdapter extends BaseAdapter {
    private ListArticles mListArticles;

    public ListArticles getListArticles() {
        return mListArticles;
    }

    /** Holds the given list (null for none) and shows it. */
    public void refreshArticles(ListArticles listArticles) {
        mListArticles = listArticles;
        notifyDataSetChanged();
    }

    /** Empties the held list. */
    public void clear() {
        if (mListArticles != null) {
            mListArticles.getArticles().clear();
        }
        notifyDataSetChanged();
    }

    /** Shows the held list again. */
    public void show() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListArticles == null ? 0 : mListArticles.getArticles().size();
    }

    @Override
    public Object getItem(int position) {
        return mListArticles.getArticles().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        view.setText(((Article) getItem(position)).getTitle());
        return view;
    }
}

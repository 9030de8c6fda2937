// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uservoice.uservoicesdk.bean.Article;

/**
 * Shows one article, its title over its text.
 */
public class ArticleFragment extends Fragment {
    private static final String TITLE = "title";
    private static final String TEXT = "text";

    public static void startArticleFragment(FragmentActivity activity, int containerId, Article article) {
        show(activity, containerId, new ArticleFragment(), article.getTitle(), article.getText());
    }

    /** Puts fragment, showing title and text, in the container; Back returns. */
    static void show(FragmentActivity activity, int containerId, Fragment fragment, String title, String text) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(TEXT, text);
        fragment.setArguments(args);
        String tag = fragment.getClass().getName();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String text = getArguments().getString(TEXT);
        TextView view = new TextView(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextAppearance(android.R.style.TextAppearance_Medium);
        view.setText(getArguments().getString(TITLE) + (text == null ? "" : "\n\n" + text));
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(view);
        return scroll;
    }
}

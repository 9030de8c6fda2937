// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.fragment;

import android.support.v4.app.FragmentActivity;

import com.uservoice.uservoicesdk.bean.Forum;
import com.uservoice.uservoicesdk.bean.Suggestion;

/**
 * Shows a forum suggestion. Its comments would come from the help desk, which is not reachable, so
 * only its title shows.
 */
public class CommentFragment extends ArticleFragment {

    public static void startCommentFragment(Forum forum, Suggestion suggestion, FragmentActivity activity, int containerId) {
        show(activity, containerId, new CommentFragment(), suggestion.getTitle(), null);
    }
}

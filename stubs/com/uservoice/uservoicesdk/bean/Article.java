// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.bean;

/**
 * A help-centre article. Only the help desk hands out articles, and it is not reachable here.
 */
public class Article {
    private final String mTitle;
    private final String mText;

    Article(String title, String text) {
        mTitle = title;
        mText = text;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }
}

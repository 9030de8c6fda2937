// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.bean;

/**
 * A forum suggestion under its topic. Only the help desk hands out suggestions, and it is not
 * reachable.
 */
public class Suggestion {
    private final String mTitle;
    private final Topic mTopic;

    Suggestion(String title, Topic topic) {
        mTitle = title;
        mTopic = topic;
    }

    public String getTitle() {
        return mTitle;
    }

    public Topic getTopic() {
        return mTopic;
    }
}

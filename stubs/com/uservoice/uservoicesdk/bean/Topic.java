// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.bean;

/**
 * The topic of a suggestion, belonging to a forum.
 */
public class Topic {
    private final Forum mForum;

    Topic(Forum forum) {
        mForum = forum;
    }

    public Forum getForum() {
        return mForum;
    }
}

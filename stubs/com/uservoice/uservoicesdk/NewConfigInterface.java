// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk;

/**
 * What the app hands to {@link UserVoice#init}: help-desk topic and forum, colour, bug-report
 * attachment.
 */
public abstract class NewConfigInterface {

    public abstract int getTopicID();

    public abstract int getForumID();

    public abstract int getPrimaryColor();

    /** Path of the file a bug report carries, or null. */
    public abstract String getAttachmentPath();
}

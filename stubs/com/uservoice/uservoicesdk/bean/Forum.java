// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.bean;

/**
 * The help-desk forum a suggestion's comments belong to; only passed along.
 */
public class Forum {
}

// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.ga;

import android.content.Context;

/**
 * Analytics events of the help screens. Analytics sends nothing here.
 */
public class GAManager {
    public static final Search SEARCH = new Search();

    public static class Search {
        public void catalogSearch(Context context, String catalogName, String query) {
        }

        public void crossSearch(Context context, String query) {
        }
    }
}

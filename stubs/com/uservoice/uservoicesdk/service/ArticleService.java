// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uservoice.uservoicesdk.bean.ListArticles;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.util.LogUtils;

import java.util.Map;

/**
 * Article search of the help centre. The help-desk server is not reachable here: every request
 * fails, later on the main thread, with no response.
 */
public class ArticleService {
    private static final String TAG = "ArticleService";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ArticleService(Context context) {
    }

    public void searchArticles(String catalogId, String types, String topic, String query,
            Map<String, Object> params, final EKMApiCallback<ListArticles> callback) {
        LogUtils.w(TAG, "help desk not reachable, search not sent:", catalogId, query, params);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null);
            }
        });
    }
}

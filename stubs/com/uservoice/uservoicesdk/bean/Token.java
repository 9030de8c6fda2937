// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.bean;

/**
 * An OAuth token and its secret.
 */
public class Token {
    private final String mOauthToken;
    private final String mOauthTokenSecret;

    public Token(String oauthToken, String oauthTokenSecret) {
        mOauthToken = oauthToken;
        mOauthTokenSecret = oauthTokenSecret;
    }

    public String getOauthToken() {
        return mOauthToken;
    }

    public String getOauthTokenSecret() {
        return mOauthTokenSecret;
    }
}

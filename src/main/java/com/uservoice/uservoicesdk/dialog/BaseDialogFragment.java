/*
 * Serves as the base for dialogs that remember the user's email, name, and OAuth token and secret
 * in the application's default SharedPreferences. The application context is captured in onAttach
 * and used for every preference access. The fragment is retained across configuration changes.
 */
package com.uservoice.uservoicesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.uservoice.uservoicesdk.bean.Token;

import java.util.regex.Pattern;

public abstract class BaseDialogFragment extends DialogFragment {
    protected static final String EMAIL = "email";

    protected static final String NAME = "name";

    protected static final String TOKEN = "token";

    protected static final String SECRET = "secret";

    protected static final String EMPTY = "";

    protected Pattern emailFormat = Pattern.compile(
            "\\A(\\w[-+.\\w!\\#\\$%&'\\*\\+\\-/=\\?\\^_`\\{\\|\\}~]*@([-\\w]*\\.)+[a-zA-Z]{2,9})\\z");
    // Spam word
    protected Pattern illegalFormat = Pattern.compile("asus[^a-z0-9]zenui");


    /**
     * Set in onAttach; a preference helper called before attach would pass null.
     */
    private Context appContext;

    protected void clearToken() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(TOKEN);
        editor.remove(SECRET);
        editor.apply();
    }

    protected Context getApplicationContext() {
        return appContext;
    }

    /**
     * Returns null unless both token and secret are stored and non-empty, so a half-saved pair is
     * never used.
     */
    protected Token getCacheToken() {
        String cachedToken = getSharedPreferences().getString(TOKEN, EMPTY);
        String cachedSecret = getSharedPreferences().getString(SECRET, EMPTY);
        if (!TextUtils.isEmpty(cachedToken) && !TextUtils.isEmpty(cachedSecret)) {
            return new Token(cachedToken, cachedSecret);
        }
        return null;
    }

    protected String getEMail() {
        return getSharedPreferences().getString(EMAIL, EMPTY);
    }

    protected String getName() {
        return getSharedPreferences().getString(NAME, EMPTY);
    }

    protected SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance alive across configuration changes, which the check in
        // onDestroyView depends on.
        setRetainInstance(true);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = getActivity().getApplicationContext();

    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, the dialog is torn down with the view on a configuration
        // change. Clearing its dismiss listener stops that teardown from dismissing the fragment
        // itself.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    protected void saveEmailAndName(String eMail, String name) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(EMAIL, eMail);
        editor.putString(NAME, name);
        editor.apply();
    }

    /**
     * token must be non-null. apply writes in the background, so the values are visible in memory
     * right away but reach disk later.
     */
    protected void saveToken(Token token) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(TOKEN, token.getOauthToken());
        editor.putString(SECRET, token.getOauthTokenSecret());
        editor.apply();
    }
}

/*
 * Shared PIN input logic: the constructor attaches a Done action listener and a text watcher to
 * the given EditText, and subclasses supply the hint updates and what Done does. The watcher picks
 * a hint from the current length against the provider's minimum and maximum, and checkLength
 * offers the same inclusive range check to onActionDone implementations. The listeners call the
 * abstract methods only once the user acts, so subclasses may rely on their own fields being set
 * by then.
 */
package com.teltario.wear.watchunlock.fragments;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.wear.watchunlock.security.SecurityInfoProvider;

public abstract class PinHandler {
    private EditText mPIN;
    /**
     * Used only to fetch the provider; the fragments pass the application context.
     */
    private Context mContext;

    public PinHandler(Context app, EditText content) {
        mPIN = content;
        mContext = app;
        // Listeners are attached at construction; a second handler on the same field would add a
        // second text watcher and replace the Done listener.
        init();
    }

    private void init() {
        mPIN.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Passes on the subclass's result; the implementations here return false.
                    return onActionDone();
                }
                return false;
            }
        });

        mPIN.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                SecurityInfoProvider provider = getSecurityInfoProvider();
                // s is already the edited text here, so this is the length after the change.
                int beforeTextLength = s.length();
                // With a hypothetical range 4 to 8: empty gives the normal hint, "12" the
                // too-short hint, nine characters the too-long hint and "1234" the normal hint.
                if (beforeTextLength == 0) {
                    normalToggle();
                } else if (beforeTextLength < provider.getMinKeyLength()) {
                    tooShortToggle();
                } else if (beforeTextLength > provider.getMaxKeyLength()) {
                    tooLongToggle();
                } else {
                    normalToggle();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }
    
    /**
     * Final so every subclass shares the same inclusive rule, with bounds read from the provider
     * on each call.
     */
    protected final boolean checkLength() {
        SecurityInfoProvider provider = getSecurityInfoProvider();
        int length = mPIN.length();
        return length >= provider.getMinKeyLength() && length <= provider.getMaxKeyLength();
    }
    
    protected final SecurityInfoProvider getSecurityInfoProvider() {
        return SecurityInfoProvider.getSecurityInfoProviderInstance(mContext);
    }
    abstract protected void normalToggle();

    abstract protected void tooLongToggle();

    abstract protected void tooShortToggle();

    abstract protected void showIncorrect();
    
    /**
     * Its return value becomes the result of onEditorAction.
     */
    abstract protected boolean onActionDone();
}

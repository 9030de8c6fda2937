/*
 * First step of choosing a PIN: the user types a new PIN, a text watcher keeps the hint in line
 * with the provider's minimum and maximum length, and Done or the next button hands the typed text
 * to ConfirmPinFragment, which replaces this fragment in the settings container. The change-PIN
 * flag is set by the caller before the fragment is shown and is passed on to the confirm step.
 * Cancel or back replaces this fragment with the settings screen or the setup screen. The editor
 * and text listeners are wired here directly rather than through PinHandler.
 */
package com.teltario.wear.watchunlock.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchunlock.security.SecurityInfoProvider;

public class ChoosePINFragment extends Fragment implements IBackPressedHandler {
    protected TextView mHintText;
    protected EditText mPIN;
    /**
     * False means first-time setup; it is copied into ConfirmPinFragment and picks the back
     * destination.
     */
    private boolean mIsChangePinCodeMode = false;

    /**
     * Needs mPIN from onCreateView and an attached activity.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPIN.getWindowToken(), 0);
    }
    
    /**
     * Both bounds are inclusive: with a hypothetical minimum 4 and maximum 8, lengths 4 to 8 pass
     * and 3 or 9 fail.
     */
    protected boolean checkLength() {
        SecurityInfoProvider provider = getSecurityInfoProvider();
        int length = mPIN.length();
        return length >= provider.getMinKeyLength() && length <= provider.getMaxKeyLength();
    }
    
    /**
     * Fetched again on each call through the application context, so the fragment must be
     * attached.
     */
    protected final SecurityInfoProvider getSecurityInfoProvider() {
        return SecurityInfoProvider.getSecurityInfoProviderInstance(getActivity().getApplicationContext());
    }
    
    boolean isChangePinCodeMode() {
        return mIsChangePinCodeMode;
    }

    protected void normalToggle() {
        mHintText.setText(getString(R.string.wu_string_setup_identify_auth_choose_pin));
    }

    /**
     * With a valid length the plain PIN and the mode go to the confirm step; with a bad length
     * nothing happens, since the hint already shows why. Returning false reports the editor action
     * as not consumed.
     */
    protected boolean onActionDone() {
        if (checkLength()) {
            ConfirmPinFragment fragment = new ConfirmPinFragment();
            fragment.setRealPin(mPIN.getText().toString());
            fragment.setIsChangePinCodeMode(isChangePinCodeMode());
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.wu_setting_container, fragment);
            transaction.commit();
        }

        return false;
    }

    /**
     * Change mode or an already initialised feature leads to the settings screen, otherwise to
     * setup; replace discards this fragment and adds no back stack entry.
     */
    public void onBackPressed() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment nextFrg = null;

        if (isChangePinCodeMode() || WUConfigProvider.getWUConfigProviderInstance(getActivity().getApplicationContext()).isWatchUnlockInited()) {
            nextFrg = new WatchUnlockSettingFragment();
        } else {
            nextFrg = new WatchUnlockSetupFragment();
        }
        transaction.replace(R.id.wu_setting_container, nextFrg);
        transaction.commit();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.watch_unlock_setup_identity_auth_frg_layout, container, false);
        mHintText = (TextView) view.findViewById(R.id.wu_setting_identify_auth_hint);
        // Lets a hint longer than the TextView scroll.
        mHintText.setMovementMethod(new ScrollingMovementMethod());
        // Sets the starting hint before any text is typed.
        normalToggle();

        mPIN = (EditText) view.findViewById(R.id.wu_setting_identify_auth_pin);
        mPIN.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return onActionDone();
                }
                return false;
            }
        });

        mPIN.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                SecurityInfoProvider provider = getSecurityInfoProvider();
                // In onTextChanged s already holds the edited text, so this is the new length the
                // branches test.
                int beforeTextLength = s.length();
                int currentTextLength = s.length() + count - before;
                // With a hypothetical minimum 4: an empty field shows the normal hint, 1 to 3
                // characters the too-short hint, more than the maximum the too-long hint.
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

        View cancelButton = view.findViewById(R.id.wu_setup_setting_identify_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replace is committed asynchronously, so mPIN and the activity still exist
                // when the keyboard is hidden next.
                onBackPressed();
                hideSoftKeyboard();
            }
        });

        View finishButton = view.findViewById(R.id.wu_setup_setting_identify_next_btn);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden even when the length check fails and the fragment stays.
                onActionDone();
                hideSoftKeyboard();
            }
        });

        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Created on the main thread in onResume, so the runnable runs on the main looper.
        Handler handler = new Handler();
        // Focus and the keyboard are requested 300 ms after resume; nothing is done if the
        // fragment is detached by then.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The field is made focusable before requestFocus, and showSoftInput then targets
                // the focused field.
                mPIN.setFocusable(true);
                mPIN.setFocusableInTouchMode(true);
                mPIN.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPIN, 0);
            }
        }, 300);
    }
    
    /**
     * Must be called before the fragment is committed so the hint flow and back routing see it.
     */
    void setIsChangePinCodeMode(boolean isChangePinCodeMode) {
        mIsChangePinCodeMode = isChangePinCodeMode;
    }

    protected void showIncorrect() {
        mHintText.setText(getString(R.string.wu_string_setup_identify_auth_input_incorrect));
    }
    
    protected void tooLongToggle() {
        mHintText.setText(getString(R.string.wu_string_setup_identify_auth_hint_too_long));
    }

    protected void tooShortToggle() {
        mHintText.setText(getString(R.string.wu_string_setup_identify_auth_hint_too_short));
    }
}

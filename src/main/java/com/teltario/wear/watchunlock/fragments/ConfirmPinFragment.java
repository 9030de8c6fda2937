/*
 * Second step of choosing a PIN: the user retypes it and PinHandlerImpl compares the entry with
 * the PIN passed in through setRealPin. On a match the PIN is stored through SecurityInfoProvider
 * and PhoneLocker is made to handle the lock; in change mode the user returns to settings,
 * otherwise the feature is marked initialised and enabled and the completion screen is shown. A
 * mismatch clears the field and shows the incorrect hint. setRealPin must be called before the
 * user can confirm, because onActionDone calls equals on that value.
 */
package com.teltario.wear.watchunlock.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchunlock.lockpolicy.PhoneLocker;
import com.teltario.wear.watchunlock.security.SecurityInfoProvider;

public class ConfirmPinFragment extends Fragment implements IBackPressedHandler {
    /**
     * The plain PIN from the first step, held in memory for the comparison.
     */
    protected String mRealPin = null;
    private boolean mIsChangePinCodeMode = false;
    private EditText mPIN;
    /**
     * Built in onCreateView; it installs the Done and text listeners on mPIN.
     */
    private PinHandler mPinHandler;
    private TextView mHintText;
    
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPIN.getWindowToken(), 0);
    }
    
    boolean isChangePinCodeMode() {
        return mIsChangePinCodeMode;
    }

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
        View view = inflater.inflate(R.layout.unlock_phone_confirm_frg_layout, container, false);
        mPIN = (EditText) view.findViewById(R.id.wu_setting_identify_auth_pin);
        mHintText = (TextView) view.findViewById(R.id.wu_setting_identify_auth_hint);
        // mHintText is assigned first because the handler's toggles write to it, starting with
        // normalToggle just below.
        mPinHandler = new PinHandlerImpl(getActivity().getApplicationContext(), mPIN);
        mPinHandler.normalToggle();

        View cancelButton = view.findViewById(R.id.wu_setup_setting_identify_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                hideSoftKeyboard();
            }
        });

        View finishButton = view.findViewById(R.id.wu_setup_setting_identify_next_btn);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and the keyboard Done action both go through the same onActionDone.
                mPinHandler.onActionDone();
                hideSoftKeyboard();
            }
        });

        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        Handler handler = new Handler();
        // Delayed by 300 ms; does nothing if the fragment is detached by then.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                mPIN.setFocusable(true);
                mPIN.setFocusableInTouchMode(true);
                mPIN.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPIN, 0);
            }
        }, 300);
    }

    void setIsChangePinCodeMode(boolean isChangePinCodeMode) {
        mIsChangePinCodeMode = isChangePinCodeMode;
    }

    public void setRealPin(String pin) {
        mRealPin = pin;
    }

    /**
     * Inner class so its toggles and onActionDone can reach the fragment's hint view, PIN field
     * and mRealPin.
     */
    private class PinHandlerImpl extends PinHandler {

        public PinHandlerImpl(Context app, EditText content) {
            super(app, content);
        }

        @Override
        protected void normalToggle() {
            mHintText.setText(getString(R.string.wu_string_setup_identify_auth_hint));
        }

        @Override
        protected void tooLongToggle() {
            mHintText.setText(getString(R.string.wu_string_setup_identify_auth_hint_too_long));
        }

        @Override
        protected void tooShortToggle() {
            mHintText.setText(getString(R.string.wu_string_setup_identify_auth_hint_too_short));
        }

        protected void showIncorrect() {
            mHintText.setText(getString(R.string.wu_string_setup_identify_auth_input_incorrect));
        }

        protected boolean onActionDone() {
            // A bad length clears the field without the incorrect hint; clearing fires the text
            // watcher with length 0, which resets the hint to normal.
            if (checkLength()) {
                String correct = mPIN.getText().toString();
                if (mRealPin.equals(correct)) {
                    SecurityInfoProvider securityInfoProvider = SecurityInfoProvider.getSecurityInfoProviderInstance(getActivity().getApplicationContext());
                    WUConfigProvider provider = WUConfigProvider.getWUConfigProviderInstance(getActivity().getApplicationContext());
                    // The new PIN is stored first, in both modes.
                    securityInfoProvider.storeLockScreenPassword(mRealPin);
                    // Change mode only replaces the stored PIN; the initialised, feature and reset
                    // flags are left as they are.
                    if (isChangePinCodeMode()) {
                        PhoneLocker.getPhoneLockerInstance(getActivity().getApplicationContext()).forceHandleLock();
                        onBackPressed();
                    } else {
                        // First setup marks the feature initialised and enabled and clears the
                        // reset status before forcing lock handling and showing the completion
                        // screen.
                        provider.setWatchUnlockInited(true);
                        provider.setWatchUnlockFeature(true);
                        provider.setWatchUnlockResetStatus(false);
                        PhoneLocker.getPhoneLockerInstance(getActivity().getApplicationContext()).forceHandleLock();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        Fragment nextFrg = new WatchUnlockSetupCompleteFragment();
                        transaction.replace(R.id.wu_setting_container, nextFrg);
                        transaction.commit();
                    }
                } else {
                    // Clear the editText
                    mPIN.setText("");
                    // Must come after setText(""), since clearing triggers the watcher's normal
                    // hint and this call overwrites it.
                    showIncorrect();
                }
            } else {
                // Clear the editText
                mPIN.setText("");
            }

            // Always false, so the editor action is reported as not consumed.
            return false;
        }
    }

}

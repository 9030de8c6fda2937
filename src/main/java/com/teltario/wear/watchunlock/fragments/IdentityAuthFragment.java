/*
 * Asks for the currently stored PIN before letting the user go on; a correct entry calls the
 * INextJump callback the caller supplied, which decides what follows. It also handles an activity
 * result with request code 1: OK runs the callback, anything else shows a cancel toast and pops
 * the back stack. Cancel or back replaces the fragment with the settings or setup screen, and
 * PinHandlerImpl wires the PIN field's Done and text listeners.
 */
package com.teltario.wear.watchunlock.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchunlock.security.SecurityInfoProvider;

public class IdentityAuthFragment extends Fragment implements IBackPressedHandler {
    private EditText mPIN;
    private TextView mHintText;
    private PinHandler mPinHandler;
    /**
     * May stay null; then a correct PIN leads nowhere.
     */
    private INextJump mINextJump;
    private boolean mIsChangePinCodeMode = false;
    
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPIN.getWindowToken(), 0);
    }
    
    boolean isChangePinCodeMode() {
        return mIsChangePinCodeMode;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the only one handled here.
        if (requestCode == 1) {
            Activity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                // Returning early keeps the back stack as it is when the callback takes over.
                if (mINextJump != null) {
                    mINextJump.nextJump(activity);
                    return;
                }
            } else {
                // Uses the platform's own cancel string for the toast.
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(android.R.string.cancel), Toast.LENGTH_SHORT).show();
            }
            // Reached on a non-OK result, or on OK without a callback.
            getFragmentManager().popBackStack();
        }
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
        View view = inflater.inflate(R.layout.unlock_phone_identify_fg_layout, container, false);
        mHintText = (TextView) view.findViewById(R.id.wu_setting_identify_auth_hint);
        mPIN = (EditText) view.findViewById(R.id.wu_setting_identify_auth_pin);
        // mHintText is assigned before the handler because normalToggle writes to it right away.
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
        // Runs 300 ms after resume; does nothing if the fragment is detached by then.
        handler.postDelayed(new Runnable() {
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                mPIN.setFocusable(true);
                mPIN.setFocusableInTouchMode(true);
                mPIN.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPIN, 0);
            }
        }, 300);
    }
    
    /**
     * Here the flag only affects where back leads.
     */
    void setIsChangePinCodeMode(boolean isChangePinCodeMode) {
        mIsChangePinCodeMode = isChangePinCodeMode;
    }

    public void setNextJump(INextJump jump) {
        mINextJump = jump;
    }
    
    private class PinHandlerImpl extends PinHandler {

        public PinHandlerImpl(Context app, EditText text) {
            super(app, text);
        }

        @Override
        protected void normalToggle() {
            // Passes the resource id directly, which shows the same text as getString would.
            mHintText.setText(R.string.wu_string_setup_identify_auth_hint);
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

        /**
         * The stored PIN is read on every attempt. If it is empty the length check is skipped, so
         * an empty field matches and continues, while any non-empty entry is rejected as
         * incorrect.
         */
        protected boolean onActionDone() {
            Context context = getActivity().getApplicationContext();
            SecurityInfoProvider securityInfoProvider = SecurityInfoProvider.getSecurityInfoProviderInstance(context);
            String correct = securityInfoProvider.getLockScreenPassword();
            if (checkLength() || correct.isEmpty()) {
                if (correct.equals(mPIN.getText().toString())) {
                    if (mINextJump != null) {
                        // The callback gets the activity; this fragment commits no transaction
                        // itself.
                        mINextJump.nextJump(getActivity());
                    }
                } else {
                    // Clear the editText
                    mPIN.setText("");
                    // Called after clearing, because setText("") makes the watcher reset the hint
                    // to normal first.
                    showIncorrect();
                }
            } else {
                // Clear the editText
                mPIN.setText("");
            }

            return false;
        }
    }
    
   
    /**
     * Continuation supplied by the caller, run after a correct PIN or an OK result.
     */
    public interface INextJump {
        void nextJump(Activity activity);
    }
}

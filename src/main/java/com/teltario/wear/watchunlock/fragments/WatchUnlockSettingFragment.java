/*
 * Shows the watch-unlock settings screen inside R.id.wu_setting_container and puts each sensitive
 * action behind an identity check. Each action builds an IdentityAuthFragment, hands it an
 * INextJump callback and swaps it into the container; the callback's nextJump(Activity) does the
 * real work once it is invoked. The callbacks turn the feature on or off, wipe the setup back to
 * the start screen, or open the PIN chooser. They read and write state through the shared
 * WUConfigProvider, PhoneLocker and DevicePolicyHelper instances.
 */
package com.teltario.wear.watchunlock.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchunlock.DevicePolicyHelper;
import com.teltario.wear.watchunlock.fragments.IdentityAuthFragment.INextJump;
import com.teltario.wear.watchunlock.lockpolicy.PhoneLocker;
import com.teltario.wear.watchunlock.security.SecurityInfoProvider;

public class WatchUnlockSettingFragment extends Fragment implements IBackPressedHandler {

  /**
   * This request code is also checked by WatchUnlockSetupFragment in its own onActivityResult.
   */
  static final int REQUEST_CODE_CONNECTION_ACTIVITY = 1000;
  /**
   * Turning off runs in this order: unlock the phone, clear the feature flag, give up device-admin
   * status only if it is held, then pop the back stack to leave the auth screen.
   */
  private INextJump mINextJumpCloseFeature = new INextJump() {
    @Override public void nextJump(Activity activity) {
      Context context = activity.getApplicationContext();
      WUConfigProvider configProvider = WUConfigProvider.getWUConfigProviderInstance(context);
      PhoneLocker phoneLocker = PhoneLocker.getPhoneLockerInstance(context);
      phoneLocker.unlockPhone();
      configProvider.setWatchUnlockFeature(false);
      DevicePolicyHelper devicePolicyHelper = DevicePolicyHelper.getDevicePolicyHelperInstance(context);
      if (devicePolicyHelper.isActive()) {
        devicePolicyHelper.removeThePolicy();
      }
      activity.getFragmentManager().popBackStack();
    }
  };
  private View mPendingView;

  /**
   * The class is static, so it keeps no reference to the fragment and uses only the activity
   * passed in. The reset order is: unlock the phone, clear the feature and init flags, drop
   * device-admin if held, overwrite the stored lock-screen password, then replace the container
   * with the setup screen. That last replace is not recorded on the back stack.
   */
  private static class JumpToReset implements INextJump {

    @Override public void nextJump(Activity activity) {
      PhoneLocker.getPhoneLockerInstance(activity.getApplicationContext()).unlockPhone();
      WUConfigProvider wuConfigProvider = WUConfigProvider.getWUConfigProviderInstance(activity.getApplicationContext());
      wuConfigProvider.setWatchUnlockFeature(false);
      wuConfigProvider.setWatchUnlockInited(false);
      wuConfigProvider.setWatchUnlockResetStatus(true);
      // remove the policy
      DevicePolicyHelper devicePolicyHelper = DevicePolicyHelper.getDevicePolicyHelperInstance(activity.getApplicationContext());
      if (devicePolicyHelper.isActive()) {
        devicePolicyHelper.removeThePolicy();
      }

      SecurityInfoProvider.getSecurityInfoProviderInstance(activity.getApplicationContext()).storeLockScreenPassword("");
      FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
      transaction.replace(R.id.wu_setting_container, new WatchUnlockSetupFragment());
      transaction.commit();
    }
  }

  /**
   * Opens ChoosePINFragment in change-PIN mode as a plain replace, with no back-stack entry.
   */
  private static class JumpToSetPin implements INextJump{

    @Override public void nextJump(Activity activity) {
      FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
      ChoosePINFragment pinFragment = new ChoosePINFragment();
      pinFragment.setIsChangePinCodeMode(true);
      transaction.replace(R.id.wu_setting_container, pinFragment);
      transaction.commit();
    }
  }

  /**
   * Turning on needs device-admin status first. If it is not active, the callback only requests
   * the policy and leaves the flag off. If it is active, the callback sets the flag, forces the
   * lock handling and pops the back stack.
   */
  private INextJump mINextJumpOpenFeature = new INextJump() {
    @Override public void nextJump(Activity activity) {
      Context context = activity.getApplicationContext();
      DevicePolicyHelper devicePolicyHelper = DevicePolicyHelper.getDevicePolicyHelperInstance(activity.getApplicationContext());
      if (devicePolicyHelper.isActive()) {
        WUConfigProvider configProvider =
            WUConfigProvider.getWUConfigProviderInstance(activity.getApplicationContext());
        configProvider.setWatchUnlockFeature(true);
        PhoneLocker.getPhoneLockerInstance(context).forceHandleLock();
        activity.getFragmentManager().popBackStack();
      } else {
        devicePolicyHelper.requestGetThePolicy(activity);
      }
    }
  };
  private Switch mFeatureEnableBtn;

  @Override public void onResume() {
    super.onResume();
    Context context = getActivity().getApplicationContext();
    WUConfigProvider.getWUConfigProviderInstance(context);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For the connection request, the pending view gets a replayed click only on RESULT_OK. The
    // pending view is forgotten after any result for this code, so an old view is not clicked
    // later.
    if (requestCode == REQUEST_CODE_CONNECTION_ACTIVITY) {
      if (mPendingView != null && resultCode == Activity.RESULT_OK) {
        mPendingView.performClick();
      }
      mPendingView = null;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.watch_unlock_setting_frg_layout, container, false);
    view.findViewById(R.id.wu_setting_backup_key)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            changeToResetPinCodeFragment();
          }
        });

    view.findViewById(R.id.wu_setting_reset).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        changeToReset();
      }
    });
    Context context = getActivity().getApplicationContext();
    WUConfigProvider configProvider =
        WUConfigProvider.getWUConfigProviderInstance(context);
    // The checkbox gets the stored value before its listener is attached, so this setChecked call
    // does not trigger a write.
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.wu_setting_vibrate);
    checkBox.setChecked(configProvider.isVibrationWhenUnlock());
    checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context = getActivity().getApplicationContext();
        WUConfigProvider configProvider =
            WUConfigProvider.getWUConfigProviderInstance(context);
        // Writes only on a real change, which skips a commit when the stored value already
        // matches.
        if (configProvider.isVibrationWhenUnlock() != isChecked) {
          configProvider.setVibrationWhenUnlock(isChecked);
        }
      }
    });
    return view;
  }

  private void closeUnlockMyPhoneFeature() {
    WUConfigProvider configProvider =
        WUConfigProvider.getWUConfigProviderInstance(getActivity().getApplicationContext());
    if (configProvider.isWatchUnlockFeatureEnable()) {
      IdentityAuthFragment fragment = new IdentityAuthFragment();
      fragment.setNextJump(mINextJumpCloseFeature);
      beginTransaction(fragment);
    }
  }

  /**
   * Records the replace on the back stack, so popBackStack in the callbacks returns to this
   * settings screen.
   */
  private void beginTransaction(Fragment fragment) {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.replace(R.id.wu_setting_container, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  private void openUnlockMyPhoneFeature() {
    WUConfigProvider configProvider =
        WUConfigProvider.getWUConfigProviderInstance(getActivity().getApplicationContext());

    if (!configProvider.isWatchUnlockFeatureEnable()) {
      IdentityAuthFragment fragment = new IdentityAuthFragment();
      fragment.setNextJump(mINextJumpOpenFeature);
      beginTransaction(fragment);
    }
  }

  @Override public void onBackPressed() {
    // finish the hosting activity
    getActivity().finish();
  }

  /**
   * Unlike the PIN change below, this transaction is added to the back stack, so backing out of
   * the auth screen returns to settings.
   */
  private void changeToReset() {
    FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
    IdentityAuthFragment fragment = new IdentityAuthFragment();
    fragment.setNextJump(new JumpToReset());
    transaction.replace(R.id.wu_setting_container, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  /**
   * Puts the auth screen in change-PIN mode. There is no back-stack entry here, so JumpToSetPin's
   * later replace swaps out the auth screen directly.
   */
  private void changeToResetPinCodeFragment() {
    FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
    IdentityAuthFragment fragment = new IdentityAuthFragment();
    fragment.setIsChangePinCodeMode(true);
    fragment.setNextJump(new JumpToSetPin());
    transaction.replace(R.id.wu_setting_container, fragment);
    transaction.commit();
  }
}

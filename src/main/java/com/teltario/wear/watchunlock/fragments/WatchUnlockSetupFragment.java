/*
 * Shows the first watch-unlock setup screen and starts setup from its button. If the phone's
 * storage is reported secure, a notice offers the system security settings or ends the activity.
 * Otherwise, when the peer is connected, a confirmation dialog asks for device-admin rights. When
 * a REQUEST_ADMIN_CODE result comes back OK, ChoosePINFragment replaces this screen with a
 * back-stack entry. After setDirectType(DIRECT_SETUP), the screen presses its own button shortly
 * after its view is created.
 */
package com.teltario.wear.watchunlock.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchunlock.DevicePolicyHelper;
import com.teltario.wear.watchunlock.PeerInfoProvider;

public class WatchUnlockSetupFragment extends Fragment implements IBackPressedHandler {
  /**
   * Values for setDirectType. NONE_SETUP, the default, waits for the user to press the button.
   */
  public static final int NONE_SETUP = 0;
  public static final int DIRECT_SETUP = 1;

  /**
   * A result with this code and RESULT_OK moves on to choosing a PIN.
   */
  private static final int REQUEST_ADMIN_CODE = 1;

  private int mDirectNextStep = NONE_SETUP;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.watch_unlock_setup_frg_layout, container, false);
    view.findViewById(R.id.wu_setup_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The secure-storage check comes before the connection check. When storage is not secure
        // and the peer is not connected, the click does nothing.
        boolean isPhoneStorageSecure = DevicePolicyHelper.getDevicePolicyHelperInstance(
                getActivity().getApplicationContext()).isPhoneStorageSecure();
        if (isPhoneStorageSecure) {
            showSecureNoticeDialog();
        } else {
          boolean isConnected = PeerInfoProvider.getPeerInfoProviderInstance(
                  getActivity().getApplicationContext()).isPeerConnected();
          if (isConnected) {
              showAlarmDialog();
          }
        }
      }
    });
    // The same check also runs when the view is created, so the notice appears at once and the
    // automatic click is skipped while storage is secure.
    boolean isPhoneStorageSecure = DevicePolicyHelper.getDevicePolicyHelperInstance(
            getActivity().getApplicationContext()).isPhoneStorageSecure();
    if (isPhoneStorageSecure) {
        showSecureNoticeDialog();
    }else{
        postDirectPerformIfNeed();
    }
    return view;
  }

  private void postDirectPerformIfNeed() {
    // The click runs after a 400 ms delay. The view is fetched again when the runnable runs, and
    // the click is skipped if the view is gone by then.
    if (mDirectNextStep == DIRECT_SETUP) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          View view = getView();
          if (view != null) {
            view.findViewById(R.id.wu_setup_btn).performClick();
          }
        }
      }, 400);
    }
  }

  /**
   * OK asks DevicePolicyHelper to request the device-admin policy, passing the activity; cancel
   * only closes the dialog.
   */
  private void showAlarmDialog() {
    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
            .setMessage(getString(R.string.wu_string_setting_setup_alarm_content))
        .setNegativeButton(getString(android.R.string.cancel),new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            DevicePolicyHelper devicePolicyHelper =
                DevicePolicyHelper.getDevicePolicyHelperInstance(getActivity().getApplicationContext());
            devicePolicyHelper.requestGetThePolicy(getActivity());
          }
        });
    AlertDialog alertDialog = dialog.create();
    alertDialog.show();
  }

  /**
   * OK opens the system security settings and keeps the activity open; cancel closes the dialog
   * and finishes the activity, which abandons setup.
   */
  private void showSecureNoticeDialog() {
    View view = getActivity().getLayoutInflater().inflate(R.layout.watch_unlock_encrypt_alert, null);
    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.DialogTheme).
            setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        getActivity().startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
      }
    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        getActivity().finish();
      }
    }).setTitle(android.R.string.dialog_alert_title).setView(view);
    AlertDialog alertDialog = dialog.create();
    alertDialog.show();
  }

  /**
   * Takes effect only if called before onCreateView, because the automatic click is scheduled only
   * there.
   */
  public void setDirectType(int type) {
    mDirectNextStep = type;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_ADMIN_CODE  && resultCode == Activity.RESULT_OK) {
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      transaction.replace(R.id.wu_setting_container, new ChoosePINFragment());
      transaction.addToBackStack(null);
      transaction.commit();
    }else if (requestCode == WatchUnlockSettingFragment.REQUEST_CODE_CONNECTION_ACTIVITY
        && resultCode ==  Activity.RESULT_OK) {
      showAlarmDialog();
    }
  }

  @Override public void onBackPressed() {
    // finish the hosting activity
    getActivity().finish();
  }
}

/*
 * Shows the final setup screen and ends the hosting activity with RESULT_OK when the user leaves
 * it. Both the done button and the back key go through onBackPressed. Unless the user has opted
 * out, it first shows a notice dialog and finishes only after OK; in either case it also calls
 * HeartRateUtil.checkInitWatchUnlock. The image's top margin is trimmed on narrow screens when the
 * view is created, and again after layout if the hint overlaps the button.
 */
package com.teltario.wear.watchunlock.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.watchmanager.R;
import com.teltario.wear.common.CommonHelper;
import com.teltario.wear.watchunlock.HeartRateUtil;

public class WatchUnlockSetupCompleteFragment extends Fragment implements IBackPressedHandler {

  /**
   * Key in the default shared preferences. A value of true, which is also the default when the key
   * is absent, means the notice is shown.
   */
  private static final String SHOW_AGAIN = "wu_remove_ck";
  /**
   * Kept so the OK handler can find the checkbox inside the dialog's view.
   */
  private AlertDialog mAlertDialog;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.watch_unlock_setup_complete_frg_layout, container, false);
    view.findViewById(R.id.wu_setup_complete_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    // on screens narrower than 720dp, drop the image's top margin when a soft back menu is present
    Resources res = getActivity().getResources();
    // Dividing widthPixels by density gives the width in dp. For example, 1080 px at density 3.0
    // is 360 dp, which is below 720, so the adjustment applies.
    if ((res.getDisplayMetrics().widthPixels/res.getDisplayMetrics().density) < 720) {
      ImageView imageView = (ImageView) view.findViewById(R.id.wu_setting_setup_complete_image);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
      // The layout's own top margin is kept unless a soft back menu is present.
      int topMargin = layoutParams.topMargin;
      if (CommonHelper.hasSoftBackMenu(getActivity())){
        topMargin = 0;
      }

      layoutParams.setMargins(layoutParams.leftMargin, topMargin ,
              layoutParams.rightMargin, layoutParams.bottomMargin);
      imageView.setLayoutParams(layoutParams);

      int imageMaxSize = getActivity().getResources().getDimensionPixelOffset(R.dimen.wu_setup_setting_complete_image_max_height);
      // A dimension of 0 or 1 px leaves the image's maximum size unchanged.
      if(imageMaxSize>1) {
        imageView.setMaxHeight(imageMaxSize);
        imageView.setMaxWidth(imageMaxSize);
      }
    }
    return view;
  }

  private void done() {
    // The result is set before finish so the caller receives RESULT_OK.
    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
  }

  private void showNoticeDialog() {
    View view = getActivity().getLayoutInflater().inflate(R.layout.watch_unlock_remove_notice, null);
    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.DialogTheme).
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // The checkbox is read when OK is pressed. Checked means "do not show again", so its
            // negation is stored under SHOW_AGAIN.
            CheckBox checkBox = (CheckBox) mAlertDialog.findViewById(R.id.wu_remove_show_again_ck);
            PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .edit().putBoolean(SHOW_AGAIN, !checkBox.isChecked()).apply();
            dialog.dismiss();
            done();
          }
        }).setTitle(android.R.string.dialog_alert_title).setView(view);
    AlertDialog alertDialog = dialog.create();
    alertDialog.show();
    mAlertDialog = alertDialog;
  }

  @Override public void onBackPressed() {
    boolean showNotice = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
        .getBoolean(SHOW_AGAIN, true);
    if (showNotice) {
      showNoticeDialog();
    } else {
      done();
    }
    // Runs on every back press, including when only the dialog was shown and the activity has not
    // finished yet.
    HeartRateUtil.checkInitWatchUnlock(getActivity().getApplication());
  }

  @Override public void onResume() {
    super.onResume();
    // Posted so it runs after the current layout pass, when global visible rectangles are
    // available. If the second hint overlaps the done button, the image's top margin is set to 0
    // to make room.
    new Handler().post(new Runnable() {
      @Override public void run() {
        View view = getView().findViewById(R.id.wu_setting_setup_complete_hint_two);
        View tipView = getActivity().findViewById(R.id.wu_setup_complete_btn);
        Rect globalTip = new Rect();
        Rect globalTipBtn = new Rect();
        view.getGlobalVisibleRect(globalTip);
        tipView.getGlobalVisibleRect(globalTipBtn);
        // intersect is the same object as globalTip and is overwritten with the overlap; only the
        // boolean result is used.
        Rect intersect = globalTip;
        if (intersect.intersect(globalTipBtn)) {
            ImageView imageView = (ImageView) getView().findViewById(R.id.wu_setting_setup_complete_image);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            layoutParams.topMargin = 0;
            imageView.setLayoutParams(layoutParams);
            getView().invalidate();
        }
      }
    });
  }
}

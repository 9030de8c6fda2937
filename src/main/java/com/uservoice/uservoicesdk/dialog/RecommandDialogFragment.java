/*
 * Shows a rating prompt that names the host app, with a cancel button and a rate-now button. If
 * the user ticks the checkbox, either button stores true under "check" in the private
 * "faq_setting" preferences. Rate-now also calls EncourageUsUtils.encourageus with the app's
 * package name.
 */
package com.uservoice.uservoicesdk.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.encourageus.EncourageUsUtils;

public class RecommandDialogFragment extends DialogFragment {

    public static RecommandDialogFragment newInstance() {
        return new RecommandDialogFragment();
    }

    private static final String TAG = "RecommandDialogFragment";

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog supplies the container; the SuppressLint
        // above silences the lint warning about that.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.uf_sdk_recommend_dialog, null);
        TextView textview = (TextView) view.findViewById(R.id.recommand_text);
        // Shown in the text if the label lookup below throws.
        String appLabel = "unKnown";
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(getActivity().getPackageName(),
                    16384).applicationInfo;
            appLabel = applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            // keep the fallback label
        }
        textview.setText(getString(R.string.uf_sdk_rate_us_detail, appLabel));
        // Lets links in the formatted string respond to taps.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final CheckBox check = (CheckBox) view.findViewById(R.id.recommand_check);
        builder.setView(view);

        builder.setTitle(R.string.uf_sdk_rate_us_title);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An unticked box leaves any earlier stored flag unchanged; the flag is only ever
                // set to true here.
                if (check != null && check.isChecked()) {
                    getActivity().getSharedPreferences("faq_setting", Context.MODE_PRIVATE)
                            .edit().putBoolean("check", true).apply();
                }
            }
        });

        builder.setPositiveButton(R.string.uf_sdk_rate_now, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (check != null && check.isChecked()) {
                    getActivity().getSharedPreferences("faq_setting", Context.MODE_PRIVATE)
                            .edit().putBoolean("check", true).apply();
                }
                // Runs whether or not the box is ticked.
                EncourageUsUtils.encourageus(getActivity(), getActivity().getPackageName(), false, false);
            }
        });
        Dialog dialog = builder.create();
        // Touches outside no longer close the dialog, but the back key still cancels it, and that
        // records nothing.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}

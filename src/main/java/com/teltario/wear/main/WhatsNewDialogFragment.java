/*
 * Builds the release-note dialog from a layout, as a titled AlertDialog with one OK button. It
 * needs no arguments, so newInstance just returns an empty fragment.
 */
package com.teltario.wear.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.teltario.watchmanager.R;

/**
 * Release notes of this version, shown once per version by MainActivity.
 */
public class WhatsNewDialogFragment extends DialogFragment {

    public static WhatsNewDialogFragment newInstance() {
        return new WhatsNewDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with no parent because the dialog gives it one when setView
        // attaches it, so layout params on the layout's root are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wm_dialog_release_note, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        builder.setTitle(R.string.wm_release_note_dialog_title);
        builder.setView(view);
        // A null listener lets the button just close the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}

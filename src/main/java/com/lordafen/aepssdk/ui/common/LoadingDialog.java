/*
 * Shows a message-only alert dialog from a DialogFragment. newInstance stores the message in the
 * fragment's arguments and onCreateDialog reads it back, so the text is still there if the
 * fragment is recreated.
 */
package com.lordafen.aepssdk.ui.common;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog the user cannot dismiss, showing a message while a request runs.
 */
public class LoadingDialog extends DialogFragment {

    private static final String MESSAGE = "message";

    public static LoadingDialog newInstance(String message) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle arguments = new Bundle();
        arguments.putString(MESSAGE, message);
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turning cancel off here stops back presses and outside taps from closing the dialog, so
        // the caller must dismiss the fragment itself.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(MESSAGE))
                .create();
    }
}

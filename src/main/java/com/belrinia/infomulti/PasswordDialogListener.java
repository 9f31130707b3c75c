/*
 * Dialog button handler that compares the typed text with InfofaceActivity.expectedValue using
 * exact, case-sensitive equality. On a match it stores the text under InfofaceActivity.storageKey
 * and launches InfofaceActivity; on a mismatch it does nothing.
 */
package com.belrinia.infomulti;

import android.content.DialogInterface;
import android.widget.EditText;

import com.briravan.punisherhack.PunisherHelper;

final class PasswordDialogListener implements DialogInterface.OnClickListener {
    private EditText passwordField;

    PasswordDialogListener(EditText text) {
        this.passwordField = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String input = this.passwordField.getText().toString();
        if (input.equals(InfofaceActivity.expectedValue)) {
            Prefs.putStringPref(InfofaceActivity.storageKey, input);
            InfofaceActivity.launch(PunisherHelper.context);
        }

    }
}

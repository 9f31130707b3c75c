/*
 * Dialog button handler that cancels its dialog, whichever button was pressed.
 */
package com.belrinia.infomulti;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}

/*
 * Negative-button handler for the update prompt. Its body is empty, so the dialog just closes and
 * no download starts.
 */
package unnamed;

import android.content.DialogInterface;

class UpdateCancelClickListener implements DialogInterface.OnClickListener {

    UpdateCancelClickListener(UpdateHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int whick) {
    }

    final UpdateHandler handler;
}

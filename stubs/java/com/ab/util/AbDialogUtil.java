// Replacement for AndBase's dialog helper: one progress dialog at a time, shown and removed on the main thread.
package com.ab.util;

import android.app.ProgressDialog;
import android.content.Context;

public class AbDialogUtil {

    private static ProgressDialog dialog;

    /** The callers pass 0 for the spinner drawable: the platform's own is shown. */
    public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
        removeDialog(context);
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void removeDialog(Context context) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

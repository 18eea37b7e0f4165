/*
 * Holds at most one progress dialog through a shared instance, replacing any open one when a new
 * one is shown.
 */
package me.garsavio.Pedometer.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog at a time over the given activity.
 */
public class ProgressDialogUtils {
    private static final ProgressDialogUtils instance = new ProgressDialogUtils();
    private ProgressDialog dialog;

    public static ProgressDialogUtils getInstance() {
        return instance;
    }

    public void showProgressDialog(Activity activity, String message) {
        // Closes the previous dialog first, so a second show never leaves an orphan on screen.
        dismissProgressDialog();
        // Indeterminate and not cancelable, so the user cannot close it; only
        // dismissProgressDialog() can.
        dialog = ProgressDialog.show(activity, null, message, true, false);
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared so that repeated dismiss calls do nothing.
            dialog = null;
        }
    }

    public void dismissDialog() {
        dismissProgressDialog();
    }
}

/*
 * Configured through chained setters before show. onCreateDialog reads the fields when the dialog
 * is built, so setters called afterwards do not change an open dialog. The fields are plain
 * instance state and not arguments, so after the system recreates the fragment they are back to
 * their defaults and the listener is gone.
 */
package me.garsavio.GarsavioDoctor.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A question with one or two buttons. The listener is told the index of the button pressed:
 * 0 for the first (confirm) button, 1 for the second.
 */
public class AlertDialogFragment extends DialogFragment {
    private String title;
    private String message;
    /**
     * By default the dialog has no buttons.
     */
    private String[] buttons = new String[0];
    private DialogInterface.OnClickListener listener;

    public AlertDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogFragment setButtons(String first, String second) {
        this.buttons = new String[]{first, second};
        return this;
    }

    public AlertDialogFragment setSingleButton(String button) {
        this.buttons = new String[]{button};
        return this;
    }

    public AlertDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message);
        if (buttons.length > 0) {
            // The platform's which value, BUTTON_POSITIVE (a negative constant), is replaced by 0
            // or 1.
            builder.setPositiveButton(buttons[0], (dialog, which) -> onButton(dialog, 0));
        }
        if (buttons.length > 1) {
            builder.setNegativeButton(buttons[1], (dialog, which) -> onButton(dialog, 1));
        }
        return builder.create();
    }

    private void onButton(DialogInterface dialog, int index) {
        // With no listener, a button only closes the dialog.
        if (listener != null) {
            listener.onClick(dialog, index);
        }
    }
}

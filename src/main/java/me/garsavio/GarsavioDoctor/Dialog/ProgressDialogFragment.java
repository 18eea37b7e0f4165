package me.garsavio.GarsavioDoctor.Dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinner with an optional title and message, shown while work runs. The setters return the
 * fragment so that it can be built and shown in one line.
 */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * One that closes itself whenever its screen pauses. A fragment can't be an anonymous class:
     * the fragment manager refuses to add one, as it could not be recreated.
     */
    public static class DismissedOnPause extends ProgressDialogFragment {
        @Override
        public void onPause() {
            super.onPause();
            dismiss();
        }
    }

    private String title;
    private String message;

    public ProgressDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public ProgressDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }
}

package me.garsavio.Pedometer.Base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows and dismisses an activity's dialog fragments by tag.
 */
public class SupportMethods {

    private final FragmentActivity activity;

    public SupportMethods(FragmentActivity activity) {
        this.activity = activity;
    }

    public void showDialog(DialogFragment dialog, String tag) {
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Dismisses the dialog shown under tag; does nothing when none is.
     */
    public void dismissDialog(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}

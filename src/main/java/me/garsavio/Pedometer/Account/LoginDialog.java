/*
 * Dialog that offers WeChat sign-in: the positive button hands the hosting activity to
 * WechatAccountUtils.bindWechat, and the negative button only closes it.
 */
package me.garsavio.Pedometer.Account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import me.garsavio.jzn.R;

/**
 * Asks a logged-out user to sign in with WeChat before going on.
 */
public class LoginDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is read when the button is clicked, not when the dialog is built.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.login_prompt)
                .setPositiveButton(R.string.weixin_login, (dialog, which) -> WechatAccountUtils.bindWechat(getActivity()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
